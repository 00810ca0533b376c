/*
 * Downloads one URL to one file and can resume, using the file's current size as the resume point.
 * start checks the URL, sets downloading and calls request, which sends a Range header and hands
 * the reply to DownloadCallback; that calls writeStream on the OkHttp thread. writeStream seeks,
 * copies 2 KB chunks and reports to AppActivity.handler: DOWN for progress, DOWN_END for
 * completion, DOWN_ERROR for failures. The paused and cancelled flags are checked between chunks,
 * and reset clears them and restarts only while downloading is false.
 */
package com.elnovex.mahjong.vivo;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.cocos2dx.javascript.AppActivity;

/*
 * @Description: 下载任务（断点续传）
 */
@SuppressLint({ "DefaultLocale" })
public class DownloadTask {

    public final String url;
    public final String dirPath;
    public final String fileName;
    // Each task writes its own file; DownloadCallback reads it from the task.
    public File downloadFile;
    // Read between chunks by writeStream; a true value stops the copy and suppresses DOWN_END, and
    // reset clears it.
    public volatile boolean paused;
    public volatile boolean cancelled;
    // Set true by start and false in writeStream's finally block; reset calls start only while it
    // is false.
    public volatile boolean downloading;
    // Whole-file size in bytes, set by writeStream and used as the divisor for the progress
    // percentage.
    public long totalLength = 0L;

    public DownloadTask(Builder builder) {
        this.url = builder.url;
        this.fileName = builder.fileName;
        this.dirPath = builder.dirPath;
        // The path is plain concatenation, so dirPath needs a trailing separator: "/a/" with
        // "x.bin" gives /a/x.bin, but "/a" gives /ax.bin.
        downloadFile = new File(dirPath + fileName);
    }

    /**
     * 获取已下载长度
     */
    public long getDownloadedLength(String url) {
        // The offset depends only on the bytes already on disk, not on the url argument; a missing
        // file gives 0, so the request starts from the beginning.
        if(downloadFile.exists())
            return downloadFile.length();
        return 0;
    }
    // contentLength is the reply body's length; startOffset is where writing begins in the file:
    // the resume point for 206 and 416 replies, 0 for 200.
    public void writeStream(InputStream inputStream, long contentLength, long startOffset, File downloadFile) {
        long total = 0;
        RandomAccessFile randomAccessFile = null;
        try {
            // 2KB
            byte[] buffer = new byte[2048];
            int length;
            int progress = 0;
            // Example: resuming at 4000 with a 6000-byte 206 body gives 10000; for 416
            // DownloadCallback passes length 0, so totalLength equals startOffset.
            totalLength = startOffset == 0 ? contentLength : contentLength+startOffset;
            //断点续传的时候网络请求下来异常的处理
            if (startOffset == totalLength) {
                //物理文件已下载完
                Message message = new Message();
                message.what = AppActivity.DOWN_END;
                message.obj = downloadFile;
                //回调下载完成
                AppActivity.handler.sendMessage(message);
                return;
            }
            if (startOffset != 0) {
                if (totalLength == 0) {
                    return;
                }
            } else {
                if (totalLength == 0) {
                    Log.e("下载异常", "4");
                    Message message = new Message();
                    message.what = AppActivity.DOWN_ERROR;
                    message.obj = new HashMap<String, String>();
                    AppActivity.handler.sendMessage(message);
                    // Retries one second later; request rereads the file size, so the retry picks
                    // up from whatever is on disk.
                    AppActivity.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            request(url);
                        }
                    }, 1000);
                    return;
                }
            }
            // Mode rw creates the file if it is absent; seeking to startOffset keeps the earlier
            // bytes, while a 200 reply (offset 0) writes over them from the start.
            randomAccessFile = new RandomAccessFile(downloadFile, "rw");
            randomAccessFile.seek(startOffset);
            //要计算的回调次数
            int netCallbackCount = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                //检测是否取消或暂停
                if (isCancelled() || isPaused()) {
                    break;
                }
                netCallbackCount ++;
                randomAccessFile.write(buffer, 0, length);
                total += length;
                // Counts bytes from before the resume: offset 4000, 1000 new bytes and totalLength
                // 10000 give (5000 * 100) / 10000 = 50.
                progress = (int) ((total + startOffset) * 100 / totalLength);
                // Progress goes out on every sixth read, so each DOWN message follows at most 6 x
                // 2048 = 12288 new bytes.
                if ((netCallbackCount %6 == 0)) {
                    Message message = new Message();
                    message.what = AppActivity.DOWN;
                    // Size is whole megabytes, truncated: 10,000,000 bytes gives 9.
                    message.obj = RequestMaps.downloadProgressParams(progress + "", ((int) (totalLength / 1024 / 1024)) + "");
                    AppActivity.handler.sendMessage(message);
                }
            }
            // The file is closed before DOWN_END is posted, so the receiver sees every written
            // byte. A pause or cancel posts nothing; reset() resumes from the bytes on disk.
            randomAccessFile.close();
            if (isCancelled() || isPaused()) {
                return;
            }
            Message message = new Message();
            message.what = AppActivity.DOWN_END;
            message.obj = downloadFile;
            //回调下载完成
            AppActivity.handler.sendMessage(message);
        } catch (Exception e) {
            Log.e("下载异常", "5");
            Message message = new Message();
            message.what = AppActivity.DOWN_ERROR;
            message.obj = new HashMap<String, String>();
            AppActivity.handler.sendMessage(message);
            return;
        } finally {
            // finally runs on every path, the early returns included, so downloading is false once
            // writeStream ends and reset can start the task again.
            setDownloading(false);
            //这里要关闭这些流
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("下载异常", "6");
                    Message message = new Message();
                    message.what = AppActivity.DOWN_ERROR;
                    message.obj = new HashMap<String, String>();
                    AppActivity.handler.sendMessage(message);
                }
            }
            // On the normal path the file was already closed above; closing a Closeable a second
            // time has no effect.
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    Log.e("下载异常", "7");
                    Message message = new Message();
                    message.what = AppActivity.DOWN_ERROR;
                    message.obj = new HashMap<String, String>();
                    AppActivity.handler.sendMessage(message);
                }
            }
        }
    }


    /**
     * 开始任务
     */
    public void start() {
        // TextUtils.isEmpty covers null as well as "", and both end here before downloading is
        // set.
        if (TextUtils.isEmpty(url)) {
            Log.e("下载异常", "1");
            Message message = new Message();
            message.what = AppActivity.DOWN_ERROR;
            message.obj = new HashMap<String, String>();
            AppActivity.handler.sendMessage(message);
            return;
        }
        // The prefix test ignores case, so http and https both pass and any other scheme gets
        // DOWN_ERROR.
        if (url.toUpperCase().startsWith("HTTP")) {
            setDownloading(true);
            request(url);
        } else {
            Log.e("下载异常", "2");
            Message message = new Message();
            message.what = AppActivity.DOWN_ERROR;
            message.obj = new HashMap<String, String>();
            AppActivity.handler.sendMessage(message);
            return;
        }
    }

    public void request(String url) {
        long startOffset = getDownloadedLength(url);
        // bytes=N- asks for everything from byte N: a 4000-byte file sends bytes=4000-, and an
        // empty or missing file sends bytes=0-, the whole file.
        Request request = new Request.Builder()
                .addHeader("User-Agent", "Android")
                .header("Content-Type", "text/html; charset=utf-8;")
                .addHeader("RANGE", "bytes=" + startOffset + "-")
                .url(url)
                .build();
        // Each request builds its own client; enqueue returns at once, and the reply reaches
        // writeStream through DownloadCallback, which carries startOffset.
        new OkHttpClient().newCall(request).enqueue(new DownloadCallback(this, url, startOffset));
    }

    /**
     * 判断任务是否已经暂停
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * 判断任务是否已经取消
     */
    public boolean isCancelled() {
        return cancelled;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    // start sets downloading before it returns, and the lock makes a second concurrent reset wait
    // and then see it true, so it does not start another request.
    public synchronized void reset() {
        paused = false;
        cancelled = false;
        //文件不存在时重新创建文件对象
        if (!downloadFile.exists() || downloadFile == null)
            downloadFile = new File(dirPath + fileName);
        if (!downloading) {
            start();
        }
    }

    // Fluent setters, each returning the builder; the DownloadTask constructor copies url, dirPath
    // and fileName from it.
    public static class Builder {
        private String url;
        private String dirPath;
        private String fileName;
        private boolean resume;

        public Builder setDirPath(String dirPath) {
            this.dirPath = dirPath;
            return this;
        }

        public Builder setResume(boolean resume) {
            this.resume = resume;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

    }
}
