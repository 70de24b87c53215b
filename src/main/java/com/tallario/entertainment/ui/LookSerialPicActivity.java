/*
 * Shows a paged, pull-to-refresh list of picture entries for one video show, whose id comes from
 * the launching intent, and handles the server responses that the list adapter and the payment
 * dialogs trigger. The refresh and load-more listeners set the paging state and call getData,
 * which posts through the base activity. The base activity then reports back through
 * processSuccess or processError with the request URL, and processSuccess dispatches on that URL.
 * List pages go to parseData, which replaces or appends entries depending on flag. Other responses
 * drive likes, reporting, tipping by WeChat Pay, Alipay or account balance, and opening a series
 * detail screen.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.LookPicEntertainmentAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.entity.PolySaidListlEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookSerialPicActivity extends EventBusActivity{

	private RelativeLayout goback;
	public PullToRefreshLayout mPullToRefreshView;
	private List<PolySaidListlEntity> entities = new ArrayList<PolySaidListlEntity>();
	public PullableListView mListView;
	/**
	 * While true, onLoadMore requests nothing; parseData clears it after a page is appended.
	 */
	private boolean isAutoLoad;
	/**
	 * curpage is the 1-based PageIndex sent to the server; flag 0 means the next parsed page
	 * replaces the list, 1 means it is appended.
	 */
	private int curpage = 1, pagesize = 10,flag = 0;
	public LookPicEntertainmentAdapter adapter;
	public RelativeLayout mCanversLayout;
	/**
	 * Assigned in onCreate and returned by getLookSerialPicActivity so other screens can reach
	 * this instance.
	 */
	public static LookSerialPicActivity lookSerialPicActivity;
	/**
	 * isend is set when an appended page comes back empty; after that, load-more only shows the
	 * end toast until a pull refresh clears it.
	 */
	private boolean isend,isplay;
	private List<EvaluationOfGodEntity> entertainmentListlEntity = new ArrayList<EvaluationOfGodEntity>(); 
	/**
	 * Both are derived in parseData from the loaded entries and reset to 0 on refresh.
	 */
	private int lastShowId,lastSerialId;
	/**
	 * Distinct nonzero SerieID values as strings, rebuilt on every parse; getCheckData joins them.
	 */
	private List<String> seriesIds = new ArrayList<String>();
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 关闭页面时的窗口动画 */
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When started from the launcher while the task already has other activities, finish
		// instead of stacking a second copy, and return before any layout or request is made.
		if (!isTaskRoot()) {
	        Intent intent = getIntent();
	        if (intent != null) {
	            String action = intent.getAction();
	            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
	                Intent.ACTION_MAIN.equals(action)) {
	                //解决启动时页面重复
	                finish();
	                return;
	            }
	        }
	    }
		setContentView(R.layout.activity_look_pic);
		// 读取主题中关闭页面时的窗口动画
				TypedArray activityStyle = getTheme().obtainStyledAttributes(
						new int[] { android.R.attr.windowAnimationStyle });
				int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
				activityStyle.recycle();
				activityStyle = getTheme().obtainStyledAttributes(
						windowAnimationStyleResId,
						new int[] {
								android.R.attr.activityCloseEnterAnimation,
								android.R.attr.activityCloseExitAnimation });
				activityCloseEnterAnimation = activityStyle.getResourceId(
						0, 0);
				activityCloseExitAnimation = activityStyle.getResourceId(1, 0);

				activityStyle.recycle();	
			// initView must run before autoRefresh because it finds mPullToRefreshView and
			// attaches the listener that loads page one.
			lookSerialPicActivity = this;
			initView();
			mPullToRefreshView.autoRefresh();
			
		}
	
	private void initView() 
	{
		goback = (RelativeLayout) findViewById(R.id.goback);
		mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView1);
		mListView = (PullableListView) findViewById(R.id.mListView);
		// processSuccess later reads adapter.dialog, showid, videotype and serialId, so this
		// adapter also carries state for the response handlers.
		adapter = new LookPicEntertainmentAdapter(this,mCanversLayout);
		mListView.setAdapter(adapter);
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh returns to page 1 in replace mode and clears the end marker and the
				// series tracking.
				curpage = 1;
				flag = 0;
				isend = false;
				lastShowId = 0;
				lastSerialId = 0;
				seriesIds.clear();
				getData(false);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page is advanced before the request; if it fails, processError steps it
				// back, so a failed page 2 leaves curpage at 1.
				if(!isAutoLoad && !isend){
					curpage++;
					flag = 1;
					getData(false);
				}else if(isend){
					mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
					showToast("亲，已经到底啦");
				}
			}
		});
	}
	
	/**
	 * isshow is passed through to ajaxOfPost; both listener paths pass false. UserId falls back to
	 * 517 when the preference is missing, and VideoShowId is 0 when the extra is absent.
	 */
	public void getData(boolean isshow)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517L));
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		
		//获取系列视频的图集
				params.put("VideoShowId", getIntent().getIntExtra("videoshowid", 0));
		
		ajaxOfPost("http://m.service.example/api/AppVideoShow/GetVideoShowNextPicModels",params,isshow);
	}
	
	@Override
	protected void processSuccess(String url, String datas) {
		
		// Both pull states are finished for every successful response, whatever request it belongs
		// to.
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		if("http://m.service.example/api/AppVideoShow/GetVideoShowNextPicModels".equals(url))
		{
			parseData(datas);
		}
		else if(url.equals("http://m.host.example/api/AppVideoShow/VideoShowZan"))
		{
		}
		else if (url.equals("http://m.service.example/api/AppVideoShow/CancelVideoShowZan"))
		{
			adapter.notifyDataSetChanged();
		}
		else if (url.equals("http://m.host.example/api/AppVideoShow/VideoShowCai"))
		{
		}
		else if (url.equals("http://m.service.example/api/AppVideoShow/CancelVideoShowCai"))
		{
			adapter.notifyDataSetChanged();
		}
		else if("http://m.app-server.example/Api/AppUserOrder/CreateAndroidUserReward".equals(url))
		{
			if(StringUtil.empty(datas))
			{
				showToast("创建订单失败！请重新提交");
			}
			else
			{
				JSONObject object = JSON.parseObject(datas);
				String billNumber  = object.getString("OrderNum");
				String Remark  = object.getString("Remark");
				if(StringUtil.empty(billNumber))
				{
					showToast("创建订单失败！请重新提交");
				}
				else
				{
					String pay_amount = "";
					// For WeChat Pay (1), the amount goes in whole cents: if getTwoNum turns money
					// "12.5" into 12.5, num is 1250.0 and pay_amount is "1250". TEST_PAY forces 1
					// cent.
					if(exceptionPosition == 1)
					{
						double num  = Double.parseDouble(""+ StringUtil.getTwoNum(Double.parseDouble(money)))*100;
						pay_amount = String.valueOf((int)Math.round(num));
						if(GlobalApplication.TEST_PAY)
							pay_amount = "1";
						new WXPayUtils(this).startPay("友画说交易号:"+billNumber, pay_amount, billNumber,Remark);
					}
					else if(exceptionPosition == 2)
					{
						pay_amount = ""+ StringUtil.getTwoNum(Double.parseDouble(money));
						if(GlobalApplication.TEST_PAY)
							pay_amount = "0.01";
						new AlipayUtils(this).alipay(Remark,"友画说交易号:"+billNumber,pay_amount,billNumber);
					}
					else 
						showToast("操作错误！");
				}
			}
		}
		else if ("http://m.app-server.example/api/AppUserInfo/GetUserPayPwd".equals(url))
		{
			if(StringUtil.notEmpty(datas))
			{
			// The reply is comma-separated: field 1 says whether a payment password is set and
			// field 2 is the balance. For example, "x,true,30" with money 20 calls gotoPay, while
			// money 50 offers a recharge instead.
			String[] strs = datas.split(",");
			if(Boolean.parseBoolean(strs[1]))
			{
				//用户已经设置过密码
				if(Double.parseDouble(strs[2])>=Double.parseDouble(money))
					gotoPay();
				else//余额不足
				{
					if(passwordDialog != null)
					passwordDialog.dismiss();
					showDialog("金额不足", "您的账户余额不足，是否去充值？", "充值", null);
				}
			}
			else
			{
				if(passwordDialog != null)
				passwordDialog.dismiss();
				showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
			}
			}
		}
		else if ("http://m.app-server.example/api/AppUserShow/Pay".equals(url))
		{
			showToast("打赏成功");
			if(exceptionalDialog != null)
			exceptionalDialog.dismiss();
			if(passwordDialog != null)
			passwordDialog.dismiss();
			// Marks the profile screen to reload, so it shows the tip when it is next displayed.
			if(MyselfActivity.getMyselfActivity()!=null)
				MyselfActivity.getMyselfActivity().isRefresh = true;
		}
		else if(url.equals("http://m.service.example/api/AppUserInfo/AddRelation")){
			
		}
		else if(url.equals("http://m.service.example/api/AppUserInfo/Unfollow")){
		
		}
		else if("http://m.service.example/api/AppUserInfo/ReportingInfo".equals(url))
		{
			if(adapter.dialog != null)
				adapter.dialog.dismiss();
			showToast("举报成功");
		}
		// This is a separate if/else chain, so every URL is also tested here after the chain
		// above; comment-list responses are parsed like picture pages.
		if("http://m.service.example/api/AppVideoShow/GetVideoShowCommentNextList".equals(url))
		{
			parseData(datas);
		}
		else if(url.equals("http://m.service.example/api/AppVideoShow/VideoCommentZan")){
			adapter.notifyDataSetChanged();
		}else if (url.equals("http://m.app.example/api/AppVideoShow/CancelCommentZan")){
			adapter.notifyDataSetChanged();
		}else if(url.equals("http://m.service.example/api/AppVideoShow/VideoCommentCai")){
			adapter.notifyDataSetChanged();
		}else if (url.equals("http://m.service.example/api/AppVideoShow/CancelCommentCai")){
			adapter.notifyDataSetChanged();
		}
		else if(url.startsWith("http://m.host.example/api/AppSeries/GetShowidBySeriesid") )
		{
				if(!StringUtil.empty(datas))
				{
					FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
				if(entity != null )
				{
					// Any open series detail screen is finished first, so only the new one
					// remains.
					if(SerialDetailActivity.getSerialDetailActivity()!= null)
						SerialDetailActivity.getSerialDetailActivity().finish();

					Intent intent = new Intent(LookSerialPicActivity.this, SerialDetailActivity.class);
					// The adapter's values win when they are set; showid 0 and videotype -1 mean
					// unset, and then the server entity's values are used.
					intent.putExtra("VideoShowId", adapter.showid ==0?entity.Id:adapter.showid);
					intent.putExtra("VideoType",adapter.videotype==-1?entity.VideoType:adapter.videotype);
					intent.putExtra("SerialOrShort",entity.SerialOrShort);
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
					finish();
				}
				}
		}
		
		
	}
	
	
	/**
	 * The confirm button dismisses the dialog and opens AccountBlanceActivity, and cancel only
	 * dismisses it; the title, message and confirm text come from the arguments.
	 */
	private void showDialog(String title,String msg,String pos ,Class<?> cs)
	{
		final View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
		TextView textView = (TextView)view.findViewById(R.id.tv_topbar_title);
		textView.setText(title);
		final TextView textView1 = (TextView)view.findViewById(R.id.tv_dialog_sure);
		textView1.setText(pos);
		final TextView textView2 = (TextView)view.findViewById(R.id.tv_dialog_content);
		textView2.setText(msg);
		//点击充值
		textView1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openActivity(AccountBlanceActivity.class);
			}
		});
		//点击取消
				view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	
		dialog.show();
	}
	
    @Override
    protected void processError(final String url, String error) {
    	// Failures of the watch-count update are ignored entirely: no pull state change and no
    	// toast.
    	if(url.startsWith("http://m.service.example/api/AppVideoShow/UpdateVideoShowWatchCount")){}
    	else
    	{
    	mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
    	mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
    	// Only a failed load-more of the picture list rolls the page back, and the curpage > 1
    	// guard keeps it at 1 or more.
    	if(flag == 1 && "http://m.service.example/api/AppVideoShow/GetVideoShowNextPicModels".equals(url) && curpage > 1){
    		curpage--;
    	}
    	showToast(error);
    	}
    }
	
	private void parseData(String datas)
	{
		// An empty response leaves the list, flags and visibility unchanged.
		if(!StringUtil.empty(datas))
		{
		List<PolySaidListlEntity> temp = JSON.parseArray(datas, PolySaidListlEntity.class);
		if(flag == 0)
		{
			entities.clear();
			entities.addAll(temp);
			adapter.setDataList(temp); 
		}
		else
		{
			// An empty appended page marks the end and returns early, which skips the visibility
			// and series updates.
			if(temp == null || temp.isEmpty()){
				isend = true;
				return;
			}
			adapter.appendDataList(temp);
			entities.addAll(temp);
			isAutoLoad = false;
		}
		// goback is shown only when there are no entries.
		if(CollectionUtils.isEmpty(entities)){
				goback.setVisibility(View.VISIBLE);
		}else{
			goback.setVisibility(View.GONE);
		}
		// Each series id is recorded together with the show id of its first entry. For SerieIDs
		// [3,3,5,0] with show ids [10,11,12,13], seriesIds becomes ["3","5"], lastShowId becomes
		// 12, and lastSerialId becomes 0, taken from the last entry.
		seriesIds.clear();
		for(PolySaidListlEntity entity:entities){
			if(entity.SerieID == 0)
				continue;
			if(!seriesIds.contains(""+entity.SerieID)){
				seriesIds.add(""+entity.SerieID);
				
				lastShowId = entity.VideoShowId;
			}
		}
		if(!entities.isEmpty())
			lastSerialId = entities.get(entities.size()-1).SerieID;
		}
	}
	
	/**
	 * Joins the nonempty series ids with commas and drops the trailing one, so ["3","5"] gives
	 * "3,5" and an empty list gives "".
	 */
	private String getCheckData()
	{
		String result = "";
		for(int i = 0  ; i < seriesIds.size() ; i++)
		{
			if(StringUtil.empty(seriesIds.get(i)))
				continue;
			else
				result = result + seriesIds.get(i)+",";
		}
		if(StringUtil.notEmpty(result))
			result = result.substring(0, result.length()-1);
		return result;
	}
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
    	super.onResume();
    }
    public static LookSerialPicActivity getLookSerialPicActivity(){
        return lookSerialPicActivity;
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finish so the close animation is applied; returning true consumes the
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK){ //监听返回键
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
	
    @Override
    public void finish() {
    	super.finish();
    	// Applies the theme's close animations read in onCreate; if the theme has none, both ids
    	// are 0.
    	overridePendingTransition(activityCloseEnterAnimation,
    			activityCloseExitAnimation);
    }
    
}
