/*
 * Starts a web payment with payid "15" and closes the host activity when it returns. setContext
 * copies role, server, prices, cid and product fields from the host's launch intent. pay() and the
 * pay button then pass the same extras to a web pay activity: pay() opens HaiBeiWebPayActivity and
 * the button opens JZWebPayActivity. Both launch with request code 200 through the host activity.
 * onActivityResult then finishes that activity.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.Logger;

import org.json.JSONObject;

public class HaiBeiAlipayFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ZifubaoFragment";
    private RelativeLayout ll_acount_surplus;
    private Activity context;
    private Activity mcActivity;
    private String orderid;
    private JSONObject payDate;
    private LinearLayout lldicount;
    private String roleid;
    private String serverid;
    private TextView tv_ttb_count, tv_desc, tv_gold_count;
    private TextView tv_discount_money;
    private double charge_money;
    private double discount = 1;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String attach;
    private static final int RQF_PAY = 1000;


    /**
     * Must run before pay() or a click; cost_price, paymoney and cid are not declared here, so
     * they come from BaseFragment.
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
        // The "price" extra sent to the pay activity is therefore the paymoney value, while
        // "cost_price" carries the "money" extra.
        charge_money = paymoney;
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
    }

    public void pay() {
        Logger.msg("金猪支付宝支付");
        Intent intent = new Intent(context, HaiBeiWebPayActivity.class);
        intent.putExtra("username", ValnonorSDKAppService.userinfo.username);
        intent.putExtra("productname", productname);
        intent.putExtra("price", charge_money);
        intent.putExtra("discount", discount);
        intent.putExtra("cost_price", cost_price);
        intent.putExtra("payid", "15");
        intent.putExtra("serverid", serverid);
        intent.putExtra("roleid", roleid);
        intent.putExtra("productdesc", productdesc);
        // An empty callback URL is always sent; the fcallbackurl read in setContext is not passed
        // on.
        intent.putExtra("fcallbackurl", "");
        intent.putExtra("attach", attach);
        intent.putExtra("cid", cid);
        // The request goes through the host activity, so Android delivers the result to that
        // activity's onActivityResult.
        context.startActivityForResult(intent, 200);
    }

    @Override
    public void onClick(View v) {


        // There is no null check, so tv_pay must already be set when clicks arrive.
        if (v.getId() == tv_pay.getId()) {
            Logger.msg("金猪支付宝支付");
            // This opens JZWebPayActivity, while pay() opens HaiBeiWebPayActivity; the extras are
            // the same.
            Intent intent = new Intent(ctx, JZWebPayActivity.class);
            intent.putExtra("username", ValnonorSDKAppService.userinfo.username);
            intent.putExtra("productname", productname);
            intent.putExtra("price", charge_money);
            intent.putExtra("discount", discount);
            intent.putExtra("cost_price", cost_price);
            intent.putExtra("payid", "15");
            intent.putExtra("serverid", serverid);
            intent.putExtra("roleid", roleid);
            intent.putExtra("productdesc", productdesc);
            intent.putExtra("fcallbackurl", "");
            intent.putExtra("attach", attach);
            intent.putExtra("cid", cid);
            context.startActivityForResult(intent, 200);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either condition is enough, so any result for request 200 closes the host, including a
        // cancel.
        if (requestCode == 200 || resultCode == 300) {
            context.finish();
        }
    }

}
