/*
 * Opens an xUtils database by name in one fixed directory at schema version 1, registering an
 * upgrade listener that does nothing.
 */
package com.dorravik.newvideotwo.db;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DbUtils {

    public static final String DB_NAME_USER_VOD = "user_vod.db";

    public static DbManager getDbManager(String dbName) throws DbException {
        DbManager db = x.getDb(new DbManager.DaoConfig()
            .setDbName(dbName)
            .setDbDir(new File(getDbPath()))
            .setDbVersion(1)
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                // The listener body is empty, so if the version is raised later, no migration of
                // existing tables runs here.
                @Override
                public void onUpgrade(DbManager db, int o, int n) {

                }
            }));

        return db;
    }

    /**
     * Returns an absolute path rather than an app-relative one; it is wrapped in a File as the
     * database directory.
     */
    private static String getDbPath() {
        return "/storage/external_storage/sda1/";
    }

}
