/*
 * A ScrollView whose pull checks compare its scroll position with its first child's height.
 * PullToRefreshLayout uses these checks to decide whether a drag may move the whole content. It
 * also forwards every scroll change to an optional listener.
 */
package com.tallario.entertainment.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView for PullToRefreshLayout: refreshes at its top, loads more at its
 * bottom, and reports its scrolling to a {@link ScrollViewListener}.
 */
public class AllPullableScrollView extends ScrollView implements Pullable {

	public interface ScrollViewListener {
		void onScrollChanged(AllPullableScrollView scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollViewListener scrollViewListener;

	public AllPullableScrollView(Context context) {
		super(context);
	}

	public AllPullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllPullableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		// The ScrollView handling runs first; the listener then gets the same values.
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	@Override
	public boolean canPullDown() {
		// At or above the top, a downward drag becomes a pull.
		return getScrollY() <= 0;
	}

	@Override
	public boolean canPullUp() {
		View child = getChildAt(0);
		if (child == null) {
			// With no child there is nothing to scroll, so a pull-up is always allowed.
			return true;
		}
		// Example: a 2000 px child in an 800 px view with no padding allows a pull-up from scrollY
		// 1200.
		return getScrollY() >= child.getHeight() - getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
	}
}
