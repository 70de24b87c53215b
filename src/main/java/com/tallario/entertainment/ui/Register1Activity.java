/*
 * Runs a phone-number registration screen as a chain of network calls that all answer in
 * processSuccess, told apart by URL. Requesting a code posts the number to SendCheckCode; the
 * reply starts a 120-second resend countdown and keeps the hashed code. gotoNext checks the form
 * against that hash and that number, then fetches the drop-down lists; their reply creates the
 * account, plain or third-party. The account reply posts device data and saved profile data, and
 * the profile reply posts partner preferences and signs in to EMClient. Fields set by one step
 * (phone, Strphone, Strpassword, HuanXinID, HuanXinPwd) are read by later steps, so the steps must
 * run in this order.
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
import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.entity.UserThirdInfo;
import com.tallario.entertainment.ui.base.PhoneCaptchaActivity;
import com.tallario.entertainment.utils.AndroidDeviceInfo;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.MD5;
import com.tallario.entertainment.utils.SharePreferencesUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Register1Activity extends PhoneCaptchaActivity {
	private View view_phone;
	private View view_phone_captcha;
	private View view_PW;
	private View view_pay_PW;
	private ImageButton ib_phone;
	private ImageButton ib_phone_captcha;
	private ImageButton ib_PW;
	private ImageButton ib_pay_PW;
	private TextView tv_get_phone_captcha;
	private EditText et_userphone;
	private EditText et_get_phone_captcha;
	private EditText et_password;
	private EditText et_pay_password;
	String Strphone;
	String StrphoneCaptcha;
	String Strpassword;
	/**
	 * Hashed code from the SendCheckCode reply; gotoNext hashes the typed code four times with MD5
	 * and compares it to this value. It is reset to null on each new request, so until the reply
	 * arrives every typed code fails, because equals(null) is false.
	 */
	private String phoneCatpcha;
	private MyCount myCount;
	/**
	 * Number the last code was requested for. gotoNext rejects a form whose number differs, so
	 * editing the number after requesting a code forces a new request.
	 */
	private String phone;
	private String HuanXinID;
	private String HuanXinPwd;
	/**
	 * Parsed drop-down lists, also copied to GlobalApplication before the account is created.
	 */
	private ArrayList<RegistDropDownListAllEntity> dropDownListAll;
	private boolean isThird;// 是否是三方登录

	/**
	 * Read once when the activity is built, and used only when isThird is true, to fill the OpenID
	 * account request.
	 */
	UserThirdInfo userThirdInfo = GlobalApplication.spUtil.getUser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launcher starts this activity while it is not the task root, it finishes at
		// once instead of stacking a second copy on the running task.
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
		setContentView(R.layout.activity_register1);
		initView();
	}

	@Override
	protected void onReceivedSms(String smsCode) {
		// 如果智能获取短息功能，需完成个方法
		
	}

	/**
	 * Finds the views and then attaches the listeners, so the fields must be bound before
	 * deleteContent, changeColor and displayDeleteBtn run.
	 */
	private void initView() {
		aq.id(R.id.tv_topbar_title).text("注册");
		GlobalApplication app = GlobalApplication.getInstance();
		// If is_save_choose is true, the submit button reads as a finish button.
		boolean boo = app.spUtil.getBoolean("is_save_choose", false);
		if (boo) {//真 已完成基本资料
			aq.id(R.id.btn_login).text("完 成");
		}
		isThird = getIntent().getBooleanExtra("isThird", false);
		et_userphone = (EditText) findViewById(R.id.et_userphone);
		et_get_phone_captcha = (EditText) findViewById(R.id.et_regist_get_phone_captcha);
		et_password = (EditText) findViewById(R.id.et_regist_password);
		tv_get_phone_captcha = (TextView) findViewById(R.id.tv_get_phone_captcha);
		ib_phone = (ImageButton) findViewById(R.id.ib_phone);
		ib_phone_captcha = (ImageButton) findViewById(R.id.ib_phone_captcha);
		ib_PW = (ImageButton) findViewById(R.id.ib_PW);
		view_phone = (View) findViewById(R.id.view_phone);
		view_phone_captcha = (View) findViewById(R.id.view_phone_captcha);
		aq.id(view_phone_captcha).backgroundColor(Color.parseColor("#f6f6f6"));
		view_PW = (View) findViewById(R.id.view_PW);
		aq.id(view_PW).backgroundColor(Color.parseColor("#f6f6f6"));
		deleteContent();
		changeColor();
		displayDeleteBtn();
	}

	/**
	 * Click handler that only forwards to getPhoneCaptcha, which does the checks and the request.
	 */
	public void gotoGetPhoneCaptcha(View v) {
		getPhoneCaptcha();
	}

	/**
	 * Plays the click sound when sound is on, then opens the user agreement in WebViewActivity,
	 * passing the isHind and isHindShare extras as true.
	 */
	public void gotoBottom(View v) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent = new Intent(Register1Activity.this, WebViewActivity.class);
		intent.putExtra("url", "http://m.portal.example/about/agree");
		intent.putExtra("title", "友画说用户协议");
		intent.putExtra("isHind", true);
		intent.putExtra("isHindShare", true);
		startActivity(intent);
	}

	/**
	 * Keeps at most one clear button visible. Typing in a field shows its own button and hides the
	 * other two, and emptying a field hides its own button.
	 */
	private void displayDeleteBtn() {
		// 输入框监听
		et_userphone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0) {
					aq.id(ib_phone).visible();
					aq.id(ib_phone_captcha).invisible();
					aq.id(ib_PW).invisible();
				} else {
					aq.id(ib_phone).invisible();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_get_phone_captcha.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0) {
					aq.id(ib_phone_captcha).visible();
					aq.id(ib_phone).invisible();
					aq.id(ib_PW).invisible();
				} else {
					aq.id(ib_phone_captcha).invisible();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		et_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0) {
					aq.id(ib_PW).visible();
					aq.id(ib_phone).invisible();
					aq.id(ib_phone_captcha).invisible();
				} else {
					aq.id(ib_PW).invisible();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 改写背景色
	private void changeColor() {
		// A focused field's underline view turns yellow and an unfocused one turns back to light
		// gray. Gaining focus also moves the single visible clear button to that field.
		et_userphone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					aq.id(view_phone).backgroundColor(Color.parseColor("#FFD100"));
					aq.id(ib_phone).visible();
					aq.id(ib_phone_captcha).invisible();
					aq.id(ib_PW).invisible();
				} else {
					aq.id(view_phone).backgroundColor(Color.parseColor("#f6f6f6"));
				}
			}
		});

		et_get_phone_captcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					aq.id(view_phone_captcha).backgroundColor(Color.parseColor("#FFD100"));
					aq.id(ib_phone).invisible();
					aq.id(ib_phone_captcha).visible();
					aq.id(ib_PW).invisible();
				} else {
					aq.id(view_phone_captcha).backgroundColor(Color.parseColor("#f6f6f6"));
				}
			}
		});

		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					aq.id(view_PW).backgroundColor(Color.parseColor("#FFD100"));
					aq.id(ib_phone).invisible();
					aq.id(ib_phone_captcha).invisible();
					aq.id(ib_PW).visible();
				} else {
					aq.id(view_PW).backgroundColor(Color.parseColor("#f6f6f6"));
				}
			}
		});
	}

	// 点击叉叉删除
	private void deleteContent() {
		// Each clear button empties its field and hides itself. Setting null text also fires the
		// field's watcher with length 0, which hides the button again.
		ib_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_userphone.setText(null);
				aq.id(ib_phone).invisible();
			}
		});
		ib_phone_captcha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_get_phone_captcha.setText(null);
				aq.id(ib_phone_captcha).invisible();
			}
		});
		ib_PW.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_password.setText(null);
				aq.id(ib_PW).invisible();
			}
		});
	}

	// 跳转方法
	public void gotoNext(View v) {
		// Inputs are trimmed and kept in fields, because processSuccess reads Strphone and
		// Strpassword later to build the account request.
		Strphone = et_userphone.getText().toString().trim();
		StrphoneCaptcha = et_get_phone_captcha.getText().toString().trim();
		Strpassword = et_password.getText().toString().trim();
		// Checks run in a fixed order and stop at the first failure: empty fields, number format,
		// code hash, number match, then length. For example, a password of "12345" passes every
		// check until the last, where its length of 5 is below 6.
		if (TextUtils.isEmpty(Strphone)) {
			showToast("手机号码不能为空");
			return;
		}
		if (TextUtils.isEmpty(StrphoneCaptcha)) {
			showToast("短信验证码不能为空");
			return;
		}
		if (TextUtils.isEmpty(Strpassword)) {
			showToast("密码不能为空");
			return;
		}
		if (!StringUtil.isPhoneNumberValid(Strphone)) {
			showToast("手机号格式不正确");
			return;
		}
		if (!MD5.getMD5(MD5.getMD5(MD5.getMD5(MD5.getMD5(StrphoneCaptcha)))).equals(phoneCatpcha)) {
			showToast("验证码不正确");
			return;
		}
		if (!Strphone.equals(phone)) {
			showToast("手机号与获取验证码的号码不一致");
			return;
		}
		if (Strpassword.length() < 6) {
			showToast("登陆密码至少6位");
			return;
		}
		// 注册相关数据缓存到本地
		ajaxOfGet("http://m.portal.example/api/appsystem/getDropDownListAll", null, true);
	}

	/**
	 * Validates the number before any request. On success it shows a waiting label and removes the
	 * click listener, so taps do nothing until a failure reply or the countdown's onFinish
	 * attaches a new one.
	 */
	public void getPhoneCaptcha() {
		phone = et_userphone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			GlobalApplication.getInstance().showToast("手机号码不能为空");
		} else if (!StringUtil.isPhoneNumberValid(phone)) {
			GlobalApplication.getInstance().showToast("手机号格式不正确");
		} else {
			phoneCatpcha = null;
			tv_get_phone_captcha.setText("验证码获取中...");
			tv_get_phone_captcha.setBackgroundResource(R.drawable.selector_btn_submit_click);
			tv_get_phone_captcha.setTextColor(getResources().getColor(R.color.white));
			tv_get_phone_captcha.setOnClickListener(null);
			Map<String, Object> params = new HashMap<String, Object>();
		    params.put("username",phone);
		    // isregister is sent as true together with the number in the code request.
		    params.put("isregister",true);
			ajaxOfPost("http://m.portal.example/api/AppAccount/SendCheckCode", params, false);
		}
	}

	/**
	 * Single callback for all replies, told apart by URL. Each branch sends the next request in
	 * the registration chain.
	 */
	@Override
	protected void processSuccess(String url, String datas) {
		if ("http://m.portal.example/api/AppAccount/SendCheckCode".equals(url)) {// 获取手机验证码
			JSONObject jo = JSON.parseObject(datas);
			// 发送验证码成功后的代码
			boolean status = jo.getBoolean("status");
			if (status) {
				// Runs for 120000 ms with a tick every 1000 ms, and the button stays without a
				// listener for that whole time. The resend option comes back only through
				// onFinish.
				myCount = new MyCount(1000 * 120, 1000);
				myCount.start();// 倒计时效果
				GlobalApplication.getInstance().showToast("验证码已发送至手机" + phone);
				// The hashed code is stored only after a true status, so gotoNext cannot pass the
				// code check before a successful send.
				phoneCatpcha = jo.getString("value");
			} else {
				// On a false status, shows the server's Message and gives the button a resend
				// listener right away, without a countdown.
				GlobalApplication.getInstance().showToast(jo.getString("Message"));
				tv_get_phone_captcha.setText("重发验证码");
				tv_get_phone_captcha.setBackgroundResource(R.drawable.selector_btn_submit_click);
				tv_get_phone_captcha.setTextColor(getResources().getColor(R.color.white));
				tv_get_phone_captcha.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getPhoneCaptcha();
					}
				});
			}
		} else if ("http://m.portal.example/api/appsystem/getDropDownListAll".equals(url)) {
			dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON.parseArray(datas,
					RegistDropDownListAllEntity.class);
			// A null or empty list ends the chain silently: no account request is sent and no
			// message is shown.
			if (CollectionUtils.isNotEmpty(dropDownListAll)) {
				GlobalApplication app = GlobalApplication.getInstance();
				app.dropDownListAll = dropDownListAll;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("username", Strphone);
				// The password is sent as a single MD5 of the trimmed input. ParentID comes from
				// preferences and defaults to 0.
				params.put("password", MD5.getMD5(Strpassword));
				app = GlobalApplication.getInstance();
				params.put("ParentID", GlobalApplication.spUtil.getLong("ParentID", 0));
				params.put("source", "android");
				if (isThird) {//三方注册
					params.put("datatype", userThirdInfo.datatype);
					params.put("openId", userThirdInfo.openId);
					params.put("nickname", userThirdInfo.nickname);
					params.put("headimg", userThirdInfo.headimg);
					params.put("sex", userThirdInfo.sex);
					params.put("isSetSex", userThirdInfo.isSetSex);
					// UnionID is added only when datatype equals 3.
					if (3 == userThirdInfo.datatype) {
						params.put("UnionID", userThirdInfo.unionid);
					} 
					ajaxOfPost("http://m.portal.example/api/AppAccount/UserCreateByOpenID", params, false);
				} else{
					ajaxOfPost("http://m.portal.example/api/appaccount/usercreate", params, false);
				}
			}
		} else if ("http://m.portal.example/api/appaccount/usercreate".equals(url)) {
		    // Sends the device data for the new UserID first, then marks the phone as registered
		    // and disables the submit button until a later failure turns it on again.
		    JSONObject jo=JSON.parseObject(datas);
			// 获取手机信息
			getPhoneDevice(jo);
			// 标识是否注册过,存入sp
			GlobalApplication app = GlobalApplication.getInstance();
			app.spUtil.putBoolean("if_regist", true);//存入是否注册过
			app.spUtil.putString("if_regist_phone", Strphone);//存入注册的手机号
			aq.id(R.id.btn_login).enabled(false);//防止重复点击
			HuanXinID = jo.getString("HuanXinID");
			HuanXinPwd = jo.getString("Password");
			// UserID is parsed as an int and stored as a long. It must be stored before the
			// profile reply arrives, because that branch reads it back from preferences.
			// Integer.parseInt throws if the value is not a plain integer within int range.
			app.spUtil.putLong("UserID", Integer.parseInt(jo.getString("UserID")));//先把UserID存进去
			//要存的基本资料
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserID", jo.getString("UserID"));
			params.put("NickName", app.getInstance().saveInfoEntity.NickName);
			params.put("Sex", app.getInstance().saveInfoEntity.Sex);
			params.put("Province", app.getInstance().saveInfoEntity.Province);
			params.put("City", app.getInstance().saveInfoEntity.City);
			params.put("Country", app.getInstance().saveInfoEntity.Country);
			params.put("Address", app.getInstance().saveInfoEntity.Address);
			params.put("Birthday", app.getInstance().saveInfoEntity.Birthday);
			params.put("Age", app.getInstance().saveInfoEntity.Age);
			params.put("Heigth", app.getInstance().saveInfoEntity.Heigth);
			// The profile fields come from saveInfoEntity, filled before this screen. The progress
			// dialog shown next stays open until loginHX reports success or an error.
			ajaxOfPost("http://m.portal.example/api/AppUserInfo/UpdateUserBaseInfo", params, false);
			pd.setTitle("登录");
			pd.setMessage("正在登录，请稍后……");
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		}  else if ("http://m.portal.example/api/AppAccount/UserCreateByOpenID".equals(url)) {
		    // Does the same steps as the plain account branch, for the third-party account reply.
		    JSONObject jo=JSON.parseObject(datas);
			// 获取手机信息
			getPhoneDevice(jo);
			// 标识是否注册过,存入sp
			GlobalApplication app = GlobalApplication.getInstance();
			app.spUtil.putBoolean("if_regist", true);//存入是否注册过
			app.spUtil.putString("if_regist_phone", Strphone);//存入注册的手机号
			aq.id(R.id.btn_login).enabled(false);//防止重复点击
			HuanXinID = jo.getString("HuanXinID");
			HuanXinPwd = jo.getString("Password");
			app.spUtil.putLong("UserID", Integer.parseInt(jo.getString("UserID")));//先把UserID存进去
			//要存的基本资料
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserID", jo.getString("UserID"));
			params.put("NickName", app.getInstance().saveInfoEntity.NickName);
			params.put("Sex", app.getInstance().saveInfoEntity.Sex);
			params.put("Province", app.getInstance().saveInfoEntity.Province);
			params.put("City", app.getInstance().saveInfoEntity.City);
			params.put("Country", app.getInstance().saveInfoEntity.Country);
			params.put("Address", app.getInstance().saveInfoEntity.Address);
			params.put("Birthday", app.getInstance().saveInfoEntity.Birthday);
			params.put("Age", app.getInstance().saveInfoEntity.Age);
			params.put("Heigth", app.getInstance().saveInfoEntity.Heigth);
			ajaxOfPost("http://m.portal.example/api/AppUserInfo/UpdateUserBaseInfo", params, false);
			pd.setTitle("登录");
			pd.setMessage("正在登录，请稍后……");
			pd.setCanceledOnTouchOutside(false);
			pd.show();
		} else if ("http://m.portal.example/api/AppUserInfo/UpdateUserBaseInfo".equals(url)) {
			//同样,把择偶信息存储起来
			Map<String, Object> params = new HashMap<String, Object>();
			GlobalApplication app = GlobalApplication.getInstance();
			// UserId is read back from preferences; if nothing was stored, it defaults to 0.
			params.put("UserId",app.spUtil.getLong("UserID", 0));
			params.put("AgeMin",app.getInstance().saveChoosingSpouseEntity.AgeMin);
			params.put("AgeMax",app.getInstance().saveChoosingSpouseEntity.AgeMax);
			params.put("HeightMin",app.getInstance().saveChoosingSpouseEntity.HeightMin);
			params.put("HeightMax",app.getInstance().saveChoosingSpouseEntity.HeightMax);
			params.put("ProvinceId",app.getInstance().saveChoosingSpouseEntity.ProvinceId);
			params.put("CityId",app.getInstance().saveChoosingSpouseEntity.CityId);
			params.put("CountryId",app.getInstance().saveChoosingSpouseEntity.CountryId);
			params.put("Nationality",app.getInstance().saveChoosingSpouseEntity.Nationality);
			ajaxOfPost("http://m.portal.example/api/AppUserInfo/UpdateRequestInfo", params, false);
			loginHX(HuanXinID, HuanXinPwd);
		} 
	}
	// 获取手机信息
	private void getPhoneDevice(JSONObject jo) {
		AndroidDeviceInfo info = AndroidDeviceInfo.getAndroidDeviceInfo(this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", jo.getString("UserID"));
		params.put("PhoneBrand", info.getPhoneTypeName());
		params.put("OS", "android");
		params.put("OSVersion", info.getOSVersion());
		params.put("PhoneType", info.getPhoneType());
		params.put("Network", info.getNetwork(Register1Activity.this));
		params.put("IMEI", info.getIMEI());
		params.put("MAC", info.getLocalMacAddress(Register1Activity.this));
		ajaxOfPost("http://m.portal.example/api/AppAccount/InstertUserDevices", params, false);
	}
	@Override
	protected void processError(String url, String error) {
		if ("http://m.portal.example/api/AppAccount/UserCreateByOpenID".equals(url)) {
			showToast(error);
		} else if ("http://m.portal.example/api/AppAccount/SendCheckCode".equals(url)) {
			showToast(error);
			tv_get_phone_captcha.setText("重发验证码");
			tv_get_phone_captcha.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getPhoneCaptcha();
				}
			});
		} else if ("http://m.portal.example/api/AppUserInfo/UpdateUserBaseInfo".equals(url)) {
			aq.id(R.id.btn_login).enabled(true);
		}
	}
	
	/**
	 * Signs in with the credentials from the account reply. Success saves the nickname and
	 * credentials, clears isChooseSexRefresh on any of the four screens that still have an
	 * instance, then opens MainTabActivity and closes this screen.
	 */
	private void loginHX(String username, String password) {

		// 登陆环信
		EMClient.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				pd.dismiss();
				SharePreferencesUtils spUtil = GlobalApplication.spUtil;
				spUtil.putString("NickName", GlobalApplication.getInstance().saveInfoEntity.NickName);
				GlobalApplication.getInstance().setUserName(username);
				GlobalApplication.getInstance().setPassword(password);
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
				startActivity(new Intent(Register1Activity.this, MainTabActivity.class));
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						GlobalApplication.getInstance().showToast("登录失败！");
						aq.id(R.id.btn_login).enabled(true);
					}
				});
			}
		});
	}

	/**
	 * 获取验证码倒计时
	 */
	private class MyCount extends CountDownTimer {
		/**
		 * Starts true. Each tick checks it, and when it is false the tick calls onFinish instead
		 * of updating the label.
		 */
		private boolean isRun = true;

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_get_phone_captcha.setText("重发验证码");
			tv_get_phone_captcha.setBackgroundResource(R.drawable.selector_btn_submit_click);
			tv_get_phone_captcha.setTextColor(getResources().getColor(R.color.white));
			tv_get_phone_captcha.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getPhoneCaptcha();
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (isRun) {
				// Shows whole seconds left, using integer division. For example, 119500 ms left
				// gives 119500 / 1000 = 119 seconds.
				tv_get_phone_captcha.setText(millisUntilFinished / 1000 + "秒后重新获取");
				tv_get_phone_captcha.setBackgroundResource(R.drawable.selector_btn_submit_click);
				tv_get_phone_captcha.setTextColor(getResources().getColor(R.color.white));
				tv_get_phone_captcha.setOnClickListener(null);
			} else {
				onFinish();
			}
		}

	}
}
