/*
 * Base fragment that inflates the subclass layout, caches the host activity and hands setup to
 * initViews. Its BaseView methods forward to the host, which must be a BaseActivity, after first
 * checking that the fragment is still attached. When it is not attached they throw
 * DetachedException rather than failing on a null host. getContext is inherited from the support
 * Fragment itself.
 */
package com.drabedex.module.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment implements BaseView {
    protected View rootView;
    protected Context activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        activity = getActivity();
        initViews(savedInstanceState);
        return rootView;
    }

    protected abstract void initViews(@Nullable Bundle savedInstanceState);

    @Override
    public void showLoading() {
        // checkAttached uses the live getActivity rather than the cached activity field, so a
        // fragment that is no longer attached throws here.
        checkAttached();
        ((BaseActivity) activity).showLoading();
    }

    @Override
    public void hideLoading() {
        checkAttached();
        ((BaseActivity) activity).hideLoading();
    }

    @Override
    public void showToast(String msg) {
        checkAttached();
        ((BaseActivity) activity).showToast(msg);
    }

    @Override
    public void showLoadError() {
        checkAttached();
        ((BaseActivity) activity).showLoadError();
    }

    @Override
    public void showEmpty() {
        checkAttached();
        ((BaseActivity) activity).showEmpty();
    }

    protected boolean isActivityAttached() {
        return getActivity() != null;

    }

    /**
     * 获取布局id
     */
    public abstract int getLayoutId();

    public void checkAttached() {
        if (getActivity() == null) {
            throw new DetachedException();
        }
    }

    /**
     * An unchecked exception, so the BaseView methods can throw it without declaring it.
     */
    public static class DetachedException extends RuntimeException {
        public DetachedException() {
            super("Fragment has disconnected from Activity ! - -.");
        }
    }
}
