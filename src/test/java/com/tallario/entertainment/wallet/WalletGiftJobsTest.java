package com.tallario.entertainment.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.BuyHeartActivity;
import com.tallario.entertainment.ui.FlowerAccountActivity;
import com.tallario.entertainment.ui.LoveFlowerActivity;
import com.tallario.entertainment.ui.SincereHeartActivity;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Wallet jobs (P7): buying ad coins (84), ad coins received and sent, reminding the other side (85).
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

	private static final String PAY_PWD = "/api/AppUserInfo/GetUserPayPwd";
	private static final String BUY_HEARTS = "/api/AppHeart/BuyHearts";

	@Test
	public void adCoinsAreBoughtFromTheBalanceWhenItCovers() {
		Backend.reply("/api/AppHeart/Page_BuyHeart", "{\"Balance\":\"3\",\"Price\":0.5}");
		Backend.reply("/api/AppUserInfo/GetUserAccount", "{\"Balance\":20,\"HeartCount\":\"3\"}");
		Backend.reply(PAY_PWD, "\"13800000000,true\"");
		Backend.reply(BUY_HEARTS, "null");
		SincereHeartActivity account = open(SincereHeartActivity.class, null);
		account.gotoSincereHeart(null);
		waitFor("/api/AppHeart/Page_BuyHeart", 1);
		BuyHeartActivity buy = (BuyHeartActivity) Screens.follow(account);
		waitFor("/api/AppUserInfo/GetUserAccount", 2);
		List<String> shown = Screens.texts(buy);
		assertTrue(shown.toString(), shown.contains("3") && shown.contains("50广告币") && shown.contains("余额支付"));

		buy.findViewById(R.id.layout_money_50).performClick();
		buy.findViewById(R.id.btn_buy_heart_pay).performClick();
		waitFor(PAY_PWD, 1);
		assertTrue(Screens.rowTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("您的账户余额不足，是否去充值？"));

		buy.findViewById(R.id.layout_money_10).performClick();
		buy.findViewById(R.id.btn_buy_heart_pay).performClick();
		waitFor(PAY_PWD, 2);
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.et_pwd)).setText("123456");
		password.findViewById(R.id.tv_pay).performClick();
		waitFor(BUY_HEARTS, 1);
		Backend.Request sent = Backend.requests(BUY_HEARTS).get(0);
		assertEquals("10", sent.param("count"));
		assertEquals("5.0", sent.param("payprice"));
		assertEquals("123456", sent.param("paypwd"));
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(FlowerAccountActivity.class.getName(),
				shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
	}
}
