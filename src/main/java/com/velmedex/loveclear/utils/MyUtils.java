/*
 * Static helpers for the screens: they read a manifest meta-data value, size bytes into B/KB/MB/GB
 * strings, sort a time into one of four age buckets by its distance from now, and pick a list icon
 * by file type through MimeTypes. The methods share no state; byte2FitMemorySize only joins the
 * two parts that byte2FitMemorySize2 returns.
 */
package com.velmedex.loveclear.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.velmedex.loveclear.R;
import com.velmedex.loveclear.constant.Constants;
import com.velmedex.loveclear.preview.MimeTypes;

import java.io.File;
import java.util.Locale;

public final class MyUtils {

    private static final long KB = 1024;
    private static final long MB = 1024 * KB;
    private static final long GB = 1024 * MB;
    /**
     * One day in milliseconds, the unit of the age bucket bounds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private MyUtils() {
    }

    /**
     * 读取application下的meta-data，没有时返回null
     */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // aapt stores a numeric value as a number, so the value is read as an Object.
            if (applicationInfo.metaData != null && applicationInfo.metaData.get(metaKey) != null) {
                return String.valueOf(applicationInfo.metaData.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, and the method then returns null, the same result
            // as a missing key.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 字节数转合适的单位，如 "12.35MB"
     */
    public static String byte2FitMemorySize(long byteNum) {
        String[] size = byte2FitMemorySize2(byteNum);
        return size[0] + size[1];
    }

    /**
     * The same as byte2FitMemorySize, split into the number and the unit, e.g. {"12.35", "MB"}.
     */
    public static String[] byte2FitMemorySize2(long byteNum) {
        // Unlike FormatUtil, whole bytes also get two decimals and there is no space: 512 gives
        // {"512.00", "B"} and 1536 gives {"1.50", "KB"}.
        if (byteNum < KB) {
            return new String[]{String.format(Locale.getDefault(), "%.2f", (double) byteNum), "B"};
        } else if (byteNum < MB) {
            return new String[]{String.format(Locale.getDefault(), "%.2f", (double) byteNum / KB), "KB"};
        } else if (byteNum < GB) {
            return new String[]{String.format(Locale.getDefault(), "%.2f", (double) byteNum / MB), "MB"};
        } else {
            return new String[]{String.format(Locale.getDefault(), "%.2f", (double) byteNum / GB), "GB"};
        }
    }

    /**
     * The age folder of a time in milliseconds: Constants.THREE_DAY (0), WEEK (1), MONTH (2) or
     * EARLIER (3).
     */
    public static int getDescriptionTimeFromTimestamp(long timestamp) {
        // A time in the future gives a negative span and lands in THREE_DAY. The bounds are
        // inclusive, so exactly 7 days is WEEK and 8 days is MONTH.
        long span = System.currentTimeMillis() - timestamp;
        if (span <= 3 * DAY) {
            return Constants.THREE_DAY;
        } else if (span <= 7 * DAY) {
            return Constants.WEEK;
        } else if (span <= 30 * DAY) {
            return Constants.MONTH;
        } else {
            return Constants.EARLIER;
        }
    }

    /**
     * 根据文件后缀取图标
     */
    public static int getFileIconByPath(String path) {
        // The checks run as picture, music, video, then document, so the first MimeTypes match
        // wins; anything else gets the junk icon.
        File file = new File(path);
        if (MimeTypes.isPicture(file)) {
            return R.drawable.ic_pic;
        } else if (MimeTypes.isMusic(file)) {
            return R.drawable.ic_audio;
        } else if (MimeTypes.isVideo(file)) {
            return R.drawable.ic_video;
        } else if (MimeTypes.isDoc(file)) {
            return R.drawable.ic_document;
        } else {
            return R.drawable.ic_system_junk;
        }
    }
}
