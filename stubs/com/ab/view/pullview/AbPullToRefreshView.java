// Stand-in for andbase's AbPullToRefreshView (com.ab.view.pullview): a vertical LinearLayout around one
// scrolling content view. Pulling down at the top refreshes (OnHeaderRefreshListener), pulling up at the
// bottom loads more (OnFooterLoadListener); a small header/footer text shows while each is running.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;
	private TextView mHeaderView;
	private TextView mFooterView;
	private boolean mHeaderRefreshing;
	private boolean mFooterLoading;
	private float mDownY;
	private final int mPullDistance;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
		mHeaderView = makeLabel(context, "正在刷新...");
		mFooterView = makeLabel(context, "正在加载...");
		addView(mHeaderView, 0);
		addView(mFooterView);
	}

	private static TextView makeLabel(Context context, String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setGravity(Gravity.CENTER);
		label.setPadding(0, 16, 0, 16);
		label.setVisibility(View.GONE);
		label.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return label;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (mHeaderView.getParent() != this) {
			addView(mHeaderView, 0);
		} else if (indexOfChild(mHeaderView) != 0) {
			removeView(mHeaderView);
			addView(mHeaderView, 0);
		}
		if (mFooterView.getParent() == this) {
			removeView(mFooterView);
		}
		addView(mFooterView);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	/** Shows the refreshing header and calls the header listener. */
	public void headerRefreshing() {
		mHeaderRefreshing = true;
		mHeaderView.setVisibility(View.VISIBLE);
		if (mOnHeaderRefreshListener != null) {
			mOnHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/** Shows the loading footer and calls the footer listener. */
	public void footerLoading() {
		mFooterLoading = true;
		mFooterView.setVisibility(View.VISIBLE);
		if (mOnFooterLoadListener != null) {
			mOnFooterLoadListener.onFooterLoad(this);
		}
	}

	public void onHeaderRefreshFinish() {
		mHeaderRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	public void onFooterLoadFinish() {
		mFooterLoading = false;
		mFooterView.setVisibility(View.GONE);
	}

	/** The content view: the first child that is not the header or footer. */
	private View contentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mHeaderView && child != mFooterView) {
				return child;
			}
		}
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - mDownY;
			View content = contentView();
			if (dy > mPullDistance && (content == null || !content.canScrollVertically(-1))) {
				return true;
			}
			if (dy < -mPullDistance && (content == null || !content.canScrollVertically(1))) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = e.getY();
			return true;
		case MotionEvent.ACTION_UP:
			float dy = e.getY() - mDownY;
			if (mHeaderRefreshing || mFooterLoading) {
				return true;
			}
			if (dy > mPullDistance) {
				headerRefreshing();
			} else if (dy < -mPullDistance) {
				footerLoading();
			}
			return true;
		default:
			return true;
		}
	}
}
