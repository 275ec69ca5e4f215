/*
 * Wraps one optional handle and turns enable and speed changes into javascript: URLs that call
 * window.setEnable and window.setSpeed in the loaded page. attach() must run before either apply
 * method has any effect; until then both return without doing anything.
 */
package _sg.webview;

import android.annotation.SuppressLint;

import java.util.Locale;

import app.util.SgLog;

public class WebViewSlot<T extends WebViewHandle> {

    public T webView;

    public void applyEnable(boolean enabled) {
        if (webView == null) return;
        String cmd = String.format(Locale.US, "window.setEnable(%s);", enabled ? "true" : "false");
        webView.loadUrl(String.format("javascript:%s", cmd));
    }

    public void applySpeed(float newSpeed) {
        T webView = this.webView;
        SgLog.debug("setSpeed with webView: " + webView);
        if (webView == null) return;
        // Under Locale.US, %f prints six decimals with a dot, so speed 2 gives
        // window.setSpeed(2.000000);
        String cmd = String.format(Locale.US, "window.setSpeed(%f);", newSpeed);
        webView.loadUrl(String.format("javascript:%s", cmd));
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void attach(T webView) {
        SgLog.info("init called with webView: " + webView);
        // JavaScript is switched on before the handle is stored, so any later javascript: URL can
        // run.
        webView.enableJavaScript();
        this.webView = webView;
    }
}
