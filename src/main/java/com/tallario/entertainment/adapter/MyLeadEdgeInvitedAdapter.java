/*
 * Binds each LeadEdgeHomeEntity into a row of the user's invited list: avatar, name, sex badge,
 * age, time, category titles, mark tags, amount with units, online or offline type, description,
 * up to three pictures, purpose and acceptance state. The constructor decodes one loading bitmap,
 * which every image load shares as its placeholder, and it requires the host context to be a
 * MyLeadEdgeActivity. getView only binds data and adds no click handling. It resets the tag list
 * and the picture strip on every call so that recycled rows show only the current item.
 */
package com.tallario.entertainment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.LeadEdgeHomeEntity;
import com.tallario.entertainment.ui.MyLeadEdgeActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.RoundImageView;

public class MyLeadEdgeInvitedAdapter extends BaseListAdapter<LeadEdgeHomeEntity> {
    protected AQuery aq;

    private Context context;

    private MyLeadEdgeActivity activity;

    /**
     * Decoded once in the constructor and passed to every AQuery load as the bitmap shown while
     * the URL loads.
     */
    private Bitmap preset;

    private RelativeLayout mCanversLayout;

    public MyLeadEdgeInvitedAdapter(Context context, RelativeLayout mCanversLayout) {
        super(context);
        this.context = context;
        // The cast fails with ClassCastException if the context is not a MyLeadEdgeActivity; this
        // instance is used to inflate the mark tags.
        this.activity = (MyLeadEdgeActivity) context;
        this.mCanversLayout = mCanversLayout;
        aq = new AQuery(context);
        preset = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_loading);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = View.inflate(context, R.layout.item_my_leadedge_invited, null);
        }

        final LeadEdgeHomeEntity data = getItem(position);

        RoundImageView iv_headimg = AbViewHolder.get(view, R.id.iv_headimg);
        TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
        LinearLayout layout_sex = AbViewHolder.get(view, R.id.layout_sex);
        LinearLayout layout_marks = AbViewHolder.get(view, R.id.layout_marks);
        ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
        TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
        TextView tv_time = AbViewHolder.get(view, R.id.tv_time);
        TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
        TextView tv_money = AbViewHolder.get(view, R.id.tv_money);
        TextView tv_service_type = AbViewHolder.get(view, R.id.tv_service_type);
        TextView tv_explain = AbViewHolder.get(view, R.id.tv_explain);
        TextView tv_service_content = AbViewHolder.get(view, R.id.tv_service_content);
        TextView tv_servicetype = AbViewHolder.get(view, R.id.tv_servicetype);

        ImageView view1 = AbViewHolder.get(view, R.id.iv_share);

        LinearLayout layout_image = AbViewHolder.get(view, R.id.layout_image);
        ImageView iv_one = AbViewHolder.get(view, R.id.iv_one);
        ImageView iv_two = AbViewHolder.get(view, R.id.iv_two);
        ImageView iv_three = AbViewHolder.get(view, R.id.iv_three);

        // HelpType 0 labels the amount as a reward offered; any other value labels it as pay.
        if (data.HelpType == 0) {
            tv_servicetype.setText("悬赏：");
        } else {
            tv_servicetype.setText("酬劳：");
        }

        // With a URL, the image loads with memory and file caching, the error drawable as fallback
        // and the preset bitmap while loading. Without a URL, the error drawable is shown
        // directly.
        if (StringUtil.notEmpty(data.HeadImg)) {
            aq.id(iv_headimg).image(data.HeadImg, true, true, 0, R.drawable.image_error, preset, 0);
        } else {
            aq.id(iv_headimg).image(R.drawable.image_error);
        }

        if (StringUtil.notEmpty(data.NickName)) {
            tv_name.setText(data.NickName);
        } else {
            tv_name.setText("暂无");
        }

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
        tv_time.setText(data.DataString);

        // Adds four spaces after every category, so {"A","B"} gives "A    B    " with trailing
        // spaces, and an empty array gives an empty title.
        String CategoryText = "";
        String[] Category = data.CategoryText;
        for (int i = 0; i < Category.length; i++) {
            CategoryText = CategoryText + Category[i] + "    ";
        }
        tv_title.setText(CategoryText);

        String[] marks = data.HelpMarks;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Cleared first because a recycled row still holds the previous item's tags. Each mark
        // then gets its own inflated tag view at wrap-content width and full height.
        layout_marks.removeAllViews();
        for (int i = 0; i < marks.length; i++) {
            View textview = LayoutInflater.from(activity).inflate(R.layout.layout_lead_edge_adapter, null);
            textview.setLayoutParams(lp);
            TextView tv = (TextView) textview.findViewById(R.id.tv_title);
            tv.setText(marks[i]);
            layout_marks.addView(textview);
        }

        // The int cast drops any fraction before the unit is appended; for example, TotalMoney
        // 12.9 shows as 12 followed by Units.
        tv_money.setText((int) data.TotalMoney + data.Units);

        if (data.IsServiceType == true) {
            tv_service_type.setText("线上");
        } else {
            tv_service_type.setText("线下");
        }
        tv_explain.setText(data.Conntent);

        // A null picture array is treated as empty, so the switch below hides the strip.
        String[] images;
        if (data.UserPicUrls != null) {
            images = data.UserPicUrls;
        } else {
            images = new String[0];
        }
        // One to three pictures fill the slots in order. Unused slots are INVISIBLE rather than
        // GONE, so they keep taking up space. Zero pictures, or more than three, hide the whole
        // strip.
        switch (images.length) {
            case 0:
                // 0 张图
                layout_image.setVisibility(View.GONE);
                break;
            case 1:
                // 1 张图
                layout_image.setVisibility(View.VISIBLE);
                iv_one.setVisibility(View.VISIBLE);
                iv_two.setVisibility(View.INVISIBLE);
                iv_three.setVisibility(View.INVISIBLE);
                aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error, preset, 0);
                break;
            case 2:
                // 2 张图
                layout_image.setVisibility(View.VISIBLE);
                iv_one.setVisibility(View.VISIBLE);
                iv_two.setVisibility(View.VISIBLE);
                iv_three.setVisibility(View.INVISIBLE);
                aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error, preset, 0);
                aq.id(iv_two).image(images[1], true, true, 0, R.drawable.image_error, preset, 0);
                break;
            case 3:
                // 3 张图
                layout_image.setVisibility(View.VISIBLE);
                iv_one.setVisibility(View.VISIBLE);
                iv_two.setVisibility(View.VISIBLE);
                iv_three.setVisibility(View.VISIBLE);
                aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error, preset, 0);
                aq.id(iv_two).image(images[1], true, true, 0, R.drawable.image_error, preset, 0);
                aq.id(iv_three).image(images[2], true, true, 0, R.drawable.image_error, preset, 0);
                break;
            default:
                // 多张图
                layout_image.setVisibility(View.GONE);
                break;
        }

        tv_service_content.setText(data.HelpPurposeText);

        // Shows the acceptance-state text from the entity as it is, with no fallback when it is
        // empty.
        final TextView tv_invited_type = AbViewHolder.get(view, R.id.tv_invited_type);

        tv_invited_type.setText(data.HelpAcceptStateText);

        return view;
    }
}
