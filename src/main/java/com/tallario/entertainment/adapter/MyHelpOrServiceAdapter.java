/*
 * Binds each invitation record of a help or service order into one list row, with wording and
 * action rules switched by whether the screen is the requester side (ishelp true) or the provider
 * side. getView reads one InvitedList item and fills in the profile, time, money and location
 * fields. It then uses AcceptRecordState, OrderHelpState, IsOverdue and the parsed start and end
 * times to choose between an action button and a status text. Finally it wires the button to a
 * server post, a confirmation dialog or the refund screen. The host context must be a
 * BaseActivity, because the click handlers use its sound, ajaxOfPost and startActivity.
 */
package com.tallario.entertainment.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.LeadEdgePageHelpInfoPublishEntity;
import com.tallario.entertainment.ui.ApplyForRefundActivity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.RoundImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyHelpOrServiceAdapter extends BaseListAdapter<LeadEdgePageHelpInfoPublishEntity.InvitedList> {

    /**
     * AQuery bound to the host context; it loads the avatar URL into the row's image view.
     */
    protected AQuery aq;

    private Context context;
    /**
     * Same object as context, cast once in the constructor; a context that is not a BaseActivity
     * fails there with ClassCastException.
     */
    private BaseActivity activity;

    private View mPopView;

    /**
     * Fixed per adapter, so every row uses the same side's labels and button rules.
     */
    private boolean ishelp;

    /**
     * Prefix shared by all rows; each row's own Address is appended to it, or it is shown alone
     * when the row has none.
     */
    private String address;
    /**
     * Suffix appended straight after TotalMoney with no space, so the amount and its unit read as
     * one string.
     */
    private String units;

    /**
     * StartTime and EndTime must match this minute-precision pattern to be parsed below; one
     * instance is shared by every getView call.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public MyHelpOrServiceAdapter(Context context, boolean ishelp, String units, String address) {
        super(context);
        this.context = context;
        activity = (BaseActivity) context;
        this.ishelp = ishelp;
        this.units = units;
        this.address = address;

        aq = new AQuery(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = View.inflate(context, R.layout.item_my_helporservice, null);
        }

        // Final so each click listener created below reads this row's item, not whichever item the
        // view is bound to later.
        final LeadEdgePageHelpInfoPublishEntity.InvitedList data = getItem(position);

        RoundImageView image = AbViewHolder.get(view, R.id.iv_help_or_service_avatar);
        TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
        ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
        TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
        final LinearLayout layout_sex = AbViewHolder.get(view, R.id.layout_sex);
        TextView tv_distance = AbViewHolder.get(view, R.id.tv_distance);
        ImageView iv_chat = AbViewHolder.get(view, R.id.iv_chat);
        TextView et_help_or_service_time = AbViewHolder.get(view, R.id.et_help_or_service_time);
        TextView tv_help_or_service_blance_left1 = AbViewHolder.get(view, R.id.tv_help_or_service_blance_left1);
        TextView tv_help_or_service_blance = AbViewHolder.get(view, R.id.tv_help_or_service_blance);
        TextView tv_needs = AbViewHolder.get(view, R.id.tv_needs);
        TextView tv_needs_content = AbViewHolder.get(view, R.id.tv_needs_content);
        TextView et_help_or_service_location = AbViewHolder.get(view, R.id.et_help_or_service_location);
        TextView view1 = AbViewHolder.get(view, R.id.tv_tohere);

        final TextView tv_style = AbViewHolder.get(view, R.id.tv_style);
        final TextView tv_btn = AbViewHolder.get(view, R.id.tv_btn);

        final TextView tv_count_down = AbViewHolder.get(view, R.id.tv_count_down);

        aq.id(image).image(data.HeadImg);
        // Opens the profile screen. It shows the user's own profile when the row's UserId equals
        // the stored UserID, otherwise another user's profile keyed by userId; a missing stored id
        // reads as 0.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click sound plays only when the activity has a sound player and the global
                // sound setting is on.
                if (activity.sound != null && GlobalApplication.getInstance().isSound) {
                    activity.sound.playSoundEffect();
                }
                Intent intent = new Intent(context, MyselfInfoActivity.class);
                if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0L)) {
                    intent.putExtra("type", "self");
                } else {
                    intent.putExtra("type", "other");
                    intent.putExtra("userId", data.UserId);
                }
                activity.startActivity(intent);
            }
        });
        tv_name.setText(data.NickName);
        if (data.Sex == true)  //男
        {
            iv_sex.setImageResource(R.drawable.garden_men);
            layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
        } else  //女
        {
            iv_sex.setImageResource(R.drawable.girl);
            layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
        }
        tv_age.setText("" + data.Age);
        tv_distance.setText(data.HelpDistance);
        // Starts a one-to-one chat (chatType 1) with the row's user. The chat id is the user id
        // with "yhs" put in front, while ToUserID passes the bare id. An empty nickname falls back
        // to a placeholder name, and an empty avatar falls back to a fixed image address.
        iv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra("userId", "yhs" + data.UserId);
                if (StringUtil.empty(data.NickName)) {
                    intent.putExtra("toChatNiceName", "暂无");
                    intent.putExtra("nickName", "暂无");
                } else {
                    intent.putExtra("toChatNiceName", data.NickName);
                    intent.putExtra("nickName", data.NickName);
                }
                if (StringUtil.empty(data.HeadImg)) {
                    intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                } else {
                    intent.putExtra("imagePath", data.HeadImg);
                }
                intent.putExtra("ToUserID", data.UserId);
                intent.putExtra("chatType", 1);
                activity.startActivity(intent);
            }
        });
        // Shows the raw strings joined by "--"; they are parsed separately below for the countdown
        // and free-order checks.
        et_help_or_service_time.setText(data.StartTime + "--" + data.EndTime);

        // The requester side labels the amount as the pay and the text as the other user's
        // strengths. The provider side labels the amount as the reward and the text as the other
        // user's needs.
        if (ishelp) {
            tv_help_or_service_blance_left1.setText("酬        劳");
            tv_needs.setText("TA的优势");
        } else {
            tv_help_or_service_blance_left1.setText("悬赏金额");
            tv_needs.setText("TA的需求");
        }

        tv_help_or_service_blance.setText(data.TotalMoney + units);
        tv_needs_content.setText(data.Remark);

        // The prefix and the row's Address are joined with no separator.
        if (StringUtil.empty(data.Address)) {
            et_help_or_service_location.setText(address);
        } else {
            et_help_or_service_location.setText(address + data.Address);
        }

        // If StartTime fails to parse, EndTime is skipped and both stay 0 (the epoch). A bad start
        // then counts as already passed, and the 72-hour window below falls long in the past.
        long starttime = 0;
        long endtime = 0;
        try {
            starttime = sdf.parse(data.StartTime).getTime();
            endtime = sdf.parse(data.EndTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The time is checked only when the row is bound, so the countdown text and its visibility
        // do not change until getView runs again for this row.
        if (data.OrderHelpState == 40 && starttime < new Date().getTime() && StringUtil.notEmpty(data.Countdowntxt)) {
            //订单状态为 40、开始时间已过且有倒计时文本时，显示倒计时
            tv_count_down.setVisibility(View.VISIBLE);
            tv_count_down.setText("距离服务时间仅剩" + data.Countdowntxt);
        } else {
            tv_count_down.setVisibility(View.GONE);
        }

        // On the requester side, record state 0 asks the user to confirm and pay, and state 3
        // shows the record's status text. For any other record state the order state decides: 0
        // shows the record text, 40 offers a refund, and anything else shows the order text.
        if (ishelp) {  //这里是求助者的界面
            if (data.AcceptRecordState == 0) {
                tv_btn.setVisibility(View.VISIBLE);
                tv_style.setVisibility(View.GONE);
                tv_btn.setText("确认并付款");
            } else if (data.AcceptRecordState == 3) {
                tv_btn.setVisibility(View.GONE);
                tv_style.setVisibility(View.VISIBLE);
                tv_style.setText(data.AcceptRecordStateTxt);
            } else {
                if (data.OrderHelpState == 0) {
                    tv_btn.setVisibility(View.GONE);
                    tv_style.setVisibility(View.VISIBLE);
                    tv_style.setText(data.AcceptRecordStateTxt);
                } else if (data.OrderHelpState == 40) {
                    //可以申请退款
                    tv_btn.setVisibility(View.VISIBLE);
                    tv_style.setVisibility(View.GONE);
                    tv_btn.setText("申请退款");
                } else {
                    //其他状态
                    tv_btn.setVisibility(View.GONE);
                    tv_style.setVisibility(View.VISIBLE);
                    tv_style.setText(data.OrderHelpStateTxt);
                }
            }
        } else {  //这里是服务者的界面
            // On the provider side, record state 0 offers to take the coins back when IsOverdue is
            // set, and otherwise to confirm help. Record state 3 and order state 0 show the record
            // text, and order state 40 depends on the time window below.
            if (data.AcceptRecordState == 0) {
                if (data.IsOverdue) {
                    // 已过期
                    tv_btn.setVisibility(View.VISIBLE);
                    tv_style.setVisibility(View.GONE);
                    tv_btn.setText("拿回真诚币");

                } else {
                    // 未过期
                    tv_btn.setVisibility(View.VISIBLE);
                    tv_style.setVisibility(View.GONE);
                    tv_btn.setText("确认帮助");
                }
            } else if (data.AcceptRecordState == 3) {
                tv_btn.setVisibility(View.GONE);
                tv_style.setVisibility(View.VISIBLE);
                tv_style.setText(data.AcceptRecordStateTxt);
            } else {
                if (data.OrderHelpState == 0) {
                    tv_btn.setVisibility(View.GONE);
                    tv_style.setVisibility(View.VISIBLE);
                    tv_style.setText(data.AcceptRecordStateTxt);
                } else if (data.OrderHelpState == 40) {
                    //结束后 3 天内可申请免单
                    if (endtime + 72 * 60 * 60 * 1000L > new Date().getTime()
                            && new Date().getTime() > endtime) {
                        // Reached only when now is after endtime and before endtime + 259,200,000
                        // ms (72 × 60 × 60 × 1000). For example, an order that ends at 18:00 shows
                        // the button until 18:00 three days later, and shows the order text after
                        // that.
                        tv_btn.setVisibility(View.VISIBLE);
                        tv_style.setVisibility(View.GONE);
                        tv_btn.setText("免单");
                    } else {
                        tv_btn.setVisibility(View.GONE);
                        tv_style.setVisibility(View.VISIBLE);
                        tv_style.setText(data.OrderHelpStateTxt);
                    }
                } else {
                    //其他状态
                    tv_btn.setVisibility(View.GONE);
                    tv_style.setVisibility(View.VISIBLE);
                    tv_style.setText(data.OrderHelpStateTxt);
                }
            }
        }

        // The click handler dispatches on this captured label, so each string compared below must
        // match the text set above exactly. Editing only one side leaves the button doing nothing.
        final String btn = tv_btn.getText().toString().trim();

        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btn.equals("确认并付款")) {
                    // Sends the record id together with the order number; nothing in this adapter
                    // updates the row after the post.
                    Map map = new HashMap();
                    map.put("recordId", data.Id);
                    map.put("orderNum", data.OrderNum);
                    activity.ajaxOfPost("http://m.service.example/api/AppHelpInfo/ConfirmRecourseInvited", map, true);
                } else if (btn.equals("确认帮助")) {
                    Map map = new HashMap();
                    map.put("recordId", data.Id);
                    activity.ajaxOfPost("http://m.service.example/api/AppHelpInfo/ConfirmInvited", map, true);
                } else if (btn.equals("拿回真诚币")) {
                    // Taking coins back sends only the order number, unlike the confirm paths,
                    // which send the record id.
                    Map map = new HashMap();
                    map.put("orderNum", data.OrderNum);
                    activity.ajaxOfPost("http://m.service.example/api/AppHelpInfo/TakebackHeart", map, true);
                } else if (btn.equals("免单")) {
                    // Builds a centered confirmation dialog. The free-order post happens only when
                    // its confirm button is pressed, and both buttons dismiss the dialog.
                    View view = View.inflate(activity, R.layout.layout_dialog_flower_none_to_buy, null);
                    final Dialog dialog = Utils.getActionSpSheet(activity, view, Gravity.CENTER, false, 3);

                    TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
                    tv_topbar_title.setText("免单");

                    final TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
                    tv_dialog_sure.setText("确定");

                    TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
                    tv_dialog_content.setText("您是否确定免单！");

                    tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map map = new HashMap();
                            map.put("recordId", data.Id);

                            // currentId is the signed-in user's stored id, or 0 when none is
                            // stored.
                            map.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0L));
                            activity.ajaxOfPost("http://m.service.example/api/AppHelpInfo/FreeSingle", map, true);

                            dialog.dismiss();
                        }
                    });
                    view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else if (btn.equals("申请退款")) {

                    // A refund opens a separate screen keyed by orderId instead of posting from
                    // here.
                    Intent intent = new Intent(activity, ApplyForRefundActivity.class);
                    intent.putExtra("orderid", data.orderId);
                    activity.startActivity(intent);

                }
            }
        });
        return view;
    }

}
