/*
 * Horizontal LinearLayout with 4 dp padding holding one horn ImageView whose drawable is
 * voice_tag_anim. getanim hands out that drawable for the caller to start and stop, and init only
 * stores the FeedItem. draw measures the label without constraints and adds it to a RelativeLayout
 * at margins computed from x and y.
 */
package com.tallario.entertainment.recordvoice.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tallario.entertainment.R;

/**
 * Audio label shown on a picture: a horn icon that animates while its clip (tagInfo.AudioPath)
 * plays; placed in the picture's RelativeLayout with draw().
 */
public class LabelView extends LinearLayout {

	public FeedItem tagInfo;
	private final ImageView hornView;

	public LabelView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		// 4 dp in pixels; for example 12 px at density 3.
		int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		hornView = new ImageView(context);
		hornView.setImageResource(R.drawable.voice_tag_anim);
		addView(hornView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void init(FeedItem tagInfo) {
		this.tagInfo = tagInfo;
	}

	/**
	 * Adds the label to parent with its left edge at x and top at y; with toLeft its right edge
	 * is at x instead.
	 */
	public void draw(RelativeLayout parent, int x, int y, boolean toLeft) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measured without constraints first, so its natural width is known before it is placed.
		measure(spec, spec);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Right-aligned placement is clamped at 0; for example x 30 with width 50 gives margin 0,
		// not -20.
		params.leftMargin = toLeft ? Math.max(0, x - getMeasuredWidth()) : x;
		params.topMargin = y;
		parent.addView(this, params);
	}

	public AnimationDrawable getanim() {
		// The cast holds only when voice_tag_anim is an animation-list drawable.
		return (AnimationDrawable) hornView.getDrawable();
	}
}
