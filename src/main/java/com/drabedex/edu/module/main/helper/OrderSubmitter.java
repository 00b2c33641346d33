/*
 * Submits a purchase order to the shop endpoint and reports the outcome through OrderCallback. The
 * seven order fields go into a map, which is serialized to JSON with Gson, encrypted with
 * StringUtil and sent as one request parameter. The response body is passed to onSuccess as
 * received. Failures from HttpCallback.onFailure keep their codes, while message-only and local
 * errors get fixed codes.
 */
package com.drabedex.edu.module.main.helper;

import com.google.gson.GsonBuilder;
import com.drabedex.module.common.http.HttpCallback;
import com.drabedex.module.common.http.request.RequestBuilder;
import com.drabedex.module.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class OrderSubmitter {

    /**
     * Codes 10000 and 10001 are produced locally. All other codes come from HttpCallback.onFailure.
     */
    public interface OrderCallback {
        void onSuccess(String result);

        void onError(int code, String message);
    }

    public static void submitOrder(int status, String uid, String password, int goodsId, String orderId,
                                   String payType, OrderCallback callback) {
        // Without a callback there is nowhere to report, so no request is sent at all.
        if (callback == null) return;
        try {
            // goods_id is put in as a string while status stays a number, so goods 50 with status
            // 1 serializes as "goods_id":"50" and "status":1.
            String rawId = String.valueOf(goodsId);

            Map<String, Object> params = new HashMap<>();
            params.put("uid", uid);
            params.put("password", password);
            params.put("goods_id", rawId);
            params.put("order_id", orderId);
            params.put("payment", payType);
            params.put("source", "android");
            params.put("status", status);

            String json = new GsonBuilder().create().toJson(params);
            // the whole parameter map is sent as a single encoded "data" field
            String encrypted = StringUtil.encrypt(json);

            new RequestBuilder()
                    .setBaseUrl("https://server.learning.example/")
                    .setPath("app/shop/buy_goods")
                    .addParam("data", encrypted)
                    .build()
                    .enqueue(new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String raw) {
                            // The body is not decrypted or parsed here; callers get it as
                            // received.
                            callback.onSuccess(raw);
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            callback.onError(code, message);
                        }

                        @Override
                        public void onError(String error) {
                            // onError supplies only a message, so the fixed code 10000 is used.
                            callback.onError(10000, error);
                        }
                    });

        } catch (Exception e) {
            // Covers exceptions thrown while building, encrypting or enqueuing the request;
            // results that arrive later go through the HttpCallback methods instead.
            callback.onError(10001, e.getMessage());
        }
    }
}
