/*
 * Setup hooks that BaseFragment.onCreateView calls in declared order after binding.
 */
package com.quavovia.common.base;

public interface FragmentInitializer {
    void initViews();

    void initData();

    void initListeners();
}
