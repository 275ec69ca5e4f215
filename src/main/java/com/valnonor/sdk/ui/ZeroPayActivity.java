/*
 * Sends all of its intent's extras to GetDataImpl.zeroPay in the background behind a progress
 * dialog. It returns RESULT_OK with the server message when code is 1, and RESULT_CANCELED
 * otherwise.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.util.DialogUtil;
import com.valnonor.sdk.util.GetDataImpl;

/**
 * 零元订单：把充值页面的订单交给服务器，返回服务器的结果
 */
public class ZeroPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 未等到服务器的结果就关闭页面时返回未完成
        setResult(RESULT_CANCELED, new Intent().putExtra("msg", "支付未完成"));
        DialogUtil.showDialog(this, "正在充值中...");
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                return GetDataImpl.getInstance(ZeroPayActivity.this).zeroPay(getIntent().getExtras());
            }

            @Override
            protected void onPostExecute(ResultCode result) {
                DialogUtil.dismissDialog();
                // A null result returns "充值失败"; a reply with any other code, such as 0, returns
                // RESULT_CANCELED with the server's msg.
                setResult(result != null && result.code == 1 ? RESULT_OK : RESULT_CANCELED,
                        new Intent().putExtra("msg", result == null ? "充值失败" : result.msg));
                finish();
            }
        }.execute();
    }
}
