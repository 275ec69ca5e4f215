/*
 * A Runnable, posted to the main thread, that pushes the current global speed config into one
 * slot's page: speed first, then the enable flag. It reads the config when it runs, not when it is
 * created, so changes made before the delay ends are picked up.
 */
package gamehelper.pinehook;

import app.helper.GameHelper;

import _sg.webview.WebViewSlot;

public final class SpeedApplier implements Runnable {
    public final int kind;
    public final WebViewSlot target;

    public SpeedApplier(WebViewSlot target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every kind value runs the same steps; case 0 and default differ only in layout.
        switch (kind) {
            case 0:
                WebViewSlot slot = this.target;
                GameHelper.SpeedConfig baseOptions = GameHelper.getInstance().config;
                float speed = baseOptions.speed;
                // skip only when the speed is 1 and the script is enabled
                if (speed != 1 || !baseOptions.enabled) {
                    // setSpeed always reaches the page before setEnable. For example, speed 1 with
                    // enabled false still sends setSpeed(1.000000) and then setEnable(false).
                    slot.applySpeed(speed);
                    slot.applyEnable(baseOptions.enabled);
                }
                break;
            default:
                slot = this.target;
                baseOptions = GameHelper.getInstance().config;
                speed = baseOptions.speed;
                if (speed != 1 || !baseOptions.enabled) {
                    slot.applySpeed(speed);
                    slot.applyEnable(baseOptions.enabled);
                }

        }
    }
}
