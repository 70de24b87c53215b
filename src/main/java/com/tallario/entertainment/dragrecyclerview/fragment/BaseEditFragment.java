/*
 * Gives edit tools a typed reference to their host, set in onAttach; the cast throws
 * ClassCastException if the fragment is attached to any other activity.
 */
package com.tallario.entertainment.dragrecyclerview.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.tallario.entertainment.dragrecyclerview.MyEditImageActivity;

/**
 * A bottom-bar tool of MyEditImageActivity; onShow() is called when its tab is picked.
 */
public abstract class BaseEditFragment extends Fragment {

	protected MyEditImageActivity activity;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		activity = (MyEditImageActivity) getActivity();
	}

	public abstract void onShow();
}
