/*
 * Shows a paged bill list for one of several virtual currency accounts, chosen by the type extra,
 * which sets the title and is sent with every request. Pulling down resets to page 1 and replaces
 * the list. Pulling up increments the page and appends to it. The flag field records which of the
 * two happened, so the shared response handler knows whether to clear. On an empty or failed
 * load-more it steps the page back, so the next attempt asks for the same page again. Tapping a
 * row opens its detail screen by record Id.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyFlowerAccountEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bill list of a virtual currency account. Extra "type" names the account screen the caller
 * belongs to: "MyFlowerActivity" (情花), "SincereHeartActivity" (真诚币), "MyLovaBeanActivity" (爱豆),
 * "MyLoveWaterActivity" (爱心水). A row opens its detail (MyAccountInfoActivity, extra id).
 */
public class FlowerAccountActivity extends BaseActivity {

	private static final String URL_RECORD = "http://m.app.example/api/AppUserInfo/GetFlowerChangeRecordModel";

	private PullToRefreshLayout mPullToRefreshView;
	private PullableListView mListView;
	private RecordAdapter mAdapter;
	/**
	 * The adapter and the click handler both index this list by position, so every change must be
	 * followed by notifyDataSetChanged to keep the rows in step.
	 */
	private List<MyFlowerAccountEntity> mList = new ArrayList<MyFlowerAccountEntity>();
	private String type;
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
		setContentView(R.layout.activity_flower_account);
		type = getIntent().getStringExtra("type");
		initView();
		getData();
	}

	private void initView() {
		String title;
		// A missing or unrecognised type falls through to the 情花 title, and the same raw value,
		// possibly null, is still sent as the request's type.
		if ("SincereHeartActivity".equals(type)) {
			title = "真诚币账单";
		} else if ("MyLovaBeanActivity".equals(type)) {
			title = "爱豆账单";
		} else if ("MyLoveWaterActivity".equals(type)) {
			title = "爱心水账单";
		} else {
			title = "情花账单";
		}
		aq.id(R.id.tv_topbar_title).text(title);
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
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FlowerAccountActivity.this, MyAccountInfoActivity.class);
				intent.putExtra("id", mList.get(position).Id);
				startActivity(intent);
			}
		});
	}

	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("type", type);
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		// The third argument is true only for a refresh: the first load and pull-down pass true,
		// load-more passes false.
		ajaxOfPost(URL_RECORD, params, flag == 0);
	}

	/**
	 * Takes a View so it can be bound as an onClick handler in the layout; it hides the empty view
	 * and reloads page 1.
	 */
	public void reloadData(View v) {
		aq.id(R.id.rl_no_data).gone();
		curpage = 1;
		flag = 0;
		getData();
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (URL_RECORD.equals(url)) {
			// Both finish calls run whatever gesture started the request, which ends whichever
			// indicator is showing.
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			List<MyFlowerAccountEntity> temp = StringUtil.empty(datas) ? null
					: JSON.parseArray(datas, MyFlowerAccountEntity.class);
			// A refresh always clears, even when the response is empty, which then shows the empty
			// view. For load-more, an empty page 3 sets curpage back to 2, shows a toast and
			// leaves the list untouched.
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
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void processError(String url, String error) {
		if (URL_RECORD.equals(url)) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
			// Only a load-more advanced the page, so only that case steps it back; a refresh stays
			// on page 1.
			if (flag == 1) {
				curpage--;
			}
			showToast(error);
			// A failed refresh does not clear the list, so rows already loaded stay visible and
			// the empty view appears only when there were none.
			if (mList.isEmpty()) {
				aq.id(R.id.rl_no_data).visible();
			}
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
			// Reuses a recycled row when one is given; AbViewHolder looks up the child views
			// within that row.
			View contentView = convertView != null ? convertView
					: View.inflate(FlowerAccountActivity.this, R.layout.item_my_account, null);
			MyFlowerAccountEntity info = mList.get(position);
			TextView tv_Amount = AbViewHolder.get(contentView, R.id.tv_Amount);
			// amounts without a sign are income
			if (info.Amount != null && !info.Amount.contains("-")) {
				tv_Amount.setText("+" + info.Amount);
			} else {
				tv_Amount.setText(info.Amount);
			}
			TextView tv_ActionTypeName = AbViewHolder.get(contentView, R.id.tv_ActionTypeName);
			tv_ActionTypeName.setText(info.ActionTypeString);
			TextView tv_CreateTimeName = AbViewHolder.get(contentView, R.id.tv_CreateTimeName);
			tv_CreateTimeName.setText(info.CreateTime);
			TextView tv_my_account_blance = AbViewHolder.get(contentView, R.id.tv_my_account_blance);
			tv_my_account_blance.setText("余额：" + info.Balance);
			RoundImageView iv_ImgSrc = AbViewHolder.get(contentView, R.id.iv_ImgSrc);
			// The fallback drawable is used when the image cannot be loaded.
			aq.id(iv_ImgSrc).image(info.ImgSrc, true, true, 0, R.drawable.image_error);
			return contentView;
		}
	}
}
