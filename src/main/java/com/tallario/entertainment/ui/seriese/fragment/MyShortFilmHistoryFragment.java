/*
 * Shows a paged list of the user's short-film viewing history, with pull-to-refresh, load-more,
 * multi-select delete and opening a detail screen. Refresh and load-more set currPage and call
 * getData, which posts the list request. processSuccess routes each response by URL: list data
 * goes to parseData, which fills ListSerial; a series lookup starts SerialDetailActivity; a delete
 * resets the selection and reloads page 1. The adapter reads ListSerial, the selected-id list
 * slist and the isshowCheck edit flag on every bind. MyRecordDeleteEntity events switch edit mode,
 * and fields captured on a row tap are read back when the lookup response arrives.
 */
package com.tallario.entertainment.ui.seriese.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.entity.MyRecordDeleteEntity;
import com.tallario.entertainment.entity.SerieseHistoryEntity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.seriese.MyRecordActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的历史导航页的我的短剧
 */

public class MyShortFilmHistoryFragment extends LazyFragment {
    /**
     * Set true in onCreateView once the layout is inflated; lazyLoad returns early until then.
     */
    public boolean isPrepared = false;
    private MyListView pgv_hot_serial;
    private HotSerialAdapter hotSerialAdapter;
    private PullToRefreshLayout mPullToRefreshView;
    private RelativeLayout mCanversLayout;
    private RelativeLayout rl_no_data;
    /**
     * Backs the adapter; a page-1 response replaces its contents and later pages are appended.
     */
    private List<SerieseHistoryEntity> ListSerial = new ArrayList<>();
    /**
     * Sent with every list request; currPage starts at 1 and is reset to 1 on refresh and after a
     * delete.
     */
    private int pageSize = 10;
    private int currPage = 1;
    private LinearLayout ll_seriese_list;

    /**
     * Holds the select-all checkbox and the delete button; it is visible only in edit mode.
     */
    private LinearLayout layout_check_count;
    private CheckBox cb_check_all;
    private TextView tv_sure;
    // 是否显示checkbox
    private boolean isshowCheck;
    // 多选 - 选中的ids
    private List<String> slist = new ArrayList<>();
    /**
     * serialId, showid and videotype are set from the tapped row and read in processSuccess when
     * the lookup returns; showid 0 and videotype -1 make the server's values be used instead.
     */
    private int serialId;
    public int showid;
    private View rootView;
    /**
     * Static, so it is shared by all instances; the next onResume that sees it clears it and
     * refreshes.
     */
    public static boolean isrefresh;
    public int videotype = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = View.inflate(getActivity(), R.layout.fra_my_seriese_histroy, null);
        isPrepared = true;
        initView(rootView);
        // The first page loads through the refresh listener's onRefresh, every time the view is
        // created.
        mPullToRefreshView.autoRefresh();
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Leaving the screen exits edit mode: selection cleared, label reset to a count of 0,
        // toolbar hidden, and rows redrawn without checkboxes. The null checks cover the case
        // where the views have not been created yet.
        isshowCheck = false;
        slist.clear();
        if (tv_sure != null) {
            tv_sure.setText("删除(" + slist.size() + ")");
        }
        if (layout_check_count != null) {
            layout_check_count.setVisibility(View.GONE);
        }
        if (hotSerialAdapter != null) {
            hotSerialAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isrefresh) {
            // Cleared before refreshing so one request for a refresh triggers only one reload.
            isrefresh = false;
            mPullToRefreshView.autoRefresh();
        }
    }

    private void initView(View rootView) {
        layout_check_count = (LinearLayout) rootView.findViewById(R.id.layout_check_count);
        cb_check_all = (CheckBox) rootView.findViewById(R.id.cb_check_all);
        tv_sure = (TextView) rootView.findViewById(R.id.tv_sure);
        ll_seriese_list = (LinearLayout) rootView.findViewById(R.id.ll_seriese_list);
        pgv_hot_serial = (MyListView) rootView.findViewById(R.id.pgv_hot_serial);
        hotSerialAdapter = new HotSerialAdapter();
        pgv_hot_serial.setAdapter(hotSerialAdapter);
        // Opening a row's detail goes through rl_top's listener in getView; this handler only
        // prompts for login.
        pgv_hot_serial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!checkIfLogined()) {
                    callbackNeedLogin();
                    return;
                }

            }
        });

        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_seriese_no_data);
        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView1);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout view) {
                rl_no_data.setVisibility(View.GONE);
                // Page 1 is requested, and parseData clears the old rows when it arrives.
                currPage = 1;
                getData(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Incremented before the request; processError steps it back on failure, so the
                // same page is asked for again next time.
                currPage++;
                getData(false);
            }
        });

        cb_check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the selection from scratch: checked adds the Id of every loaded row,
                // unchecked leaves it empty. With two pages of 10 loaded, 20 ids are selected.
                slist.clear();
                if (cb_check_all.isChecked()) {
                    for (SerieseHistoryEntity entity : ListSerial) {
                        slist.add(entity.Id + "");
                    }
                }
                tv_sure.setText("删除(" + slist.size() + ")");
                hotSerialAdapter.notifyDataSetChanged();
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only shows a toast; otherwise the user id and comma-joined
                // ids are posted, and the result is handled in processSuccess.
                if (CollectionUtils.isEmpty(slist)) {
                    showToast("请选择要删除的收藏");
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    // The user id defaults to 0 when the preference is not stored.
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("Id", getIds(slist));
                    ajaxOfPost("http://m.videoapp.example/api/AppSeries/DeleteSerieHistory", params, false);
                }
            }
        });
    }

    /**
     * Joins ids with commas and no trailing comma: ["5","9","12"] gives "5,9,12"; an empty list
     * gives "".
     */
    private String getIds(List<String> slist) {
        String ids = "";
        for (int i = 0; i < slist.size(); i++) {
            if (i < slist.size() - 1) {
                ids = ids + slist.get(i) + ",";
            } else {
                ids = ids + slist.get(i);
            }
        }
        return ids;
    }

    /**
     * isshow is forwarded to ajaxOfPost; pull actions pass false and the reload after a delete
     * passes true.
     */
    public void getData(boolean isshow) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("PageIndex", currPage);
        params.put("PageSize", pageSize);
        params.put("SerieType", 2);
        ajaxOfPost("http://m.videoapp.example/api/AppSeries/GetLookHistorys", params, isshow);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Both indicators are finished whichever request this was, so whichever one is running
        // stops.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetLookHistorys")) {
            parseData(datas);
        } else if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid")) {
            // An empty body ends here without navigation.
            if (StringUtil.empty(datas)) {
                return;
            }
            FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
            if (entity != null) {
                Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
                // Row values win unless they are unset. A row with VideoShowId 0 opens the
                // server's Id; videotype -1 takes the server's VideoType. serialId carries the
                // tapped row's Cover.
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
        } else if (url.equals("http://m.videoapp.example/api/AppSeries/DeleteSerieHistory")) {
            // After a delete, edit mode is fully reset and the host activity's setEditType is
            // called. The cast requires the host to be MyRecordActivity. The list then reloads
            // from page 1.
            cb_check_all.setChecked(false);
            isshowCheck = false;
            slist.clear();
            tv_sure.setText("删除(" + slist.size() + ")");
            layout_check_count.setVisibility(View.GONE);
            ((MyRecordActivity) getActivity()).setEditType();
            currPage = 1;
            getData(true);
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Failure also stops both indicators.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        if ("http://m.videoapp.example/api/AppSeries/GetLookHistorys".equals(url)) {
            // Undoes load-more's increment, but never goes below 1: a failed page 3 returns
            // currPage to 2.
            if (currPage > 1) {
                currPage--;
            }
            // The no-data view appears only when nothing is loaded, so a failed load-more keeps
            // the existing rows.
            if (CollectionUtils.isEmpty(ListSerial)) {
                rl_no_data.setVisibility(View.VISIBLE);
                ll_seriese_list.setVisibility(View.GONE);
            }
        }
        // Every failed request shows its error, including delete and lookup.
        showToast(error);
    }

    public void onEventMainThread(MyRecordDeleteEntity entity) {
        // Only a visible fragment whose parent tab flag MyHistoryFragment.isshow is set reacts to
        // an edit toggle.
        if (!isVisible || !MyHistoryFragment.isshow) {
            return;
        }
        isshowCheck = entity.isShowCheck;
        // Entering edit mode with no rows shows a no-history toast and calls the activity's
        // setEditType.
        if (CollectionUtils.isEmpty(ListSerial)) {
            if (isshowCheck) {
                showToast("暂无浏览历史");
                ((MyRecordActivity) getActivity()).setEditType();
            }
        } else {
            if (isshowCheck) {
                layout_check_count.setVisibility(View.VISIBLE);
            } else {
                layout_check_count.setVisibility(View.GONE);
            }
            // Each toggle clears the selection, so edit mode always starts with a count of 0;
            // cb_check_all is not reset here.
            slist.clear();
            tv_sure.setText("删除(" + slist.size() + ")");
            hotSerialAdapter.notifyDataSetChanged();
        }
    }

    private void parseData(String datas) {
        // An empty body shows the no-data view without touching ListSerial.
        if (StringUtil.empty(datas)) {
            ll_seriese_list.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);

        } else {
            List<SerieseHistoryEntity> entities = JSON.parseArray(datas, SerieseHistoryEntity.class);
            // An empty page 1 clears the list; an empty later page only shows an end-of-list
            // toast.
            if (CollectionUtils.isEmpty(entities)) {
                if (currPage == 1) {
                    ListSerial.clear();
                } else {
                    showToast("亲，已经到底了");
                }
            } else {
                if (currPage == 1) {
                    ListSerial.clear();
                    ListSerial.addAll(entities);
                } else {
                    ListSerial.addAll(entities);
                }
                hotSerialAdapter.notifyDataSetChanged();
            }

            // Visibility follows the whole accumulated list, not just this page.
            if (CollectionUtils.isEmpty(ListSerial)) {
                rl_no_data.setVisibility(View.VISIBLE);
                ll_seriese_list.setVisibility(View.GONE);
            } else {
                rl_no_data.setVisibility(View.GONE);
                ll_seriese_list.setVisibility(View.VISIBLE);
            }
        }
    }

    class HotSerialAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for an empty or null list.
            return CollectionUtils.isEmpty(ListSerial) ? 0 : ListSerial.size();
        }

        @Override
        public Object getItem(int arg0) {
            return ListSerial.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused; a new one is inflated only when none is passed in.
            View view = null;
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(getActivity(), R.layout.item_short_film_history, null);
            }
            final SerieseHistoryEntity info = ListSerial.get(position);

            final CheckBox cb_check = AbViewHolder.get(view, R.id.cb_check);
            TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
            ImageView iv_photo_album_head = AbViewHolder.get(view, R.id.iv_photo_album_head);
            TextView tv_create_time = AbViewHolder.get(view, R.id.tv_create_time);
            LinearLayout rl_top = AbViewHolder.get(view, R.id.rl_top);
            ImageView iv_cover = AbViewHolder.get(view, R.id.iv_cover);

            // The title prefers VideoName and falls back to VideoTitle when VideoName is empty.
            if (StringUtil.notEmpty(info.VideoName)) {
                tv_title.setText(info.VideoName);
            } else {
                tv_title.setText(info.VideoTitle);
            }
            tv_create_time.setText(info.CreateTime);
            // VideoType 1 shows the video icon with a cover, 0 the picture icon with a cover, and
            // any other value the article icon with the cover hidden. Covers load center-cropped
            // with a placeholder.
            if (info.VideoType == 1) {
                iv_photo_album_head.setImageResource(R.drawable.icon_history_vidoe); // 视频
                iv_cover.setVisibility(View.VISIBLE);
                Glide.with(MyShortFilmHistoryFragment.this)
                        .load(info.NarrowUrl)
                        .centerCrop()
                        .placeholder(R.drawable.poly_said_default).into(iv_cover);
            } else if (info.VideoType == 0) {
                iv_photo_album_head.setImageResource(R.drawable.icon_history_pic); // 图片
                iv_cover.setVisibility(View.VISIBLE);
                Glide.with(MyShortFilmHistoryFragment.this)
                        .load(info.NarrowUrl)
                        .centerCrop()
                        .placeholder(R.drawable.poly_said_default).into(iv_cover);
            } else {
                iv_photo_album_head.setImageResource(R.drawable.icon_history_text); // 文章
                iv_cover.setVisibility(View.GONE);
            }
            // Checkboxes are shown only in edit mode.
            if (isshowCheck) {
                cb_check.setVisibility(View.VISIBLE);
            } else {
                cb_check.setVisibility(View.GONE);
            }
            // Reset first because a recycled view keeps the previous row's state. For slist
            // ["3","7"] and Id 7, the first pass unchecks and the second checks and breaks.
            cb_check.setChecked(false);
            //判断当前选中项是否被勾选,如果勾选,设置到当前的checkBox中
            for (String id : slist) {
                if (id.equals(info.Id + "")) {
                    cb_check.setChecked(true);
                    break;
                } else {
                    cb_check.setChecked(false);
                }
            }
            // The listener is reattached on each bind and holds this row's info. It adds or
            // removes the row's Id without duplicates, then syncs select-all and the count label.
            cb_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cb_check.isChecked() && !slist.contains(info.Id + "")) {
                        slist.add(info.Id + "");
                    } else if (!cb_check.isChecked() && slist.contains(info.Id + "")) {
                        slist.remove(info.Id + "");
                    }
                    // With 20 rows loaded, selecting all 20 checks select-all; removing one leaves
                    // 19 and unchecks it.
                    if (slist.size() >= ListSerial.size()) {
                        cb_check_all.setChecked(true);
                    } else {
                        cb_check_all.setChecked(false);
                    }
                    tv_sure.setText("删除(" + slist.size() + ")");
                }
            });
            rl_top.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's values are stored before the lookup request, because
                    // processSuccess needs them to build the detail Intent. The request itself
                    // always sends videoType -1.
                    serialId = info.Cover;
                    showid = info.VideoShowId;
                    videotype = info.VideoType;
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("seriesId", info.Cover);
                    params.put("videoType", -1);
                    params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
                    ajaxOfGet("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid", params, true);

                }
            });
            return view;
        }
    }
}
