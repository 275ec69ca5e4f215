package gamehelper.pinehook;

import app.util.HttpUtil;

public class WebPineHook {

    public static void install() {
        HttpUtil.initPine();
        WebViewInjector.InstanceHolder.instance.init();
    }
}
