/*
 * Shows a paged grid of series collections loaded from a POST endpoint, filtered by a search key
 * and a tab type passed as fragment arguments. onCreateView inflates the layout, wires the
 * pull-to-refresh listener and the adapter, reads the arguments, then calls autoRefresh on the
 * refresh layout, whose listener resets paging and calls getData. Responses come back through
 * processSuccess and processError, which branch on the URL. List results go through parseData into
 * the shared entities list that MyAdapter renders. The id lookup sent when a cell is tapped opens
 * SerialDetailActivity. curpage, flag, showType and serialId carry state from the request builders
 * to the response handlers.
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
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//短视频合集列表
public class ShortFilmByTypeFragment extends LazyFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isPrepared is set before initView runs, and lazyLoad tests it together with isVisible
        // from LazyFragment.
        rootView = View.inflate(getActivity(), R.layout.fra_shortfilm_list, null);	isPrepared = true;
        initView(rootView);
        // The arguments are read before autoRefresh because getData sends type and seachKey, so
        // the fragment must be created with an arguments Bundle.
        type = getArguments().getInt("type", 0);
        seachKey = getArguments().getString("seachKey");
        mPullToRefreshView.autoRefresh();
        return rootView;
    }

    private MyAdapter adapter;
    private List<SerialListEntity> entities = new ArrayList<>();
    public boolean isPrepared = false; // 标志位，标志Fragment已经初始化完成。
    private RelativeLayout mCanversLayout, rl_no_data;
    private View rootView;
    private PullableGridView mGridView;
    private PullToRefreshLayout mPullToRefreshView;
    private int[] screen;
    /**
     * curpage counts pages from 1, and pagesize is the number of items requested per page.
     */
    private int curpage = 1;
    private int pagesize = 12;
    /**
     * flag is 0 for a refresh, which replaces the list, and 1 for a load-more, which appends to
     * it.
     */
    private int flag = 0;
    private int type = 0;
    private String seachKey;
    /**
     * isrefresh is static, so it is shared by every instance, and the first instance resumed while
     * it is set consumes it.
     */
    public static boolean isrefresh;
    /**
     * serialId holds the id of the last tapped cell, so processSuccess can pass it on to the
     * detail screen.
     */
    private int serialId;
    /**
     * showType is recomputed on each getData call and reused as videoType by the cell click
     * request.
     */
    private int showType = -1;

    @Override
    protected void lazyLoad() {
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
        if (isrefresh) {
            // The flag is cleared before reloading so that each request for a refresh triggers
            // only one reload.
            isrefresh = false;
            mPullToRefreshView.autoRefresh();
        }
    }

    private void initView(View rootView) {
        screen = Utils.getScreenSize(getActivity());
        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView1);
        mGridView = (PullableGridView) rootView.findViewById(R.id.mGridView);

        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh restarts at page 1 with flag 0, so parseData clears the old items
                // instead of appending to them.
                curpage = 1;
                flag = 0;
                rl_no_data.setVisibility(View.GONE);
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page number is raised before the request, and processError lowers it again
                // when flag is 1.
                curpage++;
                flag = 1;
                getData();
            }
        });
        adapter = new MyAdapter();
        mGridView.setAdapter(adapter);
    }

    public void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("pageType", 2);
        params.put("searchStr", seachKey);
        params.put("pageNumber", curpage);
        params.put("pageSize", pagesize);
        // seachType comes from the host activity's intent extra "from", and is -1 when that extra
        // is absent.
        params.put("seachType",getActivity().getIntent().getIntExtra("from",-1));
        // Maps the tab type to the server's showType. For example, type 2 sends 0, type 3 sends 2,
        // and type 0 or any unknown value sends -1.
        switch (type) {
            case 0://全部
                showType = -1;
                break;
            case 1://视频
                showType = 1;
                break;
            case 2:
                showType = 0;
                break;
            case 3://图文帖子
                showType = 2;
                break;
            default:
                showType = -1;
                break;
        }
        params.put("showType", showType);
        ajaxOfPost("http://m.app.example/api/AppSeries/GetSerialListByType", params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Both finish calls run for every successful response, including the id lookup, so neither
        // spinner stays open.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if ("http://m.app.example/api/AppSeries/GetSerialListByType".equals(url)) {
            parseData(datas);
        }else if (url.startsWith("http://m.app.example/api/AppSeries/GetShowidBySeriesid")&&!StringUtil.empty(datas)){
            FirstVideoIdEntity entity=JSON.parseObject(datas,FirstVideoIdEntity.class);
            if (entity!=null) {
                Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
                intent.putExtra("VideoShowId", entity.Id);
                intent.putExtra("VideoType", entity.VideoType);
                intent.putExtra("SerialOrShort", entity.SerialOrShort);
                intent.putExtra("SeriesVideoType", entity.SeriesVideoType);
                // serialId is taken from the field set on click, because the response entity is
                // not read for it.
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
        if ("http://m.app.example/api/AppSeries/GetSerialListByType".equals(url)) {
            // Undoes the load-more increment so the same page is requested again. For example, a
            // failed load of page 3 sets curpage back to 2, and the next pull asks for 3 again.
            if (flag == 1)
                curpage--;
            // The no-data view appears only when nothing is loaded, so items already shown stay
            // visible after a failure.
            if (CollectionUtils.isEmpty(entities))
                rl_no_data.setVisibility(View.VISIBLE);
        }
        // The error toast is shown for every failed URL, not only for list requests.
        showToast(error);
    }

    private void parseData(String datas) {
        // An empty body changes nothing, neither the list nor the no-data view.
        if (!StringUtil.empty(datas)) {
            List<SerialListEntity> temp = JSON.parseArray(datas, SerialListEntity.class);
            // On a refresh, the no-data view follows whether the new page is empty, and the list
            // is replaced. The null check covers a parse that returns null.
            if (flag == 0) {
                if (CollectionUtils.isEmpty(temp))
                    rl_no_data.setVisibility(View.VISIBLE);
                else
                    rl_no_data.setVisibility(View.GONE);
                entities.clear();
                if (temp != null)
                    entities.addAll(temp);
                adapter.notifyDataSetChanged();
            } else if (temp != null && !temp.isEmpty()) {
                entities.addAll(temp);
                adapter.notifyDataSetChanged();
            } else
                GlobalApplication.getInstance().showToast("亲，已经到底啦");
        }
    }

    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 when entities is empty, so the grid shows no cells before the first
            // response.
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
            View view;
            // Recycled cells are reused, so every field below is reset for the current position.
            if (convertView != null) {
                view = convertView;
            } else
                view = View.inflate(getActivity(), R.layout.item_fra_serial_list, null);
            final SerialListEntity data = entities.get(position);
            LinearLayout layout_all = AbViewHolder.get(view, R.id.layout_all);
            ImageView iv_cover = AbViewHolder.get(view, R.id.iv_cover);
            TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
            TextView tv_count = AbViewHolder.get(view, R.id.tv_count);

            ViewGroup.LayoutParams para = iv_cover.getLayoutParams();
            // The cover height is five thirteenths of the first value from Utils.getScreenSize,
            // using integer division. For example, 1080 gives 5400 / 13 = 415.
            para.height = screen[0] * 5 / 13;
            iv_cover.setLayoutParams(para);
            if (StringUtil.notEmpty(data.CoverUrl)) {
                // Any URL containing ".gif" is loaded as an animated GIF with source disk caching.
                // All other URLs load as a static bitmap.
                if (data.CoverUrl.contains(".gif")) {
                    Glide.with(getActivity()).load(data.CoverUrl).asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_cover);
                } else {
                    Glide.with(getActivity()).load(data.CoverUrl).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_cover);
                }
            }
            tv_title.setText(data.Title);
            tv_count.setText(data.ChapterSort + "个作品");
            layout_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // serialId is stored before the request is sent. A second tap before the
                    // response arrives overwrites it, so the later tap's id is the one passed on.
                    serialId=data.Id;
                    Map<String, Object> params = new HashMap<>();
                    params.put("seriesId", data.Id);
                    params.put("videoType", showType);
                    // The user id is read from shared preferences, and 0 is sent when none is
                    // stored.
                    params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
                    ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, true);
                }
            });
            //标签
            LinearLayout layout_type = AbViewHolder.get(view, R.id.layout_type);
            ImageView iv_video = AbViewHolder.get(view, R.id.iv_video);
            ImageView iv_pic = AbViewHolder.get(view, R.id.iv_pic);
            ImageView iv_text = AbViewHolder.get(view, R.id.iv_text);

            // ListClassifys is matched by substring. For example, "1,5" shows the video and
            // picture icons and hides the text icon.
            if (StringUtil.notEmpty(data.ListClassifys)) {
                layout_type.setVisibility(View.VISIBLE);
                if (data.ListClassifys.contains("1")) {
                    iv_video.setVisibility(View.VISIBLE);
                } else {
                    iv_video.setVisibility(View.GONE);
                }
                if (data.ListClassifys.contains("0") || data.ListClassifys.contains("5")) {
                    iv_pic.setVisibility(View.VISIBLE);
                } else {
                    iv_pic.setVisibility(View.GONE);
                }
                if (data.ListClassifys.contains("2") || data.ListClassifys.contains("3") || data.ListClassifys.contains("4") || data.ListClassifys.contains("6")) {
                    iv_text.setVisibility(View.VISIBLE);
                } else {
                    iv_text.setVisibility(View.GONE);
                }
            } else {
                layout_type.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
