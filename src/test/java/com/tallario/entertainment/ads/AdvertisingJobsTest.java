/*
 * Tests the ad management screen's review-state tabs and the put-on-air flow against canned list
 * replies. Each test taps a tab and finds that tab's list with listOf by the fragment its adapter
 * class is declared in. It waits until rows arrive and then acts on a row. The put-on test
 * continues through the schedule screen and the daily cap check and reads the fields of the
 * upload. The other two check row texts, the State sent with the list load, deletion and sorting.
 */
package com.tallario.entertainment.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.fragment.AdvertisingAuditNotPassFragment;
import com.tallario.entertainment.ui.fragment.AdvertisingAuditPassFragment;
import com.tallario.entertainment.ui.fragment.AdvertisingPutOnFragment;
import com.tallario.entertainment.ui.advertising.AdvertisingManagementActivity;
import com.tallario.entertainment.ui.advertising.AdvertisingTimeActivity;
import com.tallario.entertainment.ui.advertising.EditAdvertisingPutOnActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** See my ads by review state and delete one; put an approved ad on air, daily cap at least 50. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingJobsTest {

	private static final String PUT = "/Upload/UploadAdvertisePut";

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void putOnAirSendsScheduleAndRefusesCapUnder50() {
		Backend.reply(PUT, "\"ok\"");
		Backend.reply("/api/AppAdvertise/MyAdvertiseList_Load", "{\"AdvertisementInfoList\":[{\"Id\":5,\"AdTitle\":\"广告5\"},"
				+ "{\"Id\":6,\"AdTitle\":\"广告6\"},{\"Id\":7,\"AdTitle\":\"广告7\"}]}");
		AdvertisingManagementActivity ads = Robolectric.buildActivity(AdvertisingManagementActivity.class).setup().get();
		Screens.tap(ads.findViewById(R.id.layout_newest));
		// The fragment's list exists only once the tab's page is built, so the lookup repeats
		// until it appears.
		Screens.idleUntil(() -> listOf(ads.getWindow().getDecorView(), AdvertisingAuditPassFragment.class) != null, 3000);
		ListView passed = listOf(ads.getWindow().getDecorView(), AdvertisingAuditPassFragment.class);
		Screens.idleUntil(() -> passed.getCount() == 3, 5000);
		Screens.frames(ads, 1500);
		// Row 2 is the third ad, Id 7, which is why AdvertiseMentID is 7 below.
		Screens.tap(Screens.row(passed, 2).findViewById(R.id.layout_pass)); // 投放
		EditAdvertisingPutOnActivity putOn = (EditAdvertisingPutOnActivity) Screens.follow(ads);

		// Pick "every week, Monday and Wednesday, all day" on the time screen, under its 31 days a week to a row.
		putOn.gotoTime(null);
		AdvertisingTimeActivity time = (AdvertisingTimeActivity) Screens.follow(putOn);
		// Seven columns, one per weekday.
		assertEquals(7, ((GridView) time.findViewById(R.id.gv_suggest_time)).getNumColumns());
		Screens.tap(time.findViewById(R.id.layout_everyweek));
		Screens.tap(time.findViewById(R.id.tv_one));
		Screens.tap(time.findViewById(R.id.tv_three));
		Screens.tap(time.findViewById(R.id.iv_switch_everyday));
		// Taps the view showing this text; the time screen then finishes and writes its summary
		// back to the put-on screen.
		Screens.tap(time.getWindow().getDecorView(), "确定");
		Screens.idleUntil(() -> false, 100);
		assertTrue(time.isFinishing());
		assertEquals("每周周一、周三全天", ((TextView) putOn.findViewById(R.id.tv_time)).getText().toString());

		EditText cap = (EditText) putOn.findViewById(R.id.et_top);
		// 49.99 is under the minimum of 50, so submit only shows a toast.
		cap.setText("49.99");
		putOn.submitFeedback(null);
		assertEquals("每日封顶量不能小于50元", ShadowToast.getTextOfLatestToast());

		cap.setText("50");
		putOn.submitFeedback(null);
		Screens.idleUntil(() -> putOn.isFinishing(), 5000);
		// The refused try sent nothing, so the 50 submit is the only request.
		assertEquals(1, Backend.requests(PUT).size());
		Backend.Request put = Backend.requests(PUT).get(0);
		assertEquals("7", put.param("AdvertiseMentID"));
		assertEquals("2001", put.param("UserID"));
		// The cap goes out as the decimal 50.0, not as the typed 50.
		assertEquals("50.0", put.param("EveryDayTotal"));
		assertEquals("2", put.param("PutType"));
		// All day is sent as hours,minutes pairs 00,00 and 23,59 split by a bar.
		assertEquals("00,00|23,59", put.param("PutDateTime"));
		assertEquals("每周周一、周三全天", put.param("PutDateRemark"));
		assertTrue(putOn.isFinishing());
	}


	/** The list on screen whose adapter belongs to fragment class OWNER, or null. */
	private static ListView listOf(View view, Class<?> owner) {
		// A ListView without an adapter never matches, and an adapter matches only when its class
		// is declared inside owner, since getEnclosingClass is null for top-level classes.
		if (view instanceof ListView && ((ListView) view).getAdapter() != null
				&& owner.equals(((ListView) view).getAdapter().getClass().getEnclosingClass())) {
			return (ListView) view;
		}
		// Children are searched depth-first in order, so the first match in layout order wins, and
		// null comes back when nothing matches.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = listOf(((ViewGroup) view).getChildAt(i), owner);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void rejectedAdShowsTheReasonAndCanBeDeleted() {
		String load = "/api/AppAdvertise/MyAdvertiseList_Load";
		String delete = "/api/AppAdvertise/MyAdvertiseList_Deleted";
		Backend.reply(load, "{\"AdvertisementInfoList\":[{\"Id\":9,\"AdTitle\":\"新店开业\",\"AdLink\":\"http://shop.example\","
				+ "\"AdExamineMark\":\"图片模糊\"},{\"Id\":10,\"AdTitle\":\"周年庆\",\"AdLink\":\"\"}]}");
		Backend.reply(delete, "\"true\"");
		AdvertisingManagementActivity ads = Robolectric.buildActivity(AdvertisingManagementActivity.class).setup().get();
		ads.findViewById(R.id.layout_hotest).performClick();
		// The condition never holds, so this is a fixed 300 ms wait before the list is looked up
		// once.
		Screens.idleUntil(() -> false, 300);
		ListView rejected = listOf(ads.getWindow().getDecorView(), AdvertisingAuditNotPassFragment.class);
		Screens.idleUntil(() -> rejected.getAdapter().getCount() == 2, 5000);
		// A load request with State 1 shows the rejected list was asked for.
		assertTrue(Backend.requests(load).stream().anyMatch(r -> "1".equals(r.param("State"))));
		// getView with no recycled view builds the first row directly, so its texts can be read
		// without the list laying it out.
		View first = rejected.getAdapter().getView(0, null, rejected);
		List<String> shown = Screens.rowTexts(first);
		assertTrue(shown.toString(), shown.contains("新店开业"));
		assertTrue(shown.toString(), shown.contains("审核未通过:图片模糊"));
		assertTrue(shown.toString(), shown.contains("广告链接：http://shop.example"));

		first.findViewById(R.id.ll_adv_delete).performClick();
		// Deleting the first row must send its Id 9 and leave only the second ad.
		Screens.idleUntil(() -> rejected.getAdapter().getCount() == 1, 5000);
		assertEquals("9", Backend.requests(delete).get(0).param("Id"));
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.rowTexts(rejected.getAdapter().getView(0, null, rejected)).contains("周年庆"));
	}

	/** My ads on the on-air tab (已投放): three ads on air, sorted by clicks, each row whole in a phone's window. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void adsOnAirListAndSortByClicks() {
		String load = "/api/AppAdvertise/MyAdvertiseList_Load";
		String ads = "";
		for (int i = 1; i <= 3; i++) {
			// Ad i gets i clicks, ten times as many shows and i.5 spent, so ad 2 has ShowCount 20,
			// ClickCount 2 and cost 2.5.
			ads += (i > 1 ? "," : "") + "{\"Id\":" + i + ",\"AdTitle\":\"广告" + i + "\",\"ShowCount\":" + 10 * i
					+ ",\"ClickCount\":" + i + ",\"CostTotalMoney\":" + i + ".5,\"PutinCount\":1}";
		}
		Backend.reply(load, "{\"HeartCount\":12,\"AdvertisementInfoList\":[" + ads + "]}");
		AdvertisingManagementActivity screen = Robolectric.buildActivity(AdvertisingManagementActivity.class).setup().get();
		Screens.tap(screen.findViewById(R.id.layout_jokes));
		Screens.idleUntil(() -> listOf(screen.getWindow().getDecorView(), AdvertisingPutOnFragment.class) != null, 3000);
		ListView onAir = listOf(screen.getWindow().getDecorView(), AdvertisingPutOnFragment.class);
		Screens.idleUntil(() -> onAir.getCount() == 3, 5000);
		Screens.frames(screen, 1500); // the pager turns to the tab; the list's refresh header goes back
		assertTrue(Backend.requests(load).stream().anyMatch(r -> "3".equals(r.param("State"))));

		// The search starts from the tab page because the activity has its own layout_hotest, the
		// rejected tab tapped in the test above.
		View page = (View) onAir.getParent().getParent();
		Screens.tap(page.findViewById(R.id.layout_hotest));
		// Waits for the newest load request to carry SortType 3, and the next line checks it still
		// asks for State 3.
		Screens.idleUntil(() -> "3".equals(Backend.requests(load).get(Backend.requests(load).size() - 1).param("SortType")), 5000);
		assertEquals("3", Backend.requests(load).get(Backend.requests(load).size() - 1).param("State"));
		for (int i = 0; i < 3; i++) {
			// setSelection scrolls row i into the window; getChildAt counts from the first visible
			// row, hence the subtraction.
			onAir.setSelection(i);
			Screens.idleUntil(() -> false, 100);
			View row = onAir.getChildAt(i - onAir.getFirstVisiblePosition());
			Screens.tap(row);
			List<String> shown = Screens.rowTexts(row);
			// Row i shows ad i+1 and its click count, so row 0 shows 广告1 and 1次.
			assertTrue(shown.toString(), shown.contains("广告" + (i + 1)) && shown.contains((i + 1) + "次"));
		}
	}
}
