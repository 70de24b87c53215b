/*
 * Shows the user's heart balance and starts the purchase flow. Each resume triggers a
 * pull-to-refresh that fetches the account by GET and writes HeartCount into the balance label.
 * The buy button posts the user id, and a successful reply opens the purchase screen with the
 * returned balance and price. Replies come back to processSuccess, which picks the branch by
 * request URL; any failure ends the refresh and shows a toast.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class SincereHeartActivity extends BaseActivity {
 private PullToRefreshLayout mPullToRefreshView;
 
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  // 任务已存在时从桌面再次启动则直接关闭
  if (!isTaskRoot()) {
   Intent intent = getIntent();
   if (intent != null) {
    String action = intent.getAction();
    // Both the launcher category and the MAIN action must match, so an instance opened from inside
    // the app is never closed here.
    if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
     finish();
     // Returning skips the layout setup; after finish() in onCreate, onResume is not called, so
     // the unset refresh view is never used.
     return;
    }
   }
  }
  setContentView(R.layout.activity_sincere_heart);
  initView();
 }
 
 protected void onResume() {
  super.onResume();
  // Refreshing on every resume makes a balance changed on another screen show up on return.
  mPullToRefreshView.autoRefresh();
 }

 /**
   * 点击查询账户
   */
  public void gotoAccount(View view) {
   if(sound!=null && GlobalApplication.getInstance().isSound){
    sound.playSoundEffect();
   }
   Intent intent = new Intent(this, FlowerAccountActivity.class);
   intent.putExtra("type", "SincereHeartActivity");
   startActivity(intent);
  }
 
 /**
  * 点击查询记录
  */
 public void gotoRecord(View view) {
  Intent intent = new Intent(this, LoveFlowerActivity.class);
  startActivity(intent);
 }
 
 /**
  * 购买爱心
  */
 public void gotoSincereHeart(View view) {
  if(sound!=null && GlobalApplication.getInstance().isSound){
   sound.playSoundEffect();
  }
  Map<String, Object> params = new HashMap<String, Object>();
  // A user id of 0 is sent when none is stored.
  params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
  ajaxOfPost("http://m.app.example/api/AppHeart/Page_BuyHeart", params, true);
 }

/**
  * 初始化UI
  */
 private void initView() {
  aq.id(R.id.tv_topbar_title).text("广告币");
  // The balance label starts with the value passed in by the caller until the refresh replaces it.
  aq.id(R.id.tv_love_bean_count).text(getIntent().getStringExtra("beanCount"));
  mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_account_balance);
  mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
   @Override
   public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    getData();
   }
   
   @Override
   public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
   }
  });
 }
 
 private void getData() {
  Map<String, Object> params = new HashMap<String, Object>();
  params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
  ajaxOfGet("http://m.app.example/api/AppUserInfo/GetUserAccount", params, false);
 }
 
 protected void processSuccess(String url, String datas) {
  if ("http://m.app.example/api/AppHeart/Page_BuyHeart".equals(url)) {
   Intent intent = new Intent(this, BuyHeartActivity.class);
   intent.putExtra("beanCount", JSON.parseObject(datas).getString("Balance"));
   // Appending "" turns the Double into text, so 12 becomes "12.0", and a missing price becomes
   // "null".
   intent.putExtra("price",JSON.parseObject(datas).getDouble("Price")+"");
   // This passes the count this screen was opened with, not the refreshed one.
   intent.putExtra("heart", getIntent().getStringExtra("beanCount"));
   startActivity(intent);
  } else if (url.startsWith("http://m.app.example/api/AppUserInfo/GetUserAccount")) {
   mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
   // getDoubleValue gives 0 for a missing field, and a count of 5 shows as "5.0".
   aq.id(R.id.tv_love_bean_count).text(JSON.parseObject(datas).getDoubleValue("HeartCount")+"");
  }
 }
 
 protected void processError(String url, String errorInfo) {
  // This marks the refresh as succeeded even on error, only to stop the spinner, and it runs for a
  // failed purchase request too.
  mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
  showToast(errorInfo);
 }
}
