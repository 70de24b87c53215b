/*
 * Sizes a ViewPager to the height of its current page. Pages register their root views through
 * setObjectForPosition. A page change or a registration of the current position calls
 * requestLayout, and onMeasure then measures the registered view at the pager's inner width.
 */
package com.tallario.entertainment.ui.seriese.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager as tall as its current page (pages register their views with
 * setObjectForPosition); until the current page has registered, as tall as its tallest page.
 */
public class DynamicHeightViewPage extends ViewPager {

	/**
	 * Keyed by page position; registering the same position again replaces the earlier view.
	 */
	private final Map<Integer, View> pageViews = new HashMap<Integer, View>();

	public DynamicHeightViewPage(Context context) {
		this(context, null);
	}

	public DynamicHeightViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				requestLayout();
			}
		});
	}

	/** Records the root view of the page at position, whose height the pager takes when current. */
	public void setObjectForPosition(View view, int position) {
		pageViews.put(position, view);
		// Only the current page decides the height, so registering any other page needs no new
		// layout.
		if (position == getCurrentItem()) {
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An exact height from the parent is kept as given. Only wrap_content or unspecified
		// heights are computed here.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
			// Width minus padding, clamped at 0. The height is left unspecified so the page
			// reports its natural height.
			int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
			int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int height = 0;
			View current = pageViews.get(getCurrentItem());
			if (current != null) {
				current.measure(childWidthSpec, childHeightSpec);
				height = current.getMeasuredHeight();
			} else {
				// Until the current page registers, the pager uses the tallest child it has
				// already created.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.measure(childWidthSpec, childHeightSpec);
					height = Math.max(height, child.getMeasuredHeight());
				}
			}
			// A 300px page with 10px top and bottom padding gives an exact height of 320.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
