/*
 * Dialog with two modes chosen by type: type 1 shows the account and password with three buttons,
 * any other value shows a notice text with a close icon and an enter button. Both panels sit in
 * one layout and onCreate hides the one not used. Button taps go to a ClickListenerInterface,
 * which setClicklistener must supply before the first tap, since the click handler calls it
 * without a null check.
 */
package com.valnonor.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

public class RegisterDialog extends AlertDialog {
    private Context context;
    /**
     * In type 1 this is shown as the account; in the other mode it becomes the whole notice text.
     */
    private String count;
    private String pwd;
    private RelativeLayout dialog_rl_notice,dialog_rl_binding;
    private ClickListenerInterface clickListenerInterface ;
    private int type = 1;// 1绑定，其他为提示
    /**
     * In type 1 the bind, "nolonger" and ignore buttons call doBind, doConfirm and doCancel; in
     * the other mode both controls call doCancel.
     */
    public interface ClickListenerInterface {
        public void doCancel();
        public void  doConfirm();
        public void doBind();
    }
    /**
     * Only stores the values; the view is built in onCreate, which runs when the dialog is first
     * shown.
     */
    protected RegisterDialog(Context context,String count,String pwd,int type) {
        super(context);
        this.context = context;
        this.count = count;
        this.pwd=pwd;
        this.type = type;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(MResource.getIdByName(context, "layout", "valnonor_register_dialog"), null);
        setContentView(view);
        dialog_rl_notice = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "dialog_rl_notice"));
        dialog_rl_binding = (RelativeLayout) view.findViewById(MResource.getIdByName(context, "id", "dialog_rl_binding"));
        // Type is read here and again on each click, so it must not change between creation and
        // dismissal.
        if (type == 1){
            dialog_rl_binding.setVisibility(View.VISIBLE);
            dialog_rl_notice.setVisibility(View.GONE);
            TextView tv_count = (TextView) view.findViewById(MResource.getIdByName(context, "id", "dialog_tv_count"));
            TextView tv_pwd = (TextView) view.findViewById(MResource.getIdByName(context, "id", "dialog_tv_pwd"));
            Button btn_nolonger = (Button) view.findViewById(MResource.getIdByName(context, "id", "dialog_btn_nolonger"));
            Button btn_ignore = (Button) view.findViewById(MResource.getIdByName(context, "id", "dialog_btn_ignore"));
            Button btn_bind = (Button) view.findViewById(MResource.getIdByName(context, "id", "dialog_btn_bind"));
            tv_count.setText("账号："+count);
            tv_pwd.setText("密码："+pwd);
            // A fresh listener per button is harmless because it keeps no state and tells buttons
            // apart by id.
            btn_nolonger.setOnClickListener(new clickListener());
            btn_ignore.setOnClickListener(new clickListener());
            btn_bind.setOnClickListener(new clickListener());
        }else {
            dialog_rl_binding.setVisibility(View.GONE);
            dialog_rl_notice.setVisibility(View.VISIBLE);
            TextView dialog_tv_text2 = (TextView) view.findViewById(MResource.getIdByName(context, "id", "dialog_tv_text2"));
            dialog_tv_text2.setText(count);
            ImageView iv_close = (ImageView) view.findViewById(MResource.getIdByName(context, "id", "dialog_xx"));
            iv_close.setOnClickListener(new clickListener());
            Button btn_enter = (Button) view.findViewById(MResource.getIdByName(context, "id", "dialog_btn_enter"));
            btn_enter.setOnClickListener(new clickListener());
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each branch looks the id up by name on every click and compares it with the tapped
            // view's id.
            int id = v.getId();
            if (type == 1){//绑定
                if (id == MResource.getIdByName(context, "id", "dialog_btn_bind")){
                    clickListenerInterface.doBind();
                }
                if (id == MResource.getIdByName(context, "id", "dialog_btn_nolonger")) {
                    clickListenerInterface.doConfirm();
                }
                if (id == MResource.getIdByName(context, "id", "dialog_btn_ignore")) {
                    clickListenerInterface.doCancel();
                }
            }else {
                // Closing and confirming the notice lead to the same callback; doConfirm and
                // doBind are never called in this mode.
                if (id == MResource.getIdByName(context, "id", "dialog_xx")) {
                    clickListenerInterface.doCancel();
                }
                if (id == MResource.getIdByName(context, "id", "dialog_btn_enter")) {
                    clickListenerInterface.doCancel();
                }
            }
        }
    }
}
