/*
 * Shows a paged list of server opening entries fetched through GetDataImpl. It loads page 1 on
 * creation, the next page each time the list comes to rest at its last row, and page 1 again on
 * pull-to-refresh. initdato runs each request on an AsyncTask and, back on the main thread,
 * appends the results to datas, which Severadapter draws. pagecode, isLoading and isOver are
 * shared between the loader and the scroll listener to pick the page and to stop duplicate or
 * extra requests. After the last page a marker item is appended that draws as an empty row, and an
 * auto flag from the server can swap the list for two text views.
 */
package com.valnonor.sdk.Fragment;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ServerResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.List;

public class ServerFragment extends Fragment implements View.OnClickListener {
    private View fragmentview;
    private Severadapter severadapter;
    private ListView sever_list;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Rows drawn by Severadapter; after the last page the list also ends with one marker item
     * whose isOver is true, which only a refresh removes by clearing the list.
     */
    private List<ServerResult.ListsBean> datas;
    private TextView text_dong;
    private TextView text_dong2;
    /**
     * Set once a response reports its page as the last; after that, reaching the bottom shows a
     * toast instead of loading. Only a refresh resets it.
     */
    private boolean isOver = false;
    /**
     * One-based page number sent with the next request; the scroll listener raises it before
     * loading, and onPostExecute lowers it again if that load returns null.
     */
    private int pagecode = 1;
    // 有一页正在加载时，滑到底部不再请求下一页
    private boolean isLoading = false;
    /**
     * Passed unchanged as the second argument of getServertime on every request.
     */
    private String is_display = "1";

    public ServerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        fragmentview = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_server"), container, false);
        // initView creates datas and severadapter, which initdato's result handler and the
        // setAdapter call below both use, so it must run first.
        initView();
        initdato();
        sever_list.setAdapter(severadapter);
        return fragmentview;
    }

    public void initdato() {
        // Set before the task starts so the scroll listener won't start another request while this
        // one is in flight.
        isLoading = true;
        new AsyncTask<Void, Void, ServerResult>() {
            @Override
            protected ServerResult doInBackground(Void... voids) {
                // Any exception from the request is printed and turned into a null result, which
                // onPostExecute treats as a failed page.
                try {
                    return GetDataImpl.getInstance(getActivity()).getServertime(pagecode + "", is_display);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ServerResult serverResult) {
                super.onPostExecute(serverResult);
                isLoading = false;
                if (serverResult == null) {
                    // 这一页没有加载到，下次滑到底部再请求这一页
                    if (pagecode > 1) {
                        // Example: a failed load of page 3 leaves pagecode at 2, so the next stop
                        // at the bottom raises it back to 3 and retries; a failed first page stays
                        // at 1, and with no rows the scroll listener never fires, so only a
                        // pull-to-refresh retries it.
                        pagecode--;
                    }
                    return;
                }

                // An absent or empty list adds nothing, but the last-page and auto checks below
                // still run.
                if (serverResult.getLists() != null && serverResult.getLists().size() != 0) {
                    datas.addAll(serverResult.getLists());
                }
                severadapter.notifyDataSetChanged();
                // 判断是否到最后一页
                if (serverResult.getNow_page() >= serverResult.getTotal_page()) {
                    // The >= test also ends paging when the page number is past the total, e.g.
                    // now_page 1 with total_page 0 for an empty result ends paging at once.
                    isOver = true;
                    // 添加一个尾部标记项

                    ServerResult.ListsBean bean = new ServerResult.ListsBean();
                    // The marker carries no server data; getView checks isOver first and hides
                    // both content views for it, so none of its getters are called.
                    bean.isOver = true;
                    datas.add(bean);
                    severadapter.notifyDataSetChanged();
                }

                // An auto value of 1 hides the whole list and shows the two text views instead;
                // any other value shows the list. The check is repeated for every page that loads.
                if (serverResult.getAuto() == 1) {
                    sever_list.setVisibility(View.GONE);
                    text_dong.setVisibility(View.VISIBLE);
                    text_dong2.setVisibility(View.VISIBLE);
                } else {
                    text_dong.setVisibility(View.GONE);
                    text_dong2.setVisibility(View.GONE);
                    sever_list.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    public void initView() {
        text_dong = (TextView) fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "text_dong"));
        text_dong2 = (TextView) fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "text_dong2"));
        sever_list = (ListView) fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "sever_list"));
        swipeRefreshLayout = (SwipeRefreshLayout) fragmentview.findViewById(MResource.getIdByName(getActivity(), "id", "swipeRefreshLayout"));
        //设置进度条的颜色主题
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,     //蓝色
                android.R.color.holo_green_light,     //绿色
                android.R.color.holo_orange_light); //橙色

        //为swipeRefreshLayout绑定监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh drops all rows, the end marker included, and restarts at page 1;
                // notifying before the reload empties the list on screen right away.
                datas.clear();
                isOver = false;
                pagecode = 1;
                severadapter.notifyDataSetChanged();
                initdato();
                // The spinner is hidden as soon as the request starts, not when its result
                // arrives.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // datas and the adapter are created here; the listeners above and below read them only
        // when they fire.
        datas = new ArrayList<>();
        severadapter = new Severadapter();
        sever_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 判断是否滚动到底部
            boolean isLastRow = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


                // Loads only when scrolling stops with the last row visible, never while a load is
                // pending and never after the last page. isLastRow is then cleared, so each new
                // load needs a fresh scroll to the bottom.
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!isOver) {
                        // 否则加载下一页数据
                        if (!isLoading) {
                            // Raised before initdato reads it; if the load fails, onPostExecute
                            // lowers it again.
                            pagecode++;
                            initdato();
                        }

                    } else {
                        // 如果已经到最后一页数据则提示
                        Toast.makeText(getActivity(), "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    isLastRow = false;
                }

            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True when the last adapter item is on screen, e.g. firstVisibleItem 5 plus
                // visibleItemCount 5 equals totalItemCount 10; an empty list never sets the flag,
                // and only onScrollStateChanged clears it.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Draws datas one row per item, using the position as the row id.
     */
    class Severadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new row view on every call and does not reuse convertView.
            View view = ViewGroup.inflate(getContext(), MResource.getIdByName(getActivity(), "layout", "valnonor_server_item"), null);
            TextView item_server_btn = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_server_btn"));
            TextView item_time_hour = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_time_hour"));
            TextView item_server_number = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_server_number"));
            TextView item_server_xian = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_server_xian"));
            LinearLayout item_server_li1 = (LinearLayout) view.findViewById(MResource.getIdByName(getActivity(), "id", "item_server_li1"));
            // The end marker keeps its row but hides the two content views.
            if (datas.get(position).isOver) {
                item_server_xian.setVisibility(View.GONE);
                item_server_li1.setVisibility(View.GONE);
            } else {
                // Status "1" shows the opened label on a grey tint; any other status shows the
                // not-opened label on a purple tint.
                if (datas.get(position).getStatus().equals("1")) {
                    item_server_btn.setText("已开服");
                    item_server_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#BFBFBF")));
                } else {
                    item_server_btn.setText("未开服");
                    item_server_btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#6137E7")));
                }
                // The time is set only when hour is present, and then shows day and hour joined by
                // a space.
                if (datas.get(position).getHour() != null) {
                    item_time_hour.setText(datas.get(position).getDay() + " " + datas.get(position).getHour());
                }
                // A missing server name leaves the layout's own text in place; otherwise the name
                // is shown with the 区 suffix.
                if (datas.get(position).getServername() != null) {
                    item_server_number.setText(datas.get(position).getServername() + "区");
                }
            }

            return view;
        }
    }
}
