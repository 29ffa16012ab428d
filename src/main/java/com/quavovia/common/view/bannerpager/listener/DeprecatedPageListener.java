/*
 * Listener interface, marked deprecated, that hands the selected page position to its implementer.
 */
package com.quavovia.common.view.bannerpager.listener;

@Deprecated
public interface DeprecatedPageListener {
    void onPageSelected(int position);
}
