/*
 * Tests the shop, its pay dialog, the QR pay screen and the WeChat entry activity under
 * Robolectric, checking the visible text, the orders the test server records, the broadcasts sent
 * and the user's pending-pay flag. The helpers open the shop once cached songs exist, open the pay
 * dialog by tapping the buy row, and find the newest broadcast of an action. Alipay answers come
 * from the PayTask test hook; WeChat answers are intents built to look as if they came from the
 * WeChat app. Payment is confirmed by marking an order paid on the server, then either
 * broadcasting to the shop or letting the QR screen notice by itself.
 */
package com.drabedex.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drabedex.edu.literacy.pay.WxPay;
import com.drabedex.edu.literacy.wxapi.AppRegister;
import com.drabedex.edu.literacy.wxapi.WXPayEntryActivity;
import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.course.PayDialogFragment;
import com.drabedex.edu.module.main.dialog.LoginDialog;
import com.drabedex.edu.module.main.helper.GameSettings;
import com.drabedex.edu.module.main.helper.LocalStore;
import com.drabedex.edu.module.main.model.UserEntity;
import com.drabedex.edu.module.main.ui.pay.PayCodeActivity;
import com.drabedex.edu.module.main.ui.pay.ShopActivity;
import com.drabedex.module.common.util.SharedPrefs;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J8 shop, J9 QR pay screen and J11 the WeChat entry points. Every test begins unpaid. */
public class ShopPayTest extends AppTestCase {

    /**
     * Runs after every test: PayTask keeps its status in a static field, so a 9000 set by one test
     * would otherwise make the next test's Alipay orders come back with that status.
     */
    @After
    public void nothingPays() {
        PayTask.answerForTest("6001");
    }

    private static ShopActivity openShop() {
        // Waits for the songs of 3567 in LocalStore before starting, so the goods the assertions
        // read are already cached when the shop builds its screen.
        waitFor(() -> !LocalStore.getSongs(3567).isEmpty());
        return Robolectric.setupActivity(ShopActivity.class);
    }

    private static View payDialog(ShopActivity shop) {
        shop.findViewById(R.id.lin_p).performClick();
        // Checks both the fragment and its view, because the fragment can be found by tag before
        // its view is created, and getView() would then be null.
        waitFor(() -> shop.getSupportFragmentManager().findFragmentByTag("payFragment") != null
                && shop.getSupportFragmentManager().findFragmentByTag("payFragment").getView() != null);
        return ((PayDialogFragment) shop.getSupportFragmentManager().findFragmentByTag("payFragment")).getView();
    }

    private static Intent lastBroadcast(String action) {
        // Robolectric records every broadcast sent through the application; scanning from the end
        // returns the latest intent when an action was sent more than once.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        // Null when the action was never sent; callers chain getStringExtra on the result, so the
        // test then fails with a NullPointerException.
        return null;
    }

    @Test
    public void shopShowsTheCachedGoodsAndAsksALoggedOutBuyerToLogIn() {
        ShopActivity shop = openShop();
        assertEquals("68", ((TextView) shop.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("全部20关、100个汉字，永久学习", ((TextView) shop.findViewById(R.id.tv_mark)).getText().toString());
        // No one is logged in, so the buy row opens LoginDialog, found by type among the
        // fragments, rather than the pay dialog.
        shop.findViewById(R.id.lin_p).performClick();
        waitFor(() -> shop.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginDialog));
    }

    @Test
    public void alipayRecordsTheOrderAndFailsUnpaid() {
        UserEntity user = login("13800000041");
        ShopActivity shop = openShop();
        View pay = payDialog(shop);
        assertEquals("¥68.0", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("小星识字启蒙-基础包", ((TextView) pay.findViewById(R.id.tv_name)).getText().toString());
        // Counted before the tap, so the check below shows that a failed payment still created
        // exactly one order on the server.
        int orders = server.orderIds().size();
        pay.findViewById(R.id.btn_alipay).performClick();
        AccountTest.assertToast("支付失败...6001");
        assertEquals(orders + 1, server.orderIds().size());
        assertEquals("6001", lastBroadcast("zfb_vip_guli_action").getStringExtra("PAYCODE"));
        assertTrue(GameSettings.isGamePayPending(user.getUid()));
        // the unpaid order does not count as bought when the shop opens again
        ShopActivity again = openShop();
        // Waits one second of wall-clock time rather than for a condition: the label reads 立即购买
        // both before and after the shop hears back, so no condition could tell that the answer
        // has arrived.
        long answered = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals("立即购买", ((TextView) again.findViewById(R.id.tv_pay_txt)).getText().toString());
    }

    @Test
    public void paidAnswerMarksTheUserPaidAndShowsBought() {
        UserEntity user = login("13800000042");
        ShopActivity shop = openShop();
        View pay = payDialog(shop);
        // Set after the dialog opens but before the tap, so this order gets 9000, which the stub
        // answers with an empty memo; the @After hook puts 6001 back.
        PayTask.answerForTest("9000");
        pay.findViewById(R.id.btn_alipay).performClick();
        // Waiting for the pending flag to clear shows the answer was handled before the toast is
        // checked.
        waitFor(() -> !GameSettings.isGamePayPending(user.getUid()));
        AccountTest.assertToast("支付成功...");
        // the server learns of the payment as Alipay would tell it
        server.markPaid(server.orderIds().get(server.orderIds().size() - 1));
        // This broadcast makes the open shop check again, which turns its label to 已购买 now that
        // the server holds the order as paid.
        shop.sendBroadcast(new Intent("pay_code_aciton"));
        waitFor(() -> "已购买".equals(((TextView) shop.findViewById(R.id.tv_pay_txt)).getText().toString()));
        // A second tap on a bought item now gives the already-bought toast.
        shop.findViewById(R.id.lin_p).performClick();
        AccountTest.assertToast("已经购买，不用重复购买...");
    }

    @Test
    public void weChatIsNotInstalledAndQrChoicesOpenTheQrScreen() {
        login("13800000043");
        ShopActivity shop = openShop();
        View pay = payDialog(shop);
        // No WeChat app is installed under Robolectric, so the WeChat button stops at a toast.
        pay.findViewById(R.id.btn_wechat).performClick();
        assertEquals("微信未安装，请安装，再试!", ShadowToast.getTextOfLatestToast());
        // The QR choice leaves the shop: the started intent carries type, good_id and
        // productPrice, read back here with defaults of 0.
        pay.findViewById(R.id.btn_alipay_qr).performClick();
        Intent qr = shadowOf(shop).getNextStartedActivity();
        assertEquals(PayCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(400, qr.getIntExtra("type", 0));
        assertEquals(50, qr.getIntExtra("good_id", 0));
        // The 0.001 delta compares the double price without requiring exact equality.
        assertEquals(68.0, qr.getDoubleExtra("productPrice", 0), 0.001);
    }

    private static Intent qrIntent(int type) {
        // Mirrors the extras the shop's QR button was shown to send, plus a product name, so the
        // QR screen can be tested without the shop; only the type changes between tests.
        return new Intent(RuntimeEnvironment.getApplication(), PayCodeActivity.class)
                .putExtra("type", type).putExtra("good_id", 50).putExtra("productPrice", 68.0).putExtra("productName", "小星识字启蒙");
    }

    @Test
    public void qrScreenDrawsTheCodeCachesItAndClosesOncePaid() {
        login("13800000044");
        int orders = server.orderIds().size();
        PayCodeActivity screen = Robolectric.buildActivity(PayCodeActivity.class, qrIntent(300)).setup().get();
        ImageView code = screen.findViewById(R.id.iv_code);
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, screen.findViewById(R.id.rel_progress).getVisibility());
        // The first order created after the count belongs to this screen, so get(orders) gives its
        // id.
        String orderId = server.orderIds().get(orders);
        // The code is cached under a key that ends in the good id 50, and its value starts with
        // wxpay: and this order id.
        assertTrue(SharedPrefs.getInstance().getString("pay_code_1_50").startsWith("wxpay:" + orderId));
        // opened again within 60 s: the cached code, no new order
        ActivityController<PayCodeActivity> again = Robolectric.buildActivity(PayCodeActivity.class, qrIntent(300)).setup();
        assertTrue(((ImageView) again.get().findViewById(R.id.iv_code)).getDrawable() instanceof BitmapDrawable);
        assertEquals(orders + 1, server.orderIds().size());
        // Pausing and destroying the second screen leaves only the first one running when the
        // order is paid.
        again.pause().destroy();
        // paid on the server: the screen broadcasts, clears its cache and closes
        server.markPaid(orderId);
        waitFor(screen::isFinishing);
        assertNotNull(lastBroadcast("pay_code_aciton"));
        assertEquals(0, SharedPrefs.getInstance().getLong("pay_code_1_time_50", -1));
    }

    @Test
    public void qrScreenShowsItsFailedAndNoUserStates() {
        // With no user logged in, the screen stays on its loading text.
        PayCodeActivity noUser = Robolectric.buildActivity(PayCodeActivity.class, qrIntent(400)).setup().get();
        waitFor(() -> "加载中...".equals(((TextView) noUser.findViewById(R.id.btn_reset)).getText().toString()));
        login("13800000045");
        // A 500 with an empty body for this path is what the screen built next receives.
        server.replyOnce("app/alipay/youxiao_qr_code", 500, "");
        PayCodeActivity failed = Robolectric.buildActivity(PayCodeActivity.class, qrIntent(400)).setup().get();
        waitFor(() -> "加载失败...".equals(((TextView) failed.findViewById(R.id.btn_reset)).getText().toString()));
        // After a failure the progress overlay stays visible, unlike the success case, where it is
        // GONE.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.rel_progress).getVisibility());
    }

    /** A pay result in the form WeChat hands it to the app's entry activity. */
    private static Intent weChatPayResult(int errCode) {
        // Only errCode is set, and toBundle writes the response into the extras passed to the
        // entry activity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://pay";
        // The command type, token, content, version, package and checksum extras accompany the
        // response; the checksum extra is built from the same content, version and package values,
        // so a change to one of those must be made in both places.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("_wxapi_command_type", 5)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
    }

    @Test
    public void weChatPayResultReachesTheShop() {
        UserEntity user = login("13800000046");
        ShopActivity shop = openShop();
        // errCode -2: the activity broadcasts -2 under the app's wx action, shows the cancel toast
        // and finishes, while the user stays pending.
        WXPayEntryActivity cancelled = Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayResult(-2)).setup().get();
        assertEquals("-2", lastBroadcast("com.drabedex.edu.literacy.action.wx").getStringExtra("PAYCODE"));
        assertEquals("您已取消付款!", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        assertTrue(GameSettings.isGamePayPending(user.getUid()));
        // errCode 0 clears the pending flag, and the shop that was open behind it stays open.
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayResult(0)).setup();
        waitFor(() -> !GameSettings.isGamePayPending(user.getUid()));
        assertFalse(shop.isFinishing());
    }

    @Test
    public void weChatRegistrationAndPayStopWithoutTheWeChatApp() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // Confirms that the manifest registers AppRegister for WeChat's refresh action in this
        // package, then calls onReceive directly with the same intent.
        assertEquals(AppRegister.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(refresh.setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0)
                .get(0).activityInfo.name);
        new AppRegister().onReceive(RuntimeEnvironment.getApplication(), refresh);
        ShopActivity shop = openShop();
        // Both WxPay entry points stop at the not-installed toast; because the two texts are the
        // same, only the count of 2 shown toasts proves that the second call toasted as well.
        WxPay.pay(shop, 68.0, "小星识字启蒙", "T2");
        assertEquals("微信未安装，请安装，再试!", ShadowToast.getTextOfLatestToast());
        WxPay.payByTradeCode(shop, 68.0, "小星识字启蒙", "T3");
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
    }
}
