/*
 * Contract between DanmakuView and a bullet comment: the view positions, moves, draws and discards
 * items only through these calls.
 */
package com.tallario.entertainment.ui.danmaku;

import android.graphics.Canvas;

/**
 * One bullet comment that DanmakuView moves from right to left across a lane.
 */
public interface IDanmakuItem {

	/** Puts the item at x (its left edge) and y (its top) before it starts moving. */
	void setStartPosition(int x, int y);

	/** Moves the item left by the distance it travels in the given time. */
	void move(long elapsedMillis);

	void doDraw(Canvas canvas);

	/** Left edge, in pixels. */
	float getCurrX();

	int getWidth();

	/**
	 * DanmakuView sizes its lanes from this height.
	 */
	int getHeight();

	/** True once the item has left the view on the left. */
	boolean isOut();
}
