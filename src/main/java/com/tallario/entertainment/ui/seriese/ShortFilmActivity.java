/*
 * Shows a pull-to-refresh grid of series, fetched twelve at a time from the list endpoint for the
 * pageType and seachKey taken from the launching intent. A refresh sets curpage to 1 and flag to
 * 0, and a load-more bumps curpage and sets flag to 1. getData posts that shared paging state.
 * processSuccess and processError tell replies apart by URL, and parseData either replaces or
 * appends to entities according to flag. MyAdapter binds rows straight from entities. Tapping a
 * row records serialId and requests that series' first work, and the reply opens
 * SerialDetailActivity.
 */
package com.tallario.entertainment.ui.seriese;

import android.content.Intent;
import android.os.Bundle;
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
import com.tallario.entertainment.entity.SerialListEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortFilmActivity extends EventBusActivity {

    private TextView tv_title;

    private PullableGridView mGridView;
    private MyAdapter adapter;
    private RelativeLayout mCanversLayout;
    private RelativeLayout rl_no_data;

    private List<SerialListEntity> entities = new ArrayList<>();
    private int curpage = 1;
    private int pagesize = 12;
    private int flag = 0;
    private PullToRefreshLayout mPullToRefreshView;

    private int pageType = 2;
    private String seachKey;
    private int showType = -1;

    public static boolean isrefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {// 判断该Activity是不是任务空间的源Activity
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // A launcher MAIN intent that reaches a non-root instance finishes it and returns
                // before setContentView, so initView and the first load never run for that
                // instance.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();// finish掉该Activity
                    return;
                }
            }
        }
        setContentView(R.layout.activity_short_film_list);
        // Without the extra, pageType is 2. Only 2, 3 and 4 pick a title in initView, but any
        // value is sent to the server unchanged as "pageType".
        pageType = getIntent().getIntExtra("pageType",2);
        seachKey = getIntent().getStringExtra("seachKey");
        // A missing key becomes "" so the "searchStr" request parameter is never null.
        if(seachKey==null){
            seachKey = "";
        }
        initView();
        // This must come after initView, which assigns mPullToRefreshView and registers the
        // refresh and load-more listeners.
        mPullToRefreshView.autoRefresh();

    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        if(pageType==2){
            tv_title.setText("短片");
        }else if(pageType==3){
            tv_title.setText("最近更新");
        }else if(pageType==4){
            tv_title.setText("热门推荐");
        }
        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView1);
        mGridView = (PullableGridView) findViewById(R.id.mGridView);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Restarting at page 1 with flag 0 makes parseData replace the list instead of
                // appending to it.
                curpage = 1;
                flag = 0;
                // The empty view is hidden for the new request; parseData or processError shows it
                // again if the first page is empty or fails with nothing on screen.
                rl_no_data.setVisibility(View.GONE);
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // curpage moves forward before the request is sent; processError rolls it back on
                // error, so a failed load-more is asked for again. An empty page does not roll it
                // back.
                curpage = curpage+1;
                flag = 1;
                getData();
            }
        });
        // The adapter reads the entities field directly, so each change to that list is followed
        // by notifyDataSetChanged.
        adapter = new MyAdapter();
        mGridView.setAdapter(adapter);
    }

    /**
     * finish() takes this screen off the back stack, so leaving the search screen does not return
     * here.
     */
    public void gotoSearch(View view) {
        openActivity(SearchSerieseActivity.class);
        finish();
    }

    /**
     * Every request is built from the current fields. For example, after one successful load-more
     * it sends pageNumber 2 with pageSize 12, along with pageType, searchStr, showType -1 and
     * seachType -1.
     */
    public void getData() {
        Map<String, Object> params = new HashMap<>();

        params.put("pageType",pageType);
        params.put("searchStr",seachKey);
        params.put("pageNumber",curpage);
        params.put("pageSize",pagesize);
        params.put("showType",showType);
        params.put("seachType",-1);
        ajaxOfPost("http://m.app.example/api/AppSeries/GetSerialList", params, false);
    }

    @Override
    protected void processSuccess(String url, String data) {
        // Both indicators are finished on every success, whichever gesture started the request,
        // and also for the series lookup reply.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        // The list reply must match the URL exactly, while the lookup reply only has to start with
        // its path.
        if ("http://m.app.example/api/AppSeries/GetSerialList".equals(url)) {
            parseData(data);
        }else if(url.startsWith("http://m.app.example/api/AppSeries/GetShowidBySeriesid")){
            if(!StringUtil.empty(data)){
                // If parsing yields null, nothing opens and no message is shown.
                FirstVideoIdEntity result = JSON.parseObject(data,FirstVideoIdEntity.class);
                if(result!=null){
                    // 打开该系列的第一个作品
                    Intent intent = new Intent(ShortFilmActivity.this, SerialDetailActivity.class);
                    intent.putExtra("VideoShowId",result.Id);
                    intent.putExtra("VideoType",result.VideoType);
                    intent.putExtra("SerialOrShort",result.SerialOrShort);
                    intent.putExtra("SeriesVideoType",result.SeriesVideoType);
                    // serialId comes from the tapped row, not from the response.
                    intent.putExtra("serialId",serialId);

                    intent.putExtra("IsBrowse",result.IsBrowse);
                    intent.putExtra("GroupId",result.GroupId);

                    intent.putExtra("GroupName",result.GroupName);
                    intent.putExtra("GroupUserCount",result.GroupUserCount);
                    intent.putExtra("FavoriteCount",result.FavoriteCount);
                    intent.putExtra("WatchCount",result.WatchCount);
                    intent.putExtra("SeriesImgSrc",result.SeriesImgSrc);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Holds the id of the most recently tapped series. It is set in the row click listener just
     * before the lookup request and read when the reply arrives.
     */
    private int serialId = 0;
    @Override
    protected void processError(String url, String error) {
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        if ("http://m.app.example/api/AppSeries/GetSerialList".equals(url)) {
            // Only load-more rolls the page back. A failed refresh leaves curpage at 1.
            if (flag == 1) {
                curpage--;
            }
            // Rows already shown stay visible after a failure; the empty view appears only when
            // there is nothing to show.
            if (CollectionUtils.isEmpty(entities)) {
                rl_no_data.setVisibility(View.VISIBLE);
            }
        }
        // Every failed request shows its error text, including the series lookup.
        showToast(error);
    }

    private void parseData(String data) {
        // When StringUtil.empty reports the reply as empty, the list, the adapter and the empty
        // view are all left as they were.
        if (!StringUtil.empty(data)) {
            List<SerialListEntity> temp = JSON.parseArray(data, SerialListEntity.class);
            // On a refresh the old rows are cleared even when temp is null, and are refilled only
            // when temp is not null.
            if(flag==0){
                if (CollectionUtils.isEmpty(temp)) {
                    rl_no_data.setVisibility(View.VISIBLE);
                } else {
                    rl_no_data.setVisibility(View.GONE);
                }
                entities.clear();
                if (temp != null) {
                    entities.addAll(temp);
                }
                adapter.notifyDataSetChanged();
            }else{
                // On load-more, an empty page keeps the rows and curpage. For example, with 24
                // rows shown, if page 3 returns [] the grid stays at 24 and the next load-more
                // asks for page 4.
                if(temp!=null&&!temp.isEmpty()){
                    entities.addAll(temp);
                    adapter.notifyDataSetChanged();
                }else{
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                }
            }
        }
    }

    /**
     * Binds grid rows from the outer activity's entities list and sends the series lookup when a
     * row is tapped.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            return CollectionUtils.isEmpty(entities) ? 0 : entities.size();
        }

        @Override
        public Object getItem(int position) {
            return entities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are plain positions, so they change when the list is replaced.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = null;

            // A recycled row is reused, and a new row is inflated only when there is none to
            // reuse.
            if (convertView != null) {
                itemView = convertView;
            } else {
                itemView = View.inflate(ShortFilmActivity.this, R.layout.item_fra_serial_list, null);
            }

            //设置数据绑定
            final SerialListEntity data = entities.get(position);

            LinearLayout layout_all = AbViewHolder.get(itemView, R.id.layout_all);
            ImageView iv_cover = AbViewHolder.get(itemView, R.id.iv_cover);
            TextView tv_title = AbViewHolder.get(itemView, R.id.tv_title);
            TextView tv_count = AbViewHolder.get(itemView, R.id.tv_count);
            // A cover is loaded only when a URL is present. Any URL containing ".gif" is loaded as
            // an animated GIF with source disk caching, and any other URL is decoded as a bitmap;
            // both show the default drawable while loading and on error.
            if(StringUtil.notEmpty(data.CoverUrl)){
                if (data.CoverUrl.contains(".gif")) {
                    Glide.with(ShortFilmActivity.this).load(data.CoverUrl).asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .fitCenter()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_cover);
                } else {
                    Glide.with(ShortFilmActivity.this).load(data.CoverUrl).asBitmap()
                            .fitCenter()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_cover);
                }
            }
            tv_title.setText(data.Title);
            tv_count.setText(data.ChapterSort+"个作品(");
            // The listener is replaced on every bind, so a recycled row always acts on the item
            // now at its position.
            layout_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    serialId = data.Id;
                    Map<String, Object> params = new HashMap<>();
                    params.put("seriesId", data.Id);
                    params.put("videoType", -1);
                    // If no user id is stored, 0 is sent. The reply is handled by the prefix
                    // branch in processSuccess.
                    params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
                    ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, true);
                }
            });

            LinearLayout layout_type = AbViewHolder.get(itemView, R.id.layout_type);
            ImageView iv_video = AbViewHolder.get(itemView, R.id.iv_video);
            ImageView iv_pic = AbViewHolder.get(itemView, R.id.iv_pic);
            ImageView iv_text = AbViewHolder.get(itemView, R.id.iv_text);
            // The checks match substrings of ListClassifys. For example, "1,5" shows the video and
            // picture icons and hides the text icon. Each icon is set both visible and gone, so a
            // recycled row keeps no state from its previous item.
            if(StringUtil.notEmpty(data.ListClassifys)){
                layout_type.setVisibility(View.VISIBLE);
                // 按作品分类显示视频、图片、文字图标
                if(data.ListClassifys.contains("1")){
                    iv_video.setVisibility(View.VISIBLE);
                }else{
                    iv_video.setVisibility(View.GONE);
                }

                if(data.ListClassifys.contains("0")||data.ListClassifys.contains("5")){
                    iv_pic.setVisibility(View.VISIBLE);
                }else{
                    iv_pic.setVisibility(View.GONE);
                }

                if(data.ListClassifys.contains("2")||data.ListClassifys.contains("3")||data.ListClassifys.contains("4")||data.ListClassifys.contains("6")){
                    iv_text.setVisibility(View.VISIBLE);
                }else{
                    iv_text.setVisibility(View.GONE);
                }

            }else{
                // Without classifications the whole icon row is hidden.
                layout_type.setVisibility(View.GONE);
            }
            return itemView;
        }

    }
}
