/*
 * Installs the helper's hooks in a fixed order: HttpUtil.initPine, then WebViewInjector's init,
 * then a Pine hook on Thread.sleep(long) handled by TimeScaleHook.
 */
package gamehelper.pinehook;

import _sg.timing.TimeScaleHook;
import app.util.HttpUtil;

import top.canyie.pine.Pine;

public class WebPineHook {

    public static void install() {
        HttpUtil.initPine();
        WebViewInjector.InstanceHolder.instance.init();
        // 按速度缩放以毫秒计的延时
        try {
            Pine.hook(Thread.class.getDeclaredMethod("sleep", long.class), new TimeScaleHook());
        } catch (NoSuchMethodException e) {
            // A missing sleep(long) method is rethrown unchecked, so install fails loudly rather
            // than running without the time hook.
            throw new RuntimeException(e);
        }
    }
}
