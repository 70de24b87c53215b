/*
 * Shows the publisher's own view of one help request or service offer and lets them manage it.
 * onCreate reads the record id from the launching Intent, binds the views in init() and posts a
 * detail query from getData(). processSuccess routes each reply by URL, and parseData fills the
 * labels, mark chips, up to three thumbnails and the invitee list, which is split into state
 * buckets that the four tabs in onClick swap into the adapter. The drop-down AddPopWindow sends
 * privacy and delete requests whose replies also land in processSuccess. The static isrefresh flag
 * lets onResume reload the screen once after other screens change the record.
 */
package com.tallario.entertainment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.MyHelpOrServiceAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.LeadEdgePageHelpInfoPublishEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHelpOrServiceInfoActivity extends BaseActivity implements OnClickListener {

    /**
     * Record id from the "id" Intent extra, 0 when absent; sent as Id in the detail query and as
     * HelpId in the privacy and delete requests.
     */
    private int id;
    /**
     * Current privacy state, set from the server in parseData and flipped locally after each
     * successful SetPrivacy reply; AddPopWindow reads it only when it is built.
     */
    private boolean isprv;
    /**
     * Privacy value to send next, always the opposite of isprv, chosen when the pop-up is built:
     * "publice" when currently private, "private" otherwise.
     */
    private String privacySetType = "private";
    /**
     * Built lazily by gotoMore and reused; set back to null after a privacy change so the next
     * open rebuilds it with the new label and icon.
     */
    private AddPopWindow addPopWindow;
    /**
     * Static so other screens can set it without a reference to this instance; onResume clears it
     * and reloads once, so one set causes exactly one refresh.
     */
    public static boolean isrefresh;
    private ScrollView search_mScrollView;
    /**
     * Last parsed detail reply; the list item click listener reads helpInfo from it when opening
     * an invitee's order.
     */
    private LeadEdgePageHelpInfoPublishEntity data;
    private LinearLayout layout_marks;
    private TextView et_help_or_service_content, et_help_or_service_time, et_help_or_service_location, tag_title;// 内容、时间、地点、类型
    private TextView tv_help_or_service_explain, tv_help_or_service_blance, tv_help_or_service_contact,
            tv_help_or_service_consume, tv_help_or_service_lot, tv_help_or_service_explain_left;
    private TextView tv_help_or_service_blance_left1, tv_help_or_service_time_left1, tv_help_or_service_loaction_left1,
            tv_help_or_service_content_left1;
    private RelativeLayout rl_consume;
    private ImageView iv_one, iv_two, iv_three;
    private LinearLayout layout_image;
    /**
     * Image for sharing: the first picture URL, or the app icon's resource id turned into a string
     * when there are no pictures.
     */
    private String shareImg;
    private TextView tv_invited_count;
    /**
     * Coordinates read from shared preferences on each getData call and sent with the detail
     * query; 0 and 0 together mean no stored location.
     */
    private double Longitude, Latitud;
    private TextView tv_person, tv_works, tv_author, tv_type;
    private MyListView lv_search_hot;
    private LinearLayout layout_person, layout_works, layout_author, layout_type;
    /**
     * Null until the first parseData succeeds, which is why the tab handlers check it before
     * swapping lists.
     */
    private BaseListAdapter adapter;
    private View person_line1, works_line1, author_line1, type_line1;
    /**
     * Placeholder bitmap decoded once in onCreate and handed to every thumbnail load so it shows
     * until the real image arrives.
     */
    Bitmap preset;

    /**
     * Invitees bucketed by OrderHelpState in parseData: allList holds every entry, waitList state
     * 0, overList state 60, ingList everything else; all four are cleared and refilled on each
     * load.
     */
    private List<LeadEdgePageHelpInfoPublishEntity.InvitedList> allList = new ArrayList<>();
    private List<LeadEdgePageHelpInfoPublishEntity.InvitedList> waitList = new ArrayList<>();
    private List<LeadEdgePageHelpInfoPublishEntity.InvitedList> ingList = new ArrayList<>();
    private List<LeadEdgePageHelpInfoPublishEntity.InvitedList> overList = new ArrayList<>();

    /**
     * Set in parseData from helpInfo.HelpType, true only when HelpType is 0; it picks the labels
     * here, the pop-up's delete text and the adapter's mode.
     */
    private boolean ishelp;// 用于判断是否为求助

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is not the task root and was started with the launcher's MAIN action
        // and LAUNCHER category, it finishes at once so the existing task is shown instead of a
        // second copy stacked on top.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_my_help_or_service_info);
        // The id must be read before getData, which sends it as the query key.
        id = getIntent().getIntExtra("id", 0);
        preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);
        // Views must be bound before getData, since the reply is handled by parseData, which
        // writes into them.
        init();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag before reloading makes a single set trigger a single reload, even if
        // onResume runs again before the reply arrives.
        if (isrefresh) {
            isrefresh = false;
            getData();
        }
    }

    private void init() {
        search_mScrollView = (ScrollView) findViewById(R.id.search_mScrollView);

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

        tv_invited_count = (TextView) findViewById(R.id.tv_invited_count);

        layout_person = (LinearLayout) findViewById(R.id.layout_person);
        layout_works = (LinearLayout) findViewById(R.id.layout_works);
        layout_author = (LinearLayout) findViewById(R.id.layout_author);
        layout_type = (LinearLayout) findViewById(R.id.layout_type);
        // The four tab layouts share this activity as their click listener; onClick tells them
        // apart by view id.
        layout_person.setOnClickListener(this);
        layout_works.setOnClickListener(this);
        layout_author.setOnClickListener(this);
        layout_type.setOnClickListener(this);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_works = (TextView) findViewById(R.id.tv_works);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_type = (TextView) findViewById(R.id.tv_type);
        person_line1 = (View) findViewById(R.id.person_line1);
        works_line1 = (View) findViewById(R.id.works_line1);
        author_line1 = (View) findViewById(R.id.author_line1);
        type_line1 = (View) findViewById(R.id.type_line1);

        lv_search_hot = (MyListView) findViewById(R.id.lv_search_hot);

    }

    @Override
    public void onClick(View v) {
        // Each tab gives its own text and underline the accent colour #ff809e and resets the other
        // three to dark text and a white underline, then shows its bucket: person shows all, works
        // waiting, author in progress, type finished.
        switch (v.getId()) {
            case R.id.layout_person:
                tv_person.setTextColor(Color.parseColor("#ff809e"));
                tv_works.setTextColor(Color.parseColor("#323232"));
                tv_author.setTextColor(Color.parseColor("#323232"));
                tv_type.setTextColor(Color.parseColor("#323232"));

                person_line1.setBackgroundColor(Color.parseColor("#ff809e"));
                works_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                author_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                type_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // Before the first reply there is no adapter, so a tab click only changes colours.
                if (adapter != null) {
                    adapter.setDataList(allList);
                }
                break;
            case R.id.layout_works:
                tv_person.setTextColor(Color.parseColor("#323232"));
                tv_works.setTextColor(Color.parseColor("#ff809e"));
                tv_author.setTextColor(Color.parseColor("#323232"));
                tv_type.setTextColor(Color.parseColor("#323232"));

                person_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                works_line1.setBackgroundColor(Color.parseColor("#ff809e"));
                author_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                type_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                if (adapter != null) {
                    adapter.setDataList(waitList);
                }
                break;
            case R.id.layout_author:
                tv_person.setTextColor(Color.parseColor("#323232"));
                tv_works.setTextColor(Color.parseColor("#323232"));
                tv_author.setTextColor(Color.parseColor("#ff809e"));
                tv_type.setTextColor(Color.parseColor("#323232"));

                person_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                works_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                author_line1.setBackgroundColor(Color.parseColor("#ff809e"));
                type_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                if (adapter != null) {
                    adapter.setDataList(ingList);
                }
                break;
            case R.id.layout_type:
                tv_person.setTextColor(Color.parseColor("#323232"));
                tv_works.setTextColor(Color.parseColor("#323232"));
                tv_author.setTextColor(Color.parseColor("#323232"));
                tv_type.setTextColor(Color.parseColor("#ff809e"));

                person_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                works_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                author_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
                type_line1.setBackgroundColor(Color.parseColor("#ff809e"));
                if (adapter != null) {
                    adapter.setDataList(overList);
                }
                break;
        }
    }

    /**
     * Plays the click sound when sound is on, then opens or closes the options pop-up under the
     * given view; the pop-up is created on first use only.
     */
    public void gotoMore(View view) {
        if (sound != null && GlobalApplication.getInstance().isSound)
            sound.playSoundEffect();
        if (null == addPopWindow) {
            addPopWindow = new AddPopWindow(MyHelpOrServiceInfoActivity.this);
        }
        // 显示窗口
        addPopWindow.showPopupWindow(view);
    }

    /**
     * Options drop-down holding share, privacy toggle, private message and delete; texts and the
     * privacy action are fixed from ishelp and isprv when it is built, so a built instance does
     * not follow later changes to them.
     */
    class AddPopWindow extends PopupWindow {
        private View conentView;

        @SuppressLint("InflateParams")
        public AddPopWindow(final Activity context) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            conentView = inflater.inflate(R.layout.popupwindow_my_leadedge_publish, null);
            setContentView(conentView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            // Focusable plus outside-touchable lets a tap outside the pop-up dismiss it.
            setOutsideTouchable(true);
            update();

            // The leading zeros make this an octal literal equal to 0, a fully transparent colour;
            // a background drawable must be set for outside touches to dismiss a PopupWindow on
            // older platforms.
            ColorDrawable dw = new ColorDrawable(0000000000);
            setBackgroundDrawable(dw);
            setAnimationStyle(R.style.AnimationPreview);

            LinearLayout re_share = (LinearLayout) conentView.findViewById(R.id.re_share);// 分享
            LinearLayout re_private = (LinearLayout) conentView.findViewById(R.id.re_private);// 设为私密或公开
            LinearLayout re_message = (LinearLayout) conentView.findViewById(R.id.re_message);// 发私信
            LinearLayout re_delete = (LinearLayout) conentView.findViewById(R.id.re_delete);// 删除

            TextView tv_delete = (TextView) conentView.findViewById(R.id.tv_delete);
            final TextView tv_private = (TextView) conentView.findViewById(R.id.tv_private);

            final ImageView iv_private = (ImageView) conentView.findViewById(R.id.iv_private);
            if (ishelp) {
                tv_delete.setText("删除求助");
            } else {
                tv_delete.setText("删除服务");
            }

            // Shows the action opposite to the current state and stores the matching value in
            // privacySetType for the request below.
            if (isprv) {
                tv_private.setText("设置为公开");
                iv_private.setImageResource(R.drawable.lead_edge_unlock);
                privacySetType = "publice";
            } else {
                tv_private.setText("设置为私密");
                iv_private.setImageResource(R.drawable.lead_edge_lock);
                privacySetType = "private";
            }

            re_share.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound)
                        sound.playSoundEffect();
                    gotoShare(null);
                }
            });

            re_private.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound)
                        sound.playSoundEffect();
                    // The reply is handled in processSuccess, which flips isprv and drops this
                    // pop-up; the pop-up stays open until that reply arrives.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("HelpId", id);
                    params.put("SetType", privacySetType);
                    ajaxOfPost("http://m.helpapp.example/api/AppHelpInfo/SetPrivacy", params, true);
                }
            });

            re_message.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound)
                        sound.playSoundEffect();
                    // Dismissed first so the pop-up does not remain over the screen when the user
                    // returns from writing the message.
                    addPopWindow.dismiss();
                    Intent intent = new Intent(MyHelpOrServiceInfoActivity.this, SendPrivateLetterActivity.class);
                    intent.putExtra("from", "MyHelpOrServiceInfoActivity");
                    // The id is sent as a string extra here, unlike the int extra this activity
                    // reads for itself.
                    intent.putExtra("id", "" + id);
                    startActivity(intent);
                }
            });

            // Delete asks for confirmation first; only the confirm button sends DeleteHelp, and
            // the cancel area just closes the dialog.
            re_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound)
                        sound.playSoundEffect();
                    addPopWindow.dismiss();

                    View view = View.inflate(MyHelpOrServiceInfoActivity.this, R.layout.layout_dialog_flower_none_to_buy, null);
                    final Dialog dialog = Utils.getActionSpSheet(MyHelpOrServiceInfoActivity.this, view, Gravity.CENTER, false, 3);

                    TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
                    TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
                    // The dialog text says a request that already has invitees cannot be deleted
                    // and suggests making it private; that rule is left to the server, whose error
                    // text reaches processError.
                    if (ishelp) {
                        tv_dialog_content.setText("是否真的要删除此求助，已有应邀者不可删除，可设为私密");
                        tv_topbar_title.setText("删除求助");
                    } else {
                        tv_topbar_title.setText("删除服务");
                        tv_dialog_content.setText("是否真的要删除此服务，已有应邀者不可删除，可设为私密");
                    }

                    TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
                    tv_dialog_sure.setText("确定");
                    view.findViewById(R.id.layout_cancle).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    tv_dialog_sure.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("HelpId", id);
                            // On success processSuccess marks MyLeadEdgeActivity for refresh and
                            // finishes this screen.
                            ajaxOfPost("http://m.helpapp.example/api/AppHelpInfo/DeleteHelp", params, true);
                        }
                    });
                    dialog.show();
                }
            });
        }

        /**
         * Toggles: a second call while showing closes it. The drop-down is anchored below the
         * given view with no offset.
         */
        public void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                this.showAsDropDown(parent, 0, 0);

            } else {
                this.dismiss();
            }
        }
    }

    public void gotoShare(View view) {
    }

    /**
     * 请求数据
     */
    private void getData() {
        // Stored coordinates are strings with "0" as default, so missing values parse to 0.0; the
        // toast only warns, and the query is still sent with zero coordinates.
        Longitude = Double.parseDouble(GlobalApplication.spUtil.getString("Longitude", "0"));
        Latitud = Double.parseDouble(GlobalApplication.spUtil.getString("Latitude", "0"));
        if (Longitude == 0 && Latitud == 0) {
            showToast("获取定位信息失败！");
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Id", id);
        // The viewer's user id from preferences, 0 when none is stored.
        params.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("latitude", Latitud);
        params.put("longitude", Longitude);
        ajaxOfPost("http://m.helpapp.example/api/AppHelpInfo/Page_HelpInfoRecoureIsUser", params, true);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Replies are told apart only by the exact URL string passed to ajaxOfPost, so a request
        // URL and its match here must change together.
        if (url.equals("http://m.helpapp.example/api/AppHelpInfo/Page_HelpInfoRecoureIsUser")) {
            parseData(datas);
        } else if (url.equals("http://m.helpapp.example/api/AppHelpInfo/DeleteHelp")) {
            // Flags the list screen to reload when it resumes, then closes this screen because the
            // record is gone.
            MyLeadEdgeActivity.isrefresh = true;
            finish();
        } else if ("http://m.helpapp.example/api/AppHelpInfo/SetPrivacy".equals(url)) {
            // The state is flipped locally rather than re-fetched; for example, a public record
            // becomes isprv true after a successful "private" request.
            if (isprv) {
                isprv = false;
            } else {
                isprv = true;
            }
            // The pop-up is discarded so the next gotoMore builds a new one whose label, icon and
            // privacySetType match the new isprv.
            addPopWindow.dismiss();
            addPopWindow = null;
            showToast("设置成功");
            MyLeadEdgeActivity.isrefresh = true;
        } else if (url.equals("http://m.service.example/api/AppHelpInfo/ConfirmInvited")) {
            View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
            final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
            TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
            tv_topbar_title.setText("应邀成功");
            TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
            tv_dialog_sure.setText("确定");
            TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
            tv_dialog_content.setText("待对方确认后,即可为您服务");
            view.findViewById(R.id.layout_cancle).setVisibility(View.GONE);
            view.findViewById(R.id.view_cancle).setVisibility(View.GONE);

            tv_dialog_sure.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    getData();
                }
            });
            dialog.show();
        } else if (url.equals("http://m.service.example/api/AppHelpInfo/ConfirmRecourseInvited")) {
            // The raw reply body is passed on as the order number for the payment screen.
            Intent intent = new Intent(MyHelpOrServiceInfoActivity.this, PayMoneyActivity.class);
            intent.putExtra("ordernum", datas);
            startActivity(intent);
        } else if (url.equals("http://m.service.example/api/AppHelpInfo/TakebackHeart")) {
            // Both of these reload the detail before showing the toast, so the list and counts
            // match the server.
            getData();
            showToast("真诚币已返还");
        } else if (url.equals("http://m.service.example/api/AppHelpInfo/FreeSingle")) {
            getData();
            showToast("已免单");
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Every failed request, whatever its URL, only shows the server or transport error text.
        showToast(error);
    }

    /**
     * 返回数据解析
     *
     * @param datas
     */
    public void parseData(String datas) {
        // An empty reply leaves the screen as it was, and a null parse result is skipped as well.
        if (!StringUtil.empty(datas)) {
            data = JSON.parseObject(datas, LeadEdgePageHelpInfoPublishEntity.class);
            if (data != null) {
                // The privacy flag is taken from the server on each load, overwriting any local
                // toggle.
                isprv = data.helpInfo.IsPrivate;
                // HelpType 0 selects the help-request labels and title; any other value selects
                // the service labels; the invited-count line builds its text around
                // data.InvitedCount.
                if (data.helpInfo.HelpType == 0) {
                    ishelp = true;
                    tv_help_or_service_blance_left1.setText("悬赏金额");
                    aq.id(R.id.tv_topbar_title).text("求助详情");
                    tv_invited_count.setText("已有" + data.InvitedCount + "人应邀我的求助");
                    tv_help_or_service_content_left1.setText("求助内容");
                    tag_title.setText("求助类型");
                    tv_help_or_service_explain_left.setText("求助说明");
                } else {
                    ishelp = false;
                    tv_help_or_service_blance_left1.setText("酬        劳");
                    aq.id(R.id.tv_topbar_title).text("服务详情");
                    tv_invited_count.setText("已有" + data.InvitedCount + "人应邀我的服务");
                    tv_help_or_service_content_left1.setText("服务内容");
                    tag_title.setText("服务类型");
                    tv_help_or_service_explain_left.setText("服务说明");
                }

                // Categories are joined with four spaces after each one, trailing spaces included;
                // for example, {"A","B"} gives "A    B    ".
                String CategoryText = "";
                String[] Category = data.helpInfo.CategoryText;
                for (int i = 0; i < Category.length; i++) {
                    CategoryText += Category[i] + "    ";
                }
                et_help_or_service_content.setText(CategoryText);
                final String[] marks = data.helpInfo.HelpMarks;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Old chips are removed first so repeated loads do not stack duplicate marks; one
                // inflated chip is added per mark, full height and wrap width.
                layout_marks.removeAllViews();
                for (int i = 0; i < marks.length; i++) {
                    View textview = LayoutInflater.from(MyHelpOrServiceInfoActivity.this).inflate(R.layout.layout_lead_edge_adapter, null);
                    textview.setLayoutParams(lp);
                    TextView tv = (TextView) textview.findViewById(R.id.tv_title);
                    tv.setText(marks[i]);
                    layout_marks.addView(textview);
                }
                tv_help_or_service_explain.setText(data.helpInfo.Conntent);

                // A missing picture list is treated as empty, which hides the image row in the
                // switch below.
                final String[] images;
                if (data.helpInfo.UserPicUrls != null) {
                    images = data.helpInfo.UserPicUrls;
                } else {
                    images = new String[0];
                }

                // Builds the large-image URL for each picture by reversing it, replacing every dot
                // within its last eight characters with a dot followed by a marker, and reversing
                // back, so "-big" lands before the extension: "a/b/pic.jpg" reversed is
                // "gpj.cip/b/a", the first eight become "gpj.gib-cip/", the rest "b/a" is
                // appended, and reversing gives "a/b/pic-big.jpg".
                final ArrayList<String> imagesbigs = new ArrayList<String>();
                for (int i = 0; i < images.length; i++) {
                    String image = images[i];
                    String reverse = "";
                    String reverse1 = "";
                    for (int j = 0; j < image.length(); j++) {
                        reverse = image.charAt(j) + reverse;
                    }
                    String revstr = reverse;
                    // Each URL needs at least eight characters for substring(0, 8); a second dot
                    // inside those eight characters would also receive the marker.
                    String str = reverse.substring(0, 8);
                    String str1 = str.replace(".", ".gib-");
                    String str2 = str1.concat(revstr.substring(8, revstr.length()));
                    for (int j = 0; j < str2.length(); j++) {
                        reverse1 = str2.charAt(j) + reverse1;
                    }
                    imagesbigs.add(reverse1);
                }

                // The three thumbnail listeners open the viewer on the full list of large URLs at
                // positions 0, 1 and 2; they are re-registered on every load so they capture the
                // newest list.
                iv_one.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyHelpOrServiceInfoActivity.this, PhotoLookBigActivity.class);
                        intent.putExtra("totalImgUrls", imagesbigs);
                        intent.putExtra("pos", 0);
                        startActivity(intent);
                    }
                });

                iv_two.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyHelpOrServiceInfoActivity.this, PhotoLookBigActivity.class);
                        intent.putExtra("totalImgUrls", imagesbigs);
                        intent.putExtra("pos", 1);
                        startActivity(intent);
                    }
                });

                iv_three.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MyHelpOrServiceInfoActivity.this, PhotoLookBigActivity.class);
                        intent.putExtra("totalImgUrls", imagesbigs);
                        intent.putExtra("pos", 2);
                        startActivity(intent);
                    }
                });

                // One to three pictures fill that many thumbnails and hide the unused slots with
                // INVISIBLE so the row keeps its spacing; zero or more than three hides the whole
                // row.
                switch (images.length) {
                    case 0:
                        layout_image.setVisibility(View.GONE);
                        shareImg = String.valueOf(R.drawable.icon_app);
                        break;
                    case 1:
                        layout_image.setVisibility(View.VISIBLE);
                        iv_one.setVisibility(View.VISIBLE);
                        iv_two.setVisibility(View.INVISIBLE);
                        iv_three.setVisibility(View.INVISIBLE);
                        // Each load gets the placeholder bitmap while loading and image_error if
                        // it fails.
                        aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error, preset, 0);
                        shareImg = images[0];
                        break;
                    case 2:
                        layout_image.setVisibility(View.VISIBLE);
                        iv_one.setVisibility(View.VISIBLE);
                        iv_two.setVisibility(View.VISIBLE);
                        iv_three.setVisibility(View.INVISIBLE);
                        aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error, preset, 0);
                        shareImg = images[0];
                        aq.id(iv_two).image(images[1], true, true, 0, R.drawable.image_error, preset, 0);
                        break;
                    case 3:
                        layout_image.setVisibility(View.VISIBLE);
                        iv_one.setVisibility(View.VISIBLE);
                        iv_two.setVisibility(View.VISIBLE);
                        iv_three.setVisibility(View.VISIBLE);
                        aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error, preset, 0);
                        shareImg = images[0];
                        aq.id(iv_two).image(images[1], true, true, 0, R.drawable.image_error, preset, 0);
                        aq.id(iv_three).image(images[2], true, true, 0, R.drawable.image_error, preset, 0);
                        break;
                    // With four or more pictures none are shown, but the first is still kept as
                    // the share image.
                    default:
                        layout_image.setVisibility(View.GONE);
                        shareImg = images[0];
                        break;
                }

                // Amount and unit are joined with no separator; for example, 50 and a unit of "元"
                // give "50元".
                tv_help_or_service_blance.setText(data.helpInfo.TotalMoney + data.helpInfo.Units);
                // IsServiceType true means online: the consumption row is hidden and its text
                // cleared so a value left from an earlier offline load is not kept.
                if (data.helpInfo.IsServiceType) {
                    tv_help_or_service_contact.setText("线上");
                    rl_consume.setVisibility(View.GONE);// 当线上服务时,不显示真诚币消费方式
                    tv_help_or_service_consume.setText("");
                } else {
                    tv_help_or_service_contact.setText("线下");
                    rl_consume.setVisibility(View.VISIBLE);// 当线下服务时,显示真诚币消费方式
                    tv_help_or_service_consume.setText(data.helpInfo.WhoBuyOrderTxt);// 真诚币消费方式
                }
                tv_help_or_service_lot.setText(data.helpInfo.HelpPurposeTxt);

                // With a chosen period the start and end are joined by "~"; otherwise the
                // free-text remark is shown under the suggested-time label.
                if (data.helpInfo.IsSelectHelpTime) {
                    tv_help_or_service_time_left1.setText("指定时间");
                    et_help_or_service_time.setText(data.helpInfo.HelpStartTime + "~" + data.helpInfo.HelpEndTime);
                } else {
                    tv_help_or_service_time_left1.setText("建议时间");
                    et_help_or_service_time.setText(data.helpInfo.HelpTimeRemark);
                }

                et_help_or_service_location.setText(data.helpInfo.HelpAddress);
                // The address text is the same in both cases; only its label changes, the area
                // label when IsSelectArea is true and the fixed-place label otherwise.
                if (data.helpInfo.IsSelectArea) {
                    tv_help_or_service_loaction_left1.setText("预约区域");
                } else {
                    tv_help_or_service_loaction_left1.setText("指定地点");
                }

                // The buckets are cleared even when the list is null, so a reply without invitees
                // leaves every tab empty.
                List<LeadEdgePageHelpInfoPublishEntity.InvitedList> lists = data.InvitedList;
                allList.clear();
                waitList.clear();
                ingList.clear();
                overList.clear();
                if (lists != null) {
                    allList.addAll(lists);
                    // 状态为0为待应邀，状态为60为已结束，其它为进行中
                    for (int i = 0; i < lists.size(); i++) {
                        // For example, states 0, 20 and 60 go to waitList, ingList and overList in
                        // that order, and all three also stay in allList.
                        if (lists.get(i).OrderHelpState == 0) {
                            waitList.add(lists.get(i));
                        } else if (lists.get(i).OrderHelpState == 60) {
                            overList.add(lists.get(i));
                        } else {
                            ingList.add(lists.get(i));
                        }
                    }
                }
                // A new adapter is built on each load because the help mode, unit and address it
                // receives can change between loads; it starts with the full server list.
                adapter = new MyHelpOrServiceAdapter(this, ishelp, data.helpInfo.Units, data.helpInfo.HelpAddress);
                lv_search_hot.setAdapter(adapter);
                adapter.setDataList(lists);

                lv_search_hot.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Clicks on invitees still in state 0 do nothing; other states open the
                        // order screen with the record, its type, the order number and the invitee
                        // entry's own Id.
                        if (((LeadEdgePageHelpInfoPublishEntity.InvitedList) adapter.getItem(position)).OrderHelpState != 0) {
                            Intent intent = new Intent(MyHelpOrServiceInfoActivity.this, PublishHelpOrServiceInfoActivity.class);
                            intent.putExtra("helpinfo", data.helpInfo);
                            intent.putExtra("type", data.helpInfo.HelpType);
                            intent.putExtra("ordernum", ((LeadEdgePageHelpInfoPublishEntity.InvitedList) adapter.getItem(position)).OrderNum);
                            intent.putExtra("id", ((LeadEdgePageHelpInfoPublishEntity.InvitedList) adapter.getItem(position)).Id);
                            startActivity(intent);
                        }
                    }
                });

                // Moves the scroll view to 20 pixels from the top once the content has been
                // refilled.
                search_mScrollView.smoothScrollTo(0, 20);
            }
        }
    }
}
