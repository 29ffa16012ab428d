package com.quavovia.common.base;

/**
 * FragmentHostActivity.createFragmentCallback provides this. addToBackStack must not be null.
 */
public interface FragmentCallback {
    void goBack();

    void showFragment(BaseFragment fragment);

    void showFragmentWithStack(BaseFragment fragment, Boolean addToBackStack);
}
