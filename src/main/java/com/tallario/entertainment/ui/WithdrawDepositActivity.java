/*
 * Shows the balance withdrawal form. On creation it requests a preview from the server, and
 * paraseData fills in the bank card, the maximum-amount hint and the fee from the reply. A text
 * watcher then recomputes the net amount each time the user types. The fields TakeReal, last_price
 * and bankcardEntity are shared between the preview parsing, the watcher, event-bus card selection
 * and gotoSubmit. Server replies for both requests are dispatched by URL in processSuccess and
 * processError.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.BankcardEntity;
import com.tallario.entertainment.entity.WithdrawDepositEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 余额提现
 */
public class WithdrawDepositActivity extends EventBusActivity {
	private RoundImageView riv_bank_img;
	private TextView tv_bank_name, tv_bank_name_num, tv_fee, tv_real_money;
	private EditText et_max_withdraw_preview, et_withdraw_preview_pay_psdWor;
	private BankcardEntity bankcardEntity;
	private WithdrawDepositEntity withdrawDepositEntity;
	/**
	 * Fee as a fraction of the amount, such as 0.02. It is set only by paraseData, so it stays 0
	 * until the preview arrives, and amounts typed before then show no fee.
	 */
	private double TakeReal;// 百分比
	/**
	 * Net amount computed by the text watcher; gotoSubmit sends this value as Money, not the typed
	 * text.
	 */
	private double last_price;// 实际到账

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When a launcher MAIN intent reaches an activity that is not the task root, it finishes
		// instead of stacking another copy on the existing task.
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
		setContentView(R.layout.activity_withdraw_preview);
		init();
		getData();
	}

	private void init() {
		aq.id(R.id.tv_topbar_title).text("余额提现");
		et_max_withdraw_preview = (EditText) findViewById(R.id.et_max_withdraw_preview);
		et_withdraw_preview_pay_psdWor = (EditText) findViewById(R.id.et_withdraw_preview_pay_psdWor);
		riv_bank_img = (RoundImageView) findViewById(R.id.riv_bank_img);

		tv_fee = (TextView) findViewById(R.id.tv_fee);
		tv_real_money = (TextView) findViewById(R.id.tv_real_money);

		et_max_withdraw_preview.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					try {
						// Net amount is the input minus input times TakeReal, rounded by
						// getTwoNum. For example, 100 with TakeReal 0.02 gives 100 - 2 = 98.
						last_price = StringUtil.getTwoNum(Double.parseDouble(s
								.toString().trim())
								- (Double.parseDouble(s.toString().trim()) * TakeReal));
						aq.id(
								tv_real_money)
								.text("￥" + last_price);
					} catch (NumberFormatException e) {
						// Input such as "." fails to parse; resetting last_price keeps a stale
						// amount from being submitted.
						last_price = 0;
						aq.id(tv_real_money).text("￥0.00");
					}
				} else {
					aq.id(tv_real_money).text("￥0.00");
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

	}

	public void gotoChooseBank(View view) {
		// Card management needs the preview entity, which is null until Page_Index succeeds with a
		// parseable body.
		if (withdrawDepositEntity == null) {
			showToast("数据加载失败！");
		} else {
			Intent intent = new Intent(this, BankcardMgrActivity.class);
			intent.putExtra("withdrawPreviewEntity", withdrawDepositEntity);
			startActivity(intent);
		}
	}

	/**
	 * 提交申请
	 * 
	 * @param view
	 */
	public void gotoSubmit(View view) {
		// The checks run in order (card, then amount, then password), and the first failure stops
		// with a toast before any request is made.
		if (bankcardEntity == null) {
			showToast("请选择银行卡！");
			return;
		}
		String blance = et_max_withdraw_preview.getText().toString().trim();
		String pwd = et_withdraw_preview_pay_psdWor.getText().toString().trim();

		if (StringUtil.empty(blance)) {
			showToast("请输入提现金额！");
			return;
		}
		if (StringUtil.empty(pwd)) {
			showToast("请输入支付密码！");
			return;
		}

		Map<String, Object> params = new HashMap<>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("PayPwd", pwd);
		// This is the net amount after the fee, taken from the watcher's last computation.
		params.put("Money", last_price);
		params.put("SelectBank", bankcardEntity.Id);
		params.put("Remark", "");
		ajaxOfPost("http://m.app.example/api/AppUserTakeMoney/TakeMoney", params, true);
	}

	/**
	 * Replaces the selected card. It re-shows the card views that paraseData hides when the list
	 * is empty, and clears the placeholder text.
	 */
	public void onEventMainThread(BankcardEntity ben) {
		if (ben != null) {
			this.bankcardEntity = ben;
			aq.id(R.id.riv_bank_img).visible();
			aq.id(R.id.tv_bank_name).visible();
			aq.id(R.id.tv_bank_name_num).visible();
			aq.id(R.id.tv_back).text("");

			// A card without an image source falls back to the bundled credit-card drawable.
			if (StringUtil.empty(ben.BankImgSrc)) {
				riv_bank_img.setImageDrawable(getResources().getDrawable(
						R.drawable.app_creditcard));
			} else {
				aq.id(R.id.riv_bank_img).image(ben.BankImgSrc);
			}
			aq.id(R.id.tv_bank_name).text(ben.BankName);
			aq.id(R.id.tv_bank_name_num)
					.text("尾号"
							+ StringUtil.getLastFourChar(ben.CartId) + ben.BankType);

		}

	}

	/**
	 * 申请提现预览接口
	 */

	public void getData() {
		Map<String, Object> params = new HashMap<>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfPost("http://m.app.example/api/AppUserTakeMoney/Page_Index", params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if ("http://m.app.example/api/AppUserTakeMoney/Page_Index".equals(url)) {
			withdrawDepositEntity = JSON.parseObject(datas,
					WithdrawDepositEntity.class);
			// If parsing yields null, paraseData is skipped and withdrawDepositEntity stays null,
			// so gotoChooseBank reports a load failure.
			if (withdrawDepositEntity != null) {
				paraseData();
			}
		} else if ("http://m.app.example/api/AppUserTakeMoney/TakeMoney".equals(url)) {

			showToast("申请提现成功！");
			finish();
		}
	}

	@Override
	protected void processError(String url, String error) {

		if ("http://m.app.example/api/AppUserTakeMoney/Page_Index".equals(url)) {
			showToast(error);
		} else if ("http://m.app.example/api/AppUserTakeMoney/TakeMoney".equals(url)) {
			showToast(error);
		}

	}

	/**
	 * 解析及赋值
	 * */
	private void paraseData() {
		// The rate is stored first so that the watcher and the maximum computation below both use
		// it.
		TakeReal = withdrawDepositEntity.TakeReal;
		// With no cards, bankcardEntity stays null, so gotoSubmit asks the user to choose a card.
		if (CollectionUtils.isEmpty(withdrawDepositEntity.BankList)) {
			aq.id(R.id.riv_bank_img).gone();
			aq.id(R.id.tv_bank_name).gone();
			aq.id(R.id.tv_bank_name_num).gone();
			aq.id(R.id.tv_back).text("选择银行卡");
		} else {
			if (StringUtil.empty(withdrawDepositEntity.BankList.get(0).BankImgSrc)) {
				riv_bank_img.setImageDrawable(getResources().getDrawable(
						R.drawable.app_creditcard));
			} else {
				aq.id(R.id.riv_bank_img).image(
						withdrawDepositEntity.BankList.get(0).BankImgSrc);
			}
			aq.id(R.id.tv_bank_name).text(
					withdrawDepositEntity.BankList.get(0).BankName);
			aq.id(R.id.tv_bank_name_num)
							.text("尾号"
									+ StringUtil
											.getLastFourChar(withdrawDepositEntity.BankList
													.get(0).CartId)
									+ withdrawDepositEntity.BankList.get(0).BankType);
			// The first listed card becomes the default selection until an event delivers another.
			this.bankcardEntity = withdrawDepositEntity.BankList.get(0);
		}
		et_max_withdraw_preview.setHint("最大可提现金额"
				+ withdrawDepositEntity.Model.Balance);
		// Maximum net amount is the balance minus the fee. For example, Balance 500 with TakeReal
		// 0.01 gives 500 - 5 = 495.
		double real_money = withdrawDepositEntity.Model.Balance
				- TakeReal * withdrawDepositEntity.Model.Balance;
		tv_real_money.setText("最大实到金额"+StringUtil.getTwoNum(real_money));
		// The fraction is shown as a percentage, so 0.01 displays as "1.0%".
		aq.id(tv_fee).text(TakeReal * 100 + "%");
	}
}
