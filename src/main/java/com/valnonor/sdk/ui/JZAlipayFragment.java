/*
 * Builds and starts a JZWebPayActivity payment request with payid "15" from the host activity's
 * intent extras. setContext must be called first: it stores the activity and copies the extras
 * into fields, and both pay() and onClick dereference that activity. pay() and a tap on tv_pay
 * send the same extras and start the request through the stored activity with request code 200.
 * onActivityResult finishes that activity on request code 200 or result code 300.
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

public class JZAlipayFragment extends BaseFragment implements
        View.OnClickListener {
    private static final String TAG = "ZifubaoFragment";

    private RelativeLayout ll_acount_surplus;
    private TextView tv_desc;
    private TextView tv_gold_count;
    private TextView tv_ttb_count;
    private static final int RQF_PAY = 1000;
    private String roleid;
    private String serverid;
    private double charge_money;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String orderid;
    private TextView tv_discount_money;
    private LinearLayout lldicount;
    private JSONObject payDate;

    private Activity mcActivity;
    private Activity context;
    private String attach;
    /**
     * 1 means no discount; this value is overwritten from the "discount" extra in setContext.
     */
    private double discount = 1;
    public void setContext(Activity context){
        this.context = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        // "money" becomes cost_price (default 0.00), while "paymoney" (default 1.00) becomes the
        // charged amount. With money 10, paymoney 8 and discount 0.8, the request carries price
        // 8.0, cost_price 10.0 and discount 0.8.
        cost_price = intent.getDoubleExtra("money", 0.00);
        paymoney = intent.getDoubleExtra("paymoney",1.00);
        discount = intent.getDoubleExtra("discount",1.00);
        cid = intent.getStringExtra("cid");
        // The charged amount sent as "price" always comes from "paymoney", never from "money".
        charge_money = paymoney;
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
    }

    public void pay() {
        Logger.msg("金猪支付宝支付");
        Intent intent = new Intent(context,JZWebPayActivity.class);
        intent.putExtra("username", ValnonorSDKAppService.userinfo.username);
        intent.putExtra("productname", productname);
        intent.putExtra("price", charge_money);
        intent.putExtra("discount", discount);
        intent.putExtra("cost_price", cost_price);
        intent.putExtra("payid", "15");
        intent.putExtra("serverid", serverid);
        intent.putExtra("roleid", roleid);
        intent.putExtra("productdesc", productdesc);
        // An empty fcallbackurl is sent regardless of the value read in setContext.
        intent.putExtra("fcallbackurl", "");
        intent.putExtra("attach", attach);
        intent.putExtra("cid", cid);
        // Request code 200 is the value that onActivityResult checks.
        context.startActivityForResult(intent, 200);
    }

    @Override
    public void onClick(View v) {
        // The intent is built with ctx, but it is started through the stored activity, so
        // setContext must already have run.
        if (v.getId() == tv_pay.getId()) {
            Logger.msg("金猪支付宝支付");
            Intent intent = new Intent(ctx,JZWebPayActivity.class);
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
        // Either request code 200 or result code 300 is enough to finish the stored activity.
        if (requestCode==200||resultCode==300){
            context.finish();
        }
    }
}
