/*
 * Shows a paged list of union applications for the logged-in user and lets the user accept or
 * refuse each one. Pull-to-refresh and load-more both go through chooseMeth, which posts the
 * current page, and the base class reports each reply to processSuccess or processError by request
 * URL. The shared fields curpage and flag tell parseChatData whether to replace or extend entitys,
 * which MyAdapter renders. Refusing posts straight from a row, while agreeing first opens a note
 * dialog that remembers the row in clickpostion. Each successful agree or refuse reloads the list
 * from page one.
 */
package com.tallario.entertainment.ui.medium;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyUnionListEntity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyApplyUnionActivity extends EventBusActivity {

    private PullToRefreshLayout mPullRefreshView_chat;
    private PullableListView myListView;
    private MyAdapter madapter;
    /**
     * Sent as PageSize with every list request.
     */
    private int pagesize = 10;
    /**
     * One-based page index sent as PageIndex; onRefresh resets it to 1 and onLoadMore raises it.
     */
    private int curpage = 1;
    private int MemberId = 0;
    /**
     * 0 means the next list reply replaces entitys and 1 means it is appended; it is set before
     * each request and read when the reply arrives.
     */
    private int flag = 0;
    /**
     * Backing list for MyAdapter; agree and refuse look up rows in it by position.
     */
    private List<MyUnionListEntity> entitys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply_medium);
        // initView must run first so that mPullRefreshView_chat is assigned before autoRefresh is
        // called on it.
        initView();
        mPullRefreshView_chat.autoRefresh();
    }

    private void initView() {
        aq.id(R.id.tv_topbar_title).text("联盟申请");
        mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_chat);
        mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Going back to page 1 with flag 0 makes parseChatData clear the old rows instead
                // of appending to them.
                curpage = 1;
                flag = 0;
                chooseMeth();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // curpage is raised before the reply arrives; processError lowers it again, but an
                // empty page leaves it raised, so the next load-more asks for the page after it.
                curpage++;
                flag = 1;
                chooseMeth();
            }
        });
        myListView = (PullableListView) findViewById(R.id.mlistview);

    }

    private void chooseMeth() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The user id comes from shared preferences and falls back to 0 when no id is stored.
        params.put("UserId", new Long(GlobalApplication.spUtil.getLong("UserID", 0)));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        ajaxOfPost("http://m.sample-host.example/api/AppMedium/GetNewUnionApplys", params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Both indicators are finished on every success, including agree and refuse replies,
        // because the reply does not say which gesture started the request.
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if ("http://m.sample-host.example/api/AppMedium/GetNewUnionApplys".equals(url)) {
            parseChatData(datas);
        } else if ("http://m.sample-host.example/api/AppMedium/UnionAgree".equals(url)) {
            showToast("已通过申请");
            // Sets the static flag on MyUnionActivity after an accepted application.
            MyUnionActivity.isRefresh = true;
            // Reloads from page 1 so that the handled application is dropped from the list.
            mPullRefreshView_chat.autoRefresh();
        } else if ("http://m.sample-host.example/api/AppMedium/UnionRefuse".equals(url)) {
            showToast("已拒绝申请");
            mPullRefreshView_chat.autoRefresh();
        }
    }

    @Override
    protected void processError(String url, String error) {
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
        mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Only a failed load-more of the list request rolls the page back, for example from 3 to
        // 2. The curpage > 1 check keeps it from going below 1.
        if (flag == 1 && "http://m.sample-host.example/api/AppMedium/GetNewUnionApplys".equals(url) && curpage > 1) {
            curpage--;
        }
        showToast(error);
    }

    private void parseChatData(String datas) {

        // An empty body leaves the list and adapter exactly as they were.
        if (!StringUtil.empty(datas)) {
            // The list reply body is a JSON array of applications.
            List<MyUnionListEntity> entity = JSON.parseArray(datas, MyUnionListEntity.class);
            if (flag == 0) {
                entitys.clear();
                entitys.addAll(entity);
            } else {
                // On load-more, an empty page shows the end-of-list toast and returns before the
                // adapter is notified. On refresh, an empty page still clears the list.
                if (CollectionUtils.isEmpty(entity)) {
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                    return;
                }
                entitys.addAll(entity);
            }
            // The adapter is created and attached on the first parsed reply; later replies only
            // notify it.
            if (madapter == null) {
                madapter = new MyAdapter();
                myListView.setAdapter(madapter);
            } else {
                madapter.notifyDataSetChanged();
            }
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(entitys) ? 0 : entitys.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled, so every field and listener below is set again on each call,
            // and the name is cleared to "" rather than left alone.
            if (convertView == null) {
                convertView = View.inflate(MyApplyUnionActivity.this, R.layout.item_my_apply_union, null);
            }
            final MyUnionListEntity info = entitys.get(position);
            final ImageView imageView = AbViewHolder.get(convertView, R.id.iv_search_item_avatar);
            // The avatar is loaded as a bitmap, and the custom target wraps it in a circular
            // drawable before showing it.
            Glide.with(context).load(info.HeadImg).asBitmap().fitCenter().placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyselfInfoActivity.class);
                    intent.putExtra("type", "other");
                    // The profile screen is opened in "other" mode for the applicant's MediumId.
                    intent.putExtra("userId", info.MediumId);
                    startActivity(intent);
                }
            });
            TextView tv_precent = AbViewHolder.get(convertView, R.id.tv_precent);
            tv_precent.setText(info.SendFlowPrecent + "%");
            TextView tv_lacotion = AbViewHolder.get(convertView, R.id.tv_lacotion);
            tv_lacotion.setText(info.CityName);
            ImageView iv_sex = AbViewHolder.get(convertView, R.id.iv_sex);
            LinearLayout layout_img = AbViewHolder.get(convertView, R.id.layout_img);
            // Sex true selects the men icon with the green background; false selects the other
            // icon and background.
            if (info.Sex) {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.garden_men));
                layout_img.setBackgroundResource(R.drawable.shape_flower_garden_green);
            } else {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.girl));
                layout_img.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
            }
            TextView tv_age = AbViewHolder.get(convertView, R.id.tv_age);
            // An Age of 0 is shown as placeholder text rather than the number 0.
            if (info.Age == 0) {
                aq.id(tv_age).text("暂无");
            } else {
                aq.id(tv_age).text(String.valueOf(info.Age));
            }
            TextView poster_nameTv = AbViewHolder.get(convertView, R.id.tv_name);
            if (StringUtil.notEmpty(info.NickName)) {
                poster_nameTv.setText(info.NickName);
            } else {
                poster_nameTv.setText("");
            }
            TextView tv_refuse = AbViewHolder.get(convertView, R.id.tv_refuse);
            TextView tv_agree = AbViewHolder.get(convertView, R.id.tv_agree);
            tv_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusing posts at once, with no confirmation, using the row's Id as UnionId.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", new Long(GlobalApplication.spUtil.getLong("UserID", 0)));
                    params.put("UnionId", info.Id);
                    ajaxOfPost("http://m.sample-host.example/api/AppMedium/UnionRefuse", params, false);
                }
            });
            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog("设置备注");
                    // Setting the position after showDialog is harmless, because clickpostion is
                    // read only when the dialog's confirm button is tapped.
                    clickpostion = position;
                }
            });

            TextView tv_recommend_count = AbViewHolder.get(convertView, R.id.tv_recommend_count);
            tv_recommend_count.setText("" + info.RecommendCount);
            return convertView;
        }
    }

    /**
     * Created on the first showDialog and reused afterwards; its content view is replaced on each
     * call.
     */
    private Dialog dialog;
    private View view;
    /**
     * Index into entitys of the row whose agree button was tapped last.
     */
    private int clickpostion;

    public void showDialog(String title) {
        // A fresh view on each call means the note field starts empty and the listeners below are
        // bound to this call's widgets.
        view = View.inflate(context, R.layout.dialog_apply_member, null);
        if (dialog == null)
            dialog = new Dialog(context, R.style.action_sheet);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int screen[] = Utils.getScreenSize(context);
        // Full screen width and 40% of screen height, for example 1080 × 768 on a 1080 × 1920
        // screen.
        lp.width = screen[0];
        lp.height = (int) (screen[1] * 0.4);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        final EditText et_note = (EditText) view.findViewById(R.id.et_note);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        choose_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click sound plays only when a sound object exists and the app-wide sound
                // setting is on.
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                Map<String, Object> params = new HashMap<String, Object>();
                // The entry is looked up in entitys when confirm is tapped, not when the dialog
                // was opened. The note is trimmed before it is sent.
                params.put("UnionId",entitys.get(clickpostion).Id);
                params.put("Remarks", et_note.getText().toString().trim());
                ajaxOfPost("http://m.sample-host.example/api/AppMedium/UnionAgree", params, true);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
