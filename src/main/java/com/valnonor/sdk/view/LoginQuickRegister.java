/*
 * Builds the quick-registration screen and runs the registration request behind it. The
 * constructor inflates the layout and wires a password visibility toggle, an agreement checkbox,
 * two links that open agreement pages in FloatWebActivity, and a submit button. Submit checks
 * agreement, password and username in that order, disables itself and starts RegisterAsyTask,
 * which calls GetDataImpl.register off the main thread. On code 1 it reports a register event,
 * saves a screenshot of the window, and one second later passes the returned credentials to the
 * login listener; any other outcome re-enables the button and shows a toast.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.GameReportHelper;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 快速注册页面
 *
 */
public class LoginQuickRegister{
    /**
     * Root of the inflated layout; every findViewById in the constructor searches under it, and
     * getView hands it to the caller.
     */
    private View ContainerView;
    /**
     * The constructor sets this to true at the end of its password setup, so the false default is
     * never what the first tap sees.
     */
    private boolean is_pwdshow = false;
    private ImageView iv_pwdishow,iv_agree;
    private TextView tv_privacy,tv_user_aggrement;
    private EditText et_password,et_username;
    private TextView sumbit;
    private Activity activity;
    private LoginActivity.LoginLinener loginLinener;
    /**
     * Static, so the agreement choice is shared by every instance and survives rebuilding this
     * view for as long as the process lives.
     */
    private static boolean isAgree =false;
    /**
     * Created on the thread that runs the constructor; onPostExecute uses it to delay the login
     * call by 1000 ms.
     */
    private Handler handler;
    public LoginQuickRegister(final Activity activity, LoginActivity.LoginLinener loginLinener){
        this.activity = activity;
        this.loginLinener = loginLinener;
        ContainerView = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "login_quick_register"), null);
        //显示密码
        iv_pwdishow = (ImageView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "iv_pwdishow"));
        // et_password is assigned after this listener is set, but the listener only runs on a
        // click, after the constructor has finished.
        iv_pwdishow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(is_pwdshow){
                    is_pwdshow = false;
                    iv_pwdishow.setImageResource(MResource.getIdByName(activity, "drawable", "valnonor_eye_close"));
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etext = et_password.getText();
                    // Moves the cursor back to the end of the text after the input type is
                    // switched.
                    Selection.setSelection(etext, etext.length());
                }else{
                    iv_pwdishow.setImageResource(MResource.getIdByName(activity, "drawable", "valnonor_eye_open"));
                    is_pwdshow = true;
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etext = et_password.getText();
                    Selection.setSelection(etext, etext.length());
                }
            }
        });
        et_password = (EditText) ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_password"));
        // The field starts in visible-text mode with the open-eye icon, so the first tap on the
        // eye hides the password.
        iv_pwdishow.setImageResource(MResource.getIdByName(activity, "drawable", "valnonor_eye_open"));
        is_pwdshow = true;
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        Editable etext = et_password.getText();
        Selection.setSelection(etext, etext.length());
        //用户名
        et_username = (EditText) ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_username"));
        //提交
        sumbit = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "sumbit"));
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first failing check shows its toast and returns, so only one message appears
                // per tap.
                if (!isAgree){
                    Toast.makeText(activity,"请先同意用户协议",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only an empty string is rejected; text made of spaces passes here.
                if(et_password.getText().toString().equals("")){
                    Toast.makeText(activity,"请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(et_username.getText().toString().equals("")){
                    Toast.makeText(activity,"请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Blocks a second submission while the request runs; onPostExecute re-enables it
                // only on failure, so after success it stays disabled.
                sumbit.setClickable(false);
                new RegisterAsyTask().execute();
            }
        });
        //用户协议点击同意
        iv_agree = (ImageView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "iv_agree"));
        // Picks the icon from the static flag, so a new instance shows the choice made on an
        // earlier one.
        iv_agree.setImageResource(MResource.getIdByName(activity, "drawable", isAgree ? "valnonor_crossout" : "valnonor_corner_square"));
        iv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAgree){
                    isAgree=false;
                    iv_agree.setImageResource(MResource.getIdByName(activity, "drawable", "valnonor_corner_square"));

                }else {
                    isAgree=true;
                    iv_agree.setImageResource(MResource.getIdByName(activity, "drawable", "valnonor_crossout"));
                }
            }
        });
        //用户协议
        tv_user_aggrement = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "tv_user_aggrement"));
        tv_user_aggrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FloatWebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "http://sdk.example/sdkapiv3/Agreement/xieyi");
                activity.startActivity(intent);

            }
        });
        //隐私协议
        tv_privacy = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "tv_privacy"));
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FloatWebActivity.class);
                intent.putExtra("title", "隐私协议");
                intent.putExtra("url", "http://sdk.example/sdkapiv3/user/yinsi");
                activity.startActivity(intent);

            }
        });

        handler = new Handler();

    }
    /**
     * 截屏并保存至SD卡
     */
    public  boolean shotScreen(Activity activity){
        File fileDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "示例游戏帐号注册截图");
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        String fileName = "示例游戏帐号注册截图";
        SharedPreferences quicklogin = activity.getSharedPreferences("quicklogin", Activity.MODE_PRIVATE);
        int saveImage = quicklogin.getInt("saveImage", 0);
        saveImage++;
        SharedPreferences.Editor editor = quicklogin.edit();
        editor.putInt("saveImage", saveImage);
        // commit writes synchronously, so the new counter is stored before the file name is built
        // from it.
        editor.commit();
        fileName = fileName + saveImage + ".png";
        File myCaptureFile = new File(fileDir, fileName);
        View decorview = activity.getWindow().getDecorView();
        // Enables and fills the drawing cache of the decor view so getDrawingCache returns a
        // bitmap of the whole window.
        decorview.setDrawingCacheEnabled(true);
        decorview.buildDrawingCache();

        //decorview为要截取的视图
        Bitmap bitmap = decorview.getDrawingCache();

        boolean saved = false;
        try (FileOutputStream fos = new FileOutputStream(myCaptureFile)) {

            // PNG is lossless, so the quality value 80 has no effect on the output.
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(myCaptureFile);
            // Asks the media scanner to index the file so it shows up in the gallery; this is sent
            // whether or not compress succeeded.
            activity.getApplicationContext().sendBroadcast(
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (saved){
                Toast.makeText(activity,"截屏成功,图片保存在相册中",Toast.LENGTH_SHORT).show();
                return true;
            }else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public View getView(){ return ContainerView;}
    /**
     * Pre-fills the username field; the password field is left as the user typed it.
     */
    public void setUsername(String name){
        et_username.setText(name);
    }

    /**
     * 注册异步任务
     */
    private class RegisterAsyTask extends AsyncTask<Void,Void,ResultCode> {
        @Override
        protected ResultCode doInBackground(Void... params) {
            return GetDataImpl.getInstance(activity).register(et_username.getText().toString(), et_password.getText().toString());
        }

        @Override
        protected void onPostExecute(final ResultCode result) {
            super.onPostExecute(result);

            if(result != null){
                // Code 1 is the only success path; any other code is treated as failure and its
                // msg is shown.
                if(result.code == 1){
                    Map<String,String> property = new HashMap<>();
                    property.put("userid",result.username);
                    GameReportHelper.onEventRegister("phoneregister", true);
                    // Runs synchronously, so the window is captured while it still shows the
                    // entered account and password, before the login call below.
                    shotScreen(activity);
                    // The login listener gets the username and password from the server result,
                    // not from the text fields, 1000 ms after the result arrives.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginLinener.SumbitLogin(result.username,result.password);
                        }
                    },1000);

                }else {
                    sumbit.setClickable(true);
                    // Falls back to a fixed message when the server gave no msg.
                    Toast.makeText(activity, (result.msg != null ? result.msg : "参数错误"), Toast.LENGTH_SHORT).show();
                }

            }else{
                // A null result means the request produced nothing; the button is re-enabled so
                // the user can retry.
                sumbit.setClickable(true);
                String msg = (result != null ? result.msg : "服务器内部错误，请您联系客服");
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
