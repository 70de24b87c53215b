package com.tallario.entertainment.polysaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.PolySaidActivity;
import com.tallario.entertainment.ui.SearchPolySaidActivity;
import com.tallario.entertainment.ui.fragment.EvaluationOfGodFragment;
import com.tallario.entertainment.ui.fragment.MyEvaluationOfGodFragment;
import com.tallario.entertainment.ui.fragment.PolySaidFragment;
import com.tallario.entertainment.ui.fragment.RewardPolySaidFragment;
import com.tallario.entertainment.widgets.tag.TagListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Jobs 32, 33, 48 and 55 on the ENTERTAINMENT tab's hub (PolySaidActivity): its tabs open the topic, bounty-topic
 * and god-comment pages; liking a god comment; topic search with history. Job 31: a user's own god comments.
 */
@RunWith(RobolectricTestRunner.class)
public class PolySaidHubJobsTest {

	private static final String TOPICS = "/api/AppVideoShow/GetTopicIndexModels";
	private static final String GOD = "/api/AppVideoShow/GetVideoShowCommentList";

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	/** Opens the ENTERTAINMENT tab hub as MainTabActivity does. */
	private static PolySaidActivity openHub() {
		return Robolectric.buildActivity(PolySaidActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PolySaidActivity.class)).setup().get();
	}

	/** The live page of class TYPE anywhere under MANAGER whose "pos" argument is POS. */
	private static <T extends Fragment> T page(FragmentManager manager, Class<T> type, int pos) {
		for (Fragment f : manager.getFragments()) {
			if (type.isInstance(f) && f.getArguments() != null && f.getArguments().getInt("pos", -9) == pos) {
				return type.cast(f);
			}
			T inner = f.getView() == null ? null : page(f.getChildFragmentManager(), type, pos);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** The list LIST_ID of a page once it shows COUNT rows. */
	private static ListView rows(Fragment page, int listId, int count) {
		ListView list = (ListView) page.getView().findViewById(listId);
		Screens.idleUntil(() -> list.getAdapter().getCount() == count, 5000);
		assertEquals(count, list.getAdapter().getCount());
		return list;
	}

	private static List<String> row(ListView list, int i) {
		return Screens.rowTexts(list.getAdapter().getView(i, null, list));
	}

	private static Backend.Request sent(String path, String key, String value) {
		for (Backend.Request r : Backend.requests(path)) {
			if (value.equals(r.param(key))) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void topicAndBountyTabsListTheirTopics() {
		Backend.reply(TOPICS, "[{\"VideoShowId\":81,\"UserId\":3001,\"NickName\":\"小白\",\"VideoTitle\":\"周末去哪\",\"ContentType\":2}]");
		PolySaidActivity hub = openHub();
		hub.gotoPolySaid(null);
		Screens.idleUntil(() -> page(hub.getSupportFragmentManager(), PolySaidFragment.class, 0) != null, 5000);
		ListView topics = rows(page(hub.getSupportFragmentManager(), PolySaidFragment.class, 0), R.id.mListView, 1);
		assertTrue(row(topics, 0).toString(), row(topics, 0).contains("周末去哪"));
		assertTrue(Backend.requests(TOPICS).stream().anyMatch(r -> "0".equals(r.param("IsReward"))
				&& "0".equals(r.param("Type")) && "2001".equals(r.param("UserId"))));

		hub.gotoReward(null);
		Screens.idleUntil(() -> page(hub.getSupportFragmentManager(), RewardPolySaidFragment.class, 0) != null, 5000);
		ListView bounties = rows(page(hub.getSupportFragmentManager(), RewardPolySaidFragment.class, 0), R.id.mListView, 1);
		assertTrue(row(bounties, 0).toString(), row(bounties, 0).contains("周末去哪"));
		assertTrue(Backend.requests(TOPICS).stream().anyMatch(r -> "1".equals(r.param("IsReward"))));
	}

	@Test
	public void godCommentTabListsCommentsAndLikesOne() {
		Backend.reply(GOD, "[{\"Id\":501,\"CommentID\":501,\"UserID\":3001,\"NickName\":\"阿黄\",\"Content\":\"笑死我了\","
				+ "\"TopCount\":3,\"StepCount\":0,\"ContentType\":2}]");
		PolySaidActivity hub = openHub();
		hub.gotoEvaluation(null);
		Screens.idleUntil(() -> page(hub.getSupportFragmentManager(), EvaluationOfGodFragment.class, -1) != null, 5000);
		EvaluationOfGodFragment all = page(hub.getSupportFragmentManager(), EvaluationOfGodFragment.class, -1);
		ListView comments = rows(all, R.id.lv_message, 1);
		assertTrue(row(comments, 0).toString(), row(comments, 0).contains("阿黄"));
		assertEquals("2001", sent(GOD, "ContentType", "-1").param("UserId"));

		Backend.reply("/api/AppVideoShow/VideoCommentZan", "null");
		View comment = comments.getAdapter().getView(0, null, comments);
		comment.findViewById(R.id.layout_praise).performClick();
		comment.findViewById(R.id.layout_trample).performClick();
		Screens.idleUntil(() -> !Backend.requests("/api/AppVideoShow/VideoCommentZan").isEmpty(), 5000);
		Backend.Request like = Backend.requests("/api/AppVideoShow/VideoCommentZan").get(0);
		assertEquals("501", like.param("VideoShowId"));
		assertEquals("2001", like.param("UserId"));
		assertTrue(Backend.requests("/api/AppVideoShow/VideoCommentCai").isEmpty());
		assertTrue(row(comments, 0).toString(), row(comments, 0).contains("4"));
	}

	@Test
	public void topicSearchClearsHistoryAndSearchesTheTopicPage() {
		Backend.reply("/api/AppVideoShow/GetSearchHistory", "[{\"Id\":1,\"Content\":\"猫\"},{\"Id\":2,\"Content\":\"烧烤\"}]");
		PolySaidActivity hub = openHub();
		hub.gotoPolySaid(null);
		hub.findViewById(R.id.iv_search).performClick();
		SearchPolySaidActivity search = (SearchPolySaidActivity) Screens.follow(hub);
		TagListView history = (TagListView) search.findViewById(R.id.tag_search_hot);
		Screens.idleUntil(() -> history.getChildCount() == 2, 5000);
		assertEquals(2, history.getChildCount());

		Backend.reply("/api/AppVideoShow/DeleteVideoSearchByUserId", "null");
		search.gotoCleanHistory(null);
		Screens.idleUntil(() -> history.getChildCount() == 0, 5000);
		assertEquals("2001", Backend.requests("/api/AppVideoShow/DeleteVideoSearchByUserId").get(0).param("UserId"));
		assertEquals("搜索历史清除成功", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.query_search)).setText("露营");
		search.goSearch(null);
		Screens.idleUntil(() -> sent(TOPICS, "SearchValue", "露营") != null && sent("/api/AppVideoShow/AddVideoSearch", "Value", "露营") != null, 5000);
		assertEquals("2", sent("/api/AppVideoShow/AddVideoSearch", "Value", "露营").param("Type"));
		assertEquals("0", sent(TOPICS, "SearchValue", "露营").param("Type"));
		assertTrue(search.isFinishing());
	}

	@Test
	public void myOwnGodCommentsShowOnOpening() {
		Backend.reply("/api/AppVideoShow/GetMyGodComment", "[{\"Id\":601,\"UserID\":2001,\"NickName\":\"我自己\",\"Content\":\"神回复\",\"ContentType\":2}]");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPolySaidActivity.class).putExtra("polySaidPostion", 0);
		MyPolySaidActivity mine = Robolectric.buildActivity(MyPolySaidActivity.class, intent).setup().get();
		MyEvaluationOfGodFragment god = null;
		for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
			god = f instanceof MyEvaluationOfGodFragment ? (MyEvaluationOfGodFragment) f : god;
		}
		ListView list = rows(god, R.id.lv_message, 1);
		assertTrue(row(list, 0).toString(), row(list, 0).contains("神回复"));
		assertEquals("2001", Backend.requests("/api/AppVideoShow/GetMyGodComment").get(0).param("UserId"));
	}
}
