/*
 * Runs chat screens against canned backend replies and an in-memory IM client logged in as yhs2001
 * with user ID 2001. setUp resets the backend and deletes the two conversations the tests use, so
 * no message carries over from an earlier test. Every screen is opened through opened, which
 * tearDown closes before logging out. Each test drives a screen with clicks and typed text. It
 * then checks the requests recorded for one endpoint, the toast shown and, where messages are
 * sent, the IM conversation.
 */
package com.tallario.entertainment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Opened;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.ChatReportActivity;
import com.tallario.entertainment.ui.ChatSingleSeetingActivity;
import com.tallario.entertainment.ui.CreateGroupActivity;
import com.tallario.entertainment.ui.NewFriendActivity;
import com.tallario.entertainment.ui.SearchFriendActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Chat jobs on the in-memory IM stand-in: chatting 1:1 and in a group, friend requests,
 * creating a group, 1:1 chat settings, searching my friends and reporting a chat partner.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	/**
	 * Tracks every screen a test opens, so tearDown can close them all.
	 */
	private final Opened opened = new Opened();

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
		// Logging out first makes the login below start from no session, whatever a previous test
		// left.
		EMClient.getInstance().logout(true);
		EMClient.getInstance().login("yhs2001", "pw2001", null);
		EMClient.getInstance().chatManager().deleteConversation("yhs2002", true);
		EMClient.getInstance().chatManager().deleteConversation("g900", true);
	}

	@After
	public void tearDown() {
		opened.closeAll();
		EMClient.getInstance().logout(true);
	}

	@Test
	public void chatOneToOneSendsRecordsAndShowsMessages() {
		// userId is the partner's IM name, and ToUserID is the numeric ID the chat record is filed
		// under.
		ChatActivity chat = opened.open(ChatActivity.class, new Intent().putExtra("userId", "yhs2002")
				.putExtra("toChatNiceName", "小红").putExtra("ToUserID", 2002));
		assertTrue(Screens.texts(chat).contains("小红"));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
		chat.gotoSend(null);
		Screens.waitFor("/api/AppUserInfo/AddChat", 1);
		Backend.Request record = Backend.requests("/api/AppUserInfo/AddChat").get(0);
		// touserid comes from the ToUserID extra, not from the IM name.
		assertEquals("2002", record.param("touserid"));
		assertEquals("你好", record.param("content"));
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation("yhs2002");
		assertEquals(EMMessage.Status.SUCCESS, conversation.getLastMessage().status());

		// Builds an incoming text as the partner would send it and hands it to the IM client as if
		// it came from the server.
		EMMessage reply = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		reply.setFrom("yhs2002");
		reply.setTo("yhs2001");
		reply.addBody(new EMTextMessageBody("晚上见"));
		assertTrue(EMClient.getInstance().chatManager().receiveFromServer(reply));
		Screens.idleUntil(() -> Screens.texts(chat).contains("晚上见"), 3000);
		List<String> texts = Screens.texts(chat);
		assertTrue(texts.toString(), texts.contains("你好") && texts.contains("晚上见"));
		// The chat is open, so the received message counts as read.
		assertEquals(0, conversation.getUnreadMsgCount());
	}

	@Test
	public void gaggedMemberCannotSendToGroup() {
		Backend.reply("/api/AppUserInfo/GetUserIsGagForGroup", "\"true\"");
		ChatActivity chat = opened.open(ChatActivity.class, new Intent().putExtra("chatType", 2)
				.putExtra("groupId", "g900").putExtra("nickName", "周末爬山群"));
		// The gag check goes out when the group chat opens, before anything is typed.
		Screens.waitFor("/api/AppUserInfo/GetUserIsGagForGroup", 1);
		assertEquals("g900", Backend.requests("/api/AppUserInfo/GetUserIsGagForGroup").get(0).param("GroupID"));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("大家好");
		chat.gotoSend(null);
		assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
		// Nothing reaches the group conversation while the member is gagged.
		assertNull(EMClient.getInstance().chatManager().getConversation("g900").getLastMessage());

		// Only the reply changes; the backend keeps its earlier requests, so the second gag check
		// is request number 2.
		Backend.reply("/api/AppUserInfo/GetUserIsGagForGroup", "\"false\"");
		chat = opened.open(ChatActivity.class, new Intent().putExtra("chatType", 2)
				.putExtra("groupId", "g900").putExtra("nickName", "周末爬山群"));
		Screens.waitFor("/api/AppUserInfo/GetUserIsGagForGroup", 2);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("大家好");
		chat.gotoSend(null);
		Screens.waitFor("/api/AppUserInfo/AddGroupChat", 1);
		assertEquals("g900", Backend.requests("/api/AppUserInfo/AddGroupChat").get(0).param("GroupID"));
		EMMessage sent = EMClient.getInstance().chatManager().getConversation("g900").getLastMessage();
		assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
	}

	@Test
	public void friendRequestIsListedAndAgreed() {
		Backend.reply("/api/AppUserInfo/NewFriendList",
				"[{\"UserID\":3003,\"NickName\":\"阿花\",\"IsAuth\":false}]");
		Backend.reply("/api/AppUserInfo/AgreeAddFriend", "null");
		NewFriendActivity screen = opened.open(NewFriendActivity.class, new Intent());
		Screens.waitFor("/api/AppUserInfo/NewFriendList", 1);
		assertEquals("2001", Backend.requests("/api/AppUserInfo/NewFriendList").get(0).param("UserId"));
		List<String> texts = Screens.texts(screen);
		assertTrue(texts.toString(), texts.contains("阿花") && texts.contains("请求加为好友"));

		ListView list = (ListView) screen.findViewById(R.id.mListView);
		// Agreeing on the first row sends the requester as UserId and the signed-in user as
		// ToUserId, and the row then disappears.
		list.getChildAt(0).findViewById(R.id.tv_add_friend_agree).performClick();
		Screens.waitFor("/api/AppUserInfo/AgreeAddFriend", 1);
		Backend.Request agree = Backend.requests("/api/AppUserInfo/AgreeAddFriend").get(0);
		assertEquals("3003", agree.param("UserId"));
		assertEquals("2001", agree.param("ToUserId"));
		assertEquals("已同意!", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.texts(screen).contains("阿花"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void searchMyFriendsAndOpenChat() {
		Backend.reply("/api/AppUserInfo/SearchMyFriend",
				"[{\"UserID\":2002,\"HXID\":\"yhs2002\",\"NickName\":\"小红\",\"HeadImag\":\"\"}]");
		SearchFriendActivity screen = opened.open(SearchFriendActivity.class, new Intent());
		Screens.typeAndSend((EditText) screen.findViewById(R.id.query_search), "小");
		Screens.waitFor("/api/AppUserInfo/SearchMyFriend", 1);
		// Every search request that went out must carry the typed text, however many there were.
		for (Backend.Request sent : Backend.requests("/api/AppUserInfo/SearchMyFriend")) {
			assertEquals("小", sent.param("SearchValue"));
		}
		assertTrue(Screens.texts(screen).contains("小红"));

		ListView list = (ListView) screen.findViewById(R.id.listFriend_search);
		// Touching row 0 must start a chat, passing the friend's HXID as userId and UserID as
		// ToUserID.
		Screens.touchRow(list, 0);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("yhs2002", next.getStringExtra("userId"));
		assertEquals(2002, next.getIntExtra("ToUserID", 0));
	}

	@Test
	public void reportSendsTypedTextWithCheckedReasons() {
		Backend.reply("/api/AppUserInfo/ReportingInfo", "null");
		ChatReportActivity screen = opened.open(ChatReportActivity.class,
				new Intent().putExtra("type", 1).putExtra("toChatUserId", "2002"));
		screen.findViewById(R.id.tv_conflict).performClick();
		screen.findViewById(R.id.tv_political).performClick();
		// With reasons checked but no text typed, submit is refused and nothing is sent.
		screen.submitFeedback(null);
		assertEquals("请输入其他原因", ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.requests("/api/AppUserInfo/ReportingInfo").isEmpty());

		((EditText) screen.findViewById(R.id.et_content)).setText("骚扰");
		screen.submitFeedback(null);
		Screens.waitFor("/api/AppUserInfo/ReportingInfo", 1);
		Backend.Request report = Backend.requests("/api/AppUserInfo/ReportingInfo").get(0);
		// The typed text comes first, then the checked reasons, all joined with commas.
		assertEquals("骚扰,广告,政治", report.param("ContentMsg"));
		assertEquals("2002", report.param("ToUserId"));
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void singleChatSettingsFollowWaitsForTheUserToLoad() {
		ChatActivity chat = opened.open(ChatActivity.class, new Intent().putExtra("userId", "yhs2002")
				.putExtra("toChatNiceName", "小红").putExtra("ToUserID", 2002).putExtra("isFeiend", true));
		chat.gotoSetting(null);
		ChatSingleSeetingActivity settings = opened.open(ChatSingleSeetingActivity.class, shadowOf(chat).getNextStartedActivity());
		// No user info reply is set, so follow must send nothing while the partner is still
		// unknown.
		settings.gotoAddAttention(null);
		assertTrue(Backend.requests("/api/AppUserInfo/AddRelation").isEmpty());
	}

	@Test
	public void singleChatSettingsSetRemarkAndClearHistory() {
		Backend.reply("/api/AppUserInfo/GetUserBaseInfo", "{\"AddFriendState\":2,\"LoveState\":0,\"BaseInfoModels\":"
				+ "{\"UserBaseInfoModel\":{\"NickName\":\"小红\",\"Age\":25,\"Sex\":false,\"CityName\":\"杭州\"}}}");
		Backend.reply("/api/AppUserInfo/SetFriendMemo", "null");
		Backend.reply("/api/AppUserInfo/DeleteChatContent", "null");
		ChatActivity chat = opened.open(ChatActivity.class, new Intent().putExtra("userId", "yhs2002")
				.putExtra("toChatNiceName", "小红").putExtra("ToUserID", 2002).putExtra("isFeiend", true));
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("在吗");
		chat.gotoSend(null);
		chat.gotoSetting(null);
		Intent intent = shadowOf(chat).getNextStartedActivity();
		ChatSingleSeetingActivity settings = opened.open(ChatSingleSeetingActivity.class, intent);
		// The settings screen loads the partner's base info by ToUserID, and the reply's nick
		// name, city and follow state appear on screen.
		Screens.waitFor("/api/AppUserInfo/GetUserBaseInfo", 1);
		assertEquals("2002", Backend.requests("/api/AppUserInfo/GetUserBaseInfo").get(0).param("userId"));
		List<String> texts = Screens.texts(settings);
		assertTrue(texts.toString(), texts.contains("小红") && texts.contains("杭州") && texts.contains("关注"));

		settings.gotoRemark(null);
		Dialog remark = ShadowDialog.getLatestDialog();
		EditText name = (EditText) remark.findViewById(R.id.et_dialog_nice_name);
		// The remark dialog starts with the current nick name filled in.
		assertEquals("小红", name.getText().toString());
		name.setText("红红");
		remark.findViewById(R.id.tv_dialog_sure).performClick();
		Screens.waitFor("/api/AppUserInfo/SetFriendMemo", 1);
		Backend.Request memo = Backend.requests("/api/AppUserInfo/SetFriendMemo").get(0);
		assertEquals("2002", memo.param("ToUserID"));
		assertEquals("红红", memo.param("Memo"));
		// The new remark also reaches the open chat screen's memo field.
		assertEquals("红红", chat.memo);

		settings.gotoDeleteMessage(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		Screens.waitFor("/api/AppUserInfo/DeleteChatContent", 1);
		assertEquals("2002", Backend.requests("/api/AppUserInfo/DeleteChatContent").get(0).param("ToUserID"));
		assertEquals("删除记录成功！", ShadowToast.getTextOfLatestToast());
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation("yhs2002");
		// The conversation may be removed or only emptied, and either passes.
		assertTrue(conversation == null || conversation.getAllMsgCount() == 0);
		// The message typed before settings opened must also vanish from the chat screen.
		assertFalse(Screens.texts(chat).contains("在吗"));
	}

	@Test
	public void createGroupNeedsCategoryAndName() {
		Backend.reply("/api/appsystem/getDropDownListAll",
				"[{\"Id\":66,\"Text\":\"群分类\",\"Item\":[{\"Id\":5,\"Text\":\"户外\"},{\"Id\":8,\"Text\":\"美食\"}]}]");
		Backend.reply("/api/AppUserInfo/AddGroup", "null");
		CreateGroupActivity screen = opened.open(CreateGroupActivity.class, new Intent());
		Screens.waitFor("/api/appsystem/getDropDownListAll", 1);
		List<String> texts = Screens.texts(screen);
		assertTrue(texts.toString(), texts.contains("户外") && texts.contains("美食"));
		((EditText) screen.findViewById(R.id.et_group_name)).setText("周末爬山群");
		screen.gotoSave(null);
		// A group name without a category is refused before any request.
		assertEquals("请选择群分类！", ShadowToast.getTextOfLatestToast());

		ViewGroup tags = (ViewGroup) screen.findViewById(R.id.tagview_physical_exercise);
		// Picking both tags sends their item ids 5 and 8, joined with a comma, as Ids.
		tags.getChildAt(0).performClick();
		tags.getChildAt(1).performClick();
		screen.gotoSave(null);
		Screens.waitFor("/api/AppUserInfo/AddGroup", 1);
		Backend.Request add = Backend.requests("/api/AppUserInfo/AddGroup").get(0);
		assertEquals("周末爬山群", add.param("GroupName"));
		assertEquals("5,8", add.param("Ids"));
		assertEquals("2001", add.param("UserID"));
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
