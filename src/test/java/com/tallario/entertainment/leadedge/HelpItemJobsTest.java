package com.tallario.entertainment.leadedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.GridView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.LeadEdgeMarksEntity;
import com.tallario.entertainment.entity.SuggestTimebackEntity;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.AppointmentNavigationActivity;
import com.tallario.entertainment.ui.SendPrivateLetterActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Help requests (P11): 133 publish a help item.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpItemJobsTest {

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	private static LeadEdgeMarksEntity mark(int id, String name, String mids) {
		LeadEdgeMarksEntity mark = new LeadEdgeMarksEntity();
		mark.id = id;
		mark.name = name;
		mark.mids = mids;
		return mark;
	}

	@Test
	public void publishingAHelpItemNeedsAPhotoAndSendsOnlyThePhotos() throws Exception {
		String publish = "/upload/UploadHelpInfoServiceImg";
		Backend.reply("/api/AppHelpInfo/GetCatyegoryMark", "[]");
		Backend.reply(publish, "\"77\"");
		AppointmentNavigationActivity screen = Robolectric.buildActivity(AppointmentNavigationActivity.class).setup().get();
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("发布引缘"));
		// the content and type screen hands back what was picked
		EventBus.getDefault().post(new ArrayList<LeadEdgeMarksEntity>(Arrays.asList(mark(4, "遛狗", "1"), mark(9, "宠物", null))));
		((EditText) screen.findViewById(R.id.et_content)).setText("周末帮忙遛狗");
		screen.gotoSubmit(null);
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

		File photo = File.createTempFile("help", ".jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		GridView grid = (GridView) screen.findViewById(R.id.grid_zone_hot_tag);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_myself_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				"SELECTED_PHOTOS", new ArrayList<String>(Arrays.asList(photo.getPath()))));
		assertEquals(2, grid.getAdapter().getCount());

		((EditText) screen.findViewById(R.id.et_money)).setText("30");
		screen.findViewById(R.id.layout_count).performClick();
		SuggestTimebackEntity time = new SuggestTimebackEntity();
		time.HelpTimeRemark = "每周六";
		EventBus.getDefault().post(time);
		screen.SaveData(new String[] {"", "杭州", "", "西湖区", "", "不限"});
		((EditText) screen.findViewById(R.id.et_address)).setText("文三路");
		screen.gotoSubmit(null);
		Screens.idleUntil(screen::isFinishing, 10000);
		Backend.Request sent = Backend.requests(publish).get(0);
		assertEquals("4", sent.param("HelpCategoryID"));
		assertEquals("9", sent.param("HelpMarkID"));
		assertEquals("周末帮忙遛狗", sent.param("Content"));
		assertEquals("元/次", sent.param("Unit"));
		assertEquals("每周六", sent.param("HelpTimeRemark"));
		assertEquals("杭州西湖区文三路", sent.param("HelpAddress"));
		assertTrue(sent.param("HelpInfoImg1").length() > 20);
		assertNull(sent.param("HelpInfoImg2"));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(screen).getNextStartedActivity();
		while (next != null && !SendPrivateLetterActivity.class.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(screen).getNextStartedActivity();
		}
		assertEquals("77", next.getStringExtra("id"));
	}
}
