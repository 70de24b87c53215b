/*
 * Wraps the system audio service to play the standard key-click effect, and playSoundEffect does
 * nothing when the service lookup returned null.
 */
package com.tallario.entertainment.widgets.wheel.datepicker;

import android.content.Context;
import android.media.AudioManager;

/**
 * Plays the system key-click sound; callers gate it with GlobalApplication.isSound.
 */
public class Sound {

	private final AudioManager audioManager;

	public Sound(Context context) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void playSoundEffect() {
		if (audioManager != null) {
			audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
		}
	}
}
