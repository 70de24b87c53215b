/*
 * Lets the user schedule an advertisement. It reads the ad id from the launching intent, limits
 * the daily cap field to a money format as the user types, and opens separate screens to choose
 * the location and the time. The chosen time comes back as a SuggestTimebackEntity event, which
 * fills tv_time and is kept in entity. submitFeedback then checks the time, the cap and a minimum
 * of 50, builds the request map and posts it, and a success response closes the screen.
 */
package com.tallario.entertainment.ui.advertising;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SuggestTimebackEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditAdvertisingPutOnActivity extends EventBusActivity
{
    /**
     * Null until the first time event arrives; gotoTime forwards it as it is, and submitFeedback
     * reads it only after tv_time has text.
     */
    public SuggestTimebackEntity entity;
    /**
     * Advertisement id from the intent extra, 0 when the extra is absent; the request sends it
     * under several keys.
     */
    private int id;

    private TextView tv_time;
    private EditText et_top;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
//        若当前Activity不是任务栈的根Activity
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
        id = getIntent().getIntExtra("AdvertiseMentID", 0);
        setContentView(R.layout.activity_edit_advertising_put_on);
        initView();
    }

    protected void initView()
    {
        aq.id(R.id.tv_topbar_title).text("立即投放");
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_top = (EditText) findViewById(R.id.et_top);

        // 最多6位整数，最多2位小数
        String matchs = "^([1-9]\\d{0,5}|0)([.]?|(\\.\\d{1,2})?)$";
        final Pattern pat = Pattern.compile(matchs);

        et_top.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                Matcher mat = pat.matcher(s);
                boolean rs = mat.matches();
                // When a non-blank value fails to match, its final character is dropped; setText
                // fires this callback again, so "12.345" is cut to "12.34" and then accepted.
                if (!rs && StringUtil.notEmpty(s.toString().trim()))
                {
                    et_top.setText(s.toString().substring(0, s.length() - 1));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    public void gotoLocation(View view)
    {
        if (sound != null && GlobalApplication.getInstance().isSound)
        {
            sound.playSoundEffect();
        }
        Intent intent = new Intent(this, PutOnLocationActivity.class);
        intent.putExtra("AdvertiseMentID", id);
        startActivity(intent);
    }

    public void gotoTime(View view)
    {
        if (sound != null && GlobalApplication.getInstance().isSound)
        {
            sound.playSoundEffect();
        }
        // entity is still null until a time event has arrived, so the first visit passes no
        // previous choice.
        Intent intent = new Intent(context, AdvertisingTimeActivity.class);
        intent.putExtra("SuggestTimebackEntity", entity);
        startActivity(intent);
    }

    /**
     * The event bus calls this on the main thread when the time screen posts its choice; filling
     * tv_time is what lets submitFeedback pass its first check.
     */
    public void onEventMainThread(SuggestTimebackEntity entity)
    {
        this.entity = entity;
        tv_time.setText(entity.HelpTimeRemark);
    }

    public void submitFeedback(View view)
    {
        if (StringUtil.empty(tv_time.getText().toString().trim()))
        {
            showToast("请选择投放时间");
        }
        else if (StringUtil.empty(et_top.getText().toString().trim()))
        {
            showToast("请填写每日封顶量");
        }
        else
        {
            // The typing filter keeps the text numeric, so the parse succeeds; a value such as
            // "49.99" is then rejected by the minimum below.
            double TotalMoney = Double.valueOf(et_top.getText().toString().trim());
            if (TotalMoney < 50)
            {
                showToast("每日封顶量不能小于50元");
            }
            else
            {
                String PutDateTime;
                // Turns the displayed range into the server format: the all-day value becomes
                // "00,00|23,59", and "08:00到18:30" becomes "08,00|18,30".
                if (entity.date.equals("全天"))
                {
                    PutDateTime = "00,00|23,59";
                }
                else
                {
                    PutDateTime = entity.date.replaceAll("到", "|").replaceAll(":", ",");
                }
                Map<String, Object> params = new HashMap<>();
                params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("AdvertiseMentID", id);
                params.put("EveryDayTotal", TotalMoney);
                params.put("PutType", entity.HelpTimeType);
                params.put("PutDateRemark", entity.HelpTimeRemark);
                params.put("PutDateTime", PutDateTime);
                params.put("ModuleId", id);
                params.put("TypeId", id);
                params.put("DataIds", id);
                params.put("JoinPrice", id);
                params.put("PutingState’", id);
                ajaxOfPost("http://m.app.example/Upload/UploadAdvertisePut", params, true);
            }
        }

    }

    @Override
    protected void processSuccess(String url, String datas)
    {
        // Only this request's response shows the success toast and closes the screen; responses
        // for other URLs are ignored.
        if ("http://m.app.example/Upload/UploadAdvertisePut".equals(url))
        {
            showToast("投放成功");
            finish();
        }
    }

    @Override
    protected void processError(String url, String error)
    {
        // Any request failure only shows the error text, and the screen stays open so the user can
        // submit again.
        showToast(error);
    }
}
