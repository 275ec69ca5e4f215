package _sg.state;

import app.util.HttpUtil;
import gamehelper.pinehook.HookManager;
import gamehelper.pinehook.WebViewInjector;

public class HookState {
    // Off unless set: installs SslUtil's process-wide HTTPS trust manager and host-name verifier.
    public boolean trustAll;

    /**
     * False for a fresh instance, since trustAll is only ever set from outside.
     */
    public boolean needsTrustAll() {
        return trustAll;
    }

    // Hands the speed to every tracked page.
    public void applyMultiple(float multiple) {
        WebViewInjector.InstanceHolder.instance.setSpeed(multiple);
        // The X5 hook is only touched when an X5 WebView is available in this process.
        if (HttpUtil.isX5WebViewAvailable()) {
            HookManager.getInstance().getX5Hook().setSpeed(multiple);
        }
    }
}
