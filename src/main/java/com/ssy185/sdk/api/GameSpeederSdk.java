package com.ssy185.sdk.api;

import app.helper.GameHelper;

public class GameSpeederSdk {

    // 0: the token server accepted the token; 1: a check was refused or failed; -1: not checked yet
    public static int tokenState = -1;

    /**
     * Turns speed off through GameHelper's singleton and leaves tokenState unchanged.
     */
    public static void disableSpeed() {
        GameHelper.getInstance().setEnable2(false);
    }
}
