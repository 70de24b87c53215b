/*
 * Drives the discovery screens, the user's own show list and recycle bin, show posting, avatar
 * upload and show comments under Robolectric, with every network call answered by the test
 * Backend. Each test first registers canned replies per path and then opens a screen. It waits
 * with awaitRequest or Screens.idleUntil for the request it expects, then checks the sent
 * parameters and what the views show afterwards. setUp sets the shared state: a cleared Backend,
 * no chat session, and user 3001 in preferences, so every user id checked below is 3001.
 */
package com.tallario.entertainment.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.FoundActivity;
import com.tallario.entertainment.ui.MySelfShowActivity;
import com.tallario.entertainment.ui.MySelfShowRecycleActivity;
import com.tallario.entertainment.ui.PostingPicturesActivity;
import com.tallario.entertainment.ui.SearchActivity;
import com.tallario.entertainment.ui.SelfShowCommentActivity;
import com.tallario.entertainment.ui.flingswipe.SwipeFlingAdapterView;
import com.tallario.entertainment.ui.fragment.SelfShowFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The FOUND tab (encounter cards, online members, show field) and my shows. */
@RunWith(RobolectricTestRunner.class)
public class FoundJobsTest {

	/**
	 * Path prefix of the JSON endpoints; the two upload endpoints are matched by their own full
	 * paths instead.
	 */
	private static final String API = "/api/";
	/** The picture of a picture show. */
	private static final String PIC = "\"VideoPictureInfo\":{\"SourceUrl\":\"http://img.example/p.jpg\",\"NarrowUrl\":\"http://img.example/p-s.jpg\",\"ImageFormat\":\".jpg\",\"ImageMergeSize\":\"\"}";

	/**
	 * Runs before every test. reset follows start so no reply or recorded request carries over
	 * from an earlier test, which the size checks on Backend.requests rely on.
	 */
	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		// Logs out of the chat client so no session from another test is active when a screen
		// opens.
		EMClient.getInstance().logout(true);
		// 3001 is the value that every userID, UserId or userid request parameter is compared
		// against below.
		GlobalApplication.spUtil.putLong("UserID", 3001);
		GlobalApplication.getInstance().setUserName("yhs3001");
		// Both coordinates are stored as strings so screens that read location from preferences
		// find a value.
		GlobalApplication.spUtil.putString("Longitude", "0");
		GlobalApplication.spUtil.putString("Latitude", "0");
	}

	/**
	 * Points the intent at TYPE and runs the activity through setup (create, start, resume,
	 * visible). The returned activity is laid out, and any load started in those callbacks has
	 * already been fired.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Waits up to 5000 ms for a request at PATH and returns the first one. The assert turns a
	 * timeout into a failure naming the path instead of an index error from get(0). Tests that
	 * expect repeats check requests(path).size() themselves.
	 */
	private static Backend.Request awaitRequest(String path) {
		Screens.idleUntil(() -> !Backend.requests(path).isEmpty(), 5000);
		assertFalse("no request to " + path, Backend.requests(path).isEmpty());
		return Backend.requests(path).get(0);
	}

	/** The texts of the shown views under VIEW (a pager page need not be on screen). */
	private static List<String> shown(View view) {
		// Walks the tree depth first, parents before children. A view that is not VISIBLE hides
		// its whole subtree, because its children are never visited.
		List<String> found = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return found;
		}
		// Empty texts are skipped and others are trimmed, so a padded label still matches an exact
		// string.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			found.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(shown(((ViewGroup) view).getChildAt(i)));
			}
		}
		return found;
	}

	/**
	 * Starts at the decor view of the activity's own window; dialogs live in their own windows and
	 * are read through ShadowDialog instead.
	 */
	private static List<String> shown(Activity screen) {
		return shown(screen.getWindow().getDecorView());
	}

	/** The adapter of the list on FOUND's page PAGE. */
	private static ListAdapter list(FoundActivity found, Class<? extends Fragment> page) {
		// Returns the mListView of the first attached fragment that is an instance of PAGE,
		// unwrapped from any header adapter. It throws AssertionError when no such fragment is
		// attached.
		for (Fragment f : found.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f)) {
				return items((ListView) f.getView().findViewById(R.id.mListView));
			}
		}
		throw new AssertionError("no page " + page.getSimpleName());
	}

	/** The list's own items (without header rows). */
	private static ListAdapter items(ListView list) {
		// HeaderViewListAdapter counts header rows in its positions. Unwrapping makes position 0
		// the first data row and keeps headers out of getCount, as the counts asserted in the
		// tests assume.
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** Row I of a list as the list would show it. */
	private static View row(Activity screen, ListAdapter adapter, int i) {
		// Builds a fresh row with no view to recycle, so calling row again after a click shows the
		// new state while a view returned earlier keeps the old one. The FrameLayout only serves
		// as a parent for layout params.
		return adapter.getView(i, null, new FrameLayout(screen));
	}

	/**
	 * The condition never holds, so this just runs the looper for 500 ms. That gives a late or
	 * repeated request time to arrive before a test asserts that none did.
	 */
	private static void settle() {
		Screens.idleUntil(() -> false, 500);
	}

	/** The encounter page shows recommended people; "like" sends a free heart to the top card. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void encounterShowsCardsAndLikeSendsHeart() {
		// Three cards are served; the first in the array is expected on top of the stack and as
		// the target of the like.
		Backend.reply(API + "AppUserInfo/GetRecommendList",
				"[{\"UserID\":41,\"NickName\":\"小美\",\"Age\":24,\"HeadImg\":\"http://img.example/41.png\"},"
						+ "{\"UserID\":42,\"NickName\":\"小丽\",\"Age\":26,\"HeadImg\":\"http://img.example/42.png\"},"
						+ "{\"UserID\":43,\"NickName\":\"小红\",\"Age\":27,\"HeadImg\":\"http://img.example/43.png\"}]");
		Backend.reply(API + "AppUserInfo/GetUserRelationCount", "5");
		Backend.reply(API + "AppUserInfo/CheckDefaultHeadImg", "false");
		Backend.reply(API + "AppUserInfo/SendMessage", "null");
		FoundActivity found = open(FoundActivity.class, new Intent());
		Backend.Request list = awaitRequest(API + "AppUserInfo/GetRecommendList");
		// The first page is asked for with pageindex 1.
		assertEquals("3001", list.param("userID"));
		assertEquals("1", list.param("pageindex"));
		Screens.idleUntil(() -> shown(found).contains("小美"), 5000);
		// Waiting a little longer after the cards appear lets any further page load happen; the
		// count of 1 shows three cards did not trigger one.
		settle();
		assertEquals(1, Backend.requests(API + "AppUserInfo/GetRecommendList").size());
		SwipeFlingAdapterView stack = found.findViewById(R.id.frame);
		assertEquals(3, stack.getAdapter().getCount());
		assertTrue(shown(found).contains("小美"));
		// The selected view is the last child, the card drawn on top, and it holds the first
		// served nickname.
		assertEquals(stack.getSelectedView(), stack.getChildAt(stack.getChildCount() - 1));
		assertTrue(shown(stack.getSelectedView()).contains("小美"));
		// The heart count shows the GetUserRelationCount reply of 5 as it is.
		assertEquals("5", ((TextView) found.findViewById(R.id.tv_heart_count)).getText().toString());

		// The like goes to card 41, the top card. The count moves from 5 to 6 only after the reply
		// arrives, so the test waits for it.
		found.findViewById(R.id.rl_love).performClick();
		Backend.Request heart = awaitRequest(API + "AppUserInfo/SendMessage");
		assertEquals("3001", heart.param("userID"));
		assertEquals("41", heart.param("toUserID"));
		Screens.idleUntil(() -> "6".equals(((TextView) found.findViewById(R.id.tv_heart_count)).getText().toString()), 5000);
		assertEquals("6", ((TextView) found.findViewById(R.id.tv_heart_count)).getText().toString());
	}

	/** The online page lists members near me; the heart button follows one (not myself). */
	@Test
	public void onlineMembersListedAndFollowed() {
		// An empty recommend list gives the encounter page no cards in this test.
		Backend.reply(API + "AppUserInfo/GetRecommendList", "[]");
		// The second member has UserID 3001, the signed-in user, which drives the self-follow
		// refusal below.
		Backend.reply(API + "AppMember/List",
				"[{\"UserID\":51,\"NickName\":\"阿兰\",\"Age\":25,\"Height\":165,\"Distance\":1.5,\"Match\":60},"
						+ "{\"UserID\":3001,\"NickName\":\"我自己\",\"Age\":30,\"Height\":175,\"Match\":40}]");
		Backend.reply(API + "AppUserInfo/AddRelation", "null");
		FoundActivity found = open(FoundActivity.class, new Intent());
		// Switches to the online page, whose load sends the AppMember/List request.
		found.gotoLocation(null);
		Backend.Request list = awaitRequest(API + "AppMember/List");
		assertEquals("3001", list.param("UserId"));
		assertEquals("1", list.param("PageIndex"));
		ListAdapter members = list(found, SearchActivity.class);
		Screens.idleUntil(() -> members.getCount() == 2, 5000);
		View other = row(found, members, 0);
		View me = row(found, members, 1);
		assertTrue(shown(other).contains("阿兰"));
		// Age and height are joined with two spaces in one label, and Match 60 is shown as a
		// percentage.
		assertTrue(shown(other).contains("25岁  165cm"));
		assertTrue(shown(other).contains("精神60%"));

		// Following oneself is refused locally with a toast and sends nothing; the final request
		// count of 1 confirms this.
		me.findViewById(R.id.gotoHeartBeat).performClick();
		assertEquals("自己不能关注自己！", ShadowToast.getTextOfLatestToast());
		other.findViewById(R.id.gotoHeartBeat).performClick();
		Backend.Request follow = awaitRequest(API + "AppUserInfo/AddRelation");
		assertEquals("3001", follow.param("userid"));
		assertEquals("51", follow.param("touserid"));
		// The follow request is counted only after the success toast, so a second request cannot
		// slip in unseen.
		Screens.idleUntil(() -> "添加关注成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(1, Backend.requests(API + "AppUserInfo/AddRelation").size());
	}

	/** An online row's verification badges show their pictures. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onlineRowShowsItsVerificationBadges() {
		Backend.reply(API + "AppUserInfo/GetRecommendList", "[]");
		// EmailValid 2 and WeiXinValid 1 are both expected to select the verified drawable.
		Backend.reply(API + "AppMember/List", "[{\"UserID\":51,\"NickName\":\"阿兰\",\"EmailValid\":2,\"WeiXinValid\":1}]");
		FoundActivity found = open(FoundActivity.class, new Intent());
		found.gotoLocation(null);
		ListAdapter members = list(found, SearchActivity.class);
		Screens.idleUntil(() -> members.getCount() == 1, 5000);
		View member = row(found, members, 0);
		// Screens.picture gives the drawable resource id shown by the image view.
		assertEquals(R.drawable.myself_email_true, Screens.picture(member.findViewById(R.id.iv_email)));
		assertEquals(R.drawable.myself_weixin_true, Screens.picture(member.findViewById(R.id.iv_weixin)));
	}

	/** The show field lists personal shows; a like is sent once and counted at once. */
	@Test
	public void showFieldListsShowsAndLikesOnce() {
		Backend.reply(API + "AppUserInfo/GetRecommendList", "[]");
		Backend.reply(API + "AppUserShow/GetUserShowList",
				"[{\"UserShowId\":71,\"UserId\":61,\"NickName\":\"秀秀\",\"Age\":22,\"Title\":\"海边的一天\","
						+ "\"ContentType\":0,\"TopCount\":3,\"IsZan\":false,\"CreateTime\":\"2016-05-01\","
						+ PIC + "}]");
		Backend.reply(API + "AppUserShow/UserShowZan", "null");
		// The page loads when it opens, and again in its onResume while SelfShowFragment.isrefresh is set (a
		// comment sets it, as commentOnShow does); each reply replaces the rows, so the like waits for them all.
		int loads = SelfShowFragment.isrefresh ? 2 : 1;
		FoundActivity found = open(FoundActivity.class, new Intent());
		found.gotoShow(null);
		ListAdapter shows = list(found, SelfShowFragment.class);
		// One-element array so the anonymous observer can increment it; each onChanged counts one
		// reply that replaced the rows.
		int[] replaced = {0};
		// Registered before any reply arrives, so no replacement is missed.
		shows.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				replaced[0]++;
			}
		});
		Backend.Request list = awaitRequest(API + "AppUserShow/GetUserShowList");
		assertEquals("3001", list.param("UserId"));
		// Waits for the expected number of replacements, so a late reload cannot rebuild the rows
		// after the like.
		Screens.idleUntil(() -> replaced[0] == loads && shows.getCount() == 1, 5000);
		assertEquals(loads, Backend.requests(API + "AppUserShow/GetUserShowList").size());
		View show = row(found, shows, 0);
		assertTrue(shown(show).contains("秀秀"));
		assertTrue(shown(show).contains("海边的一天"));
		// TopCount 3 is shown as the praise count.
		assertEquals("3", ((TextView) show.findViewById(R.id.tv_praise)).getText().toString());

		// IsZan false lets the first click send the like, and the count then moves from 3 to 4.
		show.findViewById(R.id.layout_praise).performClick();
		Backend.Request like = awaitRequest(API + "AppUserShow/UserShowZan");
		assertEquals("71", like.param("UserShowId"));
		assertEquals("3001", like.param("UserId"));
		Screens.idleUntil(() -> "4".equals(((TextView) row(found, shows, 0).findViewById(R.id.tv_praise)).getText().toString()), 5000);
		assertEquals("4", ((TextView) row(found, shows, 0).findViewById(R.id.tv_praise)).getText().toString());
		// A second click on a freshly built row, now liked, must send nothing; settle gives it
		// time before the count of 1 is checked.
		row(found, shows, 0).findViewById(R.id.layout_praise).performClick();
		settle();
		assertEquals(1, Backend.requests(API + "AppUserShow/UserShowZan").size());
	}

	/** My shows with their review state; delete moves one to the bin; the bin can be emptied. */
	@Test
	public void myShowsDeleteToBinAndEmptyBin() {
		// CheckState 1 and 2 lead to the two state labels checked in the rows below, and
		// UserShowCount 2 fills the header text.
		Backend.reply(API + "AppUserShow/UserShowList", "{\"UserShowCount\":2,\"UserShowModels\":["
				+ "{\"UserShowId\":81,\"Title\":\"春游\",\"CheckState\":1,"
				+ PIC + "},"
				+ "{\"UserShowId\":82,\"Title\":\"秋游\",\"CheckState\":2,"
				+ PIC + "}]}");
		Backend.reply(API + "AppUserShow/Recycle", "null");
		MySelfShowActivity mine = open(MySelfShowActivity.class, new Intent());
		assertEquals("3001", awaitRequest(API + "AppUserShow/UserShowList").param("UserId"));
		ListView list = (ListView) mine.findViewById(R.id.mListView);
		ListAdapter shows = items(list);
		// For header position 0, HeaderViewListAdapter returns the header view itself, so count is
		// the live label and later text changes are seen through it.
		TextView count = (TextView) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list)
				.findViewById(R.id.tv_my_group);
		Screens.idleUntil(() -> shows.getCount() == 2, 5000);
		assertEquals("2条个人秀", count.getText().toString());
		assertTrue(shown(row(mine, shows, 0)).contains("发表成功"));
		assertTrue(shown(row(mine, shows, 1)).contains("审核未通过"));

		// Deleting show 82 opens a confirmation dialog; only its sure button sends the Recycle
		// request.
		row(mine, shows, 1).findViewById(R.id.iv_delete).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.tv_dialog_sure).performClick();
		assertEquals("82", awaitRequest(API + "AppUserShow/Recycle").param("UserShowId"));
		// List and header are checked right after the request is recorded, with no further wait.
		assertEquals(1, shows.getCount());
		assertEquals("1条个人秀", count.getText().toString());

		Backend.reply(API + "AppUserShow/GetRecycleList", "{\"UserShowModels\":[{\"UserShowId\":82,\"Title\":\"秋游\","
				+ PIC + "}]}");
		Backend.reply(API + "AppUserShow/ClearAll", "null");
		// Opens the recycle bin; Screens.follow returns the activity just started from mine.
		mine.gotoRecycle(null);
		MySelfShowRecycleActivity bin = (MySelfShowRecycleActivity) Screens.follow(mine);
		awaitRequest(API + "AppUserShow/GetRecycleList");
		ListAdapter binned = items((ListView) bin.findViewById(R.id.mListView));
		Screens.idleUntil(() -> binned.getCount() == 1, 5000);
		// In the bin, gotoRecycle empties it after confirmation. Called again on the empty bin, it
		// only shows a toast.
		bin.gotoRecycle(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		assertEquals("3001", awaitRequest(API + "AppUserShow/ClearAll").param("UserId"));
		assertEquals(0, binned.getCount());
		bin.gotoRecycle(null);
		assertEquals("回收站已空", ShadowToast.getTextOfLatestToast());
	}

	/** Post a personal show from photos picked in the album; no photo, no post. */
	@Test
	public void postShowFromPickedPhotos() throws Exception {
		Backend.reply("/upload/UploadUserShows", "\"ok\"");
		File photo = File.createTempFile("show", ".jpg");
		// A few bytes are written so the picked file exists and is not empty.
		Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
		PostingPicturesActivity post = open(PostingPicturesActivity.class, new Intent());
		// Posting with no picture only shows a toast and sends nothing.
		post.gotoPost(null);
		assertEquals("请选择图片！", ShadowToast.getTextOfLatestToast());

		GridView grid = (GridView) post.findViewById(R.id.grid_zone_hot_tag);
		// Clicking the first grid cell opens the dialog for choosing a picture source.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		// The picker started for a result is answered with the temp file's path under
		// SELECTED_PHOTOS.
		Intent picker = shadowOf(post).getNextStartedActivityForResult().intent;
		Intent picked = new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
				new ArrayList<String>(Arrays.asList(photo.getPath())));
		shadowOf(post).receiveResult(picker, Activity.RESULT_OK, picked);
		// One picked photo brings the grid to 2 cells.
		assertEquals(2, grid.getAdapter().getCount());
		((TextView) post.findViewById(R.id.et_content)).setText("周末爬山");
		post.gotoPost(null);

		// The upload is multipart, so the body is searched for the UserId field name, the user id,
		// the text and the first picture part pic0.
		Backend.Request upload = awaitRequest("/upload/UploadUserShows");
		assertTrue(upload.body.contains("name=\"UserId\""));
		assertTrue(upload.body.contains("3001"));
		assertTrue(upload.body.contains("周末爬山"));
		assertTrue(upload.body.contains("name=\"pic0\""));
		// The screen finishes once the reply is handled, and only then is the success toast
		// checked.
		Screens.idleUntil(post::isFinishing, 5000);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
	}

	/** A user still on the default avatar is prompted, picks and crops a photo, and it is uploaded. */
	@Test
	public void defaultAvatarPromptUploadsCroppedPhoto() throws Exception {
		Backend.reply(API + "AppUserInfo/GetRecommendList", "[]");
		// A true reply makes the page show the avatar prompt, which is recognized by its
		// iv_dialog_heart view.
		Backend.reply(API + "AppUserInfo/CheckDefaultHeadImg", "true");
		Backend.reply("/upload/UploadPhoto", "\"http://img.example/head.jpg\"");
		File photo = File.createTempFile("head", ".jpg");
		FoundActivity found = open(FoundActivity.class, new Intent());
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_heart) != null, 5000);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.choose_album).performClick();

		Intent picker = shadowOf(found).getNextStartedActivityForResult().intent;
		shadowOf(found).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				"SELECTED_PHOTOS", new ArrayList<String>(Arrays.asList(photo.getPath()))));
		// After the pick, the page starts a crop screen with the picked path in PATH. The PATH of
		// the crop result is what gets uploaded.
		Intent crop = shadowOf(found).getNextStartedActivityForResult().intent;
		assertEquals(photo.getPath(), crop.getStringExtra("PATH"));
		shadowOf(found).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("PATH", photo.getPath()));

		// The photo travels as the multipart part pic, next to the UserId field.
		Backend.Request upload = awaitRequest("/upload/UploadPhoto");
		assertTrue(upload.body.contains("name=\"UserId\""));
		assertTrue(upload.body.contains("3001"));
		assertTrue(upload.body.contains("name=\"pic\""));
		Screens.idleUntil(() -> "设置头像成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("设置头像成功！", ShadowToast.getTextOfLatestToast());
	}

	/** The daily recommendations (people who liked me) are greeted in one go. */
	@Test
	public void dailyRecommendationsGreetedInBulk() {
		Backend.reply(API + "AppUserInfo/GetRecommendList", "[]");
		Backend.reply(API + "AppUserInfo/CheckDefaultHeadImg", "false");
		// Two relations whose ToUserId values must go out together in one Ids parameter joined by
		// a comma.
		Backend.reply(API + "AppUserInfo/GetUserRelation", "{\"Data\":["
				+ "{\"ToUserId\":91,\"NickName\":\"甲\"},{\"ToUserId\":92,\"NickName\":\"乙\"}]}");
		Backend.reply(API + "AppUserInfo/SendMessages", "null");
		open(FoundActivity.class, new Intent());
		Backend.Request asked = awaitRequest(API + "AppUserInfo/GetUserRelation");
		assertEquals("3001", asked.param("userid"));
		// The relation query is made for the user themself, with isself true.
		assertEquals("true", asked.param("isself"));
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit) != null, 5000);
		Dialog recommend = ShadowDialog.getLatestDialog();
		// One click on submit greets every listed person in a single request.
		recommend.findViewById(R.id.btn_submit).performClick();

		Backend.Request greet = awaitRequest(API + "AppUserInfo/SendMessages");
		assertEquals("3001", greet.param("UserId"));
		assertEquals("91,92", greet.param("Ids"));
		assertEquals("9", greet.param("MessageID"));
		// The toast and the dismissal are checked right after the request is recorded.
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertFalse(recommend.isShowing());
	}

	/** A user who closed the avatar prompt comes back to the page and gets the daily recommendations. */
	@Test
	public void recommendationsShowOnAVisitAfterTheAvatarPrompt() {
		Backend.reply(API + "AppUserInfo/GetRecommendList", "[]");
		Backend.reply(API + "AppUserInfo/CheckDefaultHeadImg", "true");
		// A controller is kept instead of using open, so the same activity can be paused and
		// resumed later.
		ActivityController<FoundActivity> found = Robolectric.buildActivity(FoundActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FoundActivity.class)).setup();
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog_heart) != null, 5000);
		// Closes the avatar prompt without choosing a photo.
		ShadowDialog.getLatestDialog().findViewById(R.id.center_music_window_close).performClick();

		// Replies are swapped before the resume, so the next check finds a custom avatar and one
		// recommendation.
		Backend.reply(API + "AppUserInfo/CheckDefaultHeadImg", "false");
		Backend.reply(API + "AppUserInfo/GetUserRelation", "{\"Data\":[{\"ToUserId\":91,\"NickName\":\"甲\"}]}");
		// The pause and resume stand for the user coming back to the page; resume runs the avatar
		// and recommendation checks again.
		found.pause().resume();
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit) != null, 5000);
		Dialog recommend = ShadowDialog.getLatestDialog();
		assertTrue(recommend.isShowing());
		// The dialog lists exactly the one relation served after the swap.
		assertEquals(1, ((ListView) recommend.findViewById(R.id.lv_myattention)).getAdapter().getCount());
	}

	/** Open a show's comments, comment on it (not empty), and see the list reloaded. */
	@Test
	public void commentOnShow() {
		Backend.reply(API + "AppUserShow/GetUserShowDetail", "{\"NickName\":\"秀秀\",\"UserID\":61,\"UserShow\":"
				+ "{\"UserShowId\":71,\"Title\":\"海边的一天\",\"CommentCount\":1,\"UserShowComment\":"
				+ "[{\"Id\":5,\"UserID\":62,\"NickName\":\"路人\",\"Content\":\"真美\"}]}}");
		Backend.reply(API + "AppUserShow/EditCommon", "null");
		// The userShowId and userId extras become the UserShowId and ShowUserId parameters of the
		// detail request.
		SelfShowCommentActivity comments = open(SelfShowCommentActivity.class,
				new Intent().putExtra("userShowId", 71).putExtra("userId", 61));
		Backend.Request detail = awaitRequest(API + "AppUserShow/GetUserShowDetail");
		assertEquals("71", detail.param("UserShowId"));
		assertEquals("61", detail.param("ShowUserId"));
		ListAdapter list = items((ListView) comments.findViewById(R.id.mListView));
		Screens.idleUntil(() -> list.getCount() == 1, 5000);
		assertTrue(shown(comments).contains("海边的一天"));
		// CommentCount 1 appears in the comment count label.
		assertTrue(shown(comments).contains("评论 1"));
		assertTrue(shown(row(comments, list, 0)).contains("真美"));

		// An empty comment is refused with a toast and sends no request.
		comments.gotoSend(null);
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((TextView) comments.findViewById(R.id.et_comment)).setText("好看！");
		comments.gotoSend(null);
		Backend.Request sent = awaitRequest(API + "AppUserShow/EditCommon");
		assertEquals("71", sent.param("UserShowId"));
		assertEquals("3001", sent.param("UserId"));
		assertEquals("好看！", sent.param("Content"));
		// A successful comment reloads the detail, so a second detail request marks the end of the
		// flow before the toast is checked.
		Screens.idleUntil(() -> Backend.requests(API + "AppUserShow/GetUserShowDetail").size() == 2, 5000);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, Backend.requests(API + "AppUserShow/GetUserShowDetail").size());
	}
}
