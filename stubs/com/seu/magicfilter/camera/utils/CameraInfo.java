// Stand-in for MagicFilter's camera description (com.seu.magicfilter.camera.utils.CameraInfo).
package com.seu.magicfilter.camera.utils;

public class CameraInfo {

	public boolean isFront;
}
