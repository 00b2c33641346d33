/*
 * Shows a non-cancelable dialog, inflated from a layout and hosted in the given fragment's child
 * fragment manager, whose single OK button ends the game screen. The builder is configured first
 * and shown last. The click listener is attached in bindView, once the dialog's views exist. It
 * closes the dialog, finishes the activity, then broadcasts the game-finished action so registered
 * receivers can react.
 */
package com.drabedex.edu.module.main.helper;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.dialog.CommonDialog;
import com.drabedex.module.common.dialog.DialogBuilder;
import com.drabedex.module.common.dialog.DialogViewCallback;
import com.drabedex.module.common.dialog.DialogViewHolder;

public class AnswerFinishedDialog {

    /**
     * Both arguments are used without null checks: fragment immediately, to get its child fragment
     * manager, and activity later, when OK is pressed.
     */
    public static void showAnswerFinishedDialog(Activity activity, Fragment fragment) {
        final DialogBuilder builder = DialogBuilder.create();
        builder.setLayoutRes(R.layout.dialog_leve_answer_finished);
        builder.setViewCallback(new DialogViewCallback() {
                    @Override
                    public void bindView(DialogViewHolder holder, CommonDialog dialog) {
                        holder.setOnClickListener(R.id.btn_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener closes the dialog through the builder captured from
                                // the enclosing method, which is why that local is final.
                                builder.dismiss();
                                activity.finish();
                                // finish() does not tear the activity down at once, so it can
                                // still serve as the Context for sendBroadcast here.
                                Intent intent = new Intent();
                                intent.setAction(AppConstants.GAME_FINISHED_ACTION);
                                activity.sendBroadcast(intent);
                            }
                        });
                    }
                });
        // setCancelable(false) keeps back presses and outside touches from closing the dialog,
        // leaving the OK button as the exit this code provides.
        builder.setDimAmount(0.7f)
                .setCancelable(false)
                .setAnimStyle(R.style.DialogAnimation)
                .show(fragment.getChildFragmentManager());
    }
}
