/*
 * Fragment that places an in-app payment order. setContext reads role, server, amount, product and
 * attach values from the host activity's intent and obtains the WeChatManager. pay or a tap on
 * tv_pay checks the network, then checkWxPay confirms package com.tencent.mm is installed.
 * placeOrder sends the order through GetDataImpl.wechat2server on a background thread. On code 1,
 * the returned data goes to weChatManager.startWXPlug; otherwise a toast shows the server message
 * or a fallback.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.NetworkImpl;
import com.valnonor.sdk.util.SaveUserInfoManager;
import com.valnonor.sdk.util.UConstants;
import com.valnonor.sdk.util.Util;
import com.valnonor.sdk.util.WeChatManager;

public class WeChatFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout ll_acount_surplus;
    private TextView tv_desc;
    private String roleid;
    private String serverid;
    private TextView tv_gold_count;

    private String productname;
    private String productdesc;
    private Activity context;
    /**
     * Amount sent to the server; 1.00 when the intent has no money extra.
     */
    private double charge_money;
    private String fcallbackurl;
    private String attach;

    private WeChatManager weChatManager;

    /*
     *输入框焦点变化监听
     */
    private View.OnFocusChangeListener fc_et_money = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    /*
     * EditText文本框内容变化监听
     */
    private TextWatcher tw_et_money = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Must run before pay or onClick. It also obtains the WeChatManager that placeOrder uses after the
     * server replies.
     */
    public void setContext(Activity context) {
        this.context = context;
        this.ctx = context;
        weChatManager = WeChatManager.getInstance(context);
        Intent paramsIntent = context.getIntent();
        roleid = paramsIntent.getStringExtra("roleid");
        serverid = paramsIntent.getStringExtra("serverid");
        charge_money = paramsIntent.getDoubleExtra("money", 1.00);
        productname = paramsIntent.getStringExtra("productname");
        productdesc = paramsIntent.getStringExtra("productdesc");
        fcallbackurl = paramsIntent.getStringExtra("fcallbackurl");
        attach = paramsIntent.getStringExtra("attach");
    }


    /**
     * Needs setContext first, because context and ctx are used here and in placeOrder.
     */
    public void pay(){
        Logger.msg("确定微信支付");
        if (!NetworkImpl.isNetWorkConneted(context)) {
            Toast.makeText(context, ctx.getString(MResource.getIdByName(ctx, "string", "net_error")), Toast.LENGTH_SHORT).show();
        }else {
            checkWxPay();
        }
    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == tv_price_count.getId() ) {
            return;
        }
        if ( v.getId() == tv_pay.getId() ) {
            //点击了确定回调
            Logger.msg("确定微信支付");
            // Uses getActivity() for the network check and toast, while pay uses the Activity
            // given to setContext.
            if (!NetworkImpl.isNetWorkConneted(getActivity())) {
                Toast.makeText(getActivity(), ctx.getString(MResource.getIdByName(ctx, "string", "net_error")), Toast.LENGTH_SHORT).show();
            } else {
                checkWxPay();
            }

            return;
        }
    }
    private void checkWxPay() {
        Logger.msg("开启微信支付");
        // An order is placed only when package com.tencent.mm is installed; otherwise the
        // wx_not_install string is shown and no request is made.
        if (Util.isQQClientAvailable(ctx, "com.tencent.mm")) {
            Logger.msg("手机已安装微信");
            placeOrder();
        } else {
            Toast.makeText(ctx, ctx.getString(MResource.getIdByName(ctx, "string", "wx_not_install")), Toast.LENGTH_SHORT).show();
        }
    }
    private void placeOrder(){
        // The loading dialog stays open until onPostExecute dismisses it, whatever the outcome.
        DialogUtil.showDialog(context, ctx.getString(MResource.getIdByName(ctx, "string", "loading")));
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... arg0) {
                try {
                    // Sends the stored "imei" value unless it equals the empty string, in which
                    // case ValnonorSDKAppService.dm.imeil is used. Any exception in this call,
                    // including from these lookups, becomes a null result.
                    ResultCode result = GetDataImpl.getInstance(ctx).wechat2server(
                            "wx",charge_money,
                            ValnonorSDKAppService.userinfo.username,roleid,
                            serverid, ValnonorSDKAppService.gameid,
                            SaveUserInfoManager.getInstance(ctx).get("imei").equals("") ? ValnonorSDKAppService.dm.imeil : SaveUserInfoManager.getInstance(ctx).get("imei"),
                            ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid,
                            productname,attach);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ResultCode rc) {
                super.onPostExecute(rc);
                try {
                    // Guarded so an exception while dismissing does not skip the result handling.
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On code 1, rc.data holds the payload handed to startWXPlug; the debug log runs
                // only when UConstants.isdebug is set.
                if (rc != null && rc.code == 1) {
                    if (UConstants.isdebug) Logger.msg("微信支付服务器返回数据：：：：："+rc.data);
                    weChatManager.startWXPlug(context, rc.data);
                } else {
                    // Fallback text used only for a null result, that is when the request threw; a
                    // non-null failure shows the server's msg instead.
                    String msg = "微信本地服务器错误！";
                    if (rc != null) {
                        msg = rc.msg;
                    }
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }

            }

        }.execute();
    }

}
