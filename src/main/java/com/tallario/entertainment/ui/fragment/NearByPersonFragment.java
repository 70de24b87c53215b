/*
 * Shows a paged list of nearby users fetched by POST with age, sex and region filters, and lets
 * the user send a friend request or open a profile from each row. onCreateView builds the views
 * through init and starts an automatic refresh. The refresh listener resets or advances pageIndex
 * and calls getDefaultData, whose reply comes back through processSuccess or processError, told
 * apart by request URL. onEventMainThread replaces the filter fields and refreshes again.
 * pageIndex and searchFriendEntities are shared by the listener, the result handlers and
 * SearchAdapter, which reads the list directly.
 */
package com.tallario.entertainment.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ChooseConditionEntity;
import com.tallario.entertainment.entity.SearchFriendEntity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索附近的人
 * 
 */
public class NearByPersonFragment extends LazyFragment {
	public static boolean isrefresh = false;//是否需要刷新
	private View rootView;
	public boolean isPrepared = true;

	// 系列hot_serial
	private List<SearchFriendEntity> searchFriendEntities = new ArrayList<>();
	private int pageSize = 10;
	/**
	 * One-based page number; processSuccess replaces the list when it is 1 and appends when it is
	 * higher.
	 */
	private int pageIndex = 1;
	// listVIew
	private MyListView pgv_hot_serial;
	private RelativeLayout rl_seriese_no_data;
	private LinearLayout ll_seriese_list;
	// 自定义pulltorefresh
	private PullToRefreshLayout mPullRefreshView1;
	private SearchAdapter mAdapter;
	// 筛选条件
	private int minAge;
	/**
	 * getDefaultData also sends "100" when this is 0, so a filter event with maxage 0 still sends
	 * an upper bound of 100.
	 */
	private int maxAge = 100;
	/**
	 * Sent unchanged in the request until a filter event sets it.
	 */
	private int Sex = -1;
	/**
	 * Each region ID uses 0 for "not chosen"; getDefaultData sends an empty string in that case.
	 */
	private int ProvinceID;
	private int CityID;
	private int CountryID;
	private int NProvinceID;
	private int NCityID;
	private int NCountryID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fra_nearby_person,
				null);
		isPrepared = true;
		// init must run before autoRefresh below, because mPullRefreshView1 is only assigned
		// inside init.
		init(rootView);
		// 自动刷新
		mPullRefreshView1.autoRefresh();
		return rootView;
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
	}

	private void getDefaultData() {
		Map<String, Object> params = new HashMap<>();
		// The current user's ID comes from shared preferences and falls back to 0 if it is absent.
		params.put("userId",GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("pageSize", pageSize);
		params.put("pageIndex",pageIndex);
		// minAge is always sent as text, so the default 0 is sent as "0" rather than being left
		// empty.
		params.put("minAge",""+ minAge);
		params.put("maxAge",maxAge==0?"100":""+ maxAge);
		params.put("Sex",Sex);
		// For example, CityID 0 is sent as "" and CityID 25 is sent as "25".
		params.put("ProvinceID",ProvinceID==0?"":""+ ProvinceID);
		params.put("CityID",CityID==0?"":""+ CityID);
		params.put("CountryID",CountryID==0?"":""+ CountryID);
		params.put("NProvinceID",NProvinceID==0?"":""+ NProvinceID);
		params.put("NCityID",NCityID==0?"":""+ NCityID);
		params.put("NCountryID",NCountryID==0?"":""+ NCountryID);
		ajaxOfPost("http://api.example/api/AppUserInfo/AddFriendNear", params, false);
	}

	// 刷新搜索筛选
	public void onEventMainThread(ChooseConditionEntity infoEntity) {
		// 自动刷新
		minAge = infoEntity.minage;
		maxAge = infoEntity.maxage;
		Sex = infoEntity.sex;
		// The event's ProvinceId, CityId and CountryId fill the N-prefixed fields, while its
		// Reg-prefixed IDs fill the plain fields.
		NProvinceID = infoEntity.ProvinceId;
		NCityID= infoEntity.CityId;
		NCountryID= infoEntity.CountryId;
		ProvinceID = infoEntity.RegProvinceId;
		CityID = infoEntity.RegCityId;
		CountryID = infoEntity.RegCountryId;
		// Starts a new load so that the next request carries the filter values just stored.
		mPullRefreshView1.autoRefresh();
	}

	private void init(View rootView) {
		rl_seriese_no_data = (RelativeLayout) rootView
				.findViewById(R.id.rl_seriese_no_data);
		// 下拉刷新listview
		ll_seriese_list = (LinearLayout) rootView
				.findViewById(R.id.ll_seriese_list);
		pgv_hot_serial = (MyListView) rootView.findViewById(R.id.pgv_hot_serial);

		mPullRefreshView1 = (PullToRefreshLayout) rootView
				.findViewById(R.id.mPullRefreshView1);
		mPullRefreshView1
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						// Resetting to page 1 makes processSuccess clear the old rows instead of
						// appending to them.
						pageIndex = 1;
						getDefaultData();
					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						// The index is raised before the request; processError lowers it again if
						// this load-more fails, so the next load-more asks for the same page.
						pageIndex++;
						getDefaultData();
					}
				});
		// The adapter keeps no copy of the data, so each change to searchFriendEntities must be
		// followed by notifyDataSetChanged.
		mAdapter = new SearchAdapter();
		pgv_hot_serial.setAdapter(mAdapter);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Friend-request success: the clicked entity already has State 10, so redrawing the rows
		// swaps its button for the "sent" label.
		if ("http://api.example/api/AppUserInfo/AddChatFriendAuth".equals(url)) {// 添加好友
			showToast("已申请，等待对方同意!");
			mAdapter.notifyDataSetChanged();
		} else if ("http://api.example/api/AppUserInfo/AddFriendNear".equals(url)) {
			// Both finishes are called because the reply does not record whether a pull-down or a
			// load-more started it.
			mPullRefreshView1.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullRefreshView1.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			// An empty body or an unparseable array leaves the list and both panels unchanged.
			if (!StringUtil.empty(datas)) {
				List<SearchFriendEntity> entities = JSON.parseArray(datas,
						SearchFriendEntity.class);
				if (entities != null) {
					// For example, on pageIndex 3 the ten new rows are added after the twenty
					// already shown.
					if (pageIndex == 1) {
						searchFriendEntities.clear();
						searchFriendEntities.addAll(entities);
					} else {
						searchFriendEntities.addAll(entities);
					}
					// The "no data" panel appears only when the whole list is empty, for example
					// when the first page returns [].
					if (CollectionUtils.isEmpty(searchFriendEntities)) {
						rl_seriese_no_data.setVisibility(View.VISIBLE);
						ll_seriese_list.setVisibility(View.GONE);
					} else {
						rl_seriese_no_data.setVisibility(View.GONE);
						ll_seriese_list.setVisibility(View.VISIBLE);
					}
					paraseData();
				}
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		mPullRefreshView1.refreshFinish(PullToRefreshLayout.FAIL);
		mPullRefreshView1.loadmoreFinish(PullToRefreshLayout.FAIL);
		// The page index is rolled back only for the nearby-list request; a failed friend request
		// leaves it unchanged.
		if ("http://api.example/api/AppUserInfo/AddFriendNear".equals(url) && pageIndex > 1) {
			pageIndex--;
		}
		showToast(error);
	}

	private void paraseData() {
		mAdapter.notifyDataSetChanged();
	}

	class SearchAdapter extends BaseAdapter {
		/**
		 * Decoded once per adapter and used as the placeholder avatar in every row.
		 */
		Bitmap preset = BitmapFactory.decodeResource(getResources(),
				R.drawable.default_avatar);

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(searchFriendEntities) ? 0
					: searchFriendEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return searchFriendEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Rows are recycled, so every field and listener below is set again on each bind to
			// avoid showing another user's state.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_add_friend_search, null);
			}
			final SearchFriendEntity info = searchFriendEntities.get(position);
			LinearLayout ll_age = AbViewHolder.get(view, R.id.ll_age);
			RoundImageView iv_my_attention_avatar = AbViewHolder.get(view,R.id.iv_add_avatar);
			TextView tv_add_name = AbViewHolder
					.get(view, R.id.tv_add_name);
			ImageView iv_myself_info_sex  = AbViewHolder.get(view,
					R.id.iv_myself_info_sex) ;
			TextView tv_myself_info_age = AbViewHolder.get(view,R.id.tv_myself_info_age) ;
			TextView tv_add_city = AbViewHolder
					.get(view, R.id.tv_add_city);
			final TextView tv_add_friend = AbViewHolder.get(view,R.id.tv_add_friend);
			final TextView tv_add_friend_before = AbViewHolder.get(view,R.id.tv_add_friend_before);
			final TextView tv_distance = AbViewHolder.get(view,R.id.tv_distance);

			tv_distance.setVisibility(View.VISIBLE);
			// For example, a distance of 3.2 is shown as "3.2km".
			tv_distance.setText(info.cheDistance+"km");

			aq.id(iv_my_attention_avatar).image(info.HeadImg, true, true, 0,
					R.drawable.image_error, preset, 0);
			aq.id(tv_add_name).text(info.NickName);
			// Sex true selects the male icon and background; false selects the female ones.
			if (info.Sex) {
				aq.id(iv_myself_info_sex).image(R.drawable.garden_men);
				ll_age.setBackgroundResource(R.drawable.selector_boy);
			} else {
				aq.id(iv_myself_info_sex).image(R.drawable.girl);
				ll_age.setBackgroundResource(R.drawable.selector_girl);
			}
			// An Age of 0 is shown as an empty label, and any other value is shown as its digits,
			// for example "25".
			if(info.Age!=0&&String.valueOf(info.Age)!=null){
				aq.id(tv_myself_info_age).text(String.valueOf(info.Age));
			}else{
				aq.id(tv_myself_info_age).text("");
			}

			// State 10 is checked first, so a pending request shows the sent label even before the
			// own-user test; the own row shows neither the button nor the label.
			if (info.State==10){//已申请
				aq.id(tv_add_friend).gone();
				aq.id(tv_add_friend_before).visible();
				aq.id(tv_add_friend_before).text("已发送好友请求");
			}else if (info.UserId== GlobalApplication.spUtil.getLong("UserID", 0)){//自己
				aq.id(tv_add_friend).gone();
				aq.id(tv_add_friend_before).gone();
			}else {//对方
				aq.id(tv_add_friend).visible();
				aq.id(tv_add_friend_before).gone();
			}
			aq.id(tv_add_city).text(info.SelfInfo);
			tv_add_friend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// State is set before the request is sent, so the redraw in processSuccess
					// already shows this row as requested.
					info.State=10;
					Map<String, Object> params = new HashMap<>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID",0));
					params.put("ToUserId", info.UserId);
					ajaxOfPost("http://api.example/api/AppUserInfo/AddChatFriendAuth", params, true);
				}
			});
			iv_my_attention_avatar.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The click sound plays only when a sound player exists and the global sound
					// setting is on.
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					// Opening one's own row passes "self" without an ID; any other user passes
					// "other" together with that user's ID.
					if (info.UserId== GlobalApplication.spUtil.getLong("UserID",0)){
						Intent intent = new Intent(getActivity(), MyselfInfoActivity.class);// 我
						intent.putExtra("type","self") ;
						startActivity(intent);
					}else {
						Intent intent = new Intent(getActivity(), MyselfInfoActivity.class);//别人
						intent.putExtra("type","other") ;
						intent.putExtra("userId", info.UserId);
						startActivity(intent);
					}
				}
			});
			return view;
		}
	}
}
