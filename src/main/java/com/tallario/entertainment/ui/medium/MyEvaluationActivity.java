/*
 * Shows a paged, pull-to-refresh list of evaluations for the logged-in user, with the total count
 * in the title. Refresh and load-more set curpage and flag and call chooseMeth, and processSuccess
 * hands the reply to parseChatData. That method parses a wrapper object holding the page's list
 * and the total count, replaces or extends entitys, and updates MyAdapter. Each row shows the
 * other member's avatar and profile details, online state, score with a rating bar, the main
 * comment, and one block for each further comment.
 */
package com.tallario.entertainment.ui.medium;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyEvaluationEntity;
import com.tallario.entertainment.entity.MyEvaluationHomeEntity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的评价列表
 */
public class MyEvaluationActivity extends EventBusActivity {

    private PullToRefreshLayout mPullRefreshView_chat;
    private PullableListView myListView;
    private MyAdapter madapter;
    private int pagesize = 10;
    /**
     * One-based page index; onRefresh resets it to 1 and onLoadMore raises it.
     */
    private int curpage = 1;
    /**
     * 0 makes the next reply replace entitys and 1 makes it append; it is read when the reply
     * arrives.
     */
    private int flag = 0;
    private List<MyEvaluationEntity> entitys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_evaluation);
        // initView must run first so that mPullRefreshView_chat is assigned before autoRefresh is
        // called on it.
        initView();
        mPullRefreshView_chat.autoRefresh();
    }

    private void initView() {
        aq.id(R.id.tv_topbar_title).text("我的评价");
        mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_chat);
        mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Going back to page 1 with flag 0 makes parseChatData clear the old rows instead
                // of appending.
                curpage = 1;
                flag = 0;
                chooseMeth();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // curpage is raised before the request; it is rolled back on error but not on an
                // empty page.
                curpage++;
                flag = 1;
                chooseMeth();
            }
        });
        myListView = (PullableListView) findViewById(R.id.mlistview);

    }

    private void chooseMeth() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The logged-in user id is sent under the MemberId key and falls back to 0 when none is
        // stored.
        params.put("MemberId", new Long(GlobalApplication.spUtil.getLong("UserID", 0)));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        ajaxOfPost("http://m.sample-host.example/api/AppMedium/GetMyAppraiseList", params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Both indicators are finished because the reply does not say whether a refresh or a
        // load-more started it.
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if ("http://m.sample-host.example/api/AppMedium/GetMyAppraiseList".equals(url)) {
            parseChatData(datas);
        }
    }

    @Override
    protected void processError(String url, String error) {
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
        mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Any failed load-more rolls the page back, for example from 3 to 2; the curpage > 1 check
        // keeps it at 1 or above.
        if (flag == 1 && curpage > 1) {
            curpage--;
        }
        showToast(error);
    }

    private void parseChatData(String datas) {
        if (!StringUtil.empty(datas)) {
            // Unlike a bare array, the reply is an object carrying list and count; a null result
            // changes nothing.
            MyEvaluationHomeEntity homeEntity = JSON.parseObject(datas, MyEvaluationHomeEntity.class);
            if (homeEntity != null) {
                List<MyEvaluationEntity> entity = homeEntity.list;
                if (flag == 0) {
                    entitys.clear();
                    entitys.addAll(entity);
                } else {
                    // On load-more, an empty page shows the end-of-list toast and returns, so
                    // neither the adapter nor the title is updated.
                    if (CollectionUtils.isEmpty(entity)) {
                        GlobalApplication.getInstance().showToast("亲，已经到底啦");
                        return;
                    }
                    entitys.addAll(entity);
                }
                // The adapter is attached on the first parsed reply; later replies only notify it.
                if (madapter == null) {
                    madapter = new MyAdapter();
                    myListView.setAdapter(madapter);
                } else {
                    madapter.notifyDataSetChanged();
                }
                // The title is rewritten with the server's total count after every applied page,
                // not the number of rows loaded so far.
                aq.id(R.id.tv_topbar_title).text("我的评价(" + homeEntity.count + "条)");
            }
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(entitys) ? 0 : entitys.size();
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
            // Row views are recycled, so every view below is set again on each call.
            if (convertView == null) {
                convertView = View.inflate(MyEvaluationActivity.this, R.layout.item_my_evaluation, null);
            }
            final MyEvaluationEntity info = entitys.get(position);
            final ImageView imageView = AbViewHolder.get(convertView, R.id.iv_search_item_avatar);
            // The avatar bitmap is turned into a circular drawable before it is shown.
            Glide.with(context).load(info.HeadImg).asBitmap().fitCenter().placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyselfInfoActivity.class);
                    intent.putExtra("type", "other");
                    // Tapping the avatar opens that member's profile in "other" mode using
                    // MemberId.
                    intent.putExtra("userId", info.MemberId);
                    startActivity(intent);
                }
            });
            ImageView iv_sex = AbViewHolder.get(convertView, R.id.iv_sex);
            LinearLayout layout_img = AbViewHolder.get(convertView, R.id.layout_img);
            // Sex true selects the men icon with the green background; false selects the other
            // pair.
            if (info.Sex) {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.garden_men));
                layout_img.setBackgroundResource(R.drawable.shape_flower_garden_green);
            } else {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.girl));
                layout_img.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
            }
            TextView tv_age = AbViewHolder.get(convertView, R.id.tv_age);
            // An Age of 0 is shown as placeholder text rather than 0.
            if (info.Age == 0) {
                aq.id(tv_age).text("暂无");
            } else {
                aq.id(tv_age).text(String.valueOf(info.Age));
            }
            TextView poster_nameTv = AbViewHolder.get(convertView, R.id.tv_name);
            if (StringUtil.notEmpty(info.NickName)) {
                poster_nameTv.setText(info.NickName);
            } else {
                poster_nameTv.setText("");
            }
            TextView iv_off = AbViewHolder.get(convertView, R.id.iv_off);
            TextView iv_online = AbViewHolder.get(convertView, R.id.iv_online);
            // Exactly one of the offline and online labels is visible, chosen by IsOnline.
            if (info.IsOnline) {
                aq.id(iv_off).gone();
                aq.id(iv_online).visible();
            } else {
                aq.id(iv_off).visible();
                aq.id(iv_online).gone();
            }
            TextView tv_score = AbViewHolder.get(convertView, R.id.tv_score);
            // "#.0" always keeps one decimal and drops a leading zero: 4.5 becomes "4.5", 4
            // becomes "4.0" and 0.5 becomes ".5".
            DecimalFormat df = new DecimalFormat("#.0");
            tv_score.setText(info.ScoreDescription + df.format(info.Score) + "分");

            RatingBar rb_count = AbViewHolder.get(convertView, R.id.rb_count);
            // The same score drives the rating bar, cast to float.
            rb_count.setRating((float) info.Score);

            LinearLayout layout_comment = AbViewHolder.get(convertView, R.id.layout_comment);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Clearing first is needed because the container may come from a recycled row; without
            // it, comment blocks from earlier rows would pile up.
            layout_comment.removeAllViews();
            // The first block always shows the main comment's CreateTime and Content.
            View view2 = LayoutInflater.from(MyEvaluationActivity.this.context).inflate(R.layout.layout_my_evaluation_adapter, null);
            view2.setLayoutParams(lp);
            TextView tv_create_time1 = (TextView) view2.findViewById(R.id.tv_create_time);
            TextView tv_comment1 = (TextView) view2.findViewById(R.id.tv_comment);
            tv_create_time1.setText(info.CreateTime);
            tv_comment1.setText(info.Content);
            layout_comment.addView(view2);
            // One more block, from the same layout, is added for each NoScoreContentList entry,
            // showing its partCreateTime and partContent.
            for (int i = 0; i < info.NoScoreContentList.size(); i++) {
                View view1 = LayoutInflater.from(MyEvaluationActivity.this.context).inflate(R.layout.layout_my_evaluation_adapter, null);
                view1.setLayoutParams(lp);
                TextView tv_create_time = (TextView) view1.findViewById(R.id.tv_create_time);
                TextView tv_comment = (TextView) view1.findViewById(R.id.tv_comment);
                tv_create_time.setText(info.NoScoreContentList.get(i).partCreateTime);
                tv_comment.setText(info.NoScoreContentList.get(i).partContent);
                layout_comment.addView(view1);
            }
            return convertView;
        }
    }

}
