package com.weltania.android.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the channel framework's base class. The framework is the host program that creates
 * a channel plug-in and drives it; it is not part of this project. This stand-in keeps the host
 * activity, hands the activity's lifecycle calls to the listeners, and records what the channel
 * reports back (init, login, role, payment and logout results) in {@link #reports}.
 */
public abstract class WeltaNiaChannel {
    protected Activity activity;
    /** What the channel reported to the framework, one line each, in order. */
    public final List<String> reports = new ArrayList<>();
    private final List<BRLifecycleListener> listeners = new ArrayList<>();

    /** The framework hands the channel its host activity before it calls anything else. */
    public void attach(Activity activity) {
        this.activity = activity;
        setSdkCode("", "");
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) {
                for (BRLifecycleListener l : listeners) l.onActivityCreated(a, b);
            }

            public void onActivityStarted(Activity a) {
                for (BRLifecycleListener l : listeners) l.onActivityStarted(a);
            }

            public void onActivityResumed(Activity a) {
                for (BRLifecycleListener l : listeners) l.onActivityResumed(a);
            }

            public void onActivityPaused(Activity a) {
                for (BRLifecycleListener l : listeners) l.onActivityPaused(a);
            }

            public void onActivityStopped(Activity a) {
                for (BRLifecycleListener l : listeners) l.onActivityStopped(a);
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
                for (BRLifecycleListener l : listeners) l.onActivitySaveInstanceState(a, b);
            }

            public void onActivityDestroyed(Activity a) {
                for (BRLifecycleListener l : listeners) l.onActivityDestroyed(a);
            }
        });
    }

    /** The host activity's results, permission answers and configuration changes. */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (BRLifecycleListener l : listeners) l.onActivityResult(requestCode, resultCode, data);
    }

    public void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BRLifecycleListener l : listeners) l.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void dispatchConfiguration(Configuration newConfig) {
        for (BRLifecycleListener l : listeners) l.onConfiguration(newConfig);
    }

    public void addOnLifecycleListener(BRLifecycleListener listener) {
        listeners.add(listener);
    }

    protected void setSdkCode(String sdkCode, String sdkName) {
        report("sdk " + sdkCode + " " + sdkName);
    }

    // The calls the framework makes; the channel answers through the report methods below.
    public abstract void onProtocol();

    public abstract void onInit(WeltaNiaState state);

    public abstract void onLogin(boolean hasSplash);

    public abstract void onUpRole(WeltaNiaState state, WeltaNiaRole role);

    public abstract void onPayment(WeltaNiaState state, WeltaNiaPay pay);

    public abstract void onLogout(WeltaNiaState state);

    public abstract void onExit();

    public abstract void onFloating(boolean enable);

    public void onProtocolEnd(boolean agreed) {
        report("protocol " + agreed);
    }

    public void onInitSuccess() {
        report("init success");
    }

    public void onLoginSuccess(String uid) {
        report("login success " + uid);
    }

    public void onLoginFailure(String reason) {
        report("login failure " + reason);
    }

    public void onUpRoleSuccess() {
        report("role success");
    }

    public void onPaymentSuccess() {
        report("payment success");
    }

    public void onPaymentFailure(String reason) {
        report("payment failure " + reason);
    }

    public void onLogoutSuccess() {
        report("logout success");
    }

    public void onLogoutFailure() {
        report("logout failure");
    }

    protected String fmtNull(Object value) {
        return value == null ? "" : value.toString();
    }

    private void report(String line) {
        BRLogger.d("report: %s", line);
        reports.add(line);
    }
}
