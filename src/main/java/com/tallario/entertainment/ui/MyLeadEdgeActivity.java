/*
 * Shows the user's own help and service entries in one of two modes: entries they published, or
 * entries they accepted (invited). Each mode is split into a help tab (type 0) and a service tab
 * (type 1), and the list supports pull-to-refresh paging. The tab handlers change the shared
 * fields isInvited, type and searchType, swap labels and the adapter, then call autoRefresh. The
 * refresh listener resets paging and picks getPublishData or getInvitedData from isInvited.
 * Replies arrive through processSuccess or processError, which re-enable the mode switches and
 * parse the JSON into the adapter and a matching entity list, replacing or appending according to
 * flag.
 */
package com.tallario.entertainment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.MyLeadEdgeInvitedAdapter;
import com.tallario.entertainment.adapter.MyLeadEdgePublishAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.LeadEdgeHomeEntity;
import com.tallario.entertainment.entity.MyLeadEdgePublishEntity;
import com.tallario.entertainment.entity.SearchHotSortEntity;
import com.tallario.entertainment.ui.base.Location2Activity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：我的应邀求助/我的应邀服务 我的发布求助/我的发布服务
 */
public class MyLeadEdgeActivity extends Location2Activity {
    private TextView tv_my_invited;
    private TextView tv_my_submit;
    private TextView tv_left_title;// 请求或者领取
    private TextView tv_right_title;// 提供或者服务
    private TextView tv_no_data;
    private View left_line1;
    private View right_line1;

    /**
     * Public static flag read only in onResume: while it is true, the next resume clears it and
     * triggers exactly one auto-refresh of the current list.
     */
    public static boolean isrefresh = false;
    private PullToRefreshLayout mPullToRefreshView;// 刷新View
    private PullableListView mListView;
    /**
     * Holds a MyLeadEdgePublishAdapter or a MyLeadEdgeInvitedAdapter to match isInvited. It is
     * replaced with a fresh, empty instance on every mode switch.
     */
    private BaseListAdapter adapter;
    private RelativeLayout mCanversLayout;// listview更多操作

    /**
     * Mirror of the invited rows shown by the adapter, filled in parseinviteddata. Item clicks
     * read an Id from it by list position, so it must stay in the same order as the adapter.
     */
    private List<LeadEdgeHomeEntity> leadEdgeHomeEntities = new ArrayList<LeadEdgeHomeEntity>();

    /**
     * Mirror of the published rows, kept in step with the adapter by parsepublishdata and read by
     * item clicks in publish mode.
     */
    private List<MyLeadEdgePublishEntity> myLeadEdgePublishEntities = new ArrayList<MyLeadEdgePublishEntity>();

    /**
     * Starts false, so the screen opens in publish mode unless the from extra switches it to
     * invited mode.
     */
    private boolean isInvited;// 初始化为我的发布求助，即是否为我的应邀
    private int type;// 类型 0:求助 1：服务

    /**
     * One-based page index. Refresh resets it to 1, load-more increments it before the request,
     * and processError rolls back a failed increment.
     */
    private int curpage = 1;// 当前页数
    private int pagesize = 10;// 一页显示的数量

    /**
     * 0 while a refresh is pending and 1 while a load-more is pending. The parse methods read it
     * to choose replace or append, and processError reads it to decide whether to roll back
     * curpage.
     */
    private int flag = 0;

    private RelativeLayout rl_invited;
    private RelativeLayout rl_publish;

    private AddPopWindow addPopWindow;

    /**
     * Coordinates sent with the publish request. They come from stored preferences or from a
     * location fix in getLocationData.
     */
    private double Longitude;// 经度
    private double Latitud;// 纬度

    private LinearLayout layout_choose;// 筛选
    private TextView tv_choose;

    /**
     * Sent only with the invited request and set by the filter popup; the publish request ignores
     * it.
     */
    private int searchType;// 0：全部，1：待确认，2：进行中，3：已完成
    /**
     * Empty in the normal flow. When it is set, initView opens the screen directly in invited mode
     * on the matching tab.
     */
    String from;// invitehelp 应邀求助（type为0） inviteservice 应邀服务（type变为1）

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher's main intent reaches a task that already has other activities, this
        // instance closes at once. The existing stack is then shown instead of a new copy on top.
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
        setContentView(R.layout.activity_my_leadedge);
        from = getIntent().getStringExtra("from");
        initView();
        // The normal flow refreshes here. When from is set, gotoMyInvited in initView has already
        // started a refresh, so none is needed.
        if (StringUtil.empty(from)) {// 一般流程
            mPullToRefreshView.autoRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isrefresh) {
            isrefresh = false;
            mPullToRefreshView.autoRefresh();
        }
    }

    private void initView() {
        tv_my_invited = (TextView) findViewById(R.id.tv_my_invited);
        tv_my_submit = (TextView) findViewById(R.id.tv_my_submit);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        left_line1 = findViewById(R.id.left_line1);
        right_line1 = findViewById(R.id.right_line1);
        layout_choose = (LinearLayout) findViewById(R.id.layout_choose);
        tv_choose = (TextView) findViewById(R.id.tv_choose);
        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        rl_invited = (RelativeLayout) findViewById(R.id.rl_invited);
        rl_publish = (RelativeLayout) findViewById(R.id.rl_publish);
        mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh always restarts from the first page and marks the reply as a
                // replacement.
                curpage = 1;
                flag = 0;
                if (!isInvited) {
                    getPublishData();
                } else {
                    getInvitedData();
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request. If it fails, processError moves it back
                // so a retry asks for the same page.
                curpage++;
                flag = 1;
                if (isInvited) {
                    getInvitedData();
                } else {
                    getPublishData();
                }
            }
        });
        mListView = (PullableListView) findViewById(R.id.mListView);
        // The publish adapter is installed directly because isInvited starts false. gotoMySubmit
        // would return without doing anything in that state.
        if (StringUtil.empty(from)) {// 一般流程
            adapter = new MyLeadEdgePublishAdapter(this, mCanversLayout);
            mListView.setAdapter(adapter);
        } else if (from.equals("inviteservice")) {// 应邀服务 isInvited 为true
            // gotoMyInvited switches to invited mode and refreshes. Because type is still 0 here,
            // gotoright's guard passes, so it sets type 1 and refreshes again.
            gotoMyInvited(null);
            gotoright(null);
        } else if (from.equals("invitehelp")) {// 应邀求助 isInvited 为true
            // type is already 0, so gotoleft's guard fails and it changes nothing. Only
            // gotoMyInvited's refresh runs, on the help tab.
            gotoMyInvited(null);
            gotoleft(null);
        }

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isInvited) {// 我的应邀
                    Intent intent = new Intent(MyLeadEdgeActivity.this, InvitedHelpOrServiceInfoActivity.class);
                    // Position is used directly as an index into the mirror list. The type is
                    // passed along because invited rows do not carry it here.
                    intent.putExtra("id", leadEdgeHomeEntities.get(position).Id);
                    intent.putExtra("type", type);
                    startActivity(intent);
                } else {// 我的发布
                    Intent intent = new Intent(MyLeadEdgeActivity.this, MyHelpOrServiceInfoActivity.class);
                    intent.putExtra("id", myLeadEdgePublishEntities.get(position).Id);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 我的应邀
     */
    public void gotoMyInvited(View view) {
        // Does nothing when invited mode is already active, so repeated taps neither reset the
        // adapter nor reload.
        if (!isInvited) {// 防止重复点击
            if (sound != null && GlobalApplication.getInstance().isSound) {
                sound.playSoundEffect();
            }
            tv_my_invited.setTextColor(Color.parseColor("#FFFFFF"));
            tv_my_submit.setTextColor(Color.parseColor("#FDBFCA"));
            layout_choose.setVisibility(View.VISIBLE);
            tv_left_title.setText("应邀求助");
            tv_right_title.setText("应邀服务");
            isInvited = true;
            // Both branches set the same button text; only the empty-list message depends on the
            // current tab.
            if (type == 0) {
                aq.id(R.id.btn_reload).text("立即应邀");
                tv_no_data.setText("帮助他人，手有余香");
            } else {
                aq.id(R.id.btn_reload).text("立即应邀");
                tv_no_data.setText("赏其余额，坐享其成");
            }

            // A new adapter drops the rows of the previous mode. The refresh below then fills it
            // with flag 0.
            adapter = new MyLeadEdgeInvitedAdapter(this, mCanversLayout);
            mListView.setAdapter(adapter);
            mPullToRefreshView.autoRefresh();
        }
    }

    /**
     * 我的发布
     */
    public void gotoMySubmit(View view) {
        if (isInvited) {
            if (sound != null && GlobalApplication.getInstance().isSound) {
                sound.playSoundEffect();
            }
            tv_my_invited.setTextColor(Color.parseColor("#FDBFCA"));
            tv_my_submit.setTextColor(Color.parseColor("#FFFFFF"));
            // The status filter is hidden in publish mode because searchType is only sent with the
            // invited request. INVISIBLE keeps the space it takes in the layout.
            layout_choose.setVisibility(View.INVISIBLE);
            tv_left_title.setText("我的求助");
            tv_right_title.setText("我的服务");
            isInvited = false;
            if (type == 0) {
                tv_no_data.setText("有难题，聚点来帮你");
            } else {
                tv_no_data.setText("有技能，聚点来放大");
            }

            adapter = new MyLeadEdgePublishAdapter(this, mCanversLayout);
            mListView.setAdapter(adapter);
            mPullToRefreshView.autoRefresh();
            aq.id(R.id.btn_reload).text("立即发布");
        }
    }

    /**
     * 请求或者领取
     */
    public void gotoleft(View view) {
        // Acts only when switching from the service tab. type is set before autoRefresh so that
        // the request it triggers uses the new tab.
        if (type == 1) {
            if (sound != null && GlobalApplication.getInstance().isSound) {
                sound.playSoundEffect();
            }
            tv_left_title.setTextColor(Color.parseColor("#ff809e"));
            tv_right_title.setTextColor(Color.parseColor("#323232"));
            left_line1.setBackgroundColor(Color.parseColor("#ff809e"));
            right_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            type = 0;
            if (isInvited) {
                aq.id(R.id.btn_reload).text("立即应邀");
                tv_no_data.setText("帮助他人，手有余香");
            } else {
                aq.id(R.id.btn_reload).text("立即发布");
                tv_no_data.setText("有难题，聚点来帮你");
            }
            mPullToRefreshView.autoRefresh();
        }
    }

    /**
     * 提供或者服务
     */
    public void gotoright(View view) {
        // Mirror of gotoleft: acts only when coming from the help tab, and updates type before
        // triggering the reload.
        if (type == 0) {
            if (sound != null && GlobalApplication.getInstance().isSound) {
                sound.playSoundEffect();
            }
            tv_left_title.setTextColor(Color.parseColor("#323232"));
            tv_right_title.setTextColor(Color.parseColor("#ff809e"));
            left_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            right_line1.setBackgroundColor(Color.parseColor("#ff809e"));
            type = 1;
            if (isInvited) {
                aq.id(R.id.btn_reload).text("立即应邀");
                tv_no_data.setText("赏其余额，坐享其成");
            } else {
                aq.id(R.id.btn_reload).text("立即发布");
                tv_no_data.setText("有技能，聚点来放大");
            }
            mPullToRefreshView.autoRefresh();
        }
    }

    public void onEventMainThread(final SearchHotSortEntity searchHotSortEntity) {

    }

    /**
     * 获取数据
     */
    private void getPublishData() {
        // Stored coordinates are strings that default to "0", so a user with no saved location
        // gets 0.0 for both.
        Longitude = Double.parseDouble(GlobalApplication.spUtil.getString("Longitude", "0"));
        Latitud = Double.parseDouble(GlobalApplication.spUtil.getString("Latitude", "0"));
        // Both values being zero is treated as no location. A toast is shown and a fix is
        // requested, but this request is still sent with the zeros. When a fix arrives,
        // getLocationData sends it again with the real coordinates.
        if (Longitude == 0 && Latitud == 0) {
            showToast("获取定位信息失败！");
            setLocatin();
        }
        // The mode switches stay disabled while a request is in flight. processSuccess or
        // processError enables them again.
        rl_invited.setEnabled(false);
        rl_publish.setEnabled(false);
        // The empty view is hidden until the reply decides whether the page is empty.
        aq.id(R.id.rl_no_data).gone();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID",
                517L));
        params.put("Type", type);
        // PageIndex and PageSize together select rows; for example, curpage 3 with pagesize 10
        // asks for the third block of ten.
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("Latitude", Latitud);
        params.put("Longitude", Longitude);
        // processSuccess matches replies by this same address, so it must stay identical there.
        ajaxOfPost("http://m.app.example/api/AppHelpInfo/MyPublishList", params, false);
    }

    /**
     * Unlike the publish request, this one carries no coordinates but does carry the status filter
     * from searchType.
     */
    private void getInvitedData() {
        rl_invited.setEnabled(false);
        rl_publish.setEnabled(false);
        aq.id(R.id.rl_no_data).gone();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID",
                517L));
        params.put("Type", type);
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("SearchType", searchType);
        ajaxOfPost("http://m.app.example/api/AppHelpInfo/MyInvitedList", params, false);
    }

    @Override
    protected void getLocationData(BDLocation bdLocation) {
        // Stores the fix and always re-sends the publish request with it.
        Longitude = bdLocation.getLongitude();
        Latitud = bdLocation.getLatitude();
        getPublishData();
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // The reply is routed by request address to the parser that knows its entity type. Each
        // branch also re-enables the mode switches.
        if (url.equals("http://m.app.example/api/AppHelpInfo/MyInvitedList")) {
            rl_invited.setEnabled(true);
            rl_publish.setEnabled(true);
            parseinviteddata(datas);
        } else if (url.equals("http://m.app.example/api/AppHelpInfo/MyPublishList")) {
            rl_invited.setEnabled(true);
            rl_publish.setEnabled(true);
            parsepublishdata(datas);
        }
    }

    /**
     * 解析请求或者领取
     */
    private void parseinviteddata(String datas) {
        if (!StringUtil.empty(datas)) {
            // The reply body is parsed as a JSON array of entities.
            List<LeadEdgeHomeEntity> temp = JSON.parseArray(datas, LeadEdgeHomeEntity.class);
            // On refresh, the empty view is shown when the first page has no rows. The mirror list
            // and the adapter are then both replaced with this page.
            if (flag == 0) {// 刷新
                if (CollectionUtils.isEmpty(temp)) {
                    aq.id(R.id.rl_no_data).visible();
                } else {
                    aq.id(R.id.rl_no_data).gone();
                }
                leadEdgeHomeEntities.clear();
                leadEdgeHomeEntities.addAll(temp);
                mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                adapter.setDataList(temp);
            } else {// 加载更多
                // On load-more, an empty page ends the list with a toast. Otherwise the rows are
                // appended to both the adapter and the mirror list in the same order.
                mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                if (temp != null && !temp.isEmpty()) {
                    adapter.appendDataList(temp);
                    leadEdgeHomeEntities.addAll(temp);
                } else {
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                }
            }
        }
    }

    /**
     * 解析提供或者服务
     */
    private void parsepublishdata(String datas) {
        if (!StringUtil.empty(datas)) {
            List<MyLeadEdgePublishEntity> temp = JSON.parseArray(datas, MyLeadEdgePublishEntity.class);
            // Same replace-or-append logic as parseinviteddata, applied to published entries and
            // their mirror list.
            if (flag == 0) {// 刷新
                if (CollectionUtils.isEmpty(temp)) {
                    aq.id(R.id.rl_no_data).visible();
                } else {
                    aq.id(R.id.rl_no_data).gone();
                }
                myLeadEdgePublishEntities.clear();
                myLeadEdgePublishEntities.addAll(temp);
                mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                adapter.setDataList(temp);
            } else {// 加载更多
                mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                if (temp != null && !temp.isEmpty()) {
                    adapter.appendDataList(temp);
                    myLeadEdgePublishEntities.addAll(temp);
                } else {
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                }
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        rl_invited.setEnabled(true);
        rl_publish.setEnabled(true);
        // Both finish calls are made because the failure may belong to either a refresh or a
        // load-more.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Undoes the increment from onLoadMore. For example, if loading page 2 fails, curpage
        // returns to 1 and the next load-more asks for page 2 again. A failed refresh leaves
        // curpage at 1.
        if (flag == 1 && curpage > 1) {
            curpage--;
        }
        showToast(error);
    }

    /**
     * 提供求助或者发布服务
     */
    public void reloadData(View view) {
        // In invited mode, the empty-list button switches the main screen's tab and closes this
        // screen. In publish mode it opens the publishing flow.
        if (isInvited) {
            MainTabActivity.getMianTabActivity().mTabHost.setCurrentTabByTag("APPOINTMENT");// 先切换到约兵tab
            MainTabActivity.getMianTabActivity().mTabButtonGroup.check(R.id.home_tab_appointment);// 先切换到约兵tab
            finish();
        } else {
            openActivity(AppointmentNavigationActivity.class);
        }

    }

    /**
     * 筛选
     */
    public void gotoChoose(View view) {
        if (sound != null && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }

        // The popup is built once on first use and reused on later taps.
        if (addPopWindow == null) {
            addPopWindow = new AddPopWindow(this);
        }
        addPopWindow.showPopupWindow(view);
    }

    /**
     * Drop-down of four status filters. Each option sets searchType, updates the filter label,
     * closes the popup and triggers a refresh, which resets paging.
     */
    class AddPopWindow extends PopupWindow {

        private View conentView;

        @SuppressLint("InflateParams")
        public AddPopWindow(final Activity context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            conentView = inflater.inflate(R.layout.popupwindow_my_leadedge, null);
            this.setContentView(conentView);

            this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable, outside-touchable and a non-null background together let a tap outside
            // the popup dismiss it.
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.update();
            ColorDrawable dw = new ColorDrawable(0x00000000);
            this.setBackgroundDrawable(dw);

            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimationPreview);

            LinearLayout layout_all = (LinearLayout) conentView.findViewById(R.id.layout_all);
            LinearLayout layout_wait = (LinearLayout) conentView.findViewById(R.id.layout_wait);
            LinearLayout layout_ing = (LinearLayout) conentView.findViewById(R.id.layout_ing);
            LinearLayout layout_over = (LinearLayout) conentView.findViewById(R.id.layout_over);
            layout_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    // Values 0 to 3 follow the meanings listed on the searchType field. This
                    // handler and the three below differ only in the value and the label.
                    searchType = 0;
                    // addPopWindow is the outer field, which holds this same popup instance once
                    // it is shown.
                    addPopWindow.dismiss();
                    tv_choose.setText("全部");
                    mPullToRefreshView.autoRefresh();
                }
            });
            layout_wait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    searchType = 1;
                    addPopWindow.dismiss();
                    tv_choose.setText("待确定");
                    mPullToRefreshView.autoRefresh();
                }
            });
            layout_ing.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    searchType = 2;
                    addPopWindow.dismiss();
                    tv_choose.setText("进行中");
                    mPullToRefreshView.autoRefresh();
                }
            });
            layout_over.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    searchType = 3;
                    addPopWindow.dismiss();
                    tv_choose.setText("已完成");
                    mPullToRefreshView.autoRefresh();
                }
            });
        }

        public void showPopupWindow(View parent) {
            // The anchor tap toggles the popup: it opens below the anchor, or closes if already
            // open.
            if (!this.isShowing()) {
                this.showAsDropDown(parent, 0, 0);
            } else {
                this.dismiss();
            }
        }
    }
}
