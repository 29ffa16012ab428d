/*
 * Hosts BaseFragment pages in baseActityContent and serves as their navigation back end. Fragments
 * reach showFragment, showFragmentWithStack and popFragment through the FragmentCallback from
 * createFragmentCallback. Switches go through doReplaceWithHide, which records the new fragment as
 * current. popFragment pops the back stack or closes the activity, then refreshes the current
 * fragment.
 */
package com.quavovia.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quavovia.paile.MainActivity;
import com.quavovia.paile.R;

public abstract class FragmentHostActivity extends BaseActivity {
    /**
     * Every added fragment gets this same tag, so a lookup by tag finds only one of them.
     */
    private final String fragmentTag = "currentFragment";
    private BaseFragment currentFragment;
    protected FragmentManager fragmentManager;
    /**
     * Time of the last accepted switch in milliseconds. It starts at 0, so the first switch always
     * passes the 300 ms check.
     */
    private long lastSwitchTime;

    public FragmentHostActivity() {
    }

    /**
     * With replace true, the fragment replaces the current one and no back-stack entry is recorded. With
     * it false, the current fragment is passed to hide(...) first and a back-stack entry is recorded.
     */
    public void replaceFragment(int fragmentContentId, BaseFragment fragment, boolean replace) {
        if (replace) {
            //替换
            this.doReplaceWithHide(false, fragmentContentId, fragment, replace, true);
        } else {
            //跳转
            this.doReplaceWithHide(true, fragmentContentId, fragment, replace, true);
        }

    }

    /**
     * Takes the hide-and-add path and records a back-stack entry.
     */
    public void showFragment(BaseFragment fragment) {
        this.showFragmentWithStack(fragment, false);
    }

    public void showFragmentWithStack(BaseFragment fragment, boolean replace) {
        this.replaceFragment(R.id.baseActityContent, fragment, replace);
    }

    /**
     * Like doReplaceWithHide, but on the add path it does not hide the current fragment, so the
     * new one is stacked over a still-visible one.
     */
    public void doReplace(Boolean addToBackStack, int fragmentContentId, BaseFragment newFragment, boolean replace) {
        // For example, a request made 200 ms after an accepted switch is dropped with no
        // transaction and no change to currentFragment.
        if (System.currentTimeMillis() - this.lastSwitchTime >= 300L) {
            this.lastSwitchTime = System.currentTimeMillis();
            FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
            if (replace) {
                beginTransaction.replace(fragmentContentId, newFragment, this.fragmentTag);
            } else {
                beginTransaction.add(fragmentContentId, newFragment, this.fragmentTag);
            }

            beginTransaction.show(newFragment);
            if (addToBackStack) {
                beginTransaction.addToBackStack("");
            }

            // The commit is queued, so the fragment is not attached yet when this returns. State
            // loss is allowed, so a switch after state saving still runs but is lost if the
            // activity is restored.
            beginTransaction.commitAllowingStateLoss();
            this.currentFragment = newFragment;
        }
    }

    public void doReplaceWithHide(Boolean addToBackStack, int fragmentContentId, BaseFragment newFragment, boolean replace, boolean isHide) {
        if (System.currentTimeMillis() - this.lastSwitchTime >= 300L) {
            this.lastSwitchTime = System.currentTimeMillis();
            FragmentTransaction beginTransaction = this.fragmentManager.beginTransaction();
            if (replace) {
                beginTransaction.replace(fragmentContentId, newFragment, this.fragmentTag);
            } else {
                // With no current fragment yet, nothing is hidden.
                if (this.currentFragment != null) {
                    beginTransaction.hide(this.currentFragment);
                }

                beginTransaction.add(fragmentContentId, newFragment, this.fragmentTag);
            }

            beginTransaction.show(newFragment);
            if (addToBackStack) {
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

    /**
     * The lookup result is cast to BaseFragment, so the container must hold only BaseFragment
     * instances.
     */
    public void popFragment() {
        int count = this.fragmentManager.getBackStackEntryCount();
        // With an empty stack, only the exact MainActivity class stays open. Any other class,
        // including a subclass of MainActivity, finishes.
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
     * Each call returns a new callback that delegates to this activity and keeps a reference to
     * it.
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
            public void showFragmentWithStack(BaseFragment fragment, Boolean replace) {
                // A null replace throws when it is unboxed.
                FragmentHostActivity.this.showFragmentWithStack(fragment, replace.booleanValue());
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate because BaseActivity.onCreate calls initData, which
        // may already switch fragments.
        this.fragmentManager = this.getSupportFragmentManager();
        super.onCreate(savedInstanceState);
    }
}
