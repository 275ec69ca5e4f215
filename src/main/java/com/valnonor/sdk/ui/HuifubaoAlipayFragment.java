/*
 * Shows a payment screen for a charge passed in through the host activity's intent. Tapping the
 * pay view creates an order on a background thread through GetDataImpl.Huifubaopayserver with
 * channel code "zfb". onCreate copies the intent extras into fields, and both onCreateView and
 * pay() read those fields, so onCreate has to run first. A reply with code 1 yields a payUrl that
 * is handed to HuifubaoWebPayActivity under request code 600. Any result for that request closes
 * the host activity.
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

import org.json.JSONException;
import org.json.JSONObject;

public class HuifubaoAlipayFragment extends BaseFragment implements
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

    private Activity mcActivity;
    private String attach;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ctx is the application context, used for every resource lookup and for GetDataImpl; the
        // activity itself is kept separately in mcActivity.
        ctx = getActivity().getApplicationContext();
        mcActivity = getActivity();
        Intent intent = getActivity().getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        // A missing "money" extra becomes 1.00, so both the screen and the order then use 1.0.
        charge_money = intent.getDoubleExtra("money", 1.00);
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(MResource.getIdByName(getActivity(),
                "layout", "ttw_alipay_pay"), null);
        tv_price_count = (TextView) contentView.findViewById(MResource
                .getIdByName(ctx, "id", "tv_price_count"));
        tv_pay = (TextView) contentView.findViewById(MResource.getIdByName(ctx,
                "id", "tv_pay"));
        tv_desc = (TextView) contentView.findViewById(MResource.getIdByName(
                ctx, "id", "tv_desc"));
        tv_gold_count = (TextView) contentView.findViewById(MResource
                .getIdByName(ctx, "id", "tv_gold_count"));

        tv_count_number = (TextView) contentView.findViewById(MResource
                .getIdByName(ctx, "id", "tv_count_number"));
        ll_acount_surplus = (RelativeLayout) contentView.findViewById(
                MResource.getIdByName(ctx, "id", "ll_acount_surplus"));
        // The balance row is hidden, so this screen shows only price, product and user name.
        ll_acount_surplus.setVisibility(View.GONE);

        // String.valueOf on a double always prints a decimal part, so 6 is shown as "6.0".
        tv_price_count.setText(String.valueOf(charge_money));
        tv_gold_count.setText(productname);
        // ValnonorSDKAppService.userinfo must already be set before the view is built; if it is
        // null, this line throws.
        tv_count_number.setText(ValnonorSDKAppService.userinfo.username);

        tv_pay.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The click is matched by view id, and tv_pay is the only view given this listener.
        if (v.getId() == tv_pay.getId()) {
            Logger.msg("确定支付");
            pay();

        }
    }

    /**
     * 支付宝
     */
    public void pay() {
        // 显示正在加载对话框
        DialogUtil.showDialog(getActivity(), "正在努力的加载...");
        // A loading dialog is shown first and closed in onPostExecute, so it stays up for the
        // whole network call.
        new AsyncTask<Void, Void, ResultCode>() {

            @Override
            protected ResultCode doInBackground(Void... params) {
                // A fresh order id is made on every tap. It is written on the worker thread and
                // read again in onPostExecute, which passes it to the web activity.
                orderid = getOutTradeNo();
                ResultCode resultCode = null;
                try {
                    // Any exception from the request is caught, leaving resultCode null, so
                    // onPostExecute only closes the dialog.
                    resultCode = GetDataImpl.getInstance(ctx).Huifubaopayserver("zfb", charge_money, ValnonorSDKAppService.userinfo.username, roleid, serverid, ValnonorSDKAppService.gameid, orderid, ValnonorSDKAppService.dm.imeil, ValnonorSDKAppService.appid, ValnonorSDKAppService.agentid, productname, productdesc, fcallbackurl, attach);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return resultCode;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                try {
                    // The dismiss call is guarded so that a failure there cannot stop the reply
                    // from being handled.
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code 1 goes on to payment; a null result or any other code ends with no
                // message to the user.
                if (result != null && result.code == 1) {
                    String payUrl = "";
                    try {
                        // result.msg is JSON whose "result" member is itself a JSON string, so it
                        // is parsed twice; for example {"result":"{\"payUrl\":\"u\"}"} gives
                        // payUrl "u".
                        JSONObject obj = new JSONObject(result.msg);
                        JSONObject jsonObject = new JSONObject(obj.getString("result"));
                        payUrl = jsonObject.getString("payUrl");
                    } catch (JSONException e) {
                        // If parsing fails, payUrl keeps its empty value, and the web activity is
                        // still started with that empty url.
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(getActivity(), HuifubaoWebPayActivity.class);
                    intent.putExtra("url", payUrl);
                    intent.putExtra("roleid", roleid);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("money", charge_money);
                    // Request code 600 matches the check in onActivityResult, which closes this
                    // activity when the payment page returns.
                    startActivityForResult(intent, 600);
                }
            }
        }.execute();

    }

    private String getOutTradeNo() {
        long now = System.currentTimeMillis();
        Random random = new Random();
        // nextInt(9999) gives 0 to 9998, and % 9000 + 1000 maps that to 1000 to 9999. For example,
        // 9500 % 9000 = 500, which gives 1500.
        int rand = random.nextInt(9999) % (9999 - 1000 + 1) + 1000;
        // The id is the millisecond count's digits followed by the four random digits, so a count
        // of 123 and a rand of 1500 give "1231500".
        String sNow = "" + System.currentTimeMillis() + rand;
        return sNow;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either the request code or the result code equal to 600 is enough to finish the host
        // activity.
        if (requestCode == 600 || resultCode == 600) {
            getActivity().finish();
        }
    }
}
