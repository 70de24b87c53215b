/*
 * Robolectric tests that drive the profile-tab screens against the Backend stub and check both
 * what each screen shows and the parameters it sent. Every test follows the same order. It
 * registers canned replies by path, then builds the activity, which requests data during setup. It
 * waits with Screens.idleUntil until the reply shows on screen, then reads the calls
 * Backend.requests recorded. setUp stores user 2001 before each test, so a request carrying "2001"
 * shows the screen took the id from that stored state. Request lists are read by index in call
 * order, so get(0) is the first call of that path in the test.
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
import com.tallario.entertainment.ui.EditBasicInformationActivity;
import com.tallario.entertainment.ui.FeedbackActivity;
import com.tallario.entertainment.ui.LookMeActivity;
import com.tallario.entertainment.ui.MyAttentionActivity;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.NewTaskActivity;
import com.tallario.entertainment.ui.PhoneAuthActivity;
import com.tallario.entertainment.ui.PopuWindowLoginActivity;
import com.tallario.entertainment.ui.ShowSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

/**
 * Jobs of the MYSELF tab: 89 my centre, 90 daily sign-in, 97 follow back a fan, 98 who viewed me,
 * 99 certify phone number, 103 newbie task rewards, 105 display settings, 108 feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	private static final String CENTRE = "/api/AppUserInfo/UserCenterInfo";
	private static final String SIGN = "/api/AppUser/UserSign";
	/**
	 * SendCount 1.5 is what the unsigned button is expected to read as "签到领1.5". FirstSignCount,
	 * AddSignCount and SignDays feed the amount in the sign-in dialog. IsSigned false is why the
	 * not-signed panel starts visible.
	 */
	private static final String CENTRE_DATA = "{\"NickName\":\"阿明\",\"LoveId\":\"88\",\"MeToRelationCount\":3,"
			+ "\"RelationToMeCount\":5,\"IsSigned\":false,\"SendCount\":1.5,\"IsSetSex\":true,\"LastLoginCount\":2,"
			+ "\"IsNewBag\":true,\"Sex\":true,\"FlowerCount\":12,\"SignDays\":2,\"FirstSignCount\":0.5,"
			+ "\"AddSignCount\":0.2,\"WeekSignCount\":3}";

	@Before
	public void setUp() {
		// Backend.reset comes after start so the replies and requests of earlier tests are gone,
		// and index 0 below always means this test's first call.
		Backend.start();
		Backend.reset();
		// Every screen reads the user from this stored UserID, which is why requests are expected
		// to carry "2001". The guest test overwrites it before opening a screen.
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	/**
	 * The reply must be registered before setup because the centre requests it while it is
	 * created. The wait ends once the sign-in label starts with "签到领", the first sign that the
	 * reply has been applied.
	 */
	private MyselfActivity openCentre() {
		Backend.reply(CENTRE, CENTRE_DATA);
		MyselfActivity centre = Robolectric.buildActivity(MyselfActivity.class).setup().get();
		Screens.idleUntil(() -> text(centre, R.id.tv_sing_in).startsWith("签到领"), 5000);
		return centre;
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * screen has no such view.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void centreShowsCountersAndSignInPaysTodaysReward() {
		MyselfActivity centre = openCentre();
		// The parameter name is "UserId" for the centre but "UserID" for sign-in, so each check
		// uses that endpoint's own casing.
		assertEquals("2001", Backend.requests(CENTRE).get(0).param("UserId"));
		List<String> shown = Screens.texts(centre);
		assertTrue(shown.toString(), shown.contains("阿明"));
		assertTrue(shown.toString(), shown.contains("ID:88"));
		assertEquals("签到领1.5", text(centre, R.id.tv_sing_in));
		assertEquals("3", text(centre, R.id.tv_vip_attention));
		assertEquals("5", text(centre, R.id.tv_vip_fans));
		assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_sing_in_no).getVisibility());

		// The reply is the JSON string "true", quotes included, which the screen takes as success.
		Backend.reply(SIGN, "\"true\"");
		// The click handler is called directly with a null View, so it must not read its argument.
		centre.gotoSingIn(null);
		// Signing in is asynchronous, so the test waits for the signed panel before reading the
		// recorded request.
		Screens.idleUntil(() -> centre.findViewById(R.id.rl_sing_in_yes).getVisibility() == View.VISIBLE, 5000);
		assertEquals("2001", Backend.requests(SIGN).get(0).param("UserID"));
		assertEquals(View.GONE, centre.findViewById(R.id.rl_sing_in_no).getVisibility());
		assertEquals(View.VISIBLE, centre.findViewById(R.id.rl_sing_in_yes).getVisibility());
		// Third day in a row: first-day amount plus two daily increments.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(Screens.texts(dialog).toString(), Screens.texts(dialog).contains("+0.9元"));
	}

	@Test
	public void guestCannotSignIn() {
		// Stored before openCentre so the centre is built with id 517, which this test expects to
		// be treated as a guest.
		GlobalApplication.spUtil.putLong("UserID", 517);
		MyselfActivity centre = openCentre();
		// Drains whatever the centre started while opening, so the next getNextStartedActivity
		// returns only what the sign-in tap starts.
		shadowOf(centre).getNextStartedActivity();
		centre.gotoSingIn(null);
		// A condition that is never true just lets 300 ms of work run, so a stray sign-in request
		// would already be recorded before absence is asserted.
		Screens.idleUntil(() -> false, 300);
		assertTrue(Backend.requests(SIGN).isEmpty());
		Intent next = shadowOf(centre).getNextStartedActivity();
		assertEquals(PopuWindowLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void feedbackIsSentAsSuggestion() {
		Backend.reply("/api/AppUserInfo/ReportingInfo", "\"true\"");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
				.putExtra("type", "suggest");
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		feedback.submitFeedback(null);
		// Empty content is rejected with a toast before any request is made.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_content)).setText("  闪退了  ");
		// Typed with two spaces on each side, the text is 7 characters long, yet the counter reads
		// 3. The counter therefore counts the trimmed text, and the trimmed text is also what is
		// sent.
		assertTrue(Screens.texts(feedback).contains("3/200"));
		feedback.submitFeedback(null);
		Screens.idleUntil(feedback::isFinishing, 5000);
		Backend.Request sent = Backend.requests("/api/AppUserInfo/ReportingInfo").get(0);
		assertEquals("闪退了", sent.param("ContentMsg"));
		// The "suggest" type extra is expected to be sent as Type 9.
		assertEquals("9", sent.param("Type"));
		assertEquals("2001", sent.param("UserId"));
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	/**
	 * BigInteger with signum 1 treats the digest as positive. %032x pads it back to 32 lowercase
	 * hex digits when leading zero bytes would otherwise be dropped.
	 */
	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Test
	public void phoneIsBoundOnlyWithTheTextedCodeForTheSamePhone() throws Exception {
		String send = "/api/AppAccount/SendCheckCode";
		String change = "/api/AppUser/UserChange";
		// The send reply carries the code hashed four times with MD5. The screen hashes what the
		// user types the same way and compares, so "1234" fails and "4321" passes.
		Backend.reply(send, "{\"status\":true,\"value\":\"" + md5(md5(md5(md5("4321")))) + "\"}");
		Backend.reply(change, "\"true\"");
		PhoneAuthActivity auth = Robolectric.buildActivity(PhoneAuthActivity.class).setup().get();
		EditText phone = (EditText) auth.findViewById(R.id.et_reset_userphone);
		EditText code = (EditText) auth.findViewById(R.id.et_reset_get_phone_captcha);
		((EditText) auth.findViewById(R.id.et_reset_password)).setText("abc123");
		phone.setText("13912345678");
		auth.findViewById(R.id.tv_get_phone_captcha).performClick();
		// The toast comes only after the send reply arrives, so it doubles as the signal that the
		// request was recorded.
		Screens.idleUntil(() -> "验证码已发送至手机13912345678".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("13912345678", Backend.requests(send).get(0).param("username"));
		assertEquals("验证码已发送至手机13912345678", ShadowToast.getTextOfLatestToast());

		code.setText("1234");
		auth.gotoReset2(null);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		code.setText("4321");
		// The code is now right, but the phone differs from the one the code was sent to. That
		// alone must block the change, and no UserChange request may follow.
		phone.setText("13912345679");
		auth.gotoReset2(null);
		assertEquals("获取验证码手机号与注册手机号码不一致！", ShadowToast.getTextOfLatestToast());
		Screens.idleUntil(() -> false, 300);
		assertTrue(Backend.requests(change).isEmpty());

		// Restoring the phone the code was sent to is the only change, so success proves both
		// checks must hold together.
		phone.setText("13912345678");
		auth.gotoReset2(null);
		Screens.idleUntil(auth::isFinishing, 5000);
		Backend.Request sent = Backend.requests(change).get(0);
		assertEquals("13912345678", sent.param("UserName"));
		// The password is sent as one MD5 of the plain text, unlike the four-fold hash used for
		// the code.
		assertEquals(md5("abc123"), sent.param("Password"));
		assertEquals("2001", sent.param("Id"));
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void displaySettingsSaveTheTogglesOverTheLoadedOnes() {
		String setup = "/api/AppUser/DisplaySetup";
		// The loaded state has marriage open and QQ closed. WX is closed too, and the two flags
		// that are left alone are expected back unchanged.
		Backend.reply("/api/AppUser/Page_DisplaySetup", "{\"IsOpenMarry\":true,\"IsHide\":false,\"IsOpenPhone\":true,"
				+ "\"IsOpenWX\":false,\"IsOpenQQ\":false}");
		Backend.reply(setup, "\"true\"");
		ShowSettingsActivity settings = Robolectric.buildActivity(ShowSettingsActivity.class).setup().get();
		// The close-marriage icon disappears only once IsOpenMarry true is applied, so this wait
		// marks the end of loading.
		Screens.idleUntil(() -> settings.findViewById(R.id.iv_switch_close_marriage).getVisibility() == View.GONE, 5000);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_switch_open_marriage).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_switch_close_QQ).getVisibility());

		// Each handler flips one toggle and swaps its open and close icons. Submit then sends the
		// flipped values and the loaded values for the rest.
		settings.gotoMarriage(null);
		settings.gotoQQ(null);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_switch_close_marriage).getVisibility());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.iv_switch_open_QQ).getVisibility());
		settings.gotoSubmit(null);
		Screens.idleUntil(() -> !Backend.requests(setup).isEmpty(), 5000);
		Backend.Request sent = Backend.requests(setup).get(0);
		assertEquals("false", sent.param("IsOpenMarry"));
		assertEquals("true", sent.param("IsOpenQQ"));
		assertEquals("true", sent.param("IsOpenPhone"));
		assertEquals("false", sent.param("IsHide"));
		assertEquals("false", sent.param("IsOpenWX"));
		assertEquals("2001", sent.param("UserId"));
	}

	@Test
	public void doneTaskRewardIsClaimedOnceAndOpenTaskLeadsToItsScreen() {
		String award = "/api/AppUserInfo/ReceiveAward";
		// The test expects IsPhoneAuth 1 to show 去领取 with the 5 from PhoneAuth_Heart as the
		// reward, and IsUserBaseInfo 0 to show 去完成.
		Backend.reply("/api/AppUserInfo/UserMission", "{\"HeartModel\":{\"PhoneAuth_Heart\":5,\"UserBaseInfo_Heart\":3},"
				+ "\"IsPhoneAuth\":1,\"IsUserBaseInfo\":0,\"IsUploadPhoto\":2,\"IsUserRequestInfo\":2,"
				+ "\"InvitationMission\":2,\"WeinXinAuth\":2,\"IsEmailAuth\":2,\"IsRealNameAuth\":2}");
		Backend.reply(award, "\"true\"");
		NewTaskActivity tasks = Robolectric.buildActivity(NewTaskActivity.class).setup().get();
		Screens.idleUntil(() -> "去领取".equals(text(tasks, R.id.tv_new_task_phone)), 5000);
		assertEquals("获得5元广告币", text(tasks, R.id.tv_phone_heart));
		assertEquals("去完成", text(tasks, R.id.tv_new_task_info));

		tasks.gotoPhone(null);
		Screens.idleUntil(() -> "已领取".equals(text(tasks, R.id.tv_new_task_phone)), 5000);
		// The phone task is claimed under missionType 19, and userId is sent in lower camel case
		// for this endpoint.
		assertEquals("19", Backend.requests(award).get(0).param("missionType"));
		assertEquals("2001", Backend.requests(award).get(0).param("userId"));
		Dialog reward = ShadowDialog.getLatestDialog();
		assertEquals("手机认证完成", ((TextView) reward.findViewById(R.id.tv_new_task_dialog_title)).getText().toString());
		assertEquals("5 元", ((TextView) reward.findViewById(R.id.tv_recommend_love_bean_info)).getText().toString());

		// A second tap on a claimed task must not request again. A tap on an undone task opens its
		// screen instead.
		tasks.gotoPhone(null);
		tasks.gotoInfo(null);
		Screens.idleUntil(() -> false, 300);
		// Exactly one claim after the second tap shows the 已领取 state blocks repeat claims.
		assertEquals(1, Backend.requests(award).size());
		assertEquals(EditBasicInformationActivity.class.getName(),
				shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A fixed 360x640 dp screen gives the views real sizes before the tab is tapped.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void userFollowingNobodyOpensTheFansTab() {
		String relation = "/api/AppUserInfo/GetUserRelation";
		Backend.reply(relation, "{\"MyCount\":0,\"OtherCount\":1}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAttentionActivity.class)
				.putExtra("ismyattention", true);
		MyAttentionActivity mine = Robolectric.buildActivity(MyAttentionActivity.class, intent).setup().get();
		// Opened as my-attention, the screen first shows the following count, here 0.
		Screens.idleUntil(() -> "我关注的(0)".equals(text(mine, R.id.tv_my_attention_like)), 5000);
		// Registered again before the tap, so the next fetch of the same path gets a reply with
		// one fan in Data.
		Backend.reply(relation, "{\"MyCount\":0,\"OtherCount\":1,\"Data\":[{\"ToUserId\":3001,\"NickName\":\"小红\",\"State\":0}]}");
		// The tab is the parent of the fans label, so the tap goes to the parent view.
		Screens.tap((View) mine.findViewById(R.id.tv_my_attention_like_me).getParent());
		ListView list = (ListView) mine.findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 1, 5000);
		// Index 1 is the second fetch, the one the fans tab made, and it asks with isself false.
		assertEquals("false", Backend.requests(relation).get(1).param("isself"));
		assertEquals("小红", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_my_attention_name)).getText().toString());
	}

	@Test
	public void fanIsFollowedBackAndTheCountGoesUp() {
		String relation = "/api/AppUserInfo/GetUserRelation";
		String follow = "/api/AppUserInfo/AddRelation";
		// State 0 is a fan not followed back and shows 关注. State 1 is expected to show another
		// label, and only the first row is checked.
		Backend.reply(relation, "{\"MyCount\":3,\"OtherCount\":5,\"Data\":[{\"ToUserId\":3001,\"NickName\":\"小红\","
				+ "\"State\":0},{\"ToUserId\":3002,\"NickName\":\"小蓝\",\"State\":1}]}");
		Backend.reply(follow, "\"true\"");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAttentionActivity.class)
				.putExtra("ismyfans", true);
		MyAttentionActivity fans = Robolectric.buildActivity(MyAttentionActivity.class, intent).setup().get();
		ListView list = (ListView) fans.findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 2, 5000);
		assertEquals("false", Backend.requests(relation).get(0).param("isself"));
		assertEquals("我关注的(3)", text(fans, R.id.tv_my_attention_like));
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("小红", ((TextView) first.findViewById(R.id.tv_my_attention_name)).getText().toString());
		assertEquals("关注", ((TextView) first.findViewById(R.id.tv_add_attention)).getText().toString());

		// Tapping the row's attention area first asks for confirmation. AddRelation is sent only
		// after 确定 is pressed.
		first.findViewById(R.id.layout_attention).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("亲，我关注你，你不关注我吗？", ((TextView) ask.findViewById(R.id.tv_dialog_content)).getText().toString());
		ask.findViewById(R.id.tv_dialog_sure).performClick();
		// The following count goes from 3 to 4 once the follow succeeds, and the test waits on
		// that label rather than on the request.
		Screens.idleUntil(() -> "我关注的(4)".equals(text(fans, R.id.tv_my_attention_like)), 5000);
		assertEquals("3001", Backend.requests(follow).get(0).param("touserid"));
		assertEquals("2001", Backend.requests(follow).get(0).param("userid"));
		// The row is rendered again from the adapter, because the earlier view shows the state
		// from before the follow.
		first = list.getAdapter().getView(0, null, list);
		assertEquals("相互关注", ((TextView) first.findViewById(R.id.tv_add_attention)).getText().toString());
	}

	@Test
	public void visitorsAreGroupedUnderOneDateHeaderPerDay() {
		String visits = "/api/AppUserInfo/VisitedRecordList";
		// The first two visits share a day and the third is on an earlier day. The second has Age
		// 0, and the third has no Age but has SelfInfo.
		Backend.reply(visits, "[{\"UserID\":3001,\"NickName\":\"小红\",\"VisitTime\":\"2020-05-02 12:30:00\",\"Age\":22},"
				+ "{\"UserID\":3002,\"NickName\":\"小蓝\",\"VisitTime\":\"2020-05-02 09:00:00\",\"Age\":0},"
				+ "{\"UserID\":3003,\"NickName\":\"小绿\",\"VisitTime\":\"2020-05-01 20:00:00\",\"SelfInfo\":\"爱旅行\"}]");
		LookMeActivity lookMe = Robolectric.buildActivity(LookMeActivity.class).setup().get();
		ListView list = (ListView) lookMe.findViewById(R.id.listFriend);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 3, 5000);
		assertEquals("2001", Backend.requests(visits).get(0).param("userId"));
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		View third = list.getAdapter().getView(2, null, list);
		assertEquals("小红", ((TextView) first.findViewById(R.id.tv_add_name)).getText().toString());
		// The row shows the date part of VisitTime in its header and the time part on its own.
		assertEquals("2020-05-02", ((TextView) first.findViewById(R.id.tv_top_date)).getText().toString());
		assertEquals("12:30:00", ((TextView) first.findViewById(R.id.tv_add_friend)).getText().toString());
		// A row whose date equals the row above hides its header, so each day gets one header.
		assertEquals(View.GONE, second.findViewById(R.id.ll_top_date).getVisibility());
		// Age 0 is shown as 暂无.
		assertEquals("暂无", ((TextView) second.findViewById(R.id.tv_myself_info_age)).getText().toString());
		assertEquals(View.VISIBLE, third.findViewById(R.id.ll_top_date).getVisibility());
		assertEquals("2020-05-01", ((TextView) third.findViewById(R.id.tv_top_date)).getText().toString());
		// SelfInfo is shown in the tv_add_city view.
		assertEquals("爱旅行", ((TextView) third.findViewById(R.id.tv_add_city)).getText().toString());
	}
}
