/*
 * A dialog that takes an old and a new password, plus the account name when opened with only a
 * context, checks that none is empty, then sends them to the server off the main thread. The
 * constructor that is used sets askAccount. onCreate reads it to show or hide the account field,
 * and sumbit reads it to take the account from that field or from ValnonorSDKAppService.userinfo.
 * When a reply arrives, its getB() text is toasted. Only a getA() of "1" runs the callback and
 * closes the dialog.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.Fragment.MyCencerFragment;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

/**
 * Changes the password of the logged-in account with the old and the new password; made with the
 * context alone (the login screen), it asks for the account too. On success it calls
 * tipsLinener.sure(), when one is given, and closes.
 */
public class ChangePasswordDialog extends AlertDialog {
    private EditText et_account;
    private EditText et_old_pwd;
    private EditText et_new_pwd;
    /**
     * Null when opened from the login screen, so a success there only closes the dialog.
     */
    private MyCencerFragment.TipsLinener tipsLinener;
    // 从登录页打开时无人登录，账号由玩家输入
    private boolean askAccount;

    public ChangePasswordDialog(Context context) {
        this(context, null);
        // Set after the delegating call, and onCreate runs later on show(), so it already sees
        // true; the two-argument constructor leaves it false.
        askAccount = true;
    }

    public ChangePasswordDialog(Context context, MyCencerFragment.TipsLinener tipsLinener) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.tipsLinener = tipsLinener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(getContext(), "layout", "change_password_dialog"));
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Padding on the decor view keeps a 30-pixel margin on each side, even though the window
        // spans the full width.
        getWindow().getDecorView().setPadding(30, 0, 30, 0);
        getWindow().setAttributes(attributes);
        et_account = (EditText) findViewById(MResource.getIdByName(getContext(), "id", "et_account"));
        // GONE rather than INVISIBLE, so the hidden account field takes no room in the layout.
        et_account.setVisibility(askAccount ? View.VISIBLE : View.GONE);
        et_old_pwd = (EditText) findViewById(MResource.getIdByName(getContext(), "id", "et_old_pwd"));
        et_new_pwd = (EditText) findViewById(MResource.getIdByName(getContext(), "id", "et_new_pwd"));
        TextView btn_cancel = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "btn_cancel"));
        TextView btn_in = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "btn_in"));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks go in field order and stop at the first empty one, so one tap shows at
                // most one toast; input made only of spaces passes.
                if (askAccount && et_account.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请输入账号", Toast.LENGTH_SHORT).show();
                } else if (et_old_pwd.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请输入原密码", Toast.LENGTH_SHORT).show();
                } else if (et_new_pwd.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
                } else {
                    sumbit();
                }
            }
        });
    }

    private void sumbit() {
        // All three values are read on the main thread before the task starts, because the views
        // belong to that thread; they are captured as finals for the anonymous task.
        final String account = askAccount ? et_account.getText().toString() : ValnonorSDKAppService.userinfo.username;
        final String oldPwd = et_old_pwd.getText().toString();
        final String newPwd = et_new_pwd.getText().toString();
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getContext()).changePassword(account, oldPwd, newPwd);
            }

            @Override
            protected void onPostExecute(ABCResult abcResult) {
                // A null reply is treated as a network failure, and the dialog stays open so the
                // player can try again.
                if (abcResult == null) {
                    Toast.makeText(getContext(), "网络错误，请稍后再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getContext(), abcResult.getB(), Toast.LENGTH_SHORT).show();
                // Any other code leaves the dialog open, with the server's message already shown.
                if (abcResult.getA().equals("1")) {
                    if (tipsLinener != null) {
                        tipsLinener.sure();
                    }
                    dismiss();
                }
            }
        }.execute();
    }
}
