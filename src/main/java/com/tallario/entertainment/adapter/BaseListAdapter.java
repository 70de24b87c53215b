/*
 * Base list adapter that owns its rows in a private ArrayList. Callers replace or extend the rows
 * through setDataList and appendDataList, and both notify the list view. Subclasses only build row
 * views; rows are identified by position, and a few public fields carry per-row UI state between
 * the adapter and its host screen.
 */
package com.tallario.entertainment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter holding a List<T>; subclasses implement only getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	private final List<T> mDataList = new ArrayList<T>();

	/** The row's pop-up dialog (report, greeting ...); the host screen closes it after a request. */
	public Dialog dialog;
	/** Row whose action was last clicked. */
	public int clickPosition;
	/** Row whose video is playing; -10 while none (as MySelfShowActivity's own adapter). */
	public int onplayPosition = -10;

	public BaseListAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public T getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live backing list; direct changes to it show only after notifyDataSetChanged is
	 * called.
	 */
	public List<T> getDataList() {
		return mDataList;
	}

	/** Replaces the rows; null clears them. */
	public void setDataList(List<T> list) {
		// The rows are copied into the adapter's own list, so later changes to the caller's list
		// don't reach it.
		mDataList.clear();
		if (list != null) {
			mDataList.addAll(list);
		}
		notifyDataSetChanged();
	}

	/** Adds rows after the ones shown (next page). */
	public void appendDataList(List<T> list) {
		if (list != null) {
			mDataList.addAll(list);
		}
		notifyDataSetChanged();
	}
}
