/*
 * Checks two screens for managing one's own works through Robolectric. The recycle bin's clear-all
 * needs a confirmation and refuses when the bin is already empty. The series editor validates the
 * cover and the name before it sends EditSeries. Replies are queued on the test backend before
 * each action, and setUp stores user 2001, which every request must carry.
 */
package com.tallario.entertainment.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.CreateSeriesActivity;
import com.tallario.entertainment.ui.MyEntertainmentRecycleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing one of my series (CreateSeriesActivity) and emptying the recycle bin of my works. */
@RunWith(RobolectricTestRunner.class)
public class MyWorksJobsTest {

	/**
	 * Returns the bin's items; the test expects it to be requested with the stored user id.
	 */
	private static final String LIST = "/api/AppVideoShow/GetRecycleModels";
	/**
	 * Must be requested exactly once in the clear-all test: a second clear on an empty bin sends
	 * nothing.
	 */
	private static final String CLEAR = "/api/AppVideoShow/ClearAll";

	@Before
	public void setUp() {
		// Clears replies and recorded requests left by earlier tests, so the counts asserted below
		// start at zero.
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	@Test
	public void clearAllEmptiesTheBinAfterConfirming() {
		// A single item, so the bin is not empty when clear-all is first tapped.
		Backend.reply(LIST, "[{\"VideoShowId\":81,\"VideoTitle\":\"旧作品\",\"NickName\":\"我\",\"ContentType\":3}]");
		MyEntertainmentRecycleActivity bin = Robolectric.buildActivity(MyEntertainmentRecycleActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyEntertainmentRecycleActivity.class)).setup().get();
		ListView list = (ListView) bin.findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 1, 5000);
		assertEquals("2001", Backend.requests(LIST).get(0).param("UserId"));

		Backend.reply(CLEAR, "null");
		// The view argument is not needed here; the tap only opens a confirmation dialog.
		bin.gotoRecycle(null);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		assertEquals("清空后不可以找回", ((TextView) confirm.findViewById(R.id.tv_dialog_content)).getText().toString());
		// Nothing is sent until the dialog is confirmed.
		assertTrue(Backend.requests(CLEAR).isEmpty());
		confirm.findViewById(R.id.tv_dialog_sure).performClick();
		Screens.idleUntil(() -> "清空成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("2001", Backend.requests(CLEAR).get(0).param("UserId"));
		// The list is emptied on the screen after the clear succeeds.
		assertEquals(0, list.getAdapter().getCount());
		// With the list now empty, a second clear only toasts; the count of one ClearAll request
		// shows that no second one was sent.
		bin.gotoRecycle(null);
		assertEquals("回收站已空", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Backend.requests(CLEAR).size());
	}

	@Test
	public void editSeriesNeedsANameThenSavesWithTheKeptCover() {
		// Opened with no extras, so there is no cover; the save stops at 封面不能为空 even though a name
		// and a type are set.
		CreateSeriesActivity blank = Robolectric.buildActivity(CreateSeriesActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CreateSeriesActivity.class)).setup().get();
		((EditText) blank.findViewById(R.id.et_name)).setText("新系列");
		((TextView) blank.findViewById(R.id.tv_type)).setText("搞笑");
		blank.gotoSave(null);
		assertEquals("封面不能为空", ShadowToast.getTextOfLatestToast());

		// opened to edit, as MyEntertainmentSeriesActivity does
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateSeriesActivity.class)
				.putExtra("name", "搞笑合集").putExtra("serieid", 40).putExtra("imageid", "77")
				.putExtra("serieMarks", "搞笑").putExtra("serieInfo", "合集介绍");
		// Opened with serieid 40 and imageid "77", the screen edits that series, and the kept
		// image id counts as its cover.
		CreateSeriesActivity edit = Robolectric.buildActivity(CreateSeriesActivity.class, intent).setup().get();
		EditText name = (EditText) edit.findViewById(R.id.et_name);
		assertEquals("搞笑合集", name.getText().toString());
		// A name that is only a space is rejected as empty.
		name.setText(" ");
		edit.gotoSave(null);
		assertEquals("系列名不能为空", ShadowToast.getTextOfLatestToast());

		Backend.reply("/api/AppVideoShow/EditSeries", "null");
		name.setText("爆笑合集");
		edit.gotoSave(null);
		// The screen finishes after a successful save, which also marks the EditSeries request as
		// sent.
		Screens.idleUntil(() -> edit.isFinishing(), 5000);
		Backend.Request save = Backend.requests("/api/AppVideoShow/EditSeries").get(0);
		// Every field comes from the extras except the new name, and the user id comes from the
		// stored UserID.
		assertEquals("40", save.param("SerieID"));
		assertEquals("77", save.param("SerieImageID"));
		assertEquals("爆笑合集", save.param("SerieName"));
		assertEquals("搞笑", save.param("SerieMarks"));
		assertEquals("合集介绍", save.param("SerieInfo"));
		assertEquals("2001", save.param("UserID"));
		assertEquals("编辑系列成功", ShadowToast.getTextOfLatestToast());
		// Editing never goes through the create-series upload path.
		assertTrue(Backend.requests("/Upload/CreateSerie").isEmpty());
	}
}
