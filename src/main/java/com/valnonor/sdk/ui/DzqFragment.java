/*
 * Charges an in-game purchase against a stored balance and reports the outcome to the payment
 * listener. setContext must run first: it copies the role, server, amounts, product fields, cid
 * and sb from the host activity's launch intent into fields. pay, payWallet and the pay button in
 * onClick then send those fields through GetDataImpl.chargeDZQ on a background AsyncTask. Each
 * charge path then dismisses the progress dialog, sets ChargeView.ischarge, calls
 * ChargeActivity.paymentListener, starts ValnonorSDKAppService with a login_success extra and
 * finishes the activity. refresh and refreshDZQ re-read the balance into the shared static
 * ValnonorSDKAppService.djq, which the pay button checks before charging.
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
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.sdk.view.ChargeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DzqFragment extends BaseFragment implements View.OnClickListener {

    private Activity context;
    /**
     * Read from the intent and passed unchanged as the first argument of every chargeDZQ call.
     */
    private String sb;
    /**
     * The "0" default only lasts until setContext runs, which overwrites it with the "cid" extra,
     * or null if that extra is absent.
     */
    private String cid = "0";
    private String roleid;
    private String serverid;
    /**
     * Starts as the intent's "money" extra and is reported as the amount in both success and error
     * callbacks; the pay button in onClick replaces it with the price shown on screen.
     */
    private double charge_money;
    private TextView tv_surplus, tv_ttb_count, tv_gold_count, tv_yuan, tv_refresh;
    private LinearLayout lldicount;
    /**
     * paymoney is the amount sent to chargeDZQ; discount falls back to 1 when the intent has no
     * "discount" extra.
     */
    private double paymoney, discount;
    private Dialog dialog;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String attach;
    /**
     * Together with lasttime, this throttles refreshDZQ: count limits the "too fast" toast to the
     * first blocked click, and lasttime records when the last refresh reply was handled.
     */
    private int count = 1;
    private long lasttime;

    /**
     * Must be called before pay, payWallet or a pay click, because those read only the fields
     * filled here; it also sets the inherited ctx used for services, toasts and GetDataImpl.
     */
    public void setContext(Activity context) {
        this.context = context;
        ctx = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        // A missing extra leaves 0 here, while a missing "paymoney" extra also gives 0.
        charge_money = intent.getDoubleExtra("money", 0);
        // 实际的充值货币数量
        paymoney = intent.getDoubleExtra("paymoney", 0);
        Logger.msg("DZQ charge_money" + charge_money);
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        discount = intent.getDoubleExtra("discount", 1);
        attach = intent.getStringExtra("attach");
        cid = intent.getStringExtra("cid");
        sb = intent.getStringExtra("sb");
    }

    /**
     * Charges with type "djq" and the full argument list, including discount; the result is
     * handled on the UI thread in onPostExecute.
     */
    public void pay() {
        // The dialog opened here is closed in onPostExecute, so it stays up until the server
        // replies or the request fails.
        DialogUtil.showDialog(context, "正在充值中...");
        new AsyncTask<Void, Void, ResultCode>() {


            @Override
            protected ResultCode doInBackground(Void... params) {
                // The device id sent is the saved "imei" value when that is non-empty; otherwise
                // it is the one held by ValnonorSDKAppService.dm.
                ResultCode resultCode = GetDataImpl.getInstance(ctx).chargeDZQ(sb, cid, "djq", paymoney, SaveUserInfoManager.getInstance(ctx).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ctx).get("imei"), ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid, ValnonorSDKAppService.userinfo.username, ValnonorSDKAppService.userinfo.trumpetusername, roleid, serverid, ValnonorSDKAppService.gameid, productname, productdesc, attach, fcallbackurl, charge_money, discount);
                return resultCode;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No reply (e.g. no network) fails like a refused charge: the listener gets the
                // error and the host activity is finished.
                if (result == null)
                    result = new ResultCode();
                // Only code 1 counts as success; every other code, including that of a
                // default-built ResultCode, takes the error branch.
                if (result.code == 1) {

                    // The purchase is reported with paymoney cast to int, which truncates: 6.9 is
                    // reported as 6.
                    GameReportHelper.onEventPurchase("类型", productdesc, "ID"
                            , 1, "djq", "djq", true, (int) paymoney);

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("userid", ValnonorSDKAppService.userinfo.username);
                    map.put("orderid", System.currentTimeMillis());
                    map.put("item", productdesc);
                    map.put("amount", WaitConfirmationActivity.money);
                    ChargeView.ischarge = true;
                    PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                    callbackInfo.money = charge_money;
                    callbackInfo.msg = "游币充值成功";
                    ChargeActivity.paymentListener.paymentSuccess(callbackInfo);
                } else {
                    // For code -34 the server's own message is also shown as a toast; the listener
                    // still gets only the fixed failure text.
                    if (result.code == -34) {
                        Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                    }
                    ChargeView.ischarge = false;
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    errorMsg.code = result.code;
                    errorMsg.msg = "充值失败";
                    errorMsg.money = charge_money;
                    ChargeActivity.paymentListener.paymentError(errorMsg);
                }
                // Whatever the outcome, the service is restarted and the host activity is closed,
                // so the user never stays on this screen after a charge attempt.
                super.onPostExecute(result);
                Intent intent = new Intent(ctx, ValnonorSDKAppService.class);
                intent.putExtra("login_success", "login_success");
                ctx.startService(intent);
                context.finish();
            }
        }.execute();

    }

    /**
     * Same flow as pay, except that it sends charge type "wallet" and reports "wallet" as the
     * purchase type to GameReportHelper.
     */
    public void payWallet() {
        DialogUtil.showDialog(context, "正在充值中...");
        new AsyncTask<Void, Void, ResultCode>() {


            @Override
            protected ResultCode doInBackground(Void... params) {
                ResultCode resultCode = GetDataImpl.getInstance(ctx).chargeDZQ(sb, cid, "wallet", paymoney, SaveUserInfoManager.getInstance(ctx).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ctx).get("imei"), ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid, ValnonorSDKAppService.userinfo.username, ValnonorSDKAppService.userinfo.trumpetusername, roleid, serverid, ValnonorSDKAppService.gameid, productname, productdesc, attach, fcallbackurl, charge_money, discount);
                return resultCode;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                try {
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null reply is replaced with a default ResultCode, so it reaches the listener
                // through paymentError like any other failed charge.
                if (result == null)
                    result = new ResultCode();
                if (result.code == 1) {

                    GameReportHelper.onEventPurchase("类型", productdesc, "ID"
                            , 1, "wallet", "djq", true, (int) paymoney);

                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("userid", ValnonorSDKAppService.userinfo.username);
                    map.put("orderid", System.currentTimeMillis());
                    map.put("item", productdesc);
                    map.put("amount", WaitConfirmationActivity.money);
                    ChargeView.ischarge = true;
                    PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                    callbackInfo.money = charge_money;
                    callbackInfo.msg = "游币充值成功";
                    ChargeActivity.paymentListener.paymentSuccess(callbackInfo);
                } else {
                    if (result.code == -34) {
                        Toast.makeText(context, result.msg, Toast.LENGTH_SHORT).show();
                    }
                    ChargeView.ischarge = false;
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    errorMsg.code = result.code;
                    errorMsg.msg = "充值失败";
                    errorMsg.money = charge_money;
                    ChargeActivity.paymentListener.paymentError(errorMsg);
                }
                super.onPostExecute(result);
                Intent intent = new Intent(ctx, ValnonorSDKAppService.class);
                intent.putExtra("login_success", "login_success");
                ctx.startService(intent);
                context.finish();
            }
        }.execute();

    }

    @Override
    public void onClick(View v) {
        // tv_pay is inherited and may still be null; the check keeps clicks from failing before it
        // is set.
        if (tv_pay != null && v.getId() == tv_pay.getId()) {
            // The on-screen price must parse as a double, for example "6.00" gives 6.0, and it
            // replaces the intent amount for both the check and the callbacks.
            charge_money = Double.parseDouble(tv_price_count.getText().toString());
            // The amount is checked against the cached balance in ValnonorSDKAppService.djq, which
            // the refresh methods update. An amount equal to the balance is allowed.
            if (charge_money > ValnonorSDKAppService.djq) {
                Toast.makeText(ctx, "貌似游币不够！快去充值吧，骚年", Toast.LENGTH_SHORT).show();
                return;
            }
            // The balance check has passed, so from here the flow matches pay() and charges type
            // "djq".
            DialogUtil.showDialog(context, "正在充值中...");
            new AsyncTask<Void, Void, ResultCode>() {


                @Override
                protected ResultCode doInBackground(Void... params) {
                    // Unlike pay() and payWallet(), this call passes no discount argument.
                    ResultCode resultCode = GetDataImpl.getInstance(ctx).chargeDZQ(sb, cid, "djq", paymoney, SaveUserInfoManager.getInstance(ctx).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ctx).get("imei"), ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid, ValnonorSDKAppService.userinfo.username, ValnonorSDKAppService.userinfo.trumpetusername, roleid, serverid, ValnonorSDKAppService.gameid, productname, productdesc, attach, fcallbackurl, charge_money);
                    return resultCode;
                }

                @Override
                protected void onPostExecute(ResultCode result) {
                    try {
                        DialogUtil.dismissDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (result == null) {
                        result = new ResultCode();
                        result.msg = "充值失败";
                    }
                    if (result.code == 1) {
                        ChargeView.ischarge = true;
                        PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                        callbackInfo.money = charge_money;
                        callbackInfo.msg = "游币充值成功";
                        ChargeActivity.paymentListener.paymentSuccess(callbackInfo);
                    } else {
                        ChargeView.ischarge = false;
                        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                        errorMsg.code = result.code;
                        // This path forwards the server's message, where pay() and payWallet()
                        // always send the fixed failure text.
                        errorMsg.msg = result.msg;
                        errorMsg.money = charge_money;
                        ChargeActivity.paymentListener.paymentError(errorMsg);
                    }
                    super.onPostExecute(result);
                    Intent intent = new Intent(ctx, ValnonorSDKAppService.class);
                    intent.putExtra("login_success", "login_success");
                    // This path also starts ValnonorSDKAppService with the login_success extra
                    // before closing.
                    ctx.startService(intent);
                    context.finish();
                }
            }.execute();

        }
        // Both buttons can match the same view; each check runs on its own.
        if (tv_refresh != null && v.getId() == tv_refresh.getId()) {
            refreshDZQ();
        }
    }

    /**
     * Parses a balance string as a double; "0.00" gives 0. A null string
     * throws NullPointerException, and a non-numeric one throws NumberFormatException; both are
     * caught by the callers.
     */
    private double parseBalance(String msg) {
        if (msg.equals("0.00"))
            return 0.00;
        else
            return Double.parseDouble(msg);
    }


    /**
     * Silent balance refresh: it shows no toast and has no throttle, unlike refreshDZQ.
     */
    private void refresh() {
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {
                // The request body is a JSON object whose keys z, c and b carry the app id, game
                // id and username.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("z", ValnonorSDKAppService.appid);
                    jsonObject.put("c", ValnonorSDKAppService.gameid);
                    jsonObject.put("b", ValnonorSDKAppService.userinfo.username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(ctx).refreshDjq(jsonObject.toString());
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                if (result == null)
                    return;
                // Code 1 parses result.data into the cached balance and -2 resets it to 0; any
                // other code leaves the cached value unchanged.
                if (result.code == 1) {
                    try {
                        // A null or non-numeric data field throws inside parseBalance and is
                        // caught below, so the old balance is kept.
                        ValnonorSDKAppService.djq = parseBalance(result.data);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (result.code == -2) {
                    ValnonorSDKAppService.djq = 0;
                }
            }
        }.execute();
    }

    private void refreshDZQ() {
        // Throttle: with lasttime at 10000 ms, a click at 12500 gives 2500, which is not above
        // 3000, so it is blocked; a click at 13001 is allowed. lasttime starts at 0, so the first
        // click always passes.
        if (System.currentTimeMillis() - lasttime > 3000) {
            new AsyncTask<Void, Void, ResultCode>() {

                @Override
                protected ResultCode doInBackground(Void... params) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("z", ValnonorSDKAppService.appid);
                        jsonObject.put("c", ValnonorSDKAppService.gameid);
                        jsonObject.put("b", ValnonorSDKAppService.userinfo.username);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return GetDataImpl.getInstance(ctx).refreshDjq(jsonObject.toString());
                }

                @Override
                protected void onPostExecute(ResultCode result) {
                    // Returning here skips the update of lasttime, so after a null reply the next
                    // click is not throttled.
                    if (result == null)
                        return;
                    if (result.code == 1) {
                        try {
                            ValnonorSDKAppService.djq = parseBalance(result.data);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (result.code == -2) {
                        ValnonorSDKAppService.djq = 0;
                    }
                    // The server message is shown when present, otherwise a fallback failure text.
                    Toast.makeText(ctx, result.msg == null ? "代金券刷新失败" : result.msg, Toast.LENGTH_SHORT).show();
                    // lasttime is set only when a reply is handled, so several clicks made while a
                    // request is still in flight all start requests.
                    lasttime = System.currentTimeMillis();
                    count = 1;
                }
            }.execute();
        } else {
            // Only the first blocked click shows the toast; count goes back to 1 after the next
            // completed refresh.
            if (count == 1)
                Toast.makeText(ctx, "您点击频率太快，请休息几秒钟", Toast.LENGTH_SHORT).show();
            count++;
        }
    }


}
