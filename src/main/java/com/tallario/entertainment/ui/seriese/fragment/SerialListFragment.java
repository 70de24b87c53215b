/*
 * A paged list of serials, loaded from the server and sorted by the mode passed in the fragment
 * arguments, with pull-to-refresh and load-more. A refresh or load-more gesture sets curpage and
 * flag, and getData posts the request. processSuccess sends the list response to parseData, which
 * either replaces or extends entities, and MyAdapter then renders them. Tapping a row or its
 * continue button first stores serialId and showid in fields, then asks the server which show to
 * open. The reply arrives in processSuccess, which picks a detail or web screen. The fragment must
 * be hosted by SerialListActivity, because showType is read from it.
 */
package com.tallario.entertainment.ui.seriese.fragment;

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
import com.tallario.entertainment.entity.SerialListEntity;
import com.tallario.entertainment.entity.SerialListRefreshEntity;
import com.tallario.entertainment.ui.WebViewSerialActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.ui.seriese.SerialListActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ajaxOfPost, ajaxOfGet, showToast and the processSuccess/processError callbacks come from the
 * LazyFragment base type; every request made here reports back through those two callbacks, which
 * dispatch on the url.
 */
public class SerialListFragment extends LazyFragment {

    private View rootView;
    private PullableListView mGridView;
    private PullToRefreshLayout mPullToRefreshView;
    private RelativeLayout mCanversLayout;
    private RelativeLayout rl_no_data;

    /**
     * Backing list for MyAdapter; only parseData changes it, clearing it on refresh and appending
     * to it on load-more.
     */
    private List<SerialListEntity> entities = new ArrayList<>();
    private MyAdapter adapter;

    public boolean isPrepared = false;
    /**
     * One-based page number sent as pageNumber: reset to 1 on refresh, raised before each
     * load-more and lowered again if that load-more fails.
     */
    private int curpage = 1;
    private int pagesize = 10;
    /**
     * Static, so it is shared by every instance; the first instance to resume while it is true
     * clears it and reloads, and later instances see false.
     */
    public static boolean isrefresh = false;
    /**
     * 0 means the pending list request is a refresh that replaces entities; 1 means a load-more
     * that appends; parseData and processError both branch on it.
     */
    private int flag = 0;
    private int type = 0;
    private String showType = "1,5,6";
    private String sorttype = "FavoriteCount";
    /**
     * Sent as seriesOrshot; defaults to 1 when the argument is absent.
     */
    private int seriesorshort;
    /**
     * Id of the last tapped serial; kept in a field because the lookup reply arrives later in
     * processSuccess and needs it for the intent.
     */
    private int serialId;
    /**
     * videoShowId of the last tapped continue button, used to build the web page URLs for video
     * types 5 and 6.
     */
    private int showid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_serial_list, null);
        isPrepared = true;
        initView(rootView);
        // getArguments() returns null when no Bundle was set, so the fragment must be created with
        // arguments or this line throws.
        seriesorshort = getArguments().getInt("seriesorshort", 1);
        type = getArguments().getInt("type", 0);
        // Maps the tab index to the server sort key; for example type 1 sends WatchCount, and any
        // value outside 0 to 2 falls back to FavoriteCount.
        switch (type) {
            case 0:
                sorttype = "FavoriteCount";
                break;
            case 1:
                sorttype = "WatchCount";
                break;
            case 2:
                sorttype = "UpdateTime";
                break;
            default:
                sorttype = "FavoriteCount";
                break;
        }
        // Casts the host; a different activity type throws ClassCastException here and in
        // onEventMainThread.
        showType = ((SerialListActivity)getActivity()).showType;
        // The first page is requested through the pull-to-refresh layout rather than a direct
        // getData call, so initView must already have registered the listener that resets curpage
        // and flag.
        mPullToRefreshView.autoRefresh();
        return rootView;
    }


    @Override
    protected void lazyLoad() {
        // isPrepared is set in onCreateView and isVisible comes from LazyFragment; both must be
        // true to get past this guard.
        if (!isPrepared || !isVisible) {
            return;
        }

    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared before reloading, so a single request to refresh triggers
        // only one reload.
        if (isrefresh) {
            isrefresh = false;
            mPullToRefreshView.autoRefresh();
        }
    }

    private void initView(View rootView) {
        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView1);
        mGridView = (PullableListView) rootView.findViewById(R.id.mGridView);

        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh restarts at page 1 with flag 0 so that parseData replaces the list;
                // the empty-state view stays hidden until the result decides it.
                curpage = 1;
                flag = 0;
                rl_no_data.setVisibility(View.GONE);
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page number is raised before the request is sent; processError rolls it back
                // if the request fails.
                curpage++;
                flag = 1;
                getData();
            }
        });
        adapter = new MyAdapter();
        mGridView.setAdapter(adapter);
    }


    /**
     * Builds the request entirely from current fields, so curpage, flag, sorttype and showType
     * must be set first; UserID is sent as 0 when none is stored. After two load-mores, for
     * example, this asks for pageNumber 3 with pageSize 10.
     */
    public void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
        params.put("sorttype", sorttype);
        params.put("pageNumber", curpage);
        params.put("pageSize", pagesize);
        params.put("showtype", showType);
        params.put("seriesOrshot", seriesorshort);
        ajaxOfPost("http://m.serial-app.example/api/AppSeries/SerialList_New", params, false);
    }

    /**
     * Re-reads the filter from the host activity and reloads from page 1, so a filter change
     * always replaces the list instead of appending to it.
     */
    public void onEventMainThread(SerialListRefreshEntity entity) {
        showType = ((SerialListActivity)getActivity()).showType;
        mPullToRefreshView.autoRefresh();
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Both indicators are finished on every success, including the show lookups, because the
        // code does not track which gesture started the request.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        // The list request is matched by exact url, while the two lookups are matched by prefix,
        // so they still match if the reported url carries a query string.
        if ("http://m.serial-app.example/api/AppSeries/SerialList_New".equals(url)) {
            parseData(datas);
        } else if (url.startsWith("http://m.serial-app.example/api/AppSeries/GetShowidBySeriesid")) {
            if (!StringUtil.empty(datas)) {
                // Only the show fields come from the response; serialId is the value the click
                // handler stored before the request.
                FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
                if (entity != null) {
                    Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
                    intent.putExtra("VideoShowId", entity.Id);
                    intent.putExtra("VideoType", entity.VideoType);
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
                }
            }
        } else if (url.startsWith("http://m.serial-app.example/api/AppSeries/GetShowidByVideoId")) {
            if (!StringUtil.empty(datas)) {
                FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
                if (entity != null) {
                    // Routes on the reply's VideoType. Type 5 opens a web page for showid. Type 6
                    // opens a novel page: for example showid 42, chapters 3, chaptersCount 20 and
                    // workId 7 give DetailNovel?showId=42&chapters=3&chaptercount=20&workId=7. Any
                    // other type opens SerialDetailActivity.
                    if (entity.VideoType == 5) {
                        String tourl = "http://m.serial-app.example/Series/TonePainting/" + showid;
                        Intent intent = new Intent(getActivity(), WebViewSerialActivity.class);
                        intent.putExtra("url", tourl);
                        intent.putExtra("title", "友画说");
                        intent.putExtra("isHind", true);
                        startActivity(intent);
                    } else if (entity.VideoType == 6) {
                        int chapters = entity.chapters;
                        String tourl = "http://m.serial-app.example/Series/DetailNovel?showId=" + showid + "&chapters=" + chapters
                                + "&chaptercount=" + entity.chaptersCount + "&workId=" + entity.workId;
                        Intent intent = new Intent(getActivity(), WebViewSerialActivity.class);
                        intent.putExtra("url", tourl);
                        intent.putExtra("title", "友画说");
                        intent.putExtra("isHind", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
                        intent.putExtra("VideoShowId", entity.Id);
                        intent.putExtra("VideoType", entity.VideoType);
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
                    }
                }
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Both indicators are finished as failed, for the same reason as in processSuccess.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        if ("http://m.serial-app.example/api/AppSeries/SerialList_New".equals(url)) {
            // Only a failed load-more rolls the page back; if page 3 fails, curpage returns to 2
            // and the next load-more asks for 3 again.
            if (flag == 1 && curpage > 1) {
                curpage--;
            }
            // The empty-state view appears only when nothing is on screen; an existing list stays
            // visible after a failure.
            if (CollectionUtils.isEmpty(entities)) {
                rl_no_data.setVisibility(View.VISIBLE);
            }
        }
        // The error toast is shown for every failing url, including the show lookups.
        showToast(error);
    }

    private void parseData(String datas) {
        // An empty body changes nothing: the list is kept and, since onRefresh hid it, the
        // empty-state view stays hidden.
        if (!StringUtil.empty(datas)) {
            List<SerialListEntity> temp = JSON.parseArray(datas, SerialListEntity.class);
            // A refresh replaces the list even when the parsed result is null, leaving an empty
            // list with the empty-state view shown.
            if (flag == 0) {//刷新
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
            } else {//加载更多
                // An empty page on load-more only shows the end-of-list toast; curpage stays
                // raised, so the next load-more asks for the page after it.
                if (temp == null || temp.isEmpty()) {
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                } else {
                    entities.addAll(temp);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Inner class that reads entities directly, and whose click handlers write the fragment's
     * serialId and showid fields.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against a null or empty entities list so that the list view sees zero rows.
            return CollectionUtils.isEmpty(entities) ? 0 : entities.size();
        }

        @Override
        public Object getItem(int position) {
            return entities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is set again for the current item rather than
            // only when it differs from a default.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_fra_seriese_serial, null);
            }
            final SerialListEntity info = entities.get(position);
            final LinearLayout rl1 = AbViewHolder.get(convertView, R.id.rl1);
            final LinearLayout layout_item_updata_marks = AbViewHolder.get(convertView, R.id.layout_item_updata_marks);
            final TextView tv_nick = AbViewHolder.get(convertView, R.id.tv_nick);
            final ImageView iv_photo_album_head = AbViewHolder.get(convertView, R.id.iv_photo_album_head);
            final TextView tv_photo_des = AbViewHolder.get(convertView, R.id.tv_photo_des);
            final TextView tv_type = AbViewHolder.get(convertView, R.id.tv_type);
            final TextView tv_watch_count = AbViewHolder.get(convertView, R.id.tv_watch_count);
            final TextView tv_collection_count = AbViewHolder.get(convertView, R.id.tv_collection_count);
            final TextView tv_goon = AbViewHolder.get(convertView, R.id.tv_goon);
            // A row tap always sends videoType -1 to the series lookup, so its reply always takes
            // the SerialDetailActivity branch.
            rl1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    serialId = info.Id;
                    int videotype = -1;
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("seriesId", info.Id);
                    params.put("videoType", videotype);
                    params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    ajaxOfGet("http://m.serial-app.example/api/AppSeries/GetShowidBySeriesid", params, true);
                }
            });
            // A URL containing ".gif" anywhere is loaded as an animated GIF with source disk
            // caching; any other URL is loaded as a static bitmap. Both use the same placeholder
            // and error image.
            if (StringUtil.notEmpty(info.CoverUrl)) {
                if (info.CoverUrl.contains(".gif")) {
                    Glide.with(getActivity())
                            .load(info.CoverUrl)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_photo_album_head);
                } else {
                    Glide.with(getActivity()).load(info.CoverUrl).asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_photo_album_head);
                }
            }
            tv_photo_des.setText("共" + info.ChapterSort + "个作品(");
            String type = "";
            // Joins the categories with commas and then drops the trailing comma; ["A","B"] builds
            // "A,B," and shows "A,B". A null or empty array shows blank text.
            if (info.ClassifyName == null || info.ClassifyName.length == 0) {
                tv_type.setText("");
            } else {
                for (String name : info.ClassifyName) {
                    type += name + ",";
                }
                tv_type.setText(type.substring(0, type.length() - 1));
            }
            tv_nick.setText(info.Title);
            // Zero hides the count and values under 10000 are shown as they are. Larger values are
            // divided by 10000, so 25300 passes 2.53 to StringUtil.getTwoNum, and the result gets
            // a 万 suffix.
            if (info.WatchCount == 0) {
                tv_watch_count.setVisibility(View.GONE);
            } else {
                tv_watch_count.setVisibility(View.VISIBLE);
                if (info.WatchCount < 10000) {
                    tv_watch_count.setText(String.valueOf(info.WatchCount));
                } else {
                    tv_watch_count.setText((StringUtil.getTwoNum(info.WatchCount / 10000d) + "万"));
                }
            }
            // Same rule as the watch count, applied to favourites.
            if (info.FavoriteCount == 0) {
                tv_collection_count.setVisibility(View.GONE);
            } else {
                tv_collection_count.setVisibility(View.VISIBLE);
                if (info.FavoriteCount < 10000) {
                    tv_collection_count.setText(String.valueOf(info.FavoriteCount));
                } else {
                    tv_collection_count.setText((StringUtil.getTwoNum(info.FavoriteCount / 10000d) + "万"));
                }
            }
            // Clearing is required because a recycled row still holds the badges of the item it
            // showed before.
            layout_item_updata_marks.removeAllViews();
            if (StringUtil.notEmpty(info.Mark)) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // One badge is added per comma-separated piece, so "a,b" gives two badges.
                // String.split drops trailing empty pieces but keeps inner ones, so "a,,b" gives
                // an empty middle badge.
                if (info.Mark.contains(",")) {
                    String[] marks = info.Mark.split(",");
                    if (marks != null) {
                        for (int j = 0; j < marks.length; j++) {
                            View textview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_seriese_updata, null);
                            textview.setLayoutParams(lp);
                            TextView tv = (TextView) textview.findViewById(R.id.tv_title);
                            tv.setText(marks[j]);
                            layout_item_updata_marks.addView(textview);
                        }
                    }
                } else {
                    View textview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_seriese_updata, null);
                    textview.setLayoutParams(lp);
                    TextView tv = (TextView) textview.findViewById(R.id.tv_title);
                    tv.setText(info.Mark);
                    layout_item_updata_marks.addView(textview);
                }
            }
            // A videoShowId of 0 means there is no saved position, so the button offers a quick
            // look; otherwise it offers to continue.
            if (info.videoShowId == 0) {
                tv_goon.setText("速看");
            } else {
                tv_goon.setText("续看");
            }
            tv_goon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are overwritten before the async request, so if a second tap
                    // comes before the reply, processSuccess uses the later tap's values.
                    serialId = info.Id;
                    showid = info.videoShowId;
                    // With no saved show this runs the same lookup as a row tap. Otherwise it asks
                    // by videoId, and that reply goes through the VideoType routing in
                    // processSuccess.
                    if (showid == 0) { //速看
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("seriesId", info.Id);
                        params.put("videoType", -1);
                        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
                        ajaxOfGet("http://m.serial-app.example/api/AppSeries/GetShowidBySeriesid", params, true);
                    } else { //续看
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("seriesId", info.Id);
                        params.put("videoId", showid);
                        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
                        ajaxOfGet("http://m.serial-app.example/api/AppSeries/GetShowidByVideoId", params, true);
                    }
                }
            });
            return convertView;
        }
    }
}
