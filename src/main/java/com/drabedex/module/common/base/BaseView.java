package com.drabedex.module.common.base;

import android.content.Context;

/**
 * View基类
 */
public interface BaseView {
    /**
     * 显示toast 消息
     *
     * @param msg 消息内容
     */
    void showToast(String msg);

    /**
     * 显示加载中...
     */
    void showLoading();

    /**
     * 隐藏加载中...
     */
    void hideLoading();

    /**
     * 加载出现错误
     */
    void showLoadError();

    /**
     * 显示加载数据为空
     */
    void showEmpty();

    /**
     * The server answered a request with an error: the message is shown as a toast.
     */
    default void showError(String msg) {
        showToast(msg);
    }

    /**
     * A request got no answer from the server.
     */
    default void showNetworkError() {
        showLoadError();
    }

    /**
     * A request is over, whatever its outcome.
     */
    default void onRequestFinished() {
    }

    /**
     * Activities return themselves. Fragments inherit Fragment.getContext, which returns null
     * while detached.
     */
    Context getContext();
}
