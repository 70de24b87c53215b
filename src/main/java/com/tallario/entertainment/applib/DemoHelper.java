/*
 * Lazily creates one shared helper on the first getInstance call; synchronization makes every
 * caller get the same object and the same DemoModel.
 */
package com.tallario.entertainment.applib;

/**
 * Chat helper singleton; holds the chat settings model.
 */
public class DemoHelper {

	private static DemoHelper instance;

	private final DemoModel demoModel = new DemoModel();

	private DemoHelper() {
	}

	public static synchronized DemoHelper getInstance() {
		if (instance == null) {
			instance = new DemoHelper();
		}
		return instance;
	}

	public DemoModel getModel() {
		return demoModel;
	}
}
