/*
 * Sets the inherited singleThumb flag and adds a second listener slot that uses this class's own
 * interface. Each protected notify hook calls the parent's hook first, reaching a listener set
 * through the parent's setter, then this class's listener. The two setters take different types,
 * so they overload rather than replace each other, and both listeners get every event.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The one-thumb form of {@link SeekBarPressure}: a 0..100 split set by the high
 * thumb (the low value stays 0), with its own listener type.
 */
public class SeekBarPressure2 extends SeekBarPressure {

	public interface OnSeekBarChangeListener {
		void onProgressBefore();

		void onProgressChanged(SeekBarPressure2 seekBar, double progressLow, double progressHigh);

		void onProgressAfter();
	}

	private OnSeekBarChangeListener mListener2;

	public SeekBarPressure2(Context context) {
		super(context);
		// The flag is set after super(). init only sets sizes and paints, which do not depend on
		// it.
		singleThumb = true;
	}

	public SeekBarPressure2(Context context, AttributeSet attrs) {
		super(context, attrs);
		singleThumb = true;
	}

	public SeekBarPressure2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		singleThumb = true;
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener2 = listener;
	}

	@Override
	protected void notifyBefore() {
		// The parent's listener, if any, is called before this class's own.
		super.notifyBefore();
		if (mListener2 != null) {
			mListener2.onProgressBefore();
		}
	}

	@Override
	protected void notifyChanged(double low, double high) {
		super.notifyChanged(low, high);
		if (mListener2 != null) {
			mListener2.onProgressChanged(this, low, high);
		}
	}

	@Override
	protected void notifyAfter() {
		super.notifyAfter();
		if (mListener2 != null) {
			mListener2.onProgressAfter();
		}
	}
}
