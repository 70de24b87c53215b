/*
 * Activities extending this get the verification code from incoming SMS without the user typing
 * it. A receiver registered in onCreate and removed in onDestroy joins the parts of each message,
 * finds the first standalone run of four to six digits and passes it to onReceivedSms, which
 * subclasses override to fill their code field.
 */
package com.tallario.entertainment.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base for screens that ask for a phone verification code: while the screen exists it listens for
 * incoming SMS and hands the code found in a message (4 to 6 digits) to onReceivedSms.
 */
public abstract class PhoneCaptchaActivity extends BaseActivity {

	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * The lookarounds reject digits inside a longer number: in "ref 12345678, code 4821" the
	 * eight-digit run is skipped and 4821 is taken.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			if (extras == null) {
				return;
			}
			Object[] pdus = (Object[]) extras.get("pdus");
			if (pdus == null) {
				return;
			}
			String format = extras.getString("format");
			// A long SMS arrives as several PDUs; their bodies are joined in order so that a code
			// split across parts is still found.
			StringBuilder body = new StringBuilder();
			for (Object pdu : pdus) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu, format);
				if (sms != null && sms.getMessageBody() != null) {
					body.append(sms.getMessageBody());
				}
			}
			Matcher matcher = CODE.matcher(body);
			if (matcher.find()) {
				onReceivedSms(matcher.group());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(SMS_RECEIVED);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(smsReceiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(smsReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	/**
	 * Called with the verification code read from an incoming SMS.
	 */
	protected void onReceivedSms(String smsContent) {
	}
}
