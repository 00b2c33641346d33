/*
 * Builds an order string from the order number, name and price and hands it to Alipay's blocking
 * PayTask on a new thread. The outcome is posted back through a main-looper Handler, so the
 * callback can touch views.
 */
package com.drabedex.pay.zhifubao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.drabedex.module.common.util.StringUtil;

import java.util.Map;

/**
 * Pays an order through Alipay's PayTask, off the main thread, and reports on the main thread:
 * 100 when paid, else Alipay's result status.
 */
public class AlipayHelper {

    public interface AlipayCallback {
        void onResult(int resultCode, String errMsg);
    }

    public void pay(final Activity activity, double price, String name, String orderNo, final AlipayCallback callback) {
        // The price goes in through double-to-string conversion, so 9.9 reads "9.9" and 10 reads
        // "10.0".
        final String orderInfo = "out_trade_no=" + orderNo + "&subject=" + name + "&total_amount=" + price;
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or non-numeric status becomes 0 through toInt, while "6001"
                        // becomes 6001.
                        String status = result.get("resultStatus");
                        // 9000 is Alipay's "paid".
                        callback.onResult("9000".equals(status) ? 100 : StringUtil.toInt(status), result.get("memo"));
                    }
                });
            }
        }).start();
    }
}
