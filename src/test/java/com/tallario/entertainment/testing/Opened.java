/*
 * Records the ActivityController of each screen a test opens, so that closeAll can take them all
 * through pause, stop and destroy at the test's end. open builds the intent the way the app starts
 * a screen, sets the activity up and keeps its controller, and last returns the newest of them.
 */
package com.tallario.entertainment.testing;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The screens a test opened, so that its end can destroy them (they leave the EventBus and the IM listeners). */
public final class Opened {

	/**
	 * Holds the controllers in the order their screens were opened.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	/** Opens TYPE with EXTRAS (or none) as the app starts it, and keeps its controller. */
	public <T extends Activity> T open(Class<T> type, Intent extras) {
		// The intent targets TYPE, and any EXTRAS are copied into it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// setup() takes the activity through create, start and resume before it is returned.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/** The controller of the screen opened last. */
	public ActivityController<?> last() {
		// Throws IndexOutOfBoundsException when no screen has been opened yet.
		return controllers.get(controllers.size() - 1);
	}

	/** Pauses, stops and destroys the screens opened so far. */
	public void closeAll() {
		for (ActivityController<?> controller : controllers) {
			// Each screen is paused, then stopped, then destroyed, in the lifecycle's order.
			controller.pause().stop().destroy();
		}
		// Clearing the list keeps a second closeAll from destroying the same screens again.
		controllers.clear();
	}
}
