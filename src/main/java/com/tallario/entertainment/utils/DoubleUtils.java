package com.tallario.entertainment.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * double工具类
 * 
 */
public class DoubleUtils {
	/**
	 * 转换位两位小数 double
	 * 
	 * @param doub
	 */
	public static double to2Scale(double doub) {
		// Built from the binary double, so 2.675 is stored slightly below and rounds to 2.67, not
		// 2.68.
		BigDecimal b = new BigDecimal(doub);
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	public static double to2Scale(String str) {
		if (TextUtils.isEmpty(str))
			return 0;
		// Parsing the text keeps the exact decimal, so "2.675" rounds half up to 2.68; non-numeric
		// text throws NumberFormatException.
		BigDecimal b = new BigDecimal(str);
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

	}

	/**
	 * 转换位两位小数 string
	 * 
	 * @param x
	 */
	public static String to2Scale2(double x) {

		// "0.00" always prints two decimals, e.g. 3 gives "3.00"; DecimalFormat rounds half-even
		// by default. US symbols keep a dot separator, since callers parse the text back.
		DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));

		return df.format(x);
	}

	public static String to2Scale2(String str) {
		double x = Double.parseDouble(str);
		DecimalFormat df = new DecimalFormat("0.00");

		return df.format(x);
	}

	public static double to2Scale3(String str) {
		double x = Double.parseDouble(str);

		// Round-trips through text to drop extra digits; to2Scale2 keeps a dot separator so the
		// parse works in any device locale.
		x = Double.parseDouble(to2Scale2(x));
		return x;
	}
}
