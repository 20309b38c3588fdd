/*
 * Declares four download-module operations keyed by module id, each returning an int status.
 */
package app.download.jni;

public interface DownloadBridge {

    int closeContent(int moduleId, String mediaCode);

    int startDownload(int moduleId, String mediaCode);

    int initModule(int moduleId, int port, int debug);

    int registerStateListener(int moduleId, int port);

}
