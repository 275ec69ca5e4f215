/*
 * Prepares a JZWebPayActivity payment request from the host activity's intent extras. setContext
 * must run first because it sets both context and ctx to that activity and copies the extras into
 * fields. pay() logs according to type, checks the network, and sends type and the real
 * fcallbackurl with no payid. A tap on tv_pay also checks the network, then requires the package
 * com.tencent.mm to be installed, and sends payid "29" with an empty fcallbackurl. pay() starts
 * the request through the activity and the tap through the fragment, both with request code 200.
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

public class JZWeChatFragment extends BaseFragment implements
        View.OnClickListener {

    private TextView tv_gold_count;
    private RelativeLayout ll_acount_surplus;
    private TextView tv_desc;
    private LinearLayout lldicount;
    private TextView tv_discount_money;

    private String roleid;
    private String serverid;
    private double charge_money;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String type;

    private double discount = 1;
    private String attach;
    private Activity context;
    public void setContext(Activity context){
        this.context = context;
        // ctx is pointed at the same activity, so the later toasts and string lookups use the
        // activity context.
        ctx = context;
        Intent intent = context.getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        // "money" becomes cost_price (default 0.00), and "paymoney" (default 1.00) is the amount
        // sent as "price". For example, money 10 and paymoney 8 send price 8.0 and cost_price
        // 10.0.
        cost_price = intent.getDoubleExtra("money", 0.00);
        paymoney = intent.getDoubleExtra("paymoney",1.00);
        discount = intent.getDoubleExtra("discount",1.00);
        cid = intent.getStringExtra("cid");
        charge_money = paymoney;
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        type = intent.getStringExtra("type");
        attach = intent.getStringExtra("attach");
    }

    public void pay() {
        // type must be non-null: equals is called on it, so a missing "type" extra throws here.
        // Only the log message depends on it.
        if (type.equals("wx")) {
            Logger.msg("确定微信支付");
        } else {
            Logger.msg("确定支付宝支付");
        }
        // 检测网络
        if (!NetworkImpl.isNetWorkConneted(context)) {
            // With no connection, only the net_error string is shown and nothing is launched.
            Toast.makeText(context, ctx.getString(MResource.getIdByName(context,"string","net_error")), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context,JZWebPayActivity.class);
            intent.putExtra("username", ValnonorSDKAppService.userinfo.username);
            intent.putExtra("productname", productname);
            intent.putExtra("price", charge_money);
            intent.putExtra("discount",discount);
            intent.putExtra("cost_price", cost_price);
            intent.putExtra("serverid", serverid);
            intent.putExtra("roleid", roleid);
            intent.putExtra("productdesc", productdesc);
            intent.putExtra("fcallbackurl", fcallbackurl);
            intent.putExtra("attach", attach);
            intent.putExtra("type", type);
            intent.putExtra("cid", cid);
            // The request is started on the stored activity, so its result goes through that
            // activity with code 200.
            context.startActivityForResult(intent, 200);
        }

    }

    @Override
    public void onClick(View v) {
        // Taps on tv_price_count fall into this empty branch and do nothing.
        if (v.getId() == tv_price_count.getId()) {
        } else if (v.getId() == tv_pay.getId()) {
            Logger.msg("确定微信支付");
            // 检测网络
            if (!NetworkImpl.isNetWorkConneted(context)) {
                Toast.makeText(context, ctx.getString(MResource.getIdByName(ctx,"string","net_error")), Toast.LENGTH_SHORT).show();
            } else {
                // If the check on package com.tencent.mm fails, the toast is shown and the method
                // returns before any intent is built.
                if(!Util.isQQClientAvailable(getContext(), "com.tencent.mm")){
                    Toast.makeText(ctx,"请安装微信后再进行付款！",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(ctx,JZWebPayActivity.class);
                intent.putExtra("username", ValnonorSDKAppService.userinfo.username);
                intent.putExtra("productname", productname);
                intent.putExtra("price", charge_money);
                intent.putExtra("discount",discount);
                intent.putExtra("cost_price", cost_price);
                intent.putExtra("payid", "29");
                intent.putExtra("serverid", serverid);
                intent.putExtra("roleid", roleid);
                intent.putExtra("productdesc", productdesc);
                // Unlike pay(), this path always sends an empty fcallbackurl and fixes payid at
                // "29".
                intent.putExtra("fcallbackurl", "");
                intent.putExtra("attach", attach);
                intent.putExtra("cid", cid);
                // Unlike pay(), this is started from the fragment itself, still with request code
                // 200.
                startActivityForResult(intent, 200);
            }
        }
    }

    private TextWatcher tw_et_money = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private View.OnFocusChangeListener fc_et_money = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };
}
