/*
 * One shape shared by many server replies. Each reply fills only the fields it uses and the rest
 * stay null. AilipayActivity reads code and data.
 */
package com.valnonor.sdk.domain;

/**
 * 服务器通用返回结果，code 为 1 表示成功
 */
public class ResultCode {
    public int code;
    public String msg;
    public String data;
    public String username;
    public String password;
    public String severid;
    public String nrz;
    public String frz;
    public String rz;
    public String lmit;
    public String orderid;
    public String tk;
}
