// Stand-in for Umeng share's web page (com.umeng.socialize.media.UMWeb); the share stand-in reports failure and
// sends nothing, so what the app sets on the page goes nowhere.
package com.umeng.socialize.media;

public class UMWeb {

	public UMWeb(String url) {
	}

	public void setTitle(String title) {
	}

	public void setDescription(String description) {
	}

	public void setThumb(UMImage thumb) {
	}
}
