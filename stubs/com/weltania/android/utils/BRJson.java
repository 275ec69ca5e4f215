package com.weltania.android.utils;

import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Stand-in for the channel framework's JSON helper: writes a bean's fields as a JSON object.
 */
public class BRJson {
    public static String toJson(Object bean) {
        JSONObject jo = new JSONObject();
        try {
            for (Field field : bean.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                jo.put(field.getName(), field.get(bean));
            }
        } catch (Exception e) {
            BRLogger.d("toJson: %s", e);
        }
        return jo.toString();
    }
}
