/*
 * Hosts a four-page fragment pager whose pages are switched by tab click handlers, each of which
 * recolors the tab labels and underlines and posts an EventBus event. Network replies come back
 * through processSuccess and are dispatched by request URL. Those replies cover reward payment,
 * the pay-password check, order creation for WeChat Pay or Alipay, red-packet invitations, caching
 * hot-search data, and a series lookup that opens the detail screen. A red-packet invitation runs
 * in order: a posted contact list is joined into UIds and sent to the server, and on success
 * gotoHx sends one chat message per id. The messages carry values from the topics page's adapter.
 * The public fields showid, videotype, serialId and iscomment are read only when the series lookup
 * reply arrives.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ChatList0Entity;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.entity.RandomEntertaimmentEntity;
import com.tallario.entertainment.entity.ShowCommentWindowEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.seriese.SearchSerieseActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.NoScrollViewPager;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * EventBus 2 calls methods named onEventMainThread on the main thread for any activity registered
 * with it, which is how onEventMainThread below receives contact lists.
 */
public class PolySaidActivity extends EventBusActivity {
    /**
     * Page 0 (topics). Its inner chatMessageFragment2.adapter supplies redMoney, Vid and Cid for
     * the red-packet invitation and messages.
     */
    PolySaidSlideActivity chatMessageFragment2;
    /**
     * Page 1, the hot shows page that init opens on.
     */
    EntertainmentSlideActivity chatMessageFragment3;
    /**
     * Page 2, the bounty topics page.
     */
    RewardSlideActivity chatMessageFragment4;
    /**
     * HTML card built in onEventMainThread from the stored nickname, the adapter's redMoney and
     * the stored head image, then posted as the invitation content.
     */
    String contentsRedPacket;
    /**
     * UIds split on commas by gotoHx, one entry per recipient.
     */
    String[] hxids;
    /**
     * Message currently being built in gotoHx; the status callback reads it through this field
     * when it fires.
     */
    EMMessage messageText;
    /**
     * This class only ever sets it to true, in init and in onResume when no one is logged in; it
     * is public for other code to read or reset.
     */
    public boolean isChooseSexRefresh;
    private ImageView iv_search;

    private RelativeLayout mCanversLayout;
    private TextView tv_evaluation;
    private TextView tv_polysaid;
    private TextView tv_hot;
    private TextView tv_reward;
    private View view_evaluation;
    private View view_polysaid;
    private View view_hot;
    private View view_reward;
    private NoScrollViewPager mViewPager;
    private ArrayList<Fragment> fragmentList;
    /**
     * The page shown, by tab: 0 topics, 1 hot shows (the page the hub opens on), 2 bounty topics,
     * 3 god comments.
     */
    private int location = 1;
    /**
     * Label shown only while the hot shows page is selected.
     */
    private TextView entertainment_mark;
    /**
     * Comma-joined UserIDs of invitees, for example "12,34", built in onEventMainThread and split
     * again in gotoHx.
     */
    String UIds = "";
    /**
     * Replaced by the list from each contact-list event.
     */
    private ArrayList<ChatList0Entity> contactListInviteGroup = new ArrayList<>();
    /**
     * 0 means the series lookup reply's own Id is used as VideoShowId.
     */
    public int showid;
    /**
     * -1 means the series lookup reply's own VideoType is used.
     */
    public int videotype;
    public int serialId;
    public boolean iscomment;
    /**
     * Raw hot-search reply stored by processSuccess; init fetches it only while this is empty.
     */
    public String searchhotsortdata;
    /**
     * 适配器内部类
     *
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances held in fragmentList, so the activity can reach
            // chatMessageFragment2's adapter directly.
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles stay blank because the tabs are separate TextViews driven by the goto
            // handlers.
            return "";
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the launcher's MAIN intent lands on this activity while it is not the task root, it
        // finishes before any layout is set, leaving the existing task screens in place.
        if(!this.isTaskRoot()){
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();

                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    if (Intent.ACTION_MAIN.equals(action)) {
                        finish();
                        return;
                    }
                }
            }
        }

        // The layout must be set before init, since every findViewById there depends on it.
        setContentView(R.layout.activity_polysaid);
        init();
    }

    private void init()
    {
        mCanversLayout = (RelativeLayout)findViewById(R.id.rl_canvers);

        view_evaluation = findViewById(R.id.view_evaluation);
        view_polysaid = findViewById(R.id.view_polysaid);
        view_hot = findViewById(R.id.view_hot);
        view_reward = findViewById(R.id.view_reward);

        tv_evaluation = (TextView)findViewById(R.id.tv_evaluation);
        tv_polysaid = (TextView)findViewById(R.id.tv_polysaid);
        tv_hot = (TextView)findViewById(R.id.tv_hot);
        tv_reward = (TextView)findViewById(R.id.tv_reward);

        entertainment_mark = (TextView)findViewById(R.id.entertainment_mark);
        iv_search = (ImageView)findViewById(R.id.iv_search);

        mViewPager=(NoScrollViewPager)findViewById(R.id.mViewPager);
        mViewPager.setNoScroll(true);
        chatMessageFragment2 = new PolySaidSlideActivity();
        chatMessageFragment3 =new EntertainmentSlideActivity();
        chatMessageFragment4 = new RewardSlideActivity();
        fragmentList = new ArrayList<>();
        // The order of these adds fixes the page indices 0 to 3 that location and the tab handlers
        // use.
        fragmentList.add(chatMessageFragment2);
        fragmentList.add(chatMessageFragment3);
        fragmentList.add(chatMessageFragment4);
        fragmentList.add(new EvaluationalOfGodSlideActivity());

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        isChooseSexRefresh = true;
        // false skips the scroll animation. init does not call hot(), so the tab colors at start
        // come from the layout itself.
        mViewPager.setCurrentItem(location, false);
        // searchhotsortdata is still empty at this point in onCreate, so the hot-search fetch is
        // issued once on creation.
        if(StringUtil.empty(searchhotsortdata)) {
            getdata();
        }
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoSearch();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Toggles the ID line and the logout line by login state; when logged out it also shows a
        // prompt in place of the nickname.
        if (checkIfLogined()) {
            aq.id(R.id.tv_myself_ID).visible();
            aq.id(R.id.tv_logout).gone();
        } else {
            aq.id(R.id.tv_myself_ID).gone();
            aq.id(R.id.tv_logout).visible();
            aq.id(R.id.tv_vip_nick_name).text("您还没有登录哟！");
            if(!isChooseSexRefresh){isChooseSexRefresh = true;}
        }
    }
    private void getdata() {
        String url = "http://m.videoapp.example/api/AppVideoShow/GetHotSearchModels";
        ajaxOfGet(url, null, false);
    }
    public void gotoSearch()
    {
        // Topics (0) and bounty (2) open SearchPolySaidActivity with "from" set to the current
        // page; any other page opens the series search.
        if (location == 0 || location == 2) {
            startActivity(new Intent(this, SearchPolySaidActivity.class).putExtra("from", location));
            return;
        }
        openActivity(SearchSerieseActivity.class);
    }
    @Override
    protected void processError(String url, String error) {
        showToast(error);
    }
    @Override
    protected void processSuccess(String url, String datas) {
        // Most branches match the full URL exactly; the last two use startsWith, so they also
        // match those URLs with appended query strings.
        if ("http://m.app-server.example/api/AppUserShow/Pay".equals(url))
        {
            showToast("打赏成功");
            if(exceptionalDialog != null){
                exceptionalDialog.dismiss();
            }
            if(passwordDialog != null){
                passwordDialog.dismiss();
            }
            // Flags the profile screen to reload, if it exists, after a reward is paid.
            if(MyselfActivity.getMyselfActivity() != null){
                MyselfActivity.getMyselfActivity().isRefresh = true;
            }
        }
        else if("http://m.app-server.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
            if(StringUtil.notEmpty(datas)){
                // The reply is read as comma-separated fields with the second parsed as a boolean.
                // Boolean.parseBoolean is true only for "true" in any case, so "x,true" goes to
                // gotoPay, while "x,false" or "x,yes" closes the password dialog and asks the user
                // to set a password.
                if(Boolean.parseBoolean(datas.split(",")[1])){
                    gotoPay();
                }
                else {
                    if(passwordDialog != null){
                        passwordDialog.dismiss();
                    }
                    showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
                }
            }
        }
        else if("http://m.app-server.example/Api/AppUserOrder/CreateAndroidUserReward".equals(url)) {
            if(StringUtil.empty(datas))
            {
                showToast("创建订单失败！请重新提交");
                return;
            }
            else {
                // OrderNum must be present; Remark is passed through as the payment description or
                // body.
                JSONObject object = JSON.parseObject(datas);
                String billNumber=object.getString("OrderNum");
                String remark=object.getString("Remark");
                if(StringUtil.empty(billNumber))
                {
                    showToast("创建订单失败！请重新提交");
                    return;
                }
                // exceptionPosition picks the payment channel: 1 goes to WeChat Pay, 2 goes to
                // Alipay, and any other value only shows an error toast.
                if(exceptionPosition == 1) {
                    // The amount goes to WeChat Pay in integer cents: the two-place value is
                    // multiplied by 100 and rounded to an int, so 12.34 becomes "1234".
                    double todouble = Double.parseDouble("" + StringUtil.getTwoNum(Double.parseDouble(money))) * 100.0;
                    String price = String.valueOf((int)Math.round(todouble));
                    // In test-pay mode the amount is forced to 1 cent.
                    if(GlobalApplication.TEST_PAY){
                        price = "1";
                    }
                    new WXPayUtils(this)
                            .startPay("友画说交易号:" + billNumber, price, billNumber, remark);
                }
                else if(exceptionPosition == 2) {
                    // Alipay gets the getTwoNum value as a decimal string rather than cents, so
                    // the test override here is "0.01" against "1" on the WeChat branch.
                    String price = "" + StringUtil.getTwoNum(Double.parseDouble(money));
                    if(GlobalApplication.TEST_PAY){
                        price = "0.01";
                    }
                    new AlipayUtils(this)
                            .alipay(remark, "友画说交易号:" + billNumber, price, billNumber);
                }
                else {
                    showToast("操作错误！");
                }
            }
        }
        else if("http://m.videoapp.example/api/AppUserInfo/AddRedPacketChat".equals(url))
        {//群邀请
            showToast("邀请成功！");
            // The server has recorded the invitation; the chat messages to each invitee follow.
            gotoHx();
        }else if(url.startsWith("http://m.videoapp.example/api/AppVideoShow/GetHotSearchModels")){
            // Stored as-is; this class does not parse it.
            searchhotsortdata = datas;
        }
        else if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid")) {
            // An empty reply is ignored and no screen opens.
            if (StringUtil.empty(datas)) {
                return;
            }
            FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
            if (entity != null) {
                Intent intent = new Intent(this, SerialDetailActivity.class);
                // Each field set by the caller overrides the reply; for example, showid 0 with
                // entity.Id 57 sends 57, while showid 9 sends 9.
                intent.putExtra("VideoShowId", showid == 0 ? entity.Id : showid);
                intent.putExtra("VideoType", videotype == -1 ? entity.VideoType : videotype);
                intent.putExtra("SerialOrShort", entity.SerialOrShort);
                intent.putExtra("SeriesVideoType", entity.SeriesVideoType);
                intent.putExtra("serialId", serialId); // 作品 id
                intent.putExtra("IsBrowse", entity.IsBrowse);
                intent.putExtra("GroupId", entity.GroupId);
                intent.putExtra("GroupName", entity.GroupName);
                intent.putExtra("GroupUserCount", entity.GroupUserCount);
                intent.putExtra("FavoriteCount", entity.FavoriteCount);
                intent.putExtra("WatchCount", entity.WatchCount);
                intent.putExtra("SeriesImgSrc", entity.SeriesImgSrc);
                intent.putExtra("iscomment", iscomment);
                startActivity(intent);
            }
        }
    }

    public void onEventMainThread(ArrayList<ChatList0Entity> contactListInviteGroup) {
        // Proceeds only when the topics page's adapter holds a redMoney, and it assumes that
        // fragment, its inner fragment and the adapter already exist; otherwise the event is
        // ignored.
        if(chatMessageFragment2.chatMessageFragment2.adapter.redMoney != null) {
            this.contactListInviteGroup.clear();
            this.contactListInviteGroup = contactListInviteGroup;
            UIds = "";
            // For users 12 and 34 the loop builds "12,34,"; the trailing comma is cut to give
            // "12,34". An empty list leaves UIds as "".
            for (int i = 0; i < contactListInviteGroup.size(); i++) {
                UIds += contactListInviteGroup.get(i).UserID + ",";
            }
            if (StringUtil.empty(UIds)) {
                UIds = "";
            } else {
                UIds = UIds.substring(0, UIds.length() - 1);
            }
            contentsRedPacket = "<a><h4 class='tx-d'>" + GlobalApplication.spUtil.getString("NickName","") + "刚在好聚点领取" + chatMessageFragment2.chatMessageFragment2.adapter.redMoney + "元现金！</h4><div class='wbox'><div class='wbox-flex'><p class=\"tx-dm\">评论就能得现金，一款会赚钱的软件！</p></div><div class='fixed'><img src=" + GlobalApplication.spUtil.getString("HeadImg","") + "></div></div></a>";
            Map<String,Object> params=new HashMap<String, Object>();
            params.put("userid",GlobalApplication.spUtil.getLong("UserID",0));
            params.put("touserids",UIds);
            params.put("type", 7);
            params.put("content", contentsRedPacket);
            // When this request succeeds, processSuccess calls gotoHx, which reuses the UIds set
            // here.
            ajaxOfPost("http://m.videoapp.example/api/AppUserInfo/AddRedPacketChat",params,true);
        }
    }

    public void gotoHx() {
        hxids = UIds.split(",");
        for (int i = 0; i < hxids.length; i++) {
            // An empty entry ends the method, so any ids after it get no message; "" split on
            // commas gives a single empty entry, which means no message is sent.
            if (!StringUtil.empty(hxids[i])) {
                String message = "私信";
                // The recipient's chat username is the user id with a fixed prefix.
                messageText = EMMessage.createTxtSendMessage(message, "yhs" + hxids[i]);
                messageText.setAttribute("VideoShowID",chatMessageFragment2.chatMessageFragment2.adapter.Vid);   //作品Id
                messageText.setAttribute("VideoShowCommentID",chatMessageFragment2.chatMessageFragment2.adapter.Cid); //评论Id
                messageText.setAttribute("RedPackte_NickName", GlobalApplication.spUtil.getString("NickName",""));
                messageText.setAttribute("ShareType",2);
                messageText.setAttribute("RedPackte_Money",chatMessageFragment2.chatMessageFragment2.adapter.redMoney);
                messageText.setAttribute("RedPackte_Content","评论就能得现金，一款会赚钱的软件！");
                messageText.setAttribute("RedPackte_Image", GlobalApplication.spUtil.getString("HeadImg",""));
                messageText.setAttribute("userID", String.valueOf(GlobalApplication.spUtil.getLong("UserID",0)));
                messageText.setAttribute("sendtime", DateTools.getSystemCurrentDate());
                messageText.setAttribute("type",7);
                messageText.setAttribute("nickname",GlobalApplication.spUtil.getString("NickName",""));
                messageText.setAttribute("headimg",GlobalApplication.spUtil.getString("HeadImg",""));
                // A failure while sending is printed and the loop moves on to the next id.
                try {
                    messageText.setMessageStatusCallback(new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // Only success is acted on; errors and progress are ignored.
                            messageText.setStatus(EMMessage.Status.SUCCESS);
                        }

                        @Override
                        public void onError(int code, String error) {

                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
                    EMClient.getInstance().chatManager().sendMessage(messageText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        }
    }

    /**评论页面*/
    public void gotoEvaluation(View view) {
        // The click sound plays only when a sound helper exists and the app-wide sound flag is on.
        if(sound != null && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        // Tapping the tab that is already selected does nothing, so no event is posted again.
        if (location != 3) {
            location = 3;
            evaluation();
            mViewPager.setCurrentItem(location, false);
            // Tells subscribers to hide the comment window when leaving for this page;
            // gotoPolySaid and gotoReward post the same event.
            ShowCommentWindowEntity entity = new ShowCommentWindowEntity();
            entity.isHide = true;
            EventBus.getDefault().post(entity);
        }
    }

    private void evaluation()
    {
        // Selected tab is white with its underline visible, the others are #FDBFCA with underlines
        // gone. The search icon is INVISIBLE here, so it keeps its layout space, unlike GONE on
        // the hot page.
        aq.id(R.id.rl_location_top_left).invisible();
        entertainment_mark.setVisibility(View.GONE);
        iv_search.setVisibility(View.INVISIBLE);
        view_evaluation.setBackgroundColor(Color.parseColor("#FFFFFF"));
        view_polysaid.setBackgroundColor(Color.parseColor("#FDBFCA"));
        view_hot.setBackgroundColor(Color.parseColor("#FDBFCA"));
        view_reward.setBackgroundColor(Color.parseColor("#FDBFCA"));
        tv_evaluation.setTextColor(Color.parseColor("#FFFFFF"));
        tv_polysaid.setTextColor(Color.parseColor("#FDBFCA"));
        tv_hot.setTextColor(Color.parseColor("#FDBFCA"));
        tv_reward.setTextColor(Color.parseColor("#FDBFCA"));
        aq.id(view_evaluation).visible();
        aq.id(view_polysaid).gone();
        aq.id(view_hot).gone();
        aq.id(view_reward).gone();
    }

    /**作品页面*/
    public void gotoPolySaid(View view) {
        if(sound != null && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        if (location != 0) {
            location = 0;
            polysaid();
            mViewPager.setCurrentItem(location, false);
            ShowCommentWindowEntity entity = new ShowCommentWindowEntity();
            entity.isHide = true;
            EventBus.getDefault().post(entity);
        }
    }

    private void polysaid()
    {
        // Same styling scheme with topics selected; the search icon is visible so gotoSearch opens
        // the topics search.
        aq.id(R.id.rl_location_top_left).invisible();
        entertainment_mark.setVisibility(View.GONE);
        iv_search.setVisibility(View.VISIBLE);
        view_evaluation.setBackgroundColor(Color.parseColor("#FDBFCA"));
        view_polysaid.setBackgroundColor(Color.parseColor("#FFFFFF"));
        view_hot.setBackgroundColor(Color.parseColor("#FDBFCA"));
        view_reward.setBackgroundColor(Color.parseColor("#FDBFCA"));
        tv_evaluation.setTextColor(Color.parseColor("#FDBFCA"));
        tv_polysaid.setTextColor(Color.parseColor("#FFFFFF"));
        tv_hot.setTextColor(Color.parseColor("#FDBFCA"));
        tv_reward.setTextColor(Color.parseColor("#FDBFCA"));
        aq.id(view_evaluation).gone();
        aq.id(view_polysaid).visible();
        aq.id(view_hot).gone();
        aq.id(view_reward).gone();
    }

    /**
     * Switches to the hot shows page and posts a random-entertainment request with an empty
     * search, SrType -1 and SType 2 to whoever subscribes.
     */
    public void gotoHot(View view){
        if(sound != null && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        if (location != 1) {
            location = 1;
            hot();
            mViewPager.setCurrentItem(location, false);
        }
        // Unlike the other tabs, this event is posted even when hot is already selected, so
        // tapping it again re-requests the page's content.
        RandomEntertaimmentEntity entity = new RandomEntertaimmentEntity();
        entity.search = "";
        entity.SrType = -1;
        entity.SType = 2;
        EventBus.getDefault().post(entity);
    }

    private void hot(){
        // Only the hot page shows the top-left area and the entertainment mark, and it removes the
        // search icon.
        aq.id(R.id.rl_location_top_left).visible();
        entertainment_mark.setVisibility(View.VISIBLE);
        iv_search.setVisibility(View.GONE);
        view_evaluation.setBackgroundColor(Color.parseColor("#FDBFCA"));
        view_polysaid.setBackgroundColor(Color.parseColor("#FDBFCA"));
        view_hot.setBackgroundColor(Color.parseColor("#FFFFFF"));
        view_reward.setBackgroundColor(Color.parseColor("#FDBFCA"));
        tv_evaluation.setTextColor(Color.parseColor("#FDBFCA"));
        tv_polysaid.setTextColor(Color.parseColor("#FDBFCA"));
        tv_hot.setTextColor(Color.parseColor("#FFFFFF"));
        tv_reward.setTextColor(Color.parseColor("#FDBFCA"));
        aq.id(view_evaluation).gone();
        aq.id(view_polysaid).gone();
        aq.id(view_hot).visible();
        aq.id(view_reward).gone();
    }

    /**打赏页面*/
    public void gotoReward(View view) {
        if(sound != null && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        if (location != 2) {
            location = 2;
            reward();
            mViewPager.setCurrentItem(location, false);
            ShowCommentWindowEntity entity = new ShowCommentWindowEntity();
            entity.isHide = true;
            EventBus.getDefault().post(entity);
        }
    }

    private void reward()
    {
        // Same styling scheme with bounty selected; the search icon stays visible and searches
        // with "from" = 2.
        aq.id(R.id.rl_location_top_left).invisible();
        entertainment_mark.setVisibility(View.GONE);
        iv_search.setVisibility(View.VISIBLE);
        view_evaluation.setBackgroundColor(Color.parseColor("#FDBFCA"));
        view_polysaid.setBackgroundColor(Color.parseColor("#FDBFCA"));
        view_hot.setBackgroundColor(Color.parseColor("#FDBFCA"));
        view_reward.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv_evaluation.setTextColor(Color.parseColor("#FDBFCA"));
        tv_polysaid.setTextColor(Color.parseColor("#FDBFCA"));
        tv_hot.setTextColor(Color.parseColor("#FDBFCA"));
        tv_reward.setTextColor(Color.parseColor("#FFFFFF"));
        aq.id(view_evaluation).gone();
        aq.id(view_polysaid).gone();
        aq.id(view_hot).gone();
        aq.id(view_reward).visible();
    }

    public void gotoSubscribe(View view){
        // Both subscribe and review require login; otherwise the base login callback runs instead
        // of opening the screen.
        if(checkIfLogined()){
            openActivity(SubscribeActivity2.class);
        }else{
            callbackNeedLogin();
        }
    }
    public void gotoReview(View view){
        if(checkIfLogined()){
            openActivity(ReviewPreActivity.class);
        }else{
            callbackNeedLogin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Videos stop and pending aq requests are cancelled on pause, so a reply still in flight
        // may never reach processSuccess.
        JCVideoPlayer.releaseAllVideos();
        aq.ajaxCancel();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Umeng share API so that share flows started from this screen
        // can finish their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
