/*
 * Covers the rest of the wallet: balance display, recharge, bank withdrawal with its fee, chat red
 * packets paid from the balance or through Alipay, buying and exchanging flowers, a red packet's
 * draw list, and setting a pay password with an SMS code. The setup matches the gift tests: a
 * reset Backend stub, the stored user 2001 logged in to chat, the conversation with yhs2002
 * cleared, and Alipay answering as unpaid. The red-packet tests share openRedPacket, which leaves
 * the pay dialog open for each test to drive.
 */
package com.tallario.entertainment.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Opened;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.AccountBlanceActivity;
import com.tallario.entertainment.ui.BuyFlowerActivity;
import com.tallario.entertainment.ui.ChatRedPacketInfoActivity;
import com.tallario.entertainment.ui.FlowerAccountActivity;
import com.tallario.entertainment.ui.ChangeAmountActiviity;
import com.tallario.entertainment.ui.GiveRedPacketActivity;
import com.tallario.entertainment.ui.MyAccountActivity;
import com.tallario.entertainment.ui.RechargeActivity;
import com.tallario.entertainment.ui.SetPayPasswordActivity;
import com.tallario.entertainment.ui.WithdrawDepositActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Wallet jobs: balance, recharge, bank withdrawal, pay password, chat red
 * packet sent and opened, buying flowers and exchanging them. Withdrawing to WeChat and buying ad coins are in WalletGiftJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	private static final String PAY_PWD = "/api/AppUserInfo/GetUserPayPwd";
	/**
	 * Balance red packets are paid through this path; its reply is the order number that is put on
	 * the chat message.
	 */
	private static final String RED_PACKET_PAY = "/api/AppUserInfo/Pay";
	private static final String ADD_CHAT = "/api/AppUserInfo/AddChat";
	private static final String CREATE_REWARD = "/Api/AppUserOrder/CreateAndroidReward";

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		PayTask.setAnswerPaid(false);
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
		EMClient.getInstance().logout(true);
		EMClient.getInstance().login("yhs2001", "pw2001", null);
		// With this conversation deleted, redPacketChat() returns null until a red packet is
		// actually posted.
		EMClient.getInstance().chatManager().deleteConversation("yhs2002", true);
	}

	@After
	public void tearDown() {
		opened.closeAll();
		PayTask.setAnswerPaid(false);
		EMClient.getInstance().logout(true);
	}

	/**
	 * Declared after the lifecycle methods, but it is an instance field, so it exists before setUp
	 * runs.
	 */
	private final Opened opened = new Opened();

	@Test
	public void balanceIsLoadedAndWithdrawalNeedsServerOpening() {
		Backend.reply("/api/AppUserInfo/GetUserAccount", "{\"Balance\":88.5}");
		Backend.reply("/api/AppUserTakeMoney/IsOpenTakeMoney", "false");
		AccountBlanceActivity screen = opened.open(AccountBlanceActivity.class,
				new Intent().putExtra("balance", "10.00").putExtra("WeiXinValid", true));
		Screens.waitFor("/api/AppUserInfo/GetUserAccount", 1);
		assertEquals("2001", Backend.requests("/api/AppUserInfo/GetUserAccount").get(0).param("UserID"));
		// The server balance 88.5 replaces the "10.00" extra and is shown to two decimals;
		// WeiXinValid true shows as bound.
		assertEquals("88.50", ((TextView) screen.findViewById(R.id.tv_account_balance)).getText().toString());
		assertEquals("已绑定", ((TextView) screen.findViewById(R.id.tv_account_weixin)).getText().toString());

		screen.gotoWithdraw(null);
		Screens.waitFor("/api/AppUserTakeMoney/IsOpenTakeMoney", 1);
		assertEquals("提现功能暂未开放！", ShadowToast.getTextOfLatestToast());
		// When the server has not opened withdrawal, the screen only shows a toast and starts no
		// activity.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void rechargeCreatesOrderAndUnpaidAlipayFails() {
		Backend.reply("/Api/AppUserOrder/CreateOrder", "{\"OrderNum\":\"R100\",\"Remark\":\"充值\"}");
		RechargeActivity screen = opened.open(RechargeActivity.class, new Intent().putExtra("balance", "10.00"));
		((EditText) screen.findViewById(R.id.et_recharge_money)).setText("50");
		screen.findViewById(R.id.btn_recharge_pay).performClick();
		// Without a pay method, pay only shows a toast, and no order request is sent.
		assertEquals("请选择支付方式！", ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.requests("/Api/AppUserOrder/CreateOrder").isEmpty());

		screen.findViewById(R.id.cb_recharge_alipay).performClick();
		screen.findViewById(R.id.btn_recharge_pay).performClick();
		Screens.waitFor("/Api/AppUserOrder/CreateOrder", 1);
		Backend.Request order = Backend.requests("/Api/AppUserOrder/CreateOrder").get(0);
		assertEquals("50", order.param("Money"));
		// A recharge order is OrderType "2"; PayWay "2" is Alipay, the same code the reward orders
		// use.
		assertEquals("2", order.param("OrderType"));
		assertEquals("2", order.param("PayWay"));
		Screens.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 3000);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withdrawToBankCardSendsAmountAfterFee() {
		Backend.reply("/api/AppUserTakeMoney/Page_Index", "{\"TakeReal\":0.01,\"Model\":{\"Balance\":200},"
				+ "\"BankList\":[{\"Id\":\"7\",\"BankName\":\"招商银行\",\"CartId\":\"6225880012345678\",\"BankType\":\"储蓄卡\"}]}");
		Backend.reply("/api/AppUserTakeMoney/TakeMoney", "null");
		WithdrawDepositActivity screen = opened.open(WithdrawDepositActivity.class, null);
		Screens.waitFor("/api/AppUserTakeMoney/Page_Index", 1);
		assertEquals("招商银行", ((TextView) screen.findViewById(R.id.tv_bank_name)).getText().toString());
		// The card line is "尾号" plus the last four digits of CartId, then BankType.
		assertEquals("尾号5678储蓄卡", ((TextView) screen.findViewById(R.id.tv_bank_name_num)).getText().toString());

		((EditText) screen.findViewById(R.id.et_max_withdraw_preview)).setText("100");
		// Amount after the fee: 100 × (1 − 0.01) = 99.0; that figure, not the typed 100, is sent
		// as Money.
		assertEquals("￥99.0", ((TextView) screen.findViewById(R.id.tv_real_money)).getText().toString());
		((EditText) screen.findViewById(R.id.et_withdraw_preview_pay_psdWor)).setText("123456");
		screen.gotoSubmit(null);
		Screens.waitFor("/api/AppUserTakeMoney/TakeMoney", 1);
		Backend.Request take = Backend.requests("/api/AppUserTakeMoney/TakeMoney").get(0);
		assertEquals("123456", take.param("PayPwd"));
		assertEquals(99.0, Double.parseDouble(take.param("Money")), 0.001);
		// SelectBank is the chosen entry's Id, and a successful request finishes the screen.
		assertEquals("7", take.param("SelectBank"));
		assertEquals("申请提现成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withdrawalAmountTypedFromItsDecimalPointShowsNothingToReceive() {
		Backend.reply("/api/AppUserTakeMoney/Page_Index", "{\"TakeReal\":0.01,\"Model\":{\"Balance\":200},\"BankList\":[]}");
		WithdrawDepositActivity screen = opened.open(WithdrawDepositActivity.class, null);
		Screens.waitFor("/api/AppUserTakeMoney/Page_Index", 1);
		EditText amount = (EditText) screen.findViewById(R.id.et_max_withdraw_preview);
		amount.setText(".");
		// A lone decimal point counts as zero and shows "￥0.00" rather than failing to parse; ".5"
		// then shows "￥0.5".
		assertEquals("￥0.00", ((TextView) screen.findViewById(R.id.tv_real_money)).getText().toString());
		amount.append("5");
		assertEquals("￥0.5", ((TextView) screen.findViewById(R.id.tv_real_money)).getText().toString());
	}

	/**
	 * Opens a one-to-one red packet to user 2002 with the given money and the remark "节日快乐".
	 * startRealnameAuth must open the pay dialog, which the caller then drives.
	 */
	private GiveRedPacketActivity openRedPacket(String money) {
		GiveRedPacketActivity screen = opened.open(GiveRedPacketActivity.class, new Intent().putExtra("toUserId", "2002"));
		((EditText) screen.findViewById(R.id.et_real_name_realname)).setText(money);
		((EditText) screen.findViewById(R.id.et_real_name_idcard)).setText("节日快乐");
		screen.startRealnameAuth(null);
		assertTrue(screen.exceptionalDialog.isShowing());
		return screen;
	}

	private static EMConversation redPacketChat() {
		// The chat goes to user name yhs2002, while the server requests use user id 2002.
		return EMClient.getInstance().chatManager().getConversation("yhs2002");
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void redPacketByBalanceNeedsPayPasswordThenPostsChatMessage() {
		// The second part of the reply is false, so the six-digit password leads to a set-password
		// prompt and no Pay request.
		Backend.reply(PAY_PWD, "\"13800000000,false\"");
		GiveRedPacketActivity screen = openRedPacket("8.88");
		// the dialog opens on balance pay, and 确认支付 lies in it below the pay methods and the six password dots
		assertEquals(R.drawable.exceptional_blance_red, Screens.picture(screen.exceptionalView.findViewById(R.id.iv_exceptional_blance)));
		assertEquals(R.drawable.exceptional_weixin_gray, Screens.picture(screen.exceptionalView.findViewById(R.id.iv_exceptional_weixin)));
		assertEquals(R.drawable.exceptional_alipay_gray, Screens.picture(screen.exceptionalView.findViewById(R.id.iv_exceptional_alipay)));
		Screens.tap(screen.exceptionalView.findViewById(R.id.choose_cam));
		// a dot shows for each digit typed
		((EditText) screen.exceptionalView.findViewById(R.id.et_pwd)).setText("12");
		// Two typed digits show exactly two of the six password dots.
		assertTrue(screen.exceptionalView.findViewById(R.id.img_pass2).isShown());
		assertFalse(screen.exceptionalView.findViewById(R.id.img_pass3).isShown());
		assertEquals(R.drawable.pay_password_dot, Screens.picture(screen.exceptionalView.findViewById(R.id.img_pass2)));
		((EditText) screen.exceptionalView.findViewById(R.id.et_pwd)).setText("123456");
		Screens.waitFor(PAY_PWD, 1);
		assertTrue(Backend.requests(RED_PACKET_PAY).isEmpty());
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog()).contains("亲，您需要先设置支付密码？"));

		Backend.reply(PAY_PWD, "\"13800000000,true\"");
		Backend.reply(RED_PACKET_PAY, "\"RP1\"");
		// A fresh screen with the flag true: six digits pay at once, then AddChat and a chat
		// message whose orderNums is the Pay reply and whose price is the typed money.
		screen = openRedPacket("8.88");
		((EditText) screen.exceptionalView.findViewById(R.id.et_pwd)).setText("654321");
		Screens.waitFor(RED_PACKET_PAY, 1);
		Backend.Request pay = Backend.requests(RED_PACKET_PAY).get(0);
		assertEquals("654321", pay.param("payWard"));
		assertEquals("8.88", pay.param("payPrice"));
		assertEquals("2002", pay.param("toUserId"));
		assertEquals("节日快乐", pay.param("remraks"));
		Screens.waitFor(ADD_CHAT, 1);
		assertEquals("2002", Backend.requests(ADD_CHAT).get(0).param("touserid"));
		EMMessage sent = redPacketChat().getLastMessage();
		assertEquals("RP1", sent.getStringAttribute("orderNums", null));
		assertEquals("8.88", sent.getStringAttribute("price", null));
		// Once the message is posted the screen finishes.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void redPacketByAlipayIsPostedOnlyWhenPaid() {
		Backend.reply(CREATE_REWARD, "{\"OrderNum\":\"RP2\",\"Remark\":\"红包\"}");
		GiveRedPacketActivity screen = openRedPacket("5");
		screen.exceptionalView.findViewById(R.id.ll_exceptional_alipay).performClick();
		Screens.waitFor(CREATE_REWARD, 1);
		Backend.Request order = Backend.requests(CREATE_REWARD).get(0);
		assertEquals("2", order.param("PayWay"));
		assertEquals("5", order.param("SumPrice"));
		assertEquals("2002", order.param("ToUserId"));
		Screens.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 3000);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		// An unpaid Alipay result posts no chat message and no AddChat, so the conversation never
		// comes into being.
		assertNull(redPacketChat());
		assertTrue(Backend.requests(ADD_CHAT).isEmpty());
		// Closing the first screen here keeps it from handling anything that happens after the
		// paid flag is turned on.
		opened.closeAll();

		PayTask.setAnswerPaid(true);
		screen = openRedPacket("5");
		screen.exceptionalView.findViewById(R.id.ll_exceptional_alipay).performClick();
		Screens.waitFor(ADD_CHAT, 1);
		// When Alipay answers as paid, the message carries the created order's number "RP2", and
		// the screen finishes.
		assertEquals("RP2", redPacketChat().getLastMessage().getStringAttribute("orderNums", null));
		assertTrue(screen.isFinishing());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void redPacketAfterAnUnpaidAlipayTryIsPaidFromTheBalance() {
		Backend.reply(CREATE_REWARD, "{\"OrderNum\":\"RP3\",\"Remark\":\"红包\"}");
		Backend.reply(PAY_PWD, "\"13800000000,true\"");
		Backend.reply(RED_PACKET_PAY, "\"RP4\"");
		GiveRedPacketActivity screen = openRedPacket("6");
		Screens.tap(screen.exceptionalView.findViewById(R.id.ll_exceptional_alipay));
		Screens.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 3000);
		Screens.tap(screen.exceptionalView.findViewById(R.id.iv_close));
		Screens.idleUntil(() -> false, 3000); // 塞钱进红包 answers once in 3s by the wall clock
		// the reopened dialog shows 余额 chosen, and the password typed pays from the balance
		Screens.tap(screen.findViewById(R.id.tv_start_auth));
		((EditText) screen.exceptionalView.findViewById(R.id.et_pwd)).setText("123456");
		Screens.waitFor(RED_PACKET_PAY, 1);
		// Exactly one Pay request: the earlier Alipay try left no balance payment queued that
		// would fire a second time.
		assertEquals(1, Backend.requests(RED_PACKET_PAY).size());
		assertEquals("123456", Backend.requests(RED_PACKET_PAY).get(0).param("payWard"));
	}

	@Test
	public void exchangeFlowersShowsMaximumAndSendsPayPassword() {
		Backend.reply("/api/AppUserInfo/ExchangeRate", "\"0.5\"");
		Backend.reply("/api/AppUserInfo/GetPrice", "\"0.5\"");
		Backend.reply(PAY_PWD, "\"13800000000,true\"");
		Backend.reply("/api/AppUserInfo/Exchange", "null");
		ChangeAmountActiviity screen = opened.open(ChangeAmountActiviity.class, new Intent().putExtra("flower_sum", "100"));
		Screens.waitFor("/api/AppUserInfo/GetPrice", 1);
		// The price lookup is sent with Type "3".
		assertEquals("3", Backend.requests("/api/AppUserInfo/GetPrice").get(0).param("Type"));
		TextView money = (TextView) screen.findViewById(R.id.tv_change_amount_account_balance);
		// Both replies are 0.5; 100 flowers give a maximum of 25.0 and 10 flowers give 2.5, a
		// quarter of the count in each case.
		assertEquals("最多可兑换25.0元", money.getText().toString());

		((EditText) screen.findViewById(R.id.et_change_amount_flower_count)).setText("10");
		assertEquals("￥2.5", money.getText().toString());
		((EditText) screen.findViewById(R.id.et_change_amout_pass_world)).setText("123456");
		screen.gotoSubmit(null);
		Screens.waitFor("/api/AppUserInfo/Exchange", 1);
		Backend.Request exchange = Backend.requests("/api/AppUserInfo/Exchange").get(0);
		assertEquals("10", exchange.param("ExchangeCount"));
		// The exchange sends the count, the computed 2.5 and the pay password as typed.
		assertEquals("2.5", exchange.param("ExchangeMoney"));
		assertEquals("123456", exchange.param("PayPassword"));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyFlowersByBalanceChecksBalanceFirst() {
		Backend.reply("/api/AppUserInfo/GetUserAccount", "{\"Balance\":5}");
		Backend.reply(PAY_PWD, "\"13800000000,true\"");
		Backend.reply("/api/AppUserInfo/BuyFlower", "null");
		// flower_sum is an int here, whereas the exchange screen gets a string; flower_money
		// "10.00" is the price being paid.
		Intent extras = new Intent().putExtra("flower_sum", 100).putExtra("flower_money", "10.00");
		BuyFlowerActivity screen = opened.open(BuyFlowerActivity.class, extras);
		Screens.waitFor("/api/AppUserInfo/GetUserAccount", 1);
		((EditText) screen.findViewById(R.id.et_buy_flower_pay_pass_word)).setText("123456");
		screen.gotoSubmit(null);
		Screens.waitFor(PAY_PWD, 1);
		// A balance of 5 is less than 10.00, so after the pay-password fetch the screen offers to
		// recharge and does not buy.
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog()).contains("您的账户余额不足，是否去充值？"));
		assertTrue(Backend.requests("/api/AppUserInfo/BuyFlower").isEmpty());

		Backend.reply("/api/AppUserInfo/GetUserAccount", "{\"Balance\":20}");
		screen = opened.open(BuyFlowerActivity.class, extras);
		Screens.waitFor("/api/AppUserInfo/GetUserAccount", 2);
		// With a balance of 20 the screen shows ￥20 and the purchase goes through, followed by
		// FlowerAccountActivity.
		assertTrue(Screens.texts(screen).contains("￥20"));
		((EditText) screen.findViewById(R.id.et_buy_flower_pay_pass_word)).setText("123456");
		screen.gotoSubmit(null);
		Screens.waitFor("/api/AppUserInfo/BuyFlower", 1);
		Backend.Request buy = Backend.requests("/api/AppUserInfo/BuyFlower").get(0);
		assertEquals("10.00", buy.param("SumPrice"));
		assertEquals("123456", buy.param("PayPwd"));
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(FlowerAccountActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void chatRedPacketShowsWhoGrabbedWhat() {
		StringBuilder more = new StringBuilder();
		// Adds drawers 2 to 8 (ids 3002 to 3008) after the first one, making eight entries to
		// match ReceiveCount 8.
		for (int i = 2; i <= 8; i++) {
			more.append(",{\"ToNickName\":\"第" + i + "位\",\"SumPrice\":0.1,\"ToUserId\":" + (3000 + i) + "}");
		}
		Backend.reply("/api/AppUserInfo/GetRewardModelInfo", "{\"NickName\":\"小红\",\"IsGiveReward\":0,"
				+ "\"ReceiveCount\":8,\"TotalCount\":10,\"RewardDrawInfosList\":[{\"ToNickName\":\"阿明\",\"SumPrice\":1.5,"
				+ "\"ToUserId\":2001,\"CreateTime\":\"2026-12-01 20:00\"}" + more + "]}");
		ChatRedPacketInfoActivity screen = opened.open(ChatRedPacketInfoActivity.class, new Intent().putExtra("orderNums", "RP1"));
		Screens.waitFor("/api/AppUserInfo/GetRewardModelInfo", 1);
		assertEquals("RP1", Backend.requests("/api/AppUserInfo/GetRewardModelInfo").get(0).param("orderNum"));
		List<String> texts = Screens.texts(screen);
		assertTrue(texts.toString(), texts.contains("来自小红的红包") && texts.contains("阿明") && texts.contains("1.5元"));
		// The status line is ReceiveCount/TotalCount followed by a message saying the packets are
		// still being grabbed.
		assertEquals("8/10个红包, 红包疯抢中", ((TextView) screen.findViewById(R.id.tv_content)).getText().toString());
		// the eight drawers scroll above the buttons
		Screens.tap(screen.getWindow().getDecorView(), "红包记录");
		Intent records = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyAccountActivity.class.getName(), records.getComponent().getClassName());
		// The records button opens MyAccountActivity with isRedPacket set to true.
		assertTrue(records.getBooleanExtra("isRedPacket", false));
	}

	/**
	 * Lower-case hex MD5 of the text's UTF-8 bytes, two digits per byte; used for the expected
	 * password hash and to build the check code the server returns.
	 */
	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	@Test
	public void payPasswordNeedsTheSmsCodeOfTheSamePhone() throws Exception {
		Backend.reply(PAY_PWD, "\"13812345678,true\"");
		Backend.reply("/api/AppAccount/SendCheckCode",
				"{\"status\":true,\"value\":\"" + md5(md5(md5(md5("246810")))) + "\"}");
		Backend.reply("/api/AppUser/SetPayPwd", "null");
		SetPayPasswordActivity screen = opened.open(SetPayPasswordActivity.class, null);
		Screens.waitFor(PAY_PWD, 1);
		assertTrue(Screens.texts(screen).contains("修改支付密码"));
		EditText phone = (EditText) screen.findViewById(R.id.et_reset_userphone);
		// The phone field is filled in from the first part of the pay-password reply, and the code
		// is requested for that number.
		assertEquals("13812345678", phone.getText().toString());
		screen.findViewById(R.id.tv_get_phone_captcha).performClick();
		Screens.waitFor("/api/AppAccount/SendCheckCode", 1);
		assertEquals("13812345678", Backend.requests("/api/AppAccount/SendCheckCode").get(0).param("username"));

		((EditText) screen.findViewById(R.id.et_reset_password)).setText("135790");
		((EditText) screen.findViewById(R.id.et_reset_get_phone_captcha)).setText("111111");
		screen.gotoReset2(null);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.et_reset_get_phone_captcha)).setText("246810");
		phone.setText("13900000000");
		screen.gotoReset2(null);
		// A correct code for a changed phone number is still refused, because the code was sent to
		// the registered number.
		assertEquals("获取验证码手机号与注册手机号码不一致！", ShadowToast.getTextOfLatestToast());
		// Idles a fixed 300 ms so that any late SetPayPwd request would have been recorded before
		// the check that none was sent.
		Screens.idleUntil(() -> false, 300);
		assertTrue(Backend.requests("/api/AppUser/SetPayPwd").isEmpty());

		phone.setText("13812345678");
		screen.gotoReset2(null);
		Screens.waitFor("/api/AppUser/SetPayPwd", 1);
		Backend.Request set = Backend.requests("/api/AppUser/SetPayPwd").get(0);
		assertEquals("13812345678", set.param("UserName"));
		// The new password is sent as the single MD5 of what was typed, and the screen then
		// finishes.
		assertEquals(md5("135790"), set.param("NewPassword"));
		assertTrue(screen.isFinishing());
	}
}
