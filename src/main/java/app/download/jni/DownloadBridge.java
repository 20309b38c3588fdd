package app.download.jni;

/**
 * Calls return 1 for success and -1 for failure.
 */
public interface DownloadBridge {

    int queryTask(int nSessionID, String strTaskID);

    int startDownload(int nSessionID, String strTaskID);

    int initModule(int nCorePort, int nClientPort, int nTransPort);

    int releaseModule(int nSessionID, int nClientPort);

}
