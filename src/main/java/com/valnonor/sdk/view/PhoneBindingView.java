/*
 * Form view for binding a phone number to an account, built on BaseView. The constructor inflates
 * the layout and registers this object as the click listener of six views; onClick then dispatches
 * by view id. The verify-code button checks that the phone field has 11 characters and calls
 * getyzm, which on success starts a 60-second countdown on that button. The bind button validates
 * all fields, shows a progress dialog and calls bindPhone, whose result closes the host activity
 * on success.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.util.CountDownTimerUtils;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.regex.Pattern;

/*
 * 手机绑定跳转页面
 */
public class PhoneBindingView extends BaseView{
    /**
     * Host activity used for resources, toasts and the progress dialog; it is finished after a
     * successful bind.
     */
    public Activity acontext;    //上下文
    private EditText et_username, et_pwd, et_yzm;
    private ImageView iv_pwdisshow;
    private Button btn_game_in, btn_get_identifycode;
    private boolean is_pwdshow = false;
    /**
     * Static, so the listener passed to the most recent constructor call replaces any earlier one
     * for every instance.
     */
    private static OnLoginListener loginListener;

    public PhoneBindingView(Activity context, OnLoginListener loginListener) {
        acontext = context;
        inflater = (LayoutInflater) acontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PhoneBindingView.loginListener = loginListener;
        content_view = inflater.inflate(MResource.getIdByName(acontext, "layout", "valnonor_phonebinding"), null);
        et_username = (EditText) content_view.findViewById(MResource.getIdByName(acontext, "id", "et_username"));
        et_pwd = (EditText) content_view.findViewById(MResource.getIdByName(acontext, "id", "et_pwd"));
        et_yzm = (EditText) content_view.findViewById(MResource.getIdByName(acontext, "id", "et_yzm"));
        iv_pwdisshow = (ImageView) content_view.findViewById(MResource.getIdByName(acontext, "id", "iv_pwdishow"));
        btn_game_in = (Button) content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_game_in"));
        btn_get_identifycode = (Button) content_view.findViewById(MResource.getIdByName(acontext, "id", "btn_get_identifycode"));
        // Taps on the three text fields also reach onClick, but none of its branches match their
        // ids, so nothing happens.
        et_username.setOnClickListener(this);
        et_yzm.setOnClickListener(this);
        et_pwd.setOnClickListener(this);
        iv_pwdisshow.setOnClickListener(this);
        btn_game_in.setOnClickListener(this);
        btn_get_identifycode.setOnClickListener(this);
    }

    @Override
    public View getContentView() {
        return content_view;
    }

    @Override
    public void onClick(View v) {
        // The bind button is matched through a resource id lookup, while the other two branches
        // compare against the stored view's getId().
        if (v.getId() == MResource.getIdByName(acontext,"id", "btn_game_in")) {
            String account = et_username.getText().toString().trim();
            String pwd = et_pwd.getText().toString().trim();
            // Matches a single Han character in the basic CJK block; find() makes any such
            // character anywhere in the text fail the check.
            Pattern p_chinese = Pattern.compile("[\u4e00-\u9fa5]"); //汉字
            // Checks run in a fixed order: phone, code, password, then lengths. For example,
            // account "12345" passes the empty checks and fails the length check below.
            if (TextUtils.isEmpty(account)) {
                Toast.makeText(acontext, "请输入手机号", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(et_yzm.getText().toString().trim())) {
                Toast.makeText(acontext, "请输入验证码", Toast.LENGTH_SHORT).show();
                return;
            } else if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(acontext, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }else if (account.length()<6||account.length()>12||p_chinese.matcher(account).find()){
                Toast.makeText(acontext, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                return;
            } else if(pwd.length()<6||pwd.length()>12||p_chinese.matcher(pwd).find()){
                Toast.makeText(acontext, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
                return;
            }else {
                // The dialog stays up until bindPhone's onPostExecute dismisses it.
                DialogUtil.showDialog(acontext, "正在绑定手机号...");
                bindPhone(et_yzm.getText().toString().trim(), account, pwd);
            }




        }
        // Runs after the bind branch without else, but a view has one id, so only one branch acts
        // per click.
        if (iv_pwdisshow != null && v.getId() == iv_pwdisshow.getId()) {
            if (is_pwdshow) {
                is_pwdshow = false;
                iv_pwdisshow.setImageResource(MResource.getIdByName(acontext, "drawable", "valnonor_eye_close"));
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                Editable etext = et_pwd.getText();
                Selection.setSelection(etext, etext.length());
            } else {
                iv_pwdisshow.setImageResource(MResource.getIdByName(acontext, "drawable", "valnonor_eye_open"));
                is_pwdshow = true;
                et_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                Editable etext = et_pwd.getText();
                Selection.setSelection(etext, etext.length());
            }
        }
        if (btn_get_identifycode != null && v.getId() == btn_get_identifycode.getId()) {
            // Requires exactly 11 characters of the untrimmed text; the characters themselves are
            // not checked to be digits.
            if (et_username.getText()==null || et_username.getText().toString().length() !=11){
                Toast.makeText(acontext, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
                return;
            }
            getyzm(et_username.getText().toString());

        }

    }

    /**
     * Requests a verification code for the phone, passing "4" as the first argument to
     * GetPhoneYzm.
     */
    private void getyzm(final String phone) {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(acontext).GetPhoneYzm("4", phone);
            }

            @Override
            protected void onPostExecute(ABCResult abcResult) {
                // getA() must equal "1" for success; the countdown keeps the code button from
                // starting another request while it runs.
                if (abcResult != null && abcResult.getA().equals("1")) {
                    // 60000 ms in total with a 1000 ms tick, that is 60 ticks of one second.
                    new CountDownTimerUtils(acontext, btn_get_identifycode, 60000, 1000).start();
                    Toast.makeText(acontext, "获取成功请查收短信", Toast.LENGTH_SHORT).show();
                } else if (abcResult != null) {
                    Toast.makeText(acontext, abcResult.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Sends code, phone and password to BindPhone in the background and handles the result on the
     * main thread.
     */
    private void bindPhone(final String code, final String phone, final String password) {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(acontext).BindPhone(code, phone, password);
            }

            @Override
            protected void onPostExecute(ABCResult abcResult) {
                // The dialog is dismissed first, whatever the result, so a null result still
                // clears it.
                DialogUtil.dismissDialog();
                if (abcResult != null) {
                    Toast.makeText(acontext, abcResult.getB(), Toast.LENGTH_SHORT).show();
                    // The getB() toast appears in both cases, but only "1" closes the activity;
                    // otherwise the form stays open for another try.
                    if (abcResult.getA().equals("1")) {
                        acontext.finish();
                    }
                }
            }
        }.execute();
    }

}
