package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RadioButton;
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
import com.tallario.entertainment.entity.NovelDetailEntity;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerialNovelDetailFragment extends LazyFragment implements View.OnClickListener {
	
	private PullToRefreshLayout mPullToRefreshView;
	public int VideoType;
	private int clickVideoType;
	private TextView tv_praise, tv_trample, tv_add, tv_add_attention;
	private TextView tv_sorting;
	public SerialDetailAdapter serialDetailAdapter;
	private List<EntertainmentCommentlEntity.VideoShow.VideoShowComment> commentList = new ArrayList<EntertainmentCommentlEntity.VideoShow.VideoShowComment>();
	private SelfShowCommentAdapter adapter;
	private String replaycomment;
	private static Intent intent;
	public Dialog dialog;
	private Bitmap temp;
	private RadioButton cb_selection;

	private long currentTime;
	private PolySaidDetailEntity commentlEntity;
	private NovelDetailEntity novelDetailEntity = new NovelDetailEntity();
	private List<NovelDetailEntity.NovelList> novelLists = new ArrayList<NovelDetailEntity.NovelList>();
	private List<NovelDetailEntity.NovelList> novelAllLists = new ArrayList<NovelDetailEntity.NovelList>();
	private SearchAdapter1 searchAdapter1;
	
	private int pagesize = 10;
	private int curpage = 1;
	private int pageNumber = 1;
	private int mySeriesId;
	private int myCurrentShowId;
	private int serialId;
	private int vType = -1;

	private RelativeLayout rl_no_data;
	private int flag = 0;
	private int attentionFlag = 1;
	private int sort = 0;
	private int videotype = -1;

	private int showid;

	public void getData(boolean showPD) {
		if (clickVideoType == VideoType) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("showid", myCurrentShowId);
			ajaxOfGet("http://m.app.example/api/AppSeries/GetShowDetail", params, showPD);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("seriesId", mySeriesId);
			params.put("videoType", VideoType);
			ajaxOfPost("http://m.app.example/api/AppSeries/GetShowDetailBySeries", params, showPD);
		}
	}

	/**
	 * 获取最新评论的方法
	 */
	public void getLastData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("ContentType", vType);
		params.put("VideoShowId", commentlEntity.VideoShow.VideoShowId);
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		ajaxOfPost("http://m.app.example/api/AppVideoShow/GetTopicComentDetail", params, false);
	}

	/**
	 * 获取目录的方法
	 */
	public void getSerialData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("showId", commentlEntity.VideoShow.VideoShowId);
		ajaxOfPost("http://m.app.example/api/AppSeries/ShowNovelMeun", params, false);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (url.startsWith("http://m.app.example/api/AppSeries/GetShowDetailBySeries")) {
			mPullToRefreshView.refreshFinish(0);
			
			hideKeyboard();
			parsedata(datas);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("dataId", commentlEntity.VideoShow.VideoShowId);
			params.put("moduleId", 1);
			ajaxOfPost("http://m.app.example/api/AppAdvertise/GetAdverView", params, false);
		} else if (url.startsWith("http://m.app.example/api/AppSeries/GetShowDetail")) {
			mPullToRefreshView.refreshFinish(0);
			hideKeyboard();
			parsedata(datas);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("dataId", commentlEntity.VideoShow.VideoShowId);
			params.put("moduleId", 1);
			ajaxOfPost("http://m.app.example/api/AppAdvertise/GetAdverView", params, false);
		} else if ("http://m.app.example/api/AppVideoShow/GetTopicComentDetail".equals(url)) {
			mPullToRefreshView.refreshFinish(0);
			mPullToRefreshView.loadmoreFinish(0);
			if (StringUtil.empty(datas)) {

			} else {
				List<EvaluationOfGodEntity> temp = JSON.parseArray(datas, EvaluationOfGodEntity.class);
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
		} else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowZan")) {
			commentlEntity.VideoShow.IsZan = true;
			commentlEntity.VideoShow.TopCount += 1;
			if (commentlEntity.VideoShow.TopCount <= 0) {
				tv_praise.setText("赞");
			} else {
				tv_praise.setText(commentlEntity.VideoShow.TopCount + "");
			}
			Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.seriese_praise_yes);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
			tv_praise.setCompoundDrawables(null, drawableLeft, null, null);
		} else if (url.equals("http://m.app.example/api/AppVideoShow/CancelVideoShowZan")) {
			commentlEntity.VideoShow.IsZan = false;
			commentlEntity.VideoShow.TopCount -= 1;
			if (commentlEntity.VideoShow.TopCount <= 0) {
				tv_praise.setText("赞");
			} else {
				tv_praise.setText(commentlEntity.VideoShow.TopCount + "");
			}
			Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.seriese_praise_no);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
			tv_praise.setCompoundDrawables(null, drawableLeft, null, null);
		} else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowCai")) {
			commentlEntity.VideoShow.IsCai = true;
			commentlEntity.VideoShow.StepCount += 1;
			if (commentlEntity.VideoShow.StepCount <= 0) {
				tv_trample.setText("踩");
			} else {
				tv_trample.setText(commentlEntity.VideoShow.StepCount + "");
			}
			Drawable drawableLeft1 = getActivity().getResources().getDrawable(R.drawable.seriese_trample_yes);
			drawableLeft1.setBounds(0, 0, drawableLeft1.getMinimumWidth(), drawableLeft1.getMinimumHeight());
			tv_trample.setCompoundDrawables(null, drawableLeft1, null, null);
		} else if (url.equals("http://m.app.example/api/AppVideoShow/CancelVideoShowCai")) {
			commentlEntity.VideoShow.IsCai = false;
			commentlEntity.VideoShow.StepCount -= 1;
			Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.seriese_trample_no);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
			tv_trample.setCompoundDrawables(null, drawableLeft, null, null);
			if (commentlEntity.VideoShow.StepCount <= 0) {
				tv_trample.setText("踩");
			} else {
				tv_trample.setText(commentlEntity.VideoShow.StepCount + "");
			}
		} else if (url.equals("http://m.app.example/api/AppUserInfo/AddRelation")) {
			if (attentionFlag == 0) {
				attentionFlag = 1;
				commentlEntity.RelationState = 0;
				tv_add.setVisibility(View.GONE);
				tv_add_attention.setText("已关注");
			}
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://m.app.example/api/AppUserInfo/Unfollow")) {
			if (attentionFlag == 0) {
				attentionFlag = 1;
				commentlEntity.RelationState = -1;
				tv_add.setVisibility(View.VISIBLE);
				tv_add_attention.setText("关注");
			}
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://m.app.example/api/AppVideoShow/EditCommon")) {
			if (!StringUtil.empty(datas)) {
				showToast("评论成功");
				JSONObject obj = JSON.parseObject(datas);
				EntertainmentCommentlEntity entity = new EntertainmentCommentlEntity();
				EntertainmentCommentlEntity.VideoShow video = entity.new VideoShow();
				EntertainmentCommentlEntity.VideoShow.VideoShowComment c = video.new VideoShowComment();
				c.Age = obj.getIntValue("Age");
				c.Content = obj.getString("Content");
				c.CreateTime = obj.getString("CreateTime");
				c.HeadImg = obj.getString("HeadImg");
				c.NickName = obj.getString("NickName");
				c.ReplyHeadImg = obj.getString("ReplyHeadImg");
				c.ReplyNickName = obj.getString("ReplyNickName");
				c.ReplyUserId = obj.getString("ReplyUserId");
				c.Id = obj.getIntValue("Id");
				c.UserID = obj.getIntValue("UserID");
				c.ReplyContent = obj.getString("ReplyContent");
				commentList.add(c);
				adapter.notifyDataSetChanged();
				hideKeyboard();
			}
		} else if (url.equals("http://m.app.example/api/AppVideoShow/EditCommonReply")) {
			if (!StringUtil.empty(datas)) {
				showToast("回复评论成功");
				JSONObject obj = JSON.parseObject(datas);
				EntertainmentCommentlEntity entity = new EntertainmentCommentlEntity();
				EntertainmentCommentlEntity.VideoShow video = entity.new VideoShow();
				EntertainmentCommentlEntity.VideoShow.VideoShowComment c = video.new VideoShowComment();
				c.Age = obj.getIntValue("Age");
				c.Content = obj.getString("Content");
				c.CreateTime = obj.getString("CreateTime");
				c.HeadImg = obj.getString("HeadImg");
				c.NickName = obj.getString("NickName");
				c.ReplyHeadImg = obj.getString("ReplyHeadImg");
				c.ReplyNickName = obj.getString("ReplyNickName");
				c.CommentNickName = obj.getString("CommentNickName");
				c.ReplyUserId = obj.getString("ReplyUserId");
				c.Id = obj.getIntValue("Id");
				c.UserID = obj.getIntValue("UserID");
				c.ReplyContent = replaycomment;
				commentList.add(c);
				adapter.notifyDataSetChanged();
				hideKeyboard();
			}
		} else if (url.equals("http://m.app.example/api/AppVideoShow/VideoCommentZan")) {
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://m.app.example/api/AppVideoShow/CancelCommentZan")) {
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://m.app.example/api/AppVideoShow/VideoCommentCai")) {
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://m.app.example/api/AppVideoShow/CancelCommentCai")) {
			serialDetailAdapter.notifyDataSetChanged();
		} else if ("http://m.app.example/api/AppUserInfo/ReportingInfo".equals(url)) {
			if (dialog != null) {
				dialog.dismiss();
			}
			showToast("举报成功");
		}else if (url.equals("http://m.app.example/api/AppAccount/GetHuanXinIDByUserID")) {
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
					intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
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
		} else if ("http://m.app.example/Api/AppUserOrder/CreateAndroidUserReward".equals(url)) {
			if (StringUtil.empty(datas)) {
				showToast("创建订单失败！请重新提交");
			} else {
				JSONObject object = JSON.parseObject(datas);
				String billNumber = object.getString("OrderNum");
				String remark = object.getString("Remark");
				if (StringUtil.empty(billNumber)) {
					showToast("创建订单失败！请重新提交");
				} else {
					if (exceptionPosition == 1) {
						double d3 = Double.parseDouble(StringUtil.getTwoNum(Double.parseDouble(money)) + "") * 100;
						String pay_amount = String.valueOf((int) d3);
						if (GlobalApplication.TEST_PAY) {
							pay_amount = "1";
						}
						WXPayUtils utils = new WXPayUtils(getActivity());
						utils.startPay("友画说交易号:" + billNumber, pay_amount, billNumber, remark);// 传递过去的参数是分
					} else if (exceptionPosition == 2) {// aliPay
						String pay_amount = StringUtil.getTwoNum(Double.parseDouble(money)) + "";
						if (GlobalApplication.TEST_PAY) {
							pay_amount = "0.01";
						}
						AlipayUtils utils = new AlipayUtils(getActivity());
						utils.alipay(remark, "友画说交易号:" + billNumber, pay_amount, billNumber);
					} else {
						showToast("操作错误！");
					}
				}
			}
		} else if ("http://m.app.example/api/AppAdvertise/GetAdverView".equals(url)) {
			mPullToRefreshView.refreshFinish(0);
			mPullToRefreshView.loadmoreFinish(0);
			parseADdata(datas);
		} else if(url.startsWith("http://m.app.example/api/AppSeries/ShowNovelMeun")){
			mPullToRefreshView.refreshFinish(0);
			mPullToRefreshView.loadmoreFinish(0);
			if (!StringUtil.empty(datas)) {
				NovelDetailEntity temp1 = JSONArray.parseObject(datas, NovelDetailEntity.class);
				if(temp1 == null){
				}else{
					novelDetailEntity = temp1;
					novelAllLists.addAll(novelDetailEntity.novelList);
					cb_selection.setText("目录("+novelDetailEntity.totalCount+")");
					novelLists = novelAllLists.subList(0, Math.min(20, novelAllLists.size()));
					searchAdapter1.setDataList(novelLists);
					
					
					tv_sorting.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (System.currentTimeMillis()-currentTime>3000) {
								currentTime = System.currentTimeMillis();
								pageNumber = 1;
								if (sort == 0) {
									sort = 1;
									tv_sorting.setText("正序");
								} else {
									sort = 0;
									tv_sorting.setText("倒序");
								}
								Collections.reverse(novelAllLists);
								novelLists = novelAllLists.subList(0, Math.min(20, novelAllLists.size()));
								searchAdapter1.setDataList(novelLists);
							}
						}
					});
				}
			}
		}else if (url.startsWith("http://m.app.example/api/AppSeries/GetShowidBySeriesid")) {
			if (!StringUtil.empty(datas)) {
				FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
				if (entity != null) {
					Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
					intent.putExtra("VideoShowId", showid == 0? entity.Id: showid);
					intent.putExtra("VideoType", videotype == -1 ? entity.VideoType :videotype);
					intent.putExtra("SerialOrShort", entity.SerialOrShort);
					intent.putExtra("SeriesVideoType", entity.SeriesVideoType);
					intent.putExtra("serialId", serialId);
					intent.putExtra("IsBrowse", entity.IsBrowse);
					intent.putExtra("GroupId", entity.GroupId);
					intent.putExtra("GroupName", entity.GroupName);
					intent.putExtra("GroupUserCount", entity.GroupUserCount);
					intent.putExtra("FavoriteCount", entity.FavoriteCount);
					intent.putExtra("WatchCount", entity.WatchCount);
					intent.putExtra("SeriesImgSrc", entity.SeriesImgSrc);

					startActivity(intent);
					getActivity().overridePendingTransition(0, 0);
					getActivity().finish();
				}
			}
		}
	}
}
