/*
 * Narrows the parent's single shared instance to this window variant. It performs the same static
 * lookup and returns the result only when the running instance is this subclass, otherwise null,
 * so callers of this getter never receive the plain publish screen.
 */
package com.tallario.entertainment.ui;

/**
 * Publish screen for a god comment shown as a window over the comment screens: the same screen as
 * ExceptionalPublishActivity, on the app's theme. MediaService sends its
 * voicetype 3 playback messages here.
 */
public class ExceptionalPublishWindowActivity extends ExceptionalPublishActivity {

	/** The running window instance, or null. */
	public static ExceptionalPublishWindowActivity getInstance() {
		ExceptionalPublishActivity instance = ExceptionalPublishActivity.getInstance();
		return instance instanceof ExceptionalPublishWindowActivity
				? (ExceptionalPublishWindowActivity) instance : null;
	}
}
