/*
 * Robolectric tests for the My Works and series pages, run against the stubbed Backend. Each test
 * first registers canned JSON replies for API paths and builds the activity. It then waits with
 * Screens.idleUntil until the list fills and drives the page by clicks. Finally it checks the
 * texts on screen and the request parameters that Backend recorded. setUp must run before each
 * test, because the expected UserID 2001 comes from the preference it writes.
 */
package com.tallario.entertainment.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.MyEntertainmentSeriesActivity;
import com.tallario.entertainment.ui.myworks.MyWorksActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** My works: list my uploaded short films (the page My Works opens on) and delete the chosen ones. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {

	/**
	 * Listing endpoint; the test counts its requests to detect the reload after a delete.
	 */
	private static final String MY_SERIES = "/api/AppVideoShow/MySeries";
	private static final String DELETE = "/api/AppVideoShow/DeleteSerie";

	/**
	 * Backend is started and then reset before every test, so each test registers its own replies
	 * from the same starting state.
	 */
	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		// User 2001 is what the delete request must carry as UserID.
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}


	/** The view with ID in the nearest ancestor of FROM that holds one (the page of FROM). */
	private static View near(View from, int id) {
		// Climbs the parent chain, searching each ancestor's whole subtree. The first ancestor
		// that holds the ID wins, so controls that sit beside the grid are found. The loop stops
		// with null once a parent is no longer a View.
		for (View at = from; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
			View found = at.findViewById(id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void chosenShortFilmsAreDeletedAndTheListReloads() {
		// Two series; row 0 must render VideoCount 4 as "4个作品".
		Backend.reply(MY_SERIES, "[{\"SerieID\":31,\"SerieName\":\"猫的日常\",\"VideoCount\":4,\"UserID\":2001},"
				+ "{\"SerieID\":32,\"SerieName\":\"旅行记\",\"VideoCount\":1,\"UserID\":2001}]");
		Backend.reply(DELETE, "\"true\"");
		MyWorksActivity works = Robolectric.buildActivity(MyWorksActivity.class).setup().get();
		GridView films = (GridView) works.findViewById(R.id.pgv_short_film);
		// The grid fills asynchronously, so this polls for up to 5000 ms.
		Screens.idleUntil(() -> films.getAdapter().getCount() == 2, 5000);
		// Edit mode starts off: the cancel text, edit bar and checked-count bar are all hidden.
		assertFalse("edit controls on open", works.findViewById(R.id.tv_cancle).isShown()
				|| near(films, R.id.layout_edit).isShown() || near(films, R.id.layout_check_count).isShown());
		// The page asks only for short films, which means SerialOrShort=2.
		assertTrue(Backend.requests(MY_SERIES).stream().anyMatch(r -> "2".equals(r.param("SerialOrShort"))));
		// Inflates a fresh row for position 0 rather than reading a laid-out child.
		List<String> shown = Screens.rowTexts(films.getAdapter().getView(0, null, films));
		assertTrue(shown.toString(), shown.contains("猫的日常"));
		assertTrue(shown.toString(), shown.contains("4个作品"));

		// Menu "delete", tick the first film, confirm.
		works.gotoMore(works.findViewById(R.id.rl_location_top_right));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.re_delete).performClick();
		// The condition never holds, so this only runs the looper for 100 ms to let delete mode
		// reach the rows.
		Screens.idleUntil(() -> false, 100);
		View first = films.getAdapter().getView(0, null, films);
		// A row inflated after entering delete mode shows its checkbox.
		assertEquals(View.VISIBLE, first.findViewById(R.id.cb_check).getVisibility());
		first.findViewById(R.id.cb_check).performClick();
		TextView sure = (TextView) near(films, R.id.tv_sure);
		// The button label counts the ticked rows: one tick gives 删除(1).
		assertEquals("删除(1)", sure.getText().toString());
		sure.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("删除之后可以在回收站恢复",
				((TextView) confirm.findViewById(R.id.tv_dialog_content)).getText().toString());
		// The load count is taken before confirming, so the wait below only passes on a new
		// listing request.
		int loads = Backend.requests(MY_SERIES).size();
		confirm.findViewById(R.id.tv_dialog_sure).performClick();
		Screens.idleUntil(() -> Backend.requests(MY_SERIES).size() > loads, 5000);
		// Ids carries the SerieID of the ticked first row, 31.
		assertEquals("31", Backend.requests(DELETE).get(0).param("Ids"));
		assertEquals("2001", Backend.requests(DELETE).get(0).param("UserID"));
		// After the reload the selection count is back to zero.
		assertEquals("删除(0)", sure.getText().toString());
	}

	/** My works, one of my series in a phone's window: 查看系列 on the third of its three works opens the series there. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void seriesWorkRowOpensTheSeriesAtThatWork() {
		// Builds three works, VideoShowId 61 to 63, all in series 31.
		String works = "";
		for (int i = 1; i <= 3; i++) {
			works += (i > 1 ? "," : "") + "{\"VideoShowId\":" + (60 + i) + ",\"SerieID\":31,\"VideoTitle\":\"第" + i
					+ "集\",\"ContentType\":2,\"CheckState\":1}";
		}
		Backend.reply("/api/AppVideoShow/SeriesList", "[" + works + "]");
		// The reply names work 61, but the tap below must still open 63.
		Backend.reply("/api/AppSeries/GetShowidBySeriesid", "{\"Id\":61,\"VideoType\":1}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyEntertainmentSeriesActivity.class)
				.putExtra("serieid", 31).putExtra("name", "猫的日常");
		MyEntertainmentSeriesActivity series = Robolectric.buildActivity(MyEntertainmentSeriesActivity.class, intent)
				.setup().get();
		ListView list = (ListView) series.findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getCount() == 3, 5000);
		// Row index 2 is the third work, VideoShowId 63.
		Screens.tap(Screens.row(list, 2).findViewById(R.id.layout_item));
		// Waits until one request has reached this path.
		Screens.waitFor("/api/AppSeries/GetShowidBySeriesid", 1);
		assertEquals("31", Backend.requests("/api/AppSeries/GetShowidBySeriesid").get(0).param("seriesId"));
		Intent next = shadowOf(series).getNextStartedActivity();
		assertEquals(SerialDetailActivity.class.getName(), next.getComponent().getClassName());
		// The started page gets the tapped row's work, 63, not the Id from the reply.
		assertEquals(63, next.getIntExtra("VideoShowId", 0));
	}
}
