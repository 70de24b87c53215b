/*
 * Robolectric tests for the medium flows: browsing mediums with sort and filter, and the apply
 * gate that blocks an authorised member. They also cover requesting a union, with a retry after a
 * server error; accepting a member application with a note; and rating one's own medium. Each test
 * stubs Backend replies, opens an activity from an Intent, drives it through clicks, popups and
 * dialogs, and checks toasts, started activities and recorded request parameters. Screens.follow
 * and Screens.waitFor move between activities and wait for requests. setUp resets the backend and
 * logs in user 2001 before each test.
 */
package com.tallario.entertainment.medium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MediumEntity;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.medium.ApplyForAllianceActivity;
import com.tallario.entertainment.ui.medium.EvaluateActivity;
import com.tallario.entertainment.ui.medium.MediumActivity;
import com.tallario.entertainment.ui.medium.MyApplyMembersActivity;
import com.tallario.entertainment.ui.medium.MyMembersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Medium jobs: browse mediums (and the apply gate), form a union with another medium, accept a
 * member application, rate my medium.
 */
@RunWith(RobolectricTestRunner.class)
public class MediumJobsTest {

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		// 2001 is the ID the tests expect as ToUserID, MemberId, MediumUserId, UserId and
		// MyUserId.
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	/** Waits for a request to PATH that carries NAME=VALUE; true once one has come in. */
	private static boolean sent(String path, String name, String value) {
		// The same supplier is polled by idleUntil and then checked once more. A request that
		// never arrives within 5000 ms therefore returns false, and the caller's assertTrue fails
		// rather than the test hanging.
		BooleanSupplier found = () -> Backend.requests(path).stream().anyMatch(r -> value.equals(r.param(name)));
		Screens.idleUntil(found, 5000);
		return found.getAsBoolean();
	}

	@Test
	public void unionRequestCanBeRetriedAfterAnError() {
		String union = "/api/AppMedium/MediumAddUnion";
		// MediumInfo is an inner class, so it needs an outer MediumEntity instance to be built.
		MediumEntity.MediumInfo medium = new MediumEntity().new MediumInfo();
		medium.UserId = 40;
		medium.NickName = "老王";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyForAllianceActivity.class)
				.putExtra("MediumInfo", medium);
		ApplyForAllianceActivity apply = Robolectric.buildActivity(ApplyForAllianceActivity.class, intent)
				.setup().get();
		// The page title embeds the medium's nickname.
		assertTrue(Screens.texts(apply).contains("媒介(老王)"));
		Button sure = (Button) apply.findViewById(R.id.btn_sure);

		// The first attempt gets an error whose message the page must show as a toast.
		Backend.replyError(union, "已申请过");
		sure.performClick();
		// The button is disabled at once on click, before any reply is handled.
		assertFalse(sure.isEnabled());
		// After the error the button is enabled again with its normal label, so the user can
		// retry.
		Screens.idleUntil(() -> sure.isEnabled(), 5000);
		assertEquals("已申请过", ShadowToast.getTextOfLatestToast());
		assertEquals("确定", sure.getText().toString());

		// The second attempt succeeds and finishes the activity.
		Backend.reply(union, "\"true\"");
		sure.performClick();
		Screens.idleUntil(apply::isFinishing, 5000);
		// Both attempts reached the server: the failed one and the retry.
		assertEquals(2, Backend.requests(union).size());
		Backend.Request sent = Backend.requests(union).get(1);
		assertEquals("2001", sent.param("ToUserID"));
		assertEquals("40", sent.param("MediumUserID"));
		// The test never sets SendFlowPrecent, so the 50 comes from the activity itself.
		assertEquals("50", sent.param("SendFlowPrecent"));
		assertEquals("添加联盟成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ratingMyMediumSendsScoreAndAnonymity() {
		String appraise = "/api/AppMedium/SetAppraise";
		Backend.reply(appraise, "\"true\"");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class)
				.putExtra("type", "suggest").putExtra("MemberId", 2001).putExtra("MediumId", 40);
		EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
		((RatingBar) evaluate.findViewById(R.id.rb_count1)).setRating(4);
		assertTrue(Screens.texts(evaluate).contains("4.0分"));
		((EditText) evaluate.findViewById(R.id.et_content)).setText("很靠谱");
		// One call to gotoCheck turns anonymity on, so Anonymus is sent as "true".
		evaluate.gotoCheck(null);
		evaluate.submitFeedback(null);
		Screens.idleUntil(evaluate::isFinishing, 5000);
		Backend.Request sent = Backend.requests(appraise).get(0);
		assertEquals("很靠谱", sent.param("Content"));
		assertEquals("4.0", sent.param("Score"));
		// With the "suggest" type extra, Type is sent as "1".
		assertEquals("1", sent.param("Type"));
		assertEquals("true", sent.param("Anonymus"));
		assertEquals("2001", sent.param("MemberId"));
		assertEquals("40", sent.param("MediumId"));
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void mediumAcceptsAMemberApplicationWithANote() {
		String applications = "/api/AppMedium/NewMembers";
		String agree = "/api/AppMedium/Agree";
		// One applicant, 3001; SendFlowPrecent 30 must show as "30%".
		Backend.reply(applications, "[{\"MemberId\":3001,\"NickName\":\"小红\",\"Age\":22,\"SendFlowPrecent\":30,"
				+ "\"CityName\":\"杭州\"}]");
		Backend.reply(agree, "\"true\"");
		// Stub for the members page that opens on the way to the applications.
		Backend.reply("/api/AppMedium/MyMemberList", "{\"NewMemberCount\":1,\"OldMemberCount\":0,\"MediumScore\":4,"
				+ "\"MyMembers\":[]}");
		// A medium's medium page (UserState 0) labels its my-mediums entry 我的会员 and opens its members there.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediumActivity.class).putExtra("UserState", 0);
		MediumActivity medium = Robolectric.buildActivity(MediumActivity.class, intent).setup().get();
		// With UserState 0, the my-mediums entry does not read 我的媒介.
		assertFalse(Screens.texts(medium).toString(), Screens.texts(medium).contains("我的媒介"));
		Screens.tap(medium.findViewById(R.id.tv_my_medium));
		MyMembersActivity members = (MyMembersActivity) Screens.follow(medium);
		Screens.waitFor("/api/AppMedium/MyMemberList", 1);
		Screens.tap(members.findViewById(R.id.rl_apply));
		MyApplyMembersActivity apply = (MyApplyMembersActivity) Screens.follow(members);
		ListView list = (ListView) apply.findViewById(R.id.mlistview);
		// Rows are read as laid-out children here, so the test waits until the list has one.
		Screens.idleUntil(() -> list.getChildCount() > 0, 5000);
		assertEquals("2001", Backend.requests(applications).get(0).param("UserId"));
		List<String> shown = Screens.texts(list);
		assertTrue(shown.toString(), shown.contains("小红"));
		assertTrue(shown.toString(), shown.contains("30%"));
		assertTrue(shown.toString(), shown.contains("杭州"));

		list.getChildAt(0).findViewById(R.id.tv_agree).performClick();
		Dialog note = ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(R.id.et_note)).setText(" 周末可约 ");
		// choose_cam is the dialog's confirm control.
		note.findViewById(R.id.choose_cam).performClick();
		// Agreeing reloads the applications, so a second listing request marks completion.
		Screens.idleUntil(() -> Backend.requests(applications).size() == 2, 5000);
		Backend.Request sent = Backend.requests(agree).get(0);
		assertEquals("3001", sent.param("UserId"));
		assertEquals("2001", sent.param("MediumUserId"));
		assertEquals("周末可约", sent.param("Remarks"));
		assertEquals("已通过会员申请", ShadowToast.getTextOfLatestToast());
		// The note dialog is dismissed after a successful agree.
		assertFalse(note.isShowing());
	}


	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void memberBrowsesMediumsButCannotApplyWhileAuthorised() {
		String mediums = "/api/AppMedium/GetMediumInfoList";
		// AuthType 1 marks the member as already authorised, which is what blocks applying below.
		Backend.reply(mediums, "{\"AuthType\":1,\"MediumInfo\":[{\"UserId\":40,\"NickName\":\"老王\",\"Age\":45,"
				+ "\"CityName\":\"上海\",\"RecommendCount\":12,\"MemberCount\":30}]}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediumActivity.class).putExtra("UserState", 1);
		MediumActivity medium = Robolectric.buildActivity(MediumActivity.class, intent).setup().get();
		ListView list = (ListView) medium.findViewById(R.id.mListView);
		// The adapter holds one more row than the reply has mediums, so the medium is at position
		// 1.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 2, 5000);
		assertEquals("2001", Backend.requests(mediums).get(0).param("MyUserId"));
		// Both filter icons start in the medium_choose state.
		assertEquals(R.drawable.medium_choose, Screens.picture(medium.findViewById(R.id.iv_filter)));
		assertEquals(R.drawable.medium_choose, Screens.picture(medium.findViewById(R.id.iv_filter1)));
		// The first load asks for page 1.
		assertEquals("1", Backend.requests(mediums).get(0).param("PageIndex"));
		List<String> row = Screens.rowTexts(list.getAdapter().getView(1, null, list));
		assertTrue(row.toString(), row.contains("老王"));
		assertTrue(row.toString(), row.contains("上海"));
		// Counts are rendered with labels: 12 becomes "已牵线: 12次" and 30 becomes "服务: 30人".
		assertTrue(row.toString(), row.contains("已牵线: 12次"));
		assertTrue(row.toString(), row.contains("服务: 30人"));

		Screens.tap(medium.findViewById(R.id.layout_view_love1));
		// The second sort tab reloads with SortType 2.
		assertTrue(sent(mediums, "SortType", "2"));
		Screens.tap(medium.findViewById(R.id.layout_filter1));
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Choosing nv in the filter popup and confirming reloads with SortSex 2.
		filter.findViewById(R.id.tv_choose_nv).performClick();
		filter.findViewById(R.id.tv_sure).performClick();
		assertTrue(sent(mediums, "SortSex", "2"));

		// Drains activity starts so far, so the null check below only sees the apply tap.
		shadowOf(medium).getNextStartedActivity();
		medium.findViewById(R.id.iv_apply).performClick();
		// Because AuthType is 1, the apply tap shows this toast and starts nothing.
		assertEquals("要先解除当前媒介关系后才能申请媒介高级经纪人！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(medium).getNextStartedActivity());
	}
}
