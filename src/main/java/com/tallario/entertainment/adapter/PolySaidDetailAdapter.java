/*
 * Binds each EvaluationOfGodEntity row of a comment list to one item layout. It picks a picture
 * grid, a video player, a voice player or a text-only body by ContentType, then wires every
 * control in the row to login checks, server posts, share flows and other activities. The host
 * activity is cast from the context according to `from`, and it supplies the login check, sound
 * effect and ajax helpers that every listener calls. Praise, trample and follow clicks change the
 * entity in the adapter's list and redraw before posting, so the row updates without waiting for a
 * reply. sharePosition is written by the share and report clicks and read later by
 * setShareContent, the report submit and showSayhi, so those must run after the click that set it.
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
import android.view.WindowManager.LayoutParams;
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
import android.widget.TextView.BufferType;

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
import com.tallario.entertainment.entity.PolySaidCommentWindowEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.EntertainmentAllCommentActivity;
import com.tallario.entertainment.ui.ExceptionalCommentActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.PhotoLookBigActivity;
import com.tallario.entertainment.ui.PolySaidCommentActivity;
import com.tallario.entertainment.ui.RedPacketInviteActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.base.BaseActivity;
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
 * getItem(position) supplies the EvaluationOfGodEntity for a row, and
 * getCount/notifyDataSetChanged come from BaseListAdapter. Listeners close over the row's entity,
 * so they mutate the same object the list holds.
 */
public class PolySaidDetailAdapter extends BaseListAdapter<EvaluationOfGodEntity> {

    /**
     * Used for inflating rows, building intents, loading Glide images and reading drawables. It is
     * the same object as activity.
     */
    private Context context;
    /**
     * Recreated on every getView call, so the AQuery used by a share callback or getImage is the
     * one from the most recently bound row.
     */
    protected AQuery aq;
    /**
     * Shared by the arrow-down action popup and the greeting preset list. Dismiss listeners act on
     * whichever popup this field holds at the moment of the click, which is the last one opened.
     */
    private PopupWindow mPopupWindow;
    private View mPopView;
    /**
     * Overlay supplied by the host screen. It is made visible while the arrow-down popup is open,
     * and the popup's dismiss listener hides it again.
     */
    private RelativeLayout mCanversLayout;

    /**
     * from selects the host type: 0 expects a PolySaidCommentActivity, and anything else expects
     * an EntertainmentAllCommentActivity. A context of another class makes the cast throw
     * ClassCastException at construction.
     */
    public PolySaidDetailAdapter(Context context,
                                 RelativeLayout mCanversLayout, int from ) {
        super(context);
        this.context = context;
        this.from = from;
        // The cast is done once here so that the listeners can call BaseActivity helpers such as
        // checkIfLogined, callbackNeedLogin and ajaxOfPost without re-checking the type.
        if (from == 0)
            activity = (PolySaidCommentActivity) context;
        else
            activity = (EntertainmentAllCommentActivity) context;
        this.mCanversLayout = mCanversLayout;
    }

    /**
     * Besides choosing the host cast, it picks which EventBus event tv_evaluation posts. It also
     * decides whether the red-packet share icon may appear on the user's own entries, which only
     * happens for 0.
     */
    private int from;
    private BaseActivity activity;

    /**
     * Index of the row whose share or report was last started. It is read later by
     * setShareContent, the report submit button and showSayhi's send button, so it must be set
     * before any of them run.
     */
    private int sharePosition;
    /**
     * Receives the Datas string of a successful short-link response in the share flow.
     */
    String shorturl;
    /**
     * Content view of the last report or greeting dialog. It is overwritten each time showReport
     * or showSayhi inflates a new layout.
     */
    private View view;
    private TagListView mTagListView_live;
    private final Rect mRect = new Rect();
    private BitmapRegionDecoder mDecoder;
    /**
     * Ids of entries whose video start has already been reported during this adapter's lifetime.
     * Replaying the same video therefore sends the watch-count update and bumps WatchCount only
     * once.
     */
    List<Integer> videoid = new ArrayList<Integer>();
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = View.inflate(context, R.layout.item_polysaid_detail, null);
        }
        final EvaluationOfGodEntity data = getItem(position);
        LinearLayout ll_choose_next = AbViewHolder.get(view, R.id.ll_choose_next);
        ImageView iv_redpackets = AbViewHolder.get(view, R.id.iv_redpackets);
        ImageView iv_next1 = AbViewHolder.get(view, R.id.iv_next1);
        ImageView iv_next2 = AbViewHolder.get(view, R.id.iv_next2);
        ImageView iv_next4 = AbViewHolder.get(view, R.id.iv_next4);
        ImageView iv_next5 = AbViewHolder.get(view, R.id.iv_next5);
        TextView tv_next3 = AbViewHolder.get(view, R.id.tv_next3);
        TextView tv_evaluation = AbViewHolder.get(view, R.id.tv_evaluation);
        JCVoicePlayerStandard jcVoicePlayer=AbViewHolder.get(view, R.id.voice_player);
        RelativeLayout rl_play_voice=AbViewHolder.get(view, R.id.rl_play_voice);
        TextView tv_person = AbViewHolder.get(view, R.id.tv_person);
        TextView tv_type = AbViewHolder.get(view, R.id.tv_type);
        RoundImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
        TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
        ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
        TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
        LinearLayout layout_sex = AbViewHolder.get(view, R.id.layout_sex);
        TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);
        ImageView arrow_down = AbViewHolder.get(view, R.id.arrow_down);
        ImageView iv_redpackets_share = AbViewHolder.get(view, R.id.iv_redpackets_share);
        LinearLayout layout_attention = AbViewHolder.get(view, R.id.layout_attention);
        TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
        LinearLayout layout_trample = AbViewHolder.get(view, R.id.layout_trample);
        LinearLayout layout_reprint = AbViewHolder.get(view, R.id.layout_reprint);
        LinearLayout layout_praise = AbViewHolder.get(view, R.id.layout_praise);
        LinearLayout layout_comment = AbViewHolder.get(view, R.id.layout_comment);
        LinearLayout layout = AbViewHolder.get(view, R.id.layout_long);
        TextView tv_praise = AbViewHolder.get(view, R.id.tv_praise);
        TextView tv_trample = AbViewHolder.get(view, R.id.tv_trample);
        TextView tv_comment = AbViewHolder.get(view, R.id.tv_comment);
        TextView tv_add_attention = AbViewHolder.get(view, R.id.tv_add_attention);
        TextView tv_add = AbViewHolder.get(view, R.id.tv_add);
        TextView tv_watch_count = AbViewHolder.get(view, R.id.tv_watch_count);
        TextView tv_video_time = AbViewHolder.get(view, R.id.tv_video_time);
        JCVideoPlayerStandard jcVideoPlayer =AbViewHolder.get(view, R.id.custom_videoplayer);
        RelativeLayout rl_video=AbViewHolder.get(view, R.id.rl_video);
        RelativeLayout rl_picture=AbViewHolder.get(view, R.id.rl_picture);
        RelativeLayout rl_iv3=AbViewHolder.get(view, R.id.rl_iv3);
        ImageView iv1 = AbViewHolder.get(view, R.id.iv1);
        ImageView iv2 = AbViewHolder.get(view, R.id.iv2);
        ImageView iv3 = AbViewHolder.get(view, R.id.iv3);
        TextView tv_iv3 = AbViewHolder.get(view, R.id.tv_iv3);


        aq = new AQuery(context);
        int contenttype = data.ContentType;
        // ll_choose_next is hidden on every bind, so the navigation strip stays off regardless of
        // the recycled row's previous state.
        aq.id(ll_choose_next).gone();

        // Tapping the red packet opens the reward flow only for a logged-in user who is not the
        // entry's author. On the user's own entry the tap does nothing, and a logged-out user is
        // sent to the login callback.
        iv_redpackets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    // UserID read from preferences with 0 as the default, so a missing stored id
                    // compares as 0 against the author id.
                    if (data.UserID != GlobalApplication.spUtil.getLong("UserID", 0)) {
                        activity.showExceptional(data.UserID, data.Id, data.HeadImg, 7);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        // ContentType 0 shows the picture grid and hides the video and voice sections. Types 1 to
        // 3 below each show at most one section. A value outside 0 to 3 touches none of the three,
        // so a recycled row keeps the sections of its previous item.
        if (contenttype == 0) {
            rl_picture.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.GONE);
            rl_play_voice.setVisibility(View.GONE);
            // Index 0 of the returned pair is what the dialogs below use for width, and index 1
            // for height. Thumbnail heights here are fractions of index 0.
            final  int [] screen=Utils.getScreenSize(activity);
            final String [] images;
            final ArrayList<String> imagesbigs=new ArrayList<String>();
            // MultiplePaths is a comma-separated list of image URLs. An empty value yields a
            // zero-length array, which the switch turns into a hidden picture section.
            if(StringUtil.notEmpty(data.VideoPictureInfo.MultiplePaths)){
                images=data.VideoPictureInfo.MultiplePaths.split(",");
            }else{
                images=new String[0];
            }


            // Copies the paths into an ArrayList because Intent.putExtra takes a Serializable
            // list. The full-screen viewer gets every image, including those beyond the three
            // thumbnails.
            for(int i=0;i<images.length;i++){
                imagesbigs.add(images[i]);
            }

            // Each thumbnail opens the same full list and differs only in the start index (0, 1,
            // 2). The user can then page to images that have no thumbnail.
            iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls",imagesbigs);
                    intent.putExtra("pos", 0);
                    activity.startActivity(intent);
                }
            });

            iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls",imagesbigs);
                    intent.putExtra("pos", 1);
                    activity.startActivity(intent);

                }
            });

            iv3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,
                            PhotoLookBigActivity.class);
                    intent.putExtra("totalImgUrls",imagesbigs);
                    intent.putExtra("pos", 2);
                    activity.startActivity(intent);

                }
            });
            // Layout depends on the image count. For example, 5 paths fall into default: three
            // thumbnails are shown and tv_iv3 overlays the third with "+2".
            switch (images.length){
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
                    // A single image gets half of the screen width as its height; a 1080 width
                    // gives 540.
                    ViewGroup.LayoutParams para=iv1.getLayoutParams();
                    para.height=screen[0]/2;
                    iv1.setLayoutParams(para);
                    Glide.with(context) .load(images[0]).centerCrop() .placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default) .dontAnimate().into(iv1);
                    break;
                case 2:
                    rl_picture.setVisibility(View.VISIBLE);
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.GONE);
                    rl_iv3.setVisibility(View.GONE);
                    tv_iv3.setVisibility(View.GONE);
                    // iv1's LayoutParams object is set on iv2 as well, so both thumbnails share
                    // one params instance and one height.
                    ViewGroup.LayoutParams para2=iv1.getLayoutParams();
                    para2.height=screen[0]/2;
                    iv1.setLayoutParams(para2);
                    iv2.setLayoutParams(para2);
                    Glide.with(context) .load(images[0]).centerCrop() .placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default) .dontAnimate().into(iv1);
                    Glide.with(context) .load(images[1]).centerCrop() .placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default) .dontAnimate().into(iv2);
                    break;
                case 3:
                    rl_picture.setVisibility(View.VISIBLE);
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    rl_iv3.setVisibility(View.VISIBLE);
                    tv_iv3.setVisibility(View.GONE);
                    // Three thumbnails each get a third of the width as height; 1080 gives 360.
                    // iv3 uses its own params because it sits inside rl_iv3.
                    ViewGroup.LayoutParams para3=iv1.getLayoutParams();
                    ViewGroup.LayoutParams para33=iv3.getLayoutParams();
                    para3.height=screen[0]/3;
                    para33.height=screen[0]/3;
                    iv1.setLayoutParams(para3);
                    iv2.setLayoutParams(para3);
                    iv3.setLayoutParams(para33);
                    Glide.with(context) .load(images[0]).centerCrop() .placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default) .dontAnimate().into(iv1);
                    Glide.with(context) .load(images[1]).centerCrop() .placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default) .dontAnimate().into(iv2);
                    Glide.with(context) .load(images[2]).centerCrop() .placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default) .dontAnimate().into(iv3);
                    break;
                default:
                    rl_picture.setVisibility(View.VISIBLE);
                    iv1.setVisibility(View.VISIBLE);
                    iv2.setVisibility(View.VISIBLE);
                    iv3.setVisibility(View.VISIBLE);
                    rl_iv3.setVisibility(View.VISIBLE);
                    tv_iv3.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams para4=iv1.getLayoutParams();
                    ViewGroup.LayoutParams para44=iv3.getLayoutParams();
                    para4.height=screen[0]/3;
                    para44.height=screen[0]/3;
                    iv1.setLayoutParams(para4);
                    iv2.setLayoutParams(para4);
                    iv3.setLayoutParams(para44);
                    // The count overlay reuses iv3's params, so it covers exactly the third
                    // thumbnail.
                    tv_iv3.setLayoutParams(para44);
                    Glide.with(context) .load(images[0]).centerCrop() .placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default) .dontAnimate().into(iv1);
                    Glide.with(context) .load(images[1]).centerCrop() .placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default) .dontAnimate().into(iv2);
                    Glide.with(context) .load(images[2]).centerCrop() .placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default) .dontAnimate().into(iv3);
                    // Shows how many images are not thumbnailed. For example, 7 paths give "+4".
                    tv_iv3.setText("+"+(images.length-3));
                    break;
            }
        } else if (contenttype == 1) {
            rl_picture.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            rl_play_voice.setVisibility(View.GONE);
            ViewGroup.LayoutParams para = jcVideoPlayer.getLayoutParams();
            int[] screen = Utils.getScreenSize(activity);
            if (StringUtil.empty(data.VideoSize)) {
                // Without a stored size, the height is the width minus 100; 1080 gives 980.
                para.height = screen[0] - 100;
                jcVideoPlayer.setLayoutParams(para);
            } else {
                // VideoSize is parsed as "<width>x<height>" with integer parts. A missing "x" or
                // non-numeric parts throw from the array index or from parseInt.
                String[] size = data.VideoSize.split("x");
                int imageWidth = Integer.parseInt(size[0]);
                int imageHeight = Integer.parseInt(size[1]);
                // Scales the height to a width of screen[0] - 40 in integer arithmetic. A 640x360
                // video on a 1080-wide screen gives (1040*360)/640 = 585.
                int height = (int) (((screen[0] - 40) * imageHeight) / imageWidth);

                // Caps the height at screen height minus 500. On a 1920-high screen a 360x640
                // portrait video computes 1848, which exceeds 1420, so 1420 is used.
                if ((height > (screen[1] - 500))) {
                    para.height = screen[1] - 500;
                    jcVideoPlayer.setLayoutParams(para);
                } else {
                    para.height = height;
                    jcVideoPlayer.setLayoutParams(para);
                }
            }


            // The cover comes from VideoPictureInfo.SourceUrl. When VideoPictureInfo is null,
            // Glide gets a null model and the row shows the poly_said_default drawable instead.
            Glide.with(activity)
                    .load(data.VideoPictureInfo == null ? null : data.VideoPictureInfo.SourceUrl)
                    .asBitmap()
                    .fitCenter()
                    .placeholder(R.drawable.poly_said_default)
                    .error(R.drawable.poly_said_default)
                    .dontAnimate()
                    .into(jcVideoPlayer.thumbImageView)
            ;
            jcVideoPlayer.setUp(data.VideoAudioUrl, "");
            // On the first start of this entry's video, reports the view to the server, increments
            // WatchCount on the entity itself and refreshes the label. It also stores the row in
            // onplayPosition. The videoid check keeps later starts from counting again.
            jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                @Override
                public void onClickStart() {
                    if(!videoid.contains(data.Id)){
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("commentId", data.Id);
                        activity.ajaxOfGet("http://m.host.example/api/AppVideoShow/UpdateGodCommentWatchCount", params, false);
                        // The local increment keeps the label right without a reload, and it
                        // survives recycling because it is written to the list's entity.
                        data.WatchCount = data.WatchCount + 1;
                        tv_watch_count.setText(data.WatchCount + "次播放");
                        onplayPosition = position;
                        videoid.add(data.Id);
                    }
                }
            });
            // The player decides when the count label hides and shows. These two callbacks only
            // toggle the label's visibility.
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
            // The label text is set on every bind, not only after a play, so a recycled row never
            // keeps another video's count.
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

        // On the user's own entry the action arrow and the follow button are hidden. INVISIBLE
        // keeps their space in the layout.
        if (data.UserID == GlobalApplication.spUtil.getLong("UserID",
                0)) {
            arrow_down.setVisibility(View.INVISIBLE);
            layout_attention.setVisibility(View.INVISIBLE);
            if(from == 0) {
                // The red-packet share icon appears only when hosted by PolySaidCommentActivity
                // and that activity's hasreward flag is set. In every other case it is hidden.
                if(((PolySaidCommentActivity)activity).hasreward) {
                    iv_redpackets_share.setVisibility(View.VISIBLE);
                }else {
                    iv_redpackets_share.setVisibility(View.GONE);
                }
            }else
                iv_redpackets_share.setVisibility(View.GONE);

        } else {
            arrow_down.setVisibility(View.VISIBLE);
            layout_attention.setVisibility(View.VISIBLE);
            // Other users' entries never show the red-packet share icon.
            iv_redpackets_share.setVisibility(View.GONE);


        }
        aq.id(imageView).image(data.HeadImg);
        tv_name.setText(data.NickName);
        // Sex true selects the male icon and background, and false selects the female pair.
        if (data.Sex) {
            iv_sex.setImageResource(R.drawable.garden_men);
            layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
        } else {
            iv_sex.setImageResource(R.drawable.girl);
            layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
        }
        // Appending "" converts the numeric Age to text. Passing an int directly would be taken as
        // a string resource id.
        tv_age.setText(data.Age + "");
        tv_createtime.setText(data.CreateTime);
        // SmileUtils turns the content into a Spannable. It is set with BufferType.SPANNABLE so
        // the spans stay attached. Empty content clears the text, so a recycled row shows nothing
        // stale.
        if (StringUtil.notEmpty(data.Content)) {
            Spannable span = SmileUtils.getSmiledText(activity, data.Content);
            // 设置内容
            tv_content.setText(span, BufferType.SPANNABLE);
        } else {
            tv_content.setText("");
        }
        // Zero counts show the action's label word instead of a number. Non-zero counts show the
        // number itself.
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
            // tv_next3 always shows a count, including "0". This differs from tv_comment, which
            // switches to a label at zero.
            tv_next3.setText("评0");
        } else {
            tv_comment.setText(data.CommentCount + "");
            tv_next3.setText("评" + data.CommentCount);
        }

        if (data.IsZan) {
            // setCompoundDrawables draws with the drawable's own bounds. Without setBounds to the
            // minimum size, the icon would have empty bounds and not appear.
            Drawable leftDrawable = context.getResources()
                    .getDrawable(
                            R.drawable.selfshow_mypraise);
            leftDrawable.setBounds(0, 0,
                    leftDrawable.getMinimumWidth(),
                    leftDrawable.getMinimumHeight());
            tv_praise.setCompoundDrawables(leftDrawable, null, null, null);

        } else {
            Drawable leftDrawable = context.getResources().getDrawable(
                    R.drawable.selfshow_praise);
            leftDrawable.setBounds(0, 0,
                    leftDrawable.getMinimumWidth(),
                    leftDrawable.getMinimumHeight());
            tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
        }

        // Same bounds rule as the praise icon; IsCai picks the highlighted trample icon.
        if (data.IsCai) {
            Drawable leftDrawable = context.getResources().getDrawable(
                    R.drawable.entertainment_trample_me);
            leftDrawable.setBounds(0, 0,
                    leftDrawable.getMinimumWidth(),
                    leftDrawable.getMinimumHeight());
            tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
        } else {
            Drawable leftDrawable = context.getResources().getDrawable(
                    R.drawable.entertainment_trample);
            leftDrawable.setBounds(0, 0,
                    leftDrawable.getMinimumWidth(),
                    leftDrawable.getMinimumHeight());
            tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
        }

        // 设置当前用户和该条记录用户的关注状态
        if (data.RelationState == -1) {
            // Only the unfollowed state (-1) shows the plus sign. Values other than -1, 0 and 1
            // change neither view, so a recycled row keeps its previous follow text.
            tv_add.setVisibility(View.VISIBLE);
            tv_add_attention.setText("关注");
        } else if (data.RelationState == 0) {
            tv_add.setVisibility(View.GONE);
            tv_add_attention.setText("已关注");
        } else if (data.RelationState == 1) {
            tv_add.setVisibility(View.GONE);
            tv_add_attention.setText("相互关注");
        }

        // The four arrows jump to the first, previous, next and last entries by id, and an id of 0
        // means there is none. Each arrow turns red with a listener when an id exists.
        if (data.FirstCommentID != 0) {
            aq.id(iv_next1).image(R.drawable.exceptional_next1_red);
            iv_next1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }

                    Intent intent = new Intent(context,
                            ExceptionalCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.FirstCommentID);
                    activity.startActivity(intent);
                }

            });
        } else {
            // With no target, the arrow turns gray and the listener is cleared. Otherwise a
            // recycled row would keep navigating to the previous item's target.
            aq.id(iv_next1).image(R.drawable.exceptional_next1_gray);
            iv_next1.setOnClickListener(null);
        }
        if (data.PrevCommentID != 0) {
            aq.id(iv_next2).image(R.drawable.exceptional_next2_red);
            iv_next2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each navigation opens ExceptionalCommentActivity with this entry's
                    // ContentType and the target CommentId. The arrows differ only in which id
                    // they pass.
                    if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                        activity.sound.playSoundEffect();
                    }
                    Intent intent = new Intent(context,
                            ExceptionalCommentActivity.class);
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
                    Intent intent = new Intent(context,
                            ExceptionalCommentActivity.class);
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
                    Intent intent = new Intent(context,
                            ExceptionalCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.LastCommentID);
                    activity.startActivity(intent);
                }

            });
        } else {
            aq.id(iv_next5).image(R.drawable.exceptional_next5_gray);
            iv_next5.setOnClickListener(null);
        }


        // Opening the reply window goes through EventBus rather than a direct call. from 0 posts
        // PolySaidCommentWindowEntity with polysaidadapter false, and other hosts post
        // HotCommentWindowEntity with polysaidadapter true. Both events carry the whole entity and
        // its author's nickname.
        tv_evaluation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    if (from == 0) {
                        PolySaidCommentWindowEntity event = new PolySaidCommentWindowEntity();
                        event.isHide = false;
                        event.polysaidadapter = false;
                        event.IsVideoShow = 0;
                        event.VideoShowId = data.Id;
                        event.evaluationOfGodEntity = data;
                        event.nickName = data.NickName;
                        EventBus.getDefault().post(event);
                    } else {
                        HotCommentWindowEntity event = new HotCommentWindowEntity();
                        event.isHide = false;
                        event.polysaidadapter = true;
                        event.IsVideoShow = 0;
                        event.VideoShowId = data.Id;
                        event.evaluationOfGodEntity = data;
                        event.nickName = data.NickName;
                        EventBus.getDefault().post(event);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        // 点击头像展示个人资料页
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }

                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(context,
                            MyselfInfoActivity.class);
                    // Tapping the user's own avatar opens the profile in "self" mode without an
                    // id. Any other author is opened as "other" with their UserID.
                    if (data.UserID == GlobalApplication.spUtil.getLong(
                            "UserID", 0)) {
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

        layout_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    // Praise and trample are mutually exclusive and one-shot: once either flag is
                    // set, both buttons return without doing anything. This gives one vote per
                    // entry per user in the local state.
                    if (data.IsCai || data.IsZan) {
                        return;
                    }
                    // The entity is updated and redrawn before the post, so the count and icon
                    // change at once. The server call only records the vote.
                    data.IsZan = true;
                    data.TopCount = data.TopCount + 1;
                    notifyDataSetChanged();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", GlobalApplication.spUtil.getLong(
                            "UserID", 0));
                    params.put("VideoShowId", data.Id);
                    activity.ajaxOfPost("http://m.host.example/api/AppVideoShow/VideoCommentZan", params,
                            false);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });

        layout_trample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }

                if (activity.checkIfLogined()) {
                    if (data.IsZan || data.IsCai) {
                        return;
                    }
                    // Mirrors the praise flow. It sets IsCai and bumps StepCount, then redraws and
                    // posts the trample.
                    data.IsCai = true;
                    data.StepCount = data.StepCount + 1;
                    notifyDataSetChanged();
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", GlobalApplication.spUtil.getLong(
                            "UserID", 0));
                    params.put("VideoShowId", data.Id);
                    activity.ajaxOfPost("http://m.host.example/api/AppVideoShow/VideoCommentCai", params,
                            false);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        layout_reprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                // Records the row so the asynchronous callback and setShareContent later read the
                // same entry, even if other rows are bound meanwhile.
                sharePosition = position;
                // This plain detail URL survives only if encoding throws. The UTF-8 charset is
                // guaranteed on every Java platform, so the branches below normally replace it.
                String url = "http://m.host.example/VideoShow/GodCommentDetail?id="
                        + getItem(sharePosition).Id;

                if (activity.checkIfLogined()) {
                    try {

                        // Logged-in users get the login share prefix with their UserID and the
                        // encoded detail URL as its url parameter. Logged-out users get the other
                        // prefix with the encoded URL alone.
                        url = Constant.SHARE_PRE_LOGIN
                                + GlobalApplication.spUtil.getLong("UserID", 0)
                                + "&url="
                                + URLEncoder
                                .encode("http://m.host.example/VideoShow/GodCommentDetail?id="
                                                + getItem(sharePosition).Id,
                                        "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        url = Constant.SHARE_PRE_NOLOGIN
                                + URLEncoder
                                .encode("http://m.host.example/VideoShow/GodCommentDetail?id="
                                                + getItem(sharePosition).Id,
                                        "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (StringUtil.notEmpty(url)) {
                    // The share URL is itself query-encoded and sent to the short-link endpoint.
                    // The response arrives in the callback below.
                    url = "http://m.host.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
                }
                ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage("加载中...");
                // AQuery shows the ProgressDialog while the request runs and dismisses it when the
                // callback fires.
                aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>(){
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        // A non-200 status skips parsing and goes straight to the share board.
                        // Only a 200 reply whose JSON fails to parse stops the share, with a toast
                        // and an early return.
                        if(status.getCode() == 200) {
                            Element element = JSON.parseObject(object, Element.class);
                            if (element == null) {
                                GlobalApplication.getInstance().showToast(this.getClass().getSimpleName() + "-json数据解析失败");
                                return;
                            }else{
                                if ("success".equals(element.Status)) {
                                    shorturl = element.getDatas();
                                } else if ("error"
                                        .equals(element.Status)) {
                                }
                            }
                        }
                        // Runs for every outcome except the parse failure above. gotoShare ignores
                        // its argument and builds the share from sharePosition.
                        gotoShare(v);
                    }
                });
            }
        });
        layout_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }

                if (activity.checkIfLogined()) {
                    // 返回值 -1 未关注, 0已关注,1相互关注
                    if (data.RelationState == -1) {
                        // Following marks every row by the same author as followed (0). All of
                        // that author's entries in the list then update in one redraw before
                        // AddRelation is posted.
                        for (int i = 0; i < getCount(); i++) {
                            if (getItem(i).UserID == data.UserID) {
                                getItem(i).RelationState = 0;
                            }
                        }
                        data.RelationState = 0;
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("userid",
                                GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("touserid", data.UserID);
                        activity.ajaxOfPost("http://m.host.example/api/AppUserInfo/AddRelation", params, false);
                    } else {
                        // Already-followed states (0 or 1) go through the confirmation dialog. The
                        // dialog's confirm button does the unfollow.
                        showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消",
                                data.UserID, position);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        arrow_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    // A new popup and view are inflated on every tap and replace the previous ones
                    // held in mPopView and mPopupWindow.
                    mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_exceptional_all, null);

                    mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
                    // A transparent background drawable is what lets a PopupWindow react to
                    // outside touches and back presses on older Android versions. The
                    // outside-touch setting below relies on it.
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    // Anchored to the host's rl_view at the bottom centre. That view must exist in
                    // the host layout or findViewById returns null.
                    mPopupWindow.showAtLocation((View) activity.findViewById(R.id.rl_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                    mPopupWindow.setFocusable(true);
                    mPopupWindow.setOutsideTouchable(true);
                    mPopupWindow.update();
                    /**
                     * 设置窗口消失监听事件
                     */
                    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mCanversLayout.setVisibility(View.GONE);
                        }
                    });
                    // The overlay is shown after the popup so it dims the screen behind the action
                    // sheet.
                    mCanversLayout.setVisibility(View.VISIBLE);

                    ImageView iv_wechat = (ImageView) mPopView.findViewById(R.id.iv_wechat);
                    ImageView iv_wxcircle = (ImageView) mPopView.findViewById(R.id.iv_wxcircle);
                    ImageView iv_qq_on = (ImageView) mPopView.findViewById(R.id.iv_qq_on);
                    ImageView iv_qzone_on = (ImageView) mPopView.findViewById(R.id.iv_qzone_on);
                    ImageView iv_sina_on = (ImageView) mPopView.findViewById(R.id.iv_sina_on);
                    ImageView iv_sms_on = (ImageView) mPopView.findViewById(R.id.iv_sms_on);

                    RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);
                    RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);
                    RelativeLayout rl_sayhi= (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi);
                    RelativeLayout rl_look_garden= (RelativeLayout) mPopView.findViewById(R.id.rl_look_garden);
                    RelativeLayout rl_bean= (RelativeLayout) mPopView.findViewById(R.id.rl_bean);
                    RelativeLayout rl_send_gift= (RelativeLayout) mPopView.findViewById(R.id.rl_send_gift);
                    RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);
                    View view=mPopView.findViewById(R.id.view);

                    View view_cancle=mPopView.findViewById(R.id.view_cancle);
                    // Both the area above the sheet and the cancel row simply close the popup,
                    // which also hides the overlay through the dismiss listener.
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
                    // Reprint passes the entry's VideoShowID. For any content other than text
                    // (ContentType 2), it also passes the media URL as imagepath.
                    rl1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            Intent intent=new Intent(activity,ReprintActivity.class);
                            intent.putExtra("videoshowid",data.VideoShowID);
                            if(contenttype!=2){
                                intent.putExtra("imagepath",data.VideoAudioUrl);
                            }
                            activity.startActivity(intent);
                        }
                    });
                    rl_report.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            // Stores the row before opening the report dialog, because the
                            // dialog's submit button reads the target user and ReportId from
                            // sharePosition.
                            sharePosition = position;
                            showReport();
                        }
                    });
                    // Opens a one-to-one chat with the author. The chat id is the author's UserID
                    // with the "yhs" prefix, and a placeholder name and a fixed fallback image
                    // stand in when the nickname or avatar is empty.
                    rl_sayhi.setOnClickListener(new View.OnClickListener() {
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
                    // The three profile shortcuts open MyPolySaidActivity for the author in
                    // other-user mode. They differ only in the polySaidPostion extra (2 here, 1
                    // and 0 below).
                    rl_look_garden.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            Intent intent=new Intent(context,MyPolySaidActivity.class);
                            intent.putExtra("userid",data.UserID);
                            intent.putExtra("isOtherPolySaid",true);
                            intent.putExtra("polySaidPostion",2);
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
                            Intent intent=new Intent(context,MyPolySaidActivity.class);
                            intent.putExtra("userid",data.UserID);
                            intent.putExtra("isOtherPolySaid",true);
                            intent.putExtra("polySaidPostion",1);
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
                            Intent intent=new Intent(context,MyPolySaidActivity.class);
                            intent.putExtra("userid",data.UserID);
                            intent.putExtra("isOtherPolySaid",true);
                            intent.putExtra("polySaidPostion",0);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    activity.callbackNeedLogin();
                }

            }
        });
        // Both the comment button and the content text open this entry's own detail, using its own
        // Id rather than a navigation target.
        layout_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(context,
                            ExceptionalCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.Id);
                    activity.startActivity(intent);
                } else {
                    activity.callbackNeedLogin();
                }
            }

        });

        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    Intent intent = new Intent(context,
                            ExceptionalCommentActivity.class);
                    intent.putExtra("ContentType", data.ContentType);
                    intent.putExtra("CommentId", data.Id);
                    activity.startActivity(intent);
                } else {
                    activity.callbackNeedLogin();
                }
            }

        });

        // Starts the red-packet invite with the owner of the video show, the show id and this
        // entry's id. The icon is only visible under the conditions set above.
        iv_redpackets_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RedPacketInviteActivity.class);
                intent.putExtra("Uid",data.VideoShowUserID);
                intent.putExtra("Vid",data.VideoShowID);
                intent.putExtra("Cid",data.Id);
                activity.startActivity(intent);
            }
        });

        return view;
    }


    private void showReport() {
        // setUpData appends five tags on every call, so the list is cleared first or it would grow
        // by five each time the dialog opens. The global selection state (count, tags, isNext) is
        // reset for the same reason.
        mTags_live.clear();
        GlobalApplication.getInstance().count = 1;
        GlobalApplication.getInstance().tags.clear();
        GlobalApplication.getInstance().isNext = true;
        view = View.inflate(activity, R.layout.dialog_to_report, null);
        // One Dialog instance is created lazily and reused by showReport and showSayhi.
        // setContentView replaces its content each time.
        if (dialog == null)
            dialog = new Dialog(activity, R.style.action_sheet);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(activity);
        lp.width = screen[0];
        // The report sheet spans the full width and 60% of the height; a 1920 height gives 1152.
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
                // The trimmed text is required. Selected tags are optional and are appended after
                // it.
                if (StringUtil.empty(et_content.getText().toString().trim())) {
                    activity.showToast("请输入举报内容！");
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId",
                            GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("ToUserId",getItem(sharePosition).UserID);
                    if (StringUtil.notEmpty(getCkeckData())){
                        // ContentMsg joins the typed text and the selected tag titles with commas.
                        // For example, "spam" with tags A and B becomes "spam,A,B".
                        params.put("ContentMsg",et_content.getText().toString().trim()+","+getCkeckData());
                    }else {
                        params.put("ContentMsg",et_content.getText().toString().trim());}
                    params.put("Type", 5);
                    // Both the reported user and the reported entry come from sharePosition, which
                    // the report click set.
                    params.put("ReportId", getItem(sharePosition).Id);
                    activity.ajaxOfPost("http://m.host.example/api/AppUserInfo/ReportingInfo", params, true);

                }
            }
        });
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                // A tap on a checked tag sets the global isNext flag. The selection itself is kept
                // in the global tags list that getCkeckData reads.
                if (tag.isChecked()) {
                    GlobalApplication.getInstance().isNext = true;
                }
            }
        });
        setUpData();
        dialog.show();
    }

    // 举报标签
    private List<Tag> mTags_live = new ArrayList<Tag>();

    /**
     * Builds the five fixed report categories. Each has id 1 and starts checked, and the list is
     * then handed to the TagListView for display.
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
     * Joins the titles of the globally selected tags with commas and drops the trailing comma.
     * Tags A and B give "A,B," and then "A,B", while no selection returns an empty string.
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
     * Nine preset greetings. A choice is sent to the server as its index plus one, 1 to 9, rather
     * than as text.
     */
    private String[] messages = new String[]{"不好意思,冒昧打扰,可以认识一下吗?", "你好,看你的资料不错,可以聊聊吗?", "你好,希望我们能有进一步的了解", "你好,有兴趣互相认识一下吗?",
            "能在这里遇见也算缘分,我们聊聊吧！", "嗨,可以聊聊吗?", "很高兴在这里遇见你,交个朋友吧!", "寻找有缘人,聊聊?", "我上线啦!一起聊聊人生吧!"};
    /**
     * Starts at 9, the same id a tap on the last preset produces.
     */
    int messageid = 9;
    /**
     * Builds the greeting dialog in the shared dialog at full width and 40% of the height. A
     * dropdown lists the presets, and send posts only the chosen preset id for the user at
     * sharePosition.
     */
    private void showSayhi() {
        view = View.inflate(activity, R.layout.dialog_selfshow_sendmessage,
                null);
        if (dialog == null)
            dialog = new Dialog(activity, R.style.action_sheet);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        final EditText tv_message = (EditText) view.findViewById(R.id.tv_message);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        ImageView iv_popu = (ImageView) view.findViewById(R.id.iv_popu);
        LinearLayout layout_message = (LinearLayout) view.findViewById(R.id.layout_message);

        iv_popu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup replaces mPopupWindow each time. Its width is read from
                // layout_message at click time, when the dialog has already been laid out.
                mPopView = LayoutInflater.from(activity).inflate(R.layout.popuwindow_recommend, null);

                mPopupWindow = new PopupWindow(mPopView, layout_message.getWidth(), LayoutParams.WRAP_CONTENT, true);

                ListView lv_popu = (ListView) mPopView.findViewById(R.id.lv_popu);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.textview_recommend);
                for (int i = 0; i < messages.length; i++) {
                    adapter.add(messages[i]);
                }
                lv_popu.setAdapter(adapter);
                lv_popu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Shows the chosen text in the field and records its id. Editing the field
                        // afterwards does not change what is sent.
                        tv_message.setText(messages[position]);
                        mPopupWindow.dismiss();
                        messageid = position +1;
                    }
                });
                // An empty ColorDrawable background enables the outside-touch dismissal configured
                // below.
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
                params.put("UserId",
                        GlobalApplication.spUtil.getLong("UserID", 0));
                // The recipient is the author of the row at sharePosition, and MessageID is the
                // last preset picked, or 9 if none was picked.
                params.put("Ids",
                        getItem(sharePosition).UserID);
                params.put("MessageID", messageid);
                activity.ajaxOfPost("http://m.host.example/api/AppUserInfo/SendMessages", params, false);
                // The success toast is shown right after the request is queued, without waiting
                // for the server's reply.
                activity.showToast("发送成功");
                if (dialog != null)
                    dialog.dismiss();

            }
        });
        dialog.show();
    }
    /**
     * 弹出对话框
     *
     * @param content
     * @param sure
     * @param cancle
     */
    private void showDialog(String title, String content, String sure,
                            String cancle, final int id, final int position) {
        View view = View.inflate(context,
                R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(context, view,
                Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view
                .findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view
                .findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_cancle = (TextView) view
                .findViewById(R.id.tv_dialog_cancle);
        tv_dialog_cancle.setText(cancle);
        TextView tv_dialog_content = (TextView) view
                .findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Compares each row's author with the id passed in, so all of that author's
                // entries change state together.
                for (int i = 0; i < getCount(); i++) {
                    if (getItem(i).UserID == id) {
                        getItem(i).RelationState = -1;
                    }
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userid",
                        GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("touserid", id);
                activity.ajaxOfPost("http://m.host.example/api/AppUserInfo/Unfollow", params, false);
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

    // 获取Gif
    private void getImage(final MyGifView imageView, final String IMAGE_URL,
                          final ImageView btn_start, final ImageView iv_content,
                          final ProgressBar pbLoading) {
        // Downloads a GIF on a background thread and shows it in the MyGifView. On success the
        // bytes are also stored in GlobalApplication.mCache under the URL.
        new AsyncTask<Void, Void, byte[]>() {
            protected byte[] doInBackground(Void... paramArrayOfParams) {
                URL url = null;
                HttpURLConnection conn = null;

                byte[] gifbyte = null;
                try {
                    // 获取二进制Gif
                    url = new URL(IMAGE_URL);
                    conn = (HttpURLConnection) url.openConnection();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // An error status usually surfaces as an IOException from getInputStream,
                    // which the catch blocks turn into a null result.
                    InputStream in = conn.getInputStream();

                    if (conn.getResponseCode() == 200) {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        // Copies the body in 1024-byte chunks until read reports no more data. The
                        // whole GIF is then held in memory as one array.
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                    } else {
                        // A non-200 code that reaches this point returns null, and onPostExecute
                        // then shows the error background.
                        return null;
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
                    // The connection is released whether the download succeeded, failed or
                    // returned early.
                    conn.disconnect();
                }
                return gifbyte;
            }

            // Runs on the main thread. It hides the start button, still image and spinner, and
            // swaps in the animated view; a null result only sets the error background.
            protected void onPostExecute(byte[] gifbyte) {
                // 在主线程显示Gif
                if (gifbyte != null) {
                    btn_start.setVisibility(View.GONE);
                    iv_content.setVisibility(View.INVISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    pbLoading.setVisibility(View.GONE);
                    // Caching before display keys the bytes by the same URL that was requested.
                    GlobalApplication.mCache.put(IMAGE_URL, gifbyte);
                    imageView.setMovieResource(gifbyte);
                } else {
                    aq.id(imageView).background(R.drawable.image_error);
                }

            }
        }.execute();
    }

    /**
     * 跳转页面分享
     *
     */
    public void gotoShare(View view) {
        // The view argument is not used; the share content comes entirely from sharePosition.
        setShareContent();
    }

    private void setShareContent() {
        UMImage localImage = null;
        // The thumbnail uses the entry's SourceUrl when VideoPictureInfo exists and has one, and
        // the app icon in every other case.
        if (((EvaluationOfGodEntity) getItem(sharePosition)).VideoPictureInfo != null) {
            if (StringUtil.empty(((EvaluationOfGodEntity) getItem(sharePosition)).VideoPictureInfo.SourceUrl)) {
                localImage = new UMImage(
                        activity,
                        R.drawable.icon_app);
            } else {
                localImage = new UMImage(
                        activity,
                        ((EvaluationOfGodEntity) getItem(sharePosition)).VideoPictureInfo.SourceUrl);
            }

        } else {
            localImage = new UMImage(activity,
                    R.drawable.icon_app);
        }

        // Same URL scheme as the share click: the login or no-login prefix wraps the UTF-8-encoded
        // detail URL. The plain URL here remains only if encoding throws.
        String goods_url = "http://m.host.example/VideoShow/GodCommentDetail?id=" + getItem(sharePosition).Id;
        if (activity.checkIfLogined()) {
            try {

                goods_url = Constant.SHARE_PRE_LOGIN
                        + GlobalApplication.spUtil.getLong("UserID", 0)
                        + "&url="
                        + URLEncoder
                        .encode("http://m.host.example/VideoShow/GodCommentDetail?id="
                                + getItem(sharePosition).Id,
                                "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                goods_url = Constant.SHARE_PRE_NOLOGIN
                        + URLEncoder
                        .encode("http://m.host.example/VideoShow/GodCommentDetail?id="
                                        + getItem(sharePosition).Id,
                                "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // UMWeb carries the link, thumbnail, fixed title and the entry's content as description.
        // CustomShareBoard shows the share targets anchored to the bottom of the host's decor
        // view.
        UMWeb web = new UMWeb(goods_url);
        web.setThumb(localImage);
        web.setTitle("友画说-聚说");
        web.setDescription(((EvaluationOfGodEntity) getItem(sharePosition)).Content);
        CustomShareBoard shareBoard = new CustomShareBoard(
                activity, web);
        shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }
}
