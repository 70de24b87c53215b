/*
 * Shows a long toast using the application instance from GlobalApplication as context, so callers
 * need no Activity.
 */
package com.tallario.entertainment.camera.utils;

import android.widget.Toast;

import com.tallario.entertainment.app.GlobalApplication;

/**
 * Toasts shown through the application context (they outlive the calling screen).
 */
public class ToastUtils {

	public static void showLongToast(String text) {
		Toast.makeText(GlobalApplication.getInstance(), text, Toast.LENGTH_LONG).show();
	}
}
