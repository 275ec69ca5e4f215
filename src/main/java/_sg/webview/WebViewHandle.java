/*
 * The minimal operations a slot needs from a view: enable scripts and load a URL.
 */
package _sg.webview;

public interface WebViewHandle {
    void enableJavaScript();
    void loadUrl(String cmd);
}
