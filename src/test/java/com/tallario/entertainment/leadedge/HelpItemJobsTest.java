package com.tallario.entertainment.leadedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.entity.LeadEdgeMarksEntity;
import com.tallario.entertainment.entity.LeadEdgePageHelpInfoPublishEntity;
import com.tallario.entertainment.entity.SuggestTimebackEntity;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.AppointmentNavigationActivity;
import com.tallario.entertainment.ui.InvitedHelpOrServiceInfoActivity;
import com.tallario.entertainment.ui.MyHelpOrServiceInfoActivity;
import com.tallario.entertainment.ui.MyLeadEdgeActivity;
import com.tallario.entertainment.ui.PayMoneyActivity;
import com.tallario.entertainment.ui.PhotoDealRotatingActivity;
import com.tallario.entertainment.ui.PublishHelpOrServiceInfoActivity;
import com.tallario.entertainment.ui.SendPrivateLetterActivity;
import com.tallario.entertainment.ui.SuggestedTimeActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Help requests: publish a help item, my published and accepted items, manage my item,
 * run an order (publisher and invitee).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpItemJobsTest {

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	private static LeadEdgeMarksEntity mark(int id, String name, String mids) {
		LeadEdgeMarksEntity mark = new LeadEdgeMarksEntity();
		mark.id = id;
		mark.name = name;
		mark.mids = mids;
		return mark;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void publishingAHelpItemNeedsAPhotoAndSendsOnlyThePhotos() throws Exception {
		String publish = "/upload/UploadHelpInfoServiceImg";
		Backend.reply("/api/AppHelpInfo/GetCatyegoryMark", "[]");
		Backend.reply(publish, "\"77\"");
		AppointmentNavigationActivity screen = Robolectric.buildActivity(AppointmentNavigationActivity.class).setup().get();
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("发布引缘"));
		// the content and type screen hands back what was picked
		EventBus.getDefault().post(new ArrayList<LeadEdgeMarksEntity>(Arrays.asList(mark(4, "遛狗", "1"), mark(9, "宠物", null))));
		((EditText) screen.findViewById(R.id.et_content)).setText("周末帮忙遛狗");
		screen.gotoSubmit(null);
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		File photo = File.createTempFile("help", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		GridView grid = (GridView) screen.findViewById(R.id.grid_zone_hot_tag);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_myself_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				"SELECTED_PHOTOS", new ArrayList<String>(Arrays.asList(photo.getPath()))));
		assertEquals(2, grid.getAdapter().getCount());
		// the preview opens on the picked photo and counts the photos only
		Intent preview = shadowOf(screen).getNextStartedActivity();
		assertEquals(PhotoDealRotatingActivity.class.getName(), preview.getComponent().getClassName());
		Activity photos = Robolectric.buildActivity(PhotoDealRotatingActivity.class, Screens.parcelled(preview)).setup().get();
		assertEquals("1/1", ((TextView) photos.findViewById(R.id.tv_topbar_title)).getText().toString());

		((EditText) screen.findViewById(R.id.et_money)).setText("30");
		screen.findViewById(R.id.layout_count).performClick();
		// a suggested time: the 6th and 20th of each month, on a grid of a week to a row
		screen.gotoSelectTime(null);
		SuggestedTimeActivity time = (SuggestedTimeActivity) Screens.follow(screen);
		GridView days = (GridView) time.findViewById(R.id.gv_suggest_time);
		assertEquals(7, days.getNumColumns());
		Screens.tap(time.findViewById(R.id.layout_everymonth));
		Screens.tap(days, "6");
		Screens.tap(days, "20");
		Screens.tap(time.getWindow().getDecorView(), "确定");
		assertTrue(time.isFinishing());
		screen.SaveData(new String[] {"", "杭州", "", "西湖区", "", "不限"});
		((EditText) screen.findViewById(R.id.et_address)).setText("文三路");
		screen.gotoSubmit(null);
		Screens.idleUntil(screen::isFinishing, 10000);
		Backend.Request sent = Backend.requests(publish).get(0);
		assertEquals("4", sent.param("HelpCategoryID"));
		assertEquals("9", sent.param("HelpMarkID"));
		assertEquals("周末帮忙遛狗", sent.param("Content"));
		assertEquals("元/次", sent.param("Unit"));
		assertEquals("每月6、20日", sent.param("HelpTimeRemark"));
		assertEquals("杭州西湖区文三路", sent.param("HelpAddress"));
		assertTrue(sent.param("HelpInfoImg1").length() > 20);
		assertNull(sent.param("HelpInfoImg2"));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(screen).getNextStartedActivity();
		while (next != null && !SendPrivateLetterActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(screen).getNextStartedActivity();
		}
		assertEquals("77", next.getStringExtra("id"));
	}

	/** With no marks on the server, the type and content screen asks for them once and waits. */
	@Test
	public void theTypeScreenAsksOnceForMarksTheServerHasNone() {
		String marks = "/api/AppHelpInfo/GetCatyegoryMark";
		Backend.reply(marks, "null");
		AppointmentNavigationActivity screen = Robolectric.buildActivity(AppointmentNavigationActivity.class).setup().get();
		Screens.waitFor(marks, 1);
		screen.findViewById(R.id.layout_type).performClick();
		Screens.follow(screen);
		Screens.idleUntil(() -> Backend.requests(marks).size() > 2, 2000);
		assertEquals(2, Backend.requests(marks).size());
	}

	/** Taps the add cell of the publish screen and picks PHOTOS in the album; the preview that opens on them is handed back. */
	private static Activity pick(AppointmentNavigationActivity screen, File... photos) throws Exception {
		for (File photo : photos) {
			try (FileOutputStream out = new FileOutputStream(photo)) {
				Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		GridView grid = (GridView) screen.findViewById(R.id.grid_zone_hot_tag);
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.iv_myself_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		ArrayList<String> picked = new ArrayList<String>();
		for (File photo : photos) {
			picked.add(photo.getPath());
		}
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
		return Robolectric.buildActivity(PhotoDealRotatingActivity.class, Screens.parcelled(shadowOf(screen).getNextStartedActivity())).setup().get();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void cancellingAPreviewKeepsThePhotoPickedBefore() throws Exception {
		Backend.reply("/api/AppHelpInfo/GetCatyegoryMark", "[]");
		AppointmentNavigationActivity screen = Robolectric.buildActivity(AppointmentNavigationActivity.class).setup().get();
		File photo = File.createTempFile("help", ".jpg");
		pick(screen, photo).findViewById(R.id.okBtn).performClick();
		// the album hands back the photo already chosen with the new one
		Activity added = pick(screen, photo, File.createTempFile("help", ".jpg"));
		assertEquals("2/2", ((TextView) added.findViewById(R.id.tv_topbar_title)).getText().toString());
		added.findViewById(R.id.cancelBtn).performClick();
		GridView grid = (GridView) screen.findViewById(R.id.grid_zone_hot_tag);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(photo.getPath(), grid.getAdapter().getItem(0));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_myself_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Activity shot = Robolectric.buildActivity(PhotoDealRotatingActivity.class, Screens.parcelled(shadowOf(screen).getNextStartedActivity())).setup().get();
		assertEquals("2/2", ((TextView) shot.findViewById(R.id.tv_topbar_title)).getText().toString());
		// cancelling the shot's preview drops the shot, not the photo picked before it
		shot.findViewById(R.id.cancelBtn).performClick();
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(photo.getPath(), grid.getAdapter().getItem(0));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aRefusedHelpItemLeavesTheFormFreeToSendAgain() throws Exception {
		Backend.reply("/api/AppHelpInfo/GetCatyegoryMark", "[]");
		AppointmentNavigationActivity screen = Robolectric.buildActivity(AppointmentNavigationActivity.class).setup().get();
		EventBus.getDefault().post(new ArrayList<LeadEdgeMarksEntity>(Arrays.asList(mark(4, "遛狗", "1"), mark(9, "宠物", null))));
		((EditText) screen.findViewById(R.id.et_content)).setText("周末帮忙遛狗");
		pick(screen, File.createTempFile("help", ".jpg")).findViewById(R.id.okBtn).performClick();
		((EditText) screen.findViewById(R.id.et_money)).setText("30");
		SuggestTimebackEntity time = new SuggestTimebackEntity();
		time.HelpTimeRemark = "每月6日";
		EventBus.getDefault().post(time);
		screen.SaveData(new String[] {"", "杭州", "", "西湖区", "", "不限"});
		// the stand-in answers the publish with its error envelope
		screen.gotoSubmit(null);
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		Screens.waitFor("/upload/UploadHelpInfoServiceImg", 1);
		assertFalse(waiting.isShowing());
		assertTrue(screen.findViewById(R.id.tv_submit).isEnabled());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void turningTwoPickedPhotosKeepsBothTurned() throws Exception {
		Backend.reply("/api/AppHelpInfo/GetCatyegoryMark", "[]");
		AppointmentNavigationActivity screen = Robolectric.buildActivity(AppointmentNavigationActivity.class).setup().get();
		Activity photos = pick(screen, File.createTempFile("help", ".jpg"), File.createTempFile("help", ".jpg"));
		File saved = photos.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		photos.findViewById(R.id.rotateRight).performClick();
		Screens.idleUntil(() -> saved.list() != null && saved.list().length == 1, 5000);
		Screens.advance(1000);
		((ViewPager) photos.findViewById(R.id.mViewPager)).setCurrentItem(1);
		photos.findViewById(R.id.rotateRight).performClick();
		Screens.idleUntil(() -> saved.list().length == 2, 5000);
		photos.findViewById(R.id.okBtn).performClick();
		Screens.idleUntil(() -> false, 200);
		GridView grid = (GridView) screen.findViewById(R.id.grid_zone_hot_tag);
		assertEquals(3, grid.getAdapter().getCount());
		assertTrue(grid.getAdapter().getItem(0).toString().startsWith(saved.getPath()));
		assertTrue(grid.getAdapter().getItem(1).toString().startsWith(saved.getPath()));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void okRightAfterTurningAPhotoHandsBackTheTurnedPhoto() throws Exception {
		Backend.reply("/api/AppHelpInfo/GetCatyegoryMark", "[]");
		AppointmentNavigationActivity screen = Robolectric.buildActivity(AppointmentNavigationActivity.class).setup().get();
		Activity photos = pick(screen, File.createTempFile("help", ".jpg"));
		String saved = photos.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath();
		photos.findViewById(R.id.rotateLeft).performClick();
		photos.findViewById(R.id.okBtn).performClick();
		GridView grid = (GridView) screen.findViewById(R.id.grid_zone_hot_tag);
		Screens.idleUntil(() -> grid.getAdapter().getItem(0).toString().startsWith(saved), 5000);
		assertTrue(grid.getAdapter().getItem(0).toString().startsWith(saved));
	}

	private static final String HELP_INFO = "{\"Id\":11,\"HelpType\":0,\"NickName\":\"小李\",\"Units\":\"元/次\","
			+ "\"CategoryText\":[\"遛狗\"],\"HelpMarks\":[\"宠物\"],\"Conntent\":\"周末帮忙遛狗\"}";

	/** The order's timeline reply: one step offering buttons A and B, with the order's ids. */
	private static String order(String a, String aDec, String b, String bDec) {
		return "{\"helpInfo\":" + HELP_INFO + ",\"list\":[{\"CurrNickName\":\"小李\",\"DesperationA\":\"应邀了\","
				+ "\"OperationBtnA\":\"" + a + "\",\"OperationBtnADec\":\"" + aDec + "\",\"OperationBtnB\":\"" + b
				+ "\",\"OperationBtnBDec\":\"" + bDec + "\"}],\"helpmodel\":{\"recordId\":5,\"orderId\":7,"
				+ "\"orderNum\":\"H-7\",\"PayId\":9}}";
	}

	/** Button B (tv_btn_one) or A (tv_btn_two) of the first timeline step, once it is shown. */
	private static View step(Activity screen, int button) {
		LinearLayout steps = (LinearLayout) screen.findViewById(R.id.layout_detail);
		Screens.idleUntil(() -> steps.getChildCount() > 0, 5000);
		return steps.getChildAt(0).findViewById(button);
	}

	/** Taps the middle of the control reading WORDING in DIALOG as a finger does, and checks that it closed the dialog. */
	private static void tap(Dialog dialog, String wording) {
		// the dialog's window is laid out on the next frame
		Screens.advance(100);
		View root = dialog.getWindow().getDecorView();
		ArrayList<View> shown = new ArrayList<View>();
		root.findViewsWithText(shown, wording, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, shown.size());
		int[] at = new int[2];
		shown.get(0).getLocationInWindow(at);
		float x = at[0] + shown.get(0).getWidth() / 2f;
		float y = at[1] + shown.get(0).getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Screens.idleUntil(() -> !dialog.isShowing(), 1000);
		assertFalse(wording + " left the dialog open", dialog.isShowing());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void publisherCancelsWithAPickedReasonOrConfirmsPayment() {
		String detail = "/api/AppHelpInfo/Page_HelpRecoureIsUserDetail";
		String cancel = "/api/AppHelpInfo/CancleHelp";
		Backend.reply(detail, order("确认付款", "6", "取消求助", "8"));
		Backend.reply(cancel, "\"true\"");
		Backend.reply("/api/AppHelpInfo/ConfirmCollections", "\"true\"");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishHelpOrServiceInfoActivity.class)
				.putExtra("helpinfo", JSON.parseObject("{\"helpInfo\":" + HELP_INFO + "}",
						LeadEdgePageHelpInfoPublishEntity.class).helpInfo)
				.putExtra("type", 0).putExtra("id", 11).putExtra("ordernum", "H-7");
		PublishHelpOrServiceInfoActivity screen = Robolectric.buildActivity(PublishHelpOrServiceInfoActivity.class, intent)
				.setup().get();
		Screens.tap(step(screen, R.id.tv_btn_one));
		assertEquals("11", Backend.requests(detail).get(0).param("Id"));
		Dialog reasons = ShadowDialog.getLatestDialog();
		assertTrue(Screens.rowTexts(reasons.getWindow().getDecorView()).contains("请选择取消的理由"));
		reasons.findViewById(R.id.cb_conflict).performClick();
		reasons.findViewById(R.id.choose_cam).performClick();
		Screens.idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		Backend.Request sent = Backend.requests(cancel).get(0);
		assertEquals("时间冲突", sent.param("CancleRemark"));
		assertEquals("5", sent.param("recordId"));
		assertEquals("2001", sent.param("currentId"));
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		Screens.waitFor(detail, 2); // the order is loaded again after the cancel

		Screens.tap(step(screen, R.id.tv_btn_two));
		tap(ShadowDialog.getLatestDialog(), "取消");
		Screens.tap(step(screen, R.id.tv_btn_two));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Screens.rowTexts(confirm.getWindow().getDecorView()).contains("您是否确定付款给对方"));
		confirm.findViewById(R.id.tv_dialog_sure).performClick();
		// the screen finishes at once; the request and its reply follow
		Screens.idleUntil(() -> "付款成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		Backend.Request paid = Backend.requests("/api/AppHelpInfo/ConfirmCollections").get(0);
		assertEquals("7", paid.param("orderId"));
		assertEquals("9", paid.param("PayId"));
		assertTrue(screen.isFinishing());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void inviteeTakesCoinsBackAndMessagesThePublisher() {
		String detail = "/api/AppHelpInfo/Page_HelpRecourseDetailInvited";
		Backend.reply(detail, order("拿回真诚币", "9", "发送消息", "12"));
		Backend.reply("/api/AppHelpInfo/TakebackHeart", "\"true\"");
		Backend.reply("/api/AppHelpInfo/SendMsg", "\"true\"");
		GlobalApplication.spUtil.putString("Longitude", "120.1");
		GlobalApplication.spUtil.putString("Latitude", "30.2");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitedHelpOrServiceInfoActivity.class)
				.putExtra("id", 11).putExtra("type", 0);
		InvitedHelpOrServiceInfoActivity screen = Robolectric.buildActivity(InvitedHelpOrServiceInfoActivity.class, intent)
				.setup().get();
		Screens.tap(step(screen, R.id.tv_btn_two));
		Screens.idleUntil(() -> Backend.requests(detail).size() == 2, 5000);
		assertEquals("H-7", Backend.requests("/api/AppHelpInfo/TakebackHeart").get(0).param("orderNum"));
		assertEquals("已拿回真诚币", ShadowToast.getTextOfLatestToast());

		Screens.tap(step(screen, R.id.tv_btn_one));
		Screens.idleUntil(() -> Backend.requests(detail).size() == 3, 5000);
		assertEquals("H-7", Backend.requests("/api/AppHelpInfo/SendMsg").get(0).param("OrderNum"));
		assertEquals("消息已发送", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void myPublishedAndAcceptedItemsOpenTheirDetail() {
		String published = "/api/AppHelpInfo/MyPublishList";
		String invited = "/api/AppHelpInfo/MyInvitedList";
		GlobalApplication.spUtil.putString("Longitude", "120.1");
		GlobalApplication.spUtil.putString("Latitude", "30.2");
		Backend.reply(published, "[{\"Id\":11,\"HelpType\":0,\"CreateTime\":\"今天\",\"CategoryText\":[\"遛狗\"],"
				+ "\"HelpMarks\":[],\"TotalMoney\":30,\"Units\":\"元/次\",\"UserPicUrls\":[],"
				+ "\"UserHeadInfo\":[{\"UserID\":3003,\"HeadImg\":\"\"}]}]");
		Backend.reply(invited, "[{\"Id\":12,\"NickName\":\"小李\",\"CategoryText\":[\"搬家\"],\"HelpMarks\":[],"
				+ "\"TotalMoney\":50,\"Units\":\"元/次\"}]");
		MyLeadEdgeActivity mine = Robolectric.buildActivity(MyLeadEdgeActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 1, 5000);
		assertEquals("0", Backend.requests(published).get(0).param("Type"));
		assertTrue(Screens.texts(mine).containsAll(Arrays.asList("我的求助", "我的服务")));
		View shown = Screens.row(list, 0);
		List<String> row = Screens.rowTexts(shown);
		assertTrue(row.toString(), row.contains("30元/次") && row.contains("1个人已接受您的求助"));
		// the accepter's face shows
		View face = shown.findViewById(R.id.mPV_image);
		assertTrue(face != null && face.isShown() && face.getGlobalVisibleRect(new Rect()));
		Screens.touchRow(list, 0);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(MyHelpOrServiceInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(11, detail.getIntExtra("id", 0));

		mine.gotoright(null);
		Screens.idleUntil(() -> Backend.requests(published).stream().anyMatch(r -> "1".equals(r.param("Type"))), 5000);
		assertTrue(Backend.requests(published).stream().anyMatch(r -> "1".equals(r.param("Type"))));
		// every list reply has landed (the tabs are enabled again) before switching to the accepted items
		Screens.idleUntil(() -> mine.findViewById(R.id.rl_invited).isEnabled(), 5000);
		Screens.idleUntil(() -> false, 500);
		mine.gotoMyInvited(null);
		Screens.idleUntil(() -> !Backend.requests(invited).isEmpty() && list.getAdapter().getCount() == 1, 5000);
		assertEquals("1", Backend.requests(invited).get(0).param("Type"));
		assertTrue(Screens.rowTexts(list.getAdapter().getView(0, null, list)).contains("小李"));
		Screens.touchRow(list, 0);
		Intent accepted = shadowOf(mine).getNextStartedActivity();
		assertEquals(InvitedHelpOrServiceInfoActivity.class.getName(), accepted.getComponent().getClassName());
		assertEquals(12, accepted.getIntExtra("id", 0));
		assertEquals(1, accepted.getIntExtra("type", 0));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void myPublishedItemShowsItsAcceptersFacesSideBySide() {
		Backend.reply("/api/AppHelpInfo/MyPublishList", "[{\"Id\":11,\"HelpType\":0,\"CategoryText\":[\"遛狗\"],"
				+ "\"HelpMarks\":[],\"UserPicUrls\":[],\"UserHeadInfo\":[{\"UserID\":3003},{\"UserID\":3004},{\"UserID\":3005}]}]");
		MyLeadEdgeActivity mine = Robolectric.buildActivity(MyLeadEdgeActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 1, 5000);
		View row = Screens.row(list, 0);
		GridView faces = (GridView) row.findViewById(R.id.gridview);
		assertEquals(3, faces.getChildCount());
		Rect inRow = new Rect();
		row.getGlobalVisibleRect(inRow);
		int left = Integer.MIN_VALUE;
		for (int i = 0; i < 3; i++) {
			Rect face = new Rect();
			View shown = faces.getChildAt(i).findViewById(R.id.mPV_image);
			assertTrue("face " + (i + 1), shown.getWidth() > 0 && shown.getGlobalVisibleRect(face) && inRow.contains(face));
			assertTrue("face " + (i + 1) + " is not beside the one before", face.left > left);
			left = face.right;
		}
	}

	/** Six accepters: the first page shows four faces, the next page the other two. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void myPublishedItemShowsFourAcceptersFacesAPage() {
		Backend.reply("/api/AppHelpInfo/MyPublishList", "[{\"Id\":11,\"HelpType\":0,\"CategoryText\":[\"遛狗\"],\"HelpMarks\":[],"
				+ "\"UserPicUrls\":[],\"UserHeadInfo\":[{\"UserID\":3001},{\"UserID\":3002},{\"UserID\":3003},"
				+ "{\"UserID\":3004},{\"UserID\":3005},{\"UserID\":3006}]}]");
		MyLeadEdgeActivity mine = Robolectric.buildActivity(MyLeadEdgeActivity.class).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 1, 5000);
		// a rebound row's pager holds the page before the shown one first: read the page in view
		ViewGroup pager = (ViewGroup) Screens.row(list, 0).findViewById(R.id.pager_img);
		View shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				shown = pager.getChildAt(i);
			}
		}
		GridView faces = (GridView) shown.findViewById(R.id.gridview);
		assertEquals(4, faces.getChildCount());
	}

	@Test
	public void myHelpItemConfirmsAnInviteeGoesPrivateAndIsDeleted() {
		String page = "/api/AppHelpInfo/Page_HelpInfoRecoureIsUser";
		String confirm = "/api/AppHelpInfo/ConfirmRecourseInvited";
		GlobalApplication.spUtil.putString("Longitude", "120.1");
		GlobalApplication.spUtil.putString("Latitude", "30.2");
		Backend.reply(page, "{\"InvitedCount\":1,\"helpInfo\":" + HELP_INFO + ",\"InvitedList\":[{\"Id\":31,"
				+ "\"NickName\":\"小王\",\"OrderNum\":\"H-31\",\"AcceptRecordState\":0,\"OrderHelpState\":0,"
				+ "\"StartTime\":\"2026-12-20 10:00\",\"EndTime\":\"2026-12-20 12:00\"}]}");
		Backend.reply(confirm, "\"H-31\"");
		Backend.reply("/api/AppHelpInfo/SetPrivacy", "\"true\"");
		Backend.reply("/api/AppHelpInfo/DeleteHelp", "\"true\"");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyHelpOrServiceInfoActivity.class).putExtra("id", 11);
		MyHelpOrServiceInfoActivity item = Robolectric.buildActivity(MyHelpOrServiceInfoActivity.class, intent).setup().get();
		ListView invitees = (ListView) item.findViewById(R.id.lv_search_hot);
		Screens.idleUntil(() -> invitees.getAdapter() != null && invitees.getAdapter().getCount() == 1, 5000);
		assertEquals("11", Backend.requests(page).get(0).param("Id"));
		View invitee = invitees.getAdapter().getView(0, null, invitees);
		assertTrue(Screens.rowTexts(invitee).toString(), Screens.rowTexts(invitee).contains("确认并付款"));
		invitee.findViewById(R.id.tv_btn).performClick();
		Screens.idleUntil(() -> !Backend.requests(confirm).isEmpty(), 5000);
		Screens.idleUntil(() -> false, 300);
		assertEquals("31", Backend.requests(confirm).get(0).param("recordId"));
		assertEquals("H-31", Backend.requests(confirm).get(0).param("orderNum"));
		Intent pay = shadowOf(item).getNextStartedActivity();
		assertEquals(PayMoneyActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("H-31", pay.getStringExtra("ordernum"));

		item.gotoMore(item.findViewById(R.id.tv_topbar_title));
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.re_private).performClick();
		Screens.idleUntil(() -> !Backend.requests("/api/AppHelpInfo/SetPrivacy").isEmpty(), 5000);
		Backend.Request privacy = Backend.requests("/api/AppHelpInfo/SetPrivacy").get(0);
		assertEquals("private", privacy.param("SetType"));
		assertEquals("11", privacy.param("HelpId"));
		Screens.idleUntil(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), 3000);

		item.gotoMore(item.findViewById(R.id.tv_topbar_title));
		menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.re_delete).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(Screens.rowTexts(ask.getWindow().getDecorView()).contains("是否真的要删除此求助，已有应邀者不可删除，可设为私密"));
		tap(ask, "取消");
		item.gotoMore(item.findViewById(R.id.tv_topbar_title));
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.re_delete).performClick();
		ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.tv_dialog_sure).performClick();
		Screens.idleUntil(item::isFinishing, 5000);
		assertEquals("11", Backend.requests("/api/AppHelpInfo/DeleteHelp").get(0).param("HelpId"));
	}
}
