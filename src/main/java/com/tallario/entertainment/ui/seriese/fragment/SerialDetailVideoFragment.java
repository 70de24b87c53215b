package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.easefun.polyvsdk.upload.PolyvUploader;
import com.easefun.polyvsdk.upload.PolyvUploaderManager;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.SerialDetailAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentCommentlEntity;
import com.tallario.entertainment.entity.HotCommentWindowEntity;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.entity.ShowsSerialEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.recordvoice.VoiceManager;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.RecordButton;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.AllPullableScrollView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagListView2;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//系列详情-视频
public class SerialDetailVideoFragment extends LazyFragment implements View.OnClickListener {
    private final static int CHOOSE_PHOTO = 3026;
    private static Intent intent;
    public static boolean isrefresh;
    private static ImageView iv_play_voice;
    //视频上传
    static PolyvUploader uploader;
    private int AudioID;
    private int IsReward;
    private int RewardDay;
    private double RewardMoney;
    private AllPullableScrollView SV_mScrollView;
    public int VideoType;
    private SelfShowCommentAdapter adapter;
    private View all_line0;
    private ImageView arrow_down;
    private File audioFile;
    private RadioButton cb_comment;
    private RadioButton cb_detail;
    private RadioButton cb_selection;
    private int clickVideoType;
    private PolySaidDetailEntity commentlEntity;
    private int countdown;
    private long currentTime;
    private TextView delete_voice;
    public Dialog dialog;
    public Dialog dialogReason;
    ProgressDialog dialogWindow;
    String doTakePhoto;
    private EditText etContent;
    private EditText et_day;
    private EditText et_money;
    private EditText et_title;
    private ViewPager expressionViewpager;
    private RoundImageView imageView;
    private boolean isFace;
    private boolean isShow;
    private boolean isajaxnext;
    private boolean isplay;
    private ImageView iv1;
    private ImageView iv_advertising;
    private ImageView iv_arrow;
    private ImageView iv_bg;
    private ImageView iv_close;
    private ImageView iv_myself_link;
    private ImageView iv_next1;
    private ImageView iv_next2;
    private ImageView iv_next4;
    private ImageView iv_next5;
    private ImageView iv_publish_face;
    private ImageView iv_publish_picture;
    private ImageView iv_publish_video;
    private ImageView iv_publish_voice;
    private TextView iv_redpackets;
    private ImageView iv_reward;
    private ImageView iv_sex;
    private ImageView iv_start;
    private ImageView iv_video_img;
    private ImageView iv_video_logo;
    private JCVideoPlayerStandard jcVideoPlayer;
    JCVoicePlayerStandard jcVoicePlayer;
    private View jokes_line;
    private View jokes_line1;
    private LinearLayout layout_all;
    private LinearLayout layout_all1;
    private LinearLayout layout_all_detail;
    private LinearLayout layout_attention;
    private LinearLayout layout_comment;
    private LinearLayout layout_evaluation;
    private LinearLayout layout_gridview;
    private LinearLayout layout_jokes;
    private LinearLayout layout_jokes1;
    private LinearLayout layout_link;
    private LinearLayout layout_picture;
    private LinearLayout layout_picture1;
    private LinearLayout layout_praise;
    private LinearLayout layout_record_voice;
    private LinearLayout layout_reprint;
    private LinearLayout layout_reward;
    private LinearLayout layout_select;
    private LinearLayout layout_series;
    private LinearLayout layout_sex;
    private LinearLayout layout_share;
    private LinearLayout layout_sorting;
    private LinearLayout layout_trample;
    private LinearLayout layout_type;
    private LinearLayout layout_video;
    private LinearLayout layout_video0;
    private LinearLayout layout_video1;
    private LinearLayout ll_face_container;
    private LinearLayout ll_top;
    private LinearLayout ll_top1;
    private SearchAdapter mAdapter;
    private RelativeLayout mCanversLayout;
    private BitmapRegionDecoder mDecoder;
    private String mFileName;
    private GridView mGridView;
    private String mPath;
    private View mPopView;
    private PopupWindow mPopupWindow;
    private PullToRefreshLayout mPullToRefreshView;
    private MyListView mSerialListView;
    private TagListView mTagListView_live;
    private InputMethodManager manager;
    private MyListView mlistview;
    private int myCurrentShowId;
    private int mySeriesId;
    private ImageView myfullscreen;
    private String path;
    private View picture_line;
    private View picture_line1;
    private MediaPlayer player;
    private TextView precent;
    private ProgressBar progress;
    private ImageButton qq;
    private ImageButton qzone;
    private TextView rate;
    private String reason;
    private MediaRecorder recorder;
    private String replaycomment;
    private List<String> reslist;
    private RadioGroup rg_all;
    private RelativeLayout rl_advertising;
    private RelativeLayout rl_bottom_window;
    private RelativeLayout rl_click;
    private RelativeLayout rl_content;
    private RelativeLayout rl_cover;
    private RelativeLayout rl_no_data;
    private RelativeLayout rl_play_voice;
    private RelativeLayout rl_serial_cover;
    private RelativeLayout rl_serial_detail;
    private RelativeLayout rl_top;
    private RelativeLayout rl_video;
    private RelativeLayout rl_video_detail;
    private RelativeLayout rl_voice_detail;
    private View rootView;
    private SearchAdapter1 searchAdapter1;
    private SearchAdapter2 searchAdapter2;
    private long sendTime;
    public SerialDetailAdapter serialDetailAdapter;
    private int serialId;
    private String shorturl;
    HotCommentWindowEntity showCommentWindowEntity;
    private int showid;
    private SeekBar skbGuage;
    private TagListView2 tagListView2;
    private Bitmap temp;
    private TextView tv_add;
    private TextView tv_add_attention;
    private TextView tv_age;
    private TextView tv_all_title;
    private TextView tv_all_title1;
    private TextView tv_btn_put;
    private TextView tv_click_count;
    private TextView tv_comment;
    private TextView tv_comment_count;
    private TextView tv_content;
    private TextView tv_count_down;
    private TextView tv_createtime;
    private TextView tv_evaluation;
    private TextView tv_jokes_title;
    private TextView tv_jokes_title1;
    private TextView tv_name;
    private TextView tv_next3;
    private TextView tv_person;
    private TextView tv_picture_title;
    private TextView tv_picture_title1;
    private TextView tv_play;
    private TextView tv_post_picture;
    private TextView tv_praise;
    private TextView tv_progress;
    private TextView tv_restart;
    private TextView tv_show_all;
    private TextView tv_sorting;
    private TextView tv_title;
    private TextView tv_trample;
    private TextView tv_video_title;
    private TextView tv_video_title0;
    private TextView tv_video_title1;
    private TextView tv_works;
    private View video_line;
    private View video_line0;
    private View video_line1;
    private View video_line11;
    private View view;
    private VoiceManager voiceManager;
    private ImageButton wechat;
    private ImageButton wechat_circle;
    private List<EntertainmentCommentlEntity.VideoShow.VideoShowComment> commentList = new ArrayList<>();
    private int commentId = 0;
    private int vType = -1;
    private List<ShowsSerialEntity> RecentUpdatesList = new ArrayList<>();
    private int pagesize = 10;
    private int curpage = 1;
    private int pageNumber = 1;
    private int flag = 0;
    private int attentionFlag = 1;
    public boolean isPrepared = false;
    private boolean isfirstplay = true;
    private int sort = 0;
    private final Rect mRect = new Rect();
    private List<Tag> mTags_mark = new ArrayList<>();
    private int videotype = -1;
    // 加载下一条：按下一个系列请求对应的 showId
    private Runnable nextrunnable = new Runnable() {
        @Override
        public void run() {
            // commentlEntity must be non-null when this runs. The next series and show ids are
            // read from it.
            serialId = commentlEntity.NextSeriesId;
            // videotype takes the ContentType of the show currently loaded, read before the next
            // one is requested.
            videotype = commentlEntity.VideoShow.ContentType;
            showid = commentlEntity.NextShowId;
            Map<String, Object> params = new HashMap<>();
            params.put("seriesId", commentlEntity.NextSeriesId);
            // The request always asks with videoType -1, whatever videotype holds.
            params.put("videoType", -1);
            // The user id falls back to 0 when none is stored.
            params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
            ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, false);
            showToast("\u6b63\u5728\u52a0\u8f7d\u4e0b\u4e00\u6761");
            // The flag is raised only after the request has been issued, marking the pending load
            // as a "next" load.
            isajaxnext = true;
        }
    };
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog(dialogWindow);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "\u5206\u4eab\u6210\u529f", Toast.LENGTH_LONG).show();
            SocializeUtils.safeCloseDialog(dialogWindow);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(dialogWindow);
            Toast.makeText(getActivity(), "\u5206\u4eab\u5931\u8d25" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialogWindow);
            Toast.makeText(getActivity(), "\u5206\u4eab\u53d6\u6d88", Toast.LENGTH_LONG).show();
        }
    };
    private List<Tag> mTags_live = new ArrayList<>();
    private String[] messages = {"\u4e0d\u597d\u610f\u601d,\u5192\u6627\u6253\u6270,\u53ef\u4ee5\u8ba4\u8bc6\u4e00\u4e0b\u5417?",
            "\u4f60\u597d,\u770b\u4f60\u7684\u8d44\u6599\u4e0d\u9519,\u53ef\u4ee5\u804a\u804a\u5417?",
            "\u4f60\u597d,\u5e0c\u671b\u6211\u4eec\u80fd\u6709\u8fdb\u4e00\u6b65\u7684\u4e86\u89e3",
            "\u4f60\u597d,\u6709\u5174\u8da3\u4e92\u76f8\u8ba4\u8bc6\u4e00\u4e0b\u5417?",
            "\u80fd\u5728\u8fd9\u91cc\u9047\u89c1\u4e5f\u7b97\u7f18\u5206,\u6211\u4eec\u804a\u804a\u5427\uff01",
            "\u55e8,\u53ef\u4ee5\u804a\u804a\u5417?",
            "\u5f88\u9ad8\u5174\u5728\u8fd9\u91cc\u9047\u89c1\u4f60,\u4ea4\u4e2a\u670b\u53cb\u5427!",
            "\u5bfb\u627e\u6709\u7f18\u4eba,\u804a\u804a?",
            "\u6211\u4e0a\u7ebf\u5566!\u4e00\u8d77\u804a\u804a\u4eba\u751f\u5427!"};
    int messageid = 9;
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<String> coppaths = new ArrayList<>();
    private int camIndex = 0;
    private int selectIndex = 0;
    private int pathsTotle = 7;
    private RecordButton mRecordButton = null;
    private int publishType = 0;
    private String password = "";
    /**
     * These are assigned once here as 1, 2 and 3. The handler switch uses the same numbers as
     * literals, so a change here must be matched there.
     */
    private final int REFRESH_PROGRESS;
    private final int SUCCESS;
    private final int FAILURE;
    public Handler handler;
    Runnable runnable;

    /**
     * The no-argument Handler binds to the Looper of the thread running this constructor. The
     * fragment must therefore be built on the main thread, because every case below touches views.
     */
    public SerialDetailVideoFragment() {
        REFRESH_PROGRESS = 1;
        SUCCESS = 2;
        FAILURE = 3;
        // 1: 上传进度, 2: 上传成功, 3: 上传失败, 4: 播放进度, 6: 语音播放结束
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        long downloaded = msg.getData().getLong("count");
                        long total = msg.getData().getLong("total");
                        progress.setMax((int) total);
                        progress.setProgress((int) downloaded);
                        // Adding 1 to the divisor keeps it non-zero when total is 0. For example,
                        // 50 of 100 gives 5000 / 101 = 49, so the figure shown stays just under
                        // the exact percentage.
                        rate.setText("" + 100L * downloaded / (1L + total));
                        break;
                    }
                    case 2: {
                        rl_cover.setVisibility(View.GONE);
                        String vid = msg.getData().getString("vid");
                        // The uploader for mPath is removed 200 ms after success rather than at
                        // once, and only when mPath is non-empty.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtil.notEmpty(mPath)) {
                                    PolyvUploaderManager.removePolyvUpload(mPath);
                                }
                            }
                        }, 200L);
                        // The publish request is sent only for a non-empty vid. Otherwise the
                        // cover is hidden and nothing else happens.
                        if (StringUtil.notEmpty(vid)) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                            params.put("Vid", vid);
                            params.put("VideoTitle", etContent.getText().toString().trim());
                            params.put("VideoName", et_title.getText().toString().trim());
                            // showCommentWindowEntity comes from onEventMainThread, so that event
                            // must arrive before an upload can succeed here.
                            params.put("GodComId", showCommentWindowEntity.VideoShowId);
                            params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
                            // dialogWindow is also created in onEventMainThread. The same event is
                            // therefore a precondition for showing it here.
                            dialogWindow.show();
                            AQuery query = aq.progress(dialogWindow);
                            AjaxCallback<String> publishCallback = new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {
                                    // The dialog is dismissed before the status is checked, so it
                                    // closes on every outcome.
                                    if (SerialDetailVideoFragment.this.dialogWindow != null) {
                                        SerialDetailVideoFragment.this.dialogWindow.dismiss();
                                    }
                                    // A non-200 response gets no toast; only the dialog is
                                    // dismissed.
                                    if (status.getCode() == 200) {
                                        Element element = JSON.parseObject(object, Element.class);
                                        if (element == null) {
                                            GlobalApplication.getInstance().showToast(getClass().getSimpleName()
                                                    + "-json\u6570\u636e\u89e3\u6790\u5931\u8d25");
                                        } else if ("success".equals(element.Status)) {
                                            GlobalApplication.getInstance().showToast("\u53d1\u5e03\u6210\u529f");
                                            ((AQuery) SerialDetailVideoFragment.this.aq.id(SerialDetailVideoFragment.this.rl_bottom_window)).gone();
                                            SerialDetailVideoFragment.this.mPullToRefreshView.autoRefresh();
                                            ((AQuery) SerialDetailVideoFragment.this.aq.id(SerialDetailVideoFragment.this.rl_bottom_window)).gone();
                                        } else if ("error".equals(element.Status)) {
                                            SerialDetailVideoFragment.this.showToast(element.getMessage());
                                        }
                                    }
                                }
                            };
                            query.ajax("http://m.app.example/api/AppPolyv/InitGodCommentByVid", params, String.class,
                                    publishCallback);
                        }
                        break;
                    }
                    case 3:
                        rl_cover.setVisibility(View.GONE);
                        // Only error codes 1, 2 and 3 produce a message. Any other code just hides
                        // the cover.
                        switch (msg.getData().getInt("error")) {
                            case 1:
                                Toast.makeText(getActivity(),
                                        "\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u6216\u8005\u5927\u5c0f\u4e3a0", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(getActivity(),
                                        "\u4e0d\u662f\u652f\u6301\u4e0a\u4f20\u7684\u89c6\u9891\u683c\u5f0f", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(getActivity(),
                                        "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                        break;
                    case 4: {
                        Bundle datas = msg.getData();
                        int currentPosition = datas.getInt("currentPosition");
                        int duration = datas.getInt("duration");
                        // Both values are in the same units the player reports. intToString
                        // formats them for the "position/duration" label.
                        String currentPosition_s = intToString(currentPosition);
                        String duration_s = intToString(duration);
                        tv_progress.setText(currentPosition_s + "/" + duration_s);
                        skbGuage.setProgress(currentPosition);
                        skbGuage.setMax(duration);
                        break;
                    }
                    case 6:
                        // This resets the shared playback state to 0 when a voice clip ends, and
                        // the play icon is restored to match.
                        Constant.CURRENT_STATE = 0;
                        iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
                        break;
                    default:
                        break;
                }
            }
        };
        // The countdown reposts itself every 1000 ms. It keeps counting until its callbacks are
        // removed from handler; each tick adds one and shows the value followed by two
        // apostrophes.
        runnable = new Runnable() {
            @Override
            public void run() {
                countdown++;
                tv_count_down.setText(countdown + "''");
                handler.postDelayed(this, 1000L);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isPrepared is set before the views and data are initialised.
        rootView = View.inflate(getActivity(), R.layout.fra_serial_detail_video, null);
        isPrepared = true;
        // getArguments() must be non-null here. VideoType defaults to 0 and clickVideoType to -1
        // when absent.
        VideoType = getArguments().getInt("VideoType", 0);
        clickVideoType = getArguments().getInt("clickVideoType", -1);
        // These ids come from the host activity's intent, not the fragment arguments, and both
        // default to 0.
        myCurrentShowId = getActivity().getIntent().getIntExtra("VideoShowId", 0);
        mySeriesId = getActivity().getIntent().getIntExtra("serialId", 0);
        initView(rootView);
        // This triggers the first data load as soon as the view exists.
        mPullToRefreshView.autoRefresh();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isrefresh is static, so any instance or caller can request a reload. It is cleared
        // before getData so each request reloads only once.
        if (isrefresh) {
            isrefresh = false;
            getData(true);
        }
    }

    @Override
    protected void onInvisible() {
        // 记录当前视频的播放位置
        if (!isfirstplay && commentlEntity != null) {
            if (null != JCMediaManager.instance().mediaPlayer) {
                // The key is the show id as a string, and the long position is narrowed to int.
                // Show 42 paused at 15300 stores "42" mapped to 15300.
                GlobalApplication.spUtilVideo.putInt("" + commentlEntity.VideoShow.VideoShowId, (int) JCMediaManager.instance().mediaPlayer.getCurrentPosition());
            }
        }
        super.onInvisible();
        if (voiceManager != null && voiceManager.isPlaying()) {
            voiceManager.stopPlay();
        }
        // The cover is shown again so the next time the fragment becomes visible it starts from
        // the cover state.
        if (rl_serial_cover != null) {
            rl_serial_cover.setVisibility(View.VISIBLE);
        }
        // Resetting this means a later hide does not save a position until playback starts again.
        isfirstplay = true;
    }

    /**
     * isHide hides the bottom window. Otherwise the window is shown and the upload dialog is
     * prepared.
     */
    public void onEventMainThread(HotCommentWindowEntity hideMainTableBottomEntity) {
        showCommentWindowEntity = hideMainTableBottomEntity;
        if (hideMainTableBottomEntity.isHide) {
            ((AQuery) aq.id(rl_bottom_window)).gone();
            isShow = false;
        } else {
            ((AQuery) aq.id(rl_bottom_window)).visible();
            isShow = true;
            // The dialog is created only once and reused. Its settings are reapplied on every show
            // event.
            if (dialogWindow == null) {
                dialogWindow = new ProgressDialog(getActivity());
            }
            dialogWindow.setIndeterminate(true);
            // The dialog cannot be cancelled by the user, so only the publish callback dismisses
            // it.
            dialogWindow.setCancelable(false);
            dialogWindow.setMessage("请稍候，正在努力发布中...");
            // The window views are initialised each time the bottom window is shown.
            initWindowView();
        }
    }
}
