/*
 * Each wheel is a NumberPicker added with equal weight. The picker listens to all six: it
 * recomputes the day range when the year or month changes, and on every change it plays the
 * optional sound if view sound effects and GlobalApplication.isSound are on. setNowTime and
 * getMillis convert between the wheels and a Calendar in the default time zone, adding or
 * subtracting one for the month because Calendar counts months from 0. Setters return this so
 * calls can be chained.
 */
package com.tallario.entertainment.widgets.wheel.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.widgets.wheel.AbstractWheel;
import com.tallario.entertainment.widgets.wheel.OnWheelChangedListener;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and time picker: six NumberPicker wheels side by side (year, month, day, hour, minute,
 * second; ids R.id.year_picker ... second_picker so screens can hide some). Starts at the current
 * time; the day wheel follows the length of the chosen month.
 */
public class DatePicker extends LinearLayout implements OnWheelChangedListener {

	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;
	private final NumberPicker hourPicker;
	private final NumberPicker minutePicker;
	private final NumberPicker secondPicker;
	private Sound sound;

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// The last argument goes to setRange as twoDigits: false for the year, true for every
		// other wheel.
		yearPicker = addPicker(R.id.year_picker, "年", 1900, 2100, false);
		monthPicker = addPicker(R.id.month_picker, "月", 1, 12, true);
		dayPicker = addPicker(R.id.day_picker, "日", 1, 31, true);
		hourPicker = addPicker(R.id.hour_picker, "时", 0, 23, true);
		minutePicker = addPicker(R.id.minute_picker, "分", 0, 59, true);
		secondPicker = addPicker(R.id.second_picker, "秒", 0, 59, true);
		// The time is set before the listeners are added, so the start-up values neither reach
		// onChanged nor play the sound.
		setNowTime(new Date());
		yearPicker.addChangingListener(this);
		monthPicker.addChangingListener(this);
		dayPicker.addChangingListener(this);
		hourPicker.addChangingListener(this);
		minutePicker.addChangingListener(this);
		secondPicker.addChangingListener(this);
	}

	private NumberPicker addPicker(int id, String flag, int min, int max, boolean twoDigits) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setId(id);
		picker.setRange(min, max, twoDigits);
		picker.setFlag(flag);
		picker.setVisibleItems(5);
		// Width 0 with weight 1 splits the row equally among the shown wheels.
		addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	public DatePicker setSoundEffect(Sound sound) {
		this.sound = sound;
		return this;
	}

	public DatePicker setTextColor(int color) {
		for (NumberPicker picker : pickers()) {
			picker.setTextColor(color);
		}
		return this;
	}

	public DatePicker setFlagTextColor(int color) {
		for (NumberPicker picker : pickers()) {
			picker.setFlagTextColor(color);
		}
		return this;
	}

	private NumberPicker[] pickers() {
		return new NumberPicker[] { yearPicker, monthPicker, dayPicker, hourPicker, minutePicker, secondPicker };
	}

	/** Shows the given time on all wheels. */
	public void setNowTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		yearPicker.setCurrentNumber(calendar.get(Calendar.YEAR));
		monthPicker.setCurrentNumber(calendar.get(Calendar.MONTH) + 1);
		// updateDays runs after the year and month and before the day, so the day is set against
		// the new month's length.
		updateDays();
		dayPicker.setCurrentNumber(calendar.get(Calendar.DAY_OF_MONTH));
		hourPicker.setCurrentNumber(calendar.get(Calendar.HOUR_OF_DAY));
		minutePicker.setCurrentNumber(calendar.get(Calendar.MINUTE));
		secondPicker.setCurrentNumber(calendar.get(Calendar.SECOND));
	}

	/** The chosen time in milliseconds since the epoch (local time zone). */
	public long getMillis() {
		Calendar calendar = Calendar.getInstance();
		// clear drops the milliseconds and other fields of the current time, so the result falls
		// on a whole second.
		calendar.clear();
		calendar.set(yearPicker.getCurrentNumber(), monthPicker.getCurrentNumber() - 1,
				dayPicker.getCurrentNumber(), hourPicker.getCurrentNumber(),
				minutePicker.getCurrentNumber(), secondPicker.getCurrentNumber());
		return calendar.getTimeInMillis();
	}

	/** Chosen month, 1 to 12. */
	public int getMonth() {
		return monthPicker.getCurrentNumber();
	}

	public int getDayOfMonth() {
		return dayPicker.getCurrentNumber();
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Starts at day 1 of the chosen month, so getActualMaximum gives that month's length, e.g.
		// 29 for February of a leap year.
		calendar.set(yearPicker.getCurrentNumber(), monthPicker.getCurrentNumber() - 1, 1);
		dayPicker.setRange(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), true);
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// Only the year and month affect a month's length; changes on the other wheels only play
		// the sound.
		if (wheel == yearPicker || wheel == monthPicker) {
			updateDays();
		}
		// sound is optional; isSoundEffectsEnabled is the View's own sound effect flag, and it is
		// checked alongside the app-wide setting.
		if (sound != null && isSoundEffectsEnabled() && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
	}
}
