/*
 * The last step of login: fetches the account's alt accounts off the main thread, then completes
 * login with the one chosen. If the fetch fails or returns none, it reports loginError and closes.
 * With exactly one it picks that one without showing anything; with more it lists their nicknames
 * for the player to tap. choose writes the alt account into ValnonorSDKAppService.userinfo, sets
 * isLogin, starts ValnonorSDKAppService with a login_success extra and reports loginSuccess.
 * setListener must be called before startSelf, because every outcome reads the listener.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.List;

/**
 * 登录的最后一步：向服务器取账号在本游戏的小号，玩家选一个（只有一个时直接使用），
 * 记下小号与登录状态，把登录结果交给游戏后关闭
 */
public class TrumpetActivity extends Activity {
    /**
     * Static, so it can be set before the activity exists; it is not cleared after use.
     */
    private static OnLoginListener listener;

    public static void setListener(OnLoginListener loginListener) {
        listener = loginListener;
    }

    public static void startSelf(Context context) {
        // No extras are passed; the activity takes what it needs from the static listener and
        // ValnonorSDKAppService.
        context.startActivity(new Intent(context, TrumpetActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AsyncTask<Void, Void, List<ValnonorUserInfo>>() {
            @Override
            protected List<ValnonorUserInfo> doInBackground(Void... voids) {
                return GetDataImpl.getInstance(TrumpetActivity.this).getTrumpetList();
            }

            @Override
            protected void onPostExecute(final List<ValnonorUserInfo> trumpets) {
                // An empty list is treated like a failed request, so login does not complete
                // without an alt account.
                if (trumpets == null || trumpets.isEmpty()) {
                    listener.loginError(new LoginErrorMsg(0, "获取小号失败"));
                    finish();
                } else if (trumpets.size() == 1) {
                    choose(trumpets.get(0));
                } else {
                    setContentView(MResource.getIdByName(TrumpetActivity.this, "layout", "valnonor_pw_list"));
                    ListView lv = (ListView) findViewById(MResource.getIdByName(TrumpetActivity.this, "id", "lv_pw"));
                    // Rows show trnickname in list order, so a tapped position indexes trumpets
                    // directly.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(TrumpetActivity.this, android.R.layout.simple_list_item_1);
                    for (ValnonorUserInfo trumpet : trumpets) {
                        adapter.add(trumpet.trnickname);
                    }
                    lv.setAdapter(adapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            choose(trumpets.get(position));
                        }
                    });
                }
            }
        }.execute();
    }

    private void choose(ValnonorUserInfo trumpet) {
        // Only the two alt fields change; the rest of userinfo is left as it was.
        ValnonorSDKAppService.userinfo.trumpetusername = trumpet.trumpetusername;
        ValnonorSDKAppService.userinfo.trnickname = trumpet.trnickname;
        ValnonorSDKAppService.isLogin = true;
        Intent intent = new Intent(this, ValnonorSDKAppService.class);
        intent.putExtra("login_success", "login_success");
        startService(intent);
        LogincallBack logincallBack = new LogincallBack();
        logincallBack.username = ValnonorSDKAppService.userinfo.username;
        // The callback carries the main username, not the alt account's.
        listener.loginSuccess(logincallBack);
        finish();
    }
}
