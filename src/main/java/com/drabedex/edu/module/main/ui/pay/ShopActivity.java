/*
 * Shows one purchasable package with its price and lets a logged-in user buy it through four
 * payment types, then records the purchase locally. Price, goods id and text come from a cached
 * song list in loadGoodsInfo, and purchase state comes from a local flag or, failing that, from
 * the order list that OrderListPresenter delivers back to showOrders. Alipay and WeChat go through
 * createOrder, which submits an order first and only starts the payment after the server accepts
 * it; types 300 and 400 hand off to PayCodeActivity. Payment results come back as broadcasts to
 * Receiver, which marks the user as paid and reloads orders.
 */
package com.drabedex.edu.module.main.ui.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabedex.edu.literacy.pay.WxPay;
import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.course.PayDialogFragment;
import com.drabedex.edu.module.main.dialog.LoginDialog;
import com.drabedex.edu.module.main.helper.GameSettings;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.helper.OrderSubmitter;
import com.drabedex.edu.module.main.view.OrderListView;
import com.drabedex.edu.module.main.presenter.OrderListPresenter;
import com.drabedex.edu.module.main.model.GsonResult;
import com.drabedex.edu.module.main.model.OrderEntity;
import com.drabedex.edu.module.main.model.SongEntity;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.module.common.base.BaseActivity;
import com.drabedex.module.common.util.ChannelUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.drabedex.module.common.util.VersionUtils;
import com.drabedex.module.common.util.LogUtil;
import com.drabedex.module.common.util.AppInitializer;
import com.drabedex.module.common.util.StringUtil;
import com.drabedex.module.common.http.JsonParser;
import com.drabedex.pay.zhifubao.AlipayHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShopActivity extends BaseActivity implements OrderListView {

    private ImageView backButton;
    private LinearLayout buyLayout;
    private TextView payStatusText;
    private ConstraintLayout priceLayout;
    private ConstraintLayout descLayout;
    private ConstraintLayout bottomLayout;
    private TextView priceText;
    private TextView markText;
    private TextView descText;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while this activity
     * exists.
     */
    private Receiver receiver;
    /**
     * Holds the most recently shown pay dialog so that type 300/400 selection and showOrders can
     * dismiss it; showOrders sets it back to null after dismissing.
     */
    private PayDialogFragment payDialog;
    private OrderListPresenter orderPresenter;
    /**
     * Defaults used when loadGoodsInfo finds no matching entry; when it does, goodsId also decides
     * which order in showOrders counts as the purchase.
     */
    private int goodsId = 50;
    private double price = 68.0;
    private String productName = "小星识字启蒙";
    /**
     * Gates the buy button and is set only from the local paid flag in onCreate or by a matching
     * paid order in showOrders.
     */
    private boolean purchased = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop;
    }

    @Override
    public void initViews() {
        backButton = findViewById(R.id.iv_btn_back);
        buyLayout = findViewById(R.id.lin_p);
        payStatusText = findViewById(R.id.tv_pay_txt);
        priceLayout = findViewById(R.id.constraint_2);
        descLayout = findViewById(R.id.constraint_3);
        bottomLayout = findViewById(R.id.constraint_4);
        priceText = findViewById(R.id.tv_price);
        markText = findViewById(R.id.tv_mark);
        descText = findViewById(R.id.tv_txt2);
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        buyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user gets the login dialog instead, and a logged-in user who has
                // already purchased gets a toast, so the pay dialog opens only for a logged-in
                // user who has not purchased.
                if (LocalStore.getUser() != null) {
                    if (purchased) {
                        ToastUtils.showShortToast("已经购买，不用重复购买...");
                    } else {
                        showPayDialog(goodsId);
                    }
                } else {
                    showLoginDialog();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout fields must already be bound when super.onCreate returns. For this one
        // channel the price, description and bottom blocks are hidden but keep their space because
        // INVISIBLE is used rather than GONE.
        if ("qb_5".equals(ChannelUtils.getChannel(activityContext))) {
            priceLayout.setVisibility(View.INVISIBLE);
            descLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
        } else {
            priceLayout.setVisibility(View.VISIBLE);
            descLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // Runs before the presenter is created so that goodsId already holds its final value when
        // showOrders compares orders against it.
        loadGoodsInfo();
        AppInitializer.initialize();
        registerReceivers();
        orderPresenter = new OrderListPresenter();
        orderPresenter.attachView(this);
        UserEntity userEntity = LocalStore.getUser();
        if (userEntity != null) {
            // If the local flag says nothing is pending, the network order lookup is skipped
            // entirely; otherwise the order list is fetched, and its result reaches showOrders.
            purchased = !GameSettings.isGamePayPending(userEntity.getUid());
            if (purchased) {
                payStatusText.setText("已购买");
            } else {
                orderPresenter.loadOrderList(userEntity.getUid(), userEntity.getPassword());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceivers in onCreate.
        unregisterReceiver(receiver);
        orderPresenter.detachView();
    }

    private void showPayDialog(final int goodId) {
        // A new dialog is built on every click with the current price and name, which
        // loadGoodsInfo may have replaced.
        payDialog = PayDialogFragment.newInstance(price, productName);
        payDialog.show(getSupportFragmentManager(), "payFragment");
        payDialog.setPayListener(new PayDialogFragment.OnPayListener() {
            @Override
            public void onPaySelected(View view, int type) {
                UserEntity user = LocalStore.getUser();
                if (user != null) {
                    // The order number is a 17-character timestamp followed by a nine-digit random
                    // part.
                    String orderNo = new SimpleDateFormat("yyyyMMddhhmmssSSS").format(new Date());
                    // Math.random() is in [0,1), so the result lies in 100000000..199999999 and
                    // always has nine digits; for example 0.25 gives (1.25 × 100000000) =
                    // 125000000.
                    String random = (int) ((Math.random() + 1) * 100000000) + "";
                    orderNo = orderNo + random;
                    // Types 100 and 200 create a server order and pay in-app; 300 and 400 close
                    // the dialog and pass goods id, price and name to PayCodeActivity, which then
                    // owns the flow.
                    if (type == 100) {
                        String subject = "支付宝-v" + VersionUtils.getVersionName(ShopActivity.this) + "-" + ChannelUtils.getChannel(ShopActivity.this) + "-" + price;
                        createOrder(type, user.getUid(), user.getPassword(), goodId, orderNo, subject);
                    } else if (type == 200) {
                        final IWXAPI msgApi = WXAPIFactory.createWXAPI(ShopActivity.this, "YOUR_WX_APP_ID");
                        // Without the WeChat app installed the method returns before any order is
                        // submitted, and the generated order number is discarded.
                        if (!msgApi.isWXAppInstalled()) {
                            Toast.makeText(ShopActivity.this, "微信未安装，请安装，再试!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String subject = "微信支付-v" + VersionUtils.getVersionName(ShopActivity.this) + "-" + ChannelUtils.getChannel(ShopActivity.this) + "-" + price;
                        createOrder(type, user.getUid(), user.getPassword(), goodId, orderNo, subject);
                    } else if (type == 300) {
                        payDialog.dismiss();
                        Intent sintent = new Intent(activityContext, PayCodeActivity.class);
                        sintent.putExtra("type", 300);
                        sintent.putExtra("good_id", goodId);
                        sintent.putExtra("productPrice", price);
                        sintent.putExtra("productName", productName);
                        startActivity(sintent);
                    } else if (type == 400) {
                        payDialog.dismiss();
                        Intent sintent = new Intent(activityContext, PayCodeActivity.class);
                        sintent.putExtra("type", 400);
                        sintent.putExtra("good_id", goodId);
                        sintent.putExtra("productPrice", price);
                        sintent.putExtra("productName", productName);
                        startActivity(sintent);
                    }
                } else {
                    showLoginDialog();
                }
            }
        });
    }

    /**
     * @Desc: 生成订单
     */
    public void createOrder(final int payType, int userId, String password, int goodsId, String orderNo, String title) {
        // A fixed order type passed to submitOrder for every purchase, whichever payment method
        // was chosen.
        final int type = 3; //购买
        final OrderSubmitter.OrderCallback orderCallback = new OrderSubmitter.OrderCallback() {
            @Override
            public void onSuccess(String response) {
                // The response is decrypted before JSON parsing. Payment starts only when the
                // parsed code is 0 and data is present; any other result ends silently with no
                // toast.
                String json = StringUtil.decrypt(response);
                LogUtil.d("====json==" + json);
                GsonResult result = JsonParser.parse(json, GsonResult.class);
                if (result != null && result.getCode() == 0 && result.getData() != null) {
                    //预生成订单成功，创建订单信息，并支付
                    if (payType == 200) {
                        // WeChat's result does not come back here; it arrives later as the wx
                        // action broadcast handled by Receiver.
                        WxPay.pay(ShopActivity.this, price, productName, orderNo);
                    } else if (payType == 100) {
                        AlipayHelper aliPay = new AlipayHelper();
                        aliPay.pay(ShopActivity.this, price, productName, orderNo, new AlipayHelper.AlipayCallback() {
                            @Override
                            public void onResult(int resultCode, String errMsg) {
                                // The helper reports success as 100. On success the local paid
                                // flag is set and orders are reloaded here, and a broadcast with
                                // PAYCODE "0" is also sent on the action Receiver listens for.
                                if (resultCode == 100) {
                                    //支付成功
                                    ToastUtils.showShortToast("支付成功...");
                                    UserEntity userEntity = LocalStore.getUser();
                                    if (userEntity != null) {
                                        // Update local cache
                                        GameSettings.markGamePaid(userEntity.getUid());
                                    }
                                    refreshOrders();
                                    Intent intent = new Intent();
                                    intent.setAction("zfb_vip_guli_action");
                                    intent.putExtra("PAYCODE", "0");
                                    activityContext.sendBroadcast(intent);
                                } else {
                                    // On failure the broadcast carries the raw result code as
                                    // text, which Receiver ignores because only "0" is acted on.
                                    ToastUtils.showShortToast("支付失败..." + resultCode);
                                    Intent intent = new Intent();
                                    intent.setAction("zfb_vip_guli_action");
                                    intent.putExtra("PAYCODE", resultCode + "");
                                    activityContext.sendBroadcast(intent);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int code, String error) {
                // Covers submission failures only; no order is paid and no retry is made.
                ToastUtils.showShortToast("支付失败，再试!");
            }
        };
        // 提交订单
        OrderSubmitter.submitOrder(type, userId + "", password, goodsId, orderNo, title, orderCallback);
    }

    private void showLoginDialog() {
        LoginDialog dialog = LoginDialog.newInstance();
        dialog.setAnimStyle(R.style.DialogAnimation);
        // The dialog cannot be dismissed by tapping outside it.
        dialog.setOutCancel(false).show(getSupportFragmentManager());
        dialog.setLoginListener(new LoginDialog.OnLoggedInListener() {
            @Override
            public void onLoggedIn() {
                // After login, orders are fetched for the new user, so showOrders can mark an
                // earlier purchase without the user paying again.
                refreshOrders();
            }
        });
    }

    private void loadGoodsInfo() {
        // Scans the cached list for the one entry whose conid matches. There is no break, so if
        // several match, the last one wins. A null or empty list keeps the field defaults.
        List<SongEntity> list = LocalStore.getSongs(3567);
        if (list != null && list.size() > 0) {
            for (SongEntity entity : list) {
                if (entity.getConid() == 116066) {
                    goodsId = StringUtil.toInt(entity.getPic_s());
                    // A value with a dot is parsed as a decimal and shown as is; otherwise it is
                    // parsed as an integer and shown without a fraction, so "68" displays as 68
                    // while price still holds 68.0.
                    if (entity.getPic_b().contains(".")) {
                        price = StringUtil.toDouble(entity.getPic_b());
                        priceText.setText("" + price);
                    } else {
                        price = StringUtil.toInt(entity.getPic_b());
                        priceText.setText("" + (int) (price));
                    }
                    productName = "小星识字启蒙-基础包";
                    descText.setText("2、小星识字vip基础包价格" + price + "元永久开通。");
                    markText.setText(entity.getIntro());
                }
            }
        }
    }

    private void refreshOrders() {
        UserEntity userEntity = LocalStore.getUser();
        if (userEntity != null) {
            // Forces landscape before the reload whenever the requested orientation is anything
            // else.
            if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            orderPresenter.loadOrderList(userEntity.getUid(), userEntity.getPassword());
        }
    }

    @Override
    public void showOrders(List<OrderEntity> list) {
        // A null or empty list changes nothing, so purchased keeps its earlier value. Only the
        // first paid order for goodsId is acted on, because of the break.
        if (list != null && list.size() > 0) {
            for (OrderEntity entity : list) {
                // Only a paid order ("0", as VipGoodsUpdater and PayCodeActivity read it) counts.
                if (entity.getGoods_id() == goodsId && "0".equals(entity.getStatus())) {
                    UserEntity userEntity = LocalStore.getUser();
                    if (userEntity != null) {
                        // Update local cache
                        GameSettings.markGamePaid(userEntity.getUid());
                    }
                    purchased = true;
                    payStatusText.setText("已购买");
                    // Closes a pay dialog that is still open, since the purchase is now confirmed.
                    if (payDialog != null) {
                        payDialog.dismiss();
                        payDialog = null;
                    }
                    break;
                }
            }
        }
    }

    /**
     * @Desc: 注册广播
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drabedex.edu.literacy.action.wx");
        intentFilter.addAction("zfb_vip_guli_action");
        intentFilter.addAction("pay_code_aciton");
        receiver = new Receiver();
        // Delivery is limited to senders holding the given permission, and the null handler means
        // onReceive runs on the main thread.
        registerReceiver(receiver, intentFilter, "com.drabedex.edu.literacy.custom.permission", null);
    }

    public class Receiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if ("com.drabedex.edu.literacy.action.wx".equals(intent.getAction())) {
                String errCode = intent.getStringExtra("PAYCODE");
                if (errCode != null && errCode.length() > 0) {
                    Log.e("====Receiver====", "========Receiver, errCode = " + errCode);
                    // Only a PAYCODE of exactly "0" marks the purchase; a null or empty extra, or
                    // any other code, is ignored.
                    if (!"-2".equals(errCode) && "0".equals(errCode)) {
                        UserEntity userEntity = LocalStore.getUser();
                        if (userEntity != null) {
                            // Update local cache
                            GameSettings.markGamePaid(userEntity.getUid());
                        }
                        refreshOrders();
                    }
                }
            } else if ("zfb_vip_guli_action".equals(intent.getAction())) {
                Log.e("====Receiver====", "========Receiver, zfb_action = =====" + getRequestedOrientation());
                String errCode = intent.getStringExtra("PAYCODE");
                if (errCode != null && errCode.length() > 0) {
                    Log.e("====Receiver====", "========Receiver, errCode = " + errCode);
                    // Same rule as the wx branch: only "0" marks the user as paid and triggers a
                    // reload.
                    if (!"-2".equals(errCode) && "0".equals(errCode)) {
                        UserEntity userEntity = LocalStore.getUser();
                        if (userEntity != null) {
                            // Update local cache
                            GameSettings.markGamePaid(userEntity.getUid());
                        }
                        refreshOrders();
                    }
                }
            } else if ("pay_code_aciton".equals(intent.getAction())) {
                // This action carries no result code, so receiving it alone sets the local paid
                // flag before the orders are reloaded.
                UserEntity userEntity = LocalStore.getUser();
                if (userEntity != null) {
                    // Update local cache
                    GameSettings.markGamePaid(userEntity.getUid());
                }
                refreshOrders();
            }
        }
    }
}
