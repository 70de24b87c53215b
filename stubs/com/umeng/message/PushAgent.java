// Stand-in for Umeng push's PushAgent (com.umeng.sdk:push 4.2.0, com.umeng.message). The served AAR cannot load on this
// host: its obfuscated Java 7 classes fail bytecode verification, and it needs Umeng's common SDK (com.umeng.commonsdk)
// and UT device SDK (com.ut.device), which are not served. There is no push service here: the notification settings
// the app makes go nowhere, and the agent reports no registration ("" until a setting names a device token).
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	/** System property that may name the device token this agent reports. */
	public static final String REGISTRATION_ID_PROPERTY = "umeng.push.registrationId";

	private static PushAgent instance;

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
	}

	public void setNotificationPlayVibrate(int mode) {
	}

	public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
	}
}
