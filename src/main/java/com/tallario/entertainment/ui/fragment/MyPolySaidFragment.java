/*
 * Shows a pull-to-refresh list of topic posts for one user, plus a floating composer menu that
 * opens the publish screens. A list request is sent when the view is created, when the user pulls
 * down, or on resume if the static isrefresh flag was set. processSuccess routes every reply by
 * its service tag: the topic list is parsed into the adapter and the local list, while replies for
 * like, dislike, follow, delete and report actions only redraw rows or close dialogs. The menu's
 * open state lives in areButtonsShowing, which the menu button, onInvisible and onPause all flip
 * so that the icon rotation and the menu stay in step.
 */
package com.tallario.entertainment.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.MyPolySaidAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PolySaidListlEntity;
import com.tallario.entertainment.ui.EntertainmentPublishPreActivity;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.PolySaidPublishActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.NoLoadMorePullableListView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyAnimations;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyPolySaidFragment extends LazyFragment {
   /**
    * Local copy of the rows on screen: a first-page parse replaces it and a later-page parse
    * appends to it.
    */
   private List<PolySaidListlEntity> entities = new ArrayList<PolySaidListlEntity>();
   /**
    * Static, so other screens can ask for a reload without holding this fragment; onResume clears
    * it before refreshing, so one set leads to one reload.
    */
   public static boolean isrefresh;
   public boolean isPrepared = false;
   private int curpage = 1;
   private int pagesize = 10;
   /**
    * 0 means the next parsed page replaces the list and any other value appends; every pull-down
    * refresh sets it back to 0.
    */
   private int flag = 0;
   private int type = 0;
   private View rootView;
   private NoLoadMorePullableListView mListView;  //列表
   public MyPolySaidAdapter adapter;
   private PullToRefreshLayout mPullToRefreshView;
   private Button btn_reload;//加载失败，重新加载
   private RelativeLayout mCanversLayout;//视频播放
   private RelativeLayout rl_no_data;//暂无数据
   private RelativeLayout composerButtonsWrapper,composerButtonsShowHideButton;
   private ImageView composerButtonsShowHideButtonIcon,iv_submit;
   /**
    * True while the composer menu is expanded; every open or close animation must flip it, or the
    * next tap plays the opposite animation.
    */
   private boolean areButtonsShowing;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
      rootView = View.inflate(getActivity(), R.layout.fra_my_polysaid, null);
      // Set before the views exist so that lazyLoad's guard passes once the fragment also becomes
      // visible.
      isPrepared = true;
      initView(rootView);
      // Paging and mode are reset on every view creation, so a recreated view starts again at the
      // first page in replace mode.
      curpage = 1;
      pagesize = 10;
      flag = 0;
      type = 0;
      // Runs the refresh listener registered in initView, which sends the first list request.
      mPullToRefreshView.autoRefresh();
      return rootView;
   }

   @Override
   protected void lazyLoad() {
      // Returns early until the view is built and the fragment is visible; past that check nothing
      // runs, because loading is started by autoRefresh instead.
      if (!isPrepared || !isVisible) {
         return;
      }
   }

   @Override
   protected void onInvisible() {
      super.onInvisible();
      // Collapses an open composer menu when the fragment is hidden, so it is closed when the user
      // returns; the flag flips only if the menu was open.
      if(areButtonsShowing){
         MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
         composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(135, 0, 3));
         areButtonsShowing = !areButtonsShowing;
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // The flag is cleared before refreshing, so a later resume does not reload again.
      if (isrefresh) {
         isrefresh = false;
         mPullToRefreshView.autoRefresh();
      }
   }

   private void initView(View rootView) {
      // Animation offsets are computed for this activity before any composer animation can run.
      MyAnimations.initOffset(getActivity());
      composerButtonsWrapper = (RelativeLayout) rootView.findViewById(R.id.composer_buttons_wrapper);
      composerButtonsShowHideButton = (RelativeLayout) rootView.findViewById(R.id.composer_buttons_show_hide_button);
      composerButtonsShowHideButtonIcon = (ImageView) rootView.findViewById(R.id.composer_buttons_show_hide_button_icon);
      composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {

            // Opening makes the wrapper visible before animating it in; the icon turns from 0 to
            // 135 degrees on open and back from 135 to 0 on close.
            if (!areButtonsShowing) {

               composerButtonsWrapper.setVisibility(View.VISIBLE);

               MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
               composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(0, 135, 300));
            } else {

               MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
               composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(135, 0, 300));
            }

            areButtonsShowing = !areButtonsShowing;
         }
      });


      // Every child of the wrapper gets the same listener, which dispatches on the view id; a
      // child with any other id falls to default and does nothing.
      for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
         composerButtonsWrapper.getChildAt(i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               switch (view.getId()){
                  case R.id.publish_hot:
                     // The click sound plays only when a sound object exists and the app-wide
                     // isSound setting is on.
                     if(sound != null&&GlobalApplication.getInstance().isSound){
                        sound.playSoundEffect();
                     }
                     Intent iHot = new Intent(getActivity(), EntertainmentPublishPreActivity.class);
                     startActivity(iHot);
                     break;
                  case R.id.publish_topic:
                     if(sound != null&&GlobalApplication.getInstance().isSound){
                        sound.playSoundEffect();
                     }
                     Intent i = new Intent(getActivity(), PolySaidPublishActivity.class);
                     // One publish screen serves both entries; they differ only in the type extra,
                     // 1 here and 2 for the solve entry below.
                     i.putExtra("type", 1);
                     startActivity(i);
                     break;
                  case  R.id.publish_solve:
                     if(sound != null&&GlobalApplication.getInstance().isSound){
                        sound.playSoundEffect();
                     }
                     Intent iSolve = new Intent(getActivity(), PolySaidPublishActivity.class);
                     iSolve.putExtra("type", 2);
                     startActivity(iSolve);
                     break;
                  default:
                     break;
               }
            }
         });
      }

      btn_reload = (Button) rootView.findViewById(R.id.btn_reload);
      // A userid argument of 0, or none at all, means the signed-in user's own list, so the
      // composer button is shown; for another user's list it is hidden. The reload button is
      // hidden in both cases. getArguments must not be null here.
      if (getArguments().getInt("userid", 0) == 0) {
         composerButtonsShowHideButton.setVisibility(View.VISIBLE);
         btn_reload.setVisibility(View.GONE);
      } else {
         composerButtonsShowHideButton.setVisibility(View.GONE);
         btn_reload.setVisibility(View.GONE);
      }

      mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
      rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);

      mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView1);
      mListView = (NoLoadMorePullableListView) rootView.findViewById(R.id.mListView);
      mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // A pull always restarts at page one in replace mode, hides the empty-state view and
            // releases every playing video before requesting.
            curpage = 1;
            flag = 0;
            rl_no_data.setVisibility(View.GONE);
            JCVideoPlayer.releaseAllVideos();
            getData();
         }

         @Override
         public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            
         }
      });

      adapter = new MyPolySaidAdapter(getActivity(), this, mCanversLayout);
      mListView.setAdapter(adapter);
      mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
         @Override
         public void onScrollStateChanged(AbsListView view, int scrollState) {
         }

         @Override
         public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            
         }
      });

      btn_reload.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if(sound != null&&GlobalApplication.getInstance().isSound){
               sound.playSoundEffect();
            }
         }
      });
   }

   public void getData() {
      Map<String, Object> param = new HashMap<>();
      // Without a userid argument the request sends the stored signed-in id as UserId; otherwise
      // UserId is the given user and MyUserId is the viewer's own stored id.
      if (getArguments().getInt("userid", 0) == 0) {
         param.put("UserId", GlobalApplication.spUtil.getLong("UserID", 517));
      } else {
         param.put("UserId", getArguments().getInt("userid", 0));
         param.put("MyUserId", GlobalApplication.spUtil.getLong("UserID", 517));
      }
      // The reply comes back through processSuccess or processError, matched there by this same
      // address string.
      ajaxOfPost("http://m.appserver.example/api/AppVideoShow/GetMyTopicList", param, false);
   }

   @Override
   protected void processSuccess(String serviceTag, String result) {
      // Both the refresh and load-more indicators are finished for every reply, whatever its tag,
      // so no indicator stays up after a request returns.
      mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
      mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
      if ("http://m.appserver.example/api/AppVideoShow/GetMyTopicList".equals(serviceTag)) {
         parseData(result);
      }else if (serviceTag.equals("http://m.host.example/api/AppVideoShow/VideoShowZan")) {
         adapter.notifyDataSetChanged();
      }else if(serviceTag.equals("http://m.appserver.example/api/AppVideoShow/CancelVideoShowZan")){
         adapter.notifyDataSetChanged();
      }else if(serviceTag.equals("http://m.host.example/api/AppVideoShow/VideoShowCai")){
         adapter.notifyDataSetChanged();
      }else if(serviceTag.equals("http://m.appserver.example/api/AppVideoShow/CancelVideoShowCai")){
         adapter.notifyDataSetChanged();
      }else if ("https://m.api.example/api/AppUserInfo/GetUserPayPwd".equals(serviceTag)) {
         if (StringUtil.notEmpty(result)) {
            // The text after the first comma must parse as true to go on to payment. For example
            // "x,true" pays and "x,false" or "x,1" closes the password dialog and prompts the user
            // to set a pay password. The result must contain a comma.
            boolean bool = Boolean.parseBoolean(result.split(",")[1]);
            if (bool) {
               gotoPay();
            } else {
               if (passwordDialog != null) {
                  passwordDialog.dismiss();
               }
               this.showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
            }
         }
      } else if("https://m.api.example/api/AppUserShow/Pay".equals(serviceTag)) {
         showToast("打赏成功");
         if (exceptionalDialog != null) {
            exceptionalDialog.dismiss();
         }
         if (passwordDialog != null) {
            passwordDialog.dismiss();
         }
         // Sets isRefresh on the profile activity only when an instance of it exists.
         if (MyselfActivity.getMyselfActivity() != null) {
            MyselfActivity.getMyselfActivity().isRefresh = true;
         }
      }else if(serviceTag.equals("http://m.host.example/api/AppVideoShow/DeleteVideoShow")){
         showToast("删除成功");
         adapter.notifyDataSetChanged();
      }else if ("http://m.host.example/api/AppUserInfo/ReportingInfo".equals(serviceTag)) {
         // The report dialog belongs to the adapter, so it is closed through the adapter's field.
         if(adapter.dialog != null){
            adapter.dialog.dismiss();
         }
         showToast("举报成功");
      }else if(serviceTag.equals("http://m.host.example/api/AppUserInfo/AddRelation")){
         adapter.notifyDataSetChanged();
      }else if(serviceTag.equals("http://m.host.example/api/AppUserInfo/Unfollow")){
         adapter.notifyDataSetChanged();
      }
   }
   @Override
   protected void processError(String serviceTag, String result) {
      mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
      mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
      // A failed list request shows the empty-state view and no toast; any other failure shows the
      // result text as a toast.
      if ("http://m.appserver.example/api/AppVideoShow/GetMyTopicList".equals(serviceTag)) {
         rl_no_data.setVisibility(View.VISIBLE);
      }else {
         showToast(result);
      }
   }

   private void parseData(String result) {
      // An empty reply leaves the current rows and the empty-state view unchanged.
      if (StringUtil.empty(result)) {
         return;
      }
      List<PolySaidListlEntity> temp = JSON.parseArray(result, PolySaidListlEntity.class);
      // In replace mode the empty-state view follows whether the new page has rows, and both the
      // local list and the adapter receive that page. In append mode an empty page only shows an
      // end-of-list toast, and a non-empty page is added to both.
      if (flag == 0) {
         if (CollectionUtils.isEmpty(temp)) {
            rl_no_data.setVisibility(View.VISIBLE);
         } else {
            rl_no_data.setVisibility(View.GONE);
         }
         entities.clear();
         entities.addAll(temp);
         adapter.setDataList(temp);
      } else {
         if (temp == null || temp.isEmpty()) {
            GlobalApplication.getInstance().showToast("亲，已经到底啦");
         } else {
            adapter.appendDataList(temp);
            entities.addAll(temp);
         }
      }
   }

   @Override
   public void onPause() {

      // Closes an open menu before the pause reaches the base class, in the same way as
      // onInvisible.
      if(areButtonsShowing){
         MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
         composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(135, 0, 3));
         areButtonsShowing = !areButtonsShowing;
      }
      super.onPause();
   }
}
