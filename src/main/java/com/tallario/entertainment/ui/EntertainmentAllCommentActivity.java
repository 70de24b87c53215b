/*
 * Shows every god comment on an entertainment show by reusing the parent comment screen and
 * replacing three hooks: the row adapter in mode 1, a defaultIsVideoShow value of 2, and a static
 * refresh flag that is read and cleared in one step. A static reference to the newest instance
 * lets other screens reach it while it is alive.
 */
package com.tallario.entertainment.ui;

import android.os.Bundle;

import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.PolySaidDetailAdapter;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;

/**
 * All god comments on an entertainment show (extra CommentId = the show's VideoShowId): the
 * PolySaidCommentActivity screen with the adapter's show mode and its own refresh flag.
 */
public class EntertainmentAllCommentActivity extends PolySaidCommentActivity {
	/** Set by publish screens; the next onResume reloads the list. */
	public static boolean isrefresh;
	private static EntertainmentAllCommentActivity entertainmentAllCommentActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entertainmentAllCommentActivity = this;
	}

	@Override
	protected BaseListAdapter<EvaluationOfGodEntity> createAdapter() {
		return new PolySaidDetailAdapter(this, mCanversLayout, 1);
	}

	@Override
	protected int defaultIsVideoShow() {
		return 2;
	}

	@Override
	protected boolean takeRefreshFlag() {
		// Read-and-clear: one set of the flag causes exactly one reload, and every later call
		// returns false until a publish screen sets it again.
		boolean refresh = isrefresh;
		isrefresh = false;
		return refresh;
	}

	/** Shows have no post red packet. */
	@Override
	protected void loadHeader() {
	}

	/**
	 * Returns null before any instance has been created and after the current one is destroyed.
	 */
	public static EntertainmentAllCommentActivity getEntertainmentAllCommentActivity() {
		return entertainmentAllCommentActivity;
	}

	@Override
	public void onDestroy() {
		// Clears the static only while it still points at this instance, so destroying an older
		// instance after a newer one was created keeps the newer reference.
		if (entertainmentAllCommentActivity == this) {
			entertainmentAllCommentActivity = null;
		}
		super.onDestroy();
	}
}
