/*
 * Shows the user's account records in a paged pull-to-refresh list filtered by action type and
 * date range. goToQuery and onEventMainThread post the same search with page index, page size,
 * user id, action type and dates; curpage picks the page and flag decides whether the response
 * replaces the list (0) or is appended (1). processSuccess ends any refresh or load-more and hands
 * the data to parseData, while processError toasts and rolls back a failed load-more's page
 * number. Filter choices arrive as MyAccountEntity events and are stored so that later refreshes
 * reuse them. Tapping a row opens one of two detail screens chosen by its ActionType.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyAccountEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAccountActivity extends EventBusActivity{
	
	/**
	 * Replaced by the first page of a query and appended to by each later page.
	 */
	private List<MyAccountEntity> mList = new ArrayList<>();
	private PullToRefreshLayout mPullToRefreshView;
	private PullableListView mListView;
	private SearchAdapter mAdapter;
	private int pagesize = 10;
	private int curpage = 1;
	/**
	 * 0 means the next response replaces mList, 1 means it is appended.
	 */
	private int flag = 0;
	private int chooseType = 0;
	private int constellationPosition = 0;
	/**
	 * Stored filters reused by every refresh and load-more; "-1" with empty dates is the starting
	 * unfiltered state.
	 */
	private String actiontype = "-1";
	private String datetimeBegin = "";
	private String datetimeEnd = "";
	private String typeIds;
	/**
	 * Set once from the "isRedPacket" extra and cleared by the first goToQuery.
	 */
	private boolean isRedPacket;
	
	private int startYear,startMonth = 0, startDay = 0, startHour = 0, startMinute = 0, startSecound = 0,startWeek;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		setContentView(R.layout.activity_my_account);
		initView();
		getData();
	}

	private void getData() {
		goToQuery(null);
	}

	private void initView() {
		if(getIntent().getBooleanExtra("isRedPacket",false)){
			isRedPacket = true;
		}
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView);
		mListView = (PullableListView) findViewById(R.id.mListView);
		
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A pull refresh restarts at page 1 in replace mode while keeping the stored
				// filters.
				curpage = 1;
				flag = 0;
				goToQuery(null);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page number is raised before the request is sent; a failed load-more
				// lowers it again in processError.
				curpage++;
				flag = 1;
				goToQuery(null);
			}
		});

		mAdapter = new SearchAdapter();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// ActionType 1 or 9 opens WithdrawDepositInfoActivity, every other type opens
				// MyAccountInfoAddActivity; both receive the record's Id.
				if(mList.get(position).ActionType != 1 && mList.get(position).ActionType != 9){
					Intent intent = new Intent(MyAccountActivity.this,MyAccountInfoAddActivity.class);
					intent.putExtra("id", mList.get(position).Id);
					startActivity(intent);
				}else {
					Intent intent = new Intent(MyAccountActivity.this,WithdrawDepositInfoActivity.class);
					intent.putExtra("id", mList.get(position).Id);
					startActivity(intent);
				}
			}
		});
		
		mListView.setAdapter(mAdapter);
	}


	public void gotoSeedBean(View view){
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent = new Intent(this, MyAccountTypeActivity.class);
		// Both buttons open the same picker screen, told apart only by the "type" extra.
		intent.putExtra("type", "date");
		startActivity(intent);
	}

	public void gotoChooseType(View view){
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent = new Intent(this, MyAccountTypeActivity.class);
		intent.putExtra("type", "type");
		// typeIds is null until a red-packet query or a filter event has set it.
		intent.putExtra("contentIds", typeIds);
		startActivity(intent);
	}

	public void goToQuery(View view) {
		Map<String,Object> params = new HashMap<>();
		params.put("PageIndex",curpage);
		params.put("PageSize",pagesize);
		params.put("userid",GlobalApplication.spUtil.getLong("UserID",0));
		// The red-packet filter is set up on the first query only; the flag is then cleared and
		// actiontype keeps the red-packet ids, so later refreshes and pages use them, while typeIds
		// keeps the red-packet ids for the type picker.
		if(isRedPacket){
			params.put("actiontype","15,18,19,20");
			actiontype="15,18,19,20";
			typeIds="15,18,19,20";
			isRedPacket=false;
		}else{
			params.put("actiontype",actiontype);
		}
		params.put("datetimeBegin",datetimeBegin);
		params.put("datetimeEnd",datetimeEnd);
		ajaxOfPost("http://m.app.example/api/AppUserInfo/GetSearchRecordJson",params,true);
	}

	/**
	 * Called with filter choices from the picker screens; an empty ids string means all types and
	 * is sent as -1. This query restarts at page 1 and stores the chosen types and dates, so a
	 * later pull refresh or load-more keeps the same filter.
	 */
	public void onEventMainThread(MyAccountEntity eventBean) {
		curpage = 1;
		flag = 0;
		// Built apart from goToQuery but with the same endpoint and keys, using the event's values
		// instead of the stored ones.
		Map<String,Object> params = new HashMap<>();
		params.put("PageIndex",curpage);
		params.put("PageSize",pagesize);
		params.put("userid",GlobalApplication.spUtil.getLong("UserID",0));
		if(StringUtil.empty(eventBean.ids)){
			params.put("actiontype",-1);
			actiontype = "-1";
			typeIds = "";
		}else {
			params.put("actiontype",eventBean.ids);
			actiontype = eventBean.ids;
			typeIds = eventBean.ids;
		}
		datetimeBegin = eventBean.datetimeBegin;
		datetimeEnd = eventBean.datetimeEnd;
		params.put("datetimeBegin",eventBean.datetimeBegin);
		params.put("datetimeEnd",eventBean.datetimeEnd);
		ajaxOfPost("http://m.app.example/api/AppUserInfo/GetSearchRecordJson",params,true);
	}

	public void reloadData(View v){
		aq.id(R.id.ll_loading).visible();
		aq.id(R.id.rl_no_data).gone();
		// Only the dates are cleared; the type filter stays, and the refresh that follows resets
		// to page 1.
		datetimeBegin = "";
		datetimeEnd = "";
		mPullToRefreshView.autoRefresh();
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Both refresh and load-more are finished on every success, since either one may be in
		// progress.
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		parseData(datas);
	}

	@Override
	protected void processError(String url, String error) {
		GlobalApplication.getInstance().showToast(error);
		// A failed load-more undoes its increment: if loading page 3 fails, curpage returns to 2
		// and the next load-more asks for page 3 again.
		if(flag == 1){
			curpage--;
		}
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
		// On any error the loading view is hidden and the no-data view shown.
		aq.id(R.id.ll_loading).gone();
		aq.id(R.id.rl_no_data).visible();
	}

	private void parseData(String datas) {
		// An empty response shows the no-data view and leaves mList unchanged.
		if(StringUtil.empty(datas)){
			aq.id(R.id.ll_loading).gone();
			aq.id(R.id.rl_no_data).visible();
		}else{
			List<MyAccountEntity> temp = JSON.parseArray(datas, MyAccountEntity.class);
			if (flag == 0) {
				mList = temp;
			}else {
				// An empty appended page means the end of the records: a toast is shown, the list
				// stays as it is and the no-data check below is skipped.
				if(temp == null || temp.isEmpty()){
					aq.id(R.id.ll_loading).gone();
					GlobalApplication.getInstance().showToast("亲，已经到底啦");
					return;
				}
				mList.addAll(temp);
			}
			// The no-data view tracks the whole list, not just the last page, so appending to a
			// non-empty list keeps it hidden.
			if(mList == null || mList.isEmpty()){
				aq.id(R.id.rl_no_data).visible();
				mAdapter.notifyDataSetChanged();
			}else {
				aq.id(R.id.rl_no_data).gone();
				mAdapter.notifyDataSetChanged();
			}
			aq.id(R.id.ll_loading).gone();
		}
	}

	class SearchAdapter extends BaseAdapter {
		/**
		 * Decoded once per adapter and given to AQuery as the preset shown while each row's image
		 * loads; image_error is shown if loading fails.
		 */
		private Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(mList) ? 0 : mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0; item clicks use the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View contentView = null;
			if (convertView != null) {
				contentView = convertView;
			} else {
				contentView = View.inflate(MyAccountActivity.this, R.layout.item_my_account, null);
			}
			MyAccountEntity info = mList.get(position);
			TextView tv_my_account_blance = AbViewHolder.get(contentView, R.id.tv_my_account_blance);
			TextView tv_Amount = AbViewHolder.get(contentView, R.id.tv_Amount);
			tv_Amount.setText(""+info.Amount);
			TextView tv_ActionTypeName = AbViewHolder.get(contentView, R.id.tv_ActionTypeName);
			// For ActionType 1 the TXStateName is added after the type name in colour #ff809e
			// through Html.fromHtml; other types show the name alone.
			if(1==info.ActionType){
				String styledText = info.ActionTypeName+" <font color='#ff809e'>"+info.TXStateName+"</font>";
				tv_ActionTypeName.setText(Html.fromHtml(styledText),TextView.BufferType.SPANNABLE);
				tv_my_account_blance.setText("余额：" + info.Balance);
			}else {
				tv_my_account_blance.setText("余额：" + info.Balance);
				tv_ActionTypeName.setText("" + info.ActionTypeName);
			}
			TextView tv_CreateTimeName = AbViewHolder.get(contentView, R.id.tv_CreateTimeName);
			tv_CreateTimeName.setText("" + info.CreateTimeName);
			RoundImageView iv_ImgSrc = AbViewHolder.get(contentView, R.id.iv_ImgSrc);
			aq.id(iv_ImgSrc).image(info.ImgSrc, true, true, 0, R.drawable.image_error,preset,0);
			return contentView;
		}
	}

	public String add(int num){
		// Pads a number to two digits: 0 gives "00", 7 gives "07", 12 gives "12".
		return num == 0 ? "00" : num < 10 ? "0" + num : "" + num;
	}
}
