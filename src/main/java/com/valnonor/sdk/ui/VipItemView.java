/*
 * Inflates one vip_item row per VipListBean in the constructor, putting item1 in vip_name and
 * item2 in vip_charge. getViews returns the rows in input order.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.FuLiResult;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class VipItemView {
    private Activity activity;
    private List<FuLiResult.CBean.VipListBean> datas;
    private List<View> views = new ArrayList<>();

    public VipItemView(Activity activity, List<FuLiResult.CBean.VipListBean> vipList) {
        this.activity = activity;
        this.datas = vipList;
        initView();
    }

    private void initView() {
        // vipList must be non-null; an empty list yields an empty views list.
        for (int i = 0; i < datas.size(); i++) {
            views.add(createView(datas.get(i)));
        }
    }

    private View createView(FuLiResult.CBean.VipListBean data) {
        // With a null activity each entry becomes null, so views keeps one slot per input element
        // but callers may receive nulls.
        if (activity == null) {
            return null;
        }
        // Inflated with a null parent, so the row has no layout params until it is added to a
        // container.
        View view = activity.getLayoutInflater().inflate(MResource.getIdByName(activity, "layout", "vip_item"), null);
        TextView vip_name = view.findViewById(MResource.getIdByName(activity, "id", "vip_name"));
        TextView vip_charge = view.findViewById(MResource.getIdByName(activity, "id", "vip_charge"));
        vip_name.setText(data.getItem1());
        vip_charge.setText(data.getItem2());
        return view;
    }

    public List<View> getViews() {
        // Returns the internal list itself, not a copy.
        return views;
    }
}
