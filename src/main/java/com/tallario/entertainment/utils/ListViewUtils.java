/*
 * Sizes a ListView so every item shows inside an outer scrolling parent. Each adapter item is
 * built and measured, and the list's layout height is set to their sum plus dividers.
 */
package com.tallario.entertainment.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView helpers.
 */
public class ListViewUtils {

	/**
	 * Sets the list's height to the sum of its items' heights plus the dividers, so a list
	 * inside a ScrollView shows every item.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// Unspecified specs let each item take its own wanted size instead of being limited by the
		// list.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		for (int i = 0, n = adapter.getCount(); i < n; i++) {
			// A null convertView means the adapter builds a fresh view for every item, so long
			// lists cost one view each.
			View item = adapter.getView(i, null, listView);
			// Items inflated without a parent may lack layout params, so they get match-parent
			// width and wrap-content height before measuring.
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between items, count - 1 of them: 5 items of 100 px with 2 px dividers give
		// 500 + 8 = 508. An empty adapter gives 0.
		int height = totalHeight + listView.getDividerHeight()
				* Math.max(0, adapter.getCount() - 1);
		// A list not yet in a layout has no params, so new ones are made carrying the height.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		listView.setLayoutParams(params);
	}
}
