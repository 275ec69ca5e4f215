/*
 * A dialog that loads, off the main thread, the coupons for a given amount and lists them; tapping
 * an available one hands it to the listener given to setDeduction. setDeduction must be called
 * before the dialog is shown, because onCreateView reads money for the request and the tap handler
 * reads listener. datas stays null until the list loads, but rows exist only after the adapter is
 * set right after it, so taps always find it filled.
 */
package com.valnonor.sdk.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valnonor.sdk.adapter.DeductionAdapter;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.SetOnSelectDeduction;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.List;

/**
 * 抵扣券列表。选中可用的抵扣券后回调 getDeduction 并关闭
 */
public class DeductionFragment extends DialogFragment {
    private SetOnSelectDeduction listener;
    /**
     * Amount passed to getDeductionList when the list loads.
     */
    private double money;
    private List<DeductionInfo> datas;

    public void setDeduction(SetOnSelectDeduction listener, double money) {
        this.listener = listener;
        this.money = money;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("选择抵扣券");
        final ListView lv = new ListView(getActivity());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only an av of "1" counts as usable; putting the constant first also treats a
                // null av as unusable instead of throwing.
                if ("1".equals(datas.get(position).getAv())) {
                    listener.getDeduction(datas.get(position));
                    dismiss();
                } else {
                    Toast.makeText(lv.getContext(), "该抵扣券不可用", Toast.LENGTH_SHORT).show();
                }
            }
        });
        new AsyncTask<Void, Void, List<DeductionInfo>>() {
            @Override
            protected List<DeductionInfo> doInBackground(Void... voids) {
                return GetDataImpl.getInstance(lv.getContext()).getDeductionList(money);
            }

            @Override
            protected void onPostExecute(List<DeductionInfo> result) {
                if (result == null) {
                    // On failure the dialog stays open but empty, and the toast text is the
                    // net_error string resource.
                    Toast.makeText(lv.getContext(), MResource.getIdByName(lv.getContext(), "string", "net_error"), Toast.LENGTH_SHORT).show();
                    return;
                }
                datas = result;
                // The adapter wraps the same list the tap handler indexes, so a row position maps
                // directly to a coupon.
                lv.setAdapter(new DeductionAdapter(lv.getContext(), datas));
            }
        }.execute();
        return lv;
    }
}
