package com.tallario.entertainment.polysaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.FoundActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.PolySaidActivity;
import com.tallario.entertainment.ui.PopuWindowLoginActivity;
import com.tallario.entertainment.ui.SearchActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The ENTERTAINMENT tab's hub (PolySaidActivity): its tabs open the topic, bounty-topic
 * and god-comment pages; liking a god comment; topic search with history. A user's own god comments.
 * Claiming a topic's red packet. Choosing members on the FOUND tab's online page for batch 种豆.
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

	private static <T extends Fragment> T page(FragmentManager manager, Class<T> type) {
		for (Fragment f : manager.getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no page " + type.getSimpleName());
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

	/** The topic page's list, opened from HUB's topic tab, once it shows one row. */
	private static ListView topics(PolySaidActivity hub) {
		hub.gotoPolySaid(null);
		Screens.idleUntil(() -> page(hub.getSupportFragmentManager(), PolySaidFragment.class, 0) != null, 5000);
		return rows(page(hub.getSupportFragmentManager(), PolySaidFragment.class, 0), R.id.mListView, 1);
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
		ListView topics = topics(hub);
		assertTrue(row(topics, 0).toString(), row(topics, 0).contains("周末去哪"));
		assertTrue(Backend.requests(TOPICS).stream().anyMatch(r -> "0".equals(r.param("IsReward"))
				&& "0".equals(r.param("Type")) && "2001".equals(r.param("UserId"))));

		hub.gotoReward(null);
		Screens.idleUntil(() -> page(hub.getSupportFragmentManager(), RewardPolySaidFragment.class, 0) != null, 5000);
		ListView bounties = rows(page(hub.getSupportFragmentManager(), RewardPolySaidFragment.class, 0), R.id.mListView, 1);
		assertTrue(row(bounties, 0).toString(), row(bounties, 0).contains("周末去哪"));
		assertTrue(Backend.requests(TOPICS).stream().anyMatch(r -> "1".equals(r.param("IsReward"))));
	}

	/** A video bounty topic that comes without cover picture info is listed all the same. */
	@Test
	public void videoBountyTopicWithoutItsCoverIsListed() {
		Backend.reply(TOPICS, "[{\"VideoShowId\":83,\"UserId\":3001,\"NickName\":\"小白\",\"VideoTitle\":\"看海\",\"ContentType\":1,"
				+ "\"VideoAudioUrl\":\"http://m.appserver.example/v/83.mp4\",\"IsReward\":true}]");
		PolySaidActivity hub = openHub();
		hub.gotoReward(null);
		Screens.idleUntil(() -> page(hub.getSupportFragmentManager(), RewardPolySaidFragment.class, 0) != null, 5000);
		ListView bounties = rows(page(hub.getSupportFragmentManager(), RewardPolySaidFragment.class, 0), R.id.mListView, 1);
		assertTrue(row(bounties, 0).toString(), row(bounties, 0).contains("看海"));
	}

	/** A picture topic's single picture takes its row's width (the code sets its height only). */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void pictureTopicShowsItsPictureRowWide() {
		Backend.reply(TOPICS, "[{\"VideoShowId\":82,\"UserId\":3001,\"NickName\":\"小白\",\"VideoTitle\":\"晒图\",\"ContentType\":0}]");
		View picture = Screens.row(topics(openHub()), 0).findViewById(R.id.iv1);
		assertEquals(((View) picture.getParent()).getWidth(), picture.getWidth());
	}

	@Test
	public void topicRedPacketIsClaimedOnceItsLikesAreIn() {
		Backend.reply(TOPICS, "[{\"VideoShowId\":81,\"UserId\":3001,\"NickName\":\"小白\",\"VideoTitle\":\"评论领红包\","
				+ "\"ContentType\":2,\"IsReward\":true,\"RedPacketState\":4}]");
		Backend.replyBody("/api/AppVideoShow/GetRedPacketState", "{\"Status\":\"success\",\"Message\":\"4\",\"Data\":null}");
		Backend.reply("/api/AppVideoShow/ReceiveRedPacket", "\"1.5\"");
		PolySaidActivity hub = openHub();
		ListView topics = topics(hub);
		topics.getAdapter().getView(0, null, topics).findViewById(R.id.isreward).performClick();
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rl_4_statues) != null, 5000);
		Dialog packet = ShadowDialog.getLatestDialog();
		Backend.Request state = Backend.requests("/api/AppVideoShow/GetRedPacketState").get(0);
		assertEquals("81", state.param("VideoShowID"));
		assertEquals("2001", state.param("UserID"));
		List<String> shown = Screens.rowTexts(packet.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("立即领取") && !shown.contains("查看领取详情") && !shown.contains("分享给好友"));

		packet.findViewById(R.id.tv_red_packet_comment4).performClick();
		Screens.idleUntil(() -> Screens.rowTexts(packet.getWindow().getDecorView()).contains("恭喜获得1.5元红包"), 5000);
		shown = Screens.rowTexts(packet.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("恭喜获得1.5元红包") && shown.contains("分享给好友") && !shown.contains("立即领取"));
		assertEquals("81", Backend.requests("/api/AppVideoShow/ReceiveRedPacket").get(0).param("VideoShowId"));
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
		List<String> shown = row(comments, 0);
		assertTrue(shown.toString(), shown.contains("阿黄") && !shown.contains("人物") && !shown.contains("类型") && !shown.contains("评"));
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

	/** In a phone's window: 关注 on a topic's, a bounty's or a god comment's row shows its author followed on the next frame, before the server answers. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void followOnARowShowsAtOnce() {
		Backend.reply(TOPICS, "[{\"VideoShowId\":81,\"UserId\":3001,\"NickName\":\"小白\",\"VideoTitle\":\"周末去哪\",\"ContentType\":2,\"RelationState\":-1}]");
		Backend.reply(GOD, "[{\"Id\":501,\"CommentID\":501,\"UserID\":3001,\"NickName\":\"阿黄\",\"Content\":\"笑死我了\",\"ContentType\":2,\"RelationState\":-1}]");
		Backend.reply("/api/AppUserInfo/AddRelation", "null");
		PolySaidActivity hub = openHub();
		assertEquals("已关注", followFirst(topics(hub)));
		hub.gotoReward(null);
		Screens.idleUntil(() -> page(hub.getSupportFragmentManager(), RewardPolySaidFragment.class, 0) != null, 5000);
		assertEquals("已关注", followFirst(rows(page(hub.getSupportFragmentManager(), RewardPolySaidFragment.class, 0), R.id.mListView, 1)));
		hub.gotoEvaluation(null);
		Screens.idleUntil(() -> page(hub.getSupportFragmentManager(), EvaluationOfGodFragment.class, -1) != null, 5000);
		assertEquals("已关注", followFirst(rows(page(hub.getSupportFragmentManager(), EvaluationOfGodFragment.class, -1), R.id.lv_message, 1)));
		Screens.waitFor("/api/AppUserInfo/AddRelation", 3);
	}

	/** Taps 关注 on LIST's first row and returns what the row's button says on the next frame, the server not yet answered. */
	private static String followFirst(ListView list) {
		Screens.row(list, 0).findViewById(R.id.layout_attention).performClick();
		Screens.nextFrame(list);
		return ((TextView) list.getChildAt(0).findViewById(R.id.tv_add_attention)).getText().toString();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void guestTappingAVideoGodCommentIsAskedToLogIn() {
		GlobalApplication.spUtil.putLong("UserID", 518);
		Backend.reply(GOD, "[{\"Id\":502,\"UserID\":3001,\"NickName\":\"阿黄\",\"Content\":\"看这段\",\"ContentType\":1,"
				+ "\"VideoAudioUrl\":\"http://m.appserver.example/v/502.mp4\",\"VideoPictureInfo\":{}}]");
		PolySaidActivity hub = openHub();
		hub.gotoEvaluation(null);
		Screens.idleUntil(() -> page(hub.getSupportFragmentManager(), EvaluationOfGodFragment.class, -1) != null, 5000);
		ListView comments = rows(page(hub.getSupportFragmentManager(), EvaluationOfGodFragment.class, -1), R.id.lv_message, 1);
		Screens.advance(1500);
		Screens.touchRow(comments, 0);
		Intent next = shadowOf(hub).getNextStartedActivity();
		assertEquals(PopuWindowLoginActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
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

	/** A topic found by its author's name greets him in a chat under that name as he wrote it. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void topicFoundByItsAuthorsNameOpensAChatUnderThatName() {
		Backend.reply("/api/AppVideoShow/GetSearchHistory", "[]");
		Backend.reply(TOPICS, "[{\"VideoShowId\":81,\"UserId\":3001,\"NickName\":\"小白\",\"VideoTitle\":\"周末去哪\",\"ContentType\":2}]");
		PolySaidActivity hub = openHub();
		topics(hub);
		hub.findViewById(R.id.iv_search).performClick();
		SearchPolySaidActivity search = (SearchPolySaidActivity) Screens.follow(hub);
		((EditText) search.findViewById(R.id.query_search)).setText("小白");
		search.goSearch(null);
		Screens.idleUntil(() -> sent(TOPICS, "SearchValue", "小白") != null, 5000);
		Screens.idleUntil(() -> false, 300);
		ListView topics = rows(page(hub.getSupportFragmentManager(), PolySaidFragment.class, 0), R.id.mListView, 1);
		Screens.row(topics, 0).findViewById(R.id.arrow_down).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl_sayhi).performClick();
		Intent chat = shadowOf(hub).getNextStartedActivity();
		assertEquals("小白", chat.getStringExtra("toChatNiceName"));
	}

	@Test
	public void myOwnGodCommentsShowOnOpening() {
		Backend.reply("/api/AppVideoShow/GetMyGodComment", "[{\"Id\":601,\"UserID\":2001,\"NickName\":\"我自己\",\"Content\":\"神回复\",\"ContentType\":2}]");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPolySaidActivity.class).putExtra("polySaidPostion", 0);
		MyPolySaidActivity mine = Robolectric.buildActivity(MyPolySaidActivity.class, intent).setup().get();
		MyEvaluationOfGodFragment god = Screens.fragment(mine, MyEvaluationOfGodFragment.class);
		ListView list = rows(god, R.id.lv_message, 1);
		assertTrue(row(list, 0).toString(), row(list, 0).contains("神回复"));
		assertEquals("2001", Backend.requests("/api/AppVideoShow/GetMyGodComment").get(0).param("UserId"));
	}

	/** A tab of my own god comments asks for that kind of comment. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void myGodCommentsPictureTabAsksForPictures() {
		Backend.reply("/api/AppVideoShow/GetMyGodComment", "[]");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPolySaidActivity.class).putExtra("polySaidPostion", 0);
		MyEvaluationOfGodFragment god = Screens.fragment(Robolectric.buildActivity(MyPolySaidActivity.class, intent).setup().get(), MyEvaluationOfGodFragment.class);
		Screens.waitFor("/api/AppVideoShow/GetMyGodComment", 1);
		Screens.idleUntil(() -> false, 600);
		Screens.tap(god.getView().findViewById(R.id.layout_picture));
		Screens.idleUntil(() -> sent("/api/AppVideoShow/GetMyGodComment", "ContentType", "0") != null, 5000);
		assertEquals("2001", sent("/api/AppVideoShow/GetMyGodComment", "ContentType", "0").param("UserId"));
	}

	/** The topic, bounty-topic and god-comment pages' own tabs ask for the kind they name. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void pageTabsAskForTheirKind() {
		Backend.reply(TOPICS, "[{\"VideoShowId\":81,\"UserId\":3001,\"NickName\":\"小白\",\"VideoTitle\":\"周末去哪\",\"ContentType\":2}]");
		Backend.reply(GOD, "[]");
		PolySaidActivity hub = openHub();
		topics(hub);
		Screens.tap(page(hub.getSupportFragmentManager(), PolySaidFragment.class, 0).getView().findViewById(R.id.layout_newest));
		Screens.idleUntil(() -> Backend.requests(TOPICS).stream().anyMatch(r -> "0".equals(r.param("IsReward")) && "2".equals(r.param("Type"))), 5000);
		assertTrue(Backend.requests(TOPICS).stream().anyMatch(r -> "0".equals(r.param("IsReward")) && "2".equals(r.param("Type"))));

		hub.gotoReward(null);
		Screens.idleUntil(() -> page(hub.getSupportFragmentManager(), RewardPolySaidFragment.class, 0) != null, 5000);
		RewardPolySaidFragment bounties = page(hub.getSupportFragmentManager(), RewardPolySaidFragment.class, 0);
		rows(bounties, R.id.mListView, 1);
		Screens.tap(bounties.getView().findViewById(R.id.layout_jokes));
		Screens.idleUntil(() -> Backend.requests(TOPICS).stream().anyMatch(r -> "1".equals(r.param("IsReward")) && "3".equals(r.param("Type"))), 5000);
		assertTrue(Backend.requests(TOPICS).stream().anyMatch(r -> "1".equals(r.param("IsReward")) && "3".equals(r.param("Type"))));

		hub.gotoEvaluation(null);
		Screens.idleUntil(() -> page(hub.getSupportFragmentManager(), EvaluationOfGodFragment.class, -1) != null, 5000);
		EvaluationOfGodFragment all = page(hub.getSupportFragmentManager(), EvaluationOfGodFragment.class, -1);
		Screens.waitFor(GOD, 1);
		Screens.idleUntil(() -> false, 600);
		Screens.tap(all.getView().findViewById(R.id.layout_jokes));
		Screens.idleUntil(() -> sent(GOD, "ContentType", "2") != null, 5000);
		assertEquals("2001", sent(GOD, "ContentType", "2").param("UserId"));
	}

	@Test
	public void batchBeansSendTheChosenMembers() {
		Backend.reply("/api/AppUserInfo/GetRecommendList", "[]");
		Backend.reply("/api/AppMember/List", "[{\"UserID\":51,\"NickName\":\"阿兰\",\"Age\":25},"
				+ "{\"UserID\":52,\"NickName\":\"阿梅\",\"Age\":26},{\"UserID\":53,\"NickName\":\"阿竹\",\"Age\":27}]");
		Backend.reply("/api/AppBean/Page_One", "null");
		FoundActivity found = Robolectric.buildActivity(FoundActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FoundActivity.class)).setup().get();
		found.gotoLocation(null);
		SearchActivity online = page(found.getSupportFragmentManager(), SearchActivity.class);
		ListView members = rows(online, R.id.mListView, 3);
		View count = online.getView().findViewById(R.id.tv_seatch_count);
		assertEquals(View.GONE, count.getVisibility());
		assertEquals(View.GONE, members.getAdapter().getView(0, null, members).findViewById(R.id.cb_check_send_bean).getVisibility());

		found.findViewById(R.id.tv_choose_bean).performClick();
		assertEquals("取消", ((TextView) found.findViewById(R.id.tv_choose_bean)).getText().toString());
		assertEquals(View.VISIBLE, count.getVisibility());
		for (int i : new int[] {0, 2}) {
			CheckBox pick = (CheckBox) members.getAdapter().getView(i, null, members).findViewById(R.id.cb_check_send_bean);
			assertEquals(View.VISIBLE, pick.getVisibility());
			pick.performClick();
		}
		assertEquals("批量种豆（2）", ((TextView) count).getText().toString());
		count.performClick();
		Screens.idleUntil(() -> "成功向对方发送请求！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		Backend.Request beans = Backend.requests("/api/AppBean/Page_One").get(0);
		assertEquals("51,53", beans.param("Ids"));
		assertEquals("2001", beans.param("UserId"));
	}
}
