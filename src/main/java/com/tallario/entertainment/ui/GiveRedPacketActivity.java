/*
 * Lets the user send a one-person red packet to the chat partner named by the toUserId intent
 * extra, paid from account balance, WeChat Pay or Alipay. The start button checks the amount and
 * opens a payment sheet. In balance mode, six password digits trigger a check that a pay password
 * exists, then the Pay request, whose reply becomes the order number. Choosing WeChat or Alipay
 * instead creates an order at once and hands it to that SDK, with completion arriving later as a
 * FinshEntity event. Both paths end in gotoHxcard, which sends a red-packet chat message, records
 * it and closes the screen.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.FinshEntity;
import com.tallario.entertainment.entity.RefreshChatEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replies to ajaxOfPost come back through processSuccess and processError, each branch matching on
 * the request URL. The EventBus base delivers FinshEntity events to onEventMainThread. The fields
 * payBlance, exceptionPosition, pwExceptional and orderNum carry state between these asynchronous
 * steps.
 */
public class GiveRedPacketActivity extends EventBusActivity {
    /**
     * Six dot images in the payment sheet; the password watcher shows the first N of them when N
     * characters are typed.
     */
    private ImageView img_pass1, img_pass2, img_pass3, img_pass4, img_pass5, img_pass6;
    public Dialog exceptionalDialog;
    public View exceptionalView;
    String content = "";
    /**
     * Selected payment method: 0 balance, 1 WeChat, 2 Alipay. It is reset to 0 each time the sheet
     * is built. It decides whether password typing does anything and which SDK the order-creation
     * reply launches.
     */
    public int exceptionPosition = 0;//3种支付方式的id
    public int ShowType;
    public int usershowid;
    public int userid;
    public Dialog passwordDialog;
    private EditText et_money;
    private EditText et_idcard;
    private TextView tv_start_auth;
    /**
     * Time in milliseconds of the last accepted start-button press, used to ignore presses that
     * come within three seconds of it.
     */
    private long myTime;
    /**
     * Amount string used by every payment request: seeded from the main amount box, then kept
     * equal to the sheet's own amount field.
     */
    private String payBlance;
    /**
     * Order number from the order-creation reply; onEventMainThread sends the chat message only
     * when this is non-empty.
     */
    private String orderNum;
    /**
     * Six-character pay password taken from the sheet or the password dialog, sent as payWard or
     * PayWard.
     */
    public String pwExceptional;
    /**
     * Amount given to showExceptionalInput, sent as SumPrice by gotoPay.
     */
    public String money;//打赏的金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a new instance is started by the launcher's main intent while the task already has
        // activities, it finishes at once, so the user returns to the running task and no second
        // copy is stacked.
        if (!isTaskRoot()) {//这里判断是否为第一次启动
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
        setContentView(R.layout.activity_give_red_packet);
        initView();
    }
    /**
     * Completion event for the WeChat and Alipay paths. An empty orderNum means no order was
     * created on this screen, so the event is ignored and the screen stays open.
     */
    public void onEventMainThread(FinshEntity finshEntity) {
        if (this != null) {
            if (StringUtil.notEmpty(orderNum)) {
                gotoHxcard(orderNum);//支付成功，发环信消息
                finish();
            }
        }
    }
    /**
     * Wires the main screen: title, start button, amount box and remark box. The amount box is
     * filtered as the user types, and the start button is enabled only while the box holds text.
     */
    private void initView() {
        aq.id(R.id.tv_topbar_title).text("发红包");
        tv_start_auth = (TextView) findViewById(R.id.tv_start_auth);
        et_money = (EditText) findViewById(R.id.et_real_name_realname);
        et_idcard = (EditText) findViewById(R.id.et_real_name_idcard);
        // Accepts an integer part of 0 or 1 to 99999, optionally followed by a bare dot or by a
        // dot and one or two digits. So 12, 12., 12.3 and 99999.99 pass, while 012, 100000 and
        // 1.234 fail.
        String   matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";
        Pattern pat = Pattern.compile(matchs);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Matcher mat = pat.matcher(s);
                boolean rs = mat.matches();
                // On a mismatch the final character is cut off, wherever the edit was made.
                // setText fires this watcher again, so cutting repeats until the text matches or
                // is empty. Example: typing 4 after 1.23 gives 1.234, which fails and becomes
                // 1.23. Blank text is left alone so the box can be cleared.
                if (!rs && StringUtil.notEmpty(s.toString().trim())) {
                    et_money.setText(s.toString().substring(0, s.length() - 1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text disables the start button; any text enables it.
                if (s.toString().length() <= 0) {
                    tv_start_auth.setEnabled(false);
                } else {
                    tv_start_auth.setEnabled(true);
                }
            }
        }
        );
        // Returning false from onCreateActionMode keeps the selection action mode from starting at
        // all.
        et_money.setCustomSelectionActionModeCallback(new ActionMode.Callback() { // 去掉copy/paste操作
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {

            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

    }

    private void ifType() {
    }

    /**
     * Presses within three seconds of the last accepted one are ignored. myTime is updated before
     * validation, so even a press rejected for an empty or zero amount starts a new three-second
     * window.
     */
    public void startRealnameAuth(View view) {
        if (System.currentTimeMillis() - myTime > 3000) {
            myTime = System.currentTimeMillis();
            String money = et_money.getText().toString().trim();
            String idcard = et_idcard.getText().toString().trim();
            if (StringUtil.empty(money)) {
                showToast("金额不能为空！");
                return;
            }
            // The input filter leaves only digits with at most one dot, so parseDouble gets a
            // number here. Values such as 0, 0. or 0.00 equal zero and are rejected.
            if (0 == Double.parseDouble(money)) {
                showToast("金额不能为0！");
                return;
            }

            // Opens the payment sheet; showGiveRedPacket copies this amount into payBlance.
            showGiveRedPacket(money);
            // After 100 ms, a timer thread toggles the soft keyboard; the delay lets the dialog
            // show before the toggle.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 100);
        }
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Reply to the pay-password check that getIsSeetingPW sends once six digits are typed. The
        // second comma-separated field is parsed as a boolean. For a reply like x,true the charge
        // request follows. Any other value, with case ignored, opens the set-password dialog
        // instead. A reply with no comma does nothing.
        if ("http://m.app.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
            if (StringUtil.notEmpty(datas)) {
                if (datas.contains(",")) {
                    String flag = datas.split(",")[1];
                    if (Boolean.parseBoolean(flag)) {
                        Map<String, Object> params = new HashMap<>();
                        GlobalApplication.getInstance();
                        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("toUserId", getIntent().getStringExtra("toUserId"));
                        params.put("payWard", pwExceptional);
                        params.put("payPrice", payBlance);
                        params.put("paySource", "android");
                        // The remark is the remark box text, or the fixed greeting when the box is
                        // blank. gotoHxcard applies the same rule, so the server record and the
                        // chat card agree.
                        params.put("remraks", StringUtil.empty(aq.id(R.id.et_real_name_idcard).getText().toString().trim()) ? "恭喜发财，大吉大利" : aq.id(R.id.et_real_name_idcard).getText().toString().trim());
                        params.put("rewardType", 2);
                        params.put("rewardNum", 1);//红包数量
                        ajaxOfPost("http://m.app.example/api/AppUserInfo/Pay", params, true);
                    } else {
                        showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
                        return;
                    }
                }
            }
        } else if ("http://m.app.example/api/AppUserInfo/Pay".equals(url)) {
            gotoHxcard(datas);//支付成功，发环信消息
            finish();
        } else if ("http://m.app.example/Api/AppUserOrder/CreateAndroidReward".equals(url)) {
            if (StringUtil.empty(datas)) {
                showToast("创建订单失败！请重新提交");
            } else {
                JSONObject object = JSON.parseObject(datas);
                String billNumber = object.getString("OrderNum");
                orderNum = billNumber;
                String remark = object.getString("Remark");
                if (StringUtil.empty(billNumber)) {
                    showToast("创建订单失败！请重新提交");
                } else {
                    if (exceptionPosition == 1) {
                        // WeChat takes the amount as a whole count of hundredths. For 12.5, if
                        // getTwoNum keeps it as 12.5, multiplying by 100 gives 1250. Math.round
                        // matters because products such as 0.29 * 100 come out as
                        // 28.999999999999996 in double, which a plain int cast would turn into 28.
                        double fen = Double.parseDouble(StringUtil.getTwoNum(Double.parseDouble(payBlance)) + "") * 100;
                        String pay_amount = String.valueOf((int) Math.round(fen));
                        // With the test-pay flag set, the charge is forced to the smallest unit,
                        // whatever amount was entered: 1 here and 0.01 for Alipay.
                        if (GlobalApplication.TEST_PAY) {
                            pay_amount = "1";
                        }
                        new WXPayUtils(GiveRedPacketActivity.this).startPay("悦享交易号:" + billNumber, pay_amount, billNumber, remark);
                    } else if (exceptionPosition == 2) {
                        // Alipay takes the same rounded amount as a decimal string rather than
                        // hundredths.
                        String pay_amount = StringUtil.getTwoNum(Double.parseDouble(payBlance)) + "";
                        if (GlobalApplication.TEST_PAY) {
                            pay_amount = "0.01";
                        }
                        new AlipayUtils(GiveRedPacketActivity.this).alipay(remark, "悦享交易号:" + billNumber, pay_amount, billNumber);
                    } else {
                        // Reached when the order reply arrives while balance mode is selected, for
                        // example after the user switches back to balance before the reply comes.
                        showToast("操作错误！");
                    }
                }
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Every failed request shows its message. Only a failed Pay request also closes the
        // screen; the other flows stay open so the user can try again.
        showToast(error);
        if ("http://m.app.example/api/AppUserInfo/Pay".equals(url)) {
            finish();
        }
    }

    /**
     * 支付成功后，发一个消息
     */
    public void gotoHxcard(String orderNum) {
        // Builds an HTML card carrying the order number, sender id, receiver id and a status
        // attribute. A typed remark is escaped with TextUtils.htmlEncode so its characters cannot
        // break the markup. A blank remark uses the fixed greeting instead.
        if (StringUtil.notEmpty(aq.id(R.id.et_real_name_idcard).getText().toString().trim())) {
            content = "<div class=\"wbox wbox-c\"  " +
                    "data-ordernum=" + orderNum +
                    " data-rewuser=" + GlobalApplication.getInstance().spUtil.getLong("UserID", 0) +
                    " data-torewuser=" + getIntent().getStringExtra("toUserId") +
                    " data-rewstatus=2>" +
                    "<div class=\"fixed\"><img src=\"/Content/images/chat/redPacket.png\"></div>" +
                    "<div class=\"wbox-flex\"><p class=\"tx-d\">" + TextUtils.htmlEncode(aq.id(R.id.et_real_name_idcard).getText().toString().trim()) + "</p><span>查看详情</span></div>" +
                    "</div> <h4 class=\"tx-d\">个人红包</h4>";
        } else {
            content = "<div class=\"wbox wbox-c\"  " +
                    "data-ordernum=" + orderNum +
                    " data-rewuser=" + GlobalApplication.getInstance().spUtil.getLong("UserID", 0) +
                    " data-torewuser=" + getIntent().getStringExtra("toUserId") +
                    " data-rewstatus=2>" +
                    "<div class=\"fixed\"><img src=\"/Content/images/chat/redPacket.png\"></div>" +
                    "<div class=\"wbox-flex\"><p class=\"tx-d\">恭喜发财，大吉大利</p><span>查看详情</span></div>" +
                    "</div> <h4 class=\"tx-d\">个人红包</h4>";
        }
        // The receiver's chat account is the prefix yhs followed by toUserId. The extension
        // attributes carry the card data in structured form: sender, order number, payBlance as a
        // string price, a count of 1, reward type 2, message type 8, and the sender's nickname and
        // avatar.
        final EMMessage message = EMMessage.createTxtSendMessage(content, "yhs" + getIntent().getStringExtra("toUserId"));
        message.setChatType(EMMessage.ChatType.Chat);
        message.setAttribute("username", GlobalApplication.getInstance().spUtil.getString("NickName", ""));
        message.setAttribute("sendUserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
        message.setAttribute("orderNums", orderNum);
        message.setAttribute("price", payBlance);//每份多少钱  值是String
        message.setAttribute("num", "1");//一共多少份
        if (StringUtil.notEmpty(aq.id(R.id.et_real_name_idcard).getText().toString().trim())) {
            message.setAttribute("remark", aq.id(R.id.et_real_name_idcard).getText().toString().trim());//留言
        } else {
            message.setAttribute("remark", "恭喜发财，大吉大利");//留言
        }
        message.setAttribute("rewardtype", "2");//个人红包
        message.setAttribute("userID", String.valueOf(GlobalApplication.getInstance().spUtil.getLong("UserID", 0)));
        message.setAttribute("sendtime", DateTools.getSystemCurrentDate());
        message.setAttribute("type", 8);
        message.setAttribute("nickname", GlobalApplication.getInstance().spUtil.getString("NickName", ""));//昵称
        message.setAttribute("headimg", GlobalApplication.getInstance().spUtil.getString("HeadImg", ""));//头像
        try {
            // Only success is handled, by marking the message SUCCESS; errors and progress are
            // ignored.
            message.setMessageStatusCallback(new EMCallBack() { //发送成功时更新消息状态
                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onSuccess() {
                    message.setStatus(EMMessage.Status.SUCCESS);
                }

                @Override
                public void onProgress(int i, String s) {
                }

            });
            EMClient.getInstance().chatManager().sendMessage(message);
            // After sending, a RefreshChatEntity is posted on EventBus and the AddChat request
            // stores the same HTML content with type 8 for this sender and receiver.
            RefreshChatEntity chatMessageEntity = new RefreshChatEntity();
            EventBus.getDefault().post(chatMessageEntity);
            Map<String, Object> params = new HashMap<>();
            params.put("userid", GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
            params.put("touserid", getIntent().getStringExtra("toUserId"));
            params.put("type", 8);
            params.put("content", content);
            ajaxOfPost("http://m.app.example/api/AppUserInfo/AddChat", params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    //显示发红包支付图层方法
    public void showGiveRedPacket(String money) {
        // Builds the sheet anew on each call. A fresh view is inflated into one reused Dialog, so
        // listeners always attach to the current views. exceptionPosition goes back to balance
        // mode, which enables the password watcher.
        exceptionPosition = 0;
        exceptionalView = View.inflate(context, R.layout.dialog_give_red_packet, null);
        if (exceptionalDialog == null) {
            exceptionalDialog = new Dialog(context, R.style.action_sheet);
        }
        exceptionalDialog.setContentView(exceptionalView);
        exceptionalDialog.setCanceledOnTouchOutside(false);
        // 初始化控件
        Window window = exceptionalDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The sheet spans the full screen width and 60 percent of its height, centred.
        int[] screen = Utils.getScreenSize(context);
        lp.width = screen[0];
        lp.height = (int) (screen[1] * 0.6);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        final EditText et_pwd = (EditText) exceptionalView.findViewById(R.id.et_pwd);
        ImageView iv_close = (ImageView) exceptionalView.findViewById(R.id.iv_close);
        final EditText et_exceptopmal_money = (EditText) exceptionalView.findViewById(R.id.et_exceptopmal_money);
        LinearLayout ll_exceptional_blance = (LinearLayout) exceptionalView.findViewById(R.id.ll_exceptional_blance);
        LinearLayout ll_exceptional_weixin = (LinearLayout) exceptionalView.findViewById(R.id.ll_exceptional_weixin);
        LinearLayout ll_exceptional_alipay = (LinearLayout) exceptionalView.findViewById(R.id.ll_exceptional_alipay);
        final ImageView iv_exceptional_blance = (ImageView) exceptionalView.findViewById(R.id.iv_exceptional_blance);
        final ImageView iv_exceptional_weixin = (ImageView) exceptionalView.findViewById(R.id.iv_exceptional_weixin);
        final ImageView iv_exceptional_alipay = (ImageView) exceptionalView.findViewById(R.id.iv_exceptional_alipay);
        final TextView tv_exceptional_balance = (TextView) exceptionalView.findViewById(R.id.tv_exceptional_balance);
        final TextView tv_exceptional_weixin = (TextView) exceptionalView.findViewById(R.id.tv_exceptional_weixin);
        final TextView tv_exceptional_alipay = (TextView) exceptionalView.findViewById(R.id.tv_exceptional_alipay);
        final TextView tv_exceptional_suiji = (TextView) exceptionalView.findViewById(R.id.tv_exceptional_suiji);
        img_pass1 = (ImageView) exceptionalView.findViewById(R.id.img_pass1);
        img_pass2 = (ImageView) exceptionalView.findViewById(R.id.img_pass2);
        img_pass3 = (ImageView) exceptionalView.findViewById(R.id.img_pass3);
        img_pass4 = (ImageView) exceptionalView.findViewById(R.id.img_pass4);
        img_pass5 = (ImageView) exceptionalView.findViewById(R.id.img_pass5);
        img_pass6 = (ImageView) exceptionalView.findViewById(R.id.img_pass6);
        // Seeds payBlance and the sheet's amount field from the checked amount. The watcher below
        // then keeps payBlance equal to whatever the user edits that field to.
        payBlance = money;
        et_exceptopmal_money.setText(money);
        // Same filter as the main amount box: 0 to 99999.99 with at most two decimals, cutting the
        // final character on a mismatch.
        String matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";
        Pattern pat = Pattern.compile(matchs);
        et_exceptopmal_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Matcher mat = pat.matcher(s);
                boolean rs = mat.matches();
                if (!rs && StringUtil.notEmpty(s.toString().trim())) {
                    et_exceptopmal_money.setText(s.toString().substring(0, s.length() - 1));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits here change the amount for later requests. An order already created for
                // WeChat or Alipay keeps the SumPrice it was created with.
                payBlance = s.toString().trim();
            }
        });
        Button choose_cam = (Button) exceptionalView.findViewById(R.id.choose_cam);

        choose_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {//播放默认点击效果
                    sound.playSoundEffect();
                }



                // Repeats the empty and zero checks for the sheet's amount, since the user may
                // have edited it.
                if (StringUtil.empty(et_exceptopmal_money.getText().toString().trim())) {
                    showToast("请输入打赏金额！");
                    return;
                }
                if (0 == Double.parseDouble(et_exceptopmal_money.getText().toString().trim())) {
                    showToast("金额不能为0！");
                    return;
                }
                switch (exceptionPosition) {
                }

            }
        });
        // 余额支付
        ll_exceptional_blance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {//播放默认点击效果
                    sound.playSoundEffect();
                }
                // Switching to balance only restyles the options and shows and enables the
                // password field. No request is sent until six password characters are typed.
                if (exceptionPosition != 0) {
                    exceptionPosition = 0;
                    aq.id(tv_exceptional_suiji).text("余额支付");
                    iv_exceptional_blance.setImageResource(R.drawable.exceptional_blance_red);
                    iv_exceptional_weixin.setImageResource(R.drawable.exceptional_weixin_gray);
                    iv_exceptional_alipay.setImageResource(R.drawable.exceptional_alipay_gray);
                    tv_exceptional_balance.setTextColor(getResources().getColor(R.color.text_color_exceptional));
                    tv_exceptional_weixin.setTextColor(getResources().getColor(R.color.text_color_gray));
                    tv_exceptional_alipay.setTextColor(getResources().getColor(R.color.text_color_gray));
                    aq.id(et_pwd).visible();
                    aq.id(et_pwd).enabled(true);
                }
            }
        });
        // 微信点击事件
        ll_exceptional_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {//播放默认点击效果
                    sound.playSoundEffect();
                }
                // Selecting WeChat creates the order at once with pay way 3, then hides and
                // disables the password field. Tapping the option that is already selected does
                // nothing, so a repeat tap does not create a second order.
                if (exceptionPosition != 1) {
                    exceptionPosition = 1;
                    aq.id(tv_exceptional_suiji).text("微信支付");
                    iv_exceptional_blance.setImageResource(R.drawable.exceptional_blance_gray);
                    iv_exceptional_weixin.setImageResource(R.drawable.exceptional_weixin_red);
                    iv_exceptional_alipay.setImageResource(R.drawable.exceptional_alipay_gray);
                    tv_exceptional_balance.setTextColor(getResources().getColor(R.color.text_color_gray));
                    tv_exceptional_weixin.setTextColor(getResources().getColor(R.color.text_color_exceptional));
                    tv_exceptional_alipay.setTextColor(getResources().getColor(R.color.text_color_gray));
                    makeExceptionalBill(3, ShowType);//微信支付生成订单
                    aq.id(et_pwd).gone();
                    aq.id(et_pwd).enabled(false);
                }
            }
        });
        // 支付宝点击事件
        ll_exceptional_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {//播放默认点击效果
                    sound.playSoundEffect();
                }
                // Selecting Alipay creates the order at once with pay way 2. As with WeChat,
                // tapping the current selection again sends nothing.
                if (exceptionPosition != 2) {
                    exceptionPosition = 2;
                    aq.id(tv_exceptional_suiji).text("支付宝支付");
                    iv_exceptional_blance.setImageResource(R.drawable.exceptional_blance_gray);
                    iv_exceptional_weixin.setImageResource(R.drawable.exceptional_weixin_gray);
                    iv_exceptional_alipay.setImageResource(R.drawable.exceptional_alipay_red);
                    tv_exceptional_balance.setTextColor(getResources().getColor(R.color.text_color_gray));
                    tv_exceptional_weixin.setTextColor(getResources().getColor(R.color.text_color_gray));
                    tv_exceptional_alipay.setTextColor(getResources().getColor(R.color.text_color_exceptional));
                    makeExceptionalBill(2, ShowType);//支付宝支付生成订单
                    aq.id(et_pwd).gone();
                    aq.id(et_pwd).enabled(false);
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exceptionalDialog.dismiss();
            }
        });
        // Acts only in balance mode. Each length from 0 to 6 shows that many dots. Reaching six
        // stores the trimmed password and starts the pay-password check, which leads to the Pay
        // request in processSuccess. Lengths above six match no case and change nothing.
        et_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (exceptionPosition == 0) {
                    switch (s.length()) {
                        case 0:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    aq.id(img_pass1).gone();
                                    aq.id(img_pass2).gone();
                                    aq.id(img_pass3).gone();
                                    aq.id(img_pass4).gone();
                                    aq.id(img_pass5).gone();
                                    aq.id(img_pass6).gone();
                                }
                            });

                            break;
                        case 1:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    aq.id(img_pass1).visible();
                                    aq.id(img_pass2).gone();
                                    aq.id(img_pass3).gone();
                                    aq.id(img_pass4).gone();
                                    aq.id(img_pass5).gone();
                                    aq.id(img_pass6).gone();
                                }
                            });
                            break;
                        case 2:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    aq.id(img_pass1).visible();
                                    aq.id(img_pass2).visible();
                                    aq.id(img_pass3).gone();
                                    aq.id(img_pass4).gone();
                                    aq.id(img_pass5).gone();
                                    aq.id(img_pass6).gone();
                                }
                            });
                            break;
                        case 3:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    aq.id(img_pass1).visible();
                                    aq.id(img_pass2).visible();
                                    aq.id(img_pass3).visible();
                                    aq.id(img_pass4).gone();
                                    aq.id(img_pass5).gone();
                                    aq.id(img_pass6).gone();
                                }
                            });
                            break;
                        case 4:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    aq.id(img_pass1).visible();
                                    aq.id(img_pass2).visible();
                                    aq.id(img_pass3).visible();
                                    aq.id(img_pass4).visible();
                                    aq.id(img_pass5).gone();
                                    aq.id(img_pass6).gone();
                                }
                            });
                            break;
                        case 5:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    aq.id(img_pass1).visible();
                                    aq.id(img_pass2).visible();
                                    aq.id(img_pass3).visible();
                                    aq.id(img_pass4).visible();
                                    aq.id(img_pass5).visible();
                                    aq.id(img_pass6).gone();
                                }
                            });
                            break;
                        case 6:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    aq.id(img_pass1).visible();
                                    aq.id(img_pass2).visible();
                                    aq.id(img_pass3).visible();
                                    aq.id(img_pass4).visible();
                                    aq.id(img_pass5).visible();
                                    aq.id(img_pass6).visible();
                                    pwExceptional = et_pwd.getText().toString().trim();
                                    getIsSeetingPW();
                                }
                            });
                            break;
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
        // Blocks the selection action mode on the password field, as on the main amount box.
        et_pwd.setCustomSelectionActionModeCallback(new ActionMode.Callback() { // 去掉copy/paste操作
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {

            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        exceptionalDialog.show();
    }

    //显示输入密码方法
    @Override
    public void showExceptionalInput(final int useid, final int showid, String money) {
        // A password-only dialog, 30 percent of the screen height. It records money for gotoPay.
        // At six characters it stores the user and show ids and the password, then runs the same
        // pay-password check as the sheet. Unlike the sheet's watcher, this one acts for any
        // payment method and has no dot display.
        View view = View.inflate(context, R.layout.dialog_exceptional_password, null);
        if (passwordDialog == null) {
            passwordDialog = new Dialog(context, R.style.action_sheet);
        }
        passwordDialog.setContentView(view);
        passwordDialog.setCanceledOnTouchOutside(false);
        // 初始化控件
        Window window = passwordDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        final EditText et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        TextView tv_forgort_pwd = (TextView) view.findViewById(R.id.tv_forgort_pwd);
        TextView tv_exceptional_pw_money = (TextView) view.findViewById(R.id.tv_exceptional_pw_money);
        tv_exceptional_pw_money.setText(money + "元");
        this.money = money;//打赏的金额
        tv_forgort_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {//播放默认点击效果
                    sound.playSoundEffect();
                }
                // Opens the set-password screen without closing this dialog, so the user can come
                // back and type the new password.
                Intent intent = new Intent(context, SetPayPasswordActivity.class);
                startActivity(intent);
            }
        });
        int[] screen = Utils.getScreenSize(context);
        lp.width = screen[0];
        lp.height = (int) (screen[1] * 0.3);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);


        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {//播放默认点击效果
                    sound.playSoundEffect();
                }
                passwordDialog.dismiss();
            }
        });
        et_pwd.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke hides a view that is looked up by id in the activity layout, not
                // in this dialog.
                aq.id(R.id.ll_search_message_recommend).gone();
                if (s.length() == 6) {
                    userid = useid;
                    usershowid = showid;
                    pwExceptional = et_pwd.getText().toString().trim();
                    getIsSeetingPW();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordDialog.show();
        // Same delayed keyboard toggle as the start button, giving the dialog 100 ms to show
        // first.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);

    }


    //支付方法
    @Override
    public void gotoPay() {
        // Pays for a show rather than a red packet. It posts the password, usershowid, ShowType
        // and the amount kept in money to a separate endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("ToUserId", getIntent().getStringExtra("toUserId"));
        params.put("PayWard", pwExceptional);
        params.put("PaySource", "android");
        params.put("ShowId", usershowid);
        params.put("ShowType", ShowType);
        params.put("SumPrice", money);
        ajaxOfPost("http://m.app.example/api/AppUserShow/Pay", params, true);
    }

    /**
     * 获取是否设置了支付密码
     */
    private void getIsSeetingPW() {
        // Only the user id is sent. The reply, handled in processSuccess, carries the is-set flag
        // after a comma.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
        ajaxOfPost("http://m.app.example/api/AppUserInfo/GetUserPayPwd", params, false);
    }

    //生成订单方法
    @Override
    public void makeExceptionalBill(int PayWay, int ShowType) {
        // PayWay is 3 from the WeChat option and 2 from Alipay. SumPrice is payBlance at the
        // moment the option was chosen. The reply is handled by the order-creation branch of
        // processSuccess.
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("ToUserId", getIntent().getStringExtra("toUserId"));
        params.put("PayWay", PayWay);
        params.put("PaySource", "android");
        params.put("RewardNum", 1);//红包数量
        params.put("RewardType", 2);
        params.put("SumPrice", payBlance);
        ajaxOfPost("http://m.app.example/Api/AppUserOrder/CreateAndroidReward", params, true);
    }

}
