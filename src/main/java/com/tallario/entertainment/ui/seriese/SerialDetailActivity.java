/*
 * Shows the detail screen for either a series (SerialOrShort == 1) or a short-film group, built
 * entirely from intent extras. The top part holds a collection toggle and a discussion-group
 * entry, plus a name, cover and counter panel for short films. Below it is a non-swiping pager of
 * up to three fragments, chosen from the characters of SeriesVideoType. The radio buttons pick the
 * pager page, and the page index depends on which fragments were added. Clicks post requests
 * through ajaxOfPost, and the overridden processSuccess and processError callbacks, keyed by
 * request path, finish each flow: flipping the collection state, opening the group chat or
 * continuing a reward payment.
 */
package com.tallario.entertainment.ui.seriese;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.AccountBlanceActivity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.seriese.fragment.SerialDetailCartoonFragment;
import com.tallario.entertainment.ui.seriese.fragment.SerialDetailFilmFragment;
import com.tallario.entertainment.ui.seriese.fragment.SerialDetailNovelFragment;
import com.tallario.entertainment.ui.seriese.fragment.SerialDetailShortFilmFragment;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.NoScrollViewPager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own radio-group listener, so every setChecked call on cb_video, cb_cartoon or
 * cb_novel moves the pager, including the initial one at the end of init.
 */
public class SerialDetailActivity extends EventBusActivity implements RadioGroup.OnCheckedChangeListener {
    public RelativeLayout mCanversLayout;
    private NoScrollViewPager mViewPager;
    /* VideoType 视频类型:1视频,5漫画,6小说,0图片,2/3/4段子
          SeriesVideoType 本详情包含的类型  SerialOrShort 1 系列，其他为短片*/
    private int VideoType;
    /**
     * Read character by character with contains(), so "15" yields both a video page and a cartoon
     * page; null or empty ends the screen in init.
     */
    private String SeriesVideoType;
    /**
     * Current collection state. It chooses the collection icon and the Types flag sent (1 to
     * remove, 0 to add), and is flipped only when the server confirms in processSuccess.
     */
    private boolean IsBrowse;
    public int SerialOrShort;
    /* 短片部分变量*/
    private String GroupId,GroupName,SeriesImgSrc;

    /**
     * The two counters fill the short-film header panel; GroupUserCount is only passed on to the
     * chat screen.
     */
    private int GroupUserCount,FavoriteCount,WatchCount;
    /**
     * Points at the live instance from onCreate until this instance's onDestroy, so it can be
     * null.
     */
    public static SerialDetailActivity serialDetailActivity;
    /**
     * Close transition resources read from the theme in onCreate and replayed in finish(); each is
     * 0 when the theme defines none.
     */
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;
    /**
     * Time of the last accepted collection click, shared by tv_collection and iv_collection so
     * both obey one 3-second throttle; it starts at 0, so the first click always passes.
     */
    private long currentTime;
    private RadioButton cb_video,cb_cartoon,cb_novel;
    /**
     * Pages are added in the order video, then second slot, then third slot, so their indices
     * depend on which were present; onCheckedChanged must follow the same order.
     */
    private ArrayList<Fragment> fragmentList;
    //本页包含哪些fragment，用于在menu点击跳转（setcurrentitem）
    private boolean hasvideo,haspic,hastext;
    private ImageView iv_share,iv_photo_album_head,iv_collection,iv_discussion_group;
    /**
     * Header panel that is shown only in the short-film layout.
     */
    private LinearLayout rl1;
    private TextView tv_nick,tv_collection_count,tv_watch_count,tv_collection,tv_discussion_group;
    private RadioGroup rg_all;
    /**
     * Last pager index chosen by onCheckedChanged.
     */
    private int location = 0;
    /**
     * Forwarded only to the short-film fragments, never to the series fragments.
     */
    private  boolean iscomment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /***
         * 判断当前activity不是任务栈的根activity
         */
        if (!isTaskRoot()) {
            // 如果intent具有ACTION_MAIN action和CATEGORY_LAUNCHER category，
            // 就直接把activity finish掉，避免重复实例化主入口
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_serial_detail);
        /**从主题中读取当前activity的退出动画 */
        TypedArray activityStyle = null;
        // Two-step lookup: first the resource id of the theme's windowAnimationStyle, then the
        // close enter and exit animations inside that style; each TypedArray is recycled before
        // the variable is reused.
        activityStyle = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
        activityStyle.recycle();

        activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
        activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
        activityStyle.recycle();
        // Published before init so other screens can reach this instance through
        // getSerialDetailActivity.
        serialDetailActivity = this;
        // Defaults to -1 when the extra is missing, which matches no case in init's switch, so no
        // button is checked and the pager stays on page 0.
        VideoType = getIntent().getIntExtra("VideoType", -1);
        SeriesVideoType = getIntent().getStringExtra("SeriesVideoType");
        IsBrowse = getIntent().getBooleanExtra("IsBrowse", false);
        SerialOrShort = getIntent().getIntExtra("SerialOrShort", 0);
        GroupUserCount = getIntent().getIntExtra("GroupUserCount",0);
        GroupId = getIntent().getStringExtra("GroupId");
        GroupName = getIntent().getStringExtra("GroupName");
        FavoriteCount = getIntent().getIntExtra("FavoriteCount",0);
        WatchCount = getIntent().getIntExtra("WatchCount",0);
        SeriesImgSrc = getIntent().getStringExtra("SeriesImgSrc");
        iscomment=getIntent().getBooleanExtra("iscomment",false);
        // All extras must be read before this call, because init branches on SerialOrShort,
        // IsBrowse, GroupName and SeriesVideoType.
        init();
    }

    private void init() {
        iv_share=(ImageView)findViewById(R.id.iv_share);
        rl1=(LinearLayout)findViewById(R.id.rl1);
        iv_photo_album_head=(ImageView)findViewById(R.id.iv_photo_album_head);
        tv_nick=(TextView)findViewById(R.id.tv_nick);
        tv_collection_count=(TextView)findViewById(R.id.tv_collection_count);
        tv_watch_count=(TextView)findViewById(R.id.tv_watch_count);
        tv_collection=(TextView)findViewById(R.id.tv_collection);
        tv_discussion_group=(TextView)findViewById(R.id.tv_discussion_group);
        iv_collection=(ImageView)findViewById(R.id.iv_collection);
        iv_discussion_group=(ImageView)findViewById(R.id.iv_discussion_group);
        rg_all=(RadioGroup)findViewById(R.id.rg_all);
        cb_video=(RadioButton)findViewById(R.id.cb_video);
        cb_cartoon=(RadioButton)findViewById(R.id.cb_cartoon);
        cb_novel=(RadioButton)findViewById(R.id.cb_novel);
        rg_all.setOnCheckedChangeListener(this);
        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        mViewPager = (NoScrollViewPager) findViewById(R.id.mViewPager);
        // At most three fragments are ever added, so a limit of 2 keeps every page alive whichever
        // page is current.
        mViewPager.setOffscreenPageLimit(2);
        // Series layout: the short-film panel and share icon are hidden, and the collection state
        // is shown as the image of iv_collection.
        if(SerialOrShort==1) {
            rl1.setVisibility(View.GONE);
            iv_share.setVisibility(View.GONE);
            iv_collection.setVisibility(View.VISIBLE);
            iv_discussion_group.setVisibility(View.VISIBLE);
            if (IsBrowse) {
                iv_collection.setImageResource(R.drawable.seriese_collection_yes);
            } else {
                iv_collection.setImageResource(R.drawable.seriese_collection_no);
            }
        } else{
            // Short-film layout: the collection state is drawn as the top drawable of
            // tv_collection instead of on iv_collection.
            rl1.setVisibility(View.VISIBLE);
            iv_share.setVisibility(View.INVISIBLE);
            iv_collection.setVisibility(View.GONE);
            iv_discussion_group.setVisibility(View.GONE);
            tv_nick.setText(GroupName);
            // Prefixing "" turns the int into a String, so setText(CharSequence) is called rather
            // than the overload that treats an int as a resource id.
            tv_collection_count.setText(""+FavoriteCount);
            tv_watch_count.setText(""+WatchCount);
            Glide.with(this).load(SeriesImgSrc).asBitmap().dontAnimate().placeholder(R.drawable.poly_said_default).fitCenter().into(iv_photo_album_head);
            if(IsBrowse){
                Drawable drawable = getResources().getDrawable(R.drawable.seriese_collection_yes);
                // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
                // drawable's minimum size first.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());    //设置边界
                tv_collection.setCompoundDrawables(null, drawable, null, null);//画在上边
            }else{
                Drawable drawable = getResources().getDrawable(R.drawable.seriese_collection_no);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
                tv_collection.setCompoundDrawables(null, drawable, null, null);//画在上边
            }
        }
        /**
         * 收藏或取消收藏
         */
        tv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkIfLogined()) {
                    // Clicks within 3000 ms of the last accepted one are dropped silently. For
                    // example, after a click accepted at t=10000, a click at 12500 is ignored and
                    // one at 13001 is accepted.
                    if (System.currentTimeMillis() - currentTime > 3000) {
                        currentTime = System.currentTimeMillis();
                        Map<String, Object> params = new HashMap<>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        // The series id is read from the "serialId" extra on every click and falls
                        // back to 0 when missing.
                        params.put("SerieId", getIntent().getIntExtra("serialId", 0));
                        // The icon switches at once to the requested state. IsBrowse changes only
                        // in processSuccess, so the next toggle sends the opposite Types only
                        // after the server has confirmed this one.
                        if (IsBrowse) {
                            params.put("Types", 1);
                            Drawable drawable = getResources().getDrawable(R.drawable.seriese_collection_no);
                            drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());    //设置边界
                            tv_collection.setCompoundDrawables(null, drawable, null, null);//画在上边
                        } else {
                            params.put("Types", 0);
                            Drawable drawable = getResources().getDrawable(R.drawable.seriese_collection_yes);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
                            tv_collection.setCompoundDrawables(null, drawable, null, null);//画在上边
                        }
                        ajaxOfPost("http://m.api.example/api/AppSeries/AddSeriesCollection", params, false);
                    }
                }else{
                    callbackNeedLogin();
                }
            }
        });
        // Same request and throttle as tv_collection, for the series layout, where the state is
        // shown as the image of iv_collection.
        iv_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkIfLogined()) {
                    if (System.currentTimeMillis() - currentTime > 3000) {
                        currentTime = System.currentTimeMillis();
                        Map<String, Object> params = new HashMap<>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("SerieId", getIntent().getIntExtra("serialId", 0));
                        if (IsBrowse) {
                            params.put("Types", 1);
                            iv_collection.setImageResource(R.drawable.seriese_collection_no);
                        } else {
                            params.put("Types", 0);
                            iv_collection.setImageResource(R.drawable.seriese_collection_yes);
                        }
                        ajaxOfPost("http://m.api.example/api/AppSeries/AddSeriesCollection", params, false);
                    }
                }else{
                    callbackNeedLogin();
                }
            }
        });
        /**
         * 加入讨论组
         */
        iv_discussion_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks whether the user already belongs to GroupId. Success opens the chat
                // directly, while the error text "尚未加入讨论组！" leads to the join dialog in
                // processError.
                if(checkIfLogined()) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("GroupId", GroupId);
                    ajaxOfPost("http://m.api.example/api/AppUserInfo/GetIsAddDiscussGroupFroUser", params, true);
                }else{
                    callbackNeedLogin();
                }
            }
        });
        // Same membership query as iv_discussion_group, reached from the short-film layout.
        tv_discussion_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v ) {
                if(checkIfLogined()) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("GroupId", GroupId);
                    ajaxOfPost("http://m.api.example/api/AppUserInfo/GetIsAddDiscussGroupFroUser", params, true);
                }else{
                    callbackNeedLogin();
                }
            }
        });
        fragmentList = new ArrayList<Fragment>();
        // 取消滑动效果
        mViewPager.setNoScroll(true);
        // 实例化页面
        if (StringUtil.empty(SeriesVideoType)) {
            showToast("数据获取错误！");
            finish();
        } else if (SerialOrShort == 1) {//系列详情，只有视频，小说，漫画
            // Series pages use three different fragment classes and are added in a fixed order:
            // film, cartoon, novel.
            if (SeriesVideoType.contains("1")) {//视频
                SerialDetailFilmFragment mFragment = new SerialDetailFilmFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("VideoType", 1);
                bundle.putInt("clickVideoType", VideoType);
                mFragment.setArguments(bundle);
                fragmentList.add(mFragment);
                hasvideo=true;
                cb_video.setVisibility(View.VISIBLE);
            }
            if (SeriesVideoType.contains("5")) {//漫画
                SerialDetailCartoonFragment mFragment = new SerialDetailCartoonFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("VideoType", 5);
                bundle.putInt("clickVideoType", VideoType);
                mFragment.setArguments(bundle);
                fragmentList.add(mFragment);
                haspic=true;
                cb_cartoon.setVisibility(View.VISIBLE);
                cb_cartoon.setText("漫画");
            }
            if (SeriesVideoType.contains("6")) {//小说
                SerialDetailNovelFragment mFragment = new SerialDetailNovelFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("VideoType", 6);
                bundle.putInt("clickVideoType", VideoType);
                mFragment.setArguments(bundle);
                fragmentList.add(mFragment);
                hastext=true;
                cb_novel.setVisibility(View.VISIBLE);
                cb_novel.setText("小说");
            }
        }else {//短片详情：视频，图片，段子
            // Short-film pages all use SerialDetailShortFilmFragment and differ only in the
            // VideoType argument: 1 for video, 0 for pictures, 2 for text.
            if (SeriesVideoType.contains("1")) {//视频
                SerialDetailShortFilmFragment mFragment = new SerialDetailShortFilmFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("VideoType", 1);
                bundle.putInt("clickVideoType", VideoType);
                bundle.putBoolean("iscomment",iscomment);
                mFragment.setArguments(bundle);
                fragmentList.add(mFragment);
                hasvideo=true;
                cb_video.setVisibility(View.VISIBLE);
            }
            if (SeriesVideoType.contains("0")) {//图片
                SerialDetailShortFilmFragment mFragment = new SerialDetailShortFilmFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("VideoType", 0);
                bundle.putInt("clickVideoType", VideoType);
                bundle.putBoolean("iscomment",iscomment);
                mFragment.setArguments(bundle);
                fragmentList.add(mFragment);
                haspic=true;
                cb_cartoon.setVisibility(View.VISIBLE);
                cb_cartoon.setText("图片");
            }
            // Any of the characters 2, 3 or 4 adds a single text page with VideoType 2; for
            // example, "34" adds one page, not two.
            if (SeriesVideoType.contains("2")||SeriesVideoType.contains("3")||SeriesVideoType.contains("4")) {//段子
                SerialDetailShortFilmFragment mFragment = new SerialDetailShortFilmFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("VideoType", 2);
                bundle.putInt("clickVideoType", VideoType);
                bundle.putBoolean("iscomment",iscomment);
                mFragment.setArguments(bundle);
                fragmentList.add(mFragment);
                hastext=true;
                cb_novel.setVisibility(View.VISIBLE);
                cb_novel.setText("段子");
            }
        }
        // The adapter is set before the switch below, so setChecked → onCheckedChanged →
        // setCurrentItem already finds the pages.
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Maps the tapped item's type to its button. Cartoon (5) and picture (0) share cb_cartoon,
        // and novel (6) and text (2–4) share cb_novel, because each layout offers only three
        // slots.
        switch (VideoType) {
            case 0://图片
                cb_cartoon.setChecked(true);
                break;
            case 1:
                cb_video.setChecked(true);
                break;
            case 2://段子
            case 3:
            case 4:
                cb_novel.setChecked(true);
                break;
            case 5:
                cb_cartoon.setChecked(true);
                break;
            case 6:
                cb_novel.setChecked(true);
                break;
        }
    }


    @Override
    protected void processSuccess(String url, String datas) {
        // Collection confirmed: ASerieseOfActivity.isrefresh is raised, and only now does IsBrowse
        // take the state the icon already shows.
        if ("http://m.api.example/api/AppSeries/AddSeriesCollection".equals(url)) {
            ASerieseOfActivity.isrefresh = true;
            IsBrowse = !IsBrowse;
            if (IsBrowse) {
                showToast("收藏成功");
            } else {
                showToast("取消收藏成功");
            }
        }else if(url.equals("http://m.api.example/api/AppUserInfo/GetIsAddDiscussGroupFroUser")){//获取用户是否已经加入当前讨论组
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("groupId", GroupId);
            // The user's stored HeadImg is passed on, with a fixed image path used when none is
            // stored.
            if(StringUtil.empty(GlobalApplication.spUtil.getString("HeadImg",""))){
                intent.putExtra("imagePath","http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
            }else{
                intent.putExtra("imagePath", GlobalApplication.spUtil.getString("HeadImg",""));
            }
            if(StringUtil.empty(GroupName)){
                intent.putExtra("nickName","暂无");
            }else{
                intent.putExtra("nickName", GroupName);
            }
            intent.putExtra("isFeiend", true);
            intent.putExtra("chatType", 2);
            // GroupUserCount comes from the intent extras, not from the server reply.
            intent.putExtra("UserCount", GroupUserCount);
            intent.putExtra("groupType", 2);
            startActivity(intent);
            finish();
        }else if(url.equals("http://m.api.example/api/AppUserInfo/AddChatDiscussGroupAuth")){//添加讨论组成功，进入讨论
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("groupId", GroupId);
            if(StringUtil.empty(GlobalApplication.spUtil.getString("HeadImg",""))){
                intent.putExtra("imagePath","http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
            }else{
                intent.putExtra("imagePath", GlobalApplication.spUtil.getString("HeadImg",""));
            }
            if(StringUtil.empty(GroupName)){
                intent.putExtra("nickName","暂无");
            }else{
                intent.putExtra("nickName", GroupName);
            }
            intent.putExtra("isFeiend", true);
            intent.putExtra("chatType", 2);
            intent.putExtra("UserCount", GroupUserCount);
            intent.putExtra("groupType", 2);
            startActivity(intent);
            finish();
        }else if ("http://m.app-server.example/Api/AppUserOrder/CreateAndroidUserReward".equals(url)) {//创建打赏订单
            if (StringUtil.empty(datas)) {
                showToast("创建订单失败！请重新提交");
            } else {
                JSONObject object = JSON.parseObject(datas);
                String billNumber = object.getString("OrderNum");
                String remark = object.getString("Remark");
                if (StringUtil.empty(billNumber)) {
                    showToast("创建订单失败！请重新提交");
                } else if (exceptionPosition == 1) {
                    // The amount is taken as a two-decimal value, multiplied by 100 and rounded
                    // instead of truncated. For example, 0.29 * 100 is 28.999999999999996 in
                    // double, which Math.round turns into "29".
                    double cents = Double.parseDouble("" + StringUtil.getTwoNum(Double.parseDouble(money))) * 100;
                    String pay_amount = String.valueOf((int) Math.round(cents));
                    if(GlobalApplication.TEST_PAY) {
                        // TEST_PAY overrides the computed amount with the smallest unit of each
                        // route: "1" cent here and "0.01" yuan below.
                        pay_amount="1";//调试阶段金额为1分钱
                    }
                    new WXPayUtils(this).startPay("友画说交易号:" + billNumber, pay_amount, billNumber, remark);
                } else if (exceptionPosition == 2) {
                    // This route takes the amount as a decimal yuan string rather than cents.
                    String pay_amount = (StringUtil.getTwoNum(Double.parseDouble(money))) + "";
                    if(GlobalApplication.TEST_PAY) {
                        pay_amount = "0.01";//调试阶段金额为1分钱
                    }
                    new AlipayUtils(this).alipay(remark, "友画说交易号:" + billNumber, pay_amount, billNumber);
                } else {
                    showToast("操作错误！");
                }
            }
        }else if ("http://m.app-server.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
            if (StringUtil.notEmpty(datas)) {
                String[] strs = datas.split(",");
                // The comma-separated reply is read by position: strs[1] says whether a payment
                // password is set and strs[2] is the balance compared with money.
                boolean flag = Boolean.parseBoolean(strs[1]);
                if (flag) {
                    // For example, "…,true,50" with money "30" proceeds to gotoPay, while
                    // "…,true,20" shows the top-up prompt instead.
                    if (Double.parseDouble(strs[2])>= Double.parseDouble(money)){
                        gotoPay();
                    }else{
                        if(passwordDialog!=null){
                            passwordDialog.dismiss();
                        }
                        // The three-argument showDialog overload is chosen, whose confirm opens
                        // AccountBlanceActivity.
                        showDialog("金额不足","您的账户余额不足，是否去充值？","充值");
                    }
                } else {
                    if(passwordDialog!=null){
                        passwordDialog.dismiss();
                    }
                        // With no payment password set, the user is sent to set one first.
                        showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
                }
            }
        }else if("http://m.app-server.example/api/AppUserShow/Pay".equals(url)) {
            // Payment finished: both reward dialogs are dismissed if present, and MyselfActivity
            // is flagged to refresh only when an instance exists.
            showToast("打赏成功");
            if(exceptionalDialog!=null){
                exceptionalDialog.dismiss();
            }
            if(passwordDialog!=null){
                passwordDialog.dismiss();
            }
            if(MyselfActivity.getMyselfActivity()!=null) {
                MyselfActivity.getMyselfActivity().isRefresh=true;
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Only this exact error text starts the join flow; any other text, or an error from any
        // other request, is just shown as a toast.
        if (url.equals("http://m.api.example/api/AppUserInfo/GetIsAddDiscussGroupFroUser")){//获取用户是否已经加入当前讨论组
            if(error.equals("尚未加入讨论组！")){//尚未加入当前讨论组，此时进行加入讨论组的通信
                // The four-argument showDialog overload is chosen, whose confirm posts the join
                // request.
                showDialog("加入讨论组","确定是否加入讨论组？","确定","取消");
            }else{//获取失败未知原因
                showToast(error);
            }
        }else{//    获取失败未知原因
            showToast(error);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * RadioGroup item点击跳转页面
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Turns a button into a pager index, following init's insertion order. Video is 0 when
        // present, and cartoon is 1 after a video page or 0 without one; for example,
        // SeriesVideoType "56" gives [cartoon, novel], and cb_cartoon maps to 0.
        switch (checkedId) {
            case R.id.cb_video:
                location = 0;
                break;
            case R.id.cb_cartoon:
                if(hasvideo) {
                    location = 1;
                }else{
                    location = 0;
                }
                break;
            case R.id.cb_novel:
                // cb_novel always maps to 2, whichever pages were added.
                location = 2;
                break;
        }
        mViewPager.setCurrentItem(location);
    }
    /**
     * Three-argument overload: confirm closes the dialog and opens AccountBlanceActivity, and the
     * cancel button keeps its layout text. The number of arguments decides what confirm does.
     */
    private void showDialog(String title,String content,String sure){
        View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
        TextView tv_topbar_title=(TextView)view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openActivity(AccountBlanceActivity.class);
            }
        });
        view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Four-argument overload: confirm asks to join GroupId, and processSuccess then opens the chat
     * once AddChatDiscussGroupAuth succeeds.
     */
    private void showDialog(String title,String content,String sure,String cancle){
        View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
        TextView tv_topbar_title=(TextView)view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        tv_dialog_cancle.setText(cancle);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                // The keys here are spelled UserID and GroupID, unlike UserId and GroupId in the
                // membership query.
                params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("GroupID",GroupId);
                ajaxOfPost("http://m.api.example/api/AppUserInfo/AddChatDiscussGroupAuth", params, false);
                dialog.dismiss();
            }
        });
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Returns null once this instance has been destroyed and no newer one has been created.
     */
    public static SerialDetailActivity getSerialDetailActivity() {
        return serialDetailActivity;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that share or authorization flows started by UMShareAPI from this screen
        // receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onDestroy() {
        // The field is cleared only while it still points here, so a newer instance created before
        // this one is destroyed keeps its reference.
        if (serialDetailActivity == this) {
            serialDetailActivity = null;
        }
        super.onDestroy();
    }
    @Override
    public void finish() {
        super.finish();
        // Every finish call, including those in init and processSuccess, plays the close
        // animations read from the theme in onCreate.
        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
    }
    /**
     * Serves fragmentList by index; page titles are empty because the radio buttons act as tabs.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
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
}
