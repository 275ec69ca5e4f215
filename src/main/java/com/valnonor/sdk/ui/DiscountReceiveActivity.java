/*
 * Shows the user's coupons in a list added to the shared center page. They load in the background
 * with an amount of 0.
 */
package com.valnonor.sdk.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.valnonor.sdk.adapter.DeductionAdapter;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.List;

/**
 * 我的优惠券：列出用户的抵扣券
 */
public class DiscountReceiveActivity extends CenterPageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPage("优惠券", "");
        // The list is added at runtime to the parent of page_text, so addView places it after the
        // views already in that parent.
        final ListView lv = new ListView(this);
        ((ViewGroup) findViewById(MResource.getIdByName(this, "id", "page_text")).getParent()).addView(lv);
        new AsyncTask<Void, Void, List<DeductionInfo>>() {
            @Override
            protected List<DeductionInfo> doInBackground(Void... voids) {
                return GetDataImpl.getInstance(DiscountReceiveActivity.this).getDeductionList(0);
            }

            @Override
            protected void onPostExecute(List<DeductionInfo> result) {
                // A failed load leaves the list empty and shows no message.
                if (result != null) {
                    lv.setAdapter(new DeductionAdapter(DiscountReceiveActivity.this, result));
                }
            }
        }.execute();
    }
}
