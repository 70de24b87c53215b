/*
 * Drives a first launch from end to end and prints what each screen shows instead of asserting
 * anything. It loads canned backend replies from a file and clears the install flag and user. It
 * then follows the splash, the guide pages and the main tabs in turn, and finally lists every
 * request recorded. Each step waits or advances the clock before printing, so the screen has
 * settled.
 */
package com.tallario.entertainment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start (not part of the test suite; run it with -Dtest=StartApp): launches the app as a user
 * does on a first install, with the backend stand-in answering from stubs/backend/start.json, and
 * prints what each screen shows (the main screen's tab bar, then its current tab's hub) and the
 * requests the app sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend.start();
		Backend.reset();
		Backend.load(new File("stubs/backend/start.json"));
		// A cleared install flag and user ID 0 make this a first launch, which is why the splash
		// leads to the guide pages below.
		GlobalApplication.spUtil.putBoolean("hadinstall", false);
		GlobalApplication.spUtil.putLong("UserID", 0);

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		Screens.idleUntil(() -> !Backend.requests().isEmpty(), 5000);
		// The condition is never true, so this lasts its full 300 ms.
		Screens.idleUntil(() -> false, 300);
		show(splash);
		// Advances one second at a time, at most ten times, and stops as soon as the splash has
		// started another activity.
		for (int second = 0; second < 10 && shadowOf(splash).peekNextStartedActivity() == null; second++) {
			Screens.advance(1000);
			show(splash);
		}

		Activity guide = Screens.follow(splash);
		show(guide);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
		// Starts at page 1 because page 0 was already shown when the guide opened.
		for (int page = 1; page < pages.getAdapter().getCount(); page++) {
			pages.setCurrentItem(page, false);
			Screens.advance(100);
			show(guide);
		}
		guide.findViewById(R.id.btn_guide_start).performClick();

		MainTabActivity main = (MainTabActivity) Screens.follow(guide);
		Screens.idleUntil(() -> false, 1000);
		show(main);
		Activity tab = Screens.openCurrentTab(main.mTabHost);
		// openCurrentTab can return null, and then no hub is printed.
		if (tab != null) {
			Screens.idleUntil(() -> false, 2000);
			show(tab);
		}

		System.out.println("== requests the app sent ==");
		for (Backend.Request request : Backend.requests()) {
			System.out.println("  " + request);
		}
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + " shows: " + Screens.texts(screen));
	}
}
