/*
 * Shows the user's collected short films as a paged grid with pull-to-refresh, load-more,
 * multi-select delete and tap-to-open. A refresh or load-more sets pageindex and calls getData,
 * and processSuccess routes each reply by URL: list replies go to parseData, which fills ListShort
 * for the adapter. A tap stores serialId and requests the first video id, whose reply starts
 * SerialDetailActivity. Selection is kept as entity Id strings in slist; the per-item checkboxes,
 * the select-all box, the delete counter and the event-bus callback all read or write it. The host
 * activity must be a MyRecordActivity, because several paths cast to it to reset its edit mode.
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
import com.androidquery.AQuery;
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

public class MyCollectionShortFilmFragment extends LazyFragment {
  public boolean isPrepared = false;

  private View rootView;
  private boolean isshowCheck;
  private RelativeLayout mCanversLayout, rl_no_data;
  private int pageindex = 1, pagesize = 10;
  /**
   * Static, so another screen can set it without holding this instance; onResume reads it, clears
   * it and starts one refresh.
   */
  public static boolean isrefresh;
  private LinearLayout layout_check_count;
  private CheckBox cb_check_all;
  private TextView tv_sure;
  /**
   * Rows backing the grid; it is replaced on page 1 and appended on later pages.
   */
  private List<SerieseCollectionEntity> ListShort = new ArrayList<>();
  /**
   * Ids of the checked rows as strings (entity Id plus ""), so equality checks and removal compare
   * text, not numbers.
   */
  private List<String> slist = new ArrayList<>();
  private MyGridView pgv_short_film;
  private ShortFilmAdapter shortFilmAdapter;
  private PullToRefreshLayout mPullToRefreshView;
  private int[] screen;
  private LinearLayout ll_seriese_list;
  /**
   * Set on tap and read only when the first-video reply arrives, so a second tap before that reply
   * overwrites it.
   */
  private int serialId;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = View.inflate(getActivity(), R.layout.fra_my_collection_shortfilm, null);
    isPrepared = true;
    initView(rootView);
    // Triggers onRefresh, which resets pageindex to 1 and loads the first page as soon as the view
    // exists.
    mPullToRefreshView.autoRefresh();
    return rootView;
  }

  protected void lazyLoad() {
    if (!isPrepared || !isVisible) {
      return;
    }
  }

  /**
   * Leaving the page drops edit mode and any selection, so returning never shows stale checkboxes
   * or a stale delete count.
   */
  @Override protected void onInvisible() {
    super.onInvisible();
    isshowCheck = false;
    slist.clear();
    if (tv_sure != null) tv_sure.setText("删除(" + slist.size() + ")");
    if (layout_check_count != null) layout_check_count.setVisibility(View.GONE);
    if (shortFilmAdapter != null) shortFilmAdapter.notifyDataSetChanged();
  }

  @Override public void onResume() {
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
    pgv_short_film = (MyGridView) rootView.findViewById(R.id.pgv_short_film);
    shortFilmAdapter = new ShortFilmAdapter();
    pgv_short_film.setAdapter(shortFilmAdapter);
    pgv_short_film.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Kept in a field because the detail screen is opened later from processSuccess, not here.
        serialId = ListShort.get(position).WorkId;
        Map<String, Object> params = new HashMap<>();
        params.put("seriesId", ListShort.get(position).WorkId);
        params.put("videoType", -1);
        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
        ajaxOfGet("http://media.example/api/AppSeries/GetShowidBySeriesid", params, true);
      }
    });
    mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
    rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_seriese_no_data);
    mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView1);
    mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        rl_no_data.setVisibility(View.GONE);
        // A pull-down always restarts from the first page so parseData replaces the list instead
        // of appending.
        pageindex = 1;
        getData(false);
      }

      @Override public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Advanced before the request; processError steps it back so a failed load-more retries
        // the same page.
        pageindex++;
        getData(false);
      }
    });
    /**
     * 全选
     */
    cb_check_all.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Rebuilt from scratch: checked selects every loaded Id, unchecked leaves the selection
        // empty.
        slist.clear();
        if (cb_check_all.isChecked()) {
          for (SerieseCollectionEntity entity : ListShort) {
            slist.add(entity.Id + "");
          }
        }
        tv_sure.setText("删除(" + slist.size() + ")");
        shortFilmAdapter.notifyDataSetChanged();
      }
    });

    /**
     * 确认删除
     */
    tv_sure.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Nothing is sent when no row is selected; only a toast is shown.
        if (CollectionUtils.isEmpty(slist)) {
          showToast("请选择要删除的收藏");
        } else {
          Map<String, Object> params = new HashMap<>();
          params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
          // All selected Ids go in one request as a single comma-joined string.
          params.put("Id", getIds(slist));
          ajaxOfPost("http://media.example/api/AppSeries/DeleteSerieBrowse", params, false);
        }
      }
    });
  }

  /**
   * Joins the Ids with commas and no trailing comma, e.g. ["3","7","9"] gives "3,7,9"; an empty
   * list gives "".
   */
  private String getIds(List<String> slist) {
    String ids = "";
    for (int i = 0; i < slist.size(); i++) {
      if (i < (slist.size() - 1)) {
        ids += slist.get(i) + ",";
      } else {
        ids += slist.get(i);
      }
    }
    return ids;
  }

  public void getData(boolean isshow) {
    Map<String, Object> params = new HashMap<>();
    params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
    params.put("pageIndex", pageindex);
    params.put("pageSize", pagesize);
    params.put("serieType", 2);
    ajaxOfPost("http://media.example/api/AppSeries/GetSerirBrowseList", params, isshow);
  }

  @Override protected void processSuccess(String url, String datas) {
    // Both indicators are finished for every reply, since only one was actually running and the
    // other call has no effect on it.
    mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
    mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
    if (url.startsWith("http://media.example/api/AppSeries/GetSerirBrowseList")) {
      parseData(datas);
    } else if (url.startsWith("http://media.example/api/AppSeries/GetShowidBySeriesid")) {
      if (!StringUtil.empty(datas)) {
        FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
        if (entity != null) {
          Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
          intent.putExtra("VideoShowId", entity.Id);
          intent.putExtra("VideoType", entity.VideoType);
          intent.putExtra("SerialOrShort",entity.SerialOrShort);
          intent.putExtra("SeriesVideoType",entity.SeriesVideoType);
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
    } else if (url.equals("http://media.example/api/AppSeries/DeleteSerieBrowse")) {
      cb_check_all.setChecked(false);
      isshowCheck = false;
      slist.clear();
      layout_check_count.setVisibility(View.GONE);
      ((MyRecordActivity) getActivity()).setEditType();
      pageindex = 1;
      tv_sure.setText("删除(" + slist.size() + ")");
      getData(true);
    }
  }

  @Override protected void processError(String url, String error) {
    mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
    mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
    if ("http://media.example/api/AppSeries/GetSerirBrowseList".equals(url)) {
      // Undoes the increment from onLoadMore so the next load-more asks for the same page again.
      if (pageindex > 1) {
        pageindex--;
      }
      // The empty view replaces the grid only when nothing is loaded; a failed later page keeps
      // the rows already shown.
      if (CollectionUtils.isEmpty(ListShort)) {
        rl_no_data.setVisibility(View.VISIBLE);
        ll_seriese_list.setVisibility(View.GONE);
      }
    }
    showToast(error);
  }

  // 事件总线回调，在主线程执行
  public void onEventMainThread(MyRecordDeleteEntity entity) {
    // Acts only while this page is visible and MyCollectionFragment.isshow is set, so hidden tabs
    // ignore the edit toggle.
    if (isVisible && MyCollectionFragment.isshow) {
      isshowCheck = entity.isShowCheck;
      if (CollectionUtils.isEmpty(ListShort)) {
        // With no rows there is nothing to edit, so it shows a toast and asks the activity to
        // reset its edit mode.
        if (isshowCheck)  {
          showToast("暂无短片收藏记录");
          ((MyRecordActivity) getActivity()).setEditType();
        }
      } else {
        if (isshowCheck) {
          layout_check_count.setVisibility(View.VISIBLE);
        } else {
          layout_check_count.setVisibility(View.GONE);
        }
        // Turning edit mode on or off always starts with nothing selected and a zero count.
        slist.clear();
        tv_sure.setText("删除(" + slist.size() + ")");
        shortFilmAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * An empty reply on page 1 shows the empty view; on a later page it changes nothing.
   */
  private void parseData(String datas) {
    if (StringUtil.empty(datas)) {
      if (pageindex == 1) {
        ll_seriese_list.setVisibility(View.GONE);
        rl_no_data.setVisibility(View.VISIBLE);
      }
    } else {
      List<SerieseCollectionEntity> entity = JSON.parseArray(datas, SerieseCollectionEntity.class);
      // An empty page 1 clears the old rows; an empty later page means the end of the list, so a
      // toast is shown.
      if (CollectionUtils.isEmpty(entity)) {
        if (pageindex == 1) {
          ListShort.clear();
        } else {
          showToast("亲，已经到底了");
        }
      } else {
        // Page 1 replaces the rows, later pages append, e.g. two pages of 10 give 20 rows.
        if (pageindex == 1) {
          ListShort.clear();
          ListShort.addAll(entity);
        } else {
          ListShort.addAll(entity);
        }
        shortFilmAdapter.notifyDataSetChanged();
      }
      // Shows either the grid or the empty view depending on whether any rows are loaded after the
      // merge.
      if (CollectionUtils.isEmpty(ListShort)) {
        rl_no_data.setVisibility(View.VISIBLE);
        ll_seriese_list.setVisibility(View.GONE);
      } else {
        rl_no_data.setVisibility(View.GONE);
        ll_seriese_list.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Binds ListShort to grid cells and keeps each cell's checkbox in step with slist.
   */
  class ShortFilmAdapter extends BaseAdapter {
    @Override public int getCount() {
      return CollectionUtils.isEmpty(ListShort) ? 0 : ListShort.size();
    }

    @Override public Object getItem(int position) {
      return ListShort.get(position);
    }

    /**
     * Every row reports id 0, so the grid's click listener relies on position instead.
     */
    @Override public long getItemId(int position) {
      return 0;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
      // Reuses a recycled cell when one is given, so every field below must be set again on each
      // bind.
      View view = null;
      if (convertView != null) {
        view = convertView;
      } else {
        view = View.inflate(getActivity(), R.layout.item_seriese_hot_short, null);
      }
      final SerieseCollectionEntity info = ListShort.get(position);
      final CheckBox cb_check = (CheckBox) AbViewHolder.get(view, R.id.cb_check);
      ImageView iv_photo_album_head = (ImageView) AbViewHolder.get(view, R.id.iv_photo_album_head);
      TextView tv_nick = (TextView) AbViewHolder.get(view, R.id.tv_nick);
      ViewGroup.LayoutParams para = iv_photo_album_head.getLayoutParams();
      // Image height is 5/13 of the first value from Utils.getScreenSize with integer division,
      // e.g. 1080 gives 415.
      para.height = screen[0] * 5 / 13;
      iv_photo_album_head.setLayoutParams(para);
      if (StringUtil.notEmpty(info.NarrowUrl)) {
        // URLs containing ".gif" load as animated GIFs with the source cached on disk; all others
        // load as still bitmaps.
        if (info.NarrowUrl.contains(".gif")) {
          Glide.with(MyCollectionShortFilmFragment.this).load(info.NarrowUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_photo_album_head);
        } else {
          Glide.with(MyCollectionShortFilmFragment.this).load(info.NarrowUrl).asBitmap().centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_photo_album_head);
        }
      }
      if (StringUtil.notEmpty(info.SerieName)) {
        aq.id(tv_nick).text(info.SerieName);
      } else {
        aq.id(tv_nick).text("");
      }
      // Checkboxes appear only in edit mode.
      if (isshowCheck) {
        cb_check.setVisibility(View.VISIBLE);
      } else {
        cb_check.setVisibility(View.GONE);
      }
      // Restores the checked state from slist because a recycled cell may still hold another row's
      // state.
      cb_check.setChecked(false);
      for (String id : slist) {
        if (id.equals(info.Id + "")) {
          cb_check.setChecked(true);
          break;
        } else {
          cb_check.setChecked(false);
        }
      }
      // Replaced on every bind so the click always refers to this row's info.
      cb_check.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          if (cb_check.isChecked() && !slist.contains(info.Id + "")) {
            slist.add(info.Id + "");
          } else if (!cb_check.isChecked() && slist.contains(info.Id + "")) {
            slist.remove(info.Id + "");
          }
          // Keeps the select-all box in step: it is checked once the selection count reaches the
          // number of loaded rows.
          if (slist.size() >= ListShort.size()) {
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
