/*
 * Stand-in for EasyRecyclerView's (com.jude) adapter.BaseViewHolder, written from the app's callers:
 * a RecyclerView.ViewHolder that inflates its own row layout, finds views with $(id) and is bound
 * by RecyclerArrayAdapter through setData(M).
 * $(id) and getContext() are declared in the non-generic ViewFinder base class, so that holders
 * declared against the raw type ("extends BaseViewHolder") still get $(id) typed by assignment.
 */
package com.jude.easyrecyclerview.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder<M> extends ViewFinder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /** Inflates layoutRes against parent (not attached), as the row view. */
    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    /** Binds one data item; RecyclerArrayAdapter calls it for every data row. */
    public void setData(M data) {
    }

    /** The RecyclerView that currently shows this row, or null while it is detached. */
    protected RecyclerView getOwnerRecyclerView() {
        return itemView.getParent() instanceof RecyclerView ? (RecyclerView) itemView.getParent() : null;
    }
}
