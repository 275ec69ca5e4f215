/*
 * Device id and model text, filled by ValnonorSDKManager's constructor.
 */
package com.valnonor.sdk.domain;

/**
 * 设备信息
 */
public class DeviceMsg {
    public String imeil;
    public String deviceinfo;
}
