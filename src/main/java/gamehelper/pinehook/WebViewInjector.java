/*
 * Hooks WebView so that a client set on a view, or present when loadUrl runs, is replaced by a
 * DelegatingWebViewClient subclass. That subclass intercepts GET page requests, fetches them
 * itself, and returns the HTML with a bundled script added. init() installs hooks on loadUrl and
 * setWebViewClient, and both route through wrapClient. wrapClient registers the view in the
 * singleton's slot list, which the inherited setSpeed and setEnable use to reach each page. After
 * a successful injection a SpeedApplier is posted to the main looper, and WebChromeClient console
 * messages are logged.
 */
package gamehelper.pinehook;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import _sg.group.WebViewGroupBase;
import _sg.hook.HookBase;
import app.text.TextBuilder;
import app.util.DebugLog;
import app.util.HttpUtil;
import app.util.SgLog;
import _sg.webview.DelegatingWebViewClient;
import _sg.webview.WeakWebViewHandle;
import _sg.webview.WebViewSlot;

import top.canyie.pine.Pine;

public class WebViewInjector extends WebViewGroupBase<WeakWebViewHandle> {
    /**
     * Only InstanceHolder creates an instance, so wrapClient and init share one slot list.
     */
    private WebViewInjector() {

    }

    /**
     * Holder idiom: the instance is built when the holder class is first used.
     */
    public static final class InstanceHolder {
        public static final WebViewInjector instance = new WebViewInjector();
    }

    public static WebViewClient wrapClient(WebView webView, WebViewClient delegate) {
        // A client that is already wrapped is returned unchanged, so repeated hooks do not nest
        // wrappers.
        if (delegate instanceof DelegatingWebViewClient) return delegate;
        //做一下防卫
        // A view that already has a slot keeps it, and the new client is wrapped for that slot.
        WebViewSlot<WeakWebViewHandle> tracked = null;
        // Scans every slot, and if several hold the same view the last one wins. A slot whose view
        // was collected has a null referent and never matches.
        for (WebViewSlot<WeakWebViewHandle> item : InstanceHolder.instance.items) {
            WeakWebViewHandle wh = item.webView;
            if (wh != null && wh.viewRef.get() == webView) tracked = item;
        }
        final WebViewSlot<WeakWebViewHandle> slot = tracked != null ? tracked : new WebViewSlot<>();
        if (tracked == null) {
            InstanceHolder.instance.items.add(slot);
            // attach also turns on JavaScript for the view, which the later javascript: speed and
            // enable URLs need.
            slot.attach(new WeakWebViewHandle(webView));
        }

        // The anonymous subclass captures webView and slot. Each wrap creates a new one, so a
        // replaced client still feeds the same slot.
        return new DelegatingWebViewClient(delegate) {

            // Regexes checked with String.matches, which must match the whole URL. URLs that match
            // are left for the WebView to fetch itself.
            List<String> ignoredUrlPatterns = Arrays.asList("https://iron\\.blood\\.haolailiang\\.cn/select.*",
                    "https?://.*/js_error?.*");

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    if (request == null || request.getUrl() == null) return null;
                    // super forwards to the original client, or gives the base class's null when
                    // there is none.
                    WebResourceResponse origin = super.shouldInterceptRequest(view, request);
                    if (origin != null) {
                        SgLog.debug("shouldInterceptRequest called, hasOriginRst for url: " + request.getUrl());
                        // When the original client already supplies a response, only HTML
                        // responses are rewritten, and the static, method and pattern filters are
                        // not applied.
                        return injectIntoHtml(origin);
                    }
                    if (!shouldHandle(request)) return null;
                    SgLog.debug("shouldInterceptRequest called, begin handle for url: " + request.getUrl());
                    WebResourceResponse injected = fetchInjectedResponse(request);
                    if (injected != null) {
                        String message = "injected!! for url: " + request.getUrl();
                        if (SgLog.enabled) Log.w("sg", message);
                    } else {
                        SgLog.debug("return null for url: " + request.getUrl());
                    }
                    return injected;
                } catch (Exception ex) {
                    SgLog.logException(ex);
                    return null;
                }
            }

            /**
             * Appends the script to an HTML response returned by the delegate.
             */
            private WebResourceResponse injectIntoHtml(WebResourceResponse response) {
                String mime = response.getMimeType();
                // This is an exact comparison, so a mime with parameters, such as text/html;
                // charset=utf-8, is passed through untouched.
                if (!"text/html".equals(mime)) return response;

                InputStream inputStream = response.getData();
                String responseEncoding = response.getEncoding();
                try {
                    // The defaulted encoding is used to decode, to re-encode and as the new
                    // response's declared encoding.
                    if (TextUtils.isEmpty(responseEncoding)) responseEncoding = "utf-8";
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];

                    int count = -1;
                    while ((count = inputStream.read(buf)) != -1) {
                        out.write(buf, 0, count);
                    }
                    inputStream.close();
                    return new WebResourceResponse(mime, responseEncoding,
                            new ByteArrayInputStream(appendScript(new String(out.toByteArray(), responseEncoding)).getBytes(responseEncoding)));
                } catch (UnsupportedEncodingException e) {
                    // An unknown encoding name returns the original response object.
                    return response;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }

            // Returns false for static extensions (compared case-insensitively), for non-GET
            // methods and for the ignored URL patterns. Only when all three pass is the page
            // fetched here.
            private boolean shouldHandle(WebResourceRequest request) {
                //skip static resources
                for (String type : StaticResourceTypes.staticExtensions) {
                    String path = request.getUrl().getPath();
                    if (path != null && path.toLowerCase().endsWith("." + type)) return false;
                }

                //only get method
                if (!request.getMethod().equalsIgnoreCase("get")) return false;

                //other url list
                String url = request.getUrl().toString();
                for (String filterUrl : ignoredUrlPatterns) {
                    if (url.matches(filterUrl)) return false;
                }

                return true;
            }

            private WebResourceResponse fetchInjectedResponse(WebResourceRequest request) {
                WebResourceResponse response = null;
                if (request.getMethod().equalsIgnoreCase("get")) {
                    String url = request.getUrl().toString();
                    Map<String, String> requestHeaders = request.getRequestHeaders();

                    CookieManager cookieManager = CookieManager.getInstance();
                    // The WebView's stored cookies for this URL are sent along with the original
                    // request headers.
                    String cookieStr = cookieManager.getCookie(url);
                    // webView here is the view passed to wrapClient, not the view argument of the
                    // callback.
                    ScriptInjector.HtmlResponse inject = ScriptInjector.fetchInjected(webView.getContext(), cookieStr, url, requestHeaders);
                    SgLog.info("inject resp " + inject + ", for url: " + url);
                    if (inject != null) {
                        try {
                            response = new WebResourceResponse("text/html", inject.encoding,
                                    new ByteArrayInputStream(inject.body.getBytes(inject.encoding)));
                        } catch (UnsupportedEncodingException ex) {
                            SgLog.logException(ex);
                        }
                    }
                }
                if (response != null) {
                    // push the current speed state to the page a second later
                    new Handler(Looper.getMainLooper()).postDelayed(new SpeedApplier(slot, 0), 1000);
                }
                return response;
            }

            private String appendScript(String content) {
                // Unlike ScriptInjector.injectScript, this reads all_in_one.js from the assets on
                // every call and ignores the package name.
                String scriptText = HttpUtil.readAssetText(webView.getContext(), "all_in_one.js");

                scriptText = String.format("<script type=\"text/javascript\">\n%s</script>\n", scriptText);
                String ans;
                int pos = content.lastIndexOf("</body>");
                if (pos != -1) {
                    StringBuilder builder = new StringBuilder(content);
                    ans = builder.insert(pos, scriptText).toString();
                } else {
                    ans = content + scriptText;
                }
                return ans;
            }


        };
    }


    @Override
    public void init() {
        // Installs three hooks. If any method lookup fails, the exception is rethrown unchecked,
        // so callers see setup failures at once.
        try {
            // wrap the client when loadUrl is called
            Method m = WebView.class.getDeclaredMethod("loadUrl", String.class);
            Pine.hook(m, new HookBase() {
                @Override
                public void onHook(Pine.CallFrame callFrame) {
                    WebView webView = (WebView) callFrame.thisObject;
                    // getWebViewClient exists only from API 26 (O). On older devices only the
                    // setWebViewClient hook wraps clients.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
                    WebViewClient prev = webView.getWebViewClient();
                    if (prev instanceof DelegatingWebViewClient) return;
                    DebugLog.debug("inject setWebViewClient");
                    // A view with no client yet gets a wrapper with a null delegate, which acts
                    // like the base client with injection added.
                    webView.setWebViewClient(wrapClient(webView, prev));
                }
            });

            m = WebView.class.getDeclaredMethod("setWebViewClient", WebViewClient.class);
            Pine.hook(m, new HookBase() {
                @Override
                public void onHook(Pine.CallFrame callFrame) {
                    WebViewClient client = (WebViewClient) callFrame.args[0];
                    if (client instanceof DelegatingWebViewClient) return;
                    // Replacing args[0] hands the wrapper to the real setWebViewClient. A null
                    // client is wrapped as well.
                    callFrame.args[0] = wrapClient((WebView) callFrame.thisObject, client);
                }
            });

            // logCat
            m = WebChromeClient.class.getDeclaredMethod("onConsoleMessage", ConsoleMessage.class);
            Pine.hook(m, new HookBase() {
                @Override
                public void onHook(Pine.CallFrame callFrame) {
                    ConsoleMessage msg = (ConsoleMessage) callFrame.args[0];
                    // Only the message text is logged; the source and line number are not.
                    if (msg != null) SgLog.info(TextBuilder.createBuilder("onConsoleMessage: ").append(msg.message()).toString());
                }
            });
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
