/*
 * Runs an activation request on a background thread and hands the parsed result to a listener on
 * the main thread. It sends an activation code, two MAC values and an account to the portal and
 * asks for a signed token, then parses the reply into an ActivateResponse. setDomain must be
 * called before execute; otherwise the background step returns null and the listener receives
 * null. A received token is kept only in memory on the app object.
 */
package com.dorravik.newvideotwo.a;

import android.os.AsyncTask;

import app.res.styles.DebugFlags;
import app.util.PortalProxy;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.util2.AppUtil;

public class ActivateTask extends AsyncTask<String, Void, ActivateResponse> {
    private static final String TAG = "RequestAuthDataTask";

    private String domain = null;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    private ActivateListener listener;

    /**
     * Returns this so the listener can be set in the same expression that creates the task.
     */
    public ActivateTask setListener(ActivateListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected ActivateResponse doInBackground(String... params) {
        if (domain == null) {
            return null;
        }
        LogUtil.d(TAG, "aaa domain1=" + domain);
        LogUtil.d(TAG, "packageName=" + AppUtil.getPackageName2(NewDTVApp.getInstance()));
        String code = "";
        String mac = "";
        String mac1 = "";
        String account = "portal.example";
        // With fewer than three params, code and both MAC values stay empty. A fourth param
        // replaces the default account.
        if (params != null && params.length > 2) {
            code = params[0];
            mac = params[1];
            mac1 = params[2];

            if (params.length > 3) {
                account = params[3];
            }
        }
        LogUtil.d(TAG, "aaa code=" + code + " mac:" + mac + " mac1:" + mac1);

        PortalProxy portalProxy = new PortalProxy(AppUtil.getPrefs(NewDTVApp.getInstance()));
        // The final argument is 1 when debug flags are enabled, else 0.
        String result = portalProxy.fetchTokenSigned(
                domain, account, AppUtil.getPackageName2(NewDTVApp.getInstance()),
                code, mac, mac1, "", 0, DebugFlags.debugEnabled ? 1 : 0 );
        LogUtil.d(TAG, "result received=" + (result != null && result.length() > 0));
        if (result != null && result.length() > 0) {
            ActivateResponse response = new ActivateResponse();

            // The reply is a set of &-separated KEY=VALUE pairs, and each value is taken from just
            // past the key and its = sign. Example: "CODE=0" gives substring(5) = "0". Keys are
            // matched case-sensitively by prefix, in the order below. A cancelled task stops
            // parsing and keeps the fields seen so far.
            String[] arrResponse = result.split("&");
            for (int i = 0; i < arrResponse.length && !isCancelled(); i++) {
                // Return info
                if (arrResponse[i].regionMatches(false, 0, "CODE", 0, 4)) {
                    response.code = arrResponse[i].substring(5);
                    LogUtil.d(TAG, "CODE=" + response.code);
                } else if (arrResponse[i].regionMatches(false, 0, "INFO", 0, 4)) {
                    response.info = arrResponse[i].substring(5);
                    LogUtil.d(TAG, "INFO=" + response.info);
                } else if (arrResponse[i].regionMatches(false, 0, "USERID", 0, 5)) {
                    response.userId = arrResponse[i].substring(7);
                    LogUtil.d(TAG, "USERID=" + response.userId);
                } else if (arrResponse[i].regionMatches(false, 0, "ACTIVATETM", 0, 4)) {
                    response.activateTm = arrResponse[i].substring(11);
                    LogUtil.d(TAG, "ACTIVATETM=" + response.activateTm);
                } else if (arrResponse[i].regionMatches(false, 0, "TRIALUSAGECODE", 0, 14)) {
                    response.trialUsageCode = arrResponse[i].substring(15);
                    LogUtil.d(TAG, "TRIALUSAGECODE=" + response.trialUsageCode);
                } else if (arrResponse[i].regionMatches(false, 0, "FORMALUSAGECODE", 0, 15)) {
                    response.formalUsageCode = arrResponse[i].substring(16);
                    LogUtil.d(TAG, "FORMALUSAGECODE=" + response.formalUsageCode);
                } else if (arrResponse[i].regionMatches(false, 0, "REMAINVALIDDAYS", 0, 15)) {
                    response.remainValidDays = arrResponse[i].substring(16);
                    LogUtil.d(TAG, "REMAINVALIDDAYS=" + response.remainValidDays);
                } else if (arrResponse[i].regionMatches(false, 0, "TOKEN", 0, 5)) {
                    response.token = arrResponse[i].substring(6);

                    // Save token
                    NewDTVApp.getInstance().setAuthString(response.token);
                    LogUtil.d(TAG, "TOKEN received");
                }
            }
            return response;
        } else {
            // A null or empty reply becomes a response with code 500 rather than null, so the
            // listener only gets null when no domain was set.
            ActivateResponse response = new ActivateResponse();
            response.code = "500";
            response.info = "Unknown Error";
            return response;
        }
    }

    @Override
    protected void onPostExecute(ActivateResponse result) {
        super.onPostExecute(result);

        if (isCancelled()) {
            return;
        }

        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * Called on the main thread with the parsed response, or with null when no domain was set.
     */
    public interface ActivateListener {
        void onResult(ActivateResponse response);
    }
}
