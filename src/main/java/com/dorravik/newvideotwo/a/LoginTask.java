/*
 * Runs a login request on a background thread and, while parsing the reply, applies it to app-wide
 * state. The token is kept in memory and saved encrypted, and the auth time and EPG server string
 * are also saved encrypted. The EPG list is rebuilt and a server selected, and the remaining-days
 * value is saved as plain text. The parsed LoginResponse goes to the listener on the main thread.
 * setDomain must be called before execute; a missing domain or an empty reply gives the listener
 * null.
 */
package com.dorravik.newvideotwo.a;

import android.os.AsyncTask;

import app.res.styles.DebugFlags;
import app.util.DesCipher;
import app.util.PortalProxy;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.util2.AppUtil;

public class LoginTask extends AsyncTask<String, Void, LoginResponse> {
    private static final String TAG = "AAARegisterTask";

    private String domain = null;
    private String domainName = null;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    private LoginListener listener;

    public LoginTask setListener(LoginListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected LoginResponse doInBackground(String... params) {
        if (domain == null) {
            return null;
        }
        LogUtil.d(TAG, "aaa domain1=" + domain + " domain=" + domainName);
        LogUtil.d(TAG, "packageName=" + AppUtil.getPackageName2(NewDTVApp.getInstance()));
        domainName = "portal.example";
        // The login code is the first param if one is given; otherwise it is the stored "uid"
        // value, decrypted.
        String code = params != null && params.length > 0 ? params[0] : DesCipher.decrypt(NewDTVApp.prefs.getString("uid", ""), "CHANGEME");
        LogUtil.d(TAG, "code=" + code);
        NewDTVApp.getInstance();
        // The current in-memory auth string is sent with the request. That is the token from an
        // earlier activation or login, or the one restored in onCreate.
        String result = new PortalProxy(NewDTVApp.prefs).fetchToken(
                domain,
                domainName,
                code,
                AppUtil.getPackageName2(NewDTVApp.getInstance()),
                NewDTVApp.getInstance().getAuthString(),
                0,
                DebugFlags.debugEnabled ? 1 : 0);
        LogUtil.d(TAG, "result received=" + (result != null && result.length() > 0));
        if (result != null && result.length() > 0) {
            LoginResponse response = new LoginResponse();

            // The reply uses the same &-separated KEY=VALUE format as activation, with each value
            // taken past its key and = sign. The saving steps below run as each pair is read, so
            // cancelling mid-way can leave some values saved and others not.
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
                } else if (arrResponse[i].regionMatches(false, 0, "AUTHTM", 0, 6)) {
                    response.authTm = arrResponse[i].substring(7);
                    LogUtil.d(TAG, "AUTHTM=" + response.authTm);
                    // Save auth time
                    NewDTVApp.getInstance();
                    // commit writes synchronously; that happens here on the background thread.
                    NewDTVApp.prefs.edit().putString("auth_time", DesCipher.encrypt(response.authTm, "CHANGEME")).commit();
                } else if (arrResponse[i].regionMatches(false, 0, "TOKEN", 0, 5)) {
                    response.token = arrResponse[i].substring(6);
                    LogUtil.d(TAG, "TOKEN received");
                    // Save token
                    NewDTVApp.getInstance().setAuthString(response.token);
                    NewDTVApp.getInstance();
                    // Saving the token under "authString" lets onCreate restore it on the next
                    // start.
                    NewDTVApp.prefs.edit().putString("authString", DesCipher.encrypt(response.token, "CHANGEME")).commit();
                } else if (arrResponse[i].regionMatches(false, 0, "EPGSVR", 0, 6)) {
                    response.epgSvr = arrResponse[i].substring(7);
                    LogUtil.d(TAG, "EPGSVR=" + response.epgSvr);
                    // Save
                    NewDTVApp.getInstance();
                    // The list must be rebuilt before selectEpgServer runs. Selection keeps a
                    // non-empty epgServer already in use and falls back to the first new entry
                    // only when it is empty. The raw string is also saved encrypted under "epgip",
                    // the key the static server methods reload from.
                    NewDTVApp.setEpgServerList(response.epgSvr);
                    NewDTVApp.getInstance().prefsEditor.putString("epgip", DesCipher.encrypt(response.epgSvr, "CHANGEME")).commit();
                    NewDTVApp.getInstance();
                    NewDTVApp.selectEpgServer();
                } else if (arrResponse[i].regionMatches(false, 0, "VODGSLBSVR", 0, 10)) {
                    response.vodGslbSvr = arrResponse[i].substring(11);
                    LogUtil.d(TAG, "VODGSLBSVR=" + response.vodGslbSvr);
                } else if (arrResponse[i].regionMatches(false, 0, "LIVEGSLBSVR", 0, 11)) {
                    response.liveGslbSvr = arrResponse[i].substring(12);
                    LogUtil.d(TAG, "LIVEGSLBSVR=" + response.liveGslbSvr);
                } else if (arrResponse[i].regionMatches(false, 0, "AREAID", 0, 6)) {
                    response.areaId = arrResponse[i].substring(7);
                    LogUtil.d(TAG, "AREAID=" + response.areaId);
                } else if (arrResponse[i].regionMatches(false, 0, "TRIALUSAGECODE", 0, 14)) {
                    response.trialUsageCode = arrResponse[i].substring(15);
                    LogUtil.d(TAG, "TRIALUSAGECODE=" + response.trialUsageCode);
                } else if (arrResponse[i].regionMatches(false, 0, "FORMALUSAGECODE", 0, 15)) {
                    response.formalUsageCode = arrResponse[i].substring(16);
                    LogUtil.d(TAG, "FORMALUSAGECODE=" + response.formalUsageCode);
                } else if (arrResponse[i].regionMatches(false, 0, "REMAINVALIDDAYS", 0, 15)) {
                    response.remainValidDays = arrResponse[i].substring(16);
                    LogUtil.d(TAG, "REMAINVALIDDAYS=" + response.remainValidDays);

                    //save prompt
                    NewDTVApp.getInstance();
                    // Unlike the other saved values, this one is stored without encryption.
                    NewDTVApp.prefs.edit().putString("remain", (response.remainValidDays)).commit();
                }
            }
            return response;
        } else {
            // An empty reply gives null here, whereas activation builds a code 500 response
            // instead.
            return null;
        }
    }

    @Override
    protected void onPostExecute(LoginResponse result) {
        super.onPostExecute(result);

        if (isCancelled()) {
            return;
        }

        if (listener != null) {
            listener.onResult(result);
        }
    }

    public interface LoginListener {
        void onResult(LoginResponse response);
    }
}
