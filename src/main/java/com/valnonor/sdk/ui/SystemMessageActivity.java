/*
 * Opens the shared center page with the system message title and empty body text.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;

/**
 * 系统消息
 */
public class SystemMessageActivity extends CenterPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage("系统消息", "");
    }
}
