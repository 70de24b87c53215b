/*
 * Binds each PolySaidListlEntity of a series into one list row inside SerialDetailActivity and
 * turns taps on that row into requests, screens and dialogs. getView inflates or reuses the row,
 * fills text, counters and follow state, shows the picture, video or voice area chosen by
 * ContentType, and attaches listeners. Most listeners either write row state into the owning
 * ShortFilmSerialFragment and then call its ajaxOfGet or ajaxOfPost, or start another activity.
 * Sharing and reporting happen in two steps: the row tap stores its index in sharePosition, and
 * later code reads the item back through getItem(sharePosition). Like, trample, watch-count and
 * unfollow changes are written into the entity at the moment of the tap. The constructor casts its
 * context to SerialDetailActivity, so the adapter only works inside that activity.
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
import com.tallario.entertainment.entity.HideMainTableBottomEntity;
import com.tallario.entertainment.entity.PolySaidListlEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.recordvoice.view.FeedItem;
import com.tallario.entertainment.recordvoice.view.FeedItemList;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.myworks.MyWorksActivity;
import com.tallario.entertainment.ui.myworks.PhotoListShowActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.ui.seriese.fragment.ShortFilmSerialFragment;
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
 * 短片系列列表适配器
 */
public class ShortFilmSeriesAdapter extends BaseListAdapter<PolySaidListlEntity> {
    /**
     * Same object as activity, kept as a plain Context for inflating views and building intents.
     */
    private Context context;
    /**
     * Cast from the constructor's context; it supplies the tap sound, the login check, toasts, the
     * overlay layout shown behind the row menu and the anchor view for that menu.
     */
    private SerialDetailActivity activity;
    /**
     * Written by the share and report taps, then read later by the short-link callback, the report
     * submit, showSayhi and setShareContent; a later tap on another row overwrites it before those
     * readers run.
     */
    private int sharePosition;  //分享的索引
    /**
     * Replaced by a new AQuery on every getView call, so the share request and the avatar load use
     * whichever instance was made last.
     */
    protected AQuery aq;
    /**
     * Filled from the Datas of a successful short-link reply; it keeps its last value when a reply
     * fails or reports an error.
     */
    String shorturl;
    /**
     * Set to the author's id just before the follow request is posted; it is public, so code
     * outside this class can read it.
     */
    public int userid;
    private ShortFilmSerialFragment fragment;
    /**
     * Content view of the report or say-hi dialog inflated last; getView declares its own local
     * with the same name for the row.
     */
    private View view;
    /**
     * Divisor applied to the server's audio marker coordinates when FeedItems are built; read once
     * in the constructor.
     */
    private float scale;
    private BitmapRegionDecoder mDecoder;
    private final Rect mRect = new Rect();
    private List<Tag> mTags_mark = new ArrayList<Tag>();
    /**
     * VideoShowIds whose play has already been reported by this adapter, so each id is sent at
     * most once while the adapter lives, however often its row is rebound or replayed.
     */
    List<Integer> videoid = new ArrayList<Integer>();
    private TagListView mTagListView_live;
    /**
     * Report reasons shown in the report dialog; showReport clears it and setUpData refills it
     * each time the dialog opens.
     */
    private List<Tag> mTags_live = new ArrayList<Tag>();
    /**
     * Holds only the most recently created popup, from either the row menu or the say-hi message
     * list; the dismiss calls in the listeners act on whatever it holds when they run.
     */
    private PopupWindow mPopupWindow;
    private View mPopView;

    /**
     * The context must be a SerialDetailActivity or the cast throws ClassCastException; the
     * fragment is kept to send requests and to receive the row's series state.
     */
    public ShortFilmSeriesAdapter(Context context, ShortFilmSerialFragment fragment) {
        super(context);
        this.context = context;
        activity = (SerialDetailActivity) context;
        this.fragment = fragment;
        scale = Utils.getScreenscale(context);
    }

    /**
     * Builds one row from the item at position, reusing convertView when the list passes one.
     * Because rows are recycled, most views get their visibility and text set again on every bind
     * so nothing from the previous item remains. Views are fetched by id through AbViewHolder.get.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = View.inflate(context, R.layout.item_shortfilm_series, null);
        }
        // Captured as final by every listener below, so each listener acts on the item this row
        // showed when it was bound; the next bind of a recycled row attaches new listeners for its
        // new item.
        final PolySaidListlEntity data = getItem(position);

        TextView tv_person = AbViewHolder.get(view, R.id.tv_person);
        TextView tv_type = AbViewHolder.get(view, R.id.tv_type);
        TextView tv_works = AbViewHolder.get(view, R.id.tv_works);
        ImageView iv_tag = AbViewHolder.get(view, R.id.iv_tag);
        RoundImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
        TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
        ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
        TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
        LinearLayout layout_sex = AbViewHolder.get(view, R.id.layout_sex);
        TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);
        final ImageView arrow_down = AbViewHolder.get(view, R.id.arrow_down);
        LinearLayout layout_attention = AbViewHolder.get(view, R.id.layout_attention);
        TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
        LinearLayout layout_trample = AbViewHolder.get(view, R.id.layout_trample);
        LinearLayout layout_reprint = AbViewHolder.get(view, R.id.layout_reprint);
        LinearLayout layout_praise = AbViewHolder.get(view, R.id.layout_praise);
        LinearLayout layout_comment = AbViewHolder.get(view, R.id.layout_comment);
        LinearLayout layout = AbViewHolder.get(view, R.id.layout_long);
        final TextView tv_praise = AbViewHolder.get(view, R.id.tv_praise);
        final TextView tv_trample = AbViewHolder.get(view, R.id.tv_trample);
        final TextView tv_comment = AbViewHolder.get(view, R.id.tv_comment);
        TextView tv_add_attention = AbViewHolder.get(view, R.id.tv_add_attention);
        TextView tv_add = AbViewHolder.get(view, R.id.tv_add);
        final TextView tv_watch_count = AbViewHolder.get(view, R.id.tv_watch_count);
        TextView tv_video_time = AbViewHolder.get(view, R.id.tv_video_time);

        // The video player, voice player and picture views all exist in every row; ContentType
        // decides which container is visible.
        JCVideoPlayerStandard jcVideoPlayer = AbViewHolder.get(view, R.id.custom_videoplayer);
        RelativeLayout rl_video = AbViewHolder.get(view, R.id.rl_video);
        RelativeLayout rl_picture = AbViewHolder.get(view, R.id.rl_picture);
        RelativeLayout rl_play_voice = AbViewHolder.get(view, R.id.rl_play_voice);

        JCVoicePlayerStandard jcVoicePlayer = AbViewHolder.get(view, R.id.voice_player);

        final TextView tv_show_all = AbViewHolder.get(view, R.id.tv_show_all);
        ImageView iv1 = AbViewHolder.get(view, R.id.iv1);

        // Marks the row whose videosortId matches the fragment's commentlEntity and writes that
        // position into fragment.currentpostion as a side effect of binding, so the value changes
        // whenever the matching row is drawn.
        if (fragment.commentlEntity.videosortId == data.videosortId) {
            fragment.currentpostion = position;
            iv_tag.setVisibility(View.VISIBLE);
        } else {
            iv_tag.setVisibility(View.INVISIBLE);
        }

        ImageView myfullscreen = AbViewHolder.get(view, R.id.myfullscreen);
        // 全屏
        final boolean[] isplay = {false};
        myfullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap sound plays only when the activity has a sound object and the global
                // sound switch is on; most listeners in this adapter start with the same guard.
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // Writes the row's series id, content type and show id into the fragment so they
                // are in place before the lookup request goes out; the comment, title, detail and
                // type taps below repeat this exact sequence.
                fragment.serialId = data.SerieID;
                fragment.videotype = data.ContentType;
                fragment.showid = data.VideoShowId;
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("seriesId", data.SerieID);
                params.put("videoType", -1);
                // The stored user id falls back to 0 when none is saved; videoType is the literal
                // -1 and the true flag is passed to ajaxOfGet as given.
                params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
                fragment.ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, true);
            }
        });

        aq = new AQuery(context);
        final int contenttype = data.ContentType;

        // 人物
        if (StringUtil.empty(data.MemberText)) {
            // An empty MemberText hides the line and clears it, so a recycled row does not keep
            // the previous item's members; Html.fromHtml lets the value carry markup.
            tv_person.setVisibility(View.GONE);
            tv_person.setText("");
        } else {
            tv_person.setVisibility(View.VISIBLE);
            tv_person.setText(Html.fromHtml("人物：  " + data.MemberText));
        }

        // 作品
        if (StringUtil.empty(data.VideoName)) {
            tv_works.setVisibility(View.GONE);
            tv_works.setText("");
        } else {
            tv_works.setVisibility(View.VISIBLE);
            tv_works.setText(Html.fromHtml("作品：  " + data.VideoName));
        }

        LinearLayout layout1 = AbViewHolder.get(view, R.id.layout_marks);
        TagListView2 tagview_live = AbViewHolder.get(view, R.id.tagview_live);
        final LinearLayout layout_detail = AbViewHolder.get(view, R.id.layout_detail);
        LinearLayout layout_type = AbViewHolder.get(view, R.id.layout_type);
        final TextView tv_show_detail = AbViewHolder.get(view, R.id.tv_show_detail);

        // The 详情 toggle only appears when there is a member line or a work name to reveal.
        if (StringUtil.empty(data.MemberText) && StringUtil.empty(data.VideoName)) {
            tv_show_detail.setVisibility(View.GONE);
        } else {
            tv_show_detail.setVisibility(View.VISIBLE);
        }

        // Every bind collapses the detail panel and resets the label, so a row scrolled back into
        // view starts closed.
        layout_detail.setVisibility(View.GONE);
        tv_show_detail.setText("详情");
        tv_show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text doubles as the state: 详情 means collapsed, 收起 means expanded.
                if (tv_show_detail.getText().toString().equals("详情")) {
                    tv_show_detail.setText("收起");
                    layout_detail.setVisibility(View.VISIBLE);
                } else {
                    tv_show_detail.setText("详情");
                    layout_detail.setVisibility(View.GONE);
                }
            }
        });

        // 标题
        if (data.Source == 1) {
            // Source 1 gets the original tag; any other value, including 0, gets the reprint tag.
            tv_content.setText(Html.fromHtml("<font color='#FFD100'>[原创] </font>" + data.VideoTitle));
        } else {
            tv_content.setText(Html.fromHtml("<font color='#FFD100'>[转载] </font>" + data.VideoTitle));
        }

        // 内容；0为图，1为视频，3为语音
        if (contenttype == 0) {
            // Even for pictures the video player's setUp is called with fixed arguments, replacing
            // any URL a recycled row's player still holds; the voice and other non-video branches
            // make the same call.
            jcVideoPlayer.setUp("1", " ");
            rl_picture.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
            // SourceUrl is the full picture and NarrowUrl (held in big) is the one sent to the
            // detail screens and used when a picture fits; whether the GIF path is taken depends
            // only on ImageFormat containing ".gif".
            final String imagepath = data.VideoPictureInfo.SourceUrl;
            final String format = data.VideoPictureInfo.ImageFormat;
            final String big = data.VideoPictureInfo.NarrowUrl;
            // The layout code below treats screen[0] as the display width and screen[1] as its
            // height.
            final int[] screen = Utils.getScreenSize(activity);
            if (format.contains(".gif")) {
                // GIFs never show the show-all label, so tapping the image is the only way into
                // the detail screen.
                tv_show_all.setVisibility(View.GONE);
                iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转详情
                        if (data.IsDub && StringUtil.notEmpty(data.VideoAudioIDs) && StringUtil.notEmpty(data.VideoPictureInfo.ImageMergeSize)) {
                            // ImageMergeSize has the form width x height, e.g. 600x1200, giving
                            // width 600 and height 1200.
                            String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
                            int imageWidth = Integer.parseInt(size[0]);
                            int imageHeight = Integer.parseInt(size[1]);
                            ArrayList<FeedItemList> feedItemLists = new ArrayList<FeedItemList>();
                            FeedItemList itemList = new FeedItemList();
                            itemList.imagePath = big;
                            itemList.imageWidth = imageWidth;
                            itemList.imageHeight = imageHeight;
                            for (PolySaidListlEntity.VideoShowAudio audio : data.VideoShowAudioList) {
                                FeedItem item = new FeedItem();
                                item.AudioXAxis = (int) (audio.XAxis / scale);
                                item.AudioYAxis = (int) (audio.YAxis / scale);
                                item.AudioPath = audio.Source;
                                item.id = audio.Duration;
                                itemList.feedItems.add(item);
                            }
                            feedItemLists.add(itemList);
                            Intent intent = new Intent(mContext, PhotoListShowActivity.class);
                            intent.putParcelableArrayListExtra("photosold", feedItemLists);
                            intent.putExtra("title", data.VideoName);
                            intent.putExtra("smallpic", data.VideoPictureInfo.MultiplePaths);
                            mContext.startActivity(intent);
                        } else {
                            // Non-dubbed GIFs open the long-image viewer with the original
                            // SourceUrl and its format; the non-GIF path passes NarrowUrl without
                            // a format.
                            Intent intent = new Intent(context, LongImageShowActivity.class);
                            intent.putExtra("imagepath", imagepath);
                            intent.putExtra("format", format);
                            intent.putExtra("polysaidadapter", false);
                            intent.putExtra("IsVideoShow", 2);
                            intent.putExtra("VideoShowId", data.VideoShowId);
                            intent.putExtra("ShareContent", data.VideoTitle);
                            activity.startActivity(intent);
                        }
                    }
                });
                // All three GIF cases load SourceUrl through Glide as a GIF with
                // DiskCacheStrategy.SOURCE, which caches the original bytes; only the view height
                // differs between them.
                ViewGroup.LayoutParams para = iv1.getLayoutParams();
                if (StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
                    // Without a known size the view gets a fixed height of screen[0] minus 60
                    // pixels.
                    para.height = screen[0] - 60;
                    iv1.setLayoutParams(para);
                    Glide.with(fragment).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                } else {
                    String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
                    // A size that is not two integers, or a width of 0, throws inside this try;
                    // the catch then skips both the height change and the image load, so the view
                    // keeps its previous height and picture.
                    try {
                        int imageWidth = Integer.parseInt(size[0]);
                        int imageHeight = Integer.parseInt(size[1]);
                        // Scales the picture to the display width, computed in int before
                        // dividing: on a 1080x1920 display a 600x1200 picture gives 1080*1200/600
                        // = 2160, which exceeds 1920, so the view falls back to 1080 - 60 = 1020.
                        int height = screen[0] * imageHeight / imageWidth;
                        if (height > screen[1]) {
                            para.height = screen[0] - 60;
                            iv1.setLayoutParams(para);
                            Glide.with(fragment).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                        } else {
                            para.height = height;
                            iv1.setLayoutParams(para);
                            Glide.with(fragment).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                        }
                    } catch (Exception ex) {
                    }
                }
            } else {
                // Non-GIF pictures show the label by default; it is hidden below only when the
                // size is known and the scaled height fits on screen.
                tv_show_all.setVisibility(View.VISIBLE);
                iv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (data.IsDub && StringUtil.notEmpty(data.VideoAudioIDs) && StringUtil.notEmpty(data.VideoPictureInfo.ImageMergeSize)) {
                            String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
                            int imageWidth = Integer.parseInt(size[0]);
                            int imageHeight = Integer.parseInt(size[1]);
                            ArrayList<FeedItemList> feedItemLists = new ArrayList<FeedItemList>();
                            FeedItemList itemList = new FeedItemList();
                            itemList.imagePath = big;
                            itemList.imageWidth = imageWidth;
                            itemList.imageHeight = imageHeight;
                            for (PolySaidListlEntity.VideoShowAudio audio : data.VideoShowAudioList) {
                                FeedItem item = new FeedItem();
                                item.AudioXAxis = (int) (audio.XAxis / scale);
                                item.AudioYAxis = (int) (audio.YAxis / scale);
                                item.AudioPath = audio.Source;
                                item.id = audio.Duration;
                                itemList.feedItems.add(item);
                            }
                            feedItemLists.add(itemList);
                            Intent intent = new Intent(mContext, PhotoListShowActivity.class);
                            intent.putParcelableArrayListExtra("photosold", feedItemLists);
                            intent.putExtra("title", data.VideoName);
                            intent.putExtra("smallpic", data.VideoPictureInfo.MultiplePaths);
                            mContext.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, LongImageShowActivity.class);
                            intent.putExtra("imagepath", big);
                            intent.putExtra("polysaidadapter", false);
                            intent.putExtra("IsVideoShow", 2);
                            intent.putExtra("VideoShowId", data.VideoShowId);
                            intent.putExtra("ShareContent", data.VideoTitle);
                            activity.startActivity(intent);
                        }
                    }
                });
                ViewGroup.LayoutParams para = iv1.getLayoutParams();
                if (StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
                    para.height = screen[0] - 60;
                    iv1.setLayoutParams(para);
                    // thumbnail(0.5f) has Glide show a half-size version of the image first while
                    // the full one loads.
                    Glide.with(fragment).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().thumbnail(0.5f).into(iv1);
                } else {
                    String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
                    try {
                        int imageWidth = Integer.parseInt(size[0]);
                        int imageHeight = Integer.parseInt(size[1]);
                        int height = screen[0] * imageHeight / imageWidth;
                        // Too tall: fixed height, the full SourceUrl, and the label stays visible
                        // so the user can open the whole picture.
                        if (height > screen[1]) {
                            tv_show_all.setVisibility(View.VISIBLE);
                            para.height = screen[0] - 60;
                            iv1.setLayoutParams(para);
                            Glide.with(fragment).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().thumbnail(0.5f).into(iv1);
                        } else {
                            // Fits: e.g. a 600x800 picture on a 1080-wide display gets
                            // 1080*800/600 = 1440, under 1920, so the view is exactly 1440 high,
                            // loads NarrowUrl and shows no label.
                            tv_show_all.setVisibility(View.GONE);
                            para.height = height;
                            iv1.setLayoutParams(para);
                            Glide.with(fragment).load(big).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().thumbnail(0.5f).into(iv1);
                        }
                    } catch (Exception ex) {
                    }
                }
            }

            // Repeats the non-GIF image-tap navigation from the label: the dubbed case sends
            // NarrowUrl, its size and the audio markers to PhotoListShowActivity, otherwise
            // LongImageShowActivity gets NarrowUrl.
            tv_show_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转详情
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data.IsDub && StringUtil.notEmpty(data.VideoAudioIDs) && StringUtil.notEmpty(data.VideoPictureInfo.ImageMergeSize)) {
                                String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
                                int imageWidth = Integer.parseInt(size[0]);
                                int imageHeight = Integer.parseInt(size[1]);
                                ArrayList<FeedItemList> feedItemLists = new ArrayList<FeedItemList>();
                                FeedItemList itemList = new FeedItemList();
                                itemList.imagePath = big;
                                itemList.imageWidth = imageWidth;
                                itemList.imageHeight = imageHeight;
                                for (PolySaidListlEntity.VideoShowAudio audio : data.VideoShowAudioList) {
                                    FeedItem item = new FeedItem();
                                    item.AudioXAxis = (int) (audio.XAxis / scale);
                                    item.AudioYAxis = (int) (audio.YAxis / scale);
                                    item.AudioPath = audio.Source;
                                    item.id = audio.Duration;
                                    itemList.feedItems.add(item);
                                }
                                feedItemLists.add(itemList);
                                Intent intent = new Intent(mContext, PhotoListShowActivity.class);
                                intent.putParcelableArrayListExtra("photosold", feedItemLists);
                                intent.putExtra("title", data.VideoName);
                                intent.putExtra("smallpic", data.VideoPictureInfo.MultiplePaths);
                                mContext.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, LongImageShowActivity.class);
                                intent.putExtra("imagepath", big);
                                intent.putExtra("polysaidadapter", false);
                                intent.putExtra("IsVideoShow", 2);
                                intent.putExtra("VideoShowId", data.VideoShowId);
                                intent.putExtra("ShareContent", data.VideoTitle);
                                activity.startActivity(intent);
                            }
                        }
                    });
                }
            });
        } else if (contenttype == 1) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            rl_play_voice.setVisibility(View.GONE);
            int[] screen = Utils.getScreenSize(activity);
            int height;
            ViewGroup.LayoutParams para = jcVideoPlayer.getLayoutParams();
            if (StringUtil.empty(data.VideoSize)) {
                // No VideoSize: a fixed height of screen[0] minus 100.
                para.height = screen[0] - 100;
                jcVideoPlayer.setLayoutParams(para);
            } else {
                String[] size = data.VideoSize.split("x");
                // As with pictures, a malformed size or a width of 0 throws here and leaves the
                // player's previous height in place.
                try {
                    int imageWidth = Integer.parseInt(size[0]);
                    int imageHeight = Integer.parseInt(size[1]);
                    // Scales to the display width and caps at screen[1] minus 500: on 1080x1920 a
                    // 640x360 video gives 1080*360/640 = 607, under the 1420 cap, while 720x1280
                    // gives 1920 and is cut to 1420.
                    height = screen[0] * imageHeight / imageWidth;
                    if (height > screen[1] - 500) {
                        para.height = screen[1] - 500;
                        jcVideoPlayer.setLayoutParams(para);
                    } else {
                        para.height = height;
                        jcVideoPlayer.setLayoutParams(para);
                    }
                } catch (Exception ex) {
                }
            }
            jcVideoPlayer.setUp(data.VideoAudioUrl, " ");
            // The poster frame comes from the picture's SourceUrl and goes into the player's own
            // thumbImageView.
            Glide.with(fragment).load(data.VideoPictureInfo.SourceUrl).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().thumbnail(0.5f).into(jcVideoPlayer.thumbImageView);
            jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                @Override
                public void onClickStart() {
                }
            });

            // Called by the player when the play count should be hidden. The first time a given
            // VideoShowId reaches here the adapter reports one watch, bumps WatchCount in the
            // entity, updates the label and stores the position in the inherited onplayPosition;
            // later plays of the same id only hide the label.
            jcVideoPlayer.setOnNoShowCountListener(new JCVideoPlayerStandard.NoShowCountListener() {
                @Override
                public void onNoShowCount() {
                    isplay[0] = true;
                    tv_watch_count.setVisibility(View.GONE);
                    if (!videoid.contains(data.VideoShowId)) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("videoId", data.VideoShowId);
                        // The false flag is passed to the fragment as given; the local increment
                        // below does not wait for the reply.
                        fragment.ajaxOfGet("http://m.app.example/api/AppVideoShow/UpdateVideoShowWatchCount", params, false);
                        data.WatchCount++;
                        tv_watch_count.setText(data.WatchCount + "次播放");
                        onplayPosition = position;
                        videoid.add(data.VideoShowId);
                    }
                }
            });

            // Shows the count label again when the player asks for it.
            jcVideoPlayer.setOnShowCountListener(new JCVideoPlayerStandard.ShowCountListener() {
                @Override
                public void onShowCount() {
                    isplay[0] = false;
                    tv_watch_count.setVisibility(View.VISIBLE);
                }
            });

            tv_watch_count.setText(data.WatchCount + "次播放");
            tv_video_time.setText(data.VideoLengthText);
        } else if (contenttype == 3) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.VISIBLE);
            // Voice items hand the audio URL to the voice player, which sits in its own container.
            jcVoicePlayer.setUp(data.VideoAudioUrl, "");

            // The total-time label is filled from the entity's VideoLengthText before any audio is
            // loaded.
            jcVoicePlayer.totalTimeTextView.setText(data.VideoLengthText);
            jcVideoPlayer.setUp("1", " ");
        } else if (contenttype == 2) {
            // Types 2, 4 and any unknown value show none of the three media containers; only the
            // text and action bar remain.
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
            jcVideoPlayer.setUp("1", " ");
        } else if (contenttype == 4) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
            jcVideoPlayer.setUp("1", " ");
        } else {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
            jcVideoPlayer.setUp("1", " ");
        }

        // 头像
        aq.id(imageView).image(data.HeadImage);

        // 姓名
        if (StringUtil.notEmpty(data.NickName)) {
            tv_name.setText(Html.fromHtml(data.NickName));
        } else {
            tv_name.setText("");
        }
        // 性别
        if (data.Sex) {
            // Sex true selects garden_men with the green badge; false selects girl with the other
            // background.
            iv_sex.setImageResource(R.drawable.garden_men);
            layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
        } else {
            iv_sex.setImageResource(R.drawable.girl);
            layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
        }
        // 年龄
        tv_age.setText(data.Age + "");

        // 时间
        tv_createtime.setText(data.CreateTime);
        // A zero count shows the action word instead of 0; trample and comment counts follow the
        // same rule.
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
        // 是否赞
        Drawable leftDrawable;
        if (data.IsZan) {
            // setCompoundDrawables draws nothing until the drawable has bounds, so each icon is
            // given its minimum size first; the trample icon below is handled the same way.
            leftDrawable = context.getResources().getDrawable(R.drawable.selfshow_mypraise);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
        } else {
            leftDrawable = context.getResources().getDrawable(R.drawable.selfshow_praise);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
        }
        // 是否踩
        Drawable leftDrawableTmp;
        if (data.IsCai) {
            leftDrawableTmp = context.getResources().getDrawable(R.drawable.entertainment_trample_me);
            leftDrawableTmp.setBounds(0, 0, leftDrawableTmp.getMinimumWidth(), leftDrawableTmp.getMinimumHeight());
            tv_trample.setCompoundDrawables(leftDrawableTmp, null, null, null);
        } else {
            leftDrawableTmp = context.getResources().getDrawable(R.drawable.entertainment_trample);
            leftDrawableTmp.setBounds(0, 0, leftDrawableTmp.getMinimumWidth(), leftDrawableTmp.getMinimumHeight());
            tv_trample.setCompoundDrawables(leftDrawableTmp, null, null, null);
        }
        // 关注状态
        if (data.RelationState == -1) {
            // RelationState -1 shows the follow label with the plus sign; 0 shows 已关注 and 1 shows
            // 相互关注, both greyed. Any other value sets nothing here, so a recycled row keeps its
            // previous look.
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

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // Requires login. A tap on one's own avatar opens MyWorksActivity; anyone else's
                // opens MyPolySaidActivity for that user with polySaidPostion 2.
                if (activity.checkIfLogined()) {
                    if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0)) {
                        // 自己的作品
                        Intent intent = new Intent(context, MyWorksActivity.class);
                        activity.startActivity(intent);
                    } else {
                        // 他人
                        Intent intent = new Intent(context, MyPolySaidActivity.class);
                        intent.putExtra("userid", data.UserId);
                        intent.putExtra("isOtherPolySaid", true);
                        intent.putExtra("polySaidPostion", 2);
                        activity.startActivity(intent);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        // 点赞
        layout_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    // Praise and trample are mutually exclusive and one-shot. Once either flag is
                    // set, both buttons do nothing. State and count change locally before the
                    // request, and the row is refreshed at once.
                    if (!data.IsCai && !data.IsZan) {
                        data.IsZan = true;
                        data.TopCount++;
                        // notifyDataSetChanged redraws the visible rows, so this row rebinds with
                        // the filled icon and the new count before the request is even sent.
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("VideoShowId", data.VideoShowId);
                        fragment.ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowZan", params, false);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        // 踩
        layout_trample.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    if (!data.IsZan && !data.IsCai) {
                        data.IsCai = true;
                        data.StepCount++;
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("VideoShowId", data.VideoShowId);
                        fragment.ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowCai", params, false);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });


        // 分享
        layout_reprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }

                // Records which item is being shared, because the short-link callback runs later
                // and setShareContent reads the item through this index.
                sharePosition = position;
                // If URL encoding throws, this plain share URL remains the value used below.
                String url = "http://m.app.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId;
                try {
                    // The long link carries the user id and the share page URL, encoded as its url
                    // parameter.
                    url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode("http://m.app.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (StringUtil.notEmpty(url)) {
                    // The long link is encoded as the url parameter of the short-link service.
                    url = "http://m.app.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
                }

                // 获取短链接
                ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage("加载中...");
                // AQuery shows the progress dialog while the short-link request runs and calls
                // back with the body and status.
                aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        // On HTTP 200 the body is parsed into Element and a success status stores
                        // Datas in shorturl. Unparseable JSON shows a toast and returns without
                        // opening the share board, while a non-200 reply or an error status still
                        // goes on to share.
                        if (status.getCode() == 200) {
                            Element element = JSON.parseObject(object, Element.class);
                            if (element == null) {
                                GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                return;
                            }
                            if ("success".equals(element.Status)) {
                                shorturl = element.getDatas();
                            } else if ("error".equals(element.Status)) {
                            }
                        }
                        // gotoShare does not read its view argument; it builds the share content
                        // from sharePosition.
                        gotoShare(v);
                    }
                });
            }
        });

        // 关注
        layout_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // Following oneself is refused before the login check, so the toast appears
                // whenever the ids match, logged in or not.
                if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0)) {
                    GlobalApplication.getInstance().showToast("自己不能关注自己！");
                } else {
                    if (activity.checkIfLogined()) {
                        // Not yet followed: post the follow at once. Already followed (0 or 1):
                        // ask for confirmation through showDialog, whose confirm button unfollows.
                        if (data.RelationState == -1) {
                            userid = data.UserId;
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
                            params.put("touserid", data.UserId);
                            fragment.ajaxOfPost("http://m.app.example/api/AppUserInfo/AddRelation", params, false);
                        } else {
                            showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", data.UserId, position);
                        }
                    } else {
                        activity.callbackNeedLogin();
                    }
                }
            }
        });

        arrow_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole menu requires login; logged-out users go to callbackNeedLogin instead.
                if (activity.checkIfLogined()) {
                    HideMainTableBottomEntity hideMainTableBottomEntity = new HideMainTableBottomEntity();
                    hideMainTableBottomEntity.isHide = true;
                    // Posts a HideMainTableBottomEntity with isHide true over EventBus just before
                    // the menu opens.
                    EventBus.getDefault().post(hideMainTableBottomEntity);

                    // A fresh popup is inflated on every tap and replaces the previous one in
                    // mPopupWindow.
                    mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_entertainment_all, null);
                    mPopupWindow = new PopupWindow(mPopView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                    // A transparent background drawable is set so the popup can be closed by
                    // touches outside it.
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    // Anchored at the bottom of the activity's rl_view, spanning its full width.
                    mPopupWindow.showAtLocation((View) activity.findViewById(R.id.rl_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.setOutsideTouchable(true);

                    // For a popup that is already showing, focus and outside-touch changes only
                    // take effect after update(), so it comes after those setters.
                    mPopupWindow.update();
                    // The dismiss listener hides the activity's mCanversLayout, which is made
                    // visible right after, so the overlay lasts as long as the menu does.
                    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            activity.mCanversLayout.setVisibility(View.GONE);
                        }
                    });
                    activity.mCanversLayout.setVisibility(View.VISIBLE);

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
                    View view_cancle = mPopView.findViewById(R.id.view_cancle);
                    // Both the blank area and the cancel row close the menu.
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

                    //转载
                    rl1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            // Each menu entry plays the sound, closes the menu first and then
                            // acts.
                            mPopupWindow.dismiss();
                            Intent intent = new Intent(activity, ReprintActivity.class);
                            intent.putExtra("videoshowid", data.VideoShowId);
                            // ContentType 2 items get no imagepath extra; the others pass the
                            // picture's SourceUrl to ReprintActivity.
                            if (contenttype != 2) {
                                intent.putExtra("imagepath", data.VideoPictureInfo.SourceUrl);
                            }
                            activity.startActivity(intent);
                        }
                    });

                    //举报
                    rl_report.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            // Stores the index for the report submit, which reads the reported
                            // user and show through getItem(sharePosition).
                            sharePosition = position;
                            showReport();
                        }
                    });


                    rl_sayhi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            Intent intent = new Intent(context, ChatActivity.class);
                            // The chat target is the author's UserId prefixed with yhs; a missing
                            // nickname becomes 暂无 for both name extras, and a missing head image
                            // is replaced by a fixed image URL.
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

                    //她的花园
                    rl_look_garden.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            // 去花园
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

                    rl_send_gift.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            // 去送礼物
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

        layout_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // Same lookup as the full-screen button, run when the comment area is tapped.
                fragment.serialId = data.SerieID;
                fragment.videotype = data.ContentType;
                fragment.showid = data.VideoShowId;
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("seriesId", data.SerieID);
                params.put("videoType", -1);
                params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
                fragment.ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, true);
            }
        });

        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // 详情
                fragment.serialId = data.SerieID;
                fragment.videotype = data.ContentType;
                fragment.showid = data.VideoShowId;
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("seriesId", data.SerieID);
                params.put("videoType", -1);
                params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
                fragment.ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, true);
            }
        });

        layout_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail and type taps skip the tap sound but otherwise match the full-screen
                // lookup.
                fragment.serialId = data.SerieID;
                fragment.videotype = data.ContentType;
                fragment.showid = data.VideoShowId;
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("seriesId", data.SerieID);
                params.put("videoType", -1);
                params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
                fragment.ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, true);
            }
        });

        layout_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.serialId = data.SerieID;
                fragment.videotype = data.ContentType;
                fragment.showid = data.VideoShowId;
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("seriesId", data.SerieID);
                params.put("videoType", -1);
                params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
                fragment.ajaxOfGet("http://m.app.example/api/AppSeries/GetShowidBySeriesid", params, true);
            }
        });
        return view;
    }


    /**
     * Opens the report dialog for the item at sharePosition. It first resets the shared selection
     * state in GlobalApplication (count 1, tags cleared, isNext true) and clears mTags_live, which
     * must happen before setUpData adds the five reasons again or each opening would repeat them.
     * The inherited dialog is created once and reused, sized to the full width and 60% of
     * screen[1], e.g. 1152 on a 1920-high display.
     */
    private void showReport() {
        //举报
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
        final Button choose_cam = (Button) view.findViewById(R.id.choose_cam);

        choose_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting requires non-blank text; a blank entry only shows a toast.
                if (StringUtil.empty(et_content.getText().toString().trim())) {
                    activity.showToast("请输入举报内容！");
                    return;
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("ToUserId", getItem(sharePosition).UserId);
                // Selected tag titles from GlobalApplication.tags are appended after a comma: text
                // spam with tags A and B gives spam,A,B, and with no tags the text is sent alone.
                if (StringUtil.notEmpty(getCkeckData())) {
                    params.put("ContentMsg", et_content.getText().toString().trim() + "," + getCkeckData());
                } else {
                    params.put("ContentMsg", et_content.getText().toString().trim());
                }
                params.put("Type", 6);
                params.put("ReportId", getItem(sharePosition).VideoShowId);
                // The post uses Type 6 and the show id as ReportId; the true flag is handed to
                // ajaxOfPost and the dialog is not closed here.
                fragment.ajaxOfPost("http://m.app.example/api/AppUserInfo/ReportingInfo", params, true);
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A tag click can only set isNext to true, and only when the tag reports itself checked.
        mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                if (tag.isChecked() == true) {
                    GlobalApplication.getInstance().isNext = true;
                }
            }
        });
        setUpData();
        dialog.show();
    }


    /**
     * Adds the five report reasons, every one with id 1 and checked, then hands the list to the
     * tag view. It appends rather than replaces, so callers clear mTags_live first as showReport
     * does.
     */
    private void setUpData() {
        Tag tag;
        tag = new Tag();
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
     * Joins the titles of GlobalApplication.tags with commas and drops the trailing one: titles a
     * and b build a,b, and return a,b. With no tags it returns an empty string, which the report
     * submit treats as nothing to append.
     */
    private String getCkeckData() {
        String checkData = "";
        for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
            checkData += GlobalApplication.getInstance().tags.get(i).getTitle() + ",";
        }
        if (StringUtil.notEmpty(checkData)) {
            checkData = checkData.substring(0, checkData.length() - 1);
        }
        return checkData;
    }

    /**
     * Greetings shown in the say-hi list; the id sent is the list index plus 1, so the nine
     * entries map to 1 through 9.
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
     * Id sent with the greeting; it starts at 9, the same id the last entry gives, and changes
     * when the user picks an entry.
     */
    int messageid = 9;

    /**
     * Opens the greeting dialog for the author at sharePosition, reusing the inherited dialog at
     * full width and 40% of screen[1]. The arrow opens a dropdown of messages; picking one fills
     * the text field and sets messageid. Sending posts messageid rather than the text in the
     * field, then shows the success toast and closes the dialog without waiting for a reply.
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
        final EditText tv_message = (EditText) view.findViewById(R.id.tv_message);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        ImageView iv_popu = (ImageView) view.findViewById(R.id.iv_popu);
        final LinearLayout layout_message = (LinearLayout) view.findViewById(R.id.layout_message);
        iv_popu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopView = LayoutInflater.from(activity).inflate(R.layout.popuwindow_recommend, null);
                // The popup width is read from layout_message at tap time, when the dialog is
                // already laid out, so the list matches the message row's width.
                mPopupWindow = new PopupWindow(mPopView, layout_message.getWidth(), WindowManager.LayoutParams.WRAP_CONTENT, true);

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

                // An empty ColorDrawable background lets outside touches close the list, as in the
                // row menu.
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
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                // The receiver comes from getItem(sharePosition), so sharePosition must point at
                // the intended row before this dialog opens.
                params.put("Ids", getItem(sharePosition).UserId);
                params.put("MessageID", messageid);
                fragment.ajaxOfPost("http://m.app.example/api/AppUserInfo/SendMessages", params, false);
                activity.showToast("发送成功");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Confirmation for unfollowing the user with the given id, built by Utils.getActionSpSheet.
     * Confirm sets RelationState to -1 on every item by that user in the list, posts the unfollow
     * and closes; the entities change at once and the rows show it when they are next bound.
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
                params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("touserid", id);
                fragment.ajaxOfPost("http://m.app.example/api/AppUserInfo/Unfollow", params, false);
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
     * Downloads a GIF on an AsyncTask and plays it in a MyGifView. The background step reads the
     * whole body into memory in 1024-byte chunks when the status is 200; any other status, or a
     * URL or I/O failure, yields null. On the UI thread, bytes hide the start button, content
     * image and progress bar, are stored in GlobalApplication.mCache under the URL and are played;
     * null puts the image_error background on the view.
     */
    private void getImage(final MyGifView imageView, final String IMAGE_URL,
                          final ImageView btn_start, final ImageView iv_content, final ProgressBar pbLoading) {
        new AsyncTask<Void, Void, byte[]>() {
            protected byte[] doInBackground(Void... paramas) {
                byte[] gifbyte = null;
                URL url;
                HttpURLConnection conn = null;
                try {
                    url = new URL(IMAGE_URL);
                    conn = (HttpURLConnection) url.openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The stream is opened before the status check; for error statuses such as 404
                    // HttpURLConnection throws here, so that case reaches the IOException catch
                    // and ends with null.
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
                        in.close();
                        return gifbyte;

                    } else {
                        return null;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // The connection is disconnected on every path, including after a return from
                    // inside the try.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return gifbyte;

            }

            protected void onPostExecute(byte[] gifbyte) {
                if (gifbyte != null) {
                    btn_start.setVisibility(View.GONE);
                    iv_content.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                    // The URL is the cache key, so a later lookup with the same address finds
                    // these bytes.
                    GlobalApplication.mCache.put(IMAGE_URL ,gifbyte);
                    imageView.setMovieResource(gifbyte);
                } else {
                    aq.id(imageView).background(R.drawable.image_error);
                }

            }
        }.execute();
    }


    /**
     * Entry point after the short-link step; the share card is built from sharePosition and the
     * view is not read.
     */
    public void gotoShare(View view) {
        setShareContent();
    }


    /**
     * Builds and shows the share card for the item at sharePosition. The thumbnail is the bundled
     * share_logo for ContentType 2 or an empty SourceUrl, otherwise the picture URL. The title is
     * seriesName, the description Title, and CustomShareBoard opens at the bottom of the window.
     */
    private void setShareContent() {

        UMImage localImage;
        if (getItem(sharePosition).ContentType != 2) {
            if (StringUtil.empty(getItem(sharePosition).VideoPictureInfo.SourceUrl)) {
                localImage = new UMImage(activity, R.drawable.share_logo);
            } else {
                localImage = new UMImage(activity, getItem(sharePosition).VideoPictureInfo.SourceUrl);
            }
        } else {
            localImage = new UMImage(activity, R.drawable.share_logo);
        }
        String goods_url = "http://m.app.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId;
        // Logged-in users get SHARE_PRE_LOGIN plus their id and the encoded page URL; others get
        // SHARE_PRE_NOLOGIN plus the encoded URL. If encoding throws, the plain page URL from the
        // line above is shared.
        if (activity.checkIfLogined()) {
            try {
                goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode("http://m.app.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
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
        web.setTitle(getItem(sharePosition).seriesName);
        web.setDescription(getItem(sharePosition).Title);

        CustomShareBoard shareBoard = new CustomShareBoard(activity, web);
        shareBoard.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }
}
