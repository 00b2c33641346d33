/*
 * Shows a scannable payment QR code for one product and closes the screen once a matching order
 * shows as paid. Type 300 uses the WeChat labels and endpoint, and type 400 uses the Alipay ones.
 * onCreate reads the intent extras, then either reuses a code cached in SharedPrefs under
 * per-product keys if it is under a minute old, or submits an order and asks the payment endpoint
 * for the QR content. Network callbacks send handler messages 100, 101 and 102, which cache and
 * render the code or toggle the loading and retry views. Rendering starts pollOrdersTask, which
 * reloads orders through OrderPresenter until showOrders sees the product paid; back, close and
 * onDestroy all remove the pending poll.
 */
package com.drabedex.edu.module.main.ui.pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.helper.OrderSubmitter;
import com.drabedex.edu.module.main.view.OrderView;
import com.drabedex.edu.module.main.model.GsonResult;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.presenter.OrderPresenter;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.http.HttpCallback;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.module.common.http.request.RequestBuilder;
import com.drabedex.module.common.util.ChannelUtils;
import com.drabedex.module.common.util.DateUtils;
import com.drabedex.module.common.util.SharedPrefs;
import com.drabedex.module.common.util.QrCodeUtils;
import com.drabedex.module.common.util.StringUtil;
import com.drabedex.module.common.util.VersionUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class PayCodeActivity extends BaseActivity implements OrderView {

    private ImageView qsBack,code_img;
    private TextView title,mark,price,status;
    private RelativeLayout loadingLayout;

    /**
     * 300 selects the WeChat path and 400 the Alipay path; any other value, including the default
     * 0 when the extra is missing, sets no title, reads no cache and requests no code.
     */
    private int payType;
    /**
     * Suffixes every cache key so each product keeps its own code, and is compared with order
     * goods ids; a value of 0 never counts as paid in showOrders.
     */
    private int goodId;
    private Button resetTv;

    /**
     * Price in yuan, read once in onCreate and reused for the label, the order body and the QR
     * request.
     */
    private double tPrice;
    private String proName;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * network callbacks reach the views here through messages and posted runnables.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                // Stores the QR content and the current time under the type-specific keys before
                // drawing it: suffix 1 for type 300 and 0 for type 400. This is what lets the
                // cache loaders reuse the code within a minute.
                case 100:
                    String qr_code = String.valueOf(message.obj);
                    Log.d("========handler===:", "异常333------");
                    if (payType == 300) {

                        SharedPrefs.getInstance().putLong("pay_code_1_time_" + goodId, DateUtils.currentTimeMillis());
                        SharedPrefs.getInstance().putString("pay_code_1_" + goodId, qr_code);
                    } else if (payType == 400) {
                        SharedPrefs.getInstance().putLong("pay_code_0_time_" + goodId, DateUtils.currentTimeMillis());
                        SharedPrefs.getInstance().putString("pay_code_0_" + goodId, qr_code);
                    }
                    showQrCode(qr_code);
                    break;
                // 101 hides the progress and retry layer; 102 shows it again with the retry button
                // and a failure text.
                case 101:
                    loadingLayout.setVisibility(View.GONE);
                    resetTv.setVisibility(View.GONE);
                    status.setText("加载中...");
                    break;
                case 102:
                    loadingLayout.setVisibility(View.VISIBLE);
                    resetTv.setVisibility(View.VISIBLE);
                    status.setText("加载失败...");
                    break;
            }

        }

    };
    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_code_sm;
    }

    @Override
    public void initViews() {
        qsBack = findViewById(R.id.qs_back);
        title = findViewById(R.id.tv_title);
        code_img = findViewById(R.id.iv_code);
        mark = findViewById(R.id.tv_mark);
        price = findViewById(R.id.tv_price);
        loadingLayout = findViewById(R.id.rel_progress);
        resetTv = findViewById(R.id.btn_reset);
        status = findViewById(R.id.btn_reset);
    }

    @Override
    public void initData() {
        qsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pending poll is removed before finishing, so no order reload is scheduled
                // for a closing screen.
                handler.removeCallbacks(pollOrdersTask);
                finish();
            }
        });
    }
    private OrderPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every later branch depends on these extras, so they are read before the labels and the
        // cache check.
        payType = getIntent().getIntExtra("type", 0);
        goodId = getIntent().getIntExtra("good_id", 0);
        tPrice = getIntent().getDoubleExtra("productPrice", 198);
        proName = getIntent().getStringExtra("productName");
        if (payType == 300) {
            title.setText("微信扫码支付");
            mark.setText("请使用微信扫描二维码");
        } else if (payType == 400) {
            title.setText("支付宝扫码支付");
            mark.setText("请使用支付宝扫描二维码");
        }
        price.setText("待支付：" + tPrice + "元");

        // On the cache path, showQrCode schedules the first poll one second later. That poll runs
        // after onCreate has attached the presenter below, because both run on the same thread.
        if (payType == 300) {
            loadWxPayCache();
        } else if (payType == 400) {
            loadAlipayCache();
        }

        presenter = new OrderPresenter();
        presenter.attachView(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the poll before detachView keeps a queued pollOrdersTask from calling the
        // presenter after the view is gone.
        handler.removeCallbacks(pollOrdersTask);
        presenter.detachView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, with repeat count 0, cancels polling; the event is still
        // passed to super, so the normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
           handler.removeCallbacks(pollOrdersTask);
        }
        return super.onKeyDown(keyCode, event);
    }

    // A cached QR code younger than one minute is shown again instead of requesting a new one.
    private void loadWxPayCache() {
        // A missing timestamp reads as 0 and forces a new request. For example, a code saved at
        // 1,000,000 ms and checked at 1,045,000 gives a diff of 45,000, so it is shown again;
        // checked at 1,070,000 the diff is 70,000, so a new order is made.
        long codeTime = SharedPrefs.getInstance().getLong("pay_code_1_time_"+goodId, 0);
        long diff = DateUtils.currentTimeMillis() - codeTime;
        Log.e("====time====",   "===" + DateUtils.currentTimeMillis());
        if (codeTime == 0 || diff > 60000) {
            Log.e("====tag==",   "====00==");
            // Clears the key without the goodId suffix; the per-product entry is overwritten only
            // when message 100 delivers a new code.
            SharedPrefs.getInstance().putString("pay_code_1", "");
            requestPayCode();
        } else {
            showQrCode(SharedPrefs.getInstance().getString("pay_code_1_"+goodId));
        }
    }

    /**
     * Same one-minute rule as loadWxPayCache, applied to the _0 keys used by type 400.
     */
    private void loadAlipayCache() {
        long codeTime = SharedPrefs.getInstance().getLong("pay_code_0_time_"+goodId, 0);
        long diff = DateUtils.currentTimeMillis() - codeTime;
        if (codeTime == 0 || diff > 60000) {
            SharedPrefs.getInstance().putString("pay_code_0", "");
            requestPayCode();
        } else {
            showQrCode(SharedPrefs.getInstance().getString("pay_code_0_"+goodId));
        }
    }

    /**
     * Generates one order number, submits the order with it for the stored user, and only after a
     * success reply requests the QR code with that same number. This ties the scanned payment to
     * the submitted order.
     */
    private void requestPayCode() {
        Log.e("====tag==",   "====11==");
        final String orderNo = generateOrderNo();
        // The body defaults to the Alipay label and is replaced for type 300; it joins the label,
        // the app version, the channel and the price with dashes.
        String body = "支付宝-二维码-v" + VersionUtils.getVersionName(activityContext) + "-" + ChannelUtils.getChannel(activityContext) + "-" + tPrice;
        if (payType == 300) {
            body = "微信-二维码-v" + VersionUtils.getVersionName(activityContext) + "-" + ChannelUtils.getChannel(activityContext) + "-" + tPrice;
        }
        UserEntity user = LocalStore.getUser();
        // Needs a stored user with a positive uid; otherwise message 101 hides the loading layer
        // and nothing is requested.
        if(user!=null && user.getUid()>0){
            Log.e("====tag==",   "====22==");
            OrderSubmitter.submitOrder(3, user.getUid()+"", user.getPassword(), goodId, orderNo, body, new OrderSubmitter.OrderCallback() {
            @Override
            public void onSuccess(String data) {
                Log.e("====tag==",   "====33=="+data);
                // The submit reply is decrypted by StringUtil before it is parsed; code 0 with
                // non-null data means the order was accepted.
                String result = StringUtil.decrypt(data);
                Log.e("====tag==",   "====44=="+result);
                GsonResult res = JsonParser.parse(result, GsonResult.class);
                if (res != null && res.getCode() == 0) {
                    if (res.getData() != null) {
                        if (payType == 300) {
                            requestWxQrCode(tPrice, proName, orderNo);
                        } else if (payType == 400) {
                            requestAliQrCode(tPrice, proName, proName, orderNo);
                        }
                    } else {
                        // Submit failures only show a toast; the retry layer is not shown for
                        // them.
                        Toast.makeText(PayCodeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PayCodeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(int code, String msg) {
                Toast.makeText(PayCodeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
            }
            });

        }else {
            hideError();
        }

    }

    /**
     * hideError and showError go through the handler, so the view changes run on the handler's
     * thread even when they are triggered from network callbacks. The Message built here only
     * supplies its what value, since sendEmptyMessage takes just the int.
     */
    private void hideError() {
        Message message = new Message();
        message.what = 101;
        handler.sendEmptyMessage(message.what);
    }
    private void showError() {
        Message message = new Message();
        message.what = 102;
        handler.sendEmptyMessage(message.what);
    }

    private void requestWxQrCode(double price, final String name, String order_id) {

        Log.e("========payWx===:", name + "==" + price + "========" + order_id);

        RequestBuilder builder = new RequestBuilder();
        // The WeChat amount is sent as 100 times the price, so 198.0 becomes "19800.0", while the
        // Alipay request sends the raw "198.0".
        builder.setBaseUrl("https://api.kidsapp.example")
                .setPath("app/wechat_pay/youxiao_qr_code")
                .addParam("total_amount",""+100*price)
                .addParam("body",name)
                .addParam("order_id",order_id).build().enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(String payResult) {
                if(payResult!=null && payResult.length()>0){
                    try {
                        Log.e("========payWx===:", name + "==" + price + "========" + payResult);
                        // Gson fills PayResult from the raw reply; a malformed body throws, and
                        // the catch below turns that into the retry state.
                        PayResult result = new GsonBuilder().create().fromJson(payResult, PayResult.class);
                        Log.d("========payWx===:", "异常111------");
                        if (result != null) {
                            Log.d("========payWx===:", "异常333------");
                            if (result.getCode() == 0) {
                                final String qrCode = result.getQrCode();
                                // The QR content is delivered 100 ms later as message 100, which
                                // caches it and then renders it.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        message.what = 100;
                                        message.obj = qrCode;
                                        handler.sendMessage(message);
                                    }
                                }, 100);
                            } else {
                                showError();
                                Toast.makeText(activityContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            showError();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError();
                    }
                }else{
                    Log.d("========payWx===:", "异常000------");
                    showError();
                }
            }
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.d("========payWx===:", "异常000------");
                showError();
            }

            @Override
            public void onError(String errorMessage) {
                Log.d("========payWx===:", "异常000------");
                showError();
            }
        });

    }

    /**
     * Sends proName as both body and subject, and the price in yuan without scaling.
     */
    private void requestAliQrCode(double price, String name, String subject, String order_id) {

        Log.e("========payZfb===:", name + "==" + subject + "==" + price + "========" + order_id);
        RequestBuilder builder = new RequestBuilder();
        builder.setBaseUrl("https://api.kidsapp.example")
        .setPath("app/alipay/youxiao_qr_code")
        .addParam("total_amount",""+price)
        .addParam("body",name)
        .addParam("subject",subject)
        .addParam("order_id",order_id).build().enqueue(new HttpCallback<String>() {
            @Override
            public void onSuccess(String payResult) {

                Log.d("========payZfb===:", "异常000------" + payResult);
                if (payResult != null && payResult.length() > 0) {
                    Gson gson = new GsonBuilder().create();
                    // Code 0 with a qr_code means success; any other code shows the server message
                    // in a toast and then the retry layer.
                    PayResult result = gson.fromJson(payResult, PayResult.class);
                    Log.d("========payZfb===:", "异常111------");
                    if (result != null) {
                        Log.d("========payZfb===:", "异常333------");
                        if (result.getCode() == 0) {
                            final String qrCode = result.getQrCode();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 100;
                                    message.obj = qrCode;
                                    handler.sendMessage(message);
                                }
                            }, 100);
                        } else {
                            Toast.makeText(activityContext, result.getMsg(), Toast.LENGTH_SHORT).show();
                            showError();
                        }
                    } else {
                        showError();
                    }
                } else {
                    Log.d("========payZfb===:", "异常222------");
                    showError();
                }

            }
            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.d("========payWx===:", "异常222------");
                showError();
            }

            @Override
            public void onError(String errorMessage) {
                Log.d("========payWx===:", "异常222------");
                showError();
            }
        });

    }

    /**
     * Hides the loading layer, then encodes the content as a 400 by 400 bitmap with the launcher
     * icon as logo. The first poll is scheduled one second later even if the bitmap comes back
     * null.
     */
    private void showQrCode(String qrCode) {
        hideError();
        Bitmap icon = BitmapFactory.decodeResource(activityContext.getResources(), R.mipmap.ic_launcher);
        QrCodeUtils.Builder builder = new QrCodeUtils.Builder();
        builder.setContent(qrCode);
        builder.setSize(400, 400);
        builder.setLogo(icon);

        Bitmap bitmap = builder.build().getBitmap();
        Log.d("========payWx===:","bitmap------"+bitmap);
        handler.postDelayed(pollOrdersTask, 1000);
        if (bitmap != null) {
            code_img.setImageBitmap(bitmap);
        }
    }

    // Timestamp followed by random digits, cut to 19 characters.
    private String generateOrderNo() {
        Date currentDate = new Date();
        // yyyyMMddHHmmss gives 14 characters. Ten random digits make 24 in total, and the cut to
        // 19 keeps the timestamp plus the first five random digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String baseTime = dateFormat.format(currentDate);
        Random random = new Random();
        String randomNum = "";
        for (int i = 0; i < 10; i++) {
            randomNum += random.nextInt(10);
        }
        String orderNo = baseTime + randomNum;
        return orderNo.substring(0, 19);
    }


    /**
     * Called by OrderPresenter after each poll; only an order for this product can end the screen.
     */
    @Override
    public void showOrders(List<OrderEntity> orders) {
        if (orders != null && orders.size() > 0) {
            boolean isPayed = false;
            for (int i = 0; i < orders.size(); i++) {
                OrderEntity entity = orders.get(i);
                // An order counts as paid when its goods id equals goodId and its status is the
                // string "0"; the loop stops at the first match.
                if ((goodId!=0) && (entity.getGoods_id() == goodId) && "0".equals(entity.getStatus())) {
                    isPayed = true;
                    break;
                }
            }
            // On payment, clears the unsuffixed code, the timestamp and the per-product code, so a
            // later visit requests a fresh one. It then stops polling, broadcasts the action
            // "pay_code_aciton" for any registered receiver, and closes.
            if (isPayed && handler != null) {
                if (activityContext != null) {
                    if (payType == 300) {
                        SharedPrefs.getInstance().putString("pay_code_1", "");
                        SharedPrefs.getInstance().putLong("pay_code_1_time_"+goodId, 0);
                        SharedPrefs.getInstance().putString("pay_code_1_"+goodId, "");
                    } else if (payType == 400) {
                        SharedPrefs.getInstance().putString("pay_code_0", "");
                        SharedPrefs.getInstance().putLong("pay_code_0_time_"+goodId, 0);
                        SharedPrefs.getInstance().putString("pay_code_0_"+goodId, "");
                    }
                    handler.removeCallbacks(pollOrdersTask);
                    Intent intent=new Intent();
                    intent.setAction("pay_code_aciton");
                    activityContext.sendBroadcast(intent);
                    finish();
                }
            }
        }
    }

    // Polls the user's orders every 3 seconds to detect the completed payment.
    private Runnable pollOrdersTask=new Runnable(){
        @Override
        public void run() {
            try {
                // The task reschedules itself only when a user is stored, so with no user the
                // chain stops after one run. If loadOrders throws, the postDelayed after it is
                // skipped and polling also ends.
                UserEntity user = LocalStore.getUser();
                if(user!=null){
                    presenter.loadOrders(user.getUid(), user.getPassword());
                    handler.postDelayed(pollOrdersTask,3000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Gson fills this reply holder by matching the JSON keys code, msg, out_trade_no and qr_code
     * to these field names; code 0 is the only value the callbacks treat as success.
     */
    class PayResult implements Serializable {
        int code;
        String msg;
        String out_trade_no;
        String qr_code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getOutTradeNo() {
            return out_trade_no;
        }

        public void setOutTradeNo(String out_trade_no) {
            this.out_trade_no = out_trade_no;
        }

        public String getQrCode() {
            return qr_code;
        }

        public void setQrCode(String qr_code) {
            this.qr_code = qr_code;
        }
    }
}
