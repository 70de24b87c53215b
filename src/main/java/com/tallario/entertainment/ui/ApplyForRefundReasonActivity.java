/*
 * Lets the user pick one refund reason, either one of two fixed choices or free text under the
 * other option, and returns it to ApplyForRefundActivity by posting the String on the default
 * EventBus. init preselects the box that matches the reason passed in. onClick keeps the three
 * checkboxes mutually exclusive and shows the text field only for the other option. gotosure
 * validates the choice, posts it and closes.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tallario.entertainment.R;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;

import de.greenrobot.event.EventBus;

public class ApplyForRefundReasonActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts as the caller's reason, which may be null; gotosure overwrites it from whichever box
     * is checked.
     */
    private String reason;
    private CheckBox cb_conflict;
    private CheckBox cb_long;
    private CheckBox cb_other;
    private EditText et_content;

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
        setContentView(R.layout.activity_apply_refund_reason);
        reason=getIntent().getStringExtra("reason");
        init();

    }
    private void init(){
        aq.id(R.id.tv_topbar_title).text("选择退款原因");

        cb_conflict= (CheckBox) findViewById(R.id.cb_conflict);
        cb_long= (CheckBox) findViewById(R.id.cb_long);
        cb_other= (CheckBox) findViewById(R.id.cb_other);
        cb_conflict.setOnClickListener(this);
        cb_long.setOnClickListener(this);
        cb_other.setOnClickListener(this);
        et_content= (EditText) findViewById(R.id.et_content);

        // Any reason other than the two fixed strings counts as custom; e.g. previously typed text
        // is restored into et_content with the other box checked.
        if(StringUtil.notEmpty(reason)){
            if(reason.equals("时间冲突")){
                cb_conflict.setChecked(true);
                cb_long.setChecked(false);
                cb_other.setChecked(false);
            }else if(reason.equals("对方离我太远")){
                cb_conflict.setChecked(false);
                cb_long.setChecked(true);
                cb_other.setChecked(false);
            }else{
                cb_conflict.setChecked(false);
                cb_long.setChecked(false);
                cb_other.setChecked(true);
                et_content.setText(reason);
            }
        }
    }

    /**
     * The empty-other case is checked first. If no box is checked, the reason passed in is posted
     * unchanged, and only when that is also null does the user get a prompt to choose.
     */
    public void gotosure(View view){

        if(cb_other.isChecked()&&StringUtil.empty(et_content.getText().toString().trim())){
            showToast("其他原因不能为空");
        }else{
            if(cb_conflict.isChecked()){
                reason="时间冲突";
            }else if(cb_long.isChecked()){
                reason="对方离我太远";
            }else if(cb_other.isChecked()){
                reason=et_content.getText().toString().trim();
            }

            if(reason==null){
                showToast("请选择退款原因");
                return;
            }
            // Received by ApplyForRefundActivity.onEventMainThread, which displays it as the
            // reason.
            EventBus.getDefault().post(reason);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Each case sets its own box to true, so clicking an already checked box leaves it checked
        // and the three behave like radio buttons.
        switch (view.getId()) {
            case R.id.cb_conflict:
                cb_conflict.setChecked(true);
                cb_long.setChecked(false);
                cb_other.setChecked(false);
                et_content.setVisibility(View.GONE);
                break;
            case R.id.cb_long:
                cb_conflict.setChecked(false);
                cb_long.setChecked(true);
                cb_other.setChecked(false);
                et_content.setVisibility(View.GONE);
                break;
            case R.id.cb_other:
                cb_conflict.setChecked(false);
                cb_long.setChecked(false);
                cb_other.setChecked(true);
                et_content.setVisibility(View.VISIBLE);
                break;
        }
    }
}
