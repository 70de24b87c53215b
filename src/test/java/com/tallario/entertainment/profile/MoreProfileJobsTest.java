/*
 * Drives MYSELF-tab screens under Robolectric against the fake Backend. Each test stubs replies
 * for its API paths, builds the activity, waits for the asynchronous load and checks both the
 * recorded request parameters and what the views show. It then triggers one action and checks the
 * resulting request, toast, dialog or started activity. setUp resets the Backend and logs in user
 * 2001, so the tests can match requests by that ID. The text helper reads a TextView's string by
 * id under any root view, and is used on activity windows, list rows and dialogs alike.
 */
package com.tallario.entertainment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.AnnouncementActivity;
import com.tallario.entertainment.ui.ChatSettingsActivity;
import com.tallario.entertainment.ui.EmailActivity;
import com.tallario.entertainment.ui.HelpCenterActivity;
import com.tallario.entertainment.ui.LoginActivity;
import com.tallario.entertainment.ui.MySeettingActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.WebViewActivity;
import com.tallario.entertainment.ui.medium.ApplyForAllianceActivity;
import com.tallario.entertainment.ui.medium.MyHistoryMembersActivity;
import com.tallario.entertainment.ui.medium.MyMediuActivity;
import com.tallario.entertainment.ui.medium.SearchMediumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * More MYSELF-tab jobs: 93 follow / unfollow from a profile, 100 certify e-mail, 104 message settings, 109 system announcements, 110 help centre,
 * 107 log out, 121 former members,
 * 122 complain about my medium, 125 search mediums.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreProfileJobsTest {

	@Before
	public void setUp() {
		// The tests rely on reset clearing stubs and recorded requests from earlier tests, as the
		// isEmpty and get(0) checks assume.
		Backend.start();
		Backend.reset();
		// Logged-in user. The parameters asserted below as 2001 come from here.
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the id is
	 * missing under the given root.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void certifiedEmailIsShownAndANewOneIsSentOnlyWhenWellFormed() {
		String status = "/api/AppUserInfo/Page_UserValidation";
		String shown = "/api/AppUserInfo/Page_UserEmailValidationShow";
		String send = "/api/AppUserInfo/SendEmial";
		// With EmailAuth 2, the screen also loads the shown-address page and makes ll_process2
		// visible, as asserted below.
		Backend.reply(status, "{\"appmodel\":{\"EmailAuth\":2}}");
		Backend.reply(shown, "{\"IdentityTime\":\"2020-05-02\",\"IdentityMsg\":\"ming@example.com\"}");
		Backend.reply(send, "\"true\"");
		EmailActivity email = Robolectric.buildActivity(EmailActivity.class).setup().get();
		// Polls until the certified address from the second reply reaches tv_email.
		Screens.idleUntil(() -> "ming@example.com".equals(text(email.getWindow().getDecorView(), R.id.tv_email)), 5000);
		assertEquals("2001", Backend.requests(status).get(0).param("userid"));
		assertEquals("2001", Backend.requests(shown).get(0).param("userid"));
		assertEquals("2020-05-02", text(email.getWindow().getDecorView(), R.id.tv_time));
		assertEquals(View.VISIBLE, email.findViewById(R.id.ll_process2).getVisibility());

		EditText address = (EditText) email.findViewById(R.id.et_email);
		address.setText("ming.example.com");
		// gotoSubmit is the click handler and is called here with a null view. An address that is
		// not well formed is rejected with a toast.
		email.gotoSubmit(null);
		assertEquals("邮箱格式不正确！", ShadowToast.getTextOfLatestToast());
		// A tap within 3 s of the last one is dropped.
		address.setText(" hong@example.com ");
		// This submit comes within 3 s of the rejected one, so it is dropped even though the
		// address is valid. The sent userEmail later shows that surrounding spaces are trimmed.
		email.gotoSubmit(null);
		Screens.idleUntil(() -> false, 300);
		assertTrue(Backend.requests(send).isEmpty());
		// Once more than 3 s have passed, a submit goes through, and the screen finishes after the
		// "true" reply.
		Screens.idleUntil(() -> false, 3000);
		email.gotoSubmit(null);
		Screens.idleUntil(email::isFinishing, 5000);
		// Only one send was recorded, which shows the early submit was dropped and not merely
		// delayed.
		assertEquals(1, Backend.requests(send).size());
		assertEquals("hong@example.com", Backend.requests(send).get(0).param("userEmail"));
		assertEquals("2001", Backend.requests(send).get(0).param("userid"));
		assertEquals("发送邮箱成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void messageSettingsShowTheSavedSwitchesAndSendAllOfThemOnAToggle() {
		String load = "/api/AppUser/Page_UserMessageSet";
		String save = "/api/AppUser/UserMessageSet";
		// Saved switch states. Each switch has an open image and a close image, and the loaded
		// state decides which of the two is visible.
		Backend.reply(load, "{\"IsSound\":true,\"IsVibrate\":false,\"IsReceive\":true,\"IsRemind\":false,"
				+ "\"IsVisited\":true,\"IsHarassment\":false}");
		Backend.reply(save, "\"true\"");
		ChatSettingsActivity settings = Robolectric.buildActivity(ChatSettingsActivity.class).setup().get();
		// Polls until the loaded states reach the switches: attention off and look-me on.
		Screens.idleUntil(() -> settings.findViewById(R.id.iv_switch_open_attention).getVisibility() == View.GONE
				&& settings.findViewById(R.id.iv_switch_open_look_me).getVisibility() == View.VISIBLE, 5000);
		assertEquals("2001", Backend.requests(load).get(0).param("UserId"));
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_switch_open_stranger_message).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.iv_switch_open_attention).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_switch_close_night).getVisibility());
		// Every switch shows the picture of its state.
		int[] open = {R.id.iv_switch_open_notification, R.id.iv_switch_open_stranger_message, R.id.iv_switch_open_attention,
				R.id.iv_switch_open_look_me, R.id.iv_switch_open_night, R.id.iv_switch_open_sound, R.id.iv_switch_open_vibrate,
				R.id.iv_switch_open_speaker, R.id.iv_switch_open_speaker_touch};
		int[] close = {R.id.iv_switch_close_notification, R.id.iv_switch_close_stranger_message, R.id.iv_switch_close_attention,
				R.id.iv_switch_close_look_me, R.id.iv_switch_close_night, R.id.iv_switch_close_sound, R.id.iv_switch_close_vibrate,
				R.id.iv_switch_close_speaker, R.id.iv_switch_close_speaker_touch};
		// Both images of every pair carry their own pictures, open_icon or close_icon, whichever
		// of them is visible.
		for (int i = 0; i < open.length; i++) {
			assertEquals(R.drawable.open_icon, Screens.picture(settings.findViewById(open[i])));
			assertEquals(R.drawable.close_icon, Screens.picture(settings.findViewById(close[i])));
		}

		// Tapping attention turns it on. The save request carries all six flags, with only
		// IsRemind changed from the loaded values.
		Screens.tap(settings.findViewById(R.id.rl_attention));
		Screens.idleUntil(() -> "设置成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// The switch image flips once the save reply has arrived.
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_switch_open_attention).getVisibility());
		Backend.Request sent = Backend.requests(save).get(0);
		assertEquals("2001", sent.param("UserID"));
		assertEquals("true", sent.param("IsRemind"));
		assertEquals("true", sent.param("IsSound"));
		assertEquals("false", sent.param("IsVibrate"));
		assertEquals("true", sent.param("IsReceive"));
		assertEquals("true", sent.param("IsVisited"));
		assertEquals("false", sent.param("IsHarassment"));

		// Each toggle sends its own save. waitFor returns once that many save requests have been
		// recorded.
		Screens.tap(settings.findViewById(R.id.rl_switch_vibrate));
		Screens.waitFor(save, 2);
		// Vibrate was false when loaded, so this toggle sends true.
		assertEquals("true", Backend.requests(save).get(1).param("IsVibrate"));
		// The speaker and speaker-touch toggles also send a save each, for four in total.
		Screens.tap(settings.findViewById(R.id.rl_switch_speaker));
		Screens.tap(settings.findViewById(R.id.rl_switch_speaker_touch));
		Screens.waitFor(save, 4);
		assertEquals(4, Backend.requests(save).size());
	}

	@Test
	public void announcementsListWithOneDateHeaderPerDayAndOpenTheirDetailPage() {
		String notices = "/api/AppUserInfo/SystemNoticeList";
		// The first two notices share a day and the third falls on the day before. The second
		// notice has no Abstract.
		Backend.reply(notices, "[{\"Id\":41,\"Title\":\"新版上线\",\"Abstract\":\"更快了\",\"CreateTime\":\"2020-05-02 10:00:00\"},"
				+ "{\"Id\":40,\"Title\":\"维护通知\",\"CreateTime\":\"2020-05-02 08:00:00\"},"
				+ "{\"Id\":39,\"Title\":\"五一活动\",\"Abstract\":\"送花\",\"CreateTime\":\"2020-05-01 09:00:00\"}]");
		AnnouncementActivity board = Robolectric.buildActivity(AnnouncementActivity.class).setup().get();
		ListView list = (ListView) board.findViewById(R.id.listFriend);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 3, 5000);
		// The first page is requested, 10 items per page.
		assertEquals("1", Backend.requests(notices).get(0).param("PageIndex"));
		assertEquals("10", Backend.requests(notices).get(0).param("PageSize"));
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		View third = list.getAdapter().getView(2, null, list);
		assertEquals("新版上线", text(first, R.id.tv_announcement_title));
		assertEquals("更快了", text(first, R.id.tv_abstract));
		// A date header is shown only on the first notice of each day, so the second row hides it
		// and the third shows it again.
		assertEquals(View.VISIBLE, first.findViewById(R.id.timestamp).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.timestamp).getVisibility());
		// A missing abstract is shown as the placeholder text.
		assertEquals("暂无", text(second, R.id.tv_abstract));
		assertEquals(View.VISIBLE, third.findViewById(R.id.timestamp).getVisibility());
		assertEquals("五一活动", text(third, R.id.tv_announcement_title));

		// Clicking position 1 opens WebViewActivity on that notice's detail page, by Id 40, with
		// its title as the screen title.
		list.performItemClick(second, 1, 0);
		Intent detail = shadowOf(board).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("url"), detail.getStringExtra("url").endsWith("/Announcement/Detail?id=40"));
		assertEquals("维护通知", detail.getStringExtra("title"));
	}

	@Test
	public void helpCentreListsArticlesAndOpensTheChosenOne() {
		String articles = "/api/AppArticle/Page_load";
		Backend.reply(articles, "[{\"Id\":7,\"Title\":\"如何认证\"},{\"Id\":9,\"Title\":\"如何提现\"}]");
		HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class).setup().get();
		ListView list = (ListView) help.findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 2, 5000);
		// Help articles are requested with type 1.
		assertEquals("1", Backend.requests(articles).get(0).param("type"));
		assertEquals("如何提现", text(list.getAdapter().getView(1, null, list), R.id.tv_item_help_title));

		// Clicking position 1 opens the article with Id 9 in WebViewActivity.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent page = shadowOf(help).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/Article/HelpCenter?Id=9"));
	}

	@Test
	public void anotherUsersProfileIsFollowedAndUnfollowedAfterAsking() {
		String profile = "/api/AppUserInfo/GetUserBaseInfo";
		String follow = "/api/AppUserInfo/AddRelation";
		String unfollow = "/api/AppUserInfo/Unfollow";
		// With LoveState 0, the first gotoLike sends a follow request.
		Backend.reply(profile, "{\"LoveState\":0,\"AddFriendState\":0,\"BaseInfoModels\":{\"UserBaseInfoModel\":"
				+ "{\"UserID\":3001,\"NickName\":\"小红\"}}}");
		Backend.reply(follow, "\"true\"");
		Backend.reply(unfollow, "\"true\"");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyselfInfoActivity.class)
				.putExtra("type", "other").putExtra("userId", 3001);
		MyselfInfoActivity info = Robolectric.buildActivity(MyselfInfoActivity.class, intent).setup().get();
		// Polls until the loaded nickname appears anywhere on the screen.
		Screens.idleUntil(() -> Screens.texts(info).contains("小红"), 5000);
		assertEquals("3001", Backend.requests(profile).get(0).param("userId"));
		// The profile request sends both the viewed user and the logged-in user.
		assertEquals("2001", Backend.requests(profile).get(0).param("myUserId"));

		// gotoLike is the click handler, called here with a null view.
		info.gotoLike(null);
		// The button text turns to 已关注 once the follow reply arrives.
		Screens.idleUntil(() -> "已关注".equals(text(info.getWindow().getDecorView(), R.id.tv_other_add_attention)), 5000);
		assertEquals("3001", Backend.requests(follow).get(0).param("touserid"));
		assertEquals("2001", Backend.requests(follow).get(0).param("userid"));

		// A second call while already following opens a confirmation dialog instead of unfollowing
		// at once.
		info.gotoLike(null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("亲，真的不再关注我了吗？", text(ask.getWindow().getDecorView(), R.id.tv_dialog_content));
		// tv_dialog_cancle is the button that confirms here: after it is clicked, Unfollow is sent
		// and the button reads 关注 again.
		ask.findViewById(R.id.tv_dialog_cancle).performClick();
		Screens.idleUntil(() -> "关注".equals(text(info.getWindow().getDecorView(), R.id.tv_other_add_attention)), 5000);
		assertEquals("3001", Backend.requests(unfollow).get(0).param("touserid"));
		// Still only one follow request, so the confirmation sent no second follow.
		assertEquals(1, Backend.requests(follow).size());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void logoutTurnsTheUserIntoAGuestOfTheSameSexAndThenOffersLogin() {
		// The SEX preference is saved now and restored in finally, so later tests see the earlier
		// value.
		String sex = GlobalApplication.spUtil.getString("SEX", "");
		// Logout turns the user into a guest of this stored sex.
		GlobalApplication.spUtil.putString("SEX", "boy");
		try {
			MySeettingActivity settings = Robolectric.buildActivity(MySeettingActivity.class).setup().get();
			assertEquals("退出登录", text(settings.getWindow().getDecorView(), R.id.btn_logout));
			Screens.tap(settings.findViewById(R.id.btn_logout));
			Screens.idleUntil(settings::isFinishing, 5000);
			// After logout, the stored UserID is replaced by a fixed guest ID and the user name is
			// cleared.
			assertEquals(517L, GlobalApplication.spUtil.getLong("UserID", 0));
			assertEquals("", GlobalApplication.getInstance().getUserName());
			assertEquals("退出登录成功!", ShadowToast.getTextOfLatestToast());

			// A fresh settings screen now shows login on the same button, and tapping it starts
			// LoginActivity.
			MySeettingActivity again = Robolectric.buildActivity(MySeettingActivity.class).setup().get();
			assertEquals("登录", text(again.getWindow().getDecorView(), R.id.btn_logout));
			Screens.tap(again.findViewById(R.id.btn_logout));
			assertEquals(LoginActivity.class.getName(),
					shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		} finally {
			GlobalApplication.spUtil.putString("SEX", sex);
		}
	}

	@Test
	public void complaintAboutMyCurrentMediumNeedsAReasonAndSendsTheChosenOne() throws Exception {
		String mine = "/api/AppMedium/GetMyMediumList";
		String complain = "/api/AppMedium/Complaint";
		// Only the current medium is given. Its MediumId becomes the complaint target.
		Backend.reply(mine, "{\"NewApplyCount\":0,\"CurrentMedium\":{\"MediumId\":4001,\"NickName\":\"王媒\"}}");
		Backend.reply(complain, "\"true\"");
		MyMediuActivity mediums = Robolectric.buildActivity(MyMediuActivity.class).setup().get();
		// Reads the private view2 field by reflection; the card's views are then looked up inside
		// it.
		java.lang.reflect.Field header = MyMediuActivity.class.getDeclaredField("view2");
		header.setAccessible(true);
		View card = (View) header.get(mediums);
		Screens.idleUntil(() -> "王媒".equals(((TextView) card.findViewById(R.id.tv_name)).getText().toString()), 5000);
		assertEquals("2001", Backend.requests(mine).get(0).param("UserId"));

		card.findViewById(R.id.tv_complaints).performClick();
		Dialog form = ShadowDialog.getLatestDialog();
		// The other reason is chosen with no reason typed, so submitting toasts and sends nothing.
		form.findViewById(R.id.cb_other).performClick();
		form.findViewById(R.id.choose_cam).performClick();
		assertEquals("请输入投诉理由！", ShadowToast.getTextOfLatestToast());
		// Gives a late request time to appear before checking that none was sent.
		Screens.idleUntil(() -> false, 300);
		assertTrue(Backend.requests(complain).isEmpty());

		// Choosing the conflict reason sends its label text, trimmed, as ContentMsg with Type 3,
		// and closes the dialog.
		form.findViewById(R.id.cb_conflict).performClick();
		form.findViewById(R.id.choose_cam).performClick();
		Screens.idleUntil(() -> "投诉成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		Backend.Request sent = Backend.requests(complain).get(0);
		// ToUserId is the MediumId of the current medium.
		assertEquals("4001", sent.param("ToUserId"));
		assertEquals("2001", sent.param("UserId"));
		assertEquals("3", sent.param("Type"));
		assertEquals(text(form.getWindow().getDecorView(), R.id.tv_conflict).trim(), sent.param("ContentMsg"));
		assertTrue(!form.isShowing());
	}

	@Test
	public void formerMembersAreListedAndOneIsAskedBackAfterTheCheck() {
		String history = "/api/AppMedium/GetUserApplyHistoryList";
		String check = "/api/AppMedium/CheckThisMemberForMedium";
		// The first member has Age 0, which is shown as the placeholder. The second member has 30.
		Backend.reply(history, "[{\"MemberId\":3001,\"NickName\":\"小红\",\"DateCount\":4,\"SendFlowPrecent\":45,"
				+ "\"CityName\":\"杭州\",\"Age\":0},{\"MemberId\":3002,\"NickName\":\"小蓝\",\"Age\":30}]");
		Backend.reply(check, "\"true\"");
		MyHistoryMembersActivity members = Robolectric.buildActivity(MyHistoryMembersActivity.class).setup().get();
		ListView list = (ListView) members.findViewById(R.id.mListView);
		// The adapter may still be null before the load, hence the null check in the poll.
		Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000);
		// The history request sends the logged-in user as MediumId and 0 as MemberId.
		assertEquals("2001", Backend.requests(history).get(0).param("MediumId"));
		assertEquals("0", Backend.requests(history).get(0).param("MemberId"));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("小红", text(first, R.id.tv_name));
		// SendFlowPrecent is shown with a percent sign: 45 becomes 45%.
		assertEquals("45%", text(first, R.id.tv_precent));
		assertEquals("暂无", text(first, R.id.tv_age));
		View second = list.getAdapter().getView(1, null, list);
		assertEquals("30", text(second, R.id.tv_age));

		// Asking a member back first runs the check for that MemberId. On a "true" reply, it opens
		// ApplyForAllianceActivity with ishistorymember set.
		second.findViewById(R.id.tv_alliance).performClick();
		Screens.idleUntil(() -> !Backend.requests(check).isEmpty() && shadowOf(members).peekNextStartedActivity() != null, 5000);
		assertEquals("3002", Backend.requests(check).get(0).param("MemberId"));
		assertEquals("2001", Backend.requests(check).get(0).param("MediumId"));
		Intent next = shadowOf(members).getNextStartedActivity();
		assertEquals(ApplyForAllianceActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("ishistorymember", false));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void mediumSearchListsATypedResultThenClearsTenHistoryEntries() {
		String history = "/api/AppMedium/GetHistoryList";
		String clear = "/api/AppMedium/ClearSearchHistory";
		String search = "/api/AppMedium/SearchMedium";
		// One entry plus nine more built in the loop for IDs 4011 to 4019 gives ten history
		// entries.
		StringBuilder past10 = new StringBuilder("{\"UserId\":4001,\"NickName\":\"王媒\"}");
		for (int id = 4011; id < 4020; id++) {
			past10.append(",{\"UserId\":" + id + ",\"NickName\":\"媒人" + id + "\"}");
		}
		Backend.reply(history, "[" + past10 + "]");
		Backend.reply(clear, "\"true\"");
		Backend.reply(search, "[{\"UserId\":4002,\"NickName\":\"李媒\"}]");
		SearchMediumActivity finder = Robolectric.buildActivity(SearchMediumActivity.class).setup().get();
		ListView past = (ListView) finder.findViewById(R.id.list_history);
		// Waits until all ten history entries are listed.
		Screens.idleUntil(() -> past.getAdapter().getCount() == 10, 5000);
		assertEquals("2001", Backend.requests(history).get(0).param("UserId"));
		assertEquals("王媒", text(past.getAdapter().getView(0, null, past), R.id.tv_name));
		// before a word is typed the history stands alone
		ListView found = (ListView) finder.findViewById(R.id.listmedium_search);
		// Before anything is typed, only the history list is shown.
		assertTrue(past.isShown() && !found.isShown());

		// typed results take the history's place; clearing the text brings it back
		((EditText) finder.findViewById(R.id.query_search)).setText("李");
		// Typing alone triggers the search; the results go into a separate list.
		Screens.idleUntil(() -> found.getAdapter().getCount() == 1, 5000);
		// The typed text is sent as SearchVal.
		assertEquals("李", Backend.requests(search).get(0).param("SearchVal"));
		assertEquals("李媒", text(found.getAdapter().getView(0, null, found), R.id.tv_name));
		assertTrue(found.isShown() && !past.isShown());
		// The clear button empties the query and shows the history list again.
		Screens.tap(finder.findViewById(R.id.search_clear_search));
		assertTrue(past.isShown() && !found.isShown());

		// Clearing history calls the clear API, and the list empties once the reply arrives.
		Screens.tap(finder.getWindow().getDecorView(), "清空历史");
		Screens.idleUntil(() -> past.getAdapter().getCount() == 0, 5000);
		assertEquals("2001", Backend.requests(clear).get(0).param("UserId"));
		assertEquals("搜索历史已清空", ShadowToast.getTextOfLatestToast());
		// Tapping the back text finishes the screen.
		Screens.tap(finder.getWindow().getDecorView(), "返回");
		assertTrue(finder.isFinishing());
	}
}
