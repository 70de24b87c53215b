/*
 * Shows the results of a keyword search in three groups (series, short films and shows) and lets
 * the user open a paged list of one group or jump to a detail screen. onCreate reads the keyword
 * from the intent and sends the index request. processSuccess then routes every response by URL to
 * parseData, parseSerialData, parseContentData or the inline suggestion and first-video handlers.
 * The result lists are shared fields read by four BaseAdapter inner classes, and one adapter
 * instance backs both an overview list and the paged list. curpage, flag and moreType together
 * drive paging, and each parse step re-registers a single TextWatcher that switches to live
 * suggestions while the search box has text.
 */
package com.tallario.entertainment.ui.seriese;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.entity.SearchSeriesResultEntity;
import com.tallario.entertainment.entity.SearchSerieseContentEntity;
import com.tallario.entertainment.entity.SearchSerieseListEntity;
import com.tallario.entertainment.entity.SerieseEntityEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;
import com.tallario.entertainment.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener for the three category titles. ajaxOfGet, ajaxOfPost,
 * showToast and sound are inherited from BaseActivity, and request outcomes arrive through the
 * overridden processSuccess and processError.
 */
public class SearchSerieseResultActivity extends BaseActivity implements View.OnClickListener {

	private MyListView pgv_hot_serial,//相关连载的列表
		pgv_short_film,//相关短片的列表
		lv_search_result,//搜索结果展示的列表
		mListView;//新创作列表
	private TextView tv_hot_serial,//相关连载
		tv_hot_shortfilm,//相关短片
		tv_new_list,//相关内容
		tv_serial_count,//相关连载(数字)
		tv_shortfilm_count,//相关短片(数字)
		tv_content_count,//相关内容（数字）
		tv_more_count;//更多界面列表数量
	private LinearLayout ll_seriese_list,//系列，短片，内容综合列表
		ll_search_result,//搜索结果列表
		rl_more_list;//更多界面
	private TextView tv_prompt;//无搜索结果时提示
	private RelativeLayout rl_seriese_no_data,//查询结果为空的提示
		rl_serial,//系列数据item所在父级
		rl_short_film,//短片item所在父级
		rl_now_list;//内容列表item所在父级
	private ScrollView mPullRefreshView_search_all;//综合页面
	private ContentAdapter contentAdapter;//内容适配器
	private SerialAdapter serialAdapter;//连载适配器
	private ShortFilmAdapter shortFilmAdapter;//短片适配器
	private EditText query;//输入查询内容EditText
	private ImageButton clearSearch;//清除所有搜索内容
	private SearchResultAdapter resultAdapter;//搜索结果适配器
	/**
	 * parseData replaces this reference with the parsed list, while the paging parsers clear and
	 * refill it in place. The adapters read the field on every call, so they see the current list
	 * either way.
	 */
	private List<SerieseEntityEntity> SeriessList = new ArrayList<SerieseEntityEntity>();//连载系列实体对象
	private List<SerieseEntityEntity> ShortsList = new ArrayList<SerieseEntityEntity>();//短片系列实体对象
	private List<SearchSerieseContentEntity> contentList = new ArrayList<SearchSerieseContentEntity>();//内容列表实体对象
	/**
	 * Each suggestion response assigns a new list here. SearchResultAdapter reads the field on
	 * every call, so the reassignment plus notifyDataSetChanged is enough to refresh it.
	 */
	private List<SearchSeriesResultEntity> resultEntities = new ArrayList<SearchSeriesResultEntity>();//搜索结果实体列表详情
	/**
	 * Shows one category page by page. onClick swaps its adapter to whichever overview adapter
	 * matches the tapped title.
	 */
	private PullableListView moreListView;
	/**
	 * Wraps moreListView and raises onRefresh and onLoadMore. Every paged response or error calls
	 * refreshFinish and loadmoreFinish on it.
	 */
	private PullToRefreshLayout mPullToRefreshView; 
	/**
	 * type == 1 相关连载列表
	 * type == 2相关短片列表
	 * type == 3新创作列表list(内容列表)
	 */
	private int moreType;
	/**
	 * Series taps set this to -1 so the detail intent falls back to the server's VideoType.
	 * Content and suggestion taps store the item's own value.
	 */
	public int videotype = -1;
	/**
	 * 0 means no specific show was chosen, in which case the Id from the first-video reply is sent
	 * instead.
	 */
	public int showid;
	/**
	 * Series id of the last tapped item, passed unchanged to SerialDetailActivity.
	 */
	public int serialId;
	/**
	 * 1-based page index for the paged list. It is reset to 1 on pull-to-refresh, incremented on
	 * load-more, and rolled back by processError when that load-more fails.
	 */
	private int curpage = 1;
	private int pagesize = 10;
	/**
	 * Keyword used by both paging requests. getData sets it from the intent and goSearch
	 * overwrites it, so paging follows the last submitted search rather than the text currently in
	 * the box.
	 */
	private String seachKey;
	/**
	 * 0 means the next paged response replaces the list and 1 means it is appended. The refresh
	 * listener sets it before each paged request.
	 */
	private int flag = 0;
	/**
	 * Kept so each parse step can remove the previous watcher before adding a new one. Without
	 * this, every response would add another watcher, and each keystroke would send one suggestion
	 * request per watcher.
	 */
	private TextWatcher queryWatcher;//搜索框当前的输入监听

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is not the root of its task but was started with a launcher MAIN
		// intent, it finishes before inflating the layout, so no view work or request happens.
		if (!this.isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		// init must run before getData, because getData changes the visibility of views that init
		// looks up.
		setContentView(R.layout.activity_search_seriese_result);
		init();
		getData();
	}

	private void init() {
		//各类列表数量
		tv_serial_count = (TextView) findViewById(R.id.tv_serial_count);
		tv_shortfilm_count = (TextView) findViewById(R.id.tv_shortfilm_count);
		tv_content_count = (TextView) findViewById(R.id.tv_content_count);
		//各类列表标题
		tv_hot_serial = (TextView) findViewById(R.id.tv_hot_serial);
		tv_hot_serial.setOnClickListener(this);
		tv_hot_shortfilm = (TextView) findViewById(R.id.tv_hot_shortfilm);
		tv_hot_shortfilm.setOnClickListener(this);
		tv_new_list = (TextView) findViewById(R.id.tv_new_list);
		tv_new_list.setOnClickListener(this);
		//系列，短片，内容综合列表
		ll_seriese_list = (LinearLayout) findViewById(R.id.ll_seriese_list);
		//搜索结果展示列表
		ll_search_result = (LinearLayout) findViewById(R.id.ll_search_result);
		//无搜索结果提示
		tv_prompt = (TextView) findViewById(R.id.tv_prompt);
		//查询结果为空的提示
		rl_seriese_no_data = (RelativeLayout) findViewById(R.id.rl_seriese_no_data);
		//连载父布局
		rl_serial = (RelativeLayout) findViewById(R.id.rl_serial);
		//短片父布局
		rl_short_film = (RelativeLayout) findViewById(R.id.rl_short_film);
		//新创作父布局
		rl_now_list = (RelativeLayout) findViewById(R.id.rl_now_list);
		//搜索结果列表
		lv_search_result = (MyListView) findViewById(R.id.lv_search_result);
		//新创作listview
		mListView = (MyListView) findViewById(R.id.mListView);
		// For type 3, onClick also installs contentAdapter on moreListView, so the overview list
		// and the paged list both reflect contentList.
		contentAdapter = new ContentAdapter();
		mListView.setAdapter(contentAdapter);

		pgv_short_film = (MyListView) findViewById(R.id.pgv_short_film);
		shortFilmAdapter = new ShortFilmAdapter();
		pgv_short_film.setAdapter(shortFilmAdapter);
		pgv_hot_serial = (MyListView) findViewById(R.id.pgv_hot_serial);
		serialAdapter = new SerialAdapter();
		pgv_hot_serial.setAdapter(serialAdapter);
		query = (EditText) findViewById(R.id.query_search);
		// The keyword is put into the box before any TextWatcher exists, so this does not send a
		// suggestion request. The first watcher is added only after a response has been parsed.
		query.setText(getIntent().getStringExtra("searchKey"));
		clearSearch = (ImageButton) findViewById(R.id.search_clear_search);
		clearSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text makes the active watcher take its empty branch. That branch
				// hides the suggestions and brings back a result view.
				query.getText().clear();
			}
		});
		resultAdapter = new SearchResultAdapter();
		lv_search_result.setAdapter(resultAdapter);
		
		mPullRefreshView_search_all = (ScrollView) findViewById(R.id.mPullRefreshView_search_all);
		
		//更多界面
		rl_more_list = (LinearLayout) findViewById(R.id.rl_more_list);
		tv_more_count = (TextView) findViewById(R.id.tv_more_count);
		moreListView = (PullableListView) findViewById(R.id.moreListView);
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView1);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Pull-to-refresh restarts at page 1 in replace mode. moreType 1 and 2 go to
				// getMoreData; anything else, including the initial 0, goes to getMoreContent.
				flag = 0;
				curpage = 1;
				if (moreType == 1 ) {
					getMoreData(1);
				}else if (moreType == 2) {
					getMoreData(2);
				}else {
					getMoreContent();
				}
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load-more advances the page before requesting it, in append mode. If the request
				// fails, processError moves curpage back: for example, page 3 fails and curpage
				// returns to 2, so the next load-more asks for page 3 again.
				curpage++;
				flag = 1;
				if (moreType == 1 ) {
					getMoreData(1);
				}else if (moreType == 2) {
					getMoreData(2);
				}else {
					getMoreContent();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each title tap hides the overview and shows the paged list. It copies the group's count
		// label (for example 相关连载(12)) into the paged header, records moreType and calls
		// autoRefresh, which goes through onRefresh to load page 1.
		switch (v.getId()) {
		case R.id.tv_hot_serial:
			// The overview's adapter is reused, so the paged results also replace the rows the
			// overview list shows for this category.
			moreListView.setAdapter(serialAdapter);
			rl_seriese_no_data.setVisibility(View.GONE);
			ll_search_result.setVisibility(View.GONE);
			ll_seriese_list.setVisibility(View.GONE);
			rl_more_list.setVisibility(View.VISIBLE);
			mPullRefreshView_search_all.setVisibility(View.GONE);
			tv_more_count.setText(tv_serial_count.getText().toString());
			moreType = 1;
			mPullToRefreshView.autoRefresh();
			// The effect plays only when sound is non-null and the application-wide isSound
			// setting is on.
			if (sound != null && GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			break;
		case R.id.tv_hot_shortfilm:
			moreListView.setAdapter(shortFilmAdapter);
			rl_seriese_no_data.setVisibility(View.GONE);
			ll_search_result.setVisibility(View.GONE);
			ll_seriese_list.setVisibility(View.GONE);
			rl_more_list.setVisibility(View.VISIBLE);
			mPullRefreshView_search_all.setVisibility(View.GONE);
			tv_more_count.setText(tv_shortfilm_count.getText().toString());
			moreType = 2;
			mPullToRefreshView.autoRefresh();
			if (sound != null && GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			break;
		case R.id.tv_new_list:
			// Shows follow the same flow with moreType 3, which the refresh listener routes to
			// getMoreContent.
			moreListView.setAdapter(contentAdapter);
			rl_seriese_no_data.setVisibility(View.GONE);
			ll_search_result.setVisibility(View.GONE);
			ll_seriese_list.setVisibility(View.GONE);
			rl_more_list.setVisibility(View.VISIBLE);
			mPullRefreshView_search_all.setVisibility(View.GONE);
			tv_more_count.setText(tv_content_count.getText().toString());
			moreType = 3;
			mPullToRefreshView.autoRefresh();
			if (sound != null && GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 连载或短片的更多数据
	 */
	public void getMoreData(int pageType) {
		// Posts one page request for series (pageType 1) or shorts (pageType 2), built from
		// seachKey, curpage and pagesize. processSuccess hands the reply to parseSerialData only
		// on an exact URL match.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageType", pageType);//1，连载 2 短片
		params.put("searchStr", seachKey);//查询关键字
		params.put("pageNumber", curpage);//当前页码
		params.put("pageSize", pagesize);//当前页展示条数
		// seachType comes from the intent's from extra and is -1 when that extra is absent. Every
		// search request in this class sends the same value.
		params.put("seachType", getIntent().getIntExtra("from", -1));//关键字查询来源
		params.put("showType", -1);
		ajaxOfPost("http://m.media.example/api/AppSeries/GetSerialListByType", params, false);
	}
	/**
	 *内容列表更多数据
	 */
	public void getMoreContent() {
		// Posts one page of shows for seachKey. parseContentData handles the reply and reads the
		// total from Counts. The user id falls back to 0L when none is stored.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("seachKey", seachKey);
		params.put("seachType", getIntent().getIntExtra("from", -1));
		params.put("pageIndex", curpage);
		params.put("pageSize", pagesize);
		ajaxOfPost("http://m.media.example/api/AppSeries/GetSeachResultShowList", params, false);
	}
	
	public void goSearch(View view){
		// Only a non-blank trimmed query starts a new index request; a blank one only shows a
		// toast. The result views stay hidden until parseData decides what to show, and seachKey
		// is updated so later paging uses this keyword.
		if (StringUtil.notEmpty(query.getText().toString().trim())) {
			rl_seriese_no_data.setVisibility(View.GONE);
			ll_search_result.setVisibility(View.GONE);
			ll_seriese_list.setVisibility(View.GONE);
			seachKey = query.getText().toString().trim();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
			params.put("seachKey", query.getText().toString().trim());
			params.put("seachType", getIntent().getIntExtra("from", -1));
			ajaxOfGet("http://m.media.example/api/AppSeries/GetSeachResultIndex", params, true);
		}else {
			showToast("搜索内容不能为空");
		}
	}
	
	private void getData() {
		// Hides all three result containers so nothing is shown while the first index request is
		// in flight.
		rl_seriese_no_data.setVisibility(View.GONE);
		ll_search_result.setVisibility(View.GONE);
		ll_seriese_list.setVisibility(View.GONE);
		seachKey = getIntent().getStringExtra("searchKey");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("seachKey", getIntent().getStringExtra("searchKey"));
		params.put("seachType", getIntent().getIntExtra("from", -1));
		ajaxOfGet("http://m.media.example/api/AppSeries/GetSeachResultIndex", params, true);
	}
	
	@Override
	protected void processSuccess(String url, String datas) {
		// Responses are routed by URL. The index, suggestion and first-video branches match by
		// prefix, while the two paging branches compare the whole URL.
		if (url.startsWith("http://m.media.example/api/AppSeries/GetSeachResultIndex")) {
			parseData(datas);
		}else if (url.equals("http://m.media.example/api/AppSeries/GetSeachResultShowList")) {
			// Both refresh and load-more are finished, because this branch does not track which
			// gesture started the request.
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			parseContentData(datas);
		}else if (url.startsWith("http://m.media.example/api/AppSeries/GetSeachShowList")) {
			// An empty body leaves the previous suggestions and prompt as they were. A parsed
			// empty list shows tv_prompt, whose text the watcher already set to name the typed
			// keyword.
			if (!StringUtil.empty(datas)) {
				resultEntities = JSON.parseArray(datas, SearchSeriesResultEntity.class);
				if (CollectionUtils.isEmpty(resultEntities)) {
					tv_prompt.setVisibility(View.VISIBLE);
				}else {
					tv_prompt.setVisibility(View.GONE);
				}
				resultAdapter.notifyDataSetChanged();
			}
		}else if (url.startsWith("http://m.media.example/api/AppSeries/GetShowidBySeriesid")) {
			// This reply follows a tap on any result and supplies the series' first show. Values
			// stored at tap time override it where they are set, and the search screen is then
			// finished.
			if (!StringUtil.empty(datas)) {
				FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
				if (entity != null) {
					Intent intent = new Intent(SearchSerieseResultActivity.this,SerialDetailActivity.class);
					// For example, a series tap stored showid 0, so entity.Id is sent; a content
					// tap stored its own Id, which is sent instead.
					intent.putExtra("VideoShowId", showid == 0?entity.Id:showid);
					intent.putExtra("VideoType", videotype == -1?entity.VideoType:videotype);
					intent.putExtra("SerialOrShort", entity.SerialOrShort);
					intent.putExtra("SeriesVideoType", entity.SeriesVideoType);
					intent.putExtra("serialId", serialId);
					intent.putExtra("IsBrowse", entity.IsBrowse);
					intent.putExtra("GroupId", entity.GroupId);
					intent.putExtra("GroupName", entity.GroupName);
					intent.putExtra("GroupUserCount", entity.GroupUserCount);
					intent.putExtra("FavoriteCount", entity.FavoriteCount);
					intent.putExtra("WatchCount", entity.WatchCount);
					intent.putExtra("SeriesImgSrc", entity.SeriesImgSrc);
					startActivity(intent);
					finish();
				}
			}
		}else if ("http://m.media.example/api/AppSeries/GetSerialListByType".equals(url)) {
			// The pull layout is finished before parsing, so its indicator stops even when
			// parseSerialData returns early.
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			parseSerialData(datas);
		}
	}

	@Override
	protected void processError(String url, String error) {
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
		// Only a failed load-more of one of the two paged requests rolls curpage back, and never
		// below 1. Failures of the index, suggestion or lookup requests leave paging as it was.
		if (flag == 1 && ("http://m.media.example/api/AppSeries/GetSerialListByType".equals(url)
				|| "http://m.media.example/api/AppSeries/GetSeachResultShowList".equals(url)) && curpage > 1) {
			curpage--;
		}
		// Every failed request, whatever its URL, shows the error text as a toast.
		showToast(error);
	}
	
	/**
	 * Puts one page of series or shorts into SeriessList or ShortsList, chosen by moreType. An
	 * empty body or a null parse falls back to the overview scroll with the no-data prompt.
	 */
	private void parseSerialData(String datas){
		if (StringUtil.empty(datas)) {
			rl_more_list.setVisibility(View.GONE);
			ll_seriese_list.setVisibility(View.GONE);
			rl_seriese_no_data.setVisibility(View.VISIBLE);
			ll_search_result.setVisibility(View.GONE);
			mPullRefreshView_search_all.setVisibility(View.VISIBLE);
		}else {
			List<SerieseEntityEntity> entity = JSON.parseArray(datas, SerieseEntityEntity.class);
			if (entity == null) {
				rl_more_list.setVisibility(View.GONE);
				ll_seriese_list.setVisibility(View.GONE);
				rl_seriese_no_data.setVisibility(View.VISIBLE);
				ll_search_result.setVisibility(View.GONE);
				mPullRefreshView_search_all.setVisibility(View.VISIBLE);
			}else {
				// Refresh (flag 0) replaces the category's list in place. Load-more (flag 1)
				// appends, but an empty page only shows the end-reached toast and returns before
				// the adapters are notified or the watcher is re-added.
				if (flag == 0) {
					if (moreType == 1) {
						SeriessList.clear();
						SeriessList.addAll(entity);
					}else {
						ShortsList.clear();
						ShortsList.addAll(entity);
					}
				}else {
					if (CollectionUtils.isEmpty(entity)) {
						GlobalApplication.getInstance().showToast("亲，已经到底啦");
						return;
					}
					if (moreType == 1) {
						SeriessList.addAll(entity);
					}else {
						ShortsList.addAll(entity);
					}
				}
				// All three adapters are notified because the same instances also feed the
				// overview lists.
				contentAdapter.notifyDataSetChanged();
				shortFilmAdapter.notifyDataSetChanged();
				serialAdapter.notifyDataSetChanged();
				// When the box is cleared, this watcher goes back to the paged list if any
				// category still has items, and otherwise to the no-data prompt.
				if (queryWatcher != null) query.removeTextChangedListener(queryWatcher);
				query.addTextChangedListener(queryWatcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						// Any non-blank text switches to the suggestion list, prepares the
						// not-found prompt with the trimmed text highlighted, and requests
						// suggestions for it. Each keystroke sends its own request.
						if (s.toString().trim().length() > 0) {
							clearSearch.setVisibility(View.VISIBLE);
							ll_search_result.setVisibility(View.VISIBLE);
							rl_seriese_no_data.setVisibility(View.GONE);
							ll_seriese_list.setVisibility(View.GONE);
							rl_more_list.setVisibility(View.GONE);
							mPullRefreshView_search_all.setVisibility(View.VISIBLE);
							tv_prompt.setText(Html.fromHtml("抱歉，没有找到<font color='#FFD100'>"+s.toString().trim()+"</font>相关的内容"));
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("seachKey", s.toString().trim());
							ajaxOfGet("http://m.media.example/api/AppSeries/GetSeachShowList", params, false);
						}else {
							clearSearch.setVisibility(View.INVISIBLE);
							ll_search_result.setVisibility(View.GONE);
							// The check covers all three lists, regardless of moreType, so the
							// paged list reappears if any of them has items.
							if (CollectionUtils.isEmpty(SeriessList) && CollectionUtils.isEmpty(ShortsList) && CollectionUtils.isEmpty(contentList)) {
								rl_seriese_no_data.setVisibility(View.VISIBLE);
								rl_more_list.setVisibility(View.GONE);
								ll_seriese_list.setVisibility(View.GONE);
								mPullRefreshView_search_all.setVisibility(View.VISIBLE);
							}
							else {
								rl_seriese_no_data.setVisibility(View.GONE);
								rl_more_list.setVisibility(View.VISIBLE);
								ll_seriese_list.setVisibility(View.GONE);
								mPullRefreshView_search_all.setVisibility(View.GONE);
							}
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
		}
	}
	
	/**
	 * Handles the index response: takes the Series, Shorts and Shows lists, uses an empty list for
	 * any that is missing, and shows either the overview or the no-data prompt.
	 */
	public void parseData(String datas) {
		if (StringUtil.empty(datas)) {
			ll_seriese_list.setVisibility(View.GONE);
			rl_seriese_no_data.setVisibility(View.VISIBLE);
			ll_search_result.setVisibility(View.GONE);
			rl_more_list.setVisibility(View.GONE);
			mPullRefreshView_search_all.setVisibility(View.VISIBLE);
		}else {
			SearchSerieseListEntity entity = JSON.parseObject(datas, SearchSerieseListEntity.class);
			// A body that parses to null is treated like an empty one.
			if (entity == null) {
				ll_seriese_list.setVisibility(View.GONE);
				rl_seriese_no_data.setVisibility(View.VISIBLE);
				ll_search_result.setVisibility(View.GONE);
				rl_more_list.setVisibility(View.GONE);
				mPullRefreshView_search_all.setVisibility(View.VISIBLE);
			}else {
				// These assignments replace the field references with the parsed lists. The later
				// clear and addAll calls in the paging parsers change these same objects.
				SeriessList = entity.Series != null ? entity.Series : new ArrayList<SerieseEntityEntity>();
				ShortsList = entity.Shorts != null ? entity.Shorts : new ArrayList<SerieseEntityEntity>();
				contentList = entity.Shows != null ? entity.Shows : new ArrayList<SearchSerieseContentEntity>();
				// The no-data view appears only when all three lists are empty. Otherwise each
				// category block is shown or hidden on its own.
				if (CollectionUtils.isEmpty(SeriessList) && CollectionUtils.isEmpty(ShortsList) && CollectionUtils.isEmpty(contentList)) {
					rl_seriese_no_data.setVisibility(View.VISIBLE);
					ll_seriese_list.setVisibility(View.GONE);
					ll_search_result.setVisibility(View.GONE);
					rl_more_list.setVisibility(View.GONE);
					mPullRefreshView_search_all.setVisibility(View.VISIBLE);
				}
				else {
					rl_seriese_no_data.setVisibility(View.GONE);
					ll_seriese_list.setVisibility(View.VISIBLE);
					ll_search_result.setVisibility(View.GONE);
					rl_more_list.setVisibility(View.GONE);
					mPullRefreshView_search_all.setVisibility(View.VISIBLE);
					if (CollectionUtils.isEmpty(SeriessList)) {
						rl_serial.setVisibility(View.GONE);
					}else {
						rl_serial.setVisibility(View.VISIBLE);
						// The label uses the server total, not the list size: for example, 3
						// listed series with SeriesCount 27 show 相关连载(27). onClick later copies
						// this label into the paged header.
						tv_serial_count.setText("相关连载("+entity.SeriesCount+")");
					}
					if (CollectionUtils.isEmpty(ShortsList)) {
						rl_short_film.setVisibility(View.GONE);
					}else {
						rl_short_film.setVisibility(View.VISIBLE);
						tv_shortfilm_count.setText("相关短片("+entity.ShortsCount+")");
					}
					if (CollectionUtils.isEmpty(contentList)) {
						rl_now_list.setVisibility(View.GONE);
					}else {
						rl_now_list.setVisibility(View.VISIBLE);
						tv_content_count.setText("相关内容("+entity.ShowsCount+")");
					}
					contentAdapter.notifyDataSetChanged();
					shortFilmAdapter.notifyDataSetChanged();
					serialAdapter.notifyDataSetChanged();
				}
				// This version of the watcher returns to the overview list, not the paged list,
				// when the box is cleared.
				if (queryWatcher != null) query.removeTextChangedListener(queryWatcher);
				query.addTextChangedListener(queryWatcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						if (s.toString().trim().length() > 0) {
							clearSearch.setVisibility(View.VISIBLE);
							ll_search_result.setVisibility(View.VISIBLE);
							rl_seriese_no_data.setVisibility(View.GONE);
							ll_seriese_list.setVisibility(View.GONE);
							rl_more_list.setVisibility(View.GONE);
							mPullRefreshView_search_all.setVisibility(View.VISIBLE);
							tv_prompt.setText(Html.fromHtml("抱歉，没有找到<font color='#FFD100'>"+s.toString().trim()+"</font>相关的内容"));
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("seachKey", s.toString().trim());
							ajaxOfGet("http://m.media.example/api/AppSeries/GetSeachShowList", params, false);
						}else {
							clearSearch.setVisibility(View.INVISIBLE);
							ll_search_result.setVisibility(View.GONE);
							mPullRefreshView_search_all.setVisibility(View.VISIBLE);
							// The check reads the current field lists, which paging may have
							// changed since this watcher was added.
							if (CollectionUtils.isEmpty(SeriessList) && CollectionUtils.isEmpty(ShortsList) && CollectionUtils.isEmpty(contentList)) {
								rl_seriese_no_data.setVisibility(View.VISIBLE);
								ll_seriese_list.setVisibility(View.GONE);
								rl_more_list.setVisibility(View.GONE);
							}
							else {
								rl_seriese_no_data.setVisibility(View.GONE);
								ll_seriese_list.setVisibility(View.VISIBLE);
								rl_more_list.setVisibility(View.GONE);
							}
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
		}
	}
	
	/**
	 * Handles one page of shows. It empties SeriessList and ShortsList first, so once a shows page
	 * has been parsed, the overview series and shorts lists have no rows.
	 */
	private void parseContentData(String datas) {
		if (StringUtil.empty(datas)) {
			mPullRefreshView_search_all.setVisibility(View.VISIBLE);
			rl_more_list.setVisibility(View.GONE);
			ll_seriese_list.setVisibility(View.GONE);
			rl_seriese_no_data.setVisibility(View.VISIBLE);
			ll_search_result.setVisibility(View.GONE);
		}else {
			SearchSerieseListEntity entity = JSON.parseObject(datas, SearchSerieseListEntity.class);
			if (entity == null) {
				mPullRefreshView_search_all.setVisibility(View.VISIBLE);
				rl_more_list.setVisibility(View.GONE);
				ll_seriese_list.setVisibility(View.GONE);
				rl_seriese_no_data.setVisibility(View.VISIBLE);
				ll_search_result.setVisibility(View.GONE);
			}else {
				SeriessList.clear();
				ShortsList.clear();
				// On refresh the page replaces contentList. On load-more, an empty page shows the
				// end-reached toast and returns before any view changes.
				if (flag == 0) {
					contentList.clear();
					contentList.addAll(entity.List);
				}else {
					if (CollectionUtils.isEmpty(entity.List)) {
						GlobalApplication.getInstance().showToast("亲，已经到底啦");
						return;
					}
					contentList.addAll(entity.List);
				}
				// The check uses the combined list: a first page with no shows switches to the
				// no-data view, while an appended page keeps the paged list visible.
				if (CollectionUtils.isEmpty(contentList)) {
					mPullRefreshView_search_all.setVisibility(View.VISIBLE);
					rl_more_list.setVisibility(View.GONE);
					rl_seriese_no_data.setVisibility(View.VISIBLE);
					ll_seriese_list.setVisibility(View.GONE);
					ll_search_result.setVisibility(View.GONE);
				}
				else {
					mPullRefreshView_search_all.setVisibility(View.GONE);
					rl_seriese_no_data.setVisibility(View.GONE);
					ll_seriese_list.setVisibility(View.GONE);
					ll_search_result.setVisibility(View.GONE);
					rl_more_list.setVisibility(View.VISIBLE);
					// The header uses the server's Counts total and replaces the overview label
					// that onClick copied in.
					tv_more_count.setText("相关内容("+entity.Counts+")");
				}
				contentAdapter.notifyDataSetChanged();
				shortFilmAdapter.notifyDataSetChanged();
				serialAdapter.notifyDataSetChanged();
				// Same watcher as in parseSerialData: clearing the box brings back the paged list
				// while contentList still has items.
				if (queryWatcher != null) query.removeTextChangedListener(queryWatcher);
				query.addTextChangedListener(queryWatcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
						if (s.toString().trim().length() > 0) {
							clearSearch.setVisibility(View.VISIBLE);
							ll_search_result.setVisibility(View.VISIBLE);
							rl_seriese_no_data.setVisibility(View.GONE);
							ll_seriese_list.setVisibility(View.GONE);
							rl_more_list.setVisibility(View.GONE);
							mPullRefreshView_search_all.setVisibility(View.VISIBLE);
							tv_prompt.setText(Html.fromHtml("抱歉，没有找到<font color='#FFD100'>"+s.toString().trim()+"</font>相关的内容"));
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("seachKey", s.toString().trim());
							ajaxOfGet("http://m.media.example/api/AppSeries/GetSeachShowList", params, false);
						}else {
							clearSearch.setVisibility(View.INVISIBLE);
							ll_search_result.setVisibility(View.GONE);
							if (CollectionUtils.isEmpty(SeriessList) && CollectionUtils.isEmpty(ShortsList) && CollectionUtils.isEmpty(contentList)) {
								rl_seriese_no_data.setVisibility(View.VISIBLE);
								rl_more_list.setVisibility(View.GONE);
								ll_seriese_list.setVisibility(View.GONE);
								mPullRefreshView_search_all.setVisibility(View.VISIBLE);
							}
							else {
								rl_seriese_no_data.setVisibility(View.GONE);
								rl_more_list.setVisibility(View.VISIBLE);
								ll_seriese_list.setVisibility(View.GONE);
								mPullRefreshView_search_all.setVisibility(View.GONE);
							}
						}
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
		}
	}

	/**
	 * Binds ShortsList rows to the shared series item layout. Tapping a row requests that short's
	 * first show, and the reply opens SerialDetailActivity.
	 */
	class ShortFilmAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(ShortsList)?0:ShortsList.size();
		}

		@Override
		public Object getItem(int position) {
			return ShortsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				// A recycled view is reused as it is. The AbViewHolder lookups below fetch the
				// child views in both cases.
				view = View.inflate(context,R.layout.item_search_seriese_serial, null);
			}
			final SerieseEntityEntity info = ShortsList.get(position);
			LinearLayout rl1 = AbViewHolder.get(view, R.id.rl1);
			LinearLayout layout_item_updata_marks = AbViewHolder.get(view, R.id.layout_item_updata_marks);
			TextView tv_nick = AbViewHolder.get(view, R.id.tv_nick);
			ImageView iv_photo_album_head = AbViewHolder.get(view, R.id.iv_photo_album_head);
			TextView tv_photo_des = AbViewHolder.get(view, R.id.tv_photo_des);
			TextView tv_watch_count = AbViewHolder.get(view, R.id.tv_watch_count);
			TextView tv_collection_count = AbViewHolder.get(view, R.id.tv_collection_count);
			rl1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Resetting videotype and showid makes processSuccess take both values from
					// the first-video reply.
					serialId = info.Id;
					videotype = -1;
					showid = 0;
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("seriesId", ShortsList.get(position).Id);
					params.put("videoType", -1);
					params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
					ajaxOfGet("http://m.media.example/api/AppSeries/GetShowidBySeriesid", params, true);
				}
			});
			// Covers whose URL contains .gif load as animated GIFs with the source data cached on
			// disk; all others load as bitmaps.
			if (StringUtil.notEmpty(info.CoverUrl)) {
				if (info.CoverUrl.contains(".gif")) {
					Glide.with(SearchSerieseResultActivity.this)
					.load(info.CoverUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default).dontAnimate()
					.into(iv_photo_album_head);
				}else {
					Glide.with(SearchSerieseResultActivity.this)
					.load(info.CoverUrl).asBitmap().centerCrop().placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default).dontAnimate()
					.into(iv_photo_album_head);
				}
			}
			// ChapterSort is shown as the number of works in the group.
			tv_photo_des.setText("共"+info.ChapterSort+"个作品");
			tv_nick.setText(info.Title);
			// A zero count hides the label, and a count below 10000 is shown as is. Larger counts
			// are divided by 10000.0, passed through StringUtil.getTwoNum and suffixed with 万: for
			// example, 25000 gives 2.5 before formatting.
			if (info.WatchCount == 0) {
				tv_watch_count.setVisibility(View.GONE);
			}else {
				tv_watch_count.setVisibility(View.VISIBLE);
				if (info.WatchCount<10000) {
					tv_watch_count.setText(String.valueOf(info.WatchCount));
				}else {
					tv_watch_count.setText(StringUtil.getTwoNum(info.WatchCount/10000.0)+"万");
				}
			}
			if (info.FavoriteCount == 0) {
				tv_collection_count.setVisibility(View.GONE);
			}else {
				tv_collection_count.setVisibility(View.VISIBLE);
				if (info.FavoriteCount<10000) {
					tv_collection_count.setText(String.valueOf(info.FavoriteCount));
				}else {
					tv_collection_count.setText(StringUtil.getTwoNum(info.FavoriteCount/10000.0)+"万");
				}
			}
			// Tag views are removed first because a recycled row still holds the previous item's
			// tags.
			layout_item_updata_marks.removeAllViews();
			if (StringUtil.notEmpty(info.Mark)) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// A comma-separated Mark gives one tag per piece, for example "新,热" gives two.
				// String.split drops trailing empty pieces, so "新," gives one. Without a comma,
				// the whole Mark becomes one tag.
				if (info.Mark.contains(",")) {
					String[] marks = info.Mark.split(",");
					if (marks != null) {
						for (int i = 0; i < marks.length; i++) {
							View textview = LayoutInflater.from(SearchSerieseResultActivity.this).inflate(R.layout.layout_item_seriese_updata, null);
							textview.setLayoutParams(lp);
							TextView tv = (TextView) textview.findViewById(R.id.tv_title);
							tv.setText(marks[i]);
							layout_item_updata_marks.addView(textview);
						}
					}
				}else {
					View textview = LayoutInflater.from(SearchSerieseResultActivity.this).inflate(R.layout.layout_item_seriese_updata, null);
					textview.setLayoutParams(lp);
					TextView tv = (TextView) textview.findViewById(R.id.tv_title);
					tv.setText(info.Mark);
					layout_item_updata_marks.addView(textview);
				}
			}
			return view;
		}

	}

	/**
	 * Same binding as ShortFilmAdapter but over SeriessList. It is set on pgv_hot_serial and, for
	 * type 1, also on moreListView.
	 */
	class SerialAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(SeriessList)?0:SeriessList.size();
		}

		@Override
		public Object getItem(int position) {
			return SeriessList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}


		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(context,R.layout.item_search_seriese_serial, null);
			}
			// The row's entity is read at bind time, while the click handler reads SeriessList
			// again at tap time to get the id it sends.
			final SerieseEntityEntity info = SeriessList.get(position);
			LinearLayout rl1 = AbViewHolder.get(view, R.id.rl1);
			LinearLayout layout_item_updata_marks = AbViewHolder.get(view, R.id.layout_item_updata_marks);
			TextView tv_nick = AbViewHolder.get(view, R.id.tv_nick);
			ImageView iv_photo_album_head = AbViewHolder.get(view, R.id.iv_photo_album_head);
			TextView tv_photo_des = AbViewHolder.get(view, R.id.tv_photo_des);
			TextView tv_watch_count = AbViewHolder.get(view, R.id.tv_watch_count);
			TextView tv_collection_count = AbViewHolder.get(view, R.id.tv_collection_count);
			rl1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					serialId = info.Id;
					videotype = -1;
					showid = 0;
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("seriesId", SeriessList.get(position).Id);
					params.put("videoType", -1);
					params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
					ajaxOfGet("http://m.media.example/api/AppSeries/GetShowidBySeriesid", params, true);
				}
			});
			if (StringUtil.notEmpty(info.CoverUrl)) {
				if (info.CoverUrl.contains(".gif")) {
					Glide.with(SearchSerieseResultActivity.this)
					.load(info.CoverUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default).dontAnimate()
					.into(iv_photo_album_head);
				}else {
					Glide.with(SearchSerieseResultActivity.this)
					.load(info.CoverUrl).asBitmap().centerCrop().placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default).dontAnimate()
					.into(iv_photo_album_head);
				}
			}
			tv_photo_des.setText("共"+info.ChapterSort+"个作品");
			tv_nick.setText(info.Title);
			if (info.WatchCount == 0) {
				tv_watch_count.setVisibility(View.GONE);
			}else {
				tv_watch_count.setVisibility(View.VISIBLE);
				if (info.WatchCount<10000) {
					tv_watch_count.setText(String.valueOf(info.WatchCount));
				}else {
					tv_watch_count.setText(StringUtil.getTwoNum(info.WatchCount/10000.0)+"万");
				}
			}
			if (info.FavoriteCount == 0) {
				tv_collection_count.setVisibility(View.GONE);
			}else {
				tv_collection_count.setVisibility(View.VISIBLE);
				if (info.FavoriteCount<10000) {
					tv_collection_count.setText(String.valueOf(info.FavoriteCount));
				}else {
					tv_collection_count.setText(StringUtil.getTwoNum(info.FavoriteCount/10000.0)+"万");
				}
			}
			layout_item_updata_marks.removeAllViews();
			if (StringUtil.notEmpty(info.Mark)) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				if (info.Mark.contains(",")) {
					String[] marks = info.Mark.split(",");
					if (marks != null) {
						for (int i = 0; i < marks.length; i++) {
							View textview = LayoutInflater.from(SearchSerieseResultActivity.this).inflate(R.layout.layout_item_seriese_updata, null);
							textview.setLayoutParams(lp);
							TextView tv = (TextView) textview.findViewById(R.id.tv_title);
							tv.setText(marks[i]);
							layout_item_updata_marks.addView(textview);
						}
					}
				}else {
					View textview = LayoutInflater.from(SearchSerieseResultActivity.this).inflate(R.layout.layout_item_seriese_updata, null);
					textview.setLayoutParams(lp);
					TextView tv = (TextView) textview.findViewById(R.id.tv_title);
					tv.setText(info.Mark);
					layout_item_updata_marks.addView(textview);
				}
			}
			return view;
		}

	}
	/**
	 * Binds contentList rows to the show item layout. A tap records the show's own id and type, so
	 * the detail screen opens that show rather than the series' first.
	 */
	class ContentAdapter extends BaseAdapter {
		public int getCount() {
			return CollectionUtils.isEmpty(contentList) ? 0 : contentList.size();
		}

		public Object getItem(int position) {
			return contentList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(context,
						R.layout.item_seriese_new_updata,
						null);
			}
			final SearchSerieseContentEntity info = contentList.get(position);
			RelativeLayout rl_all = AbViewHolder.get(view, R.id.rl_all);
			ImageView iv_item_updata_pic = AbViewHolder.get(view, R.id.iv_item_updata_pic);
			TextView tv_item_updata_title = AbViewHolder.get(view, R.id.tv_item_updata_title);
			LinearLayout layout_item_updata_marks = AbViewHolder.get(view, R.id.layout_item_updata_marks);
			TextView tv_item_updata_time = AbViewHolder.get(view, R.id.tv_item_updata_time);
			TextView tv_item_updata_ear = AbViewHolder.get(view, R.id.tv_item_updata_ear);
			// Here the GIF decision uses the picture's ImageFormat field, not the URL.
			if (StringUtil.notEmpty(info.VideoPictureInfo.SourceUrl)) {
				if (info.VideoPictureInfo.ImageFormat.contains(".gif")) {
					Glide.with(SearchSerieseResultActivity.this)
					.load(info.VideoPictureInfo.SourceUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default).dontAnimate()
					.into(iv_item_updata_pic);
				}else {
					Glide.with(SearchSerieseResultActivity.this)
					.load(info.VideoPictureInfo.SourceUrl).asBitmap().centerCrop().placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default).dontAnimate()
					.into(iv_item_updata_pic);
				}
			}
			if (StringUtil.notEmpty(info.VideoTitle)) {
				aq.id(tv_item_updata_title).text(info.VideoTitle);
			}else {
				aq.id(tv_item_updata_title).text("");
			}
			// Same comma splitting of tags as the series adapters, applied to MarkText.
			layout_item_updata_marks.removeAllViews();
			if (StringUtil.notEmpty(info.MarkText)) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				if (info.MarkText.contains(",")) {
					String[] marks = info.MarkText.split(",");
					if (marks != null) {
						for (int i = 0; i < marks.length; i++) {
							View textview = LayoutInflater.from(SearchSerieseResultActivity.this).inflate(R.layout.layout_item_seriese_updata, null);
							textview.setLayoutParams(lp);
							TextView tv = (TextView) textview.findViewById(R.id.tv_title);
							tv.setText(marks[i]);
							layout_item_updata_marks.addView(textview);
						}
					}
				}else {
					View textview = LayoutInflater.from(SearchSerieseResultActivity.this).inflate(R.layout.layout_item_seriese_updata, null);
					textview.setLayoutParams(lp);
					TextView tv = (TextView) textview.findViewById(R.id.tv_title);
					tv.setText(info.MarkText);
					layout_item_updata_marks.addView(textview);
				}
			}
			if (StringUtil.notEmpty(info.CreateTime)) {
				aq.id(tv_item_updata_time).text(info.CreateTime);
			}else {
				aq.id(tv_item_updata_time).text("");
			}
			// Unlike the series rows, a zero watch count is shown as 0 instead of being hidden.
			if (info.WatchCount == 0) {
				aq.id(tv_item_updata_ear).text("0");
			}else if (info.WatchCount<10000) {
				tv_item_updata_ear.setText(String.valueOf(info.WatchCount));
			}else {
				tv_item_updata_ear.setText(StringUtil.getTwoNum(info.WatchCount
						/ 10000.0)
						+ "万");
			}
			rl_all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// videotype is stored from the item, but the request still sends videoType -1.
					// The stored value is applied only when the detail intent is built.
					serialId = info.SerieID;
					videotype = info.VideoType;
					showid = info.Id;
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("seriesId", info.SerieID);
					params.put("videoType", -1);
					params.put("userId",
							GlobalApplication.spUtil.getLong("UserID", 0L));
					ajaxOfGet(
							"http://m.media.example/api/AppSeries/GetShowidBySeriesid",
							params, true);
				}
			});
			return view;
		}
	}
	
	/**
	 * Lists the live suggestions returned for the text in the box. Tapping one records its show,
	 * type and series and sends the first-video lookup.
	 */
	class SearchResultAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(resultEntities)?0:resultEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return resultEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView==null) {
				// Inflated with the activity as context, whereas the other adapters use the
				// inherited context field.
				view = View.inflate(SearchSerieseResultActivity.this, R.layout.item_search_result, null);
			}else {
				view = convertView;
			}
			final SearchSeriesResultEntity data = resultEntities.get(position);
			TextView tv_search = AbViewHolder.get(view, R.id.tv_search);
			tv_search.setText(data.Title);
			tv_search.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is set again on every bind, so a recycled view always taps
					// through to the entity of the row it currently shows.
					serialId = data.SeriesId;
					videotype = data.videoType;
					showid = data.Id;
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("seriesId", data.SeriesId);
					params.put("videoType", -1);
					params.put("userId",
							GlobalApplication.spUtil.getLong("UserID", 0L));
					ajaxOfGet(
							"http://m.media.example/api/AppSeries/GetShowidBySeriesid",
							params, true);
				}
			});
			return view;
		}
		
	}

}
