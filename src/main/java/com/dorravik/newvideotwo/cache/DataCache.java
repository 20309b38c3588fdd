/*
 * Keeps one lazily created shared DataCache; getInstance creates it under the class lock, so
 * concurrent first calls receive the same object.
 */
package com.dorravik.newvideotwo.cache;

public class DataCache {
    private static DataCache instance;

    private DataCache() {
        // 防止在外部实例化
    }

    public static DataCache getInstance() {
        synchronized (DataCache.class) {
            if (instance == null) {
                instance = new DataCache();
            }
            return instance;
        }
    }

    public void saveMessage(String message) {
    }
}
