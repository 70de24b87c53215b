/*
 * Shows a pull-to-refresh list of medium profiles loaded page by page from a server, with sort
 * tabs, a filter popup and per-row buttons for profile, chat and authorization. Every load goes
 * through goToQuery, which posts the current page and the shared filter fields (SortType, SortAge,
 * SortSex, SortCity, CountryId, SortOnline, SearchUserId). Replies come back, keyed by URL, in
 * processSuccess or processError, and parseSearchData either replaces or extends mediumInfos
 * according to flag. UserState from the launching intent picks the endpoint, the labels and the
 * row buttons, and AuthType from each reply further gates the apply and authorization actions. The
 * sort tabs, the popup's confirm button and the two event handlers all rewrite those fields before
 * starting a new page-1 load.
 */
package com.tallario.entertainment.ui.medium;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ChooseAreaCityEntity;
import com.tallario.entertainment.entity.MediumCityEntity;
import com.tallario.entertainment.entity.MediumEntity;
import com.tallario.entertainment.entity.SearchMediumEntity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.base.Location2Activity;
import com.tallario.entertainment.ui.hotcity.LeadEdgeChooseCityActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.TopbarBackgroundHelper;
import com.tallario.entertainment.utils.TopbarColorMaker;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener itself so the header tab row and its pinned copy share one click
 * handler keyed by view id.
 */
public class MediumActivity extends Location2Activity implements View.OnClickListener {
	private PullToRefreshLayout mPullToRefreshView;
	private PullableListView mListView;
	/**
	 * Backing list read directly by SearchAdapter1; it is replaced by the server's list on page 1
	 * and appended to on later pages, and it can become null when a page-1 reply has no list,
	 * which getCount tolerates.
	 */
	private List<MediumEntity.MediumInfo> mediumInfos = new ArrayList<MediumEntity.MediumInfo>();
	private SearchAdapter1 searchAdapter1;
	/**
	 * Page size and 1-based page index are sent as PageSize and PageIndex; onLoadMore advances
	 * curpage before the request and processError steps it back when a load-more fails.
	 */
	private int pagesize = 10;
	private int curpage = 1;
	/**
	 * Read from the launching intent with -1 as default; 0 switches the whole screen to the
	 * member/alliance variant (other endpoint, labels and row buttons), and any other value gives
	 * the medium variant.
	 */
	private int UserState;
	private TextView tv_my_comment, tv_my_medium, tv_apply;
	private ImageView iv_apply;
	/**
	 * 0 means the pending reply replaces the list, 1 means it is appended; set before each query
	 * and read by parseSearchData and processError.
	 */
	private int flag = 0;
	private View mPopView;
	private PopupWindow mPopupWindow;
	/**
	 * Public and static so code outside this instance can ask for a reload; onResume clears it and
	 * triggers exactly one refresh.
	 */
	public static boolean isRefresh = false;

	private LinearLayout layout_highest, layout_view_love, layout_filter;
	private TextView tv_highest, tv_view_love, tv_filter;
	private LinearLayout layout_highest1, layout_view_love1, layout_filter1;
	private TextView tv_highest1, tv_view_love1, tv_filter1;
	// 0默认,1最高支持,2最受欢迎
	private int SortType = 0;
	// 0表不限
	private int SortAge = 0;
	// 0表示全部,1表男,2表女
	private int SortSex = 0;
	// 下拉框覆盖背景
	private RelativeLayout mCanversLayout;
	/**
	 * Copied from each successful reply; when it is 1 in the medium variant, the apply button and
	 * every row's authorization button only show a toast.
	 */
	private int AuthType;

	private View view_line;
	private LinearLayout ll_top;
	private RelativeLayout rl_top;
	private int SortProvince = 0;
	private int CountryId;
	private int SortCity = 0;
	private View viewHeader;
	/**
	 * Points at the city label inside the most recently built filter popup, so it stays null until
	 * the popup is first opened, which is why getLocationData checks it.
	 */
	private TextView tv_city;
	/**
	 * City shown in the popup and passed to the city chooser; set from the located city with its
	 * last character removed, or from a MediumCityEntity event.
	 */
	private String cityName = "";
	private String selectCityName = "";
	private TextView query_search;
	private ImageView ll_bg;
	private int SortOnline = 0;// 显示所有
	/**
	 * Non-zero only after a SearchMediumEntity event; both sort tabs reset it to 0.
	 */
	private int SearchUserId = 0;

	/**
	 * Fades the top bar between two color sets as the header scrolls away, driven by stepByStep
	 * from the scroll listener set in parseSearchData.
	 */
	private TopbarBackgroundHelper mBGHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When started from the launcher (MAIN action plus LAUNCHER category) while not the root
		// of its task, the app's task already exists, so this extra copy closes instead of
		// stacking on top of it.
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
		setContentView(R.layout.activity_medium);
		// initView must run before autoRefresh because it creates mPullToRefreshView and installs
		// the refresh listener that sets the page and mode.
		initView();
		// 下拉刷新
		mPullToRefreshView.autoRefresh();

		// getLocationData walks this list, so it has to be assigned before a location result is
		// handled.
		city_lists = getCityAllList();

	}

	/**
	 * Parsed cities with Name and ID, used only to turn the located city name into SortCity.
	 */
	private List<ChooseAreaCityEntity> city_lists;

	@Override
	protected void getLocationData(BDLocation location) {
		if (location.getCity() != null){
			// The last character of the reported city name is dropped before use; for a
			// three-character name only the first two remain, and that shorter text is both shown
			// and matched.
			cityName = location.getCity().substring(0, location.getCity().length() - 1);
			if (tv_city != null)
				tv_city.setText(cityName);
			// Takes the first city whose Name contains the trimmed name and stores its ID as
			// SortCity; with no match SortCity keeps its previous value. No query starts here, so
			// the new city only takes effect on the next load.
			for (int i = 0; i < city_lists.size(); i++) {
				if (city_lists.get(i).Name.contains(cityName)) {
					SortCity = city_lists.get(i).ID;
					break;
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isRefresh) {
			isRefresh = false;
			mPullToRefreshView.autoRefresh();
		}

	}

	private void initView() {
		UserState = getIntent().getIntExtra("UserState", -1);
		tv_my_comment = (TextView) findViewById(R.id.tv_my_comment);
		tv_my_medium = (TextView) findViewById(R.id.tv_my_medium);
		tv_apply = (TextView) findViewById(R.id.tv_apply);
		iv_apply = (ImageView) findViewById(R.id.iv_apply);
		// Initial apply handler; parseSearchData replaces it after every successful load with one
		// that also checks AuthType.
		iv_apply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserState == 0) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					Intent intent = new Intent(MediumActivity.this, AddMembersActivity.class);
					startActivity(intent);
				} else {
					openActivity(ApplyMediumActivity.class);
				}
			}
		});
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView1);
		mListView = (PullableListView) findViewById(R.id.mListView);
		// Pull-down resets to page 1 in replace mode and pull-up advances the page in append mode;
		// both pass false to goToQuery, while the sort tabs pass true.
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				curpage = 1;
				flag = 0;
				goToQuery(false);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				curpage++;
				flag = 1;
				goToQuery(false);
			}
		});

		searchAdapter1 = new SearchAdapter1();
		// The header holds the background image, the sort tabs and view_line; it is added as a
		// non-selectable item and takes the first list slot, which the scroll listener relies on
		// when it reads child 0.
		viewHeader = View.inflate(this, R.layout.view_medium_head, null);
		view_line = viewHeader.findViewById(R.id.view_line);
		mListView.addHeaderView(viewHeader, null, false);
		mListView.setAdapter(searchAdapter1);
		ll_bg = (ImageView) viewHeader.findViewById(R.id.ll_bg);
		// Labels and the second header button depend on UserState and are set once here; later
		// replies never change them.
		if (UserState == 0) {
			tv_my_medium.setText("我的会员");
			tv_my_comment.setText("我的联盟");
			tv_apply.setText("点击\"+\"号添加新的会员");
			tv_my_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openActivity(MyUnionActivity.class);
				}
			});
		} else {
			tv_my_medium.setText("我的媒介");
			tv_my_comment.setText("我的评价");
			tv_apply.setText("申请高级认证媒介经纪人");
			tv_my_comment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openActivity(MyEvaluationActivity.class);
				}
			});
		}
		ll_bg.setOnClickListener(this);
		layout_highest = (LinearLayout) viewHeader.findViewById(R.id.layout_highest);
		layout_highest.setOnClickListener(this);
		layout_view_love = (LinearLayout) viewHeader.findViewById(R.id.layout_view_love);
		layout_view_love.setOnClickListener(this);
		layout_filter = (LinearLayout) viewHeader.findViewById(R.id.layout_filter);
		layout_filter.setOnClickListener(this);
		tv_highest = (TextView) viewHeader.findViewById(R.id.tv_highest);
		tv_view_love = (TextView) viewHeader.findViewById(R.id.tv_view_love);
		tv_filter = (TextView) viewHeader.findViewById(R.id.tv_filter);

		mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);

		// ll_top1 and the views ending in 1 form a copy of the sort tabs outside the list; the
		// scroll listener reveals this copy once the header tabs would slide under rl_top.
		ll_top = (LinearLayout) findViewById(R.id.ll_top1);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		mBGHelper = new TopbarBackgroundHelper(TopbarColorMaker.makeOringalColors(), TopbarColorMaker.makeFinalColors());
		mBGHelper.attach(findViewById(R.id.rl_top));

		layout_highest1 = (LinearLayout) findViewById(R.id.layout_highest1);
		layout_highest1.setOnClickListener(this);
		layout_view_love1 = (LinearLayout) findViewById(R.id.layout_view_love1);
		layout_view_love1.setOnClickListener(this);
		layout_filter1 = (LinearLayout) findViewById(R.id.layout_filter1);
		layout_filter1.setOnClickListener(this);
		tv_highest1 = (TextView) findViewById(R.id.tv_highest1);
		tv_view_love1 = (TextView) findViewById(R.id.tv_view_love1);
		tv_filter1 = (TextView) findViewById(R.id.tv_filter1);

		query_search = (TextView) findViewById(R.id.query_search);
	}

	public void gotoMyMedium(View v) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// Takes a View so it can act as a click handler; the member variant opens the member list,
		// otherwise the medium list opens with UserState passed as UserType.
		if (UserState == 0) {
			Intent intent = new Intent(this, MyMembersActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, MyMediuActivity.class);
			intent.putExtra("UserType", UserState);
			startActivity(intent);
		}
	}

	public void gotoMemangerMedium(View v) {

	}

	@Override
	public void onClick(View v) {
		// The click sound plays before dispatch for every id, including ll_bg, which otherwise
		// does nothing.
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		switch (v.getId()) {
		case R.id.layout_highest:
		case R.id.layout_highest1:// 最高支持
			// Both tab rows are recolored together so the header row and the pinned copy always
			// agree, and both filter arrows return to the unselected image.
			tv_highest.setTextColor(Color.parseColor("#ff809e"));
			tv_view_love.setTextColor(Color.parseColor("#323232"));
			tv_filter.setTextColor(Color.parseColor("#323232"));

			tv_highest1.setTextColor(Color.parseColor("#ff809e"));
			tv_view_love1.setTextColor(Color.parseColor("#323232"));
			tv_filter1.setTextColor(Color.parseColor("#323232"));

			aq.id(R.id.iv_filter1).image(getResources().getDrawable(R.drawable.medium_choose));
			aq.id(R.id.iv_filter).image(getResources().getDrawable(R.drawable.medium_choose));

			// Choosing a sort tab clears the other filters and the searched user, then queries
			// page 1 in replace mode directly, without going through the pull-to-refresh layout.
			curpage = 1;
			flag = 0;

			SortType = 1;
			SortAge = 0;
			SortCity = 0;
			SortOnline = 0;
			SortSex = 0;
			SearchUserId = 0;
			goToQuery(true);
			break;
		case R.id.layout_view_love:
		case R.id.layout_view_love1:// 最受欢迎
			tv_highest.setTextColor(Color.parseColor("#323232"));
			tv_view_love.setTextColor(Color.parseColor("#ff809e"));
			tv_filter.setTextColor(Color.parseColor("#323232"));
			tv_highest1.setTextColor(Color.parseColor("#323232"));
			tv_view_love1.setTextColor(Color.parseColor("#ff809e"));
			tv_filter1.setTextColor(Color.parseColor("#323232"));

			aq.id(R.id.iv_filter1).image(getResources().getDrawable(R.drawable.medium_choose));
			aq.id(R.id.iv_filter).image(getResources().getDrawable(R.drawable.medium_choose));

			curpage = 1;
			flag = 0;
			SortType = 2;
			SortAge = 0;
			SortCity = 0;
			SortOnline = 0;
			SortSex = 0;
			SearchUserId = 0;
			goToQuery(true);
			break;
		case R.id.layout_filter:
		case R.id.layout_filter1:// 筛选位置排序
			tv_highest.setTextColor(Color.parseColor("#323232"));
			tv_view_love.setTextColor(Color.parseColor("#323232"));
			tv_filter.setTextColor(Color.parseColor("#ff809e"));
			tv_highest1.setTextColor(Color.parseColor("#323232"));
			tv_view_love1.setTextColor(Color.parseColor("#323232"));
			tv_filter1.setTextColor(Color.parseColor("#ff809e"));

			aq.id(R.id.iv_filter).image(getResources().getDrawable(R.drawable.medium_choose_red));
			aq.id(R.id.iv_filter1).image(getResources().getDrawable(R.drawable.medium_choose_red));

			// A new popup with fresh listeners is built on every tap, so each group's highlighted
			// tag is redrawn from the current SortSex, SortOnline and SortAge values.
			mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_medium_choose, null);
			mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
			mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

			TextView tv_choose_all = (TextView) mPopView.findViewById(R.id.tv_choose_all);
			TextView tv_choose_nan = (TextView) mPopView.findViewById(R.id.tv_choose_nan);
			TextView tv_choose_nv = (TextView) mPopView.findViewById(R.id.tv_choose_nv);
			// Exactly one tag per group gets the selected background and white text; a value
			// outside the handled codes leaves the tags as the layout inflated them.
			if (SortSex == 0) {// 全部
				tv_choose_all.setBackgroundResource(R.drawable.tag_bg_down);
				tv_choose_all.setTextColor(Color.parseColor("#FFFFFF"));
				tv_choose_nan.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_nan.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_nv.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_nv.setTextColor(Color.parseColor("#ff809e"));
			} else if (SortSex == 1) {// 男
				tv_choose_nan.setBackgroundResource(R.drawable.tag_bg_down);
				tv_choose_nan.setTextColor(Color.parseColor("#FFFFFF"));
				tv_choose_all.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_all.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_nv.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_nv.setTextColor(Color.parseColor("#ff809e"));
			} else if (SortSex == 2) {// 女
				tv_choose_nv.setBackgroundResource(R.drawable.tag_bg_down);
				tv_choose_nv.setTextColor(Color.parseColor("#FFFFFF"));
				tv_choose_nan.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_nan.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_all.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_all.setTextColor(Color.parseColor("#ff809e"));
			}
			// Tag taps write the filter field at once, but only the confirm button reloads; cancel
			// merely dismisses, so picks made before cancelling stay in the fields for the next
			// query.
			tv_choose_all.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SortSex = 0;
					tv_choose_all.setBackgroundResource(R.drawable.tag_bg_down);
					tv_choose_all.setTextColor(Color.parseColor("#FFFFFF"));
					tv_choose_nan.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_nan.setTextColor(Color.parseColor("#ff809e"));
					tv_choose_nv.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_nv.setTextColor(Color.parseColor("#ff809e"));
				}
			});
			tv_choose_nan.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SortSex = 1;
					tv_choose_nan.setBackgroundResource(R.drawable.tag_bg_down);
					tv_choose_nan.setTextColor(Color.parseColor("#FFFFFF"));
					tv_choose_all.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_all.setTextColor(Color.parseColor("#ff809e"));
					tv_choose_nv.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_nv.setTextColor(Color.parseColor("#ff809e"));
				}
			});
			tv_choose_nv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SortSex = 2;
					tv_choose_nv.setBackgroundResource(R.drawable.tag_bg_down);
					tv_choose_nv.setTextColor(Color.parseColor("#FFFFFF"));
					tv_choose_nan.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_nan.setTextColor(Color.parseColor("#ff809e"));
					tv_choose_all.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_all.setTextColor(Color.parseColor("#ff809e"));
				}
			});
			TextView tv_choose_city = (TextView) mPopView.findViewById(R.id.tv_choose_city);
			// The popup is closed as the chooser opens; this activity changes its city fields only
			// in getLocationData and in the MediumCityEntity handler.
			tv_choose_city.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 选择城市
					Intent intent = new Intent(MediumActivity.this, LeadEdgeChooseCityActivity.class);
					intent.putExtra("city", cityName);
					intent.putExtra("ismedium", true);
					startActivity(intent);
					mPopupWindow.dismiss();
				}
			});
			// tv_city now refers to this popup's label, so a location result handled while the
			// popup is open updates it in place.
			tv_city = (TextView) mPopView.findViewById(R.id.tv_city);
			if (StringUtil.notEmpty(cityName))
				// 地点
				tv_city.setText(cityName);
			TextView tv_location = (TextView) mPopView.findViewById(R.id.tv_location);
			// setLocatin comes from the base class; getLocationData updates this label and
			// SortCity but starts no query, so confirm is still needed to reload.
			tv_location.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 重新定位
					setLocatin();
				}
			});

			TextView tv_choose_all_line = (TextView) mPopView.findViewById(R.id.tv_choose_all_line);
			TextView tv_choose_on = (TextView) mPopView.findViewById(R.id.tv_choose_on);
			TextView tv_choose_off = (TextView) mPopView.findViewById(R.id.tv_choose_off);
			if (SortOnline == 0) {// 显示所有
				tv_choose_all_line.setBackgroundResource(R.drawable.tag_bg_down);
				tv_choose_all_line.setTextColor(Color.parseColor("#FFFFFF"));
				tv_choose_on.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_on.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_off.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_off.setTextColor(Color.parseColor("#ff809e"));
			} else if (SortOnline == 1) {// 仅在线
				tv_choose_on.setBackgroundResource(R.drawable.tag_bg_down);
				tv_choose_on.setTextColor(Color.parseColor("#FFFFFF"));
				tv_choose_all_line.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_all_line.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_off.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_off.setTextColor(Color.parseColor("#ff809e"));
			} else if (SortOnline == 2) {// 仅离线
				tv_choose_off.setBackgroundResource(R.drawable.tag_bg_down);
				tv_choose_off.setTextColor(Color.parseColor("#FFFFFF"));
				tv_choose_on.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_on.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_all_line.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_all_line.setTextColor(Color.parseColor("#ff809e"));
			}
			tv_choose_all_line.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SortOnline = 0;
					tv_choose_all_line.setBackgroundResource(R.drawable.tag_bg_down);
					tv_choose_all_line.setTextColor(Color.parseColor("#FFFFFF"));
					tv_choose_on.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_on.setTextColor(Color.parseColor("#ff809e"));
					tv_choose_off.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_off.setTextColor(Color.parseColor("#ff809e"));
				}
			});
			tv_choose_on.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SortOnline = 1;
					tv_choose_on.setBackgroundResource(R.drawable.tag_bg_down);
					tv_choose_on.setTextColor(Color.parseColor("#FFFFFF"));
					tv_choose_all_line.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_all_line.setTextColor(Color.parseColor("#ff809e"));
					tv_choose_off.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_off.setTextColor(Color.parseColor("#ff809e"));
				}
			});
			tv_choose_off.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SortOnline = 2;
					tv_choose_off.setBackgroundResource(R.drawable.tag_bg_down);
					tv_choose_off.setTextColor(Color.parseColor("#FFFFFF"));
					tv_choose_on.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_on.setTextColor(Color.parseColor("#ff809e"));
					tv_choose_all_line.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_all_line.setTextColor(Color.parseColor("#ff809e"));
				}
			});

			// Age tags map to SortAge 0 to 3 in the order all, one, two, three, each tap
			// highlighting only its own tag.
			TextView tv_choose_all_age = (TextView) mPopView.findViewById(R.id.tv_choose_all_age);
			TextView tv_choose_one = (TextView) mPopView.findViewById(R.id.tv_choose_one);
			TextView tv_choose_two = (TextView) mPopView.findViewById(R.id.tv_choose_two);
			TextView tv_choose_three = (TextView) mPopView.findViewById(R.id.tv_choose_three);
			if (SortAge == 0) {// 不限
				tv_choose_all_age.setBackgroundResource(R.drawable.tag_bg_down);
				tv_choose_all_age.setTextColor(Color.parseColor("#FFFFFF"));
				tv_choose_one.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_one.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_two.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_two.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_three.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_three.setTextColor(Color.parseColor("#ff809e"));
			} else if (SortAge == 1) {
				tv_choose_one.setBackgroundResource(R.drawable.tag_bg_down);
				tv_choose_one.setTextColor(Color.parseColor("#FFFFFF"));
				tv_choose_all_age.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_all_age.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_two.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_two.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_three.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_three.setTextColor(Color.parseColor("#ff809e"));
			} else if (SortAge == 2) {
				tv_choose_two.setBackgroundResource(R.drawable.tag_bg_down);
				tv_choose_two.setTextColor(Color.parseColor("#FFFFFF"));
				tv_choose_one.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_one.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_all_age.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_all_age.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_three.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_three.setTextColor(Color.parseColor("#ff809e"));
			} else if (SortAge == 3) {
				tv_choose_two.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_two.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_one.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_one.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_all_age.setBackgroundResource(R.drawable.tag_bg);
				tv_choose_all_age.setTextColor(Color.parseColor("#ff809e"));
				tv_choose_three.setBackgroundResource(R.drawable.tag_bg_down);
				tv_choose_three.setTextColor(Color.parseColor("#FFFFFF"));
			}
			tv_choose_all_age.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SortAge = 0;
					tv_choose_all_age.setBackgroundResource(R.drawable.tag_bg_down);
					tv_choose_all_age.setTextColor(Color.parseColor("#FFFFFF"));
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
				public void onClick(View arg0) {
					SortAge = 1;
					tv_choose_one.setBackgroundResource(R.drawable.tag_bg_down);
					tv_choose_one.setTextColor(Color.parseColor("#FFFFFF"));
					tv_choose_all_age.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_all_age.setTextColor(Color.parseColor("#ff809e"));
					tv_choose_two.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_two.setTextColor(Color.parseColor("#ff809e"));
					tv_choose_three.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_three.setTextColor(Color.parseColor("#ff809e"));
				}
			});
			tv_choose_two.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SortAge = 2;
					tv_choose_two.setBackgroundResource(R.drawable.tag_bg_down);
					tv_choose_two.setTextColor(Color.parseColor("#FFFFFF"));
					tv_choose_one.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_one.setTextColor(Color.parseColor("#ff809e"));
					tv_choose_all_age.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_all_age.setTextColor(Color.parseColor("#ff809e"));
					tv_choose_three.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_three.setTextColor(Color.parseColor("#ff809e"));
				}
			});
			tv_choose_three.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					SortAge = 3;
					tv_choose_two.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_two.setTextColor(Color.parseColor("#ff809e"));
					tv_choose_one.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_one.setTextColor(Color.parseColor("#ff809e"));
					tv_choose_all_age.setBackgroundResource(R.drawable.tag_bg);
					tv_choose_all_age.setTextColor(Color.parseColor("#ff809e"));
					tv_choose_three.setBackgroundResource(R.drawable.tag_bg_down);
					tv_choose_three.setTextColor(Color.parseColor("#FFFFFF"));
				}
			});
			TextView tv_type_sure = (TextView) mPopView.findViewById(R.id.tv_sure);
			TextView tv_type_cancel = (TextView) mPopView.findViewById(R.id.tv_cancel);

			tv_type_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			// Confirm closes the popup and starts a refresh through the pull-to-refresh layout
			// instead of calling goToQuery here.
			tv_type_sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
					mPullToRefreshView.autoRefresh();
				}
			});
			// Hides the dimming overlay shown at the end of this case on every dismissal: cancel,
			// confirm, the city chooser or an outside touch.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					mCanversLayout.setVisibility(View.GONE);
				}
			});
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
			// Anchored under the tapped tab, whichever of the two rows it belongs to, shifted up
			// by 15 pixels.
			mPopupWindow.showAsDropDown(v, 0, -15);
			mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.update();
			mCanversLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_bg:

			break;

		}
	}

	/**
	 * Applies a chosen city and county and reloads; cityName changes too, so the next popup shows
	 * it and the city chooser receives it.
	 */
	public void onEventMainThread(MediumCityEntity info) {
		selectCityName = info.cityName;
		cityName = info.cityName;
		SortCity = info.cityid;
		CountryId = info.countyid;
		mPullToRefreshView.autoRefresh();
	}

	/**
	 * Sends whatever filter fields are current, so callers must set curpage, flag and filters
	 * first; isshow is only forwarded to ajaxOfPost, and the user id comes from shared preferences
	 * with 0 when absent.
	 */
	public void goToQuery(boolean isshow) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("MyUserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		params.put("SortType", SortType);// 0默认,1最高支持,2最受欢迎
		params.put("SortAge", SortAge);// 0表不限
		params.put("SortSex", SortSex);// 0表示全部,1表男,2表女
		params.put("SortCountry", CountryId);
		params.put("SortCity", SortCity);
		params.put("SortOnline", SortOnline);
		params.put("SearchUserId", SearchUserId);
		// The member variant queries the other list endpoint; processSuccess accepts replies from
		// either one.
		if (UserState == 0) {
			ajaxOfPost("http://m.app-service.example/api/AppMedium/GetOtherMediumInfoList", params, isshow);
		} else {
			ajaxOfPost("http://m.app-service.example/api/AppMedium/GetMediumInfoList", params, isshow);
		}
	}

	/**
	 * Prefers the copy cached in preferences; on first use it reads pullCountry.txt from assets
	 * and caches it only when non-empty, so an empty read is retried on the next call.
	 */
	private List<ChooseAreaCityEntity> getCityAllList() {
		String cityJsonStr = GlobalApplication.spUtil.getString("areaCityJsonStr", "");
		if (StringUtil.empty(cityJsonStr)) {
			cityJsonStr = getJson("pullCountry.txt");
			if (StringUtil.notEmpty(cityJsonStr)) {
				GlobalApplication.spUtil.putString("areaCityJsonStr", cityJsonStr);
			}
		}
		return JSON.parseArray(cityJsonStr, ChooseAreaCityEntity.class);
	}

	/**
	 * 读取assets中的json文件
	 */
	private String getJson(String fileName) {
		StringBuilder stringBuilder = new StringBuilder();
		try {
			BufferedReader bf = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName)));
			String line;
			// readLine strips line breaks, so lines are joined without separators, which JSON text
			// tolerates; on IOException whatever was read so far is returned, possibly an empty
			// string.
			while ((line = bf.readLine()) != null) {
				stringBuilder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	private MediumEntity mediumEntity;

	@Override
	protected void processSuccess(String url, String datas) {
		if ("http://m.app-service.example/api/AppMedium/GetMediumInfoList".equals(url)
				|| "http://m.app-service.example/api/AppMedium/GetOtherMediumInfoList".equals(url)) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			parseSearchData(datas);
		} else if ("http://m.app-service.example/api/AppBean/Page_One".equals(url)) {
			showToast("成功向对方发送请求！");
		} else if ("http://m.app-service.example/api/AppUserInfo/AddRelation".equals(url)) {
			showToast("添加关注成功！");
			searchAdapter1.notifyDataSetChanged();
		}

	}

	@Override
	protected void processError(String url, String error) {
		GlobalApplication.getInstance().showToast(error);
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
		if (flag == 1 && curpage > 1) {
			curpage--;
		}
	}

	/**
	 * Empty or unparsable data returns early, leaving the list, AuthType and handlers untouched.
	 */
	private void parseSearchData(String datas) {
		if (StringUtil.empty(datas))
			return;
		MediumEntity mediumEntity = JSON.parseObject(datas, MediumEntity.class);
		if (mediumEntity == null)
			return;
		AuthType = mediumEntity.AuthType;
		// Rebinds the apply button on every successful load so it sees the latest AuthType; in the
		// medium variant an AuthType of 1 blocks the apply screen with a toast.
		iv_apply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserState == 0) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					Intent intent = new Intent(MediumActivity.this, AddMembersActivity.class);
					startActivity(intent);
				} else {
					if (AuthType == 1) {
						showToast("要先解除当前媒介关系后才能申请媒介高级经纪人！");
					} else {
						openActivity(ApplyMediumActivity.class);
					}

				}

			}
		});
		List<MediumEntity.MediumInfo> temp = mediumEntity.MediumInfo;

		// Page 1 replaces the list reference outright, which the adapter picks up on
		// notifyDataSetChanged; later pages append, and an empty later page shows an end-of-list
		// toast and returns before notifying.
		if (flag == 0) {
			mediumInfos = mediumEntity.MediumInfo;
		} else {
			if (temp == null || temp.isEmpty()) {
				GlobalApplication.getInstance().showToast("亲，已经到底啦");
				return;
			} else
				mediumInfos.addAll(temp);
		}
		searchAdapter1.notifyDataSetChanged();

		// A new scroll listener replaces the previous one on each load; it drives the top-bar
		// fade, the pinned tab row and the apply hint.
		mListView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// While the header is the first visible child, alpha is how far it has scrolled
				// divided by the background image height, capped at 1. Example: a 400 px image
				// with the header top at -100 gives alpha 0.25 and search box alpha 0.75; above
				// alpha 0.5 the search box keeps its last alpha.
				if (firstVisibleItem == 0) {
					float h = ll_bg.getHeight();
					float y = Math.abs(mListView.getChildAt(0).getTop());
					float alpha = y / h;
					if (alpha > 1) {
						alpha = 1;
					}
					if (alpha <= 0.5) {
						query_search.setAlpha((float) (0.5 + alpha));
					}
					mBGHelper.stepByStep(alpha);
				}
				// The pinned tab copy stays hidden while the header's divider is still below the
				// top bar. Example: view_line top 600 and rl_top bottom 150 leave a gap of 450, so
				// at 300 px scrolled the copy is hidden, and at 500 px or once the header leaves
				// the screen it shows.
				if (firstVisibleItem == 0
						&& view_line.getTop() - rl_top.getBottom() > Math.abs(mListView.getChildAt(0).getTop())) {
					ll_top.setVisibility(View.INVISIBLE);
				} else {
					ll_top.setVisibility(View.VISIBLE);
				}
				// scrollY is the top of the first visible child, 0 or negative, and together with
				// its index is compared with the previous call to find the direction.
				View c = view.getChildAt(0);
				int scrollY;
				if (c == null) {
					scrollY = 0;
				} else {
					scrollY = c.getTop();
				}

				// Example: same first item with its top going from -50 to -80 makes scrollY
				// smaller than mLastTopPixel, so SCROLL_UP hides tv_apply; equal index and pixel
				// keep SCROLL_STOP, which leaves tv_apply unchanged.
				int scrollState = SCROLL_STOP;
				if (firstVisibleItem > mLastTopIndex) {
					// 当前位置比上一次位置更靠前,为上滚
					scrollState = SCROLL_UP;
				} else if (firstVisibleItem < mLastTopIndex) {
					// 当前位置比上一次位置更加靠后,位下滚
					scrollState = SCROLL_DOWN;
				} else if (scrollY < mLastTopPixel) {
					// 如果此处成立，那么firstVisibleItem == mLastTopIndex，同时，在同一项目中的像素Y小于上次的值
					// 继续向上滚动
					scrollState = SCROLL_UP;
				} else if (scrollY > mLastTopPixel) {
					// 继续向下滚动
					scrollState = SCROLL_DOWN;
				}
				// 后处理，记录本次位置，处理首尾，以方便进行下一次判定
				mLastTopIndex = firstVisibleItem;
				mLastTopPixel = scrollY;
				if (scrollState == SCROLL_DOWN) {
					tv_apply.setVisibility(View.VISIBLE);
				} else if (scrollState == SCROLL_UP) {
					tv_apply.setVisibility(View.GONE);
				}

			}
		});

		// The search box only becomes clickable after the first successful load.
		query_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openActivity(SearchMediumActivity.class);
			}
		});
	}

	/**
	 * Index and pixel top of the first visible child from the previous onScroll call; both start
	 * at 0.
	 */
	private int mLastTopIndex;
	private int mLastTopPixel;
	/**
	 * Direction codes compared only inside onScroll.
	 */
	private int SCROLL_STOP = 0;
	private int SCROLL_UP = 1;
	private int SCROLL_DOWN = 2;

	/**
	 * Positions it receives exclude the header, and it always reads the current mediumInfos field,
	 * so it reflects whichever list was assigned before notifyDataSetChanged.
	 */
	class SearchAdapter1 extends BaseAdapter {
		Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

		@Override
		public int getCount() {
			// Reports no rows when a page-1 reply carried no list and mediumInfos became null.
			return CollectionUtils.isEmpty(mediumInfos) ? 0 : mediumInfos.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mediumInfos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// All rows report id 0, so no row has a distinct id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every branch below sets both the shown and hidden state, the
			// text and the listener; leaving one out would carry a value over from another
			// member's row.
			View view = null;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(context, R.layout.item_medium, null);
			}
			final MediumEntity.MediumInfo info = mediumInfos.get(position);
			// Glide loads the head image as a bitmap and setResource wraps it in a circular
			// drawable before showing it; the placeholder stays until then.
			final ImageView imageView = com.ab.util.AbViewHolder.get(view, R.id.iv_search_item_avatar);
			Glide.with(context).load(info.HeadImg).asBitmap().fitCenter().placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(imageView) {
				@Override
				protected void setResource(Bitmap resource) {
					RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
					circularBitmapDrawable.setCircular(true);
					imageView.setImageDrawable(circularBitmapDrawable);
				}
			});
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, MyselfInfoActivity.class);
					intent.putExtra("type", "other");
					intent.putExtra("userId", info.UserId);
					startActivity(intent);
				}
			});
			TextView iv_off = com.ab.util.AbViewHolder.get(view, R.id.iv_off);
			TextView iv_online = com.ab.util.AbViewHolder.get(view, R.id.iv_online);
			if (info.IsOnline) {
				aq.id(iv_off).gone();
				aq.id(iv_online).visible();
			} else {
				aq.id(iv_off).visible();
				aq.id(iv_online).gone();
			}
			TextView tv_lacotion = com.ab.util.AbViewHolder.get(view, R.id.tv_lacotion);
			tv_lacotion.setText(info.CityName);
			ImageView iv_sex = com.ab.util.AbViewHolder.get(view, R.id.iv_sex);
			LinearLayout layout_img = com.ab.util.AbViewHolder.get(view, R.id.layout_img);
			if (info.Sex) {
				aq.id(iv_sex).image(getResources().getDrawable(R.drawable.garden_men));
				layout_img.setBackgroundResource(R.drawable.shape_flower_garden_green);
			} else {
				aq.id(iv_sex).image(getResources().getDrawable(R.drawable.girl));
				layout_img.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
			}
			TextView tv_age = com.ab.util.AbViewHolder.get(view, R.id.tv_age);
			// An age of 0 is treated as unknown and shows placeholder text instead of the number.
			if (info.Age == 0) {
				aq.id(tv_age).text("暂无");
			} else {
				aq.id(tv_age).text(String.valueOf(info.Age));
			}
			TextView poster_nameTv = com.ab.util.AbViewHolder.get(view, R.id.tv_name);
			if (StringUtil.notEmpty(info.NickName)) {
				poster_nameTv.setText(info.NickName);
			} else {
				poster_nameTv.setText("");
			}

			TextView gotoHeartBeat = com.ab.util.AbViewHolder.get(view, R.id.gotoHeartBeat);
			// The count is embedded in HTML so only the number takes the accent color.
			gotoHeartBeat.setText(Html.fromHtml("已牵线: <font color='#ff809e'>" + info.RecommendCount + "</font>次"), TextView.BufferType.SPANNABLE);
			gotoHeartBeat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
			TextView tv_search_garden = com.ab.util.AbViewHolder.get(view, R.id.tv_search_garden);
			tv_search_garden.setText(Html.fromHtml("服务: <font color='#ff809e'>" + info.MemberCount + "</font>人"), TextView.BufferType.SPANNABLE);
			tv_search_garden.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});

			TextView gotoSayHi = com.ab.util.AbViewHolder.get(view, R.id.gotoSayHi);

			gotoSayHi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					// Chat needs the member's HXID; without it only a toast appears. A missing
					// head image or nickname is replaced by a default before ChatActivity starts.
					if (StringUtil.empty(info.HXID)) {
						MediumActivity.this.showToast("数据加载失败！");
					} else {
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("userId", info.HXID);
						intent.putExtra("toChatNiceName", info.NickName);
						if (StringUtil.empty(info.HeadImg)) {
							intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
						} else {
							intent.putExtra("imagePath", info.HeadImg);
						}
						if (StringUtil.empty(info.NickName)) {
							intent.putExtra("nickName", "暂无");
						} else {
							intent.putExtra("nickName", info.NickName);
						}
						intent.putExtra("ToUserID", info.UserId);
						intent.putExtra("chatType", 1);
						startActivity(intent);
					}
				}
			});
			TextView tv_score = com.ab.util.AbViewHolder.get(view, R.id.tv_score);
			DecimalFormat df = new DecimalFormat("#.0");
			// Scores is shown unformatted and also fed to the rating bar as a float.
			tv_score.setText(info.Scores + "分");
			RatingBar rb_count = com.ab.util.AbViewHolder.get(view, R.id.rb_count);
			rb_count.setRating((float) info.Scores);
			TextView tv_authority = com.ab.util.AbViewHolder.get(view, R.id.tv_authority);

			// In the member variant the button follows AuthState: pending and any other value open
			// ApplyForAllianceActivity with this row's MediumInfo, while an existing alliance only
			// shows a toast.
			if (UserState == 0) {
				if (info.AuthState == 0) {// 等待审核
					tv_authority.setText("等待审核");
					tv_authority.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (sound != null && GlobalApplication.getInstance().isSound) {
								sound.playSoundEffect();
							}
							Intent intent = new Intent(MediumActivity.this, ApplyForAllianceActivity.class);
							intent.putExtra("MediumInfo", info);
							startActivity(intent);
						}
					});
				} else if (info.AuthState == 1) {// 已联盟
					tv_authority.setText("已联盟");
					tv_authority.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							showToast("要先解除当前联盟关系后才能申请联盟！");

						}
					});
				} else {// 申请联盟
					tv_authority.setText("申请联盟");
					tv_authority.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (sound != null && GlobalApplication.getInstance().isSound) {
								sound.playSoundEffect();
							}
							Intent intent = new Intent(MediumActivity.this, ApplyForAllianceActivity.class);
							intent.putExtra("MediumInfo", info);
							startActivity(intent);
						}
					});
				}
			} else {
				// In the medium variant an AuthType of 1 turns every state into a toast; otherwise
				// AuthState 1 shows a toast and every other state opens AuthorizedWireActivity
				// with this row's MediumInfo.
				if (AuthType == 1) {
					if (info.AuthState == 0) {
						tv_authority.setText("等待审核");
						tv_authority.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (sound != null && GlobalApplication.getInstance().isSound) {
									sound.playSoundEffect();
								}
								showToast("要先解除当前媒介关系后才能申请授权！");
							}
						});
					} else if (info.AuthState == 1) {
						tv_authority.setText("已授权");
						tv_authority.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								showToast("要先解除当前媒介关系后才能申请授权！");
							}
						});
					} else {
						tv_authority.setText("授权牵线");
						tv_authority.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (sound != null && GlobalApplication.getInstance().isSound) {
									sound.playSoundEffect();
								}
								showToast("要先解除当前媒介关系后才能申请授权！");
							}
						});
					}
				} else {
					if (info.AuthState == 0) {// 等待审核
						tv_authority.setText("等待审核");
						tv_authority.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (sound != null && GlobalApplication.getInstance().isSound) {
									sound.playSoundEffect();
								}
								Intent intent = new Intent(MediumActivity.this, AuthorizedWireActivity.class);
								intent.putExtra("MediumInfo", info);
								startActivity(intent);
							}
						});
					} else if (info.AuthState == 1) {// 已授权
						tv_authority.setText("已授权");
						tv_authority.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								showToast("要先解除当前媒介关系后才能申请授权！");
							}
						});
					} else {// 申请授权
						tv_authority.setText("授权牵线");
						tv_authority.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (sound != null && GlobalApplication.getInstance().isSound) {
									sound.playSoundEffect();
								}
								Intent intent = new Intent(MediumActivity.this, AuthorizedWireActivity.class);
								intent.putExtra("MediumInfo", info);
								startActivity(intent);
							}
						});
					}
				}
			}
			return view;
		}
	}

	/**
	 * Searching for one user clears sort and filters, stores that user's id in SearchUserId and
	 * reloads; the next sort-tab tap clears SearchUserId again.
	 */
	public void onEventMainThread(SearchMediumEntity info) {
		curpage = 1;

		SortType = 0;
		SortAge = 0;
		SortCity = 0;
		SortOnline = 0;
		SortSex = 0;
		SearchUserId = info.UserId;
		mPullToRefreshView.autoRefresh();
	}

}
