/*
 * Shows paged series search results in a pull-to-refresh list and opens a detail screen when a row
 * is tapped. onCreate reads the search key and source from the intent, builds the views, then
 * starts an automatic refresh. Refresh and load-more both go through getData, and processSuccess
 * hands the list response to parseData, which replaces or appends contentList depending on flag. A
 * tapped row stores its series id, video type and id, then fires a second request whose response
 * fills the intent for SerialDetailActivity. processError closes both pull states, steps the page
 * back after a failed load-more and shows the empty view when nothing is loaded.
 */
package com.tallario.entertainment.ui.seriese;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.tallario.entertainment.entity.SearchSerieseContentEntity;
import com.tallario.entertainment.entity.SearchSerieseListEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系列专刊内容页
 *
 */
public class SerialContentActivity extends EventBusActivity {
    private RelativeLayout mCanversLayout;

    private ContentAdapter adapter;

    /**
     * Search text sent as "seachKey"; onCreate replaces a missing extra with an empty string, so
     * it is never null once the activity is set up.
     */
    private String seachKey;
    /**
     * Read from the "from" extra with -1 as default and sent to the server as "seachType".
     */
    private int searchSource;

    private PullableListView mListView;
    private PullToRefreshLayout mPullToRefreshView;

    private TextView tv_title;
    private RelativeLayout rl_no_data;

    /**
     * One-based page index sent as "pageIndex"; refresh resets it to 1, and load-more increments
     * it before the request.
     */
    private int curpage =1;
    private int pagesize =10;
    /**
     * 0 means the next list response replaces contentList, 1 means it is appended; parseData and
     * processError both branch on it.
     */
    private int flag = 0;
    public static boolean isrefresh;
    /**
     * Set from the tapped row just before the first-show-id request, and passed on unchanged as
     * the "serialId" extra.
     */
    private int serialId;
    /**
     * Set from the tapped row; 0 here makes processSuccess fall back to the Id returned by the
     * server.
     */
    public int showid;

    private int showType = -1;
    /**
     * Set from the tapped row; -1 makes processSuccess use the VideoType returned by the server
     * instead.
     */
    public int videotype =-1;//视频类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 从桌面图标重新启动且任务已存在时，直接关闭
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

        setContentView(R.layout.activity_serial_content);

        // A null key is turned into an empty string below, so the request map never carries null
        // for it.
        seachKey = getIntent().getStringExtra("seachKey");
        searchSource = getIntent().getIntExtra("from",-1);

        if (seachKey == null){
            seachKey = "";
        }
        // initView must run before autoRefresh, because it registers the refresh listener that
        // autoRefresh relies on to start the first getData.
        initView();

        mPullToRefreshView.autoRefresh();
    }

    private void initView() {

        tv_title = (TextView) findViewById(R.id.tv_title);
        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);

        mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView1);
        mListView = (PullableListView) findViewById(R.id.mListView);

        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

                // Returning to page 1 with flag 0 makes parseData clear the old rows instead of
                // appending to them.
                curpage = 1;
                flag = 0;
                rl_no_data.setVisibility(View.GONE);
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more moves to the next page and sets flag to 1 so results are appended.
                // processError rolls curpage back when the request fails; an empty page does not.
                curpage++;
                flag = 1;
                getData();
            }
        });

        // The adapter reads contentList directly, so every change to that list is followed by
        // notifyDataSetChanged.
        adapter = new ContentAdapter();
        mListView.setAdapter(adapter);

    }

    public void gotoSearch(View view){
        // This activity finishes after opening the search screen, so going back from search does
        // not return to the old results.
        openActivity(SearchSerieseActivity.class);
        this.finish();
    }

    /**
     * 获取数据
     */
    public void getData() {

        Map<String, Object> params = new HashMap<String, Object>();
        // The stored user id defaults to 0 when no "UserID" entry is present.
        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
        params.put("seachKey", seachKey);
        params.put("seachType", searchSource);
        params.put("pageIndex", curpage);
        params.put("pageSize", pagesize);

        ajaxOfPost("http://m.media.example/api/AppSeries/GetSeachResultShowList", params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Both pull states are closed on every success, whichever request answered, so no refresh
        // or load-more indicator is left spinning.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if ("http://m.media.example/api/AppSeries/GetSeachResultShowList".equals(url)) {
            parseData(datas);
        } else if (url.startsWith("http://m.media.example/api/AppSeries/GetShowidBySeriesid")) {

            if (!StringUtil.empty(datas)){

                FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
                if (entity != null){
                    Intent intent = new Intent(SerialContentActivity.this, SerialDetailActivity.class);
                    // A row click sets showid, so the row's own id wins; for example, a tapped row
                    // with Id 42 sends 42 even if the server returns a different Id.
                    intent.putExtra("VideoShowId", showid == 0 ? entity.Id :showid);
                    intent.putExtra("VideoType", videotype == -1 ? entity.VideoType : videotype);
                    intent.putExtra("SerialOrShort", entity.SerialOrShort);
                    intent.putExtra("SeriesVideoType", entity.SeriesVideoType);
                    // serialId comes from the tapped row, not from this response.
                    intent.putExtra("serialId", serialId);
                    intent.putExtra("IsBrowse", entity.IsBrowse);
                    intent.putExtra("GroupId", entity.GroupId);
                    intent.putExtra("GroupName", entity.GroupName);
                    intent.putExtra("GroupUserCount", entity.GroupUserCount);
                    intent.putExtra("FavoriteCount", entity.FavoriteCount);
                    intent.putExtra("WatchCount", entity.WatchCount);
                    intent.putExtra("SeriesImgSrc", entity.SeriesImgSrc);

                    startActivity(intent);
                }

            }
        }
    }

    @Override
    protected void processError(String url, String errorMsg) {
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // A failed load-more undoes its increment: with curpage at 2, load-more raises it to 3,
        // the failure sets it back to 2, and the next pull asks for page 3 again.
        if ("http://m.media.example/api/AppSeries/GetSeachResultShowList".equals(url) && flag == 1) {
            curpage--;
        }
        // The empty view is shown only when no rows are already displayed, so a failed load-more
        // keeps the existing list visible.
        if ("http://m.media.example/api/AppSeries/GetSeachResultShowList".equals(url) && CollectionUtils.isEmpty(contentList)){
            rl_no_data.setVisibility(View.VISIBLE);
        }
        showToast(errorMsg);
    }

    /**
     * An empty response string is ignored entirely, leaving the list and the empty view as they
     * were.
     */
    private void parseData(String datas) {

        if (!StringUtil.empty(datas)) {

            SearchSerieseListEntity entity = JSON.parseObject(datas, SearchSerieseListEntity.class);
            // On refresh, a null entity shows the empty view but keeps the previous rows; a
            // non-null entity always replaces the whole list, even with an empty one.
            if (flag == 0) {
                if (entity == null) {
                    rl_no_data.setVisibility(View.VISIBLE);
                }else {
                    if (CollectionUtils.isEmpty(entity.List)) {
                        rl_no_data.setVisibility(View.VISIBLE);
                    }else {
                        rl_no_data.setVisibility(View.GONE);
                    }
                    contentList.clear();
                    if (entity.List != null) {
                        contentList.addAll(entity.List);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (entity == null) {
                    if (CollectionUtils.isEmpty(contentList)) {
                        rl_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty page only shows an end-of-list toast, and curpage stays advanced,
                    // so the next load-more asks for the page after it.
                    if (CollectionUtils.isEmpty(entity.List)) {
                        GlobalApplication.getInstance().showToast("亲，已经到底啦");
                    } else {
                        contentList.addAll(entity.List);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Shared by the adapter, parseData and processError; it holds every row loaded so far, in
     * server order.
     */
    private List<SearchSerieseContentEntity> contentList = new ArrayList<>();
    class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty or missing list gives a count of 0, so getView is never called with an
            // invalid position.
            return CollectionUtils.isEmpty(contentList) ? 0 : contentList.size();
        }

        @Override
        public Object getItem(int position) {
            return contentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view;

            // Recycled rows keep their old children and content, which is why the tag container is
            // cleared further down.
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(context, R.layout.item_seriese_new_updata, null);
            }

            final SearchSerieseContentEntity info = contentList.get(position);

            RelativeLayout rl_all = AbViewHolder.get(view, R.id.rl_all);
            ImageView iv_item_updata_pic = AbViewHolder.get(view, R.id.iv_item_updata_pic);
            TextView tv_item_updata_title = AbViewHolder.get(view, R.id.tv_item_updata_title);
            LinearLayout layout_item_updata_marks = AbViewHolder.get(view, R.id.layout_item_updata_marks);
            TextView tv_item_updata_time = AbViewHolder.get(view, R.id.tv_item_updata_time);
            TextView tv_item_updata_ear = AbViewHolder.get(view, R.id.tv_item_updata_ear);

            //封面的设置
            if (StringUtil.notEmpty(info.VideoPictureInfo.SourceUrl)) {
                // An ImageFormat that contains ".gif" is loaded as an animated GIF with source
                // caching; any other format is loaded as a still bitmap. Both use the same
                // placeholder and error drawable.
                if (info.VideoPictureInfo.ImageFormat.contains(".gif")) {
                    Glide.with(SerialContentActivity.this).load(info.VideoPictureInfo.SourceUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_item_updata_pic);
                }else {
                    Glide.with(SerialContentActivity.this).load(info.VideoPictureInfo.SourceUrl).asBitmap().centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_item_updata_pic);
                }
            }
            //标题的设置
            if (StringUtil.notEmpty(info.VideoTitle)) {
                aq.id(tv_item_updata_title).text(info.VideoTitle);
            } else {
                aq.id(tv_item_updata_title).text("");
            }

            //标签的设置
            layout_item_updata_marks.removeAllViews();
            if (StringUtil.notEmpty(info.MarkText)) {
                android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                        android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                        android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
                // Comma-separated MarkText gives one tag view per part; for example, "a,b" gives
                // two tags, and trailing empty parts are dropped by split.
                if (info.MarkText.contains(",")){

                    String[] marks = info.MarkText.split(",");
                    if (marks != null){
                        for (int i = 0;i < marks.length;i++){
                            View textview = LayoutInflater.from(SerialContentActivity.this).inflate(R.layout.layout_item_seriese_updata,null);
                            textview.setLayoutParams(lp);
                            TextView tv = (TextView) textview.findViewById(R.id.tv_title);
                            tv.setText(marks[i]);
                            layout_item_updata_marks.addView(textview);
                        }
                    }
                }else {
                    View textview = LayoutInflater.from(SerialContentActivity.this).inflate(R.layout.layout_item_seriese_updata,null);
                    textview.setLayoutParams(lp);
                    TextView tv = (TextView) textview.findViewById(R.id.tv_title);
                    tv.setText(info.MarkText);
                    layout_item_updata_marks.addView(textview);
                }
            }
            //更新时间的设置
            if (StringUtil.notEmpty(info.CreateTime)) {
                aq.id(tv_item_updata_time).text(info.CreateTime);
            } else {
                aq.id(tv_item_updata_time).text("");
            }
            //已观看（听）次数设置
            if (info.WatchCount == 0) {
                aq.id(tv_item_updata_ear).text("0");
            }else if (info.WatchCount < 10000) {
                tv_item_updata_ear.setText(String.valueOf(info.WatchCount));
            }else {

                tv_item_updata_ear.setText(StringUtil.getTwoNum(info.WatchCount / 10000.0) + "万");
            }


            // The click only records the row's values and requests its first show id; the detail
            // screen opens later in processSuccess, which reads those fields.
            rl_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        serialId = info.SerieID;
                        videotype = info.VideoType;
                        showid = info.Id;

                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("seriesId", info.SerieID);
                        // The request always sends -1 as videoType; the row's own type is kept in
                        // videotype and applied when the response arrives.
                        params.put("videoType", -1);
                        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
                        ajaxOfGet("http://m.media.example/api/AppSeries/GetShowidBySeriesid", params, true);
                }
            });

            return view;
        }
    }

}
