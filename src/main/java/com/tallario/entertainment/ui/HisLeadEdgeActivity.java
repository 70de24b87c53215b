/*
 * Shows a paged, pull-to-refresh list of help entries posted by one user, and switches between two
 * list types with a pair of tab headers. Every refresh, load-more, tab switch and location
 * callback leads to getPublishData, which posts the user id, type, page and coordinates. The
 * response returns through processSuccess or processError. The shared fields curpage and flag
 * record which page was asked for and whether the result replaces or extends the list, so both are
 * set before each request. An intent flag switches item taps and the two action buttons between a
 * medium flow and plain detail viewing.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.HisLeadEdgePublishAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.LeadEdgeHomeEntity;
import com.tallario.entertainment.entity.MyLeadEdgePublishEntity;
import com.tallario.entertainment.entity.SearchHotSortEntity;
import com.tallario.entertainment.ui.base.Location2Activity;
import com.tallario.entertainment.ui.medium.AddMembersActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 他的学霸
 */
public class HisLeadEdgeActivity extends Location2Activity {

    private Button btn_reload;//约会
    private ImageView iv_submit;//我要提交
    private TextView tv_my_submit;//我的提交/受邀学霸
    private TextView tv_left_title;
    private TextView tv_right_title;
    private View left_line1;
    private View right_line1;
    private LinearLayout layout_choose;

    private List<LeadEdgeHomeEntity> leadEdgeHomeEntities = new ArrayList<LeadEdgeHomeEntity>();
    /**
     * Mirrors the adapter's rows so a non-medium item click can look up the tapped entry's Id by
     * position; it is cleared and refilled on refresh and extended on load-more.
     */
    private List<MyLeadEdgePublishEntity> myLeadEdgePublishEntities = new ArrayList<MyLeadEdgePublishEntity>();
    private RelativeLayout mCanversLayout;
    private PullToRefreshLayout mPullToRefreshView;
    private PullableListView mListView;
    private BaseListAdapter adapter;
    /**
     * 1-based page sent as PageIndex; reset to 1 on refresh, incremented on load-more and stepped
     * back if that load fails.
     */
    private int curpage = 1;
    private int pagesize = 10;
    /**
     * Selected tab, starting at 0 for the left list; gotoright sets 1, and the value is sent as
     * Type.
     */
    private int type;
    private double Longitude;
    private double Latitud;//纬度
    private int flag = 0;//0刷新 1加载更多
    /**
     * Read from the launching intent; 0 means none was passed, and getPublishData then falls back
     * to the UserID stored in shared preferences.
     */
    private int userid;//当前学霸id
    private RelativeLayout rl_invited;//我的受邀
    private RelativeLayout rl_no_data;
    private int searchType;
    /**
     * Static, so it outlives any one instance; onResume consumes it by clearing it and triggering
     * one auto-refresh.
     */
    public static boolean isrefresh;//判断是否有刷新操作

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is not the root of its task but was started by a MAIN/LAUNCHER intent,
        // it finishes at once and skips all view setup.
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
        setContentView(R.layout.activity_his_leadedge);
        // Must be read before the first load below, because getPublishData chooses between this id
        // and the stored one.
        userid = getIntent().getIntExtra("userid", 0);
        initView();
        // Starts the first load only after initView has attached the refresh listener.
        mPullToRefreshView.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isrefresh){
            // Cleared before refreshing so each setting of the flag causes exactly one reload
            // here.
            isrefresh = false;
            mPullToRefreshView.autoRefresh();
        }
    }

    private void initView() {
        btn_reload = (Button) findViewById(R.id.btn_reload);
        iv_submit = (ImageView) findViewById(R.id.iv_submit);
        tv_my_submit = (TextView) findViewById(R.id.tv_my_submit);
        tv_left_title = (TextView) findViewById(R.id.tv_left_title);
        tv_right_title = (TextView) findViewById(R.id.tv_right_title);
        left_line1 = findViewById(R.id.left_line1);
        right_line1 = findViewById(R.id.right_line1);
        layout_choose = (LinearLayout) findViewById(R.id.layout_choose);
        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh restarts from page 1 and hides the empty placeholder; parsepublishdata
                // shows it again if page 1 comes back empty.
                rl_no_data.setVisibility(View.GONE);
                curpage = 1;
                flag = 0;
                getPublishData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more asks for the next page, e.g. curpage 2 becomes 3; processError steps
                // it back if that request fails.
                curpage++;
                flag = 1;
                getPublishData();
            }
        });
        mListView = (PullableListView) findViewById(R.id.mListView);
        adapter = new HisLeadEdgePublishAdapter(this, mCanversLayout);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                // In the medium flow the tapped row's fields go to AddMembersActivity; otherwise
                // only its Id opens the detail screen. The two branches read the same position,
                // one from the adapter and one from the mirrored list.
                if (getIntent().getBooleanExtra("ismedium", false)) {
                    Intent intent = new Intent(context, AddMembersActivity.class);
                    intent.putExtra("isleadedge", true);
                    intent.putExtra("sex", ((MyLeadEdgePublishEntity) adapter.getItem(position)).Sex);
                    intent.putExtra("helpID", ((MyLeadEdgePublishEntity) adapter.getItem(position)).HelpInfoID);
                    intent.putExtra("MemberId", ((MyLeadEdgePublishEntity) adapter.getItem(position)).UserId);
                    intent.putExtra("data", ((MyLeadEdgePublishEntity) adapter.getItem(position)));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HisLeadEdgeActivity.this, HelpOrServiceInfoActivity.class);
                    intent.putExtra("id", myLeadEdgePublishEntities.get(position).Id);
                    startActivity(intent);
                }
            }

        });
        // The two action buttons are shown only in the medium flow; their click handlers are
        // attached in parsepublishdata.
        if (getIntent().getBooleanExtra("ismedium", false)) {
            btn_reload.setVisibility(View.VISIBLE);
            iv_submit.setVisibility(View.VISIBLE);
        } else {
            btn_reload.setVisibility(View.GONE);
            iv_submit.setVisibility(View.GONE);
        }
    }

    /**
     * 我的提交
     *
     * @param v
     */
    public void gotoleft(View v) {
        // Acts only when the other tab is active, so tapping the current tab does not reload; it
        // recolors the titles and underlines, sets type 0 and refreshes.
        if (type == 1) {
            tv_left_title.setTextColor(Color.parseColor("#ff809e"));
            tv_right_title.setTextColor(Color.parseColor("#323232"));
            left_line1.setBackgroundColor(Color.parseColor("#ff809e"));
            right_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            type = 0;
            mPullToRefreshView.autoRefresh();
        }
    }

    /**
     * 受邀学霸
     *
     * @param v
     */
    public void gotoright(View v) {
        // Mirror of gotoleft: it acts only from type 0, highlights the right tab and sets type 1.
        if (type == 0) {
            tv_left_title.setTextColor(Color.parseColor("#323232"));
            tv_right_title.setTextColor(Color.parseColor("#ff809e"));
            left_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            right_line1.setBackgroundColor(Color.parseColor("#ff809e"));
            type = 1;
            mPullToRefreshView.autoRefresh();
        }
    }

    public void onEventMainThread(SearchHotSortEntity shs) {

    }

    /**
     * 获取我的提交或受邀学霸列表
     */
    private void getPublishData() {
        // Coordinates come from strings saved in shared preferences and default to "0"; both being
        // zero is treated as having no fix.
        Longitude = Double.parseDouble(GlobalApplication.spUtil.getString(
                "Longitude", "0"));
        Latitud = Double.parseDouble(GlobalApplication.spUtil.getString(
                "Latitude", "0"));
        // With no fix the user is told and setLocatin is called, but the request below is still
        // sent with 0,0.
        if (Longitude == 0 && Latitud == 0) {
            showToast("获取定位信息失败！");
            setLocatin();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // A user id passed in the intent takes priority; otherwise the stored UserID is used, or
        // getLong's default if none is stored.
        if (userid == 0) {
            params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 517L));
        } else {
            params.put("UserID", userid);
        }
        params.put("Type", type);
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("Latitude", Latitud);
        params.put("Longitude", Longitude);
        ajaxOfPost("http://m.app.example/api/AppHelpInfo/MyPublishList", params, false);
    }

    /**
     * 获取当前地理位置
     *
     * @param bdLocation
     */
    @Override
    protected void getLocationData(BDLocation bdLocation) {
        // The location callback reruns the list request with whatever page and flag values are
        // current.
        Longitude = bdLocation.getLongitude();
        Latitud = bdLocation.getLatitude();
        getPublishData();
    }

    @Override
    protected void processSuccess(String url, String datas) {
        if (url.equals("http://m.app.example/api/AppHelpInfo/MyInvitedList")) {
        } else if (url.equals("http://m.app.example/api/AppHelpInfo/MyPublishList")) {
            parsepublishdata(datas);
        }
    }

    private void parsepublishdata(String datas) {
        // Only a non-empty body is parsed; otherwise nothing in this method changes.
        if (!StringUtil.empty(datas)) {
            List<MyLeadEdgePublishEntity> temp = JSON.parseArray(datas, MyLeadEdgePublishEntity.class);
            // flag decides the merge: 0 replaces the list with page one, and 1 appends the new
            // page.
            if (flag == 0) {
                //刷新
                if (CollectionUtils.isEmpty(temp)) {
                    rl_no_data.setVisibility(View.VISIBLE);
                }
                myLeadEdgePublishEntities.clear();
                myLeadEdgePublishEntities.addAll(temp);
                mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                // The adapter gets the parsed list and the mirror gets the same entries, so
                // positions match between them.
                adapter.setDataList(temp);
            } else {
                mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                // An empty further page only shows the end-of-list toast, and returns before the
                // button handlers below are set.
                if (temp == null || temp.isEmpty()) {
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                    return;
                }
                adapter.appendDataList(temp);
                myLeadEdgePublishEntities.addAll(temp);
            }

            // These handlers are reattached after every parsed response. Both open
            // AppointmentNavigationActivity with this user id, and only this one also marks the
            // medium flow.
            iv_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    Intent intent = new Intent(HisLeadEdgeActivity.this.context, AppointmentNavigationActivity.class);
                    intent.putExtra("ismedium", true);
                    intent.putExtra("userid", userid);
                    startActivity(intent);
                }
            });
            btn_reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    Intent intent = new Intent(HisLeadEdgeActivity.this.context, AppointmentNavigationActivity.class);
                    intent.putExtra("userid", userid);
                    startActivity(intent);
                }
            });
        }

    }

    @Override
    protected void processError(String url, String error) {
        // Both indicators are closed as failed because this path does not check which one is
        // running.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        if (url.equals("http://m.app.example/api/AppHelpInfo/MyPublishList") && flag == 0) {
            rl_no_data.setVisibility(View.VISIBLE);
        }
        // A failed load-more rolls the page back, e.g. curpage 3 returns to 2, so the next pull
        // asks for page 3 again; page 1 is never decremented.
        if (url.equals("http://m.app.example/api/AppHelpInfo/MyPublishList") && flag == 1 && curpage > 1) {
            curpage--;
        }
        showToast(error);
    }
}
