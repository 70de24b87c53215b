// Stand-in for andbase's AbFileUtil (com.ab.util): the image folder on external storage and
// decoding a (scaled) bitmap from a file.
package com.ab.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class AbFileUtil {

	/**
	 * Path of the image folder on external storage (created if missing); null when there is no storage.
	 */
	public static String getImageDownloadDir(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			return null;
		}
		File dir = new File(root, "image");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Decodes the file; with desiredWidth and desiredHeight above 0 the result is scaled to fit them
	 * (the app asks only for that, type 1, andbase's SCALEIMG). Null if the file is missing or not an image.
	 */
	public static Bitmap getBitmapFromSD(File file, int type, int desiredWidth, int desiredHeight) {
		if (file == null || !file.exists()) {
			return null;
		}
		String path = file.getAbsolutePath();
		if (desiredWidth <= 0 || desiredHeight <= 0) {
			return BitmapFactory.decodeFile(path);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int srcWidth = opts.outWidth;
		int srcHeight = opts.outHeight;
		if (srcWidth <= 0 || srcHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (srcWidth / (sample * 2) >= desiredWidth && srcHeight / (sample * 2) >= desiredHeight) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		float scale = Math.min((float) desiredWidth / w, (float) desiredHeight / h);
		if (scale >= 1f) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)),
				Math.max(1, Math.round(h * scale)), true);
	}
}
