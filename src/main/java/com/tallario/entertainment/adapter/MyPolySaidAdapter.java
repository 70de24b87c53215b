/*
 * Binds each post in the user's own post list to a row view. It picks a picture, video, audio,
 * text or picture-and-text layout from the post's ContentType and sizes the media box from the
 * screen size. Row buttons for praise, trample, follow, comment, share, report, delete and red
 * packets change the bound post object in place, refresh the list with notifyDataSetChanged and
 * send requests through the fragment's ajaxOfGet/ajaxOfPost helpers or AQuery. Sharing and
 * reporting find their post through sharePosition, which the click sets before the share board or
 * report dialog reads it. The red-packet share reads amount and link values that earlier steps
 * stored in fields. Popups and dialogs are kept in fields so later callbacks can dismiss or reuse
 * them, and the overlay layout is shown while a row popup is open.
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

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PolySaidListlEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.PolySaidCommentActivity;
import com.tallario.entertainment.ui.RedPacketInfoActivity;
import com.tallario.entertainment.ui.RedPacketInviteActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.fragment.MyPolySaidFragment;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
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
 * 聚说adapter
 */
public class MyPolySaidAdapter extends BaseListAdapter<PolySaidListlEntity> {

    private Context context;
    /**
     * The constructor casts the context to this activity type, so building the adapter with any
     * other context throws ClassCastException. The activity is then used for login checks, sound
     * effects and starting screens.
     */
    private MyPolySaidActivity activity;
    /**
     * getView creates a new instance on every call. Click callbacks and showRedPacketPop therefore
     * use the instance from the most recently bound row.
     */
    protected AQuery aq;
    /**
     * Gives Glide its lifecycle scope for every image load, and provides the request helpers and
     * toasts that the click handlers use.
     */
    private MyPolySaidFragment fragment;
    /**
     * Content view of the report dialog. showReport inflates a new one each time it opens the
     * dialog.
     */
    private View view;
    /**
     * Index of the row that the share and report flows act on. The forward click and the report
     * menu item set it before setShareContent or showReport reads getItem(sharePosition).
     */
    private int sharePosition;
    private BitmapRegionDecoder mDecoder;
    private final Rect mRect = new Rect();
    /**
     * The most recently opened row menu. Listeners inside that menu dismiss it through this field,
     * and each arrow click replaces it with a new popup.
     */
    private PopupWindow mPopupWindow;
    private View mPopView;
    /**
     * Created once on the first red-packet popup and reused after that. Its content view is set
     * again whenever viewRedPacket has been cleared.
     */
    private Dialog dialogRedPacket;
    /**
     * Content of the red-packet dialog. The dismiss listener sets it to null, so the next
     * showRedPacketPop inflates a fresh layout, and no panel visibility or text from the previous
     * state carries over.
     */
    private View viewRedPacket;
    /**
     * Overlay layout owned by the caller. Each row popup shows it when the popup opens and hides
     * it from the popup's dismiss listener.
     */
    private RelativeLayout mCanversLayout;

    /**
     * Needs a MyPolySaidActivity as context and the hosting fragment. The overlay layout passed in
     * is toggled by the row popups.
     */
    public MyPolySaidAdapter(Context context, MyPolySaidFragment fragment,
                             RelativeLayout mCanversLayout) {
        super(context);
        this.context = context;
        activity = (MyPolySaidActivity) context;
        this.fragment = fragment;
        this.mCanversLayout = mCanversLayout;

    }

    /**
     * VideoShowIds whose play has already been reported while this adapter exists. The start
     * listener checks indexOf before sending the watch-count request, so each video is counted
     * once here no matter how many times it is started or rebound.
     */
    List<Integer> videoid = new ArrayList<Integer>();

    /**
     * Rebinds every child and listener on each call, recycled or not. The listeners capture this
     * call's data and position, so a recycled row never acts on the post it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View rootView;
        if (convertView != null) {
            rootView = convertView;
        } else {
            // Inflated with a null parent, so the row root's own layout_ attributes are not
            // applied and the ListView gives it default layout params.
            rootView = View.inflate(context, R.layout.item_my_polysaid, null);
        }
        final PolySaidListlEntity data = (PolySaidListlEntity) getItem(position);
        //聚说数据绑定
        RoundImageView iv_icon = AbViewHolder.get(rootView, R.id.iv_search_item_avatar);//头像
        TextView tv_name = AbViewHolder.get(rootView, R.id.tv_name);//昵称
        ImageView iv_sex = AbViewHolder.get(rootView, R.id.iv_sex);//性别
        TextView tv_age = AbViewHolder.get(rootView, R.id.tv_age);//年龄
        LinearLayout layout_sex = AbViewHolder.get(rootView, R.id.layout_sex);
        TextView tv_time = AbViewHolder.get(rootView, R.id.tv_createtime);//发布时间
        TextView tv_content = AbViewHolder.get(rootView, R.id.tv_content);//内容
        TextView tv_title = AbViewHolder.get(rootView, R.id.tv_title);//标题
        LinearLayout layout_cai = AbViewHolder.get(rootView, R.id.layout_trample);//踩
        LinearLayout layout_forward = AbViewHolder.get(rootView, R.id.layout_reprint);//转发
        LinearLayout layout_zan = AbViewHolder.get(rootView, R.id.layout_praise);//赞
        LinearLayout layout_comment = AbViewHolder.get(rootView, R.id.layout_comment);//评论
        LinearLayout layout_redpacket = AbViewHolder.get(rootView, R.id.layout_redpackets);//红包
        TextView tv_zan = AbViewHolder.get(rootView, R.id.tv_praise);//点赞的个数
        TextView tv_cai = AbViewHolder.get(rootView, R.id.tv_trample);//踩的个数
        TextView tv_comment = AbViewHolder.get(rootView, R.id.tv_comment);//评论个数
        TextView tv_evaluation = AbViewHolder.get(rootView, R.id.tv_evaluation);//发表评论
        ImageView iv_redpacket = AbViewHolder.get(rootView, R.id.iv_redpackets);//发布红包
        ImageView arrow_down = AbViewHolder.get(rootView, R.id.arrow_down);
        ImageView isreward = AbViewHolder.get(rootView, R.id.isreward);
        TextView tv_watch_count = AbViewHolder.get(rootView, R.id.tv_watch_count);//视频播放次数
        TextView tv_video_time = AbViewHolder.get(rootView, R.id.tv_video_time);//视频时长
        JCVideoPlayerStandard videoplayer = AbViewHolder.get(rootView, R.id.custom_videoplayer);//视频控件
        JCVoicePlayerStandard videoplayer_voice = AbViewHolder.get(rootView, R.id.voice_player);//音频控件
        RelativeLayout rl_video = AbViewHolder.get(rootView, R.id.rl_video);//视频布局
        RelativeLayout rl_picture = AbViewHolder.get(rootView, R.id.rl_picture);//图片布局
        RelativeLayout rl_play_voice = AbViewHolder.get(rootView, R.id.rl_play_voice);//音频布局
        TextView tv_show_all = AbViewHolder.get(rootView, R.id.tv_show_all);//查看全部
        ImageView iv_polysaid = AbViewHolder.get(rootView, R.id.iv1);//聚说图片

        LinearLayout layout_attention = AbViewHolder.get(rootView, R.id.layout_attention);
        TextView tv_add_attention = AbViewHolder.get(rootView, R.id.tv_add_attention);//已关注/关注
        TextView tv_add = AbViewHolder.get(rootView, R.id.tv_add);//+


        //请求网络的类
        aq = new AQuery(context);
        // Values handled below: 0 picture, 1 video, 2 text, 3 audio, 4 picture-and-text. Any other
        // value leaves the three media layouts at whatever visibility the recycled row already
        // had.
        final int contenttype = data.ContentType;//判断是文字，图片，视频，音频聚说
        // Cleared and hidden when empty, so a recycled row does not keep the previous post's text.
        // The picture-and-text branch later replaces this text with content parsed from the same
        // field.
        if (StringUtil.empty(data.VideoTitle)) {
            tv_content.setVisibility(View.GONE);
            tv_content.setText("");
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(data.VideoTitle);// 内容
        }

        if (contenttype == 0) { //图片
            rl_picture.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
            // Empty defaults mean format.contains never runs on null when VideoPictureInfo is
            // missing. In that case narrow also stays empty, and the show-all link opens the
            // viewer with an empty path.
            String imagepath = "";
            String format = "";
            String narrow = "";
            if (data.VideoPictureInfo == null) {
                imagepath = "";
                format = "";
            } else {
                imagepath = data.VideoPictureInfo.SourceUrl;
                format = data.VideoPictureInfo.ImageFormat;
                narrow = data.VideoPictureInfo.NarrowUrl;
            }
            // Index 0 is used as the screen width and index 1 as the height in the height formulas
            // below.
            int[] screen = Utils.getScreenSize(activity);
            // A format containing ".gif" chooses the animated path. That path hides the show-all
            // link and opens the viewer with the source URL and format, while still images pass
            // the narrow URL.
            if (format.contains(".gif")) {
                tv_show_all.setVisibility(View.GONE);

                final String imageUrl = imagepath;
                final String imageFormat = format;
                iv_polysaid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LongImageShowActivity.class);
                        intent.putExtra("imagepath", imageUrl);
                        intent.putExtra("format", imageFormat);
                        intent.putExtra("polysaidadapter", true);
                        intent.putExtra("IsVideoShow", 1);
                        intent.putExtra("VideoShowId", data.VideoShowId);
                        intent.putExtra("ShareContent", data.VideoTitle);
                        activity.startActivity(intent);
                    }

                });

                ViewGroup.LayoutParams para = iv_polysaid.getLayoutParams();

                // This branch is only reached when format contains ".gif", and format is non-empty
                // only when VideoPictureInfo is non-null, so the dereference here is covered.
                if (StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
                    // With no recorded size the box gets a height of screen width minus 60 px, for
                    // example 1020 px on a 1080 px wide screen.
                    para.height = screen[0] - 60;
                    iv_polysaid.setLayoutParams(para);
                    // asGif keeps the animation. DiskCacheStrategy.SOURCE caches the downloaded
                    // original file rather than decoded frames.
                    Glide.with(fragment).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).
                            error(R.drawable.poly_said_default).dontAnimate().into(iv_polysaid);
                } else {
                    // ImageMergeSize must look like "WIDTHxHEIGHT" with integer parts. A missing
                    // part or a non-number throws during binding, and a width of 0 throws
                    // ArithmeticException in the division below.
                    String[] sizes = data.VideoPictureInfo.ImageMergeSize.split("x");
                    int imageWidth = Integer.parseInt(sizes[0]);
                    int imageHeight = Integer.parseInt(sizes[1]);

                    // The height that keeps the aspect ratio at screen width minus 40. On a
                    // 1080x1920 screen, 800x1200 gives 1040*1200/800 = 1560, which fits. 400x2000
                    // gives 5200, which is taller than the screen, so the next branch falls back
                    // to a 1020 px box.
                    int height = ((screen[0] - 40) * imageHeight) / imageWidth;
                    if (height > screen[1]) {
                        para.height = screen[0] - 60;
                        iv_polysaid.setLayoutParams(para);
                        Glide.with(fragment).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().
                                placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_polysaid);

                    } else {
                        para.height = height;
                        iv_polysaid.setLayoutParams(para);
                        Glide.with(fragment).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().
                                placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_polysaid);

                    }
                }
            } else {
                // Still images show the show-all link by default. The sized branch below hides it
                // when the whole image fits on screen.
                tv_show_all.setVisibility(View.VISIBLE);
                final String imageUrl = narrow;
                iv_polysaid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LongImageShowActivity.class);
                        intent.putExtra("imagepath", imageUrl);
                        intent.putExtra("polysaidadapter", true);
                        intent.putExtra("IsVideoShow", 1);
                        intent.putExtra("VideoShowId", data.VideoShowId);
                        intent.putExtra("ShareContent", data.VideoTitle);
                        activity.startActivity(intent);
                    }
                });

                ViewGroup.LayoutParams para = iv_polysaid.getLayoutParams();

                // The null check here covers posts with no picture info. The GIF branch cannot
                // reach its equivalent line without picture info.
                if (data.VideoPictureInfo == null || StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
                    para.height = screen[0] - 60;
                    iv_polysaid.setLayoutParams(para);
                    Glide.with(fragment).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_polysaid);
                } else {
                    String[] sizes = data.VideoPictureInfo.ImageMergeSize.split("x");
                    int imageWidth = Integer.parseInt(sizes[0]);
                    int imageHeight = Integer.parseInt(sizes[1]);
                    // Same formula as the GIF path. On a 1080x1920 screen, a 1000x1500 image gives
                    // 1040*1500/1000 = 1560 and fits. A 500x3000 image gives 6240, so it gets the
                    // capped box and the show-all link.
                    int height = ((screen[0] - 40) * imageHeight) / imageWidth;
                    if (height > screen[1]) {
                        tv_show_all.setVisibility(View.VISIBLE);
                        para.height = screen[0] - 60;
                        iv_polysaid.setLayoutParams(para);
                        // Too-tall images load the source URL into the capped box. Only the
                        // fitting case below loads the narrow URL.
                        Glide.with(fragment).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).
                                error(R.drawable.poly_said_default).dontAnimate().into(iv_polysaid);
                    } else {
                        tv_show_all.setVisibility(View.GONE);
                        para.height = height;
                        iv_polysaid.setLayoutParams(para);
                        // Fits on screen, so the box gets the exact proportional height and the
                        // show-all link is hidden.
                        Glide.with(fragment).load(narrow).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_polysaid);
                    }
                }
            }
            // Whichever branch ran, show-all opens the viewer with the narrow URL, not the source
            // URL.
            final String showAllUrl = narrow;
            tv_show_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Click callbacks already run on the main thread, so runOnUiThread runs the
                    // Runnable at once rather than posting it.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, LongImageShowActivity.class);
                            intent.putExtra("imagepath", showAllUrl);
                            intent.putExtra("polysaidadapter", true);
                            intent.putExtra("IsVideoShow", 1);
                            intent.putExtra("VideoShowId", data.VideoShowId);
                            intent.putExtra("ShareContent", data.VideoTitle);
                            activity.startActivity(intent);
                        }
                    });

                }
            });
        } else if (contenttype == 1) {//视频
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            rl_play_voice.setVisibility(View.GONE);
            // Video boxes use the same proportional formula, but the cap is screen height minus
            // 500 instead of the full screen height.
            int[] screen = Utils.getScreenSize(activity);
            ViewGroup.LayoutParams para = videoplayer.getLayoutParams();
            if (StringUtil.empty(data.VideoSize)) {
                // With no VideoSize the player height is screen width minus 100, for example 980
                // px on a 1080 px wide screen.
                para.height = screen[0] - 100;
                videoplayer.setLayoutParams(para);
            } else {
                // On a 1080x1920 screen, a 1920x1080 video gives 1040*1080/1920 = 585, which is at
                // most 1420, so it uses 585. A 720x1280 video gives 1848, which is over 1420, so
                // it is capped at 1420.
                String[] sizes = data.VideoSize.split("x");
                int imageWidth = Integer.parseInt(sizes[0]);
                int imageHeight = Integer.parseInt(sizes[1]);
                int height = ((screen[0] - 40) * imageHeight) / imageWidth;
                if (height > screen[1] - 500) {
                    para.height = screen[1] - 500;
                    videoplayer.setLayoutParams(para);
                } else {
                    para.height = height;
                    videoplayer.setLayoutParams(para);
                }
            }
            // The player shows a blank title; only the URL matters to playback here.
            videoplayer.setUp(data.VideoAudioUrl, " ");
            // The poster frame comes from the picture info's source URL. The model is null when
            // the post has no picture info.
            Glide.with(fragment).load(data.VideoPictureInfo == null ? null : data.VideoPictureInfo.SourceUrl).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default)
                    .error(R.drawable.poly_said_default).dontAnimate().into(videoplayer.thumbImageView);
            // Runs when playback starts. The count is sent once per VideoShowId, and the local
            // WatchCount is increased so a later rebind shows the new number without reloading the
            // list.
            videoplayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                @Override
                public void onClickStart() {
                    // 每个视频只统计一次播放
                    if (videoid.indexOf(data.VideoShowId) == -1) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("videoId", data.VideoShowId);
                        fragment.ajaxOfGet("http://m.host.example/api/AppVideoShow/UpdateVideoShowWatchCount", map, false);
                        data.WatchCount += 1;
                        // Updates the label captured at bind time right away instead of waiting
                        // for a rebind.
                        tv_watch_count.setText(data.WatchCount + "次播放");
                        onplayPosition = position;
                        videoid.add(data.VideoShowId);
                    }

                }
            });

            // The player decides when the play-count label is hidden or shown again. These two
            // callbacks only toggle the label's visibility.
            videoplayer.setOnNoShowCountListener(new JCVideoPlayerStandard.NoShowCountListener() {
                @Override
                public void onNoShowCount() {
                    //播放次数不显示
                    tv_watch_count.setVisibility(View.GONE);
                }
            });
            videoplayer.setOnShowCountListener(new JCVideoPlayerStandard.ShowCountListener() {
                @Override
                public void onShowCount() {
                    //播放次数显示
                    tv_watch_count.setVisibility(View.VISIBLE);
                }
            });
            tv_watch_count.setText(data.WatchCount + "次播放");
            tv_video_time.setText(data.VideoLengthText);
        } else if (contenttype == 3) {//音频
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.VISIBLE);

            videoplayer_voice.setUp(data.VideoAudioUrl, "");


        } else if (contenttype == 2) {//文字聚说
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);

        } else if (contenttype == 4) {//图文聚说
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
            if (StringUtil.empty(data.VideoTitle)) {
                tv_content.setVisibility(View.GONE);
                tv_content.setText("");
            } else {
                tv_content.setVisibility(View.VISIBLE);
                tv_content.setText("");
                String[] src = data.VideoTitle.split("</p>");
                for (int i = 0; i < src.length - 1; i++) {
                    if (!src[i].contains("<img src=")) {
                        // Assumes each piece starts with a three-character tag. A piece shorter
                        // than three characters makes substring throw.
                        String setcon = src[i].substring(3) + "    ";
                        tv_content.append(setcon);
                    }
                }

            }
        }
        // The avatar is fetched through AQuery rather than Glide.
        aq.id(iv_icon).image(data.HeadImage);
        tv_name.setText(data.NickName);// 昵称
        //如果是自己的聚说就不显示关注
        if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0)) {
            layout_attention.setVisibility(View.INVISIBLE);
            layout_redpacket.setVisibility(View.GONE);
        } else {
            layout_attention.setVisibility(View.VISIBLE);
            layout_redpacket.setVisibility(View.VISIBLE);
        }
        //关注相关状态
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
        //男女性别
        if (data.Sex) {
            iv_sex.setImageResource(R.drawable.garden_men);
            layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);

        } else {
            iv_sex.setImageResource(R.drawable.girl);
            layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
        }
        tv_age.setText(data.Age + "");

        // State 4 shows the opened-pocket image whatever IsOpenRedPacket holds. Otherwise the
        // opened flag chooses between the two other images. Posts without a reward keep the
        // badge's space but hide it.
        if (data.IsReward) {
            isreward.setVisibility(View.VISIBLE);
            if (data.RedPacketState == 4) {
                Glide.with(fragment).load(R.drawable.red_pocket_open).into(isreward);
            } else {
                if (!data.IsOpenRedPacket) {
                    Glide.with(fragment).load(R.drawable.red_pocket_red).into(isreward);
                } else {
                    Glide.with(fragment).load(R.drawable.red_packet_temp).into(isreward);
                }

            }
        } else {
            isreward.setVisibility(View.INVISIBLE);
        }


        tv_time.setText(data.CreateTime);// 时间
        if (StringUtil.empty(data.VideoName)) {
            tv_title.setVisibility(View.GONE);
            tv_title.setText("");
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(data.VideoName);// 标题
        }
        // A zero count shows the action word instead of "0". The same rule applies to trample and
        // comment counts below.
        if (data.TopCount == 0) {
            tv_zan.setText("赞");
        } else {
            tv_zan.setText(data.TopCount + "");// 点赞
        }

        if (data.StepCount == 0) {
            tv_cai.setText("踩");
        } else {
            tv_cai.setText(data.StepCount + "");// 踩
        }

        if (data.CommentCount == 0) {
            tv_comment.setText("评论");
        } else {
            tv_comment.setText(data.CommentCount + "");// 评论次数
        }
        if (data.IsZan) {// 点赞
            // setCompoundDrawables draws nothing useful without bounds, so each drawable gets its
            // intrinsic minimum size first.
            Drawable drawable = context.getResources().getDrawable(R.drawable.selfshow_mypraise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_zan.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.selfshow_praise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_zan.setCompoundDrawables(drawable, null, null, null);
        }
        if (data.IsCai) {// 踩过
            Drawable drawable = context.getResources().getDrawable(R.drawable.entertainment_trample_me);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_cai.setCompoundDrawables(drawable, null, null, null);
        } else {//没踩过
            Drawable drawable = context.getResources().getDrawable(R.drawable.entertainment_trample);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_cai.setCompoundDrawables(drawable, null, null, null);
        }
        // Opens the profile screen after the login check. The user's own posts pass "self", while
        // others pass "other" with the owner's id.
        iv_icon.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 播放音效
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(context, MyselfInfoActivity.class);
                    if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0)) {
                        intent.putExtra("type", "self");
                    } else {
                        intent.putExtra("type", "other");
                        intent.putExtra("userId", data.UserId);
                    }
                    activity.startActivity(intent);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        //点赞
        layout_zan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 播放音效
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    // Praise and trample exclude each other, and each works once: nothing happens
                    // if either flag is already set. The flag and count change locally and the
                    // list refreshes before the request goes out, so the new count shows without
                    // waiting for the server.
                    if (!data.IsCai && !data.IsZan) {
                        data.IsZan = true;
                        data.TopCount += 1;
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("VideoShowId", data.VideoShowId);
                        fragment.ajaxOfPost("http://m.host.example/api/AppVideoShow/VideoShowZan", params, false);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        layout_cai.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 播放音效
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    // Mirror of the praise handler. Trample is recorded only when the post has
                    // neither a praise nor a trample from this user.
                    if (!data.IsZan && !data.IsCai) {
                        data.IsCai = true;
                        data.StepCount += 1;
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("VideoShowId", data.VideoShowId);
                        fragment.ajaxOfPost("http://m.host.example/api/AppVideoShow/VideoShowCai", params, false);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        layout_forward.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 播放音效
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // Stored so that setShareContent, which the AJAX callback reaches later, reads the
                // same row.
                sharePosition = position;
                // Link used if encoding throws. UTF-8 is a charset every Java runtime must
                // support, so the catch blocks are not expected to run.
                String goods_url = "http://m.host.example/VideoShow/TopicCommentDetail?id=" + ((PolySaidListlEntity) getItem(sharePosition)).VideoShowId;
                if (activity.checkIfLogined()) {
                    try {
                        // Logged-in users get the login prefix plus their id, then "&url=" and the
                        // encoded detail link. Logged-out users get the other prefix and the
                        // encoded link only.
                        goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url="
                                + URLEncoder.encode("http://m.host.example/VideoShow/TopicCommentDetail?id=" + ((PolySaidListlEntity) getItem(sharePosition)).VideoShowId, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        goods_url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.host.example/VideoShow/TopicCommentDetail?id=" + ((PolySaidListlEntity) getItem(sharePosition)).VideoShowId, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // 调用短域名
                if (StringUtil.notEmpty(goods_url)) {
                    // The whole share link is encoded again as a query value to the short-URL
                    // endpoint. From here on goods_url is that request URL, not the link itself.
                    goods_url = "http://m.host.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(goods_url);
                }

                // AQuery shows this dialog while the request runs and dismisses it when the
                // request finishes.
                ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("加载中...");
                aq.progress(progressDialog).ajax(goods_url, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        // Only a 200 reply whose Status is "success" stores the short URL in
                        // shorturl. Every other outcome still reaches gotoShare, except a body
                        // that fastjson cannot parse, which returns after a toast.
                        if (status.getCode() == 200) {
                            Element e = JSON.parseObject(object, Element.class);
                            if (e == null) {
                                GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                return;
                            }
                            if ("success".equals(e.Status)) {// 查询成功
                                shorturl = e.getDatas();
                            } else if ("error".equals(e.Status)) {
                            }
                        }
                        gotoShare(v);
                    }

                });
            }
        });

        // Commenting from the button needs a login, but tapping the content or title below opens
        // the same comment screen without a login check.
        layout_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(context, PolySaidCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.VideoShowId);
                    activity.startActivity(intent);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PolySaidCommentActivity.class);
                intent.putExtra("ContentType", data.ContentType);
                intent.putExtra("CommentId", data.VideoShowId);
                activity.startActivity(intent);
            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PolySaidCommentActivity.class);
                intent.putExtra("ContentType", data.ContentType);
                intent.putExtra("CommentId", data.VideoShowId);
                activity.startActivity(intent);
            }
        });
        // Same comment screen, with the extra flags and isShowWindow set so that screen opens with
        // its input window.
        tv_evaluation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(context, PolySaidCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.VideoShowId);
                    intent.putExtra("polysaidadapter", true);
                    intent.putExtra("IsVideoShow", 1);
                    intent.putExtra("VideoShowId", data.VideoShowId);
                    intent.putExtra("ShareContent", data.VideoTitle);
                    intent.putExtra("isShowWindow", true);
                    activity.startActivity(intent);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        iv_redpacket.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.checkIfLogined()) {
                    // Red-packet rewards for another user's post are handled by the fragment. It
                    // receives the owner, post id, avatar and a type value of 5.
                    fragment.showExceptional(data.UserId, data.VideoShowId, data.HeadImage, 5);
                } else {
                    activity.callbackNeedLogin();
                }

            }
        });
        layout_attention.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放音效
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    // Following marks every loaded row by the same author as followed, so all of
                    // that author's posts switch labels after the single refresh below. A row that
                    // is already followed or mutual asks for confirmation before unfollowing.
                    if (data.RelationState == -1) {//去关注

                        for (int i = 0; i < getCount(); i++) {
                            if (getItem(i).UserId == data.UserId) {
                                getItem(i).RelationState = 0;
                            }
                        }

                        data.RelationState = 0;
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("touserid", data.UserId);
                        // Sent after the local change, so the label switches before the server
                        // replies.
                        fragment.ajaxOfPost("http://m.host.example/api/AppUserInfo/AddRelation", params, false);
                    } else {
                        showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", data.UserId, position);
                    }


                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        arrow_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Own posts get a delete menu anchored on rl_view. Other users' posts get a menu
                // anchored on mPullRefreshView1, with reprint, report and say-hi actions.
                if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0)) {

                    // Each click builds a new popup and overwrites mPopupWindow, so the listeners
                    // inside always dismiss the popup they belong to.
                    mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_my_polysaid_delete, null);
                    mPopupWindow = new PopupWindow(mPopView, LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, true);
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    mPopupWindow.showAtLocation((View) activity.findViewById(R.id.rl_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    // The popup is already showing, so the animation style, focus and
                    // outside-touch settings set after showAtLocation only apply through this
                    // update() call.
                    mPopupWindow.update();
                    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mCanversLayout.setVisibility(View.GONE);
                        }
                    });
                    // Shown after the dismiss listener is attached; any dismissal of this popup
                    // hides the overlay again.
                    mCanversLayout.setVisibility(View.VISIBLE);
                    RelativeLayout rl_delete = (RelativeLayout) mPopView.findViewById(R.id.rl_delete);
                    RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);
                    View view = mPopView.findViewById(R.id.view);
                    view.setVisibility(View.GONE);
                    View view_cancle = mPopView.findViewById(R.id.view_cancle);
                    view_cancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPopupWindow.dismiss();

                        }
                    });
                    rl_delete.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Delete needs a second confirmation in its own dialog. The popup
                            // closes at once either way.
                            showRecvcleDialog("删除聚说", "删除之后不可恢复，确定要删除吗？", "确定", "取消", position);
                            mPopupWindow.dismiss();
                        }
                    });
                    rl_cancle.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            mPopupWindow.dismiss();

                        }
                    });


                } else {

                    mPopView = LayoutInflater.from(context).inflate(R.layout. 
					popuwindow_exceptional_all, null);
					
					mPopupWindow = new PopupWindow(mPopView,
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, true);
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
							.parseColor("#00000000")));
					
					// Anchored to the activity's pull-refresh view, a different root from the
					// delete menu. The same overlay is shown and hidden around it.
					mPopupWindow.showAtLocation(
							(View) activity.findViewById(R.id.mPullRefreshView1),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
					mPopupWindow.setFocusable(true);
					mPopupWindow.setOutsideTouchable(true);
					mPopupWindow.update();
					mPopupWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {
								@Override
								public void onDismiss() {
									mCanversLayout.setVisibility(View.GONE);
								}

							});
					mCanversLayout.setVisibility(View.VISIBLE);
			
					ImageView iv_wexin = (ImageView)mPopView. findViewById(R.id.iv_wechat);
					ImageView iv_moments= (ImageView)mPopView. findViewById(R.id.iv_wxcircle);
					ImageView iv_qq = (ImageView)mPopView. findViewById(R.id.iv_qq_on);
					ImageView iv_qzone = (ImageView)mPopView. findViewById(R.id.iv_qzone_on);
					ImageView iv_sina = (ImageView)mPopView. findViewById(R.id.iv_sina_on);
					ImageView iv_sms = (ImageView)mPopView. findViewById(R.id.iv_sms_on);

					RelativeLayout rl1  = (RelativeLayout) mPopView.findViewById(R.id.rl1);
					RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);
					RelativeLayout rl_sayhi = (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi);
					RelativeLayout rl_look_garden = (RelativeLayout) mPopView.findViewById(R.id.rl_look_garden);
					RelativeLayout rl_bean = (RelativeLayout) mPopView.findViewById(R.id.rl_bean);
					RelativeLayout rl_send_gift = (RelativeLayout) mPopView.findViewById(R.id.rl_send_gift);
					RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);

					View view = mPopView.findViewById(R.id.view);
				    View view_cancle = mPopView.findViewById(R.id.view_cancle);
					view_cancle.setOnClickListener(new View.OnClickListener() {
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
							if (activity.sound != null && GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(activity, ReprintActivity.class);
							intent.putExtra("videoshowid", data.VideoShowId);
							// Text posts (type 2) open the reprint screen with only the post id.
							// Every other type also passes VideoAudioUrl as the image path.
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
							// Records the row so showReport can read the reported author and post
							// through getItem(sharePosition).
							sharePosition=position;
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
							clickPosition=position;
							Intent intent = new Intent(context, ChatActivity.class);
							// The chat id is the user id with the "yhs" prefix. Empty nickname or
							// avatar values are replaced with a placeholder name and a fixed
							// picture before the chat screen opens.
							intent.putExtra("userId", "yhs" + data.UserId);// 对方的环信id
							
							if (StringUtil.empty(data.NickName)) {
								intent.putExtra("toChatNiceName", "暂无"); // 接收方昵称
							}else {
								intent.putExtra("toChatNiceName", data.NickName); // 接收方昵称
							}
							if (StringUtil.empty(data.HeadImage)) {
								intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
							}else {
								intent.putExtra("imagePath", data.HeadImage);
							}
							if (StringUtil.empty(data.NickName)) {
								intent.putExtra("nickName", "暂无");
							}else {
								intent.putExtra("nickName", data.NickName);
							}
							intent.putExtra("ToUserID", data.UserId);//对方的用户id
							intent.putExtra("chatType",1);
							context.startActivity(intent);
						}
					});
                }

            }
        });

        isreward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放音效
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // Asks the server for the live red-packet state instead of trusting the list data.
                // Only when the status is "error" or the HTTP code is not 200 does it fall back to
                // the post's stored RedPacketState.
                if (activity.checkIfLogined()) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("VideoShowID", data.VideoShowId);

                    ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("加载中...");
                    aq.progress(progressDialog).ajax("http://m.host.example/api/AppVideoShow/GetRedPacketState", params, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            if (status.getCode() == 200) {
                                Element e = JSON.parseObject(object, Element.class);
                                if (e == null) {
                                    GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                    return;
                                }
                                if ("success".equals(e.Status)) {// 查询成功
                                    // The state comes from the message field, not the data field,
                                    // and must be numeric or Integer.valueOf throws. State 6 opens
                                    // the detail screen; every other value opens the popup.
                                    String datas = e.getMessage();
                                    int state = Integer.valueOf(datas);
                                    if (state == 6) {
                                        Intent intent = new Intent(context, RedPacketInfoActivity.class);
                                        intent.putExtra("VideoShowId", data.VideoShowId);
                                        activity.startActivity(intent);
                                    } else {
                                        showRedPacketPop(position, Integer.valueOf(datas));
                                    }
                                } else if ("error".equals(e.Status)) {//查询失败  系统错误 参数不正确 没有结果
                                    if (data.RedPacketState == 6) {
                                        Intent intent = new Intent(context, RedPacketInfoActivity.class);
                                            intent.putExtra("VideoShowId", data.VideoShowId);
                                            activity.startActivity(intent);
                                    }else {
                                        showRedPacketPop(position, data.RedPacketState);
                                    }

                                }
                            } else {
                                if (data.RedPacketState == 6) {
                                    Intent intent = new Intent(context, RedPacketInfoActivity.class);
                                    intent.putExtra("VideoShowId", data.VideoShowId);
                                    activity.startActivity(intent);
                                }else {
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

        return rootView;
    }

    /**
     * Confirmation dialog for unfollowing. Sure clears the relation on every loaded row by that
     * user and posts the request; cancel only closes the dialog.
     */
    private void showDialog(String title, String content, String sure, String cancle, int id, int position) {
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
            public void onClick(View v) {//去取消关注

                // Resets every row by this author to -1, so all of the author's posts show follow
                // again once the rows are rebound.
                for (int i = 0; i < getCount(); i++) {
                    if (getItem(i).UserId == id) {
                        getItem(i).RelationState = -1;
                    }
                }

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("touserid", id);
                fragment.ajaxOfPost("http://m.host.example/api/AppUserInfo/Unfollow", params, false);
                dialog.dismiss();


            }
        });

        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//取消关注
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Filled with the short link when the short-URL request succeeds.
     */
    String shorturl;
	/**
	 * Report reason tags. They are cleared at the start of showReport and filled again by
	 * setUpData, so repeated opens do not pile up duplicates.
	 */
	private List<Tag> mTags_live = new ArrayList<Tag>();
	private TagListView mTagListView_live;

    /**
     * 显示举报对话框
     */
    private void showReport(){
   
    	// Resets the shared GlobalApplication tag state (count, tags, isNext) before showing the
    	// dialog. getCkeckData later reads that same tags list, so choices from an earlier report
    	// are not sent again.
    	mTags_live.clear();
    	GlobalApplication.getInstance().count = 1;
        GlobalApplication.getInstance().tags.clear();
        GlobalApplication.getInstance().isNext = true;
        // New content each time. The dialog object is created only when it does not exist yet, and
        // then just gets the new content view.
        view = View.inflate(activity, R.layout.dialog_to_report, null);
        if (null == dialog) {
            dialog = new Dialog(activity, R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(activity);
        lp.width = screen[0];
        // The dialog spans the full screen width and 60% of the height, for example 1152 px on a
        // 1920 px tall screen.
        lp.height = (int) (screen[1]*0.6);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        
        mTagListView_live = (TagListView) view.findViewById(R.id.tagview_live);
    	
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        
    	ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
    	
    	Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
    	choose_cam.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank text, after trimming, is refused with a toast. Otherwise the selected tag
				// titles are added after a comma, so "spam" with two chosen tags sends
				// "spam,tagA,tagB".
				if(StringUtil.empty(et_content.getText().toString().trim())){
					activity.showToast("请输入举报内容！");
				}else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId",GlobalApplication.spUtil.getLong("UserID", 0));
					// The reported author and post come from getItem(sharePosition), which the
					// report menu click set.
					params.put("ToUserId",((PolySaidListlEntity)getItem(sharePosition)).UserId);
					if (StringUtil.notEmpty(getCkeckData())) {
						params.put("ContentMsg",et_content.getText().toString().trim()+","+getCkeckData());
					}else {
						params.put("ContentMsg",et_content.getText().toString().trim());
					}

					params.put("Type", 5);//聚说举报类型
					params.put("ReportId", ((PolySaidListlEntity)getItem(sharePosition)).VideoShowId);
					fragment.ajaxOfPost("http://m.host.example/api/AppUserInfo/ReportingInfo", params, true);
				}
			}
		});
    	iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}

		});
        // Clicking a tag that is checked sets the shared isNext flag back to true.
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
     * Builds the five fixed reason tags. All of them share id 1 and start checked, then are handed
     * to the tag list view for display.
     */
    private void setUpData(){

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
    	
    	mTagListView_live.setTags(mTags_live, activity);
    }
    /**
     * Joins the titles in GlobalApplication.tags with commas and drops the final comma. ["A","B"]
     * gives "A,B,", which becomes "A,B"; an empty list gives "".
     */
    private String getCkeckData(){
    	String data = "";
    	for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
    		data = data + GlobalApplication.getInstance().tags.get(i).getTitle() + ",";
    	}
    	if (StringUtil.notEmpty(data)) {
    		data = data.substring(0, data.length() - 1);
		}
    	return data;
    }

    /**
     * Shows the red-packet dialog with the panel that matches statues. The layout is inflated and
     * the window sized to full width and 80% of the height only when viewRedPacket is null, which
     * happens on first use and after each dismissal.
     */
    private void showRedPacketPop(final int position, final int statues) {

        if (viewRedPacket == null) {
            viewRedPacket = View.inflate(context, R.layout.dialog_red_packet_unread, null);

            if (null == dialogRedPacket) {
                dialogRedPacket = new Dialog(context, R.style.action_sheet);
            }

            dialogRedPacket.setContentView(viewRedPacket);
            dialogRedPacket.setCanceledOnTouchOutside(false);

            Window window = dialogRedPacket.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();

            int[] screen = Utils.getScreenSize(context);
            lp.width = screen[0];
            lp.height = (int) (screen[1] * 0.8);

            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);

        }


        final LinearLayout ll_gotologin = (LinearLayout) viewRedPacket.findViewById(R.id.ll_gotologin);
        final TextView tv_red_packet_comment = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_comment);

        final TextView tv_content2 = (TextView) viewRedPacket.findViewById(R.id.tv_content2);
        final TextView tv_red_packet_content2 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_content2);
        final TextView tv_red_packet_money = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_money);

        final TextView tv_comment = (TextView) viewRedPacket.findViewById(R.id.tv_comment);


        final RelativeLayout rl_default_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_default_statues);
        final RelativeLayout rl_2_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_2_statues);
        final TextView tv_red_packet_info = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_info);


        final RelativeLayout rl_3_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_3_statues);
        final TextView tv_red_packet_comment3 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_comment3);


        final RelativeLayout rl_4_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_4_statues);
        final TextView tv_red_packet_comment4 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_comment4);
        final TextView tv_red_packet_content4 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_content4);

        final RelativeLayout rl_6_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_6_statues);
        final TextView tv_red_packet_info6 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_info6);

        final RelativeLayout rl_8_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_8_statues);

        final TextView tv_red_packet_content8 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_content8);
        final TextView tv_red_packet_comment8 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_comment8);
        final ImageView close = (ImageView) viewRedPacket.findViewById(R.id.center_music_window_close);
        
        final RelativeLayout rl_11_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_11_statues);
        final TextView tv_red_packet_info11 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_info11);


        // 0 and 1 show the default panel, with the comment button for 0 and the reward amount for
        // 1. 2 and 5 share panel 2, and 5 replaces its text. 3, 4 and 6 show their own panels, and
        // 8 shows panel 11. Any other value leaves the layout exactly as inflated.
        switch (statues) {

            case 0:
                aq.id(rl_default_statues).visible();
                aq.id(rl_6_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(rl_11_statues).gone();
                aq.id(tv_comment).visible();
                aq.id(tv_red_packet_money).gone();
                // The text tells the user how many praises (RewardTopCount) the comment must
                // gather before the packet can be claimed.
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
            case 5:
                aq.id(rl_6_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).visible();
                aq.id(rl_4_statues).gone();
                tv_red_packet_content2.setText("不好意思，来晚了一步\n红包已被抢完");
                aq.id(rl_11_statues).gone();
                break;
            case 6:
                aq.id(rl_6_statues).visible();
                aq.id(rl_3_statues).gone();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(rl_11_statues).gone();
                break;
            case 8:
                aq.id(rl_6_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(rl_11_statues).visible();
                break;
            default:
                break;
        }
        ll_gotologin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogRedPacket.dismiss();
            }
        });
        // Set before the listener below, which only opens the comment screen when the button shows
        // this text.
        tv_red_packet_comment.setText("立即评论");
        // Opens the invite screen with the post owner, post id and RedPacketShareCommentID, then
        // closes the dialog.
        tv_red_packet_comment3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 播放音效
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
                // 播放音效
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // The claim button, the dialog's background button and the close button are
                // disabled while the request runs, so the user can neither claim twice nor close
                // the dialog mid-request. The network-error, 500 and other-status branches enable
                // them again.
                tv_red_packet_comment4.setText("领取中...");
                tv_red_packet_comment4.setEnabled(false);
                ll_gotologin.setEnabled(false);
                close.setEnabled(false);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("VideoShowId", getItem(position).VideoShowId);

                aq.ajax("http://m.host.example/api/AppVideoShow/ReceiveRedPacket", params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        if (status.getCode() == AjaxStatus.NETWORK_ERROR) { // -101
                            fragment.showToast("网络请求超时，请稍后重试");
                            tv_red_packet_comment4.setText("立即领取");
                            tv_red_packet_comment4.setEnabled(true);
                            ll_gotologin.setEnabled(true);
                            close.setEnabled(true);
                        } else if (status.getCode() == 200) {
                            Element e = JSON.parseObject(object, Element.class);
                            if (e == null) {
                                GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                return;
                            }
                            // A parsed 200 reply hides the claim panel and enables the other
                            // buttons again. On success the amount goes into redMoney and the
                            // result panel (panel 8) shows it; on "error" only the server message
                            // is toasted.
                            rl_4_statues.setVisibility(View.GONE);
                            ll_gotologin.setEnabled(true);
                            close.setEnabled(true);
                            if ("success".equals(e.Status)) {// 查询成功

                                String datas = e.getDatas();
                                // Kept in a field because the share button on the result panel
                                // builds its title from this amount later.
                                redMoney = datas;
                                ll_gotologin.setBackgroundResource(R.drawable.red_packet_money);
                                rl_8_statues.setVisibility(View.VISIBLE);
                                tv_red_packet_content8.setText("恭喜获得" + datas + "元红包");

                            } else if ("error".equals(e.Status)) {//查询失败  系统错误 参数不正确 没有结果
                                fragment.showToast(e.getMessage());
                            }
                        } else if (status.getCode() == 500) {
                            fragment.showToast("服务器错误");
                            tv_red_packet_comment4.setText("立即领取");
                            tv_red_packet_comment4.setEnabled(true);
                            ll_gotologin.setEnabled(true);
                            close.setEnabled(true);
                        } else {
                            fragment.showToast("其他错误，statusCode=" + status.getCode());
                            tv_red_packet_comment4.setText("立即领取");
                            tv_red_packet_comment4.setEnabled(true);
                            ll_gotologin.setEnabled(true);
                            close.setEnabled(true);
                        }
                    }

                });

            }
        });
        tv_red_packet_comment8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (dialogRedPacket != null) {
                    dialogRedPacket.dismiss();
                }
                // The post ids are stored in public fields before the share link is built from
                // Vid.
                Uid = getItem(position).UserId;
                Vid = getItem(position).VideoShowId;
                Cid = getItem(position).RedPacketShareCommentID;

                long userid = GlobalApplication.spUtil.getLong("UserID", 0);
                // User ids 517 and 518 are sent as 0 in the share link. All other ids pass through
                // unchanged.
                if (userid == 517 || userid == 518) {
                    userid = 0;
                }
                try {
                    redUrl = URLEncoder.encode("http://m.host.example/VideoShow/TopicCommentDetail?id=" + Vid, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // For user 42 and post 9 this gives "/Account/ShareLink?uid=42&url=" followed by
                // the encoded detail link for id 9.
                redShareUrl = "http://m.host.example/Account/ShareLink?uid=" + userid + "&url=" + redUrl;
                redShareTitle = "我刚在好聚点领取" + redMoney + "元现金！";
                redShareContent = "评论就能得现金，一款会赚钱的软件！";
                redShareImage = GlobalApplication.spUtil.getString("HeadImg", "");
                doRedShare();
            }
        });

        // Panels 6, the default panel and 11 each have a detail link. All three open the detail
        // screen for this row's post and close the dialog.
        tv_red_packet_info6.setOnClickListener(new OnClickListener() {//点击详情
            @Override
            public void onClick(View v) {
                // 播放音效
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

        tv_red_packet_info.setOnClickListener(new OnClickListener() {//点击详情
            @Override
            public void onClick(View v) {
                // 播放音效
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
        
        tv_red_packet_info11.setOnClickListener(new OnClickListener() {//红包领完查看详情
            @Override
            public void onClick(View v) {
                // 播放音效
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
                // 播放音效
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // The text was set to this exact string above, so the click closes the dialog and
                // opens the comment screen with its input window.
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

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRedPacket.dismiss();
            }
        });

        dialogRedPacket.show();
        // Attached after show; any dismissal, from a button or from code, clears viewRedPacket so
        // the next call inflates fresh content into the reused dialog.
        dialogRedPacket.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (viewRedPacket != null) {
                    viewRedPacket = null;
                }

            }
        });
    }


    /**
     * Confirmation dialog for deleting a post. Sure sends the delete request and removes the row
     * from the adapter's list; cancel just closes.
     */
    private void showRecvcleDialog(String title, String content, String sure, String cancle, final int position) {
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
                // 播放音效
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }

                dialog.dismiss();

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
                // The id is read before the removal below, because removing the item shifts every
                // later row down one index.
                params.put("VideoShowID", getItem(position).VideoShowId);
                fragment.ajaxOfPost("http://m.host.example/api/AppVideoShow/DeleteVideoShow", params, false);


                getDataList().remove(position);



            }
        });

        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 播放音效
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                dialog.dismiss();


            }
        });

        dialog.show();
    }

    /**
     * Downloads an image on a background task. On success it hides the start button and static
     * image, shows the GIF view, stores the bytes in GlobalApplication.mCache under the URL and
     * plays them; if no bytes arrive the view gets an error background instead.
     */
    private void getImage(final MyGifView imageView, final String IMAGE_URL, ImageView btn_start,
                          ImageView iv_content, ProgressBar pbLoading) {
        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Void... params) {
                HttpURLConnection conn = null;
                byte[] gifbyte = null;
                try {
                    URL url = new URL(IMAGE_URL);
                    conn = (HttpURLConnection) url.openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // HttpURLConnection.getInputStream throws for error status codes, so a failed
                    // reply lands in the IOException catch and the task returns null.
                    InputStream in = conn.getInputStream();
                    if (conn.getResponseCode() == 200) {
                        byte[] buffer = new byte[1024];
                        int len = -1;
                        // Reads in 1 KB chunks until read returns -1 at end of stream.
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        gifbyte = out.toByteArray();
                        out.flush();
                        out.close();
                        in.close();
                        return gifbyte;
                    }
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
            protected void onPostExecute(byte[] result) {
                if (result != null) {
                    btn_start.setVisibility(View.GONE);
                    iv_content.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                    GlobalApplication.mCache.put(IMAGE_URL, result);
                    imageView.setMovieResource(result);
                }else {
                    aq.id(imageView).background(R.drawable.image_error);
                }
            }

        }.execute();
    }

    /**
     * Only forwards to setShareContent; the view argument is not used.
     */
    public void gotoShare(View v) {
        setShareContent();
    }

    /**
     * Builds the share card for the row at sharePosition. The thumbnail is the app icon for text
     * posts, posts without picture info and empty source URLs, and the source URL otherwise. The
     * link is rebuilt with the same login-dependent prefix as the forward click.
     */
    private void setShareContent() {
        UMImage image = null;
        if (((PolySaidListlEntity) getItem(sharePosition)).ContentType != 2) {
            if (((PolySaidListlEntity) getItem(sharePosition)).VideoPictureInfo != null) {
                if (StringUtil.empty(((PolySaidListlEntity) getItem(sharePosition)).VideoPictureInfo.SourceUrl)) {
                    image = new UMImage(activity, R.drawable.icon_app);
                } else {
                    image = new UMImage(activity, ((PolySaidListlEntity) getItem(sharePosition)).VideoPictureInfo.SourceUrl);
                }
            } else {
                image = new UMImage(activity, R.drawable.icon_app);
            }

        } else {
            image = new UMImage(activity, R.drawable.icon_app);
        }

        String goods_url = "http://m.host.example/VideoShow/TopicCommentDetail?id=" + ((PolySaidListlEntity) getItem(sharePosition)).VideoShowId;
        if (activity.checkIfLogined()) {
            try {
                goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url="
                        + URLEncoder.encode("http://m.host.example/VideoShow/TopicCommentDetail?id=" + ((PolySaidListlEntity) getItem(sharePosition)).VideoShowId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            try {
                goods_url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.host.example/VideoShow/TopicCommentDetail?id=" + ((PolySaidListlEntity) getItem(sharePosition)).VideoShowId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        /*************************** 分享 *****************************/
        UMWeb web = new UMWeb(goods_url);
        web.setThumb(image);
        web.setTitle("友画说-聚说");
        // The description comes from the post's Title field, while the share title is a fixed
        // string.
        web.setDescription(((PolySaidListlEntity) getItem(sharePosition)).Title);

        CustomShareBoard shareBoard = new CustomShareBoard
                (activity, web);
        shareBoard.showAtLocation(activity.getWindow()
                .getDecorView(), Gravity.BOTTOM, 0, 0);
    }
    /**
     * Post owner, post id and RedPacketShareCommentID of the last red-packet share. The result
     * panel's share button sets them.
     */
    public int Uid;
    public int Vid;
    public int Cid;
    /**
     * Amount text from the last successful claim, used in the red-packet share title.
     */
    public String redMoney;
    private String redUrl;
    private String redShareUrl;
    private String redShareTitle;
    private String redShareContent;
    private String redShareImage;

    public void doRedShare() {
        setShareRedContent();
    }

    /**
     * Shares redShareUrl with the title and description set by the result panel's share button.
     * The thumbnail is the current user's HeadImg preference, and the board receives the same URL
     * and the value 0.
     */
    private void setShareRedContent() {
        UMImage image = null;
        image = new UMImage(context, GlobalApplication.spUtil.getString("HeadImg", ""));

        /*************************** 分享 *****************************/
        UMWeb web = new UMWeb(redShareUrl);
        web.setThumb(image);
        web.setTitle(redShareTitle);
        web.setDescription(redShareContent);

        CustomShareRedPacketBoard shareBoard = new CustomShareRedPacketBoard
                (activity, redShareUrl,0,web);
        shareBoard.showAtLocation(activity.getWindow()
                .getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
