package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.SerialDetailAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.HotCommentWindowEntity;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.ExceptionalCommentActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.LookSerialVideoActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.WebViewSerialActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.hxvideo.util.AsyncTask;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView2;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SerialDetailVideoFragment extends LazyFragment implements OnClickListener {

    private ImageView iv_next1;

    private TextView tv_next3;

    private ImageView iv_next2;

    private ImageView iv_next4;

    private ImageView iv_next5;

    private LinearLayout layout_praise;

    private LinearLayout layout_trample;

    private LinearLayout layout_reprint;

    private LinearLayout layout_comment;

    private LinearLayout layout_share;

    private ImageView myfullscreen;

    private LinearLayout layout_attention;

    private ImageView arrow_down;

    private TextView tv_add_attention;

    private TextView tv_add;

    private TextView tv_comment;

    private TextView tv_trample;

    private TextView tv_praise;

    private TextView tv_createtime;

    private ImageView iv_sex;

    private LinearLayout layout_sex;

    private TextView tv_age;

    private TextView tv_name;

    private RoundImageView imageView;

    private TextView tv_title;

    private LinearLayout layout_link;

    private TextView tv_content;

    private TagListView2 tagListView2;

    private TextView tv_person;

    private TextView tv_works;

    private RelativeLayout rl_video_detail;

    private RelativeLayout rl_serial_detail;

    private TextView tv_show_all;

    private ImageView iv1;

    private RelativeLayout rl_content;
    private int attentionFlag = 1;
    public Dialog dialog;
    ProgressDialog dialogWindow;
    private LinearLayout layout_type;
    private View rootView;
    private View view;
    private JCVideoPlayerStandard jcVideoPlayer;
    private ImageView iv_start;
    private RelativeLayout rl_serial_cover;
    private TextView tv_restart;
    private ImageView iv_video_logo;
    private ImageView iv_bg;
    private TextView tv_play;
    private static Intent intent;
    private boolean isplay;
    private boolean isfirstplay = true;
    private RelativeLayout mCanversLayout;
    private RadioButton cb_selection;
    private RadioButton cb_comment;
    private RadioButton cb_detail;
    private String shorturl;
    private ImageButton wechat;
    private ImageButton wechat_circle;
    private ImageButton qq;
    private ImageButton qzone;
    private RelativeLayout rl_no_data;
    private ProgressBar progress;
    private boolean isajaxnext;
    private int mySeriesId;
    private RelativeLayout rl_voice_detail;
    private TextView tv_comment_count;
    JCVoicePlayerStandard jcVoicePlayer;
    private BitmapRegionDecoder mDecoder;
    private final Rect mRect = new Rect();
    private List<Tag> mTags_mark = new ArrayList<>();
    public Handler handler;
    private View mPopView;
    private PopupWindow mPopupWindow;
    private PolySaidDetailEntity commentlEntity;
    public SerialDetailAdapter serialDetailAdapter;

    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Fills the whole detail screen from the JSON of one post. Nothing happens for empty input or
     * when parsing yields null, and nested objects such as VideoShow and SeriesWorkSite are
     * expected to be present.
     */
    public void parsedata(String datas) {
        if (!StringUtil.empty(datas)) {
            commentlEntity = JSON.parseObject(datas, PolySaidDetailEntity.class);
            if (commentlEntity != null) {
                // The tab labels carry counts. The detail tab uses the comment count as well.
                cb_selection.setText("选集(" + commentlEntity.VideoShow.SeriesCount + ")");
                cb_comment.setText("评论(" + commentlEntity.VideoShow.CommentCount + ")");
                cb_detail.setText("评论(" + commentlEntity.VideoShow.CommentCount + ")");
                myfullscreen.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LookSerialVideoActivity.class);
                        intent.putExtra("serialId", mySeriesId);
                        intent.putExtra("videoshowid", commentlEntity.VideoShow.VideoShowId);
                        // The position is only forwarded when the on-screen time has moved past
                        // "00:00". An unstarted player therefore opens full screen from the
                        // beginning.
                        if (!jcVideoPlayer.currentTimeTextView.getText().toString().trim().equals("00:00")) {
                            // Reads the shared media player's position, so it reflects whichever
                            // video JCMediaManager is currently holding.
                            intent.putExtra("jcvideotime", JCMediaManager.instance().mediaPlayer.getCurrentPosition());
                        }
                        startActivity(intent);
                        // Marks playback as handed over to the full-screen activity, and flags
                        // that the next onPlay should cancel outstanding requests.
                        isplay = false;
                        isajaxnext = true;
                    }

                });
                jcVideoPlayer.setOnPlayStateListener(new JCVideoPlayer.PlayStateListener() {

                    @Override
                    public void onPlay() {
                        // On the first play of this fragment, resumes from the position saved
                        // under the video-show id. A stored value of 0 means no saved position,
                        // and seeking is skipped.
                        if (isfirstplay&&GlobalApplication.spUtilVideo.getInt("" + commentlEntity.VideoShow.VideoShowId, 0)!=0) {
                            JCMediaManager.instance().mediaPlayer.seekTo(GlobalApplication.spUtilVideo.getInt("" + commentlEntity.VideoShow.VideoShowId, 0));
                        }
                        // Cleared after the first play, so replays and restarts start from the
                        // beginning rather than the saved position.
                        isfirstplay = false;
                        rl_serial_cover.setVisibility(View.GONE);
                        // When returning from the full-screen player, a pending request is
                        // cancelled once playback starts here again.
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
                        rl_serial_cover.setVisibility(View.VISIBLE);
                        rl_serial_detail.setVisibility(View.GONE);
                        iv_start.setVisibility(View.GONE);
                        layout_share.setVisibility(View.VISIBLE);
                        tv_restart.setVisibility(View.VISIBLE);
                        // After the video finishes, nextrunnable fires in 3 seconds. The restart
                        // button removes that callback before playing again.
                        handler.postDelayed(nextrunnable, 3000);
                    }

                    @Override
                    public void onSeekto(long time) {
                    }
                });
                wechat.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Each share target gets a fresh progress dialog with its own message
                        // before performShare runs.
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
                // The empty-state view reflects the comment list, while the adapter always
                // receives the list, even when it is empty or null.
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
                // VideoName takes priority over VideoTitle. If both are empty the title view is
                // hidden.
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
                if (StringUtil.empty(commentlEntity.SeriesWorkSite.Mark)) {
                    layout_type.setVisibility(View.GONE);
                } else {
                    // Clearing here keeps the tag list in step with the latest data when parsedata
                    // runs more than once.
                    mTags_mark.clear();
                    layout_type.setVisibility(View.VISIBLE);
                    // Mark is a comma-separated tag list. The previous tags are cleared first, so
                    // re-parsing does not duplicate them.
                    String[] s = commentlEntity.SeriesWorkSite.Mark.split(",");
                    for (int i = 0; i < s.length; i++) {
                        Tag tag = new Tag();
                        tag.setTitle(s[i]);
                        mTags_mark.add(tag);
                    }
                    tagListView2.setTags(mTags_mark, getActivity(), "serial");
                }
                final String imagepath = commentlEntity.VideoShow.VideoPictureInfo.NarrowUrl;
                final String format = commentlEntity.VideoShow.VideoPictureInfo.ImageFormat;
                final String small = commentlEntity.VideoShow.VideoPictureInfo.SourceUrl;
                // The content area depends on ContentType. 0 shows a picture, 1 the video player,
                // 3 the voice player and 4 inline HTML paragraphs; 2 and unknown values hide it.
                if (commentlEntity.VideoShow.ContentType == 0) {
                    int[] screen = Utils.getScreenSize(getActivity());
                    aq.id(rl_content).visible();
                    // GIF posts always load SourceUrl as an animated GIF, and their tap opens
                    // LongImageShowActivity with the format extra so it can animate too.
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
                        // Without stored dimensions the view falls back to a square-ish box of
                        // screen width minus 60.
                        if (StringUtil.empty(commentlEntity.VideoShow.VideoPictureInfo.ImageMergeSize)) {
                            para.height = screen[0] - 60;
                            iv1.setLayoutParams(para);
                            Glide.with(this).load(small).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default)
                                    .error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                        } else {
                            // ImageMergeSize is read as "width x height". Integer.parseInt throws
                            // on any other shape, and a zero width would divide by zero below.
                            String[] size = commentlEntity.VideoShow.VideoPictureInfo.ImageMergeSize.split("x");
                            int imageWidth = Integer.parseInt(size[0]);
                            int imageHeight = Integer.parseInt(size[1]);
                            // Scales the image's height to a width of screen width minus 40.
                            // Example: on a 1080px-wide screen, an image sized "800x1200" gives
                            // 1040 * 1200 / 800 = 1560.
                            int height = (screen[0] - 40) * imageHeight / imageWidth;
                            // An image that would be taller than the screen gets a fixed box of
                            // screen width minus 60 instead of its scaled height.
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
                            // Oversized still images keep "show all" visible, which opens the
                            // NarrowUrl version at full length.
                            if (height > screen[1]) {
                                tv_show_all.setVisibility(View.VISIBLE);
                                para.height = screen[0] - 60;
                                iv1.setLayoutParams(para);
                                Glide.with(this).load(small).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate()
                                        .into(iv1);
                            } else {
                                // An image that fits on screen loads NarrowUrl directly at its
                                // scaled height, so the "show all" entry is hidden.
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
                    aq.id(rl_content).gone();
                } else if (commentlEntity.VideoShow.ContentType == 3) {
                    aq.id(rl_content).gone();
                    aq.id(rl_voice_detail).visible();
                    jcVoicePlayer.setUp(commentlEntity.VideoShow.VideoAudioUrl, "");
                    jcVoicePlayer.totalTimeTextView.setText(commentlEntity.VideoShow.VideoLengthText);
                } else if (commentlEntity.VideoShow.ContentType == 1) {
                    aq.id(rl_content).gone();
                    aq.id(rl_voice_detail).gone();
                    aq.id(rl_video_detail).visible();
                    jcVideoPlayer.setUp(commentlEntity.VideoShow.VideoAudioUrl, "");
                    jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                        @Override
                        public void onClickStart() {
                            Map<String, Object> params = new HashMap<String, Object>();
                            // Reports one watch to the server and bumps the local count straight
                            // away, without waiting for the response.
                            params.put("videoId", commentlEntity.VideoShow.VideoShowId);
                            ajaxOfGet("http://m.app.example/api/AppVideoShow/UpdateVideoShowWatchCount", params, false);
                            commentlEntity.VideoShow.WatchCount++;
                        }
                    });
                } else if (commentlEntity.VideoShow.ContentType == 4) {
                    aq.id(rl_content).gone();
                    tv_content.setVisibility(View.GONE);
                    layout_link.setVisibility(View.VISIBLE);
                    layout_link.removeAllViews();
                    int[] screen = Utils.getScreenSize(getActivity());
                    if (StringUtil.notEmpty(commentlEntity.VideoShow.VideoTitle)) {
                        // The title holds HTML paragraphs and is split on the closing tag, so each
                        // piece becomes one inflated row. A title with no closing tag produces a
                        // single row.
                        final String[] str = commentlEntity.VideoShow.VideoTitle.split("</p>");
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(-1, -2);
                        for (int i = 0; i < str.length; i++) {
                            String s = str[i];
                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_comment_polysaid_link, null);
                            view.setLayoutParams(lp1);
                            TextView et_content = (TextView) view.findViewById(R.id.et_content);
                            LinearLayout layout_long = (LinearLayout) view.findViewById(R.id.layout_long);
                            if (s.contains("<img src=")) {
                                // Drops the first three characters of the piece, which the
                                // matching `<p>` opening tag occupies. The same offset is applied
                                // to plain-text pieces below.
                                String lss = s.substring(3);
                                List<String> ls = new ArrayList<String>();
                                // Group 1 captures the src URL of each img tag ending in a known
                                // image extension. Tags with other extensions stay in the text.
                                Pattern pattern = Pattern.compile("<img[^>]*src=\"([^\"]*?.(jpg|gif|png|bmp|jpeg))\"[^>]*?/?>");
                                Matcher matcher = pattern.matcher(lss);
                                while (matcher.find()) {
                                    ls.add(matcher.group(1));
                                    // Each matched tag is removed from the remaining text, so an
                                    // empty remainder means the paragraph held nothing but images.
                                    lss = lss.replace(matcher.group(), "");
                                }
                                // A paragraph made only of images shows the image container and
                                // hides the text view. Mixed paragraphs show just the leftover
                                // text, and their images are not rendered.
                                if (lss.equals("")) {
                                    layout_long.setVisibility(View.VISIBLE);
                                    et_content.setVisibility(View.GONE);
                                    final LinearLayout layout = new LinearLayout(getActivity());
                                    layout.setLayoutParams(lp1);
                                    for (int j = 0; j < ls.size(); j++) {
                                        final String imgpath = ls.get(j);
                                        // Empty URLs are skipped. Still images and GIFs take
                                        // separate loading paths because GIFs must stay animated.
                                        if (!imgpath.equals("") && !imgpath.contains(".gif")) {
                                            final android.widget.LinearLayout.LayoutParams lp2 = new android.widget.LinearLayout.LayoutParams(-2, -2);
                                            Glide.with(getActivity()).load(imgpath).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    int imgWidth = resource.getWidth();
                                                    int imgHeight = resource.getHeight();
                                                    // very tall images are decoded in 500px strips
                                                    if (imgHeight > screen[1]) {
                                                        // Building the region decoder reads the image again
                                                        // off the UI thread. onPostExecute then adds the
                                                        // views on the UI thread.
                                                        new AsyncTask<Integer, Integer, BitmapRegionDecoder>() {
                                                            @Override
                                                            protected BitmapRegionDecoder doInBackground(Integer... params) {
                                                                return returnDecoder(imgpath);
                                                            }

                                                            @Override
                                                            protected void onPostExecute(BitmapRegionDecoder decoder) {
                                                                super.onPostExecute(decoder);
                                                                try {
                                                                    // The decoder is stored in a field shared by every
                                                                    // tall image in this post. The loop below reads it
                                                                    // straight after assignment, so each task only uses
                                                                    // the decoder it was handed.
                                                                    mDecoder = decoder;
                                                                    if (mDecoder != null) {
                                                                        int imgWidth = mDecoder.getWidth();
                                                                        int imgHeight = mDecoder.getHeight();
                                                                        BitmapFactory.Options opts = new BitmapFactory.Options();
                                                                        layout.setOrientation(LinearLayout.VERTICAL);
                                                                        // Cuts the tall image into 500px horizontal strips,
                                                                        // one ImageView each, stacked vertically. For a
                                                                        // decoder height of 1250 the loop runs 1250 / 500 +
                                                                        // 1 = 3 times, giving strips 0–500, 500–1000 and
                                                                        // 1000–1250.
                                                                        for (int i = 0; i < imgHeight / 500 + 1; i++) {
                                                                            ImageView view = new ImageView(getActivity());
                                                                            view.setLayoutParams(lp1);
                                                                            // A full strip is used while its bottom edge stays
                                                                            // within the image. Otherwise the last strip is
                                                                            // clipped to imgHeight, so decodeRegion is never
                                                                            // asked for rows below the bitmap.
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
                                                        // The width is capped at screen width minus 60.
                                                        // Images narrower than that keep their natural size.
                                                        // Example: on a 1080px screen, a 1500x900 image gets
                                                        // width 1020.
                                                        lp2.width = imgWidth < screen[0] - 60 ? imgWidth : screen[0] - 60;
                                                        // The height scales by the same ratio as the width.
                                                        // For the 1500x900 example this is 1020 * 900 / 1500
                                                        // = 612. Narrower images keep their own height.
                                                        lp2.height = imgWidth < screen[0] - 60 ? imgHeight : (screen[0] - 60) * imgHeight / imgWidth;
                                                        view.setLayoutParams(lp2);
                                                        Glide.with(getActivity()).load(imgpath).asBitmap().fitCenter().dontAnimate().into(view);
                                                        layout.setOrientation(LinearLayout.HORIZONTAL);
                                                        layout.addView(view);
                                                    }
                                                }
                                            });
                                        } else if (!imgpath.equals("") && imgpath.contains(".gif")) {
                                            final android.widget.LinearLayout.LayoutParams lp3 = new android.widget.LinearLayout.LayoutParams(-2, -2);
                                            Glide.with(getActivity()).load(imgpath).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    int imgWidth = resource.getWidth();
                                                    int imgHeight = resource.getHeight();
                                                    // Same sizing rule as for still images. The GIF is
                                                    // first fetched as a bitmap only to learn its
                                                    // dimensions, then loaded again as an animated GIF.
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
                                et_content.setText(s.substring(3));
                            }
                            layout_link.addView(view);
                        }
                    }
                } else {
                    aq.id(rl_content).gone();
                    layout_link.setVisibility(View.GONE);
                }
                // The cover section is configured by content type. Type 1 shows the video cover
                // with play controls, type 5 shows a watch button that opens a web page, and all
                // other types show only the static cover.
                if (commentlEntity.VideoShow.ContentType == 1) {
                    String imgurl = commentlEntity.VideoShow.VideoPictureInfo.SourceUrl;
                    // When the video has no picture of its own, the cover falls back to the series
                    // image. Types 5 and others fall back the same way from ImageUrl.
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
                            isajaxnext = true;
                        }
                    });
                    iv_start.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rl_serial_cover.setVisibility(View.GONE);
                            // Playback is started through the player's own start button, so its
                            // usual start handling and the onClickStart watch-count request both
                            // run.
                            jcVideoPlayer.startButton.performClick();
                        }
                    });
                    tv_restart.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rl_serial_cover.setVisibility(View.GONE);
                            // Must come before starting playback, otherwise the queued
                            // auto-advance would still fire during the replay.
                            handler.removeCallbacks(nextrunnable);
                            jcVideoPlayer.startButton.performClick();
                        }
                    });
                    // When the hosting activity was opened with "isnext", playback starts
                    // automatically, but only if this fragment is currently visible.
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
                // Zero counts show the action word instead of a number. The same applies to
                // trample and comment below.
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
                // This counter always shows the number, including 0.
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
                // RelationState -1 means not followed, 0 means followed and 1 means mutual. Other
                // values leave the button as it was.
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
                // Authors viewing their own post see neither the follow button nor the
                // more-actions arrow. A missing stored UserID compares as 0.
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
                        mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_exceptional_all, null);
                        // The popup is rebuilt on every tap, so its listeners always refer to the
                        // current entity.
                        mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
                        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                        mPopupWindow.showAtLocation(rootView.findViewById(R.id.rl_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
                        // The dim overlay is shown with the popup and hidden only by the dismiss
                        // listener, so every action dismisses the popup to clear it.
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
                                // Chat user ids are the author's UserID with a fixed prefix. Empty
                                // nickname or avatar fall back to fixed defaults.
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
                                // The three profile entries open the same activity and differ only
                                // in the tab position passed: 2, 1 or 0.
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
                        if (checkIfLogined()) {
                            // A vote is sent only if the user has neither praised nor trampled the
                            // post, so each user casts at most one of the two.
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
                        if (checkIfLogined()) {
                            // Same single-vote rule as praise, so trampling is refused once either
                            // vote exists.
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
                        // The default share link, replaced by a login or no-login redirect
                        // wrapping the URL-encoded post link.
                        String url = "http://m.app.example" + Constant.SHARE_URL + commentlEntity.VideoShow.VideoShowId;
                        if (checkIfLogined()) {
                            try {
                                // The inner URL is encoded because it is passed as a query
                                // parameter of the outer link.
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
                            // The assembled link is sent to the short-URL service. The short form,
                            // when returned, is stored in shorturl.
                            url = "http://m.app.example/api/AppApk/GetShortUrl?url=" + url;
                        }
                        ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setMessage("加载中...");
                        aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, final String object, AjaxStatus status) {
                                if (status.getCode() == 200) {
                                    final Element element = JSON.parseObject(object, Element.class);
                                    if (element == null) {
                                        // A response body that cannot be parsed stops here, and no
                                        // share is performed.
                                        GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                        return;
                                    }
                                    if ("success".equals(element.Status)) {
                                        String datas = element.getDatas();
                                        shorturl = datas;
                                    } else if ("error".equals(element.Status)) {
                                    }
                                }
                                // Sharing proceeds whatever the response status. On failure
                                // shorturl keeps its earlier value, which may be null on first
                                // use.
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
                        // Only the not-followed state sends AddRelation directly. Both followed
                        // states go through a confirmation dialog before unfollowing.
                        if (commentlEntity.RelationState == -1) {
                            // Records that the pending relation request is a follow, for whoever
                            // handles the response.
                            attentionFlag = 0;
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
                            params.put("touserid", commentlEntity.UserID);
                            ajaxOfPost("http://m.app.example/api/AppUserInfo/AddRelation", params, false);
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
                        // The entity is posted on the event bus, and the screen that subscribes
                        // opens the comment window.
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
                aq.id(iv_next1).image(R.drawable.exceptional_next1_gray);
                aq.id(iv_next2).image(R.drawable.exceptional_next2_gray);
                // An id of 0 means there is no following item. Its arrow stays gray and receives
                // no click listener.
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
                // Same rule for the preceding item: 0 leaves the arrow gray and inactive.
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

}
