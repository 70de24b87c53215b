/*
 * Shows one series' novel chapters in a pull-to-refresh list, loaded through a single menu request
 * keyed by the video show id in commentlEntity. setCommentlEntityData or a pull-down refresh calls
 * getSerialData, and processSuccess rebuilds novelLists from the reply, reverses it when ascending
 * order is chosen, and passes that same list object to the adapter. The top, bottom and current
 * buttons scroll the list, and the scroll listener decides which of them are visible. Tapping a
 * row stores its id in chapters, which the adapter highlights, and opens the chapter in a web view
 * activity. commentlEntity must be set before any load or row tap, since both dereference it.
 */
package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.entity.NovelDetailEntity;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.ui.WebViewSerialActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.NoRefreshPullableListView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerialSerialNovelFragment extends LazyFragment {
    public int VideoType;//类型

    private PullToRefreshLayout mPullToRefreshView;
    private NoRefreshPullableListView mSerialListView;
    private SearchAdapter1 adapter;
    /**
     * Holds the last parsed menu reply; its totalCount goes into every chapter URL built in the
     * adapter.
     */
    private NovelDetailEntity novelDetailEntity = new NovelDetailEntity();
    /**
     * The adapter receives this very instance through setDataList, so clearing, refilling and
     * reversing it in place is what the list shows after a notify.
     */
    private List<NovelDetailEntity.NovelList> novelLists = new ArrayList<>();
    private ImageView iv_top;
    private ImageView iv_bottom;
    private ImageView iv_current;
    public PolySaidDetailEntity commentlEntity;
    private int pageNumber = 1;
    private int flag = 0;
    public Dialog dialog;
    private LinearLayout layout_sorting;
    private TextView tv_sorting;
    /**
     * Compared with each NovelList.id to pick the highlighted row and the target of the
     * current-chapter button.
     */
    public int chapters;//当前阅读的章节id
    private int sort = 0;//0倒序,1正序
    public int serialId;//系列id
    public int videotype = -1;//影视类型
    /**
     * Time in milliseconds of the last accepted sort toggle, used for the 3-second throttle.
     */
    private long currentTime;
    public boolean isPrepared = false;

    private PopupWindow mPopupWindow;
    private View mPopView;
    private View rootView;
    /**
     * When non-zero, replaces the id from the show lookup reply as the VideoShowId passed to the
     * detail screen.
     */
    public int showid;
    private boolean isajaxnext;
    public int currentpostion;
    private int mySeriesId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_shortfilm_serial, null);
        isPrepared = true;
        // getArguments() returns null when the fragment was created without a Bundle, and getInt
        // would then throw, so callers must always supply arguments.
        VideoType = getArguments().getInt("VideoType", 0);
        // Read from the hosting activity's intent rather than from the fragment arguments;
        // defaults to 0 when absent.
        mySeriesId = getActivity().getIntent().getIntExtra("serialId", 0);
        initView(rootView);
        return rootView;
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    /**
     * 设置视频相关数据并重新加载章节列表
     *
     * @param commentlEntity
     */
    public void setCommentlEntityData(PolySaidDetailEntity commentlEntity) {
        // The entity must be stored before getSerialData runs, because the request reads its
        // VideoShow.VideoShowId.
        this.commentlEntity = commentlEntity;
        flag = 0;
        pageNumber = 1;
        getSerialData();
    }

    private void initView(View rootView) {
        layout_sorting = (LinearLayout) rootView.findViewById(R.id.layout_sorting);
        tv_sorting = (TextView) rootView.findViewById(R.id.tv_sorting);
        mSerialListView = (NoRefreshPullableListView) rootView.findViewById(R.id.mSerialListView);
        mSerialListView.setFocusable(false);
        adapter = new SearchAdapter1();
        mSerialListView.setAdapter(adapter);

        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView_chat);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down reloads the whole menu from the first page; the reply replaces the
                // list instead of appending to it.
                flag = 0;
                pageNumber = 1;
                getSerialData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                // The whole menu arrives in one reply, so a pull-up only closes the load-more
                // state and tells the user the end was reached.
                mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                showToast("亲，已经到底了！");
            }
        });
        iv_top = (ImageView) rootView.findViewById(R.id.iv_top);
        iv_current = (ImageView) rootView.findViewById(R.id.iv_current);
        iv_bottom = (ImageView) rootView.findViewById(R.id.iv_bottom);
        iv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSerialListView.setSelection(0);
            }
        });
        iv_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list this passes -1 as the selection.
                mSerialListView.setSelection(adapter.getCount() - 1);
            }
        });
        iv_current.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Linear search for the row whose id equals chapters; with no match the counter
                // ends at the list size, e.g. 5 for five rows, which fails the bounds check below
                // so nothing scrolls.
                currentpostion = 0;
                for (NovelDetailEntity.NovelList entity : novelLists) {
                    if (entity.id == chapters) {
                        break;
                    }
                    currentpostion++;
                }
                if (currentpostion >= 0 && currentpostion < adapter.getCount()) {
                    mSerialListView.setSelection(currentpostion);
                }
            }
        });
        mSerialListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The first-row case is tested first, so a list short enough to fit on screen
                // shows only the bottom button.
                if (firstVisibleItem == 0) {
                    iv_top.setVisibility(View.INVISIBLE);
                    iv_bottom.setVisibility(View.VISIBLE);
                } else if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    iv_top.setVisibility(View.VISIBLE);
                    iv_bottom.setVisibility(View.INVISIBLE);
                } else {
                    iv_top.setVisibility(View.VISIBLE);
                    iv_bottom.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * 获取相关数据
     */
    public void getSerialData() {
        Map<String, Object> params = new HashMap<>();
        // Throws if commentlEntity or its VideoShow is null, which is why setCommentlEntityData
        // has to run first.
        params.put("showId", commentlEntity.VideoShow.VideoShowId);
        ajaxOfPost("http://m.app.example/api/AppSeries/ShowNovelMeun", params, false);
    }

    /**
     * 接口请求成功回调方法
     *
     * @param url
     * @param datas
     */
    @Override
    protected void processSuccess(String url, String datas) {
        // Replies are routed by request URL: exact matches for the like, dislike, follow and
        // report calls, prefix matches for the menu and show-id lookups.
        if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowZan")) {//喜欢
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/CancelVideoShowZan")) {//取消喜欢
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowCai")) {//厌恶
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/CancelVideoShowCai")) {//取消厌恶
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppUserInfo/AddRelation")) {//关注
        } else if (url.equals("http://m.app.example/api/AppUserInfo/Unfollow")) {//取消关注
            adapter.notifyDataSetChanged();
        } else if ("http://m.app.example/api/AppUserInfo/ReportingInfo".equals(url)) {
            if (dialog != null) {
                dialog.dismiss();
            }
            showToast("举报成功");
        } else if (url.startsWith("http://m.app.example/api/AppSeries/ShowNovelMeun")) {
            // Both pending states are closed because either gesture, or setCommentlEntityData, may
            // have started the request.
            mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            if (!StringUtil.empty(datas)) {
                NovelDetailEntity temp = JSONArray.parseObject(datas, NovelDetailEntity.class);
                if (temp != null) {
                    // An empty or unparsable reply keeps the previous entity and list on screen.
                    novelDetailEntity = temp;
                    novelLists.clear();
                    // The reply must contain a novelList array; addAll throws on null.
                    novelLists.addAll(novelDetailEntity.novelList);
                    // The server order is treated as the descending (sort 0) order, so a reload
                    // while ascending is chosen reverses the fresh list to match the label.
                    if (sort == 1) {
                        Collections.reverse(novelLists);
                    }
                    adapter.setDataList(novelLists);

                    // The listener is set again on every successful menu load, replacing the
                    // previous one. The sort field and the label text keep their values across
                    // reloads, and the fresh list is reversed above to match them.
                    tv_sorting.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Toggles are throttled to one per 3000 ms: a tap at 10000 is
                            // accepted, one at 12000 is ignored (2000 is not over 3000), and one
                            // at 13001 is accepted.
                            if (System.currentTimeMillis() - currentTime > 3000) {
                                currentTime = System.currentTimeMillis();
                                pageNumber = 1;
                                if (sort == 0) {
                                    sort = 1;
                                    tv_sorting.setText("正序");
                                } else {
                                    sort = 0;
                                    tv_sorting.setText("倒序");
                                }
                                // The order is flipped in memory without a new request; the
                                // adapter gets the same list back and redraws.
                                Collections.reverse(novelLists);
                                adapter.setDataList(novelLists);
                            }
                        }
                    });
                }
            }
        } else if (url.startsWith("http://m.app.example/api/AppSeries/GetShowidBySeriesid")) {
            if (!StringUtil.empty(datas)) {
                // Reply of the show-id lookup for a series, used to open its detail screen.
                FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
                if (entity != null) {
                    Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
                    intent.putExtra("VideoShowId", showid != 0 ? showid : entity.Id);
                    // -1 marks "no type chosen", so the type from the reply is used instead.
                    intent.putExtra("VideoType", videotype != -1 ? videotype : entity.VideoType);
                    intent.putExtra("SerialOrShort", entity.SerialOrShort);
                    intent.putExtra("SeriesVideoType", entity.SeriesVideoType);
                    intent.putExtra("serialId", serialId);
                    intent.putExtra("IsBrowse", entity.IsBrowse);
                    intent.putExtra("isnext", isajaxnext);
                    intent.putExtra("GroupId", entity.GroupId);
                    intent.putExtra("GroupName", entity.GroupName);
                    intent.putExtra("GroupUserCount", entity.GroupUserCount);
                    intent.putExtra("FavoriteCount", entity.FavoriteCount);
                    intent.putExtra("WatchCount", entity.WatchCount);
                    intent.putExtra("SeriesImgSrc", entity.SeriesImgSrc);
                    startActivity(intent);
                    // Turns off the transition animation and finishes the host, so the new detail
                    // screen replaces the current one instead of stacking on it.
                    getActivity().overridePendingTransition(0, 0);
                    getActivity().finish();
                }
            }

        }
    }

    /**
     * 接口请求失败回调方法
     *
     * @param url
     * @param error
     */
    @Override
    protected void processError(String url, String error) {
        // Any failed request, not only the menu load, marks both refresh and load-more as failed
        // and shows the error text.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        showToast(error);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Adapter for the chapter rows; each row shows the name and time and opens the chapter when
     * tapped.
     */
    class SearchAdapter1 extends BaseAdapter {
        /**
         * Null until the first setDataList; getCount reports 0 for null or empty so the list can
         * draw before any data arrives.
         */
        private List<NovelDetailEntity.NovelList> dataList = null;

        public void setDataList(List<NovelDetailEntity.NovelList> dataList) {
            this.dataList = dataList;
            // Invalidation makes the list rebuild its rows, which suits a whole new or reordered
            // list.
            notifyDataSetInvalidated();
        }

        /**
         * Adopts the given list when none is held; otherwise appends into the held list, which is
         * novelLists itself after processSuccess, so that field grows too.
         */
        public void appendDataList(List<NovelDetailEntity.NovelList> dataList) {
            if (this.dataList == null) {
                setDataList(dataList);
            } else {
                this.dataList.addAll(dataList); //追加数据
                notifyDataSetChanged(); //更新
            }
        }

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(dataList) ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change when the order is reversed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            // Recycled row views are reused, so every field below is reset for each position.
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(getActivity(), R.layout.item_seriese_novel_detail, null);
            }
            final NovelDetailEntity.NovelList info = dataList.get(position);
            TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
            TextView tv_create_time = AbViewHolder.get(view, R.id.tv_create_time);
            RelativeLayout rl_all = (RelativeLayout) AbViewHolder.get(view, R.id.rl_all);
            // Empty names are written as blank text so a recycled row does not keep the previous
            // chapter's title.
            if (StringUtil.notEmpty(info.name)) {
                aq.id(tv_title).text(info.name);
            } else {
                aq.id(tv_title).text("");
            }
            if (StringUtil.notEmpty(info.time)) {
                aq.id(tv_create_time).text(info.time);
            } else {
                aq.id(tv_create_time).text("");
            }
            // Only the row whose id equals chapters gets the theme color; all others are reset to
            // black because views are recycled.
            if (info.id == chapters) {
                tv_title.setTextColor(getResources().getColor(R.color.them_color));
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.text_color_black));
            }
            rl_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // chapters is updated before notifyDataSetChanged below, so the tapped row is
                    // highlighted when the list redraws behind the opened page.
                    chapters = info.id;
                    // The chapter page URL carries the show id, the chapter id, the total chapter
                    // count from the last menu reply and the work id.
                    String url = "http://m.app.example/Series/DetailNovel?showId="
                            + commentlEntity.VideoShow.VideoShowId + "&chapters=" + info.id
                            + "&chaptercount=" + novelDetailEntity.totalCount
                            + "&workId=" + commentlEntity.VideoShow.WorkId;
                    Intent intent = new Intent(getActivity(), WebViewSerialActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", "友画说");
                    intent.putExtra("isHind", true);
                    startActivity(intent);
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }
}
