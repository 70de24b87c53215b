/*
 * Shows the details of one withdrawal record. On creation it posts the record id taken from the
 * launching intent, and processSuccess parses the JSON reply. It then sets the progress indicator
 * according to ProcessState and fills in the amount, request time, net amount with fee, order
 * number and bank. Error replies for that request are shown as a toast.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现详情
 * */
public class WithdrawDepositInfoActivity extends BaseActivity {

	private EditText et_email;
	private View v_att_second;

	private ImageView iv_att_end;
	private TextView tv_att_end;
	private TextView tv_balance_counts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			if (mainIntent != null) {
				String action = mainIntent.getAction();
				if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_withdraw_deposit_info);
		init();
		getData();
	}

	private void init() {
		aq.id(R.id.tv_topbar_title).text("提现详情");
		et_email = (EditText) findViewById(R.id.et_email);
		iv_att_end = (ImageView) findViewById(R.id.iv_att_end);
		tv_att_end = (TextView) findViewById(R.id.tv_att_end);
		tv_balance_counts = (TextView) findViewById(R.id.tv_balance_counts);
		v_att_second = findViewById(R.id.v_att_second);
	}

	public void getData() {
		Map<String, Object> params = new HashMap<>();
		// The record id comes from the "id" extra; if the extra is missing, 0 is sent.
		params.put("Id", getIntent().getIntExtra("id", 0));
		ajaxOfPost("http://m.app.example/api/AppUserInfo/BillMoneyDetails", params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if ("http://m.app.example/api/AppUserInfo/BillMoneyDetails".equals(url)) {
			JSONObject jsonPare = JSON.parseObject(datas);
			if (jsonPare != null) {
				// fastjson returns 0 for a missing key here, so a reply without ProcessState is
				// displayed as state 0. Values other than 0, 1 and 2 leave the progress views as
				// laid out.
				int ProcessState = jsonPare.getIntValue("ProcessState");
				// Every handled state writes CreateTime into both step dates; the states differ
				// only in how the final step and the progress bar are styled.
				if (ProcessState == 0) {
					aq.id(R.id.tv_withdraw_deposit_date_process1).text(
							jsonPare.getString("CreateTime"));
					aq.id(R.id.tv_withdraw_deposit_date_process2).text(
							jsonPare.getString("CreateTime"));
				} else if (1 == ProcessState) {
					aq.id(R.id.tv_withdraw_deposit_date_process1).text(
							jsonPare.getString("CreateTime"));
					aq.id(R.id.tv_withdraw_deposit_date_process2).text(
							jsonPare.getString("CreateTime"));
					iv_att_end.setImageDrawable(getResources().getDrawable(
							R.drawable.att_end_true));
					tv_att_end.setTextColor(getResources().getColor(
							R.color.them_color));
					v_att_second.setBackgroundColor(getResources().getColor(
							R.color.them_color));

				} else if (2 == ProcessState) { // 失败
					aq.id(R.id.tv_withdraw_deposit_date_process1).text(
							jsonPare.getString("CreateTime"));
					aq.id(R.id.tv_withdraw_deposit_date_process2).text(
							jsonPare.getString("CreateTime"));
					aq.id(R.id.tv_att_end).text("提现失败");
					aq.id(R.id.iv_att_second).image(
							String.valueOf(R.drawable.att_second_true));
					aq.id(R.id.iv_att_end).image(
							String.valueOf(R.drawable.att_end_true));
					v_att_second.setBackgroundColor(getResources().getColor(
							R.color.them_color));//设置进度条颜色
				}

				aq.id(R.id.tv_count_my_blance).text(
						"-" + jsonPare.getString("Amount"));// 提现总金额
				aq.id(R.id.tv_create_time_infos).text(
						jsonPare.getString("CreateTime"));// 申请时间
				// The net amount is wrapped in a font tag so it renders coloured. The fee is
				// appended as a parsed double, so a value of "2" prints as "2.0%".
				String counts = "<font color='#ff809e'>" + "￥"
						+ jsonPare.getString("FactAmount") + "</font> "
						+ "( 每笔扣除"
						+ Double.parseDouble(jsonPare.getString("TakeReal"))
						+ "%的手续费 )";
				// Html.fromHtml turns the font tag into a coloured span; the SPANNABLE buffer type
				// keeps that styling.
				tv_balance_counts
						.setText(Html.fromHtml(counts), TextView.BufferType.SPANNABLE);// 到账金额
				aq.id(R.id.tv_account_infos).text(
						jsonPare.getString("OrderNo")); // 订单号
				aq.id(R.id.tv_bank_name).text(jsonPare.getString("BankName"));// 银行卡名称
				aq.id(R.id.riv_bank_img).image(jsonPare.getString("BankImg"));
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		if ("http://m.app.example/api/AppUserInfo/BillMoneyDetails".equals(url)) {
			showToast(error);
		}
	}
}
