/*
 * Wraps VideoView so that the view keeps its own prepared and completion listeners registered with
 * the superclass and forwards from them to the caller's listeners. On prepare it captures the
 * MediaPlayer, which later volume changes use. start, pause, completion and release all report
 * play state through one OnPlayStateListener. release sets a flag that makes start do nothing
 * until setVideoPath clears it, either directly or through reOpen. Volume calls act only after a
 * prepared player has been captured.
 */
package com.tallario.entertainment.camera.ui.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

/**
 * Video player view: android.widget.VideoView plus play-state callbacks, release/reopen,
 * and a player volume that follows the system music volume.
 */
public class SurfaceVideoView extends VideoView {

	/** Told whenever playback starts or stops. */
	public interface OnPlayStateListener {
		void onStateChanged(boolean isPlaying);
	}

	/**
	 * Last path given to setVideoPath; reOpen loads it again.
	 */
	private String mPath;
	/**
	 * Set only in the prepared callback and cleared on a new path or on release, so setVolume is
	 * skipped until the current source has prepared.
	 */
	private MediaPlayer mMediaPlayer;
	private boolean mRelease;
	private OnPlayStateListener mOnPlayStateListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	public SurfaceVideoView(Context context) {
		super(context);
		init();
	}

	public SurfaceVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SurfaceVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// These listeners are registered on super once. The overridden setters below only store
		// the caller's listener, so this wrapper stays in place and always captures the player
		// before forwarding.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mMediaPlayer = mp;
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// On completion, the stopped state is reported before the caller's completion
				// listener runs.
				notifyState(false);
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mp);
				}
			}
		});
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnPlayStateListener(OnPlayStateListener l) {
		mOnPlayStateListener = l;
	}

	@Override
	public void setVideoPath(String path) {
		mPath = path;
		mRelease = false;
		// The old player reference is dropped so that setVolume waits for the new source to
		// prepare.
		mMediaPlayer = null;
		super.setVideoPath(path);
	}

	@Override
	public void start() {
		// After release, start neither plays nor reports any state until a new path is set.
		if (mRelease) {
			return;
		}
		super.start();
		notifyState(true);
	}

	@Override
	public void pause() {
		super.pause();
		notifyState(false);
	}

	/** Stops playback and frees the player; reOpen() loads the video again. */
	public void release() {
		stopPlayback();
		mMediaPlayer = null;
		mRelease = true;
		notifyState(false);
	}

	public boolean isRelease() {
		return mRelease;
	}

	/** Loads the last video again and plays it from the start. */
	public void reOpen() {
		if (mPath == null) {
			return;
		}
		setVideoPath(mPath);
		start();
	}

	/** Player volume as a system music volume level (0..max of STREAM_MUSIC). */
	public void setVolume(int volume) {
		if (mMediaPlayer == null) {
			return;
		}
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The level is divided by the STREAM_MUSIC maximum and clamped to 0..1: level 7 of 15
		// gives about 0.47 on both channels. A maximum of 0 falls back to full volume.
		float v = max > 0 ? Math.max(0f, Math.min(1f, (float) volume / max)) : 1f;
		try {
			mMediaPlayer.setVolume(v, v);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/** The current system music volume level. */
	public static int getSystemVolumn(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/** For volume keys: the player follows the system volume as the keys change it. */
	public void dispatchKeyEvent(Context context, KeyEvent event) {
		// Only the two volume keys are handled and other keys are ignored; the event is not
		// consumed and nothing is returned.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			setVolume(getSystemVolumn(context));
			break;
		default:
			break;
		}
	}

	private void notifyState(boolean playing) {
		if (mOnPlayStateListener != null) {
			mOnPlayStateListener.onStateChanged(playing);
		}
	}
}
