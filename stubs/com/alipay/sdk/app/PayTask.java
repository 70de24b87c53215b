// Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask); the Alipay SDK is not served and there is
// no Alipay here. It takes no payment: payV2 answers resultStatus "4000" (order not paid). Only a test's own call to
// setAnswerPaid(true) makes it answer "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	private static volatile boolean answerPaid;

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/** For tests only: whether the next payments answer paid. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	/** Pays the order described by orderInfo; blocks like the real call, so run it off the main thread. */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		if (answerPaid) {
			result.put("resultStatus", "9000");
			result.put("memo", "");
			result.put("result", orderInfo);
		} else {
			result.put("resultStatus", "4000");
			result.put("memo", "支付宝不可用，订单未支付");
			result.put("result", "");
		}
		return result;
	}
}
