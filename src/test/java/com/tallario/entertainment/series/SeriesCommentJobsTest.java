package com.tallario.entertainment.series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.recordvoice.VoiceManager;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.ExceptionalCommentActivity;
import com.tallario.entertainment.ui.advertising.AdWebViewActivity;
import com.tallario.entertainment.ui.LookSerialVideoActivity;
import com.tallario.entertainment.ui.PhotoLookBigActivity;
import com.tallario.entertainment.ui.advertising.AdvertisingManagementActivity;
import com.tallario.entertainment.ui.fragment.BaseFragment;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.ui.seriese.fragment.SerialDetailFilmFragment;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A series work's detail page (SerialDetailActivity's video page): its episodes in either
 * order, its comments (pictures side by side), and the in-feed ad (shown, clicked, "advertise here"); a short
 * film's episodes and comments. A series' works full-screen, and barrage comments on them. Comments
 * in a phone's window, on a video and a novel work: a comment's pictures, and a picture comment made from the page's
 * comment window.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesCommentJobsTest {

	private static final String DETAIL = "/api/AppSeries/GetShowDetail";
	private static final String SHOWS = "/api/AppSeries/GetShows";

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	private static SerialDetailFilmFragment openWork() {
		return (SerialDetailFilmFragment) openWork(1);
	}

	/**
	 * Opens work 501 of serial 86 as the series lists do, a video (TYPE 1) or a novel (6), with three comments (text with
	 * a 12s voice, two pictures, three pictures) and one ad on the server; returns its page.
	 */
	private static Fragment openWork(int type) {
		Backend.reply(DETAIL, "{\"UserID\":3001,\"NickName\":\"小白\",\"VideoShow\":{\"VideoShowId\":501,\"VideoName\":\"第一集\","
				+ "\"SeriesCount\":3,\"CommentCount\":3,\"ContentType\":" + type + ",\"VideoPictureInfo\":{},\"VideoShowComment\":[{\"Id\":9,\"CommentID\":9,"
				+ "\"UserID\":3002,\"NickName\":\"评论家\",\"RelationState\":-1,\"Content\":\"好看\",\"ContentType\":3,"
				+ "\"VideoAudioUrl\":\"http://m.appserver.example/a/9.amr\",\"VideoAudioLength\":\"00:12\"},{\"Id\":10,\"UserID\":3003,"
				+ "\"NickName\":\"摄影师\",\"Content\":\"两张剧照\",\"ContentType\":0,\"VideoPictureInfo\":{\"MultiplePaths\":"
				+ "\"http://img.example/a.png,http://img.example/b.png\"}},{\"Id\":11,\"UserID\":3004,\"NickName\":\"影迷\","
				+ "\"Content\":\"三张剧照\",\"ContentType\":0,\"VideoPictureInfo\":{\"MultiplePaths\":"
				+ "\"http://img.example/c.png,http://img.example/d.png,http://img.example/e.png\"}}]},\"SeriesWorkSite\":{\"VideoType\":" + type + "}}");
		Backend.reply("/api/AppAdvertise/GetAdverView", "[{\"Adimg\":\"http://img.example/ad.png\",\"Adclick\":5,"
				+ "\"AdLink\":\"http://ad.example/shop\",\"AdvertiseOrder\":\"A1\",\"AdvertiseMentID\":7}]");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SerialDetailActivity.class)
				.putExtra("VideoShowId", 501).putExtra("VideoType", type).putExtra("SerialOrShort", 1)
				.putExtra("SeriesVideoType", "" + type).putExtra("serialId", 86);
		int shown = Backend.requests("/api/AppAdvertise/ShowEvent").size();
		SerialDetailActivity detail = Robolectric.buildActivity(SerialDetailActivity.class, intent).setup().get();
		// a page left by the test before may still report its ad: wait for this page's comments too
		Screens.idleUntil(() -> Backend.requests("/api/AppAdvertise/ShowEvent").size() > shown && page(detail) != null
				&& ((ListView) page(detail).getView().findViewById(R.id.mListView)).getCount() == 3, 5000);
		if (page(detail) == null) {
			throw new AssertionError("no work page");
		}
		return page(detail);
	}

	private static Fragment page(SerialDetailActivity detail) {
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			if (f.getView() != null) {
				return f;
			}
		}
		return null;
	}

	private static Intent started(Fragment page) {
		Intent next = shadowOf(page.getActivity()).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	@Test
	public void workShowsItsCommentsAndTheAdWhichCountsClicks() {
		SerialDetailFilmFragment work = openWork();
		assertEquals("501", Backend.requests(DETAIL).get(0).param("showid"));
		ListView comments = (ListView) work.getView().findViewById(R.id.mListView);
		assertEquals(3, comments.getAdapter().getCount());
		List<String> comment = Screens.rowTexts(comments.getAdapter().getView(0, null, comments));
		assertTrue(comment.toString(), comment.contains("评论家") && comment.contains("好看"));
		assertEquals(2, Screens.picturesInRow(comments, 1, R.id.iv1, R.id.iv2, R.id.iv3));
		assertEquals(3, Screens.picturesInRow(comments, 2, R.id.iv1, R.id.iv2, R.id.iv3));

		assertEquals("501", Backend.requests("/api/AppAdvertise/GetAdverView").get(0).param("dataId"));
		Backend.Request shown = Backend.requests("/api/AppAdvertise/ShowEvent").get(0);
		assertEquals("A1", shown.param("order"));
		assertEquals("501", shown.param("data"));
		TextView clicks = (TextView) work.getView().findViewById(R.id.tv_click_count);
		assertEquals("5次", clicks.getText().toString());

		work.getView().findViewById(R.id.iv_advertising).performClick();
		Screens.idleUntil(() -> !Backend.requests("/api/AppAdvertise/ClickEvent").isEmpty(), 5000);
		Backend.Request click = Backend.requests("/api/AppAdvertise/ClickEvent").get(0);
		assertEquals("7", click.param("AdvertiseMentID"));
		assertEquals("A1", click.param("AdvertiseOrder"));
		assertEquals("501", click.param("data"));
		assertEquals("2001", click.param("UserID"));
		assertEquals("6次", clicks.getText().toString());
		Intent ad = started(work);
		assertEquals(AdWebViewActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://ad.example/shop", ad.getStringExtra("url"));

		work.getView().findViewById(R.id.tv_btn_put).performClick();
		assertEquals(AdvertisingManagementActivity.class.getName(), started(work).getComponent().getClassName());
	}

	/** In a phone's window: the voice comment's row shows its length at rest, in room of its own. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void voiceCommentShowsItsLengthAtRest() {
		ListView comments = (ListView) openWork().getView().findViewById(R.id.mListView);
		View player = Screens.row(comments, 0).findViewById(R.id.voice_player);
		TextView length = ((JCVoicePlayerStandard) player).totalTimeTextView;
		assertTrue("the length shown", length.isShown());
		assertEquals("00:12", length.getText().toString());
		assertTrue("room for the length", length.getWidth() > length.getTotalPaddingLeft() + length.getTotalPaddingRight());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void episodesListInEitherOrder() {
		SerialDetailFilmFragment work = openWork();
		Backend.reply(SHOWS, "[{\"Id\":501,\"ChapterSort\":1,\"Title\":\"第一集\"},{\"Id\":502,\"ChapterSort\":2,\"Title\":\"第二集\"}]");
		work.getView().findViewById(R.id.cb_selection).performClick();
		ListView episodes = (ListView) work.getView().findViewById(R.id.mSerialListView);
		Screens.idleUntil(() -> episodes.getAdapter().getCount() == 2, 5000);
		Screens.advance(2000);
		Backend.Request first = Backend.requests(SHOWS).get(0);
		assertEquals("501", first.param("Id"));
		assertEquals("0", first.param("sort"));
		assertEquals("1", first.param("videoType"));
		List<String> shown = Screens.rowTexts(episodes.getAdapter().getView(1, null, episodes));
		assertTrue(shown.toString(), shown.contains("第二集"));

		// a pull-up at the list's end loads page 2; the sort then starts again from page 1
		Backend.reply(SHOWS, "[{\"Id\":503,\"ChapterSort\":3,\"Title\":\"第三集\"}]");
		pullUp(work.getView());
		Screens.waitFor(SHOWS, 2);
		assertEquals("2", Backend.requests(SHOWS).get(1).param("pageNumber"));
		assertEquals(3, episodes.getAdapter().getCount());
		Screens.advance(2000);
		Backend.reply(SHOWS, "[{\"Id\":503,\"ChapterSort\":3,\"Title\":\"第三集\"},{\"Id\":502,\"ChapterSort\":2,"
				+ "\"Title\":\"第二集\"},{\"Id\":501,\"ChapterSort\":1,\"Title\":\"第一集\"}]");
		TextView order = (TextView) work.getView().findViewById(R.id.tv_sorting);
		Screens.tap(order);
		Screens.waitFor(SHOWS, 3);
		assertEquals("1", Backend.requests(SHOWS).get(2).param("sort"));
		assertEquals("1", Backend.requests(SHOWS).get(2).param("pageNumber"));
		assertEquals("正序", order.getText().toString());
		assertEquals(3, episodes.getAdapter().getCount());
		assertTrue(Screens.rowTexts(episodes.getAdapter().getView(0, null, episodes)).contains("第三集"));
	}

	/** Scrolls PAGE's pull-to-refresh content to its end and drags it up past the load-more bar, as a finger does. */
	private static void pullUp(View page) {
		View scroll = page.findViewById(R.id.SV_mScrollView);
		scroll.scrollTo(0, ((ViewGroup) scroll).getChildAt(0).getHeight());
		Screens.dragUp(page.findViewById(R.id.mPullRefreshView_chat), 500, 100);
	}

	/**
	 * A short film (the detail page in short mode, as the short-film list opens it): three films,
	 * their episodes under 剧集, and under 评论 the current film's comments, the first of which opens.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void shortFilmListsItsEpisodesAndItsComments() {
		String films = "";
		for (int id = 601; id <= 603; id++) {
			films += (id > 601 ? "," : "") + "{\"VideoShowId\":" + id + ",\"VideoTitle\":\"短片" + id + "\",\"CommentCount\":3,"
					+ "\"SeriesCount\":3,\"ContentType\":1,\"VideoPictureInfo\":{}}";
		}
		Backend.reply("/api/AppSeries/GetShowDetail_New", "{\"UserID\":3001,\"NickName\":\"小白\",\"VideoShow\":[" + films + "]}");
		Backend.reply("/api/AppSeries/SeriesListBySeries", "[{\"VideoShowId\":601,\"VideoTitle\":\"第一集\",\"ContentType\":2},"
				+ "{\"VideoShowId\":602,\"VideoTitle\":\"第二集\",\"ContentType\":2},{\"VideoShowId\":603,\"VideoTitle\":\"第三集\",\"ContentType\":2}]");
		Backend.reply("/api/AppVideoShow/GetTopicComentDetail", "[{\"Id\":81,\"UserID\":3002,\"NickName\":\"阿青\",\"Content\":\"好看\","
				+ "\"ContentType\":2},{\"Id\":82,\"UserID\":3003,\"NickName\":\"阿紫\",\"Content\":\"还行\",\"ContentType\":2},"
				+ "{\"Id\":83,\"UserID\":3004,\"NickName\":\"阿红\",\"Content\":\"再来\",\"ContentType\":2}]");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SerialDetailActivity.class)
				.putExtra("VideoShowId", 601).putExtra("VideoType", 1).putExtra("SerialOrShort", 2)
				.putExtra("SeriesVideoType", "1").putExtra("serialId", 86).putExtra("GroupName", "小白的短片");
		SerialDetailActivity film = Robolectric.buildActivity(SerialDetailActivity.class, intent).setup().get();
		ListView episodes = (ListView) film.findViewById(R.id.fl_serial).findViewById(R.id.mSerialListView);
		ListView comments = (ListView) film.findViewById(R.id.fl_comment).findViewById(R.id.mListView);
		Screens.idleUntil(() -> episodes.getCount() == 3 && comments.getCount() == 3, 5000);
		assertEquals("86", Backend.requests("/api/AppSeries/SeriesListBySeries").get(0).param("SerieID"));
		assertEquals("601", Backend.requests("/api/AppVideoShow/GetTopicComentDetail").get(0).param("VideoShowId"));
		assertTrue(Screens.rowTexts(episodes.getAdapter().getView(2, null, episodes)).toString().contains("第三集"));

		Screens.tap(film.findViewById(R.id.cb_comment));
		Screens.idleUntil(() -> comments.getChildCount() > 0, 1000);
		Screens.tap(comments.getChildAt(0).findViewById(R.id.tv_content));
		Intent opened = shadowOf(film).getNextStartedActivity();
		assertEquals(ExceptionalCommentActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(81, opened.getIntExtra("CommentId", 0));
		Screens.tap(film.findViewById(R.id.cb_selection));
		assertTrue(episodes.isShown());
		Screens.tap(film.findViewById(R.id.fl_serial).findViewById(R.id.tv_sorting));
		Screens.waitFor("/api/AppSeries/SeriesListBySeries", 2);
		assertEquals("1", Backend.requests("/api/AppSeries/SeriesListBySeries").get(1).param("sort"));
	}

	/** Opens serial 86's works full-screen from work 501, as the detail page's full-screen button does. */
	private static LookSerialVideoActivity openFullScreen() {
		Backend.reply("/api/AppVideoShow/GetIndexNextModelsList", "[{\"VideoShowId\":501,\"VideoTitle\":\"第一集\",\"NickName\":\"小白\","
				+ "\"ContentType\":1,\"VideoPictureInfo\":{}},{\"VideoShowId\":502,\"VideoTitle\":\"第二集\",\"NickName\":\"小白\","
				+ "\"ContentType\":1,\"VideoPictureInfo\":{}}]");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookSerialVideoActivity.class)
				.putExtra("serialId", 86).putExtra("videoshowid", 501);
		return Robolectric.buildActivity(LookSerialVideoActivity.class, intent).setup().get();
	}

	@Test
	public void fullScreenListsTheSeriesWorksFromTheChosenOne() {
		LookSerialVideoActivity look = openFullScreen();
		Screens.idleUntil(() -> look.mListView.getAdapter().getCount() == 2, 5000);
		Backend.Request first = Backend.requests("/api/AppVideoShow/GetIndexNextModelsList").get(0);
		assertEquals("86", first.param("SerieId"));
		assertEquals("501", first.param("VideoShowId"));
		assertEquals("86", first.param("SerieIds"));
		assertEquals("1", first.param("PageIndex"));
		List<String> next = Screens.rowTexts(look.mListView.getAdapter().getView(1, null, look.mListView));
		assertTrue(next.toString(), next.contains("第二集"));
	}

	@Test
	public void barrageIsReadAndSent() {
		Backend.reply("/api/AppVideoShow/GetVideoShowBarrageList", "[{\"Content\":\"前方高能\"}]");
		Backend.reply("/api/AppVideoShow/AddGodComAudio", "null");
		LookSerialVideoActivity look = openFullScreen();
		Screens.idleUntil(() -> look.mListView.getAdapter().getCount() == 2, 5000);
		View row = look.mListView.getAdapter().getView(0, null, look.mListView);
		Screens.idleUntil(() -> !Backend.requests("/api/AppVideoShow/GetVideoShowBarrageList").isEmpty(), 5000);
		assertEquals("501", Backend.requests("/api/AppVideoShow/GetVideoShowBarrageList").get(0).param("VideoShowId"));

		row.findViewById(R.id.tv_danma).performClick();
		Screens.idleUntil(() -> false, 200);
		DialogFragment input = Screens.fragment(look, DialogFragment.class);
		View sure = input.getDialog().findViewById(R.id.tv_sure);
		sure.performClick();
		assertEquals("请输入弹幕内容", ShadowToast.getTextOfLatestToast());
		((EditText) input.getDialog().findViewById(R.id.et_input)).setText("好看");
		sure.performClick();
		Screens.idleUntil(() -> !Backend.requests("/api/AppVideoShow/AddGodComAudio").isEmpty(), 5000);
		Backend.Request sent = Backend.requests("/api/AppVideoShow/AddGodComAudio").get(0);
		assertEquals("好看", sent.param("VideoTitle"));
		assertEquals("501", sent.param("GodComId"));
		assertEquals("2", sent.param("IsVideoShow"));
		assertEquals("2001", sent.param("UserId"));
	}

	/** In a phone's window: 关注 and 赞 on a comment's row show its author followed and its new count on the next frame, before the server answers. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void followAndPraiseOnACommentShowAtOnce() {
		SerialDetailFilmFragment work = openWork();
		ListView comments = (ListView) work.getView().findViewById(R.id.mListView);
		Screens.tap(work.getView().findViewById(R.id.cb_comment));
		Screens.frames(work.getActivity(), 1000);
		Backend.reply("/api/AppUserInfo/AddRelation", "{\"AppendData\":1}");
		Screens.tap(comments.getChildAt(0).findViewById(R.id.layout_attention));
		Screens.nextFrame(comments);
		TextView follow = (TextView) comments.getChildAt(0).findViewById(R.id.tv_add_attention);
		assertEquals("已关注", follow.getText().toString());
		Screens.waitFor("/api/AppUserInfo/AddRelation", 1);
		assertEquals("3002", Backend.requests("/api/AppUserInfo/AddRelation").get(0).param("touserid"));
		assertEquals("已关注", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_add_attention)).getText().toString());
		Screens.tap(comments.getChildAt(0).findViewById(R.id.layout_praise));
		Screens.nextFrame(comments);
		assertEquals("1", ((TextView) comments.getChildAt(0).findViewById(R.id.tv_praise)).getText().toString());
		Screens.waitFor("/api/AppVideoShow/VideoCommentZan", 1);
		assertEquals("9", Backend.requests("/api/AppVideoShow/VideoCommentZan").get(0).param("VideoShowId"));
	}

	@Test
	public void commentWindowBountyToggleStaysShownOnceClosed() {
		View page = openWork().getView();
		page.findViewById(R.id.tv_evaluation).performClick();
		View bounty = page.findViewById(R.id.iv_reward);
		View fields = page.findViewById(R.id.layout_reward);
		assertEquals(View.GONE, fields.getVisibility());
		bounty.performClick();
		assertTrue(fields.isShown());
		bounty.performClick();
		assertEquals(View.GONE, fields.getVisibility());
		assertTrue("悬赏 is hidden with its fields", bounty.isShown());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void videoWorkInAPhoneWindowShowsACommentsPicturesAndTakesAPictureComment() throws IOException {
		commentsPicturesAndAPictureComment(openWork(1));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void novelWorkInAPhoneWindowShowsACommentsPicturesAndTakesAPictureComment() throws IOException {
		commentsPicturesAndAPictureComment(openWork(6));
	}

	/** A novel work in a phone's window: 目录 lists 45 chapters twenty at a time, each chapter once. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void novelCatalogPagesThroughEachChapterOnce() {
		String menu = "/api/AppSeries/ShowNovelMeun";
		StringBuilder chapters = new StringBuilder();
		for (int i = 1; i <= 45; i++) {
			chapters.append(i == 1 ? "" : ",").append("{\"id\":" + (700 + i) + ",\"name\":\"第" + i + "章\"}");
		}
		Backend.reply(menu, "{\"totalCount\":45,\"novelList\":[" + chapters + "]}");
		Fragment work = openWork(6);
		Screens.advance(2000);
		work.getView().findViewById(R.id.cb_selection).performClick();
		ListView catalog = (ListView) work.getView().findViewById(R.id.mSerialListView);
		Screens.waitFor(menu, 1);
		Screens.idleUntil(() -> catalog.getAdapter().getCount() == 20, 5000);
		Screens.advance(2000);
		pullUp(work.getView());
		Screens.advance(2000);
		pullUp(work.getView());
		Screens.advance(2000);
		assertEquals(45, catalog.getAdapter().getCount());
		List<String> shown = Screens.rowTexts(catalog.getAdapter().getView(20, null, catalog));
		assertTrue(shown.toString(), shown.contains("第21章"));
		shown = Screens.rowTexts(catalog.getAdapter().getView(44, null, catalog));
		assertTrue(shown.toString(), shown.contains("第45章"));
	}

	/** A comic work in a phone's window: 赞, 评论 (its window's 发布) and 打赏 are scrolled to and tapped. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void comicWorkInAPhoneWindowTakesALikeACommentAndAReward() {
		Fragment work = openWork(5);
		Screens.advance(2000);
		View page = work.getView();
		Backend.reply("/api/AppVideoShow/VideoShowZan", "null");
		Screens.tap(page.findViewById(R.id.layout_praise));
		Screens.idleUntil(() -> !Backend.requests("/api/AppVideoShow/VideoShowZan").isEmpty(), 5000);
		assertEquals("501", Backend.requests("/api/AppVideoShow/VideoShowZan").get(0).param("VideoShowId"));

		Screens.tap(page.findViewById(R.id.layout_comment));
		Screens.tap(page.findViewById(R.id.tv_post_picture));
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		Screens.tap(page.findViewById(R.id.iv_arrow));
		assertFalse(page.findViewById(R.id.rl_bottom_window).isShown());

		Screens.tap(page.findViewById(R.id.iv_redpackets));
		assertTrue(((BaseFragment) work).exceptionalDialog.isShowing());
	}

	/**
	 * The video and the novel work in a phone's window: the 评论 tab brings the comment list's head
	 * (its filter row) to the top of the window; the player strip shows on the video work only.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void commentTabBringsTheCommentListToTheTop() {
		for (int type : new int[] {1, 6}) {
			Fragment work = openWork(type);
			Screens.advance(2000);
			View page = work.getView();
			assertEquals("the player strip on a video only", type == 1, page.findViewById(R.id.rl_video).isShown());
			Screens.tap(page.findViewById(R.id.cb_comment));
			Screens.frames(work.getActivity(), 1000);
			int[] head = new int[2];
			int[] window = new int[2];
			page.findViewById(R.id.ll_top).getLocationInWindow(head);
			page.findViewById(R.id.SV_mScrollView).getLocationInWindow(window);
			assertEquals("the comment list's head at the window's top", window[1], head[1]);
		}
	}

	/**
	 * The video and the novel work in a phone's window: in the comment window's 语音 mode 删除 shows only once a
	 * recording has ended, and takes the recording away (the recording plays first, on the video page its progress shown,
	 * and stops, ▶ shown again); then 图片 and 语音 show the record control again, and a new recording, its bar at 0, is
	 * sent, twice, the window opened anew.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void voiceCommentsRecordingIsDeletedOrSentAndANewOneMade() throws IOException {
		String recording = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath() + "/mmmm.3gp";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording), new ShadowMediaPlayer.MediaInfo(1500, 0));
		String add = "/api/AppVideoShow/AddGodComAudio";
		Backend.reply("/Upload/UploadAudioFile", "\"77\"");
		Backend.reply(add, "null");
		int[] pages = {1, 6};
		for (int i = 0; i < pages.length; i++) {
			View page = openWork(pages[i]).getView();
			openComments(page);
			Screens.tap(page.findViewById(R.id.iv_publish_voice));
			View delete = page.findViewById(R.id.delete_voice);
			assertFalse("删除 before a recording", delete.isShown());
			View record = page.findViewById(R.id.iv_record_voice);
			record(record, recording);
			Screens.tap(page.findViewById(R.id.iv_play_voice));
			if (pages[i] == 1) {
				Screens.advance(1100);
				assertEquals("00:01/00:01", ((TextView) page.findViewById(R.id.tv_progress)).getText().toString());
			}
			Screens.tap(delete);
			assertFalse("删除 stops the take", VoiceManager.getInstance(page.getContext()).isPlaying());
			assertEquals("删除 puts ▶ back", R.drawable.mediaplayer_play, Screens.picture(page.findViewById(R.id.iv_play_voice)));
			for (int sent = 1; sent <= 2; sent++) {
				if (sent == 2) {
					// the window closes, and the list's refresh head shows for a second
					Screens.idleUntil(() -> !page.findViewById(R.id.rl_bottom_window).isShown(), 5000);
					openComments(page);
				}
				Screens.tap(page.findViewById(R.id.iv_publish_picture));
				Screens.tap(page.findViewById(R.id.iv_publish_voice));
				assertTrue("the record control, not the last recording's", record.isShown());
				assertFalse(page.findViewById(R.id.iv_play_voice).isShown());
				record(record, recording);
				assertEquals("the new take's bar", 0, ((SeekBar) page.findViewById(R.id.skbGuage)).getProgress());
				((EditText) page.findViewById(R.id.et_content)).setText("配音");
				Screens.tap(page.findViewById(R.id.tv_post_picture));
				Screens.waitFor(add, 2 * i + sent);
				assertEquals("77", Backend.requests(add).get(2 * i + sent - 1).param("AudioID"));
			}
		}
	}

	/** Taps PAGE's 评论 once the pull-to-refresh head, showing the last load's result for a second, has gone back. */
	private static void openComments(View page) {
		Screens.advance(2000);
		Screens.tap(page.findViewById(R.id.tv_evaluation));
	}

	/** Holds the record control down for 1.5s, as a finger does; the file is written as the recorder would. */
	private static void record(View control, String file) throws IOException {
		long start = SystemClock.uptimeMillis();
		control.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Screens.advance(1500);
		control.dispatchTouchEvent(MotionEvent.obtain(start, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		Files.write(new File(file).toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
	}

	/**
	 * On work page WORK, as a phone's window shows it: the three-picture comment's pictures, each scrolled into the
	 * window whole and opened large; then 评论, some words, 图片, a picture picked from the grid's add tile, and 发布.
	 */
	private static void commentsPicturesAndAPictureComment(Fragment work) throws IOException {
		// the pull-to-refresh head shows the first load's result for a second, then goes back
		Screens.advance(2000);
		View page = work.getView();
		ShadowActivity screen = shadowOf(work.getActivity());
		while (screen.getNextStartedActivity() != null) {
			// what opening the page started is not looked at here
		}
		View threePictures = ((ListView) page.findViewById(R.id.mListView)).getChildAt(2);
		int[] pictures = {R.id.iv1, R.id.iv2, R.id.iv3};
		for (int i = 0; i < pictures.length; i++) {
			Screens.tap(threePictures.findViewById(pictures[i]));
			Intent large = started(work);
			assertEquals(PhotoLookBigActivity.class.getName(), large.getComponent().getClassName());
			assertEquals(i, large.getIntExtra("pos", -1));
			assertEquals(3, large.getStringArrayListExtra("totalImgUrls").size());
		}

		Screens.tap(page.findViewById(R.id.tv_evaluation));
		((EditText) page.findViewById(R.id.et_content)).setText("神回复");
		Screens.tap(page.findViewById(R.id.iv_publish_picture));
		GridView grid = (GridView) page.findViewById(R.id.grid_zone_hot_tag);
		Screens.idleUntil(() -> grid.getChildCount() > 0, 2000);
		View add = grid.getChildAt(0);
		Screens.tap(add);
		grid.performItemClick(add, 0, 0);
		File photo = File.createTempFile("comment", ".jpg");
		Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
				.putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<String>(Arrays.asList(photo.getPath()))));
		assertEquals(2, grid.getAdapter().getCount());

		Backend.reply("/upload/UploadGodComImage", "null");
		Screens.tap(page.findViewById(R.id.tv_post_picture));
		Screens.idleUntil(() -> !Backend.requests("/upload/UploadGodComImage").isEmpty(), 5000);
		String body = Backend.requests("/upload/UploadGodComImage").get(0).body;
		for (String part : new String[] {"神回复", "GodComId", "501", "IsVideoShow", "2", "name=\"pic0\""}) {
			assertTrue(part + " in " + body, body.contains(part));
		}
		Screens.idleUntil(() -> !page.findViewById(R.id.rl_bottom_window).isShown(), 5000);
		assertTrue(ShadowToast.showedToast("发布成功"));
	}

	/**
	 * The work page (video, then novel): a comment with a bounty asks whether a pay password is set, takes it,
	 * and is sent with its bounty.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void bountyCommentIsSentWithThePayPassword() {
		String add = "/api/AppVideoShow/AddGodComAudio";
		Backend.reply("/api/AppUserInfo/GetUserPayPwd", "\"2001,true,50\"");
		Backend.reply(add, "null");
		int[] pages = {1, 6};
		for (int i = 0; i < pages.length; i++) {
			View page = openWork(pages[i]).getView();
			openComments(page);
			Screens.tap(page.findViewById(R.id.iv_reward));
			((EditText) page.findViewById(R.id.et_content)).setText("求高清片源");
			((EditText) page.findViewById(R.id.et_money)).setText("5");
			((EditText) page.findViewById(R.id.et_day)).setText("3");
			ShadowDialog.reset();
			Screens.tap(page.findViewById(R.id.tv_post_picture));
			Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null
					&& ShadowDialog.getLatestDialog().findViewById(R.id.et_pwd) != null, 5000);
			Dialog input = ShadowDialog.getLatestDialog();
			assertNotNull("发布 with a bounty asks for the pay password", input);
			((EditText) input.findViewById(R.id.et_pwd)).setText("13579");
			Screens.tap(input.findViewById(R.id.tv_pay));
			Screens.waitFor(add, i + 1);
			assertEquals("2001", Backend.requests("/api/AppUserInfo/GetUserPayPwd").get(i).param("userId"));
			Backend.Request comment = Backend.requests(add).get(i);
			assertEquals("求高清片源", comment.param("VideoTitle"));
			assertEquals("501", comment.param("GodComId"));
			assertEquals("1", comment.param("IsReward"));
			assertEquals("5.0", comment.param("RewardMoney"));
			assertEquals("3", comment.param("RewardDay"));
			assertEquals("13579", comment.param("PayPwd"));
		}
	}
}
