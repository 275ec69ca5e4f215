/*
 * Shows the current alt account name and uses the page button to log the player out: it notifies
 * the game, clears the login flag, removes the floating window, and returns result 20 to the
 * caller.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LogoutcallBack;
import com.valnonor.sdk.floatwindow.FloatViewImpl;
import com.valnonor.sdk.util.MResource;

/**
 * 小号管理：显示当前小号；切换小号即注销当前账号回到登录，返回 20 让个人中心一起关闭
 */
public class FloatTrumpetActivity extends CenterPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage("小号管理", "当前小号：" + ValnonorSDKAppService.userinfo.trnickname);
        TextView change = (TextView) findViewById(MResource.getIdByName(this, "id", "page_button"));
        change.setText("切换小号");
        change.setVisibility(View.VISIBLE);
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is cleared after use, so a second logout does not notify the game
                // again until a new listener is set.
                if (FloatViewImpl.logoutlistener != null) {
                    LogoutcallBack logoutcallBack = new LogoutcallBack();
                    logoutcallBack.username = ValnonorSDKAppService.userinfo.username;
                    FloatViewImpl.logoutlistener.logoutSuccess(logoutcallBack);
                    FloatViewImpl.logoutlistener = null;
                }
                // The login flag is reset even when there is no listener, so the player counts as
                // logged out either way.
                ValnonorSDKAppService.isLogin = false;
                FloatViewImpl.removeFloat();
                setResult(20);
                finish();
            }
        });
    }
}
