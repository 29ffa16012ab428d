package com.quavovia.common.view.bannerpager.listener;

/**
 * Callback that receives the 0-based position of the banner page that was tapped.
 */
public interface PageListener {
    void onPageClick(int position);
}
