/*
 * Runs a search entry screen that shows the user's search history as tags, and a ranked list of
 * terms (name plus hot count) that filters itself as the user types. A term can be picked by the
 * keyboard send/Enter key, by `goSearch`, by a tag or by a list row. Each of these posts a
 * `LeadEdgeSearchBackEntity` on EventBus and finishes the activity. Startup order matters: `init`
 * creates the adapter, then a "datas" intent extra, if present, fills the list, then the history
 * is requested. The term list is fetched from the server only after a non-empty history response,
 * and only when no extra was given. `goSearch` and row clicks also post the term to the history
 * endpoint.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.LeadEdgeSearchBackEntity;
import com.tallario.entertainment.entity.SearchHotEntity;
import com.tallario.entertainment.entity.SearchLeadEdgeEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchLeadEdgeActivity extends BaseActivity implements View.OnClickListener {

	private MyListView mListView;
	private TagListView tag_search_hot;
	private EditText query;
	private ImageButton clearSearch;
	private long myTime;
	/**
	 * JSON of the ranked terms passed in the intent; when it is non-empty, `processSuccess` skips
	 * fetching the terms.
	 */
	private String markdatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		setContentView(R.layout.activity_search_leadedge);
		init();
		// This is read after `init` because `parseMarkDatas` writes to the adapter that `init`
		// creates.
		markdatas = getIntent().getStringExtra("datas");
		if (StringUtil.notEmpty(markdatas)) {
			parseMarkDatas(markdatas);
		}
		getData();
	}

	private void init() {
		mListView = (MyListView)findViewById(R.id.mListView);
		tag_search_hot = (TagListView)findViewById(R.id.tag_search_hot);
		query = (EditText)findViewById(R.id.query_search);
		clearSearch = (ImageButton) findViewById(R.id.search_clear_search);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Filters by case-sensitive substring match of the trimmed text against each
					// `Name`. For example, typing "ab" keeps only the names that contain "ab".
					// `searchentities` is cleared and refilled on every change, and the adapter is
					// given that same list.
					if(s.toString().trim().length()>0){
						clearSearch.setVisibility(View.VISIBLE);
						searchentities.clear();

						for (int i = 0; i < entities.size();i++){
							if(entities.get(i).Name.indexOf(s.toString().trim()) >= 0){
								searchentities.add(entities.get(i));
							}
						}
						adapter.setDataList(searchentities);
					}else{
						clearSearch.setVisibility(View.INVISIBLE);
						// Clearing the text restores the full list from the last `parseMarkDatas`.
						adapter.setDataList(entities);
					}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {	
			}
		});

		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Accepts either the IME send action or an Enter key event; `event` is null for
				// plain IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) { 
					if (StringUtil.notEmpty(query.getText().toString().trim())) {
						LeadEdgeSearchBackEntity entity = new LeadEdgeSearchBackEntity();
						entity.content = query.getText().toString().trim();
						EventBus.getDefault().post(entity);
						// Unlike `goSearch` and row clicks, this path does not post the term to
						// the history endpoint.
						finish();
					}else{
						showToast("搜索内容不能为空");
					}
					// The key is reported as handled even when the text is empty, so the toast is
					// not followed by default Enter handling.
					flag = true;
				}
				return flag;
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query.getText().clear();
			}
		});
		adapter = new MarkAdapter();
		mListView.setAdapter(adapter);
	}
	/**
	 * Takes a View so it can serve as a click handler. It posts the term, records it in history,
	 * then finishes.
	 */
	public void goSearch(View v){
		if (StringUtil.notEmpty(query.getText().toString().trim())) {
			LeadEdgeSearchBackEntity entity = new LeadEdgeSearchBackEntity();
			entity.content = query.getText().toString().trim();
			EventBus.getDefault().post(entity);
			Map<String, Object> params = new HashMap<>();
			params.put("UserId" , GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("SearchVal", query.getText().toString().trim());
			ajaxOfPost("http://m.app-server.example/api/AppHelpInfo/InsertSearchHistory",params,false);
			finish();
		}else {
			showToast("搜索内容不能为空");
		}
	}
	public void gotoCleanHistory(View v){
		// The request is sent only when history exists; local lists and tags are cleared only when
		// the server reports success.
		if(CollectionUtils.isEmpty(historyEntities)){
			showToast("搜索历史为空");
		}else{
			Map<String, Object> params = new HashMap<>();
			params.put("UserId" , GlobalApplication.spUtil.getLong("UserID", 0));
			ajaxOfPost("http://m.app-server.example/api/AppHelpInfo/EmptyHistory", params, false);		
		}
	}
	private List<Tag> mTags_type = new ArrayList<>();
	private long time = 1000;

	private List<SearchHotEntity> historyEntities = new ArrayList<SearchHotEntity>();//查询记录

	private List<SearchLeadEdgeEntity.SearchLeadEdge> searchentities = new ArrayList<>(); //动态查询的数据

	private void getData() {
		Map<String, Object> params = new HashMap<>();
		params.put("UserId" , GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfGet("http://m.app-server.example/api/AppHelpInfo/SearchHistorys", params, false);
	}
	private MarkAdapter adapter;
	public void getMarkSort(){
		ajaxOfGet("http://m.app-server.example/api/AppHelpInfo/GetAllMarksModels", null, false);
	}
	@SuppressWarnings("unchecked")
	@Override
	protected void processSuccess(String url, String datas) {
		// Matched by prefix rather than exact URL, unlike the EmptyHistory branch.
		if (url.startsWith("http://m.app-server.example/api/AppHelpInfo/SearchHistorys")) {
			if (!StringUtil.empty(datas)) {
				List<SearchHotEntity> temp = JSON.parseArray(datas, SearchHotEntity.class);
				historyEntities = temp;
				// Shared state on the application object is reset before the tags are rebuilt.
				GlobalApplication.getInstance().count =1;
				GlobalApplication.getInstance().tags.clear();
				GlobalApplication.getInstance().isNext = true;
				mTags_type.clear();
				// Each history item becomes a checked Tag, titled with its `Content` and carrying
				// its `Id`.
				for (int i = 0; i < historyEntities.size(); i++) {
					Tag tag = new Tag();
					tag.setChecked(true);
					tag.setTitle(historyEntities.get(i).Content);
					tag.setId(historyEntities.get(i).Id);
					mTags_type.add(tag);
				}
				tag_search_hot.setTags(mTags_type,this);
				tag_search_hot.setOnTagClickListener(new TagListView.OnTagClickListener() {
					@Override
					public void onTagClick(final TagView tagView, final Tag tag) {
						LeadEdgeSearchBackEntity entity = new LeadEdgeSearchBackEntity();
						entity.content = tag.getTitle();
						EventBus.getDefault().post(entity);
						finish();
					}
				});
				// The server's term list is used only when the intent supplied none.
				if (StringUtil.empty(markdatas)) {
					getMarkSort();
				}
			}
		}else if(url.equals("http://m.app-server.example/api/AppHelpInfo/EmptyHistory")){
			// The tag view is given the now-empty tag list so it redraws with no tags.
			historyEntities.clear();
			showToast("搜索历史清除成功");
			mTags_type.clear();
			tag_search_hot.setTags(mTags_type,this);
		}else if (url.startsWith("http://m.app-server.example/api/AppHelpInfo/GetAllMarksModels")) {
			parseMarkDatas(datas);	

		}
	}

	@Override
	protected void processError(String url, String error) {
		showToast(error);
	}
	@Override
	public void onClick(View v) {

	}
	/**
	 * Full ranked-term list, and the source that the text filter searches.
	 */
	List<SearchLeadEdgeEntity.SearchLeadEdge> entities = new ArrayList<>();
	public void parseMarkDatas(String mdatas){
		if (!StringUtil.empty(mdatas)) {
			// `entities` and the adapter share the parsed `RankingHelpModel` list.
			SearchLeadEdgeEntity temp = JSON.parseObject(mdatas, SearchLeadEdgeEntity.class);
			entities = temp.RankingHelpModel;
			adapter.setDataList(temp.RankingHelpModel);
		}
	}

	/**
	 * `dataList` is null until `setDataList` is called, so `getCount` returns 0 before then.
	 */
	class MarkAdapter extends BaseAdapter{

		Bitmap preset =    BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

		private List<SearchLeadEdgeEntity.SearchLeadEdge> dataList = null;

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(dataList) ? 0 : dataList.size();
		}
		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		public void setDataList(List<SearchLeadEdgeEntity.SearchLeadEdge> datas) {
			dataList = datas;
			// Invalidating rather than notifying a change makes the list rebuild its rows from the
			// new list.
			notifyDataSetInvalidated();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if(convertView != null){
			}else{
				convertView = View.inflate(context, R.layout.item_search_lead_edge, null);
			}
			final SearchLeadEdgeEntity.SearchLeadEdge data = dataList.get(position);
			LinearLayout rl_top = AbViewHolder.get(convertView, R.id.rl_top);
			TextView tv_title = AbViewHolder.get(convertView, R.id.tv_title);
			TextView search_count = AbViewHolder.get(convertView, R.id.search_count);
			tv_title.setText(data.Name);
			// The count is turned into a String because `setText` with an int would treat it as a
			// resource id.
			search_count.setText(data.HotCount+"");
			// The listener is set again on each bind so a reused row posts the term of its current
			// item, not an earlier one.
			rl_top.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LeadEdgeSearchBackEntity entity = new LeadEdgeSearchBackEntity();
					entity.content = data.Name;
					EventBus.getDefault().post(entity);
					Map<String, Object> params = new HashMap<>();
					params.put("UserId" , GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("SearchVal", data.Name);
					ajaxOfPost("http://m.app-server.example/api/AppHelpInfo/InsertSearchHistory",params,false);
					finish();
				}
			});
			return convertView;
		}

	}

}
