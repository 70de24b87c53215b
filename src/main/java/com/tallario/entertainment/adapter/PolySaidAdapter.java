/*
 * Binds each feed post entity to a recycled row that shows the author, the title and text,
 * picture, GIF, video or voice media, the like, dislike and comment counts and up to two comment
 * previews, and wires every tap in the row. Like, dislike and follow taps change the entity fields
 * first, call notifyDataSetChanged, then send a request through fragment.ajaxOfPost. Share, report
 * and red-packet flows keep state in adapter fields: click handlers write sharePosition before
 * gotoShare or showReport read it, and the red-packet dialog rebuilds its content view after every
 * dismissal. The constructor casts its context to PolySaidActivity, so the adapter works only
 * inside that activity.
 */
package com.tallario.entertainment.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import android.widget.TextView.BufferType;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.HideMainTableBottomEntity;
import com.tallario.entertainment.entity.PolySaidListlEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.LookVideoActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.PolySaidActivity;
import com.tallario.entertainment.ui.PolySaidCommentActivity;
import com.tallario.entertainment.ui.RedPacketInfoActivity;
import com.tallario.entertainment.ui.RedPacketInviteActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.fragment.PolySaidFragment;
import com.tallario.entertainment.ui.myworks.MyWorksActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.SmileUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.hxvideo.util.AsyncTask;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.CustomShareRedPacketBoard;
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
 * Each item is a PolySaidListlEntity. ContentType selects the media block: 0 picture, 1 video, 3
 * voice, and 2 or 4 no media.
 */
public class PolySaidAdapter extends BaseListAdapter<PolySaidListlEntity> {
    /**
     * Dimming overlay owned by the host screen. It is made visible when the more-actions popup
     * opens and hidden again by that popup's dismiss listener.
     */
    private RelativeLayout mCanversLayout;
    private View mPopView;
    /**
     * Replaced by a new AQuery on every getView call. The avatar load, the short-url request and
     * the red-packet calls therefore use whichever instance was created by the most recent bind.
     */
    protected AQuery aq;
    /**
     * Row index written by the share and report click handlers. setShareContent and the report
     * submit button read getItem(sharePosition), so the handler must set it before it opens the
     * share board or the report dialog.
     */
    private int sharePosition;
    /**
     * Holds the data string of the last short-url response whose status was "success". An "error"
     * status leaves the previous value in place.
     */
    String shorturl;
    private Context context;
    /**
     * Content view of the report dialog. It is inflated anew on every showReport call, so tag and
     * text state never carry over between reports.
     */
    private View view;
    /**
     * The red-packet dialog object is created once and kept. Its content view below is cleared in
     * the dismiss listener, so the next showRedPacketPop inflates a fresh layout and applies the
     * window size again.
     */
    private Dialog dialogRedPacket;
    private View viewRedPacket;
    /**
     * Popup for the row's more-actions menu. Each arrow tap replaces it, and the listeners inside
     * the popup always dismiss the popup that was current when they were attached.
     */
    private PopupWindow mPopupWindow;
    private PolySaidFragment fragment;
    private PolySaidActivity activity;
    private BitmapRegionDecoder mDecoder;
    private final Rect mRect = new Rect();
    /**
     * The red share fields are filled by the share button that appears after a successful claim,
     * then read by setShareRedContent.
     */
    private String redShareContent;
    private String redShareTitle;
    private String redShareUrl;
    private String redShareImage;
    private String redUrl;
    /**
     * Amount string returned by a successful ReceiveRedPacket call. The share title built
     * afterwards includes it.
     */
    public String redMoney;
    /**
     * Uid, Vid and Cid are copied from the row when the user shares after a claim. Only Vid feeds
     * the share link.
     */
    public int Uid;
    public int Vid;
    public int Cid;

    List<Integer> videoid = new ArrayList<>();
    /**
     * Report reason tags. showReport clears the list before setUpData refills it, so the dialog
     * always shows exactly five tags no matter how often it opens.
     */
    private List<Tag> mTags_live = new ArrayList<Tag>();
    private TagListView mTagListView_live;

    /**
     * The context must be a PolySaidActivity because of the cast below. The fragment supplies the
     * search term, the Glide lifecycle, ajaxOfPost and the "pos" argument.
     */
    public PolySaidAdapter(Context context, PolySaidFragment fragment, RelativeLayout mCanversLayout) {
        super(context);
        this.context = context;
        activity = (PolySaidActivity) context;
        this.fragment = fragment;
        this.mCanversLayout = mCanversLayout;
    }

    /**
     * Rebuilds every part of a row from its entity. Rows are recycled, so each branch sets
     * visibility and text both ways; otherwise a previous post's state would show in the reused
     * view.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list offers one and inflates item_polysaid only when it
        // does not. Children are then looked up by id through AbViewHolder.
        final View view = convertView != null ? convertView : View
                .inflate(context, R.layout.item_polysaid, null);
        final PolySaidListlEntity data = getItem(position);
        final RoundImageView imageView = AbViewHolder.get(view,
                R.id.iv_search_item_avatar);
        // 用户名
        TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
        ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
        TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
        LinearLayout layout_sex = AbViewHolder.get(view, R.id.layout_sex);
        TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);
        TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
        TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
        ImageView arrow_down = AbViewHolder.get(view, R.id.arrow_down);
        LinearLayout layout_attention = AbViewHolder.get(view, R.id.layout_attention);
        TextView tv_add_attention = AbViewHolder.get(view, R.id.tv_add_attention);
        TextView tv_add = AbViewHolder.get(view, R.id.tv_add);
        LinearLayout layout_trample = AbViewHolder.get(view, R.id.layout_trample);
        LinearLayout layout_reprint = AbViewHolder.get(view, R.id.layout_reprint);
        LinearLayout layout_praise = AbViewHolder.get(view, R.id.layout_praise);
        LinearLayout layout_comment = AbViewHolder.get(view, R.id.layout_comment);
        TextView tv_praise = AbViewHolder.get(view, R.id.tv_praise);
        TextView tv_trample = AbViewHolder.get(view, R.id.tv_trample);
        TextView tv_comment = AbViewHolder.get(view, R.id.tv_comment);
        TextView tv_evaluation = AbViewHolder.get(view, R.id.tv_evaluation);
        ImageView iv_redpackets = AbViewHolder.get(view, R.id.iv_redpackets);
        ImageView isreward = AbViewHolder.get(view, R.id.isreward);
        TextView tv_watch_count = AbViewHolder.get(view, R.id.tv_watch_count);
        TextView tv_video_time = AbViewHolder.get(view, R.id.tv_video_time);
        JCVideoPlayerStandard jcVideoPlayer = AbViewHolder.get(view, R.id.custom_videoplayer);
        JCVoicePlayerStandard jcVoicePlayer = AbViewHolder.get(view, R.id.voice_player);
        RelativeLayout rl_video = AbViewHolder.get(view, R.id.rl_video);
        RelativeLayout rl_picture = AbViewHolder.get(view, R.id.rl_picture);
        RelativeLayout rl_play_voice = AbViewHolder.get(view, R.id.rl_play_voice);
        TextView tv_show_all = AbViewHolder.get(view, R.id.tv_show_all);
        ImageView iv1 = AbViewHolder.get(view, R.id.iv1);
        LinearLayout layout_comment_content = AbViewHolder.get(view, R.id.layout_comment_content);
        LinearLayout layout_comment_content1 = AbViewHolder.get(view, R.id.layout_comment_content1);
        LinearLayout layout_comment_content2 = AbViewHolder.get(view, R.id.layout_comment_content2);
        TextView tv_comment_nick1 = AbViewHolder.get(view, R.id.tv_comment_nick1);
        TextView tv_comment_content1 = AbViewHolder.get(view, R.id.tv_comment_content1);
        TextView tv_comment_nick2 = AbViewHolder.get(view, R.id.tv_comment_nick2);
        TextView tv_comment_content2 = AbViewHolder.get(view, R.id.tv_comment_content2);
        // An empty comment list hides the whole preview area. One comment shows only the first
        // slot. Two or more show exactly the first two, so a list of five shows items 0 and 1.
        if (CollectionUtils.isEmpty(data.VideoShowListComment)) {
            layout_comment_content.setVisibility(View.GONE);
            layout_comment_content1.setVisibility(View.GONE);
            layout_comment_content2.setVisibility(View.GONE);
        } else {
            layout_comment_content.setVisibility(View.VISIBLE);
            if (data.VideoShowListComment.size() == 1) {
                layout_comment_content1.setVisibility(View.VISIBLE);
                layout_comment_content2.setVisibility(View.GONE);
                // Non-empty comment text goes through SmileUtils.getSmiledText and is set as a
                // spannable. Empty text is cleared explicitly so a recycled row does not keep the
                // previous post's comment.
                if (StringUtil.notEmpty(data.VideoShowListComment.get(0).Content)) {
                    Spannable span = SmileUtils.getSmiledText(context, data.VideoShowListComment.get(0).Content);
                    tv_comment_content1.setText(span, BufferType.SPANNABLE);
                } else {
                    tv_comment_content1.setText("");
                }
                // A full-width colon follows the nickname, so "Amy" displays as "Amy：".
                tv_comment_nick1.setText(data.VideoShowListComment.get(0).NickName + "：");
            } else {
                layout_comment_content1.setVisibility(View.VISIBLE);
                layout_comment_content2.setVisibility(View.VISIBLE);
                tv_comment_nick1.setText(data.VideoShowListComment.get(0).NickName + "：");
                if (StringUtil.notEmpty(data.VideoShowListComment.get(0).Content)) {
                    Spannable span = SmileUtils.getSmiledText(context, data.VideoShowListComment.get(0).Content);
                    tv_comment_content1.setText(span, BufferType.SPANNABLE);
                } else {
                    tv_comment_content1.setText("");
                }

                tv_comment_nick2.setText(data.VideoShowListComment.get(1).NickName + "：");
                if (StringUtil.notEmpty(data.VideoShowListComment.get(1).Content)) {
                    Spannable span = SmileUtils.getSmiledText(context, data.VideoShowListComment.get(1).Content);
                    tv_comment_content2.setText(span, BufferType.SPANNABLE);
                } else {
                    tv_comment_content2.setText("");
                }
            }
        }
        //评论区域的点击事件
        layout_comment_content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The comment screen opens only for a logged-in user; otherwise the activity's
                // login callback runs. The comment, title, text and evaluation taps all send the
                // same extras.
                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(PolySaidAdapter.this.context, PolySaidCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.VideoShowId);
                    intent.putExtra("polysaidadapter", true);
                    intent.putExtra("IsVideoShow", 1);
                    intent.putExtra("VideoShowId", data.VideoShowId);
                    intent.putExtra("ShareContent", data.VideoTitle);
                    activity.startActivity(intent);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        // The new AQuery is bound to the context and is used below for the avatar and in the click
        // callbacks created during this bind.
        aq = new AQuery(context);

        // Captured as a local so the reprint handler can check it later without reading the entity
        // again.
        int contenttype = data.ContentType;

        // 搜索词按原文匹配高亮，不按正则解析
        String videoName = data.VideoName;
        String videoTitle = data.VideoTitle;
        String nickName = data.NickName;
        // Only the copies used for display receive the highlight markup. The entity fields stay
        // untouched, and the empty checks below read the originals. Every occurrence is wrapped,
        // so searching "ab" in "ab-ab" yields two red spans. Because these strings are later
        // passed through Html.fromHtml, other HTML-like markup in them is rendered as well.
        if (StringUtil.notEmpty(fragment.SearchValue)) {
            if (StringUtil.notEmpty(videoName) && videoName.contains(fragment.SearchValue)) {
                videoName = videoName.replace(fragment.SearchValue, "<font color='#F04141'>" + fragment.SearchValue + "</font>");
            }
            if (StringUtil.notEmpty(videoTitle) && videoTitle.contains(fragment.SearchValue)) {
                videoTitle = videoTitle.replace(fragment.SearchValue, "<font color='#F04141'>" + fragment.SearchValue + "</font>");
            }
            if (StringUtil.notEmpty(nickName) && nickName.contains(fragment.SearchValue)) {
                nickName = nickName.replace(fragment.SearchValue, "<font color='#F04141'>" + fragment.SearchValue + "</font>");
            }
        }

        // Visibility depends on the raw VideoTitle, but the highlighted copy is what is displayed.
        if (StringUtil.empty(data.VideoTitle)) {
            tv_content.setVisibility(View.GONE);
            tv_content.setText("");
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(Html.fromHtml(videoTitle));
        }

        if (contenttype == 0) {
            rl_picture.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);

            // Missing picture info becomes empty strings, so the format.contains test below still
            // runs and simply picks the non-GIF branch.
            String imagepath = "";
            String format = "";
            String big = "";
            if (data.VideoPictureInfo == null) {
                imagepath = "";
                format = "";
                big = "";
            } else {
                imagepath = data.VideoPictureInfo.SourceUrl;
                format = data.VideoPictureInfo.ImageFormat;
                big = data.VideoPictureInfo.NarrowUrl;
            }

            // Below, index 0 serves as the horizontal extent that sets the image height, and index
            // 1 as the vertical limit the height is compared against.
            int[] screen = Utils.getScreenSize(activity);

            // A post counts as a GIF when its ImageFormat contains ".gif". GIFs never show the
            // "show all" label, and their viewer receives SourceUrl plus the format.
            if (format.contains(".gif")) {
                tv_show_all.setVisibility(View.GONE);
                final String sourceUrl = imagepath;
                final String imageFormat = format;
                iv1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LongImageShowActivity.class);
                        intent.putExtra("polysaidadapter", true);
                        intent.putExtra("IsVideoShow", 1);
                        intent.putExtra("VideoShowId", data.VideoShowId);
                        intent.putExtra("ShareContent", data.VideoTitle);
                        intent.putExtra("imagepath", sourceUrl);
                        intent.putExtra("format", imageFormat);
                        activity.startActivity(intent);
                    }
                });

                ViewGroup.LayoutParams para = iv1.getLayoutParams();
                // Without a merge size the GIF gets a fixed height of screen[0] minus 60, for
                // example 1020 on a 1080-wide screen.
                if (StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
                    para.height = screen[0] - 60;
                    iv1.setLayoutParams(para);

                    // asGif decodes the file as an animation. DiskCacheStrategy.SOURCE caches the
                    // original download, and Glide.with(fragment) ties the request to the
                    // fragment's lifecycle.
                    Glide.with(fragment).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                } else {
                    String[] size = null;
                    size = data.VideoPictureInfo.ImageMergeSize.split("x");
                    int imageWidth = Integer.parseInt(size[0]);
                    int imageHeight = Integer.parseInt(size[1]);

                    // ImageMergeSize must be "WxH" with integers and a non-zero width. The
                    // multiply runs before the integer divide to keep precision. Example:
                    // "600x900" on a 1080x1920 screen gives 1040*900/600 = 1560, which fits, so
                    // the height is 1560. "600x2000" gives 3466, which exceeds 1920, so the height
                    // falls back to 1020.
                    int height = (screen[0] - 40) * imageHeight / imageWidth;
                    if (height > screen[1]) {
                        para.height = screen[0] - 60;
                        iv1.setLayoutParams(para);
                        Glide.with(fragment).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default)
                                .error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                    } else {
                        para.height = height;
                        iv1.setLayoutParams(para);
                        Glide.with(fragment).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default)
                                .error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                    }
                }
            } else {
                // Still images open the viewer with NarrowUrl rather than SourceUrl.
                tv_show_all.setVisibility(View.VISIBLE);
                final String narrowUrl = big;
                iv1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LongImageShowActivity.class);
                        intent.putExtra("polysaidadapter", true);
                        intent.putExtra("IsVideoShow", 1);
                        intent.putExtra("imagepath", narrowUrl);
                        intent.putExtra("VideoShowId", data.VideoShowId);
                        intent.putExtra("ShareContent", data.VideoTitle);
                        activity.startActivity(intent);
                    }
                });

                ViewGroup.LayoutParams para = iv1.getLayoutParams();
                // Null picture info reaches this branch, so it is tested again here before
                // ImageMergeSize is read.
                if (data.VideoPictureInfo == null || StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
                    para.height = screen[0] - 60;
                    iv1.setLayoutParams(para);
                    Glide.with(fragment).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default)
                            .dontAnimate().into(iv1);
                } else {
                    String[] size = null;
                    size = data.VideoPictureInfo.ImageMergeSize.split("x");
                    int imageWidth = Integer.parseInt(size[0]);
                    int imageHeight = Integer.parseInt(size[1]);

                    // Same formula as the GIF case. A tall image keeps the "show all" label and a
                    // capped height and loads SourceUrl. An image that fits hides the label, takes
                    // its computed height and loads NarrowUrl.
                    int height = (screen[0] - 40) * imageHeight / imageWidth;
                    if (height > screen[1]) {
                        tv_show_all.setVisibility(View.VISIBLE);
                        para.height = screen[0] - 60;
                        iv1.setLayoutParams(para);
                        Glide.with(fragment).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default)
                                .dontAnimate().into(iv1);
                    } else {
                        tv_show_all.setVisibility(View.GONE);
                        para.height = height;
                        iv1.setLayoutParams(para);
                        Glide.with(fragment).load(big).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default)
                                .dontAnimate().into(iv1);
                    }
                }
            }
            // Attached for every picture row, including GIF rows where the label is hidden, so a
            // recycled view always points at the current post.
            final String narrowUrl = big;
            tv_show_all.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Click callbacks already run on the main thread, where runOnUiThread executes
                    // the action immediately.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, LongImageShowActivity.class);
                            intent.putExtra("polysaidadapter", true);
                            intent.putExtra("IsVideoShow", 1);
                            intent.putExtra("imagepath", narrowUrl);
                            intent.putExtra("VideoShowId", data.VideoShowId);
                            intent.putExtra("ShareContent", data.VideoTitle);
                            activity.startActivity(intent);
                        }
                    });
                }
            });
        } else if (contenttype == 1) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            rl_play_voice.setVisibility(View.GONE);
            // A missing VideoSize gives a fixed height of screen[0] minus 100.
            int[] screen = Utils.getScreenSize(activity);
            ViewGroup.LayoutParams para = jcVideoPlayer.getLayoutParams();
            if (StringUtil.empty(data.VideoSize)) {
                para.height = screen[0] - 100;
                jcVideoPlayer.setLayoutParams(para);
            } else {
                String[] size = null;
                size = data.VideoSize.split("x");
                int imageWidth = Integer.parseInt(size[0]);
                int imageHeight = Integer.parseInt(size[1]);

                // The cap here is screen[1] minus 500. On a 1080x1920 screen a "1920x1080" video
                // gives 1040*1080/1920 = 585 and keeps it, while a "1080x1920" video gives 1848,
                // which is clamped to 1420.
                int height = (screen[0] - 40) * imageHeight / imageWidth;
                if (height > screen[1] - 500) {
                    para.height = screen[1] - 500;
                    jcVideoPlayer.setLayoutParams(para);
                } else {
                    para.height = height;
                    jcVideoPlayer.setLayoutParams(para);
                }
            }

            // The player receives the media URL and a one-space title.
            jcVideoPlayer.setUp(data.VideoAudioUrl, " ");

            // The thumbnail comes from SourceUrl when picture info exists; otherwise a null model
            // is passed and the placeholder drawables apply.
            Glide.with(fragment).load(data.VideoPictureInfo == null ? null : data.VideoPictureInfo.SourceUrl).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(jcVideoPlayer.thumbImageView);
            // The start listener opens LookVideoActivity with the fragment's "pos" argument as the
            // type, so the fragment must have been created with arguments.
            jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                @Override
                public void onClickStart() {
                    Intent intent = new Intent(activity, LookVideoActivity.class);
                    intent.putExtra("videoshowid", data.VideoShowId);
                    intent.putExtra("type", fragment.getArguments().getInt("pos"));
                    intent.putExtra("isreward", 0);
                    activity.startActivity(intent);
                }
            });
            // The player itself decides when the play-count label is hidden or shown again.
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

            tv_watch_count.setText(data.WatchCount + "次播放");
            tv_video_time.setText(data.VideoLengthText);
        } else if (contenttype == 3) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.VISIBLE);

            // Voice posts reuse VideoAudioUrl as the audio source and show VideoLengthText as the
            // total time.
            jcVoicePlayer.setUp(data.VideoAudioUrl, "");
            jcVoicePlayer.totalTimeTextView.setText(data.VideoLengthText);
        } else if (contenttype == 2) {
            // Types 2 and 4 hide all three media blocks, leaving only the text.
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);

        } else if (contenttype == 4) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);

        }

        // 头像
        aq.id(imageView).image(data.HeadImage);
        // Visibility and emptiness follow the raw NickName, while the highlighted copy is
        // rendered.
        if (StringUtil.notEmpty(data.NickName)) {
            tv_name.setText(Html.fromHtml(nickName));
        } else {
            tv_name.setText("");
        }
        if (data.Sex) { //sex为true表示男；
            iv_sex.setImageResource(R.drawable.garden_men);
            layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
        } else {
            iv_sex.setImageResource(R.drawable.girl);
            layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
        }

        // The stored "UserID" defaults to 0 when nothing is saved. INVISIBLE keeps the arrow's and
        // the follow button's space so the header layout does not shift.
        if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0)) { //如果发表的是登录用户自己则右上角箭头和我的关注ui隐藏
            arrow_down.setVisibility(View.INVISIBLE);
            layout_attention.setVisibility(View.INVISIBLE);
        } else {
            arrow_down.setVisibility(View.VISIBLE);
            layout_attention.setVisibility(View.VISIBLE);
        }
        //显示红包的ui图标
        if (data.IsReward) {
            // The icon depends on RedPacketState and IsOpenRedPacket only while IsReward is true.
            // Non-reward posts hide it but keep its space.
            isreward.setVisibility(View.VISIBLE);
            // State 4 wins over IsOpenRedPacket. Otherwise unopened packets get the red icon and
            // opened ones the other icon.
            if (data.RedPacketState == 4) {
                Glide.with(fragment).load(R.drawable.red_pocket_open).into(isreward);
            } else if (!data.IsOpenRedPacket) {
                Glide.with(fragment).load(R.drawable.red_pocket_red).into(isreward);
            } else {
                Glide.with(fragment).load(R.drawable.red_packet_temp).into(isreward);
            }
        } else {
            isreward.setVisibility(View.INVISIBLE);
        }

        tv_age.setText(data.Age + "");
        tv_createtime.setText(data.CreateTime);
        if (StringUtil.empty(data.VideoName)) {
            tv_title.setVisibility(View.GONE);
            tv_title.setText("");
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(Html.fromHtml(videoName));
        }

        // A zero count shows a label word instead of "0". For example TopCount 0 shows "赞" and
        // TopCount 7 shows "7".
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
        // IsZan and IsCai pick the filled or plain icon for the like and dislike buttons.
        if (data.IsZan) {
            Drawable commentbtn = context.getResources().getDrawable(R.drawable.selfshow_mypraise);
            // / 这一步必须要做,否则不会显示.
            commentbtn.setBounds(0, 0, commentbtn.getMinimumWidth(), commentbtn.getMinimumHeight());
            tv_praise.setCompoundDrawables(commentbtn, null, null, null);
        } else {
            Drawable commentbtn = context.getResources().getDrawable(R.drawable.selfshow_praise);
            // / 这一步必须要做,否则不会显示.
            commentbtn.setBounds(0, 0, commentbtn.getMinimumWidth(), commentbtn.getMinimumHeight());
            tv_praise.setCompoundDrawables(commentbtn, null, null, null);
        }
        if (data.IsCai) {
            Drawable commentbtn = context.getResources().getDrawable(R.drawable.entertainment_trample_me);
            // / 这一步必须要做,否则不会显示.
            commentbtn.setBounds(0, 0, commentbtn.getMinimumWidth(), commentbtn.getMinimumHeight());
            tv_trample.setCompoundDrawables(commentbtn, null, null, null);
        } else {
            Drawable commentbtn = context.getResources().getDrawable(R.drawable.entertainment_trample);
            // / 这一步必须要做,否则不会显示.
            commentbtn.setBounds(0, 0, commentbtn.getMinimumWidth(), commentbtn.getMinimumHeight());
            tv_trample.setCompoundDrawables(commentbtn, null, null, null);
        }

        // -1 shows the plus sign with "关注", 0 means followed and 1 means mutual follow; both of
        // the latter hide the plus sign.
        if (data.RelationState == -1) {
            tv_add.setVisibility(View.VISIBLE);
            tv_add_attention.setText("关注");
        } else if (data.RelationState == 0) {
            tv_add.setVisibility(View.GONE);
            tv_add_attention.setText("已关注");
        } else if (data.RelationState == 1) {
            tv_add.setVisibility(View.GONE);
            tv_add_attention.setText("相互关注");
        }

        imageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tap sound plays only when the activity has a sound object and the global
                // sound flag is on. The same check opens most handlers below.
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // A tap on your own avatar opens MyWorksActivity. Any other author opens
                // MyPolySaidActivity on tab position 1 for that user.
                if (activity.checkIfLogined()) {
                    if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0)) {
                        Intent intent = new Intent(context, MyWorksActivity.class);
                        activity.startActivity(intent);

                    } else {
                        Intent intent = new Intent(context, MyPolySaidActivity.class);
                        intent.putExtra("userid", data.UserId);
                        intent.putExtra("isOtherPolySaid", true);
                        intent.putExtra("polySaidPostion", 1);
                        activity.startActivity(intent);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        //关注点击
        layout_attention.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // Your own posts hide this button, but the id check still guards it with a toast.
                if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0)) {
                    GlobalApplication.getInstance().showToast("自己不能关注自己！");
                } else {
                    if (activity.checkIfLogined()) {
                        if (data.RelationState == -1) {
                            // Every row by the same author is marked as followed, so other posts
                            // of that author change their button on the same refresh.
                            for (int i = 0; i < getCount(); i++) {
                                if (getItem(i).UserId == data.UserId) {
                                    getItem(i).RelationState = 0;
                                }
                            }
                            //未关注点击执行接口添加关注
                            data.RelationState = 0;
                            // The UI changes before the request is sent, and nothing in this
                            // handler reverts it if the request fails.
                            notifyDataSetChanged();
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
                            params.put("touserid", data.UserId);

                            fragment.ajaxOfPost("http://m.app.example/api/AppUserInfo/AddRelation", params, false);
                        } else { //已关注点击弹出是否取消
                            // Unfollowing goes through a confirm dialog instead. Its confirm
                            // button resets RelationState for every row by this author.
                            showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", data.UserId, position);
                        }
                    } else {
                        activity.callbackNeedLogin();
                    }
                }
            }
        });

        arrow_down.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posting the entity with isHide true on EventBus asks its subscribers to hide the
                // bottom tab bar. The dismiss listener posts false to restore it.
                if (activity.checkIfLogined()) {
                    HideMainTableBottomEntity hideMainTableBottomEntity = new HideMainTableBottomEntity();
                    hideMainTableBottomEntity.isHide = true;
                    EventBus.getDefault().post(hideMainTableBottomEntity);
                    mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_exceptional_all, null);

                    // The popup is focusable so it takes touch and key input. A transparent
                    // background drawable is set because on older platform versions a PopupWindow
                    // without a background does not dismiss on outside touches.
                    mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    // Anchored to the activity's pull-refresh view and placed at the bottom,
                    // centred horizontally.
                    mPopupWindow.showAtLocation((View) activity.findViewById(R.id.mPullRefreshView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.update();
                    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mCanversLayout.setVisibility(View.GONE);
                            HideMainTableBottomEntity hideMainTableBottomEntity = new HideMainTableBottomEntity();
                            hideMainTableBottomEntity.isHide = false;
                            EventBus.getDefault().post(hideMainTableBottomEntity);
                        }
                    });
                    // The overlay appears together with the popup and is hidden only from the
                    // dismiss listener. Each action below dismisses first, so the overlay and the
                    // tab bar are always restored.
                    mCanversLayout.setVisibility(View.VISIBLE);
                    ImageView view2 = (ImageView) mPopView.findViewById(R.id.iv_wechat);
                    ImageView view3 = (ImageView) mPopView.findViewById(R.id.iv_wxcircle);
                    ImageView view4 = (ImageView) mPopView.findViewById(R.id.iv_qq_on);
                    ImageView view5 = (ImageView) mPopView.findViewById(R.id.iv_qzone_on);
                    ImageView view6 = (ImageView) mPopView.findViewById(R.id.iv_sina_on);
                    ImageView view7 = (ImageView) mPopView.findViewById(R.id.iv_sms_on);
                    RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);
                    RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);
                    RelativeLayout rl_sayhi = (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi);
                    RelativeLayout rl_look_garden = (RelativeLayout) mPopView.findViewById(R.id.rl_look_garden);
                    RelativeLayout rl_bean = (RelativeLayout) mPopView.findViewById(R.id.rl_bean);
                    RelativeLayout rl_send_gift = (RelativeLayout) mPopView.findViewById(R.id.rl_send_gift);
                    RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);
                    mPopView.findViewById(R.id.view);
                    View view_cancle = mPopView.findViewById(R.id.view_cancle);

                    view_cancle.setOnClickListener(new OnClickListener() {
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

                    rl1.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            Intent intent = new Intent(activity, ReprintActivity.class);
                            intent.putExtra("videoshowid", data.VideoShowId);
                            // Text-only posts (type 2) are reprinted without an imagepath extra.
                            if (contenttype != 2) {
                                intent.putExtra("imagepath", data.VideoAudioUrl);
                            }
                            activity.startActivity(intent);
                        }
                    });

                    rl_report.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            // Stores the row before the dialog opens, because the report submit
                            // button reads getItem(sharePosition).
                            sharePosition = position;
                            showReport();
                        }
                    });
                    rl_sayhi.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            clickPosition = position;
                            Intent intent = new Intent(context, ChatActivity.class);
                            // The chat id is the user id with a "yhs" prefix, e.g. 42 becomes
                            // "yhs42". A missing nickname falls back to "暂无", and a missing avatar
                            // falls back to a fixed image URL.
                            intent.putExtra("userId", "yhs" + data.UserId);
                            if (StringUtil.empty(data.NickName)) {
                                intent.putExtra("toChatNiceName", "暂无");
                            } else {
                                intent.putExtra("toChatNiceName", data.NickName);
                            }
                            if (StringUtil.empty(data.HeadImage)) {
                                intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                            } else {
                                intent.putExtra("imagePath", data.HeadImage);
                            }

                            if (StringUtil.empty(data.NickName)) {
                                intent.putExtra("nickName", "暂无");
                            } else {
                                intent.putExtra("nickName", data.NickName);
                            }
                            intent.putExtra("ToUserID", data.UserId);
                            intent.putExtra("chatType", 1);
                            context.startActivity(intent);
                        }
                    });
                    rl_look_garden.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            // Garden, bean and gift all open MyPolySaidActivity for this author
                            // and differ only in tab position: 2, 1 and 0.
                            Intent intent = new Intent(context, MyPolySaidActivity.class);
                            intent.putExtra("userid", data.UserId);
                            intent.putExtra("isOtherPolySaid", true);
                            intent.putExtra("polySaidPostion", 2);
                            activity.startActivity(intent);
                        }
                    });
                    rl_bean.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            Intent intent = new Intent(context, MyPolySaidActivity.class);
                            intent.putExtra("userid", data.UserId);
                            intent.putExtra("isOtherPolySaid", true);
                            intent.putExtra("polySaidPostion", 1);
                            activity.startActivity(intent);
                        }
                    });
                    rl_send_gift.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            Intent intent = new Intent(context, MyPolySaidActivity.class);
                            intent.putExtra("userid", data.UserId);
                            intent.putExtra("isOtherPolySaid", true);
                            intent.putExtra("polySaidPostion", 0);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    activity.callbackNeedLogin();
                }
            }

        });

        //点赞
        layout_praise.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    // Liking works only while the post is neither liked nor disliked. Once either
                    // flag is set, both buttons ignore taps, so the two states are mutually
                    // exclusive and one-way in this adapter.
                    if (!data.IsCai && !data.IsZan) {
                        data.IsZan = true;
                        ++data.TopCount;
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("VideoShowId", data.VideoShowId);
                        fragment.ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowZan", params,
                                false); // 赞
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        //踩
        layout_trample.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    // Mirrors the like handler: it sets IsCai, bumps StepCount, refreshes, then
                    // posts to the dislike endpoint.
                    if (!data.IsZan && !data.IsCai) {
                        data.IsCai = true;
                        ++data.StepCount;
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("VideoShowId", data.VideoShowId);
                        fragment.ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowCai", params,
                                false); // 踩
                    }
                } else {
                    activity.callbackNeedLogin();
                }

            }
        });

        layout_reprint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // Written before anything else, because the response callback and setShareContent
                // read this index.
                sharePosition = position;

                String url = "http://m.app.example/VideoShow/TopicCommentDetail?id=" + getItem(sharePosition).VideoShowId;
                if (activity.checkIfLogined()) {
                    try {
                        // A logged-in user gets the login share prefix, the user id, "&url=" and
                        // the URL-encoded detail link; a guest gets the other prefix and the
                        // encoded link. Example: post 42 encodes "…TopicCommentDetail?id=42" with
                        // its ":", "/", "?" and "=" escaped.
                        url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode("http://m.app.example/VideoShow/TopicCommentDetail?id=" + getItem(sharePosition).VideoShowId, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.app.example/VideoShow/TopicCommentDetail?id=" + getItem(sharePosition).VideoShowId, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                //对分享URL转短连接
                if (StringUtil.notEmpty(url)) {
                    // The whole share link is encoded again as the url query value of the
                    // short-link endpoint.
                    url = "http://m.app.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
                }
                //接口请求Dialog
                ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage("加载中...");
                // AQuery shows the progress dialog while the request runs and hides it when the
                // call finishes.
                aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        if (status.getCode() == 200) {
                            Element element = JSON.parseObject(object, Element.class);
                            if (element == null) {
                                GlobalApplication.getInstance().showToast(getClass().getSimpleName()+"-json数据解析失败");
                                return;
                            }
                            // Only a "success" status updates shorturl. An "error" status keeps
                            // the previous value.
                            if ("success".equals(element.Status)) {
                                shorturl = element.getDatas();
                            } else if ("error".equals(element.Status)) {
                            }
                        }
                        // Runs for every response code, so the share board opens even when the
                        // short-link call fails. A null parse result returns earlier without
                        // sharing.
                        gotoShare(v);
                    }
                });

            }
        });
        //评论
        layout_comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the same comment screen as the preview area and the title and text taps.
                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(context,
                            PolySaidCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.VideoShowId);
                    intent.putExtra("polysaidadapter", true);
                    intent.putExtra("IsVideoShow", 1);
                    intent.putExtra("VideoShowId", data.VideoShowId);
                    intent.putExtra("ShareContent", data.VideoTitle);
                    activity.startActivity(intent);
                } else {
                    activity.callbackNeedLogin();
                }

            }
        });

        tv_content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(context, PolySaidCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.VideoShowId);
                    intent.putExtra("polysaidadapter", true);
                    intent.putExtra("IsVideoShow", 1);
                    intent.putExtra("VideoShowId", data.VideoShowId);
                    intent.putExtra("ShareContent", data.VideoTitle);
                    activity.startActivity(intent);
                } else {
                    activity.callbackNeedLogin();
                }

            }
        });

        tv_title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(context, PolySaidCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.VideoShowId);
                    intent.putExtra("polysaidadapter", true);
                    intent.putExtra("IsVideoShow", 1);
                    intent.putExtra("VideoShowId", data.VideoShowId);
                    intent.putExtra("ShareContent", data.VideoTitle);
                    activity.startActivity(intent);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        tv_evaluation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(context, PolySaidCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.VideoShowId);
                    intent.putExtra("polysaidadapter", true);
                    intent.putExtra("IsVideoShow", 1);
                    intent.putExtra("VideoShowId", data.VideoShowId);
                    intent.putExtra("ShareContent", data.VideoTitle);
                    // Only the evaluation entry adds isShowWindow, which marks the comment screen
                    // to be opened with its window flag set.
                    intent.putExtra("isShowWindow", true);
                    activity.startActivity(intent);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        //打赏
        iv_redpackets.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    // Passes the author, post, avatar and type code 5 to the activity's reward
                    // dialog.
                    activity.showExceptional(data.UserId, data.VideoShowId, data.HeadImage, 5);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        //领取红包

        isreward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // Asks the server for the current red-packet state instead of trusting the cached
                // field.
                if (activity.checkIfLogined()) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("VideoShowID", data.VideoShowId);
                    final ProgressDialog dialog = new ProgressDialog(activity);
                    dialog.setMessage("加载中...");
                    aq.progress(dialog).ajax("http://m.app.example/api/AppVideoShow/GetRedPacketState", params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            if (status.getCode() == 200) {
                                Element element = JSON.parseObject(object, Element.class);
                                if (element == null) {
                                    GlobalApplication.getInstance().showToast(getClass().getSimpleName()+"-json数据解析失败");
                                    return;
                                }
                                if ("success".equals(element.Status)) {
                                    // A success reply carries the state as a numeric string in the
                                    // message field, which Integer.valueOf parses. State 6 opens
                                    // the detail screen; any other value opens the popup for that
                                    // state.
                                    String datas = element.getMessage();
                                    if (Integer.valueOf(datas) == 6) {
                                        Intent intent = new Intent(context, RedPacketInfoActivity.class);
                                        intent.putExtra("VideoShowId", data.VideoShowId);
                                        activity.startActivity(intent);
                                    } else {
                                        showRedPacketPop(position, Integer.valueOf(datas));
                                    }
                                } else if ("error".equals(element.Status)) {
                                    // An "error" reply or a non-200 code falls back to the
                                    // RedPacketState cached in the entity, applying the same rule
                                    // for state 6.
                                    if (data.RedPacketState == 6) {
                                        Intent intent = new Intent(context, RedPacketInfoActivity.class);
                                        intent.putExtra("VideoShowId", data.VideoShowId);
                                        activity.startActivity(intent);
                                    } else {
                                        showRedPacketPop(position, data.RedPacketState);
                                    }
                                }
                            } else {
                                if (data.RedPacketState == 6) {
                                    Intent intent = new Intent(context, RedPacketInfoActivity.class);
                                    intent.putExtra("VideoShowId", data.VideoShowId);
                                    activity.startActivity(intent);
                                } else {
                                    showRedPacketPop(position, data.RedPacketState);
                                }
                            }
                        }
                    });
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        return view;
    }

    /**
     * Shows the red-packet dialog in the panel that matches statues. position indexes the row
     * whose post data fills the texts and the buttons.
     */
    private void showRedPacketPop(int position, int statues) {
        // The layout and window size are set up only when no content view exists, that is, on
        // first use and after each dismissal. The dialog object itself is reused.
        if (viewRedPacket == null) {
            viewRedPacket = View.inflate(context, R.layout.dialog_red_packet_unread, null);
            if (dialogRedPacket == null) {
                dialogRedPacket = new Dialog(context, R.style.action_sheet);
            }
            dialogRedPacket.setContentView(viewRedPacket);
            dialogRedPacket.setCanceledOnTouchOutside(false);
            Window window = dialogRedPacket.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Full screen width and 80 percent of screen[1]; for example 1920 gives a height of
            // 1536.
            int[] screen = Utils.getScreenSize(context);
            lp.width = screen[0];
            lp.height = (int) (screen[1] * 0.8);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        }
        LinearLayout ll_gotologin = (LinearLayout) viewRedPacket.findViewById(R.id.ll_gotologin);
        //第一个状态
        TextView tv_red_packet_comment = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_comment);
        TextView tv_content2 = (TextView) viewRedPacket.findViewById(R.id.tv_content2);
        TextView tv_red_packet_content2 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_content2);
        TextView tv_red_packet_money = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_money);
        TextView tv_comment = (TextView) viewRedPacket.findViewById(R.id.tv_comment);

        RelativeLayout rl_default_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_default_statues);
        //第二个状态
        RelativeLayout rl_2_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_2_statues);
        TextView tv_red_packet_info = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_info);
        //第三个状态
        RelativeLayout rl_3_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_3_statues);
        TextView tv_red_packet_comment3 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_comment3);

        //第四个状态
        RelativeLayout rl_4_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_4_statues);
        TextView tv_red_packet_comment4 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_comment4);
        TextView tvContent4 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_content4);
        //第六个状态
        RelativeLayout rl_6_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_6_statues);
        TextView tv_red_packet_info6 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_info6);

        //第八个状态
        RelativeLayout rl_8_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_8_statues);
        TextView tv_red_packet_content8 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_content8);
        TextView tv_red_packet_comment8 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_comment8);
        ImageView close = (ImageView) viewRedPacket.findViewById(R.id.center_music_window_close);
        //第十一个状态
        RelativeLayout rl_11_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_11_statues);
        TextView tv_red_packet_info11 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_info11);
        // Each handled state makes one panel visible and hides the others. States not listed leave
        // every panel as the fresh layout defines it.
        switch (statues) {
            // State 0 shows the default panel with the comment prompt and no amount. State 1 uses
            // the same panel but swaps the prompt for the amount, e.g. "￥ 5". Both show the like
            // target, so RewardTopCount 10 reads "积累10个赞".
            case 0:
                aq.id(rl_default_statues).visible();
                aq.id(rl_6_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(tv_comment).visible();
                aq.id(rl_11_statues).gone();
                aq.id(tv_red_packet_money).gone();
                aq.id(tv_content2).text("请先评论，积累" + getItem(position).RewardTopCount + "个赞之后才有\n机会领取红包哦~");
                break;
            case 1:
                aq.id(rl_default_statues).visible();
                aq.id(rl_6_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(rl_11_statues).gone();
                aq.id(tv_comment).gone();
                aq.id(tv_red_packet_money).visible();
                aq.id(tv_red_packet_money).text("￥ " + getItem(position).RewardMoney);
                aq.id(tv_content2).text("请先评论，积累" + getItem(position).RewardTopCount + "个赞之后才有\n机会领取红包哦~");
                break;
            case 2:
                aq.id(rl_6_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).visible();
                aq.id(rl_11_statues).gone();
                break;
            case 3:
                aq.id(rl_6_statues).gone();
                aq.id(rl_3_statues).visible();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(rl_11_statues).gone();
                break;
            case 4:
                aq.id(rl_6_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_4_statues).visible();
                aq.id(rl_11_statues).gone();
                break;
            // State 5 reuses panel 2 but replaces its text with the sold-out message.
            case 5:
                aq.id(rl_6_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).visible();
                aq.id(rl_4_statues).gone();
                aq.id(rl_11_statues).gone();
                tv_red_packet_content2.setText("不好意思，来晚了一步\n红包已被抢完");
                break;
            case 6:
                aq.id(rl_6_statues).visible();
                aq.id(rl_3_statues).gone();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(rl_11_statues).gone();
                break;
            // State 8 shows the panel named for eleven; the eight panel appears only after a
            // successful claim.
            case 8:
                aq.id(rl_6_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(rl_11_statues).visible();
                break;
        }

        ll_gotologin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRedPacket.dismiss();
            }
        });

        //点击立即评论
        tv_red_packet_comment.setText("立即评论");
        // The comment button's label was just set to "立即评论", and its click handler compares
        // against that exact text. Panel 3 instead leads to the invite screen with the author,
        // post and share comment ids.
        tv_red_packet_comment3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                Intent intent = new Intent(context, RedPacketInviteActivity.class);
                intent.putExtra("Uid", getItem(position).UserId);
                intent.putExtra("Vid", getItem(position).VideoShowId);
                intent.putExtra("Cid", getItem(position).RedPacketShareCommentID);
                activity.startActivity(intent);
                if (dialogRedPacket != null) {
                    dialogRedPacket.dismiss();
                }
            }
        });
        tv_red_packet_comment4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // While the claim runs, the button, the outer area and the close icon are disabled
                // so the dialog cannot be closed or claimed twice.
                tv_red_packet_comment4.setText("领取中...");
                tv_red_packet_comment4.setEnabled(false);
                ll_gotologin.setEnabled(false);
                close.setEnabled(false);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("VideoShowId", getItem(position).VideoShowId);
                // Sent with this row's post id and the stored user id. Results arrive on AQuery's
                // callback on the main thread.
                aq.ajax("http://m.app.example/api/AppVideoShow/ReceiveRedPacket", params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        switch (status.getCode()) {
                            case 200:
                                Element element = JSON.parseObject(object, Element.class);
                                if (element == null) {
                                    GlobalApplication.getInstance().showToast(getClass().getSimpleName()+"-json数据解析失败");
                                    return;
                                }
                                // On a parseable 200 reply the claim panel is hidden and dismissal
                                // is re-enabled whether the status is success or error.
                                aq.id(rl_4_statues).gone();
                                ll_gotologin.setEnabled(true);
                                close.setEnabled(true);
                                // Success stores the amount for the later share, swaps the
                                // background, and shows the amount panel, e.g. "恭喜获得1.5元红包".
                                if ("success".equals(element.Status)) {
                                    String datas = element.getDatas();
                                    redMoney = datas;
                                    ll_gotologin.setBackgroundResource(R.drawable.red_packet_money);
                                    rl_8_statues.setVisibility(View.VISIBLE);
                                    tv_red_packet_content8.setText("恭喜获得" + datas + "元红包");
                                } else if ("error".equals(element.Status)) {
                                    fragment.showToast(element.getMessage());
                                }
                                break;
                            // The -101 case is reported to the user as a timeout. It, 500 and
                            // every other code restore the button label and re-enable all three
                            // controls so the user can retry.
                            case -101:
                                fragment.showToast("网络请求超时，请稍后重试");
                                tv_red_packet_comment4.setText("立即领取");
                                tv_red_packet_comment4.setEnabled(true);
                                ll_gotologin.setEnabled(true);
                                close.setEnabled(true);
                                break;
                            case 500:
                                fragment.showToast("服务器错误");
                                tv_red_packet_comment4.setText("立即领取");
                                tv_red_packet_comment4.setEnabled(true);
                                ll_gotologin.setEnabled(true);
                                close.setEnabled(true);
                                break;
                            default:
                                fragment.showToast("其他错误，statusCode=" + status.getCode());
                                tv_red_packet_comment4.setText("立即领取");
                                tv_red_packet_comment4.setEnabled(true);
                                ll_gotologin.setEnabled(true);
                                close.setEnabled(true);
                                break;
                        }
                    }
                });
            }
        });

        // Closes the dialog, copies this row's ids into the public fields and builds the share
        // link before opening the share board.
        tv_red_packet_comment8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogRedPacket != null) {
                    dialogRedPacket.dismiss();
                }
                Uid = getItem(position).UserId;
                Vid = getItem(position).VideoShowId;
                Cid = getItem(position).RedPacketShareCommentID;
                //分享
                long id = GlobalApplication.spUtil.getLong("UserID", 0);
                // User ids 517 and 518 are sent as 0, the same as no stored user.
                if (id == 517 || id == 518 || id == 0) {
                    id = 0;
                }
                try {
                    redUrl = URLEncoder.encode("http://m.app.example/VideoShow/TopicCommentDetail?id=" + Vid, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The detail link is URL-encoded into redUrl first and then appended as the url
                // query value. If encoding throws, redUrl keeps its earlier value.
                redShareUrl = "http://m.app.example/Account/ShareLink?uid=" + id + "&url=" + redUrl;
                redShareTitle = "我刚在好聚点领取" + redMoney + "元现金！";
                redShareContent = "评论就能得现金，一款会赚钱的软件！";
                redShareImage = GlobalApplication.spUtil.getString("HeadImg", "");
                doRedShare();
            }
        });

        // The info links of panels 6, 2 and 11 all open RedPacketInfoActivity for this row's post
        // and then dismiss the dialog.
        tv_red_packet_info6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                Intent intent = new Intent(context, RedPacketInfoActivity.class);
                intent.putExtra("VideoShowId", getItem(position).VideoShowId);
                activity.startActivity(intent);
                if (dialogRedPacket != null) {
                    dialogRedPacket.dismiss();
                }
            }
        });

        tv_red_packet_info.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                Intent intent = new Intent(context, RedPacketInfoActivity.class);
                intent.putExtra("VideoShowId", getItem(position).VideoShowId);
                activity.startActivity(intent);
                if (dialogRedPacket != null) {
                    dialogRedPacket.dismiss();
                }
            }
        });

        tv_red_packet_info11.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                Intent intent = new Intent(context, RedPacketInfoActivity.class);
                intent.putExtra("VideoShowId", getItem(position).VideoShowId);
                activity.startActivity(intent);
                if (dialogRedPacket != null) {
                    dialogRedPacket.dismiss();
                }
            }
        });

        tv_red_packet_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // Acts only while the label still reads "立即评论", the text set when the dialog was
                // built.
                if ("立即评论".equals(tv_red_packet_comment.getText().toString().trim())) {
                    if (dialogRedPacket != null) {
                        dialogRedPacket.dismiss();
                    }
                    Intent intent = new Intent(context, PolySaidCommentActivity.class);
                    intent.putExtra("ContentType", getItem(position).ContentType);
                    intent.putExtra("CommentId", getItem(position).VideoShowId);
                    intent.putExtra("polysaidadapter", true);
                    intent.putExtra("IsVideoShow", 1);
                    intent.putExtra("VideoShowId", getItem(position).VideoShowId);
                    intent.putExtra("ShareContent", getItem(position).VideoTitle);
                    intent.putExtra("isShowWindow", true);
                    activity.startActivity(intent);
                }
            }
        });

        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRedPacket.dismiss();
            }
        });
        // The listener is set after show on every call. It clears viewRedPacket so the next
        // showRedPacketPop re-inflates the layout instead of reusing a view whose panels were
        // changed by a claim.
        dialogRedPacket.show();
        dialogRedPacket.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (viewRedPacket != null) {
                    viewRedPacket = null;
                }
            }
        });

    }

    private void showReport() {
        // 可以指定dialog的style，比如全屏的或者无标题的等。
        mTags_live.clear();
        // Resets the selection state kept on GlobalApplication: count, the selected tags list and
        // isNext. getCkeckData later reads that tags list.
        GlobalApplication.getInstance().count = 1;
        GlobalApplication.getInstance().tags.clear();
        GlobalApplication.getInstance().isNext = true;
        // A fresh view replaces the dialog content each time, so the typed text and tag picks from
        // a previous report are gone.
        view = View.inflate(activity, R.layout.dialog_to_report, null);
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(activity);
        lp.width = screen[0];
        lp.height = (int) (screen[1] * 0.6);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        mTagListView_live = (TagListView) view.findViewById(R.id.tagview_live);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        final Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        choose_cam.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input only shows a toast. Otherwise ContentMsg is the trimmed text,
                // followed by the selected tag titles when there are any.
                if (StringUtil.empty(et_content.getText().toString().trim())) {
                    activity.showToast("请输入举报内容！");
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("ToUserId", getItem(sharePosition).UserId);
                    // Example: text "spam" with tags 广告 and 其他 selected sends "spam,广告,其他".
                    if (StringUtil.notEmpty(getCkeckData())) {
                        params.put("ContentMsg", et_content.getText().toString().trim() + "," + getCkeckData());
                    } else {
                        params.put("ContentMsg", et_content.getText().toString().trim());
                    }
                    // Type 5 and ReportId, the post id, identify what is being reported. The
                    // boolean passed to ajaxOfPost is true here, unlike the follow and like calls.
                    params.put("Type", 5);
                    params.put("ReportId", getItem(sharePosition).VideoShowId);
                    fragment.ajaxOfPost("http://m.app.example/api/AppUserInfo/ReportingInfo", params, true);
                }
            }
        });

        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Checking a tag sets the global isNext flag back to true.
        mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                if (tag.isChecked()) {
                    GlobalApplication.getInstance().isNext = true;
                }
            }
        });

        // The tags are filled after the listener is attached and before the dialog is shown.
        setUpData();
        dialog.show();
    }

    /**
     * Adds five reason tags to the just-cleared list, each with id 1 and marked checked, and hands
     * them to the tag view.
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
     * Joins the titles of the globally selected tags with commas. The trailing comma is cut off,
     * so ["广告","其他"] becomes "广告,其他", and an empty selection returns "".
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

    /**
     * Builds a confirm dialog from the given labels. Confirming marks every row by the user with
     * id as not followed (-1), sends the unfollow request and closes the dialog. Cancel only
     * closes it.
     */
    private void showDialog(String title, String content, String sure, String cancle, final int id, final int position) {
        View view = View.inflate(context, R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils
                .getActionSpSheet(context, view, Gravity.CENTER, false, 3);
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
                for (int i = 0; i < getCount(); i++) {
                    if (getItem(i).UserId == id) {
                        getItem(i).RelationState = -1;
                    }
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("touserid", id);
                fragment.ajaxOfPost("http://m.app.example/api/AppUserInfo/Unfollow", params, false);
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

    /**
     * Downloads an image's bytes on a background task and, on success, shows it in the GIF view
     * while hiding the start button, the static image and the progress bar.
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
                    InputStream in = conn.getInputStream();
                    // Any response code other than 200 returns null, which onPostExecute turns
                    // into the error background.
                    if (conn.getResponseCode() == 200) {

                    } else {
                        return null;
                    }
                    byte[] buffer = new byte[1024];
                    int len;
                    // Copies the body in 1024-byte chunks into memory until read returns a value
                    // of 0 or less.
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                    gifbyte = out.toByteArray();
                    out.flush();
                    out.close();
                    in.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    conn.disconnect();
                }
                return gifbyte;
            }

            @Override
            protected void onPostExecute(byte[] gifbyte) {
                if (gifbyte != null) {
                    btn_start.setVisibility(View.GONE);
                    iv_content.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                    // The bytes are stored in GlobalApplication.mCache under their URL before they
                    // are handed to the GIF view.
                    GlobalApplication.mCache.put(IMAGE_URL, gifbyte);
                    imageView.setMovieResource(gifbyte);
                } else {
                    aq.id(imageView).background(R.drawable.image_error);
                }
            }
        }.execute();
    }

    /**
     * The view argument is not used; the share always targets the row stored in sharePosition.
     */
    public void gotoShare(View view) {
        setShareContent();
    }

    /**
     * Builds the web share for the row at sharePosition and opens the custom share board at the
     * bottom of the window.
     */
    private void setShareContent() {
        UMImage localImage = null;
        // Text posts, posts without picture info and posts with an empty SourceUrl use the app
        // icon as the thumbnail. Otherwise the network image at SourceUrl is used.
        if (getItem(sharePosition).ContentType != 2) { // 不是文本信息
            if (getItem(sharePosition).VideoPictureInfo != null) {
                if (StringUtil.empty(getItem(sharePosition).VideoPictureInfo.SourceUrl)) {
                    localImage = new UMImage(activity, R.drawable.icon_app);
                } else {
                    localImage = new UMImage(activity, getItem(sharePosition).VideoPictureInfo.SourceUrl); // 网络图片
                }
            } else {
                localImage = new UMImage(activity, R.drawable.icon_app);
            }
        } else {
            localImage = new UMImage(activity, R.drawable.icon_app);
        }
        // Builds the same login-dependent link as the share click handler, not the short link
        // stored in shorturl.
        String wxurl = "http://m.app.example/VideoShow/TopicCommentDetail?id=" + getItem(sharePosition).VideoShowId;
        if (activity.checkIfLogined()) {
            try {
                wxurl = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode("http://m.app.example/VideoShow/TopicCommentDetail?id=" + getItem(sharePosition).VideoShowId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                wxurl = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.app.example/VideoShow/TopicCommentDetail?id=" + getItem(sharePosition).VideoShowId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        UMWeb web = new UMWeb(wxurl);
        web.setThumb(localImage);
        web.setTitle("友画说-聚说");
        // The description comes from the entity's Title field, while the title is a fixed string.
        web.setDescription(getItem(sharePosition).Title);
        CustomShareBoard shareBoard = new CustomShareBoard(activity, web);
        shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);
    }

    /**
     * Call this only after the claim-share handler has filled redShareUrl, redShareTitle and
     * redShareContent.
     */
    public void doRedShare() {
        setShareRedContent();
    }

    /**
     * The thumbnail is the stored "HeadImg" value, read again here rather than from redShareImage.
     */
    private void setShareRedContent() {
        UMImage localImage = new UMImage(context, GlobalApplication.spUtil.getString("HeadImg", ""));
        UMWeb web = new UMWeb(redShareUrl);
        web.setThumb(localImage);
        web.setTitle(redShareTitle);
        web.setDescription(redShareContent);
        // The red-packet share board receives the link, the value 0 and the web object, and is
        // shown at the bottom of the window.
        CustomShareRedPacketBoard shareBoard = new CustomShareRedPacketBoard(activity, redShareUrl, 0, web);
        shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);
    }
}
