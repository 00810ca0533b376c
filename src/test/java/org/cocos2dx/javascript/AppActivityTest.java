/*
 * Starts AppActivity twice. The first start must load the config, create wxapi and store a device
 * id in shared prefs, and the second start must keep that id instead of replacing it. A File
 * posted to the static handler must then reach the scripts as its path in a JSON string.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.elnovex.mahjong.vivo.SharedPrefHelper;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startLoadsConfigKeepsDeviceIdAndHandsMessagesToScripts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AppActivity.class).setup();
        // The network value comes from the config loaded in onCreate.
        assertEquals("1", AppActivity.config.getNetwork());
        assertNotNull(AppActivity.wxapi);
        String deviceId = SharedPrefHelper.getSharedString(app, "imei");
        assertFalse(deviceId.isEmpty());

        Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(deviceId, SharedPrefHelper.getSharedString(app, "imei"));

        AppActivity.handler.obtainMessage(AppActivity.DOWN_END, new File("dl/a.bin")).sendToTarget();
        assertEquals(Collections.singletonList("\"dl/a.bin\""), Scripts.await(AppActivity.DOWN_END, 1));
    }
}
