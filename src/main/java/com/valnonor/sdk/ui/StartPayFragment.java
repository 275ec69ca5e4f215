/*
 * Pays a game order from the player's balance. setContext reads the order from the hosting
 * activity's intent. pay() sends it with GetDataImpl.chargeDZQ on a background thread while a
 * progress dialog is shown. The result goes to ChargeActivity.paymentListener, ChargeView.ischarge
 * records it, ValnonorSDKAppService is started with a login_success extra and the activity is
 * finished. setContext must be called before pay(), which relies on the fields and ctx it sets.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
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

public class StartPayFragment extends BaseFragment {

    private Activity context;
    private double paymoney;
    //同步回调
    private String fcallbackurl;
    private long lasttime;
    private int count = 1;
    private Dialog dialog;
    private String serverid;
    private double charge_money;
    private String cid="0";
    private String productname;
    private String productdesc;
    private String roleid;
    private String attach;
    private double discount;//折扣
    private String sb;


    /**
     * Missing double extras default to 0 except discount, which defaults to 1. Missing string
     * extras become null, which overwrites cid's "0" default.
     */
    public void setContext(Activity context) {
        this.context = context;
        // ctx is the base-class context that pay() uses for GetDataImpl, SaveUserInfoManager and
        // startService.
        ctx = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        charge_money = intent.getDoubleExtra("money", 0);
        paymoney = intent.getDoubleExtra("paymoney", 0);
        Logger.msg("DZQ charge_money"+charge_money);

        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        discount = intent.getDoubleExtra("discount", 1);
        attach = intent.getStringExtra("attach");
        cid  = intent.getStringExtra("cid");
        sb  = intent.getStringExtra("sb");
    }

    public void pay() {

        // onPostExecute closes this progress dialog on every path.
        DialogUtil.showDialog(context, "正在充值中...");
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // Charges in "starcoin". The device id is the stored "imei" value from
                // SaveUserInfoManager, or ValnonorSDKAppService.dm.imeil when the stored value is
                // empty.
                return GetDataImpl.getInstance(ctx)
                        .chargeDZQ(sb, cid, "starcoin", paymoney,
                                SaveUserInfoManager.getInstance(ctx).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ctx).get("imei"),
                                ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid,
                                ValnonorSDKAppService.userinfo.username, ValnonorSDKAppService.userinfo.trumpetusername, roleid, serverid, ValnonorSDKAppService.gameid, productname, productdesc, attach, fcallbackurl, charge_money, discount);
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                try {
                    // The dismissal is wrapped so that an exception there cannot stop the listener
                    // call and finish() below.
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null result means there is no usable reply. It fails like a refused charge, so
                // the listener gets the error and the activity closes.
                if (resultCode == null) {
                    Toast.makeText(context, "充值失败", Toast.LENGTH_SHORT).show();
                    resultCode = new ResultCode();
                }
                // Code 1 is the only success value. It logs a purchase with GameReportHelper,
                // using WaitConfirmationActivity.money cast to int, so 6.5 becomes 6.
                if (resultCode.code == 1) {
                    GameReportHelper.onEventPurchase("类型", productdesc,
                            "123", 1, "Star", "Star",
                            true, (int) WaitConfirmationActivity.money);
                    Map<String, Object> dic = new HashMap<>();
                    dic.put("userid", ValnonorSDKAppService.userinfo.username);
                    dic.put("orderid", System.currentTimeMillis());
                    dic.put("item", productdesc);
                    dic.put("amount", WaitConfirmationActivity.money);
                    ChargeView.ischarge = true;
                    PaymentCallbackInfo info = new PaymentCallbackInfo();
                    info.money = charge_money;
                    info.msg = "游币充值成功";
                    ChargeActivity.paymentListener.paymentSuccess(info);
                } else {
                    // Only code -34 shows the server's message to the player. Every other failure
                    // reaches the listener with the fixed "充值失败" text.
                    if (resultCode.code == -34) {
                        Toast.makeText(context, resultCode.msg, Toast.LENGTH_SHORT).show();
                    }
                    ChargeView.ischarge = false;
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    errorMsg.code = resultCode.code;
                    errorMsg.msg = "充值失败";
                    // Both callbacks report charge_money, taken from the "money" extra, not
                    // paymoney.
                    errorMsg.money = charge_money;
                    ChargeActivity.paymentListener.paymentError(errorMsg);
                }
                super.onPostExecute(resultCode);
                // Runs after either outcome, so the service is told about the login state whether
                // or not the charge went through.
                Intent intentlogin = new Intent(ctx, ValnonorSDKAppService.class);
                intentlogin.putExtra("login_success", "login_success");
                ctx.startService(intentlogin);
                // The activity is finished after every outcome, success or failure.
                context.finish();
            }
        }.execute();
    }

    /**
     * Returns 0 for the exact text "0.00" and otherwise parses the string. A null or non-numeric
     * argument throws.
     */
    private double parseBalance(String money) {
        if (money.equals("0.00")) {
            return 0;
        }
        return Double.parseDouble(money);
    }
}
