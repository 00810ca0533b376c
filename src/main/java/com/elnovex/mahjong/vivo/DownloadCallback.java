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
 * Carries the offset the request was sent with. On a partial answer writeStream seeks to the same
 * value that the Range header asked for.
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
        AppActivity.handler.postDelayed(new RetryRunnable(this), 1000);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // 206 carries the bytes after startOffset; 200 carries the whole file, written from 0. 416
        // means nothing is left after startOffset. Any other status writes nothing.
        if (response.code() == 416) {
            downloadTask.writeStream(response.body().byteStream(), 0, startOffset, downloadTask.downloadFile);
        } else if (response.isSuccessful()) {
            downloadTask.writeStream(response.body().byteStream(), response.body().contentLength(), response.code() == 206 ? startOffset : 0, downloadTask.downloadFile);
        } else {
            response.close();
            downloadTask.setDownloading(false);
            Message message = new Message();
            message.what = AppActivity.DOWN_ERROR;
            message.obj = new HashMap<String, String>();
            AppActivity.handler.sendMessage(message);
        }
    }
}
