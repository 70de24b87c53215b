/*
 * Shows the signed-in user's series in a pull-to-refresh list, with a drop-down menu to create a
 * series, enter a multi-select delete mode or open the recycle bin. getData posts the stored user
 * id, and processSuccess routes each reply by its request URL: it either parses the list into
 * seriesEntities or, after a delete, leaves selection mode and reloads. Selection state lives in
 * the ischeck flag and the checkedSerieIds list. The adapter reads both on every getView to show
 * checkboxes and restore their ticks, and the cancel, select-all, dialog and per-row checkbox
 * handlers all update them. Deleting goes through a confirmation dialog that joins the selected
 * ids with commas before posting them.
 */
package com.tallario.entertainment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SeriesEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.NoLoadMorePullableListView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:我的娱乐秀
 *
 */
public class MyEntertainmentActivity extends BaseActivity {

	private PullToRefreshLayout mPullRefreshView;
	private NoLoadMorePullableListView lv_serial;
	private LinearLayout layout_check_count;
	private CheckBox cb_checkall;
	private TextView tv_count, tv_cancel, tv_sure;
	private List<SeriesEntity> seriesEntities = new ArrayList<SeriesEntity>();

	private AddPopWindow addPopWindow;
	private MyAdapter adapter;
	private boolean ischeck = false;
	private Dialog dialog;
	private boolean isallcheck = false;
	private List<String> checkedSerieIds = new ArrayList<String>();
	private List<Integer> ilist = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this activity is not the task root and was started by a launcher MAIN intent, it
		// finishes at once instead of stacking a second copy over the running task. The return
		// also skips layout and loading.
		if (!this.isTaskRoot()) {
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
		setContentView(R.layout.activity_my_entertainment);
		init();
		// The first load shows a progress indicator. onResume runs right after onCreate and calls
		// getData(false), so a fresh start sends two list requests.
		getData(true);
	}

	private void init() {

		aq.id(R.id.tv_topbar_title).text("我的娱乐秀");

		mPullRefreshView = (PullToRefreshLayout) this
				.findViewById(R.id.mPullRefreshView);
		lv_serial = (NoLoadMorePullableListView) this
				.findViewById(R.id.lv_serial);

		layout_check_count = (LinearLayout) this
				.findViewById(R.id.layout_check_count);
		cb_checkall = (CheckBox) this.findViewById(R.id.cb_check);
		tv_count = (TextView) this.findViewById(R.id.tv_count);
		tv_cancel = (TextView) this.findViewById(R.id.tv_cancel);
		tv_sure = (TextView) this.findViewById(R.id.tv_sure);

		// Only pull-down refresh does anything; load-more is empty because one request returns the
		// whole list.
		mPullRefreshView
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						getData(false);
					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
					}
				});

		// Leaves selection mode. It clears the picked ids, unticks select-all, resets the count
		// label to 0 and redraws so every row hides its checkbox.
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ischeck = false;
				checkedSerieIds.clear();
				isallcheck = false;
				cb_checkall.setChecked(false);
				tv_count.setText("" + checkedSerieIds.size());
				layout_check_count.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		});

		tv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty selection only shows a toast; the confirm dialog opens only when at
				// least one series is picked.
				if (CollectionUtils.isEmpty(checkedSerieIds)) {
					showToast("请选择要删除的系列");
					return;
				} else {
					showDialog("删除系列和作品", "删除之后可以在回收站恢复", "确定", "取消");
				}
			}
		});

		// The adapter reads seriesEntities, ischeck and checkedSerieIds directly, so every state
		// change elsewhere only needs notifyDataSetChanged.
		adapter = new MyAdapter();
		lv_serial.setAdapter(adapter);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads quietly on every return to this screen, so series created or restored in other
		// screens appear.
		getData(false);
	}

	public void getData(boolean isshow) {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends the saved user id, or 0 when none is stored.
		params.put("UserId",
				GlobalApplication.spUtil.getLong("UserID", 0L));
		ajaxOfPost("http://m.showcase.example/api/AppVideoShow/MySeries", params, isshow);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Both requests report through this one callback, so the URL decides which reply this is.
		if ("http://m.showcase.example/api/AppVideoShow/MySeries".equals(url)) {
			paraseData(datas);
		} else if (url.equals("http://m.showcase.example/api/AppVideoShow/DeleteSerie")) {
			showToast("删除成功");
			if (dialog != null) {
				dialog.dismiss();
			}
			layout_check_count.setVisibility(View.GONE);
			ischeck = false;
			getData(true);
		}
	}

	@Override
	protected void processError(String url, String error) {
		// 1: refresh failed
		mPullRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		showToast(error);
	}

	private void paraseData(String datas) {
		// 0: refresh succeeded
		mPullRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
		// An empty reply keeps the previous list and selection, though the refresh has already
		// been marked finished.
		if (!StringUtil.empty(datas)) {
			List<SeriesEntity> data = JSON
					.parseArray(datas, SeriesEntity.class);
			// The field is replaced rather than filled, and the adapter reads the field on each
			// call, so notifying is enough to show the new list.
			seriesEntities = data;
			checkedSerieIds.clear();
			layout_check_count.setVisibility(View.GONE);
			ischeck = false;
			adapter.notifyDataSetChanged();

			// The select-all listener is set again on every non-empty load, replacing the last
			// one. It reads the current seriesEntities field, so with three series, ticking it
			// fills checkedSerieIds with three ids and shows 3.
			cb_checkall.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (cb_checkall.isChecked()) {
						isallcheck = true;
						checkedSerieIds.clear();
						for (int i = 0; i < seriesEntities.size(); i++) {
							checkedSerieIds.add("" + seriesEntities.get(i).SerieID);
						}
					} else {
						isallcheck = false;
						checkedSerieIds.clear();
					}
					tv_count.setText("" + checkedSerieIds.size());
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * The popup is built on the first call and reused. Each later call toggles it open or shut
	 * through showPopupWindow.
	 */
	public void gotoMore(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound)
			sound.playSoundEffect();
		if (addPopWindow == null) {
			addPopWindow = new AddPopWindow(MyEntertainmentActivity.this);
		}
		addPopWindow.showPopupWindow(view);
	}

	/**
	 * Builds a new dialog on every call and keeps it in the dialog field, which processSuccess
	 * dismisses once the delete succeeds.
	 */
	private void showDialog(String title, String content, String sure,
			String cancle) {
		final View view = View.inflate(MyEntertainmentActivity.this,
				R.layout.layout_dialog_flower_none_to_buy, null);
		this.dialog = Utils.getActionSpSheet(MyEntertainmentActivity.this,
				view, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view
				.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view
				.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view
				.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);

		TextView tv_dialog_content = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);

		tv_dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound)
					sound.playSoundEffect();

				String ids = "";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserID", GlobalApplication.spUtil.getLong(
						"UserID", 0L));

				// Joins the ids with commas and no trailing comma. For example, "12", "7" and "30"
				// give "12,7,30". The dialog stays open until the delete reply arrives.
				for (int i = 0; i < checkedSerieIds.size(); i++) {
					if (i < checkedSerieIds.size() - 1) {
						ids = ids + checkedSerieIds.get(i) + ",";
					} else {
						ids = ids + checkedSerieIds.get(i);
					}
				}
				params.put("Ids", ids);
				// False means no progress indicator is shown for the delete request.
				ajaxOfPost("http://m.showcase.example/api/AppVideoShow/DeleteSerie", params, false);
			}
		});

		tv_dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound)
					sound.playSoundEffect();
				// Closes the dialog and performs the same full reset as the cancel button in the
				// count bar.
				dialog.dismiss();
				layout_check_count.setVisibility(View.GONE);
				ischeck = false;
				checkedSerieIds.clear();
				isallcheck = false;
				cb_checkall.setChecked(false);
				tv_count.setText("" + checkedSerieIds.size());
				adapter.notifyDataSetChanged();
			}
		});

		dialog.show();
	}

	class AddPopWindow extends PopupWindow {

		private View conentView;
		@SuppressLint("InflateParams")
		public AddPopWindow(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(
					R.layout.popupwindow_delete_entertainment, null);
			this.setContentView(conentView);
			this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			this.update();
			// Gives the popup a fully transparent background. PopupWindow needs a background
			// drawable for outside touches to dismiss it on older Android releases.
			ColorDrawable dw = new ColorDrawable(0x0);
			this.setBackgroundDrawable(dw);
			this.setAnimationStyle(R.style.AnimationPreview);

			LinearLayout re_create = (LinearLayout) conentView
					.findViewById(R.id.re_create);
			LinearLayout re_delete = (LinearLayout) conentView
					.findViewById(R.id.re_delete);
			LinearLayout re_recycle = (LinearLayout) conentView
					.findViewById(R.id.re_recycle);

			re_create.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound)
						sound.playSoundEffect();
					openActivity(CreateSeriesActivity.class);
					// These handlers dismiss through the addPopWindow field, which gotoMore has
					// set to this same instance before any click can happen.
					addPopWindow.dismiss();
				}
			});
			re_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound)
						sound.playSoundEffect();
					// Enters selection mode: the count bar appears and the redraw makes every
					// row's checkbox visible.
					layout_check_count.setVisibility(View.VISIBLE);
					ischeck = true;
					adapter.notifyDataSetChanged();
					addPopWindow.dismiss();
				}
			});
			re_recycle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound)
						sound.playSoundEffect();
					addPopWindow.dismiss();
					openActivity(MyEntertainmentRecycleActivity.class);
				}
			});
		}

		public void showPopupWindow(View parent) {
			// Acts as a toggle: a second tap on the anchor closes the popup instead of showing it
			// again.
			if (!this.isShowing()) {
				this.showAsDropDown(parent, 0, 0);
			} else {
				this.dismiss();
			}
		}

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as empty, so the list view sees zero rows.
			return CollectionUtils.isEmpty(seriesEntities) ? 0 : seriesEntities
					.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MyEntertainmentActivity.this,
						R.layout.item_my_series, null);
			}

			// Rows are recycled through convertView, so every field and listener is set again here
			// for the current position.
			final SeriesEntity data = seriesEntities.get(position);
			final CheckBox cb_check = AbViewHolder.get(convertView,
					R.id.cb_check);
			LinearLayout layout_item = AbViewHolder.get(convertView,
					R.id.layout_item);
			ImageView imageView = AbViewHolder.get(convertView,
					R.id.iv_search_item_avatar);
			TextView tv_title = AbViewHolder
					.get(convertView, R.id.tv_title);
			TextView tv_content = AbViewHolder.get(convertView,
					R.id.tv_content);

			aq.id(imageView).image(data.SerieImageUrl);
			tv_title.setText(data.SerieName);
			tv_content.setText(data.VideoCount + "个作品");

			cb_check.setChecked(false);
			if (ischeck) {
				cb_check.setVisibility(View.VISIBLE);
			} else {
				cb_check.setVisibility(View.GONE);
			}
			// Tapping a row opens the series screen with its fields passed as extras. This happens
			// in selection mode too.
			layout_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyEntertainmentActivity.this,
							MyEntertainmentSeriesActivity.class);
					intent.putExtra("serieid", data.SerieID);
					intent.putExtra("picture", data.SerieImageUrl);
					intent.putExtra("name", data.SerieName);
					intent.putExtra("imageid", data.SerieImageID);
					intent.putExtra("serieMarks", data.SerieMarks);
					intent.putExtra("serieInfo", data.SerieInfo);
					startActivity(intent);
				}
			});

			// The tick comes from checkedSerieIds and not from the recycled view, so a reused row
			// never shows another series' tick.
			cb_check.setChecked(checkedSerieIds.contains("" + data.SerieID));
			cb_check.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ids are stored as the string form of SerieID, so remove matches by value.
					// The count label follows every change.
					if (cb_check.isChecked()) {
						checkedSerieIds.add("" + data.SerieID);
					} else {
						checkedSerieIds.remove("" + data.SerieID);
					}
					tv_count.setText("" + checkedSerieIds.size());

					// Select-all ticks itself when every series is picked, for example 3 of 3, and
					// unticks as soon as one is dropped.
					if (checkedSerieIds.size() == seriesEntities.size()) {
						cb_checkall.setChecked(true);
					} else {
						cb_checkall.setChecked(false);
					}
				}
			});

			return convertView;
		}

	}

}
