package app.util;

import android.util.Log;

public class DebugLog {
    public static boolean enabled = false;

    public static void debug(String str) {
        if (enabled) {
            Log.d("sg", str);
        }
    }
}
