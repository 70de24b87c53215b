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
import com.tallario.entertainment.entity.NovelDetailEntity;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.ExceptionalCommentActivity;
import com.tallario.entertainment.ui.PolySaidCommentActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.fragment.MyPolySaidFragment;
import com.tallario.entertainment.ui.fragment.PolySaidFragment;
import com.tallario.entertainment.ui.fragment.RewardPolySaidFragment;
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
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerialNovelDetailFragment extends LazyFragment implements View.OnClickListener {

    public static boolean isrefresh;

    private int myCurrentShowId;
    private int mySeriesId;

    public int VideoType;

    private int clickVideoType;

    private View rootView;
    private MediaPlayer player;

    private EditText etContent;
    private PopupWindow mPopupWindow;

    HotCommentWindowEntity showCommentWindowEntity;
    private View mPopView;
    private ImageView iv_publish_picture, iv_publish_voice, iv_publish_video, iv_publish_face;
    private TextView iv_redpackets;
    private ImageView iv_video_img;
    private LinearLayout ll_face_container, layout_all, layout_gridview;
    private TextView tv_add, tv_btn_put;
    private ViewPager expressionViewpager;
    private boolean isFace;
    private GridView mGridView;
    ProgressDialog dialogWindow;
    private File audioFile;
    private EditText et_title, et_money, et_day;
    private RelativeLayout rl_video, rl_no_data, rl_content, rl_cover, rl_bottom_window, rl_advertising;
    private ImageView iv_bg, iv_close, arrow_down, iv_advertising;

    private LinearLayout layout_record_voice, ll_top, ll_top1, layout_praise, layout_trample, layout_comment, layout_attention;
    private RoundImageView imageView;

    private RelativeLayout rl_voice_detail, rl_play_voice, rl_video_detail;


    //内容
    private RelativeLayout rl_serial_cover, rl_click;
    private LinearLayout layout_series, layout_select, layout_sorting, layout_type, //
            layout_jokes, layout_jokes1, layout_picture, layout_picture1, layout_video, layout_video0, layout_video1, //
            layout_link, layout_sex, layout_reprint, layout_reward;

    private ImageView iv_arrow, iv_myself_link, iv_reward;
    private TextView tv_works, tv_evaluation, tv_sorting, tv_title, tv_createtime, tv_content,//
            tv_show_all, tv_all_title, tv_all_title1, tv_jokes_title, tv_jokes_title1,//
            tv_picture_title, tv_picture_title1, tv_video_title, tv_video_title1, tv_video_title0, //
            tv_add_attention, tv_age, tv_name, tv_person, tv_next3;
    private RadioGroup rg_all;
    private RadioButton cb_detail, cb_comment, cb_selection;
    private ImageView iv_sex, iv1, iv_next1, iv_next2, iv_next4, iv_next5;//
    private View all_line0, jokes_line, jokes_line1, picture_line, picture_line1, video_line, video_line1, video_line11, video_line0;
    private View view;
    private String replaycomment;
    private LinearLayout layout_all1, layout_all_detail;
    private PullToRefreshLayout mPullToRefreshView;
    private AllPullableScrollView SV_mScrollView;
    private MyListView mSerialListView;
    private MyListView mlistview;

    public SerialDetailAdapter serialDetailAdapter;

    private static Intent intent;
    private RelativeLayout mCanversLayout;

    private final Rect mRect = new Rect();
    private static ImageView iv_play_voice;
    private TextView tv_comment, tv_praise, tv_trample, tv_comment_count, tv_click_count, tv_post_picture;//
    private JCVideoPlayerStandard jcVideoPlayer;
    private SeekBar skbGuage;
    private TextView tv_progress, tv_count_down;
    private BitmapRegionDecoder mDecoder;
    private Bitmap temp;
    private int countdown;
    private TagListView2 tagListView2;
    private TagListView mTagListView_live;
    private static final int CHOOSE_PHOTO = 3026;//图库选择照片

    private TextView tv_play;
    private TextView rate;
    private TextView precent;
    private ProgressBar progress;

    private RelativeLayout rl_top;

    private SearchAdapter mAdapter;

    private String shorturl;
    private SelfShowCommentAdapter adapter;
    private TextView delete_voice;
    private PolySaidDetailEntity commentlEntity;


    private boolean isajaxnext;
    private List<EntertainmentCommentlEntity.VideoShow.VideoShowComment> commentList = new ArrayList<>();
    private int commentId = 0;


    private int vType = -1;

    private NovelDetailEntity novelDetailEntity = new NovelDetailEntity();
    private List<NovelDetailEntity.NovelList> novelLists = new ArrayList<>();
    private List<NovelDetailEntity.NovelList> novelAllLists = new ArrayList<>();

    private int pagesize = 10, curpage = 1;
    private int pageNumber = 1;
    private int flag = 0;
    private int attentionFlag = 1;
    public boolean isPrepared = false;
    private int chapters;


    private int sort = 0;

    private List<Tag> mTags_mark = new ArrayList<>();
    private int videotype = -1;
    private List<Tag> mTags_live = new ArrayList<>();

    private SearchAdapter1 searchAdapter1;

    private String[] messages = new String[]{"不好意思,冒昧打扰,可以认识一下吗?",
            "你好,看你的资料不错,可以聊聊吗?",
            "你好,希望我们能有进一步的了解",
            "你好,有兴趣互相认识一下吗?",
            "能在这里遇见也算缘分,我们聊聊吧！",
            "嗨,可以聊聊吗?",
            "很高兴在这里遇见你,交个朋友吧!",
            "寻找有缘人,聊聊?",
            "我上线啦!一起聊聊人生吧!"};
    int messageid = 9;
    JCVoicePlayerStandard jcVoicePlayer;

    private int serialId;

    private int showid;

    private int IsReward;
    private double RewardMoney;
    private int RewardDay;

    private int AudioID;
    private long sendTime;
    private long currentTime;

    public Dialog dialog;
    public Dialog dialogReason;
    private String reason;
    String doTakePhoto;
    private String path;
    private List<String> reslist;
    private InputMethodManager manager;
    static PolyvUploader uploader;

    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<String> coppaths = new ArrayList<>();
    private int camIndex = 0;
    private int selectIndex = 0;
    private int pathsTotle = 7;

    private RecordButton mRecordButton = null;
    private int publishType = 0;
    private String password = "";

    private final int REFRESH_PROGRESS;
    private final int SUCCESS;
    private final int FAILURE;
    public Handler handler;
    Runnable runnable;

    public SerialNovelDetailFragment() {
        REFRESH_PROGRESS = 1;
        SUCCESS = 2;
        FAILURE = 3;
        // Posts back on the thread that builds the fragment (normally the main thread), so the
        // cases below may touch views directly. The cases match REFRESH_PROGRESS (1), SUCCESS (2)
        // and FAILURE (3) by literal value, so changing those constants without changing the cases
        // breaks the dispatch. Cases 4 and 6 have no named constant.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        // 上传进度
                        long downloaded = msg.getData().getLong("count");
                        long total = msg.getData().getLong("total");
                        // The bar takes int, so a total above Integer.MAX_VALUE wraps when cast.
                        // The text rate on the next line stays correct because it uses long
                        // arithmetic.
                        progress.setMax((int) total);
                        progress.setProgress((int) downloaded);
                        // Percent uploaded, found in long arithmetic before the result becomes
                        // text. The extra 1 in the divisor prevents division by zero when total is
                        // 0, and keeps the value just under 100 at the end. Example: 50 of 199
                        // bytes gives 5000 / 200 = 25.
                        rate.setText("" + 100L * downloaded / (1L + total));
                        break;
                    }
                    case 2: {
                        // 上传成功
                        rl_cover.setVisibility(View.GONE);
                        String vid = msg.getData().getString("vid");
                        // Removes the uploader registered for mPath after a short 200 ms delay
                        // rather than at once, from within the success message itself. It is
                        // skipped when mPath is empty.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtil.notEmpty(mPath)) {
                                    PolyvUploaderManager.removePolyvUpload(mPath);
                                }
                            }
                        }, 200L);
                        // The server record is created only when the upload reported a vid. A
                        // blank vid hides the cover and does nothing else, with no toast.
                        if (StringUtil.notEmpty(vid)) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                            params.put("Vid", vid);
                            params.put("VideoTitle", etContent.getText().toString().trim());
                            params.put("VideoName", et_title.getText().toString().trim());
                            // Uses showCommentWindowEntity, which is set only in
                            // onEventMainThread. A success message that arrives before that event
                            // would dereference null here.
                            params.put("GodComId", showCommentWindowEntity.VideoShowId);
                            params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
                            dialogWindow.show();
                            // The AQuery call is tied to dialogWindow, which onEventMainThread
                            // creates before any upload window is shown. The callback below
                            // dismisses it again whatever the status.
                            AQuery query = aq.progress(dialogWindow);
                            query.ajax("http://m.app.example/api/AppPolyv/InitGodCommentByVid", params, String.class,
                                    new AjaxCallback<String>() {
                                        @Override
                                        public void callback(String url, String object, AjaxStatus status) {
                                            if (SerialNovelDetailFragment.this.dialogWindow != null) {
                                                SerialNovelDetailFragment.this.dialogWindow.dismiss();
                                            }
                                            // Only HTTP 200 is handled. Other status codes, and a
                                            // reply whose Status is "error", leave the window open
                                            // with no message.
                                            if (status.getCode() == 200) {
                                                Element element = JSON.parseObject(object, Element.class);
                                                if (element == null) {
                                                    GlobalApplication.getInstance().showToast(
                                                            getClass().getSimpleName() + "-json数据解析失败");
                                                } else if ("success".equals(element.Status)) {
                                                    GlobalApplication.getInstance().showToast("发布成功");
                                                    SerialNovelDetailFragment.this.aq
                                                            .id(SerialNovelDetailFragment.this.rl_bottom_window).gone();
                                                    // Raises the static refresh flags so that every list
                                                    // showing poly-said content reloads in its next
                                                    // onResume. This includes this fragment's own flag.
                                                    PolySaidFragment.isrefresh = true;
                                                    MyPolySaidFragment.isrefresh = true;
                                                    RewardPolySaidFragment.isrefresh = true;
                                                    if (ExceptionalCommentActivity.getExceptionalCommentActivity() != null) {
                                                        ExceptionalCommentActivity.getExceptionalCommentActivity().isFresh = true;
                                                    }
                                                    SerialNovelDetailFragment.isrefresh = true;
                                                    if (SerialNovelDetailFragment.this.showCommentWindowEntity.IsVideoShow == 1) {
                                                    }
                                                    // Opens the comment screen for the same VideoShowId
                                                    // only when the event came from the poly-said
                                                    // adapter.
                                                    if (SerialNovelDetailFragment.this.showCommentWindowEntity.polysaidadapter) {
                                                        Intent intent = new Intent(
                                                                SerialNovelDetailFragment.this.getActivity(),
                                                                PolySaidCommentActivity.class);
                                                        intent.putExtra("CommentId",
                                                                SerialNovelDetailFragment.this.showCommentWindowEntity.VideoShowId);
                                                        SerialNovelDetailFragment.this.startActivity(intent);
                                                    }
                                                } else if ("error".equals(element.Status)) {
                                                }
                                            }
                                        }
                                    });
                        }
                        break;
                    }
                    case 3:
                        // 上传失败
                        rl_cover.setVisibility(View.GONE);
                        // The error codes from the upload callback: 1 means the file is missing or
                        // empty, 2 means an unsupported format, 3 means a network problem. Any
                        // other code hides the cover without a toast.
                        switch (msg.getData().getInt("error")) {
                            case 1:
                                Toast.makeText(getActivity(), "文件不存在，或者大小为0", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(getActivity(), "不是支持上传的视频格式", Toast.LENGTH_SHORT).show();
                                break;
                            case 3:
                                Toast.makeText(getActivity(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                        break;
                    case 4: {
                        // 播放进度
                        Bundle datas = msg.getData();
                        int currentPosition = datas.getInt("currentPosition");
                        int duration = datas.getInt("duration");
                        // Both values arrive as int and are formatted by intToString. The seek bar
                        // max is set after the progress, so a progress above the old max is first
                        // clamped and only corrected on the next tick.
                        String currentPosition_s = intToString(currentPosition);
                        String duration_s = intToString(duration);
                        tv_progress.setText(currentPosition_s + "/" + duration_s);
                        skbGuage.setProgress(currentPosition);
                        skbGuage.setMax(duration);
                        break;
                    }
                    case 6:
                        // 播放结束
                        Constant.CURRENT_STATE = 0;
                        iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
                        break;
                    default:
                        break;
                }
            }
        };
        // 录音计时，每秒加一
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
        rootView = View.inflate(getActivity(), R.layout.fra_serial_novel_detail, null);

        // Set before the lazy base class checks it, so that data loading triggered by visibility
        // knows the views now exist.
        isPrepared = true;
        initView(rootView);
        // getArguments() must not be null. This fragment has to be created with a Bundle, or this
        // line throws.
        VideoType = getArguments().getInt("VideoType", 0);
        clickVideoType = getArguments().getInt("clickVideoType", -1);
        // Both ids come from the host Activity's Intent, not the fragment arguments, and default
        // to 0 when they are absent.
        myCurrentShowId = getActivity().getIntent().getIntExtra("VideoShowId", 0);
        mySeriesId = getActivity().getIntent().getIntExtra("serialId", 0);
        // Starting a refresh here drives the first data load, so nothing is fetched until the view
        // has been created.
        mPullToRefreshView.autoRefresh();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is shared by every instance. The first instance to resume clears it, so
        // other live instances do not reload.
        if (isrefresh) {
            isrefresh = false;
            getData(true);
        }
    }


    @Override
    protected void onInvisible() {
        // Covers the content again whenever the page leaves view, so each visible return starts
        // behind the cover.
        super.onInvisible();
        if (rl_serial_cover != null) {
            rl_serial_cover.setVisibility(View.VISIBLE);
        }
    }

    //显示或隐藏底部发布窗口
    public void onEventMainThread(HotCommentWindowEntity hideMainTableBottomEntity) {
        showCommentWindowEntity = hideMainTableBottomEntity;
        if (hideMainTableBottomEntity.isHide) {
            aq.id(rl_bottom_window).gone();
            isShow = false;
        } else {
            aq.id(rl_bottom_window).visible();
            isShow = true;
            // The dialog is created once and reused. Its settings are reapplied on every show
            // event, and since it cannot be cancelled only the callback dismisses it.
            if (dialogWindow == null) {
                dialogWindow = new ProgressDialog(getActivity());
            }

            dialogWindow.setIndeterminate(true);
            dialogWindow.setCancelable(false);
            dialogWindow.setMessage("请稍候，正在努力发布中...");
            // The publish window views are built again each time the window is shown.
            initWindowView();
        }
    }


    /**
     * Tracks whether the bottom publish window is visible, kept in step with rl_bottom_window in
     * onEventMainThread.
     */
    private boolean isShow;

    private MediaRecorder recorder;// 录音的类
    /**
     * mPath also names the pending upload. The success handler removes the uploader registered
     * under it.
     */
    private String mFileName, mPath;// 录音文件的名字

}
