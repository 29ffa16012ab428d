/*
 * Part of the EasyRecyclerView (com.jude) stand-in, written from the app's callers: the
 * non-generic base of BaseViewHolder holding $(id) and getContext(). Being non-generic, its
 * generic method $(id) keeps its type even for holders that extend the raw BaseViewHolder.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class ViewFinder extends RecyclerView.ViewHolder {

    ViewFinder(View itemView) {
        super(itemView);
    }

    /** The view with the given id inside this row. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T $(@IdRes int id) {
        return (T) itemView.findViewById(id);
    }

    protected Context getContext() {
        return itemView.getContext();
    }
}
