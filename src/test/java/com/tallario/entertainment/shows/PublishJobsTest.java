package com.tallario.entertainment.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentListlEntity;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.camera.ui.record.EnertainmentPostVideoPlayerActivity;
import com.tallario.entertainment.camera.ui.record.PostVideoPlayerActivity;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.ChooseEntertainmentSeriesActivity;
import com.tallario.entertainment.ui.EntertainmentPublishActivity;
import com.tallario.entertainment.ui.ExceptionalPublishActivity;
import com.tallario.entertainment.ui.FoundActivity;
import com.tallario.entertainment.ui.MySelfShowActivity;
import com.tallario.entertainment.ui.PolySaidCommentActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.ReprintCommentActivity;
import com.tallario.entertainment.ui.ReprintSerialActivity;
import com.tallario.entertainment.ui.fragment.SelfShowFragment;
import com.tallario.entertainment.widgets.CustomShareBoard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Publishing a show (text, link, recorded video, with a red packet) and a god comment;
 * reprints; a personal-show video; sharing personal shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

	private static final String API = "/api/AppVideoShow/";
	private static final String PAY_PWD = "/api/AppUserInfo/GetUserPayPwd";
	private static final String CHECK = "/api/AppUser/CheckPayPwd";

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
		Backend.reply(API + "MySeries", "[{\"SerieID\":5,\"SerieName\":\"我的转载\"},{\"SerieID\":6,\"SerieName\":\"街头\"}]");
		Backend.reply(API + "VideoMarkList", "[{\"MarkName\":\"搞笑\"},{\"MarkName\":\"舞蹈\"}]");
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Opens the publish screen with the intent the chooser's text or link tab builds (the chooser hosts its other tabs
	 * through LocalActivityManager, which Robolectric can't run).
	 */
	private static EntertainmentPublishActivity openPublish(String kind) {
		return open(EntertainmentPublishActivity.class, new Intent().putExtra(kind, true));
	}

	private static void set(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Runs ACTION (a tap on publish) and returns the toast it shows, if any. */
	private static String post(Runnable action) {
		ShadowToast.reset();
		action.run();
		Screens.idleUntil(() -> false, 100);
		return ShadowToast.getTextOfLatestToast();
	}

	private static Backend.Request await(String path) {
		Screens.idleUntil(() -> !Backend.requests(path).isEmpty(), 5000);
		assertFalse("no request to " + path, Backend.requests(path).isEmpty());
		return Backend.requests(path).get(0);
	}

	/** A small file standing in for a recorded video (the Polyv stand-in uploads any file). */
	private static File video() throws Exception {
		File video = File.createTempFile("clip", ".mp4");
		Files.write(video.toPath(), new byte[2048]);
		return video;
	}

	/** Picks the series "街头" in the series chooser the screen opens. */
	private static void chooseSeries(Activity screen) {
		screen.findViewById(R.id.layout_series).performClick();
		ChooseEntertainmentSeriesActivity chooser = (ChooseEntertainmentSeriesActivity) Screens.follow(screen);
		AdapterView<?> grid = (AdapterView<?>) chooser.findViewById(R.id.lv_serial);
		Screens.idleUntil(() -> grid.getAdapter().getCount() == 1, 5000);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.layout_item).performClick();
		assertEquals("街头", text(screen, R.id.tv_series));
	}

	/** Picks the first tag ("搞笑") in the type dialog the screen opens. */
	public static void chooseType(Activity screen) {
		ShadowDialog.reset();
		screen.findViewById(R.id.layout_type).performClick();
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.tagview_live) != null, 5000);
		Dialog types = ShadowDialog.getLatestDialog();
		((ViewGroup) types.findViewById(R.id.tagview_live)).getChildAt(0).performClick();
		types.findViewById(R.id.choose_cam).performClick();
		assertEquals("搞笑", text(screen, R.id.tv_type));
	}

	/** Checks SCREEN shows none of the panels IDS (the players and the grid of a mode the item hasn't). */
	private static void assertHidden(Activity screen, int... ids) {
		for (int id : ids) {
			assertFalse(screen.getResources().getResourceEntryName(id) + " shown", screen.findViewById(id).isShown());
		}
	}

	/** The hints of the series, person and type rows of a reprint screen. */
	private static void assertRowHints(Activity screen) {
		assertEquals("请选择系列", String.valueOf(((TextView) screen.findViewById(R.id.tv_series)).getHint()));
		assertEquals("选择人物（选填）", String.valueOf(((TextView) screen.findViewById(R.id.tv_person)).getHint()));
		assertEquals("请选择类型", String.valueOf(((TextView) screen.findViewById(R.id.tv_type)).getHint()));
	}

	/** Types the pay password into the dialog the GetUserPayPwd reply opens. */
	private static void payWith(String password) {
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et_pwd) != null, 5000);
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.et_pwd)).setText(password);
		input.findViewById(R.id.tv_pay).performClick();
	}

	/** A text show: content, series and type are required (the labels start empty), then AddText carries them. */
	@Test
	public void textShowNeedsSeriesAndTypeThenIsSent() {
		EntertainmentPublishActivity publish = openPublish("istext");
		assertEquals("请输入内容", post(() -> publish.gotoPost(null)));
		set(publish, R.id.et_content, "今天的街舞");
		assertEquals("请选择系列", post(() -> publish.gotoPost(null)));
		chooseSeries(publish);
		assertEquals("请选择类型", post(() -> publish.gotoPost(null)));
		chooseType(publish);
		assertTrue(Backend.requests(API + "AddText").isEmpty());

		Backend.reply(API + "AddText", "null");
		publish.gotoPost(null);
		Backend.Request add = await(API + "AddText");
		assertEquals("今天的街舞", add.param("VideoTitle"));
		assertEquals("街头", add.param("SerieID"));
		assertEquals("搞笑", add.param("MarkText"));
		assertEquals("", add.param("MemberText"));
		assertEquals("0", add.param("IsReward"));
		Screens.idleUntil(publish::isFinishing, 3000);
		assertEquals("发布成功，请等待审核", ShadowToast.getTextOfLatestToast());
	}

	/** A link show: the link tab opens the link editor; the article is grabbed and its paragraphs sent. */
	@Test
	public void linkShowSendsTheGrabbedArticle() {
		EntertainmentPublishActivity publish = openPublish("islink");
		assertEquals(View.VISIBLE, publish.findViewById(R.id.layout_edit_link).getVisibility());
		assertEquals(View.GONE, publish.findViewById(R.id.layout_content).getVisibility());
		Backend.reply(API + "GrabUrl", "{\"Title\":\"好文\",\"ContentList\":[\"第一段\",\"第二段\"]}");
		set(publish, R.id.et_link, "https://mp.weixin.qq.com/s/abc");
		publish.findViewById(R.id.tv_sure).performClick();
		assertEquals("https://mp.weixin.qq.com/s/abc", await(API + "GrabUrl").param("Url"));
		ViewGroup paragraphs = (ViewGroup) publish.findViewById(R.id.layout_link);
		Screens.idleUntil(() -> paragraphs.getChildCount() == 2, 3000);

		chooseSeries(publish);
		chooseType(publish);
		Backend.reply(API + "AddVideoShowUrl", "null");
		publish.gotoPost(null);
		Backend.Request add = await(API + "AddVideoShowUrl");
		assertEquals("<p>第一段</p><p>第二段</p>", add.param("VideoTitle"));
		assertEquals("https://mp.weixin.qq.com/s/abc", add.param("Url"));
		assertEquals("街头", add.param("SerieID"));
	}

	/** A show with a red packet checks its amounts and the pay password, then carries the red packet. */
	@Test
	public void showWithRedPacketCarriesItAfterThePayPassword() {
		EntertainmentPublishActivity publish = openPublish("istext");
		set(publish, R.id.et_content, "求点赞");
		chooseSeries(publish);
		chooseType(publish);
		publish.findViewById(R.id.iv_reward).performClick();
		set(publish, R.id.et_money, "10");
		set(publish, R.id.et_redpacket_count, "101");
		set(publish, R.id.et_praise_count, "1");
		assertEquals("红包个数不能小于1或大于100", post(() -> publish.gotoPost(null)));
		set(publish, R.id.et_redpacket_count, "5");
		set(publish, R.id.et_praise_count, "20");

		Backend.reply(PAY_PWD, "\"2001,true,50\"");
		Backend.reply(CHECK, "null");
		Backend.reply(API + "AddText", "null");
		publish.gotoPost(null);
		payWith("246810");
		Backend.Request add = await(API + "AddText");
		assertEquals("246810", await(CHECK).param("PayPwd"));
		assertEquals("1", add.param("IsReward"));
		assertEquals("10.0", add.param("RewardMoney"));
		assertEquals("5", add.param("RewardCount"));
		assertEquals("20", add.param("RewardTopCount"));
		assertEquals("true", add.param("RewardHide"));
		assertEquals("246810", add.param("PayPwd"));
	}

	/** In a phone's window: 关注 on a topic comment's row shows its author followed on the next frame, before the server answers. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void followOnATopicCommentShowsAtOnce() {
		Backend.reply(API + "GetTopicComentDetail", "[{\"Id\":81,\"UserID\":3001,\"NickName\":\"阿青\",\"Content\":\"好看\","
				+ "\"ContentType\":2,\"RelationState\":-1}]");
		Backend.reply("/api/AppUserInfo/AddRelation", "null");
		PolySaidCommentActivity comments = open(PolySaidCommentActivity.class, new Intent().putExtra("CommentId", 71).putExtra("IsVideoShow", 1));
		ListView list = (ListView) comments.findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getChildCount() > 0, 3000);
		list.getChildAt(0).findViewById(R.id.layout_attention).performClick();
		Screens.nextFrame(list);
		assertEquals("已关注", ((TextView) list.getChildAt(0).findViewById(R.id.tv_add_attention)).getText().toString());
		Screens.waitFor("/api/AppUserInfo/AddRelation", 1);
	}

	/**
	 * The topic's comments with two and three pictures show them side by side; a picture god comment needs a
	 * picture; with one, it is uploaded with its bounty.
	 */
	@Test
	public void pictureGodCommentNeedsAPictureAndCarriesItsBounty() throws Exception {
		Backend.reply(API + "GetTopicComentDetail", "[{\"Id\":81,\"UserID\":3001,\"NickName\":\"阿青\",\"Content\":\"两张\","
				+ "\"ContentType\":0,\"VideoPictureInfo\":{\"MultiplePaths\":\"http://img.example/1.png,http://img.example/2.png\"}},"
				+ "{\"Id\":82,\"UserID\":3002,\"NickName\":\"阿紫\",\"Content\":\"三张\",\"ContentType\":0,\"VideoPictureInfo\":"
				+ "{\"MultiplePaths\":\"http://img.example/3.png,http://img.example/4.png,http://img.example/5.png\"}}]");
		Intent intent = new Intent().putExtra("CommentId", 71).putExtra("IsVideoShow", 1);
		PolySaidCommentActivity comments = open(PolySaidCommentActivity.class, intent);
		ListView list = (ListView) comments.findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getChildCount() > 0, 3000);
		assertEquals(2, list.getCount());
		assertEquals(2, Screens.picturesInRow(list, 0, R.id.iv1, R.id.iv2, R.id.iv3));
		assertEquals(3, Screens.picturesInRow(list, 1, R.id.iv1, R.id.iv2, R.id.iv3));
		comments.gotoComment(null);
		ExceptionalPublishActivity publish = (ExceptionalPublishActivity) Screens.follow(comments);
		assertHidden(publish, R.id.layout_record_voice, R.id.layout_gridview, R.id.rl_play_voice, R.id.rl_video, R.id.layout_reward);
		for (int id : new int[] {R.id.iv_publish_voice, R.id.iv_publish_picture, R.id.iv_publish_video, R.id.iv_reward}) {
			assertTrue(publish.findViewById(id).getBackground() != null || ((ImageView) publish.findViewById(id)).getDrawable() != null);
		}
		set(publish, R.id.et_content, "神回复");
		publish.findViewById(R.id.iv_publish_picture).performClick();
		assertEquals("请选择图片", post(() -> publish.gotoPost(null)));
		assertTrue(Backend.requests("/upload/UploadGodComImage").isEmpty());

		File photo = File.createTempFile("god", ".jpg");
		Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
		GridView grid = (GridView) publish.findViewById(R.id.grid_zone_hot_tag);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		Intent picker = shadowOf(publish).getNextStartedActivityForResult().intent;
		shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				"SELECTED_PHOTOS", new ArrayList<String>(Arrays.asList(photo.getPath()))));

		publish.findViewById(R.id.iv_reward).performClick();
		set(publish, R.id.et_money, "5");
		set(publish, R.id.et_day, "3");
		Backend.reply(PAY_PWD, "\"2001,true,50\"");
		Backend.reply(CHECK, "null");
		Backend.reply("/upload/UploadGodComImage", "null");
		publish.gotoPost(null);
		payWith("13579");
		String body = await("/upload/UploadGodComImage").body;
		for (String part : new String[] {"IsReward", "1", "RewardMoney", "5.0", "RewardDay", "3", "PayPwd", "13579", "GodComId", "71"}) {
			assertTrue(part + " in " + body, body.contains(part));
		}
		assertTrue(body.contains("name=\"pic0\""));
		assertFalse(body.contains("name=\"pic1\""));
		Screens.idleUntil(publish::isFinishing, 3000);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
	}

	/** Reprint a show as it is, a comment into a chosen series and type, and a series work. */
	@Test
	public void reprintAShowACommentAndASeriesWork() {
		Backend.reply(API + "ReprintDetail", "{\"VideoTitle\":\"猫咪弹琴\",\"MarkText\":\"萌宠\",\"SerieText\":\"日常\"}");
		Backend.reply(API + "Reprint", "null");
		ReprintActivity show = open(ReprintActivity.class, new Intent().putExtra("videoshowid", 71));
		assertEquals("71", await(API + "ReprintDetail").param("VideoShowId"));
		Screens.idleUntil(() -> text(show, R.id.et_content).length() > 0, 3000);
		assertEquals("[转载]猫咪弹琴", text(show, R.id.et_content));
		assertEquals("萌宠", text(show, R.id.tv_type));
		show.gotoPost(null);
		assertEquals("71", await(API + "Reprint").param("VideoShowId"));
		Screens.idleUntil(show::isFinishing, 3000);
		assertEquals("转载成功", ShadowToast.getTextOfLatestToast());

		EvaluationOfGodEntity comment = JSON.parseObject("{\"Id\":9,\"Content\":\"神评论\",\"ContentType\":2,"
				+ "\"VideoPictureInfo\":{}}", EvaluationOfGodEntity.class);
		ReprintCommentActivity reprint = open(ReprintCommentActivity.class, new Intent().putExtra("commentdata", comment));
		assertHidden(reprint, R.id.rl_play_voice, R.id.layout_gridview, R.id.rl_video);
		assertRowHints(reprint);
		chooseSeries(reprint);
		chooseType(reprint);
		Backend.reply(API + "ReprintComment", "null");
		reprint.gotoPost(null);
		Backend.Request sent = await(API + "ReprintComment");
		assertEquals("神评论", sent.param("VideoTitle"));
		assertEquals("9", sent.param("ShowID"));
		assertEquals("街头", sent.param("SerieName"));
		assertEquals("搞笑", sent.param("MarkText"));
		Screens.idleUntil(reprint::isFinishing, 3000);

		EntertainmentListlEntity work = JSON.parseObject("{\"VideoShowId\":81,\"VideoTitle\":\"长街\",\"VideoName\":\"第一集\","
				+ "\"MarkText\":\"剧情\",\"MemberText\":\"阿明\",\"ContentType\":2,\"VideoPictureInfo\":{}}", EntertainmentListlEntity.class);
		ReprintSerialActivity serial = open(ReprintSerialActivity.class,
				new Intent().putExtra("commentdata", work).putExtra("name", "日常"));
		assertHidden(serial, R.id.rl_play_voice, R.id.layout_gridview, R.id.rl_video);
		assertRowHints(serial);
		Backend.reply(API + "EditVideoShow", "null");
		serial.gotoPost(null);
		Backend.Request edit = await(API + "EditVideoShow");
		assertEquals("81", edit.param("ShowID"));
		assertEquals("日常", edit.param("SerieName"));
		assertEquals("剧情", edit.param("MarkText"));
		assertEquals("阿明", edit.param("MemberText"));
		assertEquals("第一集", edit.param("VideoName"));
		Screens.idleUntil(serial::isFinishing, 3000);
	}

	/** A recorded personal-show video is uploaded through Polyv, then registered with its vid and title. */
	@Test
	public void personalShowVideoIsUploadedAndRegistered() throws Exception {
		Backend.reply("/api/AppPolyv/InitUserShowByVid", "null");
		MySelfShowActivity.isrefresh = false;
		PostVideoPlayerActivity post = open(PostVideoPlayerActivity.class, new Intent().putExtra("path", video().getPath()));
		set(post, R.id.et_content, "我的舞蹈");
		post.gotoPost(null);
		Backend.Request init = await("/api/AppPolyv/InitUserShowByVid");
		assertEquals("2001", init.param("UserId"));
		assertEquals("我的舞蹈", init.param("Title"));
		assertTrue(init.param("Vid"), init.param("Vid").startsWith("local_"));
		Screens.idleUntil(post::isFinishing, 3000);
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(MySelfShowActivity.isrefresh);
		assertTrue(Backend.requests("/api/AppMedium/InsertLog").isEmpty());
	}

	/** A freshly recorded video is uploaded and published as a show into the chosen series and type. */
	@Test
	public void recordedVideoIsPublishedAsAShow() throws Exception {
		EnertainmentPostVideoPlayerActivity post = open(EnertainmentPostVideoPlayerActivity.class,
				new Intent().putExtra("path", video().getPath()));
		assertEquals("请输入作品描述", post(() -> post.gotoPost(null)));
		set(post, R.id.et_content, "街舞视频");
		set(post, R.id.et_works, "第一支");
		chooseSeries(post);
		chooseType(post);
		Backend.reply("/api/AppPolyv/InitVideoShowByVid", "null");
		post.gotoPost(null);
		// the screen hands the upload's vid on half a second after the upload ends
		Screens.idleUntil(() -> {
			Screens.advance(600);
			return !Backend.requests("/api/AppPolyv/InitVideoShowByVid").isEmpty();
		}, 5000);
		Backend.Request init = await("/api/AppPolyv/InitVideoShowByVid");
		assertTrue(init.param("Vid"), init.param("Vid").startsWith("local_"));
		assertEquals("街头", init.param("NewSeries"));
		assertEquals("搞笑", init.param("MarkText"));
		assertEquals("第一支", init.param("VideoName"));
		assertEquals("街舞视频", init.param("VideoTitle"));
		Screens.idleUntil(post::isFinishing, 3000);
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the share board a share tap leads to (after the short link) and taps WeChat; returns the toast. */
	private static String shareOnWeChat(View shareButton, int shortLinks) {
		shareButton.performClick();
		Screens.idleUntil(() -> Backend.requests("/api/AppApk/GetShortUrl").size() == shortLinks, 5000);
		PopupWindow[] board = new PopupWindow[1];
		Screens.idleUntil(() -> (board[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow())
				instanceof CustomShareBoard && board[0].isShowing(), 3000);
		assertTrue(board[0] instanceof CustomShareBoard);
		ShadowToast.reset();
		board[0].getContentView().findViewById(R.id.wechat).performClick();
		Screens.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 3000);
		return ShadowToast.getTextOfLatestToast();
	}

	/** My show and a show-field show are shared on the share board (the share stand-in fails). */
	@Test
	public void personalShowsAreSharedOnTheShareBoard() {
		String pic = "\"VideoPictureInfo\":{\"SourceUrl\":\"http://img.example/p.jpg\",\"NarrowUrl\":\"http://img.example/p-s.jpg\","
				+ "\"ImageFormat\":\".jpg\",\"ImageMergeSize\":\"\"}";
		Backend.reply("/api/AppApk/GetShortUrl", "\"http://t.example/s1\"");
		Backend.reply("/api/AppUserShow/UserShowList", "{\"UserShowCount\":1,\"UserShowModels\":[{\"UserShowId\":81,"
				+ "\"UserId\":2001,\"Title\":\"春游\",\"CheckState\":1," + pic + "}]}");
		MySelfShowActivity mine = open(MySelfShowActivity.class, new Intent());
		ListView list = (ListView) mine.findViewById(R.id.mListView);
		ListAdapter shows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Screens.idleUntil(() -> shows.getCount() == 1, 5000);
		String failed = shareOnWeChat(shows.getView(0, null, list).findViewById(R.id.layout_share), 1);
		assertTrue(failed, failed.startsWith("分享失败"));
		assertEquals("http://m.share.example/Account/ShareLink?uid=2001&url=http%3A%2F%2Fm.showapp.example%2FUserShow%2FComment%3Fid%3D81%26userid%3D2001",
				Backend.requests("/api/AppApk/GetShortUrl").get(0).param("url"));

		Backend.reply("/api/AppUserInfo/GetRecommendList", "[]");
		Backend.reply("/api/AppUserShow/GetUserShowList", "[{\"UserShowId\":71,\"UserId\":61,\"NickName\":\"秀秀\","
				+ "\"Title\":\"海边的一天\",\"ContentType\":0," + pic + "}]");
		FoundActivity found = open(FoundActivity.class, new Intent());
		found.gotoShow(null);
		ListView field = null;
		for (Fragment f : found.getSupportFragmentManager().getFragments()) {
			field = f instanceof SelfShowFragment ? (ListView) f.getView().findViewById(R.id.mListView) : field;
		}
		ListView fieldList = field;
		Screens.idleUntil(() -> fieldList.getAdapter().getCount() > 0, 5000);
		failed = shareOnWeChat(fieldList.getAdapter().getView(fieldList.getHeaderViewsCount(), null, fieldList)
				.findViewById(R.id.layout_send_gift), 2);
		assertTrue(failed, failed.startsWith("分享失败"));
		assertEquals("http://m.showapp.example/UserShow/Comment?id=71&userid=61", Backend.requests("/api/AppApk/GetShortUrl").get(1).param("url"));

		// the row's more arrow shows a picture, and its menu's entry that shares the show reads 分享
		ImageView more = (ImageView) fieldList.getAdapter().getView(fieldList.getHeaderViewsCount(), null, fieldList).findViewById(R.id.arrow_down);
		assertTrue("the more arrow opens blank", more.getDrawable() != null);
		more.performClick();
		View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl1);
		assertEquals(Arrays.asList("分享"), Screens.rowTexts(share));
		failed = shareOnWeChat(share, 3);
		assertTrue(failed, failed.startsWith("分享失败"));
		assertEquals("http://m.share.example/Account/ShareLink?uid=2001&url=http%3A%2F%2Fm.showapp.example%2FUserShow%2FComment%3Fid%3D71%26userid%3D61",
				Backend.requests("/api/AppApk/GetShortUrl").get(2).param("url"));
	}
}
