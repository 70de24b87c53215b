/*
 * Shows the user's subscriptions and recommended subscriptions as two lists on one pull-to-refresh
 * screen. Every refresh sends one GET with the stored user ID, and parseData splits the returned
 * array into the "mine" and "recommended" lists. Both adapters read these shared lists directly,
 * so they only need a notify call after each parse. Subscribe (recommended row) and unsubscribe
 * (my row, after a confirm dialog) are POSTs. When either succeeds, processSuccess shows a toast
 * and refetches the whole set, so the item moves to the other list.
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
import com.tallario.entertainment.entity.SubscribeEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ajaxOfGet, ajaxOfPost, processSuccess, processError, aq, context, sound and showToast
 * members used here come from BaseActivity.
 */
public class SubscribeActivity extends BaseActivity {

	private PullToRefreshLayout mPullRefreshView;
	private MyListView lv_my, lv_recommend;
	private MySubscribeAdapter myadapter;
	private RecommendSubscribeAdapter readapter;
	/**
	 * These two lists are rebuilt in place by parseData and are never reassigned, so the adapters'
	 * references to them stay valid.
	 */
	private List<SubscribeEntity> myEntitys = new ArrayList<SubscribeEntity>();
	private List<SubscribeEntity> recommendEntitys = new ArrayList<SubscribeEntity>();
	/**
	 * Holds the whole parsed response; parseData replaces this reference on each successful load.
	 */
	private List<SubscribeEntity> entities = new ArrayList<SubscribeEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the launcher starts this activity while its task already has other activities, it
		// finishes at once instead of stacking a second copy on top.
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

		setContentView(R.layout.activity_subscribe);
		initView();
		// Triggers the refresh listener, which calls getdata, so the first load starts without a
		// user gesture.
		mPullRefreshView.autoRefresh();

	}

	private void initView() {
		aq.id(R.id.tv_topbar_title).text("订阅");
		mPullRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView);
		mPullRefreshView
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						getdata();
					}

					@Override
					public void onLoadMore(
							PullToRefreshLayout pullToRefreshLayout) {
					}
				});
		lv_my = (MyListView) findViewById(R.id.lv_my);
		lv_recommend = (MyListView) findViewById(R.id.lv_recommend);
		myadapter = new MySubscribeAdapter();
		readapter = new RecommendSubscribeAdapter();
		lv_my.setAdapter(myadapter);
		lv_recommend.setAdapter(readapter);

	}

	private void getdata() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Uses 0 as the user ID when none has been stored, and still sends the request.
		params.put("UserId",
				GlobalApplication.spUtil.getLong("UserID", 0L));
		ajaxOfGet("http://m.videoshow.example/api/AppVideoShow/GetSubscribeListModels", params, false);

	}

	@Override
	protected void processError(String url, String error) {
		// Any failed request, list or subscribe/unsubscribe, ends the refresh spinner in the
		// failed state.
		mPullRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		showToast(error);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// The list request is a GET whose URL may carry the query parameters, so it is matched by
		// prefix; the two POST endpoints are matched exactly.
		if (url.startsWith("http://m.videoshow.example/api/AppVideoShow/GetSubscribeListModels")) {
			parseData(datas);
		} else if (url.equals("http://m.videoshow.example/api/AppVideoShow/Subscibe")) {
			showToast("订阅成功");
			getdata();
		} else if (url.equals("http://m.videoshow.example/api/AppVideoShow/unSubscibe")) {
			showToast("取消订阅成功");
			getdata();
		}
	}

	private void parseData(String datas) {
		// Ends the spinner before the empty check, so an empty response stops the refresh but
		// keeps the lists that are already shown.
		mPullRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);

		if (StringUtil.empty(datas)) {
			return;
		}
		entities.clear();
		recommendEntitys.clear();
		myEntitys.clear();
		List<SubscribeEntity> temp = JSON.parseArray(datas,
				SubscribeEntity.class);
		entities = temp;
		for (int i = 0; i < entities.size(); i++) {
			// A row counts as recommended only when IsSubscribed is exactly 0; any other value
			// puts it in the user's own list. For example, flags [0, 1, 2] give one recommended
			// row and two subscribed rows.
			if (entities.get(i).IsSubscribed == 0) {
				recommendEntitys.add(entities.get(i));
			} else {
				myEntitys.add(entities.get(i));
			}
		}
		myadapter.notifyDataSetChanged();
		readapter.notifyDataSetChanged();

	}

	/**
	 * Renders rows from myEntitys with the "already subscribed" control shown; a tap on that
	 * control opens the unsubscribe confirmation.
	 */
	class MySubscribeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 when the list is empty, so the view draws no rows.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_subscribe,
						null);
			}
			final SubscribeEntity data = myEntitys.get(position);
			ImageView image = AbViewHolder.get(convertView,
					R.id.iv_search_item_avatar);
			TextView tv_title = AbViewHolder.get(convertView, R.id.tv_title);
			TextView tv_content = AbViewHolder.get(convertView,
					R.id.tv_content);
			TextView tv_mark = AbViewHolder.get(convertView, R.id.tv_mark);
			LinearLayout layout_subscribe = AbViewHolder.get(convertView,
					R.id.layout_subscribe);
			LinearLayout layout_had_subscribe = AbViewHolder.get(convertView,
					R.id.layout_had_subscribe);
			// Both visibilities are set on every bind because recycled rows may come from a state
			// where the other control was visible. Both adapters use the same item layout.
			layout_subscribe.setVisibility(View.GONE);
			layout_had_subscribe.setVisibility(View.VISIBLE);

			aq.id(image).image(data.MarkImageUrl);
			tv_title.setText(data.MarkName);
			tv_content.setText(data.SubscibeCount + " 订阅 | 总帖数 "
					+ data.PostCount);
			// A tap on the avatar opens the detail screen for this row's VideoMarkID under the
			// "markid" extra.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SubscribeActivity.this,
							SubscribeDetailActivity.class);
					intent.putExtra("markid", data.VideoMarkID);
					startActivity(intent);
				}
			});

			// The mark text is hidden when MarkInfo is empty, and shown again otherwise, so a
			// recycled row does not keep an old label.
			if (StringUtil.empty(data.MarkInfo)) {
				tv_mark.setVisibility(View.GONE);
			} else {
				tv_mark.setVisibility(View.VISIBLE);
				tv_mark.setText(data.MarkInfo);
			}

			layout_had_subscribe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 取消订阅
					showDialog("取消订阅", "亲，真的不再订阅我了吗？", "确定", "取消",
							data.VideoMarkID, position);
				}
			});

			return convertView;
		}

	}

	/**
	 * Same row rendering as MySubscribeAdapter, but over recommendEntitys with the subscribe
	 * control shown.
	 */
	class RecommendSubscribeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(recommendEntitys) ? 0
					: recommendEntitys.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_subscribe,
						null);
			}
			final SubscribeEntity data = recommendEntitys.get(position);
			ImageView image = AbViewHolder.get(convertView,
					R.id.iv_search_item_avatar);
			TextView tv_title = AbViewHolder.get(convertView, R.id.tv_title);
			TextView tv_content = AbViewHolder.get(convertView,
					R.id.tv_content);
			TextView tv_mark = AbViewHolder.get(convertView, R.id.tv_mark);
			LinearLayout layout_subscribe = AbViewHolder.get(convertView,
					R.id.layout_subscribe);
			LinearLayout layout_had_subscribe = AbViewHolder.get(convertView,
					R.id.layout_had_subscribe);
			layout_subscribe.setVisibility(View.VISIBLE);
			layout_had_subscribe.setVisibility(View.GONE);

			aq.id(image).image(data.MarkImageUrl);
			tv_title.setText(data.MarkName);
			tv_content.setText(data.SubscibeCount + " 订阅 | 总帖数 "
					+ data.PostCount);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SubscribeActivity.this,
							SubscribeDetailActivity.class);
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

			layout_subscribe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sound effect plays only if a sound player exists and the app-wide sound
					// flag is on.
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId",
							GlobalApplication.spUtil.getLong("UserID", 0L));
					params.put("MarkId", data.VideoMarkID);
					// The list is not changed here; on success, processSuccess refetches it, and
					// the refetch moves this row into the user's list.
					ajaxOfPost("http://m.videoshow.example/api/AppVideoShow/Subscibe", params, false);
				}
			});

			return convertView;
		}

	}

	/**
	 * Builds a centered confirm dialog from a layout. The confirm button posts an unsubscribe for
	 * id and closes the dialog, and the cancel button only closes it.
	 */
	private void showDialog(String title, String content, String sure,
			String cancle, final int id, final int position) {
		View view = View.inflate(context,
				R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(context, view,
				Gravity.CENTER, false, 3);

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

		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId",
						GlobalApplication.spUtil.getLong("UserID", 0L));
				params.put("MarkId", id);
				ajaxOfPost("http://m.videoshow.example/api/AppVideoShow/unSubscibe", params, false);
				// Closes the dialog right after sending the request, so the outcome is shown only
				// by the later toast and refreshed list.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes activity results to UMShareAPI so its share or login flows started from this
		// screen get their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

	}

}
