package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * Stand-in for okhttputils' StringCallback (no registry here serves okhttputils): the two results
 * that HttpManager handles.
 */
public abstract class StringCallback {

    /**
     * There is no Callback base here, unlike okhttputils: no onBefore, onAfter or
     * parseNetworkResponse.
     */
    public abstract void onResponse(String response, int id);

    public abstract void onError(Call call, Exception e, int id);
}
