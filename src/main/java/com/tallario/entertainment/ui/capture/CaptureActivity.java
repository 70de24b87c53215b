/*
 * Screen that shows its layout and closes on the back button, reporting a cancelled result to
 * whichever activity started it for a result.
 */
package com.tallario.entertainment.ui.capture;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tallario.entertainment.R;

/**
 * 扫一扫 (QR scanner, after zxing's CaptureActivity). Plain stand-in: there is no camera here, so it only says so
 * and returns no result (RESULT_CANCELED); a real scan would return the text as extra "result".
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setResult(RESULT_CANCELED);
	}

	/**
	 * Layout click handler for the back button; finishing hands back the result set in onCreate.
	 */
	public void back(View view) {
		finish();
	}
}
