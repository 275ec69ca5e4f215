/*
 * showFloatView stores this as FloatViewImpl.logoutlistener before it shows the float ball.
 */
package com.valnonor.sdk.domain;

/**
 * 注销结果回调
 */
public interface OnLogoutListener {
    void logoutSuccess(LogoutcallBack logoutcallBack);

    void logoutError(LogoutErrorMsg errorMsg);
}
