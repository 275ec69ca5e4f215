/*
 * Shows the wallet balance that ValnonorSDKAppService.wallet holds when the page opens; the page
 * does not refresh it.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;

import com.valnonor.sdk.ValnonorSDKAppService;

/**
 * 钱包：显示 SDK 记下的钱包余额
 */
public class WalletActivity extends CenterPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage("我的钱包", "钱包余额：" + ValnonorSDKAppService.wallet);
    }
}
