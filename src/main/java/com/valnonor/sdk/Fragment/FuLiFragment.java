/*
 * Shows a benefits screen. onCreateView inflates a layout looked up by name through MResource,
 * binds its views and starts an AsyncTask. The task's result fills a rebate text, up to four rows
 * of VIP entries and a second text block. When there are more than four entries, or the second
 * text runs past three lines, a toggle row is wired to onClick. onClick then inserts or removes
 * the extra entries, or changes the text's line limit, and flips the arrow and label. The row
 * height read in init is stored and reused for inserted rows, and isOpen and fuliisOpen track the
 * two toggles separately.
 */
package com.valnonor.sdk.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnonor.sdk.domain.FuLiResult;
import com.valnonor.sdk.ui.UserCencerActivity;
import com.valnonor.sdk.ui.VipItemView;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

public class FuLiFragment extends Fragment implements View.OnClickListener {
    private View containerView;
    private ImageView status_image;
    private TextView all_text;
    private LinearLayout show_lin;
    private LinearLayout lin_vip;
    private TextView fanli_content, fuli_content;
    private VipItemView vipItemView;
    /**
     * Height of the lin_top row, captured in init and applied to every inserted entry so all rows
     * match it.
     */
    private int height = 0;
    /**
     * True while entries beyond the first four are attached to lin_vip.
     */
    private boolean isOpen = false;
    private boolean fuliisOpen = false;
    private LinearLayout fuli_show_lin;
    private TextView fuli_all_text;
    private  ImageView fuli_status_image;
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        containerView = layoutInflater.inflate(MResource.getIdByName(getContext(),"layout","fragment_fu_li"), viewGroup, false);
        status_image = containerView.findViewById(MResource.getIdByName(getActivity(),"id","status_image"));
        all_text = containerView.findViewById(MResource.getIdByName(getActivity(),"id","all_text"));
        show_lin = containerView.findViewById(MResource.getIdByName(getActivity(),"id","show_lin"));
        lin_vip = containerView.findViewById(MResource.getIdByName(getContext(),"id","lin_vip"));
        fanli_content = containerView.findViewById(MResource.getIdByName(getActivity(),"id","fanli_content"));
        fuli_show_lin = containerView.findViewById(MResource.getIdByName(getActivity(),"id","fuli_show_lin"));
        fuli_all_text = containerView.findViewById(MResource.getIdByName(getActivity(),"id","fuli_all_text"));
        fuli_status_image = containerView.findViewById(MResource.getIdByName(getActivity(),"id","fuli_status_image"));
        fuli_content = containerView.findViewById(MResource.getIdByName(getActivity(),"id","fuli_content"));
        containerView.findViewById(MResource.getIdByName(getActivity(),"id","fuli_jump")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserCencerActivity.moveView(4);
            }
        });
        // Started last, after every view the result handler writes to has been bound.
        getdata();
        return containerView;
    }


    private void init(FuLiResult result) {
        // Skips the work when the fragment is no longer attached, since the resource lookups below
        // need the activity.
        if(getActivity() == null){
            return;
        }
        height = lin_vip.findViewById(MResource.getIdByName(getActivity(),"id","lin_top")).getHeight();
        // Inserts at most four entries, at child positions 1 to 4, so each follows the first child
        // of lin_vip. For example, with 7 entries, entries 0–3 land at positions 1–4 and entries
        // 4–6 wait for the toggle.
        for (int i = 0; i < vipItemView.getViews().size(); i++) {
            if(i >= 4){
                break;
            }
            lin_vip.addView(vipItemView.getViews().get(i),i + 1);
            LinearLayout.LayoutParams layoutParams  = (LinearLayout.LayoutParams) vipItemView.getViews().get(i).getLayoutParams();
            layoutParams.height = height;
            vipItemView.getViews().get(i).setLayoutParams(layoutParams);
        }

    }

    private void getdata() {
        new AsyncTask<Void, Void, FuLiResult>() {
            @Override
            protected FuLiResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getActivity()).GetFuli();
            }

            @Override
            protected void onPostExecute(FuLiResult result) {
                super.onPostExecute(result);
                // A null result or a missing C leaves the layout as it was inflated.
                if(result != null && result.getC() != null){
                    fanli_content.setText(result.getC().getFanli());
                    if (result.getC().getVipList() != null && result.getC().getVipList().size() > 0){
                        vipItemView = new VipItemView(getActivity(),result.getC().getVipList());
                        init(result);
                        // With four or fewer entries all are already shown, so only the label and
                        // arrow change and show_lin gets no listener, which leaves the toggle
                        // inert.
                        if(result.getC().getVipList().size() <= 4){
                            all_text.setText("没有更多数据");
                            status_image.setVisibility(View.GONE);
                        }else{
                            show_lin.setOnClickListener(FuLiFragment.this);
                        }
                    }else{
                        // A null or empty VIP list hides the whole block, and vipItemView stays
                        // null.
                        lin_vip.setVisibility(View.GONE);
                    }
                    fuli_content.setText(result.getC().getBox_content());
                    // Text of three lines or fewer needs no toggle; longer text is clipped to
                    // three lines until it is expanded.
                    if(fuli_content.getLineCount() <= 3){
                        fuli_show_lin.setVisibility(View.GONE);
                    }else{
                        fuli_show_lin.setOnClickListener(FuLiFragment.this);
                        fuli_content.setMaxLines(3);
                    }
                }
            }
        }.execute();
    }

    public void onClick(View view) {
        if(view.getId() == show_lin.getId()){
            if(isOpen){
                all_text.setText("查看全部");
                status_image.setRotation(90f);
                isOpen = false;
                // Collapsing removes index 5 once per extra entry. Positions 0–4 hold the first
                // child and the four initial entries, so each removal shifts the next extra entry
                // into index 5. With 7 entries the loop runs for i = 4, 5, 6 and removes three
                // views.
                for (int i = 4; i < vipItemView.getViews().size(); i++) {
                    lin_vip.removeViewAt(5);
                }
            }else{
                status_image.setRotation(270f);
                all_text.setText("收起");
                // Expanding reinserts entry i at position i + 1, directly after the four initial
                // entries (entry 4 at 5, entry 5 at 6), using the stored row height.
                for (int i = 4; i < vipItemView.getViews().size(); i++) {
                    lin_vip.addView(vipItemView.getViews().get(i),i + 1);
                    LinearLayout.LayoutParams layoutParams  = (LinearLayout.LayoutParams) vipItemView.getViews().get(i).getLayoutParams();
                    layoutParams.height = height;
                    vipItemView.getViews().get(i).setLayoutParams(layoutParams);
                }
                isOpen = true;
            }
        }
        if(view.getId() == fuli_show_lin.getId()){
            if(fuliisOpen){
                fuli_all_text.setText("查看全部");
                fuli_status_image.setRotation(90f);
                fuliisOpen = false;
                fuli_content.setMaxLines(3);
            }else{
                fuli_status_image.setRotation(270f);
                fuli_all_text.setText("收起");
                // 100 lines acts as the expanded limit; text longer than that stays clipped.
                fuli_content.setMaxLines(100);
                fuliisOpen = true;
            }
        }
    }
}
