/*
 * A payment channel's numeric id and its text, held in public mutable fields.
 */
package com.valnonor.sdk.domain;

/**
 * 支付方式
 */
public class ChannelMessage {
    public int channelId;
    public String channelDes;
}
