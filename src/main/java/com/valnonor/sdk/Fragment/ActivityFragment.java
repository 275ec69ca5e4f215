/*
 * Shows a paged list of activity entries fetched in the background, appending each page as the
 * user scrolls to the bottom, and opens a tapped entry's link in WebActivity. onCreateView
 * inflates the layout, and initView wires the adapter, click and scroll listeners before
 * requesting the first page. pagecode, isOver and isLoading are shared between the scroll listener
 * and getdata's AsyncTask. The listener asks for the next page only when the last row is visible,
 * scrolling has stopped, no request is pending and the final page has not arrived. The adapter
 * reads datas, which grows only in onPostExecute on the main thread.
 */
package com.valnonor.sdk.Fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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

import com.valnonor.sdk.domain.ActivityResult;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends Fragment {


    /**
     * Grows only by appending pages, so adapter positions and click positions index into it
     * directly.
     */
    private List<ActivityResult.ListsBean> datas = new ArrayList<>();
    private ListView listView;
    private ListAdapter adapter;
    /**
     * Page of the most recent request, starting at 1; raised before asking for more and lowered
     * again when that request brings nothing back.
     */
    private int pagecode = 1;
    private View containerView;
    /**
     * Set once a response's now page equals its total page; from then on, reaching the end shows a
     * toast instead of loading.
     */
    private boolean isOver = false;
    /**
     * True while a page request is on its way; reaching the end then asks for no other page.
     */
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layouts and view ids are resolved by name through MResource rather than through
        // generated R constants.
        containerView = inflater.inflate(MResource.getIdByName(getActivity(), "layout", "fragment_activity"), container, false);
        initView();
        return containerView;
    }

    private void initView() {
        listView = containerView.findViewById(MResource.getIdByName(getActivity(), "id", "list"));

        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "  ");
                // The clicked position is used as an index into datas, the same way the adapter's
                // getItem reads it.
                intent.putExtra("url", datas.get(position).getOpenurl());
                startActivity(intent);

            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Set by onScroll when the last item is in view and cleared after each idle check, so
            // one scroll to the end triggers at most one request.
            boolean isLastRow = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (isOver == false) {
                        if (!isLoading) {
                            pagecode++;
                            getdata();
                        }
                    } else {
                        Toast.makeText(getActivity(), "沒有更多数据", Toast.LENGTH_SHORT).show();
                    }

                    isLastRow = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 10, 5 visible and 15 total means the last row is showing;
                // the total above zero check keeps an empty list from counting as being at the
                // end.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0) {
                    isLastRow = true;
                }
            }
        });


        getdata();


    }

    private void getdata() {
        isLoading = true;
        new AsyncTask<Void, Void, ActivityResult>() {
            @Override
            protected ActivityResult doInBackground(Void... params) {

                return GetDataImpl.getInstance(getActivity()).GetActivityList(pagecode);
            }

            @Override
            protected void onPostExecute(ActivityResult result) {
                super.onPostExecute(result);
                isLoading = false;

                // Only an empty first page reveals the placeholder image and text; a null result
                // leaves them hidden, and the fragment may have been detached before the result
                // arrived.
                if (pagecode==1&&(result != null && result.getLists() != null && result.getLists().size() == 0)) {
                    if (getActivity() == null) {
                        return;
                    }
                    containerView.findViewById(MResource.getIdByName(getActivity(), "id", "tag_image")).setVisibility(View.VISIBLE);
                    containerView.findViewById(MResource.getIdByName(getActivity(), "id", "tag_text")).setVisibility(View.VISIBLE);
                }

                if (result != null && result.getLists() != null && result.getLists().size() > 0) {
                    datas.addAll(result.getLists());
                    adapter.notifyDataSetChanged();
                    // Example: now page 3 of total 3 sets isOver, while page 2 of 3 leaves further
                    // loading allowed.
                    if (result.getTotal_page() == result.getNow_page()) {
                        isOver = true;
                    }
                } else if (pagecode > 1) {
                    // A page that did not come is asked for again at the next end.
                    pagecode--;
                }
            }
        }.execute();
    }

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

            // A new row view is inflated for every position; convertView is not reused.
            View view = ViewGroup.inflate(getActivity(), MResource.getIdByName(getActivity(), "layout", "activity_item"), null);
            TextView status = view.findViewById(MResource.getIdByName(getActivity(), "id", "status"));
            status.setText(datas.get(position).getFlag());
            // The flag color must be a string Color.parseColor accepts, such as #RRGGBB, or it
            // throws IllegalArgumentException.
            status.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(datas.get(position).getFlag_color())));
            TextView textView = view.findViewById(MResource.getIdByName(getActivity(), "id", "title"));
            textView.setText(datas.get(position).getPost_title());

            TextView time = view.findViewById(MResource.getIdByName(getActivity(), "id", "time"));
            time.setText("发布时间:" + datas.get(position).getPost_date());

            ImageView image = view.findViewById(MResource.getIdByName(getActivity(), "id", "image"));
            Util.loadImage(datas.get(position).getPic1(), image, 2);

            return view;
        }
    }


}
