package com.elnovex.mahjong.vivo;

import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.cocos2dx.javascript.AppActivity;

/**
 * Carries the offset the request was sent with. writeStream must seek to the same value that the
 * Range header asked for.
 */
class DownloadCallback implements Callback {
    final DownloadTask downloadTask;
    final String url;
    final long startOffset;

    DownloadCallback(DownloadTask downloadTask, String url, long startOffset) {
        this.downloadTask = downloadTask;
        this.url = url;
        this.startOffset = startOffset;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // On network failure, reports DOWN_ERROR and requests again after 1 s. There is no retry
        // limit.
        Log.e("下载异常", "3");
        Message message = new Message();
        message.what = AppActivity.DOWN_ERROR;
        message.obj = new HashMap<String, String>();
        AppActivity.handler.sendMessage(message);
        AppActivity.handler.postDelayed(new RetryRunnable(DownloadCallback.this), 1000);
    }

    @Override
    public void onResponse(Call call, Response response) {
        downloadTask.writeStream(response.body().byteStream(), response.body().contentLength(), startOffset, downloadTask.downloadFile);
    }
}
