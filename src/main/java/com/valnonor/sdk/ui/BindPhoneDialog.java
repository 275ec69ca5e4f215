/*
 * Shows a full-width dialog that binds a phone number to the account. The user enters a phone,
 * requests an SMS code, then submits code and phone, and each request runs on an AsyncTask. Its
 * ABCResult, with the status in getA and the message in getB, is handled on the UI thread. Status
 * "1" either starts a 60-second resend countdown on the code button or, after a submit, calls
 * tipsLinener.sure and closes the dialog; a null result is ignored.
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

public class BindPhoneDialog extends AlertDialog {
    private ImageView btn_cancel;
    private EditText et_phone;
    private EditText et_yzm;
    private Button btn_get_identifycode;
    private TextView btn_in;
    private MyCencerFragment.TipsLinener tipsLinener;
    public BindPhoneDialog(Context context, MyCencerFragment.TipsLinener tipsLinener) {
        // The theme is looked up by name as the "customDialog" style through MResource.
        super(context, MResource.getIdByName(context, "style", "customDialog"));
        this.tipsLinener = tipsLinener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below and in initView.
        setContentView(MResource.getIdByName(getContext(), "layout", "bind_phone_dialog"));
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // MATCH_PARENT width combined with 30 px decor padding leaves a margin on each side, and
        // setAttributes applies the width.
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
        initView();
    }

    private void initView() {
        et_phone = (EditText)findViewById(MResource.getIdByName(getContext(), "id", "et_phone"));
        et_yzm = (EditText)findViewById(MResource.getIdByName(getContext(), "id", "et_yzm"));
        btn_get_identifycode = (Button)findViewById(MResource.getIdByName(getContext(), "id", "btn_get_identifycode"));
        btn_in = (TextView)findViewById(MResource.getIdByName(getContext(), "id", "btn_in"));
        btn_get_identifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; the number's format is not checked here.
                if(et_phone.getText().toString().equals(""))
                {
                    Toast.makeText(getContext(),"请输入手机号",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    getyzm();
                }
            }
        });
        btn_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The code is checked before the phone, so with both empty the user is asked for
                 // the code first.
                 if(et_yzm.getText().toString().equals(""))
                {
                    Toast.makeText(getContext(),"请输入手机的验证码",Toast.LENGTH_SHORT).show();
                }
                 else if(et_phone.getText().toString().equals(""))
                 {
                     Toast.makeText(getContext(),"请填写手机号",Toast.LENGTH_SHORT).show();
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
            protected ABCResult doInBackground(Void... params) {
                // "4" is passed as the request kind, and the phone text is read when the task runs
                // rather than at the click.
                return GetDataImpl.getInstance(getContext()).GetPhoneYzm("4",et_phone.getText().toString());
            }
            @Override
            protected void onPostExecute(ABCResult abcResult) {
               if(abcResult!=null)
               {
                   if(abcResult.getA().equals("1"))
                   {
                       // 60000 ms in total with 1000 ms ticks drives the resend countdown on the
                       // code button.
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
                // The code and phone are sent with null as the third argument.
                return GetDataImpl.getInstance(getContext()).BindPhone(et_yzm.getText().toString(),et_phone.getText().toString(),null);
            }

            @Override
            protected void onPostExecute(ABCResult abcResult) {
                if(abcResult!=null)
                {
                    // The server message is shown for success and failure alike.
                    Toast.makeText(getContext(),abcResult.getB(),Toast.LENGTH_SHORT).show();
                    if(abcResult.getA().equals("1"))
                    {
                        tipsLinener.sure();
                        dismiss();
                    }
                }
            }
        }.execute();
    }
}
