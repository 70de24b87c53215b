/*
 * Runs the settings screen for a one-to-one chat. It loads the other user's profile and relation
 * state, then lets the user follow or unfollow, ask for friendship, edit a friend remark, clear
 * the chat history, delete the friend, report the user or open their profile. initView reads the
 * intent extras and calls getData, whose reply reaches processSuccess and is drawn by setData.
 * Every later action posts a request whose reply also comes back through processSuccess, picked by
 * URL, which updates the views and the cached otherSelfInfoEntity. Failures arrive through
 * processError, which shows the error text.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.OtherSelfInfoEntity;
import com.tallario.entertainment.entity.RefreshChatEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.RoundImageView;
import com.hyphenate.chat.EMClient;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class ChatSingleSeetingActivity extends BaseActivity {

	private LinearLayout ll_age;
	private RoundImageView headImage;
	private TextView tv_add;
	private TextView tv_add_attention;

	/**
	 * Holds the profile and relation state from the last GetUserBaseInfo reply and stays null
	 * until that reply is parsed. Success handlers change its LoveState and AddFriendState in
	 * place, so later button taps act on the new state without reloading.
	 */
	private OtherSelfInfoEntity otherSelfInfoEntity;
	/**
	 * Starts from the intent extra and is then overwritten by setData from AddFriendState: true
	 * only for state 2. It gates editing the remark and deleting the friend.
	 */
	private boolean isFriend;
	private String toChatUserId;
	/**
	 * Set to the new text before the SetFriendMemo request is sent, so it holds the new remark;
	 * processError puts back the intent's Memo extra if the request fails.
	 */
	public String memo;
	/**
	 * A copy of LoveState taken in setData. Later AddRelation and Unfollow replies update only the
	 * entity, so this field keeps the value from the last profile load.
	 */
	int LoveState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If a launcher MAIN intent reaches this activity while it is not the root of its task, it
		// finishes at once, before any layout is set, instead of opening on top of the existing
		// stack.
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
		setContentView(R.layout.activity_chat_single_seeting);
		initView();
	}

	private void initView() {
		memo = getIntent().getStringExtra("Memo");
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add_attention = (TextView) findViewById(R.id.tv_add_attention);
		ll_age = (LinearLayout) findViewById(R.id.ll_age);
		headImage = (RoundImageView) findViewById(R.id.iv_vip_user_avatar);
		// This is only the value used until the profile arrives; setData replaces it from the
		// server's AddFriendState.
		isFriend = getIntent().getBooleanExtra("isFriend", false);
		toChatUserId = getIntent().getStringExtra("userID");
		getData();

	}

	private void getData() {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", toChatUserId);
		// The user id is read from shared preferences and becomes 0 when none is stored.
		params.put("myUserId", GlobalApplication.getInstance().spUtil.getLong(
				"UserID", 0));
		ajaxOfGet("http://m.chatapp.example/api/AppUserInfo/GetUserBaseInfo", params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// The profile request is matched by prefix, while every other reply below must match its
		// URL exactly.
		if (url.startsWith("http://m.chatapp.example/api/AppUserInfo/GetUserBaseInfo")) {
			otherSelfInfoEntity = JSON.parseObject(datas,
					OtherSelfInfoEntity.class);
			// If the reply parses to null, nothing is drawn and the cached entity stays null, so
			// the follow and add-friend buttons do nothing.
			if (otherSelfInfoEntity != null)
				setData();
		} else if ("http://m.chatapp.example/api/AppUserInfo/SetFriendMemo".equals(url)) {
			showToast("修改备注成功");
			// Passes the saved remark on to the chat screen through its static accessor, so it
			// shows the new remark without a reload.
			ChatActivity.getChatActivity().memo=memo;
		} else if ("http://m.chatapp.example/api/AppUserInfo/DeleteChatContent".equals(url)) {
			showToast("删除记录成功！");
			// Also deletes the local conversation, whose id is the user id with the "yhs" prefix;
			// the true argument removes its stored messages too. The RefreshChatEntity event then
			// tells subscribers to reload.
			EMClient.getInstance().chatManager()
					.deleteConversation("yhs" + toChatUserId, true);
			EventBus.getDefault().post(new RefreshChatEntity());
		} else if (url.equals("http://m.chatapp.example/api/AppUserInfo/AddRelation")) {
			// The branch is chosen by the LoveState saved at profile load, not by the entity's
			// current value. Example: a saved 2 shows the mutual-follow label and stores 2, while
			// a saved 0 or 1 shows the followed label and stores 1.
			if (LoveState == 0) {
				aq.id(tv_add).gone();
				aq.id(tv_add_attention).text("已关注");
				otherSelfInfoEntity.LoveState = 1;
			} else if (1 == LoveState) {
				aq.id(tv_add).gone();
				aq.id(tv_add_attention).text("已关注");
				otherSelfInfoEntity.LoveState = 1;
			} else if (2 == LoveState) {
				aq.id(tv_add).gone();
				aq.id(tv_add_attention).text("相互关注");
				otherSelfInfoEntity.LoveState = 2;
			}
		} else if ("http://m.chatapp.example/api/AppUserInfo/Unfollow".equals(url)) {
			// Unfollow always returns to state 0: the follow label shows again and the next tap
			// sends AddRelation.
			aq.id(tv_add).visible();
			aq.id(tv_add_attention).text("关注");
			otherSelfInfoEntity.LoveState = 0;
		} else if ("http://m.chatapp.example/api/AppUserInfo/ReportingInfo".equals(url)) {
			showToast("提交成功！");
		} else if ("http://m.chatapp.example/api/AppUserInfo/DeleteFriend".equals(url)) {
			// Clears the chat screen's friend flag before this screen closes, so that screen no
			// longer treats the user as a friend.
			ChatActivity.getChatActivity().isFriend = false;
			finish();
		} else if ("http://m.chatapp.example/api/AppUserInfo/AddChatFriendAuth".equals(url)) {
			showToast("已申请，等待对方同意!");
			// Setting state 1 makes later taps in gotoAddFriend send nothing, which prevents a
			// second friend request.
			otherSelfInfoEntity.AddFriendState = 1;
			aq.id(R.id.tv_add_frient).text("等待同意");
		}

	}

	public void gotoAddFriend(View view) {
		// The click sound plays only when the sound object exists and the global sound setting is
		// on.
		if (sound != null && GlobalApplication.getInstance().isSound)
			sound.playSoundEffect();
		if (otherSelfInfoEntity == null)
			return;
		// Only state 0 (not yet asked) sends a request; states 1 (waiting) and 2 (friends) do
		// nothing.
		if (otherSelfInfoEntity.AddFriendState == 0) {
			Map<String, Object> params = new HashMap<>();
			params.put("UserId",
					GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("ToUserId", toChatUserId);
			ajaxOfPost("http://m.chatapp.example/api/AppUserInfo/AddChatFriendAuth", params, true);
		} else if (1 == otherSelfInfoEntity.AddFriendState) {

		} else if (2 == otherSelfInfoEntity.AddFriendState) {

		}

	}

	@Override
	protected void processError(String url, String error) {
		showToast(error);
		// Undoes the optimistic remark change made in the dialog's confirm handler.
		if ("http://m.chatapp.example/api/AppUserInfo/SetFriendMemo".equals(url))
			memo=getIntent().getStringExtra("Memo");
	}

	private void setData() {
		// The avatar, name, city, sex and age are drawn only when both nested models are present;
		// the follow and friend state below are applied either way.
		if (otherSelfInfoEntity.BaseInfoModels != null
				&& otherSelfInfoEntity.BaseInfoModels.UserBaseInfoModel != null) {
			Glide.with(this)
					.load(otherSelfInfoEntity.BaseInfoModels.UserBaseInfoModel.HeadImg)
					.asBitmap().fitCenter()
					.placeholder(R.drawable.mask_button_yes)
					.error(R.drawable.mask_button_yes).dontAnimate()
					.into(headImage);
			aq.id(R.id.tv_vip_nick_name).text(
					otherSelfInfoEntity.BaseInfoModels.UserBaseInfoModel.NickName);
			// A null city hides the whole location row instead of showing empty text.
			if (otherSelfInfoEntity.BaseInfoModels.UserBaseInfoModel.CityName != null) {
				aq.id(R.id.tv_city).text(
						otherSelfInfoEntity.BaseInfoModels.UserBaseInfoModel.CityName);
			} else {
				aq.id(R.id.ll_location).gone();
			}
			// Sex true selects the male icon and the dislike-style age background; false selects
			// the female ones.
			if (otherSelfInfoEntity.BaseInfoModels.UserBaseInfoModel.Sex) {
				aq.id(R.id.iv_myself_info_sex).image(
						getResources().getDrawable(R.drawable.garden_men));
				ll_age.setBackgroundResource(R.drawable.selector_add_dislike);
			} else {
				aq.id(R.id.iv_myself_info_sex).image(
						getResources().getDrawable(R.drawable.girl));
				ll_age.setBackgroundResource(R.drawable.selector_add_like);
			}
			int age = otherSelfInfoEntity.BaseInfoModels.UserBaseInfoModel.Age;
			// Age 0 is shown as blank text rather than "0".
			if (age == 0) {
				aq.id(R.id.tv_myself_info_age).text("");
			} else {
				aq.id(R.id.tv_myself_info_age).text(String.valueOf(age));
			}
		}
		// Saved here for the AddRelation reply, which branches on it.
		LoveState = otherSelfInfoEntity.LoveState;
		if (otherSelfInfoEntity.LoveState == 0) {
			aq.id(tv_add).visible();
			aq.id(tv_add_attention).text("关注");
		} else if (1 == otherSelfInfoEntity.LoveState) {
			aq.id(tv_add).gone();
			aq.id(tv_add_attention).text("已关注");
		} else if (2 == otherSelfInfoEntity.LoveState) {
			aq.id(tv_add).gone();
			aq.id(tv_add_attention).text("相互关注");
		}

		// States 0 and 1 hide the remark and delete rows with their dividers and show the add row;
		// they differ only in its label.
		if (otherSelfInfoEntity.AddFriendState == 0) {
			isFriend = false;
			aq.id(R.id.rl_mark).gone();
			aq.id(R.id.view3).gone();
			aq.id(R.id.view4).gone();
			aq.id(R.id.rl_delete).gone();
			aq.id(R.id.view5).gone();
			aq.id(R.id.rl_add).visible();
			aq.id(R.id.view6).visible();
			aq.id(R.id.tv_add_frient).text("添加好友");
		} else if (1 == otherSelfInfoEntity.AddFriendState) {
			isFriend = false;
			aq.id(R.id.rl_mark).gone();
			aq.id(R.id.view3).gone();
			aq.id(R.id.view4).gone();
			aq.id(R.id.rl_delete).gone();
			aq.id(R.id.view5).gone();
			aq.id(R.id.rl_add).visible();
			aq.id(R.id.view6).visible();
			aq.id(R.id.tv_add_frient).text("等待同意");
		} else if (2 == otherSelfInfoEntity.AddFriendState) {
			// State 2 shows the delete row and hides the add row; the remark row's visibility is
			// not set here, so it keeps the layout's value.
			isFriend = true;
			aq.id(R.id.rl_delete).visible();
			aq.id(R.id.view5).visible();
			aq.id(R.id.rl_add).gone();
			aq.id(R.id.view6).gone();
		}
	}

	// 修改好友备注
	public void gotoRemark(View view) {
		// Non-friends get only a toast and no dialog.
		if (isFriend) {
			if (sound != null && GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			View v = View.inflate(this,
					R.layout.layout_dialog_register_nice_name_edit_text, null);
			final Dialog dialog = Utils.getActionSpSheet(this, v,
					Gravity.CENTER, false, 3);
			TextView textView = (TextView) v
					.findViewById(R.id.tv_topbar_title);
			aq.id(textView).text("修改备注");
			final TextView et_dialog_nice_name = (TextView) v
					.findViewById(R.id.et_dialog_nice_name);
			// The field is prefilled with the current remark, or with the nickName extra when
			// there is no remark.
			if (StringUtil.notEmpty(memo)) {
				et_dialog_nice_name.setText(memo);
			} else {
				et_dialog_nice_name.setText(getIntent().getStringExtra(
						"nickName"));

			}
			v.findViewById(R.id.tv_dialog_sure).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The trimmed text is sent even when empty, and memo changes before
							// the reply arrives.
							memo = et_dialog_nice_name.getText().toString()
									.trim();
							Map<String, Object> params = new HashMap<>();
							params.put(
									"UserID",
									GlobalApplication.spUtil
											.getLong("UserID", 0));
							params.put("ToUserID",  toChatUserId);
							params.put("Memo", memo);
							ajaxOfPost("http://m.chatapp.example/api/AppUserInfo/SetFriendMemo",
									params, true);
							dialog.dismiss();
						}
					});
			v.findViewById(R.id.tv_dialog_cancle).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			// The text watcher is added after the prefill, so it never fires for the starting text
			// and the clear button's first visibility comes from the layout.
			dialogSeeting(v, et_dialog_nice_name);
			dialog.show();
		} else {
			showToast("您不是好友，不能修改！");
		}
	}

	/**
	 * Wires the dialog's clear button and the underline under the text field.
	 */
	private void dialogSeeting(View v, final TextView et_dialog_nice_name) {
		final ImageButton ib_dialog_delete = (ImageButton) v
				.findViewById(R.id.ib_dialog_delete);
		final View view_dialog_line = v.findViewById(R.id.view_dialog_line);
		ib_dialog_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the text would also hide the button through the watcher below; the
				// explicit call hides it right away as well.
				et_dialog_nice_name.setText(null);
				aq.id(ib_dialog_delete)
						.invisible();
			}
		});
		et_dialog_nice_name.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View focusedView, boolean hasFocus) {
				if (hasFocus) {
					// The underline is pink while the field has focus and light grey when it does
					// not.
					aq.id(view_dialog_line).backgroundColor(
							Color.parseColor("#ff809e"));
				} else {
					aq.id(view_dialog_line).backgroundColor(
							Color.parseColor("#f6f6f6"));
				}
			}
		});
		et_dialog_nice_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button shows only while there is text, going invisible (not gone) so
				// the layout does not shift.
				if (s.length() != 0) {
					aq.id(ib_dialog_delete).visible();
				} else {
					aq.id(ib_dialog_delete).invisible();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	// 跳转到举报
	public void gotoComplaint(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound)
			sound.playSoundEffect();

		Intent intent = new Intent(this, ChatReportActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("toChatUserId", toChatUserId);
		startActivity(intent);
	}

	// 清空消息
	public void gotoDeleteMessage(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound)
			sound.playSoundEffect();
		showDeleteMessageDialog("提示", "是否清空所有聊天记录", "确定", "取消", 0);
	}

	/**
	 * type 0 clears the chat history and type 1 deletes the friend; any other value only closes
	 * the dialog.
	 */
	private void showDeleteMessageDialog(String title, String content,
			String sure, String cancle, final int type) {
		View v = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy,
				null);
		final Dialog dialog = Utils.getActionSpSheet(this, v, Gravity.CENTER,
				false, 3);
		TextView tv_topbar_title = (TextView) v
				.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		final TextView tv_dialog_sure = (TextView) v
				.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		final TextView tv_dialog_cancle = (TextView) v
				.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		final TextView tv_dialog_content = (TextView) v
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed first, so the request runs whether or not the dialog is
				// still showing.
				dialog.dismiss();
				if (type == 0) {
					Map<String, Object> params = new HashMap<>();
					params.put(
							"UserID",
							GlobalApplication.spUtil.getLong(
									"UserID", 0));
					// The target id comes from the ToUserID intent extra, not from toChatUserId,
					// which is used by the other requests.
					params.put("ToUserID", getIntent().getStringExtra("ToUserID"));
					ajaxOfPost("http://m.chatapp.example/api/AppUserInfo/DeleteChatContent", params,
							false);
				} else if (1 == type) {
					// Checked again at confirm time, because isFriend may have changed after the
					// profile loaded.
					if (isFriend) {
						Map<String, Object> params = new HashMap<>();
						params.put(
								"UserID",
								GlobalApplication.spUtil
										.getLong("UserID", 0));
						params.put("ToUserID", toChatUserId);
						ajaxOfPost("http://m.chatapp.example/api/AppUserInfo/DeleteFriend",
								params,
								true);
					}
				}

			}
		});
		tv_dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {

			}
		});
		dialog.show();
	}

	// 删除好友
	public void gotoDeleteFriend(View view) {
		// Non-friends get no dialog and no feedback.
		if (isFriend) {
			showDeleteMessageDialog("提示", "是否删除好友", "确定", "取消", 1);
		}
	}

	// 添加关注
	public void gotoAddAttention(View view) {
		if (otherSelfInfoEntity == null)
			return;
		// State 0 follows straight away; any other state opens a confirm dialog before
		// unfollowing.
		if (otherSelfInfoEntity.LoveState == 0) {
			Map<String, Object> params = new HashMap<>();
			params.put("userid",
					GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("touserid", toChatUserId);
			ajaxOfPost("http://m.chatapp.example/api/AppUserInfo/AddRelation", params, true);
		} else {
			showAttentionDialog("取消关注", "亲，真的不再关注我了吗？", "继续关注", "残忍抛弃");
		}
	}

	private void showAttentionDialog(String title, String content,
			String sure, String cancle) {
		View v = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy,
				null);
		final Dialog dialog = Utils.getActionSpSheet(this, v, Gravity.CENTER,
				false, 3);
		TextView tv_topbar_title = (TextView) v
				.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		final TextView tv_dialog_sure = (TextView) v
				.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		final TextView tv_dialog_cancle = (TextView) v
				.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		final TextView tv_dialog_content = (TextView) v
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		// The confirm button is labelled to keep following, so it only closes the dialog.
		tv_dialog_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		// The cancel button carries the give-up label, so it is the one that sends Unfollow.
		tv_dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<>();
				params.put("userid", GlobalApplication.spUtil
						.getLong("UserID", 0));
				params.put("touserid", toChatUserId);
				ajaxOfPost("http://m.chatapp.example/api/AppUserInfo/Unfollow", params, true);

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	public void gotoInfo(View v) {
		Intent intent = new Intent(this, MyselfInfoActivity.class);
		intent.putExtra("type", "other");
		// The profile screen receives the id as an int, so the userID extra must be a decimal
		// integer; anything else makes Integer.parseInt throw NumberFormatException.
		intent.putExtra("userId", Integer.parseInt(toChatUserId));
		startActivity(intent);
	}

}
