/*
 * Pages through the user's flower-to-money exchange records with GET requests, using the same
 * scheme as the account bill list. Flag 0 replaces the list and flag 1 appends to it, and the page
 * steps back when a load-more comes back empty or fails. After each successful load the top row's
 * FlowerBalance is shown as the current balance. Each row's server time string goes through
 * formatTime before display.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.FlowerRecordEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 兑换记录: the user's flower-to-money exchanges (opened from ChangeAmountActiviity).
 */
public class FlowerRecordActivity extends BaseActivity {

	private static final String URL_RECORD = "http://m.app.example/api/AppUserInfo/ExchangeRecordList";

	private PullToRefreshLayout mPullToRefreshView;
	private PullableListView mListView;
	private RecordAdapter mAdapter;
	private List<FlowerRecordEntity> mList = new ArrayList<FlowerRecordEntity>();
	/**
	 * 1-based page number, sent as PageIndex.
	 */
	private int curpage = 1;
	private int pagesize = 10;
	// 0: refresh (replace), 1: load more (append)
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relaunched from the launcher while a task already exists: close instead of stacking a new instance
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
		setContentView(R.layout.activity_flower_record);
		initView();
		getData();
	}

	private void initView() {
		aq.id(R.id.tv_topbar_title).text("兑换记录");
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView);
		mListView = (PullableListView) findViewById(R.id.mListView);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				curpage = 1;
				flag = 0;
				getData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				curpage++;
				flag = 1;
				getData();
			}
		});
		mAdapter = new RecordAdapter();
		mListView.setAdapter(mAdapter);
	}

	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		// A refresh passes true as the third argument and a load-more passes false.
		ajaxOfGet(URL_RECORD, params, flag == 0);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Matches by prefix rather than equality, so any request URL beginning with this string is
		// handled here.
		if (url.startsWith(URL_RECORD)) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			List<FlowerRecordEntity> temp = StringUtil.empty(datas) ? null
					: JSON.parseArray(datas, FlowerRecordEntity.class);
			// A refresh clears even on an empty response. For load-more, an empty page sets
			// curpage back one and leaves the list and the balance text unchanged.
			if (flag == 0) {
				mList.clear();
			} else if (temp == null || temp.isEmpty()) {
				curpage--;
				showToast("亲，已经到底啦");
				return;
			}
			if (temp != null) {
				mList.addAll(temp);
			}
			if (mList.isEmpty()) {
				aq.id(R.id.rl_no_data).visible();
			} else {
				aq.id(R.id.rl_no_data).gone();
				// the newest record carries the current flower balance
				aq.id(R.id.tv_flower_balance).text("情花余额：" + mList.get(0).FlowerBalance);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void processError(String url, String error) {
		if (url.startsWith(URL_RECORD)) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
			// Only a load-more advanced the page, so only that case steps it back.
			if (flag == 1) {
				curpage--;
			}
			showToast(error);
			// A failed refresh keeps the old rows, so the empty view appears only when nothing was
			// loaded before.
			if (mList.isEmpty()) {
				aq.id(R.id.rl_no_data).visible();
			}
		}
	}

	/**
	 * "/Date(1501638700177+0800)/" to "2017-08-02 09:51"; other text unchanged.
	 */
	private static String formatTime(String time) {
		// Null or any text not starting with the /Date( prefix is returned unchanged.
		if (time == null || !time.startsWith("/Date(")) {
			return time;
		}
		// Drops the six-character "/Date(" prefix: the example leaves "1501638700177+0800)/".
		String ms = time.substring(6);
		int end = 0;
		// Counts leading digits, allowing a minus sign only at index 0, and stops at the first
		// other character; in the example it stops at '+' with end 13. The offset that follows is
		// not used.
		while (end < ms.length() && (Character.isDigit(ms.charAt(end)) || (end == 0 && ms.charAt(0) == '-'))) {
			end++;
		}
		try {
			// The epoch milliseconds are formatted in the device's default time zone. For
			// "/Date()/" or "/Date(-)/", parseLong gets "" or "-", throws NumberFormatException,
			// and the original text is shown.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(ms.substring(0, end))));
		} catch (NumberFormatException e) {
			return time;
		}
	}

	class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(mList) ? 0 : mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View contentView = convertView != null ? convertView
					: View.inflate(FlowerRecordActivity.this, R.layout.item_flower_record, null);
			FlowerRecordEntity info = mList.get(position);
			TextView tv_exchange_count = AbViewHolder.get(contentView, R.id.tv_exchange_count);
			tv_exchange_count.setText("兑换情花：" + info.ExchangeCount);
			TextView tv_exchange_money = AbViewHolder.get(contentView, R.id.tv_exchange_money);
			tv_exchange_money.setText("￥" + StringUtil.formatCurrency(info.ExchangeMoney));
			TextView tv_exchange_status = AbViewHolder.get(contentView, R.id.tv_exchange_status);
			tv_exchange_status.setText(info.ExchangeStatusName);
			TextView tv_exchange_time = AbViewHolder.get(contentView, R.id.tv_exchange_time);
			tv_exchange_time.setText(formatTime(info.ExchangeTime));
			return contentView;
		}
	}
}
