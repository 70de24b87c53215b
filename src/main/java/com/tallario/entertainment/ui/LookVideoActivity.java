/*
 * Shows a pull-to-refresh, paged list of videos or, when the "type" extra is 10, of comments, and
 * auto-plays the uppermost visible video in it. onCreate builds the views and calls autoRefresh,
 * whose onRefresh resets paging and calls getData; the response arrives in processSuccess, which
 * hands list data to parseData to replace or append adapter rows depending on flag. Scroll
 * callbacks both request the next page near the list end and call scroll(), which starts the first
 * or second visible row's player and, when a video completes, starts a MyCount countdown whose
 * onFinish scrolls the list on. curpage, flag, isAutoLoad and isend are shared by the refresh
 * listener, scroll listeners, parseData and processError, and each must leave them consistent for
 * the next request.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.LookVideoAdapter;
import com.tallario.entertainment.adapter.LookVideoEntertainmentAdapter;
import com.tallario.entertainment.adapter.LookVideoEvaluationAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.entity.PolySaidListlEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;
import com.umeng.socialize.UMShareAPI;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A static reference to the current instance is stored in onCreate and returned by
 * getLookVideoActivity so other screens can reach it.
 */
public class LookVideoActivity extends EventBusActivity {

    public PullToRefreshLayout mPullToRefreshView;
    public PullableListView mListView;
    public BaseListAdapter adapter;
    /**
     * Rows for every type except 10, kept alongside the adapter's own list: cleared and refilled
     * on refresh, extended on load-more.
     */
    private List<PolySaidListlEntity> entities = new ArrayList<>();
    /**
     * True while a scroll-triggered page request is in flight; it blocks further scroll and pull
     * loads until parseData, processError or a refresh clears it.
     */
    private boolean isAutoLoad;
    /**
     * One-based page index sent as PageIndex; incremented before each load-more and decremented
     * back by processError when that load fails.
     */
    private int curpage = 1;
    private int pagesize = 10;
    /**
     * 0 means the next list response replaces the rows (refresh), 1 means it is appended
     * (load-more).
     */
    private int flag = 0;
    /**
     * Set once a load-more returns no rows; afterwards pulling up only shows the end-of-list toast
     * and scrolling requests nothing.
     */
    private boolean isend;
    public static LookVideoActivity lookVideoActivity;
    private RelativeLayout mCanversLayout;
    /**
     * Comment rows used only when the "type" extra is 10.
     */
    private List<EvaluationOfGodEntity> entertainmentListlEntity = new ArrayList<>();
    private TextView tv_count_down;
    /**
     * Selects which row MyCount.onFinish scrolls past: true uses child 0, false uses child 1.
     */
    private boolean isone = true;
    /**
     * Cleared when the first or second visible row's video completes so scroll() does not restart
     * it at once; set again when the current row switches.
     */
    private boolean isoneplay = true;
    private boolean istwoplay = true;
    /**
     * The running countdown; replaced on each completion and cancelled whenever a video starts.
     */
    private MyCount myCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher intent arriving while this task already has another root finishes this copy
        // at once, leaving the existing task in front instead of stacking a second list.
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
        setContentView(R.layout.activity_look_video);
        lookVideoActivity = this;
        initView();
        // autoRefresh fires the onRefresh listener installed in initView, so initView must run
        // first for the first page to load.
        mPullToRefreshView.autoRefresh();
    }

    private void initView() {
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView1);
        mListView = (PullableListView) findViewById(R.id.mListView);
        // The "type" extra picks the adapter: 3 uses the entertainment adapter, 10 the evaluation
        // adapter, anything else the default; getData and parseData read the same extra so
        // request, parsing and adapter stay matched.
        if (getIntent().getIntExtra("type", 0) == 3) {
            adapter = new LookVideoEntertainmentAdapter(this, mCanversLayout);
        } else if (getIntent().getIntExtra("type", 0) == 10) {
            adapter = new LookVideoEvaluationAdapter(this, mCanversLayout);
        } else {
            adapter = new LookVideoAdapter(this, mCanversLayout);
        }
        mListView.setAdapter(adapter);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh restarts at page 1 with flag 0 so parseData replaces the list, and
                // clears isend so paging can continue after an earlier end.
                curpage = 1;
                flag = 0;
                isend = false;
                isAutoLoad = false;
                getData(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // While a scroll-triggered load is already in flight nothing is sent here; that
                // request's processSuccess or processError closes the footer.
                if (!isAutoLoad && !isend) {
                    curpage++;
                    flag = 1;
                    getData(false);
                } else if (isend) {
                    mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    showToast("亲，已经到底啦");
                }
            }
        });
    }

    /**
     * Builds form parameters and posts them; type 10 asks the comment list endpoint, keyed by the
     * "videoshowid" extra as VideoShowCommentId, and every other type asks the topic list endpoint
     * with Type, VideoShowId and IsReward. isshow is passed on to ajaxOfPost, and the reply comes
     * back to processSuccess or processError matched by URL.
     */
    public void getData(boolean isshow) {
        if (getIntent().getIntExtra("type", 0) == 10) {
            Map<String, Object> params = new HashMap<>();
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517));
            params.put("PageIndex", curpage);
            params.put("PageSize", pagesize);
            params.put("VideoShowCommentId", getIntent().getIntExtra("videoshowid", 0));
            ajaxOfPost("http://m.videoapp.example/api/AppVideoShow/GetVideoShowCommentNextList", params, isshow);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517));
            params.put("Type", getIntent().getIntExtra("type", 0));
            params.put("PageIndex", curpage);
            params.put("PageSize", pagesize);
            params.put("VideoShowId", getIntent().getIntExtra("videoshowid", 0));
            params.put("IsReward", getIntent().getIntExtra("isreward", 0));
            ajaxOfPost("http://m.videoapp.example/api/AppVideoShow/GetTopicIndexNextModels", params, isshow);
        }
    }

    @Override
    protected void processSuccess(String url, String datas) {
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if ("http://m.videoapp.example/api/AppVideoShow/GetTopicIndexNextModels".equals(url)) {
            //视频列表获取
            parseData(datas);
        } else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowZan")) {
            //视频分享点赞
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.videoapp.example/api/AppVideoShow/CancelVideoShowZan")) {
            //取消视频点赞
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowCai")) {
            //视频分享踩
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.videoapp.example/api/AppVideoShow/CancelVideoShowCai")) {
            //视频分享取消踩
            adapter.notifyDataSetChanged();
        } else if ("http://m.app-server.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
            //获取支付密码
            if (StringUtil.notEmpty(datas)) {
                // The pay-password reply is a comma-separated string: field 1 is parsed as a
                // boolean for whether a password exists and field 2 as the balance compared with
                // money; for example a second field of true, a third of 20.5 and money of 10 gives
                // 20.5 >= 10, so gotoPay runs.
                String[] strs = datas.split(",");
                if (Boolean.parseBoolean(strs[1])) {
                    if (Double.parseDouble(strs[2]) >= Double.parseDouble(money)) {
                        gotoPay();
                    } else {
                        // On a short balance the password dialog is closed before the recharge
                        // dialog opens, so the two are never stacked.
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        showDialog("金额不足", "您的账户余额不足，是否去充值？", "充值", null);
                    }
                } else {
                    //还没有设置密码
                    if (passwordDialog != null) {
                        passwordDialog.dismiss();
                    }
                    showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
                }
            }
        } else if ("http://m.app-server.example/api/AppUserShow/Pay".equals(url)) {
            //支付接口
            showToast("打赏成功");
            // After a successful payment both payment dialogs are closed and MyselfActivity, if it
            // exists, is flagged to reload its data.
            if (exceptionalDialog != null) {
                exceptionalDialog.dismiss();
            }
            if (passwordDialog != null) {
                passwordDialog.dismiss();
            }
            if (MyselfActivity.getMyselfActivity() != null) {
                MyselfActivity.getMyselfActivity().isRefresh = true;
            }
        } else if (url.equals("http://m.videoapp.example/api/AppUserInfo/AddRelation")) {
            //添加下用户关注
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.videoapp.example/api/AppUserInfo/Unfollow")) {
            //取消用户关注
            adapter.notifyDataSetChanged();
        } else if ("http://m.videoapp.example/api/AppUserInfo/ReportingInfo".equals(url)) {
            //举报反馈
            if (adapter.dialog != null) {
                adapter.dialog.dismiss();
            }
            showToast("举报成功");
        }
        // A second, independent chain for comment-list and comment-vote replies; each URL matches
        // at most one branch across both chains.
        if ("http://m.videoapp.example/api/AppVideoShow/GetVideoShowCommentNextList".equals(url)) {
            //评论列表获取
            parseData(datas);
        } else if (url.equals("http://m.app-host.example/api/AppVideoShow/VideoCommentZan")) {
            //评论点赞
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/CancelCommentZan")) {
            //取消评论点赞
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app-host.example/api/AppVideoShow/VideoCommentCai")) {
            //评论踩
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.videoapp.example/api/AppVideoShow/CancelCommentCai")) {
            //取消评论踩
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The confirm button dismisses and opens AccountBlanceActivity; the cancel button only
     * dismisses.
     */
    private void showDialog(String title, String content, String sure, Class<?> pclass) {
        View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openActivity(AccountBlanceActivity.class);
            }
        });
        view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void processError(String url, String error) {
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // A failed load-more of either list rolls back the page and the in-flight mark so the same
        // page is asked for again; for example a failed page 3 sets curpage back to 2, and the
        // next load increments it to 3 again.
        if (flag == 1 && ("http://m.videoapp.example/api/AppVideoShow/GetTopicIndexNextModels".equals(url)
                || "http://m.videoapp.example/api/AppVideoShow/GetVideoShowCommentNextList".equals(url))) {
            curpage--;
            isAutoLoad = false;
        }
        showToast(error);
    }

    /**
     * An empty reply changes nothing. With flag 0 the parsed rows replace the list; with flag 1 an
     * empty page marks the end and returns before the scroll listener is reinstalled.
     */
    private void parseData(String datas) {
        if (!StringUtil.empty(datas)) {
            if (getIntent().getIntExtra("type", 0) == 10) {
                // 评论大神
                List<EvaluationOfGodEntity> temp = JSON.parseArray(datas, EvaluationOfGodEntity.class);
                if (flag == 0) {
                    entertainmentListlEntity.clear();
                    entertainmentListlEntity.addAll(temp);
                    // The adapter receives the parsed list itself, while entertainmentListlEntity
                    // keeps its own copy of the elements.
                    adapter.setDataList(temp);
                } else {
                    if (temp == null || temp.isEmpty()) {
                        isend = true;
                        return;
                    }
                    adapter.appendDataList(temp);
                    entertainmentListlEntity.addAll(temp);
                    // Clearing the in-flight mark lets the next near-end scroll fetch the
                    // following page.
                    isAutoLoad = false;
                }
            } else {
                List<PolySaidListlEntity> temp = JSON.parseArray(datas, PolySaidListlEntity.class);
                if (flag == 0) {
                    entities.clear();
                    entities.addAll(temp);
                    adapter.setDataList(temp);
                } else {
                    if (temp == null || temp.isEmpty()) {
                        isend = true;
                        return;
                    }
                    adapter.appendDataList(temp);
                    entities.addAll(temp);
                    isAutoLoad = false;
                }
            }
            // Installed after each successful parse, the same listener that onResume installs, so
            // loading and auto-play resume once rows exist.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires when the second-to-last row becomes the last visible one; with 10 rows
                    // that is position 8. Setting isAutoLoad before the request stops the repeated
                    // onScroll calls at that position from sending duplicates, and scroll() runs
                    // on every scroll event.
                    if (mListView.getLastVisiblePosition() == totalItemCount - 2 && !isAutoLoad && !isend) {
                        isAutoLoad = true;
                        curpage++;
                        flag = 1;
                        getData(false);
                    }
                    scroll();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        // Removing the listener keeps scroll() from starting players while paused, and all players
        // are released; onResume installs the listener again.
        mListView.setOnScrollListener(null);
        JCVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same near-end paging rule as in parseData: position totalItemCount - 2 triggers
                // one request until the response clears isAutoLoad.
                if (mListView.getLastVisiblePosition() == totalItemCount - 2 && !isAutoLoad && !isend) {
                    isAutoLoad = true;
                    curpage++;
                    flag = 1;
                    getData(false);
                }
                scroll();
            }
        });
    }

    // 自动播放列表中最靠上且可见的视频，并在播放结束后倒计时滚动到下一个
    private void scroll() {
        // Only laid-out children are examined: child 0 is the topmost visible row and child 1 the
        // one below it.
        if (mListView.getChildAt(0) != null) {
            final JCVideoPlayerStandard jcVideoPlayer = (JCVideoPlayerStandard) mListView.getChildAt(0).findViewById(R.id.custom_videoplayer);
            final RelativeLayout rl_canvers = (RelativeLayout) mListView.getChildAt(0).findViewById(R.id.rl_canvers);
            JCVideoPlayerStandard jcVideoPlayer1 = null;
            RelativeLayout rl_canvers1 = null;
            if (mListView.getChildAt(1) != null) {
                jcVideoPlayer1 = (JCVideoPlayerStandard) mListView.getChildAt(1).findViewById(R.id.custom_videoplayer);
                rl_canvers1 = (RelativeLayout) mListView.getChildAt(1).findViewById(R.id.rl_canvers);
            }
            // Listeners are set again on every scroll event, replacing earlier ones. On completion
            // the countdown appears, isoneplay is cleared so the finished video is not restarted
            // by the next scroll(), and a 3000 ms timer ticking every 1000 ms starts.
            jcVideoPlayer.setOnCompleteListener(new JCVideoPlayer.CompleteListener() {
                @Override
                public void onComplete() {
                    if (tv_count_down.getVisibility() == View.GONE) {
                        tv_count_down.setVisibility(View.VISIBLE);
                    }
                    isoneplay = false;
                    myCount = new MyCount(3000, 1000);
                    myCount.start();
                }
            });
            // Starting this row's video by hand cancels any pending countdown and hides its text.
            jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                @Override
                public void onClickStart() {
                    if (tv_count_down.getVisibility() == View.VISIBLE) {
                        tv_count_down.setVisibility(View.GONE);
                    }
                    if (myCount != null) {
                        myCount.cancel();
                    }
                }
            });
            // Child 0 stays current while its top plus half the player height exceeds -150 pixels;
            // with a player 400 pixels high, a top of -200 gives 0 and child 0 stays current,
            // while a top of -400 gives -200 and child 1 takes over.
            if (jcVideoPlayer != null && mListView.getChildAt(0).getTop() + (jcVideoPlayer.getBottom() - jcVideoPlayer.getTop()) / 2 > -150) {
                // A visible thumbnail is taken as the idle state, so the start button is clicked
                // only on a row not yet playing and not just completed.
                if (jcVideoPlayer.getVisibility() == View.VISIBLE && jcVideoPlayer.thumbImageView.getVisibility() == View.VISIBLE && isoneplay) {
                    jcVideoPlayer.startButton.performClick();
                    tv_count_down.setVisibility(View.GONE);
                    if (myCount != null) {
                        myCount.cancel();
                    }
                }
                // With child 0 current, isone makes the countdown scroll past child 0, istwoplay
                // is reset so child 1 can auto-play later, and the cover is hidden on the current
                // row and shown on the next.
                isone = true;
                istwoplay = true;
                rl_canvers.setVisibility(View.GONE);
                if (rl_canvers1 != null) {
                    rl_canvers1.setVisibility(View.VISIBLE);
                }
            } else {
                if (mListView.getChildAt(1) != null) {
                    // Child 1 is auto-played under the same idle-thumbnail rule, gated by
                    // istwoplay.
                    if (jcVideoPlayer1 != null && jcVideoPlayer1.getVisibility() == View.VISIBLE && jcVideoPlayer1.thumbImageView.getVisibility() == View.VISIBLE && istwoplay) {
                        jcVideoPlayer1.startButton.performClick();
                        tv_count_down.setVisibility(View.GONE);
                        if (myCount != null) {
                            myCount.cancel();
                        }
                    }
                    jcVideoPlayer1.setOnCompleteListener(new JCVideoPlayer.CompleteListener() {
                        @Override
                        public void onComplete() {
                            istwoplay = false;
                            if (tv_count_down.getVisibility() == View.GONE) {
                                tv_count_down.setVisibility(View.VISIBLE);
                            }
                            myCount = new MyCount(3000, 1000);
                            myCount.start();
                        }
                    });
                    jcVideoPlayer1.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                        @Override
                        public void onClickStart() {
                            if (tv_count_down.getVisibility() == View.VISIBLE) {
                                tv_count_down.setVisibility(View.GONE);
                            }
                            if (myCount != null) {
                                myCount.cancel();
                            }
                        }
                    });
                    // With child 1 current, the countdown scrolls past child 1, isoneplay is reset
                    // for whichever row becomes child 0 next, and the covers swap.
                    isone = false;
                    isoneplay = true;
                    rl_canvers.setVisibility(View.VISIBLE);
                    rl_canvers1.setVisibility(View.GONE);
                } else {
                    // With only one child laid out, child 0 is played no matter how far it has
                    // scrolled up.
                    if (jcVideoPlayer != null && jcVideoPlayer.getVisibility() == View.VISIBLE && jcVideoPlayer.thumbImageView.getVisibility() == View.VISIBLE && isoneplay) {
                        jcVideoPlayer.startButton.performClick();
                        tv_count_down.setVisibility(View.GONE);
                        if (myCount != null) {
                            myCount.cancel();
                        }
                    }
                    isone = true;
                    istwoplay = true;
                    rl_canvers.setVisibility(View.GONE);
                    if (rl_canvers1 != null) {
                        rl_canvers1.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


    public static LookVideoActivity getLookVideoActivity() {
        return lookVideoActivity;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are forwarded to UMShareAPI so share flows started from list rows
        // receive their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Countdown shown in tv_count_down after a video completes; when it ends, the list scrolls to
     * the following row, and the scroll events that follow call scroll(), which auto-plays the new
     * top row.
     */
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (tv_count_down.getVisibility() == View.VISIBLE) {
                tv_count_down.setVisibility(View.GONE);
            }
            if (isone) {
                // The distance is the current row's bottom measured from the list top; a bottom of
                // 600 scrolls 600 pixels over 2000 ms, bringing the following row to the top.
                mListView.smoothScrollBy(mListView.getChildAt(0).getBottom(), 2000);
            } else {
                mListView.smoothScrollBy(mListView.getChildAt(1).getBottom(), 2000);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 2999 ms remaining shows 2 and 3000 ms shows 3.
            tv_count_down.setText((millisUntilFinished / 1000) + "秒后播放下一个视频");
        }
    }
}
