/*
 * Username given to OnLogoutListener.logoutSuccess after a logout.
 */
package com.valnonor.sdk.domain;

public class LogoutcallBack {
    public String username;

    @Override
    public String toString() {
        return "LogoutcallBack{username=" + username + "}";
    }
}
