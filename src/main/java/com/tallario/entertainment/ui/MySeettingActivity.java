/*
 * Builds the personal settings screen, whose click handlers open other screens, with
 * account-specific ones gated on checkIfLogined. userLogout resets the stored user to a guest
 * state once the messaging logout callback reports success. The cache size label is filled by
 * refreshCache on create and again after clearCache wipes app data. gotoCheck sends a GET whose
 * reply reaches processSuccess, which compares versions and may show an update dialog. Accepting
 * that dialog opens a progress dialog and runs DownloadAsyncTask, whose result is passed to the
 * package installer only if its package name and signatures match the installed app.
 */
package com.tallario.entertainment.ui;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MessageUnReadCount;
import com.tallario.entertainment.entity.UserThirdInfo;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.AppUtils;
import com.tallario.entertainment.utils.DataCleanManager;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.hxvideo.util.AsyncTask;
import com.hyphenate.EMCallBack;

import de.greenrobot.event.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 个人设置界面 <br/>
 */
public class MySeettingActivity extends BaseActivity {

	private PackageManager pm;
	/**
	 * Last formatted cache total from DataCleanManager, mirrored into the tv_cache_size label by
	 * refreshCache.
	 */
	private String cacheSize;
	/**
	 * Version string from the AndroidVersions field of the version-check reply, compared against
	 * the installed version name in processSuccess.
	 */
	private String newVerName;
	/**
	 * Download address for startDownlod, assigned only when a version-check reply arrives, so
	 * downloadFile must run after processSuccess.
	 */
	private String apkurl;
	/**
	 * Copied from the reply's IsUpdate flag; when true the update dialog offers no button to
	 * decline.
	 */
	public boolean IsUpdate;
	private boolean isShowUpdateDialog;
	private TextView tv_version;
	private Button btn_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When a MAIN intent with the LAUNCHER category starts this activity but other activities
		// already sit below it in the task, it closes at once instead of stacking another copy.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}

		// The layout must be set before init looks up views; refreshCache then fills the cache
		// label.
		setContentView(R.layout.activity_my_seetting);
		init();
		refreshCache();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume so the button label follows a login or logout done on another
		// screen.
		if (checkIfLogined()) {
			btn_logout.setText("退出登录");
		} else {
			btn_logout.setText("登录");
		}
	}

	/**
	 * 初始化 <br/>
	 */
	private void init() {
		btn_logout = (Button) findViewById(R.id.btn_logout);
		aq.id(R.id.tv_topbar_title).text("设置");
		tv_version = (TextView) findViewById(R.id.tv_version);
		// Shows the installed version name from AppUtils.getVersionName after a fixed prefix.
		tv_version.setText("当前版本  V" + AppUtils.getVersionName(this));
	}

	/*
	 * 检测新版本
	 */
	public void gotoCheck(View view) {
		// The reply comes back through processSuccess or processError keyed by this same URL
		// string, so both literals must stay identical.
		ajaxOfGet("http://m.service.example/api/AppSystem/GetAndroidVersions", null,
				true);
	}

	/*
	 * 跳转到账号信息界面
	 */
	public void gotoAccountInfo(View view) {
		openActivity(AccountInfoActivity.class);
	}

	/**
	 * 跳转到关于我们 <br/>
	 */
	public void gotoAboutUs(View view) {
		// The click sound plays only when a sound helper exists and the global isSound setting is
		// on; the same guard repeats in other handlers.
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", "http://m.service.example/about/aboutus");
		intent.putExtra("title", "关于我们");
		intent.putExtra("isHind", true);
		intent.putExtra("isHindShare", true);
		startActivity(intent);
	}

	/*
	 * 跳转到查看公告
	 */
	public void gotoNotice(View view) {
		openActivity(AnnouncementActivity.class);
	}

	/*
	 * 跳转到意见反馈
	 */
	public void gotoFeedBack(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent = new Intent(this, FeedbackActivity.class);
		// Feedback and report both open FeedbackActivity, differing only in the type extra,
		// suggest or report.
		intent.putExtra("type", "suggest");
		startActivity(intent);
	}

	public void gotoReport(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent = new Intent(this, FeedbackActivity.class);
		intent.putExtra("type", "report");
		startActivity(intent);

	}

	/**
	 * 跳转到显示设置 <br/>
	 */
	public void gotoShowSeeting(View view) {
		// Account-specific screens open only for a logged-in user; otherwise callbackNeedLogin is
		// called instead.
		if (checkIfLogined()) {
			openActivity(ShowSettingsActivity.class);
		} else {
			callbackNeedLogin();
		}

	}

	/*
	 * 跳转到支付密码界面
	 */
	public void gotoSetPayPWD(View view) {
		if (checkIfLogined()) {
			openActivity(SetPayPasswordActivity.class);
		} else {
			callbackNeedLogin();
		}
	}

	/*
	 * 找回密码
	 */
	public void gotoRetrievePassword(View v) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (checkIfLogined()) {
			Intent intent = new Intent(context, ResetPasswordActivity.class);
			intent.putExtra("mobile", "");
			startActivity(intent);
		} else {
			callbackNeedLogin();
		}
	}

	/*
	 * 跳转到聊天设置
	 */
	public void gotoChattingSet(View view) {

		if (checkIfLogined()) {
			openActivity(ChatSettingsActivity.class);
		} else {
			callbackNeedLogin();
		}
	}

	public void userLogout(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// A logged-in user is logged out asynchronously behind a progress dialog; otherwise the
		// button reads 登录 and leads to the login screen.
		if (checkIfLogined()) {

			// Touching outside cannot dismiss this dialog, so it stays up until one of the two
			// callbacks dismisses it.
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.Are_logged_out));
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			// Both callbacks wrap their work in runOnUiThread so the dialog, toast and views are
			// touched only on the main thread.
			GlobalApplication.getInstance().logout(new EMCallBack() {
				@Override
				public void onSuccess() {
					MySeettingActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							GlobalApplication.getInstance().showToast(
									"退出登录成功!");
							// Replaces the global user with an empty UserThirdInfo and persists it
							// before clearing the cache and the registration flag.
							GlobalApplication.CURRENT_USER = new UserThirdInfo();
							GlobalApplication.spUtil.setUser(GlobalApplication.CURRENT_USER);
							GlobalApplication.mCache.clear();
							GlobalApplication.spUtil.putBoolean("if_regist", false);
							// Picks a fixed UserID from the stored SEX value: 517 when it equals
							// boy, 518 for anything else, including the empty default.
							if("boy".equals(GlobalApplication.spUtil.getString("SEX", ""))){
								GlobalApplication.spUtil.putLong("UserID", 517);
							}else{
								GlobalApplication.spUtil.putLong("UserID", 518);
							}
							GlobalApplication.spUtil.putString("NickName", "");
							GlobalApplication.spUtil.putString("HeadImg", "");
							GlobalApplication.getInstance().setUserName("");
							GlobalApplication.getInstance().setPassword("");
							// Posts a MessageUnReadCount with messageUnRead "0" to subscribers of
							// the default EventBus.
							MessageUnReadCount entity = new MessageUnReadCount();
							entity.messageUnRead = "0";
							EventBus.getDefault().post(entity );
							// Each screen is reached through a static getter that may return null,
							// so every isChooseSexRefresh reset is null-checked.
							if(MyselfActivity.getMyselfActivity() != null){
								MyselfActivity.getMyselfActivity().isChooseSexRefresh = false;
							}
							if(MessageActivity.getMessageActivity() != null){
								MessageActivity.getMessageActivity().isChooseSexRefresh = false;
							}
							if(FoundActivity.getMianTabActivity() != null){
								FoundActivity.getMianTabActivity().isChooseSexRefresh = false;
							}
							if(LeadEdgeActivity.getLeadEdgeActivity() != null){
								LeadEdgeActivity.getLeadEdgeActivity().isChooseSexRefresh = false;
							}
							GlobalApplication.spUtil.putString("type", "-1");
							System.gc();
							finish();
						}
					});
				}

				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, String message) {
					// On failure only the dialog and a toast are handled; the stored user and
					// preferences stay unchanged.
					MySeettingActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							GlobalApplication.getInstance().showToast(
									"退出登录失败!");
						}
					});
				}
			});

		} else {
			// Opens login and closes settings, so returning from login does not land back here.
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}

	}
	
	public void clearCache(View v) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// Data is wiped only after confirmation; the cancel button has no listener and simply
		// closes the dialog.
		Builder builder = new Builder(this);
		builder.setTitle("温馨提示").setMessage("是否确定清除本地缓存？");
		builder.setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				// cleanApplicationData runs inside the click callback, then refreshCache rereads
				// the size so the label shows the state after the wipe.
				DataCleanManager.cleanApplicationData(MySeettingActivity.this);
				refreshCache();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();

	}

	private static long getEnvironmentSize() {
		File file = Environment.getDataDirectory();

		String Path = file.getPath();

		StatFs stf = new StatFs(Path);

		long size = stf.getBlockSize();

		long total = stf.getBlockCount() * size;

		return total;

	}

	private void initCache() {
		new Thread() {

			@Override
			public void run() {
				// 初始化包管理者对象
				pm = getPackageManager();
				try {
					// 获取PackageManager类
					Class<?> clazz = Class.forName("android.content.pm.PackageManager");
					// 获取getPackageSizeInfo方法
					Method method = clazz.getMethod("getPackageSizeInfo",
							new Class[] { String.class,IPackageStatsObserver.class });
					// 反射调用方法
					method.invoke(pm, new Object[] {
							getPackageName(),
							new MyObserver() });
				} catch (Exception e) {
					e.printStackTrace();
				}
			};

		}.start();

	}

	/**
	 * Any exception while measuring the cache is printed and the label keeps its previous text.
	 */
	public void refreshCache() {
		try {
			cacheSize = DataCleanManager.getTotalCacheSize(this);
			aq.id(R.id.tv_cache_size).text(cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives package size statistics from PackageManager through the observer interface.
	 */
	private class MyObserver extends IPackageStatsObserver.Stub {

		@Override
		public void onGetStatsCompleted(PackageStats stats, boolean succeeded)
				throws RemoteException {
			final long cache = stats.cacheSize;
			// Only a positive cache size updates the label, and runOnUiThread moves that update
			// onto the main thread.
			if (cache > 0) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						aq.id(R.id.tv_cache_size).text(
								Formatter.formatFileSize(getApplicationContext(), cache));
					}
				});
			}
		}
	}

	@Override
	protected void processError(String url, final String error) {
		// Shows the error text for any failed request, including the version check.
		showToast(error);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Only the version-check URL is handled here; replies for other URLs are ignored.
		if ("http://m.service.example/api/AppSystem/GetAndroidVersions".equals(url)) {
			JSONObject jsonObject = JSON.parseObject(datas);
			newVerName = jsonObject.getString("AndroidVersions");
			IsUpdate = jsonObject.getBoolean("IsUpdate");
			// The download address is a fixed constant and is not read from the reply.
			apkurl = "http://m.service.example/api/appapk/GetApkUrl?parentId=0";
			String currentVersion = AppUtils.getVersionName(this);
			// A negative compareVersion(current, new) result opens the update dialog; zero or
			// positive shows the up-to-date toast.
			if (AppUtils.compareVersion(currentVersion, newVerName) < 0) {
				showUpdateDialog();
			} else {
				showToast("已经是最新版本");
			}

		}
	}

	/**
	 * Kept in a field so the decline button's listener can dismiss it.
	 */
	android.app.AlertDialog localAlertDialog; // 更新提示对话框

	private void showUpdateDialog() {
		isShowUpdateDialog = true;
		String strMessage = "检测到最新版本，请及时更新！";

		// Forced update: only an update button, and with cancel disabled below, the dialog can
		// only be left by starting the download.
		if (IsUpdate) {
			localAlertDialog = new android.app.AlertDialog.Builder(this)
					.setTitle("版本升级").setMessage(strMessage)
					.setPositiveButton("更新", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int which) {
							downloadFile();
						}
					}).create();
		} else {
			localAlertDialog = new android.app.AlertDialog.Builder(this)
					.setTitle("版本升级").setMessage(strMessage)
					.setNegativeButton("暂不更新", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							localAlertDialog.dismiss();

						}
					}).setPositiveButton("更新", new OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int which) {
							downloadFile();
						}
					}).create();
		}

		// Applies to both variants: neither outside taps nor the back key close the dialog.
		localAlertDialog.setCanceledOnTouchOutside(false);
		localAlertDialog.setCancelable(false);
		localAlertDialog.show();
	}

	/**
	 * Created in downloadFile and updated from DownloadAsyncTask.onProgressUpdate, so they must be
	 * assigned before the task starts.
	 */
	Dialog dialog;
	ProgressBar progress;
	TextView progress_present;
	TextView progress_number;

	protected void downloadFile() {
		// If external storage is not mounted, a toast is shown and nothing else starts, neither
		// the dialog nor the download.
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			GlobalApplication.getInstance().showToast("没有sdcard，请安装上再试");
			return;
		}
		View view = View.inflate(this, R.layout.dialog_update_version, null);
		dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
		progress_present = (TextView) view.findViewById(R.id.progress_present);
		progress_number = (TextView) view.findViewById(R.id.progress_number);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		startDownlod(apkurl);
	}

	/** 下载任务器 */
	private DownloadAsyncTask mDownloadAsyncTask = null;

	private void startDownlod(String apkurl) {
		// A new task starts only when none exists or the previous one has FINISHED, so another tap
		// during a pending or running download does nothing.
		synchronized (MySeettingActivity.this) {
			if (mDownloadAsyncTask == null
					|| mDownloadAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				mDownloadAsyncTask = new DownloadAsyncTask();
				mDownloadAsyncTask.execute(apkurl);
			}
		}
	}

	/**
	 * Streams the APK into app-private file storage on a worker thread, publishes a percentage,
	 * and on completion either hands the file to the installer or reports failure.
	 */
	class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * The same name lets doInBackground and onPostExecute find one file under getFilesDir.
		 */
		private String fileName = "hjd.apk.release";

		private static final int BUFFER_SIZE = 1024;

		DecimalFormat decimalFormat = new DecimalFormat("0.00");

		String target = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + fileName;
		/** 总共需要下载的大小 */
		private long totalSize;

		/** 当前已经下载的大小 */
		private long downloadSize = 0L;

		/** 上次刷新显示的时间戳 */
		private long notifyTime;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			// values[0] is the percentage computed in doInBackground and drives both the bar and
			// the text.
			progress.setProgress(values[0]);
			progress_present.setText(values[0] + "%");
			// Sizes are shown in megabytes with two decimals, e.g. 5,242,880 of 10,485,760 bytes
			// gives 5.00M/10.00M; this text is skipped while totalSize is 0.
			if (totalSize != 0)
				progress_number.setText(decimalFormat.format(downloadSize
						/ 1024f / 1024f)
						+ "M"
						+ "/"
						+ decimalFormat.format(totalSize / 1024f / 1024f)
						+ "M");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String downloadUrl = params[0];

			// Any earlier download is deleted first so the append-mode stream below starts from an
			// empty file.
			File file = new File(getFilesDir(), fileName);

			if (file.exists()) {
				file.delete();
			}

			HttpClient client = null;
			HttpGet getRequet = null;
			OutputStream output = null;

			try {
				output = getApplicationContext().openFileOutput(fileName,
						MODE_APPEND | MODE_PRIVATE);
				getRequet = new HttpGet(downloadUrl);
				// 为HttpGet添加请求头
				getRequet
						.addHeader(
								"User-Agent",
								"Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
				client = new DefaultHttpClient();
				HttpResponse response = client.execute(getRequet);

				int statusCode = response.getStatusLine().getStatusCode();

				HttpEntity httpEntity = response.getEntity();
				// Only a 200 response with a body is streamed; any other status returns false.
				if (statusCode == HttpStatus.SC_OK && httpEntity != null) {
					// The content length becomes the denominator for the progress percentage.
					totalSize = httpEntity.getContentLength();

					InputStream input = new BufferedInputStream(response
							.getEntity().getContent());
					byte buffer[] = new byte[BUFFER_SIZE];
					int separate = 0;
					// The loop stops at end of stream or as soon as the task is cancelled.
					while ((separate = input.read(buffer, 0, BUFFER_SIZE)) != -1
							&& !isCancelled()) {
						output.write(buffer, 0, separate);
						downloadSize += separate;

						long now = System.currentTimeMillis();
						// 每秒最多刷新一次进度
						if ((notifyTime != 0L)
								&& ((now - notifyTime) < 1000L)) {
							continue;
						}
						notifyTime = now;
						// Integer percentage, e.g. 3,145,728 of 10,485,760 bytes gives 314,572,800
						// / 10,485,760 = 30.
						publishProgress((int) (downloadSize * 100L / totalSize));

					}
					return true;
				}
				return false;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The request is aborted and the output stream closed whether the copy finished or
				// threw; errors on close are ignored.
				if (getRequet != null) {
					getRequet.abort();
				}
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
					}
				}
			}
			// Reached only after an exception was caught and printed.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			File file = new File(getFilesDir(), fileName);
			// The installer starts only when doInBackground returned true and hasSameSignature
			// accepts the file.
			if (result != null && result == true && hasSameSignature(file)) {
				Log.i("文件大小", file.length() + "");
				notifyDownloadFinished(file);
				if (dialog != null) {
					dialog.dismiss();
				}
			} else {
				// On failure the user is sent to MainTabActivity and settings closes.
				Toast.makeText(MySeettingActivity.this, "下载失败",
						Toast.LENGTH_SHORT).show();
				if (dialog != null) {
					dialog.dismiss();
				}
				Intent intent = new Intent(MySeettingActivity.this,
						MainTabActivity.class);
				startActivity(intent);
				finish();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	/**
	 * Accepts the file only if the archive parses, has at least one signature, names this app's
	 * package and has a signature array equal, element by element in order, to the installed one;
	 * a NameNotFoundException returns false.
	 */
	private boolean hasSameSignature(File file) {
		try {
			PackageManager manager = getPackageManager();
			PackageInfo archive = manager.getPackageArchiveInfo(
					file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = manager.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return archive != null && archive.signatures != null
					&& archive.signatures.length > 0
					&& installed.signatures != null
					&& getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void notifyDownloadFinished(File file) {
		Intent intent = new Intent();
		try {
			// Mode 644 leaves the file readable by every user; an exec error is printed and
			// installation still proceeds.
			String command = "chmod 644 " + file.getAbsolutePath();
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// NEW_TASK lets the installer start in its own task, and the read grant lets it open a
		// content URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file)
				: Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
