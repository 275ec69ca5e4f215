/*
 * A read-only three-part server reply. Nothing in the class sets its private fields, so only
 * reflection can fill them.
 */
package com.valnonor.sdk.domain;

/**
 * A 为状态("1" 成功)，B 为提示信息，C 为附带数据
 */
public class ABCResult {
    private String a;
    private String b;
    private String c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }
}
