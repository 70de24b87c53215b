/*
 * Pays an order through WeChat pay in two steps. startPay puts the unified-order fields in a
 * TreeMap, signs them, and posts them as XML from a background thread. The prepay id parsed from
 * the reply comes back to the main thread through a main-looper Handler. There sendPayReq builds a
 * second signed request and hands it to the WeChat client. Both signatures come from sign(), which
 * depends on the map iterating in key order. A missing client stops the flow before any network
 * call, and a null prepay id or a refused sendReq ends it with a toast.
 */
package com.tallario.entertainment.pay.wxpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * WeChat payment of an order: asks WeChat pay's unified-order API for a prepay id (off the main thread), then hands
 * the signed request to the WeChat client through the WeChat SDK. Without a WeChat client nothing is paid.
 */
public class WXPayUtils {

	private static final String UNIFIED_ORDER_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

	private final Activity activity;
	private final IWXAPI api;
	/**
	 * Bound to the main looper so the result posted from the worker thread runs on the thread
	 * where the Toast and sendReq calls are made.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public WXPayUtils(Activity activity) {
		this.activity = activity;
		// Registration happens once per instance, before any startPay on it can reach sendReq.
		api = WXAPIFactory.createWXAPI(activity, null);
		api.registerApp(Constants.APP_ID);
	}

	public void startPay(String body, String price, String orderNo) {
		// No attach field is sent by this overload.
		startPay(body, price, orderNo, null);
	}

	/**
	 * @param body    description of the goods
	 * @param price   amount in fen, e.g. "1"
	 * @param orderNo the app's order number
	 * @param attach  data WeChat hands back to the merchant server with the payment notice
	 */
	public void startPay(String body, String price, String orderNo, String attach) {
		// Checked first so no order is posted when there is no client to take the payment request.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
			return;
		}
		// TreeMap keeps the fields sorted by key, and sign() concatenates them in iteration order,
		// so a plain HashMap here would produce a different signature.
		final Map<String, String> order = new TreeMap<String, String>();
		order.put("appid", Constants.APP_ID);
		order.put("mch_id", Constants.MCH_ID);
		order.put("nonce_str", nonce());
		order.put("body", body);
		order.put("out_trade_no", orderNo);
		order.put("total_fee", price);
		order.put("spbill_create_ip", "127.0.0.1");
		order.put("trade_type", "APP");
		// A null or empty attach is left out entirely, so it is not part of the signed string
		// either.
		if (attach != null && attach.length() > 0) {
			order.put("attach", attach);
		}
		// The signature covers every field put so far; adding "sign" only afterwards keeps it out
		// of its own input.
		order.put("sign", sign(order));
		// The HTTP call runs on its own thread because Android forbids network work on the main
		// thread; the result, even null, always comes back through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String prepayId = requestPrepayId(order);
				handler.post(new Runnable() {
					@Override
					public void run() {
						sendPayReq(prepayId);
					}
				});
			}
		}, "wxpay").start();
	}

	private void sendPayReq(String prepayId) {
		if (prepayId == null) {
			Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
			return;
		}
		PayReq req = new PayReq();
		req.appId = Constants.APP_ID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = prepayId;
		// The six values below, under their lower-case names, are exactly what the client-side
		// signature covers.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = nonce();
		// Seconds, not milliseconds; for example 1234567 ms gives "1234".
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", req.appId);
		params.put("noncestr", req.nonceStr);
		params.put("package", req.packageValue);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("timestamp", req.timeStamp);
		req.sign = sign(params);
		// false means the request never reached the client; the outcome of the payment itself is
		// not reported here.
		if (!api.sendReq(req)) {
			Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}

	/** Posts the order to the unified-order API; the prepay id, or null when the order was not accepted. */
	private static String requestPrepayId(Map<String, String> order) {
		StringBuilder xml = new StringBuilder("<xml>");
		for (Map.Entry<String, String> e : order.entrySet()) {
			xml.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></")
					.append(e.getKey()).append('>');
		}
		xml.append("</xml>");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(UNIFIED_ORDER_URL).openConnection();
			// Both timeouts are 10 s, and a timeout throws and ends in null like any other
			// failure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			OutputStream out = conn.getOutputStream();
			out.write(xml.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			// Takes the text after <prepay_id>, with or without a CDATA wrapper, up to the next
			// '<' or ']'; for example <prepay_id><![CDATA[wx12]]> yields "wx12". A reply without
			// the element makes find() fail, so null is returned.
			Matcher m = Pattern.compile("<prepay_id>(?:<!\\[CDATA\\[)?([^<\\]]+)").matcher(buf.toString("UTF-8"));
			return m.find() ? m.group(1) : null;
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** WeChat pay's MD5 signature: sorted key=value pairs, then the API key, upper-case hex. */
	private static String sign(Map<String, String> sortedParams) {
		// For example {a=1, b=2} becomes "a=1&b=2&key=" followed by the API key before hashing.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : sortedParams.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		sb.append("key=").append(Constants.API_KEY);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			// d & 0xff turns the signed byte into 0..255 so %02X prints two digits; for example -1
			// becomes "FF".
			for (byte d : digest) {
				hex.append(String.format("%02X", d & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private static String nonce() {
		// A random 64-bit value followed by the nanosecond clock, both in hex. The length varies
		// because toHexString drops leading zeros.
		return Long.toHexString(new Random().nextLong()) + Long.toHexString(System.nanoTime());
	}
}
