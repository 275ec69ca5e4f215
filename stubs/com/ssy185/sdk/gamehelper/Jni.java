// Stand-in for the speed helper's native bridge, which detects a game engine hook and changes the
// speed natively. No native library is in this build: it reports that no engine hook is present,
// so GameHelper takes the WebView path, and its setters have nothing to act on.
package com.ssy185.sdk.gamehelper;

public class Jni {
    public static final Jni instance = new Jni();

    public static Jni getInstance() {
        return instance;
    }

    // 5 is cocos2dx, 6 is layaair; 0 is no engine hook.
    public int getHookType() {
        return 0;
    }

    public String hookTypeDesc() {
        return "none";
    }

    public void setEnable(boolean enabled) {
    }

    public void setSpeed(float speed) {
    }
}
