/*
 * Starts the application: on creation it stores itself as a process-wide singleton, sets up
 * analytics with an app key read from manifest metadata and the package channel, and configures
 * logging and a shared HTTP client. It then hands itself to the category, scan and clean managers.
 * Other code reaches the instance through getInstance and the database through getDatabase.
 */
package com.velmedex.loveclear.app;

import android.app.Application;

import com.velmedex.loveclear.db.AppDatabase;
import com.velmedex.loveclear.http.AddCookiesInterceptor;
import com.velmedex.loveclear.http.ReceivedCookiesInterceptor;
import com.velmedex.loveclear.manager.CategoryManager;
import com.velmedex.loveclear.manager.CleanManager;
import com.velmedex.loveclear.manager.ScanManager;
import com.velmedex.loveclear.utils.ALog;
import com.velmedex.loveclear.utils.MyUtils;
import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.commonsdk.UMConfigure;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class App extends Application {

    private static App sInstance;
    /**
     * Shared by the read, write and connect timeouts below, in milliseconds, so each limit is
     * three seconds.
     */
    private static final long TIME_MILLISECONDS = 3000;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup so code run by the initialisers below can already call
        // getInstance; until onCreate runs, getInstance returns null.
        sInstance = this;
        UMConfigure.init(this, MyUtils.getMetaValue(this, "UMENG_APPKEY"), WalleChannelReader.getChannel(getApplicationContext()), UMConfigure.DEVICE_TYPE_PHONE, null);
        initALog();
        initOkGo();
        UMConfigure.setLogEnabled(false);
        Utils.init(this);
        CategoryManager.init(this);
        ScanManager.init(this);
        CleanManager.init(this);
    }

    public static App getInstance() {
        return sInstance;
    }

    /**
     * Asks AppDatabase for its instance on every call rather than keeping a reference here.
     */
    public AppDatabase getDatabase() {
        return AppDatabase.getInstance(this);
    }

    public void initALog() {
        // The log switch, console switch and file output are all turned off in this configuration,
        // and the resulting settings string is still passed to ALog.d.
        ALog.d(ALog.init(this)
                .setLogSwitch(false)
                .setConsoleSwitch(false)
                .setGlobalTag("lin")
                .setLogHeadSwitch(true)
                .setLog2FileSwitch(false)
                .setDir("")
                .setFilePrefix("")
                .setBorderSwitch(true)
                .setSingleTagSwitch(true)
                .setConsoleFilter(2)
                .setFileFilter(2)
                .setStackDeep(1)
                .setStackOffset(0)
                .setSaveDays(3)
                .toString());
    }

    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // 添加cookies拦截器
        builder.addInterceptor(new AddCookiesInterceptor());
        builder.addInterceptor(new ReceivedCookiesInterceptor());

        // 全局的读取超时时间
        builder.readTimeout(TIME_MILLISECONDS, TimeUnit.MILLISECONDS);
        // 全局的写入超时时间
        builder.writeTimeout(TIME_MILLISECONDS, TimeUnit.MILLISECONDS);
        // 全局的连接超时时间
        builder.connectTimeout(TIME_MILLISECONDS, TimeUnit.MILLISECONDS);

        builder.hostnameVerifier(new SafeHostnameVerifier());
        // The client built above, with its two cookie interceptors and three-second limits, is
        // given to OkGo, and the retry count is set to three.
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setRetryCount(3);
    }

    // 使用系统默认的主机名校验
    private class SafeHostnameVerifier implements HostnameVerifier {

        /**
         * Defers to the platform's default hostname verifier for each HTTPS connection.
         */
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
        }
    }

}
