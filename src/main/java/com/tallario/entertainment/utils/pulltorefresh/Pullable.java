/*
 * Defines how a scrolling view tells a pull-to-refresh container that a pull may start. atTop and
 * atBottom are shared helpers that the list and grid implementations call, so both use the same
 * test on an AbsListView.
 */
package com.tallario.entertainment.utils.pulltorefresh;

import android.view.View;
import android.widget.AbsListView;

/**
 * A view that can sit inside {@link PullToRefreshLayout}: it tells the layout
 * when a pull down (refresh) or pull up (load more) may start.
 */
public interface Pullable {

	/** True when the content is at its top, so pulling down refreshes. */
	boolean canPullDown();

	/** True when the content is at its bottom, so pulling up loads more. */
	boolean canPullUp();

	/** canPullDown of a list or grid: empty, or its first row shows whole. */
	static boolean atTop(AbsListView list) {
		// An empty list counts as both top and bottom, so pulling still works before any data
		// arrives.
		if (list.getCount() == 0) {
			return true;
		}
		// getChildAt indexes visible children only, so child 0 is the first visible row. For
		// example, with padding 0, a row at top 0 passes, but a row scrolled up by 5 px has top -5
		// and fails.
		View first = list.getChildAt(0);
		return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
	}

	/** canPullUp of a list or grid: empty, or its last row shows whole. */
	static boolean atBottom(AbsListView list) {
		if (list.getCount() == 0) {
			return true;
		}
		// The visible index is last minus first: with positions 10 to 14 shown, position 14 is
		// child 4.
		View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
		return list.getLastVisiblePosition() == list.getCount() - 1 && last != null
				&& last.getBottom() <= list.getMeasuredHeight() - list.getPaddingBottom();
	}
}
