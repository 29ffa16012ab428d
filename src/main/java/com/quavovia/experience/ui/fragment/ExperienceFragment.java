/*
 * Hosts the two experience list tabs in one child fragment container and switches between them
 * with two radio buttons. Each tab fragment is created on first selection and afterwards only
 * shown or hidden. ExperienceTabFragment.tabType is set before each creation, because the new tab
 * reads it when building its list. A sticky ApplyEvent only sets a flag; initViews or onResume
 * then selects the applied tab and marks it for reload.
 */
package com.quavovia.experience.ui.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import butterknife.BindView;

import com.quavovia.common.base.BaseFragment;
import com.quavovia.experience.bean.eventbus.ApplyEvent;
import com.quavovia.login.ui.activity.LoginActivity;
import com.quavovia.paile.MyApplication;
import com.quavovia.paile.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExperienceFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;

    @BindView(R.id.exp_rule_content)
    LinearLayout layout_ruler_content;
    @BindView(R.id.exp_tv_apply)
    RadioButton tv_apply;
    @BindView(R.id.exp_tv_applied)
    RadioButton tv_applied;
    @BindView(R.id.exp_rule_diver1)
    View view_ruler1;
    @BindView(R.id.exp_rule_diver2)
    View view_ruler2;

    private ExperienceTabFragment applyTabFragment;
    private ExperienceTabFragment appliedTabFragment;
    FragmentManager fragmentManager;
    /**
     * Set by an ApplyEvent and cleared by onResume() once the applied tab has been opened and
     * marked for reload.
     */
    private boolean applyEventReceived=false;

    @Override
    protected String getTitleText() {
        return "体验";
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_experience, null);
        return rootView;
    }

    @Override
    protected boolean isLeftButtonHidden() {
        return true;
    }

    @Override
    public void initViews() {
        // The isRegistered check keeps repeated initViews calls from registering twice, which
        // EventBus rejects with an exception. Registering on the main thread delivers a pending
        // sticky ApplyEvent at once, so the flag checked below may already be set.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        fragmentManager = getChildFragmentManager();
        tv_apply.setOnClickListener(this);
        tv_applied.setOnClickListener(this);
        // callOnClick runs onClick, which builds or shows the tab fragment; setChecked alone only
        // changes the radio state.
        if (applyEventReceived) {
            tv_applied.setChecked(true);
            tv_applied.callOnClick();
        } else {
            tv_apply.setChecked(true);
            tv_apply.callOnClick();
        }



    }

    /**
     * Only records the event. initViews or onResume() does the actual switch to the applied tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,sticky = true)
    public void applyEventBus(ApplyEvent applyEvent){
        applyEventReceived=true;
    }



    @Override
    public void onResume() {
        super.onResume();
        // The tab switch runs before needReload is set, so a tab fragment created by that click
        // already exists to be marked.
        if (applyEventReceived) {
            tv_applied.setChecked(true);
            tv_applied.callOnClick();
            if (appliedTabFragment!=null) appliedTabFragment.needReload=true;
            applyEventReceived=false;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onClick(View v) {
        // One transaction per click hides the other tab and adds or shows the chosen one. The
        // early return for a logged-out user leaves this transaction uncommitted, and the nested
        // click on tv_apply does the switch instead.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.exp_tv_apply:
                hideTab(2, fragmentTransaction);
                ExperienceTabFragment.tabType= 11;
                if (applyTabFragment == null) {
                    applyTabFragment = ExperienceTabFragment.newInstance(11);
                    fragmentTransaction.add(R.id.exp_content, applyTabFragment);
                } else {
                    fragmentTransaction.show(applyTabFragment);
                }
                break;
            case R.id.exp_tv_applied:
                // A logged-out user is sent to LoginActivity and the selection falls back to the
                // apply tab, so the applied tab is only added or shown after login.
                if (!MyApplication.isLoggedIn) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    tv_apply.callOnClick();
                    tv_apply.setChecked(true);
                    return;
                } else{
                    hideTab(1, fragmentTransaction);
                    ExperienceTabFragment.tabType= 12;
                    if (appliedTabFragment == null) {
                        appliedTabFragment = ExperienceTabFragment.newInstance(12);
                        fragmentTransaction.add(R.id.exp_content, appliedTabFragment);
                    } else {
                        fragmentTransaction.show(appliedTabFragment);
                    }
                }
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Type 2 hides the applied tab and type 1 the apply tab; either may not exist yet, so null is
     * skipped.
     */
    private void hideTab(int type, FragmentTransaction fragmentTransaction) {
        switch (type) {
            case 2:
                if (appliedTabFragment != null) {
                    fragmentTransaction.hide(appliedTabFragment);
                }
                break;
            case 1:
                if (applyTabFragment != null) {
                    fragmentTransaction.hide(applyTabFragment);
                }
                break;

        }
    }
}
