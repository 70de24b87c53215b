/*
 * Pages through one author's posts in a ViewPager, one page per entry of the entity's VideoShow
 * list. setList stores the entity and copies its list, then instantiateItem inflates a fresh page
 * and onBindViewHolder fills it. The header (avatar, name, age, sex, follow state) comes from the
 * shared entity, and the body is chosen per item by ContentType: image, text, voice, video or
 * mixed paragraphs. Click handlers change the shared item and entity fields in place and send
 * requests through the fragment's ajaxOfPost. The report dialog (showReport, setUpData,
 * getCkeckData) also works through GlobalApplication's tag state, and sharing goes through
 * setShareContent. setList must run before any page is bound, because binding reads the stored
 * entity.
 */
package com.tallario.entertainment.ui.seriese.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.PagerAdapter;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ShortFilmDetailEntity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.LookSerialVideoActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.ui.seriese.fragment.SerialDetailShortFilmFragment;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagListView2;
import com.tallario.entertainment.widgets.tag.TagView;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewPageAdapter extends PagerAdapter {
    /**
     * Working copy of the entity's VideoShow list, so pager position i always binds items.get(i).
     */
    private List<ShortFilmDetailEntity.PolySaidVideoShow> items = new ArrayList<>();
    private final Context mContext;
    /**
     * Holds whichever region decoder was returned last; every oversized mixed-content image writes
     * here before slicing.
     */
    private BitmapRegionDecoder mDecoder;
    /**
     * One rectangle reused for every slice that is decoded; it is overwritten before each
     * decodeRegion call.
     */
    private final Rect mRect = new Rect();

    /**
     * Tag view and backing list for the report dialog; the list is emptied at the start of each
     * showReport so setUpData does not append duplicates.
     */
    private TagListView mTagListView_live;
    private List<Tag> mTags_live = new ArrayList<>();
    private View view;
    /**
     * Report dialog, created on first use and then reused; its content view is replaced on every
     * showReport.
     */
    public Dialog dialog;

    /**
     * Author-level data shared by every page: name, avatar, sex, age, UserID and RelationState,
     * which the follow handlers update in place.
     */
    private ShortFilmDetailEntity commentlEntity;
    private SerialDetailActivity activity;
    private SerialDetailShortFilmFragment fragment;

    /**
     * Popup for the per-post menu, rebuilt on each arrow click; the dismiss handlers reach it
     * through this field.
     */
    private PopupWindow mPopupWindow;
    private View mPopView;

    /**
     * The context is cast to SerialDetailActivity, so any other context throws ClassCastException
     * here; the activity supplies login checks, sound, the dim overlay and intent extras.
     */
    public ViewPageAdapter(Context context, SerialDetailShortFilmFragment fragment) {
        mContext = context;
        this.activity = (SerialDetailActivity) context;
        this.fragment = fragment;
    }

    /**
     * Requires a non-null entity with a non-null VideoShow list; existing items are replaced, not
     * merged, and notifyDataSetChanged combined with POSITION_NONE rebuilds every page.
     */
    public void setList(ShortFilmDetailEntity entity) {
        commentlEntity = entity;
        if (items.size() > 0) {
            items.clear();
        }
        items.addAll(entity.VideoShow);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the page view itself, so identity
        // comparison is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view is all the cleanup there is; players and image loads on the page are
        // not released here.
        container.removeView((View) object);
    }

    @Override
/**
 * 初始化 position 位置的界面
 */
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent, so the root's layout_ attributes are not applied and
        // container.addView supplies default layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shortfilm_detail_adapter, null);
        SimpleViewHolder simpleViewHolder = new SimpleViewHolder(view);
        // 绑定数据
        onBindViewHolder(simpleViewHolder, position);
        // 给 ViewGroup中添加的View 设置id也就是position
        view.setId(position);
        container.addView(view); // 不要忘了把他添加到容器中
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as stale, so after notifyDataSetChanged the pager destroys and
        // re-instantiates all pages instead of keeping views bound to old data.
        return POSITION_NONE;
    }

    /**
     * Runs once for each page created; every listener captures this item and position, so later
     * clicks read and change the same list element.
     */
    public void onBindViewHolder(final SimpleViewHolder simpleViewHolder, final int position) {
        final ShortFilmDetailEntity.PolySaidVideoShow item = items.get(position);
        // One-element array so the anonymous video-player listeners can change it; it is true
        // between the player's NoShowCount and ShowCount callbacks and is read by the fullscreen
        // click.
        final boolean[] isplay = {false};
        //点击进入全屏视频
        simpleViewHolder.myfullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, LookSerialVideoActivity.class);
                // serialId is forwarded from the activity's own intent and falls back to 0 when
                // absent.
                intent.putExtra("serialId", activity.getIntent().getIntExtra("serialId", 0));
                intent.putExtra("videoshowid", item.VideoShowId);
                // A resume position is passed only when the playing flag is set and the
                // elapsed-time label has moved past its zero text; it is read from
                // JCMediaManager's shared player, not from this page's view.
                if (isplay[0] && !simpleViewHolder.jcVideoPlayer.currentTimeTextView.getText().toString().trim().equals("00:00")) {
                    //进入全屏播放时，继续播放视频
                    intent.putExtra("jcvideotime", JCMediaManager.instance().mediaPlayer.getCurrentPosition());
                }
                activity.startActivity(intent);
            }
        });
        // The avatar is fetched as a bitmap, and setResource is overridden so it is shown as a
        // circular drawable instead of the raw bitmap.
        Glide.with(mContext).load(commentlEntity.HeadImage).asBitmap().fitCenter().placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(simpleViewHolder.imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                simpleViewHolder.imageView.setImageDrawable(circularBitmapDrawable);
            }
        });

        simpleViewHolder.tv_name.setText(commentlEntity.NickName);
        // Concatenating with "" turns the int into a String; setText(int) would treat the number
        // as a resource id.
        simpleViewHolder.tv_age.setText(commentlEntity.Age + "");
        simpleViewHolder.tv_createtime.setText(item.CreateTime);
        // Sex true selects the male icon on a green badge; false selects the other icon and
        // background.
        if (commentlEntity.Sex) {
            simpleViewHolder.iv_sex.setImageResource(R.drawable.garden_men);
            simpleViewHolder.layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
        } else {
            simpleViewHolder.iv_sex.setImageResource(R.drawable.girl);
            simpleViewHolder.layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
        }
        // Each page is freshly inflated, so only the hidden case needs setting; otherwise the view
        // keeps its layout default.
        if (StringUtil.empty(item.VideoTitle)) {
            simpleViewHolder.tv_content.setVisibility(View.GONE);
        } else {
            simpleViewHolder.tv_content.setText(item.VideoTitle);
        }
        // These rows set visibility both ways and clear the text when empty, so a prefixed label
        // is never shown over blank data.
        if (StringUtil.empty(item.MemberText)) {
            simpleViewHolder.tv_person.setVisibility(View.GONE);
            simpleViewHolder.tv_person.setText("");
        } else {
            simpleViewHolder.tv_person.setVisibility(View.VISIBLE);
            simpleViewHolder.tv_person.setText("人物：  " + item.MemberText);
        }

        if (StringUtil.empty(item.VideoName)) {
            simpleViewHolder.tv_works.setVisibility(View.GONE);
            simpleViewHolder.tv_works.setText("");
        } else {
            simpleViewHolder.tv_works.setVisibility(View.VISIBLE);
            simpleViewHolder.tv_works.setText("作品：  " + item.VideoName);
        }

        // MarkText is comma-separated, so "a,b" gives two tags; String.split drops trailing
        // empties, so "a,b," also gives two, while a leading comma yields an empty first tag.
        List<Tag> mTags_mark = new ArrayList<>();
        if (StringUtil.empty(item.MarkText)) {
            simpleViewHolder.layout_type.setVisibility(View.GONE);
        } else {
            mTags_mark.clear();
            simpleViewHolder.layout_type.setVisibility(View.VISIBLE);
            String[] s = item.MarkText.split(",");
            for (int i = 0; i < s.length; i++) {
                Tag tag = new Tag();
                tag.setTitle(s[i]);
                mTags_mark.add(tag);
            }
            simpleViewHolder.tagListView2.setTags(mTags_mark, mContext);
        }
        // VideoPictureInfo is dereferenced before the ContentType switch, so it must be non-null
        // for every item, including text and voice posts.
        final String imagepath = item.VideoPictureInfo.NarrowUrl;
        final String format = item.VideoPictureInfo.ImageFormat;
        final String small = item.VideoPictureInfo.SourceUrl;
        // ContentType 0 is an image, 2 text, 3 voice, 1 video and 4 mixed paragraphs; any other
        // value shows only the header and the counter bar.
        if (item.ContentType == 0) {
            //图片
            final int[] screen = Utils.getScreenSize(mContext);
            simpleViewHolder.rl_content.setVisibility(View.VISIBLE);
            // GIFs open their SourceUrl together with the format when tapped, so the separate
            // show-all link is hidden for them.
            if (format.contains(".gif")) {
                simpleViewHolder.tv_show_all.setVisibility(View.GONE);
                simpleViewHolder.iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, LongImageShowActivity.class);
                        intent.putExtra("imagepath", small);
                        intent.putExtra("format", format);
                        intent.putExtra("polysaidadapter", false);
                        intent.putExtra("IsVideoShow", 2);
                        intent.putExtra("VideoShowId", item.VideoShowId);
                        intent.putExtra("ShareContent", item.VideoTitle);
                        mContext.startActivity(intent);
                    }
                });
                ViewGroup.LayoutParams para = simpleViewHolder.iv1.getLayoutParams();
                // ImageMergeSize is expected as "WIDTHxHEIGHT"; without it the view height falls
                // back to the screen width minus 60.
                if (StringUtil.empty(item.VideoPictureInfo.ImageMergeSize)) {
                    para.height = screen[0] - 60;
                    simpleViewHolder.iv1.setLayoutParams(para);
                    Glide.with(mContext).load(small).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(simpleViewHolder.iv1);
                } else {
                    String[] size = item.VideoPictureInfo.ImageMergeSize.split("x");
                    int imageWidth = Integer.parseInt(size[0]);
                    int imageHeight = Integer.parseInt(size[1]);
                    // Height keeps the image's aspect ratio at the screen width minus 40,
                    // multiplying before dividing to keep integer precision. With a 1080x1920
                    // screen and "800x1200": 1040*1200/800 = 1560, which is at most 1920, so 1560
                    // is used; "800x2000" gives 2600 and is clamped to 1020. A malformed size
                    // throws NumberFormatException, and a zero width throws ArithmeticException.
                    int height = ((screen[0] - 40) * imageHeight) / imageWidth;
                    if (height > screen[1]) {
                        para.height = screen[0] - 60;
                        simpleViewHolder.iv1.setLayoutParams(para);
                        Glide.with(mContext).load(small).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(simpleViewHolder.iv1);
                    } else {
                        para.height = height;
                        simpleViewHolder.iv1.setLayoutParams(para);
                        Glide.with(mContext).load(small).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(simpleViewHolder.iv1);
                    }
                }
            } else {
                // Static images show the show-all link by default; the ImageMergeSize branch below
                // may hide it again.
                simpleViewHolder.tv_show_all.setVisibility(View.VISIBLE);
                simpleViewHolder.iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, LongImageShowActivity.class);
                        intent.putExtra("imagepath", imagepath);
                        intent.putExtra("polysaidadapter", false);
                        intent.putExtra("IsVideoShow", 2);
                        intent.putExtra("VideoShowId", item.VideoShowId);
                        intent.putExtra("ShareContent", item.VideoTitle);
                        mContext.startActivity(intent);
                    }
                });
                ViewGroup.LayoutParams para = simpleViewHolder.iv1.getLayoutParams();
                if (StringUtil.empty(item.VideoPictureInfo.ImageMergeSize)) {
                    para.height = screen[0] - 60;
                    simpleViewHolder.iv1.setLayoutParams(para);
                    // With no known size the SourceUrl image is loaded into the fixed-height box.
                    Glide.with(mContext).load(small).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(simpleViewHolder.iv1);
                } else {
                    String[] size = item.VideoPictureInfo.ImageMergeSize.split("x");
                    int imageWidth = Integer.parseInt(size[0]);
                    int imageHeight = Integer.parseInt(size[1]);
                    int height = ((screen[0] - 40) * imageHeight) / imageWidth;
                    // An image taller than the screen is clamped, keeps the show-all link and
                    // loads SourceUrl; one that fits gets its exact height, hides the link and
                    // loads the NarrowUrl image instead.
                    if (height > screen[1]) {
                        simpleViewHolder.tv_show_all.setVisibility(View.VISIBLE);
                        para.height = screen[0] - 60;
                        simpleViewHolder.iv1.setLayoutParams(para);
                        Glide.with(mContext).load(small).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(simpleViewHolder.iv1);
                    } else {
                        simpleViewHolder.tv_show_all.setVisibility(View.GONE);
                        para.height = height;
                        simpleViewHolder.iv1.setLayoutParams(para);
                        Glide.with(mContext).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(simpleViewHolder.iv1);
                    }
                }

            }
            // The show-all handler opens the NarrowUrl image without a format extra; it is
            // attached in every image case but can be reached only while the link is visible.
            simpleViewHolder.tv_show_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, LongImageShowActivity.class);
                    intent.putExtra("imagepath", imagepath);
                    intent.putExtra("polysaidadapter", false);
                    intent.putExtra("IsVideoShow", 2);
                    intent.putExtra("VideoShowId", item.VideoShowId);
                    intent.putExtra("ShareContent", item.VideoTitle);
                    mContext.startActivity(intent);
                }
            });
        } else if (item.ContentType == 2) {
            //文字
            simpleViewHolder.rl_content.setVisibility(View.GONE);
        } else if (item.ContentType == 3) {
            //录音
            simpleViewHolder.rl_content.setVisibility(View.GONE);
            // Voice posts get the audio URL with an empty title, and the total-time label is
            // filled from the server's length text before any playback.
            simpleViewHolder.rl_play_voice.setVisibility(View.VISIBLE);
            simpleViewHolder.jcVoicePlayer.setUp(item.VideoAudioUrl, "");
            simpleViewHolder.jcVoicePlayer.totalTimeTextView.setText(item.VideoLengthText);
        } else if (item.ContentType == 1) {
            //视频
            simpleViewHolder.rl_content.setVisibility(View.GONE);
            simpleViewHolder.rl_play_voice.setVisibility(View.GONE);
            simpleViewHolder.rl_video.setVisibility(View.VISIBLE);
            // Without VideoSize the player height is the screen width minus 100. Otherwise it
            // keeps the aspect ratio, capped at the screen height minus 500. On a 1080x1920 screen
            // "1920x1080" gives 1040*1080/1920 = 585 (kept), while "1080x1920" gives 1848, which
            // exceeds 1420 and is capped at 1420.
            int[] screen = Utils.getScreenSize(mContext);
            ViewGroup.LayoutParams para = simpleViewHolder.jcVideoPlayer.getLayoutParams();
            if (StringUtil.empty(item.VideoSize)) {
                para.height = screen[0] - 100;
                simpleViewHolder.jcVideoPlayer.setLayoutParams(para);
            } else {
                String[] size = item.VideoSize.split("x");
                int imageWidth = Integer.parseInt(size[0]);
                int imageHeight = Integer.parseInt(size[1]);
                int height = ((screen[0] - 40) * imageHeight) / imageWidth;
                if (height > (screen[1] - 500)) {
                    para.height = screen[1] - 500;
                    simpleViewHolder.jcVideoPlayer.setLayoutParams(para);
                } else {
                    para.height = height;
                    simpleViewHolder.jcVideoPlayer.setLayoutParams(para);
                }
            }

            // The poster frame goes into the player's thumbnail view, which is what shows before
            // playback starts.
            Glide.with(mContext).load(item.VideoPictureInfo.SourceUrl).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(simpleViewHolder.jcVideoPlayer.thumbImageView);
            simpleViewHolder.jcVideoPlayer.setUp(item.VideoAudioUrl, "");
            simpleViewHolder.jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                @Override
                public void onClickStart() {

                }
            });
            // These two callbacks are the only writers of the playing flag that the fullscreen
            // click reads.
            simpleViewHolder.jcVideoPlayer.setOnNoShowCountListener(new JCVideoPlayerStandard.NoShowCountListener() {
                @Override
                public void onNoShowCount() {
                    isplay[0] = true;
                }
            });
            simpleViewHolder.jcVideoPlayer.setOnShowCountListener(new JCVideoPlayerStandard.ShowCountListener() {
                @Override
                public void onShowCount() {
                    isplay[0] = false;
                }
            });
        } else if (item.ContentType == 4) {
            //混合信息
            simpleViewHolder.rl_content.setVisibility(View.GONE);
            simpleViewHolder.tv_content.setVisibility(View.GONE);
            // The link container is emptied first, then gets one inflated row for each paragraph
            // of VideoTitle.
            simpleViewHolder.layout_link.setVisibility(View.VISIBLE);
            simpleViewHolder.layout_link.removeAllViews();
            final int[] screen = Utils.getScreenSize(mContext);
            if (StringUtil.notEmpty(item.VideoTitle)) {
                // Splitting on the closing paragraph tag, "<p>hi</p><p><img src=\"a.png\"/></p>"
                // gives "<p>hi" and "<p><img src=\"a.png\"/>"; each piece becomes one row.
                String str[] = item.VideoTitle.split("</p>");
                final LinearLayout.LayoutParams lp1 =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                for (int i = 0; i < str.length; i++) {
                    String s = str[i];
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_polysaid_link, null);
                    view.setLayoutParams(lp1);
                    TextView et_content = (TextView) view.findViewById(R.id.et_content);
                    LinearLayout layout_long = (LinearLayout) view.findViewById(R.id.layout_long);
                    if (s.contains("<img src=")) {
                        // Drops the first three characters, taken to be the opening paragraph tag;
                        // a fragment containing the img marker is always long enough for this.
                        String lss = s.substring(3);
                        List<String> ls = new ArrayList<>();
                        // Group 1 captures the src value of each img tag that ends in an image
                        // extension.
                        Pattern pattern = Pattern.compile("<img[^>]*src=\"([^\"]*?.(jpg|gif|png|bmp|jpeg))\"[^>]*?/?>");
                        Matcher matcher = pattern.matcher(lss);
                        // The matcher keeps scanning the original string while lss is reassigned,
                        // so each full matched tag is removed from the working copy without
                        // disturbing the scan; what remains is the paragraph's non-image text.
                        while (matcher.find()) {
                            ls.add(matcher.group(1));
                            lss = lss.replace(matcher.group(), "");
                        }
                        // Images are shown only when nothing but img tags was in the paragraph;
                        // "<img src=\"a.png\"/>" leaves "" and shows the image, while "caption<img
                        // .../>" shows only "caption" and drops the image.
                        if (lss.equals("")) {
                            layout_long.setVisibility(View.VISIBLE);
                            et_content.setVisibility(View.GONE);
                            // Holds this paragraph's images; its orientation is set by each load
                            // callback, vertical for sliced tall images and horizontal otherwise,
                            // so the last callback decides.
                            final LinearLayout layout = new LinearLayout(mContext);
                            layout.setLayoutParams(lp1);
                            for (int j = 0; j < ls.size(); j++) {
                                final String imgpath = ls.get(j);
                                if (!imgpath.equals("") && !imgpath.contains(".gif")) {
                                    final LinearLayout.LayoutParams lp2 =
                                            new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                    // The first load at SIZE_ORIGINAL is only there to learn the
                                    // image's real pixel size before choosing between slicing and
                                    // scaling.
                                    Glide.with(mContext).load(imgpath).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            int imgWidth = resource.getWidth();
                                            int imgHeight = resource.getHeight();
                                            // Images taller than the screen are not scaled down;
                                            // they are split into 500-pixel strips decoded region
                                            // by region.
                                            if (imgHeight > screen[1]) {
                                                //超长图，按500像素高度分块解码显示
                                                new AsyncTask<Integer, Integer, BitmapRegionDecoder>() {

                                                    @Override
                                                    protected BitmapRegionDecoder doInBackground(Integer... params) {
                                                        // The network fetch and decoder creation run on the
                                                        // background thread; a null result means the fetch
                                                        // failed.
                                                        return returnDecoder(imgpath);
                                                    }

                                                    @Override
                                                    protected void onPostExecute(BitmapRegionDecoder decoder) {
                                                        super.onPostExecute(decoder);
                                                        try {
                                                            mDecoder = decoder;
                                                            if (mDecoder != null) {
                                                                final int imgWidth = mDecoder.getWidth();
                                                                final int imgHeight = mDecoder.getHeight();
                                                                BitmapFactory.Options opts = new BitmapFactory.Options();
                                                                layout.setOrientation(LinearLayout.VERTICAL);
                                                                // Strip count is height/500 + 1, so a 1250-pixel
                                                                // image gives three strips: 0-500, 500-1000 and
                                                                // 1000-1250.
                                                                for (int i = 0; i < (imgHeight / 500) + 1; i++) {
                                                                    ImageView view = new ImageView(mContext);
                                                                    view.setLayoutParams(lp1);
                                                                    // The last strip is cut at the image's bottom edge
                                                                    // instead of a full 500 pixels.
                                                                    if ((i + 1) * 500 <= imgHeight) {
                                                                        mRect.set(0, i * 500, imgWidth, (i + 1) * 500);
                                                                    } else {
                                                                        mRect.set(0, i * 500, imgWidth, imgHeight);
                                                                    }
                                                                    // decodeRegion runs here in onPostExecute, so every
                                                                    // strip is decoded on the main thread.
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
                                                ImageView view = new ImageView(mContext);
                                                // Width is capped at the screen width minus 60, and
                                                // height scales with it only when capping happens.
                                                // On a 1080-wide screen a 2000x1000 image becomes
                                                // 1020x510, while a 600x400 image stays 600x400.
                                                lp2.width = imgWidth < screen[0] - 60 ? imgWidth : screen[0] - 60;
                                                lp2.height = imgWidth < screen[0] - 60 ? imgHeight : (screen[0] - 60) * imgHeight / imgWidth;
                                                view.setLayoutParams(lp2);
                                                // A second Glide request fills the view once its
                                                // size is fixed; the measured bitmap from the first
                                                // request is not reused.
                                                Glide.with(mContext).load(imgpath).asBitmap().fitCenter().dontAnimate().into(view);
                                                layout.setOrientation(LinearLayout.HORIZONTAL);
                                                layout.addView(view);
                                            }
                                        }
                                    });
                                } else if (!imgpath.equals("") && imgpath.contains(".gif")) {
                                    final LinearLayout.LayoutParams lp3 =
                                            new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                                    Glide.with(mContext).load(imgpath).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            int imgWidth = resource.getWidth();
                                            int imgHeight = resource.getHeight();
                                            lp3.width = imgWidth < screen[0] - 60 ? imgWidth : screen[0] - 60;
                                            lp3.height = imgWidth < screen[0] - 60 ? imgHeight : (screen[0] - 60) * imgHeight / imgWidth;
                                            ImageView view = new ImageView(mContext);
                                            view.setLayoutParams(lp3);
                                            Glide.with(mContext).load(imgpath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(view);
                                            layout.setOrientation(LinearLayout.HORIZONTAL);
                                            layout.addView(view);

                                        }
                                    });
                                }
                            }
                            // The container is attached at once; images are appended later in the
                            // order their loads finish, which may differ from their order in the
                            // text.
                            layout_long.addView(layout);
                        } else {
                            layout_long.setVisibility(View.GONE);
                            et_content.setVisibility(View.VISIBLE);
                            et_content.setText(lss);
                        }
                    } else {
                        //不包含图片的文字
                        et_content.setText(s.startsWith("<p>") ? s.substring(3) : s);
                    }
                    simpleViewHolder.layout_link.addView(view);
                }
            }
        }
        // A zero count shows a text label instead of the number; a non-zero count shows the number
        // as a String.
        if (item.TopCount == 0) {
            simpleViewHolder.tv_praise.setText("赞");
        } else {
            simpleViewHolder.tv_praise.setText(item.TopCount + "");
        }
        if (item.StepCount == 0) {
            simpleViewHolder.tv_trample.setText("踩");
        } else {
            simpleViewHolder.tv_trample.setText(item.StepCount + "");
        }
        if (item.CommentCount == 0) {
            simpleViewHolder.tv_comment.setText("评论");
        } else {
            simpleViewHolder.tv_comment.setText(item.CommentCount + "");
        }

        // setCompoundDrawables draws with the drawable's own bounds, so setBounds to the minimum
        // size is required or the icon would not show.
        Drawable leftDrawable;
        if (item.IsZan) {
            leftDrawable = mContext.getResources().getDrawable(R.drawable.selfshow_mypraise);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            simpleViewHolder.tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
        } else {
            leftDrawable = mContext.getResources().getDrawable(R.drawable.selfshow_praise);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            simpleViewHolder.tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
        }
        if (item.IsCai) {
            leftDrawable = mContext.getResources().getDrawable(R.drawable.entertainment_trample_me);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            simpleViewHolder.tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
        } else {
            leftDrawable = mContext.getResources().getDrawable(R.drawable.entertainment_trample);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            simpleViewHolder.tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
        }
        // RelationState -1 means not followed (plus sign and follow label); 0 followed and 1
        // mutual (grey button); any other value keeps the layout's defaults.
        if (commentlEntity.RelationState == -1) {
            simpleViewHolder.tv_add.setVisibility(View.VISIBLE);
            simpleViewHolder.tv_add_attention.setText("关注");
            simpleViewHolder.tv_add_attention.setTextColor(mContext.getResources().getColor(R.color.black_title_color));
            simpleViewHolder.layout_attention.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);
        } else if (commentlEntity.RelationState == 0) {
            simpleViewHolder.tv_add.setVisibility(View.GONE);
            simpleViewHolder.tv_add_attention.setText("已关注");
            simpleViewHolder.tv_add_attention.setTextColor(mContext.getResources().getColor(R.color.light_gray_text_color));
            simpleViewHolder.layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
        } else if (commentlEntity.RelationState == 1) {
            simpleViewHolder.tv_add.setVisibility(View.GONE);
            simpleViewHolder.tv_add_attention.setText("相互关注");
            simpleViewHolder.tv_add_attention.setTextColor(mContext.getResources().getColor(R.color.light_gray_text_color));
            simpleViewHolder.layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
        }
        // On the viewer's own posts the menu arrow and follow button are hidden, comparing against
        // the stored UserID, which defaults to 0.
        if (commentlEntity.UserID == GlobalApplication.spUtil.getLong("UserID", 0L)) {
            simpleViewHolder.arrow_down.setVisibility(View.INVISIBLE);
            simpleViewHolder.layout_attention.setVisibility(View.INVISIBLE);
        } else {
            simpleViewHolder.arrow_down.setVisibility(View.VISIBLE);
            simpleViewHolder.layout_attention.setVisibility(View.VISIBLE);
        }
        //举报
        simpleViewHolder.arrow_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.checkIfLogined()) {
                    mPopView = LayoutInflater.from(mContext)
                            .inflate(R.layout.popuwindow_exceptional_all, null);

                    // 创建一个PopuWidow对象
                    mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.FILL_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    //实例化一个透明的ColorDrawable
                    ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
                    //设置SelectPicPopupWindow弹出窗体的背景
                    mPopupWindow.setBackgroundDrawable(dw);

                    // 显示窗口
                    mPopupWindow.showAtLocation((View) activity.findViewById(R.id.mViewPager), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                            0, 0);
                    // Animation, focus and outside-touch settings are applied after showing, and
                    // update() pushes them to the window that is already displayed.
                    mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.update();
                    // The dim overlay is made visible right after, and this listener hides it
                    // again, so the overlay lasts exactly as long as the popup.
                    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            activity.mCanversLayout.setVisibility(View.GONE);
                        }
                    });
                    activity.mCanversLayout.setVisibility(View.VISIBLE);
                    // Only the cancel area, the cancel row, report and say-hi receive listeners
                    // here; the other views are looked up but given no behaviour.
                    ImageView iv_wei = (ImageView) mPopView.findViewById(R.id.iv_wechat);
                    ImageView iv_wxcircle = (ImageView) mPopView.findViewById(R.id.iv_wxcircle);
                    ImageView iv_qq_on = (ImageView) mPopView.findViewById(R.id.iv_qq_on);
                    ImageView iv_qzone_on = (ImageView) mPopView.findViewById(R.id.iv_qzone_on);
                    ImageView iv_sina_on = (ImageView) mPopView.findViewById(R.id.iv_sina_on);
                    ImageView iv_sms_on = (ImageView) mPopView.findViewById(R.id.iv_sms_on);
                    RelativeLayout rl_bentu = (RelativeLayout) mPopView.findViewById(R.id.rl1);
                    RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);
                    RelativeLayout rl_sayhi = (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi);
                    RelativeLayout rl_look_garden = (RelativeLayout) mPopView.findViewById(R.id.rl_look_garden);
                    RelativeLayout rl_bean = (RelativeLayout) mPopView.findViewById(R.id.rl_bean);
                    RelativeLayout rl_send_gift = (RelativeLayout) mPopView.findViewById(R.id.rl_send_gift);
                    RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);
                    View view_cancle = (View) mPopView.findViewById(R.id.view_cancle);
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

                    // 举报
                    rl_report.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            // The popup is dismissed before the report dialog opens, which also
                            // hides the overlay through the dismiss listener.
                            mPopupWindow.dismiss();
                            showReport(position);
                        }
                    });
                    // 打招呼
                    rl_sayhi.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            Intent intent = new Intent(mContext, ChatActivity.class);
                            // The chat peer id is the author's UserID with the fixed prefix; an
                            // empty nickname or avatar is replaced by a placeholder.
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
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        //赞
        simpleViewHolder.layout_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound plays before the login check, so it also plays when the tap ends in
                // the login prompt.
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    // Like and dislike are mutually exclusive and one-way: the flag and count are
                    // changed locally before the request, and nothing here re-renders the label,
                    // so the new count shows only after the page is rebound.
                    if (!item.IsCai && !item.IsZan) {
                        item.IsZan = true;
                        item.TopCount++;
                        Map<String, Object> params = new HashMap<>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                        params.put("VideoShowId", item.VideoShowId);
                        fragment.ajaxOfPost("http://m.videoshow.example/api/AppVideoShow/VideoShowZan", params, false);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        //踩
        simpleViewHolder.layout_trample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    // Mirror of the like handler, blocked when either flag is already set.
                    if (!item.IsZan && !item.IsCai) {
                        item.IsCai = true;
                        item.StepCount++;
                        Map<String, Object> params = new HashMap<>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                        params.put("VideoShowId", item.VideoShowId);
                        fragment.ajaxOfPost("http://m.videoshow.example/api/AppVideoShow/VideoShowCai", params, false);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        //转载
        simpleViewHolder.layout_reprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // Sharing needs no login; setShareContent only picks the link form depending on
                // the login state.
                setShareContent(item);

            }
        });

        //关注
        simpleViewHolder.layout_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    // Only the not-followed state follows directly, setting RelationState to 0
                    // before the request; the followed and mutual states go through the unfollow
                    // confirmation instead.
                    if (commentlEntity.RelationState == -1) {
                        commentlEntity.RelationState = 0;
                        Map<String, Object> params = new HashMap<>();
                        params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0L));
                        params.put("touserid", commentlEntity.UserID);
                        fragment.ajaxOfPost("http://m.videoshow.example/api/AppUserInfo/AddRelation", params, false);
                    } else {
                        showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", commentlEntity.UserID);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

    }

    /**
     * Opens an HTTP connection to the path and builds a shareable region decoder from the response
     * stream; any exception is printed and null is returned. It is called from the AsyncTask's
     * background thread.
     */
    public BitmapRegionDecoder returnDecoder(String path) {
        URL myFileUrl = null;
        BitmapRegionDecoder bitmap = null;
        try {
            myFileUrl = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapRegionDecoder.newInstance(is, true);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Resets the local tag list and GlobalApplication's report state (count 1, selected tags
     * cleared, isNext true), then puts fresh content into the reused dialog, sized to the full
     * screen width and 60% of its height.
     */
    private void showReport(final int position) {
        if (mTags_live.size() > 0) {
            mTags_live.clear();
        }
        GlobalApplication.getInstance().count = 1;
        GlobalApplication.getInstance().tags.clear();
        GlobalApplication.getInstance().isNext = true;
        view = View.inflate(mContext, R.layout.dialog_to_report, null);
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(mContext);
        lp.width = screen[0];
        // For a screen height of 1920 the dialog is 1152 pixels tall; the cast truncates any
        // fraction.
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

                // Submitting needs non-blank text; the selected tag titles, if any, are appended
                // after a comma.
                if (StringUtil.empty(et_content.getText().toString().trim())) {
                    Toast.makeText(mContext, "请输入举报内容！", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    params.put("ToUserId", commentlEntity.UserID);
                    if (StringUtil.notEmpty(getCkeckData())) {
                        // Text "spam" with selected tags A and B sends "spam,A,B"; getCkeckData is
                        // called twice and reads the global tag list both times.
                        params.put("ContentMsg", et_content.getText().toString().trim() + "," + getCkeckData());
                    } else {
                        params.put("ContentMsg", et_content.getText().toString().trim());
                    }
                    params.put("Type", 6);
                    // The reported id comes from the entity's VideoShow at this page's position,
                    // which holds the same elements as items after setList.
                    params.put("ReportId", commentlEntity.VideoShow.get(position).VideoShowId);
                    fragment.ajaxOfPost("http://m.videoshow.example/api/AppUserInfo/ReportingInfo", params, true);
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A tap on a checked tag only sets the global isNext flag; the selected titles themselves
        // are read from GlobalApplication.tags.
        mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                if (tag.isChecked()) {
                    GlobalApplication.getInstance().isNext = true;
                }
            }
        });
        // Must run after the tag view field is assigned above, because setUpData pushes the tags
        // into it.
        setUpData();
        dialog.show();
    }

    /**
     * Appends five fixed categories, all with id 1 and all initially checked; showReport clears
     * the list first so they are not doubled.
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
        mTagListView_live.setTags(mTags_live, mContext);
    }

    /**
     * Joins the titles from GlobalApplication.tags with commas and then strips the trailing comma:
     * ["A","B"] builds "A,B," and returns "A,B"; with no tags it returns "".
     */
    private String getCkeckData() {
        String complaintContent = "";
        for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
            complaintContent += GlobalApplication.getInstance().tags.get(i).getTitle() + ",";
        }
        if (StringUtil.notEmpty(complaintContent)) {
            complaintContent = complaintContent.substring(0, complaintContent.length() - 1);
        }
        return complaintContent;
    }

    private void setShareContent(ShortFilmDetailEntity.PolySaidVideoShow item) {
        UMImage localImage;
        // Text posts (type 2) and posts without a SourceUrl use the bundled logo as the thumbnail.
        if (item.ContentType != 2) {
            if (StringUtil.empty(item.VideoPictureInfo.SourceUrl)) {
                localImage = new UMImage(activity, R.drawable.share_logo);
            } else {
                localImage = new UMImage(activity, item.VideoPictureInfo.SourceUrl);
            }
        } else {
            localImage = new UMImage(activity, R.drawable.share_logo);
        }
        // The unwrapped post link is kept as the fallback if URL encoding throws below.
        String goods_url = "http://m.videoshow.example" + Constant.SHARE_URL + item.VideoShowId;
        if (activity.checkIfLogined()) {
            try {
                // Logged-in shares wrap the UTF-8 encoded post link after a prefix that carries
                // the current UserID; anonymous shares use the no-login prefix.
                goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0L) + "&url=" + URLEncoder.encode("http://m.videoshow.example" + Constant.SHARE_URL + item.VideoShowId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                goods_url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.videoshow.example" + Constant.SHARE_URL + item.VideoShowId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        UMWeb web = new UMWeb(goods_url);
        web.setThumb(localImage);  //缩略图
        // The share title comes from the activity's GroupName extra and the description from the
        // post title, either of which may be null.
        web.setTitle(activity.getIntent().getStringExtra("GroupName"));
        web.setDescription(item.VideoTitle);
        CustomShareBoard shareBoard = new CustomShareBoard(activity, web);
        shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    //取消关注确认对话框
    private void showDialog(String title, String content, String strOk, String strCancle, final int id) {
        // id is the author's UserID; confirming sets RelationState to -1 locally before sending
        // the unfollow request, and cancelling changes nothing.
        View view = View.inflate(mContext, R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(mContext, view,
                Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(strOk);
        TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        tv_dialog_cancle.setText(strCancle);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        //确定
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentlEntity.RelationState = -1;
                //取消关注
                Map<String, Object> params = new HashMap<>();
                params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0L));
                params.put("touserid", id);
                fragment.ajaxOfPost("http://m.videoshow.example/api/AppUserInfo/Unfollow", params, false);
                dialog.dismiss();
            }
        });
        //取消
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holds the view lookups for one page; a new holder is built for every instantiated page and
     * never recycled.
     */
    public class SimpleViewHolder {
        public JCVoicePlayerStandard jcVoicePlayer;
        public TextView tv_title;
        public ImageView myfullscreen;
        public ImageView imageView;
        public TextView tv_name;
        public ImageView iv_sex;
        public TextView tv_age;
        public LinearLayout layout_sex;
        public TextView tv_createtime;
        public ImageView arrow_down;
        public LinearLayout layout_attention;
        public TextView tv_content;
        public LinearLayout layout_trample;
        public LinearLayout layout_reprint;
        public LinearLayout layout_praise;
        public LinearLayout layout_type;
        public LinearLayout layout_link;
        public LinearLayout layout_comment;
        public TextView tv_praise;
        public TextView tv_trample;
        public TextView tv_comment;
        public TextView tv_add_attention;
        public TextView tv_add;
        public TextView tv_works;
        public TextView tv_person;
        public JCVideoPlayerStandard jcVideoPlayer;
        public TextView tv_show_all;
        public ImageView iv1;
        public TagListView2 tagListView2;
        public RelativeLayout rl_content;
        public RelativeLayout rl_play_voice;
        public RelativeLayout rl_video;

        /**
         * All lookups run against the page layout; an id missing from that layout leaves its field
         * null, and the first use of it in onBindViewHolder would throw.
         */
        public SimpleViewHolder(final View itemView) {
            myfullscreen = (ImageView) itemView.findViewById(R.id.myfullscreen);
            imageView = (ImageView) itemView.findViewById(R.id.iv_search_item_avatar);//作者头像
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_sex = (ImageView) itemView.findViewById(R.id.iv_sex);
            tv_age = (TextView) itemView.findViewById(R.id.tv_age);
            layout_sex = (LinearLayout) itemView.findViewById(R.id.layout_sex);
            tv_createtime = (TextView) itemView.findViewById(R.id.tv_createtime);
            arrow_down = (ImageView) itemView.findViewById(R.id.arrow_down);
            layout_attention = (LinearLayout) itemView.findViewById(R.id.layout_attention);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            layout_trample = (LinearLayout) itemView.findViewById(R.id.layout_trample);
            layout_reprint = (LinearLayout) itemView.findViewById(R.id.layout_reprint);
            layout_praise = (LinearLayout) itemView.findViewById(R.id.layout_praise);
            layout_type = (LinearLayout) itemView.findViewById(R.id.layout_type);
            layout_link = (LinearLayout) itemView.findViewById(R.id.layout_link);
            layout_comment = (LinearLayout) itemView.findViewById(R.id.layout_comment);
            tv_praise = (TextView) itemView.findViewById(R.id.tv_praise);
            tv_trample = (TextView) itemView.findViewById(R.id.tv_trample);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_add_attention = (TextView) itemView.findViewById(R.id.tv_add_attention);
            tv_add = (TextView) itemView.findViewById(R.id.tv_add);
            tv_works = (TextView) itemView.findViewById(R.id.tv_works);
            tv_person = (TextView) itemView.findViewById(R.id.tv_person);
            jcVideoPlayer = (JCVideoPlayerStandard) itemView.findViewById(R.id.custom_videoplayer);
            tv_show_all = (TextView) itemView.findViewById(R.id.tv_show_all);
            iv1 = (ImageView) itemView.findViewById(R.id.iv1);
            jcVoicePlayer = (JCVoicePlayerStandard) itemView.findViewById(R.id.voice_player);

            tagListView2 = (TagListView2) itemView.findViewById(R.id.tagview_live);
            rl_content = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            rl_play_voice = (RelativeLayout) itemView.findViewById(R.id.rl_play_voice);
            rl_video = (RelativeLayout) itemView.findViewById(R.id.rl_video);
        }
    }

}
