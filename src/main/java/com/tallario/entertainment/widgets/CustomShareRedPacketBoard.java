/*
 * Extends the share popup with a layout that adds a copy-link button, which puts the stored URL on
 * the clipboard, toasts and closes. All other buttons fall through to the parent's sharing.
 */
package com.tallario.entertainment.widgets;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.tallario.entertainment.R;
import com.umeng.socialize.media.UMWeb;

/**
 * Share sheet of a red packet: the platforms of CustomShareBoard plus copying the red packet link.
 */
public class CustomShareRedPacketBoard extends CustomShareBoard {

	private final String mUrl;

	/** @param type kind of red packet share; every caller passes 0, and the sheet is the same for all. */
	public CustomShareRedPacketBoard(Activity activity, String url, int type, UMWeb web) {
		// The parent has already wired the six share buttons on this layout, so only the extra
		// copy-link view is wired here; the layout must contain it.
		super(activity, web, R.layout.custom_share_red_packet_board);
		mUrl = url;
		getContentView().findViewById(R.id.share_copy_link).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Returns after dismissing, so the parent's onClick does not run for this view.
		if (v.getId() == R.id.share_copy_link) {
			ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(mUrl);
			Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show();
			dismiss();
			return;
		}
		super.onClick(v);
	}
}
