/*
 * Implements WebViewHandle over a weak reference, so holding a handle never keeps a WebView alive.
 * Each operation re-reads the reference and does nothing once the view has been garbage collected.
 */
package _sg.webview;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WeakWebViewHandle implements WebViewHandle {

    public final WeakReference<WebView> viewRef;

    public WeakWebViewHandle(WebView webView) {
        this.viewRef = new WeakReference<>(webView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void enableJavaScript() {
        WebView webView = viewRef.get();
        if (webView == null) return;
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void loadUrl(String cmd) {
        WebView webView = viewRef.get();
        if (webView == null) return;
        webView.loadUrl(cmd);
    }
}
