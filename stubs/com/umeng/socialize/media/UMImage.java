// Stand-in for Umeng share's image (com.umeng.socialize.media.UMImage): keeps the drawable id of a thumbnail.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final int resourceId;

	public UMImage(Context context, int resourceId) {
		this.resourceId = resourceId;
	}

	public UMImage(Context context, String url) {
		// The URL is dropped here, while Umeng's UMImage shares the image it names.
		this.resourceId = 0;
	}

	public int getResourceId() {
		return resourceId;
	}
}
