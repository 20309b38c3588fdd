package com.dorravik.newvideotwo.db;

import java.io.File;

import org.b.a_2;
import org.b.b_2;

public class DbUtils {

    /**
     * File name meant to be passed to getDbManager.
     */
    public static final String DB_NAME_USER_VOD = "user_vod.db";

    public static a_2 getDbManager(String DB_NAME){
        a_2 db = b_2.a(new a_2.a_3()
            .a(DB_NAME)
            .a(new File(getDbPath()))
            .a(1)
            .a(new a_2.c() {
                @Override
                public void onUpgrade(a_2 db, int o, int n) {

                }
            }));

        return db;
    }

    /**
     * Always returns this same fixed absolute path, so every caller shares one directory.
     */
    private static String getDbPath() {
        return "/storage/external_storage/sda1/";
    }

}
