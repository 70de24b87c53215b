/*
 * Drives the series search screen. On create it requests a search index holding the user's past
 * searches, shown as tags, plus three hot lists; only one hot list is visible at a time, chosen by
 * the key, person and type tabs. Each text change sends a live query and lists matching titles.
 * Tapping a title stores its ids and asks for the first video, then opens SerialDetailActivity.
 * Submitting text or tapping a history tag opens SearchSerieseResultActivity and finishes this
 * screen. Every response comes back through processSuccess, which dispatches on the request URL
 * prefix; failures just show a toast.
 */
package com.tallario.entertainment.ui.seriese;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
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
import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.SearchSerieseKeyAdapter;
import com.tallario.entertainment.adapter.SearchSerieseSerieseAdapter;
import com.tallario.entertainment.adapter.SearchSerieseTypeAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.entity.SearchHotEntity;
import com.tallario.entertainment.entity.SearchHotSortEntity;
import com.tallario.entertainment.entity.SearchSeriesResultEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索界面
 *
 */
public class SearchSerieseActivity extends BaseActivity implements View.OnClickListener {
    //搜索历史标签
    private TagListView tag_search_hot;
    //搜索历史标签集合
    private List<Tag> mTags_type = new ArrayList<>();
    private List<SearchHotEntity> hotEntities = new ArrayList<>();
    private List<SearchHotEntity> historyEntities = new ArrayList<>();
    /**
     * The list is replaced whole by each live-query response; the adapter reads this field on
     * every call, so notifyDataSetChanged picks up the new list.
     */
    private List<SearchSeriesResultEntity> resultEntities = new ArrayList<>();
    //历史搜索列表
    private MyListView lv_search_history;
    //查询结果列表
    private MyListView lv_search_result;
    private SearchResultAdapter resultAdapter;
    //历史搜索清除
    private TextView tv_clean_history;
    //查询结果无匹配结果提示
    private TextView tv_prompt;
    //用于判断是否需要设置无数据时的界面
    private LinearLayout ll_search_result;
    private LinearLayout ll_search_no;
    //查询EditText
    private EditText query;
    //清除查询内容按钮
    private ImageButton clearSearch;
    private long time = 1000;
    private long myTime;

    private LinearLayout layout_key;
    private LinearLayout layout_person;
    private LinearLayout layout_type;
    private LinearLayout ll_search_hot;
    private TextView tv_key;
    private TextView tv_person;
    private TextView tv_type;
    private View key_line1;
    private View person_line1;
    private View type_line1;

    /**
     * Always holds the adapter currently attached to lv_search_hot; onClick swaps in a new one for
     * each tab.
     */
    private BaseListAdapter adapter;
    private MyListView lv_search_hot;
    /**
     * These are written when a result is tapped and read when the first-video response arrives.
     * The defaults, -1 and 0, make that handler fall back to the server's values.
     */
    public int videotype = -1;
    public int showid;
    public int serialId;
    /**
     * These cache the three hot lists from the index response, so switching tabs needs no new
     * request.
     */
    private List<SearchHotSortEntity> gmodeentity = new ArrayList<>();
    private List<SearchHotSortEntity> rmodeentity = new ArrayList<>();
    private List<SearchHotSortEntity> bmodeentity = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same launcher guard as on other screens: a non-root instance started from
        // the launcher finishes before any layout is set.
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
        setContentView(R.layout.activity_search_seriese);
        init();
        // A guest gets the history section and the clear button hidden, but the index is still
        // requested and parsed.
        if (!checkIfLogined()) {
            ll_search_hot.setVisibility(View.GONE);
            tv_clean_history.setVisibility(View.GONE);
        }
        getData();
    }


    private void init() {
        tv_clean_history = (TextView) findViewById(R.id.tv_clean_history);
        ll_search_hot = (LinearLayout) findViewById(R.id.ll_search_hot);

        lv_search_history = (MyListView) findViewById(R.id.lv_search_history);
        lv_search_result = (MyListView) findViewById(R.id.lv_search_result);
        ll_search_no = (LinearLayout) findViewById(R.id.ll_search_no);
        tag_search_hot = (TagListView) findViewById(R.id.tag_search_hot);
        ll_search_result = (LinearLayout) findViewById(R.id.ll_search_result);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);

        query = (EditText) findViewById(R.id.query_search);
        clearSearch = (ImageButton) findViewById(R.id.search_clear_search);


        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                aq.id(R.id.ll_search_message_recommend).gone();
                // Non-blank trimmed text shows the result panel and sends a query. The no-match
                // prompt text is prepared up front, with the input HTML-encoded so markup typed by
                // the user is shown as text, while its visibility waits for the response. Blank
                // text brings back the default panel.
                if (s.toString().trim().length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                    ll_search_no.setVisibility(View.GONE);
                    ll_search_result.setVisibility(View.VISIBLE);
                    tv_prompt.setText(Html.fromHtml("抱歉，没有找到<font color='#FFD100'>" + TextUtils.htmlEncode(s.toString().trim()) + "</font>相关的内容"));
                    myTime = System.currentTimeMillis();
                    Map<String, Object> params = new HashMap<>();
                    params.put("seachKey", s.toString().trim());
                    ajaxOfGet("http://m.videoapp.example/api/AppSeries/GetSeachShowList", params, false);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
                    ll_search_no.setVisibility(View.VISIBLE);
                    ll_search_result.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        query.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean isOk = false;
                // A null check on event is needed because an IME action can arrive without a
                // KeyEvent. Both branches return true, so the key is consumed even when only the
                // empty-input toast is shown.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (StringUtil.empty(query.getText().toString().trim())) {
                        showToast("请输入搜索内容");
                    } else {
                        Intent intent = new Intent(SearchSerieseActivity.this, SearchSerieseResultActivity.class);
                        intent.putExtra("searchKey", query.getText().toString().trim());
                        startActivity(intent);
                        SearchSerieseActivity.this.finish();
                    }
                    isOk = true;
                }

                return isOk;
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with empty text, which hides the result
                // panel and shows the default one.
                query.getText().clear();

            }
        });
        resultAdapter = new SearchResultAdapter();
        lv_search_result.setAdapter(resultAdapter);

        lv_search_hot = (MyListView) findViewById(R.id.lv_search_hot);
        layout_key = (LinearLayout) findViewById(R.id.layout_key);
        layout_person = (LinearLayout) findViewById(R.id.layout_person);
        layout_type = (LinearLayout) findViewById(R.id.layout_type);
        layout_key.setOnClickListener(this);
        layout_person.setOnClickListener(this);
        layout_type.setOnClickListener(this);

        tv_key = (TextView) findViewById(R.id.tv_key);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_type = (TextView) findViewById(R.id.tv_type);
        key_line1 = findViewById(R.id.key_line1);
        person_line1 = findViewById(R.id.person_line1);
        type_line1 = findViewById(R.id.type_line1);
        // The key adapter is the starting tab, which matches parseData pushing the GJZmodel list
        // into whatever adapter is attached.
        adapter = new SearchSerieseKeyAdapter(this);
        lv_search_hot.setAdapter(adapter);
    }

    /**
     * A request goes out only when local history is non-empty. The local list and tags are cleared
     * later, in processSuccess, once the server confirms.
     */
    public void gotoCleanHistory(View view) {
        if (CollectionUtils.isEmpty(historyEntities)) {
            showToast("搜索历史为空");
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            // A missing stored user id is sent as 0.
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
            ajaxOfGet("http://m.videoapp.example/api/AppVideoShow/DeleteVideoSearchByUserId", params, false);
        }
    }

    public void goSearch(View view) {
        if (StringUtil.empty(query.getText().toString().trim())) {
            showToast("请输入搜索内容");
        } else {
            Intent intent = new Intent(SearchSerieseActivity.this, SearchSerieseResultActivity.class);
            intent.putExtra("searchKey", query.getText().toString().trim());
            startActivity(intent);
            SearchSerieseActivity.this.finish();
        }

    }

    private void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
        ajaxOfGet("http://m.videoapp.example/api/AppSeries/GetSeachIndex", params, false);

    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Handlers are picked by URL prefix, and an empty body is ignored for the index,
        // live-query and first-video branches.
        if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetSeachIndex")) {//获取默认查询列表,默认为关键字
            if (!StringUtil.empty(datas)) {
                parseData(datas);
            }
        } else if (url.startsWith("http://m.videoapp.example/api/AppVideoShow/DeleteVideoSearchByUserId")) {//清除搜索历史成功
            historyEntities.clear();
            showToast("搜索历史清除成功");
            mTags_type.clear();
            tag_search_hot.setTags(mTags_type, this);

        } else if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetSeachShowList")) {//输入时的查询结果
            if (!StringUtil.empty(datas)) {
                // A non-empty body replaces the results, and the prompt shows only when the parsed
                // list is empty; an empty body leaves the previous results on screen.
                resultEntities = JSON.parseArray(datas, SearchSeriesResultEntity.class);
                if (CollectionUtils.isEmpty(resultEntities)) {
                    tv_prompt.setVisibility(View.VISIBLE);
                } else {
                    tv_prompt.setVisibility(View.GONE);
                }
                resultAdapter.notifyDataSetChanged();
            }
        } else if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid")) {//获取第一个视频id

            if (!StringUtil.empty(datas)) {
                FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
                if (entity != null) {
                    Intent intent = new Intent(SearchSerieseActivity.this, SerialDetailActivity.class);
                    // Values from the tapped row win unless they are still at their defaults. For
                    // example, showid 0 and videotype -1 send entity.Id and entity.VideoType,
                    // while showid 5 sends 5. serialId always comes from the tap.
                    intent.putExtra("VideoShowId", showid == 0 ? entity.Id : showid);
                    intent.putExtra("VideoType", videotype == -1 ? entity.VideoType : videotype);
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
                    finish();
                }
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        showToast(error);
    }

    /**
     * The response must contain all four arrays; a missing key throws JSONException, which is
     * printed and ends parsing. Because all four lookups run first, a missing key changes neither
     * history nor the hot lists.
     */
    private void parseData(String datas) {
        if (!StringUtil.empty(datas)) {
            try {
                JSONObject json = new JSONObject(datas);
                JSONArray usmodel = json.getJSONArray("UserSeach");
                JSONArray gmodel = json.getJSONArray("GJZmodel");
                JSONArray rmodel = json.getJSONArray("XLmodel");
                JSONArray bmodel = json.getJSONArray("LXmodel");

                List<SearchHotEntity> temp;

                temp = JSON.parseArray(usmodel.toString(), SearchHotEntity.class);
                historyEntities = temp;
                // Each successful index load resets count, tags and isNext on the application
                // object before the history tags are rebuilt.
                GlobalApplication.getInstance().count = 1;
                GlobalApplication.getInstance().tags.clear();
                GlobalApplication.getInstance().isNext = true;
                mTags_type.clear();
                for (int i = 0; i < historyEntities.size(); i++) {
                    Tag tag = new Tag();
                    // Each past search becomes a checked tag, with Content as its title and the
                    // entity Id as its id.
                    tag.setChecked(true);
                    tag.setTitle(historyEntities.get(i).Content);
                    tag.setId(historyEntities.get(i).Id);
                    mTags_type.add(tag);
                }
                tag_search_hot.setTags(mTags_type, this);
                // Tapping a tag searches its title directly, the same way as a typed submit.
                tag_search_hot.setOnTagClickListener(new TagListView.OnTagClickListener() {

                    @Override
                    public void onTagClick(TagView tagView, Tag tag) {
                        Intent intent = new Intent(SearchSerieseActivity.this, SearchSerieseResultActivity.class);
                        intent.putExtra("searchKey", tag.getTitle());
                        startActivity(intent);
                        SearchSerieseActivity.this.finish();
                    }
                });
                List<SearchHotSortEntity> tempg = JSON.parseArray(gmodel.toString(), SearchHotSortEntity.class);
                List<SearchHotSortEntity> tempr = JSON.parseArray(rmodel.toString(), SearchHotSortEntity.class);
                List<SearchHotSortEntity> tempb = JSON.parseArray(bmodel.toString(), SearchHotSortEntity.class);

                // clear plus addAll keeps the same list objects in the fields, so later tab
                // switches hand out the freshly loaded contents.
                gmodeentity.clear();
                gmodeentity.addAll(tempg);
                rmodeentity.clear();
                rmodeentity.addAll(tempr);
                bmodeentity.clear();
                bmodeentity.addAll(tempb);
                // Only the keyword list is pushed, into whichever adapter is attached when the
                // response arrives.
                adapter.setDataList(tempg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab highlights its own underline, turns the others white, and attaches a new
            // adapter of its own type that is filled from the cached list.
            case R.id.layout_type:
                key_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                person_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                type_line1.setBackgroundColor(Color.parseColor("#FFD100"));

                adapter = new SearchSerieseTypeAdapter(this);
                lv_search_hot.setAdapter(adapter);
                adapter.setDataList(bmodeentity);
                break;
            case R.id.layout_person:
                key_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                person_line1.setBackgroundColor(Color.parseColor("#FFD100"));
                type_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

                adapter = new SearchSerieseSerieseAdapter(this);
                lv_search_hot.setAdapter(adapter);
                adapter.setDataList(rmodeentity);
                break;
            case R.id.layout_key:
                key_line1.setBackgroundColor(Color.parseColor("#FFD100"));
                person_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                type_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

                adapter = new SearchSerieseKeyAdapter(this);
                lv_search_hot.setAdapter(adapter);
                adapter.setDataList(gmodeentity);
                break;
        }

    }

    /**
     * Lists the live-query titles straight from resultEntities; getCount returns 0 when
     * CollectionUtils.isEmpty reports the list empty.
     */
    class SearchResultAdapter extends BaseAdapter {
        Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(resultEntities) ? 0 : resultEntities.size();
        }

        @Override
        public Object getItem(int arg0) {
            return resultEntities.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; only a missing row is inflated.
            if (convertView == null) {
                convertView = View.inflate(SearchSerieseActivity.this, R.layout.item_search_result, null);
            }
            final SearchSeriesResultEntity data = resultEntities.get(position);
            TextView tv_search = (TextView) AbViewHolder.get(convertView, R.id.tv_search);
            tv_search.setText(data.Title);
            // The listener is set again on every bind, so a recycled row always captures the data
            // for its current position.
            tv_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row's ids are stored before the request because the response
                    // handler merges them with the server's first-video data. The request itself
                    // always sends videoType -1.
                    serialId = data.SeriesId;
                    videotype = data.videoType;
                    showid = data.Id;
                    Map<String, Object> params = new HashMap<>();
                    params.put("seriesId", data.SeriesId);
                    params.put("videoType", -1);
                    params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    ajaxOfGet("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid", params, true);

                }
            });


            return convertView;
        }

    }

}
