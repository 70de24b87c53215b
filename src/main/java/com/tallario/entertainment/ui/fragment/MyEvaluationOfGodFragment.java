/*
 * Shows one user's god comments, filtered by one of five content-type tabs, and loads them from a
 * GetMyGodComment endpoint through a pull-to-refresh list. Tapping a tab recolours the tab strip,
 * stores the tab's type code in vType and calls autoRefresh. The refresh listener resets paging
 * and calls chooseMeth, which sends the request. processSuccess passes that response to parsedata,
 * which replaces or appends the adapter's rows and shows or hides the empty view. vType is copied
 * into the fragment's arguments Bundle when the view is destroyed and read back in
 * onActivityCreated to reselect the same tab. Responses from other endpoints hide unread badges,
 * post an unread count of zero, or redraw the list.
 */
package com.tallario.entertainment.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.NoLoadMorePullableListView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyEvaluationOfGodFragment extends LazyFragment implements
        View.OnClickListener {

    /**
     * flag tells parsedata and processError how to treat a response: 0 is a fresh load that
     * replaces the rows, 1 is a load-more that appends them. curpage goes back to 1 on each
     * refresh and goes up by one on each load-more.
     */
    private int pagesize = 10, curpage = 1, flag = 0;
    /**
     * Set once when the view is created; the item click listener calls checkIfLogined again
     * instead of reading this field.
     */
    public boolean islogin;
    private PullToRefreshLayout mPullRefreshView_chat;
    private NoLoadMorePullableListView lv_message;
    private View video_line0, video_line11, video_line1, picture_line1, jokes_line1;
    private TextView tv_all_title, tv_picture_title, tv_video_title,
            tv_jokes_title,tv_video_title1;
    private LinearLayout layout_all, layout_video, layout_picture, layout_jokes, layout_video1;
    private MessageNotifyEntity messageNotifyEntity;
    /**
     * Time of the last accepted pull-to-refresh, in milliseconds, used to drop refreshes that come
     * too close together.
     */
    private long lastRefreshTime;
    /**
     * Reset to 0 after an UpdateMessage request succeeds.
     */
    private int messgeCount;
    private RelativeLayout mCanversLayout, rl_no_data;
    public EvaluationOfGodAdapter evaluationOfGodAdapter;
    /**
     * Becomes true only after initView has run, so lazyLoad cannot reach the refresh layout before
     * it exists.
     */
    public boolean isPrepared = false;
    /**
     * Content-type code of the selected tab, sent as ContentType: -1 all, 0 picture, 1 video1, 2
     * jokes, 3 video.
     */
    private int vType = -1;
    private View rootView;
    private Bundle savedState;
    /**
     * Fragment-side copy of the rows shown by the adapter; processError checks it to decide
     * whether a failed fresh load should show the empty view.
     */
    private List<EvaluationOfGodEntity> entertainmentListlEntity = new ArrayList<EvaluationOfGodEntity>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_my_evaluation_of_god, null);
        islogin = checkIfLogined();
        initView(rootView);
        isPrepared = true;
        // The fragment must be created with an arguments Bundle, because getArguments is
        // dereferenced here. A non-zero userid refreshes at once instead of waiting for lazyLoad.
        if(getArguments().getInt("userid" ,0) != 0){
            mPullRefreshView_chat.autoRefresh();
        }
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // Returns until the views are built and the fragment is visible; after that, each call
        // starts a refresh, which reloads the current tab.
        if (!isPrepared || !isVisible) {
            return;
        }
        if (mPullRefreshView_chat != null) {
            mPullRefreshView_chat.autoRefresh();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 不可见的时候释放资源，kill视频
        if (!getUserVisibleHint()) {

            JCVideoPlayer.releaseAllVideos();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the tab code from saved instance state when the fragment is recreated.
        if (savedInstanceState != null) {
            vType = savedInstanceState.getInt("vType");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the tab views that the choose methods recolour already
        // exist. Only the colours are restored here. The data comes from the refresh started in
        // onCreateView or lazyLoad, which reads vType when it builds its request. A vType outside
        // -1..3 leaves the colours unchanged.
        if (restoreStateFromArguments()) {
            switch (vType){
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
        // The arguments Bundle stays with the fragment instance when only its view is torn down,
        // so saving here keeps the tab choice across a view rebuild.
        saveStateToArguments();
    }

    @Override
    public void onSaveInstanceState(Bundle bl) {
        super.onSaveInstanceState(bl);
        saveStateToArguments();
    }

    /**
     * saveState never returns null, so this check always passes and the Bundle is always written.
     */
    private void saveStateToArguments() {
        savedState = saveState();
        if (savedState != null) {
            Bundle b = getArguments();
            // The arguments key "vType" holds a nested Bundle, and that Bundle's own "vType" key
            // holds the int.
            b.putBundle("vType", savedState);
        }
    }

    private boolean restoreStateFromArguments() {
        // Returns false when nothing has been saved yet, and onActivityCreated then leaves the
        // layout's default colours in place.
        savedState = getArguments().getBundle("vType");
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

    private Bundle saveState() {
        Bundle state = new Bundle();
        state.putInt("vType", vType);
        return state;
    }


    /**
     * Looks up the tab labels, tab containers and underline views, sends every tab click to
     * onClick, and wires the refresh layout, list and reload button.
     */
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

        mCanversLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_canvers);
        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        mPullRefreshView_chat = (PullToRefreshLayout) rootView
                .findViewById(R.id.mPullRefreshView_chat);
        mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Debounces refresh requests. For example, a refresh accepted at t=1000 sets
                // lastRefreshTime to 1000. A second pull at t=1300 gives 300, which is not greater
                // than 500, so that pull is only marked finished and no request is sent.
                if (System.currentTimeMillis() - lastRefreshTime > 500) {
                    lastRefreshTime = System.currentTimeMillis();
                    // A refresh always restarts from the first page in replace mode, so parsedata
                    // clears the old rows.
                    curpage = 1;
                    flag = 0;
                    // Hides the empty view while the new request is in flight; parsedata or
                    // processError shows it again if needed.
                    aq.id(rl_no_data).gone();
                    chooseMeth();
                } else {
                    mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
                }

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Sends no request: it switches to append mode, closes the load-more state at once
                // and shows an end-of-list toast.
                curpage++;
                flag = 1;
                mPullRefreshView_chat
                        .loadmoreFinish(PullToRefreshLayout.SUCCEED);
                GlobalApplication.getInstance().showToast("亲，已经到底啦");

            }
        });


        lv_message = (NoLoadMorePullableListView) rootView
                .findViewById(R.id.lv_message);
        evaluationOfGodAdapter = new EvaluationOfGodAdapter(getActivity(), null,
                this, mCanversLayout, 3);
        lv_message.setAdapter(evaluationOfGodAdapter);

        lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click only triggers the login flow for a user who is not logged in; a
                // logged-in user's click does nothing here.
                if (!checkIfLogined()) {
                    callbackNeedLogin();
                }

            }
        });

        rootView.findViewById(R.id.btn_reload).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The reload button calls ajaxOfGet directly, without the refresh
                        // animation. Unlike chooseMeth, it passes true as the third argument and
                        // never adds MyUserId.
                        curpage = 1;
                        flag = 0;
                        Map<String, Object> params = new HashMap<String, Object>();
                        // With no userid argument, the user ID saved in spUtil under "UserID" is
                        // used, with 517 as the fallback value that spUtil returns.
                        if (getArguments().getInt("userid" ,0) == 0) {
                            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517));
                        } else {
                            params.put("UserId", getArguments().getInt("userid" ,0));
                        }
                        params.put("ContentType", vType);
                        ajaxOfGet("http://m.host.example/api/AppVideoShow/GetMyGodComment", params, true);
                    }

                });

    }

    /**
     * When a userid argument is present, UserId is that user and MyUserId is the stored login ID.
     * Otherwise only UserId is sent, taken from the stored login ID. ContentType is the current
     * vType, so the "all" tab sends -1.
     */
    public void chooseMeth() {
        Map<String, Object> params = new HashMap<String, Object>();
        if (getArguments().getInt("userid" ,0) == 0) {
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517));
        } else {
            params.put("UserId", getArguments().getInt("userid" ,0));
            params.put("MyUserId", GlobalApplication.spUtil.getLong("UserID", 517));
        }
        params.put("ContentType", vType);
        ajaxOfGet("http://m.host.example/api/AppVideoShow/GetMyGodComment", params, false);
    }

    @Override
    public void onClick(View v) {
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
            default:
                break;
        }
    }

    /**
     * Tapping the tab that is already selected does nothing. Otherwise the colours change and
     * vType is set before autoRefresh, because the refresh listener reads vType when it builds the
     * request.
     */
    public void gotoAll() {
        if (vType == -1) {

        } else {
            chooseAll();
            vType = -1;
            mPullRefreshView_chat.autoRefresh();
        }
    }

    /**
     * The selected tab gets #ff809e text and underline; every other tab gets #323232 text and a
     * white underline. The other choose methods follow the same pattern for their own tab.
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
     * Selects the video1 tab, type code 1, using the same no-op-if-already-selected rule as
     * gotoAll.
     */
    public void gotoVideo1() {
        if (vType == 1) {

        } else {
            chooseVideo1();
            vType = 1;
            mPullRefreshView_chat.autoRefresh();
        }
    }

    /**
     * Selects the video tab, type code 3.
     */
    public void gotoVideo() {
        if (vType == 3) {

        } else {
            chooseVideo();
            vType = 3;
            mPullRefreshView_chat.autoRefresh();
        }
    }


    /**
     * Highlights the video1 label and video_line11.
     */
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

    /**
     * Highlights the video label and video_line1.
     */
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
     * Selects the picture tab, type code 0.
     */
    public void gotoPicture() {
        if (vType == 0) {

        } else {
            choosePicture();
            vType = 0;
            mPullRefreshView_chat.autoRefresh();
        }
    }

    /**
     * Highlights the picture label and picture_line1.
     */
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
     * Selects the jokes tab, type code 2.
     */
    public void gotoJokes() {
        if (vType == 2) {

        } else {
            chooseJokes();
            vType = 2;
            mPullRefreshView_chat.autoRefresh();
        }
    }

    /**
     * Highlights the jokes label and jokes_line1.
     */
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
        // The list endpoint is matched with startsWith, unlike the exact matches below, so any URL
        // that begins with this path, including one with an appended query, goes to parsedata.
        if (url.startsWith("http://m.host.example/api/AppVideoShow/GetMyGodComment")) {
            // Both refresh and load-more states are closed, because either gesture may be waiting
            // on this response.
            mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            parsedata(datas);
        } else if ("http://m.host.example/api/AppUserInfo/UpdateRecord".equals(url)) {
            aq.id(R.id.tv_message_notify_look_me_count).gone();
        } else if ("http://m.host.example/api/AppUserInfo/UpdateMessage".equals(url)) {
            aq.id(R.id.tv_message_notify_system_count).gone();
            // Posts an unread count of "0" on the default EventBus so subscribers elsewhere can
            // clear their badge, then resets the local counter.
            MessageUnReadCount entity = new MessageUnReadCount();
            entity.messageUnRead = "0";
            EventBus.getDefault().post(entity);
            messgeCount = 0;
        } else if ("http://m.host.example/api/AppCustomerService/UpdateIsRead".equals(url)) {
            aq.id(R.id.tv_message_custer_server_count).gone();
        } else if ("http://m.host.example/api/AppUserInfo/UpdateStateChat".equals(url)) {

        } else if (url.equals("http://m.appserver.example/api/AppVideoShow/VideoCommentZan")) {
            evaluationOfGodAdapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/CancelCommentZan")) {
            evaluationOfGodAdapter.notifyDataSetChanged();
        } else if (url.equals("http://m.appserver.example/api/AppVideoShow/VideoCommentCai")) {
            evaluationOfGodAdapter.notifyDataSetChanged();

        } else if (url.equals("http://m.host.example/api/AppVideoShow/CancelCommentCai")) {
            evaluationOfGodAdapter.notifyDataSetChanged();

        } else if (url.equals("http://m.appserver.example/api/AppUserInfo/AddRelation")) {
            evaluationOfGodAdapter.notifyDataSetChanged();

        } else if (url.equals("http://m.appserver.example/api/AppUserInfo/Unfollow")) {
            evaluationOfGodAdapter.notifyDataSetChanged();

        } else if ("http://m.appserver.example/api/AppUserInfo/ReportingInfo".equals(url)) {
            // The adapter's dialog may not exist, so it is dismissed only when set; the success
            // toast is shown either way.
            if (evaluationOfGodAdapter.dialog != null) {
                evaluationOfGodAdapter.dialog.dismiss();
            }

            showToast("举报成功");

        } else if (url.equals("http://m.appserver.example/api/AppVideoShow/DeleteGodComment")) {
            showToast("删除成功");
            evaluationOfGodAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void processError(String url, String error) {
        // A failed list request closes both pull states as FAIL. The empty view appears only on a
        // fresh load with no rows already kept, so a failed refresh leaves earlier rows on screen.
        if (url.startsWith("http://m.host.example/api/AppVideoShow/GetMyGodComment")) {
            mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
            mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.FAIL);
            if (flag == 0) {
                if (CollectionUtils.isEmpty(entertainmentListlEntity)) {
                    aq.id(rl_no_data).visible();

                }

            }
        } else {
            // Errors from every other endpoint are shown as a toast with the error text.
            showToast(error);
        }
    }

    private void parsedata(String datas) {
        // Empty response text is ignored: the list, the empty view and the local copy all stay as
        // they were.
        if (!StringUtil.empty(datas)) {
            List<EvaluationOfGodEntity> temp = JSON.parseArray(datas,
                    EvaluationOfGodEntity.class);
            // For example, a fresh load that returns 3 items hides the empty view and replaces
            // both the local copy and the adapter with those 3 items. A load-more that returns 0
            // items shows the end-of-list toast and changes nothing.
            if (flag == 0) {
                if (CollectionUtils.isEmpty(temp)) {
                    aq.id(rl_no_data).visible();
                } else {
                    aq.id(rl_no_data).gone();
                }

                entertainmentListlEntity.clear();
                entertainmentListlEntity.addAll(temp);
                // The adapter receives the parsed list itself, while the fragment keeps its own
                // copy in entertainmentListlEntity.
                evaluationOfGodAdapter.setDataList(temp);
            } else {
                if (temp != null && !temp.isEmpty()) {
                    // Appends go to both the adapter and the local copy, which keeps them in step
                    // for the empty-list check in processError.
                    evaluationOfGodAdapter.appendDataList(temp);
                    entertainmentListlEntity.addAll(temp);
                } else {
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();


    }

}
