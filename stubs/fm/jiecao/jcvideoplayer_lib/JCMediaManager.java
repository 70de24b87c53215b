// Stand-in for JiecaoVideoPlayer's JCMediaManager (fm.jiecao.jcvideoplayer_lib): the one shared player
// for all player views. mediaPlayer is null while nothing is loaded.
package fm.jiecao.jcvideoplayer_lib;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class JCMediaManager {

	private static JCMediaManager sInstance;

	/** The shared player; null while nothing is loaded. */
	public JCMediaPlayer mediaPlayer;

	/** The view the shared player plays for. */
	JCVideoPlayer listener;

	public static synchronized JCMediaManager instance() {
		if (sInstance == null) {
			sInstance = new JCMediaManager();
		}
		return sInstance;
	}

	/** Loads the URL (or file path) into a new shared player and reports to the view. */
	void prepare(final JCVideoPlayer view, String url) {
		releaseMediaPlayer();
		listener = view;
		final JCMediaPlayer jc = new JCMediaPlayer();
		mediaPlayer = jc;
		MediaPlayer mp = jc.player;
		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer m) {
				if (jc.released) {
					return;
				}
				jc.prepared = true;
				if (mediaPlayer == jc && listener != null) {
					listener.onPrepared();
				}
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer m) {
				if (mediaPlayer == jc && listener != null) {
					listener.onAutoCompletion();
				}
			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer m, int what, int extra) {
				if (mediaPlayer == jc && listener != null) {
					listener.onError(what, extra);
				}
				return true;
			}
		});
		try {
			mp.setDataSource(url);
			mp.prepareAsync();
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	/** Releases the shared player. */
	void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		listener = null;
	}
}
