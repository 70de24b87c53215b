/*
 * Renders a list of user comments on a video, one recycled row per comment, and wires each row's
 * buttons to follow, praise, step, report, share, chat and navigation actions. For each row,
 * getView reads one EvaluationOfGodEntity and lays out a picture grid, a video player or a voice
 * player depending on ContentType, then fills in the author, counts and the relation state. Taps
 * that change data update the entity first, refresh the list with notifyDataSetChanged, and then
 * send the request through the fragment's ajaxOfGet or ajaxOfPost. The report and share taps store
 * the row index in sharePosition, and showReport and setShareContent read the comment from that
 * index when they build their request. The "more" popup and the report dialog are kept in adapter
 * fields, so only one of each is current at a time, and the report tag selection lives in shared
 * GlobalApplication state that showReport resets each time it opens.
 */
package com.tallario.entertainment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.entity.HotCommentWindowEntity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.ExceptionalCommentActivity;
import com.tallario.entertainment.ui.LookSerialVideoActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.PhotoLookBigActivity;
import com.tallario.entertainment.ui.RedPacketInviteActivity;
import com.tallario.entertainment.ui.ReprintCommentActivity;
import com.tallario.entertainment.ui.seriese.fragment.LookVideoCommentFragment;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.SmileUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.hxvideo.util.AsyncTask;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.MyGifView;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description:玩家评论
 */
public class LookVideoCommentAdapter extends BaseListAdapter<EvaluationOfGodEntity> {

    /**
     * Content view of the report dialog, inflated again on each showReport call and set into the
     * dialog.
     */
    private View view;

    /**
     * The hosting activity, used for the login check, the sound effect, starting screens and the
     * login prompt; the constructor's cast means the adapter only works inside a
     * LookSerialVideoActivity.
     */
    private LookSerialVideoActivity activity;

    /**
     * Owning fragment: Glide loads are bound to it, its ajax helpers send every request, its
     * mlistview anchors the popups and share board, and its VideoType goes to the comment screen.
     */
    private LookVideoCommentFragment fragment;

    /**
     * Replaced with a new AQuery on every getView call and reused by the row's avatar and
     * navigation-icon loads.
     */
    protected AQuery aq;

    /**
     * The popup opened from a row's arrow icon; each open replaces the previous instance, and the
     * option handlers dismiss whichever one is current.
     */
    private PopupWindow mPopupWindow;

    /**
     * Layout inflated for the current popup, which the option views are looked up in.
     */
    private View mPopView;

    /**
     * Overlay supplied by the caller, made visible while the arrow popup is showing and hidden
     * again by the popup's dismiss listener.
     */
    private RelativeLayout mCanversLayout;

    /**
     * 举报内容
     */
    private TagListView mTagListView_live;

    /**
     * Held separately from activity because intents, layout inflation and resource lookups use it
     * directly.
     */
    private Context context;

    /**
     * Row index of the comment that is being reported or shared, written just before showReport or
     * gotoShare runs and read back with getItem when the request is built.
     */
    private int sharePosition;

    String shorturl;

    private int from;

    private final Rect mRect = new Rect();

    private BitmapRegionDecoder mDecoder;

    /**
     * Ids of the comments whose video play has already been counted by this adapter, so a play is
     * reported at most once per comment while the adapter lives.
     */
    List<Integer> videoid = new ArrayList<Integer>();


    /**
     * Report reasons shown in the dialog's tag list; showReport clears it before setUpData adds
     * the five entries again, so they do not pile up across openings.
     */
    private List<Tag> mTags_live = new ArrayList<Tag>();

    private String[] messages = {"不好意思,冒昧打扰,可以认识一下吗?", "你好,看你的资料不错,可以聊聊吗?",
            "你好,希望我们能有进一步的了解", "你好,有兴趣互相认识一下吗?",
            "能在这里遇见也算缘分,我们聊聊吧！", "嗨,可以聊聊吗?", "很高兴在这里遇见你,交个朋友吧!",
            "寻找有缘人,聊聊?", "我上线啦!一起聊聊人生吧!"};
    int messageid = 9;

    /**
     * The context must be a LookSerialVideoActivity, otherwise the cast below throws
     * ClassCastException while the adapter is being built.
     */
    public LookVideoCommentAdapter(Context context, LookVideoCommentFragment fragment, int from, RelativeLayout canversLayout) {
        super(context);
        this.context = context;
        activity = (LookSerialVideoActivity) context;
        this.fragment = fragment;
        this.mCanversLayout = canversLayout;
        this.from = from;
    }

    /**
     * Because rows are recycled, every view whose visibility, text or listener depends on the
     * comment is set on each call, including the "nothing" case, so no state from the previous
     * comment stays behind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled row already has the item_polysaid_detail layout; only a first-time row is
        // inflated.
        if (convertView != null) {
            view = convertView;
        } else {
            view = View.inflate(context, R.layout.item_polysaid_detail, null);
        }

        final EvaluationOfGodEntity data = getItem(position);
        // AbViewHolder.get looks up a child by id on the row view, so the lookups below stay cheap
        // on a recycled row.
        LinearLayout ll_choose_next = (LinearLayout) AbViewHolder.get(view, R.id.ll_choose_next);
        final LinearLayout ll_redpackets = (LinearLayout) AbViewHolder.get(view, R.id.ll_redpackets);
        ImageView iv_redpackets = (ImageView) AbViewHolder.get(view, R.id.iv_redpackets);

        ImageView iv_next1 = (ImageView) AbViewHolder.get(view, R.id.iv_next1);
        ImageView iv_next2 = (ImageView) AbViewHolder.get(view, R.id.iv_next2);
        ImageView iv_next4 = (ImageView) AbViewHolder.get(view, R.id.iv_next4);
        ImageView iv_next5 = (ImageView) AbViewHolder.get(view, R.id.iv_next5);
        TextView tv_next3 = (TextView) AbViewHolder.get(view, R.id.tv_next3);
        TextView tv_evaluation = (TextView) AbViewHolder.get(view, R.id.tv_evaluation);
        JCVoicePlayerStandard jcVoicePlayer = (JCVoicePlayerStandard) AbViewHolder.get(view, R.id.voice_player);

        RelativeLayout rl_play_voice = (RelativeLayout) AbViewHolder.get(view, R.id.rl_play_voice);
        TextView view1 = (TextView) AbViewHolder.get(view, R.id.tv_person);
        TextView view2 = (TextView) AbViewHolder.get(view, R.id.tv_type);
        RoundImageView imageView = (RoundImageView) AbViewHolder.get(view, R.id.iv_search_item_avatar);
        TextView tv_name = (TextView) AbViewHolder.get(view, R.id.tv_name);//名字
        ImageView iv_sex = (ImageView) AbViewHolder.get(view, R.id.iv_sex);//性别
        TextView tv_age = (TextView) AbViewHolder.get(view, R.id.tv_age);//年龄
        LinearLayout layout_sex = (LinearLayout) AbViewHolder.get(view, R.id.layout_sex);//性别框
        TextView tv_createtime = (TextView) AbViewHolder.get(view, R.id.tv_createtime);//创建时间
        ImageView arrow_down = (ImageView) AbViewHolder.get(view, R.id.arrow_down);//打赏
        ImageView iv_redpackets_share = (ImageView) AbViewHolder.get(view, R.id.iv_redpackets_share);//分享
        LinearLayout layout_attention = (LinearLayout) AbViewHolder.get(view, R.id.layout_attention);//关注
        TextView tv_content = (TextView) AbViewHolder.get(view, R.id.tv_content);//文本内容

        LinearLayout layout_trample = (LinearLayout) AbViewHolder.get(view, R.id.layout_trample);//踩
        LinearLayout layout_reprint = (LinearLayout) AbViewHolder.get(view, R.id.layout_reprint);//分享
        LinearLayout layout_praise = (LinearLayout) AbViewHolder.get(view, R.id.layout_praise);//点赞
        LinearLayout layout_comment = (LinearLayout) AbViewHolder.get(view, R.id.layout_comment);//评论

        LinearLayout layout = (LinearLayout) AbViewHolder.get(view, R.id.layout_long);
        TextView tv_praise = (TextView) AbViewHolder.get(view, R.id.tv_praise);//点赞回数
        TextView tv_trample = (TextView) AbViewHolder.get(view, R.id.tv_trample);//踩回数
        TextView tv_comment = (TextView) AbViewHolder.get(view, R.id.tv_comment);//评论回数
        TextView tv_add_attention = (TextView) AbViewHolder.get(view, R.id.tv_add_attention);//关注文字
        TextView tv_add = (TextView) AbViewHolder.get(view, R.id.tv_add);//加文字

        TextView tv_watch_count = (TextView) AbViewHolder.get(view, R.id.tv_watch_count);
        TextView tv_video_time = (TextView) AbViewHolder.get(view, R.id.tv_video_time);


        JCVideoPlayerStandard jcVideoPlayer = (JCVideoPlayerStandard) AbViewHolder.get(view, R.id
                .custom_videoplayer);

        RelativeLayout rl_video = (RelativeLayout) AbViewHolder.get(view, R.id.rl_video);
        RelativeLayout rl_picture = (RelativeLayout) AbViewHolder.get(view, R.id.rl_picture);
        RelativeLayout rl_iv3 = (RelativeLayout) AbViewHolder.get(view, R.id.rl_iv3);
        ImageView iv1 = (ImageView) AbViewHolder.get(view, R.id.iv1);
        ImageView iv2 = (ImageView) AbViewHolder.get(view, R.id.iv2);
        ImageView iv3 = (ImageView) AbViewHolder.get(view, R.id.iv3);
        TextView tv_iv3 = (TextView) AbViewHolder.get(view, R.id.tv_iv3);
        aq = new AQuery(context);
        //内容类型 0 图片 1 视频 2 纯文本 3 声音
        int contenttype = data.ContentType;

        // The next-comment bar and the red-packet bar are hidden on every row in this adapter,
        // whatever the comment holds.
        aq.id(ll_choose_next).gone();
        aq.id(ll_redpackets).gone();
        // Red-packet tap: a guest is sent to the login prompt, and a logged-in user can only use
        // it on someone else's comment; tapping your own does nothing.
        iv_redpackets.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    // spUtil returns 0 for UserID when nothing is stored, and that is the value
                    // compared against the comment's author here and below.
                    if (data.UserID != GlobalApplication.spUtil.getLong("UserID", 0)) {
                        activity.showExceptional(data.UserID, data.Id, data.HeadImg, 7);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        // Each content-type branch sets all three media containers (picture, video, voice) so that
        // a recycled row shows only the one for this comment.
        if (contenttype == 0) {
            rl_picture.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
            int[] screen = Utils.getScreenSize(activity);

            final ArrayList<String> imagesbigs = new ArrayList<String>();
            String[] images;
            // Picture comments need a non-null VideoPictureInfo; MultiplePaths is a
            // comma-separated list of image URLs, and an empty or missing value gives an empty
            // array so the grid is hidden.
            if (StringUtil.notEmpty(data.VideoPictureInfo.MultiplePaths)) {
                images = data.VideoPictureInfo.MultiplePaths.split(",");
            } else {
                images = new String[0];
            }
            for (int i = 0; i < images.length; i++) {
                imagesbigs.add(images[i]);
            }
            // All three thumbnails pass the full URL list with the index they show (0, 1 or 2), so
            // the large viewer can also page through images beyond the third.
            iv1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls", imagesbigs);
                    intent.putExtra("pos", 0);
                    activity.startActivity(intent);
                }
            });
            iv2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls", imagesbigs);
                    intent.putExtra("pos", 1);
                    activity.startActivity(intent);
                }
            });
            iv3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls", imagesbigs);
                    intent.putExtra("pos", 2);
                    activity.startActivity(intent);
                }
            });
            // Grid layout depends on how many images there are: none hides the grid, one or two
            // use half of screen[0] as the height, three or more use a third. With five images the
            // first three are shown and the overlay reads "+2".
            switch (images.length) {
                case 0:
                    rl_picture.setVisibility(View.GONE);
                    break;
                // A single image is shown in iv1 only; the second and third slots and the overflow
                // label are hidden because a recycled row may have used them.
                case 1:
                    rl_picture.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.GONE);
                    iv3.setVisibility(View.GONE);
                    rl_iv3.setVisibility(View.GONE);
                    iv1.setVisibility(View.VISIBLE);
                    tv_iv3.setVisibility(View.GONE);
                    ViewGroup.LayoutParams para = iv1.getLayoutParams();
                    para.height = screen[0] / 2;
                    iv1.setLayoutParams(para);
                    Glide.with(fragment).load(images[0]).centerCrop().placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                    break;
                // iv2 receives iv1's LayoutParams object itself, so both slots get the same height
                // of screen[0] / 2.
                case 2:
                    rl_picture.setVisibility(View.VISIBLE);
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.GONE);
                    rl_iv3.setVisibility(View.GONE);
                    tv_iv3.setVisibility(View.GONE);
                    ViewGroup.LayoutParams para1 = iv1.getLayoutParams();
                    para1.height = screen[0] / 2;
                    iv1.setLayoutParams(para1);
                    iv2.setLayoutParams(para1);
                    Glide.with(fragment).load(images[0]).centerCrop().placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate().into(iv1);
                    Glide.with(fragment).load(images[1]).centerCrop().placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate().into(iv2);
                    break;
                // iv1 and iv2 share one params object and iv3 uses its own, all set to screen[0] /
                // 3 so the three tiles have equal height.
                case 3:
                    rl_picture.setVisibility(View.VISIBLE);
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    rl_iv3.setVisibility(View.VISIBLE);
                    tv_iv3.setVisibility(View.GONE);
                    ViewGroup.LayoutParams para2 = iv1.getLayoutParams();
                    ViewGroup.LayoutParams para20 = iv3.getLayoutParams();
                    para2.height = screen[0] / 3;
                    para20.height = screen[0] / 3;
                    iv1.setLayoutParams(para2);
                    iv2.setLayoutParams(para2);
                    iv3.setLayoutParams(para20);
                    Glide.with(fragment).load(images[0]).centerCrop().placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate().into(iv1);
                    Glide.with(fragment).load(images[1]).centerCrop().placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate().into(iv2);
                    Glide.with(fragment).load(images[2]).centerCrop().placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate().into(iv3);
                    break;
                // More than three images: the three tiles are filled as in the three-image case,
                // and tv_iv3 sits over the third tile with the count of images that are not shown.
                default:
                    rl_picture.setVisibility(View.VISIBLE);
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    rl_iv3.setVisibility(View.VISIBLE);
                    tv_iv3.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para3 = iv1.getLayoutParams();
                    ViewGroup.LayoutParams para30 = iv3.getLayoutParams();
                    para3.height = screen[0] / 3;
                    para30.height = screen[0] / 3;
                    iv1.setLayoutParams(para3);
                    iv2.setLayoutParams(para3);
                    iv3.setLayoutParams(para30);
                    tv_iv3.setLayoutParams(para30);
                    Glide.with(fragment).load(images[0]).centerCrop().placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate().into(iv1);
                    Glide.with(fragment).load(images[1]).centerCrop().placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate().into(iv2);
                    Glide.with(fragment).load(images[2]).centerCrop().placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate().into(iv3);
                    // Example: eight paths give 8 - 3 = 5, shown as "+5".
                    tv_iv3.setText("+" + (images.length - 3));
                    break;
            }

        } else if (contenttype == 1) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            rl_play_voice.setVisibility(View.GONE);
            // The player height comes from the comment's VideoSize, so the surface matches the
            // video's aspect ratio within a cap.
            ViewGroup.LayoutParams para = jcVideoPlayer.getLayoutParams();
            int[] screen = Utils.getScreenSize(activity);
            // With no size available, the player is made square-ish using the screen[0] value less
            // 100.
            if (StringUtil.empty(data.VideoSize)) {
                para.height = screen[0] - 100;
                jcVideoPlayer.setLayoutParams(para);
            } else {
                // VideoSize must be two integers joined by "x", width first; any other form makes
                // the index lookup or parseInt throw while the row is bound.
                String size[] = data.VideoSize.split("x");
                int imageWidth = Integer.parseInt(size[0]);
                int imageHeight = Integer.parseInt(size[1]);
                // Height is scaled from a width of screen[0] - 40 with integer arithmetic.
                // Example: on 1080 x 1920 a 1280x720 video gives 1040 * 720 / 1280 = 585, and a
                // 720x1280 video gives 1848, which exceeds 1920 - 500 = 1420 and is capped at
                // 1420.
                int height = (screen[0] - 40) * imageHeight / imageWidth;
                if (height > screen[1] - 500) {
                    para.height = screen[1] - 500;
                    jcVideoPlayer.setLayoutParams(para);
                } else {
                    para.height = height;
                    jcVideoPlayer.setLayoutParams(para);
                }
            }

            // The thumbnail tolerates a null VideoPictureInfo by loading null, which shows the
            // error placeholder instead of throwing.
            Glide.with(fragment).load(data.VideoPictureInfo == null ? null : data.VideoPictureInfo.SourceUrl).asBitmap().fitCenter()
                    .placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default)
                    .dontAnimate().into(jcVideoPlayer.thumbImageView);
            jcVideoPlayer.setUp(data.VideoAudioUrl, "");
            // Runs when the user starts playback; the first start of each comment reports the view
            // to the server and bumps the shown count locally, so the number changes without
            // reloading the list.
            jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {

                @Override
                public void onClickStart() {
                    // A comment id already in videoid means this play was already counted, so
                    // nothing is sent again.
                    if (videoid.contains(data.Id)) {

                    } else {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("commentId", data.Id);
                        fragment.ajaxOfGet("http://m.video-site.example/api/AppVideoShow/UpdateGodCommentWatchCount", params, false);
                        data.WatchCount++;
                        tv_watch_count.setText(data.WatchCount + "次播放");
                        // Records the row whose video was last started.
                        onplayPosition = position;
                        videoid.add(data.Id);
                    }
                }
            });

            // The player shows or hides the view count through these two callbacks, so the label
            // follows the player's own UI state.
            jcVideoPlayer.setOnNoShowCountListener(new JCVideoPlayerStandard.NoShowCountListener() {

                @Override
                public void onNoShowCount() {
                    tv_watch_count.setVisibility(View.GONE);
                }
            });

            jcVideoPlayer.setOnShowCountListener(new JCVideoPlayerStandard.ShowCountListener() {

                @Override
                public void onShowCount() {
                    tv_watch_count.setVisibility(View.VISIBLE);
                }
            });

            // Set on every bind, since the listener above only updates the text after a play
            // starts.
            tv_watch_count.setText(data.WatchCount + "次播放");
            tv_video_time.setText(data.VideoAudioLength);
        } else if (contenttype == 2) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
        } else if (contenttype == 3) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.VISIBLE);
            // Voice comments reuse VideoAudioUrl and VideoAudioLength for the audio source and its
            // length label.
            jcVoicePlayer.setUp(data.VideoAudioUrl, "");
            jcVoicePlayer.totalTimeTextView.setText(data.VideoAudioLength);
        }

        // For the user's own comment the arrow menu and follow button are made INVISIBLE rather
        // than GONE, so the header keeps its layout; the red-packet share icon is hidden in both
        // cases.
        if (data.UserID == GlobalApplication.spUtil.getLong("UserID", 0)) {
            arrow_down.setVisibility(View.INVISIBLE);
            layout_attention.setVisibility(View.INVISIBLE);
            iv_redpackets_share.setVisibility(View.GONE);
        } else {
            arrow_down.setVisibility(View.VISIBLE);
            layout_attention.setVisibility(View.VISIBLE);
            iv_redpackets_share.setVisibility(View.GONE);
        }
        // The avatar is loaded through AQuery from the HeadImg URL.
        aq.id(imageView).image(data.HeadImg);
        tv_name.setText(data.NickName);
        // The Sex flag picks both the icon and the badge background, true for the first pair and
        // false for the second.
        if (data.Sex) {
            iv_sex.setImageResource(R.drawable.garden_men);
            layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
        } else {
            iv_sex.setImageResource(R.drawable.girl);
            layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
        }
        tv_age.setText(data.Age + "");

        tv_createtime.setText(data.CreateTime);

        // Emoji codes in the text are turned into image spans by SmileUtils; an empty body clears
        // any text left from a recycled row.
        if (StringUtil.notEmpty(data.Content)) {
            Spannable span = SmileUtils.getSmiledText(activity, data.Content);
            tv_content.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            tv_content.setText("");
        }

        // A zero count shows a text label in place of the number; the tv_next3 label always shows
        // its count, including 0.
        if (data.TopCount == 0) {
            tv_praise.setText("赞");
        } else {
            tv_praise.setText(data.TopCount + "");
        }
        if (data.StepCount == 0) {
            tv_trample.setText("踩");
        } else {
            tv_trample.setText(data.StepCount + "");
        }
        if (data.CommentCount == 0) {
            tv_comment.setText("评论");
            tv_next3.setText("评0");
        } else {
            tv_comment.setText(data.CommentCount + "");
            tv_next3.setText("评" + data.CommentCount + "");
        }

        Drawable leftDrawable;
        // setCompoundDrawables draws a drawable at its own bounds, so setBounds must come first or
        // the icon does not appear; the filled or outline icon follows IsZan and IsCai.
        if (data.IsZan) {
            leftDrawable = context.getResources().getDrawable(R.drawable.selfshow_mypraise);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
        } else {
            leftDrawable = context.getResources().getDrawable(R.drawable.selfshow_praise);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
        }
        if (data.IsCai) {
            leftDrawable = context.getResources().getDrawable(R.drawable.entertainment_trample_me);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
        } else {
            leftDrawable = context.getResources().getDrawable(R.drawable.entertainment_trample);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
        }

        // RelationState -1 shows the follow button with its plus sign, 0 shows "followed" and 1
        // shows "mutual follow", both in gray without the plus.
        if (data.RelationState == -1) {
            tv_add.setVisibility(View.VISIBLE);
            tv_add_attention.setText("关注");
            tv_add_attention.setTextColor(activity.getResources().getColor(R.color.black_title_color));
            layout_attention.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);
        } else if (data.RelationState == 0) {
            tv_add.setVisibility(View.GONE);
            tv_add_attention.setText("已关注");
            tv_add_attention.setTextColor(activity.getResources().getColor(R.color.light_gray_text_color));
            layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
        } else if (data.RelationState == 1) {
            tv_add.setVisibility(View.GONE);
            tv_add_attention.setText("相互关注");
            tv_add_attention.setTextColor(activity.getResources().getColor(R.color.light_gray_text_color));
            layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
        }

        // The four navigation icons jump to the first, previous, next and last comment. An id of 0
        // means there is no such comment: the icon turns gray and its listener is cleared, so a
        // recycled row cannot still open another comment.
        if (data.FirstCommentID != 0) {
            aq.id(iv_next1).image(R.drawable.exceptional_next1_red);
            iv_next1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                    Intent intent = new Intent(context, ExceptionalCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.FirstCommentID);
                    activity.startActivity(intent);
                }
            });
        } else {
            aq.id(iv_next1).image(R.drawable.exceptional_next1_gray);
            // Clearing the listener is needed because the row may have been bound earlier to a
            // comment that had a first comment.
            iv_next1.setOnClickListener(null);
        }

        if (data.PrevCommentID != 0) {
            aq.id(iv_next2).image(R.drawable.exceptional_next2_red);
            iv_next2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                    Intent intent = new Intent(context, ExceptionalCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.PrevCommentID);
                    activity.startActivity(intent);
                }
            });
        } else {
            aq.id(iv_next2).image(R.drawable.exceptional_next2_gray);
            iv_next2.setOnClickListener(null);
        }

        if (data.NextCommentID != 0) {
            aq.id(iv_next4).image(R.drawable.exceptional_next4_red);
            iv_next4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                    Intent intent = new Intent(context, ExceptionalCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.NextCommentID);
                    activity.startActivity(intent);
                }
            });
        } else {
            aq.id(iv_next4).image(R.drawable.exceptional_next4_gray);
            iv_next4.setOnClickListener(null);
        }

        if (data.LastCommentID != 0) {
            aq.id(iv_next5).image(R.drawable.exceptional_next5_red);
            iv_next5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                    Intent intent = new Intent(context, ExceptionalCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.LastCommentID);
                    activity.startActivity(intent);
                }
            });
        } else {
            aq.id(iv_next5).image(R.drawable.exceptional_next5_gray);
            iv_next5.setOnClickListener(null);
        }

        // Instead of opening a screen, this posts a HotCommentWindowEntity on the default EventBus
        // carrying the comment and its author's nickname, and whichever subscriber is registered
        // opens the reply input.
        tv_evaluation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    HotCommentWindowEntity entity = new HotCommentWindowEntity();
                    entity.isHide = false;
                    entity.polysaidadapter = true;
                    entity.IsVideoShow = 0;
                    entity.VideoShowId = data.Id;
                    entity.evaluationOfGodEntity = data;
                    entity.nickName = data.NickName;
                    EventBus.getDefault().post(entity);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        // Opens the profile screen; your own comment opens it in "self" mode with no user id,
        // anyone else's in "other" mode with their id.
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(context, MyselfInfoActivity.class);
                    if (data.UserID == GlobalApplication.spUtil.getLong("UserID", 0)) {
                        intent.putExtra("type", "self");
                    } else {
                        intent.putExtra("type", "other");
                        intent.putExtra("userId", data.UserID);
                    }
                    activity.startActivity(intent);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        // Praise and step exclude each other: once either flag is set for this comment, both
        // buttons do nothing.
        layout_praise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    if (data.IsCai || data.IsZan) {

                    } else {
                        // Flag and count are changed locally and the list is redrawn before the
                        // request goes out, so the icon and number update right away whatever the
                        // server answers.
                        data.IsZan = true;
                        data.TopCount = data.TopCount + 1;
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("VideoShowId", data.Id);
                        fragment.ajaxOfPost("http://m.video-site.example/api/AppVideoShow/VideoCommentZan", params, false);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        // Mirror of the praise handler: it sets IsCai, adds one to StepCount, redraws and posts to
        // the step endpoint.
        layout_trample.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    if (data.IsZan || data.IsCai) {
                    } else {
                        data.IsCai = true;
                        data.StepCount = data.StepCount + 1;
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("VideoShowId", data.Id);
                        fragment.ajaxOfPost("http://m.video-site.example/api/AppVideoShow/VideoCommentCai", params, false);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        // Stores this row's index in sharePosition before gotoShare, because setShareContent reads
        // the comment from that index rather than taking it as an argument.
        layout_reprint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    sharePosition = position;
                    gotoShare(v);

                } else {
                    activity.callbackNeedLogin();
                }

            }
        });
        // A -1 state follows right away; any other state asks for confirmation through showDialog
        // before unfollowing.
        layout_attention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    if (data.RelationState == -1) {
                        // Every loaded comment by the same author is marked followed, so all of
                        // that author's rows change together after the redraw.
                        for (int i = 0; i < getCount(); i++) {
                            if (getItem(i).UserID == data.UserID) {
                                getItem(i).RelationState = 0;
                            }
                        }
                        data.RelationState = 0;
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("touserid", data.UserID);
                        fragment.ajaxOfPost("http://m.video-site.example/api/AppUserInfo/AddRelation", params, false);
                    } else {
                        // The dialog receives the author id and row index; its confirm handler
                        // resets the relation state of all of that author's rows.
                        showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", data.UserID, position);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        // The arrow opens a bottom popup of actions on this comment's author; a guest gets the
        // login prompt instead.
        arrow_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    // A new layout and popup are built on every tap and stored in the shared
                    // fields, and the handlers below dismiss through the field.
                    mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_exceptional, null);
                    mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    // Anchored to the fragment's list view at the bottom of the window, with a
                    // transparent background so that taps outside can close it.
                    mPopupWindow.showAtLocation(fragment.mlistview, Gravity.BOTTOM, 0, 0);
                    mPopupWindow.setAnimationStyle(R.style.myDialogTheme);

                    mPopupWindow.setFocusable(true);
                    // 设置允许在外点击消失
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.update();
                    // Hiding the overlay in the dismiss listener covers every way the popup
                    // closes: the cancel views, an option tap or a tap outside.
                    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            mCanversLayout.setVisibility(View.GONE);
                        }
                    });
                    // The overlay is shown only after the popup is up and stays until the dismiss
                    // listener runs.
                    mCanversLayout.setVisibility(View.VISIBLE);

                    RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);
                    RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);
                    RelativeLayout rl_sayhi = (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi);
                    RelativeLayout rl_look_garden = (RelativeLayout) mPopView.findViewById(R.id.rl_look_garden);
                    RelativeLayout rl_bean = (RelativeLayout) mPopView.findViewById(R.id.rl_bean);
                    RelativeLayout rl_send_gift = (RelativeLayout) mPopView.findViewById(R.id.rl_send_gift);
                    RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);
                    View line = (View) mPopView.findViewById(R.id.view);
                    View view_cancle = (View) mPopView.findViewById(R.id.view_cancle);
                    // The transparent cancel view and the cancel row both just close the popup.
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

                    // Forward option: opens the reprint screen with the whole comment entity as an
                    // extra.
                    rl1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            Intent intent = new Intent(activity, ReprintCommentActivity.class);
                            intent.putExtra("commentdata", data);
                            activity.startActivity(intent);
                        }
                    });
                    // The popup is closed first, then the row index is stored so that showReport's
                    // submit handler reports this comment and its author.
                    rl_report.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            // Must be set before showReport, which reads getItem(sharePosition)
                            // when the report is sent.
                            sharePosition = position;
                            showReport();
                        }
                    });
                    // Starts a chat with the author; the chat user id is the author's numeric id
                    // with the "yhs" prefix.
                    rl_sayhi.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            // Records the row the chat was opened from.
                            clickPosition = position;
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("userId", "yhs" + data.UserID);
                            // An empty nickname or avatar is replaced with fixed fallback values,
                            // so the chat screen always gets a name and an image path.
                            if (StringUtil.empty(data.NickName)) {
                                intent.putExtra("toChatNiceName", "暂无");
                            } else {
                                intent.putExtra("toChatNiceName", data.NickName);
                            }
                            if (StringUtil.empty(data.HeadImg)) {
                                intent.putExtra("imagePath", "http://img.my.csdn" + ".net/uploads/201309/01/1378037235_3453.jpg");
                            } else {
                                intent.putExtra("imagePath", data.HeadImg);
                            }
                            if (StringUtil.empty(data.NickName)) {
                                intent.putExtra("nickName", "暂无");
                            } else {
                                intent.putExtra("nickName", data.NickName);
                            }
                            intent.putExtra("ToUserID", data.UserID);
                            intent.putExtra("chatType", 1);
                            context.startActivity(intent);
                        }
                    });
                    // This option and the two after it all open the author's MyPolySaidActivity
                    // page and differ only in the polySaidPostion extra: 2, 1 and 0.
                    rl_look_garden.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            Intent intent = new Intent(context, MyPolySaidActivity.class);
                            intent.putExtra("userid", data.UserID);
                            intent.putExtra("isOtherPolySaid", true);
                            intent.putExtra("polySaidPostion", 2);
                            activity.startActivity(intent);
                        }
                    });
                    rl_bean.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            Intent intent = new Intent(context, MyPolySaidActivity.class);
                            intent.putExtra("userid", data.UserID);
                            intent.putExtra("isOtherPolySaid", true);
                            intent.putExtra("polySaidPostion", 1);
                            activity.startActivity(intent);
                        }
                    });
                    rl_send_gift.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            Intent intent = new Intent(context, MyPolySaidActivity.class);
                            intent.putExtra("userid", data.UserID);
                            intent.putExtra("isOtherPolySaid", true);
                            intent.putExtra("polySaidPostion", 0);
                            activity.startActivity(intent);
                        }
                    });

                } else {
                    //未登录
                    activity.callbackNeedLogin();
                }
            }
        });
        // The comment count opens the comment's detail screen with the fragment's VideoType and
        // the serialId this activity was started with, then finishes this activity.
        layout_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    int videotype = fragment.VideoType;
                    Intent intent = new Intent(context, ExceptionalCommentActivity.class);
                    intent.putExtra("VideoShowType", videotype);
                    intent.putExtra("CommentId", data.Id);
                    // The serial id is passed on from the activity's own launch intent, defaulting
                    // to 0 when it was started without one.
                    intent.putExtra("serialId", activity.getIntent().getIntExtra("serialId", 0));
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        // Tapping the text opens the same detail screen as the comment count, but passes the
        // comment's ContentType instead of the video type, and also finishes this activity.
        tv_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(context, ExceptionalCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.Id);
                    intent.putExtra("serialId", activity.getIntent().getIntExtra("serialId", 0));
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        // Opens the red-packet invite screen with the video owner's id, the video id and the
        // comment id.
        iv_redpackets_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RedPacketInviteActivity.class);
                intent.putExtra("Uid", data.VideoShowUserID);
                intent.putExtra("Vid", data.VideoShowID);
                intent.putExtra("Cid", data.Id);
                activity.startActivity(intent);
            }

        });

        return view;
    }

    /**
     * Opens the report dialog for the comment at sharePosition, so sharePosition must already hold
     * that row's index. Before building the dialog it resets the shared tag-selection state in
     * GlobalApplication (count, tags, isNext) so choices from an earlier report are not carried
     * over.
     */
    private void showReport() {
        // Cleared here because setUpData appends the five reasons again on each call.
        mTags_live.clear();
        GlobalApplication.getInstance().count = 1;
        GlobalApplication.getInstance().tags.clear();
        GlobalApplication.getInstance().isNext = true;
        view = View.inflate(activity, R.layout.dialog_to_report, null);
        // One Dialog is created the first time and then reused, with only its content view
        // replaced on each opening.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(activity);
        lp.width = screen[0];
        // Example: on a 1080 x 1920 screen the dialog is 1080 wide and (int)(1920 * 0.6) = 1152
        // tall.
        lp.height = (int) (screen[1] * 0.6);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        mTagListView_live = (TagListView) view.findViewById(R.id.tagview_live);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        choose_cam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Typed text is required; tag choices alone are not enough to send the report.
                if (StringUtil.empty(et_content.getText().toString().trim())) {
                    activity.showToast("请输入举报内容！");
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("ToUserId", getItem(sharePosition).UserID);

                    // Selected reason titles are appended after the typed text with a comma.
                    // Example: text "spam" with tags A and B sends "spam,A,B".
                    if (StringUtil.notEmpty(getCkeckData())) {
                        params.put("ContentMsg", et_content.getText().toString().trim() + "," + getCkeckData());
                    } else {
                        params.put("ContentMsg", et_content.getText().toString().trim());
                    }

                    params.put("Type", 5);
                    // Both the reported user and the report id come from the comment at
                    // sharePosition, looked up when the button is pressed.
                    params.put("ReportId", getItem(sharePosition).Id);
                    fragment.ajaxOfPost("http://m.video-site.example/api/AppUserInfo/ReportingInfo", params, true);

                    dialog.dismiss();
                }

            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A tag that is checked after the tap sets isNext back to true in the shared application
        // state.
        mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {

            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                if (tag.isChecked()) {
                    GlobalApplication.getInstance().isNext = true;
                }
            }
        });
        // Tags are added after the list view has been found in the new content view, and before
        // the dialog is shown.
        setUpData();

        dialog.show();
    }

    /**
     * Builds the five fixed report reasons, each with id 1 and marked checked, and gives them to
     * the tag list view; mTags_live must be empty beforehand, which showReport ensures.
     */
    private void setUpData() {
        Tag tag1 = new Tag();
        tag1.setId(1);
        tag1.setChecked(true);
        tag1.setTitle("色情");
        mTags_live.add(tag1);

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

        mTagListView_live.setTags(mTags_live, activity);

    }

    /**
     * Joins the titles of the tags held in GlobalApplication.tags with commas and removes the
     * trailing comma. Example: "A" and "B" build "A,B," and return "A,B"; with no tags the result
     * is the empty string, and the caller then sends only the typed text.
     */
    private String getCkeckData() {
        String str = "";
        for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
            str = str + GlobalApplication.getInstance().tags.get(i).getTitle() + ",";
        }
        if (StringUtil.notEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    private void showSayhi() {
        view = View.inflate(activity, R.layout.dialog_selfshow_sendmessage, null);
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        final EditText tv_message = (EditText) view.findViewById(R.id.tv_message);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        ImageView iv_popu = (ImageView) view.findViewById(R.id.iv_popu);
        final LinearLayout layout_message = (LinearLayout) view.findViewById(R.id.layout_message);
        iv_popu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopView = LayoutInflater.from(activity).inflate(R.layout.popuwindow_recommend, null);
                mPopupWindow = new PopupWindow(mPopView, layout_message.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                ListView lv_popu = (ListView) mPopView.findViewById(R.id.lv_popu);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.textview_recommend);
                for (int i = 0; i < messages.length; i++) {
                    adapter.add(messages[i]);
                }
                lv_popu.setAdapter(adapter);
                lv_popu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tv_message.setText(messages[position]);
                        mPopupWindow.dismiss();
                        messageid = position + 1;
                    }
                });
                mPopupWindow.setBackgroundDrawable(new ColorDrawable());
                mPopupWindow.showAsDropDown(layout_message, 0, 0);
                mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                mPopupWindow.setFocusable(true);
                // 设置允许在外点击消失
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.update();
            }
        });
        int[] screen = Utils.getScreenSize(activity);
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
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("Ids", getItem(sharePosition).UserID);
                params.put("MessageID", messageid);
                fragment.ajaxOfPost("http://m.video-site.example/api/AppUserInfo/SendMessages", params, false);
                activity.showToast("发送成功");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();

    }


    /**
     * Shows a centered confirm dialog with the given title, message and button texts. Cancel only
     * closes it; confirm sets RelationState to -1 on every loaded row whose author is id, posts
     * the unfollow request and closes the dialog. The position argument is not read.
     */
    private void showDialog(String title, String content, String sure, String cancle, final int id, final int position) {
        View view = View.inflate(context, R.layout.layout_dialog_flower_none_to_buy, null);
        // The dialog comes from Utils.getActionSpSheet and is local, so each call builds its own
        // instance.
        final Dialog dialog = Utils.getActionSpSheet(context, view, Gravity.CENTER, false, 3);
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
                // All rows of that author are reset, so the author's other comments in the list
                // also show the follow button again.
                for (int i = 0; i < getCount(); i++) {
                    if (getItem(i).UserID == id) {
                        getItem(i).RelationState = -1;
                    }
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("touserid", id);
                fragment.ajaxOfPost("http://m.video-site.example/api/AppUserInfo/Unfollow", params, false);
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

    private void getImage(final MyGifView imageView, final String IMAGE_URL, final ImageView btn_start, final ImageView iv_content, final ProgressBar pbLoading) {
        AsyncTask<Void, Void, byte[]> asyncTask = new AsyncTask<Void, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Void... params) {
                HttpURLConnection conn = null;
                byte[] gifbyte = null;
                try {
                    URL url = new URL(IMAGE_URL);
                    conn = (HttpURLConnection) url.openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = conn.getInputStream();
                    if (conn.getResponseCode() == 200) {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        gifbyte = out.toByteArray();
                        out.flush();
                        out.close();
                    } else {
                        return null;
                    }
                    in.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // the connection is still null when the URL could not be parsed or opened
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

                return gifbyte;
            }

            @Override
            protected void onPostExecute(byte[] result) {
                if (result != null) {
                    btn_start.setVisibility(View.GONE);
                    iv_content.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                    GlobalApplication.mCache.put(IMAGE_URL, result);
                    imageView.setMovieResource(result);
                } else {
                    aq.id(imageView).background(R.drawable.image_error);
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Builds the share content and shows the share board for the comment at sharePosition; the
     * view argument is not used.
     */
    public void gotoShare(final View view) {
        setShareContent();
    }

    /**
     * Reads the comment at sharePosition, so the caller must set that index first. It picks the
     * thumbnail, builds the link, and opens the share board at the bottom of the fragment's list.
     */
    private void setShareContent() {
        UMImage localImage;
        // The thumbnail is the comment's picture URL when there is one; a missing VideoPictureInfo
        // or an empty SourceUrl falls back to the app icon.
        if (getItem(sharePosition).VideoPictureInfo != null) {
            if (StringUtil.empty(getItem(sharePosition).VideoPictureInfo.SourceUrl)) {
                localImage = new UMImage(activity, R.drawable.icon_app);
            } else {
                localImage = new UMImage(activity, getItem(sharePosition).VideoPictureInfo.SourceUrl);
            }
        } else {
            localImage = new UMImage(activity, R.drawable.icon_app);
        }
        // Plain detail link for the comment id; it stays in use only if the encoding below throws,
        // which cannot happen for "utf-8" because every Java platform supports it.
        String goods_url = "http://m.video-site.example/VideoShow/GodCommentDetail?id=" + getItem(sharePosition).Id;
        if (activity.checkIfLogined()) {
            try {
                // A logged-in user's link is the logged-in prefix, the user id, "&url=" and the
                // URL-encoded detail link; a guest's link is the guest prefix followed by the
                // encoded detail link alone.
                goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder
                        .encode("http://m.video-site.example/VideoShow/GodCommentDetail?id=" + getItem(sharePosition).Id, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                goods_url = Constant.SHARE_PRE_NOLOGIN + URLEncoder
                        .encode("http://m.video-site.example/VideoShow/GodCommentDetail?id=" + getItem(sharePosition).Id, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The web share uses the link and thumbnail chosen above, a fixed title, and the comment
        // text as its description.
        UMWeb web = new UMWeb(goods_url);
        web.setThumb(localImage);
        web.setTitle("友画说-聚说");
        web.setDescription(getItem(sharePosition).Content);
        CustomShareBoard shareBoard = new CustomShareBoard(activity, web);
        // The board is anchored to the fragment's list view at the bottom of the screen, the same
        // spot as the arrow popup.
        shareBoard.showAtLocation(fragment.mlistview, Gravity.BOTTOM, 0, 0);
    }
}
