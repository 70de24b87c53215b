/*
 * Lets the user buy hearts either from the account balance or through an online payment started by
 * WXPayUtils or AlipayUtils. On creation it loads the balance and heart count and reads the unit
 * price from the launching intent. It wires tiles for quantity and payment route, and their clicks
 * keep buyCount, buyBeanCount and lasePrice in step. The pay button branches on on_line_pay_type:
 * a balance purchase asks the server whether a pay password exists, checks the cached balance,
 * collects the password in a bottom sheet and posts the purchase, while an online purchase creates
 * an order and hands its number to a payment helper. Every server reply arrives in processSuccess
 * or processError, dispatched by request URL, so each request's next step lives there and not at
 * the call site.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class BuyHeartActivity extends BaseActivity implements OnClickListener {

    /**
     * Selected payment route, starting on balance (2). These route codes are local only: makeBill
     * sends its own PayWay codes, 2 for route 0 and 3 for route 1.
     */
    private int on_line_pay_type = 2;// 0=支付宝；1=微信；2=余额

    private LinearLayout layout_money_1, layout_money_10, layout_money_50, layout_money_100, layout_money_500, layout_money_other, layout_balance, layout_alipay, layout_wx;

    private TextView tv_ad_other,tv_buy_bean_pay_money;

    /**
     * Quantity as text, sent as Count when an order is created and checked by the pay button for
     * empty or "0". The tiles and the custom-count sheet always set it together with buyCount.
     */
    private String buyBeanCount = "10"; // 购买数量
    /**
     * Amount due, recomputed as quantity times price on every quantity change, and it keeps its
     * default of 10 if the intent carried no price. For example, count 50 and price "0.2" give
     * about 10.0.
     */
    private double lasePrice = 10;// 应付金额
    private String price; // 单价
    /**
     * Integer copy of the quantity, sent as count by gotoSubmit for balance purchases.
     */
    private int buyCount=10;


    private Button btn_buy_bean_pay;

    /** 我的余额 **/
    private String my_balance;
    /** 订单号 **/
    private String billNumber;

    /**
     * Pay password typed into the showInput(1) sheet; gotoSubmit reads it from here.
     */
    private String password;
    /**
     * One bottom-sheet dialog reused by showInput for both the custom count and the password. It
     * is created on first use, and after that only its content view is swapped.
     */
    private Dialog dialog;

    private String heartCount;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If this instance is not the task root and was started by a launcher MAIN intent, an
        // existing task already holds the app. It therefore finishes at once, before any layout is
        // set or request is made.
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
        setContentView(R.layout.activity_buy_heart);
        init();
        // init must run first so the views and price are ready before the account request, whose
        // reply writes the heart count into a view.
        getData();
    }


    private void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
        ajaxOfGet("https://m.heartshop.example/api/AppUserInfo/GetUserAccount", params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // The account request is matched by prefix, while the other requests are matched exactly.
        if (url.startsWith("https://m.heartshop.example/api/AppUserInfo/GetUserAccount")) {
            // Balance is cached as text for the later check in the password-status branch; until
            // this reply arrives it stays null.
            my_balance = JSON.parseObject(datas).getString("Balance");
            heartCount=JSON.parseObject(datas).getString("HeartCount");
            aq.id(R.id.tv_buy_heart_count).text(heartCount);
        }else if ("https://m.heartshop.example/Api/AppUserOrder/CreateOrder".equals(url)) {
            if (StringUtil.empty(datas)) {
                showToast("创建订单失败！请重新提交");
            } else {
                // An order number is required before any payment helper starts; a reply without
                // one is treated like an empty reply.
                billNumber = JSON.parseObject(datas).getString("OrderNum");
                if (StringUtil.empty(billNumber)) {
                    showToast("创建订单失败！请重新提交");
                } else {
                    // Only the two online routes reach here, because the balance route never calls
                    // makeBill.
                    if (on_line_pay_type == 1) {
                        // The amount becomes fen as the existing comment requires: the getTwoNum
                        // text is parsed back and multiplied by 100, and rounding absorbs binary
                        // error. For example, 0.29 × 100 = 28.999999999999996, which rounds to 29.
                        double fen = Double.parseDouble("" + StringUtil.getTwoNum(lasePrice)) * 100; // 微信支付要求传入价格单位为“fen"的pay_amount
                        String pay_amount = String.valueOf((int) Math.round(fen));
                        // The test-pay switch replaces the real amount with the smallest charge:
                        // one fen here and 0.01 in the other branch.
                        if (GlobalApplication.TEST_PAY) {
                            pay_amount = "1";
                        }
                        new WXPayUtils(BuyHeartActivity.this).startPay("友画说交易号:" + billNumber, pay_amount, billNumber);
                    } else if (on_line_pay_type == 0) {
                        // 支付宝支付
                        String pay_amount = "" + StringUtil.getTwoNum(lasePrice);
                        if (GlobalApplication.TEST_PAY) {
                            pay_amount = "0.01";
                        }
                        new AlipayUtils(BuyHeartActivity.this).alipay("友画说交易号:" + billNumber,
                                "友画说交易号:" + billNumber, pay_amount, billNumber);
                    } else {
                        showToast("操作错误！");
                    }
                }
            }
        } else if ("https://m.heartshop.example/api/AppHeart/BuyHearts".equals(url)) {
            // A successful balance purchase closes this screen and opens FlowerAccountActivity
            // with a type extra naming SincereHeartActivity.
            showToast("购买成功！");
            finish();
            Intent intent=new Intent(BuyHeartActivity.this,FlowerAccountActivity.class);
            intent.putExtra("type","SincereHeartActivity");
            startActivity(intent);
        } else if ("https://m.heartshop.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
            if (StringUtil.notEmpty(datas)) {
                // The reply is comma-separated text, and only the part after the first comma is
                // read. Boolean.parseBoolean treats anything other than true, in any case, as
                // false, which leads to the set-password prompt.
                String[] getisSettingPw = datas.split(",");
                boolean isSetPwd = Boolean.parseBoolean(getisSettingPw[1]);
                if (isSetPwd) {//已设置支付密码
                   // If the account reply has not arrived or failed, the balance is requested
                   // again and the user must tap pay again.
                   if (StringUtil.empty(my_balance)) {
                        showToast("余额获取失败，请重试");
                        getData();
                    } else if (Double.valueOf(my_balance) >= lasePrice) {
                        showInput(1);
                    }else {// 余额不足
                       showDialog("余额不足", "您的账户余额不足，是否去充值？", "充值", null);
                    }
                } else {//未设置支付密码
                    showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
                }
            }

        }


    }

    /**
     * Every request failure is shown as a toast of the error text, and no request is retried here.
     */
    protected void processError(String url, String error) {
        if (url.startsWith("https://m.heartshop.example/api/AppUserInfo/GetUserAccount")) {
            showToast(error);
        } else if ("https://m.heartshop.example/Api/AppUserOrder/CreateOrder".equals(url)) {
            showToast(error);
        } else if ("https://m.heartshop.example/api/AppHeart/BuyHearts".equals(url)) {
            showToast(error);
        } else if ("https://m.heartshop.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
            showToast(error);
        } else {
            showToast(error);
        }
    }
    /**
     * Binds the quantity, route and pay views to onClick and computes the initial amount for the
     * default quantity of 10.
     */
    private void init() {

        layout_money_1 = (LinearLayout) findViewById(R.id.layout_money_1);
        layout_money_1.setOnClickListener(this);
        layout_money_10 = (LinearLayout) findViewById(R.id.layout_money_10);
        layout_money_10.setOnClickListener(this);
        layout_money_50 = (LinearLayout) findViewById(R.id.layout_money_50);
        layout_money_50.setOnClickListener(this);
        layout_money_100 = (LinearLayout) findViewById(R.id.layout_money_100);
        layout_money_100.setOnClickListener(this);
        layout_money_500 = (LinearLayout) findViewById(R.id.layout_money_500);
        layout_money_500.setOnClickListener(this);
        layout_money_other = (LinearLayout) findViewById(R.id.layout_money_other);
        layout_money_other.setOnClickListener(this);
        layout_balance = (LinearLayout) findViewById(R.id.layout_balance);
        layout_balance.setOnClickListener(this);
        layout_alipay = (LinearLayout) findViewById(R.id.layout_alipay);
        layout_alipay.setOnClickListener(this);
        layout_wx = (LinearLayout) findViewById(R.id.layout_wx);
        layout_wx.setOnClickListener(this);


        tv_ad_other=(TextView) findViewById(R.id.tv_ad_other);

        aq.id(R.id.tv_topbar_title).text("充值");

        // The unit price arrives as a string extra; it must parse as a float, since every quantity
        // change multiplies by it.
        price=getIntent().getStringExtra("price");
        if (StringUtil.notEmpty(price)) {
            // Both operands come from float values, so the product is exact for those binary
            // values. For example, count 10 and price "1.5" give 15.0.
            lasePrice=new BigDecimal(Float.parseFloat(buyBeanCount)).multiply(new BigDecimal(Float.parseFloat(price))).doubleValue();
        }
        tv_buy_bean_pay_money=(TextView)findViewById(R.id.tv_buy_heart_pay_money);


        btn_buy_bean_pay = (Button) findViewById(R.id.btn_buy_heart_pay);
        btn_buy_bean_pay.setOnClickListener(this);
    }


    /**
     * 请求是否设置支付密码
     **/
    private void getIsSeetingPW() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
        // The reply is handled in processSuccess, which continues the balance purchase from there.
        ajaxOfPost("https://m.heartshop.example/api/AppUserInfo/GetUserPayPwd", params, false);
    }



    /**用余额提交购买心意**/
    public void gotoSubmit() {
        // These guards repeat checks the password sheet already makes, so a direct call still
        // cannot send an empty password or a zero amount.
        if (StringUtil.empty(password)) {
            showToast("支付密码不能为空！");
        }else if (lasePrice == 0.0) {
            showToast("应付金额获取失败");
        }else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
            params.put("type", 3);
            params.put("count", buyCount); // 购买心意数量
            // The amount is sent as getTwoNum text of lasePrice, the same formatting makeBill
            // uses, so both routes report the amount alike.
            params.put("payprice", StringUtil.getTwoNum(lasePrice)); //应付金额
            params.put("paypwd", password);
            ajaxOfPost("https://m.heartshop.example/api/AppHeart/BuyHearts", params, true);
            // MyselfActivity is reached through its static accessor and flagged only when an
            // instance exists. The flag is set as soon as the request is sent, not when it
            // succeeds.
            if (MyselfActivity.getMyselfActivity()!=null){
                MyselfActivity.getMyselfActivity().isRefresh=true;
            }
        }
    }

    /**
     * Creates a server order for the online routes. payWay is the code chosen in onClick, and the
     * reply's order number drives the payment in processSuccess.
     */
    private void makeBill(int payWay) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("Money", StringUtil.getTwoNum(lasePrice)); // 应付金额
        params.put("OrderType", 7);
        params.put("PayWay", payWay);
        params.put("Count", buyBeanCount); // 购买数量
        params.put("Source", "android");

        ajaxOfPost("https://m.heartshop.example/Api/AppUserOrder/CreateOrder", params, true);

    }


    /**
     * Quantity tiles set both count fields, recompute lasePrice and highlight only the chosen
     * tile. Route tiles switch on_line_pay_type only when it changes, and the pay button checks
     * the quantity and starts the chosen route.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_money_1:
                buyCount=1;
                buyBeanCount="1";
                // Amount is recomputed from the new quantity; for example, count 1 and price "3"
                // give 3.0.
                BigDecimal   b1   =   new BigDecimal(Float.parseFloat(buyBeanCount));
                BigDecimal   b2   =   new BigDecimal(Float.parseFloat(price));
                lasePrice=b1.multiply(b2).doubleValue();
                layout_money_1.setBackgroundResource(R.drawable.icon_recharge_choose);
                layout_money_10.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_50.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_100.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_500.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_other.setBackgroundResource(R.drawable.selector_round_gray_chat);
                break;
            case R.id.layout_money_10:
                buyCount=10;
                buyBeanCount="10";
                b1   =   new BigDecimal(Float.parseFloat(buyBeanCount));
                b2   =   new BigDecimal(Float.parseFloat(price));
                lasePrice=b1.multiply(b2).doubleValue();
                layout_money_1.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_10.setBackgroundResource(R.drawable.icon_recharge_choose);
                layout_money_50.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_100.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_500.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_other.setBackgroundResource(R.drawable.selector_round_gray_chat);
                break;
            case R.id.layout_money_50:
                buyCount=50;
                buyBeanCount="50";
                b1   =   new BigDecimal(Float.parseFloat(buyBeanCount));
                b2   =   new BigDecimal(Float.parseFloat(price));
                lasePrice=b1.multiply(b2).doubleValue();
                layout_money_1.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_10.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_50.setBackgroundResource(R.drawable.icon_recharge_choose);
                layout_money_100.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_500.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_other.setBackgroundResource(R.drawable.selector_round_gray_chat);
                break;
            case R.id.layout_money_100:
                buyCount=100;
                buyBeanCount="100";
                b1   =   new BigDecimal(Float.parseFloat(buyBeanCount));
                b2   =   new BigDecimal(Float.parseFloat(price));
                lasePrice=b1.multiply(b2).doubleValue();
                layout_money_1.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_10.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_50.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_100.setBackgroundResource(R.drawable.icon_recharge_choose);
                layout_money_500.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_other.setBackgroundResource(R.drawable.selector_round_gray_chat);
                break;
            case R.id.layout_money_500:
                buyCount=500;
                buyBeanCount="500";
                b1   =   new BigDecimal(Float.parseFloat(buyBeanCount));
                b2   =   new BigDecimal(Float.parseFloat(price));
                lasePrice=b1.multiply(b2).doubleValue();
                layout_money_1.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_10.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_50.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_100.setBackgroundResource(R.drawable.selector_round_gray_chat);
                layout_money_500.setBackgroundResource(R.drawable.icon_recharge_choose);
                layout_money_other.setBackgroundResource(R.drawable.selector_round_gray_chat);
                break;
            case R.id.layout_money_other:
                // This tile changes nothing by itself; the quantity and amount are set only when
                // the count sheet is confirmed.
                showInput(0);
                break;
            case R.id.layout_balance:
                // Guarded so that tapping the current route again does no redundant background
                // changes.
                if (on_line_pay_type != 2) {
                    on_line_pay_type = 2;
                    layout_balance.setBackgroundResource(R.drawable.icon_recharge_choose); // 这里设置背景色

                    layout_alipay.setBackgroundResource(R.drawable.selector_round_gray_chat); // 这里设置背景色
                    layout_wx.setBackgroundResource(R.drawable.selector_round_gray_chat); // 这里设置背景色
                }
                break;

            case R.id.layout_wx:
                if (on_line_pay_type != 1) {
                    on_line_pay_type = 1;
                    layout_alipay.setBackgroundResource(R.drawable.selector_round_gray_chat); // 这里设置背景色
                    layout_balance.setBackgroundResource(R.drawable.selector_round_gray_chat); // 这里设置背景色
                    layout_wx.setBackgroundResource(R.drawable.icon_recharge_choose); // 这里设置背景色
                }
                break;
            case R.id.layout_alipay:
                if (on_line_pay_type != 0) {
                    on_line_pay_type = 0;
                    layout_alipay.setBackgroundResource(R.drawable.icon_recharge_choose); // 这里设置背景色
                    layout_balance.setBackgroundResource(R.drawable.selector_round_gray_chat); // 这里设置背景色
                    layout_wx.setBackgroundResource(R.drawable.selector_round_gray_chat); // 这里设置背景色
                }
                break;

            case R.id.btn_buy_heart_pay:
                // Quantity checks come first, so no route starts with an empty or zero count.
                if (StringUtil.empty(buyBeanCount)) {
                    showToast("购买数量不能为空！");
                }
                else if ("0".equals(buyBeanCount)) {
                    showToast("购买数量不能为0！");

                }else if (on_line_pay_type == 2) {
                    // Balance route: the purchase continues in the GetUserPayPwd reply, not here.
                    getIsSeetingPW();
                } else if (on_line_pay_type == 0) {
                    // 支付宝支付
                    makeBill(2);
                    // The refresh flag is set once the order request is sent, before payment
                    // completes.
                    if (MyselfActivity.getMyselfActivity()!=null){
                        MyselfActivity.getMyselfActivity().isRefresh=true;
                    }
                } else if (on_line_pay_type == 1) {
                    // 微信支付
                    makeBill(3);
                    if (MyselfActivity.getMyselfActivity()!=null){
                        MyselfActivity.getMyselfActivity().isRefresh=true;
                    }
                }
                break;

        }
    }

    /**
     * Shows the top-up prompt, whose confirm button always opens AccountBlanceActivity and
     * finishes this screen. The dialog here is a local one, separate from the dialog field.
     */
    private void showDialog(String topTitle, String content, String sureTitle, final Class<?> pclass) {
        View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view,
                Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(topTitle);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sureTitle);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openActivity(AccountBlanceActivity.class);
                finish();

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

    /**
     * type 0 collects a custom quantity and any other value collects the pay password. Both
     * layouts use the same et_pwd and tv_pay ids, and the confirm handler branches on the captured
     * type.
     */
    private void showInput(final int type) {
        // type 0: input other count; otherwise: input pay password
        View view;
        if (type == 0) {
            view = View.inflate(this, R.layout.dialog_input_adcount, null);
        } else {
            view = View.inflate(this, R.layout.dialog_input_password, null);
        }
        // 控制弹出框大小必需的
        if (dialog == null) {
            dialog = new Dialog(this,
                    R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        final Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        final EditText et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        final TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        TextView tv_forgort_pwd = (TextView) view.findViewById(R.id.tv_forgort_pwd);
        final TextView tv_title = (TextView) view
                .findViewById(R.id.tv_title);

        // Returning false from onCreateActionMode stops the text-selection action mode, so copy
        // and paste menus never appear for this field.
        et_pwd.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        // The forgot-password link opens SetPayPasswordActivity without closing the sheet.
        tv_forgort_pwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SetPayPasswordActivity.class);
                startActivity(intent);
            }
        });
        // Width is the full screen width and height is 30% of the screen height. For example, a
        // 1080×1920 screen gives a 1080×576 sheet anchored at the bottom.
        int[] screen = Utils.getScreenSize(this);
        lp.width = screen[0];
        lp.height = (int) (screen[1] * 0.3);
        window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
        window.setAttributes(lp);

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_pay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {// setMoney

                    if (StringUtil.empty(et_pwd.getText().toString().trim())) {
                        showToast("金额不能为空！");
                    } else {

                       // The typed quantity feeds both the price product and buyCount. For
                       // example, "25" with price "2" gives lasePrice 50.0, buyCount 25, and a
                       // label of 25 followed by the coin suffix.
                       BigDecimal   b1   =   new BigDecimal(Float.parseFloat(et_pwd.getText().toString().trim()));
                         BigDecimal   b2   =   new BigDecimal(Float.parseFloat(price));
                                lasePrice=b1.multiply(b2).doubleValue();
                        buyCount=Integer.parseInt(et_pwd.getText().toString().trim());
                        aq.id(tv_ad_other).text(et_pwd.getText().toString().trim()+"广告币");
                        buyBeanCount=et_pwd.getText().toString().trim();

                        layout_money_1.setBackgroundResource(R.drawable.selector_round_gray_chat);
                        layout_money_10.setBackgroundResource(R.drawable.selector_round_gray_chat);
                        layout_money_50.setBackgroundResource(R.drawable.selector_round_gray_chat);
                        layout_money_100.setBackgroundResource(R.drawable.selector_round_gray_chat);
                        layout_money_500.setBackgroundResource(R.drawable.selector_round_gray_chat);
                        layout_money_other.setBackgroundResource(R.drawable.icon_recharge_choose);

                        dialog.dismiss();
                    }

                } else {//支付密码
                    // The password is saved in the field before gotoSubmit reads it, and the sheet
                    // closes right after the request is sent, before the server replies.
                    password = et_pwd.getText().toString().trim();
                    if (StringUtil.empty(password)) {
                        showToast("支付密码不能为空！");
                    } else {
                        gotoSubmit();
                        //验证支付密码
                        dialog.dismiss();
                    }
                }
            }
        });
        dialog.show();
    }
}
