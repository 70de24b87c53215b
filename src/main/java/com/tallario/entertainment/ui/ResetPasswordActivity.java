/*
 * Drives a password-reset screen: the user enters a phone number, requests an SMS code, types a
 * new password twice and submits. If someone is logged in, the phone field is locked and filled
 * from a server lookup; otherwise it is editable. The send-code reply stores a hashed code, and
 * submission checks the typed code against it locally before any reset request goes out. Focus and
 * text listeners keep exactly one field's underline highlighted and at most one clear button
 * visible, and a 60-second countdown blocks repeat code requests.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.net.Define;
import com.tallario.entertainment.ui.base.PhoneCaptchaActivity;
import com.tallario.entertainment.utils.MD5;
import com.tallario.entertainment.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the click listener for the get-code label, so onClick and the countdown's onFinish
 * both route through this instance.
 */
public class ResetPasswordActivity extends PhoneCaptchaActivity implements
		OnClickListener {
	private EditText et_reset_userphone;
	private EditText et_get_phone_captcha;
	private EditText et_password;
	private EditText et_confirm_password;
	/**
	 * Hashed code from the last successful send-code reply; stays null until one arrives, so
	 * submission cannot pass the code check before then.
	 */
	private String phoneCatpcha;
	private TextView tv_get_phone_captcha;
	private ImageButton ib_phone;
	private ImageButton ib_phone_captcha;
	private ImageButton ib_PW;
	private ImageButton ib_confirm_PW;
	private View view_phone;
	private View view_phone_captcha;
	private View view_PW;
	private View view_confirm_PW;

	private String phone_submit;
	/**
	 * Number the last code was requested for, captured in getPhoneCaptcha; gotoReset2 compares it
	 * against the submitted number and sends it as the username.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从桌面图标再次启动时，关闭多余的实例
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			if (intent != null) {
				final String action = intent.getAction();
				// Only an activity started as a launcher MAIN intent, and not at the bottom of its
				// task, is closed; other non-root launches continue normally.
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_reset_password1);
		// Views must be bound before getData, because getData enables or disables the phone field.
		intView();
		getData();

	}

	/**
	 * Logged-out users type their own number; logged-in users get a non-editable field whose text
	 * arrives later in processSuccess.
	 */
	private void getData() {
		if (!checkIfLogined()) {
			et_reset_userphone.setEnabled(true);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			// Falls back to 0 when no UserID is stored, which the other listeners treat as "no
			// user".
			params.put("userId",
					GlobalApplication.spUtil.getLong("UserID", 0));
			ajaxOfPost("http://m.app.example/api/AppUserInfo/GetUserPayPwd", params, true);
			et_reset_userphone.setEnabled(false);
		}
	}

	/**
	 * Fills the code field with whatever text the base class passes in, so the user need not type
	 * it.
	 */
	@Override
	protected void onReceivedSms(String smsContent) {
		super.onReceivedSms(smsContent);

		aq.id(R.id.et_reset_get_phone_captcha).text(smsContent);

	}

	/**
	 * Starts with the phone underline highlighted and the other three neutral, matching the phone
	 * field as the first input.
	 */
	private void intView() {
		aq.id(R.id.tv_topbar_title).text("修改密码");
		et_reset_userphone = (EditText) findViewById(R.id.et_reset_userphone);
		et_get_phone_captcha = (EditText) findViewById(R.id.et_reset_get_phone_captcha);
		et_password = (EditText) findViewById(R.id.et_reset_password);
		et_confirm_password = (EditText) findViewById(R.id.et_reset_confirm_password);

		tv_get_phone_captcha = (TextView) findViewById(R.id.tv_get_phone_captcha);

		ib_phone = (ImageButton) findViewById(R.id.ib_phone);
		ib_phone_captcha = (ImageButton) findViewById(R.id.ib_phone_captcha);
		ib_PW = (ImageButton) findViewById(R.id.ib_PW);
		ib_confirm_PW = (ImageButton) findViewById(R.id.ib_confirm_PW);

		view_phone = findViewById(R.id.view_phone);
		view_phone.setBackgroundColor(Color.parseColor("#FFD100"));
		view_phone_captcha = findViewById(R.id.view_phone_captcha);
		aq.id(view_phone_captcha).backgroundColor(Color.parseColor("#f6f6f6"));
		view_PW = findViewById(R.id.view_PW);
		aq.id(view_PW).backgroundColor(Color.parseColor("#f6f6f6"));
		view_confirm_PW = findViewById(R.id.view_confirm_PW);
		aq.id(view_confirm_PW).backgroundColor(Color.parseColor("#f6f6f6"));

		tv_get_phone_captcha = (TextView) findViewById(R.id.tv_get_phone_captcha);
		tv_get_phone_captcha.setOnClickListener(this);

		// Listener setup order does not matter here; each call only attaches handlers.
		deleteContent();
		changeColor();
		displayDeleteBtn();

	}

	/**
	 * Each watcher shows its own clear button while its field has text and hides the other three,
	 * so typing in one field moves the single visible button there; emptying the field hides its
	 * button.
	 */
	private void displayDeleteBtn() {

		// The phone watcher is attached only when UserID is 0, so a logged-in user's locked number
		// never shows a clear button.
		if (0 == GlobalApplication.spUtil.getLong("UserID", 0)) {
			et_reset_userphone.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					if (s.length() != 0) {
						aq.id(ib_phone_captcha).invisible();
						aq.id(ib_phone).visible();
						aq.id(ib_PW).invisible();
						aq.id(ib_confirm_PW).invisible();
					} else {
						aq.id(ib_phone).invisible();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
		et_get_phone_captcha.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
					aq.id(ib_phone_captcha).visible();
					aq.id(ib_phone).invisible();
					aq.id(ib_PW).invisible();
					aq.id(ib_confirm_PW).invisible();
				} else {
					aq.id(ib_phone_captcha).invisible();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
					aq.id(ib_PW).visible();
					aq.id(ib_phone).invisible();
					aq.id(ib_phone_captcha).invisible();
					aq.id(ib_confirm_PW).invisible();
				} else {
					aq.id(ib_PW).invisible();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		et_confirm_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() != 0) {
					aq.id(ib_confirm_PW).visible();
					aq.id(ib_phone).invisible();
					aq.id(ib_phone_captcha).invisible();
					aq.id(ib_PW).invisible();
				} else {
					aq.id(ib_confirm_PW).invisible();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * On focus gain, a field gets the highlight colour and its clear button, and the other three
	 * buttons hide. On focus loss, only the underline is reset; the button is left for the next
	 * focused field to hide.
	 */
	private void changeColor() {
		et_reset_userphone.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					aq.id(view_phone).backgroundColor(
							Color.parseColor("#FFD100"));
					aq.id(ib_confirm_PW).invisible();
					aq.id(ib_phone).visible();
					aq.id(ib_phone_captcha).invisible();
					aq.id(ib_PW).invisible();

				} else {
					aq.id(view_phone).backgroundColor(
							Color.parseColor("#f6f6f6"));
				}
			}
		});
		et_get_phone_captcha
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							aq.id(view_phone_captcha).backgroundColor(
									Color.parseColor("#FFD100"));
							aq.id(ib_confirm_PW).invisible();
							aq.id(ib_phone).invisible();
							aq.id(ib_phone_captcha).visible();
							aq.id(ib_PW).invisible();
						} else {
							aq.id(view_phone_captcha).backgroundColor(
									Color.parseColor("#f6f6f6"));
						}
					}
				});
		et_password.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					aq.id(view_PW).backgroundColor(Color.parseColor("#FFD100"));
					aq.id(ib_confirm_PW).invisible();
					aq.id(ib_phone).invisible();
					aq.id(ib_phone_captcha).invisible();
					aq.id(ib_PW).visible();
				} else {
					aq.id(view_PW)
							.backgroundColor(Color.parseColor("#f6f6f6"));
				}
			}
		});
		et_confirm_password
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							aq.id(view_confirm_PW).backgroundColor(
									Color.parseColor("#FFD100"));
							aq.id(ib_confirm_PW).visible();
							aq.id(ib_phone).invisible();
							aq.id(ib_phone_captcha).invisible();
							aq.id(ib_PW).invisible();
						} else {
							aq.id(view_confirm_PW).backgroundColor(
									Color.parseColor("#f6f6f6"));
						}
					}
				});
	}

	/**
	 * Each clear button empties its field and hides itself. The phone button is wired only for
	 * UserID 0, mirroring displayDeleteBtn.
	 */
	private void deleteContent() {
		if (0 == GlobalApplication.spUtil.getLong("UserID", 0)) {
			ib_phone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					et_reset_userphone.setText(null);
					aq.id(ib_phone).invisible();
				}
			});
		}
		ib_phone_captcha.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_get_phone_captcha.setText(null);
				aq.id(ib_phone_captcha).invisible();
			}
		});
		ib_PW.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_password.setText(null);
				aq.id(ib_PW).invisible();
			}
		});
		ib_confirm_PW.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_confirm_password.setText(null);
				aq.id(ib_confirm_PW).invisible();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The click sound plays only when a sound object exists and the app-wide flag is on.
		if (null != sound && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		switch (v.getId()) {
		case R.id.tv_get_phone_captcha:
			getPhoneCaptcha();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取手机验证码
	 */
	private void getPhoneCaptcha() {
		phone = aq.id(R.id.et_reset_userphone).getText().toString().trim();

		if (TextUtils.isEmpty(phone)) {
			showToast("手机号码不能为空");
		} else if (!StringUtil.isPhoneNumberValid(phone)) {
			showToast("手机号格式不正确");
		} else {

			// The countdown starts before the request is sent, so the button is locked even if the
			// send fails.
			new MyCount(60000, 1000).start();

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("username", phone);
			// A false flag marks this as a non-registration code request.
			params.put("isregister", false);
			ajaxOfPost("http://m.app.example/api/AppAccount/SendCheckCode", params, false);
		}
	}

	/**
	 * Dispatches on the request URL; replies for any other URL are ignored.
	 */
	@Override
	protected void processSuccess(String url, String datas) {
		// Matched by prefix, while the other two branches need an exact match.
		if (url.startsWith("http://m.app.example/api/AppAccount/SendCheckCode")) {
			JSONObject jo = JSON.parseObject(datas);
			if (jo.getBoolean("status")) {
				GlobalApplication.getInstance().showToast("验证码已发送至手机" + phone);
				phoneCatpcha = jo.getString("value");
				// Under the TEST_REGIST switch, the returned value is put straight into the code
				// field.
				if (Define.TEST_REGIST) {
					aq.id(R.id.et_reset_get_phone_captcha).text(phoneCatpcha);
				}
			} else {
				GlobalApplication.getInstance()
						.showToast(jo.getString("Message"));
				// A failed send clears any earlier code text, but phoneCatpcha keeps its previous
				// value.
				aq.id(R.id.et_reset_get_phone_captcha).text("");
			}
		} else if ("http://m.app.example/api/AppAccount/RetrievePassword".equals(url)) {
			GlobalApplication.getInstance().showToast("密码修改成功！");
			finish();
		} else if ("http://m.app.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
			if (StringUtil.notEmpty(datas)) {
				// The reply is treated as comma-separated, and only the first part is used, e.g.
				// "a,b" yields "a".
				String[] strs = datas.split(",");
				if (StringUtil.notEmpty(strs[0])) {
					// A first part beginning with "199" sends the user to PhoneAuthActivity and
					// closes this screen; any other non-empty value becomes the phone number.
					if (strs[0].startsWith("199")) {
						// 跳转到强制认证页面
						startActivity(new Intent(context,
								PhoneAuthActivity.class));
						finish();
					} else {
						aq.id(R.id.et_reset_userphone).text(strs[0]);
					}
				}
			}
		}

	}

	/**
	 * Only reset failures show the error text; failed code sends and lookups stay silent.
	 */
	@Override
	protected void processError(String url, String error) {
		if ("http://m.app.example/api/AppAccount/RetrievePassword".equals(url)) {
			showToast(error);
		}
	}

	/**
	 * Takes a View so it can serve as a click handler, and plays the same optional click sound as
	 * onClick.
	 */
	public void gotoReset2(View view) {
		if (null != sound && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		phone_submit = aq.id(R.id.et_reset_userphone).getText().toString()
				.trim();
		String StrphoneCaptcha = aq.id(R.id.et_reset_get_phone_captcha)
				.getText().toString().trim();
		String password = aq.id(R.id.et_reset_password).getText().toString()
				.trim();
		String password_confirm = aq.id(R.id.et_reset_confirm_password)
				.getText().toString().trim();
		// Checks run in a fixed order and stop at the first failure, so only one toast is shown
		// per attempt; the code check runs only after every field is present and valid.
		if (TextUtils.isEmpty(phone_submit)) {
			showToast("手机号码不能为空");
		} else if (TextUtils.isEmpty(StrphoneCaptcha)) {
			showToast("短信验证码不能为空");
		} else if (TextUtils.isEmpty(password)) {
			showToast("密码不能为空");
		} else if (password.length() < 6) {
			showToast("密码不能少于6位");
		} else if (TextUtils.isEmpty(password_confirm)) {
			showToast("确认密码不能为空");
		} else if (!password.equals(password_confirm)) {
			showToast("两次密码输入不一致");
		} else if (!StringUtil.isPhoneNumberValid(phone_submit)) {
			showToast("手机号格式不正确");
		} else if (!MD5.getMD5(
				MD5.getMD5(MD5.getMD5(MD5.getMD5(StrphoneCaptcha)))).equals(
				phoneCatpcha)) {
			showToast("验证码不正确");
		} else if (!phone.equals(phone_submit)) {
			showToast("获取验证码手机号与注册手机号码不一致！");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			// Uses the number from the code request, which the check above has shown equals the
			// submitted one.
			params.put("username", phone);
			// The new password is sent as a single MD5 hash, not in plain text.
			params.put("newpassword", MD5.getMD5(password));
			ajaxOfPost("http://m.app.example/api/AppAccount/RetrievePassword", params, true);
		}
	}

	/** 定义一个倒计时的内部类 */
	private class MyCount extends CountDownTimer {
		/**
		 * Built as MyCount(60000, 1000) in getPhoneCaptcha: 60 seconds in total, with a tick about
		 * every second.
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When time runs out, the label asks for a resend and the click listener is put back,
			// so a new code can be requested.
			tv_get_phone_captcha.setText("重发验证码");
			tv_get_phone_captcha.setBackgroundResource(R.drawable.selector_btn_submit_click);
			tv_get_phone_captcha
					.setTextColor(ResetPasswordActivity.this
							.getResources().getColor(R.color.white));
			tv_get_phone_captcha.setOnClickListener(ResetPasswordActivity.this);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds come from integer division, e.g. 45800 ms left shows 45.
			tv_get_phone_captcha.setText(millisUntilFinished / 1000 + "秒后重新获取");
			tv_get_phone_captcha.setBackgroundResource(R.drawable.selector_btn_submit_click);
			tv_get_phone_captcha
					.setTextColor(ResetPasswordActivity.this
							.getResources().getColor(R.color.white));
			// Dropping the listener on every tick keeps the label unclickable until onFinish
			// restores it.
			tv_get_phone_captcha.setOnClickListener(null);
		}
	}
}
