/*
 * Adapts the ukingjnic singleton to DownloadBridge by turning its string replies into int results.
 * A reply containing the substring CODE=0 maps to 1, and anything else, including null, maps to
 * -1. The state listener is kept from construction and handed over only when registerStateListener
 * is called.
 */
package app.download.jni;

import com.dorravik.newvideotwo.logging.LogUtil;
import com.branenor.ukingmodule.ukingjnic;

public class DownloadBridgeImpl implements DownloadBridge {

    /**
     * Held from construction and passed to the native singleton only by registerStateListener.
     */
    private ukingjnic.StateListener stateListener;

    public DownloadBridgeImpl(ukingjnic.StateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public int closeContent(int moduleId, String mediaCode) {
        String result = ukingjnic.getInstance().closeContent(moduleId, mediaCode);
        if (result != null && result.contains("CODE=0")) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int startDownload(int moduleId, String mediaCode) {
        String result = ukingjnic.getInstance().startDownload(moduleId, mediaCode);// 开始资源下载
        LogUtil.i("PlayerJniImple", "onDoWork startDownload result=" + result);
        if (result != null && result.contains("CODE=0")) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public int initModule(int moduleId, int port, int debug) {
        String result = ukingjnic.getInstance().newModule(moduleId, port, debug);
        LogUtil.i("PlayerJniImple", "initDownloadModul initDownloadModul result=" + result);
        if (result != null && result.contains("CODE=0")) {
            return 1;
        }
        // A CODE=4444 reply ends the whole process through System.exit, so the return after it is
        // not reached in practice.
        if (result != null && result.contains("CODE=4444")) {
            System.exit(-1);
            return 1;
        }
        return -1;
    }

    @Override
    public int registerStateListener(int moduleId, int port) {
        // moduleId and port are ignored, and the result is always 1.
        ukingjnic.getInstance().setStateListener(stateListener);
        return 1;
    }
}
