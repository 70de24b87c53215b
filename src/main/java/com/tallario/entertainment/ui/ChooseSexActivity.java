/*
 * This screen asks the user to pick one of two sexes. With step 1, gotoBoy or gotoGirl writes a
 * fixed UserID and a SEX value into GlobalApplication.spUtil, then chooseNext resets the other
 * screens and closes this one. It also handles network replies. A BindUserInfo or
 * UserLoginByOpenID reply goes to loginHX. A successful chat login uploads the device token and
 * requests UserCenterInfo. That reply stores the profile fields and finishes the activity.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
 * 选择性别
 * 
 * @ClassName: ChooseSexActivity
 */
public class ChooseSexActivity extends ThirdLoginActivity {

	/**
	 * 当前步骤
	 */
	private int step = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 避免在未完全启动前启动程序，从而出现的问题
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				// If a MAIN/LAUNCHER intent reaches this activity while other activities already
				// sit below it in the task, it finishes at once and never sets its layout.
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}

		setContentView(R.layout.layout_choose_sex);
	}

	/**
	 * 跳到登录页面
	 * 
	 * @param view
	 */
	public void gotoLogin(View view) {
		openActivity(LoginActivity.class);
		finish();
	}

	/**
	 * GG
	 * 
	 * @param view
	 */
	public void gotoBoy(View view) {
		// In step 1 the stored UserID is overwritten with a fixed value and SEX with "boy", and
		// chooseNext closes the screen.
		if (step == 1) {
			GlobalApplication.spUtil.putLong("UserID", 517);
			GlobalApplication.spUtil.putString("SEX", "boy");
			chooseNext();
		} else {
			GlobalApplication.spUtil.putBoolean("is_entertainment", true);
			GlobalApplication.spUtil.putBoolean("is_save_choose_entertainment", true);
			// Outside step 1, the next screen depends on the stored is_save_info flag; both
			// intents carry an empty Bundle.
			if (GlobalApplication.spUtil.getBoolean("is_save_info", false)) {
				Intent intent = new Intent(this, SaveChoosingSpouseActivity.class);
				Bundle bound = new Bundle();
				intent.putExtras(bound);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, SaveInfoActivity.class);
				Bundle bound = new Bundle();
				intent.putExtras(bound);
				startActivity(intent);
			}
		}
	}

	/**
	 * MM
	 * 
	 * @param view
	 */
	public void gotoGirl(View view) {
		// Mirrors gotoBoy: step 1 stores a different fixed UserID and SEX "gril", the value the
		// profile parsing below also writes for the other choice.
		if (step == 1) {
			GlobalApplication.spUtil.putLong("UserID", 518);
			GlobalApplication.spUtil.putString("SEX", "gril");
			chooseNext();
		} else {
			// Outside step 1, this choice clears is_entertainment, sets is_entertainment_status to
			// 1 and opens MainTabActivity directly.
			GlobalApplication.spUtil.putBoolean("is_entertainment", false);
			GlobalApplication.spUtil.putInt("is_entertainment_status", 1);
			GlobalApplication.spUtil.putBoolean("is_save_choose_entertainment", true);
			startActivity(new Intent(this, MainTabActivity.class));
		}
	}

	/**
	 * The null checks skip screens that have no live instance. MainTabActivity's instance is used
	 * unchecked, so it must exist when this runs. Both the tab host and the button group are
	 * switched to the found tab so they stay in step, then this screen closes.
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
		MainTabActivity.getMianTabActivity().mTabHost.setCurrentTabByTag(
				"FOUND");
		MainTabActivity.getMianTabActivity().mTabButtonGroup
				.check(R.id.home_tab_found);

		finish();
	}

	/**
	 * Restores the first-step question, captions and images.
	 */
	private void chooseFrist() {
		step = 1;
		aq.id(R.id.title).text("你是GG,还是MM？");
		aq.id(R.id.tv_choose_boy).text("我是GG");
		aq.id(R.id.tv_choose_girl).text("我是MM");
		aq.id(R.id.iv_choose_boy).image(R.drawable.choose_boy);
		aq.id(R.id.iv_choose_girl).image(R.drawable.choose_girl);
	}

	/**
	 * Chooses the branch by request URL. The two login replies lead to loginHX. The user-center
	 * reply is matched by prefix rather than by equality.
	 */
	@Override
	protected void processSuccess(String url, String datas) {
		if ("http://api.service.example/api/AppAccount/BindUserInfo".equals(url)) {
			JSONObject jo = JSON.parseObject(datas);
			loginHX(jo.getString("HuanXinID"),
					jo.getString("HuanXinPassword"),
					jo.getIntValue("UserID"), jo.getString("NickName"));
		} else if ("http://m.example/api/AppAccount/UserLoginByOpenID".equals(url)) {
			JSONObject jo = JSON.parseObject(datas);
			// The OpenID reply stores UserID and the chat credentials before the chat login
			// starts, so they are kept even if that login fails.
			GlobalApplication.getInstance().spUtil.putLong("UserID",
					jo.getIntValue("UserID"));
			GlobalApplication.getInstance().setUserName(
					jo.getString("HuanXinID"));
			GlobalApplication.getInstance().setPassword(
					jo.getString("HuanXinPassword"));
			loginHX(jo.getString("HuanXinID"),
					jo.getString("HuanXinPassword"),
					jo.getIntValue("UserID"), jo.getString("NickName"));

		} else if (url.startsWith("http://api.service.example/api/AppUserInfo/UserCenterInfo")) {
			JSONObject jo = JSON.parseObject(datas);

			// Both branches store a decimal string: 0 gives "0", 3 gives "3".
			int UnreadCount = jo.getIntValue("UnreadCount");
			if (UnreadCount == 0) {
				GlobalApplication.getInstance().spUtil.putString(
						"messageUnread", "0");
			} else {
				GlobalApplication.getInstance().spUtil.putString(
						"messageUnread", String.valueOf(UnreadCount));
			}

			GlobalApplication.getInstance().spUtil.putString("HeadImg",
					jo.getString("HeadImg"));
			GlobalApplication.getInstance().spUtil.putString("NickName",
					jo.getString("NickName"));
			GlobalApplication.getInstance().spUtil.putString("phone",
					jo.getString("PhoneNum"));
			// getBoolean yields null when Sex is absent, so booleanValue throws. The catch then
			// stores "gril", as it does for any value that fails to parse.
			try {
				jo.getBoolean("Sex").booleanValue();
				
				if (jo.getBoolean("Sex")) {
					GlobalApplication.getInstance().spUtil.putString("SEX", "boy");
				} else {
					GlobalApplication.getInstance().spUtil.putString("SEX", "gril");
				}
			} catch (Exception e) {
				GlobalApplication.getInstance().spUtil.putString("SEX", "gril");
			}
			
			// With the isDialog extra, the application's UMmessage is passed back through
			// setUMessage. Without it, the other screens' isChooseSexRefresh flags are cleared.
			// Both paths finish.
			if(getIntent().getBooleanExtra("isDialog", false)){
				GlobalApplication.getInstance().setUMessage(
						GlobalApplication.getInstance().UMmessage);
			}else{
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
		// A failed OpenID login sends the user to the account-binding screen; a failed bind shows
		// the server error. Other URLs are ignored.
		if ("http://m.example/api/AppAccount/UserLoginByOpenID".equals(url)) {
			pd.dismiss();
			openActivity(ChooseThirdLoginType.class);
		} else if ("http://api.service.example/api/AppAccount/BindUserInfo".equals(url)) {
			pd.dismiss();
			showToast(error);
		}

	}

	/**
	 * onSuccess uploads the device token, stores the ID, nickname and credentials, then requests
	 * UserCenterInfo; processSuccess handles that reply. onError goes through runOnUiThread before
	 * it touches pd or shows a toast.
	 */
	private void loginHX(final String username, final String password,
			final long UserID,final String nickName) {
		EMClient.getInstance().login(username, password, new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						insertDeviceToken(UserID);
						pd.dismiss();
						GlobalApplication.getInstance().spUtil.putLong(
								"UserID", UserID);
						GlobalApplication.getInstance().spUtil.putString(
								"NickName", nickName);
						GlobalApplication.getInstance().setUserName(username);
						GlobalApplication.getInstance().setPassword(password);

						Map<String, Object> param = new HashMap<String, Object>();
						param.put("UserId", UserID);
						ajaxOfGet("http://api.service.example/api/AppUserInfo/UserCenterInfo", param, false);
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						runOnUiThread(new Runnable() {
							public void run() {
								pd.dismiss();
								GlobalApplication.getInstance().showToast(
										"登录失败！");
							}
						});
					}
				});

	}

	/**
	 * 上传推送注册的设备的 DeviceToken
	 */
	private void insertDeviceToken(long UserID) {
		// Sends the UserID with the push agent's registration ID and Type 1; the reply is not
		// handled in processSuccess.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("UserID", UserID);
		param.put("DeviceToken", GlobalApplication.getInstance().mPushAgent
				.getRegistrationId());
		param.put("Type", 1);
		ajaxOfPost("http://api.service.example/api/AppUmeng/InstertUserDeviceToken", param, false);
	}
}
