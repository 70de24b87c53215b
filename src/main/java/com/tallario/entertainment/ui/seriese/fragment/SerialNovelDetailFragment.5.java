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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 连载小说详情fragment
 */

public class SerialNovelDetailFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Held in a static field, so any value stored here outlives this fragment instance; the
     * methods here only create local intents and never use it.
     */
    private static Intent intent;
    private TextView tv_title;
    private TextView tv_content;
    private LinearLayout layout_link;
    private RelativeLayout rl_content;
    private JCVideoPlayerStandard jcVideoPlayer;
    private RelativeLayout rl_video_detail;
    JCVoicePlayerStandard jcVoicePlayer;
    private RelativeLayout rl_voice_detail;

    private TagListView2 tagListView2;
    private LinearLayout layout_type;
    private TextView tv_show_all;
    private ImageView iv1;    // 第1张图

    private TextView tv_comment_count;// 评论数

    private TextView tv_praise;  //赞
    private LinearLayout layout_praise;

    private TextView tv_trample;//踩
    private LinearLayout layout_trample;

    private TextView tv_comment;//评论
    private LinearLayout layout_comment;

    private LinearLayout layout_reprint;

    private ImageView iv_sex;
    private ImageView iv_bg;

    private RoundImageView imageView;//头像
    private TextView tv_name;//昵称
    private TextView tv_createtime;
    private TextView tv_add;
    private LinearLayout layout_attention;
    private TextView tv_add_attention;

    private ImageView iv_next1;

    private ImageView iv_next2;

    private TextView tv_next3;

    private ImageView iv_next4;

    private ImageView iv_next5;

    private ImageView arrow_down;    //更多

    private TextView tv_person;    //责编

    private LinearLayout layout_sex;

    private TextView tv_age;       //年龄

    private View view;

    private TextView tv_works;        //所属作品

    private TextView tv_play;    //立即试读

    private ProgressBar progress;

    private PolySaidDetailEntity commentlEntity;

    private String shorturl;

    private RelativeLayout mCanversLayout;  // 灰色图层
    private BitmapRegionDecoder mDecoder;  //图片解码器
    private PopupWindow mPopupWindow;  // popupwindow
    private View mPopView;

    private final Rect mRect = new Rect();

    private List<Tag> mTags_mark = new ArrayList<>();

    private RadioButton cb_selection;    //目录
    private RadioButton cb_detail;    //详情
    private RadioButton cb_comment;     //评论

    private RelativeLayout rl_no_data;

    public Dialog dialog;
    private int attentionFlag = 1;
    private int chapters;

    private View rootView;

    public SerialDetailAdapter serialDetailAdapter;   // 评论adapter

    /**
     * Fills the whole detail page from one JSON payload of PolySaidDetailEntity. An empty or null
     * string leaves every view untouched, and a payload that parses to null does the same. Nested
     * objects such as VideoShow, SeriesWorkSite and VideoPictureInfo are dereferenced without
     * checks, so the payload must carry all of them. Each call re-registers every click listener,
     * so calling it again simply replaces the previous handlers.
     */
    public void parsedata(String datas){

        if(!StringUtil.empty(datas)){
            commentlEntity=JSON.parseObject(datas, PolySaidDetailEntity.class);

            if(commentlEntity!=null){

                // All three tabs are relabelled on every parse; both the comment tab and the
                // detail tab show the comment count.
                cb_selection.setText("目录("+commentlEntity.VideoShow.SeriesCount+")");
                cb_comment.setText("评论("+commentlEntity.VideoShow.CommentCount+")");
                cb_detail.setText("评论("+commentlEntity.VideoShow.CommentCount+")");


                //立即试读
                tv_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chapters field is read when the button is tapped, not when this
                        // listener is built, so a later change to it is reflected in the link.
                        String url = "http://m.serial-app.example/Series/DetailNovel?showId="+commentlEntity.VideoShow.VideoShowId+"&chapters="+chapters+"&chaptercount="+commentlEntity.VideoShow.SeriesCount+"&workId="+commentlEntity.VideoShow.WorkId;
                        Intent intent = new Intent(getActivity(),WebViewSerialActivity.class);
                        intent.putExtra("url",url);
                        intent.putExtra("title","友画说");
                        intent.putExtra("isHind",true);
                        startActivity(intent);
                    }
                });
                // The read button stays hidden until a payload has been parsed, so it never opens
                // a page with empty ids.
                tv_play.setVisibility(View.VISIBLE);

                // The series cover wins, and the plain image URL is only the fallback when the
                // cover is empty.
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

                // The adapter receives the list even when it is empty, so the previous comments
                // are replaced rather than kept.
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

                // An empty title hides the view, but a non-empty title never makes it visible
                // again, so a view hidden by an earlier parse stays hidden.
                if(StringUtil.empty(commentlEntity.SeriesWorkSite.ShowTitle)){
                    tv_title.setVisibility(View.GONE);
                }else{
                    tv_title.setText(commentlEntity.SeriesWorkSite.ShowTitle);
                }


                // Same one-way hiding as the title: an empty description hides the text and
                // nothing here restores it.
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
                    String[] s = commentlEntity.SeriesWorkSite.Mark.split(",");
                    for (int i = 0; i < s.length; i++) {
                        Tag tag = new Tag();
                        tag.setTitle(s[i]);
                        mTags_mark.add(tag);
                    }
                    tagListView2.setTags(mTags_mark, getActivity());
                }


                // NarrowUrl is the cropped preview and SourceUrl is the full image. Which one is
                // loaded depends on the size check below.
                final String imagepath = commentlEntity.VideoShow.VideoPictureInfo.NarrowUrl;
                final String format = commentlEntity.VideoShow.VideoPictureInfo.ImageFormat;
                final String small = commentlEntity.VideoShow.VideoPictureInfo.SourceUrl;

                // ContentType decides the layout: 0 is an image, 1 is video, 2 has no media block,
                // 3 is audio, and 4 is rich text split into paragraphs. Any other value leaves the
                // content area as the layout defines it.
                if (commentlEntity.VideoShow.ContentType == 0) {// 图片
                    int[] screen = Utils.getScreenSize(getActivity());// 获得屏幕的宽高
                    aq.id(rl_content).visible();
                    // A GIF always loads the full SourceUrl and never offers the show-all link,
                    // since it is played whole rather than cropped.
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
                            // A non-numeric part, a missing "x", or a width of zero throws here,
                            // and nothing in this method catches it.
                            int imageWidth = Integer.parseInt(size[0]);
                            int imageHeight = Integer.parseInt(size[1]);
                            // The height is scaled to the screen width minus 40. For example, on a
                            // 1080-wide screen a 800x1600 image gives 1040*1600/800 = 2080.
                            int height = (screen[0] - 40) * imageHeight / imageWidth;// 等比例缩放计算出当前imageview的高度
                            // Anything taller than the screen is clamped to a square-ish box of
                            // screen width minus 60, and fitCenter then shrinks the image to fit
                            // inside it.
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
                            // Same "WIDTHxHEIGHT" parsing as the GIF branch, with the same failure
                            // on bad or zero values.
                            int imageWidth = Integer.parseInt(size[0]);
                            int imageHeight = Integer.parseInt(size[1]);
                            int height = (screen[0] - 40) * imageHeight / imageWidth;// 等比例缩放计算出当前imageview的高度
                            // A tall still image is shown cropped in a fixed box and keeps the
                            // show-all link, so the full image stays reachable.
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
                                // When the image fits on screen, the preview at the computed
                                // height is the whole picture, so the show-all link is hidden and
                                // the NarrowUrl is loaded.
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

                    // The show-all link always opens the narrow preview path, even in the branches
                    // that displayed the full source image.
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
                    // The watch count is bumped locally as soon as start is tapped, without
                    // waiting for the server request to finish, so the number shown can run ahead
                    // of the server.
                    jcVideoPlayer.setUp(commentlEntity.VideoShow.VideoAudioUrl, "");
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

                    // Old paragraph views are cleared before rebuilding, otherwise each parse
                    // would append another copy of the text.
                    layout_link.removeAllViews();

                    final int[] screen = Utils.getScreenSize(getActivity());
                    if (StringUtil.notEmpty(commentlEntity.VideoShow.VideoTitle)) {
                        // VideoTitle holds HTML paragraphs. Splitting on "</p>" leaves each piece
                        // starting with "<p>", which is why substring(3) drops the first three
                        // characters below. A piece shorter than three characters would throw.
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
                                String lss = s.substring(3);
                                final List<String> ls = new ArrayList<>();
                                // Captures the src of each img tag ending in a common image
                                // extension. Each whole tag is then removed from the text, so
                                // whatever is left over shows whether the paragraph also holds
                                // text.
                                Pattern pattern = Pattern.compile("<img[^>]*src=\"([^\"]*?.(jpg|gif|png|bmp|jpeg))\"[^>]*?/?>");
                                Matcher matcher = pattern.matcher(lss);
                                while (matcher.find()) {
                                    ls.add(matcher.group(1));
                                    lss = lss.replace(matcher.group(), "");
                                }

                                // 当为图片的时候
                                if (lss.equals("")) {
                                    layout_long.setVisibility(View.VISIBLE);
                                    et_content.setVisibility(View.GONE);
                                    final LinearLayout layout = new LinearLayout(getActivity());
                                    layout.setLayoutParams(lp1);
                                    for (int j = 0; j < ls.size(); j++) {
                                        final String imgpath = ls.get(j);// 获取图片地址
                                        if (!imgpath.equals("") && !imgpath.contains(".gif")) {
                                            final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


                                            // The bitmap is first loaded at its original size so
                                            // that its real dimensions decide how it is laid out.
                                            Glide.with(getActivity()).load(imgpath).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    final int imgWidth = resource.getWidth();
                                                    final int imgHeight = resource.getHeight();
                                                    // An image taller than the screen is decoded in
                                                    // strips of 500 pixels through BitmapRegionDecoder,
                                                    // so the full-height bitmap never has to be decoded
                                                    // as one piece.
                                                    if (imgHeight > screen[1]) {
                                                        // 截断显示

                                                        new AsyncTask<Integer, Integer, BitmapRegionDecoder>() {

                                                            @Override
                                                            protected BitmapRegionDecoder doInBackground(Integer... params) {
                                                                return returnDecoder(imgpath);
                                                            }

                                                            @Override
                                                            protected void onPostExecute(BitmapRegionDecoder decoder) {
                                                                super.onPostExecute(decoder);

                                                                try {
                                                                    // Only the most recent decoder is kept in the field;
                                                                    // each long image replaces the one before it.
                                                                    mDecoder = decoder;
                                                                    if (mDecoder != null) {// 如果解码器存在
                                                                        final int imgWidth = mDecoder.getWidth();
                                                                        final int imgHeight = mDecoder.getHeight();
                                                                        final BitmapFactory.Options opts = new BitmapFactory.Options();
                                                                        layout.setOrientation(LinearLayout.VERTICAL);
                                                                        // The strip count is height/500 + 1. For example,
                                                                        // 1200 gives 3 strips: 0-500, 500-1000, and
                                                                        // 1000-1200. A height that is an exact multiple of
                                                                        // 500 gives a last strip of zero height.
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

                                            // The GIF is first fetched as a still bitmap only to
                                            // learn its size, and is then loaded again as an
                                            // animated GIF into the sized view.
                                            Glide.with(getActivity()).load(imgpath).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    final int imgWidth = resource.getWidth();
                                                    final int imgHeight = resource.getHeight();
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
                                    // The row container is added straight away while its images
                                    // arrive later through callbacks, so the images can appear out
                                    // of order.
                                    layout_long.addView(layout);
                                } else {// 当后面只有文字
                                    layout_long.setVisibility(View.GONE);
                                    et_content.setVisibility(View.VISIBLE);
                                    et_content.setText(lss);
                                }
                            } else {
                                et_content.setText(s.substring(3));// 返回去除标签后的文字
                            }
                            layout_link.addView(view);
                        }
                    }
                }

                // A count of zero shows the action's name instead of "0".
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

                // setCompoundDrawables draws nothing unless the drawable has bounds, which is why
                // each icon is given its intrinsic size before it is set.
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

                // A RelationState of -1 means not followed, 0 means followed, and 1 means mutual.
                // Any other value leaves the button as it was.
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

                // The menu and follow button are hidden on the viewer's own post. INVISIBLE keeps
                // the space they take up in the layout.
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
                        // A new popup and new listeners are built on every tap. The grey overlay
                        // is shown with the popup and hidden again only through the dismiss
                        // listener.
                        mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_exceptional_all, null);
                        mPopupWindow = new PopupWindow(mPopView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                        //透明色
                        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                        mPopupWindow.showAtLocation(rootView.findViewById(R.id.rl_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
                                // The chat user id is the numeric user id with the "yhs" prefix in
                                // front.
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
                                // A post can be liked only when neither like nor dislike has been
                                // set yet. This check reads the flags from the last parse, so it
                                // only sees a change after the view is reloaded.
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
                        // The plain share link is the fallback, used when URL encoding fails. When
                        // the user is logged in, the link goes through the logged-in prefix
                        // together with the user id.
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
                            // The long link is sent to the short-URL service. Its result is stored
                            // in shorturl only when the status is "success".
                            url = "http://m.serial-app.example/api/AppApk/GetShortUrl?url=" + url;
                        }

                        final ProgressDialog dialog = new ProgressDialog(getActivity());
                        dialog.setMessage("加载中...");
                        aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                if (status.getCode() == HttpURLConnection.HTTP_OK) {
                                    Element element = JSON.parseObject(object, Element.class);
                                    if (element == null) {
                                        GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                        return;
                                    } else {
                                        if ("success".equals(element.Status)) {
                                            String datas = element.getDatas();
                                            shorturl = datas;
                                        } else if ("error".equals(element.Status)) {
                                        }
                                    }
                                }
                                // Sharing goes ahead whatever the outcome of the request, so a
                                // failed call shares with whatever shorturl already holds,
                                // possibly a value from an earlier request.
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
                        if (commentlEntity.RelationState == -1) {
                            // attentionFlag is set to 0 before the follow request is sent.
                            attentionFlag = 0;
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0L));
                            params.put("touserid", commentlEntity.UserID);
                            ajaxOfPost("http://m.serial-app.example/api/AppUserInfo/AddRelation", params, false);
                        } else {  // 取消关注
                            // Any state other than not-following, including mutual, goes to the
                            // unfollow confirmation instead.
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

                // The first two arrows always stay grey; only the next and previous arrows depend
                // on the ids.
                aq.id(iv_next1).image(R.drawable.exceptional_next1_gray);
                aq.id(iv_next2).image(R.drawable.exceptional_next2_gray);

                // An id of 0 means there is no neighbouring entry. In that case the arrow turns
                // grey, but a listener attached by an earlier parse stays in place.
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
}
