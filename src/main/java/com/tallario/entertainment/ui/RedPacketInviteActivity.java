/*
 * Builds the invitation screen for a red-packet comment and spreads it through several channels.
 * init reads the Uid, Vid and Cid extras, builds an encoded comment link wrapped inside a share
 * link, and registers every button; getData loads a QR image for the same ids. Platform buttons
 * rebuild the UMWeb card and hand it to the Umeng ShareAction, while shareListener shows and
 * closes the progress dialog. Another button copies the share link, and the friend button opens
 * PersonalLetterActivity. When an ArrayList of ChatListEntity arrives through the event bus,
 * onEventMainThread joins the user ids into UIds and posts a chat record. Only after that post
 * succeeds does gotoHx send each id a Hyphenate text message, reading the same UIds.
 */
package com.tallario.entertainment.ui;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ChatListEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.StringUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 红包邀请界面
 */
public class RedPacketInviteActivity extends EventBusActivity implements View.OnClickListener {
    private String redUrl,redShareUrl,redShareTitle,redShareImage,redShareContent;
    private ProgressDialog dialog;
    private UMWeb web;
    /**
     * All three come from intent extras and default to 0 when absent; they feed the comment link,
     * the QR request and the message attributes.
     */
    private int Vid,Cid,Uid;
    String contentsRedPacket;
    String[] hxids;

    /**
     * Every outcome (result, error, cancel) closes the dialog opened in onStart, so a share never
     * leaves it on screen.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            SocializeUtils.safeShowDialog(dialog);
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(RedPacketInviteActivity.this, "分享成功", Toast.LENGTH_LONG).show();
            SocializeUtils.safeCloseDialog(dialog);
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(RedPacketInviteActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(RedPacketInviteActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent!=null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_red_packet_invite);
        init();
        // The dialog must exist before any share starts, because shareListener and the platform
        // cases of onClick use it.
        dialog = new ProgressDialog(this);
        getData();
    }

    private void init(){
        Uid=getIntent().getIntExtra("Uid",0);
        Vid=getIntent().getIntExtra("Vid",0);
        Cid=getIntent().getIntExtra("Cid",0);
        try
        {
            // The comment link is URL-encoded so its own ? and & travel inside the url parameter
            // of the share link; Vid 5 and Cid 9 give "...TopicCommentDetail%3Fid%3D5%26cid%3D9".
            // Java guarantees UTF-8 support, so the catch is not reached in practice.
            redUrl= URLEncoder.encode("http://m.app-host.example/VideoShow/TopicCommentDetail?id=" + Vid+"&cid="+Cid, "utf-8");
        } catch (UnsupportedEncodingException e1){
            e1.printStackTrace();
        }

        long userid = GlobalApplication.spUtil.getLong("UserID", 0);
        // these user ids are shared as 0
        redShareUrl = "http://m.app-host.example/Account/ShareLink?uid=" + ((userid == 517 || userid == 518 || userid == 0) ? 0 : userid) + "&url=" + redUrl;

        // The title uses the stored nickname (empty if none); the description text is fixed.
        redShareTitle = GlobalApplication.spUtil.getString("NickName", "") + "喊你帮Ta点赞领红包啦!";
        redShareContent = "评论就能得现金，一款会赚钱的软件！";
        redShareImage = GlobalApplication.spUtil.getString("HeadImg", "");
        aq.id(R.id.tv_topbar_title).text("邀好友赢红包");
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.wechat_circle).setOnClickListener(this);
        findViewById(R.id.qq).setOnClickListener(this);
        findViewById(R.id.qzone).setOnClickListener(this);
        findViewById(R.id.sina).setOnClickListener(this);
        findViewById(R.id.sms).setOnClickListener(this);
        findViewById(R.id.ibt_invite_link).setOnClickListener(this);
        findViewById(R.id.ibt_invite_frient).setOnClickListener(this);
    }

    public void getData(){
        // The QR image is requested directly by URL; Vid 5, Uid 2 and Cid 9 request
        // "...GetTopicCode?Vid=5&Uid=2&Cid=9".
        aq.id(R.id.iv_qr_code).image("http://m.app-host.example/api/AppApk/GetTopicCode"+"?Vid="+Vid+"&Uid="+Uid+"&Cid="+Cid);
    }

    @Override
    protected void processError(String url, String error) {
        // Errors from any request, including the chat-record post, are shown as a toast.
        showToast(error);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // IM messages are sent only after the server accepts the chat record, so a failed post
        // sends nothing.
        if("http://m.app-host.example/api/AppUserInfo/AddRedPacketChat".equals(url)){
            showToast("邀请成功！");
            gotoHx();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets the share SDK receive replies from platform apps that return
        // through onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void doShare(){
        setShareContent();
    }

    private void setShareContent(){
        // The thumbnail is the stored HeadImg, and the card is rebuilt on each click from the
        // fields set in init.
        UMImage localImage = new UMImage(context, GlobalApplication.spUtil.getString("HeadImg", ""));
        String wxurl=redShareUrl;
        web = new UMWeb(wxurl);
        web.setTitle(redShareTitle);
        web.setThumb(localImage);
        web.setDescription(redShareContent);
    }

    @Override
    public void onClick(View v) {
        if (sound != null && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        // doShare runs before the switch for every button, so web is ready before performShare
        // uses it.
        doShare();
        int id = v.getId();
        switch (id) {
            case R.id.wechat:
                dialog.setMessage("微信分享中...");
                performShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.wechat_circle:
                dialog.setMessage("朋友圈分享中...");
                performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.qq:
                dialog.setMessage("QQ分享中...");
                performShare(SHARE_MEDIA.QQ);
                break;
            case R.id.qzone:
                dialog.setMessage("QQ空间分享中...");
                performShare(SHARE_MEDIA.QZONE);
                break;
            case R.id.sina:
                dialog.setMessage("新浪微博分享中...");
                performShare(SHARE_MEDIA.SINA);
                break;
            case R.id.sms:
                // SMS sets no dialog message, so the dialog shows whatever text it last had.
                performShare(SHARE_MEDIA.SMS);
                break;
            case R.id.ibt_invite_link:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // This copies the full share link, uid included, not the bare comment link.
                cm.setText(redShareUrl);
                showToast("复制成功");
                break;
            case R.id.ibt_invite_frient:
                Intent intent=new Intent(RedPacketInviteActivity.this, PersonalLetterActivity.class);
                intent.putExtra("form","redpacket");
                startActivity(intent);
                break;
            default:break;
        }
    }
    private void performShare(SHARE_MEDIA platform) {
        new ShareAction(this)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Each event replaces this reference with the delivered list.
     */
    private ArrayList<ChatListEntity> contactListInviteGroup = new ArrayList<ChatListEntity>();
    String UIds="";
    public void onEventMainThread(ArrayList<ChatListEntity> contactList) {
        contactListInviteGroup.clear();
        contactListInviteGroup = contactList;
        UIds = "";
        // Each id is followed by a comma: ids 12 and 34 build "12,34,", and the trailing comma is
        // cut below to give "12,34"; an empty list leaves UIds empty.
        for (int i = 0; i < contactList.size(); i++) {
            UIds += contactList.get(i).UserID + ",";
        }
        if (StringUtil.empty(UIds)) {
            UIds = "";
        } else {
            UIds = UIds.substring(0, UIds.length() - 1);// 去掉最后的逗号
        }
        // The chat content is an HTML card holding the nickname and avatar URL, posted as type 7,
        // the same type the IM messages carry.
        contentsRedPacket="<a><h4 class='tx-d'>"+GlobalApplication.spUtil.getString("NickName", "")+"喊你帮TA点赞领红包啦！</h4><div class='wbox'><div class='wbox-flex'><p class=\"tx-dm\">评论就能得现金，一款会赚钱的软件！</p></div><div class='fixed'><img src="+GlobalApplication.spUtil.getString("HeadImg", "")+"></div></div></a>";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("touserids",UIds);
        params.put("type", 7);
        params.put("content", contentsRedPacket);
        // This URL must match the literal in processSuccess, or gotoHx is never reached.
        ajaxOfPost("http://m.app-host.example/api/AppUserInfo/AddRedPacketChat", params, true);
    }

   public void gotoHx(){
        // Splitting an empty UIds yields one empty string, so the loop below sends nothing.
        hxids=UIds.split(",");
        // stops at the first empty id
        for (int i=0;i<hxids.length && !StringUtil.empty(hxids[i]);i++){
            // The recipient's IM account is the user id with the "yhs" prefix, so id 12 is sent to
            // "yhs12".
            final EMMessage message = EMMessage.createTxtSendMessage("邀请好友", "yhs"+hxids[i]);
            message.setAttribute("VideoShowID", Vid);
            message.setAttribute("VideoShowCommentID", Cid);
            message.setAttribute("RedPackte_NickName", GlobalApplication.spUtil.getString("NickName", ""));
            message.setAttribute("ShareType", 1);
            message.setAttribute("RedPackte_Money", "0");
            message.setAttribute("RedPackte_Content", "评论就能得现金，一款会赚钱的软件！");
            message.setAttribute("RedPackte_Image", GlobalApplication.spUtil.getString("HeadImg", ""));
            message.setAttribute("userID", String.valueOf(GlobalApplication.spUtil.getLong("UserID", 0)));
            message.setAttribute("sendtime", DateTools.getSystemCurrentDate());
            message.setAttribute("type",7);
            message.setAttribute("nickname", GlobalApplication.spUtil.getString("NickName", ""));
            message.setAttribute("headimg", GlobalApplication.spUtil.getString("HeadImg", ""));
            try {
                // Only success updates the message status; error and progress reports are not
                // acted on.
                message.setMessageStatusCallback(new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        message.setStatus(EMMessage.Status.SUCCESS);
                    }
                    @Override
                    public void onError(int i, String s) {

                    }
                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
                // An exception from the send is printed, and the loop continues with the next id.
                EMClient.getInstance().chatManager().sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
