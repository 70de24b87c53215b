package com.tallario.entertainment.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Voice (audio) player: the JC standard player as a sound-only bar, a start/pause button on the left
 * and, while playing or paused, the played / total time with a seek bar beside it. setUp(url, title)
 * binds the audio URL; totalTimeTextView shows the length the app sets.
 */
public class JCVoicePlayerStandard extends JCVideoPlayerStandard {

	public JCVoicePlayerStandard(Context context) {
		super(context);
	}

	public JCVoicePlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context) {
		super.init(context);
		setBackgroundColor(Color.TRANSPARENT);
		textureViewContainer.setVisibility(View.GONE);
		thumbImageView.setVisibility(View.GONE);
		titleTextView.setVisibility(View.GONE);
		LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.START | Gravity.CENTER_VERTICAL);
		startButton.setLayoutParams(buttonParams);
		LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL);
		barParams.leftMargin = dp(context, 40);
		bottomContainer.setLayoutParams(barParams);
		bottomContainer.setBackgroundColor(Color.TRANSPARENT);
		currentTimeTextView.setTextColor(Color.GRAY);
		totalTimeTextView.setTextColor(Color.GRAY);
	}

	private static int dp(Context context, int value) {
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Sound only: no video surface, the thumb stays hidden. */
	@Override
	protected boolean showsVideo() {
		return false;
	}

	@Override
	protected void setUiState(int state) {
		super.setUiState(state);
		thumbImageView.setVisibility(View.GONE);
	}

	@Override
	public boolean setUp(String url, Object... objects) {
		boolean result = super.setUp(url, objects);
		titleTextView.setVisibility(View.GONE);
		return result;
	}
}
