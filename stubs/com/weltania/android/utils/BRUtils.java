package com.weltania.android.utils;

/**
 * Stand-in for the channel framework's utilities: reads an int from text, 0 when it holds none.
 */
public class BRUtils {
    public static int fmtInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
