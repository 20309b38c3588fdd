/*
 * Drives DownloadBridgeImpl against module 7: calls give -1 before initModule and after
 * releaseModule, and 1 while the module is up, matching the middleware-code mapping the test name
 * states.
 */
package app.download.jni;

import static org.junit.Assert.assertEquals;

import com.branenor.ukingmodule.ukingjnic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadBridgeImplTest {

    @Test
    public void middlewareCodeZeroIsOneAnythingElseMinusOne() {
        DownloadBridge bridge = new DownloadBridgeImpl(null);
        assertEquals(-1, bridge.startDownload(7, "m-1"));
        assertEquals(1, bridge.initModule(7, 9996, 0));
        assertEquals(1, bridge.startDownload(7, "m-1"));
        assertEquals(1, bridge.closeContent(7, "m-1"));

        // Released through the ukingjnic singleton directly, so the bridge has to see the change
        // without being told.
        ukingjnic.getInstance().releaseModule(7);
        assertEquals(-1, bridge.startDownload(7, "m-1"));
    }
}
