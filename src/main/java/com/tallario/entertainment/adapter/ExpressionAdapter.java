/*
 * Shows one page of expression icons as square ImageViews, turning each item's drawable name into
 * a resource id when the cell is bound.
 */
package com.tallario.entertainment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * One grid page of the expression panel: each item is a drawable name (ee_1 ... or delete_expression),
 * shown as its picture; getItem gives the name back to the click handler.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

	public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(getContext());
			// Cells are 36dp squares, converted to pixels for this screen's density.
			int size = (int) (36 * getContext().getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// getIdentifier returns 0 when no drawable has that name, and setImageResource(0) leaves
		// the cell empty.
		int resId = getContext().getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName());
		imageView.setImageResource(resId);
		return imageView;
	}
}
