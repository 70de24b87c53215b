/*
 * Keeps the parent's pull-up check and always refuses pull-down, so the layout never shows its
 * head for this list.
 */
package com.tallario.entertainment.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link PullableListView} that only loads more (at its bottom), never refreshes.
 */
public class NoRefreshPullableListView extends PullableListView {

	public NoRefreshPullableListView(Context context) {
		super(context);
	}

	public NoRefreshPullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoRefreshPullableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullDown() {
		// Answering false here keeps the layout from starting a pull-down.
		return false;
	}
}
