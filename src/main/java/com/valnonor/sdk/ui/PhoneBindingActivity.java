/*
 * Shows the phone binding view and hands it the static LoginActivity.loginlistener, so that
 * listener must already be set.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

import com.valnonor.sdk.view.PhoneBindingView;

/**
 * 游客登录后提示绑定手机
 */
public class PhoneBindingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new PhoneBindingView(this, LoginActivity.loginlistener).getContentView());
    }
}
