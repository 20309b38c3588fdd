/*
 * Base activity that keeps the app updated in the background and reacts to loss of connectivity.
 * While resumed, it asks an ApkInfoPresenter for update info at once and then every five minutes.
 * When onApkInfoLoaded sees a newer versionCode, downloadApk prepares a file under the files
 * directory and starts DownloadThread. That thread streams the APK to disk, drives a
 * FloatProgressWindow and broadcasts the outcome, while static fields keep the download state
 * shared by every activity instance. A registered completion broadcast hands its item to
 * installApk, and a network-change receiver shows or dismisses a NetworkDialog.
 */
package com.dorravik.newvideotwo.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.callback.ApkInfoCallback;
import com.dorravik.newvideotwo.presenter.ApkInfoPresenter;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.mvp.bean.ApkInfoItem;
import com.dorravik.newvideotwo.view.FloatProgressWindow;
import com.dorravik.newvideotwo.view.NetworkDialog;
import com.dorravik.yuereplay.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class BaseActivity extends FragmentActivity implements ApkInfoCallback {
    /**
     * Static, so every activity instance sees the same value; it is set true when a download
     * reaches end of stream and, with updateVersionCode, stops that version being downloaded
     * again.
     */
    public static boolean downloadFinished = false;
    /**
     * versionCode of the update last started; it is reset to 0 on a failed download so the same
     * version can be retried.
     */
    public static int updateVersionCode = 0;
    // 0 = handled, 1 = downloading, 2 = downloaded, 3 = failed
    public static int downloadState = 0;
    private static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Built with this activity as its ApkInfoCallback, so onApkInfoLoaded and onError continue
     * each check; it is nulled in onDestroy.
     */
    private ApkInfoPresenter mPresenter = new ApkInfoPresenter(this);
    private DownloadThread mUpdateThread = null;
    private int localVersionCode = 0;
    /**
     * Shared with DownloadThread: cancel() sets it, run() checks it after each chunk, and run()
     * also sets it on normal completion.
     */
    private boolean downloadCancelled = false;

    /**
     * Created on the first outage and reused; both dialog listeners null it, so the next outage
     * builds a fresh dialog.
     */
    private NetworkDialog mDlg = null;
    private Handler mH = new Handler();

    /**
     * One update check, posted on each onResume and re-posted after five minutes when nothing is
     * started; the null check covers a run after onDestroy cleared the presenter.
     */
    private Runnable checkUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (mPresenter != null)
                mPresenter.requestData(false);
        }
    };

    /**
     * 下载完成后广播
     */
    private BroadcastReceiver apkDownCompleteReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // The "apk" extra is read as a serialized ApkInfoItem; installApk itself returns early
            // on a null item or file.
            if (intent.getAction().equals("WonderfulYuePlus.download.compelet")) {
                LogUtil.i(TAG, "DOWNLOAD_ACTION_COMPELETE!!!");
                ApkInfoItem updateInfo = (ApkInfoItem) intent.getSerializableExtra("apk");
                installApk(updateInfo);
            } else if (intent.getAction().equals("WonderfulYuePlus.download.failed")) {
                // A failure is only logged here; the retry comes from a later check, which finds
                // downloadState 3 and starts again.
                LogUtil.i(TAG, "DOWNLOAD_ACTION_FAILED!!!");
            }
        }
    };

    /**
     * 网络变化广播
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception is caught and only logged, so onReceive never throws back into the
            // framework.
            try {
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                    // A null active network means no connection at all; both that case and an
                    // unavailable network show the dialog.
                    if (activeNetwork != null && activeNetwork.isAvailable()) {
                        LogUtil.d(TAG, "NET UP  network is ok.");
                        if (mDlg != null && mDlg.isShowing()) {
                            mDlg.dismiss();
                        }
                    } else {
                        LogUtil.e(TAG, "NET DOWN");
                        if (mDlg == null) {
                            LogUtil.e(TAG, "mDlg == null NET DOWN");
                            // Built with the application context, and wired to the exit and
                            // settings listeners before it is first shown.
                            mDlg = new NetworkDialog(getApplicationContext(), R.style.dialog);
                            mDlg.setExitListener(exitListener);
                            mDlg.setSettingListener(settingsListener);
                            mDlg.show();
                        } else {
                            LogUtil.e(TAG, "mDlg != null NET DOWN");
                            mDlg.show();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, "error");
            }
        }
    };

    /**
     * Closes the dialog and finishes this activity; it does nothing if the dialog was already
     * cleared.
     */
    private NetworkDialog.OnButtonClickListener exitListener = new NetworkDialog.OnButtonClickListener() {
        @Override
        public void onClick(Dialog dlg, View v) {
            if (mDlg != null) {
                mDlg.dismiss();
                mDlg = null;
                finish();
            }
        }
    };

    private NetworkDialog.OnButtonClickListener settingsListener = new NetworkDialog.OnButtonClickListener() {
        @Override
        public void onClick(Dialog dlg, View v) {
            Intent it = new Intent();
            // Opens the system Settings screen by explicit component name, then drops the dialog
            // so a later outage creates it again.
            it.setClassName("com.android.settings", "com.android.settings.Settings");
            startActivity(it);
            if (mDlg != null) {
                mDlg.dismiss();
                mDlg = null;
            }
        }
    };

    /**
     * Runs the shell command chmod 755 on the path and returns true only when the process exits
     * with status 0; any exception is printed and yields false.
     */
    public static boolean chmod(String path) {
        boolean result = false;
        try {
            String command = "chmod 755 " + path;
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec(command);
            if (proc.waitFor() == 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    private void downloadApk(String path) {
        LogUtil.i(TAG, "downloadApk url=" + path);
        // The target directory is <filesDir>/download; mkdirs and chmod are tried when it is
        // missing or the name is held by a plain file.
        String filePath = this.getFilesDir() + "/" + "download";
        File dir = new File(filePath);
        if (!dir.exists() || dir.isFile()) {
            dir.mkdirs();
            chmod(dir.getAbsolutePath());
        }

        ApkInfoItem updateInfo = new ApkInfoItem();
        String packageName = getPackageName();
        updateInfo.setPackageName(packageName);
        updateInfo.setApk_path(path);
        // The APK is named after this app's package, so package a.b gives
        // <filesDir>/download/a.b.apk.
        String apkFilePath = dir.getAbsolutePath() + "/" + updateInfo.getPackageName() + ".apk";
        updateInfo.setFile(apkFilePath);
        File mFile = new File(updateInfo.getFile());
        LogUtil.e("判断文件是否存在", "paht=" + updateInfo.getFile());
        // A missing file is probed by creating it, running chmod on it and deleting it; if
        // creation throws, the target falls back to <filesDir>/<package>.apk.
        if (!mFile.exists()) {
            LogUtil.e("文件是否存在", "文件不存在！");
            try {
                mFile.createNewFile();
                chmod(updateInfo.getFile());
                mFile.delete();
            } catch (Exception e) {
                updateInfo.setFile(new File(this.getFilesDir().toString()).getAbsolutePath() + "/" + updateInfo.getPackageName() + ".apk");
            }
        } else {
            // A copy left by an earlier download is deleted so the new download starts empty.
            deleteFile(mFile);
        }

        // Must be cleared before the thread starts: a finished earlier download left it true,
        // which would stop run() after its first chunk.
        downloadCancelled = false;
        mUpdateThread = new DownloadThread(getApplicationContext(), updateInfo);
        mUpdateThread.start();
        downloadState = 1;
    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup fails.
     */
    private int getAppVersionCode(Context context) {
        int versioncode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versioncode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

    /**
     * Called from onResume and paired with the unregister in onPause, so the receiver is
     * registered only while the activity is resumed.
     */
    private void registerNetworkReceiver() {
        // 注册监听网络变化的广播
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    private void unregisterNetworkReceiver() {
        // 注销对网络变化的监听
        if (networkReceiver == null) {
            return;
        } else {
            unregisterReceiver(networkReceiver);
        }
    }

    /**
     * 接口请求失败
     */
    @Override
    public void onError(String error, int update) {
        // Any failed request just schedules another check in 5 * 60 * 1000 = 300000 ms, which is
        // five minutes.
        mH.postDelayed(checkUpdateTask, 5 * 60 * 1000);
    }

    @Override
    public void onApkInfoLoaded(ApkInfoItem updateInfo, int update) {
        if (updateInfo != null) {
            LogUtil.i(TAG, "CHECK_UPDATE" + " versioncode=" + localVersionCode
                    + " updateInfo.getVersioncode()=" + updateInfo.getVersioncode());
            // An equal or older remote version, or a missing apk path, means nothing to do;
            // Integer.valueOf needs a numeric version string.
            if ((localVersionCode >= Integer.valueOf(updateInfo.getVersioncode()))
                    || updateInfo.getApk_path() == null) { // version already latest
                mH.postDelayed(checkUpdateTask, 5 * 60 * 1000);
            } else {
                // This exact version has already finished downloading, so the method only keeps
                // polling.
                if (downloadFinished && updateVersionCode == Integer.valueOf(updateInfo.getVersioncode())) {
                    mH.postDelayed(checkUpdateTask, 5 * 60 * 1000);
                    return;
                }
                // While a download runs or waits for install, no check is scheduled; polling
                // resumes at the next onResume.
                if (downloadState == 1
                        || downloadState == 2) {
                } else {
                    Toast.makeText(NewDTVApp.getInstance(), getString(R.string.force_update), Toast.LENGTH_LONG).show();
                    downloadApk(updateInfo.getApk_path());
                    updateVersionCode = Integer.valueOf(updateInfo.getVersioncode());
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "class name activity: " + this.getClass().getName());
        // The completion receiver lives from onCreate to onDestroy, unlike the network receiver,
        // so download results still arrive while the activity is paused.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WonderfulYuePlus.download.compelet");
        intentFilter.addAction("WonderfulYuePlus.download.failed");
        registerReceiver(apkDownCompleteReceiver, intentFilter);
        localVersionCode = getAppVersionCode(this);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        // Teardown unregisters the completion receiver, cancels any pending presenter request,
        // then removes all posted checks so none runs against a destroyed activity.
        if (apkDownCompleteReceiver != null) {
            unregisterReceiver(apkDownCompleteReceiver);
            apkDownCompleteReceiver = null;
        }
        if (mPresenter != null) {
            mPresenter.cancelRequest();
            mPresenter = null;
        }
        if (mH != null) mH.removeCallbacksAndMessages(null);
        mDlg = null;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterNetworkReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerNetworkReceiver();
        // Each resume posts an immediate check; onPause does not remove it.
        mH.post(checkUpdateTask);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void installApk(ApkInfoItem updateInfo) {
        LogUtil.i(TAG, "installApk ");
        if (updateInfo == null || updateInfo.getFile() == null) {
            return;
        }
        File file = new File(updateInfo.getFile());
        if (!file.exists() || !isInsideFilesDir(file)) {
            return;
        }
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(Uri.parse("file://" + file.toString()),
                "application/vnd.android.package-archive");
        startActivity(installIntent);
        downloadState = 0;
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links; the trailing separator
     * makes /data/x/files2/a.apk fail against the base /data/x/files/. Any IOException counts as
     * outside.
     */
    private boolean isInsideFilesDir(File file) {
        try {
            String base = getFilesDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * download Apk Thread
     */
    public interface TerminateCallback {
        /**
         * DownloadThread implements this and registers itself through
         * NewDTVApp.setTerminateCallback; onTerminate stops the download.
         */
        void onTerminate();
    }

    /**
     * Streams the APK at item.getApk_path() into item.getFile() and shows progress in a
     * FloatProgressWindow. The constructor opens the window and registers the thread as the app's
     * terminate callback; cancel() or the end of run() undoes both.
     */
    public class DownloadThread extends Thread implements TerminateCallback {
        private Context context = null;
        private ApkInfoItem item = null;
        private FloatProgressWindow progress = null;

        public DownloadThread(Context c, ApkInfoItem updateInfo) {
            super();
            LogUtil.d(TAG, "downloadApkThread");
            context = c;
            item = updateInfo;
            progress = new FloatProgressWindow();
            progress.initWindow();
            NewDTVApp.getInstance().setTerminateCallback(this);
        }

        /**
         * Sets the outer cancel flag, which run() sees after its next chunk; the window is
         * released and nulled here so run() does not release it again.
         */
        public void cancel() {
            downloadCancelled = true;
            if (progress != null) {
                progress.release();
                progress = null;
            }
            NewDTVApp.getInstance().setTerminateCallback(null);
        }

        @Override
        public void onTerminate() {
            cancel();
        }

        @Override
        public void run() {
            LogUtil.d(TAG, "downloadApkThread run");
            int size = 1024;
            byte[] buffer = new byte[size];
            int length = 0;
            int count = 0;
            Intent intent = null;

            try {
                if (item == null) {
                    return;
                }
                URL url = new URL(item.getApk_path());
                HttpURLConnection con = null;
                con = (HttpURLConnection) url.openConnection();
                con.setRequestProperty("User-Agent", "Crowne");

                con.connect();
                // HttpURLConnection gives -1 when the server sends no length; the value only feeds
                // the progress window.
                int contentLength = con.getContentLength();

                InputStream is = con.getInputStream();
                File mFile = new File(item.getFile());
                // The file is created and given chmod 755 before writing; RandomAccessFile in "rw"
                // mode writes from offset 0.
                mFile.createNewFile();
                chmod(mFile.getAbsolutePath());
                RandomAccessFile randomFile = new RandomAccessFile(item.getFile(), "rw");

                while (true) {
                    length = is.read(buffer);
                    // read returns -1 at end of stream; a 0 is treated as the end as well.
                    if (length <= 0) {
                        // end of stream: the download is complete
                        downloadFinished = true;
                        if (progress != null) {
                            progress.requestHide(count);
                        }
                        LogUtil.i(TAG, "download finish!");
                        intent = new Intent("wonderfulhome.download.compelete");
                        intent.putExtra("start", true);
                        intent.putExtra("pname", item.getPackageName());
                        intent.putExtra("apk", item.getFile());
                        // State 2 together with downloadFinished makes later checks skip this
                        // version.
                        downloadState = 2;
                        downloadCancelled = true;
                        break;
                    }
                    // count holds the total bytes so far; three full chunks give 3072 for the
                    // progress bar.
                    count += length;
                    randomFile.write(buffer, 0, length);
                    if (progress != null) {
                        progress.updateProgress(count, contentLength);
                    }
                    // Checked after each chunk is written, so a cancelled download leaves a
                    // partial file and sends no broadcast.
                    if (downloadCancelled) {
                        intent = null;
                        break;
                    }
                }
                randomFile.close();
                is.close();
                con.disconnect();
            } catch (MalformedURLException e) {
                // On failure, state 3 and updateVersionCode 0 let the next check download the same
                // version again; the broadcast carries the package name under "pkg".
                intent = new Intent("WonderfulYuePlus.download.failed");
                intent.putExtra("pkg", item.getPackageName());
                downloadState = 3;
                updateVersionCode = 0;
                e.printStackTrace();
            } catch (IOException e) {
                intent = new Intent("WonderfulYuePlus.download.failed");
                intent.putExtra("pkg", item.getPackageName());
                updateVersionCode = 0;
                downloadState = 3;
                e.printStackTrace();
            }
            // Reached on every path except the early return: it clears the terminate callback,
            // sends whichever broadcast was chosen, and releases the window unless cancel()
            // already did.
            NewDTVApp.getInstance().setTerminateCallback(null);
            if (intent != null)
                context.sendBroadcast(intent);
            if (progress != null) {
                progress.release();
            }
        }
    }
}
