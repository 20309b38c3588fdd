/*
 * Singleton Java side of a native library: each call creates or releases modules, runs
 * authorization, closes content or starts downloads, and returns the native result as a String.
 * newModule passes the instance itself to native code. Native code later calls postEventFromNative
 * with that object, and the event goes to the single registered StateListener. Events that arrive
 * while no listener is set are only logged.
 */
package com.branenor.ukingmodule;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.logging.LogUtil;

public class ukingjnic {

    private static String logTag = "ukingjnic";
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ukingjnic instance;
    private int port;
    private String moduleResult;

    public interface StateListener {
        void onStateChanged(int status, String info);
    }

    /**
     * Only one listener is held; a later setStateListener call replaces the earlier one.
     */
    private StateListener stateListener;

    private ukingjnic() {
    }

    private native String native_newmodule(Object mp, int moduleId, int port, int debug);

    private native String native_releasemodule(int moudleid);

    private native String native_activateauth(String mac, String authcalist, String authparameters, String version, String subid, String uid, String hardChipInfo, int authID, int MID);

    private native String native_registerauth(String serverurl, String caid, String stbsn, String stbsecdata, String hardChipInfo, int authID, int MID);

    private native String native_getplayurl(int moduleid,String url, String playbackinfo);

    private native String native_startdownload(int moduleid, String url, String saveroot);

    private native String native_codeauthentication(int moduleid, String stringinput);
    private native String native_closecontent(int moduleid, String playbackinfo);


    public void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    public void notifyStateChange(int status, String info) {
        if (stateListener != null) {
            stateListener.onStateChanged(status, info);
        } else {
            LogUtil.i(logTag, "monStateChangeLisenser is null");
        }
    }

    static {
        // The C++ runtime is loaded first because BraneNor_STBProxy links against it; reversing the
        // order can fail with UnsatisfiedLinkError.
        System.loadLibrary("c++_shared");
        System.loadLibrary("BraneNor_STBProxy");
    }

    // Called from native code with the object passed to native_newmodule
    public static void postEventFromNative(Object weakObject, int msgWhat, String msgContent) {

        LogUtil.i(logTag, "msgWhat=" + msgWhat + ",msgContent=" + msgContent);
        // The cast expects the object given to native_newmodule; an object of another type would
        // throw ClassCastException.
        ukingjnic mp = (ukingjnic) weakObject;
        if (mp == null) {
            LogUtil.i(logTag, "mp is null");
            return;
        }

        mp.notifyStateChange(msgWhat, msgContent);
    }


    public static ukingjnic getInstance() {
        if (instance == null) {
            synchronized (ukingjnic.class) {
                // Checked again inside the lock because two threads can both pass the first check;
                // only the first to enter creates the instance.
                if (instance == null) {
                    instance = new ukingjnic();
                }
            }
        }
        return instance;
    }

    public String newModule(int moduleId, int port, int debug) {

        this.port = port;
        // Passing this lets native code hand it back to postEventFromNative. The port and the
        // returned result are kept in fields.
        this.moduleResult = native_newmodule(this, moduleId, port, debug);
        return moduleResult;
    }

    public String releaseModule(int ukingmodelid) {
        return native_releasemodule(ukingmodelid);
    }

    public String activateAuth(String deviceid, String authcalist, String authparameters, String version, String subid, String uid, String hardChipInfo, int authID, int MID) {
        return native_activateauth(deviceid, authcalist, authparameters, version, subid, uid, hardChipInfo, authID, MID);
    }

    public String registerAuth(String serverurl, String caid, String stbsn, String stbsecdata, String sdcardPath, int authID, int MID) {
        // The app's internal files directory is looked up through NewDTVApp on every call.
        String localPath = NewDTVApp.getInstance().getFilesDir().getAbsolutePath();

        return native_registerauth(serverurl, caid, stbsecdata, localPath, sdcardPath, authID, MID);
    }

    public String closeContent(int ukingmodelid,String playbackInfo){
        return native_closecontent(ukingmodelid, playbackInfo);
    }

    public String startDownload(int ukingmodelid, String playbackInfo) {
        // The download is saved under the app's internal files directory, passed as the save root.
        String localPath = NewDTVApp.getInstance().getFilesDir().getAbsolutePath();
        return native_startdownload(ukingmodelid, playbackInfo, localPath);
    }
}
