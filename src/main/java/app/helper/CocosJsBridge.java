package app.helper;

import app.task.CheckTokenTask;
import app.util.SgLog;

import android.util.Log;

import java.lang.reflect.Method;

public class CocosJsBridge {

    public static void evalCocosScript(String script) {
        try {
            Class<?> bridgeClz = Class.forName("org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge");
            Class<?> cocos2dxHelperClz = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
            Method runOnGLThread = cocos2dxHelperClz.getMethod("runOnGLThread", Runnable.class);
            Method evalString = bridgeClz.getMethod("evalString", String.class);
            CheckTokenTask task = new CheckTokenTask(evalString, script);
            runOnGLThread.invoke(null, task);
            SgLog.info("evalString finish, script: " + script);
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            SgLog.error(stackTrace);
        }
    }
}
