/*
 * Static helpers the Robolectric tests share. They step the paused main looper while background
 * threads run, serve canned HTTP answers from a MockWebServer on a fixed local port, store an EPG
 * server list the way a login would, build silent WAV bytes, and press remote keys on an activity.
 */
package com.dorravik.newvideotwo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

import org.robolectric.shadows.ShadowInstrumentation;

import app.util.DesCipher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The host's part in the tests: time for the main looper and background threads, the servers on
 * this machine, the settings the portal's login would have stored, and key presses.
 */
public final class Host {
    static {
        // MockWebServer logs each request at INFO; raising its logger to WARNING keeps those lines
        // out of test output.
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
    }

    private Host() {
    }

    /** A set-top box is driven by its remote: the screen is never in touch mode. */
    public static void remoteControl() {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }

    /** Runs background threads and the main looper's clock until done holds or the time is up. */
    public static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        // done is checked before each step. With millis 3000 that is up to 31 checks, each step
        // sleeping 20 ms of real time and moving the looper 100 ms, and one last check gives the
        // answer when time is up.
        for (long t = 0; t <= millis; t += 100) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    public static void runFor(long millis) throws InterruptedException {
        // A condition that never holds runs the whole time.
        runUntil(() -> false, millis);
    }

    /** The EPG servers as a login stores them ("epgip") and selects them. */
    public static void useEpgServers(String servers) {
        // The cached list and both selections are cleared first so nothing chosen earlier lingers.
        // commit writes synchronously, so the encrypted list is stored before selectEpgServer
        // runs.
        NewDTVApp.epgServerList = null;
        NewDTVApp.epgServer = "";
        NewDTVApp.currentEpgServer = "";
        NewDTVApp.prefs.edit().putString("epgip", DesCipher.encrypt(servers, "CHANGEME")).commit();
        NewDTVApp.selectEpgServer();
    }

    /** A server on this machine answering each path (without its query) from the map, else 404. */
    public static MockWebServer serve(int port, Map<String, MockResponse> paths) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // a proxied request names its whole URL
                String target = request.getRequestLine().split(" ")[1];
                // A plain request line such as "GET /app.apk HTTP/1.1" carries a path, while a
                // proxied one carries a whole URL that is parsed. encodedPath drops the query, so
                // "/app/detail/get?package=x" looks up "/app/detail/get".
                HttpUrl url = target.startsWith("/") ? request.getRequestUrl() : HttpUrl.parse(target);
                MockResponse response = paths.get(url.encodedPath());
                return response != null ? response : new MockResponse().setResponseCode(404);
            }
        });
        // start fails when the port is taken, so a server must be shut down before the next one
        // serves the same port.
        server.start(port);
        return server;
    }

    public static Map<String, MockResponse> paths() {
        // Concurrent because the dispatcher reads the map on the server's threads while a test may
        // still be adding paths.
        return new ConcurrentHashMap<>();
    }

    public static MockResponse body(String text) {
        return new MockResponse().setBody(text);
    }

    /** A silent WAV of the given length: 100 frames a second, 8-bit mono. */
    public static byte[] wav(int seconds) throws IOException {
        // One signed 8-bit sample per frame at 100 frames a second; all-zero samples are silence,
        // and 5 seconds give 500 data bytes behind the WAV header.
        AudioFormat format = new AudioFormat(100, 8, 1, true, false);
        AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(new byte[seconds * 100]), format, seconds * 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioSystem.write(in, AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }

    /** A key press as the remote sends it, now on the main looper's clock. */
    public static KeyEvent key(int action, int code) {
        // Under Robolectric, uptime follows the main looper's clock, so down time and event time
        // match the simulated now.
        long now = SystemClock.uptimeMillis();
        return new KeyEvent(now, now, action, code, 0);
    }

    /** Presses a key on the activity; the window tells it first which view has the focus. */
    public static void press(Activity activity, int code) {
        // Setting the shadow's current focus from the decor's findFocus lets getCurrentFocus
        // report the view that really holds focus before the keys are dispatched.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, code));
        activity.dispatchKeyEvent(key(KeyEvent.ACTION_UP, code));
    }
}
