/*
 * Static builders, each returning a new HashMap of fixed string keys. deviceInfoParams swaps each
 * null for an empty string, and locationParams turns each getter result into text with + "", so a
 * null result becomes "null". The rest store what they receive, nulls included. The two token
 * builders also read static fields of AppActivity, and downloadProgressParams builds the payload
 * that DownloadTask posts with each DOWN message.
 */
package com.elnovex.mahjong.vivo;

import com.amap.api.location.AMapLocation;

import java.util.HashMap;

import org.cocos2dx.javascript.AppActivity;

public class RequestMaps {
    public static HashMap<String, String> deviceInfoParams(String oaid,
                                                           String imei,
                                                           String mac,
                                                           String android_id,
                                                           String systemUser_agent, String webUser_agent) {
        HashMap<String, String> clipParams = new HashMap<String, String>();
        // Every key is present in the result even when its argument is null; the same
        // null-to-empty rule repeats for each field below.
        if (imei != null)
            clipParams.put("imei", imei);
        else
            clipParams.put("imei", "");
        if (oaid != null)
            clipParams.put("oaid", oaid);
        else
            clipParams.put("oaid", "");
        if (mac != null)
            clipParams.put("mac", mac);
        else
            clipParams.put("mac", "");
        if (android_id != null)
            clipParams.put("android_id", android_id);
        else
            clipParams.put("android_id", "");

        if (systemUser_agent != null)
            clipParams.put("systemUser_agent", systemUser_agent);
        else
            clipParams.put("systemUser_agent", "");

        if (webUser_agent != null)
            clipParams.put("webUser_agent", webUser_agent);
        else
            clipParams.put("webUser_agent", "");
        return clipParams;
    }

    public static HashMap<String, String> proxyParams(String host,
                                                      String port,
                                                      String status) {
        HashMap<String, String> clipParams = new HashMap<String, String>();
        // HashMap accepts null, so a null port or status is stored as null.
        clipParams.put("host", host);
        clipParams.put("port", port);
        clipParams.put("status", status);
        return clipParams;
    }

    public static HashMap<String, String> downloadProgressParams(String downporgress,
                                                                 String size) {
        HashMap<String, String> clipParams = new HashMap<String, String>();
        // DownloadTask passes a whole percent and whole megabytes, already as text; the keys are
        // used exactly as spelled here.
        clipParams.put("downporgress", downporgress);
        clipParams.put("size", size);
        return clipParams;
    }

    public static HashMap<String, String> locationParams(AMapLocation aMapLocation) {
        HashMap<String, String> clipParams = new HashMap<String, String>();
        // Numbers and nulls both go through + "": a double longitude becomes its decimal text and
        // a null city becomes the four letters null.
        clipParams.put("longitude", aMapLocation.getLongitude() + "");
        clipParams.put("latitude", aMapLocation.getLatitude() + "");
        clipParams.put("country", aMapLocation.getCountry() + "");
        clipParams.put("province", aMapLocation.getProvince() + "");
        clipParams.put("city", aMapLocation.getCity() + "");
        clipParams.put("cityCode", aMapLocation.getCityCode() + "");
        clipParams.put("district", aMapLocation.getDistrict() + "");
        clipParams.put("adCode", aMapLocation.getAdCode() + "");
        // getTime returns a long, stored as its decimal digits.
        clipParams.put("time", aMapLocation.getTime() + "");
        return clipParams;
    }

    public static HashMap<String, String> networkTypeParams(String networktype) {
        HashMap<String, String> clipParams = new HashMap<String, String>();
        clipParams.put("networktype", networktype);
        return clipParams;
    }

    public static HashMap<String, String> imageDataParams(String encodeResult) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The text is stored already encoded under imageData; no encoding happens here.
        params.put("imageData", encodeResult);
        return params;
    }

    public static HashMap<String, String> batteryParams(String isCharging, String power) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The key is the lowercase ischarging, while the parameter is named isCharging.
        params.put("ischarging", isCharging);
        params.put("power", power);
        return params;
    }

    // 生成屏幕方向与安全区信息的Map
    public static HashMap<String, String> orientationParams(String orientation, String safeinsetbutton,
                                                            String safeinsetleft, String safeinsetright,
                                                            String safeinsettop) {
        HashMap<String, String> clipParams = new HashMap<String, String>();
        clipParams.put("orientation", orientation);
        // The key is spelled safeinsetbutton, the same key RequestParams.deviceParams uses.
        clipParams.put("safeinsetbutton", safeinsetbutton);
        clipParams.put("safeinsetleft", safeinsetleft);
        clipParams.put("safeinsetright", safeinsetright);
        clipParams.put("safeinsettop", safeinsettop);
        return clipParams;
    }

    // 生成用户信息的Map
    // 现在需要的key有：userName、openId、authToken
    public static HashMap<String, String> userParams(String userName,
                                                     String openId,
                                                     String authToken) {
        HashMap<String, String> clipParams = new HashMap<String, String>();
        clipParams.put("userName", userName);
        clipParams.put("openId", openId);
        clipParams.put("authToken", authToken);
        return clipParams;
    }

    // 生成微信授权信息的Map
    public static HashMap<String, String> wxAuthParams(String code) {
        HashMap<String, String> clipParams = new HashMap<String, String>();
        // Both values are read from AppActivity static fields at call time, so they must be set
        // before this runs; a null field is stored as null.
        clipParams.put("appid", AppActivity.wxappid);
        clipParams.put("secret", AppActivity.wxappsecret);
        clipParams.put("code", code);
        // Fixed authorization_code grant, the OAuth 2.0 form for exchanging a one-time code for
        // tokens.
        clipParams.put("grant_type", "authorization_code");
        return clipParams;
    }

    // 生成微信刷新令牌信息的Map
    public static HashMap<String, String> wxRefreshParams(String refreshToken) {
        HashMap<String, String> clipParams = new HashMap<String, String>();
        clipParams.put("appid", AppActivity.wxappid);
        clipParams.put("refresh_token", refreshToken);
        // The OAuth refresh_token grant; unlike the code exchange, this map carries only appid and
        // the token, with no secret key.
        clipParams.put("grant_type", "refresh_token");
        return clipParams;
    }

    // 生成微信用户信息的Map
    public static HashMap<String, String> wxUserInfoParams(String accessToken, String openId) {
        HashMap<String, String> clipParams = new HashMap<String, String>();
        clipParams.put("access_token", accessToken);
        clipParams.put("openid", openId);
        return clipParams;
    }
}
