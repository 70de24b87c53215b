/*
 * Shows one paged feed of entertainment posts in a pull-to-refresh list; the "Type" and "VType"
 * arguments pick which feed it is. On creation it first draws the JSON last stored for that feed
 * in GlobalApplication.spUtil, then asks the server for a page. processSuccess routes each
 * response by its URL, and list responses go to parsedata, which replaces or appends items
 * depending on flag and stores the raw JSON again. Every request is built from shared fields:
 * curpage, flag, searchValue, sType and SrType. The refresh callbacks, the EventBus handlers, the
 * lifecycle methods and the scroll listener all change these fields before calling getData.
 */
package com.tallario.entertainment.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.EntertainmentAllAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentListlEntity;
import com.tallario.entertainment.entity.HotSearchEntity;
import com.tallario.entertainment.entity.RandomEntertaimmentAnimStopEntity;
import com.tallario.entertainment.entity.RandomEntertaimmentEntity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntertainmentFragment extends LazyFragment implements View.OnClickListener {

    private LinearLayout layout_all;
    private LinearLayout layout_essence;
    private LinearLayout layout_video;
    private LinearLayout layout_picture;
    private LinearLayout layout_jokes;
    private View view_all;
    private View view_essence;
    private TextView tv_all;
    private TextView tv_essence;
    private TextView tv_video_title;
    private TextView tv_picture_title;
    private TextView tv_jokes_title;
    private View voice_line1;
    private View video_line1;
    private View picture_line1;
    private View jokes_line1;
    private ImageView iv_entertainment_sort;
    private ImageView iv_search;
    private boolean areButtonsShowing;
    private RelativeLayout composerButtonsWrapper;
    private RelativeLayout composerButtonsShowHideButton;
    private ImageView composerButtonsShowHideButtonIcon;
    private ImageView iv_submit;
    private long currenttime;
    private View rootView;
    private PullableListView mListView;
    /**
     * Sent as PageIndex. It starts at 1 and is incremented before every request. Forced refreshes
     * set it to 0 first, so that the increment in onRefresh asks for page 1. processError
     * decrements it when a load-more fails.
     */
    private int curpage = 1;
    private int pagesize = 10;
    /**
     * Static, so it can be set from outside any instance. onResume reads it once, clears it and
     * forces a refresh, so one flag triggers at most one refresh per resumed fragment.
     */
    public static boolean isrefresh;
    /**
     * Set by the hot-search event. lazyLoad consumes it and clears it, forcing one more refresh
     * from page 1 when this page next becomes visible.
     */
    private boolean issearch;
    /**
     * True until the first list response arrives. While it is true, parsedata treats its input as
     * cached data: it shows it without writing the cache or finishing any refresh indicator.
     */
    private boolean isfirstin;
    /**
     * Guards lazyLoad against running before onCreateView has built the views.
     */
    private boolean isPrepared = false;

    private int type = 0;
    private int vType = -1;
    public boolean islogin;
    public PullToRefreshLayout mPullToRefreshView;
    private BaseListAdapter adapter;
    private boolean isautoplay;
    /**
     * Marks a scroll-triggered load-more in flight. It stops onScroll from firing duplicate
     * requests for the same page, and it makes manual load-more finish at once. parsedata and
     * processError clear it.
     */
    public boolean isAutoLoad;
    public String searchValue = "";
    public int sType = 2;//视频显示类别 默认为2
    public int SrType = -1;//搜索类型 默认为-1
    /**
     * parsedata reads this to choose between replacing and appending the list. processError reads
     * it to decide whether to roll back curpage.
     */
    private int flag = 0;//0:刷新  1：加载更多

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before parsedata below, because parsedata uses adapter and mListView.
        // Arguments must be set, or getArguments() returns null.
        rootView = View.inflate(getActivity(), R.layout.fragment_entertainment, null);
        initView();
        isPrepared = true;
        flag = 0;
        isautoplay=false;
        isAutoLoad = false;
        isfirstin=true;
        // Each Type/VType pair maps to one cache key, the same keys parsedata writes under. Any
        // other pair shows nothing cached. An empty cache string makes parsedata return without
        // doing anything.
        if (getArguments().getInt("Type") == 0 && getArguments().getInt("VType") == -1) {//全部-视频和段子
            parsedata(GlobalApplication.spUtil.getString("all", ""));
        } else if (getArguments().getInt("Type") == 1 && getArguments().getInt("VType") == -1) {//精华

            parsedata(GlobalApplication.spUtil.getString("essence", ""));
        } else if (getArguments().getInt("Type") == 0 && getArguments().getInt("VType") == 1) {//视频
            parsedata(GlobalApplication.spUtil.getString("video", ""));
        } else if (getArguments().getInt("Type") == 0 && getArguments().getInt("VType") == 0) {//图片
            parsedata(GlobalApplication.spUtil.getString("picture", ""));
        } else if (getArguments().getInt("Type") == 0 && getArguments().getInt("VType") == 2) {//段子
            parsedata(GlobalApplication.spUtil.getString("jokes", ""));
        }
        // Login state must be known before getData, because it decides which UserId is sent.
        islogin = checkIfLogined();
        // The first request uses curpage 1 and flag 0. processSuccess clears isfirstin first, so
        // this response replaces the cached list and is written to the cache.
        getData();
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        } else {
            if (issearch) {
                issearch = false;
                curpage =0;
                mPullToRefreshView.autoRefresh();
            }
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        searchValue ="";
        sType = 2;
        SrType =-1;

    }

    @Override
    public void onResume() {
        super.onResume();
        islogin = checkIfLogined();
        if (isrefresh) {
            isrefresh = false;
            mPullToRefreshView.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        searchValue = "";
    }

    /**
     * 热门搜索后刷新
     * @param hotSearchEntity
     */
    public void onEventMainThread(HotSearchEntity hotSearchEntity) {
        if (getArguments().getInt("Type") == 0 && getArguments().getInt("VType") == -1) {//只针对全部
            issearch = true;
            searchValue = hotSearchEntity.search;
            sType = hotSearchEntity.SType;
            SrType = hotSearchEntity.SrType;
            curpage =0;
            mPullToRefreshView.autoRefresh();
        }
    }

    /**
     * Only an instance whose user-visible hint is true reacts, so of several feed pages only the
     * one on screen reloads. An SType of 3 from this event is what makes parsedata and
     * processError post the animation-stop event.
     */
    public void onEventMainThread(RandomEntertaimmentEntity randomEntertaimmentEntity) {
        if (getUserVisibleHint()) {
            searchValue = randomEntertaimmentEntity.search;
            sType = randomEntertaimmentEntity.SType;
            SrType = randomEntertaimmentEntity.SrType;
            curpage =0;
            mPullToRefreshView.autoRefresh();
        }

    }

    private void initView() {
        view_all = (View) rootView.findViewById(R.id.view_all);
        view_essence = (View) rootView.findViewById(R.id.view_essence);
        tv_all = (TextView) rootView.findViewById(R.id.tv_all);
        tv_essence = (TextView) rootView.findViewById(R.id.tv_essence);
        iv_entertainment_sort = (ImageView) rootView.findViewById(R.id.iv_entertainment_sort);
        iv_search = (ImageView) rootView.findViewById(R.id.iv_search);
        layout_all = (LinearLayout) rootView.findViewById(R.id.layout_all);
        layout_essence = (LinearLayout) rootView.findViewById(R.id.layout_essence);
        layout_video = (LinearLayout) rootView.findViewById(R.id.layout_video);
        layout_picture = (LinearLayout) rootView.findViewById(R.id.layout_picture);
        layout_jokes = (LinearLayout) rootView.findViewById(R.id.layout_jokes);
        layout_all.setOnClickListener(this);
        layout_essence.setOnClickListener(this);
        layout_video.setOnClickListener(this);
        layout_picture.setOnClickListener(this);
        layout_jokes.setOnClickListener(this);
        iv_search.setOnClickListener(this);
        iv_entertainment_sort.setOnClickListener(this);

        tv_video_title = (TextView) rootView.findViewById(R.id.tv_video_title);
        tv_picture_title = (TextView) rootView.findViewById(R.id.tv_picture_title);
        tv_jokes_title = (TextView) rootView.findViewById(R.id.tv_jokes_title);
        video_line1 = (View) rootView.findViewById(R.id.video_line1);
        picture_line1 = (View) rootView.findViewById(R.id.picture_line1);
        jokes_line1 = (View) rootView.findViewById(R.id.jokes_line1);

        // This container is handed to the adapter at construction, so it must be looked up before
        // the adapter is created below.
        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);

        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Refresh advances curpage instead of resetting it. Callers that need page 1 set
                // curpage to 0 before autoRefresh, so this makes it 1.
                curpage++;
                flag = 0;
                getData();

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // While a scroll-triggered load is pending, a manual pull-up is finished at once
                // instead of requesting the same page a second time.
                if (isAutoLoad == false) {
                    curpage++;
                    flag = 1;
                    getData();
                } else {
                    mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
        mListView = (PullableListView) rootView.findViewById(R.id.mListView);
        adapter = new EntertainmentAllAdapter(getActivity(), this, mCanversLayout);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
    }

    private RelativeLayout mCanversLayout;


    /**
     * Builds the request entirely from the current fields, so any setter or event must change them
     * before this call. The result comes back through processSuccess or processError, matched by
     * URL. When logged out, or when no UserID is stored, UserId is 517.
     */
    private void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        if (islogin) {
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517L));
        } else {
            params.put("UserId", 517);
        }
        params.put("Type", getArguments().getInt("Type"));
        params.put("VType", getArguments().getInt("VType"));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("SearchValue", searchValue);
        params.put("SType", sType);
        params.put("SrType", SrType);
        ajaxOfPost("http://api.videoshow.example/api/AppVideoShow/VideoShowList", params, false);

    }
    /**
     * The setters and getters only read or write the search fields. A change takes effect on the
     * next getData.
     */
    public void setSType(int type) {
        this.sType = type;
    }

    public void setSearchValue(String searchValue) {
        this.searchValue = searchValue;
    }

    public void setSrType(int srType) {
        this.SrType = srType;
    }

    public int getSType() {
        return sType;
    }

    public int getSrType() {
        return SrType;
    }

    @Override
    protected void processSuccess(String url, String datas) {
        if (url.equals("http://api.videoshow.example/api/AppVideoShow/VideoShowList")) {
            // isfirstin is cleared before parsing, so every server list response is cached and
            // handled by flag rather than treated as cached data.
            isfirstin=false;
            parsedata(datas);
        } else if (url.equals("http://m.app-host.example/api/AppVideoShow/VideoShowZan")) {//点赞
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://api.videoshow.example/api/AppVideoShow/CancelVideoShowZan")) {//取消点赞
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app-host.example/api/AppVideoShow/VideoShowCai")) {//点踩
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://api.videoshow.example/api/AppVideoShow/CancelVideoShowCai")) {//取消踩
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app-host.example/api/AppUserInfo/AddRelation")) {/*AddRelation 添加粉丝*/
            // AppendData 1 gives RelationState 0 and 2 gives 1. Any other value also gives 0.
            int state = JSON.parseObject(datas).getInteger("AppendData");
            int relationstate = 0;
            if (state == 1) {//1：添加成功
                relationstate = 0;
            } else if (state == 2) {//2：添加互相
                relationstate = 1;
            }
            // Every loaded post by the followed author is updated, matched against the adapter's
            // userid, so all of that author's rows redraw with the same state.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (((EntertainmentListlEntity) adapter.getItem(i)).UserId == ((EntertainmentAllAdapter) adapter).userid) {
                    ((EntertainmentListlEntity) adapter.getItem(i)).RelationState = relationstate;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app-host.example/api/AppUserInfo/Unfollow")) {/*Unfollow    取消关注*/
            adapter.notifyDataSetChanged();
        } else if ("http://m.app-host.example/api/AppUserInfo/ReportingInfo".equals(url)) {//举报
            if (adapter.dialog != null) {
                adapter.dialog.dismiss();
            }
            showToast("举报成功");
        } else if (url.equals("http://api.videoshow.example/api/AppAccount/GetHuanXinIDByUserID")) {//获取环信id
            // The response body itself is the chat id. The other chat extras come from
            // entertainmentListlEntity at adapter.clickPosition, which only works while that list
            // mirrors the adapter's rows in the same order.
            if (StringUtil.empty(datas)) {
                showToast("聊天信息获取错误");
            } else {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", datas);
                // An empty nickname is replaced by a fixed placeholder, and an empty head image by
                // a fixed image URL.
                if (StringUtil.empty(entertainmentListlEntity.get(adapter.clickPosition).NickName)) {
                    intent.putExtra("toChatNiceName", "暂无");
                } else {
                    intent.putExtra("toChatNiceName", entertainmentListlEntity.get(adapter.clickPosition).NickName);
                }

                if (StringUtil.empty(entertainmentListlEntity.get(adapter.clickPosition).HeadImage)) {
                    intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                } else {
                    intent.putExtra("imagePath", entertainmentListlEntity.get(adapter.clickPosition).HeadImage);
                }
                if (StringUtil.empty(entertainmentListlEntity.get(adapter.clickPosition).NickName)) {
                    intent.putExtra("nickName", "暂无");
                } else {
                    intent.putExtra("nickName", entertainmentListlEntity.get(adapter.clickPosition).NickName);
                }
                intent.putExtra("ToUserID", entertainmentListlEntity.get(adapter.clickPosition).UserId);
                intent.putExtra("chatType", 1);
                startActivity(intent);
            }
        } else if (url.equals("http://m.app-host.example/api/AppVideoShow/UpdateVideoShowWatchCount")) {//观看后增加播放次数
        } else if (url.startsWith("http://api.videoshow.example/api/AppVideoShow/GetHotSearchModels")) {
            // Keeps the raw response string. Nothing here parses it.
            searchhotsortdata = datas;
        }
    }


    public String searchhotsortdata;

    private void parsedata(String datas) {
        // Cleared first, so any parse of a list response re-enables scroll-triggered and manual
        // load-more.
        isAutoLoad = false;
        // Null or empty input changes nothing. It does not finish the refresh indicators and does
        // not install the scroll listener.
        if (!StringUtil.empty(datas)) {
            List<EntertainmentListlEntity> temp = JSON.parseArray(datas, EntertainmentListlEntity.class);

            // Cached data replaces both the mirror list and the adapter's data without touching
            // the cache.
            if (isfirstin) {
                entertainmentListlEntity.clear();
                entertainmentListlEntity.addAll(temp);
                adapter.setDataList(temp);
            } else {
                // Stores the raw response under the same key onCreateView reads. A load-more
                // response is stored too, replacing the previous value.
                if (getArguments().getInt("Type") == 0 && getArguments().getInt("VType") == -1) {
                    GlobalApplication.spUtil.putString("all", datas);
                } else if (getArguments().getInt("Type") == 1 && getArguments().getInt("VType") == -1) {
                    GlobalApplication.spUtil.putString("essence", datas);
                } else if (getArguments().getInt("Type") == 0 && getArguments().getInt("VType") == 1) {
                    GlobalApplication.spUtil.putString("video", datas);
                } else if (getArguments().getInt("Type") == 0 && getArguments().getInt("VType") == 0) {
                    GlobalApplication.spUtil.putString("picture", datas);
                } else if (getArguments().getInt("Type") == 0 && getArguments().getInt("VType") == 2) {
                    GlobalApplication.spUtil.putString("jokes", datas);
                }
                // Refresh replaces the whole list. With sType 3, a stop event with isstop true is
                // posted first.
                if (flag == 0 && !isfirstin) {
                    if (sType == 3) {
                        RandomEntertaimmentAnimStopEntity entity = new RandomEntertaimmentAnimStopEntity();
                        entity.isstop = true;
                        EventBus.getDefault().post(entity);
                    }
                    entertainmentListlEntity.clear();
                    entertainmentListlEntity.addAll(temp);
                    mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                    adapter.setDataList(temp);
                } else if (flag == 1) {
                    mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    if (temp == null || temp.isEmpty()) {
                        GlobalApplication.getInstance().showToast("亲，已经到底啦");
                        return;
                    }
                    // The adapter and the mirror list get the same items in the same order,
                    // keeping clickPosition lookups aligned.
                    adapter.appendDataList(temp);
                    entertainmentListlEntity.addAll(temp);
                }
            }
            // A new listener is installed on every non-empty parse, replacing the previous one on
            // the list.
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Autoplay runs only when scrolling stops, only on the video or "all" feeds,
                    // and only while the player's Wi-Fi tip flag is not set.
                    if (scrollState == SCROLL_STATE_IDLE
                            && (getArguments().getInt("VType") == 1 || getArguments().getInt("VType") == -1)
                            && !JCVideoPlayer.WIFI_TIP_DIALOG_CANCLE) {
                        if (mListView.getChildAt(0) != null) {
                            JCVideoPlayerStandard jcVideoPlayer = (JCVideoPlayerStandard) mListView.getChildAt(0).findViewById(R.id.custom_videoplayer);

                            // The first row's player is chosen when the row's top plus half the
                            // player height exceeds -230. For example, top -100 with height 200
                            // gives 0 and picks the first row, while top -400 gives -300 and falls
                            // through to the second row.
                            if (jcVideoPlayer != null && mListView.getChildAt(0).getTop() + (jcVideoPlayer.getBottom() - jcVideoPlayer.getTop()) / 2 > -230) {
                                // Start is clicked only while the thumbnail is showing, so a
                                // player already showing its video is not clicked again.
                                if (jcVideoPlayer.getVisibility() == View.VISIBLE && jcVideoPlayer.thumbImageView.getVisibility() == View.VISIBLE) {
                                    jcVideoPlayer.startButton.performClick();
                                }
                            } else {
                                // If no second row exists, the first row's player is tried anyway.
                                if (mListView.getChildAt(1) != null) {
                                    JCVideoPlayerStandard jcVideoPlayer1 = (JCVideoPlayerStandard) mListView.getChildAt(1).findViewById(R.id.custom_videoplayer);
                                    if (jcVideoPlayer1 != null && jcVideoPlayer1.getVisibility() == View.VISIBLE && jcVideoPlayer1.thumbImageView.getVisibility() == View.VISIBLE) {
                                        jcVideoPlayer1.startButton.performClick();
                                    }
                                } else {
                                    if (jcVideoPlayer != null && jcVideoPlayer.getVisibility() == View.VISIBLE && jcVideoPlayer.thumbImageView.getVisibility() == View.VISIBLE) {
                                        jcVideoPlayer.startButton.performClick();
                                    }
                                }

                            }
                        }

                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Fires when the second-to-last item becomes the last visible one; with 10
                    // items that is position 8. isAutoLoad keeps the repeated onScroll calls from
                    // sending the request more than once.
                    if (mListView.getLastVisiblePosition() == totalItemCount - 2) {
                        if (isAutoLoad == false) {
                            isAutoLoad = true;
                            curpage++;
                            flag = 1;
                            getData();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Both indicators are finished, because the error does not say whether a refresh or a
        // load-more failed.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        if (url.equals("http://api.videoshow.example/api/AppVideoShow/VideoShowList")) {
            isAutoLoad = false;
            // Only a failed load-more rolls back curpage, so the next attempt asks for the same
            // page again.
            if (flag == 1) {
                curpage--;
            }
            // With sType 3, a stop event with isstop false is posted on failure, where success
            // posts true.
            if (sType == 3) {
                RandomEntertaimmentAnimStopEntity entity = new RandomEntertaimmentAnimStopEntity();
                entity.isstop = false;
                EventBus.getDefault().post(entity);
            }
        } else {
            // Failures of requests other than the list are shown as a toast with the error text.
            showToast(error);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private int LastVisiblePosition = -1;
    /**
     * Mirror of the adapter's rows, kept for lookups by adapter.clickPosition in processSuccess.
     * It must change in step with every setDataList and appendDataList call.
     */
    private List<EntertainmentListlEntity> entertainmentListlEntity = new ArrayList<>();

}
