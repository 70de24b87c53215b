/*
 * Drives the medium and union pages of the app against a stubbed backend and checks both what they
 * show and the requests they send. Each test queues canned replies with Backend.reply, builds an
 * activity with Robolectric, and waits on Screens helpers for the requests or screen changes it
 * needs. It then clicks views and reads the recorded requests' parameters and the latest toast or
 * dialog. Request counts in Screens.waitFor add up over the whole test, so a second page opened in
 * the same test waits for one more call than the first. setUp gives every test the same logged-in
 * user id, 2001, which many assertions expect back as a request parameter.
 */
package com.tallario.entertainment.medium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MediumEntity;
import com.tallario.entertainment.entity.SearchMyMediumEntity;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.medium.AddMembersActivity;
import com.tallario.entertainment.ui.medium.ApplyMediumActivity;
import com.tallario.entertainment.ui.medium.AuthorizedWireActivity;
import com.tallario.entertainment.ui.medium.EditAuthorizedWireActivity;
import com.tallario.entertainment.ui.medium.MediumActivity;
import com.tallario.entertainment.ui.medium.MediumUnionRecordActivity;
import com.tallario.entertainment.ui.medium.MyMembersActivity;
import com.tallario.entertainment.ui.medium.MyUnionActivity;
import com.tallario.entertainment.ui.medium.OperationMediumActivity;
import com.tallario.entertainment.ui.medium.OperationUnionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/**
 * Medium jobs: apply to be a medium, authorise a medium, change or revoke an authorisation,
 * recommend people to a member, unions: their records and dissolving one.
 */
@RunWith(RobolectricTestRunner.class)
public class MediumMembersJobsTest {

	@Before
	public void setUp() {
		// Start and then reset the backend so replies and recorded requests from earlier tests are
		// cleared before this one queues its own.
		Backend.start();
		Backend.reset();
		// The stored user id 2001 is the value later expected in the UserId, MemberId and
		// MediumUserId parameters.
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	private static final String AUTHORIZE = "/api/AppMedium/GetAuthorizeInfo";

	/**
	 * Builds the authorisation editor and returns only once the first GetAuthorizeInfo request is
	 * recorded, so the loaded values are on screen when the caller asserts.
	 */
	private static EditAuthorizedWireActivity openAuthorisation() {
		EditAuthorizedWireActivity edit = Robolectric.buildActivity(EditAuthorizedWireActivity.class).setup().get();
		Screens.waitFor(AUTHORIZE, 1);
		return edit;
	}

	@Test
	public void authorisationIsChangedOrRevokedWithAPickedReason() {
		Backend.reply(AUTHORIZE, "{\"MediumUserID\":40,\"MediumNickName\":\"老王\",\"BeanCount\":12,"
				+ "\"SendFlowPrecent\":30,\"IsAuthBean\":true,\"IsUserbaseInfo\":false}");
		Backend.reply("/api/AppMedium/UpdateMediumUserSet", "\"true\"");
		EditAuthorizedWireActivity edit = openAuthorisation();
		// The editor loads the settings for the current user, so the id comes from the value
		// stored in setUp.
		assertEquals("2001", Backend.requests(AUTHORIZE).get(0).param("UserId"));
		assertEquals("30", ((TextView) edit.findViewById(R.id.tv_Precent)).getText().toString());
		// The reply loaded IsUserbaseInfo as false; this switch click flips it, which is why the
		// save below sends true for it.
		edit.findViewById(R.id.iv_switch_close_self_info).performClick();
		// goSave takes a View it does not need here, so null is passed.
		edit.goSave(null);
		Screens.waitFor("/api/AppMedium/UpdateMediumUserSet", 1);
		Backend.Request saved = Backend.requests("/api/AppMedium/UpdateMediumUserSet").get(0);
		assertEquals("40", saved.param("MediumUserID"));
		// IsAuthBean was loaded true and was not touched, so it is sent back unchanged.
		// IsUploadShow was absent from the reply and is expected as false.
		assertEquals("true", saved.param("IsAuthBean"));
		assertEquals("true", saved.param("IsUserbaseInfo"));
		assertEquals("false", saved.param("IsUploadShow"));
		assertEquals("30", saved.param("SendFlowPrecent"));
		assertEquals("授权修改成功！", ShadowToast.getTextOfLatestToast());

		// Revoking is a second flow on a new editor page. It reuses the GetAuthorizeInfo reply
		// queued above and adds replies for the check and the removal.
		String remove = "/api/AppMedium/RemoveMedium";
		Backend.reply("/api/AppMedium/CheckDateCount", "\"2\"");
		Backend.reply(remove, "\"true\"");
		EditAuthorizedWireActivity revoke = openAuthorisation();
		// On this second opening the sure button carries the revoke label, so clicking it starts
		// removal instead of a save.
		assertEquals("解除授权", ((TextView) revoke.findViewById(R.id.btn_sure)).getText().toString());
		revoke.findViewById(R.id.btn_sure).performClick();
		Screens.waitFor("/api/AppMedium/CheckDateCount", 1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The "2" returned by CheckDateCount appears as the count of ongoing dates in the confirm
		// text, together with the medium's nickname from the authorisation reply.
		assertTrue(Screens.rowTexts(confirm.getWindow().getDecorView()).contains("您还有2个约会正在进行中，现在解除授权，交易中的钱全部分配给媒介(老王)"));
		confirm.findViewById(R.id.tv_dialog_sure).performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		assertTrue(Screens.rowTexts(reasons.getWindow().getDecorView()).toString(), Screens.rowTexts(reasons.getWindow().getDecorView()).contains("对方离我太远"));
		// Choosing the "other" reason with no text typed makes the confirm button refuse with a
		// toast. The listed reason chosen next goes through.
		reasons.findViewById(R.id.cb_other).performClick();
		reasons.findViewById(R.id.choose_cam).performClick();
		assertEquals("请输入其他原因", ShadowToast.getTextOfLatestToast());
		reasons.findViewById(R.id.cb_long).performClick();
		reasons.findViewById(R.id.choose_cam).performClick();
		// The page finishes only after RemoveMedium succeeds, so waiting on isFinishing also waits
		// for the request.
		Screens.idleUntil(revoke::isFinishing, 5000);
		Backend.Request sent = Backend.requests(remove).get(0);
		assertEquals("对方离我太远", sent.param("Remarks"));
		// MediumId is the MediumUserID 40 from the loaded authorisation, and MemberId is the
		// logged-in user.
		assertEquals("40", sent.param("MediumId"));
		assertEquals("2001", sent.param("MemberId"));
		assertEquals("3", sent.param("Type"));
		assertEquals("解除授权成功！", ShadowToast.getTextOfLatestToast());
	}

	/** Saving an authorisation keeps the medium's monthly bean count as loaded. */
	@Test
	public void savedAuthorisationKeepsTheLoadedBeanCount() {
		// The reply carries only the id, name, bean count and percentage. The save must still echo
		// BeanCount 12 untouched.
		Backend.reply(AUTHORIZE, "{\"MediumUserID\":40,\"MediumNickName\":\"老王\",\"BeanCount\":12,\"SendFlowPrecent\":30}");
		Backend.reply("/api/AppMedium/UpdateMediumUserSet", "\"true\"");
		EditAuthorizedWireActivity edit = openAuthorisation();
		assertEquals("12", ((TextView) edit.findViewById(R.id.tv_month_count)).getText().toString());
		edit.goSave(null);
		Screens.waitFor("/api/AppMedium/UpdateMediumUserSet", 1);
		assertEquals("12", Backend.requests("/api/AppMedium/UpdateMediumUserSet").get(0).param("BeanCount"));
	}

	@Test
	public void mediumApplicationNeedsCertificationsThenUploadsTheIdPhoto() throws Exception {
		String info = "/api/AppMedium/AuthApplyInfo";
		String upload = "/upload/UploadCardApplyMedium";
		// RealNameAuth false leaves one certification missing, so the page shows the go-certify
		// link and refuses the upload with a toast.
		Backend.reply(info, "{\"EmailAuth\":true,\"RealNameAuth\":false,\"WeixinAuth\":true,\"PhoneAuth\":true}");
		ApplyMediumActivity uncertified = Robolectric.buildActivity(ApplyMediumActivity.class).setup().get();
		Screens.waitFor(info, 1);
		assertTrue(Screens.texts(uncertified).toString(), Screens.texts(uncertified).contains("去认证"));
		uncertified.findViewById(R.id.tv_upload).performClick();
		assertEquals("请先完成认证信息", ShadowToast.getTextOfLatestToast());

		Backend.reply(info, "{\"EmailAuth\":true,\"RealNameAuth\":true,\"WeixinAuth\":true,\"PhoneAuth\":true}");
		Backend.reply(upload, "\"http://img.example/card.jpg\"");
		ApplyMediumActivity apply = Robolectric.buildActivity(ApplyMediumActivity.class).setup().get();
		// Two pages have each loaded the info, so the cumulative count to wait for is 2.
		Screens.waitFor(info, 2);
		apply.findViewById(R.id.btn_sure).performClick();
		// Pressing sure before any photo is chosen is refused with the upload-photo toast, and
		// nothing is sent.
		assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
		// A real temp file gives the picker result a path that exists for the upload to read.
		File photo = File.createTempFile("card", ".jpg");
		apply.findViewById(R.id.tv_upload).performClick();
		Intent picker = shadowOf(apply).getNextStartedActivityForResult().intent;
		// Feeding the photo picker's result back under SELECTED_PHOTOS stands for the user
		// choosing that file.
		shadowOf(apply).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				"SELECTED_PHOTOS", new ArrayList<String>(Arrays.asList(photo.getPath()))));
		apply.findViewById(R.id.btn_sure).performClick();
		Screens.idleUntil(apply::isFinishing, 5000);
		Backend.Request sent = Backend.requests(upload).get(0);
		// The upload is multipart, so the body is checked for the "pic" form field and the user id
		// rather than parsed into parameters.
		assertTrue(sent.body.contains("name=\"pic\"") && sent.body.contains("2001"));
		assertEquals("申请成功，请等待审核！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void memberAuthorisesAMediumFromTheMediumList() {
		String add = "/api/AppMedium/AddAuthMedium";
		Backend.reply("/api/AppMedium/GetMediumInfoList", "{\"AuthType\":0,\"MediumInfo\":[{\"UserId\":40,"
				+ "\"NickName\":\"老王\",\"AuthState\":2}]}");
		Backend.reply(add, "\"true\"");
		// UserState 1 is passed in the intent as the page's starting state.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediumActivity.class).putExtra("UserState", 1);
		MediumActivity mediums = Robolectric.buildActivity(MediumActivity.class, intent).setup().get();
		ListView list = (ListView) mediums.findViewById(R.id.mListView);
		// The adapter reports two rows for the single medium in the reply, and the medium sits at
		// position 1.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 2, 5000);
		// Draining the shadow's started-activity queue removes anything the page launched while
		// loading, so Screens.follow then lands on the page opened by the authorise click.
		shadowOf(mediums).getNextStartedActivity();
		TextView authorise = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_authority);
		assertEquals("授权牵线", authorise.getText().toString());
		authorise.performClick();
		AuthorizedWireActivity wire = (AuthorizedWireActivity) Screens.follow(mediums);
		assertTrue(Screens.texts(wire).toString(), Screens.texts(wire).contains("老王"));
		// Turning on the photo switch is what makes IsUploadImage true in the request.
		// IsUserbaseInfo stays false and SendFlowPrecent is 50 because nothing else is changed.
		wire.findViewById(R.id.iv_switch_close_photo).performClick();
		wire.findViewById(R.id.btn_sure).performClick();
		Screens.idleUntil(wire::isFinishing, 5000);
		Backend.Request sent = Backend.requests(add).get(0);
		assertEquals("40", sent.param("MediumUserID"));
		assertEquals("true", sent.param("IsAuthBean"));
		assertEquals("true", sent.param("IsUploadImage"));
		assertEquals("false", sent.param("IsUserbaseInfo"));
		assertEquals("50", sent.param("SendFlowPrecent"));
		assertEquals("申请授权设置成功", ShadowToast.getTextOfLatestToast());
	}

	/** The bean count typed on the authorisation page is the one sent. */
	@Test
	public void authorisationSendsTheTypedBeanCount() {
		String add = "/api/AppMedium/AddAuthMedium";
		Backend.reply(add, "\"true\"");
		// MediumInfo is an inner class, so it needs an enclosing MediumEntity instance to be
		// created. Only UserId is set because the test checks just the id and the typed count.
		MediumEntity.MediumInfo medium = new MediumEntity().new MediumInfo();
		medium.UserId = 40;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorizedWireActivity.class).putExtra("MediumInfo", medium);
		AuthorizedWireActivity wire = Robolectric.buildActivity(AuthorizedWireActivity.class, Screens.parcelled(intent)).setup().get();
		((TextView) wire.findViewById(R.id.et_count)).onCreateInputConnection(new EditorInfo()).commitText("300", 1);
		// The count "300" was committed through an input connection, as a keyboard would type it,
		// so the page reads it from the field when sure is clicked.
		wire.findViewById(R.id.btn_sure).performClick();
		Screens.waitFor(add, 1);
		assertEquals("300", Backend.requests(add).get(0).param("BeanCount"));
	}

	@Test
	public void mediumRecommendsAChosenContactToAMember() {
		String recommend = "/api/AppMedium/RecommendMember";
		Backend.reply("/api/AppMedium/MyMemberList", "{\"NewMemberCount\":0,\"OldMemberCount\":0,\"MediumScore\":4,"
				+ "\"MyMembers\":[{\"MemberId\":3001,\"NickName\":\"小红\",\"Sex\":false}]}");
		Backend.reply("/api/AppMedium/RecentContact", "[{\"UserId\":3002,\"NickName\":\"小刚\",\"Age\":28}]");
		Backend.reply(recommend, "\"true\"");
		MyMembersActivity members = Robolectric.buildActivity(MyMembersActivity.class).setup().get();
		ListView list = (ListView) members.findViewById(R.id.mListView);
		// The adapter is null until the member list arrives, so the null check keeps the wait from
		// throwing early.
		Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 5000);
		assertEquals("2001", Backend.requests("/api/AppMedium/MyMemberList").get(0).param("MediumUserId"));
		assertTrue(Screens.rowTexts(list.getAdapter().getView(0, null, list)).contains("小红"));
		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_recommend).performClick();
		AddMembersActivity add = (AddMembersActivity) Screens.follow(members);
		ListView contacts = (ListView) add.findViewById(R.id.mListView);
		Screens.idleUntil(() -> contacts.getAdapter().getCount() == 1, 5000);
		// Recommending with no contact ticked is refused with the choose-member toast, and no
		// request is sent.
		add.findViewById(R.id.tv_member).performClick();
		assertEquals("请选择会员！", ShadowToast.getTextOfLatestToast());
		// Ticking the only contact, user 3002, makes it the one recommended to member 3001.
		contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.cb_check_delete).performClick();
		add.findViewById(R.id.tv_member).performClick();
		Screens.idleUntil(add::isFinishing, 5000);
		Backend.Request sent = Backend.requests(recommend).get(0);
		assertEquals("2001", sent.param("MediumId"));
		assertEquals("3001", sent.param("MemberId"));
		// UserIds can hold several ids, so it is checked to contain 3002 rather than to equal it.
		assertTrue(sent.param("UserIds"), sent.param("UserIds").contains("3002"));
		assertEquals("1", sent.param("Type"));
		assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
	}

	/** A member's operation log in a phone's window: the third entry's subject opens the person it names. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void memberLogEntryOpensThePersonItNames() {
		String logs = "";
		for (int i = 1; i <= 3; i++) {
			// Builds three log entries joined by commas, prefixing one only from the second on.
			// Entry i names OtherUseID "300"+i, so the third names 3003.
			logs += (i > 1 ? "," : "") + "{\"LogType\":1,\"Content\":\"推荐了<em>用户" + i + "</em>\",\"CreateTime\":"
					+ "\"2024-05-0" + i + " 10:00\",\"OtherUseID\":300" + i + "}";
		}
		Backend.reply("/api/AppMedium/HistoryLogInfo", "{\"RequestNickName\":\"小美\",\"MediumLog\":[" + logs + "]}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OperationMediumActivity.class)
				.putExtra("Guid", "g7").putExtra("UserType", 1).putExtra("userid", 3002).putExtra("ismymember", true);
		OperationMediumActivity log = Robolectric.buildActivity(OperationMediumActivity.class, intent).setup().get();
		ListView list = (ListView) log.findViewById(R.id.lv_my_add_group);
		// The list holds its header views plus one row for each of the three entries.
		Screens.idleUntil(() -> list.getCount() == list.getHeaderViewsCount() + 3, 5000);
		assertEquals("g7", Backend.requests("/api/AppMedium/HistoryLogInfo").get(0).param("MediumLogGuid"));
		// The third entry sits at header count + 2. Tapping its title should open the profile of
		// OtherUseID 3003.
		Screens.tap(Screens.row(list, list.getHeaderViewsCount() + 2).findViewById(R.id.layout_title));
		Intent next = shadowOf(log).getNextStartedActivity();
		assertEquals(MyselfInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3003, next.getIntExtra("userId", 0));
	}

	@Test
	public void unionRecordsAreShownAndTheUnionIsDissolvedWithAReason() {
		String remove = "/api/AppMedium/RemoveUnion";
		Backend.reply("/api/AppMedium/MyMediumUnionList", "{\"NewUnionCount\":0,\"MediumUnionModel\":[{\"Id\":9,"
				+ "\"MediumId\":2001,\"ToMediumId\":41,\"NickName\":\"老李\",\"helpCount\":2}]}");
		Backend.reply("/api/AppMedium/MediumUnionRecord", "[]");
		Backend.reply("/api/AppMedium/UnionHistoryLog", "[]");
		Backend.reply(remove, "\"true\"");
		MyUnionActivity unions = Robolectric.buildActivity(MyUnionActivity.class).setup().get();
		ListView list = (ListView) unions.findViewById(R.id.lv_my_add_group);
		// The wait ends when at least one data row follows the headers, and row then points at the
		// first one.
		Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount(), 5000);
		int row = list.getHeaderViewsCount();
		assertTrue(Screens.rowTexts(list.getAdapter().getView(row, null, list)).contains("老李"));
		// The lead-edge area opens the union's record page; only the started intent is checked,
		// not the page itself.
		list.getAdapter().getView(row, null, list).findViewById(R.id.layout_leadedge).performClick();
		Intent records = shadowOf(unions).getNextStartedActivity();
		assertEquals(MediumUnionRecordActivity.class.getName(), records.getComponent().getClassName());

		list.getAdapter().getView(row, null, list).findViewById(R.id.rl_operate).performClick();
		OperationUnionActivity union = (OperationUnionActivity) Screens.follow(unions);
		Screens.waitFor("/api/AppMedium/UnionHistoryLog", 1);
		// The union's ToMediumId 41, not its own Id 9, is what the history log is requested for.
		assertEquals("41", Backend.requests("/api/AppMedium/UnionHistoryLog").get(0).param("ToUserId"));
		union.findViewById(R.id.tv_evaluate).performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		List<String> shown = Screens.rowTexts(reasons.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("请选择解除联盟的理由") && shown.contains("要求比例太高"));
		// Ticking a listed reason and confirming sends that reason's text as Remarks, along with
		// the union's Id 9 as UnionId.
		reasons.findViewById(R.id.cb_long).performClick();
		reasons.findViewById(R.id.choose_cam).performClick();
		Screens.idleUntil(union::isFinishing, 5000);
		Backend.Request sent = Backend.requests(remove).get(0);
		assertEquals("要求比例太高", sent.param("Remarks"));
		assertEquals("9", sent.param("UnionId"));
		assertEquals("解除联盟成功", ShadowToast.getTextOfLatestToast());
	}

	/** Unions searched by a medium stay filtered by that medium when the list loads its next page. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void searchedUnionsStayFilteredOnTheNextPage() {
		String list = "/api/AppMedium/MyMediumUnionList";
		Backend.reply(list, "{\"NewUnionCount\":0,\"MediumUnionModel\":[{\"Id\":9,\"ToMediumId\":41,\"NickName\":\"老李\"}]}");
		MyUnionActivity unions = Robolectric.buildActivity(MyUnionActivity.class).setup().get();
		Screens.waitFor(list, 1);
		// Advancing the clock lets any delayed reloads run. The requests counted afterwards become
		// the baseline for the searched loads.
		Screens.advance(2000);
		int loads = Backend.requests(list).size();
		// a medium picked on the search screen, which posts it so
		SearchMyMediumEntity picked = new SearchMyMediumEntity();
		picked.UserId = 41;
		// Posting the picked medium on the default EventBus makes the union page reload, filtered
		// by UserId 41, as one more list request.
		EventBus.getDefault().post(picked);
		Screens.waitFor(list, loads + 1);
		Screens.advance(1000);
		((ListView) unions.findViewById(R.id.lv_my_add_group)).scrollListBy(1000);
		// The list is first scrolled to its end so that the upward drag on the pull-refresh view
		// asks for the next page, not a refresh.
		Screens.dragUp(unions.findViewById(R.id.mPullRefreshView_chat), 500, 100);
		Screens.waitFor(list, loads + 2);
		// Index loads + 1 is the third load after the baseline: the baseline, the filtered load,
		// then this page. It must keep MediumId 41 and ask for page 2.
		Backend.Request next = Backend.requests(list).get(loads + 1);
		assertEquals("2", next.param("PageIndex"));
		assertEquals("41", next.param("MediumId"));
	}
}
