package com.tallario.entertainment.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.EditBasicInformationActivity;
import com.tallario.entertainment.ui.EditHobbyActivity;
import com.tallario.entertainment.ui.CropCircleImageActivity;
import com.tallario.entertainment.ui.MySeettingActivity;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.PhotoAlbumActivity;
import com.tallario.entertainment.ui.PhotoAlbumInfoActivity;
import com.tallario.entertainment.ui.RealnameAuthActivity;
import com.tallario.entertainment.ui.Register2Activity;
import com.tallario.entertainment.ui.SelfIntroductionActivity;
import com.tallario.entertainment.ui.SplashActivity;
import com.tallario.entertainment.ui.WebViewActivity;
import com.tallario.entertainment.widgets.wheel.AbstractWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Registration and profile jobs: 7 complete the profile after registering, 91 change my avatar, 92 view a profile,
 * 95 edit my profile, 96 my photo album, 102 real-name certification, 106 update the app, 111 sister app, 112 invite link,
 * 113 crash log upload, 126 a medium edits a member's hobbies and introduction.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationProfileJobsTest {

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	/** Picks the wheel's first entry (or confirms the dialog) of the dialog the screen opened last. */
	private static final String ALL_INFO = "/api/AppUserInfo/UserBaseAllInfo";
	private static final String HOBBY = "/api/AppUserInfo/EditHobby";
	private static final String LOG = "/api/AppMedium/InsertLog";

	/** Opens the screen FROM started last, its intent passed through a Parcel as a device does. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(Activity from) throws Exception {
		Intent intent = Screens.parcelled(shadowOf(from).getNextStartedActivity());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (T) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the profile (as MyselfActivity, or MyMembersActivity for a member, does) and its editor. */
	private static EditBasicInformationActivity openEditor(Intent profile, String name) throws Exception {
		Backend.reply(ALL_INFO, "{\"UserBaseInfoModel\":{\"UserID\":" + profile.getIntExtra("userId", 2001)
				+ ",\"NickName\":\"" + name + "\",\"PurposeType\":3,\"PurposeTypeName\":\"交友\",\"SelfInfo\":\"爱旅行\"}}");
		Backend.reply("/api/appsystem/getDropDownListAll", "[{\"Id\":14,\"Text\":\"生活\",\"Item\":[{\"Id\":41,"
				+ "\"Text\":\"读书\"}]},{\"Id\":15,\"Text\":\"运动\",\"Item\":[{\"Id\":51,\"Text\":\"跑步\"}]}]");
		Backend.reply(HOBBY, "\"true\"");
		Backend.reply(LOG, "\"true\"");
		MyselfInfoActivity info = Robolectric.buildActivity(MyselfInfoActivity.class, profile.putExtra("type", "self"))
				.setup().get();
		Screens.idleUntil(() -> name.equals(((TextView) info.findViewById(R.id.tv_myself_nice_name)).getText().toString()), 5000);
		info.findViewById(R.id.rl_myself_info_sing).performClick();
		EditBasicInformationActivity editor = open(info);
		Screens.idleUntil(() -> Backend.requests(ALL_INFO).size() == 2, 5000);
		return editor;
	}

	/** Picks the first hobby in the hobby editor opened from EDITOR and saves it. */
	private static void saveFirstHobby(EditBasicInformationActivity editor) throws Exception {
		editor.gotoHobby(null);
		EditHobbyActivity hobbies = open(editor);
		ViewGroup tags = (ViewGroup) hobbies.findViewById(R.id.tagview_live);
		Screens.idleUntil(() -> tags.getChildCount() > 0, 5000);
		tags.getChildAt(0).performClick();
		hobbies.gotoSave(null);
		Screens.idleUntil(hobbies::isFinishing, 5000);
		assertEquals("41", Backend.requests(HOBBY).get(0).param("Ids"));
	}

	/** A small picture file, as the gallery would hand one over. */
	private static File picture() throws Exception {
		File file = File.createTempFile("pick", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Answers the picker SCREEN opened last with FILE. */
	private static void pick(Activity screen, File file) {
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				"SELECTED_PHOTOS", new ArrayList<String>(Arrays.asList(file.getPath()))));
	}

	private static MyselfActivity openCentre() {
		Backend.reply("/api/AppUserInfo/UserCenterInfo", "{\"NickName\":\"阿明\"}");
		return Robolectric.buildActivity(MyselfActivity.class).setup().get();
	}

	private static void tap(Activity screen, String text) {
		Screens.tap(screen.getWindow().getDecorView(), text);
	}

	private static void done() {
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_done).performClick();
	}

	/** Opens the form to complete the profile with what SplashActivity hands it after registering: a list for 婚姻状况 only. */
	@SuppressWarnings("unchecked")
	private static Register2Activity openProfileForm() {
		ArrayList<RegistDropDownListAllEntity> lists = (ArrayList<RegistDropDownListAllEntity>) JSON.parseArray(
				"[{\"Id\":67,\"Text\":\"婚姻状况\",\"Item\":[{\"Id\":5,\"Text\":\"未婚\"}]}]", RegistDropDownListAllEntity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Register2Activity.class).putExtra("username", "yhs2001")
				.putExtra("password", "pw2001").putExtra("UserID", "2001").putExtra("dropDownListAll", lists)
				.putExtra("isRegist", true);
		return Robolectric.buildActivity(Register2Activity.class, Screens.parcelled(intent)).setup().get();
	}

	/** A finger's event at height Y on VIEW, then 20ms pass. */
	private static void touch(View view, long down, int action, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		Screens.advance(20);
	}

	/** Where the wheel in VIEW draws its rows (their tops), drawn as a frame draws it (a scroll under way moves on first). */
	private static List<Float> rows(View view) {
		final List<Float> tops = new ArrayList<Float>();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public int saveLayerAlpha(float left, float top, float right, float bottom, int alpha) {
				tops.add(top);
				return super.saveLayerAlpha(left, top, right, bottom, alpha);
			}
		});
		return tops;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void registeredUserCompletesTheProfileOnTheNextStart() {
		String save = "/api/AppUserInfo/UpdateUserBaseInfo";
		String token = "/api/AppUmeng/InstertUserDeviceToken";
		EMClient.getInstance().logout(true);
		GlobalApplication.getInstance().setPassword("pw2001");
		GlobalApplication.spUtil.putBoolean("hadinstall", true);
		GlobalApplication.spUtil.putBoolean("if_regist", true);
		Backend.reply("/api/AppSystem/GetAndroidVersions", "{\"AndroidVersions\":\"1.0\",\"IsUpdate\":false}");
		Backend.reply("/api/appsystem/getDropDownListAll", "[{\"Id\":67,\"Text\":\"婚姻状况\",\"Item\":[{\"Id\":5,\"Text\":\"未婚\"}]}]");
		Backend.reply(save, "\"true\"");
		Backend.reply(token, "\"true\"");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		Screens.waitFor("/api/AppSystem/GetAndroidVersions", 1); // its reply times the countdown by the wall clock
		Screens.advance(6000);
		Screens.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000);
		Register2Activity profile = (Register2Activity) Screens.follow(splash);
		tap(profile, "昵称");
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.et_dialog_nice_name)).setText("阿明");
		name.findViewById(R.id.tv_dialog_sure).performClick();
		tap(profile, "性别");
		done();
		tap(profile, "年龄");
		done();
		tap(profile, "身高");
		done();
		tap(profile, "婚姻状况");
		done();
		tap(profile, "所在地"); // 香港's cities have no districts
		Dialog city = ShadowDialog.getLatestDialog();
		((AbstractWheel) city.findViewById(R.id.id_province)).setCurrentItem(32);
		((AbstractWheel) city.findViewById(R.id.id_city)).setCurrentItem(1);
		done();
		assertEquals("香港特别行政区灣仔區", ((TextView) profile.findViewById(R.id.tv_address)).getText().toString());
		profile.findViewById(R.id.btn_logout).performClick();
		Screens.idleUntil(() -> !Backend.requests(token).isEmpty(), 5000);
		Backend.Request sent = Backend.requests(save).get(0);
		assertEquals("2001", sent.param("UserID"));
		assertEquals("阿明", sent.param("NickName"));
		assertEquals("true", sent.param("Sex"));
		assertEquals("160", sent.param("Heigth"));
		assertEquals("810000", sent.param("Province"));
		assertEquals("810002", sent.param("City"));
		assertEquals("0", sent.param("Country"));
		assertEquals("香港特别行政区灣仔區", sent.param("Address"));
		assertEquals("5", sent.param("Marry"));
		assertEquals("2001", Backend.requests(token).get(0).param("UserID"));
		assertFalse(GlobalApplication.spUtil.getBoolean("if_regist", true));
		assertEquals(MainTabActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aChoiceTheServerSendsNoListForOpensAnEmptyWheelAndTheFormGoesOn() {
		Register2Activity profile = openProfileForm();
		tap(profile, "学历");
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_cancle).performClick();
		tap(profile, "婚姻状况");
		done();
		assertEquals("未婚", ((TextView) profile.findViewById(R.id.tv_marital_status)).getText().toString());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aTapOnTheMiddleRowWhileTheWheelSettlesLetsItSettle() {
		Register2Activity profile = openProfileForm();
		tap(profile, "身高");
		Screens.advance(300);
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		View wheel = sheet.findViewById(R.id.wheel);
		List<Float> before = rows(sheet);
		float middle = wheel.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(wheel, down, MotionEvent.ACTION_DOWN, middle);
		touch(wheel, down, MotionEvent.ACTION_MOVE, middle + 20); // less than half a row: 160 stays
		touch(wheel, down, MotionEvent.ACTION_UP, middle + 20);
		long tap = SystemClock.uptimeMillis();
		touch(wheel, tap, MotionEvent.ACTION_DOWN, middle);
		touch(wheel, tap, MotionEvent.ACTION_UP, middle);
		Screens.advance(500);
		assertEquals("the wheel settles on its row", before, rows(sheet));
	}

	@Test
	public void ownProfileEditSavesUnderTheUsersIdAndHobbiesAreNotLoggedAsAMediums() throws Exception {
		String save = "/api/AppUserInfo/UpdateUserBaseInfo";
		Backend.reply(save, "\"true\"");
		EditBasicInformationActivity editor = openEditor(new Intent(RuntimeEnvironment.getApplication(),
				MyselfInfoActivity.class), "阿明");
		assertEquals("2001", Backend.requests(ALL_INFO).get(1).param("userid"));
		((EditText) editor.findViewById(R.id.et_base_nick_name)).setText("明明");
		editor.gotoSave(null);
		Screens.idleUntil(editor::isFinishing, 5000);
		assertEquals("2001", Backend.requests(save).get(0).param("UserID"));
		assertEquals("明明", Backend.requests(save).get(0).param("NickName"));
		assertEquals("明明", GlobalApplication.spUtil.getString("NickName", ""));

		saveFirstHobby(editor);
		assertEquals("2001", Backend.requests(HOBBY).get(0).param("UserId"));
		Screens.idleUntil(() -> false, 300);
		assertTrue(Backend.requests(LOG).isEmpty());

		// A new signature saved without touching 交友目的 keeps the purpose the screen showed.
		String intro = "/api/AppUserInfo/UpdateSelfInfo";
		Backend.reply(intro, "\"true\"");
		editor.gotoSelfIntroduction(null);
		SelfIntroductionActivity introduction = open(editor);
		((EditText) introduction.findViewById(R.id.et_username2)).setText("爱爬山");
		introduction.submitFeedback(null);
		Screens.waitFor(intro, 1);
		assertEquals("爱爬山", Backend.requests(intro).get(0).param("SelfInfo"));
		assertEquals("3", Backend.requests(intro).get(0).param("PurposeType"));
	}

	@Test
	public void mediumsEditsOfAMembersHobbiesAndIntroductionAreLoggedWithTheMembersName() throws Exception {
		String intro = "/api/AppUserInfo/UpdateSelfInfo";
		Backend.reply(intro, "\"true\"");
		EditBasicInformationActivity editor = openEditor(new Intent(RuntimeEnvironment.getApplication(),
				MyselfInfoActivity.class).putExtra("ismymember", true).putExtra("userId", 3001), "小红");
		assertEquals("3001", Backend.requests(ALL_INFO).get(1).param("userid"));

		saveFirstHobby(editor);
		assertEquals("3001", Backend.requests(HOBBY).get(0).param("UserId"));
		Screens.idleUntil(() -> !Backend.requests(LOG).isEmpty(), 5000);
		assertEquals("我修改了小红的个人爱好", Backend.requests(LOG).get(0).param("MediumLogText"));
		assertEquals("3001", Backend.requests(LOG).get(0).param("UserId"));
		assertEquals("2001", Backend.requests(LOG).get(0).param("MediumId"));

		editor.gotoSelfIntroduction(null);
		SelfIntroductionActivity introduction = open(editor);
		introduction.submitFeedback(null);
		Screens.idleUntil(() -> Backend.requests(LOG).size() == 2, 5000);
		assertEquals("3001", Backend.requests(intro).get(0).param("UserId"));
		assertEquals("爱旅行", Backend.requests(intro).get(0).param("SelfInfo"));
		assertEquals("我修改了小红的个人介绍", Backend.requests(LOG).get(1).param("MediumLogText"));
	}

	@Test
	public void updateDownloadsTheApkFromGetApkUrlAndRefusesOneOfAnotherSignature() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Backend.reply("/api/AppSystem/GetAndroidVersions", "{\"AndroidVersions\":\"9.9\",\"IsUpdate\":false}");
		Backend.replyBody("/api/appapk/GetApkUrl", "not an apk");
		MySeettingActivity settings = Robolectric.buildActivity(MySeettingActivity.class).setup().get();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		settings.gotoCheck(null);
		Screens.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5000);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("暂不更新", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(settings::isFinishing, 5000);
		assertEquals("0", Backend.requests("/api/appapk/GetApkUrl").get(0).param("parentId"));
		File apk = new File(settings.getFilesDir(), "hjd.apk.release");
		assertEquals("not an apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void crashLogIsSentWhenTheCentreShowsAndForgottenOnceReceived() throws Exception {
		String upload = "/api/AppApk/WriteAndroidLog";
		Backend.reply(upload, "\"true\"");
		Backend.reply("/api/AppUserInfo/UserCenterInfo", "{\"NickName\":\"阿明\"}");
		GlobalApplication.getInstance().crashHandler.uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));
		String log = GlobalApplication.spUtil.getString("log_path", "");
		Robolectric.buildActivity(MyselfActivity.class).setup();
		Screens.idleUntil(() -> GlobalApplication.spUtil.getString("log_path", "").isEmpty(), 5000);
		assertTrue(Backend.requests(upload).get(0).body.contains("java.lang.IllegalStateException: boom"));
		assertTrue(Backend.requests(upload).get(0).body.contains(new File(log).getName()));
		assertEquals("", GlobalApplication.spUtil.getString("log_path", ""));
	}

	@Test
	public void anotherUsersProfileShowsItsFieldsOnScreenAndItsWorksOnTheirTab() {
		String works = "/api/AppVideoShow/MySeries";
		Backend.reply("/api/AppUserInfo/GetUserBaseInfo", "{\"LoveState\":1,\"AddFriendState\":2,\"BaseInfoModels\":"
				+ "{\"MeToRelationCount\":3,\"RelationToMeCount\":5,\"UserBaseInfoModel\":{\"UserID\":3001,\"NickName\":"
				+ "\"小红\",\"Age\":22,\"Sex\":false,\"QQ\":\"12345\",\"WeiXin\":\"xh3001\",\"SelfInfo\":\"爱旅行\",\"LoveId\":88}}}");
		Backend.reply(works, "[{\"SerieName\":\"我的剧\",\"VideoCount\":3}]");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyselfInfoActivity.class)
				.putExtra("type", "other").putExtra("userId", 3001);
		MyselfInfoActivity info = Robolectric.buildActivity(MyselfInfoActivity.class, intent).setup().get();
		Screens.idleUntil(() -> Screens.texts(info).contains("爱旅行"), 5000);
		Screens.advance(2000);
		List<String> shown = Screens.texts(info);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("小红", "ID:88", "3", "5", "爱旅行", "22", "女", "12345",
				"xh3001", "已关注", "私聊", "已是好友")));
		assertFalse(shown.toString(), shown.contains("更换头像"));

		info.gotoOtherProduct(null);
		GridView grid = (GridView) info.findViewById(R.id.grid_zone_hot_tag);
		Screens.idleUntil(() -> grid.getAdapter().getCount() == 1, 5000);
		assertEquals("3001", Backend.requests(works).get(0).param("UserId"));
		assertEquals(Arrays.asList("我的剧", "3个作品"), Screens.rowTexts(grid.getAdapter().getView(0, null, grid)));
		assertFalse(Screens.texts(info).contains("xh3001"));
	}

	@Test
	public void avatarIsPickedCroppedInACircleAndUploaded() throws Exception {
		String upload = "/upload/UploadPhoto";
		Backend.reply(upload, "\"http://img.example/head.jpg\"");
		MyselfActivity centre = openCentre();
		centre.gotoUpPic(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		pick(centre, picture());
		Intent cropping = shadowOf(centre).getNextStartedActivityForResult().intent;
		CropCircleImageActivity crop = Robolectric.buildActivity(CropCircleImageActivity.class, cropping).setup().get();
		crop.findViewById(R.id.okBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadowOf(centre).receiveResult(cropping, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		Screens.idleUntil(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		String body = Backend.requests(upload).get(0).body;
		assertTrue(body.contains("name=\"pic\"") && body.contains("name=\"UserId\""));
		assertTrue(body.contains("2001"));
		assertEquals("http://img.example/head.jpg", GlobalApplication.spUtil.getString("HeadImg", ""));
	}

	@Test
	public void realNameIsSentWithAValidIdCardAndBothPhotos() throws Exception {
		String submit = "/upload/UserCartValidation";
		Backend.reply("/api/AppUserInfo/Page_UserValidation", "{\"appmodel\":\"{\\\"RealNameAuth\\\":0}\"}");
		Backend.reply(submit, "\"true\"");
		MyselfActivity centre = openCentre();
		centre.gotoCheckRealName(null);
		Screens.idleUntil(() -> shadowOf(centre).peekNextStartedActivity() != null, 5000);
		RealnameAuthActivity auth = (RealnameAuthActivity) Screens.follow(centre);
		((EditText) auth.findViewById(R.id.et_real_name)).setText("王明");
		((EditText) auth.findViewById(R.id.et_identity_msg)).setText("110105194912310021");
		auth.gotoSubmit(null);
		assertEquals("身份证号码格式不正确！", ShadowToast.getTextOfLatestToast());
		((EditText) auth.findViewById(R.id.et_identity_msg)).setText("11010519491231002X");
		auth.gotoSubmit(null);
		assertEquals("请上传证件正反面照片！", ShadowToast.getTextOfLatestToast());
		auth.gotoChooseFront(null);
		pick(auth, picture());
		auth.gotoChooseBack(null);
		pick(auth, picture());
		auth.gotoSubmit(null);
		Screens.idleUntil(auth::isFinishing, 5000);
		String body = Backend.requests(submit).get(0).body;
		assertTrue(body.contains("王明") && body.contains("11010519491231002X"));
		assertTrue(body.contains("name=\"UImg\"") && body.contains("name=\"DImg\""));
		assertEquals("提交成功，请等待审核！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sisterAppIsDownloadedOrOpenedWithTheUsersKey() {
		MyselfActivity centre = openCentre();
		centre.gotoOtherApp(null);
		Intent download = shadowOf(centre).getNextStartedActivity();
		assertEquals(Uri.parse("http://m.app-download.example/account/download"), download.getData());

		PackageInfo sister = new PackageInfo();
		sister.packageName = "com.tallario.love";
		ComponentName launcher = new ComponentName("com.tallario.love", "com.tallario.love.ui.SplashActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(centre.getPackageManager()).installPackage(sister);
		shadowOf(centre.getPackageManager()).addActivityIfNotPresent(launcher);
		shadowOf(centre.getPackageManager()).addIntentFilterForActivity(launcher, filter);
		Backend.reply("/api/AppAccount/GetUserKeycode", "\"key-2001\"");
		centre.gotoOtherApp(null);
		Screens.idleUntil(() -> shadowOf(centre).peekNextStartedActivity() != null, 5000);
		Intent open = shadowOf(centre).getNextStartedActivity();
		assertEquals("2001", Backend.requests("/api/AppAccount/GetUserKeycode").get(0).param("UserID"));
		assertEquals(launcher, open.getComponent());
		assertEquals("key-2001", open.getStringExtra("key"));
	}

	@Test
	public void inviteLinkOpensTheUsersPromotionPage() {
		MyselfActivity centre = openCentre();
		centre.gotoInvite(null);
		WebViewActivity page = (WebViewActivity) Screens.follow(centre);
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals("http://m.app-server.example/Account/PromoteApp/2001#app", shadowOf(web).getLastLoadedUrl());
		assertEquals("友画说", ((TextView) page.findViewById(R.id.tv_topbar_title)).getText().toString());
	}

	@Test
	public void albumUploadsDeletesCaptionsAndSetsAPhotoAsTheAvatar() throws Exception {
		String list = "/api/AppUserInfo/GetUserPhotosList";
		String upload = "/upload/UploadMultiplePhoto";
		String delete = "/api/AppUserInfo/DeletePhoto";
		String caption = "/api/AppUserInfo/EditPhotoDescribe";
		String avatar = "/upload/UploadPhotoSetDefaultImg";
		Backend.reply(list, "[{\"Id\":71,\"CheckState\":1,\"ImageAllPath\":\"http://img.example/71.jpg\",\"Describe\":\"海边\"},{\"Id\":72,\"CheckState\":0}]");
		for (String path : new String[] {upload, delete, caption, avatar}) {
			Backend.reply(path, "\"true\"");
		}
		MyselfActivity centre = openCentre();
		centre.gotoPhotoAlbum(null);
		PhotoAlbumActivity album = open(centre);
		GridView grid = (GridView) album.findViewById(R.id.grid_zone_hot_tag);
		Screens.idleUntil(() -> grid.getAdapter().getCount() == 3, 5000);
		assertEquals("2001", Backend.requests(list).get(0).param("UserId"));
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo_album_head).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		pick(album, picture());
		Screens.idleUntil(() -> Backend.requests(list).size() == 2, 5000);
		String body = Backend.requests(upload).get(0).body;
		assertTrue(body.contains("name=\"pic0\"") && body.contains("2001"));

		album.gotoChoose(null);
		assertEquals("已选择2张图片", ((TextView) album.findViewById(R.id.tv_choose_sum)).getText().toString());
		album.gotoChooseDelete(null);
		Screens.idleUntil(() -> "删除成功！！".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("71,72", Backend.requests(delete).get(0).param("ids"));

		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_photo_album_head).performClick();
		PhotoAlbumInfoActivity viewer = open(album);
		assertEquals("1/2", ((TextView) viewer.findViewById(R.id.tv_topbar_title)).getText().toString());
		viewer.findViewById(R.id.et_edit).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.post_comment_input)).setText("日落");
		input.findViewById(R.id.post_input_send).performClick();
		Screens.idleUntil(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("71", Backend.requests(caption).get(0).param("Id"));
		assertEquals("日落", Backend.requests(caption).get(0).param("Describe"));

		viewer.findViewById(R.id.tv_photo_seeting).performClick();
		Intent cropping = shadowOf(viewer).getNextStartedActivityForResult().intent;
		assertTrue(cropping.getBooleanExtra("isPhotoAlbumInfoActivity", false));
		shadowOf(viewer).receiveResult(cropping, Activity.RESULT_OK, new Intent().putExtra("PATH", picture().getPath()));
		Screens.idleUntil(() -> !Backend.requests(avatar).isEmpty(), 5000);
		assertTrue(Backend.requests(avatar).get(0).body.contains("name=\"pic\""));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void albumViewerPagesOnePhotoAtATimeForAScreenReader() throws Exception {
		Backend.reply("/api/AppUserInfo/GetUserPhotosList", "[{\"Id\":71},{\"Id\":72},{\"Id\":73}]");
		MyselfActivity centre = openCentre();
		centre.gotoPhotoAlbum(null);
		PhotoAlbumActivity album = open(centre);
		GridView grid = (GridView) album.findViewById(R.id.grid_zone_hot_tag);
		Screens.idleUntil(() -> grid.getAdapter().getCount() == 4, 5000);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_photo_album_head).performClick();
		PhotoAlbumInfoActivity viewer = open(album);
		View pager = viewer.findViewById(R.id.mViewPager);
		TextView title = (TextView) viewer.findViewById(R.id.tv_topbar_title);
		assertTrue(pager.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
		Screens.advance(1000);
		assertEquals("2/3", title.getText().toString());
		assertTrue(pager.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null));
		Screens.advance(1000);
		assertEquals("1/3", title.getText().toString());
	}
}
