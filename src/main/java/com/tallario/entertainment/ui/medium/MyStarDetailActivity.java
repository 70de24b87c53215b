/*
 * Shows the logged-in member's star-rating summary in a list header and, below it, a paged list of
 * the evaluations left for that member. A pull-down resets to page 1 and a pull-up advances the
 * page; both post the same request through chooseMeth. The base class then calls processSuccess or
 * processError, which close the pull indicators. parseChatData fills the header and replaces or
 * extends the shared entitys list that MyAdapter draws from. The fields curpage and flag are
 * shared between the refresh listener and those callbacks, so flag must be set before each request
 * is sent.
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyEvaluationEntity;
import com.tallario.entertainment.entity.MyStarDetailHomeEntity;
import com.tallario.entertainment.ui.ChatActivity;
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
 * The list rows use the inner adapter, which reads entitys directly, so every change to that list
 * must be followed by an adapter refresh.
 */
public class MyStarDetailActivity extends EventBusActivity {
    private PullableListView myListView;//评价列表
    private MyAdapter madapter;
    /**
     * Number of evaluations asked for per request, sent as PageSize.
     */
    private int pagesize=10;
    /**
     * One-based page index of the last request; reset to 1 on refresh and incremented before each
     * load-more.
     */
    private int curpage=1;
    /**
     * 0 when the pending request came from a pull-down refresh (replace the list), 1 when it came
     * from load-more (append, and roll back curpage on error).
     */
    private int flag = 0;
    /**
     * Backing data for MyAdapter, accumulated across pages.
     */
    private List<MyEvaluationEntity> entitys = new ArrayList<>();
    private PullToRefreshLayout mPullRefreshView_chat;
    private View headView;
    private ImageView iv_search_item_avatar;
    private LinearLayout layout_img;
    private ImageView iv_sex;
    private TextView tv_age;
    private TextView tv_lacotion;
    private TextView tv_score;
    private RatingBar rb_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_star_detail);
        initView();
        // Starts the first load by triggering the refresh listener, so page 1 is fetched through
        // the same path as a manual pull-down.
        mPullRefreshView_chat.autoRefresh();
    }

    private void initView() {
        aq.id(R.id.tv_topbar_title).text("星级详情");
        mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_chat);
        mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Setting the page and mode before chooseMeth matters because the request reads
                // curpage and the response handler reads flag.
                curpage = 1;
                flag = 0;
                chooseMeth();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request; processError undoes this if the request
                // fails, so the next pull-up asks for the same page again.
                curpage++;
                flag=1;
                chooseMeth();
            }
        });
        myListView = (PullableListView)findViewById(R.id.mlistview);
        headView = View.inflate(this, R.layout.view_my_star_detail_head, null);
        // The header is added before any adapter is set, because the adapter is only attached on
        // the first successful response; older ListView versions reject headers added after
        // setAdapter.
        myListView.addHeaderView(headView);
        iv_search_item_avatar = (ImageView) headView.findViewById(R.id.iv_search_item_avatar);
        layout_img = (LinearLayout) headView.findViewById(R.id.layout_img);
        iv_sex = (ImageView) headView.findViewById(R.id.iv_sex);
        tv_age = (TextView) headView.findViewById(R.id.tv_age);
        tv_lacotion = (TextView) headView.findViewById(R.id.tv_lacotion);
        tv_score = (TextView) headView.findViewById(R.id.tv_score);
        rb_count = (RatingBar) headView.findViewById(R.id.rb_count);
    }


    private void chooseMeth() {
        Map<String,Object> params = new HashMap<>();
        // The member id comes from shared preferences, with 0 as the default when no UserID is
        // stored.
        params.put("MemberId",GlobalApplication.spUtil.getLong("UserID",0));
        params.put("PageIndex",curpage);
        params.put("PageSize",pagesize);

        ajaxOfPost("http://m.service.example/api/AppMedium/GetMediumAppraiseList",params,false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Both indicators are finished on every response, since only one of refresh or load-more
        // is active but the callback does not know which.
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if ("http://m.service.example/api/AppMedium/GetMediumAppraiseList".equals(url)) {
            parseChatData(datas);
        }
    }

    @Override
    protected void processError(String url, String error) {
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
        mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Only a failed load-more changes curpage; a failed refresh leaves it at 1.
        if (flag == 1) {
            curpage--;
        }
        showToast(error);
    }

    /**
     * Parses the whole response into MyStarDetailHomeEntity, redraws the header from its model on
     * every page, then merges its list into entitys according to flag.
     */
    private void parseChatData(String datas) {
        if (!StringUtil.empty(datas)) {
            MyStarDetailHomeEntity homeEntity = com.alibaba.fastjson.JSON.parseObject(datas, MyStarDetailHomeEntity.class);
            if (homeEntity != null) {
                // Sex true selects the male icon and green background; false selects the female
                // icon and the other background.
                if (homeEntity.model.Sex) {
                    aq.id(iv_sex).image(getResources().getDrawable(R.drawable.garden_men));//男
                    layout_img.setBackgroundResource(R.drawable.shape_flower_garden_green);
                } else {
                    aq.id(iv_sex).image(getResources().getDrawable(R.drawable.girl));//女
                    layout_img.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
                }
                Glide.with(context)
                        .load(homeEntity.model.HeadImg)
                        .asBitmap().fitCenter()
                        .placeholder(R.drawable.image_empty)
                        .into(new BitmapImageViewTarget(iv_search_item_avatar) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Glide delivers the decoded bitmap here, and it is wrapped in a
                                // circular drawable so the avatar shows as a circle instead of the
                                // raw square image.
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_search_item_avatar.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                tv_age.setText("" + homeEntity.model.Age);
                tv_lacotion.setText(homeEntity.model.CityName);
                // The pattern "#.0" keeps exactly one decimal and drops a leading zero: 4 becomes
                // "4.0", 0.5 becomes ".5", and 4.25 becomes "4.2" under the default half-even
                // rounding.
                DecimalFormat df = new DecimalFormat("#.0");
                tv_score.setText(df.format(homeEntity.model.Scores) + "分");
                // The same score drives the star bar, cast to float because RatingBar takes a
                // float rating.
                rb_count.setRating((float) homeEntity.model.Scores);
                List<MyEvaluationEntity> entity = homeEntity.list;
                if (flag == 0) {
                    // A refresh replaces the list even when the new page is empty, which clears
                    // the rows.
                    entitys.clear();
                    entitys.addAll(entity);
                } else {
                    // An empty page on load-more means there are no more evaluations; the toast is
                    // shown and the method returns before the adapter is notified.
                    if (CollectionUtils.isEmpty(entity)) {
                        GlobalApplication.getInstance().showToast("亲，已经到底啦");
                        return;
                    }
                    entitys.addAll(entity);
                }
                // The adapter is created lazily on the first successful parse; later responses
                // only notify it because it reads entitys by reference.
                if (madapter == null) {
                    madapter = new MyAdapter();
                    myListView.setAdapter(madapter);
                } else {
                    madapter.notifyDataSetChanged();
                }
            }
        }
    }
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An empty entitys gives a count of 0, so only the header is shown.
            return CollectionUtils.isEmpty(entitys)?0:entitys.size();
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
            if(convertView == null){
                convertView = View.inflate(MyStarDetailActivity.this, R.layout.item_my_star_detail, null);
            }
            final MyEvaluationEntity info = entitys.get(position);
            //头像
            final ImageView imageView = AbViewHolder.get(convertView, R.id.iv_search_item_avatar);
            // Same circular-avatar loading as the header, with the placeholder shown while the
            // image loads.
            Glide.with(context)
                    .load(info.HeadImg)
                    .asBitmap().fitCenter()
                    .placeholder(R.drawable.image_empty)
                    .into(new BitmapImageViewTarget(imageView) {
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
                    // Tapping the avatar opens that evaluator's profile, marked with type "other"
                    // and their MemberId.
                    Intent intent = new Intent(context, MyselfInfoActivity.class);
                    intent.putExtra("type","other");
                    intent.putExtra("userId", info.MemberId);
                    startActivity(intent);
                }
            });
            //性别
            final ImageView iv_sex = AbViewHolder.get(convertView, R.id.iv_sex);
            LinearLayout layout_img = AbViewHolder.get(convertView, R.id.layout_img);
            if (info.Sex) {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.garden_men));//男
                layout_img.setBackgroundResource(R.drawable.shape_flower_garden_green);
            } else {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.girl));//女
                layout_img.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);

            }
            //年龄
            final TextView tv_age = AbViewHolder.get(convertView, R.id.tv_age);
            // An age of 0 is shown as the "none yet" text instead of a literal 0 in the list rows.
            if (info.Age == 0) {
                aq.id(tv_age).text("暂无");
            } else {
                aq.id(tv_age).text(String.valueOf(info.Age));
            }
            //昵称
            final TextView poster_nameTv = AbViewHolder.get(convertView, R.id.tv_name);
            // An empty nickname is set to "" explicitly so that a recycled row does not keep the
            // previous entry's name.
            if (StringUtil.notEmpty(info.NickName)) {
                poster_nameTv.setText(info.NickName);
            } else {
                poster_nameTv.setText("");
            }
            //评分
            final TextView tv_score = AbViewHolder.get(convertView, R.id.tv_score);
            DecimalFormat df = new DecimalFormat("#.0");
            tv_score.setText(df.format(info.Score) + "分");
            //打分
            final RatingBar rb_count = AbViewHolder.get(convertView, R.id.rb_count);
            rb_count.setRating((float) info.Score);
            //时间
            final TextView tv_create_time1 = AbViewHolder.get(convertView, R.id.tv_create_time);
            tv_create_time1.setText(info.CreateTime);
            //评论内容
            final TextView tv_content = AbViewHolder.get(convertView, R.id.tv_content);
            tv_content.setText(info.Content);
            //联系
            TextView tv_chat = AbViewHolder.get(convertView,R.id.tv_chat);
            tv_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click sound plays only when a sound helper exists and the app-wide sound
                    // flag is on.
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    Intent intent = new Intent(context, ChatActivity.class);
                    // The chat target id is the MemberId prefixed with "yhs", while ToUserID
                    // carries the bare MemberId.
                    intent.putExtra("userId", "yhs"+info.MemberId);
                    intent.putExtra("toChatNiceName", info.NickName);
                    // An empty avatar URL falls back to a fixed image URL so the chat screen
                    // always receives an imagePath.
                    if(StringUtil.empty(info.HeadImg)){
                        intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                    }else{
                        intent.putExtra("imagePath", info.HeadImg);
                    }
                    // An empty nickname is passed as the "none yet" text so the chat screen always
                    // has a display name.
                    if(StringUtil.empty(info.NickName)){
                        intent.putExtra("nickName", "暂无");
                    }else{
                        intent.putExtra("nickName", info.NickName);
                    }
                    intent.putExtra("ToUserID", info.MemberId);
                    intent.putExtra("chatType", 1);
                    startActivity(intent);
                }
            });
            //无评分 无内容
            //追加评论
            LinearLayout layout_comment = AbViewHolder.get(convertView,R.id.layout_comment);
            // One layout params object is shared by all follow-up views in this row: full width,
            // height wrapped to the content.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Clearing first is required because recycled rows still hold the follow-up comments
            // of the entry they showed before.
            layout_comment.removeAllViews();
            for (int i = 0;i<info.NoScoreContentList.size();i++) {
                View view = LayoutInflater.from(context).inflate(R.layout.layout_my_evaluation_adapter, null);
                view.setLayoutParams(lp);
                TextView tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
                TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
                // Each follow-up entry is shown as its creation time plus a "follow-up" suffix,
                // with its text below.
                tv_create_time.setText(info.NoScoreContentList.get(i).partCreateTime + "追评");
                tv_comment.setText(info.NoScoreContentList.get(i).partContent);
                layout_comment.addView(view);
            }

            return convertView;
        }
    }
}
