/*
 * Produces a picture file of roughly 200 KB or less. The file is first decoded at a power-of-two
 * reduced size, then re-encoded as JPEG at stepping quality until the bytes fit. It falls back to
 * the original file whenever decoding or writing fails.
 */
package com.tallario.entertainment.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture file before it is used or uploaded.
 */
public class ImageCompress {

	/** Files up to this size are used as they are. */
	private static final long MAX_BYTES = 200 * 1024;
	/** Longest side of a shrunk picture, reached by halving the decode size. */
	private static final int MAX_SIDE = 1280;

	/**
	 * A picture file no larger than about 200 KB: the file itself when it is small enough
	 * (or can't be decoded), else a JPEG copy in the temp folder (the app's cache folder on
	 * Android), decoded at a halved size while its longest side passes 1280 px and written
	 * at falling quality (90 down to 30) until it fits.
	 */
	public static File scal(String path) {
		File original = new File(path);
		// A missing file has length 0, so it is returned here too.
		if (original.length() <= MAX_BYTES) {
			return original;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the picture's size without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample until the longest side fits. A 4000x3000 picture goes 4000 → 2000 →
		// 1000, so the sample is 4 and the decode is about 1000x750. If the bounds can't be read
		// the sizes are -1 and the sample stays 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			bitmap = null;
		}
		if (bitmap == null) {
			return original;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Tries quality 90, 80, … 30, at most seven encodings. At 30 it stops even if the result
		// is still over 200 KB.
		while (out.size() > MAX_BYTES && quality > 30) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// The pixels are freed once the JPEG bytes are in memory; only the byte stream is written
		// out.
		bitmap.recycle();
		FileOutputStream fos = null;
		try {
			// Each call makes a new uniquely named temp file. Nothing here deletes older ones.
			File result = File.createTempFile("scal_", ".jpg");
			fos = new FileOutputStream(result);
			out.writeTo(fos);
			return result;
		} catch (IOException e) {
			return original;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
