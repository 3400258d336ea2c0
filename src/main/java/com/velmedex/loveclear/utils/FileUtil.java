/*
 * Static file helpers: getApkInfo reads an APK archive's package name, version code and icon into
 * an ApkInfo without installing it, and deleteTarget deletes a path through utilcode's FileUtils.
 */
package com.velmedex.loveclear.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.velmedex.loveclear.bean.ApkInfo;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.Utils;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * 读取安装包信息，读不出时返回null
     */
    public static ApkInfo getApkInfo(String path) {
        PackageManager packageManager = Utils.getApp().getPackageManager();
        // Flags 0 asks for no extra sections; a file that is not a readable package gives null,
        // which is returned to the caller as is.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(path, 0);
        if (packageInfo == null) {
            return null;
        }
        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
        // Without the source paths loadIcon cannot read the icon out of the file.
        applicationInfo.sourceDir = path;
        applicationInfo.publicSourceDir = path;
        return new ApkInfo(packageInfo.packageName, packageInfo.versionCode, applicationInfo.loadIcon(packageManager));
    }

    /**
     * 删除文件，或文件夹及其中所有内容
     */
    public static boolean deleteTarget(String path) {
        return FileUtils.delete(path);
    }
}
