package com.weltania.android.utils;

import android.util.Log;

/**
 * Stand-in for the channel framework's logger: formats like String.format and logs.
 */
public class BRLogger {
    public static void d(String format, Object... args) {
        Log.d("WELTANIA", String.format(format, args));
    }
}
