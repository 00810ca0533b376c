/*
 * Reads a device identifier and the subscriber id through TelephonyManager, which it looks up once
 * in the constructor. getDeviceIdOrFallback never returns an empty string, because it falls back
 * to ANDROID_ID or the current time.
 */
package com.elnovex.mahjong.vivo;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/*
 * Get Device ID or Android_ID
 * get SubscriberId from TelephonyManager
 */
public class DeviceIdHelper {
	Context context;
	TelephonyManager telephonyManager;

	public DeviceIdHelper(Context context) {
		this.context = context;
		this.telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/*
	 * if deviceId is empty, request Android_ID
	 * 
	 * @return UniqueID
	 */
	public String getDeviceIdOrFallback() {
		String uniqueID = "";
		// An empty device id switches to ANDROID_ID, or to the current milliseconds if that is
		// also empty. A null device id takes the else branch and ends in the milliseconds
		// fallback.
		if ("".equals(telephonyManager.getDeviceId())) {
			String androidID = Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if ((androidID != null) && (androidID.length() != 0)) {
				uniqueID = androidID;
			} else {
				uniqueID = "" + System.currentTimeMillis();
			}
		} else {
			String deviceId = telephonyManager.getDeviceId();
			if ((deviceId != null) && (deviceId.length() != 0)) {
				uniqueID = deviceId;
			} else {
				uniqueID = "" + System.currentTimeMillis();
			}
		}

		return uniqueID;
	}

	/*
	 * get SubscriberId from TelephonyManager
	 * 
	 * @return SubscriberId
	 */
	public String getSubscriberId() {
		// Passes through whatever the telephony service returns, including null.
		return telephonyManager.getSubscriberId();
	}
}
