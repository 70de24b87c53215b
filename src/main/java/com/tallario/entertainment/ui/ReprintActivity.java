/*
 * Shows a repost screen for one video show and submits the repost. onCreate reads an optional
 * image path extra, binds the views, then posts a detail request carrying the saved user id and
 * the video show id extra. Both requests go through the inherited ajaxOfPost, whose results come
 * back to processSuccess or processError; processSuccess tells the two apart by comparing the URL.
 * The detail reply fills the title and shows or hides the image, type and series rows depending on
 * whether each value is empty, and a successful repost closes the screen.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ReprintEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ReprintActivity extends BaseActivity {
    /**
     * Each row layout wraps one optional field, so the whole row can be hidden when its value is
     * empty.
     */
    private LinearLayout layout_series, layout_type, layout_image;
    private TextView et_content;
    private TextView tv_series, tv_type;
    private ImageView iv_image;
    /**
     * Passed by the caller and possibly absent; when it is empty the image row stays hidden.
     */
    private String imagepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relaunched from the launcher while a task already exists: just return to it
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    // Returning here skips setContentView and the detail request, so a duplicate
                    // instance never inflates views or hits the network.
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_reprint);
        imagepath = getIntent().getStringExtra("imagepath");
        initView();
        getdata();
    }

    private void initView() {
        layout_series = (LinearLayout) findViewById(R.id.layout_series);
        layout_type = (LinearLayout) findViewById(R.id.layout_type);
        layout_image = (LinearLayout) findViewById(R.id.layout_image);
        et_content = (TextView) findViewById(R.id.et_content);
        tv_series = (TextView) findViewById(R.id.tv_series);
        tv_type = (TextView) findViewById(R.id.tv_type);
        iv_image = (ImageView) findViewById(R.id.iv_image);
    }

    /**
     * Sends the stored user id (0 when none is saved) and the video show id extra (0 when
     * missing).
     */
    private void getdata() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
        params.put("VideoShowId", getIntent().getIntExtra("videoshowid", 0));
        ajaxOfPost("http://m.app.example/api/AppVideoShow/ReprintDetail", params, false);
    }

    /**
     * Takes a View so it can act as a click handler; it sends the same two ids as getdata, and the
     * reply reaches the second branch of processSuccess.
     */
    public void gotoPost(View view) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
        params.put("VideoShowId", getIntent().getIntExtra("videoshowid", 0));
        ajaxOfPost("http://m.app.example/api/AppVideoShow/Reprint", params, false);
    }

    @Override
    protected void processError(String url, String error) {
        // A failure in either request only shows a toast, and the screen stays open.
        showToast(error);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        if (url.equals("http://m.app.example/api/AppVideoShow/ReprintDetail")) {
            // An empty detail body leaves every view exactly as inflated from the layout.
            if (!StringUtil.empty(datas)) {
                ReprintEntity temp = JSON.parseObject(datas, ReprintEntity.class);
                // The title is shown with a fixed prefix in front of it.
                et_content.setText("[转载]" + temp.VideoTitle);
                if (StringUtil.empty(imagepath)) {
                    layout_image.setVisibility(View.GONE);
                } else {
                    layout_image.setVisibility(View.VISIBLE);
                    aq.id(iv_image).image(imagepath);
                }
                if (StringUtil.empty(temp.MarkText)) {
                    layout_type.setVisibility(View.GONE);
                } else {
                    layout_type.setVisibility(View.VISIBLE);
                    tv_type.setText(temp.MarkText);
                }
                if (StringUtil.empty(temp.SerieText)) {
                    layout_series.setVisibility(View.GONE);
                } else {
                    layout_series.setVisibility(View.VISIBLE);
                    tv_series.setText(temp.SerieText);
                }
            }
        } else if (url.equals("http://m.app.example/api/AppVideoShow/Reprint")) {
            // Reached only after the repost request succeeds, so the screen closes only on
            // success.
            showToast("转载成功");
            finish();
        }
    }
}
