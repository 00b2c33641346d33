/*
 * Shadows Toast.makeText so that every toast built in tests carries a TextView under
 * android.R.id.message holding the toast text, which lets code that looks up and styles that view
 * run under Robolectric.
 */
package com.drabedex.edu;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's toasts have no view; on a device, an app that targets SDK 28 (as this one does)
 * gets the standard toast view with its android.R.id.message text, which ToastUtils styles.
 */
@Implements(Toast.class)
public class LegacyToastShadow extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        // The base shadow still builds the toast with its text and duration; only the view is
        // added afterwards, under the message id so lookups by that id find it.
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView message = new TextView(context);
        message.setId(android.R.id.message);
        message.setText(text);
        toast.setView(message);
        return toast;
    }
}
