/*
 * Stand-in for EasyRecyclerView (com.jude.easyrecyclerview), written from the app's callers (no
 * registry serves the library).
 *
 * A FrameLayout holding a swipe.SwipeRefreshLayout around a RecyclerView.
 * Pull-to-refresh is off until setRefreshListener is called; then pulling calls the listener.
 * setAdapter stops the spinner, and so does every later data change of that adapter.
 */
package com.jude.easyrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jude.easyrecyclerview.swipe.SwipeRefreshLayout;

public class EasyRecyclerView extends FrameLayout {

    protected RecyclerView recycler;
    protected SwipeRefreshLayout refreshLayout;
    protected android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener refreshListener;

    private RecyclerView.AdapterDataObserver observer;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setEnabled(false);
        recycler = new RecyclerView(getContext());
        recycler.setClipToPadding(false);
        refreshLayout.addView(recycler, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // ---------------------------------------------------------------- list

    public RecyclerView getRecyclerView() {
        return recycler;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return refreshLayout;
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recycler.setLayoutManager(manager);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recycler.setItemAnimator(animator);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recycler.addItemDecoration(itemDecoration);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recycler.addOnScrollListener(listener);
    }

    public RecyclerView.Adapter getAdapter() {
        return recycler.getAdapter();
    }

    /** Sets the adapter and stops the spinner; later data changes of the adapter stop it too. */
    public void setAdapter(RecyclerView.Adapter adapter) {
        watch(adapter);
        recycler.setAdapter(adapter);
        refreshLayout.setRefreshing(false);
    }

    private void watch(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recycler.getAdapter();
        if (old != null && observer != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                update();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                update();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                update();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                update();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                update();
            }
        };
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
    }

    /**
     * Only stops the spinner; EasyRecyclerView's own observer also shows its empty view when the
     * adapter has no items, and shows the list otherwise.
     */
    private void update() {
        if (recycler.getAdapter() == null) {
            return;
        }
        refreshLayout.setRefreshing(false);
    }

    // ---------------------------------------------------------------- refresh

    /** Turns pull-to-refresh on; a pull calls listener.onRefresh(). */
    public void setRefreshListener(android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener listener) {
        refreshListener = listener;
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(listener);
    }

    /** Sets the spinner; with isCallbackListener, starting also calls the refresh listener. */
    public void setRefreshing(boolean isRefreshing, boolean isCallbackListener) {
        refreshLayout.setRefreshing(isRefreshing);
        if (isRefreshing && isCallbackListener && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
