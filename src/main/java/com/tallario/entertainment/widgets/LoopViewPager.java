/*
 * ViewPager that loops by wrapping the caller's adapter in LoopAdapter: for n > 1 real pages it
 * shows n + 2 inner pages, where inner 0 copies the last page and inner n+1 copies the first.
 * getCurrentItem, setCurrentItem, getAdapter and every page-change listener work in real
 * positions, converted by toRealPosition and toInnerPosition. innerListener is the only listener
 * on the base pager; when scrolling settles on an end copy it jumps without animation to the
 * matching real page, then forwards each event in real positions to the caller's listeners. With 0
 * or 1 pages no copies are added and positions are unchanged.
 */
package com.tallario.entertainment.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless ViewPager: swiping past the last page shows the first, and before the
 * first the last. The adapter, current item and page-change listeners all speak in
 * the caller's own (real) positions; inside, one extra page sits at each end and the
 * pager jumps back onto the real page once scrolling stops.
 */
public class LoopViewPager extends ViewPager {

	private PagerAdapter realAdapter;
	private LoopAdapter loopAdapter;
	private OnPageChangeListener outerListener;
	private final List<OnPageChangeListener> outerListeners = new ArrayList<OnPageChangeListener>();
	/**
	 * -1 forces the first selection after setAdapter to be reported; afterwards it suppresses the
	 * repeat selection that follows an end-copy jump.
	 */
	private int lastRealPosition = -1;
	/** True while the base pager itself pages, passing inner positions to setCurrentItem. */
	private boolean pagingInside;

	public LoopViewPager(Context context) {
		super(context);
		init();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Field initializers have already run when a constructor reaches this, so innerListener is
	 * set; the base method is used because this class's addOnPageChangeListener only stores caller
	 * listeners.
	 */
	private void init() {
		super.addOnPageChangeListener(innerListener);
	}

	private int realCount() {
		return realAdapter == null ? 0 : realAdapter.getCount();
	}

	/** Position in the real adapter of a page of the looping one. */
	int toRealPosition(int innerPosition) {
		return toRealPosition(innerPosition, realCount());
	}

	/**
	 * Example with n = 3: inner 0 gives (-1 % 3) = -1, plus 3 = 2 (the last page); inner 1 gives
	 * 0; inner 4 gives 3 % 3 = 0 (the first page). Java's % keeps the sign, hence the correction.
	 */
	private static int toRealPosition(int innerPosition, int n) {
		if (n <= 1) {
			return innerPosition;
		}
		int real = (innerPosition - 1) % n;
		return real < 0 ? real + n : real;
	}

	/** Page of the looping adapter that shows a real position. */
	int toInnerPosition(int realPosition) {
		return realCount() > 1 ? realPosition + 1 : realPosition;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		// The old real adapter stops notifying the old wrapper before it is replaced.
		if (realAdapter != null && loopAdapter != null) {
			realAdapter.unregisterDataSetObserver(loopAdapter.observer);
		}
		realAdapter = adapter;
		lastRealPosition = -1;
		if (adapter == null) {
			loopAdapter = null;
			super.setAdapter(null);
			return;
		}
		loopAdapter = new LoopAdapter(adapter);
		adapter.registerDataSetObserver(loopAdapter.observer);
		super.setAdapter(loopAdapter);
		// Starts on inner page 1 (real page 0) so a copy exists to the left and the first swipe
		// back already loops.
		super.setCurrentItem(toInnerPosition(0), false);
	}

	/** The caller's adapter (not the looping wrapper). */
	@Override
	public PagerAdapter getAdapter() {
		return realAdapter;
	}

	@Override
	public int getCurrentItem() {
		return toRealPosition(super.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		// Inner positions pass through unchanged while the base pager pages by itself; caller
		// positions are shifted.
		super.setCurrentItem(pagingInside ? item : toInnerPosition(item));
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(pagingInside ? item : toInnerPosition(item), smoothScroll);
	}

	/**
	 * The base pager pages on arrow keys and accessibility actions by calling setCurrentItem with
	 * inner positions; the flag makes those calls skip the shift. Restoring the earlier value in
	 * finally keeps nested calls or exceptions from leaving it set.
	 */
	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		boolean was = pagingInside;
		pagingInside = true;
		try {
			return super.executeKeyEvent(event);
		} finally {
			pagingInside = was;
		}
	}

	@Override
	public boolean performAccessibilityAction(int action, Bundle arguments) {
		boolean was = pagingInside;
		pagingInside = true;
		try {
			return super.performAccessibilityAction(action, arguments);
		} finally {
			pagingInside = was;
		}
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		outerListener = listener;
	}

	@Override
	public void addOnPageChangeListener(OnPageChangeListener listener) {
		outerListeners.add(listener);
	}

	@Override
	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		outerListeners.remove(listener);
	}

	@Override
	public void clearOnPageChangeListeners() {
		outerListeners.clear();
	}

	/**
	 * Dispatch goes over a copy, so a listener may add or remove listeners while being called; the
	 * listener set through setOnPageChangeListener is called first.
	 */
	private List<OnPageChangeListener> listeners() {
		List<OnPageChangeListener> all = new ArrayList<OnPageChangeListener>(outerListeners);
		if (outerListener != null) {
			all.add(0, outerListener);
		}
		return all;
	}

	private final OnPageChangeListener innerListener = new OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int real = toRealPosition(position);
			for (OnPageChangeListener l : listeners()) {
				l.onPageScrolled(real, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			int real = toRealPosition(position);
			// After a jump from inner 4 to inner 1 with n = 3, both map to real page 0, so
			// listeners do not hear the same selection twice.
			if (real == lastRealPosition) {
				return;
			}
			lastRealPosition = real;
			for (OnPageChangeListener l : listeners()) {
				l.onPageSelected(real);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// The jump happens before listeners hear about the idle state, so a listener reading
			// getCurrentItem sees the real page.
			int n = realCount();
			if (state == SCROLL_STATE_IDLE && n > 1) {
				// jump from an end copy onto the real page it shows
				int inner = LoopViewPager.super.getCurrentItem();
				if (inner == 0) {
					LoopViewPager.super.setCurrentItem(n, false);
				} else if (inner == n + 1) {
					LoopViewPager.super.setCurrentItem(1, false);
				}
			}
			for (OnPageChangeListener l : listeners()) {
				l.onPageScrollStateChanged(state);
			}
		}
	};

	/** Wraps the real adapter with a copy of the last page before the first and of the first after the last. */
	private static class LoopAdapter extends PagerAdapter {

		private final PagerAdapter realAdapter;

		LoopAdapter(PagerAdapter realAdapter) {
			this.realAdapter = realAdapter;
		}

		private int toRealPosition(int position) {
			return LoopViewPager.toRealPosition(position, realAdapter.getCount());
		}

		final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				// Forwards the real adapter's changes to the wrapper, so the pager picks up a new
				// count.
				notifyDataSetChanged();
			}
		};

		@Override
		public int getCount() {
			int n = realAdapter.getCount();
			// 0 or 1 real pages are shown as they are, with nothing to loop.
			return n > 1 ? n + 2 : n;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return realAdapter.instantiateItem(container, toRealPosition(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			realAdapter.destroyItem(container, toRealPosition(position), object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return realAdapter.isViewFromObject(view, object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			realAdapter.startUpdate(container);
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			realAdapter.finishUpdate(container);
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			realAdapter.setPrimaryItem(container, toRealPosition(position), object);
		}

		@Override
		public int getItemPosition(Object object) {
			int p = realAdapter.getItemPosition(object);
			// Any change is reported as POSITION_NONE: a real position returned by the real
			// adapter would be wrong as an inner position, so changed pages are rebuilt instead.
			return p == POSITION_UNCHANGED ? p : POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return realAdapter.getPageTitle(toRealPosition(position));
		}

		@Override
		public float getPageWidth(int position) {
			return realAdapter.getPageWidth(toRealPosition(position));
		}

		@Override
		public Parcelable saveState() {
			return realAdapter.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			realAdapter.restoreState(state, loader);
		}
	}
}
