package com.tallario.entertainment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.Register2Activity;
import com.tallario.entertainment.ui.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Registration and profile jobs: 7 complete the profile after registering.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationProfileJobsTest {

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	/** Picks the wheel's first entry (or confirms the dialog) of the dialog the screen opened last. */
	private static void done() {
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_done).performClick();
	}

	@Test
	public void registeredUserCompletesTheProfileOnTheNextStart() {
		String save = "/api/AppUserInfo/UpdateUserBaseInfo";
		String token = "/api/AppUmeng/InstertUserDeviceToken";
		EMClient.getInstance().logout(true);
		GlobalApplication.getInstance().setPassword("pw2001");
		GlobalApplication.spUtil.putBoolean("hadinstall", true);
		GlobalApplication.spUtil.putBoolean("if_regist", true);
		Backend.reply("/api/AppSystem/GetAndroidVersions", "{\"AndroidVersions\":\"1.0\",\"IsUpdate\":false}");
		Backend.reply("/api/appsystem/getDropDownListAll", "[{\"Id\":67,\"Text\":\"婚姻状况\",\"Item\":[{\"Id\":5,\"Text\":\"未婚\"}]}]");
		Backend.reply(save, "\"true\"");
		Backend.reply(token, "\"true\"");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		Screens.advance(6000);
		Screens.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000);
		Register2Activity profile = (Register2Activity) Screens.follow(splash);
		profile.gotoNiceName(null);
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.et_dialog_nice_name)).setText("阿明");
		name.findViewById(R.id.tv_dialog_sure).performClick();
		profile.gotoSex(null);
		done();
		profile.gotoAge(null);
		done();
		profile.gotoStature(null);
		done();
		profile.gotoMaritalStatus(null);
		done();
		profile.findViewById(R.id.btn_logout).performClick();
		Screens.idleUntil(() -> !Backend.requests(token).isEmpty(), 5000);
		Backend.Request sent = Backend.requests(save).get(0);
		assertEquals("2001", sent.param("UserID"));
		assertEquals("阿明", sent.param("NickName"));
		assertEquals("true", sent.param("Sex"));
		assertEquals("160", sent.param("Heigth"));
		assertEquals("5", sent.param("Marry"));
		assertEquals("2001", Backend.requests(token).get(0).param("UserID"));
		assertFalse(GlobalApplication.spUtil.getBoolean("if_regist", true));
		Activity next = Screens.follow(profile);
		assertEquals(MainTabActivity.class, next.getClass());
	}
}
