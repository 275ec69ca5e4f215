/*
 * Runs a minimal WebView game under Robolectric and prints what its page receives as the speed
 * helper is set up. First comes the HTML served through the hooked client, then the javascript:
 * URLs loaded when enable and speed change. GameActivity holds one WebView, and GameClient answers
 * every request with the same canvas page. The hooks are fired by hand through Pine.fire in the
 * order a game would call them: setWebViewClient before loadUrl.
 */
package app.helper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import top.canyie.pine.Pine;

/**
 * Plays a host game that shows its page in a WebView and uses the speed helper; prints what the
 * page receives.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedHelperExample {
    public static class GameActivity extends Activity {
        WebView webView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            webView = new WebView(this);
            setContentView(webView);
        }
    }

    // The game's own client serves its page.
    static class GameClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            byte[] page = "<html><body><canvas></canvas></body></html>".getBytes(StandardCharsets.UTF_8);
            return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(page));
        }
    }

    @Test
    public void hostGameAtSpeedTwo() throws Exception {
        // setup() drives the activity through onCreate, so webView exists before the helper is
        // initialised.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        HelperManager.getInstance().init(game, false);
        GameHelper.getInstance(); // its first call runs WebPineHook.install()
        // On a device the runtime runs the hooks; here the recorded hook is fired.
        Pine.fire(WebView.class.getDeclaredMethod("setWebViewClient", WebViewClient.class), game.webView, new GameClient());
        String url = "https://game.example/index.html";
        Pine.fire(WebView.class.getDeclaredMethod("loadUrl", String.class), game.webView, url);
        // The request is a main-frame GET built by SpeedHelperTest.get, and the reply is decoded
        // with its own encoding by SpeedHelperTest.read.
        WebResourceResponse page = game.webView.getWebViewClient().shouldInterceptRequest(game.webView, SpeedHelperTest.get(url));
        System.out.println("page received:\n" + SpeedHelperTest.read(page));

        GameHelper.getInstance().setEnable2(true);
        // setEnable2(true) loads its javascript: call at once, so the last loaded URL already
        // shows it.
        System.out.println("page received: " + shadowOf(game.webView).getLastLoadedUrl());
        GameHelper.getInstance().setMultiple(2f);
        // The speed call is posted to the main looper, so the last loaded URL changes only after
        // idle() runs it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("page received: " + shadowOf(game.webView).getLastLoadedUrl());
        // Stops HelperManager's timer so its scheduled work does not outlive the test.
        HelperManager.getInstance().timer.cancel();
    }
}
