/*
 * Lists the user's collected serials in a paged grid with pull-to-refresh and load-more. Each
 * request goes through ajaxOfPost or ajaxOfGet, and the reply is sorted by URL in processSuccess
 * or processError. Edit mode, held in isshowCheck, is switched by MyRecordDeleteEntity events and
 * shows a checkbox on each cell. The chosen collection Ids gather in slist, are joined with commas
 * and posted for deletion. A successful delete resets the selection, calls setEditType on the host
 * activity and reloads page 1. Tapping a cell first asks the server for the series' first video,
 * then opens SerialDetailActivity with the reply.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.entity.MyRecordDeleteEntity;
import com.tallario.entertainment.entity.SerieseCollectionEntity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.seriese.MyRecordActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectionSerialFragment extends LazyFragment {

    private PullToRefreshLayout mPullToRefreshView;
    private RelativeLayout mCanversLayout;
    private View rootView;
    /**
     * Screen size from Utils. Only element 0 is read, to scale each cover's height.
     */
    private int[] screen;
    public boolean isPrepared = false;
    private MyGridView pgv_hot_serial;
    private HotSerialAdapter hotSerialAdapter;
    /**
     * Holds every page loaded so far. Page 1 replaces its contents and later pages append to it.
     */
    private List<SerieseCollectionEntity> ListSerial = new ArrayList<>();
    private RelativeLayout rl_no_data;
    /**
     * The WorkId of the last tapped cell, kept here because the detail reply handled in
     * processSuccess has no position to look it up again.
     */
    private int serialId;
    private LinearLayout ll_seriese_list;
    private CheckBox cb_check_all;
    private TextView tv_sure;

    private LinearLayout layout_check_count;

    /**
     * 记录删除的收藏id
     */
    private List<String> slist = new ArrayList<>();

    /**
     * Page numbers start at 1. Refresh resets the value to 1, load-more raises it before asking,
     * and a failed list request lowers it again.
     */
    private int pageindex = 1;
    private int pagesize = 10;
    private boolean isshowCheck;
    /**
     * Static flag that other code can set so the next onResume reloads the list. It is cleared
     * before the reload so the reload happens once.
     */
    public static boolean isrefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_my_collection_serial, null);
        isPrepared = true;
        initView(rootView);
        // Starts the first load through the refresh listener, which initView must already have
        // installed.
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
        // Leaving the page drops edit mode and the whole selection. The null checks cover a call
        // made before the views are inflated.
        isshowCheck = false;
        slist.clear();
        if (null != tv_sure) {
            tv_sure.setText("删除(" + slist.size() + ")");
        }
        if (null != layout_check_count) {
            layout_check_count.setVisibility(View.GONE);
        }
        if (null != hotSerialAdapter) {
            hotSerialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isrefresh) {
            isrefresh = false;
            mPullToRefreshView.autoRefresh();
        }
    }

    private void initView(View rootView) {
        screen = Utils.getScreenSize(getActivity());
        layout_check_count = (LinearLayout) rootView.findViewById(R.id.layout_check_count);
        cb_check_all = (CheckBox) rootView.findViewById(R.id.cb_check_all);
        tv_sure = (TextView) rootView.findViewById(R.id.tv_sure);
        ll_seriese_list = (LinearLayout) rootView.findViewById(R.id.ll_seriese_list);
        pgv_hot_serial = (MyGridView) rootView.findViewById(R.id.pgv_hot_serial);
        hotSerialAdapter = new HotSerialAdapter();
        pgv_hot_serial.setAdapter(hotSerialAdapter);
        pgv_hot_serial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored for the later intent. The same WorkId is also sent as seriesId.
                serialId = ListSerial.get(i).WorkId;
                Map<String, Object> params = new HashMap<>();
                params.put("seriesId", ListSerial.get(i).WorkId);
                params.put("videoType", -1);
                // The user id is read from shared preferences and falls back to 0 when none is
                // stored.
                params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
                ajaxOfGet("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid", params, true);

            }
        });

        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);

        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_seriese_no_data);

        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView1);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Hides the empty view while reloading. parseData shows it again if page 1 comes
                // back empty.
                rl_no_data.setVisibility(View.GONE);
                pageindex = 1;
                getData(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page number is raised before the request. processError undoes this if the
                // request fails, so the same page is asked for again.
                pageindex++;
                getData(false);
            }
        });
        cb_check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all rebuilds the selection from scratch. Checked, it holds the Id of
                // every loaded item, but only pages already fetched. Unchecked, it leaves the
                // selection empty.
                slist.clear();
                if (cb_check_all.isChecked()) {
                    for (SerieseCollectionEntity info : ListSerial) {
                        slist.add(info.Id + "");
                    }
                }
                tv_sure.setText("删除(" + slist.size() + ")");
                hotSerialAdapter.notifyDataSetChanged();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing selected only a toast appears and no request is sent.
                if (CollectionUtils.isEmpty(slist)) {
                    showToast("请选择要删除的收藏");
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("Id", getIds(slist));
                    ajaxOfPost("http://m.videoapp.example/api/AppSeries/DeleteSerieBrowse", params, false);
                }
            }
        });
    }

    /**
     * Joins the Ids with commas and no trailing separator. For example, ["12","7","30"] gives
     * "12,7,30", and an empty list gives an empty string.
     */
    private String getIds(List<String> slist) {
        String ids = "";
        for (int i = 0; i < slist.size(); i++) {
            if (i < slist.size() - 1) {
                ids += slist.get(i) + ",";
            } else {
                ids += slist.get(i);
            }
        }
        return ids;
    }

    /**
     * 获取数据
     */
    public void getData(boolean isshow) {
        // The isshow argument is passed straight to ajaxOfPost. Pull actions send false, and the
        // reload after a delete sends true.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("pageIndex", pageindex);
        params.put("pageSize", pagesize);
        params.put("serieType", 1);//系列1 短片2
        ajaxOfPost("http://m.videoapp.example/api/AppSeries/GetSerirBrowseList", params, isshow);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Both the refresh and load-more indicators are finished for every reply, whichever
        // request it answers.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetSerirBrowseList")) {
            parseData(datas);
        } else if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid")) {//获取作品详情id
            // An empty or unparsable-to-null reply leaves the screen unchanged.
            if (!StringUtil.empty(datas)) {
                FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
                if (null != entity) {
                    Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
                    intent.putExtra("VideoShowId", entity.Id);
                    intent.putExtra("VideoType", entity.VideoType);//视频类型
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
        } else if (url.equals("http://m.videoapp.example/api/AppSeries/DeleteSerieBrowse")) {
            // After a delete, edit mode, select-all, the selection and its count label all return
            // to their starting state before the activity's edit state is changed.
            cb_check_all.setChecked(false);
            isshowCheck = false;
            slist.clear();
            tv_sure.setText("删除(" + slist.size() + ")");
            layout_check_count.setVisibility(View.GONE);
            //更改编辑或取消状态
            ((MyRecordActivity) getActivity()).setEditType();
            // Reloads from the first page, because the removed items shift later pages.
            pageindex = 1;
            getData(true);

        }
    }

    @Override
    protected void processError(String url, String error) {
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        if ("http://m.videoapp.example/api/AppSeries/GetSerirBrowseList".equals(url)) {
            // Rolls back the failed load-more. Example: page 3 fails, so pageindex returns to 2
            // and the next load-more asks for 3 again. Page 1 never drops below 1.
            if (pageindex > 1) {
                pageindex--;
            }
            // The empty view appears only when nothing is loaded yet. Items already on screen are
            // kept after a failed request.
            if (CollectionUtils.isEmpty(ListSerial)) {
                rl_no_data.setVisibility(View.VISIBLE);
                ll_seriese_list.setVisibility(View.GONE);
            }
        }
        showToast(error);
    }

    /**
     * 切换编辑状态
     */
    public void onEventMainThread(MyRecordDeleteEntity entity) {
        // Acts only when this page and its parent container are both visible, so a hidden page
        // ignores the event.
        if (isVisible && MyCollectionFragment.isshow) {
            isshowCheck = entity.isShowCheck;
            // With no items there is nothing to edit. Turning edit mode on shows a toast and calls
            // setEditType instead of showing the checkbox bar.
            if (CollectionUtils.isEmpty(ListSerial)) {
                if (isshowCheck) {
                    showToast("暂无连载收藏记录");
                    ((MyRecordActivity) getActivity()).setEditType();
                }

            } else {
                if (isshowCheck) {
                    layout_check_count.setVisibility(View.VISIBLE);
                } else {
                    layout_check_count.setVisibility(View.GONE);
                }
                // Any mode change clears the selection, so checkboxes always start unchecked.
                slist.clear();
                tv_sure.setText("删除(" + slist.size() + ")");
                hotSerialAdapter.notifyDataSetChanged();
            }
        }
    }


    private void parseData(String datas) {
        // An empty body shows the empty view only on page 1. On later pages the loaded list is
        // kept.
        if (StringUtil.empty(datas)) {
            if (pageindex == 1) {
                ll_seriese_list.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
            }
        } else {
            List<SerieseCollectionEntity> entity = JSON.parseArray(datas, SerieseCollectionEntity.class);
            // An empty array clears the list on page 1, and on a later page shows the end-of-list
            // toast.
            if (CollectionUtils.isEmpty(entity)) {
                if (pageindex == 1) {
                    ListSerial.clear();
                } else {
                    showToast("亲，已经到底了");
                }
            } else {
                if (pageindex == 1) {
                    ListSerial.clear();
                    ListSerial.addAll(entity);
                } else {
                    ListSerial.addAll(entity);
                }
                // The adapter is refreshed only when new items arrived. The empty-page-1 case
                // relies on the visibility switch below.
                hotSerialAdapter.notifyDataSetChanged();
            }

            // Visibility follows the whole accumulated list, not just the page that last arrived.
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
            // Reads ListSerial directly, so every change to that list must be followed by
            // notifyDataSetChanged.
            return CollectionUtils.isEmpty(ListSerial) ? 0 : ListSerial.size();
        }

        @Override
        public Object getItem(int i) {
            return ListSerial.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            View view = null;
            // Recycled cells keep their old state, so everything below is set again on every bind.
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(getActivity(), R.layout.item_seriese_hot_serial, null);
            }

            final SerieseCollectionEntity info = ListSerial.get(i);
            final CheckBox cb_check = AbViewHolder.get(view, R.id.cb_check);
            TextView tv_nick = AbViewHolder.get(view, R.id.tv_nick);
            TextView tv_type = AbViewHolder.get(view, R.id.tv_type);
            ImageView iv_collection = AbViewHolder.get(view, R.id.iv_collection);
            ImageView iv_photo_album_head = AbViewHolder.get(view, R.id.iv_photo_album_head);
            TextView tv_photo_des = AbViewHolder.get(view, R.id.tv_photo_des);

            ViewGroup.LayoutParams para = iv_photo_album_head.getLayoutParams();
            // The cover height is 5/13 of screen[0] with integer division. For example, 1080 gives
            // 5400 / 13 = 415.
            para.height = screen[0] * 5 / 13;
            iv_photo_album_head.setLayoutParams(para);

            if (StringUtil.notEmpty(info.NarrowUrl)) {
                // A URL containing ".gif" anywhere is loaded as an animated GIF with its source
                // cached on disk. Anything else loads as a static bitmap. A cover with an empty
                // URL is not loaded.
                if (info.NarrowUrl.contains(".gif")) {
                    Glide.with(MyCollectionSerialFragment.this)
                            .load(info.NarrowUrl)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_photo_album_head);
                } else {
                    Glide.with(MyCollectionSerialFragment.this)
                            .load(info.NarrowUrl)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_photo_album_head);
                }
            }
            // Java evaluates this from left to right, so numeric counts are added before the text
            // is joined. For example, 3, 2 and 1 give "6" followed by the label.
            aq.id(tv_photo_des).text(info.VideoCount + info.CartoonCount + info.NovelCount + "个作品|" + info.BrowseCount + "人收藏");

            tv_nick.setText(info.SerieName);

            if (StringUtil.empty(info.Mark)) {
                tv_type.setText(info.Mark);
            } else {
                // Commas in the tag list become bullets, so "a,b" shows as "a•b".
                tv_type.setText(info.Mark.replaceAll(",", "•"));
            }
            iv_collection.setVisibility(View.GONE);

            if (isshowCheck) {
                cb_check.setVisibility(View.VISIBLE);
            } else {
                cb_check.setVisibility(View.GONE);
            }

            // The check state is rebuilt from slist on each bind, so a recycled cell never keeps
            // another item's tick. The loop stops at the first match.
            cb_check.setChecked(false);
            for (String id : slist) {
                if (id.equals(info.Id + "")) {
                    cb_check.setChecked(true);
                    break;
                } else {
                    cb_check.setChecked(false);
                }
            }

            // Replaced on every bind so the listener always refers to this cell's current item.
            cb_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The contains checks keep slist free of duplicates when a checkbox is tapped
                    // more than once.
                    if (cb_check.isChecked() && !slist.contains(info.Id + "")) {
                        slist.add(info.Id + "");
                    } else if (!cb_check.isChecked() && slist.contains(info.Id + "")) {
                        slist.remove(info.Id + "");
                    }

                    // Select-all turns on once the selection count reaches the number of loaded
                    // items, and turns off again below that count.
                    if (slist.size() >= ListSerial.size()) {
                        cb_check_all.setChecked(true);
                    } else {
                        cb_check_all.setChecked(false);
                    }
                    tv_sure.setText("删除(" + slist.size() + ")");
                }
            });

            return view;
        }
    }
}
