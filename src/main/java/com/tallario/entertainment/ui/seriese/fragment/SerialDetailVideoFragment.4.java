package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.adapter.SerialDetailAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.AdvertisingDetailShowEntity;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.ui.advertising.AdWebViewActivity;
import com.tallario.entertainment.ui.advertising.AdvertisingManagementActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.utils.AndroidDeviceInfo;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerialDetailVideoFragment extends LazyFragment implements OnClickListener {
    private static Intent intent;

    private PolySaidDetailEntity commentlEntity;
    private String reason;
    private PullToRefreshLayout mPullToRefreshView;
    private RelativeLayout rl_no_data;

    public SerialDetailAdapter serialDetailAdapter;

    private int flag = 0;

    public Handler handler;

    private TextView tv_title;

    public Dialog dialogReason;
    private RelativeLayout rl_click;
    private RelativeLayout rl_advertising;// 广告布局
    private ImageView iv_advertising;// 广告图片
    private TextView tv_click_count;// 广告点击数
    private TextView tv_btn_put;// 我要投放按钮
    private ImageView iv_close;// 关闭按钮

    private void parseADdata(String datas) {
        if (!StringUtil.empty(datas)) {
            List<AdvertisingDetailShowEntity> entities = JSON.parseArray(datas, AdvertisingDetailShowEntity.class);
            if (!CollectionUtils.isEmpty(entities)) {
                Glide.with(getActivity()).load(entities.get(0).Adimg).asBitmap().fitCenter().into(iv_advertising);
                tv_click_count.setText(Html.fromHtml("<u>" + entities.get(0).Adclick + "次</u>"));
                tv_btn_put.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        openActivity(AdvertisingManagementActivity.class);
                    }
                });
                iv_advertising.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }

                        if (StringUtil.notEmpty(entities.get(0).AdLink)) {
                            if (commentlEntity != null) {

                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("AdvertiseOrder", entities.get(0).AdvertiseOrder);
                                params.put("data", commentlEntity.VideoShow.VideoShowId);
                                params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
                                params.put("AdvertiseMentID", entities.get(0).AdvertiseMentID);
                                params.put("IpInfo", new AndroidDeviceInfo().getLocalIpAddress());
                                params.put("Device", new AndroidDeviceInfo().getPhoneType());
                                params.put("Source", "android");

                                ajaxOfPost("http://m.video-app.example/api/AppAdvertise/ClickEvent", params, false);
                                tv_click_count.setText(Html.fromHtml("<u>" + (++entities.get(0).Adclick) + "次</u>"));

                                Intent intent = new Intent(getActivity(), AdWebViewActivity.class);
                                intent.putExtra("url", entities.get(0).AdLink);
                                startActivity(intent);
                            }
                        } else {
                            showToast("该广告无链接");
                        }
                    }
                });
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("order", entities.get(0).AdvertiseOrder);
                params.put("data", commentlEntity.VideoShow.VideoShowId);
                ajaxOfPost("http://m.video-app.example/api/AppAdvertise/ShowEvent", params, false);
            }
        }
    }

    private void showRefuse() {
        View view = View.inflate(getActivity(), com.tallario.entertainment.R.layout.dialog_to_refuse_medium, null);
        if (dialogReason == null) {
            dialogReason = new Dialog(getActivity(), com.tallario.entertainment.R.style.action_sheet);
        }
        dialogReason.setContentView(view);
        dialogReason.setCanceledOnTouchOutside(false);
        Window window = dialogReason.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(getActivity());
        lp.width = screen[0];
        lp.height = (int) (screen[1] * 0.6);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        final CheckBox cb_conflict = (CheckBox) view.findViewById(com.tallario.entertainment.R.id.cb_conflict);
        final CheckBox cb_long = (CheckBox) view.findViewById(com.tallario.entertainment.R.id.cb_long);
        final CheckBox cb_other = (CheckBox) view.findViewById(com.tallario.entertainment.R.id.cb_other);
        final CheckBox cb_member_count = (CheckBox) view.findViewById(com.tallario.entertainment.R.id.cb_member_count);
        final TextView tv_conflict = (TextView) view.findViewById(com.tallario.entertainment.R.id.tv_conflict);
        final TextView tv_long = (TextView) view.findViewById(com.tallario.entertainment.R.id.tv_long);
        final TextView tv_member_count = (TextView) view.findViewById(com.tallario.entertainment.R.id.tv_member_count);

        final EditText et_content = (EditText) view.findViewById(com.tallario.entertainment.R.id.et_content);

        ImageView iv_close = (ImageView) view.findViewById(com.tallario.entertainment.R.id.iv_close);

        TextView tv_title = (TextView)view.findViewById(com.tallario.entertainment.R.id.tv_title);

        Button choose_cam = (Button) view.findViewById(com.tallario.entertainment.R.id.choose_cam);

        et_content.setVisibility(View.GONE);

        tv_title.setText("此广告有什么问题吗？");
        tv_conflict.setText("内容反感");
        tv_long.setText("黄、赌、毒");
        tv_member_count.setText("不喜欢此类型");
        cb_conflict.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cb_conflict.setChecked(true);
                cb_long.setChecked(false);
                cb_other.setChecked(false);
                cb_member_count.setChecked(false);
                et_content.setEnabled(false);
            }
        });

        cb_long.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(true);
                cb_other.setChecked(false);
                cb_member_count.setChecked(false);
                et_content.setEnabled(false);
            }
        });

        cb_other.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(false);
                cb_other.setChecked(true);
                cb_member_count.setChecked(false);
                et_content.setEnabled(false);

            }
        });

        cb_member_count.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(false);
                cb_other.setChecked(false);
                cb_member_count.setChecked(true);
                et_content.setEnabled(false);

            }
        });

        choose_cam.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (cb_conflict.isChecked()) {
                    reason = tv_conflict.getText().toString().trim();
                } else if (cb_long.isChecked()) {
                    reason = tv_long.getText().toString().trim();
                } else if (cb_other.isChecked()) {
                    reason = "其他原因";

                } else if (cb_member_count.isChecked()) {
                    reason = tv_member_count.getText().toString().trim();
                }

                rl_advertising.setVisibility(View.GONE);
                rl_click.setVisibility(View.GONE);


                dialogReason.dismiss();
            }
        });

        iv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogReason.dismiss();
            }
        });
        dialogReason.show();
    }

    @Override
    protected void processError(String type, String errMessage) {
        mPullToRefreshView.refreshFinish(1);
        mPullToRefreshView.loadmoreFinish(1);

        if ("http://m.video-app.example/api/AppVideoShow/GetTopicComentDetail".equals(type) && flag == 0) {
            serialDetailAdapter.setDataList(null);
            rl_no_data.setVisibility(View.VISIBLE);
        }

        showToast(errMessage);
    }

    private void performShare(SHARE_MEDIA share_media) {
        handler.removeCallbacks(nextrunnable);
        UMImage image = null;
        if (StringUtil.empty(commentlEntity.VideoShow.VideoPictureInfo.SourceUrl)) {
            image = new UMImage(getActivity(), com.tallario.entertainment.R.drawable.share_logo);
        } else {
            image = new UMImage(getActivity(), commentlEntity.VideoShow.VideoPictureInfo.SourceUrl);
        }
        String goods_url = "http://m.video-app.example" + Constant.SHARE_URL + commentlEntity.VideoShow.VideoShowId;

        if (checkIfLogined()) {
            try {
                goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0L) + "&url="
                        + URLEncoder.encode("http://m.video-app.example" + Constant.SHARE_URL + commentlEntity.VideoShow.VideoShowId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            try {
                goods_url = Constant.SHARE_PRE_NOLOGIN
                        + URLEncoder.encode("http://m.video-app.example" + Constant.SHARE_URL + commentlEntity.VideoShow.VideoShowId, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        UMWeb web = new UMWeb(goods_url);
        web.setThumb(image);
        if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            web.setTitle(commentlEntity.VideoShow.VideoTitle);
        } else {
            web.setTitle(commentlEntity.SeriesWorkSite.SeriesTitle);
        }
        web.setDescription(commentlEntity.VideoShow.VideoTitle);
        new ShareAction(getActivity()).setPlatform(share_media).withMedia(web).setCallback(shareListener).share();

    }

}
