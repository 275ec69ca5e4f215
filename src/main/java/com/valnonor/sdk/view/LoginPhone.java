/*
 * Builds the phone-number login screen and runs the login flow that starts from it. The
 * constructor inflates a layout and wires the agreement toggle, two agreement links, the code
 * request and the submit button. Submitting calls the phone login in the background. On success it
 * saves the returned token, records the user in the login history and fills the shared login state
 * on ValnonorSDKAppService, then may show a real-name dialog. After that, getNoticeBoard either
 * shows a notice or finishes the activity and starts TrumpetActivity, and it depends on the
 * username and server id that the login step stored first.
 */
package com.valnonor.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.GameReportHelper;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.db.UserLoginInfoDao;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.ValnonorUserInfo;
import com.valnonor.sdk.floatwindow.FloatWebActivity;
import com.valnonor.sdk.ui.LoginActivity;
import com.valnonor.sdk.ui.NoticeBoardFragment;
import com.valnonor.sdk.ui.RealNameDialog;
import com.valnonor.sdk.ui.TrumpetActivity;
import com.valnonor.sdk.util.CountDownTimerUtils;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.SaveUserInfoManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhone {
    /**
     * Root of the inflated layout, returned by getView; every view field below is looked up inside
     * it.
     */
    private View ContainerView;
    private Button btn_get_identifycode;
    private EditText et_yzm;
    private EditText et_phone;

    private ValnonorUserInfo userInfo;
    /**
     * Static, so the choice is shared by every instance in the process: after a user ticks it, a
     * LoginPhone built later starts ticked (see the setSelected call below). It starts false.
     */
    private static boolean isAgree = false;
    private ImageView iv_agree;
    private TextView tv_user_aggrement;
    private TextView tv_privacy;
    private TextView sumbit;
    /**
     * Used to inflate, show toasts, open activities and read preferences, and is finished when the
     * flow hands over to TrumpetActivity.
     */
    private FragmentActivity activity;

    /**
     * All listeners are wired before initData runs, but clicks can only arrive after the
     * constructor returns, so userInfo is always ready by the time a submit can happen.
     */
    public LoginPhone(final FragmentActivity activity) {
        this.activity = activity;
        // Layout and view ids are resolved by name at run time through MResource. The null parent
        // means the root's XML layout params are ignored until a caller attaches the view.
        ContainerView = activity.getLayoutInflater().inflate(
                MResource.getIdByName(activity, "layout", "login_phone"), null);
        btn_get_identifycode = (Button) ContainerView.findViewById(MResource.getIdByName(activity, "id", "btn_get_identifycode"));
        et_yzm = (EditText) ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_yzm"));
        et_phone = (EditText) ContainerView.findViewById(MResource.getIdByName(activity, "id", "et_phone"));
        sumbit = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "sumbit"));
        sumbit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: agreement, then code, then phone. With the box
                // ticked and both fields empty, the user sees the code message, not the phone
                // message.
                if (!isAgree) {
                    Toast.makeText(activity, "请先同意用户协议隐私协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only fully empty text is rejected; a field holding just spaces passes and is
                // sent as typed.
                if (et_yzm.getText().toString().equals("")) {
                    Toast.makeText(activity, "请输入手机的验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_phone.getText().toString().equals("")) {
                    Toast.makeText(activity, "请填写手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                SumbitLogin();


            }
        });
        btn_get_identifycode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only check before a code is requested is that the phone field is not empty;
                // its format is left to the server.
                if (et_phone.getText().toString().equals("")) {
                    Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                getyzm();
            }
        });

        iv_agree = (ImageView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "iv_agree"));
        // Shows the shared static flag in the toggle, so a rebuilt screen matches the last choice.
        iv_agree.setSelected(isAgree);
        iv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the static flag also changes what any other instance sees on its next
                // submit.
                isAgree = !isAgree;
                iv_agree.setSelected(isAgree);
            }
        });
        tv_user_aggrement = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "tv_user_aggrement"));
        tv_user_aggrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both links open FloatWebActivity and pass the page through the "title" and "url"
                // extras.
                Intent intent = new Intent(activity, FloatWebActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "http://sdk.example/sdkapiv3/Agreement/xieyi");
                activity.startActivity(intent);
            }
        });
        tv_privacy = (TextView) ContainerView.findViewById(MResource.getIdByName(activity, "id", "tv_privacy"));
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, FloatWebActivity.class);
                intent.putExtra("title", "隐私协议");
                intent.putExtra("url", "http://sdk.example/sdkapiv3/user/yinsi");
                activity.startActivity(intent);
            }
        });

        initData();
    }

    /**
     * The caller places this view in its own layout; this object keeps handling the view's clicks
     * afterwards.
     */
    public View getView() {
        return ContainerView;
    }


    /**
     * Prefills the device fields of userInfo. The object becomes the shared userinfo only after a
     * successful login. The saved "imei" value wins when it is non-empty, otherwise the device
     * manager's value is used.
     */
    private void initData() {
        userInfo = new ValnonorUserInfo();
        userInfo.imeil = SaveUserInfoManager.getInstance(activity).get("imei").equals("") ?
                ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(activity).get("imei");
        userInfo.deviceinfo = ValnonorSDKAppService.dm.deviceinfo;
        userInfo.agent = ValnonorSDKAppService.agentid;
    }

    /**
     * 提交信息
     */
    private void SumbitLogin() {
        // The login request sends the phone, the code, the fixed argument "2" and the app's game,
        // agent, app and device identifiers, then handles the result on the UI thread.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {

                return GetDataImpl.getInstance(activity).LoginPhone(et_phone.getText().toString(), "2", ValnonorSDKAppService.gameid, ValnonorSDKAppService.dm.imeil
                        , ValnonorSDKAppService.agentid, ValnonorSDKAppService.appid, ValnonorSDKAppService.dm.deviceinfo, et_yzm.getText().toString());
            }

            @Override
            protected void onPostExecute(final ResultCode resultCode) {
                super.onPostExecute(resultCode);
                // Only a non-null result with code 1 counts as success; a null result or any other
                // code goes to the error branch.
                if (resultCode != null && resultCode.code == 1) {
                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("userid", resultCode.username);
                    HashMap<String, String> properties1 = new HashMap<>();
                    properties1.put("userid", resultCode.username);
                    // Reports a registration event named "phoneregister" with success set to true.
                    GameReportHelper.onEventRegister("phoneregister",true);
                    // The token is kept in the "tr_quick" preferences under "tk". commit writes
                    // synchronously, so it is stored before the steps below run.
                    SharedPreferences sp = activity.getSharedPreferences("tr_quick", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("tk", resultCode.tk);
                    editor.commit();

                    // Both branches leave the name saved once with an empty second value. An
                    // existing entry is deleted first, so a returning user does not get a
                    // duplicate row.
                    if (!UserLoginInfoDao.getInstance(activity).findUserLoginInfoByName(resultCode.username)) {
                        UserLoginInfoDao.getInstance(activity).saveUserLoginInfo(resultCode.username, "");
                    } else {
                        UserLoginInfoDao.getInstance(activity).deleteUserLoginByName(resultCode.username);
                        UserLoginInfoDao.getInstance(activity).saveUserLoginInfo(resultCode.username, "");
                    }
                    // This instance's userInfo becomes the shared record. Its username is then
                    // set, because the real-name request and getNoticeBoard read it from there.
                    ValnonorSDKAppService.userinfo = userInfo;
                    ValnonorSDKAppService.userinfo.username = resultCode.username;
                    ValnonorSDKAppService.serverid = resultCode.severid;
                    // nrz and frz must be integer strings, because Integer.valueOf throws on
                    // anything else.
                    ValnonorSDKAppService.RealNameType = Integer.valueOf(resultCode.nrz);
                    ValnonorSDKAppService.RealNameDialogType = Integer.valueOf(resultCode.frz);

                    // timeend changes only when nrz is "2"; for any other nrz it keeps whatever
                    // value it held before.
                    if (resultCode.nrz.equals("2")) {
                        ValnonorSDKAppService.timeend = Double.valueOf(resultCode.lmit);
                    }
                    // The dialog appears only for nrz "0" together with rz "1". For example, nrz
                    // "2" skips it after setting timeend, and nrz "0" with rz "0" goes straight to
                    // the notice step.
                    if (resultCode.nrz.equals("0") && (resultCode.rz.equals("1"))) {
                        final RealNameDialog realNameDialog = new RealNameDialog(activity);
                        realNameDialog.setCanceledOnTouchOutside(false);
                        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the
                        // input method, so its text fields can take typed input.
                        realNameDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        realNameDialog.setView(new EditText(activity));
                        // With cancel and outside-touch both disabled, only doCancel or a
                        // successful doBind closes the dialog.
                        realNameDialog.setCancelable(false);
                        realNameDialog.show();

                        realNameDialog.setClicklistener(new RealNameDialog.ClickListenerInterface() {
                            @Override
                            public void doCancel() {
                                // Skipping verification goes on to the notice step with the
                                // login's real-name values unchanged.
                                realNameDialog.dismiss();

                                getNoticeBoard();
                            }

                            @Override
                            public void doBind(final String username, final String id) {
                                // An empty name is reported before an empty id; in either case the
                                // dialog stays open for another try.
                                if (username.equals("")) {
                                    Toast.makeText(activity, "请填写真实姓名", Toast.LENGTH_LONG).show();
                                    return;
                                }

                                if (id.equals("")) {
                                    Toast.makeText(activity, "请填写身份证号", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                new AsyncTask<Void, Void, ResultCode>() {
                                    @Override
                                    protected ResultCode doInBackground(Void... voids) {
                                        // Packs the shared username, the entered name, the entered
                                        // id and the game id under the keys the identify call
                                        // reads. If put throws, the partly filled object is still
                                        // sent.
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("i", ValnonorSDKAppService.userinfo.username);
                                            jsonObject.put("r", username);
                                            jsonObject.put("id", id);
                                            jsonObject.put("g", ValnonorSDKAppService.gameid);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        return GetDataImpl.getInstance(activity).identify(jsonObject.toString());
                                    }

                                    @Override
                                    protected void onPostExecute(ResultCode identifytype) {
                                        super.onPostExecute(identifytype);
                                        // On success the verification result replaces the login
                                        // values. Unlike the login path, timeend is set
                                        // unconditionally here. On failure the server's data text,
                                        // or with no response a fixed message, is shown and the
                                        // dialog stays open.
                                        if (identifytype != null && identifytype.code == 1) {
                                            ValnonorSDKAppService.RealNameType = Integer.valueOf(identifytype.nrz);
                                            ValnonorSDKAppService.RealNameDialogType = Integer.valueOf(identifytype.frz);

                                            ValnonorSDKAppService.timeend = Double.valueOf(identifytype.lmit);
                                            realNameDialog.dismiss();
                                            getNoticeBoard();

                                        } else {
                                            Toast.makeText(activity, identifytype != null ? identifytype.data + "" : "服务器内部错误，请您联系客服", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                }.execute();
                            }
                        });
                    } else {
                        getNoticeBoard();
                    }

                } else {
                    // A null result is reported with code 0 and a fixed message. The listener is
                    // told first, then the toast is shown, and the screen stays open for a retry.
                    // LoginActivity.loginlistener must already be set.
                    int code = resultCode != null ? resultCode.code : 0;
                    String msg = resultCode != null ? resultCode.msg : "服务器内部错误，请您联系客服";
                    LoginErrorMsg e = new LoginErrorMsg(code, msg);
                    LoginActivity.loginlistener.loginError(e);
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * The last step of a successful login. Every outcome except a status-1 notice finishes the
     * activity and starts TrumpetActivity at once. A status-1 notice waits until the user
     * dismisses it.
     */
    private void getNoticeBoard() {
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("c", ValnonorSDKAppService.gameid);
                    jsonObject.put("b", ValnonorSDKAppService.agentid);
                    jsonObject.put("z", ValnonorSDKAppService.userinfo.username);
                    jsonObject.put("sid", ValnonorSDKAppService.serverid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return GetDataImpl.getInstance(activity).getNoticeBoard(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(final ResultCode resultCode) {
                super.onPostExecute(resultCode);
                if (resultCode != null && resultCode.code == 1) {
                    try {
                        // A "content" value of the text null means there is no notice, so the flow
                        // skips straight to handing over.
                        final JSONObject jsonObject = new JSONObject(resultCode.data);
                        if (jsonObject.getString("content").equals("null")) {

                            activity.finish();
                            TrumpetActivity.setListener(LoginActivity.loginlistener);
                            TrumpetActivity.startSelf(activity);
                        } else {
                            String content = jsonObject.getString("content");
                            // Only status 1 shows the notice; any other status hands over without
                            // showing it. A missing key throws and lands in the catch below.
                            if (jsonObject.getInt("status") == 1) {
                                final NoticeBoardFragment noticeBoardFragment = new NoticeBoardFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("content", content);
                                noticeBoardFragment.setArguments(bundle);
                                // The fragment is tagged with its class name in the support
                                // fragment manager.
                                noticeBoardFragment.show(activity.getSupportFragmentManager(),
                                        NoticeBoardFragment.class.getName());

                                // The listener is set right after show. The show transaction
                                // commits asynchronously, so the listener is in place before the
                                // user can tap anything.
                                noticeBoardFragment
                                        .setClicklistener(new NoticeBoardFragment.ClickListenerInterface() {
                                            @Override
                                            public void doCancel() {
                                                noticeBoardFragment.dismiss();

                                                // Dismissing the notice reports it back by its id,
                                                // then hands over whatever the reply is.
                                                new AsyncTask<Void, Void, ResultCode>() {
                                                    @Override
                                                    protected ResultCode doInBackground(Void... voids) {

                                                        JSONObject object = new JSONObject();
                                                        try {
                                                            object.put("c", ValnonorSDKAppService.gameid);
                                                            object.put("b", ValnonorSDKAppService.agentid);
                                                            object.put("z", ValnonorSDKAppService.userinfo.username);
                                                            // Reads "id" from the notice JSON captured above. If
                                                            // it is missing, the JSONException is caught and the
                                                            // request goes out without "tt".
                                                            object.put("tt", jsonObject.getString("id"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                        return GetDataImpl.getInstance(activity)
                                                                .getNoticeBoardMsgChange(object.toString());
                                                    }

                                                    @Override
                                                    protected void onPostExecute(ResultCode resultCode) {
                                                        super.onPostExecute(resultCode);
                                                        // The result is not checked, so a failed or null
                                                        // reply still finishes the activity and continues.
                                                        activity.finish();
                                                        TrumpetActivity.setListener(LoginActivity.loginlistener);
                                                        TrumpetActivity.startSelf(activity);
                                                    }
                                                }.execute();
                                            }
                                        });
                            } else {
                                // finish only schedules teardown, so the activity is still usable
                                // as the context for startSelf on the next line.
                                activity.finish();
                                TrumpetActivity.setListener(LoginActivity.loginlistener);
                                TrumpetActivity.startSelf(activity);
                            }
                        }
                    } catch (Exception e) {
                        // Unreadable notice data skips the notice, as a failed request does.
                        activity.finish();
                        TrumpetActivity.setListener(LoginActivity.loginlistener);
                        TrumpetActivity.startSelf(activity);
                    }
                } else {
                    activity.finish();
                    TrumpetActivity.setListener(LoginActivity.loginlistener);
                    TrumpetActivity.startSelf(activity);
                }
            }
        }.execute();
    }

    /**
     * Requests an SMS code for the entered phone with the fixed argument "8". A result whose A
     * value is "1" counts as success.
     */
    private void getyzm() {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(activity)
                        .GetLoginPhoneYzm("8", et_phone.getText().toString());
            }

            @Override
            protected void onPostExecute(ABCResult abcResult) {
                if (abcResult != null && abcResult.getA().equals("1")) {
                    // 60000 ms total with 1000 ms ticks gives sixty one-second steps on the code
                    // button.
                    new CountDownTimerUtils(activity, btn_get_identifycode, 60000, 1000).start();
                    Toast.makeText(activity, "获取成功请查收短信", Toast.LENGTH_SHORT).show();
                } else if (abcResult != null) {
                    // A failure shows the server's B text. A null result falls through both
                    // branches and shows nothing.
                    Toast.makeText(activity, abcResult.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
