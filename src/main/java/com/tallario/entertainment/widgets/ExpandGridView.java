/*
 * Adds no behaviour of its own: each constructor only passes its arguments to MyGridView, so
 * layouts can inflate it under this class name.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Fully expanded grid: the same view as {@link MyGridView}, under the name some layouts use.
 */
public class ExpandGridView extends MyGridView {

	public ExpandGridView(Context context) {
		super(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
