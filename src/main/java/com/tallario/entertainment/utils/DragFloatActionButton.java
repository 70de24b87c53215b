/*
 * ImageView that follows the finger once a touch moves past the system touch slop. Movement is
 * clamped inside the parent, and on release the button animates to the nearer side edge. A touch
 * that never passes the slop counts as a tap and calls performClick. Each gesture's state is set
 * on ACTION_DOWN and read by the later events.
 */
package com.tallario.entertainment.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Floating button the user can drag anywhere inside its parent; a tap without dragging is a
 * normal click. After a drag it settles against the nearer left or right edge.
 */
public class DragFloatActionButton extends ImageView {

	/**
	 * Finger position at touch-down in screen coordinates. These don't shift when the view itself
	 * moves, unlike the event's view-relative coordinates.
	 */
	private float downRawX;
	private float downRawY;
	/**
	 * The view's position at touch-down; each move sets position to this plus the finger's offset.
	 */
	private float startX;
	private float startY;
	private boolean dragging;
	private final int touchSlop;

	public DragFloatActionButton(Context context) {
		this(context, null);
	}

	public DragFloatActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View parent = (View) getParent();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			startX = getX();
			startY = getY();
			dragging = false;
			setPressed(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downRawX;
			float dy = event.getRawY() - downRawY;
			// Until the finger has moved a full slop distance the gesture is still a tap and stays
			// pressed; once dragging, it stays a drag until release.
			if (!dragging && Math.hypot(dx, dy) < touchSlop) {
				return true;
			}
			dragging = true;
			setPressed(false);
			float x = startX + dx;
			float y = startY + dy;
			if (parent != null) {
				// Keeps the whole button inside the parent: in a 1080 px parent a 150 px button
				// can sit at x 0..930.
				x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
				y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
			}
			setX(x);
			setY(y);
			return true;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			if (dragging) {
				if (parent != null) {
					float centre = getX() + getWidth() / 2f;
					// Snaps by which half of the parent the button's centre is in: left half to 0,
					// right half flush with the right edge.
					float target = centre < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
					animate().x(target).setDuration(200).start();
				}
			} else {
				// Only a gesture that never became a drag fires the click listener.
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			// A cancelled gesture neither clicks nor snaps to an edge.
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
