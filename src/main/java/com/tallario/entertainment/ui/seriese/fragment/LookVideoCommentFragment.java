/*
 * Shows the paged comment list of one video show, filtered by a category tab. Every list request
 * goes through getLastData, which sends the shared state vType, curpage and the show id with
 * ajaxOfPost. Replies come back through processSuccess or processError, matched by request URL,
 * and flag decides whether a page replaces or extends the adapter's rows. The same callbacks also
 * handle replies to follow, vote, report and reward-order requests: they redraw the list, close
 * the report dialog or start payment.
 */
package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.LookVideoCommentAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.LookSerialVideoActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.NoRefreshPullableListView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookVideoCommentFragment extends LazyFragment implements View.OnClickListener {


    /**
     * Both ids are read from the arguments in onCreateView and default to 0 when absent;
     * videoShowId goes with every list request.
     */
    public int VideoType;
    public int videoShowId;
    public boolean isPrepared = false;
    public static boolean isrefresh;
    private View rootView;
    private BitmapRegionDecoder mDecoder;
    private final Rect mRect = new Rect();
    public NoRefreshPullableListView mlistview;
    public LookVideoCommentAdapter serialDetailAdapter;

    private PullToRefreshLayout mPullToRefreshView;
    private InputMethodManager manager;
    private RelativeLayout rl_no_data;
    /**
     * Dismissed, when set, after a report request succeeds.
     */
    public Dialog dialog;
    private LinearLayout layout_all, layout_video, layout_picture, layout_jokes,layout_all_detail,layout_video1;
    private TextView tv_all_title,tv_video_title1,tv_video_title,tv_picture_title,tv_jokes_title;
    private View video_line0,video_line11,video_line1,picture_line1,jokes_line1;

    //初始化数据
    private int pagesize = 10;
    /**
     * Pages count from 1. Load-more advances this value before its request, and processError steps
     * it back on failure, so a retry asks for the same page.
     */
    private int curpage = 1;
    /**
     * A value of 0 means the next list reply replaces the rows (first load, pull-down or tab
     * change). A value of 1 means the reply is appended (load-more).
     */
    private int flag = 0;

    //当前选中的分类，-1为全部
    private int vType = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_lookvideo_comment, null);
        isPrepared = true;
        // getArguments() must be non-null here, or creating the view throws.
        VideoType = getArguments().getInt("VideoType", 0);
        videoShowId = getArguments().getInt("VideoShowId", 0);
        // initView runs before the first request because both reply handlers use the refresh
        // layout and the adapter it creates.
        initView(rootView);
        getLastData();
        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void onInvisible() {

    }

    private void initView(View rootView) {
        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView_chat);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down always reloads from page 1 and replaces the rows.
                flag = 0;
                curpage = 1;
                getLastData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                flag = 1;
                // After pages 1 and 2 this asks for page 3; if that fails, processError sets
                // curpage back to 2.
                curpage = curpage + 1;
                getLastData();

            }
        });

        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mlistview = (NoRefreshPullableListView) rootView.findViewById(R.id.mListView);
        mlistview.setFocusable(false);
        tv_all_title =(TextView) rootView.findViewById(R.id.tv_all_title);
        tv_video_title1 = (TextView) rootView.findViewById(R.id.tv_video_title1);
        tv_video_title = (TextView) rootView.findViewById(R.id.tv_video_title);
        tv_picture_title = (TextView) rootView.findViewById(R.id.tv_picture_title);
        tv_jokes_title = (TextView) rootView.findViewById(R.id.tv_jokes_title);
        layout_all =(LinearLayout) rootView.findViewById(R.id.layout_all);
        layout_video = (LinearLayout) rootView.findViewById(R.id.layout_video);
        layout_video1 = (LinearLayout) rootView.findViewById(R.id.layout_video1);
        layout_picture = (LinearLayout) rootView.findViewById(R.id.layout_picture);
        layout_jokes = (LinearLayout) rootView.findViewById(R.id.layout_jokes);
        layout_all.setOnClickListener(this);
        layout_video1.setOnClickListener(this);
        layout_video.setOnClickListener(this);
        layout_picture.setOnClickListener(this);
        layout_jokes.setOnClickListener(this);
        video_line0 =  rootView.findViewById(R.id.video_line0);
        video_line11 = rootView.findViewById(R.id.video_line11);
        video_line1 = rootView.findViewById(R.id.video_line1);
        picture_line1 = rootView.findViewById(R.id.picture_line1);
        jokes_line1 = rootView.findViewById(R.id.jokes_line1);
        // The host must be a LookSerialVideoActivity, because its mCanversLayout is handed to the
        // adapter together with this fragment.
        serialDetailAdapter = new LookVideoCommentAdapter(getActivity(),this,5,((LookSerialVideoActivity) getActivity()).mCanversLayout);
        mlistview.setAdapter(serialDetailAdapter);

    }
    
    /**
     * Sends the current category as ContentType (-1 for all), the show id and the page window; the
     * user id falls back to 0 when none is stored. Callers set flag, curpage and vType before
     * calling.
     */
    public void getLastData(){
        Map<String, Object> mparams = new HashMap<>();
        mparams.put("UserId",GlobalApplication.spUtil.getLong("UserID",0l));
        mparams.put("ContentType",vType);
        mparams.put("VideoShowId",videoShowId);
        mparams.put("PageIndex",curpage);
        mparams.put("PageSize",pagesize);
        ajaxOfPost("http://m.videoapp.example/api/AppVideoShow/GetTopicComentDetail",mparams,false);
    }
    //成功返回
    @Override
    protected void processSuccess(String url, String datas) {
        if ("http://m.videoapp.example/api/AppVideoShow/GetTopicComentDetail".equals(url)){
            // Both indicators are finished because the reply does not record whether a refresh or
            // a load-more sent it.
            mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            // An empty reply body changes nothing, so the previous rows and the no-data view stay
            // as they were.
            if (!StringUtil.empty(datas)) {
                List<EvaluationOfGodEntity> temp = JSON.parseArray(datas, EvaluationOfGodEntity.class);
                if (temp != null) {
                    if (flag == 0) {
                        // On a replacing load the rows are set even when the page is empty, so the
                        // previous category's comments are cleared; only the no-data overlay
                        // differs.
                        if (CollectionUtils.isEmpty(temp)) {
                            rl_no_data.setVisibility(View.VISIBLE);
                            serialDetailAdapter.setDataList(temp);
                        } else {
                            rl_no_data.setVisibility(View.GONE);
                            serialDetailAdapter.setDataList(temp);
                        }
                    } else {
                        // Adds the page after the existing rows and leaves the no-data overlay as
                        // it is.
                        serialDetailAdapter.appendDataList(temp);
                    }
                }
            }

        }else if(url.equals("http://m.videoapp.example/api/AppVideoShow/VideoShowZan")||url.equals("http://m.videoapp.example/api/AppVideoShow/CancelVideoShowZan")||url.equals("http://m.videoapp.example/api/AppVideoShow/VideoShowCai")||url.equals("http://m.videoapp.example/api/AppVideoShow/CancelVideoShowCai")){

        }else if(url.equals("http://m.video-site.example/api/AppUserInfo/AddRelation")){
            // Only redraws the rows; follow, unfollow and comment-vote replies read no data.
            serialDetailAdapter.notifyDataSetChanged();

        }else if(url.equals("http://m.video-site.example/api/AppUserInfo/Unfollow")){
            serialDetailAdapter.notifyDataSetChanged();

        }else if(url.equals("http://m.video-site.example/api/AppVideoShow/VideoCommentZan")){
            serialDetailAdapter.notifyDataSetChanged();

        }else if(url.equals("http://m.app.example/api/AppVideoShow/CancelCommentZan")){
            serialDetailAdapter.notifyDataSetChanged();

        }else if(url.equals("http://m.video-site.example/api/AppVideoShow/VideoCommentCai")){
            serialDetailAdapter.notifyDataSetChanged();

        }else if(url.equals("http://m.videoapp.example/api/AppVideoShow/CancelCommentCai")){
            serialDetailAdapter.notifyDataSetChanged();

        }else if ("http://m.video-site.example/api/AppUserInfo/ReportingInfo".equals(url)) {
            if (null != dialog) dialog.dismiss();
            showToast("举报成功");
        }else if ("https://m.api.example/Api/AppUserOrder/CreateAndroidUserReward".equals(url)) {
            if (StringUtil.empty(datas)) {
                showToast("创建订单失败！请重新提交");
            } else {
                JSONObject object = JSON.parseObject(datas);
                String billNumber = object.getString("OrderNum");
                String remark = object.getString("Remark");
                // Without an order number no payment starts; otherwise the reply's Remark goes to
                // whichever payment path runs.
                if (StringUtil.empty(billNumber)) {
                    showToast("创建订单失败！请重新提交");
                } else {
                    // exceptionPosition picks the payment path. A value of 1 uses WXPayUtils with
                    // a whole-number amount in hundredths, 2 uses AlipayUtils with a decimal
                    // amount string, and any other value only shows an error toast.
                    if (exceptionPosition == 1) {
                        double price = Double.parseDouble("" + StringUtil.getTwoNum(Double.parseDouble(money))) * 100;
                        // Rounding instead of casting keeps the hundredths exact: 0.29 * 100 is
                        // 28.999999999999996 as a double, which a cast cuts to 28 but Math.round
                        // makes 29. If getTwoNum gives 12.5, the amount sent is "1250".
                        int price1 = (int)Math.round(price);
                        String yuan = String.valueOf(price1);
                        // In test-pay mode the amount sent becomes 1, one hundredth, whatever the
                        // order total.
                        if (GlobalApplication.TEST_PAY) {
                            yuan = 1 + "";
                        }
                        WXPayUtils weChatPayUtil = new WXPayUtils(getActivity());
                        weChatPayUtil.startPay("友画说交易号:" + billNumber, yuan, billNumber, remark);

                    } else if (exceptionPosition == 2) {

                        String yuan = ("" + StringUtil.getTwoNum(Double.parseDouble(money)));
                        if (GlobalApplication.TEST_PAY) {
                            // The test-pay override here is 0.01, the same one hundredth in this
                            // path's decimal form.
                            yuan = "0.01";
                        }
                        AlipayUtils alipayUtils = new AlipayUtils(getActivity());
                        alipayUtils.alipay(remark, "友画说交易号:" + billNumber, yuan, billNumber);
                    } else {
                        showToast("操作错误！");
                    }
                }
            }
        }
    }

    //失败返回
    @Override
    protected void processError(String url, String error) {
        // Every failed request, not only the list request, stops both indicators and shows the
        // error text as a toast.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        if ("http://m.videoapp.example/api/AppVideoShow/GetTopicComentDetail".equals(url)) {
            if (flag == 0) {
                // A failed replacing load empties the list and shows the no-data overlay. A failed
                // load-more keeps the rows and undoes the page advance.
                serialDetailAdapter.setDataList(null);
                rl_no_data.setVisibility(View.VISIBLE);
            } else {
                curpage = curpage - 1;
            }
        }
        showToast(error);
    }

    @Override
    public void onClick(View v) {
        // Each tab layout maps to one goto method, and ids not listed are ignored.
        switch (v.getId()) {
            case R.id.layout_all:
                gotoAll();
                break;
            case R.id.layout_video1:
                gotoVideo1();
                break;
            case R.id.layout_video:
                gotoVideo();
                break;
            case R.id.layout_picture:
                gotoPicture();
                break;
            case R.id.layout_jokes:
                gotoJokes();
                break;
        }

    }

    public void gotoAll() {
        // Tapping the tab that is already selected does nothing, so it neither refetches nor
        // resets paging.
        if (vType == -1) return;
        // chooseAll moves the highlight and sets vType to -1. Paging is reset after it, so the
        // request asks for page 1 of all categories.
        chooseAll();
        flag = 0;
        curpage = 1;
        getLastData();
    }
    /**
     * Only the all-tab underline gets the highlight color and the rest turn white; the other tab
     * methods repeat this pattern for their own underline.
     */
    private void chooseAll() {
        video_line0.setBackgroundColor(Color.parseColor("#FFD100"));
        video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        vType = -1;
    }

    /**
     * Selects ContentType 1. Like the other tab methods, it updates the underlines, stores vType
     * and then starts a replacing page-1 load.
     */
    public void gotoVideo1() {
        if (vType == 1) return;
        video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line11.setBackgroundColor(Color.parseColor("#FFD100"));
        video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        vType = 1;
        flag = 0;
        curpage = 1;
        getLastData();
    }

    /**
     * Selects ContentType 3 for layout_video. The underline it highlights is video_line1, while
     * layout_video1 uses video_line11.
     */
    public void gotoVideo() {
        if (vType == 3) return;
        video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line1.setBackgroundColor(Color.parseColor("#FFD100"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        vType = 3;
        flag = 0;
        curpage = 1;
        getLastData();
    }

    /**
     * Selects ContentType 0, which must stay distinct from the all-tab value -1.
     */
    public void gotoPicture() {
        if (vType == 0) return;
        video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFD100"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        vType = 0;
        flag = 0;
        curpage = 1;
        getLastData();
    }

    /**
     * Selects ContentType 2 for layout_jokes.
     */
    public void gotoJokes() {
        if (vType == 2) return;
        video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFD100"));
        vType = 2;
        flag = 0;
        curpage = 1;
        getLastData();
    }


    private void hideKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showKeyboard() {
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private int text2int(String[] time) {
        int t;
        if (time.length == 3) {
            t = Integer.valueOf(time[0]) * 3600 + Integer.valueOf(time[1]) * 60 + Integer.valueOf(time[2]);
        } else {
            t = Integer.valueOf(time[0]) * 60 + Integer.valueOf(time[1]);
        }
        return t;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
