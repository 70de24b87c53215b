/*
 * Shows the signed-in user's union entries as a paged, pull-to-refresh list, with a header holding
 * the count of new unions. Pull-down refresh, load-more and a search result event all post the
 * same list request. processSuccess hands the reply to parseData, which replaces or extends
 * unionLists depending on flag and then redraws through ChatMessageAdapter. curpage, flag and
 * mediumId are shared between the request builders and the reply handlers, so they must be set
 * before each request is posted. Row taps open operation, profile, chat and record screens for the
 * tapped entry.
 */
package com.tallario.entertainment.ui.medium;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyUnionEntity;
import com.tallario.entertainment.entity.MyUnionListEntity;
import com.tallario.entertainment.entity.SearchMyMediumEntity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.SearchMyMediumActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的联盟界面
 */
public class MyUnionActivity extends EventBusActivity {

	private PullToRefreshLayout mPullRefreshView_chat;
	private PullableListView lv_my_add_group;
	private ChatMessageAdapter adapterMyAddGroup;
	/**
	 * Static so another screen can ask for a reload; onResume consumes it once, resetting it to
	 * false and triggering a refresh.
	 */
	static public boolean isRefresh = false;

	private int pagesize = 10;
	/**
	 * One-based page index sent as PageIndex; with pagesize 10, page 3 asks for entries 21 to 30.
	 */
	private int curpage = 1;
	/**
	 * 0 means the next reply replaces the list (refresh or search), 1 means it is appended (load
	 * more); parseData and processError both read it.
	 */
	private int flag = 0;
	private Object mediumId = 0;
	private MyUnionEntity myUnionEntity;
	private TextView tv_message_notify_letter_count;
	private View view2;

	/**
	 * Backing list for the adapter; it is cleared and refilled in place rather than replaced, so
	 * the adapter keeps reading the same instance.
	 */
	private List<MyUnionListEntity> unionLists = new ArrayList<MyUnionListEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_union);

		initView();
		mPullRefreshView_chat.autoRefresh();
	}

	/**
	 * Handles a picked search result: it restarts at page 1 in replace mode and posts the same
	 * request as chooseMeth, with MediumId set to the picked user.
	 */
	public void onEventMainThread(SearchMyMediumEntity entity) {
		curpage = 1;
		flag = 0;
		// Kept so that later load-more pages ask for the same filtered list; a pull-down refresh
		// resets it to 0.
		mediumId = entity.UserId;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("MediumId", entity.UserId);
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);

		ajaxOfPost("http://m.mediaapp.example/api/AppMedium/MyMediumUnionList", params, false);

	}

	@Override
	protected void onResume() {
		super.onResume();

		if (isRefresh) {
			isRefresh = false;
			mPullRefreshView_chat.autoRefresh();
		}
	}

	/**
	 * 跳到联盟申请
	 */
	public void gotoApply(View view) {
		openActivity(MyApplyUnionActivity.class);
	}

	private void initView() {
		aq.id(R.id.tv_topbar_title).text("我的联盟");

		mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_chat);
		mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				curpage = 1;
				flag = 0;
				// Clearing the search filter here means a pull-down returns to the unfiltered
				// list.
				mediumId = 0;
				chooseMeth();
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Page is advanced before the request and put back by processError if the
				// request fails, so a retry asks for the same page.
				curpage++;
				flag = 1;

				chooseMeth();
			}
		});

		lv_my_add_group = (PullableListView) findViewById(R.id.lv_my_add_group);

		view2 = View.inflate(MyUnionActivity.this,
				R.layout.view_my_union_head, null);
		// Added before setAdapter is first called in parseData; the ListView then offsets
		// positions, so the first entry of unionLists sits in the first row below the header, and
		// isSelectable false keeps the header from being clicked.
		lv_my_add_group.addHeaderView(view2, null, false);

		RelativeLayout chat_search = (RelativeLayout) findViewById(R.id.chat_search);
		chat_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}

				Intent intent = new Intent(context,
						SearchMyMediumActivity.class);
				intent.putExtra("isunion", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * 请求服务器，获取联盟数据
	 */
	private void chooseMeth() {
		// MediumId 0 asks for the unfiltered list; after a search it holds the searched medium
		// id so further pages stay filtered.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("MediumId", mediumId);
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);

		ajaxOfPost("http://m.mediaapp.example/api/AppMedium/MyMediumUnionList", params, false);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Both indicators are closed because the reply does not record whether a refresh or a
		// load-more started it.
		mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
		mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.SUCCEED);

		if ("http://m.mediaapp.example/api/AppMedium/MyMediumUnionList".equals(url)) {
			parseData(datas);
		} else if ("http://m.mediaapp.example/api/AppMedium/DeleteMedium".equals(url)) {
		}
	}

	@Override
	protected void processError(String url, String error) {
		mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
		mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.FAIL);
		// Only a failed load-more of the list moves the page back. For example, load-more bumps
		// curpage from 2 to 3, the request fails, and curpage returns to 2; a failed refresh
		// leaves curpage at 1.
		if (flag == 1 && "http://m.mediaapp.example/api/AppMedium/MyMediumUnionList".equals(url) && curpage > 1) {
			curpage--;
		}
		showToast(error);
	}

	/**
	 * 解析数据
	 * 
	 * @param datas
	 */
	private void parseData(String datas) {
		// An empty reply body leaves the list, the header count and the adapter untouched.
		if (!StringUtil.empty(datas)) {
			myUnionEntity = JSON.parseObject(datas, MyUnionEntity.class);

			if (flag == 0) {
				unionLists.clear();
				unionLists.addAll(myUnionEntity.MediumUnionModel);
			} else {
				// An empty page during load-more shows an end-of-list toast and returns before the
				// header count or adapter are touched, so the rows already shown stay as they
				// were.
				if (CollectionUtils.isEmpty(myUnionEntity.MediumUnionModel)) {
					GlobalApplication.getInstance().showToast("亲，已经到底啦");
					return;
				}
				unionLists.addAll(myUnionEntity.MediumUnionModel);
			}

			// The new-union count is read from each reply, so it is refreshed on every non-empty
			// page, not just the first.
			paraseMediuCount();

			// The adapter is created on the first successful reply and only notified afterwards,
			// since it reads unionLists directly.
			if (adapterMyAddGroup == null) {
				adapterMyAddGroup = new ChatMessageAdapter();
				lv_my_add_group.setAdapter(adapterMyAddGroup);
			} else {
				adapterMyAddGroup.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 显示新联盟数量
	 */
	private void paraseMediuCount() {
		// Looked up in the header view2, not the activity layout; rows carry their own view with
		// the same id, which getView fills with RecommendCount.
		tv_message_notify_letter_count = (TextView) view2
				.findViewById(R.id.tv_message_notify_letter_count);
		// A count of 0 hides the badge; any other value, such as 3, is shown as "3".
		if (myUnionEntity.NewUnionCount != 0) {
			tv_message_notify_letter_count.setVisibility(View.VISIBLE);
			aq.id(tv_message_notify_letter_count).text(
					String.valueOf(myUnionEntity.NewUnionCount));
		} else {
			tv_message_notify_letter_count.setVisibility(View.GONE);
		}

	}

	class ChatMessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts only data rows; the ListView adds the header on top of this count.
			return CollectionUtils.isEmpty(unionLists) ? 0 : unionLists.size();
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
			// Recycled rows are rebound in full, including every click listener, so a listener
			// acts on the entry now shown rather than on the one that used the view before.
			View view = null;
			if (convertView == null) {
				view = View.inflate(MyUnionActivity.this,
						R.layout.item_my_union, null);
			} else {
				view = convertView;
			}
			// position is already relative to unionLists, because the header offset is removed
			// before the adapter is asked.
			final MyUnionListEntity info = unionLists.get(position);
			final ImageView imageView = (ImageView) AbViewHolder.get(view,
					R.id.iv_search_item_avatar);// 头像
			final TextView tv_message_notify_letter_count = (TextView) AbViewHolder.get(
					view, R.id.tv_message_notify_letter_count);// 推荐数量
			RelativeLayout rl_operate = (RelativeLayout) AbViewHolder.get(view,
					R.id.rl_operate);
			aq.id(tv_message_notify_letter_count).text(
					String.valueOf(info.RecommendCount));
			rl_operate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					
					Intent intent = new Intent(MyUnionActivity.this,
							OperationUnionActivity.class);
					// Each entry names two media, and whichever of MediumId and ToMediumId is not
					// the signed-in user is passed. With signed-in user 42, MediumId 42 and
					// ToMediumId 77 pass 77, and MediumId 77 passes 77.
					intent.putExtra("touserid", info.MediumId == GlobalApplication.spUtil
							.getLong("UserID", 0L) ? info.ToMediumId
							: info.MediumId);
					intent.putExtra("unionid", info.Id);
					startActivity(intent);
				}
			});

			// Loads the head image as a bitmap and wraps it in a circular drawable before display;
			// the placeholder shows until loading ends.
			Glide.with(context).load(info.HeadImg).asBitmap().fitCenter()
					.placeholder(R.drawable.image_empty)
					.into(new BitmapImageViewTarget(imageView) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
									.create(context.getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							imageView.setImageDrawable(circularBitmapDrawable);
						}
					});
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MyselfInfoActivity.class);
					intent.putExtra("type", "other");
					intent.putExtra("userId", info.MediumId);
					startActivity(intent);
				}
			});

			TextView iv_off = (TextView) AbViewHolder.get(view, R.id.iv_off);
			TextView iv_online = (TextView) AbViewHolder.get(view,
					R.id.iv_online);
			// Exactly one of the offline and online labels is visible per row.
			if (info.IsOnline) {
				aq.id(iv_off).gone();
				aq.id(iv_online).visible();
			} else {
				aq.id(iv_off).visible();
				aq.id(iv_online).gone();
			}
			TextView tv_lacotion = (TextView) AbViewHolder.get(view,
					R.id.tv_lacotion);
			tv_lacotion.setText(info.CityName);

			ImageView iv_sex = (ImageView) AbViewHolder.get(view, R.id.iv_sex);
			LinearLayout layout_img = (LinearLayout) AbViewHolder.get(view,
					R.id.layout_img);//背景
			// Sex true selects the male icon with a green background; false selects the female
			// icon and the other background.
			if (info.Sex) {
				aq.id(iv_sex).image(
						getResources().getDrawable(R.drawable.garden_men));
				layout_img
						.setBackgroundResource(R.drawable.shape_flower_garden_green);
			} else {
				aq.id(iv_sex)
						.image(getResources().getDrawable(R.drawable.girl));
				layout_img
						.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
			}
			TextView tv_age = (TextView) AbViewHolder.get(view, R.id.tv_age);
			// An age of 0 is shown as "暂无" instead of a number.
			if (info.Age == 0) {
				aq.id(tv_age).text("暂无");
			} else {
				aq.id(tv_age).text(String.valueOf(info.Age));
			}

			TextView poster_nameTv = (TextView) AbViewHolder.get(view,
					R.id.tv_name);
			if (StringUtil.notEmpty(info.NickName)) {
				poster_nameTv.setText(info.NickName);
			} else {
				poster_nameTv.setText("");
			}

			TextView gotoSayHi = (TextView) AbViewHolder.get(view,
					R.id.gotoSayHi);
			gotoSayHi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}

					Intent intent = new Intent(context, ChatActivity.class);
					// The chat peer id is MediumId with a "yhs" prefix, so 77 becomes "yhs77",
					// while ToUserID carries the bare number.
					intent.putExtra("userId", "yhs" + info.MediumId);
					intent.putExtra("toChatNiceName", info.NickName);
					// A fixed placeholder image address replaces an empty head image, and "暂无"
					// replaces an empty nickname, so the chat screen receives both extras in every
					// case.
					if (StringUtil.empty(info.HeadImg)) {
						intent.putExtra("imagePath",
								"http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
					} else {
						intent.putExtra("imagePath", info.HeadImg);
					}
					if (StringUtil.empty(info.NickName)) {
						intent.putExtra("nickName", "暂无");
					} else {
						intent.putExtra("nickName", info.NickName);
					}
					intent.putExtra("ToUserID", info.MediumId);
					intent.putExtra("chatType", 1);
					startActivity(intent);
				}
			});

			TextView tv_score = (TextView) AbViewHolder.get(view,
					R.id.tv_score);
			DecimalFormat decimalFormat = new DecimalFormat("#.0");
			// The score is printed as stored with "分" appended, and the same value, cast to float,
			// sets the rating bar.
			tv_score.setText(info.MediunScore + "分");

			RatingBar rb_count = (RatingBar) AbViewHolder
					.get(view, R.id.rb_count);
			rb_count.setRating((float) info.MediunScore);

			TextView tv_precent = (TextView) AbViewHolder.get(view,
					R.id.tv_precent);
			tv_precent.setText(info.SendFlowPrecent + "%");
			
			LinearLayout layout_leadedge= (LinearLayout) AbViewHolder.get(view,
					R.id.layout_leadedge);
			TextView tv_leadedge_count= (TextView) AbViewHolder.get(view,
					R.id.tv_leadedge_count);
			tv_leadedge_count.setText(""+info.helpCount);
			layout_leadedge.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (sound != null
							&& GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}

					Intent intent = new Intent(context,
							MediumUnionRecordActivity.class);
					// The whole entry is passed as an extra, so MyUnionListEntity must be
					// Serializable or Parcelable for this putExtra call to compile.
					intent.putExtra("MyUnionListEntity", info);
					startActivity(intent);
				}
			});
			return view;
		}
	}
}
