/*
 * A single bullet comment. The constructor fixes its paint, size and speed from the display
 * density; DanmakuView then repeatedly calls move with the frame time and doDraw, and drops the
 * item once isOut reports it has left on the left.
 */
package com.tallario.entertainment.ui.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

/**
 * A line of text that moves from right to left at a speed scaled by its speed factor; drawn with
 * a thin dark outline so it stays readable over video.
 */
public class DanmakuItem implements IDanmakuItem {

	private static final int DEFAULT_TEXT_SIZE_DIP = 16;
	/** Base speed in dip per second. */
	private static final float BASE_SPEED_DIP = 90f;

	private final CharSequence content;
	private final TextPaint textPaint;
	private final TextPaint strokePaint;
	private final float speed;
	private final int width;
	private final int height;
	private final float ascent;
	private float x;
	private int y;

	/**
	 * @param textColorResId colour resource of the text, 0 for white
	 * @param textSizeInDip text size, 0 for the default
	 * @param speedFactor 1 for the normal speed
	 */
	public DanmakuItem(Context context, CharSequence content, int startX, int startY, int textColorResId,
			int textSizeInDip, float speedFactor) {
		this.content = content == null ? "" : content;
		float density = context.getResources().getDisplayMetrics().density;
		float textSize = (textSizeInDip > 0 ? textSizeInDip : DEFAULT_TEXT_SIZE_DIP) * density;
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColorResId != 0 ? context.getResources().getColor(textColorResId) : Color.WHITE);
		// Copies the text size and flags of the fill paint so that the outline matches the glyphs
		// exactly; only style, width and colour then differ.
		strokePaint = new TextPaint(textPaint);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(Math.max(1f, density));
		strokePaint.setColor(0xAA000000);
		width = (int) Math.ceil(textPaint.measureText(this.content.toString()));
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		ascent = metrics.ascent;
		height = (int) Math.ceil(metrics.descent - metrics.ascent);
		// Pixels per millisecond: at density 2 and factor 1 this is 90 x 2 / 1000 = 0.18, so a 16
		// ms frame moves the text about 2.9 pixels. A non-positive factor falls back to 1.
		speed = BASE_SPEED_DIP * density * (speedFactor > 0 ? speedFactor : 1f) / 1000f;
		x = startX;
		y = startY;
	}

	public DanmakuItem(Context context, CharSequence content, int startX) {
		this(context, content, startX, 0, 0, 0, 1.0f);
	}

	@Override
	public void setStartPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public void move(long elapsedMillis) {
		x -= speed * elapsedMillis;
	}

	@Override
	public void doDraw(Canvas canvas) {
		String text = content.toString();
		// y is the top edge and ascent is negative, so y - ascent is the baseline. The outline is
		// drawn first so that the fill covers its inner half.
		canvas.drawText(text, x, y - ascent, strokePaint);
		canvas.drawText(text, x, y - ascent, textPaint);
	}

	@Override
	public float getCurrX() {
		return x;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public boolean isOut() {
		return x + width < 0;
	}
}
