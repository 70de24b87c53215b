package com.tallario.entertainment.polysaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.LookVideoActivity;
import com.tallario.entertainment.ui.PolySaidPublishActivity;
import com.tallario.entertainment.ui.RedPacketInfoActivity;
import com.tallario.entertainment.ui.RedPacketInviteActivity;
import com.tallario.entertainment.entity.ChatListEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import de.greenrobot.event.EventBus;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Watching bounty-topic videos one after another; publishing a poly-said topic (bounty /
 * red-packet rules, pay-password gate, a picture topic needs a picture); who drew a post red packet; inviting friends to like my comment.
 */
@RunWith(RobolectricTestRunner.class)
public class PolySaidJobsTest {

	private static final String ADD = "/api/AppVideoShow/AddTopicAudio";
	private static final String PAY_PWD = "/api/AppUserInfo/GetUserPayPwd";
	private static final String CHECK = "/api/AppUser/CheckPayPwd";

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	/** Opens the publish screen as MyPolySaidFragment's "publish topic" does, with the text filled in. */
	private PolySaidPublishActivity open(String title, String content) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PolySaidPublishActivity.class).putExtra("type", 1);
		PolySaidPublishActivity publish = Robolectric.buildActivity(PolySaidPublishActivity.class, intent).setup().get();
		set(publish, R.id.et_title, title);
		set(publish, R.id.et_content, content);
		return publish;
	}

	private static void set(PolySaidPublishActivity publish, int id, String text) {
		((EditText) publish.findViewById(id)).setText(text);
	}

	/** Fills the bounty fields, taps publish and returns the toast shown. */
	private static String post(PolySaidPublishActivity publish, String money, String count, String praises) {
		set(publish, R.id.et_money, money);
		set(publish, R.id.et_redpacket_count, count);
		set(publish, R.id.et_praise_count, praises);
		ShadowToast.reset();
		Screens.tap(publish.getWindow().getDecorView(), "发布");
		Screens.idleUntil(() -> false, 100);
		return ShadowToast.getTextOfLatestToast();
	}


	private static List<String> latestDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog == null || !dialog.isShowing() ? new ArrayList<String>() : Screens.rowTexts(dialog.getWindow().getDecorView());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void publishTextTopicAndAPictureTopicNeedsAPicture() {
		PolySaidPublishActivity publish = open("周末去哪", "");
		assertEquals(View.GONE, publish.findViewById(R.id.layout_reward).getVisibility());
		EditText title = (EditText) publish.findViewById(R.id.et_title);
		assertEquals(((View) title.getParent()).getWidth(), title.getWidth());
		assertEquals("请输入标题", title.getHint().toString());
		// 匿名 starts checked, as RewardHide does; a tap on its row clears both.
		CheckBox hide = (CheckBox) publish.findViewById(R.id.cb_hide);
		assertTrue(hide.isChecked());
		Screens.tap(publish.findViewById(R.id.layout_hide));
		assertFalse(hide.isChecked());
		Screens.tap(publish.getWindow().getDecorView(), "发布");
		Screens.idleUntil(() -> false, 100);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		Backend.reply(ADD, "null");
		set(publish, R.id.et_content, "推荐个好地方");
		Screens.tap(publish.getWindow().getDecorView(), "发布");
		Screens.idleUntil(() -> publish.isFinishing(), 5000);
		Backend.Request add = Backend.requests(ADD).get(0);
		assertEquals(1, Backend.requests(ADD).size());
		assertEquals("2001", add.param("UserId"));
		assertEquals("推荐个好地方", add.param("VideoTitle"));
		assertEquals("周末去哪", add.param("VideoName"));
		assertEquals("0", add.param("IsReward"));
		assertEquals("1", add.param("Type"));
		assertEquals("false", add.param("RewardHide"));
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(publish.isFinishing());

		PolySaidPublishActivity pictures = open("晒图", "今天的晚霞");
		Screens.tap(pictures.findViewById(R.id.iv_publish_picture));
		shadowOf(pictures).receiveResult(shadowOf(pictures).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		Screens.tap(pictures.getWindow().getDecorView(), "发布");
		Screens.idleUntil(() -> false, 100);
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.requests("/Upload/UploadTopicImage").isEmpty());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void bountyAmountRules() {
		PolySaidPublishActivity publish = open("求助", "谁会修车");
		Screens.tap(publish.findViewById(R.id.iv_reward));
		assertEquals("悬赏金额不能小于1或大于200", post(publish, "0.5", "1", "1"));
		assertEquals("悬赏金额不能小于1或大于200", post(publish, "201", "1", "1"));
		assertEquals("红包个数不能小于1或大于100", post(publish, "10", "101", "1"));
		assertEquals("红包个数不能小于1或大于100", post(publish, "10", "0", "1"));
		assertEquals("红包个数不能小于1或大于200", post(publish, "30", "201", "1"));
		assertEquals("点赞数不能小于1或大于20", post(publish, "10", "5", "21"));
		assertTrue(Backend.requests(PAY_PWD).isEmpty());
		post(publish, "10", "5", "20");
		Screens.idleUntil(() -> !Backend.requests(PAY_PWD).isEmpty(), 5000);
		assertEquals("2001", Backend.requests(PAY_PWD).get(0).param("userId"));
		assertTrue(Backend.requests(ADD).isEmpty());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void bountyNeedsPayPasswordAndBalanceThenPublishes() {
		PolySaidPublishActivity publish = open("求助", "谁会修车");
		Screens.tap(publish.findViewById(R.id.iv_reward));

		Backend.reply(PAY_PWD, "\"2001,false,0\"");
		post(publish, "10", "5", "20");
		Screens.idleUntil(() -> latestDialog().contains("设置支付密码"), 5000);
		assertTrue(latestDialog().toString(), latestDialog().contains("设置支付密码"));
		ShadowDialog.getLatestDialog().dismiss();

		Backend.reply(PAY_PWD, "\"2001,true,5\"");
		post(publish, "10", "5", "20");
		Screens.idleUntil(() -> latestDialog().contains("金额不足"), 5000);
		assertTrue(latestDialog().toString(), latestDialog().contains("金额不足"));
		ShadowDialog.getLatestDialog().dismiss();

		Backend.reply(PAY_PWD, "\"2001,true,50\"");
		Backend.reply(CHECK, "null");
		Backend.reply(ADD, "null");
		post(publish, "10", "5", "20");
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et_pwd) != null, 5000);
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.et_pwd)).setText("246810");
		input.findViewById(R.id.tv_pay).performClick();
		Screens.idleUntil(() -> !Backend.requests(ADD).isEmpty(), 5000);
		assertEquals("246810", Backend.requests(CHECK).get(0).param("PayPwd"));
		Backend.Request add = Backend.requests(ADD).get(0);
		assertEquals("1", add.param("IsReward"));
		assertEquals("10.0", add.param("RewardMoney"));
		assertEquals("5", add.param("RewardCount"));
		assertEquals("20", add.param("RewardTopCount"));
		assertEquals("246810", add.param("PayPwd"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void redPacketInfoShowsTheDrawers() {
		StringBuilder more = new StringBuilder();
		for (int i = 3; i <= 8; i++) {
			more.append(",{\"ToNickName\":\"第" + i + "位\",\"SumPrice\":0.1}");
		}
		Backend.reply("/api/AppVideoShow/GetRedPackDetail", "{\"NickName\":\"小白\",\"ReceiveCount\":8,\"TotalCount\":10,"
				+ "\"IsGiveReward\":0,\"RedPacketRewardList\":[{\"ToNickName\":\"阿黄\",\"SumPrice\":1.5,\"IsBest\":true,"
				+ "\"CreateTime\":\"08-01 10:00\"},{\"ToNickName\":\"阿花\",\"SumPrice\":0.5,\"IsBest\":false}" + more + "]}");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketInfoActivity.class).putExtra("VideoShowId", 71);
		RedPacketInfoActivity info = Robolectric.buildActivity(RedPacketInfoActivity.class, intent).setup().get();
		ListView list = (ListView) info.findViewById(R.id.lv_my_account_add);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 8, 5000);
		assertEquals("71", Backend.requests("/api/AppVideoShow/GetRedPackDetail").get(0).param("VideoShowId"));
		assertEquals("来自小白的红包", ((TextView) info.findViewById(R.id.tv_red_packet_name)).getText().toString());
		assertEquals("8/10个红包, 红包疯抢中", ((TextView) info.findViewById(R.id.tv_content)).getText().toString());
		View best = list.getAdapter().getView(0, null, list);
		assertTrue(Screens.rowTexts(best).toString(), Screens.rowTexts(best).contains("阿黄") && Screens.rowTexts(best).contains("1.5元"));
		assertEquals(View.VISIBLE, best.findViewById(R.id.tv_red_packet_statues).getVisibility());
		View other = list.getAdapter().getView(1, null, list);
		assertTrue(Screens.rowTexts(other).toString(), Screens.rowTexts(other).contains("阿花") && Screens.rowTexts(other).contains("0.5元"));
		assertEquals(View.GONE, other.findViewById(R.id.tv_red_packet_statues).getVisibility());
		// the eight drawers scroll above the buttons
		Screens.tap(info.getWindow().getDecorView(), "返回");
		assertTrue(info.isFinishing());
	}

	@Test
	public void inviteFriendsToLikeMyRedPacketComment() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPacketInviteActivity.class)
				.putExtra("Uid", 3001).putExtra("Vid", 71).putExtra("Cid", 9);
		RedPacketInviteActivity invite = Robolectric.buildActivity(RedPacketInviteActivity.class, intent).setup().get();
		invite.findViewById(R.id.ibt_invite_link).performClick();
		ClipboardManager clip = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://m.app-host.example/Account/ShareLink?uid=2001&url="
				+ "http%3A%2F%2Fm.app-host.example%2FVideoShow%2FTopicCommentDetail%3Fid%3D71%26cid%3D9", clip.getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

		Backend.reply("/api/AppUserInfo/AddRedPacketChat", "null");
		ArrayList<ChatListEntity> chosen = new ArrayList<ChatListEntity>();
		for (int id : new int[] {5, 9}) {
			ChatListEntity friend = new ChatListEntity();
			friend.UserID = id;
			chosen.add(friend);
		}
		EventBus.getDefault().post(chosen);
		// a screen the test before left may still toast its own late reply: look for the invite's toast among all shown
		Screens.idleUntil(() -> ShadowToast.showedToast("邀请成功！"), 5000);
		Backend.Request sent = null;
		for (Backend.Request r : Backend.requests("/api/AppUserInfo/AddRedPacketChat")) {
			if (r.param("content").contains("喊你帮TA点赞领红包啦！")) {
				sent = r; // the invite's own request (other live screens on the bus may send theirs)
			}
		}
		assertEquals("2001", sent.param("userid"));
		assertEquals("5,9", sent.param("touserids"));
		assertEquals("7", sent.param("type"));
		assertTrue(ShadowToast.showedToast("邀请成功！"));
	}

	@Test
	public void bountyTopicVideosPlayFromTheChosenOne() {
		Backend.reply("/api/AppVideoShow/GetTopicIndexNextModels", "[{\"VideoShowId\":71,\"VideoTitle\":\"悬赏：哪里好玩\","
				+ "\"NickName\":\"小白\",\"ContentType\":1,\"VideoPictureInfo\":{}},{\"VideoShowId\":72,\"VideoTitle\":\"下一个\",\"NickName\":\"阿黄\",\"ContentType\":1,\"VideoPictureInfo\":{}}]");
		// opened as RewardPolySaidAdapter does for a bounty topic
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookVideoActivity.class)
				.putExtra("videoshowid", 71).putExtra("type", 0).putExtra("isreward", 1);
		LookVideoActivity look = Robolectric.buildActivity(LookVideoActivity.class, intent).setup().get();
		ListView list = (ListView) look.findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 2, 5000);
		Backend.Request first = Backend.requests("/api/AppVideoShow/GetTopicIndexNextModels").get(0);
		assertEquals("71", first.param("VideoShowId"));
		assertEquals("1", first.param("IsReward"));
		assertEquals("0", first.param("Type"));
		assertEquals("2001", first.param("UserId"));
		List<String> shown = Screens.rowTexts(list.getAdapter().getView(1, null, list));
		assertTrue(shown.toString(), shown.contains("下一个") && shown.contains("阿黄"));
	}

	/** In a phone's window: 关注 on a row of the full-screen topics or god comments shows its author followed on the next frame, before the server answers. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void followOnAFullScreenRowShowsAtOnce() {
		Backend.reply("/api/AppVideoShow/GetTopicIndexNextModels", "[{\"VideoShowId\":71,\"UserId\":3001,\"NickName\":\"小白\","
				+ "\"VideoTitle\":\"哪里好玩\",\"ContentType\":2,\"RelationState\":-1}]");
		Backend.reply("/api/AppVideoShow/GetVideoShowCommentNextList", "[{\"Id\":501,\"UserID\":3001,\"NickName\":\"阿黄\","
				+ "\"Content\":\"笑死我了\",\"ContentType\":2,\"RelationState\":-1}]");
		Backend.reply("/api/AppUserInfo/AddRelation", "null");
		for (int type : new int[] {0, 10}) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookVideoActivity.class)
					.putExtra("videoshowid", 71).putExtra("type", type);
			LookVideoActivity look = Robolectric.buildActivity(LookVideoActivity.class, intent).setup().get();
			ListView list = (ListView) look.findViewById(R.id.mListView);
			Screens.idleUntil(() -> list.getChildCount() == 1, 5000);
			list.getChildAt(0).findViewById(R.id.layout_attention).performClick();
			Screens.nextFrame(list);
			assertEquals("type " + type, "已关注", ((TextView) list.getChildAt(0).findViewById(R.id.tv_add_attention)).getText().toString());
			Screens.waitFor("/api/AppUserInfo/AddRelation", type == 0 ? 1 : 2);
		}
	}

	/** On Wi-Fi, in a phone's window: the first full-screen video plays by itself and goes on playing when its row is shown again (after 关注). */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void firstVideoGoesOnPlayingWhenItsRowIsShownAgain() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://m.videoapp.example/v/71.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		Backend.reply("/api/AppVideoShow/GetTopicIndexNextModels", "[{\"VideoShowId\":71,\"UserId\":3001,\"NickName\":\"小白\","
				+ "\"ContentType\":1,\"VideoAudioUrl\":\"http://m.videoapp.example/v/71.mp4\",\"RelationState\":-1}]");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LookVideoActivity.class).putExtra("videoshowid", 71).putExtra("type", 0);
		ListView list = (ListView) Robolectric.buildActivity(LookVideoActivity.class, intent).setup().get().findViewById(R.id.mListView);
		Screens.idleUntil(() -> list.getChildCount() == 1, 5000);
		JCVideoPlayer player = (JCVideoPlayer) list.getChildAt(0).findViewById(R.id.custom_videoplayer);
		Screens.idleUntil(() -> player.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING, 2000);
		assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
		Screens.tap(list.getChildAt(0).findViewById(R.id.layout_attention));
		Screens.nextFrame(list);
		assertEquals(JCVideoPlayer.CURRENT_STATE_PLAYING, ((JCVideoPlayer) list.getChildAt(0).findViewById(R.id.custom_videoplayer)).currentState);
	}
}
