/*
 * Shows a paged list of pending member applications and lets the user approve or refuse each one.
 * Pull-to-refresh resets curpage to 1 and flag to 0, and load-more advances curpage and sets flag
 * to 1. Both then go through chooseMeth, which posts the page request, and replies come back to
 * processSuccess or processError, matched by URL. parseChatData replaces or extends the shared
 * entitys list according to flag, and MyAdapter renders that list. Refuse posts straight from a
 * row, approve first opens a remark dialog through showDialog, and a successful reply to either
 * reloads from page one.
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
import com.tallario.entertainment.entity.MyMemberEntity;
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

public class MyApplyMembersActivity extends EventBusActivity {

    /**
     * Number of rows requested per page, sent as PageSize.
     */
    private int pagesize = 10;
    /**
     * 1-based page index sent as PageIndex; reset to 1 on every refresh.
     */
    private int curpage = 1;
    private PullToRefreshLayout mPullRefreshView_chat;
    private PullableListView myListView;
    private int MemberId = 0;
    private MyAdapter madapter;
    /**
     * 0 means the next list reply replaces entitys, and 1 means it is appended; the refresh
     * listener sets it before each page request.
     */
    private int flag = 0;
    /**
     * Backing list that MyAdapter reads by position; it is changed only in parseChatData, which
     * then creates or notifies the adapter.
     */
    private List<MyMemberEntity> entitys = new ArrayList<MyMemberEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_apply_members);
        // initView must run before autoRefresh because it assigns mPullRefreshView_chat, which is
        // null until then.
        initView();
        mPullRefreshView_chat.autoRefresh();
    }

    private void initView() {
        aq.id(R.id.tv_topbar_title).text("会员申请");
        mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_chat);
        mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull from the top starts over at page 1 in replace mode, so stale rows are
                // dropped when the reply arrives.
                curpage = 1;
                flag = 0;
                chooseMeth();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // curpage is advanced before the request. It is rolled back on error, but not on an
                // empty page.
                curpage++;
                flag = 1;
                chooseMeth();
            }
        });
        myListView = (PullableListView) findViewById(R.id.mlistview);
    }

    private void chooseMeth() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The current user's id is read from stored preferences, with 0 used when it is absent.
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        ajaxOfPost("http://m.host.example/api/AppMedium/NewMembers", params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // 0 = success
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
        // Both finish calls run on every success, whichever gesture started the request, and this
        // includes approve and refuse replies.
        mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        if ("http://m.host.example/api/AppMedium/NewMembers".equals(url)) {
            parseChatData(datas);
        } else if ("http://m.host.example/api/AppMedium/Agree".equals(url)) {
            showToast("已通过会员申请");
            // Reloads from page one so the list reflects the server's state after the approval.
            mPullRefreshView_chat.autoRefresh();
        } else if ("http://m.host.example/api/AppMedium/Refuse".equals(url)) {
            showToast("已拒绝会员申请");
            mPullRefreshView_chat.autoRefresh();
        }
    }

    @Override
    protected void processError(String url, String error) {
        // 1 = failure
        mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
        mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.FAIL);
        showToast(error);
        // Rollback applies only to a failed load-more of the list. For example, curpage 3 after
        // the gesture becomes 2 again, so the next load-more retries page 3. The curpage > 1 check
        // keeps it from dropping below 1, and failed approve or refuse calls leave it untouched.
        if ("http://m.host.example/api/AppMedium/NewMembers".equals(url) && flag == 1 && curpage > 1) {
            curpage--;
        }
    }

    private void parseChatData(String datas) {
        // An empty reply body changes nothing, so the list and adapter stay as they were.
        if (!StringUtil.empty(datas)) {
            List<MyMemberEntity> entity = JSON.parseArray(datas, MyMemberEntity.class);
            // In replace mode an empty array clears the list, and the adapter is still created or
            // notified so the old rows disappear.
            if (flag == 0) {
                entitys.clear();
                entitys.addAll(entity);
            } else {
                // An empty appended page only shows the end-of-list toast; the return skips the
                // notify because nothing changed.
                if (CollectionUtils.isEmpty(entity)) {
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                    return;
                }
                entitys.addAll(entity);
            }
            // The adapter is created lazily on the first parsed reply and attached once; later
            // replies only notify it.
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
            // Counts zero for a null or empty list, so the ListView shows no rows.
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
            View view = convertView;
            if (view == null) {
                // Rows are recycled, so a reused convertView keeps its earlier content; every
                // field below is therefore set on each call, and the name is cleared to an empty
                // string when missing.
                view = View.inflate(MyApplyMembersActivity.this, R.layout.item_my_apply_members, null);
            }
            final MyMemberEntity info = entitys.get(position);
            final ImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
            // The avatar is loaded as a Bitmap and, in setResource, wrapped in a
            // RoundedBitmapDrawable set to circular, so it shows as a circle; image_empty is shown
            // while it loads.
            Glide.with(context).load(info.HeadImg).asBitmap().fitCenter().placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens the applicant's profile, passing type "other" and
                    // the applicant's MemberId.
                    Intent intent = new Intent(context,
                            MyselfInfoActivity.class);
                    intent.putExtra("type", "other");
                    intent.putExtra("userId", info.MemberId);
                    startActivity(intent);
                }
            });
            TextView tv_precent = AbViewHolder.get(view, R.id.tv_precent);
            // SendFlowPrecent is shown with a percent sign appended, so 35 becomes 35%.
            tv_precent.setText(info.SendFlowPrecent + "%");
            TextView tv_lacotion = AbViewHolder.get(view, R.id.tv_lacotion);
            tv_lacotion.setText(info.CityName);
            TextView tv_create_time = AbViewHolder.get(view, R.id.tv_create_time);
            tv_create_time.setText(info.ProcessTime);
            ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
            LinearLayout layout_img = AbViewHolder.get(view, R.id.layout_img);
            // Sex picks both the icon and the background of layout_img, and each branch sets both
            // so a recycled row keeps nothing from its last use.
            if (info.Sex) {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.garden_men));
                layout_img.setBackgroundResource(R.drawable.shape_flower_garden_green);
            } else {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.girl));
                layout_img.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
            }
            TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
            // An Age of 0 is shown as placeholder text rather than the number.
            if (info.Age == 0)
                aq.id(tv_age).text("暂无");
            else
                aq.id(tv_age).text(String.valueOf(info.Age));
            TextView poster_nameTv = AbViewHolder.get(view, R.id.tv_name);
            if (StringUtil.notEmpty(info.NickName))
                poster_nameTv.setText(info.NickName);
            else
                poster_nameTv.setText("");
            TextView tv_refuse = AbViewHolder.get(view, R.id.tv_refuse);
            TextView tv_agree = AbViewHolder.get(view, R.id.tv_agree);
            tv_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuse posts at once with no confirmation; MediumUserId is the current user
                    // and UserId is the applicant.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("MediumUserId", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("UserId", info.MemberId);
                    ajaxOfPost("http://m.host.example/api/AppMedium/Refuse", params, false);
                }
            });
            tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's entity is stored here, so the dialog approves the applicant that
                    // was clicked even if the list refreshes in between.
                    clickpostion = position;
                    clickEntity = info;
                    showDialog("设置备注");
                }
            });
            return view;
        }
    }

    /**
     * dialog is created once and reused, while view is inflated again on every showDialog call, so
     * the note field starts empty each time.
     */
    private Dialog dialog;
    private View view;
    private int clickpostion;
    private MyMemberEntity clickEntity;
    public void showDialog(String title) {
        view = View.inflate(context, R.layout.dialog_apply_member, null);
        if (dialog == null) {
            dialog = new Dialog(context, R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(context);
        // The dialog takes the full width from the first element of getScreenSize and 40% of the
        // second as its height; on a 1080 by 1920 screen that gives 1080 by 768.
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
                // The click sound plays only when sound exists and the app-wide sound setting is
                // on.
                if (null != sound && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("MediumUserId", GlobalApplication.spUtil.getLong("UserID", 0));
                // The applicant comes from clickEntity, which the row's agree handler sets just
                // before opening the dialog; the remark is trimmed, so a note of only spaces sends
                // an empty string.
                params.put("UserId", clickEntity.MemberId);
                params.put("Remarks", et_note.getText().toString().trim());
                ajaxOfPost("http://m.host.example/api/AppMedium/Agree", params, false);
                // The dialog closes as soon as the request is posted, before any reply arrives;
                // the outcome shows as a toast in processSuccess or processError.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
