/*
 * Drops every touch by returning false from onTouchEvent, so the thumb never moves by hand. The
 * touch passes on to parent views, and the bar changes only through setProgress calls made in
 * code.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar that only shows a value (the match percentage set with setProgress):
 * the user can't drag it.
 */
public class MySeekBar extends SeekBar {

	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
