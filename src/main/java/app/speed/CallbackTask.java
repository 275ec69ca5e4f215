package app.speed;

import app.helper.HelperManager;
import app.task.CheckTokenTask;

import android.app.Activity;

import com.ssy185.sdk.api.GameSpeederSdk;
import com.ssy185.sdk.api.TokenChecker;

import java.util.TimerTask;

public class CallbackTask implements Runnable {
    // true: posted by HelperManager's timer, starts the first token check;
    // false: posted with a context by a refused or failed check
    public final boolean firstCheck;

    /**
     * Only a TimerTask owner marks the first check. Any other object, null included, takes the
     * fallback path.
     */
    public CallbackTask(Object owner) {
        firstCheck = owner instanceof TimerTask;
    }

    @Override
    public void run() {
        if (firstCheck) {
            Activity activity = HelperManager.getInstance().activity;
            new CheckTokenTask(new TokenChecker(activity), activity).run();
        } else {
            // A refused or failed check turns speed off and records state 1 in one step.
            GameSpeederSdk.disableSpeed();
            GameSpeederSdk.tokenState = 1;
        }
    }
}
