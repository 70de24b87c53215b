/*
 * Shows two tabs of pending requests, friend requests and group-join requests, in one
 * pull-to-refresh list backed by a single shared entity list. The refresh and load-more callbacks
 * reset or advance curpage and flag, then call the query for the active tab. Replies come back
 * through processSuccess or processError, which pick the branch by request URL, close the
 * spinners, and either replace or append rows depending on flag. SearchAdapter draws each row and
 * posts agree or refuse requests, dropping the row locally at once. gotoFriend and gotoGroup
 * change chooseType, empty the list and trigger autoRefresh, so the adapter and queries always
 * follow the current tab.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.NewFriendEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendActivity extends BaseActivity {

    private PullToRefreshLayout mPullToRefreshView;
    private PullableListView mListView;
    private SearchAdapter mAdapter;
    /**
     * This one list serves both tabs. It is cleared on a tab switch and by a first-page reply,
     * appended to by load-more, and shrunk by the row buttons.
     */
    private List<NewFriendEntity> newFriendEntities = new ArrayList<NewFriendEntity>();
    /**
     * These paging fields are sent as PageSize and PageIndex only by the friend query. PageIndex
     * is 1-based.
     */
    private int pagesize = 10;
    private int curpage = 1;
    // 0第一次加载第一页，1加载更多
    private int flag = 0;
    private TextView tv_my_receive;
    private TextView tv_my_send_out;
    private View view_my_attention_red_line_left;
    private View view_my_attention_red_line_right;
    /**
     * A value of 0 means the friend tab and 1 the group tab. It is read at request time and at
     * click time to pick the query, the row caption and the agree or refuse endpoint.
     */
    private int chooseType = 0;
    private int constellationPosition = 0;
    private boolean isself = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher intent reaching an activity that is not the task root means an existing task
        // was brought forward. The activity finishes at once rather than stacking a second copy
        // over it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_new_friend1);
        initView();
        // A true "group" extra opens on the group tab. gotoGroup sees chooseType 0, switches and
        // calls autoRefresh itself, so exactly one initial load runs on either path.
        if (getIntent().getBooleanExtra("group",false)){
            gotoGroup(null);
        }else{
            mPullToRefreshView.autoRefresh();
        }
    }

    private void initView() {
        aq.id(R.id.tv_topbar_title).text("新的好友");
        tv_my_receive = (TextView) findViewById(R.id.tv_my_attention_like);
        tv_my_send_out = (TextView) findViewById(R.id.tv_my_attention_like_me);
        view_my_attention_red_line_left = findViewById(R.id.view_my_attention_red_line_left);
        view_my_attention_red_line_right = findViewById(R.id.view_my_attention_red_line_right);
        mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView);
        mListView = (PullableListView) findViewById(R.id.mListView);
        // 下拉刷新，加载更多事件
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull-down always restarts at page 1 with flag 0, so the reply replaces the
                // list instead of appending.
                curpage = 1;
                flag = 0;
                //从服务器获取数据
                if (chooseType == 0) {
                    goToQuery1();
                } else if (chooseType == 1) {
                    goToQuery2();
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request. If the friend-list request fails,
                // processError steps it back.
                curpage++;
                flag = 1;
                //从服务器获取数据
                if (chooseType == 0) {
                    goToQuery1();
                } else if (chooseType == 1) {
                    // The group list has no paging, so load-more closes immediately as succeeded.
                    // The incremented curpage is never sent by the group query.
                    mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
            }
        });
        mAdapter = new SearchAdapter();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        mListView.setAdapter(mAdapter);
    }

    /**
     * 查询好友
     */
    public void goToQuery1() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The current user id comes from shared preferences and is 0 when none is stored.
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        String url = "http://m.friendapp.example/api/AppUserInfo/NewFriendList";
        // The reply is handled asynchronously in processSuccess or processError, matched by this
        // URL.
        ajaxOfGet(url, params, false);
    }

    /**
     * 查询群
     */
    public void goToQuery2() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Unlike the friend query, this one uses the key "UserID" and sends no paging values.
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0l));
        String url = "http://m.friendapp.example/api/AppUserInfo/ChatGroupAuthList";
        ajaxOfGet(url, params, false);
    }

    public void gotoFriend(View v) {
        if (chooseType != 0) {
            chooseType = 0;
            // The chosen tab's text and its underline take the highlight colour, while the other
            // underline becomes transparent.
            tv_my_receive.setTextColor(Color.parseColor("#FFD100"));
            tv_my_send_out.setTextColor(Color.parseColor("#323232"));
            view_my_attention_red_line_right.setBackgroundColor(Color.TRANSPARENT);
            view_my_attention_red_line_left.setBackgroundColor(Color.parseColor("#FFD100"));
            // Paging is reset and the list emptied before autoRefresh, so rows from the previous
            // tab are never shown while the new query runs.
            curpage = 1;
            flag = 0;
            isself = true;
            newFriendEntities.clear();
            mAdapter.notifyDataSetChanged();
            mPullToRefreshView.autoRefresh();
        }
    }

    public void gotoGroup(View v) {

        if (chooseType != 1) {
            chooseType = 1;
            tv_my_receive.setTextColor(Color.parseColor("#323232"));
            tv_my_send_out.setTextColor(Color.parseColor("#FFD100"));
            view_my_attention_red_line_right.setBackgroundColor(Color.parseColor("#FFD100"));
            view_my_attention_red_line_left.setBackgroundColor(Color.TRANSPARENT);
            curpage = 1;
            flag = 0;
            isself = false;
            newFriendEntities.clear();
            mAdapter.notifyDataSetChanged();
            mPullToRefreshView.autoRefresh();
        }
    }

    @Override
    protected void processSuccess(String url, String datas) {

        // List replies are matched by URL prefix. Agree and refuse replies are matched by exact
        // equality.
        if (url.startsWith("http://m.friendapp.example/api/AppUserInfo/NewFriendList")) {
            // Both spinners are closed whichever gesture started the request, because flag alone
            // does not say which one is showing.
            mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);

            List<NewFriendEntity> newLists = JSON.parseArray(datas, NewFriendEntity.class);
            // A null or empty page changes nothing, so a first-page reply clears old rows only
            // when new ones arrive. After a tab switch the list is already empty anyway.
            if (CollectionUtils.isNotEmpty(newLists)) {
                // For example, a refresh sets flag 0 and page 1 returns 10 rows, so the list holds
                // those 10. A load-more then sets flag 1 and curpage 2, and if 4 rows return the
                // list grows to 14.
                if (flag == 0) {
                    newFriendEntities.clear();
                }
                newFriendEntities.addAll(newLists);
                mAdapter.notifyDataSetChanged();
            }
        } else if ("http://m.friendapp.example/api/AppUserInfo/AgreeAddFriend".equals(url)) {

            // Agree and refuse replies only show a toast, because the row was already removed when
            // its button was tapped.
            showToast("已同意!");

        } else if ("http://m.friendapp.example/api/AppUserInfo/RefuseFriend".equals(url)) {
            showToast("已拒绝!");
        } else if (url.startsWith("http://m.friendapp.example/api/AppUserInfo/ChatGroupAuthList")) {
            mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);

            // The group reply is parsed into the same entity type, so GroupID, GroupName and Type
            // ride along for the row buttons.
            List<NewFriendEntity> newLists = JSON.parseArray(datas, NewFriendEntity.class);
            if (CollectionUtils.isNotEmpty(newLists)) {

                if (flag == 0) {
                    newFriendEntities.clear();
                }

                newFriendEntities.addAll(newLists);
                mAdapter.notifyDataSetChanged();
            }
        } else if ("http://m.friendapp.example/api/AppUserInfo/RefuseGroup".equals(url)) {
            showToast("已拒绝!");
        } else if ("http://m.friendapp.example/api/AppUserInfo/AgreeAddGroup".equals(url)) {
            showToast("已同意!");

        }

    }

    @Override
    protected void processError(String url, String error) {
        // The error text is shown, then both spinners are closed as failed whichever one was
        // active.
        GlobalApplication.getInstance().showToast(error);
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Only a failed friend-list load-more rolls the page back, so the next load-more asks for
        // the same page again. For example, curpage 3 fails and drops to 2, and the next pull
        // raises it to 3 once more.
        if (flag == 1 && url.startsWith("http://m.friendapp.example/api/AppUserInfo/NewFriendList") && curpage > 1) {
            curpage--;
        }
    }

    /**
     * The adapter reads the activity's list and chooseType directly, so notifyDataSetChanged alone
     * redraws it for the current tab.
     */
    class SearchAdapter extends BaseAdapter {

        /**
         * The placeholder bitmap is decoded once per adapter and passed to AQuery as the preset
         * shown while avatars download.
         */
        Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

        @Override
        public int getCount() {
            // The count is 0 when the list is null or empty, so the list view then draws no rows.
            return CollectionUtils.isEmpty(newFriendEntities) ? 0 : newFriendEntities.size();
        }

        @Override
        public Object getItem(int arg0) {
            return newFriendEntities.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated only when there is no recycled view. Every field below is
                // rebound on each call.
                convertView = View.inflate(NewFriendActivity.this, R.layout.item_new_friend, null);
            }

            // The entity and position are captured as finals for the click listeners created
            // below.
            final NewFriendEntity info = newFriendEntities.get(position);

            RoundImageView iv_my_attention_avatar = AbViewHolder.get(convertView, R.id.iv_add_avatar);
            TextView tv_add_name = AbViewHolder.get(convertView, R.id.tv_add_name);
            TextView tv_add_city = AbViewHolder.get(convertView, R.id.tv_add_city);
            TextView tv_add_friend_cancle = AbViewHolder.get(convertView, R.id.tv_add_friend_cancle);
            TextView tv_add_friend_agree = AbViewHolder.get(convertView, R.id.tv_add_friend_agree);
            TextView tv_add_friend_agree_status = AbViewHolder.get(convertView, R.id.tv_add_friend_agree_status);


            // AQuery loads HeadImg with memory and file caching, target width 0, image_error on
            // failure, the preset bitmap meanwhile, and no animation.
            aq.id(iv_my_attention_avatar).image(info.HeadImg, true, true, 0,
                    R.drawable.image_error, preset, 0);
            aq.id(tv_add_name).text(info.NickName);
            // The caption follows the active tab. Group rows append the group name.
            if (chooseType == 0) {
                aq.id(tv_add_city).text("请求加为好友");
            } else {
            	aq.id(tv_add_city).text("请求加入"+info.GroupName);
            }

            // Listeners are reattached on every call, so a recycled row's buttons act on the
            // entity currently bound to it.
            tv_add_friend_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chooseType == 0) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        // For a friend request, the requester goes in UserId and the current user
                        // in ToUserId.
                        params.put("UserId", info.UserID);
                        params.put("ToUserId", GlobalApplication.spUtil.getLong("UserID", 0l));
                        ajaxOfPost("http://m.friendapp.example/api/AppUserInfo/RefuseFriend", params, true);
                        // The row is removed right away by its bound position without waiting for
                        // the reply, and notifyDataSetChanged below redraws the list.
                        newFriendEntities.remove(position);
                    } else if (chooseType == 1) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        // Group calls name the roles the other way round: ToUserID is the
                        // requester and UserID the current user. GroupID and Type identify the
                        // request.
                        params.put("ToUserID", info.UserID);
                        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0l));
                        params.put("GroupID", info.GroupID);
                        params.put("Type", info.Type);
                        ajaxOfPost("http://m.friendapp.example/api/AppUserInfo/RefuseGroup", params, true);
                        newFriendEntities.remove(position);
                    }

                    notifyDataSetChanged();
                }
            });
            tv_add_friend_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chooseType == 0) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("UserId", info.UserID);
                        params.put("ToUserId", GlobalApplication.spUtil.getLong("UserID", 0l));
                        // The agree flow sends the same parameters as refuse and differs only in
                        // the endpoint. Its reply only shows a toast.
                        ajaxOfPost("http://m.friendapp.example/api/AppUserInfo/AgreeAddFriend", params, true);
                        newFriendEntities.remove(position);
                    } else if (chooseType == 1) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("ToUserID", info.UserID);
                        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0l));
                        params.put("GroupID", info.GroupID);
                        params.put("Type", info.Type);
                        ajaxOfPost("http://m.friendapp.example/api/AppUserInfo/AgreeAddGroup", params, true);
                        newFriendEntities.remove(position);
                    }

                    notifyDataSetChanged();
                }
            });
            // IsAuth true shows the agreed label. Otherwise, a non-empty AuthTime means the
            // request was already handled and shows the refused label, and only rows with neither
            // show the buttons. Every branch sets all three views, so recycled rows keep no stale
            // visibility.
            if (info.IsAuth) {
                aq.id(tv_add_friend_cancle).gone();
                aq.id(tv_add_friend_agree).gone();
                aq.id(tv_add_friend_agree_status).visible();
                aq.id(tv_add_friend_agree_status).text("已同意");
            } else {

                if (StringUtil.notEmpty(info.AuthTime)) {
                    aq.id(tv_add_friend_cancle).gone();
                    aq.id(tv_add_friend_agree).gone();
                    aq.id(tv_add_friend_agree_status).visible();
                    aq.id(tv_add_friend_agree_status).text("已拒绝");
                } else {
                    aq.id(tv_add_friend_cancle).visible();
                    aq.id(tv_add_friend_agree).visible();
                    aq.id(tv_add_friend_agree_status).gone();
                }
            }

            iv_my_attention_avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens MyselfInfoActivity with type "other" and the
                    // requester's UserID.
                    Intent intent = new Intent(NewFriendActivity.this,MyselfInfoActivity.class);
                    intent.putExtra("type","other");
                    intent.putExtra("userId",info.UserID);
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }
}
