/*
 * Pins the output of the request-map builders and of the long-log helper. RequestMaps and
 * RequestParams turn loose values into string maps and JSON bodies, and LogUtil.logLong splits
 * text that is too long for one log line. Each test calls one static helper with fixed inputs and
 * checks keys, sizes and the handling of nulls.
 */
package com.elnovex.mahjong.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.location.AMapLocation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BuildersTest {

    @Test
    public void deviceInfoParamsTurnsNullsIntoEmptyText() {
        // Five null arguments still give five keys, each holding empty text, next to imei.
        Map<String, String> map = RequestMaps.deviceInfoParams(null, "imei-1", null, null, null, null);
        assertEquals(6, map.size());
        assertEquals("imei-1", map.get("imei"));
        for (String key : new String[] {"oaid", "mac", "android_id", "systemUser_agent", "webUser_agent"}) {
            assertEquals("", map.get(key));
        }
    }

    @Test
    public void locationParamsReadsTheLocation() {
        AMapLocation location = new AMapLocation("gps");
        location.setLatitude(30.5);
        location.setLongitude(114.25);
        location.setProvince("湖北省");
        location.setCityCode("027");
        location.setTime(1700000000000L);
        Map<String, String> map = RequestMaps.locationParams(location);
        assertEquals("30.5", map.get("latitude"));
        assertEquals("114.25", map.get("longitude"));
        assertEquals("湖北省", map.get("province"));
        assertEquals("027", map.get("cityCode"));
        assertEquals("1700000000000", map.get("time"));
        // The map holds nine keys, so the builder adds four that this test neither sets nor reads.
        assertEquals(9, map.size());
    }

    @Test
    public void buildJsonBodyKeepsTheFourKeysAndDropsANullMap() throws Exception {
        // A null map leaves its key out instead of writing null, while an empty map still gives an
        // empty object.
        JSONObject json = new JSONObject(RequestParams.buildJsonBody("login", "v-1",
                Collections.singletonMap("uid", "7"), null));
        assertEquals("login", json.getString("type"));
        assertEquals("v-1", json.getString("code"));
        assertEquals("7", json.getJSONObject("data").getString("uid"));
        assertFalse(json.has("info"));
        json = new JSONObject(RequestParams.buildJsonBody("login", "v-1", null, new HashMap<String, String>()));
        assertFalse(json.has("data"));
        assertEquals(0, json.getJSONObject("info").length());
    }

    @Test
    public void deviceParamsUsesLowerCaseSafeInsetKeys() {
        // The key is spelled safeinsetbutton, just as the builder writes it.
        Map<String, String> device = RequestParams.deviceParams("1", "q", "u", "s", "1.0", "10", "m", "portrait",
                "b", "l", "r", "t", "prod");
        assertEquals("b", device.get("safeinsetbutton"));
        assertEquals("l", device.get("safeinsetleft"));
        assertEquals("r", device.get("safeinsetright"));
        assertEquals("t", device.get("safeinsettop"));
    }

    @Test
    public void logLongLogsAllTheTextInPieces() {
        // 7000 characters need at least three pieces of at most 3072 each (3072 + 3072 + 856).
        // Joined in log order, the pieces must give back the whole text.
        char[] text = new char[7000];
        Arrays.fill(text, 'a');
        LogUtil.logLong("long", new String(text));
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("long")) {
            assertTrue(item.msg.length() <= 3072);
            logged.append(item.msg);
        }
        assertEquals(new String(text), logged.toString());

        // An empty tag, and empty or null text, must log nothing. The call with a null tag must
        // only not throw.
        LogUtil.logLong("", "text");
        LogUtil.logLong(null, "text");
        LogUtil.logLong("empty", "");
        LogUtil.logLong("empty", null);
        assertTrue(ShadowLog.getLogsForTag("").isEmpty() && ShadowLog.getLogsForTag("empty").isEmpty());
    }
}
