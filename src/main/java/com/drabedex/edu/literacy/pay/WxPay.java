/*
 * Starts a WeChat in-app payment from an amount, a description and an order id. Each entry point
 * shows a non-cancelable progress dialog and checks that WeChat is installed and new enough to
 * pay. It then starts a new thread that posts the order fields to a backend endpoint through
 * HttpHelper. The JSON reply supplies signed prepay fields, which are copied into a PayReq and
 * passed to WeChat with sendReq. The two methods differ only in their endpoint and in whether the
 * description is URL-encoded first. Both methods share the static dialog and body fields.
 */
package com.drabedex.edu.literacy.pay;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.drabedex.edu.literacy.pay.WxConfig.WxKeys;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPay {

    /**
     * Holds the dialog from the latest call. The HTTP callbacks dismiss whichever dialog this
     * field holds at the time they run.
     */
    private static ProgressDialog progressDialog;
    /**
     * The description in the form it will be sent as the body parameter. It is set on the calling
     * thread just before the worker thread reads it.
     */
    private static String body;

    /**
     * amount is sent as Java's decimal rendering of the double, so 12.5 becomes "12.5" and 10
     * becomes "10.0".
     */
    public static void pay(final Context context, final double amount, final String description, final String orderId) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("支付中...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The handle is bound to the configured app id. It is used for the checks below and later,
        // on the callback thread, to send the PayReq.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, WxKeys.appId);

        // Each early return dismisses the dialog first, because a non-cancelable dialog would
        // otherwise stay on screen.
        if (!api.isWXAppInstalled()) {
            progressDialog.dismiss();
            Toast.makeText(context, "微信未安装，请安装，再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        // minimum WeChat API level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            progressDialog.dismiss();
            Toast.makeText(context, "请安装最新微信，再试!", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Uses form-style encoding, so "Word cards" becomes "Word+cards". UTF-8 is a standard
            // charset on every Java platform, so the catch is not expected to run.
            body = URLEncoder.encode(description, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("total_amount", "" + amount);
                params.put("body", body);//商品描述
                params.put("order_id", orderId);

                HttpHelper.getInstance(context).post("https://api.example/app/wechat_pay/shizi_v1", params, new HttpHelper.ResponseCallback() {
                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response != null) {
                            // bytes() reads the whole body into memory and closes it, which
                            // releases the connection.
                            byte[] bytes = response.body().bytes();
                            if (bytes != null && bytes.length > 0) {
                                // Decoded with the platform default charset, which is UTF-8 on
                                // Android.
                                String resultStr = new String(bytes);
                                Log.e("========payWx===:", description + "==" + amount + "========" + resultStr);
                                try {
                                    Log.d("========payWx===:", "异常555------");
                                    JSONObject resultJson = new JSONObject(resultStr);
                                    // A reply with retcode is an error reply: its retmsg is logged
                                    // and no payment starts. Any other reply must carry all seven
                                    // fields read below. getString throws JSONException if any
                                    // field is missing, and the catch logs that.
                                    if (!resultJson.has("retcode")) {
                                        Log.d("========payWx===:", "异常666------");
                                        PayReq request = new PayReq();
                                        request.appId = resultJson.getString("appid");
                                        request.partnerId = resultJson.getString("partnerid");
                                        request.prepayId = resultJson.getString("prepayid");
                                        request.nonceStr = resultJson.getString("noncestr");
                                        request.timeStamp = resultJson.getString("timestamp");
                                        request.packageValue = resultJson.getString("package");
                                        request.sign = resultJson.getString("sign");
                                        // Each PayReq field is copied from the JSON key of the
                                        // matching name. extData is a fixed string.
                                        request.extData = "app data";
                                        Log.d("========payWx===:", "异常777------");
                                        // Returns whether the request was passed to WeChat. The
                                        // value is only logged, and the payment result is not
                                        // handled in this method.
                                        boolean flag = api.sendReq(request);
                                        Log.d("========payWx===:", "flag000------" + flag);
                                    } else {
                                        Log.d("========payWx===:", "retmsg------" + resultJson.getString("retmsg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d("========payWx===:", "异常888------");
                                }
                            } else {
                                Log.d("========payWx===:", "异常000------");
                            }
                            // Placed after the try, so the dialog closes after a success, an error
                            // reply, a JSON failure or an empty body alike.
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // A network failure only logs the exception and closes the dialog; no
                        // message is shown to the user.
                        Log.d("========payWx===:", "异常222------");
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();
    }

    //通过商品交易码支付
    public static void payByTradeCode(final Context context, final double amount, final String description, final String orderId) {
        // Same flow as pay, but against the trade_code endpoint, and the description is left for
        // FormBody alone to encode.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("支付中...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final IWXAPI api = WXAPIFactory.createWXAPI(context, WxKeys.appId);

        if (!api.isWXAppInstalled()) {
            progressDialog.dismiss();
            Toast.makeText(context, "微信未安装，请安装，再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        // minimum WeChat API level that supports payment
        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (!isPaySupported) {
            progressDialog.dismiss();
            Toast.makeText(context, "请安装最新微信，再试!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The raw description is used here; unlike pay, there is no URLEncoder step.
        body = description;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("total_amount", "" + amount);
                params.put("body", body);//商品描述
                params.put("order_id", orderId);

                HttpHelper.getInstance(context).post("https://api.example/app/wechat_pay/trade_code", params, new HttpHelper.ResponseCallback() {
                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response != null) {
                            byte[] bytes = response.body().bytes();
                            if (bytes != null && bytes.length > 0) {
                                String resultStr = new String(bytes);
                                Log.e("========payWx===:", description + "==" + amount + "========" + resultStr);
                                try {
                                    Log.d("========payWx===:", "异常555------");
                                    JSONObject resultJson = new JSONObject(resultStr);
                                    // The reply is handled as in pay: retcode marks an error
                                    // reply, and otherwise every field read below must be present.
                                    if (!resultJson.has("retcode")) {
                                        Log.d("========payWx===:", "异常666------");
                                        PayReq request = new PayReq();
                                        request.appId = resultJson.getString("appid");
                                        request.partnerId = resultJson.getString("partnerid");
                                        request.prepayId = resultJson.getString("prepayid");
                                        request.nonceStr = resultJson.getString("noncestr");
                                        request.timeStamp = resultJson.getString("timestamp");
                                        request.packageValue = resultJson.getString("package");
                                        request.sign = resultJson.getString("sign");
                                        request.extData = "app data";
                                        Log.d("========payWx===:", "异常777------");
                                        boolean flag = api.sendReq(request);
                                        Log.d("========payWx===:", "flag000------" + flag);
                                    } else {
                                        Log.d("========payWx===:", "retmsg------" + resultJson.getString("retmsg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.d("========payWx===:", "异常888------");
                                }
                            } else {
                                Log.d("========payWx===:", "异常000------");
                            }
                            // Closes the dialog after any handled reply, as in pay.
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // A failure only logs the exception and closes the dialog.
                        Log.d("========payWx===:", "异常222------");
                        e.printStackTrace();
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();
    }
}
