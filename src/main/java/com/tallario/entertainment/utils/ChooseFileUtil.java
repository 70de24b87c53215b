/*
 * Resolves a picked content Uri to a readable file path. file: Uris give their path directly. For
 * document Uris, the provider authority picks how the path is looked up. Other content: Uris ask
 * the provider for its _data column. If no readable path comes out, copyToCache streams the
 * content into the cache folder instead. getPath is the entry point, and the two private helpers
 * each open and close their own cursor.
 */
package com.tallario.entertainment.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri (gallery, documents, file manager) into a file path.
 */
public class ChooseFileUtil {

	/**
	 * File path of uri: file Uris give their path; documents and media Uris the path the
	 * provider names in its "_data" column; any other readable content is copied into the
	 * app's cache folder and that copy's path is returned. null if nothing can be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// file: Uris already carry a file system path, so no provider is asked.
		if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			String authority = uri.getAuthority();
			if ("com.android.externalstorage.documents".equals(authority)) {
				// Document ids here look like "primary:DCIM/a.jpg", giving external storage +
				// "/DCIM/a.jpg". Other volumes leave path null and fall through to the copy.
				String[] split = docId.split(":");
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					path = Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.downloads.documents".equals(authority)) {
				if (docId.startsWith("raw:")) {
					// A "raw:" id carries the file path itself after the prefix, e.g.
					// "raw:/storage/x.pdf" gives "/storage/x.pdf".
					path = docId.substring(4);
				} else {
					try {
						// A numeric id is appended to the public downloads Uri and looked up
						// there. A non-numeric id throws NumberFormatException, which leaves path
						// null.
						Uri contentUri = ContentUris.withAppendedId(
								Uri.parse("content://downloads/public_downloads"),
								Long.parseLong(docId));
						path = getDataColumn(context, contentUri, null, null);
					} catch (NumberFormatException e) {
						path = null;
					}
				}
			} else if ("com.android.providers.media.documents".equals(authority)) {
				// An id like "image:42" picks the Images table and queries the row with _id 42.
				// Unknown kinds leave contentUri null, so no query runs.
				String[] split = docId.split(":");
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null && split.length > 1) {
					path = getDataColumn(context, contentUri, "_id=?",
							new String[] { split[1] });
				}
			}
		} else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			// Plain content: Uris that are not documents are asked for their _data column
			// directly.
			path = getDataColumn(context, uri, null, null);
		}
		// A path is returned only if the file exists and can be read there. Otherwise the content
		// is copied, even when a path was found.
		if (path != null && new File(path).canRead()) {
			return path;
		}
		String copy = copyToCache(context, uri);
		// If the copy also fails, the unreadable path (or null) is returned as the last answer.
		return copy != null ? copy : path;
	}

	/**
	 * Returns the _data value of the first matching row, or null if there are no rows, the column
	 * is missing or the query throws. The cursor is closed in every case.
	 */
	private static String getDataColumn(Context context, Uri uri,
			String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, selection,
					selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// provider without a _data column or without access
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Streams the Uri's content into cache/picked and returns the new file's absolute path, or
	 * null when the stream can't be opened or the copy fails.
	 */
	private static String copyToCache(Context context, Uri uri) {
		String name = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (Exception e) {
			name = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (name == null || name.length() == 0) {
			// Without a display name, the Uri's last path segment names the file, then the fixed
			// "picked".
			name = uri.getLastPathSegment();
		}
		if (name == null || name.length() == 0) {
			name = "picked";
		}
		// Slashes, backslashes and colons become "_", so the name stays a single file inside the
		// picked folder.
		name = name.replaceAll("[/\\\\:]", "_");
		File dir = new File(context.getCacheDir(), "picked");
		dir.mkdirs();
		// The current-milliseconds prefix keeps two picks with the same name from writing to one
		// file.
		File out = new File(dir, System.currentTimeMillis() + "_" + name);
		InputStream in = null;
		OutputStream os = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			os = new FileOutputStream(out);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
			return out.getAbsolutePath();
		} catch (Exception e) {
			// A half-written copy is removed so no partial file is left behind.
			out.delete();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
