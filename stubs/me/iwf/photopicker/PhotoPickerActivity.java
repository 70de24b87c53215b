// Stand-in for PhotoPicker's PhotoPickerActivity (me.iwf.photopicker): opens the system image picker
// (several images when the count allows, no GIFs unless asked), turns the picked images into file paths
// (copying them to the app's cache when the provider gives no path) and returns RESULT_OK with the
// already selected paths plus the new ones, at most MAX_COUNT, under PhotoPicker.KEY_SELECTED_PHOTOS.
// The picker's own camera cell is left out: the system picker offers the sources it has.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoPickerActivity extends Activity {

	private static final int REQUEST_SYSTEM_PICKER = 1;

	private int maxCount;
	private ArrayList<String> originalPhotos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		maxCount = in.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, PhotoPicker.DEFAULT_MAX_COUNT);
		originalPhotos = in.getStringArrayListExtra(PhotoPicker.EXTRA_ORIGINAL_PHOTOS);
		if (originalPhotos == null) {
			originalPhotos = new ArrayList<String>();
		}
		if (savedInstanceState != null) {
			return;
		}
		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.addCategory(Intent.CATEGORY_OPENABLE);
		pick.setType("image/*");
		if (!in.getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false)) {
			pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[] { "image/jpeg", "image/png", "image/webp", "image/bmp" });
		}
		// The system picker cannot be given the limit, so with more than one free slot it allows
		// any number of picks and the surplus is dropped below; the library's own grid stops the
		// user at the limit instead.
		if (maxCount - originalPhotos.size() > 1) {
			pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		try {
			startActivityForResult(pick, REQUEST_SYSTEM_PICKER);
		} catch (ActivityNotFoundException e) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_SYSTEM_PICKER) {
			return;
		}
		if (resultCode != RESULT_OK || data == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				if (clip.getItemAt(i).getUri() != null) {
					uris.add(clip.getItemAt(i).getUri());
				}
			}
		} else if (data.getData() != null) {
			uris.add(data.getData());
		}
		ArrayList<String> result = new ArrayList<String>();
		// Preselected paths always stay in the result, deduplicated and capped at maxCount,
		// whereas the library's grid lets the user uncheck them.
		for (String path : originalPhotos) {
			if (result.size() < maxCount && !result.contains(path)) {
				result.add(path);
			}
		}
		for (Uri uri : uris) {
			if (result.size() >= maxCount) {
				break;
			}
			String path = toPath(uri);
			if (path != null && !result.contains(path)) {
				result.add(path);
			}
		}
		Intent back = new Intent();
		back.putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, result);
		setResult(RESULT_OK, back);
		finish();
	}

	/** File path of a picked image: file: as is, content: its MediaStore path or a copy in the cache. */
	private String toPath(Uri uri) {
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			return null;
		}
		if (Build.VERSION.SDK_INT < 29) {
			Cursor cursor = null;
			try {
				cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					String path = cursor.getString(0);
					if (path != null && new File(path).canRead()) {
						return path;
					}
				}
			} catch (RuntimeException e) {
				// no DATA column: copy below
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return copyToCache(uri);
	}

	private String copyToCache(Uri uri) {
		String name = null;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(0);
			}
		} catch (RuntimeException e) {
			name = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (name == null || name.length() == 0) {
			name = "photo.jpg";
		}
		File dir = new File(getCacheDir(), "photopicker");
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		File out = new File(dir, System.currentTimeMillis() + "_" + name.replace('/', '_'));
		InputStream is = null;
		OutputStream os = null;
		try {
			is = getContentResolver().openInputStream(uri);
			if (is == null) {
				return null;
			}
			os = new FileOutputStream(out);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}
			return out.getAbsolutePath();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (Exception ignored) {
				// nothing to do
			}
		}
	}
}
