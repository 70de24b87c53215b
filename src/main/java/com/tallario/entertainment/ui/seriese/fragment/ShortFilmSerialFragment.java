/*
 * Shows a series' episodes in a pull-to-refresh list and tracks where the episode being watched
 * sits in that list. The host first passes in the current episode and the total episode count.
 * From these the fragment works out which page of 10 holds that episode, then either rescans the
 * rows already loaded or requests that page. Server replies come back through processSuccess and
 * are routed by request URL: list pages replace or extend the rows, like and follow replies update
 * rows in place, and a first-video lookup opens the detail screen in place of the host. Floating
 * top, current and bottom buttons jump the list, and scrolling shows or hides them.
 */
package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.ShortFilmSeriesAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.entity.PolySaidListlEntity;
import com.tallario.entertainment.entity.ShortFilmDetailEntity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.NoRefreshPullableListView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortFilmSerialFragment extends LazyFragment {

	private View rootView;
	private NoRefreshPullableListView mSerialListView;// 系列短片剧集列表
	private ShortFilmSeriesAdapter adapter;
	/**
	 * Holds the same rows as the adapter, in the same order, so an index found here is a list
	 * position.
	 */
	private List<PolySaidListlEntity> RecentUpdatesList = new ArrayList<PolySaidListlEntity>();
	private PullToRefreshLayout mPullToRefreshView;
	/**
	 * One-based page index sent as PageIndex; pull-to-refresh resets it to 1 and load-more adds 1.
	 */
	private int pageNumber = 1;
	/**
	 * 0 means the next list reply replaces all rows; 1 means it is appended.
	 */
	private int flag = 0;
	private int mySeriesId;// 系列剧ID
	private ImageView iv_top;
	private ImageView iv_current;
	private ImageView iv_bottom;
	public int currentpostion;// 正在观看剧的位置
	public boolean isPrepared = false;
	private LinearLayout layout_sorting;
	private TextView tv_sorting;
	/**
	 * 0 or 1, sent as the sort parameter; it also selects which page formula locates the current
	 * episode.
	 */
	private int sort = 0;// 排序
	public int serialId;
	public int VideoType;
	public int videotype = -1;// 视频类型
	/**
	 * Page last requested for the current episode; a matching new page skips the network call.
	 */
	private int oldpagenumber;// 变化前的页码
	private int newpagenumber;// 变化后的页码
	public int showid;
	private boolean isajaxnext;// 是否是点下一期执行的查询，true表示点下一期
	public ShortFilmDetailEntity.PolySaidVideoShow commentlEntity;//系列短片详情
	private int totalcount;//系列短片总期数
	/**
	 * Time of the last accepted sort click, used for a 3-second throttle; it starts at 0, so the
	 * first click always passes.
	 */
	private long currentTime;
	public Dialog dialog;
	private View mPopView;
	private PopupWindow mPopupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fra_shortfilm_serial, null);
		isPrepared = true;
		// Needs fragment arguments to be set; a missing key falls back to 0.
		VideoType = getArguments().getInt("VideoType", 0);
		mySeriesId = getActivity().getIntent().getIntExtra("serialId", 0);
		initView(rootView);
		return rootView;
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
	}

	/**
	 * Must run after onCreateView, because it uses the adapter. It must also run before any list
	 * request, because getSerialData reads commentlEntity.
	 */
	public void setCommentlEntityData(ShortFilmDetailEntity.PolySaidVideoShow commentlEntity, int count) {
		this.commentlEntity = commentlEntity;
		this.totalcount = count;
		// With sort 0 and videosortId 23, ceil(2.3) gives page 3; with sort 1, 30 episodes and
		// videosortId 23, ceil(0.7) gives page 1.
		if(sort==0) {
			newpagenumber = (int) Math.ceil(commentlEntity.videosortId / 10.0);
		}else {
			newpagenumber = (int) Math.ceil((totalcount-commentlEntity.videosortId) / 10.0);
		}
		// A result of 0 (videosortId 0, or the last episode under sort 1) is clamped to the first
		// page.
		if (newpagenumber == 0) newpagenumber = 1;
		// The page is already loaded, so only the highlighted row and the position change.
		if (oldpagenumber == newpagenumber) {
			adapter.notifyDataSetChanged();
			currentpostion = 0;
			// Stops at the first row with the same videosortId; with no match, currentpostion ends
			// equal to the row count, which the current button's bounds check rejects.
			for (PolySaidListlEntity entity : RecentUpdatesList) {
				if (entity.videosortId != commentlEntity.videosortId) {
					currentpostion++;
				} else {
					break;
				}
			}
		} else {
			// The old page is overwritten before the reply arrives, so a second call for the same
			// page does not refetch.
			flag = 0;
			pageNumber = newpagenumber;
			getSerialData();
			oldpagenumber = newpagenumber;
		}
	}

	private void initView(View rootView) {
		layout_sorting = (LinearLayout) rootView.findViewById(R.id.layout_sorting);
		tv_sorting = (TextView) rootView.findViewById(R.id.tv_sorting);
		mSerialListView = (NoRefreshPullableListView) rootView
				.findViewById(R.id.mSerialListView);
		mSerialListView.setFocusable(false);// 使ListView失去焦点
		adapter = new ShortFilmSeriesAdapter(getActivity(),this);
		mSerialListView.setAdapter(adapter);
		mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView_chat);
		// Load-more grows pageNumber before the request; processError undoes that on failure, so
		// the next try asks for the same page.
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				flag = 0;
				pageNumber = 1;
				getSerialData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				flag = 1;
				pageNumber++;
				getSerialData();
			}
		});
		iv_top = (ImageView) rootView.findViewById(R.id.iv_top);
		iv_current = (ImageView) rootView.findViewById(R.id.iv_current);
		iv_bottom = (ImageView) rootView.findViewById(R.id.iv_bottom);
		iv_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSerialListView.setSelection(0);
			}
		});
		iv_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mSerialListView.setSelection(adapter.getCount() - 1);
			}
		});
		iv_current.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The check skips the jump when the episode was not found among the loaded rows.
				if (currentpostion >= 0 && currentpostion < adapter.getCount())
					mSerialListView.setSelection(currentpostion);
			}
		});
		mSerialListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// When every row fits on screen, the first row is visible and so is the last, so
				// both buttons hide.
				if (firstVisibleItem == 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {//滚动到顶部和底部
					iv_top.setVisibility(View.INVISIBLE);
					iv_bottom.setVisibility(View.INVISIBLE);
				} else if (firstVisibleItem == 0) {//滚动到顶部
					iv_top.setVisibility(View.INVISIBLE);
					iv_bottom.setVisibility(View.VISIBLE);
				} else if ((firstVisibleItem + visibleItemCount) == totalItemCount) {//滚动到底部
					iv_top.setVisibility(View.VISIBLE);
					iv_bottom.setVisibility(View.INVISIBLE);
				} else {//中间部分
					iv_top.setVisibility(View.VISIBLE);
					iv_bottom.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 查询系列剧集列表
	 */
	public void getSerialData() {
		// Throws if commentlEntity has not been set, since UserId and ContentType come from it.
		Map<String, Object> params = new HashMap<>();
		params.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("UserId", commentlEntity.UserId);
		params.put("SerieID", getActivity().getIntent().getIntExtra("serialId", 0));
		params.put("sort", sort);
		params.put("PageIndex", pageNumber);
		// This page size of 10 must match the divisor used in the page calculations.
		params.put("PageSize", 10);
		params.put("videoType", commentlEntity.ContentType);
		ajaxOfPost("http://m.video-app.example/api/AppSeries/SeriesListBySeries", params, false);
	}

	@Override
	protected void lazyLoad() {
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Like and dislike replies only need the rows redrawn.
		if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowZan")) {
			adapter.notifyDataSetChanged();
		} else if (url.equals("http://m.video-app.example/api/AppVideoShow/CancelVideoShowZan")) {
			adapter.notifyDataSetChanged();
		} else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowCai")) {
			adapter.notifyDataSetChanged();
		} else if (url.equals("http://m.video-app.example/api/AppVideoShow/CancelVideoShowCai")) {
			adapter.notifyDataSetChanged();
		} else if (url.equals("http://m.app.example/api/AppUserInfo/AddRelation")) {
			// AppendData 1 sets RelationState 0 and AppendData 2 sets 1; any other value also
			// gives 0.
			int state = JSON.parseObject(datas).getInteger("AppendData");
			int relationstate = 0;
			if (state == 1) {//添加关注成功
				relationstate = 0;
			} else if (state == 2) {//取消关注成功
				relationstate = 1;
			}
			// Every row by the same author as adapter.userid gets the new state, not only the row
			// that was tapped.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (((PolySaidListlEntity) adapter.getItem(i)).UserId == adapter.userid) {
					((PolySaidListlEntity) adapter.getItem(i)).RelationState = relationstate;
				}
			}
			adapter.notifyDataSetChanged();
		} else if (url.equals("http://m.app.example/api/AppUserInfo/Unfollow")) {
			adapter.notifyDataSetChanged();
		} else if ("http://m.app.example/api/AppUserInfo/ReportingInfo".equals(url)) {
			if (dialog != null) {
				dialog.dismiss();
			}
			showToast("举报成功");
		} else if (url.startsWith("http://m.video-app.example/api/AppSeries/SeriesListBySeries")) {
			// Both indicators are finished because the reply may answer either a refresh or a
			// load-more.
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			// A blank body or an empty page returns here, before the sort listener below is
			// attached.
			if (!StringUtil.empty(datas)) {
				List<PolySaidListlEntity> temp = JSONArray.parseArray(datas, PolySaidListlEntity.class);
				if (!CollectionUtils.isEmpty(temp)) {
					if (flag == 0) {
						RecentUpdatesList.clear();
						RecentUpdatesList.addAll(temp);
						adapter.setDataList(RecentUpdatesList);
					} else {
						RecentUpdatesList.addAll(temp);
						adapter.appendDataList(temp);
					}
					// The position is rescanned over all accumulated rows, because appended pages
					// shift nothing before them.
					currentpostion = 0;
					for (PolySaidListlEntity entity : RecentUpdatesList) {
						if (entity.videosortId != commentlEntity.videosortId) {
							currentpostion++;
						} else {
							break;
						}
					}
				}else return;
			}else return;
			//排序
			tv_sorting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (System.currentTimeMillis() - currentTime > 3000) {
						currentTime = System.currentTimeMillis();
						flag = 0;
						if (sort == 0) {//正序
							sort = 1;
							tv_sorting.setText("正序");
							// Switching order counts the page from the other end; with 30 episodes
							// and videosortId 23, this gives ceil(0.7), so page 1.
							pageNumber = (int) Math.ceil((totalcount-commentlEntity.videosortId) / 10.0);
						} else {//倒序
							sort = 0;
							tv_sorting.setText("倒序");
							pageNumber = (int) Math.ceil(commentlEntity.videosortId / 10.0);
						}
						if (pageNumber == 0) pageNumber = 1;
						getSerialData();
						// Recorded so a later setCommentlEntityData call for the same page only
						// rescans.
						oldpagenumber = pageNumber;
					}
				}
			});
		} else if (url.startsWith("http://m.app.example/api/AppSeries/GetShowidBySeriesid")) {
			// An empty body or an unparsable object means no navigation happens.
			if(StringUtil.empty(datas))return;
			FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
			if(entity==null)return;
			Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
			// A nonzero showid or a videotype other than -1 set on this fragment overrides the
			// server's value.
			intent.putExtra("VideoShowId", showid == 0 ? entity.Id : showid);
			intent.putExtra("VideoType", videotype == -1 ? entity.VideoType : videotype);
			intent.putExtra("SerialOrShort", entity.SerialOrShort);
			intent.putExtra("SeriesVideoType", entity.SeriesVideoType);
			intent.putExtra("serialId", serialId);
			intent.putExtra("IsBrowse", entity.IsBrowse);
			intent.putExtra("isnext", isajaxnext);
			intent.putExtra("GroupId", entity.GroupId);
			intent.putExtra("GroupName", entity.GroupName);
			intent.putExtra("GroupUserCount", entity.GroupUserCount);
			intent.putExtra("FavoriteCount", entity.FavoriteCount);
			intent.putExtra("WatchCount", entity.WatchCount);
			intent.putExtra("SeriesImgSrc", entity.SeriesImgSrc);
			startActivity(intent);
			// The detail screen opens with no transition and the host activity is closed, so it
			// swaps in place.
			getActivity().overridePendingTransition(0, 0);
			getActivity().finish();
		}
	}

	@Override
	protected void processError(String url, String error) {
		// Only a failed load-more rolls back the page; a failed refresh keeps pageNumber as it
		// was.
		if (url.startsWith("http://m.video-app.example/api/AppSeries/SeriesListBySeries") && flag == 1) {
			pageNumber--;
		}
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
		showToast(error);
	}

	@Override
	public void onPause() {
		super.onPause();
	}


}
