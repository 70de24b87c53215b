/*
 * Lets the user top up a balance: type an amount, pick Alipay or WeChat Pay, then tap pay. onClick
 * and the gotoAlipay and gotoWXPay handlers record the choice in on_line_pay_type. makeBill then
 * validates the amount and posts CreateOrder with a PayWay code. processSuccess reads the returned
 * order number and remark and passes them, with the amount, to AlipayUtils or WXPayUtils.
 * on_line_pay_type is read again when the reply arrives, so changing the selection while the
 * request is pending changes which payment helper is called.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox cb_zhifubao, cb_weixin;
    private Button btn_recharge_pay;
    private EditText et_recharge_money;
    // 0:支付宝,1:微信
    private int on_line_pay_type = -1;
    /**
     * money keeps the trimmed amount text from the last makeBill call, and processSuccess reuses
     * it to compute the amount sent for payment.
     */
    private String billNumber, members, money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断是否是Task的根Activity
        if (!RechargeActivity.this.isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    RechargeActivity.this.finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_recharge);
        init();
    }

    private void init() {
        aq.id(R.id.tv_topbar_title).text("充值");
        et_recharge_money = (EditText) findViewById(R.id.et_recharge_money);
        cb_zhifubao = (CheckBox) findViewById(R.id.cb_recharge_alipay);
        cb_weixin = (CheckBox) findViewById(R.id.cb_recharge_weixin);
        btn_recharge_pay = (Button) findViewById(R.id.btn_recharge_pay);
        cb_zhifubao.setOnClickListener(this);
        cb_weixin.setOnClickListener(this);
        btn_recharge_pay.setOnClickListener(this);
        // 显示余额
        aq.id(R.id.tv_recharge_blance).text(getIntent().getStringExtra("balance"));
        et_recharge_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears the field whenever its trimmed text parses to zero. For example, "0" or
                // "00" empties it, while "05" parses to 5 and stays.
                if (StringUtil.notEmpty(s.toString())) {
                    if (Integer.parseInt(s.toString().trim()) == 0) {
                        et_recharge_money.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 禁用输入框的文本选择菜单
        et_recharge_money.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here stops the action mode from starting, so no cut, copy or
                // paste menu appears.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
    }

    /**
     * 银联支付
     *
     * @param view
     */
    public void gotoUnionPay(View view) {
        // Only shows a not-available toast.
        showToast("暂未开通");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_recharge_alipay:
                // 支付宝
                on_line_pay_type = 0;
                cb_zhifubao.setBackgroundResource(R.drawable.ic_address_sel);
                cb_weixin.setBackgroundResource(R.drawable.ic_address_nor);
                break;
            case R.id.cb_recharge_weixin:
                // 微信支付
                on_line_pay_type = 1;
                cb_weixin.setBackgroundResource(R.drawable.ic_address_sel);
                cb_zhifubao.setBackgroundResource(R.drawable.ic_address_nor);
                break;
            case R.id.btn_recharge_pay:
                // 创建订单
                if (MyselfActivity.getMyselfActivity() != null) {
                    // If MyselfActivity exists, it is flagged to refresh, even before the amount
                    // is validated.
                    MyselfActivity.getMyselfActivity().isRefresh = true;
                }
                // The selection maps to PayWay: WeChat (1) sends 3 and Alipay (0) sends 2. With
                // the initial -1, no order is made.
                if (on_line_pay_type == 1) {
                    makeBill(3);
                } else if (on_line_pay_type == 0) {
                    makeBill(2);
                } else {
                    showToast("请选择支付方式！");
                }
                break;

            default:
                break;
        }
    }

    /**
     * 微信支付
     *
     * @param view
     */
    public void gotoWXPay(View view) {
        // Same effect as tapping the WeChat checkbox in onClick.
        on_line_pay_type = 1;
        cb_weixin.setBackgroundResource(R.drawable.ic_address_sel);
        cb_zhifubao.setBackgroundResource(R.drawable.ic_address_nor);
    }

    /**
     * 支付宝支付
     */
    public void gotoAlipay(View view) {
        // Same effect as tapping the Alipay checkbox in onClick.
        on_line_pay_type = 0;
        cb_zhifubao.setBackgroundResource(R.drawable.ic_address_sel);
        cb_weixin.setBackgroundResource(R.drawable.ic_address_nor);
    }

    /**
     * 创建充值订单
     */
    private void makeBill(int PayWay) {
        // 获取充值金额
        money = et_recharge_money.getText().toString().trim();
        // Only an empty string or exactly "0" is rejected; any other text, such as "0.0", is sent
        // as typed.
        if (StringUtil.empty(money)) {
            showToast("充值金额不能为空！");
        } else if ("0".equals(money)) {
            showToast("充值金额不能为0！");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
            params.put("Money", money);
            // 充值
            params.put("OrderType", 2);
            params.put("PayWay", PayWay);
            params.put("Source", "android");
            // OrderType 2 with Count 0 is the top-up order; the reply arrives in processSuccess
            // under the CreateOrder URL.
            params.put("Count", 0);
            ajaxOfPost("http://m.app.example/Api/AppUserOrder/CreateOrder", params, true);
        }
    }

    @Override
    protected void processSuccess(String url, String datas) {
        if ("http://m.app.example/Api/AppUserOrder/CreateOrder".equals(url)) {
            // An empty body and a missing OrderNum both count as a failed order.
            if (StringUtil.empty(datas)) {
                showToast("创建订单失败！请重新提交");
            } else {
                JSONObject object = JSON.parseObject(datas);
                // 获取充值订单信息
                billNumber = object.getString("OrderNum");
                String remark = object.getString("Remark");
                if (StringUtil.empty(billNumber)) {
                    showToast("创建订单失败！请重新提交");
                } else {
                    if (on_line_pay_type == 1) {
                        // 微信支付
                        double fen = (Double.parseDouble(money) * 100);
                        String pay_amount = String.valueOf((int) Math.round(fen));
                        // 限定测试
                        if (GlobalApplication.TEST_PAY) {
                            // With TEST_PAY set, the charge is forced to 1 fen whatever amount was
                            // entered.
                            pay_amount = "1";
                        }
                        WXPayUtils wxpayUtils = new WXPayUtils(this);
                        // The order number is sent both as the order id and, with a prefix, as the
                        // description; the server remark is passed through unchanged.
                        wxpayUtils.startPay("友画说交易号:" + billNumber, pay_amount, billNumber, remark);
                    } else if (on_line_pay_type == 0) {
                        // 支付宝支付
                        String pay_amount = money;
                        // 限定测试
                        if (GlobalApplication.TEST_PAY) {
                            // Alipay takes the yuan text as entered, and TEST_PAY forces it to
                            // 0.01.
                            pay_amount = "0.01";
                        }
                        AlipayUtils aliUtils = new AlipayUtils(this);
                        aliUtils.alipay(remark, "友画说交易号:" + billNumber, pay_amount, billNumber);
                    } else {
                        showToast("操作错误！");
                    }
                }
            }
        } else if ("http://m.app.example/api/AppUserInfo/BuyFlower".equals(url)) {
            showToast("购买成功！");
            // A successful purchase closes the screen.
            this.finish();
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Only failures for the two known URLs show the server error; any other URL is ignored.
        if ("http://m.app.example/Api/AppUserOrder/CreateOrder".equals(url)) {
            showToast(error);
        } else if ("http://m.app.example/api/AppUserInfo/BuyFlower".equals(url)) {
            showToast(error);
        }

    }

}
