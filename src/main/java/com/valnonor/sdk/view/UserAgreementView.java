/*
 * View that shows the user agreement page in a WebView inside a BaseView layout. The constructor
 * sets the title, hides the in-game icon, installs a client that shows a loading dialog while a
 * page loads and dismisses it when loading finishes, and starts loading the page. The caller
 * supplies the back action through setBackOnclik; onClick does nothing.
 */
package com.valnonor.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.MResource;

/**
 * 用户协议页面
 */
public class UserAgreementView extends BaseView{
    public Context acontext;    //上下文
    private TextView tv_charge_title, tv_back;
    private ImageView iv_ingame;
    private WebView wv_content;

    public UserAgreementView(Context context) {
        acontext = context;
        inflater = (LayoutInflater) acontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content_view = inflater.inflate(MResource.getIdByName(acontext, "layout", "ttw_user_agreement"), null);
        tv_charge_title = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_charge_title"));
        tv_back = (TextView) content_view.findViewById(MResource.getIdByName(acontext, "id", "tv_back"));

        iv_ingame = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_ingame"));
        wv_content = (WebView) content_view.findViewById(MResource.getIdByName(acontext, "id", "wv_content"));

        tv_charge_title.setText("用户协议");
        iv_ingame.setVisibility(View.GONE);

        // The isShowing check keeps a second page start from opening another dialog while one is
        // already up.
        wv_content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (!DialogUtil.isShowing()){
                    DialogUtil.showDialog(acontext,"正在加载...");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any exception from dismissing the dialog is printed and swallowed so the
                // page-finish callback does not throw.
                try{
                    DialogUtil.dismissDialog();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Loading starts in the constructor, before the caller has attached the view to a window.
        wv_content.loadUrl("http://sdk.example/sdkapiv3/Agreement/xieyi");
    }


    /**
     * Until this is called the back text has no listener and tapping it does nothing.
     */
    public void setBackOnclik(View.OnClickListener onClickListener){
        tv_back.setOnClickListener(onClickListener);
    }

    @Override
    public View getContentView() {
        return content_view;
    }

    /**
     * Empty: no view here registers this object as its click listener, so this is never reached
     * through its own controls.
     */
    @Override
    public void onClick(View v) {
    }
}
