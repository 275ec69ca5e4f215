package app.helper;

import android.content.SharedPreferences;

public class HelperPrefs {

    public static SharedPreferences prefs;
    public static boolean running = false;
    public static boolean enabled;
    public static int mode = 1;
    @SuppressWarnings("unused")
    public static boolean paused = false;

    public synchronized static boolean isEnabled() {
        return enabled;
    }

    public synchronized static void setEnabled(boolean enabled) {
        HelperPrefs.enabled = enabled;
    }

    public synchronized static boolean isRunning() {
        return running;
    }

    public synchronized static void setRunning(boolean running) {
        HelperPrefs.running = running;
    }

    public synchronized static int getFloatingX() {
        return prefs.getInt("HELP_FLOATING_X", -1);
    }

    public synchronized static int getFloatingY() {
        return prefs.getInt("HELP_FLOATING_Y", -1);
    }
}
