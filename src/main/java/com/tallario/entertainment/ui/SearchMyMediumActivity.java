/*
 * Provides a search screen where each change to non-empty text sends a POST search to one of four
 * endpoints, chosen by boolean intent extras, and lists the parsed results as names with circular
 * avatars. Requests go out through ajaxOfPost and ajaxOfGet. Replies come back through
 * processSuccess, which matches the request URL, replaces the matching list and notifies its
 * adapter. Tapping a result posts an event carrying that row's UserId on the default EventBus and
 * closes the screen. Separate GET requests load and clear a search history list shown through
 * HisAdapter.
 */
package com.tallario.entertainment.ui;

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
import com.tallario.entertainment.entity.SearchMyHistoryMemberEntity;
import com.tallario.entertainment.entity.SearchMyMediumEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.widgets.MyListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchMyMediumActivity extends BaseActivity {
    private ScrollView scrollView;
    private MyListView myListView;
    private ListView listView;
    private EditText query;
    /**
     * These are the backing lists for the two adapters. processSuccess replaces them with newly
     * parsed lists rather than filling them, so the adapters read the field again on every
     * getCount and getView call.
     */
    private List<SearchMediumEntity> hismediumList = new ArrayList<>();
    private List<SearchMediumEntity> searchmediumList = new ArrayList<>();
    private HisAdapter hisAdapter;
    private SearchAdapter mAdapter;
    private TextView tv_result;
    private ImageButton clearSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launched again from the launcher on top of an existing task: just close this duplicate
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
        // init must run after setContentView because it looks up views by id. The early return
        // above skips both when the duplicate is finished.
        setContentView(R.layout.activity_search_my_medium);
        init();
    }

    private void init() {
        tv_result = (TextView) findViewById(R.id.tv_result);
        scrollView = (ScrollView) findViewById(R.id.scroll_his);
        myListView = (MyListView) findViewById(R.id.list_history);
        listView = (ListView) findViewById(R.id.listmedium_search);
        query = (EditText) findViewById(R.id.query_search);
        clearSearch = (ImageButton) findViewById(R.id.search_clear_search);
        // A request goes out on every change while the text is non-empty, so typing issues one
        // request per keystroke. Each reply replaces the list, so the last reply to arrive is the
        // one shown.
        query.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    tv_result.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);
                    clearSearch.setVisibility(View.VISIBLE);
                    // The extras are checked in this order, so if several are true the first wins.
                    // With none set, the search falls through to the medium list endpoint, which
                    // takes the text under SearchWhere instead of SearchValue.
                    if (getIntent().getBooleanExtra("ismymember", false)) {
                        Map<String, Object> params = new HashMap<>();
                        // The stored UserID, or 0 when none is stored, is sent as MediumId for the
                        // two member searches and as UserId for the union and medium searches.
                        params.put("MediumId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("SearchValue", s.toString());
                        ajaxOfPost("http://m.app.example/api/AppMedium/SearchMemberList", params, true);
                    } else if (getIntent().getBooleanExtra("ismyhistorymember", false)) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("MediumId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("SearchValue", s.toString());
                        ajaxOfPost("http://m.app.example/api/AppMedium/SearchHistoryMemberList", params, true);
                    } else if (getIntent().getBooleanExtra("isunion", false)) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("SearchValue", s.toString());
                        ajaxOfPost("http://m.app.example/api/AppMedium/SearchMediumUnionList", params, true);
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("SearchWhere", s.toString());
                        ajaxOfPost("http://m.app.example/api/AppMedium/SeachMyMediumList", params, true);
                    }
                } else {
                    // Empty text hides the result views and empties the current results, so old
                    // rows don't show again when the next search starts.
                    tv_result.setVisibility(View.GONE);
                    clearSearch.setVisibility(View.INVISIBLE);
                    listView.setVisibility(View.GONE);
                    if (searchmediumList != null) {
                        searchmediumList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {

            }

        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty sequence, which runs the
                // hide-and-clear branch above.
                query.getText().clear();
            }
        });

        mAdapter = new SearchAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The event type depends only on the ismyhistorymember extra. Member, union and
                // medium searches all post SearchMyMediumEntity. Position indexes searchmediumList
                // directly because no header rows are added to this list view here.
                if (getIntent().getBooleanExtra("ismyhistorymember", false)) {
                    SearchMyHistoryMemberEntity event = new SearchMyHistoryMemberEntity();
                    event.UserId = searchmediumList.get(position).UserId;
                    EventBus.getDefault().post(event);
                } else {
                    SearchMyMediumEntity event = new SearchMyMediumEntity();
                    event.UserId = searchmediumList.get(position).UserId;
                    EventBus.getDefault().post(event);
                }
                // finish runs right after the post, so the screen closes as soon as the chosen
                // UserId has been handed to the event bus.
                finish();
            }
        });

    }

    /**
     * Requests the history list with a GET. The reply is handled by the GetHistoryList branch of
     * processSuccess.
     */
    public void getHistory (){
        Map<String,Object>params=new HashMap<>();
        params.put("UserId",GlobalApplication.spUtil.getLong("UserID",0));
        ajaxOfGet("http://m.app.example/api/AppMedium/GetHistoryList",params,false);
    }
    /**
     * With no history loaded this only shows a toast. Otherwise it asks the server to clear the
     * history, and the local list is emptied only when the success reply arrives.
     */
    public void gotoCleanHistory(View view) {
        if (CollectionUtils.isEmpty(hismediumList)) {
            showToast("暂无搜索历史");
        } else {
            Map<String,Object>params=new HashMap<>();
            params.put("UserId",GlobalApplication.spUtil.getLong("UserID",0));
            ajaxOfGet("http://m.app.example/api/AppMedium/ClearSearchHistory",params,false);
        }
    }

    /**
     * Renders hismediumList rows with the same item layout and avatar handling as SearchAdapter.
     */
    class HisAdapter extends BaseAdapter {
        Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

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
            // Every row reports id 0, so the id passed to a click listener cannot tell rows apart.
            // The search click handler uses position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list view offers no recycled row. AbViewHolder.get
            // then finds the avatar and name views inside whichever row is used.
            if (convertView == null) {
                convertView = View.inflate(SearchMyMediumActivity.this, R.layout.item_search_medium, null);
            }
            SearchMediumEntity info = hismediumList.get(position);
            final ImageView avatar = AbViewHolder.get(convertView, R.id.avatar);
            TextView tv_name = AbViewHolder.get(convertView, R.id.tv_name);
            tv_name.setText(info.NickName);
            // Glide loads HeadImg as a bitmap and shows image_empty until it arrives. setResource
            // is overridden to wrap the bitmap in a circular RoundedBitmapDrawable instead of
            // setting it directly.
            Glide.with(context).load(info.HeadImg).asBitmap().fitCenter().placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(avatar) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    avatar.setImageDrawable(circularBitmapDrawable);
                }
            });
            return convertView;
        }
    }

    /**
     * Renders searchmediumList, the current search results. Its positions are the ones the item
     * click handler uses to pick a UserId.
     */
    class SearchAdapter extends BaseAdapter {
        Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

        @Override
        public int getCount() {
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
            if (convertView == null) {
                convertView = View.inflate(SearchMyMediumActivity.this, R.layout.item_search_medium, null);
            }
            SearchMediumEntity info = searchmediumList.get(position);

            final ImageView avatar = AbViewHolder.get(convertView, R.id.avatar);
            TextView tv_name = AbViewHolder.get(convertView, R.id.tv_name);
            tv_name.setText(info.NickName);

            // Same circular avatar loading as in HisAdapter. A recycled row gets a new target
            // bound to its avatar view.
            Glide.with(context).load(info.HeadImg).asBitmap().fitCenter().placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(avatar) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    avatar.setImageDrawable(circularBitmapDrawable);
                }
            });
            return convertView;
        }
    }


    @Override
    protected void processSuccess(String url, String datas) {
        // Replies are dispatched by request URL. The medium and member searches compare with
        // equals, while history and clear compare with startsWith. All four search replies replace
        // searchmediumList, so after notifyDataSetChanged the click handler's positions match the
        // rows on screen.
        if ("http://m.app.example/api/AppMedium/SeachMyMediumList".equals(url)) {
            searchmediumList = JSON.parseArray(datas, SearchMediumEntity.class);
            mAdapter.notifyDataSetChanged();
        } else if (url.startsWith("http://m.app.example/api/AppMedium/GetHistoryList")) {
            hismediumList = JSON.parseArray(datas, SearchMediumEntity.class);
            hisAdapter.notifyDataSetChanged();
        } else if (url.startsWith("http://m.app.example/api/AppMedium/ClearSearchHistory")) {
            // The local history is emptied only on a success reply. If the clear request fails,
            // processError shows the error and the list stays as it was.
            showToast("搜索历史已清空");
            hismediumList.clear();
            hisAdapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppMedium/SearchMemberList")) {
            searchmediumList = JSON.parseArray(datas, SearchMediumEntity.class);
            mAdapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppMedium/SearchHistoryMemberList")) {
            searchmediumList = JSON.parseArray(datas, SearchMediumEntity.class);
            mAdapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppMedium/SearchMediumUnionList")) {
            searchmediumList=JSON.parseArray(datas,SearchMediumEntity.class);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Every failed request, whatever the endpoint, only shows the error text. Lists and view
        // visibility are left unchanged.
        showToast(error);
    }

}
