/*
 * Shows the current user's advertisements in a pull-to-refresh list. Rows load page by page from
 * the server, and each row can be deleted or opened for editing. A pull-down resets curpage to 1
 * and flag to 0, and a load-more raises curpage and sets flag to 1; both then call getData, whose
 * reply comes back through processSuccess or processError. parseData replaces or appends to the
 * shared entities list, which the inner adapter reads directly, so every change to entities has to
 * be followed by notifyDataSetChanged. The same callbacks also handle replies for likes, follows,
 * payments, reports and deletions, each matched by its request URL.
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
 * Relies on the LazyFragment hooks, so a refresh from visibility only happens once the view
 * exists, the fragment is visible and issearch is set.
 */
public class AdvertisingAuditSaidFragment extends LazyFragment {

    private RelativeLayout mCanversLayout;
    private View rootView;
    private PullableListView mListView;
    public PullToRefreshLayout mPullToRefreshView;
    public  AdvertisingAuditSaidAdapter adapter;
    /**
     * Backing list for the adapter: cleared on a first-page load, appended to on later pages and
     * shrunk by a confirmed delete.
     */
    private List<AdvertisingManagementEntity.AdvertisementInfoList> entities = new ArrayList<>();
    public boolean isPrepared = false;
    /**
     * Page number sent as PageIndex; it starts at 1, rises on load-more and is stepped back by
     * processError when that page fails.
     */
    private int curpage = 1;
    private int pagesize = 10;
    /**
     * 0 marks the pending list request as a refresh that replaces the list, 1 as a load-more that
     * appends; both parseData and processError read it.
     */
    private int flag = 0;
    private int type = 0;
    private int SType = 1;
    public String SearchValue = "";
    /**
     * Static, so another screen can set it before this fragment resumes; onResume consumes it and
     * triggers exactly one refresh.
     */
    public static boolean isrefresh;
    /**
     * Gate for lazyLoad; it is cleared as soon as it has caused a refresh, so the next visibility
     * change does not repeat it.
     */
    private boolean issearch;
    private RelativeLayout rl_no_data;
    private AdvertisingManagementEntity advertisingManagementEntity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_advertising_audit, null);
        // Marks the views as built so lazyLoad may act on them.
        isPrepared = true;
        initView(rootView);
        this.curpage = 1;
        this.pagesize = 10;
        this.type = 0;
        // Starts the pull-to-refresh cycle at once so the list is filled on first display.
        mPullToRefreshView.autoRefresh();
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // isPrepared keeps lazyLoad off until the views are inflated, and issearch limits it to
        // refreshes that were asked for.
        if (!isPrepared || !isVisible || !issearch) {
            return;
        }
        issearch=false;
        this.mPullToRefreshView.autoRefresh();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Clearing the search state when hidden means the next visible pass starts from search
        // type 1 with an empty value.
        SearchValue = "";
        SType = 1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset before refreshing so that one request from elsewhere causes only one reload, even
        // across several resumes.
        if(isrefresh){
            isrefresh=false;
            mPullToRefreshView.autoRefresh();
        }
    }

    private void initView(View rootView) {
        rl_no_data = (RelativeLayout) rootView
                .findViewById(R.id.rl_no_data);
        mCanversLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_canvers);
        mPullToRefreshView = (PullToRefreshLayout) rootView
                .findViewById(R.id.mPullRefreshView1);
        mListView = (PullableListView) rootView
                .findViewById(R.id.mListView);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

                // A pull-down always restarts from the first page and marks the reply as a
                // replacement.
                curpage = 1;
                flag = 0;
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                // curpage is raised before the request; if it fails, processError steps it back,
                // so page 3 failing returns curpage to 2.
                curpage = curpage + 1;
                flag = 1;
                getData();
            }
        });
        adapter = new AdvertisingAuditSaidAdapter();
        mListView.setAdapter(adapter);
        // The button in the empty-state area opens the create screen rather than querying again.
        rootView.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(CreateAdvertisingActivity.class);
            }
        });
    }

    public void getData() {
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517L));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("Path", "");
        params.put("State", 0);
        params.put("SortType", 0);
        params.put("Did",0);
        // Only PageIndex and PageSize change between calls; the other filters are fixed at zero or
        // empty, so every page comes from the same query.
        ajaxOfPost("http://m.app.example/api/AppAdvertise/MyAdvertiseList_Load", params, false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    protected void processSuccess(String url, String datas) {
        // Both finish calls run for every successful reply, whichever request it answers, so the
        // header or footer spinner stops no matter which gesture started it.
        this.mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        this.mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        // Replies are routed by exact URL comparison, so a URL changed in a request must be
        // changed here too, or its reply is ignored.
        if (("http://m.app.example/api/AppAdvertise/MyAdvertiseList_Load").equals(url)) {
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
            if (StringUtil.notEmpty(datas)) {
                // The reply is split on commas: index 1 is read as whether a pay password exists
                // and index 2 as the balance. For example, with a balance of 50, money of 30 leads
                // to gotoPay, while money of 80 shows the top-up dialog.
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
            showToast("打赏成功");
            if (exceptionalDialog != null) {
                exceptionalDialog.dismiss();
            }
            if (passwordDialog != null) {
                passwordDialog.dismiss();
            }
            // Flags the profile screen, if it is alive, so it reloads when next shown.
            if (MyselfActivity.getMyselfActivity() != null) {
                MyselfActivity.getMyselfActivity().isRefresh = true;
            }
        } else if (url.equals("http://m.app.example/api/AppUserInfo/AddRelation")) {
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppUserInfo/Unfollow")) {
            adapter.notifyDataSetChanged();
        } else if ("http://m.app.example/api/AppUserInfo/ReportingInfo".equals(url)) {
            showToast("举报成功");
        } else if (url.equals("http://m.app.example/api/AppAccount/GetHuanXinIDByUserID")) {
            if (StringUtil.empty(datas)) {
                showToast("聊天信息获取错误");

            }
        }else if("http://m.app.example/api/AppAdvertise/MyAdvertiseList_Deleted".equals(url))
        {
            showToast("删除成功！");
            // deletePos was recorded by the row's delete click; the row is removed locally instead
            // of reloading the page.
            entities.remove(deletePos);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a centred two-button dialog from the given texts. Confirm dismisses it and opens the
     * account balance screen, and cancel only dismisses it.
     */
    private void showDialog(String title, String content, String sure, final Class<?> pclass) {
        View view = View.inflate(getActivity(), R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(getActivity(), view, Gravity.CENTER, false, 3);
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
        this.mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        this.mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Only a failed load-more of the list rolls the page back, and never below 1, so the next
        // load-more retries the same page.
        if (flag == 1 && "http://m.app.example/api/AppAdvertise/MyAdvertiseList_Load".equals(url) && curpage > 1) {
            curpage--;
        }
        showToast(error);
    }

    private void parseData(String datas) {
        if (!StringUtil.empty(datas)) {
            // fastjson maps the reply onto the entity; empty input or a null result leaves the
            // list and the empty view unchanged.
            advertisingManagementEntity = JSON.parseObject(datas, AdvertisingManagementEntity.class);
            if (advertisingManagementEntity != null) {
                List<AdvertisingManagementEntity.AdvertisementInfoList> temp =
                        advertisingManagementEntity.AdvertisementInfoList;
                // Refresh replaces everything and shows the empty-state layout when the server
                // returned no rows.
                if (flag == 0) {
                    entities.clear();
                    if (temp != null) {
                        entities.addAll(temp);
                    }
                    if(temp==null||temp.isEmpty()){
                        aq.id(rl_no_data).visible();
                    }else{
                        aq.id(rl_no_data).gone();
                    }
                } else {
                    // A load-more with no rows returns early, leaving the list and the adapter as
                    // they were.
                    if(temp==null||temp.isEmpty()) {
                        showToast("亲，已经到底啦");
                        return;
                    }
                    entities.addAll(temp);
                }
                adapter.notifyDataSetChanged();
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
            }
        }
    }

    private int deletePos;
    /**
     * Renders each advertisement with its title, link text and image, plus delete and edit actions
     * bound to that row's entry.
     */
    class AdvertisingAuditSaidAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Treats a null or empty list as zero rows.
            return CollectionUtils.isEmpty(entities) ? 0 : entities.size();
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
            // Recycled rows are reused as they are, so only new rows are inflated and child views
            // are then looked up on whichever row is passed in.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_advertising_audit, null);
            }
           final AdvertisingManagementEntity.AdvertisementInfoList info = entities.get(position);
            TextView tv_title = (TextView) AbViewHolder.get(convertView, R.id.tv_title);
            TextView tv_explain = (TextView) AbViewHolder.get(convertView, R.id.tv_explain);
            LinearLayout ll_delete= (LinearLayout) AbViewHolder.get(convertView, R.id.ll_adv_delete);
            LinearLayout ll_edit= (LinearLayout) AbViewHolder.get(convertView, R.id.ll_adv_edit);
            ImageView iv_one2 = (ImageView) AbViewHolder.get(convertView, R.id.iv_one2);
            aq.id(tv_title).text(info.AdTitle);
            aq.id(tv_explain).text("广告链接："+info.AdLink);
            // The same default drawable covers both loading and failure, and dontAnimate avoids a
            // fade when a recycled row gets a new image.
            Glide.with(getActivity()).load(info.AdImg).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_one2);
            ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    // Listeners are rebound on every getView, so position and info always refer to
                    // the row on screen. deletePos is kept for processSuccess, which removes that
                    // index once the server confirms.
                    deletePos=position;
                    Map<String,Object> params=new HashMap<>();
                    params.put("Id",info.Id);
                    ajaxOfPost("http://m.app.example/api/AppAdvertise/MyAdvertiseList_Deleted",params,true);
                }
            });
            ll_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    // Passes the row's id and current fields so the create screen receives the
                    // existing values for editing.
                    Intent intent=new Intent(getActivity(), CreateAdvertisingActivity.class);
                    intent.putExtra("id",info.Id);
                    intent.putExtra("image",info.AdImg);
                    intent.putExtra("title",info.AdTitle);
                    intent.putExtra("link",info.AdLink);

                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
