/*
 * Converts strings to and from UTF-8 Base64 with NO_WRAP, so encoded text never contains line
 * breaks and decode reverses encode.
 */
package com.valnonor.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 本地保存数据的编码(Base64)，只为不以明文存放，不含密钥
 */
public class Encrypt {

    public static String encode(String str) {
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String str) {
        return new String(Base64.decode(str, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
