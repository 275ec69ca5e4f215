/*
 * Keeps at most one loading dialog in a static field, replacing it on each show. Also builds an
 * endless rotation animation for spinner images.
 */
package com.valnonor.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 加载中对话框。用户取消后 isShowing() 为 false，调用方据此丢弃结果
 */
public class DialogUtil {
    /**
     * The single dialog on screen. It is null after dismissDialog, so isShowing can tell an open
     * dialog from none.
     */
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        // Any earlier dialog is closed first. Otherwise it would stay on screen with no reference
        // left to dismiss it.
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * 无限旋转的动画
     */
    public static Animation rotaAnimation() {
        // Pivots at half the view's own width and height, so the view spins about its centre. With
        // 1000 ms per turn and a linear interpolator, it turns a steady 360 degrees per second.
        RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(1000);
        ra.setRepeatCount(Animation.INFINITE);
        ra.setInterpolator(new LinearInterpolator());
        return ra;
    }
}
