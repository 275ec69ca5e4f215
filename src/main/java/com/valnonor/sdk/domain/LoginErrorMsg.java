/*
 * Code and message passed to OnLoginListener.loginError. toString prints both, for example
 * LoginErrorMsg{code=1, msg=x}.
 */
package com.valnonor.sdk.domain;

public class LoginErrorMsg {
    public int code;
    public String msg;

    public LoginErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "LoginErrorMsg{code=" + code + ", msg=" + msg + "}";
    }
}
