/*
 * Drives the app's message screens under Robolectric against canned server replies. Each test
 * registers replies for API paths with Backend, opens activities through the shared Opened holder
 * and waits for the requests it expects. It then checks both the parameters the screen sent and
 * what the screen shows or starts next. setUp fixes the signed-in user as 2001, logs the chat
 * client in as yhs2001, clears the stored unread count, one conversation and one group block, and
 * replies with the category list that the group screens read. tearDown closes every screen opened
 * through opened and logs the chat client out, so screens must be opened through opened to be
 * cleaned up.
 */
package com.tallario.entertainment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.GroupInfoEntity;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Opened;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.fragment.SearchGroupFragment;
import com.tallario.entertainment.ui.AddContactActivity;
import com.tallario.entertainment.ui.AddContactSlideActivity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.ChatDiscussGroupGagActivity;
import com.tallario.entertainment.ui.ChatGroupInfoActivity;
import com.tallario.entertainment.ui.EditGroupInfoActivity;
import com.tallario.entertainment.ui.GroupInfoActivity;
import com.tallario.entertainment.ui.GroupMemberGagActivity;
import com.tallario.entertainment.ui.MessageNotifyActivity;
import com.tallario.entertainment.ui.MyAttentionActivity;
import com.tallario.entertainment.ui.PersonalLetterActivity;
import com.tallario.entertainment.ui.PhoneContactsActivity;
import com.tallario.entertainment.ui.RecommendContactActivity;
import com.tallario.entertainment.ui.RecommendContactChildActivity;
import com.tallario.entertainment.ui.SendPrivateLetterActivity;
import com.tallario.entertainment.ui.NewFriendActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Message jobs: the new-message notice and the message tab's badge, phone contacts, finding a group,
 * group info, editing a group, gagging members, sending a name card,
 * system notices, sending a help item by private letter.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

	/**
	 * Collects every activity a test opens so tearDown can close them all; a screen started any
	 * other way would outlive its test.
	 */
	private final Opened opened = new Opened();

	@Before
	public void setUp() throws Exception {
		// reset follows start so each test begins without the replies and recorded requests of an
		// earlier one; otherwise the request counts passed to waitFor and the get(0) lookups could
		// pick up old traffic.
		Backend.start();
		Backend.reset();
		// User id 2001 is the value the assertions expect in every UserId, UserID and ToUserId
		// parameter the screens send.
		GlobalApplication.spUtil.putLong("UserID", 2001);
		// A stored unread count of "0" is the baseline; tests that check the badge overwrite it
		// before opening the tab screen.
		GlobalApplication.spUtil.putString("messageUnread", "0");
		GlobalApplication.getInstance().setUserName("yhs2001");
		// Logging out first drops any session left by an earlier test; the login name matches
		// setUserName above and the receiver address used by receive().
		EMClient.getInstance().logout(true);
		EMClient.getInstance().login("yhs2001", "pw2001", null);
		// Removing the conversation with yhs2002 keeps messages received in earlier tests from
		// adding to this test's counts.
		EMClient.getInstance().chatManager().deleteConversation("yhs2002", true);
		// g900 is the group whose mute the group-info test turns on, so every test starts with
		// that group's messages not blocked.
		EMClient.getInstance().groupManager().unblockGroupMessage("g900");
		// Category list the group screens resolve CategoryID against: ids 5, 8 and 9 in that
		// order. The group-info test expects CategoryID "5" to show as 户外, and the edit test
		// toggles these entries as tags.
		Backend.reply("/api/appsystem/getDropDownListAll", "[{\"Id\":66,\"Text\":\"群分类\",\"Item\":["
				+ "{\"Id\":5,\"Text\":\"户外\"},{\"Id\":8,\"Text\":\"美食\"},{\"Id\":9,\"Text\":\"读书\"}]}]");
	}

	@After
	public void tearDown() {
		// Closes every activity opened during the test before the chat client is logged out.
		opened.closeAll();
		EMClient.getInstance().logout(true);
	}

	/**
	 * Builds an incoming text message from the given sender to yhs2001, with a nickname attribute,
	 * and hands it to the chat manager as if the server had delivered it.
	 */
	private static void receive(String from, String text) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.setTo("yhs2001");
		message.setAttribute("nickname", "小红");
		message.addBody(new EMTextMessageBody(text));
		// The assertTrue stops the test at once if the chat manager does not accept the message,
		// rather than leaving a later badge check to fail for an unclear reason.
		assertTrue(EMClient.getInstance().chatManager().receiveFromServer(message));
	}

	@Test
	public void messageOutsideAChatIsNotifiedAndCountedOnTheMessageTab() {
		// The badge shows the stored count as the tab screen opens, so one received message has to
		// take it from 2 to 3.
		GlobalApplication.spUtil.putString("messageUnread", "2");
		MainTabActivity main = opened.open(MainTabActivity.class, new Intent());
		TextView badge = (TextView) main.findViewById(R.id.tv_message_unread);
		assertEquals("2", badge.getText().toString());

		receive("yhs2002", "晚上见");
		// The count changes asynchronously after the message arrives, so this polls for up to 3000
		// ms; the assertions that follow report the failure if it never reaches 3.
		Screens.idleUntil(() -> "3".equals(badge.getText().toString()), 3000);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("3", badge.getText().toString());
		// the notice's tap opens the app
		PendingIntent tap = PendingIntent.getActivity(main, 11, new Intent(main, MainTabActivity.class),
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		// FLAG_NO_CREATE makes getActivity return null unless an equivalent PendingIntent with
		// request code 11 already exists. A non-null result therefore shows that the notice
		// registered one, and its saved intent must target MainTabActivity.
		assertNotNull(tap);
		assertEquals(MainTabActivity.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
	}

	/** Taps the "点击查看" link of a notice row. */
	private static void clickView(View row) {
		// Reads the notice row's message text as a Spanned so its clickable links can be found by
		// the text they cover.
		Spanned text = (Spanned) ((TextView) row.findViewById(R.id.tv_system_message_message)).getText();
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
			// Only a span whose covered text is exactly 点击查看 is clicked. A row with no such span
			// is left as it is, and several matching spans would each fire.
			if ("点击查看".contentEquals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)))) {
				span.onClick(row);
			}
		}
	}

	@Test
	public void noticesAreAgreedAndOnlyUnreadOnesLowerTheBadge() {
		// Two notices: a friend request from user 3003 with MessageType 11, one unread and
		// IsAddFlag 1, and a follow notice from 3004 with MessageType 2 and no unread count.
		Backend.reply("/api/AppUserInfo/UserMessageList", "["
				+ "{\"UserId\":3003,\"ToUserId\":2001,\"NickName\":\"阿花\",\"UserMessageContent\":\"阿花请求加您为好友\","
				+ "\"MessageType\":11,\"UnReadCount\":1,\"IsAddFlag\":1,\"CreateTime\":\"12-01\"},"
				+ "{\"UserId\":3004,\"NickName\":\"小明\",\"UserMessageContent\":\"小明关注了您\",\"MessageType\":2}]");
		Backend.reply("/api/AppUserInfo/UpdateMessageState", "null");
		Backend.reply("/api/AppUserInfo/AgreeAddFriend", "null");
		// The badge starts at 2. Only the friend request carries an unread count, so only tapping
		// that notice may lower it.
		GlobalApplication.spUtil.putString("messageUnread", "2");
		MainTabActivity main = opened.open(MainTabActivity.class, new Intent());
		TextView badge = (TextView) main.findViewById(R.id.tv_message_unread);
		// The tab screen is opened first so its badge exists and can be watched while the notice
		// screen changes the stored count.
		MessageNotifyActivity screen = opened.open(MessageNotifyActivity.class, new Intent());
		Screens.waitFor("/api/AppUserInfo/UserMessageList", 1);
		// The list request carries the signed-in user, showing that the screen reads it from the
		// stored UserID.
		assertEquals("2001", Backend.requests("/api/AppUserInfo/UserMessageList").get(0).param("UserId"));
		ListView list = (ListView) screen.findViewById(R.id.lv_message_notify_system);
		View request = list.getAdapter().getView(0, null, list);
		// The friend request row offers 同意 and 拒绝 and shows its CreateTime; the follow row below
		// it must not offer 同意.
		assertTrue(Screens.rowTexts(request).toString(), Screens.rowTexts(request).containsAll(List.of("同意", "拒绝", "12-01")));
		View follow = list.getAdapter().getView(1, null, list);
		assertTrue(Screens.rowTexts(follow).toString(), !Screens.rowTexts(follow).contains("同意"));

		// a notice already read leaves the count
		clickView(follow);
		// The follow notice opens MyAttentionActivity. Having no unread count, it sends no state
		// update and the stored count stays at 2.
		assertEquals(MyAttentionActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", GlobalApplication.spUtil.getString("messageUnread", ""));
		clickView(request);
		// The friend request notice opens NewFriendActivity and marks its type, 11, as read on the
		// server.
		assertEquals(NewFriendActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		Screens.waitFor("/api/AppUserInfo/UpdateMessageState", 1);
		assertEquals("11", Backend.requests("/api/AppUserInfo/UpdateMessageState").get(0).param("MessageType"));
		// That notice's single unread is subtracted, so the stored count goes from 2 to 1 and the
		// tab badge, still open, shows the same value.
		assertEquals("1", GlobalApplication.spUtil.getString("messageUnread", ""));
		assertEquals("1", badge.getText().toString());

		// The row is built again from the adapter so the agree tap acts on the current item state
		// rather than on a view made before the taps.
		request = list.getAdapter().getView(0, null, list);
		// Agreeing sends the requester 3003 as UserId and the signed-in user 2001 as ToUserId.
		request.findViewById(R.id.tv_add_friend_agree).performClick();
		Screens.waitFor("/api/AppUserInfo/AgreeAddFriend", 1);
		Backend.Request agree = Backend.requests("/api/AppUserInfo/AgreeAddFriend").get(0);
		assertEquals("3003", agree.param("UserId"));
		assertEquals("2001", agree.param("ToUserId"));
		assertEquals("已同意!", ShadowToast.getTextOfLatestToast());
		// A freshly built row shows whether the item changed: after agreeing it reads 已经同意 and no
		// longer offers 同意.
		List<String> texts = Screens.rowTexts(list.getAdapter().getView(0, null, list));
		assertTrue(texts.toString(), texts.contains("已经同意") && !texts.contains("同意"));
	}

	@Test
	public void groupInfoShowsOwnerControlsMutesAndAMemberExits() {
		// The reply is left open after UserID so the owner can be swapped. Appending 2001 makes
		// the viewer the owner, and appending 3003 later makes them a plain member.
		String group = "{\"GroupID\":\"g900\",\"GroupName\":\"周末爬山群\",\"GroupNum\":\"880900\",\"CategoryID\":\"5\",\"UserID\":";
		Backend.reply("/api/AppUserInfo/GetGroupData", group + "2001}");
		Backend.reply("/api/AppUserInfo/ChatUserGroupModels", "[{\"UserID\":2001},{\"UserID\":3003}]");
		// Muting starts off, so the one gotoNoMessage call further down has to send IsNoRemind
		// true.
		Backend.reply("/api/AppUserInfo/GetChatNoRemind", "\"false\"");
		Backend.reply("/api/AppUserInfo/SetChatNoRemind", "null");
		Backend.reply("/api/AppUserInfo/ExitGroup", "null");
		ChatActivity chat = opened.open(ChatActivity.class, new Intent().putExtra("chatType", 2)
				.putExtra("groupId", "g900").putExtra("nickName", "周末爬山群"));
		// gotoSetting only starts the group info screen. The test opens it from the captured
		// intent and reuses that intent for the second, member's-view open.
		chat.gotoSetting(null);
		Intent intent = shadowOf(chat).getNextStartedActivity();
		ChatGroupInfoActivity info = opened.open(ChatGroupInfoActivity.class, intent);
		Screens.waitFor("/api/AppUserInfo/GetGroupData", 1);
		Screens.waitFor("/api/AppUserInfo/ChatUserGroupModels", 1);
		assertEquals("g900", Backend.requests("/api/AppUserInfo/GetGroupData").get(0).param("GroupID"));
		// the settings scroll: what the screen holds, visible or below the fold
		List<String> texts = Screens.rowTexts(info.getWindow().getDecorView());
		// The whole window is read because some settings sit below the fold. 2 人 comes from the
		// two members in ChatUserGroupModels and 户外 from CategoryID 5.
		assertTrue(texts.toString(), texts.containsAll(List.of("周末爬山群", "880900", "户外", "2 人", "编辑群资料", "群管理")));
		// As owner the viewer gets edit and management entries but no 退出群.
		assertFalse(texts.contains("退出群"));

		info.gotoNoMessage(null);
		Screens.waitFor("/api/AppUserInfo/SetChatNoRemind", 1);
		assertEquals("true", Backend.requests("/api/AppUserInfo/SetChatNoRemind").get(0).param("IsNoRemind"));
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());

		// With owner 3003 a new screen is opened on the same intent. waitFor now expects 2
		// requests because the first one is still recorded.
		Backend.reply("/api/AppUserInfo/GetGroupData", group + "3003}");
		info = opened.open(ChatGroupInfoActivity.class, intent);
		Screens.waitFor("/api/AppUserInfo/GetGroupData", 2);
		texts = Screens.rowTexts(info.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("退出群") && !texts.contains("编辑群资料") && !texts.contains("群管理"));
		// Leaving asks for confirmation first; only the dialog's sure button sends ExitGroup.
		info.gotoLoginOut(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		Screens.waitFor("/api/AppUserInfo/ExitGroup", 1);
		Backend.Request exit = Backend.requests("/api/AppUserInfo/ExitGroup").get(0);
		assertEquals("2001", exit.param("UserID"));
		assertEquals("g900", exit.param("GroupID"));
		assertEquals("退出该群成功!", ShadowToast.getTextOfLatestToast());
		// A successful exit finishes both the group info screen and the chat it was opened from.
		assertTrue(chat.isFinishing() && info.isFinishing());
	}

	@Test
	public void groupEditKeepsCategoriesAlreadyChosenUntilUntapped() {
		Backend.reply("/api/AppUserInfo/GroupEdit", "null");
		GroupInfoEntity group = new GroupInfoEntity();
		group.GroupID = "g900";
		group.GroupName = "周末爬山群";
		group.Description = "每周六爬山";
		// The group starts with categories 5 and 8 chosen, passed in as a comma-joined string.
		group.CategoryID = "5,8";
		EditGroupInfoActivity screen = opened.open(EditGroupInfoActivity.class, new Intent().putExtra("groupInfoEntity", group));
		// The tags are built from the category list, so the test waits for that request before
		// tapping them.
		Screens.waitFor("/api/appsystem/getDropDownListAll", 1);
		EditText name = (EditText) screen.findViewById(R.id.et_group_name);
		assertEquals("周末爬山群", name.getText().toString());
		name.setText("爬山群");
		ViewGroup tags = (ViewGroup) screen.findViewById(R.id.tagview_physical_exercise);
		// Children 1 and 2 are categories 8 and 9, in reply order. Tapping 8 unchooses it and
		// tapping 9 chooses it, so "5,8" becomes "5,9", and 5, never tapped, stays chosen.
		tags.getChildAt(1).performClick();
		tags.getChildAt(2).performClick();
		// Saving sends the edited name together with the chosen ids and the group id from the
		// entity passed in the intent.
		screen.gotoSave(null);
		Screens.waitFor("/api/AppUserInfo/GroupEdit", 1);
		Backend.Request edit = Backend.requests("/api/AppUserInfo/GroupEdit").get(0);
		assertEquals("5,9", edit.param("Ids"));
		assertEquals("爬山群", edit.param("GroupName"));
		assertEquals("g900", edit.param("GroupID"));
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
	}

	/** The phone's address book: three numbers, whatever is asked. */
	public static class AddressBook extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor's columns are whatever projection the caller asks for, and each row has
			// two values. A projection of any other length makes addRow throw.
			MatrixCursor cursor = new MatrixCursor(projection);
			// The three numbers are written spaced, dashed and plain. The upload check expects the
			// spaced one sent as 13800000001, so the screen must strip separators.
			cursor.addRow(new Object[] { "阿花", "138 0000 0001" });
			cursor.addRow(new Object[] { "老王", "139-0000-0002" });
			cursor.addRow(new Object[] { "小李", "13700000003" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The screen only reads contacts, so type lookup and every write report nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void phoneContactsShowUsersAndAskANonFriend() {
		// Registers AddressBook under the contacts authority, so the screen's contact queries
		// reach it.
		Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
		// The screen reads the address book only with READ_CONTACTS granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		// The server recognises the first two names: 3003 is not yet a friend and 3004 already is.
		// The third name is not returned, so its row falls back to the raw number and 邀请.
		Backend.reply("/api/AppUserInfo/SerializeJsonContacts",
				"[{\"PhoneMemo\":\"阿花\",\"NickName\":\"花花\",\"UserId\":3003,\"IsFriend\":false},"
				+ "{\"PhoneMemo\":\"老王\",\"NickName\":\"王哥\",\"UserId\":3004,\"IsFriend\":true}]");
		// The first friend request fails with a server message, which the screen must show as a
		// toast.
		Backend.replyError("/api/AppUserInfo/AddChatFriendAuth", "今日好友申请已达上限");
		PhoneContactsActivity screen = opened.open(PhoneContactsActivity.class, new Intent());
		Screens.waitFor("/api/AppUserInfo/SerializeJsonContacts", 1);
		Backend.Request upload = Backend.requests("/api/AppUserInfo/SerializeJsonContacts").get(0);
		assertEquals("2001", upload.param("UserID"));
		assertTrue(upload.param("Contacts"), upload.param("Contacts").contains("\"13800000001\""));
		ListView list = (ListView) screen.findViewById(R.id.lv_phone_contacts);
		// Rows pair the address-book name with the server's nickname and a state button: 加好友, 已是好友
		// or 邀请.
		assertEquals(List.of("阿花", "昵称：花花", "加好友"), Screens.rowTexts(list.getAdapter().getView(0, null, list)));
		assertEquals(List.of("老王", "昵称：王哥", "已是好友"), Screens.rowTexts(list.getAdapter().getView(1, null, list)));
		assertEquals(List.of("小李", "13700000003", "邀请"), Screens.rowTexts(list.getAdapter().getView(2, null, list)));

		// a refused request shows the server's message and leaves the row to be asked again
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_add_friend).performClick();
		// The error toast arrives asynchronously, so this polls for up to 5000 ms.
		Screens.idleUntil(() -> "今日好友申请已达上限".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("今日好友申请已达上限", ShadowToast.getTextOfLatestToast());
		// After a refusal the row still offers 加好友, so the user can ask again.
		assertEquals(List.of("阿花", "昵称：花花", "加好友"), Screens.rowTexts(list.getAdapter().getView(0, null, list)));
		// The failing reply is replaced with a success before the second tap, so the second
		// request, index 1, is the one checked.
		Backend.reply("/api/AppUserInfo/AddChatFriendAuth", "null");
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_add_friend).performClick();
		Screens.waitFor("/api/AppUserInfo/AddChatFriendAuth", 2);
		Backend.Request ask = Backend.requests("/api/AppUserInfo/AddChatFriendAuth").get(1);
		assertEquals("2001", ask.param("UserId"));
		assertEquals("3003", ask.param("ToUserId"));
		assertEquals("已申请，等待对方同意!", ShadowToast.getTextOfLatestToast());
		// Only a successful request turns the row's state into 已发送好友请求.
		assertTrue(Screens.rowTexts(list.getAdapter().getView(0, null, list)).contains("已发送好友请求"));
	}

	/** In a phone's window, 添加 on the third of three recommended people sends them a friend request. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void recommendedPersonIsAskedByTheRowsAdd() {
		// The loop gives users 3001 to 3003, comma-separated from the second on; i = 3 yields
		// UserId 3003, the row the test taps.
		String people = "";
		for (int i = 1; i <= 3; i++) {
			people += (i > 1 ? "," : "") + "{\"UserId\":300" + i + ",\"ToUserId\":300" + i + ",\"NickName\":\"用户" + i
					+ "\",\"Source\":\"同城\",\"State\":2}";
		}
		Backend.reply("/api/AppUserInfo/RecommendFriend", "[" + people + "]");
		Backend.reply("/api/AppUserInfo/AddChatFriendAuth", "null");
		AddContactActivity screen = opened.open(AddContactActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.listFriend);
		// Waits until all three recommended rows are in the adapter before tapping the third one.
		Screens.idleUntil(() -> list.getCount() == 3, 5000);
		// A real tap on row index 2 must send that row's user, 3003, as ToUserId.
		Screens.tap(Screens.row(list, 2).findViewById(R.id.tv_add_friend));
		Screens.waitFor("/api/AppUserInfo/AddChatFriendAuth", 1);
		Backend.Request ask = Backend.requests("/api/AppUserInfo/AddChatFriendAuth").get(0);
		assertEquals("2001", ask.param("UserId"));
		assertEquals("3003", ask.param("ToUserId"));
		assertEquals("已申请，等待对方同意!", ShadowToast.getTextOfLatestToast());
	}

	/** In a phone's window, a name typed in the search bar is sent with the keyboard's action key. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void personIsSearchedWithTheKeyboardsActionKey() {
		Backend.reply("/api/AppUserInfo/SearchFriend", "[{\"UserId\":3005,\"NickName\":\"小明\",\"State\":2}]");
		AddContactActivity screen = opened.open(AddContactActivity.class, new Intent());
		TextView title = (TextView) screen.findViewById(R.id.tv_new_friend);
		// Before any search the list is titled 好友推荐; after results arrive it becomes 搜索结果.
		assertEquals("好友推荐", title.getText().toString());
		Screens.typeAndSend((EditText) screen.findViewById(R.id.query), "小明");
		Screens.waitFor("/api/AppUserInfo/SearchFriend", 1);
		// Exactly one request shows that the action key sends the search once.
		assertEquals(1, Backend.requests("/api/AppUserInfo/SearchFriend").size());
		assertEquals("小明", Backend.requests("/api/AppUserInfo/SearchFriend").get(0).param("SearchValue"));
		ListView list = (ListView) screen.findViewById(R.id.listFriend);
		assertEquals("搜索结果", title.getText().toString());
		assertTrue(Screens.rowTexts(list.getAdapter().getView(0, null, list)).contains("小明"));
	}

	/** In a phone's window, a name that matches nobody clears the recommended rows, and the list still scrolls. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void searchThatFindsNobodyLeavesNoRows() {
		// Seven users, more than a few rows, so the list has laid-out children before the search
		// empties it.
		String people = "";
		for (int i = 1; i <= 7; i++) {
			people += (i > 1 ? "," : "") + "{\"UserId\":300" + i + ",\"NickName\":\"用户" + i + "\",\"State\":2}";
		}
		Backend.reply("/api/AppUserInfo/RecommendFriend", "[" + people + "]");
		Backend.reply("/api/AppUserInfo/SearchFriend", "[]");
		AddContactActivity screen = opened.open(AddContactActivity.class, new Intent());
		ListView list = (ListView) screen.findViewById(R.id.listFriend);
		// Waits until rows are actually laid out, so the zero-child check below proves the search
		// removed them.
		Screens.idleUntil(() -> list.getChildCount() > 0, 5000);
		Screens.typeAndSend((EditText) screen.findViewById(R.id.query), "无此人");
		Screens.waitFor("/api/AppUserInfo/SearchFriend", 1);
		// An empty reply clears both the adapter and the laid-out rows instead of leaving the
		// recommended ones.
		assertEquals(0, list.getCount());
		assertEquals(0, list.getChildCount());
		// Dragging the empty list must not fail or bring back rows.
		Screens.dragUp(list, 400, 100);
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void recommendedGroupIsOpenedAndApplied() {
		Backend.reply("/api/AppUserInfo/GetGroupRecommendList", "[{\"GroupID\":\"g901\",\"GroupName\":\"读书群\","
				+ "\"UserCount\":12,\"Description\":\"每周读一本书\",\"ChatGroupCategory\":[{\"GroupCategoryName\":\"读书\"}]}]");
		Backend.reply("/api/AppUserInfo/GetGroupData",
				"{\"GroupID\":\"g901\",\"GroupName\":\"读书群\",\"CategoryID\":\"9\",\"UserID\":3005}");
		Backend.reply("/api/AppUserInfo/AddChatGroupAuth", "null");
		AddContactSlideActivity add = opened.open(AddContactSlideActivity.class, new Intent());
		// gotoGroup switches to the group page, whose fragment asks for recommended groups for the
		// signed-in user.
		add.gotoGroup(null);
		Screens.waitFor("/api/AppUserInfo/GetGroupRecommendList", 1);
		assertEquals("2001", Backend.requests("/api/AppUserInfo/GetGroupRecommendList").get(0).param("UserID"));
		// Takes the view of the SearchGroupFragment among the attached fragments, keeping the last
		// match. If none is found, page stays null and the lookup below throws.
		View page = null;
		for (android.support.v4.app.Fragment fragment : add.getSupportFragmentManager().getFragments()) {
			page = fragment instanceof SearchGroupFragment ? fragment.getView() : page;
		}
		ListView list = (ListView) page.findViewById(R.id.listFriend);
		View row = list.getAdapter().getView(1, null, list);
		// The row shows name, member count, description and each category name from
		// ChatGroupCategory.
		assertTrue(Screens.rowTexts(row).toString(), Screens.rowTexts(row).containsAll(List.of("读书群", "12", "每周读一本书", "读书")));

		// Tapping the row's top area starts GroupInfoActivity with addtype 2; the test opens it
		// from that intent.
		row.findViewById(R.id.rl_top).performClick();
		Intent intent = shadowOf(add).getNextStartedActivity();
		assertEquals(2, intent.getIntExtra("addtype", 0));
		GroupInfoActivity info = opened.open(GroupInfoActivity.class, intent);
		Screens.waitFor("/api/AppUserInfo/GetGroupData", 1);
		assertEquals("g901", Backend.requests("/api/AppUserInfo/GetGroupData").get(0).param("GroupID"));
		// The viewer, 2001, is not the owner, 3005, and the screen offers 申请入群.
		assertTrue(Screens.rowTexts(info.getWindow().getDecorView()).containsAll(List.of("读书群", "申请入群")));
		// On this screen the same handler that leaves a group applies to join, sending the user
		// and group id with no confirmation dialog.
		info.gotoLoginOut(null);
		Screens.waitFor("/api/AppUserInfo/AddChatGroupAuth", 1);
		Backend.Request apply = Backend.requests("/api/AppUserInfo/AddChatGroupAuth").get(0);
		assertEquals("2001", apply.param("UserID"));
		assertEquals("g901", apply.param("GroupID"));
		assertEquals("已申请，等待同意", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void someMembersOfADiscussionGroupAreGagged() {
		// The group starts ungagged with an empty gag list, so the 禁言成员 entry is hidden at first.
		Backend.reply("/api/AppUserInfo/GetUserIsGagForGroupDetil", "\"0\"");
		Backend.reply("/api/AppUserInfo/GetDiscussGroupGagUserList", "[]");
		Backend.reply("/api/AppUserInfo/SetChatGag", "null");
		Backend.reply("/api/AppUserInfo/ChatUserGroupModels", "[{\"UserID\":2001,\"NickName\":\"我\"},"
				+ "{\"UserID\":3003,\"NickName\":\"阿花\"},{\"UserID\":3004,\"NickName\":\"老王\"}]");
		Backend.reply("/api/AppUserInfo/IsGagGroupUsers", "null");
		ChatDiscussGroupGagActivity gag = opened.open(ChatDiscussGroupGagActivity.class, new Intent().putExtra("GroupID", "d900"));
		// Keeps the controller of the gag screen so it can later be paused and resumed to reload
		// its list.
		ActivityController<?> gagScreen = opened.last();
		Screens.waitFor("/api/AppUserInfo/GetDiscussGroupGagUserList", 1);
		assertEquals("d900", Backend.requests("/api/AppUserInfo/GetUserIsGagForGroupDetil").get(0).param("GroupID"));
		assertFalse(Screens.texts(gag).contains("禁言成员"));

		// The partial-gag switch sends IsGag 2 for group d900 and then shows the 禁言成员 entry.
		gag.findViewById(R.id.iv_switch_part).performClick();
		Screens.waitFor("/api/AppUserInfo/SetChatGag", 1);
		Backend.Request set = Backend.requests("/api/AppUserInfo/SetChatGag").get(0);
		assertEquals("2", set.param("IsGag"));
		assertEquals("d900", set.param("GroupID"));
		assertTrue(Screens.texts(gag).contains("禁言成员"));

		gag.findViewById(R.id.layout_part).performClick();
		GroupMemberGagActivity members = opened.open(GroupMemberGagActivity.class, shadowOf(gag).getNextStartedActivity());
		Screens.waitFor("/api/AppUserInfo/ChatUserGroupModels", 1);
		ListView list = (ListView) members.findViewById(R.id.lv_group_member);
		// Item position 1 is the second member, 3003, so submitting sends Ids "3003" and closes
		// the member screen.
		list.performItemClick(list.getChildAt(1), 1, 0);
		members.gotoSubmit(null);
		Screens.waitFor("/api/AppUserInfo/IsGagGroupUsers", 1);
		assertEquals("3003", Backend.requests("/api/AppUserInfo/IsGagGroupUsers").get(0).param("Ids"));
		assertTrue(members.isFinishing());

		// The new gag list holds one user. Pausing and resuming reloads it, which makes a second
		// list request and shows 1人.
		Backend.reply("/api/AppUserInfo/GetDiscussGroupGagUserList", "[{\"UserID\":3003,\"HeadImg\":\"\"}]");
		gagScreen.pause().resume();
		Screens.waitFor("/api/AppUserInfo/GetDiscussGroupGagUserList", 2);
		assertTrue(Screens.texts(gag).contains("1人"));
	}

	@Test
	public void friendsNameCardIsSentIntoTheChat() {
		Backend.reply("/api/AppMedium/RecentContact", "[{\"UserId\":3003,\"NickName\":\"阿花\"}]");
		Backend.reply("/api/AppMedium/SearchMyUserList",
				"[{\"UserId\":3004,\"NickName\":\"老王\",\"ProvinceName\":\"浙江\",\"CityName\":\"杭州\"}]");
		Backend.reply("/api/AppMedium/RecommendMember", "null");
		// A one-to-one chat with yhs2002, whose numeric id 2002 becomes the card's recipient.
		ChatActivity chat = opened.open(ChatActivity.class, new Intent().putExtra("userId", "yhs2002")
				.putExtra("toChatNiceName", "小红").putExtra("ToUserID", 2002));
		chat.gotoCard(null);
		RecommendContactActivity cards = opened.open(RecommendContactActivity.class, shadowOf(chat).getNextStartedActivity());
		Screens.waitFor("/api/AppMedium/RecentContact", 1);
		assertEquals("2001", Backend.requests("/api/AppMedium/RecentContact").get(0).param("userId"));
		// The chooser shows its three sources plus recent contacts from RecentContact, requested
		// for user 2001.
		assertTrue(Screens.texts(cards).containsAll(List.of("好友", "关注", "群组", "阿花")));

		cards.findViewById(R.id.rl_head_choose_friend).performClick();
		RecommendContactChildActivity friends = opened.open(RecommendContactChildActivity.class,
				shadowOf(cards).getNextStartedActivity());
		Screens.waitFor("/api/AppMedium/SearchMyUserList", 1);
		// The friend entry lists users with Type 2.
		assertEquals("2", Backend.requests("/api/AppMedium/SearchMyUserList").get(0).param("Type"));
		ListView list = (ListView) friends.findViewById(R.id.mListView);
		// Picking the first friend asks for confirmation, and only the dialog's sure button sends
		// the card.
		list.getChildAt(0).findViewById(R.id.rl_item).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		Screens.waitFor("/api/AppMedium/RecommendMember", 1);
		Backend.Request card = Backend.requests("/api/AppMedium/RecommendMember").get(0);
		// UserIds is the chat partner 2002 and MemberId the friend whose card is sent, 3004.
		assertEquals("2002", card.param("UserIds"));
		assertEquals("3004", card.param("MemberId"));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		// Success finishes both pickers and leaves the card in the chat as name, a newline, then
		// province and city.
		assertTrue(friends.isFinishing() && cards.isFinishing());
		assertTrue(Screens.texts(chat).toString(), Screens.texts(chat).contains("[名片] 老王\n浙江 杭州"));
	}

	@Test
	public void helpItemIsSentToAChosenFriendByPrivateLetter() {
		Backend.reply("/api/AppHelpInfo/Page_HelpInfoRecoureIsUser", "{\"helpInfo\":{\"Id\":77,\"HelpType\":0,"
				+ "\"Conntent\":\"周六帮忙搬家\",\"CategoryText\":[\"搬家\"],\"HelpMarks\":[],\"TotalMoney\":50,\"Units\":\"元\"}}");
		Backend.reply("/api/AppUserInfo/GetMessageIndex",
				"{\"ChatMessage\":[{\"UserID\":3003,\"NickName\":\"阿花\",\"HXID\":\"yhs3003\"}]}");
		Backend.reply("/api/AppHelpInfo/PrivateToLetter", "null");
		// Clears the conversation with yhs3003 so getLastMessage below returns the letter sent
		// here.
		EMClient.getInstance().chatManager().deleteConversation("yhs3003", true);
		SendPrivateLetterActivity letter = opened.open(SendPrivateLetterActivity.class,
				new Intent().putExtra("from", "MyHelpOrServiceInfoActivity").putExtra("id", "77"));
		Screens.waitFor("/api/AppHelpInfo/Page_HelpInfoRecoureIsUser", 1);
		assertEquals("77", Backend.requests("/api/AppHelpInfo/Page_HelpInfoRecoureIsUser").get(0).param("Id"));
		List<String> texts = Screens.rowTexts(letter.getWindow().getDecorView());
		// TotalMoney 50 is shown as 50.0 followed by Units, and the friend picker starts at 选择好友.
		assertTrue(texts.toString(), texts.containsAll(List.of("求助详情", "周六帮忙搬家", "50.0元", "选择好友")));
		// Sending with no friend chosen only shows a toast.
		letter.findViewById(R.id.btn_sure).performClick();
		assertEquals("请选择要私信的好友", ShadowToast.getTextOfLatestToast());

		letter.findViewById(R.id.layout_select).performClick();
		PersonalLetterActivity friends = opened.open(PersonalLetterActivity.class, shadowOf(letter).getNextStartedActivity());
		Screens.waitFor("/api/AppUserInfo/GetMessageIndex", 1);
		ListView list = (ListView) friends.findViewById(R.id.lv_message);
		list.getChildAt(1).findViewById(R.id.cb_check_delete).performClick();
		// Submitting hands the checked friend back to the letter screen and finishes the picker.
		friends.gotoSubmit(null);
		assertTrue(friends.isFinishing());

		letter.findViewById(R.id.btn_sure).performClick();
		Screens.waitFor("/api/AppHelpInfo/PrivateToLetter", 1);
		Backend.Request sent = Backend.requests("/api/AppHelpInfo/PrivateToLetter").get(0);
		// The chosen friend 3003 is sent as UIds, together with the help item 77 and the sender
		// 2001.
		assertEquals("3003", sent.param("UIds"));
		assertEquals("77", sent.param("HelpInfoId"));
		assertEquals("2001", sent.param("UserId"));
		assertEquals("私信已发送", ShadowToast.getTextOfLatestToast());
		// Besides the server call, a chat message goes to the friend's chat id: attribute type 6
		// with the help item's content.
		EMMessage written = EMClient.getInstance().chatManager().getConversation("yhs3003").getLastMessage();
		assertEquals(6, written.getIntAttribute("type", 0));
		assertEquals("周六帮忙搬家", written.getStringAttribute("Content", ""));
	}

	@Test
	public void privateLetterIsSentWhenTheHelpItemFailedToLoad() {
		// Loading the help item fails, yet choosing a friend and sending must still work.
		Backend.replyError("/api/AppHelpInfo/Page_HelpInfoRecoureIsUser", "服务器忙");
		SendPrivateLetterActivity letter = opened.open(SendPrivateLetterActivity.class,
				new Intent().putExtra("from", "MyHelpOrServiceInfoActivity").putExtra("id", "77"));
		Screens.waitFor("/api/AppHelpInfo/Page_HelpInfoRecoureIsUser", 1);
		// Replies are registered only before the step that needs them, after the load failure has
		// been recorded.
		Backend.reply("/api/AppUserInfo/GetMessageIndex", "{\"ChatMessage\":[{\"UserID\":3003,\"HXID\":\"yhs3003\"}]}");
		letter.findViewById(R.id.layout_select).performClick();
		PersonalLetterActivity friends = opened.open(PersonalLetterActivity.class, shadowOf(letter).getNextStartedActivity());
		Screens.waitFor("/api/AppUserInfo/GetMessageIndex", 1);
		((ListView) friends.findViewById(R.id.lv_message)).getChildAt(1).findViewById(R.id.cb_check_delete).performClick();
		friends.gotoSubmit(null);
		Backend.reply("/api/AppHelpInfo/PrivateToLetter", "null");
		letter.findViewById(R.id.btn_sure).performClick();
		Screens.waitFor("/api/AppHelpInfo/PrivateToLetter", 1);
		assertEquals("3003", Backend.requests("/api/AppHelpInfo/PrivateToLetter").get(0).param("UIds"));
		// The letter screen finishes asynchronously after sending, so this waits up to 3000 ms
		// before the toast check.
		Screens.idleUntil(letter::isFinishing, 3000);
		assertEquals("私信已发送", ShadowToast.getTextOfLatestToast());
		assertTrue(letter.isFinishing());
	}
}
