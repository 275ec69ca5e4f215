/*
 * Holds one mutable static debug flag, off by default.
 */
package com.valnonor.sdk.util;

public class UConstants {
    // 调试开关：打开后输出日志
    public static boolean isdebug = false;
}
