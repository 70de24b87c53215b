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

public class SerialNovelDetailFragment extends LazyFragment implements View.OnClickListener{

    private static Intent intent;
    private static ImageView iv_play_voice;
    HotCommentWindowEntity showCommentWindowEntity;
    private SearchAdapter mAdapter;
    private ArrayList<String> paths = new ArrayList();
    private ArrayList<String> coppaths = new ArrayList();
    private int camIndex = 0;
    private int selectIndex = 0;
    private int pathsTotle = 7;
    private String mPath;
    protected void initWindowView() {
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
        //录音播放
        tv_count_down = (TextView) rootView.findViewById(R.id.tv_count_down);
        delete_voice = (TextView) rootView.findViewById(R.id.delete_voice);
        tv_progress = (TextView) rootView.findViewById(R.id.tv_progress);
        skbGuage = (SeekBar) rootView.findViewById(R.id.skbGuage);

        delete_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 0 marks playback as stopped, so the next seek starts playback from the
                // start instead of seeking.
                Constant.CURRENT_STATE = 0;
                if (intent != null) {
                    getActivity().stopService(intent);
                }
                // Here audioFile is used without a null check, unlike the reset at the end of
                // initWindowView, so this relies on a recording having been made first.
                if (audioFile.exists()) {
                    audioFile.delete();
                }
                layout_record_voice.setVisibility(View.VISIBLE);
                rl_play_voice.setVisibility(View.GONE);
                skbGuage.setProgress(0);
            }
        });
        //拖到滚动条后
        skbGuage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {//拖到停止了
                // With nothing playing, a drag starts playback from the beginning; otherwise the
                // prior state is saved in LAST_STATE and state 5 sends the dragged position to the
                // playback service.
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
            public void onStartTrackingTouch(SeekBar seekBar) {//拖到开始了

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //取消复制粘贴
        etContent.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        coppaths.clear();
        paths.clear();
        // The grid's first slot holds the resource id of the add icon as a string; the click
        // handler removes that exact string before passing paths on, so its form must stay the
        // same.
        paths.add(String.valueOf(R.drawable.comment_window_add));
        mGridView = (GridView) rootView.findViewById(R.id.grid_zone_hot_tag);
        mAdapter = new SearchAdapter();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIndex = position;
                // A tap on the slot at camIndex opens the picker; once camIndex reaches pathsTotle
                // (7) the picker no longer opens.
                if (selectIndex == camIndex) {
                    if (camIndex != pathsTotle) {
                        // Up to 8 photos can be picked; coppaths is passed so earlier picks show
                        // as selected, and the result returns with request code 233.
                        PhotoPicker.builder()
                                .setPhotoCount(8)
                                .setShowCamera(true)
                                .setShowGif(true)
                                .setSelected(coppaths)
                                .start(getContext(), SerialNovelDetailFragment.this, 233);


                    }
                } else {
                    // Paths containing "gif" open nothing when tapped; all other images open full
                    // screen with the add icon removed from the list.
                    if (!paths.get(position).contains("gif")) {
                        Intent intent = new Intent(getActivity(), PhotoLookBigActivity.class);
                        ArrayList<String> totalImgUrls = new ArrayList<>();
                        totalImgUrls.addAll(paths);
                        totalImgUrls.remove(String.valueOf(R.drawable.comment_window_add));
                        intent.putExtra("totalImgUrls", totalImgUrls);
                        // position counts the add slot too, so it lines up with totalImgUrls only
                        // if the add slot sits after the images.
                        intent.putExtra("pos", position);
                        startActivity(intent);
                    }
                }
            }
        });
        mGridView.setAdapter(mAdapter);
        //打赏
        iv_reward = (ImageView) rootView.findViewById(R.id.iv_reward);
        layout_reward = (LinearLayout) rootView.findViewById(R.id.layout_reward);
        et_money = (EditText) rootView.findViewById(R.id.et_money);
        // Accepts an empty field, "0", or an integer of 1 to 5 digits with no leading zero,
        // optionally followed by a lone "." or a dot and one or two decimals; e.g. "12345.67"
        // matches, "012" and "1.234" do not.
        String matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";
        final Pattern pat = Pattern.compile(matchs);
        et_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Matcher mat = pat.matcher(s);
                boolean rs = mat.matches();
                // Any edit that leaves a non-blank text outside the pattern drops the last
                // character; setText fires this watcher again, so trimming repeats until the text
                // matches or becomes blank.
                if (!rs && StringUtil.notEmpty(s.toString().trim())) {
                    // Trimming always removes the final character, not the one just typed, so a
                    // bad character typed mid-text costs the tail instead.
                    et_money.setText(s.toString().substring(0, s.length() - 1));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_day = (EditText) rootView.findViewById(R.id.et_day);

        iv_reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IsReward toggles between 1 (reward panel open) and 0 (closed); gotoPost reads it
                // to decide whether reward checks apply.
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
        //录音
        mRecordButton = (RecordButton) rootView.findViewById(R.id.iv_record_voice);

        String path = getActivity().getApplicationContext().getFilesDir().getAbsolutePath();
        // Every recording goes to the same file in app storage, so a new recording overwrites the
        // last one.
        path = path + "/mmmm.3gp";
        mRecordButton.setSavePath(path);
        mRecordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath) {
                Log.i("RECORD!!!", "finished!!!!!!!!!! save to " + audioPath);
                // Stopping the countdown here keeps the timer runnable from ticking after
                // recording ends.
                handler.removeCallbacks(runnable);
                countdown = 0;
                tv_count_down.setText(countdown + "''");
                layout_record_voice.setVisibility(View.GONE);
                tv_count_down.setText(0+"''");
                countdown=0;
                rl_play_voice.setVisibility(View.VISIBLE);
                audioFile = new File(audioPath);

                // 获取 更新 音频的时间
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(audioFile.getAbsolutePath());
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //更新显示
                tv_progress.setText("00:00/" + SerialNovelDetailFragment.intToString(player.getDuration()));
                if (player != null) {
                    player.release();
                }


                iv_play_voice.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //开始播放
                        play(audioFile.getAbsolutePath());
                    }
                });

            }
        });

        mRecordButton.setOnStartRecordListener(new RecordButton.onStartRecordListener() {
            @Override
            public void onStartRecord() {
                // The first countdown tick runs one second after recording starts.
                handler.postDelayed(runnable, 1000);
            }
        });

        mRecordButton.setOnCancleRecordListener(new RecordButton.onCancleRecordListener() {

            @Override
            public void onCancleRecord() {
                countdown = 0;
                tv_count_down.setText(countdown + "''");
                // Cancelling resets the shown count to zero and stops further ticks.
                handler.removeCallbacks(runnable);

            }
        });

        //绘制表情区
        expressionViewpager = (ViewPager) rootView.findViewById(R.id.vPager);

        // 105 expression resources are loaded; the six grid pages below are built from this list.
        reslist = getExpressionRes(105);
        //填充AdapterView
        List<View> views = new ArrayList<View>();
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

        // From here the input window returns to its default state: text cleared, icons gray, and
        // every panel hidden, so nothing from an earlier comment carries over.
        selectIndex = 0;
        camIndex = 0;
        etContent.setText("");
        // showCommentWindowEntity must be set before this method runs, or reading nickName throws.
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

        //释放录音
        if (intent != null) {
            getActivity().stopService(intent);
        }
        if (audioFile != null && audioFile.exists()) {
            audioFile.delete();
        }
        rl_play_voice.setVisibility(View.GONE);
        skbGuage.setProgress(0);
    }
    private View rootView; //缓存Fragment view
    private TextView tv_progress;
    private EditText etContent, et_title, et_money, et_day;
    private File audioFile;
    private MediaPlayer player;
    private LinearLayout layout_select, ll_face_container, layout_record_voice, layout_gridview;
    private RelativeLayout rl_play_voice, rl_video, rl_cover;
    private SeekBar skbGuage;
    private ImageView iv_publish_face, iv_publish_voice, iv_publish_picture, iv_publish_video,
            iv_video_img, iv_myself_link, iv_arrow;
    private int publishType = 0;
    private TextView tv_post_picture;
    private ProgressBar progress;
    private int countdown;
    private TextView tv_count_down;
    private TextView rate, precent, delete_voice; //进度条进度
    private RecordButton mRecordButton = null;
    private ViewPager expressionViewpager;
    private GridView mGridView;
    private List<String> reslist;
    public Handler handler;
    Runnable runnable;
    public void gotoPost(View view) {
        // Blank or whitespace-only content is refused before any reward check.
        if (StringUtil.empty(etContent.getText().toString().trim())) {
            GlobalApplication.getInstance().showToast("请输入内容");
        } else {
            if (IsReward == 1) {
                if (StringUtil.notEmpty(et_money.getText().toString().trim())) {
                    // The trimmed text has already matched the money pattern, so a value like "5."
                    // still parses as 5.0.
                    RewardMoney = Double.valueOf(et_money.getText().toString().trim());
                } else {
                    RewardMoney = 0;
                }
                // Amounts are checked here, not in the field: the pattern lets through 0 and
                // values up to 99999.99, and only 1 to 100 passes, so an empty field (set to 0) is
                // refused.
                if (RewardMoney > 100 || RewardMoney < 1) {
                    GlobalApplication.getInstance().showToast("悬赏金额不能小于1或大于100");
                } else {
                    if (StringUtil.notEmpty(et_day.getText().toString().trim())) {
                        // Integer.valueOf throws NumberFormatException on non-numeric text, since
                        // et_day has no watcher shown filtering its input.
                        RewardDay = Integer.valueOf(et_day.getText().toString().trim());
                    } else {
                        RewardDay = 0;
                    }
                    // The day count must be 1 to 60; an empty field becomes 0 and is refused.
                    if (RewardDay > 60 || RewardDay < 1) {
                        GlobalApplication.getInstance().showToast("悬赏期限不能小于1或大于60");
                    } else {
                        // Posting with a reward goes through getIsSeetingPW; posting without one
                        // goes straight to gotoSubmit.
                        getIsSeetingPW();
                    }

                }

            } else {
                gotoSubmit();
            }
        }
    }
    private int IsReward;
    private int RewardDay;
    private double RewardMoney;
    private ImageView iv_reward;
    private LinearLayout layout_reward;
}
