// Stand-in for Umeng share's entry point (com.umeng.socialize.UMShareAPI); the share SDK is not served, and no WeChat,
// QQ or Weibo client exists on this host. Sign-in and profile requests call onStart, then onError on the main thread:
// no user is ever reported.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

	// Action codes of the real SDK (UMAuthListener.ACTION_AUTHORIZE, ACTION_GET_PROFILE).
	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_GET_PROFILE = 2;

	private static UMShareAPI instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private UMShareAPI() {
	}

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		fail(platform, ACTION_AUTHORIZE, listener);
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		fail(platform, ACTION_GET_PROFILE, listener);
	}

	/** Results of platform clients; none come back here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void fail(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
		if (listener == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onError(platform, action, new UnsupportedOperationException(ShareAction.noClient(platform)));
			}
		});
	}
}
