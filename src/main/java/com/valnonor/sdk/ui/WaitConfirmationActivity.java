/*
 * Shows one clickable text with the static productdesc and money, which must be set before the
 * activity starts; a tap closes it.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 等待支付结果确认，显示本次订单的商品与金额（元），点击关闭
 */
public class WaitConfirmationActivity extends Activity {
    /**
     * Printed with Java's default double formatting, so an amount of 6 shows as "6.0元".
     */
    public static double money;
    public static String productdesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setPadding(40, 40, 40, 40);
        tv.setText(productdesc + "\n" + money + "元\n正在确认支付结果，请稍后在游戏中查看");
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(tv);
    }
}
