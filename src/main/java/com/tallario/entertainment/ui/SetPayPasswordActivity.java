/*
 * Lets the signed-in user set or change a payment password after confirming a phone number by SMS
 * code. On start it asks the server for the user's stored phone and password status. That reply
 * can retitle the page, prefill the phone field or hand off to PhoneAuthActivity. Tapping the
 * get-code label checks the phone, starts a 60-second lockout and requests a code, and the reply's
 * hashed value is kept in phoneCatpcha. gotoReset2 checks the typed code against that value
 * locally and only then posts the new password, so a code must be requested in the same session
 * before submitting.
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

public class SetPayPasswordActivity extends PhoneCaptchaActivity implements View.OnClickListener {

	//UI相关
	private EditText et_get_phone_captcha;
	private EditText et_password,et_confirm_password;
	private TextView tv_get_phone_captcha;
	private ImageButton ib_PW,ib_phone,ib_confirm_PW,ib_phone_captcha;
	/**
	 * phone is the number the code was sent to, phone_submit is what the field holds at submit
	 * time, and phoneCatpcha is the hashed code from the server, which stays null until a send
	 * succeeds.
	 */
	private String phone,phone_submit,phoneCatpcha;
	private View view_phone,view_confirm_PW,view_phone_captcha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launcher delivers its main intent to a task that already has activities, this
		// extra instance finishes at once so the user returns to the existing stack.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_set_pay_password);
		intView();
		getData();
	}
	
	/**
	 * Asks for the user's stored phone and password status, with the saved user ID defaulting to 0
	 * when none exists; the reply is handled in processSuccess.
	 */
	private void getData(){
		Map<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("userId", GlobalApplication.spUtil.getLong("UserID",0L));
		String url = "http://m.app.example/api/AppUserInfo/GetUserPayPwd";
		ajaxOfPost(url, postParams, true);
	}
	
	// 接收短信验证码
	@Override
	protected void onReceivedSms(String message) {
		// Setting the text from an incoming SMS also fires this field's watcher, so its clear
		// button appears.
		et_get_phone_captcha.setText(message);
	}

	private void intView() {
		((AQuery)aq.id(R.id.tv_topbar_title)).text("设置支付密码");
		et_get_phone_captcha = (EditText) findViewById(R.id.et_reset_get_phone_captcha);
		et_password = (EditText) findViewById(R.id.et_reset_password);
		tv_get_phone_captcha = (TextView) findViewById(R.id.tv_get_phone_captcha);
		ib_phone = (ImageButton) findViewById(R.id.ib_phone);
		ib_phone_captcha = (ImageButton) findViewById(R.id.ib_phone_captcha);
		ib_PW = (ImageButton) findViewById(R.id.ib_PW);
		view_phone = findViewById(R.id.view_phone);
		view_confirm_PW = findViewById(R.id.view_confirm_PW);
		view_phone_captcha = findViewById(R.id.view_phone_captcha);
		((AQuery)aq.id(view_phone_captcha)).backgroundColor(Color.parseColor("#f6f6f6"));
		((AQuery)aq.id(view_confirm_PW)).backgroundColor(Color.parseColor("#f6f6f6"));
		tv_get_phone_captcha = (TextView) findViewById(R.id.tv_get_phone_captcha);
		tv_get_phone_captcha.setOnClickListener(this);
		//清空内容
		deleteContent();
		//更改分割线的颜色
		changeColor();
		//当输入内容的时候，才会显示取消按钮，否则无显示
		displayDeleteBtn();
	}
	
	//当输入内容的时候，才会显示取消按钮，否则无显示
	private void displayDeleteBtn(){
		//验证码的监听输入内容
		et_get_phone_captcha.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only one clear button is visible at a time: typing here shows this field's own
				// button and hides the phone and password ones, while emptying the field hides
				// only its own.
				if (s.length() != 0) {
					((AQuery)aq.id(ib_phone_captcha)).visible();
					((AQuery)aq.id(ib_phone)).invisible();
					((AQuery)aq.id(ib_PW)).invisible();
				} else {
					((AQuery)aq.id(ib_phone_captcha)).invisible();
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
		//密码的监听输入内容
		et_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same pattern for the password field and its clear button.
				if (s.length() != 0) {
					((AQuery)aq.id(ib_PW)).visible();
					((AQuery)aq.id(ib_phone)).invisible();
					((AQuery)aq.id(ib_phone_captcha)).invisible();
				} else {
					((AQuery)aq.id(ib_PW)).invisible();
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
	
	private void changeColor() {
		//验证码
		et_get_phone_captcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus highlights this field's divider and moves the single visible clear button
				// here, even when the field is empty.
				if (hasFocus) {
					((AQuery)aq.id(view_phone_captcha)).backgroundColor(Color.parseColor("#ff809e"));
					((AQuery)aq.id(ib_phone)).invisible();
					((AQuery)aq.id(ib_phone_captcha)).visible();
					((AQuery)aq.id(ib_PW)).invisible();
				} else {
					((AQuery)aq.id(view_phone_captcha)).backgroundColor(Color.parseColor("#f6f6f6"));
				}
			}
		});
		
		//密码
		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The password field drives view_confirm_PW, the divider drawn under it.
				if (hasFocus) {
					((AQuery)aq.id(view_confirm_PW)).backgroundColor(Color.parseColor("#ff809e"));
					((AQuery)aq.id(ib_phone)).invisible();
					((AQuery)aq.id(ib_phone_captcha)).invisible();
					((AQuery)aq.id(ib_PW)).visible();
				} else {
					((AQuery)aq.id(view_confirm_PW)).backgroundColor(Color.parseColor("#f6f6f6"));
				}
			}
		});
	}
	
	//清空按钮点击时清除内容
	private void deleteContent(){
		//验证码处清空按钮
		ib_phone_captcha.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//清楚编辑框的内容
				et_get_phone_captcha.setText(null);
				//清楚完内容后，清楚按钮消失
				((AQuery)aq.id(ib_phone_captcha)).invisible();
			}
		});
		//密码处清空按钮
		ib_PW.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//清楚编辑框的内容
				et_password.setText(null);
				//清楚完内容后，清楚按钮消失
				((AQuery)aq.id(ib_PW)).invisible();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The click sound plays only when a sound player exists and the app-wide sound switch is
		// on.
		if (sound!=null&&GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		} 
		switch (v.getId()) {
		case R.id.tv_get_phone_captcha:
			getPhoneCaptcha();
			break;
		}
	}

	private void getPhoneCaptcha() {
		// The number is read from the field each time, and the code is requested only if it is
		// non-empty and passes the format check.
		phone = aq.id(R.id.et_reset_userphone).getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast("手机号码不能为空");
		} else if (!StringUtil.isPhoneNumberValid(phone)) {
			showToast("手机号格式不正确");
		} else {
			// 启动计时器
			new MyCount(60000, 1000).start();
			// 发送短信
			Map<String, Object> postParams = new HashMap<String, Object>();
			// The timer starts before the request, so the label stays locked for the full minute
			// even if the send fails.
			postParams.put("username", phone);
			postParams.put("isregister", false);
			String url = "http://m.app.example/api/AppAccount/SendCheckCode";
			ajaxOfPost(url, postParams,false);
		}

	}

	// 获取验证码倒计时
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_get_phone_captcha.setText("重发验证码");
			tv_get_phone_captcha.setBackgroundResource(R.drawable.selector_btn_submit_click);
			tv_get_phone_captcha.setTextColor(getResources().getColor(R.color.white));
			// Attaching the activity as listener again is what makes the label clickable after the
			// countdown.
			tv_get_phone_captcha.setOnClickListener(SetPayPasswordActivity.this);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds rounded down, so 45300 ms left shows 45; removing the listener
			// on every tick keeps the label from resending during the countdown.
			tv_get_phone_captcha.setText(millisUntilFinished / 1000 + "秒后重新获取");
			tv_get_phone_captcha.setBackgroundResource(R.drawable.selector_btn_submit_click);
			tv_get_phone_captcha.setTextColor(getResources().getColor(R.color.white));
			tv_get_phone_captcha.setOnClickListener(null);
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (url.startsWith("http://m.app.example/api/AppAccount/SendCheckCode")) {
			JSONObject jo = JSON.parseObject(datas);
			// A true status means the code was sent, and value holds the hashed code that
			// gotoReset2 later compares against; in test builds that value is also written into
			// the code field.
			if (jo.getBoolean("status")) {
				GlobalApplication.getInstance().showToast("验证码已发送至手机" + phone);
				phoneCatpcha = jo.getString("value");
				if (Define.TEST_REGIST) {
					aq.id(R.id.et_reset_get_phone_captcha).text(phoneCatpcha);
				}
			} else {
				// On failure the server's Message is shown and the code field is cleared.
				GlobalApplication.getInstance().showToast(
						jo.getString("Message"));
				aq.id(R.id.et_reset_get_phone_captcha).text("");
			}

		} else if ("http://m.app.example/api/AppUser/SetPayPwd".equals(url)) {
			GlobalApplication.getInstance().showToast("支付密码修改成功！");
			finish();
			
		} else if (url.equals("http://m.app.example/api/AppUserInfo/GetUserPayPwd")) {
			if (StringUtil.notEmpty(datas)) {
				// The reply is a plain comma-separated string with the phone first and a
				// true/false flag second; a true flag switches the title to the change-password
				// wording.
				String[] strs = datas.split(",");
				Boolean isRegister = Boolean.parseBoolean(strs[1]);
				if(isRegister){
					((AQuery) aq.id(R.id.tv_topbar_title)).text("修改支付密码");//修改密码
				}
				if (StringUtil.notEmpty(strs[0])) {
					// A stored phone starting with "199" leaves this page for PhoneAuthActivity
					// instead of filling in the phone field.
					if(strs[0].startsWith("199")){
						startActivity(new Intent(context, PhoneAuthActivity.class));
						finish();
					}else{
						aq.id(R.id.et_reset_userphone).text(strs[0]);
					}
				}
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		// Errors are shown only for the password submission, so failures of the other two requests
		// are silent here.
		if ("http://m.app.example/api/AppUser/SetPayPwd".equals(url)) {
			showToast(error);
		}
	}

	/**
	 * 提交新密码
	 */
	public void gotoReset2(View view) {
		
		if (sound!=null&&GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		phone_submit = aq.id(R.id.et_reset_userphone).getText().toString()
				.trim();
		String StrphoneCaptcha = aq.id(R.id.et_reset_get_phone_captcha).getText()
				.toString().trim();
		String password = aq.id(R.id.et_reset_password).getText().toString()
				.trim();
		// Checks run in this order and stop at the first failure: empty phone, empty code, empty
		// password, phone format, code match, then same phone as the one the code went to.
		if (TextUtils.isEmpty(phone_submit)) {
			showToast("手机号码不能为空");
		} else if (TextUtils.isEmpty(StrphoneCaptcha)) {
			showToast("短信验证码不能为空");
		} else if (TextUtils.isEmpty(password)) {
			showToast("支付密码不能为空");
		} else if (!StringUtil.isPhoneNumberValid(phone_submit)) {
			showToast("手机号格式不正确");
		} else if (!MD5.getMD5(MD5.getMD5(MD5.getMD5(MD5.getMD5(StrphoneCaptcha)))).equals(phoneCatpcha)) {
			showToast("验证码不正确");
		} else if (!phone.equals(phone_submit)) {
			showToast("获取验证码手机号与注册手机号码不一致！");
		} else {
			Map<String, Object> postParams = new HashMap<String, Object>();
			// At this point phone equals phone_submit, and the new password is sent as a single
			// MD5 hash.
			postParams.put("UserName", phone);
			postParams.put("NewPassword", MD5.getMD5(password));
			String url = "http://m.app.example/api/AppUser/SetPayPwd";
			ajaxOfPost(url, postParams, true);
		}
	}
}
