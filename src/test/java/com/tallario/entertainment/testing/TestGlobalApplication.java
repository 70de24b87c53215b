/*
 * Runs GlobalApplication for the tests and hooks Robolectric's test lifecycle. After each test,
 * afterTest reads the default EventBus's private subscriber map through reflection and unregisters
 * every subscriber, then removes every window root from WindowManagerGlobal; beforeTest and
 * prepareTest do nothing.
 */
package com.tallario.entertainment.testing;

import android.view.WindowManagerGlobal;

import com.tallario.entertainment.app.GlobalApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The app as the tests run it (robolectric.properties): GlobalApplication, and at each test's end the screens the
 * test left open leave the default EventBus (it outlives the test), so that a list posted by a later test reaches
 * only that test's screens, and their windows close, so that a picture landing late lays out no old window in the
 * next test's start.
 */
public class TestGlobalApplication extends GlobalApplication implements TestLifecycleApplication {

	@Override
	public void beforeTest(Method method) {
	}

	@Override
	public void prepareTest(Object test) {
	}

	@Override
	public void afterTest(Method method) {
		try {
			// Relies on the private field typesBySubscriber; if it is missing, afterTest fails
			// with IllegalStateException.
			Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
			subscribers.setAccessible(true);
			Map<?, ?> registered = (Map<?, ?>) subscribers.get(EventBus.getDefault());
			// The keys are copied first, because unregister changes the map being iterated.
			for (Object subscriber : new ArrayList<Object>(registered.keySet())) {
				EventBus.getDefault().unregister(subscriber);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			// Passing true removes each window at once instead of posting its removal to a later
			// test's looper.
			windows.removeView(windows.getRootView(name), true);
		}
	}
}
