/*
 * Owns a single GradientDrawable used as its background. init sets 4dp rounded corners, a grey
 * fill and white text. setColor later changes only the fill, leaving the corners and text colour
 * as they are.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Label on a rounded background whose colour is set with {@link #setColor(String)}.
 */
public class RoundTextView extends TextView {

	private final GradientDrawable background = new GradientDrawable();

	public RoundTextView(Context context) {
		super(context);
		init();
	}

	public RoundTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RoundTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The radius is converted from dp, so the corners look alike on every screen density.
		background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				getResources().getDisplayMetrics()));
		background.setColor(Color.GRAY);
		setBackgroundDrawable(background);
		setTextColor(Color.WHITE);
	}

	/** Sets the background colour, e.g. "#FF8800"; a value that is no colour leaves it unchanged. */
	public void setColor(String color) {
		// A null colour keeps the current fill.
		if (color == null) {
			return;
		}
		try {
			// Color.parseColor takes #RRGGBB, #AARRGGBB and a few colour names. Anything else
			// throws IllegalArgumentException, which is caught below. invalidate redraws with the
			// new fill.
			background.setColor(Color.parseColor(color));
			invalidate();
		} catch (IllegalArgumentException e) {
			// not a colour: keep the current one
		}
	}
}
