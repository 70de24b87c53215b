/*
 * Lets the user pay for the order named by the "ordernum" intent extra, either from their account
 * balance or through one of two external payment channels. On creation, getData loads the order
 * total, the user's balance and whether a pay password exists. processSuccess tells each server
 * reply apart by its request URL. Tapping a checkbox sets chooseType. The pay button then either
 * opens the password sheet for a balance payment or asks the server to create a channel order,
 * whose OrderNum and Remark are passed to WXPayUtils or AlipayUtils.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PayMoneyEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class PayMoneyActivity extends BaseActivity implements OnClickListener {

	private CheckBox cb_zhifubao, cb_weixin, cb_my_balance;
	private Button btn_buy_bean_pay;
	private String password, ordernum;
	private TextView tv_buy_bean_pay_money;
	private boolean IsPwd;
	private Dialog dialog;
	private double totalmoney, my_balance;
	private String billNumber;
	private int chooseType = 0; // 0：余额 1：支付宝支付 2：微信支付
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this activity is not the task root and was started by a launcher main intent, it
		// finishes at once without inflating its layout or sending any request.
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
		setContentView(R.layout.activity_pay_money);
		// ordernum must be read before getData, which sends it; a missing extra is sent as null.
		ordernum = getIntent().getStringExtra("ordernum");
		init();
		// Raises MyHelpOrServiceInfoActivity's static isrefresh flag as soon as the screen opens,
		// before any payment happens.
		MyHelpOrServiceInfoActivity.isrefresh = true;
		getData();
	}

	private void init() {
		aq.id(R.id.tv_topbar_title).text("付款");
		tv_buy_bean_pay_money = (TextView) this.findViewById(R.id.tv_buy_heart_pay_money);
		cb_zhifubao = (CheckBox) this.findViewById(R.id.cb_zhifubao);
		cb_weixin = (CheckBox) this.findViewById(R.id.cb_weixin);
		cb_my_balance = (CheckBox) this.findViewById(R.id.cb_my_balance);
		btn_buy_bean_pay = (Button) this.findViewById(R.id.btn_buy_heart_pay);
		btn_buy_bean_pay.setOnClickListener(this);
		cb_zhifubao.setOnClickListener(this);
		cb_weixin.setOnClickListener(this);
		cb_my_balance.setOnClickListener(this);
	}

	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("orderNum", ordernum);
		ajaxOfPost("http://m.app-service.example/api/AppHelpInfo/Page_Pay", params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Replies are matched only by URL, so each string here must equal the one passed to
		// ajaxOfPost exactly.
		if (url.equals("http://m.app-service.example/api/AppHelpInfo/Page_Pay")) {
			PayMoneyEntity data = JSON.parseObject(datas, PayMoneyEntity.class);
			// A null parse leaves the pay button disabled, so no payment can start without a
			// loaded total.
			if (data == null) {
				btn_buy_bean_pay.setEnabled(false);
			} else {
				btn_buy_bean_pay.setEnabled(true);
				my_balance = data.Balance;
				tv_buy_bean_pay_money.setText("￥" + data.helpInfoOrder.TotalMoney);
				btn_buy_bean_pay.setText("确认付款  ￥" + data.helpInfoOrder.TotalMoney);
				IsPwd = data.IsPwd;
				// Until this reply arrives, totalmoney and my_balance stay 0 and IsPwd stays
				// false, and onClick's balance checks read these fields.
				totalmoney = data.helpInfoOrder.TotalMoney;
			}
		} else if ("http://m.app-service.example/Api/AppUserOrder/CreateAndroidHelpInfoOrder".equals(url)) {

			// An empty body and a reply without OrderNum both count as a failed order creation.
			if (StringUtil.empty(datas))
				showToast("创建订单失败！请重新提交");
			else {
				JSONObject object = JSON.parseObject(datas);
				billNumber = object.getString("OrderNum");
				String remark = object.getString("Remark");
				if (StringUtil.empty(billNumber))
					showToast("创建订单失败！请重新提交");
				else {
					// 微信支付
					if (chooseType == 2) {
						// 微信支付金额单位为分
						double fen = (double) (StringUtil.getTwoNum(totalmoney) * 100);
						// Rounding absorbs floating error after scaling: for example, 12.34 times
						// 100 can come out as 1233.9999…, which rounds to 1234 and is sent as
						// "1234".
						String pay_amount = String.valueOf(Math.round(fen));
						// With GlobalApplication.TEST_PAY set, the amount sent is always 1,
						// whatever totalmoney holds.
						if (GlobalApplication.TEST_PAY) {
							pay_amount = 1 + "";
						}
						new WXPayUtils(this).startPay("友画说交易号:" + billNumber, pay_amount, billNumber, remark);

					} else if (chooseType == 1) {
						// 支付宝支付
						String pay_amount = StringUtil.getTwoNum(totalmoney) + "";
						// This branch sends the amount as a decimal string, not as a whole number
						// like the branch above.
						if (GlobalApplication.TEST_PAY) {
							pay_amount = "0.01";
						}
						new AlipayUtils(this).alipay(remark, "友画说交易号:" + billNumber, pay_amount, billNumber);

					} else {
						// chooseType is read when the reply arrives, so switching to the balance
						// checkbox after the order request was sent ends here.
						showToast("操作错误！");
					}
				}
			}
		} else if ("http://m.app-service.example/api/AppHelpInfo/PayMentBalance".equals(url)) {
			// Any reply that reaches this method for the balance payment URL is treated as a
			// successful payment.
			showToast("支付成功！");
			PublishHelpOrServiceInfoActivity.isrefresh=true;
			finish();
		}
	}

	@Override
	protected void processError(String url, String error) {

		// Only a failure to load the order disables the pay button; other failures just show the
		// error text.
		if (url.equals("http://m.app-service.example/api/AppHelpInfo/Page_Pay")) {
			btn_buy_bean_pay.setEnabled(false);
		}
		showToast(error);
	}

	/**
	 * @param PayWay
	 *            2：支付宝支付，3：微信支付
	 */
	private void makeBill(int PayWay) {
		// PayWay codes differ from chooseType: onClick maps chooseType 1 to PayWay 2 and
		// chooseType 2 to PayWay 3.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("OrderNum", ordernum);
		params.put("PayWay", PayWay);
		params.put("PaySource", "android");
		ajaxOfPost("http://m.app-service.example/Api/AppUserOrder/CreateAndroidHelpInfoOrder", params, true);
	}

	@Override
	public void onClick(View v) {
		int key = v.getId();
		// The three checkboxes behave like a radio group: each click sets chooseType and unchecks
		// the other two by hand.
		switch (key) {
		case R.id.cb_zhifubao:
			chooseType = 1;
			cb_zhifubao.setChecked(true);
			cb_weixin.setChecked(false);
			cb_my_balance.setChecked(false);
			break;
		case R.id.cb_weixin:
			chooseType = 2;
			cb_weixin.setChecked(true);
			cb_zhifubao.setChecked(false);
			cb_my_balance.setChecked(false);
			break;
		case R.id.btn_buy_heart_pay:
			// Balance checks run in order: a pay password must exist, then the balance must cover
			// the total. For example, a balance of 50.0 against a total of 80.0 shows the recharge
			// dialog instead of the password sheet.
			if (chooseType == 0) {
				if (!IsPwd) {
					showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
				} else if (my_balance >= totalmoney) {
					showInput();
				} else {
					showDialog("金额不足", "您的账户余额不足，是否去充值？", "充值", null);

				}
			} else if (chooseType == 1) {
				makeBill(2);
			} else if (chooseType == 2) {
				makeBill(3);
			}
			
			break;
		case R.id.cb_my_balance:
			chooseType = 0;
			cb_my_balance.setChecked(true);
			cb_zhifubao.setChecked(false);
			cb_weixin.setChecked(false);
			break;

		default:
			break;
		}
	}

	private void showInput() {
		View view = View.inflate(this, R.layout.dialog_input_password, null);
		// The Dialog field is created once and then reused. Each call inflates a fresh password
		// view, so the listeners bind to the new EditText.
		if (dialog == null)
			dialog = new Dialog(this, R.style.action_sheet);

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		final EditText et_pwd = (EditText) view.findViewById(R.id.et_pwd);
		TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		TextView tv_forgort_pwd = (TextView) view.findViewById(R.id.tv_forgort_pwd);
		tv_forgort_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SetPayPasswordActivity.class);
				startActivity(intent);
			}
		});
		int[] screen = Utils.getScreenSize(this);
		lp.width = screen[0];
		// The sheet spans the full screen width and 30% of its height, pinned to the bottom; a
		// 1080x1920 screen gives a 1080x576 window.
		lp.height = (int) ((double) screen[1] * 0.3);
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The password is trimmed before the empty check, so input of only spaces is
				// rejected.
				password = et_pwd.getText().toString().trim();
				if (StringUtil.empty(password)) {
					showToast("支付密码不能为空！");
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("DraweeId", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("orderNum", ordernum);
					// The amount comes from the total loaded by getData, not from anything typed
					// in the dialog.
					params.put("TotalMoney", totalmoney);
					params.put("Source", "Android");
					params.put("payPwd", password);
					ajaxOfPost("http://m.app-service.example/api/AppHelpInfo/PayMentBalance", params, true);

					// MyselfActivity's refresh flag is set as soon as the request is sent, before
					// the server replies.
					if (MyselfActivity.getMyselfActivity() != null)
						MyselfActivity.getMyselfActivity().isRefresh = true;
				}
			}
		});
		dialog.show();
	}

	private void showDialog(String title, String content, String sure, final Class<?> pclass) {
		View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
		// This local dialog shadows the dialog field, so dismissing it leaves the password sheet
		// untouched.
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming always opens AccountBlanceActivity and finishes this payment screen.
				openActivity(AccountBlanceActivity.class);
				finish();
			}
		});

		view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
