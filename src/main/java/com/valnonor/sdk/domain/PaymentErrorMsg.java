/*
 * Code, message and amount passed to OnPaymentListener.paymentError. The fields are set directly.
 */
package com.valnonor.sdk.domain;

public class PaymentErrorMsg {
    public int code;
    public String msg;
    public double money;

    @Override
    public String toString() {
        return "PaymentErrorMsg{code=" + code + ", msg=" + msg + ", money=" + money + "}";
    }
}
