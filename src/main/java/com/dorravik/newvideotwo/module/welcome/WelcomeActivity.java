/*
 * Shows a loading dialog, reads and decrypts a stored uid, then on a background thread resolves
 * the server name to IPv4 addresses and either logs in with that uid or, if there is none,
 * activates with a fixed code. nextHost hands out hosts in turn from ipList through ipIndex. The
 * login and activate callbacks count failures in failCount, retry, move to the next host, and
 * switch to activation once the hosts run out. A successful login opens MainActivity and finishes
 * this screen. A connectivity receiver, registered in onCreate and unregistered in onDestroy,
 * shows a network dialog whenever the network drops.
 */
package com.dorravik.newvideotwo.module.welcome;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.util.DesCipher;
import app.net.mac.MacAddressUtil;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.a.ActivateResponse;
import com.dorravik.newvideotwo.a.ActivateTask;
import com.dorravik.newvideotwo.a.LoginResponse;
import com.dorravik.newvideotwo.a.LoginTask;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.module.main.MainActivity;
import com.dorravik.newvideotwo.view.ErrorDialog;
import com.dorravik.newvideotwo.view.LoadingDialog;
import com.dorravik.newvideotwo.view.NetworkDialog;
import com.dorravik.yuereplay.R;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends AppCompatActivity {
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    /**
     * Holds the latest task so that login or activate can cancel one still running before starting
     * another.
     */
    private LoginTask loginTask = null;
    private ActivateTask activateTask = null;
    /**
     * Counts consecutive failed responses on the current host; startup sets it to 0, moving to a
     * new host sets it to 0, and a retry on the same host happens only while it is below 2.
     */
    private int failCount = 0;
    private String uid = "";
    /**
     * Filled by resolveHostIps, which only startupRunnable calls, so it is populated once per
     * activity.
     */
    private List<String> ipList = new ArrayList<String>();
    /**
     * Index of the next ipList entry nextHost will return; setting it back to 0 restarts from the
     * first address.
     */
    private int ipIndex = 0;
    /**
     * Replaced by nextHost in startupRunnable before any task uses it.
     */
    private String host = "replay-server.example";
    private boolean netChecked = false;
    private NetworkDialog netDialog = null;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, "onCreate now:" + System.currentTimeMillis());
        setContentView(R.layout.activity_welcome);

        registerNetReceiver();
        showVersion();
        loadUidAndStart();
    }

    @Override
    protected void onDestroy() {
        // onDestroy runs on the UI thread, so runOnUiThread executes hideLoading's body at once
        // and the dialog is dismissed before the reference is cleared below.
        hideLoading();
        unregisterNetReceiver();
        loadingDialog = null;
        super.onDestroy();
    }

    /**
     * With resolved addresses, returns them in order and then null once all are used. With none,
     * returns the fixed name only while ipIndex is 0. Example: ipList [a, b] gives a, b, null;
     * ipIndex = 0 then gives a again.
     */
    private String nextHost() {
        String hostnext = null;
        if (ipList.size() > 0) {
            if (ipIndex < ipList.size()) {
                hostnext = ipList.get(ipIndex++);
            }
        } else if (ipIndex == 0) {
            hostnext = "replay-server.example";
            ipIndex++;
        }
        return hostnext;
    }

    /**
     * Appends to ipList rather than replacing it, and a failed lookup leaves ipList empty, which
     * makes nextHost fall back to the plain host name.
     */
    private void resolveHostIps(String url) {
        try {
            LogUtil.d(TAG, "使用InetAddress类的方法获取网站" + url + "的IP地址,now:" + System.currentTimeMillis());
            InetAddress[] alladdress = InetAddress.getAllByName(url);

            for (int i = 0; i < alladdress.length; i++) {
                LogUtil.d(TAG, "第" + (i + 1) + "个ip：" + alladdress[i].getHostAddress());
                // Only addresses with a 4-byte raw form, that is IPv4, are kept.
                if (alladdress[i].getHostAddress() != null
                        && alladdress[i].getAddress().length == 4) {
                    ipList.add(alladdress[i].getHostAddress());
                }
            }
            LogUtil.d(TAG, "总共ip个数：" + alladdress.length + " now:" + System.currentTimeMillis());
        } catch (UnknownHostException e) {
            LogUtil.d(TAG, "获取" + url + "的IP地址失败！没有对应的IP！");
        }
    }

    /**
     * Runs on the thread started in loadUidAndStart, because the DNS lookup in resolveHostIps is
     * network I/O and Android rejects that on the main thread.
     */
    private Runnable startupRunnable = new Runnable() {

        @Override
        public void run() {
            resolveHostIps("replay-server.example");
            host = nextHost();
            LogUtil.d(TAG, "m3AIPPosition=" + ipIndex);
            failCount = 0;
            if (uid.equals("")) {
                hideLoading();
                LogUtil.d(TAG, "no uid,check had activated?");
                // The nextHost call above already consumed the first host, so the index is reset
                // before activating. With ipList [a, b], both calls return a.
                ipIndex = 0;
                host = nextHost();
                if (host != null) {
                    activate(host, activateCallback, "1111111111111111");
                } else {
                    Toast.makeText(WelcomeActivity.this, getResources().getString(R.string.msg_neterror), Toast.LENGTH_SHORT).show();
                }
            } else {
                login(host, loginCallback, uid);
            }
        }
    };

    /**
     * Posted to the UI thread because the startup thread and the task callbacks both call it.
     */
    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((loadingDialog != null) && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    LogUtil.d(TAG, "hide load");
                }
            }
        });
    }

    /**
     * The uid is stored encrypted under the "uid" preference key and decrypted here.
     * startupRunnable uses it to choose between login and activation.
     */
    private void loadUidAndStart() {
        showLoading();
        String enUid = NewDTVApp.getInstance().prefs.getString("uid", "");
        uid = DesCipher.decrypt(enUid, "YOUR_KEY");
        // the uid is the login credential, so only whether one is stored gets logged
        LogUtil.d(TAG, "mUidString=" + (TextUtils.isEmpty(uid) ? "" : "***"));
        Thread startupThread = new Thread(startupRunnable);
        startupThread.start();
    }

    /**
     * Shows "V:<versionName>" and the MAC address on two lines. The text stays unchanged if the
     * package lookup fails or has no version name.
     */
    private void showVersion() {
        TextView tv_version = findViewById(R.id.tv_version);
        String pkName = this.getPackageName();

        try {
            if (!TextUtils.isEmpty(pkName)) {
                PackageManager pm = this.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(pkName, PackageManager.GET_ACTIVITIES);
                String versionName = pi.versionName;
                if (versionName != null) {
                    tv_version.setText("V:" + versionName + "\r\nMAC:" + MacAddressUtil.getMacAddress());
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void registerNetReceiver() {
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netReceiver, intentFilter);
    }

    private void showLoading() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The dialog is created once and reused; the isShowing check keeps repeated calls
                // from showing it twice.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(WelcomeActivity.this, R.style.Exitdialog);
                }

                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                    LogUtil.d(TAG, "show load");
                }
            }
        });
    }

    /**
     * Pairs with registerNetReceiver and is called only from onDestroy.
     */
    private void unregisterNetReceiver() {
        unregisterReceiver(netReceiver);
        netReceiver = null;
    }

    /**
     * A response code of 0 counts as activation success and leads to a login on the same host. Any
     * other code except 44 retries activation once: the first failure raises failCount to 1 and
     * retries, and the second raises it to 2 and reports. Code 44 skips both the retry and the
     * toast.
     */
    ActivateTask.ActivateListener activateCallback = new ActivateTask.ActivateListener() {

        @Override
        public void onResult(ActivateResponse response) {
            hideLoading();
            if (response == null)
                return;
            LogUtil.d(TAG, "code=" + response.code + " info=" + response.info);
            if (Integer.valueOf(response.code) == 0 && response.code.length() != 0) {
                Toast.makeText(WelcomeActivity.this, getString(R.string.activate_login),
                        Toast.LENGTH_SHORT).show();
                // Passes an empty uid string, not the uid field.
                login(host, loginCallback, "");
            } else {
                failCount++;
                if (Integer.valueOf(response.code) != 44) {
                    if (failCount < 2) {
                        LogUtil.i(TAG, "activate fail.try again mCountFail=" + failCount + " code="
                                + "1111111111111111");
                        activate(host, activateCallback, "1111111111111111");
                        return;
                    }
                    Toast.makeText(
                            WelcomeActivity.this,
                            getString(R.string.activate_fail) + " " + response.info,
                            Toast.LENGTH_LONG).show();
                    hideLoading();
                }
                new ErrorDialog(WelcomeActivity.this, R.style.dialog, getString(R.string.activate_fail))
                        .show();

            }
        }
    };

    /**
     * A response code of 0 opens MainActivity, and code 44 shows the trial message and stops.
     * Other codes retry once on the same host, then move to the next one. Trace with ipList [a,
     * b]: a fails twice, so b is used with failCount at 0; b fails twice, nextHost returns null,
     * and activation starts again at a.
     */
    LoginTask.LoginListener loginCallback = new LoginTask.LoginListener() {
        @Override
        public void onResult(LoginResponse response) {
            hideLoading();
            if (response == null)
                return;
            LogUtil.d(TAG, "code=" + response.code + " info=" + response.info);
            if (Integer.valueOf(response.code) == 0 && response.code.length() != 0) {
                LogUtil.d(TAG, "Login Success :" + System.currentTimeMillis());

                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                failCount++;
                if (Integer.valueOf(response.code) == 44) {
                    hideLoading();
                    Toast.makeText(WelcomeActivity.this, getString(R.string.trial_error), Toast.LENGTH_LONG).show();
                } else {
                    // The first failure on a host only logs, and the login call below repeats it
                    // on the same host.
                    if (failCount < 2) {
                        LogUtil.i(TAG, "register fail.try again mCountFail=" + failCount + " uid="
                                + "***");
                    } else {
                        // After a second failure, move to the next host with a fresh count.
                        host = nextHost();
                        if (host == null) {
                            hideLoading();
                            // failCount is not reset on this path, so activateCallback sees a
                            // count of at least 2 and reports a failure without retrying.
                            ipIndex = 0;//重新探测

                            host = nextHost();
                            if (host != null) {
                                activate(host, activateCallback, "1111111111111111");
                            }
                            return;
                        } else {
                            failCount = 0;
                        }
                    }
                    login(host, loginCallback, uid);
                }
            }
        }
    };

    /**
     * Cancels a still-running activation, then sends the code with the wired and wireless MAC
     * addresses to serverHost.
     */
    public void activate(String serverHost, ActivateTask.ActivateListener listener, String code) {
        if (activateTask != null
                && activateTask.getStatus() == AsyncTask.Status.RUNNING) {
            activateTask.cancel(true);
            activateTask = null;
        }
        activateTask = new ActivateTask();
        activateTask.setListener(listener);
        activateTask.setDomain(serverHost);
        activateTask.execute(code, MacAddressUtil.getMacAddress(),
                MacAddressUtil.getWlanMacAddress());
    }

    /**
     * Like activate, it cancels a running login first so that only one login task is in flight.
     */
    public void login(String serverHost, LoginTask.LoginListener listener, String uidString) {
        if (loginTask != null
                && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
            loginTask.cancel(true);
            loginTask = null;
        }

        loginTask = new LoginTask();
        loginTask.setListener(listener);
        loginTask.setDomain(serverHost);
        loginTask.execute(uidString);
    }

    /**
     * On a connectivity change, an available network dismisses the network dialog. No network
     * hides the loading dialog and shows the network dialog instead. Any exception is caught and
     * logged.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);

                    NetworkInfo info = connectivity.getActiveNetworkInfo();
                    if (info != null && info.isAvailable()) {
                        LogUtil.d(TAG, "NET UP  network is ok.");
                        // 网络状态ok
                        if ((netDialog != null) && netDialog.isShowing()) {
                            netDialog.dismiss();

                        }

                    } else {

                        hideLoading();
                        LogUtil.e(TAG, "NET DOWN");

                        // The dialog is reused across outages until settingsListener clears
                        // netDialog, after which the next outage builds a new one.
                        if (netDialog == null) {
                            LogUtil.e(TAG, "mDlg == null NET DOWN");
                            netDialog = new NetworkDialog(WelcomeActivity.this, R.style.dialog);

                            netDialog.setExitListener(exitListener);
                            netDialog.setSettingListener(settingsListener);
                            netDialog.show();
                        } else {
                            LogUtil.e(TAG, "mDlg != null NET DOWN");
                            netDialog.show();
                        }

                    }
                }
            } catch (Exception ex) {
                LogUtil.e(TAG, "error");
            }
        }
    };


    /**
     * Closes the screen only while the network dialog exists.
     */
    private NetworkDialog.OnButtonClickListener exitListener = new NetworkDialog.OnButtonClickListener() {
        @Override
        public void onClick(Dialog dialog, View v) {
            if (netDialog != null) {
                netDialog.dismiss();
                finish();
            }
        }
    };


    /**
     * Opens the system Settings screen by explicit component name and drops the dialog, so the
     * receiver creates a fresh one on the next outage.
     */
    private NetworkDialog.OnButtonClickListener settingsListener = new NetworkDialog.OnButtonClickListener() {
        @Override
        public void onClick(Dialog dialog, View v) {
            Intent intent = new Intent();
            intent.setClassName("com.android.settings",
                    "com.android.settings.Settings");
            startActivity(intent);
            if (netDialog != null) {
                netDialog.dismiss();
                netDialog = null;
            }
        }
    };
}
