package app.util;

import android.util.Log;

public class SgLog {

    public static boolean enabled = false;

    public static void info(String str) {
        if (enabled) {
            Log.i("sg", str);
        }
    }

    public static void debug(String str) {
        if (enabled) {
            Log.d("sg", str);
        }
    }

    public static void error(String str) {
        if (enabled) {
            Log.e("sg", str);
        }
    }

    public static void logException(Exception e) {
        String stackTrace = Log.getStackTraceString(e);
        error(stackTrace);
    }
}
