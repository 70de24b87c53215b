/*
 * Shows a paged list of comment entries, filtered by one of five content tabs, with
 * pull-to-refresh and load-more. A tab tap records the tab in vType, clears the search fields,
 * recolors the tab headers and starts an auto refresh. A refresh resets to page 1 and a load-more
 * advances the page; both call chooseMeth, which posts the query. processSuccess parses the JSON
 * reply and either replaces or appends rows depending on flag, and processError steps the page
 * back. vType is kept in the arguments Bundle as a nested Bundle when the view is torn down, so
 * onActivityCreated can recolor the same tab when the view comes back.
 */
package com.tallario.entertainment.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.EvaluationOfGodAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.entity.MessageNotifyEntity;
import com.tallario.entertainment.entity.MessageUnReadCount;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluationOfGodFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Public so the adapter-driven actions handled in processSuccess (votes, follows, reports) can
     * redraw rows or dismiss the adapter's dialog.
     */
    public EvaluationOfGodAdapter evaluationOfGodAdapter;
    private LinearLayout layout_all, layout_video, layout_picture, layout_jokes, layout_video1;
    private TextView tv_all_title, tv_video_title, tv_picture_title, tv_jokes_title, tv_video_title1;
    private View video_line0, picture_line1, jokes_line1, video_line1, video_line11;
    private RelativeLayout mCanversLayout;
    private PullableListView lv_message;
    private PullToRefreshLayout mPullRefreshView_chat;
    public boolean islogin;
    private MessageNotifyEntity messageNotifyEntity;
    /**
     * Set back to 0 once the system-message read update succeeds.
     */
    private int messgeCount;
    /**
     * Wall-clock milliseconds of the last accepted pull-refresh, used to drop refreshes that
     * arrive within 500 ms of it.
     */
    private long lastRefreshTime;
    private View rootView;

    private int pagesize = 10;
    /**
     * One-based page index sent as PageIndex. It is raised before a load-more request and stepped
     * back on failure or an empty page.
     */
    private int curpage = 1;
    /**
     * 0 means the next reply replaces the list, and 1 means it is appended. It is read by
     * parsedata and processError.
     */
    private int flag = 0;// 标记下拉加载
    public boolean isPrepared = true;
    /**
     * Sent as ContentType. -1 is the all tab, 0 picture, 1 the first video tab, 2 jokes and 3 the
     * second video tab, matching the goto and choose methods.
     */
    private int vType = -1;// 标记哪个模块
    /**
     * Mirrors what has been handed to the adapter: it is cleared and refilled on refresh and
     * extended on load-more.
     */
    private List<EvaluationOfGodEntity> entertainmentListlEntity = new ArrayList<EvaluationOfGodEntity>();

    /**
     * SearchValue and SType are sent with every list request and reset to "" and 1 on each tab
     * switch.
     */
    private String SearchValue = "";
    private int SType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_evaluation_of_god, null);
        // Cached at creation only; chooseMeth and the item click listener check the login state
        // again on each call.
        islogin = checkIfLogined();
        initView(rootView);
        isPrepared = true;
        // initView has already installed the refresh listener, so it is in place before the first
        // auto refresh is started.
        mPullRefreshView_chat.autoRefresh();
        return rootView;

    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments Bundle. If "pos" is absent, Bundle.getInt yields 0, which selects
        // the picture tab.
        vType = getArguments().getInt("pos");
        // A saved instance state takes precedence over the page's starting position.
        if (savedInstanceState != null) {
            vType = savedInstanceState.getInt("vType");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tab is restored only when a saved Bundle exists in the arguments. On the first
        // creation vType stays at the page's "pos", and the layout's default colors stand.
        if (restoreStateFromArguments()) {
            // Only the header colors are updated here; vType already holds the restored value, so
            // no request is issued from this switch.
            switch (vType) {
                case -1:
                    chooseAll();
                    break;
                case 0:
                    choosePicture();
                    break;
                case 1:
                    chooseVideo1();
                    break;
                case 2:
                    chooseJokes();
                    break;
                case 3:
                    chooseVideo();
                    break;
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Storing vType in the arguments lets it outlive the view, because the same fragment
        // instance can get a new view later.
        saveStateToArguments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveStateToArguments();
    }

    /**
     * getArguments() must not be null. The fragment has to be created with an arguments Bundle,
     * which onCreate also reads for "pos".
     */
    private void saveStateToArguments() {
        // saveState always returns a new Bundle, so the nested state is written on every call.
        savedState = saveState();
        if (savedState != null) {
            Bundle b = getArguments();
            // The key "vType" names both this nested Bundle and the int stored inside it.
            b.putBundle("vType", savedState);
        }
    }

    private boolean restoreStateFromArguments() {
        Bundle b = getArguments();
        // getBundle returns null when nothing has been saved yet, which makes the method report
        // false.
        savedState = b.getBundle("vType");
        if (savedState != null) {
            restoreState();
            return true;
        }
        return false;
    }

    private void restoreState() {
        if (savedState != null) {
            vType = savedState.getInt("vType");
        }
    }

    private Bundle savedState;

    private Bundle saveState() {
        Bundle state = new Bundle();
        state.putInt("vType", vType);
        return state;

    }

    private void initView(View rootView) {
        tv_all_title = (TextView) rootView.findViewById(R.id.tv_all_title);
        tv_video_title1 = (TextView) rootView.findViewById(R.id.tv_video_title1);
        tv_video_title = (TextView) rootView.findViewById(R.id.tv_video_title);
        tv_picture_title = (TextView) rootView.findViewById(R.id.tv_picture_title);
        tv_jokes_title = (TextView) rootView.findViewById(R.id.tv_jokes_title);
        layout_all = (LinearLayout) rootView.findViewById(R.id.layout_all);
        layout_video = (LinearLayout) rootView.findViewById(R.id.layout_video);
        layout_video1 = (LinearLayout) rootView.findViewById(R.id.layout_video1);
        layout_picture = (LinearLayout) rootView.findViewById(R.id.layout_picture);
        layout_jokes = (LinearLayout) rootView.findViewById(R.id.layout_jokes);
        // All five tab containers share this fragment's onClick, which dispatches on the view id.
        layout_all.setOnClickListener(this);
        layout_video1.setOnClickListener(this);
        layout_video.setOnClickListener(this);
        layout_picture.setOnClickListener(this);
        layout_jokes.setOnClickListener(this);
        video_line0 = rootView.findViewById(R.id.video_line0);
        video_line11 = rootView.findViewById(R.id.video_line11);
        video_line1 = rootView.findViewById(R.id.video_line1);
        picture_line1 = rootView.findViewById(R.id.picture_line1);
        jokes_line1 = rootView.findViewById(R.id.jokes_line1);

        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
        mPullRefreshView_chat = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView_chat);

        mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Debounces pulls, for example: a pull 300 ms after an accepted one only closes
                // the spinner with SUCCEED and sends no request.
                if (System.currentTimeMillis() - lastRefreshTime > 500) {
                    lastRefreshTime = System.currentTimeMillis();
                    // 下拉刷新操作
                    curpage = 1;
                    flag = 0;
                    chooseMeth();
                } else {
                    mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                curpage++;
                flag = 1;
                chooseMeth();
            }
        });

        lv_message = (PullableListView) rootView.findViewById(R.id.lv_message);
        // The adapter starts with no data list; parsedata later supplies rows through setDataList
        // and appendDataList.
        evaluationOfGodAdapter = new EvaluationOfGodAdapter(getActivity(), this, null, mCanversLayout, 1);
        lv_message.setAdapter(evaluationOfGodAdapter);
        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Logged-out users are routed to callbackNeedLogin, and the click goes no further.
                if (!checkIfLogined()) {
                    callbackNeedLogin();
                    return;
                }
            }
        });

    }

    /**
     * Builds the list query from the current tab, page, page size and search fields. The UserId
     * comes from stored preferences when logged in, and the fixed value otherwise.
     */
    public void chooseMeth() {
        Map<String, Object> params = new HashMap<String, Object>();
        if (checkIfLogined())
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517L));
        else
            params.put("UserId", 517);

        // Because vType is read at send time, callers must assign it before triggering a refresh.
        params.put("ContentType", vType);
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("SearchValue", SearchValue);
        params.put("SType", SType);

        ajaxOfPost("http://m.app.example/api/AppVideoShow/GetVideoShowCommentList", params, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_jokes:
                gotoJokes();
                break;
            case R.id.layout_video:
                gotoVideo();
                break;
            case R.id.layout_picture:
                gotoPicture();
                break;
            case R.id.layout_all:
                gotoAll();
                break;
            case R.id.layout_video1:
                gotoVideo1();
                break;

        }
    }

    /**
     * A tap on the already selected tab is ignored. Otherwise the tab is recolored, the filter
     * state is reset and an auto refresh reloads page 1 with ContentType -1.
     */
    public void gotoAll() {
        if (vType != -1) {
            chooseAll();
            vType = -1;
            SearchValue = "";
            SType = 1;
            mPullRefreshView_chat.autoRefresh();
        }
    }

    /**
     * Every choose method follows the same pattern: the chosen title and underline take the accent
     * color, while the other titles take the dark text color and the other underlines turn white.
     */
    private void chooseAll() {
        tv_all_title.setTextColor(Color.parseColor("#ff809e"));
        tv_video_title1.setTextColor(Color.parseColor("#323232"));
        tv_video_title.setTextColor(Color.parseColor("#323232"));
        tv_picture_title.setTextColor(Color.parseColor("#323232"));
        tv_jokes_title.setTextColor(Color.parseColor("#323232"));

        video_line0.setBackgroundColor(Color.parseColor("#ff809e"));
        video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Same flow as gotoAll, with ContentType 1.
     */
    public void gotoVideo1() {
        if (vType != 1) {
            chooseVideo1();
            vType = 1;
            SearchValue = "";
            SType = 1;
            mPullRefreshView_chat.autoRefresh();
        }
    }

    /**
     * Same flow as gotoAll, with ContentType 3.
     */
    public void gotoVideo() {
        if (vType != 3) {
            chooseVideo();
            vType = 3;
            SearchValue = "";
            SType = 1;
            mPullRefreshView_chat.autoRefresh();
        }
    }

    private void chooseVideo1() {
        tv_all_title.setTextColor(Color.parseColor("#323232"));
        tv_video_title1.setTextColor(Color.parseColor("#ff809e"));
        tv_video_title.setTextColor(Color.parseColor("#323232"));
        tv_picture_title.setTextColor(Color.parseColor("#323232"));
        tv_jokes_title.setTextColor(Color.parseColor("#323232"));
        video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line11.setBackgroundColor(Color.parseColor("#ff809e"));
        video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    private void chooseVideo() {
        tv_all_title.setTextColor(Color.parseColor("#323232"));
        tv_video_title1.setTextColor(Color.parseColor("#323232"));
        tv_video_title.setTextColor(Color.parseColor("#ff809e"));
        tv_picture_title.setTextColor(Color.parseColor("#323232"));
        tv_jokes_title.setTextColor(Color.parseColor("#323232"));
        video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line1.setBackgroundColor(Color.parseColor("#ff809e"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Same flow as gotoAll, with ContentType 0.
     */
    public void gotoPicture() {
        if (vType != 0) {
            choosePicture();
            vType = 0;
            SearchValue = "";
            SType = 1;
            mPullRefreshView_chat.autoRefresh();
        }
    }

    private void choosePicture() {
        tv_all_title.setTextColor(Color.parseColor("#323232"));
        tv_video_title1.setTextColor(Color.parseColor("#323232"));
        tv_video_title.setTextColor(Color.parseColor("#323232"));
        tv_picture_title.setTextColor(Color.parseColor("#ff809e"));
        tv_jokes_title.setTextColor(Color.parseColor("#323232"));
        video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line1.setBackgroundColor(Color.parseColor("#ff809e"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Same flow as gotoAll, with ContentType 2.
     */
    public void gotoJokes() {
        if (vType != 2) {
            chooseJokes();
            vType = 2;
            SearchValue = "";
            SType = 1;
            mPullRefreshView_chat.autoRefresh();
        }
    }

    private void chooseJokes() {
        tv_all_title.setTextColor(Color.parseColor("#323232"));
        tv_video_title1.setTextColor(Color.parseColor("#323232"));
        tv_video_title.setTextColor(Color.parseColor("#323232"));
        tv_picture_title.setTextColor(Color.parseColor("#323232"));
        tv_jokes_title.setTextColor(Color.parseColor("#ff809e"));
        video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line1.setBackgroundColor(Color.parseColor("#ff809e"));
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // The request URL is compared against fixed endpoint strings. For the list endpoint, both
        // the refresh and load-more indicators are closed, because either one may have issued the
        // request.
        if ("http://m.app.example/api/AppVideoShow/GetVideoShowCommentList".equals(url)) {
            mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            parsedata(datas);
        } else if ("http://m.app.example/api/AppUserInfo/UpdateRecord".equals(url)) {
            aq.id(R.id.tv_message_notify_look_me_count).gone();
        } else if ("http://m.app.example/api/AppUserInfo/UpdateMessage".equals(url)) {
            aq.id(R.id.tv_message_notify_system_count).gone();
            // Posting an unread count of "0" on the default EventBus lets subscribers clear their
            // unread display.
            MessageUnReadCount entity = new MessageUnReadCount();
            entity.messageUnRead = "0";
            EventBus.getDefault().post(entity);
            messgeCount = 0;
        } else if ("http://m.app.example/api/AppCustomerService/UpdateIsRead".equals(url)) {
            aq.id(R.id.tv_message_custer_server_count).gone();
        } else if ("http://m.app.example/api/AppUserInfo/UpdateStateChat".equals(url)) {

        }else if(url.equals("http://m.appserver.example/api/AppVideoShow/VideoCommentZan")){
            // Vote and follow replies only redraw the list from the adapter's current data;
            // nothing is parsed from datas here.
            evaluationOfGodAdapter.notifyDataSetChanged();
        } else if(url.equals("http://m.app.example/api/AppVideoShow/CancelCommentZan")){
            evaluationOfGodAdapter.notifyDataSetChanged();
        } else if(url.equals("http://m.appserver.example/api/AppVideoShow/VideoCommentCai")){
            evaluationOfGodAdapter.notifyDataSetChanged();
        } else if(url.equals("http://m.app.example/api/AppVideoShow/CancelCommentCai")){
            evaluationOfGodAdapter.notifyDataSetChanged();
        } else if(url.equals("http://m.appserver.example/api/AppUserInfo/AddRelation")){
            evaluationOfGodAdapter.notifyDataSetChanged();
        }else if(url.equals("http://m.appserver.example/api/AppUserInfo/Unfollow")){
            evaluationOfGodAdapter.notifyDataSetChanged();
        }else if ("http://m.appserver.example/api/AppUserInfo/ReportingInfo".equals(url)) {
            // The adapter's dialog may not exist, so it is dismissed only when it is non-null.
            if (evaluationOfGodAdapter.dialog != null) {
                evaluationOfGodAdapter.dialog.dismiss();
            }
            showToast("举报成功");
        }
    }

    @Override
    protected void processError(String url, String error) {
        // A failed list request closes both indicators with FAIL. After a failed load-more,
        // curpage is stepped back so the next load-more asks for the same page again.
        if ("http://m.app.example/api/AppVideoShow/GetVideoShowCommentList".equals(url)) {
            mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
            mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.FAIL);
            if (flag == 1) {
                curpage--;
            }
        }
        // The error toast is shown for every endpoint, not only the list endpoint.
        showToast(error);
    }

    private void parsedata(String datas) {
        // An empty reply skips parsing entirely, so the list, the mirror and curpage are all left
        // unchanged.
        if (!StringUtil.empty(datas)) {
            final List<EvaluationOfGodEntity> temp = JSON.parseArray(datas, EvaluationOfGodEntity.class);
            // On a refresh, the adapter receives the parsed list itself, while the mirror list is
            // cleared and refilled with its elements.
            if (flag == 0) {
                entertainmentListlEntity.clear();
                entertainmentListlEntity.addAll(temp);
                evaluationOfGodAdapter.setDataList(temp);
            } else {
                // An empty load-more page means the end has been reached. curpage was advanced past
                // the last page, so it is stepped back.
                if (temp == null || temp.isEmpty()) {
                    curpage--;
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                    return;
                }

                // On a non-empty page, the rows are appended to the adapter and the mirror list in
                // the same order, keeping the two aligned.
                evaluationOfGodAdapter.appendDataList(temp);
                entertainmentListlEntity.addAll(temp);

            }
            // A new scroll listener is set after each parsed reply, replacing the one set before.
            lv_message.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                }

            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
