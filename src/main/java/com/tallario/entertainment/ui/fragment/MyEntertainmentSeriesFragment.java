/*
 * Lists the videos of one series page by page for one video type, taken from the fragment
 * arguments, while the series id comes from the host activity's intent. Pulling down resets to
 * page 1, loading more moves to the next page, and a failed list request moves the page back.
 * Responses for like, dislike, delete and first-video lookups also arrive in processSuccess: they
 * show a toast and redraw the adapter, and the lookup opens the detail screen. Static fields
 * expose the current instance, plus a flag that forces a fresh first page on the next resume.
 */
package com.tallario.entertainment.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.EntertainmentSeriesAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentListlEntity;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyEntertainmentSeriesFragment extends BaseFragment implements View.OnClickListener {
    private BaseListAdapter adapter;
    private View rootView;

    /**
     * serialId and showid are read when a first-video lookup response opens the detail screen; a
     * showid of 0 means the id returned by the server is used instead.
     */
    public int serialId;
    public int showid;

    private List<EntertainmentListlEntity> Entities = new ArrayList<>();
    public boolean isPrepared = false;
    private boolean islist = true;
    private PullToRefreshLayout mPullToRefreshView;
    private PullableListView mListView;
    /**
     * -1 is replaced in onCreateView; if it is still -1 when the detail screen opens, the entity's
     * own VideoType is sent.
     */
    public int videotype = -1;
    private int pageindex = 1;
    private int pagesize = 10;
    private RelativeLayout mCanversLayout;
    /**
     * Assigned in onCreateView and returned by the static getter, so it points to the most
     * recently created instance.
     */
    public static MyEntertainmentSeriesFragment myEntertainmentSeriesActivity;
    public static boolean notfirst;//存在从其他activity返回时要刷新

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_my_entertainment_series, null);
        isPrepared = true;
        initView(rootView);
        myEntertainmentSeriesActivity = MyEntertainmentSeriesFragment.this;
        // Requires arguments that contain "Type"; getArguments() returning null would fail here.
        videotype = getArguments().getInt("Type");
        // autoRefresh is the only initial load path here; onCreateView makes no direct getData
        // call.
        mPullToRefreshView.autoRefresh();
        return rootView;
    }

    @Override
    public void onResume() {
        // The flag is cleared before reloading, so one set triggers exactly one first-page reload.
        if (notfirst) {
            notfirst = false;
            pageindex = 1;
            getData();
        }
        super.onResume();
    }

    private void initView(View rootView) {
        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView_my_self_show);
        mListView = (PullableListView) rootView.findViewById(R.id.mListView);

        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pageindex = 1;
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pageindex++;
                getData();
            }
        });

        adapter = new EntertainmentSeriesAdapter(getActivity(), this, mCanversLayout);
        mListView.setAdapter(adapter);
    }


    /**
     * The series id is read from the host activity's "serieid" extra, the same key
     * MyEntertainmentFrament puts when an item is tapped; it defaults to 0 if absent.
     */
    public void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("SerieID", getActivity().getIntent().getIntExtra("serieid", 0));
        params.put("VideoType", videotype);
        params.put("PageIndex", pageindex);
        params.put("PageSize", pagesize);
        ajaxOfPost("http://m.service.example/api/AppVideoShow/SeriesList", params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {

        if ("http://m.service.example/api/AppVideoShow/SeriesList".equals(url)) {
            // Both finish calls run because either a pull or a load-more may have started the
            // request.
            mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            parseData(datas);
        } else if (url.equals("http://m.app-host.example/api/AppVideoShow/VideoShowZan")) {
            showToast("点赞成功");
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.service.example/api/AppVideoShow/CancelVideoShowZan")) {
            showToast("点赞取消");
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app-host.example/api/AppVideoShow/VideoShowCai")) {
            showToast("点踩成功");
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.service.example/api/AppVideoShow/CancelVideoShowCai")) {
            showToast("点踩取消");
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app-host.example/api/AppVideoShow/DeleteVideoShow")) {
            showToast("删除成功");
            adapter.notifyDataSetChanged();
        } else if (url.startsWith("http://m.app-host.example/api/AppSeries/GetShowidBySeriesid") && !StringUtil.empty(datas)) {
            FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
            if (entity != null) {
                Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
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
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // The page index is rolled back after a failed list request so a retry asks for the same
        // page, e.g. a failed page 3 returns the index to 2 and the next load-more asks for 3
        // again.
        if ("http://m.service.example/api/AppVideoShow/SeriesList".equals(url) && pageindex > 1) {
            pageindex--;
        }
        showToast(error);
    }

    /**
     * 解析数据并刷新页面
     *
     * @param datas 服务器返回的json
     */
    private void parseData(String datas) {
        if (!StringUtil.empty(datas)) {
            List<EntertainmentListlEntity> temp = JSON.parseArray(datas, EntertainmentListlEntity.class);
            // An empty page after the first shows an end-of-list toast and appends nothing. Page 1
            // always replaces both the local list and the adapter data, and later pages append to
            // both.
            if (CollectionUtils.isEmpty(temp) && pageindex != 1) {
                showToast("亲，已经到底了");
            } else if (pageindex == 1) {
                Entities.clear();
                Entities.addAll(temp);
                adapter.setDataList(temp);
            } else {
                Entities.addAll(temp);
                adapter.appendDataList(temp);
            }
        }
    }


    Bitmap preset;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    public static MyEntertainmentSeriesFragment getMyEntertainmentSeriesActivity() {
        return myEntertainmentSeriesActivity;
    }
}
