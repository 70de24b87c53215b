// Stand-in for the player type of JiecaoVideoPlayer's JCMediaManager.mediaPlayer (the fork used ijkplayer's
// IjkMediaPlayer, whose positions are long): a long-based wrapper around android.media.MediaPlayer.
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;
import android.view.Surface;

public class JCMediaPlayer {

	final MediaPlayer player = new MediaPlayer();
	boolean prepared;
	boolean released;

	public boolean isPlaying() {
		try {
			return prepared && !released && player.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public void start() {
		if (prepared && !released) {
			player.start();
		}
	}

	public void pause() {
		if (prepared && !released) {
			player.pause();
		}
	}

	/** Position in milliseconds; 0 before the media is prepared. */
	public long getCurrentPosition() {
		try {
			return prepared && !released ? player.getCurrentPosition() : 0;
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	/** Duration in milliseconds; 0 before the media is prepared. */
	public long getDuration() {
		try {
			return prepared && !released ? player.getDuration() : 0;
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	public void seekTo(long msec) {
		if (prepared && !released) {
			// Android's seekTo takes an int, so targets above Integer.MAX_VALUE ms are clamped,
			// while IjkMediaPlayer's seekTo takes a long.
			player.seekTo((int) Math.min(Integer.MAX_VALUE, Math.max(0, msec)));
		}
	}

	public void setSurface(Surface surface) {
		if (!released) {
			player.setSurface(surface);
		}
	}

	public void release() {
		if (!released) {
			released = true;
			prepared = false;
			player.release();
		}
	}
}
