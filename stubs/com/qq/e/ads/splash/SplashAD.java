package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent splash-ad SDK: it has no ad to fetch or show, so right after
 * construction it tells the listener onNoAD on the main thread (posted, not from the constructor).
 */
public class SplashAD {

    private static final int NO_AD = 1;

    public SplashAD(Activity activity, ViewGroup adContainer, String appId, String posId, SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(NO_AD, "no ad: the ad SDK is not part of this build")));
    }
}
