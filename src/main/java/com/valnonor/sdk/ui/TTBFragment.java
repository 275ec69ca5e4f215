/*
 * Pays a game order from the balance cached as ValnonorSDKAppService.ttb, either through pay() or
 * through a pay tap handled in onClick. Both send GetDataImpl.chargeTTB on a background thread
 * while a progress dialog is shown. Order data comes from the hosting activity's intent in
 * setContext, and setdata can set the item id and amount. Each charge reports to
 * ChargeActivity.paymentListener, sets ChargeView.ischarge, starts ValnonorSDKAppService with a
 * login_success extra and finishes the activity. The refresh view reloads the cached balance, with
 * at most one request per three-second window.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.GameReportHelper;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.PaymentCallbackInfo;
import com.valnonor.sdk.domain.PaymentErrorMsg;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.sdk.view.ChargeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TTBFragment extends BaseFragment implements View.OnClickListener {

    private Activity context;

    private TextView tv_gold_count;
    private LinearLayout lldicount;
    private TextView tv_discount_money;
    private TextView tv_yuan;
    private TextView tv_ttb_count;
    /**
     * onClick checks it for null before comparing ids.
     */
    private TextView tv_refresh;
    private String roleid;
    private String serverid;
    /**
     * Time of the last refresh reply. refreshTTB() refuses a new request until more than 3000 ms
     * have passed since then.
     */
    private long lasttime;
    /**
     * Counts taps refused inside the window so that only the first one shows a warning; it is
     * reset to 1 when a refresh reply arrives.
     */
    private int count = 1;
    private Dialog dialog;
    private String productdesc;
    private String productname;
    private String attach;
    //同步回调
    private String fcallbackurl;
    /**
     * Starts at 1, the same default setContext uses when the intent has no discount extra.
     */
    private double discount =1f;
    private String sb;

    /**
     * Copies the order from the activity's intent; ctx is the base-class context used by the
     * network calls.
     */
    public void setContext(Activity context) {
        this.context = context;
        ctx = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        discount = intent.getDoubleExtra("discount", 1);
        Double cost_price = intent.getDoubleExtra("money", 0);
        discount = intent.getDoubleExtra("discount", 1);
       // The "money" extra is stored multiplied by ten, so 6.0 becomes 60.0 in cost_price; a
       // missing extra gives 0.
       this.cost_price = cost_price * 10;
        // When absent, paymoney defaults to 1, unlike cost_price, which becomes 0.
        paymoney = intent.getDoubleExtra("paymoney", 1);
        cid = intent.getStringExtra("cid");
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
        sb = intent.getStringExtra("sb");
    }

    /**
     * Same charge as the pay tap in onClick, but it uses the paymoney set by setContext or setdata
     * and does no balance check.
     */
    public void pay() {
        DialogUtil.showDialog(context,"正在充值中...");
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... voids) {
                // Charges in "ptb". The device id is the stored "imei" value, or
                // ValnonorSDKAppService.dm.imeil when that value is empty.
                return GetDataImpl.getInstance(ctx).chargeTTB(sb, "ptb", paymoney, discount, cost_price, SaveUserInfoManager.getInstance(ctx).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ctx).get("imei"), ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid, ValnonorSDKAppService.userinfo.username, ValnonorSDKAppService.userinfo.trumpetusername, roleid, serverid, ValnonorSDKAppService.gameid, productname, productdesc, attach, fcallbackurl, cid);
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                // No reply (e.g. no network) is handled as a refused charge, so the progress
                // dialog goes, the listener gets the error and the activity finishes.
                if (resultCode ==null){
                    resultCode = new ResultCode();
                    resultCode.msg = "充值失败";
                    // Re-enters with a non-null result, so the else branch below handles
                    // dismissal, reporting and finish for both cases.
                    onPostExecute(resultCode);
                }else {
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Code 1 is success. It logs a GameReportHelper purchase using
                    // WaitConfirmationActivity.money cast to int.
                    if (resultCode.code == 1) {
                        GameReportHelper.onEventPurchase("类型", productdesc,
                                "123", 1,"ttb" , "ttb",
                                true, (int) WaitConfirmationActivity.money);

                        Map<String, Object> dic = new HashMap<>();
                        dic.put("userid", ValnonorSDKAppService.userinfo.username);
                        dic.put("orderid", System.currentTimeMillis());
                        dic.put("item", productdesc);
                        dic.put("amount", WaitConfirmationActivity.money);
                        ChargeView.ischarge = true;
                        PaymentCallbackInfo info = new PaymentCallbackInfo();
                        // Callbacks here report paymoney, the amount sent to chargeTTB.
                        info.money = paymoney;
                        info.msg = "充值成功";
                        ChargeActivity.paymentListener.paymentSuccess(info);
                    } else {
                        ChargeView.ischarge = false;
                        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                        errorMsg.code = resultCode.code;
                        // The server's message is passed on unchanged; for a missing reply it is
                        // "充值失败".
                        errorMsg.msg = resultCode.msg;
                        errorMsg.money = paymoney;
                        ChargeActivity.paymentListener.paymentError(errorMsg);
                    }
                    super.onPostExecute(resultCode);
                    Intent intentlogin = new Intent(ctx, ValnonorSDKAppService.class);
                    intentlogin.putExtra("login_success", "login_success");
                    ctx.startService(intentlogin);
                    context.finish();
                }
            }
        }.execute();
    }


    /**
     * Prepares pay(): the amount is multiplied by ten, so 6 gives a paymoney of 60.
     */
    public void setdata(String cid, double money) {
        this.cid = cid;
        paymoney = money * 10;
    }


    @Override
    public void onClick(View view) {
        if (tv_pay != null && view.getId() == tv_pay.getId()) {
            // The displayed price overwrites any paymoney from setContext or setdata. Text that is
            // not a number makes parseDouble throw.
            paymoney = Double.parseDouble(tv_price_count.getText().toString());
            // Compared against the cached balance, which refreshTTB() and the user centre update.
            if (paymoney > ValnonorSDKAppService.ttb) {
                Toast.makeText(ctx, "貌似游币不够！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
                return;
            }
            // This path uses getActivity() rather than context, so the fragment must still be
            // attached when the reply arrives, because getActivity() is called again to finish it.
            DialogUtil.showDialog(getActivity(),"正在充值中...");
            new AsyncTask<Void, Void, ResultCode>() {
                @Override
                protected ResultCode doInBackground(Void... voids) {
                    return GetDataImpl.getInstance(getActivity()).chargeTTB(sb, "ptb", paymoney, discount, cost_price, SaveUserInfoManager.getInstance(ctx).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ctx).get("imei"), ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid, ValnonorSDKAppService.userinfo.username, ValnonorSDKAppService.userinfo.trumpetusername, roleid, serverid, ValnonorSDKAppService.gameid, productname, productdesc, attach, fcallbackurl, cid);
                }

                @Override
                protected void onPostExecute(ResultCode resultCode) {
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // No reply is handled as a refused charge.
                    if (resultCode == null) {
                        resultCode = new ResultCode();
                        resultCode.msg = "充值失败";
                    }
                    // Unlike pay(), a success here logs no GameReportHelper event.
                    if (resultCode.code ==1) {
                        ChargeView.ischarge = true;
                        PaymentCallbackInfo info = new PaymentCallbackInfo();
                        info.money = paymoney;
                        info.msg = "游币充值成功";
                        ChargeActivity.paymentListener.paymentSuccess(info);
                    } else {
                        ChargeView.ischarge = false;
                        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                        errorMsg.code = resultCode.code;
                        errorMsg.msg = resultCode.msg;
                        errorMsg.money = paymoney;
                        ChargeActivity.paymentListener.paymentError(errorMsg);
                    }
                    super.onPostExecute(resultCode);
                    Intent intentlogin = new Intent(ctx, ValnonorSDKAppService.class);
                    intentlogin.putExtra("login_success", "login_success");
                    // This path also starts ValnonorSDKAppService with the login_success extra
                    // before finishing the activity.
                    ctx.startService(intentlogin);
                    getActivity().finish();
                }
            }.execute();
        }
        if (tv_refresh != null && view.getId() == tv_refresh.getId()) {
            refreshTTB();
        }
    }

    /**
     * 刷新平台币
     */
    private void refreshTTB() {
        long currTime = System.currentTimeMillis();
        // lasttime is only set when a reply arrives, so the 3000 ms window runs from the last
        // completed refresh, not from the last tap.
        if (currTime - lasttime > 3000) {
            new AsyncTask<Void, Void, ResultCode>() {

                @Override
                protected ResultCode doInBackground(Void... voids) {
                    // The request body is a JSON object with the app id under "z" and the username
                    // under "b".
                    JSONObject json = new JSONObject();
                    try {
                        json.put("z", ValnonorSDKAppService.appid);
                        json.put("b", ValnonorSDKAppService.userinfo.username);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return GetDataImpl.getInstance(ctx).refreshTTB(json.toString());
                }

                @Override
                protected void onPostExecute(ResultCode resultCode) {
                    // A null reply changes nothing: no toast, and lasttime and count keep their
                    // values.
                    if (resultCode==null){

                    }else {
                        // On code 1 the data string becomes the new cached balance. If it does not
                        // parse, the old balance is kept.
                        if (resultCode.code == 1) {
                            try {
                                ValnonorSDKAppService.ttb = Double.parseDouble(resultCode.data);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Code -2 sets the cached balance to 0.
                        if (resultCode.code == -2) {
                            ValnonorSDKAppService.ttb = 0;
                        }
                        // Every non-null reply shows its message, or a fallback text when the
                        // message is null. It then opens a new 3000 ms window and re-arms the
                        // warning.
                        Toast.makeText(ctx, resultCode.msg == null ? "平台币刷新失败" : resultCode.msg, Toast.LENGTH_SHORT).show();
                        lasttime = System.currentTimeMillis();
                        count = 1;
                    }
                }
            }.execute();
        } else {
            // Only the first refused tap warns. Three quick taps inside the window give one toast
            // and leave count at 4.
            if (count == 1) {
                Toast.makeText(ctx, "您点击频率太快，请休息几秒钟", Toast.LENGTH_SHORT).show();
            }
            count++;
        }
    }


    /**
     * Returns 0 for "0.00" and otherwise parses and truncates toward zero, so "12.9" gives 12.
     */
    private int parseInt(String money) {
        if (money.equals("0.00")) {
            return 0;
        }
        return (int) Double.parseDouble(money);
    }


}
