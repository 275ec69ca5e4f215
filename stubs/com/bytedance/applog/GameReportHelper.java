package com.bytedance.applog;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bytedance AppLog game event reporter, which is not served here. It sends nothing
 * and keeps each reported event, one line each, in {@link #events}.
 */
public class GameReportHelper {
    public static final List<String> events = new ArrayList<>();

    public static void onEventRegister(String method, boolean isSuccess) {
        events.add("register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        events.add("purchase " + type + " " + name + " " + id + " " + num + " " + channel + " " + currency
                + " " + isSuccess + " " + amount);
    }
}
