/*
 * On each frame, onDraw moves every item by the real time since the last frame and drops the ones
 * that are gone. It then starts queued items in lanes with room, draws, and schedules the next
 * frame only while items remain. Items in backup are reused each round; launching calls
 * setStartPosition, which puts them back at the right edge.
 */
package com.tallario.entertainment.ui.danmaku;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Bullet-comment overlay: queued items enter from the right edge, one lane at a time, and cross
 * to the left. Items added with backup are kept and queued again once everything has passed, so
 * the comments of a video keep looping. hide() stops and blanks it, show() resumes.
 */
public class DanmakuView extends View {

	private final LinkedList<IDanmakuItem> waiting = new LinkedList<IDanmakuItem>();
	private final List<IDanmakuItem> backup = new ArrayList<IDanmakuItem>();
	private final List<List<IDanmakuItem>> lanes = new ArrayList<List<IDanmakuItem>>();
	private boolean shown = true;
	private long lastFrameTime;
	private final int gap;

	public DanmakuView(Context context) {
		this(context, null);
	}

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gap = (int) (24 * context.getResources().getDisplayMetrics().density);
	}

	/** Queues the items; with backup they are also kept for the next round. */
	public void addItem(List<IDanmakuItem> list, boolean backup) {
		waiting.addAll(list);
		if (backup) {
			this.backup.addAll(list);
		}
		restartFrames();
	}

	/** Queues one item to enter next. */
	public void addItemToHead(IDanmakuItem item) {
		waiting.addFirst(item);
		restartFrames();
	}

	public void show() {
		shown = true;
		restartFrames();
	}

	public void hide() {
		shown = false;
		invalidate();
	}

	/** Drops every item, on screen, queued and kept. */
	public void pauseAndClear() {
		waiting.clear();
		backup.clear();
		lanes.clear();
		invalidate();
	}

	private void restartFrames() {
		// Zero marks that the next frame should move nothing, so time spent idle or hidden is not
		// applied as one big jump.
		lastFrameTime = 0;
		invalidate();
	}

	private boolean hasItems() {
		if (!waiting.isEmpty()) {
			return true;
		}
		for (List<IDanmakuItem> lane : lanes) {
			if (!lane.isEmpty()) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!shown || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		// Capped at 100 ms so that a stalled frame moves items at most that far; for example, a
		// 400 ms stall is treated as 100.
		long elapsed = lastFrameTime == 0 ? 0 : Math.min(100, now - lastFrameTime);
		lastFrameTime = now;

		for (List<IDanmakuItem> lane : lanes) {
			Iterator<IDanmakuItem> iterator = lane.iterator();
			while (iterator.hasNext()) {
				IDanmakuItem item = iterator.next();
				item.move(elapsed);
				if (item.isOut()) {
					iterator.remove();
				}
			}
		}
		launchWaiting();
		for (List<IDanmakuItem> lane : lanes) {
			for (IDanmakuItem item : lane) {
				item.doDraw(canvas);
			}
		}
		// Refills from backup only when nothing is queued or on screen, which makes the comment
		// set loop round by round.
		if (!hasItems() && !backup.isEmpty()) {
			waiting.addAll(backup);
		}
		if (hasItems()) {
			postInvalidateOnAnimation();
		} else {
			lastFrameTime = 0;
		}
	}

	/** Starts queued items in lanes whose last item has moved far enough in. */
	private void launchWaiting() {
		while (!waiting.isEmpty()) {
			IDanmakuItem item = waiting.getFirst();
			int laneHeight = item.getHeight() + gap / 3;
			// Lanes follow the height of the item about to enter: a 600-pixel view, 43-pixel items
			// and a 48-pixel gap give lanes 59 pixels tall, and 10 of them. Lanes are added but
			// never removed.
			int laneCount = Math.max(1, getHeight() / Math.max(1, laneHeight));
			while (lanes.size() < laneCount) {
				lanes.add(new ArrayList<IDanmakuItem>());
			}
			int free = -1;
			for (int i = 0; i < laneCount; i++) {
				List<IDanmakuItem> lane = lanes.get(i);
				if (lane.isEmpty()) {
					free = i;
					break;
				}
				IDanmakuItem last = lane.get(lane.size() - 1);
				// A lane has room once its newest item's right edge is more than one gap inside
				// the view.
				if (last.getCurrX() + last.getWidth() + gap < getWidth()) {
					free = i;
					break;
				}
			}
			if (free < 0) {
				// With no lane free this stops without skipping ahead, so queue order is kept and
				// the next frame tries again.
				return;
			}
			waiting.removeFirst();
			item.setStartPosition(getWidth(), free * laneHeight);
			lanes.get(free).add(item);
		}
	}
}
