/*
 * Lets the user compose and publish one entertainment post: plain text, a grabbed article link, a
 * voice clip, annotated photos, or a video. The user also picks a series, people and type tags,
 * and can attach a red-packet reward. publishType is set by the chooser buttons, intent extras or
 * EventBus events, and it decides which branch gotoSubmit takes. Every request goes out through
 * ajaxOfPost, and processSuccess chains the next step by URL, for example audio upload then post
 * creation, or pay-password lookup then password check then submit. Video goes through a
 * PolyvUploader whose listener reports to the Handler, and voice playback runs on the shared
 * Constant.CURRENT_STATE and MediaService.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.easefun.polyvsdk.upload.PolyvUploader;
import com.easefun.polyvsdk.upload.PolyvUploaderManager;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.camera.ui.record.MediaRecorderActivity;
import com.tallario.entertainment.entity.MoveSeriesEntity;
import com.tallario.entertainment.entity.SeriesEntity;
import com.tallario.entertainment.magiccamera.CameraActivity;
import com.tallario.entertainment.recordvoice.PhotoListActivity;
import com.tallario.entertainment.recordvoice.view.FeedItem;
import com.tallario.entertainment.recordvoice.view.FeedItemList;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.upload.PolyvULNotificationService;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.MediaService;
import com.tallario.entertainment.utils.RecordButton;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.HorizontalListView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView1;
import com.tallario.entertainment.widgets.tag.TagView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布内容界面
 */
public class EntertainmentPublishActivity extends EventBusActivity implements View.OnClickListener {

    /**
     * Request codes matched in onActivityResult; doTakePhoto is the caller in this class that
     * sends one, CAMERA_WITH_DATA.
     */
    private final static int PHOTO_PICKED_WITH_DATA = 3021;//自定义相册
    private final static int CAMERA_WITH_DATA = 3023;//自定义相机
    private final static int CAMERA_CROP_DATA = 3022;
    private final static int CAMERA_CROP_PATHS = 3025;// 自定义裁切
    private final static int CHOOSE_PHOTO = 3026;// 手机相册
    private Context context;

    private EditText etContent;
    private View mAvatarView = null;
    /**
     * Folder for system-camera captures; it stays null when AbFileUtil returns no image directory,
     * and doTakePhoto creates its file inside it.
     */
    private File PHOTO_DIR = null;
    private File mCurrentPhotoFile; //照相机拍照得到的图片

    /**
     * Counts camera or gallery results that came back with a path; it is saved in
     * onSaveInstanceState and restored in onCreate.
     */
    private int camIndex = 0;
    private View view;

    private int selectIndex = 0;

    private int pathsTotle = 7;

    private String path;
    private ImageView iv_publish_voice, iv_publish_picture, iv_publish_video, iv_publish_link, iv_publish_pic_video, iv_pic_img, iv_video_img;
    /**
     * Static, like tv_progress, skbGuage, instance, intent and uploader, so whichever instance ran
     * initView last owns the views the playback code updates.
     */
    private static ImageView iv_play_voice;

    private LinearLayout layout_select;
    private InputMethodManager manager;
    public Dialog dialog;
    String filePath = "01.jpg";
    private RecordButton mRecordButton = null;
    private MediaRecorder recorder = null;

    private LinearLayout layout_record_voice;

    private TextView tv_count_down;

    private static TextView tv_progress;

    private static SeekBar skbGuage;

    private RelativeLayout rl_video, rl_play_voice;

    /**
     * Seconds shown while recording; runnable adds one each second and the finish and cancel
     * listeners set it back to 0.
     */
    private int countdown;
    private TextView delete_voice;
    private MediaPlayer player;
    private ProgressBar progress;
    private TextView rate;
    private TextView precent;
    private LinearLayout layout_content, layout_link, layout_series_us,layout_edit_link;
    private String mPath;
    private LinearLayout layout_gridview;
    /**
     * Time of the last accepted tap on tv_show_content; taps within 3000 ms of it are ignored, so
     * one tap sends at most one GrabUrl request.
     */
    private long currentTime;
    /**
     * Starts true and is flipped together with cb_hide by layout_hide; putReward sends it as
     * RewardHide.
     */
    private boolean RewardHide = true;
    private ImageView iv_reward;
    private LinearLayout layout_reward;
    private EditText et_title, et_link;
    private EditText et_money, et_redpacket_count, et_praise_count;
    private CheckBox cb_hide;
    private TextView tv_sure, tv_show_content;
    private LinearLayout layout_series, layout_person, layout_type;
    private TextView tv_series;
    private TextView tv_person;
    private TextView tv_type;
    /**
     * Either 0 or 1, toggled by iv_reward; 1 makes gotoPost validate the reward fields and go
     * through the pay-password flow instead of submitting directly.
     */
    private int IsReward;
    /**
     * RewardMoney, redpocketCount and praiseCount are read from the reward fields only inside
     * gotoPost, just before validation, and putReward sends whatever values they hold.
     */
    private double RewardMoney;
    private int redpocketCount;
    private int praiseCount;
    private int publishType;//发布类型0：文字，1：语音，2：照片和语音，3：视频和照片
    private File audioFile;
    /**
     * Id returned by the UploadAudioFile request, forwarded to AddText as AudioID.
     */
    private int AudioID;
    private LinearLayout layout_hide;
    /**
     * Set by the link chooser; it makes gotoPost check the grabbed article instead of etContent,
     * and makes gotoSubmit post to AddVideoShowUrl.
     */
    private boolean islink;
    /**
     * Time of the last accepted tap on tv_sure, with the same 3000 ms window as currentTime.
     */
    private long rightTime;
    private static EntertainmentPublishActivity instance;
    private MyAdapter adapter;
    private HorizontalListView recycler;
    /**
     * Series shown in the horizontal list, filled by paraseData; MyAdapter reads it directly, so
     * notifyDataSetChanged must follow every change.
     */
    private List<MoveSeriesEntity> seriesEntities = new ArrayList<MoveSeriesEntity>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a MAIN/LAUNCHER intent reaches a task that already has activities below this one,
        // the activity finishes at once, so the existing stack stays in front and no duplicate
        // screen opens.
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
        setContentView(R.layout.activity_publish_entertaiment);
        initView();
        // Read after initView; gotoSubmit multiplies the photo audio coordinates by it.
        scale = Utils.getScreenscale(this);//获取手机屏幕密度
        context = this;
        // Published through getInstance; a newer instance overwrites it.
        instance = this;
        // 在这里恢复保存的状态

        if (savedInstanceState != null) {
            // Brings back the pending camera file path and counter, so a capture started before
            // the activity was recreated is still counted when its result arrives.
            camIndex = savedInstanceState.getInt("camIndex");
            doTakePhoto = savedInstanceState.getString("mCurrentPhotoFile");
        }

        // Loads the user's series for the horizontal list without a loading indicator; the
        // MySeries branch of processSuccess passes the reply to paraseData.
        getData(false);
    }
    /**
     * Stores the camera target path under the same keys that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // 保存拍照文件路径
        savedInstanceState.putString("mCurrentPhotoFile", doTakePhoto);
        savedInstanceState.putInt("camIndex", camIndex);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Binds every view and listener, then applies the launch extras: videopath selects video mode,
     * photolist selects photo mode, and islink opens the link editor as if its button were tapped.
     */
    protected void initView() {
        tv_sure = (TextView) findViewById(R.id.tv_sure);
        layout_edit_link= (LinearLayout) findViewById(R.id.layout_edit_link);
        tv_show_content = (TextView) findViewById(R.id.tv_show_content);
        layout_hide = (LinearLayout) findViewById(R.id.layout_hide);
        cb_hide = (CheckBox) findViewById(R.id.cb_hide);
        // Toggles the checkbox by hand and keeps RewardHide equal to its new checked state, so the
        // whole row acts as the hit area.
        layout_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cb_hide.isChecked()) {
                    cb_hide.setChecked(false);

                    RewardHide = false;
                } else {
                    cb_hide.setChecked(true);
                    RewardHide = true;
                }

            }
        });
        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        layout_link = (LinearLayout) findViewById(R.id.layout_link);
        rl_cover = (RelativeLayout) findViewById(R.id.rl_cover);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        rate = (TextView) findViewById(R.id.rate);
        precent = (TextView) findViewById(R.id.precent);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        layout_select = (LinearLayout) findViewById(R.id.layout_select);
        layout_record_voice = (LinearLayout) findViewById(R.id.layout_record_voice);
        layout_gridview = (LinearLayout) findViewById(R.id.layout_gridview);
        rl_play_voice = (RelativeLayout) findViewById(R.id.rl_play_voice);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        iv_play_voice = (ImageView) findViewById(R.id.iv_play_voice);
        et_title = (EditText) findViewById(R.id.et_title);
        et_link = (EditText) findViewById(R.id.et_link);
        iv_publish_voice = (ImageView) findViewById(R.id.iv_publish_voice);
        iv_publish_voice.setOnClickListener(this);
        iv_publish_picture = (ImageView) findViewById(R.id.iv_publish_picture);
        iv_publish_picture.setOnClickListener(this);
        iv_publish_video = (ImageView) findViewById(R.id.iv_publish_video);
        iv_publish_video.setOnClickListener(this);
        iv_publish_link = (ImageView) findViewById(R.id.iv_publish_link);
        iv_publish_link.setOnClickListener(this);
        iv_publish_pic_video = (ImageView) findViewById(R.id.iv_publish_pic_video);
        iv_publish_pic_video.setOnClickListener(this);
        iv_pic_img = (ImageView) findViewById(R.id.iv_pic_img);//照片
        // With photos already chosen it opens PhotoListActivity on the current list for editing;
        // otherwise it opens CameraActivity to start choosing.
        iv_pic_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CollectionUtils.isNotEmpty(feedItemLists)) {
                    Intent intent = new Intent(EntertainmentPublishActivity.this, PhotoListActivity.class);
                    intent.putParcelableArrayListExtra("photosold", feedItemLists);
                    intent.putExtra("ispublish", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(EntertainmentPublishActivity.this, CameraActivity.class);
                    startActivity(intent);
                }

            }
        });
        iv_video_img = (ImageView) findViewById(R.id.iv_video_img);
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);
        delete_voice = (TextView) findViewById(R.id.delete_voice);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        skbGuage = (SeekBar) findViewById(R.id.skbGuage);
        delete_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting the playback state to 0 and stopping the shared service before
                // deleting the file keeps MediaService from holding a file that no longer exists;
                // the recorder panel is then shown again.
                Constant.CURRENT_STATE = 0;
                if (intent != null) {
                    stopService(intent);
                }
                if (audioFile.exists()) {
                    audioFile.delete();
                }
                audioFile = null;
                layout_record_voice.setVisibility(View.VISIBLE);
                rl_play_voice.setVisibility(View.GONE);
                skbGuage.setProgress(0);
            }
        });
        // After a drag, state 0 starts playback from the beginning; any other state saves the
        // current state in LAST_STATE, switches to 5 and sends the seek position with the path.
        skbGuage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (Constant.CURRENT_STATE == 0) {
                    startMediaService(audioFile.getAbsolutePath());
                } else {
                    Constant.LAST_STATE = Constant.CURRENT_STATE;
                    Constant.CURRENT_STATE = 5;
                    int progress = seekBar.getProgress();
                    startMediaService(progress, audioFile.getAbsolutePath());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        etContent = (EditText) findViewById(R.id.et_content);
        et_link.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the link field loses focus and nothing has been grabbed yet, a text post
                // with an mp.weixin.qq.com link requests GrabUrl automatically.
                if (!hasFocus) {
                    if (CollectionUtils.isEmpty(linkstr) && publishType == 0 && StringUtil.notEmpty(et_link.getText().toString().trim()) && et_link.getText().toString().trim().contains("mp.weixin.qq.com")) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("Url",et_link.getText().toString().trim());

                            ajaxOfPost("http://m.app-service.example/api/AppVideoShow/GrabUrl", params, true);


                    }
                }

            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Also reached through performClick from onResume and the link chooser, so the
                // 3000 ms window guards automatic clicks as well; outside text mode (publishType
                // 0) it always shows the invalid-address toast.
                if(System.currentTimeMillis()-rightTime>3000) {
                    rightTime=System.currentTimeMillis();
                    //验证网址是否是微信文章的网址
                    if (publishType == 0 && StringUtil.notEmpty(et_link.getText().toString().trim()) && et_link.getText().toString().trim().contains("mp.weixin.qq.com")) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("Url",et_link.getText().toString().trim());
                            ajaxOfPost("http://m.app-service.example/api/AppVideoShow/GrabUrl", params, true);
                    } else {
                        showToast("请输入正确的网址");
                    }

                }
            }
        });
        tv_show_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - currentTime > 3000) {
                    currentTime = System.currentTimeMillis();
                    //验证网址是否是微信文章的网址
                    if (CollectionUtils.isEmpty(linkstr)) {
                        if (StringUtil.notEmpty(et_link.getText().toString().trim()) && et_link.getText().toString().trim().contains("mp.weixin.qq.com")) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("Url",et_link.getText().toString().trim());

                                ajaxOfPost("http://m.app-service.example/api/AppVideoShow/GrabUrl", params, true);

                        } else {
                            showToast("请输入有效网址");
                        }
                    } else {
                        layout_link.setVisibility(View.VISIBLE);
                        tv_show_content.setVisibility(View.GONE);
                    }
                }
            }
        });
        iv_reward = (ImageView) findViewById(R.id.iv_reward);
        layout_reward = (LinearLayout) findViewById(R.id.layout_reward);
        et_money = (EditText) findViewById(R.id.et_money);
        et_redpacket_count = (EditText) findViewById(R.id.et_redpacket_count);
        et_praise_count = (EditText) findViewById(R.id.et_praise_count);

        //正则表达式
        String matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";

        final Pattern pat = Pattern.compile(matchs);
        et_money.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // An entry that does not match loses its last character; setText fires this
                // watcher again, so trimming repeats until the text matches, for example 12.345
                // becomes 12.34.
                Matcher mat = pat.matcher(s);
                boolean rs = mat.matches();
                String redpacket = et_redpacket_count.getText().toString().trim();
                String money = s.toString().trim();
                if (!rs && StringUtil.notEmpty(money)) {
                    et_money.setText(s.toString().substring(0, s.length() - 1));
                } else {
                    // The like-count hint is money times 10 divided by the packet count, cut to an
                    // int: 5 with 10 packets gives 5*10/10, so the hint reads ≤5; without a valid
                    // packet count it falls back to ≤2000.
                    if (StringUtil.notEmpty(money) && Double.parseDouble(money) >= 1 && Double.parseDouble(money) <= 200) {
                        if (StringUtil.notEmpty(redpacket) && Integer.parseInt(redpacket) >= 1 && Integer.parseInt(redpacket) <= 200) {
                            et_praise_count.setHint("≤" + (int) (Double.parseDouble(money) * 10 / Integer.parseInt(redpacket)));
                        } else {
                            et_praise_count.setHint("≤2000");
                        }
                        // The packet-count hint is money times 10, capped at 200 above 20: 5 gives
                        // ≤50, while 30 gives ≤200, since 20*10 already reaches the cap.
                        if (Double.parseDouble(s.toString()) > 20 || Double.parseDouble(s.toString()) < 1) {
                            et_redpacket_count.setHint("≤200");
                        } else {
                            et_redpacket_count.setHint("≤" + (int) (Double.parseDouble(s.toString()) * 10));
                        }

                    } else {
                        et_praise_count.setHint("≤2000");
                        et_redpacket_count.setHint("≤200");
                    }


                }
            }

            public void afterTextChanged(Editable s) {

            }
        });
        et_redpacket_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Recomputes the like-count hint whenever the packet count changes, using the
                // formula from the money watcher; both values must lie between 1 and 200 for it to
                // apply.
                if (StringUtil.notEmpty(et_money.getText().toString().trim()) && StringUtil.notEmpty(s.toString()) && Double.parseDouble(et_money.getText().toString().trim()) >= 1 && Double.parseDouble(et_money.getText().toString().trim()) <= 200 && Integer.parseInt(s.toString().trim()) >= 1 && Integer.parseInt(s.toString().trim()) <= 200) {
                    et_praise_count.setHint("≤" + (int) (Double.parseDouble(et_money.getText().toString().trim()) * 10 / Integer.parseInt(s.toString().trim())));
                } else {
                    et_praise_count.setHint("≤2000");

                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the reward panel and IsReward together, so the panel is visible exactly
                // when IsReward is 1.
                if (IsReward == 1) {
                    iv_reward.setBackgroundResource(R.drawable.close_icon);
                    layout_reward.setVisibility(View.GONE);
                    IsReward = 0;
                } else {
                    iv_reward.setBackgroundResource(R.drawable.open_icon);
                    layout_reward.setVisibility(View.VISIBLE);
                    IsReward = 1;
                }
            }
        });
        // Without an image directory, PHOTO_DIR stays null and a missing-storage toast is shown.
        String photo_dir = AbFileUtil.getImageDownloadDir(this);
        if (AbStrUtil.isEmpty(photo_dir)) {
            GlobalApplication.getInstance().showToast("存储卡不存在");
        } else {
            /** 存放拍照后的相片 */
            PHOTO_DIR = new File(photo_dir);
        }

        mRecordButton = (RecordButton) findViewById(R.id.iv_record_voice);
        // Every recording is saved to the same file in the app's private files directory, so a new
        // recording takes the place of the previous one.
        String path = getApplicationContext().getFilesDir().getAbsolutePath();
        path += "/mmmm.3gp";
        mRecordButton.setSavePath(path);//设置语音文件保存路径
        // When recording ends, the counter stops and resets, the recorder panel is swapped for the
        // player panel, and audioFile points at the new file.
        mRecordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath) {
                Log.i("RECORD!!!", "finished!!!!!!!!!!" + " save to " + audioPath);
                handler.removeCallbacks(runnable);
                countdown = 0;
                tv_count_down.setText(countdown + "'");
                layout_record_voice.setVisibility(View.GONE);
                tv_count_down.setText("0'");
                countdown = 0;
                rl_play_voice.setVisibility(View.VISIBLE);
                audioFile = new File(audioPath);
                // A throwaway MediaPlayer is prepared only to read the clip length for the
                // 00:00/length label, then released; if prepare fails, the label uses whatever
                // getDuration returns.
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(audioFile.getAbsolutePath());
                    Log.i("缓存文件路径：", audioFile.getAbsolutePath());
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                tv_progress.setText("00:00/" + intToString(player.getDuration()));

                if (player != null) {
                    player.release();
                }
                // Each tap on the play icon moves the play state machine in play() one step for
                // the recorded file.
                iv_play_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        play(audioFile.getAbsolutePath());
                    }
                });

            }
        });
        mRecordButton.setOnStartRecordListener(new RecordButton.onStartRecordListener() {
            @Override
            public void onStartRecord() {
                // The first tick comes one second after recording starts; runnable then posts
                // itself again every second until removeCallbacks stops it.
                handler.postDelayed(runnable, 1000);
            }
        });
        mRecordButton.setOnCancleRecordListener(new RecordButton.onCancleRecordListener() {
            @Override
            public void onCancleRecord() {
                countdown = 0;
                tv_count_down.setText(countdown + "'");

                handler.removeCallbacks(runnable);
            }
        });

        layout_series = (LinearLayout) findViewById(R.id.layout_series);
        layout_person = (LinearLayout) findViewById(R.id.layout_person);
        layout_type = (LinearLayout) findViewById(R.id.layout_type);
        layout_series.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*跳转到选择系列界面*/
                openActivity(ChooseEntertainmentSeriesActivity.class);
            }
        });
        // People and type both request a list and open the same dialog; the VideoMemberList and
        // VideoMarkList branches of processSuccess set isperson to decide which one it shows.
        layout_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                ajaxOfPost("http://m.app-service.example/api/AppVideoShow/VideoMemberList", params, true);

            }
        });
        layout_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                ajaxOfPost("http://m.app-service.example/api/AppVideoShow/VideoMarkList", params, true);
            }
        });

        tv_series = (TextView) findViewById(R.id.tv_series);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_type = (TextView) findViewById(R.id.tv_type);


        // A video path in the launch intent goes through the same handler as a video path event,
        // so the video preview and thumbnail are set up in one place.
        if (StringUtil.notEmpty(getIntent().getStringExtra("videopath"))) {
            publishType = 3;
            onEventMainThread(getIntent().getStringExtra("videopath"));

        }
        // A photo list in the launch intent gives photo mode, with the first image as the preview.
        if (getIntent().<FeedItemList>getParcelableArrayListExtra("photolist") != null) {
            publishType = 2;
            layout_select.setVisibility(View.GONE);
            layout_gridview.setVisibility(View.VISIBLE);
            feedItemLists = getIntent().getParcelableArrayListExtra("photolist");
            if (CollectionUtils.isNotEmpty(feedItemLists)) {
                Glide.with(this).load(feedItemLists.get(0).imagePath).centerCrop().into(iv_pic_img);
            }
        }
        //列表控件
        layout_series_us= (LinearLayout) findViewById(R.id.layout_series_us);
        recycler = (HorizontalListView) findViewById(R.id.recycler);
        adapter = new MyAdapter();
        recycler.setAdapter(adapter);
        // Opening the link editor here means a link copied to the clipboard is grabbed as soon as
        // the screen appears.
        if (getIntent().getBooleanExtra("islink", false)) {
            onClick(iv_publish_link);
        }
    }

    /**
     * isshow is passed straight to ajaxOfPost as its third argument; onCreate passes false.
     */
    public void getData(boolean isshow) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
        ajaxOfPost("http://m.app-service.example/api/AppVideoShow/MySeries", params, isshow);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the link editor is open, returning to the screen picks up a newly copied
        // mp.weixin.qq.com link and grabs it; a clipboard text equal to the field is skipped, so
        // resuming does not grab the same link again.
        if(layout_edit_link.getVisibility()==View.VISIBLE){
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard.getText() != null && clipboard.getText().toString().contains("mp.weixin.qq.com") && !clipboard.getText().toString().equals(et_link.getText().toString())) {
                et_link.setText(clipboard.getText().toString());
                tv_sure.performClick();
            }
        }

    }
    /**
     * 选择系列返回
     */
    public void onEventMainThread(MoveSeriesEntity data) {
        // Copies the chosen series name into tv_series; refreshing the adapter then moves the row
        // highlight, because MyAdapter compares each row name with that text.
        tv_series.setText(data.SerieName);
        adapter.notifyDataSetChanged();

    }
    /**
     * Horizontal list of the user's series; tapping a row posts its entity on EventBus, and
     * onEventMainThread(MoveSeriesEntity) sets it as the selected series.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(seriesEntities) ? 0 : seriesEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return seriesEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = View.inflate(EntertainmentPublishActivity.this, R.layout.item_my_series_us, null);
            } else {
                view = convertView;
            }
            final MoveSeriesEntity data = seriesEntities.get(position);
            final LinearLayout layout_item = AbViewHolder.get(view, R.id.layout_item);
            final ImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
            final TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
            aq.id(imageView).image(data.SerieImageUrl);
            // Names longer than four characters get a line break after the fourth: ABCDEF shows as
            // ABCD on one line and EF on the next.
            if(data.SerieName.length()>4){
                tv_title.setText(new StringBuffer(data.SerieName).insert(4, "\n").toString());
            }else{
                tv_title.setText(data.SerieName);
            }

            // Selection is matched by name against tv_series, so two series with the same name
            // would both be highlighted.
            if(data.SerieName.equals(tv_series.getText().toString().trim())){
                layout_item.setBackgroundColor(getResources().getColor(R.color.them_color_light));
            }else{
                layout_item.setBackgroundColor(getResources().getColor(R.color.white));
            }
            layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posting rather than setting tv_series directly sends the choice through the
                    // same event handler used for every series selection.
                    EventBus.getDefault().post(data);

                }
            });

            return view;
        }
    }
    /**
     * Builds the people-or-type dialog; the tag cloud lists choices from memberText and the grid
     * mirrors personList, which always ends with an empty entry that renders as the add cell.
     */
    private void showPerson() {
        mTags_live.clear();
        tagViews.clear();
        view = View.inflate(this, R.layout.dialog_to_person, null);
        // The Dialog object is created once and reused; showInput and showCancelDialog also assign
        // this field, so this branch then reuses whichever dialog they left behind.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(this);
        lp.width = screen[0];
        // Full screen width and 80% of screen height: on a 1080x1920 screen that is 1080x1536.
        lp.height = (int) (screen[1] * 0.8);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        mTagListView_live = (TagListView1) view.findViewById(R.id.tagview_live);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        GridView myGridView = (GridView) view.findViewById(R.id.grid_zone_hot_tag);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        // Callers clear personList first, so after this line it holds just the trailing empty
        // entry that stands for the add cell.
        personList.add("");
        final PersonAdapter adapter = new PersonAdapter();
        myGridView.setAdapter(adapter);
        choose_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A size of 1 or less means only the add cell remains, so nothing has been chosen;
                // otherwise the joined names go to tv_person or tv_type.
                if (isperson) {
                    if (personList.size() <= 1) {
                        showToast("请选择人物");
                    } else {
                        tv_person.setText(getCheckData());
                        dialog.dismiss();
                    }
                } else {
                    if (personList.size() <= 1) {
                        showToast("请选择类型");
                    } else {
                        tv_type.setText(getCheckData());
                        dialog.dismiss();
                    }
                }


            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Unchecking removes the title from personList and the view from tagViews; checking
        // inserts the title before the trailing add entry, so the add entry always stays last.
        mTagListView_live.setOnTagClickListener(new TagListView1.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {


                int c;
                int mTagViewBackgroundResId;
                if (tag.isChecked()) {
                    personList.remove(tag.getTitle());
                    tag.setChecked(!tag.isChecked());

                    c = getResources().getColor(R.color.black_title_color);
                    mTagViewBackgroundResId = R.drawable.tag_bg;
                    tagView.setTextColor(c);
                    tagView.setBackgroundResource(mTagViewBackgroundResId);
                    tagViews.remove(tagView);
                } else {
                    // Size 6 means five slots plus the add entry, the most the grid shows; a new
                    // tag is accepted only if the slot before the add entry is blank and can be
                    // overwritten.
                    if(personList.size()==6){
                        if(StringUtil.empty(personList.get(personList.size()-2))){
                            personList.set(personList.size()-2,tag.getTitle());
                            c = getResources().getColor(R.color.black_title_color);
                            mTagViewBackgroundResId = R.drawable.tag_bg_down;
                            tag.setChecked(tag.isChecked() ? false : true);
                            tagView.setTextColor(c);
                            tagView.setBackgroundResource(mTagViewBackgroundResId);
                            tagViews.add(tagView);
                        }
                    }else{

                        c = getResources().getColor(R.color.black_title_color);
                        mTagViewBackgroundResId = R.drawable.tag_bg_down;
                        tag.setChecked(!tag.isChecked() ? true : false);
                        tagView.setTextColor(c);
                        tagView.setBackgroundResource(mTagViewBackgroundResId);
                        tagViews.add(tagView);
                        // A blank slot before the add entry, left by tapping the add cell, is
                        // filled first; otherwise the title is inserted before the add entry. For
                        // example, ["A", ""] becomes ["A", "B", ""].
                        if(personList.size()>1){
                            if(StringUtil.empty(personList.get(personList.size()-2))){
                                personList.set(personList.size()-2,tag.getTitle());
                            }else{
                                personList.add(personList.size()-1, tag.getTitle());
                            }
                        }else{
                            personList.add(personList.size()-1, tag.getTitle());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }


        });
        if (isperson) {
            tv_title.setText("选择人物");
            tv_content.setText("历史人物");
            setUpData();
        } else {
            tv_title.setText("选择类型");
            tv_content.setText("热门标签");
            setUpData1();
        }
        dialog.show();
    }

    /**
     * Turns each member with a non-blank MemberName into an unchecked tag whose id is its index in
     * memberText.
     */
    private void setUpData() {

        for (int i = 0; i < memberText.size(); i++) {
            if (StringUtil.notEmpty(memberText.get(i).MemberName.trim())) {
                Tag tag1 = new Tag();
                tag1.setId(i);
                tag1.setChecked(false);
                tag1.setTitle(memberText.get(i).MemberName);
                mTags_live.add(tag1);
            }

        }
        mTagListView_live.setTags(mTags_live, this);


    }

    /**
     * Same as setUpData but reads MarkName, for the type dialog.
     */
    private void setUpData1() {

        for (int i = 0; i < memberText.size(); i++) {
            if (StringUtil.notEmpty(memberText.get(i).MarkName.trim())) {
                Tag tag1 = new Tag();
                tag1.setId(i);
                tag1.setChecked(false);
                tag1.setTitle(memberText.get(i).MarkName);
                mTags_live.add(tag1);
            }

        }
        mTagListView_live.setTags(mTags_live, this);


    }

    /**
     * Joins the non-empty entries with commas and drops the trailing comma: ["A", "", "B", ""]
     * gives "A,B", and a list with no names gives an empty string.
     */
    private String getCheckData() {
        String str = "";
        for (int i = 0; i < personList.size(); i++) {
            if (!StringUtil.empty(personList.get(i))) {
                str += personList.get(i) + ",";
            }
        }
        if (StringUtil.notEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    /**
     * Raw entries from the last people or type list request; setUpData reads MemberName from them
     * and setUpData1 reads MarkName.
     */
    private List<SeriesEntity> memberText = new ArrayList<SeriesEntity>();

    /**
     * Dispatches every successful reply by request URL; several branches start the next request,
     * and the final publish branches dismiss the progress dialog and close the screen.
     */
    protected void processSuccess(String url, String datas) {
        // For photo posts with audio marks, the reply is the list of uploaded audio ids; it is
        // sent on as AudioIDs together with each picture as Pic1, Pic2 and so on.
        if ("http://m.app-service.example/Upload/UploadAudioFileList".equals(url)) {
            if (StringUtil.empty(datas)) {
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
                showToast("发布失败");
            } else {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("VideoTitle", etContent.getText().toString().trim());
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("VideoName", et_title.getText().toString().trim());
                params.put("MemberText", tv_person.getText().toString().trim());
                params.put("SerieID", tv_series.getText().toString().trim());
                params.put("MarkText", tv_type.getText().toString().trim());
                params.put("AudioIDs", datas);
                for (int i = 0; i < feedItemLists.size(); i++) {
                    params.put("Pic" + (i + 1), new File(feedItemLists.get(i).imagePath));
                }
                putReward(params);
                ajaxOfPost("http://m.app-service.example/api/AppVideoShow/AddSeriePic", params, false);
            }
        } else if (url.equals("http://m.app-service.example/api/AppVideoShow/AddSeriePic")) {
            showToast("发布成功，请等待审核");
            MyEntertainmentSeriesActivity.notfirst=true;
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            finish();
        } else if (url.equals("http://m.app-service.example/Upload/UploadAudioFile")) {
            if (StringUtil.empty(datas)) {
                showToast("发布失败");
                if(progressDialog!=null){
                    progressDialog.dismiss();
                }
            } else {
                AudioID = Integer.valueOf(datas);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("VideoTitle", etContent.getText().toString().trim());
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("VideoName", et_title.getText().toString().trim());
                params.put("MemberText", tv_person.getText().toString().trim());
                params.put("SerieID", tv_series.getText().toString().trim());
                params.put("MarkText", tv_type.getText().toString().trim());
                params.put("AudioID", AudioID);

                putReward(params);
                ajaxOfPost("http://m.app-service.example/api/AppVideoShow/AddText", params, false);
            }

        } else if (url.equals("http://m.app-service.example/api/AppVideoShow/AddText")) {
            showToast("发布成功，请等待审核");
            MyEntertainmentSeriesActivity.notfirst=true;
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            finish();

        } else if (url.equals("http://m.app-service.example/api/AppVideoShow/AddVideoShowUrl")) {
            showToast("发布成功，请等待审核");
            MyEntertainmentSeriesActivity.notfirst=true;
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            finish();

        } else if ("http://m.app-service.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
            // The reply is comma-separated: index 1 is parsed as a boolean and index 2 as the
            // amount compared with RewardMoney. A true flag with enough balance opens the password
            // input; a true flag with too little balance offers to recharge; a false flag asks the
            // user to set a pay password.
            if (StringUtil.notEmpty(datas)) {
                String[] strs = datas.split(",");
                if (Boolean.parseBoolean(strs[1])) {
                    if (Double.parseDouble(strs[2]) >= RewardMoney) {

                        showInput();
                    } else {
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        showDialog("金额不足", "您的账户余额不足，是否去充值？", "充值", null);
                    }
                } else {

                    showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
                }
            }
        } else if (url.equals("http://m.app-service.example/api/AppPolyv/InitVideoShowByVid")) {
            showToast("发布成功，请等待审核");
            MyEntertainmentSeriesActivity.notfirst=true;
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            finish();

        } else if (url.equals("http://m.app-service.example/api/AppVideoShow/GrabUrl")) {
            if (StringUtil.empty(datas)) {
                showToast("链接不可用");
            } else {
                try {
                    JSONObject json = new JSONObject(datas);
                    // getString throws when Title is missing, so such a reply skips the rebuild
                    // and leaves the previous preview untouched.
                    json.getString("Title");
                    JSONArray jsonArray = json.getJSONArray("ContentList");

                    if (jsonArray != null) {
                        linkstr.clear();
                        layout_link.removeAllViews();
                        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        int[] screen = Utils.getScreenSize(this);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String s = jsonArray.getString(i);
                            linkstr.add(s);
                            View view = LayoutInflater.from(this).inflate(R.layout.item_publish_polysaid_link, null);
                            view.setLayoutParams(lp);
                            final EditText et_content= (EditText) view.findViewById(R.id.et_content);
                            LinearLayout layout_long= (LinearLayout) view.findViewById(R.id.layout_long);
                            ImageView  iv_delete= (ImageView) view.findViewById(R.id.iv_delete);
                            view.setTag(i);
                            if(s.contains("<img src=")){
                                List<String> ls=new ArrayList<String>();
                                // Group 1 of the regex is the src address of an img tag with an
                                // image extension; each matched tag is then cut from the text, so
                                // the text left over tells whether the entry held only images.
                                Matcher matcher = Pattern.compile("<img[^>]*src=\"([^\"]*?.(jpg|gif|png|bmp|jpeg))\"[^>]*?/?>").matcher(s);
                                while (matcher.find()){
                                    ls.add(matcher.group(1));
                                    s=s.replace(matcher.group(),"");
                                }
                                // An entry made only of images shows them in layout_long and hides
                                // its text box; an entry with text shows the text with its img
                                // tags removed.
                                if(s.equals("")){
                                    layout_long.setVisibility(View.VISIBLE);
                                    et_content.setVisibility(View.GONE);
                                    final LinearLayout layout=new LinearLayout(this);
                                    layout.setLayoutParams(lp);
                                    for(int j=0;j<ls.size();j++){
                                        final String imgpath=ls.get(j);
                                        // Still images are first loaded at full size, only to
                                        // measure them before choosing how to show them; gif
                                        // addresses are handled by the branch below so they keep
                                        // their animation.
                                        if(!imgpath.equals("")&&!imgpath.contains(".gif")){
                                            final LinearLayout.LayoutParams lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            Glide.with(this).load(imgpath).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                                    int imgWidth=resource.getWidth();
                                                    int imgHeight=resource.getHeight();
                                                    // Images taller than the screen are decoded in
                                                    // slices by a BitmapRegionDecoder on a background
                                                    // thread, which keeps any single bitmap small;
                                                    // shorter images load straight into one ImageView.
                                                    if(imgHeight>screen[1]){//长图，分块解码显示

                                                        new AsyncTask<Integer, Integer, BitmapRegionDecoder>() {
                                                            @Override
                                                            protected BitmapRegionDecoder doInBackground(Integer... params) {
                                                                return returnDecoder(imgpath);
                                                            }

                                                            @Override
                                                            protected void onPostExecute(BitmapRegionDecoder bitmapRegionDecoder) {
                                                                super.onPostExecute(bitmapRegionDecoder);
                                                                try {
                                                                    mDecoder=bitmapRegionDecoder;
                                                                    if (mDecoder != null) {
                                                                        int imgWidth=mDecoder.getWidth();
                                                                        int imgHeight=mDecoder.getHeight();
                                                                        BitmapFactory.Options opts = new BitmapFactory.Options();
                                                                        layout.setOrientation(LinearLayout.VERTICAL);
                                                                        // Splits the image into 500-pixel bands, with the
                                                                        // last band ending at the image height: a height of
                                                                        // 1200 gives three passes covering 0–500, 500–1000
                                                                        // and 1000–1200. The bands are stacked vertically
                                                                        // and share the mRect field.
                                                                        for(int i=0;i<imgHeight/500+1;i++){
                                                                            ImageView view1 = new ImageView(EntertainmentPublishActivity.this);
                                                                            view1.setLayoutParams(lp);
                                                                            if ((i+1) * 500<= imgHeight) {
                                                                                mRect.set(0, i * 500, imgWidth, (i + 1) * 500);
                                                                            }else{
                                                                                mRect.set(0, i * 500, imgWidth, imgHeight);
                                                                            }

                                                                            Bitmap bm= mDecoder.decodeRegion(mRect, opts);
                                                                            view1.setImageBitmap(bm);
                                                                            layout.addView(view1);
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }.execute();
                                                    }else{
                                                        ImageView view1=new ImageView(EntertainmentPublishActivity.this);
                                                        // Caps the width at screen width minus 60 and scales
                                                        // the height to match: on a 1080-wide screen,
                                                        // 800x600 stays 800x600, while 2040x1000 becomes
                                                        // 1020x500.
                                                        lp2.width=imgWidth<screen[0]-60?imgWidth:screen[0]-60;
                                                        lp2.height=imgWidth<screen[0]-60?imgHeight:(screen[0]-60)*imgHeight/imgWidth;
                                                        view1.setLayoutParams(lp2);
                                                        Glide.with(EntertainmentPublishActivity.this).load(imgpath).asBitmap().fitCenter().dontAnimate().into(view1);
                                                        layout.setOrientation(LinearLayout.HORIZONTAL);
                                                        layout.addView(view1);
                                                    }

                                                }
                                            });


                                        }else if(!imgpath.equals("")&&imgpath.contains(".gif")){
                                            // GIFs are measured the same way, then loaded again as
                                            // animated GIFs with the source cached on disk, sized
                                            // by the same rule.
                                            final LinearLayout.LayoutParams lp3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            Glide.with(this).load(imgpath).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                                                    int imgWidth=resource.getWidth();
                                                    int imgHeight=resource.getHeight();
                                                    lp3.width=imgWidth<screen[0]-60?imgWidth:screen[0]-60;
                                                    lp3.height=imgWidth<screen[0]-60?imgHeight:(screen[0]-60)*imgHeight/imgWidth;
                                                    ImageView view1=new ImageView(EntertainmentPublishActivity.this);
                                                    view1.setLayoutParams(lp3);
                                                    Glide.with(EntertainmentPublishActivity.this).load(imgpath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(view1);
                                                    layout.setOrientation(LinearLayout.HORIZONTAL);
                                                    layout.addView(view1);

                                                }
                                            });

                                        }
                                    }
                                    layout_long.addView(layout);

                                }else{
                                    layout_long.setVisibility(View.GONE);
                                    et_content.setVisibility(View.VISIBLE);
                                    et_content.setText(s);
                                }

                            }else {
                                et_content.setText(s);
                            }
                            // Copies the loop index so the listeners keep this row's position in
                            // linkstr.
                            final int finalI = i;
                            et_content.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // Edits write back into linkstr, so gotoSubmit sends the
                                    // edited text instead of the grabbed text.
                                    linkstr.set(finalI, s.toString());
                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                            iv_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Deleting blanks the entry instead of removing it, so later
                                    // rows keep their indexes in linkstr; gotoSubmit skips blank
                                    // entries.
                                    linkstr.set(finalI, "");
                                    layout_link.removeView(layout_link.findViewWithTag(finalI));
                                }
                            });

                            layout_link.addView(view);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } else if (url.equals("http://m.app-service.example/api/AppVideoShow/VideoMemberList")) {
            // Both list replies replace memberText and clear personList before rebuilding the
            // dialog, so choices from an earlier dialog are dropped.
            if (!StringUtil.empty(datas)) {
                personList.clear();
                isperson = true;
                memberText = JSON.parseArray(datas, SeriesEntity.class);
                showPerson();
            }

        } else if (url.equals("http://m.app-service.example/api/AppVideoShow/VideoMarkList")) {
            if (!StringUtil.empty(datas)) {
                personList.clear();
                isperson = false;
                memberText = JSON.parseArray(datas, SeriesEntity.class);
                showPerson();
            }

        } else if (url.equals("http://m.app-service.example/api/AppUser/CheckPayPwd")) {
            // A successful password check closes the input dialog and submits; the isRefresh flag
            // is set on MyselfActivity when an instance of it exists.
            if (dialog != null) {
                dialog.dismiss();
            }
            gotoSubmit();
            if (MyselfActivity.getMyselfActivity() != null) {
                MyselfActivity.getMyselfActivity().isRefresh = true;
            }
        } else if (url.equals("http://m.app-service.example/api/AppVideoShow/MySeries")) {
            paraseData(datas);
        }
    }

    /**
     * Replaces the series list with the reply, skipping the series named 我的转载, and reveals the
     * list only when at least one series remains.
     */
    private void paraseData(String datas) {
        if (!StringUtil.empty(datas)) {
            List<MoveSeriesEntity> data = JSON.parseArray(datas, MoveSeriesEntity.class);
            seriesEntities.clear();
            for(MoveSeriesEntity entity:data){
                if(!entity.SerieName.equals("我的转载")){
                    seriesEntities.add(entity);
                }
            }
            if(CollectionUtils.isNotEmpty(seriesEntities)){
                layout_series_us.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * First step of the reward flow: the GetUserPayPwd reply decides whether to ask for the
     * password, offer a recharge, or ask the user to set a password.
     */
    private void getIsSeetingPW() {
        Map<String, Object> params = new HashMap<String, Object>();
        GlobalApplication.getInstance();
        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
        ajaxOfPost("http://m.app-service.example/api/AppUserInfo/GetUserPayPwd", params, true);
    }

    /**
     * Stays empty until the user enters a password in showInput; putReward always sends it as
     * PayPwd.
     */
    private String password = "";

    /** The red packet (IsReward 0 when none), sent with the show as PolySaidPublishActivity sends it with a topic. */
    private void putReward(Map<String, Object> params) {
        params.put("IsReward", IsReward);
        params.put("RewardMoney", RewardMoney);
        params.put("RewardCount", redpocketCount);
        params.put("RewardTopCount", praiseCount);
        params.put("RewardHide", RewardHide);
        params.put("PayPwd", password);
    }

    /**
     * Bottom sheet at full width and 30% of screen height. Pay stores the typed password, so
     * putReward can send it later, and sends it to CheckPayPwd.
     */
    private void showInput() {
        View view = View.inflate(this, R.layout.dialog_input_password, null);
        dialog = new Dialog(this, R.style.action_sheet);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        final EditText et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        TextView tv_forgort_pwd = (TextView) view.findViewById(R.id.tv_forgort_pwd);
        tv_forgort_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SetPayPasswordActivity.class);
                startActivity(intent);
            }
        });
        int[] screen = Utils.getScreenSize(this);
        lp.width = screen[0];
        lp.height = (int) (screen[1] * 0.3);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank entry stops here with a toast and does not reach the server.
                password = et_pwd.getText().toString().trim();
                if (StringUtil.empty(password)) {
                    showToast("支付密码不能为空！");

                } else {
                    gotoCheckPassword(password);
                }
            }
        });
        dialog.show();

    }

    /**
     * The CheckPayPwd branch of processSuccess continues with gotoSubmit when the check succeeds.
     */
    public void gotoCheckPassword(String pwd) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("PayPwd", pwd);
        ajaxOfPost("http://m.app-service.example/api/AppUser/CheckPayPwd", params, false);

    }
    /**
     * Any failed request shows the error and closes the publish progress dialog when one exists,
     * so the screen stays usable after a failed step.
     */
    protected void processError(String url, String error) {
        showToast(error);
        if(progressDialog!=null){
            progressDialog.dismiss();
        }
    }
    String doTakePhoto;
    /**
     * Opens the camera only when external storage is mounted.
     */
    private void doPickPhotoAction() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            doTakePhoto();
        } else {
            GlobalApplication.getInstance().showToast("没有可用的存储卡");
        }
    }

    private String mFileName;

    /**
     * The file name comes from the current time, and the path is kept in doTakePhoto so that it
     * survives recreation; if no camera app can handle the intent, a toast is shown.
     */
    protected void doTakePhoto() {
        try {
            // 调用系统相机拍照
            mFileName = System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
            doTakePhoto = mCurrentPhotoFile.getPath();
            final Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            GlobalApplication.getInstance().showToast("未找到系统相机程序");
        }
    }
    private ArrayList<FeedItemList> feedItemLists = new ArrayList<>();

    /**
     * Photo selection arrives as an EventBus event; the whole list takes the place of the previous
     * one, and its first image becomes the preview.
     */
    public void onEventMainThread(ArrayList<FeedItemList> entitys) {
        layout_select.setVisibility(View.GONE);
        layout_gridview.setVisibility(View.VISIBLE);
        feedItemLists = entitys;
        if (CollectionUtils.isNotEmpty(feedItemLists)) {
            Glide.with(this).load(feedItemLists.get(0).imagePath).centerCrop().into(iv_pic_img);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case CAMERA_WITH_DATA://拍照返回
                // A camera result is counted only when a target path was recorded, including one
                // restored in onCreate.
                if(!AbStrUtil.isEmpty(doTakePhoto)){
                    camIndex++;
                }

                break;
            case PHOTO_PICKED_WITH_DATA:// 调用Gallery返回的
                Uri uri = mIntent.getData();

                // Resolves the gallery URI to a file path via ChooseFileUtil before checking it.
                final String currentFilePath = getPath(uri).getPath();
                if (!AbStrUtil.isEmpty(currentFilePath)) {
                    camIndex++;
                } else {
                    GlobalApplication.getInstance().showToast("未在存储卡中找到这个文件");
                }
                break;
            case CAMERA_CROP_DATA:// 拿到剪切数据
                path = mIntent.getStringExtra("PATH"); //图片路径
                AbLogUtil.d(TAG, "裁剪后得到的图片的路径是 = " + path);
                break;
            default:
                break;
        }


    }

    /**
     * Wraps the resolved path in a file URI so callers can read it back with getPath.
     */
    public Uri getPath(Uri uri) {
        String filePath = ChooseFileUtil.getPath(context, uri);


        return Uri.fromFile(new File(filePath));

    }

    /**
     * 显示并获取焦点
     */
    private void showKeyboard() {
        // Toggles the soft keyboard; PersonAdapter calls it after adding a blank slot, which opens
        // the keyboard for typing a new name.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * A blank path shows a not-found toast; otherwise the path is stored in mPath for the upload,
     * and the video preview with its thumbnail replaces the chooser.
     */
    public void onEventMainThread(String path) {
        if (StringUtil.empty(path)) {
            showToast("未找到该视频");
        } else {
            et_title.setHint("请输入标题");
            mPath = path;

            layout_select.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            Bitmap bitmap = getVideoThumbnail(path);
            if (bitmap != null) {
                iv_video_img.setImageBitmap(bitmap);
            }
        }

    }

    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // The frame is taken at 2,000,000 microseconds, which is two seconds; any failure
            // returns null, and the caller then leaves the preview image unchanged.
            bitmap = retriever.getFrameAtTime(2 * 1000000);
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

    /**
     * Formats milliseconds as mm:ss, zero-padding values below 10: 75000 gives 75 seconds, which
     * is 1 minute and 15 seconds, shown as 01:15. Minutes are not wrapped into hours, so 6,000,000
     * ms shows as 100:00.
     */
    protected static String intToString(int currentPosition) {
        int m, s;
        s = currentPosition / 1000;//换算成秒
        m = s / 60;//换算成分钟
        s = s % 60;
        if (m <= 9) {
            if (s <= 9) {
                return "0" + m + ":" + "0" + s;
            } else {
                return "0" + m + ":" + s;
            }
        } else {
            if (s <= 9) {
                return "" + m + ":" + "0" + s;
            } else {
                return "" + m + ":" + s;
            }
        }
    }

    /**
     * Steps the shared state 0→1→2→3→2…, sending the file to MediaService on every step. The icon
     * shows pause in states 1 and 3 and play in state 2; any other state, such as 5, ignores the
     * tap.
     */
    private void play(String datasource) {

        switch (Constant.CURRENT_STATE) {
            case 0:
                Constant.CURRENT_STATE = 1;
                iv_play_voice.setImageResource(R.drawable.mediaplayer_pause);
                startMediaService(datasource);
                break;
            case 1:
                Constant.CURRENT_STATE = 2;
                iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
                startMediaService(datasource);
                break;
            case 2:
                Constant.CURRENT_STATE = 3;
                iv_play_voice.setImageResource(R.drawable.mediaplayer_pause);
                startMediaService(datasource);
                break;
            case 3:
                Constant.CURRENT_STATE = 2;
                iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
                startMediaService(datasource);
                break;
            default:
                break;
        }


    }

    /**
     * One Intent shared by every instance and both startMediaService overloads; onDestroy and the
     * delete button stop the service with it.
     */
    private static Intent intent;

    /**
     * Adds the seek position to the shared intent; because the intent is reused, this progress
     * extra stays on it for later one-argument calls.
     */
    private void startMediaService(int progress, String datasource) {
        if (intent == null) {
            intent = new Intent(this, MediaService.class);
        }
        intent.putExtra("progress", progress);
        intent.putExtra("datasource", datasource);
        intent.putExtra("voicetype", 0);
        startService(intent);

    }

    private void startMediaService(String datasource) {
        if (intent == null) {
            intent = new Intent(this, MediaService.class);
        }
        intent.putExtra("datasource", datasource);
        intent.putExtra("voicetype", 0);
        startService(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen while the state is 1 or 3 moves it to 2, updates the icon and
        // notifies the service.
        if (audioFile != null && (Constant.CURRENT_STATE == 1 || Constant.CURRENT_STATE == 3)) {
            Constant.CURRENT_STATE = 2;
            iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
            startMediaService(audioFile.getAbsolutePath());
        }
        // If stop throws, a new recorder takes its place, so the release below always has an
        // object to act on.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {
                recorder = null;
                recorder = new MediaRecorder();
            }
            recorder.release();
            recorder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the shared state means the next screen that plays audio starts from state 0.
        Constant.CURRENT_STATE = 0;
        if (intent != null) {
            stopService(intent);
        }
    }

    public static EntertainmentPublishActivity getInstance() {
        return instance;
    }

    /**
     * Message codes for upload progress, success and failure; codes 4 and 6 carry playback
     * progress and playback reset.
     */
    private final int REFRESH_PROGRESS = 1;
    private final int SUCCESS = 2;
    private final int FAILURE = 3;

    public EntertainmentPublishActivity() {
    }

    /**
     * Runs on the thread that created the activity, so listeners and other components can post UI
     * updates to it from background threads.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // The seek bar maximum follows the duration of each message, so its progress stays
                // in milliseconds.
                case 4://播放进度
                    Bundle bundle = msg.getData();

                    int currentPosition = bundle.getInt("currentPosition");
                    int duration = bundle.getInt("duration");
                    String currentPosition_s = intToString(currentPosition);
                    String duration_s = intToString(duration);
                    tv_progress.setText(currentPosition_s + "/" + duration_s);
                    skbGuage.setProgress(currentPosition);
                    skbGuage.setMax(duration);

                    break;
                case REFRESH_PROGRESS:
                    long count = msg.getData().getLong("count");
                    // 目前已上传字节
                    long total = msg.getData().getLong("total");
                    // 总字节
                    progress.setMax((int) total);
                    progress.setProgress((int) count);
                    // Percentage uploaded as a whole number; the +1 keeps the division defined
                    // when total is 0. Count 50 with total 99 gives 5000/100, which is 50.
                    rate.setText(100 * count / (total + 1) + "");
                    break;
                case SUCCESS:
                    String vid = msg.getData().getString("vid");
                    // The uploader entry for mPath is removed 200 ms later, while the video post
                    // is created right away from the returned vid; an empty vid creates no post.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (StringUtil.notEmpty(mPath)) {
                                PolyvUploaderManager.removePolyvUpload(mPath);
                            }
                        }
                    }, 200);
                    if (StringUtil.notEmpty(vid)) {

                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("Vid", vid);
                        params.put("NewSeries", tv_series.getText().toString().trim());
                        params.put("MemberText", tv_person.getText().toString().trim());
                        params.put("VideoName", et_title.getText().toString().trim());
                        params.put("VideoTitle", etContent.getText().toString().trim());
                        params.put("MarkText", tv_type.getText().toString().trim());
                        putReward(params);
                        ajaxOfPost("http://m.app-service.example/api/AppPolyv/InitVideoShowByVid", params, false);
                    }
                    break;
                case FAILURE:
                    int errorCode = msg.getData().getInt("error");
                    // Error categories 1, 2 and 3 have messages; any other category shows nothing.
                    switch (errorCode) {
                        case 1:
                            Toast.makeText(context, "文件不存在，或者大小为0", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                            Toast.makeText(context, "不是支持上传的视频格式", Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Toast.makeText(context, "网络异常，请重试", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case 6:
                    // Sets the state back to 0 and shows the play icon, so the next tap in play()
                    // starts from the beginning.
                    Constant.CURRENT_STATE = 0;
                    iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
                    break;
            }
        }
    };

    /**
     * Counts recording seconds; it posts itself again every second until a finish or cancel
     * listener removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countdown++;
            tv_count_down.setText(countdown + "'");
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Chooser buttons: video and photo options open other screens and set publishType before any
     * result exists, while the voice and link options switch panels in place.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publish_video:
                //视频
                Intent intent = new Intent(EntertainmentPublishActivity.this, MediaRecorderActivity.class);
                intent.putExtra("videoType", 0);
                startActivity(intent);
                // publishType is 3 here even though no video has been chosen yet; gotoSubmit later
                // checks that mPath is set.
                publishType = 3;
                break;
            case R.id.iv_publish_picture:

                publishType = 2;
                et_title.setHint("请输入标题");
                Intent intent3 = new Intent(this, CameraActivity.class);
                startActivity(intent3);

                break;
            case R.id.iv_publish_voice:
                layout_select.setVisibility(View.GONE);
                layout_record_voice.setVisibility(View.VISIBLE);
                publishType = 1;
                et_title.setHint("请输入标题");
                break;
            case R.id.iv_publish_pic_video:
                Intent intent1 = new Intent(EntertainmentPublishActivity.this, CameraActivity.class);
                // The isaudioandpic extra is passed to CameraActivity, and publishType is set to
                // 3.
                intent1.putExtra("isaudioandpic", true);
                startActivity(intent1);
                publishType = 3;
                break;
            case R.id.iv_publish_link:
                layout_select.setVisibility(View.GONE);
                // Link mode keeps publishType at its current value; gotoSubmit takes the link
                // branch only while publishType is 0 and islink is true.
                islink = true;
                layout_edit_link.setVisibility(View.VISIBLE);
                layout_content.setVisibility(View.GONE);
                tv_show_content.setVisibility(View.VISIBLE);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // A copied mp.weixin.qq.com link is pasted and grabbed at once through the tv_sure
                // click path, which has its own 3000 ms window.
                if(clipboard.getText()!=null&&clipboard.getText().toString().contains("mp.weixin.qq.com")){
                    et_link.setText(clipboard.getText().toString());
                    tv_sure.performClick();
                }
                break;
        }
    }

    // 当前显示的mRect大小
    private final Rect mRect = new Rect();
    /**
     * Tag state for the people or type dialog; showPerson clears mTags_live and tagViews before
     * each build, and tagViews holds the views currently shown as checked.
     */
    private List<Tag> mTags_live = new ArrayList<Tag>();
    private TagListView1 mTagListView_live;
    private List<TagView> tagViews = new ArrayList<TagView>();
    /**
     * Chosen names in display order, always followed by one empty entry for the add cell; a blank
     * entry before it is a slot the user is typing into.
     */
    private List<String> personList = new ArrayList<String>();
    /**
     * True when the dialog lists people, false when it lists types; the list reply sets it, and it
     * decides both the titles and which text view receives the result.
     */
    private boolean isperson;
    private float scale;//获取手机屏幕密度

    @Override
    public void onConfigurationChanged(Configuration config) {

        super.onConfigurationChanged(config);
    }

    /**
     * Keeps only ASCII letters, digits and CJK characters from U+4E00 to U+9FA5, then trims: "Ab-1
     * 张!" becomes "Ab1张".
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]";//清除掉所有特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Centered dialog whose confirm button opens AccountBlanceActivity for recharging.
     */
    private void showDialog(String title, String content, String sure, Class<?> pclass) {

        View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openActivity(AccountBlanceActivity.class);
            }
        });
        view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Checks the form in order: content or grabbed article, series, type, then the reward fields.
     * A reward post goes on to the pay-password flow; a post without a reward is submitted
     * directly.
     */
    public void gotoPost(View view) {
        if(islink){
            // In link mode with nothing grabbed yet, a valid link starts the grab and returns, so
            // the user must press publish again once the preview exists.
            if (CollectionUtils.isEmpty(linkstr)) {
                if (StringUtil.notEmpty(et_link.getText().toString().trim())&&et_link.getText().toString().trim().contains("mp.weixin.qq.com")) {
                    /*刷新*/
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("Url",et_link.getText().toString().trim());

                        ajaxOfPost("http://m.app-service.example/api/AppVideoShow/GrabUrl", params, true);
                    return;
                } else {
                    showToast("请输入有效网址");
                    return;
                }
            }

        }else{
            if(StringUtil.empty(etContent.getText().toString().trim())){
                showToast("请输入内容");
                return;
            }
        }
        if(StringUtil.empty(tv_series.getText().toString().trim())){
            showToast("请选择系列");
        }else if(StringUtil.empty(tv_type.getText().toString().trim())){
            showToast("请选择类型");
        }else {
            // Reward limits: money from 1 to 200; packets from 1 to money×10, never above 200;
            // likes from 1 to money×10 divided by packets. With 2.5 and 10 packets, likes may be 1
            // or 2.
            if (IsReward == 1) {
                if (StringUtil.notEmpty(et_money.getText().toString().trim())) {
                    RewardMoney = Double.valueOf(et_money.getText().toString().trim());
                }else{
                    RewardMoney=0;
                }
                if (RewardMoney > 200 || RewardMoney < 1) {
                    showToast("悬赏金额不能小于1或大于200");
                } else {
                    if (StringUtil.notEmpty(et_redpacket_count.getText().toString().trim())) {
                        redpocketCount = Integer.valueOf(et_redpacket_count.getText().toString().trim());
                    }else{
                        redpocketCount=0;
                    }
                    if (redpocketCount > 200) {
                        showToast("红包个数不能小于1或大于200");
                    } else if (redpocketCount > RewardMoney * 10 || redpocketCount < 1) {
                        if (RewardMoney * 10 > 200) {
                            showToast("红包个数不能小于1或大于200");
                        } else {
                            showToast("红包个数不能小于1或大于" + ((int) (RewardMoney * 10)));
                        }
                    } else {
                        if (StringUtil.notEmpty(et_praise_count.getText().toString().trim())) {
                            praiseCount = Integer.valueOf(et_praise_count.getText().toString().trim());
                        }else{
                            praiseCount=0;
                        }
                        // Integer division is not used here, so 25/10 = 2.5 allows a like count of
                        // 2, and the message shows the value cut to an int.
                        if (praiseCount > RewardMoney * 10 / redpocketCount || praiseCount < 1) {
                            showToast("点赞数不能小于1或大于" + ((int) (RewardMoney * 10 / redpocketCount)));
                        } else {
                            getIsSeetingPW();
                        }
                    }
                }
            } else {
                gotoSubmit();
            }
        }
    }

    private ProgressDialog progressDialog = null;
    /**
     * Sends the post by publishType: 1 uploads the voice clip, 2 uploads audio marks and photos, 3
     * starts the video upload, and 0 posts text or the link article. Each branch starts the first
     * request in a chain that processSuccess finishes.
     */
    public void gotoSubmit() {

        if (publishType == 1) {
            if (audioFile == null) {
                showToast("请上传语音");
            } else {
                Map<String, Object> params = new HashMap<String, Object>();
                // The recorded file goes out under the VideoTitle key; the single id in the reply
                // becomes AudioID for the text post.
                params.put("VideoTitle", audioFile);

                    ajaxOfPost("http://m.app-service.example/Upload/UploadAudioFile", params, false);

                showProgressDialog();

            }
        } else if (publishType == 2) {
            if (CollectionUtils.isEmpty(feedItemLists)) {
                showToast("请选择图片");
            } else {
                String AudioStart = "";
                String AudioYAxis = "";
                String AudioXAxis = "";
                String IsBag = "";
                int x = 0;
                Map<String, Object> params = new HashMap<String, Object>();
                int preheight = 0;
                // preheight is the running total of image heights, so height is the top edge of
                // the current image within the whole stacked column.
                for (FeedItemList feedItemList : feedItemLists) {
                    preheight += feedItemList.imageHeight;
                    int height = preheight - feedItemList.imageHeight;
                    for (FeedItem feedItem : feedItemList.feedItems) {
                        if (StringUtil.notEmpty(feedItem.AudioPath)) {
                            x += 1;
                            params.put("Audio" + x, new File(feedItem.AudioPath));

                        }
                        // Each mark's vertical position is that top edge plus its own y times
                        // scale: with images 400 and 600 tall and a mark at y 50 on the second
                        // image with scale 2, this gives 400 + 100 = 500.
                        AudioStart = AudioStart + ((int) (height + feedItem.AudioYAxis * scale)) + ",";
                        AudioXAxis = AudioXAxis + ((int) (feedItem.AudioXAxis * scale)) + ",";
                        IsBag = IsBag + (feedItem.IsBag) + ",";
                    }
                }
                // Positions are listed for every mark, while only marks with an audio path add an
                // Audio file, so any mark at all sends the post through UploadAudioFileList.
                AudioYAxis = StringUtil.empty(AudioStart) ? "" : AudioStart.substring(0, AudioStart.length() - 1);
                if (StringUtil.notEmpty(AudioYAxis)) {
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("AudioStart", AudioYAxis);
                    params.put("AudioXAxis", StringUtil.empty(AudioXAxis) ? "" : AudioXAxis.substring(0, AudioXAxis.length() - 1));
                    params.put("AudioYAxis", AudioYAxis);
                    params.put("AudioEnd", AudioYAxis);
                    params.put("IsBag", StringUtil.empty(IsBag) ? "" : IsBag.substring(0, IsBag.length() - 1));

                        ajaxOfPost("http://m.app-service.example/Upload/UploadAudioFileList", params, false);
                } else {
                    params.put("VideoTitle", etContent.getText().toString().trim());
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("VideoName", et_title.getText().toString().trim());
                    params.put("MemberText", tv_person.getText().toString().trim());
                    params.put("SerieID", tv_series.getText().toString().trim());
                    params.put("MarkText", tv_type.getText().toString().trim());
                    params.put("AudioIDs","");
                    for (int i = 0; i < feedItemLists.size(); i++) {
                        params.put("Pic" + (i + 1), new File(feedItemLists.get(i).imagePath));
                    }
                        putReward(params);
                        ajaxOfPost("http://m.app-service.example/api/AppVideoShow/AddSeriePic", params, false);
                }
                showProgressDialog();
            }
        } else if (publishType == 3) {
            if (StringUtil.empty(mPath)) {
                showToast("请选择视频！");
            } else {

                // The notification id, the upload name (the file name without its extension) and
                // the listener are tied to this path; upload progress is shown over rl_cover.
                int id = PolyvULNotificationService.getId(mPath);
                etContent.getText().toString().trim();
                String s = new File(mPath).getName();
                uploader = PolyvUploaderManager.getPolyvUploader(mPath, s.substring(0, s.lastIndexOf(".")), "示例应用");
                MyUploadListener uploadListener = new MyUploadListener(id);
                uploader.setUploadListener(uploadListener);
                uploader.start();
                rl_cover.setVisibility(View.VISIBLE);
            }
        }else if(publishType==0){

            if(islink){
                Map<String, Object> params = new HashMap<String, Object>();
                GlobalApplication.getInstance();
                params.put("UserId",GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("Url",et_link.getText().toString().trim());
                String content="";
                // Wraps every non-blank grabbed or edited paragraph in p tags and joins them in
                // order; paragraphs deleted in the preview are blank and are left out.
                for(int i=0;i<linkstr.size();i++){
                    if(StringUtil.notEmpty(linkstr.get(i))){
                        String item="<p>"+linkstr.get(i)+"</p>";
                        content+=item;
                    }
                }
                params.put("VideoTitle",content);
                params.put("VideoName", et_title.getText().toString().trim());
                params.put("MemberText", tv_person.getText().toString().trim());
                params.put("SerieID", tv_series.getText().toString().trim());
                params.put("MarkText", tv_type.getText().toString().trim());
                putReward(params);
                ajaxOfPost("http://m.app-service.example/api/AppVideoShow/AddVideoShowUrl", params, false);
                showProgressDialog();
            }else {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("VideoTitle", etContent.getText().toString().trim());
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("VideoName", et_title.getText().toString().trim());
                params.put("MemberText", tv_person.getText().toString().trim());
                params.put("SerieID", tv_series.getText().toString().trim());
                params.put("MarkText", tv_type.getText().toString().trim());
                params.put("AudioID", 0);
                putReward(params);
                ajaxOfPost("http://m.app-service.example/api/AppVideoShow/AddText", params, false);
                showProgressDialog();
            }
        }
    }

    /**
     * A new non-cancelable dialog on each call; processSuccess and processError dismiss the most
     * recent one.
     */
    @Override
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("请稍候，正在努力发布中...");
        progressDialog.show();
    }

    /**
     * Paragraphs from the last GrabUrl reply, indexed like the preview rows; it is empty until a
     * grab succeeds, and gotoPost, tv_show_content and the focus listener use that emptiness as
     * the not-yet-grabbed test.
     */
    private List<String> linkstr = new ArrayList<String>();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back is always consumed and asks for confirmation instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showCancelDialog("取消发布", "是否放弃发布", "确定", "取消");
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
    @Override
    public void goBack(View view) {
        showCancelDialog("取消发布", "是否放弃发布", "确定", "取消");
    }
    /**
     * Confirming pauses any running video upload, drops the uploader kept for mPath and closes the
     * screen; cancel only dismisses. Both play the click sound when the app has sound turned on.
     */
    private void showCancelDialog(String title, String content, String sure, String cancle) {
        View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
        dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        tv_dialog_cancle.setText(cancle);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null&&GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                if (uploader != null)
                    uploader.pause();
                if (StringUtil.notEmpty(mPath)) {
                    PolyvUploaderManager.removePolyvUpload(mPath);
                }
                finish();

            }
        });

        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null&&GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Static, so the uploader started by gotoSubmit can be paused from the cancel dialog.
     */
    static PolyvUploader uploader;
    private RelativeLayout rl_cover;

    /**
     * Uploader callbacks are turned into Handler messages, so the UI changes happen in
     * handleMessage instead of in the callback.
     */
    private class MyUploadListener implements PolyvUploader.UploadListener {
        private int id;

        public MyUploadListener(int id) {
            this.id = id;
        }

        @Override
        public void upCount(long count, long total) {
            int i = (int) (100 * count / total);
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            // 目前已上传字节
            bundle.putLong("count", count);
            // 总字节
            bundle.putLong("total", total);
            msg.setData(bundle);
            msg.what = REFRESH_PROGRESS;
            handler.sendMessage(msg);
        }

        @Override
        public void success(long total, String vid) {
            Message msg = handler.obtainMessage();
            msg.what = SUCCESS;
            Bundle bundle = new Bundle();
            bundle.putString("vid", vid);
            msg.setData(bundle);
            // Success is delivered 500 ms late, which lets the earlier progress messages be
            // handled first.
            handler.sendMessageDelayed(msg, 500);
        }

        @Override
        public void fail(int category) {
            Message msg = handler.obtainMessage();
            msg.what = FAILURE;
            Bundle bundle = new Bundle();
            bundle.putInt("error", category);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * 解析大图
     */
    public BitmapRegionDecoder returnDecoder(String url) {
        // Downloads the image over HTTP and wraps the stream in a region decoder; any failure,
        // including a malformed address, is printed and null is returned, and onPostExecute then
        // draws nothing.
        URL myFileUrl = null;
        BitmapRegionDecoder bitmap = null;
        HttpURLConnection conn = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapRegionDecoder.newInstance(is, true);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Decoder for the latest long image; each long-image task overwrites it when it finishes.
     */
    private BitmapRegionDecoder mDecoder;
    /**
     * Grid of chosen names backed by personList: positions 5 and later are hidden, the last entry
     * is the add cell, blank entries are editable slots, and filled entries are read-only names
     * with a remove icon.
     */
    class PersonAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(personList) ? 0 : personList.size();
        }

        @Override
        public Object getItem(int position) {
            return personList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            if(convertView!=null){
                view=convertView;
            }else{
                view=View.inflate(context, R.layout.item_entertainment_choose,null);
            }
            final RelativeLayout rl_add=AbViewHolder.get(view,R.id.rl_add);
            final EditText et_add=AbViewHolder.get(view,R.id.et_add);
            ImageView iv_add=AbViewHolder.get(view,R.id.iv_add);
            TextView tv_add=AbViewHolder.get(view,R.id.tv_add);
            if(position>=5){
                rl_add.setVisibility(View.GONE);
                tv_add.setVisibility(View.GONE);
                et_add.setEnabled(false);
                et_add.setText("");
            }else if(position==personList.size()-1){
                rl_add.setVisibility(View.GONE);
                tv_add.setVisibility(View.VISIBLE);
                et_add.setEnabled(false);
                et_add.setText("");
            }else if(StringUtil.empty(personList.get(position))){
                rl_add.setVisibility(View.VISIBLE);
                tv_add.setVisibility(View.GONE);
                et_add.setEnabled(true);
                et_add.setText("");
            }else{
                rl_add.setVisibility(View.VISIBLE);
                tv_add.setVisibility(View.GONE);
                et_add.setEnabled(false);
                et_add.setText(personList.get(position));
            }
            // Only an editable slot takes focus, which places the cursor in the new slot created
            // by the add cell.
            if(et_add.isEnabled()){
                et_add.setFocusable(true);
                et_add.setFocusableInTouchMode(true);
                et_add.requestFocus();
                et_add.findFocus();
            }else{
                et_add.setFocusable(false);
                et_add.setFocusableInTouchMode(false);
            }
            // A watcher is added on every getView call, so a recycled row builds up watchers; each
            // one acts only while its EditText is enabled.
            et_add.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(et_add.isEnabled()){
                    // Removes disallowed characters and keeps the cursor at the end, then writes
                    // the result into the slot before the add entry, which is always the one being
                    // typed.
                    String str = stringFilter(s.toString());
                    if (!s.toString().equals(str)) {
                        et_add.setText(str);
                        //设置新的光标所在位置
                        et_add.setSelection(str.length());
                    }
                    personList.set(personList.size()-2,et_add.getText().toString().trim());
                }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before removing a name, any checked tag with the same title is unchecked and
                    // dropped from tagViews, so the tag cloud and the grid stay in step.
                    for(int j=0;j<tagViews.size();j++){
                         if(personList.get(position).equals(tagViews.get(j).getText())){
                             final int c= getResources().getColor(R.color.them_color);
                             final int mTagViewBackgroundResId= R.drawable.tag_bg;
                             ((Tag) tagViews.get(j).getTag()).setChecked(false);
                             tagViews.get(j).setTextColor(c);
                             tagViews.get(j).setBackgroundResource(mTagViewBackgroundResId);
                             tagViews.remove(j);
                             break;
                         }
                    }
                    personList.remove(position);
                    notifyDataSetChanged();
                }
            });

            tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new blank slot is added only when the slot before the add entry is already
                    // filled, so at most one blank slot exists at a time.
                    if(personList.size()>1){
                        if (!StringUtil.empty(personList.get(personList.size() - 2))) {

                            personList.add("");
                            notifyDataSetChanged();
                            showKeyboard();
                        }
                    }else{
                        personList.add("");
                        notifyDataSetChanged();
                        showKeyboard();
                    }
                }
            });


            return view;
        }
    }
}
