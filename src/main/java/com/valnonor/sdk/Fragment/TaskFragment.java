package com.valnonor.sdk.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Md5Util;

public class TaskFragment extends Fragment {
    private View containerView;
    private WebView wv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        containerView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_task"), container, false);
        init();
        return containerView;
    }

    private void init() {
        wv = (WebView) containerView.findViewById(MResource.getIdByName(getActivity(), "id", "wv"));

        // setWebViewClient keeps only one client, so the client set below replaces this one and
        // makes every navigation decision.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The page can run scripts and use DOM storage, and the application cache is turned off.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setAppCacheEnabled(false);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return super.shouldOverrideKeyEvent(view, event);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                super.onUnhandledKeyEvent(view, event);
            }

            // 证书错误时使用默认处理（取消加载）
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);


            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https links itself.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                try {
                    if (url.startsWith("valnonor://rw")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.putExtra("username", ValnonorSDKAppService.userinfo.username);
                        startActivity(intent);
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    // If no app can take the intent, startActivity throws; the toast asks the user
                    // to upgrade, and the URL is still reported as handled.
                    Toast.makeText(getContext(), "请升级到最新版盒子参加活动", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
        wv.loadUrl(url("https://secsdk.game.example/sdkapicoupon2/Agreement/rw"));
    }

    public String url(String url) {
        String time = String.valueOf(System.currentTimeMillis());
        // Drops the last three digits of the millisecond time to get whole seconds, e.g.
        // "1000000000999" becomes "1000000000".
        String logintime = time.substring(0, time.length() - 3);
        String accountinfo = "username=" + ValnonorSDKAppService.userinfo.username;
        String appkey = "YOUR_APP_KEY";
        // The sign is the MD5 of the username pair, the app key and the login time, joined with &
        // in that order; the app key itself is not added to the query.
        String sign = Md5Util.md5(accountinfo + "&appkey=" + appkey + "&logintime=" + logintime);
        // Appends gameid, username, logintime, sign, the device identifier from dm as imel, and
        // device=an after a "?", so the base URL must not carry a query of its own.
        return url + "?gameid=" + ValnonorSDKAppService.gameid + "&username=" + ValnonorSDKAppService.userinfo.username + "&logintime=" + logintime + "&sign=" + sign + "&imel=" + ValnonorSDKAppService.dm.imeil + "&device=an";

    }
}
