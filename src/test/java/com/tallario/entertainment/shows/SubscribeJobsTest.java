/*
 * Opens SubscribeActivity2 against three tags, two of which are not yet subscribed, chooses all of
 * them and checks that the batch subscribe request names only the two unsubscribed tags. It also
 * checks that the count label drops from 2 to 0 once the reply lands.
 */
package com.tallario.entertainment.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.SubscribeActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Subscribing to content tags in a batch (SubscribeActivity2, opened from the ENTERTAINMENT hub). */
@RunWith(RobolectricTestRunner.class)
public class SubscribeJobsTest {

	/**
	 * The list of tags the screen asks for when it opens.
	 */
	private static final String HOT = "/api/AppVideoShow/GetSubscribeListModels";
	/**
	 * The batch subscribe call, spelled as the path it is sent to.
	 */
	private static final String SUBSCRIBE = "/api/AppVideoShow/Subscibe";

	@Before
	public void setUp() {
		// Starts and resets Backend before each test so that no request or reply from an earlier
		// test is counted or served.
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}


	/**
	 * Reads the batch button's label, whose number in brackets is how many tags are chosen.
	 */
	private static String settle(SubscribeActivity2 screen) {
		return ((TextView) screen.findViewById(R.id.tv_settle)).getText().toString();
	}

	@Test
	public void batchSubscribePicksOnlyTagsNotYetSubscribed() {
		// Registered before the screen is built, because the tags are asked for as it opens; tags
		// 11 and 13 have IsSubscribed 0.
		Backend.reply(HOT, "[{\"VideoMarkID\":11,\"MarkName\":\"萌宠\",\"SubscibeCount\":5,\"PostCount\":9,\"IsSubscribed\":0},"
				+ "{\"VideoMarkID\":12,\"MarkName\":\"美食\",\"IsSubscribed\":1},"
				+ "{\"VideoMarkID\":13,\"MarkName\":\"旅行\",\"IsSubscribed\":0}]");
		SubscribeActivity2 screen = Robolectric.buildActivity(SubscribeActivity2.class,
				new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity2.class)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.lv_recommend);
		// Waits up to 5s for all three tags to be listed.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 3, 5000);
		assertEquals("2001", Backend.requests(HOT).get(0).param("UserId"));
		List<String> first = Screens.rowTexts(list.getAdapter().getView(0, null, list));
		assertTrue(first.toString(), first.contains("萌宠"));
		// The counts line is built from SubscibeCount 5 and PostCount 9.
		assertTrue(first.toString(), first.contains("5 订阅 | 总帖数 9"));

		// Called directly with a null View, as the layout's click handler would be called.
		screen.gotoChooseAll(null);
		screen.findViewById(R.id.cb_select_edit).performClick();
		// Two tags are chosen: 11 and 13, the ones with IsSubscribed 0; tag 12 is left out.
		assertEquals("批量订阅（2）", settle(screen));
		// Registered before the subscribe step, so the batch request is answered.
		Backend.reply(SUBSCRIBE, "null");
		screen.gotoChooseData(null);
		// The label drops to 0 only after the reply has been handled.
		Screens.idleUntil(() -> "批量订阅（0）".equals(settle(screen)), 5000);
		// The chosen ids are sent joined by commas in list order.
		assertEquals("11,13", Backend.requests(SUBSCRIBE).get(0).param("MarkId"));
		assertEquals("2001", Backend.requests(SUBSCRIBE).get(0).param("UserId"));
		assertEquals("批量订阅（0）", settle(screen));
	}
}
