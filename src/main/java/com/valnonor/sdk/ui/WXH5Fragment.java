/*
 * Fragment that collects payment values from a host activity's intent and launches WXH5PayActivity
 * to pay. setContext must be called first, because it stores the activity and reads role, server,
 * price, discount, cid, product, attach and sb extras. pay checks the network and that package
 * com.tencent.mm is installed; pay2 checks only the network and adds a type of 32. onClick repeats
 * pay's checks for tv_pay. All three launch under request code 200.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class WXH5Fragment extends BaseFragment implements View.OnClickListener{
    private LinearLayout lldicount;//折扣显示
    private RelativeLayout ll_acount_surplus;
    private TextView tv_desc;
    private String roleid;
    private String serverid;
    private TextView tv_discount_money;
    private TextView tv_gold_count;
    private TextView tv_ttb_count;//代金券

    private String productname;
    private String productdesc;
    private Activity context;
    /**
     * Multiplier applied to cost_price; 1.00 means no discount.
     */
    private double discount = 1.00;

    private String fcallbackurl;
    private String attach;
    private String sb;
    private double charge_money;//最终支付的人民币(可能有折扣)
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
     * Call before pay, pay2 or onClick, which all use context and these values. cost_price,
     * paymoney, cid and ctx are not declared here and come from BaseFragment.
     */
    public void setContext(Activity context) {
        this.context = context;
        this.ctx = context;
        Intent paramsIntent = context.getIntent();
        roleid = paramsIntent.getStringExtra("roleid");
        serverid = paramsIntent.getStringExtra("serverid");
        cost_price=paramsIntent.getDoubleExtra("money",0.00);
        discount=paramsIntent.getDoubleExtra("discount",1.00);
        // Example: money 100 with discount 0.85 gives 85.0, and 9.99 with 0.9 gives 8.991.
        charge_money = cost_price*discount;
        // paymoney defaults to 1.00 and is what gets sent as "price", separate from the computed
        // charge_money.
        paymoney=paramsIntent.getDoubleExtra("paymoney",1.00);
        // Rounds to two places: 8.991 becomes "8.99" and is parsed back to 8.99. Locale.US keeps
        // '.' as the separator so Double.valueOf can parse it; "#.00" drops a leading zero, e.g.
        // 0.5 becomes ".50", which still parses.
        charge_money = Double.valueOf(new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(charge_money));
        cid=paramsIntent.getStringExtra("cid");
        productname = paramsIntent.getStringExtra("productname");
        productdesc = paramsIntent.getStringExtra("productdesc");
        fcallbackurl = paramsIntent.getStringExtra("fcallbackurl");
        attach = paramsIntent.getStringExtra("attach");
        sb = paramsIntent.getStringExtra("sb");
    }


    public void pay(){
        Logger.msg("确定微信支付");
        if (!NetworkImpl.isNetWorkConneted(context)) {
            Toast.makeText(context, ctx.getString(MResource.getIdByName(ctx, "string", "net_error")), Toast.LENGTH_SHORT).show();
         } else if(!Util.isQQClientAvailable(context,"com.tencent.mm")){
            Toast.makeText(ctx, "请安装微信后再进行付款！", Toast.LENGTH_SHORT).show();
        }else {
            Intent intentNB = new Intent(ctx,WXH5PayActivity.class);
            intentNB.putExtra("username", ValnonorSDKAppService.userinfo.username);
            intentNB.putExtra("productname", productname);
            intentNB.putExtra("price",paymoney);
            intentNB.putExtra("discount",discount);
            intentNB.putExtra("cost_price",cost_price);
            intentNB.putExtra("payid", "15");
            intentNB.putExtra("serverid", serverid);
            intentNB.putExtra("cid", cid);
            intentNB.putExtra("roleid",roleid);
            intentNB.putExtra("productdesc",productdesc);
            intentNB.putExtra("fcallbackurl","");
            intentNB.putExtra("attach",attach);
            intentNB.putExtra("sb", sb);
            // Started from the Activity, so the result is delivered to that Activity's
            // onActivityResult, not to this fragment's.
            context.startActivityForResult(intentNB, 200);
        }
    }

    /**
     * Same launch as pay but with no installed-client check and an extra "type" of 32.
     */
    public void pay2(){
        Logger.msg("确定微信支付");
        if (!NetworkImpl.isNetWorkConneted(context)) {
            Toast.makeText(context, ctx.getString(MResource.getIdByName(ctx, "string", "net_error")), Toast.LENGTH_SHORT).show();
        }else {
            Intent intentNB = new Intent(ctx,WXH5PayActivity.class);
            intentNB.putExtra("username", ValnonorSDKAppService.userinfo.username);
            intentNB.putExtra("productname", productname);
            intentNB.putExtra("price",paymoney);
            intentNB.putExtra("discount",discount);
            intentNB.putExtra("cost_price",cost_price);
            intentNB.putExtra("payid", "15");
            intentNB.putExtra("serverid", serverid);
            intentNB.putExtra("cid", cid);
            intentNB.putExtra("roleid",roleid);
            intentNB.putExtra("productdesc",productdesc);
            intentNB.putExtra("fcallbackurl","");
            intentNB.putExtra("attach",attach);
            intentNB.putExtra("type", 32);
            intentNB.putExtra("sb", sb);
            context.startActivityForResult(intentNB, 200);
        }
    }

    @Override
    public void onClick(View v) {
        // tv_price_count and tv_pay come from BaseFragment and must be set before clicks arrive;
        // taps on the price view are ignored.
        if ( v.getId() == tv_price_count.getId() ) {
            return;
        }
        if ( v.getId() == tv_pay.getId() ) {
            //点击了确定回调
            Logger.msg("确定微信支付");
            if (!NetworkImpl.isNetWorkConneted(context)) {
                Toast.makeText(context, ctx.getString(MResource.getIdByName(ctx, "string", "net_error")), Toast.LENGTH_SHORT).show();
            } else if(!Util.isQQClientAvailable(getContext(),"com.tencent.mm")){
                Toast.makeText(ctx, "请安装微信后再进行付款！", Toast.LENGTH_SHORT).show();
            }else {
                // Unlike pay and pay2, this path sends no "sb" extra and starts from the fragment,
                // so the result reaches onActivityResult below.
                Intent intent = new Intent(ctx,WXH5PayActivity.class);
                intent.putExtra("username", ValnonorSDKAppService.userinfo.username);
                intent.putExtra("productname", productname);
                intent.putExtra("cid", cid);
                intent.putExtra("discount",discount);
                intent.putExtra("cost_price",cost_price);
                intent.putExtra("payid", "15");
                intent.putExtra("price",paymoney);
                intent.putExtra("serverid", serverid);
                intent.putExtra("roleid",roleid);
                intent.putExtra("productdesc",productdesc);
                intent.putExtra("fcallbackurl","");
                intent.putExtra("attach",attach);
                startActivityForResult(intent,200);
            }

            return;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes the host on any result for request 200, or on result code 300 from any request.
        if (requestCode==200 || resultCode==300){
            context.finish();
        }
    }
}
