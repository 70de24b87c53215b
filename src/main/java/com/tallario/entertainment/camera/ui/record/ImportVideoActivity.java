/*
 * Shows an imported video and lets the user record a voice clip, pick a background audio file, mux
 * it into the video, or clear it, before handing the final video on. mVideoPath is the shared
 * state: it starts from the "videopath" extra, and each mux or split runs on a worker thread and
 * replaces it with the new output, so later edits chain on the latest file. getVideoThumbnail must
 * run during onCreate before the duration label is set and before the audio picker is opened,
 * because it fills durationMs. On confirm, the current mVideoPath goes either to the publish
 * screen or out through EventBus.
 */
package com.tallario.entertainment.camera.ui.record;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.composeaudio.Mp4ParseUtil;
import com.tallario.entertainment.recordvoice.VoiceManager;
import com.tallario.entertainment.ringdroid.RingdroidSelectActivity;
import com.tallario.entertainment.ui.EntertainmentPublishActivity;
import com.tallario.entertainment.utils.MyJCVideoPlayer;
import com.tallario.entertainment.utils.StringUtil;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.utils.IOUtils;
import com.yixia.camera.VCamera;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.FileUtils;
import com.yixia.camera.util.StringUtils;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCUtils;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.io.IOException;

/**
 * 导入视频编辑页面
 *
 */
public class ImportVideoActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Path of the video currently shown; every mux or split replaces it with its output, so the
     * confirm button always passes on the newest file.
     */
    private String mVideoPath;

    /**
     * Screen width in pixels, used only to size the player.
     */
    private int mWindowWidth;

    private ImageView iv_delette;
    private TextView tv_name;
    private TextView tv_record_time;
    private TextView tv_location_music;
    private ImageView button_rec_pause;

    private MyJCVideoPlayer custom_videoplayer;
    private ProgressDialog dialog;

    /**
     * Output path of the latest mux or split, written on the worker thread before mVideoPath is
     * switched to it.
     */
    private String mOutPutVideoPath;

    private ImageView mBtRec;

    private VoiceManager voiceManager;
    /**
     * True between a start and a stop of voice recording; it decides what the next tap on the
     * record button does.
     */
    private boolean isrecording;

    private String voicePath; // 背景音乐mp3 原音 或者  m4a

    private String wavVoicePath; // 已经选择的背景音乐 wav

    /**
     * Request code for the audio picker; onActivityResult acts only on this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_EDIT = 3;

    /**
     * Video duration in milliseconds, read from the video's metadata; it stays 0 if reading fails,
     * which skips the duration label and sends 0 to the picker.
     */
    private int durationMs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the video plays and voice is recorded.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mVideoPath = getIntent().getStringExtra("videopath");
        voiceManager = VoiceManager.getInstance(this);
        // The player height is set to 4/3 of this width, so a 1080 px wide screen gives a 1440 px
        // tall player.
        mWindowWidth = DeviceUtils.getScreenWidth(this);
        setContentView(R.layout.activity_import_video);

        iv_delette = (ImageView)findViewById(R.id.iv_delette);
        tv_name = (TextView)findViewById(R.id.tv_name);
        tv_location_music = (TextView)findViewById(R.id.tv_location_music);
        mBtRec = (ImageView) findViewById(R.id.button_rec);
        button_rec_pause = (ImageView) findViewById(R.id.button_rec_pause);
        tv_record_time = (TextView) findViewById(R.id.tv_record_time);
        custom_videoplayer = (MyJCVideoPlayer)findViewById(R.id.custom_videoplayer);

        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.title_right).setOnClickListener(this);

        // 进行布局的适配
        custom_videoplayer.getLayoutParams().height = mWindowWidth*4/3;
        File file = new File(mVideoPath);
        custom_videoplayer.setUp(
                file.getPath(), " "
        );
        // Must run before the check on durationMs, because getVideoThumbnail fills durationMs as a side
        // effect.
        custom_videoplayer.thumbImageView.setImageBitmap(getVideoThumbnail(
                mVideoPath
        ));

        if(durationMs!=0){
            // durationMs holds the raw duration from the metadata retriever, which is in
            // milliseconds.
            custom_videoplayer.totalTimeTextView.setText(JCUtils.stringForTime(durationMs));
        }

        // Registers play-state callbacks that all do nothing.
        custom_videoplayer.setOnPlayStateListener(new JCVideoPlayer.PlayStateListener() {
            @Override
            public void onPlay() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSeekto(long to) {
            }
        });

        /** 设置回调  **/
        mBtRec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voiceManager != null) {
                    // Toggles between starting and stopping; the pause button is hidden on stop
                    // and shown again on start, and isrecording tracks which state comes next.
                    if (isrecording ) {
                        voiceManager.stopVoiceRecord();
                        mBtRec.setBackgroundResource(R.drawable.record_pic_voice);
                        isrecording = false;
                        tv_record_time.setText("00:00");
                        button_rec_pause.setVisibility(View.INVISIBLE);
                    } else {
                        // Each recording starts with a fixed folder under the external storage
                        // root.
                        String vicrophone_path = Environment.getExternalStorageDirectory().getPath() + "/VoiceManager/audio";
                        voiceManager.startVoiceRecord(vicrophone_path);
                        isrecording = true;
                        mBtRec.setBackgroundResource(R.drawable.record_pic_stop);
                        button_rec_pause.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        button_rec_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voiceManager != null) {
                    // VoiceManager handles pause and resume itself, and the button icon is swapped
                    // in the recStart and recPause callbacks below.
                    voiceManager.pauseOrStartVoiceRecord();
                }
            }
        });


        // Recording callbacks update the elapsed-time label and switch the pause button between
        // its pause and continue icons.
        voiceManager.setVoiceRecordListener(new VoiceManager.VoiceRecordCallBack() {

            @Override
            public void recVoiceGrade(int grade) {

            }

            @Override
            public void recDoing(long time, String strTime) {
                tv_record_time.setText(strTime);
            }

            @Override
            public void recStart(boolean isRecording) {
                button_rec_pause.setBackgroundResource(R.drawable.record_pic_pause);
            }

            @Override
            public void recPause(String totalTime) {
                button_rec_pause.setBackgroundResource(R.drawable.record_pic_continue);
            }

            @Override
            public void recFinish(long time, String strTime, String path) {
            }
        });

        // Playback callbacks; when wavVoicePath is set, playFinish starts it again, so the chosen
        // audio plays in a loop.
        voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {


            @Override
            public void voiceTotalLength(long totalLength, String strTime) {

            }

            @Override
            public void playDoing(long time, String strTime) {

            }

            @Override
            public void playPause() {

            }

            @Override
            public void playStart() {

            }

            @Override
            public void playFinish() {
                if(StringUtil.notEmpty(wavVoicePath)){
                    voiceManager.startPlay(wavVoicePath);
                }
            }
        });

        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the audio picker with the video duration so the picked audio can be
                // trimmed to match; the result comes back in onActivityResult.
                Intent selectIntent = new Intent(ImportVideoActivity.this, RingdroidSelectActivity.class);
                selectIntent.setAction(Intent.ACTION_GET_CONTENT);
                selectIntent.addCategory(Intent.CATEGORY_DEFAULT);
                selectIntent.addCategory(Intent.CATEGORY_OPENABLE);
                Intent.normalizeMimeType("audio/*");
                selectIntent.putExtra("ispcm",true); // 是否跳转到音频裁剪页面
                // The duration is sent in milliseconds, because durationMs is filled from the
                // metadata duration.
                selectIntent.putExtra("videolength",durationMs); // 视频长度
                startActivityForResult(selectIntent, REQUEST_CODE_EDIT);
            }
        });
        iv_delette.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the music resets the label, drops both audio paths, stops playback,
                // then runs splitMp4 on the current video, which replaces mVideoPath on success.
                tv_name.setText("请选择背景音乐");
                voicePath = null;
                wavVoicePath = null;
                voiceManager.setPlayFilePath(wavVoicePath);
                voiceManager.stopPlay();
                splitMp4();
            }
        });
    }


    /**
     * 获取预览图
     */
    public Bitmap getVideoThumbnail(String filePath) {
        // Reads the duration and a preview frame with one retriever and sets durationMs as a side
        // effect; it returns null if the file can't be read.
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String miliseconds = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives null here, and Integer.valueOf then throws
            // NumberFormatException, which the RuntimeException catch handles; durationMs keeps
            // its old value and no frame is read.
            durationMs = Integer.valueOf(miliseconds);

            // getFrameAtTime takes microseconds, so 500 * 1000 asks for a frame near the 0.5 s
            // mark.
            bitmap = retriever.getFrameAtTime(500 * 1000);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                // release sits in finally so the retriever is freed on every path; if release
                // itself fails, the error is only printed.
                retriever.release();
            } catch (RuntimeException | java.io.IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                // With the "isfrompre" extra set, the publish screen opens with the current path;
                // otherwise the path string is posted on EventBus for any String subscriber. The
                // screen finishes in both cases.
                if(getIntent().getBooleanExtra("isfrompre",false)){
                    Intent intent = new Intent(this, EntertainmentPublishActivity.class);
                    intent.putExtra("videopath",mVideoPath);
                    startActivity(intent);
                }else {
                    EventBus.getDefault().post(mVideoPath);
                }
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the screen leaves the foreground, so playback does not go on
        // in the background.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_EDIT) {

            Uri uri = data.getData();
            // Turns the returned Uri into a file path; the choice is accepted only if that path is
            // non-empty and the file exists.
            String path = IOUtils.getRealFilePath(this,uri);
            Log.i("mp3path",""+path);
            if (StringUtil.notEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    voicePath = path;
                    // Shows the text after the last slash, so "/sdcard/music/a.m4a" is shown as
                    // "a.m4a".
                    String name = path.substring(path.lastIndexOf("/") + 1, path.length());
                    tv_name.setText(name);
                    // Muxing starts straight away with the newly picked audio and the current
                    // mVideoPath.
                    muxM4AMp4();
                }
            }
        }
    }

    /**
     * Muxes voicePath into the current video on a worker thread behind a modal dialog, then points
     * the player at the result; it does nothing if voicePath is empty or its file is missing.
     */
    private void muxM4AMp4() {

        if(StringUtil.notEmpty(voicePath)){
            File file = new File(voicePath);
            if(file.exists()) {
                dialog = new ProgressDialog(this);
                dialog.setMessage("视频处理中...");
                dialog.setCancelable(false);
                dialog.show();
                // The current time in milliseconds makes a unique key; a directory is created at
                // cache path plus key, and the output goes to the sibling file with ".mp4" added,
                // so key 123 gives "<cache>123.mp4".
                String key = String.valueOf(System.currentTimeMillis());
                final String path = VCamera.getVideoCachePath() + key;
                if (StringUtils.isNotEmpty(path)) {
                    File f = new File(path);
                    if (f != null) {
                        // Whatever already sits at path is deleted first so mkdirs can create the
                        // directory; if mkdirs fails, the dialog is dismissed and the video stays
                        // unchanged.
                        if (f.exists()) {
                            if (f.isDirectory()) {
                                FileUtils.deleteDir(f);
                            } else {
                                FileUtils.deleteFile(f);
                            }
                        }
                        if (f.mkdirs()) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        mOutPutVideoPath = path + ".mp4";
                                        Mp4ParseUtil.muxM4AMp4(voicePath, mVideoPath, mOutPutVideoPath);
                                        dialog.dismiss();
                                        // mVideoPath is switched only after a mux that succeeds,
                                        // and the player is reset on the UI thread because view
                                        // calls must run there.
                                        mVideoPath = mOutPutVideoPath;
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                File file = new File(mVideoPath);
                                                custom_videoplayer.setUp(
                                                        file.getPath(), " "
                                                );
                                            }
                                        });
                                    } catch (IOException e) {
                                        // On failure, mVideoPath keeps the previous file and only
                                        // the dialog is closed.
                                        e.printStackTrace();
                                        dialog.dismiss();
                                    }
                                }
                            }).start();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same temp-path, worker-thread and dialog steps as muxM4AMp4, but runs
     * Mp4ParseUtil.splitMp4 on the current video and catches any Exception. It is called when the
     * background music is cleared.
     */
    private void splitMp4(){
        dialog = new ProgressDialog(this);
        dialog.setMessage("视频处理中...");
        dialog.setCancelable(false);
        dialog.show();
        String key = String.valueOf(System.currentTimeMillis());
        final String path = VCamera.getVideoCachePath() + key;
        if (StringUtils.isNotEmpty(path)) {
            File f = new File(path);
            if (f != null) {
                if (f.exists()) {
                    if (f.isDirectory()) {
                        FileUtils.deleteDir(f);
                    } else {
                        FileUtils.deleteFile(f);
                    }
                }
                if (f.mkdirs()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mOutPutVideoPath = path + ".mp4";
                                Mp4ParseUtil.splitMp4(mVideoPath, mOutPutVideoPath);
                                dialog.dismiss();
                                // As with muxing, the player switches to the new file only after
                                // splitMp4 returns without error.
                                mVideoPath = mOutPutVideoPath;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        File file = new File(mVideoPath);
                                        custom_videoplayer.setUp(
                                                file.getPath(), " "
                                        );
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                dialog.dismiss();
                            }
                        }
                    }).start();
                } else {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the players and stops any voice recording or playback before the activity is
        // torn down.
        JCVideoPlayer.releaseAllVideos();
        voiceManager.stopRecordAndPlay();
        super.onDestroy();
    }
}
