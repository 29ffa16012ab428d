/*
 * Stand-in for EasyRecyclerView's (com.jude) adapter.RecyclerArrayAdapter, written from the app's
 * callers (no registry serves the library).
 *
 * Rows, top to bottom: header ItemViews, data rows, footer ItemViews, then the "more" footer:
 *  - setMore(layout, listener) installs a "more" footer. It shows once addAll adds at least one
 *    item and, when it is bound (the list scrolled to its end), calls
 *    OnLoadMoreListener.onLoadMore() / OnMoreListener.onMoreShow() once (posted to the main
 *    thread); a click on it calls OnMoreListener.onMoreClick(). Adding data arms it again.
 *    addAll of nothing means there is no more data (as stopMore()).
 *  - stopMore() removes the "more" footer. It throws a NullPointerException when setMore was
 *    never called.
 *  - clear() empties the data and hides the footer.
 * setOnItemClickListener reports the data position (adapter position minus headers).
 * onBindViewHolder calls setData(getItem(position - headers)) for data rows.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /** Makes the view of one header or footer row, and binds it. */
    public interface ItemView {
        View onCreateView(ViewGroup parent);

        void onBindView(View headerView);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int TYPE_HEADER = -0x10000;
    private static final int TYPE_FOOTER = -0x20000;
    private static final int TYPE_MORE = -0x30001;

    protected List<T> objects;
    private final Context context;
    private final ArrayList<ItemView> headers = new ArrayList<>();
    private final ArrayList<ItemView> footers = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private RecyclerView recyclerView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // The "more" footer.
    private boolean moreSet;
    private int moreRes;
    private OnLoadMoreListener loadMoreListener;
    private OnMoreListener moreListener;
    private boolean moreShown;
    private boolean moreFired;

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    /** Keeps its own copy of the given items. */
    public RecyclerArrayAdapter(Context context, List<T> objects) {
        this.context = context;
        this.objects = new ArrayList<>();
        if (objects != null) {
            this.objects.addAll(objects);
        }
    }

    /** Makes the holder of a data row; viewType is getViewType(position). */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /** The view type of the data row at position (of the data); 0 unless overridden. */
    public int getViewType(int position) {
        return 0;
    }

    public Context getContext() {
        return context;
    }

    // ---------------------------------------------------------------- data

    /** Adds the items; with setMore, at least one item shows "more", none means no more. */
    public void addAll(Collection<? extends T> collection) {
        // Adding no items only hides the footer here; the library's adapter instead shows the "no
        // more" view set with setNoMore, when there is one.
        int count = 0;
        if (collection != null) {
            objects.addAll(collection);
            count = collection.size();
        }
        if (moreSet) {
            moreShown = count > 0;
            moreFired = false;
        }
        refresh();
    }

    public void clear() {
        objects.clear();
        moreShown = false;
        refresh();
    }

    public T getItem(int position) {
        return objects.get(position);
    }

    /** The number of data items (no headers or footers). */
    public int getCount() {
        return objects.size();
    }

    /** A copy of the data items. */
    public List<T> getAllData() {
        return new ArrayList<>(objects);
    }

    // ---------------------------------------------------------------- headers, footers

    public void addHeader(ItemView view) {
        if (view == null) {
            throw new NullPointerException("ItemView can't be null");
        }
        headers.add(view);
        refresh();
    }

    public void addFooter(ItemView view) {
        if (view == null) {
            throw new NullPointerException("ItemView can't be null");
        }
        footers.add(view);
        refresh();
    }

    // ---------------------------------------------------------------- more

    public void setMore(@LayoutRes int res, OnLoadMoreListener listener) {
        setMoreInternal(res, listener, null);
    }

    public void setMore(@LayoutRes int res, OnMoreListener listener) {
        setMoreInternal(res, null, listener);
    }

    private void setMoreInternal(int res, OnLoadMoreListener load, OnMoreListener more) {
        moreSet = true;
        moreRes = res;
        loadMoreListener = load;
        moreListener = more;
        moreFired = false;
        moreShown = !objects.isEmpty();
        refresh();
    }

    /** Ends loading more: the "more" footer goes away. */
    public void stopMore() {
        if (!moreSet) {
            throw new NullPointerException("You should invoke setMore() first");
        }
        moreShown = false;
        refresh();
    }

    // ---------------------------------------------------------------- clicks

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public final int getItemCount() {
        return headers.size() + objects.size() + footers.size() + (moreShown ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER - position;
        }
        position -= headers.size();
        if (position < objects.size()) {
            return getViewType(position);
        }
        position -= objects.size();
        if (position < footers.size()) {
            return TYPE_FOOTER - position;
        }
        return TYPE_MORE;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
            return new BaseViewHolder(fullWidth(headers.get(TYPE_HEADER - viewType).onCreateView(parent)));
        }
        if (viewType <= TYPE_FOOTER && viewType > TYPE_MORE) {
            return new BaseViewHolder(fullWidth(footers.get(TYPE_FOOTER - viewType).onCreateView(parent)));
        }
        if (viewType == TYPE_MORE) {
            return new BaseViewHolder(fullWidth(makeMoreView(parent)));
        }
        return OnCreateViewHolder(parent, viewType);
    }

    private View makeMoreView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(moreRes, parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null) {
                    moreListener.onMoreClick();
                }
            }
        });
        return view;
    }

    private static View fullWidth(View view) {
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(final BaseViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type <= TYPE_HEADER && type > TYPE_FOOTER) {
            headers.get(TYPE_HEADER - type).onBindView(holder.itemView);
            return;
        }
        if (type <= TYPE_FOOTER && type > TYPE_MORE) {
            footers.get(TYPE_FOOTER - type).onBindView(holder.itemView);
            return;
        }
        if (type == TYPE_MORE) {
            if (!moreFired) {
                moreFired = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!moreShown) {
                            return;
                        }
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        if (moreListener != null) {
                            moreListener.onMoreShow();
                        }
                    }
                });
            }
            return;
        }
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        itemClickListener.onItemClick(adapterPosition - headers.size());
                    }
                }
            });
        }
        holder.setData(getItem(position - headers.size()));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
    }

    /** Tells the RecyclerView that rows changed; posted when it is in the middle of a layout. */
    private void refresh() {
        if (recyclerView != null && recyclerView.isComputingLayout()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            notifyDataSetChanged();
        }
    }
}
