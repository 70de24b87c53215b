/*
 * Static helpers for screen metrics, request signing, bottom or centred dialogs, and a few view
 * animations. Each method reads only its arguments and the system resources, and keeps no state
 * between calls. The dialog builder sizes its window from getScreenSize, so dialogs always span
 * the current screen width.
 */
package com.tallario.entertainment.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.tallario.entertainment.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Screen, dialog, animation and request-signing helpers.
 */
public class Utils {

	/**
	 * Screen size in pixels: {width, height}.
	 */
	public static int[] getScreenSize(Context context) {
		// The sizes come from the current display metrics, so they follow the present orientation.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * Screen density (pixels per dp).
	 */
	public static float getScreenscale(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Height of the system status bar in pixels, 0 if the system names none.
	 */
	public static int getStatusBarHeight(Activity activity) {
		// The status bar height is looked up by resource name in the system package; getIdentifier
		// returns 0 when that name does not exist.
		int id = activity.getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Value of the "hjdsign" request header: the MD5 of the request parameters sorted by
	 * name and joined as name=value&name=value (no parameters: MD5 of ""). The same map
	 * is the one sent, so the server can compute it again.
	 */
	public static String makeSecert(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			List<String> keys = new ArrayList<String>();
			// Null keys are skipped, so a null key never reaches the sort or the signature.
			for (String key : params.keySet()) {
				if (key != null) {
					keys.add(key);
				}
			}
			// The sort is by String natural order, which is case-sensitive: "Z" sorts before "a".
			Collections.sort(keys);
			for (String key : keys) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Example: {b=2, a=1} gives "a=1&b=2". A null value is appended as the text
				// "null".
				sb.append(key).append('=').append(params.get(key));
			}
		}
		return MD5.getMD5(sb.toString());
	}

	/**
	 * A dialog in the app's action_sheet style that holds view, spans the screen width and
	 * sits at gravity (bottom sheets slide in with action_sheet_animation). It is not shown:
	 * callers wire the view and call show().
	 *
	 * @param cancelOnTouchOutside whether a touch outside closes it (callers pass true for
	 *            the bottom sheets, false for the centred dialogs)
	 * @param level callers pass 3, or 2 for three larger dialogs; no use of it could be
	 *            worked out from them, so it does not change the dialog
	 */
	public static Dialog getActionSpSheet(Context context, View view,
			int gravity, boolean cancelOnTouchOutside, int level) {
		Dialog dialog = new Dialog(context, R.style.action_sheet);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		Window window = dialog.getWindow();
		if (window != null) {
			WindowManager.LayoutParams lp = window.getAttributes();
			// The width comes from the screen size, not the parent, so the sheet spans the whole
			// screen width.
			lp.width = getScreenSize(context)[0];
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setGravity(gravity);
			// Only the vertical bits of gravity are compared. So Gravity.BOTTOM |
			// Gravity.CENTER_HORIZONTAL still gets the slide animation, while Gravity.CENTER does
			// not.
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
				window.setWindowAnimations(R.style.action_sheet_animation);
			}
			// The changed attributes are applied only when they are set back on the window.
			window.setAttributes(lp);
		}
		return dialog;
	}

	/**
	 * One full turn about the view's centre (the "next" button's feedback).
	 */
	public static Animation getRotateAnimation() {
		// The pivot is half the view's own width and height, so the view spins in place.
		RotateAnimation rotate = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(500);
		rotate.setInterpolator(new LinearInterpolator());
		return rotate;
	}

	public static Animation getRotateAnimation(Activity activity,
			ImageView imageView) {
		// The arguments are ignored; the result is the same 500 ms linear turn.
		return getRotateAnimation();
	}

	/**
	 * The view pops up from below its place, growing with a small overshoot, while it fades
	 * in (the bottom bar's "like" heart).
	 */
	public static Animation getMainBottomBarAnimation(Activity activity,
			ImageView imageView) {
		// Passing true makes the set's interpolator apply to all three child animations.
		AnimationSet set = new AnimationSet(true);
		// The view starts one own-height below its place and moves up to it.
		set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
				Animation.RELATIVE_TO_SELF, 0f));
		// The view grows from half size around its bottom centre, so it seems to rise out of its
		// base.
		set.addAnimation(new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setInterpolator(new OvershootInterpolator());
		set.setDuration(400);
		return set;
	}
}
