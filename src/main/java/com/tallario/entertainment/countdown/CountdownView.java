/*
 * Counts down to an end time on the elapsed-realtime clock, so changes to the wall clock don't
 * affect it. start fixes the end time and calls tick, which redraws the text and reposts itself
 * through the view's handler. onDetachedFromWindow removes pending ticks, and onAttachedToWindow
 * resumes them if the countdown is still running.
 */
package com.tallario.entertainment.countdown;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as "HH:mm:ss" (with "N天 " in front while a day or more is left), ticking
 * each second, and tells its listener when it reaches zero.
 */
public class CountdownView extends TextView {

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}

	private OnCountdownEndListener onCountdownEndListener;
	private long endTime;
	private boolean running;

	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			tick();
		}
	};

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		onCountdownEndListener = listener;
	}

	/** Starts counting down from millis. */
	public void start(long millis) {
		removeCallbacks(ticker);
		// Negative durations are clamped to zero, so the first tick ends the countdown at once.
		endTime = SystemClock.elapsedRealtime() + Math.max(0, millis);
		running = true;
		tick();
	}

	private void tick() {
		if (!running) {
			return;
		}
		long left = endTime - SystemClock.elapsedRealtime();
		if (left <= 0) {
			running = false;
			setText(format(0));
			if (onCountdownEndListener != null) {
				onCountdownEndListener.onEnd(this);
			}
			return;
		}
		setText(format(left));
		// Next tick when the shown second changes.
		long delay = left % 1000;
		// With 2300 ms left, the text shows 3 seconds and the next tick comes 300 ms later, at
		// 2000 ms; an exact multiple of 1000 waits a full second.
		postDelayed(ticker, delay == 0 ? 1000 : delay);
	}

	private static String format(long millis) {
		// Rounds up, so the display reaches 00:00:00 only at the end: 1 ms left shows 00:00:01,
		// and 90061000 ms shows one day plus 01:01:01.
		long seconds = (millis + 999) / 1000;
		long days = seconds / 86400;
		long hours = seconds % 86400 / 3600;
		long minutes = seconds % 3600 / 60;
		long secs = seconds % 60;
		String time = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
		return days > 0 ? days + "天 " + time : time;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (running) {
			removeCallbacks(ticker);
			tick();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(ticker);
		super.onDetachedFromWindow();
	}
}
