/*
 * Gives callers one success method to implement; failure and error default to doing nothing, so
 * unhandled cases are silently dropped.
 */
package com.drabedex.module.common.http;

/**
 * Result of a RequestBuilder request, delivered on the main thread.
 */
public abstract class HttpCallback<T> {

    public abstract void onSuccess(T result);

    /**
     * The server answered with an error status.
     */
    public void onFailure(int code, String msg) {
    }

    /**
     * No answer: an I/O error or an exception while sending.
     */
    public void onError(String msg) {
    }
}
