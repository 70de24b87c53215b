/*
 * Runs a search screen: a term typed in the box or a tapped history tag is posted on the EventBus
 * as a SearchResultEntity, and the activity then finishes. Typed terms are also sent to the server
 * to be added to the history. Below the box it shows the signed-in user's history as tags, plus
 * five tabs of hot-search lists that come either from the "datas" extra or from a
 * GetHotSearchModels request. parseData splits that JSON into five cached lists, and onClick swaps
 * a tab-specific adapter over one list view. Every network reply is handled in processSuccess by
 * URL; for signed-in users the hot-list fetch is chained from the history reply, so history loads
 * first.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.SearchHotSortAuthorAdapter;
import com.tallario.entertainment.adapter.SearchHotSortKeyAdapter;
import com.tallario.entertainment.adapter.SearchHotSortPersonAdapter;
import com.tallario.entertainment.adapter.SearchHotSortTypeAdapter;
import com.tallario.entertainment.adapter.SearchHotSortWorksAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SearchHotEntity;
import com.tallario.entertainment.entity.SearchHotSortEntity;
import com.tallario.entertainment.entity.SearchResultEntity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//搜索
public class SearchEntertainmentActivity extends BaseActivity implements android.view.View.OnClickListener {
    private EditText query;// 查询输入框
    private MyListView lv_search_hot;
    private ImageButton clearSearch;
    /**
     * Adapter of lv_search_hot. It is replaced on every tab switch, so the later
     * notifyDataSetChanged calls in processSuccess reach the adapter of whichever tab is showing.
     */
    private BaseListAdapter adapter;
    private TextView tv_clean_history;
    /**
     * Tags built from historyEntities; cleared before every rebuild so that a refetch does not
     * duplicate entries.
     */
    private List<Tag> mTags_type = new ArrayList<Tag>();
    private TagListView tag_search_hot;
    private List<SearchHotEntity> hotEntities = new ArrayList<SearchHotEntity>();
    /**
     * Replaced wholesale by each non-empty history reply and emptied by a clear-all reply;
     * gotoCleanHistory reads it to decide whether there is anything to delete.
     */
    private List<SearchHotEntity> historyEntities = new ArrayList<SearchHotEntity>();
    private LinearLayout ll_search_result;
    private LinearLayout ll_search_hot;
    private LinearLayout ll_search_no;
    private LinearLayout layout_key, layout_person, layout_works, layout_author, layout_type;
    private TextView tv_key, tv_person, tv_works, tv_author, tv_type;
    private View key_line1, person_line1, works_line1, author_line1, type_line1;
    private MyListView lv_search_result;
    private List<SearchResultEntity> resultEntities = new ArrayList<SearchResultEntity>();
    private TextView tv_prompt;
    private long myTime;
    private long time = 1000;
    /**
     * Cached hot-search lists, one per tab: g for key, r for person, z for works, f for author, b
     * for type. parseData refills them in place, and onClick hands one of them to the newly
     * created adapter.
     */
    private List<SearchHotSortEntity> gmodeentity = new ArrayList<SearchHotSortEntity>();
    private List<SearchHotSortEntity> rmodeentity = new ArrayList<SearchHotSortEntity>();
    private List<SearchHotSortEntity> zmodeentity = new ArrayList<SearchHotSortEntity>();
    private List<SearchHotSortEntity> fmodeentity = new ArrayList<SearchHotSortEntity>();
    private List<SearchHotSortEntity> bmodeentity = new ArrayList<SearchHotSortEntity>();
    private MyListView lv_search_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a launcher MAIN intent arrives at a task that already has activities beneath this
        // one, the activity closes at once, so the existing task is shown instead of a second copy
        // stacked on it.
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
        setContentView(com.tallario.entertainment.R.layout.activity_search_entertainment);
        init();
        //解析通过Intent传入的热门搜索数据
        String datas = getIntent().getStringExtra("datas");
        if (StringUtil.notEmpty(getIntent().getStringExtra("datas"))) {
            parseData(datas);
        }

        //如果登录了，从网络中获取用户的搜索历史记录
        if (checkIfLogined()) {
            // The hot-list request is not sent from here for a signed-in user; it is chained from
            // the history reply in processSuccess.
            getData();
        } else {
            // A guest has no server-side history, so the history section and the clear button are
            // hidden.
            ll_search_hot.setVisibility(View.GONE);
            tv_clean_history.setVisibility(View.GONE);
            // Hot lists are fetched only when the caller did not supply them, so they are never
            // loaded twice.
            if (StringUtil.empty(getIntent().getStringExtra("datas"))) {
                getdata();
            }
        }
    }

    /**
     * Binds the views and wires up the input box, the clear button and the five tab headers. It
     * must run after setContentView and before parseData, because parseData writes into the
     * adapter created at the end.
     */
    private void init() {
        tv_clean_history = ((TextView) findViewById(com.tallario.entertainment.R.id.tv_clean_history));
        ll_search_hot = ((LinearLayout) findViewById(com.tallario.entertainment.R.id.ll_search_hot));
        lv_search_history = ((MyListView) findViewById(com.tallario.entertainment.R.id.lv_search_history));
        lv_search_result = ((MyListView) findViewById(com.tallario.entertainment.R.id.lv_search_result));
        ll_search_no = ((LinearLayout) findViewById(com.tallario.entertainment.R.id.ll_search_no));
        tag_search_hot = ((TagListView) findViewById(com.tallario.entertainment.R.id.tag_search_hot));
        ll_search_result = ((LinearLayout) findViewById(com.tallario.entertainment.R.id.ll_search_result));
        tv_prompt = ((TextView) findViewById(com.tallario.entertainment.R.id.tv_prompt));

        query = (EditText) findViewById(com.tallario.entertainment.R.id.query_search);
        clearSearch = (ImageButton) findViewById(com.tallario.entertainment.R.id.search_clear_search);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                aq.id(com.tallario.entertainment.R.id.ll_search_message_recommend).gone();
                // Trimming means input made only of spaces leaves the clear button invisible,
                // matching the trimmed empty check used when searching.
                if (s.toString().trim().length() > 0) {
                    clearSearch.setVisibility(View.VISIBLE);
                } else {
                    clearSearch.setVisibility(View.INVISIBLE);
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
                // Accepts either the IME send action or a hardware Enter key. The event is null
                // for pure IME actions, which is why it is checked before reading its key code.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    if (StringUtil.empty(query.getText().toString().trim())) {
                        showToast("请输入搜索内容");
                    } else {
                        //将搜索词加入到历史中
                        Map<String, Object> params = new HashMap<String, Object>();
                        // A user who is not stored falls back to id 0, so the request is still
                        // sent with a numeric UserId.
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                        params.put("Value", query.getText().toString().trim());
                        params.put("Type", 0);
                        ajaxOfPost("http://m.app.example/api/AppVideoShow/AddVideoSearch", params, false);

                        SearchResultEntity entity = new SearchResultEntity();
                        entity.Value = query.getText().toString().trim();
                        // The term is published before finish, so any subscriber receives it while
                        // this screen is closing. The AddVideoSearch request is fire-and-forget;
                        // its reply branch in processSuccess does nothing.
                        EventBus.getDefault().post(entity);
                        SearchEntertainmentActivity.this.finish();

                    }
                    // Returning true consumes the key even when the box is empty, so the keyboard
                    // action does nothing beyond showing the toast.
                    return true;
                }
                return false;
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query.getText().clear();
            }
        });


        lv_search_hot = ((MyListView) findViewById(R.id.lv_search_hot));
        layout_key = ((LinearLayout) findViewById(R.id.layout_key));
        layout_person = ((LinearLayout) findViewById(R.id.layout_person));
        layout_works = ((LinearLayout) findViewById(R.id.layout_works));
        layout_author = ((LinearLayout) findViewById(R.id.layout_author));
        layout_type = ((LinearLayout) findViewById(R.id.layout_type));
        layout_key.setOnClickListener(this);
        layout_person.setOnClickListener(this);
        layout_works.setOnClickListener(this);
        layout_author.setOnClickListener(this);
        layout_type.setOnClickListener(this);

        tv_key = ((TextView) findViewById(R.id.tv_key));
        tv_person = ((TextView) findViewById(R.id.tv_person));
        tv_works = ((TextView) findViewById(R.id.tv_works));
        tv_author = ((TextView) findViewById(R.id.tv_author));
        tv_type = ((TextView) findViewById(R.id.tv_type));

        key_line1 = (findViewById(R.id.key_line1));
        person_line1 = (findViewById(R.id.person_line1));
        works_line1 = (findViewById(R.id.works_line1));
        author_line1 = (findViewById(R.id.author_line1));
        type_line1 = (findViewById(R.id.type_line1));

        // The initial adapter matches the key tab, and parseData fills it with the g list; onClick
        // later swaps in the other adapters.
        adapter = new SearchHotSortKeyAdapter(this);
        lv_search_hot.setAdapter(adapter);

    }


    //清空历史记录
    public void gotoCleanHistory(View view) {
        // An empty local history skips the network call entirely, so a guest or a user with no
        // loaded history only gets a toast.
        if (CollectionUtils.isEmpty(historyEntities)) {
            showToast("搜索历史为空");
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
            // On success the DeleteVideoSearchByUserId branch of processSuccess empties the list
            // and the tags; nothing is cleared locally before that reply.
            ajaxOfGet("http://m.app.example/api/AppVideoShow/DeleteVideoSearchByUserId", params, false);
        }
    }

    //搜索
    public void goSearch(View view) {
        // Button counterpart of the keyboard search: it uses the same empty check, the same
        // AddVideoSearch request, the same EventBus post and the same finish.
        if (StringUtil.empty(query.getText().toString().trim())) {
            showToast("请输入搜索内容");
        } else {
            //将搜索词加入到历史中
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
            params.put("Value", query.getText().toString().trim());
            params.put("Type", 0);
            ajaxOfPost("http://m.app.example/api/AppVideoShow/AddVideoSearch", params, false);
            SearchResultEntity entity = new SearchResultEntity();
            entity.Value = query.getText().toString().trim();
            EventBus.getDefault().post(entity);
            SearchEntertainmentActivity.this.finish();

        }
    }

    /**
     * Requests the signed-in user's search history; the reply is handled in the GetSearchHistory
     * branch of processSuccess.
     */
    private void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
        ajaxOfGet("http://m.app.example/api/AppVideoShow/GetSearchHistory", params, false);
    }

    /**
     * Requests the hot-search lists without parameters; the reply is passed to parseData.
     */
    private void getdata() {
        ajaxOfGet("http://m.app.example/api/AppVideoShow/GetHotSearchModels", null, false);
    }

    /**
     * Picks the branch by URL, mostly by prefix match, so query strings appended to a request URL
     * still match. The follow, unfollow and subscribe branches only toast and refresh the current
     * adapter.
     */
    @Override
    protected void processSuccess(String url, String datas) {
        //表示历史记录的
        if (url.startsWith("http://m.app.example/api/AppVideoShow/GetSearchHistory")) {

            // An empty history reply leaves the existing tags untouched and also skips the chained
            // hot-list fetch below.
            if (!StringUtil.empty(datas)) {
                historyEntities = com.alibaba.fastjson.JSON.parseArray(datas, SearchHotEntity.class);
                // Resets the shared count, tags and isNext fields on the application instance
                // before the history tags are rebuilt.
                GlobalApplication.getInstance().count = 1;
                GlobalApplication.getInstance().tags.clear();
                GlobalApplication.getInstance().isNext = true;
                mTags_type.clear();
                Tag tag = null;
                // Each history entry becomes one checked tag titled with its Content and keyed by
                // its Id; for example, a reply of two entries yields two tags.
                for (int i = 0; i < historyEntities.size(); i++) {
                    tag = new Tag();
                    tag.setChecked(true);
                    tag.setTitle(historyEntities.get(i).Content);
                    tag.setId(historyEntities.get(i).Id);
                    mTags_type.add(tag);
                }
                // The whole tag list is handed over again on each reply, which is why mTags_type
                // is cleared first.
                tag_search_hot.setTags(mTags_type, this);

                tag_search_hot.setOnTagClickListener(new TagListView.OnTagClickListener() {
                    @Override
                    public void onTagClick(TagView tagView, Tag tag) {
                        // Tapping a history tag searches its title directly, without an
                        // AddVideoSearch request, since the term is already in the history.
                        SearchResultEntity entity = new SearchResultEntity();
                        entity.Value = tag.getTitle();
                        EventBus.getDefault().post(entity);
                        SearchEntertainmentActivity.this.finish();

                    }
                });
                // Second half of the chain started in onCreate: once history has loaded, hot lists
                // are fetched unless the caller supplied them.
                if (StringUtil.empty(getIntent().getStringExtra("datas"))) {
                    getdata();
                }

            }

        } else if (url.startsWith("http://m.app.example/api/AppVideoShow/DeleteVideoSearchByUserId")) {
            // Local state is cleared only after the server confirms, and the tag view is re-set
            // with the now-empty list so that it redraws.
            historyEntities.clear();
            showToast("搜索历史清除成功");
            mTags_type.clear();
            tag_search_hot.setTags(mTags_type, this);

        } else if (url.startsWith("http://m.app.example/api/AppVideoShow/DeleteVideoSearch")) {
            // Reached only for URLs that start with DeleteVideoSearch but not
            // DeleteVideoSearchByUserId. The ByUserId URL also begins with this prefix and is
            // caught by the earlier branch, so swapping the two branches would route a clear-all
            // reply here.
            showToast("删除成功");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
            // After a single entry is deleted, the whole history is reloaded rather than edited
            // locally. The reply then goes through the GetSearchHistory branch, which may also
            // refetch the hot lists.
            ajaxOfGet("http://m.app.example/api/AppVideoShow/GetSearchHistory", params, false);
        } else if (url.equals("http://m.app.example/api/AppVideoShow/AddVideoSearch")) {
            //添加搜索记录的结果无需处理
        } else if (url.startsWith("http://m.app.example/api/AppVideoShow/GetHotSearchModels")) {
            //热门搜索的
            parseData(datas);
        } else if (url.equals("http://m.app.example/api/AppUserInfo/AddRelation")) {
            //关注
            showToast("关注成功");
            // adapter always refers to the current tab's adapter, so its rows redraw with the
            // changed follow state.
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.shop.example/api/AppUserInfo/Unfollow")) {
            showToast("已取消关注");
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/Subscibe")) {
            showToast("订阅成功");
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/unSubscibe")) {
            showToast("已取消订阅");
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * Every failed request, whatever its URL, only shows the error message; no view or list is
     * changed.
     */
    @Override
    protected void processError(String url, String errorMsg) {
        showToast(errorMsg);
    }

    /**
     * Expects a JSON object holding five arrays named gmodel, rmodel, zmodel, fmodel and bmodel.
     * Null or empty input is ignored.
     */
    private void parseData(String datas) {
        if (!StringUtil.empty(datas)) {
            JSONObject json = null;
            try {
                json = new JSONObject(datas);
                // getJSONArray throws when any of the five keys is missing or is not an array. All
                // five are read before any cache is touched, so a malformed reply leaves every
                // tab's list as it was.
                JSONArray gmodel = json.getJSONArray("gmodel");
                JSONArray rmodel = json.getJSONArray("rmodel");
                JSONArray zmodel = json.getJSONArray("zmodel");
                JSONArray fmodel = json.getJSONArray("fmodel");
                JSONArray bmodel = json.getJSONArray("bmodel");
                List<SearchHotSortEntity> tempg = com.alibaba.fastjson.JSON.parseArray(gmodel.toString(), SearchHotSortEntity.class);
                List<SearchHotSortEntity> tempr = com.alibaba.fastjson.JSON.parseArray(rmodel.toString(), SearchHotSortEntity.class);
                List<SearchHotSortEntity> tempz = com.alibaba.fastjson.JSON.parseArray(zmodel.toString(), SearchHotSortEntity.class);
                List<SearchHotSortEntity> tempf = com.alibaba.fastjson.JSON.parseArray(fmodel.toString(), SearchHotSortEntity.class);
                List<SearchHotSortEntity> tempb = com.alibaba.fastjson.JSON.parseArray(bmodel.toString(), SearchHotSortEntity.class);
                // Each cache is cleared and refilled in place rather than reassigned, so the list
                // objects are kept across calls.
                gmodeentity.clear();
                gmodeentity.addAll(tempg);
                rmodeentity.clear();
                rmodeentity.addAll(tempr);
                zmodeentity.clear();
                zmodeentity.addAll(tempz);
                fmodeentity.clear();
                fmodeentity.addAll(tempf);
                bmodeentity.clear();
                bmodeentity.addAll(tempb);

                // Fills the current adapter with the key list, since the key tab is the one shown
                // after init.
                adapter.setDataList(tempg);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Handles the five tab headers. Each tab highlights its own underline, builds a fresh adapter
     * of its own type and feeds it the matching cached list: key gets g, person gets r, works gets
     * z, author gets f and type gets b.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_key:
                // The selected tab's underline is set to #FFD100 and the other four to white, so
                // exactly one underline is highlighted after each click.
                key_line1.setBackgroundColor(Color.parseColor("#FFD100"));
                person_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                works_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                author_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                type_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

                // A new adapter is created and attached before its data is set, and the field is
                // reassigned so that later refreshes in processSuccess target this tab.
                adapter = new SearchHotSortKeyAdapter(this);
                lv_search_hot.setAdapter(adapter);
                adapter.setDataList(gmodeentity);

                break;
            case R.id.layout_person:
                key_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                person_line1.setBackgroundColor(Color.parseColor("#FFD100"));
                works_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                author_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                type_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

                adapter = new SearchHotSortPersonAdapter(this);
                lv_search_hot.setAdapter(adapter);
                adapter.setDataList(rmodeentity);

                break;
            case R.id.layout_works:
                key_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                person_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                works_line1.setBackgroundColor(Color.parseColor("#FFD100"));
                author_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                type_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

                adapter = new SearchHotSortWorksAdapter(this);
                lv_search_hot.setAdapter(adapter);
                adapter.setDataList(zmodeentity);

                break;
            case R.id.layout_author:
                key_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                person_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                works_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                author_line1.setBackgroundColor(Color.parseColor("#FFD100"));
                type_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

                adapter = new SearchHotSortAuthorAdapter(this);
                lv_search_hot.setAdapter(adapter);
                adapter.setDataList(fmodeentity);
                break;
            case R.id.layout_type:
                key_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                person_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                works_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                author_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                type_line1.setBackgroundColor(Color.parseColor("#FFD100"));

                adapter = new SearchHotSortTypeAdapter(this);
                lv_search_hot.setAdapter(adapter);
                adapter.setDataList(bmodeentity);
                break;
            // Only the five tab layouts are registered with this listener, so other ids are
            // ignored.
            default:
                break;
        }
    }
}
