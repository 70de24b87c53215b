/*
 * Builds four-color gradient arrays whose lengths match in pairs, as TopbarBackgroundHelper
 * requires: black with falling alpha paired with opaque white, and all-transparent paired with
 * all-transparent.
 */
package com.tallario.entertainment.utils;

import android.graphics.Color;

public class TopbarColorMaker {

	public static int[] makeFinalColors() {
		int white = Color.argb(0xff, 0xff, 0xff, 0xff);
		return new int[] { white, white, white, white };
	}

	public static int[] makeOringalColors() {
		// Only three slots are set, to alpha 140, 100 and 60 on black; colors[3] keeps the int
		// default 0, which is fully transparent.
		int[] colors = new int[4];
		/* 设置渐变颜色 */
		int baseColor = 0;
		int a = 140;
		int r = baseColor;
		int g = baseColor;
		int b = baseColor;
		colors[0] = Color.argb(a, r, g, b);
		// 中间颜色
		a = 100;
		colors[1] = Color.argb(a, r, g, b);
		a = 60;
		colors[2] = Color.argb(a, r, g, b);
		return colors;
	}

	public static int[] makeIndexFinalColors() {
		int transparent = Color.argb(0, 0, 0, 0);
		return new int[] { transparent, transparent, transparent, transparent };
	}

	public static int[] makeIndexOringalColors() {
		// Every slot ends at alpha 0, so blending with makeIndexFinalColors stays transparent at
		// any progress.
		int[] colors = new int[4];
		/* 设置渐变颜色 */
		int baseColor = 0;
		int a = 0;
		int r = baseColor;
		int g = baseColor;
		int b = baseColor;
		colors[0] = Color.argb(a, r, g, b);
		// 中间颜色
		a = 0;
		colors[1] = Color.argb(a, r, g, b);
		a = 0;
		colors[2] = Color.argb(a, r, g, b);
		return colors;
	}
}
