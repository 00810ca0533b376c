/*
 * Sends form POSTs through OkHttpUtils and hands each result back on the main thread. getInstance
 * creates one process-wide instance lazily with double-checked locking, built from the application
 * context. postForm sends the map as form fields; the OkHttpUtils callback forwards to
 * notifySuccess or notifyError, which post to mainHandler, so ResultCallback always runs on the
 * main looper and a null callback is skipped.
 */
package com.elnovex.mahjong.vivo;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

public class HttpManager {

    public Handler mainHandler;
    /**
     * volatile lets the unsynchronised first check in getInstance see a fully built object.
     */
    public static volatile HttpManager instance;

    public HttpManager(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static HttpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    // Using the application context keeps the singleton from holding the caller's
                    // activity.
                    instance = new HttpManager(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public <T> void postForm(String url, Map<String, String> params, final ResultCallback<T> callback) {
        OkHttpUtils.post().url(url)
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                // The raw response text is passed as is; T is erased, so no conversion happens.
                notifySuccess((T) response, callback);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // The callback receives the text of the request body's toString, not the
                // exception, which only goes to the log.
                notifyError(call.request().body().toString(), callback);
                Log.e("OkHttpManager", e.toString());
            }
        });
    }

    // 通知成功
    public <T> void notifySuccess(final T response, final ResultCallback<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }
        });
    }

    // 通知失败
    public <T> void notifyError(final String request, final ResultCallback<T> callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(request);
                }
            }
        });
    }

    /**
     * 请求回调
     */
    public interface ResultCallback<T> {

        /**
         * 请求成功回调
         *
         * @param t 数据
         */
        void onSuccess(T t);

        /**
         * 请求失败回调
         *
         * @param request 数据
         */
        void onFailure(String request);
    }

}
