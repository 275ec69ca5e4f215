/*
 * Shows the payment methods of a PayWayResult with at most one row marked selected, using
 * BaseListViewAdapter's item layout named valnonor_item_pay. Selection lives in each DataBean's
 * selected flag; getSelectPosition finds it, select moves it, and convert reflects it on the "iv"
 * view.
 */
package com.valnonor.sdk.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.valnonor.sdk.domain.PayWayResult;
import com.valnonor.sdk.util.Util;

public class PayWayAdapter extends BaseListViewAdapter<PayWayResult.DataBean> {

    public PayWayAdapter() {
        super("valnonor_item_pay");
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PayWayResult.DataBean item) {
        Util.loadImage(item.getIcon(), (ImageView) baseViewHolder.getView("iv_icon"), 0);

        // The balance text is shown only when yue is non-empty, and then it is wrapped in
        // full-width parentheses.
        baseViewHolder.setText("tv_name", item.getName()).setText("tv_balance", TextUtils.isEmpty(item.getYue()) ? "" : "（余额：" + item.getYue() + "）").setSelected("iv", item.isSelected());
    }

    /**
     * Returns the first selected index, or 0 when no item is selected, so an empty or unselected
     * list reports position 0.
     */
    public int getSelectPosition() {
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).isSelected()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Clears the current selection before setting the new one; if nothing was selected, this
     * clears index 0, which is already clear. The list must not be empty.
     */
    public void select(int position) {
        getData().get(getSelectPosition()).setSelected(false);
        getData().get(position).setSelected(true);
        notifyDataSetChanged();
    }

    public PayWayResult.DataBean getSelectItem() {
        PayWayResult.DataBean item = null;
        if (getData() != null) {
            // getItem throws IndexOutOfBoundsException for an empty list, because
            // getSelectPosition still returns 0.
            item = getItem(getSelectPosition());
        }
        return item;
    }
}
