/*
 * Shows nearby people and nearby groups as two swipeable fragment pages. selectTab keeps the tab
 * labels and the filter button in step with the visible page. Tab taps scroll the pager, and the
 * page-change listener then recolors the tabs. The filter opens ChooseConditionActivity with the
 * "ishow" flag set.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.ui.fragment.NearByGroupFragment;
import com.tallario.entertainment.ui.fragment.NearByPersonFragment;

import java.util.ArrayList;

/**
 * 附近: two pages, nearby people (NearByPersonFragment) and nearby groups (NearByGroupFragment).
 * The filter opens ChooseConditionActivity with "ishow", whose ChooseConditionEntity the
 * person page receives on EventBus.
 */
public class NearByPersonActivity extends BaseActivity {

	private ViewPager mViewPager;
	/**
	 * Filled once in onCreate with the person page first; index 0 is what selectTab treats as the
	 * people page.
	 */
	private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relaunched from the launcher while a task already exists: close instead of stacking a new instance
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_nearby_person);
		aq.id(R.id.tv_topbar_title).text("附近");
		fragmentList.add(new NearByPersonFragment());
		fragmentList.add(new NearByGroupFragment());
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// The page-change listener does not fire for the first page, so its tab state is set here.
		selectTab(0);
	}

	private void selectTab(int position) {
		// The visible page's label takes the theme color, the other the gray text color.
		aq.id(R.id.tv_nearby_person).textColor(getResources().getColor(position == 0 ? R.color.them_color : R.color.text_color_gray));
		aq.id(R.id.tv_nearby_group).textColor(getResources().getColor(position == 1 ? R.color.them_color : R.color.text_color_gray));
		// the filter applies to people only
		aq.id(R.id.tv_nearby_filter).visibility(position == 0 ? View.VISIBLE : View.GONE);
	}

	public void gotoPerson(View v) {
		// Smooth scroll; onPageSelected then updates the tabs and the filter visibility.
		mViewPager.setCurrentItem(0, true);
	}

	public void gotoGroup(View v) {
		mViewPager.setCurrentItem(1, true);
	}

	/**
	 * 筛选附近的人
	 */
	public void gotoFilter(View v) {
		// The click sound plays only when a sound object exists and the app-wide setting is on.
		if (null != sound && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent = new Intent(this, ChooseConditionActivity.class);
		intent.putExtra("ishow", true);
		startActivity(intent);
	}

	/**
	 * Returns the two fragments created in onCreate by position.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
}
