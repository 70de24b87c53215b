package com.tallario.entertainment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.HeartCount;
import com.tallario.entertainment.entity.SearchSendBeanEntity;
import com.tallario.entertainment.entity.SelfShowSexEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.fragment.SelfShowFragment;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;

/**
 * Hosts three tab pages in a non-swipeable pager: 0 encounter, 1 online, 2 show. The field
 * location tracks the selected page and must match these indices.
 */
public class FoundActivity extends EventBusActivity {

	private RelativeLayout mCanversLayout;

	// tab选中页位置
	private int location = 0;
	private int heartCount;
	
	private AddPopWindow addPopWindow;
	private NoScrollViewPager mViewPager;
	private ArrayList<Fragment> fragmentList;
	
	private ImageView iv_selector;
	private TextView tv_selector; 
	
	private TextView tv_encounter, tv_location, tv_show;
	public TextView tv_choose_bean;
	private View view_encounter, view_location, view_show;
	private TextView tv_heart_count;
	private RelativeLayout rl_add_show;
	
	public boolean isChooseSexRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the app is launched from the home screen while a task already exists, this copy is
		// finished so the existing task comes to the front and no second stack is built. The
		// return skips setContentView, so the views are never bound.
		if (!this.isTaskRoot()) {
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
		setContentView(R.layout.activity_found);
		// 初始化控件和页面
		init();
	}

	private void init() {
		// Publishes this instance through the static getter. The field is never cleared, so it
		// keeps the last created activity, even after it finishes.
		appointmentActivity = this;
		
		mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
		rl_add_show = (RelativeLayout) findViewById(R.id.rl_add_show);
		
		iv_selector = (ImageView) findViewById(R.id.iv_selector);
		tv_selector = (TextView) findViewById(R.id.tv_selector);
		
		view_encounter = (View) findViewById(R.id.view_encounter);
		view_location = (View) findViewById(R.id.view_location);
		view_show = (View) findViewById(R.id.view_show);
		
		tv_encounter = (TextView) findViewById(R.id.tv_encounter);
		tv_location = (TextView) findViewById(R.id.tv_location);
		tv_show = (TextView) findViewById(R.id.tv_show);
		tv_choose_bean = (TextView) findViewById(R.id.tv_choose_bean);
		tv_heart_count = (TextView) findViewById(R.id.tv_heart_count);
		
		mViewPager = (NoScrollViewPager) findViewById(R.id.mViewPager);
		
		// Swiping is turned off, so pages change only through the gotoX handlers. Those handlers
		// also restyle the top bar, and a swipe would bypass that.
		mViewPager.setNoScroll(true);
		
		IndexActivity chatMessageFragment1 = new IndexActivity();
		SearchActivity chatMessageFragment2 = new SearchActivity();
		SelfShowFragment chatMessageFragment3 = new SelfShowFragment();
		Bundle bundle = new Bundle();
		chatMessageFragment3.setArguments(bundle);
		// The order of this list is the page index: 0 IndexActivity, 1 SearchActivity, 2
		// SelfShowFragment. gotoEncounter, gotoLocation, gotoShow and onRestart all depend on it.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(chatMessageFragment1);
		fragmentList.add(chatMessageFragment2);
		fragmentList.add(chatMessageFragment3);

		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		
		// Starts true, so onResume does not rebuild the adapter on first show. Some other code
		// must set it false to force a rebuild.
		isChooseSexRefresh = true;
		aq.id(R.id.rl_encounter).visible();
		aq.id(R.id.rl_location_top_right).gone();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(checkIfLogined()){
			aq.id(R.id.tv_myself_ID).visible();
			aq.id(R.id.tv_logout).gone();
			// A fresh adapter on the same FragmentManager rebuilds the pages. This runs only once
			// per false-to-true flip of isChooseSexRefresh.
			if(!isChooseSexRefresh){
				mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
				isChooseSexRefresh = true;
			}
		}else {
			aq.id(R.id.tv_myself_ID).gone();
			aq.id(R.id.tv_logout).visible();
			aq.id(R.id.tv_vip_nick_name).text("您还没有登录哟！");
			// When logged out, the pager is also reset to the encounter styling. location is not
			// reset here, so onRestart may still restyle using the old tab.
			if (!isChooseSexRefresh) {
				encounter();
				mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
				isChooseSexRefresh = true;
			}
		}
		
	}

	/**
	 * Receives the unread count on the main thread through EventBus. It both shows the count and
	 * saves it as "heartcount" so the value outlives the activity.
	 */
	public void onEventMainThread(HeartCount unReadCountEntity) {
		aq.id(R.id.tv_heart_count).text(String.valueOf(unReadCountEntity.messageUnRead));
		GlobalApplication.spUtil.putLong("heartcount", unReadCountEntity.messageUnRead);
	}
	
	// 遇见
	public void gotoEncounter(View view) {
		location = 0;
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		encounter();
		// The false argument switches pages without a scroll animation.
		mViewPager.setCurrentItem(location,false);
	}

	/**
	 * Each of encounter, location and selfshow sets the same group of views, with only the chosen
	 * tab shown white. A new tab must update all three methods together.
	 */
	private void encounter() {
		//顶部栏
		aq.id(R.id.rl_encounter).visible();
		aq.id(R.id.rl_location_top_left).invisible();
		aq.id(R.id.rl_location_top_right).gone();
		aq.id(R.id.rl_add_show).gone();
		
		//变色
		view_encounter.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view_location.setBackgroundColor(Color.parseColor("#FDBFCA"));
		view_show.setBackgroundColor(Color.parseColor("#FDBFCA"));
		
		tv_encounter.setTextColor(Color.parseColor("#FFFFFF"));
		tv_location.setTextColor(Color.parseColor("#FDBFCA"));
		tv_show.setTextColor(Color.parseColor("#FDBFCA"));
		//指示条
		aq.id(view_encounter).visible();
		aq.id(view_location).gone();
		aq.id(view_show).gone();
	}

	// 在线
	public void gotoLocation(View view) {
		location = 1;
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		location();
		mViewPager.setCurrentItem(location,false);
	}

	private void location() {
		//顶部栏
		aq.id(R.id.rl_encounter).gone();
		aq.id(R.id.rl_location_top_left).invisible();
		aq.id(R.id.rl_location_top_right).visible();
		aq.id(R.id.rl_add_show).gone();
		
		//变色
		view_encounter.setBackgroundColor(Color.parseColor("#FDBFCA"));
		view_location.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view_show.setBackgroundColor(Color.parseColor("#FDBFCA"));
		
		tv_encounter.setTextColor(Color.parseColor("#FDBFCA"));
		tv_location.setTextColor(Color.parseColor("#FFFFFF"));
		tv_show.setTextColor(Color.parseColor("#FDBFCA"));
		
		//指示条
		aq.id(view_encounter).gone();
		aq.id(view_location).visible();
		aq.id(view_show).gone();
		
		
	}

	// 秀场
	public void gotoShow(View view) {
		location = 2;
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		selfshow();
		mViewPager.setCurrentItem(location,false);
	}

	private void selfshow() {
		//顶部栏
		aq.id(R.id.rl_encounter).gone();
		aq.id(R.id.rl_location_top_left).invisible();
		aq.id(R.id.rl_location_top_right).gone();
		aq.id(R.id.rl_add_show).visible();
		
		//变色
		view_encounter.setBackgroundColor(Color.parseColor("#FDBFCA"));
		view_location.setBackgroundColor(Color.parseColor("#FDBFCA"));
		view_show.setBackgroundColor(Color.parseColor("#FFFFFF"));
		
		tv_encounter.setTextColor(Color.parseColor("#FDBFCA"));
		tv_location.setTextColor(Color.parseColor("#FDBFCA"));
		tv_show.setTextColor(Color.parseColor("#FFFFFF"));
		
		//指示条
		aq.id(view_encounter).gone();
		aq.id(view_location).gone();
		aq.id(view_show).visible();

	}

	/**
	 * Restores the tab styling for the saved location when the activity comes back from stopped.
	 * Values other than 0 to 2 leave the views unchanged.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		switch (location) {
		case 0:
			encounter();
			break;
		case 1:
			location();
			break;
		case 2:
			selfshow();
			break;
		}
	}
	
	public void gotoHeart(View view) {
		if (checkIfLogined()) {
			openActivity(MyAttentionActivity.class);
		}else {
			this.callbackNeedLogin();
		}
	}
	
	/**
	 * Flips the button label between "种豆" and "取消" and posts the opposite value as entity.type.
	 * For example, if the label reads "种豆", it now shows "取消" and the event carries "种豆".
	 * Subscribers receive the state that was just entered.
	 */
	public void gotoChooseBean(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (checkIfLogined()) {
			String type = aq.id(R.id.tv_choose_bean).getText().toString().trim();
			SearchSendBeanEntity entity = new SearchSendBeanEntity();
			if ("种豆".equals(type)) {
				aq.id(tv_choose_bean).text("取消");
				entity.type = "种豆";
			}else {
				aq.id(tv_choose_bean).text("种豆");
				entity.type = "取消";
			}
			EventBus.getDefault().post(entity);
		}else {
			this.callbackNeedLogin();
		}
	}

	// 搜索按钮监听
	public void gotoFilter(View view) {
		if (checkIfLogined()) {
			openActivity(SearchCriteriaActivity.class);
		}else {
			this.callbackNeedLogin();
		}
	}
	
	public void gotoAddShow(View view) {
		if (checkIfLogined()) {
			if (sound != null && GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			// The popup is created lazily and then reused, so its click listeners are built only
			// once.
			if (addPopWindow == null) {
				addPopWindow = new AddPopWindow(this);
			}
			addPopWindow.showPopupWindow(view);
		}else {
			this.callbackNeedLogin();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops any playing video and cancels pending requests when the activity leaves the
		// foreground.
		JCVideoPlayer.releaseAllVideos();
		aq.ajaxCancel();
	}
	
	/**
	 * Drop-down filter for the show page. Each choice posts a SelfShowSexEntity with sex 0 (all),
	 * 1 (male) or 2 (female) and updates tv_selector.
	 */
	class AddPopWindow extends PopupWindow {

		private View conentView;
		@SuppressLint("InflateParams")
		public AddPopWindow(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.popupwindow_selfshow_sex,
					null);
			this.setContentView(conentView);
			this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);  
            this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);  
            // Focusable together with outside-touchable lets a tap outside the popup or a back
            // press dismiss it. That in turn fires the dismiss listener, which resets the arrow.
            this.setFocusable(true);
            this.setOutsideTouchable(true);
	        
	        this.update();
	        
	        // A background drawable must be set, here fully transparent, or outside touches will
	        // not dismiss the popup.
	        ColorDrawable dw = new ColorDrawable(0);  
            this.setBackgroundDrawable(dw);
	        
	        this.setAnimationStyle(R.style.AnimationPreview);
	        
	        this.setOnDismissListener(new OnDismissListener() {
				// 关闭时恢复箭头图标
				public void onDismiss() {
					iv_selector.setImageResource(R.drawable.check_down);
				}
			});
	        //显示类型
	        LinearLayout layout_all = (LinearLayout) conentView.findViewById(R.id.layout_all);
	        LinearLayout layout_boy = (LinearLayout) conentView.findViewById(R.id.layout_boy);
	        LinearLayout layout_girl = (LinearLayout) conentView.findViewById(R.id.layout_girl);
	        
	        layout_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					SelfShowSexEntity selfShowEntity = new SelfShowSexEntity();
					selfShowEntity.sex = 0;
					EventBus.getDefault().post(selfShowEntity);
					tv_selector.setText("全部");
					// Closing through addPopWindow depends on this popup being the instance stored
					// in that field, which gotoAddShow guarantees.
					addPopWindow.dismiss();
				}
			});
	        layout_boy.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					SelfShowSexEntity selfShowEntity = new SelfShowSexEntity();
					selfShowEntity.sex = 1;
					EventBus.getDefault().post(selfShowEntity);
					tv_selector.setText("只看男");
					addPopWindow.dismiss();
				}
			});
	        layout_girl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					SelfShowSexEntity selfShowEntity = new SelfShowSexEntity();
					selfShowEntity.sex = 2;
					EventBus.getDefault().post(selfShowEntity);
					tv_selector.setText("只看女");
					addPopWindow.dismiss();
				}
			});
		}

		/**
		 * Acts as a toggle: calling it again while the popup is showing closes it. The arrow icon
		 * flips up when the popup opens and back down through onDismiss.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				// 以下拉方式显示popupwindow
				this.showAsDropDown(parent, 0, 0);
				iv_selector.setImageResource(R.drawable.check_up);
			} else {
				this.dismiss();
			}
		}
	}
	
	private class MyPagerAdapter extends FragmentPagerAdapter {


		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}


		@Override
        public Fragment getItem(int position) {
            // Returns the instances built in init. FragmentPagerAdapter calls this only for pages
            // it has not already added to the FragmentManager.
            return fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
        	return "";
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

    }

	public static FoundActivity appointmentActivity = null;

	public static FoundActivity getMianTabActivity() {
		return appointmentActivity;
	}

}
