/*
 * Shows a paginated hot-search ranking in four categories (person, works, author, type) chosen by
 * tabs, and loads each page from the server. Choosing a tab restyles the tab strip, swaps in that
 * category's adapter, stores the category in `type` and asks the pull-to-refresh layout to
 * refresh. The layout's refresh and load-more callbacks set `pageIndex` and `flag`, then call
 * `getdata`, which posts the user id, category and page. `processSuccess` routes responses by URL:
 * ranking data goes to `parseData`, which replaces or appends rows depending on `flag`. Follow and
 * subscribe responses only show a toast and redraw the current adapter.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.SearchHotSortAuthorAdapter;
import com.tallario.entertainment.adapter.SearchHotSortPersonAdapter;
import com.tallario.entertainment.adapter.SearchHotSortTypeAdapter;
import com.tallario.entertainment.adapter.SearchHotSortWorksAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SearchHotSortEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives the clicks of all four tab layouts through its own `onClick`, since `initView`
 * registers the activity as their listener.
 */
public class SearchHotSortActivity extends BaseActivity implements View.OnClickListener  {


	private LinearLayout layout_person;
	private LinearLayout layout_works;
	private LinearLayout layout_author;
	private LinearLayout layout_type;
	private TextView tv_person;
	private TextView tv_works;
	private TextView tv_author;
	private TextView tv_type;
	private View person_line1;
	private View works_line1;
	private View author_line1;
	private View type_line1;
	private PullableListView lv_search_hot;
	private BaseListAdapter adapter;

	private PullToRefreshLayout mPullToRefreshView;
	private int type = 1;//1人物，2作品，3作者,4类型
	private int pageIndex = 1;
	private int flag = 0;   //0表示刷新 ，，，1表示 上拉加载
	/**
	 * On refresh this field takes the parsed list itself; on load-more each new page is appended
	 * to it.
	 */
	private List<SearchHotSortEntity> searchHotSortEntities = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If a launcher MAIN intent starts this activity while it is not the root of its task, it
		// finishes at once so no second copy is stacked on the existing task.
		if (!isTaskRoot()) { 
			Intent intent = getIntent(); 
			if (intent != null) { 
				String action = intent.getAction(); 
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) 
						&& Intent.ACTION_MAIN.equals(action)) { 
					finish(); 
					return; 
				} 
			} 
		}
		setContentView(R.layout.activity_search_hot_sort);
		initView();
		// `getdata` is only called from the refresh listener, so the first page depends on this
		// call reaching `onRefresh`.
		mPullToRefreshView.autoRefresh();
	}

	private void initView() {
		aq.id(R.id.tv_topbar_title).text("热搜排行");
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Going back to page 1 with flag 0 makes `parseData` replace the list instead of
				// appending to it.
				pageIndex = 1;
				flag = 0;
				getdata();
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page number goes up before the request is sent, so the request already asks
				// for the next page.
				pageIndex ++;
				flag = 1;
				getdata();
			}
		});

		lv_search_hot = (PullableListView) findViewById(R.id.lv_search_hot);
		layout_person = (LinearLayout) findViewById(R.id.layout_person);
		layout_works = (LinearLayout) findViewById(R.id.layout_works);
		layout_author = (LinearLayout) findViewById(R.id.layout_author);
		layout_type = (LinearLayout) findViewById(R.id.layout_type);
		layout_person.setOnClickListener(this);
		layout_works.setOnClickListener(this);
		layout_author.setOnClickListener(this);
		layout_type.setOnClickListener(this);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_works = (TextView) findViewById(R.id.tv_works);
		tv_author = (TextView) findViewById(R.id.tv_author);
		tv_type = (TextView) findViewById(R.id.tv_type);
		person_line1= (View) findViewById(R.id.person_line1);
		works_line1= (View) findViewById(R.id.works_line1);
		author_line1= (View) findViewById(R.id.author_line1);
		type_line1= (View) findViewById(R.id.type_line1);
		// The person adapter matches the default `type` of 1, so the initial load and the initial
		// adapter agree.
		adapter = new SearchHotSortPersonAdapter(this);
		lv_search_hot.setAdapter(adapter);	
	}

	private void getdata() {
		Map<String, Object> params = new HashMap<>();
		// If no "UserID" is stored, 0 is sent as the user id.
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("Type", type);
		params.put("PageIndex", pageIndex);
		ajaxOfPost("http://m.app-server.example/api/AppVideoShow/GetHotSearchModels", params,false);
	}

	@Override
	public void onClick(View arg0) {
		// Each tab colours its own label and underline with the accent colour and resets the other
		// three. It then replaces the adapter, which drops the rows already shown. `type` is set
		// before `autoRefresh` so the new request carries the new category.
		switch (arg0.getId()) {
		case R.id.layout_person:
			tv_person.setTextColor(Color.parseColor("#ff809e"));
			tv_works.setTextColor(Color.parseColor("#323232"));
			tv_author.setTextColor(Color.parseColor("#323232"));
			tv_type.setTextColor(Color.parseColor("#323232"));
			person_line1.setBackgroundColor(Color.parseColor("#ff809e"));
			works_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			author_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			type_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			adapter = new SearchHotSortPersonAdapter(this);
			lv_search_hot.setAdapter(adapter);	
			type = 1;
			mPullToRefreshView.autoRefresh();
			break;
		case R.id.layout_works:
			tv_person.setTextColor(Color.parseColor("#323232"));
			tv_works.setTextColor(Color.parseColor("#ff809e"));
			tv_author.setTextColor(Color.parseColor("#323232"));
			tv_type.setTextColor(Color.parseColor("#323232"));
			person_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			works_line1.setBackgroundColor(Color.parseColor("#ff809e"));
			author_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			type_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			adapter = new SearchHotSortWorksAdapter(this);
			lv_search_hot.setAdapter(adapter);	
			type = 2;
			mPullToRefreshView.autoRefresh();
			break;
		case R.id.layout_author:
			tv_person.setTextColor(Color.parseColor("#323232"));
			tv_works.setTextColor(Color.parseColor("#323232"));
			tv_author.setTextColor(Color.parseColor("#ff809e"));
			tv_type.setTextColor(Color.parseColor("#323232"));
			person_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			works_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			author_line1.setBackgroundColor(Color.parseColor("#ff809e"));
			type_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			adapter = new SearchHotSortAuthorAdapter(this);
			lv_search_hot.setAdapter(adapter);	
			type = 3;
			mPullToRefreshView.autoRefresh();
			break;
		case R.id.layout_type:
			tv_person.setTextColor(Color.parseColor("#323232"));
			tv_works.setTextColor(Color.parseColor("#323232"));
			tv_author.setTextColor(Color.parseColor("#323232"));
			tv_type.setTextColor(Color.parseColor("#ff809e"));
			person_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			works_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			author_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			type_line1.setBackgroundColor(Color.parseColor("#ff809e"));
			adapter = new SearchHotSortTypeAdapter(this);
			lv_search_hot.setAdapter(adapter);	
			type = 4;
			mPullToRefreshView.autoRefresh();
			break;
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Responses are matched by exact URL, so a request URL changed elsewhere must also be
		// changed here or its response is ignored.
		if (url.equals("http://m.app-server.example/api/AppVideoShow/GetHotSearchModels")) {
			parseData(datas);
		}else if(url.equals("http://m.app-server.example/api/AppUserInfo/AddRelation")){
			showToast("关注成功");
			// Only the list is redrawn; nothing is fetched again.
			adapter.notifyDataSetChanged();
		}else if(url.equals("http://m.shop.example/api/AppUserInfo/Unfollow")){
			showToast("已取消关注");
			adapter.notifyDataSetChanged();
		}else if(url.equals("http://m.app-server.example/api/AppVideoShow/Subscibe")){
			showToast("订阅成功");
			adapter.notifyDataSetChanged();
		}else if(url.equals("http://m.app-server.example/api/AppVideoShow/unSubscibe")){
			showToast("已取消订阅");
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void processError(String url, String error) {
		// 1 = failed
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
		showToast(error);
	}

	/**
	 * With flag 0 the parsed page becomes the whole list; otherwise it is appended. For example, a
	 * refresh that returns 10 rows shows those 10, and a later load-more that returns 0 rows shows
	 * the end-of-list toast.
	 */
	private void parseData(String datas) {
		if (!StringUtil.empty(datas)) {
			List<SearchHotSortEntity> temp = JSON.parseArray(datas, SearchHotSortEntity.class);
			if (flag == 0) {
				searchHotSortEntities = temp;
				// 0 = succeeded
				mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
				adapter.setDataList(temp);
			}else{
				searchHotSortEntities.addAll(temp);
				mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				if(temp != null && !temp.isEmpty()){
					adapter.appendDataList(temp);
				}else{
					// An empty later page means no more rows. `pageIndex` stays at the value
					// already incremented.
					GlobalApplication.getInstance().showToast("亲，已经到底啦");
				}
			}
		}
	}
}
