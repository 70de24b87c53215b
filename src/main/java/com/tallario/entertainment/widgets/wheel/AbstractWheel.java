/*
 * Drags and Scroller animations both feed pixel deltas into doScroll. doScroll folds them into
 * scrollingOffset and moves currentItem by a whole item whenever the offset passes half an item,
 * telling the changing listeners. When a slow drag ends, a fling stops or a tap lands, the
 * leftover offset is animated to zero. Scrolling listeners hear one start and one finish per
 * gesture. Subclasses draw from currentItem, scrollingOffset and getItemIndex.
 */
package com.tallario.entertainment.widgets.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the wheel pickers: keeps the adapter, the current item and the scroll state, and turns
 * drags, flings and taps into item changes. Subclasses give the scroll axis and draw the items.
 * Offsets are in pixels along the axis; a positive offset moves the items towards the end, so
 * earlier items come into the centre.
 */
public abstract class AbstractWheel extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/**
	 * Milliseconds taken by the animation that settles the wheel on an item.
	 */
	private static final int JUSTIFY_DURATION = 300;

	protected WheelViewAdapter viewAdapter;
	protected int currentItem = 0;
	protected int visibleItems = DEFAULT_VISIBLE_ITEMS;
	protected boolean isCyclic = false;
	/**
	 * Pixel shift of the drawn items from their rest position; doScroll keeps it within half an
	 * item of 0.
	 */
	protected int scrollingOffset = 0;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Scroller position already applied, so computeScroll applies only the difference since the
	 * last frame.
	 */
	private int lastScrollerPos;
	/**
	 * True while a settle or tap animation runs, so finishScrolling doesn't start another settle
	 * when it ends.
	 */
	private boolean justifying;
	/**
	 * True from the first scroll of a gesture until finishScrolling, so listeners get one start
	 * and one finish.
	 */
	private boolean scrollingPerformed;
	private boolean touchMoved;
	private float downPos;
	private float lastTouchPos;
	/**
	 * Pixels a finger must move before a touch counts as a drag rather than a tap.
	 */
	private final int touchSlop;
	private final int minFlingVelocity;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	/**
	 * Any change the adapter reports resets the offset and measurements through onAdapterChanged.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onAdapterChanged();
		}

		@Override
		public void onInvalidated() {
			onAdapterChanged();
		}
	};

	public AbstractWheel(Context context) {
		this(context, null);
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AbstractWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	/** Size of one item along the scroll axis, in pixels. */
	protected abstract int getItemDimension();

	/** Size of the wheel along the scroll axis, in pixels. */
	protected abstract int getBaseDimension();

	/** Position of the event along the scroll axis. */
	protected abstract float getMotionEventPosition(MotionEvent event);

	/** Velocity along the scroll axis from a tracker that has computed it. */
	protected abstract float getMotionEventVelocity(VelocityTracker tracker);

	/** Called when the adapter or its data changed; subclasses drop what they measured. */
	protected void onAdapterChanged() {
		int count = getItemsCount();
		// When the data shrinks, a non-cyclic wheel clamps to the last item; currentItem is set
		// directly, so changing listeners aren't told.
		if (!isCyclic && count > 0 && currentItem >= count) {
			currentItem = count - 1;
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	protected int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (this.viewAdapter != null) {
			// Unregistering stops the old adapter's later changes from reaching this wheel.
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (viewAdapter != null) {
			viewAdapter.registerDataSetObserver(dataObserver);
		}
		// A running animation is dropped because its offsets refer to the old data.
		scroller.forceFinished(true);
		justifying = false;
		onAdapterChanged();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects the item at index (wrapped on a cyclic wheel, ignored out of range otherwise). */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (isCyclic) {
			// The double modulo also wraps negatives: count 10 and index -3 give ((-3 % 10) + 10)
			// % 10 = 7.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		scroller.forceFinished(true);
		justifying = false;
		changeCurrentItem(index, 0);
		invalidate();
	}

	private void changeCurrentItem(int index, int offset) {
		scrollingOffset = offset;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Iterates over a copy, so a listener may add listeners while it is being told.
			for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				listener.onChanged(this, old, index);
			}
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/** Interpolator of the settling and programmatic scroll animations. */
	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		// A new scroller replaces the old one, so an animation in progress stops instead of
		// carrying over.
		scroller = new Scroller(getContext(), interpolator);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** Index of the item shown relative steps from the current one, or -1 if there is none. */
	protected int getItemIndex(int relative) {
		int count = getItemsCount();
		if (count == 0) {
			return -1;
		}
		int index = currentItem + relative;
		if (isCyclic) {
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	/** Moves the items by delta pixels, changing the current item each time one passes the centre. */
	private void doScroll(int delta) {
		int itemSize = getItemDimension();
		int count = getItemsCount();
		if (count == 0 || itemSize <= 0) {
			scrollingOffset = 0;
			return;
		}
		// Example with itemSize 40, currentItem 5, offset 0 and delta 50: offset is 50 and steps
		// is round(1.25) = 1, so pos is 4 and rest is 10. Item 4 becomes current and is drawn 10
		// px below centre.
		int offset = scrollingOffset + delta;
		int steps = Math.round((float) offset / itemSize);
		int pos = currentItem - steps;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			// Past the first item the wheel can move only currentItem steps; the surplus stays in
			// rest and is clamped below.
			steps = currentItem;
			pos = 0;
		} else if (pos >= count) {
			steps = currentItem - (count - 1);
			pos = count - 1;
		}
		// rest is what is left after whole items are used up; for in-range positions it is within
		// half an item.
		int rest = offset - steps * itemSize;
		if (!isCyclic) {
			// At either end the items may be pulled only half an item past the edge.
			if (pos == 0 && rest > itemSize / 2) {
				rest = itemSize / 2;
			}
			if (pos == count - 1 && rest < -itemSize / 2) {
				rest = -itemSize / 2;
			}
		}
		changeCurrentItem(pos, rest);
		invalidate();
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	/** Starts an animated scroll of the given number of pixels. */
	private void scrollAnimated(int distance, int duration) {
		scroller.forceFinished(true);
		lastScrollerPos = 0;
		// The scroller runs from 0 to distance on its y axis; computeScroll turns its positions
		// into deltas.
		scroller.startScroll(0, 0, 0, distance, duration);
		invalidate();
	}

	/** Settles the items on the nearest one, then reports the end of scrolling. */
	private void finishScrolling() {
		// The first call animates the leftover offset back to 0; when that animation ends,
		// computeScroll calls this again with justifying set, and the end is reported.
		if (scrollingOffset != 0 && !justifying) {
			justifying = true;
			scrollAnimated(-scrollingOffset, JUSTIFY_DURATION);
			return;
		}
		justifying = false;
		scrollingOffset = 0;
		invalidate();
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Runs on each draw; while the scroller moves, postInvalidateOnAnimation schedules the
		// next frame, which calls this again.
		if (scroller.computeScrollOffset()) {
			int pos = scroller.getCurrY();
			int delta = pos - lastScrollerPos;
			lastScrollerPos = pos;
			if (delta != 0) {
				doScroll(delta);
			}
			if (scroller.isFinished()) {
				finishScrolling();
			} else {
				postInvalidateOnAnimation();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Still returns true, so the event counts as handled even when the wheel does nothing with
		// it.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float pos = getMotionEventPosition(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch stops any animation where it is; the leftover offset is settled at
			// ACTION_UP.
			scroller.forceFinished(true);
			justifying = false;
			downPos = pos;
			lastTouchPos = pos;
			touchMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!touchMoved) {
				// Movement under touchSlop keeps the gesture a possible tap.
				if (Math.abs(pos - downPos) < touchSlop) {
					break;
				}
				touchMoved = true;
				startScrolling();
			}
			// Only whole pixels are applied, and lastTouchPos advances by exactly that much, so
			// fractions carry into the next move.
			int delta = (int) (pos - lastTouchPos);
			if (delta != 0) {
				lastTouchPos += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			// 1000 gives pixels per second, the unit of minFlingVelocity.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = getMotionEventVelocity(velocityTracker);
			if (!touchMoved) {
				// A tap on another item scrolls it into the centre.
				int itemSize = getItemDimension();
				if (itemSize > 0) {
					// centreStart is the leading edge of the centre item. Example with height 200,
					// item 40 and offset 0: the centre spans 80..120, and a tap at 170 gives
					// floor(90 / 40) = 2, two items past it.
					int centreStart = (getBaseDimension() - itemSize) / 2 + scrollingOffset;
					int relative = (int) Math.floor((pos - centreStart) / itemSize);
					if (relative != 0 && getItemIndex(relative) >= 0) {
						startScrolling();
						justifying = true;
						// Moving by -relative items brings the tapped item to the centre;
						// subtracting scrollingOffset removes any leftover shift, so it lands
						// exactly centred.
						scrollAnimated(-relative * itemSize - scrollingOffset, JUSTIFY_DURATION);
					} else {
						finishScrolling();
					}
				}
			} else if (Math.abs(velocity) > minFlingVelocity) {
				lastScrollerPos = 0;
				scroller.forceFinished(true);
				// The fling starts at 0 with wide bounds, so only friction ends it; computeScroll
				// feeds its deltas to doScroll and settles when it stops.
				scroller.fling(0, 0, 0, (int) velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				finishScrolling();
			}
			// The tracker is released after each gesture and obtained again at the next event.
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			// A cancelled gesture is settled like a slow release.
			finishScrolling();
			break;
		default:
			break;
		}
		return true;
	}
}
