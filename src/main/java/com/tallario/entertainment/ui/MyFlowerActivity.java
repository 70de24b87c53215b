/*
 * Shows the signed-in user's flower balance and links to related flower screens. onCreate sets the
 * layout, and initView hooks the pull-to-refresh listener to getData. autoRefresh then starts the
 * first GET request. The reply comes back through the base class's processSuccess or processError,
 * which close the refresh state and then either display the count or show a toast. The parsed
 * count is kept in FlowerCount, and gotoChangeAmount goes on only once it is set.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class MyFlowerActivity extends BaseActivity {

	private TextView tv_flower_count;
	/**
	 * Balance as text from the last successful account response. It stays null until one arrives,
	 * and gotoChangeAmount relies on that to refuse navigation.
	 */
	private String FlowerCount;

	private PullToRefreshLayout mPullToRefreshView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relaunched from the launcher while a task already exists: close instead of stacking a new instance
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			if(intent != null){
				final String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					this.finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_my_flower);
		initView();
		// Must come after initView, because the listener installed there is what calls getData.
		mPullToRefreshView.autoRefresh();
	}

	public void gotoLoveFlower(View v) {
		openActivity(LoveFlowerActivity.class);
	}

	public void gotoFlowerAccount(View v) {
		if (null != sound && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent = new Intent(MyFlowerActivity.this,FlowerAccountActivity.class);
		intent.putExtra("type","MyFlowerActivity");
		startActivity(intent);
	}

	public void gotoBuyFlower(View v){
		if (null != sound && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent = new Intent(context,BuyFlowerSumActivity.class);
		// Takes the count from the launching intent's "flowerCount" extra rather than the fetched
		// FlowerCount, and passes it on as an int.
		String flowerCount = getIntent().getStringExtra("flowerCount");
		intent.putExtra("flower_sum",Integer.parseInt(flowerCount));
		startActivity(intent);
	}

	public void gotoChangeAmount(View v){
		if (null != sound && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (StringUtil.empty(FlowerCount)){
			showToast("加载数据失败！");
			return;
		}else{
			Intent intent = new Intent(context,ChangeAmountActiviity.class);
			intent.putExtra("flower_sum",FlowerCount);
			startActivity(intent);
		}
	}

	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The user ID comes from shared preferences and falls back to 0 when it was never stored.
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfGet("http://m.app-backend.example/api/AppUserInfo/GetUserAccount", params, true);
	}

	private void initView(){
		aq.id(R.id.tv_topbar_title).text("情花");
		tv_flower_count = (TextView)findViewById(R.id.tv_flower_count);
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_account_balance);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getData();
			}

			// The balance screen has no paging, so load-more does nothing.
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			}
		});
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// The refresh indicator is closed for every successful URL, before the URL is checked.
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
		if(url.startsWith("http://m.app-backend.example/api/AppUserInfo/GetUserAccount")){
			JSONObject jsonObject = JSON.parseObject(datas);
			// getIntValue yields 0 when the key is absent, so FlowerCount becomes "0" rather than
			// empty. For example, {"FlowerCount":12} gives "12".
			FlowerCount = String.valueOf(jsonObject.getIntValue("FlowerCount"));
			aq.id(tv_flower_count).text((FlowerCount));

		}
	}

	@Override
	protected void processError(String url, String error) {
		// The failure state is shown for any URL, but the toast appears only for the account
		// request.
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		if(url.startsWith("http://m.app-backend.example/api/AppUserInfo/GetUserAccount")){
			showToast(error);
		}
	}
}
