package com.meituan.android.walle;

import android.content.Context;

/**
 * Stand-in for Walle, which reads the channel a packaging step writes into the APK. Nothing here
 * writes one, so there is no channel.
 */
public class WalleChannelReader {

    public static String getChannel(Context context) {
        return null;
    }
}
