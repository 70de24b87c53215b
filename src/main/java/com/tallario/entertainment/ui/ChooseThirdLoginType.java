/*
 * This account-binding screen serves a user who signed in through a third-party login. userLogin
 * hands off to LoginActivity with isThird set. userRegist creates an account from the stored
 * UserThirdInfo through AutoCreateUser. processSuccess stores the returned IDs and calls loginHX,
 * which requests UserCenterInfo. When that reply shows the sex is not set, checkSex shows a
 * dialog; its confirm button posts EditSetSex and finishes.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.UserThirdInfo;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

public class ChooseThirdLoginType extends BaseActivity {

	/**
	 * Read once in the constructor from spUtil.getUser(), so it holds the stored values from when
	 * the activity was built; userRegist and processSuccess read its fields.
	 */
	UserThirdInfo userThirdInfo;

	public ChooseThirdLoginType() {
		userThirdInfo = GlobalApplication.getInstance().spUtil.getUser();
	}

	private String HuanXinID;
	private String HuanXinPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 避免在未完全启动前启动程序，从而出现的问题
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				// If a MAIN/LAUNCHER intent arrives while this activity is not the task root, it
				// finishes before setting any layout.
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_choose_third_login_type);
		init();
	}

	private void init() {
		aq.id(R.id.tv_topbar_title).text("绑定账号");
	}

	/**
	 * Passes isThird as true to LoginActivity and closes this screen, so going back does not
	 * return here.
	 */
	public void userLogin(View view) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("isThird", true);
		startActivity(intent);
		finish();
	}

	// 新用户
	public void userRegist(View view) {
		// pd is shown before the request; it is dismissed in the loginHX callbacks or in
		// processError.
		pd.setTitle("登录");
		pd.setMessage("正在登录，请稍后……");
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("BindType", userThirdInfo.datatype);
		// ParentID falls back to 0 when none has been stored.
		param.put("ParentID", GlobalApplication.getInstance().spUtil.getLong(
				"ParentID", 0));
		param.put("Source", "android");
		param.put("OpenID", userThirdInfo.openId);
		param.put("NickName", userThirdInfo.nickname);
		param.put("HeadImg", userThirdInfo.headimg);
		param.put("Sex", userThirdInfo.sex);
		param.put("isSetSex", userThirdInfo.isSetSex);
		// UnionID is sent only when datatype is 3.
		if (3 == userThirdInfo.datatype)
		{
			param.put("UnionID", userThirdInfo.unionid);
		}
		ajaxOfPost("http://api.service.example/api/AppAccount/AutoCreateUser", param, false);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// The new account's UserID and chat credentials are stored before the chat login. The
		// nickname comes from userThirdInfo, not from the reply.
		if ("http://api.service.example/api/AppAccount/AutoCreateUser".equals(url)) {
			JSONObject jo = JSON.parseObject(datas);
			GlobalApplication.getInstance().spUtil.putLong("UserID",
					jo.getIntValue("UserID"));
			GlobalApplication.getInstance().setUserName(
					jo.getString("HuanXinID"));
			GlobalApplication.getInstance().setPassword(
					jo.getString("HuanXinPassword"));
			loginHX(jo.getString("HuanXinID"), jo.getString("HuanXinPassword"),
					jo.getIntValue("UserID"), userThirdInfo.nickname);
		} else if (url.startsWith("http://api.service.example/api/AppUserInfo/UserCenterInfo")) {
			JSONObject jo = JSON.parseObject(datas);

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
			try {
				// A missing Sex makes getBoolean return null, so booleanValue throws and the catch
				// stores "gril".
				jo.getBoolean("Sex").booleanValue();
				if (jo.getBoolean("Sex")) {
					GlobalApplication.getInstance().spUtil.putString("SEX",
							"boy");
				} else {
					GlobalApplication.getInstance().spUtil.putString("SEX",
							"gril");
				}
			} catch (Exception e) {
				GlobalApplication.getInstance().spUtil.putString("SEX", "gril");
			}

			// In the isDialog case the activity is not finished here. Otherwise it clears the
			// screens' refresh flags and either finishes or stays open for the sex dialog.
			if (getIntent().getBooleanExtra("isDialog", false)) {
				GlobalApplication.getInstance().setUMessage(
						GlobalApplication.getInstance().UMmessage);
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
				// A false IsSetSex in the reply keeps the activity open and shows the sex dialog
				// instead of finishing.
				if (!jo.getBoolean("IsSetSex"))// 第三方登录设置性别
					checkSex();
				else
					finish();
			}

		}
	}

	/**
	 * Every failed request, whatever its URL, dismisses pd and shows the error text.
	 */
	@Override
	protected void processError(String url, String error) {
		pd.dismiss();
		showToast(error);
	}

	private View setSexView;
	private Dialog setSexdialog;
	/**
	 * -1 means no choice yet, 1 the male image and 0 the female image. The image listeners set it
	 * and the confirm button reads it.
	 */
	private int setSexPos = -1;

	/**
	 * The view and dialog are built only once. The dialog takes the full screen width and 70% of
	 * the height, so a 1080x1920 screen gives 1080x1344. Listeners are attached again on every
	 * call, replacing the earlier ones. Touching outside does not close the dialog.
	 */
	private void checkSex() {
		if (setSexView == null) {
			setSexView = View.inflate(this, R.layout.dialog_set_sex_image, null);
			if (setSexdialog == null) {
				setSexdialog = new Dialog(this, R.style.action_sheet);
			}
			setSexdialog.setContentView(setSexView);
			setSexdialog.setCanceledOnTouchOutside(false);
			Window window = setSexdialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			int[] screen = Utils.getScreenSize(this);
			lp.width = screen[0];
			lp.height = (int) (screen[1] * 0.7);
			window.setGravity(Gravity.CENTER);
			window.setAttributes(lp);
		}
		ImageView iv_choose_boy = (ImageView) setSexView
				.findViewById(R.id.iv_choose_boy);
		ImageView iv_choose_girl = (ImageView) setSexView
				.findViewById(R.id.iv_choose_girl);
		final TextView tv_choose_boy = (TextView) setSexView
				.findViewById(R.id.tv_choose_boy);
		final TextView tv_choose_girl = (TextView) setSexView
				.findViewById(R.id.tv_choose_girl);
		Button camButton = (Button) setSexView.findViewById(R.id.choose_cam);

		// 选择男性
		iv_choose_boy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				tv_choose_boy.setTextColor(Color.parseColor("#96DFD2"));
				tv_choose_girl.setTextColor(Color.parseColor("#878787"));
				setSexPos = 1;
			}
		});

		// 选择女性
		iv_choose_girl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				tv_choose_boy.setTextColor(Color.parseColor("#878787"));
				tv_choose_girl.setTextColor(Color.parseColor("#96DFD2"));
				setSexPos = 0;
			}
		});
		
		camButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}

				// A choice posts EditSetSex with the stored UserID (0 if absent) and true or
				// false, then finishes without waiting for the reply. With no choice, a toast
				// appears and the dialog stays open.
				if (1 == setSexPos) {
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("UserId", GlobalApplication.getInstance().spUtil
							.getLong("UserID", 0));
					param.put("Sex", true);
					ajaxOfPost("http://api.service.example/api/AppUserInfo/EditSetSex", param, false);

					finish();

				}
				else if (setSexPos == 0) {
					Map<String, Object> param = new HashMap<String, Object>();
					param.put("UserId", GlobalApplication.getInstance().spUtil
							.getLong("UserID", 0));
					param.put("Sex", false);
					ajaxOfPost("http://api.service.example/api/AppUserInfo/EditSetSex", param, false);

					finish();

				} else {
					showToast("请选择性别！");
				}

			}
		});

		setSexdialog.show();
	}

	/**
	 * Works like the sign-in screen's version but uploads no device token. onSuccess stores the
	 * credentials and requests UserCenterInfo; onError returns to the UI thread before dismissing
	 * pd.
	 */
	private void loginHX(final String username, final String password,
			final long UserID, final String nickName) {
		EMClient.getInstance().login(username, password, new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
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

}
