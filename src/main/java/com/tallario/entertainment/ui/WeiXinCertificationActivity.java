/*
 * Shows and changes whether the signed-in account is bound to WeChat. On start it fills the screen
 * from stored preferences, then asks the server for the current binding. The submit button's label
 * then decides what a tap does. "解除绑定" opens a confirm dialog that posts an unbind request. Any
 * other label runs WeChat OAuth through UMShareAPI, fetches the profile and posts a bind request.
 * Every server reply comes back through processSuccess or processError, matched by exact URL. An
 * unbind on an account with no phone ends in a full logout.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbLogUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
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
 * 微信绑定与解除绑定页面
 */
public class WeiXinCertificationActivity extends BaseActivity {
	/**
	 * NickName, HeadImg and OpenID are set only by the platform-info callback, and are shown once
	 * AddUserAuthBind succeeds.
	 */
	private String NickName;
	private String HeadImg;
	private String OpenID;
	

	private String unionid;
	/**
	 * Read from the launching intent in initView; it picks the wording of the unbind warning and
	 * whether a successful unbind logs the user out.
	 */
	private int PhoneValid = 0;// ===== 0: 没绑定手机号   1:绑定手机号 =====

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 当前activity不是任务栈根且由桌面图标启动时，直接关闭，避免重复打开
		if(!this.isTaskRoot()){
			Intent intent2 = getIntent();
			if (intent2 != null) {
				String action = intent2.getAction();
				if (intent2.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_weixin_bind);
		initView();
		getData(true);
	}

	// =========== 获取微信绑定信息 ===========
	private void  getData(boolean isshow){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("BindType",3);
		ajaxOfPost("http://m.service.example/api/AppAccount/GetUserAuthBind", params,isshow);
	}
	
	/**
	 * Branches on the button's visible text, not on a field, so the labels set in processSuccess
	 * and processError decide which path the next tap takes.
	 */
	public void gotoBind(View view) {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
		}
		String text = aq.id(R.id.tv_weixin_bind_submit).getText().toString().trim();
		if ("解除绑定".equals(text)) {// =====解除微信绑定 ========
			// Debounce of 3000 ms on myTime, which starts at 0, so the first tap always passes; a
			// tap at t=1000 after one at t=0 is ignored.
			if ((System.currentTimeMillis() - myTime) > 3000) {
				myTime = System.currentTimeMillis();
				if(PhoneValid == 0){
					showDialog("解除微信绑定", "注意：你没有绑定过手机，解绑后将无法登录此账号且不可恢复！确定要解除绑定吗？", "确定", "取消");
				}else {
					showDialog("解除微信绑定", "确定要解除绑定吗？", "确定", "取消");
				}
			}
		}else{// =====绑定微信 ========
			// Results of this OAuth call arrive in umAuthListener only because onActivityResult
			// forwards them to UMShareAPI.
			UMShareAPI.get(WeiXinCertificationActivity.this).doOauthVerify(WeiXinCertificationActivity.this,SHARE_MEDIA.WEIXIN, umAuthListener);
		}
	}
	/**
	 * Must run after setContentView, since aq looks up these views; it shows the cached profile
	 * until the server reply replaces it.
	 */
	private void initView() {
		PhoneValid = getIntent().getIntExtra("PhoneValid", 0);
		aq.id(R.id.tv_topbar_title).text("微信绑定");
		aq.id(R.id.iv_weixin_bind_img).image(GlobalApplication.spUtil.getString("HeadImg", ""));
		aq.id(R.id.tv_weixin_bind_nickname).text(GlobalApplication.spUtil.getString("NickName", ""));
		// A stored phone starting with "19" is shown as "暂无" instead of the number; the same rule
		// is repeated after an unbind.
		if(GlobalApplication.spUtil.getString("phone", "").startsWith("19")){
			aq.id(R.id.tv_weixin_bind_phone).text("暂无");
		}else{
			aq.id(R.id.tv_weixin_bind_phone).text(GlobalApplication.spUtil.getString("phone", ""));
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if ("http://m.service.example/api/AppAccount/AddUserAuthBind".equals(url)) {
			showToast("绑定成功！");
			// Uses the values captured in the OAuth callback, and the phone field is given OpenID.
			aq.id(R.id.iv_weixin_bind_img).image(HeadImg);
			aq.id(R.id.tv_weixin_bind_nickname).text(NickName);
			aq.id(R.id.tv_weixin_bind_phone).text(OpenID);
			aq.id(R.id.tv_weixin_bind_submit).text("已绑定");
			aq.id(R.id.tv_weixin_bind_submit).enabled(false);
		}else if ("http://m.service.example/api/AppAccount/GetUserAuthBind".equals(url)) {// 获取微信绑定信息
			// Any successful reply is treated as bound; with fastjson, getString on a missing key
			// yields null.
			JSONObject obj = JSON.parseObject(datas);
			aq.id(R.id.iv_weixin_bind_img).image(obj.getString("HeadImg"));
			aq.id(R.id.tv_weixin_bind_nickname).text(obj.getString("NickName"));
			aq.id(R.id.tv_weixin_bind_submit).text("已绑定");
			aq.id(R.id.tv_weixin_bind_submit).enabled(false);
		}else if ("http://m.service.example/api/AppAccount/DeleteUserAuthBind".equals(url)) {// 解绑微信
			showToast("解除绑定成功");
			// With PhoneValid 0 the account had no phone, so it is logged out. Otherwise the
			// cached profile is restored, the label is reset to "绑定" and the binding is fetched
			// again quietly.
			if(PhoneValid == 0){
				userLogout();
			}else{
				aq.id(R.id.iv_weixin_bind_img).image(GlobalApplication.spUtil.getString("HeadImg", ""));
				aq.id(R.id.tv_weixin_bind_nickname).text(GlobalApplication.spUtil.getString("NickName", ""));
				aq.id(R.id.tv_weixin_bind_submit).text("绑定");
				if(GlobalApplication.spUtil.getString("phone", "").startsWith("19")){
					aq.id(R.id.tv_weixin_bind_phone).text("暂无");
				}else{
					aq.id(R.id.tv_weixin_bind_phone).text(GlobalApplication.spUtil.getString("phone", ""));
				}
				getData(false);
			}
		}		
	}

	@Override
	protected void processError(String url, String error) {
		if ("http://m.service.example/api/AppAccount/AddUserAuthBind".equals(url)) {
			showToast(error);
		}else if ("http://m.service.example/api/AppAccount/GetUserAuthBind".equals(url)) {// 获取微信绑定信息
			aq.id(R.id.tv_weixin_bind_submit).text("绑定");
		}else{
			showToast(error);
		}
	}

	
	/**
	 * Time of the last accepted unbind tap, used only by gotoBind's 3000 ms check.
	 */
	private long myTime;
	/**
	 * 显示解除绑定的确认框
	 */
	private void showDialog(String title,String content,String sure,String cancle) {
		final View view = View.inflate(context, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(context, view, Gravity.CENTER, false,3);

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
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("BindType",3);
				ajaxOfPost("http://m.service.example/api/AppAccount/DeleteUserAuthBind", params,true);				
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
	/**
	 * Shows a progress dialog that outside touches can't close, then calls the app-wide logout.
	 * Both outcomes dismiss it on the UI thread, because the callback thread isn't assumed to be
	 * the main one.
	 */
	public void userLogout() {

		if (sound != null) {
			if (GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
		}

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.Are_logged_out));
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		GlobalApplication.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						GlobalApplication.getInstance().showToast("退出登录成功!");
						// Swaps in an empty UserThirdInfo, saves it and clears the cache before
						// any screen is refreshed.
						GlobalApplication.CURRENT_USER = new UserThirdInfo();
						GlobalApplication.spUtil.setUser(GlobalApplication.CURRENT_USER);
						GlobalApplication.mCache.clear();// 清除缓存
						GlobalApplication.spUtil.putBoolean("if_regist", false);

						// After logout UserID becomes 517 when SEX is "boy", and 518 for any other
						// value, including empty.
						if ("boy".equals(GlobalApplication.spUtil.getString("SEX", ""))) {
							GlobalApplication.spUtil.putLong("UserID", 517);
						} else {
							GlobalApplication.spUtil.putLong("UserID", 518);
						}
						GlobalApplication.spUtil.putString("NickName", "");
						GlobalApplication.spUtil.putString("HeadImg", "");
						GlobalApplication.getInstance().setUserName("");
						GlobalApplication.getInstance().setPassword("");
						MessageUnReadCount unReadCount = new MessageUnReadCount();
						unReadCount.messageUnRead = "0";
						EventBus.getDefault().post(unReadCount);
						// Each screen is reached through its static getter; the null checks skip
						// screens that are not alive.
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
						
						GlobalApplication.spUtil.putString("type", "-1");
						System.gc();
						// Moves the main tab host to the entertainment tab and checks its button,
						// then brings MainTabActivity forward and closes this screen.
						MainTabActivity.getMianTabActivity().mTabHost.setCurrentTabByTag(MainTabActivity.getMianTabActivity().ENTERTAINMENT);
						MainTabActivity.getMianTabActivity().mTabButtonGroup.check(R.id.home_tab_entertainment);
						startActivity(new Intent(WeiXinCertificationActivity.this, MainTabActivity.class));
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				// On failure only the dialog and a toast change; stored user data is left as it
				// was.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						GlobalApplication.getInstance().showToast("退出登录失败!");
					}
				});
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Needed so UMShareAPI can pass the WeChat authorization result to umAuthListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Runs in two stages: authorization, then getPlatformInfo inside onComplete, and only the
	 * inner success posts AddUserAuthBind. pd is shown in onStart and dismissed on every error,
	 * cancel or inner completion.
	 */
	UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			pd.setMessage("微信绑定中...");
			pd.show();
			Toast.makeText(WeiXinCertificationActivity.this.context, "授权开始", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			if (pd != null) {
				pd.dismiss();
			}
			Toast.makeText(WeiXinCertificationActivity.this.context, "授权错误", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			UMShareAPI.get(WeiXinCertificationActivity.this).getPlatformInfo(WeiXinCertificationActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {
					Toast.makeText(WeiXinCertificationActivity.this.context, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onError(SHARE_MEDIA platform, int action, Throwable t) {
					if (pd != null) {
						pd.dismiss();
					}
					Toast.makeText(WeiXinCertificationActivity.this.context, "获取平台数据错误", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform, int action) {
					if (pd != null) {
						pd.dismiss();
					}
					Toast.makeText(WeiXinCertificationActivity.this.context, "获取平台数据取消", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> info) {
					// 只记录字段名，不输出令牌等敏感值
					AbLogUtil.e(TAG, String.valueOf(info == null ? null : info.keySet()));
					if (pd != null) {
						pd.dismiss();
					}
					// A null info sends no request; the dialog is already dismissed, so the screen
					// is left unchanged.
					if (info != null) {
						OpenID = info.get("openid");
						HeadImg = info.get("profile_image_url");
						NickName = info.get("screen_name");
						unionid = info.get("unionid");
						
						// Spaces are stripped from the image URL, and an empty image or nickname
						// becomes "" so null is not put into the request.
						HeadImg = StringUtil.removeSpace(HeadImg);
						if (StringUtil.empty(HeadImg)) {
							HeadImg = "";
						}
						if (StringUtil.empty(NickName)) {
							NickName = "";
						}

						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("BindType",3);
						params.put("OpenID", OpenID);
						params.put("NickName", NickName);
						params.put("HeadImg", HeadImg);
						// unionid is put into the map unchecked and may be null.
						params.put("UnionID",unionid);
						
						ajaxOfPost("http://m.service.example/api/AppAccount/AddUserAuthBind", params,true);
					}
				}
			});

		}
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			if (pd != null) {
				pd.dismiss();
			}
			Toast.makeText(WeiXinCertificationActivity.this.context, "授权取消", Toast.LENGTH_SHORT).show();
		}
	};


}
