/*
 * showLogin stores this as LoginActivity.loginlistener, replacing any earlier listener.
 */
package com.valnonor.sdk.domain;

/**
 * 登录结果回调
 */
public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg errorMsg);
}
