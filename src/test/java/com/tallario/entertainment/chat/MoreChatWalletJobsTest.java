/*
 * Covers chat lists and wallet screens under Robolectric: friends and groups, bank cards, account
 * bills, gifts and the tip ranking. Each test registers canned replies with Backend, opens a
 * screen through the shared Opened holder and waits for the requests it expects, checking their
 * parameters and the rows or intents that follow. The row helper reads a list row as its adapter
 * builds it, so checks see current data even for rows not laid out on screen. setUp fixes the
 * signed-in user as 2001 without logging in to chat, and tearDown closes every screen opened
 * through opened.
 */
package com.tallario.entertainment.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Opened;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.BankcardMgrActivity;
import com.tallario.entertainment.ui.BuyFlowerActivity;
import com.tallario.entertainment.ui.GoodFeelingGiftActivity;
import com.tallario.entertainment.ui.MessageActivity;
import com.tallario.entertainment.ui.MyAccountActivity;
import com.tallario.entertainment.ui.MyAccountInfoAddActivity;
import com.tallario.entertainment.ui.WithdrawDepositInfoActivity;
import com.tallario.entertainment.entity.MyAccountEntity;
import de.greenrobot.event.EventBus;
import com.tallario.entertainment.ui.RecommendListActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import android.app.Dialog;
import android.widget.GridView;

/**
 * More chat and wallet jobs: friends list, groups list, bank cards, account bills,
 * giving a gift and the tip ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreChatWalletJobsTest {

	/**
	 * Collects the activities each test opens so tearDown can close them.
	 */
	private final Opened opened = new Opened();

	@Before
	public void setUp() {
		// reset follows start so request counts and replies from an earlier test do not affect
		// this one.
		Backend.start();
		Backend.reset();
		// User id 2001 is the value the assertions expect in every user parameter.
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	@After
	public void tearDown() {
		opened.closeAll();
	}

	/** The texts of row I of a list, as its adapter builds it. */
	private static List<String> row(ListView list, int i) {
		// Asks the adapter for a new row view with no view to recycle, so the texts follow the
		// current data rather than what is laid out.
		return Screens.rowTexts(list.getAdapter().getView(i, null, list));
	}

	@Test
	public void friendsAreSortedByLetterAndOpenAChat() {
		// Zoe comes before Amy in the reply, so row order shows the screen's own sorting.
		// NewFriendCount 2 feeds the new-friend count.
		Backend.reply("/api/AppUserInfo/GetMyFriendList", "{\"NewFriendCount\":2,\"MyFriendList\":["
				+ "{\"NickName\":\"Zoe\",\"HXID\":\"yhs2003\",\"ToUserID\":2003},"
				+ "{\"NickName\":\"Amy\",\"HXID\":\"yhs2004\",\"Memo\":\"阿美\",\"ToUserID\":2004}]}");
		MessageActivity screen = opened.open(MessageActivity.class, null);
		Screens.waitFor("/api/AppUserInfo/GetMyFriendList", 1);
		assertEquals("2001", Backend.requests("/api/AppUserInfo/GetMyFriendList").get(0).param("UserId"));
		assertEquals("2", ((TextView) screen.findViewById(R.id.tv_message_chat_letter_count)).getText().toString());
		ListView list = (ListView) screen.findViewById(R.id.lv_message);
		// The header row is subtracted, leaving the two friends.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// row 1 is the first friend after the header: Amy, under A, shown by her remark name
		List<String> first = row(list, 1);
		assertTrue(first.toString(), first.contains("A") && first.contains("阿美"));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertTrue(chat.getComponent().getClassName().endsWith(".ChatActivity"));
		assertEquals("yhs2004", chat.getStringExtra("userId"));
		// The chat opens with the friend's chat id, the remark name rather than the nickname, and
		// the numeric id.
		assertEquals("阿美", chat.getStringExtra("toChatNiceName"));
		assertEquals(2004, chat.getIntExtra("ToUserID", 0));
	}

	/** A friend who has no nickname is listed under # beside the others. */
	@Test
	public void aFriendWithoutANicknameIsListedUnderHash() {
		// The first friend has no NickName, so sorting must not depend on a nickname being
		// present.
		String friends = "[{\"HXID\":\"yhs2005\",\"ToUserID\":2005},{\"NickName\":\"Amy\",\"HXID\":\"yhs2004\",\"ToUserID\":2004}]";
		Backend.reply("/api/AppUserInfo/GetMyFriendList", "{\"NewFriendCount\":0,\"MyFriendList\":" + friends + "}");
		ListView list = (ListView) opened.open(MessageActivity.class, null).findViewById(R.id.lv_message);
		// Polls until the two friend rows appear, for up to 5000 ms.
		Screens.idleUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() == 2, 5000);
		// Row 1, just after the header, is the friend without a nickname under #, so # sorts
		// before A.
		assertTrue(row(list, 1).toString(), row(list, 1).contains("#"));
		assertTrue(row(list, 2).toString(), row(list, 2).contains("A") && row(list, 2).contains("Amy"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void groupsPageListsMyAndJoinedGroupsAndOpensOne() {
		Backend.reply("/api/AppUserInfo/GetMyFriendList", "{\"NewFriendCount\":0,\"MyFriendList\":[]}");
		// Groups of type 1 are listed, and the discussion group of type 2 is not counted, which is
		// why each heading shows 1.
		Backend.reply("/api/AppUserInfo/GetGroupAllList", "{\"MyList\":["
				+ "{\"GroupID\":\"g1\",\"GroupName\":\"爬山群\",\"GroupType\":1},"
				+ "{\"GroupID\":\"d1\",\"GroupName\":\"讨论组\",\"GroupType\":2}],"
				+ "\"OtherList\":[{\"GroupID\":\"g2\",\"GroupName\":\"读书群\",\"GroupType\":1}]}");
		MessageActivity screen = opened.open(MessageActivity.class, null);
		// gotoGroup switches to the group page, which requests every group for user 2001.
		screen.gotoGroup(null);
		Screens.waitFor("/api/AppUserInfo/GetGroupAllList", 1);
		assertEquals("2001", Backend.requests("/api/AppUserInfo/GetGroupAllList").get(0).param("UserID"));
		List<String> texts = Screens.rowTexts(screen.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("我创建的群 ( 1 )") && texts.contains("我加入的群 ( 1 )"));
		ListView mine = (ListView) screen.findViewById(R.id.lv_my_group);
		// row 0 of each list is its header; the discussion group is left out
		assertEquals(1, mine.getAdapter().getCount() - mine.getHeaderViewsCount());
		assertTrue(row(mine, 1).contains("爬山群"));
		assertTrue(row((ListView) screen.findViewById(R.id.lv_my_add_group), 1).contains("读书群"));
		// Touching the first group row opens its chat with the group id g1.
		Screens.touchRow(mine, 1);
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertTrue(chat.getComponent().getClassName().endsWith(".ChatActivity"));
		assertEquals("g1", chat.getStringExtra("groupId"));
	}

	@Test
	public void bankCardsAreListedMaskedAndDeleted() {
		Backend.reply("/api/AppUserInfo/GetSearchBankJson",
				"[{\"Id\":\"77\",\"CartId\":\"6222020200001234\",\"BankName\":\"工商银行\",\"BankType\":\"储蓄卡\"}]");
		Backend.reply("/api/AppUserInfo/DeleteBank", "true");
		BankcardMgrActivity screen = opened.open(BankcardMgrActivity.class, null);
		Screens.waitFor("/api/AppUserInfo/GetSearchBankJson", 1);
		assertEquals("2001", Backend.requests("/api/AppUserInfo/GetSearchBankJson").get(0).param("userid"));
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		// The only card row is position 0, the same position the delete menu item reports.
		List<String> texts = row(list, 0);
		// The card number shows only its last four digits, in groups of four.
		assertTrue(texts.toString(), texts.contains("**** **** **** 1234"));
		assertTrue(texts.toString(), texts.contains("工商银行"));

		// The menu item reports list position 0 with no target view, the way a long press on the
		// first row would.
		RoboMenuItem delete = new RoboMenuItem(R.id.delete_message) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		};
		screen.onContextItemSelected(delete);
		Screens.waitFor("/api/AppUserInfo/DeleteBank", 1);
		// The delete sends the card's Id, 77, not its number.
		assertEquals("77", Backend.requests("/api/AppUserInfo/DeleteBank").get(0).param("id"));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// the list reloads after the delete
		Screens.waitFor("/api/AppUserInfo/GetSearchBankJson", 2);
	}

	/**
	 * Red packet bill mode sends the fixed type list 15,18,19,20 and routes items by ActionType.
	 */
	@Test
	public void redPacketBillsOpenTheirDetailsAndFilterResets() {
		Backend.reply("/api/AppUserInfo/GetSearchRecordJson", "["
				+ "{\"Id\":31,\"ActionType\":18,\"ActionTypeName\":\"红包收入\",\"Amount\":5.5,\"Balance\":20.5,\"CreateTimeName\":\"12-01\"},"
				+ "{\"Id\":32,\"ActionType\":1,\"ActionTypeName\":\"提现\",\"TXStateName\":\"处理中\",\"Amount\":-10,\"Balance\":10.5}]");
		MyAccountActivity screen = opened.open(MyAccountActivity.class, new Intent().putExtra("isRedPacket", true));
		Screens.waitFor("/api/AppUserInfo/GetSearchRecordJson", 1);
		Backend.Request first = Backend.requests("/api/AppUserInfo/GetSearchRecordJson").get(0);
		assertEquals("2001", first.param("userid"));
		assertEquals("15,18,19,20", first.param("actiontype"));
		ListView list = (ListView) screen.findViewById(R.id.mListView);
		List<String> texts = row(list, 0);
		assertTrue(texts.toString(), texts.contains("红包收入") && texts.contains("5.5") && texts.contains("余额：20.5"));

		// ActionType 18 opens MyAccountInfoAddActivity, and ActionType 1 opens
		// WithdrawDepositInfoActivity; both receive the item's Id.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyAccountInfoAddActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(31, detail.getIntExtra("id", 0));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent withdrawal = shadowOf(screen).getNextStartedActivity();
		assertEquals(WithdrawDepositInfoActivity.class.getName(), withdrawal.getComponent().getClassName());
		assertEquals(32, withdrawal.getIntExtra("id", 0));

		// a filter with no types asks for all of them (-1) in the chosen dates
		MyAccountEntity filter = new MyAccountEntity();
		// An empty id list is sent as actiontype -1 rather than the red packet types.
		filter.ids = "";
		filter.datetimeBegin = "2026-11-01";
		filter.datetimeEnd = "2026-11-30";
		// Posting the filter on the default EventBus makes the screen reload with the chosen
		// dates.
		EventBus.getDefault().post(filter);
		Screens.waitFor("/api/AppUserInfo/GetSearchRecordJson", 2);
		Backend.Request filtered = Backend.requests("/api/AppUserInfo/GetSearchRecordJson").get(1);
		assertEquals("-1", filtered.param("actiontype"));
		assertEquals("2026-11-01", filtered.param("datetimeBegin"));
		assertEquals("2026-11-30", filtered.param("datetimeEnd"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void redPacketBillsKeepTheirTypesOnTheNextPage() {
		Backend.reply("/api/AppUserInfo/GetSearchRecordJson",
				"[{\"Id\":31,\"ActionType\":18,\"ActionTypeName\":\"红包收入\",\"Amount\":5.5,\"Balance\":20.5}]");
		MyAccountActivity screen = opened.open(MyAccountActivity.class, new Intent().putExtra("isRedPacket", true));
		Screens.waitFor("/api/AppUserInfo/GetSearchRecordJson", 1);
		// Dragging the pull view upward from 500 to 100 loads the next page.
		Screens.dragUp(screen.findViewById(R.id.mPullRefreshView), 500, 100);
		Screens.waitFor("/api/AppUserInfo/GetSearchRecordJson", 2);
		Backend.Request next = Backend.requests("/api/AppUserInfo/GetSearchRecordJson").get(1);
		// The second request asks for page 2 and still carries the red packet types.
		assertEquals("2", next.param("PageIndex"));
		assertEquals("15,18,19,20", next.param("actiontype"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void billOfFourteenLinesScrollsToItsTotalsAndBack() {
		StringBuilder lines = new StringBuilder();
		// Fourteen key/value lines, more than the phone window shows at once, so the totals start
		// below the fold.
		for (int i = 1; i <= 14; i++) {
			lines.append(i == 1 ? "" : ",").append("{\"key\":\"项目" + i + "\",\"value\":\"内容" + i + "\"}");
		}
		Backend.reply("/api/AppUserInfo/GetSearchRecordJson", "[{\"Id\":31,\"ActionType\":18,\"Amount\":5.5,\"Balance\":20.5}]");
		Backend.reply("/api/AppUserInfo/BillRecordDetails", "{\"Amount\":5.5,\"Balance\":20.5,\"Detailstr\":[" + lines + "]}");
		// A null intent opens ordinary bills, not red packets.
		MyAccountActivity bills = opened.open(MyAccountActivity.class, null);
		Screens.waitFor("/api/AppUserInfo/GetSearchRecordJson", 1);
		ListView list = (ListView) bills.findViewById(R.id.mListView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Screens.follow opens the activity the bill tap started.
		MyAccountInfoAddActivity bill = (MyAccountInfoAddActivity) Screens.follow(bills);
		Screens.waitFor("/api/AppUserInfo/BillRecordDetails", 1);
		assertEquals("31", Backend.requests("/api/AppUserInfo/BillRecordDetails").get(0).param("Id"));
		assertEquals(14, ((ListView) bill.findViewById(R.id.lv_my_account_add)).getAdapter().getCount());

		View balance = bill.findViewById(R.id.tv_balance_counts);
		// Scrolling the balance into view with immediate true makes the totals visible before
		// their texts are read.
		balance.requestRectangleOnScreen(new Rect(0, 0, balance.getWidth(), balance.getHeight()), true);
		List<String> shown = Screens.texts(bill);
		assertTrue(shown.toString(), shown.contains("5.5") && shown.contains("20.5"));
		// Tapping the 返回 text finishes the detail screen.
		Screens.tap(bill.getWindow().getDecorView(), "返回");
		assertTrue(bill.isFinishing());
	}

	/** The gift screen for 小红, opened from a search, with the gift list replied and 10 hearts held. */
	private GoodFeelingGiftActivity openGifts() {
		// Holds 10 hearts. Callers must reply GetPresentListJson before calling, since the gift
		// list is requested as the screen opens.
		Backend.reply("/api/AppUserInfo/GetUserAccount", "{\"HeartCount\":\"10\"}");
		GoodFeelingGiftActivity screen = opened.open(GoodFeelingGiftActivity.class,
				new Intent().putExtra("ToUserID", 2003).putExtra("nickName", "小红").putExtra("form", "search"));
		Screens.waitFor("/api/AppUserInfo/GetUserAccount", 1);
		Screens.waitFor("/api/AppUserInfo/GetPresentListJson", 1);
		return screen;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void giftIsSentOnlyWhenHeartsSuffice() {
		StringBuilder more = new StringBuilder();
		// Ids 7 to 18 add twelve gifts, making fifteen with the first three.
		for (int id = 7; id < 19; id++) {
			more.append(",{\"Id\":" + id + ",\"PresentName\":\"礼物" + id + "\",\"Price\":1}");
		}
		Backend.reply("/api/AppUserInfo/GetPresentListJson", "[{\"Id\":0,\"PresentName\":\"自定义\",\"Price\":0},"
				+ "{\"Id\":5,\"PresentName\":\"玫瑰\",\"Price\":3,\"PresentPath\":\"http://m.app.example/gift/rose.gif\"},"
				+ "{\"Id\":6,\"PresentName\":\"跑车\",\"Price\":30,\"PresentPath\":\"http://m.app.example/gift/car.gif\"}" + more + "]");
		Backend.reply("/api/AppUserInfo/SendPresent", "true");
		GoodFeelingGiftActivity screen = openGifts();
		assertEquals("10", ((TextView) screen.findViewById(R.id.tv_flower_sum)).getText().toString());
		GridView gifts = (GridView) screen.findViewById(R.id.grid_gift_list);
		// 15 gifts, 4 to a row, scroll above 赠送
		assertEquals(4, gifts.getNumColumns());

		// Position 2 costs 30, more than the 10 hearts held, so 赠送 offers to buy instead of
		// sending.
		gifts.performItemClick(null, 2, 0);
		Screens.tap(screen.getWindow().getDecorView(), "赠送");
		assertTrue(Screens.rowTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("亲，您的真诚币不足，需要购买？"));
		ShadowDialog.getLatestDialog().dismiss();

		// Position 1 costs 3, within the 10 hearts, so 赠送 asks for confirmation and then sends
		// PresentID 5 to 2003.
		gifts.performItemClick(null, 1, 0);
		Screens.tap(screen.getWindow().getDecorView(), "赠送");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(Screens.rowTexts(confirm.getWindow().getDecorView()).contains("亲，确定要赠送玫瑰吗？"));
		confirm.findViewById(R.id.tv_dialog_sure).performClick();
		Screens.waitFor("/api/AppUserInfo/SendPresent", 1);
		Backend.Request sent = Backend.requests("/api/AppUserInfo/SendPresent").get(0);
		assertEquals("2003", sent.param("ToUserID"));
		assertEquals("5", sent.param("PresentID"));
		assertEquals("赠送成功！", ShadowToast.getTextOfLatestToast());
	}

	/** On a phone set to a language that writes a decimal comma, picking how many hearts to buy goes on to paying. */
	@Test
	@Config(qualifiers = "de-w360dp-h640dp")
	public void buyingHeartsForAGiftUnderACommaLocale() {
		Backend.reply("/api/AppUserInfo/GetPresentListJson", "[{\"Id\":0,\"PresentName\":\"自定义\",\"Price\":0}]");
		// The only gift is the custom one, so tapping position 0 asks how many hearts to buy.
		GoodFeelingGiftActivity screen = openGifts();
		((GridView) screen.findViewById(R.id.grid_gift_list)).performItemClick(null, 0, 0);
		Dialog count = ShadowDialog.getLatestDialog();
		((TextView) count.findViewById(R.id.et_flower_sum)).setText("30");
		Screens.tap(count.findViewById(R.id.tv_dialog_sure));

		Dialog sums = ShadowDialog.getLatestDialog();
		// The tv_sum2 option, confirmed, starts BuyFlowerActivity with 50 hearts at "5.00",
		// written with a dot even though the locale uses a decimal comma.
		Screens.tap(sums.findViewById(R.id.tv_sum2));
		Screens.tap(sums.findViewById(R.id.tv_dialog_sure));
		Intent buy = shadowOf(screen).getNextStartedActivity();
		assertEquals(BuyFlowerActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(50, buy.getIntExtra("flower_sum", 0));
		assertEquals("5.00", buy.getStringExtra("flower_money"));
	}

	@Test
	public void tipSummaryOwnListAndWeeklyRanking() {
		Backend.reply("/api/AppTipList/Page_TipList",
				"{\"NickName\":\"小明\",\"Perposecount\":3,\"beancount\":12,\"flowercount\":5,\"heartcount\":7}");
		Backend.reply("/api/AppTipList/GetTipListModels", "[{\"NickName\":\"阿花\",\"HeartRef\":9,\"RegisterTime\":\"2026-12-01\"}]");
		Backend.reply("/api/AppTipList/GetRankingListModels",
				"[{\"NickName\":\"榜一\",\"HeartRefCount\":40,\"PerposeCount\":6},{\"NickName\":\"榜二\",\"HeartRefCount\":30,\"PerposeCount\":2}]");
		RecommendListActivity screen = opened.open(RecommendListActivity.class, null);
		Screens.waitFor("/api/AppTipList/GetTipListModels", 1);
		// The summary request carries user 2001 and fills the name, bean and heart counts.
		assertEquals("2001", Backend.requests("/api/AppTipList/Page_TipList").get(0).param("UserId"));
		assertEquals("小明", ((TextView) screen.findViewById(R.id.tv_recommend_self_name)).getText().toString());
		assertEquals("12", ((TextView) screen.findViewById(R.id.tv_recommend_love_bean)).getText().toString());
		assertEquals("7", ((TextView) screen.findViewById(R.id.tv_recommend_heart)).getText().toString());
		Backend.Request own = Backend.requests("/api/AppTipList/GetTipListModels").get(0);
		assertEquals("2001", own.param("UserId"));
		// The own tip list starts on page 1.
		assertEquals("1", own.param("PageIndex"));
		List<String> mine = row((ListView) screen.findViewById(R.id.mListView_love_bean_TA), 0);
		assertTrue(mine.toString(), mine.contains("阿花") && mine.contains("9"));

		((RadioButton) screen.findViewById(R.id.rbtn_my_gif)).setChecked(true);
		Screens.waitFor("/api/AppTipList/GetRankingListModels", 1);
		// Checking rbtn_my_gif loads the ranking with Type 1; gotoRecommendRanklistTotal loads it
		// again with Type 3.
		assertEquals("1", Backend.requests("/api/AppTipList/GetRankingListModels").get(0).param("Type"));
		ListView ranking = (ListView) screen.findViewById(R.id.mListView_recommend_week);
		assertEquals(2, ranking.getAdapter().getCount());
		List<String> second = row(ranking, 1);
		// Ranking rows show their position, so the second row reads 2 beside name and heart count.
		assertTrue(second.toString(), second.contains("2") && second.contains("榜二") && second.contains("30"));

		screen.gotoRecommendRanklistTotal(null);
		Screens.waitFor("/api/AppTipList/GetRankingListModels", 2);
		assertEquals("3", Backend.requests("/api/AppTipList/GetRankingListModels").get(1).param("Type"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void ownTipListStartsAgainOnItsFirstPageAfterTheRankingWasPaged() {
		String ranking = "/api/AppTipList/GetRankingListModels";
		Backend.reply("/api/AppTipList/Page_TipList", "{\"NickName\":\"小明\"}");
		RecommendListActivity screen = opened.open(RecommendListActivity.class, null);
		Screens.waitFor("/api/AppTipList/GetTipListModels", 1);
		Backend.reply(ranking, "[{\"NickName\":\"榜一\",\"HeartRefCount\":40}]");
		((RadioButton) screen.findViewById(R.id.rbtn_my_gif)).setChecked(true);
		Screens.waitFor(ranking, 1);
		// Paging the ranking sends PageIndex 2 for it.
		Screens.dragUp(screen.findViewById(R.id.mPullRefreshView_gift), 500, 100);
		Screens.waitFor(ranking, 2);
		assertEquals("2", Backend.requests(ranking).get(1).param("PageIndex"));
		((RadioButton) screen.findViewById(R.id.rbtn_my_love_bean)).setChecked(true);
		Screens.waitFor("/api/AppTipList/GetTipListModels", 2);
		// Switching back to the own list asks for page 1, not the ranking's page.
		assertEquals("1", Backend.requests("/api/AppTipList/GetTipListModels").get(1).param("PageIndex"));
	}
}
