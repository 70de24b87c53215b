package com.tallario.entertainment.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.dragrecyclerview.DragGridActivity;
import com.tallario.entertainment.magiccamera.CameraActivity;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

/**
 * Jobs 141-145 (media creation): the filter camera, picture+voice works, pictures to video,
 * recording and importing a video, replaying and re-editing a picture+voice work.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationJobsTest {

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	/** INTENT as the next screen gets it on a device: written to a Parcel and read back (no shared objects). */
	private static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/** What the MagicFilter stand-in was last told (its private field NAME). */
	private static Object engine(CameraActivity camera, String name) throws Exception {
		Field field = CameraActivity.class.getDeclaredField("magicEngine");
		field.setAccessible(true);
		Object engine = field.get(camera);
		Field value = MagicEngine.class.getDeclaredField(name);
		value.setAccessible(true);
		return value.get(engine);
	}

	@Test
	public void cameraSetsFilterAndBeautyAsksForStorageAndHandsOnGalleryPicks() throws Exception {
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)).setup().get();
		View filters = camera.findViewById(R.id.layout_filter);
		View beauty = camera.findViewById(R.id.layout_beauty);

		// Beauty panel: shown over the filters; the level is set when the finger lifts.
		camera.findViewById(R.id.record_camera_beauty).performClick();
		assertEquals(View.VISIBLE, beauty.getVisibility());
		assertEquals(View.INVISIBLE, filters.getVisibility());
		SeekBar level = (SeekBar) camera.findViewById(R.id.beatuy_value_bar);
		level.setProgress(60);
		shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
		assertEquals(0.6f, (Float) engine(camera, "beautyLevel"), 0.001f);

		// Filter panel slides in and hides the beauty panel; a tapped filter is marked and applied.
		camera.findViewById(R.id.btn_camera_filter).performClick();
		Screens.advance(300);
		assertEquals(View.VISIBLE, filters.getVisibility());
		assertEquals(View.INVISIBLE, beauty.getVisibility());
		RecyclerView list = (RecyclerView) camera.findViewById(R.id.filter_listView);
		list.getChildAt(2).performClick();
		Screens.advance(100);
		assertEquals(MagicFilterType.SUNRISE, engine(camera, "filter"));
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.filter_thumb_selected).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.filter_thumb_selected).getVisibility());

		// Shutter: asks for the storage permission, which the manifest must declare to be grantable.
		camera.findViewById(R.id.btn_camera_shutter).performClick();
		String asked = shadowOf(camera).getLastRequestedPermission().requestedPermissions[0];
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked);
		String[] declared = camera.getPackageManager().getPackageInfo(camera.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		assertTrue(Arrays.toString(declared), Arrays.asList(declared).contains(asked));
		shadowOf(camera).getNextStartedActivity(); // the system's permission dialog
		// Granted: the shot goes to the engine, whose stand-in saves nothing, so "next" has no picture to hand on.
		camera.onRequestPermissionsResult(R.id.btn_camera_shutter, new String[] {asked},
				new int[] {PackageManager.PERMISSION_GRANTED});
		camera.findViewById(R.id.title_next).performClick();
		assertNull(shadowOf(camera).getNextStartedActivity());
		assertFalse(camera.isFinishing());

		// Gallery: up to 8 pictures, no camera cell; the picks go on to the picture+voice editor.
		camera.findViewById(R.id.btn_pic).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(8, pick.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 0));
		assertFalse(pick.getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true));
		ArrayList<String> picked = new ArrayList<String>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
		Intent next = shadowOf(camera).getNextStartedActivity();
		assertEquals(DragGridActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(picked, next.getStringArrayListExtra("photos"));
		assertTrue(camera.isFinishing());
	}
}
