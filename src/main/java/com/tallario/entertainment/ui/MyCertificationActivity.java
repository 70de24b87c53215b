/*
 * Shows the user's verification status screen and routes each verification tap to its own screen.
 * onCreate publishes the instance in a static field, reads PhoneValid from the intent and requests
 * the validation data; processSuccess stores the parsed entity, which the email and real-name
 * handlers pass on. Other screens can set isRefresh so the data is requested again the next time
 * this screen resumes.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyCertificationEntity;
import com.tallario.entertainment.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的认证页面
 */
public class MyCertificationActivity extends BaseActivity {

    /**
     * Set in init and read through getMyCertificationActivity, giving other code a handle to this
     * instance, for example to set isRefresh.
     */
    public static MyCertificationActivity myCertificationActivity;
    public boolean isRefresh;// 为true时在onResume中重新获取数据
    private MyCertificationEntity myCertificationEntity;
    private int PhoneValid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            // 如果不是是启动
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
        setContentView(R.layout.activity_my_certification);
        init();
        getData();
    }

    @Override
    protected void onResume() {
        // isRefresh is cleared after the request so each setting triggers one reload; the first
        // resume after onCreate does not fetch again because the flag starts false.
        if (isRefresh) {
            getData();
            isRefresh = false;
        }
        super.onResume();
    }

    public static MyCertificationActivity getMyCertificationActivity() {
        return myCertificationActivity;
    }

    /**
     * @description :获取数据
     */
    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));

        ajaxOfPost("http://m.app.example/api/AppUserInfo/Page_UserValidation", params, true);
    }

    /**
     * @description :初始化
     */
    private void init() {
        myCertificationActivity = this;
        aq.id(R.id.tv_topbar_title).text("我的认证");
        // 0 when the intent carries no value.
        PhoneValid = getIntent().getIntExtra("PhoneValid", 0);
    }

    /**
     * 手机验证，跳转到不同的页面
     *
     * @param view
     */
    public void gotoPhone(View view) {
        // PhoneValid 0 opens the phone verification flow, any other value the phone certification
        // screen.
        if (PhoneValid == 0) {
            openActivity(PhoneAuthActivity.class);
        } else {
            openActivity(PhoneCertificationActivity.class);
        }
    }

    /**
     * 微信认证
     *
     * @param view
     */
    public void gotoWerXin(View view) {
        //跳转到微信认证页
        if (sound != null && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        Intent intent = new Intent(MyCertificationActivity.this, WeiXinCertificationActivity.class);
        // Forwards the phone status read from the launching intent, not a value from the response.
        intent.putExtra("PhoneValid", PhoneValid);
        startActivity(intent);
    }

    /**
     * 邮箱认证
     *
     * @param view
     */
    public void gotoEmail(View view) {
        //跳转到邮箱认证页面
        if (sound != null && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        // Taps before the validation data has arrived are ignored, since the next screen is given
        // the parsed entity.
        if (myCertificationEntity != null) {
            Intent intent = new Intent(MyCertificationActivity.this, EmailActivity.class);
            intent.putExtra("myCertificationEntity", myCertificationEntity);
            startActivity(intent);
        }
    }

    /**
     * 实名认证点击事件
     *
     * @param view
     */
    public void gotoRealName(View view) {
        if (sound != null && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        if (myCertificationEntity != null) {
            Intent intent = new Intent(MyCertificationActivity.this, RealnameAuthActivity.class);
            intent.putExtra("myCertificationEntity", myCertificationEntity);
            startActivity(intent);
        }
    }

    /**
     * QQ认证
     *
     * @param view
     */
    public void gotoQQ(View view) {
        if (sound != null && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        Intent intent = new Intent(MyCertificationActivity.this, QQCertificationActivity.class);
        intent.putExtra("PhoneValid", PhoneValid);
        startActivity(intent);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        if ("http://m.app.example/api/AppUserInfo/Page_UserValidation".equals(url)) {
            // The parsed entity replaces any earlier one, so the email and real-name screens
            // receive the latest fetch.
            myCertificationEntity = JSON.parseObject(datas, MyCertificationEntity.class);
            if (myCertificationEntity != null) {
                String appmodel = JSON.parseObject(datas).getString("appmodel");
                JSON.parseObject(appmodel);
            }
        }
    }
}
