/*
 * Lets a user send a red packet to a chat group and pays for it with wallet balance, WeChat Pay or
 * Alipay. startRealnameAuth checks the amount and the packet count, then showGiveRedPacket opens a
 * payment sheet. For balance, six password digits trigger the GetUserPayPwd check and then the Pay
 * request. For WeChat Pay or Alipay, an order is created through makeExceptionalBill and the
 * payment SDK is started; the later FinshEntity event completes the flow. Either path ends in
 * gotoHxcard, which sends the packet card to the group through EMClient and records it on the
 * server. The fields payBlance, orderNum, redType, pwExceptional and exceptionPosition carry state
 * between these asynchronous steps.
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
 * Extends EventBusActivity, so public onEventMainThread methods here receive EventBus events on
 * the UI thread. aq, sound, context, showToast and ajaxOfPost come from the base class. ajaxOfPost
 * replies arrive in processSuccess or processError, keyed by the request URL.
 */
public class GiveRedPacketGroupActivity extends EventBusActivity {

    private TextView tv_right;
    private TextView tv_left;
    private TextView tv_ic_left;
    /**
     * The server and the chat card both receive this as rewardType or data-rewstatus.
     * gotoChangeType switches it between "1" and "0".
     */
    private String redType = "1"; //红包类型，随机红包1，普通红包为0
    private EditText et_money, et_idcard, et_red_packet_count;
    private TextView tv_start_auth;
    /**
     * The total amount to charge, set each time showGiveRedPacket runs. For a normal packet it is
     * already per-packet amount times count. It is sent as payPrice, SumPrice and the message's
     * price attribute.
     */
    private String payBlance;
    /**
     * Set from the OrderNum field of the CreateAndroidReward response. onEventMainThread reads it
     * to send the chat card after a third-party payment, and skips the card while it is still null
     * or empty.
     */
    private String orderNum;
    /**
     * Time of the last accepted tap on the send button, in epoch milliseconds. Starts at 0, so the
     * first tap always passes the 3000 ms gate.
     */
    private long myTime;   //点击时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a launcher MAIN intent reaches this activity while it is not the task root, a task
        // already exists. The activity finishes at once instead of stacking a second copy on top
        // of it.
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
        setContentView(R.layout.activity_give_red_packet_group);
        initView();
    }

    /**
     * Called on the UI thread when a FinshEntity is posted, which is how a completed WeChat Pay or
     * Alipay payment is reported back here.
     */
    public void onEventMainThread(FinshEntity entity) {
        // orderNum is set only after CreateAndroidReward succeeded. If no order was created in
        // this screen, the event is ignored and the activity stays open.
        if (this != null && StringUtil.notEmpty(orderNum)) {
            gotoHxcard(orderNum);
            finish();
        }
    }

    /**
     * 切换红包类型
     */
    public void gotoChangeType(View v) {
        if (sound != null && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        // The current mode is read from the right-hand label text rather than from redType. The
        // label text and redType must therefore be changed together, as both branches do.
        String title = tv_right.getText().toString().trim();
        if ("改为普通红包".equals(title)) {
            aq.id(tv_left).text("群里每个人收到固定金额,");
            aq.id(tv_right).text("改为拼手气红包");
            aq.id(tv_ic_left).text("单个金额");
            aq.id(R.id.iv_red_packet_ping).gone();
            redType = "0";
        } else {
            aq.id(tv_left).text("每个人抽到的金额随机,");
            aq.id(tv_right).text("改为普通红包");
            aq.id(tv_ic_left).text("总金额");
            aq.id(R.id.iv_red_packet_ping).visible();
            redType = "1";
        }
    }

    private void initView() {
        aq.id(R.id.tv_topbar_title).text("发红包");
        tv_ic_left = (TextView) findViewById(R.id.tv_ic_left);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_start_auth = (TextView) findViewById(R.id.tv_start_auth);
        et_money = (EditText) findViewById(R.id.et_real_name_realname);
        et_idcard = (EditText) findViewById(R.id.et_real_name_idcard);
        et_red_packet_count = (EditText) findViewById(R.id.et_red_packet_count);
        // Reads the group size from the "UserCount" intent extra, defaulting to 0.
        // startRealnameAuth uses the same value as the upper bound for the packet count.
        et_red_packet_count.setHint("本群共" + getIntent().getIntExtra("UserCount", 0) + "人");

        //对输入框内容进行验证
        final String matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";
        // Accepts an integer part of 0 or 1 to 5 digits without a leading zero, optionally
        // followed by a lone dot or by a dot and one or two decimals. For example "12", "12." and
        // "99999.99" match, while "012", "100000" and "1.234" do not.
        final Pattern pat = Pattern.compile(matchs);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On a mismatch the last character of the whole text is removed. setText fires
                // this watcher again, so trimming repeats until the text matches. Example: "1.234"
                // becomes "1.23"; "012" becomes "01" and then "0".
                Matcher mat = pat.matcher(s);
                boolean rs = mat.matches();
                if (rs == false && StringUtil.notEmpty(s.toString().trim())) {
                    et_money.setText(s.toString().substring(0, s.length() - 1));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled only while the amount field holds at least one
                // character.
                if (s.toString().length() > 0) {
                    tv_start_auth.setEnabled(true);
                } else {
                    tv_start_auth.setEnabled(false);
                }
            }
        });
        et_red_packet_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A count that parses to zero, such as "0" or "00", is cleared at once. The field
                // therefore never keeps a zero count, though startRealnameAuth still checks for
                // it.
                if (StringUtil.notEmpty(s.toString()) && Integer.parseInt(s.toString().trim()) == 0) {
                    et_red_packet_count.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Returning false from onCreateActionMode blocks the text-selection menu. Copy and paste
        // cannot be used on this field, so text only arrives key by key through the watcher above.
        et_red_packet_count.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        et_money.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    private void ifType() {

    }


    /**
     * Click handler for the send button. Checks run in this order: non-empty amount, non-empty
     * count, count no larger than the group size, non-zero amount, non-zero count, and a minimum
     * total for random packets. The first failed check only shows a toast.
     */
    public void startRealnameAuth(View v) {
        int minWait = 3000;
        // myTime is updated before validation runs. Even a tap that fails a check blocks further
        // taps for 3 seconds.
        if (System.currentTimeMillis() - myTime > minWait) {
            myTime = System.currentTimeMillis();
            String money = et_money.getText().toString().trim();
            String count = et_red_packet_count.getText().toString().trim();
            if (StringUtil.empty(money)) {
                showToast("金额不能为空！");
            } else if (StringUtil.empty(count)) {
                showToast("红包个数不能为空！");
            } else if (Integer.parseInt(count) > getIntent().getIntExtra("UserCount", 0)) {
                showToast("红包个数不能大于群成员个数！");
            } else if (0 == Double.parseDouble(money)) {
                showToast("金额不能为0！");
            } else if (0 == Double.parseDouble(count)) {
                showToast("红包个数不能为0！");
            } else {
                if ("1".equals(redType)) {
                    // A random packet needs at least 0.01 per packet. Example: a count of 5
                    // requires a total of at least 0.05, and 0.04 is refused.
                    if (Double.parseDouble(money) < (Double.parseDouble("0.01") * Integer.parseInt(count))) {
                        showToast("总金额不能小于" + Double.parseDouble("0.01") * Integer.parseInt(count) + "！");
                        return;
                    } else {
                        showGiveRedPacket(money);
                    }
                } else if ("0".equals(redType)) {
                    // In normal mode the entered amount is per person, so the charge is amount ×
                    // count passed through StringUtil.getTwoNum. Example: 1.5 × 4 gives 6.0.
                    showGiveRedPacket(String.valueOf(StringUtil.getTwoNum(Double.parseDouble(money) * Integer.parseInt(count))));
                }

                // Toggles the soft keyboard 100 ms after the payment sheet is opened, from the
                // Timer's own thread.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 100);
            }
        }
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // GetUserPayPwd answers with comma-separated text, and only the second field is read.
        // Boolean.parseBoolean turns "true" in any letter case into true and anything else into
        // false. Example: "0,true" goes on to pay, while "0,false" opens the set-password dialog.
        if ("http://api.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
            if (StringUtil.notEmpty(datas) && datas.contains(",")) {
                if (Boolean.parseBoolean(datas.split(",")[1])) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("userId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0L));
                    params.put("toUserId", getIntent().getStringExtra("groupId"));
                    params.put("payWard", pwExceptional);
                    params.put("payPrice", payBlance);
                    params.put("paySource", "android");
                    // An empty note falls back to the default greeting "恭喜发财，大吉大利". gotoHxcard
                    // uses the same fallback so the server record and the chat card agree.
                    params.put("remraks", StringUtil.empty(aq.id(R.id.et_real_name_idcard).getText().toString().trim()) ? "恭喜发财，大吉大利" : aq.id(R.id.et_real_name_idcard).getText().toString().trim());
                    params.put("rewardType", redType);
                    params.put("rewardNum", et_red_packet_count.getText().toString().trim());
                    // Charges the wallet balance using pwExceptional, the six digits collected in
                    // the payment sheet.
                    ajaxOfPost("http://api.example/api/AppUserInfo/Pay", params, true);
                } else {
                    showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
                }
            }
        } else if ("http://api.example/api/AppUserInfo/Pay".equals(url)) {
            // The Pay response body is passed to gotoHxcard as the order number placed in the chat
            // card.
            gotoHxcard(datas);
            finish();
        } else if ("http://api.example/Api/AppUserOrder/CreateAndroidReward".equals(url)) {
            if (StringUtil.empty(datas)) {
                showToast("创建订单失败！请重新提交");
            } else {
                // The OrderNum is stored in orderNum before it is checked. onEventMainThread can
                // later act on it only when it is non-empty.
                JSONObject object = JSON.parseObject(datas);
                String billNumber = object.getString("OrderNum");
                orderNum = billNumber;
                String remark = object.getString("Remark");
                if (StringUtil.empty(billNumber)) {
                    showToast("创建订单失败！请重新提交");
                } else {
                    // Branch 1 is WeChat Pay and branch 2 is Alipay. Any other position, including
                    // balance, cannot reach a third-party payment here.
                    if (exceptionPosition == 1) {
                        // Converts yuan to fen. Math.round absorbs floating error: 0.29 × 100 is
                        // 28.999999999999996 in a double, and rounding makes it 29.
                        double fen = Double.parseDouble("" + StringUtil.getTwoNum(Double.parseDouble(payBlance))) * 100;
                        String pay_amount = String.valueOf(Math.round(fen));
                        // When GlobalApplication.TEST_PAY is set, the real amount is replaced by 1
                        // fen. The Alipay branch below does the same with "0.01" yuan.
                        if (GlobalApplication.TEST_PAY) {
                            pay_amount = "1";
                        }
                        new WXPayUtils(this).startPay("欢乐购交易号:" + billNumber, pay_amount, billNumber, remark);
                    } else if (exceptionPosition == 2) {
                        // Alipay takes the amount in yuan as a decimal string, so no conversion to
                        // fen is done.
                        String pay_amount = "" + StringUtil.getTwoNum(Double.parseDouble(payBlance));
                        if (GlobalApplication.TEST_PAY) {
                            pay_amount = "0.01";
                        }
                        new AlipayUtils(this).alipay(remark, "欢乐购交易号:" + billNumber, pay_amount, billNumber);
                    } else {
                        showToast("操作错误！");
                    }
                }
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        showToast(error);
        if ("http://api.example/api/AppUserInfo/Pay".equals(url)) {
            finish();
        }

    }

    /**
     * Holds the last HTML card built by gotoHxcard, which is sent as both the chat text and the
     * Content of the AddGroupChat record.
     */
    String str = "";

    /**
     * Sends the red-packet card to the group, refreshes the chat view and stores a copy on the
     * server, in that order. The receiver reads the card's data-ordernum, data-rewuser,
     * data-torewuser and data-rewstatus attributes and the extra message attributes.
     */
    public void gotoHxcard(String orderNum) {

        // The user's note goes into HTML, so it passes through TextUtils.htmlEncode, which escapes
        // characters such as < and &. The default greeting is inserted as it is.
        if (StringUtil.notEmpty(aq.id(R.id.et_real_name_idcard).getText().toString().trim())) {
            str = "<div class=\"wbox wbox-c\"  data-ordernum=" + orderNum + " data-rewuser=" + GlobalApplication.spUtil.getLong("UserID", 0L) + " data-torewuser=" + getIntent().getStringExtra("groupId") + " data-rewstatus=" + redType + "><div class=\"fixed\"><img src=\"/Content/images/chat/redPacket.png\"></div><div class=\"wbox-flex\"><p class=\"tx-d\">" + TextUtils.htmlEncode(aq.id(R.id.et_real_name_idcard).getText().toString().trim()) + "</p><span>查看详情</span></div></div> <h4 class=\"tx-d\">群红包</h4>";
        } else {
            str = "<div class=\"wbox wbox-c\"  data-ordernum=" + orderNum + " data-rewuser=" + GlobalApplication.spUtil.getLong("UserID", 0L) + " data-torewuser=" + getIntent().getStringExtra("groupId") + " data-rewstatus=" + redType + "><div class=\"fixed\"><img src=\"/Content/images/chat/redPacket.png\"></div><div class=\"wbox-flex\"><p class=\"tx-d\">恭喜发财，大吉大利</p><span>查看详情</span></div></div> <h4 class=\"tx-d\">群红包</h4>";
        }


        // The message is addressed to the "groupId" intent extra, and setChatType must mark it as
        // a group chat for the SDK to treat it as one.
        final EMMessage message = EMMessage.createTxtSendMessage(str, getIntent().getStringExtra("groupId")); // 发送到的群
        message.setChatType(EMMessage.ChatType.GroupChat);     // 如果是群聊，设置chattype群聊
        message.setAttribute("username", GlobalApplication.getInstance().spUtil.getString("NickName", "")); //昵称
        message.setAttribute("sendUserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0L));
        message.setAttribute("orderNums", orderNum);  //红包ordernum
        message.setAttribute("price", payBlance);  //红包金额
        message.setAttribute("num", et_red_packet_count.getText().toString().trim());  //红包个数
        if (StringUtil.notEmpty(aq.id(R.id.et_real_name_idcard).getText().toString().trim())) {
            message.setAttribute("remark", aq.id(R.id.et_real_name_idcard).getText().toString().trim());  //红包备注
        } else {
            message.setAttribute("remark", "恭喜发财，大吉大利");  //红包备注
        }
        message.setAttribute("rewardtype", redType);  //红包类型
        message.setAttribute("userID", String.valueOf(GlobalApplication.getInstance().spUtil.getLong("UserID", 0L)));//发送人id
        message.setAttribute("sendtime", DateTools.getSystemCurrentDate());  //发送时间
        // Type 8 marks the message as a red packet. The same value is sent as type in the
        // AddGroupChat request below.
        message.setAttribute("type", 8); //消息类型
        message.setAttribute("nickname", GlobalApplication.getInstance().spUtil.getString("NickName", "")); //昵称
        message.setAttribute("headimg", GlobalApplication.getInstance().spUtil.getString("HeadImg", "")); //头像
        try {
            // On success the status is set to SUCCESS on the shared message object. The error and
            // progress callbacks do nothing.
            message.setMessageStatusCallback(new EMCallBack() {
                @Override
                public void onSuccess() {
                    message.setStatus(EMMessage.Status.SUCCESS);
                }

                @Override
                public void onError(int i, String s) {
                }

                @Override
                public void onProgress(int i, String s) {
                }
            });
            // sendMessage returns at once and the callback above reports the result. The
            // RefreshChatEntity post follows right away, so the chat screen refreshes before
            // delivery is confirmed.
            EMClient.getInstance().chatManager().sendMessage(message);
            RefreshChatEntity chatMessageEntity = new RefreshChatEntity();
            EventBus.getDefault().post(chatMessageEntity);
            Map<String, Object> params = new HashMap<>();
            params.put("UserID", GlobalApplication.getInstance().spUtil.getLong("UserID", 0L));
            params.put("GroupID", getIntent().getStringExtra("groupId"));
            params.put("type", 8);//红包
            params.put("Content", str);
            // The final false argument is the same flag that other calls set to true; this server
            // copy is posted with it off.
            ajaxOfPost("http://api.example/api/AppUserInfo/AddGroupChat", params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * exceptionalDialog is created once and reused, while exceptionalView is re-inflated on every
     * showGiveRedPacket call. The img_pass fields point at the six password dots of the current
     * view.
     */
    public Dialog exceptionalDialog;
    public View exceptionalView;
    private ImageView img_pass1, img_pass2, img_pass3, img_pass4,
            img_pass5, img_pass6;

    /**
     * 弹出调用支付框
     */
    public void showGiveRedPacket(String money) {
        // Every time the sheet opens it starts with balance payment selected, so the password
        // field is the active input.
        exceptionPosition = 0;
        exceptionalView = View.inflate(context,
                R.layout.dialog_give_red_packet, null);
        // Only the content view is replaced on reuse. Listeners from an earlier call are attached
        // to the old view and do not carry over.
        if (exceptionalDialog == null) {
            exceptionalDialog = new Dialog(context, R.style.action_sheet);
        }
        exceptionalDialog.setContentView(exceptionalView);
        exceptionalDialog.setCanceledOnTouchOutside(false);
        Window window = exceptionalDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(context);
        // The sheet takes the full screen width and 60% of the screen height, centred.
        lp.width = screen[0];
        lp.height = (int) (screen[1] * 0.6);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        final EditText et_pwd = (EditText) exceptionalView
                .findViewById(R.id.et_pwd);
        ImageView iv_close = (ImageView) exceptionalView
                .findViewById(R.id.iv_close);
        final EditText et_exceptopmal_money = (EditText) exceptionalView
                .findViewById(R.id.et_exceptopmal_money);
        final LinearLayout ll_exceptional_blance = (LinearLayout) exceptionalView
                .findViewById(R.id.ll_exceptional_blance);
        final LinearLayout ll_exceptional_weixin = (LinearLayout) exceptionalView
                .findViewById(R.id.ll_exceptional_weixin);
        final LinearLayout ll_exceptional_alipay = (LinearLayout) exceptionalView
                .findViewById(R.id.ll_exceptional_alipay);
        final ImageView iv_exceptional_blance = (ImageView) exceptionalView
                .findViewById(R.id.iv_exceptional_blance);
        final ImageView iv_exceptional_weixin = (ImageView) exceptionalView
                .findViewById(R.id.iv_exceptional_weixin);
        final ImageView iv_exceptional_alipay = (ImageView) exceptionalView
                .findViewById(R.id.iv_exceptional_alipay);
        final TextView tv_exceptional_balance = (TextView) exceptionalView
                .findViewById(R.id.tv_exceptional_balance);
        final TextView tv_exceptional_weixin = (TextView) exceptionalView
                .findViewById(R.id.tv_exceptional_weixin);
        final TextView tv_exceptional_alipay = (TextView) exceptionalView
                .findViewById(R.id.tv_exceptional_alipay);
        final TextView tv_exceptional_suiji = (TextView) exceptionalView
                .findViewById(R.id.tv_exceptional_suiji);
        img_pass1 = (ImageView) exceptionalView.findViewById(R.id.img_pass1);
        img_pass2 = (ImageView) exceptionalView.findViewById(R.id.img_pass2);
        img_pass3 = (ImageView) exceptionalView.findViewById(R.id.img_pass3);
        img_pass4 = (ImageView) exceptionalView.findViewById(R.id.img_pass4);
        img_pass5 = (ImageView) exceptionalView.findViewById(R.id.img_pass5);
        img_pass6 = (ImageView) exceptionalView.findViewById(R.id.img_pass6);
        // Stores the amount for later requests. Edits made afterwards in et_exceptopmal_money do
        // not update payBlance.
        payBlance = money;
        et_exceptopmal_money.setText(money);
        //进行金额的验证
        final String matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";
        final Pattern pat = Pattern.compile(matchs);
        et_exceptopmal_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Applies the same amount rule and last-character trimming as the main amount
                // field.
                Matcher mat = pat.matcher(s);
                boolean rs = mat.matches();
                if (rs == false && StringUtil.notEmpty(s.toString().trim())) {
                    et_exceptopmal_money.setText(s.toString().substring(0, s.length() - 1));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        final Button choose_cam = (Button) exceptionalView.findViewById(R.id.choose_cam);
        choose_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                if (StringUtil.empty(et_exceptopmal_money.getText().toString().trim())) {
                    showToast("请输入打赏金额！");
                } else if (0 == Double.parseDouble(et_exceptopmal_money.getText().toString().trim())) {
                    showToast("金额不能为0！");
                } else {
                    switch (exceptionPosition) {
                        case 0:

                            break;
                        case 1:
                            break;
                        case 2:
                            break;
                    }
                }
            }
        });
        ll_exceptional_blance.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                // Tapping the option that is already selected does nothing. Switching to balance
                // only changes the highlight and shows the password field; no order is created.
                if (exceptionPosition != 0) {
                    exceptionPosition = 0;
                    aq.id(tv_exceptional_suiji).text("余额支付");
                    iv_exceptional_blance
                            .setImageResource(R.drawable.exceptional_blance_red);
                    iv_exceptional_weixin
                            .setImageResource(R.drawable.exceptional_weixin_gray);
                    iv_exceptional_alipay
                            .setImageResource(R.drawable.exceptional_alipay_gray);
                    tv_exceptional_balance.setTextColor(getResources().getColor(
                            R.color.text_color_exceptional));
                    tv_exceptional_weixin.setTextColor(getResources().getColor(
                            R.color.text_color_gray));
                    tv_exceptional_alipay.setTextColor(getResources().getColor(
                            R.color.text_color_gray));
                    aq.id(et_pwd).visible();
                    aq.id(et_pwd).enabled(true);
                }

            }
        });
        ll_exceptional_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                if (exceptionPosition != 1) {
                    exceptionPosition = 1;
                    aq.id(tv_exceptional_suiji).text("微信支付");
                    iv_exceptional_blance
                            .setImageResource(R.drawable.exceptional_blance_gray);
                    iv_exceptional_weixin
                            .setImageResource(R.drawable.exceptional_weixin_red);
                    iv_exceptional_alipay
                            .setImageResource(R.drawable.exceptional_alipay_gray);
                    tv_exceptional_balance.setTextColor(getResources().getColor(
                            R.color.text_color_gray));
                    tv_exceptional_weixin.setTextColor(getResources().getColor(
                            R.color.text_color_exceptional));
                    tv_exceptional_alipay.setTextColor(getResources().getColor(
                            R.color.text_color_gray));
                    // Selecting WeChat Pay immediately creates an order with PayWay 3. The reply
                    // in processSuccess then starts WeChat Pay, because exceptionPosition is
                    // already 1.
                    makeExceptionalBill(3, ShowType);
                    aq.id(et_pwd).gone();
                    aq.id(et_pwd).enabled(false);
                }

            }
        });
        ll_exceptional_alipay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                if (exceptionPosition != 2) {
                    exceptionPosition = 2;
                    aq.id(tv_exceptional_suiji).text("支付宝支付");
                    iv_exceptional_blance
                            .setImageResource(R.drawable.exceptional_blance_gray);
                    iv_exceptional_weixin
                            .setImageResource(R.drawable.exceptional_weixin_gray);
                    iv_exceptional_alipay
                            .setImageResource(R.drawable.exceptional_alipay_red);
                    tv_exceptional_balance.setTextColor(getResources().getColor(
                            R.color.text_color_gray));
                    tv_exceptional_weixin.setTextColor(getResources().getColor(
                            R.color.text_color_gray));
                    tv_exceptional_alipay.setTextColor(getResources().getColor(
                            R.color.text_color_exceptional));
                    // Alipay orders use PayWay 2, which happens to equal its exceptionPosition.
                    // WeChat uses 3, so the two numbering schemes differ.
                    makeExceptionalBill(2, ShowType);
                    aq.id(et_pwd).gone();
                    aq.id(et_pwd).enabled(false);
                }

            }
        });
        // Closing only dismisses the sheet. orderNum and payBlance keep their values from this
        // attempt.
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exceptionalDialog.dismiss();

            }
        });

        // 输入密码 大小为6个框框
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Password dots are drawn only while balance payment is selected. For WeChat Pay
                // or Alipay the field is hidden and disabled anyway.
                if (exceptionPosition == 0) {
                    // Shows as many dots as characters typed, from 0 to 6. The watcher already
                    // runs on the UI thread, so runOnUiThread runs each block at once.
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
                                    // 启动交易
                                    pwExceptional = et_pwd.getText().toString()
                                            .trim();
                                    getIsSeetingPW();

                                }
                            });
                            break;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Blocks the selection menu, so nothing can be pasted into the password field.
        et_pwd.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        exceptionalDialog.show();
    }

    /**
     * userid, usershowid and money are filled by showExceptionalInput and read by gotoPay.
     */
    public int usershowid;
    public String money;
    public int userid;

    /**
     * 打赏支付
     */
    @Override
    public void showExceptionalInput(int useid, int showid, String Money) {
        // Opens a separate password dialog for paying a tip on a show, sized to full width and 30%
        // of the screen height. Six typed characters store the target ids and the password, then
        // start the same GetUserPayPwd check as the red-packet sheet.
        View mView = View.inflate(context, R.layout.dialog_exceptional_password, null);
        if (passwordDialog == null) {
            passwordDialog = new Dialog(context, R.style.action_sheet);
        }
        passwordDialog.setContentView(mView);
        passwordDialog.setCanceledOnTouchOutside(false);
        Window window = passwordDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        EditText et_pwd = (EditText) mView.findViewById(R.id.et_pwd);
        TextView tv_pay = (TextView) mView.findViewById(R.id.tv_pay);
        TextView tv_forgort_pwd = (TextView) mView.findViewById(R.id.tv_forgort_pwd);
        TextView tv_exceptional_pw_money = (TextView) mView.findViewById(R.id.tv_exceptional_pw_money);
        tv_exceptional_pw_money.setText(Money + "元");
        // The amount is kept as text and sent unchanged as SumPrice by gotoPay.
        money = Money;
        tv_forgort_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                // Opens SetPayPasswordActivity. The dialog stays open behind it.
                Intent mIntent = new Intent(context, SetPayPasswordActivity.class);
                startActivity(mIntent);
            }
        });
        int[] screen = Utils.getScreenSize(context);
        lp.width = screen[0];
        lp.height = (int) (screen[1] * 0.3);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);


        ImageView iv_close = (ImageView) mView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                passwordDialog.dismiss();
            }
        });
        // 输入密码，满6位后校验
        et_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                aq.id(R.id.ll_search_message_recommend).gone();
                // Acts only at exactly six characters, so deleting and retyping the last digit
                // sends the check again.
                if (s.length() == 6) {
                    userid = useid;
                    usershowid = showid;
                    pwExceptional = et_pwd.getText().toString().trim();
                    getIsSeetingPW();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        passwordDialog.show();
        // Same delayed keyboard toggle as in startRealnameAuth, run 100 ms after the dialog is
        // shown.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    /**
     * ShowType is passed to makeExceptionalBill and gotoPay. Nothing here assigns it, so it stays
     * at its default of 0 unless set from elsewhere.
     */
    public int ShowType;
    public Dialog passwordDialog;
    public String pwExceptional;

    @Override
    public void gotoPay() {
        // Tip payment: sends the fields stored by showExceptionalInput together with pwExceptional
        // to the AppUserShow Pay endpoint.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0L));
        params.put("ToUserId", userid);
        params.put("PayWard", pwExceptional);
        params.put("PaySource", "android");
        params.put("ShowId", usershowid);
        params.put("ShowType", ShowType);
        params.put("SumPrice", money);
        ajaxOfPost("http://api.example/api/AppUserShow/Pay", params, true);
    }

    /**
     * Selected payment method in the red-packet sheet: 0 balance, 1 WeChat Pay, 2 Alipay.
     * processSuccess reads it to choose the third-party SDK.
     */
    public int exceptionPosition = 0;

    /**
     * 获取是否设置支付密码
     */
    private void getIsSeetingPW() {
        // Sends only the user id. The reply is handled in processSuccess, which decides between
        // paying and asking the user to set a password.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0L));
        ajaxOfPost("http://api.example/api/AppUserInfo/GetUserPayPwd", params, false);
    }

    /**
     * 创建红包订单
     */
    @Override
    public void makeExceptionalBill(int PayWay, int ShowType) {
        // Creates the order for a third-party payment, using the current count field, redType and
        // payBlance. The ShowType argument is not placed in the request.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0L));
        params.put("ToUserId", getIntent().getStringExtra("groupId"));
        // 3 stands for WeChat Pay and 2 for Alipay, as passed by the sheet's option listeners.
        params.put("PayWay", PayWay);
        params.put("PaySource", "android");
        params.put("RewardNum", et_red_packet_count.getText().toString().trim());
        params.put("RewardType", redType);
        // payBlance must already be set by showGiveRedPacket. For a normal packet it is the total
        // for all packets, not the per-person amount.
        params.put("SumPrice", payBlance);
        ajaxOfPost("http://api.example/Api/AppUserOrder/CreateAndroidReward", params, true);
    }
}
