/*
 * A button that records from the microphone while it is held, driven entirely from onTouchEvent. A
 * press calls startRecording, moves switch the label between the release hint and the cancel hint,
 * and the lift or cancel ends through finishRecording or cancelRecording. Both end paths go
 * through stopRecorder, which releases the recorder and sets it back to null. A null recorder is
 * the shared sign that nothing is being recorded. The save path must be set before the first
 * touch; until then the button behaves like a plain Button.
 */
package com.tallario.entertainment.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * Press-to-talk button: recording (AMR in a 3GP file at the save path) runs while it is held;
 * releasing finishes it, sliding the finger up off the button and releasing cancels it, and a
 * recording shorter than a second is dropped as a cancel.
 */
public class RecordButton extends Button {

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath);
	}

	public interface onStartRecordListener {
		void onStartRecord();
	}

	public interface onCancleRecordListener {
		void onCancleRecord();
	}

	/**
	 * Minimum hold time in milliseconds, measured on the uptime clock from the moment recording
	 * actually started.
	 */
	private static final long MIN_DURATION = 1000;

	private String savePath;
	private MediaRecorder recorder;
	private long startTime;
	/**
	 * True while the finger is in the cancel zone above the button; reset on every press.
	 */
	private boolean canceling;
	private OnFinishedRecordListener finishedListener;
	private onStartRecordListener startListener;
	private onCancleRecordListener cancleListener;

	public RecordButton(Context context) {
		super(context);
		setText("按住 说话");
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getText() == null || getText().length() == 0) {
			setText("按住 说话");
		}
	}

	public void setSavePath(String path) {
		savePath = path;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	public void setOnStartRecordListener(onStartRecordListener listener) {
		startListener = listener;
	}

	public void setOnCancleRecordListener(onCancleRecordListener listener) {
		cancleListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a save path there is nowhere to record, so touches go to the normal Button
		// handling.
		if (savePath == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			canceling = false;
			startRecording();
			break;
		case MotionEvent.ACTION_MOVE:
			if (recorder != null) {
				// Y is relative to the button's top, so the cancel zone starts half a button
				// height above it. For a 100 px tall button, the finger must be above y = -50.
				boolean out = event.getY() < -getHeight() / 2f;
				// The label changes only when the zone changes, not on every move event.
				if (out != canceling) {
					canceling = out;
					setText(out ? "松开手指，取消发送" : "松开 结束");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// The recorder is null when startRecording failed, so a lift after a failed start does
			// nothing.
			if (recorder != null) {
				if (canceling) {
					cancelRecording();
				} else if (SystemClock.uptimeMillis() - startTime < MIN_DURATION) {
					Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
					cancelRecording();
				} else {
					finishRecording();
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (recorder != null) {
				cancelRecording();
			}
			break;
		default:
			break;
		}
		// Every event is consumed so the button keeps getting the moves and the lift of this
		// gesture.
		return true;
	}

	private void startRecording() {
		// Parent folders are created first so the recorder can open its output file.
		File file = new File(savePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(savePath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On any setup failure the half-configured recorder is released and the field is
			// cleared, so the touch handlers ignore the rest of the gesture.
			recorder.release();
			recorder = null;
			Toast.makeText(getContext(), "无法录音，请检查录音权限", Toast.LENGTH_SHORT).show();
			return;
		}
		// The time is taken only after start succeeds, so setup time does not count toward the
		// minimum.
		startTime = SystemClock.uptimeMillis();
		setText("松开 结束");
		if (startListener != null) {
			startListener.onStartRecord();
		}
	}

	/** Stops the recorder; false if it had recorded nothing usable. */
	private boolean stopRecorder() {
		boolean ok = true;
		try {
			// If stop throws, ok becomes false; release, clearing the field and resetting the
			// label happen either way.
			recorder.stop();
		} catch (RuntimeException e) {
			ok = false;
		}
		recorder.release();
		recorder = null;
		setText("按住 说话");
		return ok;
	}

	private void finishRecording() {
		if (stopRecorder()) {
			if (finishedListener != null) {
				finishedListener.onFinishedRecord(savePath);
			}
		} else {
			// An unusable recording is removed from disk and reported to the cancel listener
			// instead of the finish listener.
			new File(savePath).delete();
			if (cancleListener != null) {
				cancleListener.onCancleRecord();
			}
		}
	}

	private void cancelRecording() {
		stopRecorder();
		// The file is deleted whatever stopRecorder returned, because a cancelled recording is
		// never handed on.
		new File(savePath).delete();
		if (cancleListener != null) {
			cancleListener.onCancleRecord();
		}
	}
}
