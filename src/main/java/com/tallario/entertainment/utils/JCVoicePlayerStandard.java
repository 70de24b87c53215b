/*
 * Turns the JC standard video player into a one-row audio bar. init hides the video surface, thumb
 * and title, pins the start button left and places the time bar beside it. setUiState and setUp
 * hide those views again after each superclass call, so the layout holds in every player state.
 */
package com.tallario.entertainment.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * Voice (audio) player: the JC standard player as a sound-only bar, a start/pause button on the left
 * and the played / total time beside it, with a seek bar between them while playing or paused.
 * setUp(url, title) binds the audio URL; totalTimeTextView shows the length the app sets.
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
		// The start button is pinned to the left and centred vertically in the row.
		LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.START | Gravity.CENTER_VERTICAL);
		startButton.setLayoutParams(buttonParams);
		LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_VERTICAL);
		// The 40 dp left margin starts the time bar to the right of the start button.
		barParams.leftMargin = dp(context, 40);
		bottomContainer.setLayoutParams(barParams);
		bottomContainer.setBackgroundColor(Color.TRANSPARENT);
		currentTimeTextView.setTextColor(Color.GRAY);
		totalTimeTextView.setTextColor(Color.GRAY);
		bottomContainer.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the seek bar's space, so the times don't move when it appears.
		progressBar.setVisibility(View.INVISIBLE);
	}

	private static int dp(Context context, int value) {
		// Rounds to the nearest pixel, e.g. 40 dp at density 1.33 gives 53.2 + 0.5 → 53.
		return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Sound only: no video surface, the thumb stays hidden. */
	@Override
	protected boolean showsVideo() {
		return false;
	}

	@Override
	protected void setUiState(int state) {
		// The visibility changes below are made after the superclass call, so they override
		// whatever it set for this state.
		super.setUiState(state);
		thumbImageView.setVisibility(View.GONE);
		// at rest the times stay, the focusable seek bar goes, so a finger on a row still reaches the list
		bottomContainer.setVisibility(View.VISIBLE);
		// The seek bar shows only while playing or paused; in every other state it is invisible.
		boolean inUse = state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE;
		progressBar.setVisibility(inUse ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean setUp(String url, Object... objects) {
		boolean result = super.setUp(url, objects);
		// The title is hidden again after binding, and the superclass's result is passed back
		// unchanged.
		titleTextView.setVisibility(View.GONE);
		return result;
	}
}
