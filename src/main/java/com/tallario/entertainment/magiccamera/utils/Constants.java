/*
 * Creates uniquely named, not yet existing output files for photos and videos. They go in the
 * app-specific external folder for the given type, or in an internal subfolder of the same name
 * when external storage is unavailable.
 */
package com.tallario.entertainment.magiccamera.utils;

import android.content.Context;
import android.os.Environment;

import com.tallario.entertainment.app.GlobalApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the camera, the picture editor and the picture-to-video screens write their files:
 * the app's own pictures / movies folders (no storage permission needed), else its files
 * folder.
 */
public class Constants {

	/**
	 * A new, not yet existing JPEG file: IMG_yyyyMMdd_HHmmss_SSS.jpg.
	 */
	public static File getOutputMediaFile() {
		return newFile(Environment.DIRECTORY_PICTURES, "IMG_", ".jpg");
	}

	/**
	 * A new, not yet existing mp4 file: VID_yyyyMMdd_HHmmss_SSS.mp4.
	 */
	public static File getOutputVideoFile() {
		return newFile(Environment.DIRECTORY_MOVIES, "VID_", ".mp4");
	}

	private static File newFile(String type, String prefix, String suffix) {
		Context context = GlobalApplication.getInstance();
		File dir = context.getExternalFilesDir(type);
		if (dir == null) {
			dir = new File(context.getFilesDir(), type);
		}
		dir.mkdirs();
		// The timestamp has millisecond precision and uses the US locale, so its digits are ASCII.
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
		File file = new File(dir, prefix + stamp + suffix);
		// If the name is taken, _1, _2 and so on are appended, as in IMG_..._SSS.jpg and then
		// IMG_..._SSS_1.jpg. Only the name is chosen here; the file itself is not created.
		for (int i = 1; file.exists(); i++) {
			file = new File(dir, prefix + stamp + "_" + i + suffix);
		}
		return file;
	}
}
