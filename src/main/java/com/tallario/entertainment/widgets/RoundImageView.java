/*
 * Clips ImageView's normal drawing with a circular path that is rebuilt on every draw from the
 * current size and padding. The scale type and image matrix still apply inside the circle.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Circular image view (avatars): draws its image clipped to the largest circle
 * that fits the content area.
 */
public class RoundImageView extends ImageView {

	private final Path mClipPath = new Path();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Without an image, ordinary ImageView drawing is used.
		if (getDrawable() == null) {
			super.onDraw(canvas);
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int w = getWidth() - left - getPaddingRight();
		int h = getHeight() - top - getPaddingBottom();
		// When padding leaves no room, the view draws unclipped rather than building an empty
		// circle.
		if (w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		mClipPath.reset();
		// The radius is half the shorter side. For example, 100x60 content gives a circle of
		// radius 30, centred in it.
		mClipPath.addCircle(left + w / 2f, top + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// Saving and restoring confines the clip to this draw, so later drawing on the same canvas
		// is not clipped.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
