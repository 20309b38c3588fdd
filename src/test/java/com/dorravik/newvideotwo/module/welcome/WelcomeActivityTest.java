/*
 * Drives WelcomeActivity under Robolectric with Simplified Chinese resources and checks what
 * start-up shows: the version and MAC label, the toast and error dialog after a refused
 * activation, and the network dialog that a lost connection raises. Each test builds its own
 * activity, then waits through Host's runUntil or runFor before asserting. The shown helper
 * fetches the dialog that the assertions read, and network changes the app-wide
 * ConnectivityManager state and announces it.
 */
package com.dorravik.newvideotwo.module.welcome;

import static com.dorravik.newvideotwo.Host.runFor;
import static com.dorravik.newvideotwo.Host.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import app.net.mac.MacAddressUtil;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.view.ErrorDialog;
import com.dorravik.newvideotwo.view.NetworkDialog;
import com.dorravik.yuereplay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+zh-rCN")
public class WelcomeActivityTest {

    /**
     * Scans every dialog Robolectric has recorded as shown and returns the first one of the given
     * type that is still showing, or null. Dismissed dialogs are skipped, so after a dismiss a
     * later dialog of the same type is the one found.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    @Test
    public void activationIsRefusedByTheLicenceServer() throws Exception {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // The label is "V:1.0", a CRLF, then the MAC. The test reads that MAC from MacAddressUtil
        // too, so the expected text matches whatever MAC the host reports.
        assertEquals("V:1.0\r\nMAC:" + MacAddressUtil.getMacAddress(),
                ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        assertTrue(runUntil(() -> shown(ErrorDialog.class) != null, 10000));
        // Exactly one toast is expected: the localized failure text followed by the server's
        // message. The dialog below shows the localized text alone.
        assertEquals("激活失败 licence server stand-in: activation refused", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("激活失败", ((TextView) shown(ErrorDialog.class).findViewById(R.id.dialog_error_text)).getText());
        // No activity was started, so a refused activation keeps the user on this screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Sets the shadowed active network to a connected Ethernet network, or to none when up is
     * false. It then broadcasts CONNECTIVITY_ACTION through the application, because changing the
     * shadow's state sends no broadcast by itself.
     */
    private static void network(boolean up) {
        ConnectivityManager connectivity = (ConnectivityManager) NewDTVApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED) : null);
        NewDTVApp.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void lostNetworkShowsTheNetworkDialog() throws Exception {
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Lets start-up reach the refused activation first, so the network dialog comes up over
        // the error dialog and has to be picked out by type. The runUntil result is not asserted
        // here.
        runUntil(() -> shown(ErrorDialog.class) != null, 10000);

        network(false);
        runFor(100);
        NetworkDialog dialog = shown(NetworkDialog.class);
        Button settings = dialog.findViewById(R.id.setting);
        assertEquals("设置", settings.getText());
        assertEquals("退出", ((Button) dialog.findViewById(R.id.exit)).getText());
        // Coming back online dismisses the dialog without any click.
        network(true);
        runFor(100);
        assertFalse(dialog.isShowing());

        network(false);
        runFor(100);
        // The settings button starts the system Settings activity by class name and also dismisses
        // the dialog.
        settings.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.settings.Settings", started.getComponent().getClassName());
        assertFalse(dialog.isShowing());

        network(false);
        runFor(100);
        // Looked up again by type, so this works whether a new loss reuses the earlier dialog or
        // creates another.
        shown(NetworkDialog.class).findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
