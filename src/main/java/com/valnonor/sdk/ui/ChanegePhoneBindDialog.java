/*
 * Shows a full-width dialog that confirms a change of the bound phone with an SMS code. Requesting
 * a code sends kind "7" with an empty phone string, and submitting sends only the entered code
 * through ChangePhoneBind. Both calls run on AsyncTasks whose ABCResult is handled on the UI
 * thread. Status "1" starts a 60-second resend countdown or, after a submit, calls
 * tipsLinener.sure and dismisses the dialog; any other status shows the server message and a null
 * result is ignored.
 */
package com.valnonor.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.Fragment.MyCencerFragment;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.util.CountDownTimerUtils;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

public class ChanegePhoneBindDialog extends AlertDialog {
    private ImageView btn_cancel;
    private Button btn_get_identifycode;
    private TextView btn_in;
    private EditText et_yzm;
    private MyCencerFragment.TipsLinener tipsLinener;
    public ChanegePhoneBindDialog(Context context, MyCencerFragment.TipsLinener tipsLinener) {
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.tipsLinener = tipsLinener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, both here and in initview.
        setContentView(MResource.getIdByName(getContext(), "layout", "change_bind_phone_dialog"));
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Together with the 30 px decor padding this gives a full-width dialog with side margins.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(30, 0, 30, 0);
        getWindow().setAttributes(attributes);
        btn_cancel = (ImageView)findViewById(MResource.getIdByName(getContext(), "id", "btn_cancel"));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initview();
    }

    private void initview() {
        et_yzm = (EditText)findViewById(MResource.getIdByName(getContext(), "id", "et_yzm"));
        btn_get_identifycode =(Button)findViewById(MResource.getIdByName(getContext(), "id", "btn_get_identifycode"));
        btn_in = (TextView)findViewById(MResource.getIdByName(getContext(), "id", "btn_in"));
        btn_get_identifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no input to check before requesting, so each tap sends a new code
                // request.
                getyzm();
            }
        });
        btn_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(et_yzm.getText().toString().equals("")) {
                    Toast.makeText(getContext(), "请输入手机验证码", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    sumbit();
                }
            }
        });
    }
    private void getyzm()
    {
        new AsyncTask<Void,Void, ABCResult>(){
            @Override
            protected ABCResult doInBackground(Void... voids) {
                // No phone is entered in this dialog, so an empty string is sent with kind "7".
                return GetDataImpl.getInstance(getContext()).GetPhoneYzm("7","");
            }

            @Override
            protected void onPostExecute(ABCResult abcResult) {
                if(abcResult!=null)
                {
                    if(abcResult.getA().equals("1"))
                    {
                        // 60000 ms in 1000 ms steps drives the resend countdown on the code
                        // button.
                        new CountDownTimerUtils(getContext(),btn_get_identifycode,60000,1000).start();
                        Toast.makeText(getContext(),"获取成功请查收短信",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(getContext(),abcResult.getB(),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    private void sumbit() {
        new AsyncTask<Void,Void, ABCResult>(){
            @Override
            protected ABCResult doInBackground(Void... voids) {
                // Only the code is sent; no phone number is part of this request.
                return GetDataImpl.getInstance(getContext()).ChangePhoneBind(et_yzm.getText().toString());
            }

            @Override
            protected void onPostExecute(ABCResult abcResult) {
                if(abcResult!=null)
                {
                    // The server message is shown whichever status comes back.
                    Toast.makeText(getContext(),abcResult.getB(),Toast.LENGTH_SHORT).show();
                    if(abcResult.getA().equals("1"))
                    {
                       // The caller is told through sure before the dialog is dismissed.
                       tipsLinener.sure();
                        dismiss();
                    }
                }
            }
        }.execute();
    }
}
