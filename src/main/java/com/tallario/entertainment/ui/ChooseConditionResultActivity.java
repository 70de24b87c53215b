/*
 * Shows a paged list of users matching search filters passed in by the caller, and lets the user
 * tick up to five of them and send friend requests. Pull-to-refresh reloads page 1 and replaces
 * the list, while load-more fetches the next page and appends it. Both requests go through
 * ajaxOfPost, and the replies come back to processSuccess or processError, which tell them apart
 * by URL. The adapter and the confirm button share addlist, the current selection. A successful
 * friend request closes the screen.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ChooseConditionEntity;
import com.tallario.entertainment.entity.MediumMembersEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 按条件搜索后的结果界面，可选择添加好友
 *
 */
public class ChooseConditionResultActivity extends EventBusActivity {
    /**
     * Replaced in initView by the Serializable stored under "infoEntity" in the intent's "mbundle"
     * bundle. Its fields become the search filters that getData sends.
     */
    private ChooseConditionEntity infoEntity = new ChooseConditionEntity();
    private TextView tv_member;
    private LinearLayout layout_headimg;
    /**
     * 0 means the pending list request is a refresh whose result replaces entityList, and 1 means
     * a load-more whose result is appended. processSuccess and processError read it to pick the
     * branch.
     */
    private int flag;
    private MembersAdapter adapter;
    private List<MediumMembersEntity> entityList = new ArrayList<MediumMembersEntity>();
    private PullToRefreshLayout mPullRefreshView_chat;
    private MyListView myListView;
    private EditText et_search_nickname;
    private ImageButton search_clear_search;
    /**
     * Page numbers start at 1: a refresh resets this to 1, and a load-more increments it before
     * the request is sent.
     */
    private int PageIndex;
    private int PageSize = 10;
    /**
     * The users currently ticked for a friend request. The checkbox handler caps it at 5,
     * tv_member shows its size, and getUserIds joins its ids.
     */
    private List<MediumMembersEntity> addlist = new ArrayList<MediumMembersEntity>();
    /**
     * Scratch list that each getView call clears and reuses while matching a row against addlist.
     */
    private List<MediumMembersEntity> rememberlist = new ArrayList<MediumMembersEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not at the bottom of its task and was started by a launcher MAIN
        // intent, it finishes at once instead of opening another copy on top.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.activity_choose_condition_result);
        initView();

        // Called after initView so the refresh listener is already set. It fills the list when the
        // screen opens.
        mPullRefreshView_chat.autoRefresh();

    }

    private void initView() {
        infoEntity = (ChooseConditionEntity) getIntent().getBundleExtra("mbundle").getSerializable("infoEntity");
        aq.id(R.id.tv_topbar_title).text("搜索结果");
        layout_headimg = (LinearLayout) findViewById(R.id.layout_headimg);
        tv_member = (TextView) findViewById(R.id.tv_member);
        // The selection starts empty, so the button first reads a count of 0.
        tv_member.setText("确定(" + addlist.size() + ")");
        et_search_nickname = (EditText) findViewById(R.id.et_search_nickname);
        search_clear_search = (ImageButton) findViewById(R.id.search_clear_search);
        myListView = (MyListView) findViewById(R.id.mListView);
        mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_chat);
        adapter = new MembersAdapter();
        myListView.setAdapter(adapter);
        mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                flag = 0;
                PageIndex = 1;
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                flag = 1;
                PageIndex++;
                getData();
            }
        });
        tv_member.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With nothing ticked the button only shows a toast. Otherwise it sends the stored
                // UserID (0 if none is saved) and the comma-joined selected ids.
                if (CollectionUtils.isEmpty(addlist)) {
                    showToast("请选择要添加的好友！");
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("ToUserIds", getUserIds());
                    ajaxOfPost("http://api.app.example/api/AppUserInfo/AddFriends", params, true);
                }
            }
        });
        changeHeadImg();


    }

    /**
     * Joins the selected UserIds with commas. For example, ids 7 and 9 give "7,9," and then "7,9".
     * With nothing selected the result stays empty.
     */
    public String getUserIds() {
        String MemberIds = "";
        for (MediumMembersEntity m : addlist) {
            MemberIds += m.UserId + ",";
        }
        // Drops the trailing comma the loop leaves. The empty check skips this when addlist is
        // empty, which would otherwise call substring(0, -1).
        if (!StringUtil.empty(MemberIds)) MemberIds = MemberIds.substring(0, MemberIds.length() - 1);

        return MemberIds;
    }

    /**
     * Sends the current PageIndex and PageSize along with every filter from infoEntity. The reply
     * is handled in processSuccess under the same URL.
     */
    private void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("PageIndex", PageIndex);
        params.put("PageSize", PageSize);
        params.put("AgeMax", infoEntity.maxage);
        params.put("AgeMin", infoEntity.minage);
        params.put("Sex", infoEntity.sex);
        params.put("Industry", infoEntity.Industry);
        params.put("RegProvinceId", infoEntity.RegProvinceId);
        params.put("RegCityId", infoEntity.RegCityId);
        params.put("RegCountryId", infoEntity.RegCountryId);
        params.put("ProvinceId", infoEntity.ProvinceId);
        params.put("CityId", infoEntity.CityId);
        params.put("CountryId", infoEntity.CountryId);
        params.put("SearchKey", infoEntity.SearchKey);

        ajaxOfPost("http://api.app.example/api/AppUserInfo/GetStrangerInfo", params, true);
    }

    private void changeHeadImg() {
    }


    @Override
    protected void processSuccess(String url, String datas) {
        // Both indicators are finished on any success, whichever of refresh or load-more started
        // the request.
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if (url.equals("http://api.app.example/api/AppUserInfo/GetStrangerInfo")) {
            if (StringUtil.empty(datas))
                showToast("数据加载失败");
            else {
                List<MediumMembersEntity> entities = JSON.parseArray(datas, MediumMembersEntity.class);

                // A refresh clears the list even when the page comes back empty, so an empty
                // result shows an empty list.
                if (flag == 0) {
                    entityList.clear();
                    if (CollectionUtils.isNotEmpty(entities))
                        entityList.addAll(entities);
                    adapter.notifyDataSetChanged();
                } else {
                    if (CollectionUtils.isNotEmpty(entities)) {
                        entityList.addAll(entities);
                        adapter.notifyDataSetChanged();

                    } else {
                        // An empty load-more page leaves the list unchanged and only tells the
                        // user there is nothing more.
                        showToast("亲，已经到底了");
                    }
                }
            }
        } else if (url.equals("http://api.app.example/api/AppUserInfo/AddFriends")) {
            // A successful AddFriends reply confirms with a toast and closes the screen.
            showToast("申请已提交,请等待对方同意!");
            finish();
        }
    }

    @Override
    protected void processError(String url, String error) {
        // On error both indicators stop with code 1, and a failed load-more rolls PageIndex back,
        // so the next load-more asks for the same page again.
        if (flag == 1 && url.equals("http://api.app.example/api/AppUserInfo/GetStrangerInfo")) PageIndex--;
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
        mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.FAIL);
        showToast(error);
    }

    /**
     * Reads entityList directly, so callers must call notifyDataSetChanged after each change to
     * it. getCount gives 0 when the list is empty.
     */
    class MembersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(entityList)
                    ? 0
                    : entityList.size();
        }

        @Override
        public Object getItem(int position) {
            return entityList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view in the row is set again below for the current item.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_add_members, null);
            }


            final MediumMembersEntity info = entityList.get(position);
            final ImageView imageView = AbViewHolder.get(convertView, R.id.avatar);
            final CheckBox cb_check_delete = AbViewHolder.get(convertView, R.id.cb_check_delete);
            TextView tv_group = AbViewHolder.get(convertView, R.id.tv_group);
            LinearLayout layout_sex = AbViewHolder.get(convertView, R.id.layout_sex);
            ImageView iv_myself_sex = AbViewHolder.get(convertView, R.id.iv_myself_sex);
            layout_sex.setVisibility(View.VISIBLE);

            // true selects the sex_bg and garden_men drawables; false selects message_icon0 and
            // girl.
            if (info.Sex) {
                layout_sex.setBackgroundResource(R.drawable.sex_bg);
                iv_myself_sex.setImageResource(R.drawable.garden_men);
            } else {
                layout_sex.setBackgroundResource(R.drawable.message_icon0);
                iv_myself_sex.setImageResource(R.drawable.girl);
            }

            tv_group.setVisibility(View.GONE);
            tv_group.setText("");
            TextView name = AbViewHolder.get(convertView, R.id.name);
            // Glide loads the avatar as a bitmap with a default placeholder. setResource then
            // wraps it in a RoundedBitmapDrawable set to circular before it is shown.
            Glide.with(context).load(info.HeadImg).asBitmap().fitCenter().placeholder(R.drawable.default_avatar).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });

            // Tapping the avatar opens MyselfInfoActivity with type "other" and this row's userId.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyselfInfoActivity.class);
                    intent.putExtra("type", "other");
                    intent.putExtra("userId", info.UserId);
                    startActivity(intent);
                }
            });
            name.setText(info.NickName);

            // Restore the checked state and swap the selected entry for the current item object
            rememberlist.clear();
            // Cleared first because a recycled row may still show the tick from another user.
            cb_check_delete.setChecked(false);
            // Matches by UserId rather than by object, because a refresh replaces every entity
            // object. The break keeps at most one match in rememberlist.
            for (MediumMembersEntity m : addlist) {
                if (m.UserId == info.UserId) {
                    cb_check_delete.setChecked(true);
                    rememberlist.add(m);
                    break;
                }
            }

            // Puts the current object in place of the matched one, so addlist holds the same
            // instance that the click handler below passes to remove. The entry also moves to the
            // end of addlist.
            for (MediumMembersEntity m : rememberlist) {
                addlist.remove(m);
                addlist.add(info);
            }


            // Set again on each bind so the handler captures this row's info. By the time onClick
            // runs, the CheckBox has already toggled, so isChecked is the new state.
            cb_check_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cb_check_delete.isChecked()) {
                        // The 5 is checked before adding. With 5 already selected, ticking a sixth
                        // unticks the box again and shows a toast.
                        if (addlist.size() >= 5) {
                            cb_check_delete.setChecked(false);
                            showToast("最多选择5个");
                        } else {
                            addlist.add(info);
                        }
                    } else {
                        addlist.remove(info);
                    }
                    // Refreshes the confirm button's count after any change, including a rejected
                    // tick.
                    tv_member.setText("确定(" + addlist.size() + ")");
                    changeHeadImg();
                }
            });
            return convertView;
        }
    }
}
