/*
 * Carries the Context that a token check runs with, and nothing else.
 */
package com.ssy185.sdk.api;

import android.content.Context;

public class TokenChecker {

    public final Context context;

    public TokenChecker(Context context) {
        this.context = context;
    }
}
