/*
 * Cross-fades two layers by the drawable level instead of by time: draw maps level 0 to 10000 onto
 * the layer alphas, and onLevelChange invalidates so each setLevel redraws.
 */
package com.tallario.entertainment.utils;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * 继承TransitionDrawable实现了setLevel方法
 * 
 */
public class LevelableTransitionDrawable extends TransitionDrawable {

	public LevelableTransitionDrawable(Drawable[] drawables) {
		super(drawables);
	}

	@Override
	public void draw(Canvas canvas) {
		// Level 5000 gives 5000 / 10000 * 255 = 127.5, truncated to 127; layer 0 then gets 128 and
		// layer 1 gets 127.
		int leveledAlpha = (int) (((float) getLevel()) / 10000 * 255);
		int oldDrawableAlpha = 255 - leveledAlpha;
		Drawable mDrawable = getDrawable(0);
		mDrawable.setAlpha(oldDrawableAlpha);
		mDrawable.draw(canvas);
		mDrawable = getDrawable(1);
		mDrawable.setAlpha(255 - oldDrawableAlpha);
		mDrawable.draw(canvas);
		super.draw(canvas);
	}

	@Override
	protected boolean onLevelChange(int level) {
		this.invalidateSelf();
		return super.onLevelChange(level);
	}
}
