/*
 * Adapts the ValnonorSDKManager game SDK to the WeltaNiaChannel base class. Login, role upload,
 * payment, the floating view and exit are passed to the SDK, and each SDK listener callback
 * becomes the base class's success or failure call. The SDK instance is only fetched in onLogin,
 * so onUpRole, onPayment, onExit and onFloating need a prior onLogin, or sdkInstance is null.
 * Init, protocol and logout report completion at once without any SDK call. Lifecycle events are
 * registered in the constructor and are only logged.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.LogoutErrorMsg;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.OnLogoutListener;
import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;

import java.util.Arrays;
import java.util.Locale;

public class MiLiYouChannel extends WeltaNiaChannel implements BRLifecycleListener {
    /**
     * Set in onLogin and reused by each later SDK call; null until then.
     */
    private ValnonorSDKManager sdkInstance;

    public MiLiYouChannel() {
        super();
        // Registers this object for the lifecycle callbacks below, which only log.
        addOnLifecycleListener(this);
        BRLogger.d("WELTANIA.CHANNEL: %s", TAG);
    }

    @Override
    protected void setSdkCode(String sdkCode, String sdkName) {
        // The arguments are ignored: the code is always FLAG and the name FLAG plus "_sdk", giving
        // "brmly" and "brmly_sdk".
        sdkCode = FLAG;
        sdkName = FLAG + "_sdk";
        super.setSdkCode(sdkCode, sdkName);
    }

    @Override
    public void onProtocol() {
        // Reports the protocol step as finished with true at once, without any SDK call.
        super.onProtocolEnd(true);
    }

    @Override
    public void onInit(WeltaNiaState state) {
        BRLogger.d("onInit...start...");

        // Init succeeds immediately; the SDK instance is not created here but on login.
        onInitSuccess();

        BRLogger.d("onInit....end....");
    }

    @Override
    public void onLogin(boolean hasSplash) {
        BRLogger.d("onLogin...start...%s", String.valueOf(hasSplash));

        // Each login fetches the SDK instance for the current activity and stores it for the later
        // calls.
        sdkInstance = ValnonorSDKManager.getInstance(activity);

        sdkInstance.showLogin(activity, hasSplash, new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack msg) {
                BRLogger.d("%s", msg);
                // The SDK's username field is what the base receives on a successful login.
                onLoginSuccess(msg.username);
            }

            @Override
            public void loginError(LoginErrorMsg msg) {
                BRLogger.d("%s", msg);
                // super is qualified because, inside the anonymous listener, plain super would
                // mean the listener's own superclass.
                MiLiYouChannel.super.onLoginFailure(msg.msg);
            }
        });

        BRLogger.d("onLogin....end....");
    }

    @Override
    public void onUpRole(WeltaNiaState state, WeltaNiaRole role) {
        BRLogger.d("onUpRole...start...%s", BRJson.toJson(role));

        // Each role field goes through fmtNull before reaching setRoleDate, whose last argument is
        // passed as null.
        String roleId = fmtNull(role.getRoleId());
        String roleName = fmtNull(role.getRoleName());
        String roleLevel = fmtNull(role.getRoleLevel());
        String serverId = fmtNull(role.getServerId());
        String serverName = fmtNull(role.getServerName());

        sdkInstance.setRoleDate(activity, roleId, roleName, roleLevel, serverId, serverName, null);

        // Success is reported as soon as setRoleDate returns; no SDK callback is awaited.
        onUpRoleSuccess();

        BRLogger.d("onUpRole....end....");
    }

    @Override
    public void onPayment(WeltaNiaState state, WeltaNiaPay pay) {
        BRLogger.d("onPayment...start...%s", BRJson.toJson(pay));

        String roleid = fmtNull(pay.getRoleId());
        // The price is read as an integer in hundredths and formatted to two decimals; Locale.US
        // keeps the separator a dot. For example, 648 becomes 6.48f and then "6.48".
        String prizes = String.format(Locale.US, "%.2f", BRUtils.fmtInt(pay.getProductPrice()) / 100f);
        // The server id is sent in the SDK's attach slot.
        String attach = fmtNull(pay.getServerId());
        String productName = fmtNull(pay.getProductName());
        String productDesc = fmtNull(pay.getProductDesc());
        String orderNumber = fmtNull(pay.getOrderNum());

        sdkInstance.showPay(activity, roleid, prizes, attach, productName, productDesc, orderNumber, new OnPaymentListener() {

            @Override
            public void paymentSuccess(PaymentCallbackInfo msg) {
                BRLogger.d("%s", msg);
                /*支付成功回调*/
                MiLiYouChannel.super.onPaymentSuccess();
            }

            @Override
            public void paymentError(PaymentErrorMsg msg) {
                BRLogger.d("%s", msg);
                // The SDK error is only logged; the base gets an empty failure reason.
                MiLiYouChannel.super.onPaymentFailure("");
            }
        });

        BRLogger.d("onPayment....end....");
    }

    @Override
    public void onLogout(WeltaNiaState state) {
        BRLogger.d("onLogout...start...");
        // Logout is reported successful at once; logouts raised by the SDK arrive through
        // logoutListener instead.
        onLogoutSuccess();
        BRLogger.d("onLogout....end....");
    }

    @Override
    public void onExit() {
        BRLogger.d("onExit...start...");
        // Exit is handed to the SDK's dialog; nothing here reports an exit result.
        sdkInstance.showdialog();
        BRLogger.d("onExit....end....");
    }

    @Override
    public void onFloating(boolean enable) {
        BRLogger.d("onFloating...start...%s", String.valueOf(enable));
        // Disabling does nothing; only enable shows the floating view, which reports logouts
        // through logoutListener.
        if (enable)
            sdkInstance.showFloatView(logoutListener);
    }

    /**
     * Initialised when the object is built, before the constructor body runs; only onFloating uses
     * it.
     */
    private OnLogoutListener logoutListener = new OnLogoutListener() {

        @Override
        public void logoutSuccess(LogoutcallBack msg) {
            BRLogger.d("%s", msg);
            MiLiYouChannel.super.onLogoutSuccess();
        }

        @Override
        public void logoutError(LogoutErrorMsg msg) {
            BRLogger.d("%s", msg);
            MiLiYouChannel.super.onLogoutFailure();
        }
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        BRLogger.d("onActivityCreated...start...%s...%s", activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("onActivityStarted...start...%s", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("onActivityResumed...start...%s", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("onActivityPaused...start...%s", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("onActivityStopped...start...%s", activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s", activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        BRLogger.d("onConfiguration...start...%s", newConfig);
    }

    /**
     * TAG appears only in the constructor's log line; FLAG builds the SDK code and name.
     */
    static final String TAG = "米粒游";
    static final String FLAG = "brmly";
}
