/*
 * Shows the signed-in user's series as a pull-to-refresh grid and adds a multi-select delete mode.
 * Data is fetched on every resume and on each pull, then parsed into seriesEntities, which the
 * adapter reads each time it draws. The flag ischeck decides whether item checkboxes show, and
 * slist holds the selected series ids as strings; both item checkboxes and the select-all box keep
 * it in sync with the count label. Delete mode starts from a callback registered on the hosting
 * activity after a list has loaded. The confirm dialog posts slist as one comma-joined string, and
 * a successful delete reloads the list.
 */
package com.tallario.entertainment.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SeriesEntity;
import com.tallario.entertainment.ui.CreateSeriesActivity;
import com.tallario.entertainment.ui.MyEntertainmentSeriesActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.NoLoadMorePullableGridView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyEntertainmentFrament extends LazyFragment {

    private NoLoadMorePullableGridView lv_serial;

    private PullToRefreshLayout mPullRefreshView;

    private List<SeriesEntity> seriesEntities = new ArrayList<>();
    private MyAdapter adapter;
    private View rootView;
    private RelativeLayout rl_no_data;
    private boolean ischeck = false;
    private LinearLayout layout_check_count;
    private boolean isallcheck = false;
    private CheckBox cb_checkall;
    private TextView tv_count;
    private TextView tv_cancel;
    private TextView tv_sure;
    private Dialog dialog;

    private List<String> slist = new ArrayList<>(); //需要删除的sereialId集合
    private List<Integer> ilist = new ArrayList<>();
    private Bitmap preset;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_my_entertainment, null);
        init();

        preset = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.poly_said_default);
        return rootView;
    }

    private void init() {
        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        mPullRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView);
        lv_serial = (NoLoadMorePullableGridView) rootView.findViewById(R.id.lv_serial);
        layout_check_count = (LinearLayout) rootView.findViewById(R.id.layout_check_count);
        cb_checkall = (CheckBox) rootView.findViewById(R.id.cb_check);
        tv_count = (TextView) rootView.findViewById(R.id.tv_count);
        tv_cancel = (TextView) rootView.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) rootView.findViewById(R.id.tv_sure);
//        使用 PullToRefresh 下拉刷新
        mPullRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                rl_no_data.setVisibility(View.GONE);
                getData(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });

        // Cancel only leaves selection mode and redraws so the checkboxes disappear; slist keeps
        // its ids until the next parse or the next entry into delete mode clears it.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ischeck = false;
                layout_check_count.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

        // With nothing selected, a toast asks the user to pick a series; otherwise a confirmation
        // dialog opens, and only its confirm button sends the delete request.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CollectionUtils.isEmpty(slist)) {
                    showToast("请选择要删除的系列");
                } else {
                    showDialog("删除系列和作品", "删除之后可以在回收站恢复", "确定", "取消");
                }
            }
        });

        adapter = new MyAdapter();
        lv_serial.setAdapter(adapter);

        // The button inside the empty-state layout opens the create-series screen.
        rootView.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(CreateSeriesActivity.class);
            }
        });
    }

    @Override
    protected void lazyLoad() {
    }

    /**
     * Reloads on every resume, so series created or edited on other screens appear when the user
     * returns; lazyLoad is left empty because this reload covers the initial load.
     */
    @Override
    public void onResume() {
        super.onResume();
        getData(false);
    }

    /**
     * isshow is passed through as the third argument of ajaxOfPost; it is false for normal loads
     * and true only for the reload after a delete.
     */
    public void getData(boolean isshow) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517));
        ajaxOfPost("http://m.service.example/api/AppVideoShow/MySeries", params, isshow);
    }

    /**
     * Results are dispatched by request URL. A list response goes to paraseData; a delete response
     * closes the dialog, leaves selection mode and fetches the list again.
     */
    @Override
    protected void processSuccess(String url, String datas) {
        if ("http://m.service.example/api/AppVideoShow/MySeries".equals(url)) {
            paraseData(datas);
        } else if (url.equals("http://m.service.example/api/AppVideoShow/DeleteSerie")) {
            showToast("删除成功");
            if (dialog != null) dialog.dismiss();
            layout_check_count.setVisibility(View.GONE);
            ischeck = false;
            getData(true);
        }
    }

    /**
     * The refresh spinner is always stopped as failed. A failed list request shows the empty view
     * instead of a message, while any other failure shows the error text as a toast.
     */
    @Override
    protected void processError(String url, String error) {
        mPullRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        if ("http://m.service.example/api/AppVideoShow/MySeries".equals(url)) {
            rl_no_data.setVisibility(View.VISIBLE);
        }else {
            showToast(error);
        }
    }

    /**
     * 解析数据并刷新页面
     *
     * @param datas 服务器返回的json
     */
    private void paraseData(String datas) {
        // The spinner is stopped first, so it ends even when the body is empty; an empty body
        // leaves the current list, selection and listeners unchanged.
        mPullRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        if (!StringUtil.empty(datas)) {
            List<SeriesEntity> data = JSON.parseArray(datas, SeriesEntity.class);
            if (CollectionUtils.isEmpty(data)) {
                rl_no_data.setVisibility(View.VISIBLE);
            } else {
                rl_no_data.setVisibility(View.GONE);
            }
            // The parsed list replaces the field outright, and the selection state is reset. This
            // keeps ids from the previous list from staying selected after a reload.
            seriesEntities = data;
            slist.clear();
            layout_check_count.setVisibility(View.GONE);
            ischeck = false;
            tv_count.setText(slist.size() + "");
            isallcheck = false;
            adapter.notifyDataSetChanged();

            // This listener is registered again on every parse, and each registration replaces the
            // last. Because it reads the fields at click time, it always acts on the current list.
            // Checking it fills slist with every SerieID as a string, so ids 4 and 9 give
            // ["4","9"] and a count of 2; unchecking empties slist.
            cb_checkall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CollectionUtils.isEmpty(seriesEntities)) {
                        cb_checkall.setChecked(false);
                        return;
                    } else {
                        if (cb_checkall.isChecked()) {
                            isallcheck = true;
                            slist.clear();
                            for (int i = 0; i < seriesEntities.size(); i++) {
                                slist.add("" + seriesEntities.get(i).SerieID);
                            }
                        } else {
                            isallcheck = false;
                            slist.clear();
                        }
                        tv_count.setText(slist.size() + "");
                        adapter.notifyDataSetChanged();
                    }

                }
            });

            // The delete callback is registered through the activity's static getter, and only
            // here, so it exists only once a non-empty list response has been parsed.
            MyPolySaidActivity.getMyPolySaidActivity().setOnDeleteCilckListener(new MyPolySaidActivity.DeleteClickListener() {
                @Override
                public void onDeleteClick() {
                    if (CollectionUtils.isEmpty(seriesEntities)) {
                        showToast("请先创建系列");
                    } else {
                        // Entering delete mode always starts with an empty selection and an
                        // unchecked select-all state.
                        layout_check_count.setVisibility(View.VISIBLE);
                        slist.clear();
                        tv_count.setText(slist.size() + "");
                        isallcheck = false;
                        ischeck = true;
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Backs the grid directly with the seriesEntities field, so replacing that list and calling
     * notifyDataSetChanged is enough to redraw it.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when the parsed list is null or empty, so the grid draws nothing instead
            // of failing.
            return CollectionUtils.isEmpty(seriesEntities) ? 0 : seriesEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return seriesEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_my_series, null);
            }

            final SeriesEntity data = seriesEntities.get(position);

            final CheckBox cb_check = (CheckBox) AbViewHolder.get(convertView, R.id.cb_check);
            final LinearLayout layout_item = (LinearLayout) AbViewHolder.get(convertView, R.id.layout_item);
            ImageView imageView = (ImageView) AbViewHolder.get(convertView, R.id.iv_search_item_avatar);
            TextView tv_title = (TextView) AbViewHolder.get(convertView, R.id.tv_title);
            TextView tv_content = (TextView) AbViewHolder.get(convertView, R.id.tv_content);

            Glide.with(MyEntertainmentFrament.this)
                    .load(data.SerieImageUrl)
                    .fitCenter()
                    .placeholder(R.drawable.poly_said_default)
                    .dontAnimate()
                    .into(imageView);

            tv_title.setText(data.SerieName);
            tv_content.setText(data.VideoCount + "个作品");
            // Recycled views may still carry an earlier item's checked state, so it is cleared
            // before the real state is applied below.
            cb_check.setChecked(false);


            if (ischeck) {
                cb_check.setVisibility(View.VISIBLE);
            } else {
                cb_check.setVisibility(View.GONE);
            }

            layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MyEntertainmentSeriesActivity.class);
                    intent.putExtra("serieid", data.SerieID);
                    intent.putExtra("picture", data.SerieImageUrl);
                    intent.putExtra("name", data.SerieName);
                    intent.putExtra("imageid", data.SerieImageID);
                    intent.putExtra("userid", data.UserID);
                    intent.putExtra("serieMarks", data.SerieMarks);
                    intent.putExtra("serieInfo", data.SerieInfo);
                    startActivity(intent);
                }
            });
            // An item's checked state comes from slist membership by its id string, so the
            // select-all box and single taps both show up after a redraw.
            if (slist.contains(data.SerieID + "")) {
                cb_check.setChecked(true);
            } else {
                cb_check.setChecked(false);
            }

            // A tap adds or removes this item's id string, then updates the count. The select-all
            // box is checked only when the selection size equals the list size, so with 3 series
            // it is checked at 3 selected and unchecked at 2.
            cb_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cb_check.isChecked()) {
                        slist.add(data.SerieID + "");
                    } else {
                        slist.remove(data.SerieID + "");
                    }
                    tv_count.setText(slist.size() + "");
                    if (slist.size() == seriesEntities.size()) {
                        cb_checkall.setChecked(true);
                    } else {
                        cb_checkall.setChecked(false);
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Builds the confirmation dialog and stores it in the dialog field so processSuccess can close
     * it once the delete succeeds.
     */
    private void showDialog(String title, String content, String sure, String cancle) {
        View view = View.inflate(getActivity(), R.layout.layout_dialog_flower_none_to_buy, null);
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
                // The loop puts commas only between ids, so ["4","9"] becomes "4,9" and a single
                // id is sent with no separator.
                String ids = "";
                Map<String, Object> params = new HashMap<>();
                params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
                for (int i = 0; i < slist.size(); i++) {
                    if (i < slist.size() - 1) {
                        ids += slist.get(i) + ",";
                    } else {
                        ids += slist.get(i);
                    }
                }
                params.put("Ids", ids);
                ajaxOfPost("http://m.service.example/api/AppVideoShow/DeleteSerie", params, false);

            }
        });
        // Cancel closes the dialog and leaves selection mode without sending anything.
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                dialog.dismiss();
                layout_check_count.setVisibility(View.GONE);
                ischeck = false;
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
}
