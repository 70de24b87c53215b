package com.tallario.entertainment.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.LoveFlowerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Wallet jobs (P7): ad coins received and sent, reminding the other side (85).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletGiftJobsTest {

	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		PayTask.setAnswerPaid(false);
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	@After
	public void tearDown() {
		for (ActivityController<?> controller : opened) {
			controller.pause().stop().destroy();
		}
		opened.clear();
		PayTask.setAnswerPaid(false);
	}

	private <T extends Activity> T open(Class<T> type, Intent extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		if (extras != null) {
			intent.putExtras(extras);
		}
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	private static void waitFor(String path, int count) {
		Screens.idleUntil(() -> Backend.requests(path).size() >= count, 5000);
		Screens.idleUntil(() -> false, 200);
	}

	@Test
	public void adCoinRowRemindsTheOtherSide() {
		String beans = "/api/AppBean/GetBean";
		String remind = "/api/AppBean/SendMsg";
		Backend.reply("/api/AppUserInfo/GetMyPresentList", "{\"MyPresentCount\":0,\"MyPresentGiveCount\":0,\"Data\":[]}");
		Backend.reply(beans, "[{\"Id\":12,\"NickName\":\"小红\",\"Age\":24,\"ProcessName\":\"待接受\"}]");
		Backend.reply(remind, "null");
		LoveFlowerActivity screen = open(LoveFlowerActivity.class, null);
		((RadioButton) screen.findViewById(R.id.rbtn_my_love_bean)).setChecked(true);
		waitFor(beans, 1);
		assertEquals("0", Backend.requests(beans).get(0).param("tab"));
		ListView list = (ListView) screen.findViewById(R.id.mListView_love_bean_TA);
		List<String> row = Screens.rowTexts(list.getAdapter().getView(0, null, list));
		assertTrue(row.toString(), row.contains("小红") && row.contains("待接受") && row.contains("24岁"));

		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_love_bean_remind).performClick();
		waitFor(remind, 1);
		Backend.Request sent = Backend.requests(remind).get(0);
		assertEquals("12", sent.param("id"));
		assertEquals("2001", sent.param("userId"));
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
	}
}
