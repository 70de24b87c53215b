/*
 * Lists nearby groups in a pull-to-refresh list with paging and opens a group's info screen when a
 * row is tapped. Pulling down resets pageIndex to 1 and pulling up increments it. Both send the
 * same request with the stored user id, and the reply replaces or extends searchFriendEntities,
 * which the inner adapter reads directly. When a later page fails, the index is stepped back so
 * the next pull asks for that page again.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.RecommendGroupEntity;
import com.tallario.entertainment.ui.GroupInfoActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearByGroupFragment extends LazyFragment {
   private View rootView;
   public boolean isPrepared = true;
   /**
    * Backing list that SearchAdapter reads directly with no copy of its own, so any change to it
    * must be followed by notifyDataSetChanged.
    */
   private List<RecommendGroupEntity> searchFriendEntities = new ArrayList<RecommendGroupEntity>();
   public static boolean isrefresh;
   private RelativeLayout rl_seriese_no_data;
   private MyListView pgv_hot_serial;
   private LinearLayout ll_seriese_list;
   private SearchAdapter mAdapter;
   private PullToRefreshLayout mPullRefreshView1;
   private int pageSize = 10;
   /**
    * One-based; when a reply arrives with this at 1, the list is replaced, otherwise it is
    * extended.
    */
   private int pageIndex = 1;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
      rootView = View.inflate(getActivity(), R.layout.fra_nearby_person, null);
      isPrepared = true;
      init(rootView);
      // Runs onRefresh below, which loads page 1.
      mPullRefreshView1.autoRefresh();
      return rootView;

   }

   @Override
   protected void lazyLoad() {
      if (!isPrepared || !isVisible) {
         return;
      }
   }

   private void getDefaultData() {
      Map<String,Object> param = new HashMap<>();
      // The stored user id is read as a long, with 0 when none is stored.
      param.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
      param.put("pageSize", pageSize);
      param.put("pageIndex", pageIndex);
      ajaxOfPost("http://m.appserver.example/api/AppUserInfo/AddGroupNear", param, false);
   }

   private void init(View rootView) {
      rl_seriese_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_seriese_no_data);
      ll_seriese_list = (LinearLayout) rootView.findViewById(R.id.ll_seriese_list);
      pgv_hot_serial = (MyListView) rootView.findViewById(R.id.pgv_hot_serial);
      mPullRefreshView1 = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView1);
      mPullRefreshView1.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            pageIndex = 1;
            getDefaultData();
         }

         @Override
         public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Incremented before sending; processError undoes it on failure, so a failed load of
            // page 3 leaves pageIndex at 2.
            pageIndex++;
            getDefaultData();
         }
      });

      mAdapter = new SearchAdapter();
      pgv_hot_serial.setAdapter(mAdapter);
   }

   @Override
   protected void processSuccess(String serviceTag, String result) {
      // A friend-request reply only toasts and redraws; only the group-list reply closes the pull
      // indicators.
      if ("http://m.appserver.example/api/AppUserInfo/AddChatFriendAuth".equals(serviceTag)) {
         showToast("已申请，等待对方同意!");
         mAdapter.notifyDataSetChanged();
      } else if ("http://m.appserver.example/api/AppUserInfo/AddGroupNear".equals(serviceTag)) {
         mPullRefreshView1.refreshFinish(PullToRefreshLayout.SUCCEED);
         mPullRefreshView1.loadmoreFinish(PullToRefreshLayout.SUCCEED);
         // An empty reply stops right after closing the indicators and leaves the rows and the
         // empty-state view as they were; a parse that yields null does the same.
         if (StringUtil.empty(result)) {
            return;
         }
         List<RecommendGroupEntity> entities = JSON.parseArray(result,RecommendGroupEntity.class);
         if (entities != null) {
            // Page 1 replaces the list and later pages append, so 10 rows from page 1 and 4 from
            // page 2 give 14 rows. The empty-state check then looks at the whole list, not just
            // this page.
            if (pageIndex == 1) {
               searchFriendEntities.clear();
               searchFriendEntities.addAll(entities);
            } else {
               searchFriendEntities.addAll(entities);
            }
            if (CollectionUtils.isEmpty(searchFriendEntities)) {
               rl_seriese_no_data.setVisibility(View.VISIBLE);
               ll_seriese_list.setVisibility(View.GONE);
            } else {
               rl_seriese_no_data.setVisibility(View.GONE);
               ll_seriese_list.setVisibility(View.VISIBLE);
            }
            paraseData();
         }
      }
   }

   @Override
   protected void processError(String serviceTag, String result) {
      mPullRefreshView1.refreshFinish(PullToRefreshLayout.FAIL);
      mPullRefreshView1.loadmoreFinish(PullToRefreshLayout.FAIL);
      // Only group-list failures past the first page roll the index back, so it never drops below
      // 1.
      if ("http://m.appserver.example/api/AppUserInfo/AddGroupNear".equals(serviceTag) && pageIndex > 1) {
         pageIndex--;
      }
      showToast(result);
   }

   private void paraseData() {
      mAdapter.notifyDataSetChanged();
   }
   class SearchAdapter extends BaseAdapter {
      /**
       * Decoded once per adapter and used as the placeholder avatar on every row.
       */
      Bitmap preset = BitmapFactory.decodeResource(NearByGroupFragment.this.getResources(), R.drawable.default_avatar);

      @Override
      public int getCount() {
         return CollectionUtils.isEmpty(searchFriendEntities) ? 0 : searchFriendEntities.size();
      }

      @Override
      public Object getItem(int position) {
         return searchFriendEntities.get(position);
      }

      @Override
      public long getItemId(int position) {
         // Every row reports id 0.
         return 0;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
         View view = convertView;
         // Rows are recycled: a new row is inflated only when none is passed in, and its child
         // views are then fetched through AbViewHolder.
         if (view == null) {
            view = View.inflate(getActivity(), R.layout.item_search_group, null);
         }
         final RecommendGroupEntity info = searchFriendEntities.get(position);
         RelativeLayout rl_top = AbViewHolder.get(view, R.id.rl_top);
         RoundImageView iv_my_attention_avatar = AbViewHolder.get(view, R.id.iv_add_avatar);
         TextView tv_add_name = AbViewHolder.get(view, R.id.tv_add_name);
         ImageView iv_myself_info_sex = AbViewHolder.get(view, R.id.iv_myself_info_sex);
         TextView tv_myself_info_age = AbViewHolder.get(view, R.id.tv_myself_info_age);
         TextView tv_add_city = AbViewHolder.get(view, R.id.tv_add_city);
         TextView tv_distance = AbViewHolder.get(view, R.id.tv_distance);

         tv_distance.setVisibility(View.VISIBLE);
         // The raw cheDistance value is shown with "km" appended, so a value of 3 shows as "3km".
         tv_distance.setText(info.cheDistance+"km");
         // The inherited aq object loads GroupImg with memory and file caching, shows the preset
         // avatar while it loads, and shows image_error if loading fails.
         aq.id(iv_my_attention_avatar).image(info.GroupImg, true, true, 0, R.drawable.image_error, preset, 0);
         aq.id(tv_add_name).text(info.GroupName);
         // The member count is written into the view whose id refers to age.
         aq.id(tv_myself_info_age).text(String.valueOf(info.memCount));
         tv_add_city.setVisibility(View.VISIBLE);
         tv_add_city.setText(info.Description);
         // A new listener is bound on every getView call and captures this row's entity, so a
         // recycled row opens the group it currently shows.
         rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(sound != null&&GlobalApplication.getInstance().isSound){
                  sound.playSoundEffect();
               }
               Intent intent=new Intent(getActivity(),GroupInfoActivity.class);
               intent.putExtra("addtype", 2);
               intent.putExtra("GroupID", info.GroupID);
               startActivity(intent);

            }
         });
         return view;
      }
   }

}
