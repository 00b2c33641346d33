/*
 * Wraps the inflated root so dialog code can look up views by id.
 */
package com.drabedex.module.common.dialog;

import android.view.View;

/**
 * Looks up the views of a dialog's layout.
 */
public class DialogViewHolder {
    private final View rootView;

    public DialogViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public <T extends View> T getView(int viewId) {
        // The cast to T is unchecked; asking for the wrong view type throws at the caller's
        // assignment.
        return rootView.findViewById(viewId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        // The id must exist in the layout, or getView returns null and this throws.
        getView(viewId).setOnClickListener(listener);
    }
}
