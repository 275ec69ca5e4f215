/*
 * Builds a quick-login panel that hands login off to an external box app, gated by an agreement
 * toggle. The constructor inflates the layout and wires the jump button to boxLogin and the
 * agreement links to an in-app web page. boxLogin refuses to proceed until the toggle is on. It
 * then either starts the box app's quick-login screen for a result, or opens a download page in a
 * browser when that package is absent.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

public class LoginAuthorized {

    private TextView jump_box;
    private Activity activity;
    private View  ContainerView;
    /**
     * Starts false on every new instance. Each tap on iv_agree flips it, and that view's selected
     * state mirrors it.
     */
    private boolean agree=false;


    public LoginAuthorized(Activity activity) {
        this.activity = activity;
        ContainerView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "login_authorized"),null);
        jump_box = ContainerView.findViewById(MResource.getIdByName(activity, "id","jump_box"));
        jump_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boxLogin();
            }
        });
        initAgreement();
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

                // Opens the in-app web activity, which reads its page title and address from these
                // extras.
                Intent intent = new Intent(activity, FloatWebActivity.class);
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

    public View getView() {
        return ContainerView;
    }


    /**
     * Public, so a caller can trigger the same flow as tapping jump_box, including the agreement
     * check.
     */
    public void boxLogin(){

        if(!agree){

            Toast.makeText(activity,"请先同意用户协议隐私协议！",Toast.LENGTH_SHORT).show();
            return;
        }

        // The installed check comes first. If the package exists but the target activity does not,
        // the ActivityNotFoundException below is caught and the user is asked to update.
        if (Util.isAppInstalled(activity, "com.mily.gamebox")) {
            try {
                Intent it = new Intent();
                it.putExtra("gid", ValnonorSDKAppService.gameid);
                it.setClassName("com.mily.gamebox", "com.mily.gamebox.ui.QuickLoginActivity");
                // The game id travels as the gid extra. The host activity receives the result in
                // onActivityResult under request code 9629.
                activity.startActivityForResult(it, 9629);

            } catch (ActivityNotFoundException e) {
                Logger.msg(e.getLocalizedMessage());
                Toast.makeText(activity, "请下载最新版本的盒子使用此功能", Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            // The agent id is appended to the query string as is, with no encoding.
            i.setData(Uri.parse("http://login.portal.example/cdcloud/welcome/box?ag=" + ValnonorSDKAppService.agentid));
            activity.startActivity(i);
        }

    }

}
