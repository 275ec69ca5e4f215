package com.valnonor.sdk.ui;

/**
 * 网页支付，与 JZWebPayActivity 相同的订单附加数据
 */
public class HaiBeiWebPayActivity extends JZWebPayActivity {
}
