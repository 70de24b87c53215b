// Stand-in for MagicFilter's camera/filter engine (com.seu.magicfilter.MagicEngine); MagicFilter is not served and this
// host has no camera or GPU. A no-op engine: it keeps the chosen filter and beauty level (what the app told it) and
// the camera, has no flash, and takes no picture (savePicture has no frame to save, so, as the real engine does when a
// save fails, it never calls back).
package com.seu.magicfilter;

import android.hardware.Camera;

import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.helper.SavePictureTask;
import com.seu.magicfilter.widget.MagicCameraView;

import java.io.File;

public class MagicEngine {

	private MagicFilterType filter = MagicFilterType.NONE;
	private float beautyLevel;

	private MagicEngine() {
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

	public void savePicture(File file, SavePictureTask.OnPictureSaveListener listener) {
	}

	public static class Builder {

		public MagicEngine build(MagicCameraView view) {
			return new MagicEngine();
		}
	}
}
