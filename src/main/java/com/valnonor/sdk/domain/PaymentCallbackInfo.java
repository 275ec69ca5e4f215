/*
 * Amount and message passed to paymentSuccess. toString shows both, for example
 * PaymentCallbackInfo{money=19.99, msg=ok}.
 */
package com.valnonor.sdk.domain;

public class PaymentCallbackInfo {
    public double money;
    public String msg;

    @Override
    public String toString() {
        return "PaymentCallbackInfo{money=" + money + ", msg=" + msg + "}";
    }
}
