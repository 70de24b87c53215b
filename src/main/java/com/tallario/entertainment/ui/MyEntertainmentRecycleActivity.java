/*
 * Shows the signed-in user's recycle bin of entertainment items as a list with pull-to-refresh and
 * paged load-more. onCreate builds the views and calls autoRefresh, and the refresh and load-more
 * callbacks set curpage and flag before getData posts the list request. Every response comes back
 * through processSuccess or processError, which route by URL; list data goes to parseData, which
 * replaces or appends according to flag. Emptying the whole bin runs from gotoRecycle through a
 * confirmation dialog that posts ClearAll, and its success empties the local list and the adapter.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.EntertainmentRecycleAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentListlEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的娱乐回收站
 */
public class MyEntertainmentRecycleActivity extends BaseActivity implements
		View.OnClickListener{

	private PullToRefreshLayout mPullToRefreshView;
	private RelativeLayout mCanversLayout;
	private Button btn_reload;
	
	private PullableListView mListView;
	private EntertainmentListlEntity myEntertainmentEntity;
	private BaseListAdapter adapter;
	/**
	 * Local copy of the rows shown; gotoRecycle checks it for emptiness and parseData uses its
	 * size as the scroll target after load-more.
	 */
	private List<EntertainmentListlEntity> myEntertainmentEntitys = new ArrayList<EntertainmentListlEntity>();
	
	public boolean isPrepared=false;
	/**
	 * One-based page index sent as PageIndex; refresh resets it to 1.
	 */
	private int curpage = 1;
	/**
	 * Read only when a response arrives, so it must be set before getData and holds whichever
	 * gesture started last.
	 */
	private int flag = 0;//0刷新 1加载更多
	private int sharePosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//程序退出时  如果在别的界面退出，重新打开是 回到这界面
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
		setContentView(R.layout.activity_my_self_show_recycle);
		initView();
		// Nothing else here requests data on start, so the first page depends on this refresh
		// reaching onRefresh.
		mPullToRefreshView.autoRefresh();
	}

	private void initView() {
		mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView1);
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
				// The page number goes up before the request is sent. When that request returns
				// nothing, curpage stays advanced; when it fails, processError steps it back.
				curpage ++;
				flag = 1;
				getData();
			}
		});
		adapter = new EntertainmentRecycleAdapter(this,mCanversLayout);
		mListView.setAdapter(adapter);
	}
	

	public void getData(){
		Map<String, Object> params = new HashMap<String, Object>();
		// The user id comes from shared preferences and falls back to 0 when none is stored.
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("PageIndex", curpage);

		ajaxOfPost("http://m.videoapp.example/api/AppVideoShow/GetRecycleModels", params, false);
		
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Both indicators are ended on every response, because the class does not record which
		// gesture started the request.
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		// The like, dislike and restore branches only toast and redraw rows; only the list and
		// ClearAll branches change the data.
		if ("http://m.videoapp.example/api/AppVideoShow/GetRecycleModels".equals(url)) {
			parseData(datas);
		}else if(url.equals("http://m.videoapp.example/api/AppVideoShow/VideoShowZan")){
			showToast("点赞成功");
			adapter.notifyDataSetChanged();
		}else if(url.equals("http://m.videoapp.example/api/AppVideoShow/CancelVideoShowZan")){
			showToast("点赞取消");
			adapter.notifyDataSetChanged();
		}else if(url.equals("http://m.videoapp.example/api/AppVideoShow/VideoShowCai")){
			showToast("点踩成功");
			adapter.notifyDataSetChanged();
		}else if(url.equals("http://m.videoapp.example/api/AppVideoShow/CancelVideoShowCai")){
			showToast("点踩取消");
			adapter.notifyDataSetChanged();
		}else if(url.equals("http://m.app.example/api/AppVideoShow/Restore")){
			showToast("还原成功");
			adapter.notifyDataSetChanged();
		}else if(url.equals("http://m.app.example/api/AppVideoShow/Delete")){
			showToast("删除成功");
			adapter.notifyDataSetChanged();
		}else if(url.equals("http://m.videoapp.example/api/AppVideoShow/ClearAll")){
			showToast("清空成功");
			// The local copy is emptied as well, so a later gotoRecycle reports an empty bin
			// without sending another request.
			myEntertainmentEntitys.clear();
			adapter.setDataList(myEntertainmentEntitys);
		}
	}

	@Override
	protected void processError(String url, String error) {
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
		// Steps back only after a failed load-more of the list and never below page 1; e.g. if
		// page 3 fails, curpage goes back to 2, so the next pull-up asks for page 3 again.
		if (flag == 1 && "http://m.videoapp.example/api/AppVideoShow/GetRecycleModels".equals(url) && curpage > 1) {
			curpage--;
		}
		showToast(error);
	}

	private void parseData(String datas) {
		// An empty body leaves both the local copy and the adapter unchanged.
		if(!StringUtil.empty(datas)){
			List<EntertainmentListlEntity> temp = JSON.parseArray(datas,
					EntertainmentListlEntity.class);

			if (flag == 0) {
				myEntertainmentEntitys.clear();
				myEntertainmentEntitys.addAll(temp);
				adapter.setDataList(temp);
			} else {
				// An empty page on load-more shows an "already at the bottom" toast and appends
				// nothing.
				if (CollectionUtils.isEmpty(temp)) {
					GlobalApplication.getInstance().showToast("亲，已经到底啦");
				} else {
					adapter.appendDataList(temp);
					// Runs before addAll, so the old size points at the first new row; with 20
					// rows shown, selection 20 is the first row of page 2.
					mListView.setSelection(myEntertainmentEntitys.size());
					myEntertainmentEntitys.addAll(temp);
				}
			}
		}
	}
	
	/***
	 * 清空回收站数据
	 */
	public void gotoRecycle(View v){
		// Uses only the local copy, so when nothing is loaded no ClearAll request is sent.
		if(CollectionUtils.isEmpty(myEntertainmentEntitys)){//表示回收站没有数据
			showToast("回收站已空");
		}else{
			showRecvcleDialog("清空作品", "清空后不可以找回", "确定", "取消");
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops any playing video when the screen leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	}
	
	
	private void showRecvcleDialog(String title,String content,String sure,String cancle){
		View view2 = View.inflate(this,
				R.layout.layout_dialog_flower_none_to_buy, null);

		// Kept final and local so the two button listeners below can dismiss this exact dialog.
		final Dialog dialog = Utils.getActionSpSheet(this,
				view2, Gravity.CENTER, false,
				3);

		TextView tv_topbar_title = (TextView) view2.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		
		TextView tv_dialog_sure = (TextView) view2
				.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view2
				.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view2
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);

		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				dialog.dismiss();
				// ClearAll sends only the user id, so it empties the whole bin, not a selection.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", GlobalApplication.spUtil
						.getLong("UserID", 0L));
				ajaxOfPost("http://m.videoapp.example/api/AppVideoShow/ClearAll", params,
						true);
			}
		});

		tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
}
