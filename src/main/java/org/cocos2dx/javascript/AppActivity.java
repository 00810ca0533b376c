/*
 * Starts the game and connects the game's scripts to native code. On create it builds a
 * main-looper Handler, loads the config and registers the app with WeChat. The Handler turns every
 * Message posted to the static handler into a call to onNativeMessage in the scripts. wxLogin and
 * download read the statics that onCreate fills, so an AppActivity has to be created before the
 * scripts call them.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elnovex.mahjong.vivo.ConfigXmlParser;
import com.elnovex.mahjong.vivo.DataHolder;
import com.elnovex.mahjong.vivo.DownloadTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The game's start: loads the config, registers the app with WeChat and hands every message to the
 * game's scripts.
 */
public class AppActivity extends Cocos2dxActivity {

    public static final int LOGIN = 1;
    public static final int DOWN = 2;
    public static final int DOWN_END = 3;
    public static final int DOWN_ERROR = 4;

    // Placeholders: the real WeChat app id and secret are not part of this project.
    public static String wxappid = "wx0000000000000000";
    public static String wxappsecret = "00000000000000000000000000000000";

    /**
     * Replaced on each onCreate and null before the first one, so a message posted earlier throws
     * NullPointerException.
     */
    public static Handler handler;
    public static IWXAPI wxapi;
    public static DataHolder config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each message reaches the scripts as onNativeMessage(what, payload as JSON).
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A File is sent as its path string, so the script gets a JSON string: new
                // File("dl/a.bin") with what 3 reaches the scripts as
                // onNativeMessage(3,"dl/a.bin").
                Object payload = msg.obj instanceof File ? ((File) msg.obj).getPath() : msg.obj;
                Cocos2dxJavascriptJavaBridge.evalString(
                        "onNativeMessage(" + msg.what + "," + new Gson().toJson(payload) + ")");
            }
        };
        config = ConfigXmlParser.loadConfig(this);
        wxapi = WXAPIFactory.createWXAPI(this, wxappid, true);
        wxapi.registerApp(wxappid);
    }

    // 由游戏脚本调用：发起微信登录
    public static void wxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        wxapi.sendReq(req);
    }

    // 由游戏脚本调用：断点续传下载
    public static void download(String url, String dirPath, String fileName) {
        // start returns at once without waiting for the download. Progress, the end and errors
        // reach the scripts later as DOWN, DOWN_END and DOWN_ERROR messages.
        new DownloadTask(new DownloadTask.Builder().setUrl(url).setDirPath(dirPath).setFileName(fileName)).start();
    }
}
