/*
 * Builds a payment picker dialog: newInstance stores price and name in the fragment arguments,
 * bindView reads them back to fill the layout, and each pay button reports a numeric type to the
 * registered listener. The listener is set after creation through setPayListener and is not part
 * of the arguments.
 */
package com.drabedex.edu.module.main.course;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabedex.edu.module.main.R;
import com.drabedex.module.common.dialog.CommonDialog;
import com.drabedex.module.common.dialog.DialogViewHolder;

/**
 * Shows the price and name of the goods and the four ways to pay: 100 Alipay, 200 WeChat,
 * 300 WeChat QR code, 400 Alipay QR code. The chosen one goes to the OnPayListener.
 */
public class PayDialogFragment extends CommonDialog {
    /**
     * Null until setPayListener is called; a pay button clicked while it is null does nothing.
     */
    private OnPayListener payListener;

    public interface OnPayListener {
        void onPaySelected(View view, int type);
    }

    public static PayDialogFragment newInstance(double price, String name) {
        PayDialogFragment dialog = new PayDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putDouble("price", price);
        bundle.putString("name", name);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setPayListener(OnPayListener payListener) {
        this.payListener = payListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pay;
    }

    @Override
    public void bindView(DialogViewHolder holder, CommonDialog dialog) {
        TextView priceText = holder.getView(R.id.tv_price);
        // The double is concatenated as Java prints it, so 9.9 shows as ¥9.9 and 10 as ¥10.0.
        priceText.setText("¥" + getArguments().getDouble("price"));
        TextView nameText = holder.getView(R.id.tv_name);
        nameText.setText(getArguments().getString("name"));
        holder.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The order of these ids fixes the type codes below, so reordering them changes which code
        // each button reports.
        int[] buttons = {R.id.btn_alipay, R.id.btn_wechat, R.id.btn_wechat_qr, R.id.btn_alipay_qr};
        for (int i = 0; i < buttons.length; i++) {
            // Index 0 gives 100 and index 3 gives 400; the final copy lets each listener capture
            // its own loop value.
            final int type = (i + 1) * 100;
            holder.setOnClickListener(buttons[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payListener != null) {
                        payListener.onPaySelected(v, type);
                    }
                }
            });
        }
    }
}
