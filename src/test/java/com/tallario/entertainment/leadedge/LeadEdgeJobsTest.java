/*
 * Covers browsing, searching, accepting, paying for and refunding help items under Robolectric.
 * Each test sets Backend replies for the API paths a screen calls, builds the screen, acts through
 * its views and dialogs, and checks the recorded request parameters, toasts and started
 * activities. The openPay, openHelp and openRefund helpers build a screen from a reply shaped by
 * their arguments. Each then waits for a visible sign that the reply was applied, so one test can
 * open several screens in turn with different balances, coin counts or freeze times. setUp resets
 * Backend and the signed-in user before each test.
 */
package com.tallario.entertainment.leadedge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.ApplyForRefundActivity;
import com.tallario.entertainment.ui.ApplyForRefundReasonActivity;
import com.tallario.entertainment.ui.HelpOrServiceInfoActivity;
import com.tallario.entertainment.ui.LeadEdgeActivity;
import com.tallario.entertainment.ui.MyLeadEdgeActivity;
import com.tallario.entertainment.ui.PayMoneyActivity;
import com.tallario.entertainment.ui.SearchLeadEdgeActivity;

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

/**
 * Browse help requests and service offers, search them, accept a help request (paying
 * sincere coins), pay for a help order (余额 ticked) and ask for a refund.
 */
@RunWith(RobolectricTestRunner.class)
public class LeadEdgeJobsTest {

	private static final String SEARCH = "/api/AppHelpInfo/SearchHelpInfo";
	/**
	 * One item as the search reply returns it: TotalMoney 30.9 is shown as 30元/次, the two
	 * CategoryText entries are joined as 遛狗、喂猫, and IsServiceType false shows 线下.
	 */
	private static final String ITEM = "{\"Id\":11,\"UserID\":3001,\"NickName\":\"小李\",\"Age\":25,\"DataString\":\"今天\","
			+ "\"CategoryText\":[\"遛狗\",\"喂猫\"],\"HelpMarks\":[\"宠物\"],\"TotalMoney\":30.9,\"Units\":\"元/次\","
			+ "\"IsServiceType\":false,\"Conntent\":\"周末帮忙遛狗\"}";

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		// User 2001 is what the search and payment requests are checked to send as UserId and
		// DraweeId.
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
		LeadEdgeActivity.isrefresh = false; // as the app starts: a help item published in another test sets it
	}


	/** The message of the dialog the screen showed last (asserting it is showing). */
	private static String shownDialogContent() {
		// Asserting that the dialog is showing keeps an earlier, dismissed dialog from passing as
		// the current one.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void browseOpenItemAndSearchByTypedText() {
		Backend.reply(SEARCH, "[" + ITEM + "]");
		// Twelve hot tags, and only the first is named 遛狗, with HotCount 12, so typing 遛 later
		// must narrow the tag list to that one row.
		StringBuilder hot = new StringBuilder("{\"Id\":1,\"Name\":\"遛狗\",\"HotCount\":12}");
		for (int id = 2; id <= 12; id++) {
			hot.append(",{\"Id\":" + id + ",\"Name\":\"搬家" + id + "\",\"HotCount\":8}");
		}
		Backend.reply("/api/AppHelpInfo/GetAllMarksModels", "{\"SeekHelpModel\":[],\"ServiceHelpModel\":[],"
				+ "\"RankingHelpModel\":[" + hot + "]}");
		LeadEdgeActivity leadEdge = Robolectric.buildActivity(LeadEdgeActivity.class).setup().get();
		ListView list = (ListView) leadEdge.findViewById(R.id.mListView);
		// The list holds a header row plus the one item, hence a count of 2; the extra 300 ms idle
		// lets the marks reply settle before the filter arrows are read.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 2
				&& !Backend.requests("/api/AppHelpInfo/GetAllMarksModels").isEmpty(), 5000);
		Screens.idleUntil(() -> false, 300);
		assertEquals("1", Backend.requests(SEARCH).get(0).param("PageIndex"));
		assertEquals("2001", Backend.requests(SEARCH).get(0).param("UserId"));
		assertEquals(R.drawable.arrow_template_down_gray, Screens.picture(leadEdge.findViewById(R.id.iv_nearest)));
		assertEquals(R.drawable.arrow_template_down_gray, Screens.picture(leadEdge.findViewById(R.id.iv_filter)));
		List<String> row = Screens.rowTexts(list.getAdapter().getView(1, null, list));
		assertTrue(row.toString(), row.contains("小李"));
		assertTrue(row.toString(), row.contains("遛狗、喂猫"));
		assertTrue(row.toString(), row.contains("30元/次"));
		assertTrue(row.toString(), row.contains("线下"));

		// Row 0 is the header; the first item, and its 约Ta once the refresh bar has gone, open someone else's item page.
		Screens.touchRow(list, 1);
		// Both the row touch and the 约Ta tap start an activity, so the loop reads two started
		// intents in order, each for id 11.
		Screens.advance(1500);
		Screens.tap(Screens.row(list, 1).findViewById(R.id.tv_invitation));
		for (int i = 0; i < 2; i++) {
			Intent open = shadowOf(leadEdge).getNextStartedActivity();
			assertEquals(HelpOrServiceInfoActivity.class.getName(), open.getComponent().getClassName());
			assertEquals(11, open.getIntExtra("id", 0));
		}

		Backend.reply("/api/AppHelpInfo/SearchHistorys", "[{\"Id\":1,\"Content\":\"修电脑\"}]");
		// The search button opens SearchLeadEdgeActivity, whose history view is filled from the
		// SearchHistorys reply.
		leadEdge.findViewById(R.id.query_search).performClick();
		SearchLeadEdgeActivity search = (SearchLeadEdgeActivity) Screens.follow(leadEdge);
		View history = search.findViewById(R.id.tag_search_hot);
		Screens.idleUntil(() -> Screens.rowTexts(history).contains("修电脑"), 5000);
		assertTrue(Screens.rowTexts(history).toString(), Screens.rowTexts(history).contains("修电脑"));
		// under the 12 hot tags, 清空历史 is still reached
		Backend.reply("/api/AppHelpInfo/EmptyHistory", "true");
		Screens.tap(search.getWindow().getDecorView(), "清空历史");
		// Once the EmptyHistory request is seen, the success toast must show and the history view
		// must hold no text.
		Screens.waitFor("/api/AppHelpInfo/EmptyHistory", 1);
		assertEquals("搜索历史清除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.rowTexts(history).isEmpty());
		// Typing filters the hot tags by name.
		EditText query = (EditText) search.findViewById(R.id.query_search);
		query.setText("遛");
		ListView tags = (ListView) search.findViewById(R.id.mListView);
		assertEquals(1, tags.getAdapter().getCount());
		List<String> tag = Screens.rowTexts(tags.getAdapter().getView(0, null, tags));
		assertTrue(tag.toString(), tag.contains("遛狗") && tag.contains("12"));
		// Surrounding spaces are dropped, so 遛狗 is what InsertSearchHistory and the second search
		// send; goSearch finishes the search screen at once, and the new search restarts at
		// PageIndex 1.
		query.setText(" 遛狗 ");
		search.goSearch(null);
		assertTrue(search.isFinishing());
		Screens.idleUntil(() -> Backend.requests(SEARCH).size() == 2
				&& !Backend.requests("/api/AppHelpInfo/InsertSearchHistory").isEmpty(), 5000);
		assertEquals("遛狗", Backend.requests("/api/AppHelpInfo/InsertSearchHistory").get(0).param("SearchVal"));
		assertEquals("遛狗", Backend.requests(SEARCH).get(1).param("SearchValue"));
		assertEquals("1", Backend.requests(SEARCH).get(1).param("PageIndex"));
	}

	private static final String PAGE_PAY = "/api/AppHelpInfo/Page_Pay";
	private static final String PAY = "/api/AppHelpInfo/PayMentBalance";

	/** Opens the pay screen for order H-9 as the item pages do, with the balance and pay-password state given. */
	private PayMoneyActivity openPay(double balance, boolean hasPayPassword) {
		// Balance and IsPwd come from the arguments, while the order always totals 50 with number
		// H-9; a ￥ on the pay button is the sign that the reply has been applied.
		Backend.reply(PAGE_PAY, "{\"Balance\":" + balance + ",\"IsPwd\":" + hasPayPassword
				+ ",\"helpInfoOrder\":{\"TotalMoney\":50,\"OrderNum\":\"H-9\"}}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayMoneyActivity.class)
				.putExtra("ordernum", "H-9");
		PayMoneyActivity pay = Robolectric.buildActivity(PayMoneyActivity.class, intent).setup().get();
		Button payButton = (Button) pay.findViewById(R.id.btn_buy_heart_pay);
		Screens.idleUntil(() -> payButton.getText().toString().contains("￥"), 5000);
		return pay;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void payHelpOrderFromBalanceWithPayPassword() {
		Backend.reply(PAY, "\"true\"");
		PayMoneyActivity pay = openPay(80, true);
		assertEquals("H-9", Backend.requests(PAGE_PAY).get(0).param("orderNum"));
		// the screen opens with 余额 ticked, the way 支付 pays
		CheckBox balance = (CheckBox) pay.findViewById(R.id.cb_my_balance);
		assertTrue(balance.isShown() && balance.isChecked());
		Button payButton = (Button) pay.findViewById(R.id.btn_buy_heart_pay);
		// The label prints TotalMoney 50 as a double, 50.0, and that same text is sent as
		// TotalMoney.
		assertEquals("确认付款  ￥50.0", payButton.getText().toString());
		Screens.tap(payButton);
		Dialog input = ShadowDialog.getLatestDialog();
		// Pressing tv_pay with an empty field only toasts; the second press with 123456 sends the
		// payment, and the screen finishes after the reply.
		input.findViewById(R.id.tv_pay).performClick();
		assertEquals("支付密码不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) input.findViewById(R.id.et_pwd)).setText("123456");
		input.findViewById(R.id.tv_pay).performClick();
		Screens.idleUntil(pay::isFinishing, 5000);
		Backend.Request sent = Backend.requests(PAY).get(0);
		assertEquals("H-9", sent.param("orderNum"));
		assertEquals("123456", sent.param("payPwd"));
		assertEquals("50.0", sent.param("TotalMoney"));
		assertEquals("2001", sent.param("DraweeId"));
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void balancePaymentNeedsPayPasswordAndEnoughBalance() {
		// Without a pay password the first dialog asks the user to set one. With 49.99 against the
		// 50 order, the balance dialog offers a top-up instead, and after a 300 ms idle no
		// PayMentBalance request may exist.
		PayMoneyActivity noPassword = openPay(80, false);
		noPassword.findViewById(R.id.btn_buy_heart_pay).performClick();
		assertEquals("亲，您需要先设置支付密码？", shownDialogContent());

		PayMoneyActivity poor = openPay(49.99, true);
		poor.findViewById(R.id.btn_buy_heart_pay).performClick();
		assertEquals("您的账户余额不足，是否去充值？", shownDialogContent());
		Screens.idleUntil(() -> false, 300);
		assertTrue(Backend.requests(PAY).isEmpty());
	}

	/** Opens help request 11 (reward 30, 0.5 sincere coin per unit) as the list does, for a user holding COINS. */
	private HelpOrServiceInfoActivity openHelp(int coins) {
		// Coins needed are TotalMoney times unitScale, 30 × 0.5 = 15, so 14 coins gets the buy
		// prompt and 15 the confirm prompt; the 应邀 label is the sign the page reply was applied.
		Backend.reply("/api/AppHelpInfo/Page_HelpInfo", "{\"unitScale\":0.5,\"currNickName\":\"阿明\",\"SincereHeartCount\":"
				+ coins + ",\"helpInfo\":{\"Id\":11,\"FBUseId\":3001,\"HelpType\":0,\"NickName\":\"小李\","
				+ "\"TotalMoney\":30,\"Units\":\"元\",\"IsSelectHelpTime\":true,\"HelpStartTime\":\"10:00\","
				+ "\"HelpEndTime\":\"12:00\",\"IsSelectArea\":false,\"IsServiceType\":true,"
				+ "\"CategoryText\":[\"遛狗\"],\"HelpMarks\":[]}}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpOrServiceInfoActivity.class)
				.putExtra("id", 11);
		HelpOrServiceInfoActivity help = Robolectric.buildActivity(HelpOrServiceInfoActivity.class, intent)
				.setup().get();
		Button accept = (Button) help.findViewById(R.id.btn_invited);
		Screens.idleUntil(() -> "应邀".equals(accept.getText().toString()), 5000);
		return help;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void acceptingAHelpRequestCostsSincereCoins() {
		String invite = "/api/AppHelpInfo/OnInvitation";
		Backend.reply(invite, "\"true\"");
		HelpOrServiceInfoActivity poor = openHelp(14);
		assertEquals("11", Backend.requests("/api/AppHelpInfo/Page_HelpInfo").get(0).param("Id"));
		Screens.tap(poor.findViewById(R.id.btn_invited));
		assertEquals("此次应邀需要15元真诚币,是否购买", shownDialogContent());

		HelpOrServiceInfoActivity help = openHelp(15);
		Screens.tap(help.findViewById(R.id.btn_invited));
		assertEquals("您需要付出15元真诚币", shownDialogContent());
		Dialog confirm = ShadowDialog.getLatestDialog();
		// UserNickName comes from currNickName in the page reply, not from setUp's yhs2001, and
		// IsService follows IsServiceType true.
		confirm.findViewById(R.id.tv_dialog_sure).performClick();
		Screens.idleUntil(help::isFinishing, 5000);
		assertEquals(1, Backend.requests(invite).size());
		Backend.Request sent = Backend.requests(invite).get(0);
		assertEquals("11", sent.param("HelpInfoID"));
		assertEquals("30.0", sent.param("TotalMoney"));
		assertEquals("阿明", sent.param("UserNickName"));
		assertEquals("true", sent.param("IsService"));
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(MyLeadEdgeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("invitehelp", next.getStringExtra("from"));
	}

	private ApplyForRefundActivity openRefund(String frozenFor) {
		// ApplyTimeDiff is the freeze text: an empty one lets the refund go ahead, while 2小时 makes
		// submit only toast 申请冻结中. FactMoney 80 becomes the hint 最大退款金额80.0元, which the wait uses
		// as its sign the reply landed.
		Backend.reply("/api/AppHelpInfo/Page_ApplyRefund", "{\"ApplyRefundMsg\":\"退款需对方同意\",\"ApplyTimeDiff\":\""
				+ frozenFor + "\",\"FactMoney\":80}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyForRefundActivity.class)
				.putExtra("orderid", 55);
		ApplyForRefundActivity refund = Robolectric.buildActivity(ApplyForRefundActivity.class, intent).setup().get();
		EditText amount = (EditText) refund.findViewById(R.id.et_money);
		Screens.idleUntil(() -> amount.getHint() != null && amount.getHint().toString().startsWith("最大"), 5000);
		return refund;
	}

	@Test
	public void refundIsAskedWithReasonAndAmount() {
		String apply = "/api/AppHelpInfo/ApplyRefund";
		Backend.reply(apply, "\"true\"");
		ApplyForRefundActivity refund = openRefund("");
		assertEquals("55", Backend.requests("/api/AppHelpInfo/Page_ApplyRefund").get(0).param("orderId"));
		EditText amount = (EditText) refund.findViewById(R.id.et_money);
		assertEquals("最大退款金额80.0元", amount.getHint().toString());
		// Input is cut to two decimals without rounding, so 12.345 becomes 12.34, the amount later
		// sent as RefundMoney.
		amount.setText("12.345");
		assertEquals("12.34", amount.getText().toString());
		refund.findViewById(R.id.btn_sure).performClick();
		assertEquals("退款原因不能为空", ShadowToast.getTextOfLatestToast());

		// The reason screen hands its pick back: cb_long then gotosure fills tv_reason with
		// 对方离我太远, the RefundReason later sent.
		refund.findViewById(R.id.layout_reason).performClick();
		ApplyForRefundReasonActivity reason = (ApplyForRefundReasonActivity) Screens.follow(refund);
		reason.findViewById(R.id.cb_long).performClick();
		reason.gotosure(null);
		assertEquals("对方离我太远", ((TextView) refund.findViewById(R.id.tv_reason)).getText().toString());
		refund.findViewById(R.id.btn_sure).performClick();
		Screens.idleUntil(refund::isFinishing, 5000);
		Backend.Request sent = Backend.requests(apply).get(0);
		assertEquals("55", sent.param("orderId"));
		assertEquals("对方离我太远", sent.param("RefundReason"));
		assertEquals("12.34", sent.param("RefundMoney"));
		assertEquals("退款申请已提交", ShadowToast.getTextOfLatestToast());

		ApplyForRefundActivity frozen = openRefund("2小时");
		frozen.findViewById(R.id.btn_sure).performClick();
		assertEquals("申请冻结中", ShadowToast.getTextOfLatestToast());
		// The condition never holds, so this idles 300 ms; the ApplyRefund count then stays at 1,
		// which shows the frozen screen sent nothing.
		Screens.idleUntil(() -> false, 300);
		assertEquals(1, Backend.requests(apply).size());
	}
}
