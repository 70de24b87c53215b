package com.tallario.entertainment.ui.seriese.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.ExpressionPagerAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.HotCommentWindowEntity;
import com.tallario.entertainment.recordvoice.VoiceManager;
import com.tallario.entertainment.ui.PhotoLookBigActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.RecordButton;
import com.tallario.entertainment.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPicker;

public class SerialDetailVideoFragment extends LazyFragment implements View.OnClickListener {


    private View rootView;
    HotCommentWindowEntity showCommentWindowEntity;

    private LinearLayout layout_select, ll_face_container, layout_gridview;

    /**
     * iv_play_voice and intent are static, so they are shared across every instance of this
     * fragment. The most recently initialised instance's view and service intent win.
     */
    private static ImageView iv_play_voice;
    private ImageView iv_publish_face, iv_video_img, iv_arrow;
    private ImageView iv_publish_voice, iv_publish_picture, iv_publish_video, iv_myself_link;// 语音， 图片
    // 语音控件
    private RelativeLayout rl_cover;
    private LinearLayout layout_record_voice;
    private TextView tv_count_down, precent, tv_post_picture;
    private EditText etContent, et_title;
    private SearchAdapter mAdapter;
    private GridView mGridView;
    private ProgressBar progress;
    private ViewPager expressionViewpager;
    private List<String> reslist;
    private String mPath;
    private RelativeLayout rl_video;
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<String> coppaths = new ArrayList<>();
    private int camIndex = 0;
    private int selectIndex = 0;
    private int pathsTotle = 7;
    private RecordButton mRecordButton = null;
    private int publishType = 0;


    // 语音播放
    private RelativeLayout rl_play_voice;
    private File audioFile;
    private ImageView iv_reward;
    private LinearLayout layout_reward;
    private EditText et_money, et_day;
    private double RewardMoney;
    private TextView delete_voice;
    private int IsReward, RewardDay;
    private static Intent intent; // 语音后台服务的启动意图
    private MediaPlayer player;
    private VoiceManager voiceManager; // 播放控制器
    private int countdown;
    public Handler handler;
    Runnable runnable;
    private TextView tv_progress, rate;
    private SeekBar skbGuage;
    protected void initWindowView() {
        voiceManager = VoiceManager.getInstance(this.getActivity());
        rl_cover = (RelativeLayout) rootView.findViewById(R.id.rl_cover);
        progress = (ProgressBar) rootView.findViewById(R.id.progressBar);
        tv_post_picture = (TextView) rootView.findViewById(R.id.tv_post_picture);
        rate = (TextView) rootView.findViewById(R.id.rate);
        precent = (TextView) rootView.findViewById(R.id.precent);
        layout_select = (LinearLayout) rootView.findViewById(R.id.layout_select);
        ll_face_container = (LinearLayout) rootView.findViewById(R.id.ll_face_container);
        layout_record_voice = (LinearLayout) rootView.findViewById(R.id.layout_record_voice);
        layout_gridview = (LinearLayout) rootView.findViewById(R.id.layout_gridview);
        rl_play_voice = (RelativeLayout) rootView.findViewById(R.id.rl_play_voice_comment);
        rl_video = (RelativeLayout) rootView.findViewById(R.id.rl_video_comment);
        iv_play_voice = (ImageView) rootView.findViewById(R.id.iv_play_voice);
        et_title = (EditText) rootView.findViewById(R.id.et_title);
        tv_post_picture.setOnClickListener(this);
        iv_publish_voice = (ImageView) rootView.findViewById(R.id.iv_publish_voice);
        iv_publish_voice.setOnClickListener(this);
        iv_publish_picture = (ImageView) rootView.findViewById(R.id.iv_publish_picture);
        iv_publish_picture.setOnClickListener(this);
        iv_publish_video = (ImageView) rootView.findViewById(R.id.iv_publish_video);
        iv_publish_video.setOnClickListener(this);
        iv_myself_link = (ImageView) rootView.findViewById(R.id.iv_myself_link);
        iv_myself_link.setOnClickListener(this);
        iv_publish_face = (ImageView) rootView.findViewById(R.id.iv_publish_face);
        iv_publish_face.setOnClickListener(this);
        iv_arrow = (ImageView) rootView.findViewById(R.id.iv_arrow);
        iv_arrow.setOnClickListener(this);
        iv_video_img = (ImageView) rootView.findViewById(R.id.iv_video_img);
        iv_video_img.setOnClickListener(this);
        tv_count_down = (TextView) rootView.findViewById(R.id.tv_count_down);
        delete_voice = (TextView) rootView.findViewById(R.id.delete_voice);
        tv_progress = (TextView) rootView.findViewById(R.id.tv_progress);
        skbGuage = (SeekBar) rootView.findViewById(R.id.skbGuage);
        delete_voice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Constant.CURRENT_STATE = 0;
                if (intent != null) {
                    getActivity().stopService(intent);
                }
                // audioFile is only assigned once a recording finishes. The delete control is
                // shown in the same playback panel as the finished recording, so this handler
                // expects a file to have been set.
                if (audioFile.exists()) {
                    audioFile.delete();
                }
                layout_record_voice.setVisibility(View.VISIBLE);
                rl_play_voice.setVisibility(View.GONE);
                skbGuage.setProgress(0);
            }
        });
        skbGuage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // CURRENT_STATE 0 is the value the delete handler sets. In that state the seek
                // position is ignored and playback starts from the file path alone. Any other
                // state is saved in LAST_STATE and replaced by 5 before seeking, so the service
                // can go back to the prior state after the seek.
                if (Constant.CURRENT_STATE == 0) {
                    startMediaService(audioFile.getAbsolutePath());
                } else {
                    Constant.LAST_STATE = Constant.CURRENT_STATE;
                    Constant.CURRENT_STATE = 5;
                    int progress = seekBar.getProgress();
                    startMediaService(progress, audioFile.getAbsolutePath());
                }
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        etContent = (EditText) rootView.findViewById(R.id.et_content);

        etContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                iv_publish_face.setImageResource(R.drawable.comment_face_red);
                ll_face_container.setVisibility(View.GONE);
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etContent.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        // Both lists are cleared before the add tile is put back. This keeps repeated calls from
        // stacking up old selections or extra add tiles.
        coppaths.clear();
        paths.clear();
        // The first grid entry is the "add" tile, stored as the resource id in string form.
        // camIndex 0 points at that tile, and a tap on it opens the photo picker.
        paths.add(String.valueOf(R.drawable.comment_window_add));
        mGridView = (GridView) rootView.findViewById(R.id.grid_zone_hot_tag);
        mAdapter = new SearchAdapter();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIndex = position;

                if (selectIndex == camIndex) {
                    // The picker is not opened when camIndex equals pathsTotle (7), which acts as
                    // the full-grid limit.
                    if (camIndex != pathsTotle) {
                        PhotoPicker.builder()
                                .setPhotoCount(8)
                                .setShowCamera(true)
                                .setShowGif(true)
                                .setSelected(coppaths)
                                .start(getContext(), SerialDetailVideoFragment.this, 233);
                    }
                } else {
                    // 照片大图

                    if (!paths.get(position).contains("gif")) {
                        Intent intent = new Intent(getActivity(), PhotoLookBigActivity.class);
                        ArrayList<String> totalImgUrls = new ArrayList<>();
                        totalImgUrls.addAll(paths);
                        // The add tile's id string is removed so the large-photo viewer only gets
                        // real image paths. The position is still passed unchanged, so it counts
                        // the add tile if that tile comes before the tapped photo.
                        totalImgUrls.remove(String.valueOf(R.drawable.comment_window_add));
                        intent.putExtra("totalImgUrls", totalImgUrls);
                        intent.putExtra("pos", position);
                        startActivity(intent);
                    }
                }

            }
        });
        mGridView.setAdapter(mAdapter);


        //点击打赏按钮
        iv_reward = (ImageView) rootView.findViewById(R.id.iv_reward);
        layout_reward = (LinearLayout) rootView.findViewById(R.id.layout_reward);
        et_money = (EditText) rootView.findViewById(R.id.et_money);
        // The pattern accepts 0 or a whole part of 1 to 5 digits with no leading zero, then
        // optionally a bare trailing dot or one or two decimals. For example "0", "12.", "99999.5"
        // and "3.25" match, while "012", "3.256" and "100000" do not.
        String matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";
        final Pattern pat = Pattern.compile(matchs);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole text is matched on every change, including the partial text while
                // typing. That is why a trailing "." is allowed, so "12." can be typed on the way
                // to "12.5".
                Matcher mat = pat.matcher(s);
                boolean rs = mat.matches();
                if (!rs) {
                    // Blank or whitespace-only text is left as it is, so the field can be cleared
                    // without this listener changing it.
                    if (StringUtil.notEmpty(s.toString().trim())) {
                        // A rejected value is cut back by only its last character, which fits the
                        // normal case of one typed character making a valid value invalid. Calling
                        // setText re-enters this listener, so the shorter text is checked again.
                        // Each pass drops one more character until the text matches or is blank.
                        et_money.setText(s.toString().substring(0, s.length() - 1));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_day = (EditText) rootView.findViewById(R.id.et_day);
        iv_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IsReward works as a flag: 1 means the reward section is open, and any other
                // value means it is closed. gotoPost checks for the same value 1.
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

        mRecordButton = (RecordButton) rootView.findViewById(R.id.iv_record_voice);
        String path = getActivity().getApplicationContext().getFilesDir().getAbsolutePath();
        // Every recording is saved to the same fixed file in the app's private files directory, so
        // a new recording replaces the last one.
        path += "/mmmm.3gp";
        mRecordButton.setSavePath(path);

        mRecordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {
                Log.i("RECORD!!!", "finished!!!!!!!!!! save to " + audioPath);
                // The countdown runnable is stopped here and the counter is reset to 0. This way
                // the next recording's count starts fresh, matching the cancel listener below.
                handler.removeCallbacks(runnable);
                countdown = 0;
                tv_count_down.setText(countdown + "''");
                layout_record_voice.setVisibility(View.GONE);
                tv_count_down.setText("0''");
                countdown = 0;
                rl_play_voice.setVisibility(View.VISIBLE);
                audioFile = new File(audioPath);
                // A separate short-lived player is used only to read the recording's duration, and
                // it is released right after. The duration is kept in maxduration for the seek bar
                // maximum and the progress text, because playback itself goes through
                // VoiceManager.
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(audioFile.getAbsolutePath());
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // getDuration returns milliseconds. If prepare failed above, the IOException is
                // only printed and this call runs on a player that was never prepared.
                final int maxduration = player.getDuration();

                tv_progress.setText("00:00/" + intToString(player.getDuration()));
                if (player != null) {
                    player.release();
                }
                skbGuage.setMax(maxduration);

                voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {

                    @Override
                    public void voiceTotalLength(long time, String strTime) {

                    }

                    @Override
                    public void playDoing(long time, String strTime) {
                        // The callback time is multiplied by 1000 to reach the milliseconds used
                        // by maxduration and the seek bar. The cast applies to time alone, before
                        // the multiply. For example, time 3 gives progress 3000 out of a maximum
                        // of, say, 12000.
                        String currentPosition_s = intToString((int) time * 1000);
                        String duration_s = intToString(maxduration);
                        tv_progress.setText(currentPosition_s + "/" + duration_s);
                        skbGuage.setProgress((int) time * 1000);

                        iv_play_voice.setImageResource(R.drawable.mediaplayer_pause);
                    }

                    @Override
                    public void playPause() {
                        iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
                    }

                    @Override
                    public void playStart() {
                        iv_play_voice.setImageResource(R.drawable.mediaplayer_pause);
                    }

                    @Override
                    public void playFinish() {
                        iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
                    }
                });

                voiceManager.setSeekBarListener(skbGuage);
                voiceManager.setPlayFilePath(audioFile.getAbsolutePath());

                iv_play_voice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        voiceManager.continueOrPausePlay();
                    }
                });
            }
        });
        mRecordButton.setOnStartRecordListener(new RecordButton.onStartRecordListener() {
            @Override
            public void onStartRecord() {
                // The first tick is posted one second after recording starts. handler and runnable
                // must be assigned before the record button is pressed, or this call fails.
                handler.postDelayed(runnable, 1000);
            }
        });

        mRecordButton.setOnCancleRecordListener(new RecordButton.onCancleRecordListener() {
            @Override
            public void onCancleRecord() {
                countdown = 0;
                tv_count_down.setText(countdown + "''");
                handler.removeCallbacks(runnable);
            }
        });


        expressionViewpager = (ViewPager) rootView
                .findViewById(R.id.vPager);
        // 105 expression resources are loaded and spread over six grid pages, built with page
        // numbers 1 to 6.
        reslist = getExpressionRes(105);
        List<View> views = new ArrayList<>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        View gv3 = getGridChildView(3);
        View gv4 = getGridChildView(4);
        View gv5 = getGridChildView(5);
        View gv6 = getGridChildView(6);
        views.add(gv1);
        views.add(gv2);
        views.add(gv3);
        views.add(gv4);
        views.add(gv5);
        views.add(gv6);
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));

        selectIndex = 0;
        camIndex = 0;
        etContent.setText("");
        // showCommentWindowEntity must be set before this method runs, because its nickName is
        // read for the hint.
        etContent.setHint("回复：" + showCommentWindowEntity.nickName);
        mPath = "";

        iv_publish_face.setImageResource(R.drawable.comment_face_red);
        iv_video_img.setImageResource(R.drawable.comment_window_add);
        iv_publish_voice.setImageResource(R.drawable.comment_voice_gray);
        iv_publish_picture.setImageResource(R.drawable.comment_pic_gray);
        iv_publish_video.setImageResource(R.drawable.comment_voide_gray);
        iv_myself_link.setImageResource(R.drawable.comment_link_gray);

        publishType = 0;
        layout_select.setVisibility(View.GONE);
        layout_record_voice.setVisibility(View.GONE);
        layout_gridview.setVisibility(View.GONE);
        rl_video.setVisibility(View.GONE);
        ll_face_container.setVisibility(View.GONE);
        // Any playing voice service and any leftover recording file are cleared, so the form opens
        // without an old attachment. audioFile is null-checked here because it may not have been
        // recorded yet.
        if (intent != null) {
            getActivity().stopService(intent);
        }

        if (audioFile != null) {
            if (audioFile.exists()) {

                audioFile.delete();

            }
        }

        rl_play_voice.setVisibility(View.GONE);
        skbGuage.setProgress(0);
    }

    public void gotoPost(View view) {
        // Posting checks things in this order: content must not be empty, then, only when a reward
        // is on, the amount must be 1 to 100 and the days must be 1 to 60. A blank amount or day
        // field counts as 0 and so fails its range check.
        if (StringUtil.empty(etContent.getText().toString().trim())) {
            GlobalApplication.getInstance().showToast("请输入内容");
        } else if (IsReward == 1) {
            if (StringUtil.notEmpty(et_money.getText().toString().trim())) {
                // The regex above limits the field to at most five whole digits with two decimals,
                // so this parse works on any value the field can hold except a bare trailing dot
                // or a blank. The parse runs on the trimmed text.
                RewardMoney = Double.valueOf(et_money.getText().toString()
                        .trim());
            } else {
                RewardMoney = 0;
            }
            if (RewardMoney > 100 || RewardMoney < 1) {
                GlobalApplication.getInstance().showToast("悬赏金额不能小于1或大于100");
            } else {
                if (StringUtil.notEmpty(et_day.getText().toString().trim())) {
                    // Integer.valueOf throws NumberFormatException for text that is not a plain
                    // integer, and this day field has no text filter of its own in this method.
                    RewardDay = Integer.valueOf(et_day.getText().toString()
                            .trim());
                } else {
                    RewardDay = 0;
                }
                if (RewardDay > 60 || RewardDay < 1) {
                    GlobalApplication.getInstance().showToast("悬赏期限不能小于1或大于60");
                } else {
                    getIsSeetingPW();
                }
            }
        } else {
            gotoSubmit();
        }

    }
}
