/*
 * Runs ChargeActivity end to end. open calls showPay from a plain Activity, waits for the intent
 * it starts, builds ChargeActivity from that intent and waits until the pay list has one row for
 * each entry in server.payWays. A test then chooses a row, presses btn_pay and waits for result,
 * which the OnPaymentListener sets to a PaymentCallbackInfo or a PaymentErrorMsg. Pages started
 * for a result are run by runPage, and returnResult hands their outcome back. setUp starts a fresh
 * server and sets the static balances that the screen displays. waitFor keeps idling the main
 * looper, because background work posts its results there.
 */
package com.valnonor.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.valnonor.sdk.SdkTestSupport;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.Map;

import sdkserver.SdkServer;

/**
 * The charge screen as the game opens it through showPay (6.00 yuan), against the server stand-in,
 * whose pay ways start with 平台币(1), 代金券(2), 钱包(4), 支付宝(3), 微信(22) and 星币(10).
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    private SdkServer server;
    /**
     * open sets this back to null, so waitFor(result != null) waits for the current payment only.
     */
    private Object result;
    /**
     * Set by runPage and read by returnResult, which needs the intent of the page that was run.
     */
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startServer();
        ValnonorSDKAppService.userinfo = new ValnonorUserInfo();
        ValnonorSDKAppService.userinfo.username = "player1";
        ValnonorSDKAppService.serverid = "s1";
        // These balances appear in rows 0 and 1 as "(余额:12.5)" and "(余额:3.0)".
        ValnonorSDKAppService.ttb = 12.5;
        ValnonorSDKAppService.djq = 3;
        // Cleared so that index 0 holds the purchase reported by this test.
        GameReportHelper.events.clear();
    }

    private ChargeActivity open(String attach) {
        result = null;
        Activity game = Robolectric.setupActivity(Activity.class);
        // The attach value marks each test's orders on the server, for example markPaid("ttb") or
        // the "zfb" attach checked in charges.
        ValnonorSDKManager.getInstance(game).showPay(game, "role1", "6.00", attach, "钻石", "60钻石", "order1",
                new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
                        result = callbackInfo;
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg errorMsg) {
                        result = errorMsg;
                    }
                });
        // The charge screen is not started at once, so the looper is run until its intent appears.
        SdkTestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) view(charge, "lv_pay");
        // The rows are filled only after the pay ways arrive, so this waits for all of them before
        // any test uses getChildAt or choose.
        SdkTestSupport.waitFor(() -> lv.getChildCount() == server.payWays.size());
        return charge;
    }

    private static View view(Activity a, String id) {
        // Ids are resolved by name through MResource rather than through R fields.
        return a.findViewById(MResource.getIdByName(a, "id", id));
    }

    private static String text(View v, String id) {
        return ((TextView) v.findViewById(MResource.getIdByName(v.getContext(), "id", id))).getText().toString();
    }

    private static void choose(ChargeActivity charge, int row) {
        shadowOf((ListView) view(charge, "lv_pay")).performItemClick(row);
    }

    private void pay(Activity charge) {
        view(charge, "btn_pay").performClick();
    }

    /** Opens the charge screen, chooses the way in the row (row 0 stays as opened), pays and waits for the listener. */
    private ChargeActivity payWith(String attach, int row) {
        ChargeActivity charge = open(attach);
        // Row 0 is already selected when the screen opens, so no click is needed for it.
        if (row > 0) {
            choose(charge, row);
        }
        pay(charge);
        SdkTestSupport.waitFor(() -> result != null);
        return charge;
    }

    /** Runs the pay page that the charge screen started and hands its result back to the charge screen. */
    private Activity runPage(ChargeActivity charge, Class<? extends Activity> page, int requestCode) {
        // getNextStartedActivityForResult consumes the intent, so a second call would return the
        // next started page instead.
        started = shadowOf(charge).getNextStartedActivityForResult();
        assertEquals(page.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(page, started.intent).setup().get();
    }

    private void returnResult(ChargeActivity charge, Activity page) {
        // Waits for the page to finish itself, then passes its result code and intent to the
        // charge screen.
        SdkTestSupport.waitFor(page::isFinishing);
        shadowOf(charge).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        // The charge screen must close once it has a page result, whether the payment succeeded or
        // failed.
        assertTrue(charge.isFinishing());
    }

    /** Opens the coupon list of the charge screen. */
    private static ListView coupons(ChargeActivity charge) {
        // The click adds DeductionFragment under its class name. The wait lasts until its list has
        // an adapter, meaning the coupons have loaded.
        view(charge, "charge_rl_deduction").performClick();
        String tag = DeductionFragment.class.getName();
        SdkTestSupport.waitFor(() -> charge.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((ListView) charge.getSupportFragmentManager().findFragmentByTag(tag).getView()).getAdapter() != null);
        return (ListView) charge.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static void tap(ListView list, int row) {
        // The click uses a freshly built row view. The pending transactions are then run so that a
        // fragment removal takes effect before the assertions.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ((ChargeActivity) list.getContext()).getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void listsTheServersPayWaysWithTheirBalances() {
        ChargeActivity charge = open("a1");
        ListView lv = (ListView) view(charge, "lv_pay");
        assertEquals("平台币", text(lv.getChildAt(0), "tv_paymethod"));
        // The coin balance 12.5 shows as "12.5", and the voucher balance 3 shows as "3.0".
        assertEquals("(余额:12.5)", text(lv.getChildAt(0), "tv_balance"));
        assertEquals("代金券", text(lv.getChildAt(1), "tv_paymethod"));
        assertEquals("(余额:3.0)", text(lv.getChildAt(1), "tv_balance"));
        assertEquals("支付宝", text(lv.getChildAt(3), "tv_paymethod"));
        // Ways without a balance show an empty text.
        assertEquals("", text(lv.getChildAt(3), "tv_balance"));
        assertEquals("钻石", ((TextView) view(charge, "PropName")).getText().toString());
    }

    @Test
    public void choosingAPayWayRepricesInItsUnit() {
        ChargeActivity charge = open("a2");
        TextView values = (TextView) view(charge, "values");
        // The first way, platform coins, is priced in coins (10 a yuan) before any choice.
        assertEquals("60.0平台币", values.getText().toString());
        choose(charge, 3);
        // Row 3 (支付宝) shows the price as passed in, "6.00元"; the coin price before it was 6.00 ×
        // 10 = 60.0.
        assertEquals("6.00元", values.getText().toString());
        choose(charge, 1);
        // Row 1 (代金券) shows the price as a number again, "6.0元".
        assertEquals("6.0元", values.getText().toString());
    }

    @Test
    public void theGamesDiscountAndSubsidyReachTheScreen() {
        // The discount is 0.9, and the subsidy is on with a rate of 0.7. The ptb flag allows the
        // subsidy for platform coins.
        server.paySettings.putAll(Map.of("discount", 0.9, "isbill", 1, "discountbi", 0.7, "ptb", 1));
        ChargeActivity charge = open("bill");
        TextView values = (TextView) view(charge, "values");
        // The label comes from 1 − 0.7 = 0.3, shown as "优惠30%".
        assertEquals("优惠30%", ((TextView) view(charge, "discount_bill")).getText().toString());
        // The subsidy turns itself on for the first way, platform coins, which allows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // With the subsidy on: 6 × 0.7 = 4.2 yuan, and × 10 gives 42.0 coins.
        assertEquals("42.0平台币", values.getText().toString());
        choose(charge, 3);
        assertEquals("所选支付方式不支持百亿补贴", ShadowToast.getTextOfLatestToast());
        // Alipay does not allow the subsidy, so only the discount applies: 6 × 0.9 = 5.40.
        assertEquals("5.40元", values.getText().toString());
        // The discount 0.9 is shown × 10, as "9.0折".
        assertEquals("(9.0折)", ((TextView) view(charge, "discount")).getText().toString());
    }

    @Test
    public void theSubsidyTurnsOnOnlyForTheWaysThatAllowIt() {
        // The wallet flag replaces ptb, so platform coins no longer allow the subsidy.
        server.paySettings.putAll(Map.of("discount", 0.9, "isbill", 1, "discountbi", 0.7, "wallet", 1));
        ChargeActivity charge = open("bill");
        TextView values = (TextView) view(charge, "values");
        View toggle = view(charge, "charge_bill_open");
        // Platform coins do not allow it: the try after loading keeps the coupon row usable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The coupon row still shows its prompt, because the subsidy stayed off.
        assertEquals("请选择抵扣券", ((TextView) view(charge, "tv_deduction")).getText().toString());
        // 钱包 allows it; turned off again, it prices without it.
        choose(charge, 2);
        // On for the wallet: 6 × 0.7 = 4.20. Turned off again, only the discount applies: 6 × 0.9
        // = 5.40.
        toggle.performClick();
        assertEquals("4.20元", values.getText().toString());
        toggle.performClick();
        assertEquals("5.40元", values.getText().toString());
        // The toggle is left on before switching to row 8, which then shows the toast and falls
        // back to the discount price.
        toggle.performClick();
        // 剑灵支付宝H5 has no subsidy.
        choose(charge, 8);
        assertEquals("所选支付方式不支持百亿补贴", ShadowToast.getTextOfLatestToast());
        assertEquals("5.40元", values.getText().toString());
    }

    @Test
    public void aWayTheScreenCannotPayWithLeavesThePayButtonOn() {
        // Adds way 12 as the last row, a way the screen cannot pay with.
        server.payWays.put(12, "剑灵微信");
        ChargeActivity charge = open("none");
        choose(charge, server.payWays.size() - 1);
        pay(charge);
        assertEquals("所选支付方式暂不支持", ShadowToast.getTextOfLatestToast());
        // The button stays clickable so that another way can be chosen.
        assertTrue(view(charge, "btn_pay").isClickable());
    }

    @Test
    public void aChargeWithNoAnswerFailsAndCloses() {
        // Platform coins, vouchers, then star coins.
        for (int row : new int[] {0, 1, 5}) {
            ChargeActivity charge = open("down");
            choose(charge, row);
            // The server no longer answers.
            GetDataImpl.server = "http://127.0.0.1:1/sdk/";
            pay(charge);
            SdkTestSupport.waitFor(() -> result != null);
            // Restored before the next pass, whose open needs the server to load the pay ways.
            GetDataImpl.server = server.url();
            assertEquals("充值失败", ((PaymentErrorMsg) result).msg);
            assertTrue(charge.isFinishing());
        }
    }

    @Test
    public void payPagesOpenUnderACommaLocale() {
        Locale saved = Locale.getDefault();
        // The German locale writes decimals with a comma; the pay pages must still start under it.
        Locale.setDefault(Locale.GERMANY);
        try {
            ChargeActivity charge = open("de");
            choose(charge, 3);
            pay(charge);
            assertEquals(AilipayActivity.class.getName(),
                    shadowOf(charge).getNextStartedActivityForResult().intent.getComponent().getClassName());
            charge = open("de");
            // 微信H5
            choose(charge, 10);
            pay(charge);
            assertEquals(WXH5PayActivity.class.getName(),
                    shadowOf(charge).getNextStartedActivityForResult().intent.getComponent().getClassName());
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void starCoinsAreOfferedAndPay() throws Exception {
        payWith("star", 5);
        // The star-coin charge reaches the server with type "starcoin". It is still reported as
        // failed, since it was never marked paid.
        assertEquals("starcoin", server.charges.get(0).getString("type"));
        assertEquals("充值失败", ((PaymentErrorMsg) result).msg);
    }

    @Test
    public void platformCoinsFailUnpaidAndSucceedOnceThePaymentIsMade() throws Exception {
        payWith("ttb", 0);
        // The first coin charge is unpaid and ends with a low-balance error.
        assertEquals("余额不足，支付未完成", ((PaymentErrorMsg) result).msg);
        JSONObject charged = server.charges.get(0);
        assertEquals("ptb", charged.getString("type"));
        // The coin amount is 6 yuan × 10 = 60.0.
        assertEquals(60.0, charged.getDouble("paymoney"), 0);

        // markPaid makes the next charge with attach "ttb" succeed.
        server.markPaid("ttb");
        ChargeActivity charge = payWith("ttb", 0);
        assertEquals("充值成功", ((PaymentCallbackInfo) result).msg);
        assertEquals(60.0, ((PaymentCallbackInfo) result).money, 0);
        // The purchase event must be reported in exactly this form.
        assertEquals("purchase 类型 60钻石 123 1 ttb ttb true 6", GameReportHelper.events.get(0));
        assertTrue(charge.isFinishing());
    }

    @Test
    public void vouchersFailUnpaidAndSucceedOnceThePaymentIsMade() throws Exception {
        payWith("djq", 1);
        assertEquals("充值失败", ((PaymentErrorMsg) result).msg);
        assertEquals("djq", server.charges.get(0).getString("type"));

        server.markPaid("djq");
        ChargeActivity charge = payWith("djq", 1);
        // A voucher charge reports money in yuan, 6.0, not in coins.
        assertEquals(6.0, ((PaymentCallbackInfo) result).money, 0);
        assertTrue(charge.isFinishing());
    }

    @Test
    public void alipayReportsAnUnpaidOrderAsAnError() throws Exception {
        ChargeActivity charge = open("zfb");
        choose(charge, 3);
        pay(charge);
        // Alipay opens with request code 200; the zero-price page opens with 400.
        Activity page = runPage(charge, AilipayActivity.class, 200);
        returnResult(charge, page);
        assertEquals("支付失败", ((PaymentErrorMsg) result).msg);
        // The error still carries the order amount, 6.0.
        assertEquals(6.0, ((PaymentErrorMsg) result).money, 0);
        assertEquals("zfb", server.charges.get(0).getString("attach"));
    }

    @Test
    public void leavingAPayPageBeforeItAnswersReportsUnpaid() {
        ChargeActivity charge = open("back");
        choose(charge, 3);
        pay(charge);
        // The page's order request never gets an answer.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        // After the executor is replaced with one that does nothing, AsyncTasks that the page
        // submits never run.
        Activity page = runPage(charge, AilipayActivity.class, 200);
        // Backing out before any answer must be reported as unpaid.
        page.onBackPressed();
        returnResult(charge, page);
        assertEquals("支付未完成", ((PaymentErrorMsg) result).msg);
    }

    @Test
    public void aWebPayPageOpensWithItsOrder() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package com.tencent.mm is registered as installed before the screen opens, for the
        // 微信 row chosen below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        ChargeActivity charge = open("web");
        choose(charge, 4);
        pay(charge);
        Activity page = runPage(charge, WXH5PayActivity.class, 200);
        String url = shadowOf((WebView) view(page, "wv")).getLastLoadedUrl();
        // The page loads the server's pay URL, with the attach, the price 6.0 and the username in
        // its query.
        assertTrue(url, url.startsWith(server.url() + "pay?"));
        assertTrue(url, url.contains("attach=web") && url.contains("price=6.0") && url.contains("username=player1"));
        page.onBackPressed();
        returnResult(charge, page);
        assertEquals("支付未完成", ((PaymentErrorMsg) result).msg);
    }

    @Test
    public void aCouponLowersThePriceAndAZeroPriceGoesThroughZeroPay() throws Exception {
        ChargeActivity charge = open("zero");
        TextView values = (TextView) view(charge, "values");
        // The 20 yuan coupon needs an order of 500 yuan: picking it changes nothing.
        ListView coupons = coupons(charge);
        // Row 2 is the 20 yuan coupon, which needs a 500 yuan order, so the price stays at 60.0.
        tap(coupons, 2);
        assertEquals("60.0平台币", values.getText().toString());
        tap(coupons, 0);
        assertNull(charge.getSupportFragmentManager().findFragmentByTag(DeductionFragment.class.getName()));
        // The 5 yuan coupon gives (6 − 5) × 10 = 10.0 coins and closes the coupon list.
        assertEquals("10.0平台币", values.getText().toString());
        assertEquals("5元抵扣券", ((TextView) view(charge, "tv_deduction")).getText().toString());
        // The 100 yuan coupon covers the whole order.
        tap(coupons(charge), 1);
        // After the 100 yuan coupon the price is 0, so paying opens ZeroPayActivity. The order is
        // marked paid first so that it succeeds.
        server.markPaid("zero");
        pay(charge);
        returnResult(charge, runPage(charge, ZeroPayActivity.class, 400));
        assertEquals(6.0, ((PaymentCallbackInfo) result).money, 0);
        // The charge records the chosen coupon's cid, "12", and a paid amount of 0.0.
        assertEquals("12", server.charges.get(0).getString("cid"));
        assertEquals(0.0, server.charges.get(0).getDouble("paymoney"), 0);
    }
}
