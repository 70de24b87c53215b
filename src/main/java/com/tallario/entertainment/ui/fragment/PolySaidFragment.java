/*
 * Shows a paged, pull-to-refresh list of topic posts in one of three orderings picked by tabs,
 * with a pop-out menu that opens the publish screens. onCreateView builds the views, takes the
 * starting ordering from the "pos" argument and calls autoRefresh. The refresh and load-more
 * listeners set curpage and flag, then call getData, which posts the current type, page, search
 * value and SType. processSuccess routes each response by URL, so list data reaches parseData
 * while like, follow, pay, report and chat responses refresh the adapter or drive dialogs.
 * processError rolls back a failed load-more page, and the search fields are reset whenever the
 * fragment becomes invisible or its view is destroyed.
 */
package com.tallario.entertainment.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.PolySaidAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PolySaidListlEntity;
import com.tallario.entertainment.entity.PolySaidSearchEntity;
import com.tallario.entertainment.ui.AccountBlanceActivity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.EntertainmentPublishPreActivity;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.PolySaidPublishActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;
import com.tallario.entertainment.widgets.MyAnimations;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PolySaidFragment extends LazyFragment implements View.OnClickListener {

    private View rootView;
    private PullableListView mListView;

    /**
     * Static, so it is shared by every instance: the first instance whose onResume sees it true
     * clears it and refreshes, and the others skip the refresh.
     */
    public static boolean isrefresh = false;

    public PolySaidAdapter adapter;
    /**
     * Kept in step with the adapter's list, because processSuccess looks up the clicked post as
     * entities.get(adapter.clickPosition) when opening a chat.
     */
    private List<PolySaidListlEntity> entities = new ArrayList<PolySaidListlEntity>();

    public boolean isPrepared = false;

    private int curpage = 1;
    private int pagesize = 10;
    private int flag = 0;// 0: refresh, 1: load more
    /**
     * List ordering sent as "Type": 0, 1 and 2 match the nearest, hottest and newest tabs handled
     * in onClick.
     */
    private int type = 0;

    /**
     * Sent as "SType"; it is 1 by default and after every reset, and search events can overwrite
     * it.
     */
    private int SType = 1;

    private RelativeLayout mCanversLayout;
    public PullToRefreshLayout mPullToRefreshView;
    private TextView tv_nearest_title, tv_hotest_title, tv_newest_title;
    private View nearest_line1, hotest_line1, newest_line1;
    private RelativeLayout composerButtonsWrapper;
    private ImageView composerButtonsShowHideButtonIcon;
    private RelativeLayout composerButtonsShowHideButton;
    private boolean areButtonsShowing;
    private ImageView iv_submit,tv_selfshow_change;

    /**
     * Set when a search event arrives, so that the next lazyLoad while visible refreshes once more
     * and then clears it.
     */
    private boolean issearch;
    public String SearchValue = "";

    public int getSType() {
        return SType;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_polysaid, null);
        isPrepared = true;
        setLocatin();
        initView(rootView);
        // Paging restarts at page 1 in refresh mode each time the view is rebuilt, even if the
        // fragment instance is reused.
        curpage=1;
        pagesize=10;
        flag=0;
        // The arguments must hold "pos", because getArguments() is read without a null check; type
        // is set before autoRefresh, so the first request asks for that tab's ordering.
        type=getArguments().getInt("pos");
        // initView must run first, since it creates mPullToRefreshView and attaches the listener
        // that turns this refresh into getData.
        mPullToRefreshView.autoRefresh();
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // Runs only once the view exists, the page is visible and a search has been received;
        // otherwise becoming visible does not reload.
        if (!isPrepared || !isVisible||!issearch) {
            return;
        }
        issearch=false;
        mPullToRefreshView.autoRefresh();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Dropping the search when hidden means the next refresh of this page sends an empty
        // SearchValue and SType 1.
        SearchValue="";
        SType=1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Some other screen sets the static flag to ask for a reload; it is cleared before
        // refreshing so that it fires only once.
        if (isrefresh) {
            isrefresh = false;
            mPullToRefreshView.autoRefresh();
        }
    }

    private void initView(View rootView) {
        // Offsets are set up before the animations below use them on composerButtonsWrapper.
        MyAnimations.initOffset(getActivity());
        composerButtonsWrapper = (RelativeLayout) rootView.findViewById(R.id.composer_buttons_wrapper);
        composerButtonsShowHideButton = (RelativeLayout) rootView.findViewById(R.id.composer_buttons_show_hide_button);
        composerButtonsShowHideButtonIcon = (ImageView) rootView.findViewById(R.id.composer_buttons_show_hide_button_icon);
        composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the pop-out menu: showing it animates the buttons in and turns the icon
                // from 0 to 135 degrees over 300 ms, and hiding it plays both in reverse.
                if (!areButtonsShowing) {
                    composerButtonsWrapper.setVisibility(View.VISIBLE);
                    MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
                    composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(0, 135, 300));
                } else {
                    MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
                    composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(135, 0, 300));
                }
                areButtonsShowing = !areButtonsShowing;
            }
        });

        // Every child of the wrapper shares one listener that switches on the view id, so a child
        // with any other id does nothing when tapped.
        for (int i = 0, l = composerButtonsWrapper.getChildCount(); i < l; i++) {
            composerButtonsWrapper.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=null;
                    switch (view.getId()) {
                        case R.id.publish_hot:
                            // The click sound plays only if the sound helper exists and sound is
                            // turned on for the whole app.
                            if (sound != null && GlobalApplication.getInstance().isSound) {
                                sound.playSoundEffect();
                            }
                            intent = new Intent(getActivity(), EntertainmentPublishPreActivity.class);
                            startActivity(intent);
                            break;
                        case R.id.publish_topic:
                            if (sound != null && GlobalApplication.getInstance().isSound) {
                                sound.playSoundEffect();
                            }
                            intent = new Intent(getActivity(), PolySaidPublishActivity.class);
                            // The "type" extra chooses between the two publish modes of
                            // PolySaidPublishActivity: 1 for the topic button and 2 for the solve
                            // button.
                            intent.putExtra("type", 1);
                            startActivity(intent);
                            break;
                        case R.id.publish_solve:
                            if (sound != null && GlobalApplication.getInstance().isSound) {
                                sound.playSoundEffect();
                            }
                            intent = new Intent(getActivity(), PolySaidPublishActivity.class);
                            intent.putExtra("type", 2);
                            startActivity(intent);
                            break;
                    }

                }
            });
        }

        tv_nearest_title = (TextView) rootView.findViewById(R.id.tv_nearest_title);
        tv_hotest_title = (TextView) rootView.findViewById(R.id.tv_hotest_title);
        tv_newest_title = (TextView) rootView.findViewById(R.id.tv_newest_title);

        nearest_line1 = rootView.findViewById(R.id.nearest_line1);
        hotest_line1 = rootView.findViewById(R.id.hotest_line1);
        newest_line1 = rootView.findViewById(R.id.newest_line1);


        rootView.findViewById(R.id.layout_nearest).setOnClickListener(this);
        rootView.findViewById(R.id.layout_hotest).setOnClickListener(this);
        rootView.findViewById(R.id.layout_newest).setOnClickListener(this);

        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);

        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView1);
        mListView = (PullableListView) rootView.findViewById(R.id.mListView);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down always returns to page 1 in replace mode and stops any playing video
                // before the list is reloaded.
                curpage = 1;
                flag = 0;
                JCVideoPlayer.releaseAllVideos();
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request is sent; processError takes it back if
                // the request fails.
                curpage++;
                flag = 1;
                getData();
            }
        });


        // The adapter is handed this fragment, so it can call back into it and read its search
        // state.
        adapter = new PolySaidAdapter(getActivity(), this, mCanversLayout);
        mListView.setAdapter(adapter);


        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


    }


    /**
     * Search criteria are applied only by the fragment created with pos 0, and it refreshes at
     * once; issearch makes it refresh again when lazyLoad next runs while it is visible.
     */
    public void onEventMainThread(PolySaidSearchEntity entity) {
        int pos = getArguments().getInt("pos");
        if (pos == 0) {
            issearch = true;
            SearchValue = entity.search;
            SType = entity.sType;
            mPullToRefreshView.autoRefresh();

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each tab acts only if it is not already selected: it highlights its own title and
            // underline, clears the search, resets SType to 1 and refreshes, so the list reloads
            // from page 1 in the new ordering.
            case R.id.layout_nearest:
                if (type != 0) {
                    tv_nearest_title.setTextColor(Color.parseColor("#ff809e"));
                    tv_hotest_title.setTextColor(Color.parseColor("#323232"));
                    tv_newest_title.setTextColor(Color.parseColor("#323232"));
                    nearest_line1.setBackgroundColor(Color.parseColor("#ff809e"));
                    hotest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    newest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    type = 0;
                    SType = 1;
                    SearchValue = "";
                    mPullToRefreshView.autoRefresh();
                }
                break;
            case R.id.layout_hotest:
                if (type != 1) {
                    tv_nearest_title.setTextColor(Color.parseColor("#323232"));
                    tv_hotest_title.setTextColor(Color.parseColor("#ff809e"));
                    tv_newest_title.setTextColor(Color.parseColor("#323232"));
                    nearest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    hotest_line1.setBackgroundColor(Color.parseColor("#ff809e"));
                    newest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    type = 1;
                    SType = 1;
                    SearchValue = "";
                    mPullToRefreshView.autoRefresh();
                }
                break;
            case R.id.layout_newest:
                if (type != 2) {
                    tv_nearest_title.setTextColor(Color.parseColor("#323232"));
                    tv_hotest_title.setTextColor(Color.parseColor("#323232"));
                    tv_newest_title.setTextColor(Color.parseColor("#ff809e"));
                    nearest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    hotest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    newest_line1.setBackgroundColor(Color.parseColor("#ff809e"));
                    type = 2;
                    SType = 1;
                    SearchValue = "";
                    mPullToRefreshView.autoRefresh();
                }
                break;
        }
    }


    /**
     * Builds the request from the fields as they are at call time; for example, after two
     * load-mores it sends PageIndex 3 and PageSize 10. UserId falls back to 517 when no stored
     * value exists.
     */
    public void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID",517));
        params.put("Type", type);
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("SearchValue", SearchValue);
        params.put("SType", SType);
        params.put("IsReward", 0);
        ajaxOfPost("http://m.app-server.example/api/AppVideoShow/GetTopicIndexModels", params, false);
    }

    /**
     * Lets other code change the search criteria; they take effect at the next getData.
     */
    public void setSType(int stype){

        SType=stype;
    }

    public void setSearchValue(String searchValue){

        SearchValue=searchValue;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SearchValue = "";
        SType = 1;
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Both the refresh and load-more indicators are closed on every success, whichever action
        // started the request.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if ("http://m.app-server.example/api/AppVideoShow/GetTopicIndexModels".equals(url)) {
            parseData(datas);
        } else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowZan")) {
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app-server.example/api/AppVideoShow/CancelVideoShowZan")) {
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowCai")) {
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app-server.example/api/AppVideoShow/CancelVideoShowCai")) {
            adapter.notifyDataSetChanged();
        }else if("https://m.api.example/api/AppUserInfo/GetUserPayPwd".equals(url)){
            // The body is read as comma-separated fields: the second says whether a pay password
            // is set and the third is the balance compared with money. For example, with
            // ",true,50" and money "30", 50 >= 30 so gotoPay runs; with a balance of 20 the
            // password dialog is closed and a top-up prompt is shown instead.
            if(StringUtil.notEmpty(datas)){
                String[] strs = datas.split(",");
                if (Boolean.parseBoolean(strs[1])) {
                    if(Double.parseDouble(strs[2])>=Double.parseDouble(money)){
                        gotoPay();
                    }else {
                        if(passwordDialog!=null){
                            passwordDialog.dismiss();
                        }
                        showDialog("金额不足","您的账户余额不足，是否去充值？","充值",null);
                    }
                }else {
                    if(passwordDialog!=null){
                        passwordDialog.dismiss();
                    }
                    // When no pay password is set, the password dialog is closed and the user is
                    // asked to set one.
                    showSeetingDialog("设置支付密码","亲，您需要先设置支付密码？","设置","取消");
                }
            }
        }else if("https://m.api.example/api/AppUserShow/Pay".equals(url)){
            // After a successful payment both payment dialogs are closed and MyselfActivity, if it
            // is open, is marked to refresh.
            showToast("打赏成功");
            if(exceptionalDialog!=null){
                exceptionalDialog.dismiss();
            }
            if(passwordDialog!=null){
                passwordDialog.dismiss();
            }
            if(MyselfActivity.getMyselfActivity()!=null){
                MyselfActivity.getMyselfActivity().isRefresh=true;
            }
        } else if (url.equals("http://m.app.example/api/AppUserInfo/AddRelation")) {
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppUserInfo/Unfollow")) {
            adapter.notifyDataSetChanged();
        }else if("http://m.app.example/api/AppUserInfo/ReportingInfo".equals(url)){
            // The report dialog belongs to the adapter, so it is closed from here once the report
            // succeeds.
            if(adapter.dialog!=null){
                adapter.dialog.dismiss();
            }
            showToast("举报成功");

        } else if (url.equals("http://m.app-server.example/api/AppAccount/GetHuanXinIDByUserID")) {
            // The body is the chat user id; an empty body shows an error toast instead of opening
            // the chat.
            if (StringUtil.empty(datas)) {
                showToast("聊天信息获取错误");
            } else {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", datas);
                // The clicked post supplies the chat partner's details: an empty nickname becomes
                // a placeholder, and an empty head image falls back to a fixed image URL.
                if (StringUtil.empty(entities.get(adapter.clickPosition).NickName)) {
                    intent.putExtra("toChatNiceName", "暂无");
                } else {
                    intent.putExtra("toChatNiceName", entities.get(adapter.clickPosition).NickName);
                }
                if (StringUtil.empty(entities.get(adapter.clickPosition).HeadImage)) {
                    intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                } else {
                    intent.putExtra("imagePath", entities.get(adapter.clickPosition).HeadImage);
                }

                if (StringUtil.empty(entities.get(adapter.clickPosition).NickName)) {
                    intent.putExtra("nickName", "暂无");
                } else {
                    intent.putExtra("nickName", entities.get(adapter.clickPosition).NickName);
                }
                intent.putExtra("ToUserID", entities.get(adapter.clickPosition).UserId);
                intent.putExtra("chatType", 1);
                startActivity(intent);
            }
        }
    }

    /**
     * Centered two-button dialog: confirm closes it and opens AccountBlanceActivity, and cancel
     * only closes it.
     */
    private void showDialog(String title,String content,String sure,final Class<?> pclass){

        View view=View.inflate(getActivity(),R.layout.layout_dialog_flower_none_to_buy,null);
        final Dialog dialog=Utils.getActionSpSheet(getActivity(),view, Gravity.CENTER,false,3);
        TextView tv_topbar_title=(TextView)view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure=(TextView)view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_content=(TextView)view.findViewById(R.id.tv_dialog_content);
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

    @Override
    protected void processError(String url, String error) {
        // Both indicators are marked failed, whichever action was in progress.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Undoes the increment from onLoadMore so the next pull retries the same page; for
        // example, a failed request for page 3 leaves curpage at 2. The curpage > 1 guard stops it
        // from going below 1.
        if (flag == 1 && "http://m.app-server.example/api/AppVideoShow/GetTopicIndexModels".equals(url) && curpage > 1) {
            curpage--;
        }
        showToast(error);
    }


    private void parseData(String datas) {
        // An empty body leaves the list as it was, in both modes.
        if (!StringUtil.empty(datas)) {
            List<PolySaidListlEntity> temp = JSON.parseArray(datas, PolySaidListlEntity.class);
            // In refresh mode the list is replaced in both entities and the adapter; in load-more
            // mode new rows are appended to both, keeping the two in the same order.
            if (flag == 0) {
                entities.clear();
                entities.addAll(temp);
                adapter.setDataList(temp);
            } else {
                if (temp != null && !temp.isEmpty()) {
                    adapter.appendDataList(temp);
                    entities.addAll(temp);
                } else {
                    // An empty or null page in load-more mode shows an end-of-list toast and adds
                    // nothing.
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
