package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;

/**
 * Small replacement for OkGo 3: a request with query params, sent asynchronously with the client
 * kept by {@link OkGo}. A call that fails with an IOException is sent again up to the retry count.
 * The callback is told on the main thread: onStart first, then onSuccess with the converted body,
 * or onError for a failure, a non-2xx answer or a body that could not be converted.
 */
public abstract class Request<T, R extends Request> {

    private final String mUrl;
    private final Map<String, String> mParams = new LinkedHashMap<>();

    public Request(String url) {
        mUrl = url;
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> params) {
        mParams.putAll(params);
        return (R) this;
    }

    public void execute(Callback<T> callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> callback.onStart(this));
        okhttp3.Request request;
        try {
            HttpUrl.Builder url = HttpUrl.get(mUrl).newBuilder();
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                url.addQueryParameter(param.getKey(), param.getValue());
            }
            request = new okhttp3.Request.Builder().url(url.build()).get().build();
        } catch (IllegalArgumentException e) {
            // not an http or https url
            handler.post(() -> callback.onError(Response.error(e)));
            return;
        }
        enqueue(OkGo.getInstance().getOkHttpClient().newCall(request), OkGo.getInstance().getRetryCount(), callback, handler);
    }

    private void enqueue(Call call, int retriesLeft, Callback<T> callback, Handler handler) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (retriesLeft > 0) {
                    enqueue(call.clone(), retriesLeft - 1, callback, handler);
                } else {
                    handler.post(() -> callback.onError(Response.error(e)));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // converted here, off the main thread
                    result = Response.success(callback.convertResponse(response));
                } catch (Throwable t) {
                    result = Response.error(t);
                } finally {
                    response.close();
                }
                Response<T> answer = result;
                handler.post(() -> {
                    if (answer.getException() == null) {
                        callback.onSuccess(answer);
                    } else {
                        callback.onError(answer);
                    }
                });
            }
        });
    }
}
