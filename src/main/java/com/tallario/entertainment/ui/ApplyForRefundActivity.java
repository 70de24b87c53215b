/*
 * Collects a refund request for one order. On open it posts to the apply-refund page endpoint to
 * fetch the explanation text, the maximum refundable amount and a freeze marker. The confirm
 * button gets its listener only once that reply arrives. The reason comes back from
 * ApplyForRefundReasonActivity as a String event delivered to onEventMainThread, and the amount
 * field is filtered as the user types. Submitting posts the reason and amount, and on success the
 * screen marks the service-info list for refresh and closes.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForRefundActivity extends EventBusActivity {

    private int orderid;
    private TextView tv_explain;
    private EditText et_money;
    private TextView tv_reason;
    private LinearLayout layout_reason;
    private Button btn_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        setContentView(R.layout.activity_apply_for_refund);
        // Falls back to 0 when the extra is absent; the value is sent unchanged in both requests.
        orderid = getIntent().getIntExtra("orderid", 0);
        init();
        getData();
    }

    private void init() {
        aq.id(R.id.tv_topbar_title).text("申请退款");
        layout_reason= (LinearLayout) findViewById(R.id.layout_reason);
        tv_reason= (TextView) findViewById(R.id.tv_reason);
        tv_explain= (TextView) findViewById(R.id.tv_explain);
        et_money= (EditText) findViewById(R.id.et_money);
        btn_sure= (Button) findViewById(R.id.btn_sure);

        // Amount: up to five integer digits and at most two decimals
        final String matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";
        // Compiled once and shared by the watcher; e.g. "12345.67", "7." and "0" match, while
        // "012", "123456" and "1.234" do not.
        final Pattern pat = Pattern.compile(matchs);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                Matcher mat=pat.matcher(s);
                boolean rs=mat.matches();
                // A non-matching entry loses its last character, and blank input is left alone.
                // setText runs this watcher again, so the shortened text is checked in turn until
                // it matches or becomes blank.
                if(!rs&&StringUtil.notEmpty(s.toString().trim())){
                    et_money.setText(s.toString().substring(0, s.length() - 1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        layout_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ApplyForRefundActivity.this, ApplyForRefundReasonActivity.class);
                // The current reason is passed so the picker can preselect the matching option.
                intent.putExtra("reason",tv_reason.getText().toString().trim());
                startActivity(intent);
            }
        });
    }

    /**
     * EventBus calls this on the main thread for any String posted on the default bus, which is
     * how the reason picker's choice reaches tv_reason.
     */
    public void onEventMainThread(String reason){
        tv_reason.setText(reason);
    }
    private void getData() {
        //退款
        Map<String, Object> params = new HashMap<>();
        params.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("orderId", orderid);
        ajaxOfPost("http://m.appservice.example/api/AppHelpInfo/Page_ApplyRefund", params, true);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        if(url.equals("http://m.appservice.example/api/AppHelpInfo/Page_ApplyRefund")){
            String explain = "";
            double FactMoney = 0.0;
            String ApplyTimeDiff = "";
            // On a parse failure, whatever fields were not read keep their defaults, so the
            // explanation and hint can show empty text and 0.0.
            try {
                JSONObject json = new JSONObject(datas);
                explain = json.getString("ApplyRefundMsg");
                ApplyTimeDiff = json.getString("ApplyTimeDiff");
                FactMoney = json.getDouble("FactMoney");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            tv_explain.setText(explain);
            et_money.setHint("最大退款金额" + FactMoney + "元");
            final String finalApplyTimeDiff = ApplyTimeDiff;
            // The button gets its listener only here, so it submits nothing until the page data
            // has arrived.
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-empty ApplyTimeDiff blocks submission entirely and only shows a toast.
                    if(!StringUtil.empty(finalApplyTimeDiff)){
                        showToast("申请冻结中");
                    }else{
                        String reason=tv_reason.getText().toString().trim();
                        if(StringUtil.empty(reason)){
                            showToast("退款原因不能为空");
                        }else if(StringUtil.empty(et_money.getText().toString().trim())){
                            showToast("请输入退款金额");
                        }else{
                            // The amount is parsed from the filtered text and sent as entered
                            // alongside the chosen reason.
                            double amount =java.lang.Double.valueOf(et_money.getText().toString().trim());
                            Map<String, Object> params = new HashMap<>();
                            params.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0));
                            params.put("orderId", orderid);
                            params.put("RefundReason",reason);
                            params.put("RefundMoney",amount);
                            ajaxOfPost("http://m.appservice.example/api/AppHelpInfo/ApplyRefund",params,true);
                        }
                    }
                }
            });
        }else if(url.equals("http://m.appservice.example/api/AppHelpInfo/ApplyRefund")){
            showToast("退款申请已提交");
            // Sets a static flag on MyHelpOrServiceInfoActivity before this screen closes.
            MyHelpOrServiceInfoActivity.isrefresh=true;
            finish();
        }
    }

    @Override
    protected void processError(String url, String error) {
        showToast(error);
    }
}
