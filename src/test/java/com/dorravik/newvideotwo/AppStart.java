/*
 * After the looper has advanced 8 s, plus 1 s after each key, the test prints the visible text of
 * WelcomeActivity's window, the latest toast and any dialog still showing to standard output. It
 * then draws the decor view into an ARGB bitmap and writes it as a PNG.
 */
package com.dorravik.newvideotwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravik.newvideotwo.module.welcome.WelcomeActivity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start with Robolectric as the Android host: NewDTVApp, then the launcher's
 * WelcomeActivity, a few seconds for its background work, the keys named in -Dkeys (for example
 * -Dkeys=DPAD_DOWN,ENTER), then what the screen shows, and a PNG of the window in target/.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // setup takes the activity through create, start, resume and a first layout, which gives
        // the decor view the size the bitmap needs.
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        runFor(8000);
        // With no -Dkeys the split yields one empty name, which the check below skips.
        for (String key : System.getProperty("keys", "").split(",")) {
            if (!key.trim().isEmpty()) {
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key.trim());
                // Each name goes to the activity as a down then an up event, and a second then
                // passes for its effect.
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                runFor(1000);
            }
        }

        // The name is that of the activity built above; an activity it starts is not followed.
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        System.out.println("== latest toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }

        View decor = activity.getWindow().getDecorView();
        // createBitmap throws for a zero width or height, so the window must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window: target/app-start.png");
    }

    /** Lets background threads work while the main looper's clock runs on. */
    private static void runFor(long millis) throws InterruptedException {
        // Each step sleeps 20 ms and advances the looper 100 ms, so runFor(8000) is 80 steps: 8 s
        // of looper time in about 1.6 s of real time.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void printTexts(View view) {
        // An invisible or gone view hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
