package com.tallario.entertainment.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Opened;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.AccountBlanceActivity;
import com.tallario.entertainment.ui.BuyHeartActivity;
import com.tallario.entertainment.ui.ChooseWithdrawDepositType;
import com.tallario.entertainment.ui.FoundActivity;
import com.tallario.entertainment.ui.FlowerAccountActivity;
import com.tallario.entertainment.ui.GiveRedPacketGroupActivity;
import com.tallario.entertainment.ui.LoveFlowerActivity;
import com.tallario.entertainment.ui.PolySaidActivity;
import com.tallario.entertainment.ui.SincereHeartActivity;
import com.tallario.entertainment.ui.TemplateActivity;
import com.tallario.entertainment.ui.WXWithdrawDepositActivity;
import com.tallario.entertainment.ui.fragment.BaseFragment;
import com.tallario.entertainment.ui.fragment.PolySaidFragment;
import com.tallario.entertainment.ui.fragment.SelfShowFragment;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Wallet jobs: withdrawing to WeChat, group red packets, rewards from the show field, a video or novel series detail and a hub topic, reopened on 余额 after 支付宝, buying
 * ad coins, ad coins received and sent, reminding the other side.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletGiftJobsTest {

	private final Opened opened = new Opened();

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		PayTask.setAnswerPaid(false);
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
		EMClient.getInstance().logout(true);
		EMClient.getInstance().login("yhs2001", "pw2001", null);
		EMClient.getInstance().chatManager().deleteConversation("g1", true);
	}

	@After
	public void tearDown() {
		opened.closeAll();
		PayTask.setAnswerPaid(false);
		EMClient.getInstance().logout(true);
	}

	@Test
	public void adCoinRowRemindsTheOtherSide() {
		String beans = "/api/AppBean/GetBean";
		String remind = "/api/AppBean/SendMsg";
		Backend.reply("/api/AppUserInfo/GetMyPresentList", "{\"MyPresentCount\":0,\"MyPresentGiveCount\":0,\"Data\":[]}");
		Backend.reply(beans, "[{\"Id\":12,\"NickName\":\"小红\",\"Age\":24,\"ProcessName\":\"待接受\"}]");
		Backend.reply(remind, "null");
		LoveFlowerActivity screen = opened.open(LoveFlowerActivity.class, null);
		((RadioButton) screen.findViewById(R.id.rbtn_my_love_bean)).setChecked(true);
		Screens.waitFor(beans, 1);
		assertEquals("0", Backend.requests(beans).get(0).param("tab"));
		ListView list = (ListView) screen.findViewById(R.id.mListView_love_bean_TA);
		List<String> row = Screens.rowTexts(list.getAdapter().getView(0, null, list));
		assertTrue(row.toString(), row.contains("小红") && row.contains("待接受") && row.contains("24岁"));

		list.getAdapter().getView(0, null, list).findViewById(R.id.tv_love_bean_remind).performClick();
		Screens.waitFor(remind, 1);
		Backend.Request sent = Backend.requests(remind).get(0);
		assertEquals("12", sent.param("id"));
		assertEquals("2001", sent.param("userId"));
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
	}

	/** Public bean-invitation templates: the sort list, opened again, shows the sort the user chose (热门排序) in the theme colour. */
	@Test
	public void publicTemplateSortListShowsTheChosenSort() {
		TemplateActivity screen = opened.open(TemplateActivity.class, null);
		((RadioButton) screen.findViewById(R.id.rbtn_my_gif)).setChecked(true);
		View sort = (View) screen.findViewById(R.id.tv_public_template_pro_title).getParent();
		sort.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rl2).performClick();
		sort.performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		int chosen = screen.getResources().getColor(R.color.them_color);
		assertEquals(chosen, ((TextView) ((ViewGroup) menu.findViewById(R.id.rl2)).getChildAt(0)).getCurrentTextColor());
		assertTrue(chosen != ((TextView) ((ViewGroup) menu.findViewById(R.id.rl1)).getChildAt(0)).getCurrentTextColor());
	}

	private static final String PAY_PWD = "/api/AppUserInfo/GetUserPayPwd";
	private static final String BUY_HEARTS = "/api/AppHeart/BuyHearts";

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void adCoinsAreBoughtFromTheBalanceWhenItCovers() {
		Backend.reply("/api/AppHeart/Page_BuyHeart", "{\"Balance\":\"3\",\"Price\":0.5}");
		Backend.reply("/api/AppUserInfo/GetUserAccount", "{\"Balance\":20,\"HeartCount\":\"3\"}");
		Backend.reply(PAY_PWD, "\"13800000000,true\"");
		Backend.reply(BUY_HEARTS, "null");
		SincereHeartActivity account = opened.open(SincereHeartActivity.class, null);
		account.gotoSincereHeart(null);
		Screens.waitFor("/api/AppHeart/Page_BuyHeart", 1);
		BuyHeartActivity buy = (BuyHeartActivity) Screens.follow(account);
		Screens.waitFor("/api/AppUserInfo/GetUserAccount", 2);
		List<String> shown = Screens.texts(buy);
		assertTrue(shown.toString(), shown.contains("3") && shown.contains("50广告币") && shown.contains("余额支付"));

		// 其他 asks for a count: the digits typed show as digits, and 确定 shows them as 广告币
		Screens.tap(buy.findViewById(R.id.layout_money_other));
		Dialog other = ShadowDialog.getLatestDialog();
		EditText count = (EditText) other.findViewById(R.id.et_pwd);
		Screens.typeAndSend(count, "35");
		assertEquals("35", count.getLayout().getText().toString());
		Screens.tap(other.getWindow().getDecorView(), "确定");
		Screens.advance(100);
		assertTrue(Screens.texts(buy).contains("35广告币"));

		buy.findViewById(R.id.layout_money_50).performClick();
		buy.findViewById(R.id.btn_buy_heart_pay).performClick();
		Screens.waitFor(PAY_PWD, 1);
		assertTrue(Screens.rowTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("您的账户余额不足，是否去充值？"));

		buy.findViewById(R.id.layout_money_10).performClick();
		buy.findViewById(R.id.btn_buy_heart_pay).performClick();
		Screens.waitFor(PAY_PWD, 2);
		Dialog password = ShadowDialog.getLatestDialog();
		// the pay password dialog (30% of the screen's height) holds 关闭 and 支付 in its window
		Screens.tap(password.findViewById(R.id.iv_close));
		assertFalse(password.isShowing());
		buy.findViewById(R.id.btn_buy_heart_pay).performClick();
		Screens.waitFor(PAY_PWD, 3);
		((EditText) password.findViewById(R.id.et_pwd)).setText("123456");
		Screens.tap(password.findViewById(R.id.tv_pay));
		Screens.waitFor(BUY_HEARTS, 1);
		Backend.Request sent = Backend.requests(BUY_HEARTS).get(0);
		assertEquals("10", sent.param("count"));
		assertEquals("5.0", sent.param("payprice"));
		assertEquals("123456", sent.param("paypwd"));
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(FlowerAccountActivity.class.getName(),
				shadowOf(buy).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void adCoinsBoughtAtTheDefaultCountCostTheCountTimesThePrice() {
		Backend.reply("/api/AppUserInfo/GetUserAccount", "{\"Balance\":20,\"HeartCount\":\"3\"}");
		Backend.reply(PAY_PWD, "\"13800000000,true\"");
		Backend.reply(BUY_HEARTS, "null");
		// opened as SincereHeartActivity opens it, with Page_BuyHeart's Balance and Price
		BuyHeartActivity buy = opened.open(BuyHeartActivity.class,
				new Intent().putExtra("beanCount", "3").putExtra("price", "0.5"));
		Screens.waitFor("/api/AppUserInfo/GetUserAccount", 1);
		buy.findViewById(R.id.btn_buy_heart_pay).performClick();
		Screens.waitFor(PAY_PWD, 1);
		Dialog password = ShadowDialog.getLatestDialog();
		((EditText) password.findViewById(R.id.et_pwd)).setText("123456");
		Screens.tap(password.findViewById(R.id.tv_pay));
		Screens.waitFor(BUY_HEARTS, 1);
		assertEquals("10", Backend.requests(BUY_HEARTS).get(0).param("count"));
		assertEquals("5.0", Backend.requests(BUY_HEARTS).get(0).param("payprice"));
	}

	@Test
	public void withdrawalToWeChatNeedsCertificationThenSendsTheBoundAccount() {
		String record = "/api/AppUserTakeMoney/AddWXTakeMoneyRecord";
		Backend.reply("/api/AppUserTakeMoney/IsOpenTakeMoney", "true");
		Backend.reply("/api/AppUserInfo/IsUserMission", "true");
		Backend.reply("/api/AppUserTakeMoney/WXPage_Index", "{\"TakeReal\":0.01,\"Model\":{\"Balance\":200},"
				+ "\"UserAuthBind\":{\"OpenID\":\"wx-open-1\",\"NickName\":\"微信阿明\"},\"UserInfo\":{\"Phone\":\"13800000000\"}}");
		Backend.reply(PAY_PWD, "\"13800000000,true\"");
		Backend.reply(record, "null");
		AccountBlanceActivity balance = opened.open(AccountBlanceActivity.class, null);
		balance.gotoWithdraw(null);
		Screens.waitFor("/api/AppUserTakeMoney/IsOpenTakeMoney", 1);
		ChooseWithdrawDepositType choose = (ChooseWithdrawDepositType) Screens.follow(balance);
		choose.gotoSubmit(null);
		assertEquals("请选择提现方式", ShadowToast.getTextOfLatestToast());
		choose.gotoChooseWX(null);
		choose.gotoSubmit(null);
		Screens.waitFor("/api/AppUserInfo/IsUserMission", 1);
		WXWithdrawDepositActivity wx = (WXWithdrawDepositActivity) Screens.follow(choose);
		Screens.waitFor("/api/AppUserTakeMoney/WXPage_Index", 1);
		List<String> shown = Screens.texts(wx);
		assertTrue(shown.toString(), shown.contains("微信阿明") && shown.contains("13800000000")
				&& shown.contains("最大实到金额198.0") && shown.contains("1.0%") && shown.contains("确认提现"));

		((EditText) wx.findViewById(R.id.et_wx_max_withdraw_preview)).setText("1");
		((EditText) wx.findViewById(R.id.et_wx_withdraw_preview_pay_psdWor)).setText("123456");
		wx.gotoSubmit(null);
		Screens.waitFor(PAY_PWD, 1);
		assertEquals("提现金额必须大于1", ShadowToast.getTextOfLatestToast());
		((EditText) wx.findViewById(R.id.et_wx_max_withdraw_preview)).setText("50");
		wx.gotoSubmit(null);
		Screens.waitFor(record, 1);
		Backend.Request sent = Backend.requests(record).get(0);
		assertEquals("wx-open-1", sent.param("OpenID"));
		assertEquals("微信阿明", sent.param("BankUser"));
		assertEquals("50", sent.param("Amount"));
		assertEquals("123456", sent.param("PayPwd"));
		assertEquals("2", sent.param("TakeWay"));
		assertEquals("申请提现成功！", ShadowToast.getTextOfLatestToast());
	}

	private static final String ADD_GROUP_CHAT = "/api/AppUserInfo/AddGroupChat";

	/** Opens a 5-member group's red packet screen as the chat does and asks to pay MONEY in COUNT packets. */
	private GiveRedPacketGroupActivity openGroupPacket(boolean fixed, String money, String count) {
		GiveRedPacketGroupActivity screen = opened.open(GiveRedPacketGroupActivity.class,
				new Intent().putExtra("groupId", "g1").putExtra("UserCount", 5));
		if (fixed) {
			screen.gotoChangeType(null);
		}
		((EditText) screen.findViewById(R.id.et_real_name_realname)).setText(money);
		((EditText) screen.findViewById(R.id.et_red_packet_count)).setText(count);
		screen.startRealnameAuth(null);
		return screen;
	}

	private static EMConversation group() {
		return EMClient.getInstance().chatManager().getConversation("g1");
	}

	@Test
	public void groupRedPacketSplitsRandomlyByBalanceOrFixedByAlipayOnlyWhenPaid() {
		Backend.reply(PAY_PWD, "\"13800000000,true\"");
		Backend.reply("/api/AppUserInfo/Pay", "\"RP7\"");
		Backend.reply(ADD_GROUP_CHAT, "null");
		Backend.reply("/Api/AppUserOrder/CreateAndroidReward", "{\"OrderNum\":\"RP8\",\"Remark\":\"红包\"}");
		openGroupPacket(false, "10", "6");
		assertEquals("红包个数不能大于群成员个数！", ShadowToast.getTextOfLatestToast());

		GiveRedPacketGroupActivity random = openGroupPacket(false, "10", "3");
		((EditText) random.exceptionalView.findViewById(R.id.et_pwd)).setText("654321");
		Screens.waitFor(ADD_GROUP_CHAT, 1);
		Backend.Request pay = Backend.requests("/api/AppUserInfo/Pay").get(0);
		assertEquals("g1", pay.param("toUserId"));
		assertEquals("10", pay.param("payPrice"));
		assertEquals("1", pay.param("rewardType"));
		assertEquals("3", pay.param("rewardNum"));
		assertEquals("654321", pay.param("payWard"));
		assertEquals("8", Backend.requests(ADD_GROUP_CHAT).get(0).param("type"));
		assertEquals("RP7", group().getLastMessage().getStringAttribute("orderNums", null));

		GiveRedPacketGroupActivity fixed = openGroupPacket(true, "2", "3");
		assertEquals("单个金额", ((TextView) fixed.findViewById(R.id.tv_ic_left)).getText().toString());
		fixed.exceptionalView.findViewById(R.id.ll_exceptional_alipay).performClick();
		Screens.waitFor("/Api/AppUserOrder/CreateAndroidReward", 1);
		Backend.Request order = Backend.requests("/Api/AppUserOrder/CreateAndroidReward").get(0);
		assertEquals("6.0", order.param("SumPrice"));
		assertEquals("0", order.param("RewardType"));
		assertEquals("3", order.param("RewardNum"));
		assertEquals("2", order.param("PayWay"));
		Screens.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 3000);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Backend.requests(ADD_GROUP_CHAT).size());

		PayTask.setAnswerPaid(true);
		openGroupPacket(true, "2", "3").exceptionalView.findViewById(R.id.ll_exceptional_alipay).performClick();
		Screens.waitFor(ADD_GROUP_CHAT, 2);
		assertEquals("RP8", group().getLastMessage().getStringAttribute("orderNums", null));
	}

	@Test
	public void fixedGroupRedPacketOfDecimalAmountsSumsToTwoPlaces() {
		Backend.reply("/Api/AppUserOrder/CreateAndroidReward", "{\"OrderNum\":\"RP9\",\"Remark\":\"红包\"}");
		openGroupPacket(true, "0.1", "3").exceptionalView.findViewById(R.id.ll_exceptional_alipay).performClick();
		Screens.waitFor("/Api/AppUserOrder/CreateAndroidReward", 1);
		assertEquals("0.3", Backend.requests("/Api/AppUserOrder/CreateAndroidReward").get(0).param("SumPrice"));
	}

	/** Pays the reward dialog FRAGMENT opened: the default 5.20 from the balance, with the pay password. */
	private static void rewardFromTheBalance(BaseFragment fragment) {
		assertEquals("5.20", ((EditText) fragment.exceptionalView.findViewById(R.id.et_exceptopmal_money)).getText().toString());
		Screens.tap(fragment.exceptionalView.findViewById(R.id.choose_cam));
		assertTrue("余额 asks for the pay password", fragment.passwordDialog.isShowing());
		((EditText) fragment.passwordDialog.findViewById(R.id.et_pwd)).setText("123456");
	}

	/** Opens show SHOW of a series of videos (TYPE 1) or novels (6) as the series lists do, and rewards it from the balance. */
	private BaseFragment rewardSeriesDetail(int show, int type) {
		SerialDetailActivity series = opened.open(SerialDetailActivity.class, new Intent().putExtra("VideoShowId", show)
				.putExtra("VideoType", type).putExtra("SerialOrShort", 1).putExtra("SeriesVideoType", "" + type).putExtra("serialId", 86));
		Screens.waitFor("/api/AppSeries/GetShowDetail", 1);
		BaseFragment detail = Screens.fragment(series, BaseFragment.class);
		detail.getView().findViewById(R.id.iv_redpackets).performClick();
		rewardFromTheBalance(detail);
		return detail;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void showFieldAndSeriesDetailRewardsArePaidFromTheBalance() {
		String pay = "/api/AppUserShow/Pay";
		Backend.reply("/api/AppUserInfo/GetRecommendList", "[]");
		Backend.reply("/api/AppUserShow/GetUserShowList", "[{\"UserShowId\":71,\"UserId\":61,\"NickName\":\"秀秀\","
				+ "\"Title\":\"海边的一天\",\"ContentType\":0,\"VideoPictureInfo\":{\"SourceUrl\":\"http://img.example/p.jpg\","
				+ "\"NarrowUrl\":\"http://img.example/p-s.jpg\",\"ImageFormat\":\".jpg\",\"ImageMergeSize\":\"\"}}]");
		Backend.reply(PAY_PWD, "\"13800000000,true\"");
		Backend.reply(pay, "null");
		FoundActivity found = opened.open(FoundActivity.class, null);
		found.gotoShow(null);
		SelfShowFragment field = Screens.fragment(found, SelfShowFragment.class);
		ListView list = (ListView) field.getView().findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount(), 5000);
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.layout_grow_bean).performClick();
		rewardFromTheBalance(field);
		Screens.waitFor(pay, 1);
		Backend.Request sent = Backend.requests(pay).get(0);
		assertEquals("61", sent.param("ToUserId"));
		assertEquals("71", sent.param("ShowId"));
		assertEquals("1", sent.param("ShowType"));
		assertEquals("5.20", sent.param("SumPrice"));
		assertEquals("123456", sent.param("PayWard"));
		assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());

		Backend.reply("/api/AppSeries/GetShowDetail", "{\"UserID\":62,\"VideoShow\":{\"VideoShowId\":501}}");
		rewardSeriesDetail(501, 1);
		Screens.waitFor(pay, 2);
		sent = Backend.requests(pay).get(1);
		assertEquals("62", sent.param("ToUserId"));
		assertEquals("501", sent.param("ShowId"));
		assertEquals("4", sent.param("ShowType"));
		assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void novelSeriesRewardIsPaidFromTheBalanceOrAsksForAPayPassword() {
		String pay = "/api/AppUserShow/Pay";
		Backend.reply("/api/AppSeries/GetShowDetail", "{\"UserID\":63,\"VideoShow\":{\"VideoShowId\":601},\"SeriesWorkSite\":{\"VideoType\":6}}");
		Backend.reply(PAY_PWD, "\"13800000000,true\"");
		Backend.reply(pay, "null");
		BaseFragment novel = rewardSeriesDetail(601, 6);
		Screens.waitFor(pay, 1);
		Backend.Request sent = Backend.requests(pay).get(0);
		assertEquals("63", sent.param("ToUserId"));
		assertEquals("601", sent.param("ShowId"));
		assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(!novel.passwordDialog.isShowing() && !novel.exceptionalDialog.isShowing());

		Backend.reply(PAY_PWD, "\"13800000000,false\"");
		novel.getView().findViewById(R.id.iv_redpackets).performClick();
		Screens.tap(novel.exceptionalView.findViewById(R.id.ll_exceptional_alipay));
		novel.exceptionalView.findViewById(R.id.iv_close).performClick();
		novel.getView().findViewById(R.id.iv_redpackets).performClick();
		rewardFromTheBalance(novel);
		Screens.waitFor(PAY_PWD, 2);
		assertEquals(1, Backend.requests(pay).size());
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog()).contains("亲，您需要先设置支付密码？"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void topicRewardOrdersARandomAmountByAlipayAndReopensOnTheBalance() {
		String order = "/Api/AppUserOrder/CreateAndroidUserReward";
		Backend.reply("/api/AppVideoShow/GetTopicIndexModels", "[{\"VideoShowId\":81,\"UserId\":3001,\"NickName\":\"小白\","
				+ "\"VideoTitle\":\"周末去哪\",\"ContentType\":2}]");
		Backend.reply(order, "{\"OrderNum\":\"RU1\",\"Remark\":\"打赏\"}");
		PolySaidActivity hub = opened.open(PolySaidActivity.class, null);
		hub.gotoPolySaid(null);
		Screens.idleUntil(() -> Screens.fragment(hub, PolySaidFragment.class) != null, 5000);
		ListView topics = (ListView) Screens.fragment(hub, PolySaidFragment.class).getView().findViewById(R.id.mListView);
		Screens.idleUntil(() -> topics.getAdapter().getCount() == 1, 5000);
		topics.getAdapter().getView(0, null, topics).findViewById(R.id.iv_redpackets).performClick();
		Screens.tap(hub.exceptionalView, "随机金额");
		TextView toggle = (TextView) hub.exceptionalView.findViewById(R.id.tv_exceptional_suiji);
		EditText amount = (EditText) hub.exceptionalView.findViewById(R.id.et_exceptopmal_money);
		assertEquals("修改金额", toggle.getText().toString());
		assertTrue(!amount.isEnabled());
		Screens.tap(hub.exceptionalView.findViewById(R.id.ll_exceptional_alipay));
		Screens.tap(hub.exceptionalView.findViewById(R.id.choose_cam));
		Screens.waitFor(order, 1);
		Backend.Request sent = Backend.requests(order).get(0);
		assertEquals("2", sent.param("PayWay"));
		assertEquals("3001", sent.param("ToUserId"));
		assertEquals("81", sent.param("ShowId"));
		assertEquals("5", sent.param("ShowType"));
		assertEquals(amount.getText().toString(), sent.param("SumPrice"));
		Screens.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 3000);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

		topics.getAdapter().getView(0, null, topics).findViewById(R.id.iv_redpackets).performClick();
		Screens.tap(hub.exceptionalView.findViewById(R.id.choose_cam));
		assertTrue("the reopened dialog pays from 余额", hub.passwordDialog != null && hub.passwordDialog.isShowing());
		Screens.idleUntil(() -> false, 200);
		assertEquals(1, Backend.requests(order).size());
	}
}
