/*
 * Shows chat groups in one ListView: recommended groups at first, and matching groups after a
 * search. onCreateView builds the list and its header through init, then requests recommendations.
 * Each response arrives in processSuccess, which picks its branch by URL, stores the parsed groups
 * in the shared searchFriendEntities list and notifies SearchAdapter, which reads that same list
 * for its count and rows. Tapping a row opens GroupInfoActivity with an add-type extra chosen from
 * the group's auth and membership fields. onEventMainThread, when given a GroupInfoEntity, fetches
 * the recommendations again.
 */
package com.tallario.entertainment.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.GroupInfoEntity;
import com.tallario.entertainment.entity.RecommendGroupEntity;
import com.tallario.entertainment.ui.GroupInfoActivity;
import com.tallario.entertainment.ui.SearchPersonAndGroupActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查找群
 *
 */
public class SearchGroupFragment extends LazyFragment
{

    private View rootView;

    private ListView listView;

    private TextView tv_new_friend;

    private TextView query;

    private SearchAdapter mAdapter;

    /**
     * Backing list shared with SearchAdapter. Each successful search or recommendation response
     * replaces the whole list, and it stays null until the first response is parsed.
     */
    private List<RecommendGroupEntity> searchFriendEntities;

    public boolean isPrepared = false;

    public static boolean isrefresh;

    private ImageButton clearSearch;

    private List<RecommendGroupEntity> recommendFriends = new ArrayList<RecommendGroupEntity>();

    /**
     * Scratch tag list reused by every row; getView clears it before filling it, so it only holds
     * the tags of the row bound most recently.
     */
    private List<Tag> mTags_mark = new ArrayList<Tag>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = View.inflate(getActivity(), R.layout.activity_add_group, null);
        // Set in onCreateView so that lazyLoad can tell whether the view has been built.
        isPrepared = true;
        init(rootView);
        getDefaultData();
        return rootView;
    }

    @Override
    protected void lazyLoad()
    {
        if (!isPrepared || isVisible)
        {
            return;
        }
    }

    /**
     * 获取初始推荐群
     */
    private void getDefaultData()
    {
        Map<String, Object> params = new HashMap<String, Object>();

        // The user id comes from shared preferences and is 0 when none is stored.
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));

        // The response is routed in processSuccess by a prefix match on this URL.
        ajaxOfGet("http://m.service.example/api/AppUserInfo/GetGroupRecommendList", params, false);
    }

    /**
     * 刷新推荐群
     *
     * @param groupInfoEntity
     */
    public void onEventMainThread(GroupInfoEntity groupInfoEntity)
    {
        getDefaultData();
    }

    private void init(View rootView)
    {

        tv_new_friend = (TextView) rootView.findViewById(R.id.tv_new_friend);
        listView = (ListView) rootView.findViewById(R.id.listFriend);
        View viewHeader = View.inflate(getActivity(), R.layout.view_add_contact_search_group_header, null);
        // The header is added before setAdapter below, which older Android versions require.
        // Passing false for isSelectable keeps taps on the header from being treated as row
        // clicks.
        listView.addHeaderView(viewHeader, null, false);
        query = (TextView) viewHeader.findViewById(R.id.query);

        // Tapping the query field opens the separate search screen, so this header acts as a
        // button rather than an input.
        query.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openActivity(SearchPersonAndGroupActivity.class);
            }
        });

        mAdapter = new SearchAdapter();
        listView.setAdapter(mAdapter);
    }

    /**
     * The View parameter fits an XML onClick handler. The heading switches to search results
     * before the input is checked, so it changes even when the toast reports empty input and no
     * request is sent.
     */
    public void searchContact(View view)
    {
        tv_new_friend.setText("搜索结果");
        String content = query.getText().toString().trim();
        if (StringUtil.empty(content))
        {
            showToast("搜索内容不能为空！");
        } else
        {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
            params.put("SearchValue", content);
            ajaxOfPost("http://m.service.example/api/AppUserInfo/SearchFriend", params, true);
        }
    }

    @Override
    protected void processSuccess(String url, String datas)
    {
        // The search and add-request responses match the URL exactly, while the recommendation
        // response matches by prefix.
        if ("http://m.service.example/api/AppUserInfo/SearchFriend".equals(url))
        {
            searchFriendEntities = JSON.parseArray(datas, RecommendGroupEntity.class);
            // An empty or null result also notifies the adapter, so the list clears its previous
            // rows.
            if (CollectionUtils.isNotEmpty(searchFriendEntities))
            {
                paraseData();
            } else
            {
                paraseData();
            }
        } else if ("http://m.service.example/api/AppUserInfo/AddChatFriendAuth".equals(url))
        {
            showToast("已申请，等待对方同意!");
        } else if (url.startsWith("http://m.service.example/api/AppUserInfo/GetGroupRecommendList"))
        {
            // The parsed recommendations replace the list even when empty, but the adapter is only
            // notified when at least one group came back.
            searchFriendEntities = JSON.parseArray(datas, RecommendGroupEntity.class);
            if (CollectionUtils.isNotEmpty(searchFriendEntities))
            {
                paraseData();
            }
        }
    }

    @Override
    protected void processError(String url, String error)
    {
        // Every failed request, whatever its URL, is reported only as a toast.
        showToast(error);
    }

    private void paraseData()
    {
        mAdapter.notifyDataSetChanged();
    }

    class SearchAdapter extends BaseAdapter
    {

        Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

        @Override
        public int getCount()
        {
            // Reports zero while the list is null or empty, so the ListView draws only its header
            // before the first response.
            return CollectionUtils.isEmpty(searchFriendEntities) ? 0 : searchFriendEntities.size();
        }

        @Override
        public Object getItem(int position)
        {
            return searchFriendEntities.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A row is inflated only when the ListView offers no recycled view. Every field below
            // is set again on each call, so a recycled row keeps nothing from the group it showed
            // before.
            if (convertView == null)
            {
                convertView = View.inflate(getActivity(), R.layout.item_search_group, null);
            }
            final RecommendGroupEntity info = searchFriendEntities.get(position);
            RelativeLayout rl_top = AbViewHolder.get(convertView, R.id.rl_top);
            RoundImageView iv_my_attention_avatar = AbViewHolder.get(convertView, R.id.iv_add_avatar);
            TextView tv_add_name = AbViewHolder.get(convertView, R.id.tv_add_name);
            ImageView iv_myself_info_sex = AbViewHolder.get(convertView, R.id.iv_myself_info_sex);
            TextView tv_myself_info_age = AbViewHolder.get(convertView, R.id.tv_myself_info_age);
            TextView tv_add_city = AbViewHolder.get(convertView, R.id.tv_add_city);

            aq.id(iv_my_attention_avatar).image(info.GroupImg);
            aq.id(tv_add_name).text(info.GroupName);
            // The member count is turned into text before display.
            aq.id(tv_myself_info_age).text(String.valueOf(info.UserCount));

            tv_add_city.setText(info.Description);

            TagListView2 tagListView2 = AbViewHolder.get(convertView, R.id.tagview_live);
            // The tag row is hidden when the group has no categories, and also when every category
            // name is blank after trimming. For example, the names "  " and "Music" give exactly
            // one tag, titled "Music".
            if (CollectionUtils.isEmpty(info.ChatGroupCategory))
            {
                tagListView2.setVisibility(View.GONE);
            } else
            {
                mTags_mark.clear();
                for (int i = 0; i < info.ChatGroupCategory.size(); i++)
                {
                    if (!StringUtil.empty(info.ChatGroupCategory.get(i).GroupCategoryName.trim()))
                    {
                        Tag tag = new Tag();
                        // The title keeps the untrimmed name; the trim above only decides whether
                        // the name is blank.
                        tag.setTitle(info.ChatGroupCategory.get(i).GroupCategoryName);
                        mTags_mark.add(tag);
                    }
                }
                if (CollectionUtils.isEmpty(mTags_mark))
                {
                    tagListView2.setVisibility(View.GONE);
                } else
                {
                    tagListView2.setVisibility(View.VISIBLE);
                    tagListView2.setTags(mTags_mark, activity, "chat");
                }
            }

            rl_top.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The click sound plays only when the sound helper exists and the app-wide
                    // sound setting is on.
                    if (null != sound && GlobalApplication.getInstance().isSound)
                    {
                        sound.playSoundEffect();
                    }
                    Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
                    // The branches are checked in order. IsAuth gives 0; otherwise a non-empty
                    // AuthTime gives 2; otherwise IsAddGroup gives 1; anything else gives 2. For
                    // example, IsAuth false, AuthTime empty and IsAddGroup true give 1, while
                    // IsAuth true gives 0 whatever the other fields hold.
                    if (info.IsAuth)
                    {
                        intent.putExtra("addtype", 0);
                    } else if (StringUtil.notEmpty(info.AuthTime))
                    {
                        intent.putExtra("addtype", 2);
                    } else if (info.IsAddGroup)
                    {
                        intent.putExtra("addtype", 1);
                    } else
                    {
                        intent.putExtra("addtype", 2);
                    }
                    intent.putExtra("GroupID", info.GroupID);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
