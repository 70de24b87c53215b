/*
 * A custom View that keeps low and high as doubles in 0..MAX and maps them to x positions on a
 * track inset by the thumb radius. On touch down a thumb is picked. moveTo turns each finger x
 * into a value, limits it by the other thumb, redraws and notifies. The protected notify methods
 * are the only route to the listener, so a subclass can add its own. singleThumb hides the low
 * thumb and makes 0 the reported low.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.tallario.entertainment.R;

/**
 * Range seek bar over 0..100 with a low and a high thumb. Dragging a thumb calls
 * the listener: onProgressBefore on touch, onProgressChanged(low, high) while moving,
 * onProgressAfter on release. Setting a value from code does not call it.
 */
public class SeekBarPressure extends View {

	public interface OnSeekBarChangeListener {
		void onProgressBefore();

		void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh);

		void onProgressAfter();
	}

	/**
	 * Values are drawn as whole numbers by truncation, so 37.9 shows as 37.
	 */
	protected static final double MAX = 100;

	/** Only the high thumb is shown and moved; the low value stays 0. */
	protected boolean singleThumb = false;

	private double progressLow = 0;
	private double progressHigh = MAX;
	private OnSeekBarChangeListener mListener;

	/**
	 * Records which thumb the current gesture moves. It is NONE between gestures, so MOVE or UP
	 * events with no DOWN before them do nothing.
	 */
	private static final int NONE = 0, LOW = 1, HIGH = 2;
	private int dragging = NONE;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint thumbStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Sizes in pixels, computed from dp in init.
	 */
	private float thumbRadius;
	private float trackHeight;
	private float textGap;

	public SeekBarPressure(Context context) {
		super(context);
		init(context);
	}

	public SeekBarPressure(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SeekBarPressure(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	private void init(Context context) {
		thumbRadius = dp(10);
		trackHeight = dp(3);
		textGap = dp(4);
		// Colour of R.color.them_color, used for the selected range and the thumb rings.
		int theme = context.getResources().getColor(R.color.them_color);
		trackPaint.setColor(Color.LTGRAY);
		rangePaint.setColor(theme);
		thumbPaint.setColor(Color.WHITE);
		thumbStrokePaint.setColor(theme);
		thumbStrokePaint.setStyle(Paint.Style.STROKE);
		thumbStrokePaint.setStrokeWidth(dp(2));
		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		mListener = listener;
	}

	public void setProgressLow(int progressLow) {
		// The low value is limited to 0..current high. For example, with high 40,
		// setProgressLow(60) stores 40, so set the high value first when widening the range.
		this.progressLow = clamp(progressLow, 0, this.progressHigh);
		invalidate();
	}

	public void setProgressHigh(int progressHigh) {
		// In single-thumb mode the low value plays no part, so high may go down to 0.
		this.progressHigh = clamp(progressHigh, singleThumb ? 0 : this.progressLow, MAX);
		invalidate();
	}

	private static double clamp(double v, double min, double max) {
		return Math.max(min, Math.min(max, v));
	}

	protected void notifyBefore() {
		if (mListener != null) {
			mListener.onProgressBefore();
		}
	}

	protected void notifyChanged(double low, double high) {
		if (mListener != null) {
			mListener.onProgressChanged(this, low, high);
		}
	}

	protected void notifyAfter() {
		if (mListener != null) {
			mListener.onProgressAfter();
		}
	}

	private float trackLeft() {
		// The track ends sit one thumb radius in from the padding, so a thumb at 0 or MAX is drawn
		// whole.
		return getPaddingLeft() + thumbRadius;
	}

	private float trackRight() {
		return getWidth() - getPaddingRight() - thumbRadius;
	}

	private float xOf(double value) {
		// A linear map. For example, on a track spanning 20..220 px, value 25 gives 20 +
		// 200*25/100 = 70.
		return (float) (trackLeft() + (trackRight() - trackLeft()) * value / MAX);
	}

	private double valueOf(float x) {
		float width = trackRight() - trackLeft();
		// Before layout, or when padding leaves no track, the width is zero or negative; returning
		// 0 avoids dividing by it.
		if (width <= 0) {
			return 0;
		}
		// Touches beyond either end clamp to 0 or MAX.
		return clamp((x - trackLeft()) / width * MAX, 0, MAX);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// The wanted height is one text line, the gap, a whole thumb and 2dp of slack, plus
		// vertical padding. resolveSize then applies the parent's EXACTLY or AT_MOST limit.
		int wanted = (int) Math.ceil(fm.descent - fm.ascent + textGap + thumbRadius * 2 + dp(2))
				+ getPaddingTop() + getPaddingBottom();
		// With no width constraint the width is 200dp. Otherwise the offered width is taken in any
		// mode.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
				? (int) dp(200) : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	/** Y of the track (and of the thumbs' centres): under the value texts. */
	private float trackY() {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// This must match onMeasure: the text line, the gap, then the radius plus 1dp. That leaves
		// the other 1dp of the slack below the thumb.
		return getPaddingTop() + (fm.descent - fm.ascent) + textGap + thumbRadius + dp(1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float y = trackY();
		float half = trackHeight / 2;
		canvas.drawRect(trackLeft(), y - half, trackRight(), y + half, trackPaint);
		// The coloured range runs from the low thumb, or from the track start in single-thumb
		// mode, to the high thumb.
		float lowX = xOf(singleThumb ? 0 : progressLow);
		float highX = xOf(progressHigh);
		canvas.drawRect(lowX, y - half, highX, y + half, rangePaint);
		// The baseline puts the top of the text against the top padding. Labels are centred over
		// their thumbs.
		float textY = getPaddingTop() - textPaint.getFontMetrics().ascent;
		if (!singleThumb) {
			drawThumb(canvas, lowX, y);
			canvas.drawText(String.valueOf((int) progressLow), lowX, textY, textPaint);
		}
		drawThumb(canvas, highX, y);
		canvas.drawText(String.valueOf((int) progressHigh), highX, textY, textPaint);
	}

	private void drawThumb(Canvas canvas, float x, float y) {
		canvas.drawCircle(x, y, thumbRadius, thumbPaint);
		// A stroke is centred on its path, so the ring is inset by half the stroke width to keep
		// its outer edge at thumbRadius.
		canvas.drawCircle(x, y, thumbRadius - thumbStrokePaint.getStrokeWidth() / 2, thumbStrokePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled bar consumes nothing, so the touch goes to other views.
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (singleThumb) {
				dragging = HIGH;
			} else {
				// Otherwise the nearer thumb is dragged. For example, with low at x 70, high at x
				// 170 and a touch at 100, LOW is chosen.
				float dLow = Math.abs(x - xOf(progressLow));
				float dHigh = Math.abs(x - xOf(progressHigh));
				// thumbs on one spot: take the one that can move the way of the touch
				if (dLow == dHigh) {
					// A touch left of the low thumb picks LOW; any other picks HIGH. The same test
					// runs when a touch is exactly midway between two thumbs: with low at 70, high
					// at 170 and a touch at 120, HIGH is chosen.
					dragging = x < xOf(progressLow) ? LOW : HIGH;
				} else {
					dragging = dLow < dHigh ? LOW : HIGH;
				}
			}
			if (getParent() != null) {
				// Stops parents such as a scroll view or pager from taking the drag over while a
				// thumb moves.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			notifyBefore();
			// The thumb jumps to the touch at once, so a tap on the track moves the chosen thumb
			// there.
			moveTo(x);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragging != NONE) {
				moveTo(x);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging != NONE) {
				// The state is cleared before notifying, so a second UP or CANCEL does not report
				// again.
				dragging = NONE;
				notifyAfter();
			}
			return true;
		default:
			return true;
		}
	}

	private void moveTo(float x) {
		double v = valueOf(x);
		if (dragging == LOW) {
			// A thumb cannot pass the other one: low stops at high and high stops at low, so both
			// may sit on one value.
			progressLow = Math.min(v, progressHigh);
		} else {
			progressHigh = singleThumb ? v : Math.max(v, progressLow);
		}
		invalidate();
		// The listener is told after every move, even when clamping left the value unchanged.
		notifyChanged(singleThumb ? 0 : progressLow, progressHigh);
	}
}
