package com.valnonor.sdk.domain;

/**
 * 游戏的支付设置：折扣 discount；isbill 为 1 时开启百亿补贴，折扣为 discountbi，
 * 各支付方式的标志为 1 时可用补贴
 */
public class PaySetting {
    /**
     * A factor of 1.0 means full price when the server gives no discount.
     */
    public double discount = 1.0;
    public int isbill;
    public double discountbi = 1.0;
    public int ptb, djq, zfb, wx, wallet, starcoin, coupon;
}
