/*
 * Plays one audio source for several screens and feeds them progress and completion messages. Each
 * onStart call reads the shared Constant.CURRENT_STATE, not the intent, to choose stop, play,
 * pause, resume or seek, and takes the target screen from the intent's voicetype extra. A Timer
 * started by play or continuePlay posts position and duration every 500 ms to the handler of the
 * screen chosen by voicetype, and pause and stop cancel it. onCompletion sends MSG_PLAY_COMPLETION
 * to that same screen, and because onError returns false the player also reports completion after
 * an error.
 */
package com.tallario.entertainment.utils;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.ui.EntertainmentAllCommentActivity;
import com.tallario.entertainment.ui.EntertainmentPublishActivity;
import com.tallario.entertainment.ui.ExceptionalCommentActivity;
import com.tallario.entertainment.ui.ExceptionalPublishWindowActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.PolySaidCommentActivity;
import com.tallario.entertainment.ui.PolySaidPublishActivity;
import com.tallario.entertainment.ui.seriese.dialogfragment.MyCommentDialog;

import java.util.Timer;
import java.util.TimerTask;

public class MediaService extends Service implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	// States read by onStart's switch (names for Constant.STATE_*).
	public static final int STATUS_NONE = Constant.STATE_STOP, STATUS_PLAY = Constant.STATE_START,
			STATUS_PAUSE = Constant.STATE_PAUSE, STATUS_CONTINUE = Constant.STATE_CONTINUESTART,
			STATUS_SEEK = Constant.STATE_DRAY_PLAY;
	/**
	 * Created in onCreate and released in onDestroy; play reuses it for each new source by calling
	 * reset first.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Null whenever no progress updates are running; startTimer creates one only when null, so
	 * repeated play or continuePlay calls never stack two timers.
	 */
	private Timer timer;
	/**
	 * Picks which screen receives progress and completion messages; a missing extra gives 0, which
	 * targets EntertainmentPublishActivity.
	 */
	private int voicetype;

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent == null) {
			return;
		}
		voicetype = intent.getIntExtra("voicetype", 0);
		// The action comes from the static Constant.CURRENT_STATE, so it must already hold the
		// wanted state when this intent arrives; the intent only carries datasource, progress and
		// voicetype.
		switch (Constant.CURRENT_STATE) {
		case Constant.STATE_STOP:
			stop();
			break;
		case Constant.STATE_START:
			String datasource = intent.getStringExtra("datasource");
			play(datasource);
			break;
		case Constant.STATE_PAUSE:
			pause();
			break;
		case Constant.STATE_CONTINUESTART:
			continuePlay();
			break;
		case Constant.STATE_DRAY_PLAY:
			// A seek is a one-off action, so the shared state is restored to Constant.LAST_STATE
			// before seeking rather than staying on the seek value.
			Constant.CURRENT_STATE = Constant.LAST_STATE;
			// A position in milliseconds for MediaPlayer.seekTo; -1 when the extra is missing.
			int progress = intent.getIntExtra("progress", -1);
			dargPlay(progress);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the progress timer is cancelled here; the MediaPlayer keeps its current state.
	 */
	private void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void dargPlay(int progress) {
		if (mediaPlayer != null) {
			mediaPlayer.seekTo(progress);
		}
	}

	private void continuePlay() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		startTimer();
	}

	private void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void play(String datasource) {
		try {
			// reset returns the player to the idle state, the only state in which setDataSource is
			// accepted, so a new source can replace a playing or finished one.
			mediaPlayer.reset();
			// 指定音频文件的路径
			mediaPlayer.setDataSource(datasource);
			// 让mediaPlayer对象进入到准备状态
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			// Any failure in reset, setDataSource, prepare or start is only printed, and
			// startTimer below still runs.
			e.printStackTrace();
		}
		startTimer();
	}

	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
			// Runs on the Timer's own thread, so results reach the screens only through their
			// Handler objects, which deliver them on the handlers' threads.
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					int currentPosition = mediaPlayer.getCurrentPosition();
					int duration = mediaPlayer.getDuration();
					Message message = Message.obtain();
					Bundle bundle = new Bundle();
					bundle.putInt("currentPosition", currentPosition);
					bundle.putInt("duration", duration);
					message.setData(bundle);
					message.what = Constant.MSG_UPDATE_PROGRESS;
					// Ticks where the reported position is past the duration are dropped rather
					// than sent.
					if (currentPosition <= duration) {
						if (voicetype == 2) {
							if (PolySaidPublishActivity.getInstance() != null) {
								PolySaidPublishActivity.getInstance().handler
										.sendMessage(message);
							}
						} else if (voicetype == 3) {
							if (ExceptionalPublishWindowActivity.getInstance() != null) {
								ExceptionalPublishWindowActivity.getInstance().handler
										.sendMessage(message);
							}
						} else if (voicetype == 0) {
							if (EntertainmentPublishActivity.getInstance() != null) {
								EntertainmentPublishActivity.getInstance().handler
										.sendMessage(message);
							}
						} else if (voicetype == 4) {
							if (MainTabActivity.getMianTabActivity() != null) {
								MainTabActivity.getMianTabActivity().handler
										.sendMessage(message);
							}
						} else if (voicetype == 5) {
							if (ExceptionalCommentActivity
									.getExceptionalCommentActivity() != null) {
								ExceptionalCommentActivity
										.getExceptionalCommentActivity().handler
										.sendMessage(message);
							}
						} else if (voicetype == 6) {
							if (PolySaidCommentActivity
									.getPolySaidCommentActivity() != null) {
								PolySaidCommentActivity
										.getPolySaidCommentActivity().handler
										.sendMessage(message);
							}
						} else if (voicetype == 7) {
							// 类型7不发送进度
						} else if (voicetype == 8) {
							if (LongImageShowActivity.getLongImageShowActivity() != null) {
								LongImageShowActivity.getLongImageShowActivity().handler
										.sendMessage(message);
							}
						} else if (voicetype == 9) {
							if (MyPolySaidActivity.getMyPolySaidActivity() != null) {
								MyPolySaidActivity.getMyPolySaidActivity().handler
										.sendMessage(message);
							}
						} else if (voicetype == 10) {
							if (MyCommentDialog.getMyCommentDialog() != null) {
								MyCommentDialog.getMyCommentDialog().handler
										.sendMessage(message);
							}
						}
					}
				}
			};
			// First tick after 1000 ms, then one every 500 ms until the timer is cancelled.
			timer.schedule(task, 1000, 500);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		System.out.println("播放完成");
		// Voicetype maps to the same screens as in startTimer, except 7, which gets only this
		// completion message, sent to EntertainmentAllCommentActivity.
		if (voicetype == 2) {
			if (PolySaidPublishActivity.getInstance() != null) {
				PolySaidPublishActivity.getInstance().handler
						.sendEmptyMessage(Constant.MSG_PLAY_COMPLETION);
			}
		} else if (voicetype == 3) {
			if (ExceptionalPublishWindowActivity.getInstance() != null) {
				ExceptionalPublishWindowActivity.getInstance().handler
						.sendEmptyMessage(Constant.MSG_PLAY_COMPLETION);
			}
		} else if (voicetype == 0) {
			if (EntertainmentPublishActivity.getInstance() != null) {
				EntertainmentPublishActivity.getInstance().handler
						.sendEmptyMessage(Constant.MSG_PLAY_COMPLETION);
			}
		} else if (voicetype == 4) {
			if (MainTabActivity.getMianTabActivity() != null) {
				MainTabActivity.getMianTabActivity().handler.sendEmptyMessage(Constant.MSG_PLAY_COMPLETION);
			}
		} else if (voicetype == 5) {
			if (ExceptionalCommentActivity.getExceptionalCommentActivity() != null) {
				ExceptionalCommentActivity.getExceptionalCommentActivity().handler
						.sendEmptyMessage(Constant.MSG_PLAY_COMPLETION);
			}
		} else if (voicetype == 6) {
			if (PolySaidCommentActivity.getPolySaidCommentActivity() != null) {
				PolySaidCommentActivity.getPolySaidCommentActivity().handler
						.sendEmptyMessage(Constant.MSG_PLAY_COMPLETION);
			}
		} else if (voicetype == 7) {
			if (EntertainmentAllCommentActivity
					.getEntertainmentAllCommentActivity() != null) {
				EntertainmentAllCommentActivity
						.getEntertainmentAllCommentActivity().handler
						.sendEmptyMessage(Constant.MSG_PLAY_COMPLETION);
			}
		} else if (voicetype == 8) {
			if (LongImageShowActivity.getLongImageShowActivity() != null) {
				LongImageShowActivity.getLongImageShowActivity().handler
						.sendEmptyMessage(Constant.MSG_PLAY_COMPLETION);
			}
		} else if (voicetype == 9) {
			if (MyPolySaidActivity.getMyPolySaidActivity() != null) {
				MyPolySaidActivity.getMyPolySaidActivity().handler
						.sendEmptyMessage(Constant.MSG_PLAY_COMPLETION);
			}
		} else if (voicetype == 10) {
			if (MyCommentDialog.getMyCommentDialog() != null) {
				MyCommentDialog.getMyCommentDialog().handler
						.sendEmptyMessage(Constant.MSG_PLAY_COMPLETION);
			}
		}

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(getApplicationContext(), "无法播放此音频", Toast.LENGTH_SHORT).show();
		// Returning false tells MediaPlayer the error was not handled, so it then calls
		// onCompletion and the chosen screen also gets MSG_PLAY_COMPLETION.
		return false;
	}
}
