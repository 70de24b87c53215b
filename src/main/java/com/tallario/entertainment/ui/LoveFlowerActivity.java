/*
 * Shows four paged lists of the user's ad-coin records: coins received, coins sent, gifts received
 * and gifts sent, grouped under two radio tabs. A pull-down refresh or pull-up load on either
 * refresh view sets the shared curpage and flag fields, and chooseMeth then calls one of the four
 * goto methods. That method posts a page request. processSuccess matches the response URL and
 * hands the body to parseData or parseGift, which replace the list (flag 0) or append to it (flag
 * 1) and then notify its adapter. Both adapter classes read chooseType and the list fields each
 * time they are asked, so those fields must be set before notifyDataSetChanged runs.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.ab.view.pullview.AbPullToRefreshView;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.LoveFlowerMyBean;
import com.tallario.entertainment.entity.LoveFowerMyGift;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的广告币
 * 
 */

public class LoveFlowerActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {

	private RadioGroup mRadioGroup;
	private TextView tv_my_receive, tv_my_send_out, tv_my_receive_gift,
			tv_my_send_out_gift;
	private AbPullToRefreshView mPullToRefreshView;
	private PullToRefreshLayout mPullRefreshView_gift;
	private MyListView mListView_love_bean_TA, mListView_love_bean_WO,
			mListView_love_gift_receive, mListView_love_gift_send;
	private SearchAdapterLoveBean mAdapter_TA, mAdapter_WO;
	private SearchAdapterGift adapterGift_receive;
	private SearchAdapterGift adapterGift_send;
	private List<LoveFlowerMyBean> mList_love_bean_TA = new ArrayList<LoveFlowerMyBean>();
	private List<LoveFlowerMyBean> mList_love_bean_WO = new ArrayList<LoveFlowerMyBean>();
	private List<LoveFowerMyGift.Data> mList_gift_receive = new ArrayList<LoveFowerMyGift.Data>();
	private List<LoveFowerMyGift.Data> mList_gift_send = new ArrayList<LoveFowerMyGift.Data>();
	private View view_love_bean_red_line_left, view_gift_red_line_left,
			view_love_bean_red_line_right, view_gift_red_line_right;
	/**
	 * Records per request, sent as PageSize to the bean endpoint and as pagesize to the gift
	 * endpoints.
	 */
	private int pagesize = 5;
	/**
	 * One-based page index shared by all four lists. It goes back to 1 on a header refresh or when
	 * another list is chosen, goes up by 1 on a footer load, and is stepped back in processError
	 * when a load-more fails.
	 */
	private int curpage = 1;
	/**
	 * 0 means the next parsed response replaces the current list and 1 means it is appended. The
	 * refresh listeners set it before each request.
	 */
	private int flag = 0;
	private LinearLayout ll_my_gift, ll_my_love_bean;
	/**
	 * 0 selects the bean tab and 1 the gift tab. chooseMeth checks it before chooseType.
	 */
	private int titleChoose = -1;// 标记我的各个标题

	/**
	 * Both adapters also read this value to pick which list to count and bind, so it must hold the
	 * right type before any notifyDataSetChanged call.
	 */
	private int chooseType = -1;// 标记我收到的广告币（0）、我送出的广告币（1）、我收到的礼物（2）、我送出的礼物（3）

	/**
	 * Last parsed gift response. Its two counts fill the received and sent gift labels.
	 */
	private LoveFowerMyGift loveFowerMyGift;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the app is started again from the launcher while this task already has another root
		// activity, this screen finishes at once instead of stacking a second copy.
		if (!isTaskRoot()) {
			Intent in = getIntent();
			if (in != null) {
				String action = in.getAction();
				if (in.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}

		setContentView(R.layout.activity_love_flower);
		initView();
		// Must run after initView, because getData uses the refresh view that initView looks up.
		getData();
	}

	private void getData() {
		titleChoose = 1;// 先选中礼物
		chooseType = 2;// 我收到的礼物
		// Starts a header refresh, which goes through onHeaderRefresh and chooseMeth to
		// gotoMyReceiveGift, with curpage 1 and flag 0.
		mPullToRefreshView.headerRefreshing();
	}

	/**
	 * 初始化各种View
	 */
	private void initView() {
		aq.id(R.id.tv_topbar_title).text("我的广告币");
		view_love_bean_red_line_left = findViewById(R.id.view_love_bean_red_line_left);
		view_love_bean_red_line_right = findViewById(R.id.view_love_bean_red_line_right);
		view_gift_red_line_left = findViewById(R.id.view_gift_red_line_left);
		view_gift_red_line_right = findViewById(R.id.view_gift_red_line_right);
		ll_my_gift = (LinearLayout) findViewById(R.id.ll_my_gift);
		ll_my_love_bean = (LinearLayout) findViewById(R.id.ll_my_love_bean);
		tv_my_receive = (TextView) findViewById(R.id.tv_my_receive_love_flower);
		tv_my_send_out = (TextView) findViewById(R.id.tv_my_send_out_love_flower);
		tv_my_receive_gift = (TextView) findViewById(R.id.tv_my_receive_gift);
		tv_my_send_out_gift = (TextView) findViewById(R.id.tv_my_send_out_gift);
		mPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mPullRefreshView_love_flower);
		mPullRefreshView_gift = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_gift);
		mListView_love_bean_TA = (MyListView) findViewById(R.id.mListView_love_bean_TA);
		mListView_love_bean_WO = (MyListView) findViewById(R.id.mListView_love_bean_WO);
		mListView_love_gift_receive = (MyListView) findViewById(R.id.mListView_love_gift_receive);
		mListView_love_gift_send = (MyListView) findViewById(R.id.mListView_love_gift_send);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterLoadListener(this);
		// The gift refresh view has the same effect as onHeaderRefresh and onFooterLoad below and
		// changes the same curpage and flag fields, so both refresh views drive one paging state.
		mPullRefreshView_gift
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						curpage = 1;// 初始化为1
						flag = 0;
						chooseMeth();
					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						curpage++;
						flag = 1;
						chooseMeth();
					}
				});
		mRadioGroup = (RadioGroup) findViewById(R.id.zone_radioGroup_love_flower);
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Changing tabs shows one container and hides the other. It clears the
						// first list of the chosen tab so old rows vanish, then fetches that list
						// directly.
						switch (checkedId) {
						case R.id.rbtn_my_love_bean:
							// 广告币
							aq.id(ll_my_love_bean).visible();
							aq.id(ll_my_gift).gone();
							titleChoose = 0;
							mList_love_bean_TA.clear();
							// chooseType is still 2 or 3 from the gift tab at this point, so
							// gotoMyReceive sees a change and resets curpage to 1.
							gotoMyReceive(null);
							break;
						case R.id.rbtn_my_gif:
							// 礼物
							aq.id(ll_my_love_bean).gone();
							aq.id(ll_my_gift).visible();
							titleChoose = 1;

							mList_gift_receive.clear();
							gotoMyReceiveGift(null);
							break;
						}
					}
				});
		// The two adapters of each class share code but bind different lists, because each call
		// reads chooseType.
		mAdapter_TA = new SearchAdapterLoveBean();
		mAdapter_WO = new SearchAdapterLoveBean();
		adapterGift_receive = new SearchAdapterGift();
		adapterGift_send = new SearchAdapterGift();
		mListView_love_bean_TA
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});
		mListView_love_bean_TA.setAdapter(mAdapter_TA);
		mListView_love_bean_WO.setAdapter(mAdapter_WO);
		mListView_love_gift_receive.setAdapter(adapterGift_receive);
		mListView_love_gift_send.setAdapter(adapterGift_send);
	}

	// 点击我收到的广告币
	public void gotoMyReceive(View v) {
		// Shows the TA list and moves the yellow underline to the left item, with the right item
		// greyed.
		aq.id(mListView_love_bean_WO).gone();
		aq.id(mListView_love_bean_TA).visible();
		view_love_bean_red_line_right
				.setBackgroundColor(Color.parseColor("#e0e0e0"));
		view_love_bean_red_line_left.setBackgroundColor(Color
				.parseColor("#FFD100"));
		// Resets the page only when arriving from another list, so a load-more stays on the
		// requested page. For example, on list 0 at page 2 a footer load sets curpage to 3, and
		// this call sees chooseType already 0 and asks for page 3. Arriving from list 1 asks for
		// page 1.
		if (chooseType != 0) {
			curpage = 1;// 初始化页码为第一页
		}
		chooseType = 0;
		titleChoose = 0;

		// Empties the hidden WO list so it has no stale rows when it is shown again.
		mList_love_bean_WO.clear();
		mAdapter_WO.notifyDataSetChanged();
		tv_my_receive.setTextColor(Color.parseColor("#FFD100"));
		tv_my_send_out.setTextColor(Color.parseColor("#323232"));
		// The user id comes from preferences with 0 as the default. tab 0 asks the shared bean
		// endpoint for received records, and gotoMySendOut sends tab 1.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId",
				GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		params.put("tab", 0);
		// The reply comes back in processSuccess with this same URL string, which sends it to
		// parseData.
		ajaxOfPost("http://m.adcoin.example/api/AppBean/GetBean", params, false);
	}

	// 我送出的广告币
	public void gotoMySendOut(View v) {
		// Mirror of gotoMyReceive for the WO list: right underline yellow, left greyed, and the TA
		// list cleared.
		aq.id(mListView_love_bean_TA).gone();
		aq.id(mListView_love_bean_WO).visible();
		view_love_bean_red_line_right
				.setBackgroundColor(Color.parseColor("#FFD100"));
		view_love_bean_red_line_left.setBackgroundColor(Color
				.parseColor("#e0e0e0"));
		// Same page rule as gotoMyReceive: only a switch from another list goes back to page 1.
		if (chooseType != 1) {
			curpage = 1;
		}
		chooseType = 1;
		titleChoose = 0;

		mList_love_bean_TA.clear();
		mAdapter_TA.notifyDataSetChanged();
		tv_my_receive.setTextColor(Color.parseColor("#323232"));
		tv_my_send_out.setTextColor(Color.parseColor("#FFD100"));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId",
				GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		// tab 1 is the only parameter that differs from the received request.
		params.put("tab", 1);
		ajaxOfPost("http://m.adcoin.example/api/AppBean/GetBean", params, false);
	}

	public void gotoMyReceiveGift(View v) {
		// Plays the click sound only when a sound object exists and the global sound setting is
		// on.
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
		}
		aq.id(mListView_love_gift_send).gone();
		aq.id(mListView_love_gift_receive).visible();
		view_gift_red_line_left.setBackgroundColor(Color.parseColor("#FFD100"));
		// The gift tab clears its other underline to transparent, where the bean tab paints it
		// grey.
		view_gift_red_line_right.setBackgroundColor(Color.TRANSPARENT);
		// Same page rule as the bean methods, keyed on type 2.
		if (chooseType != 2) {
			curpage = 1;
		}
		chooseType = 2;
		titleChoose = 1;

		mList_gift_send.clear();
		adapterGift_send.notifyDataSetChanged();
		// The gift endpoints take the keys UserID, page and pagesize, not the bean endpoint's
		// userId, PageIndex and PageSize.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID",
				GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
		params.put("page", curpage);
		params.put("pagesize", pagesize);
		// processSuccess matches this URL and calls parseGift.
		ajaxOfPost("http://m.adcoin.example/api/AppUserInfo/GetMyPresentList", params,
				false);
	}

	/**
	 * 点击我送出的礼物
	 */
	public void gotoMySendOutGift(View v) {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
		}
		// Mirror of gotoMyReceiveGift for the sent list: underline on the right and the received
		// list cleared.
		aq.id(mListView_love_gift_send).visible();
		aq.id(mListView_love_gift_receive).gone();
		view_gift_red_line_right
				.setBackgroundColor(Color.parseColor("#FFD100"));
		view_gift_red_line_left.setBackgroundColor(Color.TRANSPARENT);
		if (chooseType != 3) {
			curpage = 1;
		}
		chooseType = 3;
		titleChoose = 1;
		mList_gift_receive.clear();
		adapterGift_receive.notifyDataSetChanged();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID",
				GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
		params.put("page", curpage);
		params.put("pagesize", pagesize);
		// Routed through processSuccess to parseGift, like the received list.
		ajaxOfPost("http://m.adcoin.example/api/AppUserInfo/GetMyGivePresentList",
				params, false);
	}

	/*
	 * 重新加载数据
	 */
	public void reloadData(View v) {
		// Called from the no-data panel that processError shows. It brings back the loading view
		// and starts a fresh header refresh at page 1.
		aq.id(R.id.ll_loading).visible();
		aq.id(R.id.rl_no_data).gone();// 隐藏无数据界面
		mPullToRefreshView.headerRefreshing();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Loads the next page of whichever list is current. For example, page 2 becomes 3, flag 1
		// makes the parser append, and a failure brings curpage back to 2.
		curpage++;
		flag = 1;
		chooseMeth();

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Reloads the current list from page 1 and replaces it, because flag 0 makes the parser
		// assign rather than append.
		curpage = 1;// 初始化为第一页
		flag = 0;
		chooseMeth();
	}

	/**
	 * Sends the request for the current list. A titleChoose and chooseType pair that does not
	 * match, or either one still -1, sends nothing.
	 */
	private void chooseMeth() {
		if (titleChoose == 0) {
			if (chooseType == 0) {
				// 我收到的
				aq.id(mListView_love_bean_WO).gone();
				aq.id(mListView_love_bean_TA).visible();
				gotoMyReceive(null);

			} else if (chooseType == 1) {
				// 我送出的
				aq.id(mListView_love_bean_TA).gone();
				aq.id(mListView_love_bean_WO).visible();
				gotoMySendOut(null);
			}
		} else if (titleChoose == 1) {
			if (chooseType == 2) {
				// 我收到的
				gotoMyReceiveGift(null);
			} else if (chooseType == 3) {
				// 我送出的
				gotoMySendOutGift(null);
			}
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Ends both refresh views whatever started the request, so neither is left spinning.
		mPullToRefreshView.onHeaderRefreshFinish();
		mPullToRefreshView.onFooterLoadFinish();
		mPullRefreshView_gift.refreshFinish(PullToRefreshLayout.SUCCEED);
		mPullRefreshView_gift.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		// Routing depends on exact string equality with the URL each goto method posted.
		if ("http://m.adcoin.example/api/AppBean/GetBean".equals(url)) {
			// 我的爱心花 广告币
			parseData(datas);
		} else if ("http://m.adcoin.example/api/AppUserInfo/GetMyPresentList"
				.equals(url)) {
			// 我收到的礼物
			parseGift(datas);
		} else if ("http://m.adcoin.example/api/AppUserInfo/GetMyGivePresentList"
				.equals(url)) {
			// 送出的礼物
			parseGift(datas);
		} else if ("http://m.adcoin.example/api/AppBean/SendMsg"
				.endsWith(url)) {
			// Confirms the reminder posted from a row's remind button in SearchAdapterLoveBean.
			showToast("发送成功！");
		}

	}

	@Override
	protected void processError(String url, String error) {
		// Any failure shows the error text and ends both refresh views with a fail state.
		GlobalApplication.getInstance().showToast(error);
		mPullToRefreshView.onHeaderRefreshFinish();
		mPullToRefreshView.onFooterLoadFinish();
		mPullRefreshView_gift.refreshFinish(PullToRefreshLayout.FAIL);
		mPullRefreshView_gift.loadmoreFinish(PullToRefreshLayout.FAIL);
		// Gives back the page that a failed load-more took, so the next pull asks for it again.
		// For example, a failed page 3 leaves curpage at 2. Reminder posts do not change paging
		// and are left out, and the curpage > 1 check keeps the index at 1 or more.
		if (flag == 1 && !"http://m.adcoin.example/api/AppBean/SendMsg".equals(url) && curpage > 1) {
			curpage--;
		}
		// Every error swaps the loading view for the no-data panel, which offers reloadData.
		aq.id(R.id.ll_loading).gone();
		aq.id(R.id.rl_no_data).visible();// 显示无数据界面
	}

	/**
	 * An empty body only shows a toast. Otherwise the JSON is parsed into LoveFowerMyGift.
	 */
	private void parseGift(String datas) {
		if (StringUtil.empty(datas)) {
			GlobalApplication.getInstance().showToast("暂无数据！");
		} else {
			loveFowerMyGift = JSON.parseObject(datas, LoveFowerMyGift.class);
			if (loveFowerMyGift != null) {
				// On a refresh the list field is pointed at the parsed Data. The adapters read the
				// field on each call, so they do not need to be set again. If Data is null,
				// getCount returns 0.
				if (flag == 0) {
					if (chooseType == 2) {
						// 如果是我收到的
						mList_gift_receive = loveFowerMyGift.Data;
					} else if (chooseType == 3) {
						// 如果是我送出的
						mList_gift_send = loveFowerMyGift.Data;
					}
				} else {
					// On load-more, an empty page means there is nothing further. It returns
					// before the labels and adapters are touched.
					if (loveFowerMyGift.Data == null
							|| loveFowerMyGift.Data.isEmpty()) {
						GlobalApplication.getInstance().showToast("亲，已经到底啦");
						return;
					} else {
						if (chooseType == 2) {
							// 如果是我收到的
							mList_gift_receive.addAll(loveFowerMyGift.Data);
						} else if (chooseType == 3) {
							// 如果是我送出的
							mList_gift_send.addAll(loveFowerMyGift.Data);
						}
					}

				}
				// Both tab labels are rewritten from the counts in every response that gets this
				// far.
				tv_my_receive_gift.setText("我收到的广告币（"
						+ loveFowerMyGift.MyPresentCount + "）");
				tv_my_send_out_gift.setText("我送出的广告币（"
						+ loveFowerMyGift.MyPresentGiveCount + "）");
				// Only the adapter of the current gift list is notified.
				if (chooseType == 2) {
					adapterGift_receive.notifyDataSetChanged();
				} else if (chooseType == 3) {
					adapterGift_send.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 解析数据 我的广告币
	 * 
	 * @param datas
	 */
	private void parseData(String datas) {
		// The bean endpoint returns a bare JSON array, parsed straight into LoveFlowerMyBean
		// records.
		if (StringUtil.empty(datas)) {
			GlobalApplication.getInstance().showToast("暂无数据！");
		} else {
			List<LoveFlowerMyBean> temp = JSON.parseArray(datas,
					LoveFlowerMyBean.class);
			// A refresh swaps in the parsed list as a whole, so rows from earlier pages are
			// dropped.
			if (flag == 0) {

				if (chooseType == 0) {
					// 我的TA

					mList_love_bean_TA = temp;
					// 如果是列表过来，原先的的数据就不需要了
				} else if (chooseType == 1) {
					// 我的我

					mList_love_bean_WO = temp;

				}

			} else {
				// On load-more, an empty or unparsable page shows the end-of-list toast and leaves
				// the adapters alone.
				if (temp == null || temp.isEmpty()) {
					GlobalApplication.getInstance().showToast("亲，已经到底啦");
					return;
				} else {
					if (chooseType == 0) {
						// 我的TA

						mList_love_bean_TA.addAll(temp);

					} else if (chooseType == 1) {
						// 我的我

						mList_love_bean_WO.addAll(temp);
					}

				}

			}
			// Notifies only the adapter that matches the list just changed.
			if (chooseType == 0) {
				// 我的TA
				mAdapter_TA.notifyDataSetChanged();

			} else if (chooseType == 1) {
				// 我的我
				mAdapter_WO.notifyDataSetChanged();
			}
		}

	}

	/*
	 * 广告币
	 */
	class SearchAdapterLoveBean extends BaseAdapter {

		/**
		 * Placeholder bitmap, decoded once per adapter and shown while avatar images load.
		 */
		Bitmap preset = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_loading);

		/**
		 * Counts the TA or WO list by chooseType. Any gift type gives 0, so the bean lists show no
		 * rows while the gift tab is active.
		 */
		@Override
		public int getCount() {
			int count = 0;
			if (chooseType == 0) {

				// 我的TA
				if (!CollectionUtils.isEmpty(mList_love_bean_TA)) {
					count = mList_love_bean_TA.size();
				}

			} else if (chooseType == 1) {
				if (!CollectionUtils.isEmpty(mList_love_bean_WO)) {
					// 我的WO
					count = mList_love_bean_WO.size();
				}

			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			if (chooseType == 0) {

				// 我的TA
				mList_love_bean_TA.get(position);
			} else if (chooseType == 1) {

				// 我的WO
				mList_love_bean_WO.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Row view lookups, cached as the row's tag so a recycled view skips findViewById.
		 */
		public class ViewHolder {
			public RoundImageView imageView;// 头像
			public ImageView iv_love_bean_status_image;// 状态图片
			public TextView tv_love_bean_remind;// 广告币提醒
			public TextView tv_love_bean_accept;// 广告币接受
			public TextView tv_love_time;// 剩余时间
			public TextView poster_nameTv;// 姓名
			public TextView tv_love_bean_look_info;// 广告币详情
			public TextView tv_love_bean_take_back_flower;// 广告币收回
			public TextView tv_love_bean_status;// 状态
			public TextView tv_send_bean_time_date;// 发送时间
			public TextView tv_contribution;// 年龄、身高
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Inflates a new row only when the list supplies no view to recycle. Otherwise the
			// holder comes back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(LoveFlowerActivity.this)
						.inflate(R.layout.item_my_love_bean, null);
				holder = new ViewHolder();

				holder.imageView = (RoundImageView) convertView
						.findViewById(R.id.iv_search_avatar);
				holder.iv_love_bean_status_image = (ImageView) convertView
						.findViewById(R.id.iv_search_avatar);
				holder.tv_love_bean_remind = (TextView) convertView
						.findViewById(R.id.tv_love_bean_remind);
				holder.tv_love_bean_accept = (TextView) convertView
						.findViewById(R.id.tv_love_bean_accept);
				holder.tv_love_time = (TextView) convertView
						.findViewById(R.id.tv_love_time);
				holder.poster_nameTv = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_love_bean_look_info = (TextView) convertView
						.findViewById(R.id.tv_love_bean_look_info);
				holder.tv_love_bean_take_back_flower = (TextView) convertView
						.findViewById(R.id.tv_love_bean_take_back_flower);
				holder.tv_love_bean_status = (TextView) convertView
						.findViewById(R.id.tv_love_bean_status);
				holder.tv_send_bean_time_date = (TextView) convertView
						.findViewById(R.id.tv_send_bean_time_date);
				holder.tv_contribution = (TextView) convertView
						.findViewById(R.id.tv_contribution);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Chosen with the same chooseType test as getCount, so position stays inside the list
			// that was counted.
			LoveFlowerMyBean bean = null;
			if (chooseType == 0) {
				// 我的TA
				bean = mList_love_bean_TA.get(position);

			} else if (chooseType == 1) {
				// 我的WO
				bean = mList_love_bean_WO.get(position);

			}

			aq.id(holder.tv_love_bean_status).text(bean.ProcessName);
			if (StringUtil.empty(bean.ProcessNameImg)) {
				aq.id(holder.iv_love_bean_status_image)
						.image(getResources().getDrawable(R.drawable.flower));
			} else {
				aq.id(holder.iv_love_bean_status_image).image(bean.HeadImg,
						true, true, 0, R.drawable.image_error, preset, 0);
			}
			// TBegin is shown as year-month-day through DateTools, or as 暂无 when it is empty.
			if (StringUtil.empty(bean.TBegin)) {
				aq.id(holder.tv_send_bean_time_date).text("暂无");
			} else {
				aq.id(holder.tv_send_bean_time_date).text(
						DateTools.getDateYMD(bean.TBegin));
			}

			if (StringUtil.empty(bean.NickName)) {
				aq.id(holder.poster_nameTv).text("暂无");
			} else {
				aq.id(holder.poster_nameTv).text(bean.NickName);
			}
			// Zero Age or Heigth is treated as unknown and left out. For example, 25 and 170 give
			// 25岁170cm, 0 and 170 give 170cm, and 0 and 0 give an empty text.
			if (bean.Age == 0) {
				if (bean.Heigth == 0) {
					aq.id(holder.tv_contribution).text("");
				} else {
					aq.id(holder.tv_contribution).text(bean.Heigth + "cm");
				}

			} else {
				if (bean.Heigth == 0) {
					aq.id(holder.tv_contribution).text(bean.Age + "岁");
				} else {
					aq.id(holder.tv_contribution).text(
							bean.Age + "岁" + bean.Heigth + "cm");
				}

			}

			aq.id(holder.imageView).image(bean.HeadImg, true, true, 0,
					R.drawable.image_error, preset, 0);
			// The listener is set again on every bind, so a recycled row always sends the id of
			// the record it now shows.
			final int beanId = bean.Id;
			holder.tv_love_bean_remind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("userId",
							GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
					params.put("id", beanId);
					// The reply arrives in processSuccess or processError under the reminder URL
					// and does not touch paging.
					ajaxOfPost("http://m.adcoin.example/api/AppBean/SendMsg", params, true);
				}
			});
			return convertView;
		}

	}

	/*
	 * 礼物
	 */
	class SearchAdapterGift extends BaseAdapter {
		/**
		 * Placeholder bitmap for avatar and gift images, decoded once per adapter.
		 */
		Bitmap preset = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_loading);

		/**
		 * Counts the received or sent gift list by chooseType. A bean type gives 0.
		 */
		@Override
		public int getCount() {
			int count = 0;
			if (chooseType == 2) {

				// 我收到的
				if (!CollectionUtils.isEmpty(mList_gift_receive)) {
					count = mList_gift_receive.size();
				}
			} else if (chooseType == 3) {
				// 我送出的
				if (!CollectionUtils.isEmpty(mList_gift_send)) {
					count = mList_gift_send.size();
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			if (chooseType == 2) {

				// 我收到的
				mList_gift_receive.get(position);
			} else if (chooseType == 3) {
				// 我送出的
				mList_gift_send.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			// Reuses a recycled row when one is offered. Its child views are found through
			// AbViewHolder.get instead of a holder class.
			if (convertView == null) {
				view = View.inflate(LoveFlowerActivity.this,
						R.layout.item_my_gift, null);
			} else {
				view = convertView;
			}
			LoveFowerMyGift.Data info = null;
			if (chooseType == 2) {
				// 我收到的
				info = mList_gift_receive.get(position);
			} else if (chooseType == 3) {
				// 我送出的
				info = mList_gift_send.get(position);
			}
			// Captured as final so the avatar click listener below opens the profile of this row's
			// user.
			final int userId = info.UserID;
			RoundImageView imageView = AbViewHolder.get(view,
					R.id.iv_search_avatar);
			ImageView iv_flower = AbViewHolder.get(view, R.id.iv_flower);
			TextView tv_name_type = AbViewHolder.get(view, R.id.tv_name_type);
			TextView poster_nameTv = AbViewHolder.get(view, R.id.tv_name);
			TextView tv_flower_name = AbViewHolder.get(view,
					R.id.tv_flower_name);
			TextView tv_create_time = AbViewHolder.get(view,
					R.id.tv_create_time);
			TextView tv_flower_sum = AbViewHolder.get(view, R.id.tv_flower_sum);
			// A zero Price shows the gift count instead. Otherwise the price is cut to an int, so
			// 12.9 shows as 12.
			if (info.Price == 0) {
				aq.id(tv_flower_sum).text(info.PresentCount + "");
			} else {
				int price = (int) info.Price;
				aq.id(tv_flower_sum).text(price + "");
			}

			if (StringUtil.empty(info.CreateTime)) {
				aq.id(tv_create_time).text("");
			} else {
				aq.id(tv_create_time).text(
						DateTools.getDateYMD(info.CreateTime));
			}
			aq.id(tv_flower_name).text(info.PresentName);
			if (StringUtil.notEmpty(info.NickName)) {
				poster_nameTv.setText(info.NickName);
			} else {
				poster_nameTv.setText("暂无");
			}
			// The caption changes with direction: the received list says the other user gave
			// coins, and the sent list says they received the user's coins.
			if (chooseType == 2) {
				// 我收到的
				tv_name_type.setText("赠送的广告币");
			} else if (chooseType == 3) {
				// 我送出的
				tv_name_type.setText("收到我的广告币");
			}
			aq.id(imageView).image(info.HeadImg, true, true, 0,
					R.drawable.image_error, preset, 0);

			aq.id(iv_flower).image(info.PresentPath, true, true, 0,
					R.drawable.image_error, preset, 0);
			// Tapping the avatar opens MyselfInfoActivity with type "other" and the captured user
			// id.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context,
							MyselfInfoActivity.class);
					intent.putExtra("type", "other");
					intent.putExtra("userId", userId);
					startActivity(intent);
				}
			});
			return view;
		}

	}
}
