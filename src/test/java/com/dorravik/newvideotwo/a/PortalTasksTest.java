/*
 * Calls the doInBackground of ActivateTask and of LoginTask directly on the test thread against a
 * portal that refuses. The refusal's code and info must be parsed while token, user id and EPG
 * server stay null, and without a domain both tasks return null.
 */
package com.dorravik.newvideotwo.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.util.DesCipher;

import com.dorravik.newvideotwo.NewDTVApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The portal here is the licence server's stand-in: it refuses, and a refusal stores nothing. */
@RunWith(RobolectricTestRunner.class)
public class PortalTasksTest {

    @Test
    public void activationRefusalIsParsed() {
        ActivateTask task = new ActivateTask();
        task.setDomain("replay-server.example");
        // Called directly, not through execute, so the answer comes back synchronously.
        ActivateResponse response = task.doInBackground("1111111111111111", "02:00:00:00:00:01", "");

        assertEquals("403", response.code);
        assertEquals("licence server stand-in: activation refused", response.info);
        assertNull(response.token);
        assertNull(response.userId);
    }

    @Test
    public void loginRefusalIsParsedAndStoresNothing() {
        // A token and an EPG list are stored beforehand, so the assertions below show that a
        // refusal leaves them as they were and writes no auth_time.
        NewDTVApp.prefs.edit().putString("authString", DesCipher.encrypt("kept", "CHANGEME"))
                .putString("epgip", DesCipher.encrypt("127.0.0.1:8080", "CHANGEME")).commit();
        LoginTask task = new LoginTask();
        task.setDomain("replay-server.example");
        LoginResponse response = task.doInBackground("uid-1");

        assertEquals("403", response.code);
        assertEquals("licence server stand-in: login refused", response.info);
        assertNull(response.token);
        assertNull(response.epgSvr);
        assertEquals("kept", DesCipher.decrypt(NewDTVApp.prefs.getString("authString", ""), "CHANGEME"));
        assertEquals("127.0.0.1:8080", DesCipher.decrypt(NewDTVApp.prefs.getString("epgip", ""), "CHANGEME"));
        assertNull(NewDTVApp.prefs.getString("auth_time", null));
    }

    @Test
    public void noPortalHostGivesNoAnswer() {
        // Without setDomain each task returns null instead of a response.
        assertNull(new ActivateTask().doInBackground("1111111111111111", "", ""));
        assertNull(new LoginTask().doInBackground("uid-1"));
    }
}
