package com.valnonor.sdk.ui;

/**
 * 微信 H5 支付页面，与 JZWebPayActivity 相同的订单附加数据
 */
public class WXH5PayActivity extends JZWebPayActivity {
}
