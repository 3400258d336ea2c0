package com.lzy.okgo.model;

/**
 * Small replacement for OkGo 3: the outcome handed to a callback, either the converted body or the
 * exception that says why the request failed.
 */
public class Response<T> {

    private T mBody;
    private Throwable mException;

    public static <T> Response<T> success(T body) {
        Response<T> response = new Response<>();
        response.mBody = body;
        return response;
    }

    public static <T> Response<T> error(Throwable exception) {
        Response<T> response = new Response<>();
        response.mException = exception;
        return response;
    }

    public T body() {
        return mBody;
    }

    public Throwable getException() {
        return mException;
    }
}
