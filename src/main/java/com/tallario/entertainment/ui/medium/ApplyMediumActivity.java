/*
 * Shows the screen where a user applies to become a medium agent and sends their card photo for
 * review. On creation and on every restart it fetches the user's application status;
 * processSuccess sends that reply to parseDatas, which redraws the four verification buttons and
 * chooses between a read-only review state and an editable upload state. In the editable state,
 * the photo picker result arrives through onActivityResult into selectedPhotos, and the submit
 * button uploads its first entry. processError returns the submit controls to their idle state
 * after any failed request.
 */
package com.tallario.entertainment.ui.medium;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ApplyMediumEntity;
import com.tallario.entertainment.ui.EmailActivity;
import com.tallario.entertainment.ui.PhoneAuthActivity;
import com.tallario.entertainment.ui.RealnameAuthActivity;
import com.tallario.entertainment.ui.WeiXinCertificationActivity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

public class ApplyMediumActivity extends BaseActivity {
    private ImageView iv_photo;
    private TextView tv_upload;
    private TextView tv_weixin;
    private TextView tv_phone;
    private TextView tv_name;
    private TextView tv_email;
    private TextView tv_one;
    private TextView tv_two;
    private TextView tv_three;
    private Button btn_sure;
    /**
     * Starts as an empty entity, so click handlers that read its flags never see null. Each
     * successful parse replaces it, and the handlers read this field when clicked, so they always
     * use the latest reply.
     */
    private ApplyMediumEntity entity = new ApplyMediumEntity();
    /**
     * Holds the paths the photo picker returns; only index 0 is shown and uploaded. It is passed
     * back into the picker so the earlier choice shows as selected.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private long   currentTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relaunched from the launcher while the task already exists: just close
        if (!isTaskRoot()) {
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
        setContentView(R.layout.activity_apply_medium);
        initView();
        getData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches the status again when the user comes back from a verification screen, so a step
        // they just finished shows as verified without reopening this screen.
        getData();
    }

    private void initView() {
       aq.id(R.id.tv_topbar_title).text("申请成为媒介");
       iv_photo = (ImageView) findViewById(R.id.iv_photo);
       tv_upload = (TextView) findViewById(R.id.tv_upload);
       tv_weixin = (TextView) findViewById(R.id.tv_weixin);
       tv_phone = (TextView) findViewById(R.id.tv_phone);
       tv_name = (TextView) findViewById(R.id.tv_name);
       tv_email = (TextView) findViewById(R.id.tv_email);
       tv_one = (TextView) findViewById(R.id.tv_one);
       tv_two = (TextView) findViewById(R.id.tv_two);
       tv_three = (TextView) findViewById(R.id.tv_three);
       tv_one.setText(Html.fromHtml("当您的信息通过审核后，就正式签约我们的<font color='#fa8612'>媒介经纪人</font>。"));
       tv_two.setText(Html.fromHtml("成为媒介经纪人后，您可以根据会员的择偶要求，推荐符合会员条件的异性，引导线上<font color='#ff5352'>发布邀约</font>线下<font color='#ff809e'>单独约会</font>。"));
       tv_three.setText(Html.fromHtml("当会员约会成功后，会按照你们约定的<font color='#ff809e'>酬劳比例</font>自动分配。"));
       // getData reads the user id saved in preferences and falls back to 0 when none is stored;
       // the reply reaches processSuccess, not this method.
       btn_sure = (Button) findViewById(R.id.btn_sure); } private void getData() {
       HashMap<String, Object> params = new HashMap<>();
       params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
       ajaxOfGet("http://m.apphost.example/api/AppMedium/AuthApplyInfo", params, true);
    }
    @Override
    protected void processSuccess(String url, String datas) {
          // The status request is matched by prefix and the upload by exact equality, so anything
          // after the status path still routes to parseDatas.
          if (url.startsWith("http://m.apphost.example/api/AppMedium/AuthApplyInfo")) {
             parseDatas(datas);
          } else if ("http://m.apphost.example/upload/UploadCardApplyMedium".equals(url)) {
             // A successful upload closes the screen. The next visit's status fetch then shows the
             // pending state from the stored card URL.
             showToast("申请成功，请等待审核！");
             finish();
          }
    }

    @Override
    protected void processError(String url, String error) {
           // Runs for a failed status fetch as well as a failed upload, so it resets the submit
           // label and re-enables both controls whichever request failed.
           btn_sure.setText("提交");
           btn_sure.setEnabled(true);
           tv_upload.setEnabled(true);
           showToast(error);
    }

    private void parseDatas(String datas) {
         // When the reply is empty, the previous entity and views stay as they were, and only a
         // toast is shown.
         if (StringUtil.empty(datas)) {
             showToast("数据获取失败");
         } else {
             entity = JSON.parseObject(datas, ApplyMediumEntity.class);
             // Each of the four verification flags follows one pattern: true shows a gray,
             // verified label with no new listener; false shows an active button that opens that
             // flag's verification screen.
             if (entity.EmailAuth) {
                tv_email.setBackgroundResource(R.drawable.selector_bg_btn_gray);
                tv_email.setText("已认证");
                tv_email.setTextColor(Color.parseColor("#878787"));
             }else {
                tv_email.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
                tv_email.setText("去认证");
                tv_email.setTextColor(Color.parseColor("#ffffff"));
                tv_email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(EmailActivity.class);
                    }
                });
             }
             if (entity.PhoneAuth) {
                tv_phone.setBackgroundResource(R.drawable.selector_bg_btn_gray);
                tv_phone.setText("已认证");
                 tv_phone.setTextColor(Color.parseColor("#878787"));
             }else {
                tv_phone.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
                tv_phone.setText("去认证");
                 tv_phone.setTextColor(Color.parseColor("#ffffff"));
                tv_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(PhoneAuthActivity.class);
                    }
                });
             }
             if (entity.WeixinAuth) {
                 tv_weixin.setBackgroundResource(R.drawable.selector_bg_btn_gray);
                 tv_weixin.setText("已认证");
                 tv_weixin.setTextColor(Color.parseColor("#878787"));
             }else {
                 tv_weixin.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
                 tv_weixin.setText("去认证");
                 tv_weixin.setTextColor(Color.parseColor("#ffffff"));
                 tv_weixin.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         if (null != sound && GlobalApplication.getInstance().isSound) {
                             sound.playSoundEffect();
                         }
                         Intent intent = new Intent(ApplyMediumActivity.this,WeiXinCertificationActivity.class);
                         // The WeChat screen receives PhoneValid as 1 or 0 from the phone flag at
                         // click time, so finishing phone verification first changes what it is
                         // sent.
                         if (entity.PhoneAuth){
                             intent.putExtra("PhoneValid",1);
                         }else {
                             intent.putExtra("PhoneValid",0);
                         }
                         startActivity(intent);
                     }
                 });
             }
             if (entity.RealNameAuth) {
                 tv_name.setBackgroundResource(R.drawable.selector_bg_btn_gray);
                 tv_name.setText("已认证");
                 tv_name.setTextColor(Color.parseColor("#878787"));
             }else {
                 tv_name.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
                 tv_name.setText("去认证");
                 tv_name.setTextColor(Color.parseColor("#ffffff"));
                 tv_name.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         openActivity(RealnameAuthActivity.class);
                     }
                 });
             }
             // The review state comes from two fields together. A card URL with state 0 means
             // pending, and with state 1 means approved; both lock the screen and show the stored
             // card. No URL, or any other state value, falls through to the editable branch.
             if (StringUtil.notEmpty(entity.CardImgUrl) && entity.ProcessState == 0) {
                 tv_upload.setText("等待审核");
                 tv_upload.setBackgroundResource(R.drawable.selector_bg_btn_gray);
                 tv_upload.setTextColor(Color.parseColor("#878787"));
                 btn_sure.setBackgroundResource(R.drawable.selector_bg_btn_gray);
                 btn_sure.setText("等待审核");

                 // The stored card image loads as a bitmap. setResource wraps it in a drawable
                 // with a corner radius of 5 pixels before showing it, and the placeholder shows
                 // until the load completes.
                 Glide.with(this).load(entity.CardImgUrl)
                         .asBitmap()
                         .fitCenter()
                         .placeholder(R.drawable.image_empty)
                         .into(new BitmapImageViewTarget(iv_photo) {
                             @Override
                             protected void setResource(Bitmap resource) {
                                 RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                                         .create(context.getResources(), resource);
                                 circularBitmapDrawable.setCornerRadius(5);
                                 iv_photo.setImageDrawable(circularBitmapDrawable);
                             }
                         });
             }else if (StringUtil.notEmpty(entity.CardImgUrl) && entity.ProcessState == 1) {
                 tv_upload.setText("审核成功");
                 tv_upload.setBackgroundResource(R.drawable.selector_bg_btn_gray);
                 tv_upload.setTextColor(Color.parseColor("#878787"));
                 btn_sure.setBackgroundResource(R.drawable.selector_bg_btn_gray);
                 btn_sure.setText("审核成功");

                 Glide.with(this).load(entity.CardImgUrl)
                         .asBitmap()
                         .fitCenter()
                         .placeholder(R.drawable.image_empty)
                         .into(new BitmapImageViewTarget(iv_photo) {
                             @Override
                             protected void setResource(Bitmap resource) {
                                 RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                                         .create(context.getResources(), resource);
                                 circularBitmapDrawable.setCornerRadius(5);
                                 iv_photo.setImageDrawable(circularBitmapDrawable);
                             }
                         });
             }else {
                 // Upload and submit listeners are attached only in this branch, so pending and
                 // approved screens never get a working picker or submit action from this parse.
                 tv_upload.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // The picker opens only after all four verifications are done. One photo
                         // at most, camera allowed, GIFs hidden.
                         if(entity.EmailAuth && entity.RealNameAuth && entity.WeixinAuth && entity.PhoneAuth) {
                             PhotoPicker.builder()
                                     .setPhotoCount(1)
                                     .setShowCamera(true)
                                     .setShowGif(false)
                                     .setSelected(selectedPhotos)
                                     .start(ApplyMediumActivity.this);
                         } else {
                             showToast("请先完成认证信息");
                         }



                     }
                 });
                 btn_sure.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // Submitting with no picked photo only shows a toast. The check uses the
                         // current list, which onActivityResult may have replaced.
                         if (CollectionUtils.isEmpty(selectedPhotos)) {
                             showToast("请上传照片");
                         } else {
                             HashMap<String, Object> params = new HashMap<>();
                             // The upload key is "UserId", unlike "userId" in getData. The file is
                             // built from the first picked path, with the same 0 fallback for a
                             // missing stored id.
                             params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                             params.put("pic", new File(selectedPhotos.get(0)));
                             ajaxOfPost("http://m.apphost.example/upload/UploadCardApplyMedium", params, false);
                             // Disabling both controls here blocks a second submit or a new pick
                             // while the upload runs. processError is what restores them, and
                             // success closes the screen.
                             btn_sure.setText("提交中...");
                             btn_sure.setEnabled(false);
                             tv_upload.setEnabled(false);
                         }
                     }
                 });
             }
         }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the picker and from the preview screen are handled the same way. A
        // cancelled result leaves both the list and the shown image unchanged.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
            // Replaces the list rather than adding to it, so a new pick always replaces the
            // earlier photo as the one that submit sends.
            selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // Reads index 0 with no emptiness check. The rounded-corner display matches the
            // stored-card path, so a picked photo and a stored card look alike.
            Glide.with(this).load(selectedPhotos.get(0))
                    .asBitmap()
                    .fitCenter()
                    .placeholder(R.drawable.image_empty)
                    .into(new BitmapImageViewTarget(iv_photo) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory
                                    .create(context.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(5);
                            iv_photo.setImageDrawable(circularBitmapDrawable);
                        }
                    });
        }
    }
}
