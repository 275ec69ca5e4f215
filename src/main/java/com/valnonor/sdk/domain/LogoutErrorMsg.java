/*
 * Code and message for OnLogoutListener.logoutError. There is no constructor; the fields are set
 * directly.
 */
package com.valnonor.sdk.domain;

public class LogoutErrorMsg {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "LogoutErrorMsg{code=" + code + ", msg=" + msg + "}";
    }
}
