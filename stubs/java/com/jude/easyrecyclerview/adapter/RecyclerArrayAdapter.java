/*
 * Stand-in for EasyRecyclerView's (com.jude) adapter.RecyclerArrayAdapter, written from the app's
 * callers (no registry serves the library).
 *
 * Rows, top to bottom: header ItemViews, data rows, footer ItemViews, then one "event" footer
 * (set with setMore / setNoMore / setError):
 *  - setMore(layout or View, listener) installs a "more" footer. It shows once data is added
 *    (addAll/add with at least one item) and, when it is bound (the list scrolled to its end),
 *    calls OnLoadMoreListener.onLoadMore() / OnMoreListener.onMoreShow() once (posted to the
 *    main thread); a click on it calls OnMoreListener.onMoreClick(). Adding data arms it again.
 *    addAll of nothing means there is no more data (as stopMore()).
 *  - stopMore() removes the "more" footer (or shows the setNoMore view). It throws a
 *    NullPointerException when setMore was never called.
 *  - pauseMore() shows the setError view (a click on it resumes), resumeMore() shows "more" again.
 *  - clear() empties the data and resets the footer to its initial (hidden) state.
 * setOnItemClickListener reports the data position (adapter position minus headers).
 * onBindViewHolder calls setData(getItem(position - headers)) for data rows.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
    private static final int TYPE_EVENT = -0x30000;

    private static final int STATE_NONE = 0;
    private static final int STATE_MORE = 1;
    private static final int STATE_NOMORE = 2;
    private static final int STATE_ERROR = 3;

    protected List<T> mObjects;
    private final Context mContext;
    private final ArrayList<ItemView> headers = new ArrayList<>();
    private final ArrayList<ItemView> footers = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    private RecyclerView mRecyclerView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // The "event" footer: more / no more / error.
    private boolean moreSet;
    private int moreRes;
    private View moreView;
    private OnLoadMoreListener loadMoreListener;
    private OnMoreListener moreListener;
    private int noMoreRes;
    private View noMoreView;
    private int errorRes;
    private View errorView;
    private int state = STATE_NONE;
    private boolean moreFired;

    public RecyclerArrayAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    /** Keeps its own copy of the given items. */
    public RecyclerArrayAdapter(Context context, List<T> objects) {
        mContext = context;
        mObjects = new ArrayList<>();
        if (objects != null) {
            mObjects.addAll(objects);
        }
    }

    /** Makes the holder of a data row; viewType is getViewType(position). */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /** The view type of the data row at position (of the data); 0 unless overridden. */
    public int getViewType(int position) {
        return 0;
    }

    public Context getContext() {
        return mContext;
    }

    // ---------------------------------------------------------------- data

    public void add(T object) {
        if (object != null) {
            mObjects.add(object);
        }
        dataAdded(object == null ? 0 : 1);
    }

    public void addAll(Collection<? extends T> collection) {
        int count = 0;
        if (collection != null) {
            mObjects.addAll(collection);
            count = collection.size();
        }
        dataAdded(count);
    }

    public void clear() {
        mObjects.clear();
        if (moreSet) {
            state = STATE_NONE;
            moreFired = false;
        }
        refresh();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    /** The number of data items (no headers or footers). */
    public int getCount() {
        return mObjects.size();
    }

    /** A copy of the data items. */
    public List<T> getAllData() {
        return new ArrayList<>(mObjects);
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

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    // ---------------------------------------------------------------- more / no more / error

    public void setMore(@LayoutRes int res, OnLoadMoreListener listener) {
        setMoreInternal(res, null, listener, null);
    }

    public void setMore(View view, OnLoadMoreListener listener) {
        setMoreInternal(0, view, listener, null);
    }

    public void setMore(@LayoutRes int res, OnMoreListener listener) {
        setMoreInternal(res, null, null, listener);
    }

    public void setMore(View view, OnMoreListener listener) {
        setMoreInternal(0, view, null, listener);
    }

    private void setMoreInternal(int res, View view, OnLoadMoreListener load, OnMoreListener more) {
        moreSet = true;
        moreRes = res;
        moreView = view;
        loadMoreListener = load;
        moreListener = more;
        moreFired = false;
        state = mObjects.isEmpty() ? STATE_NONE : STATE_MORE;
        refresh();
    }

    public void setNoMore(@LayoutRes int res) {
        noMoreRes = res;
        noMoreView = null;
        refresh();
    }

    public void setNoMore(View view) {
        noMoreView = view;
        noMoreRes = 0;
        refresh();
    }

    public void setError(@LayoutRes int res) {
        errorRes = res;
        errorView = null;
        refresh();
    }

    public void setError(View view) {
        errorView = view;
        errorRes = 0;
        refresh();
    }

    /** Ends loading more: the "more" footer goes away (the setNoMore view shows, if any). */
    public void stopMore() {
        if (!moreSet) {
            throw new NullPointerException("You should invoke setMore() first");
        }
        state = STATE_NOMORE;
        moreFired = false;
        refresh();
    }

    /** Shows the setError footer instead of "more"; a click on it resumes. */
    public void pauseMore() {
        if (!moreSet) {
            throw new NullPointerException("You should invoke setMore() first");
        }
        state = STATE_ERROR;
        moreFired = false;
        refresh();
    }

    /** Shows the "more" footer again, which loads when it is bound. */
    public void resumeMore() {
        if (!moreSet) {
            throw new NullPointerException("You should invoke setMore() first");
        }
        state = STATE_MORE;
        moreFired = false;
        refresh();
    }

    private void dataAdded(int count) {
        if (moreSet) {
            if (count > 0) {
                state = STATE_MORE;
                moreFired = false;
            } else if (state == STATE_MORE || state == STATE_NONE) {
                state = STATE_NOMORE;
                moreFired = false;
            }
        }
        refresh();
    }

    /** The footer view of the current state, or null when none shows. */
    private boolean hasEventFooter() {
        switch (state) {
            case STATE_MORE:
                return true;
            case STATE_NOMORE:
                return noMoreRes != 0 || noMoreView != null;
            case STATE_ERROR:
                return errorRes != 0 || errorView != null;
            default:
                return false;
        }
    }

    // ---------------------------------------------------------------- clicks

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    // ---------------------------------------------------------------- RecyclerView.Adapter

    @Override
    public final int getItemCount() {
        return headers.size() + mObjects.size() + footers.size() + (hasEventFooter() ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER - position;
        }
        position -= headers.size();
        if (position < mObjects.size()) {
            return getViewType(position);
        }
        position -= mObjects.size();
        if (position < footers.size()) {
            return TYPE_FOOTER - position;
        }
        return TYPE_EVENT - state;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= TYPE_HEADER && viewType > TYPE_FOOTER) {
            return new BaseViewHolder(fullWidth(headers.get(TYPE_HEADER - viewType).onCreateView(parent)));
        }
        if (viewType <= TYPE_FOOTER && viewType > TYPE_EVENT) {
            return new BaseViewHolder(fullWidth(footers.get(TYPE_FOOTER - viewType).onCreateView(parent)));
        }
        if (viewType <= TYPE_EVENT && viewType >= TYPE_EVENT - STATE_ERROR) {
            return new BaseViewHolder(fullWidth(makeEventView(parent, TYPE_EVENT - viewType)));
        }
        return OnCreateViewHolder(parent, viewType);
    }

    private View makeEventView(ViewGroup parent, int forState) {
        View view;
        if (forState == STATE_MORE) {
            view = moreView != null ? moreView : inflate(parent, moreRes);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (moreListener != null) {
                        moreListener.onMoreClick();
                    }
                }
            });
        } else if (forState == STATE_NOMORE) {
            view = noMoreView != null ? noMoreView : inflate(parent, noMoreRes);
        } else {
            view = errorView != null ? errorView : inflate(parent, errorRes);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resumeMore();
                }
            });
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    private static View inflate(ViewGroup parent, int res) {
        return LayoutInflater.from(parent.getContext()).inflate(res, parent, false);
    }

    private static View fullWidth(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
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
        if (type <= TYPE_FOOTER && type > TYPE_EVENT) {
            footers.get(TYPE_FOOTER - type).onBindView(holder.itemView);
            return;
        }
        if (type <= TYPE_EVENT && type >= TYPE_EVENT - STATE_ERROR) {
            if (state == STATE_MORE && !moreFired) {
                moreFired = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (state != STATE_MORE) {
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
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    if (mItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                        mItemClickListener.onItemClick(adapterPosition - headers.size());
                    }
                }
            });
        }
        holder.setData(getItem(position - headers.size()));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup old = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int dataPosition = position - headers.size();
                    if (dataPosition < 0 || dataPosition >= mObjects.size()) {
                        return grid.getSpanCount();
                    }
                    return old == null ? 1 : old.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    /** Tells the RecyclerView that rows changed; posted when it is in the middle of a layout. */
    private void refresh() {
        if (mRecyclerView != null && mRecyclerView.isComputingLayout()) {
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
