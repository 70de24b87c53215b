/*
 * Lists the user's series in a pull-to-refresh grid and moves one video into the series the user
 * picks. onCreate calls init, which wires the refresh listener and adapter, then getData posts the
 * list request. processSuccess tells the two requests apart by URL: a list response replaces
 * seriesEntities and redraws the grid, and a move response shows a toast and closes the screen.
 * Tapping a cell opens a confirm dialog whose confirm button posts the move for that cell's
 * series. seriesEntities is shared by the adapter and the dialog, which both index it by grid
 * position.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MoveSeriesEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.NoLoadMorePullableGridView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移动作品
 */
public class MoveEntertainmentActivity extends BaseActivity {
	
	private PullToRefreshLayout mPullRefreshView;
	private NoLoadMorePullableGridView lv_serial;
	private MyAdapter adapter;
	private List<MoveSeriesEntity> seriesEntities=new ArrayList<MoveSeriesEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An instance that is not the task root and was started by a launcher MAIN intent finishes
		// at once and returns before any layout, view setup or request happens.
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
		setContentView(R.layout.activity_move_entertainment);
		init();
		// The first load passes true as ajaxOfPost's third argument, while a pull refresh passes
		// false.
		getData(true);
	}

	private void init() {
		aq.id(R.id.tv_topbar_title).text("请选择系列");
		mPullRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView);
		lv_serial =(NoLoadMorePullableGridView)this.findViewById(R.id.lv_serial);
		mPullRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getData(false);
				
			}
			
			// Left empty: this grid is refreshed as a whole and never loads further pages.
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				
			}
		});
		adapter=new MyAdapter();
		lv_serial.setAdapter(adapter);
		
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void getData(boolean isshow){
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		// The series id comes from the "serieid" extra and is 0 when the extra is missing.
		params.put("SerieID", getIntent().getIntExtra("serieid", 0));
		ajaxOfPost("http://m.app.example/api/AppVideoShow/MoveSeriesList", params,isshow);
	}
	
	@Override
	protected void processSuccess(String url, String datas) {
		if ("http://m.app.example/api/AppVideoShow/MoveSeriesList".equals(url)) {
			paraseData(datas);
		} else if (url.equals("http://m.app.example/api/AppVideoShow/MoveSeries")) {
			showToast("转移成功");
			finish();
		}
	}

	/**
	 * Every failed request, whether list or move, ends the refresh as failed and shows the error
	 * text.
	 */
	@Override
	protected void processError(String url, String error) {
		mPullRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		showToast(error);
	}
	
	private void paraseData(String datas) {
		mPullRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
		// An empty response keeps the previous list; otherwise the parsed list replaces the field,
		// which works because the adapter reads seriesEntities on every call.
		if (!StringUtil.empty(datas)) {
			List<MoveSeriesEntity> data= JSON.parseArray(datas, MoveSeriesEntity.class);
			seriesEntities=data;
			adapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * position indexes seriesEntities when confirm is pressed, so the series id is taken from the
	 * list as it stands at that moment.
	 */
	private void showDialog(String title, String content, String sure, String cancle, final int position) {
		View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);

		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);

		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click sound plays only when a sound object exists and the global sound
				// setting is on.
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				dialog.dismiss();
				Map<String, Object> params=new HashMap<String, Object>();
				params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
				// The video to move comes from the "videoid" extra, 0 when missing; its target is
				// the tapped series.
				params.put("VideoShowID", getIntent().getIntExtra("videoid", 0));
				params.put("SerieID", seriesEntities.get(position).SerieID);
				ajaxOfPost("http://m.app.example/api/AppVideoShow/MoveSeries", params,false);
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


	class MyAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// A null or empty list gives zero cells.
			return CollectionUtils.isEmpty(seriesEntities) ? 0 : seriesEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return seriesEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view field below is set again on each bind.
			if (convertView == null) {
				convertView = View.inflate(MoveEntertainmentActivity.this, R.layout.item_my_series, null);
			}
			final MoveSeriesEntity data=seriesEntities.get(position);
			LinearLayout layout_item=AbViewHolder.get(convertView, R.id.layout_item);
			ImageView imageView=AbViewHolder.get(convertView, R.id.iv_search_item_avatar);
			TextView tv_title=AbViewHolder.get(convertView, R.id.tv_title);
			TextView tv_content=AbViewHolder.get(convertView, R.id.tv_content);
			aq.id(imageView).image(data.SerieImageUrl);
			tv_title.setText(data.SerieName);
			// VideoCount 5 shows as "5个作品".
			tv_content.setText(data.VideoCount+"个作品");
			// The listener is replaced on each bind so it captures this row's own position and
			// entity, not those of the row the view was recycled from.
			layout_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showDialog("移动作品系列", "确定移动作品到"+data.SerieName+"系列吗？", "确定", "取消", position);
				}
			});
			return convertView;
		}
		
	}
	
}
