/*
 * Checks the speed helper under Robolectric, covering several behaviours. Enable and speed changes
 * must reach tracked WebViews as javascript: URLs, and a tracked view must keep one slot when its
 * client is replaced. The hooked client must add a script to HTML pages and turn redirects into a
 * script, and the sleep hook must scale delays. Other tests cover how answers to the token check
 * set GameSpeederSdk.tokenState and how installTrustAll leaves certificate and host checks in
 * place. serve creates one local HTTP server per test on demand and adds paths to it, and tearDown
 * stops it.
 */
package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.speed.TokenStore;
import app.task.CheckTokenTask;
import app.task.TokenCheckCallback;
import app.util.RequestTask;
import com.ssy185.sdk.api.GameSpeederSdk;
import com.ssy185.sdk.api.TokenChecker;
import com.ssy185.sdk.server.model.CheckTokenDto;
import com.ssy185.sdk.server.model.CheckTokenResultDto;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.valnonor.sdk.SdkTestSupport;
import gamehelper.pinehook.WebViewInjector;
import _sg.webview.DelegatingWebViewClient;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import top.canyie.pine.Pine;

@RunWith(RobolectricTestRunner.class)
public class SpeedHelperTest {
    private Activity activity;
    private WebView webView;
    private HttpServer server;
    /**
     * Body of the latest request that any served path received. The token test reads it to see
     * what was posted.
     */
    private String posted;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        // The helper singleton, the tracked pages, the token state and the token are all static.
        // They are reset here so one test's hooks, pages or answers cannot leak into the next.
        GameHelper.s_instance = null;
        WebViewInjector.InstanceHolder.instance.items.clear();
        GameSpeederSdk.tokenState = -1;
        TokenStore.token = null;
    }

    @After
    public void tearDown() {
        // Stops the server immediately. Tests that never called serve leave it null.
        if (server != null) server.stop(0);
    }

    @Test
    public void speedAndEnableReachTrackedPages() {
        // wrapClient registers webView as a tracked page, which is what lets the calls below reach
        // it.
        WebViewInjector.wrapClient(webView, new WebViewClient());
        GameHelper.getInstance().setEnable2(true);
        assertEquals("javascript:window.setEnable(true);", shadowOf(webView).getLastLoadedUrl());
        GameHelper.getInstance().setMultiple(2f);
        shadowOf(Looper.getMainLooper()).idle();
        // Speed 2 is written with six decimals, as 2.000000, and arrives only after idle() because
        // setMultiple posts it to the main looper.
        assertEquals("javascript:window.setSpeed(2.000000);", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aSecondClientOnATrackedViewIsWrappedForItsSlot() {
        WebViewInjector.wrapClient(webView, new WebViewClient());
        // Wrapping a second client on the same view still yields a DelegatingWebViewClient but
        // adds no new tracked item, so the count stays 1.
        assertTrue(WebViewInjector.wrapClient(webView, new WebViewClient()) instanceof DelegatingWebViewClient);
        assertEquals(1, WebViewInjector.InstanceHolder.instance.getCount());
    }

    @Test
    public void trustAllStillChecksCertificatesAndHostNames() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12"); // a self-signed certificate for localhost
        keys.load(getClass().getResourceAsStream("/localhost.p12"), password);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext serverSide = SSLContext.getInstance("TLS");
        serverSide.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 lets the system choose a free port, which getAddress reads back for the URL.
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverSide));
        https.createContext("/", exchange -> { exchange.sendResponseHeaders(200, -1); exchange.close(); });
        https.start();
        server = https;
        URL url = new URL("https://127.0.0.1:" + https.getAddress().getPort() + "/");

        SslUtil.installTrustAll();
        // Even after installTrustAll, a connection with default settings still fails the handshake
        // against the self-signed certificate.
        assertThrows(SSLHandshakeException.class, () -> ((HttpURLConnection) url.openConnection()).getResponseCode());
        TrustManagerFactory trusted = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trusted.init(keys);
        SSLContext trusting = SSLContext.getInstance("TLS");
        // This context trusts exactly the test key store, so the certificate itself passes below.
        trusting.init(null, trusted.getTrustManagers(), null);
        HttpsURLConnection wrongHost = (HttpsURLConnection) url.openConnection(); // issued to localhost
        wrongHost.setSSLSocketFactory(trusting.getSocketFactory());
        // The remaining failure comes from the host name: the certificate is issued to localhost,
        // while the URL uses 127.0.0.1.
        assertThrows(IOException.class, wrongHost::getResponseCode);
    }

    @Test
    public void hookedClientInjectsHtmlPages() throws Exception {
        GameHelper.getInstance(); // installs the hooks
        // Firing setWebViewClient through Pine runs the recorded hook as the runtime would, so the
        // client read back is the one the hook left on the view.
        Pine.fire(WebView.class.getDeclaredMethod("setWebViewClient", WebViewClient.class), webView, new WebViewClient());
        WebViewClient client = webView.getWebViewClient();
        // Sets up three paths: an HTML page, a 302 redirect, and HTML markup served with a binary
        // content type.
        String page = serve("/game", 200, "Content-Type", "text/html", "<html><body>game</body></html>");
        String moved = serve("/old", 302, "Location", "http://127.0.0.1/new", "");
        String data = serve("/data", 200, "Content-Type", "application/octet-stream", "<html></html>");

        String html = read(client.shouldInterceptRequest(webView, get(page)));
        // The script is inserted just before </body>, so the page's own markup stays intact on
        // both sides of it.
        assertTrue(html, html.startsWith("<html><body>game<script type=\"text/javascript\">\n"));
        assertTrue(html, html.contains("window.setSpeed = ") && html.endsWith("</script>\n</body></html>"));
        // A redirect is answered with a small script that sets location.href to the Location
        // header, instead of passing on the 302.
        assertEquals("<script>location.href = 'http://127.0.0.1/new'</script>",
                read(client.shouldInterceptRequest(webView, get(moved))));
        // A non-HTML content type gives null, letting the WebView load the resource itself even
        // though the body looks like HTML.
        assertNull(client.shouldInterceptRequest(webView, get(data)));
    }

    @Test
    public void hookedSleepIsScaledByEffectiveSpeed() throws Exception {
        Method sleep = Thread.class.getDeclaredMethod("sleep", long.class);
        GameHelper.getInstance().config.speed = 2f; // installs the hooks
        // Speed is 2 but enabled is still false here, so this first measurement is the unscaled
        // delay.
        long off = sleptMillis(sleep);
        GameHelper.getInstance().config.enabled = true;
        long on = sleptMillis(sleep);
        // At speed 2 the 1000 ms sleep should take about half as long, for example 500 ms against
        // 1000 ms. The ratio must be within 0.1 of 0.5.
        assertEquals(0.5, (double) on / off, 0.1);
    }

    private static long sleptMillis(Method sleep) throws Exception {
        long start = System.nanoTime();
        // sleep is static, so the hook is fired with a null instance. The elapsed nanoseconds are
        // divided by 1,000,000 to give whole milliseconds.
        Pine.fire(sleep, null, 1000L);
        return (System.nanoTime() - start) / 1000000;
    }

    @Test
    public void failedTokenCheckTurnsSpeedOff() {
        // A token is present, so the task goes on to the server check, which fails here.
        TokenStore.token = "host-token";
        GameHelper.getInstance().config.enabled = true;
        new CheckTokenTask(new TokenChecker(activity), activity).run(); // its server is out of reach here
        // tokenState 1 is the same value the refused and null-data answers produce in the next
        // test. Once it is set, enabled must be false.
        SdkTestSupport.waitFor(() -> GameSpeederSdk.tokenState == 1, 30);
        assertFalse(GameHelper.getInstance().config.enabled);
    }

    @Test
    public void onlyANonEmptyDataAnswerPassesTheTokenCheck() throws IOException {
        // A 403 status and a 200 reply whose data is null both give state 1. Only a non-null data
        // value gives 0.
        assertEquals(1, answerCheck(serve("/refused", 403, "Content-Type", "application/json", "{}")));
        assertEquals(1, answerCheck(serve("/null", 200, "Content-Type", "application/json", "{\"data\":null}")));
        // The body recorded by serve must carry the token that answerCheck put in the request.
        assertTrue(posted, posted.contains("\"token\":\"host-token\""));
        assertEquals(0, answerCheck(serve("/valid", 200, "Content-Type", "application/json", "{\"data\":\"ok\"}")));
    }

    @Test
    public void helperInitKeepsPrefsAndTimerStartsTokenCheck() {
        // The floating-button X is stored before init, so the assertion below shows init did not
        // reset it.
        activity.getSharedPreferences("HelperSpUtil", Context.MODE_PRIVATE).edit().putInt("HELP_FLOATING_X", 40).commit();
        GameHelper.getInstance().config.enabled = true;
        HelperManager.getInstance().init(activity, true);
        assertEquals(40, HelperPrefs.getFloatingX());
        SdkTestSupport.waitFor(() -> !GameHelper.getInstance().config.enabled, 30); // 6 s later: no token, speed off
        HelperManager.getInstance().timer.cancel();
        assertEquals(-1, GameSpeederSdk.tokenState); // the check ran, not the failure task
    }

    private int answerCheck(String url) {
        // Resets to the -1 used in setUp, so any other value read afterwards was set by this
        // request.
        GameSpeederSdk.tokenState = -1;
        CheckTokenDto dto = CheckTokenDto.create(activity).setToken("host-token");
        new RequestTask(url, dto, new TokenCheckCallback(new TokenChecker(activity)), CheckTokenResultDto.class).run();
        // Drains the main looper before tokenState is read, so any work the callback posted there
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        return GameSpeederSdk.tokenState;
    }

    String serve(String path, int code, String header, String value, String body) throws IOException {
        if (server == null) {
            // Created on the first serve call and shared by every path in the test. Port 0 picks a
            // free port.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            // Records the request body so tests can check what was posted to any path.
            posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add(header, value);
            // A length of -1 tells HttpServer that no body follows, which the empty redirect
            // needs. Otherwise the exact byte count is declared.
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Builds a minimal main-frame GET with no headers, the shape shouldInterceptRequest receives
     * for a top-level page load.
     */
    static WebResourceRequest get(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    static String read(WebResourceResponse response) throws IOException {
        // Decodes the body using the response's own encoding, so it needs a non-null response with
        // data.
        return new String(response.getData().readAllBytes(), response.getEncoding());
    }
}
