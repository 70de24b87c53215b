/*
 * Horn image with padding that can be dragged while its parent PictureTagLayout has canmove set. A
 * drag changes its left and top margins, clamped inside the parent. A touch that never moves
 * beyond the touch slop counts as a click. Without canmove, touches fall through to ordinary
 * RelativeLayout handling.
 */
package com.tallario.entertainment.recordvoice.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tallario.entertainment.R;

/**
 * Audio tag of a PictureTagLayout: a horn icon (animated while its clip plays) that the user can
 * drag to another spot of the picture. Its id is the item id and its view tag the audio path.
 */
public class PictureTagView extends RelativeLayout {

	private final ImageView hornView;
	private final int touchSlop;
	private float downX;
	private float downY;
	private int startLeft;
	private int startTop;
	private boolean dragging;

	public PictureTagView(Context context) {
		super(context);
		int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		hornView = new ImageView(context);
		hornView.setImageResource(R.drawable.voice_tag_anim);
		addView(hornView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Movement shorter than this many pixels counts as a tap, not a drag.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public AnimationDrawable getanim() {
		return (AnimationDrawable) hornView.getDrawable();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!(getLayoutParams() instanceof RelativeLayout.LayoutParams) || !(getParent() instanceof PictureTagLayout)
				|| !((PictureTagLayout) getParent()).canmove) {
			return super.onTouchEvent(event);
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		View parent = (View) getParent();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates, so the view moving under the finger does not skew the
			// deltas.
			downX = event.getRawX();
			downY = event.getRawY();
			startLeft = params.leftMargin;
			startTop = params.topMargin;
			dragging = false;
			// Stops the parent and its ancestors, such as a scroll view, from taking over the
			// gesture while dragging.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			// For example, with a 24 px slop a 10 px move stays a tap. Once past the slop,
			// dragging stays on even if the finger comes back.
			if (!dragging && Math.hypot(dx, dy) < touchSlop) {
				return true;
			}
			dragging = true;
			// The new margin is start plus delta, clamped to 0..parent width minus own width. For
			// example, parent 1080, view 100, start 900 and dx 200 give 980.
			params.leftMargin = (int) Math.max(0, Math.min(startLeft + dx, parent.getWidth() - getWidth()));
			params.topMargin = (int) Math.max(0, Math.min(startTop + dy, parent.getHeight() - getHeight()));
			setLayoutParams(params);
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// The click listener fires only for a tap.
				performClick();
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
