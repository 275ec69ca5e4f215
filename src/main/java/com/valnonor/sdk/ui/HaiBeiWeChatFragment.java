/*
 * Starts a web payment with payid "29" once the network is up and the WeChat package
 * com.tencent.mm is installed. setContext copies role, server, prices, cid and product fields from
 * the host's launch intent. pay() and the pay button check those two conditions first and show a
 * toast and stop if either fails. They then pass the same extras to a web pay activity: pay()
 * opens HaiBeiWebPayActivity and the button opens JZWebPayActivity. onActivityResult finishes the
 * host activity when the payment screen returns.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.NetworkImpl;
import com.valnonor.sdk.util.Util;

public class HaiBeiWeChatFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout ll_acount_surplus;
    private Activity context;
    private LinearLayout lldicount;
    private String roleid;
    private String serverid;
    private TextView tv_desc, tv_gold_count;
    private TextView tv_discount_money;
    private double charge_money;
    private double discount = 1;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String attach;

    /**
     * Must run before pay() or a click; cost_price, paymoney and cid come from BaseFragment, and a
     * missing "paymoney" extra defaults to 1.
     */
    public void setContext(Activity context) {
        this.context = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        cost_price = intent.getDoubleExtra("money", 0);
        // 实际的充值货币数量
        paymoney = intent.getDoubleExtra("paymoney", 1);
        discount = intent.getDoubleExtra("discount", 1);
        cid = intent.getStringExtra("cid");
        // "price" sent to the pay activity is this paymoney copy; "cost_price" holds the "money"
        // extra.
        charge_money = paymoney;
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
    }

    public void pay() {
        Logger.msg("确定微信支付");
        // The network is checked before the WeChat install check, so with no connection only the
        // network error toast appears.
        if (!NetworkImpl.isNetWorkConneted(context)) {
            Toast.makeText(context,
                    ctx.getString(MResource.getIdByName(context, "string", "net_error")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Util.isQQClientAvailable(context, "com.tencent.mm")) {
            Toast.makeText(ctx, "请安装微信后再进行付款！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, HaiBeiWebPayActivity.class);
        intent.putExtra("username", ValnonorSDKAppService.userinfo.username);
        intent.putExtra("productname", productname);
        intent.putExtra("price", charge_money);
        intent.putExtra("discount", discount);
        intent.putExtra("cost_price", cost_price);
        intent.putExtra("payid", "29");
        intent.putExtra("serverid", serverid);
        intent.putExtra("roleid", roleid);
        intent.putExtra("productdesc", productdesc);
        // An empty callback URL is sent even though setContext reads one from the intent.
        intent.putExtra("fcallbackurl", "");
        intent.putExtra("attach", attach);
        intent.putExtra("cid", cid);
        // Launched through the host activity with request code 200; Android delivers the result to
        // that activity's onActivityResult.
        context.startActivityForResult(intent, 200);
    }

    @Override
    public void onClick(View v) {
        // A click on the price view matches first and does nothing, so only the pay view starts a
        // payment.
        if (v.getId() == tv_price_count.getId()) {
        } else if (v.getId() == tv_pay.getId()) {
            Logger.msg("确定微信支付");
            if (!NetworkImpl.isNetWorkConneted(context)) {
                Toast.makeText(context,
                        ctx.getString(MResource.getIdByName(ctx, "string", "net_error")), Toast.LENGTH_SHORT).show();
                return;
            }
            // The install check here uses getContext() instead of the host activity used in pay().
            if (!Util.isQQClientAvailable(getContext(), "com.tencent.mm")) {
                Toast.makeText(ctx, "请安装微信后再进行付款！", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(ctx, JZWebPayActivity.class);
            intent.putExtra("username", ValnonorSDKAppService.userinfo.username);
            intent.putExtra("productname", productname);
            intent.putExtra("price", charge_money);
            intent.putExtra("discount", discount);
            intent.putExtra("cost_price", cost_price);
            intent.putExtra("payid", "29");
            intent.putExtra("serverid", serverid);
            intent.putExtra("roleid", roleid);
            intent.putExtra("productdesc", productdesc);
            intent.putExtra("fcallbackurl", "");
            intent.putExtra("attach", attach);
            intent.putExtra("cid", cid);
            // Called on the fragment itself rather than on context, unlike pay(); it opens
            // JZWebPayActivity with the same extras.
            startActivityForResult(intent, 200);
        }
    }

    /**
     * Reacts to no focus change.
     */
    private View.OnFocusChangeListener fc_et_money = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result for request code 200 closes the host, whatever its result code, as does
        // result code 300 on any request.
        if (requestCode == 200 || resultCode == 300) {
            context.finish();
        }
    }

    /**
     * Every callback is empty, so text edits cause no work.
     */
    private TextWatcher tw_et_money = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
