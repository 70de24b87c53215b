/*
 * Static string checks and formatters. They cover blank detection, URL query encoding, whitespace
 * removal, two-decimal rounding and money text, and format checks for phone numbers, emails and id
 * card numbers. The compiled patterns are kept in constants and reused on every call; each check
 * trims its input first.
 */
package com.tallario.entertainment.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.regex.Pattern;

/**
 * String helpers used all over the app.
 */
public class StringUtil {

	/**
	 * Example: "13812345678" matches, while "12812345678" (second digit 2) and twelve-digit
	 * numbers do not.
	 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private static final Pattern ID_CARD_15 = Pattern.compile("^\\d{15}$");
	/**
	 * Only the shape is checked here; isIdCard checks the last character separately.
	 */
	private static final Pattern ID_CARD_18 = Pattern.compile("^\\d{17}[\\dXx]$");

	/**
	 * True for null, blank text and the text "null" (Element.getDatas() turns a missing Data
	 * into "null").
	 */
	public static boolean empty(String s) {
		if (s == null) {
			return true;
		}
		String t = s.trim();
		// Example: "  NULL " is empty, because the comparison ignores case after trimming.
		return t.length() == 0 || "null".equalsIgnoreCase(t);
	}

	public static boolean notEmpty(String s) {
		return !empty(s);
	}

	/**
	 * The value's text encoded as one query parameter value (UTF-8), so its own ?, & and = stay
	 * inside it.
	 */
	public static String encodeQueryValue(Object value) {
		try {
			// String.valueOf turns a null value into the text "null", which is then encoded like
			// any other text.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return String.valueOf(value);
		}
	}

	/**
	 * Drops every whitespace character (e.g. in avatar urls from third-party logins).
	 */
	public static String removeSpace(String s) {
		if (s == null) {
			return null;
		}
		return s.replaceAll("\\s", "");
	}

	/**
	 * Rounds half up to two decimals, taking the number as it prints (so 2.675 gives 2.68;
	 * DoubleUtils.to2Scale works on the binary value and gives 2.67).
	 */
	public static double getTwoNum(double d) {
		// NaN and infinities are returned unchanged, because BigDecimal.valueOf cannot represent
		// them and would throw.
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return d;
		}
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * Money text with two decimals, e.g. 3 gives "3.00" (same as DoubleUtils.to2Scale2).
	 */
	public static String formatCurrency(double d) {
		return DoubleUtils.to2Scale2(d);
	}

	public static String formatCurrency(float f) {
		return formatCurrency((double) f);
	}

	/**
	 * Mainland mobile number: 11 digits starting with 1 and a 3..9 network digit.
	 */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/**
	 * Resident id card number: 15 digits, or 17 digits plus a digit or X whose check digit
	 * (ISO 7064 mod 11-2) is right.
	 */
	public static boolean isIdCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		String id = idCard.trim();
		// A 15-digit number passes without any check digit test.
		if (ID_CARD_15.matcher(id).matches()) {
			return true;
		}
		if (!ID_CARD_18.matcher(id).matches()) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		char[] checks = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Weighted sum of the first 17 digits. For example, if it comes to 189, then 189 % 11
			// = 2, so checks[2] requires the last character to be X (a lowercase x also passes,
			// since the comparison uppercases it).
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return Character.toUpperCase(id.charAt(17)) == checks[sum % 11];
	}

	/**
	 * The last four characters (e.g. of a bank card number); shorter text comes back whole.
	 */
	public static String getLastFourChar(String s) {
		if (s == null) {
			return "";
		}
		// Example: "6222021234" gives "1234", and "12" comes back as "12".
		return s.length() <= 4 ? s : s.substring(s.length() - 4);
	}
}
