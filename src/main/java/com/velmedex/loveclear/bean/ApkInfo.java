package com.velmedex.loveclear.bean;

import android.graphics.drawable.Drawable;

/**
 * Package name, version code and icon read from an APK file by FileUtil.getApkInfo.
 */
public class ApkInfo {
    private String packageName;
    private int versionCode;
    private Drawable icon;

    public ApkInfo(String packageName, int versionCode, Drawable icon) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public Drawable getIcon() {
        return icon;
    }
}
