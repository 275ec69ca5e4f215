/*
 * Sets the title and a "not completed" cancel result before WebActivity.onCreate, so closing the
 * page without any other result reports that cancel.
 */
package com.valnonor.sdk.ui;

import android.content.Intent;
import android.os.Bundle;

/**
 * 打开服务器给出的支付地址（附加数据 "url"）。关闭页面时返回未完成
 */
public class HuifubaoWebPayActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "支付");
        setResult(RESULT_CANCELED, new Intent().putExtra("msg", "支付未完成"));
        super.onCreate(savedInstanceState);
    }
}
