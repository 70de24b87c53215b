/*
 * Subclasses the JC standard player without changing it. The two constructors let it be made in
 * code or inflated from XML.
 */
package com.tallario.entertainment.utils;

import android.content.Context;
import android.util.AttributeSet;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Video player for previewing a local video (ImportVideoActivity): the JC standard player, played
 * from a file path given to setUp.
 */
public class MyJCVideoPlayer extends JCVideoPlayerStandard {

	public MyJCVideoPlayer(Context context) {
		super(context);
	}

	public MyJCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
