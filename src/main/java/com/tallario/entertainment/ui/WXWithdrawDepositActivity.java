/*
 * Shows a form for withdrawing balance to a bound WeChat account and submits the withdrawal
 * request. onCreate loads the page data (fee rate, balance and bound account) through getData.
 * processSuccess sends each reply to the right handler by its URL, and the first reply fills the
 * screen. Submitting takes two steps: the button handler first asks the server whether a payment
 * password exists, and only a true answer leads to the private gotoSubmit. That method validates
 * the input and posts the withdrawal with the OpenID and BankUser taken from the page data, so it
 * relies on that first reply having arrived.
 */
package com.tallario.entertainment.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.HashMap;
import java.util.Map;

public class WXWithdrawDepositActivity extends EventBusActivity {

	private TextView tv_real_money, tv_bank_name, tv_bank_name_num, tv_fee;
	private EditText et_max_withdraw_preview, et_withdraw_preview_pay_psdWor;
	private RoundImageView riv_bank_img;
	/**
	 * TakeReal is used as a fraction of Balance to work out the fee, Balance is the largest amount
	 * that can be withdrawn, and last_price holds the last typed amount as returned by getTwoNum.
	 */
	private double TakeReal, Balance, last_price;
	BaseActivity.CashierInputFilter filter;
	/**
	 * Filled by paraseData from UserAuthBind and sent with the withdrawal; both stay null until
	 * the page data has loaded.
	 */
	private String OpenID, BankUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_withdraw_preview);
		init();
		getData();
	}
	
	private void init() {
		aq.id(R.id.tv_topbar_title).text("微信提现");
		et_max_withdraw_preview = (EditText) findViewById(R.id.et_wx_max_withdraw_preview);
		et_withdraw_preview_pay_psdWor = (EditText) findViewById(R.id.et_wx_withdraw_preview_pay_psdWor);
		riv_bank_img = (RoundImageView) findViewById(R.id.riv_bank_img);
		tv_fee = (TextView) findViewById(R.id.tv_fee);
		tv_real_money = (TextView) findViewById(R.id.tv_real_money);
		
		// Kept as a field so paraseData can later set its MAX_VALUE to the loaded balance.
		filter = new BaseActivity.CashierInputFilter();
		InputFilter[] filters = {filter};  
		et_max_withdraw_preview.setFilters(filters);  
		et_max_withdraw_preview.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Skips updates while the text ends with a decimal point, for example "12.", so a
				// half-typed number leaves the last shown amount in place.
				if (!(s.toString().contains(".") && ".".equals(s.toString().substring(s.length() - 1, s.length())))) {
					if (StringUtil.notEmpty(s.toString().trim())) {
						// A zero entry such as "0" or "0.00" is cleared. That setText fires this
						// watcher again with empty text, which takes the outer else branch and
						// shows ￥0.00.
						if (Double.parseDouble(s.toString().trim()) == 0.00) {
							et_max_withdraw_preview.setText("");
							aq.id(tv_real_money).text("￥0.00");
						} else if (s.toString().trim().length() > 0) {
							last_price = StringUtil.getTwoNum(Double.parseDouble(s.toString().trim()));
							aq.id(tv_real_money).text("￥" + last_price);
						} else {
							aq.id(tv_real_money).text("￥0.00");
						}
					} else {
						aq.id(tv_real_money).text("￥0.00");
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
		// Returning false from onCreateActionMode stops the text-selection action mode from
		// starting, so no copy or paste menu appears on the amount field. The password field below
		// gets the same treatment.
		et_max_withdraw_preview.setCustomSelectionActionModeCallback(new ActionMode.Callback() {  
			  
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {  
                return false;  
            }  
  
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {  
                return false;  
            }  
  
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {  
                return false;  
            }  
  
            public void onDestroyActionMode(ActionMode mode) {  
  
            }  
        });
		
		et_withdraw_preview_pay_psdWor.setCustomSelectionActionModeCallback(new ActionMode.Callback() {  
			  
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {  
                return false;  
            }  
  
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {  
                return false;  
            }  
  
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {  
                return false;  
            }  
  
            public void onDestroyActionMode(ActionMode mode) {  
  
            }  
        });
	}

	/**
	 * 获取是否设置了支付密码 true为已设置
	 */
	private void getIsSeetingPW() {
		Map<String, Object> params = new HashMap<String, Object>();
		// If no UserID is stored, getLong falls back to 0.
		params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfPost("https://m.shop.example/api/AppUserInfo/GetUserPayPwd", params, false);
	}

	/**
	 * Only starts the password check. The withdrawal itself is posted from processSuccess once the
	 * server reports that a password is set.
	 */
	public void gotoSubmit(View view) {
		getIsSeetingPW();
	}
	
	private void gotoSubmit() {
		String blance = et_max_withdraw_preview.getText().toString().trim();
		String pwd = et_withdraw_preview_pay_psdWor.getText().toString().trim();
		if (StringUtil.empty(blance)) {
			showToast("请输入提现金额！");
			return;
		}  else if (1.00 >= Double.parseDouble(blance)) {
			showToast("提现金额必须大于1");
			return;
		} else if (StringUtil.empty(pwd)) {
			showToast("请输入支付密码！");
			return;
		}
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("OpenID", OpenID);
		params.put("TakeWay", 2);
		params.put("BankUser", BankUser);
		params.put("PayPwd", pwd);
		params.put("Amount", blance);
		ajaxOfPost("https://m.shop.example/api/AppUserTakeMoney/AddWXTakeMoneyRecord", params, true);
		// Sets isRefresh on the live MyselfActivity instance, if there is one, as soon as the
		// request is issued rather than when it succeeds.
		if (MyselfActivity.getMyselfActivity() != null) {
			MyselfActivity.getMyselfActivity().isRefresh = true;
		}
	}

	public void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfPost("https://m.shop.example/api/AppUserTakeMoney/WXPage_Index", params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Each request is told apart only by its URL, so these strings must match the ones passed
		// to ajaxOfPost exactly.
		if ("https://m.shop.example/api/AppUserTakeMoney/WXPage_Index".equals(url)) {
			if (StringUtil.notEmpty(datas)) {
				JSONObject object =  JSON.parseObject(datas);
				paraseData(object);
			}
		} else if ("https://m.shop.example/api/AppUserTakeMoney/AddWXTakeMoneyRecord".equals(url)) {
			showToast("申请提现成功！");
			// The screen closes after the success toast, so the form is not reused for a second
			// request.
			finish();
		} else if ("https://m.shop.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
			if (StringUtil.notEmpty(datas)) {
				// The reply is split on commas and its second field is read. Boolean.parseBoolean
				// returns true only for "true" in any letter case, so any other text opens the
				// set-password dialog.
				boolean isOpenPW = Boolean.parseBoolean(datas.split(",")[1]);
				if (isOpenPW) {
					gotoSubmit();
				} else {
					showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
				}
			}

		}
	}

	@Override
	protected void processError(String url, String error) {
		// For each of the three known URLs the error text is simply shown; replies for any other
		// URL are ignored.
		if ("https://m.shop.example/api/AppUserTakeMoney/WXPage_Index".equals(url)) {
			showToast(error);
		} else if ("https://m.shop.example/api/AppUserTakeMoney/AddWXTakeMoneyRecord".equals(url)) {
			showToast(error);
		} else if ("https://m.shop.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
			showToast(error);
		}

	}
	
	/**
	 * Model, UserAuthBind and UserInfo arrive as JSON strings nested inside the reply, so each one
	 * is parsed a second time before its fields are read.
	 */
	private void paraseData(JSONObject jsonObject) {
		this.TakeReal = jsonObject.getDouble("TakeReal");
		String Model = jsonObject.getString("Model");
		JSONObject json = JSON.parseObject(Model);
		this.Balance = json.getDouble("Balance");
		String UserAuthBind = jsonObject.getString("UserAuthBind");
		JSONObject userAuthBindlJson = JSON.parseObject(UserAuthBind);
		
		this.OpenID = userAuthBindlJson.getString("OpenID");
		this.BankUser = userAuthBindlJson.getString("NickName");
		aq.id(R.id.iv_weixin_bind_img).image(userAuthBindlJson.getString("HeadImg"));
		aq.id(R.id.tv_weixin_bind_nickname).text(userAuthBindlJson.getString("NickName"));
		String UserInfo = jsonObject.getString("UserInfo");
		JSONObject userInfolJson = JSON.parseObject(UserInfo);
		aq.id(R.id.tv_weixin_bind_phone).text(userInfolJson.getString("Phone"));
		
		et_max_withdraw_preview.setHint("最大可提现金额" + Balance);
		
		aq.id(R.id.tv_real_money2).text(String.valueOf(Balance));
		// Passes the balance to the input filter so the amount field is bounded by it.
		filter.MAX_VALUE = Balance;
		// Worked example: Balance 200 and TakeReal 0.01 give 200 - 2 = 198 as the largest amount
		// received, and the fee line shows 1.0%.
		double realMoney = Balance - this.TakeReal * Balance;
		tv_real_money.setText("最大实到金额" + StringUtil.getTwoNum(realMoney));
		aq.id(this.tv_fee).text(this.TakeReal * 100 + "%");
		
	}
}
