/*
 * Horizontally scrolling adapter view that keeps one child for every adapter row, laid out all at
 * once rather than only the visible ones. A new adapter or a data change sets dataChanged, and the
 * next measure rebuilds the children via fillFromAdapter. onLayout then recomputes maxOffset,
 * applies any pending setSelection and places the rows left to right, shifted by offset.
 * trackTouch drags through scrollToOffset and starts OverScroller flings, which computeScroll
 * plays back. A tap that never became a drag reports performItemClick for the row under the
 * finger.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * List that lays its rows out side by side and scrolls horizontally (drag and fling).
 * Each row comes from the adapter (its old view is passed back as convertView);
 * {@link #setSelection(int)} scrolls that row into view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Starts true so the very first measure builds the rows.
	 */
	private boolean dataChanged = true;
	/**
	 * -1 means no selection is pending; onLayout consumes and resets it.
	 */
	private int pendingSelection = -1;

	/** How far the rows are scrolled to the left, 0..maxOffset. */
	private int offset = 0;
	/**
	 * Total row width minus the inner width, or 0 when all rows fit; set in onLayout, and a value
	 * of 0 also blocks dragging.
	 */
	private int maxOffset = 0;

	private final OverScroller scroller;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	private final int minFling;
	private final int maxFling;
	private float downX;
	private float lastX;
	private boolean dragging;

	/**
	 * Both callbacks only mark the rows stale and ask for layout; the rows are rebuilt during the
	 * next measure, not here.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
		setClickable(true);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(dataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(dataObserver);
		}
		// Dropping every child means no row from the old adapter is handed to the new one as
		// convertView; offset also restarts at the left edge.
		removeAllViewsInLayout();
		offset = 0;
		dataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls so that the row at {@code position} is fully visible. */
	@Override
	public void setSelection(int position) {
		pendingSelection = position;
		requestLayout();
		invalidate();
	}

	/** Builds the rows from the adapter, reusing the old row views as convertView. */
	private void fillFromAdapter() {
		// Child i is offered as convertView for position i; if the adapter returns that same view,
		// nothing is re-added.
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View row = mAdapter.getView(i, old, this);
			if (row != old) {
				if (old != null) {
					removeViewInLayout(old);
				}
				ViewGroup.LayoutParams lp = row.getLayoutParams();
				if (lp == null) {
					lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				// Inserts at index i so the child order keeps matching adapter positions, which
				// the hit test and onLayout rely on.
				addViewInLayout(row, i, lp, true);
			}
		}
		// Trims leftovers from the end: 5 old children and a count of 3 remove the last 2.
		while (getChildCount() > count) {
			removeViewInLayout(getChildAt(getChildCount() - 1));
		}
		dataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			fillFromAdapter();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int vPad = getPaddingTop() + getPaddingBottom();
		int maxChild = 0;
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int childHeightSpec;
			// A fixed height is exact; match_parent fills the padded height only when this view's
			// height is exact; otherwise rows may grow up to the padded height, or are unbounded
			// when the parent sets no limit.
			if (lp.height >= 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			} else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT && heightMode == MeasureSpec.EXACTLY) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - vPad), MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize - vPad), MeasureSpec.AT_MOST);
			}
			// Without a fixed width, each row takes its natural width, so the total can exceed the
			// view and becomes the scroll range.
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			maxChild = Math.max(maxChild, child.getMeasuredHeight());
			totalWidth += child.getMeasuredWidth();
		}
		// Three rows 100 px wide with 10 px padding on each side ask for 320 px; resolveSize
		// limits this to what the parent allows.
		int width = resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(maxChild + vPad, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// A data change that arrives between measure and layout would otherwise leave new children
		// unmeasured.
		if (dataChanged) {
			// data changed after measuring: measure again with the new rows
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		int inner = right - left - getPaddingLeft() - getPaddingRight();
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			totalWidth += getChildAt(i).getMeasuredWidth();
		}
		maxOffset = Math.max(0, totalWidth - inner);
		// Scrolls the least needed. With 100 px rows, an inner width of 250 and offset 0,
		// selecting row 3 gives start 300 and end 400 > 250, so offset becomes 150. A row already
		// inside the window leaves offset alone.
		if (pendingSelection >= 0 && pendingSelection < getChildCount()) {
			int start = 0;
			for (int i = 0; i < pendingSelection; i++) {
				start += getChildAt(i).getMeasuredWidth();
			}
			int end = start + getChildAt(pendingSelection).getMeasuredWidth();
			if (start < offset) {
				offset = start;
			} else if (end > offset + inner) {
				offset = end - inner;
			}
			// Stops any running fling so it does not carry the view away from the selected row.
			scroller.forceFinished(true);
		}
		pendingSelection = -1;
		// Clamping here also repairs offset after rows shrink or are removed.
		offset = Math.max(0, Math.min(maxOffset, offset));
		int x = getPaddingLeft() - offset;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	/** Moves the rows so they are scrolled {@code newOffset} pixels, within the range. */
	private void scrollToOffset(int newOffset) {
		// Moves the existing children instead of laying them out again; a zero delta skips the
		// redraw.
		newOffset = Math.max(0, Math.min(maxOffset, newOffset));
		int delta = newOffset - offset;
		if (delta == 0) {
			return;
		}
		offset = newOffset;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).offsetLeftAndRight(-delta);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// The fling was started at offset within 0..maxOffset, so the scroller's x is used
		// directly as the new offset.
		if (scroller.computeScrollOffset()) {
			scrollToOffset(scroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return direction > 0 ? offset < maxOffset : offset > 0;
	}

	/**
	 * Sees every event before the rows do; once a drag begins, returning true takes the rest of
	 * the gesture from the child that had it.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackTouch(ev);
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isEnabled()) {
			return false;
		}
		// Read before trackTouch, because ACTION_UP ends the touch and clears dragging.
		boolean wasDragging = dragging;
		trackTouch(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && !wasDragging) {
			// a tap on a row that did not take the touch itself
			int x = (int) ev.getX();
			int y = (int) ev.getY();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
					performItemClick(child, i, mAdapter.getItemId(i));
					break;
				}
			}
		}
		// Always claims the event so the later moves and the up of the gesture keep arriving.
		return true;
	}

	/** Follows one gesture: starts dragging past the touch slop, scrolls, flings on release. */
	private void trackTouch(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			downX = x;
			lastX = x;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a move beyond the touch slop starts a drag, and only when there is something to
			// scroll; the parent is then told not to steal the gesture.
			if (!dragging && Math.abs(x - downX) > touchSlop && maxOffset > 0) {
				dragging = true;
				// Resetting lastX means the slop distance is not applied as a sudden jump.
				lastX = x;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (dragging) {
				// The finger moving 20 px left raises offset by 20, moving the content left.
				scrollToOffset(offset + (int) (lastX - x));
				lastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Gives velocity in px per second, capped at the system maximum; a leftward finger
				// has negative vx, and the sign is flipped so the fling raises offset.
				velocityTracker.computeCurrentVelocity(1000, maxFling);
				float vx = velocityTracker.getXVelocity();
				if (Math.abs(vx) > minFling) {
					scroller.fling(offset, 0, (int) -vx, 0, 0, maxOffset, 0, 0);
					postInvalidateOnAnimation();
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on both up and cancel, so the tracker is recycled and a new one is obtained on the next
	 * gesture.
	 */
	private void endTouch() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
