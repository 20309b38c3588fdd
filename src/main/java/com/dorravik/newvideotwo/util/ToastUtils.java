/*
 * Shows short toasts via the application context: a fixed "server connection failed" message, or
 * caller-supplied text.
 */
package com.dorravik.newvideotwo.util;

import android.widget.Toast;

import com.dorravik.newvideotwo.NewDTVApp;

public class ToastUtils {

    public static void showServerError() {
        Toast.makeText(NewDTVApp.getInstance(), "服务器连接失败", Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String content) {
        Toast.makeText(NewDTVApp.getInstance(), content, Toast.LENGTH_SHORT).show();
    }


}
