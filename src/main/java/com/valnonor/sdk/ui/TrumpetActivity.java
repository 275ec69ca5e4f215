package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;

/**
 * 登录的最后一步：记下登录状态，把登录结果交给游戏后关闭
 */
public class TrumpetActivity extends Activity {
    private static OnLoginListener listener;

    public static void setListener(OnLoginListener loginListener) {
        listener = loginListener;
    }

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, TrumpetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ValnonorSDKAppService.isLogin = true;
        Intent intent = new Intent(this, ValnonorSDKAppService.class);
        intent.putExtra("login_success", "login_success");
        startService(intent);
        LogincallBack logincallBack = new LogincallBack();
        logincallBack.username = ValnonorSDKAppService.userinfo.username;
        listener.loginSuccess(logincallBack);
        finish();
    }
}
