/*
 * Hosts the advertising management screen. After a duplicate-launch check, it inflates a layout
 * whose pager holds a single AdvertisingManagementSlideActivity fragment, with paging turned off.
 * Lifecycle callbacks refresh the login-dependent header views and stop video playback.
 * processSuccess routes server replies by request URL into tipping, pay-password and order-payment
 * steps. Payment runs in this order: a password check that calls gotoPay when a password exists,
 * then order creation, then a hand-off to WXPayUtils or AlipayUtils as chosen by
 * exceptionPosition.
 */
package com.tallario.entertainment.ui.advertising;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.ReviewPreActivity;
import com.tallario.entertainment.ui.SubscribeActivity2;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;

public class AdvertisingManagementActivity extends EventBusActivity {

    private int location = 1;// 记录位置

    private ArrayList<Fragment> fragmentList;

    private RelativeLayout mCanversLayout;// 整个面板

    private NoScrollViewPager mViewPager;

    public boolean isChooseSexRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the task already exists and the launcher MAIN intent starts this activity again, it
        // is not the task root, so it finishes before any layout is inflated and the existing task
        // is left as it was.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_advertising_management);
        init();
    }

    private void init() {
        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        mViewPager = (NoScrollViewPager) findViewById(R.id.mViewPager);
        // Paging is switched off here because the only page is the slide fragment, whose own pager
        // handles swiping between tabs.
        mViewPager.setNoScroll(true);
        slideFragment = new AdvertisingManagementSlideActivity();
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(slideFragment);
        // The support fragment manager owns this top-level page; the nested fragment uses its
        // child manager for its own tabs.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        isChooseSexRefresh = true;
    }

    /**
     * Pages come straight from fragmentList, so the page count and order always match that list.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {

            return fragmentList.size();
        }
    }

    AdvertisingManagementSlideActivity slideFragment;

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, so the header follows a login or logout made in
        // another activity; logged-out users also get the not-logged-in prompt in the nickname
        // view.
        if (checkIfLogined()) {
            aq.id(R.id.tv_myself_ID).visible();
            aq.id(R.id.tv_logout).gone();
        } else {
            aq.id(R.id.tv_myself_ID).gone();
            aq.id(R.id.tv_logout).visible();
            aq.id(R.id.tv_vip_nick_name).text("您还没有登录哟！");
            if (!isChooseSexRefresh) {
                isChooseSexRefresh = true;
            }
        }
    }

    public void gotoCreate(View v) {
        openActivity(CreateAdvertisingActivity.class);
    }

    @Override
    protected void processError(String suffix, String t) {
        showToast(t);
    }

    @Override
    protected void processSuccess(String suffix, String t) {
        // Replies are told apart by the full request URL passed as suffix; a URL that matches no
        // branch is ignored.
        if ("http://m.app-server.example/api/AppUserShow/Pay".equals(suffix)) {
            showToast("打赏成功");
            if (exceptionalDialog != null) {
                exceptionalDialog.dismiss();
            }
            if (passwordDialog != null) {
                passwordDialog.dismiss();
            }
            if (MyselfActivity.getMyselfActivity() != null) {
                MyselfActivity.getMyselfActivity().isRefresh = true;
            }
        } else if ("http://m.app-server.example/api/AppUserInfo/GetUserPayPwd".equals(suffix)) {
            if (StringUtil.notEmpty(t)) {
                // The reply must hold at least two comma-separated fields. Boolean.parseBoolean is
                // true only for "true" in any letter case, so any other second field leads to the
                // set-password dialog instead of gotoPay.
                String[] ss = t.split(",");
                boolean state = Boolean.parseBoolean(ss[1]);
                if (state) {
                    gotoPay();
                } else {
                    if (passwordDialog != null)
                        passwordDialog.dismiss();
                    showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
                }
            }
        } else if ("http://m.app-server.example/Api/AppUserOrder/CreateAndroidUserReward".equals(suffix)) {
            if (StringUtil.empty(t)) {
                showToast("创建订单失败！请重新提交");
            } else {
                // The order reply is JSON; without an OrderNum no payment is started and the user
                // is asked to resubmit.
                JSONObject jsonObjec = JSON.parseObject(t);
                String billNumber = jsonObjec.getString("OrderNum");
                String remark = jsonObjec.getString("Remark");
                if (StringUtil.empty(billNumber)) {
                    showToast("创建订单失败！请重新提交");
                } else {
                    // exceptionPosition picks the channel: 1 sends WXPayUtils the amount in whole
                    // cents, 2 sends AlipayUtils a two-decimal amount, and any other value only
                    // shows an error toast.
                    if (exceptionPosition == 1) {
                        // Amount in cents: if getTwoNum yields 0.29, then 0.29 * 100 is
                        // 28.999999999999996 in double arithmetic, and Math.round brings it back
                        // to 29 before the int cast.
                        double money1 = ((Double.parseDouble(StringUtil.getTwoNum(Double.parseDouble(money)) + "")) * 100);
                        String pay_amount = (int) Math.round(money1) + "";
                        // With GlobalApplication.TEST_PAY set, the charge drops to the smallest
                        // unit whatever money holds: 1 cent here and 0.01 in the branch below.
                        if (GlobalApplication.TEST_PAY) {
                            pay_amount = "1";
                        }
                        WXPayUtils wxPayUtils = new WXPayUtils(this);
                        wxPayUtils.startPay("示例应用交易号:" + billNumber, pay_amount, billNumber, remark);
                    } else if (exceptionPosition == 2) {
                        String pay_amount = StringUtil.getTwoNum(Double.parseDouble(money)) + "";
                        if (GlobalApplication.TEST_PAY) {
                            pay_amount = "0.01";
                        }
                        AlipayUtils alipayUtils = new AlipayUtils(this);
                        alipayUtils.alipay(remark, "示例应用交易号:" + billNumber, pay_amount, billNumber);
                    } else {
                        showToast("操作错误！");
                    }
                }
            }
        } else if ("http://m.app-api.example/api/AppUserInfo/AddRedPacketChat".equals(suffix)) {
            showToast("邀请成功！");
        }
    }

    public void gotoSubscribe(View v) {
        if (checkIfLogined()) {
            openActivity(SubscribeActivity2.class);
        } else {
            callbackNeedLogin();
        }
    }

    public void gotoReview(View v) {
        if (checkIfLogined()) {
            openActivity(ReviewPreActivity.class);
        } else {
            callbackNeedLogin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen releases every player in the video library, so playback does not
        // carry on behind another activity.
        JCVideoPlayer.releaseAllVideos();
        aq.ajaxCancel();
    }

}
