/*
 * Hosts the message tab. A pager that cannot be swiped holds the friend and group fragments. The
 * tab buttons switch pages and recolor the tab bar only for a logged-in user and otherwise ask for
 * login. loadPages builds the pages on create and rebuilds them on any later resume after other
 * code clears isChooseSexRefresh. The other top buttons open notifications, contact adding or
 * friend search under the same login check, each playing the click sound first.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.fragment.ChatFriendFragment;
import com.tallario.entertainment.ui.fragment.ChatGroupAllFragment;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import java.util.ArrayList;

/**
 * MESSAGE tab hub: a non-swiping pager with the friend page (0) and the groups page (1), plus
 * top entries for system notifications, adding contacts and searching friends.
 */
public class MessageActivity extends EventBusActivity {

	/**
	 * Created once with the activity and reused by every rebuilt adapter.
	 */
	private ChatFriendFragment chatFriendFragment = new ChatFriendFragment();
	private ChatGroupAllFragment chatGroupAllFragment = new ChatGroupAllFragment();
	private ArrayList<Fragment> fragmentList;
	private NoScrollViewPager mViewPager;
	private View view_friend;
	private View view_group;
	private TextView tv_friend;
	private TextView tv_group;
	/** Set false by login/logout code; the next onResume rebuilds the pages once. */
	public boolean isChooseSexRefresh;
	/**
	 * Set to the newest instance in onCreate and returned by getMessageActivity.
	 */
	public static MessageActivity messageActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A second LAUNCHER/MAIN start on an existing task just finishes.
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
		setContentView(R.layout.activity_message);
		messageActivity = this;

		aq.id(R.id.tv_topbar_title).text("消息");
		view_friend = findViewById(R.id.view_friend);
		view_group = findViewById(R.id.view_group);
		tv_friend = (TextView) findViewById(R.id.tv_friend);
		tv_group = (TextView) findViewById(R.id.tv_group);

		mViewPager = (NoScrollViewPager) findViewById(R.id.vp_message);
		// Pages change only through gotoFriend / gotoGroup.
		mViewPager.setNoScroll(true);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(chatFriendFragment);
		fragmentList.add(chatGroupAllFragment);
		// The friend page loads when it becomes the visible page, which the first page never does
		// on the first build, so it is asked to refresh on its first resume instead.
		chatFriendFragment.isRefresh = checkIfLogined();
		loadPages();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onCreate already built the pages and left the flag true, so the first resume skips this.
		// It runs only after the flag was cleared, and loadPages sets it true again.
		if (!isChooseSexRefresh) {
			loadPages();
		}
	}

	/**
	 * (Re)builds the pager on the friend page; a rebuild shows the friend page again, which
	 * reloads it for the current user.
	 */
	private void loadPages() {
		chooseFriend();
		// A fresh adapter starts the pager on page 0, matching the friend colors set just before.
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		isChooseSexRefresh = true;
	}

	/**
	 * Plays only when a sound object exists and the app-wide sound setting is on.
	 */
	private void playSound() {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
		}
	}

	public void gotoFriend(View view) {
		playSound();
		// Without a login, the page and the tab colors stay as they are.
		if (checkIfLogined()) {
			chooseFriend();
			// false switches without a scroll animation.
			mViewPager.setCurrentItem(0, false);
		} else {
			callbackNeedLogin();
		}
	}

	public void gotoGroup(View view) {
		playSound();
		if (checkIfLogined()) {
			chooseGroup();
			mViewPager.setCurrentItem(1, false);
		} else {
			callbackNeedLogin();
		}
	}

	/**
	 * The chosen tab gets the highlight bar color and dark text, the other gets a white bar and
	 * gray text; chooseGroup is the mirror image.
	 */
	private void chooseFriend() {
		view_friend.setBackgroundColor(Color.parseColor("#FFD100"));
		view_group.setBackgroundColor(Color.parseColor("#FFFFFF"));
		tv_friend.setTextColor(Color.parseColor("#442509"));
		tv_group.setTextColor(Color.parseColor("#999999"));
	}

	private void chooseGroup() {
		view_friend.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view_group.setBackgroundColor(Color.parseColor("#FFD100"));
		tv_friend.setTextColor(Color.parseColor("#999999"));
		tv_group.setTextColor(Color.parseColor("#442509"));
	}

	/** 系统消息 */
	public void gotoNotify(View view) {
		playSound();
		if (checkIfLogined()) {
			openActivity(MessageNotifyActivity.class);
		} else {
			callbackNeedLogin();
		}
	}

	/** 添加 */
	public void gotoAddContact(View view) {
		playSound();
		if (checkIfLogined()) {
			openActivity(AddContactSlideActivity.class);
		} else {
			callbackNeedLogin();
		}
	}

	/** 搜索 */
	public void gotoSearchFriend(View view) {
		playSound();
		if (checkIfLogined()) {
			openActivity(SearchFriendActivity.class);
		} else {
			callbackNeedLogin();
		}
	}

	public static MessageActivity getMessageActivity() {
		return messageActivity;
	}

	/**
	 * Serves the same two fragment instances by position; titles are empty.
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
}
