/*
 * Shows the signed-in user's system notifications as a paged, pull-to-refresh list and acts on
 * them. The refresh and load-more callbacks set curpage and flag and then request a page.
 * processSuccess routes each response by its URL: list pages go to parseSystemData, and action
 * results update the row at clickpostion. Each row's text holds a clickable sender name and a
 * trailing link; the link calls goInTo, which opens a screen chosen by MessageType and then marks
 * the message read through changeSystemMessageStatus. Friend and group requests (types 11, 13 and
 * 25) also get agree and refuse buttons, and a popup menu can delete all of the user's messages.
 */
package com.tallario.entertainment.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.LoveBeanInfoEntity;
import com.tallario.entertainment.entity.MessageSystemEntity;
import com.tallario.entertainment.entity.MessageUnReadCount;
import com.tallario.entertainment.entity.MyCertificationEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.ui.medium.MediumActivity;
import com.tallario.entertainment.ui.medium.MyApplyMediumActivity;
import com.tallario.entertainment.ui.medium.MyApplyMembersActivity;
import com.tallario.entertainment.ui.medium.MyMembersActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNotifyActivity extends BaseActivity {

	/**
	 * Static, so the loaded messages outlive this activity instance and are shared by every
	 * instance. Adapter, click handlers and response handlers all index into it by list position.
	 * parseSystemData may replace the reference outright.
	 */
	private static List<MessageSystemEntity> messageSystemEntities = new ArrayList<MessageSystemEntity>();;
	/**
	 * acceptid, beanId, btype, process and sendid are only written by goInTo for MessageType 4,
	 * from the five comma-separated fields of CommonTag.
	 */
	private String acceptid;
	private String beanId;
	private String btype;
	/**
	 * Row index recorded by an agree or refuse click before its request is sent, so processSuccess
	 * knows which row to update when the answer arrives.
	 */
	private int clickpostion;
	private String process;
	private String sendid;
	private PullToRefreshLayout mPullToRefreshView;
	private PullableListView lv_notify;
	private SystemMessageAdapter ad;
	/**
	 * Page size sent with every list request.
	 */
	private int pagesize = 10;
	/**
	 * One-based page number. It is reset to 1 on refresh, advanced on load-more and stepped back
	 * when a load-more request fails.
	 */
	private int curpage = 1;
	/**
	 * 0 means the next list response replaces the list (refresh); 1 means it is appended
	 * (load-more).
	 */
	private int flag = 0;
	/**
	 * Created lazily on the first gotoDelete call and reused after that.
	 */
	private AddMorePopWindow addPopWindow;
	/**
	 * Holds the parsed response of the request sent for MessageType 4.
	 */
	private LoveBeanInfoEntity loveBeanInfoEntities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launcher MAIN intent that reaches an activity which is not the task root means the
		// app's task already exists. Finishing here returns the user to that task instead of
		// stacking a second copy.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();// 判断是否由启动器以MAIN action打开
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_message_notify);
		mPullToRefreshView = (PullToRefreshLayout) this
				.findViewById(R.id.mPullRefreshView_system);
		// Both callbacks only set paging state and call chooseMeth. Because the result arrives
		// asynchronously in processSuccess or processError, flag must be set here, before the
		// request, so the response knows whether to replace or append.
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh always restarts from the first page and replaces everything shown.
				curpage = 1;
				flag = 0;
				chooseMeth();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Example: with three pages loaded curpage goes from 3 to 4. If that request
				// fails, processError puts it back to 3.
				curpage++;
				flag = 1;
				chooseMeth();
			}
		});
		lv_notify = (PullableListView) this
				.findViewById(R.id.lv_message_notify_system);
		// The adapter reads the static list directly and holds no copy, so every change to that
		// list must be followed by notifyDataSetChanged.
		ad = new SystemMessageAdapter();
		lv_notify.setAdapter(ad);
		mPullToRefreshView.autoRefresh();
		lv_notify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

			}
		});
	}

	/**
	 * Toggles the delete popup anchored under the clicked view. A second call while the popup is
	 * showing closes it.
	 */
	public void gotoDelete(View view) {

		if (addPopWindow == null) {
			addPopWindow = new AddMorePopWindow(this);
		}
		addPopWindow.showPopupWindow(view);
	}

	/**
	 * 改变当前系统信息的状态
	 * 
	 * @param position
	 */
	private void changeSystemMessageStatus(int position) {
		// Only unread messages are touched, so opening the same message twice sends one update and
		// decrements the counter once.
		if (messageSystemEntities.get(position).UnReadCount != 0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", messageSystemEntities.get(position).UserId);
			params.put("ToUserId",
					messageSystemEntities.get(position).ToUserId);
			params.put("MessageType",
					messageSystemEntities.get(position).MessageType);
			ajaxOfPost("http://m.service.example/api/AppUserInfo/UpdateMessageState",
					params, false);
			// The local count is cleared right away without waiting for the server reply, because
			// the update is posted with no success handling for its URL.
			messageSystemEntities.get(position).UnReadCount = 0;
			ad.notifyDataSetChanged();
			// The app-wide unread total is kept as a string in shared preferences; "0" is the
			// default when none is stored.
			int i = Integer.parseInt(GlobalApplication.spUtil.getString(
					"messageUnread", "0"));
			// The total is never pushed below zero. Example: a stored "5" becomes "4", and the new
			// value is both saved and posted on the EventBus so other screens can refresh their
			// badge.
			if (i != 0) {
				i = i - 1;
				GlobalApplication.spUtil.putString("messageUnread", String.valueOf(i));
				MessageUnReadCount entity = new MessageUnReadCount();
				entity.messageUnRead = String.valueOf(i);
				EventBus.getDefault().post(entity);
			}
		}
	}

	/**
	 * Builds the list request from the stored UserID (0 if none), curpage and pagesize. Replace or
	 * append is decided later from flag, not here.
	 */
	private void chooseMeth() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		ajaxOfGet("http://m.service.example/api/AppUserInfo/UserMessageList", params,
				false);
	}

	/**
	 * Drop-down menu whose single item deletes all of the current user's messages.
	 */
	class AddMorePopWindow extends PopupWindow {

		private View conentView;

		@SuppressWarnings("deprecation")
		public AddMorePopWindow(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.popupwindow_add, null);
			// 设置弹出窗体的View
			this.setContentView(conentView);
			// 设置弹出窗体的宽
			this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体的高
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 设置允许在外点击消失
			this.setOutsideTouchable(true);
			// 刷新状态
			this.update();
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(0x00000000);
			// A PopupWindow needs a background drawable for outside touches to dismiss it; a fully
			// transparent one is used so nothing is drawn.
			this.setBackgroundDrawable(dw);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimationPreview);
			LinearLayout re_back_home = (LinearLayout) conentView
					.findViewById(R.id.re_back_home);
			// Plays the click sound only when one is loaded and sound is enabled app-wide, then
			// closes the popup before anything else.
			re_back_home.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					dismiss();
					// The delete request sends only UserId, so it covers every message of the
					// user. It is skipped when the list is already empty; the list is cleared only
					// once processSuccess gets the reply.
					if (CollectionUtils.isNotEmpty(messageSystemEntities)) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
						ajaxOfPost(
								"http://m.service.example/api/AppUserInfo/DeleteMessage",
								params, true);
					}
				}
			});
		}

		/**
		 * Toggles visibility. The popup opens directly below the anchor view with no offset.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				showAsDropDown(parent, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}

	/**
	 * Dispatches each successful response by its request URL. The list URL is matched by prefix
	 * and every action URL by exact equality.
	 */
	@Override
	protected void processSuccess(String url, String datas) {
		// Either a refresh or a load-more may be pending, so both indicators are closed before the
		// data is parsed.
		if (url.startsWith("http://m.service.example/api/AppUserInfo/UserMessageList")) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			parseSystemData(datas);
		} else if ("http://m.service.example/api/AppUserInfo/DeleteMessage"
				.equals(url)) {
			showToast("删除记录成功！");
			// Server-side deletion removed every message, so the local list is emptied to match.
			messageSystemEntities.clear();
			ad.notifyDataSetChanged();
		} else if ("http://m.service.example/api/AppBean/Page_Two"
				.equals(url)) {
			loveBeanInfoEntities = JSON.parseObject(
					datas, LoveBeanInfoEntity.class);
			if (loveBeanInfoEntities != null) {
			}
		} else if ("http://m.service.example/api/AppMedium/UnionRefuse"
				.equals(url)) {
			showToast("已拒绝申请");
			// Each agree or refuse reply sets IsAddFlag to 2 and records the outcome in IsAgree on
			// the row stored in clickpostion. getView then swaps the buttons for a status text.
			messageSystemEntities.get(clickpostion).IsAddFlag = 2;
			messageSystemEntities.get(clickpostion).IsAgree = false;
			ad.notifyDataSetChanged();
		} else if ("http://m.service.example/api/AppMedium/MemberRefuse"
				.equals(url)) {
			showToast("已拒绝申请");
			messageSystemEntities.get(clickpostion).IsAddFlag = 2;
			messageSystemEntities.get(clickpostion).IsAgree = false;
			ad.notifyDataSetChanged();
		} else if ("http://m.service.example/api/AppMedium/Refuse".equals(url)) {
			showToast("已拒绝会员申请");
			messageSystemEntities.get(clickpostion).IsAddFlag = 2;
			messageSystemEntities.get(clickpostion).IsAgree = false;
			ad.notifyDataSetChanged();
		} else if ("http://m.service.example/api/AppUserInfo/AgreeAddGroup"
				.equals(url)) {
			showToast("已同意!");
			messageSystemEntities.get(clickpostion).IsAddFlag = 2;
			messageSystemEntities.get(clickpostion).IsAgree = true;
			ad.notifyDataSetChanged();
		} else if ("http://m.service.example/api/AppUserInfo/RefuseGroup"
				.equals(url)) {
			showToast("已拒绝!");
			messageSystemEntities.get(clickpostion).IsAddFlag = 2;
			messageSystemEntities.get(clickpostion).IsAgree = false;
			ad.notifyDataSetChanged();
		} else if ("http://m.service.example/api/AppUserInfo/RefuseFriend"
				.equals(url)) {
			showToast("已拒绝!");
			messageSystemEntities.get(clickpostion).IsAddFlag = 2;
			messageSystemEntities.get(clickpostion).IsAgree = false;
			ad.notifyDataSetChanged();
		} else if ("http://m.service.example/api/AppUserInfo/AgreeAddFriend"
				.equals(url)) {
			showToast("已同意!");
			messageSystemEntities.get(clickpostion).IsAddFlag = 2;
			messageSystemEntities.get(clickpostion).IsAgree = true;
			ad.notifyDataSetChanged();
		}
	}

	/**
	 * Each action failure only shows the server's error text. List failures also close both pull
	 * indicators as failed and undo the page step.
	 */
	@Override
	protected void processError(String url, String error) {
		if ("http://m.service.example/api/AppUserInfo/AgreeAddFriend"
				.equals(url)) {
			showToast(error);
		} else if ("http://m.service.example/api/AppUserInfo/RefuseFriend"
				.equals(url)) {
			showToast(error);
		} else if ("http://m.service.example/api/AppUserInfo/RefuseGroup"
				.equals(url)) {
			showToast(error);
		} else if ("http://m.service.example/api/AppUserInfo/AgreeAddGroup"
				.equals(url)) {
			showToast(error);
		} else if ("http://m.service.example/api/AppMedium/Refuse".equals(url)) {
			showToast(error);
		} else if ("http://m.service.example/api/AppMedium/MemberRefuse"
				.equals(url)) {
			showToast(error);
		} else if ("http://m.service.example/api/AppMedium/UnionRefuse"
				.equals(url)) {
			showToast(error);
		} else if (url
				.startsWith("http://m.service.example/api/AppUserInfo/GetMessageIndex")) {
			showToast(error);
		} else if ("http://m.service.example/api/AppUserInfo/DeleteMessage"
				.equals(url)) {
			showToast(error);
		} else if ("http://m.service.example/api/AppBean/Page_Two"
				.equals(url)) {
			showToast(error);
		} else if (url
				.startsWith("http://m.service.example/api/AppUserInfo/UserMessageList")) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
			// Only a failed load-more steps curpage back, so the next pull asks for the same page
			// again. A failed refresh is already at page 1.
			if (flag == 1 && curpage > 1) {
				curpage--;
			}
			showToast(error);
		}
	}

	/**
	 * Merges one page of JSON into the shared list according to flag. An empty response only shows
	 * a toast and leaves the list as it was.
	 */
	private void parseSystemData(String datas) {
		if (StringUtil.empty(datas)) {
			GlobalApplication.getInstance().showToast("暂无数据！");
		} else {
			List<MessageSystemEntity> temp = JSON.parseArray(datas,
					MessageSystemEntity.class);
			if (flag == 0) {
				// A refresh replaces the list reference itself, so rows from earlier pages are
				// dropped.
				messageSystemEntities = temp;
			} else {
				// An empty load-more page means the end of the list. The method returns before
				// notifying, so the list stays as it was.
				if (temp == null || temp.isEmpty()) {
					GlobalApplication.getInstance().showToast("亲，已经到底啦");
					return;
				}
				messageSystemEntities.addAll(temp);
			}
			ad.notifyDataSetChanged();
		}
	}

	/**
	 * Binds each message to a row. getCount treats an empty list as zero rows.
	 */
	class SystemMessageAdapter extends BaseAdapter {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_loading);

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(messageSystemEntities) ? 0
					: messageSystemEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are recycled through convertView. Every view state and every click listener is set
		 * again on each call, so a recycled row keeps nothing from its earlier message.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView == null) {
				view = View.inflate(MessageNotifyActivity.this,
						R.layout.item_system_notify_message, null);
			} else {
				view = convertView;
			}
			final MessageSystemEntity info = messageSystemEntities
					.get(position);
			TextView message = AbViewHolder.get(view,
					R.id.tv_system_message_message);
			TextView nickname = AbViewHolder.get(view,
					R.id.tv_system_message_message_nickname);
			TextView time = AbViewHolder.get(view,
					R.id.tv_system_message_time);
			TextView tv_add_friend_cancle = AbViewHolder.get(view,
					R.id.tv_add_friend_cancle);
			TextView tv_add_friend_agree = AbViewHolder.get(view,
					R.id.tv_add_friend_agree);
			TextView tv_add_friend_agree_status = AbViewHolder.get(view,
					R.id.tv_add_friend_agree_status);
			RelativeLayout rl_add = AbViewHolder.get(view,
					R.id.rl_add);
			// The content is decoded from HTML once. If the decoded text still holds a tag, only
			// the part between the first "'>" and the last "<" is decoded again. Example: escaped
			// markup decoding to <font color='red'>hi</font> is cut down to hi.
			String content = android.text.Html
					.fromHtml(info.UserMessageContent).toString().trim();
			if (StringUtil.notEmpty(content)) {
				if (content.contains("<")) {
					content = android.text.Html
							.fromHtml(
									content.substring(content.indexOf("'>") + 2,
											content.lastIndexOf("<"))).toString();
				}
			} else {
				content = "";
			}
			// When the content contains the nickname, as many characters as the nickname is long
			// are cut from the front, because the name is added back separately as a clickable
			// span. Example: nickname "Ann" and content "Ann liked you" leave " liked you".
			if (StringUtil.notEmpty(info.NickName)) {
				if (content.contains(info.NickName)) {
					content = content.substring(info.NickName.length(),
							content.length());
				}
			}
			// Four characters are cut from the end, the length of viewLinkText, because that text
			// is appended again below as a clickable link.
			if (content.contains("点击查看")) {
				content = content.substring(0, content.length() - 4);
			}
			String senderName = "";
			// For this one nickname senderName stays empty, so no clickable name is shown and the
			// empty span has nothing to tap.
			if ("系统消息".equals(info.NickName)) {
			} else {
				senderName = info.NickName;
			}
			String viewLinkText = "点击查看";
			// The sender span opens the sender's profile in "other" mode. The link span calls
			// goInTo for this row, which both navigates and marks the message read.
			SpannableString senderSpan = new SpannableString(senderName);
			SpannableString viewLinkSpan = new SpannableString(viewLinkText);
			// 设置部分文字的点击事件
			senderSpan.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(getResources().getColor(R.color.them_color));
				}

				@Override
				public void onClick(View widget) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					Intent intent = new Intent(MessageNotifyActivity.this,
							MyselfInfoActivity.class);
					intent.putExtra("type", "other");
					intent.putExtra("userId", info.UserId);
					startActivity(intent);
				}
			}, 0, senderName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			viewLinkSpan.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(getResources().getColor(R.color.them_color));
				}

				@Override
				public void onClick(View widget) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					goInTo(position);
				}
			}, 0, viewLinkText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			// The text is cleared before appending because the TextView may come from a recycled
			// row. LinkMovementMethod is what routes touches to the ClickableSpans.
			message.setText("");

			message.append(senderSpan);
			message.append(content);
			message.append(viewLinkSpan);
			// 防止ClickableSpan不起作用
			message.setMovementMethod(LinkMovementMethod.getInstance());

			aq.id(time).text(info.CreateTime);
			// Only types 11, 13 and 25 carry an agree/refuse row. Every other type hides it.
			switch (info.MessageType) {
			case 11:
			case 13:
			case 25:
				// IsAddFlag 0 hides the row. 2 means the request is already answered and shows a
				// status text chosen by IsAgree. Any other value shows both buttons.
				if (info.IsAddFlag == 0) {
					aq.id(rl_add).gone();
				} else {
					aq.id(rl_add).visible();
					if (2 == info.IsAddFlag) {
						aq.id(tv_add_friend_cancle).gone();
						aq.id(tv_add_friend_agree).gone();
						aq.id(tv_add_friend_agree_status).visible();
						if (info.IsAgree) {
							aq.id(tv_add_friend_agree_status).text("已经同意");
						} else {
							aq.id(tv_add_friend_agree_status).text("已经拒绝");
						}
					} else {
						aq.id(tv_add_friend_cancle).visible();
						aq.id(tv_add_friend_agree).visible();
						aq.id(tv_add_friend_agree_status).gone();
						tv_add_friend_cancle
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// Saved before the request so the async reply updates this
										// row even if other rows are clicked meanwhile.
										clickpostion = position;
										Map<String, Object> params = new HashMap<String, Object>();
										// Type 11 sends the sender as UserId and the current user
										// as ToUserId.
										if (info.MessageType == 11) {
											params.put("UserId",
													info.UserId);
											params.put(
													"ToUserId",
													GlobalApplication.spUtil
															.getLong("UserID", 0));
											ajaxOfPost(
													"http://m.service.example/api/AppUserInfo/RefuseFriend",
													params, true);
										} else if (info.MessageType == 13) {
											// Type 13 sends the sender as ToUserID and the current
											// user as UserID, with Type 0 and the group id taken
											// from CommonTag.
											params.put("ToUserID",
													info.UserId);
											params.put(
													"UserID",
													GlobalApplication.spUtil
															.getLong("UserID", 0));
											params.put("GroupID",
													info.CommonTag);
											params.put("Type", 0);
											ajaxOfPost(
													"http://m.service.example/api/AppUserInfo/RefuseGroup",
													params, true);
										} else if (info.MessageType == 25) {
											// Type 25 swaps the two ids of type 13: the current
											// user is ToUserID, the sender is UserID, and Type is
											// 1.
											params.put(
													"ToUserID",
													GlobalApplication.spUtil
															.getLong("UserID", 0));
											params.put("UserID",
													info.UserId);
											params.put("GroupID",
													info.CommonTag);
											params.put("Type", 1);
											ajaxOfPost(
													"http://m.service.example/api/AppUserInfo/RefuseGroup",
													params, true);
										}

									}
								});
						tv_add_friend_agree
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The agree handler builds the same parameters as the
										// refuse handler for each type and differs only in the
										// endpoint it posts to.
										clickpostion = position;
										Map<String, Object> params = new HashMap<String, Object>();
										if (info.MessageType == 11) {
											params.put("UserId",
													info.UserId);
											params.put(
													"ToUserId",
													GlobalApplication.spUtil
															.getLong("UserID", 0));
											ajaxOfPost(
													"http://m.service.example/api/AppUserInfo/AgreeAddFriend",
													params, true);
										} else if (info.MessageType == 13) {
											params.put("ToUserID",
													info.UserId);
											params.put(
													"UserID",
													GlobalApplication.spUtil
															.getLong("UserID", 0));
											params.put("GroupID",
													info.CommonTag);
											params.put("Type", 0);
											ajaxOfPost(
													"http://m.service.example/api/AppUserInfo/AgreeAddGroup",
													params, true);
										} else if (info.MessageType == 25) {
											params.put(
													"ToUserID",
													GlobalApplication.spUtil
															.getLong("UserID", 0));
											params.put("UserID",
													info.UserId);
											params.put("GroupID",
													info.CommonTag);
											params.put("Type", 1);
											ajaxOfPost(
													"http://m.service.example/api/AppUserInfo/AgreeAddGroup",
													params, true);
										}
									}
								});
					}
				}
				break;
			// Types without an agree/refuse row must hide it explicitly, since a recycled view may
			// still show it.
			default:
				aq.id(rl_add).gone();
				break;

			}

			return view;
		}
	}

	/**
	 * Opens the screen that matches the message's MessageType, then marks the message read.
	 * Branches that return early, for a missing HXID or CommonTag or a malformed group tag, leave
	 * it unread. Types with no case still fall through to the read update.
	 */
	private void goInTo(int position) {
		switch (messageSystemEntities.get(position).MessageType) {
		case 1:
			openActivity(AccountInfoActivity.class);
			break;
		case 2:
			Intent intent0 = new Intent(MessageNotifyActivity.this,
					MyAttentionActivity.class);
			intent0.putExtra("ismyfans", true);
			startActivity(intent0);
			break;
		case 3:
			// A chat can only open when the message carries an HXID, which is passed as the chat's
			// userId.
			if (!StringUtil.empty(messageSystemEntities
					.get(position).HXID)) {
				Intent intent = new Intent(MessageNotifyActivity.this,
						ChatActivity.class);
				intent.putExtra("userId",
						messageSystemEntities.get(position).HXID);
				intent.putExtra("toChatNiceName",
						messageSystemEntities.get(position).NickName);
				if (StringUtil.empty(messageSystemEntities.get(position).HeadImg)) {
					intent.putExtra("imagePath",
							"http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
				} else {
					intent.putExtra("imagePath",
							messageSystemEntities.get(position).HeadImg);
				}
				if (StringUtil.empty(messageSystemEntities.get(position).NickName)) {
					intent.putExtra("nickName", "暂无");
				} else {
					intent.putExtra("nickName",
							messageSystemEntities.get(position).NickName);
				}
				intent.putExtra("ToUserID",
						messageSystemEntities.get(position).ToUserId);
				intent.putExtra("chatType", 1);
				startActivity(intent);
			} else {
				return;
			}
			break;
		case 4:
			// CommonTag 依次为 beanId,process,sendid,acceptid,btype
			String CommonTag = messageSystemEntities.get(position).CommonTag;
			if (!StringUtil.empty(CommonTag)) {
				// CommonTag must hold at least five comma-separated fields here, read in the order
				// given above.
				String[] strs = CommonTag.split(",");
				beanId = strs[0];
				process = strs[1];
				sendid = strs[2];
				acceptid = strs[3];
				btype = strs[4];
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("id", beanId);
				// Nothing is opened directly here; the request's reply is stored in
				// loveBeanInfoEntities by processSuccess.
				ajaxOfPost("http://m.service.example/api/AppBean/Page_Two", params,
						false);
			} else {
				return;
			}
			break;
		case 5:
			Intent intent6 = new Intent(MessageNotifyActivity.this,
					LoveFlowerActivity.class);
			startActivity(intent6);
			break;
		case 6:
			Intent intent1 = new Intent(MessageNotifyActivity.this,
					RealnameAuthActivity.class);
			intent1.putExtra("myCertificationEntity",
					new MyCertificationEntity());
			startActivity(intent1);

			break;
		case 7:
			Intent intent2 = new Intent(MessageNotifyActivity.this,
					AccountBlanceActivity.class);
			startActivity(intent2);
			break;
		case 8:
			Intent intent3 = new Intent(MessageNotifyActivity.this,
					AccountBlanceActivity.class);
			startActivity(intent3);
			break;
		case 11:
			Intent intent5 = new Intent(MessageNotifyActivity.this,
					NewFriendActivity.class);
			startActivity(intent5);
			break;
		case 12:
			Intent intent7 = new Intent(MessageNotifyActivity.this,
					NewFriendActivity.class);
			startActivity(intent7);
			break;
		case 13:
			Intent intent8 = new Intent(MessageNotifyActivity.this,
					NewFriendActivity.class);
			intent8.putExtra("group", true);
			startActivity(intent8);
			break;
		case 14:// CommonTag 为 群组id,群组名称
			if (!StringUtil.empty(messageSystemEntities.get(position).CommonTag)) {
				// Needs a "groupId,groupName" tag. A tag with no comma shows an error toast and
				// returns, leaving the message unread.
				if (messageSystemEntities.get(position).CommonTag.contains(",")) {
					String[] ids = messageSystemEntities.get(position).CommonTag
							.split(",");
					String groupid = ids[0];
					String GroupName = ids[1];
					Intent intent81 = new Intent(MessageNotifyActivity.this,
							ChatActivity.class);
					intent81.putExtra("groupId", groupid);
					if (StringUtil.empty(GlobalApplication.spUtil
							.getString("HeadImg", ""))) {
						intent81.putExtra("imagePath",
								"http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
					} else {
						intent81.putExtra("imagePath", GlobalApplication.spUtil
								.getString("HeadImg", ""));
					}
					if (StringUtil.empty(GroupName)) {
						intent81.putExtra("nickName", "暂无");
					} else {
						intent81.putExtra("nickName", GroupName);
					}
					intent81.putExtra("isFeiend", true);
					intent81.putExtra("chatType", 2);
					startActivity(intent81);
				} else {
					showToast("群组消息加载错误！");
					return;
				}
			} else {
				showToast("群组消息加载错误！");
				return;
			}
			break;
		case 15:
			Intent intent14 = new Intent(MessageNotifyActivity.this,
					FlowerAccountActivity.class);
			intent14.putExtra("type", "SincereHeartActivity");
			startActivity(intent14);

			break;
		case 16:
			Intent intent16 = new Intent(MessageNotifyActivity.this,
					RecommendListActivity.class);
			startActivity(intent16);

			break;
		case 17:
			Intent intent17 = new Intent(MessageNotifyActivity.this,
					PhotoAlbumActivity.class);
			startActivity(intent17);
			break;
		case 18:
			Intent intent18 = new Intent(MessageNotifyActivity.this,
					AccountBlanceActivity.class);
			startActivity(intent18);

			break;
		case 19:
			Intent intent19 = new Intent(MessageNotifyActivity.this,
					AccountBlanceActivity.class);
			startActivity(intent19);

			break;
		case 20:
			Intent intent20 = new Intent(MessageNotifyActivity.this,
					NewFriendActivity.class);
			intent20.putExtra("group", true);
			startActivity(intent20);

			break;
		case 21:
			Intent intent21 = new Intent(MessageNotifyActivity.this,
					MyselfInfoActivity.class);
			intent21.putExtra("type", "other");
			intent21.putExtra("userId", messageSystemEntities.get(position).UserId);
			startActivity(intent21);
			break;
		case 22:
			Intent intent22 = new Intent(MessageNotifyActivity.this,
					LookMeActivity.class);
			startActivity(intent22);
			break;
		case 23:
			Intent intent23 = new Intent(MessageNotifyActivity.this,
					LookMeActivity.class);
			startActivity(intent23);
			break;
		case 24:
			Intent intent24 = new Intent(MessageNotifyActivity.this,
					NewFriendActivity.class);
			startActivity(intent24);
			break;
		case 25:
			Intent intent25 = new Intent(MessageNotifyActivity.this,
					NewFriendActivity.class);
			intent25.putExtra("group", true);
			startActivity(intent25);
			break;
		case 26:
			Intent intent26 = new Intent(MessageNotifyActivity.this,
					NewFriendActivity.class);
			intent26.putExtra("group", true);
			startActivity(intent26);
			break;
		case 27:
			Intent intent27 = new Intent(MessageNotifyActivity.this,
					NewFriendActivity.class);
			intent27.putExtra("group", true);
			startActivity(intent27);
			break;
		case 28:
			Intent intent28 = new Intent(MessageNotifyActivity.this,
					FlowerAccountActivity.class);
			intent28.putExtra("type", "MyLovaBeanActivity");
			startActivity(intent28);
			break;
		case 29:
			Intent intent29 = new Intent(MessageNotifyActivity.this,
					FlowerAccountActivity.class);
			intent29.putExtra("type", "MyLoveWaterActivity");
			startActivity(intent29);
			break;
		case 30:
			Intent intent30 = new Intent(MessageNotifyActivity.this,
					FlowerAccountActivity.class);
			intent30.putExtra("type", "SincereHeartActivity");
			startActivity(intent30);
			break;
		case 32:
			Intent intent32 = new Intent(MessageNotifyActivity.this,
					FlowerAccountActivity.class);
			intent32.putExtra("type", "SincereHeartActivity");
			startActivity(intent32);
			break;
		case 33:
			Intent intent33 = new Intent(MessageNotifyActivity.this,
					MyApplyMembersActivity.class);
			startActivity(intent33);
			break;
		case 34:
			Intent intent34 = new Intent(MessageNotifyActivity.this,
					MyApplyMediumActivity.class);
			startActivity(intent34);
			break;
		case 37:
			Intent intent37 = new Intent(MessageNotifyActivity.this,
					MyselfInfoActivity.class);
			intent37.putExtra("type", "other");
			intent37.putExtra("userId", messageSystemEntities.get(position).UserId);
			startActivity(intent37);
			break;
		case 42:
			Intent intent42 = new Intent(MessageNotifyActivity.this,
					ChatActivity.class);
			intent42.putExtra("userId", messageSystemEntities.get(position).HXID);
			intent42.putExtra("toChatNiceName", messageSystemEntities.get(position).NickName);
			if (StringUtil.empty(messageSystemEntities.get(position).HeadImg)) {
				intent42.putExtra("imagePath",
						"http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
			} else {
				intent42.putExtra("imagePath",
						messageSystemEntities.get(position).HeadImg);
			}
			if (StringUtil.empty(messageSystemEntities.get(position).NickName)) {
				intent42.putExtra("nickName", "暂无");
			} else {
				intent42.putExtra("nickName",
						messageSystemEntities.get(position).NickName);
			}
			intent42.putExtra("ToUserID",
					messageSystemEntities.get(position).UserId);
			intent42.putExtra("chatType", 1);
			startActivity(intent42);
			break;
		case 43:
			Intent intent43 = new Intent(MessageNotifyActivity.this,
					InvitedHelpOrServiceInfoActivity.class);
			intent43.putExtra("from", "push");
			intent43.putExtra("type", 0);
			intent43.putExtra("id",
					Integer.parseInt(messageSystemEntities.get(position).CommonTag));
			startActivity(intent43);
			break;
		case 44:
			Intent intent44 = new Intent(MessageNotifyActivity.this,
					MyHelpOrServiceInfoActivity.class);
			intent44.putExtra("from", "push");
			intent44.putExtra("id",
					Integer.parseInt(messageSystemEntities.get(position).CommonTag));
			startActivity(intent44);
			break;
		case 45:
			Intent intent45 = new Intent(MessageNotifyActivity.this,
					InvitedHelpOrServiceInfoActivity.class);
			intent45.putExtra("from", "push");
			intent45.putExtra("type", 1);
			intent45.putExtra("id",
					Integer.parseInt(messageSystemEntities.get(position).CommonTag));
			startActivity(intent45);
			break;
		case 46:
			Intent intent46 = new Intent(MessageNotifyActivity.this,
					MyHelpOrServiceInfoActivity.class);
			intent46.putExtra("from", "push");
			intent46.putExtra("id",
					Integer.parseInt(messageSystemEntities.get(position).CommonTag));
			startActivity(intent46);
			break;
		case 48:
			Intent intent48 = new Intent(MessageNotifyActivity.this,
					PolySaidCommentActivity.class);
			intent48.putExtra("from", "push");
			intent48.putExtra("CommentId",
					Integer.parseInt(messageSystemEntities.get(position).CommonTag));
			startActivity(intent48);
			break;
		case 49:
			Intent intent49 = new Intent(MessageNotifyActivity.this,
					MyAccountActivity.class);
			intent49.putExtra("isRedPacket", true);
			startActivity(intent49);
			break;
		case 50:// 自己发起的打开我的帮忙服务信息，否则打开帮忙服务信息
			if (!StringUtil.empty(messageSystemEntities.get(position).CommonTag)) {
				// Compares the sender's UserId with the signed-in UserID: the user's own request
				// opens MyHelpOrServiceInfoActivity, anyone else's opens
				// HelpOrServiceInfoActivity.
				if (messageSystemEntities.get(position).UserId == GlobalApplication.spUtil
						.getLong("UserID", 0)) {
					Intent intent50 = new Intent(MessageNotifyActivity.this,
							MyHelpOrServiceInfoActivity.class);
					intent50.putExtra("id",
							Integer.parseInt(messageSystemEntities.get(position).CommonTag));
					startActivity(intent50);
					break;
				}
				Intent intent51 = new Intent(MessageNotifyActivity.this,
						HelpOrServiceInfoActivity.class);
				intent51.putExtra("id",
						Integer.parseInt(messageSystemEntities.get(position).CommonTag));
				startActivity(intent51);
				// This break, like the one in the own-request branch above, exits the switch so
				// the message is marked read. The else branch returns and leaves it unread.
				break;
			} else {
				return;
			}
		case 51:
			if (!StringUtil.empty(messageSystemEntities.get(position).CommonTag)) {
				// CommonTag must parse as an integer comment id.
				Intent i = new Intent(context, PolySaidCommentActivity.class);
				i.putExtra("CommentId",
						Integer.parseInt(messageSystemEntities.get(position).CommonTag));
				startActivity(i);
				break;
			} else {
				return;
			}
		case 52:
			Intent i = new Intent(context, MyMembersActivity.class);
			startActivity(i);
			break;
		case 53:
			if (!StringUtil.empty(messageSystemEntities
					.get(position).CommonTag)) {
				// The second comma-separated field of CommonTag is passed on as a string id; the
				// first is read but not used.
				String[] id = messageSystemEntities.get(position).CommonTag
						.split(",");
				String type = id[0];
				Intent i1 = new Intent(context,
						HelpOrServiceInfoActivity.class);
				i1.putExtra("id", id[1]);
				startActivity(i1);
				break;
			} else {
				return;
			}
		case 54:
			Intent intent54 = new Intent(context,
					MediumActivity.class);
			intent54.putExtra("UserState", 0);
			startActivity(intent54);
			break;
		case 55:
			Intent intent55 = new Intent(context, MediumActivity.class);
			intent55.putExtra("UserState", 1);
			startActivity(intent55);
			break;
		case 56:
			Intent intent56 = new Intent(context, MediumActivity.class);
			intent56.putExtra("UserState", 0);
			startActivity(intent56);
			break;
		case 57:
			Intent intent57 = new Intent(context, MediumActivity.class);
			intent57.putExtra("UserState", 1);
			startActivity(intent57);
			break;
		case 58:
			Intent intent58 = new Intent(context, MediumActivity.class);
			intent58.putExtra("UserState", 0);
			startActivity(intent58);
			break;
		case 59:
			Intent intent59 = new Intent(context, MediumActivity.class);
			intent59.putExtra("UserState", 0);
			startActivity(intent59);
			break;
		case 60:
			Intent intent60 = new Intent(MessageNotifyActivity.this,
					MyAccountActivity.class);
			startActivity(intent60);

			break;
		case 62:
			Intent intent62 = new Intent(MessageNotifyActivity.this,
					RealnameAuthActivity.class);
			startActivity(intent62);

			break;
		case 63:
			Intent intent63 = new Intent(MessageNotifyActivity.this,
					RealnameAuthActivity.class);
			startActivity(intent63);
			break;
		}
		// Reached after every branch that breaks, including types with no case, so following a
		// link from an unread row marks it read.
		changeSystemMessageStatus(position);
	}
}
