/*
 * Static helpers for package checks, device identifiers, the wlan0 MAC address and a "myconfig"
 * preferences store. The methods share no state; each one either catches its failures and returns
 * a default or lets the platform call decide the result.
 */
package com.elnovex.mahjong.vivo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceUtils {

	// 检查是否安装过某个apk
	public static boolean isApkInstalled(Context context, String packName) {
		// Returns true only when the lookup does not throw; a null or empty name returns false
		// without a lookup.
		if (packName != null && !TextUtils.isEmpty(packName)) {
			try {
				PackageManager packageManager = context.getPackageManager();
				packageManager.getApplicationInfo(packName, PackageManager.GET_UNINSTALLED_PACKAGES);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				System.out.println("checkApkExist-NameNotFoundException:"
						+ e.toString());
			}
		}
		return false;
	}

	public static String getAndroidId(Activity activity) {
		String androidId = Settings.Secure.getString(
				activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return androidId;
	}

	/**
	 * 获取手机IMEI码,设备唯一标识
	 * 
	 * @param context
	 * @return 手机IMEI 需要Manifest.permission.READ_PHONE_STATE 权限
	 */
	public static String getImei(Context context) {
		// Stays "" when the permission is missing or any call throws; below Lollipop getDeviceId
		// is used, otherwise getImei is found and called by reflection.
		String imei = "";
		try {
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
					imei = telephonyManager.getDeviceId(); // Android 5.0 以下
				} else {
					// Android 5.0 以上 通过反射
					Method method = telephonyManager.getClass().getMethod(
							"getImei");
					imei = (String) method.invoke(telephonyManager);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imei;
	}


	public static String getWlanMacAddress() {
		// Returned when no wlan0 interface exists or enumeration throws; a wlan0 with no hardware
		// address returns "" instead.
		String mac = "02:00:00:00:00:00";
		try {
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : interfaces) {
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}

					StringBuilder mac_str = new StringBuilder();
					for (byte b : macBytes) {
						// Each byte is written as two uppercase hex digits plus a colon, and the
						// trailing colon is removed below; bytes 0x1A and 0x2B give "1A:2B".
						mac_str.append(String.format("%02X:", b));
					}

					if (mac_str.length() > 0) {
						mac_str.deleteCharAt(mac_str.length() - 1);
					}
					return mac_str.toString();
				}
			}
		} catch (Exception e) {
		}
		return mac;
	}



	public static SharedPreferences getConfigPrefs(Context context) {
		return context.getSharedPreferences("myconfig", Context.MODE_PRIVATE);
	}

	public static String getConfigValue(Context context, String key) {
		SharedPreferences pref = getConfigPrefs(context);
		// Returns "2" for a key that was never set.
		String value = pref.getString(key, "2");
		return value;
	}

	public static void setConfigValue(Context context, String key, String value) {
		SharedPreferences pref = getConfigPrefs(context);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString(key, value);
		// commit writes synchronously before returning, so a following getConfigValue sees the new
		// value.
		editor.commit();
	}

}
