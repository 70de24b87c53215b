/*
 * Fetches a list of help topics from the server, shows their titles in a list, and opens the
 * tapped topic's page in a web view. onCreate sets the layout, attaches the inner adapter to the
 * ListView, then calls getData to request the titles. BaseActivity passes the reply to
 * processSuccess or processError. processSuccess replaces helpTitleEntities and notifies the
 * adapter, which reads that same field for its count, items and row text, so the click handler
 * indexes the list the rows were drawn from.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.HelpTitleEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpCenterActivity extends BaseActivity {
	
	/**
	 * Starts empty so the adapter shows no rows until the reply arrives; a successful reply swaps
	 * in a new list rather than filling this one.
	 */
	private List<HelpTitleEntity> helpTitleEntities = new ArrayList<HelpTitleEntity>();
	private ListView mListView;
	//帮助标题列表适配器
	private HelpTitleAdapter titleAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the screen is not the task root yet was started by a launcher MAIN intent, it
		// finishes at once instead of laying out a second copy over the existing task.
		if(!this.isTaskRoot()){  
	        Intent intent = getIntent();
	        if (intent != null) {
	          String action = intent.getAction();
	          if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
	            finish();
	            return;
	          }
	        }
	    }
		setContentView(R.layout.activity_help_center);
		init();
		getData();
	}
	
	private void init() {
		aq.id(R.id.tv_topbar_title).text("帮助中心");
		mListView = (ListView) findViewById(R.id.mListView);
		titleAdapter = new HelpTitleAdapter();
		mListView.setAdapter(titleAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HelpCenterActivity.this,
						WebViewActivity.class);
				// The row position indexes helpTitleEntities directly, which matches because
				// getCount and getView read the same list; the topic's Id becomes the page's query
				// parameter.
				intent.putExtra("url","http://m.lovehub.example/Article/HelpCenter?Id="+helpTitleEntities.get(position).Id);
				intent.putExtra("title", "心缘婚恋交友网");
				intent.putExtra("isHind", true);
				startActivity(intent);
			}
		});
		
	}
	
	public void  getData() {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", 1);
		
		ajaxOfGet("http://m.lovehub.example/api/AppArticle/Page_load", params,true);
	}
	
	@Override
	protected void processSuccess(String url, String datas) {
		//帮助列表
        if (url.startsWith("http://m.lovehub.example/api/AppArticle/Page_load")) {
        	// Replacing the field alone would not redraw the list, so notifyDataSetChanged makes
        	// the adapter re-read count and rows.
        	helpTitleEntities = JSON.parseArray(datas, HelpTitleEntity.class);
			titleAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void processError(String url, String error) {
		 showToast(error);
	}
	
	class HelpTitleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows when the list is empty or missing, so getView is never asked for a
			// row that does not exist.
			return (CollectionUtils.isEmpty(helpTitleEntities)) ? 0
					: helpTitleEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return helpTitleEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler uses position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused without inflating, and its title is rebound below each
			// time.
			if (convertView == null) {
				convertView = View.inflate(HelpCenterActivity.this, R.layout.item_help_center,
						null);
			}
			HelpTitleEntity info = helpTitleEntities.get(position);

			TextView tv_item_help_title = AbViewHolder.get(convertView,
					R.id.tv_item_help_title);
			aq.id(tv_item_help_title).text(info.Title);

			return convertView;
		}
		
	}

}
