package app.helper;

import gamehelper.accelerate.ResourceHelper;
import app.speed.CallbackTask;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class HelperManager {

    public static HelperManager s_instance = null;

    public boolean started;

    public Activity activity;
    public Timer timer;

    public static HelperManager getInstance() {
        if (s_instance == null) {
            s_instance = new HelperManager();
        }
        return s_instance;
    }

    public void init(Activity hostActivity, boolean run) {
        activity = hostActivity;
        ResourceHelper.hostPackage = hostActivity.getPackageName();
        HelperPrefs.prefs = activity
                .getSharedPreferences("HelperSpUtil",
                        Context.MODE_PRIVATE);
        if (run) {
            HelperPrefs.setRunning(false);
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper())
                        .post(new CallbackTask(this));
            }
        }, 6000);
    }
}
