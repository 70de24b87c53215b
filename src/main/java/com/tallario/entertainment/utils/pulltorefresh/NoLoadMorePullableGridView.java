/*
 * Keeps the parent's pull-down check and always refuses pull-up, so the layout never shows its
 * foot for this grid.
 */
package com.tallario.entertainment.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link PullableGridView} that refreshes at its top and never loads more.
 */
public class NoLoadMorePullableGridView extends PullableGridView {

	public NoLoadMorePullableGridView(Context context) {
		super(context);
	}

	public NoLoadMorePullableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoLoadMorePullableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean canPullUp() {
		// Answering false here keeps the layout from starting a pull-up.
		return false;
	}
}
