/*
 * Stand-in for the quick adapter (the library is not served): a RecyclerView adapter of one row
 * layout. Its rows are the header view, then a row for each item bound by convert, or the empty
 * view when there are none, then a load-more row while a load-more listener is set and there are
 * items. Positions given to listeners and to getItem and remove are data positions.
 */
package com.chad.library.adapter.base;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int HEADER_VIEW = 0x111;
    private static final int EMPTY_VIEW = 0x555;
    private static final int LOADING_VIEW = 0x222;
    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    private final int layoutResId;
    private List<T> data = new ArrayList<>();
    private View headerView;
    private View emptyView;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private int loadMoreStatus = STATUS_DEFAULT;
    private TextView loadMoreView;

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public void setHeaderView(View header) {
        headerView = header;
        notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    /**
     * Replaces the items (null clears them) and lets load-more ask again.
     */
    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<>() : newData;
        loadMoreStatus = STATUS_DEFAULT;
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> items) {
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        data.remove(position);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    /**
     * The listener is asked for more items each time the load-more row comes into view.
     */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        notifyDataSetChanged();
    }

    /** The page asked for has arrived; the row asks again when it shows. */
    public void loadMoreComplete() {
        setLoadMoreStatus(STATUS_DEFAULT);
    }

    /** There is nothing more to load. */
    public void loadMoreEnd() {
        setLoadMoreStatus(STATUS_END);
    }

    /** The page could not be loaded; a tap on the row asks again. */
    public void loadMoreFail() {
        setLoadMoreStatus(STATUS_FAIL);
    }

    private void setLoadMoreStatus(int status) {
        loadMoreStatus = status;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView == null ? 0 : 1;
    }

    private boolean showEmpty() {
        return data.isEmpty() && emptyView != null;
    }

    private boolean showLoadMore() {
        return loadMoreListener != null && !data.isEmpty();
    }

    @Override
    public int getItemCount() {
        int rows = showEmpty() ? 1 : data.size();
        // With empty data and an empty view set, this stub still counts the header row, whereas
        // the library by default hides headers while the empty view shows unless
        // setHeaderAndEmpty(true) is called.
        return headerCount() + rows + (showLoadMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return HEADER_VIEW;
        }
        if (showEmpty()) {
            return EMPTY_VIEW;
        }
        return position - headerCount() < data.size() ? 0 : LOADING_VIEW;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEADER_VIEW) {
            view = detached(headerView, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (viewType == EMPTY_VIEW) {
            view = detached(emptyView, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (viewType == LOADING_VIEW) {
            loadMoreView = new TextView(parent.getContext());
            loadMoreView.setGravity(Gravity.CENTER);
            int padding = (int) (16 * parent.getResources().getDisplayMetrics().density);
            loadMoreView.setPadding(padding, padding, padding, padding);
            view = detached(loadMoreView, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        }
        K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (viewType == 0) {
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition() - headerCount();
                if (onItemClickListener != null && position >= 0) {
                    onItemClickListener.onItemClick(this, v, position);
                }
            });
        } else if (viewType == LOADING_VIEW) {
            view.setOnClickListener(v -> {
                if (loadMoreStatus == STATUS_FAIL) {
                    requestLoadMore();
                }
            });
        }
        return holder;
    }

    /** The view, taken out of any earlier parent, as wide as the list. */
    private View detached(View view, int height) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == 0) {
            convert(holder, data.get(position - headerCount()));
        } else if (viewType == LOADING_VIEW) {
            if (loadMoreStatus == STATUS_DEFAULT) {
                requestLoadMore();
            }
            bindLoadMoreView();
        }
    }

    private void requestLoadMore() {
        loadMoreStatus = STATUS_LOADING;
        bindLoadMoreView();
        recyclerView.post(loadMoreListener::onLoadMoreRequested);
    }

    private void bindLoadMoreView() {
        if (loadMoreView == null) {
            return;
        }
        switch (loadMoreStatus) {
            case STATUS_FAIL:
                loadMoreView.setText("加载失败，点击重试");
                break;
            case STATUS_END:
                loadMoreView.setText("没有更多数据了");
                break;
            default:
                loadMoreView.setText("正在加载...");
                break;
        }
    }

    void onChildClick(View view, int adapterPosition) {
        int position = adapterPosition - headerCount();
        if (onItemChildClickListener != null && position >= 0) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
