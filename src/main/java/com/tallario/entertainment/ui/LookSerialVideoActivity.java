/*
 * Shows a vertically paged feed of series videos in a pull-to-refresh list, auto-playing whichever
 * of the first two visible rows is best placed and snapping the list so that row fills the top.
 * getData builds each page request from state that parseData updates after every response
 * (curpage, flag, lastSerialId, lastShowId, seriesIds); flag 0 replaces the list and flag 1
 * appends to it. One scroll listener drives prefetching and autoplay. It is installed in
 * parseData, onResume and the adapter's dismiss callback, and removed in onPause and the adapter's
 * no-scroll callback, and isscrool tracks whether it is active. When a video completes, a MyCount
 * timer scrolls to the next row after three seconds unless a start or share click cancels it.
 * processSuccess also handles votes, reward payments, reporting and navigation to
 * SerialDetailActivity, and onDestroy posts watch history built from the player's time labels.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.LookVideoEntertainmentAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.entity.HotListCommentWindowEntity;
import com.tallario.entertainment.entity.PolySaidListlEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerNoBottom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookSerialVideoActivity extends EventBusActivity {
	   public PullToRefreshLayout mPullToRefreshView;
		public PullableListView mListView;
		
		public LookVideoEntertainmentAdapter adapter;
		
		private List<PolySaidListlEntity> entities=new ArrayList<PolySaidListlEntity>();
		
		/**
		 * One-based page index, raised before each load-more request and lowered again by
		 * processError if that request fails.
		 */
		private int curpage=1;
		private int pagesize=10;
		/**
		 * 0 means the next parsed feed response replaces the list, 1 means it is appended; it is
		 * always set together with curpage before getData.
		 */
		private int flag=0;
		
		private List<EvaluationOfGodEntity> entertainmentListlEntity=new ArrayList<>();
		
		private RelativeLayout goback;
		
		public HotListCommentWindowEntity showCommentWindowEntity;

		public RelativeLayout mCanversLayout;
		
		private boolean isshowdialogfragment;
		
		/**
		 * Distinct non-zero SerieID values as strings, in the order first seen; rebuilt after
		 * every parse and sent comma-joined as the SerieIds parameter.
		 */
		private List<String> seriesIds=new ArrayList<>();
		
		/**
		 * 0 means getData falls back to the intent extras; after a parse these hold the last
		 * entity's SerieID and the VideoShowId of the first entity of the last newly seen series.
		 */
		private int lastSerialId;
		private int lastShowId;
		
		/**
		 * isscrool is true only while the snap listener is attached, so a completed video starts
		 * the advance timer only then; isone is true when row 0 is the active row and false when
		 * row 1 is, which picks the child that snaps and timer scrolls align to.
		 */
		private boolean isscrool=true;
		private boolean isone=true;
		
		/**
		 * isend is set when an appended page comes back empty and blocks further loads until a
		 * refresh; isAutoLoad stops a second page request while one is in flight.
		 */
		private boolean isend;
		private boolean isAutoLoad;
		
		/**
		 * isplay marks that onPause paused a playing video, so onResume restarts only that one;
		 * isoneplay and istwoplay allow row 0 or row 1 to auto-start, are cleared when that row's
		 * video completes, and are reset when the other row becomes active.
		 */
		private boolean isplay;
		private boolean isoneplay=true;
		private boolean istwoplay=true;
		
		
		/**
		 * Formats the Ce timestamp sent with watch history in onDestroy.
		 */
		private SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		/**
		 * Close animations read from the theme in onCreate and applied in finish.
		 */
		protected int activityCloseEnterAnimation;
		protected int activityCloseExitAnimation;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Launched from the launcher icon while the task already holds other activities:
			// finish instead of stacking another copy, returning before any view or field is set
			// up.
			if (!isTaskRoot()) {
	            Intent intent = getIntent();
	            if (intent != null) {
	                String action = intent.getAction();
	                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
	                    finish();
	                    return;
	                }
	            }
	        }
			setContentView(R.layout.activity_look_video);
			// Two-step theme lookup: first the window animation style resource, then the close
			// enter and exit animations inside that style, with 0 where one is absent; each
			// TypedArray is recycled before the variable is reused.
			TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
			int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
			activityStyle.recycle();

			activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[]{
			        android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
			activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
			activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
			activityStyle.recycle();
			lookSerialVideoActivity=this;
			initView();
			// initView must run first so the refresh listener is registered before the initial
			// refresh is triggered.
			mPullToRefreshView.autoRefresh();
		}
		private void initView(){
			goback=(RelativeLayout)findViewById(R.id.goback);
			mCanversLayout=(RelativeLayout)findViewById(R.id.rl_canvers);
			mPullToRefreshView =(PullToRefreshLayout)findViewById(R.id.mPullRefreshView1);
			mListView=(PullableListView)findViewById(R.id.mListView);
			adapter=new LookVideoEntertainmentAdapter(LookSerialVideoActivity.this,mCanversLayout);
			mListView.setAdapter(adapter);
			adapter.setOnShareClickListener(new LookVideoEntertainmentAdapter.ShareClickListener() {
				
				@Override
				public void onShareClick() {
					// Sharing cancels any pending auto-advance so the list does not scroll away
					// under the share UI.
					if(myCount!=null){
						myCount.cancel();
					}
				}


				@Override
				public void onNoScrollClick() {
					// While an adapter dialog is open the list must not snap or autoplay;
					// isshowdialogfragment also stops onResume from reattaching the listener.
					mListView.setOnScrollListener(null);
					isscrool=false;
					isshowdialogfragment=true;
				}


				@Override
				public void onDismissClick() {
					isshowdialogfragment=false;
					isscrool=true;
					// Reattaches the same snap and prefetch listener that parseData and onResume
					// install.
					mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
						
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							// On idle, scrolling by the active child's top aligns it with the list
							// top: a top of -120 scrolls content back 120 px so the row sits at 0.
							if(scrollState==SCROLL_STATE_IDLE){
								if(isone){
									mListView.smoothScrollBy(mListView.getChildAt(0).getTop(), 2000);
								}else{
									mListView.smoothScrollBy(mListView.getChildAt(1).getTop(), 2000);
								}
							}

						}
						
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			                   // Prefetch fires when the second-to-last row is the last one
			                   // visible, e.g. position 8 of 10 rows, so the next page arrives
			                   // before the end is reached.
			                   if(mListView.getLastVisiblePosition()==totalItemCount-2&&!isAutoLoad&&!isend) {
			                	   isAutoLoad = true;
					               curpage++;
					               flag=1;
					               getData(false);
			                   }
			                   scroll();

						}
					});
				}
			});
			mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
				
				@Override
				public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
					// A refresh resets all paging state so getData falls back to the intent's
					// serialId and videoshowid and sends only that serialId as SerieIds.
					curpage=1;
					flag=0;
					isend=false;
					isAutoLoad=false;
					lastShowId=0;
					lastSerialId=0;
					seriesIds.clear();
					getData(false);
				}
				
				@Override
				public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
					// Ignored while a prefetch is in flight; once the end is reached, the footer
					// is finished at once and the user is told there is nothing more.
					if(!isAutoLoad&&!isend) {
						curpage++;
						flag=1;
						getData(false);
					}else if(isend){
						mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						showToast("亲，已经到底啦");
					}
				}
			});
		}
		public void getData(boolean isshow) {
			Map<String,Object> params=new HashMap<String, Object>();
			// The UserId stored in spUtil is used, or 517 when none is stored.
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID",517L));
			params.put("SerieId",lastSerialId==0? getIntent().getIntExtra("serialId", 0):lastSerialId);
			params.put("PageIndex", curpage);
			params.put("PageSize", pagesize);
			params.put("VideoShowId", lastShowId==0? getIntent().getIntExtra("videoshowid", 0):lastShowId);
			// seriesIds ["12","15"] sends "12,15"; with none collected, the intent serialId alone
			// is sent.
			params.put("SerieIds", CollectionUtils.isEmpty(seriesIds)?""+getIntent().getIntExtra("serialId", 0):getCheckData());
			// processSuccess and processError branch on this exact URL string, so all three must
			// stay identical.
			ajaxOfPost("http://api.example/api/AppVideoShow/GetIndexNextModelsList", params,isshow);
			Log.i("nowtime",""+System.currentTimeMillis());
		}
	
			
			
			
			
		@Override
		protected void processSuccess(String url, String datas) {
			 // Both the refresh header and the load-more footer are finished on every success,
			 // whichever one started the request.
			 mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			if("http://api.example/api/AppVideoShow/GetIndexNextModelsList".equals(url)){
				
				Log.i("nowtime1",""+System.currentTimeMillis());
				parseData(datas);
				Log.i("nowtime2",""+System.currentTimeMillis());
			}else if(url.equals("http://m.videoshow.example/api/AppVideoShow/VideoShowZan")){
			}else if(url.equals("http://api.example/api/AppVideoShow/CancelVideoShowZan")){
				adapter.notifyDataSetChanged();
			}else if(url.equals("http://m.videoshow.example/api/AppVideoShow/VideoShowCai")){
			}else if(url.equals("http://api.example/api/AppVideoShow/CancelVideoShowCai")){
				adapter.notifyDataSetChanged();
			}
			else if("http://m.app-server.example/Api/AppUserOrder/CreateAndroidUserReward".equals(url)){
				// The order response is a JSON object whose OrderNum and Remark feed the payment
				// call; an empty body or missing OrderNum means the order failed.
				if(StringUtil.empty(datas)) {
					showToast("创建订单失败！请重新提交");
					return;
				}
				JSONObject object=JSON.parseObject(datas);
				String billNumber=object.getString("OrderNum");
				String remark=object.getString("Remark");
				if(StringUtil.empty(billNumber)) {
					showToast("创建订单失败！请重新提交");
				}else {
					// exceptionPosition 1 pays through WXPayUtils with the amount in the smallest
					// currency unit, 2 through AlipayUtils with a two-decimal amount; any other
					// value is an error.
					if(exceptionPosition==1) {
						// Rounding, not truncating, protects against binary error: 0.29 times 100
						// is 28.999999999999996, which rounds to 29 where an int cast would give
						// 28.
						double fen=Double.parseDouble(""+StringUtil.getTwoNum(Double.parseDouble(money)))*100;
						String pay_amount=String.valueOf((int)Math.round(fen));
						// TEST_PAY replaces the real amount with one unit of the smallest
						// denomination.
						if(GlobalApplication.TEST_PAY) {
							pay_amount="1";
						}
						WXPayUtils wxPayUtils = new WXPayUtils(this);
						wxPayUtils.startPay("友画说交易号:"+billNumber, pay_amount, billNumber,remark);
					}else if(exceptionPosition==2) {
						String pay_amount=""+StringUtil.getTwoNum(Double.parseDouble(money));
						if(GlobalApplication.TEST_PAY) {
							pay_amount="0.01";
						}
						AlipayUtils aliPayUtils= new AlipayUtils(this);
						aliPayUtils.alipay(remark, "友画说交易号:"+billNumber, pay_amount, billNumber);
					}else {
						showToast("操作错误！");
					}
				}
						
			}else if("http://m.app-server.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
				if(StringUtil.notEmpty(datas)) {
					// The reply is comma-separated: index 1 says whether a pay password is set and
					// index 2 is the balance; e.g. "x,true,30" with money 20 goes on to gotoPay.
					String[] strs=datas.split(",");
					if(Boolean.parseBoolean(strs[1])) {
						if(Double.parseDouble(strs[2])>=Double.parseDouble(money)) {
							gotoPay();
							
						}else {
							if(passwordDialog!=null) passwordDialog.dismiss();
							 showDialog("金额不足","您的账户余额不足，是否去充值？","充值", null);
						}
					}else {
						if(passwordDialog!=null) passwordDialog.dismiss();
						showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
					}
				}
			}else if("http://m.app-server.example/api/AppUserShow/Pay".equals(url)) {
				// After a successful payment both dialogs close and MyselfActivity, if alive, is
				// flagged to refresh.
				showToast("打赏成功");
				if(exceptionalDialog!=null) exceptionalDialog.dismiss();
				if(passwordDialog!=null) passwordDialog.dismiss();
				if(MyselfActivity.getMyselfActivity()!=null) MyselfActivity.getMyselfActivity().isRefresh=true;
			}else if(url.equals("http://m.videoshow.example/api/AppUserInfo/AddRelation")){
				
			}else if(url.equals("http://m.videoshow.example/api/AppUserInfo/Unfollow")){
				
			}else if ("http://m.videoshow.example/api/AppUserInfo/ReportingInfo".equals(url)){
				if(adapter.dialog!=null) adapter.dialog.dismiss();
				showToast("举报成功");
			}
			// A second, independent chain; comment-list responses also go through parseData, so
			// the same flag and append rules apply.
			if("http://api.example/api/AppVideoShow/GetVideoShowCommentNextList".equals(url)){
				parseData(datas);
			}else if(url.equals("http://api.example/api/AppVideoShow/VideoCommentZan")){
				adapter.notifyDataSetChanged();
			}else if(url.equals("http://m.app.example/api/AppVideoShow/CancelCommentZan")){
				adapter.notifyDataSetChanged();
			}else if(url.equals("http://api.example/api/AppVideoShow/VideoCommentCai")){
				adapter.notifyDataSetChanged();
			}else if(url.equals("http://api.example/api/AppVideoShow/CancelCommentCai")){
				adapter.notifyDataSetChanged();
			}else if (url
						.startsWith("http://m.videoshow.example/api/AppSeries/GetShowidBySeriesid")&&!StringUtil.empty(datas)) {
					FirstVideoIdEntity entity=JSON.parseObject(datas, FirstVideoIdEntity.class);
					if(entity!=null) {						
					// Any open SerialDetailActivity is finished first so only one is ever on the
					// stack.
					if (SerialDetailActivity.getSerialDetailActivity() != null) {
						SerialDetailActivity.getSerialDetailActivity().finish();
					}
					Intent intent = new Intent(this,SerialDetailActivity.class);
					// The adapter's own showid and videotype win unless they still hold their
					// sentinel values 0 and -1, in which case the server's values are used.
					intent.putExtra("VideoShowId",adapter.showid==0? entity.Id:adapter.showid);
					intent.putExtra("VideoType",adapter.videotype==-1? entity.VideoType:adapter.videotype);
					intent.putExtra("SerialOrShort", entity.SerialOrShort);
					intent.putExtra("SeriesVideoType", entity.SeriesVideoType);
					intent.putExtra("serialId", adapter.serialId);
					intent.putExtra("IsBrowse", entity.IsBrowse);
					intent.putExtra("GroupId", entity.GroupId);
					intent.putExtra("GroupName", entity.GroupName);
					intent.putExtra("GroupUserCount", entity.GroupUserCount);
					intent.putExtra("FavoriteCount", entity.FavoriteCount);
					intent.putExtra("WatchCount", entity.WatchCount);
					intent.putExtra("SeriesImgSrc", entity.SeriesImgSrc);
					
					startActivity(intent);
					// This activity closes after handing over, so back does not return to the
					// feed.
					finish();
					}
			}
		}
		private void showDialog(String title,String content,String sure,Class<?> pclass) {
			View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy,
					null);
			final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER,
					false, 3);
			TextView tv_topbar_title=(TextView)view.findViewById(R.id.tv_topbar_title);
			tv_topbar_title.setText(title);
			TextView tv_dialog_sure=(TextView)view.findViewById(R.id.tv_dialog_sure);
			tv_dialog_sure.setText(sure);
			TextView tv_dialog_content=(TextView)view.findViewById(R.id.tv_dialog_content);
			tv_dialog_content.setText(content);
			// The confirm button always opens AccountBlanceActivity; cancel only dismisses.
			tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					openActivity(AccountBlanceActivity.class);
				}
			});
			view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}

		@Override
		protected void processError(String url, String error) {
			if("http://api.example/api/AppVideoShow/GetIndexNextModelsList".equals(url)){
				isAutoLoad=false;
				// A failed load-more steps curpage back so the next attempt asks for the same
				// page: page 3 fails, curpage returns to 2, and the next load raises it to 3
				// again.
				if(flag==1) {
					curpage--;
				}
			}
			// Failures of the watch-count update stay silent; every other failure finishes both
			// indicators with FAIL and shows the error.
			if(!url.startsWith("http://m.videoshow.example/api/AppVideoShow/UpdateVideoShowWatchCount")){
				mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
				mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
				showToast(error);
			}
		}


		
		private void parseData(String datas){
			// An empty body changes nothing; the indicators were already finished by
			// processSuccess.
			if(!StringUtil.empty(datas)){
			List<PolySaidListlEntity> temp= JSON.parseArray(datas,PolySaidListlEntity.class);
			if(flag==0){
				entities.clear();
				entities.addAll(temp);
				adapter.setDataList(temp);
		     }else{
		    	 // An empty appended page marks the end and returns before the listener and the
		    	 // series ids are touched.
		    	 if(temp==null||temp.isEmpty()) {
		    		 isend=true;
		    		 return;
		    		}
		    	 adapter.appendDataList(temp);
		    	 entities.addAll(temp);
		    	 isAutoLoad=false;
		     }
			
			// goback is shown only when the feed holds nothing.
			if(CollectionUtils.isEmpty(entities)){
				goback.setVisibility(View.VISIBLE);
			}else{
				goback.setVisibility(View.GONE);
			}
			// The listener is reattached after every successful parse, so paging and autoplay
			// resume even after onNoScrollClick removed it.
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if(scrollState==SCROLL_STATE_IDLE){
						if(isone){
							mListView.smoothScrollBy(mListView.getChildAt(0).getTop(), 2000);
						}else{
							mListView.smoothScrollBy(mListView.getChildAt(1).getTop(), 2000);
						}
						
					}

				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		                   if(mListView.getLastVisiblePosition()==totalItemCount-2&&!isAutoLoad&&!isend) {
		                	   isAutoLoad = true;
				               curpage++;
				               flag=1;
				               getData(false);
		                   }
		                   scroll();

				}
			});
			// For SerieIDs 5,5,0,7 this gives ["5","7"], with lastShowId taken from the first
			// entity of series 7.
			seriesIds.clear();
			for(PolySaidListlEntity entity :entities){
				if(entity.SerieID!=0){
					 if(!(seriesIds.contains(""+entity.SerieID))){
						 seriesIds.add(""+entity.SerieID);
						 lastShowId=entity.VideoShowId;
					 }
				}
			}
			if(!entities.isEmpty()){
				// If the last entity has SerieID 0, lastSerialId becomes 0 and getData falls back
				// to the intent extra.
				lastSerialId=entities.get(entities.size()-1).SerieID;
			}
			}
		}
		/**
		 * 把非空的剧集id用逗号拼接起来
		 */
		private String getCheckData(){
			String str="";
			for(int i=0;i<seriesIds.size();i++){
				if(!StringUtil.empty(seriesIds.get(i))){
					str+=seriesIds.get(i)+",";
				}
				}
			// Drops the trailing comma: ["3","","8"] becomes "3,8", and no ids gives "".
			if(StringUtil.notEmpty(str)){
				str=str.substring(0, str.length()-1);
			}
			return str;
		}
		
		@Override
		protected void onPause() {
			// Detaching the listener stops layout changes while paused from snapping or
			// autoplaying, and clearing isscrool stops a completing video from starting the timer.
			mListView.setOnScrollListener(null);
			isscrool=false;
			// Only a video that is actually playing is paused and marked; exceptions from the
			// player are ignored.
			if (JCMediaManager.instance().mediaPlayer != null&&JCMediaManager.instance().mediaPlayer.isPlaying()) {
		    	try{
		    		 JCMediaManager.instance().mediaPlayer.pause();
					 isplay=true;
		    	}catch(Exception e){
		    		
		    	}
		    }
			super.onPause();
		}
		@Override
		protected void onResume() {
			super.onResume();	
			// Restarts playback only when onPause was the one that paused it.
			if (isplay&&JCMediaManager.instance().mediaPlayer!=null){
		    	try{
		    		JCMediaManager.instance().mediaPlayer.start();
					isplay=false;
		    	}catch(Exception e){
		    		
		    	}
			}
			// While an adapter dialog is open, the listener stays detached until onDismissClick
			// restores it.
			if(!isshowdialogfragment){
				isscrool=true;
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if(scrollState==SCROLL_STATE_IDLE){
						if(isone){
							mListView.smoothScrollBy(mListView.getChildAt(0).getTop(), 2000);
						}else{
							mListView.smoothScrollBy(mListView.getChildAt(1).getTop(), 2000);
						}
						
					}

				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		                   if(mListView.getLastVisiblePosition()==totalItemCount-2&&!isAutoLoad&&!isend) {
		                	   isAutoLoad = true;
				               curpage++;
				               flag=1;
				               getData(false);
		                   }
		                   scroll();

				}
			});
			}
		}
		 
		
		/**
		 * Rows are recycled, so the player, cover, share and restart views of the first two
		 * visible children are looked up again and their listeners rebound on every scroll event.
		 */
		private void scroll(){
			if(mListView.getChildAt(0)!=null){
					JCVideoPlayerNoBottom  jcVideoPlayer=((JCVideoPlayerNoBottom)mListView.getChildAt(0).findViewById(R.id.custom_videoplayer));
					RelativeLayout  rl_canvers=(RelativeLayout)mListView.getChildAt(0).findViewById(R.id.rl_canvers);
					LinearLayout layout_share=(LinearLayout)mListView.getChildAt(0).findViewById(R.id.layout_share);
					TextView tv_restart=(TextView)mListView.getChildAt(0).findViewById(R.id.tv_restart);
					JCVideoPlayerNoBottom  jcVideoPlayer1=null;
					RelativeLayout  rl_canvers1=null;
					LinearLayout layout_share1=null;
					TextView tv_restart1=null;
					if (mListView.getChildAt(1) != null) {
						jcVideoPlayer1 = (JCVideoPlayerNoBottom) mListView.getChildAt(1).findViewById(R.id.custom_videoplayer);
                        rl_canvers1 = (RelativeLayout) mListView.getChildAt(1).findViewById(R.id.rl_canvers);
                        layout_share1 = (LinearLayout) mListView.getChildAt(1).findViewById(R.id.layout_share);
                        tv_restart1 = (TextView)mListView.getChildAt(1).findViewById(R.id.tv_restart);
					}
					// On completion the advance timer starts if the listener is active, row 0 is
					// barred from restarting, and the share and restart views appear.
					jcVideoPlayer.setOnCompleteListener(new JCVideoPlayer.CompleteListener() {
						
						@Override
						public void onComplete() {
							if(isscrool){
								myCount=new MyCount(3000, 1000);
								myCount.start();
							}
							isoneplay=false;
							layout_share.setVisibility(View.VISIBLE);
							tv_restart.setVisibility(View.VISIBLE);
						}
					});
					// A manual start cancels the pending advance and hides the end-of-video views.
					jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
						
						@Override
						public void onClickStart() {
							if(myCount!=null){
								myCount.cancel();
							}
							layout_share.setVisibility(View.GONE);
							tv_restart.setVisibility(View.GONE);
						}
					});
					
					// Row 0 stays active while its top plus half the player's height exceeds -150:
					// a top of -200 with a 400 px player gives 0, so row 0 wins; a top of -400
					// gives -200, so row 1 takes over.
					if(jcVideoPlayer!=null&&mListView.getChildAt(0).getTop()+(jcVideoPlayer.getBottom()-jcVideoPlayer.getTop())/2>-150){
																							
						// Auto-start only when the player is visible, its thumbnail still shows
						// (so it has not started), and the row has not already completed.
						if(jcVideoPlayer.getVisibility()==View.VISIBLE&&jcVideoPlayer.thumbImageView.getVisibility()==View.VISIBLE&&isoneplay){
							jcVideoPlayer.startButton.performClick();
							if(myCount!=null){
								myCount.cancel();
							 }
							        } 
								// Row 0 is active: row 1 may autoplay once reached, its cover is
								// shown and its end-of-video views are hidden.
								isone=true;
								istwoplay=true;
								rl_canvers.setVisibility(View.GONE);
								 if(rl_canvers1!=null){
									    rl_canvers1.setVisibility(View.VISIBLE);
									    layout_share1.setVisibility(View.GONE);
									    tv_restart1.setVisibility(View.GONE);
								   }
										}else{
											if (mListView.getChildAt(1) != null) {
												if (jcVideoPlayer1!=null&&jcVideoPlayer1.getVisibility() == View.VISIBLE&& jcVideoPlayer1.thumbImageView.getVisibility() == View.VISIBLE&&istwoplay) {
													jcVideoPlayer1.startButton.performClick();
													if(myCount!=null){
														myCount.cancel();
												}
												}
												  
											// Final copies so the anonymous listeners below can
											// capture them.
											LinearLayout finalLayout_share = layout_share1;
											TextView finalTv_restart = tv_restart1;
											jcVideoPlayer1.setOnCompleteListener(new JCVideoPlayer.CompleteListener() {
																			
										@Override
										public void onComplete() {
											if(isscrool){
											myCount=new MyCount(3000, 1000);
											myCount.start();
											}
											istwoplay=false;
											finalLayout_share.setVisibility(View.VISIBLE);
											finalTv_restart.setVisibility(View.VISIBLE);
																			}
											});
											jcVideoPlayer1.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
																			
										@Override
										public void onClickStart() {
											if(myCount!=null){
											myCount.cancel();
										}
											finalLayout_share.setVisibility(View.GONE);
											finalTv_restart.setVisibility(View.GONE);
																			}
																		});
											
												// Row 1 is active: row 0 may autoplay again, gets
												// its cover back and loses its end-of-video views.
												isone=false;
												isoneplay=true;
												rl_canvers.setVisibility(View.VISIBLE);
												rl_canvers1.setVisibility(View.GONE);
												layout_share.setVisibility(View.GONE);
												tv_restart.setVisibility(View.GONE);
											}else{
												 // With only one visible child, row 0 is treated as
												 // active whatever its position.
												 if(jcVideoPlayer!=null&&jcVideoPlayer.getVisibility() == View.VISIBLE&& jcVideoPlayer.thumbImageView.getVisibility() == View.VISIBLE&&isoneplay){
													 jcVideoPlayer.startButton.performClick();
													 if(myCount!=null){
										            	myCount.cancel();
									                  }
															        }
													isone=true;
													istwoplay=true;
													rl_canvers.setVisibility(View.GONE);
													 if(rl_canvers1!=null){
														    rl_canvers1.setVisibility(View.VISIBLE);
														    layout_share1.setVisibility(View.GONE);
														    tv_restart1.setVisibility(View.GONE);
													   }
								                     }
											}
									}
		}
		public static LookSerialVideoActivity lookSerialVideoActivity;
		public static LookSerialVideoActivity getLookSerialVideoActivity(){
			return lookSerialVideoActivity;
		}
		

		public void onEventMainThread(HotListCommentWindowEntity hideMainTableBottomEntity){
		}
		

		/**
		 * Runs three seconds with one-second ticks that do nothing; on finish, scrolling by the
		 * active row's bottom brings the next row to the top, e.g. a bottom of 800 scrolls 800 px.
		 */
		private class MyCount extends CountDownTimer { 
		 	    public MyCount(long millisInFuture, long countDownInterval) { 
		 	        super(millisInFuture, countDownInterval); 
		 	    } 
		      
		 	    @Override 
		 	    public void onFinish() { 
		 	        /* 定时结束的方法 */ 

					if(isone){
						mListView.smoothScrollBy(mListView.getChildAt(0).getBottom(), 2000);
					}else{
						mListView.smoothScrollBy(mListView.getChildAt(1).getBottom(), 2000);
					}
		 	    } 
		 	    @Override 
		 	    public void onTick(long millisUntilFinished) { 
		 	        /* 每隔countDownInterval时间均会触发方法*/ 
		 	    } 
		 }
		/**
		 * Holds only the latest timer; each completion creates a new one, and cancel reaches only
		 * that one.
		 */
		private MyCount myCount;

		@Override
		public void onDestroy() {
		    super.onDestroy();
		    
		    // History is posted only when the user is logged in and the adapter has a player.
		    if(checkIfLogined()&&adapter.videoPlayerStandard!=null){
		    	String currtime=adapter.videoPlayerStandard.currentTimeTextView.getText().toString();
				String totaltime=adapter.videoPlayerStandard.totalTimeTextView.getText().toString();
				
				String[] scurr=currtime.split(":");
				String[] stotal=totaltime.split(":");
				
				int curr=text2int(scurr);
				int total=text2int(stotal);
		
		    Map<String,Object> params=new HashMap<String, Object>();
			params.put("VId",adapter.Vid);
			params.put("NId",0);
			params.put("WId",adapter.Wid);
			// Lo is the remaining seconds: 01:30 of 05:00 gives 300 - 90 = 210; when that is 0,
			// the full length from videolenghtext is sent.
			params.put("Lo",(total-curr)!=0?(total-curr):text2int(adapter.videolenghtext.split(":")));
			params.put("Ce",format.format(new Date()));
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID",0L));
			ajaxOfPost("http://api.example/api/AppSeries/AddHistory", params, false);
			}
			 // All players are released after the history request is built from their labels.
			 JCVideoPlayer.releaseAllVideos();
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag;
			// Back always finishes, so the close animation in finish applies.
			if(keyCode==KeyEvent.KEYCODE_BACK){
				finish();
				flag=true;
			}else{
				flag=super.onKeyDown(keyCode, event);
			}
			return flag;
		}
		/**
		 * Converts split time labels to seconds: "1:02:03" gives 3723, "02:03" gives 123, any
		 * other part count gives 0; a non-numeric part throws.
		 */
		private int text2int(String[] time){
			int t=0;
			if(time.length==3){
				t=Integer.valueOf(time[0])*3600+Integer.valueOf(time[1])*60+Integer.valueOf(time[2]);
			}else if(time.length==2){
				t=Integer.valueOf(time[0])*60+Integer.valueOf(time[1]);
			}
			return t;
		}

		@Override
		public void finish() {
			super.finish();
			// Runs after every finish, including the early exit in onCreate, the back key and the
			// hand-off to SerialDetailActivity.
			overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
		}
}
