/*
 * Shows the history of one media alliance and lets the user dissolve it. onCreate builds a list
 * whose header summarises the alliance, then posts a history request; processSuccess sends each
 * response by its URL, either to parseChatData or to the dissolve-success path. The header
 * counters and avatar are filled from the parsed entity, and the log entries are appended to
 * otherGroupLists, which ChatMessageAdapter draws as a timeline. Tapping the header's tv_evaluate
 * opens a reason dialog whose confirm button posts the dissolve request; on success the activity
 * sets MyUnionActivity.isRefresh and finishes.
 */
package com.tallario.entertainment.ui.medium;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.FinshEntity;
import com.tallario.entertainment.entity.OperationMediumEntity;
import com.tallario.entertainment.ui.HelpOrServiceInfoActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 媒介联盟的历史记录，可解除联盟 */

public class OperationUnionActivity extends EventBusActivity{

    private int     pagesize      = 10;
    private int     curpage       = 1;

    private int flag = 0;
    private ListView lv_my_add_group;
    private ChatMessageAdapter   adapterMyAddGroup;
    /**
     * Backing list for ChatMessageAdapter; parseChatData only appends to it and nothing in this
     * class clears it.
     */
    private List<OperationMediumEntity.MediumLog> otherGroupLists = new ArrayList<OperationMediumEntity.MediumLog>();
    public boolean isRefresh;
    private View view2;
    private OperationMediumEntity myMediumEntity;
    private ImageView iv_search_item_avatar;
    private TextView tv_alliance;
    private TextView tv_help_me;
    private TextView tv_success;
    private TextView tv_evaluate;
    public Dialog dialogReason;
    private String reason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_medium);
        // initView must run before chooseMeth, because parseChatData writes into view2 and
        // adapterMyAddGroup, which initView creates.
        initView();
        chooseMeth();
    }

    /**
     * Forms a finish chain: an event tagged "OperationMediumActivity" closes this screen and
     * passes a new event tagged "MyMediuActivity" on to the next listener.
     */
    public void onEventMainThread(FinshEntity entity){
        if("OperationMediumActivity".equals(entity.form)){
            FinshEntity entity1 = new FinshEntity();
            entity1.form = "MyMediuActivity";
            EventBus.getDefault().post(entity1);
            finish();
        }
    }

    private void initView(){

        lv_my_add_group = (ListView) findViewById(R.id.lv_my_add_group);
        view2 = View.inflate(this, R.layout.view_operation_union_head, null);
        // The header is added before setAdapter, which older ListView versions require, and it is
        // passed as not selectable, so tapping it fires no item click; list positions seen by the
        // listener are shifted by one for it.
        lv_my_add_group.addHeaderView(view2, null, false);
        adapterMyAddGroup = new ChatMessageAdapter();
        lv_my_add_group.setAdapter(adapterMyAddGroup);

        lv_my_add_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Item taps only play the click sound; navigation happens through layout_title
                // inside each row.
                if(sound != null && GlobalApplication.getInstance().isSound){
                    sound.playSoundEffect();
                }
            }
        });
        tv_evaluate =(TextView)view2.findViewById(R.id.tv_evaluate);
        tv_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sound != null && GlobalApplication.getInstance().isSound){
                    sound.playSoundEffect();
                }
                showRefuse();
            }
        });
    }

    private void chooseMeth(){
        Map<String, Object> params = new HashMap<String, Object>();
        // Both ids fall back to 0 when missing: the user id from stored preferences, the other
        // party's id from the "touserid" extra.
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("ToUserId", getIntent().getIntExtra("touserid",0));
        ajaxOfPost("http://m.service-host.example/api/AppMedium/UnionHistoryLog", params, true);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Responses are matched by comparing the exact request URL, so the strings here must stay
        // identical to the ones passed to ajaxOfPost.
        if ("http://m.service-host.example/api/AppMedium/UnionHistoryLog".equals(url)) {
            parseChatData(datas);
        } else if (url.equals("http://m.service-host.example/api/AppMedium/RemoveUnion")){
            showToast("解除联盟成功");
            // The static flag on MyUnionActivity is set before finishing, so the list screen can
            // reload when it comes back into view.
            MyUnionActivity.isRefresh = true;
            finish();
        }
    }

    @Override
    protected void processError(String url, String error) {
        showToast(error);
    }

    private void parseChatData(final String datas) {
        // An empty body or a null parse result leaves both the header and the list untouched.
        if (!StringUtil.empty(datas)) {
            myMediumEntity = JSON.parseObject(datas, OperationMediumEntity.class);
            if (myMediumEntity != null) {
                paraseCurrentData();
                if (CollectionUtils.isNotEmpty(myMediumEntity.MediumLog)) {
                    // Entries are added to what is already in the list rather than replacing it,
                    // so each successful history response grows the list.
                    otherGroupLists.addAll(myMediumEntity.MediumLog);
                    adapterMyAddGroup.notifyDataSetChanged();
                }
            }
        }
    }

    private void paraseCurrentData() {
        // Fills the header from myMediumEntity; it is only called after a successful parse, so
        // that field is non-null here.
        iv_search_item_avatar = (ImageView) view2.findViewById(R.id.iv_search_item_avatar);

        // Loaded as a Bitmap, not a Drawable, so the custom target can wrap the result in a
        // circular RoundedBitmapDrawable; the placeholder shows until the image arrives.
        Glide.with(context).load(myMediumEntity.RequestHeadImg).asBitmap().fitCenter().placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(iv_search_item_avatar) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(),
                        resource);
                circularBitmapDrawable.setCircular(true);
                iv_search_item_avatar.setImageDrawable(circularBitmapDrawable);
            }
        });

        tv_alliance = (TextView) view2.findViewById(R.id.tv_alliance);
        // The three numeric counters are converted with String.valueOf so the text setter gets
        // strings rather than numbers.
        aq.id(tv_alliance).text(String.valueOf(myMediumEntity.MediumRelationDay));

        tv_help_me = (TextView) view2.findViewById(R.id.tv_help_me);
        aq.id(tv_help_me).text(String.valueOf(myMediumEntity.IssueAppointment));

        tv_success = (TextView) view2.findViewById(R.id.tv_success);
        aq.id(tv_success).text(String.valueOf(myMediumEntity.Appointment));
    }
    private void showRefuse() {
        // A fresh content view is inflated on every call, while the Dialog itself is created once
        // and reused; setContentView swaps the old content out, so listeners always bind to the
        // current widgets.
        final View view = View.inflate(this, R.layout.dialog_to_refuse_medium, null);

        if (dialogReason == null) {
            dialogReason = new Dialog(this, R.style.action_sheet);
        }
        dialogReason.setContentView(view);
        dialogReason.setCanceledOnTouchOutside(false);
        Window window = dialogReason.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        int[] screen = Utils.getScreenSize(this);
        lp.width = screen[0];
        // The dialog spans the full screen width and 70% of the height; for example, a 1080 by
        // 1920 screen gives 1080 by 1344.
        lp.height = (int) (screen[1] * 0.7);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        final CheckBox cb_conflict = (CheckBox) view.findViewById(R.id.cb_conflict);
        final CheckBox cb_long = (CheckBox) view.findViewById(R.id.cb_long);
        final CheckBox cb_other = (CheckBox) view.findViewById(R.id.cb_other);
        final CheckBox cb_member_count = (CheckBox) view.findViewById(R.id.cb_member_count);
        final TextView tv_conflict = (TextView) view.findViewById(R.id.tv_conflict);
        final TextView tv_long = (TextView) view.findViewById(R.id.tv_long);
        final TextView tv_member_count = (TextView) view.findViewById(R.id.tv_member_count);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);

        tv_title.setText("请选择解除联盟的理由");
        tv_conflict.setText("会员资源太少");
        tv_long.setText("要求比例太高");
        tv_member_count.setText("我不需要媒介联盟");

        // The four check boxes act as one radio group: each listener checks its own box and clears
        // the other three. A CheckBox toggles itself before its OnClickListener runs, so tapping
        // an already checked box unchecks it and then setChecked(true) checks it again.
        cb_conflict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_conflict.setChecked(true);
                cb_long.setChecked(false);
                cb_other.setChecked(false);
                cb_member_count.setChecked(false);
                // The free-text field is enabled only while "other" is selected (see cb_other
                // below), so typed text counts only for that choice.
                et_content.setEnabled(false);
            }
        });

        cb_long.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(true);
                cb_other.setChecked(false);
                cb_member_count.setChecked(false);
                et_content.setEnabled(false);
            }
        });
        cb_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(false);
                cb_other.setChecked(true);
                cb_member_count.setChecked(false);
                et_content.setEnabled(true);
            }
        });
        cb_member_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(false);
                cb_other.setChecked(false);
                cb_member_count.setChecked(true);
                et_content.setEnabled(false);
            }
        });
        choose_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank custom reason stops here with a toast, and the dialog stays open for
                // correction.
                if (cb_other.isChecked()) {
                    String other = et_content.getText().toString().trim();
                    if (StringUtil.empty(other)) {
                        showToast("请输入其他原因");
                        return;
                    }
                }
                // The reason sent for a preset choice is its label text as set above, so changing
                // those labels changes what the server receives. If no box is checked, reason
                // keeps the value it already had, null on first use.
                if (cb_conflict.isChecked()) {
                    reason = tv_conflict.getText().toString().trim();
                } else if (cb_long.isChecked()) {
                    reason = tv_long.getText().toString().trim();
                } else if (cb_other.isChecked()) {
                    reason = et_content.getText().toString().trim();
                } else if (cb_member_count.isChecked()){
                    reason = tv_member_count.getText().toString().trim();
                }

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("Remarks", reason);
                // The union id comes from the "unionid" intent extra, defaulting to 0.
                params.put("UnionId", getIntent().getIntExtra("unionid",0));
                ajaxOfPost("http://m.service-host.example/api/AppMedium/RemoveUnion", params, true);

                // The dialog closes as soon as the request is issued; the result is reported later
                // through processSuccess or processError.
                dialogReason.dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReason.dismiss();
            }
        });

        dialogReason.show();
    }


    /**
     * 联盟历史记录列表
     */


    class ChatMessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so the adapter is safe to attach before any data
            // arrives.
            return CollectionUtils.isEmpty(otherGroupLists) ? 0 : otherGroupLists.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed placeholders; getView reads otherGroupLists
            // directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            // Rows are recycled, so every widget state below is set in both directions for each
            // position; otherwise a reused row would keep the last row's state.
            if (convertView == null) {
                view = View.inflate(OperationUnionActivity.this, R.layout.item_operation_medium, null);
            } else {
                view = convertView;
            }

            final OperationMediumEntity.MediumLog info = otherGroupLists.get(position);

            TextView tv_time = (TextView) AbViewHolder.get(view, R.id.tv_time);
            LinearLayout layout_title = (LinearLayout) AbViewHolder.get(view, R.id.layout_title);
            ImageView iv_title = (ImageView) AbViewHolder.get(view, R.id.iv_title);
            TextView tv_title = (TextView) AbViewHolder.get(view, R.id.tv_title);
            TextView tv_year = (TextView) AbViewHolder.get(view, R.id.tv_year);
            View view_one = AbViewHolder.get(view, R.id.view_one);
            ImageView iv_dot = (ImageView) AbViewHolder.get(view, R.id.iv_dot);

            // Timeline markers: the first row hides view_one and uses the start icon, the last row
            // shows view_one and also uses the start icon, and middle rows use the dot. With a
            // single entry, the position-0 branch wins.
            if (position == 0) {
                aq.id(view_one).invisible();
                aq.id(iv_dot).image(R.drawable.mediu_operation_start);
            } else if (otherGroupLists.size() - 1 == position) {
                aq.id(view_one).visible();
                aq.id(iv_dot).image(R.drawable.mediu_operation_start);
            } else {
                aq.id(view_one).visible();
                aq.id(iv_dot).image(R.drawable.mediu_operation_dot);
            }
            // Drops the first five characters of CreateTime; for a "YYYY-MM-DD hh:mm" style value
            // this leaves "MM-DD hh:mm". A CreateTime shorter than five characters would throw
            // here.
            String time = info.CreateTime.substring(5, info.CreateTime.length());
            aq.id(tv_time).text(time);

            if (StringUtil.notEmpty(info.Content)) {
                // Server text marks highlighted words with em tags, which are rewritten to
                // font-color tags so Html.fromHtml shows them in the fixed highlight color.
                tv_title.setText(Html.fromHtml(info.Content.replaceAll("<em>", "<font color='#ff5352'>").replaceAll("</em>", "</font>")));
            } else {
                tv_title.setText("");
            }

            // The icon is shown for exactly the log types that the click handler below can
            // navigate from: 1, 4 and 8.
            if (info.LogType == 1 || info.LogType == 4 || info.LogType == 8) {
                iv_title.setVisibility(View.VISIBLE);
            } else {
                iv_title.setVisibility(View.GONE);
            }

            // The listener is set again on every bind so that it captures the current row's info
            // rather than the info of the row the view was recycled from.
            layout_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Entries with OtherUseID 0 are never navigable, whatever their type.
                    if (info.OtherUseID != 0) {
                        if (info.LogType == 1) {
                            Intent intent = new Intent(context, MyselfInfoActivity.class);
                            intent.putExtra("type", "other");
                            intent.putExtra("userId", info.OtherUseID);
                            startActivity(intent);
                        } else if (info.LogType == 4) {
                            if (StringUtil.notEmpty(info.ParamID)) {
                                // ParamID holds comma-separated ids: type 4 uses the first field
                                // and type 8 the second, so "12,34" opens detail 12 for type 4 and
                                // detail 34 for type 8. Each field must parse as an int.
                                String id = info.ParamID.split(",")[0];
                                Intent intent = new Intent(context, HelpOrServiceInfoActivity.class);
                                intent.putExtra("id", Integer.parseInt(id));
                                startActivity(intent);
                            }
                        } else if (info.LogType == 8) {
                            if (StringUtil.notEmpty(info.ParamID)) {
                                String id = info.ParamID.split(",")[1];
                                Intent intent = new Intent(context, HelpOrServiceInfoActivity.class);
                                intent.putExtra("id", Integer.parseInt(id));
                                startActivity(intent);
                            }
                        }
                    }
                }
            });
            // Year labels appear only on log types 0, 7, 9 and 10, taken from the first four
            // characters of CreateTime; other rows use invisible rather than gone, so they keep
            // the label's space and stay aligned.
            if (info.LogType == 0 || info.LogType == 7 || info.LogType == 9 || info.LogType == 10) {
                aq.id(tv_year).visible();
                aq.id(tv_year).text(info.CreateTime.substring(0, 4));
            } else {
                aq.id(tv_year).invisible();
            }
            return view;
        }
    }

}
