/*
 * Wraps both of LoopViewPager's touch entry points in a catch for IllegalArgumentException. A
 * failing event counts as neither intercepted nor handled, and the pager carries on with the next
 * event. Paging itself is left to LoopViewPager.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Looping pager for zoomable photos ({@link MyPhotoView}): a zoomed photo keeps
 * horizontal drags while it can still pan (ViewPager asks its canScrollHorizontally),
 * and the pointer-index errors ViewPager throws during two-finger zooming are dropped.
 */
public class ZoomLoopViewPager extends LoopViewPager {

	public ZoomLoopViewPager(Context context) {
		super(context);
	}

	public ZoomLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Not intercepting lets the event go on to the child, such as the photo being pinched.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
