/*
 * Finds a referrer code in the name of an installer file such as hjd_love_1024.apk and saves it in
 * shared preferences as "code" and as the long "ParentID". findFgwApk does nothing once a code is
 * stored; otherwise it runs MyThread on a background executor. That thread asks MediaStore for the
 * newest matching file, and if none is found it scans fixed download folders through
 * queryApkNameBySD and getFgwApkList. The static name field keeps the first file name the folder
 * scan finds.
 */
package com.tallario.entertainment.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ab.util.AbLogUtil;
import com.tallario.entertainment.app.GlobalApplication;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApkFindUtil {

	private static final String APK_NAME_PREFIX = "hjd_love_";
	private static final String APK_NAME_SUFFIX = ".apk";
	private static final int CODE_LENGTH = 16;
	/**
	 * Set on the first folder-scan match and never cleared, so later scans in the same process
	 * return that name at once.
	 */
	private static String name = "";

	public static void findFgwApk(Context context) {
		// Any stored non-empty code stops the search, so a saved code is never replaced from here.
		String code = GlobalApplication.spUtil.getString("code", "");
		if(!TextUtils.isEmpty(code)){
			return;
		}
		// MyThread is handed over as a Runnable, so its run() executes on the executor's thread;
		// it is never started as its own Thread.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.submit(new MyThread(context));
	}

	private static void getFgwApkList(String path, boolean isRootPath,
			int depthCount) {
		if (StringUtil.notEmpty(name)) {
			return;
		}

		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.isFile()) {
				if (file.getName().startsWith(APK_NAME_PREFIX)
						&& file.getName().endsWith(APK_NAME_SUFFIX)) {
					name = file.getName();
					return;
				}
			}
			// Descent needs isRootPath true and a positive depthCount. The count drops for each
			// subfolder entered and that lower value also limits later siblings, so with
			// depthCount 2 at most two subfolders are visited. Callers here pass false and 0, so
			// only a folder's own files are checked.
			if (isRootPath) {
				if (depthCount <= 0) {
					continue;
				}
				if (file.isDirectory() && file.canRead()
						&& file.getPath().indexOf("/.") == -1) {
					depthCount--;
					getFgwApkList(file.getPath(), isRootPath, depthCount);
				}
			}
		}
	}

	private static class MyThread extends Thread {
		private Context ctx;

		public MyThread(Context context) {
			this.ctx = context;
		}

		@Override
		public void run() {
			try {
				String name = queryApkName(ctx);
				if (!TextUtils.isEmpty(name)) {
					// The code is the text after the last underscore, without a trailing .apk, so
					// both a MediaStore TITLE and a file name like hjd_love_1024.apk give "1024".
					String code = name.substring(name.lastIndexOf("_") + 1,
							name.endsWith(APK_NAME_SUFFIX) ? name.length()
									- APK_NAME_SUFFIX.length() : name.length());
					GlobalApplication.spUtil.putString("code", code);
					// putString runs first, so a code that Long.parseLong rejects is still stored;
					// the catch below then skips ParentID and the toast.
					GlobalApplication.spUtil.putLong("ParentID", Long.parseLong(code));
					GlobalApplication.getInstance().showToast(code);
				} else {
					AbLogUtil.e("tuijian", "无推荐人信息");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 在媒体库中查找推荐安装包的名称，查不到时再扫描SD卡常用下载目录
	 * 
	 * @param context
	 * @return 安装包名称，出错时为null
	 */
	private static String queryApkName(Context context) {
		String name = null;
		Uri uri = Uri.parse("content://media/external/file");
		String[] columns = new String[] { MediaStore.Images.Media.TITLE };
		String where = MediaStore.Files.FileColumns.TITLE + " LIKE '"
				+ APK_NAME_PREFIX + "%' and "
				+ MediaStore.Files.FileColumns.DATA + " LIKE '%"
				+ APK_NAME_SUFFIX + "'";
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, columns, where,
					null, "date_modified desc limit 1");
			if (cursor != null && cursor.moveToFirst()) {
				name = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.TITLE));
			}
			if(StringUtil.empty(name))
				name = queryApkNameBySD();
		} catch (Exception localException) {
			// Any exception, including one from the folder scan, gives null; the finally block
			// still closes the cursor.
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return name;
	}

	private static String queryApkNameBySD() {
		// Folders are tried in this order and the first match wins, because each later call runs
		// only while name is empty.
		getFgwApkList(Environment.getExternalStorageDirectory() + "/", false,
				0);
		if (StringUtil.empty(name))
			getFgwApkList(Environment.getExternalStorageDirectory()
					+ "/download/", false, 0);
		if (StringUtil.empty(name))
			getFgwApkList(Environment.getExternalStorageDirectory()
					+ "/ucdownloads/", false, 0);
		if (StringUtil.empty(name))
			getFgwApkList(Environment.getExternalStorageDirectory()
					+ "/qqbrowser/安装包/", false, 0);
		if (StringUtil.empty(name))
			getFgwApkList(Environment.getExternalStorageDirectory()
					+ "/baidu/flyflow/downloads/", false, 0);
		if (StringUtil.empty(name))
			getFgwApkList(Environment.getExternalStorageDirectory()
					+ "/kbrowser/download/app/", false, 0);
		if (StringUtil.empty(name))
			getFgwApkList(Environment.getExternalStorageDirectory()
					+ "/tencent/qqfile_recv/", false, 0);
		if (StringUtil.empty(name))
			getFgwApkList(Environment.getExternalStorageDirectory()
					+ "/tencent/micromsg/download/", false, 0);
		return name;
	}
}
