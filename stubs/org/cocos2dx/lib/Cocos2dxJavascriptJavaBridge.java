package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x engine's bridge to the game's scripts, which is not rebuilt here: it
 * logs each script it is given under its own tag, so a run can read what reached the scripts.
 */
public class Cocos2dxJavascriptJavaBridge {

    /**
     * Runs no script and returns nothing, unlike the engine's native evalString.
     */
    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
    }
}
