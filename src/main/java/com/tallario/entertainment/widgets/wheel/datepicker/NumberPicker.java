/*
 * Shows whole numbers on a vertical wheel, with the inner adapter turning wheel index i into
 * minNumber + i and the picker converting between index and number both ways. The adapter reads
 * the outer fields on every call, so setRange only changes them and hands the adapter back to the
 * wheel. onDraw paints the wheel first and then the flag text over it, right-aligned and
 * vertically centred.
 */
package com.tallario.entertainment.widgets.wheel.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.tallario.entertainment.widgets.wheel.AbstractWheelTextAdapter;
import com.tallario.entertainment.widgets.wheel.WheelVerticalView;

/**
 * Wheel of whole numbers from a minimum to a maximum, with an optional flag ("年", "月" ...)
 * drawn at its right edge next to the centre number.
 */
public class NumberPicker extends WheelVerticalView {

	private int minNumber = 0;
	private int maxNumber = 99;
	private boolean twoDigits = false;
	private String flag = "";
	private final Paint flagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final NumberAdapter adapter;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		flagPaint.setColor(0xFF585858);
		flagPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
		flagPaint.setTextAlign(Paint.Align.RIGHT);
		adapter = new NumberAdapter(context);
		setViewAdapter(adapter);
	}

	/** Sets the numbers shown, keeping the current number inside the new range. */
	void setRange(int min, int max, boolean twoDigits) {
		// Read before the fields change, because the number is computed from the old minimum.
		int number = getCurrentNumber();
		this.minNumber = min;
		this.maxNumber = max;
		this.twoDigits = twoDigits;
		setViewAdapter(adapter);
		// Clamps the old number into the new range: 31 with range 1 to 30 becomes 30, and 5 with
		// range 10 to 20 becomes 10.
		setCurrentNumber(Math.max(min, Math.min(max, number)));
	}

	void setFlag(String flag) {
		this.flag = flag;
		invalidate();
	}

	void setFlagTextColor(int color) {
		flagPaint.setColor(color);
		invalidate();
	}

	void setTextColor(int color) {
		adapter.setTextColor(color);
		invalidate();
	}

	public int getCurrentNumber() {
		return minNumber + getCurrentItem();
	}

	public void setCurrentNumber(int number) {
		setCurrentItem(number - minNumber);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (flag != null && flag.length() > 0) {
			Paint.FontMetrics metrics = flagPaint.getFontMetrics();
			// Centres the text box on the view; ascent is negative, so with height 200, ascent -30
			// and descent 8 the baseline is 100 + 11 = 111.
			float baseline = getHeight() / 2f - (metrics.ascent + metrics.descent) / 2f;
			canvas.drawText(flag, getWidth() - getPaddingRight(), baseline, flagPaint);
		}
	}

	private class NumberAdapter extends AbstractWheelTextAdapter {

		NumberAdapter(Context context) {
			super(context);
		}

		@Override
		public int getItemsCount() {
			return maxNumber - minNumber + 1;
		}

		@Override
		protected CharSequence getItemText(int index) {
			int number = minNumber + index;
			// Pads only when twoDigits is set, so 7 becomes "07" and 12 stays "12".
			return twoDigits && number < 10 ? "0" + number : String.valueOf(number);
		}
	}
}
