/*
 * Picture helpers. They shrink an album picture through ImageCompress, rotate a bitmap with a
 * Matrix, and write a bitmap as a JPEG into the app's pictures folder.
 */
package com.tallario.entertainment.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers for the album and the photo rotating screen.
 */
public class ImageUtils {

	/**
	 * The album picture at path, shrunk for upload (see ImageCompress.scal); the File goes
	 * into the request params, so AQuery sends it as a multipart file.
	 */
	public static File dealAlbum(String path, Context context) {
		return ImageCompress.scal(path);
	}

	/**
	 * A copy of bitmap turned clockwise by angle degrees.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// The size of the result fits the rotated bounds, e.g. 90 degrees on 400x300 gives
		// 300x400; a negative angle turns the other way.
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Passing true filters the pixels during the transform, so edges are smoothed at any angle
		// that isn't a multiple of 90.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * Writes bitmap as a JPEG named fileName into the app's pictures folder and returns its
	 * path (null if it can't be written). An existing file of that name is replaced when
	 * cover is true, else kept and its path returned.
	 */
	public static String saveBitMapToFile(Context context, String fileName,
			Bitmap bitmap, boolean cover) {
		// This folder is null when external storage is unavailable; internal files storage is used
		// then.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		File file = new File(dir, fileName);
		if (file.exists() && !cover) {
			// With cover false the existing file is not checked or rewritten, only its path
			// returned.
			return file.getAbsolutePath();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Written at quality 100, so the file is as large as JPEG gets for this bitmap.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
