/*
 * Shows a paged list of system notices from the server, where pulling down reloads page 1 and
 * pulling up fetches the next page. init wires the refresh layout and the list, and then
 * autoRefresh starts the first load through the same refresh callback. chooseMeth sends a GET
 * built from the shared curpage and pagesize, and the base class answers through processSuccess or
 * processError. The flag field records whether the pending request replaces the list (0) or
 * appends to it (1). paraseData uses it to replace or extend announcementEntities, and
 * processError uses it to decide whether to roll curpage back. The adapter reads
 * announcementEntities directly, after it has been sorted newest day first.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.AnnouncementEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementActivity extends BaseActivity {

    private PullableListView listView;
    private SearchAdapter mAdapter;
    private PullToRefreshLayout mPullRefreshView_look_me;
    private int pagesize = 10;
    /**
     * 1-based page index: reset to 1 on refresh, raised before a load-more request and lowered
     * again if that request fails.
     */
    private int curpage = 1;
    /**
     * 0 means the pending request replaces the list and 1 means it appends; it is set before every
     * chooseMeth call.
     */
    private int flag = 0;
    /**
     * Null until the first successful parse; getCount treats null as an empty list.
     */
    private List<AnnouncementEntity> announcementEntities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root instance started as a launcher main intent finishes at once without building
        // its UI, so no second copy is stacked on an existing task.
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
        setContentView(R.layout.activity_announcement);
        init();
    }

    private void init() {
        aq.id(R.id.tv_topbar_title).text("公告");
        mPullRefreshView_look_me = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_look_me);
        mPullRefreshView_look_me.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                curpage = 1;
                flag = 0;
                chooseMeth();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Advanced before the request so chooseMeth sends the next page; e.g. from page 2
                // it requests page 3, and processError puts it back to 2 if that call fails.
                curpage++;
                flag = 1;
                chooseMeth();
            }
        });
        listView = (PullableListView) findViewById(R.id.listFriend);
        mAdapter = new SearchAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AnnouncementActivity.this, WebViewActivity.class);
                // position indexes announcementEntities directly, which matches the rows because
                // the adapter reads the same list.
                intent.putExtra("url","http://m.appservice.example/Announcement/Detail?id="+announcementEntities.get(position).Id);
                intent.putExtra("title",announcementEntities.get(position).Title);
                intent.putExtra("isHind",true);
                startActivity(intent);
            }
        });
        // Fires onRefresh, which performs the initial page-1 load.
        mPullRefreshView_look_me.autoRefresh();
    }

    private void chooseMeth() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        ajaxOfGet("http://m.appservice.example/api/AppUserInfo/SystemNoticeList", params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        if (url.startsWith("http://m.appservice.example/api/AppUserInfo/SystemNoticeList")) {
            // Both finish calls run whichever gesture started the request, because only one of the
            // two is in progress.
            mPullRefreshView_look_me.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullRefreshView_look_me.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            paraseData(datas);
        }
    }

    @Override
    protected void processError(String url, String error) {
        mPullRefreshView_look_me.refreshFinish(PullToRefreshLayout.FAIL);
        mPullRefreshView_look_me.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Only a failed load-more rolls back; a failed refresh leaves curpage at 1.
        if (flag == 1 && curpage > 1) {
            curpage--;
        }
        showToast(error);
    }

    private void paraseData(String datas) {
        if (StringUtil.empty(datas)) {
            showToast("暂无数据！");
        } else {
            List<AnnouncementEntity> temp = JSON.parseArray(datas, AnnouncementEntity.class);
            // E.g. a refresh returning five items replaces the list with those five, while a
            // load-more returning an empty page keeps the old list, shows a toast and returns
            // before sorting.
            if (flag == 0) {
                announcementEntities = temp != null ? temp : new ArrayList<AnnouncementEntity>();
            } else {
                if (null != temp && !temp.isEmpty()) {
                    if (announcementEntities == null) {
                        announcementEntities = new ArrayList<AnnouncementEntity>();
                    }
                    announcementEntities.addAll(temp);
                } else {
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                    return;
                }
            }
            // Sorts the whole list descending by the day of CreateTime (rhs compared to lhs).
            // Appended pages therefore also fall into date order, and equal days end up adjacent
            // for the header logic in getView. Items from the same day keep their relative order
            // because Collections.sort is stable.
            Collections.sort(announcementEntities,new Comparator<AnnouncementEntity>() {
                @Override
                public int compare(AnnouncementEntity lhs, AnnouncementEntity rhs) {
                    return DateTools.getDateYMD(rhs.CreateTime).compareTo(DateTools.getDateYMD(lhs.CreateTime));
                }
            });
            mAdapter.notifyDataSetChanged();
        }
    }

    class SearchAdapter extends BaseAdapter {
        Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

        @Override
        public int getCount() {
            // Null or empty yields zero rows, so the list can be drawn before any data has
            // arrived.
            return CollectionUtils.isEmpty(announcementEntities) ? 0 : announcementEntities.size();
        }

        @Override
        public AnnouncementEntity getItem(int arg0) {
            return announcementEntities.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Recycled rows are reused and fresh ones are inflated only when there is none;
            // AbViewHolder.get finds each child by id inside the row.
            if (convertView == null) {
                view = View.inflate(AnnouncementActivity.this, R.layout.item_announcement, null);
            }
            final AnnouncementEntity info = announcementEntities.get(position);
            TextView timestamp = AbViewHolder.get(view, R.id.timestamp);
            ImageView iv_announcement_src = AbViewHolder.get(view, R.id.iv_announcement_src);
            TextView tv_announcement_title = AbViewHolder.get(view, R.id.tv_announcement_title);
            TextView tv_announcement_date = AbViewHolder.get(view, R.id.tv_announcement_date);
            TextView tv_abstract = AbViewHolder.get(view, R.id.tv_abstract);

            // Show the date header only for the first item of each day
            if (position == 0 || (!(info == null) && !DateTools.getDateYMD(info.CreateTime).equals(DateTools.getDateYMD(announcementEntities.get(position - 1).CreateTime)))) {
                // A blank CreateTime hides the header even on the first row of a new day.
                if ("".equals(info.CreateTime)) {
                    timestamp.setVisibility(View.GONE);
                } else {
                    timestamp.setVisibility(View.VISIBLE);
                    timestamp.setText(DateTools.getDateYMD(info.CreateTime));
                }
            } else {
                // A row on the same day as the row above gets no header; e.g. rows dated D, D, E
                // show headers on rows 0 and 2 only.
                timestamp.setVisibility(View.GONE);
            }
            // A missing abstract shows a fixed placeholder text instead of an empty line.
            if(StringUtil.empty(info.Abstract)){
                aq.id(tv_abstract).text("暂无");
            }else{
                aq.id(tv_abstract).text(info.Abstract);
            }
            aq.id(tv_announcement_date).text(info.CreateTime);
            aq.id(tv_announcement_title).text(info.Title);
            // Rows without a cover URL show a bundled default drawable, so a recycled row never
            // keeps the previous row's image.
            if(StringUtil.notEmpty(info.CoverImage)){aq.id(iv_announcement_src).image(info.CoverImage);}
            else{
                aq.id(iv_announcement_src).image(R.drawable.poly_said_default);
            }
            return view;
        }
    }
}
