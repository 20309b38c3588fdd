/*
 * The empty override skips NewDTVApp.onTerminate entirely, super included, so none of its shutdown
 * runs after a test.
 */
package com.dorravik.newvideotwo;

/**
 * NewDTVApp as Robolectric hosts it. Robolectric terminates the application after every test, and
 * NewDTVApp.onTerminate ends the process with System.exit, which would kill the test JVM; this
 * subclass leaves that out.
 */
public class HostedNewDTVApp extends NewDTVApp {
    @Override
    public void onTerminate() {
    }
}
