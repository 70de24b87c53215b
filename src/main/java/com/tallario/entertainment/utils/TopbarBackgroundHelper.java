/*
 * Fades a view's top-to-bottom gradient background from one color set to another. attach installs
 * a GradientDrawable of the original colors, then each stepByStep call blends each color pair by a
 * progress fraction and replaces the background with a new drawable.
 */
package com.tallario.entertainment.utils;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class TopbarBackgroundHelper {
	private View mAttached;
	private GradientDrawable mInnerDrawable;
	private int[] mOriginalColors, mFinalColors;

	public TopbarBackgroundHelper(int[] oringalColors, int[] finalColors) {
		// The arrays are kept by reference, and both must have the same length because stepByStep
		// pairs them by index.
		if (oringalColors == null || finalColors == null) {
			throw new NullPointerException("param must be not null");
		}
		if (oringalColors.length != finalColors.length) {
			throw new IllegalArgumentException(
					"Length of tow array are not equal!");
		}
		mOriginalColors = oringalColors;
		mFinalColors = finalColors;
	}

	private int calculateColorByStep(int from, int to, float progress) {
		int fromA = Color.alpha(from);
		int fromR = Color.red(from);
		int fromG = Color.green(from);
		int fromB = Color.blue(from);
		int toA = Color.alpha(to);
		int toR = Color.red(to);
		int toG = Color.green(to);
		int toB = Color.blue(to);
		// Each channel moves linearly and the compound assignment truncates back to int; e.g.
		// alpha 140 to 255 at progress 0.5 gives 140 + 57.5 = 197.5, stored as 197.
		fromA += (toA - fromA) * progress;
		fromR += (toR - fromR) * progress;
		fromG += (toG - fromG) * progress;
		fromB += (toB - fromB) * progress;
		return Color.argb(fromA, fromR, fromG, fromB);
	}

	public void attach(View view) {
		mAttached = view;
		mInnerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				mOriginalColors);
		// 设置渐变中心点
		mInnerDrawable.setGradientCenter(
				view.getResources().getDisplayMetrics().widthPixels / 2, 10);
		view.setBackgroundDrawable(mInnerDrawable);
	}

	public void stepByStep(float progress) {
		if (mAttached == null) {
			throw new RuntimeException("Have no view attached!");
		}
		// Progress outside 0 to 1 is ignored, leaving the last background in place.
		if (progress < 0 || progress > 1) {
			return;
		}
		int length = mOriginalColors.length;
		int[] colorToRefresh = new int[length];
		for (int i = 0; i < length; i++) {
			colorToRefresh[i] = calculateColorByStep(mOriginalColors[i],
					mFinalColors[i], progress);
		}
		mInnerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				colorToRefresh);
		mAttached.setBackgroundDrawable(mInnerDrawable);
	}
}
