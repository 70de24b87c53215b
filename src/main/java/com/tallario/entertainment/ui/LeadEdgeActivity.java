/*
 * Shows a paged, filterable list of help requests or service offers from a search endpoint. The
 * list header holds a help/service switch, two tag rows and sort and filter buttons. Pull-down,
 * tab switches, tag taps and popup choices set the query fields (ServiceType, SortType, Age,
 * SearchValue and others) and then run goToQuery, whose POST result comes back through
 * processSuccess or processError. parseSearchData replaces or appends rows according to flag and
 * copies them into a per-mode cache that gotoHelp and gotoService reuse for five minutes. After a
 * search succeeds while isfirstin is true, the tag list is fetched and drawn twice: once in the
 * header and once in the pinned bar layout_on, which onScroll shows after the header scrolls away.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.CityEntity;
import com.tallario.entertainment.entity.LeadEdgeHomeEntity;
import com.tallario.entertainment.entity.LeadEdgeSearchBackEntity;
import com.tallario.entertainment.entity.SearchLeadEdgeEntity;
import com.tallario.entertainment.ui.base.Location2Activity;
import com.tallario.entertainment.ui.hotcity.LeadEdgeChooseCityActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.MyHorizontalScrollView;
import com.tallario.entertainment.utils.MyHorizontalScrollView.ScrollViewListener;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.TopbarBackgroundHelper;
import com.tallario.entertainment.utils.TopbarColorMaker;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.wheel.datepicker.CityPopWindow;
import com.tallario.entertainment.widgets.wheel.datepicker.CityPopWindow.PopCityWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the header buttons and their pinned twins, and PopCityWindow so a
 * CityPopWindow can report a chosen city through SaveData.
 */
public class LeadEdgeActivity extends Location2Activity implements OnClickListener, PopCityWindow {
    /**
     * Rows shown by SearchAdapter1. A page-1 load replaces the list and a load-more appends to it.
     * After a cached tab switch the field points at one of the two cache lists, so later appends
     * go straight into that cache.
     */
    private List<LeadEdgeHomeEntity> leadEdgeHomeEntities = new ArrayList<>();
    /**
     * Cached copy of the last list loaded in help mode (ServiceType 0). parseSearchData refills
     * it, and gotoHelp shows it instead of querying when the last help query is under five minutes
     * old.
     */
    private List<LeadEdgeHomeEntity> leadEdgeHomeEntities_help = new ArrayList<>();
    /**
     * Cached copy of the last list loaded in service mode (ServiceType 1), refilled by
     * parseSearchData and reused by gotoService in the same way as the help cache.
     */
    private List<LeadEdgeHomeEntity> leadEdgeHomeEntities_service = new ArrayList<>();
    private PullableListView mListView;
    private PullToRefreshLayout mPullToRefreshView;
    /**
     * onCreate sets this to true after its first autoRefresh, so onResume starts a refresh only
     * while it is false and then sets it so the refresh is not repeated.
     */
    public boolean isChooseSexRefresh;
    private SearchAdapter1 searchAdapter1;
    private LinearLayout layout_nearest, layout_filter, layout_nearest1, layout_filter1, ll_lead_edge_all1,
            ll_lead_edge_more1, layout_on;
    private LinearLayout layout_marks, layout_content;
    private LinearLayout layout_marks1, layout_content1;
    private TextView tv_nearest, tv_filter, tv_lead_edge_all1;
    private View mPopView;
    private PopupWindow mPopupWindow;
    private RelativeLayout mCanversLayout;
    private TextView tv_city;
    private LinearLayout sub_edge, parent_edge;
    private LinearLayout sub_edge1, parent_edge1;
    /**
     * Sent as PageSize. curpage is 1-based and is sent as PageIndex.
     */
    private int pagesize = 10;
    private int curpage = 1;
    /**
     * 0 means the next result replaces the list and 1 means it is appended. processError also
     * reads it to decide whether to roll curpage back.
     */
    private int flag = 0;
    public boolean isPrepared = false;
    /**
     * cityName is the displayed city, from location or a picker. selectCityName is the value sent
     * as SearchCityName, and an empty value is what the no-location tag stores.
     */
    private String cityName = "";
    private String selectCityName = "";
    /**
     * 0 selects help mode and 1 service mode. It picks the tag list, the popup labels, the
     * PurposeType value and the cache that parseSearchData fills.
     */
    private int ServiceType = 0;
    private String HelpCategoryMark = "";
    private String HelpCategoryContent = "";
    /**
     * Age filter index 0..3, matching the four tags in the filter popup, from tv_choose_all to
     * tv_choose_three.
     */
    private int Age = 0;
    /**
     * 0 is the initial value and highlights no row. Rows rl1..rl4 of the sort popup set 1..4.
     */
    private int SortType = 0;
    /**
     * 2 is set by tv_service_all, 1 by tv_on_line and 0 by tv_down_line.
     */
    private int IsOnlineServiceType = 2;
    /**
     * 3 is set by tv_purpose_all and 0 by tv_fate. tv_request sets 1 in help mode and 2 in service
     * mode.
     */
    private int PurposeType = 3;
    private TextView query_search;
    /**
     * Search text sent with each query. SearchAdapter1 also uses it to color matches in titles and
     * descriptions.
     */
    private String SearchValue = "";
    private ImageView iv_submit;
    /**
     * Set by parseMarks to the HelpCategoryModels array of the last tag response, or left null
     * when that parse fails early.
     */
    private org.json.JSONArray HelpCategoryModels;
    private RelativeLayout rl_top, rl_bg;
    private View view_line;
    private LinearLayout ll_lead_edge_all;
    private TextView tv_lead_edge_all;
    private ImageView iv_lead_edge_help, iv_lead_edge_service;
    private TextView tv_lead_edge_help, tv_lead_edge_service;
    /**
     * Fades the top bar between the two color sets made by TopbarColorMaker as onScroll passes it
     * a step between 0 and 1.
     */
    private TopbarBackgroundHelper mBGHelper;
    /**
     * True until the tag list has been loaded. While it is true, each successful search also
     * requests the tag list.
     */
    private boolean isfirstin = true;
    private CityPopWindow cityPopWindow;

    private MyHorizontalScrollView hs_marks1, hs_content1, hs_marks, hs_content;
    private boolean ifLocation = true;
    /**
     * Set in initView and returned by getLeadEdgeActivity.
     */
    public static LeadEdgeActivity leadEdgeActivity;
    /**
     * Public and static, so it can be raised without a reference to this instance. onResume clears
     * it and reloads.
     */
    public static boolean isrefresh = false;
    /**
     * List position of the row whose share icon was tapped last. It is set just before gotoShare
     * is called.
     */
    private int sharePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the app is launched again from the launcher while its task already exists, this new
        // instance finishes at once instead of stacking a second copy on top of the running task.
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
        // initView must run before autoRefresh, because it creates mPullToRefreshView and attaches
        // the listener whose onRefresh starts the first query.
        setContentView(R.layout.activity_lead_edge);
        initView();
        mPullToRefreshView.autoRefresh();
        // Marks the first load as requested, so the onResume that follows onCreate does not start
        // a second refresh.
        isChooseSexRefresh = true;
        isfirstin = true;
        // Starts a location request in the base class. Its result arrives in getLocationData.
        setLocatin();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // In either login state a refresh starts only when none has been requested yet. The flag
        // is then set so later resumes skip it.
        if (checkIfLogined()) {
            if (!isChooseSexRefresh) {
                mPullToRefreshView.autoRefresh();
                isChooseSexRefresh = true;
            }

        } else {
            if (!isChooseSexRefresh) {
                mPullToRefreshView.autoRefresh();
                isChooseSexRefresh = true;
            }

        }
        // The flag is cleared before the reload, so one raise gives exactly one reload.
        if (isrefresh) {
            isrefresh = false;
            mPullToRefreshView.autoRefresh();
        }

    }

    @Override
    protected void getLocationData(BDLocation bdLocation) {
        // Drops the last character of the reported city name, so a four-character name keeps its
        // first three; the name must be non-empty. tv_city exists only after the filter popup has
        // been opened, hence the null check.
        if (bdLocation.getCity() != null) {
            cityName = bdLocation.getCity().substring(0, bdLocation.getCity().length() - 1);
            if (tv_city != null) {
                tv_city.setText(cityName);
            }
        }
    }

    private void initView() {
        // Publishes this instance through the static field that getLeadEdgeActivity reads.
        leadEdgeActivity = this;

        iv_submit = (ImageView) findViewById(R.id.iv_submit);
        query_search = (TextView) findViewById(R.id.query_search);
        // Opens the search screen for logged-in users and passes the raw tag JSON held in
        // markdata, which is null until the tag list has loaded.
        query_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkIfLogined()) {

                    Intent intent = new Intent(LeadEdgeActivity.this, SearchLeadEdgeActivity.class);
                    intent.putExtra("datas", markdata);
                    startActivity(intent);
                } else {
                    // 未登录则跳转到登录页
                    callbackNeedLogin();
                }
            }
        });
        mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView1);
        mListView = (PullableListView) findViewById(R.id.mListView);

        mPullToRefreshView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Pull-down resets the list to page 1 in replace mode. Pull-up moves to the next
                // page in append mode. curpage is rolled back if that load fails.
                curpage = 1;
                flag = 0;
                // false is passed through to ajaxOfPost. Tag and tab selections pass true instead.
                goToQuery(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Example: with page 2 on screen, a pull-up sends PageIndex 3 and, on success,
                // appends its rows under the first two pages.
                curpage++;
                flag = 1;
                goToQuery(false);
            }
        });

        // Created before the header is attached. It reads leadEdgeHomeEntities directly, so
        // reassigning that field and notifying is enough to change what the list shows.
        searchAdapter1 = new SearchAdapter1();
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        // The header is inflated without a parent and added before setAdapter. It takes list
        // position 0 and is not selectable, so data rows start at position 1.
        View viewHeader = View.inflate(LeadEdgeActivity.this, R.layout.layout_header_lead_edge, null);
        rl_bg = (RelativeLayout) viewHeader.findViewById(R.id.ll_bg);
        layout_marks = (LinearLayout) viewHeader.findViewById(R.id.layout_marks);
        layout_content = (LinearLayout) viewHeader.findViewById(R.id.layout_content);
        mListView.addHeaderView(viewHeader, null, false);
        mListView.setAdapter(searchAdapter1);
        layout_nearest = (LinearLayout) viewHeader.findViewById(R.id.layout_nearest);
        layout_nearest.setOnClickListener(this);
        layout_filter = (LinearLayout) viewHeader.findViewById(R.id.layout_filter);
        layout_filter.setOnClickListener(this);
        ll_lead_edge_all = (LinearLayout) viewHeader.findViewById(R.id.ll_lead_edge_all);
        ll_lead_edge_all.setOnClickListener(this);
        tv_lead_edge_all = (TextView) findViewById(R.id.tv_lead_edge_all);
        tv_nearest = (TextView) viewHeader.findViewById(R.id.tv_nearest);
        tv_filter = (TextView) viewHeader.findViewById(R.id.tv_filter);

        // Dimming overlay behind the sort and filter popups. It is shown when one opens and hidden
        // by the dismiss listeners.
        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);

        iv_lead_edge_help = (ImageView) viewHeader.findViewById(R.id.iv_lead_edge_help);
        iv_lead_edge_service = (ImageView) viewHeader.findViewById(R.id.iv_lead_edge_service);
        tv_lead_edge_help = (TextView) viewHeader.findViewById(R.id.tv_lead_edge_help);
        tv_lead_edge_service = (TextView) viewHeader.findViewById(R.id.tv_lead_edge_service);

        sub_edge = (LinearLayout) viewHeader.findViewById(R.id.sub_edge);
        parent_edge = (LinearLayout) viewHeader.findViewById(R.id.parent_edge);

        // The helper is attached to the top bar, and onScroll moves it step by step as the header
        // scrolls.
        mBGHelper = new TopbarBackgroundHelper(TopbarColorMaker.makeOringalColors(),
                TopbarColorMaker.makeFinalColors());
        mBGHelper.attach(findViewById(R.id.rl_top));

        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (checkIfLogined()) {
                    // Position 0 is the header and is ignored. Data rows are read at position - 1,
                    // so tapping position 3 opens item 2 of leadEdgeHomeEntities.
                    if (position == 0) {

                    } else {
                        // A post whose UserID equals the stored UserID (default 0) opens the
                        // owner's detail screen; any other post opens the public one. Both are
                        // keyed by the post Id.
                        if (leadEdgeHomeEntities.get(position - 1).UserID == GlobalApplication.spUtil.getLong("UserID",
                                0)) {
                            // 自己发布的
                            Intent intent = new Intent(LeadEdgeActivity.this, MyHelpOrServiceInfoActivity.class);
                            intent.putExtra("id", leadEdgeHomeEntities.get(position - 1).Id);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(LeadEdgeActivity.this, HelpOrServiceInfoActivity.class);
                            intent.putExtra("id", leadEdgeHomeEntities.get(position - 1).Id);
                            startActivity(intent);
                        }
                    }
                } else {
                    callbackNeedLogin();
                }
            }
        });

        // layout_on is the pinned copy of the filter bar and tag rows that lies outside the list.
        // The ids without a 1 suffix are looked up in the header, and those with the suffix in the
        // pinned copy.
        layout_on = (LinearLayout) findViewById(R.id.layout_on);
        view_line = (View) viewHeader.findViewById(R.id.view_line);
        layout_nearest1 = (LinearLayout) findViewById(R.id.layout_nearest1);
        layout_nearest1.setOnClickListener(this);
        layout_filter1 = (LinearLayout) findViewById(R.id.layout_filter1);
        layout_filter1.setOnClickListener(this);

        sub_edge1 = (LinearLayout) findViewById(R.id.sub_edge1);
        layout_marks1 = (LinearLayout) findViewById(R.id.layout_marks1);
        layout_content1 = (LinearLayout) findViewById(R.id.layout_content1);
        parent_edge1 = (LinearLayout) findViewById(R.id.parent_edge1);
        ll_lead_edge_all1 = (LinearLayout) findViewById(R.id.ll_lead_edge_all1);
        ll_lead_edge_all1.setOnClickListener(this);
        ll_lead_edge_more1 = (LinearLayout) findViewById(R.id.ll_lead_edge_more1);
        ll_lead_edge_more1.setOnClickListener(this);
        tv_lead_edge_all1 = (TextView) findViewById(R.id.tv_lead_edge_all1);

        // Each header scroll row has a pinned twin. setMarks and parseMarks attach listeners that
        // keep each pair at the same scroll offset.
        hs_marks1 = (MyHorizontalScrollView) findViewById(R.id.hs_marks1);
        hs_content1 = (MyHorizontalScrollView) findViewById(R.id.hs_content1);
        hs_marks = (MyHorizontalScrollView) viewHeader.findViewById(R.id.hs_marks);
        hs_content = (MyHorizontalScrollView) viewHeader.findViewById(R.id.hs_content);

        // Hidden at start, because the header copy is in view. onScroll switches it between
        // INVISIBLE and VISIBLE as the header moves.
        layout_on.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes search text from the search screen, clears both category fields and reloads.
     * autoRefresh goes through onRefresh, so the load starts at page 1 in replace mode.
     */
    public void onEventMainThread(LeadEdgeSearchBackEntity entity) {
        HelpCategoryMark = "";
        HelpCategoryContent = "";
        SearchValue = entity.content.trim();
        mPullToRefreshView.autoRefresh();
    }

    /**
     * Applies a chosen city both as the displayed city and as the SearchCityName filter, then
     * reloads from page 1.
     */
    public void onEventMainThread(CityEntity entity) {
        selectCityName = entity.cityName;
        cityName = entity.cityName;
        mPullToRefreshView.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // This case has no body and falls through to layout_nearest1, so the header button and
            // its pinned twin open the same sort popup.
            case R.id.layout_nearest:

            case R.id.layout_nearest1:
                // The click sound plays only when a player exists and the app-wide sound setting
                // is on.
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                // Highlights the sort button and resets the filter button, since the two popups
                // share mPopupWindow and only the latest one is tracked.
                tv_nearest.setTextColor(Color.parseColor("#ff809e"));
                aq.id(R.id.iv_nearest).image(getResources().getDrawable(R.drawable.arrow_template_up_red));
                tv_filter.setTextColor(Color.parseColor("#323232"));
                aq.id(R.id.iv_filter).image(getResources().getDrawable(R.drawable.arrow_template_down_gray));

                // A new popup view and window are built on every tap and stored in the shared
                // fields, replacing any earlier window. The row handlers below reach them through
                // those fields.
                mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_lead_edge_sort, null);

                mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
                // The last constructor argument makes the window focusable, so it takes key events
                // such as back, which closes it.
                mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

                final RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);
                final RelativeLayout rl2 = (RelativeLayout) mPopView.findViewById(R.id.rl2);
                final RelativeLayout rl3 = (RelativeLayout) mPopView.findViewById(R.id.rl3);
                final RelativeLayout rl4 = (RelativeLayout) mPopView.findViewById(R.id.rl4);
                final TextView tv_synthesize = (TextView) mPopView.findViewById(R.id.tv_synthesize);
                final TextView tv_submit = (TextView) mPopView.findViewById(R.id.tv_submit);
                final TextView tv_invitation = (TextView) mPopView.findViewById(R.id.tv_invitation);
                final TextView tv_more = (TextView) mPopView.findViewById(R.id.tv_more);
                final TextView view2 = (TextView) mPopView.findViewById(R.id.tv_more_to_small);
                // The amount-order labels depend on the mode: ServiceType 0 gets one wording and
                // any other value gets the other.
                if (ServiceType == 0) {
                    tv_invitation.setText("金额最多");
                    tv_more.setText("金额最少");
                } else {
                    tv_invitation.setText("酬劳最多");
                    tv_more.setText("酬劳最少");
                }

                // Colors the row of the current sort: 1 tv_synthesize, 2 tv_submit, 3
                // tv_invitation and 4 tv_more. With SortType 0 every row keeps its layout color.
                switch (SortType) {
                    case 0:
                        break;
                    case 1:
                        tv_synthesize.setTextColor(Color.parseColor("#ff809e"));
                        break;
                    case 2:
                        tv_submit.setTextColor(Color.parseColor("#ff809e"));
                        break;
                    case 3:
                        tv_invitation.setTextColor(Color.parseColor("#ff809e"));
                        break;
                    case 4:
                        tv_more.setTextColor(Color.parseColor("#ff809e"));
                        break;
                }

                // Each row sets SortType to its own number, closes the popup and reloads.
                // autoRefresh goes through onRefresh, which resets curpage and flag again, so the
                // new order starts at page 1 in replace mode.
                rl1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        curpage = 1;
                        mPopupWindow.dismiss();
                        mCanversLayout.setVisibility(View.GONE);
                        SortType = 1;

                        mPullToRefreshView.autoRefresh();
                    }
                });
                rl2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        curpage = 1;
                        mPopupWindow.dismiss();
                        mCanversLayout.setVisibility(View.GONE);
                        SortType = 2;

                        mPullToRefreshView.autoRefresh();
                    }
                });
                rl3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        curpage = 1;
                        mPopupWindow.dismiss();
                        mCanversLayout.setVisibility(View.GONE);
                        SortType = 3;

                        mPullToRefreshView.autoRefresh();
                    }
                });
                rl4.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        curpage = 1;
                        mPopupWindow.dismiss();
                        mCanversLayout.setVisibility(View.GONE);
                        SortType = 4;

                        mPullToRefreshView.autoRefresh();
                    }
                });

                // Runs on every dismissal, whether by a row tap, an outside touch or back. It
                // hides the overlay and restores the sort button's gray down arrow.
                mPopupWindow.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        mCanversLayout.setVisibility(View.GONE);
                        tv_nearest.setTextColor(Color.parseColor("#323232"));
                        aq.id(R.id.iv_nearest).image(getResources().getDrawable(R.drawable.arrow_template_down_gray));
                    }
                });
                // A background drawable is set because older platform versions dismiss a
                // PopupWindow on outside touch only when it has one.
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
                // Anchored under the tapped view and shifted up 15 px. The anchor may be the
                // header button or its pinned twin, depending on which was tapped.
                mPopupWindow.showAsDropDown(v, 0, -15);
                mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                // The window is already showing, so update() applies the animation, focus and
                // outside-touch settings made after showAsDropDown.
                mPopupWindow.update();
                // Shown last, after the popup is up. Both dismiss listeners hide it again.
                mCanversLayout.setVisibility(View.VISIBLE);

                break;
            // Resets every tag in both header rows and their pinned twins to the normal color and
            // highlights both All labels. It then clears the category fields and search text and
            // reloads from page 1.
            case R.id.ll_lead_edge_all:
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                // sub_edge1 and parent_edge1 are indexed with the child counts of sub_edge and
                // parent_edge. This relies on setMarks and parseMarks filling each pair of rows
                // from the same data, so the counts match.
                for (int i = 0; i < sub_edge.getChildCount(); i++) {
                    TextView tv = (TextView) sub_edge.getChildAt(i).findViewById(R.id.tv_title);
                    tv.setTextColor(getResources().getColor(R.color.black_text_color));
                    TextView tv1 = (TextView) sub_edge1.getChildAt(i).findViewById(R.id.tv_title);
                    tv1.setTextColor(getResources().getColor(R.color.black_text_color));
                }
                for (int i = 0; i < parent_edge.getChildCount(); i++) {
                    TextView tv = (TextView) parent_edge.getChildAt(i).findViewById(R.id.tv_title);
                    tv.setTextColor(getResources().getColor(R.color.black_text_color));
                    TextView tv1 = (TextView) parent_edge1.getChildAt(i).findViewById(R.id.tv_title);
                    tv1.setTextColor(getResources().getColor(R.color.black_text_color));
                }
                tv_lead_edge_all.setTextColor(getResources().getColor(R.color.them_color));
                tv_lead_edge_all1.setTextColor(getResources().getColor(R.color.them_color));
                HelpCategoryMark = "";
                HelpCategoryContent = "";
                SearchValue = "";
                mPullToRefreshView.autoRefresh();
                break;
            // Same reset and reload as ll_lead_edge_all, started from the copy of the All button
            // in the pinned bar.
            case R.id.ll_lead_edge_all1:
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                for (int i = 0; i < sub_edge.getChildCount(); i++) {
                    TextView tv = (TextView) sub_edge.getChildAt(i).findViewById(R.id.tv_title);
                    tv.setTextColor(getResources().getColor(R.color.black_text_color));
                    TextView tv1 = (TextView) sub_edge1.getChildAt(i).findViewById(R.id.tv_title);
                    tv1.setTextColor(getResources().getColor(R.color.black_text_color));
                }
                for (int i = 0; i < parent_edge.getChildCount(); i++) {
                    TextView tv = (TextView) parent_edge.getChildAt(i).findViewById(R.id.tv_title);
                    tv.setTextColor(getResources().getColor(R.color.black_text_color));
                    TextView tv1 = (TextView) parent_edge1.getChildAt(i).findViewById(R.id.tv_title);
                    tv1.setTextColor(getResources().getColor(R.color.black_text_color));
                }
                tv_lead_edge_all.setTextColor(getResources().getColor(R.color.them_color));
                tv_lead_edge_all1.setTextColor(getResources().getColor(R.color.them_color));
                HelpCategoryMark = "";
                HelpCategoryContent = "";
                SearchValue = "";
                mPullToRefreshView.autoRefresh();
                break;
            // Opens the grid of all tags for the current mode, anchored under the pinned More
            // button.
            case R.id.ll_lead_edge_more1:
                gotoMore(ll_lead_edge_more1);
                break;
            // Both filter buttons open the same popup, as the two sort buttons do above.
            case R.id.layout_filter:
            case R.id.layout_filter1:
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                // Resets the sort button and highlights the filter button before the popup opens.
                // The filter dismiss listener undoes the highlight.
                tv_nearest.setTextColor(Color.parseColor("#323232"));
                aq.id(R.id.iv_nearest).image(getResources().getDrawable(R.drawable.arrow_template_down_gray));
                tv_filter.setTextColor(Color.parseColor("#ff809e"));
                aq.id(R.id.iv_filter).image(getResources().getDrawable(R.drawable.arrow_template_up_red));

                // Each tag tap in this popup writes Age, selectCityName, IsOnlineServiceType or
                // PurposeType straight into its field. Only tv_sure reloads. Cancel, back or an
                // outside touch close the popup without reverting, so those values still apply to
                // the next query.
                mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_lead_edge_choose, null);

                mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
                mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

                final TextView tv_choose_all = (TextView) mPopView.findViewById(R.id.tv_choose_all);
                final TextView tv_choose_one = (TextView) mPopView.findViewById(R.id.tv_choose_one);
                final TextView tv_choose_two = (TextView) mPopView.findViewById(R.id.tv_choose_two);
                final TextView tv_choose_three = (TextView) mPopView.findViewById(R.id.tv_choose_three);

                // Shows the stored Age as the selected tag (tag_bg_down with white text) and the
                // other three as tag_bg with highlight text. An Age outside 0..3 leaves the
                // layout's own styling.
                if (Age == 0) {
                    tv_choose_all.setBackgroundResource(R.drawable.tag_bg_down);
                    tv_choose_all.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_choose_one.setBackgroundResource(R.drawable.tag_bg);
                    tv_choose_one.setTextColor(Color.parseColor("#ff809e"));
                    tv_choose_two.setBackgroundResource(R.drawable.tag_bg);
                    tv_choose_two.setTextColor(Color.parseColor("#ff809e"));
                    tv_choose_three.setBackgroundResource(R.drawable.tag_bg);
                    tv_choose_three.setTextColor(Color.parseColor("#ff809e"));
                } else if (Age == 1) {
                    tv_choose_one.setBackgroundResource(R.drawable.tag_bg_down);
                    tv_choose_one.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_choose_all.setBackgroundResource(R.drawable.tag_bg);
                    tv_choose_all.setTextColor(Color.parseColor("#ff809e"));
                    tv_choose_two.setBackgroundResource(R.drawable.tag_bg);
                    tv_choose_two.setTextColor(Color.parseColor("#ff809e"));
                    tv_choose_three.setBackgroundResource(R.drawable.tag_bg);
                    tv_choose_three.setTextColor(Color.parseColor("#ff809e"));
                } else if (Age == 2) {
                    tv_choose_two.setBackgroundResource(R.drawable.tag_bg_down);
                    tv_choose_two.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_choose_one.setBackgroundResource(R.drawable.tag_bg);
                    tv_choose_one.setTextColor(Color.parseColor("#ff809e"));
                    tv_choose_all.setBackgroundResource(R.drawable.tag_bg);
                    tv_choose_all.setTextColor(Color.parseColor("#ff809e"));
                    tv_choose_three.setBackgroundResource(R.drawable.tag_bg);
                    tv_choose_three.setTextColor(Color.parseColor("#ff809e"));
                } else if (Age == 3) {
                    tv_choose_two.setBackgroundResource(R.drawable.tag_bg);
                    tv_choose_two.setTextColor(Color.parseColor("#ff809e"));
                    tv_choose_one.setBackgroundResource(R.drawable.tag_bg);
                    tv_choose_one.setTextColor(Color.parseColor("#ff809e"));
                    tv_choose_all.setBackgroundResource(R.drawable.tag_bg);
                    tv_choose_all.setTextColor(Color.parseColor("#ff809e"));
                    tv_choose_three.setBackgroundResource(R.drawable.tag_bg_down);
                    tv_choose_three.setTextColor(Color.parseColor("#FFFFFF"));
                }

                // Each age tag stores its index (all 0, one 1, two 2, three 3) and restyles all
                // four, so exactly one looks selected.
                tv_choose_all.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Age = 0;
                        tv_choose_all.setBackgroundResource(R.drawable.tag_bg_down);
                        tv_choose_all.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_choose_one.setBackgroundResource(R.drawable.tag_bg);
                        tv_choose_one.setTextColor(Color.parseColor("#ff809e"));
                        tv_choose_two.setBackgroundResource(R.drawable.tag_bg);
                        tv_choose_two.setTextColor(Color.parseColor("#ff809e"));
                        tv_choose_three.setBackgroundResource(R.drawable.tag_bg);
                        tv_choose_three.setTextColor(Color.parseColor("#ff809e"));
                    }
                });
                tv_choose_one.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Age = 1;
                        tv_choose_one.setBackgroundResource(R.drawable.tag_bg_down);
                        tv_choose_one.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_choose_all.setBackgroundResource(R.drawable.tag_bg);
                        tv_choose_all.setTextColor(Color.parseColor("#ff809e"));
                        tv_choose_two.setBackgroundResource(R.drawable.tag_bg);
                        tv_choose_two.setTextColor(Color.parseColor("#ff809e"));
                        tv_choose_three.setBackgroundResource(R.drawable.tag_bg);
                        tv_choose_three.setTextColor(Color.parseColor("#ff809e"));
                    }
                });
                tv_choose_two.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Age = 2;
                        tv_choose_two.setBackgroundResource(R.drawable.tag_bg_down);
                        tv_choose_two.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_choose_one.setBackgroundResource(R.drawable.tag_bg);
                        tv_choose_one.setTextColor(Color.parseColor("#ff809e"));
                        tv_choose_all.setBackgroundResource(R.drawable.tag_bg);
                        tv_choose_all.setTextColor(Color.parseColor("#ff809e"));
                        tv_choose_three.setBackgroundResource(R.drawable.tag_bg);
                        tv_choose_three.setTextColor(Color.parseColor("#ff809e"));
                    }
                });
                tv_choose_three.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Age = 3;
                        tv_choose_two.setBackgroundResource(R.drawable.tag_bg);
                        tv_choose_two.setTextColor(Color.parseColor("#ff809e"));
                        tv_choose_one.setBackgroundResource(R.drawable.tag_bg);
                        tv_choose_one.setTextColor(Color.parseColor("#ff809e"));
                        tv_choose_all.setBackgroundResource(R.drawable.tag_bg);
                        tv_choose_all.setTextColor(Color.parseColor("#ff809e"));
                        tv_choose_three.setBackgroundResource(R.drawable.tag_bg_down);
                        tv_choose_three.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                });

                // Opens the city chooser seeded with cityName and dismisses the popup. A
                // CityEntity passed to onEventMainThread applies a chosen city and reloads.
                TextView tv_choose_city = (TextView) mPopView.findViewById(R.id.tv_choose_city);
                tv_choose_city.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(LeadEdgeActivity.this, LeadEdgeChooseCityActivity.class);
                        intent.putExtra("city", cityName);
                        startActivity(intent);
                        mPopupWindow.dismiss();
                    }
                });

                // Stored in the field, so getLocationData and SaveData can update the label while
                // this popup exists.
                tv_city = (TextView) mPopView.findViewById(R.id.tv_city);
                if (StringUtil.notEmpty(cityName)) {
                    tv_city.setText(cityName);
                }

                final TextView tv_no_location = (TextView) mPopView.findViewById(R.id.tv_no_location);
                final LinearLayout ll_location = (LinearLayout) mPopView.findViewById(R.id.ll_location);
                // Selects the located city as the filter by copying cityName into selectCityName,
                // and restyles the two city tags.
                ll_location.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectCityName = cityName;
                        ll_location.setBackgroundResource(R.drawable.tag_bg_down);
                        tv_city.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_no_location.setBackgroundResource(R.drawable.tag_bg);
                        tv_no_location.setTextColor(Color.parseColor("#ff809e"));
                    }
                });
                // Clears the city filter: an empty selectCityName is sent as SearchCityName on the
                // next query.
                tv_no_location.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectCityName = "";

                        tv_no_location.setBackgroundResource(R.drawable.tag_bg_down);
                        tv_no_location.setTextColor(Color.parseColor("#FFFFFF"));
                        ll_location.setBackgroundResource(R.drawable.tag_bg);
                        tv_city.setTextColor(Color.parseColor("#ff809e"));
                    }
                });

                // The initial styling follows selectCityName: an empty value selects the
                // no-location tag, and any other value selects the located-city tag.
                if (selectCityName == "") {
                    tv_no_location.setBackgroundResource(R.drawable.tag_bg_down);
                    tv_no_location.setTextColor(Color.parseColor("#FFFFFF"));
                    ll_location.setBackgroundResource(R.drawable.tag_bg);
                    tv_city.setTextColor(Color.parseColor("#ff809e"));
                } else {
                    ll_location.setBackgroundResource(R.drawable.tag_bg_down);
                    tv_city.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_no_location.setBackgroundResource(R.drawable.tag_bg);
                    tv_no_location.setTextColor(Color.parseColor("#ff809e"));
                }

                final TextView tv_service_all = (TextView) mPopView.findViewById(R.id.tv_service_all);
                final TextView tv_on_line = (TextView) mPopView.findViewById(R.id.tv_on_line);
                final TextView tv_down_line = (TextView) mPopView.findViewById(R.id.tv_down_line);

                // Marks the stored online-service choice: 2 tv_service_all, 1 tv_on_line, 0
                // tv_down_line. Other values keep the layout styling.
                if (IsOnlineServiceType == 2) {
                    tv_service_all.setBackgroundResource(R.drawable.tag_bg_down);
                    tv_service_all.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_on_line.setBackgroundResource(R.drawable.tag_bg);
                    tv_on_line.setTextColor(Color.parseColor("#ff809e"));
                    tv_down_line.setBackgroundResource(R.drawable.tag_bg);
                    tv_down_line.setTextColor(Color.parseColor("#ff809e"));
                } else if (IsOnlineServiceType == 1) {
                    tv_on_line.setBackgroundResource(R.drawable.tag_bg_down);
                    tv_on_line.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_service_all.setBackgroundResource(R.drawable.tag_bg);
                    tv_service_all.setTextColor(Color.parseColor("#ff809e"));
                    tv_down_line.setBackgroundResource(R.drawable.tag_bg);
                    tv_down_line.setTextColor(Color.parseColor("#ff809e"));
                } else if (IsOnlineServiceType == 0) {
                    tv_down_line.setBackgroundResource(R.drawable.tag_bg_down);
                    tv_down_line.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_service_all.setBackgroundResource(R.drawable.tag_bg);
                    tv_service_all.setTextColor(Color.parseColor("#ff809e"));
                    tv_on_line.setBackgroundResource(R.drawable.tag_bg);
                    tv_on_line.setTextColor(Color.parseColor("#ff809e"));
                }

                // The three service-type tags each restyle the group so one is selected, then
                // store 2, 1 or 0.
                tv_service_all.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tv_service_all.setBackgroundResource(R.drawable.tag_bg_down);
                        tv_service_all.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_on_line.setBackgroundResource(R.drawable.tag_bg);
                        tv_on_line.setTextColor(Color.parseColor("#ff809e"));
                        tv_down_line.setBackgroundResource(R.drawable.tag_bg);
                        tv_down_line.setTextColor(Color.parseColor("#ff809e"));
                        IsOnlineServiceType = 2;
                    }
                });
                tv_on_line.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tv_on_line.setBackgroundResource(R.drawable.tag_bg_down);
                        tv_on_line.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_service_all.setBackgroundResource(R.drawable.tag_bg);
                        tv_service_all.setTextColor(Color.parseColor("#ff809e"));
                        tv_down_line.setBackgroundResource(R.drawable.tag_bg);
                        tv_down_line.setTextColor(Color.parseColor("#ff809e"));
                        IsOnlineServiceType = 1;
                    }
                });
                tv_down_line.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tv_down_line.setBackgroundResource(R.drawable.tag_bg_down);
                        tv_down_line.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_service_all.setBackgroundResource(R.drawable.tag_bg);
                        tv_service_all.setTextColor(Color.parseColor("#ff809e"));
                        tv_on_line.setBackgroundResource(R.drawable.tag_bg);
                        tv_on_line.setTextColor(Color.parseColor("#ff809e"));
                        IsOnlineServiceType = 0;
                    }
                });

                final TextView tv_purpose_all = (TextView) mPopView.findViewById(R.id.tv_purpose_all);
                final TextView tv_fate = (TextView) mPopView.findViewById(R.id.tv_fate);
                final TextView tv_request = (TextView) mPopView.findViewById(R.id.tv_request);
                // The request tag's label depends on the mode. Its stored value also depends on
                // the mode, as its click handler shows.
                if (ServiceType == 0) {
                    tv_request.setText("寻求帮助");
                } else {
                    tv_request.setText("赚点外快");
                }
                // PurposeType 3 selects all and 0 selects tv_fate. Both 1 and 2 select tv_request,
                // since the request value is mode-specific.
                if (PurposeType == 3) {
                    tv_purpose_all.setBackgroundResource(R.drawable.tag_bg_down);
                    tv_purpose_all.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_fate.setBackgroundResource(R.drawable.tag_bg);
                    tv_fate.setTextColor(Color.parseColor("#ff809e"));
                    tv_request.setBackgroundResource(R.drawable.tag_bg);
                    tv_request.setTextColor(Color.parseColor("#ff809e"));
                } else if (PurposeType == 1 || PurposeType == 2) {
                    tv_request.setBackgroundResource(R.drawable.tag_bg_down);
                    tv_request.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_purpose_all.setBackgroundResource(R.drawable.tag_bg);
                    tv_purpose_all.setTextColor(Color.parseColor("#ff809e"));
                    tv_fate.setBackgroundResource(R.drawable.tag_bg);
                    tv_fate.setTextColor(Color.parseColor("#ff809e"));
                } else if (PurposeType == 0) {
                    tv_fate.setBackgroundResource(R.drawable.tag_bg_down);
                    tv_fate.setTextColor(Color.parseColor("#FFFFFF"));
                    tv_purpose_all.setBackgroundResource(R.drawable.tag_bg);
                    tv_purpose_all.setTextColor(Color.parseColor("#ff809e"));
                    tv_request.setBackgroundResource(R.drawable.tag_bg);
                    tv_request.setTextColor(Color.parseColor("#ff809e"));
                }

                tv_purpose_all.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tv_purpose_all.setBackgroundResource(R.drawable.tag_bg_down);
                        tv_purpose_all.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_fate.setBackgroundResource(R.drawable.tag_bg);
                        tv_fate.setTextColor(Color.parseColor("#ff809e"));
                        tv_request.setBackgroundResource(R.drawable.tag_bg);
                        tv_request.setTextColor(Color.parseColor("#ff809e"));
                        PurposeType = 3;
                    }
                });
                tv_fate.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tv_fate.setBackgroundResource(R.drawable.tag_bg_down);
                        tv_fate.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_purpose_all.setBackgroundResource(R.drawable.tag_bg);
                        tv_purpose_all.setTextColor(Color.parseColor("#ff809e"));
                        tv_request.setBackgroundResource(R.drawable.tag_bg);
                        tv_request.setTextColor(Color.parseColor("#ff809e"));
                        PurposeType = 0;
                    }
                });
                tv_request.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tv_request.setBackgroundResource(R.drawable.tag_bg_down);
                        tv_request.setTextColor(Color.parseColor("#FFFFFF"));
                        tv_purpose_all.setBackgroundResource(R.drawable.tag_bg);
                        tv_purpose_all.setTextColor(Color.parseColor("#ff809e"));
                        tv_fate.setBackgroundResource(R.drawable.tag_bg);
                        tv_fate.setTextColor(Color.parseColor("#ff809e"));
                        // Stores 1 in help mode and 2 in service mode. gotoHelp maps 2 to 1 and
                        // gotoService maps 1 to 2, so a mode switch keeps this choice valid.
                        if (ServiceType == 0) {
                            PurposeType = 1;
                        } else {
                            PurposeType = 2;
                        }
                    }
                });

                final TextView tv_type_sure = (TextView) mPopView.findViewById(R.id.tv_sure);
                final TextView tv_type_cancel = (TextView) mPopView.findViewById(R.id.tv_cancel);

                // Cancel only closes the popup. Values already written by tag taps stay in their
                // fields.
                tv_type_cancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                    }
                });

                // Confirm closes the popup and reloads from page 1 with the stored filter values.
                tv_type_sure.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopupWindow.dismiss();
                        mPullToRefreshView.autoRefresh();
                    }
                });

                // Replaces nothing from the sort branch, since this window is new. It hides the
                // overlay and restores the filter button's color and arrow on any dismissal.
                mPopupWindow.setOnDismissListener(new OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        mCanversLayout.setVisibility(View.GONE);
                        tv_filter.setTextColor(Color.parseColor("#323232"));
                        aq.id(R.id.iv_filter).image(getResources().getDrawable(R.drawable.arrow_template_down_gray));
                    }
                });
                // Same show sequence as the sort popup: background first, then show, then update()
                // to apply the later settings.
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
                mPopupWindow.showAsDropDown(v, 0, -15);
                mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.update();
                mCanversLayout.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Switches to help mode, and does nothing when already there. It restyles both tabs, clears
     * search text and category fields, maps PurposeType 2 to 1, rebuilds the tag rows and resets
     * paging to page 1 in replace mode.
     */
    public void gotoHelp(View v) {
        if (ServiceType != 0) {
            iv_lead_edge_help.setImageResource(R.drawable.lead_edge_help_normal);
            tv_lead_edge_help.setTextColor(getResources().getColor(R.color.black_text_color));
            iv_lead_edge_service.setImageResource(R.drawable.lead_edge_service_normal);
            tv_lead_edge_service.setTextColor(getResources().getColor(R.color.text_color_gray));
            ServiceType = 0;
            HelpCategoryMark = "";
            HelpCategoryContent = "";
            SearchValue = "";
            if (PurposeType == 2) {
                PurposeType = 1;
            }
            setMarks(ServiceType);
            curpage = 1;
            flag = 0;
            // Queries the server when more than 300000 ms (five minutes) have passed since
            // helpTime, and otherwise shows the cached help list. helpTime starts at 0, so the
            // first switch back to help after service mode queries.
            if (System.currentTimeMillis() - helpTime > 300000) {
                helpTime = System.currentTimeMillis();
                goToQuery(true);
            } else {
                // Points the list at the cache itself rather than a copy. parseSearchData checks
                // for this before copying, because clearing the cache would also empty the list it
                // copies from.
                leadEdgeHomeEntities = leadEdgeHomeEntities_help;
                searchAdapter1.notifyDataSetChanged();
            }
        }
    }

    /**
     * Time in ms of the last server query started by gotoHelp or gotoService for each mode. Both
     * stay 0 until such a query, so the first switch into a mode queries.
     */
    long helpTime;
    long serviceTime;

    /**
     * Mirror of gotoHelp for service mode (ServiceType 1). It maps PurposeType 1 to 2 and uses
     * serviceTime and the service cache.
     */
    public void gotoService(View v) {
        if (ServiceType != 1) {
            iv_lead_edge_help.setImageResource(R.drawable.lead_edge_help_press);
            tv_lead_edge_help.setTextColor(getResources().getColor(R.color.text_color_gray));
            iv_lead_edge_service.setImageResource(R.drawable.lead_edge_service_press);
            tv_lead_edge_service.setTextColor(getResources().getColor(R.color.black_text_color));
            ServiceType = 1;
            HelpCategoryMark = "";
            HelpCategoryContent = "";
            SearchValue = "";
            if (PurposeType == 1) {
                PurposeType = 2;
            }
            setMarks(ServiceType);
            curpage = 1;
            flag = 0;
            // Example: a switch to service at 10:00 queries and stores the time. Switching back at
            // 10:03 shows the cache, and at 10:06 it queries again.
            if (System.currentTimeMillis() - serviceTime > 300000) {
                serviceTime = System.currentTimeMillis();
                goToQuery(true);
            } else {
                leadEdgeHomeEntities = leadEdgeHomeEntities_service;
                searchAdapter1.notifyDataSetChanged();
            }
        }
    }

    /**
     * Parsed tag lists for both modes. It stays null until the tag response has been parsed, and
     * setMarks and gotoMore do nothing with it until then.
     */
    private SearchLeadEdgeEntity searchLeadEdgeEntity = null;

    /**
     * Opens a grid of every tag for the current mode under v, sharing mPopupWindow with the other
     * popups. The grid adapter is pointed at SeekHelpModel or ServiceHelpModel on each open.
     */
    public void gotoMore(View v) {
        if (sound != null && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        mPopView = LayoutInflater.from(this).inflate(R.layout.popuwindow_gridview, null);

        mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

        GridView grid_list = (GridView) mPopView.findViewById(R.id.grid_list);
        // Before the tag list loads, searchLeadEdgeEntity is null and markadapter is not
        // repointed. It is then still null, and the grid shows no cells.
        if (searchLeadEdgeEntity != null) {
            if (ServiceType == 0) {
                markadapter.setDataList(searchLeadEdgeEntity.SeekHelpModel);
            } else {
                markadapter.setDataList(searchLeadEdgeEntity.ServiceHelpModel);
            }
        }
        grid_list.setAdapter(markadapter);

        mPopupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
            }
        });
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
        // update() after showing applies the animation, focus and outside-touch settings, as in
        // the sort and filter popups.
        mPopupWindow.showAsDropDown(v, 0, 0);
        mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();
    }

    /**
     * Raw JSON of the last tag response. It is kept so the search screen can receive it unparsed.
     */
    private String markdata;

    /**
     * Created in parseMarkDatas each time a non-empty tag response is parsed.
     */
    private MarkAdapter markadapter;

    /**
     * Adapter for the more-tags grid. A null or empty dataList shows no cells.
     */
    class MarkAdapter extends BaseAdapter {
        Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

        private List<SearchLeadEdgeEntity.SearchLeadEdge> dataList = null;

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(dataList) ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return dataList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Keeps the given list by reference and redraws the grid at once.
         */
        public void setDataList(List<SearchLeadEdgeEntity.SearchLeadEdge> dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as is, and only a new cell inflates the layout.
            View view = null;
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(context, R.layout.item_more_lead_edge, null);
            }
            final SearchLeadEdgeEntity.SearchLeadEdge data = dataList.get(position);
            LinearLayout rl_top = (LinearLayout) AbViewHolder.get(view, R.id.rl_top);
            TextView tv_title = (TextView) AbViewHolder.get(view, R.id.tv_title);
            TextView search_count = (TextView) AbViewHolder.get(view, R.id.search_count);
            // HotCount is shown in parentheses after the name, so a tag with HotCount 12 reads
            // "(12)".
            tv_title.setText(data.Name);
            search_count.setText("(" + data.HotCount + ")");
            // The click listener is set on every bind, so a recycled cell searches for the tag it
            // shows now and not the one it first showed.
            rl_top.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelpCategoryMark = "";
                    HelpCategoryContent = "";
                    // Picking a tag from the grid searches for its name from page 1 in replace
                    // mode.
                    SearchValue = data.Name.trim();
                    curpage = 1;
                    flag = 0;
                    goToQuery(true);
                    // mPopupWindow is the shared field, so this closes whichever popup was opened
                    // last, which is the grid when the user picks from it.
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                }
            });
            return view;
        }
    }

    /**
     * Parses the tag JSON into searchLeadEdgeEntity with fastjson, builds a new grid adapter and
     * draws the header tag rows for the current mode. Empty input sets isfirstin back to true, so
     * the next successful search requests the tag list again.
     */
    public void parseMarkDatas(String datas) {
        if (StringUtil.empty(datas)) {
            isfirstin = true;
        } else {
            SearchLeadEdgeEntity temp = JSON.parseObject(datas, SearchLeadEdgeEntity.class);
            searchLeadEdgeEntity = temp;
            markadapter = new MarkAdapter();
            // The adapter is seeded with the help tags whatever the mode. gotoMore repoints it at
            // the right list on each open.
            markadapter.setDataList(searchLeadEdgeEntity.SeekHelpModel);
            setMarks(ServiceType);
        }
    }

    /**
     * Rebuilds the tag rows for the given mode. Items with Type 1 go to sub_edge and sub_edge1
     * with pChildClick, and items with Type 0 go to parent_edge and parent_edge1 with ParentClick;
     * other Type values are skipped. It does nothing before the tag list loads or when the mode's
     * list is null.
     */
    private void setMarks(int serviceType) {
        if (searchLeadEdgeEntity != null) {
            List<SearchLeadEdgeEntity.SearchLeadEdge> data;
            if (serviceType == 0) {
                data = searchLeadEdgeEntity.SeekHelpModel;
            } else {
                data = searchLeadEdgeEntity.ServiceHelpModel;
            }
            if (data != null) {
                layout_marks.setVisibility(View.VISIBLE);
                layout_content.setVisibility(View.VISIBLE);
                layout_marks1.setVisibility(View.VISIBLE);
                layout_content1.setVisibility(View.VISIBLE);
                try {
                    // The rows are emptied first, so a rebuild on a mode switch does not append to
                    // the previous mode's tags.
                    sub_edge.removeAllViews();
                    sub_edge1.removeAllViews();
                    // Wrap-content width lets the tags sit side by side in the horizontal scroll
                    // rows. One params object is shared by all the tags.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.MATCH_PARENT);
                    // Each row of a pair gets its own inflated views, since a view can have only
                    // one parent. The header and pinned copies are therefore built in two passes
                    // over the same data.
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).Type == 1) {
                            View view = LayoutInflater.from(this).inflate(R.layout.layout_lead_edge_item, null);
                            view.setLayoutParams(lp);
                            TextView tv = (TextView) view.findViewById(R.id.tv_title);
                            TextView tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);
                            tv.setText(data.get(i).Name);
                            tv_message_count.setText(data.get(i).HotCount + "");
                            // The tag is the item Id as a string. The click handlers use it to
                            // find the same item in the twin row. With duplicate Ids,
                            // findViewWithTag returns the first match.
                            view.setTag(data.get(i).Id + "");
                            sub_edge.addView(view);
                            view.setOnClickListener(pChildClick);
                        }
                    }
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).Type == 1) {
                            View view = LayoutInflater.from(this).inflate(R.layout.layout_lead_edge_item, null);
                            view.setLayoutParams(lp);
                            TextView tv = (TextView) view.findViewById(R.id.tv_title);
                            TextView tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);
                            tv.setText(data.get(i).Name);
                            tv_message_count.setText(data.get(i).HotCount + "");
                            view.setTag(data.get(i).Id + "");
                            sub_edge1.addView(view);
                            view.setOnClickListener(pChildClick);
                        }
                    }
                    parent_edge.removeAllViews();
                    parent_edge1.removeAllViews();
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).Type == 0) {
                            View view = LayoutInflater.from(this).inflate(R.layout.layout_lead_edge_item, null);
                            view.setLayoutParams(lp);
                            TextView tv = (TextView) view.findViewById(R.id.tv_title);
                            TextView tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);
                            tv_message_count.setText(data.get(i).HotCount + "");
                            tv.setText(data.get(i).Name);
                            view.setTag(data.get(i).Id + "");
                            parent_edge.addView(view);
                            view.setOnClickListener(ParentClick);
                        }
                    }
                    for (int i = 0; i < data.size(); i++) {
                        if (data.get(i).Type == 0) {
                            View view = LayoutInflater.from(this).inflate(R.layout.layout_lead_edge_item, null);
                            view.setLayoutParams(lp);
                            TextView tv = (TextView) view.findViewById(R.id.tv_title);
                            TextView tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);
                            tv_message_count.setText(data.get(i).HotCount + "");
                            tv.setText(data.get(i).Name);
                            view.setTag(data.get(i).Id + "");
                            parent_edge1.addView(view);
                            view.setOnClickListener(ParentClick);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Pairs each header scroll row with its pinned twin: scrolling one moves the other
                // to the same x and y. When the bar swaps between header and pinned copy, the tags
                // stay at the same place.
                hs_marks.setScrollViewListener(new ScrollViewListener() {

                    @Override
                    public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                        hs_marks1.scrollTo(x, y);
                    }
                });

                hs_marks1.setScrollViewListener(new ScrollViewListener() {

                    @Override
                    public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                        hs_marks.scrollTo(x, y);
                    }
                });
                hs_content.setScrollViewListener(new ScrollViewListener() {

                    @Override
                    public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                        hs_content1.scrollTo(x, y);
                    }
                });

                hs_content1.setScrollViewListener(new ScrollViewListener() {

                    @Override
                    public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                        hs_content.scrollTo(x, y);
                    }
                });
            }
        }
    }

    /**
     * Handles a tap on a tag in sub_edge or sub_edge1. It resets every tag and both All labels to
     * the normal color, highlights the tapped item in both rows, then searches for its text from
     * page 1 in replace mode.
     */
    View.OnClickListener pChildClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // The loop indexes sub_edge1 with the child count of sub_edge. This relies on both
            // rows being built from the same data.
            for (int i = 0; i < sub_edge.getChildCount(); i++) {
                TextView tv = (TextView) sub_edge.getChildAt(i).findViewById(R.id.tv_title);
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
                tv = (TextView) sub_edge1.getChildAt(i).findViewById(R.id.tv_title);
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            tv_lead_edge_all.setTextColor(getResources().getColor(R.color.black_text_color));
            tv_lead_edge_all1.setTextColor(getResources().getColor(R.color.black_text_color));
            for (int i = 0; i < parent_edge.getChildCount(); i++) {
                TextView tv_lead_edge = (TextView) parent_edge.getChildAt(i).findViewById(R.id.tv_title);
                tv_lead_edge.setTextColor(getResources().getColor(R.color.black_text_color));
                TextView tv_lead_edge1 = (TextView) parent_edge1.getChildAt(i).findViewById(R.id.tv_title);
                tv_lead_edge1.setTextColor(getResources().getColor(R.color.black_text_color));
            }

            // The lookup uses the clicked view's tag, so the same item is found whichever of the
            // two rows was tapped.
            View view = (View) sub_edge.findViewWithTag(v.getTag());
            TextView tv = (TextView) view.findViewById(R.id.tv_title);
            if (tv != null) {
                tv.setTextColor(getResources().getColor(R.color.them_color));
            }
            View view1 = (View) sub_edge1.findViewWithTag(v.getTag());
            TextView tv1 = (TextView) view1.findViewById(R.id.tv_title);
            if (tv1 != null) {
                tv1.setTextColor(getResources().getColor(R.color.them_color));
            }

            // The search text comes from the sub_edge1 copy, which was filled with the same name
            // as the header copy.
            SearchValue = tv1.getText().toString().trim();
            curpage = 1;
            flag = 0;
            goToQuery(true);
        }
    };
    /**
     * Same as pChildClick for tags in parent_edge and parent_edge1. The highlight moves to the
     * tapped item in both of those rows and the search uses its text.
     */
    View.OnClickListener ParentClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < parent_edge.getChildCount(); i++) {
                TextView tv_lead_edge = (TextView) parent_edge.getChildAt(i).findViewById(R.id.tv_title);
                tv_lead_edge.setTextColor(getResources().getColor(R.color.black_text_color));
                tv_lead_edge = (TextView) parent_edge1.getChildAt(i).findViewById(R.id.tv_title);
                tv_lead_edge.setTextColor(getResources().getColor(R.color.black_text_color));
            }
            tv_lead_edge_all.setTextColor(getResources().getColor(R.color.black_text_color));
            tv_lead_edge_all1.setTextColor(getResources().getColor(R.color.black_text_color));
            for (int i = 0; i < sub_edge.getChildCount(); i++) {
                TextView tv = (TextView) sub_edge.getChildAt(i).findViewById(R.id.tv_title);
                tv.setTextColor(getResources().getColor(R.color.black_text_color));
                TextView tv1 = (TextView) sub_edge1.getChildAt(i).findViewById(R.id.tv_title);
                tv1.setTextColor(getResources().getColor(R.color.black_text_color));
            }

            View view = (View) parent_edge.findViewWithTag(v.getTag());
            TextView tv_lead_edge = (TextView) view.findViewById(R.id.tv_title);
            if (tv_lead_edge != null) {
                tv_lead_edge.setTextColor(getResources().getColor(R.color.them_color));
            }
            View view1 = (View) parent_edge1.findViewWithTag(v.getTag());
            TextView tv_lead_edge1 = (TextView) view1.findViewById(R.id.tv_title);
            if (tv_lead_edge1 != null) {
                tv_lead_edge1.setTextColor(getResources().getColor(R.color.them_color));
            }

            SearchValue = tv_lead_edge1.getText().toString().trim();
            curpage = 1;
            flag = 0;
            goToQuery(true);
        }
    };

    /**
     * Opens the posting flow for logged-in users and sends the others to the login path.
     */
    public void gotoSubmit(View v) {
        if (checkIfLogined()) {
            openActivity(AppointmentNavigationActivity.class);
        } else {
            // 未登录则跳转到登录页
            callbackNeedLogin();
        }
    }

    /**
     * Creates the city picker once and reuses it on later calls. The chosen city comes back
     * through SaveData.
     */
    private void selectCity() {
        if (cityPopWindow == null) {
            cityPopWindow = new CityPopWindow(this, "city");
            cityPopWindow.setOnCityListener(this);
        }
        cityPopWindow.show();
        cityPopWindow.setTitle("筛选城市");
    }

    @Override
    public void SaveData(String[] city) {
        cityName = city[3];
        aq.id(tv_city).text(cityName);
    }

    /**
     * Binds each LeadEdgeHomeEntity to a list row. It reads leadEdgeHomeEntities on every call, so
     * the list shown follows whatever that field points to after notifyDataSetChanged.
     */
    class SearchAdapter1 extends BaseAdapter {
        Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

        @Override
        public int getCount() {
            // A null or empty list gives zero rows, and only the header remains.
            return CollectionUtils.isEmpty(leadEdgeHomeEntities) ? 0 : leadEdgeHomeEntities.size();
        }

        @Override
        public Object getItem(int arg0) {
            return leadEdgeHomeEntities.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(context, R.layout.item_leadedge, null);
            }

            // position is the adapter index here, not the ListView position, because the header is
            // outside the adapter. No -1 shift is needed.
            final LeadEdgeHomeEntity data = leadEdgeHomeEntities.get(position);

            RoundImageView iv_headimg = (RoundImageView) AbViewHolder.get(view, R.id.iv_headimg);
            TextView tv_name = (TextView) AbViewHolder.get(view, R.id.tv_name);
            LinearLayout layout_sex = (LinearLayout) AbViewHolder.get(view, R.id.layout_sex);
            LinearLayout layout_marks = (LinearLayout) AbViewHolder.get(view, R.id.layout_marks);
            ImageView iv_sex = (ImageView) AbViewHolder.get(view, R.id.iv_sex);
            TextView tv_age = (TextView) AbViewHolder.get(view, R.id.tv_age);
            TextView tv_time = (TextView) AbViewHolder.get(view, R.id.tv_time);
            TextView tv_title = (TextView) AbViewHolder.get(view, R.id.tv_title);
            TextView tv_money = (TextView) AbViewHolder.get(view, R.id.tv_money);
            TextView tv_service_type = (TextView) AbViewHolder.get(view, R.id.tv_service_type);
            TextView tv_explain = (TextView) AbViewHolder.get(view, R.id.tv_explain);
            TextView tv_service_content = (TextView) AbViewHolder.get(view, R.id.tv_service_content);
            ImageView iv_share = (ImageView) AbViewHolder.get(view, R.id.iv_share);
            ImageView iv_sayhi = (ImageView) AbViewHolder.get(view, R.id.iv_sayhi);
            LinearLayout layout_image = (LinearLayout) AbViewHolder.get(view, R.id.layout_image);
            LinearLayout layout_image1 = (LinearLayout) AbViewHolder.get(view, R.id.layout_image1);
            LinearLayout layout_image2 = (LinearLayout) AbViewHolder.get(view, R.id.layout_image2);
            ImageView iv_one = (ImageView) AbViewHolder.get(view, R.id.iv_one);
            final ImageView iv_two = (ImageView) AbViewHolder.get(view, R.id.iv_two);
            final ImageView iv_three = (ImageView) AbViewHolder.get(view, R.id.iv_three);

            final ImageView iv_one1 = (ImageView) AbViewHolder.get(view, R.id.iv_one1);
            final ImageView iv_two1 = (ImageView) AbViewHolder.get(view, R.id.iv_two1);

            final ImageView iv_one2 = (ImageView) AbViewHolder.get(view, R.id.iv_one2);
            TextView tv_ServiceType = (TextView) AbViewHolder.get(view, R.id.tv_ServiceType);
            // The money label depends on the mode: ServiceType 0 gets one wording and any other
            // value the other.
            if (ServiceType == 0) {
                tv_ServiceType.setText("悬赏：");
            } else {
                tv_ServiceType.setText("酬劳：");
            }

            if (StringUtil.notEmpty(data.HeadImg)) {
                aq.id(iv_headimg).image(data.HeadImg, true, true, 0, R.drawable.image_error, preset, 0);
            } else {
                aq.id(iv_headimg).image(R.drawable.image_error);
            }
            // The listener is set on every bind, so a recycled row opens the profile of its
            // current poster. Own posts open the owner's page and others open that user's page,
            // after a login check.
            iv_headimg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkIfLogined()) {
                        if (data.UserID == GlobalApplication.spUtil.getLong("UserID", 0)) {
                            Intent intent = new Intent(LeadEdgeActivity.this, MyLeadEdgeActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(LeadEdgeActivity.this, HisLeadEdgeActivity.class);
                            intent.putExtra("userid", data.UserID);
                            startActivity(intent);
                        }
                    } else {
                        callbackNeedLogin();
                    }
                }
            });
            // A missing nickname shows a fixed placeholder text.
            if (StringUtil.notEmpty(data.NickName)) {
                tv_name.setText(data.NickName);
            } else {
                tv_name.setText("暂无");
            }
            // Sex true selects one icon and background pair and false the other.
            if (data.Sex) {
                iv_sex.setImageResource(R.drawable.garden_men);
                layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
            } else {
                iv_sex.setImageResource(R.drawable.girl);
                layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
            }
            tv_age.setText(data.Age + "");
            tv_time.setText(data.DataString);
            String CategoryText = "";
            // CategoryText must be non-null. Each name is followed by the separator, and the
            // trailing one is cut afterwards: ["A", "B"] becomes "A、B、" and then "A、B".
            String Category[] = data.CategoryText;
            for (int i = 0; i < Category.length; i++) {
                CategoryText += Category[i] + "、";
            }
            // 去掉末尾的分隔符
            if (CategoryText.length() > 0) {
                CategoryText = CategoryText.substring(0, CategoryText.length() - 1);
            }
            // Wraps every occurrence of SearchValue in a colored font tag and renders the result
            // as HTML. Without a match, the plain text is shown.
            if (StringUtil.notEmpty(CategoryText) && CategoryText.contains(SearchValue)) {
                tv_title.setText(Html.fromHtml(CategoryText.replace(
                        SearchValue, "<font color='#ff809e'>" + SearchValue + "</font>")));
            } else {
                tv_title.setText(CategoryText);
            }

            // HelpMarks must be non-null. The container is emptied before filling, because a
            // recycled row still holds the previous row's marks.
            String marks[] = data.HelpMarks;

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            layout_marks.removeAllViews();
            for (int i = 0; i < marks.length; i++) {
                View textview = LayoutInflater.from(LeadEdgeActivity.this)
                        .inflate(R.layout.layout_lead_edge_adapter, null);
                textview.setLayoutParams(lp);
                TextView tv = (TextView) textview.findViewById(R.id.tv_title);
                tv.setText(marks[i]);
                layout_marks.addView(textview);
            }

            // The cast truncates TotalMoney before the unit text is appended, so 12.9 with Units
            // "U" shows "12U".
            tv_money.setText((int) data.TotalMoney + data.Units);
            // IsServiceType true shows the online label and false the offline one.
            if (data.IsServiceType) {
                tv_service_type.setText("线上");
            } else {
                tv_service_type.setText("线下");
            }
            // Description matches are colored in the same way as the title above.
            if (StringUtil.notEmpty(data.Conntent) && data.Conntent.contains(SearchValue)) {
                tv_explain.setText(Html.fromHtml(data.Conntent.replace(
                        SearchValue, "<font color='#ff809e'>" + SearchValue + "</font>")));
            } else {
                tv_explain.setText(data.Conntent);
            }

            // A null UserPicUrls becomes an empty array, which takes the zero-image branch of the
            // layout switch below.
            final String images[];
            if (data.UserPicUrls != null) {
                images = data.UserPicUrls;
            } else {
                images = new String[0];
            }
            // 由缩略图地址推出大图地址：在文件扩展名前插入 "-big"
            final ArrayList<String> imagesbigs = new ArrayList<String>();
            // Each URL must be at least eight characters long for substring(0, 8). Only dots among
            // its last eight characters are changed, and each of them gets the suffix inserted.
            for (int i = 0; i < images.length; i++) {
                String image = images[i];
                String reverse = "";
                String reverse1 = "";
                for (int j = 0; j < image.length(); j++) {
                    reverse = image.charAt(j) + reverse;
                }
                String revstr = reverse;

                // Example: ".../photo.jpg" reversed starts with "gpj.otoh". The replace gives
                // "gpj.gib-otoh", and reversing the whole string back yields ".../photo-big.jpg".
                String str = reverse.substring(0, 8);
                String str1 = str.replace(".", ".gib-");
                String str2 = str1.concat(revstr.substring(8, revstr.length()));
                for (int j = 0; j < str2.length(); j++) {
                    reverse1 = str2.charAt(j) + reverse1;
                }
                imagesbigs.add(reverse1);
            }
            // Thumbnails load the original URLs, while the viewer gets the -big list and the index
            // of the tapped image. iv_one, iv_two and iv_three serve the three-image layout,
            // iv_one1 and iv_two1 the two-image layout, and iv_one2 the single-image layout.
            iv_one.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls", imagesbigs);
                    intent.putExtra("pos", 0);
                    startActivity(intent);
                }
            });
            iv_two.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls", imagesbigs);
                    intent.putExtra("pos", 1);
                    startActivity(intent);
                }
            });
            iv_three.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls", imagesbigs);
                    intent.putExtra("pos", 2);
                    startActivity(intent);
                }
            });

            iv_one1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls", imagesbigs);
                    intent.putExtra("pos", 0);
                    startActivity(intent);
                }
            });
            iv_two1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls", imagesbigs);
                    intent.putExtra("pos", 1);
                    startActivity(intent);
                }
            });
            iv_one2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls", imagesbigs);
                    intent.putExtra("pos", 0);
                    startActivity(intent);
                }
            });

            // Picks one of three layouts by image count. Zero images, or more than three, hide all
            // three, so a post with four images shows none.
            switch (images.length) {
                case 0:
                    layout_image.setVisibility(View.GONE);
                    layout_image1.setVisibility(View.GONE);
                    layout_image2.setVisibility(View.GONE);
                    break;
                case 1:
                    layout_image.setVisibility(View.GONE);
                    layout_image1.setVisibility(View.GONE);
                    layout_image2.setVisibility(View.VISIBLE);
                    iv_one2.setVisibility(View.VISIBLE);

                    // The same placeholder is shown while loading and on failure. Loading into a
                    // recycled view replaces the image it showed for its previous row.
                    Glide.with(LeadEdgeActivity.this.context).load(images[0])
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_one2);
                    break;
                case 2:
                    layout_image.setVisibility(View.GONE);
                    layout_image1.setVisibility(View.VISIBLE);
                    layout_image2.setVisibility(View.GONE);
                    iv_one1.setVisibility(View.VISIBLE);
                    iv_two1.setVisibility(View.VISIBLE);
                    Glide.with(LeadEdgeActivity.this.context).load(images[0])
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_one1);
                    Glide.with(LeadEdgeActivity.this.context).load(images[1])
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_two1);
                    break;
                case 3:
                    layout_image.setVisibility(View.VISIBLE);
                    layout_image1.setVisibility(View.GONE);
                    layout_image2.setVisibility(View.GONE);
                    iv_one.setVisibility(View.VISIBLE);
                    iv_two.setVisibility(View.VISIBLE);
                    iv_three.setVisibility(View.VISIBLE);

                    Glide.with(LeadEdgeActivity.this.context).load(images[0])
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_one);
                    Glide.with(LeadEdgeActivity.this.context).load(images[1])
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_two);
                    Glide.with(LeadEdgeActivity.this.context).load(images[2])
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_three);
                    break;
                default:
                    layout_image.setVisibility(View.GONE);
                    layout_image1.setVisibility(View.GONE);
                    layout_image2.setVisibility(View.GONE);


                    break;
            }
            // Purpose text comes from the server as is.
            tv_service_content.setText(data.HelpPurposeText);
            TextView tv_invitation = (TextView) AbViewHolder.get(view, R.id.tv_invitation);
            // Opens the same detail screens as a tap on the row: the owner's screen for own posts
            // and the public one otherwise, after a login check.
            tv_invitation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkIfLogined()) {
                        if (data.UserID == GlobalApplication.spUtil.getLong("UserID", 0)) {
                            // 自己发布的
                            Intent intent = new Intent(LeadEdgeActivity.this,
                                    MyHelpOrServiceInfoActivity.class);
                            intent.putExtra("id", data.Id);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(LeadEdgeActivity.this,
                                    HelpOrServiceInfoActivity.class);
                            intent.putExtra("id", data.Id);
                            startActivity(intent);
                        }
                    } else {
                        callbackNeedLogin();
                    }
                }
            });
            // Records which row was tapped before calling gotoShare, which can read it from
            // sharePosition.
            iv_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    sharePosition = position;
                    gotoShare(null);
                }
            });

            // Opens a chat with the poster, after a login check. The chat id is the poster's
            // UserID with a fixed prefix. A missing nickname falls back to a fixed label and a
            // missing avatar to a fixed image address.
            iv_sayhi.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkIfLogined()) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        Intent intent = new Intent(LeadEdgeActivity.this.context, ChatActivity.class);
                        // 聊天对象id
                        String jid = "yhs" + data.UserID;
                        intent.putExtra("userId", jid);
                        // 当前会话的昵称
                        if (StringUtil.empty(data.NickName)) {
                            intent.putExtra("toChatNiceName", "暂无");
                        } else {
                            intent.putExtra("toChatNiceName", data.NickName);
                        }
                        // 当前会话头像的uri
                        if (StringUtil.empty(data.HeadImg)) {
                            intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                        } else {
                            intent.putExtra("imagePath", data.HeadImg);
                        }
                        // 当前会话昵称
                        if (StringUtil.empty(data.NickName)) {
                            intent.putExtra("nickName", "暂无");
                        } else {
                            intent.putExtra("nickName", data.NickName);
                        }
                        // 接受人的id
                        intent.putExtra("ToUserID", data.UserID);
                        // 聊天类型
                        intent.putExtra("chatType", 1);
                        LeadEdgeActivity.this.context.startActivity(intent);
                    } else {
                        callbackNeedLogin();
                    }
                }
            });

            return view;
        }
    }

    public void gotoShare(View v) {
    }

    /**
     * Builds the tag rows from a JSON object. Its HelpCategoryModels (CName, CHotCount, CId) fill
     * the sub_edge pair with pChildClick, and its HelpMarkModels (MName, MHotCount, MId) fill the
     * parent_edge pair with ParentClick. Empty input changes nothing.
     */
    public void parseMarks(String datas) {
        if (StringUtil.empty(datas)) {

        } else {
            layout_marks.setVisibility(View.VISIBLE);
            layout_content.setVisibility(View.VISIBLE);
            layout_marks1.setVisibility(View.VISIBLE);
            layout_content1.setVisibility(View.VISIBLE);
            JSONObject json;
            JSONObject categoryModels;
            JSONArray MarkModels;
            JSONObject marks;
            // Cleared first, so a response without HelpCategoryModels leaves it null.
            HelpCategoryModels = null;
            try {
                json = new JSONObject(datas);
                HelpCategoryModels = json.getJSONArray("HelpCategoryModels");
                MarkModels = json.getJSONArray("HelpMarkModels");
                // The rows are emptied only after both arrays were read, so a response missing
                // either key leaves the old tags in place.
                sub_edge.removeAllViews();
                sub_edge1.removeAllViews();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                // Each row of a pair is built in its own pass with fresh views, since one view
                // cannot sit in two parents. The tag is the id as a string, as in setMarks.
                for (int i = 0; i < HelpCategoryModels.length(); i++) {
                    categoryModels = HelpCategoryModels.getJSONObject(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_lead_edge_item, null);
                    view.setLayoutParams(lp);
                    TextView tv = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);
                    tv.setText(categoryModels.getString("CName"));
                    tv_message_count.setText(categoryModels.getInt("CHotCount") + "");
                    view.setTag(categoryModels.getInt("CId") + "");
                    sub_edge.addView(view);
                    view.setOnClickListener(pChildClick);
                }
                for (int i = 0; i < HelpCategoryModels.length(); i++) {
                    categoryModels = HelpCategoryModels.getJSONObject(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_lead_edge_item, null);
                    view.setLayoutParams(lp);
                    TextView tv = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);
                    tv.setText(categoryModels.getString("CName"));
                    tv_message_count.setText(categoryModels.getInt("CHotCount") + "");
                    view.setTag(categoryModels.getInt("CId") + "");
                    sub_edge1.addView(view);
                    view.setOnClickListener(pChildClick);
                }
                parent_edge.removeAllViews();
                parent_edge1.removeAllViews();
                for (int i = 0; i < MarkModels.length(); i++) {
                    marks = MarkModels.getJSONObject(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_lead_edge_item, null);
                    view.setLayoutParams(lp);
                    TextView tv = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);
                    tv_message_count.setText(marks.getInt("MHotCount") + "");
                    tv.setText(marks.getString("MName"));
                    view.setTag(marks.getInt("MId") + "");
                    parent_edge.addView(view);
                    view.setOnClickListener(ParentClick);
                }
                for (int i = 0; i < MarkModels.length(); i++) {
                    marks = MarkModels.getJSONObject(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_lead_edge_item, null);
                    view.setLayoutParams(lp);
                    TextView tv = (TextView) view.findViewById(R.id.tv_title);
                    TextView tv_message_count = (TextView) view.findViewById(R.id.tv_message_count);
                    tv_message_count.setText(marks.getInt("MHotCount") + "");
                    tv.setText(marks.getString("MName"));
                    view.setTag(marks.getInt("MId") + "");
                    parent_edge1.addView(view);
                    view.setOnClickListener(ParentClick);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The scroll pairing is attached even when parsing failed, so the two copies of each
            // row still move together.
            hs_marks.setScrollViewListener(new ScrollViewListener() {

                @Override
                public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                    hs_marks1.scrollTo(x, y);
                }
            });

            hs_marks1.setScrollViewListener(new ScrollViewListener() {

                @Override
                public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                    hs_marks.scrollTo(x, y);
                }
            });
            hs_content.setScrollViewListener(new ScrollViewListener() {

                @Override
                public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                    hs_content1.scrollTo(x, y);
                }
            });

            hs_content1.setScrollViewListener(new ScrollViewListener() {

                @Override
                public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                    hs_content.scrollTo(x, y);
                }
            });
        }
    }

    /**
     * Builds the search request from the current query fields and posts it. The response returns
     * through processSuccess or processError under the same URL.
     */
    public void goToQuery(boolean isrefresh) {
        // Coordinates are stored as strings and must parse as numbers; missing ones default to
        // "0". When both are 0 a location request starts, but this query still goes out with 0, 0.
        Longitude = Double.parseDouble(GlobalApplication.spUtil.getString("Longitude", "0"));
        Latitud = Double.parseDouble(GlobalApplication.spUtil.getString("Latitude", "0"));
        if (Longitude == 0 && Latitud == 0) {
            setLocatin();
        }

        Map<String, Object> params = new HashMap<String, Object>();
        // UserId falls back to a fixed number when none is stored.
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("ServiceType", ServiceType);
        params.put("SortType", SortType);
        params.put("HelpCategoryMark", HelpCategoryMark);
        params.put("HelpCategoryContent", HelpCategoryContent);
        params.put("Age", Age);
        // selectCityName, not cityName, is sent, so only a city chosen in the filter popup or from
        // a CityEntity narrows the search.
        params.put("SearchCityName", selectCityName);
        params.put("IsOnlineServiceType", IsOnlineServiceType);
        params.put("PurposeType", PurposeType);
        params.put("SearchValue", SearchValue.trim());
        params.put("Longitude", Longitude);
        params.put("Latitude", Latitud);
        // The parameter isrefresh hides the static field of the same name and is passed to
        // ajaxOfPost unchanged.
        ajaxOfPost("http://m.helpapp.example/api/AppHelpInfo/SearchHelpInfo", params, isrefresh);

    }

    private double Longitude;
    private double Latitud;

    /**
     * Requests the full tag list. processSuccess matches its response by URL prefix and hands it
     * to parseMarkDatas.
     */
    public void getMarkSort() {
        ajaxOfGet("http://m.helpapp.example/api/AppHelpInfo/GetAllMarksModels", null, false);
    }

    /**
     * Dispatches by URL. The search response stops both spinners, since the same callback serves
     * pull-down and pull-up, then is parsed; while isfirstin is true, the tag list is requested
     * next. The tag response clears isfirstin before parsing, and parseMarkDatas sets it back when
     * the body is empty.
     */
    @Override
    protected void processSuccess(String url, String datas) {

        if ("http://m.helpapp.example/api/AppHelpInfo/SearchHelpInfo".equals(url)) {
            // 关闭动画
            mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            parseSearchData(datas);
            if (isfirstin) {
                getMarkSort();
            }
        } else if ("http://m.helpapp.example/api/AppHelpInfo/GetMarkModel".equals(url)) {

        } else if (url.startsWith("http://m.helpapp.example/api/AppHelpInfo/GetAllMarksModels")) {
            isfirstin = false;
            markdata = datas;
            parseMarkDatas(datas);
        }
    }

    /**
     * Shows the error text as a toast and stops both spinners, whatever URL failed.
     */
    @Override
    protected void processError(String url, String error) {
        GlobalApplication.getInstance().showToast(error);
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Only a failed search load-more above page 1 moves curpage back. A failed request for
        // page 3 returns curpage to 2, so the next pull-up asks for page 3 again.
        if (flag == 1 && "http://m.helpapp.example/api/AppHelpInfo/SearchHelpInfo".equals(url) && curpage > 1) {
            curpage--;
        }
    }

    /**
     * Parses a JSON array of LeadEdgeHomeEntity. With flag 0 the page replaces the list; with flag
     * 1 it is appended, and an empty page shows a toast and returns without redrawing. The result
     * is then copied into the current mode's cache and the list is redrawn. Empty input returns at
     * once and leaves the rows as they were.
     */
    private void parseSearchData(String datas) {
        if (StringUtil.empty(datas)) {
            return;
        } else {
            List<LeadEdgeHomeEntity> temp = JSON.parseArray(datas, LeadEdgeHomeEntity.class);
            if (temp != null) {
                if (flag == 0) {
                    // The new page replaces the list outright, which also ends any sharing with a
                    // cache list set by gotoHelp or gotoService.
                    leadEdgeHomeEntities = temp;
                } else {
                    if (temp == null || temp.isEmpty()) {
                        GlobalApplication.getInstance().showToast("亲，已经到底啦");
                        return;
                    }
                    // When the list is a cache list from a cached tab switch, this appends into
                    // that cache directly.
                    leadEdgeHomeEntities.addAll(temp);
                }
                // 当前列表可能就是缓存列表本身，此时无需再复制
                if (ServiceType == 0) {
                    // Example: after a cached switch to help, leadEdgeHomeEntities is
                    // leadEdgeHomeEntities_help, and the appended rows are already in the cache.
                    // Calling clear() here would empty both.
                    if (leadEdgeHomeEntities != leadEdgeHomeEntities_help) {
                        leadEdgeHomeEntities_help.clear();
                        leadEdgeHomeEntities_help.addAll(leadEdgeHomeEntities);
                    }
                } else if (ServiceType == 1) {
                    if (leadEdgeHomeEntities != leadEdgeHomeEntities_service) {
                        leadEdgeHomeEntities_service.clear();
                        leadEdgeHomeEntities_service.addAll(leadEdgeHomeEntities);
                    }
                }
                searchAdapter1.notifyDataSetChanged();

                // 监听滑动状态
                mListView.setOnScrollListener(new OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                         int totalItemCount) {
                        // alpha is how far the header has scrolled, as a share of rl_bg's height,
                        // capped at 1. With rl_bg 200 px tall and the first child's top at -120,
                        // alpha = |-120 - 20| / 200 = 0.7.
                        float alpha = 0;
                        if (firstVisibleItem == 0) {
                            alpha = (float) Math.abs(mListView.getChildAt(0).getTop() - 20)
                                    / rl_bg.getHeight();
                            if (alpha > 1) {
                                alpha = 1f;
                            }
                            // The search box opacity tracks alpha + 0.5 only up to alpha 0.5, so
                            // it rises from 0.5 to 1.0 and keeps its last value beyond that. alpha
                            // 0.2 gives 0.7.
                            if (alpha <= 0.5f) {
                                query_search.setAlpha((float) (alpha + .5));
                            }
                            mBGHelper.stepByStep(alpha);
                        }
                        // The pinned bar stays hidden while the header is first and has scrolled
                        // less than the gap from rl_top's bottom to view_line. With view_line at
                        // 300 and rl_top's bottom at 100, it appears once the header's top reaches
                        // -200, or once the header is no longer first.
                        if (firstVisibleItem == 0
                                && view_line.getTop() - rl_top.getBottom() > Math.abs(mListView
                                .getChildAt(0).getTop())) {
                            layout_on.setVisibility(View.INVISIBLE);
                        } else {
                            layout_on.setVisibility(View.VISIBLE);
                        }
                        if (mListView.getLastVisiblePosition() == totalItemCount - 1) {
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the instance stored by initView. It is null until an instance has run initView.
     */
    public static LeadEdgeActivity getLeadEdgeActivity() {
        return leadEdgeActivity;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending requests are cancelled on pause. A query that is stopped this way calls neither
        // processSuccess nor processError, so its spinner is stopped here as a failed load.
        aq.ajaxCancel();
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
    }
}
