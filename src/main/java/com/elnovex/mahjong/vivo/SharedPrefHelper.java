/*
 * Reads and writes strings in the private "share_data" preferences file. ConfigXmlParser uses its
 * "imei" key to keep one generated device id across launches.
 */
package com.elnovex.mahjong.vivo;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefHelper {
    public static String getSharedString(Context context,String key){
        SharedPreferences shareData = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE);
        // A missing key yields "", never null.
        String value = shareData.getString(key, "");
        return value;
    }

    public static void putSharedString(Context context,String key,String value){
        SharedPreferences.Editor editor = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE).edit();
        editor.putString(key,value);
        // commit writes synchronously on the calling thread; its success result is ignored.
        editor.commit();
    }
}
