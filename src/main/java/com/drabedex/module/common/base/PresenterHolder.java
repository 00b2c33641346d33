/*
 * Holds the view a presenter talks to between attachView and detachView. getView returns null once
 * detached, so callers check isAttached first.
 */
package com.drabedex.module.common.base;

/**
 * Presenter与UI界面交互的通道
 */
public class PresenterHolder<V extends BaseView> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }

    public boolean isAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }
}
