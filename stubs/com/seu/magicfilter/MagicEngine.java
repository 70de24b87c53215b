// Stand-in for MagicFilter's camera/filter engine (com.seu.magicfilter.MagicEngine); MagicFilter is not served and this
// host has no camera or GPU. It keeps the chosen filter and beauty level (what the app told it) and the camera, and has
// no flash. savePicture writes a plain frame (one solid colour, the camera view's size) as a JPEG to the file it is given
// and then, as the engine does once a picture is saved, calls onSaved with the file's path on the main thread.
package com.seu.magicfilter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.helper.SavePictureTask;
import com.seu.magicfilter.widget.MagicCameraView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MagicEngine {

	private MagicFilterType filter = MagicFilterType.NONE;
	private float beautyLevel;
	private final MagicCameraView view;

	private MagicEngine(MagicCameraView view) {
		this.view = view;
	}

	public void setFilter(MagicFilterType type) {
		filter = type;
	}

	public void setBeautyLevel(float level) {
		beautyLevel = level;
	}

	public void switchCamera() {
		CameraEngine.cameraID = CameraEngine.cameraID == Camera.CameraInfo.CAMERA_FACING_FRONT
				? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public void toggleFlashMode() {
	}

	public void savePicture(final File file, final SavePictureTask.OnPictureSaveListener listener) {
		Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.DKGRAY);
		try (FileOutputStream out = new FileOutputStream(file)) {
			frame.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			return; // a failed save is never reported, as in the engine
		} finally {
			frame.recycle();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onSaved(file.getPath());
			}
		});
	}

	public static class Builder {

		public MagicEngine build(MagicCameraView view) {
			return new MagicEngine(view);
		}
	}
}
