/*
 * Drags move the content by two offsets: pullDownY shows the head above it, and pullUpY shows the
 * foot below it. dispatchTouchEvent changes the offsets and the state on each move and starts the
 * refresh or load on release. onLayout then shifts the content, head and foot by the sum of the
 * offsets. hide animates the offsets back, and a delayed hideRunnable does the same after a
 * finish. All of this runs on the main thread and shares the state field.
 */
package com.tallario.entertainment.utils.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container. Its content (its {@link Pullable} child, else the
 * first child that is not the head or foot this layout adds itself) can be
 * pulled down to refresh and pulled up to load more; the listener is called
 * on release past the head's/foot's height, or by {@link #autoRefresh()}.
 * The caller ends each with {@link #refreshFinish(int)} / {@link #loadmoreFinish(int)}.
 */
public class PullToRefreshLayout extends RelativeLayout {

	/** Result codes for refreshFinish / loadmoreFinish. */
	public static final int SUCCEED = 0;
	/**
	 * Any result other than SUCCEED shows the failure text, not only FAIL.
	 */
	public static final int FAIL = 1;

	// states
	private static final int INIT = 0;
	/**
	 * Pull-down path: INIT, then RELEASE_TO_REFRESH once past refreshDist, REFRESHING after
	 * release, DONE after refreshFinish, and INIT again when the content is back at rest.
	 */
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	/**
	 * The pull-up path uses RELEASE_TO_LOAD and LOADING in the same way.
	 */
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/**
	 * The result text stays for one second before the 250 ms animation back.
	 */
	private static final long RESULT_SHOW_MS = 1000;
	private static final long BACK_ANIM_MS = 250;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private int state = INIT;

	private LinearLayout headView;
	private TextView headText;
	private ProgressBar headProgress;
	private LinearLayout footView;
	private TextView footText;
	private ProgressBar footProgress;

	/** Offsets of the content: pullDownY >= 0, pullUpY <= 0. */
	private float pullDownY = 0;
	private float pullUpY = 0;
	/**
	 * Both distances are also the head and foot heights. They are set to 60 dp in init, for
	 * example 180 px on a density-3 screen.
	 */
	private float refreshDist;
	private float loadmoreDist;

	private float lastY;
	/**
	 * The finger movement is divided by this value, so a 100 px drag at the start moves the
	 * content 50 px. It grows as the pull grows and goes back to 2 on release.
	 */
	private float radio = 2;
	/** Ignore the next move after a pointer change, so the content does not jump. */
	private boolean skipMove;
	/**
	 * True from the press until the lift or cancel. While it is true, a finish waits for the
	 * release before hiding.
	 */
	private boolean pulling;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private ValueAnimator backAnimator;
	/**
	 * Runs after the result delay: DONE keeps the result text, and hide then brings the content
	 * back to zero.
	 */
	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			changeState(DONE);
			hide();
		}
	};

	public PullToRefreshLayout(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float barHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				context.getResources().getDisplayMetrics());
		refreshDist = barHeight;
		loadmoreDist = barHeight;

		headView = makeBar(context);
		// These casts depend on makeBar adding the progress bar first and the text second.
		headProgress = (ProgressBar) headView.getChildAt(0);
		headText = (TextView) headView.getChildAt(1);
		footView = makeBar(context);
		footProgress = (ProgressBar) footView.getChildAt(0);
		footText = (TextView) footView.getChildAt(1);
		// zero height so they never count in this layout's own size; measured again in onMeasure
		addView(headView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(footView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// The state is INIT here, so this sets the starting hints for both head and foot.
		updateTexts();
	}

	private static LinearLayout makeBar(Context context) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		bar.addView(progress);
		TextView text = new TextView(context);
		text.setTextColor(Color.GRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		text.setPadding(pad, 0, pad, 0);
		bar.addView(text);
		return bar;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** Shows the head as refreshing and calls onRefresh (on the main thread, after this call returns). */
	public void autoRefresh() {
		// A pending hide or a running back animation would otherwise pull the head away again.
		mHandler.removeCallbacks(hideRunnable);
		cancelBack();
		pullUpY = 0;
		// The head is set fully out, at its own height, without any drag.
		pullDownY = refreshDist;
		changeState(REFRESHING);
		requestLayout();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onRefresh(PullToRefreshLayout.this);
				}
			}
		});
	}

	/** Ends a refresh: shows the result briefly, then hides the head. */
	public void refreshFinish(int refreshResult) {
		// Nothing to finish when no refresh is running and the head is not out. A second call
		// while the head is still out shows the result again and restarts the delay.
		if (state != REFRESHING && pullDownY <= 0) {
			return;
		}
		headProgress.setVisibility(View.GONE);
		// The text is set here and not in updateTexts, which has no case for DONE, so it survives
		// the state change.
		headText.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
		finishLater();
	}

	/** Ends a load-more: shows the result briefly, then hides the foot. */
	public void loadmoreFinish(int refreshResult) {
		if (state != LOADING && pullUpY >= 0) {
			return;
		}
		footProgress.setVisibility(View.GONE);
		footText.setText(refreshResult == SUCCEED ? "加载成功" : "加载失败");
		finishLater();
	}

	private void finishLater() {
		// The state is set directly, without updateTexts, so the result text just written stays on
		// screen.
		state = DONE;
		mHandler.removeCallbacks(hideRunnable);
		if (pulling) {
			// the finger still holds the content; it goes back on release
			return;
		}
		mHandler.postDelayed(hideRunnable, RESULT_SHOW_MS);
	}

	private void changeState(int to) {
		state = to;
		updateTexts();
	}

	private void updateTexts() {
		headProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		footProgress.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			headText.setText("释放立即刷新");
			break;
		case REFRESHING:
			headText.setText("正在刷新...");
			break;
		case RELEASE_TO_LOAD:
			footText.setText("释放立即加载");
			break;
		case LOADING:
			footText.setText("正在加载...");
			break;
		case INIT:
			headText.setText("下拉刷新");
			footText.setText("上拉加载更多");
			break;
		// DONE changes no text, so the result text stays until the state returns to INIT.
		default:
			break;
		}
	}

	/** The child that is pulled: the first Pullable one, else the first that is not the head or foot. */
	private View getContentView() {
		View first = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A Pullable child wins even if a plain child comes before it.
			if (child instanceof Pullable) {
				return child;
			}
			if (first == null && child != headView && child != footView) {
				first = child;
			}
		}
		return first;
	}

	private boolean canPullDown() {
		View content = getContentView();
		if (content == null) {
			return false;
		}
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullDown();
		}
		// A plain view counts as at its top when it cannot scroll further up.
		return !content.canScrollVertically(-1);
	}

	private boolean canPullUp() {
		View content = getContentView();
		if (content == null) {
			return false;
		}
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullUp();
		}
		return !content.canScrollVertically(1);
	}

	/** Animates the content back to rest, or to the head/foot height while refreshing/loading. */
	private void hide() {
		cancelBack();
		final float fromDown = pullDownY;
		final float fromUp = pullUpY;
		// While refreshing, the head settles at refreshDist, or stays where it is if pulled less.
		// For example, a pull to 300 px with refreshDist 180 animates back to 180. Otherwise the
		// offset goes to 0.
		final float toDown = state == REFRESHING ? Math.min(fromDown, refreshDist) : 0;
		final float toUp = state == LOADING ? Math.max(fromUp, -loadmoreDist) : 0;
		// Nothing to move; the state check runs at once.
		if (fromDown == toDown && fromUp == toUp) {
			afterBack();
			return;
		}
		backAnimator = ValueAnimator.ofFloat(0f, 1f);
		backAnimator.setDuration(BACK_ANIM_MS);
		backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The fraction runs from 0 to 1 and blends both offsets from their start values to
				// their targets together.
				float f = (Float) animation.getAnimatedValue();
				pullDownY = fromDown + (toDown - fromDown) * f;
				pullUpY = fromUp + (toUp - fromUp) * f;
				requestLayout();
			}
		});
		backAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The exact targets are set at the end so rounding in the last frame leaves no
				// gap.
				pullDownY = toDown;
				pullUpY = toUp;
				requestLayout();
				afterBack();
			}
		});
		backAnimator.start();
	}

	private void afterBack() {
		// Only a content at rest that is not busy goes back to INIT. This turns DONE back into the
		// first hints.
		if (pullDownY == 0 && pullUpY == 0 && state != REFRESHING && state != LOADING) {
			changeState(INIT);
		}
	}

	private void cancelBack() {
		if (backAnimator != null) {
			ValueAnimator a = backAnimator;
			backAnimator = null;
			// Listeners are removed before cancel because cancel also calls onAnimationEnd. That
			// would snap the offsets to the old targets and run afterBack.
			a.removeAllListeners();
			a.cancel();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The masked action is used so that a second finger's down and up are seen as pointer
		// actions.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			skipMove = false;
			pulling = true;
			// A press mid-animation stops the content where it is, so the finger takes over from
			// that offset.
			cancelBack();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// getY reads the first pointer, which can become a different finger after a pointer
			// change. The next move therefore only re-bases lastY.
			skipMove = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (skipMove) {
				skipMove = false;
				lastY = ev.getY();
				break;
			}
			float dy = (ev.getY() - lastY) / radio;
			lastY = ev.getY();
			// The height is at least 1 so the tan formula below never divides by zero.
			int height = Math.max(getMeasuredHeight(), 1);
			boolean moved = false;
			// A pull-down continues while the head is out, even when the finger moves back up. A
			// new one starts only on a downward move with no pull-up offset, outside LOADING, with
			// the content at its top.
			if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && state != LOADING && canPullDown())) {
				// The offset is clamped between 0 and the layout height.
				pullDownY = Math.max(0, Math.min(height, pullDownY + dy));
				moved = true;
				// The state is changed only in idle states, so dragging during REFRESHING keeps it
				// refreshing.
				if (state == INIT || state == RELEASE_TO_REFRESH || state == DONE) {
					changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
				}
			} else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && canPullUp())) {
				pullUpY = Math.min(0, Math.max(-height, pullUpY + dy));
				moved = true;
				if (state == INIT || state == RELEASE_TO_LOAD || state == DONE) {
					changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
				}
			}
			if (moved) {
				mHandler.removeCallbacks(hideRunnable);
				// the further it is pulled, the harder it gets
				radio = (float) (2 + 2 * Math.tan(Math.PI / 2 / height * (pullDownY + Math.abs(pullUpY))));
				requestLayout();
				// This cancel is what the children receive from super.dispatchTouchEvent below.
				if (pullDownY > 0 || pullUpY < 0) {
					// the content must not scroll or click while it is being pulled
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			radio = 2;
			// Only a release past the distance starts the work; a shorter pull just animates back.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			}
			// A finish arrived while the finger held the content, so the hide is scheduled only
			// now, after the result delay.
			if (state == DONE) {
				mHandler.removeCallbacks(hideRunnable);
				mHandler.postDelayed(hideRunnable, RESULT_SHOW_MS);
			} else {
				hide();
			}
			break;
		default:
			break;
		}
		// Events always go on to the children, possibly changed to ACTION_CANCEL above.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Head and foot get the full width and exactly their distance as height, overriding the
		// zero height in their layout params.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		headView.measure(w, MeasureSpec.makeMeasureSpec((int) refreshDist, MeasureSpec.EXACTLY));
		footView.measure(w, MeasureSpec.makeMeasureSpec((int) loadmoreDist, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Normally only one offset is non-zero. For example, pullDownY 120 moves the content, head
		// and foot 120 px down.
		int offset = (int) (pullDownY + pullUpY);
		int width = r - l;
		int contentTop = 0;
		int contentBottom = b - t;
		View content = getContentView();
		if (content != null) {
			// super.onLayout has just placed the content at its rest position, so the offset is
			// added to that position.
			contentTop = content.getTop();
			contentBottom = content.getBottom();
			content.layout(content.getLeft(), contentTop + offset, content.getRight(), contentBottom + offset);
		}
		// The head's bottom sits on the content's top and the foot's top on the content's bottom,
		// so each shows only as far as the content has moved.
		headView.layout(0, contentTop + offset - headView.getMeasuredHeight(), width, contentTop + offset);
		footView.layout(0, contentBottom + offset, width, contentBottom + offset + footView.getMeasuredHeight());
	}
}
