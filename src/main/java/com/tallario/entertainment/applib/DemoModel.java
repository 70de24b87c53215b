/*
 * Reads and writes four chat message switches directly through GlobalApplication.spUtil, each
 * under its own preference key with true as the default. Nothing is cached, so the next getter
 * call sees a setter's value at once. spUtil must have been set up by the application's onCreate
 * before any of these run.
 */
package com.tallario.entertainment.applib;

import com.tallario.entertainment.app.GlobalApplication;

/**
 * Chat message settings (notification, sound, vibrate, speaker), kept in the app's shared
 * preferences; each is on until switched off.
 */
public class DemoModel {

	/**
	 * Preference keys; renaming one makes the stored setting read as its default of true again.
	 */
	private static final String KEY_NOTIFICATION = "setting_msg_notification";
	private static final String KEY_SOUND = "setting_msg_sound";
	private static final String KEY_VIBRATE = "setting_msg_vibrate";
	private static final String KEY_SPEAKER = "setting_msg_speaker";

	public boolean getSettingMsgNotification() {
		return GlobalApplication.spUtil.getBoolean(KEY_NOTIFICATION, true);
	}

	public void setSettingMsgNotification(boolean paramBoolean) {
		GlobalApplication.spUtil.putBoolean(KEY_NOTIFICATION, paramBoolean);
	}

	public boolean getSettingMsgSound() {
		return GlobalApplication.spUtil.getBoolean(KEY_SOUND, true);
	}

	public void setSettingMsgSound(boolean paramBoolean) {
		GlobalApplication.spUtil.putBoolean(KEY_SOUND, paramBoolean);
	}

	public boolean getSettingMsgVibrate() {
		return GlobalApplication.spUtil.getBoolean(KEY_VIBRATE, true);
	}

	public void setSettingMsgVibrate(boolean paramBoolean) {
		GlobalApplication.spUtil.putBoolean(KEY_VIBRATE, paramBoolean);
	}

	public boolean getSettingMsgSpeaker() {
		return GlobalApplication.spUtil.getBoolean(KEY_SPEAKER, true);
	}

	public void setSettingMsgSpeaker(boolean paramBoolean) {
		GlobalApplication.spUtil.putBoolean(KEY_SPEAKER, paramBoolean);
	}
}
