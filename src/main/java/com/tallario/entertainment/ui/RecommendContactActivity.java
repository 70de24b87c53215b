/*
 * Shows a pull-to-refresh list of the user's recent contacts, lets the user filter it by nickname,
 * and sends a chosen contact's card to the chat partner whose id arrives in the "tochatuserid"
 * extra. onCreate builds the views and calls autoRefresh; the refresh listener calls getData, and
 * the server reply reaches processSuccess, which fills entityList and searchlist together. The
 * adapter reads only searchlist, so the text watcher narrows it or restores it from entityList.
 * Tapping a row opens showRecommedDialog, which stores clickposition and posts the recommendation.
 * On success, gotoHxcard appends a card message to the local chat conversation and posts a
 * RefreshChatEntity on EventBus before the screen finishes.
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
import android.view.View.OnClickListener;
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
import com.tallario.entertainment.entity.MyLeadEdgePublishEntity;
import com.tallario.entertainment.entity.RefreshChatEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.tallario.entertainment.widgets.MyListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendContactActivity extends EventBusActivity {

	private MyLeadEdgePublishEntity data;
	private PullToRefreshLayout mPullRefreshView_chat;
	private TextView tv_member;
	private EditText et_search_nickname;
	private ImageButton search_clear_search;
	private LinearLayout layout_headimg;

	private RelativeLayout rl_head_choose_friend, rl_choose_attention, rl_choose_group, rl_choose_nearby_person, rl_choose_member, rl_choose_union, rl_choose_condition;
	private MyListView myListView;
	/**
	 * entityList keeps the full server result, while searchlist is the filtered copy the adapter
	 * shows; dialog positions and clickposition index searchlist, not entityList.
	 */
	private List<MediumMembersEntity> entityList = new ArrayList<MediumMembersEntity>();
	private List<MediumMembersEntity> searchlist = new ArrayList<MediumMembersEntity>();
	private MembersAdapter adapter;
	/**
	 * Position in searchlist saved when the confirm dialog opens, read later by gotoHxcard once
	 * the recommend request succeeds.
	 */
	private int clickposition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this activity is not the task root and was started by a launcher MAIN intent, it
		// finishes and returns before setContentView, so no views or requests are created.
		if (!isTaskRoot()) {// 这句是判断该Activity是否是入口
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_add_members);
		initView();
		// initView must run first, because it assigns mPullRefreshView_chat and registers the
		// listener whose onRefresh calls getData.
		mPullRefreshView_chat.autoRefresh();
	}

	private void initView() {
		data = (MyLeadEdgePublishEntity) getIntent().getSerializableExtra("data");
		layout_headimg = (LinearLayout) findViewById(R.id.layout_headimg);
		tv_member = (TextView) findViewById(R.id.tv_member);
		et_search_nickname = (EditText) findViewById(R.id.et_search_nickname);
		search_clear_search = (ImageButton) findViewById(R.id.search_clear_search);
		rl_head_choose_friend = (RelativeLayout) findViewById(R.id.rl_head_choose_friend);
		rl_choose_attention = (RelativeLayout) findViewById(R.id.rl_choose_attention);
		rl_choose_group = (RelativeLayout) findViewById(R.id.rl_choose_group);
		rl_choose_nearby_person = (RelativeLayout) findViewById(R.id.rl_choose_nearby_person);
		rl_choose_member = (RelativeLayout) findViewById(R.id.rl_choose_member);
		rl_choose_union = (RelativeLayout) findViewById(R.id.rl_choose_union);
		rl_choose_condition = (RelativeLayout) findViewById(R.id.rl_choose_condition);
		aq.id(R.id.tv_topbar_title).text("发送名片");
		// Four of the category rows and the member label are hidden, leaving the friend, attention
		// and group rows visible.
		rl_choose_member.setVisibility(View.GONE);
		rl_choose_union.setVisibility(View.GONE);
		rl_choose_nearby_person.setVisibility(View.GONE);
		rl_choose_condition.setVisibility(View.GONE);
		tv_member.setVisibility(View.GONE);
		myListView = (MyListView) findViewById(R.id.mListView);
		mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_chat);
		adapter = new MembersAdapter();
		myListView.setAdapter(adapter);

		mPullRefreshView_chat.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getData();
			}
		});
		et_search_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// A non-blank query is trimmed and matched with String.contains, which is
				// case-sensitive; contacts with an empty NickName are skipped. Example: " li "
				// becomes "li", which matches "Ali" but not "LI".
				if (s.toString().trim().length() > 0) {
					searchlist.clear();
					for (int i = 0; i < entityList.size(); i++) {
						if (StringUtil.notEmpty(entityList.get(i).NickName) && entityList.get(i).NickName.contains(s.toString().trim())) {
							searchlist.add(entityList.get(i));
						}
					}
					adapter.notifyDataSetChanged();
					search_clear_search.setVisibility(View.VISIBLE);
				} else {
					// An empty or whitespace-only query restores every entry from entityList and
					// hides the clear button.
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
		search_clear_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires onTextChanged, which restores the full list and hides
				// this button.
				et_search_nickname.setText("");
			}
		});
	}

	/**
	 * Sent as the "flag" request parameter; nothing in the shown code changes it from 0.
	 */
	private int flag = 0;

	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The user id comes from shared preferences, defaulting to 0 when absent.
		params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("flag", flag);
		params.put("memberId", 0);
		ajaxOfGet("http://m.app.example/api/AppMedium/RecentContact", params, false);
	}

	@Override
	protected void processSuccess(String url, String s) {

		// The refresh is marked finished for every successful URL, including the recommend POST.
		mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
		if (url.startsWith("http://m.app.example/api/AppMedium/RecentContact")) {
			// An empty body shows a failure toast and leaves both lists as they were.
			if (StringUtil.empty(s)) {
				showToast("数据加载失败");
			} else {
				// Both lists are cleared and refilled from the same parse, so any text already in
				// the search box is not reapplied until it is edited again.
				List<MediumMembersEntity> entities = JSON.parseArray(s, MediumMembersEntity.class);
				entityList.clear();
				searchlist.clear();
				if (CollectionUtils.isNotEmpty(entities)) {
					entityList.addAll(entities);
					searchlist.addAll(entities);
				}
				adapter.notifyDataSetChanged();

				// Listeners are attached after each successful load; setOnClickListener replaces
				// the previous one, so reloading does not stack them. Each row opens
				// RecommendContactChildActivity with its own memberType (0 to 5) and forwards
				// tochatuserid, default 0.
				rl_head_choose_friend.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound)
							sound.playSoundEffect();
						Intent intent = new Intent(context, RecommendContactChildActivity.class);
						intent.putExtra("memberType", 0);
						intent.putExtra("tochatuserid", getIntent().getIntExtra("tochatuserid", 0));
						startActivity(intent);
					}

				});
				rl_choose_attention.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound)
							sound.playSoundEffect();
						Intent intent = new Intent(context, RecommendContactChildActivity.class);
						intent.putExtra("memberType", 1);
						intent.putExtra("tochatuserid", getIntent().getIntExtra("tochatuserid", 0));
						startActivity(intent);
					}
				});

				rl_choose_group.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound)
							sound.playSoundEffect();
						Intent intent = new Intent(context, RecommendContactChildActivity.class);
						intent.putExtra("memberType", 2);
						intent.putExtra("tochatuserid", getIntent().getIntExtra("tochatuserid", 0));
						startActivity(intent);
					}
				});
				rl_choose_nearby_person.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound)
							sound.playSoundEffect();
						Intent intent = new Intent(context, RecommendContactChildActivity.class);
						intent.putExtra("memberType", 3);
						intent.putExtra("tochatuserid", getIntent().getIntExtra("tochatuserid", 0));
						startActivity(intent);
					}
				});
				rl_choose_member.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound)
							sound.playSoundEffect();
						Intent intent = new Intent(context, RecommendContactChildActivity.class);
						intent.putExtra("memberType", 4);
						intent.putExtra("tochatuserid", getIntent().getIntExtra("tochatuserid", 0));
						startActivity(intent);
					}
				});
				rl_choose_union.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound)
							sound.playSoundEffect();
						Intent intent = new Intent(context, RecommendContactChildActivity.class);
						intent.putExtra("memberType", 5);
						intent.putExtra("tochatuserid", getIntent().getIntExtra("tochatuserid", 0));
						startActivity(intent);
					}
				});
			}
		} else if (url.equals("http://m.app.example/api/AppMedium/RecommendMember")) {// 名片推荐成功
			showToast("发送成功");
			gotoHxcard(clickposition);
			finish();
		}

	}

	/**
	 * Any "finish" string posted on EventBus closes this screen; other strings are ignored.
	 */
	public void onEventMainThread(String s) {
		if (s.equals("finish")) {
			finish();
		}
	}

	@Override
	protected void processError(String url, String s) {
		// The refresh is marked failed and the error text is shown as a toast.
		mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
		showToast(s);
	}

	/**
	 * 本地添加名片消息并通知聊天页刷新
	 */
	public void gotoHxcard(int clickposition) {
		// The contact is looked up in searchlist at the stored position, so the list must not have
		// changed between opening the dialog and the reply.
		MediumMembersEntity mediumMembersEntity = searchlist.get(clickposition);
		// The conversation id is "yhs" plus tochatuserid; the same id is passed to getConversation
		// below, so the message lands in that conversation.
		EMMessage message = EMMessage.createTxtSendMessage("发送名片", "yhs" + getIntent().getIntExtra("tochatuserid", 0));
		message.setAttribute("Card_HeadImg", mediumMembersEntity.HeadImg);
		message.setAttribute("CardUserID", mediumMembersEntity.UserId);
		message.setAttribute("Card_NickName", mediumMembersEntity.NickName);
		message.setAttribute("Card_Age", mediumMembersEntity.Age);
		message.setAttribute("Card_Sex", mediumMembersEntity.Sex);
		// Province and city are joined by one space, e.g. "Zhejiang Hangzhou".
		message.setAttribute("Card_Area", mediumMembersEntity.ProvinceName + " " + mediumMembersEntity.CityName);
		message.setAttribute("userID", String.valueOf(GlobalApplication.spUtil.getLong("UserID", 0)));
		message.setAttribute("sendtime", DateTools.getSystemCurrentDate());
		// 4为名片
		message.setAttribute("type", 4);
		message.setAttribute("nickname", GlobalApplication.spUtil.getString("NickName", ""));
		message.setAttribute("headimg", GlobalApplication.spUtil.getString("HeadImg", ""));
		// Marked as already sent, since it is only appended to the local record and not sent
		// through the chat client here.
		message.setStatus(EMMessage.Status.SUCCESS);
		// 获取当前会话，本地添加名片消息记录
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation("yhs" + getIntent().getIntExtra("tochatuserid", 0), EMConversation.EMConversationType.Chat, true);
		conversation.appendMessage(message);
		RefreshChatEntity refreshChatEntity = new RefreshChatEntity();
		// Subscribers to RefreshChatEntity reload the chat so the new card appears.
		EventBus.getDefault().post(refreshChatEntity);
	}

	/**
	 * 弹出推荐联系人的提示框
	 */
	public void showRecommedDialog(final int position) {
		// Stored so processSuccess can pass it to gotoHxcard after the asynchronous POST returns.
		clickposition = position;
		View contentview = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(this, contentview, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) contentview.findViewById(R.id.tv_topbar_title);
		TextView tv_dialog_content = (TextView) contentview.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText("确定发送当前联系人名片给你的好友");
		tv_topbar_title.setText("发送名片");
		TextView tv_dialog_sure = (TextView) contentview.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText("确定");
		contentview.findViewById(R.id.layout_cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes before the request; MediumId is the current user, UserIds the
				// chat partner, and MemberId the chosen contact.
				dialog.dismiss();

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("MediumId", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("UserIds", getIntent().getIntExtra("tochatuserid", 0));
				params.put("MemberId", searchlist.get(position).UserId);
				params.put("Type", 0);
				ajaxOfPost("http://m.app.example/api/AppMedium/RecommendMember", params, true);
			}
		});
		dialog.show();

	}

	/**
	 * 创建adapter
	 * 
	 */
	class MembersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count follows searchlist, so filtering and reloading change what the list
			// shows.
			return CollectionUtils.isEmpty(searchlist) ? 0 : searchlist.size();
		}

		@Override
		public Object getItem(int position) {
			return searchlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are positions, not user ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused; AbViewHolder looks up and caches its child views.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_add_members, null);
			}
			final MediumMembersEntity info = searchlist.get(position);
			RelativeLayout rl_item = AbViewHolder.get(convertView, R.id.rl_item);
			final ImageView imageView = AbViewHolder.get(convertView, R.id.avatar);
			CheckBox cb_check_delete = AbViewHolder.get(convertView, R.id.cb_check_delete);
			TextView name = AbViewHolder.get(convertView, R.id.name);
			// Glide loads the avatar as a bitmap with a default placeholder, and setResource is
			// overridden to wrap the bitmap in a circular RoundedBitmapDrawable.
			Glide.with(context).load(info.HeadImg).asBitmap().fitCenter().placeholder(R.drawable.default_avatar).into(new BitmapImageViewTarget(imageView) {
				@Override
				protected void setResource(Bitmap resource) {
					RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
					circularBitmapDrawable.setCircular(true);
					imageView.setImageDrawable(circularBitmapDrawable);

				}
			});
			// Tapping the avatar opens the contact's profile with type "other" and the contact's
			// UserId, separately from the row tap that recommends the contact.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound)
						sound.playSoundEffect();
					Intent intent = new Intent(context, MyselfInfoActivity.class);
					intent.putExtra("type", "other");
					intent.putExtra("userId", info.UserId);
					startActivity(intent);
				}
			});
			// Tapping the row asks for confirmation before anything is sent.
			rl_item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showRecommedDialog(position);

				}
			});
			name.setText(info.NickName);
			// The checkbox in the item layout is always hidden on this screen.
			cb_check_delete.setVisibility(View.GONE);
			return convertView;
		}
	}
}
