/*
 * Finds resource ids at run time with getIdentifier in the app's own package. It returns 0 when no
 * resource of that type and name exists.
 */
package com.valnonor.sdk.util;

import android.content.Context;

/**
 * 按类型与名称查找资源 id，使 SDK 不依赖宿主的 R 类
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdByName(context, "layout", name);
    }
}
