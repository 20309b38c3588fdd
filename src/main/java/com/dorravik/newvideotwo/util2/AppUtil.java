/*
 * Two static helpers: the application context's package name, and a private SharedPreferences
 * file.
 */
package com.dorravik.newvideotwo.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class AppUtil {

    public static String getPackageName2(Context context) {
        return context.getApplicationContext().getPackageName();
    }




    public static SharedPreferences getPrefs(Context context) {
        // The file name is fixed, so every caller gets the same preferences.
        SharedPreferences sp = context.getSharedPreferences("branenorSharedPreferences_addr", Context.MODE_PRIVATE);
        return sp;
    }
}
