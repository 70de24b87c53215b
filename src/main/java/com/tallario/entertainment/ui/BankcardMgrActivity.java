/*
 * Shows the bank cards of the user whose UserID is stored in spUtil in a pull-to-refresh list,
 * paging them from the server and letting a card be picked or deleted. Refresh and load-more set
 * curpage and flag before getData posts the request. The base activity's processSuccess or
 * processError then closes the indicators, and parseData either replaces or appends to mList,
 * which the inner adapter reads directly. When started with a withdrawPreviewEntity extra, tapping
 * a card posts its details on the default EventBus and closes the screen. Deletion goes through
 * the context menu and ends with a refresh.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.BankcardEntity;
import com.tallario.entertainment.entity.WithdrawDepositEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BankcardMgrActivity extends BaseActivity {
	private PullToRefreshLayout mPullToRefreshView; // 刷新控件
	private PullableListView mListView; // 银行卡列表控件
	private BaseAdapter adapter;
	/**
	 * Time of the last accepted tap, shared by the add-card footer and reloadData, so either one
	 * shows its toast at most once per 3000 ms.
	 */
	private long rightTime;
	/**
	 * Non-null only when the starter passed a withdrawPreviewEntity extra; item clicks pick and
	 * return a card only in that case.
	 */
	private WithdrawDepositEntity withdrawDepositEntity;

	private int pagesize = 10;
	/**
	 * Zero-based page index sent as PageIndex; refresh resets it to 0 and load-more increments it.
	 */
	private int curpage = 0;
	private int flag = 0;// 是否刷新  0为刷新，1加载更多

	private List<BankcardEntity> mList = new ArrayList<>(); // 数据集合
	/**
	 * One reused object, filled from the tapped card and posted on EventBus; each pick overwrites
	 * its fields.
	 */
	private BankcardEntity bankcardEntity = new BankcardEntity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 从桌面重复启动且不是任务根时直接关闭
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_bankcard_mgr);
		initView();
	}
	
	private void initView(){
		withdrawDepositEntity = (WithdrawDepositEntity) getIntent().getSerializableExtra("withdrawPreviewEntity");
		aq.id(R.id.tv_topbar_title).text("我的银行卡");
		//获取刷新控件的id
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView1);

		//设置监听
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Refresh restarts from page 0, and flag 0 tells parseData to replace the list.
				curpage = 0;
				flag = 0;
				getData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load-more moves to the next page, and flag 1 makes parseData append;
				// processError rolls the page back if this request fails.
				curpage++;
				flag = 1;
				getData();
			}

		});
		//银行卡列表控件
		mListView = (PullableListView) findViewById(R.id.mListView);

		adapter = new BankcardListAdapter();
		View view = View.inflate(this, R.layout.view_add_bank_card_foot, null);
		// The footer takes the row just after the last card, and it is added before setAdapter.
		mListView.addFooterView(view);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The check position < mList.size() keeps the footer row, whose position equals
				// the card count, from being read as a card.
				if(withdrawDepositEntity != null && mList != null && position < mList.size())
				{
					BankcardEntity bank = mList.get(position);
					bankcardEntity.CartId = bank.CartId;
					bankcardEntity.UserCardID = bank.UserCardID;
					bankcardEntity.BankType = bank.BankType;
					bankcardEntity.BankName = bank.BankName;
					bankcardEntity.BankImgSrc = bank.BankImgSrc;
					EventBus.getDefault().post(bankcardEntity);
					BankcardMgrActivity.this.finish();
				}
			}
		});
		// The first page is requested with curpage 0 and flag 0, so the first result replaces
		// mList.
		getData();
		//添加银行卡
		view.findViewById(R.id.ll_add_bank).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a tap accepted at time t, a tap at t+2000 is ignored and one at t+3500
				// shows the toast again.
				if(System.currentTimeMillis() - rightTime > 3000){
					rightTime = System.currentTimeMillis();
					BankcardMgrActivity.this.showToast("此功能升级中！");
				}
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// This local flag is separate from the paging flag field and only records whether the menu
		// item was handled.
		boolean flag;
		if (item.getItemId() == R.id.delete_message) {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			BankcardEntity entity = (BankcardEntity) adapter.getItem(menuInfo.position);
			Map<String, Object> params = new HashMap<String, Object>();
			// The card's Id, not CartId or UserCardID, is sent as the delete key.
			params.put("id", entity.Id);
			ajaxOfGet("http://m.server.example/api/AppUserInfo/DeleteBank", params, true);
			flag = true;
		} else {
			flag = super.onContextItemSelected(item);
		}
		// 返回true不再执行后面的代码
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 1 and 2 reload using the current page and flag.
		if (resultCode == 1 || resultCode == 2) {
			getData();
		}
	}

	public void reloadData(View view){
		if(System.currentTimeMillis() - rightTime > 3000){
			rightTime = System.currentTimeMillis();
			this.showToast("此功能升级中！");
		}
	}

	//用户银行卡列表
	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Falls back to user id 0 when no UserID is stored.
		params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		ajaxOfPost("http://m.server.example/api/AppUserInfo/GetSearchBankJson", params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		super.processSuccess(url, datas);
		// Delete responses are matched by prefix, and every other url is treated as a list
		// response.
		if(url.startsWith("http://m.server.example/api/AppUserInfo/DeleteBank")){
			this.showToast("删除成功");
			// After a delete, the list is reloaded through the refresh view rather than edited
			// locally.
			mPullToRefreshView.autoRefresh();
		}else{
			// Both indicators are closed because the response may answer either a refresh or a
			// load-more.
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			parseData(datas);
		}
	}

	@Override
	protected void processError(String url, String error) {
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
		// For example, curpage 2 becomes 3 on load-more; if that request fails it returns to 2, so
		// the next load-more asks for page 3 again.
		if (flag == 1 && "http://m.server.example/api/AppUserInfo/GetSearchBankJson".equals(url) && curpage > 0) {
			curpage--;
		}
	}

	private void parseData(String datas) {
		List<BankcardEntity> temp = JSON.parseArray(datas, BankcardEntity.class);
		// When flag is 0, mList is replaced outright and the no-data view and the list view are
		// toggled against each other; otherwise the results are appended.
		if (flag == 0) {
			mList = temp;
			if (CollectionUtils.isEmpty(mList)) {
				aq.id(R.id.rl_no_data).visible();
				aq.id(R.id.mPullRefreshView1).gone();
			} else {
				aq.id(R.id.rl_no_data).gone();
				aq.id(R.id.mPullRefreshView1).visible();
			}
		} else {
			// An empty next page means there are no more cards; curpage keeps its advanced value.
			if (temp == null || temp.isEmpty()) {
				GlobalApplication.getInstance().showToast("亲，已经到底啦");
				return;
			}
			mList.addAll(temp);
		}

		if (mList == null || mList.isEmpty()) {
			return;
		}
		adapter.notifyDataSetChanged();
	}

	private class BankcardListAdapter extends BaseAdapter {
		/**
		 * A placeholder bitmap is decoded once per adapter and shown while each bank image loads.
		 */
		private Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		@Override
		public int getCount() {
			// Returns 0 while mList is null, as after a refresh whose parsed result was null.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public BankcardEntity getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; item clicks and the context menu work by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A recycled row is reused, and AbViewHolder.get then looks up its child views.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(context, R.layout.item_bank, null);
			}
			BankcardEntity entity = mList.get(position);
			RelativeLayout rl_bg = AbViewHolder.get(view, R.id.rl_bg);
			// Even and odd positions get different backgrounds, so adjacent rows alternate.
			if(position % 2 == 0){
				aq.id(rl_bg).background(R.drawable.tuan_item_bg);
			}else{
				aq.id(rl_bg).background(R.drawable.tuan_item_bg_other);
			}
			ImageView iv_bg = AbViewHolder.get(view, R.id.iv_bg);
			// The same bank image URL is used for the background and the logo; AQuery caches it in
			// memory and on file, shows preset while loading and falls back to ic_launcher.
			aq.id(iv_bg).image(entity.BankImgSrc, true, true, 0, R.drawable.ic_launcher, preset, 0);
			ImageView iv_bank_logo = AbViewHolder.get(view, R.id.iv_bank_logo);
			aq.id(iv_bank_logo).image(entity.BankImgSrc, true, true, 0, R.drawable.ic_launcher, preset, 0);
			TextView tv_number = AbViewHolder.get(view, R.id.tv_number);
			// The card number is shown as a fixed masked prefix plus whatever getLastFourChar
			// returns for CartId.
			aq.id(tv_number).text("**** **** **** " + StringUtil.getLastFourChar(entity.CartId));
			TextView tv_text = AbViewHolder.get(view, R.id.tv_text);
			aq.id(tv_text).text(entity.BankName);
			TextView tv_card_type = AbViewHolder.get(view, R.id.tv_card_type);
			aq.id(tv_card_type).text(entity.BankType);
			return view;
		}
	}
}
