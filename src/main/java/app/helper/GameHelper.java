package app.helper;

import gamehelper.pinehook.HookManager;
import gamehelper.pinehook.WebPineHook;
import gamehelper.pinehook.WebViewInjector;
import _sg.state.HookState;
import app.util.HttpUtil;
import app.util.SgLog;

import android.os.Handler;
import android.os.Looper;

import com.ssy185.sdk.gamehelper.Jni;

public class GameHelper {

    public static GameHelper s_instance = null;
    public static boolean hookInstalled = false;

    public final HookState recorder = new HookState();
    public String cocosScript = "";
    public String webviewScript = "";
    public final SpeedConfig config = new SpeedConfig();

    public static GameHelper getInstance() {
        if (s_instance == null) {
            s_instance = new GameHelper();
            if (!hookInstalled) {
                hookInstalled = true;
                WebPineHook.install();
            }
        }
        return s_instance;
    }

    public void setEnable2(boolean enabled) {
        config.enabled = enabled;
        HelperPrefs.setEnabled(enabled);

        if (HttpUtil.hasNativeHook() || HttpUtil.hasGsEngine()) {
            return;
        }
        boolean unknowHook = true;
        int hookType = Jni.getInstance().getHookType();
        if (hookType == 5) { // cocos2dx hook
            CocosJsBridge.evalCocosScript(cocosScript);
            CocosJsBridge.evalCocosScript(String.format("setEnable(%s)", enabled ? "true" : "false"));
            unknowHook = false;
        } else if (Jni.getInstance().getHookType() == 6) { // layaair hook
            HttpUtil.evalScript(webviewScript);
            HttpUtil.evalScript(String.format("setEnable(%s)", enabled ? "true" : "false"));
            unknowHook = false;
        } else {
            Jni.getInstance().setEnable(enabled);
        }

        // 针对无hook的情况, 调用所有hook
        if (unknowHook) {
            if (recorder.needsTrustAll()) {
                SslUtil.installTrustAll();
            }
            WebViewInjector.InstanceHolder.instance.setEnable(enabled);
            if (HttpUtil.isX5WebViewAvailable()) {
                HookManager.getInstance().getX5Hook().setEnable(enabled);
            }
        }
    }

    public void setMultiple(float multiple) {
        SgLog.info("GameHelper setMultiple called with: " + multiple + ", hookType: " +
                Jni.getInstance().hookTypeDesc());
        config.speed = multiple;
        if (HttpUtil.hasGsEngine() || HttpUtil.hasNativeHook()) {
            return;
        }
        boolean unknowHook = true;
        int hookType = Jni.getInstance().getHookType();
        if (hookType == 5) { // cocos2dx hook
            CocosJsBridge.evalCocosScript(cocosScript);
            CocosJsBridge.evalCocosScript(String.format("setSpeed(%s)",
                    config.effectiveSpeed()));
            unknowHook = false;
        } else if (Jni.getInstance().getHookType() == 6) { // layaair hook
            HttpUtil.evalScript(webviewScript);
            HttpUtil.evalScript(String.format("setSpeed(%s)",
                    config.effectiveSpeed()));
            unknowHook = false;
        } else {
            Jni.getInstance().setSpeed(multiple);
        }

        // 针对无hook的情况, 调用所有hook
        if (unknowHook) {
            SgLog.info("GameHelper setMultipleByWebview called with: " + multiple);
            new Handler(Looper.getMainLooper())
                    .post(new SpeedTimerTask(this, multiple));
        }
    }

    public static class SpeedConfig {
        public float speed = 1.0f;
        public boolean enabled = false;

        public float effectiveSpeed() {
            if (!enabled) {
                return 1.0f;
            }
            return speed;
        }
    }
}
