/*
 * Shows a paged list of the signed-in user's members under a header with counts and a score,
 * filtered by a tab state (all, not dating, dating) and optionally by one member id. Each refresh
 * or load-more posts the page index, page size, state and member id to the member-list endpoint.
 * processSuccess or processError then ends the pull widget's loading state, and a successful body
 * goes through parseChatData into the shared entitys list that MyAdapter renders. curpage, flag,
 * state and MemberId are shared state, so every caller sets them before chooseMeth; the later
 * parse then knows whether to replace rows or append them. Two copies of the tab bar exist, one
 * inline and one pinned, and they are always repainted together.
 */
package com.tallario.entertainment.ui.medium;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyMemberEntity;
import com.tallario.entertainment.entity.MyMemberHomeEntity;
import com.tallario.entertainment.entity.SearchMyMediumEntity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.HisLeadEdgeActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.SearchMyMediumActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.AllPullableScrollView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on members it inherits from EventBusActivity: aq, sound, context, ajaxOfPost, showToast
 * and openActivity, plus the processSuccess and processError callbacks for posted requests.
 */
public class MyMembersActivity extends EventBusActivity implements View.OnClickListener {

    private PullToRefreshLayout mPullRefreshView_chat;//刷新控件
    private MyListView myListView;//自定义的List
    private int pagesize = 10;//页条数
    /**
     * One-based page number; refresh and every filter change reset it to 1, onLoadMore raises it,
     * and a failed load-more lowers it again.
     */
    private int curpage = 1;//当前页次
    /**
     * Fields ending in 1 belong to the second tab bar, which stays hidden until the list scrolls
     * past the inline bar.
     */
    private LinearLayout layout_all, layout_nodate, layout_dating, ll_top, layout_all1, layout_nodate1, layout_dating1, ll_top1;
    private AllPullableScrollView mscrollview;//自定义的可以嵌套的scrollview
    private TextView tv_all, tv_nodate, tv_dating, tv_all1, tv_nodate1, tv_dating1, query, tv_score, tv_old_member_count, tv_apply_member_count;
    private View all_line, nodate_line, dating_line, all_line1, nodate_line1, dating_line1;
    /**
     * Zero means no single-member filter; a search event sets it and any tab change resets it to
     * 0.
     */
    private int MemberId = 0;//查询用的id
    private int state = 0;//状态值(0,全部。1未约会。2约会中)
    /**
     * parseChatData reads this to choose between replacing entitys (0) and appending to it (1),
     * and processError reads it to decide whether to roll curpage back.
     */
    private int flag = 0;//0为刷新1为加载更多
    private MyAdapter madapter;//适配器
    /**
     * Backing list read directly by MyAdapter; only parseChatData changes its contents.
     */
    private List<MyMemberEntity> entitys = new ArrayList<MyMemberEntity>();//实体对象数组
    private RelativeLayout rl_apply, rl_history, rl_star;//申请，历史，和星级面板
    /**
     * Makes the scroll-to-top reset in parseChatData run once, after the first successful load.
     */
    private boolean iscreate = true;//是否第一次加载（滚动用）
    private RatingBar rb_count;//分数条
    /**
     * Time of the last accepted alliance tap, shared by every row, so a tap on any row within 3000
     * ms of it is ignored.
     */
    private long currentTime;//上次点击时间
    /**
     * Static, so other screens can request a reload; onResume clears it and refreshes once.
     */
    public static boolean isrefresh;//是否刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_members);
        // initView must run first because it finds the pull widget and registers the refresh
        // listener that autoRefresh relies on.
        initView();
        mPullRefreshView_chat.autoRefresh();
    }

    /**
     * Applies a search result as a member filter and reloads from page 1 in replace mode;
     * chooseAll is called before state is reset because the check must read the previous tab.
     */
    public void onEventMainThread(SearchMyMediumEntity entity) {
        MemberId = entity.UserId;
        if (state != 0) {
            chooseAll();
        }
        flag = 0;
        curpage = 1;
        state = 0;
        mPullRefreshView_chat.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isrefresh) {
            // Cleared before refreshing so one set of the flag causes exactly one reload.
            isrefresh = false;
            mPullRefreshView_chat.autoRefresh();
        }
    }

    private void initView() {
        aq.id(R.id.tv_topbar_title).text("我的会员");//标题
        query = (TextView) findViewById(R.id.query);//查询
        rl_apply = (RelativeLayout) findViewById(R.id.rl_apply);
        rl_history = (RelativeLayout) findViewById(R.id.rl_history);
        rl_star = (RelativeLayout) findViewById(R.id.rl_star);
        rb_count = (RatingBar) findViewById(R.id.rb_count);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_old_member_count = (TextView) findViewById(R.id.tv_old_member_count);
        tv_apply_member_count = (TextView) findViewById(R.id.tv_apply_member_count);
        layout_all = (LinearLayout) findViewById(R.id.layout_all);
        layout_all.setOnClickListener(this);
        layout_nodate = (LinearLayout) findViewById(R.id.layout_nodate);
        layout_nodate.setOnClickListener(this);
        layout_dating = (LinearLayout) findViewById(R.id.layout_dating);
        layout_dating.setOnClickListener(this);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_nodate = (TextView) findViewById(R.id.tv_nodate);
        tv_dating = (TextView) findViewById(R.id.tv_dating);
        all_line = findViewById(R.id.all_line);
        nodate_line = findViewById(R.id.nodate_line);
        dating_line = findViewById(R.id.dating_line);
        mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_chat);
        // Refresh restarts at page 1 in replace mode, and load-more moves to the next page in
        // append mode; after two load-mores from a fresh list curpage is 3.
        mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                curpage = 1;
                flag = 0;
                chooseMeth();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                curpage++;
                flag = 1;
                chooseMeth();
            }
        });
        myListView = (MyListView) findViewById(R.id.mListView);
        mscrollview = (AllPullableScrollView) findViewById(R.id.mscrollview);
        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_top1 = (LinearLayout) findViewById(R.id.ll_top1);
        layout_all1 = (LinearLayout) findViewById(R.id.layout_all1);
        layout_all1.setOnClickListener(this);
        layout_nodate1 = (LinearLayout) findViewById(R.id.layout_nodate1);
        layout_nodate1.setOnClickListener(this);
        layout_dating1 = (LinearLayout) findViewById(R.id.layout_dating1);
        layout_dating1.setOnClickListener(this);
        tv_all1 = (TextView) findViewById(R.id.tv_all1);
        tv_nodate1 = (TextView) findViewById(R.id.tv_nodate1);
        tv_dating1 = (TextView) findViewById(R.id.tv_dating1);
        all_line1 = findViewById(R.id.all_line1);
        nodate_line1 = findViewById(R.id.nodate_line1);
        dating_line1 = findViewById(R.id.dating_line1);
        // Shows the pinned bar once the scroll offset passes the inline bar's top edge; with
        // ll_top at 400 px, y 401 shows it and y 400 hides it.
        mscrollview.setScrollViewListener(new AllPullableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(AllPullableScrollView scrollView, int x, int y, int oldx, int oldy) {
                int top = ll_top.getTop();
                if (y > top) {
                    ll_top1.setVisibility(View.VISIBLE);
                } else {
                    ll_top1.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Reads the request fields at call time, so callers must set curpage, state, MemberId and flag
     * first; MediumUserId comes from shared preferences and is 0 when no UserID is stored.
     */
    private void chooseMeth() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("MediumUserId", GlobalApplication.spUtil.getLong("UserID", 0L));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("state", state);
        params.put("MemberId", MemberId);
        ajaxOfPost("http://m.appserver.example/api/AppMedium/MyMemberList", params, false);
    }

    @Override
    public void onClick(View v) {
        // Both copies of each tab share one case, so a tap in either bar acts the same. Tapping
        // the tab that is already selected only plays the sound. A new tab repaints both bars,
        // drops any member filter and loads page 1 in replace mode.
        switch (v.getId()) {
            case R.id.layout_all:
            case R.id.layout_all1:
                if (sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                }
                if (state != 0) {
                    chooseAll();
                    flag = 0;
                    curpage = 1;
                    state = 0;
                    MemberId = 0;
                    chooseMeth();
                }
                break;
            case R.id.layout_nodate:
            case R.id.layout_nodate1:
                if (sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                }
                if (state != 1) {
                    chooseNodate();
                    flag = 0;
                    curpage = 1;
                    state = 1;
                    MemberId = 0;
                    chooseMeth();
                }
                break;
            case R.id.layout_dating:
            case R.id.layout_dating1:
                if (sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                }
                if (state != 2) {
                    chooseDating();
                    flag = 0;
                    curpage = 1;
                    state = 2;
                    MemberId = 0;
                    chooseMeth();
                }
                break;
        }
    }

    /**
     * Marks "all" as selected in both bars with the accent colour on its text and underline; the
     * other tabs get grey text and a white underline.
     */
    private void chooseAll() {
        tv_all.setTextColor(Color.parseColor("#ff809e"));
        tv_nodate.setTextColor(Color.parseColor("#323232"));
        tv_dating.setTextColor(Color.parseColor("#323232"));
        all_line.setBackgroundColor(Color.parseColor("#ff809e"));
        nodate_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
        dating_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv_all1.setTextColor(Color.parseColor("#ff809e"));
        tv_nodate1.setTextColor(Color.parseColor("#323232"));
        tv_dating1.setTextColor(Color.parseColor("#323232"));
        all_line1.setBackgroundColor(Color.parseColor("#ff809e"));
        nodate_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        dating_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Same pattern as chooseAll, with the not-dating tab selected.
     */
    private void chooseNodate() {
        tv_all.setTextColor(Color.parseColor("#323232"));
        tv_nodate.setTextColor(Color.parseColor("#ff809e"));
        tv_dating.setTextColor(Color.parseColor("#323232"));
        all_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
        nodate_line.setBackgroundColor(Color.parseColor("#ff809e"));
        dating_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
        tv_all1.setTextColor(Color.parseColor("#323232"));
        tv_nodate1.setTextColor(Color.parseColor("#ff809e"));
        tv_dating1.setTextColor(Color.parseColor("#323232"));
        all_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        nodate_line1.setBackgroundColor(Color.parseColor("#ff809e"));
        dating_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
    }

    /**
     * Same pattern as chooseAll, with the dating tab selected.
     */
    private void chooseDating() {
        tv_all.setTextColor(Color.parseColor("#323232"));
        tv_nodate.setTextColor(Color.parseColor("#323232"));
        tv_dating.setTextColor(Color.parseColor("#ff809e"));
        all_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
        nodate_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
        dating_line.setBackgroundColor(Color.parseColor("#ff809e"));
        tv_all1.setTextColor(Color.parseColor("#323232"));
        tv_nodate1.setTextColor(Color.parseColor("#323232"));
        tv_dating1.setTextColor(Color.parseColor("#ff809e"));
        all_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        nodate_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        dating_line1.setBackgroundColor(Color.parseColor("#ff809e"));
    }

    @Override
    protected void processSuccess(String url, String datas) {
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if ("http://m.appserver.example/api/AppMedium/MyMemberList".equals(url)) {
            parseChatData(datas);
        }
    }

    @Override
    protected void processError(String url, String error) {
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
        mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.FAIL);
        if ("http://m.appserver.example/api/AppMedium/MyMemberList".equals(url)) {
            // Undoes the page step made by onLoadMore so the next load-more asks for the same page
            // again; a failed page 3 sets curpage back to 2, and the guard keeps it at least 1.
            if (flag == 1 && curpage > 1) {
                curpage--;
            }
            showToast(error);
        }
    }

    /**
     * An empty body or a null parse result returns early and leaves the header and list as they
     * were.
     */
    private void parseChatData(String datas) {
        if (!StringUtil.empty(datas)) {
            MyMemberHomeEntity entity = JSON.parseObject(datas, MyMemberHomeEntity.class);
            if (entity != null) {
                // A zero count hides the badge instead of showing 0.
                if (entity.NewMemberCount == 0) {
                    tv_apply_member_count.setVisibility(View.GONE);
                } else {
                    tv_apply_member_count.setVisibility(View.VISIBLE);
                    tv_apply_member_count.setText("" + entity.NewMemberCount);
                }
                if (entity.OldMemberCount == 0) {
                    tv_old_member_count.setVisibility(View.GONE);
                } else {
                    tv_old_member_count.setVisibility(View.VISIBLE);
                    tv_old_member_count.setText((entity.OldMemberCount + "人"));
                }
                // "#.0" keeps one decimal and drops a leading zero: 3.75 shows as 3.8 and 0.5 as
                // .5, while the rating bar gets the unrounded value.
                DecimalFormat df = new DecimalFormat("#.0");
                tv_score.setText((df.format(entity.MediumScore) + "分"));
                rb_count.setRating((float) entity.MediumScore);
                // Replace mode clears old rows first. Append mode with an empty page shows the
                // bottom-reached toast and returns before notifying the adapter, though the header
                // above is already updated.
                if (flag == 0) {
                    entitys.clear();
                    entitys.addAll(entity.MyMembers);
                } else {
                    if (CollectionUtils.isEmpty(entity.MyMembers)) {
                        GlobalApplication.getInstance().showToast("亲，已经到底啦");
                        return;
                    }
                    entitys.addAll(entity.MyMembers);
                }
                // The adapter is created on the first successful parse; later parses only notify
                // it because it reads entitys directly.
                if (madapter == null) {
                    madapter = new MyAdapter();
                    myListView.setAdapter(madapter);
                } else {
                    madapter.notifyDataSetChanged();
                }
                // Posting delays scrollTo(0, 0) until after the list has been laid out, so the
                // first load opens at the top.
                if (iscreate) {
                    iscreate = false;
                    myListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mscrollview.scrollTo(0, 0);
                        }
                    });
                }
                // These header listeners are attached on every successful parse; they only start
                // screens, so a repeat simply replaces identical behaviour, and they do nothing
                // before the first success.
                query.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sound != null) {
                            if (GlobalApplication.getInstance().isSound) {
                                sound.playSoundEffect();
                            }
                        }
                        Intent intent = new Intent(context, SearchMyMediumActivity.class);
                        intent.putExtra("ismymember", true);
                        startActivity(intent);
                    }
                });
                rl_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(MyApplyMembersActivity.class);
                    }
                });
                rl_history.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(MyHistoryMembersActivity.class);
                    }
                });
                rl_star.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(MyStarDetailActivity.class);
                    }
                });
            }
        }
    }

    /**
     * Binds each entitys row to item_my_members; the count is 0 when the list is null or empty.
     */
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView still holds the previous row's text, visibility and
            // listeners, so every field below is set on each call. The final info is what the
            // click listeners capture.
            View view = convertView;
            if (view == null) {
                view = View.inflate(MyMembersActivity.this, R.layout.item_my_members, null);
            }
            final MyMemberEntity info = entitys.get(position);
            ImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
            TextView tv_operate = AbViewHolder.get(view, R.id.tv_operate);
            TextView tv_message_notify_letter_count = AbViewHolder.get(view, R.id.tv_message_notify_letter_count);
            // A zero log count hides the badge.
            if (info.LogCount == 0) {
                aq.id(tv_message_notify_letter_count).gone();
            } else {
                aq.id(tv_message_notify_letter_count).visible();
                aq.id(tv_message_notify_letter_count).text(String.valueOf(info.LogCount));
            }
            RelativeLayout rl_operate = AbViewHolder.get(view, R.id.rl_operate);
            // Opens the operation screen for this row with its log guid and member id, passing
            // UserType 1.
            rl_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null) {
                        if (GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                    }
                    Intent intent = new Intent(MyMembersActivity.this, OperationMediumActivity.class);
                    intent.putExtra("Guid", info.MediumLogGuid);
                    intent.putExtra("UserType", 1);
                    intent.putExtra("userid", info.MemberId);
                    intent.putExtra("ismymember", true);
                    startActivity(intent);
                }
            });
            // Glide decodes the avatar as a bitmap, and the custom target wraps it in a circular
            // drawable before setting it on this row's image view.
            Glide.with(context)
                    .load(info.HeadImg).asBitmap().fitCenter()
                    .placeholder(R.drawable.image_empty)//默认图片
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            // Tapping the avatar opens the member's profile with type "self" and this row's
            // MemberId.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyselfInfoActivity.class);
                    intent.putExtra("type", "self");
                    intent.putExtra("ismymember", true);
                    intent.putExtra("userId", info.MemberId);
                    startActivity(intent);
                }
            });
            TextView tv_date_count = AbViewHolder.get(view, R.id.tv_date_count);
            TextView tv_dating = AbViewHolder.get(view, R.id.tv_dating);
            TextView tv_precent = AbViewHolder.get(view, R.id.tv_precent);
            TextView tv_last_time = AbViewHolder.get(view, R.id.tv_last_time);
            tv_date_count.setText(("" + info.DateCount));
            // Datestate true shows the dating label for the row.
            if (info.Datestate) {
                tv_dating.setVisibility(View.VISIBLE);
            } else {
                tv_dating.setVisibility(View.GONE);
            }
            tv_precent.setText((info.SendFlowPrecent + "%"));
            tv_last_time.setText(info.DataString);
            TextView iv_off = AbViewHolder.get(view, R.id.iv_off);
            TextView iv_online = AbViewHolder.get(view, R.id.iv_online);
            // Exactly one of the offline and online indicators is visible for each row.
            if (info.IsOnline) {
                aq.id(iv_off).gone();
                aq.id(iv_online).visible();
            } else {
                aq.id(iv_off).visible();
                aq.id(iv_online).gone();
            }
            TextView tv_lacotion = AbViewHolder.get(view, R.id.tv_lacotion);
            tv_lacotion.setText(info.CityName);
            ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
            LinearLayout layout_img = AbViewHolder.get(view, R.id.layout_img);
            // Sex true selects the men icon and the green background; false selects the other icon
            // and background.
            if (info.Sex) {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.garden_men));
                layout_img.setBackgroundResource(R.drawable.shape_flower_garden_green);
            } else {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.girl));
                layout_img.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
            }
            TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
            // An age of 0 shows the placeholder text instead of a number.
            if (info.Age == 0) {
                aq.id(tv_age).text("暂无");
            } else {
                aq.id(tv_age).text(String.valueOf(info.Age));
            }
            TextView poster_nameTv = AbViewHolder.get(view, R.id.tv_name);
            // An empty nickname is set to "" explicitly so a recycled row does not keep the
            // previous name.
            if (StringUtil.notEmpty(info.NickName)) {
                poster_nameTv.setText(info.NickName);
            } else {
                poster_nameTv.setText("");
            }
            TextView tv_chat = AbViewHolder.get(view, R.id.tv_chat);
            tv_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null) {
                        if (GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                    }
                    // The chat id is MemberId with a fixed text prefix. A default image and a
                    // placeholder nickname fill in when the row's values are empty, but
                    // toChatNiceName passes the raw NickName.
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("userId", "yhs" + info.MemberId);
                    intent.putExtra("toChatNiceName", info.NickName);
                    if (StringUtil.empty(info.HeadImg)) {
                        intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                    } else {
                        intent.putExtra("imagePath", info.HeadImg);
                    }
                    if (StringUtil.empty(info.NickName)) {
                        intent.putExtra("nickName", "暂无");
                    } else {
                        intent.putExtra("nickName", info.NickName);
                    }
                    intent.putExtra("ToUserID", info.MemberId);
                    intent.putExtra("chatType", 1);
                    startActivity(intent);
                }
            });
            TextView tv_alliance = AbViewHolder.get(view, R.id.tv_alliance);
            tv_alliance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null) {
                        if (GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                    }
                    // Throttle example: a tap accepted at t=10000 blocks taps until 13000, and a
                    // tap at 13001 is accepted. currentTime is updated before the Isbean check, so
                    // a refused tap still starts a new 3000 ms window.
                    if (System.currentTimeMillis() - currentTime > 3000) {
                        currentTime = System.currentTimeMillis();
                        if (info.Isbean) {
                            Intent intent = new Intent(context, HisLeadEdgeActivity.class);
                            intent.putExtra("userid", info.MemberId);
                            intent.putExtra("ismedium", true);
                            startActivity(intent);
                        } else {
                            showToast("会员没有授权您帮Ta引缘!");
                        }
                    }
                }
            });
            TextView tv_recommend = AbViewHolder.get(view, R.id.tv_recommend);
            tv_recommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AddMembersActivity.class);
                    intent.putExtra("ismymember", true);
                    intent.putExtra("sex", info.Sex);
                    intent.putExtra("MemberId", info.MemberId);
                    // Passes the whole row entity, so MyMemberEntity must be Serializable or
                    // Parcelable for this putExtra to compile.
                    intent.putExtra("MyMemberEntity", info);
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
