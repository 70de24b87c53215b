// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMClient: the IM client singleton. There is no IM
// server here: login accepts any non-empty user name and password, conversations and groups live in
// memory per logged-in user, and callbacks run on the main thread after the call returns (the SDK answers later,
// from its own thread).
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;

public class EMClient {
	private static final EMClient instance = new EMClient();

	private EMOptions options = new EMOptions();
	private String currentUser;
	private final EMChatManager chatManager = new EMChatManager(this);
	private final EMGroupManager groupManager = new EMGroupManager(this);

	private EMClient() {
	}

	public static EMClient getInstance() {
		return instance;
	}

	/** Sets the options; the in-memory client needs nothing from the context. */
	public synchronized void init(Context context, EMOptions options) {
		if (options != null) {
			this.options = options;
		}
	}

	public synchronized EMOptions getOptions() {
		return options;
	}

	/**
	 * Logs in: an empty user name or password fails; while another user is logged in it fails with
	 * USER_ALREADY_LOGIN; logging in again as the logged-in user succeeds.
	 */
	public void login(final String username, final String password, final EMCallBack callback) {
		final int code;
		final String error;
		synchronized (this) {
			if (username == null || username.trim().length() == 0) {
				code = EMError.INVALID_USER_NAME;
				error = "username is empty";
			} else if (password == null || password.length() == 0) {
				code = EMError.INVALID_PASSWORD;
				error = "password is empty";
			} else if (currentUser != null && !currentUser.equals(username)) {
				code = EMError.USER_ALREADY_LOGIN;
				error = "user " + currentUser + " is already logged in";
			} else {
				code = EMError.EM_NO_ERROR;
				error = null;
				currentUser = username;
			}
		}
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				if (code == EMError.EM_NO_ERROR) {
					callback.onSuccess();
				} else {
					callback.onError(code, error);
				}
			}
		});
	}

	/** Logs out; the user's conversations stay in memory for the next login of the same user. */
	public void logout(boolean unbindToken, final EMCallBack callback) {
		logout(unbindToken);
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	/**
	 * unbindToken is ignored, where the SDK unbinds the device's push token when it is true.
	 */
	public synchronized int logout(boolean unbindToken) {
		currentUser = null;
		return EMError.EM_NO_ERROR;
	}

	/** The logged-in user name, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Connected to the (in-process) IM server: true while a user is logged in. */
	public synchronized boolean isConnected() {
		return currentUser != null;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	/** Runs a callback on the main thread, after the current call returns. */
	void runOnMain(Runnable task) {
		Looper mainLooper = Looper.getMainLooper();
		if (mainLooper == null) {
			task.run();
		} else {
			new Handler(mainLooper).post(task);
		}
	}
}
