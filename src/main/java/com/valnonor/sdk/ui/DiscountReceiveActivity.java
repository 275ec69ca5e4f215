package com.valnonor.sdk.ui;

import android.os.Bundle;

/**
 * 领取优惠券
 */
public class DiscountReceiveActivity extends CenterPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage("优惠券", "");
    }
}
