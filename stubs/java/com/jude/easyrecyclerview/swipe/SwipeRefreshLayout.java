/*
 * Stand-in for EasyRecyclerView's (com.jude) swipe.SwipeRefreshLayout, written from the app's callers:
 * the pull-to-refresh wrapper that EasyRecyclerView.getSwipeToRefresh() returns. It is the support
 * library's SwipeRefreshLayout (setColorSchemeColors, setRefreshing, setOnRefreshListener, ...).
 */
package com.jude.easyrecyclerview.swipe;

import android.content.Context;

public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }
}
