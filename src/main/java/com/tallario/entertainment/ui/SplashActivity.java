/*
 * Runs the splash screen, which decides where the app goes after launch while showing a
 * five-second skip countdown. On create it starts the countdown and asks the server for the
 * Android version. Both the success and the error reply schedule MyRunner no sooner than five
 * seconds after that request. MyRunner either opens the main tabs, shows an update dialog, or
 * calls initView, which routes to the guide, the registration-completion screen or the main tabs.
 * Choosing update downloads the APK in DownloadAsyncTask and hands it to the system installer.
 * Server replies are dispatched by request URL through processSuccess and processError.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.AppUtils;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 闪屏界面
 */
public class SplashActivity extends BaseActivity {

    private TextView tv_count_down;
    private TextView tv_ad_countimer;

    /**
     * Minimum time in milliseconds between sending the version request and running MyRunner.
     */
    private static final int sleepTime = 5000;
    private static final int PHOTO_CHANGE_TIME = 5000;


    /**
     * Counts up from 0 once per second; the skip label shows 5 minus this value.
     */
    private int countdown;//广告倒计时 单位秒

    /**
     * Handles no message types; it exists so the countdown and MyRunner can be posted and removed
     * on the thread that built the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }

        }
    };

    /**
     * Set once the update dialog is shown, so the countdown stops calling initView and leaves the
     * choice to the dialog.
     */
    private boolean isShowUpdateDialog;

    /**
     * Time when the version request was sent; used to work out how long MyRunner must still wait.
     */
    private long currenTime;
    Runnable runnable = new Runnable() {
        public void run() {
            // At 5 with no update dialog, the countdown ends by routing through initView. Trace:
            // runs at 1 to 5 seconds take countdown from 0 to 5, showing 4 down to 0, and the
            // sixth run routes.
            if (countdown == 5 && !isShowUpdateDialog) {
                initView();
            } else {
                // While the update dialog is open, countdown is held at 4 and raised back to 5, so
                // the label stays at 0 and the runnable keeps polling every second instead of
                // leaving.
                if (countdown > 4) {
                    countdown = 4;
                }
                countdown++;
                tv_count_down.setText("跳过  " + (5 - countdown));
                handler.postDelayed(this, 1000);
            }

        }
    };
    private String apkurl;
    /**
     * Set by the version reply: true after an error, so MyRunner skips the version check and opens
     * the main tabs; false after a good reply.
     */
    public boolean isLogin;
    private MyRunner myRunner;
    private String newVerName;
    /**
     * Server flag for a forced update; when true the update dialog offers no way to skip.
     */
    public boolean IsUpdate;
    private ArrayList<RegistDropDownListAllEntity> dropDownListAll;
    public static SplashActivity mSplashActivity;
    Intent intentAPP;

    /**
     * Returns the instance stored in onCreate; null until the first onCreate has set it.
     */
    public static SplashActivity getSplashActivity() {
        return mSplashActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intentAPP = getIntent();
        if (intentAPP != null) {
            // A non-empty "key" extra makes the splash always run and is passed on to
            // MainTabActivity as "intentAPPKey".
            String key = intentAPP.getStringExtra("key");
            if (StringUtil.notEmpty(key)) {

            } else if (!isTaskRoot()) {
                Intent mainIntent = getIntent();
                if (mainIntent != null) {
                    String action = mainIntent.getAction();
                    if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                        finish();
                        return;
                    }
                }
            }

        }
        setContentView(R.layout.activity_splash);
        mSplashActivity = this;
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        // Tapping the countdown label skips the wait and routes through initView straight away.
        tv_count_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initView();

            }
        });
        handler.postDelayed(runnable, 1000);
        checkUpdate();
        // Sends a login log for a stored user ID, except when the ID is 0 (the default when none
        // is stored), 517 or 518.
        if (GlobalApplication.spUtil.getLong("UserID", 0) != 518 && GlobalApplication.spUtil.getLong("UserID", 0) != 517 && GlobalApplication.spUtil.getLong("UserID", 0) != 0) {
            Map<String, Object> map = new HashMap<>();
            map.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
            map.put("LoginWay", "android");
            map.put("Remark", "登录成功");
            ajaxOfPost("http://m.service.example/api/AppAccount/InsertUserLoginLog", map, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both pending runnables are dropped so neither routing nor the version result fires while
        // the activity is paused.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(myRunner);
    }

    /**
     * Opens the guide screen for a first install and closes the splash so Back does not return to
     * it.
     */
    private void goGuide() {
        Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
        startActivity(intent);
        finish();
    }

    private void checkUpdate() {
        currenTime = System.currentTimeMillis();
        // MyRunner is created before the request goes out, because both reply handlers post it.
        myRunner = new MyRunner();
        ajaxOfGet("http://m.service.example/api/AppSystem/GetAndroidVersions", null, false);
    }


    private void initView() {
        // The "hadinstall" preference separates a first install, which goes to the guide, from
        // later launches.
        if (GlobalApplication.spUtil.getBoolean("hadinstall", false)) {// 非第一次安装
            // A logged-in user whose "if_regist" flag is still set is sent to finish registration.
            // Both runnables are cancelled first so the countdown or MyRunner cannot route again
            // while the drop-down lists load.
            if (checkIfLogined() && GlobalApplication.spUtil.getBoolean("if_regist", false)) {// 注册后资料未完善
                handler.removeCallbacks(runnable);
                handler.removeCallbacks(myRunner);
                ajaxOfGet("http://m.service.example/api/appsystem/getDropDownListAll", null, false);
            } else {
                Intent intent = new Intent(SplashActivity.this, MainTabActivity.class);
                // Carries the launch "key" extra forward; intentAPP was read in onCreate, which
                // runs before the first call to this method.
                intent.putExtra("intentAPPKey", intentAPP.getStringExtra("key"));
                startActivity(intent);
                finish();
            }

        } else {// 第一次安装

            goGuide();

        }
    }

    @Override
    protected void processError(String tag, String msg) {
        if ("http://m.service.example/api/AppSystem/GetAndroidVersions".equals(tag)) {
            isLogin = true;
            // If the error arrives after the five-second minimum, MyRunner runs at once. Otherwise
            // it waits out the rest: an error at 1200 ms gives a delay of 3800 ms.
            if (System.currentTimeMillis() - currenTime > sleepTime) {
                handler.post(myRunner);
            } else {
                handler.postDelayed(myRunner, sleepTime - (System.currentTimeMillis() - currenTime));
            }

        }
    }

    @Override
    protected void processSuccess(String tag, String json) {
        if ("http://m.service.example/api/AppSystem/GetAndroidVersions".equals(tag)) {
            isLogin = false;

            // The version reply gives the newest version name and the forced-update flag. The APK
            // link is fixed and does not come from the reply.
            JSONObject child = JSON.parseObject(json);

            newVerName = child.getString("AndroidVersions");
            IsUpdate = child.getBoolean("IsUpdate");

            apkurl = "http://m.service.example/api/appapk/GetApkUrl?parentId=0";
            // Same five-second minimum as the error path, so the splash shows at least that long
            // whether the request succeeds or fails.
            if (System.currentTimeMillis() - currenTime > sleepTime) {
                handler.post(myRunner);
            } else {
                handler.postDelayed(myRunner, sleepTime - (System.currentTimeMillis() - currenTime));
            }
        } else if ("http://m.service.example/api/appsystem/getDropDownListAll".equals(tag)) {
            // The drop-down data is stored on the application and passed to Register2Activity. An
            // empty or missing list leaves the splash open with no further routing.
            dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON.parseArray(json, RegistDropDownListAllEntity.class);
            if (CollectionUtils.isNotEmpty(dropDownListAll)) {
                GlobalApplication.getInstance().dropDownListAll = dropDownListAll;
                Intent intent = new Intent(SplashActivity.this, Register2Activity.class);
                Bundle bundle = new Bundle();
                // Register2Activity gets the stored chat credentials, the user ID as a string and
                // the lists, with "isRegist" true.
                bundle.putString("username", GlobalApplication.getInstance().getUserName());
                bundle.putString("password", GlobalApplication.getInstance().getPassword());
                bundle.putString("UserID", GlobalApplication.spUtil.getLong("UserID", 0) + "");
                bundle.putSerializable("dropDownListAll", dropDownListAll);
                bundle.putBoolean("isRegist", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        } else if ("http://m.service.example/api/AppAccount/UserLoginByKeycode".equals(tag)) {
            showToast("我来了");
            JSONObject child = JSON.parseObject(json);
            // Logs in to the chat service with the returned account. UserID is read with
            // getIntValue and widened to the long parameter.
            loginHX(child.getString("HuanXinID"), child.getString("HuanXinPassword"), child.getIntValue("UserID"), child.getString("NickName"));
        } else if (tag.startsWith("http://m.service.example/api/AppUserInfo/UserCenterInfo")) {
            JSONObject child = JSON.parseObject(json);

            // Caches avatar, nickname and phone in preferences, then clears isChooseSexRefresh on
            // each listed screen whose static instance exists.
            GlobalApplication.getInstance().spUtil.putString("HeadImg", child.getString("HeadImg"));//头像
            GlobalApplication.getInstance().spUtil.putString("NickName", child.getString("NickName"));
            GlobalApplication.getInstance().spUtil.putString("phone", child.getString("PhoneNum"));


            if (MyselfActivity.getMyselfActivity() != null) {
                MyselfActivity.getMyselfActivity().isChooseSexRefresh = false;
            }

            if (MessageActivity.getMessageActivity() != null) {
                MessageActivity.getMessageActivity().isChooseSexRefresh = false;
            }
            if (FoundActivity.getMianTabActivity() != null) {
                FoundActivity.getMianTabActivity().isChooseSexRefresh = false;
            }
            if (LeadEdgeActivity.getLeadEdgeActivity() != null) {
                LeadEdgeActivity.getLeadEdgeActivity().isChooseSexRefresh = false;
            }
        }

    }


    /**
     * 环信登录
     *
     * @param username 环信账号
     * @param password 环信密码
     * @param UserID   用户ID
     * @param nickName 昵称
     */
    private void loginHX(final String username, final String password, final long UserID, final String nickName) {
        EMClient.getInstance().login(username, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                showToast("我登录成功了");
                // On success the device token is registered first. The progress dialog from
                // BaseActivity is then closed, and the chat account, user ID and nickname are
                // saved before the user-center profile is requested.
                insertDeviceToken(UserID);
                SplashActivity.this.pd.dismiss();
                GlobalApplication.getInstance().spUtil.putLong("UserID", UserID);
                GlobalApplication.getInstance().spUtil.putString("NickName", nickName);

                GlobalApplication.getInstance().spUtil.putString("UserHXID", username);
                GlobalApplication.getInstance().spUtil.putString("UserHXPWD", password);
                GlobalApplication.getInstance().setUserName(username);
                GlobalApplication.getInstance().setPassword(password);

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", UserID);
                ajaxOfGet("http://m.service.example/api/AppUserInfo/UserCenterInfo", params, false);


            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // The failure toast and the dialog dismissal are posted with runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SplashActivity.this.pd.dismiss();
                        GlobalApplication.getInstance().showToast("登录失败！");
                    }
                });
            }
        });

    }

    /**
     * Posts the push registration ID for this user with Type 1 so the server can link the device
     * to the account.
     */
    private void insertDeviceToken(long id) {
        Map<String, Object> params = new HashMap<>();
        params.put("UserID", id);
        params.put("DeviceToken", GlobalApplication.getInstance().mPushAgent.getRegistrationId());
        params.put("Type", 1);
        ajaxOfPost("http://m.service.example/api/AppUmeng/InstertUserDeviceToken", params, false);


    }

    android.app.AlertDialog localAlertDialog;

    Dialog dialog;

    private void showUpdateDialog() {
        isShowUpdateDialog = true;
        String strMessage = "检测到最新版本，请及时更新！";
        // A forced update gets only an "更新" button. Together with the non-cancelable dialog, this
        // leaves downloading as the only way forward.
        if (IsUpdate) {
            localAlertDialog = new android.app.AlertDialog.Builder(this).setTitle("版本升级").setMessage(strMessage).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    downloadFile();
                }
            }).create();
        } else {
            // An optional update also offers "暂不更新", which closes the dialog and continues through
            // initView.
            localAlertDialog = new android.app.AlertDialog.Builder(this).setTitle("版本升级").setMessage(strMessage).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    localAlertDialog.dismiss();
                    initView();
                }
            }).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    downloadFile();
                }
            }).create();
        }
        localAlertDialog.setCanceledOnTouchOutside(false);
        localAlertDialog.setCancelable(false);

        localAlertDialog.show();
    }


    class MyRunner implements Runnable {

        @Override
        public void run() {
            // After a version-request error, the version check is skipped and the main tabs open
            // directly.
            if (isLogin) {
                Intent intent = new Intent(SplashActivity.this,
                        MainTabActivity.class);
                intent.putExtra("intentAPPKey", intentAPP.getStringExtra("key"));
                startActivity(intent);
                finish();
            } else {
                String currentVersion = AppUtils.getVersionName(SplashActivity.this);
                // A negative compareVersion result means the installed version is older than the
                // server's, so the update dialog is shown. An equal or newer version routes
                // through initView.
                if (AppUtils.compareVersion(currentVersion, newVerName) < 0) {// 需要更新
                    showUpdateDialog();
                } else {
                    initView();
                }
            }

        }

    }

    TextView progress_present;
    TextView progress_number;
    ProgressBar progress;
    private DownloadAsyncTask mDownloadAsyncTask = null;


    /**
     * 下载安装包
     */
    protected void downloadFile() {
        // The download needs mounted external storage; without it, a toast is shown and the update
        // dialog stays open.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            GlobalApplication.getInstance().showToast("没有sdcard，请安装上再试");
            return;
        }
        View view = View.inflate(this,
                R.layout.dialog_update_version, null);

        // The progress dialog is built from the update-version layout and cannot be dismissed by
        // the user. Its three views are kept in fields so DownloadAsyncTask can update them.
        dialog = Utils.getActionSpSheet(
                this, view, Gravity.CENTER, false, 3);

        progress_present = (TextView) view
                .findViewById(R.id.progress_present);
        progress_number = (TextView) view
                .findViewById(R.id.progress_number);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        startDownlod(apkurl);

    }

    /**
     * Synchronized, and it only starts a task when none exists or the last one has finished, so
     * repeated taps on "更新" cannot run two downloads at once.
     */
    private synchronized void startDownlod(String url) {
        if (mDownloadAsyncTask == null
                || mDownloadAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
            mDownloadAsyncTask = new DownloadAsyncTask();
            mDownloadAsyncTask.execute(new String[]{url});
        }
    }

    /**
     * 安装下载好的apk文件，安装前执行chmod指令修改文件权限
     *
     * @param file 下载好的文件
     */
    public void notifyDownloadFinished(File file) {

        Intent it = new Intent();
        try {
            // Makes the downloaded file readable (mode 644) before it is handed to the installer;
            // a failure here is only logged and the install still goes ahead.
            String chmod = "chmod 644 " + file.getAbsolutePath();
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(chmod);
        } catch (IOException e) {
            e.printStackTrace();
        }
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        it.setAction(Intent.ACTION_VIEW);
        // From Android N on, the file goes to the installer as a content URI from the app's
        // ".fileprovider" authority, with read permission granted. Older versions use a plain file
        // URI.
        it.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file)
                : Uri.fromFile(file), "application/vnd.android.package-archive");

        startActivity(it);
    }


    /**
     * Downloads the APK on a background thread into the app's private files directory and reports
     * percent progress to the dialog. On success it opens the installer; on failure it continues
     * to the main tabs.
     */
    class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {

        private static final int BUFFER_SIZE = 1024;
        private String fileName = "hjd.apk.release";
        /**
         * Content length from the response, used as the divisor for the percentage and shown in
         * megabytes.
         */
        private long totalSize;
        private long downloadSize;
        private long notifyTime;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String target = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/"
                + fileName;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progress.setProgress(values[0]);
            progress_present.setText(values[0] + "%");
            if (totalSize != 0) {
                // Shows bytes as megabytes with two decimals: 5,242,880 of 10,485,760 bytes reads
                // "5.00M/10.00M".
                progress_number.setText(decimalFormat.format(downloadSize / 1024f / 1024f) + "M/" + decimalFormat.format(totalSize / 1024f / 1024f) + "M");
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            // Any earlier file is deleted first, because the stream opened below appends and would
            // otherwise add to old bytes.
            File file = new File(getFilesDir(), fileName);
            if (file.exists()) {
                file.delete();
            }
            OutputStream os = null;
            HttpGet get = null;
            byte[] buf = new byte[BUFFER_SIZE];
            HttpClient httpClient = new DefaultHttpClient();
            try {
                os = getApplicationContext().openFileOutput(fileName,
                        MODE_PRIVATE | MODE_APPEND);
                get = new HttpGet(url);

                get.addHeader(
                        "User-Agent",
                        "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.114 Safari/537.36");
                HttpResponse resp = httpClient.execute(get);

                int status = resp.getStatusLine().getStatusCode();
                HttpEntity entity = resp.getEntity();
                // A status other than 200, or a response with no body, ends the task with false
                // before anything is written.
                if (status == 200 && entity != null) {
                    totalSize = entity.getContentLength();
                } else {
                    return false;
                }
                BufferedInputStream bis = new BufferedInputStream(resp.getEntity().getContent());
                int len = -1;
                long now = 0;
                // Copies in 1024-byte chunks and stops early if the task is cancelled, adding each
                // chunk's length to downloadSize.
                while ((len = bis.read(buf, 0, BUFFER_SIZE)) != -1 && !isCancelled()) {
                    os.write(buf, 0, len);
                    downloadSize += len;
                    now = System.currentTimeMillis();
                    // 进度最多每秒通知一次
                    if (notifyTime == 0 || now - notifyTime >= 1000) {
                        notifyTime = now;
                        publishProgress((int) (downloadSize * 100 / totalSize));
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // Aborting the request releases the connection on every exit path, and the output
                // stream is closed even after an error.
                if (get != null) {
                    get.abort();
                }

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                }

            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A true result opens the installer for the same private file that doInBackground
            // wrote, then closes the progress dialog.
            if (result != null && result) {
                File file = new File(getFilesDir(), fileName);
                Log.i("文件大小", file.length() + "");
                notifyDownloadFinished(file);
                if (dialog != null)
                    dialog.dismiss();
            } else {
                // On failure the user is told, the dialog is closed and the update is skipped by
                // opening the main tabs with the launch key.
                Toast.makeText(SplashActivity.this, "下载失败",
                        Toast.LENGTH_SHORT).show();
                if (dialog != null)
                    dialog.dismiss();
                Intent intent = new Intent(SplashActivity.this,
                        MainTabActivity.class);
                intent.putExtra("intentAPPKey", intentAPP.getStringExtra("key"));
                startActivity(intent);
                finish();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

}
