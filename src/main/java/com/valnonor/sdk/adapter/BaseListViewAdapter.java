/*
 * Adapts a list of items of type T to a ListView and adds optional pull-to-bottom paging with a
 * status footer. getView inflates the layout named by layoutId through MResource, keeps a
 * BaseViewHolder in the row's tag, passes the row to the subclass's convert and then reattaches
 * click listeners for that position. When setOnLoadMoreListener is used, a scroll listener records
 * whether the list is at its end, and an idle scroll there calls loadMore. loadMore posts the
 * loading footer and the callback, and the caller then ends the round with loadMoreComplete,
 * loadMoreFail or loadMoreEnd. The listView field is shared by updateItem, the footer methods and
 * setNewInstance, so one of bindListView, setOnLoadMoreListener or setEmptyView must run before
 * any of them.
 */
package com.valnonor.sdk.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通用Adapter<p>
 */
public abstract class BaseListViewAdapter<T> extends BaseAdapter {

    /**
     * Set on the root of each row in initClickListener and called with the row view and its
     * adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(BaseListViewAdapter adapter, View view, int position);
    }

    /**
     * Called with the child view that was clicked, which is one of the views named in
     * childClickViewIds.
     */
    public interface OnItemChildClickListener {
        void onItemChildClick(BaseListViewAdapter adapter, View view, int position);
    }

    /**
     * Called from loadMore after the loading footer is shown; the implementer must then call
     * loadMoreComplete, loadMoreFail or loadMoreEnd, because mLoading blocks any further request
     * until one of them clears it.
     */
    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    /**
     * 上拉加载
     */
    private View loadMoreView;
    /**
     * Set by bindListView, setOnLoadMoreListener or setEmptyView; the footer, updateItem and
     * empty-view code use it without checking for null.
     */
    private ListView listView;
    /**
     * Taken from the parent in each getView call, so it is null until the first row is built.
     */
    protected Context mContext;
    protected List<T> data;
    /**
     * Resource id names, resolved through MResource on every bind; it must be set before a child
     * click listener is set, because initClickListener loops over it.
     */
    protected List<String> childClickViewIds;
    /**
     * Set to true only by setOnLoadMoreListener; the scroll listener does nothing while it is
     * false.
     */
    private boolean openLoadMore = false;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    /**
     * Cleared by loadMoreEnd so that scrolling no longer triggers requests; loadMoreComplete and
     * loadMoreFail set it back.
     */
    private boolean loadMoreEnable = true;
    /**
     * Recomputed on every onScroll callback and read when scrolling stops and after
     * loadMoreComplete.
     */
    private boolean atBottom = false;
    /**
     * Set to true in loadMore, before the posted work runs, so that scroll events arriving in
     * between do not start a second request.
     */
    private boolean mLoading = false;
    /**
     * These values are only compared for equality in addFootView; any value other than LOAD_END or
     * LOAD_FAIL shows the loading section.
     */
    public static final int STATUS_DEFAULT = 0x0b;
    public static final int LOAD_FAIL = 0x16;
    public static final int STATUS_LOADING = 0x21;
    public static final int LOAD_END = 0x2c;
    /**
     * The section addFootView showed last; loadMore always shows the loading section.
     */
    private int currentStatus = STATUS_DEFAULT;

    private View emptyView;

    /**
     * The layout name is resolved through MResource.getLayoutId each time getView inflates a row.
     */
    public BaseListViewAdapter(String layoutId) {
        this.data = new ArrayList<>();
        this.layoutId = layoutId;
    }

    /**
     * A null list becomes an empty one, so getCount never reads null. A subclass using this
     * constructor sets layoutId itself.
     */
    public BaseListViewAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public BaseListViewAdapter(List<T> data, String layout) {
        this.data = data == null ? new ArrayList<>() : data;
        this.layoutId = layout;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException from List.get.
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids move whenever rows are inserted or removed.
        return position;
    }

    /**
     * The slot is replaced only when its current element is not null; the redraw goes through
     * updateItem, so a bound listView is required.
     */
    public void setItem(int i, T data) {
        if (this.data.get(i) != null) {
            this.data.set(i, data);
            updateItem(i);
        }
    }

    /**
     * 刷新某个item数据
     *
     * @param position 条目
     */
    public void updateItem(int position) {
        // 第一个可见的
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        // 最后一个可见的
        int lastVisiblePosition = listView.getLastVisiblePosition();
        // Only visible rows are rebound. For example, with rows 10 to 15 on screen, position 12
        // maps to child index 2. Off-screen rows get the new data when they next scroll in.
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            View view = listView.getChildAt(position - firstVisiblePosition);
            // getView reuses the existing child and its tagged holder, so convert rewrites that
            // row in place.
            getView(position, view, listView);
        }
    }

    protected String layoutId = "";

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        mContext = parent.getContext();
        BaseViewHolder baseViewHolder;
        if (convertView == null) {
            // Because the FrameLayout is passed as root, inflate attaches the layout to it and
            // returns the FrameLayout. Each row is therefore the inflated layout wrapped in a
            // FrameLayout, and the layout's own layout params are kept.
            convertView = LayoutInflater.from(mContext).inflate(MResource.getLayoutId(mContext, layoutId), new FrameLayout(mContext));
            baseViewHolder = new BaseViewHolder(convertView);
            // The holder does not cache views; each of its setters calls findViewById again.
            convertView.setTag(baseViewHolder);
        } else {
            baseViewHolder = (BaseViewHolder) convertView.getTag();
        }
        Logger.msg("执行position = " + position);
        convert(baseViewHolder, getItem(position));
        // Listeners are rebuilt on every bind because the position captured by each closure
        // changes when a row view is recycled for another item.
        initClickListener(baseViewHolder, position);
        return convertView;
    }

    private void initClickListener(BaseViewHolder baseViewHolder, final int position) {
        if (mOnItemClickListener != null) {
            baseViewHolder.convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(v, position);
                }
            });
        }
        if (mOnItemChildClickListener != null) {
            for (final String id : childClickViewIds) {
                // Ids that do not resolve to a view in this row's layout are skipped.
                if (baseViewHolder.getView(id) != null) {
                    baseViewHolder.getView(id).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performItemChildClick(v, position);
                        }
                    });
                }
            }
        }
    }

    private void performItemClick(View v, int position) {
        mOnItemClickListener.onItemClick(this, v, position);
    }

    private void performItemChildClick(View v, int position) {
        mOnItemChildClickListener.onItemChildClick(this, v, position);
    }

    /**
     * Runs on every getView call, including the calls made by updateItem and checkFull, so it must
     * fully set every view it touches.
     */
    protected abstract void convert(BaseViewHolder baseViewHolder, T item);

    /**
     * 绑定listview
     *
     * @param listView
     */
    public void bindListView(ListView listView) {
        this.listView = listView;
    }

    public void setNewInstance(List<T> data) {
        // A null list becomes an empty one, so getCount never reads null.
        this.data = data == null ? new ArrayList<>() : data;
        super.notifyDataSetChanged();
        if (null != emptyView) {
            // The parent is read before the list view can be detached, so the list view can be
            // added back to that same parent.
            ViewGroup parentView = (ViewGroup) listView.getParent();
            if (this.data.size() == 0) {
                // A view that already has a parent must be removed first, because
                // ViewGroup.addView throws IllegalStateException for it.
                if (emptyView.getParent() != null) {
                    ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                }
                parentView.addView(emptyView);
            } else {
                // The list view is removed and added back to its original parent, which places it
                // last among that parent's children.
                if (listView.getParent() != null) {
                    ((ViewGroup) listView.getParent()).removeView(listView);
                }
                parentView.addView(listView);
            }
        }
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Unlike setNewInstance, this method neither replaces null nor notifies; the caller must call
     * notifyDataSetChanged.
     */
    public void setData(List<T> data) {
        this.data = data;
    }

    /**
     * A null backing list is replaced first, then the new rows are appended and the list is
     * redrawn.
     */
    public void addData(List<T> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(T data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        this.data.add(data);
        notifyDataSetChanged();
    }

    /**
     * The given ids replace any earlier set rather than adding to it.
     */
    public void addChildClickViewIds(String... ids) {
        childClickViewIds = new ArrayList<>();
        childClickViewIds.addAll(Arrays.asList(ids));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    /**
     * Binds the list, inflates the footer and replaces any scroll listener already set on the
     * list. It must run before the other load-more methods, because they use loadMoreView.
     */
    public void setOnLoadMoreListener(ListView view, RequestLoadMoreListener listener) {
        this.openLoadMore = true;
        this.listView = view;
        mRequestLoadMoreListener = listener;
        initLv();
    }

    /**
     * Requests stay enabled, so the next idle scroll at the bottom retries while the fail section
     * is shown.
     */
    public void loadMoreFail() {
        loadMoreEnable = true;
        mLoading = false;
        addFootView(LOAD_FAIL);
        Logger.msg("BaseListViewAdapter loadMoreFail");
    }

    /**
     * The footer is removed, and requests are enabled again for the next time the list reaches its
     * end.
     */
    public void loadMoreComplete() {
        loadMoreEnable = true;
        mLoading = false;
        removeFootView();
        Logger.msg("BaseListViewAdapter loadMoreComplete");
        // When the list is at its bottom, checks whether the rows fill it and requests more if
        // they do not.
        if (atBottom) {
            checkFull();
        }
    }

    /**
     * Further scroll triggers stop and the end section stays visible until loadMoreComplete or
     * loadMoreFail is called.
     */
    public void loadMoreEnd() {
        loadMoreEnable = false;
        mLoading = false;
        addFootView(LOAD_END);
        Logger.msg("BaseListViewAdapter loadMoreEnd");
    }


    /**
     * Records the status and shows exactly one footer section. Removing the footer before adding
     * it keeps a single copy. isSelectable false keeps the footer out of item clicks.
     */
    private void addFootView(int status) {
        currentStatus = status;
        if (status == LOAD_END) {
            loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "ll_loading")).setVisibility(View.GONE);
            loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "ll_end")).setVisibility(View.VISIBLE);
            loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "ll_fail")).setVisibility(View.GONE);
        } else if (status == LOAD_FAIL) {
            loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "ll_loading")).setVisibility(View.GONE);
            loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "ll_end")).setVisibility(View.GONE);
            loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "ll_fail")).setVisibility(View.VISIBLE);
        } else {
            loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "ll_loading")).setVisibility(View.VISIBLE);
            loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "ll_end")).setVisibility(View.GONE);
            loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "ll_fail")).setVisibility(View.GONE);
        }
        removeFootView();
        listView.addFooterView(loadMoreView, null, false);
    }

    private void removeFootView() {
        listView.removeFooterView(loadMoreView);
    }

    /**
     * Does nothing until setOnLoadMoreListener has inflated the footer; the same holds for the two
     * setters and setDarkLoadMore below.
     */
    public void setLoadingText(String text) {
        if (loadMoreView != null) {
            ((TextView) loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "tv_loading"))).setText(text);
        }
    }

    public void setEndText(String text) {
        if (loadMoreView != null) {
            ((TextView) loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "tv_end"))).setText(text);
        }
    }

    public void setFailText(String text) {
        if (loadMoreView != null) {
            ((TextView) loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "tv_fail"))).setText(text);
        }
    }

    /**
     * 设置加载更多样式并且文字颜色改成白色
     */
    public void setDarkLoadMore() {
        if (loadMoreView != null) {
            ((ProgressBar) loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "pb_loading"))).setProgressTintList(ColorStateList.valueOf(Color.WHITE));
            ((TextView) loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "tv_loading"))).setTextColor(Color.WHITE);
            ((TextView) loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "tv_end"))).setTextColor(Color.WHITE);
            ((TextView) loadMoreView.findViewById(MResource.getIdByName(loadMoreView.getContext(), "id", "tv_fail"))).setTextColor(Color.WHITE);
        }
    }

    private void initLv() {
        // The list view is passed as parent only so that layout params resolve; attachToRoot false
        // leaves adding the footer to addFootView.
        loadMoreView = LayoutInflater.from(listView.getContext()).inflate(MResource.getIdByName(listView.getContext(), "layout", "valnonor_layout_lv_foot"), listView, false);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A request starts only when load-more is on, requests are enabled, no request is
                // running, and scrolling has stopped at the bottom.
                if (openLoadMore) {
                    if (!loadMoreEnable) {
                        return;
                    }
                    if (mLoading) {
                        return;
                    }
                    if (scrollState == SCROLL_STATE_IDLE && atBottom) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The view is at its bottom when the last visible index reaches the end of the
                // list. For example, with first 5, visible 6 and total 11, 5 + 6 = 11 gives true.
                // totalItemCount counts footer views, and an empty list never counts as being at
                // its bottom.
                atBottom = (firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0;
            }
        });
    }

    /**
     * ListView.setEmptyView only switches visibility, so the empty view must be in the layout;
     * setNewInstance adds it to the list's parent.
     */
    public void setEmptyView(ListView listView, String layoutId) {
        bindListView(listView);
        emptyView = LayoutInflater.from(this.listView.getContext()).inflate(MResource.getLayoutId(this.listView.getContext(), layoutId), this.listView, false);
        // 设置一个空查询界面
        this.listView.setEmptyView(emptyView);
    }

    public void setEmptyView(ListView listView) {
        bindListView(listView);
        emptyView = LayoutInflater.from(this.listView.getContext()).inflate(MResource.getLayoutId(this.listView.getContext(), "valnonor_layout_empty"), this.listView, false);
        // 设置一个空查询界面
        this.listView.setEmptyView(emptyView);
    }

    /**
     * Every row is inflated anew with a null convertView and measured with spec 0, which is
     * UNSPECIFIED. For example, 3 rows of 100px with a 2px divider give 306, which is below a list
     * height of 800, so loadMore runs. The cost grows with the number of rows.
     */
    private void checkFull() {
        int total = 0;
        for (int i = 0; i < getCount(); i++) {
            View view = getView(i, null, listView);
            view.measure(0, 0);
            total += view.getMeasuredHeight() + listView.getDividerHeight();
        }
        if (total < listView.getHeight()) {
            // 没满屏，自动加载更多
            Logger.msg("没满屏，自动加载更多");
            loadMore();
        }
    }

    private void loadMore() {
        mLoading = true;
        // Posting runs the footer change and the callback on the UI thread after the current
        // scroll or layout pass.
        listView.post(new Runnable() {
            @Override
            public void run() {
                addFootView(STATUS_LOADING);
                // 自动跳到底部
                listView.setSelection(getCount() - 1);
                if (mRequestLoadMoreListener != null) {
                    // 自动加载更多
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    /**
     * Wraps a row view; every setter resolves the id name through MResource on each call and
     * returns this, so calls can be chained.
     */
    public static class BaseViewHolder {
        private View convertView;

        public BaseViewHolder(View view) {
            convertView = view;
        }

        /**
         * The view with that id must be a TextView, or the cast fails.
         */
        public BaseViewHolder setText(String id, CharSequence text) {
            ((TextView) convertView.findViewById(MResource.getIdByName(convertView.getContext(), "id", id))).setText(text);
            return this;
        }

        public BaseViewHolder setGone(String id, boolean gone) {
            convertView.findViewById(MResource.getIdByName(convertView.getContext(), "id", id)).setVisibility(gone ? View.GONE : View.VISIBLE);
            return this;
        }

        public BaseViewHolder setSelected(String id, boolean selected) {
            if (selected) {
                convertView.findViewById(MResource.getIdByName(convertView.getContext(), "id", id)).setSelected(true);
            } else {
                convertView.findViewById(MResource.getIdByName(convertView.getContext(), "id", id)).setSelected(false);
            }
            return this;
        }

        /**
         * imgName is resolved as a drawable resource name, and the view must be an ImageView.
         */
        public BaseViewHolder setImageResource(String id, String imgName) {
            ((ImageView) convertView.findViewById(MResource.getIdByName(convertView.getContext(), "id", id))).setImageResource(MResource.getIdByName(convertView.getContext(), "drawable", imgName));
            return this;
        }

        public BaseViewHolder setBackgroundTint(String id, String color) {
            // Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws
            // IllegalArgumentException for other strings.
            convertView.findViewById(MResource.getIdByName(convertView.getContext(), "id", id)).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
            return this;
        }

        public View getConvertView() {
            return convertView;
        }

        public View getView(String id) {
            // Returns null when the layout has no view with that id; initClickListener relies on
            // this to skip such ids.
            return convertView.findViewById(MResource.getIdByName(convertView.getContext(), "id", id));
        }
    }
}
