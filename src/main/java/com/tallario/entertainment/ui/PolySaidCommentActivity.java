package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.PolySaidDetailAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.entity.GodCommentWindowEntity;
import com.tallario.entertainment.entity.HotCommentWindowEntity;
import com.tallario.entertainment.entity.PolySaidCommentWindowEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All god comments on a poly-said topic (extra CommentId = the topic's VideoShowId), paged, with
 * a "write a comment" bar that opens the publish window (ExceptionalPublishWindowActivity).
 * Other extras: IsVideoShow (1 = topic), polysaidadapter, isShowWindow (open the publish window
 * at once), ContentType, ShareContent. EntertainmentAllCommentActivity (comments on an
 * entertainment show) and ExceptionalCommentActivity (one god comment and its replies) are the
 * same screen with another list.
 */
public class PolySaidCommentActivity extends EventBusActivity {
	/** Set by publish screens; the next onResume reloads the list. */
	public static boolean isrefresh;
	/** The topic has an open red packet: own comments show the "ask for likes" share button. */
	public boolean hasreward;
	private static PolySaidCommentActivity polySaidCommentActivity;

	private static final String URL_COMMENT_LIST = "http://m.host.example/api/AppVideoShow/GetTopicComentDetail";
	private static final String URL_RED_PACKET_STATE = "http://m.host.example/api/AppVideoShow/GetRedPacketState";

	protected PullToRefreshLayout mPullToRefreshView;
	protected PullableListView mListView;
	protected RelativeLayout mCanversLayout;
	protected RelativeLayout rl_no_data;
	protected BaseListAdapter<EvaluationOfGodEntity> adapter;
	/** Id of the commented item: topic / show id, or god comment id on ExceptionalCommentActivity. */
	protected int commentId;
	protected int contentType;
	protected int isVideoShow;
	protected int pagesize = 10;
	protected int curpage = 1;
	/** 0 = first page (replace), 1 = next page (append). */
	protected int flag = 0;
	private boolean isForeground;

	/** Receives MediaService messages (voicetype 6): 4 = progress, 6 = playback finished. */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				Constant.CURRENT_STATE = 0;
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_polysaid_comment);
		if (getClass() == PolySaidCommentActivity.class) {
			polySaidCommentActivity = this;
		}
		commentId = getIntent().getIntExtra("CommentId", 0);
		contentType = getIntent().getIntExtra("ContentType", 0);
		isVideoShow = getIntent().getIntExtra("IsVideoShow", defaultIsVideoShow());
		initView();
		loadHeader();
		getData();
		if (getIntent().getBooleanExtra("isShowWindow", false)) {
			showCommentWindow(getIntent().getIntExtra("VideoShowId", commentId), isVideoShow);
		}
	}

	protected void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(screenTitle());
		String shareContent = getIntent().getStringExtra("ShareContent");
		TextView tv_share_content = (TextView) findViewById(R.id.tv_share_content);
		if (StringUtil.notEmpty(shareContent)) {
			tv_share_content.setText(shareContent);
			tv_share_content.setVisibility(View.VISIBLE);
		}
		mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_chat);
		mListView = (PullableListView) findViewById(R.id.mListView);
		adapter = createAdapter();
		mListView.setAdapter(adapter);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				flag = 0;
				curpage = 1;
				getData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				flag = 1;
				curpage = curpage + 1;
				getData();
			}
		});
	}

	protected BaseListAdapter<EvaluationOfGodEntity> createAdapter() {
		return new PolySaidDetailAdapter(this, mCanversLayout, 0);
	}

	protected String screenTitle() {
		return "全部评论";
	}

	/** IsVideoShow of a comment written on this screen's item: 1 topic, 2 show, 0 god comment. */
	protected int defaultIsVideoShow() {
		return 1;
	}

	/** Reads and clears the refresh flag set by the publish screens. */
	protected boolean takeRefreshFlag() {
		boolean refresh = isrefresh;
		isrefresh = false;
		return refresh;
	}

	/** Whether the topic has a red packet still to be earned (states 0/1: comment and gather likes). */
	protected void loadHeader() {
		if (!checkIfLogined()) {
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("VideoShowID", commentId);
		ajaxOfPost(URL_RED_PACKET_STATE, params, false, new ProcessSuccessListener() {
			@Override
			public void processSuccess(String url, String result) {
				// The state code travels in Message.
				Element element = JSON.parseObject(result, Element.class);
				String state = element == null ? null : element.getMessage();
				hasreward = "0".equals(state) || "1".equals(state);
				adapter.notifyDataSetChanged();
			}
		});
	}

	protected String listUrl() {
		return URL_COMMENT_LIST;
	}

	protected void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("ContentType", -1);
		params.put("VideoShowId", commentId);
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		ajaxOfPost(listUrl(), params, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		if (takeRefreshFlag()) {
			flag = 0;
			curpage = 1;
			loadHeader();
			getData();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	/** Write bar at the bottom (android:onClick="gotoComment"). */
	public void gotoComment(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		showCommentWindow(commentId, isVideoShow);
	}

	/**
	 * Opens the publish window for a god comment on item id: the topic or show itself, or
	 * (isVideoShow 0) one of the god comments in the list.
	 */
	protected void showCommentWindow(int id, int isVideoShow) {
		if (!checkIfLogined()) {
			callbackNeedLogin();
			return;
		}
		EvaluationOfGodEntity target = new EvaluationOfGodEntity();
		target.Id = id;
		Intent intent = new Intent(this, ExceptionalPublishWindowActivity.class);
		intent.putExtra("EvaluationOfGodEntity", target);
		intent.putExtra("IsVideoShow", isVideoShow);
		// Makes the publish screen raise isrefresh instead of opening another comment screen.
		intent.putExtra("polysaidcomment", true);
		intent.putExtra("polysaidadapter", false);
		startActivity(intent);
	}

	// Row "comment" buttons post these; only the screen in front answers.
	public void onEventMainThread(PolySaidCommentWindowEntity entity) {
		onCommentWindowEvent(entity.isHide, entity.VideoShowId, entity.IsVideoShow);
	}

	public void onEventMainThread(HotCommentWindowEntity entity) {
		onCommentWindowEvent(entity.isHide, entity.VideoShowId, entity.IsVideoShow);
	}

	public void onEventMainThread(GodCommentWindowEntity entity) {
		onCommentWindowEvent(entity.isHide, entity.VideoShowId, entity.IsVideoShow);
	}

	private void onCommentWindowEvent(boolean isHide, int id, int isVideoShow) {
		if (!isHide && isForeground) {
			showCommentWindow(id, isVideoShow);
		}
	}

	/** Shows a page of the list reply. */
	protected void showList(String datas) {
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		List<EvaluationOfGodEntity> temp = StringUtil.empty(datas) ? null
				: JSON.parseArray(datas, EvaluationOfGodEntity.class);
		if (flag == 0) {
			adapter.setDataList(temp);
		} else if (CollectionUtils.isEmpty(temp)) {
			showToast("没有更多数据了");
		} else {
			adapter.appendDataList(temp);
		}
		rl_no_data.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (listUrl().equals(url)) {
			showList(datas);
		} else if (url.endsWith("/api/AppUserShow/Pay")) {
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
		} else if (url.endsWith("/api/AppUserInfo/GetUserPayPwd")) {
			if (StringUtil.notEmpty(datas)) {
				if (Boolean.parseBoolean(datas.split(",")[1])) {
					gotoPay();
				} else {
					if (passwordDialog != null) {
						passwordDialog.dismiss();
					}
					showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
				}
			}
		} else if (url.endsWith("/AppUserOrder/CreateAndroidUserReward")) {
			startRewardPay(datas);
		} else if (url.endsWith("/api/AppUserInfo/ReportingInfo")) {
			if (adapter.dialog != null) {
				adapter.dialog.dismiss();
			}
			showToast("举报成功");
		} else if (url.endsWith("CommentZan") || url.endsWith("CommentCai")
				|| url.endsWith("/api/AppUserInfo/AddRelation") || url.endsWith("/api/AppUserInfo/Unfollow")) {
			// Rows change their item before sending like/dislike/follow.
			adapter.notifyDataSetChanged();
		}
	}

	private void startRewardPay(String datas) {
		if (StringUtil.empty(datas)) {
			showToast("创建订单失败！请重新提交");
			return;
		}
		JSONObject object = JSON.parseObject(datas);
		String billNumber = object.getString("OrderNum");
		String remark = object.getString("Remark");
		if (StringUtil.empty(billNumber)) {
			showToast("创建订单失败！请重新提交");
			return;
		}
		if (exceptionPosition == 1) {
			double todouble = Double.parseDouble("" + StringUtil.getTwoNum(Double.parseDouble(money))) * 100.0;
			String price = String.valueOf((int) Math.round(todouble));
			if (GlobalApplication.TEST_PAY) {
				price = "1";
			}
			new WXPayUtils(this).startPay("友画说交易号:" + billNumber, price, billNumber, remark);
		} else if (exceptionPosition == 2) {
			String price = "" + StringUtil.getTwoNum(Double.parseDouble(money));
			if (GlobalApplication.TEST_PAY) {
				price = "0.01";
			}
			new AlipayUtils(this).alipay(remark, "友画说交易号:" + billNumber, price, billNumber);
		} else {
			showToast("操作错误！");
		}
	}

	@Override
	protected void processError(String url, String error) {
		super.processError(url, error);
		if (URL_RED_PACKET_STATE.equals(url)) {
			// No red packet on this topic.
			hasreward = false;
			return;
		}
		if (listUrl().equals(url)) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
			if (flag == 0) {
				adapter.setDataList(null);
				rl_no_data.setVisibility(View.VISIBLE);
			} else if (curpage > 1) {
				curpage--;
			}
		}
		showToast(error);
	}

	public static PolySaidCommentActivity getPolySaidCommentActivity() {
		return polySaidCommentActivity;
	}

	@Override
	public void onDestroy() {
		if (polySaidCommentActivity == this) {
			polySaidCommentActivity = null;
		}
		super.onDestroy();
	}
}
