/*
 * Plays back a recorded video, taken from the "path" intent extra, in a looping SurfaceVideoView
 * and uploads it with a user-typed title. gotoPost takes an uploader for that path from
 * PolyvUploaderManager and attaches a MyUploadListener. The listener turns each upload callback
 * into a message for handler, which updates the progress bar or shows a failure toast. On success,
 * handler posts the returned vid to the server, and processSuccess or processError closes out the
 * flow. The back key opens a confirm dialog that pauses the upload, drops it from the manager and
 * finishes.
 */
package com.tallario.entertainment.camera.ui.record;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.upload.PolyvUploader;
import com.easefun.polyvsdk.upload.PolyvUploaderManager;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.camera.ui.widget.SurfaceVideoView;
import com.tallario.entertainment.camera.utils.ToastUtils;
import com.tallario.entertainment.ui.MySelfShowActivity;
import com.tallario.entertainment.upload.PolyvULNotificationService;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.StringUtils;

import java.util.HashMap;

/**
 * 视频播放器(使用SurfaceView搭配MediaPlayer)
 *
 */
@SuppressLint("NewApi") public class    PostVideoPlayerActivity extends BaseActivity implements SurfaceVideoView.OnPlayStateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {

    /**
     * mPath, title and uploader are the state shared between the upload start in gotoPost, the
     * handler and the cancel dialog.
     */
    private       SurfaceVideoView mVideoView;
    private       View             mPlayerStatus;
    private       View             mLoading;
    private       boolean          mNeedResume;
    private       String           mPath;
    private       Bitmap           preset;
    private       TextView         precent;

    private RelativeLayout rl_cover;
    PolyvUploader uploader;
    private int           myuserid;
    private EditText      et_content;
    private ImageView     iv_myself_img;
    ProgressBar           progressBar;
    private TextView      rate;
    private ProgressBar   progress;
    private String        title;
    /**
     * The Handler is built without an explicit Looper, so it binds to the thread that creates the
     * activity. Listener callbacks therefore reach these views on that thread through messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int arg1 = msg.arg1;
            switch (msg.what) {
                // Progress messages carry the byte count and total in their Bundle. These come
                // from MyUploadListener.upCount.
                case PostVideoPlayerActivity.REFRESH_PROGRESS: { // 刷新进度条
                    long count = msg.getData().getLong("count");
                    long total = msg.getData().getLong("total");
                    progress.setMax((int) total);
                    progress.setProgress((int) count);
                    // One is added to total so a zero total cannot divide by zero. For example,
                    // count 50 and total 99 give 100*50/100 = "50".
                    rate.setText(100 * count / (1 + total) + "");
                    break;
                }
                case SUCCESS: { // 上传成功
                    String vid = msg.getData().getString("vid");
                    // The upload entry for mPath is removed from PolyvUploaderManager 200 ms after
                    // this message is handled, not inline.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (StringUtil.notEmpty(mPath)) {
                                PolyvUploaderManager.removePolyvUpload(mPath);
                            }
                        }
                    }, 200);
                    // The vid is registered with the server only when non-empty. The reply lands
                    // in processSuccess or processError.
                    if (StringUtil.notEmpty(vid)) {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        // A non-zero "userid" extra means uploading for another user. Otherwise
                        // the stored UserID preference, defaulting to 0, is sent.
                        params.put("UserId", myuserid == 0 ? GlobalApplication.spUtil.getLong("UserID", 0) : myuserid);
                        params.put("Vid", vid);
                        params.put("Title", title);
                        ajaxOfPost("http://m.example/api/AppPolyv/InitUserShowByVid", params, false);
                    }

                    break;
                }
                case FAILURE: { // 上传失败
                    // Only statuses 1, 2 and 3 get a toast. Any other status skips the toast but
                    // still dismisses the progress dialog.
                    int error = msg.getData().getInt("error");
                    switch (error) {
                        case 1:
                            Toast.makeText(context, "文件不存在，或者大小为0", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(context, "不是支持上传的视频格式", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(context, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    dismissProgressDialog();
                    break;
                }
            }
        }
    };
    /**
     * These constants are the msg.what values shared by MyUploadListener and handler.
     */
    private static final int REFRESH_PROGRESS = 0x001, SUCCESS = 0x002, FAILURE = 0x003;
    private Dialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without a path there is nothing to play or upload, so the activity finishes before
        // inflating any layout.
        mPath = getIntent().getStringExtra("path");
        myuserid = getIntent().getIntExtra("userid", 0);
        if (StringUtils.isEmpty(mPath)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_post_video_player);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        rate = (TextView) findViewById(R.id.rate);
        precent= (TextView) findViewById(R.id.precent);
        rl_cover= (RelativeLayout) findViewById(R.id.rl_cover);
        mVideoView = (SurfaceVideoView) findViewById(R.id.videoview);
        mPlayerStatus = findViewById(R.id.play_status);
        mLoading = findViewById(R.id.loading);
        et_content= (EditText) findViewById(R.id.et_content);
        iv_myself_img= (ImageView) findViewById(R.id.iv_myself_img);
        // progressBar and mLoading both resolve R.id.loading. Hiding either one hides the same
        // view.
        progressBar= (ProgressBar) findViewById(R.id.loading);

        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnPlayStateListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnClickListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnCompletionListener(this);
        // Setting the height to the screen width makes the player area square in portrait.
        mVideoView.getLayoutParams().height = DeviceUtils.getScreenWidth(this);
        findViewById(R.id.root).setOnClickListener(this);

        // Playback starts asynchronously. onPrepared later sets volume, starts playback and hides
        // the loading view.
        mVideoView.setVideoPath(mPath);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter uses the trimmed length, so "  ab " shows "2/100".
                aq.id(R.id.tv_feedback_count).text(String.valueOf(et_content.getText().toString().trim().length()) + "/100");

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        preset = BitmapFactory.decodeResource(getResources(), R.drawable.order_refund_add_pic);
        // The loading indicator is hidden only when a frame could be extracted. A null thumbnail
        // leaves it visible.
        Bitmap bitmap = getVideoThumbnail(mPath);
        if (bitmap != null) {
            iv_myself_img.setImageBitmap(bitmap);
            aq.id(progressBar).gone();
        }
    }
    /**
     * Starts the upload using the trimmed text as title and the path as description. The title is
     * kept in a field because the success branch of handler sends it with the vid.
     */
    public void gotoPost(View v) {
        if(sound!=null && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        int id = PolyvULNotificationService.getId(mPath);
        String description = mPath;
        title = et_content.getText().toString().trim();
         // The uploader is stored in a field so the back-key dialog can pause it later.
         uploader = PolyvUploaderManager
                .getPolyvUploader(description, title, mPath);
        MyUploadListener listener = new MyUploadListener(id);

        uploader.setUploadListener(listener);
        uploader.start();
        rl_cover.setVisibility(View.VISIBLE);
    }

    @Override
    protected void processError(String url, String error) {
        // Only failures of the vid-registration request are handled. Any other URL is ignored
        // here.
        if ("http://m.example/api/AppPolyv/InitUserShowByVid".equals(url)) {
            dismissProgressDialog();
            showToast(error);
        }

    }

    @Override
    protected void processSuccess(String url, String datas) {
        if ("http://m.example/api/AppPolyv/InitUserShowByVid".equals(url)) {
            showToast("上传成功！");
            // When uploading on behalf of another user (non-zero myuserid), a log entry naming
            // both users is posted before finishing. It uses the "nickname" extra.
            if (myuserid!=0){
                HashMap<String, Object> params1 = new HashMap<>();
                params1.put("UserLogText","媒介帮我上传了个人秀");
                params1.put("MediumLogText","我帮"+getIntent().getStringExtra("nickname")+"上传了个人秀");
                params1.put("UserId",myuserid);
                params1.put("MediumId", GlobalApplication.spUtil.getLong("UserID",0));
                ajaxOfPost("http://m.example/api/AppMedium/InsertLog",params1,true);
            }

            // The static flag tells MySelfShowActivity to reload its list.
            MySelfShowActivity.isrefresh=true;
            dismissProgressDialog();
            finish();
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // mNeedResume is set only by onPause when the video was playing. A released player is
        // reopened rather than restarted.
        if (mVideoView != null && mNeedResume) {
            mNeedResume = false;
            if (mVideoView.isRelease()) {
                mVideoView.reOpen();
            } else {
                mVideoView.start();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mNeedResume = true;
            mVideoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The player volume follows the current system volume once the media is prepared.
        mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
        mVideoView.start();
        mLoading.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys are forwarded to the video view and still passed on to the default
                // handling.
                mVideoView.dispatchKeyEvent(this, event);
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStateChanged(boolean isPlaying) {
        // The play-status overlay is shown whenever playback is paused or stopped.
        mPlayerStatus.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!isFinishing()) {
        }
        // Any playback error closes the activity. Returning false lets MediaPlayer's own error
        // handling continue.
        finish();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping outside the video closes the screen and shows the file path as a toast.
            case R.id.root:
                finish();
                ToastUtils.showLongToast("视频地址：" + mPath);
                return;
            // Tapping the video toggles between pause and play.
            case R.id.videoview:
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
                break;
        }
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!isFinishing()) {
            // Reopening on completion makes the preview loop until the activity finishes.
            mVideoView.reOpen();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // The view's background is cleared once the first frame renders. The setter used
            // depends on the API level.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (DeviceUtils.hasJellyBean()) {
                    mVideoView.setBackground(null);
                } else {
                    mVideoView.setBackgroundDrawable(null);
                }

                break;
            // Playback is paused while MediaPlayer buffers and restarted when buffering ends,
            // unless the activity is finishing.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (!isFinishing()) {
                    mVideoView.pause();
                }

                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (!isFinishing()) {
                    mVideoView.start();
                }
                break;
        }
        return false;
    }

    /**
     * Extracts one frame as a thumbnail and returns null when the source cannot be read. The
     * retriever is released in every case.
     */
    public Bitmap getVideoThumbnail(String videoPath) {

            Bitmap bitmap = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                // getFrameAtTime takes microseconds, so 2000 * 1000 asks for the frame at 2
                // seconds.
                bitmap = retriever.getFrameAtTime(2000 * 1000);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (RuntimeException | java.io.IOException e) {
                    e.printStackTrace();
                }
            }
            return bitmap;

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {

            // Back shows the cancel dialog and returns false without calling super, so the default
            // back handling does not run from here.
            case KeyEvent.KEYCODE_BACK:
                showDialog("取消上传", "是否放弃上传该视频", "确定", "取消");
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }
    /**
     * Converts uploader callbacks into handler messages so no view is touched from inside the
     * callback.
     */
    private class MyUploadListener implements PolyvUploader.UploadListener {
        private int id;

        public MyUploadListener(int id) {
            this.id = id;
        }

        /**
         * 上传成功
         */
        @Override
        public void success(long mediaSize, String vid) {
            // obtainMessage reuses a pooled Message already targeted at handler.
            Message msg = handler.obtainMessage();
            msg.what = PostVideoPlayerActivity.SUCCESS;
            Bundle b = new Bundle();
            b.putString("vid", vid);
            msg.setData(b);
            handler.sendMessage(msg);
        }

        /**
         * 上传失败
         */
        @Override
        public void fail(int status) {
            Message msg = handler.obtainMessage();
            msg.what = PostVideoPlayerActivity.FAILURE;
            Bundle b = new Bundle();
            b.putInt("error", status);
            msg.setData(b);
            handler.sendMessage(msg);
        }

        /**
         * 上传进度回调
         */
        @Override
        public void upCount(final long progress, final long max) {
            // Sends the raw progress and max. The percentage shown on screen is computed in
            // handleMessage.
            int rate = (int) (100 * progress / max);
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putLong("count", progress);
            b.putLong("total", max);
            msg.setData(b);
            msg.what = PostVideoPlayerActivity.REFRESH_PROGRESS;
            handler.sendMessage(msg);
        }
    }

    /**
     * Builds a centered two-button dialog from a layout and stores it in dialog so the cancel
     * button can dismiss it.
     */
    private void showDialog(String title, String content, String sure,
                            String cancle) {

        View view = View.inflate(this,
                R.layout.layout_dialog_flower_none_to_buy, null);
        dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view
                .findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);

        TextView tv_dialog_sure = (TextView) view
                .findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_cancle = (TextView) view
                .findViewById(R.id.tv_dialog_cancle);
        tv_dialog_cancle.setText(cancle);
        TextView tv_dialog_content = (TextView) view
                .findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);

        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(sound!=null && GlobalApplication.getInstance().isSound){
                    sound.playSoundEffect();
                }
                // The uploader is null if gotoPost was never called. In that case only the manager
                // entry is removed before finishing.
                if (uploader!=null){
                    uploader.pause();
                }
                PolyvUploaderManager.removePolyvUpload(mPath);
                finish();
            }
        });
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(sound!=null && GlobalApplication.getInstance().isSound){
                    sound.playSoundEffect();
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }



}
