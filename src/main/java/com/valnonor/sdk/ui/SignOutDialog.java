/*
 * Exit prompt with three actions. A guide view either messages an installed companion app or opens
 * a web page, an exit view recycles the SDK manager and ends the process, and a close icon
 * dismisses the dialog. The dialog is its own click listener and dispatches by comparing view ids.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ValnonorSDKManager;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

public class SignOutDialog extends AlertDialog implements View.OnClickListener{

    private Context context;
    private TextView sign_out_gonglue;
    private TextView sign_out_gameout;
    private ImageView sign_out_cancle;

    public SignOutDialog(Context context) {
        super(context);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater =LayoutInflater.from(context);
        View view = inflater.inflate(MResource.getIdByName(context, "layout", "dialog_sign_out"),null);
        setContentView(view);
        // init() must follow setContentView, since findViewById only searches the inflated
        // content.
        init();
    }

    public void init(){
        sign_out_gonglue = (TextView) findViewById(MResource.getIdByName(context, "id", "sign_out_gonglue"));
        sign_out_gameout = (TextView) findViewById(MResource.getIdByName(context, "id", "sign_out_gameout"));
        sign_out_cancle = (ImageView) findViewById(MResource.getIdByName(context, "id", "sign_out_cancle"));

        sign_out_cancle.setOnClickListener(this);
        sign_out_gameout.setOnClickListener(this);
        sign_out_gonglue.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        if (sign_out_gonglue.getId() == v.getId()){
            // If the package is installed, a Bundle with actionId "3", username, game id and flag
            // goes through Util.sendmessage. Otherwise the agent id is appended to a web address
            // and opened with ACTION_VIEW.
            if (Util.isAppInstalled(context, "com.mily.gamebox")){
                Bundle bundle = new Bundle();
                bundle.putString("actionId","3");
                bundle.putString("username", ValnonorSDKAppService.userinfo.username);
                bundle.putString("gid",ValnonorSDKAppService.gameid);
                bundle.putBoolean("flag",true);
                Util.sendmessage(getContext(),bundle);
            }else{
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                String url="http://api.sdkhost.example/cdcloud/welcome/box?ag="+ValnonorSDKAppService.agentid;
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }

        }
        if (sign_out_gameout.getId() == v.getId()){
            // recycle() runs first because System.exit(0) ends the whole process at once, so
            // nothing after it runs.
            ValnonorSDKManager.getInstance(context).recycle() ;
            System.exit(0);
        }
        if (sign_out_cancle.getId() ==v.getId()){
            // Only this view closes the dialog; the guide action leaves it showing.
            dismiss();
        }
    }
}
