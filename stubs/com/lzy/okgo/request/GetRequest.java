package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/**
 * Small replacement for OkGo 3: a GET request.
 */
public class GetRequest<T> extends Request<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }
}
