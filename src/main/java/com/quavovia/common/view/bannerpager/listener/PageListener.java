package com.quavovia.common.view.bannerpager.listener;

/**
 * Callback that receives the position of the page changed to.
 */
public interface PageListener {
    void onPageChanged(int position);
}
