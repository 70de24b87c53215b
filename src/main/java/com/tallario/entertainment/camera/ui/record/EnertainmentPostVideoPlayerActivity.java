/*
 * Plays back a recorded video from the "path" extra in a looping square player and collects a
 * description, series, people and types, then uploads the file with PolyvUploader and registers
 * the result with the server. Upload callbacks are relayed through handler, which updates the
 * progress cover and, on success, posts the form fields with the returned vid; processSuccess
 * finishes the activity once that post succeeds. The people and type pickers share one dialog
 * built by showPerson, whose choices live in personList and render through PersonAdapter. Back
 * shows a confirm dialog that cancels the upload before finishing.
 */
package com.tallario.entertainment.camera.ui.record;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.easefun.polyvsdk.upload.PolyvUploader;
import com.easefun.polyvsdk.upload.PolyvUploaderManager;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.camera.ui.widget.SurfaceVideoView;
import com.tallario.entertainment.camera.utils.ToastUtils;
import com.tallario.entertainment.entity.MoveSeriesEntity;
import com.tallario.entertainment.entity.SeriesEntity;
import com.tallario.entertainment.ui.ChooseEntertainmentSeriesActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.upload.PolyvULNotificationService;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView1;
import com.tallario.entertainment.widgets.tag.TagView;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the video view's prepare, play-state, error, completion, info and
 * click callbacks, so all playback control lives in this class.
 */
public class EnertainmentPostVideoPlayerActivity extends EventBusActivity implements SurfaceVideoView.OnPlayStateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener {
    private SurfaceVideoView mVideoView;

    /**
     * Last list parsed from the member or mark endpoint; setUpData or setUpData1 turns it into
     * tags depending on isperson.
     */
    private List<SeriesEntity> memberText = new ArrayList<>();
    /**
     * 播放状态提示
     */
    private View mPlayerStatus;

    private TextView rate;

    private TextView precent;
    /**
     * 加载
     */
    private View mLoading;

    private EditText et_content;

    private ImageView iv_myself_img;

    /**
     * Set in onPause only when the video was playing, so onResume restarts playback only for a
     * video the user had not paused.
     */
    private boolean mNeedResume;

    private RelativeLayout rl_cover;

    private LinearLayout layout_person, layout_works, layout_series, layout_type;

    private EditText et_works;

    private TextView tv_person, tv_series, tv_type;

    private ProgressBar progress;

    /**
     * Message codes that MyUploadListener sends to handler.
     */
    private static final int REFRESH_PROGRESS = 1;
    private static final int SUCCESS = 2;
    private static final int FAILURE = 3;

    /**
     * Created while the activity is constructed on the main thread, so its messages run there and
     * may touch views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_PROGRESS:
                    final long count = msg.getData().getLong("count");
                    final long total = msg.getData().getLong("total");
                    // Both values are cast to int, so the bar's max and position follow the
                    // uploader's byte counts.
                    progress.setMax((int) total);
                    progress.setProgress((int) count);
                    // Adding 1 to total keeps a total of 0 from dividing by zero; count 50 and
                    // total 100 give 5000 / 101 = 49.
                    rate.setText((100 * count / (1 + total)) + "");
                    break;
                case SUCCESS:
                    Bundle bundle = msg.getData();
                    final String vid = bundle.getString("vid");
                    // The manager entry for mPath is dropped 200 ms later, after the uploader has
                    // finished reporting.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (StringUtil.notEmpty(mPath)) {
                                PolyvUploaderManager.removePolyvUpload(mPath);
                            }
                        }
                    }, 200);

                    // Only a non-empty vid is registered; the post sends the form fields read now,
                    // and its success path in processSuccess toasts and finishes.
                    if (StringUtil.notEmpty(vid)) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                        params.put("Vid", vid);
                        params.put("NewSeries", tv_series.getText().toString().trim());
                        params.put("MemberText", tv_person.getText().toString().trim());
                        params.put("VideoName", et_works.getText().toString().trim());
                        // title was set from the description in gotoPost just before the upload
                        // started.
                        params.put("VideoTitle", title);
                        params.put("MarkText", tv_type.getText().toString().trim());
                        ajaxOfPost("http://m.app.example/api/AppPolyv/InitVideoShowByVid", params, false);
                    }
                    break;
                case FAILURE:
                    Bundle bundle1 = msg.getData();
                    // Categories 1 to 3 each get their own toast; any other category is ignored.
                    final int errorType = bundle1.getInt("error");
                    switch (errorType) {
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
                default:
                    break;
            }
        }
    };

    private InputMethodManager manager;

    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on during playback and upload.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPath = getIntent().getStringExtra("path");
        // Without a path there is nothing to play or upload, so the activity closes before
        // inflating its layout.
        if (StringUtils.isEmpty(mPath)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_entertainment_post_video_player);
        manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        progress = (ProgressBar) findViewById(R.id.progressBar);
        rate = (TextView) findViewById(R.id.rate);
        precent = (TextView) findViewById(R.id.precent);
        rl_cover = (RelativeLayout) findViewById(R.id.rl_cover);
        layout_works = (LinearLayout) findViewById(R.id.layout_works);
        layout_series = (LinearLayout) findViewById(R.id.layout_series);
        layout_person = (LinearLayout) findViewById(R.id.layout_person);
        layout_type = (LinearLayout) findViewById(R.id.layout_type);
        layout_series.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen series comes back through onEventMainThread.
                openActivity(ChooseEntertainmentSeriesActivity.class);
            }
        });
        layout_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply lands in processSuccess, which opens the people picker.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoMemberList", params, true);
            }
        });
        layout_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply lands in processSuccess, which opens the type picker with isperson
                // false.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoMarkList", params, true);
            }
        });
        et_works = (EditText) findViewById(R.id.et_works);
        tv_series = (TextView) findViewById(R.id.tv_series);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_type = (TextView) findViewById(R.id.tv_type);

        mVideoView = (SurfaceVideoView) findViewById(R.id.videoview);
        mPlayerStatus = findViewById(R.id.play_status);
        mLoading = findViewById(R.id.loading);
        et_content = (EditText) findViewById(R.id.et_content);
        iv_myself_img = (ImageView) findViewById(R.id.iv_myself_img);
        // Same view as mLoading, held again as a ProgressBar so aq can hide it.
        progressBar = (ProgressBar) findViewById(R.id.loading);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnPlayStateListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnClickListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnCompletionListener(this);
        // Sets the player height to the screen width, giving a square video area.
        mVideoView.getLayoutParams().height = DeviceUtils.getScreenWidth(this);
        findViewById(R.id.root).setOnClickListener(this);
        // Opening the path starts preparation; onPrepared then starts playback.
        mVideoView.setVideoPath(mPath);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the trimmed description length against 100, so "ab " displays 2/100.
                aq.id(R.id.tv_feedback_count).text(String.valueOf(et_content.getText().toString().trim().length()) + "/100");
            }
        });
        preset = BitmapFactory.decodeResource(getResources(), R.drawable.order_refund_add_pic);
        // When a frame can be read, it becomes the cover image and the loading bar is hidden; if
        // not, the bar stays until onPrepared.
        Bitmap bitmap = getVideoThumbnail(mPath);
        if (bitmap != null) {
            iv_myself_img.setImageBitmap(bitmap);
            aq.id(progressBar).gone();
        }
    }

    /**
     * Receives MoveSeriesEntity events on the main thread and shows the series name, which
     * gotoPost requires to be non-empty.
     */
    public void onEventMainThread(MoveSeriesEntity data) {
        tv_series.setText(data.SerieName);
    }

    private Bitmap preset;

    /**
     * Validates in order, description then series, and stops at the first empty one with a toast,
     * so no upload starts with a missing field.
     */
    public void gotoPost(View view) {
        if (sound != null && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        if (StringUtil.empty(et_content.getText().toString().trim())) {
            showToast("请输入作品描述");
            return;
        }

        if (StringUtil.empty(tv_series.getText().toString().trim())) {
            showToast("请选择系列");
            return;
        }
        // The id is only stored in MyUploadListener.
        int id = PolyvULNotificationService.getId(mPath);
        title = et_content.getText().toString().trim();
        // The uploader is keyed by mPath, the same key that is removed on success and on cancel.
        uploader = PolyvUploaderManager.getPolyvUploader(mPath, title, mPath);
        MyUploadListener uploadListener = new MyUploadListener(id);
        uploader.setUploadListener(uploadListener);
        uploader.start();
        // Shows the cover holding the progress bar and rate text while the upload runs.
        rl_cover.setVisibility(View.VISIBLE);
    }

    private String title;
    PolyvUploader uploader;

    /**
     * Both branches show the server's message as a toast.
     */
    @Override
    protected void processError(String url, String datas) {
        if ("http://m.app.example/api/AppPolyv/InitVideoShowByVid".equals(url)) {
            showToast(datas);
        } else {
            showToast(datas);
        }
    }

    /**
     * Routes by request URL: registration success ends the activity, while the member and mark
     * lists each reset personList and open the shared picker.
     */
    @Override
    protected void processSuccess(String url, String datas) {
        if ("http://m.app.example/api/AppPolyv/InitVideoShowByVid".equals(url)) {
            showToast("上传成功！");
            finish();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/VideoMemberList")) {
            if (!StringUtil.empty(datas)) {
                personList.clear();
                isperson = true;
                // Both lists parse into SeriesEntity; isperson decides whether MemberName or
                // MarkName is read later.
                memberText = JSON.parseArray(datas, SeriesEntity.class);
                showPerson();
            }
        } else if (url.equals("http://m.app.example/api/AppVideoShow/VideoMarkList")) {
            if (!StringUtil.empty(datas)) {
                personList.clear();
                isperson = false;
                memberText = JSON.parseArray(datas, SeriesEntity.class);
                showPerson();
            }
        }
    }

    /**
     * Turns uploader callbacks into handler messages, so all view changes happen in handleMessage
     * on the main thread.
     */
    private class MyUploadListener implements PolyvUploader.UploadListener {
        private int id;

        public MyUploadListener(int id) {
            super();
            this.id = id;
        }

        @Override
        public void fail(int category) {
            Message msg = handler.obtainMessage();
            msg.what = FAILURE;
            Bundle bundle = new Bundle();
            // category selects the toast in handleMessage's FAILURE case.
            bundle.putInt("error", category);
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

        @Override
        public void upCount(long count, long total) {
            // The count and total go to handler unchanged; the percentage is worked out there.
            int i = (int) (100 * count / total);
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putLong("count", count);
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
            // Success is delivered 500 ms late, after which handler waits another 200 ms before
            // removing the upload entry.
            handler.sendMessageDelayed(msg, 500);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // A released view has lost its player and must be reopened; otherwise it can simply
        // restart.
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
        // Pausing only a playing video lets onResume tell a user pause from a lifecycle pause.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mNeedResume = true;
            mVideoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the player before super and nulls the field, so later checks for null skip the
        // video view.
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Sets the player volume to the system volume, starts playback and hides the loading view
        // on each prepare, including after a reopen.
        mVideoView.setVolume(SurfaceVideoView.getSystemVolumn(this));
        mVideoView.start();

        mLoading.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume keys also go to the video view, and are still passed to super so the
                // system handles them too.
                mVideoView.dispatchKeyEvent(this, event);
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onStateChanged(boolean isPlaying) {
        // The status overlay shows only while playback is stopped.
        mPlayerStatus.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (!isFinishing()) {

        }
        // Any player error closes the screen; because it is finishing, onCompletion will not
        // reopen the video.
        finish();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping outside the video closes the screen and shows the video's path in a long
            // toast.
            case R.id.root:
                finish();
                ToastUtils.showLongToast("视频地址：" + mPath);
                break;
            case R.id.videoview:
                // Tapping the video toggles between pause and play.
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
            // Reopening after each completion loops the video until the activity is finishing.
            mVideoView.reOpen();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (DeviceUtils.hasJellyBean()) {
                    // Clears the view's background once the first frame renders, using the API
                    // available on the running version.
                    mVideoView.setBackground(null);
                } else {
                    mVideoView.setBackgroundDrawable(null);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (!isFinishing()) {
                    // Playback pauses while the player buffers and resumes at buffering end.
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

    public Bitmap getVideoThumbnail(String filePath) {
        Bitmap bitmap = null;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            // getFrameAtTime takes microseconds, so this asks for a frame near the 2-second mark;
            // a short or unreadable file leaves bitmap null.
            bitmap = retriever.getFrameAtTime(2000000);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Releasing in finally frees the retriever whether or not a frame was read.
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                ex.printStackTrace();
            }
        }

        return bitmap;
    }

    ProgressBar progressBar;

    public Dialog dialog;

    private List<TagView> tagViews = new ArrayList<TagView>();

    private View view;

    private List<Tag> mTags_live = new ArrayList<Tag>();

    private TagListView1 mTagListView_live;

    /**
     * True when the picker shows people, false for types; decides the title, tag source and which
     * text view receives the result.
     */
    private boolean isperson;

    /**
     * Chosen names in order, always ending with one "" entry that the grid shows as the add cell,
     * so one entry means nothing chosen.
     */
    private List<String> personList = new ArrayList<String>();

    /**
     * Rebuilds the picker from scratch on each call: tags are cleared, a new layout is inflated
     * and personList gets its trailing "" entry.
     */
    private void showPerson() {

        mTags_live.clear();
        tagViews.clear();
        view = View.inflate(this, R.layout.dialog_to_person, null);
        // The dialog field is shared with showDialog; an existing Dialog is reused and given the
        // new content.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int screen[] = Utils.getScreenSize(this);
        lp.width = screen[0];
        // Full screen width and 80 percent of screen height, centred.
        lp.height = (int) (screen[1] * 0.8);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        mTagListView_live = (TagListView1) view.findViewById(R.id.tagview_live);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        final GridView myGridView = (GridView) view.findViewById(R.id.grid_zone_hot_tag);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        // Adds the trailing add-cell entry after processSuccess cleared the list.
        personList.add("");
        final PersonAdapter adapter = new PersonAdapter();
        myGridView.setAdapter(adapter);

        choose_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isperson) {
                    // One entry is only the add cell, so at least one real choice is needed before
                    // the joined text is written back.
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
        mTagListView_live.setOnTagClickListener(new TagListView1.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                int mTagViewBackgroundResId = R.drawable.tag_bg;
                int color = getResources().getColor(R.color.them_color);
                // Unchecking removes the title from personList and restores the tag's normal
                // colours.
                if (tag.isChecked()) {
                    personList.remove(tag.getTitle());
                    tag.setChecked(!tag.isChecked());
                    tagView.setTextColor(color);
                    tagView.setBackgroundResource(mTagViewBackgroundResId);
                    tagViews.remove(tagView);
                } else {
                    // Six entries means five choices plus the add cell; a sixth tag is accepted
                    // only into an empty slot before the add cell.
                    if (personList.size() == 6) {
                        if (StringUtil.empty(personList.get(personList.size() - 2))) {
                            personList.set(personList.size() - 2, tag.getTitle());
                            color = getResources().getColor(R.color.white);
                            mTagViewBackgroundResId = R.drawable.tag_bg_down;

                            tag.setChecked(!tag.isChecked() ? true : false);
                            tagView.setTextColor(color);
                            tagView.setBackgroundResource(mTagViewBackgroundResId);
                            tagViews.add(tagView);
                        }
                    } else {
                        color = getResources().getColor(R.color.white);
                        mTagViewBackgroundResId = R.drawable.tag_bg_down;

                        tag.setChecked(!tag.isChecked() ? true : false);
                        tagView.setTextColor(color);
                        tagView.setBackgroundResource(mTagViewBackgroundResId);
                        tagViews.add(tagView);


                        // An empty slot before the add cell is filled first; otherwise the title
                        // goes in before it, so ["A",""] plus "B" becomes ["A","B",""].
                        if (personList.size() > 1) {
                            if (StringUtil.empty(personList.get(personList.size() - 2))) {
                                personList.set(personList.size() - 2, tag.getTitle());
                            } else {
                                personList.add(personList.size() - 1, tag.getTitle());
                            }
                        } else {
                            personList.add(personList.size() - 1, tag.getTitle());
                        }


                    }
                }
                adapter.notifyDataSetChanged();
            }

        });
        // Picks the title, section label and tag source to match the list that was fetched.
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

    private void setUpData() {
        for (int i = 0; i < memberText.size(); i++) {
            if (StringUtil.notEmpty(memberText.get(i).MemberName.trim())) {
                Tag tag = new Tag();
                // The tag id is the index into memberText; entries whose name is blank are
                // skipped.
                tag.setId(i);
                tag.setChecked(false);
                tag.setTitle(memberText.get(i).MemberName);
                mTags_live.add(tag);
            }
        }
        mTagListView_live.setTags(mTags_live, this);
    }

    /**
     * Same as setUpData but builds tags from MarkName.
     */
    private void setUpData1() {

        for (int i = 0; i < memberText.size(); i++) {
            if (StringUtil.notEmpty(memberText.get(i).MarkName.trim())) {
                Tag tag = new Tag();
                tag.setId(i);
                tag.setChecked(false);
                tag.setTitle(memberText.get(i).MarkName);
                mTags_live.add(tag);
            }
        }
        mTagListView_live.setTags(mTags_live, this);
    }

    /**
     * Renders personList as a grid: filled cells show a name, empty cells can be typed into, and
     * the last cell is the add button.
     */
    class PersonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(personList) ? 0 : personList
                    .size();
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
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(context, R.layout.item_entertainment_choose, null);
            }

            final RelativeLayout rl_add = AbViewHolder.get(view, R.id.rl_add);
            final EditText et_add = AbViewHolder.get(view, R.id.et_add);
            ImageView iv_add = AbViewHolder.get(view, R.id.iv_add);
            TextView tv_add = AbViewHolder.get(view, R.id.tv_add);

            // Cells from position 5 onward show nothing, so at most five names are visible.
            if (position >= 5) {
                rl_add.setVisibility(View.GONE);
                tv_add.setVisibility(View.GONE);
                et_add.setEnabled(false);
                et_add.setText("");
            } else {
                // The last entry is always the add cell, shown as tv_add only.
                if (position == personList.size() - 1) {
                    rl_add.setVisibility(View.GONE);
                    tv_add.setVisibility(View.VISIBLE);
                    et_add.setEnabled(false);
                    et_add.setText("");

                } else {
                    // An empty entry becomes an editable field; a filled one shows its name
                    // read-only.
                    if (StringUtil.empty(personList.get(position))) {
                        rl_add.setVisibility(View.VISIBLE);
                        tv_add.setVisibility(View.GONE);
                        et_add.setEnabled(true);
                        et_add.setText("");
                    } else {
                        rl_add.setVisibility(View.VISIBLE);
                        tv_add.setVisibility(View.GONE);
                        et_add.setEnabled(false);
                        et_add.setText(personList.get(position));
                    }
                }

            }

            // Only an editable cell takes focus, so typing goes into the slot just opened.
            if (et_add.isEnabled()) {
                et_add.setFocusable(true);
                et_add.setFocusableInTouchMode(true);
                et_add.requestFocus();
                et_add.findFocus();
            } else {
                et_add.setFocusable(false);
                et_add.setFocusableInTouchMode(false);
            }

            et_add.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (et_add.isEnabled()) {
                        // Typed text always goes to the entry just before the add cell, the slot
                        // that tv_add opens.
                        personList.set(personList.size() - 2, et_add.getText().toString().trim());
                    }
                }
            });


            iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the removed name came from a tag, that tag is unchecked and restyled by
                    // matching its text before the entry is removed.
                    for (int j = 0; j < tagViews.size(); j++) {
                        if (personList.get(position).equals(tagViews.get(j).getText())) {
                            final int c = getResources().getColor(R.color.them_color);
                            int mTagViewBackgroundResId = R.drawable.tag_bg;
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
                    // A new empty slot is added only when the entry before the add cell is already
                    // filled, so at most one blank slot is open at a time.
                    if (personList.size() > 1) {
                        if (StringUtil.empty(personList.get(personList.size() - 2))) {
                            ;
                        } else {
                            personList.add("");
                            notifyDataSetChanged();
                            showKeyboard();
                        }
                    } else {
                        personList.add("");
                        notifyDataSetChanged();
                        showKeyboard();
                    }
                }
            });
            return view;
        }
    }

    /**
     * Joins non-empty entries with commas and drops the trailing comma, so ["A","","B",""] gives
     * "A,B".
     */
    private String getCheckData() {
        String tags = "";
        for (int i = 0; i < personList.size(); i++) {
            if (!StringUtil.empty(personList.get(i))) {
                tags += personList.get(i) + ",";
            }
        }
        if (StringUtil.notEmpty(tags)) {
            tags = tags.substring(0, tags.length() - 1);
        }
        return tags;
    }

    private void showKeyboard() {
        // Toggles the soft keyboard so the user can type into the slot just opened.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never finishes directly; it asks for confirmation first and returns false without
        // calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String title = "取消上传";
            String content = "是否放弃上传该视频";
            String sure = "确定";
            String cancle = "取消";
            showDialog(title, content, sure, cancle);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Builds the confirm dialog into the shared dialog field; confirming pauses any running
     * upload, drops it from the manager and finishes.
     */
    private void showDialog(String title, String content, String sure, String cancle) {
        View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
        dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);// 生成dialog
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
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                // uploader is null if gotoPost never ran, so cancelling before posting only
                // removes any manager entry and closes.
                if (uploader != null) {
                    uploader.pause();
                }
                PolyvUploaderManager.removePolyvUpload(mPath);
                finish();
            }
        });
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
