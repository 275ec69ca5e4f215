package gamehelper.pinehook;

import _sg.group.WebViewGroupBase;
import _sg.webview.WebViewHandle;

public class HookManager {

    public static HookManager s_instance = null;

    // Pages of the X5 WebView (com.tencent.smtt.sdk). That SDK is not in this build, so nothing
    // hooks its views and the group holds only the slots added to it.
    public final WebViewGroupBase<WebViewHandle> x5Hook = new WebViewGroupBase<WebViewHandle>() {
        @Override
        public void init() {
        }
    };

    /**
     * The first call creates the instance and its empty group. Later calls reuse both.
     */
    public static HookManager getInstance() {
        if (s_instance == null) {
            s_instance = new HookManager();
        }
        return s_instance;
    }

    /**
     * Always the same group, since x5Hook is final.
     */
    public WebViewGroupBase<WebViewHandle> getX5Hook() {
        return x5Hook;
    }
}
