/*
 * Shows a paged list of strategy articles, loading page 1 when the view is created and the next
 * page whenever the list comes to rest with its last row visible. getdata runs GetStrategyList on
 * an AsyncTask and appends the results to datas on the main thread, and ListAdapter draws each
 * entry with its title, date and picture. pagecode, isLoading and isOver are shared between the
 * loader and the scroll listener. Tapping a row opens WebActivity on that entry's openurl, and an
 * empty first page reveals empty-state image and text views.
 */
package com.valnonor.sdk.Fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.StrategyResult;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class StrategyTwoFragment extends Fragment {
    private View containerView;
    private ListView list;
    private ListAdapter adapter;
    /**
     * One-based page to request next; raised before a scroll-triggered load and lowered again when
     * that load brings no rows.
     */
    private int pagecode = 1;
    private List<StrategyResult.ListsBean> datas = new ArrayList<>();
    /**
     * Set when a response's now_page equals its total_page; after that, reaching the bottom shows
     * a toast instead of loading. Nothing in this class resets it.
     */
    private boolean isOver = false;
    // 有一页正在加载时，滑到底部不再请求下一页
    private boolean isLoading = false;

    public StrategyTwoFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        containerView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_strategy_two"), container, false);
        list = (ListView) containerView.findViewById(MResource.getIdByName(getActivity(), "id", "list"));
        adapter = new ListAdapter();
        list.setAdapter(adapter);
        // The click position indexes datas directly because the list has no header rows; the title
        // extra is blank and the url is the entry's openurl.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "  ");
                intent.putExtra("url", datas.get(position).getOpenurl());
                startActivity(intent);
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 判断是否滚动到底部
            boolean isLastRow = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {


                // Loads only when scrolling stops at the last row, never while a load is pending
                // and never after the last page; isLastRow is then cleared, so one stop starts at
                // most one request.
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!isOver) {
                        // 否则加载下一页数据
                        if (!isLoading) {
                            pagecode++;
                            getdata();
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
                // e.g. firstVisibleItem 8 plus visibleItemCount 4 equals totalItemCount 12, so the
                // last row counts as visible; an empty list never sets the flag.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                }
            }
        });
        // Both listeners are in place before the first page is requested.
        getdata();
        return containerView;
    }

    private void getdata() {
        isLoading = true;
        new AsyncTask<Void, Void, StrategyResult>() {
            @Override
            protected StrategyResult doInBackground(Void... voids) {
                // Whatever GetStrategyList returns, null included, goes straight to onPostExecute.
                return GetDataImpl.getInstance(getActivity()).GetStrategyList(pagecode);
            }

            @Override
            protected void onPostExecute(StrategyResult strategyResult) {
                super.onPostExecute(strategyResult);
                isLoading = false;
                // Only on page 1, and only for a non-null result whose list is empty, are
                // tag_image and tag_text shown; a null result or null list leaves them hidden. The
                // getActivity check skips the id lookup once the fragment is detached.
                if (pagecode == 1) {

                    if (strategyResult != null && strategyResult.getLists() != null) {
                        if (strategyResult.getLists().size() == 0) {
                            if (getActivity() == null) return;
                            containerView.findViewById(MResource.getIdByName(getActivity(), "id", "tag_image")).setVisibility(View.VISIBLE);
                            containerView.findViewById(MResource.getIdByName(getActivity(), "id", "tag_text")).setVisibility(View.VISIBLE);
                        }
                    }
                }

                if (strategyResult != null && strategyResult.getLists() != null && strategyResult.getLists().size() > 0) {
                    datas.addAll(strategyResult.getLists());
                    adapter.notifyDataSetChanged();
                    // Paging ends only when now_page exactly equals total_page; the adapter is
                    // notified only when rows were added.
                    if (strategyResult.getNow_page() == strategyResult.getTotal_page()) {
                        isOver = true;
                    }
                } else if (pagecode > 1) {
                    // 这一页没有加载到，下次滑到底部再请求这一页
                    pagecode--;
                }

            }

        }.execute();
    }


    /**
     * Draws datas one row per entry, using the position as the row id.
     */
    class ListAdapter extends BaseAdapter {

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
            // Inflates a new row on every call without reusing convertView; the date gets a
            // publish-time prefix and the picture is loaded from pic1 through Util.loadImage.
            View view = ViewGroup.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "strategy_item"), null);
            TextView title = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "title"));
            title.setText(datas.get(position).getPost_title());
            TextView time = (TextView) view.findViewById(MResource.getIdByName(getActivity(), "id", "time"));
            time.setText("发布时间:" + datas.get(position).getPost_date());
            ImageView image = (ImageView) view.findViewById(MResource.getIdByName(getActivity(), "id", "image"));
            Util.loadImage(datas.get(position).getPic1(), image, 2);
            return view;
        }
    }
}
