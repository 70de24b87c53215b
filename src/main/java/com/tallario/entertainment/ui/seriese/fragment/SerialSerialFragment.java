/*
 * Shows a paged list of the episodes in a series, highlights the episode currently open, and opens
 * the detail screen when a different episode is tapped. A caller passes in the current episode
 * through setCommentlEntityData, which starts a page-1 load. Pull-to-refresh and load-more send
 * the same request, and flag decides whether the results replace or extend RecentUpdatesList.
 * Replies come back through processSuccess and processError, which match on the request URL, so
 * flag, pageNumber and sort must still describe the request in flight. A row tap stores the chosen
 * show in fields and requests series info; that reply starts SerialDetailActivity and finishes
 * this activity.
 */
package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.entity.ShowsSerialEntity;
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

public class SerialSerialFragment extends LazyFragment {
	/**
	 * Public so other code can set it; a successful report reply dismisses it if one is set.
	 */
	public Dialog dialog;
	private PullToRefreshLayout mPullToRefreshView;
	private LinearLayout layout_sorting;
	private TextView tv_sorting;
	private View rootView;
	public int serialId;
	private NoRefreshPullableListView mSerialListView;
	/**
	 * Rows behind the list; after setDataList the adapter holds this same list object, so edits
	 * here appear once the adapter is notified.
	 */
	private List<ShowsSerialEntity> RecentUpdatesList = new ArrayList<ShowsSerialEntity>();

	private PopupWindow mPopupWindow;
	private View mPopView;
	private SearchAdapter1 adapter;
	private int pageNumber = 1;
	private int mySeriesId;
	/**
	 * 0 means the next GetShows reply replaces the rows (first load, refresh, sort change) and 1
	 * means it appends them (load-more); processError also reads it to decide whether to roll back
	 * pageNumber.
	 */
	private int flag = 0;
	public int VideoType;
	public int showid;

	public boolean isPrepared = false;

	private ImageView iv_top;
	private ImageView iv_current;
	private ImageView iv_bottom;
	/**
	 * Index of the open episode in RecentUpdatesList, recomputed after each load; it equals the
	 * list size when that episode is not among the loaded rows.
	 */
	public int currentpostion;
	private int sort = 0;
	private boolean isajaxnext;
	/**
	 * -1 means no row tap has chosen a type, so the series reply's own VideoType is used.
	 */
	public int videotype = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(),
				R.layout.fra_shortfilm_serial, null);
		isPrepared = true;
		// VideoType comes from the fragment arguments, so arguments must be set; the series id
		// comes from the host activity's intent and defaults to 0.
		VideoType = getArguments().getInt("VideoType", 0);
		mySeriesId = getActivity().getIntent().getIntExtra("serialId", 0);
		initView(rootView);
		return rootView;
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
	}

	@Override
	protected void lazyLoad() {

	}

	/**
	 * Time of the last accepted sort toggle, used for the three-second throttle.
	 */
	private long currentTime;
	public PolySaidDetailEntity commentlEntity;

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Must run before any refresh or load-more, since getSerialData and getView read
	 * commentlEntity without a null check; it resets to a replacing load of page 1.
	 */
	public void setCommentlEntityData(PolySaidDetailEntity commentlEntity) {
		this.commentlEntity = commentlEntity;
		flag = 0;
		pageNumber = 1;
		getSerialData();
	}

	private void initView(final View rootView) {
		layout_sorting = (LinearLayout) rootView
				.findViewById(R.id.layout_sorting);
		tv_sorting = (TextView) rootView.findViewById(R.id.tv_sorting);
		mSerialListView =(NoRefreshPullableListView) rootView.findViewById(R.id.mSerialListView);
		mSerialListView.setFocusable(false);
		adapter = new SearchAdapter1();
		mSerialListView.setAdapter(adapter);
		mPullToRefreshView = (PullToRefreshLayout) rootView
				.findViewById(R.id.mPullRefreshView_chat);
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
				// pageNumber goes up before the request is sent and processError rolls it back
				// if the load-more fails.
				pageNumber += 1;
				getSerialData();
			}
		});
		iv_top = (ImageView) rootView.findViewById(R.id.iv_top);
		iv_current = (ImageView) rootView.findViewById(R.id.iv_current);
		iv_bottom = (ImageView) rootView.findViewById(R.id.iv_bottom);
		iv_top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSerialListView.setSelection(0);
			}
		});
		iv_bottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSerialListView.setSelection(adapter.getCount() - 1);
			}
		});
		iv_current.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rejects the value currentpostion keeps when the open episode is not in the
				// loaded pages.
				if (currentpostion >= 0
						&& currentpostion < adapter.getCount())
					mSerialListView.setSelection(currentpostion);
			}
		});
		mSerialListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Example: with 20 rows and 6 visible, first=0 hides the up arrow and first=14
				// reaches 14+6=20 and hides the down arrow; anything in between shows both. When
				// every row fits on screen, the first test wins, so only the down arrow shows.
				if (firstVisibleItem == 0) {
					iv_top.setVisibility(View.INVISIBLE);
					iv_bottom.setVisibility(View.VISIBLE);
				} else if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
					iv_top.setVisibility(View.VISIBLE);
					iv_bottom.setVisibility(View.INVISIBLE);
				} else {
					iv_top.setVisibility(View.VISIBLE);
					iv_bottom.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Posts a request for one page of 10 episodes of the current show in the chosen sort; the
	 * GetShows branch of processSuccess handles the reply. Callers set flag and pageNumber
	 * beforehand.
	 */
	public void getSerialData() {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("Id",commentlEntity.VideoShow.VideoShowId);
		params.put("sort",sort);
		params.put("pageNumber", pageNumber);
		params.put("pageSize", 10);
		params.put("videoType", commentlEntity.SeriesWorkSite.VideoType);
		ajaxOfPost("http://m.video.example/api/AppSeries/GetShows", params,	false);
	}

	/**
	 * Row adapter showing cover, title, tag chips, time and watch count; it keeps a reference to
	 * the list it is given rather than copying it.
	 */
	class SearchAdapter1 extends BaseAdapter {

		private List<ShowsSerialEntity> dataList = null;

		public void setDataList(List<ShowsSerialEntity> dataList) {
			this.dataList = dataList;
			this.notifyDataSetInvalidated();
		}

		public void appendDataList(List<ShowsSerialEntity> dataList) {
			// Before any list is set, the first batch becomes the adapter's list itself.
			if (this.dataList == null) {
				setDataList(dataList);
			} else {
				this.dataList.addAll(dataList);
				this.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// Null and empty both count as zero rows, so the list can be shown before the first
			// reply.
			return CollectionUtils.isEmpty(dataList) ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;
			// A recycled row is reused, so every field below is set again for the new item.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_seriese_new_updata, null);
			}

			final ShowsSerialEntity info = dataList.get(position);
			ImageView iv_item_updata_pic = (ImageView) AbViewHolder.get(view,
					R.id.iv_item_updata_pic);
			TextView tv_item_updata_title = (TextView) AbViewHolder.get(view,
					R.id.tv_item_updata_title);
		
			LinearLayout layout_item_updata_marks = (LinearLayout) AbViewHolder
					.get(view, R.id.layout_item_updata_marks);
			TextView tv_item_updata_time = (TextView) AbViewHolder.get(view,
					R.id.tv_item_updata_time);
			TextView tv_item_updata_ear = (TextView) AbViewHolder.get(view,
					R.id.tv_item_updata_ear);
			
			RelativeLayout rl_all = (RelativeLayout) AbViewHolder.get(view,
					R.id.rl_all);

			// URLs containing .gif load as animations with the source cached on disk, and others
			// load as a static bitmap. An empty URL still goes through Glide, so the placeholder
			// replaces any image left on a recycled row.
			if (StringUtil.notEmpty(info.ImagUrl)) {
				if (info.ImagUrl.contains(".gif")) {
					Glide.with(getActivity()).load(info.ImagUrl).asGif()
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.centerCrop()
							.placeholder(R.drawable.poly_said_default)
							.error(R.drawable.poly_said_default)
							.dontAnimate().into(iv_item_updata_pic);
				} else {
					Glide.with(getActivity()).load(info.ImagUrl).asBitmap()
							.centerCrop()
							.placeholder(R.drawable.poly_said_default)
							.error(R.drawable.poly_said_default)
							.dontAnimate().into(iv_item_updata_pic);
				}
			} else {
				Glide.with(getActivity()).load(info.ImagUrl).asBitmap()
						.centerCrop().placeholder(R.drawable.poly_said_default)
						.error(R.drawable.poly_said_default).dontAnimate()
						.into(iv_item_updata_pic);
			}
			if (StringUtil.empty(info.Title)) {
				tv_item_updata_title.setText("");
			} else {
				tv_item_updata_title.setText(info.Title);
			}
			// Cleared first so a recycled row does not keep the chips of its earlier item.
			layout_item_updata_marks.removeAllViews();
			if (StringUtil.notEmpty(info.MarkText)) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// 标签切割
				if (info.MarkText.contains(",")) {
					// Each comma-separated part gets its own chip, so "a,b" gives two chips;
					// Java's split drops trailing empty parts, so "a,b," also gives two.
					String[] marks = info.MarkText.split(",");
					if (marks != null) {
						for (int i = 0; i < marks.length; i++) {
							View textview = LayoutInflater.from(getActivity())
									.inflate(
											R.layout.layout_item_seriese_updata,
											null);
							textview.setLayoutParams(lp);
							TextView tv = (TextView) textview
									.findViewById(R.id.tv_title);
							tv.setText(marks[i]);
							layout_item_updata_marks.addView(textview);
						}
					}
				} else {
					View textview = LayoutInflater.from(getActivity()).inflate(
							R.layout.layout_item_seriese_updata, null);
					textview.setLayoutParams(lp);
					TextView tv = (TextView) textview.findViewById(R.id.tv_title);
					tv.setText(info.MarkText);
					layout_item_updata_marks.addView(textview);
				}
			}

			if (StringUtil.notEmpty(info.CreateTime)) {
				aq.id(tv_item_updata_time).text(info.CreateTime);
			} else {
				aq.id(tv_item_updata_time).text("");
			}
			if (info.WatchCount == 0) {
				aq.id(tv_item_updata_ear).text("0");
			} else {
				aq.id(tv_item_updata_ear).text(String.valueOf(info.WatchCount));
			}
			// The open episode's title uses the theme colour; every other row is set back to black
			// because rows are recycled.
			if (info.ShowId == commentlEntity.VideoShow.VideoShowId) {
				tv_item_updata_title.setTextColor(getResources().getColor(
						R.color.them_color));
			} else {
				tv_item_updata_title.setTextColor(getResources().getColor(
						R.color.text_color_black));
			}
			rl_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the open episode does nothing. Otherwise the series, type and show
					// go into fields, where the GetShowidBySeriesid reply reads them to build the
					// intent.
					if(info.ShowId != commentlEntity.VideoShow.VideoShowId){
						serialId = mySeriesId;
						videotype = commentlEntity.VideoShow.ContentType;
						showid = info.ShowId;
						Map<String, Object> params = new HashMap<>();
						params.put("seriesId", mySeriesId);
						params.put("videoType", -1);
						params.put("userId",GlobalApplication.spUtil.getLong("UserID", 0));
						ajaxOfGet("http://m.video.example/api/AppSeries/GetShowidBySeriesid", params, true);
						isajaxnext = true;
					}
				}
			});
			return view;
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Like, dislike and unfollow replies, and the replies that cancel a like or dislike, only
		// redraw the rows.
		if (url.equals("http://m.video.example/api/AppVideoShow/VideoShowZan")) {
			adapter.notifyDataSetChanged();
		} else if (url.equals("http://m.video.example/api/AppVideoShow/CancelVideoShowZan")) {
			adapter.notifyDataSetChanged();
		} else if (url.equals("http://m.video.example/api/AppVideoShow/VideoShowCai")) {
			adapter.notifyDataSetChanged();
		} else if (url.equals("http://m.video.example/api/AppVideoShow/CancelVideoShowCai")) {
			adapter.notifyDataSetChanged();
		} else if (url.equals("http://m.video.example/api/AppUserInfo/AddRelation")) {
			// nothing to refresh after following
		} else if (url.equals("http://m.video.example/api/AppUserInfo/Unfollow")) {
			adapter.notifyDataSetChanged();
		} else if ("http://m.video.example/api/AppUserInfo/ReportingInfo".equals(url)) {
			if (dialog != null) {
				dialog.dismiss();
			}
			showToast("举报成功");
		} else if (url.startsWith("http://m.video.example/api/AppSeries/GetShows")) {
			// Both indicators are closed because the same request serves both refresh and
			// load-more.
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			// An empty body or an empty array leaves the rows, currentpostion and the sort
			// listener as they were.
			if (!StringUtil.empty(datas)) {
				List<ShowsSerialEntity> temp = JSONArray
						.parseArray(datas, ShowsSerialEntity.class);
				if (!CollectionUtils.isEmpty(temp)) {
					if (flag == 0) {
						RecentUpdatesList.clear();
						RecentUpdatesList.addAll(temp);
						adapter.setDataList(RecentUpdatesList);
					} else {
						RecentUpdatesList.addAll(temp);
						// When the adapter already holds RecentUpdatesList, the addAll above has
						// already put these rows into that shared list, so it only needs a redraw.
						if (adapter.dataList == RecentUpdatesList) {
							adapter.notifyDataSetChanged();
						} else {
							// Here the adapter holds a different list, so the new batch is
							// appended to that list separately.
							adapter.appendDataList(temp);
						}
					}
					// Counts the rows before the open episode: if it is the fourth row,
					// currentpostion ends at 3; if it is absent, the count ends at the list size.
					currentpostion = 0;
					for (ShowsSerialEntity entity : RecentUpdatesList) {
						if (entity.ShowId == commentlEntity.VideoShow.VideoShowId) {
							break;
						} else {
							currentpostion++;
						}
					}
					// Set again on every non-empty reply. A tap counts only if more than 3000 ms
					// have passed since the last accepted tap; it then flips sort between 0 and 1,
					// changes the label, and reloads page 1 as a replacing load.
					tv_sorting.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(System.currentTimeMillis() - currentTime > 3000)
							{
								currentTime = System.currentTimeMillis();
								if(sort == 0)
								{
									sort = 1;
									tv_sorting.setText("正序");
								}
								else {
									sort = 0;
									tv_sorting.setText("倒序");

								}
								flag = 0;
								pageNumber = 1;
								getSerialData();
							}
						}
					});
					return;
				}
			}
		} else if (url.startsWith("http://m.video.example/api/AppSeries/GetShowidBySeriesid")) {// 获取剧部中第showid
			// Builds the detail intent and prefers what a row tap chose: showid 0 falls back to
			// the reply's Id, and videotype -1 falls back to its VideoType.
			if (!StringUtil.empty(datas)) {
				FirstVideoIdEntity entity = JSON.parseObject(datas,
						FirstVideoIdEntity.class);
				if (entity != null) {
					Intent intent = new Intent(getActivity(),
							SerialDetailActivity.class);
					intent.putExtra("VideoShowId", showid == 0 ? entity.Id : showid);
					intent.putExtra("VideoType", videotype == -1 ? entity.VideoType : videotype);
					intent.putExtra("SerialOrShort", entity.SerialOrShort);
					intent.putExtra("SeriesVideoType", entity.SeriesVideoType);
					intent.putExtra("serialId",serialId);
					intent.putExtra("IsBrowse", entity.IsBrowse);
					intent.putExtra("isnext", isajaxnext);
					intent.putExtra("GroupId", entity.GroupId);
					intent.putExtra("GroupName", entity.GroupName);
					intent.putExtra("GroupUserCount", entity.GroupUserCount);
					intent.putExtra("FavoriteCount", entity.FavoriteCount);
					intent.putExtra("WatchCount", entity.WatchCount);
					intent.putExtra("SeriesImgSrc", entity.SeriesImgSrc);
					startActivity(intent);
					// Passing zero for both animations makes the switch instant, and finish closes
					// this screen so the new detail screen replaces it.
					getActivity().overridePendingTransition(0, 0);
					getActivity().finish();
				}
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		// Both indicators are closed as failed, whichever request failed.
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
		// Only a failed episode load-more is rolled back: if page 3 fails, pageNumber returns to
		// 2, so the next load-more asks for page 3 again.
		if (url.startsWith("http://m.video.example/api/AppSeries/GetShows") && flag == 1) {
			pageNumber -= 1;
		}
		showToast(error);

	}
}
