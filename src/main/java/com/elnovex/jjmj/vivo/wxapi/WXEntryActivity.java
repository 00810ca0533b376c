/*
 * Runs the WeChat login callback: WeChat delivers its result through an intent, which the shared
 * AppActivity.wxapi hands back to onReq or onResp. A successful auth response starts a chain of
 * three HTTP calls, each started from the previous one's success callback: the code is exchanged
 * for a token, the refresh_token is refreshed, and the refreshed access_token and openid fetch the
 * user profile. The profile fields are stored in this instance's fields, normalised, and posted as
 * a LOGIN message to AppActivity.handler. Failures and JSON errors are only logged, so the game
 * gets no message for them.
 */
package com.elnovex.jjmj.vivo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnovex.mahjong.vivo.HttpManager;
import com.elnovex.mahjong.vivo.RequestMaps;
import com.elnovex.mahjong.vivo.RequestParams;

import java.net.URLEncoder;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat callback entry for the login authorization.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Filled only by requestUserInfo's success callback; they hold the last fetched profile and
     * are read straight back to build the login message.
     */
    private  String openId,nickname,headImgUrl,unionId,sex;

    /**
     * Returns the input unchanged if encoding throws; with UTF-8 form encoding a space becomes
     * "+", e.g. "a b" gives "a+b".
     */
    public static String urlEncode(String str) {
        try {
            str = URLEncoder.encode(str,"utf-8");
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * First step of the chain: only the refresh_token is read from the reply and passed on, so the
     * access_token from this first exchange is never used.
     */
    public void requestAccessToken(String code) {

        HttpManager.getInstance(this).postForm("https://api.weixin.qq.com/sns/oauth2/access_token", RequestMaps.wxAuthParams(code), new HttpManager.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    refreshAccessToken(json.optString("refresh_token"));
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String exception) {
                Log.e("wxlogin_getAccessToken", exception);
            }
        });
    }

    /**
     * Last step of the chain, reached from refreshAccessToken; its success is the only path that
     * notifies the game.
     */
    public void requestUserInfo(String accessToken, String openId) {
        HttpManager.getInstance(null).postForm("https://api.weixin.qq.com/sns/userinfo", RequestMaps.wxUserInfoParams(accessToken, openId), new HttpManager.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    Log.e("getUserinfo_result",  response);
                    WXEntryActivity.this.openId = json.optString("openid");
                    WXEntryActivity.this.nickname = json.optString("nickname");
                    WXEntryActivity.this.headImgUrl = json.optString("headimgurl");
                    WXEntryActivity.this.unionId = json.optString("unionid");
                    // optInt gives 0 when "sex" is missing, so sex is always a numeric string
                    // here, e.g. "0", "1" or "2".
                    WXEntryActivity.this.sex = String.valueOf(json.optInt("sex"));
                    Log.e("头像",headImgUrl);
                    Log.e("登录成功",headImgUrl+"-"+sex+"-"+nickname+"-"+WXEntryActivity.this.openId+"-"+unionId);
                    if(WXEntryActivity.this.sex==null&&TextUtils.isEmpty(sex)){
                        WXEntryActivity.this.sex = "女";
                    }
                    // Maps the numeric code to a label: "2" becomes 女 and "1" becomes 男; any other
                    // code, such as "0", is passed on as the digit string.
                    if(WXEntryActivity.this.sex.equals("2")){
                        WXEntryActivity.this.sex = "女" ;
                    }
                    if(WXEntryActivity.this.sex.equals("1")){
                        WXEntryActivity.this.sex = "男" ;
                    }
                    // The nickname is URL-encoded before it goes into the login params, so the
                    // receiver gets an encoded string, not raw text.
                    nickname = urlEncode(nickname);
                    Message msg = new Message();
                    msg.what = AppActivity.LOGIN;
                    msg.obj=RequestParams.wechatUserParams(headImgUrl,sex,nickname,
                            WXEntryActivity.this.openId,unionId,"1");
                    // Hands the result to the game through its static handler rather than calling
                    // it directly, because this callback may run after this activity has finished.
                    AppActivity.handler.sendMessage(msg);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String exception) {

            }
        });
    }

    /**
     * Second step: the access_token and openid from the refreshed reply feed requestUserInfo.
     */
    public void refreshAccessToken(String refreshToken)
    {
        HttpManager.getInstance(null).postForm("https://api.weixin.qq.com/sns/oauth2/refresh_token", RequestMaps.wxRefreshParams(refreshToken), new HttpManager.ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    requestUserInfo(json.optString("access_token"), json.optString("openid"));
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String exception) {
                Log.e("refreshAccessToken",  exception);

            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreates the shared API object on every launch of this activity, so AppActivity.wxapi
        // is replaced here before handleIntent dispatches.
        AppActivity.wxapi = WXAPIFactory.createWXAPI(this, AppActivity.wxappid, false);
        AppActivity.wxapi.handleIntent(getIntent(), this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this delivery and not the
        // one that first created the activity.
        setIntent(intent);
        AppActivity.wxapi.handleIntent(intent, this);
    }

    // 收到微信请求时回到游戏主界面
    @Override
    public void onReq(BaseReq baseReq) {
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 登录授权成功后用 code 换取 access_token
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH && baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Only a successful send-auth response starts the token chain; every other response
            // type or error code just closes the activity.
            requestAccessToken(((SendAuth.Resp) baseResp).code);
        }

        // The activity finishes at once, while the HTTP callbacks started above keep running and
        // still write to its fields.
        finish();
    }

}
