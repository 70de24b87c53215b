/*
 * Card stack built in onLayout from the first four adapter items, with drag and fly-out driven by
 * the touch handlers. onInterceptTouchEvent takes over a move that started on the top card.
 * onTouchEvent then moves and rotates that card and, on release, calls flingOut or springBack.
 * While mDragging or mAnimating is set, data changes only mark mViewsDirty, and the stack is
 * rebuilt at the next layout after the card settles.
 */
package com.tallario.entertainment.ui.flingswipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Stack of cards from an adapter (item 0 on top). The top card follows the finger; let go past a
 * quarter of the width it flies out to that side and the fling listener is told
 * (removeFirstObjectInAdapter, then onLeftCardExit/onRightCardExit with the card's item), else it
 * springs back. onScroll reports the drag as -1..1 (±1 past the exit line). A tap on the top card
 * is an item click. When a card leaves with few items left, onAdapterAboutToEmpty asks for more.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

	public interface onFlingListener {
		void removeFirstObjectInAdapter();

		void onLeftCardExit(Object dataObject);

		void onRightCardExit(Object dataObject);

		void onAdapterAboutToEmpty(int itemsInAdapter);

		void onScroll(float scrollProgressPercent);
	}

	public interface OnItemClickListener {
		void onItemClicked(int itemPosition, Object dataObject);
	}

	private static final int MAX_VISIBLE = 4;
	private static final int MIN_ADAPTER_STACK = 3;
	private static final int EXIT_DURATION = 250;

	private Adapter mAdapter;
	private onFlingListener mFlingListener;
	private OnItemClickListener mOnItemClickListener;
	private View mTopView;
	/**
	 * Set by data changes and by each fly-out; onLayout recreates the child views only when this
	 * is set and no drag or animation is running.
	 */
	private boolean mViewsDirty = true;
	/**
	 * Makes onAdapterAboutToEmpty fire once per low stretch; it is cleared only when the adapter
	 * again holds more than MIN_ADAPTER_STACK items.
	 */
	private boolean mAboutToEmptyTold;
	private final FlingCardListener mTopCardListener = new FlingCardListener();

	private final int mTouchSlop;
	private final int mStackOffset;
	private float mDownX;
	private float mDownY;
	private boolean mDragging;
	private boolean mAnimating;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged();
		}

		@Override
		public void onInvalidated() {
			dataChanged();
		}
	};

	public SwipeFlingAdapterView(Context context) {
		this(context, null);
	}

	public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mStackOffset = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mDataSetObserver);
		}
		dataChanged();
	}

	private void dataChanged() {
		if (mAdapter != null && mAdapter.getCount() > MIN_ADAPTER_STACK) {
			mAboutToEmptyTold = false;
		}
		mViewsDirty = true;
		requestLayout();
	}

	public void setFlingListener(onFlingListener listener) {
		mFlingListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Moves the top card out by code, as the like/next buttons do. */
	public FlingCardListener getTopCardListener() {
		return mTopCardListener;
	}

	@Override
	public View getSelectedView() {
		return mTopView;
	}

	@Override
	public void setSelection(int position) {
		// The top card is always item 0.
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			measureCard(getChildAt(i), width, height);
		}
	}

	private void measureCard(View child, int width, int height) {
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		// An explicit size is taken exactly, WRAP_CONTENT may use up to the padded space, and
		// MATCH_PARENT or missing params fill it. Math.max guards against padding wider than the
		// view.
		int widthSpec = lp != null && lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(Math.max(0, width), lp != null && lp.width == LayoutParams.WRAP_CONTENT
						? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
		int heightSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(Math.max(0, height), lp != null && lp.height == LayoutParams.WRAP_CONTENT
						? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
		child.measure(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mAdapter == null) {
			return;
		}
		int width = right - left - getPaddingLeft() - getPaddingRight();
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		// Skipped while dragging or animating so that the card under the finger or in flight is
		// not replaced mid-gesture.
		if (mViewsDirty && !mAnimating && !mDragging) {
			mViewsDirty = false;
			removeAllViewsInLayout();
			mTopView = null;
			int count = Math.min(mAdapter.getCount(), MAX_VISIBLE);
			// Bottom card first, so the top card is the last child and drawn over the others.
			for (int position = count - 1; position >= 0; position--) {
				View child = mAdapter.getView(position, null, this);
				if (child.getVisibility() == GONE) {
					continue;
				}
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
				measureCard(child, width, height);
				if (position == 0) {
					mTopView = child;
				}
			}
		}
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Depth counts from the top card: with four cards the bottom child (i 0) has depth 3,
			// so it sits three offsets lower at 0.88 scale.
			int depth = childCount - 1 - i;
			int childLeft = getPaddingLeft() + (width - child.getMeasuredWidth()) / 2;
			int childTop = getPaddingTop() + (height - child.getMeasuredHeight()) / 2;
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
			// The top card is left untouched so that layout passes during a drag do not reset its
			// translation and rotation.
			if (child != mTopView) {
				child.setTranslationY(depth * mStackOffset);
				child.setScaleX(1f - 0.04f * depth);
				child.setScaleY(1f - 0.04f * depth);
			}
		}
	}

	private boolean inTopCard(float x, float y) {
		return mTopView != null && x >= mTopView.getLeft() && x <= mTopView.getRight() && y >= mTopView.getTop()
				&& y <= mTopView.getBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Only a move that began on the top card and went past touch slop is taken from the
			// children; taps fall through to clickable views inside the card.
			if (!mAnimating && inTopCard(mDownX, mDownY)
					&& Math.hypot(ev.getX() - mDownX, ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mAnimating) {
			return true;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// Returning false for a down outside the top card means the rest of that gesture is
			// not delivered here.
			return inTopCard(mDownX, mDownY);
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging && mTopView != null) {
				mTopView.setTranslationX(dx);
				mTopView.setTranslationY(dy);
				// Tilt grows with horizontal drag; dragging a full view width tilts the card 15
				// degrees.
				mTopView.setRotation(15f * dx / Math.max(1, getWidth()));
				if (mFlingListener != null) {
					// Progress is dx over the exit line, clamped. With width 1000 the line is 250,
					// so dx 125 reports 0.5 and dx -400 reports -1.
					mFlingListener.onScroll(Math.max(-1f, Math.min(1f, dx / exitLine())));
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				if (Math.abs(dx) >= exitLine()) {
					flingOut(dx < 0);
				} else {
					springBack();
				}
			} else if (inTopCard(ev.getX(), ev.getY()) && mOnItemClickListener != null) {
				mOnItemClickListener.onItemClicked(0, mAdapter.getItem(0));
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				springBack();
			}
			return true;
		default:
			return true;
		}
	}

	private float exitLine() {
		// A quarter of the current width, never below 1, so the division in onScroll cannot be by
		// zero.
		return Math.max(1, getWidth() / 4f);
	}

	private void springBack() {
		if (mTopView == null) {
			return;
		}
		// The listener is cleared because the view's animator keeps the last one set, so a
		// spring-back never runs fly-out completion code.
		mTopView.animate().translationX(0).translationY(0).rotation(0).setDuration(200).setListener(null).start();
		if (mFlingListener != null) {
			mFlingListener.onScroll(0f);
		}
		// Data that changed during the drag was not applied by onLayout, so a layout is requested
		// now that the drag is over.
		if (mViewsDirty) {
			requestLayout();
		}
	}

	/** Animates the top card off the given side, then tells the listener. */
	private void flingOut(final boolean toLeft) {
		if (mTopView == null || mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// The item is read before animating because the listener removes it from the adapter at
		// the end.
		final Object dataObject = mAdapter.getItem(0);
		// View width plus card width is far enough to carry the card fully off-screen from any
		// start.
		float distance = getWidth() + mTopView.getWidth();
		mAnimating = true;
		mTopView.animate().translationX(toLeft ? -distance : distance).rotation(toLeft ? -20f : 20f)
				.setDuration(EXIT_DURATION).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mAnimating = false;
						mViewsDirty = true;
						if (mFlingListener != null) {
							// Order matters: the item is removed first, so the exit callback gets
							// the saved object and the count check below sees the shortened list.
							// For example, 4 items become 3; since 3 <= 3,
							// onAdapterAboutToEmpty(3) fires once.
							mFlingListener.removeFirstObjectInAdapter();
							if (toLeft) {
								mFlingListener.onLeftCardExit(dataObject);
							} else {
								mFlingListener.onRightCardExit(dataObject);
							}
							int left = mAdapter.getCount();
							if (left <= MIN_ADAPTER_STACK && !mAboutToEmptyTold) {
								mAboutToEmptyTold = true;
								mFlingListener.onAdapterAboutToEmpty(left);
							}
						}
						// mViewsDirty is set above, so this rebuilds the stack even if the adapter
						// sends no notification.
						requestLayout();
					}
				}).start();
	}

	/** Sends the top card out to the left or right by code. */
	public class FlingCardListener {

		public void selectLeft() {
			// Button presses are ignored while a card is in flight or under the finger.
			if (!mAnimating && !mDragging) {
				flingOut(true);
			}
		}

		public void selectRight() {
			if (!mAnimating && !mDragging) {
				flingOut(false);
			}
		}
	}
}
