/*
 * Builds the pay page address from GetDataImpl.server plus "pay", adds each intent extra as a
 * query parameter, then lets WebActivity load it under the title "支付".
 */
package com.valnonor.sdk.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valnonor.sdk.util.GetDataImpl;

/**
 * 网页支付：打开服务器上以订单附加数据为参数的支付页面。关闭页面时返回未完成
 */
public class JZWebPayActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Uri.Builder page = Uri.parse(GetDataImpl.server + "pay").buildUpon();
        // The loop runs before "url" and "title" are put in, so those two are not sent; each value
        // becomes text through String.valueOf.
        for (String key : intent.getExtras().keySet()) {
            page.appendQueryParameter(key, String.valueOf(intent.getExtras().get(key)));
        }
        intent.putExtra("url", page.toString());
        intent.putExtra("title", "支付");
        setResult(RESULT_CANCELED, new Intent().putExtra("msg", "支付未完成"));
        super.onCreate(savedInstanceState);
    }
}
