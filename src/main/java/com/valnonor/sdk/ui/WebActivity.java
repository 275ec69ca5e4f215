/*
 * Loads the "url" extra in a WebView prepared by WebDialog.setUp, under the "title" extra; back
 * steps through the page history before closing.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * A titled web page: the extras "title" and "url".
 */
public class WebActivity extends Activity {
    private WebView wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_web"));
        TextView tv_title = (TextView) findViewById(MResource.getIdByName(this, "id", "tv_title"));
        wv = (WebView) findViewById(MResource.getIdByName(this, "id", "wv"));
        // The back icon goes through onBackPressed, so it also steps back through history first.
        findViewById(MResource.getIdByName(this, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title.setText(getIntent().getStringExtra("title"));
        WebDialog.setUp(wv);
        wv.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Pay pages built on this class finish only once the history is empty, returning whatever
        // result they set.
        if (wv.canGoBack()) {
            wv.goBack();
        } else {
            finish();
        }
    }
}
