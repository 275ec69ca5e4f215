/*
 * Shows a support page in a WebView. onCreateView builds the start URL from the static username,
 * agent id and app id in ValnonorSDKAppService. The back button walks the WebView history before
 * finishing the activity. The client set last routes links: one fixed chat-page prefix opens
 * WebActivity, http and https load in place, and other schemes go to an external app. url signs a
 * query with an MD5 of username, app key and login time, and isQQClientAvailable scans installed
 * packages for two fixed names; neither is called in this class.
 */
package com.valnonor.sdk.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Md5Util;

import java.util.List;

public class KeFuFragment extends Fragment {

    private View containerView;
    private WebView webview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        containerView = inflater.inflate(MResource.getIdByName(getActivity(),"layout","fragment_ke_fu2"),container,false);
        webview = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "webview"));
        containerView.findViewById(MResource.getIdByName(getActivity(), "id", "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back a page while history exists; on the first page it finishes the host
                // activity.
                if(!webview.canGoBack()){
                    getActivity().finish();
                }else{
                    webview.goBack();
                }
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);  // 使用当前WebView处理跳转
                return true;	//true表示此事件在此处被处理，不需要再广播
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);//支持js
        webview.getSettings().setLoadsImagesAutomatically(true);  //支持自动加载图片
        webview.getSettings().setAppCacheEnabled(false);//设置是否开启 H5 (APPCache)缓存功能
        webview.getSettings().setDomStorageEnabled(true);//设置是否开启 DOM 存储功能:
        // This client replaces the one set above, since a WebView keeps only the last client set,
        // so its routing decides every link.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This prefix opens WebActivity with a title and a fixed chat URL instead of
                // loading in place.
                if (url.startsWith("https://demo5.faqrobot.cn/webchatbot/h5chat.html")) {
                    //打开智能客服
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", "智能客服");
                    intent.putExtra("url", "https://demo5.faqrobot.cn/webchatbot/h5chat.html?sysNum=YOUR_SYS_NUM&sourceId=YOUR_SOURCE_ID&lang=zh_CN");
                    startActivity(intent);
                    return true;
                }
                //处理http和https开头的url
                else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // Returning false lets the WebView load ordinary web links itself.
                    return false;
                } else {
                    try {
                        // Other schemes go to ACTION_VIEW with the browsable category, and
                        // clearing component and selector leaves the choice of handler to the
                        // system. Failures, such as no app handling the scheme, are swallowed, and
                        // returning true stops the WebView from loading the URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        // Needs ValnonorSDKAppService.userinfo to be set. Only the username is encoded; the agent
        // id and app id are appended as they are.
        String urlData ="https://api.sdkhost.example/sdkapicoupon2/sdkservicesdk/sdk_kefu_index?username="+Uri.encode(ValnonorSDKAppService.userinfo.username)+ "&type=android&cpsId="+ValnonorSDKAppService.agentid
                +"&appid="+ValnonorSDKAppService.appid;
        webview.loadUrl(urlData);
        return containerView;
    }

    public String url(String uri)
    {

        // Cuts the last three digits of the millisecond clock to get seconds, e.g. "12345678901"
        // becomes "12345678".
        String time = String.valueOf(System.currentTimeMillis());
        time = time.substring(0,time.length()-3);
        // The signed string is username, app key and login time, in this order. The returned query
        // carries the same time and username (the latter unencoded), plus the game id and the
        // device type.
        String sign  = "username="+ValnonorSDKAppService.userinfo.username+"&appkey="+"YOUR_APP_KEY"+"&logintime="+time;
        sign = Md5Util.md5(sign);
        return uri+"?gameid="+ValnonorSDKAppService.gameid+"&username="+ValnonorSDKAppService.userinfo.username+"&logintime="+time+"&sign="+sign+"&device=android";
    }

    public boolean isQQClientAvailable(Context context) {
        // Returns true on the first installed package whose name matches either fixed name,
        // ignoring case; otherwise false, including when the list is null.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite")
                        || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
