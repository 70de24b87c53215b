/*
 * Shows a paged, pull-to-refresh list of reward posts fetched by POST. Four tabs choose the list
 * type, search events set a query, and a pop-out menu opens the publish screens. The refresh
 * listener set in initView resets or advances curpage, records in flag whether the page replaces
 * or extends the list, and calls getData. processSuccess then routes each reply by URL, either to
 * parseData or to the handlers for likes, follows, reports, payment and chat. getData reads type,
 * SType, SearchValue, curpage and flag, so they must be set before autoRefresh starts a request,
 * and initView must run before any autoRefresh.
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
import com.tallario.entertainment.adapter.RewardPolySaidAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PolySaidListlEntity;
import com.tallario.entertainment.entity.RewardSearchEntity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardPolySaidFragment extends LazyFragment implements View.OnClickListener {
    public PullToRefreshLayout mPullToRefreshView;
    public RewardPolySaidAdapter adapter;

    /**
     * Mirror of the rows shown by the adapter. parseData adds the same pages to both in the same
     * order, so adapter.clickPosition indexes this list directly when a chat is opened.
     */
    private List<PolySaidListlEntity> entities = new ArrayList<>();
    private View rootView;

    public boolean isPrepared = false;

    private PullableListView mListView;

    private TextView tv_nearest_title;
    private TextView tv_hotest_title;
    private TextView tv_newest_title;
    private TextView tv_jokes_title;

    private View nearest_line1;
    private View hotest_line1;
    private View newest_line1;
    private View jokes_line1;

    private int curpage = 1;//页码
    private int pagesize = 10;
    private int flag = 0; //判断是加载还是刷新 0表示刷新 1表示加载
    private int type = 0; //0 表示最近 1表示最热 2表示最新 3表示搞笑

    /**
     * Search type sent with every request; reset to 1 whenever a tab is chosen or the page becomes
     * invisible.
     */
    private int SType = 1; //搜索类型
    /**
     * Search text sent with every request; empty when no search is active.
     */
    public String SearchValue = "";
    /**
     * Set only by a search event on the pos 0 page; lazyLoad consumes it to refresh once when that
     * page is next visible.
     */
    private boolean issearch;

    private RelativeLayout composerButtonsWrapper;
    private ImageView composerButtonsShowHideButtonIcon;
    private RelativeLayout composerButtonsShowHideButton;
    /**
     * Tracks whether the pop-out menu is expanded; each tap on the toggle picks the in or out
     * animation from it, then flips it.
     */
    private boolean areButtonsShowing;
    private ImageView iv_submit;

    /**
     * Shared by all instances: the first instance to resume while it is set clears it and reloads
     * page 1, so instances resuming later do not see it.
     */
    public static boolean isrefresh;


    public RewardPolySaidFragment() {
    }

    /**
     * autoRefresh is called at the end, after initView has set the listener, so the first page is
     * requested with the page's "pos" as its type and page 1.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_reward_polysaid, null);
        isPrepared = true;
        initView(rootView);
        curpage = 1;
        pagesize = 10;
        type = getArguments().getInt("pos");
        mPullToRefreshView.autoRefresh();
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // Refreshes only when the view exists, the page is visible and a search has arrived. The
        // flag is cleared first so later visibility changes do not reload again.
        if (isPrepared && isVisible) {
            if (issearch) {
                issearch = false;
                mPullToRefreshView.autoRefresh();
            }
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Leaving the page drops any search, so the next refresh of this page lists by tab only.
        SearchValue = "";
        SType = 1;

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isrefresh) {
            isrefresh = false;
            mPullToRefreshView.autoRefresh();
        }
    }

    private RelativeLayout mCanversLayout;

    private void initView(View rootView) {
        MyAnimations.initOffset(getActivity());
        composerButtonsWrapper = (RelativeLayout) rootView.findViewById(R.id.composer_buttons_wrapper);
        composerButtonsShowHideButton = (RelativeLayout) rootView.findViewById(R.id.composer_buttons_show_hide_button);
        composerButtonsShowHideButtonIcon = (ImageView) rootView.findViewById(R.id.composer_buttons_show_hide_button_icon);
        composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing makes the wrapper visible before animating the buttons in and turns the
                // icon from 0 to 135 degrees over 300 ms; hiding runs the reverse rotation with
                // the out animation.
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
        // Every child of the menu wrapper gets the same listener, which dispatches on the view id;
        // a child whose id matches none of the three cases does nothing.
        for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
            composerButtonsWrapper.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.publish_hot:
                            // The click sound plays only if a sound object exists and the app-wide
                            // sound setting is on.
                            if (sound != null && GlobalApplication.getInstance().isSound) {
                                sound.playSoundEffect();
                            }
                            Intent intent3 = new Intent(getActivity(), EntertainmentPublishPreActivity.class);
                            startActivity(intent3);
                            break;
                        case R.id.publish_topic:
                            if (sound != null && GlobalApplication.getInstance().isSound) {
                                sound.playSoundEffect();
                            }
                            Intent intent1 = new Intent(getActivity(), PolySaidPublishActivity.class);
                            // PolySaidPublishActivity receives type 1 from this button and type 2
                            // from publish_solve.
                            intent1.putExtra("type", 1);
                            startActivity(intent1);
                            break;
                        case R.id.publish_solve:
                            if (sound != null && GlobalApplication.getInstance().isSound) {
                                sound.playSoundEffect();
                            }
                            Intent intent2 = new Intent(getActivity(), PolySaidPublishActivity.class);
                            intent2.putExtra("type", 2);
                            startActivity(intent2);
                            break;
                    }
                }
            });
        }

        tv_nearest_title = (TextView) rootView.findViewById(R.id.tv_nearest_title);
        tv_hotest_title = (TextView) rootView.findViewById(R.id.tv_hotest_title);
        tv_newest_title = (TextView) rootView.findViewById(R.id.tv_newest_title);
        tv_jokes_title = (TextView) rootView.findViewById(R.id.tv_jokes_title);


        nearest_line1 = rootView.findViewById(R.id.nearest_line1);
        hotest_line1 = rootView.findViewById(R.id.hotest_line1);
        newest_line1 = rootView.findViewById(R.id.newest_line1);
        jokes_line1 = rootView.findViewById(R.id.jokes_line1);

        // All four tab headers share this fragment's onClick, which switches on their ids.
        rootView.findViewById(R.id.layout_nearest).setOnClickListener(this);
        rootView.findViewById(R.id.layout_hotest).setOnClickListener(this);
        rootView.findViewById(R.id.layout_newest).setOnClickListener(this);
        rootView.findViewById(R.id.layout_jokes).setOnClickListener(this);

        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);

        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView1);
        mListView = (PullableListView) rootView.findViewById(R.id.mListView);

        // Refresh always restarts at page 1 with flag 0 (replace); load-more advances the page
        // with flag 1 (append), e.g. from page 2 it requests page 3. processError or parseData
        // step the page back if that request fails or returns nothing.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                curpage = 1;
                flag = 0;
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                curpage++;
                flag = 1;
                getData();
            }
        });
        // parseData feeds the adapter the same pages it adds to entities.
        adapter = new RewardPolySaidAdapter(getActivity(), this, mCanversLayout);
        mListView.setAdapter(adapter);
    }

    public void onEventMainThread(RewardSearchEntity entity) {
        // Only the page created with pos 0 takes search events. It stores the query and search
        // type before autoRefresh, so getData sends them with page 1.
        if (getArguments().getInt("pos") == 0) {
            issearch = true;
            SearchValue = entity.search;
            SType = entity.sType;
            mPullToRefreshView.autoRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_nearest:
                // Tapping the current tab does nothing. Otherwise the tapped title and underline
                // take the accent colour, the other three reset, the search is cleared and page 1
                // of the new type is loaded.
                if (type == 0) {
                    return;
                }

                tv_nearest_title.setTextColor(Color.parseColor("#ff809e"));
                tv_hotest_title.setTextColor(Color.parseColor("#323232"));
                tv_newest_title.setTextColor(Color.parseColor("#323232"));
                tv_jokes_title.setTextColor(Color.parseColor("#323232"));

                jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                nearest_line1.setBackgroundColor(Color.parseColor("#ff809e"));
                hotest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                newest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                type = 0;
                SType = 1;
                SearchValue = "";
                mPullToRefreshView.autoRefresh();
                break;
            case R.id.layout_hotest:
                if (type == 1) {
                    return;
                }

                tv_nearest_title.setTextColor(Color.parseColor("#323232"));
                tv_hotest_title.setTextColor(Color.parseColor("#ff809e"));
                tv_newest_title.setTextColor(Color.parseColor("#323232"));
                tv_jokes_title.setTextColor(Color.parseColor("#323232"));

                jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                nearest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                hotest_line1.setBackgroundColor(Color.parseColor("#ff809e"));
                newest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

                type = 1;
                SType = 1;
                SearchValue = "";
                mPullToRefreshView.autoRefresh();
                break;
            case R.id.layout_newest:
                if (type == 2) {
                    return;
                }


                tv_nearest_title.setTextColor(Color.parseColor("#323232"));
                tv_hotest_title.setTextColor(Color.parseColor("#323232"));
                tv_newest_title.setTextColor(Color.parseColor("#ff809e"));
                tv_jokes_title.setTextColor(Color.parseColor("#323232"));

                jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                nearest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                hotest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                newest_line1.setBackgroundColor(Color.parseColor("#ff809e"));


                type = 2;
                SType = 1;
                SearchValue = "";
                mPullToRefreshView.autoRefresh();
                break;
            case R.id.layout_jokes:

                if (type == 3) {
                    return;
                }


                tv_nearest_title.setTextColor(Color.parseColor("#323232"));
                tv_hotest_title.setTextColor(Color.parseColor("#323232"));
                tv_newest_title.setTextColor(Color.parseColor("#323232"));
                tv_jokes_title.setTextColor(Color.parseColor("#ff809e"));

                jokes_line1.setBackgroundColor(Color.parseColor("#ff809e"));
                nearest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                hotest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                newest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

                type = 3;
                SType = 1;
                SearchValue = "";
                mPullToRefreshView.autoRefresh();
                break;

        }

    }

    public void getData() {
        Map<String, Object> params = new HashMap<>();
        // UserId is read from stored preferences, with a fixed fallback when none is stored.
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517L));
        // The chosen tab is sent as the server Type; it starts as the fragment's "pos" argument,
        // so the tab position must match the type codes the endpoint expects.
        params.put("Type", type);
        // PageIndex is 1-based, because curpage starts at 1 and every refresh resets it to 1.
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("SearchValue", SearchValue);
        params.put("SType", SType);
        params.put("IsReward", 1);
        ajaxOfPost("http://m.reward-api.example/api/AppVideoShow/GetTopicIndexModels", params, false);
    }

    /**
     * These setters change the search used by the next request; they do not start a refresh
     * themselves.
     */
    public void setSType(int type) {
        SType = type;
    }

    public void setSearchValue(String search) {
        SearchValue = search;
    }

    public int getSType() {
        return SType;
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Both pull states are finished on every success, whichever request it was, so the
        // indicators also stop for like, follow or payment replies.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if ("http://m.reward-api.example/api/AppVideoShow/GetTopicIndexModels".equals(url)) {
            parseData(datas);
        } else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowZan")) {
            // Like and dislike replies only redraw the list; no rows are reloaded.
            adapter.notifyDataSetChanged();

        } else if (url.equals("http://m.reward-api.example/api/AppVideoShow/CancelVideoShowZan")) {
            adapter.notifyDataSetChanged();

        } else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowCai")) {
            adapter.notifyDataSetChanged();

        } else if (url.equals("http://m.reward-api.example/api/AppVideoShow/CancelVideoShowCai")) {
            adapter.notifyDataSetChanged();

        } else if ("https://m.api.example/api/AppUserInfo/GetUserPayPwd".equals(url)) { //检测是否设置支付密码
            // The reply is a comma-separated string: field 1 says whether a payment password is
            // set and field 2 is the balance, compared with money. For example "x,true,50" with
            // money "30" goes to gotoPay, "x,true,20" offers a recharge, and "x,false,0" asks the
            // user to set the password.
            if (StringUtil.notEmpty(datas)) {
                String[] strs = datas.split(",");
                if (Boolean.parseBoolean(strs[1])) {
                    if (Double.parseDouble(strs[2]) >= Double.parseDouble(money)) {
                        gotoPay();
                    } else {
                        if (passwordDialog != null)
                            passwordDialog.dismiss();
                        showDialog("金额不足", "您的账户余额不足，是否去充值？", "充值", null);
                    }
                } else {
                    if (passwordDialog != null)
                        passwordDialog.dismiss();
                    showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");

                }
            }

        } else if ("https://m.api.example/api/AppUserShow/Pay".equals(url)) {
            // After a successful reward payment, any open reward and password dialogs close, and
            // the MyselfActivity instance, if one exists, is flagged to reload.
            showToast("打赏成功");
            if (null != exceptionalDialog) {
                exceptionalDialog.dismiss();
            }
            if (null != passwordDialog) {
                passwordDialog.dismiss();
            }
            if (null != MyselfActivity.getMyselfActivity()) {
                MyselfActivity.getMyselfActivity().isRefresh = true;
            }
        } else if (url.equals("http://m.app.example/api/AppUserInfo/AddRelation")) {
            adapter.notifyDataSetChanged();

        } else if (url.equals("http://m.app.example/api/AppUserInfo/Unfollow")) {
            adapter.notifyDataSetChanged();
        } else if ("http://m.app.example/api/AppUserInfo/ReportingInfo".equals(url)) {
            // A successful report closes the adapter's report dialog if one is open.
            if (null != adapter.dialog) {
                adapter.dialog.dismiss();
            }
            showToast("举报成功");
        } else if (url.equals("http://m.reward-api.example/api/AppAccount/GetHuanXinIDByUserID")) {
            // An empty reply means no chat id came back; otherwise the reply text itself is passed
            // as the chat userId.
            if (StringUtil.empty(datas)) {
                showToast("聊天信息获取错误");
            } else {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", datas);
                // The row is looked up through adapter.clickPosition in entities, which relies on
                // entities holding rows in the adapter's order. An empty nickname falls back to
                // placeholder text, and an empty head image falls back to a fixed image address.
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
                // ToUserID carries the row's UserId, alongside the chat id taken from the reply.
                intent.putExtra("ToUserID", entities.get(adapter.clickPosition).UserId);
                intent.putExtra("chatType", 1);
                startActivity(intent);
            }
        }
    }

    private void showDialog(String title, String content, String sure, Class<?> pclass) {
        View view = View.inflate(getActivity(), R.layout.layout_dialog_flower_none_to_buy, null);
        // Both buttons dismiss the dialog; the confirm button also opens AccountBlanceActivity.
        final Dialog dialog = Utils.getActionSpSheet(getActivity(), view, Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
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
     * Finishing with 1 marks the pull as failed for both refresh and load-more. curpage is rolled
     * back after a failed load-more, so the next load-more asks for the same page again.
     */
    @Override
    protected void processError(String url, String error) {
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Only list requests roll the page back. A failed like, follow or payment call leaves
        // paging alone, and in every case the error text is shown as a toast.
        if ("http://m.reward-api.example/api/AppVideoShow/GetTopicIndexModels".equals(url) && flag == 1) {
            curpage--;
        }
        showToast(error);
    }

    private void parseData(String datas) {
        // An empty reply on load-more undoes the page advance so the next pull retries it; on
        // refresh the rows already shown are kept.
        if (StringUtil.empty(datas)) {
            if (flag == 1) {
                curpage--;
            }
            return;
        }
        List<PolySaidListlEntity> temp = JSON.parseArray(datas, PolySaidListlEntity.class);

        // Refresh replaces both entities and the adapter list with the new page. Load-more appends
        // the page to both, and an empty page rolls curpage back, e.g. from 4 to 3, and shows an
        // end-of-list toast.
        if (flag == 0) {
            entities.clear();
            entities.addAll(temp);
            adapter.setDataList(temp);
        } else {
            if (temp == null || temp.isEmpty()) {
                curpage--;
                showToast("亲，已经到底啦");
                return;
            }
            adapter.appendDataList(temp);
            entities.addAll(temp);
        }
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
