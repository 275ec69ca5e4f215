/*
 * Shows the star coin balance that ValnonorSDKAppService.startcoin holds when the page opens; the
 * page does not refresh it.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;

import com.valnonor.sdk.ValnonorSDKAppService;

/**
 * 星币记录：显示 SDK 记下的星币余额
 */
public class StarRecordActivity extends CenterPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage("星币", "星币余额：" + ValnonorSDKAppService.startcoin);
    }
}
