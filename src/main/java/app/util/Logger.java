/*
 * Writes debug log lines only when the level check passes and DebugFlags enables debug output.
 */
package app.util;

import android.util.Log;

import app.res.styles.DebugFlags;

public class Logger {
   public static int currentLevel = 6;
   public static int minLevel = 4;

   public static void debug(String tag, String message) {
      // With the defaults, 6 > 4 holds, so DebugFlags.debugEnabled alone decides whether anything
      // is logged.
      if(currentLevel > minLevel && DebugFlags.debugEnabled.booleanValue()) {
         Log.d(tag, message);
      }

   }
}
