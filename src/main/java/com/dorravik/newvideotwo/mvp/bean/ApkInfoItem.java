/*
 * Bean for the package name, the download URL (apk_path) and the local file path, each with a
 * getter and a setter. versioncode keeps the server's string, such as "2", and has no setter here.
 */
package com.dorravik.newvideotwo.mvp.bean;

import java.io.Serializable;

/**
 * The update server's app detail, and the local file an update is downloaded to.
 */
public class ApkInfoItem implements Serializable {
    private String packageName;
    private String apk_path;
    private String file;
    private String versioncode;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApk_path() {
        return apk_path;
    }

    public void setApk_path(String apk_path) {
        this.apk_path = apk_path;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getVersioncode() {
        return versioncode;
    }
}
