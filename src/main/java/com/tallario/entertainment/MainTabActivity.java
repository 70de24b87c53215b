/*
 * Builds the app's home screen: a TabHost backed by a LocalActivityManager runs one hub Activity
 * per tab, and a RadioGroup of buttons switches tabs through the tabTags map that addTab fills.
 * onCreate also starts an optional key-based login. Its reply, in processSuccess, logs into the IM
 * client, stores the user in spUtil and sends two follow-up requests. While resumed, the screen is
 * the IM message listener: each incoming message goes to notifyNewMessage, and the unread badge is
 * recomputed from stored notices plus unread chat messages. Every lifecycle override forwards to
 * the LocalActivityManager so the hosted hub Activities stay in step.
 */
package com.tallario.entertainment;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MessageUnReadCount;
import com.tallario.entertainment.net.Define;
import com.tallario.entertainment.ui.base.HXBaseActivity;
import com.tallario.entertainment.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: a tab bar (mTabButtonGroup) over a TabHost whose tabs each host a hub Activity. While it is
 * in front it hears the IM messages: each gets HXBaseActivity's notice and the message tab counts them.
 */
public class MainTabActivity extends HXBaseActivity implements EMMessageListener {

	/**
	 * Tab tags: TabHost looks tabs up by these strings, and addTab also uses each one as its tab's
	 * indicator text.
	 */
	public static final String ENTERTAINMENT = "ENTERTAINMENT";
	public static final String SERIES = "SERIES";
	public static final String FOUND = "FOUND";
	public static final String APPOINTMENT = "APPOINTMENT";
	public static final String MESSAGE = "MESSAGE";
	public static final String MYSELF = "MYSELF";

	/**
	 * Last created instance, handed out by getMianTabActivity. onDestroy clears it only while it
	 * still points at this object, so an older instance's destruction can't wipe a newer one.
	 */
	private static MainTabActivity mainTabActivity;

	public TabHost mTabHost;
	public RadioGroup mTabButtonGroup;
	/**
	 * Drives the lifecycles of the hub Activities embedded in the tabs; every lifecycle callback
	 * of this screen forwards to it.
	 */
	private LocalActivityManager mLocalActivityManager;
	/** Tab tag of each tab-bar button; the first tab added is shown first. */
	private final SparseArray<String> tabTags = new SparseArray<String>();
	/**
	 * Button id of the first tab added, checked at the end of onCreate; stays 0 when no tab was
	 * added.
	 */
	private int firstButtonId;
	private TextView tv_message_unread;

	/** Voice playback of a tab's clip (MediaService voicetype 4): what 4 = progress, what 6 = finished. */
	private int voicePosition, voiceDuration;
	/**
	 * Created with the no-argument constructor while the activity is built, so it handles messages
	 * on the main thread's looper.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 4) {
				voicePosition = msg.getData().getInt("currentPosition");
				voiceDuration = msg.getData().getInt("duration");
			} else if (msg.what == 6) {
				// On finish the position is set to the duration, so a 30000 ms clip reads 30000 of
				// 30000 rather than its last progress tick.
				voicePosition = voiceDuration;
			}
		}
	};

	/**
	 * Returns null before the first onCreate and after the last instance is destroyed.
	 */
	public static MainTabActivity getMianTabActivity() {
		return mainTabActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		// Set before the tabs are added because the first addTab already starts its hub Activity,
		// which may look this screen up.
		mainTabActivity = this;
		// singleMode false lets several embedded hub Activities stay started side by side rather
		// than one at a time.
		mLocalActivityManager = new LocalActivityManager(this, false);
		// Puts the manager in the created state before TabHost.setup hands it to the tabs that
		// start Activities.
		mLocalActivityManager.dispatchCreate(savedInstanceState);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(mLocalActivityManager);
		mTabButtonGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
		tv_message_unread = (TextView) findViewById(R.id.tv_message_unread);

		// One line a hub:
		addTab(ENTERTAINMENT, R.id.home_tab_entertainment, com.tallario.entertainment.ui.PolySaidActivity.class);
		addTab(SERIES, R.id.home_tab_series, com.tallario.entertainment.ui.seriese.ASerieseOfActivity.class);
		addTab(FOUND, R.id.home_tab_found, com.tallario.entertainment.ui.FoundActivity.class);
		addTab(APPOINTMENT, R.id.home_tab_appointment, com.tallario.entertainment.ui.LeadEdgeActivity.class);
		addTab(MESSAGE, R.id.home_tab_message, com.tallario.entertainment.ui.MessageActivity.class);
		addTab(MYSELF, R.id.home_tab_myself, com.tallario.entertainment.ui.MyselfActivity.class);

		// Maps button check changes back to tab tags; an id with no tag, meaning a button addTab
		// never registered, is ignored.
		mTabButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				String tag = tabTags.get(checkedId);
				if (tag != null) {
					mTabHost.setCurrentTabByTag(tag);
				}
			}
		});
		// Checking the first button fires the listener above, which selects that tab, so the
		// listener has to be set before this call.
		if (firstButtonId != 0) {
			mTabButtonGroup.check(firstButtonId);
		}
		// The key comes from the launching intent; a null or empty key skips the login.
		loginByKey(getIntent().getStringExtra("intentAPPKey"));
	}

	/**
	 * Adds a tab hosting the given hub Activity and shows its button in the tab bar.
	 */
	private void addTab(String tag, int buttonId, Class<?> hub) {
		// setContent with an Intent makes the TabHost start the hub Activity through
		// mLocalActivityManager when the tab is shown.
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag)
				.setContent(new Intent(this, hub)));
		// The map is empty only before the first put, so only the first call records its button as
		// the one to check initially.
		if (tabTags.size() == 0) {
			firstButtonId = buttonId;
		}
		tabTags.put(buttonId, tag);
		// Makes a button visible once it gets a tab; buttons not registered here keep the
		// visibility the layout gives them.
		findViewById(buttonId).setVisibility(View.VISIBLE);
	}

	/**
	 * Sister-app auto-login: SplashActivity passes on the app's extra "key" as intentAPPKey.
	 */
	private void loginByKey(String key) {
		if (StringUtil.notEmpty(key)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Keycode", key);
			// The reply arrives in processSuccess under the same URL constant.
			ajaxOfPost(Define.URL_APPACCOUNT_USERLOGINBYKEYCODE, params, false);
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Dispatches on the request URL. The key-login response carries the IM credentials and the
		// profile basics.
		if (Define.URL_APPACCOUNT_USERLOGINBYKEYCODE.equals(url)) {
			JSONObject child = JSON.parseObject(datas);
			final String username = child.getString("HuanXinID");
			final String password = child.getString("HuanXinPassword");
			// getLongValue yields 0 when UserID is absent.
			final long userId = child.getLongValue("UserID");
			final String nickName = child.getString("NickName");
			// The IM login runs asynchronously; the credentials and ids are saved only on success.
			EMClient.getInstance().login(username, password, new EMCallBack() {
				@Override
				public void onSuccess() {
					// These writes, together with setUserName and setPassword, keep the
					// preferences and GlobalApplication's cached fields in step with the account
					// just logged in.
					GlobalApplication.spUtil.putLong("UserID", userId);
					GlobalApplication.spUtil.putString("NickName", nickName);
					GlobalApplication.spUtil.putString("UserHXID", username);
					GlobalApplication.spUtil.putString("UserHXPWD", password);
					GlobalApplication.getInstance().setUserName(username);
					GlobalApplication.getInstance().setPassword(password);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserID", userId);
					// Registers this device's push registration id for the user, then requests the
					// user-center profile, whose reply is handled by the UserCenterInfo branch
					// below.
					params.put("DeviceToken", GlobalApplication.getInstance().mPushAgent.getRegistrationId());
					params.put("Type", 1);
					ajaxOfPost("http://m.service.example/api/AppUmeng/InstertUserDeviceToken", params, false);
					Map<String, Object> user = new HashMap<String, Object>();
					user.put("UserId", userId);
					ajaxOfGet("http://m.service.example/api/AppUserInfo/UserCenterInfo", user, false);
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					// The toast is posted to the UI thread because the callback is not assumed to
					// run there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							GlobalApplication.getInstance().showToast("登录失败！");
						}
					});
				}
			});
		} else if (url.startsWith("http://m.service.example/api/AppUserInfo/UserCenterInfo")) {
			// Matched by prefix, so a reported URL with extra text after it still lands here.
			// Overwrites the NickName saved at login and stores the head image and phone number.
			JSONObject child = JSON.parseObject(datas);
			GlobalApplication.spUtil.putString("HeadImg", child.getString("HeadImg"));
			GlobalApplication.spUtil.putString("NickName", child.getString("NickName"));
			GlobalApplication.spUtil.putString("phone", child.getString("PhoneNum"));
		}
	}

	/**
	 * Unread message count, shown on the message tab.
	 */
	public void onEventMainThread(MessageUnReadCount count) {
		// Total is unread IM chat messages plus the numeric notice count carried by the event. For
		// example, 3 chat messages and notices "2" show 5; a total of 0 hides the badge.
		int unread = EMClient.getInstance().chatManager().getUnreadMessageCount();
		if (StringUtil.notEmpty(count.messageUnRead)) {
			unread += Integer.parseInt(count.messageUnRead);
		}
		if (unread > 0) {
			tv_message_unread.setText(String.valueOf(unread));
			tv_message_unread.setVisibility(View.VISIBLE);
		} else {
			tv_message_unread.setVisibility(View.GONE);
		}
	}

	/** Shows the unread notices the login stored plus the unread chat messages. */
	private void showUnread() {
		MessageUnReadCount count = new MessageUnReadCount();
		// Reads the stored notice count, which defaults to "0" when it was never saved, and reuses
		// onEventMainThread to redraw the badge.
		count.messageUnRead = GlobalApplication.spUtil.getString("messageUnread", "0");
		onEventMainThread(count);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLocalActivityManager.dispatchResume();
		// Listens for messages only while in front; onPause removes the same listener, so each add
		// is paired with a remove.
		EMClient.getInstance().chatManager().addMessageListener(this);
		// Refreshes the badge every time the screen comes back, so it matches the current counts.
		showUnread();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// isFinishing tells the manager whether the embedded Activities are about to be destroyed
		// for good.
		mLocalActivityManager.dispatchPause(isFinishing());
		EMClient.getInstance().chatManager().removeMessageListener(this);
	}

	// EMMessageListener: called on the main thread by the IM client.

	@Override
	public void onMessageReceived(List<EMMessage> list) {
		// Each message raises its notice through the base class before the badge is recomputed
		// once for the whole batch.
		for (EMMessage message : list) {
			notifyNewMessage(message);
		}
		showUnread();
	}

	/**
	 * Command messages, read and delivery receipts, and message changes are all ignored.
	 */
	@Override
	public void onCmdMessageReceived(List<EMMessage> list) {
	}

	@Override
	public void onMessageRead(List<EMMessage> list) {
	}

	@Override
	public void onMessageDelivered(List<EMMessage> list) {
	}

	@Override
	public void onMessageChanged(EMMessage message, Object change) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		mLocalActivityManager.dispatchStop();
	}

	@Override
	public void onDestroy() {
		// Destroys the embedded Activities before this screen's own teardown in super.onDestroy.
		mLocalActivityManager.dispatchDestroy(isFinishing());
		if (mainTabActivity == this) {
			mainTabActivity = null;
		}
		super.onDestroy();
	}
}
