package com.tallario.entertainment.dragrecyclerview.interfaces;

/**
 * Fires on every intermediate shift while an item is dragged, not once on drop. A drag across
 * three rows gives three calls, so each call should apply just that one swap.
 */
public interface CallbackItemTouch {

    /**
     * Called when an item has been dragged far enough to trigger a move. This is called every time
     * an item is shifted, and not at the end of a "drop" event.<br/>
     */
    void itemTouchOnMove(int oldPosition, int targetPosition);//移动交换顺序通知
}
