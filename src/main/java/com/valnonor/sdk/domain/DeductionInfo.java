/*
 * One voucher row. Every field is a string, amounts included, and nothing here parses coupon_money
 * or pay_money. Fields have getters only.
 */
package com.valnonor.sdk.domain;

/**
 * 抵扣券
 */
public class DeductionInfo {
    private String id;
    private String coupon_money;
    private String gamename;
    private String pay_money;
    private String av_time;
    private String av;

    public String getId() {
        return id;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public String getGamename() {
        return gamename;
    }

    public String getPay_money() {
        return pay_money;
    }

    public String getAv_time() {
        return av_time;
    }

    public String getAv() {
        return av;
    }
}
