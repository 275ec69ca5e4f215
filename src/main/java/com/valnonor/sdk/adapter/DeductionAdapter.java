/*
 * Shows DeductionInfo coupon records in a ListView. Each row is inflated once, its views are kept
 * in a ViewHolder stored in the row's tag, and the row is filled with labelled game name, amount,
 * spending condition, validity period and a usable or unusable mark.
 */
package com.valnonor.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class DeductionAdapter extends BaseAdapter {
    private Context context;
    private List<DeductionInfo> mdatas;

    public DeductionAdapter(Context context,List<DeductionInfo> datas) {
        this.mdatas = new ArrayList<DeductionInfo>();
        // The caller's list is kept by reference rather than copied, so changes made through it
        // appear after notifyDataSetChanged.
        this.mdatas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mdatas.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the DeductionInfo; callers read records from
        // their own list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            // With a null parent, the layout_ attributes on the layout's root are not applied.
            view = LayoutInflater.from(context).inflate(MResource.getIdByName(context,"layout","valnonor_deduction_layout"),null);
            holder = new ViewHolder();

            holder.gameName = view.findViewById(MResource.getIdByName(context,"id","deduction_gamename"));
            holder.amount = view.findViewById(MResource.getIdByName(context,"id","deduction_money"));
            holder.condition = view.findViewById(MResource.getIdByName(context,"id","deduction_conditions"));
            holder.time = view.findViewById(MResource.getIdByName(context,"id","deduction_time"));
            holder.use = view.findViewById(MResource.getIdByName(context,"id","deduction_use"));
            holder.leftBg = view.findViewById(MResource.getIdByName(context,"id","valnonor_deduction_left"));

            view.setTag(holder);
        } else {
            // 取出holder
            holder = (ViewHolder) view.getTag();
        }
        // String concatenation prints "null" for any field that is missing.
        holder.gameName.setText("游戏名称：" + mdatas.get(i).getGamename());
        holder.amount.setText(mdatas.get(i).getCoupon_money());
        holder.condition.setText("使用条件：满" + mdatas.get(i).getPay_money() + "元可用");
        holder.time.setText("有效期：" + mdatas.get(i).getAv_time());
        // Only the value "1" marks a coupon usable; any other value, including null, shows it as
        // unusable, and leftBg's selected state follows the same test.
        if ("1".equals(mdatas.get(i).getAv())) {
            holder.leftBg.setSelected(true);
            holder.use.setText("可用");
        } else {
            holder.use.setText("不可用");
            holder.leftBg.setSelected(false);
        }
        return view;
    }
    /**
     * Holds the views found once per inflated row, so recycled rows skip findViewById.
     */
    class ViewHolder {

        private LinearLayout leftBg;

        private TextView gameName;
        private TextView amount;
        private TextView condition;
        private TextView time;
        private TextView use;
    }
}
