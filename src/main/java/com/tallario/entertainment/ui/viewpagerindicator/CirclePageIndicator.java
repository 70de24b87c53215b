/*
 * Draws a row of dots, one per page of a ViewPager, and fills the dot of the selected page.
 * setViewPager registers the view as that pager's listener. onPageSelected then records the page
 * and redraws. onMeasure and onDraw both take the dot count from the pager's adapter, so the size
 * follows the page count at each layout pass.
 */
package com.tallario.entertainment.ui.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page of a ViewPager, with the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	/**
	 * Last position reported by the pager; onDraw wraps it into the page range before use.
	 */
	private int currentPage;
	private final float radius;
	private final float spacing;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes are given in dp and turned into pixels, e.g. density 2 gives a 6 px radius and a
		// 16 px gap.
		float density = context.getResources().getDisplayMetrics().density;
		radius = 3 * density;
		spacing = 8 * density;
		fillPaint.setColor(0xFFFFFFFF);
		pagePaint.setColor(0x66FFFFFF);
	}

	public void setViewPager(ViewPager viewPager) {
		// Re-attaching the same pager returns early, so the view is never registered twice as its
		// listener.
		if (this.viewPager == viewPager) {
			return;
		}
		if (this.viewPager != null) {
			// Detaches from the previous pager so its page changes stop moving these dots.
			this.viewPager.removeOnPageChangeListener(this);
		}
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		// A new pager can have a different page count, so the width is measured again and the dots
		// redrawn.
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		if (viewPager == null) {
			return 0;
		}
		PagerAdapter adapter = viewPager.getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		// Width is one diameter per dot plus one gap between each pair, plus padding. With 3 dots,
		// radius 6 and gap 16 that is 36 + 32 = 68 px; the +1 covers the fraction cut off by the
		// int cast.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * spacing) + 1;
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getPageCount();
		// With zero or one page no dots are drawn, though the view still takes its measured
		// height.
		if (count <= 1) {
			return;
		}
		float total = count * 2 * radius + (count - 1) * spacing;
		// Starts at the left padding plus half the spare width, so the row is centred; adding the
		// radius moves to the first dot's centre.
		float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + radius;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Wraps any position into 0..count-1, negatives too: -1 with 3 pages gives ((-1 % 3) + 3)
		// % 3 = 2.
		int current = ((currentPage % count) + count) % count;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x, y, radius, i == current ? fillPaint : pagePaint);
			x += 2 * radius + spacing;
		}
	}

	/**
	 * Dots change only when a page is selected, not while a page is being dragged.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
