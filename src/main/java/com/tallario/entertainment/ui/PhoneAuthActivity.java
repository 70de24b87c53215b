/*
 * Runs the phone-binding screen: the user types a phone number, asks for an SMS code, types that
 * code and a password, and submits. Validation in getPhoneCaptcha sends the SendCheckCode request,
 * and processSuccess keeps the returned value in phoneCatpcha and starts a MyCount countdown.
 * gotoReset2 later checks the typed code against that stored value and checks the number against
 * the one kept in phone before posting UserChange. The captcha button's click listener acts as a
 * lock: it is removed while a request or countdown is running and restored on failure, error or
 * timeout.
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
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.net.Define;
import com.tallario.entertainment.ui.base.PhoneCaptchaActivity;
import com.tallario.entertainment.utils.MD5;
import com.tallario.entertainment.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class PhoneAuthActivity extends PhoneCaptchaActivity implements View.OnClickListener {
    private EditText et_get_phone_captcha;
    private EditText et_password;
    private EditText et_confirm_password;
    private TextView tv_get_phone_captcha;
    private ImageButton ib_phone, ib_phone_captcha, ib_PW, ib_confirm_PW;
    private View view_phone, view_phone_captcha, view_confirm_PW;
    private String phoneCatpcha;
    private String phone_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system relaunches from the launcher icon into a task that already exists, this
        // copy finishes before inflating any views, so the user returns to the existing stack
        // instead of a second instance.
        if (!this.isTaskRoot()) {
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
        setContentView(R.layout.activity_phone_auth);

        intView();
    }

    /**
     * Posts the stored user id (0 if none is saved); processSuccess handles the reply in its
     * GetUserPayPwd branch, which fills the phone field and may change the title.
     */
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
        ajaxOfPost("http://m.backend.example/api/AppUserInfo/GetUserPayPwd", params, true);
    }

    /**
     * Incoming SMS text is ignored, so the code field is filled only by typing or by the
     * Define.TEST_REGIST branch in processSuccess.
     */
    @Override
    protected void onReceivedSms(String message) {

    }


    /**
     * Number that was valid when the code was requested; gotoReset2 requires the submitted number
     * to match it and sends it as UserName.
     */
    private String phone;

    /**
     * Views must be looked up before the helper methods below attach listeners to them.
     */
    private void intView() {
        aq.id(R.id.tv_topbar_title).text("绑定手机号");
        et_get_phone_captcha = (EditText) findViewById(R.id.et_reset_get_phone_captcha);
        et_password = (EditText) findViewById(R.id.et_reset_password);

        tv_get_phone_captcha = (TextView) findViewById(R.id.tv_get_phone_captcha);
        ib_phone = (ImageButton) findViewById(R.id.ib_phone);
        ib_phone_captcha = (ImageButton) findViewById(R.id.ib_phone_captcha);
        ib_PW = (ImageButton) findViewById(R.id.ib_PW);

        view_phone = findViewById(R.id.view_phone);
        view_confirm_PW = findViewById(R.id.view_confirm_PW);
        view_phone_captcha = findViewById(R.id.view_phone_captcha);
        // Both underline views start in the unfocused colour that changeColor restores on blur.
        aq.id(view_phone_captcha).backgroundColor(Color.parseColor("#f6f6f6"));
        aq.id(view_confirm_PW).backgroundColor(Color.parseColor("#f6f6f6"));
        tv_get_phone_captcha = (TextView) findViewById(R.id.tv_get_phone_captcha);


        tv_get_phone_captcha.setOnClickListener(this);
        deleteContent();
        changeColor();
        displayDeleteBtn();
    }

    private void displayDeleteBtn() {
        // Shows a field's clear button only while that field has text and hides the other clear
        // buttons, so at most the button of the field being edited is visible.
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

    private void changeColor() {
        // Focus tints that field's underline view and shows its clear button; blur only resets the
        // tint and leaves the button as it was.
        et_get_phone_captcha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    aq.id(view_phone_captcha).backgroundColor(Color.parseColor("#ff809e"));
                    aq.id(ib_phone).invisible();
                    aq.id(ib_phone_captcha).visible();
                    aq.id(ib_PW).invisible();
                } else {
                    aq.id(view_phone_captcha).backgroundColor(Color.parseColor("#f6f6f6"));
                }
            }
        });

        // The password field is paired with view_confirm_PW as its underline.
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    aq.id(view_confirm_PW).backgroundColor(Color.parseColor("#ff809e"));
                    aq.id(ib_phone).invisible();
                    aq.id(ib_phone_captcha).invisible();
                    aq.id(ib_PW).visible();
                } else {
                    aq.id(view_confirm_PW).backgroundColor(Color.parseColor("#f6f6f6"));
                }
            }
        });

    }

    private void deleteContent() {

        // Clearing with setText(null) also triggers the TextWatcher, which hides the button too
        // when the length drops to 0.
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

    @Override
    public void onClick(View v) {
        // The tap sound plays only when a sound player exists and the global sound setting is on.
        if (sound != null) {
            if (GlobalApplication.getInstance().isSound) {
                sound.playSoundEffect();
            }
        }
        switch (v.getId()) {
            case R.id.tv_get_phone_captcha:
                getPhoneCaptcha();
                break;

        }
    }

    /**
     * Reads the number from et_reset_userphone and stores it in phone before validating, so a
     * failed check still overwrites the previous value.
     */
    private void getPhoneCaptcha() {
        String userPhone = aq.id(R.id.et_reset_userphone).getText().toString().trim();
        phone = userPhone;
        if (TextUtils.isEmpty(userPhone)) {
            showToast("手机号码不能为空");
        } else if (!StringUtil.isPhoneNumberValid(userPhone)) {
            showToast("手机号格式不正确");
        } else {
            tv_get_phone_captcha.setText("验证码获取中...");
            tv_get_phone_captcha.setBackgroundResource(R.drawable.selector_btn_submit_click);
            tv_get_phone_captcha.setTextColor(getResources().getColor(R.color.white));
            // Removing the listener blocks repeat taps while the request is in flight;
            // processSuccess, processError or MyCount.onFinish attach one again.
            tv_get_phone_captcha.setOnClickListener(null);
            Map<String, Object> params = new HashMap<>();
            params.put("username", userPhone);
            // isregister is sent as true with the number.
            params.put("isregister", true);
            ajaxOfPost("http://m.backend.example/api/AppAccount/SendCheckCode", params, false);
        }
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // SendCheckCode is matched by prefix, while the other endpoints need an exact match.
        if (url.startsWith("http://m.backend.example/api/AppAccount/SendCheckCode")) {
            JSONObject jo = JSON.parseObject(datas);
            if (jo.getBoolean("status")) {
                // Countdown of 2 minutes (120000 ms) ticking every second; for example, 45300 ms
                // left shows as 45 seconds.
                new MyCount(60 * 2 * 1000, 1000).start();
                GlobalApplication.getInstance().showToast("验证码已发送至手机" + phone);
                // gotoReset2 compares the typed code against this value after hashing the code
                // four times with MD5.getMD5.
                phoneCatpcha = jo.getString("value");
                if (Define.TEST_REGIST)
                    aq.id(R.id.et_reset_get_phone_captcha).text(phoneCatpcha);
            } else {
                GlobalApplication.getInstance().showToast(jo.getString("Message"));
                aq.id(R.id.et_reset_get_phone_captcha).text("");
                tv_get_phone_captcha.setText("重发验证码");
                tv_get_phone_captcha.setBackgroundResource(R.drawable.selector_btn_submit_click);
                tv_get_phone_captcha.setTextColor(getResources().getColor(R.color.white));
                // The retry listener calls getPhoneCaptcha directly, so unlike the shared onClick
                // it plays no tap sound.
                tv_get_phone_captcha.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPhoneCaptcha();
                    }
                });
            }
        } else if ("http://m.backend.example/api/AppUser/UserChange".equals(url)) {
            GlobalApplication.getInstance().showToast("修改成功！");
            finish();
        } else if ("http://m.backend.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
            // Expects a reply like "<phone>,true": the text before the first comma fills the phone
            // field, and the title changes only when the second part parses as true (ignoring
            // case).
            if (StringUtil.notEmpty(datas)) {
                String[] strs = datas.split(",");
                if (Boolean.parseBoolean(strs[1])) {
                    aq.id(R.id.tv_topbar_title).text("修改支付密码");
                }
                aq.id(R.id.et_reset_userphone).text(strs[0]);
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        if ("http://m.backend.example/api/AppUser/UserChange".equals(url)) {
            showToast(error);
        } else if (url.startsWith("http://m.backend.example/api/AppAccount/SendCheckCode")) {
            tv_get_phone_captcha.setText("重发验证码");
            tv_get_phone_captcha.setOnClickListener(this);
        }
    }

    /**
     * 验证提交
     *
     * @param view
     */
    public void gotoReset2(View view) {
        if (sound != null) {
            if (GlobalApplication.getInstance().isSound) {
                sound.playSoundEffect();
            }
        }
        phone_submit = aq.id(R.id.et_reset_userphone).getText().toString().trim();
        String StrphoneCaptcha = aq.id(R.id.et_reset_get_phone_captcha).getText().toString().trim();
        String password = aq.id(R.id.et_reset_password).getText().toString().trim();


        if (TextUtils.isEmpty(phone_submit)) {
            showToast("手机号码不能为空");
        } else if (TextUtils.isEmpty(StrphoneCaptcha)) {
            showToast("短信验证码不能为空");
        } else if (TextUtils.isEmpty(password)) {
            showToast("登录密码不能为空");
        } else if (!StringUtil.isPhoneNumberValid(phone_submit)) {
            showToast("手机号格式不正确");
        } else if (!MD5.getMD5(MD5.getMD5(MD5.getMD5(MD5.getMD5(StrphoneCaptcha)))).equals(phoneCatpcha)) {
            showToast("验证码不正确");
        } else if (!phone.equals(phone_submit)) {
            showToast("获取验证码手机号与注册手机号码不一致！");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("Id", GlobalApplication.spUtil.getLong("UserID", 0));
            params.put("UserName", phone);
            // The password is hashed once with MD5.getMD5 before sending, and Id falls back to 0
            // when no user id is stored.
            params.put("Password", MD5.getMD5(password));
            ajaxOfPost("http://m.backend.example/api/AppUser/UserChange", params, true);
        }
    }


    /**
     * Drives the captcha button's label during the wait and restores the button when time runs
     * out.
     */
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tv_get_phone_captcha.setText("重发验证码");
            tv_get_phone_captcha.setBackgroundResource(R.drawable.selector_btn_submit_click);
            tv_get_phone_captcha.setTextColor(getResources().getColor(R.color.white));
            // Putting the activity back as listener sends the next tap through onClick, which
            // plays the sound and calls getPhoneCaptcha.
            tv_get_phone_captcha.setOnClickListener(PhoneAuthActivity.this);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_get_phone_captcha.setText(millisUntilFinished / 1000 + "秒后重新获取");
            tv_get_phone_captcha.setBackgroundResource(R.drawable.selector_btn_submit_click);
            tv_get_phone_captcha.setTextColor(getResources().getColor(R.color.white));
            // The listener is removed again on every tick, so the button stays disabled until
            // onFinish.
            tv_get_phone_captcha.setOnClickListener(null);
        }
    }

}
