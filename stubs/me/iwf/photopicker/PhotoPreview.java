// Stand-in for PhotoPicker's PhotoPreview (me.iwf.photopicker): only its request code is used by the app.
package me.iwf.photopicker;

/**
 * Unlike the library's PhotoPreview, this has no builder that opens the preview screen.
 */
public class PhotoPreview {

	public static final int REQUEST_CODE = 666;
}
