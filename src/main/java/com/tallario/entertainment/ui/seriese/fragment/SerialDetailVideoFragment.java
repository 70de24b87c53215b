/*
 * Shows one series entry. getData loads its detail either by show id or by series and video type,
 * and parsedata renders it by ContentType and wires its praise, follow, share and menu actions. A
 * radio group switches between the detail with its comments and a paged episode list. Replies to
 * ajaxOfGet and ajaxOfPost arrive in processSuccess or processError, which dispatch on the request
 * URL and use flag to replace or append a page. A HotCommentWindowEntity event opens a bottom
 * composer that publishes a reply as text, voice, pictures or uploaded video, optionally with a
 * bounty that first needs a pay-password check.
 */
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
import android.content.Context;
import android.support.annotation.IdRes;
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
import com.tallario.entertainment.ui.advertising.AdvertisingManagementActivity;
import com.tallario.entertainment.utils.AndroidDeviceInfo;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow.OnDismissListener;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.tallario.entertainment.ui.ExceptionalCommentActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.LookSerialVideoActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.WebViewSerialActivity;
import com.tallario.entertainment.utils.hxvideo.util.AsyncTask;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import com.tallario.entertainment.camera.ui.record.MediaRecorderActivity;
import com.tallario.entertainment.widgets.tag.TagView;
import com.tallario.entertainment.widgets.CustomShareBoard;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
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
import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import com.tallario.entertainment.adapter.ExpressionAdapter;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.SetPayPasswordActivity;
import com.tallario.entertainment.upload.PolyvULNotificationService;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.MediaService;
import com.tallario.entertainment.utils.SmileUtils;
import com.tallario.entertainment.widgets.ExpandGridView;
import com.umeng.socialize.UMShareAPI;
import java.lang.reflect.Field;
import android.content.ClipboardManager;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.BaseAdapter;
import com.ab.util.AbViewHolder;

//系列详情-视频
public class SerialDetailVideoFragment extends LazyFragment implements View.OnClickListener {
    private final static int CHOOSE_PHOTO = 3026;
    /**
     * Static, so every instance shares it. startMediaService creates it once and reuses it for
     * every playback command. onDestroy, the delete_voice button and initWindowView stop the
     * service through it whenever it is non-null.
     */
    private static Intent intent;
    /**
     * Public switch read by onResume. When it is true, the next resume clears it and reloads the
     * detail through getData(true), which shows a loading indicator.
     */
    public static boolean isrefresh;
    /**
     * Play/pause icon of the composer's recorded clip. initWindowView binds it, and play(), the
     * handler's message 6 and the VoiceManager callbacks set its image.
     */
    private static ImageView iv_play_voice;
    //视频上传
    static PolyvUploader uploader;
    /**
     * Id returned by the UploadAudioFile request. It is then sent as AudioID with the voice reply
     * in the second request.
     */
    private int AudioID;
    /**
     * 1 while the bounty panel is open and 0 otherwise. iv_reward toggles it, gotoPost validates
     * amount and days only when it is 1, and putReward sends it with every reply.
     */
    private int IsReward;
    /**
     * Bounty length in days, parsed by gotoPost and accepted only from 1 to 60. An empty field
     * becomes 0 and is rejected.
     */
    private int RewardDay;
    /**
     * Bounty amount, parsed by gotoPost and accepted only from 1 to 100. The GetUserPayPwd reply
     * compares one of its fields against it to choose between the password and recharge dialogs.
     */
    private double RewardMoney;
    private AllPullableScrollView SV_mScrollView;
    public int VideoType;
    /**
     * Adapter over commentList. processSuccess notifies it after a new comment or reply has been
     * appended to that list.
     */
    private SelfShowCommentAdapter adapter;
    private View all_line0;
    private ImageView arrow_down;
    private File audioFile;
    private RadioButton cb_comment;
    private RadioButton cb_detail;
    private RadioButton cb_selection;
    /**
     * Video type that was tapped, read from the fragment arguments with -1 as the default. When it
     * equals VideoType, getData asks for the exact show by id instead of by series.
     */
    private int clickVideoType;
    /**
     * Detail of the entry on screen, replaced by every successful parsedata and null until the
     * first one. Nearly every click handler, getLastData and getSerialData read ids from it
     * without fetching again.
     */
    private PolySaidDetailEntity commentlEntity;
    /**
     * Seconds shown while recording. runnable adds one each second, and the finish and cancel
     * callbacks of the record button reset it to 0.
     */
    private int countdown;
    /**
     * Time of the last accepted tap on the sort toggle. Taps less than 3000 ms after it are
     * ignored.
     */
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
    /**
     * Set when this screen is about to be replaced by another show. It travels to the next screen
     * as the isnext extra, onPlay calls aq.ajaxCancel() and clears it, and onDestroy records no
     * history while it is set.
     */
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
    /**
     * Adapter of the picture grid in the composer, backed by paths.
     */
    private SearchAdapter mAdapter;
    private RelativeLayout mCanversLayout;
    /**
     * Region decoder of the most recent tall rich-text image, assigned in the decode task's
     * onPostExecute before its strips are cut.
     */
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
    /**
     * Show id from the hosting activity's intent, 0 when absent. getData sends it when
     * clickVideoType equals VideoType.
     */
    private int myCurrentShowId;
    /**
     * Series id from the hosting activity's intent. It is used for episode navigation, the
     * fullscreen screen and getData's by-series request.
     */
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
    /**
     * The 105 expression names from getExpressionRes. getGridChildView slices them into six pages.
     */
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
    /**
     * Only one of searchAdapter1 and searchAdapter2 is created, chosen by VideoType in initView.
     * The GetShows reply fills the same one by the same test, so the two checks must stay in step.
     */
    private SearchAdapter1 searchAdapter1;
    private SearchAdapter2 searchAdapter2;
    private long sendTime;
    public SerialDetailAdapter serialDetailAdapter;
    /**
     * Series to request in the next GetShowidBySeriesid navigation. It is set just before the
     * request, together with showid and videotype.
     */
    private int serialId;
    private String shorturl;
    /**
     * Event that opened the composer. Its VideoShowId and IsVideoShow go with every reply and its
     * nickName becomes the input hint. initWindowView reads it, so it must be assigned first, as
     * onEventMainThread does.
     */
    HotCommentWindowEntity showCommentWindowEntity;
    /**
     * Show to open after navigation. 0 makes the reply use the server's show id instead.
     */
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
    /**
     * Comments appended from the EditCommon and EditCommonReply replies and shown by adapter.
     */
    private List<EntertainmentCommentlEntity.VideoShow.VideoShowComment> commentList = new ArrayList<>();
    /**
     * Id of the comment chosen for a reply in the reply popup.
     */
    private int commentId = 0;
    /**
     * Comment filter sent as ContentType by getLastData: -1 all, 1 from gotoVideo1, 3 from
     * gotoVideo, 0 from gotoPicture and 2 from gotoJokes. Each filter method reloads only when the
     * value changes.
     */
    private int vType = -1;
    /**
     * Episodes accumulated across GetShows pages. The chosen adapter holds a reference to this
     * same list, so later appends appear once setDataList invalidates it again.
     */
    private List<ShowsSerialEntity> RecentUpdatesList = new ArrayList<>();
    /**
     * Comment page size for getLastData. The episode list uses a fixed 5 in getSerialData instead.
     */
    private int pagesize = 10;
    /**
     * Page of the comment list. It is reset to 1 on refresh or filter change and incremented by
     * load-more.
     */
    private int curpage = 1;
    /**
     * Page of the episode list. It is reset to 1 on refresh or sort change and incremented by
     * load-more.
     */
    private int pageNumber = 1;
    /**
     * 0 when the next page reply replaces its list (refresh, filter or sort change) and 1 when it
     * is appended (load-more).
     */
    private int flag = 0;
    /**
     * 0 while a follow or unfollow request is in flight. The AddRelation and Unfollow replies
     * update the button only when it is 0 and then set it back to 1.
     */
    private int attentionFlag = 1;
    public boolean isPrepared = false;
    /**
     * True until the video starts in this visit. onPlay uses it to seek to the saved position
     * once, and onPause and onInvisible save the position only when it is false, then set it back
     * to true.
     */
    private boolean isfirstplay = true;
    /**
     * Episode order sent to GetShows, either 0 or 1, flipped by the sort toggle.
     */
    private int sort = 0;
    /**
     * Rectangle reused for each 500-pixel strip cut from a tall image.
     */
    private final Rect mRect = new Rect();
    private List<Tag> mTags_mark = new ArrayList<>();
    /**
     * Video type for the next navigation. -1 makes the reply use the server's video type.
     */
    private int videotype = -1;
    // 加载下一条：按下一个系列请求对应的 showId
    private Runnable nextrunnable = new Runnable() {
        @Override
        public void run() {
            serialId = commentlEntity.NextSeriesId;
            videotype = commentlEntity.VideoShow.ContentType;
            showid = commentlEntity.NextShowId;
            Map<String, Object> params = new HashMap<>();
            params.put("seriesId", commentlEntity.NextSeriesId);
            params.put("videoType", -1);
            params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
            ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, false);
            showToast("\u6b63\u5728\u52a0\u8f7d\u4e0b\u4e00\u6761");
            isajaxnext = true;
        }
    };
    /**
     * Share callbacks: the progress dialog is shown on start and closed on every outcome, with a
     * toast for success, error (including the throwable's message) and cancel.
     */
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
    /**
     * Nine canned greetings listed by showSayhi. messageid holds the 1-based index of the one
     * picked.
     */
    private String[] messages = {"\u4e0d\u597d\u610f\u601d,\u5192\u6627\u6253\u6270,\u53ef\u4ee5\u8ba4\u8bc6\u4e00\u4e0b\u5417?",
            "\u4f60\u597d,\u770b\u4f60\u7684\u8d44\u6599\u4e0d\u9519,\u53ef\u4ee5\u804a\u804a\u5417?",
            "\u4f60\u597d,\u5e0c\u671b\u6211\u4eec\u80fd\u6709\u8fdb\u4e00\u6b65\u7684\u4e86\u89e3",
            "\u4f60\u597d,\u6709\u5174\u8da3\u4e92\u76f8\u8ba4\u8bc6\u4e00\u4e0b\u5417?",
            "\u80fd\u5728\u8fd9\u91cc\u9047\u89c1\u4e5f\u7b97\u7f18\u5206,\u6211\u4eec\u804a\u804a\u5427\uff01",
            "\u55e8,\u53ef\u4ee5\u804a\u804a\u5417?",
            "\u5f88\u9ad8\u5174\u5728\u8fd9\u91cc\u9047\u89c1\u4f60,\u4ea4\u4e2a\u670b\u53cb\u5427!",
            "\u5bfb\u627e\u6709\u7f18\u4eba,\u804a\u804a?",
            "\u6211\u4e0a\u7ebf\u5566!\u4e00\u8d77\u804a\u804a\u4eba\u751f\u5427!"};
    /**
     * 1-based index sent as MessageID by the greeting dialog. 9, the last entry, is sent when
     * nothing has been picked.
     */
    int messageid = 9;
    /**
     * Formats the Ce creation time of the history record posted in onDestroy.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Picture paths for the reply plus one trailing placeholder entry, the add-icon drawable id as
     * a string. The grid shows that entry as the add button and gotoSubmit leaves it out.
     */
    private ArrayList<String> paths = new ArrayList<>();
    /**
     * The same picture paths without the placeholder. The picker receives it as its current
     * selection.
     */
    private ArrayList<String> coppaths = new ArrayList<>();
    /**
     * Index of the add placeholder in paths, which equals the number of chosen pictures.
     */
    private int camIndex = 0;
    /**
     * Grid cell last tapped. It is compared with camIndex to tell the add slot from a picture.
     */
    private int selectIndex = 0;
    /**
     * Picture limit of the grid. When camIndex reaches 7, tapping the add slot no longer opens the
     * picker.
     */
    private int pathsTotle = 7;
    private RecordButton mRecordButton = null;
    /**
     * Reply kind chosen in the composer: 0 text, 1 voice, 2 pictures, 3 video. gotoSubmit and the
     * face toggle branch on it.
     */
    private int publishType = 0;
    /**
     * Pay password typed in showInput and sent by putReward. It stays empty unless that dialog has
     * been used.
     */
    private String password = "";
    /**
     * Handler message codes, assigned in the constructor. handleMessage itself switches on the
     * literals 1, 2 and 3, so they must keep these values.
     */
    private final int REFRESH_PROGRESS;
    private final int SUCCESS;
    private final int FAILURE;
    public Handler handler;
    /**
     * Recording timer tick, created in the constructor.
     */
    Runnable runnable;

    public SerialDetailVideoFragment() {
        REFRESH_PROGRESS = 1;
        SUCCESS = 2;
        FAILURE = 3;
        // 1: 上传进度, 2: 上传成功, 3: 上传失败, 4: 播放进度, 6: 语音播放结束
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Upload progress from MyUploadListener.upCount. The byte counts become the
                    // bar's maximum and value. The percentage divides by total + 1 so a zero total
                    // cannot divide by zero: 50 of 200 gives 5000 / 201 = 24.
                    case 1: {
                        long downloaded = msg.getData().getLong("count");
                        long total = msg.getData().getLong("total");
                        progress.setMax((int) total);
                        progress.setProgress((int) downloaded);
                        rate.setText("" + 100L * downloaded / (1L + total));
                        break;
                    }
                    case 2: {
                        // Upload finished. The cover is hidden at once, and the uploader for mPath
                        // is removed from PolyvUploaderManager 200 ms later.
                        rl_cover.setVisibility(View.GONE);
                        String vid = msg.getData().getString("vid");
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtil.notEmpty(mPath)) {
                                    PolyvUploaderManager.removePolyvUpload(mPath);
                                }
                            }
                        }, 200L);
                        // Only a non-empty vid is published. InitGodCommentByVid links the
                        // uploaded video to the commented show with both titles and the bounty
                        // fields.
                        if (StringUtil.notEmpty(vid)) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                            params.put("Vid", vid);
                            params.put("VideoTitle", etContent.getText().toString().trim());
                            params.put("VideoName", et_title.getText().toString().trim());
                            params.put("GodComId", showCommentWindowEntity.VideoShowId);
                            params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
                            putReward(params);
                            dialogWindow.show();
                            AQuery query = aq.progress(dialogWindow);
                            AjaxCallback<String> publishCallback = new AjaxCallback<String>() {
                                @Override
                                public void callback(String url, String object, AjaxStatus status) {
                                    if (SerialDetailVideoFragment.this.dialogWindow != null) {
                                        SerialDetailVideoFragment.this.dialogWindow.dismiss();
                                    }
                                    // Replies with any other HTTP code only close the dialog. A
                                    // 200 body is parsed into Element; success hides the composer
                                    // and refreshes the page, error shows the server message.
                                    if (status.getCode() == 200) {
                                        Element element = JSON.parseObject(object, Element.class);
                                        if (element == null) {
                                            GlobalApplication.getInstance().showToast(getClass().getSimpleName()
                                                    + "-json\u6570\u636e\u89e3\u6790\u5931\u8d25");
                                        } else if ("success".equals(element.Status)) {
                                            GlobalApplication.getInstance().showToast("\u53d1\u5e03\u6210\u529f");
                                            SerialDetailVideoFragment.this.aq.id(SerialDetailVideoFragment.this.rl_bottom_window).gone();
                                            SerialDetailVideoFragment.this.mPullToRefreshView.autoRefresh();
                                            SerialDetailVideoFragment.this.aq.id(SerialDetailVideoFragment.this.rl_bottom_window).gone();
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
                    // Upload failure. Categories 1, 2 and 3 from MyUploadListener.fail each have
                    // their own toast; any other category only hides the cover.
                    case 3:
                        rl_cover.setVisibility(View.GONE);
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
                    // Playback progress in milliseconds, shown as mm:ss/mm:ss through intToString
                    // and mirrored on skbGuage.
                    case 4: {
                        Bundle datas = msg.getData();
                        int currentPosition = datas.getInt("currentPosition");
                        int duration = datas.getInt("duration");
                        String currentPosition_s = intToString(currentPosition);
                        String duration_s = intToString(duration);
                        tv_progress.setText(currentPosition_s + "/" + duration_s);
                        skbGuage.setProgress(currentPosition);
                        skbGuage.setMax(duration);
                        break;
                    }
                    // Playback ended. CURRENT_STATE returns to 0, so the next release of the seek
                    // bar starts playback from the beginning, and the icon goes back to play.
                    case 6:
                        Constant.CURRENT_STATE = 0;
                        iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
                        break;
                    default:
                        break;
                }
            }
        };
        // Recording timer. Each run adds one second, shows it with two trailing quote marks, and
        // reposts itself after 1000 ms until the finish or cancel callback removes it.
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
        // Arguments supply VideoType and clickVideoType; the host intent supplies the show and
        // series ids, with 0 meaning absent.
        rootView = View.inflate(getActivity(), R.layout.fra_serial_detail_video, null);
        isPrepared = true;
        VideoType = getArguments().getInt("VideoType", 0);
        clickVideoType = getArguments().getInt("clickVideoType", -1);
        myCurrentShowId = getActivity().getIntent().getIntExtra("VideoShowId", 0);
        mySeriesId = getActivity().getIntent().getIntExtra("serialId", 0);
        initView(rootView);
        // autoRefresh starts the first load through the refresh listener, which is installed in
        // initView, so initView must run first.
        mPullToRefreshView.autoRefresh();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when isrefresh was set; the flag is cleared first so a failed load is not
        // retried on every resume.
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
                GlobalApplication.spUtilVideo.putInt("" + commentlEntity.VideoShow.VideoShowId, (int) JCMediaManager.instance().mediaPlayer.getCurrentPosition());
            }
        }
        super.onInvisible();
        // Leaving the page also stops voice playback and brings the cover back over the player.
        if (voiceManager != null && voiceManager.isPlaying()) {
            voiceManager.stopPlay();
        }
        if (rl_serial_cover != null) {
            rl_serial_cover.setVisibility(View.VISIBLE);
        }
        isfirstplay = true;
    }

    /**
     * Receives the composer event. isHide hides the bottom window; otherwise the window is shown,
     * the non-cancelable progress dialog used for publishing is created or reused, and
     * initWindowView resets the composer.
     */
    public void onEventMainThread(HotCommentWindowEntity hideMainTableBottomEntity) {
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

    /**
     * Binds views, chooses the episode adapter and installs the refresh, tab and header listeners.
     * Listeners that need the loaded detail are installed later by parsedata.
     */
    private void initView(View rootView) {
        layout_evaluation = (LinearLayout) rootView.findViewById(R.id.layout_evaluation);
        // The evaluation row is shown only to logged-in users.
        if (checkIfLogined()) {
            layout_evaluation.setVisibility(View.VISIBLE);
        } else {
            layout_evaluation.setVisibility(View.GONE);
        }
        myfullscreen = (ImageView) rootView.findViewById(R.id.myfullscreen);
        wechat = (ImageButton) rootView.findViewById(R.id.wechat);
        wechat_circle = (ImageButton) rootView.findViewById(R.id.wechat_circle);
        qq = (ImageButton) rootView.findViewById(R.id.qq);
        qzone = (ImageButton) rootView.findViewById(R.id.qzone);
        rl_serial_detail = (RelativeLayout) rootView.findViewById(R.id.rl_serial_detail);
        layout_share = (LinearLayout) rootView.findViewById(R.id.layout_share);
        tv_restart = (TextView) rootView.findViewById(R.id.tv_restart);
        rl_voice_detail = (RelativeLayout) rootView.findViewById(R.id.rl_play_voice);
        rl_video_detail = (RelativeLayout) rootView.findViewById(R.id.rl_video);
        layout_sorting = (LinearLayout) rootView.findViewById(R.id.layout_sorting);
        tv_sorting = (TextView) rootView.findViewById(R.id.tv_sorting);
        rl_content = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        rl_bottom_window = (RelativeLayout) rootView.findViewById(R.id.rl_bottom_window);
        iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
        tv_btn_put = (TextView) rootView.findViewById(R.id.tv_btn_put);
        tv_click_count = (TextView) rootView.findViewById(R.id.tv_click_count);
        rl_click = (RelativeLayout) rootView.findViewById(R.id.rl_click);
        rl_advertising = (RelativeLayout) rootView.findViewById(R.id.rl_advertising);
        iv_advertising = (ImageView) rootView.findViewById(R.id.iv_advertising);
        // Closing the ad opens the dislike-reason dialog instead of hiding the ad at once.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRefuse();
            }
        });
        // screen[0] is used as the width everywhere in this class. The ad image is half as tall as
        // the screen is wide, so 1080 gives 540.
        int[] screen = Utils.getScreenSize(getActivity());
        ViewGroup.LayoutParams para = iv_advertising.getLayoutParams();
        para.height = screen[0] / 2;
        iv_advertising.setLayoutParams(para);
        // Placeholder listener. parseADdata replaces it once an ad has loaded.
        iv_advertising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tv_play = (TextView) rootView.findViewById(R.id.tv_play);
        iv_start = (ImageView) rootView.findViewById(R.id.iv_start);
        iv_video_logo = (ImageView) rootView.findViewById(R.id.iv_video_logo);
        iv_bg = (ImageView) rootView.findViewById(R.id.iv_bg);
        rl_serial_cover = (RelativeLayout) rootView.findViewById(R.id.rl_serial_cover);
        rg_all = (RadioGroup) rootView.findViewById(R.id.rg_all);
        cb_detail = (RadioButton) rootView.findViewById(R.id.cb_detail);
        cb_selection = (RadioButton) rootView.findViewById(R.id.cb_selection);
        cb_comment = (RadioButton) rootView.findViewById(R.id.cb_comment);
        layout_series = (LinearLayout) rootView.findViewById(R.id.layout_series);
        layout_all_detail = (LinearLayout) rootView.findViewById(R.id.layout_all_detail);
        mSerialListView = (MyListView) rootView.findViewById(R.id.mSerialListView);
        mSerialListView.setFocusable(false);
        // 视频类型 2、3、4 用单列剧集列表，其余用网格
        if (VideoType != 2 && VideoType != 3 && VideoType != 4) {
            searchAdapter1 = new SearchAdapter1();
            mSerialListView.setAdapter(searchAdapter1);
        } else {
            searchAdapter2 = new SearchAdapter2();
            mSerialListView.setAdapter(searchAdapter2);
        }
        tagListView2 = (TagListView2) rootView.findViewById(R.id.tagview_live);
        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        jcVoicePlayer = (JCVoicePlayerStandard) rootView.findViewById(R.id.voice_player);
        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView_chat);
        // Pull-to-refresh serves two lists. Whichever panel is visible decides whether episodes
        // (pageNumber) or the detail and its comments (curpage) are reloaded or paged.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh always replaces its list, and the composer is hidden whichever panel
                // refreshed.
                flag = 0;
                if (layout_series.getVisibility() == View.VISIBLE) {
                    pageNumber = 1;
                    getSerialData();
                } else {
                    curpage = 1;
                    getData(false);
                    // Reloading the detail also resets the comment filter to all, because the
                    // detail reply brings the unfiltered comments with it.
                    chooseAll();
                }
                aq.id(rl_bottom_window).gone();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                flag = 1;
                // Load-more needs the detail, because getSerialData and getLastData read ids from
                // commentlEntity. Without it the load-more ends as failed.
                if (commentlEntity == null) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                } else {
                    if (layout_series.getVisibility() == View.VISIBLE) {
                        pageNumber = pageNumber + 1;
                        getSerialData();
                    } else {
                        curpage = curpage + 1;
                        getLastData();
                    }
                }
            }
        });
        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imageView = (RoundImageView) rootView.findViewById(R.id.iv_search_item_avatar);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        iv_sex = (ImageView) rootView.findViewById(R.id.iv_sex);
        tv_age = (TextView) rootView.findViewById(R.id.tv_age);
        layout_sex = (LinearLayout) rootView.findViewById(R.id.layout_sex);
        tv_createtime = (TextView) rootView.findViewById(R.id.tv_createtime);
        arrow_down = (ImageView) rootView.findViewById(R.id.arrow_down);
        layout_attention = (LinearLayout) rootView.findViewById(R.id.layout_attention);
        tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        layout_trample = (LinearLayout) rootView.findViewById(R.id.layout_trample);
        layout_reprint = (LinearLayout) rootView.findViewById(R.id.layout_reprint);
        layout_praise = (LinearLayout) rootView.findViewById(R.id.layout_praise);
        layout_type = (LinearLayout) rootView.findViewById(R.id.layout_type);
        layout_link = (LinearLayout) rootView.findViewById(R.id.layout_link);
        layout_comment = (LinearLayout) rootView.findViewById(R.id.layout_comment);
        tv_praise = (TextView) rootView.findViewById(R.id.tv_praise);
        tv_trample = (TextView) rootView.findViewById(R.id.tv_trample);
        tv_comment = (TextView) rootView.findViewById(R.id.tv_comment);
        tv_add_attention = (TextView) rootView.findViewById(R.id.tv_add_attention);
        tv_add = (TextView) rootView.findViewById(R.id.tv_add);
        tv_works = (TextView) rootView.findViewById(R.id.tv_works);
        tv_person = (TextView) rootView.findViewById(R.id.tv_person);
        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
        SV_mScrollView = (AllPullableScrollView) rootView.findViewById(R.id.SV_mScrollView);
        tv_comment_count = (TextView) rootView.findViewById(R.id.tv_comment_count);
        mlistview = (MyListView) rootView.findViewById(R.id.mListView);
        mlistview.setFocusable(false);/// 初始化评论列表
        adapter = new SelfShowCommentAdapter();
        jcVideoPlayer = (JCVideoPlayerStandard) rootView.findViewById(R.id.custom_videoplayer);
        tv_show_all = (TextView) rootView.findViewById(R.id.tv_show_all);
        iv1 = (ImageView) rootView.findViewById(R.id.iv1);
        iv_redpackets = (TextView) rootView.findViewById(R.id.iv_redpackets);
        iv_next1 = (ImageView) rootView.findViewById(R.id.iv_next1);
        iv_next2 = (ImageView) rootView.findViewById(R.id.iv_next2);
        iv_next4 = (ImageView) rootView.findViewById(R.id.iv_next4);
        iv_next5 = (ImageView) rootView.findViewById(R.id.iv_next5);
        tv_next3 = (TextView) rootView.findViewById(R.id.tv_next3);
        tv_evaluation = (TextView) rootView.findViewById(R.id.tv_evaluation);
        tv_all_title = (TextView) rootView.findViewById(R.id.tv_all_title);
        tv_video_title1 = (TextView) rootView.findViewById(R.id.tv_video_title1);
        tv_video_title = (TextView) rootView.findViewById(R.id.tv_video_title);
        tv_picture_title = (TextView) rootView.findViewById(R.id.tv_picture_title);
        tv_jokes_title = (TextView) rootView.findViewById(R.id.tv_jokes_title);
        layout_all = (LinearLayout) rootView.findViewById(R.id.layout_all);
        layout_video = (LinearLayout) rootView.findViewById(R.id.layout_video);
        layout_video1 = (LinearLayout) rootView.findViewById(R.id.layout_video1);
        layout_picture = (LinearLayout) rootView.findViewById(R.id.layout_picture);
        layout_jokes = (LinearLayout) rootView.findViewById(R.id.layout_jokes);
        layout_all.setOnClickListener(this);
        layout_video1.setOnClickListener(this);
        layout_video.setOnClickListener(this);
        layout_picture.setOnClickListener(this);
        layout_jokes.setOnClickListener(this);
        video_line0 = rootView.findViewById(R.id.video_line0);
        video_line11 = rootView.findViewById(R.id.video_line11);
        video_line1 = rootView.findViewById(R.id.video_line1);
        picture_line1 = rootView.findViewById(R.id.picture_line1);
        jokes_line1 = rootView.findViewById(R.id.jokes_line1);
        // Adapter of the comment list under the detail. parsedata and the GetTopicComentDetail
        // reply fill it.
        serialDetailAdapter = new SerialDetailAdapter(getActivity(), this, 3, mCanversLayout);
        mlistview.setAdapter(serialDetailAdapter);
        // Red packet. Logged-out users are sent to login, and logged-in users can use it only on
        // someone else's entry; showExceptional gets the author, show id and avatar.
        iv_redpackets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                if (commentlEntity != null) {
                    if (checkIfLogined()) {
                        long userid = GlobalApplication.spUtil.getLong("UserID", 0);
                        if (userid != commentlEntity.UserID) {
                            showExceptional(commentlEntity.UserID, commentlEntity.VideoShow.VideoShowId, commentlEntity.HeadImage, 4);
                        }
                    } else {
                        callbackNeedLogin();
                    }
                }

            }
        });
        // Opens the reply composer by posting a HotCommentWindowEntity on EventBus, the same event
        // type onEventMainThread(HotCommentWindowEntity) handles.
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
        ll_top1 = (LinearLayout) rootView.findViewById(R.id.ll_top1);
        ll_top = (LinearLayout) rootView.findViewById(R.id.ll_top);
        rl_top = (RelativeLayout) rootView.findViewById(R.id.rl_top);
        layout_all1 = (LinearLayout) rootView.findViewById(R.id.layout_all1);
        layout_all1.setOnClickListener(this);
        layout_video0 = (LinearLayout) rootView.findViewById(R.id.layout_video0);
        layout_video0.setOnClickListener(this);
        layout_picture1 = (LinearLayout) rootView.findViewById(R.id.layout_picture1);
        layout_picture1.setOnClickListener(this);
        layout_jokes1 = (LinearLayout) rootView.findViewById(R.id.layout_jokes1);
        layout_jokes1.setOnClickListener(this);
        tv_all_title1 = (TextView) rootView.findViewById(R.id.tv_all_title1);
        tv_video_title0 = (TextView) rootView.findViewById(R.id.tv_video_title0);
        tv_picture_title1 = (TextView) rootView.findViewById(R.id.tv_picture_title1);
        tv_jokes_title1 = (TextView) rootView.findViewById(R.id.tv_jokes_title1);
        all_line0 = rootView.findViewById(R.id.all_line0);
        video_line = rootView.findViewById(R.id.video_line);
        picture_line = rootView.findViewById(R.id.picture_line);
        jokes_line = rootView.findViewById(R.id.jokes_line);
        // The three tabs share one scroll view. Detail and comment tabs show layout_all_detail,
        // and the episode tab shows layout_series.
        rg_all.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.cb_detail:
                        //详情
                        layout_all_detail.setVisibility(View.VISIBLE);
                        layout_series.setVisibility(View.GONE);
                        break;
                    case R.id.cb_selection:
                        //剧集
                        layout_all_detail.setVisibility(View.GONE);
                        layout_series.setVisibility(View.VISIBLE);
                        // The first visit to the episode tab loads page one through the refresh
                        // listener, which now sees layout_series visible.
                        if (CollectionUtils.isEmpty(RecentUpdatesList)) {
                            mPullToRefreshView.autoRefresh();
                        }
                        break;
                    case R.id.cb_comment:
                        //评论
                        layout_all_detail.setVisibility(View.VISIBLE);
                        layout_series.setVisibility(View.GONE);
                        //评论要滑动到评论位置
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SV_mScrollView.smoothScrollTo(0, ll_top.getTop());
                            }
                        }, 200);
                        break;
                }
            }
        });

    }

	/**
	 * Two endpoints: the exact show by id when the tapped type is this fragment's type, otherwise
	 * the series' show for VideoType. Both replies end in parsedata.
	 */
	public void getData(boolean hasLoading) {
		if (clickVideoType == VideoType) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("showid", myCurrentShowId);
			ajaxOfGet("http://m.videoapp.example/api/AppSeries/GetShowDetail", params, hasLoading);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("seriesId", mySeriesId);
			params.put("videoType", VideoType);
			ajaxOfPost("http://m.videoapp.example/api/AppSeries/GetShowDetailBySeries", params, hasLoading);
		}
	}

	/**
	 * Requests one page of comments on the current show, filtered by vType. commentlEntity must
	 * already be loaded.
	 */
	public void getLastData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("ContentType", vType);
		params.put("VideoShowId", commentlEntity.VideoShow.VideoShowId);
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		ajaxOfPost("http://m.videoapp.example/api/AppVideoShow/GetTopicComentDetail", params, false);
	}

	/**
	 * Single dispatcher for every successful request, keyed on the URL. Reward-payment replies are
	 * taken first by rewardPayReply and stop here.
	 */
	@Override
	protected void processSuccess(String url, String datas) {
		if (rewardPayReply(url, datas)) {
			return;
		}
		// Both detail branches test with startsWith, and the GetShowDetail URL is a prefix of the
		// GetShowDetailBySeries URL, so the by-series test must come first or its replies would
		// fall into the other branch.
		if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetShowDetailBySeries")) {

			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			hideKeyboard();
			parsedata(datas);
			if (commentlEntity == null) {
				return;
			}

			// After a detail loads, the ad for this show is requested with moduleId 1. Its reply
			// reaches parseADdata.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("dataId", commentlEntity.VideoShow.VideoShowId);
			params.put("moduleId", 1);
			ajaxOfPost("http://m.videoapp.example/api/AppAdvertise/GetAdverView", params, false);

		} else if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetShowDetail")) {

			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			hideKeyboard();
			parsedata(datas);
			if (commentlEntity == null) {
				return;
			}

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("dataId", commentlEntity.VideoShow.VideoShowId);
			params.put("moduleId", 1);
			ajaxOfPost("http://m.videoapp.example/api/AppAdvertise/GetAdverView", params, false);

		} else if ("http://m.videoapp.example/api/AppVideoShow/GetTopicComentDetail".equals(url)) {

			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);

			if (!StringUtil.empty(datas)) {
				List<EvaluationOfGodEntity> temp = JSON.parseArray(datas,
						EvaluationOfGodEntity.class);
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
		} else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowZan")) {
			// 顶
			commentlEntity.VideoShow.IsZan = true;
			commentlEntity.VideoShow.TopCount += 1;
			if (commentlEntity.VideoShow.TopCount <= 0) {
				tv_praise.setText("赞");
			} else {
				tv_praise.setText("" + commentlEntity.VideoShow.TopCount);
			}
			// 在 TextView 设置图片
			Drawable d_top_yes = getActivity().getResources().getDrawable(
					R.drawable.seriese_praise_yes);
			// setCompoundDrawables draws nothing without bounds, so each drawable is first sized
			// to its intrinsic minimum.
			d_top_yes.setBounds(0, 0, d_top_yes.getMinimumWidth(),
					d_top_yes.getMinimumHeight());
			tv_praise.setCompoundDrawables(null, d_top_yes, null, null);

		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/CancelVideoShowZan")) {

			// 取消顶
			commentlEntity.VideoShow.IsZan = false;
			commentlEntity.VideoShow.TopCount -= 1;

			if (commentlEntity.VideoShow.TopCount <= 0) {
				tv_praise.setText("赞");
			} else {
				tv_praise.setText("" + commentlEntity.VideoShow.TopCount);
			}
			// 在 TextView 设置图片
			Drawable d_top_no = getActivity().getResources().getDrawable(
					R.drawable.seriese_praise_no);
			d_top_no.setBounds(0, 0, d_top_no.getMinimumWidth(),
					d_top_no.getMinimumHeight());
			tv_praise.setCompoundDrawables(null, d_top_no, null, null);

		} else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowCai")) {

			// 踩
			commentlEntity.VideoShow.IsCai = true;
			commentlEntity.VideoShow.StepCount += 1;
			if (commentlEntity.VideoShow.StepCount <= 0) {
				tv_trample.setText("踩");
			} else {
				tv_trample.setText("" + commentlEntity.VideoShow.StepCount);
			}
			// 在 TextView 设置图片
			Drawable d_cai_yes = getActivity().getResources().getDrawable(
					R.drawable.seriese_trample_yes);
			d_cai_yes.setBounds(0, 0, d_cai_yes.getMinimumWidth(),
					d_cai_yes.getMinimumHeight());
			tv_trample.setCompoundDrawables(null, d_cai_yes, null, null);

		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/CancelVideoShowCai")) {

			// 取消踩
			commentlEntity.VideoShow.IsCai = false;
			commentlEntity.VideoShow.StepCount -= 1;

			// 在 TextView 设置图片
			Drawable d_cai_no = getActivity().getResources().getDrawable(
					R.drawable.seriese_trample_no);
			d_cai_no.setBounds(0, 0, d_cai_no.getMinimumWidth(),
					d_cai_no.getMinimumHeight());
			tv_trample.setCompoundDrawables(null, d_cai_no, null, null);

			if (commentlEntity.VideoShow.StepCount <= 0) {
				tv_trample.setText("踩");
			} else {
				tv_trample.setText("" + commentlEntity.VideoShow.StepCount);
			}

		} else if (url.equals("http://m.portal.example/api/AppUserInfo/AddRelation")) {

			// Follow reply. AppendData 1 becomes RelationState 0 (followed) and 2 becomes 1
			// (mutual); any other value also becomes 0.
			if (attentionFlag == 0) {
				attentionFlag = 1;
				JSONObject object = JSON.parseObject(datas);
				int state = object.getInteger("AppendData");
				int relationstate = 0;
				if (state == 1) {
					relationstate = 0;
				} else if (state == 2) {
					relationstate = 1;
				}
				commentlEntity.RelationState = relationstate;
				tv_add.setVisibility(View.GONE);
				if (relationstate == 0)// 0表示已关注，1表示相互关注
				{
					tv_add_attention.setText("已关注");
				} else {
					tv_add_attention.setText("相互关注");
				}
				layout_attention
						.setBackgroundResource(R.drawable.selector_bg_btn_gray);
			}

			serialDetailAdapter.notifyDataSetChanged();

		} else if (url.equals("http://m.portal.example/api/AppUserInfo/Unfollow")) {
			// Unfollow reply. RelationState -1 brings back the plain follow button.
			if (attentionFlag == 0) {
				attentionFlag = 1;
				commentlEntity.RelationState = -1;
				tv_add.setVisibility(View.VISIBLE);
				tv_add_attention.setText("关注");
				tv_add_attention.setTextColor(getResources().getColor(
						R.color.black_title_color));
				layout_attention
						.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);
			}
			serialDetailAdapter.notifyDataSetChanged();

		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/EditCommon"))
		{
			// New comment built from the reply's fields and appended to commentList.
			if (!StringUtil.empty(datas)) {
				showToast("评论成功");
				JSONObject obj = JSON.parseObject(datas);
				EntertainmentCommentlEntity.VideoShow.VideoShowComment videoShowComment = new EntertainmentCommentlEntity().new VideoShow().new VideoShowComment();
				videoShowComment.Age = obj.getIntValue("Age");
				videoShowComment.Content = obj.getString("Content");
				videoShowComment.CreateTime = obj.getString("CreateTime");
				videoShowComment.HeadImg = obj.getString("HeadImg");
				videoShowComment.NickName = obj.getString("NickName");
				videoShowComment.ReplyHeadImg = obj.getString("ReplyHeadImg");
				videoShowComment.ReplyNickName = obj.getString("ReplyNickName");
				videoShowComment.ReplyUserId = obj.getString("ReplyUserId");
				videoShowComment.Id = obj.getIntValue("Id");
				videoShowComment.UserID = obj.getIntValue("UserID");
				videoShowComment.ReplyContent = obj.getString("ReplyContent");

				commentList.add(videoShowComment);
				adapter.notifyDataSetChanged();

				hideKeyboard();
			}
		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/EditCommonReply")) {

			// New reply built the same way, plus CommentNickName; its quoted text comes from
			// replaycomment, set by the reply popup.
			if (!StringUtil.empty(datas)) {
				showToast("回复评论成功");

				JSONObject obj = JSON.parseObject(datas);
				EntertainmentCommentlEntity.VideoShow.VideoShowComment videoShowComment = new EntertainmentCommentlEntity().new VideoShow().new VideoShowComment();
				videoShowComment.Age = obj.getIntValue("Age");
				videoShowComment.Content = obj.getString("Content");
				videoShowComment.CreateTime = obj.getString("CreateTime");
				videoShowComment.HeadImg = obj.getString("HeadImg");
				videoShowComment.NickName = obj.getString("NickName");
				videoShowComment.ReplyHeadImg = obj.getString("ReplyHeadImg");
				videoShowComment.ReplyNickName = obj.getString("ReplyNickName");
				videoShowComment.CommentNickName = obj.getString("CommentNickName");
				videoShowComment.ReplyUserId = obj.getString("ReplyUserId");
				videoShowComment.Id = obj.getIntValue("Id");
				videoShowComment.UserID = obj.getIntValue("UserID");
				videoShowComment.ReplyContent = replaycomment;

				commentList.add(videoShowComment);

				adapter.notifyDataSetChanged();

				hideKeyboard();
			}

		} else if (url.equals("http://m.portal.example/api/AppVideoShow/VideoCommentZan")) {

			// The comment was already changed when tapped, so these four replies only redraw the
			// comment list.
			serialDetailAdapter.notifyDataSetChanged();

		} else if (url.equals("http://m.app.example/api/AppVideoShow/CancelCommentZan")) {

			serialDetailAdapter.notifyDataSetChanged();

		} else if (url.equals("http://m.portal.example/api/AppVideoShow/VideoCommentCai")) {

			serialDetailAdapter.notifyDataSetChanged();

		} else if (url.equals("http://m.videoapp.example/api/AppVideoShow/CancelCommentCai")) {

			serialDetailAdapter.notifyDataSetChanged();

		} else if ("http://m.portal.example/api/AppUserInfo/ReportingInfo".equals(url)) {
			// Report accepted: the report dialog closes and a toast confirms it.
			if (dialog != null) {
				dialog.dismiss();
			}
			showToast("举报成功");

		} else if (url.equals("http://m.videoapp.example/api/AppAccount/GetHuanXinIDByUserID")) {

			// Chat. The reply body is the chat user id; a missing nickname or avatar falls back to
			// fixed defaults before ChatActivity opens.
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
					intent.putExtra("imagePath",
							"http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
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
		}

		else if ("https://m.api.example/Api/AppUserOrder/CreateAndroidUserReward".equals(url)) {
			// Bounty order. exceptionPosition 1 pays through WXPayUtils in fen and 2 through
			// AlipayUtils in yuan; any other value only shows a toast.
			if (StringUtil.empty(datas)) {
				showToast("创建订单失败！请重新提交");
			} else {
				JSONObject object = JSON.parseObject(datas);
				String billNumber = object.getString("OrderNum");
				String remark = object.getString("Remark");

				if (StringUtil.empty(billNumber)) {
					showToast("创建订单失败！请重新提交");
				} else if (exceptionPosition == 1) {

					// Amount in fen. 12.34 * 100 is 1233.9999999999998 in double arithmetic, so
					// Math.round is needed to send "1234".
					double fen = Double.parseDouble(StringUtil
							.getTwoNum(Double.parseDouble(money)) + "") * 100;
					String pay_amount = (String.valueOf((int) Math.round(fen)));

					// Test mode replaces the amount with the smallest one, 1 fen here and 0.01
					// yuan below.
					if (GlobalApplication.TEST_PAY) {
						pay_amount = "1";
					}
					new WXPayUtils(getActivity()).startPay(
							"友画说交易号:" + billNumber, pay_amount, billNumber,
							remark);
				} else if (exceptionPosition == 2) {

					// 金额
					String pay_amount = StringUtil.getTwoNum(Double
							.parseDouble(money)) + "";

					if (GlobalApplication.TEST_PAY) {
						pay_amount = "0.01";
					}

					new AlipayUtils(getActivity()).alipay(remark, "友画说交易号:"
							+ billNumber, pay_amount, billNumber);
				} else {
					showToast("操作错误！");
				}
			}
		} else if ("http://m.videoapp.example/api/AppAdvertise/GetAdverView".equals(url)) {

			// The ad reply also ends any refresh or load-more spinner still running.
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);

			parseADdata(datas);
		} else if (url.startsWith("http://m.videoapp.example/api/AppSeries/GetShows")) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			// Episode page. An empty page changes nothing; flag 0 replaces RecentUpdatesList,
			// anything else appends to it, and the adapter chosen by VideoType is given the list
			// again.
			if (!StringUtil.empty(datas)) {
				List<ShowsSerialEntity> temp = JSONArray.parseArray(datas,
						ShowsSerialEntity.class);
				if (!CollectionUtils.isEmpty(temp)) {

					if (flag == 0) { // 下拉刷新
						RecentUpdatesList.clear();
						RecentUpdatesList.addAll(temp);
						if (VideoType == 2 || VideoType == 3 || VideoType == 4) {
							searchAdapter2.setDataList(RecentUpdatesList);
						} else {
							searchAdapter1.setDataList(RecentUpdatesList);
						}

					} else { // 初始化数据 和 上拉刷新

						RecentUpdatesList.addAll(temp);
						if (VideoType == 2 || VideoType == 3 || VideoType == 4) {
							searchAdapter2.setDataList(RecentUpdatesList);
						} else {
							searchAdapter1.setDataList(RecentUpdatesList);
						}
					}

					// Sort toggle, reinstalled with each page. Taps within 3 seconds of the last
					// accepted one are ignored; otherwise sort flips between 0 and 1 and page one
					// reloads as a replacement.
					tv_sorting.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (System.currentTimeMillis() - currentTime > 3000) {
								currentTime = System.currentTimeMillis();

								if (sort == 0) {
									sort = 1;
									tv_sorting.setText("正序");
								} else {
									sort = 0;
									tv_sorting.setText("倒序");
								}
								flag = 0;
								pageNumber = 1;
								getSerialData();
							}
						}
					});
				}
			}
		} else if ("http://m.videoapp.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
			// The reply is comma-separated. Field 1 says whether a pay password exists; without
			// one, setup is offered. Field 2 is compared with RewardMoney: at least the bounty
			// opens the password dialog, less opens the recharge dialog.
			String[] strs = datas.split(",");
			// 是否设置支付密码，余额是否够悬赏
			if (!Boolean.parseBoolean(strs[1])) {
				showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
			} else if (Double.parseDouble(strs[2]) >= RewardMoney) {
				showInput();
			} else {
				showRechargeDialog();
			}
		} else if (url.startsWith("http://m.app.example/api/AppSeries/GetShowidBySeriesid")) {
			// Opens the chosen show by restarting SerialDetailActivity without animation and
			// finishing this one. showid 0 and videotype -1 fall back to the server's values.
			if (!StringUtil.empty(datas)) {
				FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
				if (entity != null) {
					Intent intent = new Intent(getActivity(), SerialDetailActivity.class);
					intent.putExtra("VideoShowId", showid == 0 ? entity.Id : showid);
					intent.putExtra("VideoType", videotype == -1 ? entity.VideoType : videotype);
					intent.putExtra("SerialOrShort", entity.SerialOrShort);
					intent.putExtra("SeriesVideoType", entity.SeriesVideoType);
					intent.putExtra("serialId", serialId);
					intent.putExtra("IsBrowse", entity.IsBrowse);
					intent.putExtra("isnext", isajaxnext);
					intent.putExtra("GroupId", entity.GroupId);
					intent.putExtra("GroupName", entity.GroupName);
					intent.putExtra("GroupUserCount", entity.GroupUserCount);
					intent.putExtra("FavoriteCount", entity.FavoriteCount);
					intent.putExtra("WatchCount", entity.WatchCount);
					intent.putExtra("SeriesImgSrc",entity.SeriesImgSrc);
					startActivity(intent);
					getActivity().overridePendingTransition(0, 0);
					getActivity().finish();
				}
			}
		}
	}

	/**
	 * Episode page request: 5 per page in the current sort order, for the series type of the
	 * loaded detail.
	 */
	public void getSerialData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("Id", commentlEntity.VideoShow.VideoShowId);
		params.put("sort", sort);
		params.put("pageNumber", pageNumber);
		params.put("pageSize", 5);
		params.put("videoType", commentlEntity.SeriesWorkSite.VideoType);
		ajaxOfPost("http://m.videoapp.example/api/AppSeries/GetShows", params, false);
	}

    /**
     * Uses only the first ad. It shows the image and click count, records an impression through
     * ShowEvent, and on tap records a click, adds one to the shown count and opens the link.
     */
    private void parseADdata(String datas) {
        if (!StringUtil.empty(datas)) {
            List<AdvertisingDetailShowEntity> entities = JSON.parseArray(datas, AdvertisingDetailShowEntity.class);
            if (!CollectionUtils.isEmpty(entities)) {
                Glide.with(getActivity()).load(entities.get(0).Adimg).asBitmap().fitCenter().into(iv_advertising);
                tv_click_count.setText(Html.fromHtml("<u>" + entities.get(0).Adclick + "次</u>"));
                tv_btn_put.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openActivity(AdvertisingManagementActivity.class);
                    }
                });
                iv_advertising.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }

                        // Ads without a link only show a toast, and a click is recorded only while
                        // a detail is loaded.
                        if (StringUtil.notEmpty(entities.get(0).AdLink)) {
                            if (commentlEntity != null) {

                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("AdvertiseOrder", entities.get(0).AdvertiseOrder);
                                params.put("data", commentlEntity.VideoShow.VideoShowId);
                                params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
                                params.put("AdvertiseMentID", entities.get(0).AdvertiseMentID);
                                params.put("IpInfo", new AndroidDeviceInfo().getLocalIpAddress());
                                params.put("Device", new AndroidDeviceInfo().getPhoneType());
                                params.put("Source", "android");

                                ajaxOfPost("http://m.video-app.example/api/AppAdvertise/ClickEvent", params, false);
                                tv_click_count.setText(Html.fromHtml("<u>" + (++entities.get(0).Adclick) + "次</u>"));

                                Intent intent = new Intent(getActivity(), AdWebViewActivity.class);
                                intent.putExtra("url", entities.get(0).AdLink);
                                startActivity(intent);
                            }
                        } else {
                            showToast("该广告无链接");
                        }
                    }
                });
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("order", entities.get(0).AdvertiseOrder);
                params.put("data", commentlEntity.VideoShow.VideoShowId);
                ajaxOfPost("http://m.video-app.example/api/AppAdvertise/ShowEvent", params, false);
            }
        }
    }

    /**
     * Ad dislike dialog, reused across openings. The four boxes behave as a single choice, and
     * confirming stores the chosen text in reason and hides the ad.
     */
    private void showRefuse() {
        View view = View.inflate(getActivity(), com.tallario.entertainment.R.layout.dialog_to_refuse_medium, null);
        if (dialogReason == null) {
            dialogReason = new Dialog(getActivity(), com.tallario.entertainment.R.style.action_sheet);
        }
        dialogReason.setContentView(view);
        dialogReason.setCanceledOnTouchOutside(false);
        Window window = dialogReason.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(getActivity());
        lp.width = screen[0];
        // The dialog spans the screen width and 60% of its height: 1920 gives 1152.
        lp.height = (int) (screen[1] * 0.6);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        final CheckBox cb_conflict = (CheckBox) view.findViewById(com.tallario.entertainment.R.id.cb_conflict);
        final CheckBox cb_long = (CheckBox) view.findViewById(com.tallario.entertainment.R.id.cb_long);
        final CheckBox cb_other = (CheckBox) view.findViewById(com.tallario.entertainment.R.id.cb_other);
        final CheckBox cb_member_count = (CheckBox) view.findViewById(com.tallario.entertainment.R.id.cb_member_count);
        final TextView tv_conflict = (TextView) view.findViewById(com.tallario.entertainment.R.id.tv_conflict);
        final TextView tv_long = (TextView) view.findViewById(com.tallario.entertainment.R.id.tv_long);
        final TextView tv_member_count = (TextView) view.findViewById(com.tallario.entertainment.R.id.tv_member_count);

        final EditText et_content = (EditText) view.findViewById(com.tallario.entertainment.R.id.et_content);

        ImageView iv_close = (ImageView) view.findViewById(com.tallario.entertainment.R.id.iv_close);

        TextView tv_title = (TextView)view.findViewById(com.tallario.entertainment.R.id.tv_title);

        Button choose_cam = (Button) view.findViewById(com.tallario.entertainment.R.id.choose_cam);

        // The free-text field is hidden here, so reason comes only from the boxes.
        et_content.setVisibility(View.GONE);

        tv_title.setText("此广告有什么问题吗？");
        tv_conflict.setText("内容反感");
        tv_long.setText("黄、赌、毒");
        tv_member_count.setText("不喜欢此类型");
        cb_conflict.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cb_conflict.setChecked(true);
                cb_long.setChecked(false);
                cb_other.setChecked(false);
                cb_member_count.setChecked(false);
                et_content.setEnabled(false);
            }
        });

        cb_long.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(true);
                cb_other.setChecked(false);
                cb_member_count.setChecked(false);
                et_content.setEnabled(false);
            }
        });

        cb_other.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(false);
                cb_other.setChecked(true);
                cb_member_count.setChecked(false);
                et_content.setEnabled(false);

            }
        });

        cb_member_count.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(false);
                cb_other.setChecked(false);
                cb_member_count.setChecked(true);
                et_content.setEnabled(false);

            }
        });

        choose_cam.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // With no box ticked, reason keeps its previous value.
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
    protected void processError(String type, String errMessage) {
        // Any failure stops both spinners. A failed first comment page also empties the list and
        // shows the no-data view.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);

        if ("http://m.videoapp.example/api/AppVideoShow/GetTopicComentDetail".equals(type) && flag == 0) {
            serialDetailAdapter.setDataList(null);
            rl_no_data.setVisibility(View.VISIBLE);
        }

        showToast(errMessage);
    }

    private void performShare(SHARE_MEDIA share_media) {
        // Removing nextrunnable keeps the auto-advance from leaving the screen while a share is in
        // progress.
        handler.removeCallbacks(nextrunnable);
        UMImage image = null;
        if (StringUtil.empty(commentlEntity.VideoShow.VideoPictureInfo.SourceUrl)) {
            image = new UMImage(getActivity(), com.tallario.entertainment.R.drawable.share_logo);
        } else {
            image = new UMImage(getActivity(), commentlEntity.VideoShow.VideoPictureInfo.SourceUrl);
        }
        // The link is the show page wrapped in a logged-in or logged-out prefix, with the target
        // URL-encoded. If encoding throws, the plain link is shared.
        String goods_url = "http://m.video-app.example" + Constant.SHARE_URL + commentlEntity.VideoShow.VideoShowId;

        if (checkIfLogined()) {
            try {
                goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0L) + "&url="
                        + URLEncoder.encode("http://m.video-app.example" + Constant.SHARE_URL + commentlEntity.VideoShow.VideoShowId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                goods_url = Constant.SHARE_PRE_NOLOGIN
                        + URLEncoder.encode("http://m.video-app.example" + Constant.SHARE_URL + commentlEntity.VideoShow.VideoShowId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        UMWeb web = new UMWeb(goods_url);
        web.setThumb(image);
        // The circle share uses the video title as its title; every other platform gets the series
        // title.
        if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            web.setTitle(commentlEntity.VideoShow.VideoTitle);
        } else {
            web.setTitle(commentlEntity.SeriesWorkSite.SeriesTitle);
        }
        web.setDescription(commentlEntity.VideoShow.VideoTitle);
        new ShareAction(getActivity()).setPlatform(share_media).withMedia(web).setCallback(shareListener).share();

    }

    /**
     * Parses the detail and redraws the whole header: tab counts, author, texts, tags, content
     * area and cover by ContentType, counters, follow state and all click handlers. The handlers
     * read commentlEntity when tapped, so they see later replacements.
     */
    public void parsedata(String datas) {
        if (!StringUtil.empty(datas)) {
            commentlEntity = JSON.parseObject(datas, PolySaidDetailEntity.class);
            if (commentlEntity != null) {
                cb_selection.setText("选集(" + commentlEntity.VideoShow.SeriesCount + ")");
                cb_comment.setText("评论(" + commentlEntity.VideoShow.CommentCount + ")");
                cb_detail.setText("评论(" + commentlEntity.VideoShow.CommentCount + ")");
                myfullscreen.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LookSerialVideoActivity.class);
                        intent.putExtra("serialId", mySeriesId);
                        intent.putExtra("videoshowid", commentlEntity.VideoShow.VideoShowId);
                        // A current-time label other than "00:00" means playback has started, so
                        // the position is passed on for the fullscreen screen to continue there.
                        if (!jcVideoPlayer.currentTimeTextView.getText().toString().trim().equals("00:00")) {
                            intent.putExtra("jcvideotime", JCMediaManager.instance().mediaPlayer.getCurrentPosition());
                        }
                        startActivity(intent);
                        isplay = false;
                        isajaxnext = true;
                    }

                });
                jcVideoPlayer.setOnPlayStateListener(new JCVideoPlayer.PlayStateListener() {

                    @Override
                    public void onPlay() {
                        // Resumes once per visit from the position saved under this show id; a
                        // stored 0 means nothing was saved.
                        if (isfirstplay&&GlobalApplication.spUtilVideo.getInt("" + commentlEntity.VideoShow.VideoShowId, 0)!=0) {
                            JCMediaManager.instance().mediaPlayer.seekTo(GlobalApplication.spUtilVideo.getInt("" + commentlEntity.VideoShow.VideoShowId, 0));
                        }
                        isfirstplay = false;
                        rl_serial_cover.setVisibility(View.GONE);
                        // If a navigation was requested but playback starts anyway,
                        // aq.ajaxCancel() is called and the flag is cleared.
                        if (isajaxnext) {
                            aq.ajaxCancel();
                            isajaxnext = false;
                        }
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onComplete() {
                        // At the end the cover returns with share and replay buttons, and
                        // nextrunnable is scheduled to move to the next entry after 3000 ms.
                        rl_serial_cover.setVisibility(View.VISIBLE);
                        rl_serial_detail.setVisibility(View.GONE);
                        iv_start.setVisibility(View.GONE);
                        layout_share.setVisibility(View.VISIBLE);
                        tv_restart.setVisibility(View.VISIBLE);
                        handler.postDelayed(nextrunnable, 3000);
                    }

                    @Override
                    public void onSeekto(long time) {
                    }
                });
                wechat.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each share button makes a fresh progress dialog, which shareListener
                        // shows and closes.
                        dialogWindow = new ProgressDialog(getActivity());
                        dialogWindow.setMessage("微信分享中...");
                        performShare(SHARE_MEDIA.WEIXIN);
                    }
                });
                wechat_circle.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogWindow = new ProgressDialog(getActivity());
                        dialogWindow.setMessage("朋友圈分享中...");
                        performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                    }
                });
                qq.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogWindow = new ProgressDialog(getActivity());
                        dialogWindow.setMessage("QQ分享中...");
                        performShare(SHARE_MEDIA.QQ);

                    }
                });
                qzone.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogWindow = new ProgressDialog(getActivity());
                        dialogWindow.setMessage("QQ空间分享中...");
                        performShare(SHARE_MEDIA.QZONE);

                    }
                });
                // The no-data view follows the comments that came with the detail.
                if (CollectionUtils.isEmpty(commentlEntity.VideoShow.VideoShowComment)) {
                    rl_no_data.setVisibility(View.VISIBLE);
                } else {
                    rl_no_data.setVisibility(View.GONE);
                }
                serialDetailAdapter.setDataList(commentlEntity.VideoShow.VideoShowComment);
                aq.id(imageView).image(commentlEntity.HeadImage);
                tv_name.setText(commentlEntity.NickName);
                tv_age.setText(commentlEntity.Age + "");
                tv_createtime.setText(commentlEntity.VideoShow.CreateTime);
                if (commentlEntity.Sex) {
                    iv_sex.setImageResource(R.drawable.garden_men);
                    layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
                } else {
                    iv_sex.setImageResource(R.drawable.girl);
                    layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
                }
                if (StringUtil.empty(commentlEntity.VideoShow.VideoName)) {
                    if (StringUtil.empty(commentlEntity.VideoShow.VideoTitle)) {
                        tv_title.setVisibility(View.GONE);
                    } else {
                        tv_title.setVisibility(View.VISIBLE);
                        tv_title.setText(commentlEntity.VideoShow.VideoTitle);
                    }
                } else {
                    tv_title.setText(commentlEntity.VideoShow.VideoName);
                }
                if (StringUtil.empty(commentlEntity.SeriesWorkSite.serieInfo)) {
                    tv_content.setVisibility(View.GONE);
                } else {
                    tv_content.setText(commentlEntity.SeriesWorkSite.serieInfo);
                }
                if (StringUtil.empty(commentlEntity.SeriesWorkSite.MemberText)) {
                    tv_person.setVisibility(View.GONE);
                    tv_person.setText("");
                } else {
                    tv_person.setVisibility(View.VISIBLE);
                    tv_person.setText("" + commentlEntity.SeriesWorkSite.MemberText);
                }
                if (StringUtil.empty(commentlEntity.SeriesWorkSite.SeriesTitle)) {
                    tv_works.setVisibility(View.GONE);
                    tv_works.setText("");
                } else {
                    tv_works.setVisibility(View.VISIBLE);
                    tv_works.setText("" + commentlEntity.SeriesWorkSite.SeriesTitle);
                }
                // Mark holds comma-separated tags, so "a,b" gives two tags. The tag list is
                // rebuilt from scratch on every parse.
                if (StringUtil.empty(commentlEntity.SeriesWorkSite.Mark)) {
                    layout_type.setVisibility(View.GONE);
                } else {
                    mTags_mark.clear();
                    layout_type.setVisibility(View.VISIBLE);
                    String[] s = commentlEntity.SeriesWorkSite.Mark.split(",");
                    for (int i = 0; i < s.length; i++) {
                        Tag tag = new Tag();
                        tag.setTitle(s[i]);
                        mTags_mark.add(tag);
                    }
                    tagListView2.setTags(mTags_mark, getActivity(), "serial");
                }
                // The three picture URLs are captured as finals for the click handlers below.
                final String imagepath = commentlEntity.VideoShow.VideoPictureInfo.NarrowUrl;
                final String format = commentlEntity.VideoShow.VideoPictureInfo.ImageFormat;
                final String small = commentlEntity.VideoShow.VideoPictureInfo.SourceUrl;
                // ContentType 0, pictures. GIFs load animated from SourceUrl; other images get a
                // link into LongImageShowActivity when the view cuts them off.
                if (commentlEntity.VideoShow.ContentType == 0) {
                    int[] screen = Utils.getScreenSize(getActivity());
                    aq.id(rl_content).visible();
                    if (format.contains(".gif")) {
                        tv_show_all.setVisibility(View.GONE);
                        iv1.setOnClickListener(new OnClickListener() {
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
                        LayoutParams para = iv1.getLayoutParams();
                        if (StringUtil.empty(commentlEntity.VideoShow.VideoPictureInfo.ImageMergeSize)) {
                            para.height = screen[0] - 60;
                            iv1.setLayoutParams(para);
                            Glide.with(this).load(small).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default)
                                    .error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                        } else {
                            // ImageMergeSize is "widthxheight". With a 1080x1920 screen and
                            // "800x1600", the height is 1040 * 1600 / 800 = 2080, taller than the
                            // screen, so the view is capped at 1020 and fitCenter shrinks the
                            // image into it.
                            String[] size = commentlEntity.VideoShow.VideoPictureInfo.ImageMergeSize.split("x");
                            int imageWidth = Integer.parseInt(size[0]);
                            int imageHeight = Integer.parseInt(size[1]);
                            int height = (screen[0] - 40) * imageHeight / imageWidth;
                            if (height > screen[1]) {
                                para.height = screen[0] - 60;
                                iv1.setLayoutParams(para);
                                Glide.with(this).load(small).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default)
                                        .error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                            } else {
                                para.height = height;
                                iv1.setLayoutParams(para);
                                Glide.with(this).load(small).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default)
                                        .error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                            }
                        }
                    } else {
                        tv_show_all.setVisibility(View.VISIBLE);
                        iv1.setOnClickListener(new OnClickListener() {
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
                        LayoutParams para = iv1.getLayoutParams();
                        if (StringUtil.empty(commentlEntity.VideoShow.VideoPictureInfo.ImageMergeSize)) {
                            para.height = screen[0] - 60;
                            iv1.setLayoutParams(para);
                            Glide.with(this).load(small).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate()
                                    .into(iv1);
                        } else {
                            String[] size = commentlEntity.VideoShow.VideoPictureInfo.ImageMergeSize.split("x");
                            int imageWidth = Integer.parseInt(size[0]);
                            int imageHeight = Integer.parseInt(size[1]);
                            int height = (screen[0] - 40) * imageHeight / imageWidth;
                            if (height > screen[1]) {
                                tv_show_all.setVisibility(View.VISIBLE);
                                para.height = screen[0] - 60;
                                iv1.setLayoutParams(para);
                                Glide.with(this).load(small).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate()
                                        .into(iv1);
                            } else {
                                // An image that fits is shown whole from NarrowUrl, so the
                                // show-all link is hidden.
                                tv_show_all.setVisibility(View.GONE);
                                para.height = height;
                                iv1.setLayoutParams(para);
                                Glide.with(this).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate()
                                        .into(iv1);
                            }
                        }
                    }
                    tv_show_all.setOnClickListener(new OnClickListener() {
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
                    // ContentType 2 is text only, so the picture area is hidden.
                    aq.id(rl_content).gone();
                } else if (commentlEntity.VideoShow.ContentType == 3) {
                    // ContentType 3, audio. The voice player gets the audio URL, and its total
                    // time shows the server's length text.
                    aq.id(rl_content).gone();
                    aq.id(rl_voice_detail).visible();
                    jcVoicePlayer.setUp(commentlEntity.VideoShow.VideoAudioUrl, "");
                    jcVoicePlayer.totalTimeTextView.setText(commentlEntity.VideoShow.VideoLengthText);
                } else if (commentlEntity.VideoShow.ContentType == 1) {
                    // ContentType 1, video. Each tap on start reports a view to the server and
                    // raises the local count.
                    aq.id(rl_content).gone();
                    aq.id(rl_voice_detail).gone();
                    aq.id(rl_video_detail).visible();
                    jcVideoPlayer.setUp(commentlEntity.VideoShow.VideoAudioUrl, "");
                    jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                        @Override
                        public void onClickStart() {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("videoId", commentlEntity.VideoShow.VideoShowId);
                            ajaxOfGet("http://m.app.example/api/AppVideoShow/UpdateVideoShowWatchCount", params, false);
                            commentlEntity.VideoShow.WatchCount++;
                        }
                    });
                } else if (commentlEntity.VideoShow.ContentType == 4) {
                    // ContentType 4. VideoTitle holds HTML paragraphs; each piece split at "</p>"
                    // becomes one row showing either its text or, when it holds nothing but
                    // images, those images.
                    aq.id(rl_content).gone();
                    tv_content.setVisibility(View.GONE);
                    layout_link.setVisibility(View.VISIBLE);
                    layout_link.removeAllViews();
                    int[] screen = Utils.getScreenSize(getActivity());
                    if (StringUtil.notEmpty(commentlEntity.VideoShow.VideoTitle)) {
                        final String[] str = commentlEntity.VideoShow.VideoTitle.split("</p>");
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        for (int i = 0; i < str.length; i++) {
                            String s = str[i];
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_comment_polysaid_link, null);
                            view.setLayoutParams(lp1);
                            TextView et_content = (TextView) view.findViewById(R.id.et_content);
                            LinearLayout layout_long = (LinearLayout) view.findViewById(R.id.layout_long);
                            if (s.contains("<img src=")) {
                                // substring(3) drops the first three characters, which is the
                                // opening paragraph tag when the piece starts with one.
                                String lss = s.substring(3);
                                List<String> ls = new ArrayList<String>();
                                // Captures the src of img tags ending in jpg, gif, png, bmp or
                                // jpeg. Each matched tag is removed so the leftover text can be
                                // tested for emptiness.
                                Pattern pattern = Pattern.compile("<img[^>]*src=\"([^\"]*?.(jpg|gif|png|bmp|jpeg))\"[^>]*?/?>");
                                Matcher matcher = pattern.matcher(lss);
                                while (matcher.find()) {
                                    ls.add(matcher.group(1));
                                    lss = lss.replace(matcher.group(), "");
                                }
                                // A paragraph of images only shows the images; any leftover text
                                // shows that text alone and drops the images.
                                if (lss.equals("")) {
                                    layout_long.setVisibility(View.VISIBLE);
                                    et_content.setVisibility(View.GONE);
                                    final LinearLayout layout = new LinearLayout(getActivity());
                                    layout.setLayoutParams(lp1);
                                    for (int j = 0; j < ls.size(); j++) {
                                        final String imgpath = ls.get(j);
                                        if (!imgpath.equals("") && !imgpath.contains(".gif")) {
                                            final android.widget.LinearLayout.LayoutParams lp2 = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                            // The bitmap is first loaded at its original size only
                                            // to learn its dimensions.
                                            Glide.with(getActivity()).load(imgpath).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    int imgWidth = resource.getWidth();
                                                    int imgHeight = resource.getHeight();
                                                    // very tall images are decoded in 500px strips
                                                    if (imgHeight > screen[1]) {
                                                        new AsyncTask<Integer, Integer, BitmapRegionDecoder>() {
                                                            @Override
                                                            protected BitmapRegionDecoder doInBackground(Integer... params) {
                                                                return returnDecoder(imgpath);
                                                            }

                                                            @Override
                                                            protected void onPostExecute(BitmapRegionDecoder decoder) {
                                                                super.onPostExecute(decoder);
                                                                try {
                                                                    mDecoder = decoder;
                                                                    if (mDecoder != null) {
                                                                        int imgWidth = mDecoder.getWidth();
                                                                        int imgHeight = mDecoder.getHeight();
                                                                        BitmapFactory.Options opts = new BitmapFactory.Options();
                                                                        layout.setOrientation(LinearLayout.VERTICAL);
                                                                        for (int i = 0; i < imgHeight / 500 + 1; i++) {
                                                                            ImageView view = new ImageView(getActivity());
                                                                            view.setLayoutParams(lp1);
                                                                            if ((i + 1) * 500 <= imgHeight) {
                                                                                mRect.set(0, i * 500, imgWidth, (i + 1) * 500);
                                                                            } else {
                                                                                mRect.set(0, i * 500, imgWidth, imgHeight);
                                                                            }
                                                                            Bitmap bm = mDecoder.decodeRegion(mRect, opts);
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
                                                        // Narrower images keep their size; wider ones are
                                                        // scaled to the screen width minus 60 with the
                                                        // aspect ratio kept, so on a 1080 screen a 1200x600
                                                        // image becomes 1020x510.
                                                        lp2.width = imgWidth < screen[0] - 60 ? imgWidth : screen[0] - 60;
                                                        lp2.height = imgWidth < screen[0] - 60 ? imgHeight : (screen[0] - 60) * imgHeight / imgWidth;
                                                        view.setLayoutParams(lp2);
                                                        Glide.with(getActivity()).load(imgpath).asBitmap().fitCenter().dontAnimate().into(view);
                                                        layout.setOrientation(LinearLayout.HORIZONTAL);
                                                        layout.addView(view);
                                                    }
                                                }
                                            });
                                        } else if (!imgpath.equals("") && imgpath.contains(".gif")) {
                                            // GIFs are measured the same way and then loaded
                                            // animated into the sized view.
                                            final android.widget.LinearLayout.LayoutParams lp3 = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                            Glide.with(getActivity()).load(imgpath).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    int imgWidth = resource.getWidth();
                                                    int imgHeight = resource.getHeight();
                                                    lp3.width = imgWidth < screen[0] - 60 ? imgWidth : screen[0] - 60;
                                                    lp3.height = imgWidth < screen[0] - 60 ? imgHeight : (screen[0] - 60) * imgHeight / imgWidth;
                                                    ImageView view1 = new ImageView(getActivity());
                                                    view1.setLayoutParams(lp3);
                                                    Glide.with(getActivity()).load(imgpath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(view1);
                                                    layout.setOrientation(LinearLayout.HORIZONTAL);
                                                    layout.addView(view1);
                                                }
                                            });
                                        }
                                    }
                                    layout_long.addView(layout);
                                } else {
                                    layout_long.setVisibility(View.GONE);
                                    et_content.setVisibility(View.VISIBLE);
                                    et_content.setText(lss);
                                }
                            } else {
                                // A paragraph without images shows its text with the leading
                                // whitespace and paragraph tag removed.
                                et_content.setText(s.replaceFirst("^\\s*<p>", ""));
                            }
                            layout_link.addView(view);
                        }
                    }
                } else {
                    // Any other ContentType shows neither the picture area nor the paragraph rows.
                    aq.id(rl_content).gone();
                    layout_link.setVisibility(View.GONE);
                }
                // Cover by ContentType. 1 shows the video still with play and fullscreen buttons,
                // 5 shows the series image with a button into a web page, and any other shows the
                // image only.
                if (commentlEntity.VideoShow.ContentType == 1) {
                    String imgurl = commentlEntity.VideoShow.VideoPictureInfo.SourceUrl;
                    // A missing video still falls back to the series image.
                    if (StringUtil.empty(imgurl)) {
                        imgurl = commentlEntity.SeriesWorkSite.SeriesImageUrl;
                    }
                    Glide.with(this).load(imgurl).asBitmap().dontAnimate().placeholder(R.drawable.poly_said_default).fitCenter().into(iv_bg);
                    rl_serial_cover.setVisibility(View.VISIBLE);
                    rl_serial_detail.setVisibility(View.VISIBLE);
                    layout_share.setVisibility(View.GONE);
                    tv_restart.setVisibility(View.GONE);
                    tv_play.setVisibility(View.VISIBLE);
                    iv_start.setVisibility(View.VISIBLE);
                    iv_video_logo.setVisibility(View.VISIBLE);
                    tv_play.setText("");
                    Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.icon_full_screen);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    tv_play.setCompoundDrawables(leftDrawable, null, null, null);
                    tv_play.setBackgroundResource(0);
                    tv_play.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), LookSerialVideoActivity.class);
                            intent.putExtra("serialId", mySeriesId);
                            intent.putExtra("videoshowid", commentlEntity.VideoShow.VideoShowId);
                            if (!jcVideoPlayer.currentTimeTextView.getText().toString().trim().equals("00:00")) {
                                intent.putExtra("jcvideotime", JCMediaManager.instance().mediaPlayer.getCurrentPosition());
                            }
                            startActivity(intent);
                            // Leaving for fullscreen marks isajaxnext so onDestroy skips the
                            // history record here.
                            isajaxnext = true;
                        }
                    });
                    iv_start.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rl_serial_cover.setVisibility(View.GONE);
                            // The cover's play button only hides the cover and presses the
                            // player's own start button.
                            jcVideoPlayer.startButton.performClick();
                        }
                    });
                    tv_restart.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rl_serial_cover.setVisibility(View.GONE);
                            handler.removeCallbacks(nextrunnable);
                            jcVideoPlayer.startButton.performClick();
                        }
                    });
                    // Arriving through next-entry navigation starts playback by itself, but only
                    // while this fragment is visible.
                    if (getActivity().getIntent().getBooleanExtra("isnext", false)) {
                        if (isVisible) {
                            iv_start.performClick();
                        }
                    }
                } else if (commentlEntity.VideoShow.ContentType == 5) {
                    String imgurl = commentlEntity.SeriesWorkSite.ImageUrl;
                    if (StringUtil.empty(imgurl)) {
                        imgurl = commentlEntity.SeriesWorkSite.SeriesImageUrl;
                    }
                    Glide.with(this).load(imgurl).asBitmap().dontAnimate().placeholder(R.drawable.poly_said_default).centerCrop().into(iv_bg);
                    rl_serial_cover.setVisibility(View.VISIBLE);
                    rl_serial_detail.setVisibility(View.VISIBLE);
                    layout_share.setVisibility(View.GONE);
                    tv_restart.setVisibility(View.GONE);
                    tv_play.setVisibility(View.VISIBLE);
                    iv_start.setVisibility(View.GONE);
                    iv_video_logo.setVisibility(View.GONE);
                    tv_play.setText("立即观看");
                    Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.seriese_play);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    tv_play.setCompoundDrawables(leftDrawable, null, null, null);
                    tv_play.setBackgroundResource(R.drawable.selector_bg_none_white);
                    tv_play.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = "http://m.app.example/Series/TonePainting/" + commentlEntity.VideoShow.VideoShowId;
                            Intent intent = new Intent(getActivity(), WebViewSerialActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", "友画说");
                            intent.putExtra("isHind", true);
                            startActivity(intent);
                        }
                    });
                } else {
                    String imgurl = commentlEntity.SeriesWorkSite.ImageUrl;
                    if (StringUtil.empty(imgurl)) {
                        imgurl = commentlEntity.SeriesWorkSite.SeriesImageUrl;
                    }
                    Glide.with(this).load(imgurl).asBitmap().dontAnimate().placeholder(R.drawable.poly_said_default).centerCrop().into(iv_bg);
                    rl_serial_cover.setVisibility(View.VISIBLE);
                    rl_serial_detail.setVisibility(View.VISIBLE);
                    layout_share.setVisibility(View.GONE);
                    tv_restart.setVisibility(View.GONE);
                    tv_play.setVisibility(View.GONE);
                    iv_start.setVisibility(View.GONE);
                    iv_video_logo.setVisibility(View.GONE);
                }
                // Counters of 0 show their plain label instead of a number.
                if (commentlEntity.VideoShow.TopCount == 0) {
                    tv_praise.setText("赞");
                } else {
                    tv_praise.setText(commentlEntity.VideoShow.TopCount + "");
                }
                if (commentlEntity.VideoShow.StepCount == 0) {
                    tv_trample.setText("踩");
                } else {
                    tv_trample.setText(commentlEntity.VideoShow.StepCount + "");
                }
                if (commentlEntity.VideoShow.CommentCount == 0) {
                    tv_comment.setText("评论");
                } else {
                    tv_comment.setText(commentlEntity.VideoShow.CommentCount + "");
                }
                tv_comment_count.setText(commentlEntity.VideoShow.CommentCount + "  条评论");
                if (commentlEntity.VideoShow.IsZan) {
                    Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.seriese_praise_yes);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    tv_praise.setCompoundDrawables(null, leftDrawable, null, null);
                } else {
                    Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.seriese_praise_no);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    tv_praise.setCompoundDrawables(null, leftDrawable, null, null);
                }
                if (commentlEntity.VideoShow.IsCai) {
                    Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.seriese_trample_yes);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    tv_trample.setCompoundDrawables(null, leftDrawable, null, null);
                } else {
                    Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.seriese_trample_no);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                    tv_trample.setCompoundDrawables(null, leftDrawable, null, null);
                }
                // RelationState -1 is not followed, 0 followed and 1 mutual; each gets its own
                // text, color and background.
                if (commentlEntity.RelationState == -1) {// 关注
                    tv_add.setVisibility(View.VISIBLE);
                    tv_add_attention.setText("关注");
                    tv_add_attention.setTextColor(getResources().getColor(R.color.black_title_color));
                    layout_attention.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);

                } else if (commentlEntity.RelationState == 0) {// 已关注
                    tv_add.setVisibility(View.GONE);
                    tv_add_attention.setText("已关注");
                    tv_add_attention.setTextColor(getResources().getColor(R.color.light_gray_text_color));
                    layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);

                } else if (commentlEntity.RelationState == 1) {// 相互关注
                    tv_add.setVisibility(View.GONE);
                    tv_add_attention.setText("相互关注");
                    tv_add_attention.setTextColor(getResources().getColor(R.color.light_gray_text_color));
                    layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
                }
                // On one's own entry the menu arrow and follow button are hidden but keep their
                // space.
                if (commentlEntity.UserID == GlobalApplication.spUtil.getLong("UserID", 0)) {
                    arrow_down.setVisibility(View.INVISIBLE);
                    layout_attention.setVisibility(View.INVISIBLE);
                } else {
                    arrow_down.setVisibility(View.VISIBLE);
                    layout_attention.setVisibility(View.VISIBLE);
                }
                arrow_down.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Bottom menu popup over a dimming layer, which shows while the popup is
                        // open and hides on dismiss. Its items open repost, report, chat or the
                        // author's pages.
                        mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_exceptional_all, null);
                        mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
                        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                        mPopupWindow.showAtLocation((View) rootView.findViewById(R.id.rl_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                        mPopupWindow.setFocusable(true);
                        mPopupWindow.setOutsideTouchable(true);
                        mPopupWindow.update();
                        mPopupWindow.setOnDismissListener(new OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                mCanversLayout.setVisibility(View.GONE);
                            }
                        });
                        mCanversLayout.setVisibility(View.VISIBLE);
                        ImageView iv_wechat = (ImageView) mPopView.findViewById(R.id.iv_wechat);
                        ImageView iv_wxcircle = (ImageView) mPopView.findViewById(R.id.iv_wxcircle);
                        ImageView iv_qq_on = (ImageView) mPopView.findViewById(R.id.iv_qq_on);
                        ImageView iv_qzone_on = (ImageView) mPopView.findViewById(R.id.iv_qzone_on);
                        ImageView iv_sina_on = (ImageView) mPopView.findViewById(R.id.iv_sina_on);
                        ImageView iv_sms_on = (ImageView) mPopView.findViewById(R.id.iv_sms_on);
                        RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);
                        RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);
                        RelativeLayout rl_sayhi = (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi);
                        RelativeLayout rl_look_garden = (RelativeLayout) mPopView.findViewById(R.id.rl_look_garden);
                        RelativeLayout rl_bean = (RelativeLayout) mPopView.findViewById(R.id.rl_bean);
                        RelativeLayout rl_send_gift = (RelativeLayout) mPopView.findViewById(R.id.rl_send_gift);
                        RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);
                        final View view_cancle = mPopView.findViewById(R.id.view_cancle);
                        view_cancle.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPopupWindow.dismiss();
                            }
                        });
                        rl_cancle.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mPopupWindow.dismiss();
                            }
                        });
                        rl1.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (sound != null && GlobalApplication.getInstance().isSound) {
                                    sound.playSoundEffect();
                                }
                                mPopupWindow.dismiss();
                                Intent intent = new Intent(getActivity(), ReprintActivity.class);
                                intent.putExtra("videoshowid", commentlEntity.VideoShow.VideoShowId);
                                intent.putExtra("imagepath", commentlEntity.VideoShow.VideoPictureInfo.SourceUrl);
                                startActivity(intent);
                            }
                        });
                        rl_report.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (sound != null && GlobalApplication.getInstance().isSound) {
                                    sound.playSoundEffect();
                                }
                                mPopupWindow.dismiss();
                                showReport();
                            }
                        });
                        rl_sayhi.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (sound != null && GlobalApplication.getInstance().isSound) {
                                    sound.playSoundEffect();
                                }
                                mPopupWindow.dismiss();
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                // Chat ids in this path are "yhs" followed by the user id.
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
                                intent.putExtra("chatType", 1);
                                getActivity().startActivity(intent);
                            }
                        });

                        rl_look_garden.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (sound != null && GlobalApplication.getInstance().isSound) {
                                    sound.playSoundEffect();
                                }
                                mPopupWindow.dismiss();
                                Intent intent = new Intent(getActivity(), MyPolySaidActivity.class);
                                intent.putExtra("userid", commentlEntity.UserID);
                                intent.putExtra("isOtherPolySaid", true);
                                // The three page items differ only in the polySaidPostion value
                                // they pass: 2, 1 and 0.
                                intent.putExtra("polySaidPostion", 2);
                                startActivity(intent);
                            }
                        });
                        rl_bean.setOnClickListener(new OnClickListener() {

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
                        rl_send_gift.setOnClickListener(new OnClickListener() {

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
                layout_praise.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        // Praise is sent only when the user has neither praised nor trampled. The
                        // count and icon change when the VideoShowZan reply arrives.
                        if (checkIfLogined()) {
                            if (!commentlEntity.VideoShow.IsCai && !commentlEntity.VideoShow.IsZan) {
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                                params.put("VideoShowId", commentlEntity.VideoShow.VideoShowId);
                                ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowZan", params, false);
                            }

                        } else {
                            callbackNeedLogin();
                        }
                    }
                });
                layout_trample.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        // Trample follows the same rule as praise and changes the display when
                        // VideoShowCai replies.
                        if (checkIfLogined()) {
                            if (!commentlEntity.VideoShow.IsZan && !commentlEntity.VideoShow.IsCai) {
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                                params.put("VideoShowId", commentlEntity.VideoShow.VideoShowId);
                                ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowCai", params, false);
                            }
                        } else {
                            callbackNeedLogin();
                        }
                    }
                });

                layout_reprint.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        // Repost builds the share link like performShare, asks GetShortUrl for a
                        // short form, and stores it in shorturl on success.
                        String url = "http://m.app.example" + Constant.SHARE_URL + commentlEntity.VideoShow.VideoShowId;
                        if (checkIfLogined()) {
                            try {
                                url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode("http://m.app.example" + Constant.SHARE_URL + commentlEntity.VideoShow.VideoShowId, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.app.example" + Constant.SHARE_URL + commentlEntity.VideoShow.VideoShowId, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        if (StringUtil.notEmpty(url)) {
                            url = "http://m.app.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
                        }
                        ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setMessage("加载中...");
                        aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, final String object, AjaxStatus status) {
                                if (status.getCode() == 200) {
                                    final Element element = JSON.parseObject(object, Element.class);
                                    if (element == null) {
                                        GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                        return;
                                    }
                                    if ("success".equals(element.Status)) {
                                        shorturl = element.getDatas();
                                    } else if ("error".equals(element.Status)) {
                                    }
                                }
                                // The share board opens after any reply except a 200 body that
                                // fails to parse, which returns earlier.
                                gotoShare(v);
                            }
                        });
                    }
                });

                layout_attention.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        // Not followed: AddRelation is sent with attentionFlag 0 so its reply
                        // updates the button. Followed or mutual: a confirmation dialog comes
                        // first.
                        if (commentlEntity.RelationState == -1) {
                            attentionFlag = 0;
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
                            params.put("touserid", commentlEntity.UserID);
                            ajaxOfPost("http://m.portal.example/api/AppUserInfo/AddRelation", params, false);
                        } else {
                            showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", commentlEntity.UserID);
                        }
                    }
                });

                layout_comment.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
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
                // The first two arrows are always gray. The next and previous arrows turn red and
                // open that comment only when its id is non-zero.
                aq.id(iv_next1).image(R.drawable.exceptional_next1_gray);
                aq.id(iv_next2).image(R.drawable.exceptional_next2_gray);
                if (commentlEntity.NextCommentID != 0) {
                    aq.id(iv_next4).image(R.drawable.exceptional_next4_red);
                    iv_next4.setOnClickListener(new OnClickListener() {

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
                if (commentlEntity.LastCommentID != 0) {
                    aq.id(iv_next5).image(R.drawable.exceptional_next5_red);
                    iv_next5.setOnClickListener(new OnClickListener() {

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
     * Report dialog for the shown entry. It resets the shared tag selection in GlobalApplication,
     * fills five tags and requires typed text; chosen tag titles are appended after a comma and
     * the report goes out with Type 6.
     */
    private void showReport() {
        mTags_live.clear();
        GlobalApplication.getInstance().count = 1;
        GlobalApplication.getInstance().tags.clear();
        GlobalApplication.getInstance().isNext = true;
        
        view = View.inflate(getActivity(),
                R.layout.dialog_to_report, null);
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(getActivity());
        lp.width = screen[0];// 设置宽度//
        lp.height = (int) (screen[1] * 0.6);// 设置高度//
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        mTagListView_live=(TagListView)view.findViewById(R.id.tagview_live);
        final EditText et_content = (EditText) view
                .findViewById(R.id.et_content);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        choose_cam.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
               if (StringUtil.empty(et_content.getText().toString().trim())) {
                    showToast("请输入举报内容！");
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", GlobalApplication.spUtil.getLong(
                            "UserID", 0));
                    params.put("ToUserId", commentlEntity.UserID);

                    // Chosen tags come from GlobalApplication.tags, joined by getCkeckData.
                    if (StringUtil.notEmpty(getCkeckData())) {
                        params.put("ContentMsg", et_content.getText()
                                .toString().trim()
                                + ","
                                + getCkeckData());
                    } else {
                        params.put("ContentMsg", et_content.getText()
                                .toString().trim());
                    }
                    params.put("Type", 6);
                    params.put("ReportId", commentlEntity.VideoShow.VideoShowId);
                    ajaxOfPost("http://m.portal.example/api/AppUserInfo/ReportingInfo", params, true);
                }
            }
        });
        iv_close.setOnClickListener(new OnClickListener() {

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
     * Five report tags, all pre-checked and all with id 1.
     */
    private void setUpData() {
        
        Tag tag = new Tag();
        tag.setId(1);
        tag.setChecked(true);
        tag.setTitle("色情");
        mTags_live.add(tag);
        
        Tag tag2 = new Tag();
        tag2.setId(1);
        tag2.setChecked(true);
        tag2.setTitle("政治");
        mTags_live.add(tag2);
        
        Tag tag3 = new Tag();
        tag3.setId(1);
        tag3.setChecked(true);
        tag3.setTitle("抄袭");
        mTags_live.add(tag3);
        
        Tag tag4 = new Tag();
        tag4.setId(1);
        tag4.setChecked(true);
        tag4.setTitle("广告");
        mTags_live.add(tag4);
        
        Tag tag5 = new Tag();
        tag5.setId(1);
        tag5.setChecked(true);
        tag5.setTitle("其他");
        mTags_live.add(tag5);
        
        mTagListView_live.setTags(mTags_live, getActivity());
    }

    /**
     * Joins the chosen tag titles with commas and drops the trailing one: "a" and "b" give "a,b",
     * and no tags give an empty string.
     */
    private String getCkeckData() {
        String value = "";
        for(int i=0;i<GlobalApplication.getInstance().tags.size();i++){
            value+=(GlobalApplication.getInstance().tags.get(i).getTitle()+",");
        }
        if(StringUtil.notEmpty(value)){
            value = value.substring(0,value.length()-1);
        }
        return value;
    }

    /**
     * Greeting dialog. A dropdown fills the message box from messages and records the index;
     * sending posts that index, not the typed text, and reports success without waiting for the
     * reply.
     */
    private void showSayhi() {
        view = View.inflate(getActivity(),
                R.layout.dialog_selfshow_sendmessage, null);
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        final EditText tv_message = (EditText) view
                .findViewById(R.id.tv_message);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        ImageView iv_popu = (ImageView) view.findViewById(R.id.iv_popu);
        final LinearLayout layout_message = (LinearLayout) view
                .findViewById(R.id.layout_message);
        iv_popu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.popuwindow_recommend, null);
                mPopupWindow = new PopupWindow(mPopView,
                        layout_message.getWidth(), LayoutParams.WRAP_CONTENT,
                        true);
                ListView lv_popu = (ListView) mPopView
                        .findViewById(R.id.lv_popu);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        getActivity(), R.layout.textview_recommend);
                for (int i = 0; i < messages.length; i++) {
                    adapter.add(messages[i]);
                }
                lv_popu.setAdapter(adapter);
                lv_popu.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        tv_message.setText(messages[position]);
                        mPopupWindow.dismiss();
                        // Position 0 is sent as MessageID 1.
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
        lp.width = screen[0];// 设置宽度//
        lp.height = (int) (screen[1] * 0.4);// 设置高度//
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        choose_cam.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong(
                        "UserID", 0));
                params.put("Ids", commentlEntity.UserID);
                params.put("MessageID", messageid);
                ajaxOfPost("http://m.app-host.example/api/AppUserInfo/SendMessages",
                        params, false);
                showToast("发送成功");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Unfollow confirmation for the given user. The sure button posts Unfollow and sets
     * attentionFlag to 0 so its reply can update the button.
     */
    private void showDialog(String title,String content,String sure,String cancle,final int id){
        View view = View.inflate(getActivity(),
                R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(getActivity(),
                view, Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        tv_dialog_cancle.setText(cancle);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        tv_dialog_sure.setOnClickListener(new OnClickListener() {    
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userid",
                        GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("touserid", id);
                ajaxOfPost("http://m.portal.example/api/AppUserInfo/Unfollow", params, false);
                attentionFlag = 0;
                dialog.dismiss();
            }
        });
        tv_dialog_cancle.setOnClickListener(new OnClickListener() {     
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Handles the comment filter tabs, which exist twice with the same actions, and the
        // composer toolbar. Every filter tab also hides the composer.
        switch (v.getId()) {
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
        case R.id.iv_publish_video:// 视频
            // Video mode shows the video area and opens the recorder only when no video has been
            // chosen yet.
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
            publishType = 3;
            iv_publish_face
                    .setImageResource(R.drawable.comment_face_red);
            iv_publish_voice
                    .setImageResource(R.drawable.comment_voice_gray);
            iv_publish_picture
                    .setImageResource(R.drawable.comment_pic_gray);
            iv_publish_video
                    .setImageResource(R.drawable.comment_voide_red);
            iv_myself_link.setImageResource(R.drawable.comment_link_gray);
            break;
        case R.id.iv_publish_picture:// 照片
            rl_play_voice.setVisibility(View.GONE);
            layout_select.setVisibility(View.GONE);
            layout_record_voice.setVisibility(View.GONE);
            layout_gridview.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.GONE);
            ll_face_container.setVisibility(View.GONE);
            publishType = 2;
            iv_publish_face
                    .setImageResource(R.drawable.comment_face_red);
            iv_publish_voice
                    .setImageResource(R.drawable.comment_voice_gray);
            iv_publish_picture
                    .setImageResource(R.drawable.comment_pic_red);
            iv_publish_video
                    .setImageResource(R.drawable.comment_voide_gray);
            iv_myself_link.setImageResource(R.drawable.comment_link_gray);
            break;
        case R.id.iv_publish_voice:// 录音
            layout_select.setVisibility(View.GONE);
            // Voice mode shows the player when a clip exists and the record button otherwise.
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
            iv_publish_face
                    .setImageResource(R.drawable.comment_face_red);
            iv_publish_voice
                    .setImageResource(R.drawable.comment_voice_red);
            iv_publish_picture
                    .setImageResource(R.drawable.comment_pic_gray);
            iv_publish_video
                    .setImageResource(R.drawable.comment_voide_gray);
            iv_myself_link.setImageResource(R.drawable.comment_link_gray);
            break;
        case R.id.iv_publish_face:// 表情
            // The face button toggles the expression pager. Closing it restores the panel for the
            // current publishType and opens the keyboard; opening it hides every other panel and
            // the keyboard.
            if (isFace) {
                isFace = false;
                iv_publish_face
                        .setImageResource(R.drawable.comment_face_red);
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
                    iv_publish_voice
                            .setImageResource(R.drawable.comment_voice_red);
                    iv_publish_picture
                            .setImageResource(R.drawable.comment_pic_gray);
                    iv_publish_video
                            .setImageResource(R.drawable.comment_voide_gray);
                    iv_myself_link.setImageResource(R.drawable.comment_link_gray);
                    break;
                case 2:
                    rl_play_voice.setVisibility(View.GONE);
                    layout_select.setVisibility(View.GONE);
                    layout_record_voice.setVisibility(View.GONE);
                    layout_gridview.setVisibility(View.VISIBLE);
                    rl_video.setVisibility(View.GONE);
                    ll_face_container.setVisibility(View.GONE);
                    iv_publish_voice
                            .setImageResource(R.drawable.comment_voice_gray);
                    iv_publish_picture
                            .setImageResource(R.drawable.comment_pic_red);
                    iv_publish_video
                            .setImageResource(R.drawable.comment_voide_gray);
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
                    iv_publish_voice
                            .setImageResource(R.drawable.comment_voice_gray);
                    iv_publish_picture
                            .setImageResource(R.drawable.comment_pic_gray);
                    iv_publish_video
                            .setImageResource(R.drawable.comment_voide_red);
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
                iv_publish_face
                        .setImageResource(R.drawable.comment_face_gray);
                layout_select.setVisibility(View.GONE);
                layout_record_voice.setVisibility(View.GONE);
                layout_gridview.setVisibility(View.GONE);
                rl_video.setVisibility(View.GONE);
                hideKeyboard();
                ll_face_container.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.tv_post_picture:
            gotoPost(v);
            break;
        case R.id.iv_video_img:
            Intent intent = new Intent(getActivity(),
                    MediaRecorderActivity.class);
            intent.putExtra("videoType", 3);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Resets the filter to all and reloads page one, but only when another filter is active.
     */
    public void gotoAll() {
        if (vType != -1) {
            chooseAll();
            flag = 0;
            curpage = 1;
            getLastData();
        }
    }

    /**
     * 选择全部
     */
    private void chooseAll() {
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
        vType = -1;
    }

    /**
     * 选择视频
     */
    public void gotoVideo1(){
        if (vType != 1) {//如果需要重新请求数据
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
            vType = 1;
            flag = 0;//状态重置为添加
            curpage = 1;//页码重置为第一页
            getLastData();
        }
    }

    /**
     * 选择视频
     */
    public void gotoVideo(){
        // Filter 3.
        if(vType!=3){//如果需要重新请求数据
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
            vType = 3;
            flag = 0;//状态重置为添加
            curpage = 1;//页码重置为第一页
            getLastData();
        }
    }

    /**
     * 选择图片
     */
    public void gotoPicture(){
        // Filter 0.
        if(vType!=0){//如果需要重新请求数据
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
            vType = 0;
            flag = 0;//状态重置为添加
            curpage = 1;//页码重置为第一页
            getLastData();
        }
    }

    /**
     * 选择段子
     */
    public void gotoJokes(){
        // Filter 2.
        if(vType!=2){//如果需要重新请求数据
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
            vType = 2;
            flag = 0;//状态重置为添加
            curpage = 1;//页码重置为第一页
            getLastData();
        }
    }

    /**
     * Loading starts from onCreateView's autoRefresh, so nothing is deferred here.
     */
    @Override
    protected void lazyLoad() {

    }

    private void hideKeyboard() {
        // Hides the keyboard only when the window's input mode is not already hidden and some view
        // has focus.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showKeyboard() {
        // This toggles rather than shows, so calling it while the keyboard is open closes it.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Blocking network download, so it is called only from the background task. It returns null
     * when the connection or decoder fails.
     */
    public BitmapRegionDecoder returnDecoder(String str) {
        BitmapRegionDecoder bitmap = null;
        try{
            URL myFileUrl = new URL(str);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapRegionDecoder.newInstance(is, true);
            is.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaving resets the voice state and stops the media service.
        Constant.CURRENT_STATE = 0;
        if(intent!=null){
            getActivity().stopService(intent);
        }
        //加载历史
        if(checkIfLogined()){
            if(isVisible && commentlEntity!=null){//如果在当前VISIBLE并且存在commentlEntity
                if(commentlEntity.VideoShow.ContentType==1){//如果当前播放的是视频
                    if(isajaxnext==false){//没有切换下一个视频
                        if(jcVideoPlayer!=null){//如果播放器不为空
                            String currtime = jcVideoPlayer.currentTimeTextView.getText().toString();
                            String totaltime = jcVideoPlayer.totalTimeTextView.getText().toString();
                            String[] scurr = currtime.split(":");
                            String[] stotal = totaltime.split(":");
                            int curr = text2int(scurr);
                            int total = text2int(stotal);
                            if (checkIfLogined()) {
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("VId", commentlEntity.VideoShow.VideoShowId);//视频id
                                params.put("NId", 0);//笔记id
                                params.put("WId", commentlEntity.VideoShow.WorkId);//所属视频系列id
                                // Lo is the remaining seconds: "01:30" of "05:00" gives 300 - 90 =
                                // 210. When nothing remains, or both labels read "00:00", the
                                // entry's full length is sent instead.
                                params.put("Lo", total-curr!=0?total-curr:text2int(commentlEntity.VideoShow.VideoLengthText.split(":")));//回看时间
                                params.put("Ce", format.format(new java.util.Date()));//创建时间
                                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                                ajaxOfPost("http://m.app.example/api/AppSeries/AddHistory", params, false);//浏览该视频
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts "h:m:s" or "m:s" text to seconds: "01:02:03" gives 3723 and "05:00" gives 300. Any
     * parse error, including a single field, gives 0.
     */
    private int text2int(String[] split) {
        int t = 0;
        try {
            if (split.length == 3) {
                t = Integer.valueOf(split[0]) * 3600 + Integer.valueOf(split[1]) * 60 + Integer.valueOf(split[2]);
            } else {
                t = Integer.valueOf(split[0]) * 60 + Integer.valueOf(split[1]);
            }
        } catch (Exception e) {
            t = 0;
        }
        return t;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops voice playback and any recording in progress.
        if(voiceManager!=null){
            if(voiceManager.isPlaying()){
                voiceManager.stopPlay();
            }
        }
        if (recorder != null ){
                try {
                    // If stop throws, release runs on a fresh recorder instead of the one that
                    // failed.
                    recorder.stop();
                } catch (Exception e) {
                    recorder = null;
                    recorder = new MediaRecorder();
                }
                recorder.release();
                recorder = null;
        }
        // Saves the video position only when playback happened in this visit, then releases every
        // player and restores the cover.
        if(!isfirstplay){//如果是切换了以后
            if(commentlEntity!=null && JCMediaManager.instance().mediaPlayer!=null){
                GlobalApplication.spUtilVideo.putInt(commentlEntity.VideoShow.VideoShowId+"", (int)JCMediaManager.instance().mediaPlayer.getCurrentPosition());
            }
        }
        JCVideoPlayer.releaseAllVideos();
        if(rl_serial_cover!=null){
            rl_serial_cover.setVisibility(View.VISIBLE);
        }
        isfirstplay = true;
    }

    public void gotoShare(View view){
        setShareContent();
    }

    public void doShare(){
        setShareContent();
    }

    /**
     * Builds the same share link as performShare and opens CustomShareBoard with the series title;
     * the picture falls back to the app logo.
     */
    private void setShareContent() {
        UMImage localImage;
        if(StringUtil.empty(commentlEntity.VideoShow.VideoPictureInfo.SourceUrl)){
            //如果是空就用默认的图片
            localImage = new UMImage(getActivity(), R.drawable.share_logo);
        }else{
            localImage = new UMImage(getActivity(), commentlEntity.VideoShow.VideoPictureInfo.SourceUrl);
        }
        String goods_url = "http://m.app.example"+Constant.SHARE_URL+commentlEntity.VideoShow.VideoShowId;
        if(checkIfLogined()){
            try {
                goods_url = Constant.SHARE_PRE_LOGIN+ GlobalApplication.spUtil.getLong("UserID", 0L)+"&url="+ URLEncoder.encode("http://m.app.example"+Constant.SHARE_URL+commentlEntity.VideoShow.VideoShowId,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            try {
                goods_url = Constant.SHARE_PRE_NOLOGIN+ URLEncoder.encode("http://m.app.example"+Constant.SHARE_URL+commentlEntity.VideoShow.VideoShowId,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        UMWeb web = new UMWeb(goods_url);
        web.setThumb(localImage);
        web.setTitle(commentlEntity.SeriesWorkSite.SeriesTitle);
        web.setDescription(commentlEntity.VideoShow.VideoTitle);
        CustomShareBoard shareBoard = new CustomShareBoard(getActivity(),web);
        shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Resets the composer each time it opens: rebinds views, clears the picture list to the
     * placeholder, installs the recorder, bounty and expression controls, empties the text, and
     * stops and deletes any recorded clip. It reads showCommentWindowEntity, so that must be set
     * first.
     */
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
                // Deleting the clip stops playback, removes the file and brings the record button
                // back.
                voiceManager.stopPlay();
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
        skbGuage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the seek bar while idle (state 0) starts playback from the start.
                // Otherwise the state becomes 5, the previous one goes to LAST_STATE, and the
                // service gets the new position.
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
        // onCreateActionMode returns false, which blocks the text-selection menu, so copy and
        // paste are unavailable in this box.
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

        coppaths.clear();
        paths.clear();
        // A fresh picture list holds only the add placeholder.
        paths.add(String.valueOf(R.drawable.comment_window_add));
        mGridView = (GridView) rootView.findViewById(R.id.grid_zone_hot_tag);
        mAdapter = new SearchAdapter();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIndex = position;

                // The placeholder slot opens the picker for up to 8 photos with the current
                // selection, unless camIndex has reached pathsTotle. Any other slot previews all
                // chosen pictures, except GIFs.
                if (selectIndex == camIndex) {
                    if (camIndex != pathsTotle) {
                        PhotoPicker.builder()
                                .setPhotoCount(8)
                                .setShowCamera(true)
                                .setShowGif(true)
                                .setSelected(coppaths)
                                .start(getContext(), SerialDetailVideoFragment.this, PhotoPicker.REQUEST_CODE);
                    }
                } else {
                    // 照片大图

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


        //点击打赏按钮
        iv_reward = (ImageView) rootView.findViewById(R.id.iv_reward);
        layout_reward = (LinearLayout) rootView.findViewById(R.id.layout_reward);
        et_money = (EditText) rootView.findViewById(R.id.et_money);
        // Accepts 0 or up to five digits without a leading zero, optionally followed by a dot and
        // up to two decimals: "12.5" and "0." pass, "012" and "123456" do not. A failing edit
        // loses its last character, so a third decimal is removed as soon as it is typed.
        String matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";
        final Pattern pat = Pattern.compile(matchs);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Matcher mat = pat.matcher(s);
                boolean rs = mat.matches();
                if (!rs) {
                    if (StringUtil.notEmpty(s.toString().trim())) {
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
                // Toggles the bounty panel and IsReward together.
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
        // Every recording is written to the same file in the app's files directory.
        path += "/mmmm.3gp";
        mRecordButton.setSavePath(path);

        mRecordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {
                // After recording, the player panel replaces the record button. A temporary
                // MediaPlayer reads the clip's length for the seek bar and label, and VoiceManager
                // gets the file and callbacks.
                Log.i("RECORD!!!", "finished!!!!!!!!!! save to " + audioPath);
                handler.removeCallbacks(runnable);
                countdown = 0;
                tv_count_down.setText(countdown + "''");
                layout_record_voice.setVisibility(View.GONE);
                tv_count_down.setText("0''");
                countdown = 0;
                rl_play_voice.setVisibility(View.VISIBLE);
                audioFile = new File(audioPath);
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(audioFile.getAbsolutePath());
                    player.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }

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
                        // playDoing reports seconds, which are turned into milliseconds to match
                        // the seek bar's maximum.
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
                // The timer's first tick comes one second after recording begins, so it shows 1''.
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
        // 105 expressions fill six pages of 20, 20, 20, 20, 20 and 5.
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

        // Resetting camIndex to 0 matches the list holding only the placeholder.
        selectIndex = 0;
        camIndex = 0;
        etContent.setText("");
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
        if (intent != null) {
            getActivity().stopService(intent);
        }
        voiceManager.stopPlay();

        if (audioFile != null) {
            if (audioFile.exists()) {

                audioFile.delete();

            }
            audioFile = null;
        }

        rl_play_voice.setVisibility(View.GONE);
        skbGuage.setProgress(0);
    }

    public void gotoPost(View view) {
        // Checks the text first. With a bounty, the amount must be 1 to 100 and the days 1 to 60
        // before the pay-password check, which leads to gotoSubmit; without a bounty it submits at
        // once.
        if (StringUtil.empty(etContent.getText().toString().trim())) {
            GlobalApplication.getInstance().showToast("请输入内容");
        } else if (IsReward == 1) {
            if (StringUtil.notEmpty(et_money.getText().toString().trim())) {
                RewardMoney = Double.valueOf(et_money.getText().toString()
                        .trim());
            } else {
                RewardMoney = 0;
            }
            if (RewardMoney > 100 || RewardMoney < 1) {
                GlobalApplication.getInstance().showToast("悬赏金额不能小于1或大于100");
            } else {
                if (StringUtil.notEmpty(et_day.getText().toString().trim())) {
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

	public void gotoSubmit() {
		// Publishes by publishType: 1 uploads the clip and then posts AddGodComAudio with its id,
		// 2 sends text and pictures in one request, 0 posts text through AddGodComAudio, and 3
		// starts a video upload whose result arrives through the handler.
		if (publishType == 1) {
			if (audioFile == null) {
				GlobalApplication.getInstance().showToast("请上传语音");
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				// The clip is sent as a file under the VideoTitle key of the upload request.
				params.put("VideoTitle", audioFile);
				dialogWindow.show();
				aq.progress(dialogWindow).ajax("http://m.app-host.example/Upload/UploadAudioFile", params, String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object, AjaxStatus status) {
						if (status.getCode() == 200) {
							Element element = JSON.parseObject(object, Element.class);
							if (element == null) {
								GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
								return;
							}
							String Status = element.Status;
							if ("success".equals(Status)) {
								String message = element.getDatas();
								if (StringUtil.empty(message)) {
									GlobalApplication.getInstance().showToast("发布失败");
								} else {
									AudioID = Integer.valueOf(message);
									Map<String, Object> params = new HashMap<String, Object>();
									params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
									params.put("VideoTitle", etContent.getText().toString().trim());
									params.put("VideoName", et_title.getText().toString().trim());
									params.put("GodComId", showCommentWindowEntity.VideoShowId);
									params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
									params.put("AudioID", AudioID);
									// ContentType 3 marks the voice reply; the text-only reply
									// below uses 2.
									params.put("ContentType", 3);
									putReward(params);
									aq.progress(dialogWindow).ajax("http://m.app-host.example/api/AppVideoShow/AddGodComAudio", params, String.class, new AjaxCallback<String>() {
										@Override
										public void callback(String url, String object, AjaxStatus status) {
											if (dialogWindow != null) {
												dialogWindow.dismiss();
											}
											if (status.getCode() == 200) {
												Element element = JSON.parseObject(object, Element.class);
												if (element == null) {
													GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
													return;
												}
												String Status = element.Status;
												if ("success".equals(Status)) {
													GlobalApplication.getInstance().showToast("发布成功");
													mPullToRefreshView.autoRefresh();
													
													aq.id(rl_bottom_window).gone();
												} else if ("error".equals(Status)) {
													showToast(element.getMessage());
												}
											} else {
												showToast("错误码：" + status.getCode());
											}
										}
									});
								}
							} else if ("error".equals(Status)) {
								showToast(element.getMessage());
							}
						} else {
							showToast("错误码：" + status.getCode());
							if (dialogWindow != null) {
								dialogWindow.dismiss();
							}
						}
					}
				});
			}
		} else if (publishType == 2) {
			if (CollectionUtils.isEmpty(paths)) {
				GlobalApplication.getInstance().showToast("请选择图片");
			} else if (1 == paths.size()) {
				GlobalApplication.getInstance().showToast("请选择图片");
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
				params.put("VideoTitle", etContent.getText().toString().trim());
				params.put("VideoName", et_title.getText().toString().trim());
				params.put("GodComId", showCommentWindowEntity.VideoShowId);
				params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
				// the last entry is the "add" placeholder, so it is skipped
				for (int i = 0, size = paths.size() - 1; i < size; i++) {
					if (!paths.get(i).equals(String.valueOf(com.tallario.entertainment.R.drawable.comment_window_add))) {
						// Files are sent as pic0, pic1 and so on.
						params.put("pic" + i, new File(paths.get(i)));
					}
				}
				putReward(params);
				dialogWindow.show();
				aq.progress(dialogWindow).ajax("http://m.app-host.example/upload/UploadGodComImage", params, String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String json, AjaxStatus status) {
						if (dialogWindow != null) {
							dialogWindow.dismiss();
						}
						if (status.getCode() == 200) {
							Element element = JSON.parseObject(json, Element.class);
							if (element == null) {
								GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
								return;
							}
							String Status = element.Status;
							if ("success".equals(Status)) {
								GlobalApplication.getInstance().showToast("发布成功");
								mPullToRefreshView.autoRefresh();

								aq.id(rl_bottom_window).gone();
							} else if ("error".equals(Status)) {
							}
						}
					}
				});
				
			}
		} else if (publishType == 0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
			params.put("VideoTitle", etContent.getText().toString().trim());
			params.put("VideoName", et_title.getText().toString().trim());
			params.put("GodComId", showCommentWindowEntity.VideoShowId);
			params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
			params.put("AudioID", "");
			params.put("ContentType", 2);
			putReward(params);
			dialogWindow.show();
			aq.progress(dialogWindow).ajax("http://m.app-host.example/api/AppVideoShow/AddGodComAudio", params, String.class, new AjaxCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					if (dialogWindow != null) {
						dialogWindow.dismiss();
					}
					if (status.getCode() == 200) {
						Element element = JSON.parseObject(object, Element.class);
						if (element == null) {
							GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
							return;
						}
						String Status = element.Status;
						if ("success".equals(Status)) {
							GlobalApplication.getInstance().showToast("发布成功");
							mPullToRefreshView.autoRefresh();
							
							aq.id(rl_bottom_window).gone();
						} else if ("error".equals(Status)) {
						}
					}
				}
			});
		} else if (publishType == 3) {
			if (StringUtil.empty(mPath)) {
				showToast("请选择视频！");
			} else {
				int id = PolyvULNotificationService.getId(mPath);
				etContent.getText().toString().trim();
				File file = new File(mPath);
				String str = file.getName();
				int dot = str.lastIndexOf(".");
				// The upload title is the file name without its last extension: "clip.mp4" gives
				// "clip", "video" stays "video".
				String title = dot == -1 ? str : str.substring(0, dot);
				uploader = PolyvUploaderManager.getPolyvUploader(mPath, title, "示例平台");
				MyUploadListener uploadListener = new MyUploadListener(id);
				uploader.setUploadListener(uploadListener);
				uploader.start();
				rl_cover.setVisibility(View.VISIBLE);
			}
			
		}
		
	}

	/** The bounty (IsReward 0 when none), sent with the comment as ExceptionalPublishActivity sends it. */
	private void putReward(Map<String, Object> params) {
		// Sent with every reply kind. The values are whatever gotoPost and showInput last set.
		params.put("IsReward", IsReward);
		params.put("RewardMoney", RewardMoney);
		params.put("RewardDay", RewardDay);
		params.put("PayPwd", password);
	}

	private void getIsSeetingPW() {
		// Asks whether a pay password exists, along with the value compared with the bounty;
		// processSuccess handles the reply.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
		ajaxOfPost("http://m.videoapp.example/api/AppUserInfo/GetUserPayPwd", params, true);
	}


	private void showInput() {
		// Password dialog at the bottom, 30% of the screen tall. Pay stores the password and
		// submits, and the dialog stays open.
		View view = View.inflate(getActivity(), com.tallario.entertainment.R.layout.dialog_input_password, null);
		final Dialog dialog = new Dialog(getActivity(), com.tallario.entertainment.R.style.action_sheet);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		final EditText et_pwd = (EditText) view.findViewById(com.tallario.entertainment.R.id.et_pwd);
		final TextView tv_pay = (TextView) view.findViewById(com.tallario.entertainment.R.id.tv_pay);
		final TextView tv_forgort_pwd = (TextView) view.findViewById(com.tallario.entertainment.R.id.tv_forgort_pwd);
		tv_forgort_pwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SetPayPasswordActivity.class);
				startActivity(intent);
			}
		});
		int[] size = Utils.getScreenSize(getActivity());
		lp.width = size[0];
		lp.height = (int) (size[1] * 0.3);
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		ImageView iv_close = (ImageView) view.findViewById(com.tallario.entertainment.R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password = et_pwd.getText().toString().trim();
				if (StringUtil.empty(password)) {
					GlobalApplication.getInstance().showToast("支付密码不能为空！");
				} else {
					gotoSubmit();
					if (MyselfActivity.getMyselfActivity() != null) {
						MyselfActivity.getMyselfActivity().isRefresh = true;
					}
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// Forwards to the share SDK first. A picker or preview result then rebuilds the grid: kept
		// pictures stay, camIndex becomes their count, and new paths go before the placeholder.
		// With A and B chosen and a result of B and C, A is removed and C added, leaving B, C and
		// the placeholder with camIndex 2.
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, mIntent);
		getActivity();
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PhotoPicker.REQUEST_CODE) {// 返回照片的时候requestCode为233
				ArrayList<String> selected = mIntent.getStringArrayListExtra("SELECTED_PHOTOS");
				paths.subList(0, paths.size() - 1).retainAll(selected);
				coppaths.retainAll(selected);
				camIndex = paths.size() - 1;
				mAdapter.notifyDataSetChanged();
				for (String path : selected) {
					if (!paths.contains(path)) {
						camIndex++;
						mAdapter.addItem(mAdapter.getCount() - 1, path);
					}
				}
			} else if (requestCode == PhotoPreview.REQUEST_CODE) {// 返回照片的时候requestCode为666
				ArrayList<String> selected = mIntent.getStringArrayListExtra("SELECTED_PHOTOS");
				paths.subList(0, paths.size() - 1).retainAll(selected);
				coppaths.retainAll(selected);
				camIndex = paths.size() - 1;
				mAdapter.notifyDataSetChanged();
				for (String path : selected) {
					if (!paths.contains(path)) {
						camIndex++;
						mAdapter.addItem(mAdapter.getCount() - 1, path);
						
					}
				}
			}
		}
	}

	public Uri getPath(Uri uri) {
		// Converts a content URI to a file URI through ChooseFileUtil.
		String realPath = ChooseFileUtil.getPath(getActivity(), uri);
		return Uri.fromFile(new File(realPath));
	}

	public void onEventMainThread(String path) {
		// Receives a recorded video path. An empty one only shows a toast; otherwise it becomes
		// mPath, the video panel opens, and its thumbnail appears when one can be read.
		if (StringUtil.empty(path)) {
			GlobalApplication.getInstance().showToast("未找到该视频");
		} else {
			mPath = path;
			layout_select.setVisibility(View.GONE);
			layout_record_voice.setVisibility(View.GONE);
			layout_gridview.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			ll_face_container.setVisibility(View.GONE);
			Bitmap bitmap = getVideoThumbnail(path);
			if (bitmap != null) {
				iv_video_img.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 获取视频缩略图
	 */
	public Bitmap getVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			// getFrameAtTime takes microseconds, so 2000000 picks a frame near the two-second
			// mark.
			bitmap = retriever.getFrameAtTime(2000000);//获取第2秒的帧，单位是微妙(us)  
		} catch (IllegalArgumentException ex) {
			// Assume this is a corrupt video file  
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException | java.io.IOException ex) {
				// Ignore failures while cleaning up   
				ex.printStackTrace();
			}
		}
		
		return bitmap;
	}

	/**
	 * Milliseconds to m:ss with both fields padded to two digits: 65000 gives "01:05". Minutes are
	 * not folded into hours, so 3723000 gives "62:03".
	 */
	protected static String intToString(int ms) {
		int second = ms / 1000;
		int m = second / 60;
		int s = second % 60;
		if (m <= 9) {
			String mm = "0" + m;
			if (s <= 9) {
				String ss = "0" + s;
				return mm + ":" + ss;
			}
			return mm + ":" + s;
		} else {
			if (s <= 9) {
				String ss = "0" + s;
				return m + ":" + ss;
			}
			return m + ":" + s;
		}
	}

	private void play(String audiopath2) {
		// Cycles CURRENT_STATE: 0 becomes 1, 1 becomes 2, 2 becomes 3 and 3 goes back to 2. The
		// icon alternates and the service gets the path each time.
		switch (Constant.CURRENT_STATE) {
			case 0:
				Constant.CURRENT_STATE = 1;
				iv_play_voice.setImageResource(com.tallario.entertainment.R.drawable.mediaplayer_pause);
				startMediaService(audiopath2);
				break;
			case 1:
				Constant.CURRENT_STATE = 2;
				iv_play_voice.setImageResource(com.tallario.entertainment.R.drawable.mediaplayer_play);
				startMediaService(audiopath2);
				break;
			case 2:
				Constant.CURRENT_STATE = 3;
				iv_play_voice.setImageResource(com.tallario.entertainment.R.drawable.mediaplayer_pause);
				startMediaService(audiopath2);
				break;
			case 3:
				Constant.CURRENT_STATE = 2;
				iv_play_voice.setImageResource(com.tallario.entertainment.R.drawable.mediaplayer_play);
				startMediaService(audiopath2);
				break;
			default:
				break;
		}
	}

	private void startMediaService(int progress, String audiopath2) {
		if (intent == null) {
			intent = new Intent(getActivity(), MediaService.class);
		}
		// Seek variant: adds the position to the shared intent. Both variants send voicetype 7.
		intent.putExtra("progress", progress);
		intent.putExtra("datasource", audiopath2);
		intent.putExtra("voicetype", 7);
		getActivity().startService(intent);
		
	}

	private void startMediaService(String audiopath2) {
		if (intent == null) {
			intent = new Intent(getActivity(), MediaService.class);
		}
		intent.putExtra("datasource", audiopath2);
		intent.putExtra("voicetype", 7);
		getActivity().startService(intent);
	}

	/**
	 * One expression page: slices 20 names for pages 1 to 5 and the rest for page 6, then adds a
	 * delete key.
	 */
	private View getGridChildView(int i) {
		ExpandGridView gv;
		View view = View.inflate(getActivity(), com.tallario.entertainment.R.layout.expression_gridview, null);
		gv = (ExpandGridView) view.findViewById(com.tallario.entertainment.R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);
		} else if (i == 2) {
			list.addAll(reslist.subList(20, 40));
		} else if (i == 3) {
			List<String> list2 = reslist.subList(40, 60);
			list.addAll(list2);
		} else if (i == 4) {
			List<String> list3 = reslist.subList(60, 80);
			list.addAll(list3);
		} else if (i == 5) {
			List<String> list4 = reslist.subList(80, 100);
			list.addAll(list4);
		} else if (i == 6) {
			List<String> list5 = reslist.subList(100, reslist.size());
			list.addAll(list5);
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = (String) expressionAdapter.getItem(position);
				try {
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class clz = Class.forName("com.tallario.entertainment.utils.SmileUtils");
						Field field = clz.getField(filename);
						etContent.append(SmileUtils.getSmiledText(getActivity(), (String) field.get(null)));
					} else { // 删除文字或者表情
						
						// Delete removes a whole expression when the text from the last "[" up to
						// the cursor is a known key, otherwise one character. With "hi[x]" and
						// "[x]" known, all three characters go.
						if (!TextUtils.isEmpty(etContent.getText())) {
							
							int selectionStart = etContent.getSelectionStart();// 获取光标的位置
							if (selectionStart > 0) {
								String body = etContent.getText().toString();
								String tempStr = body.substring(0, selectionStart);
								int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
								if (i != -1) {
									CharSequence cs = tempStr.substring(i, selectionStart);
									if (SmileUtils.containsKey(cs.toString()))
										etContent.getEditableText().delete(i, selectionStart);
									else
										etContent.getEditableText().delete(selectionStart - 1, selectionStart);
								} else {
									etContent.getEditableText().delete(selectionStart - 1, selectionStart);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
		return view;
	}

	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		// Names run from ee_1 to ee_getSum in order.
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;
			reslist.add(filename);
		}
		return reslist;
	}

	/**
	 * Adapter for commentList. A row shows the author, or for a reply the replier with the quoted
	 * text after @. Tapping the count toggles praise at once and sends it, and tapping the text
	 * opens copy, report and reply.
	 */
	class SelfShowCommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isNotEmpty(commentList) ? commentList
					.size() : 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_selfshow_comment, null);
			}
			final EntertainmentCommentlEntity.VideoShow.VideoShowComment videoShowComment=commentList.get(position);
			
			RoundImageView imageView = AbViewHolder.get(view,
					R.id.iv_search_item_avatar);
			TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
			TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);
			TextView tv_praise_count = AbViewHolder.get(view,
					R.id.tv_praise_count);
			final TextView tv_comment_content = AbViewHolder.get(view, R.id.tv_comment_content);
			TextView tv_comment_to = AbViewHolder.get(view, R.id.tv_comment_to);

			if(StringUtil.empty(videoShowComment.ReplyContent))
			{
				aq.id(imageView).image(videoShowComment.HeadImg);
				tv_comment_to.setVisibility(View.GONE);
				tv_name.setText(videoShowComment.NickName);
			}
			else
			{
				aq.id(imageView).image(videoShowComment.ReplyHeadImg);
				tv_comment_to.setVisibility(View.VISIBLE);
				tv_name.setText(videoShowComment.CommentNickName);	
				
				Spannable span = SmileUtils.getSmiledText(getActivity(), "@"+videoShowComment.NickName+"  "+videoShowComment.ReplyContent);
				// The red span covers "@" plus the nickname, hence length + 1.
				span.setSpan(new ForegroundColorSpan(Color.RED),0,videoShowComment.NickName.length()+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				tv_comment_to.setText(span, TextView.BufferType.SPANNABLE);
			}
			
			tv_createtime.setText(videoShowComment.CreateTime);
			if(videoShowComment.TopCount==0)
			{
				tv_praise_count.setText("");
			}
			else
			{
				tv_praise_count.setText(videoShowComment.TopCount+"");
			}
			
			if(StringUtil.empty(videoShowComment.Content))
			{
				tv_comment_content.setVisibility(View.GONE);
			}
			else
			{
				tv_comment_content.setVisibility(View.VISIBLE);
				Spannable span = SmileUtils.getSmiledText(getActivity(), videoShowComment.Content.trim());
				tv_comment_content.setText(span, TextView.BufferType.SPANNABLE);
			}
			
			if(videoShowComment.IsZan)
			{
				Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.selfshow_mypraise);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				tv_praise_count.setCompoundDrawables(leftDrawable, null, null, null);
			}
			else
			{
				Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.selfshow_praise);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				tv_praise_count.setCompoundDrawables(leftDrawable, null, null, null);
			}
			
			// Praise changes the item before the request; the reply only redraws the list.
			tv_praise_count.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					if(videoShowComment.IsZan)
					{
						videoShowComment.IsZan=false;
						videoShowComment.TopCount=videoShowComment.TopCount-1;
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("VideoShowId", videoShowComment.Id);
						ajaxOfPost("http://m.app.example/api/AppVideoShow/CancelCommentZan", params,false);
					}
					else
					{
						videoShowComment.IsZan=true;
						videoShowComment.TopCount=videoShowComment.TopCount+1;
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("VideoShowId", videoShowComment.Id);
						ajaxOfPost("http://m.portal.example/api/AppVideoShow/VideoCommentZan", params,false);
					}
				}
			});
			
			tv_comment_content.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_selfshow_reply_comment, null);
			        mPopupWindow = new PopupWindow(mPopView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
			        
			        mPopupWindow.showAsDropDown(v, 170, 0);
			        mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
			        mPopupWindow.setFocusable(true);
			        mPopupWindow.setOutsideTouchable(true);
			        mPopupWindow.update();
			        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
						}
					});
			        
			     
			        TextView tv_copy=(TextView)mPopView.findViewById(R.id.tv_copy);
					TextView tv_report=(TextView)mPopView.findViewById(R.id.tv_report);
					TextView tv_reply=(TextView)mPopView.findViewById(R.id.tv_reply);
					
					tv_copy.setOnClickListener(new View.OnClickListener()
					{
						@SuppressWarnings("deprecation")
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
				            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				            cm.setText(tv_comment_content.getText().toString());
				            showToast("复制成功");
						}
					});
					
					tv_report.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							showReport();
						}
					});
					
					tv_reply.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							showKeyboard();
							// Reply stores the quoted text and the comment id, then opens the
							// keyboard.
							replaycomment=tv_comment_content.getText().toString();
							commentId=videoShowComment.Id;
						}
					});
				}
			});
			
			return view;
		}
	}

	/**
	 * Grid adapter over paths. The last cell is always the add button.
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

		public void addItem(int position, String imagePaths) {
			paths.add(position, imagePaths);
			coppaths.add(position, imagePaths);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(getActivity(),
						R.layout.item_comment_window_picture, null);
			}
			String info = paths.get(position);
			ImageView iv_myself_img = AbViewHolder
					.get(view, R.id.iv_myself_img);
			TextView tv_delete = AbViewHolder.get(view, R.id.tv_delete);
			tv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deleting re-adds the placeholder when the grid is at pathsTotle and ends in
					// a picture, then removes the entry from paths and coppaths and lowers
					// camIndex.
					if(pathsTotle == getCount() && !paths.get(getCount()-1).equals(String.valueOf(R.drawable.comment_window_add)))
					{
						paths.add(getCount() -1, String.valueOf(R.drawable.comment_window_add));
					}
					paths.remove(position);
					coppaths.remove(position);
                    camIndex--;	
					notifyDataSetChanged();
				}
			});
			// The last cell shows the add icon without a delete button.
			if (getCount() - 1 == position) {
				aq.id(iv_myself_img).image(R.drawable.comment_window_add);
				aq.id(tv_delete).gone();
			} else {
				aq.id(tv_delete).visible();
				File file = new File(info);
				// Picture files load at a 300-pixel target width.
				aq.id(iv_myself_img).image(file, 300);
			}
			return view;
		}
	}

	/**
	 * Turns upload callbacks into handler messages so UI changes run on the main thread: 1
	 * progress, 2 success with the vid, sent 500 ms late, and 3 failure with its category.
	 */
	private class MyUploadListener implements PolyvUploader.UploadListener {
		private int id;
		public MyUploadListener(int id) {
			this.id = id;
		}

		/**
		 * 上传失败，获取错误信息
		 */
		@Override
		public void fail(int category) {
			Message msg = handler.obtainMessage();
			msg.what=3;
			Bundle bundle = new Bundle();
			bundle.putInt("error", category);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		/**
		 * 获取上传结果， 百分比＝count/total
		 */
		@Override
		public void upCount(long count, long total) {			
			int upProgress = (int)(count*100/total);
			// 向主线程发送消息，更新ui线程中的进度
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putLong("count", count);
			bundle.putLong("total", total);
			msg.setData(bundle);
			msg.what = 1;
			handler.sendMessage(msg);
		}

		/**
		 * 上传成功
		 */
		@Override
		public void success(long total,String vid) {
			Message msg = handler.obtainMessage();			
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("vid",vid);
			msg.setData(bundle);
			handler.sendMessageDelayed(msg, 500);
		}
	}

    // 旧数据适配器
    class SearchAdapter2 extends BaseAdapter {
        /**
         * Holds the list passed to setDataList, not a copy.
         */
        private List<ShowsSerialEntity> dataList = null;

        public void setDataList(List<ShowsSerialEntity> dataList) {
            this.dataList = dataList;
            // notifyDataSetInvalidated makes the list rebuild every row.
            notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(dataList) ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View entryView = convertView != null ? convertView : View.inflate(getActivity(), R.layout.item_seriese_new_updata_text, null);
            final ShowsSerialEntity data = dataList.get(position);
            TextView tv_content = AbViewHolder.get(entryView, R.id.tv_content);
			final LinearLayout layout_praise = AbViewHolder.get(entryView, R.id.layout_praise);
			final LinearLayout layout_trample = AbViewHolder.get(entryView, R.id.layout_trample);
			LinearLayout layout_reprint = AbViewHolder.get(entryView, R.id.layout_reprint);
            final LinearLayout layout_comment = AbViewHolder.get(entryView, R.id.layout_comment);

			final TextView tv_praise = AbViewHolder.get(entryView, R.id.tv_praise);
			final TextView tv_trample = AbViewHolder.get(entryView, R.id.tv_trample);
            TextView tv_reprint = AbViewHolder.get(entryView, R.id.tv_reprint);
            TextView tv_comment = AbViewHolder.get(entryView, R.id.tv_comment);
			final RelativeLayout rl_play_voice = AbViewHolder.get(entryView, R.id.rl_play_voice);
			final JCVoicePlayerStandard jc = AbViewHolder.get(entryView, R.id.voice_player);

			// 音频路径
			if (StringUtil.empty(data.VideoAudioUrl)) {
				// Rows without audio hide the player.
				rl_play_voice.setVisibility(View.GONE);
			} else {
				rl_play_voice.setVisibility(View.VISIBLE);
				jc.setUp(data.VideoAudioUrl, "");
			}

			// 原创或转载标记
			if (data.Source == 1) {
				// Source 1 gets the first prefix and any other value the second.
				tv_content.setText(Html.fromHtml("<font color='#FFD100'>[原创] </font>" + data.Title));
			} else {
				tv_content.setText(Html.fromHtml("<font color='#FFD100'>[转载] </font>" + data.Title));
			}

            // 点赞数
            if (data.TopCount == 0) {
                tv_praise.setText("赞");
            } else {
                tv_praise.setText(data.TopCount + "");
            }
            // 踩数
            if (data.StepCount == 0) {
                tv_trample.setText("踩");
            } else {
                tv_trample.setText(data.StepCount + "");
            }
            // 评论数
            if (data.CommentCount == 0) {
                tv_comment.setText("评论");
            } else {
                tv_comment.setText(data.CommentCount + "");
            }
			// 显示点赞状态
			Drawable dra = null;
			if (data.IsZan) {
				dra = getResources().getDrawable(R.drawable.selfshow_mypraise);
				dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
				tv_praise.setCompoundDrawables(dra, null, null, null);
			} else {
				dra = getResources().getDrawable(R.drawable.selfshow_praise);
				dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
				tv_praise.setCompoundDrawables(dra, null, null, null);
			}
			// 显示踩状态
			if (data.IsCai) {
				dra = getResources().getDrawable(R.drawable.entertainment_trample_me);
				dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
				tv_trample.setCompoundDrawables(dra, null, null, null);
			} else {
				dra = getResources().getDrawable(R.drawable.entertainment_trample);
				dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
				tv_trample.setCompoundDrawables(dra, null, null, null);
			}

			// 视频内容点击
			tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping another episode opens it through GetShowidBySeriesid; tapping the
					// current one does nothing.
					if (data.ShowId != commentlEntity.VideoShow.VideoShowId) {
						//	如果是旧数据	表示子动态（剧集）
						serialId = mySeriesId;
						videotype = commentlEntity.VideoShow.ContentType;
						showid = data.ShowId;
						Map<String, Object> params = new HashMap<>();
						params.put("seriesId", mySeriesId);
						params.put("videoType", -1);
						params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
						// 直接获取该子动态的评论
						ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, true);
					}
				}
			});
			// 点赞功能
			layout_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					// Praise and trample are optimistic here. The item changes and redraws before
					// the request, and only when neither was set.
					if (checkIfLogined()){
						// 如果没有点赞过
						if (!data.IsCai && !data.IsZan) {
							data.IsZan = true;
							data.TopCount++;
							Map<String, Object> params = new HashMap<>();
							params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
							params.put("VideoShowId", data.ShowId);
							ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowZan", params, false);
							notifyDataSetChanged();
						}
					} else {
						callbackNeedLogin();
					}
				}
			});
			// 踩
			layout_trample.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					if (checkIfLogined()){
						// 如果没有踩过
						if (!data.IsZan && !data.IsCai) {
							data.IsCai = true;
							data.StepCount++;
							Map<String, Object> params = new HashMap<>();
							params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
							params.put("VideoShowId", data.ShowId);
							ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowCai", params, false);
							notifyDataSetChanged();
						}
					} else {
						callbackNeedLogin();
					}
				}
			});
			// 分享
			layout_reprint.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					// Shares the episode with a fixed title and its own image, falling back to the
					// app icon.
					UMImage image = null;
					if (StringUtil.empty(data.ImagUrl)) {
						image = new UMImage(getActivity(), R.drawable.icon_app);
					} else {
						image = new UMImage(getActivity(), data.ImagUrl);
					}
					String pathUrl = "http://m.app.example" + Constant.SHARE_URL + data.ShowId;
					if (checkIfLogined()){
						try {
							pathUrl = Constant.SHARE_PRE_LOGIN+ GlobalApplication.spUtil.getLong("UserID", 0L)
									+"&url="+ URLEncoder.encode("http://m.app.example" + Constant.SHARE_URL + data.ShowId,"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}else {
						try {
							pathUrl = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.app.example" + Constant.SHARE_URL + data.ShowId,"utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					UMWeb web = new UMWeb(pathUrl);
					web.setThumb(image);  //缩略图
					web.setTitle("友画说-热点");//标题
					web.setDescription(data.Title);//描述
					CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), web);
					shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				}
			});
			// 评论
			layout_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Comment tap navigates exactly like tapping the text.
					if (data.ShowId != commentlEntity.VideoShow.VideoShowId) {
						//	如果是旧数据	表示子动态（剧集）
						serialId = mySeriesId;
						videotype = commentlEntity.VideoShow.ContentType;
						showid = data.ShowId;
						Map<String, Object> params = new HashMap<>();
						params.put("seriesId", mySeriesId);
						params.put("videoType", -1);
						params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
						// 直接获取该子动态的评论
						ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, true);
					}
				}
			});
            return entryView;
        }
    }

	// 新数据适配器
	class SearchAdapter1 extends BaseAdapter {
		/**
		 * Holds the list passed to setDataList, the same RecentUpdatesList the fragment keeps
		 * appending to.
		 */
		private List<ShowsSerialEntity> dataList = null;

		public void setDataList(List<ShowsSerialEntity> dataList) {
			this.dataList = dataList;
			notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(dataList) ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View entryView = convertView != null ? convertView : View.inflate(getActivity(), R.layout.item_seriese_new_updata, null);
			final ShowsSerialEntity info = dataList.get(position);
			ImageView iv_item_updata_pic = AbViewHolder.get(entryView, R.id.iv_item_updata_pic);
			TextView tv_item_updata_title = AbViewHolder.get(entryView, R.id.tv_item_updata_title);
			LinearLayout layout_item_updata_marks = AbViewHolder.get(entryView, R.id.layout_item_updata_marks);
			TextView tv_item_updata_time = AbViewHolder.get(entryView, R.id.tv_item_updata_time);
			TextView tv_item_updata_ear = AbViewHolder.get(entryView, R.id.tv_item_updata_ear);
			RelativeLayout rl_all = AbViewHolder.get(entryView, R.id.rl_all);

			// 图片所在路径
			if (StringUtil.notEmpty(info.ImagUrl)) {
				// GIF URLs load animated. All others, including an empty URL, load as stills with
				// the default placeholder.
				if (info.ImagUrl.contains(".gif")) {
					Glide.with(SerialDetailVideoFragment.this.getActivity()).load(info.ImagUrl).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_item_updata_pic);
				} else {
					Glide.with(SerialDetailVideoFragment.this.getActivity()).load(info.ImagUrl).asBitmap().centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_item_updata_pic);
				}
			} else {
				Glide.with(SerialDetailVideoFragment.this.getActivity()).load(info.ImagUrl).asBitmap().centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_item_updata_pic);
			}
			if (StringUtil.empty(info.Title)) {
				tv_item_updata_title.setText("");
			} else {
				tv_item_updata_title.setText(info.Title);
			}
			// removeAllViews first keeps recycled rows from piling up tags. "a,b" gives two tag
			// views and a value without a comma gives one.
			layout_item_updata_marks.removeAllViews();
			if (StringUtil.notEmpty(info.MarkText)) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				if (info.MarkText.contains(",")) {
					String[] marks = info.MarkText.split(",");
					if (marks != null) {
						for(int i = 0;i<marks.length;i++) {
							View textview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_seriese_updata, null);
							textview.setLayoutParams(lp);
							TextView tv = (TextView)textview.findViewById(R.id.tv_title);
							tv.setText(marks[i]);
							layout_item_updata_marks.addView(textview);
						}
					}
				} else {
					View textview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_seriese_updata, null);
					textview.setLayoutParams(lp);
					TextView tv = (TextView)textview.findViewById(R.id.tv_title);
					tv.setText(info.MarkText);
					layout_item_updata_marks.addView(textview);
				}
			}
			// 发布时间
			if (StringUtil.notEmpty(info.CreateTime)) {
				aq.id(tv_item_updata_time).text(info.CreateTime);
			} else {
				aq.id(tv_item_updata_time).text("");
			}
			// 浏览次数显示
			if (info.WatchCount == 0) {
				aq.id(tv_item_updata_ear).text("0");
			} else {
				aq.id(tv_item_updata_ear).text(String.valueOf(info.WatchCount));
			}
			// The entry on screen gets the theme color in the list.
			if (info.ShowId == commentlEntity.VideoShow.VideoShowId) {
				tv_item_updata_title.setTextColor(getResources().getColor(R.color.them_color));
			} else {
				tv_item_updata_title.setTextColor(getResources().getColor(R.color.text_color_black));
			}

			rl_all.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping another episode opens it and marks isajaxnext.
					if (info.ShowId != commentlEntity.VideoShow.VideoShowId) {
						serialId = mySeriesId;
						videotype = commentlEntity.VideoShow.ContentType;
						showid = info.ShowId;

						Map<String, Object> params = new HashMap<>();
						params.put("seriesId", mySeriesId);
						params.put("videoType", -1);
						params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
						ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, true);
						isajaxnext = true;
					}
				}
			});
			return entryView;
		}
	}
}
