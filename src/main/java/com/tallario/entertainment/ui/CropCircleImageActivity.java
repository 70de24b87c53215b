/*
 * Switches the inherited crop screen to a round frame by answering true to isCircle, which
 * onCreate reads when it builds CropView.
 */
package com.tallario.entertainment.ui;

/**
 * Avatar crop: CropImageActivity with a round frame (the saved picture is the square around
 * it). Extras "PATH" and, from the album viewer, "isPhotoAlbumInfoActivity" (PATH is a url).
 */
public class CropCircleImageActivity extends CropImageActivity {

	@Override
	protected boolean isCircle() {
		return true;
	}
}
