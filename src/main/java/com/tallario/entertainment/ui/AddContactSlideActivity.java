/*
 * Hosts the add-contact screen: two search fragments sit in a NoScrollViewPager with swiping
 * turned off. Pages change only through gotoMessage, gotoFriend and gotoGroup, which each check
 * login, record a tab index in Type, recolor the indicator views and jump without animation.
 * gotoAddFriend opens AddMorePopWindow, whose entries dismiss it and open group creation or
 * AddContactActivity. onResume shows login-dependent header views and rebuilds the pager adapter
 * when isChooseSexRefresh has been cleared; the latest created instance is kept in a static field
 * for getMessageActivity.
 */
package com.tallario.entertainment.ui;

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
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ChatMessageEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.fragment.SearchGroupFragment;
import com.tallario.entertainment.ui.fragment.SearchPersonFragment;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import java.util.ArrayList;

public class AddContactSlideActivity extends EventBusActivity {
	
	/**
	 * Created with the activity and reused as pages 0 and 1; the pager adapter hands out these
	 * same instances each time it is rebuilt.
	 */
	SearchPersonFragment chatMessageFragment1 = new SearchPersonFragment(); 
	SearchGroupFragment chatMessageFragment2 = new SearchGroupFragment();
	private ArrayList<Fragment> fragmentList; 
	private TextView tv_message;
	private TextView tv_friend;
	private TextView tv_group;
	private View view_message;
	private View view_friend;
	private View view_group;
	/**
	 * Set true once the pager is built, and while it stays true onResume leaves the pager alone.
	 * It is public, so other classes can clear it to force a rebuild on the next resume.
	 */
	public boolean isChooseSexRefresh;
	private NoScrollViewPager mViewPager;
	private int Type = 0;
	private AddMorePopWindow addPopWindow;
	/**
	 * Static reference to the most recently created instance, set in onCreate and returned by
	 * getMessageActivity; nothing here clears it when the activity ends.
	 */
	public static AddContactSlideActivity messageActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launcher MAIN intent reaching a non-root instance finishes it before any layout is
		// set, leaving the existing task in front.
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
		setContentView(R.layout.activity_add_contact_slide);
		messageActivity = AddContactSlideActivity.this;
		
		aq.id(R.id.tv_topbar_title).text("添加");
		
		mViewPager = (NoScrollViewPager)findViewById(R.id.mViewPager);
		// With swiping disabled, only the tab handlers change the page.
		mViewPager.setNoScroll(true);
		
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(chatMessageFragment1);
		fragmentList.add(chatMessageFragment2);
		
		view_message = findViewById(R.id.view_message);
		view_friend = findViewById(R.id.view_friend);
		view_group = findViewById(R.id.view_group);
		
		tv_message = (TextView)findViewById(R.id.tv_message);
		tv_friend = (TextView)findViewById(R.id.tv_friend);
		tv_group = (TextView)findViewById(R.id.tv_group);
		
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		
		isChooseSexRefresh = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Logged-in users see the ID view, while others see the logout view and a not-logged-in
		// prompt. On the logged-out path the first tab's indicator is also restored before the
		// adapter is rebuilt.
		if (checkIfLogined()) {
			aq.id(R.id.tv_myself_ID).visible();
			aq.id(R.id.tv_logout).gone();
			if (!isChooseSexRefresh) {
				mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
				isChooseSexRefresh = true;
			}
		} else {
			aq.id(R.id.tv_myself_ID).gone();
			aq.id(R.id.tv_logout).visible();
			aq.id(R.id.tv_vip_nick_name).text("您还没有登录哟！");
			if (!isChooseSexRefresh) {
				chooseMessage();
				mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
				isChooseSexRefresh = true;
			}
		}
	}
	
	/**
	 * Subscriber for ChatMessageEntity events from the EventBus base; the body is empty, so these
	 * events change nothing here.
	 */
	public void onEventMainThread(ChatMessageEntity chatMessageEntity) {
	}
	
	/**
	 * Each tab handler plays the click sound when enabled, then either switches the tab or asks
	 * for login through callbackNeedLogin.
	 */
	public void gotoMessage(View view) {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
		}
		if (checkIfLogined()) {
			Type = 0;
			chooseMessage();
			mViewPager.setCurrentItem(0,false);
		} else {
			callbackNeedLogin();
		}
	}

	/**
	 * Only the selected tab's indicator stays visible. The others are hidden as well as repainted
	 * white, so their colors only matter if they are shown again.
	 */
	private void chooseMessage() {
		view_message.setBackgroundColor(Color.parseColor("#FFD100"));
		view_friend.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view_group.setBackgroundColor(Color.parseColor("#FFFFFF"));
		aq.id(view_message).visible();
		aq.id(view_friend).gone();
		aq.id(view_group).gone();
	}
	
	/**
	 * Only prompts for login; logged-in users get no action.
	 */
	public void gotoSearchMessage(View view) {
		if (!checkIfLogined()) {
			callbackNeedLogin();
		} 
	}
	
	public void gotoFriend(View view) {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
		}
		if (checkIfLogined()) {
			Type = 1;
			chooseFriend();
			mViewPager.setCurrentItem(1,false);
		} else {
			callbackNeedLogin();
		}
	}

	private void chooseFriend() {
		view_message.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view_friend.setBackgroundColor(Color.parseColor("#442509"));
		view_group.setBackgroundColor(Color.parseColor("#FFFFFF"));
		aq.id(view_friend).visible();
		aq.id(view_message).gone();
		aq.id(view_group).gone();
	}
	
	public void gotoGroup(View view) {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
		}
		if (checkIfLogined()) {
			Type = 2;
			chooseGroup();
			mViewPager.setCurrentItem(2,false);
		} else {
			callbackNeedLogin();
		}
	}

	private void chooseGroup() {
		view_message.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view_friend.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view_group.setBackgroundColor(Color.parseColor("#FFD100"));
		aq.id(view_group).visible();
		aq.id(view_friend).gone();
		aq.id(view_message).gone();
	}
	
	/**
	 * Opens group creation directly, the same screen the popup's first entry opens.
	 */
	public void gotoMore(View view) {
		if (checkIfLogined()) {
			openActivity(CreateGroupActivity.class);
		} else {
			callbackNeedLogin();
		}
	}
	
	public void gotoAddFriend(View view) {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
		}
		if (checkIfLogined()) {
			// A new popup is built on every tap, so the toggle in showPopupWindow always sees a
			// fresh, unshown window and shows it.
			addPopWindow = new AddMorePopWindow(this);
			addPopWindow.showPopupWindow(view);
		} else {
			callbackNeedLogin();
		}
	}
	
	/**
	 * Dropdown menu with three entries. Each entry dismisses the popup first, plays the click
	 * sound when enabled, then acts.
	 */
	class AddMorePopWindow extends PopupWindow {  
        
		private View conentView;  
          
        @SuppressWarnings("deprecation")
        public AddMorePopWindow(final Activity context){  
              
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            conentView = inflater.inflate(R.layout.popupwindow_group_add_search, null);  
  
            // 设置弹出窗体的View  
            this.setContentView(conentView);  
            // 设置弹出窗体的宽  
            this.setWidth(LayoutParams.WRAP_CONTENT);  
            // 设置弹出窗体的高  
            this.setHeight(LayoutParams.WRAP_CONTENT);  
            // 设置弹出窗体可点击  
            this.setFocusable(true);  
            // Being focusable, accepting outside touches and having a background drawable lets a
            // tap outside or Back dismiss the window. The background is fully transparent, so only
            // the inflated layout shows.
            this.setOutsideTouchable(true);  
            // 刷新状态  
            this.update();  
            // 实例化一个ColorDrawable颜色为全透明  
            ColorDrawable dw = new ColorDrawable(0x00000000);  
            // 设置弹出窗体的背景  
            this.setBackgroundDrawable(dw);  
            // 设置弹出窗体动画效果  
            this.setAnimationStyle(R.style.AnimationPreview);  
            
            LinearLayout re_create_group = (LinearLayout) conentView.findViewById(R.id.re_create_group);
            re_create_group.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (sound != null) {
						if (GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
					}
					// 创建群
					Intent intent = new Intent(AddContactSlideActivity.this, CreateGroupActivity.class);
					startActivity(intent);
				}
            });
            LinearLayout re_search_group = (LinearLayout) conentView.findViewById(R.id.re_search_group);
            re_search_group.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (sound != null) {
						if (GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
					}
					
					Intent intent = new Intent(AddContactSlideActivity.this, AddContactActivity.class);
					startActivity(intent);
				}
			});
            // The third entry only dismisses the popup and plays the sound; it opens nothing.
            LinearLayout re_search_group3 = (LinearLayout) conentView.findViewById(R.id.re_search_group3);
            re_search_group3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					if (sound != null) {
						if (GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
					}
				}
			});
        }  
  
        /**
         * Toggles the popup: when hidden it drops down under the anchor at offset 0,0, and when
         * showing it closes.
         */
        public void showPopupWindow(View parent) {  

        	if (!this.isShowing()) {
        		this.showAsDropDown(parent, 0, 0);
            } else {  
                this.dismiss();  
            } 
        }  
    }

	public static AddContactSlideActivity getMessageActivity() {
		return messageActivity;
	}
	
 	/**
 	 * Returns the fixed fragments from fragmentList, so the count is 2 and every title is blank.
 	 */
 	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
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
 	
 	@Override
 	protected void onPause() {
 		super.onPause();
 		aq.ajaxCancel();
 	}
}
