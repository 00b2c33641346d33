/*
 * Collects a layout, a binding callback and window settings into one BuiltDialog, then shows it;
 * each builder wraps exactly one dialog instance, and every setter writes straight into it.
 */
package com.drabedex.module.common.dialog;

import android.support.v4.app.FragmentManager;

/**
 * Shows a dialog made of a layout and a DialogViewCallback, without a class of its own.
 */
public class DialogBuilder {
    private final BuiltDialog dialog = new BuiltDialog();

    public static DialogBuilder create() {
        return new DialogBuilder();
    }

    public DialogBuilder setLayoutRes(int layoutRes) {
        dialog.layoutRes = layoutRes;
        return this;
    }

    public DialogBuilder setViewCallback(DialogViewCallback callback) {
        dialog.callback = callback;
        return this;
    }

    public DialogBuilder setDimAmount(float dimAmount) {
        dialog.dimAmount = dimAmount;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        // Goes through DialogFragment's setCancelable, which in turn limits whether outside
        // touches close the dialog.
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * Width and height in dp; 0 keeps the layout's own size.
     */
    public DialogBuilder setSize(int width, int height) {
        dialog.width = width;
        dialog.height = height;
        return this;
    }

    public DialogBuilder setAnimStyle(int animStyle) {
        dialog.setAnimStyle(animStyle);
        return this;
    }

    public DialogBuilder show(FragmentManager manager) {
        dialog.show(manager);
        return this;
    }

    public void dismiss() {
        // No fragment manager means the dialog was never shown or is already gone, so there is
        // nothing to dismiss; the state-loss variant avoids an exception when dismissing after the
        // host has saved its state.
        if (dialog.getFragmentManager() != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Public and static, so that FragmentManager can instantiate it.
     */
    public static class BuiltDialog extends CommonDialog {
        int layoutRes;
        DialogViewCallback callback;

        @Override
        public int getLayoutId() {
            return layoutRes;
        }

        @Override
        public void bindView(DialogViewHolder holder, CommonDialog dialog) {
            // With no callback the layout shows unbound.
            if (callback != null) {
                callback.bindView(holder, dialog);
            }
        }
    }
}
