/*
 * Static helpers that shape values into maps and one JSON string. Most return a new HashMap under
 * fixed keys. buildJsonBody nests two such maps inside a four-key map and serialises it with Gson,
 * turning the other helpers' output into a request body. The list helpers store the array itself,
 * so later changes to the array show through the map.
 */
package com.elnovex.mahjong.vivo;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    // 生成剪贴板内容的Map
    public static Map<String, String> clipParams(String clipStr)
    {
        Map<String, String> map = new HashMap<>();
        map.put("clipStr", clipStr);

        return map;
    }

    // 生成Json格式的请求体（固定有4项type, code, data, info，其中data和info为可变数据）
    public static String buildJsonBody(String action,
                                       String verify_code,
                                       Map<String, String> data,
                                       Map<String, String> version_info)
    {
        //组织数据
        Gson gson = new Gson();
        Map<String, Object> requestMap = new HashMap<>();
        // Gson writes the nested maps as JSON objects, e.g.
        // {"type":…,"code":…,"data":{…},"info":{…}}; key order follows HashMap iteration, not
        // insertion.
        requestMap.put("type", action);
        requestMap.put("code", verify_code);
        requestMap.put("data", data);
        requestMap.put("info", version_info);

        //序列化为Json
        return gson.toJson(requestMap);
    }

    // 生成登录列表的Map
    public static Map<String, String[]> loginListParams(String[] loginList)
    {
        Map<String, String[]> map = new HashMap<>();
        // The array reference is stored, not a copy.
        map.put("loginList", loginList);

        return map;
    }

    // 生成支付列表的Map
    public static Map<String, String[]> payListParams(String[] payList)
    {
        Map<String, String[]> map = new HashMap<>();
        map.put("payList", payList);

        return map;
    }

    // 生成设备信息的Map
    public static Map<String, String> deviceParams(String apk_id,
                                                   String qdname,
                                                   String uuid,
                                                   String sdkAppid,
                                                   String version,
                                                   String versionCode,
                                                   String machine,
                                                   String orientation,
                                                   String safeInsetButton,
                                                   String safeInsetLeft,
                                                   String safeInsetRight,
                                                   String safeInsetTop,
                                                   String env)
    {
        Map<String, String> map = new HashMap<>();
        map.put("apk_id", apk_id);
        map.put("qdname", qdname);
        map.put("uuid", uuid);
        map.put("sdkAppid", sdkAppid);
        map.put("version", version);
        map.put("versionCode", versionCode);
        map.put("machine", machine);
        map.put("orientation", orientation);
        // The parameters are camelCase, but the keys are the lowercase safeinset… names also used
        // by RequestMaps.orientationParams.
        map.put("safeinsetbutton", safeInsetButton);
        map.put("safeinsetleft", safeInsetLeft);
        map.put("safeinsetright", safeInsetRight);
        map.put("safeinsettop", safeInsetTop);
        map.put("env", env);

        return map;
    }

    // 生成微信用户信息的Map
    public static Map<String, String> wechatUserParams(String headimgurl,
                                                       String sex,
                                                       String nickname,
                                                       String openid,
                                                       String unionid,
                                                       String logiType)
    {
        Map<String, String> map = new HashMap<>();
        // Keys are renamed: headimgurl is stored as thead, sex as tsex and nickname as tnick;
        // openid, unionid and logiType keep their names.
        map.put("thead", headimgurl);
        map.put("tsex", sex);
        map.put("tnick", nickname);
        map.put("openid", openid);
        map.put("unionid", unionid);
        map.put("logiType", logiType);

        return map;
    }
}
