package com.tallario.entertainment.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Small helpers shared by the tests and the start: waiting for the app, following its screens,
 * reading what a screen shows.
 */
public final class Screens {

	private Screens() {
	}

	/** Runs the main looper until DONE holds (replies arrive on AQuery's threads) or the time is up. */
	public static void idleUntil(BooleanSupplier done, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until COUNT requests to PATH have come in, then a little longer for their replies to land. */
	public static void waitFor(String path, int count) {
		idleUntil(() -> Backend.requests(path).size() >= count, 5000);
		idleUntil(() -> false, 200);
	}

	/** Moves the app's clock on by MS, running what falls due (countdowns, delayed posts). */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Runs MS of the window's frames, drawing it as a device does (Robolectric draws nothing): a scroll that a frame
	 * moves on, such as a pager turning to a tab's page, gets where it goes.
	 */
	public static void frames(Activity activity, long ms) {
		View window = activity.getWindow().getDecorView();
		Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		advance(ms);
		window.draw(frame);
		window.draw(frame);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays out VIEW's window as its next frame does, running nothing queued (a reply not yet landed stays out). */
	public static void nextFrame(View view) {
		View window = view.getRootView();
		window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
		window.layout(0, 0, window.getWidth(), window.getHeight());
	}

	/** Opens the screen that ACTIVITY started last, as the system would; null if it started none. */
	public static Activity follow(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** INTENT as the next screen gets it on a device: written to a Parcel and read back (no shared objects). */
	public static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		try {
			intent.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return Intent.CREATOR.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	/**
	 * Opens the hub Activity of the current tab of a TabHost (MainTabActivity.mTabHost) with the tab's
	 * intent, as the TabHost does on a device (Robolectric's TabHost keeps the intent but hosts no
	 * Activity); null if there is no tab.
	 */
	public static Activity openCurrentTab(TabHost tabs) {
		TabHost.TabSpec tab = tabs.getCurrentTab() < 0 ? null : shadowOf(tabs).getCurrentTabSpec();
		Intent intent = tab == null ? null : shadowOf(tab).getContentAsIntent();
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Scrolls CONTROL into its window, as a user would, checks it lies there whole and taps it (as a phone-sized
	 * window shows it: @Config(qualifiers = "w360dp-h640dp")).
	 */
	public static void tap(View control) {
		shadowOf(Looper.getMainLooper()).idle();
		control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		Rect shown = new Rect();
		if (!control.isShown() || !control.getGlobalVisibleRect(shown) || shown.height() != control.getHeight()
				|| shown.width() != control.getWidth()) {
			throw new AssertionError((control.getId() == View.NO_ID ? control.toString()
					: control.getResources().getResourceEntryName(control.getId())) + " can't be reached");
		}
		control.performClick();
	}

	/** Types TEXT into QUERY through its keyboard and presses the keyboard's enter key: the field's action, or a new line where it asks for none. */
	public static void typeAndSend(TextView query, String text) {
		Screens.tap(query);
		EditorInfo keyboard = new EditorInfo();
		InputConnection input = query.onCreateInputConnection(keyboard);
		input.commitText(text, 1);
		if ((keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
			input.performEditorAction(keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
		} else {
			input.commitText("\n", 1);
		}
	}

	/** The fragment of type TYPE that SCREEN hosts, or one of its fragments hosts. */
	public static <T> T fragment(FragmentActivity screen, Class<T> type) {
		return fragment(screen.getSupportFragmentManager(), type);
	}

	private static <T> T fragment(FragmentManager manager, Class<T> type) {
		for (Fragment f : manager.getFragments()) {
			T found = type.isInstance(f) ? type.cast(f) : f.getView() == null ? null : fragment(f.getChildFragmentManager(), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the control that ROOT shows as TEXT, scrolled into the window (see tap(View)). */
	public static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		if (found.isEmpty()) {
			throw new AssertionError(text + " is not shown");
		}
		tap(found.get(0));
	}

	/** The texts a screen shows (visible, on-screen TextViews, buttons included), in layout order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static List<String> texts(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	public static List<String> texts(View view) {
		List<String> found = new ArrayList<String>();
		collect(view, found);
		return found;
	}

	/** The texts of a list row or cell that is not attached to the screen (visible TextViews), in layout order. */
	public static List<String> rowTexts(View view) {
		List<String> found = new ArrayList<String>();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				found.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					found.addAll(rowTexts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return found;
	}

	/** The drawable resource that IMAGE (an ImageView) shows; 0 if it shows none. */
	public static int picture(View image) {
		Drawable shown = ((ImageView) image).getDrawable();
		return shown == null ? 0 : shadowOf(shown).getCreatedFromResId();
	}

	/** Row POSITION of LIST, scrolled into it and laid out (tap its controls with tap(View)). */
	public static View row(AbsListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Taps row POSITION of LIST (a ListView or GridView) as a finger does: scrolled into the window, ACTION_DOWN at
	 * its middle, ACTION_UP after the tap timeout, dispatched to the list. Unlike performItemClick, the list opens the
	 * row only if the row holds no focusable child.
	 */
	public static void touchRow(AbsListView list, int position) {
		View row = row(list, position);
		row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		if (!row.isShown() || !row.getGlobalVisibleRect(new Rect())) {
			throw new AssertionError("row " + position + " can't be reached");
		}
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		MotionEvent press = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		list.dispatchTouchEvent(press);
		press.recycle();
		advance(ViewConfiguration.getTapTimeout() + 10);
		MotionEvent lift = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		list.dispatchTouchEvent(lift);
		lift.recycle();
		advance(ViewConfiguration.getPressedStateDuration() + 10);
	}

	/**
	 * Drags a finger up VIEW from FROM_Y to TO_Y at x 100, as a finger does: ACTION_DOWN, an ACTION_MOVE each 100px,
	 * then ACTION_UP, 20ms apart.
	 */
	public static void dragUp(View view, int fromY, int toY) {
		long down = SystemClock.uptimeMillis();
		for (int y = fromY; y >= toY; y -= 100) {
			touch(view, down, y == fromY ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
		}
		touch(view, down, MotionEvent.ACTION_UP, toY);
	}

	private static void touch(View view, long down, int action, int y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		advance(20);
	}

	/**
	 * Scrolls row POSITION of LIST into it and lays it out; returns how many pictures (views IDS) the row shows side
	 * by side, each with a size and to the right of the one before.
	 */
	public static int picturesInRow(ListView list, int position, int... ids) {
		View row = row(list, position);
		int right = Integer.MIN_VALUE;
		int shown = 0;
		for (int id : ids) {
			View picture = row.findViewById(id);
			int[] at = new int[2];
			picture.getLocationInWindow(at);
			if (picture.isShown() && picture.getWidth() > 0 && picture.getHeight() > 0) {
				if (at[0] < right) {
					throw new AssertionError("picture " + (shown + 1) + " overlaps the one before it");
				}
				right = at[0] + picture.getWidth();
				shown++;
			}
		}
		return shown;
	}

	private static void collect(View view, List<String> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				found.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), found);
			}
		}
	}
}
