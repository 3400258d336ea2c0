/*
 * Reads the total and free bytes of the primary external storage directory into a small holder.
 */
package com.velmedex.loveclear.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageUtil {

    private StorageUtil() {
    }

    /**
     * 外部存储的总空间和剩余空间
     */
    public static SDCardInfo getSDCardInfo(Context context) {
        File dir = Environment.getExternalStorageDirectory();
        SDCardInfo info = new SDCardInfo();
        info.mTotal = dir.getTotalSpace();
        info.mFree = dir.getFreeSpace();
        return info;
    }

    /**
     * A plain holder filled by getSDCardInfo; both values reflect the moment of that call.
     */
    public static class SDCardInfo {
        public long mTotal;//总空间，字节
        public long mFree;//剩余空间，字节
    }
}
