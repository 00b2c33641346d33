package com.drabedex.module.common.base;

/**
 * Presenter基类
 */
public interface Presenter<T> {
    /**
     * 执行初始化操作
     */
    void start();



    /**
     * Paired with detachView. The presenter may call into the view only between the two.
     */
    void attachView(T view);

    /**
     * 显示系统消息（toast一类的简单消息）
     */
    void showMessage(String msg);

    /**
     * 解除与UI的关联
     */
    void detachView();
}
