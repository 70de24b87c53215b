/*
 * Overrides onMeasure to hand GridView an AT_MOST height spec so large that GridView measures
 * every row. The grid's measured height is then its full content height, and scrolling is left to
 * the view that encloses it.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows (no scrolling of its own), for use
 * inside a ScrollView or a list row. ExpandGridView is the same view.
 */
public class MyGridView extends GridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The value is MAX_VALUE >> 2 because a MeasureSpec keeps its mode in the top two bits. A
		// larger size would spill into those bits and corrupt the mode.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
