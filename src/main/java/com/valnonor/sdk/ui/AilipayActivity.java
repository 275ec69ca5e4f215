/*
 * Creates an order with GetDataImpl.alipay2server from the extras this activity was started with.
 * It then passes the returned order string to Alipay's payV2 on a background thread. It finishes
 * with RESULT_OK or RESULT_CANCELED plus a msg extra. An order that is refused, or comes back
 * null, skips Alipay and ends as a failure.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.valnonor.sdk.domain.PayResult;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;

/**
 * 支付宝支付：向服务器下单，再以订单信息调起支付宝，返回支付结果
 */
public class AilipayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 未等到服务器的结果就关闭页面时返回未完成
        setResult(RESULT_CANCELED, new Intent().putExtra("msg", "支付未完成"));
        DialogUtil.showDialog(this, "正在支付...");
        new AsyncTask<Void, Void, PayResult>() {
            @Override
            protected PayResult doInBackground(Void... voids) {
                // Runs on the AsyncTask thread because both the order request and payV2 block, and
                // payV2 must not run on the main thread.
                ResultCode order = GetDataImpl.getInstance(AilipayActivity.this).alipay2server(getIntent().getExtras());
                if (order == null || order.code != 1) {
                    // An empty PayResult has a null status, which onPostExecute counts as a
                    // failure.
                    return new PayResult(null);
                }
                // The true argument makes Alipay show its own loading screen while it works.
                return new PayResult(new PayTask(AilipayActivity.this).payV2(order.data, true));
            }

            @Override
            protected void onPostExecute(PayResult result) {
                DialogUtil.dismissDialog();
                // resultStatus 为 9000 表示支付成功
                boolean paid = "9000".equals(result.getResultStatus());
                setResult(paid ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra("msg", paid ? "支付成功" : "支付失败"));
                // finish delivers the result set just above to the caller.
                finish();
            }
        }.execute();
    }
}
