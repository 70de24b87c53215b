/*
 * Shows a member's profile header, filled from a MyUnionListEntity passed in the launching Intent,
 * above a paged list of pair records fetched from a server endpoint. The four filter tabs exist
 * twice, as an inline bar and a pinned copy that is shown once the scroll view has moved past the
 * inline bar, and both copies are always recoloured together. Pull-to-refresh, load-more and tab
 * clicks each set curpage, flag and state and then call chooseMeth. The response comes back
 * through processSuccess or processError, where parseChatData either replaces or extends entitys,
 * which MyAdapter renders. Those three fields are shared between the request and the later parse,
 * so they must be set before chooseMeth runs and left alone until the response is handled.
 */
package com.tallario.entertainment.ui.medium;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MediumUnionRecordEntity;
import com.tallario.entertainment.entity.MyUnionListEntity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.AllPullableScrollView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the click listener for all eight tab layouts, so onClick dispatches by view id and
 * handles each inline tab together with its pinned twin.
 */
public class MediumUnionRecordActivity extends EventBusActivity implements
		View.OnClickListener {

	private PullToRefreshLayout mPullRefreshView_chat;
	/**
	 * Fixed page size, sent as pageSize with every request.
	 */
	private int pagesize = 10;// 每页显示的数量
	/**
	 * One-based page index: refresh and tab switches reset it to 1 and load-more increments it. A
	 * failed load-more steps it back, so at page 3 a load-more asks for 4, and on failure it
	 * returns to 3 and the next attempt asks for 4 again.
	 */
	private int curpage = 1;// 当前页
	private MyListView myListView;
	private MyAdapter madapter;

	private LinearLayout layout_all, layout_nodate, layout_dating,
			layout_sucess;
	private TextView tv_all, tv_nodate, tv_dating, tv_sucess;
	private View all_line, nodate_line, dating_line, sucess_line;

	private LinearLayout layout_all1, layout_nodate1, layout_dating1,
			layout_sucess1;
	private TextView tv_all1, tv_nodate1, tv_dating1, tv_sucess1;
	private View all_line1, nodate_line1, dating_line1, sucess_line1;

	private LinearLayout ll_top, ll_top1;
	private AllPullableScrollView mscrollview;
	/**
	 * Selected filter tab: 0 for all, then 1, 2 and 3 for the other tabs in onClick order. It is
	 * sent as the request's state parameter and is also used to ignore a click on the tab that is
	 * already selected.
	 */
	private int state = 0;
	/**
	 * Set by whoever calls chooseMeth and read when the response is parsed: 0 means the page
	 * replaces the list, 1 means it is appended.
	 */
	private int flag = 0;
	/**
	 * Header entity; initTitle substitutes an empty instance when the Intent carries none, so
	 * later reads of its fields, such as MediumId in chooseMeth, do not hit a null reference.
	 */
	private MyUnionListEntity info;
	/**
	 * Backing list that MyAdapter reads directly, so it is cleared and refilled in place and never
	 * reassigned.
	 */
	private List<MediumUnionRecordEntity> entitys = new ArrayList<MediumUnionRecordEntity>();
	/**
	 * True until the first successful parse with a body, which scrolls the page back to the top
	 * once.
	 */
	private boolean iscreate = true;
	private long currentTime;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medium_union_record);
		// initView runs before autoRefresh because it registers the refresh listener and, through
		// initTitle, sets info, which chooseMeth reads when building the request.
		initView();
		mPullRefreshView_chat.autoRefresh();
	}

	private void initView() {
		aq.id(R.id.tv_topbar_title).text("会员引缘交易中心");
		// initTitle sets info, and every handler wired below reads it.
		initTitle();
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		layout_all.setOnClickListener(this);
		layout_nodate = (LinearLayout) findViewById(R.id.layout_nodate);
		layout_nodate.setOnClickListener(this);
		layout_dating = (LinearLayout) findViewById(R.id.layout_dating);
		layout_dating.setOnClickListener(this);
		layout_sucess = (LinearLayout) findViewById(R.id.layout_sucess);
		layout_sucess.setOnClickListener(this);
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_nodate = (TextView) findViewById(R.id.tv_nodate);
		tv_dating = (TextView) findViewById(R.id.tv_dating);
		tv_sucess = (TextView) findViewById(R.id.tv_sucess);
		all_line = findViewById(R.id.all_line);
		nodate_line = findViewById(R.id.nodate_line);
		dating_line = findViewById(R.id.dating_line);
		sucess_line = findViewById(R.id.sucess_line);
		mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_chat);
		mPullRefreshView_chat
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						// A refresh restarts from page 1 in replace mode.
						curpage = 1;
						flag = 0;
						chooseMeth();
					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						// Load-more asks for the next page in append mode; processError undoes the
						// increment if this request fails.
						curpage++;
						flag = 1;
						chooseMeth();
					}
				});
		myListView = (MyListView) findViewById(R.id.mListView);

		mscrollview = (AllPullableScrollView) findViewById(R.id.mscrollview);
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		ll_top1 = (LinearLayout) findViewById(R.id.ll_top1);
		layout_all1 = (LinearLayout) findViewById(R.id.layout_all1);
		layout_all1.setOnClickListener(this);
		layout_nodate1 = (LinearLayout) findViewById(R.id.layout_nodate1);
		layout_nodate1.setOnClickListener(this);
		layout_dating1 = (LinearLayout) findViewById(R.id.layout_dating1);
		layout_dating1.setOnClickListener(this);
		layout_sucess1 = (LinearLayout) findViewById(R.id.layout_sucess1);
		layout_sucess1.setOnClickListener(this);
		tv_all1 = (TextView) findViewById(R.id.tv_all1);
		tv_nodate1 = (TextView) findViewById(R.id.tv_nodate1);
		tv_dating1 = (TextView) findViewById(R.id.tv_dating1);
		tv_sucess1 = (TextView) findViewById(R.id.tv_sucess1);
		all_line1 = findViewById(R.id.all_line1);
		nodate_line1 = findViewById(R.id.nodate_line1);
		dating_line1 = findViewById(R.id.dating_line1);
		sucess_line1 = findViewById(R.id.sucess_line1);
		
		
		// Runs on every scroll change, so visibility is set explicitly each time instead of being
		// toggled; y equal to the inline bar's top still counts as not past it and keeps the
		// pinned copy hidden.
		mscrollview.setScrollViewListener(new AllPullableScrollView.ScrollViewListener() {
			
			@Override
			public void onScrollChanged(AllPullableScrollView scrollView, int x, int y, int oldx,
					int oldy) {
				// show the pinned tab bar once the inline one has scrolled past
				if(y>ll_top.getTop()){
					ll_top1.setVisibility(View.VISIBLE);
				}else{
					ll_top1.setVisibility(View.GONE);
				}
				
			}
		});
		
	}

	public void initTitle() {
		// A missing extra leaves the default field values of a new entity, for example an age of 0
		// and an empty name.
		info = (MyUnionListEntity) getIntent().getSerializableExtra(
				"MyUnionListEntity");
		if (info == null) {
			info = new MyUnionListEntity();
		}
		final ImageView imageView = (ImageView) this
				.findViewById(R.id.iv_search_item_avatar);
		TextView tv_message_notify_letter_count = (TextView) findViewById(R.id.tv_message_notify_letter_count);
		RelativeLayout rl_operate = (RelativeLayout) findViewById(R.id.rl_operate);
		aq.id(tv_message_notify_letter_count).text(
				String.valueOf(info.RecommendCount));
		rl_operate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				Intent intent = new Intent(context,OperationUnionActivity.class);
				// Passes the other side of the union: if MediumId equals the stored UserID (0 when
				// none is stored), ToMediumId is sent, otherwise MediumId. With a stored id of 42,
				// MediumId 42 and ToMediumId 77 the extra is 77; with MediumId 15 it is 15.
				intent.putExtra("touserid", info.MediumId==GlobalApplication.spUtil.getLong("UserID", 0L)?info.ToMediumId:info.MediumId);
				intent.putExtra("unionid",info.Id);
				startActivity(intent);
			}
		});

		// The image is loaded as a Bitmap so setResource can wrap it in a circular
		// RoundedBitmapDrawable; the placeholder is shown until the load completes.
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
			public void onClick(View arg0) {
				Intent intent = new Intent(context, MyselfInfoActivity.class);
				intent.putExtra("type", "other");
				intent.putExtra("userId", info.MediumId);
				startActivity(intent);
			}
		});
		TextView iv_off = (TextView) findViewById(R.id.iv_off);
		TextView iv_online = (TextView) findViewById(R.id.iv_online);
		// Exactly one of the two status labels is visible at a time.
		if (info.IsOnline) {
			aq.id(iv_off).gone();
			aq.id(iv_online).visible();
		} else {
			aq.id(iv_off).visible();
			aq.id(iv_online).gone();
		}
		final TextView tv_lacotion = (TextView) findViewById(R.id.tv_lacotion);
		tv_lacotion.setText(info.CityName);
		ImageView iv_sex = (ImageView) findViewById(R.id.iv_sex);
		LinearLayout layout_img = (LinearLayout) findViewById(R.id.layout_img);
		// A true Sex selects the men icon and the green background; false selects the other pair.
		if (info.Sex) {
			aq.id(iv_sex).image(getResources().getDrawable(R.drawable.garden_men));
			layout_img.setBackgroundResource(R.drawable.shape_flower_garden_green);
		} else {
			aq.id(iv_sex).image(getResources().getDrawable(R.drawable.girl));
			layout_img.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
		}
		final TextView tv_age = (TextView) findViewById(R.id.tv_age);
		// An age of 0 is treated as unknown and shows placeholder text instead of a number.
		if (info.Age == 0) {
			aq.id(tv_age).text("暂无");
		} else {
			aq.id(tv_age).text(String.valueOf(info.Age));
		}
		final TextView poster_nameTv = (TextView) findViewById(R.id.tv_name);
		if (StringUtil.notEmpty(info.NickName)) {
			poster_nameTv.setText(info.NickName);
		} else {
			poster_nameTv.setText("");
		}
		TextView gotoSayHi = (TextView) findViewById(R.id.gotoSayHi);
		gotoSayHi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				Intent intent = new Intent(context, ChatActivity.class);
				// The chat id is MediumId with a fixed prefix, while the raw id goes separately in
				// ToUserID. The fallbacks below keep the image and nickname extras from being
				// empty.
				intent.putExtra("userId", "yhs" + info.MediumId);
				intent.putExtra("toChatNiceName", info.NickName);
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
		TextView tv_score = (TextView) findViewById(R.id.tv_score);
		// The pattern always prints one decimal digit and may drop a zero integer part, so 4.26
		// shows as 4.3 and 0.5 as .5 before the suffix.
		DecimalFormat df = new DecimalFormat("#.0");
		tv_score.setText(df.format(info.MediunScore) + "分");
		RatingBar rb_count = (RatingBar) findViewById(R.id.rb_count);
		// The raw score is passed unchanged; how many stars it fills depends on the RatingBar's
		// configuration in the layout.
		rb_count.setRating((float) info.MediunScore);
		TextView tv_precent = (TextView) findViewById(R.id.tv_precent);
		// The percentage is appended as stored, without rounding or formatting.
		tv_precent.setText(info.SendFlowPrecent + "%");
	}

	private void chooseMeth() {
		// Reads curpage, pagesize and state at call time, so callers must update them first. The
		// user id comes from stored preferences, with 0 when none is saved.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId",
				GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("pageIndex", curpage);// 当前页
		params.put("pageSize", pagesize);// 每页显示的数量
		params.put("state", state);
		// With the empty fallback entity this sends the default MediumId.
		params.put("requestId", info.MediumId);
		// processSuccess and processError compare their url against this same string to recognise
		// this response.
		ajaxOfPost("http://m.app.example/api/AppMedium/MediumUnionRecord", params, false);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Each inline tab and its pinned twin share a case. The sound plays on every tab click,
		// but the recolour and reload happen only when the tab differs from the current state;
		// state must change before chooseMeth because it is sent as a parameter.
		switch (v.getId()) {
		case R.id.layout_all:
		case R.id.layout_all1:
			if (sound != null && GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			if (state != 0) {
				chooseAll();
				flag = 0;
				curpage = 1;
				state = 0;
				chooseMeth();
			}
			break;
		case R.id.layout_nodate:
		case R.id.layout_nodate1:
			if (sound != null && GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			if (state != 1) {
				chooseNodate();
				flag = 0;
				curpage = 1;
				state = 1;
				chooseMeth();
			}
			break;
		case R.id.layout_dating:
		case R.id.layout_dating1:
			if (sound != null && GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			if (state != 2) {
				chooseDating();
				flag = 0;
				curpage = 1;
				state = 2;
				chooseMeth();
			}
			break;
		case R.id.layout_sucess:
		case R.id.layout_sucess1:
			if (sound != null && GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			if (state != 3) {
				chooseSucess();
				flag = 0;
				curpage = 1;
				state = 3;
				chooseMeth();
			}
			break;
		}
	}

	/**
	 * Each of the four choose methods sets all sixteen tab views: eight labels and eight
	 * underlines across both bars. The chosen tab gets the pink text and pink underline, and every
	 * other tab gets dark text and a white underline, so no earlier selection lingers on either
	 * bar.
	 */
	private void chooseAll() {
		tv_all.setTextColor(Color.parseColor("#ff809e"));
		tv_nodate.setTextColor(Color.parseColor("#323232"));
		tv_dating.setTextColor(Color.parseColor("#323232"));
		all_line.setBackgroundColor(Color.parseColor("#ff809e"));
		nodate_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
		dating_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tv_sucess.setTextColor(Color.parseColor("#323232"));
		sucess_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tv_sucess1.setTextColor(Color.parseColor("#323232"));
		sucess_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tv_all1.setTextColor(Color.parseColor("#ff809e"));
		tv_nodate1.setTextColor(Color.parseColor("#323232"));
		tv_dating1.setTextColor(Color.parseColor("#323232"));
		all_line1.setBackgroundColor(Color.parseColor("#ff809e"));
		nodate_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		dating_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	private void chooseNodate() {
		tv_all.setTextColor(Color.parseColor("#323232"));
		tv_nodate.setTextColor(Color.parseColor("#ff809e"));
		tv_dating.setTextColor(Color.parseColor("#323232"));
		all_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
		nodate_line.setBackgroundColor(Color.parseColor("#ff809e"));
		dating_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tv_sucess.setTextColor(Color.parseColor("#323232"));
		sucess_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tv_sucess1.setTextColor(Color.parseColor("#323232"));
		sucess_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tv_all1.setTextColor(Color.parseColor("#323232"));
		tv_nodate1.setTextColor(Color.parseColor("#ff809e"));
		tv_dating1.setTextColor(Color.parseColor("#323232"));
		all_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		nodate_line1.setBackgroundColor(Color.parseColor("#ff809e"));
		dating_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	private void chooseDating() {
		tv_all.setTextColor(Color.parseColor("#323232"));
		tv_nodate.setTextColor(Color.parseColor("#323232"));
		tv_dating.setTextColor(Color.parseColor("#ff809e"));
		all_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
		nodate_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
		dating_line.setBackgroundColor(Color.parseColor("#ff809e"));
		tv_sucess.setTextColor(Color.parseColor("#323232"));
		sucess_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tv_sucess1.setTextColor(Color.parseColor("#323232"));
		sucess_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tv_all1.setTextColor(Color.parseColor("#323232"));
		tv_nodate1.setTextColor(Color.parseColor("#323232"));
		tv_dating1.setTextColor(Color.parseColor("#ff809e"));
		all_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		nodate_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		dating_line1.setBackgroundColor(Color.parseColor("#ff809e"));
	}

	private void chooseSucess() {
		tv_all.setTextColor(Color.parseColor("#323232"));
		tv_nodate.setTextColor(Color.parseColor("#323232"));
		tv_dating.setTextColor(Color.parseColor("#323232"));
		all_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
		nodate_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
		dating_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tv_sucess.setTextColor(Color.parseColor("#ff809e"));
		sucess_line.setBackgroundColor(Color.parseColor("#ff809e"));
		tv_sucess1.setTextColor(Color.parseColor("#ff809e"));
		sucess_line1.setBackgroundColor(Color.parseColor("#ff809e"));
		tv_all1.setTextColor(Color.parseColor("#323232"));
		tv_nodate1.setTextColor(Color.parseColor("#323232"));
		tv_dating1.setTextColor(Color.parseColor("#323232"));
		all_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		nodate_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		dating_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Both indicators are finished because a refresh, a load-more or a tab click may have
		// started the request; only this endpoint's body is parsed.
		mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
		mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		if ("http://m.app.example/api/AppMedium/MediumUnionRecord".equals(url)) {
			parseChatData(datas);
		}
	}

	@Override
	protected void processError(String url, String error) {
		mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
		mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.FAIL);
		if ("http://m.app.example/api/AppMedium/MediumUnionRecord".equals(url)) {
			// Only a failed load-more rolls the page back; the curpage > 1 check keeps the index
			// from dropping below 1.
			if (flag == 1 && curpage > 1) {
				curpage--;
			}
			showToast(error);
		}
	}

	private void parseChatData(String datas) {
		// An empty body leaves the list and the adapter untouched.
		if (!StringUtil.empty(datas)) {
			List<MediumUnionRecordEntity> entity = JSON
					.parseArray(datas, MediumUnionRecordEntity.class);
			// In replace mode the list is cleared even when the page is empty, so an empty filter
			// result shows no rows.
			if (flag == 0) {
				entitys.clear();
				entitys.addAll(entity);
			} else {
				// When an appended page has no items, a toast is shown and the method returns
				// before notifying the adapter, so the rows already shown stay as they are.
				if (CollectionUtils.isEmpty(entity)) {
					GlobalApplication.getInstance().showToast("亲，已经到底啦");
					return;
				}
				entitys.addAll(entity);
			}
			// The adapter is created on the first parse that gets this far; after that it only
			// needs notifying, because it reads entitys directly.
			if (madapter == null) {
				madapter = new MyAdapter();
				myListView.setAdapter(madapter);
			} else {
				madapter.notifyDataSetChanged();
			}
			// The scroll is posted to the list's message queue so it runs after the current work
			// on the main thread, including the list update above, and then jumps back to the top.
			if (iscreate) {
				iscreate = false;
				myListView.post(new Runnable() {

					@Override
					public void run() {
						mscrollview.scrollTo(0, 0);
					}
				});

			}
		}
	}

	/**
	 * Renders each record as two people side by side, A and B, and reads entitys live, so getCount
	 * is 0 until the first parse fills the list.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(entitys) ? 0 : entitys.size();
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
			// Rows are recycled: an existing convertView is reused and its child views are looked
			// up by id. Every view below is given a value in all branches, so a reused row never
			// keeps data from an earlier position.
			if (convertView == null) {
				convertView = View.inflate(MediumUnionRecordActivity.this,
						R.layout.item_mediumunion_record, null);
			}
			// This local info hides the activity's header field; the click listeners below capture
			// it, so each avatar opens the profile for its own row.
			final MediumUnionRecordEntity info = entitys.get(position);
			final ImageView imageView = AbViewHolder.get(convertView,
					R.id.iv_search_item_avatar);
			final ImageView imageView1 = AbViewHolder.get(convertView,
					R.id.iv_search_item_avatar1);

			Glide.with(MediumUnionRecordActivity.this.context)
					.load(info.HeadImgA).asBitmap().fitCenter()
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
			Glide.with(MediumUnionRecordActivity.this.context)
					.load(info.HeadImgB).asBitmap().fitCenter()
					.placeholder(R.drawable.image_empty)
					.into(new BitmapImageViewTarget(imageView1) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
									.create(context.getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							imageView1.setImageDrawable(circularBitmapDrawable);
						}
					});
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							MyselfInfoActivity.class);
					intent.putExtra("type", "other");
					intent.putExtra("userId", info.UserIDA);
					startActivity(intent);
				}
			});
			imageView1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							MyselfInfoActivity.class);
					intent.putExtra("type", "other");
					intent.putExtra("userId", info.UserIDB);
					startActivity(intent);
				}
			});
			final TextView tv_lacotion = AbViewHolder.get(convertView,
					R.id.tv_lacotion);
			final TextView tv_lacotion1 = AbViewHolder.get(convertView,
					R.id.tv_lacotion1);
			tv_lacotion.setText(info.CityNameA);
			tv_lacotion1.setText(info.CityNameB);
			ImageView iv_sex = AbViewHolder.get(convertView, R.id.iv_sex);
			ImageView iv_sex1 = AbViewHolder.get(convertView, R.id.iv_sex1);
			LinearLayout layout_img = AbViewHolder.get(convertView,
					R.id.layout_img);
			LinearLayout layout_img1 = AbViewHolder.get(convertView,
					R.id.layout_img1);
			// Only the exact string "boy" selects the men icon and green background; any other
			// value gets the other icon and background.
			if (info.SexA.equals("boy")) {
				aq.id(iv_sex).image(
						getResources().getDrawable(R.drawable.garden_men));
				layout_img
						.setBackgroundResource(R.drawable.shape_flower_garden_green);
			} else {
				aq.id(iv_sex).image(
						getResources().getDrawable(R.drawable.girl));
				layout_img
						.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
			}

			if (info.SexB.equals("boy")) {
				aq.id(iv_sex1).image(
						getResources().getDrawable(R.drawable.garden_men));
				layout_img1
						.setBackgroundResource(R.drawable.shape_flower_garden_green);
			} else {
				aq.id(iv_sex1).image(
						getResources().getDrawable(R.drawable.girl));
				layout_img1
						.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
			}
			final TextView tv_age = AbViewHolder.get(convertView, R.id.tv_age);
			final TextView tv_age1 = AbViewHolder.get(convertView, R.id.tv_age1);
			// For both people an age of 0 shows placeholder text instead of a number.
			if (info.AgeA == 0) {
				aq.id(tv_age).text("暂无");
			} else {
				aq.id(tv_age).text(String.valueOf(info.AgeA));
			}
			if (info.AgeB == 0) {
				aq.id(tv_age1).text("暂无");
			} else {
				aq.id(tv_age1).text(String.valueOf(info.AgeB));
			}
			final TextView poster_nameTv = AbViewHolder.get(convertView,
					R.id.tv_name);
			final TextView poster_nameTv1 = AbViewHolder.get(convertView,
					R.id.tv_name1);
			// An empty nickname is set to an empty string explicitly so a recycled row does not
			// keep an earlier name.
			if (StringUtil.notEmpty(info.NickNameA)) {
				poster_nameTv.setText(info.NickNameA);
			} else {
				poster_nameTv.setText("");
			}
			if (StringUtil.notEmpty(info.NickNameB)) {
				poster_nameTv1.setText(info.NickNameB);
			} else {
				poster_nameTv1.setText("");
			}
			TextView tv_title = AbViewHolder.get(convertView, R.id.tv_title);
			TextView tv_title1 = AbViewHolder.get(convertView, R.id.tv_title1);
			// The titles show only on the first row, so they act as column headers above the list;
			// other rows hide them explicitly because rows are reused.
			if (position == 0) {
				tv_title.setVisibility(View.VISIBLE);
				tv_title1.setVisibility(View.VISIBLE);
			} else {
				tv_title.setVisibility(View.GONE);
				tv_title1.setVisibility(View.GONE);
			}
			TextView tv_state = AbViewHolder.get(convertView, R.id.tv_state);
			TextView tv_money = AbViewHolder.get(convertView, R.id.tv_money);
			// The state text is shown exactly as the server sends it.
			tv_state.setText(info.State);
			// FactMoney is shown as stored, followed by a currency suffix.
			tv_money.setText(info.FactMoney + "元");
			TextView tv_a = AbViewHolder.get(convertView, R.id.tv_a);
			TextView tv_b = AbViewHolder.get(convertView, R.id.tv_b);
			// The role labels for A and B are shown exactly as the server sends them.
			tv_a.setText(info.RoleA);
			tv_b.setText(info.RoleB);
			return convertView;
		}

	}

}
