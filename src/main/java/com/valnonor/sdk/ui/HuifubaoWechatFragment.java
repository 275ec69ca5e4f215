/*
 * Same flow as the "zfb" screen, but the order is created with channel code "wx". onCreate loads
 * the roleid, serverid, money, product and attach extras into fields, and onCreateView puts them
 * into the reused ttw_alipay_pay layout. A tap on the pay view shows a loading dialog, builds an
 * order id, and calls Huifubaopayserver off the main thread. A reply with code 1 is parsed for
 * payUrl, which is opened in HuifubaoWebPayActivity under request code 600. When that request
 * returns, or any result code is 600, the host activity is finished.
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

public class HuifubaoWechatFragment extends BaseFragment implements
        View.OnClickListener {
    private static final String TAG = "ZifubaoFragment";

    private RelativeLayout ll_acount_surplus;
    private TextView tv_desc;
    private TextView tv_gold_count;
    private TextView tv_ttb_count;
    private static final int RQF_PAY = 1000;
    private String roleid;
    private String serverid;
    /**
     * This is a boxed Double filled by autoboxing from getDoubleExtra, which returns a primitive.
     * It is therefore never null after onCreate, and it falls back to 1.00 when the extra is
     * absent.
     */
    private Double charge_money;
    private String productname;
    private String productdesc;
    private String fcallbackurl;
    private String orderid;
    private JSONObject payDate;
    private Activity mcActivity;
    private String attach;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity().getApplicationContext();
        mcActivity = getActivity();
        Intent intent = getActivity().getIntent();
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        // The default of 1.00 applies when the caller set no "money" extra.
        charge_money = intent.getDoubleExtra("money", 1.00);
        productname = intent.getStringExtra("productname");
        productdesc = intent.getStringExtra("productdesc");
        fcallbackurl = intent.getStringExtra("fcallbackurl");
        attach = intent.getStringExtra("attach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout looked up by name is the same one the "zfb" fragment uses; only the channel
        // code sent to the server differs.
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
        // The balance row is hidden, so only price, product and user name are visible.
        ll_acount_surplus.setVisibility(View.GONE);

        // String.valueOf on the Double prints a decimal part, so 6 is shown as "6.0".
        tv_price_count.setText(String.valueOf(charge_money));
        tv_gold_count.setText(productname);
        // userinfo has to be set before this fragment's view is created; a null userinfo throws
        // here.
        tv_count_number.setText(ValnonorSDKAppService.userinfo.username);

        tv_pay.setOnClickListener(this);

        return contentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tv_pay.getId()) {
            Logger.msg("确定支付");
            pay();

        }
    }

    public void pay() {
        // 显示正在加载对话框
        DialogUtil.showDialog(getActivity(), "正在努力的加载...");
        // The dialog opened just above stays visible until onPostExecute dismisses it, whatever
        // the outcome.
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {

                // A new order id is made per tap and stored in the field, so onPostExecute
                // forwards the same id that was sent to the server.
                orderid = getOutTradeNo();
                try {
                    // The server reply is returned as is; any exception falls through to the null
                    // return below.
                    return GetDataImpl
                            .getInstance(ctx)
                            .Huifubaopayserver(
                                    "wx",
                                    charge_money,
                                    ValnonorSDKAppService.userinfo.username,
                                    roleid,
                                    serverid,
                                    ValnonorSDKAppService.gameid,
                                    orderid,
                                    ValnonorSDKAppService.dm.imeil,
                                    ValnonorSDKAppService.appid,
                                    ValnonorSDKAppService.agentid,
                                    productname, productdesc, fcallbackurl, attach);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null result tells onPostExecute that nothing can be paid, and it then only
                // closes the dialog.
                return null;
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                super.onPostExecute(result);
                try {
                    // Guarded so that a failing dismiss cannot stop the reply from being handled.
                    DialogUtil.dismissDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code 1 leads to the payment page; other codes end with just the dialog
                // closed.
                if (result != null && result.code == 1) {
                    String payUrl = "";
                    try {
                        // The "result" member holds a JSON string that needs a second parse, for
                        // example {"result":"{\"payUrl\":\"u\"}"} → "u".
                        JSONObject obj = new JSONObject(result.msg);
                        JSONObject jsonObject = new JSONObject(obj.getString("result"));
                        payUrl = jsonObject.getString("payUrl");
                    } catch (JSONException e) {
                        // After a parse error, payUrl stays empty and the activity is still
                        // started with it.
                        e.printStackTrace();
                    }
                    Intent intent = new Intent(getActivity(), HuifubaoWebPayActivity.class);
                    intent.putExtra("url", payUrl);
                    intent.putExtra("roleid", roleid);
                    intent.putExtra("orderid", orderid);
                    intent.putExtra("money", charge_money);
                    // Request code 600 is the value onActivityResult checks before closing the
                    // host activity.
                    startActivityForResult(intent, 600);
                }
            }
        }.execute();
    }

    private String getOutTradeNo() {
        long now = System.currentTimeMillis();
        Random random = new Random();
        // 0 to 9998 from nextInt, % 9000 and + 1000, which gives a value from 1000 to 9999; for
        // example, 9500 becomes 1500.
        int rand = random.nextInt(9999) % (9999 - 1000 + 1) + 1000;
        // The result is the millisecond digits with four digits appended, for example 123 and 1500
        // give "1231500".
        String sNow = "" + System.currentTimeMillis() + rand;
        return sNow;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A match on either code finishes the host activity.
        if (requestCode == 600 || resultCode == 600) {
            getActivity().finish();
        }
    }

}
