/*
 * Static helpers for an expanding button menu: every child of a wrapper is animated from the
 * show/hide button's centre, near the wrapper's bottom-right corner, to its own laid-out place, or
 * back again. offsetFromButton gives each child's distance to that centre, using xOffset and
 * yOffset, which initOffset converts to density pixels. The wrapper must already be laid out,
 * since the distances come from its size and its children's bounds.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Path-style "composer" menu: the buttons inside a wrapper fly out of the show/hide
 * button at the wrapper's bottom-right corner (startAnimationsIn) and back into it
 * (startAnimationsOut); getRotateAnimation turns the show/hide icon.
 */
public class MyAnimations {

	/** Centre of the show/hide button, measured from the wrapper's right and bottom edges (px). */
	private static int xOffset = 36;
	/**
	 * 36 px stays in use until initOffset is called.
	 */
	private static int yOffset = 36;

	/** Sets the offsets for the screen density (the button is 48dp wide). */
	public static void initOffset(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Half of 48dp gives the button centre; at density 2 this is 48 px.
		xOffset = (int) (24 * density);
		yOffset = (int) (24 * density);
	}

	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
		// Pivot at the view's own centre; fill-after keeps the end angle once the animation stops.
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		rotate.setFillAfter(true);
		return rotate;
	}

	/** Shows the wrapper's buttons, each flying out of the show/hide button to its place. */
	public static void startAnimationsIn(ViewGroup viewgroup, int durationMillis) {
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			View button = viewgroup.getChildAt(i);
			button.setVisibility(View.VISIBLE);
			button.setClickable(true);
			button.setFocusable(true);
			float[] from = offsetFromButton(viewgroup, button);
			// Runs from the show/hide button's offset to 0, which is the button's own laid-out
			// place.
			Animation animation = new TranslateAnimation(from[0], 0f, from[1], 0f);
			animation.setFillAfter(true);
			animation.setDuration(durationMillis);
			// Stagger spread over 100 ms: five buttons start at 0, 25, 50, 75 and 100 ms; a single
			// button starts at once, which also avoids dividing by zero.
			animation.setStartOffset(count > 1 ? (i * 100L) / (count - 1) : 0);
			animation.setInterpolator(new OvershootInterpolator(2f));
			button.startAnimation(animation);
		}
	}

	/** Hides the wrapper's buttons, each flying back into the show/hide button. */
	public static void startAnimationsOut(ViewGroup viewgroup, int durationMillis) {
		int count = viewgroup.getChildCount();
		for (int i = 0; i < count; i++) {
			final View button = viewgroup.getChildAt(i);
			float[] to = offsetFromButton(viewgroup, button);
			Animation animation = new TranslateAnimation(0f, to[0], 0f, to[1]);
			animation.setFillAfter(true);
			animation.setDuration(durationMillis);
			// Reversed order, so the last button leaves first.
			animation.setStartOffset(count > 1 ? ((count - 1 - i) * 100L) / (count - 1) : 0);
			animation.setInterpolator(new AccelerateInterpolator());
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				// Hidden only when the flight ends, so the button remains visible while it moves.
				@Override
				public void onAnimationEnd(Animation arg0) {
					button.setVisibility(View.INVISIBLE);
					button.setClickable(false);
					button.setFocusable(false);
				}
			});
			// no longer clickable while it flies back
			button.setClickable(false);
			button.startAnimation(animation);
		}
	}

	/** Offset from a button's centre to the show/hide button's centre. */
	private static float[] offsetFromButton(ViewGroup viewgroup, View button) {
		// Wrapper 300x400 px with 48 px offsets puts the origin at (252, 352); a button centred at
		// (100, 200) gets (152, 152).
		float originX = viewgroup.getWidth() - xOffset;
		float originY = viewgroup.getHeight() - yOffset;
		float centerX = (button.getLeft() + button.getRight()) / 2f;
		float centerY = (button.getTop() + button.getBottom()) / 2f;
		return new float[] { originX - centerX, originY - centerY };
	}
}
