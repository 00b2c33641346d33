/*
 * Gives every dialog the same life cycle: onCreate drops the title, onCreateView inflates the
 * subclass layout and lets bindView wire it, and onStart applies the window settings held in the
 * fields. The fluent setters and the size fields must be set before the dialog starts, since they
 * are only read in onStart.
 */
package com.drabedex.module.common.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.base.BaseView;
import com.drabedex.module.common.util.AppUtils;

/**
 * Base of the app's dialogs: a borderless DialogFragment that inflates getLayoutId and hands its
 * views to bindView. BaseView calls go to the host, which must be a BaseActivity.
 */
public abstract class CommonDialog extends DialogFragment implements BaseView {
    /**
     * Share of dimming behind the dialog, from 0 for none to 1 for full; the window only dims
     * because onStart also adds FLAG_DIM_BEHIND.
     */
    float dimAmount = 0.5f;
    /** In dp; 0 keeps the layout's own size. */
    int width;
    int height;
    /**
     * 0 means the window keeps its default animation.
     */
    private int animStyle;
    /**
     * Defaults to true, so a cancelable dialog closes on an outside touch unless told otherwise.
     */
    private boolean outCancel = true;

    public abstract int getLayoutId();

    public abstract void bindView(DialogViewHolder holder, CommonDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme; without STYLE_NO_TITLE the window would add a
        // title area above the layout.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Views are bound before the view is returned, so listeners are in place by the time the
        // dialog shows.
        bindView(new DialogViewHolder(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dialog.setCanceledOnTouchOutside(true) would make a dialog set not cancelable cancelable again.
        getDialog().setCanceledOnTouchOutside(outCancel && isCancelable());
        // Window settings are applied here rather than in onCreateView because the dialog's window
        // is only ready once the dialog exists.
        Window window = getDialog().getWindow();
        if (window == null) return;
        // A transparent background lets the layout draw its own shape without the default frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        // For a width of 280 the window gets 280 dp converted to pixels; 0 or less gives
        // WRAP_CONTENT.
        params.width = width > 0 ? (int) AppUtils.dp2px(getResources(), width) : WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = height > 0 ? (int) AppUtils.dp2px(getResources(), height) : WindowManager.LayoutParams.WRAP_CONTENT;
        if (animStyle != 0) {
            params.windowAnimations = animStyle;
        }
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public CommonDialog setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    /**
     * Whether a touch outside the dialog closes it, if the dialog is cancelable at all.
     */
    public CommonDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public CommonDialog show(FragmentManager manager) {
        // Uses the class name as the fragment tag.
        show(manager, getClass().getName());
        return this;
    }

    private BaseActivity host() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void showToast(String msg) {
        host().showToast(msg);
    }

    @Override
    public void showLoading() {
        host().showLoading();
    }

    @Override
    public void hideLoading() {
        host().hideLoading();
    }

    @Override
    public void showLoadError() {
        host().showLoadError();
    }

    @Override
    public void showEmpty() {
        host().showEmpty();
    }
}
