/*
 * Shows the voucher balance that ValnonorSDKAppService.djq holds when the page opens; the page
 * does not refresh it.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;

import com.valnonor.sdk.ValnonorSDKAppService;

/**
 * 代金券记录：显示 SDK 记下的代金券余额
 */
public class DjqRecordActivity extends CenterPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage("代金券", "代金券余额：" + ValnonorSDKAppService.djq);
    }
}
