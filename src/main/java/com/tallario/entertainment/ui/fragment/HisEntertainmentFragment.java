/*
 * Shows a paged, pull-to-refresh list of video works for the signed-in user or for another user,
 * using HisEntertainmentAdapter inside a PullableListView. A pull-down sets currPage to 1 and flag
 * to 0, a pull-up advances currPage and sets flag to 1, and both call getData, which posts the
 * page request through ajaxOfPost. processSuccess routes each reply by its URL: list pages go to
 * parseData, which replaces or appends rows depending on flag. Other replies refresh the adapter,
 * update follow state, close the report dialog or open SerialDetailActivity. processError closes
 * both refresh indicators and steps currPage back after a failed load-more.
 */
package com.tallario.entertainment.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.HisEntertainmentAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentListlEntity;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HisEntertainmentFragment extends LazyFragment implements OnClickListener {

    private View rootView;

    /**
     * Created as a HisEntertainmentAdapter; processSuccess casts it back to read userid and uses
     * its dialog field, so it must keep that concrete type.
     */
    private BaseListAdapter adapter;

    /**
     * Passed unchanged as the "serialId" extra when SerialDetailActivity is opened from the series
     * lookup reply.
     */
    public int serialId;


    /**
     * Holds only the most recently parsed page; the full list accumulates inside the adapter
     * through setDataList and appendDataList.
     */
    private List<EntertainmentListlEntity> Entities = new ArrayList<EntertainmentListlEntity>();

    public boolean isPrepared = false;

    private boolean islist = true;

    /**
     * 当前页
     */
    private int currPage = 1;
    /**
     * 每页条数
     */
    private int pageSize = 10;

    private PullableListView mListView;
    // 刷新或加载控件
    private PullToRefreshLayout mPullToRefreshView;

    /**
     * Handed to the adapter's constructor, which uses it as a layer inside this fragment's layout.
     */
    private RelativeLayout mCanversLayout;

    private RelativeLayout rl_no_data;

    private AddPopWindow addPopWindow;

    /**
     * Loading placeholder bitmap, decoded once each time the view is created.
     */
    Bitmap preset;

    private TextView textView1;

    /**
     * Holds the dialog most recently built by showDialog; the cancel button dismisses through this
     * field, so a later showDialog call replaces what it closes.
     */
    private Dialog dialog;

    /**
     * A value of 0 means the series lookup reply supplies the id through entity.Id.
     */
    public int showid;//作品ID

    /**
     * -1 marks "not chosen", in which case the series lookup reply's VideoType is used instead.
     */
    public int videotype = -1;//作品类型


    /**
     * Static, so it is shared by every instance; it turns true on the first pause of any instance
     * and is never reset here.
     */
    public static boolean notfirst;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before autoRefresh so the refresh listener and adapter exist when the
        // first page request is made.
        rootView = View.inflate(getActivity(), R.layout.fragment_his_entertainment, null);
        preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);
        initView();
        mPullToRefreshView.autoRefresh();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Left empty; loading starts from the autoRefresh call in onCreateView instead.
     */
    @Override
    protected void lazyLoad() {

    }


    private void initView() {
        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView_my_self_show);
        mListView = (PullableListView) rootView.findViewById(R.id.mListView);
        // 刷新
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                rl_no_data.setVisibility(View.GONE);
                // Resetting to page 1 with flag 0 makes parseData replace the adapter's rows
                // rather than append to them.
                currPage = 1;
                flag = 0;
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                currPage++;
                // flag 1 makes parseData append; if the request fails, processError undoes the
                // currPage increment above.
                flag = 1;
                getData();
            }
        });


        adapter = new HisEntertainmentAdapter(getActivity(), this, mCanversLayout);
        mListView.setAdapter(adapter);
    }

    /**
     * 获取作品列表
     */

    public void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Requires an arguments bundle. A missing or zero "userid" means the signed-in user's own
        // list, with UserId read from the stored "UserID" (default 517). Any other value, for
        // example 42, sends UserId 42 plus MyUserId set to the stored id.
        if (getArguments().getInt("userid", 0) == 0) {
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517));
        } else {
            params.put("UserId", getArguments().getInt("userid", 0));
            params.put("MyUserId", GlobalApplication.spUtil.getLong("UserID", 517));
        }
        // currPage starts at 1 and rises by one per load-more; PageSize stays 10.
        params.put("PageIndex", currPage);
        params.put("PageSize", pageSize);
        ajaxOfPost("http://m.showcase.example/api/AppVideoShow/GetVideoShowListModels", params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        if ("http://m.showcase.example/api/AppVideoShow/GetVideoShowListModels".equals(url)) {//作品列表

            // Both indicators are finished whatever gesture started the request, so whichever one
            // is active stops spinning.
            mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            parseData(datas);

        } else if (url.equals("http://m.api-host.example/api/AppVideoShow/VideoShowZan")) {//点赞
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.showcase.example/api/AppVideoShow/CancelVideoShowZan")) {//取消点赞
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.api-host.example/api/AppVideoShow/VideoShowCai")) {//踩
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.showcase.example/api/AppVideoShow/CancelVideoShowCai")) {//取消踩
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.api-host.example/api/AppVideoShow/DeleteVideoShow")) {//删除作品
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.api-host.example/api/AppUserInfo/AddRelation")) {//关注
            // AppendData 2 becomes RelationState 1; 1 or any other value becomes 0.
            int state = JSON.parseObject(datas).getInteger("AppendData");
            int relationstate = 0;
            if (state == 1) {
                relationstate = 0;
            } else if (state == 2) {
                relationstate = 1;
            }
            // Every row whose author matches the adapter's userid is updated, so all works by that
            // user show the new follow state together.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (((EntertainmentListlEntity) adapter.getItem(i)).UserId == ((HisEntertainmentAdapter) adapter).userid) {
                    ((EntertainmentListlEntity) adapter.getItem(i)).RelationState = relationstate;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.api-host.example/api/AppUserInfo/Unfollow")) {//取消关注
            adapter.notifyDataSetChanged();
        } else if ("http://m.api-host.example/api/AppUserInfo/ReportingInfo".equals(url)) {//举报作品
            // On a successful report, the adapter's dialog is closed if one is open, before the
            // toast is shown.
            if (adapter.dialog != null)
                adapter.dialog.dismiss();
            showToast("举报成功");
        } else if (url.startsWith("http://m.api-host.example/api/AppSeries/GetShowidBySeriesid")) {//系列第一集id,作品类型
            if (!StringUtil.empty(datas)) {
                FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
                if (entity != null) {
                    Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
                    // Fields set on this fragment win over the reply: for example, with showid 0
                    // and entity.Id 88 the extra is 88, while with showid 15 it is 15.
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
    }

    @Override
    protected void processError(String url, String error) {
        // Runs for every failed request, not only list pages, so any open refresh or load-more
        // indicator is closed with the failure state.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        if ("http://m.showcase.example/api/AppVideoShow/GetVideoShowListModels".equals(url)) {
            // The no-data view appears only when a refresh fails. A failed load-more keeps the
            // rows already shown and steps currPage back, so the next load-more asks for it again.
            if (flag == 0)
                rl_no_data.setVisibility(View.VISIBLE);
            if (flag == 1 && currPage > 1)
                currPage--;
            showToast(error);
        } else
            showToast(error);
    }

    /**
     * 0 marks a refresh and 1 a load-more; set by the refresh listener and read by parseData and
     * processError.
     */
    private int flag = 0;

    // 处理获取数据成功
    private void parseData(String datas) {
        // An empty reply changes neither the rows nor the no-data view, although the indicators
        // were already finished in processSuccess.
        if (!StringUtil.empty(datas)) {
            Entities = JSON.parseArray(datas, EntertainmentListlEntity.class);
            // On a refresh, an empty page shows the no-data view but leaves the previous rows in
            // the adapter; on a load-more, the page is appended even if it is empty.
            if (flag == 0) {
                if (CollectionUtils.isEmpty(Entities)) { // 没有数据时显示无数据页面
                    rl_no_data.setVisibility(View.VISIBLE);
                } else {
                    rl_no_data.setVisibility(View.GONE);
                    adapter.setDataList(Entities);
                }
            } else {
                // 加载
                adapter.appendDataList(Entities);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // There are no cases, so every click routed here is ignored.
        switch (v.getId()) {


            default:
                break;
        }
    }


    /**
     * Builds a centered dialog from the flower layout and fills in the title, message and button
     * texts given by the caller.
     */
    private void showDialog(String title, String conent, String sure, String cancel) {
        View view = View.inflate(getActivity(), R.layout.layout_dialog_flower_none_to_buy, null);
        dialog = Utils.getActionSpSheet(getActivity(), view, Gravity.CENTER, false,
                3);

        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        tv_dialog_cancle.setText(cancel);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(conent);


        // Plays the click sound only when the inherited sound object exists and the global sound
        // setting is on.
        tv_dialog_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }

            }
        });
        // Plays the same guarded click sound, then closes the dialog through the dialog field.
        tv_dialog_cancle.setOnClickListener(new OnClickListener() {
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


    /**
     * Popup holding create and delete entries; delete opens the confirmation dialog through
     * showDialog.
     */
    class AddPopWindow extends PopupWindow {

        private View conentView;

        @SuppressLint("InflateParams")
        public AddPopWindow(final Activity context) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            conentView = inflater.inflate(R.layout.popupwindow_edit_entertainment, null);
            setContentView(conentView);
            // 设置弹窗的宽度和高度
            setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

            // 设置弹窗可点击
            setFocusable(true);
            // Focusable and outside-touchable together with the transparent background below let a
            // touch outside the popup or the back key close it.
            setOutsideTouchable(true);
            // 刷新状态
            update();

            // 实例化一个ColorDrawable颜色为透明
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // 点back键的时候自动关闭popwindow
            setBackgroundDrawable(dw);
            // 动画效果
            setAnimationStyle(R.style.AnimationPreview);

            LinearLayout re_create = (LinearLayout) conentView.findViewById(R.id.re_create);
            LinearLayout re_delete = (LinearLayout) conentView.findViewById(R.id.re_delete);

            re_create.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }

                    addPopWindow.dismiss();
                }
            });

            // Opens the delete confirmation dialog before closing the popup.
            re_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    showDialog("删除系列和作品", "删除之后可以在回收站恢复", "确定", "取消");
                    addPopWindow.dismiss();
                }
            });

        }

        /**
         * 显示popupWindow
         *
         * @param parent
         */
        public void showPopupWindow(View parent) {
            // Acts as a toggle: calling it while the popup is showing hides it instead of showing
            // it again.
            if (!this.isShowing()) {
                // 以下拉方式显示popupwindow
                this.showAsDropDown(parent, 0, 0);
            } else {
                this.dismiss();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that at least one pause has happened; the flag is static, so every instance sees
        // it.
        notfirst = true;
    }


}
