package com.valnonor.sdk.ui;

/**
 * 打开服务器给出的支付地址（附加数据 "url"）
 */
public class WFTWebPayActivity extends HuifubaoWebPayActivity {
}
