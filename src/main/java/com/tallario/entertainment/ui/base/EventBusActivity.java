/*
 * Keeps each subclass instance registered on the default EventBus for its lifetime, registering
 * after the base onCreate and unregistering before the base onDestroy. A posted Class closes every
 * open screen whose class has that simple name.
 */
package com.tallario.entertainment.ui.base;

import android.os.Bundle;
import android.view.View;

import de.greenrobot.event.EventBus;

/**
 * Base Activity registered on the default EventBus from onCreate until onDestroy; subclasses
 * receive events through their public onEventMainThread(...) methods.
 */
public abstract class EventBusActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Closes this screen when the posted class has the same simple name (as BaseFragment does).
	 */
	public void onEventMainThread(Class<?> clazz) {
		// The match ignores case and package, so any class with the same simple name closes this
		// screen.
		if (getClass().getSimpleName().equalsIgnoreCase(clazz.getSimpleName())) {
			finish();
		}
	}

	/**
	 * Back button (android:onClick="back").
	 */
	public void back(View view) {
		// Routes the layout's back handler to the base goBack.
		goBack(view);
	}
}
