/*
 * Static UI helpers that keep shared state in static fields. A zero-padded clock tag, a custom
 * toast that suppresses quick repeats through lastMessage and lastToastTime, and one error dialog
 * tracked in dialog, replaced on each show. It also has a reflective check of whether the music
 * stream is muted.
 */
package com.dorravik.newvideotwo.util2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorravik.newvideotwo.view.ErrorToastDialog;
import com.dorravik.yuereplay.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PopupUtil {

    private static List<Activity> activities = new ArrayList<>();

    /**
     * Uses local time and pads both parts to two digits. Example: 9:05 with delimiter : gives
     * 09:05.
     */
    public static String buildTimeTag(String delim) {
        Time time = new Time();
        time.setToNow();

        return
                (time.hour < 10 ? "0" + "" + time.hour + "" : time.hour + "") +
                        delim +
                        (time.minute < 10 ? "0" + "" + time.minute + "" : time.minute + "");
    }

    /**
     * The reference is cleared only when a showing dialog is dismissed, and exceptions from
     * dismiss are swallowed.
     */
    public static void dismissDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (IllegalArgumentException e) {
            //Ignore Exception For the right now.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String lastMessage = "";
    private static long lastToastTime = 0;

    public static void showToast(Context context, String text, int icon) {
        long ct = System.currentTimeMillis();
        // Only the same text within one second of the last shown toast is dropped. Example: A at 0
        // ms shows, A at 500 ms is dropped, and A at 1200 ms shows. A different message in between
        // resets the check.
        if (ct - lastToastTime < 1000 && text.equals(lastMessage)) {
            return;
        }
        lastToastTime = ct;

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.tv_toast, null);
        ImageView img = layout.findViewById(R.id.iv_smtv_toast);
        TextView tv = layout.findViewById(R.id.tv_smtv_toast);
        tv.setText(text);
        img.setBackgroundResource(icon);

        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

        lastMessage = text;
    }

    private static Dialog dialog;

    public static void showDialog(final Context context, String msg) {
        try {
            // context must be an Activity. Otherwise the cast throws, the catch below swallows it
            // and nothing is shown. A finishing activity also gets no dialog.
            if (!((Activity) context).isFinishing()) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                dialog = new ErrorToastDialog(context, R.style.toast_dialog);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                ((ErrorToastDialog) dialog).setMessage(msg);
                dialog.show();
            }
        } catch (IllegalArgumentException e) {
            //Ignore Exception For the right now.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isStreamMuted(AudioManager mAudioManager) {
        try {
            boolean isMuted = false;
            // isStreamMute is looked up by reflection. A missing method or a failed call yields
            // false.
            Method isStreamMute = AudioManager.class.getMethod("isStreamMute", int.class);
            try {
                isMuted = (Boolean) isStreamMute.invoke(mAudioManager, AudioManager.STREAM_MUSIC);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            return isMuted;
        } catch (NoSuchMethodException e) {
            System.out.println(e);
            return false;
        }
    }
}
