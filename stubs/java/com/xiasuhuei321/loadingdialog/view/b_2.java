/*
 * Stand-in for the xiasuhuei321 loading dialog, which no registry here serves: a plain dialog
 * with one line of text. a(text) sets the text, a() shows it, b() closes it.
 */
package com.xiasuhuei321.loadingdialog.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class b_2 {
    private final Dialog dialog;
    private final TextView textView;

    public b_2(Context context) {
        dialog = new Dialog(context);
        textView = new TextView(context);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        dialog.setContentView(textView);
        dialog.setCancelable(false);
    }

    public b_2 a(String text) {
        textView.setText(text);
        return this;
    }

    public void a() {
        dialog.show();
    }

    public void b() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
