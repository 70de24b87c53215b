// Stand-in for andbase's AbActivity (com.ab.activity): the base Activity of the app's BaseActivity.
// A support FragmentActivity (subclasses use getSupportFragmentManager) that provides the inherited mInflater.
package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;

public abstract class AbActivity extends FragmentActivity {

	/** Inflater of this Activity, set in onCreate. */
	public LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
	}
}
