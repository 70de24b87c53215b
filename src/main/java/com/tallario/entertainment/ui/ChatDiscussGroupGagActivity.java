/*
 * Shows and changes a discussion group's mute mode. The mode request (禁言状态) sets isgag to 0, 1 or
 * 2 and updates the two switch icons, then always loads the muted-member list (禁言会员列表), whose
 * avatars fill the horizontal list through InviteGroupAdapter. Switch click listeners are attached
 * only when that list response is non-empty; each tap flips isgag and posts it with 设置禁言状态. The
 * member row is visible only in mode 2 and opens GroupMemberGagActivity for the same "GroupID"
 * extra.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.domain.User;
import com.tallario.entertainment.entity.GroupListEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.HorizontalListView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 讨论组 设置禁言
 *
 */
public class ChatDiscussGroupGagActivity extends BaseActivity {
	private ArrayList<GroupListEntity> groupLists = new ArrayList<GroupListEntity>();
	private TextView tv_count;
	private LinearLayout layout_part;
	private HorizontalListView hlv_invite_member;
	private List<User> contactList = new ArrayList<User>();
	private InviteGroupAdapter inviteGroupAdapter;//创建讨论组成员列表适配器
	private ImageView iv_switch_all,iv_switch_part;
	/**
	 * Current mode, read from the server and sent back by 設置 calls: 0 for none, 1 for all members,
	 * 2 for some members, matching the comments in processSuccess.
	 */
	private int isgag;
	/**
	 * Public and static so that other code can request a reload of the member list.
	 */
	public static boolean isrefresh;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 已有任务栈时，从启动器再次进入直接关闭，避免重复创建
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_chat_discuss_group_gag);
		initView();
		禁言状态();
	}

	private void initView() {
		aq.id(R.id.tv_topbar_title).text("设置禁言");
		tv_count = (TextView) findViewById(R.id.tv_count);
		layout_part = (LinearLayout)findViewById(R.id.layout_part);
		hlv_invite_member = (HorizontalListView) findViewById(R.id.hlv_invite_member);//选择的讨论组成员
		iv_switch_all = (ImageView) findViewById(R.id.iv_switch_all);
		iv_switch_part = (ImageView) findViewById(R.id.iv_switch_part);
		layout_part.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChatDiscussGroupGagActivity.this,GroupMemberGagActivity.class);
				intent.putExtra("GroupID", getIntent().getStringExtra("GroupID"));
				startActivity(intent);
			}
		});
		//讨论组成员列表适配器
		inviteGroupAdapter = new InviteGroupAdapter();
		hlv_invite_member.setAdapter(inviteGroupAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before reloading, so each time it is set causes exactly one reload.
		if (isrefresh) {
			isrefresh=false;
			禁言会员列表();
		}
	}
	
	private void 禁言状态() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		ajaxOfPost("http://m.app.example/api/AppUserInfo/GetUserIsGagForGroupDetil", params, true);
	}
	
	private void 禁言会员列表() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("GroupId", getIntent().getStringExtra("GroupID"));
		ajaxOfGet("http://m.app.example/api/AppUserInfo/GetDiscussGroupGagUserList", params, false);
	}
	
	private void 设置禁言状态() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		params.put("IsGag", isgag);
		// HXId is the literal "yhs" followed by the stored user ID, or 0 if no ID is stored.
		params.put("HXId", "yhs"+GlobalApplication.spUtil.getLong("UserID", 0L));
		ajaxOfPost("http://m.app.example/api/AppUserInfo/SetChatGag", params, true);
	}
	

	@Override
	protected void processSuccess(String url, String datas) {
		if (url.equals("http://m.app.example/api/AppUserInfo/GetUserIsGagForGroupDetil")) {
			// Any other reply leaves isgag and the icons unchanged, but the member list is still
			// requested below.
			if (datas.equals("0")) {
				//不禁言
				isgag = 0;
				iv_switch_part.setImageResource(R.drawable.close_icon);
				iv_switch_all.setImageResource(R.drawable.close_icon);
				layout_part.setVisibility(View.GONE);
			}else if(datas.equals("1")){
				//全员禁言
				isgag = 1;
				iv_switch_part.setImageResource(R.drawable.close_icon);
				iv_switch_all.setImageResource(R.drawable.open_icon);
				layout_part.setVisibility(View.GONE);
			}else if(datas.equals("2")){
				//部分禁言
				isgag = 2;
				iv_switch_part.setImageResource(R.drawable.open_icon);
				iv_switch_all.setImageResource(R.drawable.close_icon);
				layout_part.setVisibility(View.VISIBLE);
			}
			禁言会员列表();
		}else if (url.startsWith("http://m.app.example/api/AppUserInfo/GetDiscussGroupGagUserList")) {
			if (!StringUtil.empty(datas)) {
				// contactList is cleared and rebuilt on each response, copying only the avatar,
				// HXID, checked flag, user ID and mute flag. The count label and adapter are then
				// refreshed from it.
				groupLists = (ArrayList<GroupListEntity>) JSON.parseArray(datas,GroupListEntity.class);
				contactList.clear();
				for (int i = 0; i < groupLists.size(); i++) {
					User user = new User();
					user.HeadImag=groupLists.get(i).HeadImg;
					user.HXID = groupLists.get(i).HXID;
					user.IsChecked = groupLists.get(i).IsChecked;
					user.UserID = groupLists.get(i).UserID;
					user.IsGag = groupLists.get(i).IsGag;
					contactList.add(user);
				}
				tv_count.setText(contactList.size()+"人");
				inviteGroupAdapter.notifyDataSetChanged();
				// Listeners are reattached on every non-empty list response, and the switches do
				// nothing until one arrives. Tapping the all switch in mode 1 turns muting off;
				// from mode 0 or 2 it moves to mode 1. For example, mode 2 goes to 1 and hides the
				// member row.
				iv_switch_all.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (isgag==1) {
							isgag = 0;//不禁言
							iv_switch_part.setImageResource(R.drawable.close_icon);
							iv_switch_all.setImageResource(R.drawable.close_icon);
							layout_part.setVisibility(View.GONE);
							设置禁言状态();
						}else {
							isgag = 1;//全员禁言
							iv_switch_part.setImageResource(R.drawable.close_icon);
							iv_switch_all.setImageResource(R.drawable.open_icon);
							layout_part.setVisibility(View.GONE);
							设置禁言状态();
						}
					}
				});
				// Mirrors the all switch for mode 2: mode 2 goes to 0, and any other mode goes to
				// 2 and shows the member row.
				iv_switch_part.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (isgag==2) {
							isgag = 0;//不禁言
							iv_switch_part.setImageResource(R.drawable.close_icon);
							iv_switch_all.setImageResource(R.drawable.close_icon);
							layout_part.setVisibility(View.GONE);
							设置禁言状态();
						}else {
							isgag = 2;//部分禁言
							iv_switch_part.setImageResource(R.drawable.open_icon);
							iv_switch_all.setImageResource(R.drawable.close_icon);
							layout_part.setVisibility(View.VISIBLE);
							设置禁言状态();
						}
					}
				});
			}
		}else if (url.equals("http://m.app.example/api/AppUserInfo/SetChatGag")) {
			showToast("设置成功");
		}
	}

	@Override
	protected void processError(String url, String error) {
		// Every failed request, whatever the endpoint, only shows the error text; isgag and the
		// icons keep their last values.
		showToast(error);
	}

	/**
	 * Reads contactList directly rather than a copy, so notifyDataSetChanged after contactList is
	 * rebuilt is what refreshes the avatars.
	 */
	class InviteGroupAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Reports zero rows whenever CollectionUtils.isEmpty says the list is empty.
			return CollectionUtils.isEmpty(contactList) ? 0 : contactList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All rows share item ID 0.
			return 0L;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			RoundImageView avatar;
			// Reuses a recycled row when one is given and inflates only otherwise. The avatar view
			// is looked up through AbViewHolder on every call.
			if (convertView == null) {
				view = View.inflate(context,R.layout.item_invite_group_member, null);
			}else {
				view = convertView;
			} 
			avatar = (RoundImageView)AbViewHolder.get(view, R.id.riv_send_bean_other);
			User info = contactList.get(position);
			aq.id(avatar).image(info.HeadImag);//显示用户图像头像
			Log.i("info.headimag", String.valueOf(info.HeadImag));
			return view;
		}
	}
}
