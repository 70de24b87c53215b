package com.tallario.entertainment.shows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.fragment.MyPolySaidFragment;
import com.tallario.entertainment.ui.seriese.MyRecordActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.ui.seriese.fragment.MyCollectionSerialFragment;
import com.tallario.entertainment.ui.seriese.fragment.MyHistoryFragment;
import com.tallario.entertainment.ui.seriese.fragment.MySerieseHistoryFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** My collections and my watch history (MyRecordActivity); my topics (MyPolySaidActivity). */
@RunWith(RobolectricTestRunner.class)
public class MoreShowsJobsTest {

	private static final String BROWSE = "/api/AppSeries/GetSerirBrowseList";
	private static final String DELETE = "/api/AppSeries/DeleteSerieBrowse";

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
		MyCollectionSerialFragment.isrefresh = false;
	}

	private static List<Backend.Request> serialCollectionRequests() {
		List<Backend.Request> found = new ArrayList<Backend.Request>();
		for (Backend.Request r : Backend.requests(BROWSE)) {
			if ("1".equals(r.param("serieType"))) {
				found.add(r);
			}
		}
		return found;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void collectionsListOpenAndDeleteTheChosenOnes() {
		Backend.reply(BROWSE, "[{\"Id\":5,\"WorkId\":41,\"SerieName\":\"山城往事\",\"VideoCount\":3,\"BrowseCount\":9},"
				+ "{\"Id\":6,\"WorkId\":42,\"SerieName\":\"海边小镇\",\"VideoCount\":1,\"BrowseCount\":2},"
				+ "{\"Id\":7,\"WorkId\":43,\"SerieName\":\"长街少年\",\"VideoCount\":2,\"BrowseCount\":4}]");
		MyRecordActivity record = Robolectric.buildActivity(MyRecordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyRecordActivity.class)).setup().get();
		Screens.tap(record.findViewById(R.id.cb_collection));
		Screens.idleUntil(() -> !serialCollectionRequests().isEmpty(), 5000);
		assertEquals("2001", serialCollectionRequests().get(0).param("userId"));
		assertEquals("1", serialCollectionRequests().get(0).param("pageIndex"));
		MyCollectionSerialFragment serials = Screens.fragment(record, MyCollectionSerialFragment.class);
		assertNotNull("no serial collection page", serials);
		View page = serials.getView();
		GridView grid = (GridView) page.findViewById(R.id.pgv_hot_serial);
		Screens.idleUntil(() -> grid.getChildCount() == 3, 3000);
		Screens.frames(record, 1500); // the pager turns to 收藏; the list's refresh header goes back
		List<String> row = Screens.rowTexts(grid.getChildAt(0));
		assertTrue(row.toString(), row.contains("山城往事"));
		assertTrue(row.toString(), row.contains("3个作品|9人收藏"));
		assertFalse(grid.getChildAt(0).findViewById(R.id.layout_type).isShown());

		// a collection opens its series (the grid takes a tap on a row as an item click)
		Backend.reply("/api/AppSeries/GetShowidBySeriesid", "{\"Id\":690,\"VideoType\":1,\"SerialOrShort\":1}");
		Screens.tap(grid.getChildAt(0));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Screens.waitFor("/api/AppSeries/GetShowidBySeriesid", 1);
		assertEquals("41", Backend.requests("/api/AppSeries/GetShowidBySeriesid").get(0).param("seriesId"));
		assertEquals(SerialDetailActivity.class.getName(), shadowOf(record).getNextStartedActivity().getComponent().getClassName());

		// edit mode: nothing chosen → toast, no request; all chosen → their ids sent, list reloaded
		record.gotoEdit(record.findViewById(R.id.tv_edit));
		Screens.idleUntil(() -> false, 100);
		assertEquals(View.VISIBLE, page.findViewById(R.id.layout_check_count).getVisibility());
		page.findViewById(R.id.tv_sure).performClick();
		Screens.idleUntil(() -> false, 300);
		assertEquals("请选择要删除的收藏", ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.requests(DELETE).isEmpty());

		page.findViewById(R.id.cb_check_all).performClick();
		assertEquals("删除(3)", ((TextView) page.findViewById(R.id.tv_sure)).getText().toString());
		Backend.reply(DELETE, "null");
		Backend.reply(BROWSE, "[]");
		int before = serialCollectionRequests().size();
		page.findViewById(R.id.tv_sure).performClick();
		Screens.idleUntil(() -> serialCollectionRequests().size() > before, 5000);
		Backend.Request delete = Backend.requests(DELETE).get(0);
		assertEquals("5,6,7", delete.param("Id"));
		assertEquals("2001", delete.param("userId"));
		assertEquals(View.GONE, page.findViewById(R.id.layout_check_count).getVisibility());
	}

	/** In a phone's window: 编辑 at the top shows the history's delete bar and reads 取消, which hides it again. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void editThenCancelThroughTheTopControl() {
		Backend.reply("/api/AppSeries/GetLookHistorys", "[{\"Id\":8,\"WorkId\":51,\"VideoShowId\":700,\"WorkTitle\":\"长街少年\"}]");
		MyRecordActivity record = Robolectric.buildActivity(MyRecordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyRecordActivity.class)).setup().get();
		Screens.waitFor("/api/AppSeries/GetLookHistorys", 1);
		TextView edit = (TextView) record.findViewById(R.id.tv_edit);
		View bar = record.findViewById(R.id.layout_check_count);
		assertEquals("编辑", edit.getText().toString());
		Screens.tap(edit);
		assertEquals("取消", edit.getText().toString());
		assertTrue(bar.isShown());
		Screens.tap(edit);
		assertEquals("编辑", edit.getText().toString());
		assertFalse(bar.isShown());
	}

	/** 我的记录 in a phone's window opens on 历史记录's 系列 page, and both its buttons show it marked. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void opensWithHistoryAndSeriesMarked() {
		MyRecordActivity record = Robolectric.buildActivity(MyRecordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyRecordActivity.class)).setup().get();
		Screens.idleUntil(() -> false, 100);
		View history = Screens.fragment(record, MyHistoryFragment.class).getView();
		assertTrue(((CompoundButton) record.findViewById(R.id.cb_history)).isChecked());
		assertTrue(((CompoundButton) history.findViewById(R.id.cb_serial)).isChecked());
	}

	@Test
	public void historyListsWhereIStoppedAndOpensTheNextEpisode() {
		Backend.reply("/api/AppSeries/GetLookHistorys", "[{\"Id\":8,\"WorkId\":51,\"Cover\":61,\"VideoShowId\":700,"
				+ "\"NextVideoShowId\":701,\"VideoType\":2,\"VShowSort\":4,\"ChapterSort\":12,\"WorkTitle\":\"长街少年\"}]");
		MyRecordActivity record = Robolectric.buildActivity(MyRecordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyRecordActivity.class)).setup().get();
		Backend.Request[] list = new Backend.Request[1];
		Screens.idleUntil(() -> {
			for (Backend.Request r : Backend.requests("/api/AppSeries/GetLookHistorys")) {
				if ("1".equals(r.param("SerieType"))) {
					list[0] = r;
				}
			}
			return list[0] != null;
		}, 5000);
		assertNotNull(list[0]);
		assertEquals("2001", list[0].param("UserId"));
		assertEquals("1", list[0].param("PageIndex"));
		MySerieseHistoryFragment page = Screens.fragment(record, MySerieseHistoryFragment.class);
		assertNotNull(page);
		ListView listView = (ListView) page.getView().findViewById(R.id.pgv_hot_serial);
		Screens.idleUntil(() -> listView.getAdapter().getCount() == 1, 3000);
		View row = listView.getAdapter().getView(0, null, listView);
		List<String> texts = Screens.rowTexts(row);
		assertTrue(texts.toString(), texts.contains("长街少年"));
		assertTrue(texts.toString(), texts.contains("观看到第4集"));

		Backend.reply("/api/AppSeries/GetShowidBySeriesid", "{\"Id\":690,\"VideoType\":2,\"SeriesId\":61}");
		row.findViewById(R.id.tv_next).performClick();
		Screens.idleUntil(() -> !Backend.requests("/api/AppSeries/GetShowidBySeriesid").isEmpty(), 5000);
		assertEquals("61", Backend.requests("/api/AppSeries/GetShowidBySeriesid").get(0).param("seriesId"));
		Intent[] next = new Intent[1];
		Screens.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 3000);
		assertNotNull(next[0]);
		assertEquals(SerialDetailActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(701, next[0].getIntExtra("VideoShowId", 0));
		assertEquals(61, next[0].getIntExtra("serialId", 0));
	}

	/** In a phone's window: 关注 on a row of another user's topics shows its author followed on the next frame, before the server answers. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void followOnAnotherUsersTopicShowsAtOnce() {
		Backend.reply("/api/AppVideoShow/GetMyTopicList", "[{\"VideoShowId\":81,\"UserId\":3001,\"NickName\":\"小白\",\"VideoTitle\":\"周末去哪儿\","
				+ "\"ContentType\":2,\"RelationState\":-1}]");
		Backend.reply("/api/AppUserInfo/AddRelation", "null");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPolySaidActivity.class).putExtra("userid", 3001L).putExtra("polySaidPostion", 1);
		MyPolySaidActivity page = Robolectric.buildActivity(MyPolySaidActivity.class, intent).setup().get();
		ListView list = (ListView) Screens.fragment(page, MyPolySaidFragment.class).getView().findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getChildCount() == 1, 5000);
		list.getChildAt(0).findViewById(R.id.layout_attention).performClick();
		Screens.nextFrame(list);
		assertEquals("已关注", ((TextView) list.getChildAt(0).findViewById(R.id.tv_add_attention)).getText().toString());
		Screens.waitFor("/api/AppUserInfo/AddRelation", 1);
	}

	@Test
	public void myTopicsListAndDeleteOneAfterConfirming() {
		String topics = "/api/AppVideoShow/GetMyTopicList";
		Backend.reply(topics, "[{\"VideoShowId\":81,\"UserId\":2001,\"NickName\":\"我自己\",\"VideoTitle\":\"周末去哪儿\",\"ContentType\":2}]");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyPolySaidActivity.class);
		intent.putExtra("userid", 2001L);
		intent.putExtra("polySaidPostion", 1);
		MyPolySaidActivity page = Robolectric.buildActivity(MyPolySaidActivity.class, intent).setup().get();
		Screens.idleUntil(() -> !Backend.requests(topics).isEmpty(), 5000);
		assertEquals("2001", Backend.requests(topics).get(0).param("UserId"));
		MyPolySaidFragment mine = Screens.fragment(page, MyPolySaidFragment.class);
		assertNotNull(mine);
		ListView list = (ListView) mine.getView().findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 1, 3000);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(Screens.rowTexts(row).toString(), Screens.rowTexts(row).contains("周末去哪儿"));

		Backend.reply("/api/AppVideoShow/DeleteVideoShow", "null");
		row.findViewById(R.id.arrow_down).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.rl_delete).performClick();
		Screens.idleUntil(() -> false, 100);
		Dialog confirm = ShadowDialog.getLatestDialog();
		List<String> asked = Screens.rowTexts(confirm.getWindow().getDecorView());
		assertTrue(asked.toString(), asked.contains("删除之后不可恢复，确定要删除吗？"));
		assertTrue(Backend.requests("/api/AppVideoShow/DeleteVideoShow").isEmpty());
		confirm.findViewById(R.id.tv_dialog_sure).performClick();
		Screens.idleUntil(() -> !Backend.requests("/api/AppVideoShow/DeleteVideoShow").isEmpty(), 5000);
		Backend.Request delete = Backend.requests("/api/AppVideoShow/DeleteVideoShow").get(0);
		assertEquals("81", delete.param("VideoShowID"));
		assertEquals("2001", delete.param("UserID"));
		Screens.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 3000);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getAdapter().getCount());
	}
}
