/*
 * Configures ItemTouchHelper for drag-only reordering in any direction. A long press starts the
 * drag, and each time the item crosses another one the two adapter positions are passed to the
 * CallbackItemTouch. The holder gets onItemSelected when the drag begins and onItemClear when it
 * ends.
 */
package com.tallario.entertainment.dragrecyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.tallario.entertainment.dragrecyclerview.interfaces.CallbackItemTouch;
import com.tallario.entertainment.dragrecyclerview.interfaces.ItemTouchHelperViewHolder;

/**
 * Long-press drag to reorder the pictures; every shift is reported to the CallbackItemTouch.
 * No swipe.
 */
public class MyItemTouchHelperCallback extends ItemTouchHelper.Callback {

	private final CallbackItemTouch callbackItemTouch;

	public MyItemTouchHelperCallback(CallbackItemTouch callbackItemTouch) {
		this.callbackItemTouch = callbackItemTouch;
	}

	@Override
	public boolean isLongPressDragEnabled() {
		return true;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return false;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
		// The swipe flags are 0, matching isItemViewSwipeEnabled, so no swipe starts and onSwiped
		// stays empty.
		return makeMovementFlags(dragFlags, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		callbackItemTouch.itemTouchOnMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
		// Returns true for every move, so ItemTouchHelper treats each one as done; nothing here
		// changes the data or notifies the adapter.
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// The idle state that arrives when a drag ends is excluded here; clearView handles the end
		// of the drag.
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
			((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
		}
		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		super.clearView(recyclerView, viewHolder);
		if (viewHolder instanceof ItemTouchHelperViewHolder) {
			((ItemTouchHelperViewHolder) viewHolder).onItemClear();
		}
	}
}
