/*
 * Logs a string at error level in pieces of 3072 characters, cut by position: 7000 characters go
 * out as 3072, 3072 and 856. A null or empty tag or text logs nothing.
 */
package com.elnovex.mahjong.vivo;

import android.util.Log;

/**
 * 分段输出长日志
 */
public class LogUtil {
    public static void logLong(String tag, String source) {
        if (tag == null || tag.length() == 0
                || source == null || source.length() == 0)
            return;
        long length = source.length();
        final long LOG_MAXLENGTH = 3072;// 3K
        if (length <= LOG_MAXLENGTH) {
            Log.e(tag, source);
            return;
        }

        String substr = "";
        while (source.length() > LOG_MAXLENGTH) {
            substr = source.substring(0, (int) LOG_MAXLENGTH);
            source = source.substring((int) LOG_MAXLENGTH);
            Log.e(tag, substr);
        }
        Log.e(tag, source);
    }
}
