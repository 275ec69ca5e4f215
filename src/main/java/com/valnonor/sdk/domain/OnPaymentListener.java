/*
 * showPay stores this as ChargeActivity.paymentListener, replacing any earlier listener.
 */
package com.valnonor.sdk.domain;

/**
 * 支付结果回调
 */
public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo callbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
