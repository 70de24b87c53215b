/*
 * Shows a centered, full-width popup and, as a third-party login screen, handles the server
 * responses that finish a login. A response from the bind or open-ID login endpoint carries chat
 * credentials, which loginHX uses to sign in to the Hyphenate EMClient. On success it registers
 * the push device token, stores the user and requests the user center info. That reply saves
 * profile fields to shared preferences and closes the popup. Errors dismiss pd and then either
 * open ChooseThirdLoginType or show the message.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.ThirdLoginActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆
 */
public class PopuWindowLoginActivity extends ThirdLoginActivity {
	private int step = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A launcher intent arriving while a task already exists would stack a second copy on top
		// of it, so the activity finishes and the existing task is shown instead.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.layout_popu_window_login);
		getWindowManager().getDefaultDisplay();
		// The window is widened to the screen width and sized to its content, so the dialog-styled
		// layout spans the screen and sits vertically centered.
		WindowManager.LayoutParams params = getWindow().getAttributes(); // 获取对话框当前的参数值
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.alpha = 1f;
		getWindow().setAttributes(params);
		getWindow().setGravity(Gravity.CENTER);
	}



	/**
	 * Finishing after opening LoginActivity keeps this popup from staying underneath the login
	 * screen.
	 */
	public void userLogin(View v) {
		openActivity(LoginActivity.class);
		finish();
	}

	public void gotofinish(View view) {
		finish();
	}
	public void gotoBoy(View v) {
	}

	public void gotoGirl(View v) {
	}

	/**
	 * Clears isChooseSexRefresh on each tab activity whose static getter returns a live instance,
	 * then switches the main tab host and button group to the FOUND tab before closing.
	 */
	private void chooseNext() {
		if (MyselfActivity.getMyselfActivity() != null) {
			MyselfActivity.getMyselfActivity().isChooseSexRefresh = false;
		}
		if (MessageActivity.getMessageActivity() != null) {
			MessageActivity.getMessageActivity().isChooseSexRefresh = false;
		}
		if (FoundActivity.getMianTabActivity() != null) {
			FoundActivity.getMianTabActivity().isChooseSexRefresh = false;
		}
		if (LeadEdgeActivity.getLeadEdgeActivity() != null) {
			LeadEdgeActivity.getLeadEdgeActivity().isChooseSexRefresh = false;
		}
		MainTabActivity.getMianTabActivity().mTabHost
				.setCurrentTabByTag("FOUND");
		MainTabActivity.getMianTabActivity().mTabButtonGroup.check(R.id.home_tab_found);
		finish();
	}

	/**
	 * Resets step to 1 and refills the title, both option labels and both option images.
	 */
	private void chooseFrist() {
		step = 1;
		aq.id(R.id.title).text("你是GG,还是MM？");
		aq.id(R.id.tv_choose_boy).text("我是GG");
		aq.id(R.id.tv_choose_girl).text("我是MM");
		aq.id(R.id.iv_choose_boy).image(R.drawable.choose_boy);
		aq.id(R.id.iv_choose_girl).image(R.drawable.choose_girl);

	}

	@Override
	protected void processSuccess(String url, String datas) {
		// For the bind response, the chat id, password, user id and nickname go straight to
		// loginHX.
		if ("http://api.example/api/AppAccount/BindUserInfo".equals(url)) {
			JSONObject json = JSON.parseObject(datas);
			String id = json.getString("HuanXinID");
			String psw = json.getString("HuanXinPassword");
			loginHX(id, psw, json.getIntValue("UserID"), json.getString("NickName"));
		} else if ("http://m.example/api/AppAccount/UserLoginByOpenID".equals(url)) {
			JSONObject json = JSON.parseObject(datas);

			// Unlike the bind branch, the user id and chat credentials are stored before the chat
			// login starts, so they stay stored even if that login fails.
			GlobalApplication.getInstance().spUtil.putLong("UserID", json.getIntValue("UserID"));
			GlobalApplication.getInstance().setUserName(json.getString("HuanXinID"));
			GlobalApplication.getInstance().setPassword(json.getString("HuanXinPassword"));
			loginHX(json.getString("HuanXinID"), json.getString("HuanXinPassword"), json.getIntValue("UserID"),
					json.getString("NickName"));
		} else if (url.startsWith("http://api.example/api/AppUserInfo/UserCenterInfo")) {
			JSONObject json = JSON.parseObject(datas);

			int count = json.getIntValue("UnreadCount");
			if (count == 0) {
				GlobalApplication.getInstance().spUtil.putString("messageUnread", "0");
			} else {
				GlobalApplication.getInstance().spUtil.putString("messageUnread", String.valueOf(count));
			}
			GlobalApplication.getInstance().spUtil.putString("HeadImg", json.getString("HeadImg"));
			GlobalApplication.getInstance().spUtil.putString("NickName", json.getString("NickName"));
			GlobalApplication.getInstance().spUtil.putString("phone", json.getString("PhoneNum"));
			try {
				// If "Sex" is absent, getBoolean returns null and unboxing it throws; the catch
				// then stores "gril", as it does for false.
				json.getBoolean("Sex").booleanValue();
				if (json.getBoolean("Sex")) {
					GlobalApplication.getInstance().spUtil.putString("SEX", "boy");
				} else {
					GlobalApplication.getInstance().spUtil.putString("SEX", "gril");
				}

			} catch (Exception e) {
				GlobalApplication.getInstance().spUtil.putString("SEX", "gril");
			}

			// With the isDialog extra set, the UMmessage held by the application is passed back to
			// setUMessage; otherwise the tab refresh flags are cleared as in chooseNext.
			if (getIntent().getBooleanExtra("isDialog", false)) {
				GlobalApplication.getInstance().setUMessage(GlobalApplication.getInstance().UMmessage);
			} else {
				if (MyselfActivity.getMyselfActivity() != null) {
					MyselfActivity.getMyselfActivity().isChooseSexRefresh = false;
				}
				if (MessageActivity.getMessageActivity() != null) {
					MessageActivity.getMessageActivity().isChooseSexRefresh = false;
				}
				if (FoundActivity.getMianTabActivity() != null) {
					FoundActivity.getMianTabActivity().isChooseSexRefresh = false;
				}
				if (LeadEdgeActivity.getLeadEdgeActivity() != null) {
					LeadEdgeActivity.getLeadEdgeActivity().isChooseSexRefresh = false;
				}
			}
			finish();
		}
	}

	@Override
	protected void processError(String url, String error) {
		// A failed open-ID login opens ChooseThirdLoginType, while a failed bind only shows the
		// error text.
		if ("http://m.example/api/AppAccount/UserLoginByOpenID".equals(url)) {
			pd.dismiss();
			openActivity(ChooseThirdLoginType.class);
		} else if ("http://api.example/api/AppAccount/BindUserInfo".equals(url)) {
			pd.dismiss();
			showToast(error);
		}
	}

	/**
	 * 登录环信
	 * 
	 * @param username
	 * @param password
	 */
	private void loginHX(final String username, final String password, final long UserID, final String nickName) {
		// onError posts to the UI thread before touching pd and the toast. On success the chain
		// continues with the UserCenterInfo request, whose reply is handled in processSuccess and
		// closes the screen.
		EMClient.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				// The device token is registered under the same user id that is about to be stored
				// locally.
				insertDeviceToken(UserID);
				pd.dismiss();
				// 存储到本地
				GlobalApplication.getInstance().spUtil.putLong("UserID", UserID);
				GlobalApplication.getInstance().spUtil.putString("NickName", nickName);
				GlobalApplication.getInstance().setUserName(username);
				GlobalApplication.getInstance().setPassword(password);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", UserID);
				ajaxOfGet("http://api.example/api/AppUserInfo/UserCenterInfo", params, false);
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						GlobalApplication.getInstance().showToast("登录失败！");
					}
				});
			}
		});
	}

	/**
	 * Posts the user id, the push agent's registration id and Type 1; the reply is not handled in
	 * processSuccess.
	 */
	private void insertDeviceToken(final long UserID) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", UserID);
		String deviceToken = GlobalApplication.getInstance().mPushAgent.getRegistrationId();
		params.put("DeviceToken", deviceToken);
		params.put("Type", 1);
		ajaxOfPost("http://api.example/api/AppUmeng/InstertUserDeviceToken", params, false);
	}
}
