package com.tallario.entertainment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.SplashActivity;

import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The launch (splash, update, login log) and the sister-app auto-login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static final String VERSIONS = "/api/AppSystem/GetAndroidVersions";
	private static final String LOGIN_LOG = "/api/AppAccount/InsertUserLoginLog";

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
	}

	/** Launches the splash as the launcher does and waits for the version reply. */
	private SplashActivity launch(long userId) {
		GlobalApplication.spUtil.putLong("UserID", userId);
		GlobalApplication.spUtil.putBoolean("hadinstall", true);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		Screens.idleUntil(() -> !Backend.requests(VERSIONS).isEmpty(), 5000);
		Screens.idleUntil(() -> false, 300);
		return splash;
	}

	@Test
	public void splashCountsDownThenOpensMainTabs() {
		Backend.reply(VERSIONS, "{\"AndroidVersions\":\"1.0\",\"IsUpdate\":false}");
		SplashActivity splash = launch(0);
		Screens.advance(1000);
		assertEquals("跳过  4", ((TextView) splash.findViewById(R.id.tv_count_down)).getText().toString());
		Screens.advance(5000);
		Activity next = Screens.follow(splash);
		assertTrue(String.valueOf(next), next instanceof MainTabActivity);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void forcedUpdateShowsDialogWithoutLater() {
		Backend.reply(VERSIONS, "{\"AndroidVersions\":\"9.9\",\"IsUpdate\":true}");
		SplashActivity splash = launch(0);
		Screens.advance(6000);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(Screens.texts(dialog).contains("检测到最新版本，请及时更新！"));
		assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void updateHandsTheInstallerADownloadItMayRead() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Backend.reply(VERSIONS, "{\"AndroidVersions\":\"9.9\",\"IsUpdate\":true}");
		Backend.replyBody("/api/appapk/GetApkUrl", "apk");
		SplashActivity splash = launch(0);
		Screens.advance(6000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000);
		Intent install = shadowOf(splash).getNextStartedActivity();
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		try (InputStream apk = splash.getContentResolver().openInputStream(install.getData())) {
			assertEquals('a', apk.read());
		}
	}

	@Test
	public void loginLogSentForUserButNotForGuests() {
		launch(517);
		launch(518);
		assertTrue(Backend.requests(LOGIN_LOG).isEmpty());
		launch(2001);
		Screens.idleUntil(() -> !Backend.requests(LOGIN_LOG).isEmpty(), 5000);
		assertEquals(1, Backend.requests(LOGIN_LOG).size());
		assertEquals("2001", Backend.requests(LOGIN_LOG).get(0).param("UserID"));
		assertEquals("android", Backend.requests(LOGIN_LOG).get(0).param("LoginWay"));
	}

	@Test
	public void sisterAppKeyLogsTheUserIn() {
		EMClient.getInstance().logout(true);
		GlobalApplication.spUtil.putLong("UserID", 0);
		Backend.reply("/api/AppAccount/UserLoginByKeycode",
				"{\"HuanXinID\":\"yhs2001\",\"HuanXinPassword\":\"pw2001\",\"UserID\":2001,\"NickName\":\"阿明\"}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
				.putExtra("intentAPPKey", "key-2001");
		Robolectric.buildActivity(MainTabActivity.class, intent).setup();
		Screens.idleUntil(() -> GlobalApplication.spUtil.getLong("UserID", 0) == 2001, 5000);
		assertEquals("key-2001", Backend.requests("/api/AppAccount/UserLoginByKeycode").get(0).param("Keycode"));
		assertEquals(2001, GlobalApplication.spUtil.getLong("UserID", 0));
		assertEquals("yhs2001", GlobalApplication.getInstance().getUserName());
	}
}
