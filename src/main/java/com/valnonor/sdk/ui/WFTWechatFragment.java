/*
 * Fragment for one payment path that takes role, server, amount, product and callback values from
 * the host activity's intent in onCreate. onCreateView shows the amount, product name and username
 * and hides the balance row. A tap on tv_pay runs pay(): a background task builds an order number
 * and sends the order through GetDataImpl.WFTServer with the "wx" type. On a success code, the
 * returned msg is opened as a URL in WFTWebPayActivity under request code 9, and onActivityResult
 * finishes the host when that screen returns.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

import java.util.Random;

import org.json.JSONObject;

public class WFTWechatFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ZifubaoFragment";
    private static final int RQF_PAY = 1000;
    private RelativeLayout ll_acount_surplus;
    private TextView tv_desc;
    private String roleid;
    private String serverid;
    private TextView tv_gold_count;
    private TextView tv_ttb_count;
    private String orderid;
    /**
     * Defaults to 1.00 when the intent has no money extra; String.valueOf shows it as-is, e.g. 6.0
     * displays as "6.0".
     */
    private Double charge_money;
    private String productname;
    private String productdesc;
    private JSONObject payDate;
    private Activity mcActivity;
    private String fcallbackurl;
    private String attach;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ctx is inherited from BaseFragment; the application context serves resource lookups and
        // the GetDataImpl call.
        this.ctx = getActivity().getApplicationContext();
        mcActivity = getActivity();
        Intent paramsIntent = getActivity().getIntent();
        roleid = paramsIntent.getStringExtra("roleid");
        serverid = paramsIntent.getStringExtra("serverid");
        charge_money = paramsIntent.getDoubleExtra("money", 1.00);
        productname = paramsIntent.getStringExtra("productname");
        productdesc = paramsIntent.getStringExtra("productdesc");
        fcallbackurl = paramsIntent.getStringExtra("fcallbackurl");
        attach = paramsIntent.getStringExtra("attach");


    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(MResource.getIdByName(getActivity(),"layout","ttw_alipay_pay"), null);

        tv_price_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_price_count"));
        tv_pay = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_pay"));
        tv_desc = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_desc"));
        tv_gold_count = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_gold_count"));
        tv_count_number = (TextView) contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_count_number"));
        ll_acount_surplus=(RelativeLayout) contentView.findViewById(MResource.getIdByName(ctx, "id", "ll_acount_surplus"));
        // The balance row is hidden on every view creation for this payment path.
        ll_acount_surplus.setVisibility(View.GONE);

        tv_price_count.setText(String.valueOf(charge_money));
        tv_gold_count.setText(productname);
        // ValnonorSDKAppService.userinfo must already be set, or this line throws.
        tv_count_number.setText(ValnonorSDKAppService.userinfo.username);

        tv_pay.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tv_pay.getId()) {
            //点击了确定回调
            Logger.msg("确定支付");
            pay();
        }
    }

    public void pay() {
        DialogUtil.showDialog(getActivity(), "正在努力的加载...");
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... arg0) {
                // A new order number is made on each pay() call; the same orderid is later passed
                // to WFTWebPayActivity, so both carry one number.
                orderid =  getOutTradeNo();
                try {
                    ResultCode result = GetDataImpl.getInstance(ctx).WFTServer(
                            "wx",charge_money,
                            ValnonorSDKAppService.userinfo.username,roleid,
                            serverid, ValnonorSDKAppService.gameid,orderid,ValnonorSDKAppService.dm.imeil,
                            ValnonorSDKAppService.appid,ValnonorSDKAppService.agentid,
                            productname,
                            productdesc,fcallbackurl,attach);
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the request becomes a null result, which onPostExecute
                    // handles like a failed code.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ResultCode rc) {
                super.onPostExecute(rc);

                try {
                    // Guarded so that an exception while dismissing does not skip the result
                    // handling below.
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only code 1 continues, with rc.msg taken as the page URL; otherwise nothing
                // happens beyond closing the dialog.
                if (rc != null && 1 == rc.code) {
                    String url=rc.msg;
                    Intent intent = new Intent(getActivity(), WFTWebPayActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("roleid", roleid);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("money", charge_money);
                    // Request code 9 ties this launch to the check in onActivityResult.
                    startActivityForResult(intent, 9);
                }

            }

        }.execute();
    }

    /*
	 * 获取当前时间+四位随机数的订单号
	 */
    private String getOutTradeNo() {
        Random r = new Random();
        // Example: z = 9500 gives 9500 % 9000 + 1000 = 1500, and z = 42 gives 1042, so the suffix
        // is always between 1000 and 9999.
        int z = r.nextInt(9999);// 取0-9998的随机数
        z = z % 9000 + 1000;// 使长度控制在四位数
        long l = System.currentTimeMillis();// 获取当前时间的毫秒数
        // The millisecond count is followed directly by the four digits, with no separator.
        return l + "" + z;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes the host activity when the request code or the returned result code is 9.
        if (requestCode==9||resultCode==9){
            getActivity().finish();
        }
    }
}
