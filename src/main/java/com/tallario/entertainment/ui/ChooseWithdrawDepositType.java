/*
 * Lets the user pick a withdrawal method and, for the first method, asks the server whether the
 * user's required verification is complete before opening the withdrawal screen. The two selection
 * handlers set chooseType and swap the checkbox backgrounds. gotoSubmit reads chooseType and
 * either shows a toast or sends a GET request, throttled by myTime. The reply arrives in
 * processSuccess, which opens WXWithdrawDepositActivity or a dialog leading to NewTaskActivity.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class ChooseWithdrawDepositType extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the activity is not the task root but was started as the launcher's main entry, it
		// finishes at once instead of stacking a second copy over the existing task.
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

		setContentView(R.layout.activity_choose_withdraw_deposition_type);

		init();
	}

	/**
	 * Both are bound in init, which must run before either selection handler swaps their
	 * backgrounds.
	 */
	private CheckBox cb_weixin, cb_unionpay;

	/**
	 * Is -1 while nothing is picked, 0 for the first option and 1 for the second; any other value
	 * makes gotoSubmit do nothing.
	 */
	private int chooseType = -1;

	private void init() {
		aq.id(R.id.tv_topbar_title).text("选择提现方式");

		cb_weixin = (CheckBox) findViewById(R.id.cb_weixin);
		cb_unionpay = (CheckBox) findViewById(R.id.cb_zhifubao);
	}

	public void gotoSubmit(View v) {
		switch (chooseType) {
		case -1:
			showToast("请选择提现方式");
			break;
		case 0:
			// Ignores a click within 3000 ms of the last request sent: with myTime 10000 and the
			// clock at 12500, the difference is 2500, so no request goes out.
			if (System.currentTimeMillis() - myTime > 3000) {
				myTime = System.currentTimeMillis();
				Map<String, Object> params = new HashMap<String, Object>();
				// Falls back to 0 when no user id is stored.
				params.put("UserId", GlobalApplication.spUtil.getLong(
						"UserID", 0L));
				ajaxOfGet("https://m.service.example/api/AppUserInfo/IsUserMission",
						params, false);
			}
			break;
		case 1:
			showToast("升级中······");
			break;
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (url.startsWith("https://m.service.example/api/AppUserInfo/IsUserMission")) {
			// Boolean.parseBoolean is true only for "true", ignoring case, so any other body,
			// including null, is treated as not verified.
			if (Boolean.parseBoolean(datas)) {
				openActivity(WXWithdrawDepositActivity.class);
			} else {
				showDialog("提示", "请先完成手机、微信和实名认证！", "去完成", "取消");
			}
		}
	}

	public void gotoChooseWX(View v) {
		chooseType = 0;
		cb_weixin.setBackgroundResource(R.drawable.ic_address_sel);
		cb_unionpay.setBackgroundResource(R.drawable.ic_address_nor);
	}

	public void gotoChooseUnionpay(View v) {
		chooseType = 1;
		cb_unionpay.setBackgroundResource(R.drawable.ic_address_sel);
		cb_weixin.setBackgroundResource(R.drawable.ic_address_nor);
	}

	/**
	 * Starts at 0, so the first click always passes the 3000 ms throttle in gotoSubmit.
	 */
	private long myTime;

	private void showDialog(String title, String content, String sure,
			String cancle) {
		View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy,
				null);
		// Declared final so both click listeners below can dismiss the same dialog.
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view
				.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view
				.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view
				.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the task screen and then dismisses the dialog; cancel only dismisses it.
				openActivity(NewTaskActivity.class);
				dialog.dismiss();
			}
		});
		tv_dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
