// Stand-in for Umeng share's share request (com.umeng.socialize.ShareAction); the share SDK is not served, and no
// platform client exists on this host: share() calls onStart, then onError on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA platform;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	/**
	 * The media is ignored here, while Umeng's ShareAction attaches it as the content to share.
	 */
	public ShareAction withMedia(UMWeb media) {
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void share() {
		final UMShareListener listener = callback;
		final SHARE_MEDIA target = platform;
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(target);
				listener.onError(target, new UnsupportedOperationException(noClient(target)));
			}
		});
	}

	static String noClient(SHARE_MEDIA platform) {
		return "没有安装应用 (no " + platform + " client on this device)";
	}
}
