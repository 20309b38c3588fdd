/*
 * Runs MainActivity under Robolectric with a MockWebServer on port 8080 serving as EPG server, as
 * HTTP proxy and as APK host. It checks that a newer version is downloaded and announced by
 * broadcast, and that a no-update answer is asked again after five minutes. It also checks that
 * losing the network shows NetworkDialog, whose settings button opens system settings and whose
 * exit button finishes the activity.
 */
package com.dorravik.newvideotwo.base;

import static com.dorravik.newvideotwo.Host.body;
import static com.dorravik.newvideotwo.Host.runFor;
import static com.dorravik.newvideotwo.Host.runUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dorravik.newvideotwo.Host;
import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.module.main.MainActivity;
import com.dorravik.newvideotwo.view.NetworkDialog;
import com.dorravik.yuereplay.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+zh-rCN")
public class BaseActivityTest {
    private final Map<String, MockResponse> paths = Host.paths();
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // Port 8080 serves the EPG list set next, the proxy traffic and the apk_path in the update
        // answer alike.
        server = Host.serve(8080, paths);
        Host.useEpgServers("127.0.0.1:8080");
        // the update server's name, apps.example, is reached through this machine's server as a proxy
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "8080");
        // These BaseActivity fields are static, so they are set back before each test instead of
        // keeping the previous test's values.
        BaseActivity.downloadState = 0;
        BaseActivity.downloadFinished = false;
        BaseActivity.updateVersionCode = 0;
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the proxy properties lets later HTTP go direct again; shutdown frees port 8080
        // for the next setUp.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /**
     * A running total, because takeRequest removes each request it returns.
     */
    private int updateChecks;

    /** The update checks the server has seen so far. */
    private int updateChecks() {
        RecordedRequest request;
        try {
            // Drains every queued request with a 10 ms wait and counts only the proxied GET for
            // this package's detail, whose request line carries the absolute URL.
            while ((request = server.takeRequest(10, TimeUnit.MILLISECONDS)) != null) {
                if (request.getRequestLine().startsWith("GET http://apps.example/app/detail/get?package=com.dorravik.yuereplay ")) {
                    updateChecks++;
                }
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return updateChecks;
    }

    @Test
    public void newerVersionIsDownloadedAndAnnounced() throws Exception {
        byte[] apk = "new version".getBytes();
        // versioncode "2", with apk_path pointing back at this server, whose APK body is a few
        // known bytes compared after download.
        paths.put("/app/detail/get", body("{\"packageName\":\"com.dorravik.yuereplay\",\"versioncode\":\"2\","
                + "\"apk_path\":\"http://127.0.0.1:8080/app.apk\"}"));
        paths.put("/app.apk", new MockResponse().setBody(new okio.Buffer().write(apk)));
        Robolectric.buildActivity(MainActivity.class).setup();

        // Waits up to 8 s of looper time for the download-complete broadcast.
        assertTrue(runUntil(() -> downloaded() != null, 8000));
        assertEquals("发现新版本，正在下载更新", ShadowToast.getTextOfLatestToast());
        Intent done = downloaded();
        assertEquals("com.dorravik.yuereplay", done.getStringExtra("pname"));
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(done.getStringExtra("apk"))));
        // Neither the saved file nor its directory may be writable by other users.
        for (Path path : new Path[] {Paths.get(done.getStringExtra("apk")), Paths.get(done.getStringExtra("apk")).getParent()}) {
            assertFalse(Files.getPosixFilePermissions(path).contains(PosixFilePermission.OTHERS_WRITE));
        }
        // downloadState ends at 2 once the download has finished.
        assertEquals(2, BaseActivity.downloadState);
    }

    private static Intent downloaded() {
        // The first broadcast the app context sent with the completion action, or null.
        for (Intent intent : shadowOf(NewDTVApp.getInstance()).getBroadcastIntents()) {
            if ("wonderfulhome.download.compelete".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void noUpdateAsksAgainInFiveMinutes() throws Exception {
        paths.put("/app/detail/get", body("{\"error_code\":-1}"));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(runUntil(() -> updateChecks() == 1, 5000));
        // After the first check one more second passes, then the looper jumps five minutes, which
        // must bring exactly one more check.
        runFor(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));

        assertTrue(runUntil(() -> updateChecks() == 2, 3000));
        assertNull(downloaded());
    }

    @Test
    public void lostNetworkDialogOpensSettingsEachTimeAndExitCloses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network plus a connectivity broadcast makes the activity show NetworkDialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(100);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NetworkDialog && dialog.isShowing());
        dialog.findViewById(R.id.setting).performClick();
        // getNextStartedActivity removes the intent it returns, so each later assertion sees the
        // start caused by its own click.
        assertEquals("com.android.settings.Settings", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Each new broadcast while the network stays down brings the dialog back, so settings
        // opens every time.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(100);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.setting).performClick();
        assertEquals("com.android.settings.Settings", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runFor(100);
        dialog = ShadowDialog.getLatestDialog();
        // Exit both dismisses the dialog and finishes the activity.
        dialog.findViewById(R.id.exit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
