/*
 * Wraps one SharedPreferences file behind a process-wide singleton: getInstance opens the file on
 * the first call, and every put method writes through the shared editor and commits at once.
 * getUser and setUser store a UserThirdInfo as seven separate keys, and saveHistory and getHistory
 * keep search keywords in one comma-joined string under "history".
 */
package com.tallario.entertainment.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tallario.entertainment.entity.UserThirdInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SharePreferencesUtils {
	private static SharedPreferences sp;
	private static SharedPreferences.Editor editor;
	/**
	 * Once set, the name passed to later getInstance calls is ignored, and all callers share the
	 * first file.
	 */
	private static SharePreferencesUtils sInstance = null;

	private SharePreferencesUtils(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		// One editor serves every write; each put commits synchronously, so the value is stored
		// when the method returns.
		editor = sp.edit();
	}

	public static SharePreferencesUtils getInstance(Context context, String name) {
		if (sInstance == null) {
			sInstance = new SharePreferencesUtils(context, name);
		}
		return sInstance;
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public long getLong(String key, long defaultValue) {
		return sp.getLong(key, defaultValue);
	}

	public void putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public int getInt(String key, int defaultValue) {
		return sp.getInt(key, defaultValue);
	}

	public void putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public String getString(String key, String defaultValue) {
		return sp.getString(key, defaultValue);
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return sp.getBoolean(key, defaultValue);
	}

	public void putFloat(String key, float value) {
		editor.putFloat(key, value);
		editor.commit();
	}

	public float getFloat(String key, float defaultValue) {
		return sp.getFloat(key, defaultValue);
	}

	public UserThirdInfo getUser() {
		UserThirdInfo userThirdInfo = new UserThirdInfo();
		userThirdInfo.openId = sp.getString("openId", "");
		userThirdInfo.nickname = sp.getString("nickname", "");
		userThirdInfo.headimg = sp.getString("headimg", "");
		userThirdInfo.datatype = sp.getInt("datatype", 0);
		userThirdInfo.unionid = sp.getString("unionid", "");
		userThirdInfo.sex = sp.getBoolean("sex", false);
		userThirdInfo.isSetSex = sp.getBoolean("isSetSex", false);
		return userThirdInfo;
	}

	public void setUser(UserThirdInfo userThirdInfo) {
		editor.putString("openId", userThirdInfo.openId);
		editor.putString("nickname", userThirdInfo.nickname);
		editor.putString("headimg", userThirdInfo.headimg);
		editor.putInt("datatype", userThirdInfo.datatype);
		editor.putString("unionid", userThirdInfo.unionid);
		editor.putBoolean("sex", userThirdInfo.sex);
		editor.putBoolean("isSetSex", userThirdInfo.isSetSex);
		// All seven fields go out in a single commit, so they are written together.
		editor.commit();
	}

	/**
	 * 保存搜索过的关键词，key用history，string类型，关键字之间用逗号隔开
	 * 
	 * @param key_word
	 */
	public void saveHistory(String key_word) {
		String longhistory = getString("history", "");
		// The keyword is searched with its trailing comma so a repeat is not stored twice; new
		// keywords go to the front, e.g. "dog,cat," plus "bird" becomes "bird,dog,cat,".
		if (!longhistory.contains(key_word + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, key_word + ",");
			putString("history", sb.toString());
		}
	}

	/**
	 * 从sp中得到关键字集合String类型
	 */
	public List<String> getHistory() {
		List<String> result = new ArrayList<String>();
		String longhistory = getString("history", "");
		if (!TextUtils.isEmpty(longhistory)) {
			// split drops the trailing empty piece, so "bird,dog," yields [bird, dog].
			String[] split = longhistory.split(",");
			// Arrays.asList gives a fixed-size list, so add or remove on it throws
			// UnsupportedOperationException, while the empty case returns a normal ArrayList.
			result = Arrays.asList(split);
		}
		return result;
	}
}
