/*
 * Checks that the app Robolectric builds registers itself as the instance and with xUtils, scales
 * to the screen, and decrypts the stored auth token in onCreate. It also checks how EPG servers
 * are picked and cycled.
 */
package com.dorravik.newvideotwo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.util.DesCipher;

import com.dorravik.newvideotwo.util2.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class NewDTVAppTest {

    @Test
    public void startReadiesScalingXutilsSettingsAndTheStoredToken() {
        NewDTVApp app = (NewDTVApp) RuntimeEnvironment.getApplication();
        assertSame(app, NewDTVApp.getInstance());
        assertTrue(x.app() instanceof NewDTVApp);
        // A 1920-pixel design width scales to the full screen width, within half a pixel.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, ScreenUtil.scaleWidth(1920), 0.5);

        NewDTVApp.prefs.edit().putString("authString", DesCipher.encrypt("token-7", "CHANGEME")).commit();
        assertTrue(app.getSharedPreferences("newdtv_config", Context.MODE_PRIVATE).contains("authString"));
        // The token is cleared first, so the value asserted after onCreate can only come from the
        // encrypted prefs entry.
        app.setAuthString(null);
        app.onCreate();
        assertEquals("token-7", app.getAuthString());
    }

    @Test
    public void epgServersAreSelectedAndSwitchedInTurn() {
        NewDTVApp.epgServer = "";
        NewDTVApp.currentEpgServer = "";
        NewDTVApp.setEpgServerList("a:1,b:2,c:3");
        assertFalse(NewDTVApp.isCurrentEpgServerSet());
        // Before selectEpgServer the first listed server is returned, but none counts as set.
        assertEquals("a:1", NewDTVApp.getEpgServer());

        NewDTVApp.selectEpgServer();
        assertEquals("a:1", NewDTVApp.currentEpgServer);
        assertTrue(NewDTVApp.isCurrentEpgServerSet());
        // Switching walks the list and wraps (a, b, c, a); set is false on b:2 and true again back
        // on a:1.
        NewDTVApp.switchToNextEpgServer();
        assertEquals("b:2", NewDTVApp.getEpgServer());
        assertFalse(NewDTVApp.isCurrentEpgServerSet());
        NewDTVApp.switchToNextEpgServer();
        NewDTVApp.switchToNextEpgServer();
        assertEquals("a:1", NewDTVApp.getEpgServer());
        assertTrue(NewDTVApp.isCurrentEpgServerSet());

        NewDTVApp.setEpgServerList("d:4");
        // With a single server, switching stays on it and it counts as set.
        NewDTVApp.switchToNextEpgServer();
        assertEquals("d:4", NewDTVApp.getEpgServer());
        assertTrue(NewDTVApp.isCurrentEpgServerSet());
    }
}
