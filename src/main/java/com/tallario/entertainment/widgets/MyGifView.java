/*
 * Plays GIF bytes by decoding them with android.graphics.Movie and redrawing on every animation
 * frame, with the time taken modulo the movie's duration. When decoding fails or gives no size,
 * the same bytes are decoded as a Bitmap and shown still. Measuring keeps the content's aspect
 * ratio, and drawing scales it to fit inside the padding and centres it.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF given as bytes (android.graphics.Movie). When the bytes can't be
 * decoded as a movie, the first frame is shown as a still bitmap.
 */
public class MyGifView extends View {

	private Movie mMovie;
	private Bitmap mStill;
	private long mMovieStart;

	public MyGifView(Context context) {
		super(context);
		init();
	}

	public MyGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyGifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * A software layer makes the Movie draw on a software canvas.
	 */
	private void init() {
		// Movie does not draw on a hardware canvas on older releases
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/** Shows the GIF held in {@code gif}. */
	public void setMovieResource(byte[] gif) {
		// Clearing everything first means empty or null bytes leave an empty view; a zero start
		// time makes a new GIF play from its beginning.
		mMovie = null;
		mStill = null;
		mMovieStart = 0;
		if (gif != null && gif.length > 0) {
			try {
				mMovie = Movie.decodeByteArray(gif, 0, gif.length);
			} catch (Throwable e) {
				mMovie = null;
			}
			// A Movie without a positive size cannot be drawn, so the bitmap fallback is used; if
			// that also fails, both stay null and nothing draws.
			if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
				mMovie = null;
				mStill = BitmapFactory.decodeByteArray(gif, 0, gif.length);
			}
		}
		requestLayout();
		invalidate();
	}

	private int contentWidth() {
		return mMovie != null ? mMovie.width() : mStill != null ? mStill.getWidth() : 0;
	}

	private int contentHeight() {
		return mMovie != null ? mMovie.height() : mStill != null ? mStill.getHeight() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int cw = contentWidth();
		int ch = contentHeight();
		// With no content, normal View sizing applies.
		if (cw <= 0 || ch <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int w = resolveSize(cw + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		int h;
		if (hMode == MeasureSpec.EXACTLY) {
			h = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			// keep the GIF's aspect ratio for the width we got
			int inner = w - getPaddingLeft() - getPaddingRight();
			// Example: content 200x100 given an exact width of 400 and no padding gets a height of
			// 400 * 100 / 200 = 200.
			h = resolveSize(inner * ch / cw + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		}
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int cw = contentWidth();
		int ch = contentHeight();
		if (cw <= 0 || ch <= 0) {
			return;
		}
		int aw = getWidth() - getPaddingLeft() - getPaddingRight();
		int ah = getHeight() - getPaddingTop() - getPaddingBottom();
		if (aw <= 0 || ah <= 0) {
			return;
		}
		// Fit-centre: an area of 400x300 and content of 200x100 give scale min(2, 3) = 2, dx 0 and
		// dy (300 - 200) / 2 = 50.
		float scale = Math.min(aw / (float) cw, ah / (float) ch);
		float dx = getPaddingLeft() + (aw - cw * scale) / 2f;
		float dy = getPaddingTop() + (ah - ch * scale) / 2f;
		int save = canvas.save();
		canvas.translate(dx, dy);
		canvas.scale(scale, scale);
		if (mMovie != null) {
			long now = SystemClock.uptimeMillis();
			// Zero marks not yet started, so the first drawn frame defines time 0.
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			int duration = mMovie.duration();
			// A duration of 0 would break the modulo; a 1000 ms cycle is used instead.
			if (duration <= 0) {
				duration = 1000;
			}
			mMovie.setTime((int) ((now - mMovieStart) % duration));
			mMovie.draw(canvas, 0, 0);
			// The canvas is restored before the next frame is requested, and frames are requested
			// only while the view is visible.
			canvas.restoreToCount(save);
			if (getVisibility() == VISIBLE) {
				postInvalidateOnAnimation();
			}
		} else {
			// Reached only when mStill is set, since the content-size checks above return early
			// when both mMovie and mStill are null.
			canvas.drawBitmap(mStill, 0, 0, null);
			canvas.restoreToCount(save);
		}
	}
}
