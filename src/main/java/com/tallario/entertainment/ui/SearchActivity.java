/*
 * Shows a paged, filterable list of member profiles and lets the user narrow it by distance, a
 * spirit/matter match range and tag filters, or act on a single profile. A refresh or load-more
 * gesture copies the current filter fields, page number and stored coordinates into a POST in
 * goToQuery. The reply comes back through processSuccess or processError, and parseSearchData
 * either replaces or extends searchEntities before the adapter redraws. Each filter control (the
 * three popups, the criteria event and the location callback) changes the shared fields and then
 * asks the pull-to-refresh view to refresh. A batch mode, switched on and off by gotoChoose, shows
 * per-row checkboxes whose choices are sent together by gotoSearchCount.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EvenBusSearch;
import com.tallario.entertainment.entity.SearchEntity;
import com.tallario.entertainment.entity.SearchSendBeanEntity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;
import com.tallario.entertainment.widgets.MySeekBar;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.SeekBarPressure;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends LazyFragment implements OnClickListener{

	/**
	 * searchEntities feeds the adapter. copysearchEntities is refilled from it after each
	 * successful load and when batch mode starts, and the checkbox handlers and getDeleteData read
	 * the copy by row position.
	 */
	private List<SearchEntity> searchEntities = new ArrayList<SearchEntity>();
	private List<SearchEntity> copysearchEntities = new ArrayList<SearchEntity>();
	private SearchAdapter1 searchAdapter1;
	/**
	 * When true, every row shows its checkbox. gotoChoose turns it on or off, and getView reads it
	 * on each bind.
	 */
	private boolean isShow = false;
	private TextView tv_choose_end_date,tv_choose_start_date,tv_view_love,tv_nearest,tv_filter;;
	private PopupWindow mPopupWindow;
	private View mPopView;
	private ImageView iv_nearest, iv_view_love, iv_filter;
	private RelativeLayout mCanversLayout;
	private LinearLayout  layout_nearest, layout_view_love, layout_filter;

	/**
	 * Page size and the 1-based page index sent as PageSize and PageIndex. curpage is reset to 1
	 * by every new filter and raised by load-more.
	 */
	private int pagesize = 10;
	private int curpage = 1;
	private int flag = 0; // 控制加载方式  0 代表首次加载  1,代表加载更多
	private View rootView;
	private PullableListView mListView;
	private PullToRefreshLayout mPullToRefreshView;
	/**
	 * Filter values sent to the server unchanged by goToQuery. Zero is the value lazyLoad resets
	 * them to. MatchType is 1 or 2, as toggled in the match popup, and MatchMin/MatchMax bound the
	 * match percentage (0 to 100).
	 */
	private int AgeMax,AgeMin,Marry,Province,City,Country,HeigthMin,HeigthMax,Education,House,Car,Salary,MatchType=1,MatchMin=0,MatchMax=100;
	private int Action=1;
	private boolean ifLocation=true;
	private int searchCount;// 选中的id数量
	private String NickName;
	/**
	 * Distance filter set by the nearby popup: -1 for the "全部" item, 0 for "附近", and otherwise the
	 * kilometre value 1, 3, 5 or 10.
	 */
	private int Distance;
	/**
	 * Comma-separated tag ids built when the tag popup is confirmed, for example "1,3,5". It is
	 * empty when no filter applies.
	 */
	private String QueryCondition="";
	private double Longitude;
	private double Latitud;
	/**
	 * Last slider values from the match popup, already rounded to tens. They start at 0 and 100
	 * and keep their values between popups; confirming copies the spirit pair into
	 * MatchMin/MatchMax.
	 */
	private int spiritlow=0,spirithigh=100,matterlow=0,matterhigh=100;
	public boolean isPrepared = false;

	/**
	 * Inflates the layout and sets isPrepared before lazyLoad can run its query. It then asks for
	 * a location fix, whose result arrives in getLocationData.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		rootView = View.inflate(getActivity(), R.layout.activity_searcher, null);
		isPrepared = true;
		initView();
		// 百度地图定位
		setLocatin();
		return rootView;
	}

	/**
	 * Stops location updates while the fragment is paused so the client does not keep running in
	 * the background.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	/**
	 * Runs only once the view exists (isPrepared) and the fragment is visible. It restores every
	 * filter to its default and then starts a fresh refresh, so each visit begins with an
	 * unfiltered list.
	 */
	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		AgeMax=0;
		AgeMin=0;
		Marry=0;
		Province=0;
		City=0;
		Country=0;
		HeigthMin=0;
		HeigthMax=0;
		Education=0;
		House=0;
		Car=0;
		Salary=0;
		MatchType=1;
		MatchMin=0;
		MatchMax=100;
		QueryCondition = "";
		// -1 is the same value the "全部" distance item uses.
		Distance = -1;
		NickName = null;
		mPullToRefreshView.autoRefresh();
	}
	
	private void initView() {
		mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView1);
		mListView = (PullableListView) rootView.findViewById(R.id.mListView);
		// Both gestures end in goToQuery with the shared Action value. flag records which gesture
		// started the request, so parseSearchData knows whether to replace or append and
		// processError knows whether to roll back the page.
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// The list is about to change, so the batch selection counter and its label go
				// back to zero.
				searchCount =0;
				aq.id(R.id.tv_seatch_count).text("批量种豆（" + searchCount + "）");
				curpage = 1;
				flag = 0;
				changeBeanStatus();
				goToQuery(Action);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				searchCount =0;
				aq.id(R.id.tv_seatch_count).text("批量种豆（" + searchCount + "）");
				// The page is advanced before the request. If this load-more fails, processError
				// steps it back so the same page is requested again, e.g. 2 becomes 3 and then
				// falls back to 2.
				curpage++;
				flag = 1;
				changeBeanStatus();
				goToQuery(Action);
			}
		});
		// The adapter has no data of its own. It reads searchEntities, isShow and the copy list
		// from this fragment each time it binds a row.
		searchAdapter1 = new SearchAdapter1();
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			}
		});
		mListView.setAdapter(searchAdapter1);
		layout_nearest = (LinearLayout) rootView.findViewById(R.id.layout_nearest);
		layout_nearest.setOnClickListener(this);
		layout_view_love = (LinearLayout) rootView.findViewById(R.id.layout_view_love);
		layout_view_love.setOnClickListener(this);
		layout_filter = (LinearLayout) rootView.findViewById(R.id.layout_filter);
		layout_filter.setOnClickListener(this);

		tv_nearest = (TextView) rootView.findViewById(R.id.tv_nearest);
		tv_view_love = (TextView) rootView.findViewById(R.id.tv_view_love);
		tv_filter = (TextView) rootView.findViewById(R.id.tv_filter);

		iv_nearest = (ImageView) rootView.findViewById(R.id.iv_nearest);
		iv_view_love = (ImageView) rootView.findViewById(R.id.iv_view_love);
		iv_filter = (ImageView) rootView.findViewById(R.id.iv_filter);

		mCanversLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_canvers);

		rootView.findViewById(R.id.tv_seatch_count).setOnClickListener(this);
	}

	/**
	 * An event from elsewhere in the app that enters or leaves batch mode. Its type string is
	 * passed on to gotoChoose.
	 */
	public void onEventMainThread(SearchSendBeanEntity msgEvent) {
		gotoChoose(msgEvent.type);
	}

	/**
	 * Applies the criteria carried by the event and reloads from page 1. The match, distance and
	 * tag filters are left as they were, so they still apply alongside the new values.
	 */
	public void onEventMainThread(EvenBusSearch object) {
		curpage = 1;
		AgeMax=object.ageMaxId;
		AgeMin=object.ageMinId;
		Marry=object.marriageId;
		Province=object.ProvinceId;
		City=object.CityId;
		Country=object.CountryId;
		HeigthMin=object.heightMinId;
		HeigthMax=object.heightMaxId;
		Education=object.educationBgId;
		House=object.houseId;
		Car=object.carId;
		Salary=object.salaryId;
		NickName=object.NickName;
		mPullToRefreshView.autoRefresh();
	}

	/**
	 * Stores the new coordinates. Only the first fix triggers a refresh, because ifLocation is
	 * cleared at that point. Note that goToQuery later reloads the coordinates from stored
	 * preferences, replacing these values.
	 */
	@Override
	protected void getLocationData(BDLocation location) {
		isFrist = true;
		Longitude = location.getLongitude();
		Latitud = location.getLatitude();
		if (ifLocation) {
			ifLocation = false;
			mPullToRefreshView.autoRefresh();
		}
	}

	/**
	 * Handles the three filter headers and the batch button. Each header highlights itself in pink
	 * with an up arrow, greys the other two, and opens a new drop-down popup under the tapped
	 * header.
	 */
	@Override
	public void onClick(View v) {
		// The click sound plays only if the sound member is present and sound is enabled app-wide.
		if (null != sound&& GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}

		switch (v.getId()) {
			// Nearby-distance popup. Each of its six rows sets Distance, updates the header label,
			// closes the popup and reloads from page 1.
			case R.id.layout_nearest:// 附近距离筛选
				tv_nearest.setTextColor(Color.parseColor("#ff809e"));
				aq.id(R.id.iv_nearest).image(
						getResources().getDrawable(
								R.drawable.arrow_template_up_red));
				tv_view_love.setTextColor(Color.parseColor("#323232"));
				aq.id(R.id.iv_view_love).image(
						getResources().getDrawable(
								R.drawable.arrow_template_down_gray));
				tv_filter.setTextColor(Color.parseColor("#323232"));
				aq.id(R.id.iv_filter).image(
						getResources().getDrawable(
								R.drawable.arrow_template_down_gray));
				mPopView = LayoutInflater.from(getActivity()).inflate(
						R.layout.popuwindow_search_near, null);
				mCanversLayout = (RelativeLayout) rootView
						.findViewById(R.id.rl_canvers);
				// A new popup is built on every tap, and mPopupWindow always points at the latest
				// one, which is the one the row handlers dismiss.
				mPopupWindow = new PopupWindow(mPopView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						true);

				RelativeLayout rl1 = (RelativeLayout) mPopView
						.findViewById(R.id.rl1);
				RelativeLayout rl2 = (RelativeLayout) mPopView
						.findViewById(R.id.rl2);
				RelativeLayout rl3 = (RelativeLayout) mPopView
						.findViewById(R.id.rl3);
				RelativeLayout rl4 = (RelativeLayout) mPopView
						.findViewById(R.id.rl4);
				RelativeLayout rl5 = (RelativeLayout) mPopView
						.findViewById(R.id.rl5);
				RelativeLayout rl6 = (RelativeLayout) mPopView
						.findViewById(R.id.rl6);
				TextView tv_synthesize = (TextView) mPopView
						.findViewById(R.id.tv_synthesize);
				TextView tv_submit = (TextView) mPopView
						.findViewById(R.id.tv_submit);
				TextView tv_invitation = (TextView) mPopView
						.findViewById(R.id.tv_invitation);
				TextView tv_most = (TextView) mPopView
						.findViewById(R.id.tv_most);
				TextView tv_least = (TextView) mPopView
						.findViewById(R.id.tv_least);
				TextView tv_near = (TextView) mPopView
						.findViewById(R.id.tv_nearest);
				// The row-to-label pairing is fixed here. rl4 shows "5km" through the view with id
				// tv_nearest, and rl5 shows "10km" through tv_most, which matches the Distance
				// values set in their handlers.
				tv_synthesize.setText("附近（智能排序）");
				tv_submit.setText("1km");
				tv_invitation.setText("3km");
				tv_most.setText("10km");
				tv_least.setText("全部");
				tv_near.setText("5km");
				// Distance 0 is the "附近（智能排序）" choice. It differs from -1, which the "全部" row
				// uses.
				rl1.setOnClickListener(new OnClickListener() { // 附近
							@Override
							public void onClick(View v) {
								curpage = 1;
								aq.id(tv_nearest).text("附近");
								mPopupWindow.dismiss();
								mCanversLayout.setVisibility(View.GONE);
								Distance = 0;
								mPullToRefreshView.autoRefresh();
							}
						});
				rl2.setOnClickListener(new OnClickListener() { // 1km
							@Override
							public void onClick(View v) {
								curpage = 1;
								aq.id(tv_nearest).text("1km");
								mPopupWindow.dismiss();
								mCanversLayout.setVisibility(View.GONE);
								Distance = 1;
								mPullToRefreshView.autoRefresh();
							}
						});
				rl3.setOnClickListener(new OnClickListener() { // 3km
							@Override
							public void onClick(View v) {
								curpage = 1;
								aq.id(tv_nearest).text("3km");
								mPopupWindow.dismiss();
								mCanversLayout.setVisibility(View.GONE);
								Distance = 3;
								mPullToRefreshView.autoRefresh();
							}
						});
				rl4.setOnClickListener(new OnClickListener() { // 5km
							@Override
							public void onClick(View v) {
								curpage = 1;
								aq.id(tv_nearest).text("5km");
								mPopupWindow.dismiss();
								mCanversLayout.setVisibility(View.GONE);
								Distance = 5;
								mPullToRefreshView.autoRefresh();
							}
						});
				rl5.setOnClickListener(new OnClickListener() { // 10km
							@Override
							public void onClick(View v) {
								curpage = 1;
								aq.id(tv_nearest).text("10km");
								mPopupWindow.dismiss();
								mCanversLayout.setVisibility(View.GONE);
								Distance = 10;
								mPullToRefreshView.autoRefresh();
							}
						});

				rl6.setOnClickListener(new OnClickListener() { // 全部
							@Override
							public void onClick(View v) {
								curpage = 1;
								aq.id(tv_nearest).text("全部");
								mPopupWindow.dismiss();
								mCanversLayout.setVisibility(View.GONE);
								Distance = -1;
								mPullToRefreshView.autoRefresh();
							}
						});

				// However the popup closes, this restores all three headers to grey with down
				// arrows and hides the cover layer.
				mPopupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								mCanversLayout.setVisibility(View.GONE);
								tv_nearest.setTextColor(Color
										.parseColor("#323232"));
								aq.id(R.id.iv_nearest)
										.image(
												getResources()
														.getDrawable(
																R.drawable.arrow_template_down_gray));
								tv_view_love.setTextColor(Color
										.parseColor("#323232"));
								aq.id(R.id.iv_view_love)
										.image(
												getResources()
														.getDrawable(
																R.drawable.arrow_template_down_gray));
								tv_filter.setTextColor(Color
										.parseColor("#323232"));
								aq.id(R.id.iv_filter)
										.image(
												getResources()
														.getDrawable(
																R.drawable.arrow_template_down_gray));
							}
						});
				mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
						.parseColor("#E9E9E9")));
				// Shown 15 pixels higher than the header's bottom edge. The animation style and
				// focus settings are applied after showing, which is why update() is called.
				mPopupWindow.showAsDropDown(v, 0, -15);
				mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.update();
				// The cover layer behind the popup is shown while it is open and hidden by each
				// close path.
				mCanversLayout.setVisibility(View.VISIBLE);
			break;
			// Match-range popup: a two-thumb slider plus a toggle between the spirit and matter
			// labels.
			case R.id.layout_view_love:// 看对眼
				tv_nearest.setTextColor(Color.parseColor("#323232"));
				aq.id(R.id.iv_nearest).image(
						getResources().getDrawable(
								R.drawable.arrow_template_down_gray));
				tv_view_love.setTextColor(Color.parseColor("#ff809e"));
				aq.id(R.id.iv_view_love).image(
						getResources().getDrawable(
								R.drawable.arrow_template_up_red));
				tv_filter.setTextColor(Color.parseColor("#323232"));
				aq.id(R.id.iv_filter).image(
						getResources().getDrawable(
								R.drawable.arrow_template_down_gray));
				mPopView = LayoutInflater.from(getActivity()).inflate(
						R.layout.popuwindow_view_love, null);
				mCanversLayout = (RelativeLayout) rootView
						.findViewById(R.id.rl_canvers);
				mPopupWindow = new PopupWindow(mPopView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						true);
				mPopupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								mCanversLayout.setVisibility(View.GONE);
								tv_nearest.setTextColor(Color.parseColor("#323232"));
								aq.id(R.id.iv_nearest).image(getResources().getDrawable(R.drawable.arrow_template_down_gray));
								tv_view_love.setTextColor(Color.parseColor("#323232"));
								aq.id(R.id.iv_view_love).image(getResources().getDrawable(R.drawable.arrow_template_down_gray));
								tv_filter.setTextColor(Color.parseColor("#323232"));
								aq.id(R.id.iv_filter).image(getResources().getDrawable(R.drawable.arrow_template_down_gray));
							}
						});
				TextView tv_sure = (TextView) mPopView.findViewById(R.id.tv_sure);
				TextView tv_cancel = (TextView) mPopView.findViewById(R.id.tv_cancel);
				SeekBarPressure seekBarPressure1 = (SeekBarPressure) mPopView.findViewById(R.id.seekBar_tg1);
				final LinearLayout  cb_spirit = (LinearLayout) mPopView.findViewById(R.id.cb_spirit);
				final LinearLayout  cb_matter = (LinearLayout) mPopView.findViewById(R.id.cb_matter);
				// The slider opens on the range that is currently applied, not on the last
				// unconfirmed slider values.
				seekBarPressure1.setProgressLow(MatchMin);
				seekBarPressure1.setProgressHigh(MatchMax);
				// MatchType 1 shows the spirit label and 2 shows the matter label. Tapping the
				// visible label switches to the other one.
				if(MatchType==1){
					cb_matter.setVisibility(View.GONE);
					cb_spirit.setVisibility(View.VISIBLE);
				}else{
					cb_matter.setVisibility(View.VISIBLE);
					cb_spirit.setVisibility(View.GONE);
				}
				// Confirm copies the rounded slider values into the query range and reloads.
				// curpage is not reset here.
				tv_sure.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MatchMin=spiritlow;
						MatchMax=spirithigh;
						mPullToRefreshView.autoRefresh();
						mPopupWindow.dismiss();
					}
				});
				tv_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
				// Tapping the matter label selects type 1, and tapping the spirit label selects
				// type 2. Each hides itself and shows the other label.
				cb_matter.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MatchType = 1;
						cb_matter.setVisibility(View.GONE);
						cb_spirit.setVisibility(View.VISIBLE);
					}
				});
				cb_spirit.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MatchType =2;
						cb_matter.setVisibility(View.VISIBLE);
						cb_spirit.setVisibility(View.GONE);
					}
				});
				seekBarPressure1
						.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
							// The raw value is raised by 1, divided by 10 and cast to int before
							// multiplying by 10. For example 37.6 gives 38.6/10 = 3.86, which
							// becomes 3 and then 30, while 9.0 gives 10/10 = 1, which becomes 10,
							// and 99.2 gives 100.
							@Override
							public void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh) {
								// 向下取整到十位
								spiritlow=(int) ((progressLow+1)/10)*10;
								spirithigh=(int) ((progressHigh+1)/10)*10;
							}

							@Override
							public void onProgressBefore() {
							}

							@Override
							public void onProgressAfter() {
							}
						});
				mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
				mPopupWindow.showAsDropDown(v, 0, -15);
				mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.update();
				mCanversLayout.setVisibility(View.VISIBLE);
				break;
				// Tag filter popup. It clears the application-wide tag state first so that the new
				// popup starts from a fresh selection.
				case R.id.layout_filter:// 筛选
					GlobalApplication.getInstance().count = 1;
					GlobalApplication.getInstance().tags.clear();
			 	    GlobalApplication.getInstance().isNext = true;
			 	    // mTags_type is a field reused between popups. Without this clear, each
			 	    // opening would add another six tags to the list.
			 	    mTags_type.clear();
					tv_nearest.setTextColor(Color.parseColor("#323232"));
					aq.id(R.id.iv_nearest).image(
							getResources().getDrawable(
									R.drawable.arrow_template_down_gray));
					tv_view_love.setTextColor(Color.parseColor("#323232"));
					aq.id(R.id.iv_view_love).image(
							getResources().getDrawable(
									R.drawable.arrow_template_down_gray));
					tv_filter.setTextColor(Color.parseColor("#ff809e"));
					aq.id(R.id.iv_filter).image(
							getResources().getDrawable(
									R.drawable.arrow_template_up_red));
					mPopView = LayoutInflater.from(getActivity()).inflate(
							R.layout.popuwindow_search_type, null);
					mCanversLayout = (RelativeLayout) rootView
							.findViewById(R.id.rl_canvers);
					mPopupWindow = new PopupWindow(mPopView,
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,true);
					TagListView mTagListView_live = (TagListView) mPopView.findViewById(R.id.tagview_live);
					TextView tv_type_sure = (TextView) mPopView.findViewById(R.id.tv_sure);
					TextView tv_type_cancel = (TextView) mPopView.findViewById(R.id.tv_cancel);
					// One tag per entry of items, all checked, with ids 1 to 6 in array order.
					// These ids are what QueryCondition ends up holding.
					for (int i = 0; i < items.length; i++) {
						final Tag tag = new Tag();
						tag.setChecked(true);
						tag.setTitle(items[i]);
						tag.setId(i+1);
						mTags_type.add(tag);
					}
					tv_type_cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
						}
					});
					// Rebuilds QueryCondition from the application-wide tags list and reloads. An
					// empty list gives "", which removes the tag filter.
					tv_type_sure.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							QueryCondition = "";
							// The last id gets no trailing comma. For example, ids 2, 4 and 6 give
							// "2,4,6".
							for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
								if(i==GlobalApplication.getInstance().tags.size()-1){
									QueryCondition = QueryCondition+GlobalApplication.getInstance().tags.get(i).getId();
								}else{
									QueryCondition = QueryCondition+GlobalApplication.getInstance().tags.get(i).getId()+",";
								}
							}
							mPullToRefreshView.autoRefresh();
							mPopupWindow.dismiss();
						}
					});
					mTagListView_live.setTags(mTags_type,getActivity());
					mTagListView_live
							.setOnTagClickListener(new TagListView.OnTagClickListener() {
								@Override
								public void onTagClick(TagView tagView, Tag tag) {
								}
							});
					mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							mCanversLayout.setVisibility(View.GONE);
							tv_nearest.setTextColor(Color.parseColor("#323232"));
							aq.id(R.id.iv_nearest).image(getResources().getDrawable(R.drawable.arrow_template_down_gray));
							tv_view_love.setTextColor(Color.parseColor("#323232"));
							aq.id(R.id.iv_view_love).image(getResources().getDrawable(R.drawable.arrow_template_down_gray));
							tv_filter.setTextColor(Color.parseColor("#323232"));
							aq.id(R.id.iv_filter).image(getResources().getDrawable(R.drawable.arrow_template_down_gray));
						}
					});
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
					mPopupWindow.showAsDropDown(v, 0, -15);
					mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
					mPopupWindow.setFocusable(true);
					mPopupWindow.setOutsideTouchable(true);
					mPopupWindow.update();
					mCanversLayout.setVisibility(View.VISIBLE);
				break;
				// Sends the checked profiles from batch mode.
				case R.id.tv_seatch_count:
					gotoSearchCount();
				break;
				default:
				break;
		}
	}

	/**
	 * The type "种豆" enters batch mode: it clears every check, shows the checkboxes and the counter
	 * button at zero. Any other type leaves batch mode and hides the button. With no rows loaded,
	 * it only shows a toast.
	 */
	public void gotoChoose(String type){//实现批量种豆
		if (CollectionUtils.isEmpty(searchEntities)) {
			showToast("暂无数据！");
		} else {
			if ("种豆".equals(type)) {
				if (searchEntities.size() >= 1) {
					// The copy is refreshed first so that row positions in copysearchEntities line
					// up with searchEntities before any checkbox is tapped.
					copysearchEntities.clear();
					copysearchEntities.addAll(searchEntities);
					for (int i = 0; i < searchEntities.size(); i++) {
						searchEntities.get(i).IsChecked = false;
						copysearchEntities.get(i).IsChecked = false;
					}
					isShow = true;
					searchAdapter1.notifyDataSetChanged();
					searchCount = 0;
					aq.id(R.id.tv_seatch_count).visible();
					aq.id(R.id.tv_seatch_count).text( "批量种豆（" + searchCount + "）");
				}else {
					showToast("暂无数据！");
				}
			} else {
				// Leaving batch mode clears the checks as well. The copy list is indexed by the
				// same positions, which it shares after each load or after entering batch mode.
				for (int i = 0; i < searchEntities.size(); i++) {
					searchEntities.get(i).IsChecked = false;
					copysearchEntities.get(i).IsChecked = false;
				}
				isShow = false;
				searchAdapter1.notifyDataSetChanged();
				searchCount = 0;
				aq.id(R.id.tv_seatch_count).gone();
				aq.id(R.id.tv_seatch_count).text( "批量种豆（" + searchCount + "）");
			}
		}
	}

	/**
	 * Posts the current user id together with the joined ids of the checked profiles. If nothing
	 * is checked, getDeleteData returns "" and no request is sent.
	 */
	public void gotoSearchCount() {//批量种豆
		if (searchEntities.size() >= 1) {

			if(StringUtil.empty(getDeleteData())){
			}else{
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("Ids", getDeleteData());
				ajaxOfPost("http://m.app.example/api/AppBean/Page_One", params, false);
			}

		}
	}

	/**
	 * Joins the UserID of every checked entry in the copy list with commas. For example, checked
	 * users 12 and 34 give "12,34," and then "12,34". With none checked, the result is "".
	 */
	private String getDeleteData() {
		String id = "";
		for (int i = 0; i < copysearchEntities.size(); i ++) {
			if (copysearchEntities.get(i).IsChecked) {
				id = id + copysearchEntities.get(i).UserID + ",";
			}
		}
		if (StringUtil.empty(id)) {
			id = "";
		} else {
			// Drops the trailing comma that the loop always adds after the last id.
			id = id.substring(0, id.length() - 1);
		}
		return id;
	}

	/**
	 * Brings the selection state in line with the main tab's batch label, then opens the search
	 * criteria screen.
	 */
	public void gotoFilter(View view){
		changeBeanStatus();
		openActivity(SearchCriteriaActivity.class);
	}

	/**
	 * Reads the batch label text from the FoundActivity main tab instance. When the label is not
	 * "种豆", all checks in both lists are cleared, isShow is set to true and the counter goes back
	 * to zero.
	 */
	private void changeBeanStatus(){
		//判断种豆的状态并修改
		String type = FoundActivity.getMianTabActivity().tv_choose_bean.getText().toString().trim();
		if(!"种豆".equals(type)){
			for(int i=0;i<searchEntities.size();i++){
				searchEntities.get(i).IsChecked = false;
				copysearchEntities.get(i).IsChecked = false;
			}
			isShow =true;
			searchAdapter1.notifyDataSetChanged();
			searchCount = 0;
		}
	}

	/**
	 * Builds the list query from the fields. Every filter value is sent as it stands, including
	 * zeros, a null NickName and an empty QueryCondition.
	 */
	public void goToQuery(int Action) {
		// The stored coordinates replace the in-memory ones. When both are 0, a new location fix
		// is requested, but this request still goes out with 0/0.
		Longitude = Double.parseDouble(GlobalApplication.spUtil.getString("Longitude", "0"));
		Latitud = Double.parseDouble(GlobalApplication.spUtil.getString("Latitude", "0"));
		if (Longitude == 0 & Latitud == 0) {
			setLocatin();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("Action", Action);
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);

		params.put("AgeMax", AgeMax);
		params.put("AgeMin", AgeMin);
		params.put("Marry", Marry);
		params.put("ProvinceID", Province);
		params.put("CityID", City);
		params.put("CountryID", Country);
		params.put("HeigthMin", HeigthMin);
		params.put("HeigthMax", HeigthMax);
		params.put("Education", Education);
		params.put("House", House);
		params.put("Car", Car);
		params.put("Salary", Salary);
		params.put("MatchType", MatchType);
		params.put("MatchMin", MatchMin);
		params.put("MatchMax", MatchMax);

		params.put("Longitude", Longitude);
		params.put("Latitude", Latitud);

		params.put("NickName", NickName);
		params.put("Distance", Distance);

		params.put("QueryCondition", QueryCondition);

		// The response goes to processSuccess or processError, and both match on this same
		// address.
		ajaxOfPost("http://m.app.example/api/AppMember/List", params, false);
	}

	/**
	 * Hides the empty-state view and retries the list query.
	 */
	public void reloadData(View view) {
		aq.id(R.id.rl_no_data).gone();
		mPullToRefreshView.autoRefresh();
	}

	/**
	 * Routes each reply by the request address it was sent to.
	 */
	@Override
	protected void processSuccess(String url, String datas) {
		if ("http://m.app.example/api/AppMember/List".equals(url)) {
			// Both indicators are finished because the same handler serves refresh and load-more.
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			parseSearchData(datas);
		} else if ("http://m.app.example/api/AppBean/Page_One".equals(url)) {
			showToast("成功向对方发送请求！");
		} else if ("http://m.app.example/api/AppUserInfo/AddRelation".equals(url)) {//添加关注
			showToast("添加关注成功！");
			// Redraws the rows so a newly followed profile shows the pressed heart icon. The flag
			// was already set when the request was sent.
			searchAdapter1.notifyDataSetChanged();
		}
	}

	/**
	 * Every failed request shows the error and stops both indicators.
	 */
	@Override
	protected void processError(String url, String error) {
		GlobalApplication.getInstance().showToast(error);
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
		// Only a failed list load-more rolls the page back, and never below page 1.
		if (flag == 1 && "http://m.app.example/api/AppMember/List".equals(url) && curpage > 1) {
			curpage--;
		}
	}

	/**
	 * An empty body shows the no-data view. Otherwise the JSON array is parsed, and flag 0
	 * replaces the list while flag 1 appends to it.
	 */
	private void parseSearchData(String datas) {
		if (StringUtil.empty(datas)) {
			aq.id(R.id.rl_no_data).visible();
			aq.id(R.id.rl_load_data).gone();
		} else {
			List<SearchEntity> temp = JSON.parseArray(datas,
					SearchEntity.class);
			if (flag == 0) {// 第一次加载
				// The list object itself is replaced. The adapter reads this field on each call,
				// so it picks up the new list without being rebuilt.
				searchEntities = temp;
			} else {// 加载更多
				// An empty extra page stops here without redrawing, so rows already on screen
				// remain unchanged.
				if (temp == null || temp.isEmpty()) {
					GlobalApplication.getInstance().showToast("亲，已经到底啦");
					return;
				}
				searchEntities.addAll(temp);
			}
			// A first load that returned an empty or null array also shows the no-data view.
			if (searchEntities == null || searchEntities.isEmpty()) {
				aq.id(R.id.rl_no_data).visible();
				aq.id(R.id.rl_load_data).gone();
			} else {
				aq.id(R.id.rl_no_data).gone();
				aq.id(R.id.rl_load_data).gone();
				// The copy list is refilled with the same entity objects, so checkbox positions
				// match the rows that were just loaded.
				copysearchEntities.clear();
				copysearchEntities.addAll(searchEntities);
				searchAdapter1.notifyDataSetChanged();
			}
		}
	}

	/** 搜索列表 */
	class SearchAdapter1 extends BaseAdapter {
		Bitmap preset = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_loading);
		/**
		 * Returns 0 while searchEntities is null or empty, so the list draws nothing instead of
		 * failing.
		 */
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(searchEntities) ? 0
					: searchEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return searchEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Binds one profile row. A recycled view is reused as is, so every field below is set on
		 * each call, both for the true case and the false case.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = null;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View
						.inflate(getActivity(), R.layout.item_contacts, null);
			}
			final SearchEntity info = searchEntities
					.get(position);

			final RoundImageView imageView = (RoundImageView) AbViewHolder.get(
					view, R.id.iv_search_item_avatar);
			aq.id(imageView).image(info.HeadImg);

			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkIfLogined()) {
						Intent myselfInfo = new Intent(getActivity(), MyselfInfoActivity.class);
						myselfInfo.putExtra("type", "other");
						myselfInfo.putExtra("userId", info.UserID);
						startActivity(myselfInfo);
					} else {
						callbackNeedLogin();
					}
				}
			});

			TextView tv_lacotion = (TextView) AbViewHolder.get(view,
					R.id.tv_lacotion);
			// A distance of exactly 0 shows "0km". Any other value is formatted by getTwoNum and
			// followed by " km".
			if (0.0 == (info.Distance)) {
				aq.id(tv_lacotion).text("0km");
			} else {
				aq.id(tv_lacotion).text(
						StringUtil.getTwoNum(info.Distance) + " " + "km");
			}
			TextView tv_contribution = (TextView) AbViewHolder.get(view,
					R.id.tv_contribution);
			// Combines age, height and salary name, skipping each one that is 0 or empty. For
			// example, Age 25, Height 0 and salary name S give "25岁  S". If all three are missing,
			// the view is hidden.
			if (info.Age == 0) {
				if (info.Height == 0) {
					if (StringUtil.empty(info.SalaryName)) {
						tv_contribution.setVisibility(View.GONE);
					} else {
						tv_contribution.setText("" + info.SalaryName);
					}
				} else {
					if (StringUtil.empty(info.SalaryName)) {
						tv_contribution.setText(info.Height + "cm ");
					} else {
						tv_contribution.setText(info.Height + "cm  "
								+ info.SalaryName);
					}
				}
			} else {
				if (info.Height == 0) {
					if (StringUtil.empty(info.SalaryName)) {
						tv_contribution.setText(info.Age + "岁  ");
					} else {
						tv_contribution.setText(info.Age + "岁  "
								+ info.SalaryName);
					}
				} else {
					if (StringUtil.empty(info.SalaryName)) {
						tv_contribution.setText(info.Age + "岁  " + info.Height
								+ "cm ");
					} else {
						tv_contribution.setText(info.Age + "岁  " + info.Height
								+ "cm  " + info.SalaryName);
					}
				}
			}

			TextView poster_nameTv = (TextView) AbViewHolder.get(view,
					R.id.tv_name);
			// 用户昵称
			if (StringUtil.notEmpty(info.NickName)) {
				// The text is cleared explicitly so a recycled row does not keep the previous
				// nickname.
				poster_nameTv.setText(info.NickName);
			} else {
				poster_nameTv.setText("");
			}
			final CheckBox checkBox = (CheckBox) AbViewHolder
					.get(view, R.id.cb_check_send_bean);
			final TextView tv_love_spirit = (TextView) AbViewHolder.get(view,
					R.id.tv_love_spirit);
			final TextView tv_love_matter = (TextView) AbViewHolder.get(view,
					R.id.tv_love_matter);
			MySeekBar seekBar_love = (MySeekBar) AbViewHolder.get(view,
					R.id.seekBar_love);

			// In batch mode the checkbox shows the row's stored check. Outside it, the checkbox is
			// hidden and unchecked.
			if (isShow) {
				aq.id(checkBox).visible();
				if (searchEntities.get(position).IsChecked) {
					checkBox.setChecked(true);
				} else {
					checkBox.setChecked(false);
				}
			} else {
				aq.id(checkBox).gone();
				checkBox.setChecked(isShow);
			}

			// Match is the spirit share and the matter share is the rest. For example, 70 gives
			// "精神70%" and "物质30%". Values outside 0 to 100 show 50/50.
			if (info.Match <= 100 && info.Match >= 0) {
				tv_love_spirit.setText("精神" + info.Match + "%");
				tv_love_matter.setText("物质" + (100 - info.Match) + "%");
				seekBar_love.setProgress(info.Match);
			}else{
				tv_love_spirit.setText("精神" + 50 + "%");
				tv_love_matter.setText("物质" + 50 + "%");
				seekBar_love.setProgress(50);
			}

			// Records the tap on the copy list entry at this row's position and adjusts the batch
			// counter shown on the button.
			checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != sound&& GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					if (checkBox.isChecked()) {
						copysearchEntities.get(position).IsChecked = true;
						searchCount++;
					} else {
						copysearchEntities.get(position).IsChecked = false;
						searchCount--;
					}
					aq.id(R.id.tv_seatch_count).text("批量种豆（" + searchCount + "）");
				}
			});

			TextView gotoHeartBeat = (TextView) AbViewHolder.get(view, R.id.gotoHeartBeat);
			// A followed profile shows the pressed heart. Otherwise it shows the selector
			// drawable. Bounds must be set because setCompoundDrawables does not size drawables
			// itself.
			if (info.IsRelation) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.like_press);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				gotoHeartBeat.setCompoundDrawables(drawable, null, null, null);
			} else {
				Drawable drawable = getResources().getDrawable(
						R.drawable.selector_search_love);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				gotoHeartBeat
						.setCompoundDrawables(drawable, null, null, null);
			}
			// Refuses to follow the signed-in user's own profile, and asks for login otherwise
			// before sending the follow request.
			gotoHeartBeat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != sound&& GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					if (info.UserID == GlobalApplication.spUtil.getLong("UserID", 0)) {
						GlobalApplication.getInstance().showToast("自己不能关注自己！");
						return;
					}
					if (checkIfLogined()) {
						if (info.IsRelation) {
							showToast("已经关注！");
						} else {
							// The flag is set before the request is sent, so a second tap reports
							// "已经关注" even while the first request is still pending.
							info.IsRelation = true;
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
							params.put("touserid", info.UserID);
							ajaxOfPost("http://m.app.example/api/AppUserInfo/AddRelation",
									params, false);
						}
					} else {
						callbackNeedLogin();
					}
				}
			});
			TextView tv_search_garden = (TextView) AbViewHolder.get(view,
					R.id.tv_search_garden);
			// The count is wrapped in a font tag so that only the number is drawn in pink.
			String styledText = "TA的引缘: <font color='#ff809e'>" + info.HelpInfoCount
					+ "</font>";
			tv_search_garden.setText(Html.fromHtml(styledText),
					TextView.BufferType.SPANNABLE);
			tv_search_garden.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkIfLogined()) {
						Intent leadEdge = new Intent(getActivity(), HisLeadEdgeActivity.class);
						leadEdge.putExtra("userid", info.UserID);
						startActivity(leadEdge);
					} else {
						callbackNeedLogin();
					}
				}
			});

			TextView gotoGoodFeelingGift = (TextView) AbViewHolder.get(view,
					R.id.gotoGoodFeelingGift);
			// Opens the gift screen for this profile. An empty nickname is replaced with "暂无".
			gotoGoodFeelingGift.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != sound&& GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					if (checkIfLogined()) {
						// 跳转到好感礼物
						Intent intent = new Intent(getActivity(), GoodFeelingGiftActivity.class);
						intent.putExtra("imagePath", info.HeadImg);
						if (StringUtil.empty(info.NickName)) {
							intent.putExtra("nickName", "暂无");
						} else {
							intent.putExtra("nickName", info.NickName);
						}
						intent.putExtra("ToUserID", info.UserID);
						intent.putExtra("form", "other");
						startActivity(intent);
					} else {
						callbackNeedLogin();
					}
				}
			});
			TextView gotoSayHi = (TextView) AbViewHolder.get(view, R.id.gotoSayHi);
			gotoSayHi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != sound&& GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					if (checkIfLogined()) {
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						// The chat target id is the literal "yhs" followed by the numeric UserID.
						intent.putExtra("userId", "yhs" + info.UserID);
						intent.putExtra("toChatNiceName", info.NickName);
						// When the profile has no avatar, a fixed image address is passed instead.
						if (StringUtil.empty(info.HeadImg)) {
							intent.putExtra("imagePath","http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
						} else {
							intent.putExtra("imagePath", info.HeadImg);
						}
						if (StringUtil.empty(info.NickName)) {
							intent.putExtra("nickName", "暂无");
						} else {
							intent.putExtra("nickName", info.NickName);
						}
						intent.putExtra("ToUserID", info.UserID);
						intent.putExtra("chatType", 1);
						startActivity(intent);
					} else {
						callbackNeedLogin();
					}
				}
			});

			ImageView iv_email = (ImageView) AbViewHolder.get(view, R.id.iv_email);
			ImageView iv_id_card = (ImageView) AbViewHolder.get(view, R.id.iv_id_card);
			ImageView iv_phone = (ImageView) AbViewHolder.get(view, R.id.iv_phone);
			ImageView iv_weixin = (ImageView) AbViewHolder.get(view, R.id.iv_weixin);
			// Email and ID card badges appear at value 2, while phone and WeChat badges appear at
			// value 1.
			if (info.EmailValid == 2) {
				iv_email.setVisibility(View.VISIBLE);
			} else {
				iv_email.setVisibility(View.GONE);
			}

			if (info.CardIdValid == 2) {
				iv_id_card.setVisibility(View.VISIBLE);
			} else {
				iv_id_card.setVisibility(View.GONE);
			}

			if (info.PhoneValid == 1) {
				iv_phone.setVisibility(View.VISIBLE);
			} else {
				iv_phone.setVisibility(View.GONE);
			}

			if (info.WeiXinValid == 1) {
				iv_weixin.setVisibility(View.VISIBLE);
			} else {
				iv_weixin.setVisibility(View.GONE);
			}
			ImageView iv_online = (ImageView) AbViewHolder.get(view,R.id.iv_online);
			// Chooses between the online and offline icon from IsOnLine.
			if (info.IsOnLine) {
				iv_online.setImageResource(R.drawable.on_line);
			}else {
				iv_online.setImageResource(R.drawable.on_off);
			}
			return view;
		}
	}

	/**
	 * Tags rebuilt for each opening of the filter popup from items.
	 */
	private List<Tag> mTags_type = new ArrayList<Tag>();
	/**
	 * Labels of the filter tags. Their position in this array plus one becomes the tag id.
	 */
	String[] items = { "    在线    ", "实名认证", "邮箱认证", "手机认证", "微信认证",	"  有照片  " };
}
