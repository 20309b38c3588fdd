/*
 * Holds app-wide state: the shared preferences, the in-memory auth token and a rotating list of
 * EPG servers that login code fills and request code reads. The list comes from a comma-separated
 * string, passed in directly or decrypted from the "epgip" preference. epgServer is the entry in
 * use, and currentEpgServer is the one pinned at login. The static server methods fall back to
 * prefs, so onCreate must have run first. onTerminate clears the list, notifies a registered
 * callback and exits the process.
 */
package com.dorravik.newvideotwo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import app.util.DesCipher;

import okhttp3.logging.HttpLoggingInterceptor;

import com.dorravik.newvideotwo.base.BaseActivity;
import com.dorravik.newvideotwo.logging.LogUtil;
import com.dorravik.newvideotwo.util2.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class NewDTVApp extends Application {
	public static SharedPreferences.Editor prefsEditor;
	public static SharedPreferences prefs;
	public static String cachedToken = "";
	private static NewDTVApp instance;
	private static final String TAG = NewDTVApp.class.getSimpleName();
	public static List<String> epgServerList;// EPG Server List
	public static String epgServer = "";// 当前可用EPG Server
	public static String currentEpgServer = "";// 登录时使用的EPG服务器

	private String appDomain;
	private Handler handler = null;
	public HttpLoggingInterceptor logInterceptor;

	private BaseActivity.TerminateCallback terminateCallback = null;

	private String authString = null;

	/**
	 * Returns false when no server was pinned. Otherwise it returns true when there is nothing to
	 * rotate to, or when rotation has not moved off the pinned server. Example: list [a, b] with a
	 * pinned gives false once one switch makes epgServer b.
	 */
	public static Boolean isCurrentEpgServerSet() {
		// 是否设定了EpgServer
		if (currentEpgServer == null || TextUtils.isEmpty(currentEpgServer))
			return Boolean.FALSE;

		// 当前设定的EpgServer与现用的EpgServer是否相同
		if (epgServerList == null || epgServerList.size() <= 1 || currentEpgServer.equals(epgServer))
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}

	public static NewDTVApp getInstance() {
		if (instance == null)
			throw new IllegalArgumentException("newDTVApp is null..");
		return instance;
	}

	/**
	 * Replaces the list with every comma-separated entry in order, keeping duplicates and empty
	 * pieces. epgServer is left unchanged, so a new first entry is only picked up while epgServer
	 * is empty.
	 */
	public static void setEpgServerList(String epgipset) {

		LogUtil.d(TAG, "mEpgip=" + epgipset);
		String[] arrResponse = epgipset.split(",");

		if (arrResponse == null || arrResponse.length <= 0) {
			epgServer = epgipset;
			LogUtil.d(TAG, "mEpgServerList.size=0");
		} else {
			epgServerList = new ArrayList<String>();
			for (String strServer : arrResponse) {
				epgServerList.add(strServer);
			}
			LogUtil.d(TAG, "mEpgServerList.size" + epgServerList.size() + "--arrResponse.length=" + arrResponse.length);
		}
	}

	/**
	 * Resolves the server in three steps: the current epgServer if non-empty, else the first list
	 * entry (cached into epgServer), else the first entry of the list rebuilt from the stored
	 * "epgip" value. If that list is also empty, the call throws.
	 */
	public static String getEpgServer() {
		// 当前设定的EpgServer是否有效
		if (epgServer != null && !TextUtils.isEmpty(epgServer)) {
			LogUtil.i(TAG, "mEpgServer = " + epgServer);
			return epgServer;
		}

		if (epgServerList != null && epgServerList.size() > 0) {
			LogUtil.i(TAG, "mEpgServerList.get(0) = " + epgServerList.get(0));
			epgServer = epgServerList.get(0);
			return epgServerList.get(0);
		}
		setEpgServerList(DesCipher.decrypt(prefs.getString("epgip", ""), "CHANGEME"));
		if (epgServerList != null && epgServerList.size() > 0) {
			LogUtil.i(TAG, "else mEpgServerList.get(0) = " + epgServerList.get(0));
			return epgServer = epgServerList.get(0);
		} else {
			throw new IllegalArgumentException("mEpgServerList is empty");
		}
	}

	/**
	 * Pins currentEpgServer to the server in use. Without one, it falls back to the first list
	 * entry, reloading from preferences if the list is empty, and then makes that the server in
	 * use, so both fields end up equal.
	 */
	public static void selectEpgServer() {
		if (epgServer != null && !TextUtils.isEmpty(epgServer))
			currentEpgServer = epgServer;
		else {
			if (epgServerList == null || epgServerList.size() <= 0) {
				setEpgServerList(DesCipher.decrypt(prefs.getString("epgip", ""), "CHANGEME"));
				if (epgServerList != null && epgServerList.size() > 0)
					currentEpgServer = epgServerList.get(0);
				else
					throw new IllegalArgumentException("mEpgServerList is empty");
			} else {
				currentEpgServer = epgServerList.get(0);
			}
			epgServer = currentEpgServer;
		}
	}

	public static void switchToNextEpgServer() {
		if (epgServerList == null || epgServerList.size() == 0) {
			setEpgServerList(DesCipher.decrypt(prefs.getString("epgip", ""), "CHANGEME"));
		}
		// Moves one place past the last occurrence of the current server and wraps. For [a, b, c]
		// with c in use, 2 + 1 = 3 wraps to 0, giving a. A server not in the list gives -1 + 1 =
		// 0, the first entry.
		int iCurrent = epgServerList.lastIndexOf(epgServer) + 1;
		if (iCurrent >= epgServerList.size())
			iCurrent = 0;
		epgServer = epgServerList.get(iCurrent);
		LogUtil.d(TAG, "setmEpgServerNext=" + epgServer);
	}

	public String getAppDomain() {
		return appDomain;
	}

	public Handler getHandler() {
		return handler;
	}

	public String getAuthString() {
		return authString;
	}

	public void setAppDomain(String appDomain) {
		this.appDomain = appDomain;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setAuthString(String authString) {
		this.authString = authString;
	}

	public void setTerminateCallback(BaseActivity.TerminateCallback terminateCallback) {
		this.terminateCallback = terminateCallback;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// instance must be set before x.Ext.init below, because getInstance throws while it is
		// null.
		instance = this;
		ScreenUtil.init(getApplicationContext());

		x.Ext.init(getInstance());
		logInterceptor = new HttpLoggingInterceptor();
		logInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

		// prefs must exist before the token read below and before any static server method falls
		// back to the stored list.
		prefs = getSharedPreferences("newdtv_config", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		// 取得Auth Token
		if (authString == null)
			authString = DesCipher.decrypt(NewDTVApp.getInstance().prefs.getString("authString", ""), "CHANGEME");
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		instance = null;
		if (epgServerList != null) {
			epgServerList.clear();
			epgServerList = null;
		}
		if (terminateCallback != null) {
			terminateCallback.onTerminate();
		}

		// Clear static fields
		cachedToken = null;

		super.onTerminate();
		System.exit(0);
	}

}
