/*
 * Hosts the login screen: initData adds a new LoginFragment into the baseActityContent container
 * through the inherited fragmentManager, and layout and lifecycle are otherwise left to
 * FragmentHostActivity.
 */
package com.quavovia.login.ui.activity;

import android.os.Bundle;

import com.quavovia.common.base.FragmentHostActivity;
import com.quavovia.login.ui.fragment.LoginFragment;
import com.quavovia.paile.R;

public class LoginActivity extends FragmentHostActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        LoginFragment loginFragment = new LoginFragment();
        // commit() is asynchronous, so the fragment is attached after initData returns.
        fragmentManager.beginTransaction().add(R.id.baseActityContent, loginFragment).commit();
    }

}
