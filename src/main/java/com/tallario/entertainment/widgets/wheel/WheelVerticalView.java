/*
 * A vertical wheel. The item height is measured once, from item 0 or the empty item, and cached
 * until the adapter changes; onMeasure asks for visibleItems rows of that height. onDraw draws the
 * items around the current one at full width, shifted by scrollingOffset, and fades them with
 * distance from the centre. getItemView reuses item views per draw slot.
 */
package com.tallario.entertainment.widgets.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * Wheel that scrolls its items up and down; the centre item is the current one and sits between
 * two lines, the others fade towards the edges.
 */
public class WheelVerticalView extends AbstractWheel {

	/**
	 * 0 means not measured yet.
	 */
	private int itemHeight = 0;
	private View[] itemViews = new View[0];
	private final Paint linePaint = new Paint();

	public WheelVerticalView(Context context) {
		this(context, null);
	}

	public WheelVerticalView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelVerticalView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onAdapterChanged() {
		// Cleared before the parent's reset, so the layout pass it requests measures the new data.
		itemHeight = 0;
		super.onAdapterChanged();
	}

	/** The item view of index, reusing the view last drawn in this slot. */
	private View getItemView(int slot, int index) {
		// Enough for the 2 * (visibleItems / 2 + 1) + 1 slots onDraw uses, e.g. 7 of 8 for five
		// visible items; resizing the array drops every reused view.
		int slots = visibleItems + 3;
		if (itemViews.length != slots) {
			itemViews = new View[slots];
		}
		View view = viewAdapter.getItem(index, itemViews[slot], null);
		itemViews[slot] = view;
		return view;
	}

	@Override
	protected int getItemDimension() {
		if (itemHeight == 0 && viewAdapter != null) {
			View view = getItemsCount() > 0 ? viewAdapter.getItem(0, null, null) : viewAdapter.getEmptyItem(null, null);
			if (view != null) {
				int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				view.measure(spec, spec);
				itemHeight = view.getMeasuredHeight();
			}
		}
		if (itemHeight <= 0) {
			// When nothing can be measured, 40 dp is used, e.g. 80 px at density 2.
			return (int) (40 * getResources().getDisplayMetrics().density);
		}
		return itemHeight;
	}

	@Override
	protected int getBaseDimension() {
		return getHeight();
	}

	@Override
	protected float getMotionEventPosition(MotionEvent event) {
		return event.getY();
	}

	@Override
	protected float getMotionEventVelocity(VelocityTracker tracker) {
		return tracker.getYVelocity();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: item height 60, five visible items and no padding want 300 px, then the height
		// spec limits that.
		int wanted = getItemDimension() * visibleItems + getPaddingTop() + getPaddingBottom();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// With no width limit, the wheel is as wide as its current item, and at least the
			// suggested minimum width.
			width = getSuggestedMinimumWidth();
			if (viewAdapter != null && getItemsCount() > 0) {
				View view = viewAdapter.getItem(currentItem, null, null);
				int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				view.measure(spec, spec);
				width = Math.max(width, view.getMeasuredWidth());
			}
		}
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = getItemDimension();
		int width = getWidth();
		int centreTop = (getHeight() - size) / 2;
		if (viewAdapter != null && getItemsCount() > 0 && width > 0) {
			// One extra item on each side of the visible half, so an item sliding in during a
			// scroll is already drawn.
			int half = visibleItems / 2 + 1;
			int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			int heightSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
			for (int i = -half; i <= half; i++) {
				int index = getItemIndex(i);
				if (index < 0) {
					continue;
				}
				View view = getItemView(i + half, index);
				if (view == null) {
					continue;
				}
				// Each view is laid out at the origin; the canvas is then moved down to the item's
				// top.
				view.measure(widthSpec, heightSpec);
				view.layout(0, 0, width, size);
				int top = centreTop + i * size + scrollingOffset;
				// distance is 0 at the centre and 1 at half items away, so alpha runs from 255
				// down to 76. Example: size 40, half 3 and top 40 px off centre give distance 1/3
				// and alpha 195.
				float distance = Math.min(1f, Math.abs(top - centreTop) / (float) (size * half));
				int alpha = (int) (255 * (1f - 0.7f * distance));
				// saveLayerAlpha fades the whole item at once, and restoreToCount also undoes the
				// translate.
				int saved = canvas.saveLayerAlpha(0, top, width, top + size, alpha);
				canvas.translate(0, top);
				view.draw(canvas);
				canvas.restoreToCount(saved);
			}
		}
		// The two lines mark the top and bottom of the centre row and are drawn even when there
		// are no items.
		canvas.drawLine(0, centreTop, width, centreTop, linePaint);
		canvas.drawLine(0, centreTop + size, width, centreTop + size, linePaint);
	}
}
