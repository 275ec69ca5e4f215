/*
 * Lists gifts for one of three tabs chosen in a RadioGroup. getdata fetches the current tab's list
 * in the background, keeps the first four entries in datas and every entry in sumdatas, and points
 * the adapter at datas. The toggle row on the last item swaps the adapter between the two lists
 * through the listener callback. Each row either copies its stored code to the clipboard or claims
 * the gift through sumbit, which on success copies the returned code and reloads the tab. Tab
 * switches and successful claims clear both lists and reset the adapter flags before calling
 * getdata, and the load counter discards answers to superseded requests.
 */
package com.valnonor.sdk.Fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.GiftResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.view.GiftDialog;

import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    private View containerView;
    private RadioGroup radG;
    private ListView list;
    private ListAdapter adapter;
    /**
     * Tab index 0, 1 or 2, set from rad1, rad2 or rad3 and passed to GetGift.
     */
    private int type = 0;
    /**
     * Counts the loads started; only the answer to the latest one is shown.
     */
    private int load = 0;

    /**
     * Holds at most the first four entries of the last answer, while sumdatas holds all of them.
     * The adapter shows one or the other by reference.
     */
    private List<GiftResult.JarrayBean> datas = new ArrayList<GiftResult.JarrayBean>();
    private List<GiftResult.JarrayBean> sumdatas = new ArrayList<GiftResult.JarrayBean>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        containerView = inflater.inflate(MResource.getIdByName(getActivity(),"layout","fragment_gift"),container,false);
        initView();
        return containerView;
    }

    private void initView() {
        radG = containerView.findViewById(MResource.getIdByName(getActivity(),"id","radG"));
        radG.setOnCheckedChangeListener(this);
        list = containerView.findViewById(MResource.getIdByName(getActivity(),"id","list"));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes whichever list the adapter currently holds, so the dialog gets
                // the entry shown in that row.
                GiftDialog giftDialog = new GiftDialog(getActivity(),adapter.getDatas().get(position));
                giftDialog.show();
            }
        });
        adapter = new ListAdapter(datas, new listener() {
            @Override
            public void seed(boolean ismax) {
                if(ismax){
                    adapter.setDatas(datas);
                    adapter.setIsmax(false);
                }else{
                    adapter.setDatas(sumdatas);
                    adapter.setIsmax(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
        list.setAdapter(adapter);
        // Loads tab 0 when the view is created.
        getdata();
    }

    private void getdata() {
        new AsyncTask<Void, Void, GiftResult>() {
            // tab and n are fixed when the task is created on the UI thread. For example,
            // switching tabs twice quickly starts loads 1 and 2; when answer 1 arrives, load is
            // already 2, so that answer is dropped.
            final int tab = type, n = ++load;

            @Override
            protected GiftResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getActivity()).GetGift(tab);
            }

            @Override
            protected void onPostExecute(GiftResult giftResult) {
                super.onPostExecute(giftResult);
                // A null answer or a stale one changes nothing; the lists were already cleared by
                // whoever called getdata.
                if(giftResult != null && n == load){
                    if(giftResult.getJarray() != null && giftResult.getJarray().size() > 0){
                        int i = 0;
                        // After the loop, i is 4 whenever the answer has four or more entries,
                        // because the loop either breaks at i = 4 or ends there. For example, 3
                        // entries leave i = 3, while 4 or 10 entries leave i = 4.
                        for (i = 0; i < giftResult.getJarray().size(); i++) {
                            if(i > 3){
                                break;
                            }
                            datas.add(giftResult.getJarray().get(i));
                        }
                        if(i == 4){
                            // isall false turns on the toggle row in the last item.
                            adapter.setIsall(false);
                        }
                        adapter.setDatas(datas);
                        // The full list also contains the four entries already added to datas.
                        sumdatas.addAll(giftResult.getJarray());
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }.execute();
    }

    class ListAdapter extends BaseAdapter{

        /**
         * Shares the fragment's list objects rather than copies; setDatas swaps which one is
         * shown.
         */
        private List<GiftResult.JarrayBean> datas;
        private listener listener;
        /**
         * ismax means the full list is shown. isall means no toggle row is needed; it starts true
         * and is reset on every reload.
         */
        private boolean ismax = false;
        private boolean isall = true;
        public ListAdapter(List<GiftResult.JarrayBean> datas, GiftFragment.listener listener) {
            this.datas = datas;
            this.listener = listener;
        }

        public List<GiftResult.JarrayBean> getDatas() {
            return datas;
        }

        public void setIsall(boolean isall) {
            this.isall = isall;
        }

        public void setIsmax(boolean ismax) {
            this.ismax = ismax;
        }



        public void setDatas(List<GiftResult.JarrayBean> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertview, ViewGroup viewGroup) {
            // convertview is not reused, so each call inflates and binds a fresh row.
            View view = View.inflate(getActivity(),MResource.getIdByName(getActivity(),"layout","gift_item"),null);
            // The toggle row is made visible only on the last row, and only when isall is false.
            // Its label and arrow below are set on every row and name the action the next toggle
            // will perform.
            if(position == datas.size() - 1){
                if(!isall){
                    LinearLayout linearLayout = view.findViewById(MResource.getIdByName(getActivity(),"id","lin_more"));
                    linearLayout.setVisibility(View.VISIBLE);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.seed(ismax);
                        }
                    });
                }
            }
            TextView more_text = view.findViewById(MResource.getIdByName(getActivity(),"id","more_text"));
            ImageView more_image = view.findViewById(MResource.getIdByName(getActivity(),"id","more_image"));
            if(ismax){
                more_text.setText("收起");
                more_image.setRotation(270f);
            }else{
                more_text.setText("查看全部");
                more_image.setRotation(90f);
            }
            TextView gift_name = view.findViewById(MResource.getIdByName(getActivity(),"id","gift_name"));
            gift_name.setText(datas.get(position).getName());
            TextView gift_content = view.findViewById(MResource.getIdByName(getActivity(),"id","gift_content"));
            gift_content.setText(datas.get(position).getExcerpt());
            TextView gift_time = view.findViewById(MResource.getIdByName(getActivity(),"id","gift_time"));
            gift_time.setText("有效期至:" + datas.get(position).getEnd_time());
            TextView gift_record = view.findViewById(MResource.getIdByName(getActivity(),"id","gift_record"));
            // Status "1" makes the row copy the stored code; any other status offers a claim
            // through sumbit.
            if(datas.get(position).getStatus().equals("1")){
                gift_record.setText("复制");
                // setBackgroundTintList exists only from API 21, so older devices keep the
                // layout's default colours.
                if(Build.VERSION.SDK_INT >= 21){
                    gift_record.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#999999")));
                    gift_record.setTextColor(Color.parseColor("#000000"));
                }
                gift_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
                        // Uses the position bound here but reads the adapter's list as it is at
                        // click time.
                        cmb.setPrimaryClip(ClipData.newPlainText("simple text", datas.get(position).getCode()));
                        Toast.makeText(getActivity(), "复制成功，请尽快使用", Toast.LENGTH_LONG).show();
                    }
                });
            }else{
                gift_record.setText("领取");
                if(Build.VERSION.SDK_INT >= 21){
                    gift_record.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#6137E7")));
                    gift_record.setTextColor(Color.parseColor("#ffffff"));
                }
                gift_record.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The entry id is sent as a string.
                        sumbit("" + datas.get(position).getId());
                    }
                });
            }
            return view;
        }
    }

    /**
     * Callback from the adapter's toggle row back to the fragment, which owns both lists.
     */
    interface listener{
        void seed(boolean ismax);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Each branch acts only when the tab actually changes, so reselecting the current tab does
        // nothing. Otherwise it empties both lists, resets the adapter flags, refreshes the list
        // so it shows empty, then loads the new tab.
        if(checkedId == MResource.getIdByName(getActivity(), "id", "rad1")) {
            if(type != 0){
                datas.clear();
                sumdatas.clear();
                type = 0;
                adapter.setIsall(true);
                adapter.setIsmax(false);
                adapter.notifyDataSetChanged();
                getdata();
            }
        }
        if(checkedId == MResource.getIdByName(getActivity(), "id", "rad2")) {
            if(type != 1){
                datas.clear();
                sumdatas.clear();
                type = 1;
                adapter.setIsall(true);
                adapter.setIsmax(false);
                adapter.notifyDataSetChanged();
                getdata();
            }
        }
        if(checkedId == MResource.getIdByName(getActivity(), "id", "rad3")) {
            if(type != 2){
                datas.clear();
                sumdatas.clear();
                type = 2;
                adapter.setIsall(true);
                adapter.setIsmax(false);
                adapter.notifyDataSetChanged();
                getdata();
            }
        }
    }

    /**
     * Claims one gift in the background. When A equals "1", the returned C is copied to the
     * clipboard and the current tab is cleared and reloaded so the row's new status is shown;
     * otherwise B, when present, is shown as a toast.
     */
    public void sumbit(final String cardid){
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return GetDataImpl.getInstance(getActivity()).GiftReceive(cardid);
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                super.onPostExecute(result);
                // Skips everything when the fragment is detached, since the clipboard and toasts
                // need the activity.
                if(result != null && getActivity() != null){
                    if(result.getA().equals("1")){
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("simple text", result.getC()));
                        Toast.makeText(getActivity(), "礼包领取成功,已经复制到剪贴板，请尽快使用", Toast.LENGTH_LONG).show();
                        datas.clear();
                        sumdatas.clear();
                        adapter.setIsall(true);
                        adapter.setIsmax(false);
                        adapter.notifyDataSetChanged();
                        getdata();
                    }else{
                        if(result.getB() != null){
                            Toast.makeText(getActivity(), result.getB(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }.execute();

    }
}
