/*
 * A login screen that swaps one page at a time into fl_login: the account page by default, and
 * others chosen by four tab views or the register link. Tab pages are built once in onCreate and
 * reused. The password page, the quick-register page and the authorized-login result from
 * onActivityResult all end in loginLinener, which passes the credentials to the account page's
 * login. The static loginlistener must be set before this activity starts, because LoginView
 * receives it at construction.
 */
package com.valnonor.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.view.LoginAuthorized;
import com.valnonor.sdk.view.LoginOrdinary;
import com.valnonor.sdk.view.LoginPhone;
import com.valnonor.sdk.view.LoginQuickRegister;
import com.valnonor.sdk.view.LoginView;

/**
 * 登录页面：默认显示账号登录，顶部可切换密码、手机与盒子登录
 */
public class LoginActivity extends FragmentActivity {
    public static OnLoginListener loginlistener;
    private FrameLayout fl_login;
    /**
     * loginLinener refers to this only when called, so it can be assigned in onCreate, after the
     * field initializer has run.
     */
    private LoginView loginView;
    // 密码登录、注册后登录与盒子登录都走账号登录页的登录流程
    private final LoginLinener loginLinener = new LoginLinener() {
        @Override
        public void SumbitLogin(String username, String password) {
            loginView.login(username, password, false);
        }
    };

    public interface LoginLinener {
        void SumbitLogin(String username, String password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "valnonor_login_activity"));
        fl_login = (FrameLayout) findViewById(MResource.getIdByName(this, "id", "fl_login"));
        loginView = new LoginView(this, loginlistener);
        loginView.setRegisterOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id check means only tv_register opens the register page; each tap builds a
                // new one.
                if (v.getId() == MResource.getIdByName(LoginActivity.this, "id", "tv_register")) {
                    show(new LoginQuickRegister(LoginActivity.this, loginLinener).getView());
                }
            }
        });
        // Each tab keeps the page built here, so switching back shows the same view with its input
        // still in place.
        tab("tab_login", loginView.getContentView());
        tab("tab_ordinary", new LoginOrdinary(this, loginLinener).getView());
        tab("tab_phone", new LoginPhone(this).getView());
        tab("tab_authorized", new LoginAuthorized(this).getView());
        show(loginView.getContentView());
    }

    private void tab(String id, final View page) {
        findViewById(MResource.getIdByName(this, "id", id)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(page);
            }
        });
    }

    private void show(View page) {
        // Removing first keeps one page at a time in the frame and detaches the old page, so it
        // can be added again later.
        fl_login.removeAllViews();
        fl_login.addView(page);
    }


    @Override
    public void onBackPressed() {
        // Back is handed to the account page instead of closing the activity directly.
        loginView.doBackPressed();
    }

    /**
     * 盒子授权登录返回的账号
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9629 with RESULT_OK and non-null data is used; any other result is
        // ignored and the current page stays.
        if (requestCode == 9629 && resultCode == RESULT_OK && data != null) {
            loginLinener.SumbitLogin(data.getStringExtra("username"), data.getStringExtra("password"));
        }
    }
}
