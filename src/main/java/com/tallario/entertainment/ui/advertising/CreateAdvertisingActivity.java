/*
 * Fills a form from the extras, lets the user pick one picture with the photo picker, and on
 * submit checks picture, title and link in that order before posting. A newly picked picture is
 * sent as a file; otherwise the URL of the ad's current picture is sent back. Success raises
 * refresh flags on two ad list fragments and closes the screen; a failure only shows a toast.
 */
package com.tallario.entertainment.ui.advertising;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.net.Define;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.ui.fragment.AdvertisingAuditNotPassFragment;
import com.tallario.entertainment.ui.fragment.AdvertisingAuditSaidFragment;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * Creates an ad (no extras) or edits an existing one (extras id, image, title, link): picture,
 * title and link go to /upload/UpdateAdvertise, after which the ad waits for review.
 */
public class CreateAdvertisingActivity extends BaseActivity
{
    /**
     * Ad id from the extras. image holds the current picture URL of an edited ad and is null when
     * no image extra was given.
     */
    private int id;
    private String image;
    private EditText et_title;
    private EditText et_link;
    private ImageView iv_image;
    /**
     * Paths from the picker. The list is empty until a picture is chosen and is replaced whole by
     * each non-empty result.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A launcher MAIN start into a task that already has a root finishes at once, before the
        // layout is set.
        if (!isTaskRoot())
        {
            Intent intent = getIntent();
            if (intent != null)
            {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action))
                {
                    finish();
                    return;
                }
            }
        }
        // id 0 means a new ad
        id = getIntent().getIntExtra("id", 0);
        // Read before the layout is set so that initView can show the existing picture.
        image = getIntent().getStringExtra("image");
        setContentView(R.layout.activity_create_advertising);
        initView();
    }

    protected void initView()
    {
        aq.id(R.id.tv_topbar_title).text(id == 0 ? "创建广告" : "编辑广告");
        et_title = (EditText) findViewById(R.id.et_title);
        et_link = (EditText) findViewById(R.id.et_link);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        // The title and link extras prefill the fields only when they are non-empty.
        if (StringUtil.notEmpty(getIntent().getStringExtra("title")))
        {
            et_title.setText(getIntent().getStringExtra("title"));
        }
        if (StringUtil.notEmpty(getIntent().getStringExtra("link")))
        {
            et_link.setText(getIntent().getStringExtra("link"));
        }
        if (StringUtil.notEmpty(image))
        {
            Glide.with(this).load(image).placeholder(R.drawable.image_empty).into(iv_image);
        }
    }

    public void gotoChooseImage(View view)
    {
        if (sound != null && GlobalApplication.getInstance().isSound)
        {
            sound.playSoundEffect();
        }
        // Allows one picture, the camera and no GIFs. The current selection is passed in so the
        // picker shows it as chosen.
        PhotoPicker.builder()
                .setPhotoCount(1)
                .setShowCamera(true)
                .setShowGif(false)
                .setSelected(selectedPhotos)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and empty results keep the earlier selection and
        // preview.
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE && data != null)
        {
            ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
            if (CollectionUtils.isNotEmpty(photos))
            {
                selectedPhotos = photos;
                // The preview loads the local file path, not a URL.
                Glide.with(this).load(new File(selectedPhotos.get(0))).placeholder(R.drawable.image_empty).into(iv_image);
            }
        }
    }

    public void submitFeedback(View view)
    {
        String title = et_title.getText().toString().trim();
        String link = et_link.getText().toString().trim();
        // A picture is required only when no new one was picked and none came with the extras, so
        // an edit may keep its picture.
        if (CollectionUtils.isEmpty(selectedPhotos) && StringUtil.empty(image))
        {
            showToast("请上传广告图片");
        }
        else if (StringUtil.empty(title))
        {
            showToast("请填写广告标题");
        }
        else if (StringUtil.empty(link))
        {
            showToast("请填写广告链接");
        }
        else
        {
            Map<String, Object> params = new HashMap<>();
            // Example: editing ad 5 with no new picture posts UserID, Id 5, AdTitle, AdLink and
            // AdImg set to the image extra. A new ad with a picked picture posts Id 0 and a pic
            // file.
            params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
            params.put("Id", id);
            params.put("AdTitle", title);
            params.put("AdLink", link);
            if (CollectionUtils.isNotEmpty(selectedPhotos))
            {
                params.put("pic", new File(selectedPhotos.get(0)));
            }
            else
            {
                // unchanged picture of the edited ad
                params.put("AdImg", image);
            }
            ajaxOfPost(Define.URL_ADVERTISE_UPDATE_ADVERTISE, params, true);
        }
    }

    @Override
    protected void processSuccess(String url, String datas)
    {
        if (Define.URL_ADVERTISE_UPDATE_ADVERTISE.equals(url))
        {
            showToast(id == 0 ? "提交成功，请等待审核" : "修改成功，请等待审核");
            // the ad is pending review again; the lists reload on resume
            AdvertisingAuditSaidFragment.isrefresh = true;
            AdvertisingAuditNotPassFragment.isrefresh = true;
            finish();
        }
    }

    @Override
    protected void processError(String url, String error)
    {
        // Only the error text is shown; the form keeps its input for another try.
        showToast(error);
    }
}
