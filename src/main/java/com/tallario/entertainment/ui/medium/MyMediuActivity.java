/*
 * Shows the signed-in user's current medium and a paged list of past media, and lets the user chat
 * with, evaluate, complain about, delete or open authorization for each one. A pull-down refresh
 * fetches a summary: its current medium fills the list header and its history list fills the
 * static otherGroupLists. Pull-up paging and search results call the history endpoint instead.
 * Every network reply comes back through processSuccess or processError, which stop both refresh
 * indicators and dispatch on the request URL. The paging state in curpage, flag and mediumId must
 * be set before a request is sent, because the parsers read flag when the reply arrives.
 */
package com.tallario.entertainment.ui.medium;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.tallario.entertainment.entity.FinshEntity;
import com.tallario.entertainment.entity.MediumEntity;
import com.tallario.entertainment.entity.MyMediumEntity;
import com.tallario.entertainment.entity.MyMediumListEntity;
import com.tallario.entertainment.entity.SearchMyMediumEntity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.SearchMyMediumActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMediuActivity extends EventBusActivity implements OnClickListener {

	/**
	 * Shows the history rows from ChatMessageAdapter below the view2 header.
	 */
	private PullableListView lv_my_add_group;
	private PullToRefreshLayout mPullRefreshView_chat;

	/**
	 * Created on the first parsed reply and attached to the list; later replies only call
	 * notifyDataSetChanged on it.
	 */
	private ChatMessageAdapter adapterMyAddGroup;
	private TextView tv_score;
	private RatingBar rb_count;

	@SuppressWarnings("unused")
	private View view,view2;
	private ImageView imageView;
	private ImageView iv_sex;

	private LinearLayout layout_img;
	private TextView poster_nameTv, gotoHeartBeat, gotoSayHi;

	@SuppressWarnings("unused")
	private TextView tv_age, tv_lacotion, tv_message_operate_count, tv_complaints;

	private RelativeLayout rl_operate;
	private TextView iv_off, iv_online, tv_operate, tv_message_notify_letter_count, textView1, textView2,tv_search_garden;
	private Dialog dialog;
	/**
	 * Set by the dialog's submit button to the chosen complaint text just before the Complaint
	 * request is built.
	 */
	private String reason;

	/**
	 * True when the complaint dialog was opened from the header's current medium, false when it
	 * was opened from a history row; the submit button reads it to choose ToUserId.
	 */
	private boolean isCurrent;
	/**
	 * Index into otherGroupLists of the row whose complaint button opened the dialog; only read
	 * when isCurrent is false.
	 */
	private int positionHistory;
	
	/**
	 * Page size sent with every list request.
	 */
	private int pagesize = 10;
	/**
	 * 1-based page index. It is reset to 1 on refresh and on search, raised before a load-more
	 * request and lowered again if that request fails.
	 */
	private int curpage = 1;
	/**
	 * 0 means the next reply replaces the rows (refresh or search); 1 means it is a load-more page
	 * to append. Both parsers read it when the reply arrives.
	 */
	private int flag = 0 ;
	/**
	 * Medium filter sent with history requests. It is 0 after a pull refresh and holds the
	 * searched UserId after a search, so later load-more pages keep the same filter.
	 */
	private int mediumId = 0;
	
	/**
	 * Static, so it is shared by every instance of this activity and outlives each one; the
	 * adapter reads it directly. Only a flag-0 reply clears it.
	 */
	private static List<MyMediumListEntity> otherGroupLists = new ArrayList();
	/**
	 * Public and static: if any code sets it to true, the next onResume reruns the pull refresh.
	 * It is reset first so that it fires only once.
	 */
	public static boolean isRefresh = false;
	/**
	 * Last summary reply. The alliance buttons and the complaint submit read its CurrentMedium
	 * long after parsing.
	 */
	private MyMediumEntity myMediumEntity;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_mediu);
		// initView must run first because it registers the refresh listener that autoRefresh
		// triggers; that listener requests the first summary page.
		initView();
		mPullRefreshView_chat.autoRefresh();
		
	}
	/**
	 * Handles search results posted as SearchMyMediumEntity events. It reloads page 1 of the
	 * history filtered by entity.UserId, and flag 0 makes the reply replace the rows. mediumId is
	 * saved so that pull-up paging stays on the same filter.
	 */
	public void onEventMainThread(SearchMyMediumEntity entity) {
		
		curpage = 1;
		flag = 0 ;
		mediumId = entity.UserId;
		Map<String,Object> params = new HashMap<String, Object>();
		// Member id comes from stored preferences and falls back to 0 when none is saved.
		params.put("MemberId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		params.put("MediumId", entity.UserId);
		ajaxOfPost("http://m.matchmaker.example/api/AppMedium/GetMyHistoryMediumList", params, false);
	}

	public void onEventMainThread(FinshEntity entity) {
		// Closes this screen only when the event's form names this activity.
		if("MyMediuActivity".equals(entity.form)) {
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(isRefresh) {
			isRefresh = false;
			mPullRefreshView_chat.autoRefresh();
		}
	}
	
	/**
	 * Takes a View, which is the signature a layout onClick attribute needs; nothing in this class
	 * calls it.
	 */
	public void gotoApply(View view) {
		openActivity(MyApplyMediumActivity.class);
	}
	/**
	 * Wires the refresh and load-more callbacks, adds the header view and hooks up its search and
	 * complaint buttons.
	 */
	private void initView() {
		aq.id(R.id.tv_topbar_title).text("我的媒介");
		mPullRefreshView_chat = (PullToRefreshLayout)findViewById(R.id.mPullRefreshView_chat);
		mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A pull refresh drops any search filter and starts over from page 1 of the
				// summary request.
				curpage = 1;
				flag = 0;
				mediumId = 0;
				chooseMeth();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page is raised before the request. For example, going from page 2 asks for
				// page 3, and processError puts curpage back to 2 if the request fails.
				curpage++ ;
				flag = 1;
				loadMoreData();
			}
		});
		lv_my_add_group=(PullableListView)findViewById(R.id.lv_my_add_group);

		view2 = View.inflate(this, R.layout.view_my_mediu_histore_head, null);
		// Passing false makes the header unselectable, so item clicks never report it. It is added
		// before any setAdapter call, which older ListView versions require.
		lv_my_add_group.addHeaderView(view2, null, false);
		lv_my_add_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row clicks only play the click sound; the actions sit on the buttons inside each
				// row.
				if(sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
			}
		});
		
		RelativeLayout chat_search = (RelativeLayout) findViewById(R.id.chat_search);
		chat_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(SearchMyMediumActivity.class);
			}
		});
		tv_complaints = (TextView) view2.findViewById(R.id.tv_complaints);
		// The header's complaint button targets the current medium, so it sets isCurrent before
		// showReport reads it at submit time.
		tv_complaints.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				isCurrent = true;
				showReport();
			}
		});
	}
	/**
	 * Summary request: it returns the current medium, the first history page and the new-apply
	 * count. It sends the user as UserId, while history requests use MemberId.
	 */
	private void chooseMeth() {
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		ajaxOfPost("http://m.matchmaker.example/api/AppMedium/GetMyMediumList", params, false);
	}
	/**
	 * History request for the page in curpage, filtered by mediumId (0 after a pull refresh).
	 */
	private void loadMoreData() {
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("MemberId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		params.put("MediumId", mediumId);
		ajaxOfPost("http://m.matchmaker.example/api/AppMedium/GetMyHistoryMediumList", params, false);
	}

	/**
	 * Left empty; every clickable view in this screen gets its own anonymous listener.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Both indicators are finished because the caller cannot tell whether a pull-down or a
		// pull-up started the request.
		mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
		mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		if("http://m.matchmaker.example/api/AppMedium/GetMyMediumList".equals(url)) {
			parseChatData(datas);
		}else if("http://m.matchmaker.example/api/AppMedium/GetMyHistoryMediumList".equals(url)) {
			parseHistoryData(datas);
		}else if("http://m.matchmaker.example/api/AppMedium/Complaint".equals(url)) {
			if (dialog != null) {
				dialog.dismiss();
			}
			showToast("投诉成功！");
		}else if("http://m.matchmaker.example/api/AppMedium/DeleteMedium".equals(url)) {
		}
	}

	@Override
	protected void processError(String url, String error) {
		mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
		mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.FAIL);
		if("http://m.matchmaker.example/api/AppMedium/GetMyMediumList".equals(url)) {
			showToast(error);
		}else if("http://m.matchmaker.example/api/AppMedium/GetMyHistoryMediumList".equals(url)) {
			// Only a failed load-more page is rolled back, so the next pull-up asks for the same
			// page again. The curpage > 1 check keeps the index at 1 or above.
			if (flag == 1 && curpage > 1) {
				curpage--;
			}
			showToast(error);
		}else if("http://m.matchmaker.example/api/AppMedium/Complaint".equals(url)) {
			showToast(error);
		}else if("http://m.matchmaker.example/api/AppMedium/DeleteMedium".equals(url)) {
			showToast(error);
		}
	}

	/**
	 * Parses the summary reply into myMediumEntity. On a flag-0 reply it rebuilds the header and
	 * replaces the rows with HistoryMedium; on any other reply it only checks for an empty
	 * history.
	 */
	private void parseChatData(String datas) {
		if(!StringUtil.empty(datas)) {
			myMediumEntity = JSON.parseObject(datas, MyMediumEntity.class);
			if(myMediumEntity != null) {
				// flag is 0 after a pull refresh, which is the only caller of the summary request.
				if(flag == 0) {
					paraseMediuCount();
					// With a current medium, the notice row is hidden and every section of the
					// current medium card is shown; otherwise the reverse.
					if(myMediumEntity.CurrentMedium != null){
						view2.findViewById(R.id.rl_notice_count).setVisibility(View.GONE);
						view2.findViewById(R.id.ll_current_medium).setVisibility(View.VISIBLE);
						view2.findViewById(R.id.rl_current_medium).setVisibility(View.VISIBLE);
						view2.findViewById(R.id.rl_1).setVisibility(View.VISIBLE);
						view2.findViewById(R.id.view11).setVisibility(View.VISIBLE);
						view2.findViewById(R.id.ll_current_medium).setVisibility(View.VISIBLE);
						view2.findViewById(R.id.view12).setVisibility(View.VISIBLE);
						paraseCurrentData();
					}else {
						view2.findViewById(R.id.rl_notice_count).setVisibility(View.VISIBLE);
						view2.findViewById(R.id.ll_current_medium).setVisibility(View.GONE);
						view2.findViewById(R.id.rl_current_medium).setVisibility(View.GONE);
						view2.findViewById(R.id.rl_1).setVisibility(View.GONE);
						view2.findViewById(R.id.view11).setVisibility(View.GONE);
						view2.findViewById(R.id.ll_current_medium).setVisibility(View.GONE);
						view2.findViewById(R.id.view12).setVisibility(View.GONE);
					}
					// An empty history hides the history heading and its dividers and empties the
					// row list, so the list shows only the header.
					if(CollectionUtils.isEmpty(myMediumEntity.HistoryMedium)) {
						view2.findViewById(R.id.ll_history_medium).setVisibility(View.GONE);
						view2.findViewById(R.id.view1).setVisibility(View.GONE);
						view2.findViewById(R.id.ll1).setVisibility(View.GONE);
						view2.findViewById(R.id.view13).setVisibility(View.GONE);
						otherGroupLists.clear();
					}else {
						view2.findViewById(R.id.ll_history_medium).setVisibility(View.VISIBLE);
						view2.findViewById(R.id.view1).setVisibility(View.VISIBLE);
						view2.findViewById(R.id.ll1).setVisibility(View.VISIBLE);
						view2.findViewById(R.id.view13).setVisibility(View.VISIBLE);
						otherGroupLists.clear();
						otherGroupLists.addAll(myMediumEntity.HistoryMedium);
					}
				}else {
					// A non-first reply with no history ends at the toast and returns before the
					// adapter is touched.
					if(CollectionUtils.isEmpty(myMediumEntity.HistoryMedium)) {
						GlobalApplication.getInstance().showToast("亲，已经到底啦");
						return;
					}
				}
				// The adapter is created only once; after that, notifying it is enough because it
				// reads otherGroupLists directly.
				if(adapterMyAddGroup == null) {
					adapterMyAddGroup = new ChatMessageAdapter();
					lv_my_add_group.setAdapter(adapterMyAddGroup);
				}else {
					adapterMyAddGroup.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Parses a bare JSON array of history rows. A flag-0 reply (search) replaces the list; a
	 * flag-1 reply (load more) appends to it, or shows the end-of-list toast when it is empty.
	 */
	private void parseHistoryData(String datas) {
		if(!StringUtil.empty(datas)) {
			List<MyMediumListEntity> temp = JSON.parseArray(datas, MyMediumListEntity.class);
			if (flag == 0) {
				otherGroupLists.clear();
				otherGroupLists.addAll(temp);
			} else {
				if (temp == null || temp.isEmpty()) {
					GlobalApplication.getInstance().showToast("亲，已经到底啦");
					return;
				}
				otherGroupLists.addAll(temp);
			}
			if(adapterMyAddGroup == null) {
				adapterMyAddGroup = new ChatMessageAdapter();
				lv_my_add_group.setAdapter(adapterMyAddGroup);
			}else {
				adapterMyAddGroup.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Badge for NewApplyCount, hidden when the count is 0. For example, 3 shows "3".
	 */
	private void paraseMediuCount() {
		tv_message_notify_letter_count = (TextView) view2.findViewById(R.id.tv_message_notify_letter_count);
		if(myMediumEntity.NewApplyCount != 0 ){
			tv_message_notify_letter_count.setVisibility(View.VISIBLE);
			aq.id(tv_message_notify_letter_count).text(String.valueOf(myMediumEntity.NewApplyCount));
		}else {
			tv_message_notify_letter_count.setVisibility(View.GONE);
		}
	}
	/**
	 * Binds the header card to CurrentMedium and rebinds it on every refresh. The final info is
	 * captured by the click listeners, so each tap uses the medium from the latest reply.
	 */
	private void paraseCurrentData() {
		final MyMediumListEntity info = myMediumEntity.CurrentMedium;
		rl_operate = (RelativeLayout) view2.findViewById(R.id.rl_operate);
		tv_operate = (TextView) view2.findViewById(R.id.tv_operate);
		tv_message_operate_count = (TextView) view2.findViewById(R.id.tv_message_operate_count);
		// LogCount 0 shows the plain operation-log label with no badge; any other count shows the
		// count badge and the new-operation label.
		if(info.LogCount == 0) {
			aq.id(tv_operate).text("操作记录");
			aq.id(tv_message_operate_count).gone();
		}else {
			aq.id(tv_message_operate_count).visible();
			aq.id(tv_message_operate_count).text(String.valueOf(info.LogCount));
			aq.id(tv_operate).text("新的操作");
		}
		rl_operate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				Intent intent = new Intent(MyMediuActivity.this, OperationMediumActivity.class);
				// The operation screen gets the log Guid, UserType 0, and type "report" when the
				// medium was already appraised or "suggest" when not.
				intent.putExtra("Guid", info.MediumLogGuid);
				intent.putExtra("UserType", 0);
				if(info.IsAppraise) {
					intent.putExtra("type", "report");
				}else {
					intent.putExtra("type", "suggest");
				}
				intent.putExtra("userid",info.MediumId);
				startActivity(intent);
			}
		});
		imageView = (ImageView) view2.findViewById(R.id.iv_search_item_avatar);
		// Loads the avatar as a bitmap and overrides setResource to wrap it in a circular
		// RoundedBitmapDrawable, so the avatar is drawn as a circle; the placeholder shows until
		// the load finishes.
		Glide.with(context)
				.load(info.HeadImg)
				.asBitmap()
				.fitCenter()
				.placeholder(R.drawable.image_empty)
				.into(new BitmapImageViewTarget(imageView) {
					@Override
					protected void setResource(Bitmap resource) {
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						circularBitmapDrawable.setCircular(true);
						imageView.setImageDrawable(circularBitmapDrawable);
					}
				});
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		iv_off = (TextView) view2.findViewById(R.id.iv_off);
		iv_online = (TextView) view2.findViewById(R.id.iv_online);
		// Exactly one of the offline and online labels is visible.
		if(info.IsOnline) {
			aq.id(iv_off).gone();
			aq.id(iv_online).visible();
		}else {
			aq.id(iv_off).visible();
			aq.id(iv_online).gone();
		}

		tv_lacotion = (TextView) view2.findViewById(R.id.tv_lacotion);
		tv_lacotion.setText(info.CityName);
		iv_sex = (ImageView) view2.findViewById(R.id.iv_sex);
		layout_img = (LinearLayout) view2.findViewById(R.id.layout_img);
		// Sex true selects the male icon on a green background; false selects the other icon and
		// background.
		if(info.Sex) {
			aq.id(iv_sex).image(getResources().getDrawable(R.drawable.garden_men));
			layout_img.setBackgroundResource(R.drawable.shape_flower_garden_green);
		}else {
			aq.id(iv_sex).image(getResources().getDrawable(R.drawable.girl));
			layout_img.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
		}
		tv_age = (TextView) view2.findViewById(R.id.tv_age);
		// An Age of 0 leaves the header age blank, while history rows show a placeholder word for
		// it.
		if (info.Age == 0) {
			aq.id(tv_age).text("");
		}else {
			aq.id(tv_age).text(String.valueOf(info.Age));
		}
		poster_nameTv = (TextView) view2.findViewById(R.id.tv_name);
		if(StringUtil.notEmpty(info.NickName)) {
			poster_nameTv.setText(info.NickName);			
		}else {
			poster_nameTv.setText("");
		}

		gotoHeartBeat = (TextView) view2.findViewById(R.id.gotoHeartBeat);
		// Html.fromHtml colours only the number. For example, RecommendCount 5 renders the label,
		// then a coloured 5, then the unit.
		String styledText1 = "已牵线: <font color='#ff809e'>" +info.RecommendCount
				+ "</font>人";
		gotoHeartBeat.setText(Html.fromHtml(styledText1), TextView.BufferType.SPANNABLE);
		gotoHeartBeat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		tv_search_garden = (TextView) view2.findViewById(R.id.tv_search_garden);
		String styledText = "服务: <font color='#ff809e'>" +info.MemberCount
				+ "</font>人";
		tv_search_garden.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);
		tv_search_garden.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		gotoSayHi = (TextView) view2.findViewById(R.id.gotoSayHi);
		gotoSayHi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				if(sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				Intent intent = new Intent(context,ChatActivity.class);
				// The chat id is "yhs" followed by MediumId, exactly as sent. An empty HeadImg is
				// replaced by a fixed image, and an empty NickName by a placeholder word.
				intent.putExtra("userId", "yhs"+info.MediumId);
				intent.putExtra("toChatNiceName", info.NickName);
				if(StringUtil.empty(info.HeadImg)) {
					intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
				}else {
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

		tv_score = (TextView) view2.findViewById(R.id.tv_score);
		DecimalFormat df = new DecimalFormat("#.0");
		// The raw double is concatenated, so 4.5 shows as "4.5分". The RatingBar receives the same
		// value cast to float.
		tv_score.setText(info.MediunScore + "分");

		rb_count = (RatingBar) view2.findViewById(R.id.rb_count);
		rb_count.setRating((float) info.MediunScore);

		TextView tv_evaluate=(TextView) view2.findViewById(R.id.tv_evaluate);
		// An appraised medium shows the grey follow-up-evaluation button; otherwise the white
		// evaluate button. Both open EvaluateActivity with the matching type.
		if(info.IsAppraise){
			tv_evaluate.setText("追加评价");
			tv_evaluate.setTextColor(getResources().getColor(R.color.text_color_gray));
			tv_evaluate.setBackgroundResource(R.drawable.selector_bg_none_gray);
		}else{
			tv_evaluate.setText("评价");
			tv_evaluate.setTextColor(getResources().getColor(R.color.white));
			tv_evaluate.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
		}
		tv_evaluate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				Intent intent = new Intent(MyMediuActivity.this,EvaluateActivity.class);
				if(info.IsAppraise) {
					intent.putExtra("type", "report");
				}else {
					intent.putExtra("type", "suggest");
				}
				intent.putExtra("MemberId",info.MemberId);
				intent.putExtra("MediumId",info.MediumId);
				startActivity(intent);

			}
		});
	}
	/**
	 * Builds the history rows from the static otherGroupLists. Rows are matched by position rather
	 * than by getItem or getItemId.
	 */
	class ChatMessageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// An empty or missing list yields zero rows instead of failing.
			return CollectionUtils.isEmpty(otherGroupLists)?0:otherGroupLists.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused. Every field and every listener below is set again, so
			// a recycled row never keeps the previous row's text or click targets.
			if (convertView == null) {
				convertView = View.inflate(MyMediuActivity.this, R.layout.item_my_medium, null);
			}
			// The ListView subtracts the header, so position 0 here is the first history entry.
			final MyMediumListEntity info = otherGroupLists.get(position);

			final ImageView imageView = AbViewHolder.get(convertView,R.id.iv_search_item_avatar);
			RelativeLayout rl_operate = AbViewHolder.get(convertView,R.id.rl_operate);
			TextView tv_operate = AbViewHolder.get(convertView,R.id.tv_operate);
			TextView tv_message_notify_letter_count = AbViewHolder.get(convertView,R.id.tv_message_notify_letter_count);
			if(info.LogCount == 0) {
				aq.id(tv_operate).text("操作记录");
				aq.id(tv_message_notify_letter_count).gone();
			}else {
				aq.id(tv_message_notify_letter_count).visible();
				aq.id(tv_message_notify_letter_count).text(String.valueOf(info.LogCount));
				aq.id(tv_operate).text("新的操作");
			}
			rl_operate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					Intent intent = new Intent(MyMediuActivity.this, OperationMediumActivity.class);
					intent.putExtra("Guid", info.MediumLogGuid);
					intent.putExtra("UserType", 0);
					if(info.IsAppraise) {
						intent.putExtra("type", "report");
					}else {
						intent.putExtra("type", "suggest");
					}
					// Only history rows pass goneManage; the header's operation button leaves it
					// out.
					intent.putExtra("goneManage", true);
					intent.putExtra("userid",info.MediumId);
					startActivity(intent);
				}
			});
			Glide.with(context)
					.load(info.HeadImg)
					.asBitmap()
					.fitCenter()
					.placeholder(R.drawable.image_empty)
					.into(new BitmapImageViewTarget(imageView) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable =
									RoundedBitmapDrawableFactory.create(context.getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							imageView.setImageDrawable(circularBitmapDrawable);
						}
					});
			// Tapping a row's avatar opens that medium's profile, while the header avatar's click
			// does nothing.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,MyselfInfoActivity.class);
					intent.putExtra("type", "other");
					intent.putExtra("userId", info.MediumId);
					startActivity(intent);
				}
			});
			
			TextView iv_off = AbViewHolder.get(convertView,R.id.iv_off);
			final TextView iv_online = AbViewHolder.get(convertView,R.id.iv_online);
			if(info.IsOnline) {
				aq.id(iv_off).gone();
				aq.id(iv_online).visible();
			}else {
				aq.id(iv_off).visible();
				aq.id(iv_online).gone();
			}

			TextView tv_lacotion = AbViewHolder.get(convertView,R.id.tv_lacotion);
			tv_lacotion.setText(info.CityName);
			ImageView iv_sex = AbViewHolder.get(convertView,R.id.iv_sex);
			LinearLayout layout_img = AbViewHolder.get(convertView,R.id.layout_img);
			if(info.Sex) {
				aq.id(iv_sex).image(getResources().getDrawable(R.drawable.garden_men));
				layout_img.setBackgroundResource(R.drawable.shape_flower_garden_green);
			}else {
				aq.id(iv_sex).image(getResources().getDrawable(R.drawable.girl));
				layout_img.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
			}
			TextView tv_age = AbViewHolder.get(convertView,R.id.tv_age);
			if (info.Age == 0) {
				aq.id(tv_age).text("暂无");
			}else {
				aq.id(tv_age).text(String.valueOf(info.Age));
			}
			TextView poster_nameTv = AbViewHolder.get(convertView,R.id.tv_name);
			if(StringUtil.notEmpty(info.NickName)) {
				poster_nameTv.setText(info.NickName);			
			}else {
				poster_nameTv.setText("");
			}
			TextView gotoHeartBeat = AbViewHolder.get(convertView,R.id.gotoHeartBeat);
			// Rows label the match count with 次, while the header uses 人 for the same field.
			String styledText1 = "已牵线: <font color='#ff809e'>" +info.RecommendCount
					+ "</font>次";
			gotoHeartBeat.setText(Html.fromHtml(styledText1), TextView.BufferType.SPANNABLE);
			gotoHeartBeat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			TextView tv_search_garden = AbViewHolder.get(convertView,R.id.tv_search_garden);
			String styledText = "服务: <font color='#ff809e'>" +info.MemberCount
					+ "</font>人";
			tv_search_garden.setText(Html.fromHtml(styledText), TextView.BufferType.SPANNABLE);
			tv_search_garden.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			TextView gotoSayHi = AbViewHolder.get(convertView,R.id.gotoSayHi);
			gotoSayHi.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					Intent intent = new Intent(context,ChatActivity.class);
					intent.putExtra("userId", "yhs"+info.MediumId);
					intent.putExtra("toChatNiceName", info.NickName);
					if(StringUtil.empty(info.HeadImg)) {
						intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
					}else {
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

			TextView tv_score = AbViewHolder.get(convertView,R.id.tv_score);
			DecimalFormat df = new DecimalFormat("#.0");
			// Logs the score with the "#.0" pattern. For example, 4.5 prints "4.5" and 0.5 prints
			// ".5".
			System.out.println(df.format(info.MediunScore));
			tv_score.setText(info.MediunScore + "分");

			RatingBar rb_count = AbViewHolder.get(convertView,R.id.rb_count);
			rb_count.setRating((float) info.MediunScore);
			TextView tv_complaints = AbViewHolder.get(convertView,R.id.tv_complaints);
			tv_complaints.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					// Records that this complaint targets a history row and which one; the submit
					// button reads both fields.
					isCurrent = false;
					positionHistory = position;
					showReport();
				}
			});

			TextView tv_evaluate = AbViewHolder.get(convertView,R.id.tv_evaluate);
			if(info.IsAppraise){
				tv_evaluate.setText("追加评价");
				tv_evaluate.setTextColor(getResources().getColor(R.color.text_color_gray));
				tv_evaluate.setBackgroundResource(R.drawable.selector_bg_none_gray);
			}else{
				tv_evaluate.setText("评价");
				tv_evaluate.setTextColor(getResources().getColor(R.color.white));
				tv_evaluate.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
			}
			tv_evaluate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					Intent intent = new Intent(MyMediuActivity.this,EvaluateActivity.class);
					if(info.IsAppraise) {
						intent.putExtra("type", "report");
					}else {
						intent.putExtra("type", "suggest");
					}
					intent.putExtra("MemberId",info.MemberId);
					intent.putExtra("MediumId",info.MediumId);
					startActivity(intent);
				}
			});

			TextView tv_delete = AbViewHolder.get(convertView,R.id.tv_delete);
			tv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					// The delete request is sent, then the row is removed from the list and
					// redrawn straight away without waiting for the reply. processError for this
					// URL only shows a toast.
					Map<String,Object> params = new HashMap<String, Object>();
					params.put("MediumUserAppId", info.Id);
					ajaxOfPost("http://m.matchmaker.example/api/AppMedium/DeleteMedium", params, false);
					otherGroupLists.remove(position);
					ChatMessageAdapter.this.notifyDataSetChanged();
				}
			});
			TextView tv_alliance = AbViewHolder.get(convertView,R.id.tv_alliance);
			tv_alliance.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					// Authorization is refused while the last summary reply still has a current
					// medium.
					if(myMediumEntity.CurrentMedium != null) {
						showToast("要先解除当前媒介关系后才能申请授权！");
					}else{
						// MediumInfo is an inner class of MediumEntity, so it needs an enclosing
						// instance; only HeadImg, NickName and UserId are filled in.
						MediumEntity.MediumInfo MediumInfo1 = new MediumEntity().new MediumInfo();
						MediumInfo1.HeadImg=info.HeadImg;
						MediumInfo1.NickName=info.NickName;
						MediumInfo1.UserId=info.MediumId;
						Intent intent = new Intent(MyMediuActivity.this, AuthorizedWireActivity.class);
						intent.putExtra("MediumInfo",MediumInfo1);
						startActivity(intent);
					}
				}
			});

			return convertView;
		}
	}

	/**
	 * Opens the complaint dialog. The dialog and its view are built once and then reused, so
	 * ticked boxes and typed text stay in place between openings.
	 */
	private void showReport() {
			if (view == null) {
				view = View.inflate(this, R.layout.dialog_to_complaints, null);
			}
			if (dialog == null) {
				dialog = new Dialog(this, R.style.action_sheet);
			}  
			
			// Listeners are assigned again on each call, which replaces the ones from earlier
			// openings of the same view.
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(false);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// The dialog takes the full screen width and 70% of the height. For example, a
			// 1080x1920 screen gives 1080x1344.
			int[] screen = Utils.getScreenSize(this);
			lp.width = screen[0];
			lp.height = (int) (screen[1]*0.7);
			window.setGravity(Gravity.CENTER);
			window.setAttributes(lp);
			
			final EditText et_content = (EditText)view.findViewById(R.id.et_content);
			ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
			final TextView tv_conflict = (TextView) view.findViewById(R.id.tv_conflict);
			final TextView tv_long = (TextView) view.findViewById(R.id.tv_long);
			final TextView tv_member_count = (TextView) view.findViewById(R.id.tv_member_count);
			final TextView tv_member_long_time = (TextView) view.findViewById(R.id.tv_member_long_time);
			final TextView tv_member_false = (TextView) view.findViewById(R.id.tv_member_false);
			final CheckBox cb_other = (CheckBox) view.findViewById(R.id.cb_other);
			final CheckBox cb_member_false = (CheckBox) view.findViewById(R.id.cb_member_false);
			final CheckBox cb_member_long_time = (CheckBox) view.findViewById(R.id.cb_member_long_time);
			final CheckBox cb_member_count = (CheckBox) view.findViewById(R.id.cb_member_count);
			final CheckBox cb_long = (CheckBox) view.findViewById(R.id.cb_long);
			final CheckBox cb_conflict = (CheckBox) view.findViewById(R.id.cb_conflict);
			// Each box unticks the others, so the six boxes behave as a single choice; only the
			// "other" box enables the text field.
			cb_conflict.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cb_conflict.setChecked(true);
					cb_long.setChecked(false);
					cb_other.setChecked(false);
					cb_member_count.setChecked(false);
					cb_member_false.setChecked(false);
					cb_member_long_time.setChecked(false);
					et_content.setEnabled(false);
				}
			});

			cb_long.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cb_conflict.setChecked(false);
					cb_long.setChecked(true);
					cb_other.setChecked(false);
					cb_member_count.setChecked(false);
					cb_member_false.setChecked(false);
					cb_member_long_time.setChecked(false);
					et_content.setEnabled(false);
				}
			});

			cb_other.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cb_conflict.setChecked(false);
					cb_long.setChecked(false);
					cb_other.setChecked(true);
					cb_member_count.setChecked(false);
					cb_member_false.setChecked(false);
					cb_member_long_time.setChecked(false);
					et_content.setEnabled(true);
				}
			});

			cb_member_count.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cb_conflict.setChecked(false);
					cb_long.setChecked(false);
					cb_other.setChecked(false);
					cb_member_count.setChecked(true);
					cb_member_false.setChecked(false);
					cb_member_long_time.setChecked(false);
					et_content.setEnabled(false);
				}
			});

			cb_member_false.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cb_conflict.setChecked(false);
					cb_long.setChecked(false);
					cb_other.setChecked(false);
					cb_member_count.setChecked(false);
					cb_member_false.setChecked(true);
					cb_member_long_time.setChecked(false);
					et_content.setEnabled(false);
				}
			});

			cb_member_long_time.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cb_conflict.setChecked(false);
					cb_long.setChecked(false);
					cb_other.setChecked(false);
					cb_member_count.setChecked(false);
					cb_member_false.setChecked(false);
					cb_member_long_time.setChecked(true);
					et_content.setEnabled(false);
				}
			});
			
			et_content.setHint("请输入投诉理由");
			Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
			choose_cam.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The text is required only when "other" is ticked; trimmed blank input counts
					// as empty.
					if(cb_other.isChecked() && StringUtil.empty(et_content.getText().toString().trim())) {
						showToast("请输入投诉理由！");
					}else{
						// Each fixed option sends the label text next to its box; "other" sends
						// the typed text.
						if(cb_conflict.isChecked()) {
							reason = tv_conflict.getText().toString().trim();
						}else if(cb_long.isChecked()) {
							reason = tv_long.getText().toString().trim();
						}else if(cb_other.isChecked()) {
							reason = et_content.getText().toString().trim();
						}else if(cb_member_count.isChecked()) {
							reason = tv_member_count.getText().toString().trim();
						}else if(cb_member_false.isChecked()) {
							reason = tv_member_false.getText().toString().trim();
						}else if(cb_member_long_time.isChecked()) {
							reason = tv_member_long_time.getText().toString().trim();
						}
						Map<String,Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
						// The target comes from the header's current medium or from the history
						// row recorded when the dialog opened.
						if(isCurrent) {
							params.put("ToUserId", myMediumEntity.CurrentMedium.MediumId);
						}else {
							// positionHistory is a position in the displayed list
							params.put("ToUserId", otherGroupLists.get(positionHistory).MediumId);
						}
						params.put("ContentMsg", reason);
						params.put("Type", 3);
						ajaxOfPost("http://m.matchmaker.example/api/AppMedium/Complaint", params, true);
					}
				}
			});
			iv_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing only hides the dialog; the same instance is shown again next time.
					dialog.dismiss();
				}
			});
			dialog.show();
	}
}
