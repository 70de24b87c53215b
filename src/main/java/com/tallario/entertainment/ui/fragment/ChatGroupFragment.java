/*
 * Loads the current user's chat groups from the server and shows them in two list views, each
 * topped by a header: entries from MyList and entries from OtherList, each kept only when
 * GroupType is 1. A refresh, started on create and again on a flagged resume, calls chooseMeth,
 * which sends a GET through the inherited ajaxOfGet. processSuccess or processError then close the
 * refresh indicator, and on success parseChatData refills the two static lists and binds new
 * adapters to them. Tapping a row opens ChatActivity for that group. The static lists and the
 * static isRefresh flag are shared by every instance of this class.
 */
package com.tallario.entertainment.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.tallario.entertainment.entity.GroupAllListEntity;
import com.tallario.entertainment.entity.GroupListEntity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.ListViewUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天群列表
 */
public class ChatGroupFragment extends LazyFragment
        implements
        View.OnClickListener {
    /**
     * Set after a tap in the created-groups list opens a chat. The next onResume uses it to start
     * one automatic refresh and then clears it.
     */
    public static boolean isRefresh;
    private MyListView lv_my_group, lv_my_add_group;

    private TextView textView1, textView2;
    private PullToRefreshLayout mPullRefreshView_chat;

    private int pagesize = 10;
    private int curpage = 1;//第几页
    private int flag = 0;//刷新或加载
    private ChatMessageAdapter adapterMyGroup, adapterMyAddGroup;
    private GroupAllListEntity groupAllListEntity;
    private View rootView;
    /**
     * Filled in place by parseChatData. The adapters hold these same list objects, so fresh()
     * redraws whatever the lists now contain.
     */
    public static List<GroupListEntity> myGroupLists = new ArrayList<>();
    public static List<GroupListEntity> otherGroupLists = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_chat_message1, null);
        initView(rootView);
        isPrepared=true;
        // Starts a refresh as soon as the view exists; initView must run first so that
        // mPullRefreshView_chat is assigned.
        mPullRefreshView_chat.autoRefresh();
        return rootView;
    }

    public boolean isPrepared=true;
    @Override
    protected void lazyLoad() {
        if(isPrepared&&!isVisible){

        }
    }

    /**
     * Resets paging state and requests the group list the same way onRefresh does, but without
     * going through the refresh layout.
     */
    public void getNewData() {
        curpage = 1;
        flag = 0;
        chooseMeth(false);
    }

    /**
     * Only redraws adapters that already exist; before the first successful parse both are null
     * and nothing happens.
     */
    public void fresh() {
        if (adapterMyGroup != null) {
            adapterMyGroup.notifyDataSetChanged();
        }
        if (adapterMyAddGroup != null) {
            adapterMyAddGroup.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isRefresh) {
            mPullRefreshView_chat.autoRefresh();
            isRefresh = false;
        }
    }

    private void initView(View rootView) {
        mPullRefreshView_chat = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView_chat);
        mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

                curpage = 1;
                flag = 0;
                chooseMeth(true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });

        lv_my_group = (MyListView) rootView.findViewById(R.id.lv_my_group);
        lv_my_add_group = (MyListView) rootView.findViewById(R.id.lv_my_add_group);
        View view1 = View.inflate(getActivity(), R.layout.view_chat_group_head, null);
        View view2 = View.inflate(getActivity(), R.layout.view_chat_group_head, null);
        textView1 = (TextView) view1.findViewById(R.id.tv_my_group);
        textView2 = (TextView) view2.findViewById(R.id.tv_my_group);

        // Each list gets a non-selectable header holding its count label, which moves every row
        // position up by one.
        lv_my_group.addHeaderView(view1, null, false);
        lv_my_add_group.addHeaderView(view2, null, false);

        lv_my_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                // The header takes position 0, so tapping the first group row gives position 1,
                // which reads myGroupLists index 0.
                intent.putExtra("groupId", myGroupLists.get(position - 1).GroupID);
                // Sends the stored HeadImg as the image path, or a fixed default image address
                // when none is saved.
                if (StringUtil.empty(GlobalApplication.spUtil.getString("HeadImg", ""))) {
                    intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                } else {
                    intent.putExtra("imagePath", GlobalApplication.spUtil.getString("HeadImg", ""));
                }
                // An empty group name is replaced by a fixed placeholder nickname.
                if (StringUtil.empty(myGroupLists.get(position - 1).GroupName)) {
                    intent.putExtra("nickName", "暂无");
                } else {
                    intent.putExtra("nickName", myGroupLists.get(position - 1).GroupName);
                }

                intent.putExtra("isFeiend", true);
                intent.putExtra("chatType", 2);
                intent.putExtra("UserCount", myGroupLists.get(position - 1).UserCount);
                getActivity().startActivity(intent);

                isRefresh = true;
            }
        });
        lv_my_add_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                Intent intent = new Intent(getActivity(), ChatActivity.class);

                // Uses the same minus-one header offset as the created-groups list, but indexes
                // otherGroupLists.
                intent.putExtra("groupId", otherGroupLists.get(position - 1).GroupID);

                if (StringUtil.empty(GlobalApplication.spUtil.getString("HeadImg", ""))) {
                    intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                } else {
                    intent.putExtra("imagePath", GlobalApplication.spUtil.getString("HeadImg", ""));
                }
                if (StringUtil.empty(otherGroupLists.get(position - 1).GroupName)) {
                    intent.putExtra("nickName", "暂无");
                } else {
                    intent.putExtra("nickName", otherGroupLists.get(position - 1).GroupName);
                    intent.putExtra("UserCount", otherGroupLists.get(position - 1).UserCount);
                }

                intent.putExtra("isFeiend", true);
                intent.putExtra("chatType", 2);
                getActivity().startActivity(intent);
            }
        });
    }


    private void chooseMeth(boolean IsMyself) {
        Map<String, Object> params = new HashMap<String, Object>();
        // UserID comes from saved preferences and is 0 when none is stored. The reply comes back
        // through processSuccess or processError, matched on the URL prefix.
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
        ajaxOfGet("http://m.chatservice.example/api/AppUserInfo/GetGroupAllList", params, false);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 返回成功信息
     */
    @Override
    protected void processSuccess(String url, String datas) {
        // Matching by prefix lets replies to other requests pass through untouched. The refresh
        // indicator is closed before parsing starts.
        if (url.startsWith("http://m.chatservice.example/api/AppUserInfo/GetGroupAllList")) {
            mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
            parseChatData(datas);
        }
    }

    /**
     * 返回错误信息
     */
    @Override
    protected void processError(String url, String error) {
        if (url.startsWith("http://m.chatservice.example/api/AppUserInfo/GetGroupAllList")) {
            mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);

            showToast(error);
        }
    }

    private void parseChatData(String datas) {

        // An empty body only shows a toast and leaves the current lists and adapters as they are.
        if (StringUtil.empty(datas)) {
            GlobalApplication.getInstance().showToast("暂无数据！");
        } else {
            groupAllListEntity = JSON.parseObject(datas, GroupAllListEntity.class);

            // Both lists are cleared before the null check, so a body that parses to null leaves
            // them empty while the old adapters and header counts stay in place.
            myGroupLists.clear();
            otherGroupLists.clear();
            if (groupAllListEntity != null) {
                // Example: if MyList holds entries with GroupType 1, 2 and 1, two are kept and the
                // header then shows a count of 2.
                for (GroupListEntity entity : groupAllListEntity.MyList) {
                    if (entity.GroupType==1){
                        myGroupLists.add(entity);
                    }
                }
                for (GroupListEntity entity : groupAllListEntity.OtherList) {
                    if (entity.GroupType==1){
                        otherGroupLists.add(entity);
                    }
                }

                // Each header label shows the size of its filtered list.
                aq.id(textView1).text("我创建的群 ( " + myGroupLists.size() + " )");
                aq.id(textView2).text("我加入的群 ( " + otherGroupLists.size() + " )");

                adapterMyGroup = new ChatMessageAdapter(myGroupLists);
                lv_my_group.setAdapter(adapterMyGroup);

                adapterMyAddGroup = new ChatMessageAdapter(otherGroupLists);
                lv_my_add_group.setAdapter(adapterMyAddGroup);
                // Runs after the adapters are set, so the heights are computed from the new rows.
                ListViewUtils.setListViewHeightBasedOnChildren(lv_my_group);
                ListViewUtils.setListViewHeightBasedOnChildren(lv_my_add_group);
            }
        }
    }

    /**
     * 群列表适配器
     */
    class ChatMessageAdapter extends BaseAdapter {
        private List<GroupListEntity> list = new ArrayList<GroupListEntity>();
        Bitmap preset;

        public ChatMessageAdapter(List<GroupListEntity> list) {
            this.list = list;
            // Decoded once per adapter and passed to every image load as the picture shown until
            // the download finishes.
            preset = BitmapFactory.decodeResource(getResources(),
                    R.drawable.image_loading);
        }

        @Override
        public int getCount() {
            // A null or empty list reports zero rows.
            return CollectionUtils.isEmpty(list) ? 0 : list.size();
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
            // A row is inflated only when no recycled view is passed in; a recycled row has both
            // its name and image overwritten below.
            if (convertView == null) {
                convertView = View.inflate(getActivity(),
                        R.layout.row_contact, null);
            }
            GroupListEntity info = list.get(position);
            TextView name = AbViewHolder.get(convertView, R.id.name);
            RoundImageView avatar = AbViewHolder.get(convertView, R.id.avatar);
            aq.id(name).text(info.GroupName);
            // AQuery caches the image in memory and on file, loads it at full width (0), shows
            // image_error on failure, uses preset while loading and plays no animation.
            aq.id(avatar).image(info.GroupImg, true, true,
                    0, R.drawable.image_error, preset, 0);
            return convertView;
        }
    }
}
