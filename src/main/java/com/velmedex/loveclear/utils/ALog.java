package com.velmedex.loveclear.utils;

import android.content.Context;

import com.blankj.utilcode.util.LogUtils;

/**
 * Log calls of the app, handed on to utilcode's LogUtils.
 */
public final class ALog {

    private ALog() {
    }

    /**
     * The returned config is LogUtils' own, so its setters take effect at once.
     */
    public static LogUtils.Config init(Context context) {
        return LogUtils.getConfig();
    }

    public static void d(Object... contents) {
        LogUtils.d(contents);
    }

    public static void i(Object... contents) {
        LogUtils.i(contents);
    }

    public static void e(Object... contents) {
        LogUtils.e(contents);
    }
}
