package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.GetRequest;

import okhttp3.OkHttpClient;

/**
 * Small replacement for OkGo 3 on OkHttp 3.12: keeps the OkHttpClient and retry count the app
 * sets up and starts GET requests that use them.
 */
public class OkGo {

    private static final OkGo sInstance = new OkGo();

    private OkHttpClient mOkHttpClient;
    private int mRetryCount;

    public static OkGo getInstance() {
        return sInstance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /**
     * Nothing here needs the application; kept for the call chain.
     */
    public OkGo init(Application app) {
        return this;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient;
        return this;
    }

    /**
     * The client set by setOkHttpClient, or a plain one if none was set.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient();
        }
        return mOkHttpClient;
    }

    /**
     * How many times a call that failed with an IOException is sent again.
     */
    public OkGo setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    public int getRetryCount() {
        return mRetryCount;
    }
}
