// Stand-in for PhotoPicker's PhotoPicker (me.iwf.photopicker): the builder that starts the picker
// (PhotoPickerActivity) for a result; the result carries the picked file paths under KEY_SELECTED_PHOTOS.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class PhotoPicker {

	public static final int REQUEST_CODE = 233;

	public static final int DEFAULT_MAX_COUNT = 9;

	public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";

	public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
	public static final String EXTRA_SHOW_CAMERA = "SHOW_CAMERA";
	public static final String EXTRA_SHOW_GIF = "SHOW_GIF";
	public static final String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";

	public static PhotoPickerBuilder builder() {
		return new PhotoPickerBuilder();
	}

	public static class PhotoPickerBuilder {

		private final Bundle mPickerOptionsBundle = new Bundle();
		private final Intent mPickerIntent = new Intent();

		public PhotoPickerBuilder() {
			mPickerOptionsBundle.putInt(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
			mPickerOptionsBundle.putBoolean(EXTRA_SHOW_CAMERA, true);
			mPickerOptionsBundle.putBoolean(EXTRA_SHOW_GIF, false);
		}

		/** Most photos the result may hold (already selected ones included). */
		public PhotoPickerBuilder setPhotoCount(int photoCount) {
			mPickerOptionsBundle.putInt(EXTRA_MAX_COUNT, photoCount);
			return this;
		}

		/**
		 * PhotoPickerActivity here never reads this flag.
		 */
		public PhotoPickerBuilder setShowCamera(boolean showCamera) {
			mPickerOptionsBundle.putBoolean(EXTRA_SHOW_CAMERA, showCamera);
			return this;
		}

		public PhotoPickerBuilder setShowGif(boolean showGif) {
			mPickerOptionsBundle.putBoolean(EXTRA_SHOW_GIF, showGif);
			return this;
		}

		/** Paths already selected; they stay in the result. */
		public PhotoPickerBuilder setSelected(ArrayList<String> imagesUri) {
			mPickerOptionsBundle.putStringArrayList(EXTRA_ORIGINAL_PHOTOS, imagesUri);
			return this;
		}

		public Intent getIntent(Context context) {
			mPickerIntent.setClass(context, PhotoPickerActivity.class);
			mPickerIntent.putExtras(mPickerOptionsBundle);
			return mPickerIntent;
		}

		public void start(Activity activity, int requestCode) {
			activity.startActivityForResult(getIntent(activity), requestCode);
		}

		public void start(Activity activity) {
			start(activity, REQUEST_CODE);
		}

		public void start(Context context, Fragment fragment, int requestCode) {
			fragment.startActivityForResult(getIntent(context), requestCode);
		}
	}
}
