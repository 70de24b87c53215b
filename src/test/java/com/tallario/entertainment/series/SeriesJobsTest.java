/*
 * Robolectric tests that drive the series screens against the Backend test server. Each test
 * queues a canned JSON reply for an endpoint before the action that calls it, then builds or
 * follows an activity. It waits with Screens.idleUntil for the asynchronous load, then checks the
 * recorded request parameters, the rendered rows, toasts, dialogs and the next started intent.
 * openHome is the shared entry point: it serves one hot serial, Id 86, which later steps open,
 * collect or list from.
 */
package com.tallario.entertainment.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.PopuWindowLoginActivity;
import com.tallario.entertainment.ui.seriese.ASerieseOfActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.ui.seriese.SerialListActivity;
import com.tallario.entertainment.ui.seriese.ShortFilmActivity;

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

/**
 * The series (影视) home tab, opening a series from the home, its lists, and a
 * series' discussion group.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesJobsTest {

	/**
	 * Endpoints that several tests both answer and inspect. The tests count their requests from
	 * the first one.
	 */
	private static final String INDEX = "/api/AppSeries/GetIndexPage";
	private static final String COLLECT = "/api/AppSeries/AddSeriesCollection";

	@Before
	public void setUp() {
		// The server is started and then reset before every test. The asserts below use get(0) and
		// size() == 1, so they count only the requests made by the current test.
		Backend.start();
		Backend.reset();
		// The stored user id 2001 is what requests are expected to carry as userId or UserID; the
		// guest test overwrites it.
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	/** Opens the series tab as MainTabActivity does, with one hot serial on the server. */
	private ASerieseOfActivity openHome() {
		// The single hot serial has ChapterSort 3, FavoriteCount 7 and Mark "搞笑,爱情". The home
		// renders these as "3个作品|7人收藏" and "搞笑•爱情".
		Backend.reply(INDEX, "{\"HotRecommends\":[],\"HotShorts\":[],\"RecentUpdates\":[],\"HotSeriess\":["
				+ "{\"Id\":86,\"Title\":\"哈哈2\",\"ChapterSort\":3,\"FavoriteCount\":7,\"Mark\":\"搞笑,爱情\",\"IsBrowse\":false,\"ListClassifys\":\"1\"}]}");
		ASerieseOfActivity home = Robolectric.buildActivity(ASerieseOfActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ASerieseOfActivity.class)).setup().get();
		// The index loads asynchronously, so the grid is empty right after setup; this waits up to
		// 5000 ms for its first row.
		Screens.idleUntil(() -> hotSerials(home).getAdapter().getCount() > 0, 5000);
		return home;
	}

	private static GridView hotSerials(ASerieseOfActivity home) {
		return (GridView) home.findViewById(R.id.pgv_hot_serial);
	}

	private static View hotSerial(ASerieseOfActivity home, int i) {
		GridView grid = hotSerials(home);
		// Builds a detached row view straight from the adapter, so row texts and click listeners
		// can be checked without measuring or laying out the grid.
		return grid.getAdapter().getView(i, null, grid);
	}


	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void homeListsHotSerialsAndOpensTheFirstWork() {
		ASerieseOfActivity home = openHome();
		// The index request carries the stored user id as a string.
		assertEquals("2001", Backend.requests(INDEX).get(0).param("userId"));
		List<String> shown = Screens.rowTexts(hotSerial(home, 0));
		assertTrue(shown.toString(), shown.contains("哈哈2"));
		assertTrue(shown.toString(), shown.contains("3个作品|7人收藏"));
		assertTrue(shown.toString(), shown.contains("搞笑•爱情"));

		Backend.reply("/api/AppSeries/GetShowidBySeriesid",
				"{\"Id\":501,\"VideoType\":1,\"SerialOrShort\":1,\"GroupId\":\"g9\",\"FavoriteCount\":7}");
		// Touching row 0 looks up the show for series 86 and then starts the detail screen.
		Screens.touchRow(hotSerials(home), 0);
		Screens.idleUntil(() -> !Backend.requests("/api/AppSeries/GetShowidBySeriesid").isEmpty(), 5000);
		// A condition that never holds just idles 300 ms, giving the reply time to be handled and
		// the activity time to start.
		Screens.idleUntil(() -> false, 300);
		assertEquals("86", Backend.requests("/api/AppSeries/GetShowidBySeriesid").get(0).param("seriesId"));
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertNotNull(detail);
		assertEquals(SerialDetailActivity.class.getName(), detail.getComponent().getClassName());
		// VideoShowId and VideoType come from the lookup reply (501 and 1); serialId is the hot
		// row's own Id, 86.
		assertEquals(501, detail.getIntExtra("VideoShowId", 0));
		assertEquals(86, detail.getIntExtra("serialId", 0));
		assertEquals(1, detail.getIntExtra("VideoType", -1));
	}

	/** A hot cell's cover takes the cell's width (the code sets its height only), and its type badge shows a picture. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void hotSerialCellShowsItsCoverCellWideAndItsTypeBadge() {
		View cell = Screens.row(hotSerials(openHome()), 0);
		View cover = cell.findViewById(R.id.iv_photo_album_head);
		// The cover must fill the cell's inner width, that is, the cell width minus its left and
		// right padding.
		assertEquals(cell.getWidth() - cell.getPaddingLeft() - cell.getPaddingRight(), cover.getWidth());
		assertEquals(R.drawable.icon_history_vidoe, Screens.picture(cell.findViewById(R.id.iv_video)));
	}

	@Test
	public void guestsBrowseAsUserZeroAndMustLogInToCollect() {
		// With 518 stored in place of 2001, the index request goes out with userId 0, and the
		// collect tap must open the login screen instead of sending anything.
		GlobalApplication.spUtil.putLong("UserID", 518);
		ASerieseOfActivity home = openHome();
		assertEquals("0", Backend.requests(INDEX).get(0).param("userId"));
		hotSerial(home, 0).findViewById(R.id.iv_collection).performClick();
		Screens.idleUntil(() -> false, 300);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(PopuWindowLoginActivity.class.getName(), next.getComponent().getClassName());
		// No collect request may be recorded for a guest.
		assertTrue(Backend.requests(COLLECT).isEmpty());
	}

	@Test
	public void collectingASerialSendsItAndConfirms() {
		ASerieseOfActivity home = openHome();
		// A "null" body is enough for the collect call to be treated as a success and show 收藏成功.
		Backend.reply(COLLECT, "null");
		hotSerial(home, 0).findViewById(R.id.iv_collection).performClick();
		Screens.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		Backend.Request collect = Backend.requests(COLLECT).get(0);
		assertEquals("86", collect.param("SerieId"));
		assertEquals("2001", collect.param("UserId"));
		// SerieId is the row's Id 86 and Types is 0 for this collect.
		assertEquals("0", collect.param("Types"));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// a second tap within 3 s is ignored
		hotSerial(home, 0).findViewById(R.id.iv_collection).performClick();
		Screens.idleUntil(() -> false, 300);
		// Still exactly one collect request after the second tap.
		assertEquals(1, Backend.requests(COLLECT).size());
	}

	@Test
	public void joiningTheDiscussionGroupAsksThenOpensTheGroupChat() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SerialDetailActivity.class)
				.putExtra("VideoShowId", 501).putExtra("VideoType", 1).putExtra("SerialOrShort", 1)
				.putExtra("SeriesVideoType", "1").putExtra("serialId", 86).putExtra("GroupId", "g9")
				.putExtra("GroupName", "哈哈讨论组").putExtra("GroupUserCount", 12);
		SerialDetailActivity detail = Robolectric.buildActivity(SerialDetailActivity.class, intent).setup().get();
		// Idles 500 ms so the screen's start-up work settles before the group endpoints are
		// answered.
		Screens.idleUntil(() -> false, 500);
		// An error reply to the membership check means not yet joined, and that is what brings up
		// the confirm dialog.
		Backend.replyError("/api/AppUserInfo/GetIsAddDiscussGroupFroUser", "尚未加入讨论组！");
		Backend.reply("/api/AppUserInfo/AddChatDiscussGroupAuth", "null");
		detail.findViewById(R.id.iv_discussion_group).performClick();
		// Waits until the latest dialog is both showing and has its content view; an earlier
		// dialog may still be the latest.
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content) != null, 5000);
		assertEquals("g9", Backend.requests("/api/AppUserInfo/GetIsAddDiscussGroupFroUser").get(0).param("GroupId"));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定是否加入讨论组？", ((TextView) ask.findViewById(R.id.tv_dialog_content)).getText().toString());
		// Joining must wait for confirmation, so no join request exists yet.
		assertTrue(Backend.requests("/api/AppUserInfo/AddChatDiscussGroupAuth").isEmpty());
		ask.findViewById(R.id.tv_dialog_sure).performClick();
		// After the join succeeds the detail activity finishes itself, which this waits for.
		Screens.idleUntil(() -> detail.isFinishing(), 5000);
		Backend.Request join = Backend.requests("/api/AppUserInfo/AddChatDiscussGroupAuth").get(0);
		assertEquals("g9", join.param("GroupID"));
		assertEquals("2001", join.param("UserID"));
		Intent chat = shadowOf(detail).getNextStartedActivity();
		// Other activities may be started before the chat, so intents are drained until
		// ChatActivity appears or none remain.
		while (chat != null && !ChatActivity.class.getName().equals(chat.getComponent().getClassName())) {
			chat = shadowOf(detail).getNextStartedActivity();
		}
		assertNotNull(chat);
		assertEquals("g9", chat.getStringExtra("groupId"));
		assertEquals("哈哈讨论组", chat.getStringExtra("nickName"));
		// The chat opens as type 2, with the member count taken from the GroupUserCount extra, 12.
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals(12, chat.getIntExtra("UserCount", 0));
	}

	/** The series list from the home, switched to 最热 (no filter box checked made it crash), a row opened whole. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void seriesListSwitchesToHotAndOpensARow() {
		ASerieseOfActivity home = openHome();
		String list = "/api/AppSeries/SerialList_New";
		// Three rows are served: 91, 92 and 93.
		Backend.reply(list, "[{\"Id\":91,\"Title\":\"山城\",\"ChapterSort\":3,\"Mark\":\"搞笑,爱情\",\"WatchCount\":9},"
				+ "{\"Id\":92,\"Title\":\"海边\",\"ChapterSort\":2,\"WatchCount\":5},{\"Id\":93,\"Title\":\"长街\",\"ChapterSort\":1}]");
		home.findViewById(R.id.tv_hot_serial).performClick();
		SerialListActivity lists = (SerialListActivity) Screens.follow(home);
		Screens.tap(lists.findViewById(R.id.cb_hot));
		ListView hot = null;
		// Picks the fragment whose "type" argument is 1 as the 最热 list. If several match, the last
		// one wins; if none match, hot stays null.
		for (Fragment f : lists.getSupportFragmentManager().getFragments()) {
			hot = f.getArguments() != null && f.getArguments().getInt("type") == 1 ? (ListView) f.getView().findViewById(R.id.mGridView) : hot;
		}
		// An effectively final copy, so the lambda can read it.
		ListView shown = hot;
		Screens.idleUntil(() -> shown.getChildCount() > 0, 5000);
		Screens.frames(lists, 1500); // the pager turns to 最热; the list's refresh header shows its result and goes back
		// anyMatch is used because other sorts may also be requested. Only a WatchCount request
		// with showtype "1,5,6" proves the switch took place.
		assertTrue(Backend.requests(list).stream().anyMatch(r -> "WatchCount".equals(r.param("sorttype"))
				&& "1,5,6".equals(r.param("showtype"))));
		assertEquals(3, hot.getCount());

		Backend.reply("/api/AppSeries/GetShowidBySeriesid", "{\"Id\":505,\"VideoType\":1,\"SerialOrShort\":1}");
		// The row is opened by tapping its rl1 area; this sends a lookup for series 91.
		Screens.tap(hot.getChildAt(0).findViewById(R.id.rl1));
		// Blocks until one lookup request has been recorded.
		Screens.waitFor("/api/AppSeries/GetShowidBySeriesid", 1);
		assertEquals("91", Backend.requests("/api/AppSeries/GetShowidBySeriesid").get(0).param("seriesId"));
		assertEquals(SerialDetailActivity.class.getName(), shadowOf(lists).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recentUpdatesListFromTheHome() {
		ASerieseOfActivity home = openHome();
		Backend.reply("/api/AppSeries/GetSerialList", "[{\"Id\":90,\"Title\":\"新番一集\",\"ChapterSort\":4}]");
		home.findViewById(R.id.tv_new_list).performClick();
		ShortFilmActivity list = (ShortFilmActivity) Screens.follow(home);
		GridView grid = (GridView) list.findViewById(R.id.mGridView);
		Screens.idleUntil(() -> grid.getAdapter().getCount() == 1, 5000);
		assertEquals("最近更新", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		Backend.Request first = Backend.requests("/api/AppSeries/GetSerialList").get(0);
		// The first request asks for page 1 of pageType 3 with an empty search string.
		assertEquals("3", first.param("pageType"));
		assertEquals("1", first.param("pageNumber"));
		assertEquals("", first.param("searchStr"));
		List<String> shown = Screens.rowTexts(grid.getAdapter().getView(0, null, grid));
		assertTrue(shown.toString(), shown.contains("新番一集"));
		// With one row loaded, the no-data view stays hidden.
		assertEquals(View.GONE, list.findViewById(R.id.rl_no_data).getVisibility());
	}
}
