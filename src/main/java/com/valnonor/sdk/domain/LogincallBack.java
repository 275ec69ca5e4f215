/*
 * Username handed to OnLoginListener.loginSuccess after a login.
 */
package com.valnonor.sdk.domain;

public class LogincallBack {
    public String username;

    @Override
    public String toString() {
        return "LogincallBack{username=" + username + "}";
    }
}
