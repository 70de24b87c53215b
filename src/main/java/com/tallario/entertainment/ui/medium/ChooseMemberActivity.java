/*
 * Lets the user pick up to five contacts from a list the server returns for one relation type,
 * such as friends, follows, groups, nearby users, members or alliances, and hands the picks back
 * through EventBus. The intent supplies the picks made so far and the relation type. A
 * pull-to-refresh fetches the list into entityList, and the search box filters it into searchlist,
 * which is what the adapter shows. Ticking rows edits addlist, and each edit also redraws the
 * confirm counter and the strip of round avatars. Pressing confirm posts addlist and closes the
 * screen.
 */
package com.tallario.entertainment.ui.medium;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MediumMembersEntity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseMemberActivity extends EventBusActivity{
	private TextView tv_member;
	private EditText et_search_nickname;
	private MyListView myListView;
	private ImageButton search_clear_search;
	private PullToRefreshLayout mPullRefreshView_chat;
	private MembersAdapter adapter;
	private LinearLayout layout_headimg;
	/**
	 * Passed on unchanged as the request's Flag parameter; it defaults to 0 when the intent has no
	 * "flag" extra.
	 */
	private int flag=0;
	private int type=2; //获取用户列表 1：会员 2：好友 3:关注 4：群组 5：联盟 6：附近
	
	private String userids="";
	/**
	 * Full server result; the search filters from this list, so it must hold the unfiltered data.
	 */
	private List<MediumMembersEntity> entityList=new ArrayList<>();
	private List<MediumMembersEntity> addlist=new ArrayList<>(); //选中的用户
	private List<MediumMembersEntity> searchlist=new ArrayList<>();         //查询的数据
	private List<MediumMembersEntity> rememberlist=new ArrayList<>();     //记住选中的用户
	
	private int memberType; //0是我的好友 1是我的关注 2是我的群组 3是附近的人
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
          // When the app is relaunched from the home screen while a task already exists, this copy
          // closes at once, so no second instance is stacked on the running task.
          if (!this.isTaskRoot()) {
              Intent intent = getIntent();
              if (intent != null) {
                  String action = intent.getAction();
                  if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                      finish();
                      return;
                  }
              }
          }
		setContentView(R.layout.activity_choose_members);
		initView();
		// Triggers onRefresh, and so getData, as soon as the screen opens; no other path loads the
		// list.
		mPullRefreshView_chat.autoRefresh();
	}
	
	private void initView(){
		// The caller must put a "mbundle" bundle holding "addlist" in the intent; without it the
		// size call below fails.
		addlist=getIntent().getBundleExtra("mbundle").getParcelableArrayList("addlist");
		memberType=getIntent().getIntExtra("memberType", 0);
		// Maps the screen's memberType to the server's Type code, e.g. memberType 0 (friends)
		// sends Type 2. Any value outside 0 to 5 leaves the title unchanged and keeps the default
		// Type 2.
		if(memberType==0){
			aq.id(R.id.tv_topbar_title).text("我的好友");
			type=2;
		}else if(memberType==1){
			aq.id(R.id.tv_topbar_title).text("我的关注");
			type=3;
		}else if(memberType==2){
			aq.id(R.id.tv_topbar_title).text("我的群组");
			type=4;
		}else if(memberType==3){
			aq.id(R.id.tv_topbar_title).text("附近的人");
			type=6;
		}else if(memberType==4){
			aq.id(R.id.tv_topbar_title).text("我的会员");
			type=1;
		}else if(memberType==5){
			aq.id(R.id.tv_topbar_title).text("我的联盟");
			type=5;
		}
		
		flag=getIntent().getIntExtra("flag", 0);
		layout_headimg=(LinearLayout)findViewById(R.id.layout_headimg);
		tv_member=(TextView)findViewById(R.id.tv_member);
		tv_member.setText("确定(" + addlist.size() + ")");
		et_search_nickname=(EditText)findViewById(R.id.et_search_nickname);
		search_clear_search=(ImageButton)findViewById(R.id.search_clear_search);
		
		myListView=(MyListView)findViewById(R.id.mListView);
		mPullRefreshView_chat=(PullToRefreshLayout)findViewById(R.id.mPullRefreshView_chat);
		
		adapter=new MembersAdapter();
		myListView.setAdapter(adapter);
		
		mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getData();
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			}
		});
		
		et_search_nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Matching is a plain substring test on the trimmed text, so it is case-sensitive,
				// and rows with an empty NickName never match. Whitespace-only input counts as
				// empty and restores the full list.
				if(s.toString().trim().length() > 0){
					searchlist.clear();
					for(int i=0;i<entityList.size();i++){
						if(StringUtil.notEmpty(entityList.get(i).NickName) && entityList.get(i).NickName.contains(s.toString().trim())){
							searchlist.add(entityList.get(i));
						}
					}
					adapter.notifyDataSetChanged();
					search_clear_search.setVisibility(View.VISIBLE);
				} else {
					searchlist.clear();
					searchlist.addAll(entityList);
					adapter.notifyDataSetChanged();
					search_clear_search.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		search_clear_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_search_nickname.setText("");
			}
		});
		
		tv_member.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selection is required; an empty addlist shows a toast and keeps the screen open.
				if(CollectionUtils.isEmpty(addlist)){
					showToast("请选择会员！");
					return;
				}
				
				EventBus.getDefault().post(addlist);
				finish();
				
			}
		});
		
		changeHeadImg();
	}
	
	private void getData(){
		Map<String,Object> params=new HashMap<>();
		// MediumId is the logged-in user's ID from shared preferences, or 0 if none is stored.
		params.put("MediumId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("Flag", flag);
		params.put("Type", type);
		ajaxOfPost("http://m.app-host.example/api/AppMedium/SearchMyUserList",params,false);
	}
	
	/**
	 * 改变联系人头像
	 */
	private void changeHeadImg(){
		// Rebuilt from scratch on every call, so the strip always mirrors addlist in its current
		// order.
		layout_headimg.removeAllViews();
		for(int i=0;i<addlist.size();i++){
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			View view= LayoutInflater.from(this).inflate(R.layout.item_horzital_headimg,null);
			view.setLayoutParams(lp);
			final ImageView riv_send_bean_other=(ImageView)view.findViewById(R.id.riv_send_bean_other);
			Glide.with(context)
					.load(addlist.get(i).HeadImg)
					.asBitmap()
					.fitCenter()
					.placeholder(R.drawable.default_avatar)
					.into(new BitmapImageViewTarget(riv_send_bean_other){
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable =
									RoundedBitmapDrawableFactory.create(context.getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							riv_send_bean_other.setImageDrawable(circularBitmapDrawable);
						}
					});

			layout_headimg.addView(view);
		}
	}
	
	@Override
	protected void processSuccess(final String url, final String datas) {
		// The refresh spinner stops before the URL check, so it also stops for responses from
		// other URLs.
		mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
		if(url.equals("http://m.app-host.example/api/AppMedium/SearchMyUserList")){
			// An empty body is treated as a failure and keeps the old list on screen.
			if(StringUtil.empty(datas)){
				showToast("数据加载失败");
				return;
			}
			
			List<MediumMembersEntity> entities= JSON.parseArray(datas, MediumMembersEntity.class);
			entityList.clear();
			// Both lists are refilled from the new result, so the adapter shows every row again.
			searchlist.clear();
			if(CollectionUtils.isNotEmpty(entities)){
				entityList.addAll(entities);
				searchlist.addAll(entities);
			}
			
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void processError(String url, String error) {
		// Any request error ends the refresh as failed and shows the error text as a toast.
		mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
		showToast(error);
	}
	
	class MembersAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			// Returns 0 for a null or empty list, so the list can show before the first load.
			return CollectionUtils.isEmpty(searchlist) ? 0 : searchlist.size();
		}
		
		@Override
		public Object getItem(int position) {
			return searchlist.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=View.inflate(context, R.layout.item_add_members, null);
			}
			
			// Positions index searchlist, the filtered view, not entityList.
			final MediumMembersEntity info=searchlist.get(position);
			
			final ImageView imageView=AbViewHolder.get(convertView, R.id.avatar);
			final CheckBox cb_check_delete=AbViewHolder.get(convertView,R.id.cb_check_delete);
			TextView tv_group=AbViewHolder.get(convertView,R.id.tv_group);
			// Only groups (2) and alliances (5) show where the row comes from. Other types hide
			// and clear the label so a reused view shows no stale text.
			if(memberType==2 || memberType==5){
				tv_group.setVisibility(View.VISIBLE);
				tv_group.setText(info.Comefrom);
			}else{
				tv_group.setVisibility(View.GONE);
				tv_group.setText("");
			}
			final TextView name=AbViewHolder.get(convertView, R.id.name);

			Glide.with(context)
					.load(info.HeadImg)
					.asBitmap()
					.fitCenter()
					.placeholder(R.drawable.default_avatar)
					.into(new BitmapImageViewTarget(imageView){
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable =
									RoundedBitmapDrawableFactory.create(context.getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							imageView.setImageDrawable(circularBitmapDrawable);
						}
					});

			// Tapping the avatar opens that user's profile as "other", while tapping the checkbox
			// toggles the selection.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, MyselfInfoActivity.class);
					intent.putExtra("type","other");
					intent.putExtra("userId",info.UserId);
					startActivity(intent);
				}
			});
			
			name.setText(info.NickName);
			// Reset for each row, because the field is shared by all rows and holds at most the
			// one selected entry that matches this row.
			rememberlist.clear();
			cb_check_delete.setChecked(false);
			// A row is checked when addlist holds an entry with the same UserId, even if that
			// entry is a different object, such as one passed in through the intent.
			for(MediumMembersEntity m:addlist){
				if(m.UserId == info.UserId){
					cb_check_delete.setChecked(true);
					rememberlist.add(m);
					break;
				}
			}
		
			// 用当前列表中的对象替换已选中的同一用户，便于之后按对象移除
			for(MediumMembersEntity m:rememberlist){
				addlist.remove(m);
				addlist.add(info);
			}
			
			cb_check_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(cb_check_delete.isChecked()){
						// The limit is checked before adding. A fifth tick is accepted because the
						// size is 4, while a sixth sees 5, unticks the box and shows a toast.
						if(addlist.size() >= 5){
							cb_check_delete.setChecked(false);
							showToast("最多选择5个");
						}else {
							addlist.add(info);
						}
					}else{
						// Removes by object. It finds the entry because getView has already
						// replaced the matching addlist entry with this row's object.
						addlist.remove(info);
					}
					// The counter and avatar strip are refreshed after every tap, even when the
					// limit blocked the tick.
					tv_member.setText("确定("+addlist.size()+")");
					changeHeadImg();
				}
			});
			
			return convertView;
		}
	}
}
