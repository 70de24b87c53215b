/*
 * Builds an order string and runs the Alipay SDK's PayTask.payV2 on a worker thread. The result
 * map is posted back to the main looper, where onResult shows a toast based on resultStatus. Only
 * the paid status also posts a FinshEntity with form "pay" on EventBus. The activity given to the
 * constructor is used both for the SDK call and for the toasts.
 */
package com.tallario.entertainment.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tallario.entertainment.entity.FinshEntity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Alipay payment of an order: hands the order to the Alipay SDK off the main thread and tells the user the outcome.
 * A paid order is announced with a FinshEntity (form "pay") on EventBus.
 */
public class AlipayUtils {

	/** Alipay's result status of a paid order, and of a payment still being confirmed. */
	private static final String STATUS_PAID = "9000";
	private static final String STATUS_CONFIRMING = "8000";

	private final Activity activity;
	/**
	 * Bound to the main looper, so results are handled on the UI thread whichever thread built
	 * this object.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AlipayUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param subject title of the goods
	 * @param body    description of the goods
	 * @param price   amount in yuan, e.g. "0.01"
	 * @param orderNo the app's order number
	 */
	public void alipay(String subject, String body, String price, String orderNo) {
		final String orderInfo = getOrderInfo(subject, body, price, orderNo);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onResult(result);
					}
				});
			}
		}, "alipay").start();
	}

	private void onResult(Map<String, String> result) {
		// A null map, a missing resultStatus or any status other than the two known ones falls
		// through to the failure branch.
		String status = result == null ? null : result.get("resultStatus");
		if (TextUtils.equals(status, STATUS_PAID)) {
			Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
			FinshEntity entity = new FinshEntity();
			entity.form = "pay";
			EventBus.getDefault().post(entity);
		} else if (TextUtils.equals(status, STATUS_CONFIRMING)) {
			Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** The order in Alipay's key="value"&... form. */
	private static String getOrderInfo(String subject, String body, String price, String orderNo) {
		StringBuilder sb = new StringBuilder();
		// Each value is URL-encoded and wrapped in double quotes, so an orderNo of "A 1" becomes
		// out_trade_no="A+1"; the fixed fields that follow are appended as written.
		sb.append("out_trade_no=\"").append(encode(orderNo)).append('"');
		sb.append("&subject=\"").append(encode(subject)).append('"');
		sb.append("&body=\"").append(encode(body)).append('"');
		sb.append("&total_fee=\"").append(encode(price)).append('"');
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			// Null becomes an empty string; UTF-8 is always supported, so the catch branch exists
			// only because the exception is checked.
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
