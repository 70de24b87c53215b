/*
 * Shows the account details of the logged-in user. onCreate fills the nickname and phone from
 * stored login data, then getData asks the server for the user-centre record. processSuccess
 * parses that record into UserVIP and overwrites every label. processError only shows the error
 * text, so the stored values stay on screen.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.UserVIP;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 账号信息: the logged-in user's account (ID, nickname, bound phone, certifications).
 * Opened from MySeettingActivity and from account notices in MessageNotifyActivity.
 */
public class AccountInfoActivity extends BaseActivity {

	private static final String URL_USER_CENTER = "http://m.service.example/api/AppUserInfo/UserCenterInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relaunched from the launcher while a task already exists: close instead of stacking a new instance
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
		setContentView(R.layout.activity_account_info);
		aq.id(R.id.tv_topbar_title).text("账号信息");
		// shown at once from the local login data, completed by the server reply
		aq.id(R.id.tv_account_nick_name).text(GlobalApplication.spUtil.getString("NickName", ""));
		aq.id(R.id.tv_account_phone).text(GlobalApplication.spUtil.getString("phone", ""));
		getData();
	}

	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The parameter key here is "UserId", unlike the "UserID" key read from storage.
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfGet(URL_USER_CENTER, params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (url.startsWith(URL_USER_CENTER)) {
			// An empty body becomes null without being parsed; null from either path shows the
			// load-error toast and leaves the stored values on screen.
			UserVIP user = StringUtil.empty(datas) ? null : JSON.parseObject(datas, UserVIP.class);
			if (user == null) {
				showToast("数据加载错误");
				return;
			}
			aq.id(R.id.tv_account_id).text(user.LoveId);
			aq.id(R.id.tv_account_nick_name).text(user.NickName);
			// An empty phone number shows as not bound and replaces the stored number set in
			// onCreate.
			aq.id(R.id.tv_account_phone).text(StringUtil.empty(user.PhoneNum) ? "未绑定" : user.PhoneNum);
			// The flags use different codes: phone counts as certified at 1, email and real name
			// only at 2, and any other value shows not certified.
			aq.id(R.id.tv_account_phone_valid).text(user.PhoneValid == 1 ? "已认证" : "未认证");
			aq.id(R.id.tv_account_email_valid).text(user.EmailValid == 2 ? "已认证" : "未认证");
			aq.id(R.id.tv_account_weixin_valid).text(user.WeiXinValid ? "已绑定" : "未绑定");
			aq.id(R.id.tv_account_realname_valid).text(user.CardIdValid == 2 ? "已认证" : "未认证");
			aq.id(R.id.tv_account_city).text(user.RegIpCity);
		}
	}

	@Override
	protected void processError(String url, String error) {
		if (url.startsWith(URL_USER_CENTER)) {
			showToast(error);
		}
	}
}
