/*
 * Links or unlinks a QQ account for the signed-in user. onCreate fills the header from stored
 * profile values, then asks GetUserAuthBind whether a binding exists. gotoBind either starts QQ
 * authorization through UMShareAPI or, when the button shows the unbind label, opens a
 * confirmation dialog that posts DeleteUserAuthBind. A successful authorization goes from
 * umAuthListener into getUserInfo, which fetches the QQ profile and posts AddUserAuthBind. All
 * three server replies return through processSuccess or processError, matched by request URL, and
 * an unbind for a user without a phone ends in userLogout, which resets the stored identity and
 * returns to MainTabActivity.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MessageUnReadCount;
import com.tallario.entertainment.entity.UserThirdInfo;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.hyphenate.EMCallBack;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * QQ绑定
 */
public class QQCertificationActivity extends BaseActivity {

    /**
     * Profile values taken from the QQ platform, kept in fields so processSuccess can show them
     * once AddUserAuthBind succeeds.
     */
    private String HeadImg;
    private String NickName;
    private String OpenID;
    private String unionid;
    /**
     * Times in milliseconds of the last accepted tap: mytime gates every gotoBind tap, and myTime
     * also gates opening the unbind dialog. Both start at 0, so the first tap always passes.
     */
    private long mytime, myTime;
    private long time = 3000;//点击时间间隔
    /**
     * Read from the launching Intent's PhoneValid extra, with 0 when absent. It picks the warning
     * text in the unbind dialog and decides whether a successful unbind logs the user out.
     */
    private int PhoneValid;//是否绑定过手机号  0没有

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 判断是否是Task的根Activity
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

        setContentView(R.layout.activity_weixin_bind);
        // initView shows the stored profile first; if a binding exists, the GetUserAuthBind reply
        // later overwrites the image and nickname.
        initView();
        getData(true);

    }

    /*
      获取认证信息接口
     */
    private void getData(boolean isshow) {
        // BindType 1 is the same value the add and delete requests send. isshow is passed straight
        // to ajaxOfPost and is false only for the quiet re-query after an unbind.
        Map<String, Object> params = new HashMap<>();
        // UserID falls back to 0 when nothing is stored.
        params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("BindType", 1);
        ajaxOfPost("http://m.app.example/api/AppAccount/GetUserAuthBind", params, isshow);
    }

    /**
     * 点击跳转绑定
     *
     * @param view
     */
    public void gotoBind(View view) {
        // 点击音效
        if (sound != null && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        // Taps within time (3000 ms) of the last accepted tap are ignored. For example, with taps
        // at 10000 and 11500 ms, only the first is handled.
        if (System.currentTimeMillis() - mytime > time) {
            mytime = System.currentTimeMillis();
            // The button label is the only bound/unbound state this method reads. The unbind label
            // opens the confirmation dialog, and any other label starts QQ authorization.
            if ("解除绑定".equals(aq.id(R.id.tv_weixin_bind_submit).getText().toString().trim())) {
                if (System.currentTimeMillis() - myTime > 3000) {
                    myTime = System.currentTimeMillis();
                    // Without a phone, the dialog warns that the account cannot be signed into
                    // after unbinding.
                    if (PhoneValid == 0) {
                        showDialog("解除微信绑定", "注意：你没有绑定过手机，解绑后将无法登录此账号且不可恢复！确定要解除绑定吗？", "确定", "取消");
                    } else {
                        showDialog("解除微信绑定", "确定要解除绑定吗？", "确定", "取消");
                    }
                }
            } else {
                // Results reach umAuthListener only because onActivityResult forwards to
                // UMShareAPI.
                UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, umAuthListener);
            }
        }
    }

    /**
     * Authorization callbacks. pd, inherited from BaseActivity, is shown in onStart and dismissed
     * on error or cancel. onComplete leaves it showing and hands off to getUserInfo.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            pd.setMessage("QQ绑定中...");
            pd.show();
            Toast.makeText(context, "授权开始...", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            if (pd != null) {
                pd.dismiss();
            }
            Toast.makeText(context, "授权失败...", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The progress dialog stays up here; the callbacks in getUserInfo dismiss it.
            getUserInfo(data, platform);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (pd != null) {
                pd.dismiss();
            }
        }
    };

    /**
     * 授权成功后获取用户信息并提交绑定
     *
     * @param value    授权返回数据
     * @param platform 授权平台
     */
    private void getUserInfo(final Map<String, String> value, final SHARE_MEDIA platform) {
        // A second SDK round-trip: value holds the authorization result and data holds the profile
        // result.
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                if (pd != null) {
                    pd.dismiss();
                }
                Toast.makeText(context, "获取平台数据失败...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {
                Toast.makeText(context, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (pd != null) {
                    pd.dismiss();
                }
                // openid comes from the authorization map, while avatar and nickname come from the
                // profile map.
                OpenID = value.get("openid");
                HeadImg = data.get("profile_image_url");
                HeadImg = StringUtil.removeSpace(HeadImg);
                NickName = data.get("screen_name");
                Map<String, Object> params = new HashMap<>();
                params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("BindType", 1);
                params.put("OpenID", OpenID);
                params.put("NickName", NickName);
                params.put("HeadImg", HeadImg);
                params.put("UnionID", unionid);
                // The reply is handled in processSuccess or processError under the AddUserAuthBind
                // URL.
                ajaxOfPost("http://m.app.example/api/AppAccount/AddUserAuthBind", params, true);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (pd != null) {
                    pd.dismiss();
                }
            }
        });
    }

    private void initView() {
        PhoneValid = getIntent().getIntExtra("PhoneValid", 0);

        aq.id(R.id.tv_topbar_title).text("QQ绑定");
        aq.id(R.id.iv_weixin_bind_img).image(GlobalApplication.spUtil.getString("HeadImg", ""));
        aq.id(R.id.tv_weixin_bind_nickname).text(GlobalApplication.spUtil.getString("NickName", ""));
        // A stored phone beginning with "19" is shown as the placeholder text instead of the
        // number; the same check is repeated after an unbind.
        if (GlobalApplication.spUtil.getString("phone", "").startsWith("19")) {
            aq.id(R.id.tv_weixin_bind_phone).text("暂无");
        } else {
            aq.id(R.id.tv_weixin_bind_phone).text(GlobalApplication.spUtil.getString("phone", ""));
        }
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // 认证
        if ("http://m.app.example/api/AppAccount/AddUserAuthBind".equals(url)) {
            showToast("绑定成功！");
            // After binding, the QQ avatar and nickname replace the stored profile and the OpenID
            // goes into the phone field. The button is then disabled so no second bind can start.
            aq.id(R.id.iv_weixin_bind_img).image(HeadImg);
            aq.id(R.id.tv_weixin_bind_nickname).text(NickName);
            aq.id(R.id.tv_weixin_bind_phone).text(OpenID);
            aq.id(R.id.tv_weixin_bind_submit).text("已绑定");
            aq.id(R.id.tv_weixin_bind_submit).enabled(false);
        } else if ("http://m.app.example/api/AppAccount/GetUserAuthBind".equals(url)) {
            // Reached only when the query succeeds; a failed query lands in processError, which
            // shows the bind label instead.
            JSONObject object = JSON.parseObject(datas);
            aq.id(R.id.iv_weixin_bind_img).image(object.getString("HeadImg"));
            aq.id(R.id.tv_weixin_bind_nickname).text(object.getString("NickName"));
            aq.id(R.id.tv_weixin_bind_submit).text("已绑定");
            aq.id(R.id.tv_weixin_bind_submit).enabled(false);
        } else if ("http://m.app.example/api/AppAccount/DeleteUserAuthBind".equals(url)) {
            showToast("解除绑定成功");
            // Without a phone, the user is logged out. Otherwise the stored profile is restored,
            // the label goes back to bind, and the binding is re-queried without a progress
            // indicator.
            if (PhoneValid == 0) {
                userLogout();
            } else {
                aq.id(R.id.iv_weixin_bind_img).image(GlobalApplication.spUtil.getString("HeadImg", ""));
                aq.id(R.id.tv_weixin_bind_nickname).text(GlobalApplication.spUtil.getString("NickName", ""));
                aq.id(R.id.tv_weixin_bind_submit).text("绑定");
                if (GlobalApplication.spUtil.getString("phone", "").startsWith("19")) {
                    aq.id(R.id.tv_weixin_bind_phone).text("暂无");
                } else {
                    aq.id(R.id.tv_weixin_bind_phone).text(GlobalApplication.spUtil.getString("phone", ""));
                }

                getData(false);
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        // A failed GetUserAuthBind only resets the label and shows no toast; every other failure
        // shows the server error.
        if ("http://m.app.example/api/AppAccount/AddUserAuthBind".equals(url)) {
            showToast(error);
        } else if ("http://m.app.example/api/AppAccount/GetUserAuthBind".equals(url)) {
            aq.id(R.id.tv_weixin_bind_submit).text("绑定");
        } else {
            showToast(error);
        }
    }

    /**
     * Builds the confirmation dialog from the given texts. Only the sure button sends
     * DeleteUserAuthBind, whatever the title or content.
     */
    private void showDialog(String title, String content, String sure, String cancle) {
        View view = View.inflate(context, R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(context,
                view, Gravity.CENTER, false,
                3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        tv_dialog_cancle.setText(cancle);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("BindType", 1);
                ajaxOfPost("http://m.app.example/api/AppAccount/DeleteUserAuthBind", params, true);
                dialog.dismiss();
            }
        });
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //登出操作
    public void userLogout() {
        // 点击音效
        if (sound != null && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        // A local progress dialog, separate from the inherited pd, that outside taps cannot
        // dismiss. It stays up until the logout callback reports back.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.Are_logged_out));
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // Both result paths switch to runOnUiThread before touching views, since the callback is
        // not assumed to arrive on the main thread.
        GlobalApplication.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        GlobalApplication.getInstance().showToast("退出登录成功!");
                        // The current user becomes an empty UserThirdInfo, and the cache, stored
                        // login flag, nickname, avatar, user name and password are all cleared.
                        UserThirdInfo user = new UserThirdInfo();
                        GlobalApplication.CURRENT_USER = user;

                        GlobalApplication.spUtil.setUser(user);
                        GlobalApplication.mCache.clear();
                        GlobalApplication.spUtil.putBoolean("if_regist", false);
                        // The stored UserID is replaced by one of two fixed values, chosen by the
                        // stored SEX.
                        if ("boy".equals(GlobalApplication.spUtil.getString("SEX", ""))) {
                            GlobalApplication.spUtil.putLong("UserID", 517);
                        } else {
                            GlobalApplication.spUtil.putLong("UserID", 518);
                        }
                        GlobalApplication.spUtil.putString("NickName", "");
                        GlobalApplication.spUtil.putString("HeadImg", "");
                        GlobalApplication.getInstance().setUserName("");
                        GlobalApplication.getInstance().setPassword("");
                        // Posts an unread count of "0" on the default EventBus to any subscriber
                        // of MessageUnReadCount.
                        MessageUnReadCount entity = new MessageUnReadCount();
                        entity.messageUnRead = "0";
                        EventBus.getDefault().post(entity);
                        // 重置个人中心数据
                        if (MyselfActivity.getMyselfActivity() != null) {
                            MyselfActivity.getMyselfActivity().isChooseSexRefresh = false;
                        }
                        // 重置消息中心数据
                        if (MessageActivity.getMessageActivity() != null) {
                            MessageActivity.getMessageActivity().isChooseSexRefresh = false;
                        }
                        // 重置发现数据
                        if (FoundActivity.getMianTabActivity() != null) {
                            FoundActivity.getMianTabActivity().isChooseSexRefresh = false;
                        }
                        // 重置前沿数据
                        if (LeadEdgeActivity.getLeadEdgeActivity() != null) {
                            LeadEdgeActivity.getLeadEdgeActivity().isChooseSexRefresh = false;
                        }
                        GlobalApplication.spUtil.putString("type", "-1");
                        System.gc();
                        // Switches the main tab host to the entertainment tab, then brings
                        // MainTabActivity forward and closes this screen.
                        MainTabActivity.getMianTabActivity().mTabHost
                                .setCurrentTabByTag("ENTERTAINMENT");
                        MainTabActivity.getMianTabActivity().mTabButtonGroup
                                .check(R.id.home_tab_entertainment);
                        startActivity(new Intent(QQCertificationActivity.this, MainTabActivity.class));
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // On failure, only the dialog is closed and a toast shown; the stored user data is
                // left as it was.
                runOnUiThread(new Runnable() {
                    public void run() {
                        pd.dismiss();
                        GlobalApplication.getInstance().showToast("退出登录失败!");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Required so the authorization and profile requests started through UMShareAPI deliver
        // their results to their listeners.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
