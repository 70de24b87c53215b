/*
 * Shows a paged, pull-to-refresh list of the broker's past members, and lets each row open a chat,
 * a profile, an operation screen or an alliance application. Pull-down and load-more both call
 * chooseMeth, which posts the page request; the base class then calls processSuccess or
 * processError with the request URL, and that URL string picks the handler. curpage, flag and
 * MemberId are shared by these calls: flag 0 replaces entitys, flag 1 appends to it, and MemberId
 * narrows the query after a search event. The alliance button stores the row index in
 * clickpostion, so the reply to its check request can find the same entity.
 */
package com.tallario.entertainment.ui.medium;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.tallario.entertainment.entity.SearchMyHistoryMemberEntity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.SearchMyMediumActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 经纪人
 *  我的历史会员列表界面
 */
public class MyHistoryMembersActivity extends EventBusActivity {
    private TextView query;
    private PullToRefreshLayout mPullRefreshView_chat;
    private MyListView myListView;
    private MyAdapter madapter;

    /**
     * Rows asked for per request, sent as PageSize.
     */
    private int pagesize = 10;
    /**
     * 1-based page index sent as PageIndex; it is reset to 1 on refresh and on a search event.
     */
    private int curpage = 1;
    /**
     * Member filter sent with every page request; it stays 0 until a SearchMyHistoryMemberEntity
     * event sets it, and is then kept for later refreshes.
     */
    private int MemberId = 0;
    /**
     * 0 means the pending page replaces the list and 1 means it is appended; the error and
     * empty-reply paths also read it to decide whether curpage must be rolled back.
     */
    private int flag = 0;

    /**
     * Backing list for MyAdapter, which reads it directly by position instead of keeping a copy.
     */
    private List<MyMemberEntity> entitys = new ArrayList<>();
    /**
     * Index of the row whose alliance button was last tapped, read when the check reply arrives.
     */
    private int clickpostion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history_members);

        initView();

        // Triggers the refresh callback, so the first page is fetched through the same onRefresh
        // path as a manual pull.
        mPullRefreshView_chat.autoRefresh();
    }

    /**
     * Delivered on the main thread by the event bus when a search posts a member id; the list is
     * fetched again from page 1, filtered to that member.
     */
    public void onEventMainThread(SearchMyHistoryMemberEntity entity) {
        MemberId = entity.UserId;
        flag = 0;
        curpage = 1;
        mPullRefreshView_chat.autoRefresh();
    }

    private void initView() {
        aq.id(R.id.tv_topbar_title).text("历史会员");
        query = (TextView) findViewById(R.id.query);
        mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_chat);
        mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                curpage = 1;
                flag = 0;
                chooseMeth();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page number is raised before the request is sent; an error reply or an
                // empty page rolls it back.
                curpage++;
                flag = 1;
                chooseMeth();
            }
        });

        myListView = (MyListView) findViewById(R.id.mListView);
    }

    private void chooseMeth() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The broker id is read from stored preferences under UserID and is 0 when nothing is
        // stored.
        params.put("MediumId", GlobalApplication.spUtil.getLong("UserID", 0L));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("MemberId", MemberId);
        ajaxOfPost("http://m.medium-app.example/api/AppMedium/GetUserApplyHistoryList", params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Both indicators are closed on every success, whichever of the two requests answered, so
        // neither spinner is left running.
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if ("http://m.medium-app.example/api/AppMedium/GetUserApplyHistoryList".equals(url)) {
            parseChatData(datas);
        } else if ("http://m.medium-app.example/api/AppMedium/CheckThisMemberForMedium".equals(url)) {
            // Reply to the alliance check: the entity is looked up by the index stored when the
            // button was tapped and handed to the application screen.
            Intent intent = new Intent(context, ApplyForAllianceActivity.class);
            intent.putExtra("ishistorymember", true);
            intent.putExtra("MyMemberEntity",entitys.get(clickpostion));
            startActivity(intent);
        }
    }

    @Override
    protected void processError(String url, String error) {
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
        mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Only a failed load-more of the list rolls curpage back; a failed refresh leaves it at 1,
        // and a failed alliance check leaves paging alone.
        if (flag == 1 && "http://m.medium-app.example/api/AppMedium/GetUserApplyHistoryList".equals(url)) {
            curpage--;
        }
        showToast(error);
    }

    private void parseChatData(String datas) {
        // An empty reply body adds nothing; on load-more the raised page number is undone, so for
        // example curpage 3 goes back to 2.
        if (StringUtil.empty(datas)) {
            if (flag == 1) {
                curpage--;
            }
            return;
        }

        List<MyMemberEntity> entity = JSON.parseArray(datas, MyMemberEntity.class);
        // A refresh replaces the whole list even when the page is empty, so a refresh can clear
        // all rows.
        if (flag == 0) {
            entitys.clear();
            entitys.addAll(entity);
        } else {
            // An empty page during load-more means there is nothing further; the list and adapter
            // are left untouched. curpage is rolled back, so the next load-more asks for the same
            // page again.
            if (CollectionUtils.isEmpty(entity)) {
                curpage--;
                GlobalApplication.getInstance().showToast("亲，已经到底啦");
                return;
            }
            entitys.addAll(entity);
        }

        // The adapter is created with the first parsed page and is only notified after that; it
        // reads entitys live, so no data has to be handed over.
        if (madapter == null) {
            madapter = new MyAdapter();
            myListView.setAdapter(madapter);
        } else {
            madapter.notifyDataSetChanged();
        }

        // The search button is wired here, after a list reply is parsed, and each parse sets a new
        // listener in place of the old one.
        query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click sound plays only when a player exists and sound is enabled app-wide;
                // the row click handlers below repeat this check.
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                Intent intent = new Intent(context, SearchMyMediumActivity.class);
                intent.putExtra("ismyhistorymember",true);
                startActivity(intent);
            }
        });
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows entitys directly and is 0 when the list is empty.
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
            // Rows are recycled, so each branch below sets both states of a view (gone or visible,
            // text or empty) to keep a previous member's values from showing.
            View view = convertView;
            if (view == null) {
                view = View.inflate(MyHistoryMembersActivity.this, R.layout.item_my_history_members, null);
            }

            final MyMemberEntity info = entitys.get(position);

            //image
            ImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
            RelativeLayout rl_operate = AbViewHolder.get(view, R.id.rl_operate);
            TextView tv_operate = AbViewHolder.get(view, R.id.tv_operate);
            TextView tv_message_notify_letter_count = AbViewHolder.get(view, R.id.tv_message_notify_letter_count);
            // The unread badge is hidden at 0 and otherwise shows the count, for example LogCount
            // 4 shows "4".
            if (info.LogCount == 0) {
                aq.id(tv_message_notify_letter_count).gone();
            } else {
                aq.id(tv_message_notify_letter_count).visible();
                aq.id(tv_message_notify_letter_count).text(String.valueOf(info.LogCount));
            }
            // Opens the operation screen for this member's log entry; UserType is fixed at 1, and
            // the history flag tells that screen where it was opened from.
            rl_operate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    Intent intent = new Intent(MyHistoryMembersActivity.this, OperationMediumActivity.class);
                    intent.putExtra("Guid", info.MediumLogGuid);
                    intent.putExtra("UserType", 1);
                    intent.putExtra("userid", info.MemberId);
                    intent.putExtra("ismyhistorymember", true);
                    startActivity(intent);
                }
            });

            // The avatar is loaded as a bitmap and drawn as a circle by overriding setResource;
            // the placeholder shows until the image arrives.
            Glide.with(context).load(info.HeadImg).asBitmap().fitCenter().placeholder(R.drawable.image_empty)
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
                    Intent intent = new Intent(context, MyselfInfoActivity.class);
                    intent.putExtra("type", "other");
                    intent.putExtra("userId", info.MemberId);
                    startActivity(intent);
                }
            });
            TextView tv_date_count = AbViewHolder.get(view, R.id.tv_date_count);
            TextView tv_precent = AbViewHolder.get(view, R.id.tv_precent);
            // DateCount is shown as plain text, and SendFlowPrecent gets a percent sign, so 35
            // becomes "35%".
            tv_date_count.setText("" + info.DateCount);
            tv_precent.setText(info.SendFlowPrecent + "%");

            TextView iv_off = AbViewHolder.get(view, R.id.iv_off);
            TextView iv_online = AbViewHolder.get(view, R.id.iv_online);
            // Exactly one of the offline and online labels is visible.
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
            // Sex true selects the male icon and the green background; false selects the female
            // icon and the other background.
            if (info.Sex) {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.garden_men));
                layout_img.setBackgroundResource(R.drawable.shape_flower_garden_green);
            } else {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.girl));
                layout_img.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
            }
            TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
            // An Age of 0 is shown as placeholder text instead of a number.
            if (info.Age == 0) {
                aq.id(tv_age).text("暂无");
            } else {
                aq.id(tv_age).text(String.valueOf(info.Age));
            }
            TextView poster_nameTv = AbViewHolder.get(view, R.id.tv_name);
            // A missing nickname clears the field, so a recycled row does not show an older name.
            if (StringUtil.notEmpty(info.NickName)) {
                poster_nameTv.setText(info.NickName);
            } else {
                poster_nameTv.setText("");
            }

            TextView tv_chat = AbViewHolder.get(view, R.id.tv_chat);
            tv_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    Intent intent = new Intent(context, ChatActivity.class);
                    // The chat user id is the member id with a fixed prefix, so 25 becomes
                    // "yhs25"; a fallback image path and a placeholder nickname are sent when the
                    // member has none.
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
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    // The tapped position is kept because the check reply arrives later in
                    // processSuccess, which opens the application screen for that row; if the
                    // check fails, only the error toast appears and no screen opens.
                    clickpostion = position;
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("MediumId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    params.put("MemberId", info.MemberId);
                    ajaxOfPost("http://m.medium-app.example/api/AppMedium/CheckThisMemberForMedium", params, true);
                }
            });
            return view;
        }
    }

}
