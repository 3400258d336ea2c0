/*
 * OkHttp interceptor that rebuilds every outgoing request with the stored cookie strings before
 * passing it down the chain.
 */
package com.velmedex.loveclear.http;

import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the cookies kept by ReceivedCookiesInterceptor to each request.
 */
public class AddCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        for (String cookie : SPUtils.getInstance().getStringSet("cookies")) {
            // addHeader rather than header, so each stored cookie becomes a separate Cookie header
            // instead of replacing the previous one.
            builder.addHeader("Cookie", cookie);
        }
        return chain.proceed(builder.build());
    }
}
