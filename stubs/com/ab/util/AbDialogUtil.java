// Stand-in for andbase's AbDialogUtil (com.ab.util): shows a view as a dialog and removes
// the dialog shown for a context.
package com.ab.util;

import android.app.Dialog;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.WeakHashMap;

public class AbDialogUtil {

	/** The dialog shown for each context (its Activity). */
	private static final WeakHashMap<Context, Dialog> dialogs = new WeakHashMap<Context, Dialog>();

	/** Shows the view as a dialog on the view's own context, placed by gravity. */
	public static Dialog showDialog(View view, int gravity) {
		Context context = view.getContext();
		removeDialog(context);
		Context key = owner(context);
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(gravity);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		dialog.setCanceledOnTouchOutside(true);
		dialogs.put(key, dialog);
		dialog.show();
		return dialog;
	}

	/** Dismisses the dialog shown for this context, if any. */
	public static void removeDialog(Context context) {
		if (context == null) {
			return;
		}
		Dialog dialog = dialogs.remove(owner(context));
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** The Activity behind a (wrapped) context, else the context itself. */
	private static Context owner(Context context) {
		Context c = context;
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			Context base = ((ContextWrapper) c).getBaseContext();
			if (base == null || base == c) {
				break;
			}
			c = base;
		}
		return c instanceof Activity ? c : context;
	}
}
