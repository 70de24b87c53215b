/*
 * Shows a chat and message settings screen built from on/off switch rows and keeps each setting in
 * step with local storage, a push agent and a server record. onCreate draws the locally stored
 * switches, then getData asks the server for the user's message settings. processSuccess hands
 * that reply to setData, which redraws the server-backed switches and copies some of them into the
 * shared model and push agent. After the reply, every tap flips one switch and gotoSubmit posts
 * the whole server-backed set. Before the reply, taps change only local state.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.applib.DemoHelper;
import com.tallario.entertainment.applib.DemoModel;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Each switch is a clickable row with an "open" and a "close" image. Only one of the pair is shown
 * at a time, and the visibility of the open image is the switch's current state.
 */
public class ChatSettingsActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout rl_switch_notification;
	private RelativeLayout rl_switch_sound;
	private RelativeLayout rl_switch_vibrate;
	private RelativeLayout rl_switch_speaker;
	private RelativeLayout rl_switch_speaker_touch;// 扬声器的引用
	private RelativeLayout rl_stranger_message;// 接收来自陌生人的消息
	private RelativeLayout rl_attention; // 新的粉丝
	private RelativeLayout rl_look_me;// 新的查看
	private RelativeLayout rl_night;// 夜晚消息设置

	private ImageView iv_switch_open_notification;
	private ImageView iv_switch_close_notification;
	private ImageView iv_switch_open_sound;
	private ImageView iv_switch_close_sound;
	private ImageView iv_switch_open_vibrate;
	private ImageView iv_switch_close_vibrate;
	private ImageView iv_switch_open_speaker;
	private ImageView iv_switch_close_speaker;
	private ImageView iv_switch_open_speaker_touch;// 扬声器的引用
	private ImageView iv_switch_close_speaker_touch;// 扬声器的引用
	private ImageView iv_switch_open_stranger_message;// 接收来自陌生人的消息
	private ImageView iv_switch_close_stranger_message;
	private ImageView iv_switch_open_attention; // 新的粉丝
	private ImageView iv_switch_close_attention;
	private ImageView iv_switch_open_look_me;// 新的查看
	private ImageView iv_switch_close_look_me;
	private ImageView iv_switch_open_night;// 夜晚消息设置
	private ImageView iv_switch_close_night;
	/**
	 * Shared settings store from DemoHelper. It holds the notification, sound, vibrate and speaker
	 * flags, and this screen both reads and writes it.
	 */
	private DemoModel settingsModel;
	private EMOptions chatOptions;
	/**
	 * Hidden and shown together with the sound and vibrate rows when message notification is
	 * switched off or on.
	 */
	private TextView textview1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When a launcher MAIN intent starts this activity in a task that already has a root, the
		// activity finishes at once. A second copy is not stacked on top of the existing task.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {

					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_conversation_settings);
		// Restoring after a conflict state returns right after the layout is set, so no views are
		// bound, no listeners are attached and no data is requested.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
			return;
		rl_switch_notification = (RelativeLayout) findViewById(R.id.rl_switch_notification);
		rl_stranger_message = (RelativeLayout) findViewById(R.id.rl_stranger_message);
		rl_attention = (RelativeLayout) findViewById(R.id.rl_attention);
		rl_look_me = (RelativeLayout) findViewById(R.id.rl_look_me);
		rl_night = (RelativeLayout) findViewById(R.id.rl_night);
		rl_switch_sound = (RelativeLayout) findViewById(R.id.rl_switch_sound);
		rl_switch_vibrate = (RelativeLayout) findViewById(R.id.rl_switch_vibrate);
		rl_switch_speaker = (RelativeLayout) findViewById(R.id.rl_switch_speaker);
		rl_switch_speaker_touch = (RelativeLayout) findViewById(R.id.rl_switch_speaker_touch);

		iv_switch_open_stranger_message = (ImageView) findViewById(R.id.iv_switch_open_stranger_message);
		iv_switch_close_stranger_message = (ImageView) findViewById(R.id.iv_switch_close_stranger_message);
		iv_switch_open_attention = (ImageView) findViewById(R.id.iv_switch_open_attention);
		iv_switch_close_attention = (ImageView) findViewById(R.id.iv_switch_close_attention);
		iv_switch_open_look_me = (ImageView) findViewById(R.id.iv_switch_open_look_me);
		iv_switch_close_look_me = (ImageView) findViewById(R.id.iv_switch_close_look_me);
		iv_switch_open_night = (ImageView) findViewById(R.id.iv_switch_open_night);
		iv_switch_close_night = (ImageView) findViewById(R.id.iv_switch_close_night);

		iv_switch_open_notification = (ImageView) findViewById(R.id.iv_switch_open_notification);
		iv_switch_close_notification = (ImageView) findViewById(R.id.iv_switch_close_notification);
		iv_switch_open_sound = (ImageView) findViewById(R.id.iv_switch_open_sound);
		iv_switch_close_sound = (ImageView) findViewById(R.id.iv_switch_close_sound);
		iv_switch_open_vibrate = (ImageView) findViewById(R.id.iv_switch_open_vibrate);
		iv_switch_close_vibrate = (ImageView) findViewById(R.id.iv_switch_close_vibrate);
		iv_switch_open_speaker = (ImageView) findViewById(R.id.iv_switch_open_speaker);
		iv_switch_close_speaker = (ImageView) findViewById(R.id.iv_switch_close_speaker);
		iv_switch_open_speaker_touch = (ImageView) findViewById(R.id.iv_switch_open_speaker_touch);
		iv_switch_close_speaker_touch = (ImageView) findViewById(R.id.iv_switch_close_speaker_touch);
		textview1 = (TextView) findViewById(R.id.textview1);

		rl_stranger_message.setOnClickListener(this);
		rl_attention.setOnClickListener(this);
		rl_look_me.setOnClickListener(this);
		rl_night.setOnClickListener(this);

		rl_switch_notification.setOnClickListener(this);
		rl_switch_sound.setOnClickListener(this);
		rl_switch_vibrate.setOnClickListener(this);
		rl_switch_speaker.setOnClickListener(this);
		rl_switch_speaker_touch.setOnClickListener(this);

		// Both singletons must already be set up. The initial switch states below are drawn from
		// settingsModel before any server data arrives.
		settingsModel = DemoHelper.getInstance().getModel();
		chatOptions = EMClient.getInstance().getOptions();

		// For each pair, the image for the stored state is made VISIBLE and the other INVISIBLE.
		// onClick later reads this visibility back as the switch state.
		if (settingsModel.getSettingMsgNotification()) {
			iv_switch_open_notification.setVisibility(View.VISIBLE);
			iv_switch_close_notification.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_notification.setVisibility(View.INVISIBLE);
			iv_switch_close_notification.setVisibility(View.VISIBLE);
		}

		if (settingsModel.getSettingMsgSound()) {
			iv_switch_open_sound.setVisibility(View.VISIBLE);
			iv_switch_close_sound.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_sound.setVisibility(View.INVISIBLE);
			iv_switch_close_sound.setVisibility(View.VISIBLE);
		}

		if (settingsModel.getSettingMsgVibrate()) {
			iv_switch_open_vibrate.setVisibility(View.VISIBLE);
			iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
			iv_switch_close_vibrate.setVisibility(View.VISIBLE);
		}

		if (settingsModel.getSettingMsgSpeaker()) {
			iv_switch_open_speaker.setVisibility(View.VISIBLE);
			iv_switch_close_speaker.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_speaker.setVisibility(View.INVISIBLE);
			iv_switch_close_speaker.setVisibility(View.VISIBLE);
		}

		// This row follows the app-wide isSound flag, not settingsModel. The sound switch and
		// setData also write that flag, so this row can show a state set elsewhere.
		if (GlobalApplication.getInstance().isSound) {
			iv_switch_open_speaker_touch.setVisibility(View.VISIBLE);
			iv_switch_close_speaker_touch.setVisibility(View.INVISIBLE);
		} else {
			iv_switch_open_speaker_touch.setVisibility(View.INVISIBLE);
			iv_switch_close_speaker_touch.setVisibility(View.VISIBLE);
		}

		// The request returns asynchronously. Until processSuccess runs setData, isLoaded stays
		// false and gotoSubmit posts nothing.
		getData();
	}

	/**
	 * Uses the user id saved in shared preferences, or 0 when none is stored, as the "UserId"
	 * query parameter.
	 */
	private void getData() {
		Map<String, Object> params = new HashMap<>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
		ajaxOfGet("http://m.service.example/api/AppUser/Page_UserMessageSet", params, true);
	}

	/**
	 * Stays false until a non-empty settings reply is parsed. It keeps gotoSubmit from posting the
	 * default false values of the fields below over the server's record.
	 */
	private boolean isLoaded;// 已获取服务器设置
	private boolean isAttention;// 关注接受消息
	private boolean isLookMe;// 查看我的接受消息
	private boolean isNight;// 夜晚请勿打扰
	/**
	 * This field is what gets submitted as "IsSound". It is separate from GlobalApplication's
	 * isSound, which the speaker_touch row also changes.
	 */
	private boolean isSound;// 声音接受消息
	private boolean isVibrate;// 震动接受消息
	private boolean isStranger;// 陌生人接受消息

	@Override
	public void onClick(View v) {
		// Every case reads the state from the open image's visibility, swaps both images, then
		// stores the new value. The same tap always turns the switch to the opposite of what is
		// shown.
		switch (v.getId()) {
		case R.id.rl_switch_speaker_touch:
			// 扬声器的触发
			boolean on = iv_switch_open_speaker_touch.getVisibility() == View.VISIBLE;
			// This row changes only the app-wide sound flag. The isSound field is left as it was,
			// so the "IsSound" value sent by gotoSubmit does not change.
			if (on) {
				// 关闭声音
				iv_switch_open_speaker_touch.setVisibility(View.INVISIBLE);
				iv_switch_close_speaker_touch.setVisibility(View.VISIBLE);
				GlobalApplication.getInstance().isSound = false;
			} else {
				// 打开声音
				iv_switch_open_speaker_touch.setVisibility(View.VISIBLE);
				iv_switch_close_speaker_touch.setVisibility(View.INVISIBLE);
				GlobalApplication.getInstance().isSound = true;
			}
			break;
		case R.id.rl_switch_notification:
			// Turning notification off also removes the sound and vibrate rows and textview1 from
			// the layout with GONE. Turning it back on shows them again.
			if (iv_switch_open_notification.getVisibility() == View.VISIBLE) {
				iv_switch_open_notification.setVisibility(View.INVISIBLE);
				iv_switch_close_notification.setVisibility(View.VISIBLE);
				rl_switch_sound.setVisibility(View.GONE);
				rl_switch_vibrate.setVisibility(View.GONE);
				textview1.setVisibility(View.GONE);
				// The notification flag is kept only in settingsModel. gotoSubmit sends no
				// parameter for it.
				settingsModel.setSettingMsgNotification(false);
			} else {
				iv_switch_open_notification.setVisibility(View.VISIBLE);
				iv_switch_close_notification.setVisibility(View.INVISIBLE);
				rl_switch_sound.setVisibility(View.VISIBLE);
				rl_switch_vibrate.setVisibility(View.VISIBLE);
				textview1.setVisibility(View.VISIBLE);
				settingsModel.setSettingMsgNotification(true);
			}
			break;
		case R.id.rl_switch_sound:
			// Sound is written to four places: settingsModel, the app-wide flag, the push agent
			// and the isSound field sent to the server.
			if (iv_switch_open_sound.getVisibility() == View.VISIBLE) {
				iv_switch_open_sound.setVisibility(View.INVISIBLE);
				iv_switch_close_sound.setVisibility(View.VISIBLE);
				settingsModel.setSettingMsgSound(false);
				GlobalApplication.getInstance().isSound = false;
				// The off branch passes 2 to the push agent and the on branch passes 0. The
				// vibrate switch and setData use the same pair of values.
				GlobalApplication.getInstance().mPushAgent.setNotificationPlaySound(2);
				isSound=false;
			} else {
				iv_switch_open_sound.setVisibility(View.VISIBLE);
				iv_switch_close_sound.setVisibility(View.INVISIBLE);
				settingsModel.setSettingMsgSound(true);
				GlobalApplication.getInstance().isSound = true;
				isSound=true;
				GlobalApplication.getInstance().mPushAgent.setNotificationPlaySound(0);
			}
			break;
		case R.id.rl_switch_vibrate:
			if (iv_switch_open_vibrate.getVisibility() == View.VISIBLE) {
				iv_switch_open_vibrate.setVisibility(View.INVISIBLE);
				iv_switch_close_vibrate.setVisibility(View.VISIBLE);
				settingsModel.setSettingMsgVibrate(false);
				GlobalApplication.getInstance().mPushAgent.setNotificationPlayVibrate(2);
				isVibrate=false;
			} else {
				iv_switch_open_vibrate.setVisibility(View.VISIBLE);
				iv_switch_close_vibrate.setVisibility(View.INVISIBLE);
				settingsModel.setSettingMsgVibrate(true);
				GlobalApplication.getInstance().mPushAgent.setNotificationPlayVibrate(0);
				isVibrate=true;
			}

			break;
		case R.id.rl_stranger_message:
			// 接受陌生人消息
			if (iv_switch_open_stranger_message.getVisibility() == View.VISIBLE) {
				iv_switch_open_stranger_message.setVisibility(View.INVISIBLE);
				iv_switch_close_stranger_message.setVisibility(View.VISIBLE);
				isStranger = false;
			} else {
				iv_switch_open_stranger_message.setVisibility(View.VISIBLE);
				iv_switch_close_stranger_message.setVisibility(View.INVISIBLE);
				isStranger = true;
			}

			break;
		case R.id.rl_attention:
			// 接受关注消息
			if (iv_switch_open_attention.getVisibility() == View.VISIBLE) {
				iv_switch_open_attention.setVisibility(View.INVISIBLE);
				iv_switch_close_attention.setVisibility(View.VISIBLE);
				isAttention = false;
			} else {
				iv_switch_open_attention.setVisibility(View.VISIBLE);
				iv_switch_close_attention.setVisibility(View.INVISIBLE);
				isAttention = true;
			}
			break;
		case R.id.rl_look_me:
			// 接受查看消息
			if (iv_switch_open_look_me.getVisibility() == View.VISIBLE) {
				iv_switch_open_look_me.setVisibility(View.INVISIBLE);
				iv_switch_close_look_me.setVisibility(View.VISIBLE);
				isLookMe = false;
			} else {
				iv_switch_open_look_me.setVisibility(View.VISIBLE);
				iv_switch_close_look_me.setVisibility(View.INVISIBLE);
				isLookMe = true;
			}
			break;
		case R.id.rl_night:
			// 设置夜晚信息接受
			if (iv_switch_open_night.getVisibility() == View.VISIBLE) {
				iv_switch_open_night.setVisibility(View.INVISIBLE);
				iv_switch_close_night.setVisibility(View.VISIBLE);
				// 取消夜晚请勿打扰
				GlobalApplication.getInstance().mPushAgent.setNoDisturbMode(0, 0, 0, 0);
				isNight = false;
			} else {
				iv_switch_open_night.setVisibility(View.VISIBLE);
				iv_switch_close_night.setVisibility(View.INVISIBLE);
				// 打开夜晚请勿打扰
				GlobalApplication.getInstance().mPushAgent.setNoDisturbMode(23, 0, 8, 0);
				isNight = true;
			}
			break;
		case R.id.rl_switch_speaker:
			// The speaker preference is stored only in settingsModel and is not part of the server
			// request.
			if (iv_switch_open_speaker.getVisibility() == View.VISIBLE) {
				iv_switch_open_speaker.setVisibility(View.INVISIBLE);
				iv_switch_close_speaker.setVisibility(View.VISIBLE);
				settingsModel.setSettingMsgSpeaker(false);
			} else {
				iv_switch_open_speaker.setVisibility(View.VISIBLE);
				iv_switch_close_speaker.setVisibility(View.INVISIBLE);
				settingsModel.setSettingMsgSpeaker(true);
			}
			break;
		}
		// The app-wide flag is read after the switch has changed it. Turning sound on gives click
		// feedback right away, and turning it off stays silent.
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// Runs after every tap, including local-only switches. Each tap posts the full set of
		// server-backed fields once isLoaded is true.
		gotoSubmit();
	}

	@Override
	protected void processSuccess(String requestUrl, String response) {
		// The settings query is matched by prefix, while the submit request must match exactly.
		// Its success only shows a confirmation toast.
		if (requestUrl.startsWith("http://m.service.example/api/AppUser/Page_UserMessageSet")) {
			// An empty reply is ignored. isLoaded then stays false and later taps never submit.
			if (StringUtil.notEmpty(response)) {
				setData(response);
			}
		} else if ("http://m.service.example/api/AppUser/UserMessageSet".equals(requestUrl)) {
			showToast("设置成功！");
		}
	}

	private void setData(String response) {
		// The reply must be a JSON object containing all six boolean keys, because each Boolean
		// result is unboxed into a primitive field.
		JSONObject jsonObject = JSON.parseObject(response);
		isSound = jsonObject.getBoolean("IsSound");
		isVibrate = jsonObject.getBoolean("IsVibrate");
		isStranger = jsonObject.getBoolean("IsReceive");
		isAttention = jsonObject.getBoolean("IsRemind");
		isLookMe = jsonObject.getBoolean("IsVisited");
		isNight = jsonObject.getBoolean("IsHarassment");
		// Set before the switches are redrawn, so the next tap is allowed to submit.
		isLoaded = true;

		// The server value also replaces the local sound and vibrate settings in settingsModel and
		// the app-wide flag. Server state wins over what onCreate drew.
		if (isSound) {
			aq.id(R.id.iv_switch_open_sound).visible();
			aq.id(R.id.iv_switch_close_sound).gone();
			GlobalApplication.getInstance().isSound = true;
			settingsModel.setSettingMsgSound(true);
		} else {
			// gone() hides the unused image just as INVISIBLE does in onCreate and onClick. Only
			// the open image's visibility is read back as state.
			aq.id(R.id.iv_switch_open_sound).gone();
			aq.id(R.id.iv_switch_close_sound).visible();
			GlobalApplication.getInstance().isSound = false;
			settingsModel.setSettingMsgSound(false);
		}
		if (isVibrate) {
			aq.id(R.id.iv_switch_open_vibrate).visible();
			aq.id(R.id.iv_switch_close_vibrate).gone();
			settingsModel.setSettingMsgVibrate(true);
			GlobalApplication.getInstance().mPushAgent.setNotificationPlayVibrate(0);
		} else {
			aq.id(R.id.iv_switch_open_vibrate).gone();
			aq.id(R.id.iv_switch_close_vibrate).visible();
			settingsModel.setSettingMsgVibrate(false);
			GlobalApplication.getInstance().mPushAgent.setNotificationPlayVibrate(2);
			
		}
		// The stranger, attention and look-me switches are drawn here only. They are never stored
		// locally.
		if (isStranger) {
			aq.id(R.id.iv_switch_open_stranger_message).visible();
			aq.id(R.id.iv_switch_close_stranger_message).gone();
		} else {
			aq.id(R.id.iv_switch_open_stranger_message).gone();
			aq.id(R.id.iv_switch_close_stranger_message).visible();
		}
		if (isAttention) {
			aq.id(R.id.iv_switch_open_attention).visible();
			aq.id(R.id.iv_switch_close_attention).gone();
		} else {
			aq.id(R.id.iv_switch_open_attention).gone();
			aq.id(R.id.iv_switch_close_attention).visible();
		}
		if (isLookMe) {
			aq.id(R.id.iv_switch_open_look_me).visible();
			aq.id(R.id.iv_switch_close_look_me).gone();
		} else {
			aq.id(R.id.iv_switch_open_look_me).gone();
			aq.id(R.id.iv_switch_close_look_me).visible();
		}
		// The push agent's no-disturb mode is reapplied from the server value each time settings
		// load.
		if (isNight) {
			aq.id(R.id.iv_switch_open_night).visible();
			aq.id(R.id.iv_switch_close_night).gone();
			// 打开夜晚请勿打扰
			GlobalApplication.getInstance().mPushAgent.setNoDisturbMode(23, 0, 8, 0);
		} else {
			aq.id(R.id.iv_switch_open_night).gone();
			aq.id(R.id.iv_switch_close_night).visible();
			// 取消夜晚请勿打扰
			GlobalApplication.getInstance().mPushAgent.setNoDisturbMode(0, 0, 0, 0);
		}

		// Each profile text falls back to "暂无" when its key is missing or the value is empty.
		if (StringUtil.notEmpty(jsonObject.getString("NickName"))) {
			aq.id(R.id.tv_nick_name).text(jsonObject.getString("NickName"));
		} else {
			aq.id(R.id.tv_nick_name).text("暂无");
		}
		if (StringUtil.notEmpty(jsonObject.getString("RealName"))) {
			aq.id(R.id.tv_real_name).text(jsonObject.getString("RealName"));
		} else {
			aq.id(R.id.tv_real_name).text("暂无");
		}
		if (StringUtil.notEmpty(jsonObject.getString("Email"))) {
			aq.id(R.id.tv_email).text(jsonObject.getString("Email"));
		} else {
			aq.id(R.id.tv_email).text("暂无");
		}
		if (StringUtil.notEmpty(jsonObject.getString("PhoneNum"))) {
			aq.id(R.id.tv_phone).text(jsonObject.getString("PhoneNum"));
		} else {
			aq.id(R.id.tv_phone).text("暂无");
		}
		if (StringUtil.notEmpty(jsonObject.getString("RegisterTime"))) {
			aq.id(R.id.tv_regist_time).text(jsonObject.getString("RegisterTime"));
		} else {
			aq.id(R.id.tv_regist_time).text("暂无");
		}

	}

	@Override
	protected void processError(String requestUrl, String error) {
		super.processError(requestUrl, error);
		if (requestUrl.startsWith("http://m.app.example/api/AppUser/Page_DisplaySetup")) {
			showToast(error);
		} else if ("http://m.service.example/api/AppUser/DisplaySetup".equals(requestUrl)) {
			showToast(error);
		}
	}

	/**
	 * Posts the server-backed switches together in one request, never a single changed value. A
	 * successful reply ends in processSuccess's toast.
	 */
	public void gotoSubmit() {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// Stops here until the first settings reply has loaded. The click sound above still plays.
		if (!isLoaded) {
			return;
		}
		Map<String, Object> params = new HashMap<>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0l));
		params.put("IsSound", isSound);
		params.put("IsVibrate", isVibrate);
		params.put("IsReceive", isStranger);
		params.put("IsRemind", isAttention);
		params.put("IsVisited", isLookMe);
		params.put("IsHarassment", isNight);
		// No switch on this screen controls "IsLights", so false is always sent.
		params.put("IsLights", false);
		ajaxOfPost("http://m.service.example/api/AppUser/UserMessageSet", params, true);
	}
}
