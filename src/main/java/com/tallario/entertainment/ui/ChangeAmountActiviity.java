/*
 * Converts the user's flowers into money. On start it fetches the fee rate, and only after that
 * succeeds does it fetch the price per flower; it then shows the most that the "flower_sum" extra
 * can buy. As the user types a count, the text watcher recomputes the net payout from the shared
 * rate and url_price fields and stores it in last_price. Submitting first asks the server whether
 * a payment password is set, and only a true answer leads to gotosub, which sends the exchange. A
 * successful exchange opens the record screen and closes this one.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 情花兑换
 *
 */
public class ChangeAmountActiviity extends BaseActivity {

	private EditText et_change_amout_pass_world,et_change_amount_flower_count;
	/**
	 * Set only by the text watcher's calculation branch; gotosub sends it as ExchangeMoney.
	 */
	private double last_price;
	private TextView tv_change_amount_account_balance,tv_change_amount_fei;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 已有任务栈时，从启动器再次进入直接关闭，避免重复创建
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
		setContentView(R.layout.activity_change_amount);
		init();
		getData();
	}

	private void init() {
		aq.id(R.id.tv_topbar_title).text("情花兑换");
		et_change_amout_pass_world = (EditText) findViewById(R.id.et_change_amout_pass_world);
		et_change_amount_flower_count = (EditText) findViewById(R.id.et_change_amount_flower_count);
		tv_change_amount_account_balance = (TextView) findViewById(R.id.tv_change_amount_account_balance);
		tv_change_amount_fei = (TextView) findViewById(R.id.tv_change_amount_rate);

		aq.id(R.id.tv_flower_count).text(getIntent().getStringExtra("flower_sum")+"朵");
		
		
		// Recomputes the payout on every edit: fee = count × rate, net = count − fee, payout = net
		// × url_price passed through StringUtil.getTwoNum. For example, 100 flowers at a rate of
		// 0.05 and a price of 0.1 give a fee of about 5, a net of 95 and about 9.5 before
		// getTwoNum.
		et_change_amount_flower_count.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A count of zero empties the field. That edit fires this listener again with
				// empty text, which lands in the last branch and shows ￥0.00.
				if (StringUtil.notEmpty(s.toString())&&Integer.parseInt(s.toString().trim())==0) {
					et_change_amount_flower_count.setText("");
					aq.id(tv_change_amount_account_balance).text("￥0.00");
				} else if(s.length()>0) {
					// url_price stays 0 until the price response arrives, so no payout is computed
					// before then; the user only sees a toast.
					if (0.0F == url_price) {
						showToast("数据加载失败！");
						return;
					}
					BigDecimal de_flower = new BigDecimal(Float.parseFloat(s.toString()));
					BigDecimal de_rate = new BigDecimal(rate);
					BigDecimal de_price = new BigDecimal(url_price);
					BigDecimal de_fee = new BigDecimal(de_flower.multiply(de_rate).doubleValue());
					BigDecimal de_net = new BigDecimal(de_flower.subtract(de_fee).doubleValue());
					last_price = StringUtil.getTwoNum(new BigDecimal(de_net.multiply(de_price).doubleValue()).doubleValue());
					aq.id(tv_change_amount_account_balance).text("￥"+last_price); 
					aq.id(tv_change_amount_account_balance).textColor(getResources().getColor(R.color.them_color));
				} else {
					aq.id(tv_change_amount_account_balance).text("￥0.00");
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
		
		// Returning false from onCreateActionMode stops the text-selection action mode from
		// starting, so no copy, cut or paste menu appears for this field. The password field below
		// gets the same callback.
		et_change_amount_flower_count.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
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
		
		
		et_change_amout_pass_world.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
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
	}

	
	public void gotoRecord(View v) {
		openActivity(FlowerRecordActivity.class);
	}
	
	/**
	 * Both start at 0 and are filled only by processSuccess.
	 */
	private float rate;
	private float url_price;
	
	/**
	 * Starts the chain that sets rate before url_price, because the price request is sent only
	 * from the rate response.
	 */
	private void getData() {
		ajaxOfGet("http://m.app.example/api/AppUserInfo/ExchangeRate", null, false);
	}
	
	@Override
	protected void processSuccess(String url, String datas) {
		/**
		 * 获取手续费比例
		 */
		if(url.startsWith("http://m.app.example/api/AppUserInfo/ExchangeRate")){
			// The response body is parsed as a bare float fraction and shown multiplied by 100 as
			// a percent.
			rate = Float.parseFloat(datas);
			aq.id(tv_change_amount_fei).text(rate*100.0F+"%");
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("Type", 3);
			ajaxOfGet("http://m.app.example/api/AppUserInfo/GetPrice", params, false);
		} else if (url.startsWith("http://m.app.example/api/AppUserInfo/GetPrice")) {
			/**
			 * 获取兑换的元
			 */
			url_price = Float.parseFloat(datas);
			// Applies the same fee and net steps as the text watcher to the whole "flower_sum"
			// extra. Unlike the watcher, this result is not passed through getTwoNum and is not
			// stored in last_price.
			BigDecimal de_flower = new BigDecimal(Float.parseFloat(getIntent().getStringExtra("flower_sum")));
			BigDecimal de_rate = new BigDecimal(rate);
			BigDecimal de_price = new BigDecimal(url_price);
			
			BigDecimal de_fee = new BigDecimal(de_flower.multiply(de_rate).doubleValue());
			BigDecimal de_net = new BigDecimal(de_flower.subtract(de_fee).doubleValue());
			
			double max_change_price = de_net.multiply(de_price).doubleValue();
			aq.id(tv_change_amount_account_balance).text("最多可兑换"+max_change_price+"元");   //最多可兑换的钱 -- 元
			aq.id(tv_change_amount_account_balance).textColor(getResources().getColor(R.color.text_color_gray));
		} else if("http://m.app.example/api/AppUserInfo/Exchange".equals(url)){
			/**
			 * 提交
			 */
			showToast("兑换成功");
			openActivity(FlowerRecordActivity.class);
			finish();
		} else if ("http://m.app.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
			// The reply is read as comma-separated text whose second field is parsed as a boolean.
			// True means a payment password exists and the exchange proceeds; anything else offers
			// a dialog to set one.
			if (StringUtil.notEmpty(datas)) {
				String str[] = datas.split(",");
				if (Boolean.parseBoolean(str[1])) {
					gotosub();
				} else {
					showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？","设置","取消");
				}
			}
		}
	}
	
	@Override
	protected void processError(String url, String error) {
		if(url.startsWith("http://m.app.example/api/AppUserInfo/ExchangeRate")){
			showToast(error);
		}else if(url.startsWith("http://m.app.example/api/AppUserInfo/GetPrice")){
			showToast(error);
		}else if("http://m.app.example/api/AppUserInfo/Exchange".equals(url)){
			showToast(error);
		} else if("http://m.app.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
			showToast(error);
		}
	}

	
	private void getIsSeetingPW() {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("userId",GlobalApplication.spUtil.getLong("UserID", 0L));
		ajaxOfPost("http://m.app.example/api/AppUserInfo/GetUserPayPwd", params, false);
	}
	
	/**
	 * 提交按钮点击事件
	 */
	public void gotoSubmit(View v) {
		// Submitting never sends the exchange directly: it first checks for a payment password,
		// and processSuccess continues to gotosub.
		getIsSeetingPW();
	}
	
	
	/**
	 * Validates the count and then the password, and only toasts when either is empty.
	 * ExchangeAmount is the gross count times url_price, before the fee, while ExchangeMoney is
	 * the fee-adjusted last_price.
	 */
	private void gotosub() {
		String change_account = et_change_amount_flower_count.getText().toString().trim();
		String passworld = et_change_amout_pass_world.getText().toString().trim();
		if (StringUtil.empty(change_account)) {
			showToast("兑换数量不能为空！");
		} else if(StringUtil.empty(passworld)){
			showToast("密码不能为空！");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
			params.put("ExchangeCount", change_account);
			params.put("ExchangeAmount", Float.parseFloat(change_account)*url_price);
			params.put("ExchangeMoney", last_price);
			params.put("PayPassword", passworld);
			ajaxOfPost("http://m.app.example/api/AppUserInfo/Exchange", params, true);
			// Flags MyselfActivity to refresh when an instance exists. The flag is set as soon as
			// the request is sent, before its outcome is known.
			if (MyselfActivity.getMyselfActivity()!=null) {
				MyselfActivity.getMyselfActivity().isRefresh = true;
			}
		}
	}
}
