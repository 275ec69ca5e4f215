package com.ssy185.sdk.server.model;

/**
 * Filled by HttpUtil.createFromJson, field by field; a non-empty data means the token is valid.
 */
public class CheckTokenResultDto {
    /**
     * Starts null. A null data counts as not valid, the same as an empty one.
     */
    public String data;

    public String getData() {
        return data;
    }
}
