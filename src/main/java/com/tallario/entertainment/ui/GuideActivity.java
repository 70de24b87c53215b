/*
 * Shows a first-run guide as a pager of inflated pages, one per PAGES row, with a start button
 * that appears only on the last page. Start and skip share one click handler. It records the
 * "hadinstall" flag, opens MainTabActivity and finishes this screen.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;

/**
 * First-run guide: a few pages to swipe through; starting (or skipping) marks the app installed
 * ("hadinstall") and opens the main tabs.
 */
public class GuideActivity extends BaseActivity {

	/**
	 * Each row is {title, text} for one page; the row count sets both the page count and which
	 * page counts as last.
	 */
	private static final String[][] PAGES = {
			{"娱乐秀", "拍视频、晒图片、说段子，秀出你的精彩"},
			{"影视", "连续剧、短片、小说、漫画，想看就看"},
			{"遇见", "发现身边有趣的人，约上一起玩"}};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		final View start = findViewById(R.id.btn_guide_start);
		ViewPager pager = (ViewPager) findViewById(R.id.vp_guide);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The inflated view itself is the page key returned to the pager, which is why
				// isViewFromObject compares by identity and destroyItem can cast the key back to a
				// View and remove it.
				View page = View.inflate(GuideActivity.this, R.layout.item_guide_page, null);
				((TextView) page.findViewById(R.id.tv_guide_title)).setText(PAGES[position][0]);
				((TextView) page.findViewById(R.id.tv_guide_text)).setText(PAGES[position][1]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Shown only on the last page, index 2 with three rows; this listener does not
				// fire for the first page shown, so the layout decides the button's starting
				// visibility.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		View.OnClickListener goOn = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is written before leaving, and finish() keeps Back from returning to
				// the guide.
				GlobalApplication.spUtil.putBoolean("hadinstall", true);
				startActivity(new Intent(GuideActivity.this, MainTabActivity.class));
				finish();
			}
		};
		start.setOnClickListener(goOn);
		findViewById(R.id.tv_guide_skip).setOnClickListener(goOn);
	}
}
