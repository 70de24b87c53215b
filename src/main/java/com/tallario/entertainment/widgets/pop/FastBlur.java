/*
 * Blurs a bitmap by running a sliding-window average three times over the rows and three times
 * over the columns. doBlur picks the target bitmap, copies its ARGB pixels into an int buffer,
 * runs six boxBlur passes that ping-pong between two buffers, and writes the result back. boxBlur
 * uses clamp so that a window reaching past an edge repeats the edge pixel.
 */
package com.tallario.entertainment.widgets.pop;

import android.graphics.Bitmap;

/**
 * Fast blur of a bitmap: three passes of a box blur in each direction, which comes
 * close to a Gaussian blur of the given radius.
 */
public class FastBlur {

	/**
	 * Blurs {@code sentBitmap} with the given radius (pixels). With canReuseInBitmap the
	 * bitmap itself is blurred (it must be mutable), else a copy. Returns null for radius < 1.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (radius < 1 || sentBitmap == null) {
			return null;
		}
		Bitmap bitmap;
		// Reuse needs a mutable bitmap because setPixels at the end writes into it; an immutable
		// one gets a mutable copy even when reuse was asked for.
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			// getConfig can return null, so ARGB_8888 is the fallback config for the copy.
			Bitmap.Config config = sentBitmap.getConfig() != null ? sentBitmap.getConfig() : Bitmap.Config.ARGB_8888;
			bitmap = sentBitmap.copy(config, true);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w == 0 || h == 0) {
			return bitmap;
		}
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		// Each pass blurs horizontally from pix into tmp, then vertically from tmp back into pix,
		// so the result ends up in pix.
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One box-blur pass along rows (horizontal) or columns, from src into dst, edges clamped. */
	private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w;
		int len = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		// div is the window width: radius 2 averages 5 samples.
		int div = r * 2 + 1;
		for (int line = 0; line < lines; line++) {
			int base = horizontal ? line * w : line;
			long sa = 0, sr = 0, sg = 0, sb = 0;
			// Primes the sums with the window centred on position 0; clamping makes the left half
			// repeat the first pixel, e.g. r = 2 sums p0, p0, p0, p1, p2.
			for (int i = -r; i <= r; i++) {
				int c = src[base + clamp(i, len) * step];
				// The unsigned shift keeps alpha in 0..255 even when the top bit is set.
				sa += c >>> 24;
				sr += (c >> 16) & 0xff;
				sg += (c >> 8) & 0xff;
				sb += c & 0xff;
			}
			for (int i = 0; i < len; i++) {
				// Each sum is at most 255 * div, so each quotient fits its byte; the window then
				// slides by dropping the sample at i - r and adding the one at i + r + 1.
				dst[base + i * step] = (int) ((sa / div) << 24 | (sr / div) << 16 | (sg / div) << 8 | (sb / div));
				int out = src[base + clamp(i - r, len) * step];
				int in = src[base + clamp(i + r + 1, len) * step];
				sa += (in >>> 24) - (out >>> 24);
				sr += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
				sg += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
				sb += (in & 0xff) - (out & 0xff);
			}
		}
	}

	private static int clamp(int i, int len) {
		return i < 0 ? 0 : i >= len ? len - 1 : i;
	}
}
