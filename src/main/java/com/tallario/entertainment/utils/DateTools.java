/*
 * Converts between epoch timestamps, date text and Calendar fields. The seconds-to-text methods
 * take epoch seconds as a decimal string and scale them to milliseconds. date2TimeStamp returns
 * milliseconds, while getTimeLong and getTime return seconds as text. Each method builds its own
 * SimpleDateFormat with the default time zone and locale, so output follows device settings.
 * getBJTime takes the time from a network response's Date header instead of the device clock.
 */
package com.tallario.entertainment.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 作用:时间的转换工具类
 * 
 */
public class DateTools {

	/**
	 * 作用:将时间戳转成date
	 * 
	 * @param seconds
	 *            时间戳(秒)
	 * @param format
	 *            格式，为空时用yyyy-MM-dd HH:mm:ss
	 * @return 字符串
	 */
	public static String timeStamp2Date(String seconds, String format) {
		// Appending "000" scales seconds to milliseconds as text, so "1291778220" becomes
		// 1291778220000. Input that isn't a whole number makes Long.valueOf throw.
		if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
			return "";
		}
		if (format == null || format.isEmpty()) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(Long.valueOf(seconds + "000")));
	}

	/**
	 * 日期转换成时间戳
	 * 
	 * @param date_str
	 *            字符串日期
	 * @param format
	 *            如：yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static long date2TimeStamp(String date_str, String format) {
		long time = 0;
		try {
			// Returns milliseconds, not seconds, so its result must be divided by 1000 before it
			// goes back into timeStamp2Date. A parse failure or a null argument is caught and
			// leaves 0.
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			time = sdf.parse(date_str).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 作用:将字符串转成长整形
	 * 
	 * @param user_time
	 *            字符串时间
	 * @return 返回long型
	 */
	public static String getTimeLong(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			// The first 10 digits of a 13-digit millisecond count are the seconds, so
			// 1291737600000 becomes "1291737600". A parse failure gives null.
			re_time = str.substring(0, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return re_time;
	}

	/**
	 * 获取网络当前的北京时间
	 */
	public static Date getBJTime() {
		Date d = null;
		URL url;
		try {
			url = new URL("http://www.bjtime.cn");
			URLConnection uc = url.openConnection();// 生成连接对象
			uc.connect(); // 发出连接
			// getDate returns 0 when the response has no Date header, which gives the epoch rather
			// than null; null comes back only on IOException. Android forbids network I/O on the
			// main thread, so call this from a background thread.
			long ld = uc.getDate(); // 取得网站日期时间
			d = new Date(ld);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 获取日期 年月日
	 * 
	 * @param dateTime
	 * @return
	 */
	public static String getDateYMD(String dateTime) {
		String result = "";
		if (StringUtil.notEmpty(dateTime)) {
			dateTime = dateTime.replaceAll(" ", "");
			// With spaces removed, a value in yyyy-MM-dd HH:mm:ss form has its date in the first
			// 10 characters. Shorter input throws StringIndexOutOfBoundsException.
			result = dateTime.substring(0, 10);
		}
		return result;
	}
	
	/**
	 * 获取日期 时分秒
	 * 
	 * @param dateTime
	 * @return
	 */
	public static String getDateHMS(String dateTime) {
		String result = "";
		if (StringUtil.notEmpty(dateTime)) {
			dateTime = dateTime.replaceAll(" ", "");
			// Everything from index 10 on, after spaces are removed, which for yyyy-MM-dd HH:mm:ss
			// input is HH:mm:ss.
			result = dateTime.substring(10, dateTime.length());
		}
		return result;
	}

	public static String getStrTime_ymd_hm(String cc_time) {
		String re_StrTime = "";
		// This check is unique among these seconds formatters; the others pass null, empty or
		// "null" text straight to Long.valueOf, which throws.
		if(TextUtils.isEmpty(cc_time)||"null".equals(cc_time)){
			return "";
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		// Seconds times 1000L gives milliseconds, so 1291778220 becomes 1291778220000.
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	public static String getStrTime_ymd_hms(String cc_time) {
		String re_StrTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	public static String getStrTime_ymd(String cc_time) {
		String re_StrTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}
	
	public static String getStrTime_y(String cc_time) {
		String re_StrTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}
	
	public static String getStrTime_md(String cc_time) {
		String re_StrTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	public static String getStrTime_hm(String cc_time) {
		String re_StrTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	public static String getStrTime_hms(String cc_time) {
		String re_StrTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	public static String getNewsDetailsDate(String cc_time) {
		String re_StrTime = "";
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String getTime() {
		long L = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		Date d = new Date(L);
		long l = d.getTime();
		String str = String.valueOf(l);
		// The result is the current epoch seconds as text. Cutting the 13-digit millisecond count
		// to 10 digits drops the last three digits without rounding.
		str = str.substring(0, 10);
		return str;
	}

	/**
	 * 获取当前时间
	 * 
	 * @return
	 */
	public static String getYmdTime() {
		long L = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date(L);
		return sdf.format(d);
	}

	/***
	 * 
	 * @param cc_time
	 * @return
	 */
	public static String getSection(String cc_time) {
		String re_StrTime = "";
		// EEEE prints the full weekday name in the default locale, after two spaces.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd  EEEE");
		// 例如：cc_time=1291778220
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	/**
	 * @return 当前年
	 */
	public static int getCurrentYear() {
		return getTodayDate().get(Calendar.YEAR);
	}

	/**
	 * @return 当前月
	 */
	public static int getCurrentMonth() {
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
		return getTodayDate().get(Calendar.MONTH) + 1;
	}

	/**
	 * @return 返回当前日
	 * 
	 */
	public static int getCurrentDay() {
		return getTodayDate().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @return 得到系统当前时
	 */
	public static int getCurrentHour() {
		return getTodayDate().get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * @return 得到系统当前分
	 */
	public static int getCurrentMinute() {
		return getTodayDate().get(Calendar.MINUTE);
	}

	/* * @return 得到系统当前秒 */
	public static int getCurrentSecound() {
		return getTodayDate().get(Calendar.SECOND);
	}

	/**
	 * Each getter makes its own Calendar, so reading hour and then minute separately can straddle
	 * a change of hour; read one Calendar for consistent fields.
	 */
	public static Calendar getTodayDate() {
		return Calendar.getInstance();
	}

	/**
	 * 获取当前日期时间字符串(yyyy-MM-dd HH:mm:ss)
	 * 
	 * @return
	 */
	public static String getSystemCurrentDate() {
		SimpleDateFormat    formatter    =   new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
        Date    curDate    =   new    Date(System.currentTimeMillis());//获取当前时间       
        return formatter.format(curDate);
	}

}
