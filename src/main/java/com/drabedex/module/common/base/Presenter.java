package com.drabedex.module.common.base;

/**
 * The callback of one server request in AppApi.
 */
public interface Presenter<T> {
    /**
     * The request got no answer from the server.
     */
    void onNetworkError();



    /**
     * The request's result.
     */
    void onSuccess(T data);

    /**
     * The server answered with an error, or the request could not be made: msg says which.
     */
    void onError(String msg);

    /**
     * The request is over, after onSuccess or onError.
     */
    void onFinish();
}
