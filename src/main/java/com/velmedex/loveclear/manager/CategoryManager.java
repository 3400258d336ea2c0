/*
 * Singleton giving device memory as RxJava Observables; init must run before getInstance, which
 * returns null until then.
 */
package com.velmedex.loveclear.manager;

import android.app.ActivityManager;
import android.content.Context;

import io.reactivex.Observable;

/**
 * Memory figures of the device, in bytes.
 */
public class CategoryManager {

    private static CategoryManager sInstance;
    private Context mContext;

    private CategoryManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity passed
        // to init.
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        sInstance = new CategoryManager(context);
    }

    public static CategoryManager getInstance() {
        return sInstance;
    }

    /**
     * 可用内存
     */
    public Observable<Long> getAvailableMemoryUsingObservable() {
        // fromCallable defers the read until subscription, so each subscriber gets a fresh value
        // rather than one captured when the Observable was built.
        return Observable.fromCallable(() -> getMemoryInfo().availMem);
    }

    /**
     * 总内存
     */
    public Observable<Long> getTotalMemoryUsingObservable() {
        return Observable.fromCallable(() -> getMemoryInfo().totalMem);
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
