/*
 * Entry point for the game. The constructor loads appid, gameid, agentid and server from
 * assets/valnonor.properties into ValnonorSDKAppService and GetDataImpl, and records the device id
 * and model. getInstance keeps one manager per application context and remembers the last Activity
 * it was given. showFloatView and showdialog use that Activity, so call getInstance with the
 * game's Activity before either of them. Role reporting and the pay-setting fetch run on
 * ThreadPoolManager threads. Listeners are handed over through static fields of the screens that
 * later report back.
 */
package com.valnonor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.valnonor.sdk.domain.DeviceMsg;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaySetting;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.ui.SignOutDialog;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.sdk.util.ThreadPoolManager;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK 入口：读取配置、上报角色、释放资源
 */
public class ValnonorSDKManager {
    /**
     * Replaced whenever getInstance sees a different application context.
     */
    private static ValnonorSDKManager instance;
    /**
     * Always the application context, so the singleton does not hold an Activity through this
     * field.
     */
    private Context context;
    // 悬浮球挂在游戏的 Activity 窗口上
    private Activity activity;

    private ValnonorSDKManager(Context context) {
        this.context = context.getApplicationContext();
        Properties settings = new Properties();
        try {
            InputStream in = context.getAssets().open("valnonor.properties");
            settings.load(in);
            in.close();
        } catch (Exception e) {
            // If the file cannot be opened or parsed, construction fails, so getInstance throws
            // IllegalStateException.
            throw new IllegalStateException("valnonor.properties is missing from assets", e);
        }
        // A key missing from the file leaves the matching field null, because getProperty returns
        // null.
        ValnonorSDKAppService.appid = settings.getProperty("appid");
        ValnonorSDKAppService.gameid = settings.getProperty("gameid");
        ValnonorSDKAppService.agentid = settings.getProperty("agentid");
        GetDataImpl.server = settings.getProperty("server");

        DeviceMsg dm = new DeviceMsg();
        // The ANDROID_ID setting becomes the device id stored as imeil.
        dm.imeil = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Manufacturer and model are joined by one space, for example "Xiaomi M2007".
        dm.deviceinfo = Build.MANUFACTURER + " " + Build.MODEL;
        ValnonorSDKAppService.dm = dm;
        // A missing preference counts as quick login switched on.
        ValnonorSDKAppService.isQuickLogin = context.getSharedPreferences("tr_quick", Context.MODE_PRIVATE)
                .getBoolean("is_quick_login", true);
        // 设备号保存一次，之后的请求都用保存的值
        SaveUserInfoManager saved = SaveUserInfoManager.getInstance(context);
        // An id already saved under imei is kept. The current id is written only when nothing is
        // saved yet and the id is non-empty.
        if (saved.get("imei").equals("") && !TextUtils.isEmpty(dm.imeil)) {
            saved.save("imei", dm.imeil);
        }
    }

    public static ValnonorSDKManager getInstance(Context context) {
        // A new manager, which re-reads the properties, is built on first use or when the
        // application context changes. Otherwise the existing one is reused.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ValnonorSDKManager(context);
        }
        // Only an Activity context updates the window used by showFloatView and showdialog.
        // Passing an application context keeps the earlier Activity.
        if (context instanceof Activity) {
            instance.activity = (Activity) context;
        }
        return instance;
    }

    /**
     * 上报角色信息
     */
    public void setRoleDate(Activity activity, final String roleId, final String roleName, final String roleLevel,
                            final String serverId, final String serverName, String extra) {
        // The report runs on a pool thread, so this call returns at once and the outcome is not
        // passed back to the caller.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                GetDataImpl.getInstance(context).setRoleDate(roleId, roleName, roleLevel, serverId, serverName);
            }
        });
    }

    /**
     * 打开充值页面；price 为以元计的价格文本，如 "19.99"。支付结果回调给 listener
     */
    public void showPay(final Activity activity, String roleId, String price, String attach, String productName,
                        String productDesc, String orderNum, OnPaymentListener listener) {
        // The listener is stored statically, so a later showPay replaces the listener of an
        // earlier one.
        ChargeActivity.paymentListener = listener;
        final Intent intent = new Intent(activity, ChargeActivity.class);
        intent.putExtra("roleid", roleId);
        // The server id is read from the shared state, so it must be set before paying.
        intent.putExtra("serverid", ValnonorSDKAppService.serverid);
        // Throws before anything starts if price is null or not a number. For example, "19.99" is
        // sent as the double 19.99.
        intent.putExtra("money", Double.parseDouble(price));
        intent.putExtra("productname", productName);
        intent.putExtra("productdesc", productDesc);
        intent.putExtra("fcallbackurl", "");
        intent.putExtra("attach", attach);
        // 先在后台取游戏的支付设置（折扣与百亿补贴）再打开充值页面；取不到时按无折扣打开
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Fetched again for every payment, on the pool thread, so the request does not
                // block the UI thread.
                PaySetting ps = GetDataImpl.getInstance(context).getPaySetting();
                if (ps != null) {
                    // These extras go into the same Intent built above. That Intent is started
                    // only after they are set, so ChargeActivity sees them.
                    intent.putExtra("discount", ps.discount);
                    intent.putExtra("isbill", ps.isbill);
                    intent.putExtra("discountbi", ps.discountbi);
                    intent.putExtra("ptb", ps.ptb);
                    intent.putExtra("djq", ps.djq);
                    intent.putExtra("zfb", ps.zfb);
                    intent.putExtra("wx", ps.wx);
                    intent.putExtra("wallet", ps.wallet);
                    intent.putExtra("starcoin", ps.starcoin);
                    intent.putExtra("coupon", ps.coupon);
                }
                // startActivity must be posted back to the given Activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * 显示悬浮球（个人中心关闭了悬浮球时不显示），悬浮球与个人中心的注销交给 listener
     */
    public void showFloatView(OnLogoutListener listener) {
        // The listener is stored even when isopenfloat is false.
        FloatViewImpl.logoutlistener = listener;
        if (ValnonorSDKAppService.isopenfloat) {
            // Uses the Activity remembered by getInstance, not one passed to this method.
            FloatViewImpl.getInstance(activity);
        }
    }

    /**
     * 打开登录页面，登录结果交给 listener
     */
    public void showLogin(Activity activity, boolean hasSplash, OnLoginListener listener) {
        // Stored statically, so a later showLogin replaces the earlier listener before the screen
        // opens.
        LoginActivity.loginlistener = listener;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * 退出游戏的对话框
     */
    public void showdialog() {
        // Requires getInstance to have been called with an Activity beforehand.
        new SignOutDialog(activity).show();
    }

    /**
     * 释放 SDK 占用的资源
     */
    public void recycle() {
        // Removes the float ball, then stops the service. The manager and the static state in
        // ValnonorSDKAppService are kept.
        FloatViewImpl.removeFloat();
        context.stopService(new Intent(context, ValnonorSDKAppService.class));
    }
}
