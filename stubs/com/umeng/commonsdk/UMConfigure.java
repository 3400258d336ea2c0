package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics setup: it records and sends nothing.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
