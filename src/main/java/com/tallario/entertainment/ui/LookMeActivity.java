package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.LookMeEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookMeActivity extends BaseActivity {

    private static final String VISITED_RECORD_LIST_URL = "http://m.app.example/api/AppUserInfo/VisitedRecordList";

    private PullableListView listView;
    private List<LookMeEntity> lookMeEntities;
    private PullToRefreshLayout mPullRefreshView_look_me;
    /**
     * Sent as pageSize on every request, so each page asks for 10 records.
     */
    private int pagesize = 10;
    private SearchAdapter mAdapter;
    /**
     * One-based page index, sent as pageIndex: reset to 1 on refresh or tab change, advanced on
     * load-more, and moved back when a load-more fails.
     */
    private int curpage = 1;
    /**
     * 0 means the next response replaces the list and 1 means it is appended; it is set before
     * each request and read when the response arrives.
     */
    private int flag = 0;
    private int titleChoose = 0;
    private RadioButton rbtn_love_garden, rbtn_my_garden;
    private RadioGroup mRadioGroup;
    /**
     * Sent as the "type" parameter: 1 for the first tab and 2 for the second; it is set to 1 in
     * init before the first load, so -1 is never sent.
     */
    private int lookType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 重新开启app
         */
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
        setContentView(R.layout.activity_look_me);
        init();
    }

    private void init() {
        aq.id(R.id.tv_topbar_title).text("谁看过我");
        rbtn_love_garden = (RadioButton) findViewById(R.id.rbtn_love_garden);
        rbtn_my_garden = (RadioButton) findViewById(R.id.rbtn_my_garden);
        rbtn_love_garden.playSoundEffect(134217728);
        rbtn_my_garden.playSoundEffect(134217728);
        mRadioGroup = (RadioGroup) findViewById(R.id.zone_radioGroup_garden);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab resets to page 1 in replace mode and moves the underline view, then
                // asks the pull layout to refresh; mPullRefreshView_look_me is assigned later in
                // init, but this callback only runs once the user changes tabs.
                switch (checkedId) {
                    case R.id.rbtn_love_garden://看过我的人
                        titleChoose = 0;
                        lookType = 1;
                        curpage = 1;
                        flag = 0;
                        aq.id(R.id.view_11).visible();
                        aq.id(R.id.view_22).invisible();
                        mPullRefreshView_look_me.autoRefresh();
                        break;
                    case R.id.rbtn_my_garden://我看过的人
                        titleChoose = 1;
                        lookType = 2;
                        curpage = 1;
                        flag = 0;
                        aq.id(R.id.view_11).invisible();
                        aq.id(R.id.view_22).visible();
                        mPullRefreshView_look_me.autoRefresh();
                        break;
                }
                if (sound != null) {
                    if (GlobalApplication.getInstance().isSound)
                        sound.playSoundEffect();
                }
            }
        });

        mPullRefreshView_look_me = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_look_me);
        mPullRefreshView_look_me.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down refresh always starts over from page 1 and replaces the list.
                curpage = 1;
                flag = 0;
                chooseMeth();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request is sent; processError undoes this if the
                // request fails.
                curpage++;
                flag = 1;
                chooseMeth();
            }
        });
        listView = (PullableListView) findViewById(R.id.listFriend);
        mAdapter = new SearchAdapter();
        listView.setAdapter(mAdapter);
        // Matches the first tab, so the automatic first load asks for "who viewed me".
        lookType = 1;
        mPullRefreshView_look_me.autoRefresh();
    }

    private void chooseMeth() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The user id is read from shared preferences and is 0 when none is stored.
        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("type", lookType);
        params.put("pageIndex", curpage);
        params.put("pageSize", pagesize);
        ajaxOfGet(VISITED_RECORD_LIST_URL, params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Matches by prefix, so the URL reported back still matches if the request added query
        // parameters to it.
        if (url.startsWith(VISITED_RECORD_LIST_URL)) {
            // Both indicators are finished because the request does not record whether it came
            // from a refresh or a load-more.
            mPullRefreshView_look_me.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullRefreshView_look_me.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            paraseData(datas);

        }
    }

    @Override
    protected void processError(String url, String error) {
        mPullRefreshView_look_me.refreshFinish(PullToRefreshLayout.FAIL);
        mPullRefreshView_look_me.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Only a failed load-more past page 1 steps back; for example, curpage 3 fails and becomes
        // 2, so the next load-more asks for page 3 again.
        if (flag == 1 && curpage > 1) {
            curpage--;
        }
        showToast(error);
    }

    private void paraseData(String datas) {
        // An empty body leaves the current list unchanged in both modes.
        if (StringUtil.empty(datas)) {
            showToast("暂无数据！");
        } else {
            List<LookMeEntity> temp = JSON.parseArray(datas,LookMeEntity.class);
            // Replace mode takes the parsed page as is, even null, which getCount treats as no
            // rows; in append mode an empty page shows the end-of-list toast and returns without
            // redrawing, leaving curpage advanced.
            if (flag == 0) {
                lookMeEntities = temp;
            } else {
                if (temp == null || temp.isEmpty()) {
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                    return;
                }
                if (lookMeEntities == null) {
                    lookMeEntities = new ArrayList<LookMeEntity>();
                }
                lookMeEntities.addAll(temp);
            }
            if (lookMeEntities != null) {
                // The whole list is re-sorted after every page, newest day first; the sort is
                // stable, so records from the same day keep the order the server sent.
                Collections.sort(lookMeEntities, new Comparator<LookMeEntity>() {
                    @Override
                    public int compare(LookMeEntity lhs, LookMeEntity rhs) {
                        return DateTools.getDateYMD(rhs.VisitTime).compareTo(DateTools.getDateYMD(lhs.VisitTime));

                    }
                });
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    class SearchAdapter extends BaseAdapter {
        /**
         * Loading placeholder, decoded once per adapter and shown while each avatar downloads.
         */
        Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

        @Override
        public int getCount() {
            // A null or empty list gives zero rows.
            return CollectionUtils.isEmpty(lookMeEntities) ? 0 : lookMeEntities.size();
        }

        @Override
        public LookMeEntity getItem(int position) {
            return lookMeEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (convertView == null) {
                view = View.inflate(LookMeActivity.this, R.layout.item_look_me, null);
            }
            final LookMeEntity info = lookMeEntities.get(position);
            LinearLayout ll_age = AbViewHolder.get(view, R.id.ll_age);
            RelativeLayout ll_top_date = AbViewHolder.get(view, R.id.ll_top_date);
            TextView tv_top_date = AbViewHolder.get(view, R.id.tv_top_date);
            RoundImageView iv_my_attention_avatar = AbViewHolder.get(view, R.id.iv_add_avatar);
            TextView tv_add_name = AbViewHolder.get(view, R.id.tv_add_name);
            ImageView iv_myself_info_sex = AbViewHolder.get(view, R.id.iv_myself_info_sex);
            TextView tv_myself_info_age = AbViewHolder.get(view, R.id.tv_myself_info_age);
            TextView tv_add_city = AbViewHolder.get(view, R.id.tv_add_city);
            TextView tv_add_friend = AbViewHolder.get(view, R.id.tv_add_friend);

            // A header is shown on the first row and wherever the day differs from the row above;
            // since the list is sorted by day, each day gets exactly one header, and an empty
            // VisitTime hides it.
            if (position != 0 && (info == null || (DateTools.getDateYMD(info.VisitTime).equals(DateTools.getDateYMD(lookMeEntities.get(position - 1).VisitTime))))) {
                ll_top_date.setVisibility(View.GONE);
            } else if (("").equals(info.VisitTime)) {
                ll_top_date.setVisibility(View.GONE);
            } else {
                ll_top_date.setVisibility(View.VISIBLE);
                // Today's date shows "今天". If today's timestamp minus the visit day's timestamp is
                // 86400, the row shows "昨天": with a visit day of 1700000000 and today at
                // 1700086400, the row shows "昨天". Any other day shows the date string.
                if (DateTools.getYmdTime().equals(DateTools.getDateYMD(info.VisitTime))) {
                    tv_top_date.setText("今天");
                } else if (Long.parseLong(DateTools.getTimeLong(DateTools.getYmdTime())) == (Long.parseLong(DateTools.getTimeLong(DateTools.getDateYMD(info.VisitTime)))) + 86400) {
                    tv_top_date.setText("昨天");
                } else {
                    tv_top_date.setText(DateTools.getDateYMD(info.VisitTime) + "");
                }
            }

            if (StringUtil.notEmpty(info.VisitTime)) {
                // The row's own label shows the time-of-day part of the visit.
                aq.id(tv_add_friend).text(DateTools.getDateHMS(info.VisitTime));
            }
            aq.id(iv_my_attention_avatar).image(info.HeadImg, true, true, 0, R.drawable.image_error, preset, 0);
            // Tapping the avatar plays the click sound if sound is on, then opens that user's
            // profile as "other" with their UserID.
            iv_my_attention_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null) {
                        if (GlobalApplication.getInstance().isSound)
                            sound.playSoundEffect();
                    }
                    Intent intent = new Intent(LookMeActivity.this, MyselfInfoActivity.class);
                    intent.putExtra("type", "other");
                    intent.putExtra("userId", info.UserID);
                    startActivity(intent);
                }
            });
            aq.id(tv_add_name).text(info.NickName);
            // Sex true selects the male icon and the green age badge; false selects the female
            // icon and the other background.
            if (info.Sex) {
                aq.id(iv_myself_info_sex).image(R.drawable.garden_men);
                ll_age.setBackgroundResource(R.drawable.shape_flower_garden_green);
            } else {
                aq.id(iv_myself_info_sex).image(R.drawable.girl);
                ll_age.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
            }
            // An age of 0 is treated as unknown and shows "暂无" instead of a number.
            if (info.Age == 0) {
                aq.id(tv_myself_info_age).text("暂无");
            } else {
                aq.id(tv_myself_info_age).text(String.valueOf(info.Age));
            }
            // An empty self-introduction is replaced by a fixed placeholder line.
            if (StringUtil.empty(info.SelfInfo)) {
                aq.id(tv_add_city).text("此人比较懒！");
            } else {
                aq.id(tv_add_city).text(info.SelfInfo);
            }
            return view;
        }

    }
}
