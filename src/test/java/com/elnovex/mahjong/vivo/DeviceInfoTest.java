/*
 * Checks DeviceUtils, DeviceIdHelper and ConfigXmlParser.buildDeviceUuid against Robolectric's
 * shadow telephony, settings and package manager. Each test sets fake device values and grants
 * READ_PHONE_STATE where it is needed. It then compares the helper's result with the value that
 * result should be derived from.
 */
package com.elnovex.mahjong.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    @Test
    public void isApkInstalledKnowsOnlyInstalledPackages() {
        assertTrue(DeviceUtils.isApkInstalled(app, app.getPackageName()));
        assertFalse(DeviceUtils.isApkInstalled(app, "no.such.app"));
        // A null package name gives false rather than an exception.
        assertFalse(DeviceUtils.isApkInstalled(app, null));
    }

    @Test
    public void imeiNeedsThePhoneStatePermission() {
        shadowOf(telephony).setImei("861234567890123");
        // Without the permission, the IMEI reads as empty text, not null.
        assertEquals("", DeviceUtils.getImei(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("861234567890123", DeviceUtils.getImei(app));
    }

    @Test
    public void configValueDefaultsToTwoUntilSet() {
        // A key that was never set reads as the text 2.
        assertEquals("2", DeviceUtils.getConfigValue(app, "mode"));
        DeviceUtils.setConfigValue(app, "mode", "5");
        assertEquals("5", DeviceUtils.getConfigValue(app, "mode"));
    }

    @Test
    public void deviceIdFallsBackToAndroidIdWhenEmpty() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf(telephony).setDeviceId("359000000000001");
        assertEquals("359000000000001", new DeviceIdHelper(app).getDeviceIdOrFallback());
        shadowOf(telephony).setDeviceId("");
        // An empty device id counts as missing, so ANDROID_ID is used instead.
        assertEquals("a1b2c3", new DeviceIdHelper(app).getDeviceIdOrFallback());
    }

    @Test
    public void deviceUuidIsTheUuidWithoutItsFirstGroup() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf(telephony).setDeviceId("359000000000001");
        shadowOf(telephony).setSimSerialNumber("8986000000");
        // The high half is the ANDROID_ID hash. The low half is the device id hash shifted up 32
        // bits and OR'd with the SIM serial hash. substring(9) drops the first 8 hex digits and
        // their dash, and the other dashes are removed, which leaves 24 hex digits.
        UUID uuid = new UUID("a1b2c3".hashCode(),
                ((long) "359000000000001".hashCode() << 32) | "8986000000".hashCode());
        assertEquals(uuid.toString().substring(9).replace("-", ""), ConfigXmlParser.buildDeviceUuid(activity));
    }
}
