/*
 * Drives sign-in. If the chat client (EMClient) is already connected, it jumps straight to
 * MainTabActivity; otherwise it shows account and password fields and keeps the login button
 * enabled only while both are non-empty. userLogin(View) throttles and validates the input, then
 * the private userLogin posts the credentials, or a bind request when started with isThird.
 * processSuccess then signs into EMClient through loginHX, whose success stores the identity and
 * requests user-center info. That reply caches profile fields and either finishes or opens the sex
 * picker. Every failure path re-enables the controls and dismisses the pd dialog that userLogin
 * showed and locked.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.CurrentUser;
import com.tallario.entertainment.entity.StatusEntity;
import com.tallario.entertainment.entity.UserThirdInfo;
import com.tallario.entertainment.ui.base.ThirdLoginActivity;
import com.tallario.entertainment.utils.MD5;
import com.tallario.entertainment.utils.Utils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Relies on the inherited aq, pd, sound and context members and on ajaxOfPost/ajaxOfGet, whose
 * replies come back through the overridden processSuccess and processError, matched by request
 * URL.
 */
public class LoginActivity extends ThirdLoginActivity {

    private Button btn_login;
    private EditText et_username;
    private EditText et_password;
    /**
     * Trimmed copies of the two fields, captured by userLogin(View) just before the private
     * userLogin reads them to build the request.
     */
    private String UserName;
    private String PassWord;
    /**
     * Set only when the chat client is already connected at creation, in which case initView never
     * runs and every view field stays null.
     */
    private boolean autoLogin = false;
    private ImageView iv_left, iv_right;
    private TextView tv_left, tv_right;
    /**
     * Selected tab: 1 for left, 2 for right; gotoLeft and gotoRight keep it in step with which
     * text/image pair is visible.
     */
    private int position = 1;
    private ImageButton ib_account, ib_PW;
    private View view_account, view_PW;
    private LinearLayout ll_third_login;//第三方登录
    private String sp_name;
    private StatusEntity statusEntity;
    /**
     * Read from the "isThird" intent extra in initView. When true, the third-party login row is
     * hidden and the login request becomes a bind request carrying userThirdInfo.
     */
    private boolean isThird;
    /**
     * Loaded once from spUtil when the activity object is built; only read when isThird is true.
     */
    UserThirdInfo userThirdInfo = GlobalApplication.getInstance().spUtil.getUser();

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher intent reaching an activity that is not the task root means the app's task
        // already exists, so finishing here brings that task back instead of stacking a second
        // login screen on top.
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

        // Already signed into chat: skip the login layout entirely and hand over to the main tabs.
        if (EMClient.getInstance().isConnected()) {
            autoLogin = true;
            startActivity(new Intent(LoginActivity.this, MainTabActivity.class));
            finish();
        } else {
            setContentView(R.layout.activity_login);
            initView();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (autoLogin) {
        }
    }


    /**
     * Plays the click sound when sound is enabled. It swaps visibility only if the left tab is not
     * already selected, so repeated taps change nothing.
     */
    public void gotoLeft(View view) {
        if (sound != null && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        if (1 != position) {
            position = 1;
            aq.id(tv_left).gone();
            aq.id(iv_left).visible();

            aq.id(tv_right).visible();
            aq.id(iv_right).gone();
        }
    }

    /**
     * Mirror of gotoLeft for the right tab (position 2): it shows the left text and hides the
     * right text, showing the right image instead.
     */
    public void gotoRight(View view) {
        if (sound != null && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        if (2 != position) {
            position = 2;
            aq.id(tv_left).visible();
            aq.id(iv_left).gone();

            aq.id(tv_right).gone();
            aq.id(iv_right).visible();

        }
    }


    /**
     * Must run after setContentView, because every findViewById here depends on activity_login
     * being inflated.
     */
    private void initView() {//初始化布局

        btn_login = (Button) findViewById(R.id.btn_login);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);

        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);

        aq.id(R.id.tv_topbar_title).text("登录");

        ll_third_login = (LinearLayout) findViewById(R.id.ll_third_login);
        isThird = getIntent().getBooleanExtra("isThird", false);
        if (isThird) {
            aq.id(ll_third_login).gone();
        }


        view_account = findViewById(R.id.view_account);
        view_PW = findViewById(R.id.view_PW);
        // The password underline starts in its unfocused colour; its focus listener toggles it
        // afterwards, just as the username's listener does for view_account.
        aq.id(view_PW).backgroundColor(Color.parseColor("#f6f6f6"));

        ib_account = (ImageButton) findViewById(R.id.ib_account);
        ib_PW = (ImageButton) findViewById(R.id.ib_PW);

        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);

        // The two image buttons clear their own field; clearing the username also clears the
        // password through the username watcher below.
        ib_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_username.setText(null);
            }
        });

        ib_PW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_password.setText(null);
            }
        });


        // Shows the highlight colour on the username underline while the field has focus and the
        // neutral colour otherwise.
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    aq.id(view_account).backgroundColor(Color.parseColor("#FFD100"));
                } else {
                    aq.id(view_account).backgroundColor(Color.parseColor("#f6f6f6"));
                }
            }
        });
        // Emptying the username wipes the password too, so a half-cleared form never keeps a stale
        // password.
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    et_password.setText(null);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only when this field and the password are both non-empty.
                // The password watcher checks the reverse, so whichever field changes last decides
                // the button state.
                if (s.toString().length() <= 0) {
                    btn_login.setEnabled(false);
                } else {
                    String idcard = et_password.getText()
                            .toString();
                    if (TextUtils.isEmpty(idcard)) {
                        btn_login.setEnabled(false);
                    } else {
                        btn_login.setEnabled(true);
                    }
                }
            }
        });

        // Applies the same focus highlighting as the username field, to the password underline.
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                aq.id(btn_login).enabled(true);
                if (hasFocus) {
                    aq.id(view_PW).backgroundColor(Color.parseColor("#FFD100"));
                } else {
                    aq.id(view_PW).backgroundColor(Color.parseColor("#f6f6f6"));
                }
            }
        });

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Mirrors the username watcher: empty password disables the button; otherwise the
            // button follows whether the username is empty.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() <= 0) {
                    btn_login.setEnabled(false);
                } else {
                    String idcard = et_username.getText()
                            .toString();
                    if (TextUtils.isEmpty(idcard)) {
                        btn_login.setEnabled(false);
                    } else {
                        btn_login.setEnabled(true);
                    }
                }
            }
        });

        et_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard Done action, or a hardware Enter key, submits through
                // userLogin(null), so it passes the same throttle and checks as a button tap.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    userLogin(null);
                    return true;
                }
                return false;
            }
        });
    }

    //注册
    public void gotoRegister(View view) {
        openActivity(Register1Activity.class);
    }

    //忘记密码
    public void gotoRetrievePassword(View v) {
        // The trimmed username is forwarded as the "mobile" extra, possibly an empty string, so
        // the reset screen can prefill it.
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        intent.putExtra("mobile", et_username.getText().toString().trim());
        startActivity(intent);
    }

    /**
     * Time in milliseconds of the last accepted login attempt. It starts at 0, so the first tap
     * always passes the throttle.
     */
    private long currenttime;


    //登录
    public void userLogin(View view) {
        // Ignores taps within one second of the last accepted one. A tap at 5000 ms is accepted
        // and stored; one at 5800 fails 5800 > 6000 and is dropped; one at 6001 passes. The time
        // is stored before validation, so a rejected attempt still starts the one-second window.
        if (System.currentTimeMillis() > currenttime + 1000) {
            currenttime = System.currentTimeMillis();
            UserName = et_username.getText().toString().trim();
            PassWord = et_password.getText().toString().trim();

            if (!TextUtils.isEmpty(UserName) && !TextUtils.isEmpty(PassWord)) {
                // Length is checked after trimming, so "12345 " becomes five characters and is
                // rejected.
                if (PassWord.length() < 6) {
                    showToast("登陆密码至少6位");
                } else {
                    // The dialog cannot be dismissed by the user, and the login and three
                    // third-party controls are disabled. Only processError or the chat login's
                    // onError turn them back on; a successful flow ends by finishing the activity
                    // instead.
                    pd.setTitle("登录");
                    pd.setMessage("正在登录，请稍后……");
                    pd.setCanceledOnTouchOutside(false);
                    pd.setCancelable(false);
                    pd.show();
                    aq.id(btn_login).enabled(false);
                    aq.id(R.id.dtv_weixin).enabled(false);
                    aq.id(R.id.dtv_sina).enabled(false);
                    aq.id(R.id.dtv_qq).enabled(false);

                    userLogin();
                }
            } else {
                showToast("用户名或密码不能为空!");
            }
        }
    }

    //第三方 = YES 时调用 绑定并登录 接口
    private void userLogin() {
        // The password is sent as the result of MD5.getMD5, never as typed text; "source" is
        // always "android".
        Map<String, Object> params = new HashMap<>();
        params.put("username", UserName);
        params.put("password", MD5.getMD5(PassWord));
        params.put("source", "android");//登录的手机类型如安卓
        // Third-party mode adds the stored third-party identity fields and targets the bind
        // endpoint, whose success and error branches below behave like plain login.
        if (isThird) {
            params.put("datatype", userThirdInfo.datatype);
            params.put("openId", userThirdInfo.openId);
            params.put("UnionID", userThirdInfo.unionid);
            params.put("nickname", userThirdInfo.nickname);
            params.put("headimg", userThirdInfo.headimg);
            ajaxOfPost("http://m.app.example/api/AppAccount/BindUserInfo", params, false);
        } else {
            ajaxOfPost("http://m.app.example/api/AppAccount/userLogin", params, false);
        }
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // The superclass runs first. The URL then selects the branch, and any reply matching none
        // of them, such as the device-token post, gets no further handling here.
        super.processSuccess(url, datas);
        if ("http://m.app.example/api/AppAccount/userLogin".equals(url)) {
            // The typed parse is used only as a null check; the chat credentials and ids are then
            // read from a second, untyped parse of the same text.
            CurrentUser entity = JSON.parseObject(datas, CurrentUser.class);
            if (entity == null) {
                GlobalApplication.getInstance().showToast("登录失败！");
                return;
            }
            JSONObject ob = JSON.parseObject(datas);
            // getIntValue yields 0 when UserID is absent, and that 0 would then be stored as the
            // user id after chat login.
            loginHX(ob.getString("HuanXinID"), ob.getString("HuanXinPassword"), ob.getIntValue("UserID"), ob.getString("NickName"));
        } else if ("http://m.app.example/api/AppAccount/BindUserInfo".equals(url)) {//第三方登陆回调
            JSONObject ob = JSON.parseObject(datas);
            loginHX(ob.getString("HuanXinID"), ob.getString("HuanXinPassword"), ob.getIntValue("UserID"), ob.getString("NickName"));
        } else if ("http://m.example/api/AppAccount/UserLoginByOpenID".equals(url)) {
            JSONObject ob = JSON.parseObject(datas);
            GlobalApplication.getInstance().spUtil.putLong("UserID", ob.getIntValue("UserID"));
            GlobalApplication.getInstance().setUserName(ob.getString("HuanXinID"));
            GlobalApplication.getInstance().setPassword(ob.getString("HuanXinPassword"));
            loginHX(ob.getString("HuanXinID"), ob.getString("HuanXinPassword"), ob.getIntValue("UserID"), ob.getString("NickName"));
        } else if (url.startsWith("http://m.app.example/api/AppUserInfo/UserCenterInfo")) {
            JSONObject ob = JSON.parseObject(datas);

            // Cached as a decimal string: 3 becomes "3", and 0 becomes "0".
            int UnreadCount = ob.getIntValue("UnreadCount");
            if (UnreadCount == 0)
                GlobalApplication.getInstance().spUtil.putString("messageUnread", "0");
            else
                GlobalApplication.getInstance().spUtil.putString("messageUnread", UnreadCount + "");

            GlobalApplication.getInstance().spUtil.putString("HeadImg", ob.getString("HeadImg"));
            GlobalApplication.getInstance().spUtil.putString("NickName", ob.getString("NickName"));
            GlobalApplication.getInstance().spUtil.putString("phone", ob.getString("PhoneNum"));
            try {
                // getBoolean returns null when "Sex" is missing, and unboxing it throws. The catch
                // then records the same value as the false branch, so a missing sex and false are
                // stored alike.
                ob.getBoolean("Sex").booleanValue();
                if (ob.getBoolean("Sex")) {
                    GlobalApplication.getInstance().spUtil.putString("SEX", "boy");
                } else {
                    GlobalApplication.getInstance().spUtil.putString("SEX", "gril");
                }
            } catch (Exception e) {
                GlobalApplication.getInstance().spUtil.putString("SEX", "gril");
            }

            // With the "isDialog" extra, the application's pending UMmessage is handed back to
            // setUMessage. Otherwise any live instance of the four screens has isChooseSexRefresh
            // cleared.
            if (getIntent().getBooleanExtra("isDialog", false)) {
                GlobalApplication.getInstance().setUMessage(GlobalApplication.getInstance().UMmessage);
            } else {
                if (MyselfActivity.getMyselfActivity() != null) {
                    MyselfActivity.getMyselfActivity().isChooseSexRefresh = false;
                }
                if (MessageActivity.getMessageActivity() != null) {
                    MessageActivity.getMessageActivity().isChooseSexRefresh = false;
                }
                if (FoundActivity.getMianTabActivity() != null) {
                    FoundActivity.getMianTabActivity().isChooseSexRefresh = false;
                }
                if (LeadEdgeActivity.getLeadEdgeActivity() != null) {
                    LeadEdgeActivity.getLeadEdgeActivity().isChooseSexRefresh = false;
                }
            }
            // If the server says sex is not set yet, checkSex keeps this activity open until a
            // choice is confirmed; otherwise the sign-in flow ends here.
            if (!ob.getBoolean("IsSetSex")) {
                checkSex();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Plain login and bind failures undo exactly what userLogin(View) locked, then show the
        // server's message.
        if ("http://m.app.example/api/AppAccount/userLogin".equals(url)) {
            aq.id(btn_login).enabled(true);
            aq.id(R.id.dtv_weixin).enabled(true);
            aq.id(R.id.dtv_sina).enabled(true);
            aq.id(R.id.dtv_qq).enabled(true);
            pd.dismiss();
            GlobalApplication.getInstance().showToast(error);
        } else if ("http://m.example/api/AppAccount/UserLoginByOpenID".equals(url)) {
            pd.dismiss();
            // The two messages saying no binding exists for the openId or UnionID send the user to
            // ChooseThirdLoginType and close this screen; any other error is only shown.
            if (error.equals("没有该openId的绑定信息")) {
                openActivity(ChooseThirdLoginType.class);
                finish();
            } else if (error.equals("没有该UnionID的绑定信息")) {
                openActivity(ChooseThirdLoginType.class);
                finish();
            } else {
                showToast(error);
            }
        } else if ("http://m.app.example/api/AppAccount/BindUserInfo".equals(url)) {
            aq.id(btn_login).enabled(true);
            aq.id(R.id.dtv_weixin).enabled(true);
            aq.id(R.id.dtv_sina).enabled(true);
            aq.id(R.id.dtv_qq).enabled(true);
            pd.dismiss();
            showToast(error);
        }
    }

    /**
     * 登入环信
     */
    private void loginHX(final String username, final String password, final long UserID, final String nickName) {
        // 调用sdk登陆方法登陆聊天服务器
        EMClient.getInstance().login(username, password, new EMCallBack() {
            // Order matters here: the device token is posted and credentials are persisted first,
            // and the user-center request comes last. Its reply, handled in processSuccess's
            // prefix branch, is what finally finishes the activity or opens the sex picker.
            @Override
            public void onSuccess() {
                insertDeviceToken(UserID);
                pd.dismiss();
                GlobalApplication.getInstance().spUtil.putLong("UserID", UserID);
                GlobalApplication.getInstance().spUtil.putString("NickName", nickName);
                GlobalApplication.getInstance().spUtil.putString("UserHXID", username);
                GlobalApplication.getInstance().spUtil.putString("UserHXPWD", password);
                GlobalApplication.getInstance().setUserName(username);
                GlobalApplication.getInstance().setPassword(password);
                Map<String, Object> params = new HashMap<>();
                params.put("UserId", UserID);
                ajaxOfGet("http://m.app.example/api/AppUserInfo/UserCenterInfo", params, false);
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            // Control changes are posted to the UI thread via runOnUiThread; the SDK's code and
            // message are dropped in favour of a fixed failure toast.
            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        aq.id(btn_login).enabled(true);
                        aq.id(R.id.dtv_weixin).enabled(true);
                        aq.id(R.id.dtv_sina).enabled(true);
                        aq.id(R.id.dtv_qq).enabled(true);
                        pd.dismiss();
                        GlobalApplication.getInstance().showToast("登录失败！");
                    }
                });
            }
        });
    }

    /**
     * 上传友盟推送设备号
     */
    private void insertDeviceToken(long id) {
        // The device token comes from mPushAgent.getRegistrationId, with Type fixed at 1; no
        // branch of processSuccess handles the reply.
        Map<String, Object> params = new HashMap<>();
        params.put("UserID", id);
        params.put("DeviceToken", GlobalApplication.getInstance().mPushAgent.getRegistrationId());
        params.put("Type", 1);
        ajaxOfPost("http://m.app.example/api/AppUmeng/InstertUserDeviceToken", params, false);
    }

    /**
     * The sex picker's view and dialog are built once and then reused. setSexPos is -1 until a
     * choice is made, 1 for boy and 0 for girl.
     */
    private View setSexView;
    private Dialog setSexdialog;
    private int setSexPos = -1;

    /**
     * 选择性别
     */
    private void checkSex() {
        // Built only on the first call. The dialog spans the full screen width and 70% of its
        // height, truncated: a 1080×1920 screen gives 1080×1344.
        if (setSexView == null) {
            setSexView = View.inflate(this, R.layout.dialog_set_sex_image, null);
            if (setSexdialog == null) {
                setSexdialog = new Dialog(this, R.style.action_sheet);
            }
            setSexdialog.setContentView(setSexView);
            setSexdialog.setCanceledOnTouchOutside(false);
            Window window = setSexdialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            int[] screen = Utils.getScreenSize(this);
            lp.width = screen[0];
            lp.height = (int) (screen[1] * 0.7);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        }
        // Listeners are reattached on every call and replace the previous ones. setSexPos and the
        // text colours are not reset, so an earlier choice stays selected.
        final ImageView iv_choose_boy = (ImageView) setSexView.findViewById(R.id.iv_choose_boy);
        final ImageView iv_choose_girl = (ImageView) setSexView.findViewById(R.id.iv_choose_girl);
        final TextView tv_choose_boy = (TextView) setSexView.findViewById(R.id.tv_choose_boy);
        final TextView tv_choose_girl = (TextView) setSexView.findViewById(R.id.tv_choose_girl);
        Button camButton = (Button) setSexView.findViewById(R.id.choose_cam);
        iv_choose_boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                tv_choose_boy.setTextColor(Color.parseColor("#96DFD2"));
                tv_choose_girl.setTextColor(Color.parseColor("#878787"));
                setSexPos = 1;
            }
        });
        iv_choose_girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                tv_choose_boy.setTextColor(Color.parseColor("#878787"));
                tv_choose_girl.setTextColor(Color.parseColor("#96DFD2"));
                setSexPos = 0;
            }
        });
        camButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                // A confirmed choice posts the sex with the stored UserID (0 if none was stored)
                // and finishes at once without waiting for the reply; with no choice a toast
                // appears and the dialog stays open.
                if (1 == setSexPos) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0L));
                    params.put("Sex", true);
                    ajaxOfPost("http://m.app.example/api/AppUserInfo/EditSetSex", params, false);
                    finish();
                } else if (setSexPos == 0) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0L));
                    params.put("Sex", false);
                    ajaxOfPost("http://m.app.example/api/AppUserInfo/EditSetSex", params, false);
                    finish();
                } else {
                    showToast("请选择性别！");
                }
            }
        });
        // The dialog cannot be closed by touching outside it, so the confirm button with a valid
        // choice is the path that ends this screen.
        setSexdialog.show();
    }
}
