/*
 * Keeps two matrices: baseMatrix fits the drawable into the padded content area, and suppMatrix
 * holds the user's zoom and pan. Gesture callbacks change only suppMatrix and then call
 * applyMatrix. applyMatrix first translates suppMatrix so the mapped image is centred or shows no
 * gap at an edge, then draws with base followed by supp. The base matrix is rebuilt whenever the
 * drawable or the view size changes, and a new drawable also resets the zoom to fit.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Zoomable photo: the image is fitted to the view, pinch or double tap zooms it
 * (up to {@link #MAX_SCALE}), and a zoomed image pans with one finger. While it can
 * still pan sideways it answers canScrollHorizontally, so an enclosing ViewPager
 * leaves the drag to it.
 */
public class MyPhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;
	private static final float DOUBLE_TAP_SCALE = 2.5f;

	/**
	 * Fits the drawable into the content area. It is identity until both the image and the view
	 * have a size.
	 */
	private final Matrix baseMatrix = new Matrix();
	/**
	 * User zoom and pan in view coordinates, applied after baseMatrix. Identity means the fitted
	 * image.
	 */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Reused holder for base followed by supp, passed to setImageMatrix on every change.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	/**
	 * Scratch array for getValues, reused by getScale so gestures allocate nothing.
	 */
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public MyPhotoView(Context context) {
		super(context);
		init(context);
	}

	public MyPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyPhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// ImageView draws with the image matrix only in MATRIX scale type. With any other scale
		// type, drawMatrix would be ignored.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float factor = detector.getScaleFactor();
				// Clamps the resulting zoom to 1..MAX_SCALE and recomputes the factor so the
				// post-scale lands exactly on the target. For example, at scale 3 with a gesture
				// factor of 2, the target is 4 and the applied factor is 4/3.
				float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
				factor = target / scale;
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// At fit scale there is nothing to pan, and during a pinch the scale listener
				// already moves the image.
				if (scaleDetector.isInProgress() || getScale() <= 1f) {
					return false;
				}
				// distanceX and distanceY are the previous position minus the current one, so they
				// are negated to move the image with the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The threshold is the midpoint between fit and DOUBLE_TAP_SCALE, which is 1.75.
				// At scale 1 the factor is 2.5 around the tap point; at scale 3 the zoom is reset
				// to fit.
				if (getScale() < (1f + DOUBLE_TAP_SCALE) / 2f) {
					float factor = DOUBLE_TAP_SCALE / getScale();
					suppMatrix.postScale(factor, factor, e.getX(), e.getY());
				} else {
					// After the reset, applyMatrix recentres the fitted image.
					suppMatrix.reset();
				}
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	/** Current zoom, 1 = fitted. */
	private float getScale() {
		suppMatrix.getValues(values);
		// MSCALE_X can be read as the zoom because suppMatrix only ever receives uniform scales
		// and translations, never rotation or skew.
		return values[Matrix.MSCALE_X];
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor can call setImageDrawable before this class's field initialisers
		// run, so suppMatrix may still be null here.
		if (suppMatrix != null) {
			suppMatrix.reset();
			updateBaseMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	/** Fits the image into the view (centre, whole image visible). */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		int vh = getHeight() - getPaddingTop() - getPaddingBottom();
		baseMatrix.reset();
		// Without an image that has a size, or before layout, baseMatrix stays identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && vw > 0 && vh > 0) {
			RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, vw, vh);
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/** Keeps the image on screen (centred when smaller than the view) and shows it. */
	private void applyMatrix() {
		RectF rect = getDisplayRect();
		if (rect != null) {
			int vw = getWidth() - getPaddingLeft() - getPaddingRight();
			int vh = getHeight() - getPaddingTop() - getPaddingBottom();
			float dx = 0, dy = 0;
			// Each axis is handled the same way. An image no larger than the content is centred; a
			// larger one moves only when an edge has pulled inside. For example, with content 1000
			// wide and the image spanning 50..1550, dx is -50 to close the left gap.
			if (rect.width() <= vw) {
				dx = (vw - rect.width()) / 2f - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < vw) {
				dx = vw - rect.right;
			}
			if (rect.height() <= vh) {
				dy = (vh - rect.height()) / 2f - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < vh) {
				dy = vh - rect.bottom;
			}
			// The correction goes into suppMatrix, so the next gesture starts from the corrected
			// position.
			suppMatrix.postTranslate(dx, dy);
		}
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	private RectF getDisplayRect() {
		Drawable d = getDrawable();
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return null;
		}
		// Works on a copy so baseMatrix is not changed. displayRect is reused and overwritten by
		// every call, so callers must not keep the returned rect.
		Matrix m = new Matrix(baseMatrix);
		m.postConcat(suppMatrix);
		displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(displayRect);
		return displayRect;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		RectF rect = getDisplayRect();
		int vw = getWidth() - getPaddingLeft() - getPaddingRight();
		// The half-pixel slack stops float rounding at clamped edges from reporting a scrollable
		// edge. A positive direction asks whether image remains to the right of the view.
		if (rect == null || rect.width() <= vw + 0.5f) {
			return false;
		}
		return direction > 0 ? rect.right > vw + 0.5f : rect.left < -0.5f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			// Without an image, clicks and other touches get plain ImageView handling.
			return super.onTouchEvent(event);
		}
		// Both detectors see every event. Returning true keeps the rest of the gesture coming even
		// when neither detector acted on it.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
