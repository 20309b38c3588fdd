/*
 * Builds xUtils DbManager instances whose database files live in a CacheFile folder under the
 * app's private files directory. getDbManager asks getCachePath for the folder; getCachePath
 * creates it and restricts its permissions the first time. Each database is opened at version 1
 * with write-ahead logging.
 */
package com.dorravik.newvideotwo.db;

import com.dorravik.newvideotwo.NewDTVApp;
import com.dorravik.newvideotwo.logging.LogUtil;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class XutilDb {
    public static final String DB_NAME_USER_VOD = "user_replay.db";
    public static String CACHE_DIRECTORY = "CacheFile";
    public static final String TAG = "XutilDb";
    /**
     * Runs chmod through a child process and waits for it; only exit code 0 gives true, and any
     * exception while starting or waiting gives false.
     */
    public static boolean chmodPath(String itemPath) {
        String command = "chmod -R 700 " + itemPath;
        try {
            Process process = Runtime.getRuntime().exec(command);
            int result = process.waitFor();
            return result == 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static String getCachePath() {
        File file = new File(NewDTVApp.getInstance().getFilesDir() + "/" + CACHE_DIRECTORY);
        // The directory is created and chmodded only when the path is missing or is a regular
        // file; an existing directory is returned as it is.
        if (!file.exists() || file.isFile()) {
            file.mkdirs();
            chmodPath(file.getAbsolutePath());
        }
        LogUtil.d("aaaa", "file.getAbsolutePath()=" + file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    public static DbManager getDbManager(String dbName) {
        DbManager.DaoConfig daoConfig = null;
        try {
            daoConfig = new DbManager.DaoConfig()
                    .setDbName(dbName)
                    .setDbDir(new File(getCachePath()))
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        @Override
                        public void onDbOpened(DbManager db) {
                            // Write-ahead logging lets readers proceed while a write is in
                            // progress on the same file.
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    });
            daoConfig.setDbVersion(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DbManager db = null;
        try {
            // If the config failed to build, daoConfig is still null here; a DbException from
            // getDb leaves db as null, and that null is returned.
            db = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return db;
    }
}
