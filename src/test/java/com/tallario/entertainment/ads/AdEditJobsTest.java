/*
 * Walks an ad through creation and then editing and checks the upload requests both screens send.
 * Creation is refused until a picture is picked. The test supplies one by answering the photo
 * picker's activity result with a temporary file, and the upload then carries a pic part. Editing
 * opens the same screen with the ad's id, image, title and link as extras. With no new picture
 * picked, it sends the existing image address back.
 */
package com.tallario.entertainment.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.advertising.AdvertisingManagementActivity;
import com.tallario.entertainment.ui.advertising.CreateAdvertisingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Create an ad (picture, title, link) and edit one, keeping its picture. */
@RunWith(RobolectricTestRunner.class)
public class AdEditJobsTest {

	private static final String UPDATE = "/upload/UpdateAdvertise";

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	@Test
	public void adIsCreatedWithItsPictureAndEditedKeepingIt() throws Exception {
		Backend.reply(UPDATE, "\"ok\"");
		AdvertisingManagementActivity ads = Robolectric.buildActivity(AdvertisingManagementActivity.class).setup().get();
		// Consumes any activity started during setup, so the one followed below is the create
		// screen.
		shadowOf(ads).getNextStartedActivity();
		Screens.waitFor("/api/AppAdvertise/MyAdvertiseList_Load", 1);
		ads.gotoCreate(null);
		CreateAdvertisingActivity create = (CreateAdvertisingActivity) Screens.follow(ads);
		assertTrue(Screens.texts(create).contains("创建广告"));
		((EditText) create.findViewById(R.id.et_title)).setText("新店开业");
		((EditText) create.findViewById(R.id.et_link)).setText("http://shop.example");
		create.submitFeedback(null);
		// A title and link alone are not enough: submit stops with this toast, and the first
		// upload recorded is the one with the picture.
		assertEquals("请上传广告图片", ShadowToast.getTextOfLatestToast());

		// Its path is returned under SELECTED_PHOTOS, as if the user had picked it.
		File photo = File.createTempFile("advert", ".jpg");
		create.gotoChooseImage(null);
		Intent picker = shadowOf(create).getNextStartedActivityForResult().intent;
		shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				"SELECTED_PHOTOS", new ArrayList<String>(Arrays.asList(photo.getPath()))));
		create.submitFeedback(null);
		Screens.idleUntil(create::isFinishing, 5000);
		Backend.Request created = Backend.requests(UPDATE).get(0);
		// The body is multipart, so the picture shows as a part named pic next to the title text.
		assertTrue(created.body.contains("name=\"pic\"") && created.body.contains("新店开业"));
		assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAdvertisingActivity.class).putExtra("id", 9)
				.putExtra("image", "http://img.example/ad9.jpg").putExtra("title", "新店开业").putExtra("link", "http://shop.example");
		CreateAdvertisingActivity edit = Robolectric.buildActivity(CreateAdvertisingActivity.class, intent).setup().get();
		assertTrue(Screens.texts(edit).contains("编辑广告"));
		((EditText) edit.findViewById(R.id.et_title)).setText("周年庆");
		edit.submitFeedback(null);
		Screens.idleUntil(edit::isFinishing, 5000);
		// Index 1, since the creation above is request 0.
		Backend.Request edited = Backend.requests(UPDATE).get(1);
		assertEquals("9", edited.param("Id"));
		assertEquals("周年庆", edited.param("AdTitle"));
		// No photo was picked, so AdImg repeats the image extra unchanged.
		assertEquals("http://img.example/ad9.jpg", edited.param("AdImg"));
		assertEquals("修改成功，请等待审核", ShadowToast.getTextOfLatestToast());
	}
}
