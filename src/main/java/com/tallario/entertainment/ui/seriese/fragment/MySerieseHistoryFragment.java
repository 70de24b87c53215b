/*
 * Shows the signed-in user's series browsing history as a paged, pull-to-refresh list and lets the
 * user pick entries to delete. getData posts a page request, and processSuccess sends each
 * finished response by its url: the history list goes to parseData, which fills ListSerial for
 * HotSerialAdapter; a delete success resets edit state and reloads page one; a series lookup opens
 * SerialDetailActivity. Edit mode arrives through onEventMainThread and reaches the adapter
 * through isshowCheck. slist holds the ids of checked rows and is read by the select-all box, the
 * delete button and each row's checkbox. Row taps either open a web page directly or store
 * serialId, showid and videotype before a lookup, and that lookup's response reads those fields
 * back.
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
import com.tallario.entertainment.entity.SerieseHistoryEntity;
import com.tallario.entertainment.ui.WebViewSerialActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.seriese.MyRecordActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;

import fm.jiecao.jcvideoplayer_lib.JCUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: MySerieseHistoryFragment
 * @Description:我的剧集浏览历史
 */
public class MySerieseHistoryFragment extends LazyFragment {

    /**
     * Checked and cleared in onResume; when it is true, the next resume starts a fresh page-one
     * load. Because it is static, every instance of this fragment shares one flag.
     */
    public static boolean isrefresh = false; // 是否要刷新，用于处理浏览成功后返回刷新列表数据

    /**
     * Set once the root view is inflated; lazyLoad returns early while it is false.
     */
    public boolean isPrepared = false; // 标志位，标志已经初始化完成。

    /**
     * Holds the list. It is shown when ListSerial has entries and hidden whenever rl_no_data is
     * shown, so only one of the two is visible after a load.
     */
    private LinearLayout ll_seriese_list;

    /**
     * Its refresh callback resets to page one and its load-more callback moves currPage forward.
     * processSuccess or processError must finish both so the indicators stop.
     */
    private PullToRefreshLayout mPullToRefreshView; // 下拉刷新

    private MyListView pgv_hot_serial;

    private RelativeLayout mCanversLayout; // 画布

    private RelativeLayout rl_no_data;

    private View rootView;

    private CheckBox cb_check_all; // 全选
    /**
     * Shows the selection count as "删除(n)"; every change to slist is followed by rewriting this
     * text.
     */
    private TextView tv_sure; // 确定删除
    private LinearLayout layout_check_count; // 删除布局，全选

    /**
     * getView reads this to show row checkboxes; it is cleared when the fragment becomes invisible
     * and after a delete.
     */
    private boolean isshowCheck; // 是否是编辑状态  true(编辑)  false(非编辑)

    /**
     * Backing data for HotSerialAdapter in server order. It is replaced on page one and appended
     * to on later pages.
     */
    private List<SerieseHistoryEntity> ListSerial = new ArrayList<>();
    /**
     * Ids of checked rows, each kept as the decimal string of SerieseHistoryEntity.Id so contains
     * and remove compare string values; getIds joins them for the delete request.
     */
    private List<String> slist = new ArrayList<>();

    private int pageSize = 10; // 每页显示条数
    /**
     * One-based. A failed history load decrements it, so a retry asks for the same page again.
     */
    private int currPage = 1; // 当前第几页

    private HotSerialAdapter hotSerialAdapter;

    /**
     * serialId, showid and videotype are set by a row tap just before the lookup request and are
     * read when its response reaches processSuccess.
     */
    private int serialId; // 系列Id
    public int showid; // 剧集Id
    /**
     * -1 means no type was chosen, so the lookup response's own VideoType is used; in the same
     * way, showid 0 falls back to the response Id.
     */
    public int videotype = -1; // 剧集类型

    /**
     * Inflates the layout, wires views and listeners, then starts the refresh whose callback loads
     * page one. initView must run before autoRefresh because that callback uses the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_my_seriese_histroy, null);
        isPrepared = true;
        initView(rootView);
        mPullToRefreshView.autoRefresh();// 自动刷新调用获取数据
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || isVisible) {
            return;
        }
    }

    /**
     * Leaving the screen drops edit mode and every selection, hides the delete bar and redraws
     * rows so the checkboxes go away. The null checks cover a call that comes before onCreateView
     * has built the views.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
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
        // isrefresh 在点击浏览内容后返回时刷新新的浏览历史
        if (isrefresh) {
            // Cleared before reloading, so one set flag gives only one refresh.
            isrefresh = false;
            mPullToRefreshView.autoRefresh();// 自动刷新调用获取数据
        }
    }

    /**
     * Binds the views by id and attaches every listener. It must run before autoRefresh and before
     * any response arrives, since the callbacks dereference these fields.
     */
    private void initView(View rootView) {
        // 全选以及删除操作
        layout_check_count = (LinearLayout) rootView.findViewById(R.id.layout_check_count);
        cb_check_all = (CheckBox) rootView.findViewById(R.id.cb_check_all);
        tv_sure = (TextView) rootView.findViewById(R.id.tv_sure);

        ll_seriese_list = (LinearLayout) rootView.findViewById(R.id.ll_seriese_list);

        pgv_hot_serial = (MyListView) rootView.findViewById(R.id.pgv_hot_serial);
        hotSerialAdapter = new HotSerialAdapter();
        pgv_hot_serial.setAdapter(hotSerialAdapter);
        pgv_hot_serial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap only checks login and calls callbackNeedLogin when the check fails;
                // navigation is handled by each row's cover image and buttons.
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
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The empty-state view is hidden first so it doesn't cover the list during the
                // reload; parseData or processError shows it again if the list is still empty.
                rl_no_data.setVisibility(View.GONE);
                currPage = 1;
                getData(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Moves to the next page before asking. processError steps back on failure: if
                // page 3 fails, currPage returns to 2, so the next load-more asks for 3 again.
                currPage++;
                getData(false);
            }
        });

        cb_check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the selection from scratch. Checked means every loaded entry's id and
                // unchecked means none, so the count on tv_sure becomes ListSerial.size() or 0.
                slist.clear();
                if (cb_check_all.isChecked()) {
                    for (SerieseHistoryEntity entity : ListSerial) {
                        slist.add(entity.Id + "");
                    }
                }
                tv_sure.setText("删除(" + slist.size() + ")");
                // Redraws the rows so each row's checkbox matches the new slist.
                hotSerialAdapter.notifyDataSetChanged();
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, a toast is shown and no request is sent.
                if (CollectionUtils.isEmpty(slist)) {
                    showToast("请选择要删除的收藏");
                    return;
                } else {
                    Map<String, Object> params = new HashMap<>();
                    // The user id comes from stored preferences, with 0 when none is saved.
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
                    // The selected ids travel as one comma-separated string built by getIds.
                    params.put("Id", getIds(slist));
                    ajaxOfPost("http://m.series-app.example/api/AppSeries/DeleteSerieHistory", params, false);
                }
            }
        });
    }

    /**
     * Joins ids with commas and no trailing separator: ["12", "7", "30"] gives "12,7,30", a single
     * id gives itself, and an empty list gives an empty string.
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
     * 获取浏览历史
     *
     * @param isshow 是否加载等待对话框 true(加载)  false(不加载)
     */
    public void getData(boolean isshow) {
        // Posts a history request for currPage with pageSize rows; the response comes back to
        // processSuccess or processError with this url.
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
        params.put("PageIndex", currPage);
        params.put("PageSize", pageSize);
        params.put("SerieType", 1);
        ajaxOfPost("http://m.series-app.example/api/AppSeries/GetLookHistorys", params, isshow);
    }

    /**
     * Both refresh and load-more indicators are finished on every success, whatever the request
     * was; then the url picks the handler. History and lookup are matched by prefix, and the
     * delete by exact url.
     */
    @Override
    protected void processSuccess(String url, String datas) {
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if (url.startsWith("http://m.series-app.example/api/AppSeries/GetLookHistorys")) {
            parseData(datas);
        } else if (url.startsWith("http://m.series-app.example/api/AppSeries/GetShowidBySeriesid")) {
            // An empty lookup body or a null parse result opens nothing.
            if (!StringUtil.empty(datas)) {
                FirstVideoIdEntity model = JSON.parseObject(datas, FirstVideoIdEntity.class);
                if (model != null) {
                    Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
                    // A showid stored by a row tap wins, and 0 falls back to the response's Id;
                    // videotype -1 falls back to model.VideoType in the same way. Example: tapping
                    // next with NextVideoShowId 42 opens 42 rather than the id from the response.
                    intent.putExtra("VideoShowId", showid == 0 ? model.Id : showid);
                    intent.putExtra("VideoType", videotype == -1 ? model.VideoType : videotype);
                    intent.putExtra("SerialOrShort", model.SerialOrShort);
                    intent.putExtra("SeriesVideoType", model.SeriesVideoType);
                    intent.putExtra("serialId", serialId);
                    intent.putExtra("IsBrowse", model.IsBrowse);
                    intent.putExtra("GroupId", model.GroupId);
                    intent.putExtra("GroupName", model.GroupName);
                    intent.putExtra("GroupUserCount", model.GroupUserCount);
                    intent.putExtra("FavoriteCount", model.FavoriteCount);
                    intent.putExtra("WatchCount", model.WatchCount);
                    intent.putExtra("SeriesImgSrc", model.SeriesImgSrc);
                    startActivity(intent);
                }
            }
        }
        // 删除历史记录
        else if (url.equals("http://m.series-app.example/api/AppSeries/DeleteSerieHistory")) {
            // Leaves edit mode fully: select-all unchecked, selection emptied, count reset and
            // delete bar hidden. The host is cast to MyRecordActivity, so this fragment must be
            // placed in that activity.
            cb_check_all.setChecked(false);
            isshowCheck = false;
            slist.clear();
            tv_sure.setText("删除(" + slist.size() + ")");
            layout_check_count.setVisibility(View.GONE);
            ((MyRecordActivity) getActivity()).setEditType();
            // 刷新数据
            currPage = 1;
            // Reloads page one with the waiting dialog; this replaces ListSerial and so drops the
            // deleted rows.
            getData(true);
        }
    }

    @Override
    protected void processError(String url, String error) {
        // The indicators stop with FAIL for any failed request.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Only a failed history load changes paging and the empty view; other failures just show
        // the error toast.
        if ("http://m.series-app.example/api/AppSeries/GetLookHistorys".equals(url)) {
            if (currPage > 1) {
                currPage--;
            }
            // When nothing has been loaded, the empty view replaces a blank list; rows already
            // loaded stay in place after a failed page.
            if (CollectionUtils.isEmpty(ListSerial)) {
                rl_no_data.setVisibility(View.VISIBLE);
                ll_seriese_list.setVisibility(View.GONE);
            }
        }
        showToast(error);
    }

    /**
     * 编辑的回调通知
     */
    public void onEventMainThread(MyRecordDeleteEntity entity) {
        // The edit toggle is applied only while this fragment is visible and
        // MyHistoryFragment.isshow is true, so hidden tabs ignore it. With no entries, turning
        // editing on shows a toast and calls setEditType on the host. Otherwise the delete bar
        // follows the flag and the selection is reset.
        if (isVisible && MyHistoryFragment.isshow) {
            isshowCheck = entity.isShowCheck;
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
                slist.clear();
                tv_sure.setText("删除(" + slist.size() + ")");
                hotSerialAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 解析数据
     *
     * @param datas
     */
    private void parseData(String datas) {
        // An empty body hides the list and shows the empty view without touching ListSerial.
        if (StringUtil.empty(datas)) {
            ll_seriese_list.setVisibility(View.GONE);
            rl_no_data.setVisibility(View.VISIBLE);
        } else {
            List<SerieseHistoryEntity> entities = JSON.parseArray(datas, SerieseHistoryEntity.class);
            // An empty page clears the list only on page one; on later pages the earlier rows stay
            // and a toast reports the end.
            if (CollectionUtils.isEmpty(entities)) { // 没数据
                if (currPage == 1) {
                    ListSerial.clear();
                } else {
                    showToast("亲，已经到底了");
                }
            } else {
                // Page one replaces the rows and later pages append to them, so a second page of
                // 10 after a first page of 10 gives 20 rows.
                if (currPage == 1) {
                    ListSerial.clear();
                    ListSerial.addAll(entities);
                } else {
                    ListSerial.addAll(entities);
                }
                hotSerialAdapter.notifyDataSetChanged();
            }
            // 判断数据是否为空
            if (CollectionUtils.isEmpty(ListSerial)) {
                // Visibility is decided from the whole accumulated list, not the latest page, so
                // an empty later page keeps the list shown.
                rl_no_data.setVisibility(View.VISIBLE);
                ll_seriese_list.setVisibility(View.GONE);
            } else {
                rl_no_data.setVisibility(View.GONE);
                ll_seriese_list.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds ListSerial rows and holds the click logic for each row. It reads the fragment's
     * isshowCheck and slist and writes serialId, showid and videotype.
     */
    class HotSerialAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(ListSerial) ? 0 : ListSerial.size();
        }

        @Override
        public Object getItem(int position) {
            return ListSerial.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; deletion identifies rows by entity.Id instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, so every field below is set on each call, not just on
            // first inflation.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_seriese_history, null);
            }
            final SerieseHistoryEntity info = ListSerial.get(position);
            CheckBox cb_check = (CheckBox) AbViewHolder.get(convertView, R.id.cb_check);
            TextView tv_nick = (TextView) AbViewHolder.get(convertView, R.id.tv_nick);

            ImageView iv_photo_album_head = (ImageView) AbViewHolder
                    .get(convertView, R.id.iv_photo_album_head);
            TextView tv_photo_des = (TextView) AbViewHolder.get(convertView, R.id.tv_photo_des);
            TextView tv_type = (TextView) AbViewHolder.get(convertView, R.id.tv_type);
            TextView tv_record = (TextView) AbViewHolder.get(convertView, R.id.tv_record);
            TextView tv_goon = (TextView) AbViewHolder.get(convertView, R.id.tv_goon);
            TextView tv_next = (TextView) AbViewHolder.get(convertView, R.id.tv_next);

            // Urls containing .gif load as an animated GIF with source disk caching; others load
            // as a still bitmap. Both are cropped to fill and share one placeholder and error
            // drawable.
            if (StringUtil.notEmpty(info.NarrowUrl)) {
                if (info.NarrowUrl.contains(".gif")) {
                    Glide.with(MySerieseHistoryFragment.this).load(info.NarrowUrl).asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_photo_album_head);
                } else {
                    Glide.with(MySerieseHistoryFragment.this).load(info.NarrowUrl)
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_photo_album_head);
                }
            }

            // VideoType picks the unit word for progress and the next-button label; type 1 also
            // shows the remaining time.
            switch (info.VideoType) {
                case 0:
                    tv_record.setText("观看到第" + info.VShowSort + "话");
                    tv_next.setText("下一话");
                    break;
                case 1:
                    // LookOver is multiplied by 1000 before JCUtils.stringForTime, so "90" becomes
                    // 90000; a non-numeric value makes Integer.valueOf throw
                    // NumberFormatException.
                    tv_record.setText("观看到第" + info.VShowSort + "集"
                            + "   剩余" + JCUtils.stringForTime((Integer.valueOf(info.LookOver) * 1000)));
                    tv_next.setText("下一集");
                    break;
                case 2:
                case 3:
                case 4:
                    tv_record.setText("观看到第" + info.VShowSort + "集");
                    tv_next.setText("下一集");
                    break;
                case 5: // 友画说
                    tv_record.setText("观看到第" + info.VShowSort + "话");
                    tv_next.setText("下一话");
                    break;
                case 6: // 小说
                    tv_record.setText("观看到第" + info.VShowSort + "章");
                    tv_next.setText("下一章");
                    break;
                default:
                    tv_record.setText("观看到第" + info.VShowSort + "话");
                    tv_next.setText("下一话");
                    break;
            }
            tv_photo_des.setText("共" + info.ChapterSort + "个作品(");
            String type = "";
            // Categories are joined with commas and the last comma is cut: ["A", "B"] builds
            // "A,B," and shows "A,B". A null or empty array gives blank text.
            if (info.ClassifyName == null || info.ClassifyName.length == 0) {
                tv_type.setText("");
            } else {
                for (String s : info.ClassifyName) {
                    type += s + ",";
                }
                tv_type.setText(type.substring(0, type.length() - 1));
            }
            tv_nick.setText(info.WorkTitle);
            // 删除操作
            if (isshowCheck) {
                cb_check.setVisibility(View.VISIBLE);
            } else {
                cb_check.setVisibility(View.GONE);
            }
            // Reset before the search because a recycled view may come from a checked row; the
            // loop checks it again only if this row's id is in slist.
            cb_check.setChecked(false);
            for (String id : slist) {
                if (id.equals(info.Id + "")) {
                    cb_check.setChecked(true);
                    break;
                } else {
                    cb_check.setChecked(false);
                }
            }

            // A new listener on each bind ties the checkbox to the current row's info, not to the
            // row the recycled view showed before.
            cb_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds or removes this id to match the new checked state; the contains checks
                    // keep duplicates out of slist.
                    if (cb_check.isChecked() && !slist.contains(info.Id + "")) {
                        slist.add(info.Id + "");
                    } else if (!cb_check.isChecked() && slist.contains(info.Id + "")) {
                        slist.remove(info.Id + "");
                    }

                    // Select-all follows whether every loaded row is selected: 3 of 3 checks it
                    // and 2 of 3 unchecks it.
                    if (slist.size() >= ListSerial.size()) {
                        cb_check_all.setChecked(true);
                    } else {
                        cb_check_all.setChecked(false);
                    }

                    tv_sure.setText("删除(" + slist.size() + ")");
                }
            });

            // 继续
            tv_goon.setOnClickListener(new View.OnClickListener() {
                // Continue opens the current item. Types 5 and 6 go straight to a web page, and
                // other types need a lookup first.
                @Override
                public void onClick(View v) {
                    // 友画说
                    if (info.VideoType == 5) {
                        String url = "http://m.series-app.example/Series/TonePainting/" + info.VideoShowId;
                        Intent intent = new Intent(getActivity(), WebViewSerialActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "友画说");
                        intent.putExtra("isHind", true);
                        startActivity(intent);
                    }
                    // 小说
                    else if (info.VideoType == 6) {
                        int chapters = info.VShowSort;
                        // The novel url carries the saved chapter position VShowSort, the chapter
                        // count and the work id.
                        String url = "http://m.series-app.example/Series/DetailNovel?showId=" + info.VideoShowId + "&chapters=" + chapters + "&chaptercount=" + info.Chaptercount + "&workId=" + info.WorkId;
                        Intent intent = new Intent(getActivity(), WebViewSerialActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "友画说");
                        intent.putExtra("isHind", true);
                        startActivity(intent);
                    }
                    // 其他类型视频
                    else {
                        // Stored before the request because the lookup response arrives later in
                        // processSuccess, which reads these fields to build the detail intent.
                        serialId = info.Cover;
                        showid = info.VideoShowId;
                        videotype = info.VideoType;
                        Map<String, Object> params = new HashMap<>();
                        params.put("seriesId", info.Cover);
                        params.put("videoType", -1);
                        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0l));
                        ajaxOfGet("http://m.series-app.example/api/AppSeries/GetShowidBySeriesid", params, true);
                    }
                }
            });

            // The next button is hidden when there is no following show id; the click handler
            // checks this again.
            if (info.NextVideoShowId == 0) {
                tv_next.setVisibility(View.GONE);
            } else {
                tv_next.setVisibility(View.VISIBLE);
            }
            // 下一话
            tv_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (info.NextVideoShowId == 0) {
                        showToast("暂无更多连载");
                    } else {
                        // 友画说
                        if (info.VideoType == 5) {
                            String url = "http://m.series-app.example/Series/TonePainting/" + info.NextVideoShowId;
                            Intent intent = new Intent(getActivity(), WebViewSerialActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "友画说");
                            intent.putExtra("isHind", true);
                            startActivity(intent);
                        }
                        // 小说
                        else if (info.VideoType == 6) {
                            // For novels the next position comes from NextVideoShowId rather than
                            // VShowSort, while showId stays the current VideoShowId.
                            int chapters = info.NextVideoShowId;
                            String url = "http://m.series-app.example/Series/DetailNovel?showId=" + info.VideoShowId + "&chapters=" + chapters + "&chaptercount=" + info.Chaptercount + "&workId=" + info.WorkId;
                            Intent intent = new Intent(getActivity(), WebViewSerialActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "友画说");
                            intent.putExtra("isHind", true);
                            startActivity(intent);
                        }
                        // 其他类型视频
                        else {
                            serialId = info.Cover;
                            // Unlike continue, this passes the next show id, which processSuccess
                            // uses in place of the id from the response.
                            showid = info.NextVideoShowId;
                            videotype = info.VideoType;
                            Map<String, Object> params = new HashMap<>();
                            params.put("seriesId", info.Cover);
                            params.put("videoType", -1);
                            params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0l));
                            ajaxOfGet("http://m.series-app.example/api/AppSeries/GetShowidBySeriesid", params, true);
                        }
                    }
                }
            });

            // Tapping the cover works the same way as continue.
            iv_photo_album_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 友画说
                    if (info.VideoType == 5) {
                        String url = "http://m.series-app.example/Series/TonePainting/" + info.VideoShowId;
                        Intent intent = new Intent(getActivity(), WebViewSerialActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "友画说");
                        intent.putExtra("isHind", true);
                        startActivity(intent);
                    }
                    // 小说
                    else if (info.VideoType == 6) {
                        int chapters = info.VShowSort;
                        String url = "http://m.series-app.example/Series/DetailNovel?showId=" + info.VideoShowId + "&chapters=" + chapters + "&chaptercount=" + info.Chaptercount + "&workId=" + info.WorkId;
                        Intent intent = new Intent(getActivity(), WebViewSerialActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "友画说");
                        intent.putExtra("isHind", true);
                        startActivity(intent);
                    }
                    // 其他类型视频
                    else {
                        serialId = info.Cover;
                        showid = info.VideoShowId;
                        videotype = info.VideoType;
                        Map<String, Object> params = new HashMap<>();
                        params.put("seriesId", info.Cover);
                        params.put("videoType", -1);
                        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0l));
                        ajaxOfGet("http://m.series-app.example/api/AppSeries/GetShowidBySeriesid", params, true);
                    }
                }
            });
            return convertView;
        }
    }
}
