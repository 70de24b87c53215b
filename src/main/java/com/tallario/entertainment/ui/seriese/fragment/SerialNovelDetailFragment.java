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
import android.content.Context;
import android.support.annotation.IdRes;
import com.tallario.entertainment.ui.advertising.AdvertisingManagementActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Utils;
import de.greenrobot.event.EventBus;
import android.graphics.drawable.Drawable;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import java.util.Collections;
import android.text.Html;
import android.view.Gravity;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.entity.AdvertisingDetailShowEntity;
import com.tallario.entertainment.ui.advertising.AdWebViewActivity;
import com.tallario.entertainment.utils.AndroidDeviceInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.WebViewSerialActivity;
import com.tallario.entertainment.utils.hxvideo.util.AsyncTask;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.tallario.entertainment.camera.ui.record.MediaRecorderActivity;
import com.tallario.entertainment.widgets.tag.TagView;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import java.io.InputStream;
import java.net.URL;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import com.tallario.entertainment.adapter.ExpressionPagerAdapter;
import com.tallario.entertainment.ui.PhotoLookBigActivity;
import java.io.IOException;
import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.SetPayPasswordActivity;
import com.tallario.entertainment.upload.PolyvULNotificationService;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.MediaService;
import com.umeng.socialize.UMShareAPI;
import android.content.ClipboardManager;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.TextView.BufferType;
import com.ab.util.AbViewHolder;
import com.tallario.entertainment.adapter.ExpressionAdapter;
import com.tallario.entertainment.entity.EntertainmentCommentlEntity.VideoShow.VideoShowComment;
import com.tallario.entertainment.entity.NovelDetailEntity.NovelList;
import com.tallario.entertainment.utils.SmileUtils;
import com.tallario.entertainment.widgets.ExpandGridView;
import java.lang.reflect.Field;

/**
 * Lazy-loading fragment that is also its own click listener. onClick below handles both comment
 * tab bars and the publish toolbar, while most other views get anonymous listeners. The detail
 * views are bound once in initView, but the publishing panel's views are looked up again each time
 * the panel opens.
 */
public class SerialNovelDetailFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Static, so one flag is shared by every instance of this fragment. The publishing code in
     * this class sets it after a successful post. onResume clears it and reloads the detail, so
     * each time it is set it causes exactly one extra load.
     */
    public static boolean isrefresh;

    /**
     * Both ids come from the host activity's intent extras in onCreateView and default to 0.
     * getData sends myCurrentShowId on the by-show request and mySeriesId on the by-series
     * request.
     */
    private int myCurrentShowId;
    private int mySeriesId;

    /**
     * Read from the fragment arguments with default 0 and compared with clickVideoType in getData.
     * It is also sent as videoType on the by-series request.
     */
    public int VideoType;

    /**
     * Defaults to -1 when the argument is absent. That differs from any VideoType of 0 or more, so
     * the by-series request is used unless the caller passes a matching value.
     */
    private int clickVideoType;

    private View rootView;
    private MediaPlayer player;

    private EditText etContent;
    private PopupWindow mPopupWindow;

    /**
     * Holds the last publish-panel event received. initWindowView reads its nickName for the input
     * hint, and every submit path reads VideoShowId and IsVideoShow from it, so the panel only
     * works after at least one such event has arrived.
     */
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
    /**
     * Created lazily the first time the panel is shown and reused after that. The submit paths
     * call show() on it before uploading and dismiss it in their callbacks.
     */
    ProgressDialog dialogWindow;
    /**
     * Non-null only while a finished recording exists. The voice panel shows the player when it is
     * set and the recorder when it is null. initWindowView and the delete button remove the file
     * and null the field.
     */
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

    /**
     * One rectangle is reused for every strip cut by the region decoder in parsedata. It is only
     * touched in onPostExecute, one strip after another.
     */
    private final Rect mRect = new Rect();
    private static ImageView iv_play_voice;
    private TextView tv_comment, tv_praise, tv_trample, tv_comment_count, tv_click_count, tv_post_picture;//
    private JCVideoPlayerStandard jcVideoPlayer;
    private SeekBar skbGuage;
    private TextView tv_progress, tv_count_down;
    /**
     * Last decoder returned by the background task in parsedata. Each long image overwrites it, so
     * it only refers to the most recent image.
     */
    private BitmapRegionDecoder mDecoder;
    private Bitmap temp;
    /**
     * Seconds elapsed in the current recording. The runnable adds one per second, and the finish
     * and cancel callbacks reset it to 0.
     */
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
    /**
     * Backing list of SelfShowCommentAdapter. The comment and reply branches of processSuccess
     * append the new entry to it.
     */
    private List<EntertainmentCommentlEntity.VideoShow.VideoShowComment> commentList = new ArrayList<>();
    private int commentId = 0;


    /**
     * Content-type filter for the comment tab: -1 means all (chooseAll), 0 comes from gotoPicture,
     * 1 from gotoVideo1, 2 from gotoJokes and 3 from gotoVideo. getLastData sends it as
     * ContentType, and each go method skips its reload when the filter already has its value.
     */
    private int vType = -1;

    /**
     * Last catalogue reply. Its totalCount labels the catalogue tab and is passed as chaptercount
     * when a chapter is opened.
     */
    private NovelDetailEntity novelDetailEntity = new NovelDetailEntity();
    /**
     * The rows handed to searchAdapter1. setDataList stores this very list object, so pages
     * appended during load-more are added into it.
     */
    private List<NovelDetailEntity.NovelList> novelLists = new ArrayList<>();
    /**
     * Every chapter from the last catalogue reply, in the current display order. Load-more slices
     * pages of 20 out of it, and the sort button reverses it in place.
     */
    private List<NovelDetailEntity.NovelList> novelAllLists = new ArrayList<>();

    /**
     * Comment paging uses pagesize rows per request, with curpage starting at 1. pageNumber counts
     * local catalogue pages of 20 and also starts at 1.
     */
    private int pagesize = 10, curpage = 1;
    private int pageNumber = 1;
    /**
     * 0 means the next comment reply replaces the list (refresh or tab change); 1 means it is
     * appended (load-more). processError only clears the list when it is 0.
     */
    private int flag = 0;
    /**
     * Set to 0 just before a follow or unfollow request. processSuccess changes the follow button
     * only while it is 0, and then sets it back to 1.
     */
    private int attentionFlag = 1;
    public boolean isPrepared = false;
    /**
     * Id of the chapter last opened from the catalogue, 0 until one is tapped. The catalogue
     * highlights the row with this id, and the read-now URL passes it as chapters.
     */
    private int chapters;


    /**
     * 0 keeps the server order; 1 shows the chapter list reversed. A catalogue reload reverses the
     * fresh list again when it is 1, so the choice survives refreshes.
     */
    private int sort = 0;

    private List<Tag> mTags_mark = new ArrayList<>();
    private int videotype = -1;
    private List<Tag> mTags_live = new ArrayList<>();

    private SearchAdapter1 searchAdapter1;

    /**
     * Canned greeting lines offered by showSayhi. The server receives the 1-based position of the
     * chosen line as MessageID, not the text.
     */
    private String[] messages = new String[]{"不好意思,冒昧打扰,可以认识一下吗?",
            "你好,看你的资料不错,可以聊聊吗?",
            "你好,希望我们能有进一步的了解",
            "你好,有兴趣互相认识一下吗?",
            "能在这里遇见也算缘分,我们聊聊吧！",
            "嗨,可以聊聊吗?",
            "很高兴在这里遇见你,交个朋友吧!",
            "寻找有缘人,聊聊?",
            "我上线啦!一起聊聊人生吧!"};
    /**
     * Defaults to 9, the position of the last of the nine greetings. Picking the first line in the
     * list sets it to 1.
     */
    int messageid = 9;
    JCVoicePlayerStandard jcVoicePlayer;

    private int serialId;

    private int showid;

    /**
     * IsReward is toggled between 0 and 1 by iv_reward. RewardMoney and RewardDay are parsed and
     * range-checked in gotoPost, and putReward sends all three with every publish request.
     */
    private int IsReward;
    private double RewardMoney;
    private int RewardDay;

    /**
     * Id returned by the audio upload, sent with the second request of the voice publish.
     */
    private int AudioID;
    private long sendTime;
    /**
     * Time of the last accepted sort tap. The sort listener ignores taps that come within 3000 ms
     * of it.
     */
    private long currentTime;

    public Dialog dialog;
    public Dialog dialogReason;
    private String reason;
    String doTakePhoto;
    private String path;
    /**
     * The 105 expression names built by getExpressionRes, which getGridChildView slices into
     * pages.
     */
    private List<String> reslist;
    private InputMethodManager manager;
    static PolyvUploader uploader;

    /**
     * paths holds the chosen image paths followed by one placeholder, the string form of the
     * add-icon resource id; the grid draws its last cell as the add button. coppaths mirrors the
     * same paths without the placeholder and is passed to the picker as the preselection.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private ArrayList<String> coppaths = new ArrayList<>();
    /**
     * camIndex is the placeholder's position, which equals the number of real images; selectIndex
     * is the last tapped cell. A tap on the placeholder opens the picker only while camIndex
     * differs from pathsTotle, which is 7.
     */
    private int camIndex = 0;
    private int selectIndex = 0;
    private int pathsTotle = 7;

    private RecordButton mRecordButton = null;
    /**
     * Which publish panel is active: 0 text only, 1 voice, 2 pictures, 3 video. The toolbar clicks
     * set it, gotoSubmit branches on it, and initWindowView resets it to 0.
     */
    private int publishType = 0;
    /**
     * Payment password entered in showInput. It stays empty until then and is sent as PayPwd by
     * putReward.
     */
    private String password = "";

    /**
     * These three codes are assigned in the constructor. The handler switch matches on the
     * literals 1, 2 and 3, which carry the same values, and MyUploadListener also sets msg.what
     * with these literals.
     */
    private final int REFRESH_PROGRESS;
    private final int SUCCESS;
    private final int FAILURE;
    public Handler handler;
    Runnable runnable;

    /**
     * Builds the UI handler and the one-second recording timer. The handler is where background
     * work meets the UI: upload callbacks post codes 1 to 3, and codes 4 and 6 carry playback
     * progress and playback end.
     */
    public SerialNovelDetailFragment() {
        REFRESH_PROGRESS = 1;
        SUCCESS = 2;
        FAILURE = 3;
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        // 上传进度
                        long downloaded = msg.getData().getLong("count");
                        long total = msg.getData().getLong("total");
                        // The bar is rescaled on each message because the total is only known from
                        // the upload callback.
                        progress.setMax((int) total);
                        progress.setProgress((int) downloaded);
                        // The percentage is 100 * downloaded / (total + 1); the added 1 keeps the
                        // division defined when total is 0. Example: 512 of 1023 bytes gives 51200
                        // / 1024 = 50.
                        rate.setText("" + 100L * downloaded / (1L + total));
                        break;
                    }
                    case 2: {
                        // 上传成功
                        rl_cover.setVisibility(View.GONE);
                        // The video id from the uploader is what the server request below uses to
                        // attach the uploaded video to the new comment.
                        String vid = msg.getData().getString("vid");
                        // The uploader for this path is dropped from the manager 200 ms later, if
                        // mPath is still set then. initWindowView empties mPath, so a panel
                        // reopened in between skips the removal.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtil.notEmpty(mPath)) {
                                    PolyvUploaderManager.removePolyvUpload(mPath);
                                }
                            }
                        }, 200L);
                        // An empty id skips the server request, so no comment is created even
                        // though the cover has already been hidden.
                        if (StringUtil.notEmpty(vid)) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                            params.put("Vid", vid);
                            params.put("VideoTitle", etContent.getText().toString().trim());
                            params.put("VideoName", et_title.getText().toString().trim());
                            // The comment is attached to the entry and kind given by the last
                            // panel event. putReward adds the bounty fields, so a bounty validated
                            // in gotoPost travels with the video too.
                            params.put("GodComId", showCommentWindowEntity.VideoShowId);
                            params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
                            putReward(params);
                            dialogWindow.show();
                            AQuery query = aq.progress(dialogWindow);
                            query.ajax("http://m.app.example/api/AppPolyv/InitGodCommentByVid", params, String.class,
                                    new AjaxCallback<String>() {
                                        @Override
                                        public void callback(String url, String object, AjaxStatus status) {
                                            if (SerialNovelDetailFragment.this.dialogWindow != null) {
                                                SerialNovelDetailFragment.this.dialogWindow.dismiss();
                                            }
                                            // Only HTTP 200 is examined; other codes just close
                                            // the dialog with no message. The Status text of the
                                            // parsed Element decides between success and error,
                                            // and error shows nothing.
                                            if (status.getCode() == 200) {
                                                Element element = JSON.parseObject(object, Element.class);
                                                if (element == null) {
                                                    GlobalApplication.getInstance().showToast(
                                                            getClass().getSimpleName() + "-json数据解析失败");
                                                } else if ("success".equals(element.Status)) {
                                                    GlobalApplication.getInstance().showToast("发布成功");
                                                    SerialNovelDetailFragment.this.aq
                                                            .id(SerialNovelDetailFragment.this.rl_bottom_window).gone();
                                                    // Marks the listing screens and this fragment as
                                                    // stale so they reload. ExceptionalCommentActivity
                                                    // is flagged only when its static instance exists.
                                                    PolySaidFragment.isrefresh = true;
                                                    MyPolySaidFragment.isrefresh = true;
                                                    RewardPolySaidFragment.isrefresh = true;
                                                    if (ExceptionalCommentActivity.getExceptionalCommentActivity() != null) {
                                                        ExceptionalCommentActivity.getExceptionalCommentActivity().isFresh = true;
                                                    }
                                                    SerialNovelDetailFragment.isrefresh = true;
                                                    if (SerialNovelDetailFragment.this.showCommentWindowEntity.IsVideoShow == 1) {
                                                    }
                                                    // polysaidadapter is true when the panel was opened
                                                    // by this screen's comment or evaluation buttons,
                                                    // and in that case the entry's comment page opens
                                                    // after a video post.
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
                        // Error categories from the uploader: 1 missing or empty file, 2
                        // unsupported format, 3 network failure. Any other value closes the cover
                        // without a message.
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
                        // Positions are in milliseconds; intToString turns 65000 into "01:05".
                        int currentPosition = datas.getInt("currentPosition");
                        int duration = datas.getInt("duration");
                        String currentPosition_s = intToString(currentPosition);
                        String duration_s = intToString(duration);
                        tv_progress.setText(currentPosition_s + "/" + duration_s);
                        // The seek bar uses milliseconds as its unit, with its maximum set to the
                        // duration.
                        skbGuage.setProgress(currentPosition);
                        skbGuage.setMax(duration);
                        break;
                    }
                    // Playback has ended. State 0 is idle, so the next tap in play starts from the
                    // beginning, and the icon goes back to play.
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
                // Reposts itself every 1000 ms until a finish or cancel callback removes it, so
                // the label counts whole seconds. onStartRecord schedules the first run one second
                // after recording starts.
                countdown++;
                tv_count_down.setText(countdown + "''");
                handler.postDelayed(this, 1000L);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound before the arguments and the host intent are read, and getArguments must
        // not be null here. The ids are in place before autoRefresh requests the first load; no
        // direct getData call is made.
        rootView = View.inflate(getActivity(), R.layout.fra_serial_novel_detail, null);

        isPrepared = true;
        initView(rootView);
        VideoType = getArguments().getInt("VideoType", 0);
        clickVideoType = getArguments().getInt("clickVideoType", -1);
        myCurrentShowId = getActivity().getIntent().getIntExtra("VideoShowId", 0);
        mySeriesId = getActivity().getIntent().getIntExtra("serialId", 0);
        mPullToRefreshView.autoRefresh();

        return rootView;
    }

    @Override
    public void onResume() {
        // The flag is cleared first so that a second resume does not reload again; getData is
        // passed true for its progress-dialog argument.
        super.onResume();
        if (isrefresh) {
            isrefresh = false;
            getData(true);
        }
    }


    @Override
    protected void onInvisible() {
        // The null check covers a call that comes before initView has bound the cover.
        super.onInvisible();
        if (rl_serial_cover != null) {
            rl_serial_cover.setVisibility(View.VISIBLE);
        }
    }

    //显示或隐藏底部发布窗口
    public void onEventMainThread(HotCommentWindowEntity hideMainTableBottomEntity) {
        // Handler that follows the greenrobot EventBus main-thread naming. A hide event closes the
        // panel. A show event keeps the entity, prepares the shared progress dialog as
        // indeterminate and not cancelable, and rebuilds the panel through initWindowView, which
        // also wipes any earlier draft.
        showCommentWindowEntity = hideMainTableBottomEntity;
        if (hideMainTableBottomEntity.isHide) {
            aq.id(rl_bottom_window).gone();
            isShow = false;
        } else {
            aq.id(rl_bottom_window).visible();
            isShow = true;
            if (dialogWindow == null) {
                dialogWindow = new ProgressDialog(getActivity());
            }

            dialogWindow.setIndeterminate(true);
            dialogWindow.setCancelable(false);
            dialogWindow.setMessage("请稍候，正在努力发布中...");
            initWindowView();
        }
    }


    private boolean isShow;

    private MediaRecorder recorder;// 录音的类
    /**
     * mPath is the local video chosen for publishing. The String event fills it, it is emptied
     * each time the panel is rebuilt, and the video upload and the handler's success branch read
     * it.
     */
    private String mFileName, mPath;// 录音文件的名字

    /**
     * 初始化控件
     */
    private void initView(View v) {
        // Binds the views that live for the whole fragment and wires those that do not depend on
        // loaded data. Listeners that read commentlEntity are attached later, in parsedata.
        rl_voice_detail = (RelativeLayout) v.findViewById(R.id.rl_play_voice);
        rl_video_detail = (RelativeLayout) v.findViewById(R.id.rl_video);
        layout_sorting = (LinearLayout) v.findViewById(R.id.layout_sorting);
        tv_sorting = (TextView) v.findViewById(R.id.tv_sorting);
        rl_content = (RelativeLayout) v.findViewById(R.id.rl_content);
        rl_bottom_window = (RelativeLayout) v.findViewById(R.id.rl_bottom_window);
        iv_close = (ImageView) v.findViewById(R.id.iv_close);
        tv_btn_put = (TextView) v.findViewById(R.id.tv_btn_put);
        tv_click_count = (TextView) v.findViewById(R.id.tv_click_count);
        rl_click = (RelativeLayout) v.findViewById(R.id.rl_click);

        rl_advertising = (RelativeLayout) v.findViewById(R.id.rl_advertising);
        iv_advertising = (ImageView) v.findViewById(R.id.iv_advertising);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefuse();
            }
        });
        // screen[0] is the width, as the dialogs below also use it for lp.width. The ad image is
        // made half as tall as the screen is wide, for example 540 px on a 1080 px wide screen.
        int[] screen = Utils.getScreenSize(getActivity());
        ViewGroup.LayoutParams para = iv_advertising.getLayoutParams();
        para.height = screen[0] / 2;
        iv_advertising.setLayoutParams(para);
        iv_advertising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AdvertisingManagementActivity.class);
            }
        });

        tv_play = (TextView) v.findViewById(R.id.tv_play);
        iv_bg = (ImageView) v.findViewById(R.id.iv_bg);// 背景图
        rl_serial_cover = (RelativeLayout) v.findViewById(R.id.rl_serial_cover);
        rg_all = (RadioGroup) v.findViewById(R.id.rg_all);
        cb_detail = (RadioButton) v.findViewById(R.id.cb_detail);
        cb_selection = (RadioButton) v.findViewById(R.id.cb_selection);
        cb_comment = (RadioButton) v.findViewById(R.id.cb_comment);
        layout_series = (LinearLayout) v.findViewById(R.id.layout_series);
        layout_all_detail = (LinearLayout) v.findViewById(R.id.layout_all_detail);
        mSerialListView = (MyListView) v.findViewById(R.id.mSerialListView);//选集小说列表
        mSerialListView.setFocusable(false);
        searchAdapter1 = new SearchAdapter1();
        mSerialListView.setAdapter(searchAdapter1);
        tagListView2 = (TagListView2) v.findViewById(R.id.tagview_live);
        rl_no_data = (RelativeLayout) v.findViewById(R.id.rl_no_data);
        jcVoicePlayer = (JCVoicePlayerStandard) v.findViewById(R.id.voice_player);
        mPullToRefreshView = (PullToRefreshLayout) v.findViewById(R.id.mPullRefreshView_chat);
        // One listener serves both tabs. The visibility of layout_series decides whether a pull
        // acts on the chapter catalogue or on the detail and its comments.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull on the detail side reloads the whole entry, whose reply carries the first
                // comment page, and resets the tab highlight to all. Either way the bottom panel
                // is closed.
                flag = 0;
                if (layout_series.getVisibility() == View.VISIBLE) {
                    pageNumber = 1;
                    getSerialData();
                } else {
                    curpage = 1;
                    getData(false);
                    chooseAll();
                }
                aq.id(rl_bottom_window).gone();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                flag = 1;
                // Without a loaded entry there is nothing to page, so load-more fails at once.
                if (commentlEntity == null) {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                } else {
                    if (layout_series.getVisibility() == View.VISIBLE) {
                        // Catalogue paging is local. The full list is already in memory, so the
                        // spinner is finished before slicing. Page n covers indices (n-1)*20 to
                        // n*20-1. With 45 chapters, page 2 is 20-39, page 3 is 40-44, and page 4
                        // is empty, which gives the end-of-list toast while pageNumber stays
                        // advanced.
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        if (CollectionUtils.isEmpty(novelAllLists)) {
                            return;
                        }
                        pageNumber++;
                        List<NovelDetailEntity.NovelList> dataList = new ArrayList<>();
                        for (int i = (pageNumber - 1) * 20; i < novelAllLists.size() && i < pageNumber * 20; i++) {
                            dataList.add(novelAllLists.get(i));
                        }
                        if (CollectionUtils.isEmpty(dataList)) {
                            showToast("亲，已经到底了");
                        } else {
                            searchAdapter1.appendDataList(dataList);
                        }
                    } else {
                        // Comment paging goes to the server. curpage is advanced first, and the
                        // reply is appended because flag is 1.
                        ++curpage;
                        getLastData();
                    }
                }
            }
        });
        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imageView = (RoundImageView) v.findViewById(R.id.iv_search_item_avatar);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        iv_sex = (ImageView) v.findViewById(R.id.iv_sex);
        tv_age = (TextView) v.findViewById(R.id.tv_age);
        layout_sex = (LinearLayout) v.findViewById(R.id.layout_sex);
        tv_createtime = (TextView) v.findViewById(R.id.tv_createtime);
        arrow_down = (ImageView) v.findViewById(R.id.arrow_down);
        layout_attention = (LinearLayout) v.findViewById(R.id.layout_attention);
        tv_content = (TextView) v.findViewById(R.id.tv_content);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        layout_trample = (LinearLayout) v.findViewById(R.id.layout_trample);
        layout_reprint = (LinearLayout) v.findViewById(R.id.layout_reprint);
        layout_praise = (LinearLayout) v.findViewById(R.id.layout_praise);
        layout_type = (LinearLayout) v.findViewById(R.id.layout_type);
        layout_link = (LinearLayout) v.findViewById(R.id.layout_link);
        layout_comment = (LinearLayout) v.findViewById(R.id.layout_comment);
        tv_praise = (TextView) v.findViewById(R.id.tv_praise);
        tv_trample = (TextView) v.findViewById(R.id.tv_trample);
        tv_comment = (TextView) v.findViewById(R.id.tv_comment);
        tv_add_attention = (TextView) v.findViewById(R.id.tv_add_attention);

        tv_add = (TextView) v.findViewById(R.id.tv_add);
        tv_works = (TextView) v.findViewById(R.id.tv_works);
        tv_person = (TextView) v.findViewById(R.id.tv_person);

        mCanversLayout = (RelativeLayout) v.findViewById(R.id.rl_canvers);
        SV_mScrollView = (AllPullableScrollView) v.findViewById(R.id.SV_mScrollView);
        //评论个数
        tv_comment_count = (TextView) v.findViewById(R.id.tv_comment_count);

        mlistview = (MyListView) v.findViewById(R.id.mListView);
        mlistview.setFocusable(false);
        adapter = new SelfShowCommentAdapter();

        jcVideoPlayer = (JCVideoPlayerStandard) v.findViewById(R.id.custom_videoplayer);
        tv_show_all = (TextView) v.findViewById(R.id.tv_show_all);
        iv1 = (ImageView) v.findViewById(R.id.iv1);
        iv_redpackets = (TextView) v.findViewById(R.id.iv_redpackets);
        iv_next1 = (ImageView) v.findViewById(R.id.iv_next1);
        iv_next2 = (ImageView) v.findViewById(R.id.iv_next2);
        iv_next4 = (ImageView) v.findViewById(R.id.iv_next4);
        iv_next5 = (ImageView) v.findViewById(R.id.iv_next5);
        tv_next3 = (TextView) v.findViewById(R.id.tv_next3);
        tv_evaluation = (TextView) v.findViewById(R.id.tv_evaluation);
        // 全部 视频 图片 段子
        tv_all_title = (TextView) v.findViewById(R.id.tv_all_title);
        tv_video_title1 = (TextView) v.findViewById(R.id.tv_video_title1);
        tv_video_title = (TextView) v.findViewById(R.id.tv_video_title);
        tv_picture_title = (TextView) v.findViewById(R.id.tv_picture_title);
        tv_jokes_title = (TextView) v.findViewById(R.id.tv_jokes_title);
        layout_all = (LinearLayout) v.findViewById(R.id.layout_all);
        layout_video = (LinearLayout) v.findViewById(R.id.layout_video);
        layout_video1 = (LinearLayout) v.findViewById(R.id.layout_video1);
        layout_picture = (LinearLayout) v.findViewById(R.id.layout_picture);
        layout_jokes = (LinearLayout) v.findViewById(R.id.layout_jokes);
        layout_all.setOnClickListener(this);
        layout_video1.setOnClickListener(this);
        layout_video.setOnClickListener(this);
        layout_picture.setOnClickListener(this);
        layout_jokes.setOnClickListener(this);
        video_line0 = v.findViewById(R.id.video_line0);
        video_line11 = v.findViewById(R.id.video_line11);
        video_line1 = v.findViewById(R.id.video_line1);
        picture_line1 = v.findViewById(R.id.picture_line1);
        jokes_line1 = v.findViewById(R.id.jokes_line1);
        serialDetailAdapter = new SerialDetailAdapter(getActivity(), this, 2, mCanversLayout);
        mlistview.setAdapter(serialDetailAdapter);
        // Tipping the author needs a loaded entry and a login, and it is silently skipped when the
        // author is the current user. The last argument, 4, is passed through to showExceptional.
        iv_redpackets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                if (commentlEntity != null) {
                    if (checkIfLogined()) {
                        if (GlobalApplication.spUtil.getLong("UserID", 0) != commentlEntity.UserID) {
                            showExceptional(commentlEntity.UserID, commentlEntity.VideoShow.VideoShowId, commentlEntity.HeadImage, 4);
                        }
                    } else {
                        callbackNeedLogin();
                    }
                }
            }
        });

        // Opens the publishing panel by posting the kind of event that onEventMainThread consumes.
        // It names this entry and its author, so the panel's hint and submit target match.
        // IsVideoShow 2 and polysaidadapter true are the values the upload success branch later
        // reads.
        tv_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                if (commentlEntity != null) {
                    HotCommentWindowEntity entity = new HotCommentWindowEntity();
                    entity.isHide = false;
                    entity.polysaidadapter = true;
                    entity.IsVideoShow = 2;
                    entity.VideoShowId = commentlEntity.VideoShow.VideoShowId;
                    entity.nickName = commentlEntity.NickName;
                    EventBus.getDefault().post(entity);
                }
            }
        });
        ll_top1 = (LinearLayout) v.findViewById(R.id.ll_top1);
        ll_top = (LinearLayout) v.findViewById(R.id.ll_top);
        rl_top = (RelativeLayout) v.findViewById(R.id.rl_top);
        layout_all1 = (LinearLayout) v.findViewById(R.id.layout_all1);
        layout_all1.setOnClickListener(this);
        layout_video0 = (LinearLayout) v.findViewById(R.id.layout_video0);
        layout_video0.setOnClickListener(this);
        layout_picture1 = (LinearLayout) v.findViewById(R.id.layout_picture1);
        layout_picture1.setOnClickListener(this);
        layout_jokes1 = (LinearLayout) v.findViewById(R.id.layout_jokes1);
        layout_jokes1.setOnClickListener(this);
        tv_all_title1 = (TextView) v.findViewById(R.id.tv_all_title1);
        tv_video_title0 = (TextView) v.findViewById(R.id.tv_video_title0);
        tv_picture_title1 = (TextView) v.findViewById(R.id.tv_picture_title1);
        tv_jokes_title1 = (TextView) v.findViewById(R.id.tv_jokes_title1);
        all_line0 = v.findViewById(R.id.all_line0);
        video_line = v.findViewById(R.id.video_line);
        picture_line = v.findViewById(R.id.picture_line);
        jokes_line = v.findViewById(R.id.jokes_line);
        // Details and comments share one layout and differ only in the scroll position. The
        // catalogue tab swaps in layout_series and starts a refresh only when no chapters have
        // been loaded yet.
        rg_all.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.cb_detail:
                        layout_all_detail.setVisibility(View.VISIBLE);
                        layout_series.setVisibility(View.GONE);
                        break;
                    case R.id.cb_selection:
                        layout_all_detail.setVisibility(View.GONE);
                        layout_series.setVisibility(View.VISIBLE);
                        if (CollectionUtils.isEmpty(novelAllLists)) {
                            mPullToRefreshView.autoRefresh();
                        }
                        break;
                    case R.id.cb_comment:
                        layout_all_detail.setVisibility(View.VISIBLE);
                        layout_series.setVisibility(View.GONE);
                        // The scroll is delayed by 200 ms so it runs after the visibility change
                        // has been laid out. Its target is the top of ll_top plus the bottom of
                        // the radio group.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SV_mScrollView.smoothScrollTo(0, ll_top.getTop() + rg_all.getBottom());
                            }
                        }, 200);

                        break;
                }
            }
        });
    }

	/**
	 * Chooses the detail request. When clickVideoType equals VideoType, the entry is fetched by
	 * its own show id with a GET. Otherwise, for example clickVideoType -1 against VideoType 0, it
	 * is fetched by series id and type with a POST. processSuccess handles both replies with the
	 * same code.
	 */
	public void getData(boolean showPD) {
		if (clickVideoType == VideoType) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("showid", myCurrentShowId);
			ajaxOfGet("http://m.app.example/api/AppSeries/GetShowDetail", params, showPD);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("seriesId", mySeriesId);
			params.put("videoType", VideoType);
			ajaxOfPost("http://m.app.example/api/AppSeries/GetShowDetailBySeries", params, showPD);
		}
	}

	/**
	 * 获取最新评论的方法
	 */
	public void getLastData() {
		// commentlEntity must already be set, because the entry id comes from it. Sends the
		// current filter, page and page size. Whether the reply replaces or extends the list
		// depends on flag, which callers set beforehand.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("ContentType", vType);
		params.put("VideoShowId", commentlEntity.VideoShow.VideoShowId);
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		ajaxOfPost("http://m.app.example/api/AppVideoShow/GetTopicComentDetail", params, false);
	}

	/**
	 * 获取目录的方法
	 */
	public void getSerialData() {
		// Needs the loaded entry for its show id. Without one, the refresh is finished as failed
		// and nothing is sent.
		Map<String, Object> params = new HashMap<String, Object>();
		if (commentlEntity == null) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
			return;
		}
		params.put("showId", commentlEntity.VideoShow.VideoShowId);
		ajaxOfPost("http://m.app.example/api/AppSeries/ShowNovelMeun", params, false);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// rewardPayReply gets the first look at each reply and ends handling when it returns true.
		// The branches below are tested in order, so where one URL is a prefix of another, the
		// longer one has to come first.
		if (rewardPayReply(url, datas)) {
			return;
		}
		// Tested before GetShowDetail because that URL is a prefix of this one and startsWith
		// would match both; the two branches do the same work. After a usable detail reply, the
		// single advertisement for the entry is requested with moduleId 1.
		if (url.startsWith("http://m.app.example/api/AppSeries/GetShowDetailBySeries")) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			
			hideKeyboard();
			parsedata(datas);
			// parsedata leaves commentlEntity null when the reply parses to null, and the ad
			// request is skipped in that case.
			if (commentlEntity == null) {
				return;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("dataId", commentlEntity.VideoShow.VideoShowId);
			params.put("moduleId", 1);
			ajaxOfPost("http://m.app.example/api/AppAdvertise/GetAdverView", params, false);
		} else if (url.startsWith("http://m.app.example/api/AppSeries/GetShowDetail")) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			hideKeyboard();
			parsedata(datas);
			if (commentlEntity == null) {
				return;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("dataId", commentlEntity.VideoShow.VideoShowId);
			params.put("moduleId", 1);
			ajaxOfPost("http://m.app.example/api/AppAdvertise/GetAdverView", params, false);
		} else if ("http://m.app.example/api/AppVideoShow/GetTopicComentDetail".equals(url)) {
			// Both spinners are finished because this reply can come from a refresh, a tab change
			// or a load-more.
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			// An empty reply leaves the current list untouched. For a first page, an empty array
			// clears the adapter and shows the no-data view; a later page is simply appended.
			if (StringUtil.empty(datas)) {

			} else {
				List<EvaluationOfGodEntity> temp = JSON.parseArray(datas, EvaluationOfGodEntity.class);
				if (temp != null) {
					if (flag == 0) {
						if (CollectionUtils.isEmpty(temp)) {
							rl_no_data.setVisibility(View.VISIBLE);
							serialDetailAdapter.setDataList(temp);
						} else {
							rl_no_data.setVisibility(View.GONE);
							serialDetailAdapter.setDataList(temp);
						}
					} else {
						serialDetailAdapter.appendDataList(temp);
					}
				}
			}
		} else if (url.equals("http://m.serial-app.example/api/AppVideoShow/VideoShowZan")) {
			// The state changes only after the server has accepted the vote. A count of zero or
			// less shows the text label instead of a number. The top drawable needs explicit
			// bounds because setCompoundDrawables draws with whatever bounds are already set.
			commentlEntity.VideoShow.IsZan = true;
			commentlEntity.VideoShow.TopCount += 1;
			if (commentlEntity.VideoShow.TopCount <= 0) {
				tv_praise.setText("赞");
			} else {
				tv_praise.setText(commentlEntity.VideoShow.TopCount + "");
			}
			Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.seriese_praise_yes);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
			tv_praise.setCompoundDrawables(null, drawableLeft, null, null);
		} else if (url.equals("http://m.app.example/api/AppVideoShow/CancelVideoShowZan")) {
			// Mirror of the praise branch: the flag is cleared, the count drops by one and the
			// outline icon is restored.
			commentlEntity.VideoShow.IsZan = false;
			commentlEntity.VideoShow.TopCount -= 1;
			if (commentlEntity.VideoShow.TopCount <= 0) {
				tv_praise.setText("赞");
			} else {
				tv_praise.setText(commentlEntity.VideoShow.TopCount + "");
			}
			Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.seriese_praise_no);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
			tv_praise.setCompoundDrawables(null, drawableLeft, null, null);
		} else if (url.equals("http://m.serial-app.example/api/AppVideoShow/VideoShowCai")) {
			// Same pattern for the trample vote, using StepCount and the trample icons.
			commentlEntity.VideoShow.IsCai = true;
			commentlEntity.VideoShow.StepCount += 1;
			if (commentlEntity.VideoShow.StepCount <= 0) {
				tv_trample.setText("踩");
			} else {
				tv_trample.setText(commentlEntity.VideoShow.StepCount + "");
			}
			Drawable drawableLeft1 = getActivity().getResources().getDrawable(R.drawable.seriese_trample_yes);
			drawableLeft1.setBounds(0, 0, drawableLeft1.getMinimumWidth(), drawableLeft1.getMinimumHeight());
			tv_trample.setCompoundDrawables(null, drawableLeft1, null, null);
		} else if (url.equals("http://m.app.example/api/AppVideoShow/CancelVideoShowCai")) {
			commentlEntity.VideoShow.IsCai = false;
			commentlEntity.VideoShow.StepCount -= 1;
			Drawable drawableLeft = getActivity().getResources().getDrawable(R.drawable.seriese_trample_no);
			drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
			tv_trample.setCompoundDrawables(null, drawableLeft, null, null);
			if (commentlEntity.VideoShow.StepCount <= 0) {
				tv_trample.setText("踩");
			} else {
				tv_trample.setText(commentlEntity.VideoShow.StepCount + "");
			}
		} else if (url.equals("http://m.portal.example/api/AppUserInfo/AddRelation")) {
			// The button changes only while attentionFlag is 0, that is, for a reply to a request
			// sent from this screen. The comment adapter is refreshed in both cases.
			if (attentionFlag == 0) {
				attentionFlag = 1;
				commentlEntity.RelationState = 0;
				tv_add.setVisibility(View.GONE);
				tv_add_attention.setText("已关注");
			}
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://m.portal.example/api/AppUserInfo/Unfollow")) {
			if (attentionFlag == 0) {
				attentionFlag = 1;
				commentlEntity.RelationState = -1;
				tv_add.setVisibility(View.VISIBLE);
				tv_add_attention.setText("关注");
			}
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://m.app.example/api/AppVideoShow/EditCommon")) {
			// The reply holds the new comment as JSON. Non-static nested classes need an outer
			// instance, hence entity.new VideoShow() and video.new VideoShowComment(). The result
			// is appended to commentList for SelfShowCommentAdapter.
			if (!StringUtil.empty(datas)) {
				showToast("评论成功");
				JSONObject obj = JSON.parseObject(datas);
				EntertainmentCommentlEntity entity = new EntertainmentCommentlEntity();
				EntertainmentCommentlEntity.VideoShow video = entity.new VideoShow();
				EntertainmentCommentlEntity.VideoShow.VideoShowComment c = video.new VideoShowComment();
				c.Age = obj.getIntValue("Age");
				c.Content = obj.getString("Content");
				c.CreateTime = obj.getString("CreateTime");
				c.HeadImg = obj.getString("HeadImg");
				c.NickName = obj.getString("NickName");
				c.ReplyHeadImg = obj.getString("ReplyHeadImg");
				c.ReplyNickName = obj.getString("ReplyNickName");
				c.ReplyUserId = obj.getString("ReplyUserId");
				c.Id = obj.getIntValue("Id");
				c.UserID = obj.getIntValue("UserID");
				c.ReplyContent = obj.getString("ReplyContent");
				commentList.add(c);
				adapter.notifyDataSetChanged();
				hideKeyboard();
			}
		} else if (url.equals("http://m.app.example/api/AppVideoShow/EditCommonReply")) {
			// Like the plain comment branch, but the displayed reply text is replaycomment,
			// captured when the user chose reply on a comment, and CommentNickName is stored as
			// well.
			if (!StringUtil.empty(datas)) {
				showToast("回复评论成功");
				JSONObject obj = JSON.parseObject(datas);
				EntertainmentCommentlEntity entity = new EntertainmentCommentlEntity();
				EntertainmentCommentlEntity.VideoShow video = entity.new VideoShow();
				EntertainmentCommentlEntity.VideoShow.VideoShowComment c = video.new VideoShowComment();
				c.Age = obj.getIntValue("Age");
				c.Content = obj.getString("Content");
				c.CreateTime = obj.getString("CreateTime");
				c.HeadImg = obj.getString("HeadImg");
				c.NickName = obj.getString("NickName");
				c.ReplyHeadImg = obj.getString("ReplyHeadImg");
				c.ReplyNickName = obj.getString("ReplyNickName");
				c.CommentNickName = obj.getString("CommentNickName");
				c.ReplyUserId = obj.getString("ReplyUserId");
				c.Id = obj.getIntValue("Id");
				c.UserID = obj.getIntValue("UserID");
				c.ReplyContent = replaycomment;
				commentList.add(c);
				adapter.notifyDataSetChanged();
				hideKeyboard();
			}
		} else if (url.equals("http://m.portal.example/api/AppVideoShow/VideoCommentZan")) {
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://m.app.example/api/AppVideoShow/CancelCommentZan")) {
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://m.portal.example/api/AppVideoShow/VideoCommentCai")) {
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://m.app.example/api/AppVideoShow/CancelCommentCai")) {
			serialDetailAdapter.notifyDataSetChanged();
		} else if ("http://m.portal.example/api/AppUserInfo/ReportingInfo".equals(url)) {
			if (dialog != null) {
				dialog.dismiss();
			}
			showToast("举报成功");
		}else if (url.equals("http://m.app.example/api/AppAccount/GetHuanXinIDByUserID")) {
			// The reply body is the chat user id. An empty nickname or avatar falls back to
			// placeholder values before the chat screen opens.
			if (StringUtil.empty(datas)) {
				showToast("聊天信息获取错误");
			} else {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("userId", datas);
				if (StringUtil.empty(commentlEntity.NickName)) {
					intent.putExtra("toChatNiceName", "暂无");
				} else {
					intent.putExtra("toChatNiceName", commentlEntity.NickName);
				}
				if (StringUtil.empty(commentlEntity.HeadImage)) {
					intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
				} else {
					intent.putExtra("imagePath", commentlEntity.HeadImage);
				}
				if (StringUtil.empty(commentlEntity.NickName)) {
					intent.putExtra("nickName", "暂无");
				} else {
					intent.putExtra("nickName", commentlEntity.NickName);
				}
				intent.putExtra("ToUserID", commentlEntity.UserID);
				intent.putExtra("chatType", 1);
				startActivity(intent);
			}
		} else if ("https://m.api.example/Api/AppUserOrder/CreateAndroidUserReward".equals(url)) {
			// The order reply supplies OrderNum and Remark. exceptionPosition picks the branch: 1
			// sends an integer amount in cents, 2 sends a decimal string, and anything else is
			// refused with a toast.
			if (StringUtil.empty(datas)) {
				showToast("创建订单失败！请重新提交");
			} else {
				JSONObject object = JSON.parseObject(datas);
				String billNumber = object.getString("OrderNum");
				String remark = object.getString("Remark");
				if (StringUtil.empty(billNumber)) {
					showToast("创建订单失败！请重新提交");
				} else {
					if (exceptionPosition == 1) {
						// Multiplying by 100 in double can land just below an integer: a
						// two-decimal value of 0.29 gives 28.999999999999996. Math.round therefore
						// yields 29 where a cast would give 28. When GlobalApplication.TEST_PAY is
						// set, the amount is replaced by the smallest unit.
						double d3 = Double.parseDouble(StringUtil.getTwoNum(Double.parseDouble(money)) + "") * 100;
						String pay_amount = String.valueOf((int) Math.round(d3));
						if (GlobalApplication.TEST_PAY) {
							pay_amount = "1";
						}
						WXPayUtils utils = new WXPayUtils(getActivity());
						utils.startPay("友画说交易号:" + billNumber, pay_amount, billNumber, remark);// 传递过去的参数是分
					} else if (exceptionPosition == 2) {// aliPay
						String pay_amount = StringUtil.getTwoNum(Double.parseDouble(money)) + "";
						if (GlobalApplication.TEST_PAY) {
							pay_amount = "0.01";
						}
						AlipayUtils utils = new AlipayUtils(getActivity());
						utils.alipay(remark, "友画说交易号:" + billNumber, pay_amount, billNumber);
					} else {
						showToast("操作错误！");
					}
				}
			}
		} else if ("http://m.app.example/api/AppAdvertise/GetAdverView".equals(url)) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			parseADdata(datas);
		} else if(url.startsWith("http://m.app.example/api/AppSeries/ShowNovelMeun")){
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			if (!StringUtil.empty(datas)) {
				// A new catalogue replaces the whole list, and the saved sort is reapplied so a
				// reversed view stays reversed. The first 20 rows are copied into a new list, so
				// pages appended later do not write into novelAllLists.
				NovelDetailEntity temp1 = JSONArray.parseObject(datas, NovelDetailEntity.class);
				if(temp1 == null){
				}else{
					novelDetailEntity = temp1;
					novelAllLists.clear();
					novelAllLists.addAll(novelDetailEntity.novelList);
					if (sort == 1) {
						Collections.reverse(novelAllLists);
					}
					cb_selection.setText("目录("+novelDetailEntity.totalCount+")");
					novelLists = new ArrayList<>(novelAllLists.subList(0, Math.min(20, novelAllLists.size())));
					searchAdapter1.setDataList(novelLists);
					
					
					// The sort listener is set again on every catalogue reply. Taps within 3
					// seconds of the last accepted one are ignored. Each accepted tap flips sort
					// and its label, reverses the full list and shows its first 20 rows again,
					// with pageNumber back at 1 so load-more continues at index 20.
					tv_sorting.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (System.currentTimeMillis()-currentTime>3000) {
								currentTime = System.currentTimeMillis();
								pageNumber = 1;
								if (sort == 0) {
									sort = 1;
									tv_sorting.setText("正序");
								} else {
									sort = 0;
									tv_sorting.setText("倒序");
								}
								Collections.reverse(novelAllLists);
								novelLists = new ArrayList<>(novelAllLists.subList(0, Math.min(20, novelAllLists.size())));
								searchAdapter1.setDataList(novelLists);
							}
						}
					});
				}
			}
		} else if ("http://m.app.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
			// The reply is comma-separated: field 1 says whether a payment password exists and
			// field 2 is the balance; field 0 is not read. With "x,true,50" and a bounty of 20 the
			// password dialog opens, with "x,true,10" the recharge dialog opens, and with false in
			// field 1 the set-password prompt comes first.
			String[] strs = datas.split(",");
			// 是否设置支付密码，余额是否够悬赏
			if (!Boolean.parseBoolean(strs[1])) {
				showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
			} else if (Double.parseDouble(strs[2]) >= RewardMoney) {
				showInput();
			} else {
				showRechargeDialog();
			}
		}else if (url.startsWith("http://m.app.example/api/AppSeries/GetShowidBySeriesid")) {
			// Replaces this screen with SerialDetailActivity. showid 0 and videotype -1 mean the
			// values from the server's entry are used instead. The transition is suppressed and
			// the current activity finished, so the new one appears in place.
			if (!StringUtil.empty(datas)) {
				FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
				if (entity != null) {
					Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
					intent.putExtra("VideoShowId", showid == 0? entity.Id: showid);
					intent.putExtra("VideoType", videotype == -1 ? entity.VideoType :videotype);
					intent.putExtra("SerialOrShort", entity.SerialOrShort);
					intent.putExtra("SeriesVideoType", entity.SeriesVideoType);
					intent.putExtra("serialId", serialId);
					intent.putExtra("IsBrowse", entity.IsBrowse);
					intent.putExtra("GroupId", entity.GroupId);
					intent.putExtra("GroupName", entity.GroupName);
					intent.putExtra("GroupUserCount", entity.GroupUserCount);
					intent.putExtra("FavoriteCount", entity.FavoriteCount);
					intent.putExtra("WatchCount", entity.WatchCount);
					intent.putExtra("SeriesImgSrc", entity.SeriesImgSrc);

					startActivity(intent);
					getActivity().overridePendingTransition(0, 0);
					getActivity().finish();
				}
			}
		}
	}

    /**
     * Only the first advertisement in the reply is used. It is shown with its click count
     * underlined, its click handler reports the click and opens the link, and an impression is
     * reported straight away. commentlEntity is read directly; processSuccess requests the ad only
     * after parsedata has left it non-null.
     */
    private void parseADdata(String datas) {
        if (StringUtil.empty(datas)) {
            return;
        }
        final List<AdvertisingDetailShowEntity> entities = JSON
                .parseArray(datas, AdvertisingDetailShowEntity.class);
        if (!CollectionUtils.isEmpty(entities)) {
            rl_click.setVisibility(View.VISIBLE);
            Glide.with(getActivity()).load(entities.get(0).Adimg).asBitmap()
                    .fitCenter().into(iv_advertising);
            tv_click_count.setText(Html
                    .fromHtml("<u>" + entities.get(0).Adclick + "次</u>"));

            tv_btn_put.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(AdvertisingManagementActivity.class);
                }
            });
            iv_advertising.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clickthrough sound
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    // An ad without a link only shows a toast. With a link and a loaded entry, the
                    // click is reported with the local IP address and phone type from
                    // AndroidDeviceInfo, the displayed count goes up by one (41 becomes 42), and
                    // AdWebViewActivity opens the link.
                    if (StringUtil.notEmpty(entities.get(0).AdLink)) {
                        if (commentlEntity != null) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("AdvertiseOrder",
                                    entities.get(0).AdvertiseOrder);
                            params.put("data",
                                    commentlEntity.VideoShow.VideoShowId);
                            params.put("UserID",
                                    GlobalApplication.spUtil.getLong("UserID", 0L));
                            params.put("AdvertiseMentID",
                                    entities.get(0).AdvertiseMentID);
                            params.put("IpInfo",
                                    new AndroidDeviceInfo().getLocalIpAddress());
                            params.put("Device",
                                    new AndroidDeviceInfo().getPhoneType());
                            params.put("Source", "android");
                            ajaxOfPost(
                                    "http://m.app.example/api/AppAdvertise/ClickEvent",
                                    params, false);
                            tv_click_count.setText(Html.fromHtml("<u>"
                                    + ++entities.get(0).Adclick + "次</u>"));
                            Intent intent = new Intent(getActivity(),
                                    AdWebViewActivity.class);
                            intent.putExtra("url", entities.get(0).AdLink);
                            startActivity(intent);
                        }

                    } else {
                        showToast("该广告无链接");
                    }
                }
            });

            // The impression report is sent once per ad reply, which means once per detail load.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("order", entities.get(0).AdvertiseOrder);
            params.put("data", commentlEntity.VideoShow.VideoShowId);
            ajaxOfPost("http://m.app.example/api/AppAdvertise/ShowEvent",
                    params, false);

        }

    }

    /**
     * Asks why the ad is unwanted. The dialog object is kept and reused with fresh content, sized
     * to the full width and 60% of the height, for example 1152 px on a 1920 px tall screen. The
     * free-text field is hidden, so only the four checkboxes apply.
     */
    private void showRefuse() {
        final View view = View.inflate(getActivity(),
                R.layout.dialog_to_refuse_medium, null);
        if (dialogReason == null) {
            dialogReason = new Dialog(getActivity(),
                    R.style.action_sheet);
        }
        dialogReason.setContentView(view);
        dialogReason.setCanceledOnTouchOutside(false);
        Window window = dialogReason.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(getActivity());
        lp.width = screen[0];
        lp.height = (int) (0.6 * screen[1]);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        final CheckBox cb_conflict = (CheckBox) view
                .findViewById(R.id.cb_conflict);
        final CheckBox cb_long = (CheckBox) view.findViewById(R.id.cb_long);
        final CheckBox cb_other = (CheckBox) view.findViewById(R.id.cb_other);
        final CheckBox cb_member_count = (CheckBox) view
                .findViewById(R.id.cb_member_count);
        final TextView tv_conflict = (TextView) view.findViewById(R.id.tv_conflict);
        final TextView tv_long = (TextView) view.findViewById(R.id.tv_long);

        final TextView tv_member_count = (TextView) view
                .findViewById(R.id.tv_member_count);

        final EditText et_content = (EditText) view
                .findViewById(R.id.et_content);

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        et_content.setVisibility(View.GONE);
        tv_title.setText("此广告有什么问题吗？");
        tv_conflict.setText("内容反感");
        tv_long.setText("黄、赌、毒");
        tv_member_count.setText("不喜欢此类型");
        // The four checkboxes act as one radio group: each click checks its own box and clears the
        // other three by hand.
        cb_conflict.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_conflict.setChecked(true);
                cb_long.setChecked(false);
                cb_other.setChecked(false);
                cb_member_count.setChecked(false);
                et_content.setEnabled(false);
            }
        });
        cb_long.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(true);
                cb_other.setChecked(false);
                cb_member_count.setChecked(false);
                et_content.setEnabled(false);
            }
        });
        cb_other.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(false);
                cb_other.setChecked(true);
                cb_member_count.setChecked(false);
                et_content.setEnabled(false);
            }
        });
        cb_member_count.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(false);
                cb_other.setChecked(false);
                cb_member_count.setChecked(true);
                et_content.setEnabled(false);
            }
        });
        choose_cam.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen reason is kept only in the reason field. Confirming hides the ad and
                // its click bar locally and sends nothing. With no box checked, reason keeps its
                // previous value.
                if (cb_conflict.isChecked()) {
                    reason = tv_conflict.getText().toString().trim();
                } else if (cb_long.isChecked()) {
                    reason = tv_long.getText().toString().trim();
                } else if (cb_other.isChecked()) {
                    reason = "其他原因";
                } else if (cb_member_count.isChecked()) {
                    reason = tv_member_count.getText().toString().trim();
                }
                rl_advertising.setVisibility(View.GONE);
                rl_click.setVisibility(View.GONE);
                dialogReason.dismiss();
            }
        });

        iv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogReason.dismiss();
            }
        });
        dialogReason.show();
    }

    @Override
    protected void processError(String url, String msg) {
        // A failure finishes both spinners as failed. Only a failed first page of comments, with
        // flag 0, clears the list and shows the no-data view; a failed load-more keeps what is on
        // screen.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        if ("http://m.app.example/api/AppVideoShow/GetTopicComentDetail".equals(url) && flag == 0) {
            serialDetailAdapter.setDataList(null);
            rl_no_data.setVisibility(View.VISIBLE);
        }
        showToast(msg);
    }

    /**
     * Parses the detail reply into commentlEntity and builds the detail view from it: tab labels,
     * cover, author block, tags, the content area chosen by ContentType, vote counts and icons,
     * follow state, and the listeners that need the entry. An empty reply changes nothing. A reply
     * that parses to null sets commentlEntity to null and builds nothing.
     */
    public void parsedata(String datas){

        if(!StringUtil.empty(datas)){
            commentlEntity=JSON.parseObject(datas, PolySaidDetailEntity.class);

            if(commentlEntity!=null){

                // Both comment tabs carry the same comment-count label. The catalogue tab shows
                // SeriesCount until a catalogue reply relabels it with totalCount.
                cb_selection.setText("目录("+commentlEntity.VideoShow.SeriesCount+")");
                cb_comment.setText("评论("+commentlEntity.VideoShow.CommentCount+")");
                cb_detail.setText("评论("+commentlEntity.VideoShow.CommentCount+")");


                //立即试读
                tv_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the reader at chapters, which stays 0 until a chapter has been
                        // picked in the catalogue, together with the series count and the work id.
                        String url = "http://m.serial-app.example/Series/DetailNovel?showId="+commentlEntity.VideoShow.VideoShowId+"&chapters="+chapters+"&chaptercount="+commentlEntity.VideoShow.SeriesCount+"&workId="+commentlEntity.VideoShow.WorkId;
                        Intent intent = new Intent(getActivity(),WebViewSerialActivity.class);
                        intent.putExtra("url",url);
                        intent.putExtra("title","友画说");
                        intent.putExtra("isHind",true);
                        startActivity(intent);
                    }
                });
                tv_play.setVisibility(View.VISIBLE);

                // The series image is preferred, with the work image as the fallback when it is
                // empty.
                String imgurl = commentlEntity.SeriesWorkSite.SeriesImageUrl;
                if(StringUtil.empty(imgurl)){
                    imgurl = commentlEntity.SeriesWorkSite.ImageUrl;
                }
                Glide.with(this).load(imgurl).asBitmap()
                        .dontAnimate()
                        .placeholder(R.drawable.poly_said_default)
                        .fitCenter()
                        .into(iv_bg);

                // 评论为空时显示无数据提示
                if(CollectionUtils.isEmpty(commentlEntity.VideoShow.VideoShowComment)){
                    rl_no_data.setVisibility(View.VISIBLE);
                }else{
                    rl_no_data.setVisibility(View.GONE);
                }

                // The detail reply's own comment list fills the adapter, so the first unfiltered
                // page shows without any tab request.
                serialDetailAdapter.setDataList(commentlEntity.VideoShow.VideoShowComment);


                //头像
                aq.id(imageView).image(commentlEntity.HeadImage);
                //昵称
                tv_name.setText(commentlEntity.NickName);
                // 年龄
                tv_age.setText(""+commentlEntity.Age);
                //创建时间
                tv_createtime.setText(commentlEntity.VideoShow.CreateTime);

                //根据性别设置图标
                if(commentlEntity.Sex){
                    iv_sex.setImageResource(R.drawable.garden_men);
                    layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
                }else{
                    iv_sex.setImageResource(R.drawable.girl);
                    layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
                }

                if(StringUtil.empty(commentlEntity.SeriesWorkSite.ShowTitle)){
                    tv_title.setVisibility(View.GONE);
                }else{
                    tv_title.setText(commentlEntity.SeriesWorkSite.ShowTitle);
                }


                if(StringUtil.empty(commentlEntity.SeriesWorkSite.serieInfo)){
                    tv_content.setVisibility(View.GONE);
                }else{
                    tv_content.setText(commentlEntity.SeriesWorkSite.serieInfo);
                }


                //责编
                if(StringUtil.empty(commentlEntity.SeriesWorkSite.MemberText)){
                    tv_person.setVisibility(View.GONE);
                    tv_person.setText("");
                }else{
                    tv_person.setVisibility(View.VISIBLE);
                    tv_person.setText(""+commentlEntity.SeriesWorkSite.MemberText);
                }

                //所属作品
                if(StringUtil.empty(commentlEntity.SeriesWorkSite.SeriesTitle)){
                    tv_works.setVisibility(View.GONE);
                    tv_works.setText("");
                }else{
                    tv_works.setVisibility(View.VISIBLE);
                    tv_works.setText(""+commentlEntity.SeriesWorkSite.SeriesTitle);
                }
                // 显示标签
                if (StringUtil.empty(commentlEntity.SeriesWorkSite.Mark)) {
                    layout_type.setVisibility(View.GONE);
                } else {
                    mTags_mark.clear();
                    layout_type.setVisibility(View.VISIBLE);
                    // Mark is a comma-separated tag string, so "a,b" gives two tags. The list is
                    // cleared first so that a reload does not duplicate tags.
                    String[] s = commentlEntity.SeriesWorkSite.Mark.split(",");
                    for (int i = 0; i < s.length; i++) {
                        Tag tag = new Tag();
                        tag.setTitle(s[i]);
                        mTags_mark.add(tag);
                    }
                    tagListView2.setTags(mTags_mark, getActivity());
                }


                // NarrowUrl and SourceUrl are two versions of the picture. The GIF path always
                // loads SourceUrl, and the still path loads NarrowUrl only when the scaled image
                // fits on screen.
                final String imagepath = commentlEntity.VideoShow.VideoPictureInfo.NarrowUrl;
                final String format = commentlEntity.VideoShow.VideoPictureInfo.ImageFormat;
                final String small = commentlEntity.VideoShow.VideoPictureInfo.SourceUrl;

                // ContentType selects the content area: 0 images, 1 video, 2 hides the area, 3
                // voice, 4 rich text with inline pictures.
                if (commentlEntity.VideoShow.ContentType == 0) {// 图片
                    int[] screen = Utils.getScreenSize(getActivity());// 获得屏幕的宽高
                    aq.id(rl_content).visible();
                    if (format.contains(".gif")) {// 如果是gif的话
                        tv_show_all.setVisibility(View.GONE);
                        iv1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), LongImageShowActivity.class);
                                intent.putExtra("imagepath", small);
                                intent.putExtra("format", format);
                                intent.putExtra("polysaidadapter", false);
                                intent.putExtra("IsVideoShow", 2);
                                intent.putExtra("VideoShowId", commentlEntity.VideoShow.VideoShowId);
                                intent.putExtra("ShareContent", commentlEntity.VideoShow.VideoTitle);
                                startActivity(intent);
                            }
                        });

                        ViewGroup.LayoutParams para;
                        para = iv1.getLayoutParams();
                        // 判断ImageMergeSize是否有值，没有值默认高度为屏幕宽度-60
                        if (StringUtil.empty(commentlEntity.VideoShow.VideoPictureInfo.ImageMergeSize)) {
                            para.height = screen[0] - 60;
                            iv1.setLayoutParams(para);
                            Glide.with(this).load(small).asGif()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .fitCenter()
                                    .placeholder(R.drawable.poly_said_default)
                                    .error(R.drawable.poly_said_default)
                                    .dontAnimate()
                                    .into(iv1);
                        } else {
                            // 比较其大小
                            String[] size = commentlEntity.VideoShow.VideoPictureInfo.ImageMergeSize.split("x");
                            // ImageMergeSize is "widthxheight", and the height is scaled to the
                            // screen width minus 40. On a 1080x1920 screen, an 800x1200 image gets
                            // 1040 * 1200 / 800 = 1560 px. An 800x2400 image would need 3120 px,
                            // more than the screen height, so it is capped at 1080 - 60 = 1020 px.
                            int imageWidth = Integer.parseInt(size[0]);
                            int imageHeight = Integer.parseInt(size[1]);
                            int height = (screen[0] - 40) * imageHeight / imageWidth;// 等比例缩放计算出当前imageview的高度
                            if (height > screen[1]) {// 如果图片高度大于屏幕高度,则高度取屏幕宽度-60
                                para.height = screen[0] - 60;
                                iv1.setLayoutParams(para);
                                Glide.with(this).load(small).asGif()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .fitCenter()
                                        .placeholder(R.drawable.poly_said_default)
                                        .error(R.drawable.poly_said_default)
                                        .dontAnimate()
                                        .into(iv1);
                            } else {
                                para.height = height;
                                iv1.setLayoutParams(para);
                                Glide.with(this).load(small).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                            }
                        }
                    } else {
                        // For still images the show-all link stays visible unless the scaled image
                        // fits the screen. When it fits, the narrow image is loaded at the
                        // computed height.
                        tv_show_all.setVisibility(View.VISIBLE);
                        iv1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), LongImageShowActivity.class);
                                intent.putExtra("imagepath", imagepath);
                                intent.putExtra("polysaidadapter", false);
                                intent.putExtra("IsVideoShow", 2);
                                intent.putExtra("VideoShowId", commentlEntity.VideoShow.VideoShowId);
                                intent.putExtra("ShareContent", commentlEntity.VideoShow.VideoTitle);
                                startActivity(intent);
                            }
                        });
                        ViewGroup.LayoutParams para;
                        para = iv1.getLayoutParams();
                        // 判断ImageMergeSize是否有值，没有值默认高度为屏幕宽度-60
                        if (StringUtil.empty(commentlEntity.VideoShow.VideoPictureInfo.ImageMergeSize)) {
                            para.height = screen[0] - 60;
                            iv1.setLayoutParams(para);
                            Glide.with(this).load(small).asBitmap()
                                    .fitCenter()
                                    .placeholder(R.drawable.poly_said_default)
                                    .error(R.drawable.poly_said_default)
                                    .dontAnimate()
                                    .into(iv1);
                        } else {
                            // 比较其大小
                            String[] size = commentlEntity.VideoShow.VideoPictureInfo.ImageMergeSize.split("x");
                            int imageWidth = Integer.parseInt(size[0]);
                            int imageHeight = Integer.parseInt(size[1]);
                            int height = (screen[0] - 40) * imageHeight / imageWidth;// 等比例缩放计算出当前imageview的高度
                            if (height > screen[1]) {// 如果图片高度大于屏幕高度,则高度取屏幕宽度-60
                                tv_show_all.setVisibility(View.VISIBLE);
                                para.height = screen[0] - 60;
                                iv1.setLayoutParams(para);
                                Glide.with(this).load(small).asBitmap()
                                        .fitCenter()
                                        .placeholder(R.drawable.poly_said_default)
                                        .error(R.drawable.poly_said_default)
                                        .dontAnimate()
                                        .into(iv1);
                            } else {
                                tv_show_all.setVisibility(View.GONE);
                                para.height = height;
                                iv1.setLayoutParams(para);
                                Glide.with(this).load(imagepath).asBitmap()
                                        .fitCenter()
                                        .placeholder(R.drawable.poly_said_default)
                                        .error(R.drawable.poly_said_default)
                                        .dontAnimate()
                                        .into(iv1);
                            }
                        }
                    }

                    // The show-all link opens the narrow image in LongImageShowActivity, with the
                    // entry id and title for sharing.
                    tv_show_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), LongImageShowActivity.class);
                            intent.putExtra("imagepath", imagepath);
                            intent.putExtra("polysaidadapter", false);
                            intent.putExtra("IsVideoShow", 2);
                            intent.putExtra("VideoShowId", commentlEntity.VideoShow.VideoShowId);
                            intent.putExtra("ShareContent", commentlEntity.VideoShow.VideoTitle);
                            startActivity(intent);
                        }
                    });
                } else if (commentlEntity.VideoShow.ContentType == 2) {
                    aq.id(rl_content).gone();
                } else if (commentlEntity.VideoShow.ContentType == 3) {// 声音
                    aq.id(rl_content).gone();
                    aq.id(rl_voice_detail).visible();

                    // The voice player gets the audio URL and the length text from the server; no
                    // length is measured here.
                    jcVoicePlayer.setUp(commentlEntity.VideoShow.VideoAudioUrl, "");
                    jcVoicePlayer.totalTimeTextView.setText(commentlEntity.VideoShow.VideoLengthText);
                } else if (commentlEntity.VideoShow.ContentType == 1) {// 视频
                    aq.id(rl_content).gone();
                    aq.id(rl_voice_detail).gone();
                    aq.id(rl_video_detail).visible();

                    //视频封面图片
                    Glide.with(this).load(commentlEntity.VideoShow.VideoPictureInfo.SourceUrl).asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(jcVideoPlayer.thumbImageView);
                    jcVideoPlayer.setUp(commentlEntity.VideoShow.VideoAudioUrl, "");
                    // Each start raises the watch count on the server and the displayed count
                    // locally by one.
                    jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                        @Override
                        public void onClickStart() {
                            Map<String, Object> params = new HashMap<>();
                            params.put("videoId", commentlEntity.VideoShow.VideoShowId);
                            ajaxOfGet("http://m.serial-app.example/api/AppVideoShow/UpdateVideoShowWatchCount", params, false);

                            commentlEntity.VideoShow.WatchCount++;
                            aq.id(R.id.tv_watch_count).text(commentlEntity.VideoShow.WatchCount+"次播放");
                        }
                    });
                } else if (commentlEntity.VideoShow.ContentType == 4) {
                    aq.id(rl_content).gone();// 隐藏内容区域
                    tv_content.setVisibility(View.GONE);// 隐藏文字
                    layout_link.setVisibility(View.VISIBLE);// 显示内容

                    layout_link.removeAllViews();

                    final int[] screen = Utils.getScreenSize(getActivity());
                    if (StringUtil.notEmpty(commentlEntity.VideoShow.VideoTitle)) {
                        // VideoTitle holds HTML here. Splitting on the closing paragraph tag gives
                        // one row per paragraph, and each row gets its own inflated item with a
                        // text view and an image container.
                        String[] str = commentlEntity.VideoShow.VideoTitle.split("</p>");
                        final LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        for (int i = 0; i < str.length; i++) {
                            String s = str[i];

                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_comment_polysaid_link, null);
                            view.setLayoutParams(lp1);
                            final TextView et_content = (TextView) view.findViewById(R.id.et_content);
                            final LinearLayout layout_long = (LinearLayout) view.findViewById(R.id.layout_long);

                            if (s.contains("<img src=")) {
                                // substring(3) drops the first three characters, for example a
                                // leading <p>. The pattern collects each img src ending in jpg,
                                // gif, png, bmp or jpeg, and each matched tag is removed from the
                                // text.
                                String lss = s.substring(3);
                                final List<String> ls = new ArrayList<>();
                                Pattern pattern = Pattern.compile("<img[^>]*src=\"([^\"]*?.(jpg|gif|png|bmp|jpeg))\"[^>]*?/?>");
                                Matcher matcher = pattern.matcher(lss);
                                while (matcher.find()) {
                                    ls.add(matcher.group(1));
                                    lss = lss.replace(matcher.group(), "");
                                }

                                // 当为图片的时候
                                if (lss.equals("")) {
                                    // A row is drawn as images only when nothing but the tags was
                                    // in it. A row that mixes text and images shows only the
                                    // remaining text.
                                    layout_long.setVisibility(View.VISIBLE);
                                    et_content.setVisibility(View.GONE);
                                    final LinearLayout layout = new LinearLayout(getActivity());
                                    layout.setLayoutParams(lp1);
                                    for (int j = 0; j < ls.size(); j++) {
                                        final String imgpath = ls.get(j);// 获取图片地址
                                        if (!imgpath.equals("") && !imgpath.contains(".gif")) {
                                            final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                                            // The bitmap is loaded at its original size only to
                                            // learn its dimensions. Images taller than the screen
                                            // are rebuilt from strips; the others are shown
                                            // scaled.
                                            Glide.with(getActivity()).load(imgpath).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    final int imgWidth = resource.getWidth();
                                                    final int imgHeight = resource.getHeight();
                                                    if (imgHeight > screen[1]) {
                                                        // 截断显示

                                                        new AsyncTask<Integer, Integer, BitmapRegionDecoder>() {

                                                            @Override
                                                            protected BitmapRegionDecoder doInBackground(Integer... params) {
                                                                // Runs on the background thread because
                                                                // returnDecoder opens a network connection.
                                                                // onPostExecute then cuts the strips.
                                                                return returnDecoder(imgpath);
                                                            }

                                                            @Override
                                                            protected void onPostExecute(BitmapRegionDecoder decoder) {
                                                                super.onPostExecute(decoder);

                                                                try {
                                                                    mDecoder = decoder;
                                                                    if (mDecoder != null) {// 如果解码器存在
                                                                        final int imgWidth = mDecoder.getWidth();
                                                                        final int imgHeight = mDecoder.getHeight();
                                                                        final BitmapFactory.Options opts = new BitmapFactory.Options();
                                                                        layout.setOrientation(LinearLayout.VERTICAL);
                                                                        // Strips are 500 px tall, and there are imgHeight /
                                                                        // 500 + 1 of them. A 1700 px image gives 4 strips,
                                                                        // 0-500, 500-1000, 1000-1500 and 1500-1700, stacked
                                                                        // vertically. decodeRegion decodes only the
                                                                        // requested rectangle, which keeps each bitmap
                                                                        // small.
                                                                        for (int i = 0; i < imgHeight / 500 + 1; i++) {
                                                                            ImageView view = new ImageView(getActivity());
                                                                            view.setLayoutParams(lp1);
                                                                            if ((i + 1) * 500 <= imgHeight) {// 如果下一个高度不超过总高度，则按500的高度截取
                                                                                mRect.set(0, i * 500, imgWidth, (i + 1) * 500);
                                                                            } else {// 否则截取到总高度
                                                                                mRect.set(0, i * 500, imgWidth, imgHeight);
                                                                            }
                                                                            Bitmap bm = mDecoder.decodeRegion(mRect, opts);// 对指定区域进行解码
                                                                            view.setImageBitmap(bm);
                                                                            layout.addView(view);
                                                                        }
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }.execute();
                                                    } else {
                                                        ImageView view = new ImageView(getActivity());
                                                        // 否则自动按原比例显示出来
                                                        lp2.width = imgWidth < screen[0] - 60 ? imgWidth : screen[0] - 60;
                                                        lp2.height = imgWidth < screen[0] - 60 ? imgHeight : (screen[0] - 60) * imgHeight / imgWidth;
                                                        view.setLayoutParams(lp2);
                                                        Glide.with(getActivity()).load(imgpath).asBitmap()
                                                                .fitCenter()
                                                                .dontAnimate()
                                                                .into(view);
                                                        layout.setOrientation(LinearLayout.HORIZONTAL);
                                                        layout.addView(view);
                                                    }
                                                }
                                            });

                                        } else if (!imgpath.equals("") && imgpath.contains(".gif")) {
                                            final LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                            Glide.with(getActivity()).load(imgpath).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    final int imgWidth = resource.getWidth();
                                                    final int imgHeight = resource.getHeight();
                                                    // GIFs follow the same sizing rule. They are
                                                    // measured from a bitmap of the first frame and then
                                                    // loaded again as an animation.
                                                    lp3.width = imgWidth < screen[0] - 60 ? imgWidth : screen[0] - 60;
                                                    lp3.height = imgWidth < screen[0] - 60 ? imgHeight : (screen[0] - 60) * imgHeight / imgWidth;
                                                    ImageView view = new ImageView(getActivity());
                                                    view.setLayoutParams(lp3);
                                                    Glide.with(getActivity()).load(imgpath).asGif()
                                                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                            .fitCenter()
                                                            .into(view);
                                                    layout.setOrientation(LinearLayout.HORIZONTAL);
                                                    layout.addView(view);
                                                }
                                            });
                                        }
                                    }
                                    layout_long.addView(layout);
                                } else {// 当后面只有文字
                                    layout_long.setVisibility(View.GONE);
                                    et_content.setVisibility(View.VISIBLE);
                                    et_content.setText(lss);
                                }
                            } else {
                                // Plain text rows lose only a leading paragraph tag and any
                                // whitespace before it.
                                et_content.setText(s.replaceFirst("^\\s*<p>", ""));// 返回去除标签后的文字
                            }
                            layout_link.addView(view);
                        }
                    }
                }

                // Zero counts show a word label instead of "0".
                if (commentlEntity.VideoShow.TopCount == 0) {
                    tv_praise.setText("赞");
                } else {
                    tv_praise.setText("" + commentlEntity.VideoShow.TopCount);//赞
                }
                if (commentlEntity.VideoShow.StepCount == 0) {
                    tv_trample.setText("踩");
                } else {
                    tv_trample.setText("" + commentlEntity.VideoShow.StepCount);//踩
                }
                if (commentlEntity.VideoShow.CommentCount == 0) {
                    tv_comment.setText("评论");
                } else {
                    tv_comment.setText("" + commentlEntity.VideoShow.CommentCount);//评论
                }

                tv_comment_count.setText(commentlEntity.VideoShow.CommentCount+"  条评论");


                Drawable leftDrawable;

                if (commentlEntity.VideoShow.IsZan) {        //IsZan表示是否赞 false默认  true赞
                    leftDrawable = getActivity().getResources().getDrawable(R.drawable.seriese_praise_yes);//赞了
                    // 这一步必须要做,否则不会显示.
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    tv_praise.setCompoundDrawables(null, leftDrawable, null, null); //设置上方图标

                } else {
                    leftDrawable = getActivity().getResources().getDrawable(R.drawable.seriese_praise_no);//没赞
                    // 这一步必须要做,否则不会显示.
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    tv_praise.setCompoundDrawables(null, leftDrawable, null, null); //设置上方图标
                }

                if (commentlEntity.VideoShow.IsCai) {        //IsCai  false默认  true踩
                    leftDrawable = getActivity().getResources().getDrawable(R.drawable.seriese_trample_yes);//踩了
                    // 这一步必须要做,否则不会显示.
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    tv_trample.setCompoundDrawables(null, leftDrawable, null, null); //设置上方图标

                } else {
                    leftDrawable = getActivity().getResources().getDrawable(R.drawable.seriese_trample_no);//没踩
                    // 这一步必须要做,否则不会显示.
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    tv_trample.setCompoundDrawables(null, leftDrawable, null, null); //设置上方图标
                }

                // RelationState -1 means not followed and offers follow. 0 means following and 1
                // mutual, both shown greyed out. Other values leave the button as it was.
                if (commentlEntity.RelationState == -1) {
                    tv_add.setVisibility(View.VISIBLE);
                    tv_add_attention.setText("关注");
                    tv_add_attention.setTextColor(getResources().getColor(R.color.black_title_color));
                    layout_attention.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);
                } else if (commentlEntity.RelationState == 0) {
                    tv_add.setVisibility(View.GONE);
                    tv_add_attention.setText("已关注");
                    tv_add_attention.setTextColor(getResources().getColor(R.color.light_gray_text_color));
                    layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
                } else if (commentlEntity.RelationState == 1) { //1表示互相关注
                    tv_add.setVisibility(View.GONE);
                    tv_add_attention.setText("相互关注");
                    tv_add_attention.setTextColor(getResources().getColor(R.color.light_gray_text_color));
                    layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
                }

                // On the user's own entry, the more-menu and the follow button are hidden but keep
                // their space.
                if (commentlEntity.UserID == GlobalApplication.spUtil.getLong("UserID", 0L)) {//判断是否是自己
                    arrow_down.setVisibility(View.INVISIBLE);
                    layout_attention.setVisibility(View.INVISIBLE);
                } else {
                    arrow_down.setVisibility(View.VISIBLE);
                    layout_attention.setVisibility(View.VISIBLE);
                }

                //更多的点击事件
                arrow_down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new popup is built on every tap. The grey overlay is shown while it is
                        // open and hidden by the dismiss listener, so any way of closing it also
                        // removes the overlay.
                        mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_exceptional_all, null);
                        mPopupWindow = new PopupWindow(mPopView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                        //透明色
                        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                        mPopupWindow.showAtLocation((View) rootView.findViewById(R.id.rl_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                        mPopupWindow.setFocusable(true);
                        mPopupWindow.setOutsideTouchable(true);
                        mPopupWindow.update();


                        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mCanversLayout.setVisibility(View.GONE);
                            }
                        });
                        //灰色图层
                        mCanversLayout.setVisibility(View.VISIBLE);

                        ImageView iv_wechat = (ImageView) mPopView.findViewById(R.id.iv_wechat);
                        ImageView iv_wxcircle = (ImageView) mPopView.findViewById(R.id.iv_wxcircle);
                        ImageView iv_qq_on = (ImageView) mPopView.findViewById(R.id.iv_qq_on);
                        ImageView iv_qzone_on = (ImageView) mPopView.findViewById(R.id.iv_qzone_on);
                        ImageView iv_sina_on = (ImageView) mPopView.findViewById(R.id.iv_sina_on);
                        ImageView iv_sms_on = (ImageView) mPopView.findViewById(R.id.iv_sms_on);

                        RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);        //转载
                        RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);
                        RelativeLayout rl_sayhi = (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi);
                        RelativeLayout rl_look_garden = (RelativeLayout) mPopView.findViewById(R.id.rl_look_garden);
                        RelativeLayout rl_bean = (RelativeLayout) mPopView.findViewById(R.id.rl_bean);
                        RelativeLayout rl_send_gift = (RelativeLayout) mPopView.findViewById(R.id.rl_send_gift);

                        RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);

                        View view_cancle = mPopView.findViewById(R.id.view_cancle);
                        view_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPopupWindow.dismiss();
                            }
                        });

                        rl_cancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPopupWindow.dismiss();
                            }
                        });

                        rl1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (sound != null && GlobalApplication.getInstance().isSound) {
                                    sound.playSoundEffect();
                                }
                                mPopupWindow.dismiss();
                                Intent intent = new Intent(getActivity(), ReprintActivity.class);
                                intent.putExtra("videoshowid",commentlEntity.VideoShow.VideoShowId);
                                intent.putExtra("imagepath",commentlEntity.VideoShow.VideoPictureInfo.SourceUrl);
                                startActivity(intent);
                            }
                        });

                        rl_report.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (sound != null && GlobalApplication.getInstance().isSound) {
                                    sound.playSoundEffect();
                                }
                                mPopupWindow.dismiss();
                                showReport();
                            }
                        });

                        rl_sayhi.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (sound != null && GlobalApplication.getInstance().isSound) {
                                    sound.playSoundEffect();
                                }
                                mPopupWindow.dismiss();


                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                // The chat id is the author's user id with the prefix "yhs", which
                                // is the form the chat screen receives here.
                                intent.putExtra("userId", "yhs" + commentlEntity.UserID);
                                if (StringUtil.empty(commentlEntity.NickName)) {
                                    intent.putExtra("toChatNiceName", "暂无");
                                } else {
                                    intent.putExtra("toChatNiceName", commentlEntity.NickName);
                                }
                                if (StringUtil.empty(commentlEntity.HeadImage)) {
                                    intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                                } else {
                                    intent.putExtra("imagePath", commentlEntity.HeadImage);
                                }
                                if (StringUtil.empty(commentlEntity.NickName)) {
                                    intent.putExtra("nickName", "暂无");
                                } else {
                                    intent.putExtra("nickName", commentlEntity.NickName);
                                }
                                intent.putExtra("ToUserID", commentlEntity.UserID);
                                intent.putExtra("chatType",1);
                                getActivity().startActivity(intent);

                            }
                        });

                        rl_look_garden.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (sound != null && GlobalApplication.getInstance().isSound) {
                                    sound.playSoundEffect();
                                }
                                mPopupWindow.dismiss();


                                // The three profile entries open the same screen for the author
                                // and differ only in polySaidPostion: 2, 1 and 0.
                                Intent intent = new Intent(getActivity(), MyPolySaidActivity.class);
                                intent.putExtra("userid", commentlEntity.UserID);
                                intent.putExtra("isOtherPolySaid", true);
                                intent.putExtra("polySaidPostion", 2);
                                startActivity(intent);
                            }
                        });

                        rl_bean.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (sound != null && GlobalApplication.getInstance().isSound) {
                                    sound.playSoundEffect();
                                }
                                mPopupWindow.dismiss();

                                Intent intent = new Intent(getActivity(), MyPolySaidActivity.class);
                                intent.putExtra("userid", commentlEntity.UserID);
                                intent.putExtra("isOtherPolySaid", true);
                                intent.putExtra("polySaidPostion", 1);
                                startActivity(intent);
                            }
                        });


                        rl_send_gift.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (sound != null && GlobalApplication.getInstance().isSound) {
                                    sound.playSoundEffect();
                                }
                                mPopupWindow.dismiss();

                                Intent intent = new Intent(getActivity(), MyPolySaidActivity.class);
                                intent.putExtra("userid", commentlEntity.UserID);
                                intent.putExtra("isOtherPolySaid", true);
                                intent.putExtra("polySaidPostion", 0);
                                startActivity(intent);
                            }
                        });


                    }
                });

                //点赞
                layout_praise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        if (!checkIfLogined()) {
                            callbackNeedLogin();
                        } else {
                                // A vote is sent only when the entry has neither a praise nor a
                                // trample from this user. The two are therefore exclusive, and
                                // neither can be repeated from here. Counts change only when the
                                // server replies.
                                if (!commentlEntity.VideoShow.IsCai && !commentlEntity.VideoShow.IsZan) {     //表示没有点踩过也没有点赞过
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                                    params.put("VideoShowId", commentlEntity.VideoShow.VideoShowId);
                                    ajaxOfPost("http://m.serial-app.example/api/AppVideoShow/VideoShowZan", params, false);

                                }

                        }
                    }
                });



                //踩
                layout_trample.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        if (!checkIfLogined()) {
                            callbackNeedLogin();
                        } else {
                                if (!commentlEntity.VideoShow.IsZan && !commentlEntity.VideoShow.IsCai) {
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                                    params.put("VideoShowId", commentlEntity.VideoShow.VideoShowId);
                                    ajaxOfPost("http://m.serial-app.example/api/AppVideoShow/VideoShowCai", params, false);

                                }
                        }
                    }
                });

                //转载的点击事件
                layout_reprint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        // The share link gets a login-specific or anonymous prefix around the
                        // URL-encoded entry address. The whole link is then sent to the short-URL
                        // request as an encoded query value.
                        String url = "http://m.serial-app.example" + Constant.SHARE_URL + commentlEntity.VideoShow.VideoShowId;
                        if (checkIfLogined()) {
                            try {
                                url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0L) + "&url=" + URLEncoder.encode("http://m.serial-app.example" + Constant.SHARE_URL + commentlEntity.VideoShow.VideoShowId, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.serial-app.example" + Constant.SHARE_URL + commentlEntity.VideoShow.VideoShowId, "utf-8");

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        if (StringUtil.notEmpty(url)) {
                            url = "http://m.serial-app.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
                        }

                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setMessage("加载中...");
                        aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                // A successful short-URL reply is stored in shorturl. The share
                                // board opens after the reply in every case except a body that
                                // parses to null, which returns early.
                                if (status.getCode() == HttpURLConnection.HTTP_OK) {
                                    Element element = JSON.parseObject(object, Element.class);
                                    if (element == null) {
                                        GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                        return;
                                    } else {
                                        if ("success".equals(element.Status)) {
                                            shorturl = element.getDatas();
                                        } else if ("error".equals(element.Status)) {
                                        }
                                    }
                                }
                                gotoShare(v);
                            }
                        });
                    }
                });

                //点击关注
                layout_attention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        // Following is sent at once; unfollowing goes through a confirmation
                        // dialog. attentionFlag 0 lets the reply update the button.
                        if (commentlEntity.RelationState == -1) {
                            attentionFlag = 0;
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0L));
                            params.put("touserid", commentlEntity.UserID);
                            ajaxOfPost("http://m.portal.example/api/AppUserInfo/AddRelation", params, false);
                        } else {  // 取消关注
                            showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", commentlEntity.UserID);
                        }
                    }
                });

                //评论
                layout_comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }

                        if(commentlEntity!=null){
                            HotCommentWindowEntity entity = new HotCommentWindowEntity();
                            entity.isHide = false;// 评论
                            entity.polysaidadapter = true;
                            entity.IsVideoShow = 2;
                            entity.VideoShowId = commentlEntity.VideoShow.VideoShowId;
                            entity.nickName = commentlEntity.NickName;
                            EventBus.getDefault().post(entity);// 评论
                        }
                    }
                });

                // iv_next1 and iv_next2 are grey on every load. The next and previous arrows turn
                // red and open the neighbouring comment only when the server sent a non-zero id.
                aq.id(iv_next1).image(R.drawable.exceptional_next1_gray);
                aq.id(iv_next2).image(R.drawable.exceptional_next2_gray);

                if (commentlEntity.NextCommentID != 0) {// 获取下一个评论的id，不等于0则显示红色箭头
                    aq.id(iv_next4).image(R.drawable.exceptional_next4_red);
                    iv_next4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sound != null && GlobalApplication.getInstance().isSound) {
                                sound.playSoundEffect();
                            }
                            Intent intent = new Intent(getActivity(), ExceptionalCommentActivity.class);
                            intent.putExtra("ContentType", commentlEntity.VideoShow.ContentType);
                            intent.putExtra("CommentId", commentlEntity.NextCommentID);

                            startActivity(intent);
                        }
                    });
                } else {
                    aq.id(iv_next4).image(R.drawable.exceptional_next4_gray);
                }

                if (commentlEntity.LastCommentID != 0) {// 获取上一个评论的id，不等于0则显示红色箭头
                    aq.id(iv_next5).image(R.drawable.exceptional_next5_red);
                    iv_next5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (sound != null && GlobalApplication.getInstance().isSound) {
                                sound.playSoundEffect();
                            }
                            Intent intent = new Intent(getActivity(), ExceptionalCommentActivity.class);
                            intent.putExtra("ContentType", commentlEntity.VideoShow.ContentType);
                            intent.putExtra("CommentId", commentlEntity.LastCommentID);
                            startActivity(intent);
                        }
                    });
                } else {
                    aq.id(iv_next5).image(R.drawable.exceptional_next5_gray);
                }
                if (commentlEntity.VideoShow.CommentCount == 0) {
                    tv_next3.setText("评0");
                } else {
                    tv_next3.setText("评" + commentlEntity.VideoShow.CommentCount);
                }
            }
        }
    }

	/**
	 * Resets the shared tag-selection state in GlobalApplication before building the dialog, so a
	 * previous report's tags do not carry over. The dialog object is reused with new content,
	 * spans the full width and 60% of the height, and ignores taps outside it.
	 */
	private void showReport() {

		mTags_live.clear();
		GlobalApplication.getInstance().count = 1;
		GlobalApplication.getInstance().tags.clear();
		GlobalApplication.getInstance().isNext = true;
		view = View.inflate(getActivity(), R.layout.dialog_to_report, null);
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.action_sheet);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		int[] screen = Utils.getScreenSize(getActivity());
		lp.width = screen[0];
		lp.height = (int) (screen[1] * 0.6);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		mTagListView_live = (TagListView) view.findViewById(R.id.tagview_live);
		final EditText et_content = (EditText) view
				.findViewById(R.id.et_content);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		choose_cam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A report needs text. The checked tag titles, if any, are appended after a comma.
				// Type 6 and the entry id identify what is being reported.
				if (StringUtil.empty(et_content.getText().toString().trim())) {
					showToast("请输入举报内容！");
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
					params.put("ToUserId", commentlEntity.UserID);
					if (StringUtil.notEmpty(getCkeckData())) {
						params.put("ContentMsg", et_content.getText().toString().trim() + "," + getCkeckData());
					} else {
						params.put("ContentMsg", et_content.getText().toString().trim());
					}
					params.put("Type", 6);
					params.put("ReportId", commentlEntity.VideoShow.VideoShowId);
					ajaxOfPost("http://m.portal.example/api/AppUserInfo/ReportingInfo", params, true);
				}
			}
		});
		
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		mTagListView_live
				.setOnTagClickListener(new TagListView.OnTagClickListener() {

					@Override
					public void onTagClick(TagView tagView, Tag tag) {
						if (tag.isChecked()) {
							GlobalApplication.getInstance().isNext = true;
						}
					}
				});
		setUpData();
		dialog.show();
	}

	/**
	 * Adds five report tags, all with id 1 and initially checked. showReport clears mTags_live
	 * first, so reopening the dialog does not duplicate them.
	 */
	private void setUpData() {
		Tag mTag = new Tag();
		mTag.setId(1);
		mTag.setChecked(true);
		mTag.setTitle("色情");
		mTags_live.add(mTag);
		mTag = new Tag();
		mTag.setId(1);
		mTag.setChecked(true);
		mTag.setTitle("政治");
		mTags_live.add(mTag);
		mTag = new Tag();
		mTag.setId(1);
		mTag.setChecked(true);
		mTag.setTitle("抄袭");
		mTags_live.add(mTag);
		mTag = new Tag();
		mTag.setId(1);
		mTag.setChecked(true);
		mTag.setTitle("广告");
		mTags_live.add(mTag);
		mTag = new Tag();
		mTag.setId(1);
		mTag.setChecked(true);
		mTag.setTitle("其他");
		mTags_live.add(mTag);
		mTagListView_live.setTags(mTags_live, getActivity());
	}

	/**
	 * Joins the titles in GlobalApplication.tags with commas and drops the trailing comma. Tags A
	 * and B give "A,B"; no tags give an empty string.
	 */
	private String getCkeckData() {
		String str = "";
		for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
			str += GlobalApplication.getInstance().tags.get(i).getTitle() + ",";
		}
		if (StringUtil.notEmpty(str)) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	private void showSayhi() {
		view = View.inflate(getActivity(), R.layout.dialog_selfshow_sendmessage, null);
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.action_sheet);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		final EditText tv_message = (EditText) view.findViewById(R.id.tv_message);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		ImageView iv_popu = (ImageView) view.findViewById(R.id.iv_popu);
		final LinearLayout layout_message = (LinearLayout) view.findViewById(R.id.layout_message);
		iv_popu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopView = LayoutInflater.from(getActivity()).inflate(
						R.layout.popuwindow_recommend, null);
				mPopupWindow = new PopupWindow(mPopView, layout_message.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
				ListView lv_popu = (ListView) mPopView.findViewById(R.id.lv_popu);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.textview_recommend);
				for (int i = 0; i < messages.length; i++) {
					adapter.add(messages[i]);
				}
				lv_popu.setAdapter(adapter);
				lv_popu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						tv_message.setText(messages[position]);
						mPopupWindow.dismiss();
						messageid = position + 1;
					}
				});
				mPopupWindow.setBackgroundDrawable(new ColorDrawable());
				mPopupWindow.showAsDropDown(layout_message, 0, 0);
				mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.update(); 
			}
		});
		int[] screen = Utils.getScreenSize(getActivity());
		lp.width = screen[0];
		lp.height = (int) (screen[1] * 0.4);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		choose_cam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
				params.put("Ids", commentlEntity.UserID);
				params.put("MessageID", messageid);
				ajaxOfPost("http://m.app-server.example/api/AppUserInfo/SendMessages", params, false);
				showToast("发送成功");
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Confirmation for unfollowing the user with the given id. Confirm sends the request, sets
	 * attentionFlag to 0 so the reply updates the button, and closes the dialog; cancel only
	 * closes it.
	 */
	private void showDialog(String title, String content, String sure, String cancle, final int id) {
		View view = View.inflate(getActivity(), R.layout.layout_dialog_flower_none_to_buy, null);

		final Dialog dialog = Utils.getActionSpSheet(getActivity(), view, Gravity.CENTER, false,
				3);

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
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userid", GlobalApplication.spUtil.getLong(
						"UserID", 0L));
				params.put("touserid", id);
				ajaxOfPost("http://m.portal.example/api/AppUserInfo/Unfollow", params, false);
				attentionFlag = 0;
				dialog.dismiss();
			}
		});
		tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Handles both copies of the comment tab bar and the publish toolbar. Each tab click
		// reloads its filter and closes the publish panel. Each toolbar click shows one panel,
		// hides the others, records publishType and recolors the icons.
		switch (v.getId()) {
		case R.id.tv_post_picture:
			gotoPost(v);
			break;
		case R.id.layout_jokes:
			gotoJokes();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.iv_arrow:
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_video:
			gotoVideo();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_picture:
			gotoPicture();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_all:
			gotoAll();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_video1:
			gotoVideo1();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_all1:
			gotoAll();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_video0:
			gotoVideo1();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_picture1:
			gotoPicture();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_jokes1:
			gotoJokes();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.iv_publish_video:
			rl_play_voice.setVisibility(View.GONE);
			layout_select.setVisibility(View.GONE);
			layout_record_voice.setVisibility(View.GONE);
			layout_gridview.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			ll_face_container.setVisibility(View.GONE);
			// The recorder screen opens only when no video has been chosen yet. With mPath set,
			// the panel shows the existing thumbnail instead.
			if (StringUtil.empty(mPath)) {
				Intent intent = new Intent(getActivity(),
						MediaRecorderActivity.class);
				intent.putExtra("videoType", 3);
				startActivity(intent);
			}
			publishType = 3;
			iv_publish_face.setImageResource(R.drawable.comment_face_red);
			iv_publish_voice.setImageResource(R.drawable.comment_voice_gray);
			iv_publish_picture.setImageResource(R.drawable.comment_pic_gray);
			iv_publish_video.setImageResource(R.drawable.comment_voide_red);
			iv_myself_link.setImageResource(R.drawable.comment_link_gray);
			break;
		case R.id.iv_publish_picture:
			rl_play_voice.setVisibility(View.GONE);
			layout_select.setVisibility(View.GONE);
			layout_record_voice.setVisibility(View.GONE);
			layout_gridview.setVisibility(View.VISIBLE);
			rl_video.setVisibility(View.GONE);
			ll_face_container.setVisibility(View.GONE);
			publishType = 2;
			iv_publish_face.setImageResource(R.drawable.comment_face_red);
			iv_publish_voice.setImageResource(R.drawable.comment_voice_gray);
			iv_publish_picture.setImageResource(R.drawable.comment_pic_red);
			iv_publish_video.setImageResource(R.drawable.comment_voide_gray);
			iv_myself_link.setImageResource(R.drawable.comment_link_gray);
			break;
		case R.id.iv_publish_voice:
			layout_select.setVisibility(View.GONE);
			// The voice panel shows the player when a recording exists and the recorder otherwise.
			if (audioFile != null) {
				rl_play_voice.setVisibility(View.VISIBLE);
				layout_record_voice.setVisibility(View.GONE);
			} else {
				layout_record_voice.setVisibility(View.VISIBLE);
				rl_play_voice.setVisibility(View.GONE);
			}
			layout_gridview.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			ll_face_container.setVisibility(View.GONE);
			publishType = 1;
			iv_publish_face.setImageResource(R.drawable.comment_face_red);
			iv_publish_voice.setImageResource(R.drawable.comment_voice_red);
			iv_publish_picture.setImageResource(R.drawable.comment_pic_gray);
			iv_publish_video.setImageResource(R.drawable.comment_voide_gray);
			iv_myself_link.setImageResource(R.drawable.comment_link_gray);
			break;
		case R.id.iv_publish_face:
			// Toggles between the emoji panel and the panel of the current publish type
			if (isFace) {
				isFace = false;
				iv_publish_face.setImageResource(R.drawable.comment_face_red);
				// Closing the emoji panel restores the panel of the current publishType and
				// toggles the keyboard. Type 0 has no panel, so everything stays hidden.
				switch (publishType) {
				case 1:
					layout_select.setVisibility(View.GONE);
					if (audioFile != null) {
						rl_play_voice.setVisibility(View.VISIBLE);
						layout_record_voice.setVisibility(View.GONE);
					} else {
						layout_record_voice.setVisibility(View.VISIBLE);
						rl_play_voice.setVisibility(View.GONE);
					}
					layout_gridview.setVisibility(View.GONE);
					rl_video.setVisibility(View.GONE);
					ll_face_container.setVisibility(View.GONE);
					iv_publish_voice.setImageResource(R.drawable.comment_voice_red);
					iv_publish_picture.setImageResource(R.drawable.comment_pic_gray);
					iv_publish_video.setImageResource(R.drawable.comment_voide_gray);
					iv_myself_link.setImageResource(R.drawable.comment_link_gray);
					break;
				case 2:
					rl_play_voice.setVisibility(View.GONE);
					layout_select.setVisibility(View.GONE);
					layout_record_voice.setVisibility(View.GONE);
					layout_gridview.setVisibility(View.VISIBLE);
					rl_video.setVisibility(View.GONE);
					ll_face_container.setVisibility(View.GONE);
					iv_publish_voice.setImageResource(R.drawable.comment_voice_gray);
					iv_publish_picture.setImageResource(R.drawable.comment_pic_red);
					iv_publish_video.setImageResource(R.drawable.comment_voide_gray);
					iv_myself_link.setImageResource(R.drawable.comment_link_gray);
					break;
				case 3:
					rl_play_voice.setVisibility(View.GONE);
					layout_select.setVisibility(View.GONE);
					layout_record_voice.setVisibility(View.GONE);
					layout_gridview.setVisibility(View.GONE);
					rl_video.setVisibility(View.VISIBLE);
					ll_face_container.setVisibility(View.GONE);
					if (StringUtil.empty(mPath)) {
						Intent intent = new Intent(getActivity(),
								MediaRecorderActivity.class);
						intent.putExtra("videoType", 3);
						startActivity(intent);
					}
					iv_publish_voice.setImageResource(R.drawable.comment_voice_gray);
					iv_publish_picture.setImageResource(R.drawable.comment_pic_gray);
					iv_publish_video.setImageResource(R.drawable.comment_voide_red);
					iv_myself_link.setImageResource(R.drawable.comment_link_gray);
					break;
				default:
					rl_play_voice.setVisibility(View.GONE);
					layout_select.setVisibility(View.GONE);
					layout_record_voice.setVisibility(View.GONE);
					layout_gridview.setVisibility(View.GONE);
					rl_video.setVisibility(View.GONE);
					ll_face_container.setVisibility(View.GONE);
					break;
				}
				showKeyboard();
			} else {
				isFace = true;
				rl_play_voice.setVisibility(View.GONE);
				iv_publish_face.setImageResource(R.drawable.comment_face_gray);
				layout_select.setVisibility(View.GONE);
				layout_record_voice.setVisibility(View.GONE);
				layout_gridview.setVisibility(View.GONE);
				rl_video.setVisibility(View.GONE);
				hideKeyboard();
				ll_face_container.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_video_img:
			Intent intent = new Intent(getActivity(),
					MediaRecorderActivity.class);
			intent.putExtra("videoType", 3);
			startActivity(intent);
			break;
		}
	}

    /**
     * 全部
     */
    public void gotoAll() {

        // Reloads the first page for all content types, but only when another filter is active;
        // chooseAll sets vType to -1.
        if(vType!=-1){
            chooseAll();
            flag=0;
            curpage=1;
            this.getLastData();
        }
    }

    /**
     * Highlights the all tab in both tab bars and sets vType to -1 without sending anything.
     * onRefresh calls it on its own because the detail reply already brings the unfiltered first
     * page.
     */
    private void chooseAll(){
        tv_all_title.setTextColor(Color.parseColor("#FFD100"));
        tv_video_title1.setTextColor(Color.parseColor("#323232"));
        tv_video_title.setTextColor(Color.parseColor("#323232"));
        tv_picture_title.setTextColor(Color.parseColor("#323232"));
        tv_jokes_title.setTextColor(Color.parseColor("#323232"));
        video_line0.setBackgroundColor(Color.parseColor("#FFD100"));
        video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

        tv_all_title1.setTextColor(Color.parseColor("#FFD100"));
        tv_video_title0.setTextColor(Color.parseColor("#323232"));
        tv_picture_title1.setTextColor(Color.parseColor("#323232"));
        tv_jokes_title1.setTextColor(Color.parseColor("#323232"));
        all_line0.setBackgroundColor(Color.parseColor("#FFD100"));
        video_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
        vType=-1;
    }

    /**
     * Highlights its tab in both bars, sets vType to 1, resets to the first page in replace mode
     * and fetches; nothing happens when filter 1 is already active.
     */
    public void gotoVideo1() {
        if(vType!=1){
            tv_all_title.setTextColor(Color.parseColor("#323232"));
            tv_video_title1.setTextColor(Color.parseColor("#FFD100"));
            tv_video_title.setTextColor(Color.parseColor("#323232"));
            tv_picture_title.setTextColor(Color.parseColor("#323232"));
            tv_jokes_title.setTextColor(Color.parseColor("#323232"));
            video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line11.setBackgroundColor(Color.parseColor("#FFD100"));
            video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

            tv_all_title1.setTextColor(Color.parseColor("#323232"));
            tv_video_title0.setTextColor(Color.parseColor("#FFD100"));
            tv_picture_title1.setTextColor(Color.parseColor("#323232"));
            tv_jokes_title1.setTextColor(Color.parseColor("#323232"));
            all_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line.setBackgroundColor(Color.parseColor("#FFD100"));
            picture_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
            jokes_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
            vType=1;
            flag=0;
            curpage=1;
            this.getLastData();
        }
    }

    /**
     * Filter 3. It recolors the first tab bar, resets to the first page in replace mode and
     * fetches, and does nothing when 3 is already active.
     */
    public void gotoVideo() {
        if(vType!=3){
            tv_all_title.setTextColor(Color.parseColor("#323232"));
            tv_video_title1.setTextColor(Color.parseColor("#323232"));
            tv_video_title.setTextColor(Color.parseColor("#FFD100"));
            tv_picture_title.setTextColor(Color.parseColor("#323232"));
            tv_jokes_title.setTextColor(Color.parseColor("#323232"));
            video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line1.setBackgroundColor(Color.parseColor("#FFD100"));
            picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            vType=3;
            flag=0;
            curpage=1;
            this.getLastData();
        }
    }

    /**
     * 图片
     */
    public void gotoPicture() {
        // Filter 0, with the same steps: highlight in both bars, first page, replace mode, fetch.
        if(vType!=0) {
            tv_all_title.setTextColor(Color.parseColor("#323232"));
            tv_video_title1.setTextColor(Color.parseColor("#323232"));
            tv_video_title.setTextColor(Color.parseColor("#323232"));
            tv_picture_title.setTextColor(Color.parseColor("#FFD100"));
            tv_jokes_title.setTextColor(Color.parseColor("#323232"));
            video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            picture_line1.setBackgroundColor(Color.parseColor("#FFD100"));
            jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

            tv_all_title1.setTextColor(Color.parseColor("#323232"));
            tv_video_title0.setTextColor(Color.parseColor("#323232"));
            tv_picture_title1.setTextColor(Color.parseColor("#FFD100"));
            tv_jokes_title1.setTextColor(Color.parseColor("#323232"));
            all_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
            picture_line.setBackgroundColor(Color.parseColor("#FFD100"));
            jokes_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
            vType=0;
            flag=0;
            curpage=1;
            this.getLastData();
        }
    }

    /**
     * Filter 2, with the same steps as the other filters.
     */
    public void gotoJokes() {
        if(vType!=2) {
            tv_all_title.setTextColor(Color.parseColor("#323232"));
            tv_video_title1.setTextColor(Color.parseColor("#323232"));
            tv_video_title.setTextColor(Color.parseColor("#323232"));
            tv_picture_title.setTextColor(Color.parseColor("#323232"));
            tv_jokes_title.setTextColor(Color.parseColor("#FFD100"));
            video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            jokes_line1.setBackgroundColor(Color.parseColor("#FFD100"));

            tv_all_title1.setTextColor(Color.parseColor("#323232"));
            tv_video_title0.setTextColor(Color.parseColor("#323232"));
            tv_picture_title1.setTextColor(Color.parseColor("#323232"));
            tv_jokes_title1.setTextColor(Color.parseColor("#FFD100"));
            all_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
            picture_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
            jokes_line.setBackgroundColor(Color.parseColor("#FFD100"));
            vType=2;
            flag=0;
            curpage=1;
            this.getLastData();
        }
    }

    /**
     * No lazy loading happens here; the first load is started from onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    /**
     * Skipped when the window's soft input mode is the hidden state, and when nothing has focus,
     * because hiding needs the focused view's window token.
     */
    private void hideKeyboard() {
        if(((getActivity().getWindow().getAttributes().softInputMode)!=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)){
            if(getActivity().getCurrentFocus()!=null)
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * toggleSoftInput shows the keyboard when it is hidden but hides it when it is already shown.
     */
    private void showKeyboard(){
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 图片解码
     */
    public BitmapRegionDecoder returnDecoder(String url){
        // Blocking network call, run from a background task. It opens the URL, builds a shareable
        // region decoder from the stream and closes the stream. Any exception is printed and null
        // is returned, which the caller checks.
        BitmapRegionDecoder bitmap = null;
        try
        {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapRegionDecoder.newInstance(is, true);
            is.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Resets the shared playback state to idle and stops the media service if an intent for it was
     * ever built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Constant.CURRENT_STATE=0;
        if(intent!=null){
            getActivity().stopService(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only states 1 and 3 are moved to 2. The play icon is reset and the media service is
        // started with the current audio file path, so this only happens when a recording exists
        // here.
        if(audioFile!=null&&(Constant.CURRENT_STATE==1||Constant.CURRENT_STATE==3)){
            Constant.CURRENT_STATE=2;
            iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
            startMediaService(audioFile.getAbsolutePath());
        }
        // stop() can throw, for example when nothing was recorded. The catch replaces the recorder
        // so that release() below still has an object to release.
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e){
                recorder=null;
                recorder=new MediaRecorder();
            }
            recorder.release();
            recorder = null;
        }
        // Stops any playing video when the fragment pauses.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * 分享
     */
    public void gotoShare(View v) {
        // gotoShare and doShare both just call setShareContent; the view argument is not used.
        this.setShareContent();
    }

    /**
     * 分享
     */
    public void doShare() {
        this.setShareContent();
    }

    /**
     * The thumbnail is the entry's SourceUrl image, or the app icon when that is empty. The link
     * gets a login-specific or anonymous prefix around the URL-encoded entry address, and the
     * board opens at the bottom of the window.
     */
    private void setShareContent(){
        UMImage localImage;
        if(StringUtil.empty(commentlEntity.VideoShow.VideoPictureInfo.SourceUrl)){
            localImage = new UMImage(getActivity(), R.drawable.icon_app);
        }else{
            localImage = new UMImage(getActivity(), commentlEntity.VideoShow.VideoPictureInfo.SourceUrl);
        }
        String url="http://m.share-host.example"+ Constant.SHARE_URL+commentlEntity.VideoShow.VideoShowId;
        if(checkIfLogined()){
            try {
                url=Constant.SHARE_PRE_LOGIN+GlobalApplication.spUtil.getLong("UserID",0L)+"&url="+ URLEncoder.encode("http://m.share-host.example"+Constant.SHARE_URL+commentlEntity.VideoShow.VideoShowId,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            try {
                url=Constant.SHARE_PRE_NOLOGIN+ URLEncoder.encode("http://m.share-host.example"+Constant.SHARE_URL+commentlEntity.VideoShow.VideoShowId,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        UMWeb localUMWeb = new UMWeb(url);
        localUMWeb.setThumb(localImage);
        localUMWeb.setTitle("友画说-热点");
        localUMWeb.setDescription(commentlEntity.VideoShow.VideoTitle);
        CustomShareBoard shareBoard=new CustomShareBoard(getActivity(),localUMWeb);
        shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Rebuilds the publishing panel every time it opens. It rebinds the views, registers
     * listeners, clears the pictures, sets up the recorder and expression pages, then resets the
     * draft to an empty text post and deletes any earlier recording. It reads
     * showCommentWindowEntity, so it must only run after that field is set.
     */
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

        // Deleting needs an existing recording. Playback state returns to idle, the service stops,
        // the file is removed and the recorder panel comes back.
        delete_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.CURRENT_STATE = 0;
                if (intent != null) {
                    getActivity().stopService(intent);
                }
                if (audioFile.exists()) {
                    audioFile.delete();
                }
                audioFile = null;
                layout_record_voice.setVisibility(View.VISIBLE);
                rl_play_voice.setVisibility(View.GONE);
                skbGuage.setProgress(0);
                iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
            }
        });
        //拖到滚动条后
        skbGuage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {//拖到停止了
                // At state 0 nothing is playing, so the file starts from the beginning. Otherwise
                // the current state is saved in LAST_STATE, state 5 is set, and the drop position
                // in milliseconds is handed to the service.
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
            // Returning false from onCreateActionMode prevents the selection menu, which removes
            // copy and paste from the input field.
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
        // The grid ends with the add placeholder, stored as the resource id in string form;
        // SearchAdapter draws the last cell as the add button.
        paths.add(String.valueOf(R.drawable.comment_window_add));
        mGridView = (GridView) rootView.findViewById(R.id.grid_zone_hot_tag);
        mAdapter = new SearchAdapter();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIndex = position;
                // A tap on the placeholder opens the picker, allowing up to 8 and preselecting
                // coppaths, unless camIndex has reached pathsTotle. A tap on a picture opens the
                // viewer on all pictures minus the placeholder; because the placeholder is last,
                // the positions still match. GIF cells are not opened.
                if (selectIndex == camIndex) {
                    if (camIndex != pathsTotle) {
                        PhotoPicker.builder()
                                .setPhotoCount(8)
                                .setShowCamera(true)
                                .setShowGif(true)
                                .setSelected(coppaths)
                                .start(getContext(), SerialNovelDetailFragment.this, PhotoPicker.REQUEST_CODE);


                    }
                } else {
                    if (!paths.get(position).contains("gif")) {
                        Intent intent = new Intent(getActivity(), PhotoLookBigActivity.class);
                        ArrayList<String> totalImgUrls = new ArrayList<>();
                        totalImgUrls.addAll(paths);
                        totalImgUrls.remove(String.valueOf(R.drawable.comment_window_add));
                        intent.putExtra("totalImgUrls", totalImgUrls);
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
        // Accepts 0, or an integer of 1 to 5 digits without a leading zero, optionally followed by
        // a dot or by one or two decimals. "12", "0.5" and "12." pass; "012", "123456" and "1.234"
        // fail. A failing text loses its last character, and setText re-enters this listener until
        // the text matches, so "12.345" ends as "12.34".
        String matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";
        final Pattern pat = Pattern.compile(matchs);
        et_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Matcher mat = pat.matcher(s);
                boolean rs = mat.matches();
                if (!rs && StringUtil.notEmpty(s.toString().trim())) {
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
                // Toggles the bounty section; the icon and the section's visibility follow
                // IsReward.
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

        // Recordings always go to the same file name in the app's files directory, so each new
        // recording replaces the previous one.
        String path = getActivity().getApplicationContext().getFilesDir().getAbsolutePath();
        path = path + "/mmmm.3gp";
        mRecordButton.setSavePath(path);
        mRecordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath) {
                Log.i("RECORD!!!", "finished!!!!!!!!!! save to " + audioPath);
                // The timer is stopped and the counter reset, then the player panel is shown. A
                // temporary MediaPlayer is prepared only to read the duration for the label, and
                // is then released.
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


                // Playback taps go through play, which cycles the shared playback state.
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
                // The first tick comes one second after recording starts, so the label shows
                // completed seconds.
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

        //绘制表情区
        expressionViewpager = (ViewPager) rootView.findViewById(R.id.vPager);

        // 105 expressions fill six pages: five pages of 20 and a last page of 5, each with a
        // delete cell appended.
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

        selectIndex = 0;
        camIndex = 0;
        etContent.setText("");
        // Needs showCommentWindowEntity; the hint names the person being replied to.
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
        // A recording left over from an earlier panel is stopped and deleted, so each panel starts
        // without audio.
        if (audioFile != null && audioFile.exists()) {
            audioFile.delete();
        }
        audioFile = null;
        rl_play_voice.setVisibility(View.GONE);
        skbGuage.setProgress(0);
    }

    /**
     * Validates before publishing. Text is required. With a bounty, the amount must be between 1
     * and 100 and the days between 1 and 60, and empty fields count as 0 and fail. A valid bounty
     * first checks the payment password, which leads through showInput to gotoSubmit; without a
     * bounty, gotoSubmit runs directly.
     */
    public void gotoPost(View view) {
        if (StringUtil.empty(etContent.getText().toString().trim())) {
            GlobalApplication.getInstance().showToast("请输入内容");
        } else {
            if (IsReward == 1) {
                if (StringUtil.notEmpty(et_money.getText().toString().trim())) {
                    RewardMoney = Double.valueOf(et_money.getText().toString().trim());
                } else {
                    RewardMoney = 0;
                }
                if (RewardMoney > 100 || RewardMoney < 1) {
                    GlobalApplication.getInstance().showToast("悬赏金额不能小于1或大于100");
                } else {
                    if (StringUtil.notEmpty(et_day.getText().toString().trim())) {
                        RewardDay = Integer.valueOf(et_day.getText().toString().trim());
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// The share SDK receives every result before the picker handling below.
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, mIntent);
		if(resultCode==getActivity().RESULT_OK){
			if (resultCode == getActivity().RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
				ArrayList<String> p = mIntent.getStringArrayListExtra("SELECTED_PHOTOS");
				// retainAll on the sublist that excludes the placeholder drops deselected pictures
				// from paths in place, and new picks are then inserted just before the
				// placeholder. Example: paths [a, b, +] and a result of [b, c] give [b, +] with
				// camIndex 1, then [b, c, +] with camIndex 2, while coppaths goes from [a, b] to
				// [b, c].
				paths.subList(0, paths.size() - 1).retainAll(p);
				coppaths.retainAll(p);
				camIndex = paths.size() - 1;
				mAdapter.notifyDataSetChanged();
				for (String str : p) {
					if (!paths.contains(str)) {
						camIndex++;
						mAdapter.addItem((mAdapter.getCount() - 1), str);
					}
				}
			}
		}
			
	}

	/**
	 * 发布评论
	 */
	public void gotoSubmit(){
		// Publishes the draft according to publishType. Voice uploads the file and then posts the
		// comment with the returned AudioID. Pictures go in one upload together with the text.
		// Text is posted directly. Video is uploaded through the Polyv uploader, and the handler's
		// success branch creates the comment. The voice, picture and text successes mark the
		// listings stale, call autoRefresh and close the panel.
		if(publishType==1){
			if(audioFile==null){
				GlobalApplication.getInstance().showToast("请上传语音");
				return ;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("VideoTitle", audioFile);
			dialogWindow.show();
            // The dialog stays open between the two voice requests. It is closed when the second
            // request returns, or when the upload itself gets a non-200 code.
            aq.progress(dialogWindow).ajax("http://m.app.example/Upload/UploadAudioFile", params, String.class, new AjaxCallback<String>(){
                @Override
                public void callback(String url, String object, com.androidquery.callback.AjaxStatus status){
                	if (status.getCode() == 200) {
                		Element element = JSON.parseObject(object, Element.class);
                		if (element == null) {
               	            GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
               	            
               	        } else if ("success".equals(element.Status)) {//业务逻辑success
               	        	String datas = element.getDatas();
							// The upload reply carries the new audio id as text; an empty one
							// aborts with a toast.
							if(StringUtil.empty(datas)){
								GlobalApplication.getInstance().showToast("发布失败");
								return;
							}
               	        	AudioID=Integer.valueOf(datas);
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
							params.put("VideoTitle", etContent.getText().toString().trim());
							params.put("VideoName", et_title.getText().toString().trim());
							params.put("GodComId", showCommentWindowEntity.VideoShowId);
							params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
							params.put("AudioID", AudioID);
							params.put("ContentType", 3);
							putReward(params);
							aq.progress(dialogWindow).ajax("http://m.app.example/api/AppVideoShow/AddGodComAudio", params, String.class, new AjaxCallback<String>(){
								@Override
								public void callback(String url, String object, com.androidquery.callback.AjaxStatus status){
									if(dialogWindow!=null){
										dialogWindow.dismiss();
									}
									if (status.getCode() == 200) {
										Element element = JSON.parseObject(object, Element.class);
										if (element == null) {
											GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");

										} else if ("success".equals(element.Status)) {//业务逻辑success
											GlobalApplication.getInstance().showToast("发布成功");
											PolySaidFragment.isrefresh=true;
											MyPolySaidFragment.isrefresh=true;
											RewardPolySaidFragment.isrefresh=true;
											if(ExceptionalCommentActivity.getExceptionalCommentActivity()!=null){
												ExceptionalCommentActivity.getExceptionalCommentActivity().isFresh=true;
											}
											isrefresh=true;
											mPullToRefreshView.autoRefresh();
											aq.id(rl_bottom_window).gone();

										} else if ("error".equals(element.Status)) {//业务逻辑error

										}
									}
								}});
               	        } else if ("error".equals(element.Status)) {//业务逻辑error

               	        }
                	}else{
                		if(dialogWindow!=null){
        					dialogWindow.dismiss();
        				}
                	}
            }});
		}else if(publishType==2){
			// paths always holds the placeholder, so a size of 1 means no picture has been chosen.
			if(CollectionUtils.isEmpty(paths)){
				GlobalApplication.getInstance().showToast("请选择图片");
				return;
			}else if(1==paths.size()){
				GlobalApplication.getInstance().showToast("请选择图片");
				return;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("VideoTitle", etContent.getText().toString().trim());
			params.put("VideoName", et_title.getText().toString().trim());
			params.put("GodComId", showCommentWindowEntity.VideoShowId);
			params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
			// Pictures are sent as pic0, pic1 and so on, one File value each. The placeholder is
			// skipped by both the loop bound and the check.
			for( int i =0 ;i< paths.size()-1;i++){
				if(!paths.get(i).equals(String.valueOf(R.drawable.comment_window_add))){
					params.put("pic"+i, new File(paths.get(i)));
				}
			}
			putReward(params);
			dialogWindow.show();
            aq.progress(dialogWindow).ajax("http://m.app.example/upload/UploadGodComImage", params, String.class, new AjaxCallback<String>(){
                @Override
                public void callback(String url, String object, com.androidquery.callback.AjaxStatus status){
                	if(dialogWindow!=null){
    					dialogWindow.dismiss();
    				}
                    if (status.getCode() == 200) {
                        Element element = JSON.parseObject(object, Element.class);
                        if (element == null) {
                            GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                            
                        } else if ("success".equals(element.Status)) {//业务逻辑success

                            GlobalApplication.getInstance().showToast("发布成功");
                            PolySaidFragment.isrefresh=true;
							MyPolySaidFragment.isrefresh=true;
							RewardPolySaidFragment.isrefresh=true;
							if(ExceptionalCommentActivity.getExceptionalCommentActivity()!=null){
								ExceptionalCommentActivity.getExceptionalCommentActivity().isFresh=true;
							}
							isrefresh=true;
							mPullToRefreshView.autoRefresh();
                            aq.id(rl_bottom_window).gone();

                        } else if ("error".equals(element.Status)) {//业务逻辑error

                        }
                    }
            }});
			
		}else if(publishType==0){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("VideoTitle", etContent.getText().toString().trim());
			params.put("VideoName", et_title.getText().toString().trim());
			params.put("GodComId", showCommentWindowEntity.VideoShowId);
			params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
			params.put("AudioID", "");
			params.put("ContentType", 2);  //2文字上传
			putReward(params);
			dialogWindow.show();
            aq.progress(dialogWindow).ajax("http://m.app.example/api/AppVideoShow/AddGodComAudio", params, String.class, new AjaxCallback<String>(){
                @Override
                public void callback(String url, String object, com.androidquery.callback.AjaxStatus status){
                	if(dialogWindow!=null){
    					dialogWindow.dismiss();
    				}
                	if (status.getCode() == 200) {
	                    Element element = JSON.parseObject(object, Element.class);
	                    if (element == null) {
	                        GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
	                        
	                    } else if ("success".equals(element.Status)) {//业务逻辑success
	
	                        GlobalApplication.getInstance().showToast("发布成功");
	                        PolySaidFragment.isrefresh=true;
							MyPolySaidFragment.isrefresh=true;
							RewardPolySaidFragment.isrefresh=true;
							if(ExceptionalCommentActivity.getExceptionalCommentActivity()!=null){
								ExceptionalCommentActivity.getExceptionalCommentActivity().isFresh=true;
							}
							isrefresh=true;
							mPullToRefreshView.autoRefresh();
	                        aq.id(rl_bottom_window).gone();
	
	                    } else if ("error".equals(element.Status)) {//业务逻辑error
	
	                    }
                	}
            }});
		}else if(publishType==3){
			if(StringUtil.empty(mPath)){
				showToast("请选择视频！");
			}else{
				// The uploader is keyed by the file path and named after the file without its
				// extension, so "clip.mp4" gives "clip". Progress, success and failure come back
				// through MyUploadListener, and the cover stays visible until the handler hides
				// it.
				int id = PolyvULNotificationService.getId(mPath);
				String locTitle = etContent.getText().toString().trim();
				File file = new File(mPath);
				String locName = file.getName();
				uploader = PolyvUploaderManager.getPolyvUploader(mPath,
						locName.substring(0, locName.lastIndexOf( ".")),"示例应用");

				MyUploadListener uploadListener = new MyUploadListener(id );
				uploader.setUploadListener(uploadListener);
				uploader.start();
				rl_cover.setVisibility(View.VISIBLE);
			}
			
		}
	}

	/** The bounty (IsReward 0 when none), sent with the comment as ExceptionalPublishActivity sends it. */
	private void putReward(Map<String, Object> params) {
		params.put("IsReward", IsReward);
		params.put("RewardMoney", RewardMoney);
		params.put("RewardDay", RewardDay);
		params.put("PayPwd", password);
	}

	/**
	 * Asks whether a payment password exists and what the balance is; the GetUserPayPwd branch of
	 * processSuccess decides what follows.
	 */
	private void getIsSeetingPW() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfPost("http://m.app.example/api/AppUserInfo/GetUserPayPwd", params, true);
	}


	/**
	 * 弹出输入密码框
	 */
	private void showInput() {
		// 密码提示弹窗
		View view = View.inflate(getActivity(), R.layout.dialog_input_password, null);
		// Password prompt docked at the bottom, full width and 30% of the height. Paying stores
		// the password for putReward and runs gotoSubmit; an empty password only shows a toast.
		// The dialog is not closed by paying.
		final Dialog dialog = new Dialog(getActivity(), R.style.action_sheet);
		dialog.setContentView(view);
		//点击Dialog外部不消失
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		final EditText et_pwd = (EditText) view.findViewById(R.id.et_pwd);
		final TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		TextView tv_forgort_pwd = (TextView) view.findViewById(R.id.tv_forgort_pwd);
		tv_forgort_pwd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//跳转忘记密码
				Intent intent = new Intent(getActivity(), SetPayPasswordActivity.class);
				startActivity(intent);
			}});
		int[] screen = Utils.getScreenSize(getActivity());
		lp.width = screen[0]   ;
		lp.height = (int) (screen[1]*0.3);

		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}});

		tv_pay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				password = et_pwd.getText().toString().trim();
				if(StringUtil.empty(password)){
					GlobalApplication.getInstance().showToast("支付密码不能为空！");
					
				}else{
					gotoSubmit();
					if(MyselfActivity.getMyselfActivity()!=null){
						MyselfActivity.getMyselfActivity().isRefresh=true;
					}
				}
			}});
		
		dialog.show();
	}

	public Uri getPath(Uri uri) {
		String path = ChooseFileUtil.getPath(getActivity(), uri);
		return Uri.fromFile(new File(path));// 转换为Uri返回
	}

	/**
	 * A String event carries the path of a recorded video. An empty path shows a toast. Otherwise
	 * the path becomes mPath, the video panel is shown, and a frame of the video becomes its
	 * thumbnail.
	 */
	public void onEventMainThread(String eventAction ){
		if(StringUtil.empty(eventAction)){
			GlobalApplication.getInstance().showToast("未找到该视频");
		}else{
			mPath=eventAction;
			layout_select.setVisibility(View.GONE);
			layout_record_voice.setVisibility(View.GONE);
			layout_gridview.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			ll_face_container.setVisibility(View.GONE);
			Bitmap bitmap = getVideoThumbnail(eventAction);
			if(bitmap!=null){
				iv_video_img.setImageBitmap(bitmap);
			}
			
		}
	}

	   /**通过传入的视频URL获取视频的图片
	    * @param  videourl
	    * @return Bitmap
	    * */
	    public Bitmap getVideoThumbnail(String videourl) {
	        // Takes the frame nearest 2,000,000 microseconds, two seconds into the video. Returns
	        // null when the source cannot be read, and releases the retriever in every case.
	        Bitmap bitmap = null;
	        MediaMetadataRetriever media = new MediaMetadataRetriever();
	        try {
	        	media.setDataSource(videourl);
	        	bitmap = media.getFrameAtTime(2000000);
	        } catch (IllegalArgumentException e) { 
	            e.printStackTrace(); 
	        } catch (RuntimeException e) { 
	            e.printStackTrace(); 
	        } finally { 
	            try { 
	            	media.release(); 
	            } catch(RuntimeException | java.io.IOException e) { 
	                e.printStackTrace(); 
	            } 
	        } 
	        return bitmap;
	    }

	/**
	 * Formats milliseconds as minutes and seconds, padding values below 10 with a zero: 65000
	 * gives "01:05" and 754000 gives "12:34". Sub-second parts are dropped, and minutes above 99
	 * simply print with more digits.
	 */
	protected static String intToString(int currentPosition){
		String timeString = "";
		currentPosition = currentPosition / 1000;
		int min1 = currentPosition / 60;
		int sec1 = currentPosition % 60;
		if (min1 <= 9) {
			if (sec1 <= 9) {
				timeString = "0" + min1 + ":0" + sec1;
			} else {
				timeString = "0" + min1 + ":" + sec1;
			}
		} else {
			if (sec1 <= 9) {
				timeString = min1 + ":0" + sec1;
			} else {
				timeString = min1 + ":" + sec1;
			}
		}
		return timeString;
	}

	/**
	 * 播放语音
	 * 播放状态：0 无    1:播放    2暂停   3恢复播放
	 * 第一步：判断音频状态，播放就变暂停，暂停就变播放
	 * 第二步：暂停或播放音频
	 * @param audioPath
	 */
	private void play(String audioPath){
		// On every tap the state is updated and the icon switched before the service is started
		// with the same path. 0 goes to 1, 1 and 3 go to 2, and 2 goes to 3.
		switch (Constant.CURRENT_STATE) {
		case 0:
			Constant.CURRENT_STATE=1;
			iv_play_voice.setImageResource(R.drawable.mediaplayer_pause);
			startMediaService(audioPath);
			break;
		case 1:
			Constant.CURRENT_STATE=2;
			iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
			startMediaService(audioPath);
			break;
		case 2://暂停
			Constant.CURRENT_STATE=3;
			iv_play_voice.setImageResource(R.drawable.mediaplayer_pause);
			startMediaService(audioPath);
			break;
		case 3://播放
			Constant.CURRENT_STATE=2;
			iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
			startMediaService(audioPath);
			break;
		default:
			break;
		}
	}

	/**
	 * 播放语音进度
	 * @param position
	 * @param audioPath
	 */
	private void startMediaService(int position,String audioPath){
		// The service intent is built once and kept in a static field, so its extras accumulate: a
		// progress value put here stays on the intent for later plain starts. voicetype 7 goes
		// with every start.
		if(intent==null){
			intent = new Intent(getActivity(), MediaService.class);
		}
		intent.putExtra("progress", position);
		intent.putExtra("datasource",audioPath);
		intent.putExtra("voicetype", 7);
		getActivity().startService(intent);//播放或暂停
	}

	/**
	 * 播放
	 * @param audioPath
	 */
	private void startMediaService(String audioPath) {
		// Uses the same shared intent as the seek variant, but does not set progress.
		if(intent==null){
			intent = new Intent(getActivity(), MediaService.class);
		}
		intent.putExtra("datasource",audioPath);
		intent.putExtra("voicetype", 7);
		getActivity().startService(intent);//播放或暂停
	}

	// Builds one page of the expression grid; the last cell deletes input
	private View getGridChildView(int i) {
		// Pages 1 to 5 take 20 names each, and page 6 takes the rest, 5 of the 105.
		View view = View.inflate(getActivity(), R.layout.expression_gridview,
				null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);
		} else if (i == 2) {
			list.addAll(reslist.subList(20, 40));
		} else if (i == 3) {
			list.addAll(reslist.subList(40, 60));
		} else if (i == 4) {
			list.addAll(reslist.subList(60, 80));
		} else if (i == 5) {
			list.addAll(reslist.subList(80, 100));
		} else if (i == 6) {
			list.addAll(reslist.subList(100, reslist.size()));
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(
				getActivity(), 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Expression names are static field names of SmileUtils, read by reflection to get
				// the text to insert. Delete removes a whole token that starts at the last "["
				// before the cursor when SmileUtils knows it, and otherwise one character; with
				// the cursor after a known "[x]", all three characters go. Exceptions are ignored.
				String filename = (String) expressionAdapter.getItem(position);
				try {
					if (filename != "delete_expression") {
						Class<?> clz = Class
								.forName("com.tallario.entertainment.utils.SmileUtils");
						Field field = clz.getField(filename);
						etContent.append(SmileUtils.getSmiledText(
								getActivity(), (String) field.get(null)));
					} else if (!TextUtils.isEmpty(etContent.getText())) {
						int selectionStart = etContent.getSelectionStart();
						if (selectionStart > 0) {
							String tempStr = etContent.getText().toString()
									.substring(0, selectionStart);
							int i = tempStr.lastIndexOf("[");
							if (i != -1) {
								CharSequence cs = tempStr.substring(i,
										selectionStart);
								if (SmileUtils.containsKey(cs.toString())) {
									etContent.getEditableText().delete(i,
											selectionStart);
								} else {
									etContent.getEditableText().delete(
											selectionStart - 1, selectionStart);
								}
							} else {
								etContent.getEditableText().delete(
										selectionStart - 1, selectionStart);
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
		return view;
	}

	/**
	 * Renders commentList. A row shows either a plain comment or a reply, with a praise toggle and
	 * a popup for copy, report and reply.
	 */
	class SelfShowCommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return CollectionUtils.isNotEmpty(commentList) ? commentList.size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_selfshow_comment, null);
			}
			final VideoShowComment videoShowComment = commentList
					.get(position);
			RoundImageView imageView = AbViewHolder.get(view,
					R.id.iv_search_item_avatar);
			TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
			TextView tv_createtime = AbViewHolder.get(view,
					R.id.tv_createtime);
			TextView tv_praise_count = AbViewHolder.get(view,
					R.id.tv_praise_count);

			final TextView tv_comment_content = AbViewHolder.get(view,
					R.id.tv_comment_content);

			TextView tv_comment_to = AbViewHolder.get(view,
					R.id.tv_comment_to);
			// A row with ReplyContent is a reply: it shows the replier's avatar and name and an
			// "@name  text" line, with "@" and the name in red. For NickName "Ann" the red span
			// covers the first 4 characters.
			if (StringUtil.empty(videoShowComment.ReplyContent)) {
				aq.id(imageView).image(videoShowComment.HeadImg);
				tv_comment_to.setVisibility(View.GONE);
				tv_name.setText(videoShowComment.NickName);
			} else {
				aq.id(imageView).image(videoShowComment.ReplyHeadImg);
				tv_comment_to.setVisibility(View.VISIBLE);
				tv_name.setText(videoShowComment.CommentNickName);
				Spannable span = SmileUtils.getSmiledText(getActivity(), "@"
						+ videoShowComment.NickName + "  "
						+ videoShowComment.ReplyContent);

				span.setSpan(
						new ForegroundColorSpan(Color.RED),
						0,
						videoShowComment.NickName.length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				tv_comment_to.setText(span, BufferType.SPANNABLE);
			}

			tv_createtime.setText(videoShowComment.CreateTime);
			if (videoShowComment.TopCount == 0) {
				tv_praise_count.setText("");
			} else {
				tv_praise_count.setText(videoShowComment.TopCount + "");
			}

			if (StringUtil.empty(videoShowComment.Content)) {
				tv_comment_content.setVisibility(View.GONE);
			} else {
				tv_comment_content.setVisibility(View.VISIBLE);
				Spannable span = SmileUtils.getSmiledText(getActivity(),
						videoShowComment.Content.trim());
				tv_comment_content.setText(span, BufferType.SPANNABLE);
			}

			if (videoShowComment.IsZan) {
				Drawable leftDrawable = getActivity().getResources()
						.getDrawable(R.drawable.selfshow_mypraise);
				leftDrawable.setBounds(0, 0,
						leftDrawable.getMinimumWidth(),
						leftDrawable.getMinimumHeight());
				tv_praise_count.setCompoundDrawables(leftDrawable, null, null,
						null);
			} else {
				Drawable leftDrawable = getActivity().getResources()
						.getDrawable(R.drawable.selfshow_praise);
				leftDrawable.setBounds(0, 0,
						leftDrawable.getMinimumWidth(),
						leftDrawable.getMinimumHeight());
				tv_praise_count.setCompoundDrawables(leftDrawable, null, null,
						null);
			}
			tv_praise_count.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					// Praise is toggled locally first, flag and count, and then the server is
					// told.
					if (videoShowComment.IsZan) {
						videoShowComment.IsZan = false;
						videoShowComment.TopCount = videoShowComment.TopCount - 1;
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
						params.put("VideoShowId", videoShowComment.Id);
						ajaxOfPost(
								"http://m.app.example/api/AppVideoShow/CancelCommentZan",
								params, false);
					} else {
						videoShowComment.IsZan = true;
						videoShowComment.TopCount = videoShowComment.TopCount + 1;
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
						params.put("VideoShowId", videoShowComment.Id);
						ajaxOfPost(
								"http://m.portal.example/api/AppVideoShow/VideoCommentZan",
								params, false);
					}

				}
			});

			tv_comment_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					// The popup opens 170 px to the right of the tapped text. Reply remembers the
					// text and the comment id for the next reply request and toggles the keyboard.
					mPopView = LayoutInflater.from(getActivity()).inflate(
							R.layout.popuwindow_selfshow_reply_comment, null);
					mPopupWindow = new PopupWindow(mPopView,
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, true);
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
							.parseColor("#00000000")));

					mPopupWindow.showAsDropDown(v, 170, 0);

					mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
					mPopupWindow.setFocusable(true);
					mPopupWindow.setOutsideTouchable(true);
					mPopupWindow.update();
					mPopupWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {

								}
							});

					TextView tv_copy = (TextView) mPopView
							.findViewById(R.id.tv_copy);
					TextView tv_report = (TextView) mPopView
							.findViewById(R.id.tv_report);
					TextView tv_reply = (TextView) mPopView
							.findViewById(R.id.tv_reply);

					tv_copy.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							ClipboardManager cm = (ClipboardManager) getActivity()
									.getSystemService(
											getActivity().CLIPBOARD_SERVICE); // 获取剪贴板管理器
							cm.setText(tv_comment_content.getText().toString());
							showToast("复制成功");
						}
					});

					tv_report.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							showReport();

						}
					});

					tv_reply.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							showKeyboard();
							replaycomment = tv_comment_content.getText()
									.toString();
							commentId = videoShowComment.Id;
						}
					});
				}
			});
			return view;
		}
	}

	/**
	 * Grid of chosen pictures backed by paths; the last cell is drawn as the add button.
	 */
	class SearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(paths) ? 0 : paths.size();
		}

		@Override
		public Object getItem(int arg0) {
			return paths.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public SearchAdapter() {
		}

		/**
		 * Inserts at the same position in both lists. Callers pass the placeholder's position,
		 * which is also the end of coppaths.
		 */
		public void addItem(int position, String imagePaths) {
			paths.add(position, imagePaths);
			coppaths.add(position, imagePaths);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_comment_window_picture, null);
			}
			final String info = paths.get(position);
			ImageView iv_myself_img = AbViewHolder.get(view,
					R.id.iv_myself_img);
			TextView tv_delete = AbViewHolder.get(view, R.id.tv_delete);

			tv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					/**
					 * 如果达到相册最大张数,且list的末位不是+号,那么需要在点击删除后,在list的末位添加一个+号
					 */
					if (pathsTotle == getCount()) {
						if (!paths.get(getCount() - 1).equals(
								String.valueOf(R.drawable.comment_window_add))) {
							String addCode = String
									.valueOf(R.drawable.comment_window_add);
							paths.add(getCount() - 1, addCode);
						}
					}
					/**
					 * 删除list中的图片路径,并通知相册变更
					 */
					paths.remove(position);
					coppaths.remove(position);

					// 每删掉一张照片,把camIndex自减1,让图片排序号填上空缺.
					camIndex--;
					notifyDataSetChanged();
				}
			});

			// The last position is the placeholder, so it has no delete button.
			if (getCount() - 1 == position) {
				aq.id(iv_myself_img).image(R.drawable.comment_window_add);
				aq.id(tv_delete).gone();
			} else {
				aq.id(tv_delete).visible();
				File file = new File(info);
				aq.id(iv_myself_img).image(file, 300);
			}
			return view;
		}
	}

	/**
	 * Builds the names ee_1 to ee_N in order; for 105 it returns ee_1 to ee_105.
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;
			reslist.add(filename);
		}
		return reslist;
	}

	/**
	 * Catalogue rows. setDataList keeps the caller's list object and invalidates the view.
	 * appendDataList adds into that same object, or adopts the new list when none is set.
	 */
	class SearchAdapter1 extends BaseAdapter {
		private List<NovelList> dataList = null;

		public void setDataList(List<NovelList> dataList) {
			this.dataList = dataList;
			notifyDataSetInvalidated();
		}

		public void appendDataList(List<NovelList> dataList) {
			if (this.dataList == null) {
				setDataList(dataList);
			} else {
				this.dataList.addAll(dataList);
				notifyDataSetChanged();
			}

		}

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(dataList) ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return dataList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_seriese_novel_detail, null);
			}

			final NovelList info = dataList.get(position);
			TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
			TextView tv_create_time = AbViewHolder.get(view,
					R.id.tv_create_time);
			RelativeLayout rl_all = AbViewHolder.get(view, R.id.rl_all);

			if (StringUtil.notEmpty(info.name)) {
				aq.id(tv_title).text(info.name);
			} else {
				aq.id(tv_title).text("");
			}

			if (StringUtil.notEmpty(info.time)) {
				aq.id(tv_create_time).text(info.time);
			} else {
				aq.id(tv_create_time).text("");
			}

			// The chapter last opened is highlighted. Tapping a row sets chapters before opening
			// the reader, so the highlight moves once the list redraws.
			if (info.id == chapters) {
				tv_title.setTextColor(getResources().getColor(
						R.color.them_color));
			} else {
				tv_title.setTextColor(getResources().getColor(
						R.color.text_color_black));
			}

			rl_all.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					chapters = info.id;
					// The reader URL carries the entry, the chapter, the catalogue's totalCount
					// and the work id.
					String url = "http://m.app.example/Series/DetailNovel"
							+ "?showId=" + commentlEntity.VideoShow.VideoShowId
							+ "&chapters=" + chapters + "&chaptercount="
							+ novelDetailEntity.totalCount + "&workId="
							+ commentlEntity.VideoShow.WorkId;
					Intent intent = new Intent(getActivity(),
							WebViewSerialActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "友画说");
					intent.putExtra("isHind", true);
					startActivity(intent);
				}
			});

			return view;
		}

	}

	/**
	 * Forwards uploader callbacks to the handler as messages 1, 2 and 3, so the UI work happens in
	 * handleMessage. Success is delivered 500 ms late.
	 */
	private class MyUploadListener implements PolyvUploader.UploadListener {
		private int id;

		public MyUploadListener(int id) {
			this.id = id;
		}

		@Override
		public void success(long total, String vid) {
			Message msg = handler.obtainMessage();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("vid", vid);
			msg.setData(bundle);
			handler.sendMessageDelayed(msg, 500);
		}

		@Override
		public void fail(int category) {
			Message msg = handler.obtainMessage();
			msg.what = 3;
			Bundle bundle = new Bundle();
			bundle.putInt("error", category);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@Override
		public void upCount(long count, long total) {
			// Bytes sent and the total are passed on unchanged; the handler computes the
			// percentage from them.
			int i = (int) (count * 100 / total);
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putLong("count", count);
			bundle.putLong("total", total);
			msg.setData(bundle);
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}
}
