package _sg.timing;

import app.helper.GameHelper;
import _sg.hook.HookBase;

import top.canyie.pine.Pine;

/**
 * Divides the hooked delay argument by the current effective speed.
 */
public class TimeScaleHook extends HookBase {
    /**
     * Rewrites the first value in callFrame.args in place. Only positive values change, e.g. 1000 at
     * speed 2 becomes 500, and at speed 0.5 becomes 2000.
     */
    @Override
    public void onHook(Pine.CallFrame callFrame) {
        long delta = (long) callFrame.args[0];
        if (delta > 0) {
            GameHelper.SpeedConfig config = GameHelper.getInstance().config;
            float effectiveSpeed = config.effectiveSpeed();
            // Written as !(x > 0) so that NaN is rejected along with zero and negative speeds. A
            // plain x <= 0 test would let NaN through.
            if (!(effectiveSpeed > 0)) return;
            if (effectiveSpeed != 1) {
                // The cast truncates toward zero, so 1000 at speed 1.5 gives 666, not 667.
                callFrame.args[0] = (long) (delta / effectiveSpeed);
            }
        }
    }
}
