/*
 * Writes messages to the info log under one fixed tag. The "" + msg concatenation logs a null as
 * "null".
 */
package com.valnonor.sdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "ValnonorSDK";

    public static void msg(String msg) {
        Log.i(TAG, "" + msg);
    }
}
