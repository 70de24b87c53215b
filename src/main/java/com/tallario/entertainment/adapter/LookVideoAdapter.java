/*
 * Binds each video-show entry of a feed to a list row that holds an inline video player, the
 * author's profile, and a bar of actions. It also wires every control in the row to server
 * requests and screens run by the hosting LookVideoActivity. getView fills the row from a
 * PolySaidListlEntity. For follow, like, step and watch count it changes that entity in place and
 * redraws, then sends the request through the activity without waiting for the reply. The share
 * and report flows hand the chosen row on through the sharePosition field. The red-packet dialog
 * keeps its view in fields that are reset when it closes.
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
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PolySaidListlEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.LookVideoActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.PolySaidCommentActivity;
import com.tallario.entertainment.ui.RedPacketInfoActivity;
import com.tallario.entertainment.ui.RedPacketInviteActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.myworks.MyWorksActivity;
import com.tallario.entertainment.utils.Constant;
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
 * List adapter for the video-show feed. The context given to it must be a LookVideoActivity,
 * because many handlers call that activity's login check, sound effect, ajax helpers and list view
 * directly.
 */
public class LookVideoAdapter extends BaseListAdapter<PolySaidListlEntity> {
    private Context context;
    private LookVideoActivity activity;
    /**
     * AQuery helper, replaced on every getView call. The red-packet dialog and the share request
     * use whichever instance was created last.
     */
    protected AQuery aq;
    private BitmapRegionDecoder mDecoder;
    private final Rect mRect = new Rect();
    /**
     * Short link taken from the last successful short-URL response in the share flow.
     * setShareContent builds its own link and does not read this value.
     */
    String shorturl;
    /**
     * Overlay layout owned by the activity. It is made visible while the row's more-actions popup
     * is open and hidden again by the popup's dismiss listener.
     */
    private RelativeLayout mCanversLayout;
    private View mPopView;
    private PopupWindow mPopupWindow;
    /**
     * Set only when the user taps share after claiming a red packet, from the item shown in the
     * red-packet dialog.
     */
    public int Uid;//详情里的userid
    public int Vid;//视频秀的id
    public int Cid;//评论的id
    private Dialog dialogRedPacket;
    private View viewRedPacket;
    /**
     * Amount string from the last successful red-packet claim. The share title reads it, so it
     * stays null until a claim succeeds.
     */
    public String redMoney;
    /**
     * URL-encoded address of the video-show detail page. redShareUrl embeds it.
     */
    private String redUrl;
    private String redShareTitle;
    private String redShareContent;
    private String redShareImage;
    private String redShareUrl;
    /**
     * VideoShowIds whose play has already been reported to the server by this adapter instance. A
     * video counts once per adapter lifetime, however often it is replayed or its row is recycled.
     */
    List<Integer> videoid = new ArrayList<Integer>();
    /**
     * Position of the row whose item the report dialog and the share board read through getItem.
     * It must be set before showReport or setShareContent runs.
     */
    private int sharePosition;
    private View view;//举报的布局页面
    private TagListView mTagListView_live;
    /**
     * Tags shown in the report dialog. The list is cleared each time the dialog opens, so
     * setUpData does not pile up duplicates.
     */
    private List<Tag> mTags_live = new ArrayList<>();

    /**
     * The cast below throws ClassCastException if the context is not a LookVideoActivity.
     */
    public LookVideoAdapter(Context context, RelativeLayout mCanversLayout) {
        super(context);
        this.context = context;
        activity = (LookVideoActivity)context;
        this.mCanversLayout=mCanversLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null){
            view=convertView;
        }else {
            view=View.inflate(context,R.layout.item_lookvideo,null);
        }
        final PolySaidListlEntity data = getItem(position);
        final RoundImageView imageView= (RoundImageView) AbViewHolder.get(view,R.id.iv_search_item_avatar);
        final TextView tv_name= (TextView) AbViewHolder.get(view, R.id.tv_name);
        final ImageView iv_sex = (ImageView) AbViewHolder.get(view, R.id.iv_sex);
        final TextView tv_age = (TextView) AbViewHolder.get(view, R.id.tv_age);
        final LinearLayout layout_sex = (LinearLayout) AbViewHolder.get(view, R.id.layout_sex);
        final TextView tv_createtime = (TextView) AbViewHolder.get(view, R.id.tv_createtime);
        final TextView tv_content = (TextView) AbViewHolder.get(view, R.id.tv_content);
        final TextView tv_title = (TextView) AbViewHolder.get(view, R.id.tv_title);
        final ImageView arrow_down = (ImageView) AbViewHolder.get(view, R.id.arrow_down);
        final LinearLayout layout_attention = (LinearLayout) AbViewHolder.get(view, R.id.layout_attention);
        final TextView tv_add_attention = (TextView) AbViewHolder.get(view, R.id.tv_add_attention);
        final TextView tv_add = (TextView) AbViewHolder.get(view, R.id.tv_add);
        final LinearLayout layout_trample = (LinearLayout) AbViewHolder.get(view, R.id.layout_trample);
        final LinearLayout layout_reprint = (LinearLayout) AbViewHolder.get(view, R.id.layout_reprint);
        final LinearLayout layout_praise = (LinearLayout) AbViewHolder.get(view, R.id.layout_praise);
        final LinearLayout layout_comment = (LinearLayout) AbViewHolder.get(view, R.id.layout_comment);
        final TextView tv_praise = (TextView) AbViewHolder.get(view, R.id.tv_praise);
        final TextView tv_trample = (TextView) AbViewHolder.get(view, R.id.tv_trample);
        final TextView tv_comment = (TextView) AbViewHolder.get(view, R.id.tv_comment);
        final TextView tv_evaluation = (TextView)AbViewHolder.get(view,R.id.tv_evaluation);
        final ImageView iv_redpackets= (ImageView) AbViewHolder.get(view,R.id.iv_redpackets);
        final ImageView isreward= (ImageView) AbViewHolder.get(view,R.id.isreward);
        final TextView tv_watch_count= (TextView) AbViewHolder.get(view,R.id.tv_watch_count);
        final TextView tv_video_time= (TextView) AbViewHolder.get(view,R.id.tv_video_time);
        final JCVideoPlayerStandard jcVideoPlayer= (JCVideoPlayerStandard) AbViewHolder.get(view,R.id.custom_videoplayer);
        final RelativeLayout rl_video= (RelativeLayout) AbViewHolder.get(view,R.id.rl_video);
        final RelativeLayout rl_canvers= (RelativeLayout)AbViewHolder.get(view,R.id.rl_canvers);
        aq = new AQuery(context);
        final int contenttype = data.ContentType;

        // A title that is empty hides the content line. Otherwise the title is rendered as HTML.
        if (StringUtil.empty(data.VideoTitle)) {
            tv_content.setVisibility(View.GONE);
            tv_content.setText("");
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(Html.fromHtml(data.VideoTitle));
        }

        rl_canvers.setVisibility(View.VISIBLE);
        rl_video.setVisibility(View.VISIBLE);
        // screen[0] is used as the width and screen[1] as the height throughout the sizing below.
        int [] screen = Utils.getScreenSize(activity);
        ViewGroup.LayoutParams para=jcVideoPlayer.getLayoutParams();
        //后台未返回宽高时，高度按屏幕宽度减200
        if (StringUtil.empty(data.VideoSize)){
            para.height= screen[0]-200;
            jcVideoPlayer.setLayoutParams(para);
        }else {
            // The size must have two integer parts. A string with no "x" throws
            // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException. A
            // zero width divides by zero below.
            String[]size= data.VideoSize.split("x");
            int imageWidth = Integer.parseInt(size[0]);
            int imageHeight = Integer.parseInt(size[1]);
            // Scales the height to the usable width, screen width minus 40, keeping the aspect
            // ratio. Multiplying before dividing keeps integer precision. For example, on a
            // 1080x1920 screen a 1280x720 video gives 1040*720/1280 = 585.
            int height= (screen[0]-40)*imageHeight/imageWidth;
            // Tall videos are capped at the screen height minus 500. For example, a 720x1280 video
            // on a 1080x1920 screen computes 1848, which is above 1420, so the height becomes
            // 1420.
            if (height > screen[1]-500){
                para.height= screen[1]-500;
                jcVideoPlayer.setLayoutParams(para);

            }else {
                para.height= height;
                jcVideoPlayer.setLayoutParams(para);
            }
        }
        // The title passed to the player is a single space, so the player's own title bar shows no
        // text.
        jcVideoPlayer.setUp(data.VideoAudioUrl, " ");
        //通过glide 加载图片
        Glide.with(activity).load(data.VideoPictureInfo == null ? null : data.VideoPictureInfo.SourceUrl).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(jcVideoPlayer.thumbImageView);

        // Runs when the user starts playback. The first start of a given video bumps the local
        // count, shows the new count, records the position, and reports the view to the server.
        // Later starts of the same id are skipped thanks to the videoid list.
        jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
            @Override
            public void onClickStart() {
                if (!videoid.contains(data.VideoShowId)) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("videoId", data.VideoShowId);
                    activity.ajaxOfGet("http://m.app.example/api/AppVideoShow/UpdateVideoShowWatchCount", params, false);
                    data.WatchCount++;
                    tv_watch_count.setText(data.WatchCount + "次播放");
                    onplayPosition = position;
                    videoid.add(data.VideoShowId);
                }
            }
        });
        // The player shows or hides the play-count label through these two callbacks, likely as
        // its controls appear and vanish.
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
        // The first row starts playing by itself, but only while its player is idle, so a redraw
        // does not restart a video that is already playing or paused. When that video ends, the
        // list scrolls by the first visible child's bottom edge over 2000 ms, which moves the next
        // entry into view.
        if (position ==0){
            if (jcVideoPlayer.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL)
                jcVideoPlayer.startButton.performClick();
            jcVideoPlayer.setOnCompleteListener(new JCVideoPlayer.CompleteListener() {
                @Override
                public void onComplete() {
                    activity.mListView.smoothScrollBy(activity.mListView.getChildAt(0).getBottom(),2000);
                }
            });
        }

        aq.id(imageView).image(data.HeadImage);
        if (StringUtil.notEmpty(data.NickName))
            tv_name.setText(Html.fromHtml(data.NickName));
        else
            tv_name.setText("");
        // Sex true selects the male icon and green badge; false selects the female icon.
        if (data.Sex){//true为男
            iv_sex.setImageResource(R.drawable.garden_men);
            layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
        }else{
            iv_sex.setImageResource(R.drawable.girl);
            layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
        }
        // The current user's id is read from shared preferences with a default of 0. The user's
        // own posts hide the more-actions arrow and the follow button.
        if (data.UserId== GlobalApplication.spUtil.getLong("UserID", 0)){
            arrow_down.setVisibility(View.INVISIBLE);
            layout_attention.setVisibility(View.INVISIBLE);
        }else{
            arrow_down.setVisibility(View.VISIBLE);
            layout_attention.setVisibility(View.VISIBLE);
        }
        // The reward badge shows only for rewarded posts. State 4 shows the opened packet.
        // Otherwise the image depends on whether this user has already opened it.
        if (data.IsReward){
            isreward.setVisibility(View.VISIBLE);
            if (data.RedPacketState == 4){
                Glide.with(activity).load(R.drawable.red_pocket_open_video).into(isreward);
            }else {
                if (!data.IsOpenRedPacket) {
                    Glide.with(activity).load(R.drawable.red_pocket_red_video).into(isreward);
                } else {
                    Glide.with(activity).load(R.drawable.red_packet_temp).into(isreward);
                }
            }
        }else{
            isreward.setVisibility(View.INVISIBLE);
        }
        // Age is turned into a string by concatenating it with an empty string, since setText(int)
        // would look up a resource id.
        tv_age.setText(""+data.Age);
        tv_createtime.setText(data.CreateTime);
        if (StringUtil.empty(data.VideoName)) {
            tv_title.setVisibility(View.GONE);
            tv_title.setText("");
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(Html.fromHtml(data.VideoName));
        }
        // A count of zero shows the action's label instead of "0". The same rule applies to likes,
        // steps and comments.
        if (data.TopCount==0)
            tv_praise.setText("赞");
        else
            tv_praise.setText(""+data.TopCount);
        if (data.StepCount==0)
            tv_trample.setText("踩");
        else
            tv_trample.setText(""+data.StepCount);
        if (data.CommentCount==0)
            tv_comment.setText("评论");
        else
            tv_comment.setText("" + data.CommentCount);
        // Each compound drawable needs explicit bounds before setCompoundDrawables, or it draws
        // with zero size.
        Drawable left;
        if (data.IsZan){
            left = context.getResources().getDrawable(R.drawable.selfshow_mypraise);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            tv_praise.setCompoundDrawables(left, null, null, null);
        }else {
            left = context.getResources().getDrawable(R.drawable.selfshow_praise);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            tv_praise.setCompoundDrawables(left, null, null, null);
        }

        if (data.IsCai){
            left = context.getResources().getDrawable(R.drawable.entertainment_trample_me);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            tv_trample.setCompoundDrawables(left, null, null, null);
        }else {
            left = context.getResources().getDrawable(R.drawable.entertainment_trample);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            tv_trample.setCompoundDrawables(left, null, null, null);
        }
        // RelationState -1 means not following, and shows the "+" and "关注". 0 means following and
        // 1 means mutual follow; both hide the "+". Any other value leaves the texts as the
        // recycled row had them.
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
        // Tapping the avatar opens the user's own works screen for their own posts, and another
        // user's profile page otherwise. Both need a login.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {//登陆
                    if (data.UserId== GlobalApplication.spUtil.getLong("UserID", 0)) {
                        Intent intent = new Intent(context, MyWorksActivity.class);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, MyPolySaidActivity.class);
                        intent.putExtra("userid", data.UserId);
                        intent.putExtra("isOtherPolySaid", true);
                        intent.putExtra("polySaidPostion",1);
                        activity.startActivity(intent);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        layout_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                    activity.sound.playSoundEffect();
                }
                // Following oneself is refused before the login check.
                if (data.UserId== GlobalApplication.spUtil.getLong("UserID", 0)) {
                    GlobalApplication.getInstance().showToast("自己不能关注自己！");
                } else {
                    if (activity.checkIfLogined()) {//用户已经登录
                        // Follow is applied optimistically. Every loaded item from the same author
                        // is marked followed, so all of their rows update together, and then the
                        // list is redrawn before the request is sent. Any other state opens the
                        // confirm-unfollow dialog instead.
                        if (data.RelationState == -1) {
                            for (int i = 0;i< getCount();i++){
                                if (getItem(i).UserId==data.UserId){
                                    getItem(i).RelationState = 0;
                                }

                            }
                            data.RelationState = 0;
                            notifyDataSetChanged();

                            Map<String, Object> params = new HashMap<>();
                            params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
                            params.put("touserid", data.UserId);
                            activity.ajaxOfPost("http://m.videoapp.example/api/AppUserInfo/AddRelation", params, false);
                        } else {//取消关注
                            showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消",data.UserId,position);
                        }
                    } else {
                        activity.callbackNeedLogin();
                    }

                }
            }
        });

        // The more-actions arrow builds a new popup on every tap. It shows at the bottom of the
        // activity's pull-refresh view and raises the overlay layout until the popup closes. Each
        // item in the popup closes it first and then acts on this row's data.
        arrow_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.checkIfLogined()) {
                    mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_exceptional_all, null);
                    mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    // A transparent background drawable is set so that outside touches can close
                    // the popup.
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    mPopupWindow.showAtLocation((View) activity.findViewById(R.id.mPullRefreshView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
                    View view_half = mPopView.findViewById(R.id.view);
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
                        public void onClick(View v) {
                            if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            // Reprint opens the repost screen with the show id. For content types
                            // other than 2 it also passes the media URL as imagepath.
                            Intent intent = new Intent(activity,ReprintActivity.class);
                            intent.putExtra("videoshowid",data.VideoShowId);
                            if (contenttype !=2)
                                intent.putExtra("imagepath",data.VideoAudioUrl);

                            activity.startActivity(intent);
                        }
                    });
                    rl_report.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            // The report dialog reads its target through sharePosition, so it is
                            // set before the dialog opens.
                            sharePosition = position;
                            showReport();
                        }
                    });
                    rl_sayhi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            clickPosition = position;
                            Intent intent = new Intent(context,ChatActivity.class);
                            // The chat target id is this row's UserId behind a fixed prefix. A
                            // missing nickname falls back to "暂无", and a missing avatar falls back
                            // to a fixed image address.
                            intent.putExtra("userId","yhs"+data.UserId); //要聊天的用户的环信id
                            if (StringUtil.empty(data.NickName))
                                intent.putExtra("toChatNiceName","暂无");
                            else
                                intent.putExtra("toChatNiceName",data.NickName); //要聊天的用户的昵称
                            if (StringUtil.empty(data.HeadImage))
                                intent.putExtra("imagePath","http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                            else
                                intent.putExtra("imagePath",data.HeadImage);
                            if (StringUtil.empty(data.NickName))
                                intent.putExtra("nickName","暂无");
                            else
                                intent.putExtra("nickName",data.NickName);
                            intent.putExtra("ToUserID",data.UserId);
                            intent.putExtra("chatType",1);
                            context.startActivity(intent);
                        }
                    });
                    rl_look_garden.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            // The next three items all open MyPolySaidActivity for this user. Only
                            // polySaidPostion differs: 2, 1 and 0.
                            Intent intent = new Intent(context, MyPolySaidActivity.class);
                            intent.putExtra("userid", data.UserId);
                            intent.putExtra("isOtherPolySaid", true);
                            intent.putExtra("polySaidPostion",2);
                            activity.startActivity(intent);
                        }
                    });
                    rl_bean.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            Intent intent =new Intent(context,MyPolySaidActivity.class);
                            intent.putExtra("userid", data.UserId);
                            intent.putExtra("isOtherPolySaid", true);
                            intent.putExtra("polySaidPostion",1);
                            activity.startActivity(intent);
                        }
                    });
                    rl_send_gift.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                                activity.sound.playSoundEffect();
                            }
                            mPopupWindow.dismiss();
                            Intent intent =new Intent(context,MyPolySaidActivity.class);
                            intent.putExtra("userid", data.UserId);
                            intent.putExtra("isOtherPolySaid", true);
                            intent.putExtra("polySaidPostion",0);
                            activity.startActivity(intent);
                        }
                    });

                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        // Like and step exclude each other and cannot be undone here. A tap counts only when the
        // item has neither flag. It then sets the flag, adds one to the count, redraws, and posts
        // the request.
        layout_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    if (!data.IsCai && !data.IsZan) {
                        data.IsZan = true;
                        data.TopCount++;
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("VideoShowId", data.VideoShowId);
                        activity.ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowZan", params, false);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        layout_trample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {
                    if (!data.IsZan && !data.IsCai) {
                        data.IsCai = true;
                        data.StepCount++;
                        notifyDataSetChanged();
                        Map<String, Object> params = new HashMap<>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("VideoShowId", data.VideoShowId);
                        activity.ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowCai", params, false);
                    }
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        // Despite the layout's name, this handler shares. It builds the detail-page link for the
        // row and wraps it in the share prefix: the logged-in prefix includes the user id, the
        // other does not. The whole link then goes as a query value to the short-URL endpoint.
        // Once the reply arrives, with or without success, the share board opens.
        layout_reprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                    activity.sound.playSoundEffect();
                }
                // This row's position is stored so that setShareContent, which runs in the
                // callback, reads the same item.
                sharePosition = position;
                    String url = "";
                    url = "http://m.app.example/VideoShow/TopicCommentDetail?id=" + getItem(sharePosition).VideoShowId;

                    if (activity.checkIfLogined()) {
                        try {
                            url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" +
                                    URLEncoder.encode("http://m.app.example/VideoShow/TopicCommentDetail?id=" + getItem(sharePosition).VideoShowId, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            url = Constant.SHARE_PRE_NOLOGIN +
                                    URLEncoder.encode("http://m.app.example/VideoShow/TopicCommentDetail?id=" + getItem(sharePosition).VideoShowId, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                // The link is never empty here, so the short-URL request always runs.
                if (StringUtil.notEmpty(url)){
                    url = "http://m.app.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
                }

                ProgressDialog dialog = new ProgressDialog(activity);
                dialog.setMessage("加载中...");
                // The progress dialog stays up while the request runs. gotoShare is called for
                // every status code, so a failed short-link request still shares.
                aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        if (status.getCode() == 200) {
                            Element element = JSON.parseObject(object, Element.class);
                            if (element == null) {
                                GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                return;
                            } else {
                                if ("success".equals(element.Status)) {
                                    shorturl = element.getDatas();
                                } else if ("error".equals(element.Status)) {

                                }
                            }

                        }
                        gotoShare(v);
                    }
                });
            }
        });
        // The comment button, the content text and the title all open the comment screen for this
        // show with the same extras. The evaluation label alone also passes isShowWindow=true.
        layout_comment.setOnClickListener(new View.OnClickListener() {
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
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//评论整个聊说的内容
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
        tv_title.setOnClickListener(new View.OnClickListener() {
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

        tv_evaluation.setOnClickListener(new View.OnClickListener() {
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
                    intent.putExtra("isShowWindow",true);
                    activity.startActivity(intent);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        // Opens the activity's tipping flow for this author and show. The trailing 5 is passed
        // through as is.
        iv_redpackets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {//已登陆
                    //赏
                    activity.showExceptional(data.UserId, data.VideoShowId, data.HeadImage,5);
                } else {
                    activity.callbackNeedLogin();
                }
            }
        });
        // Tapping the reward badge fetches this user's current red-packet state before it picks a
        // screen. State 6 opens the red-packet details page, and any other state opens the
        // red-packet dialog in that state. If the reply is an error status or a non-200 code, the
        // state cached on the item is used instead. A reply that cannot be parsed shows a toast
        // and nothing else.
        isreward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                    activity.sound.playSoundEffect();
                }
                if (activity.checkIfLogined()) {//已登陆
                    //判断是什么状态
                    Map<String, Object> params = new HashMap<>();
                    params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("VideoShowID", data.VideoShowId);
                    ProgressDialog dialog = new ProgressDialog(activity);
                    dialog.setMessage("加载中...");
                    aq.progress(dialog).ajax("http://m.app.example/api/AppVideoShow/GetRedPacketState",params,String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            if (status.getCode() == 200) {
                                Element element = JSON.parseObject(object, Element.class);
                                if (element == null) {
                                    GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                } else {
                                    if ("success".equals(element.Status)) {
                                        // On success the state comes in the message field and must
                                        // be an integer string, or Integer.valueOf throws
                                        // NumberFormatException.
                                        String datas = element.getMessage();
                                        if(Integer.valueOf(datas) == 6){
                                            Intent intent = new Intent(context,RedPacketInfoActivity.class);
                                            intent.putExtra("VideoShowId",data.VideoShowId);
                                            activity.startActivity(intent);
                                        }else {
                                            showRedPacketPop(position, Integer.valueOf(datas));
                                        }
                                    } else if ("error".equals(element.Status)) {
                                        if (data.RedPacketState == 6){
                                            Intent intent = new Intent(context,RedPacketInfoActivity.class);
                                            intent.putExtra("VideoShowId",data.VideoShowId);
                                            activity.startActivity(intent);
                                        }else {
                                            showRedPacketPop(position,data.RedPacketState);
                                        }

                                    }
                                }

                            }else {
                                if (data.RedPacketState == 6){
                                    Intent intent = new Intent(context,RedPacketInfoActivity.class);
                                    intent.putExtra("VideoShowId",data.VideoShowId);
                                    activity.startActivity(intent);
                                }else {
                                    showRedPacketPop(position,data.RedPacketState);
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
     * 显示红包对话框
     *
     * @param statues
     */
    private void showRedPacketPop(final int position, int statues) {
        if (viewRedPacket == null) {
            viewRedPacket = View.inflate(context, R.layout.dialog_red_packet_unread, null);
            if (dialogRedPacket == null) {
                dialogRedPacket = new Dialog(context,
                        R.style.action_sheet);
            }
            // Content, width and height are set only with a fresh view. The dialog fills the
            // screen width and 80% of the screen height. For example, a height of 1920 gives 1536.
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
        final LinearLayout ll_gotologin = (LinearLayout) viewRedPacket.findViewById(R.id.ll_gotologin);//点击查看，然后变成红色的背景
        final TextView tv_red_packet_comment = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_comment);//右上角的立即评论
        final TextView tv_content2 = (TextView) viewRedPacket.findViewById(R.id.tv_content2);//默认开始框的显示文字
        final TextView tv_red_packet_content2 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_content2);//被抢光显示的框中的文字
        final TextView tv_red_packet_money = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_money);//点击查看显示的具体的金额
        final TextView tv_comment = (TextView) viewRedPacket.findViewById(R.id.tv_comment);//底部立即评论

        final RelativeLayout rl_default_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_default_statues);//默认状态
        final RelativeLayout rl_2_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_2_statues);//显示被抢完的界面
        final TextView tv_red_packet_info = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_info);//查看红包详情
        final RelativeLayout rl_3_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_3_statues);//已关注/邀请好友状态
        final TextView tv_red_packet_comment3 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_comment3);//邀请好友按钮
        final RelativeLayout rl_4_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_4_statues);//开启红包
        final TextView tv_red_packet_comment4 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_comment4);//领取按钮
        final TextView tv_red_packet_content4 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_content4);//底部开启的相关的规则文字

        final RelativeLayout rl_6_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_6_statues);//没有红包的状态
        final TextView tv_red_packet_info6 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_info6);//查看红包详情
        final RelativeLayout rl_8_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_8_statues);//恭喜领取到红包状态
        final TextView tv_red_packet_content8 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_content8);//恭喜领取了多少大洋
        final TextView tv_red_packet_comment8 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_comment8);//去分享的按钮
        final ImageView close = (ImageView) viewRedPacket.findViewById(R.id.center_music_window_close);//关闭按钮
        final RelativeLayout rl_11_statues = (RelativeLayout) viewRedPacket.findViewById(R.id.rl_11_statues);//今日已领完的状态
        final TextView tv_red_packet_info11 = (TextView) viewRedPacket.findViewById(R.id.tv_red_packet_info11);//查看红包详情

        // Picks which state panel is visible. States 0 and 1 both show the default panel with the
        // needed like count; 1 also shows the amount and hides the comment button. States 2 and 5
        // show the sold-out panel, and 5 also sets its message. State 3 shows the invite panel, 4
        // the claim panel, and 6 the details panel. State 8 shows the panel for the daily limit
        // being reached. Any other value leaves the panels as the layout inflated them.
        switch (statues) {
            case 0://0未读取红包状态
                aq.id(rl_default_statues).visible();
                aq.id(rl_6_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(rl_11_statues).gone();
                aq.id(tv_comment).visible();
                aq.id(tv_red_packet_money).gone();
                aq.id(tv_content2).text("请先评论，积累"+getItem(position).RewardTopCount+"个赞之后才有\n机会领取红包哦~");
                break;
            case 1://红包未读取
                aq.id(rl_default_statues).visible();
                aq.id(rl_6_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(rl_11_statues).gone();
                aq.id(tv_comment).gone();
                aq.id(tv_red_packet_money).visible();
                aq.id(tv_red_packet_money).text("￥ "+getItem(position).RewardMoney);
                aq.id(tv_content2).text("请先评论，积累"+getItem(position).RewardTopCount+"个赞之后才有\n机会领取红包哦~");
                break;
            case 2://红包已读取被抢空
                aq.id(rl_6_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).visible();
                aq.id(rl_11_statues).gone();
                break;
            case 3://邀请好友或者是已关注状态
                aq.id(rl_6_statues).gone();
                aq.id(rl_3_statues).visible();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(rl_11_statues).gone();
                break;
            case 4://开启的状态
                aq.id(rl_6_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_4_statues).visible();
                aq.id(rl_11_statues).gone();
                break;
            case 5://被抢空的状态
                aq.id(rl_6_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).visible();
                aq.id(rl_4_statues).gone();
                aq.id(rl_11_statues).gone();
                tv_red_packet_content2.setText("不好意思，来晚了一步\n红包已被抢完");
                break;
            case 6://已领取 个 人 的
                aq.id(rl_6_statues).visible();
                aq.id(rl_3_statues).gone();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(rl_11_statues).gone();
                break;
            case 8://如果今天领取完红包了
                aq.id(rl_6_statues).gone();
                aq.id(rl_3_statues).gone();
                aq.id(rl_default_statues).gone();
                aq.id(rl_2_statues).gone();
                aq.id(rl_4_statues).gone();
                aq.id(rl_11_statues).visible();
                break;
        }
        // Tapping the packet area only closes the dialog. The claim flow disables it while a
        // request is in progress.
        ll_gotologin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRedPacket.dismiss();
            }
        });
        // The label is set here so that the check in its click handler matches.
        tv_red_packet_comment.setText("立即评论");
        // The invite button passes the author, the show and the share comment id to the invite
        // screen, then closes the dialog.
        tv_red_packet_comment3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                    activity.sound.playSoundEffect();
                }
                Intent intent = new Intent(context, RedPacketInviteActivity.class);
                intent.putExtra("Uid",getItem(position).UserId);
                intent.putExtra("Vid",getItem(position).VideoShowId);
                intent.putExtra("Cid",getItem(position).RedPacketShareCommentID);
                activity.startActivity(intent);
                if (dialogRedPacket != null) {
                    dialogRedPacket.dismiss();
                }
            }
        });
        // The claim button locks the claim button, the packet area and the close button before it
        // sends the request, so the dialog cannot be closed or claimed twice while waiting. A
        // timeout (-101), a 500 or any other unexpected code restores the label and unlocks all
        // three.
        tv_red_packet_comment4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                    activity.sound.playSoundEffect();
                }
                tv_red_packet_comment4.setText("领取中...");
                tv_red_packet_comment4.setEnabled(false);
                ll_gotologin.setEnabled(false);
                close.setEnabled(false);
                Map<String,Object>params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("VideoShowId",getItem(position).VideoShowId);
                aq.ajax("http://m.app.example/api/AppVideoShow/ReceiveRedPacket", params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        switch (status.getCode()) {
                            case -101:
                                activity.showToast("网络请求超时，请稍后重试");
                                tv_red_packet_comment4.setText("立即领取");
                                tv_red_packet_comment4.setEnabled(true);
                                ll_gotologin.setEnabled(true);
                                close.setEnabled(true);
                                break;
                            case 200:
                                Element element = JSON.parseObject(object, Element.class);
                                if (element == null) {
                                    GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                } else {
                                    // After a parsed 200 reply the claim panel is hidden and
                                    // closing is allowed again. On success the amount is saved in
                                    // redMoney for the share title, and the congratulations panel
                                    // shows it. On error the server message is shown as a toast.
                                    aq.id(rl_4_statues).gone();
                                    ll_gotologin.setEnabled(true);
                                    close.setEnabled(true);
                                    if ("success".equals(element.Status)) {
                                        String datas = element.getDatas();
                                        redMoney = datas;
                                        ll_gotologin.setBackgroundResource(R.drawable.red_packet_money);
                                        rl_8_statues.setVisibility(View.VISIBLE);
                                        tv_red_packet_content8.setText("恭喜获得" + datas + "元红包");
                                    } else if ("error".equals(element.Status)) {
                                        activity.showToast(element.getMessage());
                                    }
                                }
                                break;
                            case 500:
                                activity.showToast("服务器错误");
                                tv_red_packet_comment4.setText("立即领取");
                                tv_red_packet_comment4.setEnabled(true);
                                ll_gotologin.setEnabled(true);
                                close.setEnabled(true);
                                break;
                            default:
                                activity.showToast("其他错误，statusCode=" + status.getCode());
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
        // Sharing after a claim closes the dialog and records the author, show and comment ids in
        // the public fields. It then builds the share link and text and opens the red-packet share
        // board.
        tv_red_packet_comment8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogRedPacket != null) {
                    dialogRedPacket.dismiss();
                }
                Uid = getItem(position).UserId;//详情里的userid
                Vid = getItem(position).VideoShowId;//视频秀的id
                Cid = getItem(position).RedPacketShareCommentID;//评论的id
                long userid = GlobalApplication.spUtil.getLong("UserID", 0);
                // User ids 517, 518 and 0 are all sent as uid 0 in the share link.
                if (userid == 517 || userid == 518 ||userid == 0) {
                    userid = 0;
                }
                try {
                    redUrl = URLEncoder.encode("http://m.app.example/VideoShow/TopicCommentDetail?id=" + Vid, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                redShareUrl = "http://m.app.example/Account/ShareLink?uid=" + userid + "&url=" + redUrl;
                // redMoney is the value from the most recent successful claim in this adapter.
                redShareTitle = "我刚在好聚点领取" + redMoney + "元现金！";
                redShareContent = "评论就能得现金，一款会赚钱的软件！";
                redShareImage = GlobalApplication.spUtil.getString("HeadImg", "");
                doRedShare();
            }
        });
        // All three "details" links open the red-packet details page for this show and close the
        // dialog.
        tv_red_packet_info6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                    activity.sound.playSoundEffect();
                }
                Intent intent = new Intent(context,RedPacketInfoActivity.class);
                intent.putExtra("VideoShowId",getItem(position).VideoShowId);
                activity.startActivity(intent);
                if (dialogRedPacket!= null){
                    dialogRedPacket.dismiss();
                }
            }
        });
        tv_red_packet_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                    activity.sound.playSoundEffect();
                }
                Intent intent = new Intent(context,RedPacketInfoActivity.class);
                intent.putExtra("VideoShowId",getItem(position).VideoShowId);
                activity.startActivity(intent);
                if (dialogRedPacket!= null){
                    dialogRedPacket.dismiss();
                }
            }
        });
        tv_red_packet_info11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                    activity.sound.playSoundEffect();
                }
                Intent intent = new Intent(context,RedPacketInfoActivity.class);
                intent.putExtra("VideoShowId",getItem(position).VideoShowId);
                activity.startActivity(intent);
                if (dialogRedPacket!= null){
                    dialogRedPacket.dismiss();
                }
            }
        });
        tv_red_packet_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity.sound != null&&GlobalApplication.getInstance().isSound){
                    activity.sound.playSoundEffect();
                }
                // Acts only while the label still reads "立即评论", which it is set to above. It then
                // closes the dialog and opens the comment screen with isShowWindow set.
                if ("立即评论".equals(tv_red_packet_comment.getText().toString().trim())){
                if (dialogRedPacket!= null){
                    dialogRedPacket.dismiss();
                }
                Intent intent = new Intent(context, PolySaidCommentActivity.class);
                //类型为视频秀
                intent.putExtra("ContentType", getItem(position).ContentType);
                intent.putExtra("CommentId",getItem(position).VideoShowId);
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
        // The dismiss listener clears viewRedPacket, so the next call inflates a fresh layout.
        // That fresh layout discards the visibility changes, disabled buttons and amounts left
        // over from this showing.
        dialogRedPacket.show();
        dialogRedPacket.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (viewRedPacket != null) {
                    viewRedPacket = null;
                }
            }
        });
    }
    /**
     * 当用户举报的时候
     */
    private void showReport(){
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
        // The report dialog fills the screen width and 60% of the screen height.
        lp.height = (int) (screen[1] * 0.6);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        mTagListView_live = (TagListView) view.findViewById(R.id.tagview_live);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        // Submitting needs non-blank text. Any selected tag titles are joined after the text with
        // a comma, and the report is posted with Type 5 and the show id as ReportId. The dialog
        // stays open after sending.
        choose_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtil.empty(et_content.getText().toString().trim())) {
                    activity.showToast("请输入举报内容！");
                } else {

                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("ToUserId", getItem(sharePosition).UserId);
                    if (StringUtil.notEmpty(getCkeckData())) {
                        params.put("ContentMsg", et_content.getText().toString().trim()+","+getCkeckData());
                    } else {
                        params.put("ContentMsg", et_content.getText().toString().trim());
                    }
                        params.put("Type", 5);
                        params.put("ReportId", getItem(sharePosition).VideoShowId);
                    activity.ajaxOfPost("http://m.videoapp.example/api/AppUserInfo/ReportingInfo", params, true);
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // A checked tag sets the global isNext flag back to true. Unchecking has no effect here.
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
     * Adds the five fixed report categories to the tag list, each with id 1 and marked checked,
     * then hands the list to the tag view. Callers must clear mTags_live first.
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
     * 获取多选数据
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
    /**
     * 不再关注相关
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
                for (int i = 0;i< getCount();i++){
                    if (getItem(i).UserId==id){
                        getItem(i).RelationState = -1;
                    }
                }
                Map<String, Object> params = new HashMap<>();
                params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("touserid", id);
                activity.ajaxOfPost("http://m.videoapp.example/api/AppUserInfo/Unfollow", params, false);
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
     * Downloads the bytes at IMAGE_URL on a background thread and plays them as a GIF. On success
     * it hides the start button and the static image, shows the GIF view, hides the spinner, and
     * caches the bytes under the URL. If the result is null, from a non-200 reply or an exception,
     * the GIF view gets the error background instead.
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
                    // The response code is checked only after getInputStream. A non-200 code
                    // returns null, and the streams are then not closed on that path.
                    if (conn.getResponseCode() == 200) {
                        // Copies the stream in 1 KB chunks until read returns 0 or less.
                        byte[] buffer = new byte[1024];
                        int len;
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
     * The view argument is not used. Sharing always reads the item at sharePosition.
     */
    public void gotoShare(View v) {
        setShareContent();
    }
    /**
     * 分享当前视频秀
     */

    private void setShareContent() {
        UMImage umImage;
        if (getItem(sharePosition).ContentType == 2) {
            umImage = new UMImage(activity, R.drawable.icon_app);
        } else {
            if (getItem(sharePosition).VideoPictureInfo != null) {
                if (StringUtil.empty(getItem(sharePosition).VideoPictureInfo.SourceUrl)) {
                    umImage = new UMImage(activity, R.drawable.icon_app);
                } else {
                    umImage = new UMImage(activity, getItem(sharePosition).VideoPictureInfo.SourceUrl);
                }
            } else {
                umImage = new UMImage(activity, R.drawable.icon_app);
            }
        }
        String url = "";
        url = "http://m.app.example/VideoShow/TopicCommentDetail?id=" + getItem(sharePosition).VideoShowId;
        if (activity.checkIfLogined()) {
            try {
                url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" +
                        URLEncoder.encode("http://m.app.example/VideoShow/TopicCommentDetail?id=" + getItem(sharePosition).VideoShowId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                url = Constant.SHARE_PRE_NOLOGIN +
                        URLEncoder.encode("http://m.app.example/VideoShow/TopicCommentDetail?id=" + getItem(sharePosition).VideoShowId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        UMWeb umWeb = new UMWeb(url);
        umWeb.setThumb(umImage);
        umWeb.setTitle("友画说-聚说");
        umWeb.setDescription(getItem(sharePosition).Title);
        CustomShareBoard shareBoard = new CustomShareBoard(activity, umWeb);
        shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Shares the claimed red packet using the redShare fields. The share-after-claim handler fills
     * them just before calling this.
     */
    public void doRedShare() {
        setShareRedContent();
    }
    /**
     * 分享领取到的红包
     */

    private void setShareRedContent() {

        // The thumbnail is the current user's stored avatar URL, read from shared preferences with
        // an empty default.
        UMImage umImage = new UMImage(context, GlobalApplication.spUtil.getString("HeadImg", ""));

        UMWeb umWeb = new UMWeb(redShareUrl);
        umWeb.setThumb(umImage);
        umWeb.setTitle(redShareTitle);
        umWeb.setDescription(redShareContent);
        // The red-packet share board gets both the link and the web object. The 0 is passed
        // through unchanged.
        CustomShareRedPacketBoard shareBoard = new CustomShareRedPacketBoard(activity, redShareUrl, 0, umWeb);
        shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


}
