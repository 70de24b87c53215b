/*
 * Shows a paged list of the user's advertisements, fetched from the advertise list service with
 * State fixed at 1, and lets each row be deleted or opened for editing. A pull-down refresh loads
 * page 1 and replaces the list, while a pull-up load-more fetches the next page and appends it.
 * The curpage and flag fields carry this choice from the refresh listener through getData to
 * processSuccess or processError. processSuccess routes each response by its URL, and parseData
 * fills the entities list that the inner adapter draws from. A delete stores the row index in
 * deletePos, and the matching success response removes the entry at that index.
 */
package com.tallario.entertainment.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.AdvertisingManagementEntity;
import com.tallario.entertainment.ui.AccountBlanceActivity;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.advertising.CreateAdvertisingActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告管理 - 审核未通过
 */
public class AdvertisingAuditNotPassFragment extends LazyFragment {

    /**
     * Holds the most recently parsed list response and is replaced on every successful list load.
     */
    private AdvertisingManagementEntity advertisingManagementEntity;
    /**
     * Backing list read directly by the adapter: a refresh clears and refills it, a load-more
     * appends to it, and a delete removes one index, so each change must be followed by
     * notifyDataSetChanged.
     */
    private List<AdvertisingManagementEntity.AdvertisementInfoList> entities = new ArrayList<>();
    private View rootView;
    private RelativeLayout rl_no_data;
    private RelativeLayout mCanversLayout;
    public PullToRefreshLayout mPullToRefreshView;
    private PullableListView mListView;
    public boolean isPrepared = false;
    /**
     * One-based page index sent as PageIndex: refresh sets it to 1, load-more increments it before
     * requesting, and a failed load-more steps it back.
     */
    private int curpage = 1;
    private int pagesize = 10;
    /**
     * 0 marks the current list request as a refresh (replace) and 1 as a load-more (append);
     * parseData and processError both read it, so it must be set before getData is called.
     */
    private int flag = 0;
    /**
     * 刷新
     */
    public static boolean isrefresh = false;
    /**
     * When true, the next lazyLoad that finds the fragment prepared and visible clears it and
     * starts one refresh.
     */
    private boolean issearch;
    public AdvertisingAuditSaidAdapter adapter;
    private int type = 0;

    /**
     * Reset to 1, together with SearchValue reset to empty, whenever the fragment becomes
     * invisible.
     */
    private int SType = 1;
    public String SearchValue = ""; // 搜索

    /**
     * Index of the row whose delete request is in flight; the delete success branch removes the
     * entity at this index.
     */
    private int deletePos;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(),
                R.layout.fra_advertising_audit, null);
        // Lets lazyLoad act only after the layout exists; it is set before initView, so the view
        // fields are assigned before any refresh starts below.
        isPrepared = true;
        initView(rootView);
        curpage = 1;
        pagesize = 10;
        type = 0;
        // Starts the first load through the pull-to-refresh layout, whose listener from initView
        // resets paging and calls getData.
        mPullToRefreshView.autoRefresh();
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
        if (issearch) {
            issearch = false;
            mPullToRefreshView.autoRefresh();
        }

    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        SearchValue = "";
        SType = 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isrefresh is static, so it is shared by every instance; it is cleared before refreshing
        // so one request to reload triggers exactly one refresh on resume.
        if (isrefresh) {
            isrefresh = false;
            mPullToRefreshView.autoRefresh();
        }
    }

    private void initView(View rootView) {
        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        mCanversLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_canvers);
        mPullToRefreshView = (PullToRefreshLayout) rootView
                .findViewById(R.id.mPullRefreshView1);
        mListView = (PullableListView) rootView.findViewById(R.id.mListView);
        mPullToRefreshView
                .setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        // A refresh always restarts at page 1 with flag 0, so parseData replaces
                        // the list rather than appending.
                        curpage = 1;
                        flag = 0;
                        getData();
                    }

                    @Override
                    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                        // The page is advanced before the request; if the request fails,
                        // processError moves it back so the same page is asked for again.
                        curpage++;
                        flag = 1;
                        getData();
                    }
                });

        // The adapter keeps no copy and reads entities directly.
        adapter = new AdvertisingAuditSaidAdapter();
        mListView.setAdapter(adapter);

        rootView.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button in the empty-state layout opens the screen for creating an
                // advertisement.
                openActivity(CreateAdvertisingActivity.class);
            }
        });

    }

    /**
     * 广告列表
     */
    public void getData() {
        // UserId comes from shared preferences under "UserID", with 517 used when nothing is
        // stored; for example, the third page with the size of 10 sends PageIndex 3 and PageSize
        // 10.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID",517L));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("Path", "");
        params.put("State", 1);
        params.put("SortType", 0);
        params.put("Did", 0);
        ajaxOfPost("http://m.app.example/api/AppAdvertise/MyAdvertiseList_Load",
                params, false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Both indicators are finished on any success, whichever request it was, so whichever
        // refresh or load-more animation is running stops.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if ("http://m.app.example/api/AppAdvertise/MyAdvertiseList_Load".equals(url)) {
            parseData(datas);
        } else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowZan")) {
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/CancelVideoShowZan")) {
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowCai")) {
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/CancelVideoShowCai")) {
            adapter.notifyDataSetChanged();
        } else if ("https://m.api.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
            // The response is split on commas: if field 1 parses as true, the balance in field 2
            // is compared with money. For example, "x,true,50.5" with money "30" proceeds to
            // gotoPay, while money "80" closes the password dialog and offers a top-up; if field 1
            // is not true, a prompt to set a payment password is shown.
            if (StringUtil.notEmpty(datas)) {
                String[] strs = datas.split(",");
                if (Boolean.parseBoolean(strs[1])) {
                    if (Double.parseDouble(strs[2]) >= Double.parseDouble(money)) {
                        gotoPay();
                    } else {
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        showDialog("金额不足", "您的账户余额不足，是否去充值？", "充值", null);

                    }

                } else {
                    if (passwordDialog != null) {
                        passwordDialog.dismiss();
                    }
                    showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
                }
            }
        } else if ("https://m.api.example/api/AppUserShow/Pay".equals(url)) {
            // After a successful payment, both dialogs are closed and MyselfActivity, when an
            // instance exists, is flagged to refresh.
            showToast("打赏成功");
            if (exceptionalDialog != null) {
                exceptionalDialog.dismiss();
            }
            if (passwordDialog != null) {
                passwordDialog.dismiss();
            }
            if (MyselfActivity.getMyselfActivity() != null) {
                MyselfActivity.getMyselfActivity().isRefresh = true;
            }

        } else if (url.equals("http://m.app.example/api/AppUserInfo/AddRelation")) {
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppUserInfo/Unfollow")) { // 取消关注
            adapter.notifyDataSetChanged();
        } else if ("http://m.app.example/api/AppUserInfo/ReportingInfo".equals(url)) {
            showToast("举报成功");
        } else if (url.equals("http://m.app.example/api/AppAccount/GetHuanXinIDByUserID")) {
            if (StringUtil.empty(datas)) {
                showToast("聊天信息获取错误");
                return;
            }

        } else if ("http://m.app.example/api/AppAdvertise/MyAdvertiseList_Deleted".equals(url)) {
            showToast("删除成功！");
            // Removes the index recorded when the delete was tapped, then redraws the list.
            entities.remove(deletePos);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a centered dialog from the given texts: confirm closes it and opens the account
     * balance screen, and cancel only closes it.
     */
    private void showDialog(String title, String content, String sure, final Class<?> pclass) {
        View view = View.inflate(getActivity(), R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(getActivity(), view,
                Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openActivity(AccountBlanceActivity.class);
            }
        });
        view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void processError(String url, String error) {
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Only a failed list load-more past page 1 rolls the page back; for example, if page 2
        // fails, curpage returns to 1 and the next pull-up asks for page 2 again. Refresh failures
        // and other URLs leave paging alone.
        if (flag == 1 && "http://m.app.example/api/AppAdvertise/MyAdvertiseList_Load".equals(url) && curpage > 1) {
            curpage--;
        }
        showToast(error);
    }

    /**
     * 解析数据
     *
     * @param datas
     */
    private void parseData(String datas) {
        // An empty response leaves the list and the no-data view unchanged.
        if (!StringUtil.empty(datas)) {
            advertisingManagementEntity = JSON.parseObject(datas, AdvertisingManagementEntity.class);
            if (advertisingManagementEntity != null) {
                List<AdvertisingManagementEntity.AdvertisementInfoList> temp = advertisingManagementEntity.AdvertisementInfoList;
                // A refresh clears the list even when the new page is null, and then shows the
                // no-data layout for a null or empty page.
                if (flag == 0) {
                    entities.clear();
                    if (temp != null) {
                        entities.addAll(temp);
                    }
                    if (temp == null || temp.isEmpty()) {
                        aq.id(rl_no_data).visible();
                    } else {
                        aq.id(rl_no_data).gone();
                    }
                } else {
                    // An empty load-more page shows an end-of-list toast and returns before
                    // notifying, so the list stays as it was.
                    if (temp == null || temp.isEmpty()) {
                        showToast("亲，已经到底啦");
                        return;
                    }
                    entities.addAll(temp);
                }

                adapter.notifyDataSetChanged();


                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view,
                                                     int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                    }
                });

            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Draws one row per entity using the not-passed item layout.
     */
    class AdvertisingAuditSaidAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for an empty or null list, otherwise the current size of entities.
            return CollectionUtils.isEmpty(entities) ? 0 : entities
                    .size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A row with an empty AdExamineMark clears the status text, so a recycled row does not
            // keep another advertisement's status.
            View view = null;
            // The position indexes straight into entities, so the list and the adapter count must
            // stay in step.
            final AdvertisingManagementEntity.AdvertisementInfoList info = entities.get(position);
            // A recycled row is reused, and its child views are looked up again through
            // AbViewHolder.
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.item_advertising_not_pass, null);
            } else {
                view = convertView;
            }
            TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
            TextView tv_explain = AbViewHolder.get(view, R.id.tv_explain);
            LinearLayout ll_delete = AbViewHolder.get(view, R.id.ll_adv_delete);
            LinearLayout ll_edit = AbViewHolder.get(view, R.id.ll_adv_edit);
            ImageView iv_one2 = AbViewHolder.get(view, R.id.iv_one2);
            TextView tv_check_status = AbViewHolder.get(view, R.id.tv_checkStatus);
            if (StringUtil.notEmpty(info.AdExamineMark)) {
                aq.id(tv_check_status).text("审核未通过:" + info.AdExamineMark); //审核未通过
            } else {
                aq.id(tv_check_status).text("");
            }
            // The title and link are set on every bind, so a recycled row always shows this
            // entity's values.
            aq.id(tv_title).text(info.AdTitle);
            aq.id(tv_explain).text("广告链接：" + info.AdLink);

            // Every bind loads into the image view with the default drawable as placeholder and on
            // error, so a recycled row's old picture is replaced.
            Glide.with(getActivity()).load(info.AdImg)
                    .centerCrop().placeholder(R.drawable.poly_said_default)
                    .error(R.drawable.poly_said_default).dontAnimate()
                    .into(iv_one2);
            // Listeners are set again on every bind and capture this bind's position and info, so
            // a recycled row acts on the entity it now shows.
            ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    // The position is stored before the request is sent, because the success
                    // handler only receives the URL and must know which entry to remove.
                    deletePos = position;
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("Id", info.Id);
                    ajaxOfPost("http://m.app.example/api/AppAdvertise/MyAdvertiseList_Deleted",
                            params, true);
                }
            });
            ll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    // Opens the create screen with this advertisement's id, image, title and link
                    // as extras, which that screen can use to prefill an edit.
                    Intent intent = new Intent(getActivity(),CreateAdvertisingActivity.class);
                    intent.putExtra("id",info.Id);
                    intent.putExtra("image",info.AdImg);
                    intent.putExtra("title",info.AdTitle);
                    intent.putExtra("link",info.AdLink);
                    startActivity(intent);
                }
            });
            return view;
        }

    }
}
