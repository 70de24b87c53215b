/*
 * Shows the phone-certification status built from the saved head image, nickname and phone in
 * preferences. getData can request the account's bind record of type 3; processSuccess then fills
 * the image and nickname and sets the submit label to the bound text and disables it. gotoBind
 * reads that label back and, when the account is bound, shows a notice at most once every 3
 * seconds. processError resets the label after a failed lookup.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class PhoneCertificationActivity extends BaseActivity {

    /**
     * Time of the last "already bound" toast; it starts at 0, so the first tap always shows the
     * toast.
     */
    private long myTime;
    private String OpenID, NickName, HeadImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        setContentView(R.layout.activity_phone_bind);

        initView();
    }

    /**
     * Requests the bind record with BindType 3 for the stored user id (0 if none); processSuccess
     * and processError handle the reply.
     */
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("BindType", 3);
        ajaxOfPost("http://m.backend.example/api/AppAccount/GetUserAuthBind", params, true);
    }

    /**
     * 绑定手机号
     *
     * @param view
     */
    public void gotoBind(View view) {
        if (sound != null) {
            if (GlobalApplication.getInstance().isSound) {
                sound.playSoundEffect();
            }
        }
        // Only acts when the label shows the bound text that processSuccess sets; in any other
        // state a tap only plays the sound.
        if ("已绑定".equals(aq.id(R.id.tv_weixin_bind_submit).getText().toString().trim())) {
            // Throttles the toast: a tap 2000 ms after the last toast shows nothing, while one
            // 3001 ms after shows it and resets myTime.
            if (System.currentTimeMillis() - myTime > 3000) {
                myTime = System.currentTimeMillis();
                showToast("您的账号已经绑定");
            }
        }

    }

    private void initView() {
        aq.id(R.id.tv_topbar_title).text("手机认证");
        aq.id(R.id.iv_weixin_bind_img).image(GlobalApplication.spUtil.getString("HeadImg", ""));
        aq.id(R.id.tv_weixin_bind_nickname).text(GlobalApplication.spUtil.getString("NickName",""));
        aq.id(R.id.tv_weixin_bind_phone).text(GlobalApplication.spUtil.getString("phone",""));
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // After AddUserAuthBind succeeds, the view is filled from the OpenID, NickName and HeadImg
        // fields, and OpenID goes into the phone text view.
        if ("http://m.backend.example/api/AppAccount/AddUserAuthBind".equals(url)) {
                showToast("绑定成功！");
            aq.id(R.id.iv_weixin_bind_img).image(HeadImg);
            aq.id(R.id.tv_weixin_bind_nickname).text(NickName);
            aq.id(R.id.tv_weixin_bind_phone).text(OpenID);
        } else if ("http://m.backend.example/api/AppAccount/GetUserAuthBind".equals(url)) {
            // The reply is parsed as a JSON object and its HeadImg and NickName fields replace the
            // values loaded from preferences.
            JSONObject object = JSON.parseObject(datas);
            aq.id(R.id.iv_weixin_bind_img).image(object.getString("HeadImg"));
            aq.id(R.id.tv_weixin_bind_nickname).text(object.getString("NickName"));
            aq.id(R.id.tv_weixin_bind_submit).text("已绑定");
            aq.id(R.id.tv_weixin_bind_submit).enabled(false);
        }
    }

    @Override
    protected void processError(String url, String error) {
        if ("http://m.backend.example/api/AppAccount/AddUserAuthBind".equals(url)) {
            showToast(error);
        } else if ("http://m.backend.example/api/AppAccount/GetUserAuthBind".equals(url)) {
            aq.id(R.id.tv_weixin_bind_submit).text("绑定");
        }
    }
}
