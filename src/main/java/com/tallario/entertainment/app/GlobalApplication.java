/*
 * Sets up the application-wide singletons at start: the instance, two preference stores, a byte
 * file cache, an AQuery, the saved current user, the push agent and a crash handler. Screens reach
 * these through static fields and getInstance, so they are ready only after onCreate has run.
 * Login credentials are cached in fields and mirrored to spUtil. ByteCache maps each key to one
 * file in the cache directory. CrashHandler writes a stack trace to external storage before
 * passing the crash to the previously installed default handler.
 */
package com.tallario.entertainment.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.entity.SaveChoosingSpouseEntity;
import com.tallario.entertainment.entity.SaveInfoEntity;
import com.tallario.entertainment.entity.TemplateTypeEntity;
import com.tallario.entertainment.entity.UserThirdInfo;
import com.tallario.entertainment.utils.SharePreferencesUtils;
import com.tallario.entertainment.widgets.tag.Tag;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The application: singleton, global state shared by the screens, and app-wide helpers.
 */
public class GlobalApplication extends Application {

	/**
	 * Set in onCreate; null before the application has been created.
	 */
	private static GlobalApplication instance;

	/** Preferences of the app (user id, login state, settings). */
	public static SharePreferencesUtils spUtil;
	/** Video play positions (SharePreferencesUtils keeps one file for all callers). */
	public static SharePreferencesUtils spUtilVideo;
	/** Cache of downloaded gif images, keyed by url. */
	public static ByteCache mCache;
	public static AQuery aq;
	public static Context CONTEXT;
	public static UserThirdInfo CURRENT_USER;
	/** True while no network tip is showing; cleared while one is. */
	public static boolean isShowCon = true;
	/** Test-payment switch; stays false, so every payment goes through its real check. */
	public static boolean TEST_PAY = false;

	/** Button sound effects on/off (chat settings). */
	public boolean isSound = true;
	/** Tags chosen in the current tag/report dialog. */
	public List<Tag> tags = new ArrayList<Tag>();
	/** Count of chosen tags in the current dialog. */
	public int count = 1;
	/** Whether the current tag dialog may go on (selection state of its screen). */
	public boolean isNext;
	public ArrayList<RegistDropDownListAllEntity> dropDownListAll;
	public ArrayList<TemplateTypeEntity> templateType;
	public SaveInfoEntity saveInfoEntity = new SaveInfoEntity();
	public SaveChoosingSpouseEntity saveChoosingSpouseEntity = new SaveChoosingSpouseEntity();
	public CrashHandler crashHandler;
	public PushAgent mPushAgent;
	/** The Umeng push message held while the user had to log in first (com.umeng.message.entity.UMessage). */
	public Object UMmessage;

	private String userName;
	private String password;

	public static GlobalApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that any code run by the later setup can already use getInstance.
		instance = this;
		CONTEXT = getApplicationContext();
		// spUtil has to exist before getUser reads the saved user below.
		spUtil = SharePreferencesUtils.getInstance(this, "hjd_love");
		spUtilVideo = SharePreferencesUtils.getInstance(this, "hjd_love_video");
		mCache = new ByteCache(new File(getCacheDir(), "ACache"));
		aq = new AQuery(this);
		CURRENT_USER = spUtil.getUser();
		mPushAgent = PushAgent.getInstance(this);
		// Installed last. The handler's constructor captures whatever default handler is set at
		// that moment, so a crash goes to the log first and then on to that handler.
		crashHandler = new CrashHandler();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Tells the user the network is unavailable and offers the network settings.
	 */
	public static void networkErrorTips(final Activity activity) {
		// A missing or finishing activity can't host a dialog, so isShowCon is reset here just as
		// the dismiss listener resets it, and a later call can try again.
		if (activity == null || activity.isFinishing()) {
			isShowCon = true;
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("网络不可用")
				.setMessage("当前网络不可用，是否设置网络？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// The positive button only opens the system wireless settings; the
						// AlertDialog closes itself after the click.
						activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				isShowCon = true;
			}
		});
		dialog.show();
	}

	public String getUserName() {
		// Loaded from spUtil on first use and then cached; falls back to an empty string when
		// nothing is saved.
		if (userName == null) {
			userName = spUtil.getString("username", "");
		}
		return userName;
	}

	public void setUserName(String userName) {
		// Field and preference are updated together, so later getUserName calls and a freshly
		// started process agree.
		this.userName = userName;
		spUtil.putString("username", userName);
	}

	public String getPassword() {
		if (password == null) {
			password = spUtil.getString("password", "");
		}
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		spUtil.putString("password", password);
	}

	/**
	 * Logs out of the IM service; the caller clears the user's data in the callback.
	 */
	public void logout(EMCallBack callback) {
		EMClient.getInstance().logout(true, callback);
	}

	/**
	 * Keeps the push message to handle (or clears it with null).
	 */
	public void setUMessage(Object message) {
		UMmessage = message;
	}

	/**
	 * Small file cache of byte arrays (gif images), one file per key.
	 */
	public static class ByteCache {
		private final File dir;

		ByteCache(File dir) {
			this.dir = dir;
		}

		private File file(String key) {
			// The file name is the key's hashCode plus its length, so "abc" becomes "96354_3"; a
			// negative hash code keeps its minus sign.
			return new File(dir, String.valueOf(key.hashCode()) + "_" + key.length());
		}

		public void put(String key, byte[] value) {
			// A null key or null value stores nothing.
			if (key == null || value == null) {
				return;
			}
			// Creates the cache directory if it is missing, so both the first write and writes
			// after a clear succeed.
			dir.mkdirs();
			try {
				FileOutputStream out = new FileOutputStream(file(key));
				try {
					out.write(value);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				// A failed write deletes the partial file, so a later read finds no file rather
				// than a truncated one.
				file(key).delete();
			}
		}

		public byte[] getAsBinary(String key) {
			// Returns null for a null key, a missing file or a read error.
			if (key == null || !file(key).exists()) {
				return null;
			}
			try {
				return java.nio.file.Files.readAllBytes(file(key).toPath());
			} catch (Exception e) {
				return null;
			}
		}

		public boolean isContainsKey(String key) {
			return key != null && file(key).exists();
		}

		public void clear() {
			// listFiles returns null when the directory doesn't exist, which makes clear a no-op.
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}
	}

	/**
	 * Writes a crash log to /sdcard/crash/ (its path kept as "log_path" for upload), then hands the
	 * crash on to the system's handler.
	 */
	public class CrashHandler implements Thread.UncaughtExceptionHandler {
		private final Thread.UncaughtExceptionHandler previous;

		CrashHandler() {
			// Read during construction, which onCreate does just before installing this handler.
			Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
			// a new application object (as in tests) replaces the old handler instead of chaining it
			previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				StringWriter writer = new StringWriter();
				ex.printStackTrace(new PrintWriter(writer));
				File dir = new File(Environment.getExternalStorageDirectory(), "crash");
				dir.mkdirs();
				// The file name carries the time of the crash to the second.
				String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
				File log = new File(dir, "crash-" + time + ".log");
				FileOutputStream out = new FileOutputStream(log);
				try {
					out.write(writer.toString().getBytes("UTF-8"));
				} finally {
					out.close();
				}
				// The path is saved only after the log has been written in full.
				spUtil.putString("log_path", log.getAbsolutePath());
			} catch (Exception e) {
				// the log is best effort
			}
			// Forwarding lets the previous handler's crash handling still run after the log is
			// written.
			if (previous != null) {
				previous.uncaughtException(thread, ex);
			}
		}

		/**
		 * Deletes a file, or a directory with everything in it.
		 */
		public void delete(File file) {
			if (file == null || !file.exists()) {
				return;
			}
			// Children are deleted first because File.delete can't remove a non-empty directory;
			// listFiles gives null for a plain file, which skips the loop.
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					delete(child);
				}
			}
			file.delete();
		}
	}
}
