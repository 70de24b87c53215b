/*
 * Loads a picture, lets the user place it under a fixed frame, and writes the framed part to a
 * JPEG. onCreate builds a CropView and gives it a bitmap that is either downloaded or decoded from
 * a file by decodeFile. CropView keeps one matrix from picture to screen: drags, pinches and
 * fitToFrame change it, and keepFrameCovered pulls it back so the frame stays filled. On OK,
 * getCroppedBitmap maps the frame back through the inverse matrix, and the result is saved and
 * returned.
 */
package com.tallario.entertainment.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallario.entertainment.R;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.ImageUtils;
import com.tallario.entertainment.utils.StringUtil;

/**
 * Crops a picture to a square for upload (avatar, cover, group picture). Started for result
 * with extra "PATH" (a file path, or a picture url when "isPhotoAlbumInfoActivity" is set or
 * the path is a url); the picture can be moved, pinch-zoomed and turned under a fixed frame.
 * "OK" returns RESULT_OK with "PATH" = the cropped JPEG file; cancel returns RESULT_CANCELED.
 * Subclasses pick the frame shape with {@link #isCircle()}.
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

	/** Longest side of the picture loaded for cropping and of the saved result. */
	private static final int MAX_SIDE = 1280;
	/**
	 * Longest side of the returned crop; getCroppedBitmap scales a bigger crop down to it.
	 */
	private static final int OUT_SIDE = 640;

	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launcher start on a task that already has screens closes this screen at once.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_crop_image);
		// isCircle is read only once, here, so a subclass's answer fixes the frame for the view's
		// whole life.
		cropView = new CropView(this, isCircle());
		((FrameLayout) findViewById(R.id.fl_crop)).addView(cropView,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		findViewById(R.id.rotateLeft).setOnClickListener(this);
		findViewById(R.id.rotateRight).setOnClickListener(this);

		String path = getIntent().getStringExtra("PATH");
		if (StringUtil.empty(path)) {
			showToast("图片加载失败");
			// The screen stays open without a picture; OK then finds no bitmap and shows the
			// load-failed toast.
			return;
		}
		if (getIntent().getBooleanExtra("isPhotoAlbumInfoActivity", false) || path.startsWith("http")) {
			// A url loads asynchronously, and until the callback runs the view shows only the
			// shade and the frame.
			aq.ajax(path, Bitmap.class, new AjaxCallback<Bitmap>() {
				@Override
				public void callback(String url, Bitmap bitmap, AjaxStatus status) {
					if (bitmap == null) {
						showToast("图片加载失败");
					} else {
						cropView.setBitmap(bitmap);
					}
				}
			});
		} else {
			Bitmap bitmap = decodeFile(path);
			if (bitmap == null) {
				showToast("图片加载失败");
			} else {
				cropView.setBitmap(bitmap);
			}
		}
	}

	/** Square frame here; the circle crop screen overrides it. */
	protected boolean isCircle() {
		return false;
	}

	/** The file scaled down to at most MAX_SIDE and turned upright by its EXIF orientation. */
	private Bitmap decodeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until both sides fit. For 4000x3000, sample 2 gives 2000x1500, which
		// is still too wide, and sample 4 gives 1000x750, which is used.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		// Fresh options turn inJustDecodeBounds off for the real decode.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int degree = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree == 0 ? bitmap : ImageUtils.rotaingImageView(degree, bitmap);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rotateLeft) {
			// A turn of 270 degrees is the same as a quarter turn left.
			cropView.rotate(270);
		} else if (id == R.id.rotateRight) {
			cropView.rotate(90);
		} else if (id == R.id.cancelBtn) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.okBtn) {
			// Null means there is no picture or the frame lies outside it; the screen then stays
			// open.
			Bitmap cropped = cropView.getCroppedBitmap(OUT_SIDE);
			if (cropped == null) {
				showToast("图片加载失败");
				return;
			}
			String path = ImageUtils.saveBitMapToFile(this,
					"crop_" + System.currentTimeMillis() + ".jpg", cropped, true);
			if (path == null) {
				showToast("图片保存失败");
				return;
			}
			Intent data = new Intent();
			data.putExtra("PATH", path);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * The picture under a fixed centred frame (square or circle, 80% of the smaller side). The
	 * picture always covers the frame; dragging moves it, pinching zooms it.
	 */
	static class CropView extends View {

		private final boolean circle;
		private final Matrix matrix = new Matrix();
		private final RectF frame = new RectF();
		private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Paint shadePaint = new Paint();
		private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final ScaleGestureDetector scaleDetector;
		private Bitmap bitmap;
		/**
		 * Last touch point, so each move applies only the change since the previous event.
		 */
		private float lastX, lastY;

		CropView(Context context, boolean circle) {
			super(context);
			this.circle = circle;
			shadePaint.setColor(0x99000000);
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(3);
			scaleDetector = new ScaleGestureDetector(context,
					new ScaleGestureDetector.SimpleOnScaleGestureListener() {
						@Override
						public boolean onScale(ScaleGestureDetector detector) {
							float factor = detector.getScaleFactor();
							// Scaling about the fingers' focus point keeps the spot under them in
							// place; keepFrameCovered then undoes any zoom-out that would uncover
							// the frame.
							matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
							keepFrameCovered();
							invalidate();
							return true;
						}
					});
		}

		void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			fitToFrame();
			invalidate();
		}

		void rotate(int degree) {
			if (bitmap == null) {
				return;
			}
			// The bitmap itself is turned and the placement refitted, so any zoom or pan is reset.
			bitmap = ImageUtils.rotaingImageView(degree, bitmap);
			fitToFrame();
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Example: a 1080x1920 view gives side 864 and a frame from (108, 528) to (972, 1392).
			float side = Math.min(w, h) * 0.8f;
			frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
			// The picture is refitted here too, because a bitmap set before layout had no frame to
			// fit to.
			fitToFrame();
		}

		/** Scales the picture so it just covers the frame, centred on it. */
		private void fitToFrame() {
			// The matrix is reset first, so with no bitmap or no frame it is left as identity.
			matrix.reset();
			if (bitmap == null || frame.isEmpty()) {
				return;
			}
			// The larger ratio makes the picture cover the frame. For 1000x750 in an 864 frame,
			// max(0.864, 1.152) = 1.152 gives 1152x864, centred with 144 px to spare across.
			float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
			matrix.postScale(scale, scale);
			matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2,
					frame.centerY() - bitmap.getHeight() * scale / 2);
		}

		/** Zooms up and moves the picture back so no part of the frame is left empty. */
		private void keepFrameCovered() {
			if (bitmap == null) {
				return;
			}
			RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
			matrix.mapRect(shown);
			// When a pinch made the picture smaller than the frame, it zooms back up about the
			// frame centre, then maps the picture again for the shift check.
			if (shown.width() < frame.width() || shown.height() < frame.height()) {
				float up = Math.max(frame.width() / shown.width(), frame.height() / shown.height());
				matrix.postScale(up, up, frame.centerX(), frame.centerY());
				shown.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
				matrix.mapRect(shown);
			}
			float dx = 0, dy = 0;
			// The picture is now at least as big as the frame, so at most one side per axis can
			// show a gap, and the shift closes it.
			if (shown.left > frame.left) {
				dx = frame.left - shown.left;
			} else if (shown.right < frame.right) {
				dx = frame.right - shown.right;
			}
			if (shown.top > frame.top) {
				dy = frame.top - shown.top;
			} else if (shown.bottom < frame.bottom) {
				dy = frame.bottom - shown.bottom;
			}
			matrix.postTranslate(dx, dy);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The scale detector sees every event, so it can start a pinch whatever the switch
			// below does.
			scaleDetector.onTouchEvent(event);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging pauses while two fingers are down or a pinch is running, so zoom and
				// move do not fight.
				if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
					matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
					keepFrameCovered();
					invalidate();
				}
				// The point is updated even when nothing moved, so the next drag step does not
				// jump by the pinch distance.
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Continue dragging from the finger that stays down.
				int stay = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(stay);
				lastY = event.getY(stay);
				break;
			default:
				break;
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, matrix, bitmapPaint);
			}
			// With even-odd fill, the frame shape inside the full rectangle is left out, so only
			// the area outside the frame is shaded.
			Path outside = new Path();
			outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			if (circle) {
				outside.addCircle(frame.centerX(), frame.centerY(), frame.width() / 2, Path.Direction.CW);
			} else {
				outside.addRect(frame, Path.Direction.CW);
			}
			outside.setFillType(Path.FillType.EVEN_ODD);
			canvas.drawPath(outside, shadePaint);
			if (circle) {
				canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() / 2, framePaint);
			} else {
				canvas.drawRect(frame, framePaint);
			}
		}

		/** The part of the picture inside the frame, at most maxSide pixels a side. */
		Bitmap getCroppedBitmap(int maxSide) {
			if (bitmap == null || frame.isEmpty()) {
				return null;
			}
			// Inverting the matrix turns the frame from screen pixels into bitmap pixels; a matrix
			// that cannot be inverted, such as one with zero scale, gives null.
			Matrix inverse = new Matrix();
			if (!matrix.invert(inverse)) {
				return null;
			}
			RectF area = new RectF(frame);
			inverse.mapRect(area);
			// The edges are rounded and clamped to the bitmap, so a frame slightly past an edge
			// still crops.
			int left = Math.max(0, Math.round(area.left));
			int top = Math.max(0, Math.round(area.top));
			int right = Math.min(bitmap.getWidth(), Math.round(area.right));
			int bottom = Math.min(bitmap.getHeight(), Math.round(area.bottom));
			if (right <= left || bottom <= top) {
				return null;
			}
			// The crop is cut as a rectangle for both frame shapes.
			Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
			int side = Math.max(cropped.getWidth(), cropped.getHeight());
			if (side > maxSide) {
				// Example: a 1000x1000 crop with maxSide 640 scales by 0.64 to 640x640, while a
				// 500x500 crop stays as it is.
				float scale = (float) maxSide / side;
				cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropped.getWidth() * scale),
						Math.round(cropped.getHeight() * scale), true);
			}
			return cropped;
		}
	}
}
