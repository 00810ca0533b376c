/*
 * Checks the WeChat login round trip under Robolectric. When WXEntryActivity.onResp gets an auth
 * code, it should make three requests to the WeChatApiServer interceptor and end with one LOGIN
 * message in the scripts. A cancelled answer should send nothing, and a request from WeChat should
 * bring AppActivity back. setUp creates AppActivity first so the static wxapi and handler exist.
 * It then plugs the fake server into OkHttpUtils before the entry activity is built.
 */
package com.elnovex.jjmj.vivo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.Scripts;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import wechat.server.WeChatApiServer;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private WeChatApiServer server;
    private WXEntryActivity activity;

    @Before
    public void setUp() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        server = new WeChatApiServer(AppActivity.wxappid, AppActivity.wxappsecret, new JSONObject()
                .put("openid", "o-42").put("nickname", "小 明").put("sex", 2)
                .put("headimgurl", "https://img/42.png").put("unionid", "u-42"));
        // From here on, every okhttputils request goes through the fake server. Requests to other
        // hosts still reach the network.
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(server).build());
        activity = Robolectric.buildActivity(WXEntryActivity.class).create().get();
    }

    private static SendAuth.Resp answer(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "c-1";
        return resp;
    }

    @Test
    public void loginFromTheScriptsEndsWithTheUserInTheScripts() throws Exception {
        final List<Object> sent = new ArrayList<>();
        // A dynamic proxy takes the place of IWXAPI. It records each sendReq argument, answers
        // every boolean method with true and every other method with null, so nothing reaches the
        // WeChat app.
        AppActivity.wxapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("sendReq")) {
                            sent.add(args[0]);
                        }
                        return method.getReturnType() == boolean.class ? true : null;
                    }
                });
        AppActivity.wxLogin();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);

        // The answer carries code c-1, and the first server request must carry that same code.
        activity.onResp(answer(BaseResp.ErrCode.ERR_OK));

        // Waits for one LOGIN message; its payload is the user's JSON text exactly as the scripts
        // receive it.
        List<String> logins = Scripts.await(AppActivity.LOGIN, 1);
        assertEquals(1, logins.size());
        JSONObject user = new JSONObject(logins.get(0));
        assertEquals("https://img/42.png", user.getString("thead"));
        // The server's sex 2 must arrive as 女. The nickname 小 明 must arrive URL-encoded, with the
        // space turned into +.
        assertEquals("女", user.getString("tsex"));
        assertEquals("%E5%B0%8F+%E6%98%8E", user.getString("tnick"));
        assertEquals("o-42", user.getString("openid"));
        assertEquals("u-42", user.getString("unionid"));
        assertEquals("1", user.getString("logiType"));

        // The server kept the three forms in order: the code exchange, then the refresh, then the
        // user info. The user info must carry an access token the server issued and the user's
        // openid.
        Map<String, String> code = server.requests.get(0);
        assertEquals(AppActivity.wxappid, code.get("appid"));
        assertEquals(AppActivity.wxappsecret, code.get("secret"));
        assertEquals("c-1", code.get("code"));
        assertEquals("authorization_code", code.get("grant_type"));
        Map<String, String> refresh = server.requests.get(1);
        assertEquals(AppActivity.wxappid, refresh.get("appid"));
        assertTrue(refresh.get("refresh_token").length() > 0);
        assertEquals("refresh_token", refresh.get("grant_type"));
        Map<String, String> userInfo = server.requests.get(2);
        assertTrue(userInfo.get("access_token").length() > 0);
        assertEquals("o-42", userInfo.get("openid"));
    }

    @Test
    public void cancelledAnswerSendsNothingAndFinishes() throws Exception {
        activity.onResp(answer(BaseResp.ErrCode.ERR_USER_CANCEL));
        // The test sleeps without running the main looper, so any request started by onResp has
        // time to reach the server before the check.
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestFromWeChatBringsTheGameBack() {
        activity.onReq(new SendAuth.Req());
        // Robolectric records started activities instead of launching them; the next one recorded
        // must be AppActivity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
