/*
 * Lets callers bind a built dialog's views without subclassing CommonDialog.
 */
package com.drabedex.module.common.dialog;

/**
 * Binds the views of a dialog that DialogBuilder shows.
 */
public interface DialogViewCallback {
    void bindView(DialogViewHolder holder, CommonDialog dialog);
}
