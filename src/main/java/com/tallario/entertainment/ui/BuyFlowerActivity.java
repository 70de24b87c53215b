/*
 * Confirms and pays for a flower purchase whose count and price arrive as intent extras from
 * BuyFlowerSumActivity. On creation it loads the account balance. On the default balance tab
 * (chooseType 0), submit first asks the server whether a payment password exists; gotosub then
 * checks the balance and password and posts the purchase. On the online tab (chooseType 1),
 * tapping a payment checkbox creates an order, and processSuccess hands the returned order number
 * to the matching payment SDK. Every server reply is routed by URL through processSuccess or
 * processError, and chooseType and on_line_pay_type carry the user's choices from each request to
 * its reply.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class BuyFlowerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Selected tab: 0 for balance, 1 for online. It is -1 until init sets 0, and any other value
     * makes the order reply and gotosub show an error toast.
     */
    private int chooseType = -1;
    private TextView tv_balance_pay, tv_on_line_pay;
    private View view_red_line_left, view_red_line_right;
    private LinearLayout ll_balance_pay, ll_on_line_pay;
    private TextView tv_my_balance, tv_pay_money, tv_flower_sum;
    private CheckBox cb_zhifubao, cb_weixin, cb_baofu;
    /**
     * Price as a currency string from the launching intent. It is parsed as a float for the
     * balance check and as a double for the WeChat amount.
     */
    private String flower_money;
    private int flower_sum;
    /**
     * Raw balance string from the GetUserAccount reply; gotosub refuses to pay while it is still
     * empty.
     */
    private String my_balance;
    private String billNumber, password;
    /**
     * Online method chosen by checkbox: 0 sends the CreateOrder reply to AlipayUtils and 1 to
     * WXPayUtils, and any other value gives an error toast. It stays -1 until a box is tapped.
     */
    private int on_line_pay_type = -1;
    private EditText et_pay_pass_word;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the task root but was started by a launcher MAIN intent, it
        // finishes at once instead of stacking on the existing task, and returns before any layout
        // or request work.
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
        // init must run before getData, because the balance reply writes into tv_my_balance, which
        // init looks up.
        setContentView(R.layout.activity_buy_flower);
        init();
        getData();
    }


    private void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The user id comes from GlobalApplication.spUtil, falling back to 0 when none is stored.
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
        ajaxOfGet("http://m.flowershop.example/api/AppUserInfo/GetUserAccount", params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // The balance reply is matched with startsWith, so it is still recognised if anything
        // follows the path, while the POST endpoints below need an exact match.
        if (url.startsWith("http://m.flowershop.example/api/AppUserInfo/GetUserAccount")) {
            // The balance is kept as the raw string so gotosub can parse it later, and it is
            // displayed with a yuan sign.
            my_balance = JSON.parseObject(datas).getString("Balance");
            aq.id(tv_my_balance).text("￥" + my_balance);
        } else if ("http://m.flowershop.example/Api/AppUserOrder/CreateOrder".equals(url)) {
            if (StringUtil.empty(datas)) {
                showToast("创建订单失败！请重新提交");
                return;
            }
            // The order number serves as both the payment subject text and the trade number passed
            // to either payment SDK.
            billNumber = JSON.parseObject(datas).getString("OrderNum");
            if (StringUtil.empty(billNumber)) {
                showToast("创建订单失败！请重新提交");
                return;
            }
            if (chooseType == 0) {

            } else if (chooseType == 1) {
                if (on_line_pay_type == 1) {
                    // WeChat Pay expects the amount in fen
                    double muti = (Double.parseDouble(flower_money)) * 100;
                    // Rounding before the int cast keeps binary error from losing a fen. For
                    // example, 0.29 * 100 is 28.999999999999996 as a double, which rounds to 29
                    // where a plain cast gives 28; "3.40" becomes "340".
                    String pay_money = String.valueOf((int) Math.round(muti));
                    // With GlobalApplication.TEST_PAY set, the charged amount is replaced by 1 fen
                    // whatever the price.
                    if (GlobalApplication.TEST_PAY) {
                        pay_money = "1";
                    }
                    new WXPayUtils(BuyFlowerActivity.this).startPay("友画说交易号:" + billNumber, pay_money, billNumber);
                } else if (on_line_pay_type == 0) {
                    String pay_money=flower_money;
                    // Alipay is given the yuan string unchanged, so its test amount is written as
                    // 0.01 rather than 1.
                    if (GlobalApplication.TEST_PAY){
                        pay_money="0.01";
                    }
                    new AlipayUtils(BuyFlowerActivity.this).alipay("友画说交易号:" + billNumber, "友画说交易号:" + billNumber, pay_money, billNumber);
                } else {
                    showToast("操作错误！");
                }
            } else {
                showToast("操作错误！");
            }
        }else if("http://m.flowershop.example/api/AppUserInfo/BuyFlower".equals(url)){
            // After a balance purchase succeeds, this screen closes and the flower account screen
            // opens with a type extra of MyFlowerActivity.
            showToast("购买成功！");
            finish();
            Intent intent=new Intent(BuyFlowerActivity.this,FlowerAccountActivity.class);
            intent.putExtra("type","MyFlowerActivity");
            startActivity(intent);
        }else if("http://m.flowershop.example/api/AppUserInfo/GetUserPayPwd".equals(url)){
            if (StringUtil.notEmpty(datas)){
                // The reply is read as comma-separated text whose second field is the has-password
                // flag. Boolean.parseBoolean treats anything except a case-insensitive true as
                // false, which leads to the set-password dialog.
                boolean isHavePW=Boolean.parseBoolean(datas.split(",")[1]);
                if (isHavePW){
                    gotosub();
                }else{
                    showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
                }
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Every request reports its error text in a toast only. No state is reset, so the user can
        // retry with the same choices.
        if (url.startsWith("http://m.flowershop.example/api/AppUserInfo/GetUserAccount")) {
            showToast(error);
        } else if ("http://m.flowershop.example/Api/AppUserOrder/CreateOrder".equals(url)) {
            showToast(error);
        }else if("http://m.flowershop.example/api/AppUserInfo/BuyFlower".equals(url)){
            showToast(error);
        }else if("http://m.flowershop.example/api/AppUserInfo/GetUserPayPwd".equals(url)){
            showToast(error);
        }
    }

    private void init() {
        // Count and price come from BuyFlowerSumActivity.openBuy. If the extras are missing, the
        // count falls back to 0 and the price string is null.
        flower_sum = getIntent().getIntExtra("flower_sum", 0);
        flower_money = getIntent().getStringExtra("flower_money");
        aq.id(R.id.tv_topbar_title).text("确认支付");
        et_pay_pass_word= (EditText) findViewById(R.id.et_buy_flower_pay_pass_word);
        tv_my_balance = (TextView) findViewById(R.id.tv_my_balance);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        aq.id(tv_pay_money).text("￥" + flower_money);
        tv_flower_sum = (TextView) findViewById(R.id.tv_flower_sum);
        aq.id(tv_flower_sum).text(flower_sum + "");
        tv_balance_pay = (TextView) findViewById(R.id.tv_balance_pay);
        tv_on_line_pay = (TextView) findViewById(R.id.tv_on_line_pay);
        view_red_line_left = findViewById(R.id.view_red_line_left);
        view_red_line_right = findViewById(R.id.view_red_line_right);
        ll_balance_pay = (LinearLayout) findViewById(R.id.ll_balance_pay);
        ll_on_line_pay = (LinearLayout) findViewById(R.id.ll_on_line_pay);
        cb_zhifubao = (CheckBox) findViewById(R.id.cb_zhifubao);
        cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
        cb_baofu = (CheckBox) findViewById(R.id.cb_baofu);
        cb_zhifubao.setOnClickListener(this);
        cb_weixin.setOnClickListener(this);
        cb_baofu.setOnClickListener(this);
        // Balance pay is the starting tab, which matches gotoBalancePay's guard, so tapping that
        // tab first does nothing.
        chooseType = 0;
        // Returning false from onCreateActionMode stops the text-selection action mode, so no copy
        // or paste menu appears on the password field.
        et_pay_pass_word.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }
        });
    }

    /**
     * Switches to balance pay only when it is not already selected: it highlights the left tab,
     * then shows the balance panel and the pay button.
     */
    public void gotoBalancePay(View view) {
        if (chooseType != 0) {
            chooseType = 0;
            tv_balance_pay.setTextColor(Color.parseColor("#ff809e"));
            tv_on_line_pay.setTextColor(Color.parseColor("#878787"));
            view_red_line_right.setBackgroundColor(Color.parseColor("#e0e0e0"));
            view_red_line_left.setBackgroundColor(Color.parseColor("#ff809e"));
            aq.id(ll_balance_pay).visible();
            aq.id(ll_on_line_pay).gone();
            aq.id(R.id.btn_pay).visible();
        }
    }

    /**
     * The online tab hides the pay button because online payment starts from tapping a method
     * checkbox instead.
     */
    public void gotoOnLinePay(View view) {
        if (chooseType != 1) {
            chooseType = 1;
            tv_balance_pay.setTextColor(Color.parseColor("#878787"));
            tv_on_line_pay.setTextColor(Color.parseColor("#ff809e"));
            view_red_line_right.setBackgroundColor(Color.parseColor("#ff809e"));
            view_red_line_left.setBackgroundColor(Color.parseColor("#e0e0e0"));
            aq.id(ll_balance_pay).gone();
            aq.id(ll_on_line_pay).visible();
            aq.id(R.id.btn_pay).invisible();
        }
    }
    /**
     * Posts the user id to ask whether a payment password exists. The reply in processSuccess then
     * chooses between gotosub and the set-password dialog.
     */
    private void getIsSeetingPW(){
        Map<String,Object> params=new HashMap<>();
        params.put("userId",GlobalApplication.spUtil.getLong("UserID",0));
        ajaxOfPost("http://m.flowershop.example/api/AppUserInfo/GetUserPayPwd",params,false);
    }
    /**
     * Submit never pays directly; it always goes through the password check first.
     */
    public void gotoSubmit(View view) {
        getIsSeetingPW();

    }

    /**
     * Reached only after the server reports that a payment password exists.
     */
    private void gotosub() {
            if (chooseType == 0) {
                if (StringUtil.empty(my_balance)) {
                    showToast("余额获取失败");
                } else if (StringUtil.empty(flower_money)) {
                    showToast("应付金额获取失败");
                } else {
                    password=et_pay_pass_word.getText().toString().trim();
                    if (StringUtil.empty(password)){
                        showToast("支付密码不能为空！");
                    }else if (Float.parseFloat(my_balance) >= Float.parseFloat(flower_money)) {
                        Map<String,Object> params=new HashMap<>();
                        params.put("UserID",GlobalApplication.spUtil.getLong("UserID",0));
                        params.put("SumPrice",flower_money);
                        params.put("PayPwd",password);
                        ajaxOfPost("http://m.flowershop.example/api/AppUserInfo/BuyFlower",params,false);
                        // Sets MyselfActivity's isRefresh flag when that activity exists, because
                        // the purchase changes the account.
                        if (MyselfActivity.getMyselfActivity() != null) {
                            MyselfActivity.getMyselfActivity().isRefresh = true;
                        }
                    } else {
                        // When the balance is short, a recharge dialog is shown; its confirm
                        // button opens AccountBlanceActivity.
                        showDialog("金额不足", "您的账户余额不足，是否去充值？", "充值", null);
                    }
                }
            } else if (chooseType == 1) {

            } else {
                showToast("重新选择支付方式！");
            }
    }

    /**
     * Creates a server order for online payment with OrderType 5, the PayWay code from onClick (2
     * or 3), the price and the count. The reply's OrderNum drives processSuccess into the chosen
     * SDK.
     */
    private void makeBill(int PayWay) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("Money", flower_money);
        params.put("OrderType", 5);
        params.put("PayWay", PayWay);
        params.put("Source", "android");
        params.put("Count", flower_sum);
        ajaxOfPost("http://m.flowershop.example/Api/AppUserOrder/CreateOrder", params, true);
    }

    /**
     * Each payment checkbox paints itself selected and the others unselected through their
     * backgrounds. The Alipay and WeChat boxes set on_line_pay_type before calling makeBill, so
     * that the later reply picks the right SDK.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_zhifubao:
                on_line_pay_type = 0;
                cb_zhifubao.setBackgroundResource(R.drawable.ic_address_sel);
                cb_weixin.setBackgroundResource(R.drawable.ic_address_nor);
                cb_baofu.setBackgroundResource(R.drawable.ic_address_nor);
                makeBill(2);
                if (MyselfActivity.getMyselfActivity() != null) {
                    MyselfActivity.getMyselfActivity().isRefresh = true;
                }
                break;
            case R.id.cb_weixin:
                on_line_pay_type = 1;
                cb_weixin.setBackgroundResource(R.drawable.ic_address_sel);
                cb_zhifubao.setBackgroundResource(R.drawable.ic_address_nor);
                cb_baofu.setBackgroundResource(R.drawable.ic_address_nor);
                makeBill(3);
                if (MyselfActivity.getMyselfActivity() != null) {
                    MyselfActivity.getMyselfActivity().isRefresh = true;
                }
                break;
            case R.id.cb_baofu:
                on_line_pay_type = 2;
                cb_baofu.setBackgroundResource(R.drawable.ic_address_sel);
                cb_zhifubao.setBackgroundResource(R.drawable.ic_address_nor);
                cb_weixin.setBackgroundResource(R.drawable.ic_address_nor);
                break;
        }
    }

    /**
     * Builds the recharge dialog from a layout. Confirm opens the balance screen, dismisses the
     * dialog and closes this screen; cancel only dismisses the dialog.
     */
    private void showDialog(String title, String content, String sure, Class<?> pclass) {
        View view = View.inflate(BuyFlowerActivity.this, R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);

        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);

        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);

        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);

        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AccountBlanceActivity.class);
                dialog.dismiss();
                BuyFlowerActivity.this.finish();
            }
        });

        view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
