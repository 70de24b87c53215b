/*
 * Binds one user's entertainment posts into list rows and wires every button on each row. A row
 * shows the author, review state, counters and one media block, which is chosen by ContentType: a
 * picture or GIF, a video, a voice clip, or nothing. Most actions first change the bound
 * EntertainmentListlEntity in place, then pass a request to the host fragment or activity through
 * ajaxOfPost or ajaxOfGet, so the row shows the new state before the server replies. Sharing,
 * reporting and the bottom pop-up menu keep per-click state in fields such as sharePosition,
 * mPopupWindow, mPopView and the report tag list. Each flow must set that state before the dialog
 * or share board that reads it opens. The constructor's context also serves as the
 * MyPolySaidActivity used for sounds, toasts, login checks and starting screens.
 */
package com.tallario.entertainment.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentListlEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.fragment.HisEntertainmentFragment;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.hxvideo.util.AsyncTask;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.MyGifView;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagListView2;
import com.tallario.entertainment.widgets.tag.TagView;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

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
 * List adapter over EntertainmentListlEntity items. All row binding happens in getView, and the
 * private helpers below build the confirmation, report and share UI that getView's listeners open.
 */
public class HisEntertainmentAdapter extends BaseListAdapter<EntertainmentListlEntity> {
    private Context context;
    private View view;
    /**
     * Index of the row whose share or report is in progress. The reprint button sets it before the
     * short-URL request and the report menu item sets it before showReport. setShareContent and
     * the report submit button read it later, so it must be written first.
     */
    private int sharePosition;
    /**
     * Receives the data of a short-URL response whose Status is "success". It is only overwritten
     * on success, so a failed request leaves the previous value in place.
     */
    private String shorturl;
    private final Rect mRect = new Rect();
    private BitmapRegionDecoder mDecoder;
    private PopupWindow mPopupWindow;
    private View mPopView;
    private HisEntertainmentFragment fragment;
    /**
     * A new AQuery replaces this on every getView call. The share callback and getImage's error
     * branch use whichever instance was created last.
     */
    protected AQuery aq;
    /**
     * Public field set to the author's id just before a follow request is posted.
     */
    public int userid;
    private int typeDelete = -1;
    private MyPolySaidActivity activity;
    private TagListView mTagListView_live;
    private List<Tag> mTags_mark = new ArrayList<Tag>();
    /**
     * Ids of posts whose play has already been counted by this adapter. The watch-count request
     * and the local +1 therefore run at most once per post while this adapter instance lives, even
     * when rows are recycled and rebound.
     */
    List<Integer> videoid = new ArrayList<Integer>();
    /**
     * Report reasons shown in the report dialog. showReport clears the list and setUpData refills
     * it, so it holds exactly five tags after each open rather than growing on repeated opens.
     */
    private List<Tag> mTags_live = new ArrayList<Tag>();
    /**
     * Overlay that is made visible when the pop-up menu opens and hidden again by the pop-up's
     * dismiss listener, so both always change together.
     */
    private RelativeLayout mCanversLayout;

    /**
     * The context must be a MyPolySaidActivity, because it is cast below and any other type throws
     * ClassCastException here. The fragment receives the network calls made from row listeners and
     * the series fields written before comment requests.
     */
    public HisEntertainmentAdapter(Context context, HisEntertainmentFragment fragment, RelativeLayout mCanversLayout) {
        super(context);
        this.context = context;
        activity = (MyPolySaidActivity) context;
        this.fragment = fragment;
        this.mCanversLayout = mCanversLayout;
    }

    /**
     * Reuses convertView when given, otherwise inflates item_his_entertainment. It then binds
     * every widget from the item at position and attaches fresh listeners that capture that item
     * and position. Because rows are recycled, each branch must set the visibility, text and
     * listeners it relies on, or values from an earlier item remain on screen.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = View.inflate(context, R.layout.item_his_entertainment, null);
        }
        final EntertainmentListlEntity data = getItem(position);
        TextView tv_person = (TextView) AbViewHolder.get(view, R.id.tv_person);
        TextView tv_type = (TextView) AbViewHolder.get(view, R.id.tv_type);
        TextView tv_works = (TextView) AbViewHolder.get(view, R.id.tv_works);
        RoundImageView iv_search_item_avatar = (RoundImageView) AbViewHolder.get(view, R.id.iv_search_item_avatar);
        TextView tv_name = (TextView) AbViewHolder.get(view, R.id.tv_name);
        ImageView iv_sex = (ImageView) AbViewHolder.get(view, R.id.iv_sex);
        TextView tv_age = (TextView) AbViewHolder.get(view, R.id.tv_age);
        LinearLayout layout_sex = (LinearLayout) AbViewHolder.get(view, R.id.layout_sex);
        TextView tv_createtime = (TextView) AbViewHolder.get(view, R.id.tv_createtime);
        ImageView arrow_down = (ImageView) AbViewHolder.get(view, R.id.arrow_down);
        LinearLayout layout_attention = (LinearLayout) AbViewHolder.get(view, R.id.layout_attention);
        TextView tv_content = (TextView) AbViewHolder.get(view, R.id.tv_content);
        LinearLayout layout_trample = (LinearLayout) AbViewHolder.get(view, R.id.layout_trample);
        LinearLayout layout_reprint = (LinearLayout) AbViewHolder.get(view, R.id.layout_reprint);
        LinearLayout layout_praise = (LinearLayout) AbViewHolder.get(view, R.id.layout_praise);
        LinearLayout layout_comment = (LinearLayout) AbViewHolder.get(view, R.id.layout_comment);
        LinearLayout ll_check = (LinearLayout) AbViewHolder.get(view, R.id.ll_check);
        TextView tv_praise = (TextView) AbViewHolder.get(view, R.id.tv_praise);
        TextView tv_trample = (TextView) AbViewHolder.get(view, R.id.tv_trample);
        TextView tv_comment = (TextView) AbViewHolder.get(view, R.id.tv_comment);
        TextView tv_checkStatus = (TextView) AbViewHolder.get(view, R.id.tv_checkStatus);
        TextView tv_add_attention = (TextView) AbViewHolder.get(view, R.id.tv_add_attention);
        TextView tv_add = (TextView) AbViewHolder.get(view, R.id.tv_add);
        TextView tv_watch_count = (TextView) AbViewHolder.get(view, R.id.tv_watch_count);
        TextView tv_video_time = (TextView) AbViewHolder.get(view, R.id.tv_video_time);
        //=========================视频============================
        JCVideoPlayerStandard jcVideoPlayer = (JCVideoPlayerStandard) AbViewHolder.get(view, R.id.custom_videoplayer);
        RelativeLayout rl_video = (RelativeLayout) AbViewHolder.get(view, R.id.rl_video);
        //=========================图片============================
        RelativeLayout rl_picture = (RelativeLayout) AbViewHolder.get(view, R.id.rl_picture);
        //=========================声音============================
        RelativeLayout rl_play_voice = (RelativeLayout) AbViewHolder.get(view, R.id.rl_play_voice);
        JCVoicePlayerStandard jcVoicePlayer = (JCVoicePlayerStandard) AbViewHolder.get(view, R.id.voice_player);
        //=========================图片视图===========================
        TextView tv_show_all = (TextView) AbViewHolder.get(view, R.id.tv_show_all);
        ImageView iv1 = (ImageView) AbViewHolder.get(view, R.id.iv1);
        // CheckState 0 is under review, 1 is published and 2 is rejected, and each gets its own
        // label and background. Any other value sets neither, so a recycled row keeps the label
        // and background of the item it last showed.
        if (data.CheckState == 0) {
            tv_checkStatus.setText("审核中");
            ll_check.setBackgroundResource(R.drawable.bg_checking);
        } else if (1 == data.CheckState) {
            tv_checkStatus.setText("发表成功");
            ll_check.setBackgroundResource(R.drawable.bg_check_success);
        } else if (2 == data.CheckState) {
            tv_checkStatus.setText("审核未通过");
            ll_check.setBackgroundResource(R.drawable.bg_check_error);
        }
        // Rebuilt on every bind and stored in the shared field, so the avatar load below and later
        // share callbacks use this instance.
        aq = new AQuery(context);
        final int contenttype = data.ContentType;
        TagListView2 view4 = (TagListView2) AbViewHolder.get(view, R.id.tagview_live);
        LinearLayout layout_detail = (LinearLayout) AbViewHolder.get(view, R.id.layout_detail);
        LinearLayout layout_type = (LinearLayout) AbViewHolder.get(view, R.id.layout_type);
        final TextView tv_show_detail = (TextView) AbViewHolder.get(view, R.id.tv_show_detail);
        // The detail link is hidden only when both MemberText and VideoName are empty. Either one
        // being present is enough to show it.
        if (StringUtil.empty(data.MemberText) && StringUtil.empty(data.VideoName)) {
            tv_show_detail.setVisibility(View.GONE);
        } else {
            tv_show_detail.setVisibility(View.VISIBLE);
        }
        // The detail block is always hidden here, whatever the item holds. Its click listener
        // further down only matters if something else makes it visible.
        layout_detail.setVisibility(View.GONE);
        // Content types 0 and 5 show the picture block, 1 the video player and 3 the voice player.
        // Type 4 and every other value hide all three. For these picture types VideoPictureInfo
        // must be non-null, since its fields are read without a check.
        if (contenttype == 5 || contenttype == 0) {
            rl_picture.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
            final String imagepath = data.VideoPictureInfo.SourceUrl;//原图
            final String format = data.VideoPictureInfo.ImageFormat;//图片格式
            final String big = data.VideoPictureInfo.NarrowUrl;//大图
            int[] screen = Utils.getScreenSize(activity);
            // GIFs are recognised only by the format string containing ".gif". They never get the
            // "show all" link, and tapping them passes the original URL plus the format to
            // LongImageShowActivity.
            if (format.contains(".gif")) {
                tv_show_all.setVisibility(View.GONE);
                iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LongImageShowActivity.class);
                        intent.putExtra("imagepath", imagepath);
                        intent.putExtra("format", format);
                        intent.putExtra("polysaidadapter", false);
                        intent.putExtra("IsVideoShow", 2);
                        intent.putExtra("VideoShowId", data.VideoShowId);
                        intent.putExtra("ShareContent", data.VideoTitle);
                        activity.startActivity(intent);
                    }
                });
                // The image height is set before Glide loads, so the row has its final size while
                // the placeholder shows. The GIF path caches the source data on disk
                // (DiskCacheStrategy.SOURCE), which the static-image path does not request.
                final ViewGroup.LayoutParams para = iv1.getLayoutParams();
                // Without a merge size the height falls back to screen[0] minus 60. For example,
                // 1080 gives 1020.
                if (StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
                    para.height = screen[0] - 60;
                    iv1.setLayoutParams(para);
                    Glide.with(activity)
                            .load(imagepath)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .fitCenter()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv1);
                } else {
                    String imagesize = data.VideoPictureInfo.ImageMergeSize;//压缩图片的尺寸
                    // ImageMergeSize must have the form "WxH" with integer parts and a non-zero
                    // width. Otherwise parseInt throws NumberFormatException, or the division
                    // below throws ArithmeticException.
                    String[] size = imagesize.split("x");
                    int imageWidth = Integer.parseInt(size[0]);//目标宽度
                    int imageHeight = Integer.parseInt(size[1]);//目标高度
                    // Scales the image to screen[0] minus 40 while keeping its aspect ratio, using
                    // integer maths. For example, screen[0]=1080 and "800x600" give 1040*600/800 =
                    // 780.
                    int height = (screen[0] - 40) * imageHeight / imageWidth;
                    // When the scaled height exceeds screen[1], the view is clamped to the same
                    // fallback height as an image with no size.
                    if (height > screen[1]) {
                        para.height = screen[0] - 60;
                        iv1.setLayoutParams(para);
                        Glide.with(activity)
                                .load(imagepath)
                                .asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .fitCenter()
                                .placeholder(R.drawable.poly_said_default)
                                .error(R.drawable.poly_said_default)
                                .dontAnimate()
                                .into(iv1);
                    } else {
                        para.height = height;
                        iv1.setLayoutParams(para);
                        Glide.with(activity)
                                .load(imagepath)
                                .asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .fitCenter()
                                .placeholder(R.drawable.poly_said_default)
                                .error(R.drawable.poly_said_default)
                                .dontAnimate()
                                .into(iv1);
                    }
                }
            } else {
                // For static images, tapping opens LongImageShowActivity with NarrowUrl instead of
                // the original URL. "Show all" starts visible and the size check below may hide
                // it.
                tv_show_all.setVisibility(View.VISIBLE);
                iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LongImageShowActivity.class);
                        intent.putExtra("imagepath", big);
                        intent.putExtra("polysaidadapter", false);
                        intent.putExtra("IsVideoShow", 2);
                        intent.putExtra("VideoShowId", data.VideoShowId);
                        intent.putExtra("ShareContent", data.VideoTitle);
                        activity.startActivity(intent);
                    }
                });
                final ViewGroup.LayoutParams para = iv1.getLayoutParams();
                if (StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
                    para.height = screen[0] - 60;
                    iv1.setLayoutParams(para);
                    Glide.with(activity)
                            .load(imagepath)
                            .asBitmap()
                            .fitCenter()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv1);
                } else {
                    String imagesize = data.VideoPictureInfo.ImageMergeSize;//压缩图片的尺寸
                    String[] size = imagesize.split("x");
                    int imageWidth = Integer.parseInt(size[0]);//目标宽度
                    int imageHeight = Integer.parseInt(size[1]);//目标高度
                    // Uses the same scaling as the GIF branch. For example, screen[0]=1080 and
                    // "1000x3000" give 1040*3000/1000 = 3120. That exceeds a screen[1] of 1920, so
                    // the tall branch runs.
                    int height = (screen[0] - 40) * imageHeight / imageWidth;
                    // Tall image: the original URL is loaded into a clamped box and "show all"
                    // stays visible, so the full image can be opened in LongImageShowActivity.
                    if (height > screen[1]) {
                        tv_show_all.setVisibility(View.VISIBLE);
                        para.height = screen[0] - 60;
                        iv1.setLayoutParams(para);
                        Glide.with(activity)
                                .load(imagepath)
                                .asBitmap()
                                .fitCenter()
                                .placeholder(R.drawable.poly_said_default)
                                .error(R.drawable.poly_said_default)
                                .dontAnimate()
                                .into(iv1);
                    } else {
                        // Short image: it fits at its scaled height, so NarrowUrl is loaded
                        // instead of the original and "show all" is hidden.
                        tv_show_all.setVisibility(View.GONE);
                        para.height = height;
                        iv1.setLayoutParams(para);
                        Glide.with(activity)
                                .load(big)
                                .asBitmap()
                                .fitCenter()
                                .placeholder(R.drawable.poly_said_default)
                                .error(R.drawable.poly_said_default)
                                .dontAnimate()
                                .into(iv1);
                    }
                }
            }
            // "Show all" always opens NarrowUrl, whichever URL the thumbnail above loaded. The
            // start call is posted through runOnUiThread.
            tv_show_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, LongImageShowActivity.class);
                            intent.putExtra("imagepath", big);
                            intent.putExtra("polysaidadapter", false);
                            intent.putExtra("IsVideoShow", 2);
                            intent.putExtra("VideoShowId", data.VideoShowId);
                            intent.putExtra("ShareContent", data.VideoTitle);
                            activity.startActivity(intent);
                        }
                    });
                }
            });
        } else if (contenttype == 1) {
            // Video rows hide the picture and voice blocks. The player height follows VideoSize
            // but is capped at screen[1] minus 500.
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            rl_play_voice.setVisibility(View.GONE);
            int[] screen = Utils.getScreenSize(activity);
            final ViewGroup.LayoutParams para = jcVideoPlayer.getLayoutParams();
            if (StringUtil.empty(data.VideoSize)) {
                // Without VideoSize the player is screen[0] minus 100 tall. For example, 1080
                // gives 980.
                para.height = screen[0] - 100;
                jcVideoPlayer.setLayoutParams(para);//初始化视频宽高
            } else {
                String[] size = data.VideoSize.split("x");
                int imageWidth = Integer.parseInt(size[0]);//宽度
                int imageHeight = Integer.parseInt(size[1]);//高度
                // For example, screen[0]=1080 and "720x1280" give 1040*1280/720 = 1848. With
                // screen[1]=1920 the cap is 1420, so 1420 is used. A "1280x720" video gives 585
                // and keeps that height.
                int height = (screen[0] - 40) * imageHeight / imageWidth;
                if (height > screen[1] - 500) {
                    para.height = screen[1] - 500;
                    jcVideoPlayer.setLayoutParams(para);//初始化视频宽高
                } else {
                    para.height = height;
                    jcVideoPlayer.setLayoutParams(para);//初始化视频宽高
                }
            }
            // The player gets the media URL and a single-space title. The thumbnail is then loaded
            // through Glide tied to the fragment rather than the activity.
            jcVideoPlayer.setUp(data.VideoAudioUrl, " ");
            Glide.with(fragment)
                    .load(data.VideoPictureInfo.SourceUrl)
                    .asBitmap()
                    .fitCenter()
                    .placeholder(R.drawable.poly_said_default)
                    .error(R.drawable.poly_said_default)
                    .dontAnimate()
                    .into(jcVideoPlayer.thumbImageView);
            // Runs when playback is started. The first start of a post in this adapter sends the
            // watch-count update, raises WatchCount locally and shows the new total at once. Later
            // starts are skipped because the id is already in videoid.
            jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                @Override
                public void onClickStart() {
                    if (!videoid.contains(data.VideoShowId)) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("videoId", data.VideoShowId);
                        activity.ajaxOfGet("http://m.api-host.example/api/AppVideoShow/UpdateVideoShowWatchCount", params, false);
                        data.WatchCount = data.WatchCount + 1;
                        tv_watch_count.setText(data.WatchCount + "次播放");
                        // Records the row index of the latest first-time play in onplayPosition.
                        onplayPosition = position;
                        videoid.add(data.VideoShowId);
                    }
                }
            });
            // The player reports when the watch count should be hidden and shown again, and these
            // two listeners only toggle the counter's visibility.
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
            // Sets the counter text on every bind, so a recycled row always shows this item's
            // WatchCount and duration.
            tv_watch_count.setText(data.WatchCount + "次播放");
            tv_video_time.setText(data.VideoLengthText);
        } else if (contenttype == 3) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.VISIBLE);
            // Voice rows hand the URL to the voice player with an empty title and show
            // VideoLengthText as the total time.
            jcVoicePlayer.setUp(data.VideoAudioUrl, "");
            jcVoicePlayer.totalTimeTextView.setText(data.VideoLengthText);
        } else if (contenttype == 4) {
            // Type 4, like the unknown types in the final branch, shows no media block and only
            // the text and counters below.
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
        } else {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
        }
        //加载头像
        aq.id(iv_search_item_avatar).image(data.HeadImage);
        //名称
        tv_name.setText(data.NickName);
        //性别
        if (data.Sex == true) {
            // A true Sex shows the green male badge, and false shows the other badge and
            // background.
            iv_sex.setImageResource(R.drawable.garden_men);
            layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
        } else {
            iv_sex.setImageResource(R.drawable.girl);
            layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
        }
        //关注状态
        if (data.RelationState == -1) {//-1是无关系
            // The "+" sign and the "关注" (follow) style appear only when there is no relation.
            // States 0 (following) and 1 (mutual) share the grey style and differ only in label.
            // Any other value changes nothing, so a recycled row keeps its previous look.
            tv_add.setVisibility(View.VISIBLE);
            tv_add_attention.setText("关注");
            tv_add_attention.setTextColor(activity.getResources().getColor(R.color.black_title_color));
            layout_attention.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);
        } else if (data.RelationState == 0) {//0是只有关注
            tv_add.setVisibility(View.GONE);
            tv_add_attention.setText("已关注");
            tv_add_attention.setTextColor(activity.getResources().getColor(R.color.light_gray_text_color));
            layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
        } else if (data.RelationState == 1) {//1是相互关注
            tv_add.setVisibility(View.GONE);
            tv_add_attention.setText("相互关注");
            tv_add_attention.setTextColor(activity.getResources().getColor(R.color.light_gray_text_color));
            layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
        }
        //年龄
        tv_age.setText(data.Age + "");
        //时间
        tv_createtime.setText(data.CreateTime);
        // Source 1 prefixes the title with a coloured "[原创]" (original) tag and any other value
        // with "[转载]" (reprint). Html.fromHtml renders the font colour.
        if (data.Source == 1) {
            tv_content.setText(Html.fromHtml("<font color='#FFD100'>" + "[原创] " + "</font>" + data.VideoTitle));
        } else {
            tv_content.setText(Html.fromHtml("<font color='#FFD100'>" + "[转载] " + "</font>" + data.VideoTitle));
        }
        // A zero counter shows its action word instead of "0". Praise, step and comment each work
        // the same way.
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
        } else {
            tv_comment.setText(data.CommentCount + "");
        }
        Drawable drawable;
        // setCompoundDrawables draws a drawable only within its bounds, so each icon gets its
        // bounds set to its minimum size first. Without this the icon would not appear.
        if (data.IsZan == true) {
            drawable = context.getResources().getDrawable(R.drawable.selfshow_mypraise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_praise.setCompoundDrawables(drawable, null, null, null);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.selfshow_praise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_praise.setCompoundDrawables(drawable, null, null, null);
        }
        if (data.IsCai == true) {
            drawable = context.getResources().getDrawable(R.drawable.entertainment_trample_me);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_trample.setCompoundDrawables(drawable, null, null, null);
        } else {
            drawable = context.getResources().getDrawable(R.drawable.entertainment_trample);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_trample.setCompoundDrawables(drawable, null, null, null);
        }

        iv_search_item_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //赞
        layout_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click sound plays only when the activity has a sound object and the global
                // isSound setting is on. Every listener below repeats this same check.
                if (activity.sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                }
                // A post can be praised or stepped on only once and never both. Once IsZan or
                // IsCai is true, both buttons do nothing for that item.
                if (data.IsCai == false && data.IsZan == false) {
                    data.IsZan = true;
                    data.TopCount = data.TopCount + 1;
                    // The counter and icon are updated locally and the list is rebound before the
                    // request is sent, so the change shows without waiting for the server.
                    notifyDataSetChanged();
                    Map<String, Object> params = new HashMap<>();
                    // The user id comes from shared preferences and is 0 when none is stored.
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    params.put("VideoShowId", data.VideoShowId);
                    fragment.ajaxOfPost("http://m.api-host.example/api/AppVideoShow/VideoShowZan", params, false);
                }
            }
        });
        //踩
        layout_trample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                }
                // Mirror of praise: it requires neither flag to be set, then marks IsCai and adds
                // one to StepCount.
                if (data.IsZan == false && data.IsCai == false) {
                    data.IsCai = true;
                    data.StepCount = data.StepCount + 1;
                    notifyDataSetChanged();
                    Map<String, Object> params = new HashMap<>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    params.put("VideoShowId", data.VideoShowId);
                    fragment.ajaxOfPost("http://m.api-host.example/api/AppVideoShow/VideoShowCai", params, false);
                }
            }
        });
        //转发
        layout_reprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                }
                // Only published posts (CheckState 1) can be shared. Other states only show a
                // toast.
                if (data.CheckState == 1) {
                    sharePosition = position;
                    // The plain page URL is the starting value and is kept only if URL encoding
                    // fails in both branches below.
                    String output = "http://m.api-host.example" + Constant.SHARE_URL + ((EntertainmentListlEntity) getItem(sharePosition)).VideoShowId;
                    // Logged-in users get a link built from SHARE_PRE_LOGIN, their user id and the
                    // UTF-8 encoded page URL. Guests get SHARE_PRE_NOLOGIN followed by the encoded
                    // page URL.
                    if (activity.checkIfLogined()) {
                        try {
                            String videoPageUrl = "http://m.api-host.example"
                                    + Constant.SHARE_URL + ((EntertainmentListlEntity) getItem(sharePosition)).VideoShowId;
                            output = Constant.SHARE_PRE_LOGIN
                                    + GlobalApplication.spUtil.getLong("UserID", 0L) + "&url=" + URLEncoder
                                    .encode(videoPageUrl, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String videoPageUrl = "http://m.api-host.example"
                                    + Constant.SHARE_URL + ((EntertainmentListlEntity) getItem(sharePosition)).VideoShowId;
                            output = Constant.SHARE_PRE_NOLOGIN
                                    + URLEncoder.encode(videoPageUrl, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    // The share link is wrapped as the encoded url query value of the short-URL
                    // request. That request is what aq fetches next.
                    if (StringUtil.notEmpty(output)) {
                        output = "http://m.api-host.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(output);
                    }
                    ProgressDialog progress = new ProgressDialog(activity);
                    progress.setMessage("加载中...");
                    // AQuery shows the progress dialog during the request and passes the raw
                    // response text to the callback.
                    aq.progress(progress).ajax(output, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            // Only a 200 response is parsed. Any other status skips the parse and
                            // still falls through to gotoShare.
                            if (status.getCode() == 200) {
                                Element ele = JSON.parseObject(object, Element.class);
                                // If the JSON cannot be parsed, a toast shows the class name and
                                // the share board is not opened.
                                if (ele == null) {
                                    GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                    return;
                                }
                                if ("success".equals(ele.Status)) {
                                    shorturl = ele.getDatas();
                                } else if ("error".equals(ele.Status)) {
                                }
                            }
                            // Opens the share board after every parsed or non-200 response,
                            // whether or not a short URL was stored.
                            gotoShare(v);
                        }
                    });
                } else {
                    activity.showToast("未发表成功不能分享");
                }
            }
        });
        //关注
        layout_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                }
                // The follow button needs a login. With no relation it posts a follow request at
                // once. When already following it asks for confirmation first, through showDialog,
                // and the confirmation sends the unfollow.
                if (activity.checkIfLogined()) {//如果登录了，没有关系则可以关注，否则取消关注
                    if (data.RelationState == -1) {
                        userid = data.UserId;
                        Map<String, Object> params = new HashMap<>();
                        params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0L));
                        params.put("touserid", data.UserId);
                        fragment.ajaxOfPost("http://m.api-host.example/api/AppUserInfo/AddRelation", params, false);
                    } else {
                        showDialog("取消关注"
                                , "亲，真的不再关注我了吗？"
                                , "确定", "取消", data.UserId, position);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        //箭头
        arrow_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up menu and its view are rebuilt on every arrow click and stored in
                // fields, so the item listeners below always dismiss the current window.
                mPopView = LayoutInflater.from(context)
                        .inflate(R.layout.popuwindow_entertainment_all, null);
                mPopupWindow = new PopupWindow(mPopView,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, true);
                // A transparent background is set so the focusable, outside-touchable window can
                // be dismissed by touching outside it.
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                // The window is anchored to the bottom centre of the activity's rl_view.
                mPopupWindow.showAtLocation((View) activity.findViewById(R.id.rl_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
                // The overlay is shown after the dismiss listener is attached, so any later
                // dismissal hides it again.
                mCanversLayout.setVisibility(View.VISIBLE);
                ImageView iv_wechat = (ImageView) mPopView.findViewById(R.id.iv_wechat);//微信好友
                ImageView iv_wxcircle = (ImageView) mPopView.findViewById(R.id.iv_wxcircle);//朋友圈
                ImageView iv_qq_on = (ImageView) mPopView.findViewById(R.id.iv_qq_on);//qq好友
                ImageView iv_qzone_on = (ImageView) mPopView.findViewById(R.id.iv_qzone_on);//qq空间
                ImageView iv_sina_on = (ImageView) mPopView.findViewById(R.id.iv_sina_on);//新浪微博
                ImageView iv_sms_on = (ImageView) mPopView.findViewById(R.id.iv_sms_on);//短信
                RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);//转载
                RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);//举报
                RelativeLayout rl_sayhi = (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi);//打招呼
                RelativeLayout rl_look_garden = (RelativeLayout) mPopView.findViewById(R.id.rl_look_garden);//查看领地
                RelativeLayout rl_bean = (RelativeLayout) mPopView.findViewById(R.id.rl_bean);
                RelativeLayout rl_send_gift = (RelativeLayout) mPopView.findViewById(R.id.rl_send_gift);//赠送礼物
                RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);//取消
                View view_cancle = (View) mPopView.findViewById(R.id.view_cancle);//取消窗口
                // Both the blank area and the cancel row only dismiss the pop-up.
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
                    public void onClick(View v) {
                        if (activity.sound != null) {
                            if (GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                        }
                        // Each menu action dismisses the pop-up before navigating, which also
                        // hides the overlay through the dismiss listener.
                        mPopupWindow.dismiss();
                        Intent intent = new Intent(activity, ReprintActivity.class);
                        intent.putExtra("videoshowid", data.VideoShowId);
                        // Content type 2 is started without an imagepath extra. All other types
                        // pass the original picture URL.
                        if (contenttype != 2) {
                            intent.putExtra("imagepath", data.VideoPictureInfo.SourceUrl);
                        }
                        activity.startActivity(intent);
                    }
                });
                rl_report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.sound != null) {
                            if (GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                        }
                        mPopupWindow.dismiss();
                        // sharePosition must be set before showReport, because the report submit
                        // button reads the reported user and post from this index.
                        sharePosition = position;
                        showReport();
                    }
                });
                rl_sayhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.sound != null) {
                            if (GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                        }
                        mPopupWindow.dismiss();
                        Intent chat = new Intent(context, ChatActivity.class);
                        // The chat user id is the author id prefixed with "yhs". An empty nickname
                        // becomes "暂无" ("none yet") for both name extras.
                        chat.putExtra("userId", "yhs" + data.UserId);
                        if (StringUtil.empty(data.NickName)) {
                            chat.putExtra("toChatNiceName", "暂无");
                        } else {
                            chat.putExtra("toChatNiceName", data.NickName);
                        }
                        if (StringUtil.empty(data.HeadImage)) {
                            // An empty head image is replaced by a fixed default avatar URL.
                            chat.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                        } else {
                            chat.putExtra("imagePath", data.HeadImage);
                        }
                        if (StringUtil.empty(data.NickName)) {
                            chat.putExtra("nickName", "暂无");
                        } else {
                            chat.putExtra("nickName", data.NickName);
                        }
                        chat.putExtra("ToUserID", data.UserId);
                        chat.putExtra("chatType", 1);
                        context.startActivity(chat);
                    }
                });
                rl_look_garden.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.sound != null) {
                            if (GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                        }
                        mPopupWindow.dismiss();
                        // Opens MyPolySaidActivity for the author with isOtherPolySaid set and
                        // polySaidPostion 2. rl_bean passes 1 and rl_send_gift passes 0.
                        Intent intent = new Intent(context, MyPolySaidActivity.class);
                        intent.putExtra("userid", data.UserId);
                        intent.putExtra("isOtherPolySaid", true);
                        intent.putExtra("polySaidPostion", 2);
                        activity.startActivity(intent);
                    }
                });
                rl_bean.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.sound != null) {
                            if (GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                        }
                        mPopupWindow.dismiss();
                        Intent intent = new Intent(context, MyPolySaidActivity.class);
                        intent.putExtra("userid", data.UserId);
                        intent.putExtra("isOtherPolySaid", true);
                        intent.putExtra("polySaidPostion", 1);
                        activity.startActivity(intent);
                    }
                });
                rl_send_gift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.sound != null) {
                            if (GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                        }
                        mPopupWindow.dismiss();
                        Intent intent = new Intent(context, MyPolySaidActivity.class);
                        intent.putExtra("userid", data.UserId);
                        intent.putExtra("isOtherPolySaid", true);
                        intent.putExtra("polySaidPostion", 0);
                        activity.startActivity(intent);
                    }
                });
            }
        });
        //评论
        layout_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                }
                // Comments need a published post. The fragment's serialId, videotype and showid
                // are written before the GET that looks up shows by series id, so all three are
                // set when the request is sent.
                if (data.CheckState == 1) {//表示审核通过
                    fragment.serialId = data.SerieID;
                    fragment.videotype = data.ContentType;
                    fragment.showid = data.VideoShowId;
                    Map<String, Object> params = new HashMap<>();
                    params.put("seriesId", data.SerieID);
                    // videoType is always -1 here, whatever the item's ContentType. The same
                    // request is built by the content, detail and type listeners.
                    params.put("videoType", -1);
                    params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    fragment.ajaxOfGet("http://m.api-host.example/api/AppSeries/GetShowidBySeriesid", params, true);
                } else {
                    activity.showToast("未审核通过的娱乐秀无法评论");
                }
            }
        });
        //娱乐秀内容
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                }
                // Tapping the text body behaves exactly like the comment button, including the
                // published-only rule.
                if (data.CheckState == 1) {//表示审核通过
                    fragment.serialId = data.SerieID;
                    fragment.videotype = data.ContentType;
                    fragment.showid = data.VideoShowId;
                    Map<String, Object> params = new HashMap<>();
                    params.put("seriesId", data.SerieID);
                    params.put("videoType", -1);
                    params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    fragment.ajaxOfGet("http://m.api-host.example/api/AppSeries/GetShowidBySeriesid", params, true);
                } else {
                    activity.showToast("未审核通过的娱乐秀无法评论");
                }
            }
        });
        //标签详情
        layout_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                }
                // The detail and series-tag blocks check login instead of review state, and send
                // guests to callbackNeedLogin.
                if (activity.checkIfLogined()) {
                    fragment.serialId = data.SerieID;
                    fragment.videotype = data.ContentType;
                    fragment.showid = data.VideoShowId;
                    Map<String, Object> params = new HashMap<>();
                    params.put("seriesId", data.SerieID);
                    params.put("videoType", -1);
                    params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    fragment.ajaxOfGet("http://m.api-host.example/api/AppSeries/GetShowidBySeriesid", params, true);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        //系列标签
        layout_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                }
                if (activity.checkIfLogined()) {
                    fragment.serialId = data.SerieID;
                    fragment.videotype = data.ContentType;
                    fragment.showid = data.VideoShowId;
                    Map<String, Object> params = new HashMap<>();
                    params.put("seriesId", data.SerieID);
                    params.put("videoType", -1);
                    params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    fragment.ajaxOfGet("http://m.api-host.example/api/AppSeries/GetShowidBySeriesid", params, true);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        return view;
    }

    /**
     * Shows the unfollow confirmation. Confirming resets the relation locally, posts Unfollow for
     * id, then closes the dialog. Cancelling only closes it. The position argument is not read.
     */
    private void showDialog(String title, String content, String sure, String cancle, final int id, final int position) {
        View view = View.inflate(context, R.layout.layout_dialog_flower_none_to_buy, null);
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
                // Every loaded item by the same author is reset to no relation, not just the
                // tapped one, so all their rows show "关注" (follow) the next time they are bound.
                for (int i = 0; i < getCount(); i++) {
                    if (getItem(i).UserId == id) {
                        getItem(i).RelationState = -1;
                    }
                }
                Map<String, Object> params = new HashMap<>();
                params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0L));
                params.put("touserid", id);
                fragment.ajaxOfPost("http://m.api-host.example/api/AppUserInfo/Unfollow", params, false);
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

    /**
     * Opens the report dialog for the item at sharePosition. Global tag state is reset first, so
     * selections from an earlier report do not carry over. The dialog object is created once and
     * reused, but its content view is inflated again on each call.
     */
    private void showReport() {
        mTags_live.clear();
        // Resets the shared GlobalApplication fields count, tags and isNext. tags is what
        // getCkeckData reads when the report is submitted.
        GlobalApplication.getInstance().count = 1;
        GlobalApplication.getInstance().tags.clear();
        GlobalApplication.getInstance().isNext = true;
        view = View.inflate(activity, R.layout.dialog_to_report, null);
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(activity);
        lp.width = screen[0];
        // The window spans screen[0] and takes 60% of screen[1], truncated to int. For example,
        // 1920 gives 1152.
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
                // A report needs non-blank text. Whitespace-only input is rejected by the trim
                // check.
                if (StringUtil.empty(et_content.getText().toString().trim())) {
                    activity.showToast("请输入举报内容！");
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    params.put("ToUserId", getItem(sharePosition).UserId);
                    // Selected tag titles are appended after a comma. For example, text "spam"
                    // with tags A and B gives "spam,A,B". With no tags only the text is sent.
                    String check = getCkeckData();
                    if (StringUtil.notEmpty(check)) {
                        params.put("ContentMsg", et_content.getText().toString().trim() + "," + getCkeckData());
                    } else {
                        params.put("ContentMsg", et_content.getText().toString().trim());
                    }
                    // Type 6 and the post's VideoShowId identify what is being reported. ToUserId
                    // is the author of the item at sharePosition.
                    params.put("Type", 6);
                    params.put("ReportId", getItem(sharePosition).VideoShowId);
                    fragment.ajaxOfPost("http://m.api-host.example/api/AppUserInfo/ReportingInfo", params, true);
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only a checked tag changes anything, by setting the global isNext flag back to true.
        mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                if (tag.isChecked()) {
                    GlobalApplication.getInstance().isNext = true;
                }
            }
        });
        // The tags must be filled after mTagListView_live is looked up above, because setUpData
        // passes the list to that view.
        setUpData();
        dialog.show();
    }

    /**
     * Adds the five fixed report reasons (pornography, politics, plagiarism, advertising, other).
     * All share id 1 and start checked. They are appended to mTags_live, which showReport has just
     * cleared.
     */
    private void setUpData() {
        Tag tag = new Tag();
        tag.setId(1);
        tag.setChecked(true);
        tag.setTitle("色情");
        mTags_live.add(tag);
        tag = new Tag();
        tag.setId(1);
        tag.setChecked(true);
        tag.setTitle("政治");
        mTags_live.add(tag);
        tag = new Tag();
        tag.setId(1);
        tag.setChecked(true);
        tag.setTitle("抄袭");
        mTags_live.add(tag);
        tag = new Tag();
        tag.setId(1);
        tag.setChecked(true);
        tag.setTitle("广告");
        mTags_live.add(tag);
        tag = new Tag();
        tag.setId(1);
        tag.setChecked(true);
        tag.setTitle("其他");
        mTags_live.add(tag);

        mTagListView_live.setTags(mTags_live, activity);
    }

    /**
     * 拼接已选举报标签的标题，以逗号分隔
     */
    private String getCkeckData() {
        String content = "";
        for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
            content = content + GlobalApplication.getInstance().tags.get(i).getTitle() + ",";
        }
        if (StringUtil.notEmpty(content)) {
            // Drops the trailing comma. For example, titles A and B build "A,B," and return "A,B".
            // An empty tag list returns "".
            content = content.substring(0, content.length() - 1);
        }
        return content;
    }

    /**
     * Confirmation for deleting one of the user's posts. Confirming closes the dialog, removes the
     * item at position from the list and posts DeleteVideoShow. The type argument is not read.
     */
    private void showRecvcleDialog(String title, String content, String sure, String cancle, final int type, final int position) {
        View view = View.inflate(activity, R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(activity, view, Gravity.CENTER, false, 3);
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
                if (activity.sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                }
                dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
                // The VideoShowId is read before the item is removed. Reversed, the lookup would
                // pick the item that slid into position, or fail at the end of the list.
                params.put("VideoShowID", getItem(position).VideoShowId);
                getDataList().remove(position);
                fragment.ajaxOfPost("http://m.api-host.example/api/AppVideoShow/DeleteVideoShow", params, false);
            }
        });
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Downloads a GIF's bytes in doInBackground and hands them to onPostExecute. That step shows
     * the GIF, caches the bytes and hides the start button, static image and spinner, or shows an
     * error background when the download fails.
     */
    private void getImage(final MyGifView imageView, final String IMAGE_URL, final ImageView btn_start, final ImageView iv_content, final ProgressBar pbLoading) {
        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Void... params) {
                byte[] gifbyte = null;
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(IMAGE_URL);
                    conn = (HttpURLConnection) url.openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // With HttpURLConnection an error status makes getInputStream throw
                    // IOException, which the catch below logs, leaving the result null. The
                    // response-code check handles other non-200 statuses.
                    InputStream in = conn.getInputStream();
                    if (conn.getResponseCode() != 200) {
                        return null;
                    }
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies the stream in 1024-byte chunks until read returns -1 (the loop also
                    // stops on 0), so a response of any length is collected in memory.
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    gifbyte = out.toByteArray();
                    out.flush();
                    out.close();
                    in.close();
                    return gifbyte;
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Reached only after an exception, when gifbyte is still null, so every failure
                // ends in the error branch of onPostExecute.
                return gifbyte;
            }

            protected void onPostExecute(byte[] gifbyte) {
                if (gifbyte != null) {
                    btn_start.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the static image's space in the layout, so
                    // the row does not change size when the GIF appears.
                    iv_content.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                    // The downloaded bytes are stored in the global cache under their URL before
                    // the view plays them.
                    GlobalApplication.mCache.put(IMAGE_URL, gifbyte);
                    imageView.setMovieResource(gifbyte);
                } else {
                    aq.id(imageView).background(R.drawable.image_error);
                }
            }
        }.execute();
    }

    /*=================================分享=====================================*/
    public void gotoShare(View view) {
        setShareContent();
    }

    /**
     * Builds the share card for the item at sharePosition and shows the share board at the bottom
     * of the window. The link is built here in the same way as in the reprint listener, with a
     * logged-in or guest prefix around the encoded page URL.
     */
    private void setShareContent() {
        UMImage image;
        // Content type 2, and any item with an empty source URL, uses the bundled share logo as
        // the thumbnail. Other items use their original picture.
        if (getItem(sharePosition).ContentType != 2) {
            if (StringUtil.empty(getItem(sharePosition).VideoPictureInfo.SourceUrl)) {
                image = new UMImage(activity, R.drawable.share_logo);
            } else {
                image = new UMImage(activity, getItem(sharePosition).VideoPictureInfo.SourceUrl);
            }
        } else {
            image = new UMImage(activity, R.drawable.share_logo);
        }
        String output = "http://m.api-host.example"
                + Constant.SHARE_URL + getItem(sharePosition).VideoShowId;
        if (activity.checkIfLogined()) {
            try {
                String url = "http://m.api-host.example"
                        + Constant.SHARE_URL + getItem(sharePosition).VideoShowId;
                output = Constant.SHARE_PRE_LOGIN
                        + GlobalApplication.spUtil.getLong("UserID", 0L) + "&url=" + URLEncoder
                        .encode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                String videoPageUrl = "http://m.api-host.example"
                        + Constant.SHARE_URL + getItem(sharePosition).VideoShowId;
                output = Constant.SHARE_PRE_NOLOGIN
                        + URLEncoder.encode(videoPageUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The card's title is the series name and its description is the item's Title. The
        // thumbnail chosen above is attached.
        UMWeb web = new UMWeb(output);
        web.setThumb(image);
        web.setTitle(getItem(sharePosition).seriesName);
        web.setDescription(getItem(sharePosition).Title);
        CustomShareBoard shareBoard = new CustomShareBoard(activity, web);
        shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
