/*
 * Drives the entertainment hub PolySaidActivity under Robolectric against the Backend test server
 * and checks the requests it sends, the rows it shows and the screens it starts. setUp resets
 * Backend and sets user 2001 before each test. openHub registers the feed reply, builds the hub
 * and idles until the "all" page has asked for shows and listed them. The helpers slide, allPage,
 * list and row then walk from the hub's first fragment to the child EntertainmentFragment whose
 * arguments are Type 0 and VType -1, and on to its ListView and rows.
 */
package com.tallario.entertainment.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.app.Fragment;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.EntertainmentSlideActivity;
import com.tallario.entertainment.ui.PolySaidActivity;
import com.tallario.entertainment.ui.PopuWindowLoginActivity;
import com.tallario.entertainment.ui.fragment.EntertainmentFragment;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The entertainment feed of the ENTERTAINMENT tab, opening a show's work, likes and the random jump. */
@RunWith(RobolectricTestRunner.class)
public class ShowsJobsTest {

	/**
	 * Serves both as the path Backend replies on and as the filter allPageRequests reads requests
	 * by.
	 */
	private static final String LIST = "/api/AppVideoShow/VideoShowList";
	/**
	 * Holds two shows: the first has SerieID 41 and TopCount 4, which the like test expects to
	 * read 5 after one like, and the second carries no series or counts.
	 */
	private static final String SHOWS = "[{\"VideoShowId\":71,\"SerieID\":41,\"VideoTitle\":\"猫咪弹琴\",\"NickName\":\"小白\",\"UserId\":3001,"
			+ "\"ContentType\":3,\"TopCount\":4,\"StepCount\":1,\"CommentCount\":2},"
			+ "{\"VideoShowId\":72,\"VideoTitle\":\"夜市烤串\",\"NickName\":\"阿黄\",\"UserId\":3002,\"ContentType\":3}]";

	@Before
	public void setUp() {
		// Reset comes after start so that requests and replies left by an earlier test are not
		// counted or served here.
		Backend.start();
		Backend.reset();
		// 2001 is the logged-in user every request is expected to carry; the like test later
		// switches to 517 and expects the login screen.
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
		// Empties the values stored under the five page keys so that every test starts from the
		// same stored state.
		for (String key : new String[] {"all", "essence", "video", "picture", "jokes"}) {
			GlobalApplication.spUtil.putString(key, "");
		}
	}

	/** Opens the ENTERTAINMENT tab hub as MainTabActivity does and waits for the "all" page's first list. */
	private PolySaidActivity openHub() {
		// The reply is registered before the hub is built, so the first feed request the hub makes
		// already gets SHOWS.
		Backend.reply(LIST, SHOWS);
		PolySaidActivity hub = Robolectric.buildActivity(PolySaidActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PolySaidActivity.class)).setup().get();
		// Waits in two steps: up to 5s for the "all" page's request to arrive, then up to 3s for
		// its reply to fill the adapter on the main looper.
		Screens.idleUntil(() -> !allPageRequests().isEmpty(), 5000);
		Screens.idleUntil(() -> list(hub).getAdapter().getCount() > 0, 3000);
		return hub;
	}

	private static List<Backend.Request> allPageRequests() {
		List<Backend.Request> found = new ArrayList<Backend.Request>();
		for (Backend.Request r : Backend.requests(LIST)) {
			// The "all" page's requests are told apart by Type "0" and VType "-1", the same pair
			// allPage matches in the fragment arguments.
			if ("0".equals(r.param("Type")) && "-1".equals(r.param("VType"))) {
				found.add(r);
			}
		}
		return found;
	}

	private static EntertainmentSlideActivity slide(PolySaidActivity hub) {
		// Casts the hub's first fragment, so the test fails with a cast or index error if the hub
		// hosts anything else first.
		return (EntertainmentSlideActivity) hub.getSupportFragmentManager().getFragments().get(0);
	}

	private static EntertainmentFragment allPage(PolySaidActivity hub) {
		for (Fragment f : slide(hub).getChildFragmentManager().getFragments()) {
			if (f instanceof EntertainmentFragment && f.getArguments().getInt("Type") == 0
					&& f.getArguments().getInt("VType") == -1) {
				return (EntertainmentFragment) f;
			}
		}
		// Raised when no child fragment has the "all" arguments, for example before the slide has
		// created its pages.
		throw new AssertionError("no 'all' page");
	}

	private static ListView list(PolySaidActivity hub) {
		return (ListView) allPage(hub).getView().findViewById(R.id.mListView);
	}

	/** Row I of the "all" page as its adapter draws it. */
	private static View row(PolySaidActivity hub, int i) {
		ListView list = list(hub);
		// A null convertView makes the adapter build a fresh row that is not attached to the list,
		// so the tests read it with rowTexts, not texts.
		return list.getAdapter().getView(i, null, list);
	}


	@Test
	public void feedAllPageListsShowsForTheUser() {
		PolySaidActivity hub = openHub();
		// The first "all" request is the initial load: page 1, SType 2 and an empty search.
		Backend.Request first = allPageRequests().get(0);
		assertEquals("1", first.param("PageIndex"));
		assertEquals("2", first.param("SType"));
		assertEquals("", first.param("SearchValue"));
		assertEquals(2, list(hub).getAdapter().getCount());
		// The row's texts are the failure message, so a failed check shows what the row did hold.
		assertTrue(Screens.rowTexts(row(hub, 0)).toString(), Screens.rowTexts(row(hub, 0)).contains("小白"));
		assertTrue(Screens.rowTexts(row(hub, 1)).toString(), Screens.rowTexts(row(hub, 1)).contains("阿黄"));
	}

	/** In a phone's window: a show's title opens its work; its 评论 opens the work at the comments. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void showTitleAndCommentsOpenItsWork() {
		// Tapping a show first resolves its series (41) to a show through this call, before the
		// work opens.
		String showId = "/api/AppSeries/GetShowidBySeriesid";
		PolySaidActivity hub = openHub();
		Backend.reply(showId, "{\"Id\":690,\"VideoType\":3,\"SerialOrShort\":0,\"SeriesVideoType\":\"3\"}");
		// Screens.tap needs the phone-sized window that the @Config qualifier sets, or the title
		// may lie outside it.
		Screens.tap(Screens.row(list(hub), 0).findViewById(R.id.tv_content));
		Screens.waitFor(showId, 1);
		assertEquals("41", Backend.requests(showId).get(0).param("seriesId"));
		// getNextStartedActivity takes the intent off the queue, so the follow call further down
		// sees only the one that the comment tap starts.
		Intent work = shadowOf(hub).getNextStartedActivity();
		assertNotNull(work);
		assertEquals(SerialDetailActivity.class.getName(), work.getComponent().getClassName());
		assertEquals(71, work.getIntExtra("VideoShowId", 0));
		// Reading with a default of true proves that the extra was set to false, not merely left
		// out.
		assertFalse(work.getBooleanExtra("iscomment", true));

		Screens.tap(Screens.row(list(hub), 0).findViewById(R.id.layout_comment));
		// The comment tap must send a second series lookup, so the wait is for a count of 2.
		Screens.waitFor(showId, 2);
		SerialDetailActivity detail = (SerialDetailActivity) Screens.follow(hub);
		assertTrue(detail.getIntent().getBooleanExtra("iscomment", false));
		// the work's page loads the series' 段子
		Screens.waitFor("/api/AppSeries/GetShowDetailBySeriesAndroid_New", 1);
		assertEquals("41", Backend.requests("/api/AppSeries/GetShowDetailBySeriesAndroid_New").get(0).param("seriesId"));
	}

	@Test
	public void likeSendsTheShowOnceAndGuestsAreAskedToLogIn() {
		PolySaidActivity hub = openHub();
		// The like reply carries no data; the test then checks only the request and the count the
		// row shows.
		Backend.reply("/api/AppVideoShow/VideoShowZan", "null");
		View first = row(hub, 0);
		first.findViewById(R.id.layout_praise).performClick();
		Screens.idleUntil(() -> !Backend.requests("/api/AppVideoShow/VideoShowZan").isEmpty(), 5000);
		// A condition that never holds simply idles for 200ms, giving the reply time to land.
		Screens.idleUntil(() -> false, 200);
		Backend.Request like = Backend.requests("/api/AppVideoShow/VideoShowZan").get(0);
		assertEquals("71", like.param("VideoShowId"));
		assertEquals("2001", like.param("UserId"));
		// Goes from TopCount 4 to 5 after one like.
		assertEquals("5", ((TextView) row(hub, 0).findViewById(R.id.tv_praise)).getText().toString());
		// a second tap on a liked show sends nothing more; nor may a liked show be disliked
		row(hub, 0).findViewById(R.id.layout_praise).performClick();
		row(hub, 0).findViewById(R.id.layout_trample).performClick();
		// Idles 500ms so that a late like or dislike request would be counted in the checks that
		// follow.
		Screens.idleUntil(() -> false, 500);
		assertEquals(1, Backend.requests("/api/AppVideoShow/VideoShowZan").size());
		assertTrue(Backend.requests("/api/AppVideoShow/VideoShowCai").isEmpty());

		// The user id is changed after the hub opened; for 517 the test expects the login screen
		// and no new like request.
		GlobalApplication.spUtil.putLong("UserID", 517);
		row(hub, 1).findViewById(R.id.layout_praise).performClick();
		Screens.idleUntil(() -> false, 300);
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(PopuWindowLoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, Backend.requests("/api/AppVideoShow/VideoShowZan").size());
	}

	@Test
	public void randomJumpAsksForARandomShow() {
		PolySaidActivity hub = openHub();
		// Registered before the tap, so the random request is answered with the single show 99.
		Backend.reply(LIST, "[{\"VideoShowId\":99,\"VideoTitle\":\"随机\",\"NickName\":\"穿越者\",\"ContentType\":3}]");
		// The request at index before is the first one the sort tap sends.
		int before = allPageRequests().size();
		slide(hub).getView().findViewById(R.id.iv_entertainment_sort).performClick();
		Screens.idleUntil(() -> allPageRequests().size() > before, 5000);
		Backend.Request random = allPageRequests().get(before);
		assertEquals("3", random.param("SType"));
		assertEquals("-1", random.param("SrType"));
		TextView result = (TextView) slide(hub).getView().findViewById(R.id.tv_success);
		// Waits until the slide shows "穿越成功", then checks that the reloaded first row shows the
		// show from the random reply.
		Screens.idleUntil(() -> "穿越成功".equals(result.getText().toString()), 3000);
		assertEquals("穿越成功", result.getText().toString());
		assertTrue(Screens.rowTexts(row(hub, 0)).toString(), Screens.rowTexts(row(hub, 0)).contains("穿越者"));
	}
}
