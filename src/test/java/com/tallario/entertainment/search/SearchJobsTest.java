/*
 * Drives the entertainment-show search screen and the series search screens against the scripted
 * Backend, checking what each screen asks for, what it shows and what it opens. Each test scripts
 * replies with Backend.reply, builds the activity, and then waits with Screens.idleUntil or
 * Screens.waitFor for the expected request before it asserts on params or visible texts. setUp
 * logs in user 2001 and registers Feed on the default EventBus, and tearDown unregisters it, so
 * any search a screen posts lands in Feed.searched. Backend.reset runs before every test, and the
 * assertions read index 0 of Backend.requests as this test's own first call.
 */
package com.tallario.entertainment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ListView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SearchResultEntity;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.SearchEntertainmentActivity;
import com.tallario.entertainment.ui.seriese.SearchSerieseActivity;
import com.tallario.entertainment.ui.seriese.SearchSerieseResultActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** Searching entertainment shows, and searching series. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

	/**
	 * Endpoint paths as the Backend keys them. The same string scripts a reply and reads back the
	 * requests made to that endpoint.
	 */
	private static final String HISTORY = "/api/AppVideoShow/GetSearchHistory";
	private static final String HOT = "/api/AppVideoShow/GetHotSearchModels";
	private static final String ADD = "/api/AppVideoShow/AddVideoSearch";

	/** Receives the search the screen hands back to the feed. */
	public static class Feed {
		/**
		 * Every SearchResultEntity posted while Feed is registered appends its Value here, in
		 * posting order. The first test expects exactly one entry: the trimmed query.
		 */
		final List<String> searched = new ArrayList<String>();

		/**
		 * EventBus finds this handler by the onEvent name and its parameter type, so only
		 * SearchResultEntity posts reach it.
		 */
		public void onEvent(SearchResultEntity entity) {
			searched.add(entity.Value);
		}
	}

	/**
	 * JUnit builds a fresh test object for each test method, so this list starts empty in every
	 * test.
	 */
	private final Feed feed = new Feed();

	@Before
	public void setUp() {
		Backend.start();
		// reset runs after start, so each test begins from the Backend's reset state.
		Backend.reset();
		// The screens read the logged-in user from this preference. 2001 is the value the tests
		// later expect in the UserId params.
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
		// Registered before any screen is built, so a search handed back during the test is
		// caught.
		EventBus.getDefault().register(feed);
	}

	@After
	public void tearDown() {
		// The default bus is a process-wide singleton and outlives the test. Without
		// unregistering, a stale Feed would keep receiving posts in later tests.
		EventBus.getDefault().unregister(feed);
	}

	@Test
	public void historyAndHotPeopleShownThenTypedSearchIsRecordedAndHandedBack() {
		// History comes back as a bare array. The hot list comes back as an object with one array
		// per tab, and only gmodel and rmodel carry items.
		Backend.reply(HISTORY, "[{\"Id\":1,\"Content\":\"周星驰\"}]");
		Backend.reply(HOT, "{\"gmodel\":[{\"Content\":\"喜剧\",\"SearchCount\":30}],"
				+ "\"rmodel\":[{\"Content\":\"吴孟达\",\"SearchCount\":12345},{\"Content\":\"达叔\",\"SearchCount\":9999}],"
				+ "\"zmodel\":[],\"fmodel\":[],\"bmodel\":[]}");
		// setup() runs create, start and resume, so the screen's first loads are issued here.
		SearchEntertainmentActivity search = Robolectric.buildActivity(SearchEntertainmentActivity.class).setup().get();
		// Waits up to 5000 ms for the hot-list request. It then idles a further 300 ms on a
		// never-true condition, so the replies are parsed and drawn before the texts are read.
		Screens.idleUntil(() -> !Backend.requests(HOT).isEmpty(), 5000);
		Screens.idleUntil(() -> false, 300);
		// The history request carries the logged-in id as the text 2001.
		assertEquals("2001", Backend.requests(HISTORY).get(0).param("UserId"));
		List<String> shown = Screens.texts(search);
		assertTrue(shown.toString(), shown.contains("周星驰"));
		assertTrue(shown.toString(), shown.contains("喜剧"));

		// Switching to the person tab shows the rmodel entries. The short idle lets the list
		// redraw.
		search.findViewById(R.id.layout_person).performClick();
		Screens.idleUntil(() -> false, 100);
		shown = Screens.texts(search);
		assertTrue(shown.toString(), shown.contains("吴孟达"));
		// Counts are expected in ten-thousands with two decimals from 10000 up: 12345 becomes
		// 1.23万, while 9999 stays as it is.
		assertTrue(shown.toString(), shown.contains("1.23万"));
		assertTrue(shown.toString(), shown.contains("9999"));

		((EditText) search.findViewById(R.id.query_search)).setText(" 赌圣 ");
		// The word is typed with a space on each side, and goSearch gets a null View. The screen
		// is expected to trim the word, post it to the bus, finish, and record it through
		// AddVideoSearch.
		search.goSearch(null);
		assertTrue(search.isFinishing());
		assertEquals("[赌圣]", feed.searched.toString());
		// The record call is asynchronous, so it is awaited after the screen has already finished.
		Screens.idleUntil(() -> !Backend.requests(ADD).isEmpty(), 5000);
		assertEquals("赌圣", Backend.requests(ADD).get(0).param("Value"));
		assertEquals("2001", Backend.requests(ADD).get(0).param("UserId"));
	}

	@Test
	public void typedSeriesSearchListsLiveResultsAndOpensTheFirstEpisode() {
		// The series index reply holds four lists. Only the user history list and the keyword list
		// carry an item here.
		Backend.reply("/api/AppSeries/GetSeachIndex", "{\"UserSeach\":[{\"Id\":1,\"Content\":\"甄嬛\"}],"
				+ "\"GJZmodel\":[{\"Content\":\"宫斗\",\"SearchCount\":7}],\"XLmodel\":[],\"LXmodel\":[]}");
		// The live suggestion names series 5. The lookup then answers with show 77 of type 1, and
		// these are the values the opened intent must carry.
		Backend.reply("/api/AppSeries/GetSeachShowList", "[{\"Id\":0,\"Title\":\"琅琊榜\",\"SeriesId\":5,\"videoType\":-1}]");
		Backend.reply("/api/AppSeries/GetShowidBySeriesid", "{\"Id\":77,\"VideoType\":1,\"SerialOrShort\":0}");
		SearchSerieseActivity search = Robolectric.buildActivity(SearchSerieseActivity.class).setup().get();
		Screens.idleUntil(() -> !Backend.requests("/api/AppSeries/GetSeachIndex").isEmpty(), 5000);
		Screens.idleUntil(() -> false, 300);
		List<String> shown = Screens.texts(search);
		assertTrue(shown.toString(), shown.contains("甄嬛"));
		assertTrue(shown.toString(), shown.contains("宫斗"));

		((EditText) search.findViewById(R.id.query_search)).setText("琅琊");
		// Typing alone, with no goSearch, triggers the live suggestion request. The key goes out
		// under the param name seachKey.
		Screens.idleUntil(() -> !Backend.requests("/api/AppSeries/GetSeachShowList").isEmpty(), 5000);
		Screens.idleUntil(() -> false, 300);
		assertEquals("琅琊", Backend.requests("/api/AppSeries/GetSeachShowList").get(0).param("seachKey"));
		shown = Screens.texts(search);
		assertTrue(shown.toString(), shown.contains("琅琊榜"));

		ListView results = (ListView) search.findViewById(R.id.lv_search_result);
		// The tap goes to the tv_search view inside row 0, not to the row itself.
		results.getChildAt(0).findViewById(R.id.tv_search).performClick();
		// The screen finishes after it opens the detail, so waiting on isFinishing also covers the
		// lookup round trip.
		Screens.idleUntil(search::isFinishing, 5000);
		assertEquals("5", Backend.requests("/api/AppSeries/GetShowidBySeriesid").get(0).param("seriesId"));
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(SerialDetailActivity.class.getName(), open.getComponent().getClassName());
		// The result carries no episode of its own, so the series' first episode is opened.
		assertEquals(77, open.getIntExtra("VideoShowId", 0));
		assertEquals(1, open.getIntExtra("VideoType", -1));
		assertEquals(5, open.getIntExtra("serialId", 0));
	}

	/** In a phone's window: the series search opens on 关键词, its line marked and the others' plain. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void seriesSearchOpensWithTheKeywordTabMarked() {
		SearchSerieseActivity search = Robolectric.buildActivity(SearchSerieseActivity.class).setup().get();
		// Index 0 is the keyword tab's line and is expected in the marked colour. The person and
		// type lines are expected in the plain colour.
		int[] lines = {R.id.key_line1, R.id.person_line1, R.id.type_line1};
		for (int i = 0; i < lines.length; i++) {
			Drawable line = search.findViewById(lines[i]).getBackground();
			// A background that is not a ColorDrawable is read as 0, which matches neither colour.
			// The assertion then fails instead of a ClassCastException being thrown.
			assertEquals(i == 0 ? 0xFFFFD100 : 0xFFFFFFFF, line instanceof ColorDrawable ? ((ColorDrawable) line).getColor() : 0);
		}
	}

	/** Series search in a phone's window: ✕ is hidden on the empty field, and the keyboard's send key opens the results. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void seriesSearchHidesClearOnOpenAndSendsTheWordWithTheKeyboardsSendKey() {
		SearchSerieseActivity search = Robolectric.buildActivity(SearchSerieseActivity.class).setup().get();
		// isShown is false when the view or any ancestor is not visible, so this holds however the
		// clear button is hidden.
		assertFalse(search.findViewById(R.id.search_clear_search).isShown());
		EditText query = (EditText) search.findViewById(R.id.query_search);
		Screens.typeAndSend(query, "琅琊");
		// getNextStartedActivity hands back the oldest started intent not yet read. No reply is
		// scripted, since only this intent is checked.
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchSerieseResultActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("琅琊", open.getStringExtra("searchKey"));
	}

	/** Series search in a phone's window: a name on the hot list's 人物 tab opens its series' first episode. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void hotPersonOpensTheFirstEpisodeOfTheSeries() {
		// Only the person list XLmodel holds an entry, and that entry names series 9.
		Backend.reply("/api/AppSeries/GetSeachIndex", "{\"UserSeach\":[],\"GJZmodel\":[],"
				+ "\"XLmodel\":[{\"Content\":\"胡歌\",\"SearchCount\":12,\"SeriesId\":9}],\"LXmodel\":[]}");
		Backend.reply("/api/AppSeries/GetShowidBySeriesid", "{\"Id\":78,\"VideoType\":1,\"SerialOrShort\":0}");
		SearchSerieseActivity search = Robolectric.buildActivity(SearchSerieseActivity.class).setup().get();
		Screens.waitFor("/api/AppSeries/GetSeachIndex", 1);
		Screens.tap(search.findViewById(R.id.layout_person));
		ListView hot = (ListView) search.findViewById(R.id.lv_search_hot);
		// The tap on rl_top inside the first hot row, not on the row itself, is what starts the
		// series lookup.
		Screens.tap(Screens.row(hot, 0).findViewById(R.id.rl_top));
		Screens.idleUntil(search::isFinishing, 5000);
		assertEquals("9", Backend.requests("/api/AppSeries/GetShowidBySeriesid").get(0).param("seriesId"));
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(SerialDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(78, open.getIntExtra("VideoShowId", 0));
		assertEquals(9, open.getIntExtra("serialId", 0));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void searchedSeriesOpenAContentResultBelowThreeSeriesAndThreeShortFilms() {
		String index = "/api/AppSeries/GetSeachResultIndex";
		// Three series with ids 51 to 53, and three shows with ids 81 to 83, so the third show has
		// id 83. The same series list fills both Series and Shorts.
		StringBuilder series = new StringBuilder();
		StringBuilder shows = new StringBuilder();
		for (int i = 1; i <= 3; i++) {
			series.append(i == 1 ? "" : ",").append("{\"Id\":" + (50 + i) + ",\"Title\":\"琅琊榜" + i + "\",\"ChapterSort\":10}");
			shows.append(i == 1 ? "" : ",").append("{\"Id\":" + (80 + i) + ",\"SerieID\":5,\"VideoType\":1,"
					+ "\"VideoTitle\":\"第" + i + "集\",\"VideoPictureInfo\":{}}");
		}
		// Each count matches its list, three apiece, so the contents list comes below three series
		// and three short films.
		Backend.reply(index, "{\"SeriesCount\":3,\"ShortsCount\":3,\"ShowsCount\":3,\"Series\":[" + series + "],"
				+ "\"Shorts\":[" + series + "],\"Shows\":[" + shows + "]}");
		Backend.reply("/api/AppSeries/GetShowidBySeriesid", "{\"Id\":77,\"VideoType\":1,\"SerialOrShort\":0}");
		SearchSerieseActivity search = Robolectric.buildActivity(SearchSerieseActivity.class).setup().get();
		((EditText) search.findViewById(R.id.query_search)).setText("琅琊");
		search.goSearch(null);
		// The result screen is built from the intent the search screen started. The cast fails if
		// any other screen was started.
		SearchSerieseResultActivity results = (SearchSerieseResultActivity) Screens.follow(search);
		Screens.waitFor(index, 1);
		assertEquals("琅琊", Backend.requests(index).get(0).param("seachKey"));

		// the third 内容 result, under the series and short films, opens its own episode
		ListView contents = (ListView) results.findViewById(R.id.mListView);
		// Child 2 of the unscrolled contents list is the third show, id 80 + 3 = 83, which the
		// detail must receive as VideoShowId.
		Screens.tap(contents.getChildAt(2).findViewById(R.id.rl_all));
		Screens.idleUntil(results::isFinishing, 5000);
		Intent open = shadowOf(results).getNextStartedActivity();
		assertEquals(SerialDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(83, open.getIntExtra("VideoShowId", 0));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void seriesSearchWithNoResultSaysNothingWasFoundAndSoDoesATypedWord() {
		String index = "/api/AppSeries/GetSeachResultIndex";
		// All three lists are empty and no counts are given.
		Backend.reply(index, "{\"Series\":[],\"Shorts\":[],\"Shows\":[]}");
		Backend.reply("/api/AppSeries/GetSeachShowList", "[]");
		SearchSerieseActivity search = Robolectric.buildActivity(SearchSerieseActivity.class).setup().get();
		((EditText) search.findViewById(R.id.query_search)).setText("无名");
		search.goSearch(null);
		SearchSerieseResultActivity results = (SearchSerieseResultActivity) Screens.follow(search);
		Screens.waitFor(index, 1);
		assertTrue(Screens.texts(results).toString(), Screens.texts(results).contains("没有找到相关内容"));

		((EditText) results.findViewById(R.id.query_search)).setText("无名氏");
		// A word typed on the result screen asks GetSeachShowList, which is scripted as an empty
		// array. The screen is expected to name the typed word in its not-found line.
		Screens.idleUntil(() -> Screens.texts(results).contains("抱歉，没有找到无名氏相关的内容"), 5000);
		assertTrue(Screens.texts(results).toString(), Screens.texts(results).contains("抱歉，没有找到无名氏相关的内容"));
	}

	/** Series search: the overview has no short films at all; 更多 under the contents still lists them. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void moreContentsOpenWhenTheOverviewHasNoShortFilms() {
		// The screen is built before the replies below are scripted. The result index is only
		// requested after goSearch.
		SearchSerieseActivity search = Robolectric.buildActivity(SearchSerieseActivity.class).setup().get();
		String index = "/api/AppSeries/GetSeachResultIndex";
		String show = "{\"Id\":81,\"SerieID\":5,\"VideoType\":1,\"VideoTitle\":\"第1集\",\"VideoPictureInfo\":{}}";
		// The overview carries one series and one show, and has no Shorts key at all.
		Backend.reply(index, "{\"Series\":[{\"Id\":51,\"Title\":\"琅琊榜\"}],\"Shows\":[" + show + "]}");
		// The second show is the first with its id and title swapped, 82 and 第2集, so the two
		// entries differ only in those fields.
		String next = show.replace("81", "82").replace("第1集", "第2集");
		Backend.reply("/api/AppSeries/GetSeachResultShowList", "{\"Counts\":2,\"List\":[" + show + "," + next + "]}");
		((EditText) search.findViewById(R.id.query_search)).setText("琅琊");
		search.goSearch(null);
		SearchSerieseResultActivity results = (SearchSerieseResultActivity) Screens.follow(search);
		Screens.waitFor(index, 1);

		// tv_new_list is the 更多 link under the contents. Tapping it asks GetSeachResultShowList,
		// whose reply carries a total of 2 and both shows.
		Screens.tap(results.findViewById(R.id.tv_new_list));
		Screens.waitFor("/api/AppSeries/GetSeachResultShowList", 1);
		ListView list = (ListView) results.findViewById(R.id.moreListView);
		// The adapter fills asynchronously, so its count is polled first. The header is then
		// expected to show the total in brackets.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 2, 5000);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(Screens.texts(results).toString(), Screens.texts(results).contains("相关内容(2)"));
	}
}
