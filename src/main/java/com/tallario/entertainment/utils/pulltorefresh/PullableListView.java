/*
 * ListView whose only addition is the Pullable contract: both checks pass this list to the shared
 * Pullable helpers, so a refresh container learns whether the first or last row is fully in view.
 */
package com.tallario.entertainment.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List for PullToRefreshLayout: refreshes at its top, loads more at its bottom.
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		return Pullable.atTop(this);
	}

	@Override
	public boolean canPullUp() {
		return Pullable.atBottom(this);
	}
}
