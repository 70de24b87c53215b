/*
 * Shows a list of subscribable items in two modes chosen by flag: recommended (0) and the user's
 * own subscriptions (1). Both modes share one list, recommendEntitys, and one adapter. A
 * pull-to-refresh fetches the current mode's list. processSuccess then routes each response by URL
 * to parseData, which replaces the shared list and keeps a backup copy for that mode. In batch
 * mode, sum tracks the checked rows that can take the batch action and is shown on tv_settle.
 * gotoChooseData collects the checked ids, joins them with commas, and posts a subscribe or
 * unsubscribe request.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SubscribeEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订阅
 *
 */
public class SubscribeActivity2 extends BaseActivity {
	/**
	 * Shows whichever mode is active, not only recommended items; its adapter always reads
	 * recommendEntitys.
	 */
	private MyListView lv_recommend;
	private RecommendSubscribeAdapter readapter;
	private List<SubscribeEntity> myEntitys = new ArrayList<SubscribeEntity>();
	/**
	 * The list the adapter renders in both modes; per-row UI state (IsCheck, IsSubscribed) lives
	 * on these entity objects and is changed in place.
	 */
	private List<SubscribeEntity> recommendEntitys = new ArrayList<SubscribeEntity>();
	private List<SubscribeEntity> entities_all = new ArrayList<SubscribeEntity>();// 备份推荐数据
	/**
	 * Holds the same entity objects as recommendEntitys in mode 1, so removals by object from this
	 * list match rows on screen; batch and single unsubscribe in mode 1 remove from here.
	 */
	private List<SubscribeEntity> entities_my = new ArrayList<SubscribeEntity>();// 备份我的数据
	private TextView tv_center_left, tv_choose_sum, tv_center_rigth;// 中心左侧文字、选择个数、中心右侧文字
	private CheckBox cb_select_edit;// 多选、编辑
	private Button btn_logout;
	private MyListView lv_my;// listview
	private PullToRefreshLayout mPullRefreshView;
	/**
	 * Toggled only by gotoChoose; nearly every handler and the adapter branch on it.
	 */
	private int flag = 0;// 0推荐 1我的
	/**
	 * Must equal the number of checked rows that the batch action applies to; in mode 0,
	 * already-subscribed rows are never counted, so every path that changes IsCheck also adjusts
	 * this.
	 */
	int sum;// 选中个数
	/**
	 * Read by getView to show or hide each row's check area; set by gotoChooseAll and cleared by
	 * gotoChoose.
	 */
	private boolean isShowChoose;// 是否显示复选框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent;
		// If a launcher intent starts this activity while a task already exists below it, finish
		// instead of stacking a second copy; the return skips layout and loading.
		if (!isTaskRoot() && (intent = getIntent()) != null) {
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
				finish();
				return;
			}
		}
		setContentView(R.layout.activity_subscribe2);

		initView();

		// Fires the refresh listener set in initView, so initView must run first; flag starts at
		// 0, so the first load is the recommended list.
		mPullRefreshView.autoRefresh();// 刷新数据
	}

	private void initView() {

		aq.id(R.id.tv_topbar_title).text("订阅");
		cb_select_edit = (CheckBox) findViewById(R.id.cb_select_edit);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		tv_center_left = (TextView) findViewById(R.id.tv_center_left);
		tv_center_rigth = (TextView) findViewById(R.id.tv_center_rigth);
		tv_choose_sum = (TextView) findViewById(R.id.tv_choose_sum);

		mPullRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView);
		mPullRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh reloads only the current mode's list.
				if (flag == 0) {
					getHotdata(false);
				} else if (1 == flag) {
					getMydata(false);
				}
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		lv_recommend = (MyListView) findViewById(R.id.lv_recommend);
		readapter = new RecommendSubscribeAdapter();
		lv_recommend.setAdapter(readapter);

		cb_select_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound)
					sound.playSoundEffect();
				CheckBox cb = (CheckBox) v;
				if (cb.isChecked()) {// 全选
					// changeDataSelector recomputes sum from scratch when selecting all; the
					// adapter is notified afterwards so every row redraws its checkbox.
					changeDataSelector(true);
				} else {// 取消选择
					changeDataSelector(false);
					sum = 0;
				}
				readapter.notifyDataSetChanged();

				if (flag == 0) {
					aq.id(R.id.tv_settle).text("批量订阅（" + sum + "）");
				} else
					aq.id(R.id.tv_settle).text("批量取消（" + sum + "）");

			}

		});

		tv_choose_sum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound)
					sound.playSoundEffect();
				if (cb_select_edit.isChecked()) {
					cb_select_edit.setChecked(false);
					changeDataSelector(false);
					sum = 0;
				} else {
					cb_select_edit.setChecked(true);
					changeDataSelector(true);
				}
				readapter.notifyDataSetChanged();

				if (flag == 0) {
					aq.id(R.id.tv_settle).text("批量订阅（" + sum + "）");
				} else
					aq.id(R.id.tv_settle).text("批量取消（" + sum + "）");

			}
		});
	}

	/**
	 * 选择、取消更改
	 */
	private void changeDataSelector(boolean isSelector) {
		sum = 0;
		for (int i = 0; i < recommendEntitys.size(); i++) {
			if (flag == 0) {
				if (recommendEntitys.get(i).IsSubscribed == 0) {
					// 未订阅
					if (isSelector)// 总共选择多少个
						sum++;
					recommendEntitys.get(i).IsCheck = isSelector;
				} else {
					// 订阅
					recommendEntitys.get(i).IsCheck = false;

				}
			} else {
				// 取消订阅
				if (isSelector)// 总共选择多少个
					sum++;
				recommendEntitys.get(i).IsCheck = isSelector;

			}
		}
	}

	/**
	 * 热订阅
	 */
	private void getHotdata(boolean isResh) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The user id comes from stored preferences and defaults to 0 when absent.
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfGet("http://subscribe.example/api/AppVideoShow/GetSubscribeListModels", params, isResh);
	}

	/**
	 * 我的订阅
	 */
	private void getMydata(boolean isResh) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfGet("http://subscribe.example/api/AppVideoShow/GetMySubscribeModels", params, isResh);
	}

	@Override
	protected void processError(String url, String error) {
		// Any failed request stops the refresh indicator, not only list loads.
		mPullRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		showToast(error);
	}

	/**
	 * Layout click handler that switches mode, restyles the header for it and fetches that mode's
	 * list. Afterwards it resets all selection state (count, check columns, select-all, operation
	 * bar). The batch label set here is the exact text gotoChooseAll compares against.
	 */
	public void gotoChoose(View view) {

		if (flag == 0) {
			flag = 1;
			aq.id(R.id.tv_my_history).text("我的订阅");
			aq.id(R.id.tv_my_history_all).text("批量取消");
			aq.id(R.id.tv_settle).text("批量取消（0）");
			tv_center_left.setText("已筛选到");
			tv_center_left.setTextColor(getResources().getColor(R.color.white));
			tv_center_rigth.setTextColor(getResources().getColor(R.color.white));
			btn_logout.setBackgroundResource(R.drawable.btn_style_alert_dialog_special);
			getMydata(true);// 获取我的订阅
		} else if (1 == flag) {
			flag = 0;
			aq.id(R.id.tv_my_history).text("推荐订阅");
			aq.id(R.id.tv_my_history_all).text("批量订阅");
			aq.id(R.id.tv_settle).text("批量订阅（0）");
			tv_center_left.setText("点击筛选");
			tv_center_left.setTextColor(getResources().getColor(R.color.black_text_color));
			tv_center_rigth.setTextColor(getResources().getColor(R.color.black_text_color));
			btn_logout.setBackgroundResource(R.drawable.selector_bg_none_white_to_them);
			getHotdata(true);
		}
		sum = 0;
		isShowChoose = false;
		cb_select_edit.setChecked(false);
		aq.id(R.id.rl_operate).gone();
	}

	/**
	 * Layout click handler for the batch button; with nothing checked, getChooseData returns an
	 * empty string and no request is sent.
	 */
	public void gotoChooseData(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound)
			sound.playSoundEffect();
		if (flag == 0) {// 订阅
			// getChooseData also updates the local list before the request is sent, so rows show
			// as subscribed without waiting for the server.
			String ids = getChooseData(true);
			if (!StringUtil.empty(ids)) {// 不为空
				Map<String, Object> params = new HashMap<>();
				params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("MarkId", ids);
				ajaxOfPost("http://subscribe.example/api/AppVideoShow/Subscibe", params, false);

			}
		} else {// 取消订阅
			String ids = getChooseData(false);
			if (!StringUtil.empty(ids)) {// 不为空
				Map<String, Object> params = new HashMap<>();
				params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("MarkId", ids);
				ajaxOfPost("http://subscribe.example/api/AppVideoShow/unSubscibe", params, false);
			}
		}
	}

	/**
	 * Uses the header button's text as its toggle state: if it still shows the mode's batch label,
	 * selection mode opens and the label becomes cancel. Otherwise selection mode closes and every
	 * check is cleared. This relies on gotoChoose and this method setting exactly these labels.
	 */
	public void gotoChooseAll(View view) {
		if (flag == 0) {
			if ("批量订阅".equals(aq.id(R.id.tv_my_history_all).getText().toString().trim())) {
				aq.id(R.id.tv_my_history_all).text("取消");
				isShowChoose = true;
				aq.id(R.id.rl_operate).visible();
			} else {
				aq.id(R.id.tv_my_history_all).text("批量订阅");
				isShowChoose = false;
				aq.id(R.id.rl_operate).gone();
				cb_select_edit.setChecked(false);
				changeDataSelector(false);
				sum = 0;
				aq.id(R.id.tv_settle).text("批量订阅（" + sum + "）");
			}

			readapter.notifyDataSetChanged();
		} else if (1 == flag) {
			if ("批量取消".equals(aq.id(R.id.tv_my_history_all).getText().toString().trim())) {
				aq.id(R.id.tv_my_history_all).text("取消");
				isShowChoose = true;
				aq.id(R.id.rl_operate).visible();
			} else {
				aq.id(R.id.tv_my_history_all).text("批量取消");
				isShowChoose = false;
				aq.id(R.id.rl_operate).gone();
				cb_select_edit.setChecked(false);
				changeDataSelector(false);
				sum = 0;
				aq.id(R.id.tv_settle).text("批量取消（" + sum + "）");
			}

			readapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (url.startsWith("http://subscribe.example/api/AppVideoShow/GetSubscribeListModels")) {// 热订阅
			sum = 0;
			cb_select_edit.setChecked(false);
			aq.id(R.id.tv_settle).text("批量订阅（" + sum + "）");
			parseData(datas);
		} else if (url.startsWith("http://subscribe.example/api/AppVideoShow/GetMySubscribeModels")) {// 我的订阅
			sum = 0;
			cb_select_edit.setChecked(false);
			aq.id(R.id.tv_settle).text("批量取消（" + sum + "）");
			parseData(datas);
		} else if (url.equals("http://subscribe.example/api/AppVideoShow/Subscibe")) {// 批量订阅
			cb_select_edit.setChecked(false);
			sum = 0;
			aq.id(R.id.tv_settle).text("批量订阅（" + sum + "）");
		} else if (url.equals("http://subscribe.example/api/AppVideoShow/unSubscibe")) {// 取消订阅
			cb_select_edit.setChecked(false);
			sum = 0;
			aq.id(R.id.tv_settle).text("批量取消（" + sum + "）");
		}
	}

	private void parseData(String datas) {
		// The refresh indicator stops even when the body is empty; an empty body leaves the
		// current list untouched.
		mPullRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
		if (!StringUtil.empty(datas)) {
			List<SubscribeEntity> temp = JSON.parseArray(datas, SubscribeEntity.class);
			recommendEntitys.clear();
			myEntitys.clear();
			if (flag == 0) {
				// The backup is chosen by the mode at the time the response arrives, and shares
				// entity objects with recommendEntitys.
				entities_all.clear();
				entities_all.addAll(temp);
			} else {
				entities_my.clear();
				entities_my.addAll(temp);
			}
			recommendEntitys.addAll(temp);
			readapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取选中数据
	 */
	private String getChooseData(boolean issub) {
		String str = "";
		for (int i = 0; i < recommendEntitys.size(); i++) {

			if (recommendEntitys.get(i).IsCheck) {
				str += recommendEntitys.get(i).VideoMarkID + ",";
				if (issub) {
					recommendEntitys.get(i).IsSubscribed = 1;
				} else {// 取消订阅
					if (flag == 0) {
						recommendEntitys.get(i).IsSubscribed = 0;
					} else if (1 == flag) {
						// Removal goes to the backup list so the index loop over recommendEntitys
						// is not disturbed; the visible list is rebuilt from the backup after the
						// loop.
						entities_my.remove(recommendEntitys.get(i));
					}
				}

			}

		}
		if (StringUtil.notEmpty(str)) {
			str = str.substring(0, str.length() - 1);
		}
		if (!issub) {// 取消订阅
			if (1 == flag) {
				recommendEntitys.clear();
				recommendEntitys.addAll(entities_my);
			}

		}
		readapter.notifyDataSetChanged();
		return str;
	}

	/**
	 * Renders recommendEntitys for both modes; item ids are just positions.
	 */
	class RecommendSubscribeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(recommendEntitys) ? 0 : recommendEntitys.size();
		}

		@Override
		public Object getItem(int position) {
			return recommendEntitys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView != null) {
				view = convertView;
			} else {
				// Reuses a recycled row when one is given, so every field and listener below is
				// set again on each bind.
				view = View.inflate(context, R.layout.item_subscribe, null);
			}
			final SubscribeEntity data = recommendEntitys.get(position);

			final RelativeLayout ll_check = AbViewHolder.get(view, R.id.ll_check);
			final CheckBox cb_select = AbViewHolder.get(view, R.id.cb_select);
			final ImageView image = AbViewHolder.get(view, R.id.iv_search_item_avatar);
			final TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
			final TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
			final TextView tv_mark = AbViewHolder.get(view, R.id.tv_mark);
			final LinearLayout layout_subscribe = AbViewHolder.get(view, R.id.layout_subscribe);
			final LinearLayout layout_had_subscribe = AbViewHolder.get(view, R.id.layout_had_subscribe);

			// Check column visibility follows the batch-selection state shared with gotoChooseAll.
			if (isShowChoose) {
				aq.id(ll_check).visible();
			} else {
				aq.id(ll_check).gone();
			}
			// In mode 0, subscribed rows show the subscribed state and a different checkbox
			// background; mode 1 always shows the subscribed state.
			if (flag == 0) {// 推荐
				if (data.IsSubscribed == 0) {// 未订阅
					layout_subscribe.setVisibility(View.VISIBLE);
					layout_had_subscribe.setVisibility(View.GONE);
					cb_select.setBackgroundResource(R.drawable.selector_checkbox);
				} else {
					layout_subscribe.setVisibility(View.GONE);
					layout_had_subscribe.setVisibility(View.VISIBLE);
					cb_select.setBackgroundResource(R.drawable.subscribe_enselect);
				}

			} else {// 我的
				layout_subscribe.setVisibility(View.GONE);
				layout_had_subscribe.setVisibility(View.VISIBLE);
				cb_select.setBackgroundResource(R.drawable.selector_checkbox);
			}

			// Set on every bind because a recycled row keeps the previous row's checked state.
			if (data.IsCheck) {
				cb_select.setChecked(true);
			} else {
				cb_select.setChecked(false);
			}
			aq.id(image).image(data.MarkImageUrl);
			tv_title.setText(data.MarkName);
			tv_content.setText(data.SubscibeCount + " 订阅 | 总帖数 " + data.PostCount);
			// Listeners are reattached each bind so they capture this row's data and position.
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SubscribeActivity2.this, SubscribeDetailActivity.class);
					intent.putExtra("markid", data.VideoMarkID);
					startActivity(intent);

				}
			});
			if (StringUtil.empty(data.MarkInfo)) {
				tv_mark.setVisibility(View.GONE);
			} else {
				tv_mark.setVisibility(View.VISIBLE);
				tv_mark.setText(data.MarkInfo);
			}

			// 订阅
			layout_subscribe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound)
						sound.playSoundEffect();
					// Single subscribe posts the request, then updates the entity and the row
					// immediately without waiting for a response; it does not touch IsCheck or
					// sum.
					Map<String, Object> params = new HashMap<>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("MarkId", data.VideoMarkID);
					ajaxOfPost("http://subscribe.example/api/AppVideoShow/Subscibe", params, false);

					data.IsSubscribed = 1;
					layout_subscribe.setVisibility(View.GONE);
					layout_had_subscribe.setVisibility(View.VISIBLE);
					if (flag == 0) {
						cb_select.setBackgroundResource(R.drawable.subscribe_enselect);
					}
				}
			});
			// 取消订阅
			layout_had_subscribe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Unsubscribing goes through a confirmation dialog, which needs this row's
					// position and checkbox to update the list afterwards.
					showDialog("取消订阅", "亲，真的不再订阅我了吗？", "确定", "取消", String.valueOf(data.VideoMarkID), position, cb_select);
				}
			});
			// 多选
			ll_check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound)
						sound.playSoundEffect();
					if (cb_select.isChecked()) {
						cb_select.setChecked(false);
						// Unchecking any row always clears select-all.
						cb_select_edit.setChecked(false);
						recommendEntitys.get(position).IsCheck = false;
						if (flag == 0) {
							if (data.IsSubscribed == 0) {// 取消订阅
								sum--;
							}

						} else
							sum--;

					} else {
						cb_select.setChecked(true);
						recommendEntitys.get(position).IsCheck = true;
						if (flag == 0) {
							if (data.IsSubscribed == 0) {// 订阅
								sum++;
							}
							// Counts subscribed rows so that select-all is turned on only when
							// every eligible row is checked; for example 5 rows with 2 subscribed
							// turn it on when sum reaches 3.
							int k = 0;
							for (int i = 0; i < recommendEntitys.size(); i++) {
								if (1 == recommendEntitys.get(i).IsSubscribed) {
									k++;
								}
							}

							if (sum == (recommendEntitys.size() - k)) {// 选择个数等于数据源减去订阅
								cb_select_edit.setChecked(true);
							}

						} else {
							sum++;
							if (sum == recommendEntitys.size()) {// 选择个数等于数据源
								cb_select_edit.setChecked(true);
							}
						}

					}
					if (flag == 0) {
						aq.id(R.id.tv_settle).text("批量订阅（" + sum + "）");
					} else
						aq.id(R.id.tv_settle).text("批量取消（" + sum + "）");

				}
			});

			// Direct taps on the checkbox toggle it before this runs, so isChecked is already the
			// new state; the counting rules match the row-area handler above.
			cb_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound)
						sound.playSoundEffect();
					final CheckBox cb = (CheckBox) v;
					if (cb.isChecked()) {
						recommendEntitys.get(position).IsCheck = true;
						if (flag == 0) {
							if (data.IsSubscribed == 0) {// 订阅
								sum++;
							}
							int k = 0;
							for (int i = 0; i < recommendEntitys.size(); i++) {
								if (1 == recommendEntitys.get(i).IsSubscribed) {
									k++;
								}
							}

							if (sum == (recommendEntitys.size() - k)) {// 选择个数等于数据源减去订阅
								cb_select_edit.setChecked(true);
							}

						} else {
							sum++;
							if (sum == recommendEntitys.size()) {// 选择个数等于数据源
								cb_select_edit.setChecked(true);
							}
						}

					} else {
						cb_select_edit.setChecked(false);
						recommendEntitys.get(position).IsCheck = false;
						if (flag == 0) {
							if (data.IsSubscribed == 0) {// 取消订阅
								sum--;
							}

						} else
							sum--;

					}
					if (flag == 0) {
						aq.id(R.id.tv_settle).text("批量订阅（" + sum + "）");
					} else
						aq.id(R.id.tv_settle).text("批量取消（" + sum + "）");
				}
			});

			return view;
		}
	}

	/**
	 * 我的订阅
	 *
	 */
	class MySubscribeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(myEntitys) ? 0 : myEntitys.size();
		}

		@Override
		public Object getItem(int position) {
			return myEntitys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(context, R.layout.item_subscribe, null);
			}
			final SubscribeEntity data = myEntitys.get(position);

			final ImageView image = AbViewHolder.get(view, R.id.iv_search_item_avatar);
			final TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
			final TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
			final TextView tv_mark = AbViewHolder.get(view, R.id.tv_mark);
			final LinearLayout layout_subscribe = AbViewHolder.get(view, R.id.layout_subscribe);
			final LinearLayout layout_had_subscribe = AbViewHolder.get(view, R.id.layout_had_subscribe);

			layout_subscribe.setVisibility(View.GONE);
			layout_had_subscribe.setVisibility(View.VISIBLE);

			aq.id(image).image(data.MarkImageUrl);
			tv_title.setText(data.MarkName);
			tv_content.setText(data.SubscibeCount + " 订阅 | 总帖数 " + data.PostCount);
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SubscribeActivity2.this, SubscribeDetailActivity.class);
					intent.putExtra("markid", data.VideoMarkID);
					startActivity(intent);

				}
			});
			if (StringUtil.empty(data.MarkInfo)) {
				tv_mark.setVisibility(View.GONE);
			} else {
				tv_mark.setVisibility(View.VISIBLE);
				tv_mark.setText(data.MarkInfo);
			}

			// 取消订阅
			layout_had_subscribe.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog("取消订阅", "亲，真的不再订阅我了吗？", "确定", "取消", getChooseData(false), position, null);

				}
			});

			return view;
		}
	}

	/**
	 * Builds a centred confirmation dialog from a custom layout with the given texts. Confirm
	 * posts an unsubscribe for id, updates the shared list, redraws and dismisses; cancel only
	 * dismisses.
	 */
	private void showDialog(String title, String content, String sure, String cancle, final String id, final int position, final CheckBox cb_select) {
		View view = View.inflate(context, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(context, view, Gravity.CENTER, false, 3);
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
				// 取消订阅
				Map<String, Object> params = new HashMap<>();
				params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("MarkId", id);
				ajaxOfPost("http://subscribe.example/api/AppVideoShow/unSubscibe", params, false);
				if (flag == 0) {
					// In mode 0 the row stays but returns to the unsubscribed state; cb_select is
					// dereferenced here, so a caller in mode 0 must pass the row's checkbox.
					recommendEntitys.get(position).IsSubscribed = 0;
					cb_select.setBackgroundResource(R.drawable.selector_checkbox);
				} else if (1 == flag) {
					// remove(int) returns the removed entity, which is then removed from the
					// backup so both lists stay in step; position is the one captured when the row
					// was last bound.
					entities_my.remove(recommendEntitys.remove(position));
				}
				readapter.notifyDataSetChanged();
				dialog.dismiss();

			}
		});
		tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
	}
}
