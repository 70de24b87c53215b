/*
 * Two no-argument callbacks a view holder implements: onItemSelected when chosen, onItemClear when
 * restored.
 */
package com.tallario.entertainment.dragrecyclerview.interfaces;

/**
 * ItemTouchHelper.Callback
 *
 * 项目选择回调
 */
public interface ItemTouchHelperViewHolder {

    void onItemSelected();//选择时调用，一般设置高亮
    void onItemClear();//恢复时调用，取消高亮
}
