/*
 * Loads a list of ad placement entries and lets the user tick entries while counting the ticks.
 * The list depends on the module and type passed in the Intent, and on an available-or-bidding
 * tab. Pull-to-refresh and load-more call getData or getMydata, depending on flag. Results come
 * back through the overridden processSuccess and processError, which pick a branch by request URL,
 * parse the JSON into entities_one and redraw the adapter. The handlers share curpage, flag,
 * CanOrBid and sum. Each entity's IsCheck field holds its tick, so recycled rows can show it
 * again.
 */
package com.tallario.entertainment.ui.advertising;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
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
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PutOnLocationChooseEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PutOnLocationChooseActivity extends BaseActivity
{

    private TextView tv_one_title;
    private TextView tv_two_title;
    private View one_line1;
    private View two_line1;
    private CheckBox cb_select_edit;
    private TextView tv_choose_sum;
    private PullToRefreshLayout mPullRefreshView;
    private MyListView lv_recommend;
    private RecommendSubscribeAdapter readapter;
    private boolean isShowChoose;
    private String TBegin;
    private String TEnd;
    private int Moduleid;
    private int Typeid;
    /**
     * One-based page index. onLoadMore raises it, onRefresh and gotoChoose set it back to 1, and
     * processError lowers it again when a later page fails.
     */
    private int curpage = 1;
    private int pagesize = 10;
    /**
     * Mode switch: 0 loads the recommended list through getData, and 1 loads the user's own
     * subscriptions through getMydata. It also chooses the "批量订阅" or "批量取消" label texts.
     */
    private int flag = 0;
    /**
     * Number of ticked rows. The row click handlers raise and lower it, and every successful list
     * load or mode switch sets it back to 0.
     */
    int sum;
    private List<PutOnLocationChooseEntity> entities_one = new ArrayList<>();
    /**
     * Tab value sent with getData: 0 for the "可投放" tab and 1 for the "竞价中" tab, switched by
     * gotoOne and gotoTwo.
     */
    private int CanOrBid=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加以判断, 如果不是根Activity则 finish这个Activity
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_put_on_location_choose);
        initView();
        // Runs after initView because it needs mPullRefreshView to be found and to have its
        // listener.
        mPullRefreshView.autoRefresh();
    }

    private void initView() {
        // A missing extra gives 0. A Moduleid of 0 matches no case below, so the title keeps its
        // layout text.
        Moduleid=getIntent().getIntExtra("Moduleid",0);
        Typeid=getIntent().getIntExtra("Typeid",0);
        // The title joins module 1 to 4 with type 0 to 3. For example, Moduleid 2 and Typeid 1
        // give "神评(视频)". Values outside these ranges leave the title unchanged.
        switch(Moduleid){
            case 1://热点
                switch(Typeid){
                    case 0://图片
                        aq.id(R.id.tv_topbar_title).text("热点(图片)");
                        break;
                    case 1://视频
                        aq.id(R.id.tv_topbar_title).text("热点(视频)");
                        break;
                    case 2://段子
                        aq.id(R.id.tv_topbar_title).text("热点(段子)");
                        break;
                    case 3://语音
                        aq.id(R.id.tv_topbar_title).text("热点(语音)");
                        break;
                }
                break;
            case 2://神评
                switch(Typeid){
                    case 0://图片
                        aq.id(R.id.tv_topbar_title).text("神评(图片)");
                        break;
                    case 1://视频
                        aq.id(R.id.tv_topbar_title).text("神评(视频)");
                        break;
                    case 2://段子
                        aq.id(R.id.tv_topbar_title).text("神评(段子)");
                        break;
                    case 3://语音
                        aq.id(R.id.tv_topbar_title).text("神评(语音)");
                        break;
                }
                break;
            case 3://聚说
                switch(Typeid){
                    case 0://图片
                        aq.id(R.id.tv_topbar_title).text("聚说(图片)");
                        break;
                    case 1://视频
                        aq.id(R.id.tv_topbar_title).text("聚说(视频)");
                        break;
                    case 2://段子
                        aq.id(R.id.tv_topbar_title).text("聚说(段子)");
                        break;
                    case 3://语音
                        aq.id(R.id.tv_topbar_title).text("聚说(语音)");
                        break;
                }
                break;
            case 4://个人秀
                switch(Typeid){
                    case 0://图片
                        aq.id(R.id.tv_topbar_title).text("个人秀(图片)");
                        break;
                    case 1://视频
                        aq.id(R.id.tv_topbar_title).text("个人秀(视频)");
                        break;
                    case 2://段子
                        aq.id(R.id.tv_topbar_title).text("个人秀(段子)");
                        break;
                    case 3://语音
                        aq.id(R.id.tv_topbar_title).text("个人秀(语音)");
                        break;
                }
                break;
        }
        tv_one_title = (TextView) findViewById(R.id.tv_one_title);
        tv_two_title = (TextView) findViewById(R.id.tv_two_title);
        one_line1 = findViewById(R.id.one_line1);
        two_line1 = findViewById(R.id.two_line1);
        cb_select_edit = (CheckBox) findViewById(R.id.cb_select_edit);
        tv_choose_sum = (TextView) findViewById(R.id.tv_choose_sum);

        mPullRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView);
        // Both callbacks rerun the request for the current mode. onRefresh goes back to page 1, so
        // parseData replaces the list. getMydata sends no paging values, so in mode 1 every load
        // returns the whole list.
        mPullRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                curpage = 1;
                if (flag == 1) {
                    getMydata(false);
                } else {
                    getData();
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                curpage++;
                if (flag == 1) {
                    getMydata(false);
                } else {
                    getData();
                }
            }


        });
        lv_recommend = (MyListView) findViewById(R.id.lv_recommend);

        readapter = new RecommendSubscribeAdapter();
        lv_recommend.setAdapter(readapter);

        // The click has already toggled the header checkbox, so isChecked gives the new state.
        // changeDataSelector sets sum to 0 in both branches, so the label shows 0 after either
        // click.
        cb_select_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UI反馈
                if (sound != null && GlobalApplication.getInstance().isSound)
                    sound.playSoundEffect();
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    changeDataSelector(true);

                } else {
                    changeDataSelector(false);
                    sum=0;

                }
                // Redraws the rows, and getView rebuilds each checkbox from its entity's IsCheck.
                readapter.notifyDataSetChanged();
                if(flag==0){
                    aq.id(R.id.tv_settle).text("批量订阅（" + sum + "）");
                }else {
                    aq.id(R.id.tv_settle).text("批量取消（" + sum + "）");
                }
            }
        });
        //批量订阅
        tv_choose_sum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UI反馈
                if (sound != null && GlobalApplication.getInstance().isSound)
                    sound.playSoundEffect();
                if (cb_select_edit.isChecked()) {
                    cb_select_edit.setChecked(false);
                    changeDataSelector(false);
                    sum = 0;
                } else {
                    cb_select_edit.setChecked(true);
                    changeDataSelector(true);
                }
                readapter.notifyDataSetChanged();
                if (flag == 0) {
                    aq.id(R.id.tv_settle).text("批量订阅（" + sum + "）");
                } else {
                    aq.id(R.id.tv_settle).text("批量取消（" + sum + "）");
                }
            }
        });

    }

    // 重置已选数量
    private void changeDataSelector(boolean isSelector) {
        sum=0;
    }

    /**
     * Builds the paged query. The time range and AdvertiseMentID are read from the Intent on every
     * call, and the user id from shared preferences, with 0 when it is absent.
     */
    private void getData(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId",GlobalApplication.spUtil.getLong("UserID",0L));
        params.put("PageIndex",curpage);
        params.put("PageSize",pagesize);
        params.put("StartTime",getIntent().getStringExtra("TBegin"));
        params.put("EndTime",getIntent().getStringExtra("TEnd"));
        params.put("AdId",getIntent().getIntExtra("AdvertiseMentID",0));
        params.put("Moduleid",Moduleid);
        params.put("Typeid",Typeid);
        params.put("Dataid","");
        params.put("CanOrBid",CanOrBid);
        // processSuccess and processError match this exact URL to tell the response apart.
        ajaxOfPost("http://m.app.example/api/AppAdvertise/OntoPosition_Load", params, false);
    }


    /**
     * Sends only the user id, with no page size, page index or tab. gotoChoose passes true for
     * isResh, while the refresh callbacks pass false.
     */
    private void getMydata(boolean isResh){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId",GlobalApplication.spUtil.getLong("UserID",0L));
        // processSuccess matches this request with startsWith rather than equals.
        ajaxOfGet("http://m.app.example/api/AppVideoShow/GetMySubscribeModels", params, isResh);
    }

    /**
     * Reads entities_one directly, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    class RecommendSubscribeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // An empty list gives 0 rows.
            return CollectionUtils.isEmpty(entities_one) ? 0 : entities_one.size();
        }

        @Override
        public Object getItem(int position) {
            return entities_one.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(context, R.layout.item_put_on_location_choose, null);
            }
            final PutOnLocationChooseEntity data = entities_one.get(position);
            RelativeLayout ll_check = AbViewHolder.get(view, R.id.ll_check);
            final CheckBox cb_select = AbViewHolder.get(view, R.id.cb_select);
            ImageView image = AbViewHolder.get(view, R.id.iv_search_item_avatar);
            TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
            TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
            TextView tv_mark = AbViewHolder.get(view, R.id.tv_mark);
            TextView tv_page_view = AbViewHolder.get(view, R.id.tv_page_view);
            TextView tv_page_view1 = AbViewHolder.get(view, R.id.tv_page_view1);
            LinearLayout layout_pass = AbViewHolder.get(view, R.id.layout_pass);
            RelativeLayout layout_image2=AbViewHolder.get(view,R.id.layout_image2);
           // Image and video types show the image block and hide the second view-count text. Text
           // and voice types do the opposite. Any other Typeid leaves whatever a recycled row last
           // had.
           if(Typeid==0){//图片
                aq.id(tv_page_view1).gone();
                aq.id(layout_image2).visible();
            }else if(1==Typeid){//视频
                aq.id(tv_page_view1).gone();
                aq.id(layout_image2).visible();
            }else if(2==Typeid){//段子
                aq.id(tv_page_view1).visible();
                aq.id(layout_image2).gone();
            }else if(3==Typeid){//语音
                aq.id(tv_page_view1).visible();
                aq.id(layout_image2).gone();
            }

            //广告显示图片地址
            if (StringUtil.notEmpty(data.SourceUrl)) {
                Glide.with(PutOnLocationChooseActivity.this).load(data.SourceUrl).centerCrop()
                        .placeholder(R.drawable.poly_said_default)
                        .error(R.drawable.poly_said_default)
                        .dontAnimate().into(image);
            }
            //标题
            aq.id(tv_title).text(data.Title);
            //当前价格
            String styledText2 = ("当前价格: " + "<font color='#F95651'>" + data.CurrentPrice + "</font>" + "元/次");
            tv_content.setText(Html.fromHtml(styledText2), TextView.BufferType.SPANNABLE);
            //剩余多少
            String styledText1 = ("空位: " + "<font color='#F95651'>" + data.ShowCount + "</font>");
            tv_mark.setText(Html.fromHtml(styledText1), TextView.BufferType.SPANNABLE);
            //浏览数
            aq.id(tv_page_view).text("浏览量:"+data.ShowCount);
            aq.id(tv_page_view1).text("浏览量:"+data.ShowCount);
            // Rows are recycled, so the checkbox must be reset from IsCheck here. Otherwise it
            // would keep the state of the item it last showed.
            if (data.IsCheck) {
                cb_select.setChecked(true);
            } else {
                cb_select.setChecked(false);
            }
            // Listeners are set again on every getView, so each one captures this row's position
            // and not a recycled row's old one.
            layout_pass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound)
                        sound.playSoundEffect();
                }
            });

            // Clicking the row area leaves the checkbox untouched, so isChecked here is the old
            // state, and the handler flips it itself. For example, with 3 rows, ticking the third
            // makes sum 3, which equals the size, so the header checkbox gets ticked.
            ll_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound)
                        sound.playSoundEffect();
                    if (cb_select.isChecked()) {
                        cb_select.setChecked(false);
                        cb_select_edit.setChecked(false);
                        // Writing to the entity keeps the tick through scrolling, because getView
                        // reads IsCheck back.
                        entities_one.get(position).IsCheck=false;
                        sum--;
                    } else {
                        cb_select.setChecked(true);
                        entities_one.get(position).IsCheck=true;
                        sum++;
                        if(sum==entities_one.size()){
                            cb_select_edit.setChecked(true);
                        }
                    }
                    // Both modes show "确定" with the current count.
                    if (flag == 0) {
                        aq.id(R.id.tv_settle).text("确定（"+ sum + "）");
                    } else {
                        aq.id(R.id.tv_settle).text("确定（"+ sum + "）");
                    }
                }
            });

            // Unlike the row handler, this click has already toggled the checkbox, so isChecked is
            // the new state.
            cb_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // UI反馈
                    if (sound != null && GlobalApplication.getInstance().isSound)
                        sound.playSoundEffect();
                    CheckBox cb = (CheckBox) v;
                    if (cb.isChecked()) {
                        entities_one.get(position).IsCheck=true;
                        if(flag==0){
                            int k=0;
                            sum++;
                            for(int i=0;i<entities_one.size();i++){
                            }
                            if(sum==entities_one.size()-k){
                                cb_select_edit.setChecked(true);
                            }
                        }else {
                            // Once every row is ticked, the header checkbox becomes ticked too.
                            sum++;
                            if(sum==entities_one.size()){
                                cb_select_edit.setChecked(true);
                            }
                        }
                    } else {
                        // Unticking any one row unticks the header checkbox.
                        cb_select_edit.setChecked(false);
                        entities_one.get(position).IsCheck=false;
                        sum--;
                    }

                    if (flag == 0) {
                        aq.id(R.id.tv_settle).text("确定（"+ sum + "）");
                    } else {
                        aq.id(R.id.tv_settle).text("确定（"+ sum + "）");
                    }
                }
            });
            return view;
        }
    }

    @Override
    protected void processError(String url, String error) {
        // 刷新完成.
        mPullRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        // 加载完毕.
        mPullRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Undoes the page step from onLoadMore, so the next load-more asks for the same page
        // again. For example, if page 3 fails, curpage goes back to 2, and the next pull requests
        // 3. Page 1 is left alone because refresh always sets it.
        if ("http://m.app.example/api/AppAdvertise/OntoPosition_Load".equals(url) && curpage > 1) {
            curpage--;
        }
        showToast(error);
    }

    //可投放
    public void gotoOne(View view) {
        // Acts only when the tab actually changes. CanOrBid is set before autoRefresh, so the new
        // request carries the new tab value.
        if(CanOrBid!=0) {
            CanOrBid=0;
            mPullRefreshView.autoRefresh();
            tv_one_title.setTextColor(Color.parseColor("#ff809e"));
            tv_two_title.setTextColor(Color.parseColor("#323232"));
            one_line1.setBackgroundColor(Color.parseColor("#ff809e"));
            two_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    //竞价中
    public void gotoTwo(View view) {
        // Mirrors gotoOne for the bidding tab, setting CanOrBid to 1 before the reload.
        if(1!=CanOrBid){
            CanOrBid=1;
            mPullRefreshView.autoRefresh();
        tv_one_title.setTextColor(Color.parseColor("#323232"));
        tv_two_title.setTextColor(Color.parseColor("#ff809e"));
        one_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        two_line1.setBackgroundColor(Color.parseColor("#ff809e"));
    }

    }

    //推荐与我的投放切换
    public void gotoChoose(View view) {
        // Resets to page 1 before the new mode's request, so parseData replaces the list instead
        // of appending to it.
        curpage = 1;
        if(flag==0) {
            flag=1;
            aq.id(R.id.tv_my_history).text("我的订阅");
            aq.id(R.id.tv_my_history_all).text("批量取消");
            aq.id(R.id.tv_settle).text("批量取消（"+ 0+ "）");
            // Loads directly instead of through autoRefresh.
            getMydata(true);
        }else if (1==flag){
            flag=0;
            aq.id(R.id.tv_my_history).text("推荐订阅");
            aq.id(R.id.tv_my_history_all).text("批量订阅");
            aq.id(R.id.tv_settle).text("批量订阅（"+ 0 + "）");
            getData();
        }
        // Runs after either branch, so a mode switch always ends with no ticks, the header
        // unticked and the operate panel hidden.
        sum=0;
        isShowChoose=false;
        cb_select_edit.setChecked(false);
      aq.id(R.id.rl_operate).gone();
    }

    //全选
    public void gotoChooseAll(View view) {
        // The edit state is read from the label's current text. If the text is "批量订阅" or "批量取消",
        // the panel is opened and the label shows "取消". Any other text closes the panel. Changing
        // these strings in one place only would break the toggle.
        if (flag == 0) {//推荐
            if ("批量订阅".equals(aq.id(R.id.tv_my_history_all).getText().toString().trim())) {//全选
                aq.id(R.id.tv_my_history_all).text("取消");
                isShowChoose = true;
                aq.id(R.id.rl_operate).visible();
            } else {
                aq.id(R.id.tv_my_history_all).text("批量订阅");
                isShowChoose = false;
                aq.id(R.id.rl_operate).gone();
                cb_select_edit.setChecked(false);
                // Closing edit mode clears the count and the header checkbox, and the label is
                // reset to show 0.
                changeDataSelector(false);
                sum=0;
                aq.id(R.id.tv_settle).text("批量订阅（"+ sum + "）");
            }
            readapter.notifyDataSetChanged();
        } else if (1 == flag) {//我的
            if ("批量取消".equals(aq.id(R.id.tv_my_history_all).getText().toString().trim())) {//全选
                aq.id(R.id.tv_my_history_all).text("取消");
                isShowChoose = true;
                aq.id(R.id.rl_operate).visible();
            } else {
                aq.id(R.id.tv_my_history_all).text("批量取消");
                isShowChoose = false;
                aq.id(R.id.rl_operate).gone();
                cb_select_edit.setChecked(false);
                // Same reset for the own-subscriptions mode.
                changeDataSelector(false);
                sum=0;
                aq.id(R.id.tv_settle).text("批量取消（"+ sum + "）");
            }
            readapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // 刷新完成.
        mPullRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        // 加载完毕.
        mPullRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if ("http://m.app.example/api/AppAdvertise/OntoPosition_Load".equals(url)) {
            sum=0;
            cb_select_edit.setChecked(false);
            aq.id(R.id.tv_settle).text("确定（"+ 0+ "）");
            parseData(datas);
        }else if(url.startsWith("http://m.app.example/api/AppVideoShow/GetMySubscribeModels")){
            sum=0;
            cb_select_edit.setChecked(false);
            aq.id(R.id.tv_settle).text("批量取消（"+ 0 + "）");
            parseData(datas);
        }else if(url.equals("http://m.app.example/api/AppVideoShow/Subscibe")){
            cb_select_edit.setChecked(false);
            sum=0;
            aq.id(R.id.tv_settle).text("批量订阅（"+ sum + "）");
        }else if(url.equals("http://m.app.example/api/AppVideoShow/unSubscibe")){
            cb_select_edit.setChecked(false);
            sum=0;
            aq.id(R.id.tv_settle).text("批量取消（"+ sum + "）");
        }
    }

    /**
     * Replaces the list on page 1 and always in mode 1, whose request has no paging. Otherwise it
     * appends. For example, curpage 2 with 10 new items grows a 10-row list to 20. An empty later
     * page only shows the "已经到底啦" toast and returns without redrawing. An empty response string
     * changes nothing.
     */
    private void parseData(String datas) {
        if (!StringUtil.empty(datas)) {
            List<PutOnLocationChooseEntity> temp = JSON.parseArray(datas, PutOnLocationChooseEntity.class);
            if(curpage == 1 || flag == 1) {
                entities_one.clear();
                entities_one.addAll(temp);
            } else {
                if (temp == null || temp.isEmpty()) {
                    showToast("亲，已经到底啦");
                    return;
                }
                entities_one.addAll(temp);
            }
            readapter.notifyDataSetChanged();
        }
    }
}
