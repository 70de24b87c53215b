// Stand-in for xinlan image-edit library's IOUtils (com.xinlan.imageeditlibrary...imagezoom.utils):
// the file path behind a Uri.
package com.xinlan.imageeditlibrary.editimage.view.imagezoom.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class IOUtils {

	/** file: (or no scheme) gives its path, content: its MediaStore DATA column; else null. */
	public static String getRealFilePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return null;
		}
		String data = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index > -1) {
					data = cursor.getString(index);
				}
			}
		} catch (RuntimeException e) {
			data = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return data;
	}
}
