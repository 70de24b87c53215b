/*
 * Binds comment rows of a serial detail screen into list items and wires up every action on them.
 * getView reuses a row layout and picks a media section by ContentType: pictures, video, nothing,
 * or voice. It then fills in the author, the counts and the follow state from the row's entity,
 * and attaches click handlers that start activities, post requests through the owning fragment, or
 * open popups and dialogs. Several handlers change the entity first and then call
 * notifyDataSetChanged, so the row redraws before the server answers. sharePosition carries the
 * row chosen by a share or report click to setShareContent and the report dialog, which read that
 * item back by index.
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
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.entity.HotCommentWindowEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.ExceptionalCommentActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.PhotoLookBigActivity;
import com.tallario.entertainment.ui.RedPacketInviteActivity;
import com.tallario.entertainment.ui.ReprintCommentActivity;
import com.tallario.entertainment.ui.fragment.BaseFragment;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.ui.seriese.fragment.SerialCommentFragment;
import com.tallario.entertainment.ui.seriese.fragment.SerialDetailFragment;
import com.tallario.entertainment.ui.seriese.fragment.SerialDetailVideoFragment;
import com.tallario.entertainment.ui.seriese.fragment.SerialNovelDetailFragment;
import com.tallario.entertainment.ui.seriese.fragment.ShortFilmCommentFragment;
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
 * Rows are EvaluationOfGodEntity items from BaseListAdapter. State kept here, such as the reported
 * video IDs, the chosen share row and the current popup, lasts as long as this adapter instance
 * and is shared by all rows it binds.
 */
public class SerialDetailAdapter extends BaseListAdapter<EvaluationOfGodEntity> {
    /**
     * Same object as context, cast once in the constructor; used for activity-only members such as
     * checkIfLogined, sound, showToast and startActivity.
     */
    private SerialDetailActivity activity;
    /**
     * Content view of the most recent popup; each arrow click or message-picker click inflates a
     * new one and replaces this reference.
     */
    private View mPopView;
    private PopupWindow mPopupWindow;
    private Context context;
    /**
     * Reassigned to a fresh AQuery on every getView call, so getImage's error path uses whichever
     * instance the latest bind created.
     */
    protected AQuery aq;
    /**
     * Index of the row chosen by a share or report click; setShareContent, the report submit
     * handler and showSayhi all read the item back with getItem(sharePosition).
     */
    private int sharePosition;
    private BaseFragment fragment;
    /**
     * IDs of video comments whose watch count was already sent; a second start of the same video
     * adds nothing, so each ID is counted at most once per adapter instance.
     */
    List<Integer> videoid = new ArrayList<Integer>();
    /**
     * Tells the comment handler which fragment subclass to cast to when reading VideoType: 1 to 5
     * map to five fragment classes, and any other value leaves the type at -1.
     */
    private int from;
    /**
     * Overlay made visible while the arrow-down action popup is open and hidden again by the
     * popup's dismiss listener.
     */
    private RelativeLayout mCanversLayout;

    /**
     * The context must be a SerialDetailActivity, or the cast throws ClassCastException. The
     * fragment must be the class that from names, because the comment click casts it by that
     * number.
     */
    public SerialDetailAdapter(Context context, BaseFragment fragment,int from,RelativeLayout mCanversLayout) {
        super(context);
        this.context = context;
        activity = (SerialDetailActivity) context;
        this.fragment = fragment;
        this.mCanversLayout = mCanversLayout;
        this.from = from;
    }

    /**
     * Builds one row. Because rows are recycled, each visibility, text and listener below is set
     * on every call, including the "off" cases, so nothing from the item previously bound to this
     * view stays visible or clickable. Listeners capture the final position and data of this bind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled view is reused as is; a new one is inflated from item_polysaid_detail only
        // when the list has none to offer.
        if (null != convertView) {
            view = convertView;
        } else {
            view = View.inflate(context, R.layout.item_polysaid_detail, null);
        }
        final EvaluationOfGodEntity data = getItem(position);
        // AbViewHolder.get looks up each child by id on this row view, so the lookups work the
        // same on fresh and recycled rows.
        LinearLayout ll_choose_next = AbViewHolder.get(view, R.id.ll_choose_next);
        final ImageView iv_redpackets = AbViewHolder.get(view, R.id.iv_redpackets);
        final ImageView iv_next1 = AbViewHolder.get(view, R.id.iv_next1);
        final ImageView iv_next2 = AbViewHolder.get(view, R.id.iv_next2);
        final ImageView iv_next4 = AbViewHolder.get(view, R.id.iv_next4);
        final ImageView iv_next5 = AbViewHolder.get(view, R.id.iv_next5);
        final TextView tv_next3 = AbViewHolder.get(view, R.id.tv_next3);
        final TextView tv_evaluation = AbViewHolder.get(view, R.id.tv_evaluation);
        final JCVoicePlayerStandard jcVoicePlayer = AbViewHolder.get(view, R.id.voice_player);
        RelativeLayout rl_play_voice = AbViewHolder.get(view, R.id.rl_play_voice);
        final TextView tv_person = AbViewHolder.get(view, R.id.tv_person);
        final TextView tv_type = AbViewHolder.get(view, R.id.tv_type);
        RoundImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
        final TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
        final ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
        final TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
        final LinearLayout layout_sex = AbViewHolder.get(view, R.id.layout_sex);
        final TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);
        final ImageView arrow_down = AbViewHolder.get(view, R.id.arrow_down);
        final ImageView iv_redpackets_share = AbViewHolder.get(view, R.id.iv_redpackets_share);
        final LinearLayout layout_attention = AbViewHolder.get(view, R.id.layout_attention);
        final TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
        LinearLayout layout_trample = AbViewHolder.get(view, R.id.layout_trample);
        LinearLayout layout_reprint = AbViewHolder.get(view, R.id.layout_reprint);
        LinearLayout layout_praise = AbViewHolder.get(view, R.id.layout_praise);
        LinearLayout layout_comment = AbViewHolder.get(view, R.id.layout_comment);
        LinearLayout layout_long = AbViewHolder.get(view, R.id.layout_long);
        final TextView tv_praise = AbViewHolder.get(view, R.id.tv_praise);
        final TextView tv_trample = AbViewHolder.get(view, R.id.tv_trample);
        final TextView tv_comment = AbViewHolder.get(view, R.id.tv_comment);
        final TextView tv_add_attention = AbViewHolder.get(view, R.id.tv_add_attention);
        final TextView tv_add = AbViewHolder.get(view, R.id.tv_add);
        final TextView tv_watch_count = AbViewHolder.get(view, R.id.tv_watch_count);
        final TextView tv_video_time = AbViewHolder.get(view, R.id.tv_video_time);
        JCVideoPlayerStandard jcVideoPlayer = AbViewHolder.get(view, R.id.custom_videoplayer);
        RelativeLayout rl_video = AbViewHolder.get(view, R.id.rl_video);
        RelativeLayout rl_picture = AbViewHolder.get(view, R.id.rl_picture);
        final RelativeLayout rl_iv3 = AbViewHolder.get(view, R.id.rl_iv3);
        final ImageView iv1 = AbViewHolder.get(view, R.id.iv1);
        final ImageView iv2 = AbViewHolder.get(view, R.id.iv2);
        final ImageView iv3 = AbViewHolder.get(view, R.id.iv3);
        final TextView tv_iv3 = AbViewHolder.get(view, R.id.tv_iv3);
        // Recreated on every bind and bound to the context, not to the row.
        aq = new AQuery(context);
        final int contenttype = data.ContentType;
        // The choose-next strip is hidden for every row this adapter binds.
        aq.id(ll_choose_next).gone();
        // Tipping is offered only to logged-in users viewing someone else's comment: the current
        // user's ID comes from spUtil with 0 as default, and a click on one's own comment does
        // nothing.
        iv_redpackets.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity.checkIfLogined()) {
                    if (data.UserID!= GlobalApplication.spUtil.getLong("UserID", 0)) {
                        activity.showExceptional(data.UserID, data.Id, data.HeadImg, 7);
                    }
                }else{
                    activity.callbackNeedLogin();
                }
            }
        });
        // ContentType 0 is a picture comment: only the picture block shows and the video and voice
        // blocks are hidden.
        if (contenttype == 0) {
            rl_picture.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
            // screen[0] is the base for every picture height below; the video branch uses it as
            // the width when scaling by aspect ratio.
            int[] screen = Utils.getScreenSize(activity);
            final ArrayList<String> imagesbigs = new ArrayList();
            String[] images;
            // MultiplePaths is a comma-separated URL list, for example "a,b,c,d" gives four
            // entries. An empty value becomes a zero-length array, which the switch below turns
            // into a hidden picture block.
            if (StringUtil.notEmpty(data.VideoPictureInfo.MultiplePaths)) {
                images = data.VideoPictureInfo.MultiplePaths.split(",");
            } else {
                images = new String[0];
            }
            for (int i = 0; i < images.length; i++) {
                imagesbigs.add(images[i]);
            }
            // All three tap handlers pass the full URL list and differ only in the start index 0,
            // 1 or 2, so the viewer opens on the tapped image and can page through the rest.
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls", imagesbigs);
                    intent.putExtra("pos", 0);
                    activity.startActivity(intent);
                }
            });
            iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls", imagesbigs);
                    intent.putExtra("pos", 1);
                    activity.startActivity(intent);
                }
            });
            iv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls", imagesbigs);
                    intent.putExtra("pos", 2);
                    activity.startActivity(intent);
                }
            });
            // The layout depends on the number of URLs: one or two images are drawn at half of
            // screen[0] in height, three or more at a third, and more than three adds a "+N"
            // badge.
            switch (images.length) {
                case 0:
                    rl_picture.setVisibility(View.GONE);
                    break;
                case 1:
                    rl_picture.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.GONE);
                    iv3.setVisibility(View.GONE);
                    rl_iv3.setVisibility(View.GONE);
                    iv1.setVisibility(View.VISIBLE);
                    tv_iv3.setVisibility(View.GONE);
                    // With screen[0] = 1080, a single image gets a height of 540; the same params
                    // object is shared with iv2 in the two-image case.
                    ViewGroup.LayoutParams para = iv1.getLayoutParams();
                    para.height = screen[0] / 2;
                    iv1.setLayoutParams(para);
                    Glide.with(fragment).load(images[0]).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                    break;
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
                    Glide.with(fragment).load(images[0]).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                    Glide.with(fragment).load(images[1]).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv2);
                    break;
                case 3:
                    rl_picture.setVisibility(View.VISIBLE);
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    rl_iv3.setVisibility(View.VISIBLE);
                    tv_iv3.setVisibility(View.GONE);
                    // The third slot has its own params because iv3 sits inside rl_iv3; both
                    // heights become screen[0] / 3, for example 360 when screen[0] is 1080.
                    ViewGroup.LayoutParams para2 = iv1.getLayoutParams();
                    ViewGroup.LayoutParams para20 = iv3.getLayoutParams();
                    para2.height = screen[0] / 3;
                    para20.height = screen[0] / 3;
                    iv1.setLayoutParams(para2);
                    iv2.setLayoutParams(para2);
                    iv3.setLayoutParams(para20);
                    Glide.with(fragment).load(images[0]).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                    Glide.with(fragment).load(images[1]).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv2);
                    Glide.with(fragment).load(images[2]).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv3);
                    break;
                // More than three images: only the first three are loaded, and the badge counts
                // the rest, so five URLs give "+2".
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
                    // The badge gets the same params object as iv3, so it takes the same height as
                    // the third image.
                    tv_iv3.setLayoutParams(para30);
                    Glide.with(fragment).load(images[0]).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
                    Glide.with(fragment).load(images[1]).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv2);
                    Glide.with(fragment).load(images[2]).centerCrop().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv3);
                    tv_iv3.setText("+" + (images.length - 3));
                    break;
            }
        } else if (contenttype == 1) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            rl_play_voice.setVisibility(View.GONE);
            ViewGroup.LayoutParams para = jcVideoPlayer.getLayoutParams();
            int[] screen = Utils.getScreenSize(activity);
            // With no VideoSize the player height falls back to screen[0] - 100, for example 980
            // when screen[0] is 1080.
            if (StringUtil.empty(data.VideoSize)) {
                para.height = screen[0] - 100;
                jcVideoPlayer.setLayoutParams(para);
            } else {
                // VideoSize must be two integers joined by "x", with a nonzero width; anything
                // else throws here. "1280x720" with screen[0] = 1080 gives 1080 * 720 / 1280 =
                // 607, using integer division.
                String[] size = data.VideoSize.split("x");
                int imageWidth = Integer.parseInt(size[0]);
                int imageHeight = Integer.parseInt(size[1]);
                int height = screen[0] * imageHeight / imageWidth;
                // Tall videos are capped at screen[1] - 500. For "720x1280" on a 1080 by 1920
                // screen, the computed 1920 is above 1420, so the height becomes 1420.
                if (height > screen[1] - 500) {
                    para.height = screen[1] - 500;
                    jcVideoPlayer.setLayoutParams(para);
                } else {
                    para.height = height;
                    jcVideoPlayer.setLayoutParams(para);
                }
            }
            // The cover image fills the player's thumbnail view with fitCenter, so the whole frame
            // stays visible, unlike the center-cropped pictures above.
            Glide.with(fragment).load(data.VideoPictureInfo.SourceUrl).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(jcVideoPlayer.thumbImageView);
            jcVideoPlayer.setUp(data.VideoAudioUrl, "");
            // On the first start of this comment's video, the watch count is sent to the server
            // and increased locally, the label is updated at once, and the row index is kept in
            // onplayPosition. Adding the ID to videoid stops later starts from counting again.
            jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                @Override
                public void onClickStart() {
                    if (!videoid.contains(data.Id)) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("commentId", data.Id);
                        fragment.ajaxOfGet("http://m.portal.example/api/AppVideoShow/UpdateGodCommentWatchCount", params, false);
                        data.WatchCount++;
                        tv_watch_count.setText(data.WatchCount + "次播放");
                        onplayPosition = position;
                        videoid.add(data.Id);
                    }
                }
            });
            // The player reports through these two callbacks when the watch-count label should
            // hide or reappear, such as while the video is playing.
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
            tv_video_time.setText(data.VideoAudioLength);
        } else if (contenttype == 2) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
        } else if (contenttype == 3) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.VISIBLE);
            jcVoicePlayer.setUp(data.VideoAudioUrl, "");
            jcVoicePlayer.totalTimeTextView.setText(data.VideoAudioLength);
        }
        // On the user's own comment, the overflow arrow and the follow button become INVISIBLE,
        // keeping their space so the header layout does not shift; on other rows they are shown.
        if (data.UserID == GlobalApplication.spUtil.getLong("UserID", 0)) {
            arrow_down.setVisibility(View.INVISIBLE);
            layout_attention.setVisibility(View.INVISIBLE);
            iv_redpackets_share.setVisibility(View.GONE);
        } else {
            arrow_down.setVisibility(View.VISIBLE);
            layout_attention.setVisibility(View.VISIBLE);
            iv_redpackets_share.setVisibility(View.GONE);
        }
        // AQuery loads the avatar URL into the round image view.
        aq.id(imageView).image(data.HeadImg);
        tv_name.setText(data.NickName);
        // Sex true selects the male icon and green badge; false selects the other icon and
        // background.
        if (data.Sex) {
            iv_sex.setImageResource(R.drawable.garden_men);
            layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
        } else {
            iv_sex.setImageResource(R.drawable.girl);
            layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
        }
        tv_age.setText(data.Age + "");
        tv_createtime.setText(data.CreateTime);
        // SmileUtils turns emoticon codes in the text into image spans; empty content sets "" so
        // text from a recycled row is cleared.
        if (StringUtil.notEmpty(data.Content)) {
            Spannable span = SmileUtils.getSmiledText(activity, data.Content);
            tv_content.setText(span, TextView.BufferType.SPANNABLE);
        } else {
            tv_content.setText("");
        }
        // A zero count shows a word label in place of "0"; likes, dislikes and comments all follow
        // this rule.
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
        // tv_next3 shows its prefix with the count in both branches, so a comment with no replies
        // still shows the prefix followed by 0.
        if (data.CommentCount == 0) {
            tv_comment.setText("评论");
            tv_next3.setText("评0");
        } else {
            tv_comment.setText(data.CommentCount + "");
            tv_next3.setText("评" + data.CommentCount);
        }
        // setCompoundDrawables does not measure the drawable, so setBounds must set its size from
        // its minimum width and height first, or the icon would not show.
        Drawable leftDrawable;
        // IsZan and IsCai pick the highlighted icons; the praise and trample handlers set these
        // flags before redrawing.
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
        // RelationState -1 means not followed and shows the add style; 0 and 1 show two gray
        // followed states. Any other value leaves the button as the recycled row had it.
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
        // Each of the four navigation buttons is red and clickable when its comment ID is nonzero.
        // Otherwise it turns gray and its listener is cleared, which stops a recycled row from
        // keeping a previous item's handler.
        if (data.FirstCommentID != 0) {
            aq.id(iv_next1).image(R.drawable.exceptional_next1_red);
            iv_next1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click sound plays only when the activity has a sound helper and the
                    // app-wide sound setting is on; the same guard is repeated in most handlers.
                    if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                    // The neighbouring comment opens in ExceptionalCommentActivity with this row's
                    // ContentType but the neighbour's ID.
                    Intent intent = new Intent(context, ExceptionalCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.FirstCommentID);
                    activity.startActivity(intent);
                }
            });
        } else {
            aq.id(iv_next1).image(R.drawable.exceptional_next1_gray);
            iv_next1.setOnClickListener(null);
        }
        // Same pattern for the previous comment.
        if (data.PrevCommentID != 0) {
            aq.id(iv_next2).image(R.drawable.exceptional_next2_red);
            iv_next2.setOnClickListener(new OnClickListener() {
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
        // Same pattern for the next comment.
        if (data.NextCommentID != 0) {
            aq.id(iv_next4).image(R.drawable.exceptional_next4_red);
            iv_next4.setOnClickListener(new OnClickListener() {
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
        // Same pattern for the last comment.
        if (data.LastCommentID != 0) {
            aq.id(iv_next5).image(R.drawable.exceptional_next5_red);
            iv_next5.setOnClickListener(new OnClickListener() {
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
        // Opening the comment window is done through EventBus: the entity names this comment and
        // its author, and whichever subscriber handles HotCommentWindowEntity shows the window.
        // Logged-out users are sent to login.
        tv_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if(activity.checkIfLogined()) {
                    HotCommentWindowEntity entity = new HotCommentWindowEntity();
                    entity.isHide = false;
                    entity.polysaidadapter = true;
                    entity.IsVideoShow = 0;
                    entity.VideoShowId = data.Id;
                    entity.evaluationOfGodEntity = data;
                    entity.nickName = data.NickName;
                    EventBus.getDefault().post(entity);
                }else{
                    activity.callbackNeedLogin();
                }
            }
        });
        // The profile opens in "self" mode for the current user and in "other" mode with userId
        // for anyone else.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if(activity.checkIfLogined()) {
                    Intent intent = new Intent(context, MyselfInfoActivity.class);
                    if (data.UserID == GlobalApplication.spUtil.getLong("UserID", 0)) {
                        intent.putExtra("type", "self");
                    } else {
                        intent.putExtra("type", "other");
                        intent.putExtra("userId", data.UserID);
                    }
                    activity.startActivity(intent);
                }else{
                    activity.callbackNeedLogin();
                }
            }
        });
        layout_praise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if(activity.checkIfLogined()) {
                    // Praise and trample exclude each other, and each can be done only once. The
                    // flag and count change locally before the request is sent.
                    if (!data.IsCai && !data.IsZan) {
                        data.IsZan = true;
                        data.TopCount++;
                        // notifyDataSetChanged runs getView again, so the highlighted icon and the
                        // new count show before the POST returns; the local change stays even if
                        // the request fails.
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("VideoShowId", data.Id);
                        fragment.ajaxOfPost("http://m.portal.example/api/AppVideoShow/VideoCommentZan", params, false);
                    }
                }else{
                    activity.callbackNeedLogin();
                }
            }
        });
        // Trample mirrors praise with IsCai and StepCount, and is likewise refused once either
        // flag is set, so a row can carry at most one of the two.
        layout_trample.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if(activity.checkIfLogined()) {
                    if (!data.IsZan && !data.IsCai) {
                        data.IsCai = true;
                        data.StepCount++;
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("VideoShowId", data.Id);
                        fragment.ajaxOfPost("http://m.portal.example/api/AppVideoShow/VideoCommentCai", params, false);
                    }
                }else{
                    activity.callbackNeedLogin();
                }
            }
        });
        // Share flow: build the long detail link, wrap it with a login or no-login prefix, ask the
        // short-URL service for it, then open the share board when that request answers.
        layout_reprint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // Stored before the asynchronous request so that setShareContent, which runs in
                // the callback, reads this row and not one bound later.
                sharePosition = position;
                String url = "http://m.portal.example/VideoShow/GodCommentDetail?id=" + data.Id;
                if(activity.checkIfLogined()){
                    try {
                        // Logged-in links take the prefix, the user ID, "&url=" and the
                        // percent-encoded detail link. UTF-8 is a charset every Java platform must
                        // support, so this catch is not reached in practice.
                        url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode(url, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        // Logged-out links use the no-login prefix followed only by the encoded
                        // detail link.
                        url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode(url, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if(StringUtil.notEmpty(url)){
                    // The wrapped link is passed to the short-URL service, encoded as its url
                    // parameter.
                    url = "http://m.portal.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
                }
                // AQuery shows this dialog while the request runs and closes it when the callback
                // is delivered.
                ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage("加载中...");
                aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        // On HTTP 200 the body is parsed as an Element; a null parse shows a toast
                        // and returns without sharing. A "success" status stores the data in
                        // shorturl, and an "error" status changes nothing.
                        if (status.getCode() == 200) {
                            Element element = JSON.parseObject(object, Element.class);
                            if (element == null) {
                                GlobalApplication.getInstance().showToast(this.getClass().getSimpleName() + "-json数据解析失败");
                                return;
                            }
                            if ("success".equals(element.Status)) {
                                shorturl = element.getDatas();
                            } else if ("error".equals(element.Status)) {

                            }
                        }
                        // Reached for any non-200 status and for any parsed status, so the share
                        // board still opens when the short-URL request fails.
                        gotoShare(v);
                    }
                });
            }
        });
        // Following is instant locally: the handler changes the rows and then POSTs AddRelation.
        // An already-followed author goes through a confirmation dialog first.
        layout_attention.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if(activity.checkIfLogined()) {
                    if (data.RelationState == -1) {
                        // Following is applied to every row by the same author, so all of their
                        // comments show the followed state at once.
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
                        // Sent after the redraw; the false flag is passed through to the
                        // fragment's ajaxOfPost unchanged.
                        fragment.ajaxOfPost("http://m.portal.example/api/AppUserInfo/AddRelation", params, false);
                    } else {
                        // Both relation states 0 and 1 land here, so unfollowing is offered from
                        // "followed" and from "mutual".
                        showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", data.UserID,position);
                    }
                }else{
                    activity.callbackNeedLogin();
                }
            }
        });
        // A new action popup is built on every click and stored in the fields, so the handlers
        // inside always refer to the popup of the latest click.
        arrow_down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity.checkIfLogined()) {
                    mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_exceptional, null);
                    // The popup is full width, as tall as its content and focusable; a transparent
                    // background is set so only the popup's own layout is visible.
                    mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));// 设置背景透明
                    // It is anchored to the activity's mViewPager view at the bottom center; the
                    // animation, focus and outside-touch settings take effect through the update()
                    // call that follows.
                    mPopupWindow.showAtLocation((View) activity.findViewById(R.id.mViewPager), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                    // 使其聚集
                    mPopupWindow.setFocusable(true);
                    // 设置允许在外点击消失
                    mPopupWindow.setOutsideTouchable(true);
                    // 刷新状态
                    mPopupWindow.update();
                    // Every way the popup closes, whether by cancel views, outside touch or an
                    // option click, goes through dismiss and so hides the overlay shown just
                    // below.
                    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mCanversLayout.setVisibility(View.GONE);
                        }
                    });
                    mCanversLayout.setVisibility(View.VISIBLE);
                    RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);
                    RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);
                    RelativeLayout rl_sayhi = (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi);
                    RelativeLayout rl_look_garden = (RelativeLayout) mPopView.findViewById(R.id.rl_look_garden);
                    RelativeLayout rl_bean = (RelativeLayout) mPopView.findViewById(R.id.rl_bean);
                    RelativeLayout rl_send_gift = (RelativeLayout) mPopView.findViewById(R.id.rl_send_gift);
                    RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);
                    View view = (View) mPopView.findViewById(R.id.view);
                    View view_cancle = (View) mPopView.findViewById(R.id.view_cancle);
                    // Both the cancel row and the view_cancle area only close the popup.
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
                    // The whole entity travels as an intent extra, so EvaluationOfGodEntity must
                    // be Serializable or Parcelable for putExtra to accept it.
                    rl1.setOnClickListener(new OnClickListener() {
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
                    // Report stores this row in sharePosition because the report dialog's submit
                    // handler later reads the target user and comment from getItem(sharePosition).
                    rl_report.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            sharePosition = position;
                            showReport();
                        }
                    });
                    // Chat starts with the author's ID after a fixed prefix. A missing nickname is
                    // replaced by a fixed label in both name extras, and a missing avatar by a
                    // fixed image URL.
                    rl_sayhi.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            clickPosition = position;
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("userId", "yhs" + data.UserID);
                            if (StringUtil.empty(data.NickName)) {
                                intent.putExtra("toChatNiceName", "暂无");
                            } else {
                                intent.putExtra("toChatNiceName", data.NickName);
                            }
                            if (StringUtil.empty(data.HeadImg)) {
                                intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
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
                    // These three options open MyPolySaidActivity for the author and differ only
                    // in polySaidPostion: 2, 1 and 0.
                    rl_look_garden.setOnClickListener(new OnClickListener() {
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
                    rl_bean.setOnClickListener(new OnClickListener() {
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
                    rl_send_gift.setOnClickListener(new OnClickListener() {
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
                }else{
                    activity.callbackNeedLogin();
                }
            }
        });
        // The comment screen needs the video type, which is a field on each of five fragment
        // classes. from selects the cast, and a fragment of another class than from names throws
        // ClassCastException.
        layout_comment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity.checkIfLogined()) {
                    int videotype = -1;
                    if(from==1){
                        videotype = ((SerialDetailFragment)fragment).VideoType;
                    }else if(from==2){
                        videotype = ((SerialNovelDetailFragment)fragment).VideoType;
                    }else if(from==3){
                        videotype = ((SerialDetailVideoFragment)fragment).VideoType;
                    }else if(from==4){
                        videotype = ((ShortFilmCommentFragment)fragment).VideoType;
                    }else if(from==5){
                        videotype = ((SerialCommentFragment)fragment).VideoType;
                    }
                    Intent intent = new Intent(context, ExceptionalCommentActivity.class);
                    intent.putExtra("VideoShowType", videotype);
                    intent.putExtra("CommentId", data.Id);
                    // serialId comes from the intent that started the activity, with 0 if it was
                    // not supplied.
                    intent.putExtra("serialId",activity.getIntent().getIntExtra("serialId", 0));
                    activity.startActivity(intent);
                }else{
                    activity.callbackNeedLogin();
                }
            }
        });
        // Tapping the text opens the same comment screen but passes ContentType instead of
        // VideoShowType.
        tv_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(activity.checkIfLogined()) {
                    Intent intent = new Intent(context, ExceptionalCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.Id);
                    intent.putExtra("serialId",activity.getIntent().getIntExtra("serialId", 0));
                    activity.startActivity(intent);
                }else{
                    activity.callbackNeedLogin();
                }
            }
        });
        // Passes the owner and ID of the parent video show plus this comment's ID; the button is
        // hidden on every row bound above, so this runs only if something else makes it visible.
        iv_redpackets_share.setOnClickListener(new OnClickListener() {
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

    private final Rect mRect = new Rect();
    private BitmapRegionDecoder mDecoder;
    /**
     * Builds the report dialog for the row at sharePosition: the text box is required, and the
     * tags joined by getCkeckData are appended to it.
     */
    private void showReport() {
        // setUpData appends five tags, so the list is cleared first to keep repeated openings from
        // stacking duplicates.
        mTags_live.clear();
        // Resets app-wide report state before the tag list is built; tags is the list that
        // getCkeckData later joins into the message.
        GlobalApplication.getInstance().count = 1;
        GlobalApplication.getInstance().tags.clear();
        GlobalApplication.getInstance().isNext = true;
        view = View.inflate(activity, R.layout.dialog_to_report, null);
        // The dialog object is created once and reused; each call gives it a freshly inflated
        // content view.
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(activity);
        lp.width = screen[0];
        // The dialog spans screen[0] and 60 percent of screen[1], so a screen[1] of 1920 gives
        // 1152 after truncation to int.
        lp.height = (int) (screen[1] * 0.6);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        mTagListView_live = (TagListView) view.findViewById(R.id.tagview_live);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        choose_cam.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty and only shows a toast; the dialog stays
                // open.
                if(StringUtil.empty(et_content.getText().toString().trim())){
                    activity.showToast("请输入举报内容！");
                }else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("ToUserId", getItem(sharePosition).UserID);
                    if(StringUtil.notEmpty(getCkeckData())){
                        // With text "spam" and tags "A,B", ContentMsg becomes "spam,A,B"; with no
                        // tags it is the trimmed text alone.
                        params.put("ContentMsg", et_content.getText().toString().trim()+","+getCkeckData());
                    }else{
                        params.put("ContentMsg", et_content.getText().toString().trim());
                    }
                    params.put("Type", 5);
                    params.put("ReportId", getItem(sharePosition).Id);
                    // The request goes out and the dialog closes at once, without waiting for the
                    // reply.
                    fragment.ajaxOfPost("http://m.portal.example/api/AppUserInfo/ReportingInfo", params, true);
                    dialog.dismiss();
                }
            }
        });
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Clicking a tag sets isNext only when the tag is checked after the click; unchecking
        // leaves it unchanged.
        mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                if(tag.isChecked()){
                    GlobalApplication.getInstance().isNext = true;
                }
            }
        });
        // Must run after mTagListView_live has been found in the new view, because setUpData hands
        // the tags to it.
        setUpData();
        dialog.show();
    }
    private TagListView mTagListView_live;
    private List<Tag> mTags_live = new ArrayList<>();

    /**
     * Adds five preset tags, each checked at the start and all with ID 1, then gives the list to
     * the tag view.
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
     * Joins the titles in GlobalApplication's tags list with commas and removes the trailing
     * comma: two tags A and B give "A,B,", which becomes "A,B". An empty list returns "".
     */
    private String getCkeckData() {
        String checkData = "";
        for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
            checkData = checkData + GlobalApplication.getInstance().tags.get(i).getTitle() + ",";
        }
        if (StringUtil.notEmpty(checkData)) {
            checkData = checkData.substring(0, checkData.length() - 1);
        }
        return checkData;
    }

    private View view;
    /**
     * Preset message number sent by showSayhi; a picked entry at index p sets it to p + 1, and the
     * default 9 matches the last of the nine entries in messages.
     */
    int messageid = 9;

    /**
     * Builds the greeting dialog: a picker fills the text box from the presets in messages, and
     * Send posts only the preset number to the user at sharePosition.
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
        iv_popu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopView = LayoutInflater.from(activity).inflate(R.layout.popuwindow_recommend, null);
                // The picker popup is as wide as layout_message and is shown directly below it.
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
                        // Only the index is kept for sending; picking the third entry (position 2)
                        // sets messageid to 3, while the edited box text is not sent.
                        messageid = position + 1;
                    }
                });
                // A background drawable is set so outside touches can dismiss the popup on
                // platform versions that require one.
                mPopupWindow.setBackgroundDrawable(new ColorDrawable());
                mPopupWindow.showAsDropDown(layout_message, 0, 0);
                mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                // 使其聚集
                mPopupWindow.setFocusable(true);
                // 设置允许在外点击消失
                mPopupWindow.setOutsideTouchable(true);
                // 刷新状态
                mPopupWindow.update();
            }
        });
        int[] screen = Utils.getScreenSize(activity);
        lp.width = screen[0];
        // The greeting dialog is shorter than the report dialog: 40 percent of screen[1], for
        // example 768 out of 1920.
        lp.height = (int) (screen[1] * 0.4);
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
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("Ids", getItem(sharePosition).UserID);
                params.put("MessageID", messageid);
                fragment.ajaxOfPost("http://m.portal.example/api/AppUserInfo/SendMessages", params, false);
                // The success toast shows as soon as the request is queued, before any server
                // reply.
                activity.showToast("发送成功");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Confirmation for unfollowing: confirm clears the relation on every row by that user and
     * POSTs Unfollow; cancel only closes the dialog. The position parameter is not read.
     */
    private void showDialog(String title, String content, String sure, String cancle, final int id,final int position) {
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
        tv_dialog_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row whose author matches id goes back to -1, the same way following
                // updates all rows by one author.
                for (int i = 0; i < getCount(); i++) {
                    if (getItem(i).UserID == id) {
                        getItem(i).RelationState = -1;
                    }
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("touserid", id);
                fragment.ajaxOfPost("http://m.portal.example/api/AppUserInfo/Unfollow", params, false);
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
     * Downloads a GIF on a background thread and shows it in the movie view. On success the bytes
     * are also put in GlobalApplication.mCache under the URL; on failure the view gets an error
     * background.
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
                    // The whole body is collected in memory through a 1024-byte buffer before the
                    // view gets it.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = null;
                    in = conn.getInputStream();
                    // Only an HTTP 200 reads the body; any other code returns null, which
                    // onPostExecute treats as a failure.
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
                    } else {
                        return null;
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
            protected void onPostExecute(byte[] gifbyte) {
                // On success the start button and progress bar are hidden, and the static image
                // turns INVISIBLE, keeping its space while the GIF view takes over.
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
     * Only called from the share callback; the view argument is not used.
     */
    public void gotoShare(View view) {
        setShareContent();
    }

    /**
     * Builds and shows the share board for the row at sharePosition. The thumbnail is the row's
     * picture URL when there is one, otherwise the app icon.
     */
    private void setShareContent() {
        UMImage localImage;
        if(getItem(sharePosition).VideoPictureInfo!=null){
            if(StringUtil.empty(getItem(sharePosition).VideoPictureInfo.SourceUrl)){
                localImage = new UMImage(activity, R.drawable.icon_app);
            }else{
                localImage = new UMImage(activity, getItem(sharePosition).VideoPictureInfo.SourceUrl);//网络图片
            }
        }else{
            localImage = new UMImage(activity, R.drawable.icon_app);
        }

        // The link is rebuilt here with the same login or no-login prefixes as the share click,
        // independent of the short-URL reply.
        String goods_url = "http://m.portal.example/VideoShow/GodCommentDetail?id=" + getItem(sharePosition).Id;
        if(activity.checkIfLogined()){
            try {
                goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode("http://m.portal.example/VideoShow/GodCommentDetail?id=" + getItem(sharePosition).Id, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            try {
                goods_url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.portal.example/VideoShow/GodCommentDetail?id=" + getItem(sharePosition).Id, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // The shared card carries the link, the thumbnail, a fixed title and the comment text as
        // its description.
        UMWeb web = new UMWeb(goods_url);
        web.setThumb(localImage);
        web.setTitle("友画说-聚说");
        web.setDescription(getItem(sharePosition).Content);
        CustomShareBoard shareBoard = new CustomShareBoard(activity,web);
        shareBoard.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Set from the short-URL service's data when its status is "success"; it keeps its last value
     * between shares.
     */
    String shorturl;
    /**
     * Nine preset greetings for the picker; MessageID is an entry's index plus one, so the list
     * order must match the numbering the server uses.
     */
    private String[] messages = new String[]{"不好意思,冒昧打扰,可以认识一下吗?", "你好,看你的资料不错,可以聊聊吗?", "你好,希望我们能有进一步的了解", "你好,有兴趣互相认识一下吗?", "能在这里遇见也算缘分,我们聊聊吧！", "嗨,可以聊聊吗?", "很高兴在这里遇见你,交个朋友吧!", "寻找有缘人,聊聊?", "我上线啦!一起聊聊人生吧!"};

}
