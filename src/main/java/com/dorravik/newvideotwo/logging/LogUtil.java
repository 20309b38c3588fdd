/*
 * Sends to android.util.Log only when DebugFlags.debugEnabled is set and level exceeds the
 * method's threshold. At the default 6, all three methods log. Setting level to 4 silences d but
 * keeps i and e, and setting it to 1 silences all three.
 */
package com.dorravik.newvideotwo.logging;

import android.util.Log;

import app.res.styles.DebugFlags;

public class LogUtil {

    public static int level = 6;
    public static int LEVEL_DEBUG = 4;
    public static int LEVEL_INFO = 3;
    public static int LEVEL_ERROR = 1;
    public static void d(String tag, String msg) {
        if (level > LEVEL_DEBUG) {
            if(DebugFlags.debugEnabled) {
                Log.d(tag, msg);
            }
        }
    }

    public static void e(String tag, String msg) {
        if (level > LEVEL_ERROR) {
            if(DebugFlags.debugEnabled) {
                Log.e(tag, msg);
            }
        }
    }
    public static void i(String tag, String msg) {
        if (level > LEVEL_INFO) {
            if(DebugFlags.debugEnabled) {
                Log.i(tag,msg);
            }
        }
    }

}
