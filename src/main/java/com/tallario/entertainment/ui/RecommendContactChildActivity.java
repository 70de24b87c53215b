/*
 * Lists the current user's contacts of one category, lets the user filter them by nickname, and
 * sends a chosen contact's card into a chat. The intent extra memberType picks the title and the
 * server Type, and opening the screen starts a refresh whose listener calls getData.
 * processSuccess fills entityList with the full result and searchlist with the shown subset; the
 * adapter, the text filter and the row clicks all read searchlist. Tapping a row opens a confirm
 * dialog that stores clickposition and posts a recommend request. When that request succeeds,
 * gotoHxcard appends the card message to the local conversation and the activity closes.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MediumMembersEntity;
import com.tallario.entertainment.entity.RefreshChatEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendContactChildActivity extends EventBusActivity {
	private PullToRefreshLayout mPullRefreshView_chat;
	/**
	 * Read from the intent extra "flag" and sent unchanged as the Flag request parameter.
	 */
	private int flag =0;
	private EditText et_search_nickname;
	private ImageButton search_clear_search;
	private MyListView myListView;
	private TextView tv_member;
	/**
	 * Taken from the intent and mapped to the title and type in initView; getView also checks it
	 * to decide whether the source line is shown.
	 */
	private int memberType;
	private int type=2;//参数Type各项的含义：1：企业会员，2：好友 3：关注，4：群组 5：联盟 6；附近的人
	private LinearLayout layout_headimg;
	private MembersAdapter adapter;
	private String userids = "";
	/**
	 * entityList keeps the whole server result, while searchlist is the filtered subset that the
	 * adapter displays and that every position index refers to.
	 */
	private List<MediumMembersEntity> entityList = new ArrayList<>();
	private List<MediumMembersEntity> searchlist = new ArrayList<>();
	/**
	 * Index into searchlist, saved when the dialog opens and read after the recommend request
	 * succeeds.
	 */
	private int clickposition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is started from the launcher but is not the root of its task, it
		// finishes before building any UI.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_choose_members);
		initView();
		// Starts a refresh as soon as the screen opens; the data itself is loaded through the
		// refresh listener's getData.
		mPullRefreshView_chat.autoRefresh();
	}
	
	private void initView() {
		memberType = getIntent().getIntExtra("memberType", 0);//参数memberType用来标记第一个页面点进来的时候选择的类型
		// For example, memberType 3 sets the nearby-people title and type 6. Any value outside 0
		// to 5 leaves type at its default of 2 and the title unset.
		if (memberType == 0) {
			aq.id(R.id.tv_topbar_title).text("我的好友");
			type = 2;
		}else if (memberType == 1) {
			aq.id(R.id.tv_topbar_title).text("我的关注");
			type = 3;
		}else if (memberType == 2) {
			aq.id(R.id.tv_topbar_title).text("我的群组");
			type = 4;
		}else if (memberType == 3) {
			aq.id(R.id.tv_topbar_title).text("附近的人");
			type = 6;
		}else if (memberType == 4) {
			aq.id(R.id.tv_topbar_title).text("我的会员");
			type = 1;
		}else if (memberType == 5) {
			aq.id(R.id.tv_topbar_title).text("我的联盟");
			type = 5;
		}
		flag = getIntent().getIntExtra("flag", 0);
		layout_headimg = (LinearLayout) findViewById(R.id.layout_headimg);
		tv_member = (TextView) findViewById(R.id.tv_member);
		tv_member.setVisibility(View.GONE);
		et_search_nickname = (EditText) findViewById(R.id.et_search_nickname);
		search_clear_search = (ImageButton) findViewById(R.id.search_clear_search);
		myListView = (MyListView) findViewById(R.id.mListView);
		mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_chat);
		adapter = new MembersAdapter();
		myListView.setAdapter(adapter);
		// Only the pull-down refresh reloads data. Load-more does nothing, so the whole list
		// arrives in a single request.
		mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		et_search_nickname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// searchlist is rebuilt from entityList on each change, using a case-sensitive
				// substring match on the trimmed text, and entries with empty nicknames are
				// skipped. For example, " an " becomes "an" and matches "Dan" but not "AN".
				// Whitespace-only text counts as empty and restores the full list.
				if(s.toString().trim().length() > 0){
					searchlist.clear();
					for(int i=0;i<entityList.size();i++){
						if(StringUtil.notEmpty(entityList.get(i).NickName)){
							if(entityList.get(i).NickName.contains(s.toString().trim())){
								searchlist.add(entityList.get(i));
							}
						}
					}
					adapter.notifyDataSetChanged();
					search_clear_search.setVisibility(View.VISIBLE);
				}else{
					searchlist.clear();
					searchlist.addAll(entityList);
					adapter.notifyDataSetChanged();
					search_clear_search.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		search_clear_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the text to empty fires onTextChanged, which restores the full list and
				// hides this button.
				et_search_nickname.setText("");
			}
		});
	}

	private void getData() {
	    Map<String, Object> params = new HashMap<>();
	    // The stored UserID, or 0 if none is stored, identifies whose contacts are fetched.
	    params.put("MediumId", GlobalApplication.spUtil.getLong("UserID", 0));
	    params.put("Flag",flag);
		params.put("Type",type);//参数Type各项的含义：1：企业会员，2：好友 3：关注，4：群组 5：联盟 6；附近的人
		ajaxOfPost("http://api.example/api/AppMedium/SearchMyUserList",params,false);
	  }
	@Override
	protected void processSuccess(String url, String datas) {
		// The refresh is marked as succeeded before the URL is checked, so this also runs for the
		// recommend response.
		mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
		if (url.equals("http://api.example/api/AppMedium/SearchMyUserList")) {
			// An empty body shows the load-failure toast and keeps the previous lists.
			if (StringUtil.empty(datas)){
				showToast("数据加载失败");
			}else {
				List<MediumMembersEntity> entities = JSON.parseArray(datas, MediumMembersEntity.class);
				// Both lists are replaced by the same entries without reapplying any text still in
				// the search box, so every entry shows until that text changes.
				entityList.clear();
				searchlist.clear();
				if (CollectionUtils.isNotEmpty(entities)) {//当上拉下拉有数据的时候
					entityList.addAll(entities);
					searchlist.addAll(entities);
				}
				adapter.notifyDataSetChanged();
			}
		}else
			if(url.equals("http://api.example/api/AppMedium/RecommendMember")) {
				showToast("发送成功");
				gotoHxcard(clickposition);
				EventBus.getDefault().post("finish");
				RecommendContactChildActivity.this.finish();
			}
	}


	@Override
	protected void processError(String url, String error) {
		// A failure of either request ends the refresh as failed and shows the error text.
		mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
		showToast(error);
	}
	/**
	 * 将所选联系人的名片作为消息加入与好友的会话
	 */
	public void gotoHxcard(int clickposition) {
		//名片被点击之间把属性加进去
		MediumMembersEntity entity = searchlist.get(clickposition);
		// The recipient id here and the conversation id below are built the same way from the
		// tochatuserid extra, which defaults to 0.
		EMMessage contactMessage = EMMessage.createTxtSendMessage("名片",
				"yhs" + getIntent().getIntExtra("tochatuserid",0));
		contactMessage.setAttribute("Card_HeadImg", entity.HeadImg);
		contactMessage.setAttribute("CardUserID", entity.UserId);
		contactMessage.setAttribute("Card_NickName", entity.NickName);
		contactMessage.setAttribute("Card_Age", entity.Age);
		contactMessage.setAttribute("Card_Sex",entity.Sex);
		contactMessage.setAttribute("Card_Area", entity.ProvinceName+" "+entity.CityName);
		// 添加发送人,消息类型，昵称
		contactMessage.setAttribute("userID", String.valueOf(GlobalApplication.spUtil.getLong("UserID", 0)));
		// These sender fields come from stored preferences and fall back to 0 and empty strings.
		contactMessage.setAttribute("sendtime", DateTools.getSystemCurrentDate());
		contactMessage.setAttribute("type", 4);
		contactMessage.setAttribute("nickname", GlobalApplication.spUtil.getString("NickName",""));
		contactMessage.setAttribute("headimg", GlobalApplication.spUtil.getString("HeadImg",""));

		// 设置消息发送状态为成功
		contactMessage.setStatus(EMMessage.Status.SUCCESS);
		// 将发送成功的消息添加到会话
		EMClient.getInstance().chatManager().getConversation("yhs"+ getIntent().getIntExtra("tochatuserid",0), EMConversation.EMConversationType.Chat, true)
				.appendMessage(contactMessage);
		//刷新聊天界面
		RefreshChatEntity chatMessageEntity = new RefreshChatEntity();
		// The message is marked successful and appended to the local conversation, which is
		// created if missing, and is not sent through the chat manager here. The posted
		// RefreshChatEntity lets event-bus subscribers redraw the chat.
		EventBus.getDefault().post(chatMessageEntity);
	}

	public void showRecommedDialog(final int position) {
		// Stored so that processSuccess can pass the same row to gotoHxcard after the server
		// replies.
		clickposition=position;
		View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);

		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText("确定发送当前联系人名片给你的好友");
		tv_topbar_title.setText("发送名片");
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText("确定");
		view.findViewById(R.id.layout_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		// Confirming dismisses the dialog and posts the recommend request; its result comes back
		// through processSuccess or processError.
		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                params.put("MediumId", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("UserIds", getIntent().getIntExtra("tochatuserid", 0));
				// The member id is read from searchlist when the button is clicked, using the
				// position captured when the dialog was built.
				params.put("MemberId", searchlist.get(position).UserId);
				params.put("Type", 0);
				ajaxOfPost("http://api.example/api/AppMedium/RecommendMember",params,true);
			}
		});

		dialog.show();
	}
	class MembersAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count follows the filtered searchlist, not entityList.
			return CollectionUtils.isEmpty(searchlist) ? 0 : searchlist.size();
		}
		@Override
		public Object getItem(int position) {
			return searchlist.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and then reused, so every view below is set again on each
			// bind to clear the recycled row's earlier state.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_add_members, null);
			}
			final MediumMembersEntity info = searchlist.get(position);
			final ImageView imageView = AbViewHolder.get(convertView, R.id.avatar);
			CheckBox cb_check_delete = AbViewHolder.get(convertView, R.id.cb_check_delete);
			TextView tv_group = AbViewHolder.get(convertView, R.id.tv_group);
			RelativeLayout rl_item = AbViewHolder.get(convertView, R.id.rl_item);
			// The source line is shown only for groups (2) and alliances (5), and it is cleared
			// otherwise so a reused row does not keep stale text.
			if(memberType == 2 || memberType == 5){
				tv_group.setVisibility(View.VISIBLE);
				tv_group.setText(info.Comefrom);
			}else{
				tv_group.setVisibility(View.GONE);
				tv_group.setText("");
			}
			TextView name = AbViewHolder.get(convertView, R.id.name);
			// The avatar is loaded as a bitmap with a default placeholder, then drawn as a circle
			// through a RoundedBitmapDrawable in setResource.
			Glide.with(context).load(info.HeadImg).asBitmap().fitCenter().placeholder(R.drawable.default_avatar).into(new BitmapImageViewTarget(imageView) {
				@Override
				protected void setResource(Bitmap resource) {
					RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
					circularBitmapDrawable.setCircular(true);
					imageView.setImageDrawable(circularBitmapDrawable);
				}
			});
			// Tapping the avatar opens that user's profile in "other" mode, while tapping anywhere
			// else on the row opens the send-card dialog.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MyselfInfoActivity.class);
					intent.putExtra("type", "other");
					intent.putExtra("userId", info.UserId);
					startActivity(intent);
				}
			});
			rl_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRecommedDialog(position);
				}
			});
			name.setText(info.NickName);
			//不需要设置select
			cb_check_delete.setVisibility(View.GONE);
			return convertView;
		}
	}

}
