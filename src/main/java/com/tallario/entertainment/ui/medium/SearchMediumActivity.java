/*
 * Lets the user pick a person from either their saved search history or live search results, and
 * hands the chosen SearchMediumEntity to other components over EventBus before closing. On
 * creation it loads the history list. Each non-empty edit of the query box sends a search request,
 * while an empty box shows the history again. Responses arrive in processSuccess, which picks the
 * list to replace by request URL and notifies the matching adapter. Both adapters read the
 * activity's list fields on every call, so replacing a field and calling notifyDataSetChanged is
 * enough to refresh a list.
 */
package com.tallario.entertainment.ui.medium;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SearchMediumEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.widgets.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索达人
 */
public class SearchMediumActivity extends BaseActivity {

    /**
     * History rows shown in the scrolling panel. The list is replaced wholesale by each history
     * response and emptied once a clear request succeeds.
     */
    private List<SearchMediumEntity> hismediumList = new ArrayList<>();
    /**
     * Rows for the current query. Each search response assigns a new parsed list to this field, so
     * code must read the field rather than keep its own reference.
     */
    private List<SearchMediumEntity> searchmediumList = new ArrayList<>();
    private ScrollView scrollView;
    private MyListView myListView;
    private ListView listView;
    private EditText query;
    private ImageButton clearSearch;

    private HisAdapter hisAdapter;
    private SearchAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a launcher MAIN intent starts this activity while it is not the root of its task,
        // it finishes at once instead of stacking a second copy over the existing task.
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
        setContentView(R.layout.activity_search_medium);
        // init must run before getHistory, because the history response calls hisAdapter, which
        // init creates.
        init();
        getHistory();
    }

    private void init() {
        scrollView = (ScrollView) findViewById(R.id.scroll_his);
        myListView = (MyListView) findViewById(R.id.list_history);
        listView = (ListView) findViewById(R.id.listmedium_search);
        query = (EditText) findViewById(R.id.query_search);
        clearSearch = (ImageButton) findViewById(R.id.search_clear_search);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Non-empty text swaps the history panel for the results list and sends one search
                // request per change. Typing "ab" sends a request for "a" and then one for "ab",
                // and each response replaces the whole result list.
                if (s.length() > 0) {
                    scrollView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    clearSearch.setVisibility(View.VISIBLE);
                    Map<String, Object> params = new HashMap<>();
                    // Falls back to 0 when no UserID is stored.
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    params.put("SearchVal", s.toString());
                    ajaxOfPost("http://m.service.example/api/AppMedium/SearchMedium", params, true);
                } else {
                    // Empty text, for example after the clear button is pressed, restores the
                    // history panel and drops old results so they do not appear on the next search
                    // before its response arrives.
                    clearSearch.setVisibility(View.INVISIBLE);
                    scrollView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    if (searchmediumList != null) {
                        searchmediumList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires onTextChanged with empty text, which performs the
                // same view switch. The steps below repeat it directly.
                query.getText().clear();
                scrollView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if (searchmediumList != null) {
                    searchmediumList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        hisAdapter = new HisAdapter();
        myListView.setAdapter(hisAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's entity is posted to EventBus subscribers as the selection
                // result, and then the screen closes. The position indexes whatever list the field
                // holds at the moment of the tap.
                EventBus.getDefault().post(hismediumList.get(position));
                finish();
            }
        });

        mAdapter = new SearchAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(searchmediumList.get(position));
                finish();
            }
        });
    }

    /**
     * 获取搜索历史
     */
    public void getHistory() {
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
        // processSuccess routes this response by its URL and uses it to fill hismediumList.
        ajaxOfGet("http://m.service.example/api/AppMedium/GetHistoryList", params, false);
    }

    /**
     * 清除搜索历史
     */
    public void gotoCleanHistory(View view) {
        // With no history loaded, no request is sent and only a toast is shown.
        if (CollectionUtils.isEmpty(hismediumList)) {
            showToast("暂无搜索历史");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
            ajaxOfGet("http://m.service.example/api/AppMedium/ClearSearchHistory", params, false);
        }
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Search responses are matched by exact URL, and the other two by prefix. Each branch
        // replaces or clears its list, then notifies the adapter bound to it.
        if ("http://m.service.example/api/AppMedium/SearchMedium".equals(url)) {
            searchmediumList = JSON.parseArray(datas, SearchMediumEntity.class);
            mAdapter.notifyDataSetChanged();
        } else if (url.startsWith("http://m.service.example/api/AppMedium/GetHistoryList")) {
            hismediumList = JSON.parseArray(datas, SearchMediumEntity.class);
            hisAdapter.notifyDataSetChanged();
        } else if (url.startsWith("http://m.service.example/api/AppMedium/ClearSearchHistory")) {
            showToast("搜索历史已清空");
            // The local list is emptied only after the server confirms the clear.
            hismediumList.clear();
            hisAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void processError(String url, String error) {
        // A failed request only shows the error text, and both lists keep their previous contents.
        showToast(error);
    }

    /**
     * Binds searchmediumList to the result ListView. getCount, getItem and getView all read the
     * field at call time, so a reassigned list is picked up on the next refresh.
     */
    class SearchAdapter extends BaseAdapter {
        Bitmap preset;

        public SearchAdapter() {
            preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);
        }

        @Override
        public int getCount() {
            // Reports zero rows when CollectionUtils.isEmpty holds for the current list.
            return CollectionUtils.isEmpty(searchmediumList) ? 0 : searchmediumList.size();
        }

        @Override
        public Object getItem(int position) {
            return searchmediumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row view is reused as is, and only a missing one is inflated. Every field
            // is rebound below, so nothing from the previous row remains.
            if (v == null) {
                v = View.inflate(SearchMediumActivity.this, R.layout.item_search_medium, null);
            }
            SearchMediumEntity info = searchmediumList.get(position);

            final ImageView avatar = AbViewHolder.get(v, R.id.avatar);
            TextView tv_name = AbViewHolder.get(v, R.id.tv_name);
            tv_name.setText(info.NickName);

            // Glide shows image_empty until the avatar loads. setResource then replaces the bitmap
            // with a circular drawable built from it.
            Glide.with(context).load(info.HeadImg).asBitmap().fitCenter().placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(avatar) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    avatar.setImageDrawable(circularBitmapDrawable);
                }
            });
            return v;
        }
    }

    /**
     * Uses the same row layout and binding as SearchAdapter, but over hismediumList for the
     * history panel.
     */
    class HisAdapter extends BaseAdapter {
        Bitmap preset;

        public HisAdapter() {
            preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);
        }

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(hismediumList) ? 0 : hismediumList.size();
        }

        @Override
        public Object getItem(int position) {
            return hismediumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = View.inflate(SearchMediumActivity.this, R.layout.item_search_medium, null);
            }
            SearchMediumEntity info = hismediumList.get(position);

            final ImageView avatar = AbViewHolder.get(v, R.id.avatar);
            TextView tv_name = AbViewHolder.get(v, R.id.tv_name);
            tv_name.setText(info.NickName);

            // Loads the avatar the same way as the search rows and crops the loaded bitmap to a
            // circle.
            Glide.with(context).load(info.HeadImg).asBitmap().fitCenter().placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(avatar) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    avatar.setImageDrawable(circularBitmapDrawable);
                }
            });
            return v;
        }
    }
}
