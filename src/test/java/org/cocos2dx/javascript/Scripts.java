/*
 * Recovers what the game's scripts received by reading the bridge stub's log. of filters the
 * onNativeMessage calls by their code. await and idleUntil pump Robolectric's main looper so that
 * posted messages are delivered.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

/** Reads what reached the game's scripts through the bridge stand-in's log. */
public final class Scripts {

    /** The JSON payloads of the messages of one kind, in the order they arrived. */
    public static List<String> of(int what) {
        String prefix = "onNativeMessage(" + what + ",";
        List<String> payloads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            if (item.msg.startsWith(prefix)) {
                // Cuts off the prefix and the closing parenthesis: onNativeMessage(3,"dl/a.bin")
                // gives "dl/a.bin", quotes included.
                payloads.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return payloads;
    }

    /** Runs the main looper until count messages of that kind have arrived, for 10 s at most. */
    public static List<String> await(final int what, final int count) throws InterruptedException {
        idleUntil(() -> of(what).size() >= count);
        return of(what);
    }

    /** Runs the main looper until done holds, for 10 s at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // The sleep gives background threads time to post their results before the looper is
            // run again.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
