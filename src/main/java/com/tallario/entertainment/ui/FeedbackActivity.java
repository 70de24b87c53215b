/*
 * Collects free text and posts it as either a suggestion or a report, chosen by the intent's
 * "type" extra. initView() reads the type, sets the title and keeps a live character counter.
 * submitFeedback() is a click handler that checks the text and posts it to one of two endpoints.
 * processSuccess() closes the screen once either endpoint answers.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private EditText etContent;
    /**
     * Holds the trimmed text of the latest submit attempt.
     */
    String feedback;
    /**
     * initView() replaces this with the extra, which may be null. Any value other than "suggest"
     * or "report" keeps the layout's title and makes submitFeedback send nothing.
     */
    private String type = "";
    /**
     * 重写 onCreate() 在页面不执行重启
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a launcher MAIN intent reaches an activity that is not its task's root, it finishes
        // at once so the existing task is shown rather than a second copy of this screen.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.activity_feedback);
        initView();

    }


    protected void initView() {
        etContent = (EditText) findViewById(R.id.et_content);
        type = getIntent().getStringExtra("type");
        if("suggest".equals(type)){
            aq.id(R.id.tv_topbar_title).text("意见反馈");
        }else if("report".equals(type)){
            aq.id(R.id.tv_topbar_title).text("举报");
        }
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts trimmed characters of the whole field, so typing "  hi " shows "2/200".
                aq.id(R.id.tv_feedback_count).text(String.valueOf(etContent.getText().toString().trim().length()) + "/200");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void submitFeedback(View v) {
        // A click sound plays only when a sound helper exists and sound is enabled globally.
        if (sound != null && GlobalApplication.getInstance().isSound) sound.playSoundEffect();

        feedback = etContent.getText().toString().trim();
        // Because the text was trimmed, input of only spaces counts as empty and is rejected.
        if (TextUtils.isEmpty(feedback)) {
            GlobalApplication.getInstance().showToast("内容不能为空");
            return;
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            if("suggest".equals(type)){
                // The user id comes from shared preferences, with 0 when absent. Suggestions send
                // fixed ToUserId 0, Type 9 and ReportId 0.
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                params.put("ToUserId", 0);
                params.put("ContentMsg", feedback);
                params.put("Type", 9);
                params.put("ReportId", 0);
                ajaxOfPost("http://m.app-service.example/api/AppUserInfo/ReportingInfo", params, true);
            }else if("report".equals(type)){
                // Reports send only the user, the text and ContentType 2, to a different endpoint.
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                params.put("ContentMsg", feedback);
                params.put("ContentType", 2);
                ajaxOfPost("http://m.app-service.example/api/AppUser/InsterReportingInfo", params, true);
            }

        }
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // The base handling runs first. Then either endpoint's reply toasts and closes the screen.
        super.processSuccess(url, datas);
        if("http://m.app-service.example/api/AppUser/InsterReportingInfo".equals(url)){
            showToast("提交成功！");
            finish();
        }else if("http://m.app-service.example/api/AppUserInfo/ReportingInfo".equals(url)){
            showToast("提交成功！");
            finish();
        }
    }

    @Override
    protected void processError(String url, String error) {
        // A failed submit shows the error and keeps the screen open, so the typed text can be sent
        // again.
        showToast(error);
    }
}
