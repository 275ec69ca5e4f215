/*
 * Hosts the charge screen built by ChargeView, turns the result of the payment page it starts into
 * a call on the static paymentListener, then closes.
 */
package com.valnonor.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.view.ChargeView;

/**
 * 充值页面。支付页面（请求码 200、400）返回 RESULT_OK 为支付成功，其余为失败，附加数据 "msg" 为说明
 */
public class ChargeActivity extends FragmentActivity {
    /**
     * Static, so it must be set before this activity starts; every result is delivered through it.
     */
    public static OnPaymentListener paymentListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ChargeView(this).getContentView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 订单金额（元），由充值页面在支付时写入
        double money = getIntent().getDoubleExtra("money", 0);
        // resultCode is copied into errorMsg.code, so a cancel arrives as RESULT_CANCELED (0) and
        // any other code the page sets passes through unchanged.
        if (resultCode == RESULT_OK) {
            PaymentCallbackInfo info = new PaymentCallbackInfo();
            info.money = money;
            info.msg = data.getStringExtra("msg");
            paymentListener.paymentSuccess(info);
        } else {
            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.code = resultCode;
            errorMsg.msg = data.getStringExtra("msg");
            errorMsg.money = money;
            paymentListener.paymentError(errorMsg);
        }
        // The activity closes after every result, success or not, so one charge screen handles one
        // payment.
        finish();
    }
}
