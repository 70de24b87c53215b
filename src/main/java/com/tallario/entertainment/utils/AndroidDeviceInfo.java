/*
 * Reads details of the running device: OS release, model and maker from Build, the IMEI, the Wi-Fi
 * MAC address by two routes, whether the active network is Wi-Fi, and the first non-loopback IPv4
 * address. getAndroidDeviceInfo creates instances and stores the TelephonyManager in a static
 * field that all instances share, so getIMEI works only after that factory has run.
 */
package com.tallario.entertainment.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * 获取手机设备信息：系统版本、型号、厂家、IMEI、mac地址、网络类型、ip
 */
public class AndroidDeviceInfo {
	/**
	 * Static, so each getAndroidDeviceInfo call replaces it for all instances; it stays null until
	 * the first call.
	 */
	private static TelephonyManager tm;

	/**
	 * 获取手机的OSVersion
	 */

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机的型号
	 */
	public String getPhoneType() {
		return Build.MODEL;
	}

	/**
	 * 获取手机厂家名称
	 */

	public String getPhoneTypeName() {
		return Build.MANUFACTURER;
	}

	/**
	 * 获取取到手机串号的唯一标示
	 */

	public String getIMEI() {

		// Reads the manager saved by getAndroidDeviceInfo; with no earlier factory call tm is
		// still null here.
		return tm.getDeviceId();
	}

	/**
	 * 获取mac地址
	 */

	String getMac() {
		String macSerial = null;
		String str = "";
		try {
			Process pp = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			// str starts empty only so the loop is entered. The first line read is trimmed and
			// returned. If the command prints nothing, readLine gives null and so does the method,
			// as it also does on IOException.
			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return macSerial;
	}

	// 获取mac
	public String getLocalMacAddress(Context cx) {
		WifiManager wifi = (WifiManager) cx
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	// 获取网络类型
	public String getNetwork(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// 连接wifi
		if (activeNetInfo != null && activeNetInfo.getTypeName().equals("WIFI")) {
			return "WIFI";
		} else {
			return "2g/3g";
		}
	}

	/**
	 * 获取AndroidDeviceInfo实例
	 */

	public static AndroidDeviceInfo getAndroidDeviceInfo(Context cx) {
		AndroidDeviceInfo deviceInfo = new AndroidDeviceInfo();
		tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
		return deviceInfo;
	}

	/**
	 * 获取ip
	 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Interfaces are walked in the order the platform lists them, and the first
					// non-loopback IPv4 address wins; IPv6 addresses are skipped, and null means
					// none matched or the list could not be read.
					if (!inetAddress.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(inetAddress
									.getHostAddress())) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("getip", ex.toString());
		}
		return null;
	}

}
