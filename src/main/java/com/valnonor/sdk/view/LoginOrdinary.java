/*
 * A username and password login panel. Submitting checks the agreement toggle and non-empty
 * fields, then passes the raw text to the caller's SumbitLogin. After wiring its views, the
 * constructor loads the last saved login on a background task and pre-fills both fields if both
 * values exist. The view with id iv_pwdishow opens a modal password change dialog.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.db.UserLoginInfoDao;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.ui.ChangePasswordDialog;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

public class LoginOrdinary {

    private EditText et_username;
    private EditText et_password;
    private TextView sumbit;
    private TextView iv_pwdishow;
    private Activity activity;
    private View  ContainerView;
    private boolean is_pwdshow=false;
    /**
     * Off by default and flipped by each tap on iv_agree; submitting is blocked while it is false.
     */
    private boolean agree=false;


    public LoginOrdinary(final Activity activity,final LoginActivity.LoginLinener loginLinener) {
        this.activity = activity;
        ContainerView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "login_ordinary"),null);
        iv_pwdishow = ContainerView.findViewById(MResource.getIdByName(activity, "id","iv_pwdishow"));
        iv_pwdishow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePasswordDialog dialog = new ChangePasswordDialog(activity);
                dialog.show();
                // Called after show, because the window flags are set once the dialog is created.
                // Clearing these flags lets the dialog's window take focus and bring up the soft
                // keyboard.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                // Back presses and outside touches do not close the dialog, so it must dismiss
                // itself.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        });
        et_password = ContainerView.findViewById(MResource.getIdByName(activity, "id","et_password"));
        et_username = ContainerView.findViewById(MResource.getIdByName(activity, "id","et_username"));
        sumbit = ContainerView.findViewById(MResource.getIdByName(activity, "id","sumbit"));
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Check order is agreement, then password, then username. With both fields empty,
                // only the password prompt appears.
                if(!agree){

                    Toast.makeText(activity,"请先同意用户协议隐私协议！",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only an exactly empty string is rejected; text made only of spaces passes.
                if(et_password.getText().toString().equals("")){
                    Toast.makeText(activity,"请输入密码",Toast.LENGTH_SHORT).show();
                    return;
                }
                if(et_username.getText().toString().equals("")){
                    Toast.makeText(activity,"请输入用户名",Toast.LENGTH_SHORT).show();
                    return;
                }


                // Both values are passed untrimmed, exactly as typed.
                loginLinener.SumbitLogin(et_username.getText().toString(),et_password.getText().toString());
            }
        });

        initAgreement();
        // Runs after the EditTexts are found, because onPostExecute writes into them.
        getSqliteUser();
    }


    private void initAgreement() {

        ContainerView.findViewById(MResource.getIdByName(activity, "id", "iv_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                agree = !agree;

                view.setSelected(agree);
            }
        });

        ContainerView.findViewById(MResource.getIdByName(activity, "id", "tv_user_aggrement")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the in-app web activity with the title and address extras it reads.
                Intent intent = new Intent(activity,FloatWebActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("url","http://login.portal.example/sdkapiv3/Agreement/xieyi");
                activity.startActivity(intent);
            }
        });

        ContainerView.findViewById(MResource.getIdByName(activity, "id", "tv_privacy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity,FloatWebActivity.class);
                intent.putExtra("title","隐私协议");
                intent.putExtra("url","http://login.portal.example/sdkapiv3/user/yinsi");
                activity.startActivity(intent);

            }
        });

    }



    /**
     * 从数据库中获取上次登录的用户信息
     */
    private void getSqliteUser() {
        // The database read runs in doInBackground off the main thread. onPostExecute runs on the
        // UI thread, where setting EditText text is allowed.
        new AsyncTask<Void,Void,ValnonorUserInfo>(){

            @Override
            protected ValnonorUserInfo doInBackground(Void... voids) {

                ValnonorUserInfo userInfo;
                // Any failure is logged and turned into null, which leaves the fields untouched.
                try {
                    userInfo = UserLoginInfoDao.getInstance(activity)
                            .getUserInfoLast();

                } catch (Exception e) {
                    Logger.msg("获取Sqilite错误:" + e.getMessage());
                    userInfo = null;
                    e.printStackTrace();
                }

                return userInfo;
            }

            @Override
            protected void onPostExecute(ValnonorUserInfo userInfo) {

                // Fields are filled only when a record exists and both username and password are
                // non-empty. A record with a blank password pre-fills nothing.
                if (userInfo != null
                        && !TextUtils.isEmpty(userInfo.username)
                        && !TextUtils.isEmpty(userInfo.password)) {
                    Logger.msg("showquick()执行了吗");

                    et_username.setText(userInfo.username);
                    et_password.setText(userInfo.password);
                }

                super.onPostExecute(userInfo);
            }
        }.execute();

    }

    /**
     * Returns the root inflated in the constructor, with all listeners already attached.
     */
    public View getView() {
        return ContainerView;
    }


}
