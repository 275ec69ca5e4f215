/*
 * Opens the shared center page with the reservations title and empty body text.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;

/**
 * 我的预约
 */
public class YuYueActivity extends CenterPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage("我的预约", "");
    }
}
