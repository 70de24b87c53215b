/*
 * Lets the logged-in user either apply to form an alliance with a medium or apply to add a member,
 * choosing a reward split on a seek bar before posting it to the server. The boolean intent extra
 * "ishistorymember" picks the mode. It decides which entity is read from the intent, which labels
 * and explanation text are shown, and later which endpoint the confirm button posts to. Both
 * avatars are loaded with Glide and drawn as circles. Replies come back through the base class's
 * processSuccess and processError callbacks, matched by request URL.
 */
package com.tallario.entertainment.ui.medium;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MediumEntity;
import com.tallario.entertainment.entity.MyMemberEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.widgets.SeekBarPressure2;

import java.util.HashMap;
import java.util.Map;

public class ApplyForAllianceActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_sure;
    private SeekBarPressure2 seekBar_tg;
    private ImageView iv_mei, iv_my, iv_medium;
    private TextView tv_nick_name, tv_nick_pro, tv_me, tv_one, tv_two, tv_explain;
    /**
     * Holds the other party's nickname and avatar; in member mode it is built from memberinfo so
     * the shared display code below serves both modes.
     */
    private MediumEntity.MediumInfo info;
    private long currentTime;
    /**
     * Starts at 50 to match setProgressHigh(50), so confirming without moving the bar sends the
     * split the bar shows; only the seek bar listener changes it.
     */
    private int SendFlowPrecent = 50;
    /**
     * Set only in member mode, and onClick reads it only in that same mode.
     */
    private MyMemberEntity memberinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove the activity when its task is brought to front instead of
        // launching a new activity on top of it.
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
        setContentView(R.layout.activity_applyfor_alliance);
        initView();
    }

    private void initView() {

        iv_mei = (ImageView) findViewById(R.id.iv_mei);
        tv_one = (TextView) findViewById(R.id.tv_one);
        tv_two = (TextView) findViewById(R.id.tv_two);
        tv_explain = (TextView) findViewById(R.id.tv_explain);
        iv_my = (ImageView) findViewById(R.id.iv_my);
        iv_medium = (ImageView) findViewById(R.id.iv_medium);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);

        if (getIntent().getBooleanExtra("ishistorymember", false)) {
            // MediumInfo is an inner class, so it needs an outer MediumEntity instance; its name
            // and avatar fields are filled from memberinfo.
            info = new MediumEntity().new MediumInfo();
            memberinfo = (MyMemberEntity) getIntent().getSerializableExtra("MyMemberEntity");
            // A missing extra gives an empty entity instead of a null, so the screen still opens,
            // but the name, avatar and the MemberId sent later keep their default values.
            if (memberinfo == null)
                memberinfo = new MyMemberEntity();
            iv_mei.setVisibility(View.GONE);
            info.HeadImg = memberinfo.HeadImg;
            info.NickName = memberinfo.NickName;
            aq.id(R.id.tv_topbar_title).text("添加会员");
            tv_one.setText("申请添加");
            tv_two.setText("成为会员");
            tv_explain
                    .setText(Html.fromHtml("<font color='#ff5352'>说明</font>：设置一定的<font color='#ff5352'>酬劳比例</font>，当会员约会成功后，"
                            + "会按照您设置的比例自动分配。如订单未完成申请解约，为保证双方的利益,则谁先提交解约申请,未完成订单的钱自动分配给对方。"));

        } else {
            info = (MediumEntity.MediumInfo) getIntent().getSerializableExtra("MediumInfo");
            // Same fallback as member mode: an empty MediumInfo keeps the later field reads from
            // failing, but UserId is then sent with its default value.
            if (info == null)
                info = new MediumEntity().new MediumInfo();
            tv_one.setText("申请与");
            tv_two.setText("联盟");
            aq.id(R.id.tv_topbar_title).text("与Ta联盟");
            tv_explain
                    .setText(Html.fromHtml("<font color='#ff5352'>说明</font>：设置一定的<font color='#ff5352'>酬劳比例</font>，如果您管理的会员与您联盟的媒介经纪人管理的会员在平台约会，"
                            + "约会成功后将按照您设置的酬劳比例自动分配。"));
        }

        // The user's own avatar URL comes from the stored "HeadImg" preference; overriding
        // setResource swaps the plain bitmap for a circular drawable before it is shown.
        Glide.with(context).load(GlobalApplication.spUtil.getString("HeadImg", null)).asBitmap().fitCenter()
                .placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(iv_my) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_my.setImageDrawable(circularBitmapDrawable);
                    }
                });

        Glide.with(context).load(info.HeadImg).asBitmap().fitCenter().placeholder(R.drawable.image_empty)
                .into(new BitmapImageViewTarget(iv_medium) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_medium.setImageDrawable(circularBitmapDrawable);
                    }
                });
        tv_nick_name.setText(info.NickName);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
        tv_me = (TextView) findViewById(R.id.tv_me);
        tv_nick_pro = (TextView) findViewById(R.id.tv_nick_pro);
        seekBar_tg = (SeekBarPressure2) findViewById(R.id.seekBar_tg);
        tv_nick_pro.setText("媒介(" + info.NickName + ")");
        // The high thumb starts at 50 so the bar agrees with the default SendFlowPrecent.
        seekBar_tg.setProgressHigh(50);
        seekBar_tg.setOnSeekBarChangeListener(new SeekBarPressure2.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBarPressure2 seekBar, double progressLow, double progressHigh) {
                // Only the high value is kept, and the cast drops the fraction, so 62.8 is stored
                // and sent as 62.
                SendFlowPrecent = (int) progressHigh;
            }

            @Override
            public void onProgressBefore() {

            }

            @Override
            public void onProgressAfter() {

            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Widths are read here rather than in initView because the views have been measured by the
        // time the window gains focus. Each side margin is the label's width minus 60 px, so a 200
        // px label gives a 140 px inset. The cast requires the seek bar's parent to be a
        // RelativeLayout, and the margins are recomputed on every focus change.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seekBar_tg.getLayoutParams();
        params.setMargins(tv_me.getWidth() - 60, 0, tv_nick_pro.getWidth() - 60, 0);
        seekBar_tg.setLayoutParams(params);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // The mode is read again from the same extra, so the request matches the fields
                // filled in initView.
                if (getIntent().getBooleanExtra("ishistorymember", false)) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    // The current user's ID comes from preferences and is 0 when none is stored.
                    params.put("MediumUserID", GlobalApplication.spUtil.getLong("UserID", 0L));
                    params.put("UserID", memberinfo.MemberId);
                    params.put("SendFlowPrecent", SendFlowPrecent);
                    ajaxOfPost("http://m.app.example/api/AppMedium/MediumAddUser", params, false);
                    // Disabling the button blocks repeat submits until processSuccess closes the
                    // screen or processError re-enables it.
                    btn_sure.setText("提交中...");
                    btn_sure.setEnabled(false);
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("ToUserID", GlobalApplication.spUtil.getLong("UserID", 0L));
                    params.put("MediumUserID", info.UserId);
                    params.put("SendFlowPrecent", SendFlowPrecent);
                    ajaxOfPost("http://m.app.example/api/AppMedium/MediumAddUnion", params, false);
                    btn_sure.setText("提交中...");
                    btn_sure.setEnabled(false);
                }
                break;
        }
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // The URL must equal the string passed to ajaxOfPost exactly for the reply to be
        // recognised.
        if ("http://m.app.example/api/AppMedium/MediumAddUnion".equals(url)) {
            showToast("添加联盟成功");
            // Only the alliance path sets this static flag, which MediumActivity can read to know
            // its data changed.
            MediumActivity.isRefresh = true;
            finish();
        } else if ("http://m.app.example/api/AppMedium/MediumAddUser".equals(url)) {
            showToast("添加会员申请成功！");
            finish();
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Any failed request restores the button text and enables it again so the user can retry.
        btn_sure.setText("确定");
        btn_sure.setEnabled(true);
        showToast(error);
    }
}
