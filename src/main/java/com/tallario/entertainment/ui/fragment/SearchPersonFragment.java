/*
 * Shows an add-friend screen: a header of shortcut rows (contacts, QR scanning, nearby people,
 * group finding, own QR card, search) above a list of friend candidates. On creation it posts a
 * recommend request, and processSuccess dispatches every reply by its request URL. The recommend
 * reply fills searchFriendEntities and then chains a user-center request, whose reply sets userVIP
 * and the ID label. The adapter reads searchFriendEntities directly, so a reply that replaces that
 * list must be followed by notifyDataSetChanged. A scan started from the header comes back through
 * onActivityResult and opens the search screen with the scanned text.
 */
package com.tallario.entertainment.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SearchFriendEntity;
import com.tallario.entertainment.entity.UserVIP;
import com.tallario.entertainment.ui.ChooseConditionActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.NearByPersonActivity;
import com.tallario.entertainment.ui.PhoneContactsActivity;
import com.tallario.entertainment.ui.SearchPersonAndGroupActivity;
import com.tallario.entertainment.ui.capture.CaptureActivity;
import com.tallario.entertainment.ui.capture.utils.EncodingUtils;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.RoundImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uses aq, sound, isVisible, showToast, openActivity, ajaxOfPost and ajaxOfGet without declaring
 * them, so they are inherited from LazyFragment.
 */
public class SearchPersonFragment extends LazyFragment {

	private TextView query;
	private ListView listView;
	public boolean isPrepared = true;
	private ImageButton clearSearch;
	private View rootView;
	/**
	 * Each non-empty recommend reply is appended here and nothing clears it; the list view reads
	 * searchFriendEntities, not this list.
	 */
	private List<SearchFriendEntity> recommendFriends = new ArrayList<SearchFriendEntity>();
	private TextView tv_id;
	private TextView tv_new_friend;

	public static boolean isrefresh;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(),R.layout.activity_add_person, null);
		isPrepared = true; 
		// init runs first so that mAdapter and tv_id exist before any reply handler refreshes the
		// list or sets the ID label.
		init(rootView); 
		getDefaultData();
		return rootView;
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}else{
		}
	}

	/**
	 * 获取默认数据
	 */
	private void getDefaultData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The current user's ID comes from shared preferences and is 0 when none is stored; every
		// request and self-check in this class reads it this way.
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfPost("http://m.social.example/api/AppUserInfo/RecommendFriend", params, false);
	}

	private void init(View rootView) {
		tv_new_friend = (TextView) rootView.findViewById(R.id.tv_new_friend);
		listView = (ListView) rootView.findViewById(R.id.listFriend);
		View viewHeader = View.inflate(getActivity(), R.layout.view_add_contact_search_person_header, null);
		// Passing false makes the header unselectable, so only its own rows react to clicks. It is
		// added before setAdapter, which older Android versions require for header views.
		listView.addHeaderView(viewHeader, null, false);
		tv_id = (TextView) viewHeader.findViewById(R.id.tv_id);
		//通讯录
		RelativeLayout rl_1 = (RelativeLayout) viewHeader.findViewById(R.id.rl_1);
		rl_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(PhoneContactsActivity.class);
			}
		});
		//二维码
		RelativeLayout rl_2 = (RelativeLayout) viewHeader.findViewById(R.id.rl_2);
		rl_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				// The request code 10001 is the one onActivityResult checks when the scan returns.
				startActivityForResult(intent, 10001);
			}
		});
		//附近的人
		RelativeLayout rl_3 = (RelativeLayout) viewHeader.findViewById(R.id.rl_3);
		rl_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),NearByPersonActivity.class);
				startActivity(intent);
			}
		});
		//寻找兴趣群组
		RelativeLayout rl_4 = (RelativeLayout) viewHeader.findViewById(R.id.rl_4);
		rl_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ChooseConditionActivity.class);
				startActivity(intent);
			}
		});
		//自己的二维码
		RelativeLayout rl_5 = (RelativeLayout) viewHeader.findViewById(R.id.rl_5);
		rl_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// userVIP stays null until the user-center reply is parsed, so a tap before then
				// only shows a toast.
				if(userVIP != null){
					gotoQRCode(userVIP);
				}else{
					showToast("数据加载失败！");
				}
			}
		});
		query = (TextView) viewHeader.findViewById(R.id.query);
		query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openActivity(SearchPersonAndGroupActivity.class);
			}

		});
		mAdapter = new SearchAdapter();
		listView.setAdapter(mAdapter);

	}

	private UserVIP userVIP ;
	private View mAvatarView = null;
	/**
	 * Fills a dialog with the user's card and shows it at once. The QR image is made on a worker
	 * thread and placed in the dialog only after the file is written. The parameter hides the
	 * field of the same name.
	 */
	public void gotoQRCode(final UserVIP userVIP) {
		mAvatarView = View.inflate(getActivity(),R.layout.choose_my_qr_code, null);
		RoundImageView iv_add_avatar = (RoundImageView) mAvatarView.findViewById(R.id.iv_add_avatar);
		TextView tv_add_name = (TextView) mAvatarView.findViewById(R.id.tv_add_name);
		TextView tv_myself_info_age = (TextView) mAvatarView.findViewById(R.id.tv_myself_info_age);
		ImageView iv_myself_info_sex  = (ImageView) mAvatarView.findViewById(R.id.iv_myself_info_sex);
		LinearLayout ll_age = (LinearLayout) mAvatarView.findViewById(R.id.ll_age);
		TextView tv_city = (TextView) mAvatarView.findViewById(R.id.tv_city);
		final ImageView iv_my_qr_code = (ImageView) mAvatarView.findViewById(R.id.iv_my_qr_code);
		// With no avatar URL a bundled drawable is shown; otherwise the URL is loaded and also
		// stored in preferences under "HeadImg".
		if(StringUtil.empty(userVIP.HeadImg)){
			aq.id(iv_add_avatar).image(R.drawable.mask_button_yes);
		}else{
			aq.id(iv_add_avatar).image(userVIP.HeadImg);
			//头像逻辑保存
			GlobalApplication.getInstance();
			GlobalApplication.spUtil.putString("HeadImg", userVIP.HeadImg);
		}
		// Nickname and LoveId are joined with no separator between them.
		aq.id(tv_add_name).text(userVIP.NickName+userVIP.LoveId);
		if(userVIP.Sex){
			aq.id(iv_myself_info_sex).image(R.drawable.garden_men);
			ll_age.setBackgroundResource(R.drawable.selector_boy);
		}else{
			aq.id(iv_myself_info_sex).image(R.drawable.girl);
			ll_age.setBackgroundResource(R.drawable.selector_girl);
		}
		// An age of 0 is treated as unknown and shows an empty label.
		if(userVIP.Age != 0 && String.valueOf(userVIP.Age) != null){
			aq.id(tv_myself_info_age).text(String.valueOf(userVIP.Age));
		}else{
			aq.id(tv_myself_info_age).text("");
		}
		aq.id(tv_city).text(userVIP.RegIpCity);
		// The QR code encodes a profile URL that ends in this user's ID.
		final String url = "http://m.social.example/Account/GetUserBaseInfo?userId="+userVIP.UserId;
		// The millisecond timestamp gives every call a new file name of the form qr_<millis>.jpg.
		// Nothing here deletes earlier files.
		final String filePath = getFileRoot(getActivity())+ File.separator+ "qr_" + System.currentTimeMillis() + ".jpg";
		// The activity is captured before the thread starts because getActivity returns null once
		// the fragment is detached, and the worker needs it later.
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Builds a 500 by 500 image with the app icon decoded as a logo and writes it to
				// filePath. The success flag decides whether the UI is touched at all.
				boolean success = EncodingUtils.createQRImage(url,500,500,BitmapFactory.decodeResource(activity.getResources(), R.drawable.icon_app), filePath);
				if (success) {
					// The view can only be changed on the UI thread, so the decoded file is posted
					// back there.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							aq.id(iv_my_qr_code).image(BitmapFactory.decodeFile(filePath));
						}
					});
				}
			}
		}).start();
		// The dialog appears before the QR image exists; the image view stays empty until the
		// worker finishes.
		AbDialogUtil.showDialog(mAvatarView, Gravity.CENTER);
	}
	/**
	 * 搜索
	 * 
	 * @param view
	 */
	public void searchContact(View view) {
		// The list title changes even when the query is empty and no request is sent.
		tv_new_friend.setText("搜索结果");
		// Leading and trailing spaces are trimmed, so a query of only spaces counts as empty and
		// is rejected with a toast.
		String content = query.getText().toString().trim();
		if (StringUtil.empty(content)) {
			showToast("搜索内容不能为空！");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("SearchValue", content);
			ajaxOfPost("http://m.social.example/api/AppUserInfo/SearchFriend", params, true);
		}
	}
	/**
	 * The search and recommend replies both write this field, so the list shows whichever of them
	 * arrived last.
	 */
	private List<SearchFriendEntity> searchFriendEntities;
	private SearchAdapter mAdapter;

	@Override
	protected void processSuccess(String url, String datas) {
		// Replies are matched by exact URL, except the user-center reply, which is matched by
		// prefix.
		if ("http://m.social.example/api/AppUserInfo/SearchFriend".equals(url)) {
			// getCount treats a null or empty list as zero rows, so an empty reply clears the list
			// when paraseData refreshes it.
			searchFriendEntities = JSON.parseArray(datas,SearchFriendEntity.class);
			if (CollectionUtils.isNotEmpty(searchFriendEntities)) {
				paraseData();
			} else {
				paraseData();
			}
		} else if ("http://m.social.example/api/AppUserInfo/AddChatFriendAuth".equals(url)) {
			showToast("已申请，等待对方同意!");
			// The redraw shows the State the click handler set just before it sent the request.
			mAdapter.notifyDataSetChanged();
		}else if("http://m.social.example/api/AppUserInfo/RecommendFriend".equals(url)){
			searchFriendEntities = JSON.parseArray(datas,SearchFriendEntity.class);
			if (CollectionUtils.isNotEmpty(searchFriendEntities)) {
				recommendFriends.addAll(searchFriendEntities);
				paraseData();
			}
			//请求个人信息
			Map<String, Object> params1 = new HashMap<String, Object>();
			// The user-center request is only sent from the recommend reply. If the recommend
			// request fails, processError only shows a toast, so userVIP stays null and the own-QR
			// row keeps failing.
			GlobalApplication.getInstance();
			params1.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
			ajaxOfGet("http://m.social.example/api/AppUserInfo/UserCenterInfo", params1, false);
		}else if (url.startsWith("http://m.social.example/api/AppUserInfo/UserCenterInfo")) {
			userVIP = JSON.parseObject(datas, UserVIP.class);
			if(userVIP != null){
				tv_id.setText("我的ID:"+userVIP.LoveId);
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		// The error text is shown as it was received.
		showToast(error);
	}

	/**
	 * 处理数据，刷新界面
	 */
	private void paraseData() {
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 搜索成员列表
	 */
	class SearchAdapter extends BaseAdapter {
		/**
		 * The loading placeholder is decoded once per adapter and shared by every row while its
		 * avatar loads.
		 */
		Bitmap preset = BitmapFactory.decodeResource(getResources(),R.drawable.image_loading);
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(searchFriendEntities) ? 0 : searchFriendEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return searchFriendEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// All rows report id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps whatever its previous item set, so every branch below sets both
			// buttons' visibility again.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),R.layout.item_add_friend_search, null);
			}
			final SearchFriendEntity info = searchFriendEntities.get(position);
			LinearLayout ll_age = AbViewHolder.get(convertView, R.id.ll_age);
			RoundImageView iv_my_attention_avatar = AbViewHolder.get(convertView, R.id.iv_add_avatar);
			TextView tv_add_name = AbViewHolder.get(convertView, R.id.tv_add_name);
			ImageView iv_myself_info_sex  = AbViewHolder.get(convertView, R.id.iv_myself_info_sex);
			TextView tv_myself_info_age = AbViewHolder.get(convertView, R.id.tv_myself_info_age);
			TextView tv_add_city = AbViewHolder.get(convertView, R.id.tv_add_city);
			TextView tv_add_friend = AbViewHolder.get(convertView, R.id.tv_add_friend);
			TextView tv_add_friend_before = AbViewHolder.get(convertView, R.id.tv_add_friend_before);
			aq.id(iv_my_attention_avatar).image(info.HeadImg,true,true,0,R.drawable.image_error,preset,0);
			aq.id(tv_add_name).text(info.NickName);
			if(info.Sex){
				aq.id(iv_myself_info_sex).image(R.drawable.garden_men);
				ll_age.setBackgroundResource(R.drawable.selector_boy);
			}else{
				aq.id(iv_myself_info_sex).image(R.drawable.girl);
				ll_age.setBackgroundResource(R.drawable.selector_girl);
			}
			if(info.Age != 0 && String.valueOf(info.Age) != null){
				aq.id(tv_myself_info_age).text(String.valueOf(info.Age));
			}else{
				aq.id(tv_myself_info_age).text("");
			}
			// A non-empty Source uses one scheme: State 9 means a request was sent, and any other
			// value shows the add button unless the row is the current user. An empty Source uses
			// another: 0 means sent, 1 means already friends, 2 means the user can be added
			// (except the current user), and any other value hides both views.
			if(StringUtil.notEmpty(info.Source)){
				if(info.State == 9){
					aq.id(tv_add_friend).gone();
					aq.id(tv_add_friend_before).visible();
					aq.id(tv_add_friend_before).text("已发送好友请求");
				}else{
					if(info.UserId == GlobalApplication.spUtil.getLong("UserID", 0)){
						aq.id(tv_add_friend).gone();
						aq.id(tv_add_friend_before).gone();
					}else{
						aq.id(tv_add_friend).visible();
						aq.id(tv_add_friend_before).gone();
					}
					if(info.State == 9){
						aq.id(tv_add_friend).gone();
						aq.id(tv_add_friend_before).visible();
						aq.id(tv_add_friend_before).text("已发送好友请求");
					}
				}
				// The location label shows Source when it is present, and otherwise the province
				// and city joined by three spaces.
				aq.id(tv_add_city).text(info.Source);
			}else{
				if(info.State==0){
					aq.id(tv_add_friend).gone();
					aq.id(tv_add_friend_before).visible();
					aq.id(tv_add_friend_before).text("已发送好友请求");
				}else if(1==info.State){
					aq.id(tv_add_friend).gone();
					aq.id(tv_add_friend_before).visible();
					aq.id(tv_add_friend_before).text("已是好友");
				}else if(2==info.State){
					if(info.UserId == GlobalApplication.spUtil.getLong("UserID", 0)){
						aq.id(tv_add_friend).gone();
						aq.id(tv_add_friend_before).gone();
					}else{
						aq.id(tv_add_friend).visible();
						aq.id(tv_add_friend_before).gone();
					}
				}else {
					//清空状态
					aq.id(tv_add_friend).gone();
					aq.id(tv_add_friend_before).gone();
				}
				aq.id(tv_add_city).text(info.ProvinceName+"   "+info.CityName);
			}
			// The listener is set again on every bind so that it holds this position's info and
			// not that of the row the view was recycled from.
			tv_add_friend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// State is changed locally before the request so that the next redraw shows
					// the sent label. For example, with an empty Source and State 2, a click sets
					// State to 0 and posts the request; the reply handler then redraws the row
					// with the add button hidden. With an empty Source, State 0 only shows a toast
					// and sends nothing.
					if(info.State==0){
						if(StringUtil.notEmpty(info.Source)){
							info.State = 9;
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
							params.put("ToUserId", info.UserId);
							ajaxOfPost("http://m.social.example/api/AppUserInfo/AddChatFriendAuth",
									params, true);
						}else{
							showToast("已发送好友请求（等待审核）");
						}
					}else if(1 == info.State){
						showToast("已是好友");
					}else{
						if(StringUtil.notEmpty(info.Source)){
							info.State = 9;
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
							params.put("ToUserId", info.UserId);
							ajaxOfPost("http://m.social.example/api/AppUserInfo/AddChatFriendAuth",
									params, true);
						}else{
							info.State = 0;
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
							params.put("ToUserId", info.UserId);
							ajaxOfPost("http://m.social.example/api/AppUserInfo/AddChatFriendAuth",
									params, true);
						}
					}
				}
			});
			// Tapping the avatar opens the profile screen: type "self" for the current user, or
			// type "other" plus the userId for anyone else. Both Source branches do the same.
			iv_my_attention_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click sound plays only when a sound object exists and the global sound
					// flag is on.
					if (null != sound && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					if(StringUtil.notEmpty(info.Source)){
						if(info.UserId == GlobalApplication.spUtil .getLong("UserID", 0)){
							Intent intent = new Intent(getActivity(),MyselfInfoActivity.class);
							intent.putExtra("type", "self");
							startActivity(intent);
						}else{
							Intent intent = new Intent(getActivity(),MyselfInfoActivity.class);
							intent.putExtra("type", "other");
							intent.putExtra("userId", info.UserId);//个人主页中我们只需要传递其userId即可。
							startActivity(intent);
						}
					}else{
						if(info.UserId == GlobalApplication.spUtil .getLong("UserID", 0)){
							Intent intent = new Intent(getActivity(),MyselfInfoActivity.class);
							intent.putExtra("type", "self");
							startActivity(intent);
						}else{
							Intent intent = new Intent(getActivity(),MyselfInfoActivity.class);
							intent.putExtra("type", "other");
							intent.putExtra("userId", info.UserId);//个人主页中我们只需要传递其userId即可。
							startActivity(intent);
						}
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * 获取缓存路径
	 */
	private String getFileRoot(Context context) {
		// Uses the app's external files directory when storage is mounted. getExternalFilesDir can
		// still return null, in which case internal storage is used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK result for request code 10001 with non-null data is handled. The
		// scanner's "result" extra is passed to the search screen under the key "userid".
		switch (resultCode) {
		case Activity.RESULT_OK:
			if (requestCode == 10001) {
				if (data != null) {
					String resultUrl = data.getExtras().getString("result");
					Intent intent = new Intent(getActivity(),SearchPersonAndGroupActivity.class);
					intent.putExtra("userid", resultUrl);
					startActivity(intent);
				}
			}
			break;
		}
	}
}
