package com.tallario.entertainment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.UserThirdInfo;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.ChooseSexActivity;
import com.tallario.entertainment.ui.ChooseThirdLoginType;
import com.tallario.entertainment.ui.FoundActivity;
import com.tallario.entertainment.ui.LoginActivity;
import com.tallario.entertainment.ui.PopuWindowLoginActivity;
import com.tallario.entertainment.ui.Register1Activity;
import com.tallario.entertainment.ui.ResetPasswordActivity;
import com.tallario.entertainment.ui.SaveChoosingSpouseActivity;
import com.tallario.entertainment.ui.SaveInfoActivity;
import com.tallario.entertainment.utils.MD5;
import com.tallario.entertainment.widgets.wheel.AbstractWheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Log in, third-party bind/auto-create, register, reset password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	private static final String API = "/api/";
	private static final String CENTER_REPLY = "{\"UnreadCount\":3,\"HeadImg\":\"h.png\",\"NickName\":\"阿明\","
			+ "\"PhoneNum\":\"13800000000\",\"Sex\":true,\"IsSetSex\":true}";

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		EMClient.getInstance().logout(true);
		GlobalApplication.spUtil.putLong("UserID", 0);
		GlobalApplication.getInstance().setUserName("");
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), type);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static Backend.Request awaitRequest(String path) {
		Screens.idleUntil(() -> !Backend.requests(path).isEmpty(), 5000);
		assertFalse("no request to " + path, Backend.requests(path).isEmpty());
		return Backend.requests(path).get(0);
	}

	/** The login button ignores taps less than a second (wall clock) apart. */
	private static void pauseClick() {
		try {
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static String code(String sms) {
		return MD5.getMD5(MD5.getMD5(MD5.getMD5(MD5.getMD5(sms))));
	}

	private static void setThirdUser() {
		UserThirdInfo wx = new UserThirdInfo();
		wx.datatype = 3;
		wx.openId = "oid-77";
		wx.unionid = "uid-77";
		wx.nickname = "微信阿明";
		wx.headimg = "http://img.example/wx.png";
		wx.sex = false;
		wx.isSetSex = false;
		GlobalApplication.spUtil.setUser(wx);
	}

	/** Phone + password log the user in, load the user centre, register the push token. */
	@Test
	public void phoneLoginLogsInAndLoadsUser() {
		Backend.reply(API + "AppAccount/userLogin",
				"{\"UserID\":2001,\"HuanXinID\":\"yhs2001\",\"HuanXinPassword\":\"pw2001\",\"NickName\":\"阿明\"}");
		Backend.reply(API + "AppUserInfo/UserCenterInfo", CENTER_REPLY);
		LoginActivity login = open(LoginActivity.class, new Intent());
		type(login, R.id.et_username, "13800000000");
		type(login, R.id.et_password, "secret88");
		login.findViewById(R.id.btn_login).performClick();

		Backend.Request sent = awaitRequest(API + "AppAccount/userLogin");
		assertEquals("13800000000", sent.param("username"));
		assertEquals(MD5.getMD5("secret88"), sent.param("password"));
		assertEquals("2001", awaitRequest(API + "AppUserInfo/UserCenterInfo").param("UserId"));
		assertEquals("2001", awaitRequest(API + "AppUmeng/InstertUserDeviceToken").param("UserID"));
		Screens.idleUntil(login::isFinishing, 5000);
		assertTrue(login.isFinishing());
		assertEquals(2001, GlobalApplication.spUtil.getLong("UserID", 0));
		assertEquals("yhs2001", GlobalApplication.getInstance().getUserName());
		assertEquals("yhs2001", EMClient.getInstance().getCurrentUser());
		assertEquals("boy", GlobalApplication.spUtil.getString("SEX", ""));
		assertEquals("3", GlobalApplication.spUtil.getString("messageUnread", ""));
	}

	/** Login on a phone: the typed password is hidden, and the keyboard's Done on it logs in with the phone typed. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void keyboardDoneOnHiddenPasswordLogsIn() {
		LoginActivity login = open(LoginActivity.class, new Intent());
		TextView password = (TextView) login.findViewById(R.id.et_password);
		((TextView) login.findViewById(R.id.et_username)).onCreateInputConnection(new EditorInfo())
				.commitText("13800000000", 1);
		Screens.typeAndSend(password, "secret88");
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals("13800000000", awaitRequest(API + "AppAccount/userLogin").param("username"));
	}

	/** Login rules: empty fields and a short password are refused locally; a server error is shown. */
	@Test
	public void loginRefusesBadInputAndShowsServerError() {
		Backend.replyError(API + "AppAccount/userLogin", "密码错误");
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.userLogin(null);
		assertEquals("用户名或密码不能为空!", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_username, "13800000000");
		type(login, R.id.et_password, "12345");
		pauseClick();
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("登陆密码至少6位", ShadowToast.getTextOfLatestToast());
		Screens.idleUntil(() -> false, 300);
		assertTrue(Backend.requests(API + "AppAccount/userLogin").isEmpty());

		type(login, R.id.et_password, "123456");
		pauseClick();
		login.findViewById(R.id.btn_login).performClick();
		awaitRequest(API + "AppAccount/userLogin");
		Screens.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.btn_login).isEnabled());
		assertEquals(0, GlobalApplication.spUtil.getLong("UserID", 0));
	}

	/** A third-party user binds to an existing account, then picks the sex the server lacks. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void thirdPartyUserBindsExistingAccountAndSetsSex() {
		setThirdUser();
		Backend.reply(API + "AppAccount/BindUserInfo",
				"{\"UserID\":2003,\"HuanXinID\":\"yhs2003\",\"HuanXinPassword\":\"pw2003\",\"NickName\":\"阿明\"}");
		Backend.reply(API + "AppUserInfo/UserCenterInfo", CENTER_REPLY.replace("\"IsSetSex\":true", "\"IsSetSex\":false"));
		ChooseThirdLoginType choose = open(ChooseThirdLoginType.class, new Intent());
		choose.userLogin(null);
		LoginActivity login = (LoginActivity) Screens.follow(choose);
		assertEquals(View.GONE, login.findViewById(R.id.ll_third_login).getVisibility());
		type(login, R.id.et_username, "13800000000");
		type(login, R.id.et_password, "secret88");
		login.findViewById(R.id.btn_login).performClick();

		Backend.Request bind = awaitRequest(API + "AppAccount/BindUserInfo");
		assertEquals("13800000000", bind.param("username"));
		assertEquals("oid-77", bind.param("openId"));
		assertEquals("uid-77", bind.param("UnionID"));
		assertEquals("3", bind.param("datatype"));
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam) != null, 5000);
		Dialog sex = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.choose_boy, Screens.picture(sex.findViewById(R.id.iv_choose_boy)));
		assertEquals(R.drawable.choose_girl, Screens.picture(sex.findViewById(R.id.iv_choose_girl)));
		assertEquals(R.drawable.index_choose_boy_false, Screens.picture(sex.findViewById(R.id.iv_index_choose_boy)));
		assertEquals(R.drawable.index_choose_girl_false, Screens.picture(sex.findViewById(R.id.iv_index_choose_girl)));
		Screens.tap(sex.findViewById(R.id.iv_choose_girl));
		Screens.tap(sex.findViewById(R.id.choose_cam));
		Backend.Request setSex = awaitRequest(API + "AppUserInfo/EditSetSex");
		assertEquals("2003", setSex.param("UserId"));
		assertEquals("false", setSex.param("Sex"));
		assertTrue(login.isFinishing());
	}

	/** A new third-party user gets an account made automatically and is logged in. */
	@Test
	public void thirdPartyUserGetsAccountCreated() {
		setThirdUser();
		Backend.reply(API + "AppAccount/AutoCreateUser",
				"{\"UserID\":2004,\"HuanXinID\":\"yhs2004\",\"HuanXinPassword\":\"pw2004\",\"Password\":\"pw2004\"}");
		Backend.reply(API + "AppUserInfo/UserCenterInfo", CENTER_REPLY);
		ChooseThirdLoginType choose = open(ChooseThirdLoginType.class, new Intent());
		choose.userRegist(null);

		Backend.Request create = awaitRequest(API + "AppAccount/AutoCreateUser");
		assertEquals("oid-77", create.param("OpenID"));
		assertEquals("uid-77", create.param("UnionID"));
		assertEquals("3", create.param("BindType"));
		assertEquals("微信阿明", create.param("NickName"));
		assertEquals("2004", awaitRequest(API + "AppUserInfo/UserCenterInfo").param("UserId"));
		Screens.idleUntil(choose::isFinishing, 5000);
		assertTrue(choose.isFinishing());
		assertEquals(2004, GlobalApplication.spUtil.getLong("UserID", 0));
		assertEquals("yhs2004", EMClient.getInstance().getCurrentUser());
	}

	/** Register with phone, SMS code and password; a wrong code is refused locally. */
	@Test
	public void registerWithSmsCodeCreatesAccountAndOpensMain() {
		Backend.reply(API + "AppAccount/SendCheckCode", "{\"status\":true,\"value\":\"" + code("4321") + "\"}");
		Backend.reply(API + "appsystem/getDropDownListAll", "[{\"Text\":\"身高\"}]");
		Backend.reply(API + "appaccount/usercreate",
				"{\"UserID\":\"2005\",\"HuanXinID\":\"yhs2005\",\"Password\":\"pw2005\"}");
		Backend.reply(API + "AppUserInfo/UpdateUserBaseInfo", "null");
		Backend.reply(API + "AppUserInfo/UpdateRequestInfo", "null");
		// registering reports the device (IMEI, network) to the server
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(net).setActiveNetworkInfo(wifi);
		Register1Activity register = open(Register1Activity.class, new Intent());
		type(register, R.id.et_userphone, "13900000000");
		register.gotoGetPhoneCaptcha(null);
		assertEquals("13900000000", awaitRequest(API + "AppAccount/SendCheckCode").param("username"));
		Screens.idleUntil(() -> ("验证码已发送至手机13900000000").equals(ShadowToast.getTextOfLatestToast()), 5000);

		type(register, R.id.et_regist_get_phone_captcha, "1111");
		type(register, R.id.et_regist_password, "secret88");
		register.gotoNext(null);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		Screens.idleUntil(() -> false, 300);
		assertTrue(Backend.requests(API + "appaccount/usercreate").isEmpty());

		type(register, R.id.et_regist_get_phone_captcha, "4321");
		register.gotoNext(null);
		Backend.Request create = awaitRequest(API + "appaccount/usercreate");
		assertEquals("13900000000", create.param("username"));
		assertEquals(MD5.getMD5("secret88"), create.param("password"));
		assertEquals("2005", awaitRequest(API + "AppUserInfo/UpdateUserBaseInfo").param("UserID"));
		assertEquals("2005", awaitRequest(API + "AppUserInfo/UpdateRequestInfo").param("UserId"));
		awaitRequest(API + "AppAccount/InstertUserDevices");
		Screens.idleUntil(register::isFinishing, 5000);
		Activity next = Screens.follow(register);
		assertTrue(String.valueOf(next), next instanceof MainTabActivity);
		assertEquals(2005, GlobalApplication.spUtil.getLong("UserID", 0));
		assertEquals("yhs2005", EMClient.getInstance().getCurrentUser());
	}

	/** Reset the password with an SMS code; the code and the phone it went to must match. */
	@Test
	public void resetPasswordNeedsMatchingCodeAndPhone() {
		Backend.reply(API + "AppAccount/SendCheckCode", "{\"status\":true,\"value\":\"" + code("5678") + "\"}");
		Backend.reply(API + "AppAccount/RetrievePassword", "null");
		ResetPasswordActivity reset = open(ResetPasswordActivity.class, new Intent().putExtra("mobile", "13700000000"));
		type(reset, R.id.et_reset_userphone, "13700000000");
		reset.findViewById(R.id.tv_get_phone_captcha).performClick();
		assertEquals("false", awaitRequest(API + "AppAccount/SendCheckCode").param("isregister"));
		Screens.idleUntil(() -> ("验证码已发送至手机13700000000").equals(ShadowToast.getTextOfLatestToast()), 5000);

		type(reset, R.id.et_reset_password, "newpass1");
		type(reset, R.id.et_reset_confirm_password, "newpass1");
		type(reset, R.id.et_reset_get_phone_captcha, "0000");
		reset.gotoReset2(null);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_reset_get_phone_captcha, "5678");
		type(reset, R.id.et_reset_userphone, "13700000001");
		reset.gotoReset2(null);
		assertEquals("获取验证码手机号与注册手机号码不一致！", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.et_reset_userphone, "13700000000");
		type(reset, R.id.et_reset_confirm_password, "newpass2");
		reset.gotoReset2(null);
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		Screens.idleUntil(() -> false, 300);
		assertTrue(Backend.requests(API + "AppAccount/RetrievePassword").isEmpty());

		type(reset, R.id.et_reset_confirm_password, "newpass1");
		reset.gotoReset2(null);
		Backend.Request sent = awaitRequest(API + "AppAccount/RetrievePassword");
		assertEquals("13700000000", sent.param("username"));
		assertEquals(MD5.getMD5("newpass1"), sent.param("newpassword"));
		Screens.idleUntil(reset::isFinishing, 5000);
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A guest picks "GG", becomes guest 517 on the FOUND tab, and is still asked to log in there; in a phone's
	 * window the prompt's 登录 opens the login screen.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void guestPicksSexAndLandsOnFoundBehindLoginGate() {
		MainTabActivity main = open(MainTabActivity.class, new Intent());
		ChooseSexActivity choose = open(ChooseSexActivity.class, new Intent());
		choose.gotoBoy(null);
		assertEquals(517, GlobalApplication.spUtil.getLong("UserID", 0));
		assertEquals("boy", GlobalApplication.spUtil.getString("SEX", ""));
		assertEquals("FOUND", main.mTabHost.getCurrentTabTag());
		assertTrue(choose.isFinishing());

		GlobalApplication.getInstance().setUserName("guest");
		FoundActivity found = (FoundActivity) Screens.openCurrentTab(main.mTabHost);
		found.gotoHeart(null);
		Activity next = Screens.follow(found);
		assertTrue(String.valueOf(next), next instanceof PopuWindowLoginActivity);
		Screens.tap(next.getWindow().getDecorView(), "登录");
		assertTrue(String.valueOf(next), Screens.follow(next) instanceof LoginActivity);
	}

	/** A guest fills in the info form, a woman with a home in 香港, whose cities have no districts, and goes on to the next form. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void guestInfoWithAHomeInHongKongAndSexPickedGoesOn() {
		GlobalApplication.spUtil.putLong("UserID", 517);
		SaveInfoActivity info = open(SaveInfoActivity.class, new Intent().putExtras(new Bundle()));
		View form = info.getWindow().getDecorView();
		Screens.tap(form, "昵称");
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_nice_name)).setText("阿明");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_sure).performClick();
		Screens.tap(form, "所在地");
		Dialog city = ShadowDialog.getLatestDialog();
		((AbstractWheel) city.findViewById(R.id.id_province)).setCurrentItem(32);
		((AbstractWheel) city.findViewById(R.id.id_city)).setCurrentItem(1);
		city.findViewById(R.id.action_sheet_done).performClick();
		Screens.tap(form, "年龄");
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_done).performClick();
		Screens.tap(form, "身高");
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_done).performClick();
		Screens.tap(form, "性别");
		((AbstractWheel) ShadowDialog.getLatestDialog().findViewById(R.id.wheel)).setCurrentItem(1);
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_done).performClick();
		assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());
		info.findViewById(R.id.btn_logout).performClick();
		Activity next = Screens.follow(info);
		assertTrue(String.valueOf(next), next instanceof SaveChoosingSpouseActivity);
		assertEquals(810002, GlobalApplication.getInstance().saveInfoEntity.City);
		assertFalse(GlobalApplication.getInstance().saveInfoEntity.Sex);
	}

	/** In larger fonts the guest info form scrolls, so its last field (月收入) and 返回 are reached. */
	@Test
	@Config(qualifiers = "w360dp-h640dp", fontScale = 1.3f)
	public void guestInfoReachesItsLastFieldAndBackInLargerFonts() {
		Backend.reply(API + "appsystem/getDropDownListAll",
				"[{\"Id\":9,\"Text\":\"月收入\",\"Item\":[{\"Id\":91,\"Text\":\"5000以下\"},{\"Id\":92,\"Text\":\"5000以上\"}]}]");
		SaveInfoActivity info = open(SaveInfoActivity.class, new Intent().putExtras(new Bundle()));
		Screens.idleUntil(() -> GlobalApplication.getInstance().dropDownListAll != null, 5000);
		Screens.tap(info.getWindow().getDecorView(), "月收入");
		ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_done).performClick();
		assertEquals("5000以下", ((TextView) info.findViewById(R.id.tv_monthly_income)).getText().toString());
		Screens.tap(info.getWindow().getDecorView(), "返回");
		assertTrue(info.isFinishing());
	}
}
