/*
 * Collects small helpers: an emulator check, installed-app checks, launching another app with
 * extras, and loading a URL image off the main thread.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

public class Util {

    /**
     * 是否运行在夜神模拟器上
     */
    public static boolean isNox(Context context) {
        // Matches if either a nox-prop file exists in /system/bin or the device model contains
        // "nox" in any case.
        return new File("/system/bin/nox-prop").exists() || Build.MODEL.toLowerCase().contains("nox");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is what turns into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isQQClientAvailable(Context context, String packageName) {
        // Runs the same check as isAppInstalled under another name.
        return isAppInstalled(context, packageName);
    }

    /**
     * 把请求交给盒子应用：以 bundle 为附加数据打开盒子
     */
    public static void sendmessage(Context context, Bundle bundle) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.mily.gamebox");
        // getLaunchIntentForPackage returns null when the package is absent or has no launcher
        // activity. In that case nothing is started and the bundle is dropped.
        if (intent == null) {
            return;
        }
        intent.putExtras(bundle);
        // NEW_TASK lets a context that is not an Activity start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 在后台线程加载网络图片，加载完成后显示；mode 0 徽章、1 头像、2 配图
     */
    public static void loadImage(final String url, final ImageView imageView, int mode) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        // Tagging the view with its URL lets a late download be ignored if loadImage was called on
        // the same view again with another URL.
        imageView.setTag(url);
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // Views may only be changed on the main thread, so the bitmap is posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // decodeStream returns null for data it cannot decode. Either that or
                            // a changed tag leaves the view as it was.
                            if (bitmap != null && url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Network and decode failures are only logged, and the view keeps its current
                    // image.
                    Logger.msg("loadImage " + url + ": " + e);
                }
            }
        });
    }
}
