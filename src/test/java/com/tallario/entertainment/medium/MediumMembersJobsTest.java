package com.tallario.entertainment.medium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.medium.EditAuthorizedWireActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Medium jobs: 117 change or revoke a medium's authorisation.
 */
@RunWith(RobolectricTestRunner.class)
public class MediumMembersJobsTest {

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	private static void waitFor(String path, int count) {
		Screens.idleUntil(() -> Backend.requests(path).size() >= count, 5000);
		Screens.idleUntil(() -> false, 200);
	}

	private static final String AUTHORIZE = "/api/AppMedium/GetAuthorizeInfo";

	private static EditAuthorizedWireActivity openAuthorisation() {
		EditAuthorizedWireActivity edit = Robolectric.buildActivity(EditAuthorizedWireActivity.class).setup().get();
		waitFor(AUTHORIZE, 1);
		return edit;
	}

	@Test
	public void authorisationIsChangedOrRevokedWithAPickedReason() {
		Backend.reply(AUTHORIZE, "{\"MediumUserID\":40,\"MediumNickName\":\"老王\",\"BeanCount\":12,"
				+ "\"SendFlowPrecent\":30,\"IsAuthBean\":true,\"IsUserbaseInfo\":false}");
		Backend.reply("/api/AppMedium/UpdateMediumUserSet", "\"true\"");
		EditAuthorizedWireActivity edit = openAuthorisation();
		assertEquals("2001", Backend.requests(AUTHORIZE).get(0).param("UserId"));
		assertEquals("30", ((TextView) edit.findViewById(R.id.tv_Precent)).getText().toString());
		edit.findViewById(R.id.iv_switch_close_self_info).performClick();
		edit.goSave(null);
		waitFor("/api/AppMedium/UpdateMediumUserSet", 1);
		Backend.Request saved = Backend.requests("/api/AppMedium/UpdateMediumUserSet").get(0);
		assertEquals("40", saved.param("MediumUserID"));
		assertEquals("true", saved.param("IsAuthBean"));
		assertEquals("true", saved.param("IsUserbaseInfo"));
		assertEquals("false", saved.param("IsUploadShow"));
		assertEquals("30", saved.param("SendFlowPrecent"));
		assertEquals("授权修改成功！", ShadowToast.getTextOfLatestToast());

		String remove = "/api/AppMedium/RemoveMedium";
		Backend.reply("/api/AppMedium/CheckDateCount", "\"2\"");
		Backend.reply(remove, "\"true\"");
		EditAuthorizedWireActivity revoke = openAuthorisation();
		revoke.findViewById(R.id.btn_sure).performClick();
		waitFor("/api/AppMedium/CheckDateCount", 1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Screens.rowTexts(confirm.getWindow().getDecorView()).contains("您还有2个约会正在进行中，现在解除授权，交易中的钱全部分配给媒介(老王)"));
		confirm.findViewById(R.id.tv_dialog_sure).performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		assertTrue(Screens.rowTexts(reasons.getWindow().getDecorView()).toString(), Screens.rowTexts(reasons.getWindow().getDecorView()).contains("对方离我太远"));
		reasons.findViewById(R.id.cb_other).performClick();
		reasons.findViewById(R.id.choose_cam).performClick();
		assertEquals("请输入其他原因", ShadowToast.getTextOfLatestToast());
		reasons.findViewById(R.id.cb_long).performClick();
		reasons.findViewById(R.id.choose_cam).performClick();
		Screens.idleUntil(revoke::isFinishing, 5000);
		Backend.Request sent = Backend.requests(remove).get(0);
		assertEquals("对方离我太远", sent.param("Remarks"));
		assertEquals("40", sent.param("MediumId"));
		assertEquals("2001", sent.param("MemberId"));
		assertEquals("3", sent.param("Type"));
		assertEquals("解除授权成功！", ShadowToast.getTextOfLatestToast());
	}
}
