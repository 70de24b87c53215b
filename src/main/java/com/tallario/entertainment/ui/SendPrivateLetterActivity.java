/*
 * Shows a help or service posting loaded from the server and lets the user send it as a private
 * letter to chosen recipients. onCreate reads the posting id, an origin tag and a user ID from the
 * intent, builds the views and requests the posting, whose JSON parseData then renders. Two modes
 * run through every branch, chosen by whether userid equals the stored "UserID". In own-posting
 * mode, recipients arrive as a ChatListEntity list and go to PrivateToLetter; otherwise they
 * arrive as a SendPrivateMemberEntity and go to RecommendHelpInfo. Both event handlers rebuild the
 * shared UIds string, and after a successful send gotoHx writes a local chat message per recipient
 * before the screen closes.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ChatListEntity;
import com.tallario.entertainment.entity.ChatPrivateLetterEntity;
import com.tallario.entertainment.entity.LeadEdgePageHelpInfoPublishEntity;
import com.tallario.entertainment.entity.MediumMembersEntity;
import com.tallario.entertainment.entity.MyAttentionEntity;
import com.tallario.entertainment.entity.PersonalLetterInviteEntity;
import com.tallario.entertainment.entity.SendPrivateMemberEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.medium.AddMembersActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.HorizontalListView;
import com.tallario.entertainment.widgets.RoundImageView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：发送私信
 */

public class SendPrivateLetterActivity extends EventBusActivity {

    private TextView et_help_or_service_content;
    private LinearLayout layout_marks;
    private TextView tv_help_or_service_explain;
    private ImageView iv_one, iv_two, iv_three;
    private LinearLayout layout_image;
    private TextView tv_help_or_service_blance, tv_help_or_service_contact, tv_help_or_service_consume;
    private RelativeLayout rl_consume;
    private TextView tv_help_or_service_lot, et_help_or_service_time, et_help_or_service_location;
    private TextView tv_help_or_service_blance_left1, tv_help_or_service_time_left1,
            tv_help_or_service_loaction_left1, tv_help_or_service_content_left1, tag_title,
            tv_help_or_service_explain_left;
    private ImageView iv_private;
    private LinearLayout layout_private;
    private LinearLayout layout_select;
    private Button btn_sure;
    private LinearLayout layout_select_private;
    /**
     * id is the posting ID kept as a string; it is parsed to an int for requests and results, so
     * it must hold digits. from names the screen that launched this one.
     */
    private String id, from;
    /**
     * Null until the posting request succeeds; the member picker and the recommend-success path
     * read it.
     */
    private LeadEdgePageHelpInfoPublishEntity data;
    /**
     * isprv mirrors the privacy toggle; only while it is true does the confirm button send
     * anything.
     */
    private boolean ishelp, isprv;
    private double Longitude;
    private double Latitud;
    /**
     * The user the posting is handled for; comparing it with the stored "UserID" selects
     * own-posting mode versus member-recommend mode throughout the class.
     */
    private long userid;
    /**
     * Members picked in recommend mode; replaced by the list in each SendPrivateMemberEntity
     * event.
     */
    private List<MediumMembersEntity> addlist = new ArrayList<>();
    private InviteGroupAdapter inviteGroupAdapter;
    private HorizontalListView horizontalListView;
    Bitmap preset;
    private ArrayList<ChatListEntity> contactListInviteGroup = new
            ArrayList<>();//群聊或单聊成员数据
    public static boolean isrefresh;
    /**
     * Recipient chat IDs split from the last entity passed to gotoHx.
     */
    String[] hxids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is not the task root but was started by a launcher MAIN intent, an
        // existing task is being re-entered, so it finishes at once instead of stacking a second
        // copy; the return skips the layout and the request.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_send_private_letter);
        id = getIntent().getStringExtra("id");
        from = getIntent().getStringExtra("from");
        userid = getIntent().getLongExtra("userid", 0);
        // If the caller passes no userid (default 0), the signed-in user from preferences is used,
        // which puts the screen into own-posting mode.
        if (userid == 0) {
            userid = GlobalApplication.spUtil.getLong("UserID", 0L);
        }
        // init must run before getData so that the views parseData writes to already exist.
        init();
        getData();
    }

    /**
     * Comma-separated recipient IDs, rebuilt by both event handlers and sent as the recipient list
     * on confirm; "" means none picked.
     */
    String UIds = "";

    /**
     * 初始化控件
     */
    private void init() {
        aq.id(R.id.tv_topbar_title).text("发送私信");
        et_help_or_service_content = (TextView) findViewById(R.id.et_help_or_service_content);
        layout_marks = (LinearLayout) findViewById(R.id.layout_marks);
        tv_help_or_service_explain = (TextView) findViewById(R.id.tv_help_or_service_explain);
        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_three = (ImageView) findViewById(R.id.iv_three);
        layout_image = (LinearLayout) findViewById(R.id.layout_image);
        tv_help_or_service_blance = (TextView) findViewById(R.id.tv_help_or_service_blance);
        tv_help_or_service_contact = (TextView) findViewById(R.id.tv_help_or_service_contact);
        tv_help_or_service_consume = (TextView) findViewById(R.id.tv_help_or_service_consume);
        rl_consume = (RelativeLayout) findViewById(R.id.rl_consume);
        tv_help_or_service_lot = (TextView) findViewById(R.id.tv_help_or_service_lot);
        et_help_or_service_time = (TextView) findViewById(R.id.et_help_or_service_time);
        et_help_or_service_location = (TextView) findViewById(R.id.et_help_or_service_location);
        tv_help_or_service_blance_left1 = (TextView) findViewById(R.id.tv_help_or_service_blance_left1);
        tv_help_or_service_time_left1 = (TextView) findViewById(R.id.tv_help_or_service_time_left1);
        tv_help_or_service_loaction_left1 = (TextView) findViewById(R.id.tv_help_or_service_loaction_left1);
        tv_help_or_service_content_left1 = (TextView) findViewById(R.id.tv_help_or_service_content_left1);
        tag_title = (TextView) findViewById(R.id.tag_title);
        tv_help_or_service_explain_left = (TextView) findViewById(R.id.tv_help_or_service_explain_left);
        iv_private = (ImageView) findViewById(R.id.iv_private);
        layout_private = (LinearLayout) findViewById(R.id.layout_private);
        layout_select = (LinearLayout) findViewById(R.id.layout_select);
        horizontalListView = (HorizontalListView) findViewById(R.id.hlv_invite_member);
        inviteGroupAdapter = new InviteGroupAdapter();
        horizontalListView.setAdapter(inviteGroupAdapter);
        layout_select_private = (LinearLayout) findViewById(R.id.layout_select_private);
        iv_private.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle stays disabled until the SetPrivacy request returns and
                // processSuccess or processError re-enables it, so a second tap cannot start a
                // conflicting request mid-flight. Each tap flips isprv, swaps the icon, shows or
                // hides the recipient area and posts the new state ("publice" or "private") for
                // this posting.
                iv_private.setEnabled(false);
                if (isprv) {
                    iv_private.setBackgroundResource(R.drawable.close_icon);
                    layout_private.setVisibility(View.GONE);
                    isprv = false;
                    Map<String, Object> params = new HashMap<>();
                    params.put("UserId", userid);
                    params.put("HelpId", id);
                    params.put("SetType", "publice");
                    ajaxOfPost("http://api.example/api/AppHelpInfo/SetPrivacy", params, true);
                } else {
                    iv_private.setBackgroundResource(R.drawable.open_icon);
                    layout_private.setVisibility(View.VISIBLE);
                    isprv = true;
                    Map<String, Object> params = new HashMap<>();
                    params.put("UserId", userid);
                    params.put("HelpId", id);
                    params.put("SetType", "private");
                    ajaxOfPost("http://api.example/api/AppHelpInfo/SetPrivacy", params, true);
                }
            }
        });
        layout_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Own-posting mode opens PersonalLetterActivity, passing the current contacts as
                // already-checked LikeEntity copies so the picker starts with the existing
                // selection; with no contacts it opens with none.
                if (userid == GlobalApplication.spUtil.getLong("UserID", 0L)) {
                    Intent intent = new Intent(SendPrivateLetterActivity.this, PersonalLetterActivity.class);
                    if (CollectionUtils.isNotEmpty(contactListInviteGroup)) {
                        PersonalLetterInviteEntity inviteEntity = new PersonalLetterInviteEntity();
                        List<MyAttentionEntity.LikeEntity> likeEntitiesCopys = new ArrayList<>();
                        for (int i = 0; i < contactListInviteGroup.size(); i++) {
                            MyAttentionEntity.LikeEntity entity = new MyAttentionEntity().new
                                    LikeEntity();
                            entity.ToUserId = contactListInviteGroup.get(i).UserID;
                            entity.Headimg = contactListInviteGroup.get(i).HeadImg;
                            entity.NickName = contactListInviteGroup.get(i).NickName;
                            entity.HXID = contactListInviteGroup.get(i).HXID;
                            entity.IsChecked = true;
                            likeEntitiesCopys.add(entity);
                        }
                        inviteEntity.likeEntitiesCopys = likeEntitiesCopys;
                        intent.putExtra("inviteEntity", inviteEntity);
                    }
                    startActivity(intent);
                } else {
                    // Recommend mode needs the loaded posting for its sex and ID, so taps before
                    // the request succeeds only show a wait message.
                    if (data == null) {
                        showToast("数据加载中，请稍后再试");
                        return;
                    }
                    Intent intent = new Intent(context, AddMembersActivity.class);
                    intent.putExtra("isleadedge", true);
                    intent.putExtra("issendprivate", true);
                    intent.putExtra("sex", data.helpInfo.Sex);
                    intent.putExtra("helpID", data.helpInfo.Id);
                    intent.putExtra("MemberId", userid);
                    Bundle mbundle = new Bundle();
                    // The current picks travel in a bundle so AddMembersActivity can show them as
                    // preselected.
                    mbundle.putParcelableArrayList("addlist", (ArrayList<? extends Parcelable>) addlist);
                    intent.putExtra("mbundle", mbundle);
                    startActivity(intent);
                }
            }
        });
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While private, at least one recipient in either list is required. The request
                // then goes to PrivateToLetter with UIds in own-posting mode, or to
                // RecommendHelpInfo with the stored user as medium and userid as member. While
                // public, confirming only flags HisLeadEdgeActivity to refresh and closes the
                // screen.
                if (isprv) {
                    if (CollectionUtils.isEmpty(contactListInviteGroup) && CollectionUtils
                            .isEmpty(addlist)) {
                        showToast("请选择要私信的好友");
                        return;
                    } else {
                        if (userid == GlobalApplication.spUtil.getLong("UserID", 0L)) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("UIds", UIds);
                            params.put("HelpInfoId", id);
                            params.put("UserId", userid);
                            ajaxOfPost("http://api.example/api/AppHelpInfo/PrivateToLetter", params, true);
                        } else {
                            Map<String, Object> params = new HashMap<>();
                            params.put("MediumId", GlobalApplication.spUtil.getLong("UserID", 0L));
                            params.put("UserIds", UIds);
                            params.put("MemberId", userid);
                            params.put("helpID", id);
                            ajaxOfPost("http://api.example/api/AppMedium/RecommendHelpInfo", params, true);
                        }
                    }
                } else {
                    HisLeadEdgeActivity.isrefresh = true;
                    finish();
                }
            }
        });
        // When opened from MyHelpOrServiceInfoActivity, the toggle row is hidden and the screen is
        // forced into private mode so recipients can be chosen at once.
        if (from != null && from.equals("MyHelpOrServiceInfoActivity")) {
            layout_select_private.setVisibility(View.GONE);
            layout_private.setVisibility(View.VISIBLE);
            isprv = true;
        }
    }

    /**
     * Called on the main thread through the event bus when members are picked. UIds becomes their
     * IDs joined by commas: IDs 3 and 7 give "3,7," and the trailing comma is cut to "3,7"; an
     * empty list leaves "". The avatar strip is then refreshed.
     */
    public void onEventMainThread(SendPrivateMemberEntity entities) {
        addlist.clear();
        addlist = entities.addlist;
        UIds = "";
        for (int i = 0; i < addlist.size(); i++) {
            UIds += addlist.get(i).UserId + ",";
        }
        if (StringUtil.empty(UIds)) {
            UIds = "";
        } else {
            UIds = UIds.substring(0, UIds.length() - 1);
        }
        inviteGroupAdapter.notifyDataSetChanged();
    }

    /**
     * Same rebuild as for picked members, but for chat contacts in own-posting mode, reading
     * UserID from each ChatListEntity.
     */
    public void onEventMainThread(ArrayList<ChatListEntity> contactListInviteGroup) {
        this.contactListInviteGroup.clear();
        this.contactListInviteGroup = contactListInviteGroup;
        UIds = "";
        for (int i = 0; i < contactListInviteGroup.size(); i++) {
            UIds += contactListInviteGroup.get(i).UserID + ",";
        }
        if (StringUtil.empty(UIds)) {
            UIds = "";
        } else {
            UIds = UIds.substring(0, UIds.length() - 1);
        }
        inviteGroupAdapter.notifyDataSetChanged();
    }

    /**
     * 获取网络数据
     */
    private void getData() {
        // Stored coordinates default to "0"; when both are zero a toast warns of missing location,
        // but the request is still sent with 0,0.
        Longitude = Double.parseDouble(GlobalApplication.spUtil.getString("Longitude", "0"));
        Latitud = Double.parseDouble(GlobalApplication.spUtil.getString("Latitude", "0"));
        if ((Longitude == 0) && (Latitud == 0)) {
            showToast("获取定位信息失败！");
        }
        Map<String, Object> params = new HashMap<>();
        // Integer.valueOf throws if id is null or not a number.
        params.put("Id", Integer.valueOf(id));
        params.put("currentId", userid);
        params.put("latitude", Latitud);
        params.put("longitude", Longitude);
        ajaxOfPost("http://api.example/api/AppHelpInfo/Page_HelpInfoRecoureIsUser", params, true);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Responses are routed by request URL; each branch handles one of the four endpoints this
        // screen posts to.
        if (url.equals("http://api.example/api/AppHelpInfo/Page_HelpInfoRecoureIsUser")) {
            parseData(datas);
        } else if (url.equals("http://api.example/api/AppHelpInfo/PrivateToLetter")) {
            // The refresh flag makes HisLeadEdgeActivity reload when it is shown again.
            HisLeadEdgeActivity.isrefresh = true;
            showToast("私信已发送");
            // The letter content comes from the loaded posting when it is present; the first
            // picture URL is used, or "" when there are none.
            ChatPrivateLetterEntity entity = new ChatPrivateLetterEntity();
            entity.HelpInfoID = Integer.valueOf(id);
            if (data != null && data.helpInfo != null) {
                entity.Content = data.helpInfo.Conntent;
                entity.HelpInfoImgUrl = data.helpInfo.UserPicUrls != null && data.helpInfo.UserPicUrls.length > 0
                        ? data.helpInfo.UserPicUrls[0] : "";
                entity.HelpType = data.helpInfo.HelpType;
                entity.IsOnlineService = data.helpInfo.IsServiceType;
                entity.TotalMoney = String.valueOf(data.helpInfo.TotalMoney);
                entity.Units = data.helpInfo.Units;
            }
            // Chat IDs are "yhs" plus each contact's UserID, so contacts 3 and 7 give "yhs3,yhs7"
            // after the trailing comma is cut. When UIds is empty the string is reset to ""
            // instead of trimmed.
            entity.HXids = "";
            for (int i = 0; i < contactListInviteGroup.size(); i++) {
                entity.HXids += "yhs" + contactListInviteGroup.get(i).UserID + ",";
            }
            if (StringUtil.empty(UIds)) {
                entity.HXids = "";
            } else {
                entity.HXids = entity.HXids.substring(0, entity.HXids.length() - 1);
            }
            gotoHx(entity);
            finish();
        } else if ("http://api.example/api/AppHelpInfo/SetPrivacy".equals(url)) {
            // A privacy change succeeded, so the toggle accepts taps again.
            iv_private.setEnabled(true);
        } else if ("http://api.example/api/AppMedium/RecommendHelpInfo".equals(url)) {
            showToast("私信发送成功");
            // Built from the loaded posting like the PrivateToLetter branch, but the recipient
            // chat IDs come from addlist, e.g. members 3 and 7 give "yhs3,yhs7".
            ChatPrivateLetterEntity entity = new ChatPrivateLetterEntity();
            entity.HelpInfoID = Integer.valueOf(id);
            entity.Content = data.helpInfo.Conntent;
            entity.HelpInfoImgUrl = data.helpInfo.UserPicUrls != null && data.helpInfo.UserPicUrls.length > 0
                    ? data.helpInfo.UserPicUrls[0] : "";
            entity.HelpType = data.helpInfo.HelpType;
            entity.IsOnlineService = data.helpInfo.IsServiceType;
            entity.TotalMoney = String.valueOf(data.helpInfo.TotalMoney);
            entity.Units = data.helpInfo.Units;
            entity.HXids = "";
            for (int i = 0; i < addlist.size(); i++) {
                entity.HXids += "yhs" + addlist.get(i).UserId + ",";
            }
            if (StringUtil.empty(UIds)) {
                entity.HXids = "";
            } else {
                entity.HXids = entity.HXids.substring(0, entity.HXids.length() - 1);
            }
            gotoHx(entity);
            finish();
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Any failed request re-enables the privacy toggle, not only SetPrivacy, and then shows
        // the error text.
        iv_private.setEnabled(true);
        showToast(error);
    }

    /**
     * 解析网络数据
     */
    public void parseData(String datas) {
        if (!StringUtil.empty(datas)) {
            // Parses the response into the posting entity; helpInfo and its CategoryText and
            // HelpMarks arrays are read directly, so every response is expected to carry them.
            data = JSON.parseObject(datas, LeadEdgePageHelpInfoPublishEntity.class);
            if (null != data) {
                // HelpType 0 marks a help request and picks its labels; any other value is treated
                // as a service offer.
                if (data.helpInfo.HelpType == 0) {
                    ishelp = true;
                    tv_help_or_service_blance_left1.setText("悬赏金额");
                    aq.id(R.id.tv_topbar_title).text("求助详情");
                    tv_help_or_service_content_left1.setText("求助内容");
                    tag_title.setText("求助类型");
                    tv_help_or_service_explain_left.setText("求助说明");
                } else {
                    ishelp = false;
                    tv_help_or_service_blance_left1.setText("酬        劳");
                    aq.id(R.id.tv_topbar_title).text("服务详情");
                    tv_help_or_service_content_left1.setText("服务内容");
                    tag_title.setText("服务类型");
                    tv_help_or_service_explain_left.setText("服务说明");
                }
                // Categories are joined with four spaces after each one, e.g. ["A","B"] gives "A
                // B    ".
                String CategoryText = "";
                String[] Category = data.helpInfo.CategoryText;
                for (int i = 0; i < Category.length; i++) {
                    CategoryText += Category[i] + "    ";
                }
                et_help_or_service_content.setText(CategoryText);
                String[] marks = data.helpInfo.HelpMarks;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout
                        .LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Old mark chips are removed first so that parsing again does not duplicate them;
                // one chip is then inflated per mark.
                layout_marks.removeAllViews();
                for (int i = 0; i < marks.length; i++) {
                    View textview = LayoutInflater.from(this).inflate(R.layout
                            .layout_lead_edge_adapter, null);
                    textview.setLayoutParams(lp);
                    TextView tv = (TextView) textview.findViewById(R.id.tv_title);
                    tv.setText(marks[i]);
                    layout_marks.addView(textview);
                }
                tv_help_or_service_explain.setText(data.helpInfo.Conntent);
                // A missing picture array counts as empty. With 1 to 3 pictures the row shows that
                // many, keeping unused slots INVISIBLE so the layout keeps its spacing; 0 or more
                // than 3 pictures hide the whole row.
                String[] images = new String[0];
                if (data.helpInfo.UserPicUrls != null) {
                    images = data.helpInfo.UserPicUrls;
                }
                switch (images.length) {
                    case 0:
                        layout_image.setVisibility(View.GONE);
                        break;
                    case 1:
                        layout_image.setVisibility(View.VISIBLE);
                        iv_one.setVisibility(View.VISIBLE);
                        iv_two.setVisibility(View.INVISIBLE);
                        iv_three.setVisibility(View.INVISIBLE);

                        aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error,
                                preset, 0);
                        break;
                    case 2:
                        layout_image.setVisibility(View.VISIBLE);
                        iv_one.setVisibility(View.VISIBLE);
                        iv_two.setVisibility(View.VISIBLE);
                        iv_three.setVisibility(View.INVISIBLE);

                        aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error,
                                preset, 0);
                        aq.id(iv_two).image(images[1], true, true, 0, R.drawable.image_error,
                                preset, 0);
                        break;
                    case 3:
                        layout_image.setVisibility(View.VISIBLE);
                        iv_one.setVisibility(View.VISIBLE);
                        iv_two.setVisibility(View.VISIBLE);
                        iv_three.setVisibility(View.VISIBLE);

                        aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error,
                                preset, 0);
                        aq.id(iv_two).image(images[1], true, true, 0, R.drawable.image_error,
                                preset,
                                0);
                        aq.id(iv_three).image(images[2], true, true, 0, R.drawable.image_error,
                                preset,
                                0);
                        break;
                    default:
                        layout_image.setVisibility(View.GONE);
                        break;
                }
                // Amount and unit are joined with no separator.
                tv_help_or_service_blance.setText(data.helpInfo.TotalMoney + data.helpInfo.Units);
                // Online services hide the consumption row and clear its text; offline ones show
                // who pays, from WhoBuyOrderTxt.
                if (data.helpInfo.IsServiceType) {
                    tv_help_or_service_contact.setText("线上");
                    rl_consume.setVisibility(View.GONE);
                    tv_help_or_service_consume.setText("");
                } else {
                    tv_help_or_service_contact.setText("线下");
                    rl_consume.setVisibility(View.VISIBLE);
                    tv_help_or_service_consume.setText(data.helpInfo.WhoBuyOrderTxt);
                }
                tv_help_or_service_lot.setText(data.helpInfo.HelpPurposeTxt);
                // A fixed time window shows as "start~end"; otherwise the free-text time remark is
                // shown.
                if (data.helpInfo.IsSelectHelpTime) {
                    tv_help_or_service_time_left1.setText("指定时间");
                    et_help_or_service_time.setText(data.helpInfo.HelpStartTime + "~" + data
                            .helpInfo.HelpEndTime);
                } else {
                    tv_help_or_service_time_left1.setText("建议时间");
                    et_help_or_service_time.setText(data.helpInfo.HelpTimeRemark);
                }
                et_help_or_service_location.setText(data.helpInfo.HelpAddress);
                if (data.helpInfo.IsSelectArea) {
                    tv_help_or_service_loaction_left1.setText("预约区域");
                } else {
                    tv_help_or_service_loaction_left1.setText("指定地点");
                }
            }
        }
    }

    /**
     * Feeds the horizontal strip of recipient avatars from contactListInviteGroup in own-posting
     * mode, or from addlist otherwise, using the same userid comparison as the rest of the screen.
     */
    class InviteGroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list counts as 0 rows.
            int i = 0;
            if (userid == GlobalApplication.spUtil.getLong("UserID", 0L)) {
                if (!CollectionUtils.isEmpty(contactListInviteGroup)) {
                    i = contactListInviteGroup.size();
                }
            } else {
                if (!CollectionUtils.isEmpty(addlist)) {
                    i = addlist.size();
                }
            }
            return i;
        }

        @Override
        public Object getItem(int position) {
            return userid
                    == GlobalApplication.spUtil.getLong("UserID", 0L) ? contactListInviteGroup
                    .get(position) :
                    addlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Items have no stable IDs; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and only the avatar image is reloaded for the new
            // position.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_invite_group_member, null);
            }
            RoundImageView avatar = AbViewHolder.get(convertView, R.id.riv_send_bean_other);
            if (userid == GlobalApplication.spUtil.getLong("UserID", 0L)) {
                ChatListEntity info = contactListInviteGroup.get(position);
                aq.id(avatar).image(info.HeadImg);
            } else {
                MediumMembersEntity info = addlist.get(position);
                aq.id(avatar).image(info.HeadImg);
            }
            return convertView;
        }
    }

    /**
     * 在每个接收者的本地会话中插入一条私信消息，遇到空ID即停止
     */
    public void gotoHx(ChatPrivateLetterEntity entity) {
        // HXids is split on commas and one message is appended per ID. The loop stops at the first
        // empty ID, so an empty HXids, which splits into a single empty element, produces no
        // messages.
        hxids = entity.HXids.split(",");
        for (int i = 0; i < hxids.length; i++) {
            if (!StringUtil.empty(hxids[i])) {
                // Each message is a text message "私信" addressed to the ID. It carries the
                // posting's fields, the sender ID, the current time, type 6 and the stored
                // nickname and avatar as attributes.
                EMMessage message = EMMessage.createTxtSendMessage("私信", hxids[i]);
                message.setAttribute("HelpInfoImgUrl", entity.HelpInfoImgUrl);
                message.setAttribute("HelpInfoID", entity.HelpInfoID);
                message.setAttribute("HelpType", entity.HelpType);
                message.setAttribute("Content", entity.Content);
                message.setAttribute("IsOnlineService", entity.IsOnlineService);
                message.setAttribute("TotalMoney", entity.TotalMoney);
                message.setAttribute("Units", entity.Units);
                message.setAttribute("userID", String.valueOf(userid));
                message.setAttribute("sendtime", DateTools.getSystemCurrentDate());
                message.setAttribute("type", 6);
                message.setAttribute("nickname", GlobalApplication.spUtil.getString("NickName", ""));
                message.setAttribute("headimg", GlobalApplication.spUtil.getString("HeadImg", ""));

                // The message is marked SUCCESS and appended to the local one-to-one conversation,
                // which is created if missing; no send call is made here.
                message.setStatus(EMMessage.Status.SUCCESS);
                EMClient.getInstance().chatManager().getConversation(hxids[i], EMConversation.EMConversationType.Chat, true).appendMessage(message);
            } else {
                break;
            }
        }
    }
}
