package com.velmedex.loveclear.http;

import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the Set-Cookie values of each response, for AddCookiesInterceptor to send back.
 */
public class ReceivedCookiesInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        List<String> cookies = originalResponse.headers("Set-Cookie");
        // A response without cookies leaves the kept ones as they are.
        if (!cookies.isEmpty()) {
            SPUtils.getInstance().put("cookies", new HashSet<>(cookies));
        }
        return originalResponse;
    }
}
