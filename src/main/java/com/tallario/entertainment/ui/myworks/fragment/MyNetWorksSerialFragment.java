/*
 * Shows the current user's uploaded series in a grid with pull-to-refresh, lets the user switch
 * into a multi-select mode to delete chosen series, and opens a series screen when a row is
 * tapped. onCreateView inflates the layout, wires the views in initView and calls autoRefresh,
 * whose onRefresh callback calls getData. The POST result comes back through processSuccess, which
 * routes by URL to parseData, to a detail-screen launch, or to a reload after a delete. Selection
 * state (slist, holding series IDs as strings, and isshowCheck) is shared between the fragment and
 * HotSerialAdapter, and onEventMainThread, onInvisible and the delete success path each reset it
 * together with the count label.
 */
package com.tallario.entertainment.ui.myworks.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.entity.MyRecordDeleteEntity;
import com.tallario.entertainment.entity.SeriesEntity;
import com.tallario.entertainment.ui.MyEntertainmentSeriesActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.myworks.MyWorksActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.tallario.entertainment.widgets.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyNetWorksSerialFragment extends LazyFragment
{
	private MyGridView pgv_hot_serial;
	private HotSerialAdapter	hotSerialAdapter;
	private View rootView;
	/**
	 * Filled once in initView; its first element scales each thumbnail's height in getView, so it
	 * must be set before the adapter draws.
	 */
	private int[]	 screen;
	public  boolean	isPrepared=false;
	/**
	 * Backing list for HotSerialAdapter; parseData replaces it on page 1 and appends to it on
	 * later pages.
	 */
	private List<SeriesEntity> ListSerial	 = new ArrayList<SeriesEntity> ();
	private PullToRefreshLayout mPullToRefreshView;
	/**
	 * A value of 1 makes parseData replace the list and show the empty view, while higher values
	 * append or show the bottom-reached toast instead.
	 */
	private int pageindex=1;
	/**
	 * Forwarded as the serialId extra when processSuccess opens SerialDetailActivity.
	 */
	private int serialId;
	private RelativeLayout rl_no_data;
	private LinearLayout ll_seriese_list;
	
	private RelativeLayout mCanversLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// isPrepared is set before initView, so callbacks that check it treat the view as ready
		// from this point on.
		rootView=View.inflate(getActivity(), R.layout.fra_my_works_serial, null);
		isPrepared=true;
		initView(rootView);
		// Must run after initView because mPullToRefreshView and its listener are assigned there;
		// the listener's onRefresh starts the first load.
		mPullToRefreshView.autoRefresh();
		
		return rootView;
	}
	
	@Override
	protected void lazyLoad() {
		if(!isPrepared||isVisible)return;
	}
	
	@Override
	protected void onInvisible() {
		super.onInvisible();
		// Leaving the page drops selection mode and all picks, resets the label count to 0, hides
		// the selection bar and redraws so the row checkboxes disappear; null checks cover a call
		// before initView has run.
		isshowCheck=false;
  		slist.clear();
  		if(tv_sure!=null){
  			tv_sure.setText("删除("+slist.size()+")");
  		}
  		if(layout_check_count!=null){
  			layout_check_count.setVisibility(View.GONE);
  		}
  		
  		if(hotSerialAdapter!=null){
  			hotSerialAdapter.notifyDataSetChanged();
  		}
	}
	/**
	 * Static so that another screen can request a reload; onResume clears it before reloading, so
	 * each request causes only one reload.
	 */
	public static boolean isrefresh;
	
	@Override
	public void onResume() {
		super.onResume();
		if(isrefresh){
			isrefresh=false;
			mPullToRefreshView.autoRefresh();
		}
	}
	private LinearLayout layout_check_count;
	private CheckBox cb_check_all;
	private TextView tv_sure;
	private void initView(View rootView)
	{
		screen=Utils.getScreenSize(getActivity());
		
		layout_check_count=(LinearLayout) rootView.findViewById(R.id.layout_check_count);
		cb_check_all=(CheckBox) rootView.findViewById(R.id.cb_check_all);
		tv_sure=(TextView) rootView.findViewById(R.id.tv_sure);
		ll_seriese_list=(LinearLayout) rootView.findViewById(R.id.ll_seriese_list);
		pgv_hot_serial = (MyGridView) rootView.findViewById(R.id.pgv_hot_serial);
		hotSerialAdapter=new HotSerialAdapter();
		pgv_hot_serial.setAdapter(hotSerialAdapter);
		
		mCanversLayout= (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
		rl_no_data=(RelativeLayout) rootView.findViewById(R.id.rl_seriese_no_data);
		
		mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView1);
		// Both gestures end in getData; onRefresh also hides the empty view and sets the page back
		// to 1, while onLoadMore increments the page first.
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				rl_no_data.setVisibility(View.GONE);
				pageindex=1;
				getData(false);
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				pageindex++;
				getData(false);
			}
		});
		
		cb_check_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilds the selection from scratch: checked selects every loaded series ID and
				// unchecked leaves it empty, so with 3 loaded series the label shows a count of 3
				// or 0.
				slist.clear();
				if(cb_check_all.isChecked()){
					for(SeriesEntity s:ListSerial){
						slist.add(""+s.SerieID);
					}
				}
				tv_sure.setText("删除("+slist.size()+")");
				hotSerialAdapter.notifyDataSetChanged();
			}
		});
		tv_sure.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The confirmation dialog opens only when at least one series is picked; the
				// delete request itself is sent from the dialog's confirm button.
				if(CollectionUtils.isEmpty(slist)){
					showToast("请选择要删除的系列");
				}else{
					showDialog("删除系列和作品", "删除之后可以在回收站恢复", "确定", "取消");
				}
			}
		});
		
	}
	
	private int	pagesize=10;
	/**
	 * Joins the IDs with commas and no trailing comma: ["12","40","7"] becomes "12,40,7", and an
	 * empty list gives an empty string.
	 */
	private String getIds(List<String> slist){
		String ids="";
		for(int i=0;i<slist.size();i++){
			if(i<slist.size()-1){
				ids+=slist.get(i)+",";
			}else{
				ids+=slist.get(i);
			}
		}
		return ids;
	}
  	
  	public void getData(boolean isshow)
  	{
  		// Always posts from page 1, sending the stored user ID (a fixed default when none is
  		// stored) and SerialOrShort 1; isshow is passed through to ajaxOfPost unchanged.
  		pageindex=1;
  		Map<String, Object> params=new HashMap<String, Object>();
  		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517));
  		params.put("SerialOrShort", 1);
  		ajaxOfPost("http://m.host.example/api/AppVideoShow/MySeries", params,isshow);
  	}
  	@Override
  	protected void processSuccess(String url, String datas)
  	{
		// Both the refresh and load-more indicators are finished, so whichever gesture started the
		// request stops spinning.
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
  		// The list and detail endpoints are matched by prefix, while the delete endpoint must
  		// match exactly.
  		if(url.startsWith("http://m.host.example/api/AppVideoShow/MySeries"))
  		{
  			parseData(datas);
  		}else if(url.startsWith("http://m.host.example/api/AppSeries/GetShowidBySeriesid")){
			// An empty body or a null parse opens nothing; otherwise the first video's fields are
			// copied as extras for SerialDetailActivity.
			if(!StringUtil.empty(datas)){
				FirstVideoIdEntity	firstVideoIdEntity=JSON.parseObject(datas,FirstVideoIdEntity.class);
				if(firstVideoIdEntity!=null){
					Intent intent=new Intent(getActivity(), SerialDetailActivity.class);
					intent.putExtra("VideoShowId", firstVideoIdEntity.Id);
					intent.putExtra("VideoType", firstVideoIdEntity.VideoType);
					intent.putExtra("SerialOrShort", firstVideoIdEntity.SerialOrShort);
					intent.putExtra("SeriesVideoType", firstVideoIdEntity.SeriesVideoType);
					intent.putExtra("serialId", serialId);
					intent.putExtra("IsBrowse", firstVideoIdEntity.IsBrowse);
					intent.putExtra("GroupId", firstVideoIdEntity.GroupId);
					intent.putExtra("GroupName", firstVideoIdEntity.GroupName);
					intent.putExtra("GroupUserCount", firstVideoIdEntity.GroupUserCount);
					intent.putExtra("FavoriteCount", firstVideoIdEntity.FavoriteCount);
					intent.putExtra("WatchCount", firstVideoIdEntity.WatchCount);
					intent.putExtra("SeriesImgSrc", firstVideoIdEntity.SeriesImgSrc);
					startActivity(intent);
				}
			}
		}else if(url.equals("http://m.host.example/api/AppVideoShow/DeleteSerie")){
			// After a successful delete the selection mode, select-all box, picks, label and
			// selection bar are all reset, the host activity (cast to MyWorksActivity) gets
			// setEditType, and page 1 is reloaded.
			cb_check_all.setChecked(false);
			isshowCheck=false;
			slist.clear();
			tv_sure.setText("删除("+slist.size()+")");
			layout_check_count.setVisibility(View.GONE);
  			((MyWorksActivity)getActivity()).setEditType();
  			pageindex=1;
  			getData(true);
  		}
  	}

  	@Override
  	protected void processError(String url, String error) {
		// On failure both indicators end in the FAIL state; the empty view appears only for the
		// browse-list URL when nothing is loaded, and the error text is always toasted.
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
  		if("http://m.host.example/api/AppSeries/GetSerirBrowseList".equals(url))
  		{
  			if(CollectionUtils.isEmpty(ListSerial))
  			{
  				rl_no_data.setVisibility(View.VISIBLE);
  				ll_seriese_list.setVisibility(View.GONE);
  			}
  		}
  		showToast(error);
  	}
  	private boolean	isshowCheck;
  	private List<String>	slist=new ArrayList<String>();
  	public void onEventMainThread(MyRecordDeleteEntity entity){
  		// Acts only while this page is visible and MyNetWorksFragment.isshow is true. With no
  		// series, turning selection on shows a toast and calls setEditType on the host; otherwise
  		// the selection bar follows the new mode, earlier picks are cleared and the grid is
  		// redrawn.
  		if(isVisible&&MyNetWorksFragment.isshow){
    		isshowCheck=entity.isShowCheck;
    		if(CollectionUtils.isEmpty(ListSerial)){
    			if(isshowCheck){
    				showToast("暂无已上传连载");
    				((MyWorksActivity)getActivity()).setEditType();
    			}
    		}else{
    			if(isshowCheck){
    				layout_check_count.setVisibility(View.VISIBLE);
    			}else{
    				layout_check_count.setVisibility(View.GONE);
    			}
    			slist.clear();
    			tv_sure.setText("删除("+slist.size()+")");
    			hotSerialAdapter.notifyDataSetChanged();
    		}
  		}
  	}
  	
  	private void parseData(String datas)
  	{
  		if(StringUtil.empty(datas))
  		{
  			// An empty body switches to the empty view only on page 1; on later pages the loaded
  			// list stays on screen.
  			if(pageindex==1)
  			{
  				ll_seriese_list.setVisibility(View.GONE);
  				rl_no_data.setVisibility(View.VISIBLE);
  			}
  		}else
  		{
  			List<SeriesEntity> entity=JSON.parseArray(datas, SeriesEntity.class);
  			// An empty parsed array clears the list on page 1 but only shows a toast on later
  			// pages.
  			if(CollectionUtils.isEmpty(entity))
  			{
  				if(pageindex==1){
					ListSerial.clear();
  				}else{
  					showToast("亲，已经到底了");
  				}
  			}else
  			{
  				if(pageindex==1)
  				{
  					ListSerial.clear();
  					ListSerial.addAll(entity);
  				}else
  				{
  					ListSerial.addAll(entity);
  				}
  				hotSerialAdapter.notifyDataSetChanged();
  			}
  			// Visibility is based on the whole merged list, so an empty later page still leaves a
  			// filled grid visible.
  			if(CollectionUtils.isEmpty(ListSerial))
  			{
  				rl_no_data.setVisibility(View.VISIBLE);
  				ll_seriese_list.setVisibility(View.GONE);
  			}else
  			{
  				rl_no_data.setVisibility(View.GONE);
  				ll_seriese_list.setVisibility(View.VISIBLE);
  			}
  		}
  	}
	
	/**
	 * Reads ListSerial, slist and isshowCheck straight from the fragment, so any change to them
	 * needs notifyDataSetChanged to show.
	 */
	class HotSerialAdapter extends BaseAdapter
	{
		
		@Override
		public int getCount()
		{
			return CollectionUtils.isEmpty(ListSerial)?0:ListSerial.size();
		}
		
		@Override
		public Object getItem(int arg0)
		{
			return ListSerial.get(arg0);
		}
		
		@Override
		public long getItemId(int arg0)
		{
			// Always 0; rows are identified by SerieID in slist, not by this ID.
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view;
			if(convertView!=null)
			{
				view=convertView;
			}else
			{
				view=View.inflate(getActivity(), R.layout.item_my_series, null);
			}
			final SeriesEntity info=ListSerial.get(position);
			final CheckBox cb_check=AbViewHolder.get(view, R.id.cb_check);
			LinearLayout layout_item=AbViewHolder.get(view, R.id.layout_item);
			ImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
  			TextView tv_title=AbViewHolder.get(view, R.id.tv_title);
  			TextView tv_content=AbViewHolder.get(view, R.id.tv_content);
  			ViewGroup.LayoutParams params=imageView.getLayoutParams();
  			// Integer math sets the height to 5/13 of screen[0]: for 1080 this gives 5400/13 =
  			// 415.
  			params.height=screen[0]*5/13;
  			imageView.setLayoutParams(params);
  			tv_title.setText(info.SerieName);
  			tv_content.setText(info.VideoCount+"个作品");
			// URLs containing ".gif" anywhere load as animated GIFs with source disk caching, and
			// all others load as static bitmaps; both center-crop with the same placeholder and
			// error drawable. An empty URL skips loading.
			if(StringUtil.notEmpty(info.SerieImageUrl))
			{
				if(info.SerieImageUrl.contains(".gif")){
					Glide.with(MyNetWorksSerialFragment.this).load(info.SerieImageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).
					centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(imageView);
				}else{
					Glide.with(MyNetWorksSerialFragment.this).load(info.SerieImageUrl).asBitmap().centerCrop().
					placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(imageView);
				}
			}
  			
  			
  			// Tapping a row opens the series screen with this entity's fields; serialorshort is
  			// fixed at 1, matching the value getData requests.
  			layout_item.setOnClickListener(new OnClickListener()
  			{
				
				@Override
				public void onClick(View v)
				{
					Intent	intent=new Intent(getActivity(), MyEntertainmentSeriesActivity.class);
					intent.putExtra("serieid", info.SerieID);
					intent.putExtra("picture", info.SerieImageUrl);
					intent.putExtra("name", info.SerieName);
					intent.putExtra("imageid", info.SerieImageID);
					intent.putExtra("userid", info.UserID);
					intent.putExtra("serieMarks", info.SerieMarks);
					intent.putExtra("serieInfo", info.SerieInfo);
					intent.putExtra("serialorshort", 1);
					startActivity(intent);
				}
			});
  			
  			// Rows are recycled, so checkbox visibility and checked state are recomputed on every
  			// bind: the row is checked only if its SerieID, as a string, is in slist.
  			if(isshowCheck){
  				cb_check.setVisibility(View.VISIBLE);
  			}else{
  				cb_check.setVisibility(View.GONE);
  			}
  			cb_check.setChecked(false);
  			for(String id:slist){
  				if(id.equals(""+info.SerieID)){
  					cb_check.setChecked(true);
  					break;
  				}else{
  					cb_check.setChecked(false);
  				}
  			}
  			// Adds or removes this ID without creating duplicates, then syncs the select-all box:
  			// 4 picked of 4 loaded checks it, and 3 of 4 unchecks it.
  			cb_check.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cb_check.isChecked()&&!slist.contains(""+info.SerieID)){//选中
						slist.add(""+info.SerieID);
					}else if(!cb_check.isChecked()&&slist.contains(""+info.SerieID)){//未选中
						slist.remove(""+info.SerieID);
					}
					if(slist.size()>=ListSerial.size()){
						cb_check_all.setChecked(true);
					}else{
						cb_check_all.setChecked(false);
					}
					tv_sure.setText("删除("+slist.size()+")");
				}
			});
  			
			return view;
		}
	}
	
	/**
	 * Kept in a field so that both button listeners can dismiss it; each showDialog call replaces
	 * it with a new dialog.
	 */
	private Dialog dialog;
	/**
	 * 显示删除系列的确认对话框
	 */
	private void showDialog(String title,String content, String sure, String cancle)
	{
		// A shared dialog layout is reused, and only its title, content and two button texts come
		// from the arguments.
		View view=View.inflate(getActivity(), R.layout.layout_dialog_flower_none_to_buy, null);
		dialog=Utils.getActionSpSheet(getActivity(), view,Gravity.CENTER,false,3);
		TextView tv_topbar_title=(TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure=(TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle=(TextView) view.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content=(TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The click sound plays only when sound exists and the app-wide isSound flag is
				// on; the cancel button follows the same rule.
				if(sound!=null&&GlobalApplication.getInstance().isSound)
	       	     {
	       		    sound.playSoundEffect();
	       	     }
				Map<String, Object> params=new HashMap<String, Object>();
	    		// Sends the stored UserID (0 if none) and the comma-joined picked IDs. The dialog
	    		// closes at once without waiting; the response reaches processSuccess, which
	    		// resets the selection and reloads.
	    		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
	    		params.put("Ids",getIds(slist));
	    		ajaxOfPost("http://m.host.example/api/AppVideoShow/DeleteSerie", params,false);
	    		dialog.dismiss();
			}
		});
		tv_dialog_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sound!=null&&GlobalApplication.getInstance().isSound)
	       	     {
	       		    sound.playSoundEffect();
	       	     }
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
