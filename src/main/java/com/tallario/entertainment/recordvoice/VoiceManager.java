/*
 * Drives one MediaPlayer and one MediaRecorder through a process-wide singleton that holds the
 * application context. Playback and recording each tick every 200 ms on a main-looper Handler,
 * pushing progress to the single registered callback and to an optional SeekBar. A recording is
 * split into AMR segments, one per running stretch: pausing stops the current segment and resuming
 * starts another. stopVoiceRecord concatenates the segments behind a single header into a new file
 * and deletes the pieces. Starting a recording stops playback, and every start first releases
 * whatever ran before.
 */
package com.tallario.entertainment.recordvoice;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One recorder and one player for the whole app (AMR voice clips).
 * A recording can be paused and resumed: each stretch goes to its own AMR segment, and
 * stopVoiceRecord() joins the segments into one file. One listener of each kind at a time;
 * callbacks run on the main thread. stopPlay() stops silently (no playFinish()).
 */
public class VoiceManager {

	/** Player callbacks; the total length in milliseconds, the playing position in whole seconds, strings as mm:ss. */
	public interface VoicePlayCallBack {
		void voiceTotalLength(long totalLength, String strTime);

		void playDoing(long time, String strTime);

		void playPause();

		void playStart();

		void playFinish();
	}

	/** Recorder callbacks; times in milliseconds, strings as mm:ss. */
	public interface VoiceRecordCallBack {
		/** Loudness of the input, in dB (0..90). */
		void recVoiceGrade(int grade);

		void recStart(boolean isRecording);

		void recPause(String totalTime);

		void recDoing(long time, String strTime);

		void recFinish(long time, String strTime, String path);
	}

	/**
	 * Interval of both progress ticks, in milliseconds.
	 */
	private static final long TICK = 200;
	// Header of every AMR-NB file; segments after the first are joined without it.
	private static final byte[] AMR_HEADER = "#!AMR\n".getBytes();

	/**
	 * Created lazily in getInstance; the context passed in later calls is ignored.
	 */
	private static VoiceManager instance;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private MediaPlayer player;
	private String playFilePath;
	private SeekBar seekBar; // follows the playing position, and seeks when dragged
	/**
	 * True only while an existing player is paused by continueOrPausePlay; releasePlayer resets
	 * it.
	 */
	private boolean playPaused;
	private VoicePlayCallBack playCallBack;

	private MediaRecorder recorder;
	private VoiceRecordCallBack recordCallBack;
	private String recordFolder;
	/**
	 * Files of the current recording, in order; while recording runs, the last one belongs to
	 * recorder.
	 */
	private final List<File> segments = new ArrayList<File>();
	private boolean recording; // a recording is open (running or paused)
	private boolean recordPaused;
	private long recordedMs; // length of the finished segments
	private long segmentStart; // uptime when the running segment began

	private VoiceManager(Context context) {
		// Keeps the application context rather than the caller's, since the instance outlives any
		// one screen.
		this.context = context.getApplicationContext();
	}

	public static synchronized VoiceManager getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceManager(context);
		}
		return instance;
	}

	// ---------------------------------------------------------------- play

	public void setVoicePlayListener(VoicePlayCallBack callBack) {
		playCallBack = callBack;
	}

	public void setPlayFilePath(String path) {
		playFilePath = path;
	}

	/** Shows the playing position on the bar, and seeks when the user drags it. */
	public void setSeekBarListener(SeekBar bar) {
		seekBar = bar;
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Only user drags seek; playTick's setProgress also lands here with fromUser false
				// and must not seek back. Progress values are milliseconds because the max is the
				// duration.
				if (fromUser && player != null) {
					try {
						player.seekTo(progress);
					} catch (IllegalStateException e) {
						// not prepared
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
	}

	/** Starts the set file when nothing plays, else pauses or resumes it. */
	public void continueOrPausePlay() {
		// With no player, the path given to setPlayFilePath is started from the beginning.
		if (player == null) {
			startPlay(playFilePath);
			return;
		}
		try {
			if (playPaused) {
				player.start();
				playPaused = false;
				// Restarts the tick that pausing removed.
				handler.postDelayed(playTick, TICK);
				if (playCallBack != null) {
					playCallBack.playStart();
				}
			} else {
				player.pause();
				playPaused = true;
				handler.removeCallbacks(playTick);
				if (playCallBack != null) {
					playCallBack.playPause();
				}
			}
		} catch (IllegalStateException e) {
			// A player in a state that rejects start or pause is replaced by a fresh start of the
			// same file.
			startPlay(playFilePath);
		}
	}

	public boolean isPlaying() {
		try {
			return player != null && player.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	/** Plays the file from the start, stopping whatever played before. */
	public void startPlay(String path) {
		// Releases any previous player and its tick first, so at most one player exists at a time.
		stopPlay();
		setPlayFilePath(path);
		if (playFilePath == null || playFilePath.length() == 0) {
			return;
		}
		final MediaPlayer mp = new MediaPlayer();
		// Assigned before prepare so the listeners below can tell whether mp is still the current
		// player.
		player = mp;
		try {
			mp.setDataSource(playFilePath);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer m) {
					// A completion from a player that was already replaced or released is ignored.
					if (player != mp) {
						return;
					}
					releasePlayer();
					if (playCallBack != null) {
						playCallBack.playFinish();
					}
				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer m, int what, int extra) {
					if (player == mp) {
						releasePlayer();
						if (playCallBack != null) {
							playCallBack.playFinish();
						}
					}
					// Returning true marks the error as handled, so MediaPlayer does not also call
					// onCompletion.
					return true;
				}
			});
			// prepare is synchronous on the calling thread; a bad path or format throws here and
			// ends in playFinish.
			mp.prepare();
			mp.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			releasePlayer();
			if (playCallBack != null) {
				playCallBack.playFinish();
			}
			return;
		}
		if (seekBar != null) {
			seekBar.setMax(mp.getDuration());
		}
		if (playCallBack != null) {
			long total = mp.getDuration();
			playCallBack.voiceTotalLength(total, formatTime(total));
			playCallBack.playStart();
		}
		handler.postDelayed(playTick, TICK);
	}

	public void stopPlay() {
		releasePlayer();
	}

	private void releasePlayer() {
		// player is cleared before stop and release, so a tick or listener that runs afterwards
		// sees null.
		handler.removeCallbacks(playTick);
		playPaused = false;
		if (player != null) {
			MediaPlayer mp = player;
			player = null;
			try {
				// stop throws on a player that never started; release still runs below.
				mp.stop();
			} catch (IllegalStateException e) {
				// not started
			}
			mp.release();
		}
	}

	/**
	 * Reposts itself while a player exists, and stops once player is null or no longer answers
	 * position queries.
	 */
	private final Runnable playTick = new Runnable() {
		@Override
		public void run() {
			if (player == null) {
				return;
			}
			if (seekBar != null) {
				try {
					seekBar.setProgress(player.getCurrentPosition());
				} catch (IllegalStateException e) {
					return;
				}
			}
			if (playCallBack != null) {
				try {
					long pos = player.getCurrentPosition();
					// playDoing gets whole seconds; for example 65400 ms gives 65 and "01:05".
					playCallBack.playDoing(pos / 1000, formatTime(pos));
				} catch (IllegalStateException e) {
					return;
				}
			}
			handler.postDelayed(this, TICK);
		}
	};

	// ---------------------------------------------------------------- record

	public void setVoiceRecordListener(VoiceRecordCallBack callBack) {
		recordCallBack = callBack;
	}

	/** Starts a new recording into the folder at path (created if needed); stops playback. */
	public void startVoiceRecord(String path) {
		stopPlay();
		// Discards any recording in progress, deleting its segments without calling recFinish.
		cancelRecord();
		recordFolder = path;
		new File(path).mkdirs();
		recording = true;
		recordedMs = 0;
		startSegment();
	}

	/** Pauses a running recording, or resumes a paused one. */
	public void pauseOrStartVoiceRecord() {
		if (!recording) {
			return;
		}
		if (recordPaused) {
			// Resuming adds a new segment; recordedMs already holds the earlier stretches.
			startSegment();
		} else {
			stopSegment();
			recordPaused = true;
			if (recordCallBack != null) {
				recordCallBack.recPause(formatTime(recordedMs));
			}
		}
	}

	/** Ends the recording; the joined file is reported through recFinish. */
	public void stopVoiceRecord() {
		if (!recording) {
			return;
		}
		// A paused recording has no running segment to stop.
		if (!recordPaused) {
			stopSegment();
		}
		recording = false;
		recordPaused = false;
		String path = null;
		// With no segments, for example when every stretch was dropped, recFinish gets a null
		// path.
		if (!segments.isEmpty()) {
			File out = new File(recordFolder, "voice_" + System.currentTimeMillis() + ".amr");
			if (joinSegments(out)) {
				path = out.getAbsolutePath();
			}
		}
		// Segments are deleted whether or not joining succeeded.
		deleteSegments();
		if (recordCallBack != null) {
			recordCallBack.recFinish(recordedMs, formatTime(recordedMs), path);
		}
	}

	public void stopRecordAndPlay() {
		stopVoiceRecord();
		stopPlay();
	}

	private void startSegment() {
		// The segment index in the name keeps files created within the same millisecond apart.
		File segment = new File(recordFolder, "segment_" + System.currentTimeMillis() + "_" + segments.size() + ".amr");
		MediaRecorder mr = new MediaRecorder();
		try {
			mr.setAudioSource(MediaRecorder.AudioSource.MIC);
			mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mr.setOutputFile(segment.getAbsolutePath());
			mr.prepare();
			mr.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			mr.release();
			recordPaused = true;
			if (recordCallBack != null) {
				recordCallBack.recPause(formatTime(recordedMs));
			}
			return;
		}
		// recorder and segments change only after start succeeded, so a failed start leaves no
		// entry in the list.
		recorder = mr;
		segments.add(segment);
		recordPaused = false;
		segmentStart = SystemClock.uptimeMillis();
		if (recordCallBack != null) {
			recordCallBack.recStart(true);
		}
		handler.postDelayed(recordTick, TICK);
	}

	private void stopSegment() {
		handler.removeCallbacks(recordTick);
		if (recorder == null) {
			return;
		}
		// The time is counted before stop, so a stretch whose segment gets dropped still adds to
		// recordedMs.
		recordedMs += SystemClock.uptimeMillis() - segmentStart;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// too short to hold any frame; the segment is dropped
			segments.remove(segments.size() - 1);
		}
		recorder.release();
		recorder = null;
	}

	private void cancelRecord() {
		if (recording && !recordPaused) {
			stopSegment();
		}
		recording = false;
		recordPaused = false;
		deleteSegments();
	}

	private void deleteSegments() {
		for (File f : segments) {
			f.delete();
		}
		segments.clear();
	}

	private boolean joinSegments(File out) {
		byte[] buf = new byte[8192];
		OutputStream os = null;
		try {
			os = new FileOutputStream(out);
			os.write(AMR_HEADER);
			for (File f : segments) {
				InputStream in = new FileInputStream(f);
				try {
					// Loops because skip may move fewer bytes than asked; it stops early at end of
					// file.
					long skip = AMR_HEADER.length;
					while (skip > 0) {
						long n = in.skip(skip);
						if (n <= 0) {
							break;
						}
						skip -= n;
					}
					int n;
					while ((n = in.read(buf)) > 0) {
						os.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private final Runnable recordTick = new Runnable() {
		@Override
		public void run() {
			if (recorder == null) {
				return;
			}
			if (recordCallBack != null) {
				// Finished segments plus the running one; for example 3000 + 1200 = 4200 ms, shown
				// as "00:04".
				long time = recordedMs + SystemClock.uptimeMillis() - segmentStart;
				recordCallBack.recDoing(time, formatTime(time));
				int amplitude = 0;
				try {
					amplitude = recorder.getMaxAmplitude();
				} catch (RuntimeException e) {
					// not recording
				}
				// 20·log10 of the peak amplitude since the previous call. The 16-bit peak 32767
				// gives 90, and 0 or 1 give 0.
				int grade = amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0;
				recordCallBack.recVoiceGrade(grade);
			}
			handler.postDelayed(this, TICK);
		}
	};

	/** mm:ss, e.g. 65000 gives "01:05". */
	private static String formatTime(long ms) {
		long seconds = ms / 1000;
		// Locale.US keeps ASCII digits whatever the device language.
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
