// Stand-in for MagicFilter's camera holder (com.seu.magicfilter.camera.CameraEngine); no camera is opened on this host,
// it only keeps which camera is chosen.
package com.seu.magicfilter.camera;

import android.hardware.Camera;

import com.seu.magicfilter.camera.utils.CameraInfo;

public class CameraEngine {

	public static int cameraID = Camera.CameraInfo.CAMERA_FACING_BACK;

	public static CameraInfo getCameraInfo() {
		CameraInfo info = new CameraInfo();
		info.isFront = cameraID == Camera.CameraInfo.CAMERA_FACING_FRONT;
		return info;
	}
}
