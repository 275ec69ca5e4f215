/*
 * Reads the screen size and converts dp to pixels, all from the context's display metrics.
 */
package com.valnonor.sdk.util;

import android.content.Context;

public class DimensionUtil {

    /**
     * 屏幕宽度(px)
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度(px)
     */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5, where plain truncation would give 4.
        return (int) (dpValue * scale + 0.5f);
    }
}
