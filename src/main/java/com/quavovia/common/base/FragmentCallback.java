package com.quavovia.common.base;

/**
 * FragmentHostActivity.createFragmentCallback provides this. replace must not be null.
 */
public interface FragmentCallback {
    void goBack();

    void showFragment(BaseFragment fragment);

    void showFragmentWithStack(BaseFragment fragment, Boolean replace);
}
