// Stand-in for Umeng push's PushAgent (com.umeng.sdk:push 4.2.0, com.umeng.message). The served AAR cannot load on this
// host: its obfuscated Java 7 classes fail bytecode verification, and it needs Umeng's common SDK (com.umeng.commonsdk)
// and UT device SDK (com.ut.device), which are not served. There is no push service here: this agent keeps the
// settings the app makes and reports no registration ("" until a setting names a device token).
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	/** System property that may name the device token this agent reports. */
	public static final String REGISTRATION_ID_PROPERTY = "umeng.push.registrationId";

	private static PushAgent instance;

	private int notificationPlaySound;
	private int notificationPlayVibrate;
	private int noDisturbStartHour, noDisturbStartMinute, noDisturbEndHour, noDisturbEndMinute;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	/** The real SDK reports the app start to its server; there is none here. */
	public void onAppStart() {
	}

	/** The device token; "" while not registered (as the real SDK answers before registration). */
	public String getRegistrationId() {
		return System.getProperty(REGISTRATION_ID_PROPERTY, "");
	}

	public void setNotificationPlaySound(int mode) {
		notificationPlaySound = mode;
	}

	public int getNotificationPlaySound() {
		return notificationPlaySound;
	}

	public void setNotificationPlayVibrate(int mode) {
		notificationPlayVibrate = mode;
	}

	public int getNotificationPlayVibrate() {
		return notificationPlayVibrate;
	}

	public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
		noDisturbStartHour = startHour;
		noDisturbStartMinute = startMinute;
		noDisturbEndHour = endHour;
		noDisturbEndMinute = endMinute;
	}

	public int getNoDisturbStartHour() {
		return noDisturbStartHour;
	}

	public int getNoDisturbStartMinute() {
		return noDisturbStartMinute;
	}

	public int getNoDisturbEndHour() {
		return noDisturbEndHour;
	}

	public int getNoDisturbEndMinute() {
		return noDisturbEndMinute;
	}
}
