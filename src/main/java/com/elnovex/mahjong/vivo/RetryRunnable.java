/*
 * Re-sends the callback's download request; request rereads the file size, so retries resume from
 * disk.
 */
package com.elnovex.mahjong.vivo;

class RetryRunnable implements Runnable {
    final DownloadCallback downloadCallback;

    RetryRunnable(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public void run() {
        downloadCallback.downloadTask.request(downloadCallback.url);
    }
}
