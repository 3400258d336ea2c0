package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the Tencent splash-ad SDK: what a splash ad tells the screen that shows it.
 */
public interface SplashADListener {

    void onADDismissed();

    void onADPresent();

    void onNoAD(AdError adError);

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
