package com.ssy185.sdk.server.model;

import android.content.Context;

/**
 * Sent as JSON by HttpUtil.toJson, which writes this class's own fields by name.
 */
public class CheckTokenDto {
    public String packageName;
    public String token;

    /**
     * Fills only the package name. The token stays null until setToken is chained on.
     */
    public static CheckTokenDto create(Context context) {
        CheckTokenDto dto = new CheckTokenDto();
        dto.packageName = context.getPackageName();
        return dto;
    }

    /**
     * Returns this so that the call can follow create.
     */
    public CheckTokenDto setToken(String token) {
        this.token = token;
        return this;
    }
}
