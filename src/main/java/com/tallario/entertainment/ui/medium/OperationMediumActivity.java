/*
 * Shows the operation log between the current user and another user for the log Guid passed in the
 * intent. onCreate reads the role and the other user's id, then initView builds the list with a
 * header. getData then posts the log request. processSuccess parses the reply into
 * operationEntity, fills the header from it and swaps the shared logs list that LogAdapter draws
 * as a time line. A FinshEntity event from the authorisation editor closes this screen and passes
 * a close on to MyMediuActivity.
 */
package com.tallario.entertainment.ui.medium;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.FinshEntity;
import com.tallario.entertainment.entity.OperationMediumEntity;
import com.tallario.entertainment.net.Define;
import com.tallario.entertainment.ui.HelpOrServiceInfoActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Operation log between a member and a medium (extra Guid = MediumLogGuid). UserType 0: I am the
 * member looking at my medium (extra userid = medium): evaluate it and, unless goneManage, change or
 * revoke its authorisation. UserType 1: I am the medium looking at a member (extra userid = member,
 * ismymember / ismyhistorymember).
 */
public class OperationMediumActivity extends EventBusActivity {

    private int userType;
    private int userid;
    private ListView lv_my_add_group;
    private View headView;
    private LogAdapter adapter;
    /**
     * Written only by processSuccess and read by LogAdapter; the adapter's positions index
     * straight into it.
     */
    private List<OperationMediumEntity.MediumLog> logs = new ArrayList<OperationMediumEntity.MediumLog>();
    /**
     * Set by processSuccess before fillHead runs; fillHead reads every header value from it.
     */
    private OperationMediumEntity operationEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the launcher starts this activity (MAIN action with LAUNCHER category) on top of an
        // existing task, it finishes at once, so the existing task shows instead of a second copy.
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
        // Both extras default to 0 when absent, so a missing UserType gives the member view.
        userType = getIntent().getIntExtra("UserType", 0);
        userid = getIntent().getIntExtra("userid", 0);
        // The layout must be set before initView looks up its views. getData comes after initView
        // because processSuccess fills headView and notifies adapter.
        setContentView(R.layout.activity_operation_medium);
        initView();
        getData();
    }

    /**
     * EditAuthorizedWireActivity revoked the authorisation: the medium is gone, so close this screen
     * and MyMediuActivity.
     */
    public void onEventMainThread(FinshEntity entity) {
        // Only events whose form names the authorisation editor close this screen; any other form
        // is ignored. The forwarded event is posted before finish() so the other screen also
        // closes.
        if ("EditAuthorizedWireActivity".equals(entity.form)) {
            FinshEntity entity1 = new FinshEntity();
            entity1.form = "MyMediuActivity";
            EventBus.getDefault().post(entity1);
            finish();
        }
    }

    private void initView() {
        lv_my_add_group = (ListView) findViewById(R.id.lv_my_add_group);
        headView = View.inflate(this, R.layout.view_operation_medium_head, null);
        // The header is added before setAdapter, which older ListView versions require. Passing
        // false for isSelectable keeps taps on the header from acting as item clicks.
        lv_my_add_group.addHeaderView(headView, null, false);
        adapter = new LogAdapter();
        lv_my_add_group.setAdapter(adapter);

        TextView tv_evaluate = (TextView) headView.findViewById(R.id.tv_evaluate);
        TextView tv_manage = (TextView) headView.findViewById(R.id.tv_manage);
        if (userType == 0) {
            // A type of "report" gives the follow-up evaluation label; any other value, including
            // null, gives the plain one. The same type is passed on to EvaluateActivity.
            final String type = getIntent().getStringExtra("type");
            tv_evaluate.setText("report".equals(type) ? "追加评价" : "评价");
            tv_evaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    Intent intent = new Intent(OperationMediumActivity.this, EvaluateActivity.class);
                    intent.putExtra("type", type);
                    intent.putExtra("MemberId", (int) GlobalApplication.spUtil.getLong("UserID", 0));
                    intent.putExtra("MediumId", userid);
                    startActivity(intent);
                }
            });
            // With goneManage the manage button is removed from the layout. Otherwise it opens
            // EditAuthorizedWireActivity, whose revocation comes back through onEventMainThread.
            if (getIntent().getBooleanExtra("goneManage", false)) {
                tv_manage.setVisibility(View.GONE);
            } else {
                tv_manage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        openActivity(EditAuthorizedWireActivity.class);
                    }
                });
            }
        } else {
            // Any UserType other than 0 hides both actions, so only the member side can evaluate
            // or manage.
            tv_evaluate.setVisibility(View.GONE);
            tv_manage.setVisibility(View.GONE);
        }

        headView.findViewById(R.id.iv_search_item_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyselfInfoActivity.class);
                // userId is always the other user from the intent, never the current user. Only
                // the ismymember flag switches the profile screen to its "self" mode.
                if (getIntent().getBooleanExtra("ismymember", false)) {
                    // a current member's profile is edited by the medium
                    intent.putExtra("type", "self");
                    intent.putExtra("ismymember", true);
                } else {
                    intent.putExtra("type", "other");
                }
                intent.putExtra("userId", userid);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The current user's id is read from the stored preferences and defaults to 0. The Guid
        // extra is sent as given, even when it is null.
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("MediumLogGuid", getIntent().getStringExtra("Guid"));
        params.put("UserType", userType);
        ajaxOfPost(Define.URL_MEDIUM_HISTORYLOGINFO, params, true);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Responses for other URLs, and empty bodies, are ignored, so the header and list keep
        // their previous content.
        if (Define.URL_MEDIUM_HISTORYLOGINFO.equals(url) && StringUtil.notEmpty(datas)) {
            operationEntity = JSON.parseObject(datas, OperationMediumEntity.class);
            if (operationEntity != null) {
                fillHead();
                // The list is cleared before refilling, so a repeated response replaces the
                // entries rather than appending to them. A null or empty MediumLog leaves the list
                // empty.
                logs.clear();
                if (CollectionUtils.isNotEmpty(operationEntity.MediumLog)) {
                    logs.addAll(operationEntity.MediumLog);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        showToast(error);
    }

    private void fillHead() {
        final ImageView iv_avatar = (ImageView) headView.findViewById(R.id.iv_search_item_avatar);
        // The avatar is loaded as a bitmap, and setResource wraps it in a circular
        // RoundedBitmapDrawable, so the image shows round. The placeholder stays until the load
        // succeeds.
        Glide.with(context).load(operationEntity.RequestHeadImg).asBitmap().fitCenter().placeholder(R.drawable.image_empty)
                .into(new BitmapImageViewTarget(iv_avatar) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_avatar.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // A null or empty nickname is shown as an empty string. The three counts that follow are
        // numbers, shown through String.valueOf.
        aq.id(headView.findViewById(R.id.tv_nick_name)).text(StringUtil.notEmpty(operationEntity.RequestNickName) ? operationEntity.RequestNickName : "");
        aq.id(headView.findViewById(R.id.tv_alliance)).text(String.valueOf(operationEntity.MediumRelationDay));
        aq.id(headView.findViewById(R.id.tv_help_me)).text(String.valueOf(operationEntity.IssueAppointment));
        aq.id(headView.findViewById(R.id.tv_success)).text(String.valueOf(operationEntity.Appointment));
    }

    /** Time line of the log entries (same rows as OperationUnionActivity). */
    class LogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return logs.size();
        }

        @Override
        public Object getItem(int position) {
            return logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its earlier state, so every view below is set on each call
            // (text, visibility and icon) rather than only changed.
            View view = convertView;
            if (view == null) {
                view = View.inflate(OperationMediumActivity.this, R.layout.item_operation_medium, null);
            }
            final OperationMediumEntity.MediumLog info = logs.get(position);
            TextView tv_time = (TextView) AbViewHolder.get(view, R.id.tv_time);
            LinearLayout layout_title = (LinearLayout) AbViewHolder.get(view, R.id.layout_title);
            ImageView iv_title = (ImageView) AbViewHolder.get(view, R.id.iv_title);
            TextView tv_title = (TextView) AbViewHolder.get(view, R.id.tv_title);
            TextView tv_year = (TextView) AbViewHolder.get(view, R.id.tv_year);
            View view_one = AbViewHolder.get(view, R.id.view_one);
            ImageView iv_dot = (ImageView) AbViewHolder.get(view, R.id.iv_dot);

            // The first row hides the connecting line view_one, and both end rows use the start
            // icon. With three logs: row 0 shows the start icon with no line, row 1 a dot, and row
            // 2 the start icon with the line. With a single log, the position-0 branch wins.
            if (position == 0) {
                aq.id(view_one).invisible();
                aq.id(iv_dot).image(R.drawable.mediu_operation_start);
            } else if (logs.size() - 1 == position) {
                aq.id(view_one).visible();
                aq.id(iv_dot).image(R.drawable.mediu_operation_start);
            } else {
                aq.id(view_one).visible();
                aq.id(iv_dot).image(R.drawable.mediu_operation_dot);
            }
            // CreateTime is "yyyy-MM-dd HH:mm...": the row shows it without the year
            String time = info.CreateTime == null ? "" : info.CreateTime;
            // Drops the first five characters. A time of five characters or fewer is shown whole,
            // and a null time shows empty.
            aq.id(tv_time).text(time.length() > 5 ? time.substring(5) : time);
            if (StringUtil.notEmpty(info.Content)) {
                // The em tags are rewritten as font tags before Html.fromHtml, so emphasised words
                // show in colour #ff5352.
                tv_title.setText(Html.fromHtml(info.Content.replaceAll("<em>", "<font color='#ff5352'>").replaceAll("</em>", "</font>")));
            } else {
                tv_title.setText("");
            }
            // The arrow icon shows for exactly the three LogType values the click handler below
            // acts on.
            iv_title.setVisibility(info.LogType == 1 || info.LogType == 4 || info.LogType == 8 ? View.VISIBLE : View.GONE);
            layout_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no other user id the tap does nothing, whatever the LogType.
                    if (info.OtherUseID == 0) {
                        return;
                    }
                    if (info.LogType == 1) {
                        Intent intent = new Intent(context, MyselfInfoActivity.class);
                        intent.putExtra("type", "other");
                        intent.putExtra("userId", info.OtherUseID);
                        startActivity(intent);
                    } else if ((info.LogType == 4 || info.LogType == 8) && StringUtil.notEmpty(info.ParamID)) {
                        // ParamID is "helpId[,otherHelpId]": type 4 opens the first, type 8 the second
                        String[] ids = info.ParamID.split(",");
                        // With ParamID "12,34", type 4 opens help 12 and type 8 opens 34. With
                        // just "12", a type 8 row has only one part for index 1, so nothing opens.
                        int index = info.LogType == 4 ? 0 : 1;
                        if (ids.length > index) {
                            Intent intent = new Intent(context, HelpOrServiceInfoActivity.class);
                            intent.putExtra("id", Integer.parseInt(ids[index].trim()));
                            startActivity(intent);
                        }
                    }
                }
            });
            // Only these four LogType values show the year, taken as the first four characters of
            // CreateTime. For all other rows the year is made invisible, which keeps its space so
            // the rows stay aligned.
            if ((info.LogType == 0 || info.LogType == 7 || info.LogType == 9 || info.LogType == 10) && time.length() >= 4) {
                aq.id(tv_year).visible();
                aq.id(tv_year).text(time.substring(0, 4));
            } else {
                aq.id(tv_year).invisible();
            }
            return view;
        }
    }
}
