package com.lzy.okgo.callback;

/**
 * Small replacement for OkGo 3: hands over the response body as text.
 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }
}
