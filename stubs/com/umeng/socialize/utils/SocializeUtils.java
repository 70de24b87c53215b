// Stand-in for Umeng share's dialog helpers (com.umeng.socialize.utils.SocializeUtils).
package com.umeng.socialize.utils;

import android.app.Dialog;

public class SocializeUtils {

	/** Shows the dialog if it is not showing; a dialog whose window is gone is left alone. */
	public static void safeShowDialog(Dialog dialog) {
		try {
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
		} catch (Exception e) {
			// the activity of the dialog is gone
		}
	}

	/** Dismisses the dialog if it is showing. */
	public static void safeCloseDialog(Dialog dialog) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			// the activity of the dialog is gone
		}
	}
}
