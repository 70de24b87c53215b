/*
 * Runs one chat screen on top of the Hyphenate client. onCreate reads the chat kind and ids from
 * the intent. loadConversation copies the client's messages into the list that MessageAdapter
 * draws, and it runs again on resume, after each send, on refresh events and when a message for
 * this conversation arrives. gotoSend and the gift event both go through sendText, which sends
 * through the client, posts the message on EventBus and records it on the server. Group chats also
 * ask the server whether the user is gagged, and a gag disables the input.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.applib.EaseConstant;
import com.tallario.entertainment.entity.ChatMessageEntity;
import com.tallario.entertainment.entity.ChatSendGiftEntity;
import com.tallario.entertainment.entity.RefreshChatEntity;
import com.tallario.entertainment.net.Define;
import com.tallario.entertainment.ui.base.ChatBaseActivity;
import com.tallario.entertainment.utils.CommonUtils;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.SmileUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.RoundImageView;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 聊天界面: one Hyphenate conversation, either with one user (chatType 1, extra userId = IM id "yhs"+UserID) or
 * with a group / discussion group (chatType 2, extra groupId; groupType 2 = discussion group).
 */
public class ChatActivity extends ChatBaseActivity implements EMMessageListener {

	/** Message "type" attributes used across the app: 4 name card, 6 private letter, 7 red-packet invite, 8 red packet. */
	private static final int TYPE_TEXT = 1;
	private static final int TYPE_CARD = 4;
	private static final int TYPE_PRIVATE_LETTER = 6;
	private static final int TYPE_RED_PACKET_INVITE = 7;
	private static final int TYPE_RED_PACKET = 8;
	/** A time line is shown above a message sent more than this after the one before it. */
	private static final long TIME_GAP = 5 * 60 * 1000L;

	/**
	 * Set in onCreate. onDestroy clears it only while it still points at this instance, so closing
	 * an older chat does not wipe the reference to a newer one.
	 */
	private static ChatActivity activityInstance;

	/** Remark name of the other user; ChatSingleSeetingActivity updates it. */
	public String memo;
	/** Whether the other user is a friend; ChatSingleSeetingActivity clears it after deleting the friend. */
	public boolean isFriend;

	private int chatType;
	private int groupType;
	/** IM id of the conversation: the other user's "yhs..." id, or the group id. */
	private String toChatUsername;
	/** Plain user id of the other side (single chat). */
	private String toUserId;
	private String toChatNiceName;
	private String imagePath;
	/**
	 * Set from the gag reply. It is false until that reply arrives, and it stays false in single
	 * chats, where the server is never asked.
	 */
	private boolean isGag;

	private EMConversation conversation;
	/**
	 * Only loadConversation fills this list. The adapter and the item click both read it by
	 * position, so they always index the same messages.
	 */
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private ListView lv_chat;
	private EditText et_sendmessage;

	public static ChatActivity getChatActivity() {
		return activityInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityInstance = this;
		setContentView(R.layout.activity_chat);
		Intent intent = getIntent();
		chatType = intent.getIntExtra(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
		groupType = intent.getIntExtra("groupType", 0);
		imagePath = intent.getStringExtra("imagePath");
		memo = intent.getStringExtra("Memo");
		// The extra is read under the key "isFeiend" here, while gotoSetting passes the value on
		// as "isFriend".
		isFriend = intent.getBooleanExtra("isFeiend", false);
		if (isGroup()) {
			toChatUsername = intent.getStringExtra("groupId");
			toChatNiceName = intent.getStringExtra("nickName");
		} else {
			toChatUsername = intent.getStringExtra(EaseConstant.EXTRA_USER_ID);
			toChatNiceName = intent.getStringExtra("toChatNiceName");
			toUserId = readToUserId(intent);
		}
		// Without a conversation id nothing can be loaded, so the screen closes before any view or
		// conversation is set up.
		if (StringUtil.empty(toChatUsername)) {
			showToast("数据加载失败！");
			finish();
			return;
		}
		initView();
		loadConversation();
		if (isGroup()) {
			getGagState();
		}
	}

	private boolean isGroup() {
		return chatType == EaseConstant.CHATTYPE_GROUP;
	}

	/** ToUserID comes as an int from most callers and as a String from some; else it is the IM id without "yhs". */
	private String readToUserId(Intent intent) {
		// Example: an int 25 or the String "25" gives "25". An int 0 or a missing extra falls back
		// to the IM id, so "yhs25" gives "25", an id without the prefix is returned as it is, and
		// no id at all gives null.
		Object value = intent.getExtras() == null ? null : intent.getExtras().get("ToUserID");
		if (value != null && StringUtil.notEmpty(String.valueOf(value)) && !"0".equals(String.valueOf(value))) {
			return String.valueOf(value);
		}
		String id = intent.getStringExtra(EaseConstant.EXTRA_USER_ID);
		if (id != null && id.startsWith("yhs")) {
			return id.substring(3);
		}
		return id;
	}

	private void initView() {
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		adapter = new MessageAdapter();
		lv_chat.setAdapter(adapter);
		lv_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows map one to one onto messages, so the clicked position is the message index.
				onMessageClick(messages.get(position));
			}
		});
		// Name cards, gifts and red packets to one person; groups get group red packets only.
		aq.id(R.id.ll_chat_card).visibility(isGroup() ? View.GONE : View.VISIBLE);
		aq.id(R.id.ll_chat_gift).visibility(isGroup() ? View.GONE : View.VISIBLE);
		// The more panel starts hidden, and gotoMore toggles it.
		aq.id(R.id.ll_chat_more).gone();
		showTitle();
	}

	private void showTitle() {
		// A remark name is used only in single chats; groups always show the nickname extra, and
		// an empty title shows 暂无.
		String title = !isGroup() && StringUtil.notEmpty(memo) ? memo : toChatNiceName;
		aq.id(R.id.tv_topbar_title).text(StringUtil.empty(title) ? "暂无" : title);
	}

	/** Reads the conversation again (it may have been deleted and re-created meanwhile) and marks it read. */
	private void loadConversation() {
		// The final true asks the client to create the conversation when none exists yet, as
		// before a first message.
		conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
				isGroup() ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
		conversation.markAllMessagesAsRead();
		messages.clear();
		// The list is rebuilt instead of appended to, so sends, receipts and deletions all show up
		// the same way.
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		if (!messages.isEmpty()) {
			lv_chat.setSelection(messages.size() - 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The title is redrawn here because the settings screen can change memo while this screen
		// is paused.
		showTitle();
		// The listener lives only between resume and pause; messages that arrive meanwhile are
		// picked up by the reload just below.
		EMClient.getInstance().chatManager().addMessageListener(this);
		loadConversation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(this);
	}

	@Override
	public void onDestroy() {
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	/**
	 * 查询自己在群里是否被禁言
	 */
	private void getGagState() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("GroupID", toChatUsername);
		ajaxOfPost(Define.URL_APPUSERINFO_GETUSERISGAGFORGROUP, params, false);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (Define.URL_APPUSERINFO_GETUSERISGAGFORGROUP.equals(url)) {
			// The user counts as gagged only for a body of "true" in any case or "1", and any
			// other reply clears the gag. On an error the earlier value stays, which is false at
			// first.
			isGag = "true".equalsIgnoreCase(datas) || "1".equals(datas);
			et_sendmessage.setEnabled(!isGag);
			et_sendmessage.setHint(isGag ? "您已被禁言" : "请输入消息");
		}
	}

	@Override
	protected void processError(String url, String error) {
		if (Define.URL_APPUSERINFO_GETUSERISGAGFORGROUP.equals(url)) {
			showToast(error);
		}
	}

	/**
	 * 发送按钮
	 */
	public void gotoSend(View view) {
		// Only the input field is disabled, not the send button, so the gag is checked here as
		// well.
		if (isGag) {
			showToast("您已被禁言");
			return;
		}
		// The text is trimmed, so a message of only spaces counts as empty and is not sent.
		String content = et_sendmessage.getText().toString().trim();
		if (StringUtil.empty(content)) {
			showToast("请输入消息内容");
			return;
		}
		sendText(content, TYPE_TEXT, null);
		et_sendmessage.setText("");
	}

	/** Sends a text message with the sender attributes every message of the app carries, and records it on the server. */
	private void sendText(String content, int type, ChatSendGiftEntity gift) {
		final EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		message.setChatType(isGroup() ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
		long userId = GlobalApplication.spUtil.getLong("UserID", 0);
		// The sender id goes in twice: "userID" as text, which openUserInfo parses, and
		// "sendUserId" as a long.
		message.setAttribute("userID", String.valueOf(userId));
		message.setAttribute("sendUserId", userId);
		message.setAttribute("sendtime", DateTools.getSystemCurrentDate());
		message.setAttribute("type", type);
		// The adapter reads nickname and headimg back to label group rows and to draw avatars.
		message.setAttribute("nickname", GlobalApplication.spUtil.getString("NickName", ""));
		message.setAttribute("headimg", GlobalApplication.spUtil.getString("HeadImg", ""));
		if (gift != null) {
			// Only gift messages carry count.
			message.setAttribute("count", gift.count);
		}
		// onSuccess sets SUCCESS itself before redrawing. onError only redraws, so the row shows
		// whatever status the message has by then.
		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				message.setStatus(EMMessage.Status.SUCCESS);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onError(int code, String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("发送失败");
						adapter.notifyDataSetChanged();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The reload after sending picks the new message out of the conversation. The
		// ChatMessageEntity event tells other listeners which conversation the message went to.
		EMClient.getInstance().chatManager().sendMessage(message);
		ChatMessageEntity chatMessageEntity = new ChatMessageEntity();
		chatMessageEntity.message = message;
		chatMessageEntity.from = toChatUsername;
		EventBus.getDefault().post(chatMessageEntity);
		loadConversation();

		// The server copy uses different keys for each kind: UserID, GroupID and Content for
		// groups, and lowercase userid, touserid and content for single chats. No reply is handled
		// for either url.
		Map<String, Object> params = new HashMap<String, Object>();
		if (isGroup()) {
			params.put("UserID", userId);
			params.put("GroupID", toChatUsername);
			params.put("type", type);
			params.put("Content", content);
			ajaxOfPost(Define.URL_GROUP_CHAT_SUBMIT, params, false);
		} else {
			params.put("userid", userId);
			params.put("touserid", toUserId);
			params.put("type", type);
			params.put("content", content);
			ajaxOfPost(Define.URL_CHAT_SUBMIT, params, false);
		}
	}

	/**
	 * 显示/隐藏更多功能（红包、名片、礼物）
	 */
	public void gotoMore(View view) {
		View more = findViewById(R.id.ll_chat_more);
		more.setVisibility(more.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * 发红包
	 */
	public void gotoRedPacket(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (isGroup()) {
			Intent intent = new Intent(this, GiveRedPacketGroupActivity.class);
			intent.putExtra("groupId", toChatUsername);
			// UserCount is passed on from this screen's own intent, and it is 0 when the opener
			// gave none.
			intent.putExtra("UserCount", getIntent().getIntExtra("UserCount", 0));
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, GiveRedPacketActivity.class);
			intent.putExtra("toUserId", toUserId);
			startActivity(intent);
		}
	}

	/**
	 * 发名片
	 */
	public void gotoCard(View view) {
		Intent intent = new Intent(this, RecommendContactActivity.class);
		// A missing or non-numeric id is sent as 0.
		intent.putExtra("tochatuserid", parseInt(toUserId));
		startActivity(intent);
	}

	/**
	 * 送礼物；赠送成功后 GoodFeelingGiftActivity 发回 ChatSendGiftEntity
	 */
	public void gotoGift(View view) {
		Intent intent = new Intent(this, GoodFeelingGiftActivity.class);
		intent.putExtra("imagePath", imagePath);
		intent.putExtra("nickName", toChatNiceName);
		intent.putExtra("ToUserID", parseInt(toUserId));
		intent.putExtra("form", "chat");
		startActivity(intent);
	}

	/**
	 * 聊天设置
	 */
	public void gotoSetting(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent;
		if (isGroup()) {
			// groupType 2 opens the discussion group info screen; any other value opens the normal
			// group screen.
			intent = new Intent(this, groupType == 2 ? ChatGroupDiscussInfoActivity.class : ChatGroupInfoActivity.class);
			intent.putExtra("GroupID", toChatUsername);
		} else {
			intent = new Intent(this, ChatSingleSeetingActivity.class);
			// The same id goes out under both userID and ToUserID.
			intent.putExtra("userID", toUserId);
			intent.putExtra("ToUserID", toUserId);
			intent.putExtra("Memo", memo);
			intent.putExtra("isFriend", isFriend);
			intent.putExtra("nickName", toChatNiceName);
		}
		startActivity(intent);
	}

	private void onMessageClick(EMMessage message) {
		// Messages without a type attribute count as 0 and do nothing on click, as does every type
		// other than red packets and cards.
		int type = message.getIntAttribute("type", 0);
		if (type == TYPE_RED_PACKET) {
			Intent intent = new Intent(this, ChatRedPacketInfoActivity.class);
			intent.putExtra("orderNums", message.getStringAttribute("orderNums", ""));
			// isShowBest is on only for group red packets.
			intent.putExtra("isShowBest", isGroup());
			startActivity(intent);
		} else if (type == TYPE_CARD) {
			// CardUserID is tried as an int first, with its parsed text form as the default, so a
			// card whose id was set as "25" still opens user 25; 0 opens nothing.
			int cardUserId = message.getIntAttribute("CardUserID", parseInt(message.getStringAttribute("CardUserID", "0")));
			if (cardUserId != 0) {
				Intent intent = new Intent(this, MyselfInfoActivity.class);
				intent.putExtra("userId", cardUserId);
				startActivity(intent);
			}
		}
	}

	private void openUserInfo(EMMessage message) {
		// This falls back to the sender's IM id, so "yhs25" gives 25. A user id of 0 from both
		// sources opens nothing.
		int userId = parseInt(message.getStringAttribute("userID", ""));
		if (userId == 0 && message.getFrom() != null && message.getFrom().startsWith("yhs")) {
			userId = parseInt(message.getFrom().substring(3));
		}
		if (userId != 0) {
			Intent intent = new Intent(this, MyselfInfoActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
		}
	}

	/**
	 * Any failure gives 0, including null or text like "abc", and callers treat 0 as no id.
	 */
	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 红包、名片等页面在会话里加了消息后刷新
	 */
	public void onEventMainThread(RefreshChatEntity refreshChatEntity) {
		loadConversation();
	}

	/**
	 * 礼物赠送成功，发一条礼物消息
	 */
	public void onEventMainThread(ChatSendGiftEntity entity) {
		// Gift messages go out with the text type and the gift count attached, and only in single
		// chats.
		if (!isGroup()) {
			sendText(entity.content, TYPE_TEXT, entity);
		}
	}

	// EMMessageListener: called on the main thread by the IM client.

	@Override
	public void onMessageReceived(List<EMMessage> list) {
		boolean mine = false;
		for (EMMessage message : list) {
			// Messages for other conversations go to notifyNewMessage; one reload covers any
			// number of messages for this conversation.
			if (toChatUsername.equals(message.conversationId())) {
				mine = true;
			} else {
				notifyNewMessage(message);
			}
		}
		if (mine) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadConversation();
				}
			});
		}
	}

	@Override
	public void onCmdMessageReceived(List<EMMessage> list) {
	}

	@Override
	public void onMessageRead(List<EMMessage> list) {
	}

	@Override
	public void onMessageDelivered(List<EMMessage> list) {
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
	}

	/** What a message row shows as its text. */
	private CharSequence contentOf(EMMessage message) {
		// App types are checked before the body type, so a red packet or card sent as text shows
		// its summary instead of its raw text.
		switch (message.getIntAttribute("type", 0)) {
		case TYPE_RED_PACKET:
			// Example: a red packet without a remark shows the default wish, then a line with
			// 查看详情.
			return "[红包] " + message.getStringAttribute("remark", "恭喜发财，大吉大利") + "\n查看详情";
		case TYPE_CARD:
			return "[名片] " + message.getStringAttribute("Card_NickName", "") + "\n"
					+ message.getStringAttribute("Card_Area", "");
		case TYPE_PRIVATE_LETTER:
			return "[私信] " + message.getStringAttribute("Content", "");
		case TYPE_RED_PACKET_INVITE:
			return "[红包] " + message.getStringAttribute("RedPackte_Content", "");
		default:
			break;
		}
		if (message.getType() == EMMessage.Type.TXT) {
			String text = ((EMTextMessageBody) message.getBody()).getMessage();
			// Any text containing "<" is rendered as HTML instead of as emoji text.
			if (text != null && text.contains("<")) {
				// Gifts arrive as HTML snippets made for the web chat.
				return Html.fromHtml(text);
			}
			return SmileUtils.getSmiledText(this, text == null ? "" : text);
		}
		if (message.getType() == EMMessage.Type.VOICE) {
			// The voice length from the body is shown with a quote mark after it, so 5 gives [语音]
			// 5".
			return "[语音] " + ((EMVoiceMessageBody) message.getBody()).getLength() + "\"";
		}
		// Every other body type gets its digest from CommonUtils.
		return CommonUtils.getMessageDigest(message, this);
	}

	private static String timeOf(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so each part below is set on every call, either shown or hidden.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_chat_message, null);
			}
			final EMMessage message = messages.get(position);
			boolean send = message.direct() == EMMessage.Direct.SEND;
			TextView tv_chat_time = AbViewHolder.get(convertView, R.id.tv_chat_time);
			RoundImageView riv_avatar_left = AbViewHolder.get(convertView, R.id.riv_chat_avatar_left);
			RoundImageView riv_avatar_right = AbViewHolder.get(convertView, R.id.riv_chat_avatar_right);
			TextView tv_chat_nickname = AbViewHolder.get(convertView, R.id.tv_chat_nickname);
			TextView tv_chat_content = AbViewHolder.get(convertView, R.id.tv_chat_content);
			ImageView iv_chat_picture = AbViewHolder.get(convertView, R.id.iv_chat_picture);
			TextView tv_chat_status = AbViewHolder.get(convertView, R.id.tv_chat_status);

			// Example: a message 360000 ms after the previous one exceeds the 300000 ms gap, so
			// the time shows; at 4 minutes it stays hidden.
			if (position == 0 || message.getMsgTime() - messages.get(position - 1).getMsgTime() > TIME_GAP) {
				tv_chat_time.setVisibility(View.VISIBLE);
				tv_chat_time.setText(timeOf(message.getMsgTime()));
			} else {
				tv_chat_time.setVisibility(View.GONE);
			}

			RoundImageView avatar = send ? riv_avatar_right : riv_avatar_left;
			// The unused side is made invisible rather than gone, so it keeps its space and sent
			// and received rows keep the same layout.
			riv_avatar_left.setVisibility(send ? View.INVISIBLE : View.VISIBLE);
			riv_avatar_right.setVisibility(send ? View.VISIBLE : View.INVISIBLE);
			String head = message.getStringAttribute("headimg", "");
			// Without a headimg attribute, own messages use the stored avatar and received
			// single-chat messages use the imagePath extra. Received group messages get no
			// picture, so the default image is drawn.
			if (StringUtil.empty(head)) {
				head = send ? GlobalApplication.spUtil.getString("HeadImg", "") : (isGroup() ? "" : imagePath);
			}
			if (StringUtil.notEmpty(head)) {
				aq.id(avatar).image(head);
			} else {
				avatar.setImageResource(R.drawable.mask_button_yes);
			}
			if (!send) {
				// Only received rows get a click handler here, and it opens the sender's profile
				// through openUserInfo.
				avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openUserInfo(message);
					}
				});
			}

			// Group chats name the sender of each received message.
			if (isGroup() && !send) {
				tv_chat_nickname.setVisibility(View.VISIBLE);
				tv_chat_nickname.setText(message.getStringAttribute("nickname", ""));
			} else {
				tv_chat_nickname.setVisibility(View.GONE);
			}
			tv_chat_nickname.setGravity(send ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT);
			tv_chat_content.setGravity(send ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT);

			if (message.getType() == EMMessage.Type.IMAGE) {
				tv_chat_content.setVisibility(View.GONE);
				iv_chat_picture.setVisibility(View.VISIBLE);
				String local = ((EMFileMessageBody) message.getBody()).getLocalUrl();
				// Only a local file that exists is drawn; otherwise the picture is cleared so a
				// reused row does not show an older image.
				if (local != null && new File(local).exists()) {
					aq.id(iv_chat_picture).image(new File(local), 200);
				} else {
					iv_chat_picture.setImageDrawable(null);
				}
			} else {
				iv_chat_picture.setVisibility(View.GONE);
				tv_chat_content.setVisibility(View.VISIBLE);
				tv_chat_content.setText(contentOf(message));
			}

			// A status shows only for own messages that failed or are still in progress;
			// successful and received messages show none.
			if (send && message.status() == EMMessage.Status.FAIL) {
				tv_chat_status.setVisibility(View.VISIBLE);
				tv_chat_status.setText("发送失败");
			} else if (send && message.status() == EMMessage.Status.INPROGRESS) {
				tv_chat_status.setVisibility(View.VISIBLE);
				tv_chat_status.setText("发送中…");
			} else {
				tv_chat_status.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
