/*
 * Binds each entry of a feed list to a row that shows the poster's avatar, name, sex and age, a
 * title marked as original or reprint, optional detail and tag sections, up to two preview
 * comments, and a picture, video or voice player chosen by the entry's ContentType. Several click
 * handlers change the entry object in place and call notifyDataSetChanged so counts and icons
 * redraw at once, then send the matching request through the hosting activity's ajax helpers.
 * Sharing, reporting and greeting all act on the entry at sharePosition, so a click must set that
 * field before the flow reads getItem(sharePosition). The constructor casts its Context to
 * SubscribeDetailActivity, so only that activity can create this adapter.
 */
package com.tallario.entertainment.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.tallario.entertainment.ui.EntertainmentAllCommentActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.PolySaidCommentActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.SubscribeDetailActivity;
import com.tallario.entertainment.utils.CollectionUtils;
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
 * List adapter whose rows are built from EntertainmentListlEntity items held by BaseListAdapter
 * and read back through getItem and getCount.
 */
public class SubscribeAllAdapter extends BaseListAdapter<EntertainmentListlEntity> {

    /**
     * Same object as activity; used for inflation, resources and building intents.
     */
    private Context context;

    /**
     * Typed view of context, needed for login checks, the ajax helpers, the sound effect,
     * showToast and starting screens.
     */
    private SubscribeDetailActivity activity;

    /**
     * Overlay made visible while the row action popup is open and hidden again by that popup's
     * dismiss listener.
     */
    private RelativeLayout mCanversLayout;

    private final Rect mRect = new Rect();

    /**
     * Content view of the most recently built popup; the row action popup and the greeting picker
     * both replace it.
     */
    private View mPopView;

    /**
     * Most recently built popup; the cancel, item and selection handlers dismiss whichever popup
     * was built last.
     */
    private PopupWindow mPopupWindow;

    /**
     * Recreated on each getView call; loads avatars and runs the short-URL request for sharing.
     */
    protected AQuery aq;

    /**
     * One tag list shared by all rows; it is cleared and refilled each time a row with MarkText is
     * bound.
     */
    private List<Tag> mTags_mark = new ArrayList<Tag>();

    /**
     * Ids of entries whose watch count was already reported while this adapter lives, so starting
     * the same video again sends no second request.
     */
    List<Integer> videoid = new ArrayList<Integer>();

    private BitmapRegionDecoder mDecoder;

    /**
     * Content view of the last report or greeting dialog; showReport and showSayhi each overwrite
     * it.
     */
    private View view;

    /**
     * Bitmap decoded once in the constructor from the loading drawable.
     */
    private Bitmap preset;

    /**
     * Reason tag list inside the report dialog, looked up in showReport and filled by setUpData.
     */
    private TagListView mTagListView_live;

    /**
     * List position of the entry that the share, report and greeting flows act on; the share click
     * and the report menu item set it before those flows call getItem(sharePosition).
     */
    private int sharePosition;

    /**
     * Report reason tags; showReport clears it before setUpData appends five, so reopening the
     * dialog does not duplicate them.
     */
    private List<Tag> mTags_live = new ArrayList<Tag>();

    /**
     * Preset greetings offered by showSayhi; the entry at index i is sent as message id i + 1.
     */
    private String[] messages = new String[]{"不好意思,冒昧打扰,可以认识一下吗?", "你好,看你的资料不错,可以聊聊吗?", "你好,希望我们能有进一步的了解",
            "你好,有兴趣互相认识一下吗?", "能在这里遇见也算缘分,我们聊聊吧！", "嗨,可以聊聊吗?", "很高兴在这里遇见你,交个朋友吧!", "寻找有缘人,聊聊?",
            "我上线啦!一起聊聊人生吧!"};

    /**
     * One-based id of the greeting sent by showSayhi; the start value 9 is the id of the last of
     * the nine messages (index 8 plus 1).
     */
    int messageid = 9;

    /**
     * Holds the data string of the last successful short-URL response and keeps it across later
     * shares.
     */
    String shorturl;

    /**
     * Throws ClassCastException if the given context is not a SubscribeDetailActivity, because the
     * cast runs on construction.
     */
    public SubscribeAllAdapter(Context context, RelativeLayout mCanversLayout) {
        super(context);
        this.context = context;
        activity = (SubscribeDetailActivity) context;
        this.mCanversLayout = mCanversLayout;
        preset = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_loading);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A recycled row already holds its children, so only a null convertView needs inflating.
        if (convertView != null) {
            view = convertView;
        } else {
            view = View.inflate(context, R.layout.item_subscribe_all, null);
        }

        final EntertainmentListlEntity data = getItem(position);

        TextView tv_person = AbViewHolder.get(view, R.id.tv_person);
        TextView tv_type = AbViewHolder.get(view, R.id.tv_type);
        TextView tv_works = AbViewHolder.get(view, R.id.tv_works);
        final RoundImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
        TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
        ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
        TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
        LinearLayout layout_sex = AbViewHolder.get(view, R.id.layout_sex);
        TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);
        ImageView arrow_down = AbViewHolder.get(view, R.id.arrow_down);
        final LinearLayout layout_attention = AbViewHolder.get(view, R.id.layout_attention);
        TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
        LinearLayout layout_trample = AbViewHolder.get(view, R.id.layout_trample);
        LinearLayout layout_reprint = AbViewHolder.get(view, R.id.layout_reprint);
        LinearLayout layout_praise = AbViewHolder.get(view, R.id.layout_praise);
        LinearLayout layout_comment = AbViewHolder.get(view, R.id.layout_comment);
        final TextView tv_praise = AbViewHolder.get(view, R.id.tv_praise);
        final TextView tv_trample = AbViewHolder.get(view, R.id.tv_trample);
        final TextView tv_comment = AbViewHolder.get(view, R.id.tv_comment);
        final TextView tv_add_attention = AbViewHolder.get(view, R.id.tv_add_attention);
        final TextView tv_add = AbViewHolder.get(view, R.id.tv_add);
        final TextView tv_watch_count = AbViewHolder.get(view, R.id.tv_watch_count);
        final TextView tv_video_time = AbViewHolder.get(view, R.id.tv_video_time);
        final JCVideoPlayerStandard jcVideoPlayer = AbViewHolder.get(view, R.id.custom_videoplayer);
        RelativeLayout rl_video = AbViewHolder.get(view, R.id.rl_video);
        RelativeLayout rl_picture = AbViewHolder.get(view, R.id.rl_picture);
        RelativeLayout rl_play_voice = AbViewHolder.get(view, R.id.rl_play_voice);
        final JCVoicePlayerStandard jcVoicePlayer = AbViewHolder.get(view, R.id.voice_player);
        final TextView tv_show_all = AbViewHolder.get(view, R.id.tv_show_all);
        final ImageView iv1 = AbViewHolder.get(view, R.id.iv1);

        final LinearLayout layout_comment_content = AbViewHolder.get(view,R.id.layout_comment_content);
        final LinearLayout layout_comment_content1 = AbViewHolder.get(view,R.id.layout_comment_content1);
        final LinearLayout layout_comment_content2 = AbViewHolder.get(view,R.id.layout_comment_content2);
        final TextView tv_comment_nick1 = AbViewHolder.get(view,R.id.tv_comment_nick1);
        final TextView tv_comment_content1 = AbViewHolder.get(view,R.id.tv_comment_content1);
        final TextView tv_comment_nick2 = AbViewHolder.get(view,R.id.tv_comment_nick2);
        final TextView tv_comment_content2 = AbViewHolder.get(view,R.id.tv_comment_content2);
        // A null or empty comment list hides the whole preview block and both lines; one comment
        // shows the first line; two or more show the first two lines and ignore the rest.
        if(CollectionUtils.isEmpty(data.VideoShowListComment)){
            layout_comment_content.setVisibility(View.GONE);
            layout_comment_content1.setVisibility(View.GONE);
            layout_comment_content2.setVisibility(View.GONE);
        }else{
            layout_comment_content.setVisibility(View.VISIBLE);
            if(data.VideoShowListComment.size() == 1){
                layout_comment_content1.setVisibility(View.VISIBLE);
                layout_comment_content2.setVisibility(View.GONE);
                // An empty Content gets blank text so a recycled row does not keep another entry's
                // comment; other text goes through SmileUtils, which returns a Spannable shown
                // with the SPANNABLE buffer type.
                if(StringUtil.notEmpty(data.VideoShowListComment.get(0).Content)){
                    Spannable span = SmileUtils.getSmiledText(context, data.VideoShowListComment.get(0).Content);
                    tv_comment_content1.setText(span, TextView.BufferType.SPANNABLE);
                }else{
                    tv_comment_content1.setText("");
                }
                // The nickname is followed by a full-width colon that separates it from the
                // comment text.
                tv_comment_nick1.setText(data.VideoShowListComment.get(0).NickName + "：");
            }else{
                layout_comment_content1.setVisibility(View.VISIBLE);
                layout_comment_content2.setVisibility(View.VISIBLE);
                tv_comment_nick1.setText(data.VideoShowListComment.get(0).NickName + "：");
                if(StringUtil.notEmpty(data.VideoShowListComment.get(0).Content)){
                    Spannable span = SmileUtils.getSmiledText(context, data.VideoShowListComment.get(0).Content);
                    tv_comment_content1.setText(span, TextView.BufferType.SPANNABLE);
                }else{
                    tv_comment_content1.setText("");
                }
                tv_comment_nick2.setText(data.VideoShowListComment.get(1).NickName + "：");
                if(StringUtil.notEmpty(data.VideoShowListComment.get(1).Content)){
                    Spannable span = SmileUtils.getSmiledText(context, data.VideoShowListComment.get(1).Content);
                    tv_comment_content2.setText(span, TextView.BufferType.SPANNABLE);
                }else{
                    tv_comment_content2.setText("");
                }
            }
        }

        // Opening the comment screen from the preview requires login; otherwise the activity's
        // callbackNeedLogin runs. The entry id is passed both as CommentId and VideoShowId.
        layout_comment_content.setOnClickListener(new View.OnClickListener() {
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

        aq = new AQuery(context);
        final int contenttype = data.ContentType;

        // MemberText is shown as HTML after a label; when empty the view is hidden and its text
        // cleared so recycled rows stay blank.
        if (StringUtil.empty(data.MemberText)) {
            tv_person.setVisibility(View.GONE);
            tv_person.setText("");
        } else {
            tv_person.setVisibility(View.VISIBLE);
            tv_person.setText(Html.fromHtml("人物：  " + data.MemberText));
        }

        if (StringUtil.empty(data.VideoName)) {
            tv_works.setVisibility(View.GONE);
            tv_works.setText("");
        } else {
            tv_works.setVisibility(View.VISIBLE);
            tv_works.setText(Html.fromHtml("作品：  " + data.VideoName));
        }

        TagListView2 tagListView2 = AbViewHolder.get(view, R.id.tagview_live);
        final LinearLayout layout_detail = AbViewHolder.get(view, R.id.layout_detail);
        LinearLayout layout_type = AbViewHolder.get(view, R.id.layout_type);
        final TextView tv_show_detail = AbViewHolder.get(view, R.id.tv_show_detail);

        // The detail toggle shows when at least one of MemberText and VideoName has text.
        if (StringUtil.empty(data.MemberText) && StringUtil.empty(data.VideoName)) {
            tv_show_detail.setVisibility(View.GONE);
        } else {
            tv_show_detail.setVisibility(View.VISIBLE);
        }

        // Each bind starts collapsed, whatever state the recycled row was left in.
        layout_detail.setVisibility(View.GONE);
        tv_show_detail.setText("详情");

        tv_show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads its state from its own label: the detail label means collapsed.
                // Both labels here and in the bind step above must change together or the toggle
                // stops switching.
                if (tv_show_detail.getText().toString().equals("详情")) {
                    tv_show_detail.setText("收起");
                    layout_detail.setVisibility(View.VISIBLE);
                } else {
                    tv_show_detail.setText("详情");
                    layout_detail.setVisibility(View.GONE);
                }
            }
        });

        // Source 1 prefixes the title with a pink original tag; any other value gets the reprint
        // tag.
        if (data.Source == 1) {
            tv_content.setText(Html.fromHtml("<font color='#ff809e'>[原创] </font>" + data.VideoTitle));
        } else {
            tv_content.setText(Html.fromHtml("<font color='#ff809e'>[转载] </font>" + data.VideoTitle));
        }

        // MarkText is split on commas into one tag each, so "a,b" gives two tags; an empty
        // MarkText hides the tag row.
        if (StringUtil.empty(data.MarkText)) {
            layout_type.setVisibility(View.GONE);
        } else {
            mTags_mark.clear();
            layout_type.setVisibility(View.VISIBLE);
            String[] s = data.MarkText.split(",");
            for (int i = 0; i < s.length; i++) {
                Tag tag = new Tag();
                tag.setTitle(s[i]);
                mTags_mark.add(tag);
            }
            tagListView2.setTags(mTags_mark, activity);
        }

        // ContentType 0 shows the picture area and hides the video and voice areas.
        if (contenttype == 0) {
            rl_picture.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
            // SourceUrl is what the row normally loads; NarrowUrl is passed to the full view for
            // non-GIF images and is loaded into short non-GIF rows.
            final String imagepath = data.VideoPictureInfo.SourceUrl;
            final String format = data.VideoPictureInfo.ImageFormat;
            final String big = data.VideoPictureInfo.NarrowUrl;

            // Index 0 is used as screen width and index 1 as height, matching how the dialogs
            // below size their windows.
            int[] screen = Utils.getScreenSize(activity);
            // A GIF is picked when ImageFormat contains ".gif"; GIFs get no show-all button and
            // their click opens the full view with the source URL and the format.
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

                ViewGroup.LayoutParams para = iv1.getLayoutParams();

                // Without a size string the image box is screen width minus 60 pixels tall.
                if (StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
                    para.height = screen[0] - 60;
                    iv1.setLayoutParams(para);
                    Glide.with(activity)
                            .load(imagepath)
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate().into(iv1);
                } else {
                    // ImageMergeSize is read as "WxH" and scaled to screen width minus 40. On a
                    // 1080x1920 screen, "600x900" gives 1040*900/600 = 1560, which fits;
                    // "600x1200" gives 2080, which is taller than the screen, so the box falls
                    // back to 1080-60 = 1020. A string without "x" or with non-numbers throws, and
                    // a width of 0 throws ArithmeticException.
                    String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
                    int imageWidth = Integer.parseInt(size[0]);
                    int imageHeight = Integer.parseInt(size[1]);

                    int height = (screen[0] - 40) * imageHeight / imageWidth;
                    // For GIFs both heights load the same source URL, cached on disk as the
                    // original source data.
                    if (height > screen[1]) {
                        para.height = screen[0] - 60;
                        iv1.setLayoutParams(para);
                        Glide.with(activity)
                                .load(imagepath)
                                .asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter()
                                .placeholder(R.drawable.poly_said_default)
                                .error(R.drawable.poly_said_default)
                                .dontAnimate().into(iv1);
                    } else {
                        para.height = height;
                        iv1.setLayoutParams(para);
                        Glide.with(activity)
                                .load(imagepath)
                                .asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter()
                                .placeholder(R.drawable.poly_said_default)
                                .error(R.drawable.poly_said_default)
                                .dontAnimate().into(iv1);
                    }
                }
            } else {
                // Non-GIF images show the show-all button by default and open the full view with
                // NarrowUrl.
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

                ViewGroup.LayoutParams para = iv1.getLayoutParams();

                if (StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
                    para.height = screen[0] - 60;
                    iv1.setLayoutParams(para);
                    Glide.with(activity)
                            .load(imagepath)
                            .asBitmap().fitCenter()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate().into(iv1);
                } else {
                    String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
                    int imageWidth = Integer.parseInt(size[0]);
                    int imageHeight = Integer.parseInt(size[1]);

                    int height = (screen[0] - 40) * imageHeight / imageWidth;
                    // A too-tall image is shown cropped to a fixed box with the show-all button
                    // kept visible.
                    if (height > screen[1]) {
                        tv_show_all.setVisibility(View.VISIBLE);
                        para.height = screen[0] - 60;
                        iv1.setLayoutParams(para);
                        Glide.with(activity)
                                .load(imagepath)
                                .asBitmap().fitCenter()
                                .placeholder(R.drawable.poly_said_default)
                                .error(R.drawable.poly_said_default)
                                .dontAnimate().into(iv1);
                    } else {
                        // An image that fits hides the show-all button and loads NarrowUrl at its
                        // scaled height.
                        tv_show_all.setVisibility(View.GONE);
                        para.height = height;
                        iv1.setLayoutParams(para);
                        Glide.with(activity)
                                .load(big)
                                .asBitmap().fitCenter()
                                .placeholder(R.drawable.poly_said_default)
                                .error(R.drawable.poly_said_default)
                                .dontAnimate().into(iv1);
                    }
                }
            }

            // Opens the same full view as tapping the image, posting the start through
            // runOnUiThread.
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
            // ContentType 1 shows the video player and hides the picture and voice areas.
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            rl_play_voice.setVisibility(View.GONE);

            int[] screen = Utils.getScreenSize(activity);

            ViewGroup.LayoutParams para = jcVideoPlayer.getLayoutParams();
            // Without VideoSize the player is screen width minus 100 tall. Otherwise "1920x1080"
            // on a 1080x1920 screen gives 1040*1080/1920 = 585, under the 1920-500 = 1420 cap, so
            // 585 is used; taller results are capped at screen height minus 500.
            if (StringUtil.empty(data.VideoSize)) {
                para.height = screen[0] - 100;
                jcVideoPlayer.setLayoutParams(para);
            } else {
                String[] size = data.VideoSize.split("x");
                int imageWidth = Integer.parseInt(size[0]);
                int imageHeight = Integer.parseInt(size[1]);
                int height = (screen[0] - 40) * imageHeight / imageWidth;
                if (height > (screen[1] - 500)) {
                    para.height = screen[1] - 500;
                    jcVideoPlayer.setLayoutParams(para);
                } else {
                    para.height = height;
                    jcVideoPlayer.setLayoutParams(para);
                }
            }

            // The video's still frame comes from VideoPictureInfo.SourceUrl and fills the player's
            // thumbnail view.
            Glide.with(activity)
                    .load(data.VideoPictureInfo.SourceUrl)
                    .asBitmap().fitCenter()
                    .placeholder(R.drawable.poly_said_default)
                    .error(R.drawable.poly_said_default)
                    .dontAnimate().into(jcVideoPlayer.thumbImageView);

            // Gives the player the media URL with a blank title.
            jcVideoPlayer.setUp(data.VideoAudioUrl, " ");

            jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                @Override
                public void onClickStart() {
                    // The watch count is reported once per entry id; the local count and label go
                    // up at once without waiting for the response, and the row position is stored
                    // in onplayPosition.
                    if (!videoid.contains(data.VideoShowId)) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("videoId", data.VideoShowId);
                        activity.ajaxOfGet("http://m.app.example/api/AppVideoShow/UpdateVideoShowWatchCount", params, false);
                        data.WatchCount = data.WatchCount + 1;
                        tv_watch_count.setText(data.WatchCount + "次播放");
                        onplayPosition = position;
                        videoid.add(data.VideoShowId);
                    }
                }
            });

            // The player hides and shows the play-count label through these two callbacks.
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
            jcVoicePlayer.setUp(data.VideoAudioUrl, "");
            jcVoicePlayer.totalTimeTextView.setText(data.VideoLengthText);
        } else if (contenttype == 2) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
        } else if (contenttype == 4) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
        }

        // Avatar image is loaded through AQuery from HeadImage.
        aq.id(imageView).image(data.HeadImage);
        tv_name.setText(data.NickName);

        // Sex true selects the male icon on a green background; false selects the female icon.
        if (data.Sex) {
            iv_sex.setImageResource(R.drawable.garden_men);
            layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
        } else {
            iv_sex.setImageResource(R.drawable.girl);
            layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
        }

        tv_age.setText(data.Age + "");
        tv_createtime.setText(data.CreateTime);

        if (data.Source == 1) {
            tv_content.setText(Html.fromHtml("<font color='#ff809e'>[原创] </font>" + data.VideoTitle));
        } else {
            tv_content.setText(Html.fromHtml("<font color='#ff809e'>[转载] </font>" + data.VideoTitle));
        }

        // A zero count shows a word label instead of "0"; the same rule holds for trample and
        // comment counts.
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

        // setCompoundDrawables draws a drawable at its bounds, so each icon gets bounds from its
        // minimum size first; without it the icon would not appear.
        if (data.IsZan) {
            Drawable leftDrawable = context.getResources().getDrawable(R.drawable.selfshow_mypraise);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
        } else {
            Drawable leftDrawable = context.getResources().getDrawable(R.drawable.selfshow_praise);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
        }

        if (data.IsCai) {
            Drawable leftDrawable = context.getResources().getDrawable(R.drawable.entertainment_trample_me);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
        } else {
            Drawable leftDrawable = context.getResources().getDrawable(R.drawable.entertainment_trample);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
        }

        // RelationState -1 means not followed and shows the plus sign and follow label; any other
        // value shows the followed label.
        if (data.RelationState == -1) {
            tv_add.setVisibility(View.VISIBLE);
            tv_add_attention.setText("关注");
        } else {
            tv_add.setVisibility(View.GONE);
            tv_add_attention.setText("已关注");
        }

        // Opens the own profile when the entry's UserId equals the stored UserID (default 0), else
        // another user's profile with that id.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound)
                    activity.sound.playSoundEffect();
                Intent intent = new Intent(context, MyselfInfoActivity.class);
                if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0l)) {
                    intent.putExtra("type", "self");
                } else {
                    intent.putExtra("type", "other");
                    intent.putExtra("userId", data.UserId);
                }
                activity.startActivity(intent);
            }
        });

        layout_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound)
                    activity.sound.playSoundEffect();
                // Praise and trample exclude each other: once either flag is set, both buttons
                // ignore clicks. Otherwise the entry is marked and counted locally, redrawn, and
                // then the request is posted.
                if (data.IsCai || data.IsZan) {

                } else {
                    data.IsZan = true;
                    data.TopCount = data.TopCount + 1;
                    notifyDataSetChanged();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    params.put("VideoShowId", data.VideoShowId);
                    activity.ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowZan", params, false);
                }
            }
        });

        layout_trample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound)
                    activity.sound.playSoundEffect();
                if (data.IsZan || data.IsCai) {

                } else {
                    data.IsCai = true;
                    data.StepCount = data.StepCount + 1;
                    notifyDataSetChanged();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    params.put("VideoShowId", data.VideoShowId);
                    activity.ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowCai", params, false);
                }
            }
        });

        layout_reprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound)
                    activity.sound.playSoundEffect();
                // Records which entry is shared, then builds its page URL. Logged-in users get the
                // login prefix, their user id and the URL-encoded page address; others get the
                // no-login prefix and the encoded address. UTF-8 is a charset every Java platform
                // must support, so the catch blocks are not expected to run.
                sharePosition = position;
                String url = "";
                url = "http://m.app.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId;
                if (activity.checkIfLogined()) {
                    try {
                        url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0L) + "&url=" + URLEncoder.encode("http://m.app.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.app.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The share URL is wrapped as a query value of the short-URL request.
                if (StringUtil.notEmpty(url)) {
                    url = "http://m.app.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
                }
                final ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage("加载中...");
                // AQuery shows the progress dialog while the request runs.
                aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {

                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        // A 200 response whose Status is "success" stores the returned data in
                        // shorturl. gotoShare runs for any status, but not when the body fails to
                        // parse, which only shows a toast.
                        if (status.getCode() == 200) {
                            Element element = JSON.parseObject(object, Element.class);
                            if (element == null) {
                                GlobalApplication.getInstance().showToast(
                                        getClass().getSimpleName() + "-json数据解析失败");
                                return;
                            }
                            if ("success".equals(element.Status)) {
                                shorturl = element.getDatas();
                            } else if ("error".equals(element.Status)) {
                            }
                        }
                        gotoShare(v);
                    }
                });

            }
        });

        layout_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound)
                    activity.sound.playSoundEffect();
                // Following marks every entry of the same user with RelationState 1 and the
                // clicked one with 0; both differ from -1, so all their rows redraw as followed
                // before the request is posted. A followed user instead gets the unfollow
                // confirmation.
                if (data.RelationState == -1) {
                    for (int i = 0; i < getCount(); i++) {
                        if (getItem(i).UserId == data.UserId) {
                            getItem(i).RelationState = 1;
                        }
                    }
                    data.RelationState = 0;
                    notifyDataSetChanged();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0L));
                    params.put("touserid", data.UserId);
                    activity.ajaxOfPost("http://m.app.example/api/AppUserInfo/AddRelation", params, false);

                } else {
                    showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", data.UserId, position);
                }
            }
        });

        arrow_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click and shown at the bottom of the activity's
                // rl_view. Its transparent background drawable lets outside touches dismiss it,
                // and the overlay stays visible until dismissal.
                mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_entertainment_all, null);
                mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true); // 创建一个PopuWidow对象
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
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
                mCanversLayout.setVisibility(View.VISIBLE);

                ImageView iv_wechat = (ImageView) mPopView.findViewById(R.id.iv_wechat);
                final ImageView iv_wxcircle = (ImageView) mPopView.findViewById(R.id.iv_wxcircle);
                final ImageView iv_qq_on = (ImageView) mPopView.findViewById(R.id.iv_qq_on);
                final ImageView iv_qzone_on = (ImageView) mPopView.findViewById(R.id.iv_qzone_on);
                final ImageView iv_sina_on = (ImageView) mPopView.findViewById(R.id.iv_sina_on);
                final ImageView iv_sms_on = (ImageView) mPopView.findViewById(R.id.iv_sms_on);
                RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);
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
                // Opens the reprint screen; the picture URL is added for every ContentType except
                // 2.
                rl1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.sound != null && GlobalApplication.getInstance().isSound)
                            activity.sound.playSoundEffect();
                        mPopupWindow.dismiss();
                        Intent intent = new Intent(activity, ReprintActivity.class);
                        intent.putExtra("videoshowid", data.VideoShowId);
                        if (contenttype != 2) {
                            intent.putExtra("imagepath", data.VideoPictureInfo.SourceUrl);
                        }
                        activity.startActivity(intent);
                    }
                });

                rl_report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.sound != null && GlobalApplication.getInstance().isSound)
                            activity.sound.playSoundEffect();
                        mPopupWindow.dismiss();
                        // Stores the position before showReport, which reads the entry at
                        // sharePosition when submitting.
                        sharePosition = position;
                        showReport();
                    }
                });
                rl_sayhi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.sound != null && GlobalApplication.getInstance().isSound)
                            activity.sound.playSoundEffect();
                        mPopupWindow.dismiss();
                        Intent intent = new Intent(context, ChatActivity.class);
                        // The chat id is "yhs" followed by the user id; an empty nickname or
                        // avatar is replaced by fixed fallback values.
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
                // These three menu items open the same screen for the poster and differ only in
                // polySaidPostion: 2, 1 and 0.
                rl_look_garden.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (activity.sound != null && GlobalApplication.getInstance().isSound)
                            activity.sound.playSoundEffect();
                        mPopupWindow.dismiss();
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
                        if (activity.sound != null && GlobalApplication.getInstance().isSound)
                            activity.sound.playSoundEffect();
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
                        if (activity.sound != null && GlobalApplication.getInstance().isSound)
                            activity.sound.playSoundEffect();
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

        // The comment button and the title open the comment list without a login check, while the
        // detail block and the works line below require login.
        layout_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EntertainmentAllCommentActivity.class);
                intent.putExtra("ContentType", data.ContentType);
                intent.putExtra("CommentId", data.VideoShowId);
                activity.startActivity(intent);

            }
        });

        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EntertainmentAllCommentActivity.class);
                intent.putExtra("ContentType", data.ContentType);
                intent.putExtra("CommentId", data.VideoShowId);
                activity.startActivity(intent);

            }
        });

        layout_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(context, EntertainmentAllCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.VideoShowId);
                    activity.startActivity(intent);
                } else {
                    activity.callbackNeedLogin();
                }

            }
        });
        tv_works.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(context, EntertainmentAllCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.VideoShowId);
                    activity.startActivity(intent);
                } else {
                    activity.callbackNeedLogin();
                }

            }
        });
        return view;
    }

    /**
     * 举报
     */
    private void showReport() {
        mTags_live.clear();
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
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(activity);
        lp.width = screen[0];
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
                // An empty trimmed reason only shows a toast. Otherwise ContentMsg is the text
                // plus a comma and the selected tag titles, so "spam" with tags A and B gives
                // "spam,A,B"; without selected tags it is the text alone. The report uses Type 6
                // and the entry id as ReportId, and the dialog stays open until closed.
                if (StringUtil.empty(et_content.getText().toString().trim())) {
                    activity.showToast("请输入举报内容！");
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    params.put("ToUserId", getItem(sharePosition).UserId);
                    if (StringUtil.notEmpty(getCkeckData())) {
                        params.put("ContentMsg", et_content.getText().toString().trim() + "," + getCkeckData());
                    } else {
                        params.put("ContentMsg", et_content.getText().toString().trim());
                    }
                    params.put("Type", 6);
                    params.put("ReportId", getItem(sharePosition).VideoShowId);
                    activity.ajaxOfPost("http://m.app.example/api/AppUserInfo/ReportingInfo", params, true);
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A checked tag click sets the global isNext flag back to true.
        mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {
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
     * Adds five reason tags, all with id 1 and checked, then hands the list to the dialog's tag
     * view; showReport clears the list first so the count stays at five.
     */
    private void setUpData() {
        Tag tag = new Tag();
        tag.setId(1);
        tag.setChecked(true);
        tag.setTitle("色情");
        mTags_live.add(tag);

        Tag tag1 = new Tag();
        tag1.setId(1);
        tag1.setChecked(true);
        tag1.setTitle("政治");
        mTags_live.add(tag1);

        Tag tag2 = new Tag();
        tag2.setId(1);
        tag2.setChecked(true);
        tag2.setTitle("抄袭");
        mTags_live.add(tag2);

        Tag tag3 = new Tag();
        tag3.setId(1);
        tag3.setChecked(true);
        tag3.setTitle("广告");
        mTags_live.add(tag3);

        Tag tag4 = new Tag();
        tag4.setId(1);
        tag4.setChecked(true);
        tag4.setTitle("其他");
        mTags_live.add(tag4);

        mTagListView_live.setTags(mTags_live, activity);

    }

    /**
     * Joins the titles in the global tag list with commas and drops the trailing comma: [A, B]
     * builds "A,B," and returns "A,B"; an empty list returns "".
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

    /**
     * 打招呼
     */
    private void showSayhi() {
        view = View.inflate(activity, R.layout.dialog_selfshow_sendmessage, null);
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        final EditText tv_message = (EditText) view
                .findViewById(R.id.tv_message);

        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);

        final ImageView iv_popu = (ImageView) view.findViewById(R.id.iv_popu);

        final LinearLayout layout_message = (LinearLayout) view.findViewById(R.id.layout_message);
        iv_popu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopView = LayoutInflater.from(activity).inflate(R.layout.popuwindow_recommend, null);
                mPopupWindow = new PopupWindow(mPopView, layout_message.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true); // 创建一个PopuWidow对象
                ListView lv_popu = (ListView) mPopView.findViewById(R.id.lv_popu);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.textview_recommend);
                for (int i = 0; i < messages.length; i++) {
                    adapter.add(messages[i]);
                }
                lv_popu.setAdapter(adapter);
                lv_popu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Choosing a greeting fills the text box and sets messageid to position +
                        // 1, so the third item sends id 3.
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
                // The request carries the target UserId and messageid, not the EditText contents;
                // the success toast and dismissal happen right after posting, without waiting for
                // a response.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                params.put("Ids", getItem(sharePosition).UserId);
                params.put("MessageID", messageid);
                activity.ajaxOfPost("http://m.app.example/api/AppUserInfo/SendMessages", params, false);
                activity.showToast("发送成功");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * Asks to confirm an unfollow. Confirming sets RelationState -1 on every entry by that user
     * id, posts the unfollow request and closes the dialog; cancel only closes it.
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
                for (int i = 0; i < getCount(); i++) {
                    if (getItem(i).UserId == id) {
                        getItem(i).RelationState = -1;
                    }
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0L));
                params.put("touserid", id);
                activity.ajaxOfPost("http://m.app.example/api/AppUserInfo/Unfollow", params, false);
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
     * Downloads a GIF on a background task and returns the bytes, or null on a bad URL, an I/O
     * error or a non-200 status. On success the start button and static image are hidden, the GIF
     * view is shown, and the bytes are cached under the URL before playback; on null the view gets
     * the error background.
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
                    // For an HTTP error status getInputStream throws, and the IOException catch
                    // then leaves the result null.
                    InputStream in = conn.getInputStream();
                    if (conn.getResponseCode() != 200) {
                        return null;
                    }
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // Copies the body in 1 KB chunks until read reports end of stream.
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
                    if (conn != null) {
                        conn.disconnect();
                    }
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
                    GlobalApplication.mCache.put(IMAGE_URL, gifbyte);
                    imageView.setMovieResource(gifbyte);
                } else {
                    aq.id(imageView).background(R.drawable.image_error);
                }
            }
        }.execute();
    }

    /**
     * The view argument is ignored; sharing reads the entry at sharePosition.
     */
    public void gotoShare(View view) {
        setShareContent();
    }

    /**
     * Thumbnail is the entry's SourceUrl, or the app icon when that is empty or the ContentType is
     * 2. The link is rebuilt the same way as in the share click, with the login or no-login
     * prefix, and the description is the entry's Title. The share board is shown at the bottom of
     * the activity window.
     */
    private void setShareContent() {
        UMImage localImage;
        if (getItem(sharePosition).ContentType != 2) {
            if (StringUtil.empty(getItem(sharePosition).VideoPictureInfo.SourceUrl)) {
                localImage = new UMImage(activity, R.drawable.icon_app);
            } else {
                localImage = new UMImage(activity, getItem(sharePosition).VideoPictureInfo.SourceUrl);
            }
        } else {
            localImage = new UMImage(activity, R.drawable.icon_app);
        }
        String goods_url = "http://m.app.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId;
        if (activity.checkIfLogined()) {
            try {
                goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0L) + "&url=" + URLEncoder.encode("http://m.app.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                goods_url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.app.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        UMWeb web = new UMWeb(goods_url);
        web.setThumb(localImage);
        web.setTitle("友画说-热点");
        web.setDescription(getItem(sharePosition).Title);
        CustomShareBoard shareBoard = new CustomShareBoard(activity, web);
        shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
