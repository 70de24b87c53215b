package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.SerialDetailAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentCommentlEntity;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.entity.ShowsSerialEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Video tab of the series detail screen.
public class SerialDetailVideoFragment extends LazyFragment implements
		View.OnClickListener {
	/** 赞 */
	private TextView tv_praise;
	/** 踩 */
	private TextView tv_trample;
	private TextView tv_add;
	/** 相互关注 */
	private LinearLayout layout_attention;
	/** 相互关注 */
	private TextView tv_add_attention;

	private SearchAdapter1 searchAdapter1;
	private SearchAdapter2 searchAdapter2;

	private SelfShowCommentAdapter adapter;
	public int VideoType;
	/**
	 * 点击目录的视频类型
	 */
	private int clickVideoType;
	/**
	 * 系列ID
	 */
	private int mySeriesId;

	public void getData(boolean hasLoading) {
		if (clickVideoType == VideoType) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("showid", myCurrentShowId);
			ajaxOfGet("http://m.videoapp.example/api/AppSeries/GetShowDetail", params, hasLoading);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("seriesId", mySeriesId);
			params.put("videoType", VideoType);
			ajaxOfPost("http://m.videoapp.example/api/AppSeries/GetShowDetailBySeries", params, hasLoading);
		}
	}

	public void getLastData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("ContentType", vType);
		params.put("VideoShowId", commentlEntity.VideoShow.VideoShowId);
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		ajaxOfPost("http://m.videoapp.example/api/AppVideoShow/GetTopicComentDetail", params, false);
	}

	private int attentionFlag = 1; // 1 表示关注或取消 0 表示正在关注中

	@Override
	protected void processSuccess(String url, String datas) {
		if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetShowDetailBySeries")) {

			mPullToRefreshView.refreshFinish(0);
			hideKeyboard();
			parsedata(datas);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("dataId", commentlEntity.VideoShow.VideoShowId);
			params.put("moduleId", 1);
			ajaxOfPost("http://m.videoapp.example/api/AppAdvertise/GetAdverView", params, false);

		} else if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetShowDetail")) {

			mPullToRefreshView.refreshFinish(0);
			hideKeyboard();
			parsedata(datas);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("dataId", commentlEntity.VideoShow.VideoShowId);
			params.put("moduleId", 1);
			ajaxOfPost("http://m.videoapp.example/api/AppAdvertise/GetAdverView", params, false);

		} else if ("http://m.videoapp.example/api/AppVideoShow/GetTopicComentDetail".equals(url)) {

			mPullToRefreshView.refreshFinish(0);
			mPullToRefreshView.loadmoreFinish(0);

			if (!StringUtil.empty(datas)) {
				List<EvaluationOfGodEntity> temp = JSON.parseArray(datas,
						EvaluationOfGodEntity.class);
				if (temp != null) {

					if (flag == 0) {
						if (CollectionUtils.isEmpty(temp)) {
							rl_no_data.setVisibility(View.VISIBLE);
							serialDetailAdapter.setDataList(temp);
						} else {
							rl_no_data.setVisibility(View.GONE);
							serialDetailAdapter.setDataList(temp);
						}
					} else {
						serialDetailAdapter.appendDataList(temp);
					}
				}
			}
		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/VideoShowZan")) {
			// 顶
			commentlEntity.VideoShow.IsZan = true;
			commentlEntity.VideoShow.TopCount += 1;
			if (commentlEntity.VideoShow.TopCount <= 0) {
				tv_praise.setText("赞");
			} else {
				tv_praise.setText("" + commentlEntity.VideoShow.TopCount);
			}
			// 在 TextView 设置图片
			Drawable d_top_yes = getActivity().getResources().getDrawable(
					R.drawable.seriese_praise_yes);
			d_top_yes.setBounds(0, 0, d_top_yes.getMinimumWidth(),
					d_top_yes.getMinimumHeight());
			tv_praise.setCompoundDrawables(null, d_top_yes, null, null);

		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/CancelVideoShowZan")) {

			// 取消顶
			commentlEntity.VideoShow.IsZan = false;
			commentlEntity.VideoShow.TopCount -= 1;

			if (commentlEntity.VideoShow.TopCount <= 0) {
				tv_praise.setText("赞");
			} else {
				tv_praise.setText("" + commentlEntity.VideoShow.TopCount);
			}
			// 在 TextView 设置图片
			Drawable d_top_no = getActivity().getResources().getDrawable(
					R.drawable.seriese_praise_no);
			d_top_no.setBounds(0, 0, d_top_no.getMinimumWidth(),
					d_top_no.getMinimumHeight());
			tv_praise.setCompoundDrawables(null, d_top_no, null, null);

		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/VideoShowCai")) {

			// 踩
			commentlEntity.VideoShow.IsCai = true;
			commentlEntity.VideoShow.StepCount += 1;
			if (commentlEntity.VideoShow.StepCount <= 0) {
				tv_trample.setText("踩");
			} else {
				tv_trample.setText("" + commentlEntity.VideoShow.StepCount);
			}
			// 在 TextView 设置图片
			Drawable d_cai_yes = getActivity().getResources().getDrawable(
					R.drawable.seriese_trample_yes);
			d_cai_yes.setBounds(0, 0, d_cai_yes.getMinimumWidth(),
					d_cai_yes.getMinimumHeight());
			tv_trample.setCompoundDrawables(null, d_cai_yes, null, null);

		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/CancelVideoShowCai")) {

			// 取消踩
			commentlEntity.VideoShow.IsCai = false;
			commentlEntity.VideoShow.StepCount -= 1;

			// 在 TextView 设置图片
			Drawable d_cai_no = getActivity().getResources().getDrawable(
					R.drawable.seriese_trample_no);
			d_cai_no.setBounds(0, 0, d_cai_no.getMinimumWidth(),
					d_cai_no.getMinimumHeight());
			tv_trample.setCompoundDrawables(null, d_cai_no, null, null);

			if (commentlEntity.VideoShow.StepCount <= 0) {
				tv_trample.setText("踩");
			} else {
				tv_trample.setText("" + commentlEntity.VideoShow.StepCount);
			}

		} else if (url.equals("http://m.videoapp.example/api/AppUserInfo/AddRelation")) {

			if (attentionFlag == 0) {
				attentionFlag = 1;
				JSONObject object = JSON.parseObject(datas);
				int state = object.getInteger("AppendData");
				int relationstate = 0;
				if (state == 1) {
					relationstate = 0;
				} else if (state == 2) {
					relationstate = 1;
				}
				commentlEntity.RelationState = relationstate;
				tv_add.setVisibility(View.GONE);
				if (relationstate == 0)// 0表示已关注，1表示相互关注
				{
					tv_add_attention.setText("已关注");
				} else {
					tv_add_attention.setText("相互关注");
				}
				layout_attention
						.setBackgroundResource(R.drawable.selector_bg_btn_gray);
			}

			serialDetailAdapter.notifyDataSetChanged();

		} else if (url.equals("http://m.videoapp.example/api/AppUserInfo/Unfollow")) {
			if (attentionFlag == 0) {
				attentionFlag = 1;
				commentlEntity.RelationState = -1;
				tv_add.setVisibility(View.VISIBLE);
				tv_add_attention.setText("关注");
				tv_add_attention.setTextColor(getResources().getColor(
						R.color.black_title_color));
				layout_attention
						.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);
			}
			serialDetailAdapter.notifyDataSetChanged();

		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/EditCommon"))
		{
			if (!StringUtil.empty(datas)) {
				showToast("评论成功");
				JSONObject obj = JSON.parseObject(datas);
				EntertainmentCommentlEntity.VideoShow.VideoShowComment videoShowComment = new EntertainmentCommentlEntity().new VideoShow().new VideoShowComment();
				videoShowComment.Age = obj.getIntValue("Age");
				videoShowComment.Content = obj.getString("Content");
				videoShowComment.CreateTime = obj.getString("CreateTime");
				videoShowComment.HeadImg = obj.getString("HeadImg");
				videoShowComment.NickName = obj.getString("NickName");
				videoShowComment.ReplyHeadImg = obj.getString("ReplyHeadImg");
				videoShowComment.ReplyNickName = obj.getString("ReplyNickName");
				videoShowComment.ReplyUserId = obj.getString("ReplyUserId");
				videoShowComment.Id = obj.getIntValue("Id");
				videoShowComment.UserID = obj.getIntValue("UserID");
				videoShowComment.ReplyContent = obj.getString("ReplyContent");

				commentList.add(videoShowComment);
				adapter.notifyDataSetChanged();

				hideKeyboard();
			}
		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/EditCommonReply")) {

			if (!StringUtil.empty(datas)) {
				showToast("回复评论成功");

				JSONObject obj = JSON.parseObject(datas);
				EntertainmentCommentlEntity.VideoShow.VideoShowComment videoShowComment = new EntertainmentCommentlEntity().new VideoShow().new VideoShowComment();
				videoShowComment.Age = obj.getIntValue("Age");
				videoShowComment.Content = obj.getString("Content");
				videoShowComment.CreateTime = obj.getString("CreateTime");
				videoShowComment.HeadImg = obj.getString("HeadImg");
				videoShowComment.NickName = obj.getString("NickName");
				videoShowComment.ReplyHeadImg = obj.getString("ReplyHeadImg");
				videoShowComment.ReplyNickName = obj.getString("ReplyNickName");
				videoShowComment.CommentNickName = obj.getString("CommentNickName");
				videoShowComment.ReplyUserId = obj.getString("ReplyUserId");
				videoShowComment.Id = obj.getIntValue("Id");
				videoShowComment.UserID = obj.getIntValue("UserID");
				videoShowComment.ReplyContent = replaycomment;

				commentList.add(videoShowComment);

				adapter.notifyDataSetChanged();

				hideKeyboard();
			}

		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/VideoCommentZan")) {

			serialDetailAdapter.notifyDataSetChanged();

		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/CancelCommentZan")) {

			serialDetailAdapter.notifyDataSetChanged();

		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/VideoCommentCai")) {

			serialDetailAdapter.notifyDataSetChanged();

		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/CancelCommentCai")) {

			serialDetailAdapter.notifyDataSetChanged();

		} else if ("http://m.videoapp.example/api/AppUserInfo/ReportingInfo".equals(url)) {
			if (dialog != null) {
				dialog.dismiss();
			}
			showToast("举报成功");

		} else if (url.equals("http://m.videoapp.example/api/AppAccount/GetHuanXinIDByUserID")) {

			if (StringUtil.empty(datas)) {
				showToast("聊天信息获取错误");
			} else {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("userId", datas);
				if (StringUtil.empty(commentlEntity.NickName)) {
					intent.putExtra("toChatNiceName", "暂无");
				} else {
					intent.putExtra("toChatNiceName", commentlEntity.NickName);
				}
				if (StringUtil.empty(commentlEntity.HeadImage)) {
					intent.putExtra("imagePath",
							"http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
				} else {
					intent.putExtra("imagePath", commentlEntity.HeadImage);
				}
				if (StringUtil.empty(commentlEntity.NickName)) {
					intent.putExtra("nickName", "暂无");
				} else {
					intent.putExtra("nickName", commentlEntity.NickName);
				}
				intent.putExtra("ToUserID", commentlEntity.UserID);
				intent.putExtra("chatType", 1);
				startActivity(intent);
			}
		}

		else if ("http://m.videoapp.example/Api/AppUserOrder/CreateAndroidUserReward".equals(url)) {
			if (StringUtil.empty(datas)) {
				showToast("创建订单失败！请重新提交");
			} else {
				JSONObject object = JSON.parseObject(datas);
				String billNumber = object.getString("OrderNum");
				String remark = object.getString("Remark");

				if (StringUtil.empty(billNumber)) {
					showToast("创建订单失败！请重新提交");
				} else if (exceptionPosition == 1) {

					double fen = Double.parseDouble(StringUtil
							.getTwoNum(Double.parseDouble(money)) + "") * 100;
					String pay_amount = (String.valueOf((int) fen));

					if (GlobalApplication.TEST_PAY) {
						pay_amount = "1";
					}
					new WXPayUtils(getActivity()).startPay(
							"友画说交易号:" + billNumber, pay_amount, billNumber,
							remark);
				} else if (exceptionPosition == 2) {

					// 金额
					String pay_amount = StringUtil.getTwoNum(Double
							.parseDouble(money)) + "";

					if (GlobalApplication.TEST_PAY) {
						pay_amount = "0.01";
					}

					new AlipayUtils(getActivity()).alipay(remark, "友画说交易号:"
							+ billNumber, pay_amount, billNumber);
				} else {
					showToast("操作错误！");
				}
			}
		} else if ("http://m.videoapp.example/api/AppAdvertise/GetAdverView".equals(url)) {

			mPullToRefreshView.refreshFinish(0);
			mPullToRefreshView.loadmoreFinish(0);

			parseADdata(datas);
		} else if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetShows")) {
			mPullToRefreshView.refreshFinish(0);
			mPullToRefreshView.loadmoreFinish(0);
			if (!StringUtil.empty(datas)) {
				List<ShowsSerialEntity> temp = JSONArray.parseArray(datas,
						ShowsSerialEntity.class);
				if (!CollectionUtils.isEmpty(temp)) {

					if (flag == 0) { // 下拉刷新
						RecentUpdatesList.clear();
						RecentUpdatesList.addAll(temp);
						if (VideoType == 2 || VideoType == 3 || VideoType == 4) {
							searchAdapter2.setDataList(RecentUpdatesList);
						} else {
							searchAdapter1.setDataList(RecentUpdatesList);
						}

					} else { // 初始化数据 和 上拉刷新

						RecentUpdatesList.addAll(temp);
						if (VideoType == 2 || VideoType == 3 || VideoType == 4) {
							searchAdapter2.setDataList(RecentUpdatesList);
						} else {
							searchAdapter1.setDataList(RecentUpdatesList);
						}
					}

					tv_sorting.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (System.currentTimeMillis() - currentTime > 3000) {
								currentTime = System.currentTimeMillis();

								if (sort == 0) {
									sort = 1;
									tv_sorting.setText("正序");
								} else {
									sort = 0;
									tv_sorting.setText("倒序");
								}
								getSerialData();
							}
						}
					});
				}
			}
		} else if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid")) {
			if (!StringUtil.empty(datas)) {
				FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
				if (entity != null) {
					Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
					intent.putExtra("VideoShowId", showid == 0 ? entity.Id : showid);
					intent.putExtra("VideoType", videotype == -1 ? entity.VideoType : videotype);
					intent.putExtra("SerialOrShort", entity.SerialOrShort);
					intent.putExtra("SeriesVideoType", entity.SeriesVideoType);
					intent.putExtra("serialId", serialId);
					intent.putExtra("IsBrowse", entity.IsBrowse);
					intent.putExtra("isnext", isajaxnext);
					intent.putExtra("GroupId", entity.GroupId);
					intent.putExtra("GroupName", entity.GroupName);
					intent.putExtra("GroupUserCount", entity.GroupUserCount);
					intent.putExtra("FavoriteCount", entity.FavoriteCount);
					intent.putExtra("WatchCount", entity.WatchCount);
					intent.putExtra("SeriesImgSrc",entity.SeriesImgSrc);
					startActivity(intent);
					getActivity().overridePendingTransition(0, 0);
					getActivity().finish();
				}
			}
		}
	}

	private long currentTime;
	private RelativeLayout rl_no_data;

	private PolySaidDetailEntity commentlEntity;
	private TextView tv_sorting;
	private int sort = 0; // 0是倒序 1是正序
	private static Intent intent;
	private Bitmap temp;
	private int myCurrentShowId;

	private int vType = -1; // 视频作品详情
	public SerialDetailAdapter serialDetailAdapter;
	/**
	 * 最新集数显示数据
	 */
	private List<ShowsSerialEntity> RecentUpdatesList = new ArrayList<ShowsSerialEntity>();
	private int pagesize = 10;
	private int curpage = 1;
	private int pageNumber = 1;// 加载数据的页数

	/**
	 * 是不是上拉刷新，默认是0下拉刷新
	 */
	private int flag = 0;
	public Dialog dialog;

	private int videotype = -1;
	private int serialId;
	/**
	 * 回复的评论内容
	 */
	private String replaycomment;
	/**
	 * 评论的条目
	 */
	private List<EntertainmentCommentlEntity.VideoShow.VideoShowComment> commentList = new ArrayList<EntertainmentCommentlEntity.VideoShow.VideoShowComment>();
	private PullToRefreshLayout mPullToRefreshView;
	private int showid;
	private boolean isajaxnext;

	public void getSerialData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("Id", commentlEntity.VideoShow.VideoShowId);
		params.put("sort", sort);
		params.put("pageNumber", pageNumber);
		params.put("pageSize", 5);
		params.put("videoType", commentlEntity.SeriesWorkSite.VideoType);
		ajaxOfPost("http://m.videoapp.example/api/AppSeries/GetShows", params, false);
	}
}
