/*
 * Shows four advertising lists as tabs in a swipeable pager, with a header of four
 * title-and-underline pairs kept in step with the current page. Each list fragment learns its
 * index through a "pos" argument. Header taps call the goto methods, which move the pager; the
 * page-change listener then stores the index in vType, recolors the header and posts an event
 * asking comment windows to hide. Search results arriving through EventBus are forwarded to tab 0,
 * switching to it first if needed. processSuccess repeats the host activity's tipping,
 * pay-password and order-payment handling, using the fragment's activity as the payment context.
 */
package com.tallario.entertainment.ui.advertising;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.RewardSearchEntity;
import com.tallario.entertainment.entity.SearchRewardPolySaidResultEntity;
import com.tallario.entertainment.entity.ShowCommentWindowEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.fragment.AdvertisingAuditNotPassFragment;
import com.tallario.entertainment.ui.fragment.AdvertisingAuditPassFragment;
import com.tallario.entertainment.ui.fragment.AdvertisingAuditSaidFragment;
import com.tallario.entertainment.ui.fragment.AdvertisingPutOnFragment;
import com.tallario.entertainment.ui.fragment.BaseFragment;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AdvertisingManagementSlideActivity extends BaseFragment implements View.OnClickListener {
    private TextView tv_nearest_title, tv_hotest_title, tv_newest_title,
            tv_jokes_title;
    private View nearest_line1, hotest_line1, newest_line1, jokes_line1;
    /**
     * Holds the index of the selected tab, 0 to 3. The goto methods compare against it to skip
     * moving to the page already shown, and the page listener rewrites it on every change.
     */
    private int vType = 0;
    private ArrayList<Fragment> fragmentList;
    private NoScrollViewPager mViewPager;
    AdvertisingAuditSaidFragment auditSaidFragment;
    AdvertisingAuditNotPassFragment auditNotPassFragment;
    public boolean isChooseSexRefresh;//是否要刷新
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView must be assigned before init, because every view lookup in init goes through it
        // rather than through the fragment's view.
        rootView = View.inflate(getActivity(), R.layout.activity_advertising_management_slide, null);
        init();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
        }
    }

    private void init() {
        tv_nearest_title = (TextView) rootView.findViewById(R.id.tv_nearest_title);
        tv_hotest_title = (TextView) rootView.findViewById(R.id.tv_hotest_title);
        tv_newest_title = (TextView) rootView.findViewById(R.id.tv_newest_title);
        tv_jokes_title = (TextView) rootView.findViewById(R.id.tv_jokes_title);
        nearest_line1 = rootView.findViewById(R.id.nearest_line1);
        hotest_line1 = rootView.findViewById(R.id.hotest_line1);
        newest_line1 = rootView.findViewById(R.id.newest_line1);
        jokes_line1 = rootView.findViewById(R.id.jokes_line1);

        // All four header blocks share this fragment as their listener; onClick tells them apart
        // by view ID.
        rootView.findViewById(R.id.layout_nearest).setOnClickListener(this);
        rootView.findViewById(R.id.layout_hotest).setOnClickListener(this);
        rootView.findViewById(R.id.layout_newest).setOnClickListener(this);
        rootView.findViewById(R.id.layout_jokes).setOnClickListener(this);

        mViewPager = (NoScrollViewPager) rootView.findViewById(R.id.mViewPager);
        // Unlike the host's pager, this one allows swiping, so a page change can come from a swipe
        // as well as a tap; both paths end in onPageSelected.
        mViewPager.setNoScroll(false);
        auditSaidFragment = new AdvertisingAuditSaidFragment();
        Bundle auditSaidArgs = new Bundle();
        // The "pos" values 0 to 3 match each fragment's index in fragmentList and its place in the
        // header, so all three must change together if tabs are reordered or added.
        auditSaidArgs.putInt("pos", 0);
        auditSaidFragment.setArguments(auditSaidArgs);

        auditNotPassFragment = new AdvertisingAuditNotPassFragment();
        Bundle auditNotPassArgs = new Bundle();
        auditNotPassArgs.putInt("pos", 1);
        auditNotPassFragment.setArguments(auditNotPassArgs);

        AdvertisingAuditPassFragment auditPassFragment = new AdvertisingAuditPassFragment();
        Bundle auditPassArgs = new Bundle();
        auditPassArgs.putInt("pos", 2);
        auditPassFragment.setArguments(auditPassArgs);

        AdvertisingPutOnFragment putOnFragment = new AdvertisingPutOnFragment();
        Bundle putOnArgs = new Bundle();
        putOnArgs.putInt("pos", 3);
        putOnFragment.setArguments(putOnArgs);

        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(auditSaidFragment);
        fragmentList.add(auditNotPassFragment);
        fragmentList.add(auditPassFragment);
        fragmentList.add(putOnFragment);
        // The child fragment manager is used because these pages live inside a fragment.
        // fragmentList is filled just above, and it must be complete before setAdapter, since the
        // adapter reads it directly.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        isChooseSexRefresh = true;
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Only indices 0 to 3 exist. The header is recolored here rather than in
                // gotoVideo1, gotoVideo or gotoJokes, so the highlight also follows swipes.
                switch (position) {
                    case 0:
                        vType = 0;
                        chooseAll();
                        break;
                    case 1:
                        vType = 1;
                        chooseVideo1();
                        break;
                    case 2:
                        vType = 2;
                        chooseVideo();
                        break;
                    case 3:
                        vType = 3;
                        chooseJokes();
                        break;
                }
                // Every page change, whether swiped or tapped, posts this event with isHide set to
                // true, for subscribers that show a comment window.
                ShowCommentWindowEntity entity = new ShowCommentWindowEntity();
                entity.isHide = true;
                EventBus.getDefault().post(entity);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // ViewPager clamps a negative index to 0, so this asks for the first tab; vType already
        // starts at 0 to match.
        mViewPager.setCurrentItem(-1, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_nearest:
                gotoAll();
                break;
            case R.id.layout_hotest:
                gotoVideo1();
                break;
            case R.id.layout_newest:
                gotoVideo();
                break;
            case R.id.layout_jokes:
                gotoJokes();
                break;
            default:
                break;
        }
    }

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

    /**
     * EventBus delivers each posted search result here on the main thread. The query is re-posted
     * as a RewardSearchEntity with sType 0, the first tab's index. If another tab is showing,
     * vType is reset and the pager moves to tab 0 before the post.
     */
    public void onEventMainThread(SearchRewardPolySaidResultEntity entity) {
        if (vType == 0) {
            RewardSearchEntity entity1 = new RewardSearchEntity();
            entity1.search = entity.Value;
            entity1.sType = 0;
            EventBus.getDefault().post(entity1);
        } else {
            vType = 0;
            mViewPager.setCurrentItem(vType, true);
            RewardSearchEntity entity1 = new RewardSearchEntity();
            entity1.search = entity.Value;
            entity1.sType = 0;
            EventBus.getDefault().post(entity1);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on each resume, so the header follows a login or logout made elsewhere;
        // logged-out users get the not-logged-in prompt in the nickname view.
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

    @Override
    protected void processError(String suffix, String t) {
        showToast(t);
    }

    @Override
    protected void processSuccess(String suffix, String t) {
        // Replies are told apart by the full request URL in suffix; a URL that matches no branch
        // is ignored.
        if ("https://m.api.example/api/AppUserShow/Pay".equals(suffix)) {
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
        } else if ("https://m.api.example/api/AppUserInfo/GetUserPayPwd".equals(suffix)) {
            if (StringUtil.notEmpty(t)) {
                // The reply must hold at least two comma-separated fields. Only a second field
                // reading "true", in any letter case, leads to gotoPay; anything else leads to the
                // set-password dialog.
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
        } else if ("https://m.api.example/Api/AppUserOrder/CreateAndroidUserReward".equals(suffix)) {
            if (StringUtil.empty(t)) {
                showToast("创建订单失败！请重新提交");
            } else {
                // The order reply is JSON; without an OrderNum no payment starts and the user is
                // asked to resubmit.
                JSONObject jsonObjec = JSON.parseObject(t);
                String billNumber = jsonObjec.getString("OrderNum");
                String remark = jsonObjec.getString("Remark");
                if (StringUtil.empty(billNumber)) {
                    showToast("创建订单失败！请重新提交");
                } else {
                    // exceptionPosition picks the channel: 1 pays through WXPayUtils in cents, 2
                    // pays through AlipayUtils with a two-decimal amount, and any other value only
                    // shows an error toast.
                    if (exceptionPosition == 1) {
                        // WeChat Pay is given the amount in whole cents: "8.5" becomes 8.50 and
                        // then 850. Rounding drops any fraction left by floating-point scaling.
                        double money1 = ((Double.parseDouble(StringUtil.getTwoNum(Double.parseDouble(money)) + "")) * 100);
                        String pay_amount = (int) Math.round(money1) + "";
                        // TEST_PAY overrides the computed amount with the smallest unit: 1 cent
                        // here and 0.01 in the branch below.
                        if (GlobalApplication.TEST_PAY) {
                            pay_amount = "1";
                        }
                        WXPayUtils wxPayUtils = new WXPayUtils(getActivity());
                        wxPayUtils.startPay("示例应用交易号:" + billNumber, pay_amount, billNumber, remark);
                    } else if (exceptionPosition == 2) {
                        // Here the amount stays in the decimal form produced by getTwoNum, not in
                        // cents.
                        String pay_amount = StringUtil.getTwoNum(Double.parseDouble(money)) + "";
                        if (GlobalApplication.TEST_PAY) {
                            pay_amount = "0.01";
                        }
                        AlipayUtils alipayUtils = new AlipayUtils(getActivity());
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

    /**
     * Because vType is checked first, tapping the tab already shown does nothing. Only gotoAll
     * recolors the header itself; onPageSelected applies the same colors again once the pager
     * moves.
     */
    public void gotoAll() {
        if (vType != 0) {
            chooseAll();
            vType = 0;
            mViewPager.setCurrentItem(vType, true);
        }
    }

    /**
     * Each choose method gives the selected tab's title and underline the accent color, gives the
     * other titles the dark text color and sets the other underlines to white.
     */
    private void chooseAll() {
        tv_nearest_title.setTextColor(Color.parseColor("#ff809e"));
        tv_hotest_title.setTextColor(Color.parseColor("#323232"));
        tv_newest_title.setTextColor(Color.parseColor("#323232"));
        tv_jokes_title.setTextColor(Color.parseColor("#323232"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        nearest_line1.setBackgroundColor(Color.parseColor("#ff809e"));
        hotest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        newest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Unlike gotoAll, gotoVideo1, gotoVideo and gotoJokes leave the recoloring to onPageSelected.
     */
    public void gotoVideo1() {
        if (vType != 1) {
            vType = 1;
            mViewPager.setCurrentItem(vType, true);
        }
    }

    public void gotoVideo() {
        if (vType != 2) {
            vType = 2;
            mViewPager.setCurrentItem(vType, true);
        }
    }

    /**
     * Highlights the second header pair (the hotest views), index 1.
     */
    private void chooseVideo1() {
        tv_nearest_title.setTextColor(Color.parseColor("#323232"));
        tv_hotest_title.setTextColor(Color.parseColor("#ff809e"));
        tv_newest_title.setTextColor(Color.parseColor("#323232"));
        tv_jokes_title.setTextColor(Color.parseColor("#323232"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        nearest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        hotest_line1.setBackgroundColor(Color.parseColor("#ff809e"));
        newest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Highlights the third header pair (the newest views), index 2.
     */
    private void chooseVideo() {
        tv_nearest_title.setTextColor(Color.parseColor("#323232"));
        tv_hotest_title.setTextColor(Color.parseColor("#323232"));
        tv_newest_title.setTextColor(Color.parseColor("#ff809e"));
        tv_jokes_title.setTextColor(Color.parseColor("#323232"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        nearest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        hotest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        newest_line1.setBackgroundColor(Color.parseColor("#ff809e"));
    }

    public void gotoJokes() {
        if (vType != 3) {
            vType = 3;
            mViewPager.setCurrentItem(vType, true);
        }
    }

    /**
     * Highlights the fourth header pair (the jokes views), index 3.
     */
    private void chooseJokes() {
        tv_nearest_title.setTextColor(Color.parseColor("#323232"));
        tv_hotest_title.setTextColor(Color.parseColor("#323232"));
        tv_newest_title.setTextColor(Color.parseColor("#323232"));
        tv_jokes_title.setTextColor(Color.parseColor("#ff809e"));
        jokes_line1.setBackgroundColor(Color.parseColor("#ff809e"));
        nearest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        hotest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        newest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
