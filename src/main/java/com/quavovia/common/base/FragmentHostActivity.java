package com.quavovia.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quavovia.paile.MainActivity;
import com.quavovia.paile.R;

/**
 * Every fragment switch is dropped if it comes within 300 ms of the last accepted one.
 */
public abstract class FragmentHostActivity extends BaseActivity {
    private final String fragmentTag = "currentFragment";
    private BaseFragment currentFragment;
    protected FragmentManager fragmentManager;
    /**
     * The field starts at 0, so the first switch always passes.
     */
    private long lastSwitchTime;

    public FragmentHostActivity() {
    }

    /**
     * With addToStack true, the isBackAdd path is taken and no back-stack entry is recorded. With
     * it false, the current fragment is passed to hide(...) first and a back-stack entry is recorded.
     */
    public void replaceFragment(int fragmentContentId, BaseFragment fragment, boolean addToStack) {
        if (addToStack) {
            //跳转
            this.doReplaceWithHide(false, fragmentContentId, fragment, addToStack, true);
        } else {
            //替换
            this.doReplaceWithHide(true, fragmentContentId, fragment, addToStack, true);
        }

    }

    public void showFragment(BaseFragment fragment) {
        this.showFragmentWithStack(fragment, false);
    }

    public void showFragmentWithStack(BaseFragment fragment, boolean addStack) {
        this.replaceFragment(R.id.baseActityContent, fragment, addStack);
    }

    public void doReplace(Boolean replace, int fragmentContentId, BaseFragment newFragment, boolean isBackAdd) {
        // Calls inside the window return silently, leaving currentFragment unchanged.
        if (System.currentTimeMillis() - this.lastSwitchTime >= 300L) {
            this.lastSwitchTime = System.currentTimeMillis();
            FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
            if (isBackAdd) {
                beginTransaction.replace(fragmentContentId, newFragment, "currentFragment");
            } else {
                beginTransaction.add(fragmentContentId, newFragment, "currentFragment");
            }

            beginTransaction.show(newFragment);
            if (replace) {
                beginTransaction.addToBackStack("");
            }

            beginTransaction.commitAllowingStateLoss();
            this.currentFragment = newFragment;
        }
    }

    public void doReplaceWithHide(Boolean replace, int fragmentContentId, BaseFragment newFragment, boolean isBackAdd, boolean isHide) {
        if (System.currentTimeMillis() - this.lastSwitchTime >= 300L) {
            this.lastSwitchTime = System.currentTimeMillis();
            FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
            if (isBackAdd) {
                beginTransaction.replace(fragmentContentId, newFragment, "currentFragment");
            } else {
                if (this.currentFragment != null) {
                    beginTransaction.hide(this.currentFragment);
                }

                beginTransaction.add(fragmentContentId, newFragment, "currentFragment");
            }

            beginTransaction.show(newFragment);
            if (replace) {
                beginTransaction.addToBackStack("");
            }

            beginTransaction.commitAllowingStateLoss();
            this.currentFragment = newFragment;
        }
    }

    /**
     * The two doReplace methods set this, and popFragment sets it to the fragment the pop reveals.
     */
    public BaseFragment getCurrentFragment() {
        return this.currentFragment;
    }

    public void popFragment() {
        int count = this.fragmentManager.getBackStackEntryCount();
        if (count >= 1) {
            this.fragmentManager.popBackStackImmediate();
        } else if (!this.getClass().getName().equals(MainActivity.class.getName())) {
            this.finish();
        }

        // The fragment is looked up after fragmentManager.popBackStackImmediate() has run, so onVisible reaches
        // the fragment the pop revealed, and it becomes the current one.
        BaseFragment fragment = (BaseFragment) this.fragmentManager.findFragmentById(R.id.baseActityContent);
        this.currentFragment = fragment;
        if (fragment != null) {
            fragment.onVisible();
        }

    }

    /**
     * Each call returns a new object bound to this activity.
     */
    public FragmentCallback createFragmentCallback() {
        return new FragmentCallback() {
            @Override
            public void goBack() {
                FragmentHostActivity.this.popFragment();
            }

            @Override
            public void showFragment(BaseFragment fragment) {
                FragmentHostActivity.this.showFragment(fragment);
            }

            @Override
            public void showFragmentWithStack(BaseFragment fragment, Boolean addToBackStack) {
                // A null addToBackStack throws when it is unboxed.
                FragmentHostActivity.this.showFragmentWithStack(fragment, addToBackStack.booleanValue());
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must be set before super.onCreate, because BaseActivity.onCreate calls initData,
        // which may already switch fragments.
        this.fragmentManager = this.getSupportFragmentManager();
        super.onCreate(savedInstanceState);
    }
}
