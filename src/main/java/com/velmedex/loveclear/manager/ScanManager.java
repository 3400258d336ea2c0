package com.velmedex.loveclear.manager;

import android.content.Context;

/**
 * Initialised with the App; the scans themselves run in the tasks of package task.
 */
public class ScanManager {

    private static ScanManager sInstance;
    private Context mContext;

    private ScanManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        sInstance = new ScanManager(context);
    }
}
