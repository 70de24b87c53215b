/*
 * Shows the signed-in user's short-film series in a grid, lets the user open one, pick one to
 * edit, or pick several to delete. A list request fills ListShort through processSuccess and
 * parseData, and ShortFilmAdapter draws it. Edit mode and delete mode share ListShort, the
 * selection lists slist and editListShort, and the flags isshowCheck and isedit. These are
 * switched by onEventMainThread, updated by checkbox clicks, and reset in onInvisible, after an
 * edit launch and after a delete succeeds. A delete runs in order: select rows, tap the delete
 * button, confirm the dialog, post the ids, then reload the list from page one.
 */
package com.tallario.entertainment.ui.myworks.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tallario.entertainment.entity.SeriesEntity;
import com.tallario.entertainment.ui.CreateSeriesActivity;
import com.tallario.entertainment.ui.MyEntertainmentSeriesActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.myworks.MyWorksActivity;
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

/**
 * 系列中短视频管理
 */
public class MyNetWorksShortFilmFragment extends LazyFragment {

    /**
     * Set to true in onCreateView before the views are bound; lazyLoad checks it together with
     * isVisible.
     */
    public boolean isPrepared = false;//用于判断Fragment是否初始化完成
    private View rootView;
    private RelativeLayout rl_no_data;
    private PullToRefreshLayout mPullToRefreshView;
    private LinearLayout ll_seriese_list;
    private MyGridView pgv_short_film;
    /**
     * Backing list for ShortFilmAdapter. Page 1 replaces its contents, later pages append to it,
     * and it also supplies the ids for select-all.
     */
    private List<SeriesEntity> ListShort = new ArrayList<>();
    /**
     * Selection for edit mode. It holds at most one series, because each checkbox click in edit
     * mode clears the list before adding.
     */
    private List<SeriesEntity> editListShort = new ArrayList<>();
    private ShortFilmAdapter shortFilmAdapter;
    private Dialog dialog;
    private LinearLayout layout_edit;
    private boolean isshowCheck;// 是否显示选择框
    private TextView tv_edit;
    private LinearLayout layout_check_count;
    private CheckBox cb_check_all;
    private TextView tv_sure;
    /**
     * Selection for delete mode, holding SerieID values as strings. contains and remove compare
     * against info.SerieID + "", so entries must keep that exact form.
     */
    private List<String> slist = new ArrayList<>();
    /**
     * Screen size from Utils; getView uses index 0 to size each cover image.
     */
    private int[] screen;
    /**
     * Chooses the checkbox behaviour: true means a single pick for editing with layout_edit shown,
     * false means multi-select for deletion with layout_check_count shown.
     */
    private boolean isedit;
    private RelativeLayout mCanversLayout;
    private int serialId;
    /**
     * 初始化页码参数
     */
    private int pageindex = 1;
    private int pagesize = 10;
    public static boolean isrefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without a parent. isPrepared is set and initView runs before
        // autoRefresh, so the refresh listener and the views it touches already exist.
        rootView = View.inflate(getActivity(), R.layout.fra_my_works_shortfilm, null);
        isPrepared = true;
        initView(rootView);
        mPullToRefreshView.autoRefresh();
        return rootView;
    }


    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {

        } else {
        }
    }

    /**
     * Leaving the tab drops every selection and hides both action bars, so the tab always comes
     * back in plain browsing mode. The null checks cover a call that arrives before onCreateView
     * has bound the views.
     */
    @Override
    protected void onInvisible() {
        super.onInvisible();
        isshowCheck = false;
        isedit = false;
        slist.clear();
        editListShort.clear();
        if (tv_sure != null) {
            // The delete button label carries the selection count, so after the clear it reads
            // 删除(0).
            tv_sure.setText("删除(" + slist.size() + ")");
        }

        if (layout_check_count != null) {
            layout_check_count.setVisibility(View.GONE);
        }
        if (layout_edit != null) {
            layout_edit.setVisibility(View.GONE);
        }
        if (shortFilmAdapter != null) {
            shortFilmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads the list every time the fragment resumes, so changes made in an activity launched
     * from here show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData(false);

    }

    private void initView(View rootView) {
        screen = Utils.getScreenSize(getActivity());
        layout_edit = (LinearLayout) rootView.findViewById(R.id.layout_edit);
        tv_edit = (TextView) rootView.findViewById(R.id.tv_edit);
        layout_check_count = (LinearLayout) rootView.findViewById(R.id.layout_check_count);
        cb_check_all = (CheckBox) rootView.findViewById(R.id.cb_check_all);
        tv_sure = (TextView) rootView.findViewById(R.id.tv_sure);
        ll_seriese_list = (LinearLayout) rootView.findViewById(R.id.ll_seriese_list);
        pgv_short_film = (MyGridView) rootView.findViewById(R.id.pgv_short_film);
        shortFilmAdapter = new ShortFilmAdapter();
        pgv_short_film.setAdapter(shortFilmAdapter);
        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_seriese_no_data);
        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView1);
        // A pull-down hides the empty-state view and asks for the first page again. A pull-up asks
        // for more.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                rl_no_data.setVisibility(View.GONE);
                pageindex = 1;
                getData(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pageindex++;
                getData(false);
            }
        });
        // Select-all rebuilds slist from scratch: every SerieID in ListShort when it is checked,
        // nothing when it is unchecked. The adapter then redraws each row's checkbox from slist.
        cb_check_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slist.clear();
                if (cb_check_all.isChecked()) {
                    for (SeriesEntity info : ListShort) {
                        slist.add(info.SerieID + "");
                    }
                }
                tv_sure.setText("删除(" + slist.size() + ")");
                shortFilmAdapter.notifyDataSetChanged();

            }
        });
        // Needs at least one selected id. The delete request itself is only sent from the confirm
        // button in showDialog.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除操作
                if (CollectionUtils.isEmpty(slist)) {
                    showToast("请选择要删除的短片");
                } else {

                    showDialog("删除系列和作品", "删除之后可以在回收站恢复", "确定", "取消");
                }
            }
        });
        // Opens CreateSeriesActivity for the single series in editListShort. It then leaves edit
        // mode and calls MyWorksActivity.setEditType so the host can reset its own edit control;
        // the cast assumes the host is MyWorksActivity.
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CollectionUtils.isEmpty(editListShort)) {
                    showToast("请选择要编辑的短片");
                } else {
                    Intent intent = new Intent(getActivity(), CreateSeriesActivity.class);
                    intent.putExtra("serieid", editListShort.get(0).SerieID);
                    intent.putExtra("picture", editListShort.get(0).SerieImageUrl);
                    intent.putExtra("name", editListShort.get(0).SerieName);
                    intent.putExtra("imageid", editListShort.get(0).SerieImageID);
                    intent.putExtra("userid", editListShort.get(0).UserID);
                    intent.putExtra("serieMarks", editListShort.get(0).SerieMarks);
                    intent.putExtra("serieInfo", editListShort.get(0).SerieInfo);
                    getActivity().startActivity(intent);
                    editListShort.clear();
                    // 编辑完成之后，重置状态
                    isshowCheck = false;
                    isedit = false;
                    layout_edit.setVisibility(View.GONE);
                    ((MyWorksActivity) getActivity()).setEditType();
                    shortFilmAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Joins the ids with commas and no trailing separator, for example ["3","7","9"] becomes
     * "3,7,9". The result is sent as the Ids parameter of the delete request.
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
     * 获取短片列表
     */
    public void getData(boolean isshow) {
        pageindex = 1;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517L));
        params.put("SerialOrShort", 2);
        ajaxOfPost("http://m.videoshow.example/api/AppVideoShow/MySeries", params, isshow);
    }

    /**
     * Every successful response ends both the refresh and the load-more indicator, whichever
     * gesture started the request. The response is then handled according to the URL prefix it
     * came from.
     */
    @Override
    protected void processSuccess(String url, String datas) {
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if (url.startsWith("http://m.videoshow.example/api/AppVideoShow/MySeries")) {
            parseData(datas);
        } else if (url.startsWith("http://m.videoshow.example/api/AppSeries/GetShowidBySeriesid")) {
            // A first-video response opens SerialDetailActivity with the FirstVideoIdEntity fields
            // plus the serialId field. An empty body or a null parse result opens nothing.
            if (!StringUtil.empty(datas)) {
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

        } else if (url.equals("http://m.videoshow.example/api/AppVideoShow/DeleteSerie")) {
            // After a successful delete it clears select-all and the selection, hides the delete
            // bar, tells the host to leave edit mode, and reloads page one with isshow set to
            // true.
            cb_check_all.setChecked(false);
            isshowCheck = false;
            slist.clear();
            layout_check_count.setVisibility(View.GONE);
            ((MyWorksActivity)getActivity()).setEditType();
            pageindex = 1;
            tv_sure.setText("删除(" + slist.size() + ")");
            getData(true);
        }
    }

    /**
     * 数据请求失败回调
     *
     * @param url   接口路径
     * @param error 请求失败提示语
     */
    @Override
    protected void processError(String url, String error) {
        // A failed request also ends both indicators so the gesture does not stay in its loading
        // state. The error text is always shown as a toast.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        if ("http://m.videoshow.example/api/AppSeries/GetSerirBrowseList".equals(url)) {
            // The empty-state view is only shown here when nothing is loaded yet, so a failed
            // refresh does not hide a list that is already on screen.
            if (CollectionUtils.isEmpty(ListShort)) {
                rl_no_data.setVisibility(View.VISIBLE);
                ll_seriese_list.setVisibility(View.GONE);
            }
        }
        showToast(error);
    }

    /**
     * 接受处理更改编辑模式的消息
     *
     * @param entity
     */
    public void onEventMainThread(MyRecordDeleteEntity entity) {
        // Only reacts when this fragment is visible and MyNetWorksFragment.isshow is true, so an
        // event aimed at another tab is ignored. With no series loaded, a request for checkboxes
        // shows a toast and hands the edit state back to the host. Otherwise it shows the bar that
        // matches isedit, clears both selections and redraws.
        if (isVisible && MyNetWorksFragment.isshow) {
            isshowCheck = entity.isShowCheck;
            isedit = entity.isedit;
            if (CollectionUtils.isEmpty(ListShort)) {
                if (isshowCheck) {
                    showToast("暂无已上传短片");
                    ((MyWorksActivity)getActivity()).setEditType();
                }
            } else {

                if (isshowCheck) {
                    if (isedit) {
                        layout_edit.setVisibility(View.VISIBLE);
                    } else {
                        layout_check_count.setVisibility(View.VISIBLE);
                    }
                } else {
                    layout_check_count.setVisibility(View.GONE);
                    layout_edit.setVisibility(View.GONE);
                }
                editListShort.clear();
                slist.clear();
                tv_sure.setText("删除(" + slist.size() + ")");
                shortFilmAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the fragment's ListShort, slist, editListShort, isshowCheck and isedit directly. The
     * fragment calls notifyDataSetChanged whenever any of these change.
     */
    class ShortFilmAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(ListShort) ? 0 : ListShort.size();
        }

        @Override
        public Object getItem(int position) {
            return ListShort.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView when one is given and looks up the child views through
         * AbViewHolder.get. Because rows are recycled, every piece of row state below is set again
         * on each bind.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(getActivity(), R.layout.item_my_series, null);

            }
            final SeriesEntity info = ListShort.get(position);
            final CheckBox cb_check = AbViewHolder.get(view, R.id.cb_check);
            LinearLayout layout_item = AbViewHolder.get(view, R.id.layout_item);
            ImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
            TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
            TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
            // Integer arithmetic: on a screen 1080 pixels wide the height is 1080 * 5 / 13 = 5400
            // / 13 = 415 pixels, with the remainder dropped.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // 动态设置图片高度为屏幕宽度的5/13
            params.height = screen[0] * 5 / 13;
            imageView.setLayoutParams(params);
            tv_title.setText(info.SerieName);
            tv_content.setText(info.VideoCount + "个作品");
            if (StringUtil.notEmpty(info.SerieImageUrl)) {
                // Any URL that contains ".gif" is loaded as an animated GIF with its source data
                // cached on disk. Any other URL is loaded as a still bitmap. Both show the same
                // placeholder while loading and on error.
                if (info.SerieImageUrl.contains(".gif")) {
                    Glide.with(MyNetWorksShortFilmFragment.this).load(info.SerieImageUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(imageView);
                } else {
                    Glide.with(MyNetWorksShortFilmFragment.this).load(info.SerieImageUrl).asBitmap().centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(imageView);
                }
            }

            // Tapping the row opens MyEntertainmentSeriesActivity with the same series extras the
            // edit button passes to CreateSeriesActivity.
            layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转到创建好的系列页面
                    Intent intent = new Intent(getActivity(), MyEntertainmentSeriesActivity.class);
                    intent.putExtra("serieid", info.SerieID);
                    intent.putExtra("picture", info.SerieImageUrl);
                    intent.putExtra("name", info.SerieName);
                    intent.putExtra("imageid", info.SerieImageID);
                    intent.putExtra("userid", info.UserID);
                    intent.putExtra("serieMarks", info.SerieMarks);
                    intent.putExtra("serieInfo", info.SerieInfo);
                    startActivity(intent);
                }
            });
            if (isshowCheck) {
                cb_check.setVisibility(View.VISIBLE);
            } else {
                cb_check.setVisibility(View.GONE);
            }
            // The check state starts cleared and is set only when this row's SerieID is in slist,
            // so a recycled view never keeps another row's tick.
            cb_check.setChecked(false);
            for (String id : slist) {
                if (id.equals(info.SerieID + "")) {
                    cb_check.setChecked(true);
                    break;
                } else {
                    cb_check.setChecked(false);
                }
            }
            // In edit mode editListShort holds at most one series, so this ticks only the row
            // picked for editing and unticks the rest.
            for (SeriesEntity entity : editListShort) {
                if (entity.SerieID == info.SerieID) {
                    cb_check.setChecked(true);
                } else {
                    cb_check.setChecked(false);
                }
            }
            // In edit mode, checking a row replaces the single pick and unchecking clears it. A
            // full redraw then unticks the previously picked row. In delete mode the id is added
            // or removed without duplicates, and select-all follows the count. For example, with
            // 10 rows loaded, the tenth selected id checks select-all and removing any one
            // unchecks it.
            cb_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isedit) {
                        if (cb_check.isChecked()) {
                            editListShort.clear();
                            editListShort.add(info);
                        } else {
                            editListShort.clear();
                        }
                        notifyDataSetChanged();
                    } else {
                        if (cb_check.isChecked() && !slist.contains(info.SerieID + "")) {
                            slist.add(info.SerieID + "");
                        } else if (!cb_check.isChecked() && slist.contains(info.SerieID + "")) {
                            slist.remove(info.SerieID + "");
                        }
                        if (slist.size() >= ListShort.size()) {
                            cb_check_all.setChecked(true);
                        } else {
                            cb_check_all.setChecked(false);
                        }
                        tv_sure.setText("删除(" + slist.size() + ")");
                    }
                }
            });
            return view;
        }
    }

    /**
     * A blank body on page one switches to the empty-state view. An empty array on page one clears
     * the list, and on a later page it shows an end-of-list toast. Rows replace the list on page
     * one and are appended on later pages. The final visibility of the grid and the empty view
     * always follows whether ListShort ends up empty.
     */
    private void parseData(String datas) {
        if (StringUtil.empty(datas)) {
            if (pageindex == 1) {
                ll_seriese_list.setVisibility(View.GONE);
                rl_no_data.setVisibility(View.VISIBLE);
            }
        } else {
            List<SeriesEntity> entity = JSON.parseArray(datas, SeriesEntity.class);
            if (CollectionUtils.isEmpty(entity)) {
                if (pageindex == 1) {
                    ListShort.clear();
                } else {
                    showToast("亲，已经到底了");
                }
            } else {
                if (pageindex == 1) {
                    ListShort.clear();
                    ListShort.addAll(entity);
                } else {
                    ListShort.addAll(entity);
                }
                shortFilmAdapter.notifyDataSetChanged();
            }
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
     * 显示含title、content、确定、取消按钮的Dialog
     *
     * @param title
     * @param content
     * @param sure
     * @param cancle
     */
    private void showDialog(String title, String content, String sure, String cancle) {
        View view = View
                .inflate(getActivity(), R.layout.layout_dialog_flower_none_to_buy, null);
        dialog = Utils.getActionSpSheet(getActivity(), view, Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        tv_dialog_cancle.setText(cancle);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
                // The ids are read from slist when confirm is tapped, not when the dialog opens.
                // slist cannot change in between because the dialog is shown over the grid.
                params.put("Ids", getIds(slist));
                ajaxOfPost("http://m.videoshow.example/api/AppVideoShow/DeleteSerie", params, false);
                dialog.dismiss();
            }
        });
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
