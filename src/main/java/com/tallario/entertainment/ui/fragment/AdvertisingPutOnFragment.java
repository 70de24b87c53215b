/*
 * Shows the user's advertisement placements as a paged list that can be sorted by show count,
 * click count or total cost, with pull-to-refresh and pull-up load-more. Every fetch goes through
 * getData, which reads the shared fields curpage, pagesize and SortType. The pull listener, the
 * sort handlers and onResume all set that state before calling it. Network replies come back to
 * processSuccess or processError, which pick a branch by URL. The list reply goes through
 * parseData into the shared entities list that the inner adapter draws. The flag field tells
 * parseData whether to replace the list or append to it.
 */
package com.tallario.entertainment.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.AdvertisingManagementEntity;
import com.tallario.entertainment.ui.AccountBlanceActivity;
import com.tallario.entertainment.ui.BuyHeartActivity;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.advertising.CreateAdvertisingActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的投放 管理页
 */
public class AdvertisingPutOnFragment extends LazyFragment {
	
	private TextView tv_heart_count;
	private TextView tv_show_count, tv_click_count, tv_cost_total_money;
	/**
	 * Backing list for the adapter: cleared and refilled on a refresh, extended on a load-more.
	 */
	private List<AdvertisingManagementEntity.AdvertisementInfoList> entities = new ArrayList<AdvertisingManagementEntity.AdvertisementInfoList>();
	public AdvertisingAuditSaidAdapter adapter;
	/**
	 * Static, so it can be set without a reference to this fragment. onResume consumes it once and
	 * starts a single refresh.
	 */
	public static boolean isrefresh;
	public boolean isPrepared;
	/**
	 * curpage is 1-based and sent as PageIndex. The refresh and sort paths reset it to 1,
	 * load-more adds 1, and processError takes it back down when a load-more fails.
	 */
	private int curpage = 1;
	private int pagesize = 10;
	private int flag = 0;// 0 表示刷新 1表示加载更多
	private int type = 0;
	private int SType = 1;//默认为1
	public String SearchValue = "";
	/**
	 * 0 until a column header is tapped, then 1, 2 or 3 for show count, click count or total cost.
	 * getView uses it to pick which per-row number is highlighted.
	 */
	private int checkPosition = 0;// 定义初始选中位置
	private int deletePos;
	private View rootView;
	public PullToRefreshLayout mPullToRefreshView;
	private PullableListView mListView;

	/**
	 * Values 1 to 6 come in pairs per column: 1/2 show count, 3/4 click count, 5/6 total cost. The
	 * odd value goes with the up arrow and the even value with the down arrow.
	 */
	private int SortType = 1;//按访问量排序
	private int Did = 0;
	private String Path = "";
	private ImageView iv_show_count;
	private ImageView iv_click_count;
	private ImageView iv_cost_total_money;
	private RelativeLayout rl_no_data;
	/**
	 * Arrow state for each column: 0 neutral, 1 up, 2 down. Tapping one column resets the other
	 * two to 0.
	 */
	private int arrow_one;
	private int arrow_two;
	private int arrow_three;
	private boolean issearch;
	private RelativeLayout mCanversLayout;
	/**
	 * Last parsed list reply. The buy-heart branch of processSuccess needs it to be non-null, so
	 * it takes effect only after at least one list load has succeeded.
	 */
	private AdvertisingManagementEntity advertisingManagementEntity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fra_advertising_put_on, null);
		isPrepared = true;
		initView(rootView);
		curpage = 1;
		pagesize = 10;
		type = 0;
		// autoRefresh fires the onRefresh callback set in initView, so the first page is loaded
		// through the same path as a manual pull.
		mPullToRefreshView.autoRefresh();
		return rootView;

	}

	@Override
	protected void lazyLoad() {
		// Refreshes only when the view exists, the fragment is visible and issearch is set.
		// Clearing issearch first keeps a later visibility change from reloading again.
		if (isPrepared && isVisible && issearch) {
			issearch = false;
			mPullToRefreshView.autoRefresh();
		}
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		SearchValue = "";
		SType = 1;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the flag before refreshing, so one request gives exactly one reload even if
		// onResume runs again.
		if (isrefresh) {
			isrefresh = false;
			mPullToRefreshView.autoRefresh();
		}
	}

	private void initView(View rootView) {
		tv_heart_count = (TextView) rootView.findViewById(R.id.tv_heart_count);
		tv_show_count = (TextView) rootView.findViewById(R.id.tv_show_count);
		tv_click_count = (TextView) rootView.findViewById(R.id.tv_click_count);
		tv_cost_total_money = (TextView) rootView.findViewById(R.id.tv_cost_total_money);
		iv_show_count = (ImageView) rootView.findViewById(R.id.iv_show_count);
		iv_click_count = (ImageView) rootView.findViewById(R.id.iv_click_count);
		iv_cost_total_money = (ImageView) rootView.findViewById(R.id.iv_cost_total_money);
		rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
		mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);

		mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView1);
		mListView = (PullableListView) rootView.findViewById(R.id.mListView);
		// Both callbacks only set curpage and flag before calling getData, so parseData and
		// processError must read flag to know which gesture the reply belongs to.
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				curpage = 1;
				flag = 0;
				getData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Advances the page before the request. If the request fails, processError rolls
				// it back so the same page is asked for again next time.
				curpage += 1;
				flag = 1;
				getData();
			}
		});
		adapter = new AdvertisingAuditSaidAdapter();
		mListView.setAdapter(adapter);
		rootView.findViewById(R.id.layout_nearest).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoShowCount(v);
			}
		});
		rootView.findViewById(R.id.layout_hotest).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoClickCount(v);
			}
		});
		rootView.findViewById(R.id.layout_newest).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoTotalMonty(v);
			}
		});
		rootView.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openActivity(CreateAdvertisingActivity.class);
			}
		});
		rootView.findViewById(R.id.rl_bottom1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoBuyFlowerSum(v);
			}
		});
	}
	   

	/**
	 * Highlights this column header and resets the other two arrows. It then steps its own arrow
	 * 0→1→2→1. Example: first tap gives up and SortType 1, second tap gives down and SortType 2,
	 * third tap gives up and SortType 1 again.
	 */
	public void gotoShowCount(View view) {
		checkPosition = 1;
		aq.id(tv_show_count).textColor(getResources().getColor(R.color.them_color));
		aq.id(tv_click_count).textColor(getResources().getColor(R.color.black_text_color));
		aq.id(tv_cost_total_money).textColor(getResources().getColor(R.color.black_text_color));

		arrow_two = 0;
		aq.id(iv_click_count).image(R.drawable.adv_arrow);

		arrow_three = 0;
		aq.id(iv_cost_total_money).image(R.drawable.adv_arrow);

		if (arrow_one == 0) {
			arrow_one = 1;
			aq.id(iv_show_count).image(R.drawable.adv_arrow_up);
			SortType = 1;
		} else if (arrow_one == 1) {
			arrow_one = 2;
			aq.id(iv_show_count).image(R.drawable.adv_arrow_down);
			SortType = 2;
		} else if (arrow_one == 2) {
			arrow_one = 1;
			aq.id(iv_show_count).image(R.drawable.adv_arrow_up);
			SortType = 1;
		}
		// A new sort order makes any appended pages stale, so it reloads from page 1 in refresh
		// mode, which replaces the list.
		curpage = 1;
		flag = 0;
		getData();
	}
	
	public void gotoBuyFlowerSum(View view){
		// The sound plays only if an effect object exists and sound is turned on globally. The
		// reply is handled by the buy-heart branch of processSuccess, which opens the purchase
		// screen.
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfPost("http://m.ent-service.example/api/AppHeart/Page_BuyHeart", params, true);
	}

	/**
	 * Same cycle as gotoShowCount, but for the click-count column with SortType 3 (up) and 4
	 * (down).
	 */
	public void gotoClickCount(View view) {
		checkPosition = 2;
		aq.id(tv_show_count).textColor(getResources().getColor(R.color.black_text_color));
		aq.id(tv_click_count).textColor(getResources().getColor(R.color.them_color));
		aq.id(tv_cost_total_money).textColor(getResources().getColor(R.color.black_text_color));

		arrow_one = 0;
		aq.id(iv_show_count).image(R.drawable.adv_arrow);

		arrow_three = 0;
		aq.id(iv_cost_total_money).image(R.drawable.adv_arrow);

		if (arrow_two == 0) {
			arrow_two = 1;
			aq.id(iv_click_count).image(R.drawable.adv_arrow_up);
			SortType = 3;
		} else if (arrow_two == 1) {
			arrow_two = 2;
			aq.id(iv_click_count).image(R.drawable.adv_arrow_down);
			SortType = 4;
		} else if (arrow_two == 2) {
			arrow_two = 1;
			aq.id(iv_click_count).image(R.drawable.adv_arrow_up);
			SortType = 3;
		}
		curpage = 1;
		flag = 0;
		getData();
	}

	/**
	 * Same cycle for the total-cost column with SortType 5 (up) and 6 (down).
	 */
	public void gotoTotalMonty(View view) {
		checkPosition = 3;
		aq.id(tv_show_count).textColor(getResources().getColor(R.color.black_text_color));
		aq.id(tv_click_count).textColor(getResources().getColor(R.color.black_text_color));
		aq.id(tv_cost_total_money).textColor(getResources().getColor(R.color.them_color));

		arrow_one = 0;
		aq.id(iv_show_count).image(R.drawable.adv_arrow);

		arrow_two = 0;
		aq.id(iv_click_count).image(R.drawable.adv_arrow);

		if (arrow_three == 0) {
			arrow_three = 1;
			aq.id(iv_cost_total_money).image(R.drawable.adv_arrow_up);
			SortType = 5;

		} else if (arrow_three == 1) {
			arrow_three = 2;
			aq.id(iv_cost_total_money).image(R.drawable.adv_arrow_down);
			SortType = 6;
		} else if (arrow_three == 2) {
			arrow_three = 1;
			aq.id(iv_cost_total_money).image(R.drawable.adv_arrow_up);
			SortType = 5;
		}
		curpage = 1;
		flag = 0;
		getData();

	}

	/**
	 * Builds the list request only from fragment state, so callers must set curpage, flag and
	 * SortType first. State is always sent as 3, and Path and Did keep their initial values here.
	 */
	public void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517));
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		params.put("Path", Path);
		params.put("State", 3);
		params.put("SortType", SortType);
		params.put("Did", Did);
		
		ajaxOfPost("http://m.ent-service.example/api/AppAdvertise/MyAdvertiseList_Load", params, false);

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Both pull indicators are ended on any success, because the reply can belong to either
		// gesture.
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		// The list reply is routed to parseData. The other branches only refresh the adapter, show
		// a toast or open another screen.
		if ("http://m.ent-service.example/api/AppAdvertise/MyAdvertiseList_Load".equals(url)) {
			parseData(datas);
		} else if (url.equals("http://m.ent-service.example/api/AppVideoShow/VideoShowZan")) {
			adapter.notifyDataSetChanged();
		} else if (url.equals("http://m.ent-service.example/api/AppVideoShow/CancelVideoShowZan")) {
			adapter.notifyDataSetChanged();
		} else if (url.equals("http://m.ent-service.example/api/AppVideoShow/VideoShowCai")) {
			adapter.notifyDataSetChanged();
		} else if (url.equals("http://m.ent-service.example/api/AppVideoShow/CancelVideoShowCai")) {
			adapter.notifyDataSetChanged();
		} else if ("https://m.api.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {// 获取是否设置了支付密码
			if (StringUtil.notEmpty(datas)) {
				// The reply is treated as comma-separated fields. The second field says whether a
				// pay password exists, and the third is a balance compared with money. A gotoPay
				// call happens only when the balance is at least that amount.
				String[] strs = datas.split(",");
				if (Boolean.parseBoolean(strs[1])) {
					if (Double.parseDouble(strs[2]) >= Double.parseDouble(money)) {
						gotoPay();
					} else {
						if (passwordDialog != null) {
							passwordDialog.dismiss();
						}
						showDialog("金额不足", "您的账户余额不足，是否去充值？", "充值", null);
					}
				} else {
					if (passwordDialog != null) {
						passwordDialog.dismiss();
					}
					showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
				}
			}
		} else if ("https://m.api.example/api/AppUserShow/Pay".equals(url)) {
			showToast("打赏成功");
			if (exceptionalDialog != null) {
				exceptionalDialog.dismiss();
			}
			if (passwordDialog != null) {
				passwordDialog.dismiss();
			}
			if (MyselfActivity.getMyselfActivity() != null) {
				MyselfActivity.getMyselfActivity().isRefresh = true;
			}

		} else if (url.equals("http://m.ent-service.example/api/AppUserInfo/AddRelation")) {// 加关注
			adapter.notifyDataSetChanged();
		} else if (url.equals("http://m.ent-service.example/api/AppUserInfo/Unfollow")) {// 取消关注
			adapter.notifyDataSetChanged();
		} else if ("http://m.ent-service.example/api/AppUserInfo/ReportingInfo".equals(url)) {
			showToast("举报成功");
		} else if (url.equals("http://m.ent-service.example/api/AppAccount/GetHuanXinIDByUserID")) {
			if (StringUtil.empty(datas)) {
				showToast("聊天信息获取错误");
			}
		} else if ("http://m.ent-service.example/api/AppAdvertise/MyAdvertiseList_Deleted".equals(url)) {
			showToast("删除成功！");
			entities.remove(deletePos);
			adapter.notifyDataSetChanged();
		} else if ("http://m.ent-service.example/api/AppHeart/Page_BuyHeart".equals(url)) {
			// Balance and Price come from this reply, while HeartCount comes from the last list
			// reply stored in advertisingManagementEntity.
			if(advertisingManagementEntity != null){
				Intent intent = new Intent(getActivity(), BuyHeartActivity.class);
				intent.putExtra("beanCount", JSON.parseObject(datas).getString("Balance"));
				intent.putExtra("price", JSON.parseObject(datas).getDouble("Price") + "");
				intent.putExtra("heart", advertisingManagementEntity.HeartCount);
				startActivity(intent);
			}
		}
	}

	/**
	 * Builds a centered dialog from the flower-none layout with the given title, body and confirm
	 * label. Confirm closes it and opens AccountBlanceActivity, and cancel only closes it.
	 */
	private void showDialog(String title, String content, String sure, final Class<?> pclass) {
		View view = View.inflate(getActivity(), R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(getActivity(), view, Gravity.CENTER, false, 3);

		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);

		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);

		TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);

		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openActivity(AccountBlanceActivity.class);
			}
		});
		view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	@Override
	protected void processError(String url, String error) {
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
		// Only a failed load-more of the list rolls the page back, and never below 1. Example:
		// curpage 3 with flag 1 fails and goes back to 2, so the next pull-up asks for page 3
		// again.
		if (flag == 1 && "http://m.ent-service.example/api/AppAdvertise/MyAdvertiseList_Load".equals(url) && curpage > 1) {
			curpage--;
		}
		showToast(error);
	}

	/**
	 * An empty reply or a null parse leaves the list and views unchanged.
	 */
	private void parseData(String datas) {
		if (!StringUtil.empty(datas)) {
			List<AdvertisingManagementEntity.AdvertisementInfoList> temp;
			advertisingManagementEntity = com.alibaba.fastjson.JSON.parseObject(datas, AdvertisingManagementEntity.class);
			if (advertisingManagementEntity != null) {
				temp = advertisingManagementEntity.AdvertisementInfoList;
				// In refresh mode the old rows are always cleared, even when the reply has no
				// items. The empty-state layout is then shown, and the heart count updates only
				// when there are rows.
				if (flag == 0) {// 标示刷新
					entities.clear();
					if (temp != null) {
						entities.addAll(temp);
					}
					if (temp == null || temp.isEmpty()) {// 这里是处理没有数据的情况
						aq.id(rl_no_data).visible();
					} else {
						aq.id(rl_no_data).gone();
						aq.id(tv_heart_count).text(String.valueOf(advertisingManagementEntity.HeartCount));
					}

				} else if (flag == 1) {// 上啦加载更多

					// An empty page in load-more mode shows the end-of-list toast and returns
					// before notifying the adapter, so the rows already shown stay as they are.
					if (temp == null || temp.isEmpty()) {
						showToast("亲，已经到底啦");
						return;
					} else {
						entities.addAll(temp);
					}

				}

				adapter.notifyDataSetChanged();

				// A listener with empty callbacks is attached again on every successful parse. It
				// has no effect on scrolling behavior.
				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					}

				});
			}

		}
	}

	/**
	 * Draws one row per entry in entities, reading straight from the outer fragment's list and
	 * fields. getItem and getItemId return fixed values, so rows are looked up by position only.
	 */
	class AdvertisingAuditSaidAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts 0 when the list is empty, which together with the no-data layout leaves the
			// list blank.
			return CollectionUtils.isEmpty(entities) ? 0 : entities.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Reuses the recycled row when there is one. AbViewHolder.get then finds each child
			// view inside that row.
			if (convertView == null) {
				view = View.inflate(getActivity(), R.layout.item_advertising_put_on, null);
			} else {
				view = convertView;
			}

			AdvertisingManagementEntity.AdvertisementInfoList info  = entities.get(position);
			TextView tv_title  = AbViewHolder.get(view, R.id.tv_title);
			TextView tv_count_one  = AbViewHolder.get(view, R.id.tv_count_one);
			TextView tv_count_two  = AbViewHolder.get(view, R.id.tv_count_two);
			TextView tv_count_three  = AbViewHolder.get(view, R.id.tv_count_three);
			TextView tv_one  = AbViewHolder.get(view, R.id.tv_one);
			TextView tv_two  = AbViewHolder.get(view, R.id.tv_two);
			TextView tv_three  = AbViewHolder.get(view, R.id.tv_three);
			ImageView iv_one2  = AbViewHolder.get(view, R.id.iv_one2);
			// Each count is wrapped in a font tag and passed through Html.fromHtml, so only the
			// number is colored and the label and unit stay plain.
			String styledText1 = "竞价中: "+"<font color='#F95651'>" + info.ThanPriceCount + "</font>个";
			tv_count_one.setText(Html.fromHtml(styledText1), TextView.BufferType.SPANNABLE);
			String styledText2 = "等待上架: "+"<font color='#F95651'>" + info.PutStopCount + "</font>个";
			tv_count_two.setText(Html.fromHtml(styledText2), TextView.BufferType.SPANNABLE);
			String styledText3 = "正在投放: "+"<font color='#F95651'>" + info.PutinCount + "</font>个";
			tv_count_three.setText(Html.fromHtml(styledText3), TextView.BufferType.SPANNABLE);
			aq.id(tv_one).text(String.valueOf(info.ShowCount) + "次");
			aq.id(tv_two).text(String.valueOf(info.ClickCount) + "次");
			aq.id(tv_three).text(String.valueOf(info.CostTotalMoney) + "元");
			// Matches the header highlight. The else branch covers checkPosition 0, before any
			// tap, and highlights the first column as position 1 does.
			if(checkPosition == 1){
				aq.id(tv_one).textColor(getResources().getColor(R.color.them_color_deep));
				aq.id(tv_two).textColor(getResources().getColor(R.color.text_color_gray));
				aq.id(tv_three).textColor(getResources().getColor(R.color.text_color_gray));
			}else if(checkPosition == 2){
				aq.id(tv_one).textColor(getResources().getColor(R.color.text_color_gray));
				aq.id(tv_two).textColor(getResources().getColor(R.color.them_color_deep));
				aq.id(tv_three).textColor(getResources().getColor(R.color.text_color_gray));
			}else if(checkPosition == 3){
				aq.id(tv_one).textColor(getResources().getColor(R.color.text_color_gray));
				aq.id(tv_two).textColor(getResources().getColor(R.color.text_color_gray));
				aq.id(tv_three).textColor(getResources().getColor(R.color.them_color_deep));
			}else {
				aq.id(tv_one).textColor(getResources().getColor(R.color.them_color_deep));
				aq.id(tv_two).textColor(getResources().getColor(R.color.text_color_gray));
				aq.id(tv_three).textColor(getResources().getColor(R.color.text_color_gray));
			}
			aq.id(tv_title).text(info.AdTitle);
			// Glide loads the ad image center-cropped into the row. The same default drawable is
			// shown while loading and on error, and animation is turned off so recycled rows don't
			// flash.
			Glide.with(getActivity()).load(info.AdImg).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_one2);
			return view;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
