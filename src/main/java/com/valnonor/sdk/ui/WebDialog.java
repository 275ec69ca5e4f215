/*
 * Shows a titled page in a full-width dialog, using the same valnonor_web layout as WebActivity.
 * Here the back icon closes the dialog at once, without stepping through page history. setUp is
 * shared with WebActivity, so both views get the same settings.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * A titled web page in a dialog.
 */
public class WebDialog extends AlertDialog {
    private String title;
    private String url;

    public WebDialog(Context context, String title, String url) {
        // The title and url are kept until onCreate, which runs on the first show.
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.title = title;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "valnonor_web"));
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(attributes);
        ((TextView) findViewById(MResource.getIdByName(getContext(), "id", "tv_title"))).setText(title);
        findViewById(MResource.getIdByName(getContext(), "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        WebView wv = (WebView) findViewById(MResource.getIdByName(getContext(), "id", "wv"));
        setUp(wv);
        wv.loadUrl(url);
    }

    /**
     * Scripts on, and links open inside the view.
     */
    static void setUp(WebView wv) {
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient with no overrides; any later setWebViewClient on the same view
        // replaces it.
        wv.setWebViewClient(new WebViewClient());
    }
}
